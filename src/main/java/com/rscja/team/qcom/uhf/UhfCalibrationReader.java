/*
 * Drives temperature-sensing UHF tags through the device API returned by getDeviceAPI(). The
 * inventory methods start a temperature-tag inventory, the read and write methods access
 * calibration, sensor, on-chip RSSI and temperature codes on one tag, and the two
 * uhfGetTempTagReceived methods decode fetched tag replies in two layouts. Every read method
 * follows one pattern: reject an empty password, hex-decode it, send the offset as two big-endian
 * bytes, and treat reply char 0 as a status, with the payload starting at char 2. Failures come
 * back as null or false rather than as exceptions, and the class is a process-wide singleton
 * reached through getInstance.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.interfaces.IRFIDWithUHFJieCe;
import com.rscja.custom.temperature.TempTagInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.UhfReaderBase;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class UhfCalibrationReader extends UhfReaderBase implements IRFIDWithUHFJieCe {


    /**
     * Created lazily by getInstance, and stays null if the constructor throws.
     */
    private static UhfCalibrationReader instance;

    private UhfCalibrationReader() throws ConfigurationException{
    }

    /**
     * Creates the instance on the first call. If construction throws ConfigurationException, the
     * trace is printed and null is returned, and the next call tries again.
     */
    public static synchronized UhfCalibrationReader getInstance(){
        if(instance==null){
            synchronized(UhfCalibrationReader.class){
                if(instance==null){
                    try {
                        instance=new UhfCalibrationReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean inventoryTempTag(int temputer, int interval) {
        // An interval of 5 becomes 500, which is sent as 0x01, 0xF4. Only the low 16 bits go out,
        // so 656 gives 65600, which is sent as 0x00, 0x40.
        char[] ws=scaleToChars(interval);
        // temputer is narrowed to a char, and the call succeeds only when the device returns 0.
        int ret=getDeviceAPI().UHFInventoryTempTag((char)temputer,ws);
       if(ret==0){
           return true;
       }
        return false;
    }

    @Override
    public boolean inventoryTempTag_OnChipRSSI_TempeCode(int temputer, int interval) {
        // Uses the same interval encoding as inventoryTempTag; only the device call differs.
        char[] ws=scaleToChars(interval);
        int ret=getDeviceAPI().UHFInventoryTempTag2((char)temputer,ws);
        if(ret==0){
            return true;
        }
        return false;
    }

    // value * 100 as two big-endian bytes
    private char[] scaleToChars(int interval){
        return toChars(interval*100);
    }

    // value as two big-endian bytes
    private char[] toChars(int value){
        // Negative values also go out as their low 16 bits, so -1 is sent as 0xFF, 0xFF.
        return new char[]{(char)(value>>8&0xff),(char)(value&0xff)};
    }

    @Override
    public String readCalibrationData(String pwd, int membank, int offset) {
        String calibrationData=null;
        // A null or empty password returns null without contacting the device.
        if(pwd==null||pwd.length()==0){
            return null;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            // The offset is sent as two big-endian bytes, so an offset of 2 is sent as 0x00, 0x02.
            char[] offsetws=toChars(offset);
            char[] ws = getDeviceAPI().UHFGetCalibrationData(pwdws, (char)membank, offsetws);
            if(ws!=null){
                // Status 0 means success. Char 1 is skipped, and the payload begins at char 2.
                int status=ws[0];
                if(status==0){
                    // The eight calibration bytes, ws[2] through ws[9], become a 16-character hex
                    // string.
                    char[] data=new char[8];
                    for(int i=0;i<data.length;i++){
                        data[i]=ws[i+2];
                    }
                    calibrationData=StringUtility.chars2HexString(data,8);
                }
            }
        }

        return calibrationData;
    }

    @Override
    public String readOnChipRSSI(String pwd, int membank, int offset) {
        String data=null;
        if(pwd==null||pwd.length()==0){
            return null;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            char[] offsetws=toChars(offset);
            char[] ws = getDeviceAPI().UHFGetOnChipRSSI(pwdws, (char)membank, offsetws);
            if(ws!=null){
                int status=ws[0];
                if(status==0){
                    // The two bytes ws[2] and ws[3] give a 4-character hex string, and a null
                    // reply or a nonzero status leaves data null.
                    char[] d=new char[2];
                    d[0]=ws[2];
                    d[1]=ws[3];
                    data = StringUtility.chars2HexString(d,d.length);
                }
            }
        }

        return data;
    }

    @Override
    public String readOnChipRSSIAndTempCode(String pwd, int membank, int offset) {
        String data=null;
        if(pwd==null||pwd.length()==0){
            return null;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            char[] offsetws=toChars(offset);
            char[] ws = getDeviceAPI().UHFGetOnChipRSSIAndTempCode(pwdws, (char)membank, offsetws);
            if(ws!=null){
                int status=ws[0];
                if(status==0){
                    // The four bytes ws[2] through ws[5] give an 8-character hex string.
                    char[] d=new char[4];
                    d[0]=ws[2];
                    d[1]=ws[3];
                    d[2]=ws[4];
                    d[3]=ws[5];
                    data = StringUtility.chars2HexString(d,d.length);
                }
            }
        }

        return data;
    }

    @Override
    public String readSensorCode(String pwd, int membank, int offset) {
        String data=null;
        if(pwd==null||pwd.length()==0){
            return null;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            char[] offsetws=toChars(offset);
            char[] ws = getDeviceAPI().UHFGetSensorCode(pwdws, (char)membank, offsetws);
            if(ws!=null){
                int status=ws[0];
                if(status==0){
                    // Takes the same two-byte slice as readOnChipRSSI, from a different device
                    // call.
                    char[] d=new char[2];
                    d[0]=ws[2];
                    d[1]=ws[3];
                    data = StringUtility.chars2HexString(d,d.length);
                }
            }
        }
        return data;
    }

    @Override
    public String readTempertureCode(String pwd, int membank, int offset) {
        String data=null;
        if(pwd==null||pwd.length()==0){
            return null;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            char[] offsetws=toChars(offset);
            char[] ws = getDeviceAPI().UHFGetTempertureCode(pwdws, (char)membank, offsetws);
            if(ws!=null){
                int status=ws[0];
                if(status==0){
                    // Returns ws[2] and ws[3] of the temperature-code reply as hex, as the other
                    // two-byte reads do.
                    char[] d=new char[2];
                    d[0]=ws[2];
                    d[1]=ws[3];
                    data = StringUtility.chars2HexString(d,d.length);
                }
            }
        }
        return data;
    }

    @Override
    public TempTagInfo uhfGetTempTagReceived() {
        TempTagInfo tag=null;
        // Returns null when the device call gives 0 or less, or when the lengths read from the
        // reply would run past this 150-char buffer.
        char[] buff=new char[150];
        if(getDeviceAPI().UHFGetTempTagReceived(buff)>0){
            // layout: length, PC+EPC, optional block, 1 byte, 8 calibration bytes, 2+2+2+2 bytes, 1 byte
            int len = buff[0];
            int epcEnd = len+1;
            // A len under 2 leaves no room for the 2-byte PC that is stripped from the EPC below,
            // and epcEnd must index the block-length byte inside the buffer.
            if(len<2||epcEnd>=buff.length){
                return null;
            }
            char blockLen = buff[epcEnd];
            int blockStart;
            // When the block length is 0, blockStart and blockEnd both equal epcEnd+1, so
            // calibrationStart still skips the one byte that follows the block, as it does after a
            // block.
            if(blockLen>0){
                blockStart=len+2;
            }else{
                blockStart=epcEnd+1;
            }
            // blockLen is an unsigned char, so a large value pushes every later offset forward,
            // and the bounds check below then rejects the reply.
            int blockEnd=blockStart+blockLen;
            // Example with len=14 and no block: calibrationStart=17, calibration 17..24,
            // sensorCodeStart=25, onChipRssiStart=27, tempCodeStart=29, temperatureStart=31,
            // rssiStart=33, and rssi is at buff[33].
            int calibrationStart=blockEnd+1;
            int sensorCodeStart=calibrationStart+8;
            int onChipRssiStart=sensorCodeStart+2;
            int tempCodeStart=onChipRssiStart+2;
            int temperatureStart=tempCodeStart+2;
            int rssiStart=temperatureStart+2;
            // Rejects replies whose last field, rssi at rssiStart, would fall outside the 150-char
            // buffer.
            if(rssiStart+1>buff.length){
                return null;
            }
            // buff[1..epcEnd) holds the PC and EPC, len bytes in all. Dropping the 2 PC bytes
            // leaves len-2 EPC bytes, so a len of 14 gives a 12-byte EPC.
            len-=2;
            char[] epc=Arrays.copyOfRange(Arrays.copyOfRange(buff,1,epcEnd),2,len+2);
            char[] calibration=Arrays.copyOfRange(buff,calibrationStart,sensorCodeStart);
            char[] sensorCode=Arrays.copyOfRange(buff,sensorCodeStart,onChipRssiStart);
            char[] onChipRssi=Arrays.copyOfRange(buff,onChipRssiStart,tempCodeStart);
            char[] tempCode=Arrays.copyOfRange(buff,tempCodeStart,temperatureStart);
            char[] temperature=Arrays.copyOfRange(buff,temperatureStart,rssiStart);
            char[] rssi=Arrays.copyOfRange(buff,rssiStart,rssiStart+1);
            tag=new TempTagInfo();
            // rssi is the single raw char at rssiStart and is stored without scaling.
            tag.setRssi(rssi[0]);
            tag.setCalibrationData(StringUtility.chars2HexString(calibration,calibration.length));
            tag.setEpc(StringUtility.chars2HexString(epc,epc.length));
            // The temperature is a signed big-endian 16-bit value in tenths, divided by 10 with
            // integer truncation. For example, 0xFF06 gives -250, then -25, and 0x00FF gives 25.
            tag.setTemperature(""+((short)((temperature[0]&0xff)<<8|temperature[1]&0xff))/10);
            tag.setOnChipRssi(StringUtility.chars2HexString(onChipRssi,onChipRssi.length));
            tag.setSensorCode(StringUtility.chars2HexString(sensorCode,sensorCode.length));
            tag.setTemperatureCode(StringUtility.chars2HexString(tempCode,tempCode.length));
        }
        return tag;
    }

    @Override
    public TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode() {
        TempTagInfo tag=null;
        char[] buff=new char[150];
        if(getDeviceAPI().UHFGetTempTagReceived2(buff)>0){
            // layout: length, PC+EPC, optional block, 1 byte, 2+2+2 bytes, 1 byte
            int len = buff[0];
            int epcEnd = len+1;
            if(len<2||epcEnd>=buff.length){
                return null;
            }
            char blockLen = buff[epcEnd];
            int blockStart;
            if(blockLen>0){
                blockStart=len+2;
            }else{
                blockStart=epcEnd+1;
            }
            int blockEnd=blockStart+blockLen;
            // Follows the same layout rules as uhfGetTempTagReceived, but without the calibration
            // and sensor-code fields. With len=14 and no block, onChipRssiStart=17,
            // tempCodeStart=19, temperatureStart=21, and rssi is buff[23].
            int onChipRssiStart=blockEnd+1;
            int tempCodeStart=onChipRssiStart+2;
            int temperatureStart=tempCodeStart+2;
            int rssiStart=temperatureStart+2;
            // Rejects replies whose rssi index rssiStart lies outside the buffer.
            if(rssiStart+1>buff.length){
                return null;
            }
            len-=2;
            // Extracts the EPC as in uhfGetTempTagReceived: the PC is stripped and len-2 bytes are
            // kept.
            char[] epc=Arrays.copyOfRange(Arrays.copyOfRange(buff,1,epcEnd),2,len+2);
            char[] onChipRssi=Arrays.copyOfRange(buff,onChipRssiStart,tempCodeStart);
            char[] tempCode=Arrays.copyOfRange(buff,tempCodeStart,temperatureStart);
            char[] temperature=Arrays.copyOfRange(buff,temperatureStart,rssiStart);
            char[] rssi=Arrays.copyOfRange(buff,rssiStart,rssiStart+1);
            tag=new TempTagInfo();
            tag.setEpc(StringUtility.chars2HexString(epc,epc.length));
            tag.setOnChipRssi(StringUtility.chars2HexString(onChipRssi,onChipRssi.length));
            tag.setTemperatureCode(StringUtility.chars2HexString(tempCode,tempCode.length));
            // Applies the same signed-tenths conversion as uhfGetTempTagReceived, so 0xFF06 gives
            // -25.
            tag.setTemperature(""+((short)((temperature[0]&0xff)<<8|temperature[1]&0xff))/10);
            tag.setRssi(rssi[0]);
        }
        return tag;
    }

    @Override
    public boolean writeCalibrationData(String pwd, int membank, int offset, String newPwd) {
        boolean result=false;
        if(pwd==null||pwd.length()==0){
            return result;
        }
        // The password and the data string must both be non-empty; otherwise false is returned
        // before any device call.
        if(newPwd==null||newPwd.length()==0){
            return result;
        }
        char[] pwdws=StringUtility.hexString2Chars(pwd);
        if(pwdws!=null){
            // The bytes written are the hex-decoded newPwd.
            char[] data=StringUtility.hexString2Chars(newPwd);
            // The offset is sent as in the read methods.
            char[] offsetws=toChars(offset);
            // Returns true only when the device returns 0; any other code leaves result false.
            if(getDeviceAPI().UHFWriteCalibrationData(pwdws, (char)membank, offsetws,data)==0){
                result=true;
            }
        }
        return result;
    }

}
