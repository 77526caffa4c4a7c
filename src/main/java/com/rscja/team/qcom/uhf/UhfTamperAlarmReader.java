/*
 * Adds a tamper-alarm read mode on top of the base UHF reader. setEPCAndTamperAlarmMode configures
 * the device and sets isTamperAlarm. While that flag is set, inventorySingleTag and
 * readTagFromBuffer go through readTagEPCAndTamperAlarm, which fetches a raw reply and has
 * ParseEPCAndTamperAlarm decode it into PC, EPC, user data, RSSI and antenna. A successful
 * setEPCMode, or free(), clears the flag and restores the base reads.
 */
package com.rscja.team.qcom.uhf;

import android.util.Log;

import com.rscja.custom.interfaces.IRFIDWithUHFUARTUAE;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.UhfReaderBase;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class UhfTamperAlarmReader extends UhfReaderBase implements IRFIDWithUHFUARTUAE{


    private static final String TAG= StringUtility.TAG_PREFIX+"UHFUARTUAE";
    private static UhfTamperAlarmReader instance;

    protected UhfTamperAlarmReader() throws ConfigurationException {
    }

    private boolean isTamperAlarm=false;
    public static synchronized UhfTamperAlarmReader getInstance() throws ConfigurationException {
        if(instance==null){
            synchronized(UhfTamperAlarmReader.class){
                if(instance==null){
                    instance=new UhfTamperAlarmReader();
                }
            }
        }
        return instance;
    }

    @Override
    public UHFTAGInfo ParseEPCAndTamperAlarm(char[] data) {
        // data[2] is the PC+EPC byte count and must be at least 2 to cover the PC.
        if(data==null||data.length<3||data[2]<2){
            return null;
        }
        UHFTAGInfo tag = new UHFTAGInfo();
        // layout: status, ?, PC+EPC length, PC(2), EPC, user length, user, rssi(2), ant(2)
        int epcEnd=data[2]+3;
        if(epcEnd>=data.length){
            return null;
        }
        int userStart=epcEnd+1;
        int userEnd=userStart+data[epcEnd];
        int rssiEnd;
        int antEnd;
        // A user length of 0 or 1 counts as no user data, and the RSSI is then read from the two
        // chars right after the length byte.
        if(userEnd-userStart>1){
            char[] user=Arrays.copyOfRange(data,userStart,userEnd);
            tag.setUser(StringUtility.chars2HexString(user, user.length));
            rssiEnd=userEnd+2;
            antEnd=rssiEnd+2;
        }else{
            tag.setUser("");
            rssiEnd=userStart+2;
            antEnd=rssiEnd+2;
            userEnd=userStart;
        }
        // With a user length of 4, the reply must be at least 26 chars long: user at 18..22, rssi
        // at 22..24 and ant at 24..26.
        if(antEnd>data.length){
            return null;
        }
        char[] ant=Arrays.copyOfRange(data,rssiEnd,antEnd);
        char[] rssi=Arrays.copyOfRange(data,userEnd,rssiEnd);
        char[] pc=Arrays.copyOfRange(data,3,5);
        char[] epc=Arrays.copyOfRange(data,5,epcEnd);
        // The antenna number is little-endian, so 0x01, 0x00 gives "1".
        String antStr=""+((ant[1]&0xff)<<8|(ant[0]&0xff));
        String rssiHex= StringUtility.chars2HexString(rssi, rssi.length);
        String pcHex= StringUtility.chars2HexString(pc, pc.length);
        String epcHex= StringUtility.chars2HexString(epc, epc.length);
        String rssiVal="N/A";
        // The RSSI is read as a hex value and counted down from 65535 in tenths, so 0xFC18 (64536)
        // gives 99.9, shown as "-99.90". Results that are not strictly between 0 and 200, such as
        // the one from 0xFFFF, stay "N/A".
        float r=(65535-Integer.parseInt(rssiHex,16))/10f;
        if(r<200&&r>0){
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            rssiVal = "-" + decimalFormat.format(r);
        }

        tag.setAnt(antStr);
        tag.setRssi(rssiVal);
        tag.setPc(pcHex);
        tag.setEPC(epcHex);

        return tag;
    }

    @Override
    public boolean free() {
        isTamperAlarm=false;
        return super.free();
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        return isTamperAlarm?readTagEPCAndTamperAlarm(true):super.inventorySingleTag();
    }

    private byte[] receivedBuffer=new byte[512];
    private char[] charBuffer=new char[512];
    @Override
    public UHFTAGInfo readTagEPCAndTamperAlarm(boolean epcTest) {
        if(!epcTest){
            // Clearing the reused buffer keeps bytes from an earlier, longer reply from being
            // parsed as part of a shorter one.
            for(int i=0;i<receivedBuffer.length;i++){
                receivedBuffer[i]=0x00;
            }

            int r = getDeviceAPI().UHFGetReceived_EX2(receivedBuffer);
            if(r!=-1){
                // Returns null when the device call gives -1 or byte 0 is nonzero.
                if(receivedBuffer[0]==0){
                    for(int i=0;i<receivedBuffer.length;i++){
                        charBuffer[i]=(char)receivedBuffer[i];
                    }
                    return ParseEPCAndTamperAlarm(charBuffer);
                }
            }
            return null;
        }else{
            // With epcTest true, runs a single inventory instead of reading buffered data, and
            // status ws[0] must be 0.
            char[] ws=getDeviceAPI().UHFInventorySingleEPCTIDUSER();
            UHFTAGInfo tag=null;
            if(ws!=null&&ws[0]==0) {
                tag=ParseEPCAndTamperAlarm(ws);
            }
            return tag;
        }
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return isTamperAlarm?readTagEPCAndTamperAlarm(false):super.readTagFromBuffer();
    }

    @Override
    public synchronized boolean setEPCAndTamperAlarm() {
        boolean nRet=true;
        // On a nonzero code, logs it and returns false. The read path stays unchanged until
        // setEPCAndTamperAlarmMode sets the flag.
        int err=getDeviceAPI().UHFSetEPCUserMode((char)3,32,1,0);
        if(err!=0){
            nRet=false;
            Log.e(TAG,"setEPCAndTamperAlarm() err :"+err);
        }
        return nRet;
    }

    @Override
    public synchronized boolean setEPCAndTamperAlarmMode() {
        boolean re=true;
        if(setEPCAndTamperAlarm()){
            // The flag is set only after the device accepts the configuration.
            isTamperAlarm=true;
        }else{
            re=false;
        }
        return re;
    }

    @Override
    public synchronized boolean setEPCMode() {
        boolean re=false;
        // If the base call fails, the flag keeps its previous value.
        if(super.setEPCMode()){
            isTamperAlarm=false;
            re=true;
        }
        return re;
    }
}
