/*
 * Drives temperature-sensing tags through the device API. It covers status bits, register-file
 * setup, temperature reads, starting and stopping logging, and an inventory mode that reports EPC
 * and temperature. Each filtered call checks the password string against countBit, converts it to
 * bytes and makes one native call, where 0 means success. setInventoryCallback wraps the caller's
 * temperature callback in a plain inventory callback that decodes each tag's user-bank hex.
 * getInstance keeps one lazily built instance.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.UhfReaderBase;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class UhfTemperatureTagsApi extends UhfReaderBase implements IUHFTemperatureTagsAPI {
    private static UhfTemperatureTagsApi mInstance;

    /**
     * Returns the cached instance. A ConfigurationException only prints a trace and leaves null,
     * so a later call retries construction.
     */
    public static synchronized UhfTemperatureTagsApi getInstance() {
        if (mInstance == null) {
            synchronized (UhfTemperatureTagsApi.class) {
                if (mInstance == null) {
                    try {
                        mInstance = new UhfTemperatureTagsApi();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mInstance;
    }

    private UhfTemperatureTagsApi() throws ConfigurationException {
        super();
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState() {
        // Uses bank 1, start 0 and countBit 0, so no filter bits apply and the password becomes
        // "00".
        return checkTagState(1, 0, 0, "00");
    }

    @Override
    public List<UHFTemperatureTagsAPI.TagState> checkTagState(int memBank, int startAddress, int countBit, String accessPassword) {
        // The password hex, spaces removed, must cover countBit rounded up to bytes. For example,
        // countBit 12 needs 2 bytes, which is four hex digits.
        if (countBit>0) {
            if (StringUtility.isEmpty(accessPassword)) {
                return null;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = accessPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return null;
            }
        }else {
            accessPassword = "00";
            countBit=0;
        }

        byte[] pword = StringUtility.hexStringToBytes(accessPassword);

        // A zero or negative result from the device is treated as no state, and null is returned.
        int states=getDeviceAPI().UHFCheckOpMode(memBank, startAddress, countBit, pword);
        if (states > 0){
            List<UHFTemperatureTagsAPI.TagState> list = new ArrayList<>();
            if ((states&0x0001)==1 || (states&0x0002)==2 || (states&0x0004)==4
                    || (states&0x0008)==8 || (states&0x0010)==0x10 || (states&0x0020)==0x20
                    || (states&0x0040)==0x40 || (states&0x0080)==0x80 || (states&0x0400)==0x400
                    || (states&0x4000)==0x4000) {
            }else {
            }

            // Only these four bits are mapped to TagState, and other set bits add nothing. When
            // none of the four is set, the method returns null rather than an empty list.
            if ((states&0x0100)==0x100) {
                list.add(UHFTemperatureTagsAPI.TagState.BATTERY_VOLTAGE_HIGH);
            }
            if ((states&0x0200)==0x200) {
                list.add(UHFTemperatureTagsAPI.TagState.LIGHT_INTENSITY_HIGH);
            }
            if ((states&0x0800)==0x800) {
                list.add(UHFTemperatureTagsAPI.TagState.TEMPERATURE_PROCESS_INTERRUPTED);
            }
            if ((states&0x1000)==0x1000) {
                list.add(UHFTemperatureTagsAPI.TagState.MEASURING_TEMPERATURE);
            }
            return list.size()==0?null:list;
        }
        return null;
    }

    @Override
    public boolean initRegFile(int memBank, int startAddress, int countBit, String accessPassword) {
        if (countBit>0) {
            if (StringUtility.isEmpty(accessPassword)) {
                return false;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = accessPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return false;
            }
        }else {
            accessPassword = "00";
            countBit = 0;
        }

        // memBank is cast to char for the native call, which keeps its low 16 bits.
        char bank = (char) memBank;
        byte[] pwd = StringUtility.hexStringToBytes(accessPassword);

        return getDeviceAPI().UHFInitRegFile(bank, startAddress, countBit, pwd) != 0 ? false : true;
    }

    @Override
    public boolean readTagTemp(int memBank, int startAddress, int countBit, String accessPassword, float[] tagCount) {
        if (countBit>0) {
            if (StringUtility.isEmpty(accessPassword)) {
                return false;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = accessPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return false;
            }
        }else {
            accessPassword = "00";
            countBit = 0;
        }

        // A null or empty array is swapped for a new ten-element one, so the native read is always
        // given a non-empty array.
        if (tagCount == null || tagCount.length == 0) {
            tagCount = new float[10];
        }

        char bank = (char) memBank;
        byte[] pwd = StringUtility.hexStringToBytes(accessPassword);

        return getDeviceAPI().UHFReadTagTemp(bank, startAddress, countBit, pwd, tagCount) != 0 ? false : true;
    }

    @Override
    public boolean setEPCAndTemperatureMode() {
        // Sends mode 0x03 with the other three arguments set to zero. Success is a return of 0.
        int result = getDeviceAPI().UHFSetEPCUserMode((char)0x03,0, 0, 0);
        return result==0;
    }

    /**
     * Holds the caller's temperature callback, which the adapter below reads on each tag.
     * Replacing it redirects later tags without re-registering.
     */
    private UHFTemperatureTagsAPI.IUHFInventoryTempCallback inventoryCallback;
    @Override
    public void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback callback) {
        this.inventoryCallback = callback;
        // Registers the adapter through the base class's inventory-callback setter, so every
        // reported tag passes through the decoding below.
        setInventoryCallback(new IUHFInventoryCallback(){
            @Override
            public void callback(UHFTAGInfo uhftagInfo) {
                if (inventoryCallback != null && uhftagInfo != null){
                    UHFTemperatureTagsAPI.TempertureInfo info = new UHFTemperatureTagsAPI.TempertureInfo();
                    info.setUhftagInfo(uhftagInfo);
                    // Tags without user data are still delivered, marked invalid, with no
                    // temperature or count set.
                    if (uhftagInfo.getUser()==null || uhftagInfo.getUser().length()==0) {
                        info.setTempValid(false);
                        inventoryCallback.callback(info);
                    }else {
                        byte[] data = StringUtility.hexString2Bytes(uhftagInfo.getUser());
                        // DataBuffer[0] 与 DataBuffer[1] 的低2位组成10位温度值
                        int rawTemp = ((data[0] & 0xFF) | (data[1] & 3) << 8 & 0xFFF);
                        info.setTempValid(true);
                        // For example, bytes 0x65, 0x00 give rawTemp = 0x065, which converts to 25.25.
                        float temp = convert10BitFloat(rawTemp);
                        info.setTemperature(temp);

                        // DataBuffer[2] 与 DataBuffer[3] 的低7位组成测温次数
                        int count = (0x00FF&data[2]) | (0x007F&data[3])<<8;
                        info.setTempCount(count);
                        // The raw user hex is cleared from the tag info before delivery, so the
                        // receiver sees only the decoded fields.
                        uhftagInfo.setUser(null);
                        inventoryCallback.callback(info);
                    }

                }
            }
        });
    }

    @Override
    public boolean startLogging(float lowerLimit, float upperLimit, int duration, int logMemsPerStart) {
        // Uses bank 1, start 0, countBit 0 and password "00", so no filter applies.
        return startLogging(1,0,0,"00", lowerLimit, upperLimit, duration, logMemsPerStart);
    }

    @Override
    public boolean startLogging(int memBank, int startAddress, int countBit, String accessPassword, float lowerLimit, float upperLimit, int duration, int logMemsPerStart) {
        if (countBit>0) {
            if (StringUtility.isEmpty(accessPassword)) {
                return false;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = accessPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return false;
            }
        }else {
            accessPassword = "00";
            countBit = 0;
        }

        byte[] pwd = StringUtility.hexStringToBytes(accessPassword);

        int res = getDeviceAPI().UHFStartLogging(memBank, startAddress, countBit, pwd,
                lowerLimit, upperLimit, duration, logMemsPerStart);

        return res==0;
    }

    @Override
    public boolean stopLogging(String accessPassword) {
        return stopLogging(1,0,0,"00",accessPassword);
    }

    @Override
    public boolean stopLogging(int memBank, int startAddress, int countBit, String inventoryPassword, String accessPassword) {
        // The access password is required and must be hex. It is separate from the inventory
        // password, which is checked against countBit below.
        if (StringUtility.isEmpty(accessPassword) || !StringUtility.isHexNumberRex(accessPassword)){
            return false;
        }

        if (countBit>0) {
            if (StringUtility.isEmpty(inventoryPassword)) {
                return false;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = inventoryPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return false;
            }
        }else {
            inventoryPassword = "00";
            countBit = 0;
        }

        byte[] pAccessPassword =StringUtility.hexStringToBytes(accessPassword);
        // Four bytes are needed because the first four are packed into one int.
        if (pAccessPassword == null || pAccessPassword.length < 4) {
            return false;
        }
        byte[] pInventoryPassword = StringUtility.hexStringToBytes(inventoryPassword);
        // Byte 0 becomes the lowest byte, so bytes 12 34 56 78 give 0x78563412. Any bytes after
        // the fourth are ignored.
        int ulAccessPassword = ((0xFF&pAccessPassword[3]) << 24) |
                ((0xFF&pAccessPassword[2]) << 16) |
                ((0xFF&pAccessPassword[1]) << 8)|(0xFF&pAccessPassword[0]);

        // Only the inventory password goes in as bytes. The access password goes in as the packed
        // int.
        int res = getDeviceAPI().UHFStopLogging(memBank, startAddress, countBit, pInventoryPassword, ulAccessPassword);

        return res==0;
    }

    /**
     * The upper 8 of the 10 bits are read as a signed byte and the low 2 bits as quarter steps.
     * When that byte is not negative the quarters are added, so 0x065 gives 25.25. Otherwise they are
     * subtracted and 1.0 is added, so 0x3FD gives -1 - 0.25 + 1 = -0.25.
     */
    private float convert10BitFloat(int num) {
        float f = (byte)(num >> 2);
        if (f >= 0) {
            return f + (float) (0.25*(num&3));
        }else {
            return f - (float) (0.25*(num&3)) + 1.0F;
        }
    }


}
