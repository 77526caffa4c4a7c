/*
 * Writes a data block to one screen of a tag selected by EPC, over the UART reader from the base
 * class. The short write fills in default filter values and forwards to the full write. The full
 * write checks its hex input and the password length, converts the strings to bytes, makes one
 * device call and counts a return of 0 as success.
 */
package com.rscja.team.qcom.uhf;

import com.rscja.custom.interfaces.IUHFUartFoxconn;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.UhfUartReaderBase;
import com.rscja.utility.StringUtility;

public class UhfFoxconnUart extends UhfUartReaderBase implements IUHFUartFoxconn {
    private static UhfFoxconnUart mInstance;

    /**
     * Builds the shared instance on first use. If the constructor throws ConfigurationException,
     * the trace is printed, null is returned, and the next call tries again.
     */
    public static synchronized UhfFoxconnUart getInstance() {
        if (mInstance == null) {
            synchronized (UhfFoxconnUart.class) {
                if (mInstance == null) {
                    try {
                        mInstance = new UhfFoxconnUart();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mInstance;
    }

    private UhfFoxconnUart() throws ConfigurationException {
        super();
    }

    @Override
    public boolean writeScreenBlockData(String epc, int screenNumber, int startWordAddress, String writeData) {
        // Passes bank 1, start 0 and countBit 0, so the full method replaces the password with
        // "00" and skips the length check.
        return writeScreenBlockData(epc, 1, 0,0,"00",screenNumber,startWordAddress,writeData);
    }


    @Override
    public boolean writeScreenBlockData(String epc, int memBank, int startAddress, int countBit, String accessPassword, int screenNumber, int startWordAddress, String writeData) {
        boolean result = false;

        if (StringUtility.isEmpty(epc) || !StringUtility.isHexNumberRex(epc)){
            return result;
        }
        if (StringUtility.isEmpty(writeData) || !StringUtility.isHexNumberRex(writeData)) {
            return result;
        }

        // countBit is rounded up to whole bytes, and the space-free hex string must hold at least
        // that many. For countBit 12 that is 1 + 1 = 2 bytes, so four hex digits.
        if (countBit>0) {
            if (StringUtility.isEmpty(accessPassword)) {
                return result;
            }

            int len = countBit/8 + (countBit%8!=0?1:0);
            int pwdlen = accessPassword.replace(" ", "").length()/2;

            if (pwdlen < len) {
                return result;
            }
        }else {
            // A zero or negative countBit becomes 0 with a one-byte "00" password, so a null
            // password is accepted here.
            accessPassword = "00";
            countBit = 0;
        }

        byte[] epcBytes = StringUtility.hexString2Bytes(epc);
        byte[] accessPasswordBytes = StringUtility.hexString2Bytes(accessPassword);
        byte[] data = StringUtility.hexString2Bytes(writeData);

        // memBank is narrowed to a byte, so values above 255 wrap.
        result = getDeviceAPI().UHFWriteScreenBlock(epcBytes, (byte) (memBank),
                startAddress, countBit, accessPasswordBytes, (byte) (3),
                screenNumber, startWordAddress, data) == 0;

        return result;
    }
}
