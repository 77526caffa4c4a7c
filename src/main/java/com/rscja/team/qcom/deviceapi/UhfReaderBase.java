package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Base of the UHF readers: opens the UHF module, sets which words an inventory reads with each EPC,
 * and runs single and continuous inventory. While a continuous inventory runs, its tags go to the
 * registered callback on the inventory's own thread, or, with no callback, stay in the module's
 * buffer for readTagFromBuffer. The words a mode reads arrive in the tag's user field, in the
 * order the mode names them.
 */
public class UhfReaderBase {
    private volatile IUHFInventoryCallback inventoryCallback;
    private volatile Thread inventoryThread;

    protected UhfReaderBase() throws ConfigurationException {
        if (getDeviceAPI().UHFOpen() != 0) {
            throw new ConfigurationException("the UHF module does not open");
        }
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    protected DeviceAPI getDeviceApi() {
        return getDeviceAPI();
    }

    /** One inventory: the tag that answers, or null. */
    public UHFTAGInfo inventorySingleTag() {
        return parseTag(getDeviceAPI().UHFInventorySingleEPCTIDUSER());
    }

    /** The next tag the running continuous inventory left in the module's buffer, or null. */
    public UHFTAGInfo readTagFromBuffer() {
        byte[] buffer = new byte[512];
        if (getDeviceAPI().UHFGetReceived_EX2(buffer) < 0) {
            return null;
        }
        char[] record = new char[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            record[i] = (char) (buffer[i] & 0xFF);
        }
        return parseTag(record);
    }

    public boolean setEPCMode() {
        return setInventoryMode(0, 0, 0, 0, 0, 0);
    }

    /** EPC and the first 6 TID words. */
    public boolean setEPCAndTIDMode() {
        return setInventoryMode(2, 0, 6, 0, 0, 0);
    }

    /** EPC, then TID words, then user words. The first argument is not used by the module. */
    public boolean setEPCAndTIDUserModeEx(int tidWordCptr, int userWordPtr, int userWordCntr, int startTidAddress, int tidWordCnt) {
        return setInventoryMode(2, startTidAddress, tidWordCnt, 3, userWordPtr, userWordCntr);
    }

    /** EPC, then user words, then reserved words. The first argument is not used by the module. */
    public boolean setEPCAndUserReservedModeEx(int tidWordCptr, int reservedWordPtr, int reservedWordCnt, int userWordPtr, int userWordCnt) {
        return setInventoryMode(3, userWordPtr, userWordCnt, 0, reservedWordPtr, reservedWordCnt);
    }

    private boolean setInventoryMode(int bank1, int ptr1, int cnt1, int bank2, int ptr2, int cnt2) {
        return getDeviceAPI().UHFSetInventoryMode(0, 0, bank1, ptr1, cnt1, bank2, ptr2, cnt2) == 0;
    }

    public void setInventoryCallback(IUHFInventoryCallback callback) {
        inventoryCallback = callback;
    }

    /** Starts continuous inventory; with a callback set, a thread hands it each tag. */
    public synchronized boolean startInventoryTag() {
        if (getDeviceAPI().UHFInventory() != 0) {
            return false;
        }
        if (inventoryCallback != null) {
            inventoryThread = new Thread(this::deliverTags, "UHF inventory");
            inventoryThread.start();
        }
        return true;
    }

    private void deliverTags() {
        while (inventoryThread == Thread.currentThread()) {
            UHFTAGInfo tag = readTagFromBuffer();
            IUHFInventoryCallback callback = inventoryCallback;
            if (tag != null && callback != null) {
                callback.callback(tag);
            } else if (tag == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Stops any inventory the module runs, and the thread that hands on its tags. */
    public boolean stopInventory() {
        Thread thread = inventoryThread;
        inventoryThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return getDeviceAPI().UHFStopInventory() == 0;
    }

    /** Stops inventory and closes the module. */
    public boolean free() {
        stopInventory();
        return getDeviceAPI().UHFClose() == 0;
    }

    /**
     * A tag record: [0] status (0 = OK), [1] unused, [2] n = PC+EPC bytes, PC (2), EPC (n-2),
     * u = bytes read with it, those u bytes, RSSI (2, big-endian, 65535 less tenths of -dBm),
     * antenna (2, little-endian).
     */
    private static UHFTAGInfo parseTag(char[] d) {
        if (d == null || d.length < 3 || d[0] != 0 || d[2] < 2) {
            return null;
        }
        int epcEnd = 3 + d[2];
        if (epcEnd >= d.length || epcEnd + 5 + d[epcEnd] > d.length) {
            return null;
        }
        int userEnd = epcEnd + 1 + d[epcEnd];
        UHFTAGInfo tag = new UHFTAGInfo();
        tag.setPc(hex(d, 3, 5));
        tag.setEPC(hex(d, 5, epcEnd));
        if (userEnd > epcEnd + 1) {
            tag.setUser(hex(d, epcEnd + 1, userEnd));
        }
        float rssi = (65535 - (d[userEnd] << 8 | d[userEnd + 1])) / 10f;
        tag.setRssi(rssi > 0 && rssi < 200 ? "-" + new DecimalFormat("##0.00").format(rssi) : "N/A");
        tag.setAnt(String.valueOf(d[userEnd + 3] << 8 | d[userEnd + 2]));
        return tag;
    }

    private static String hex(char[] d, int from, int to) {
        return StringUtility.chars2HexString(Arrays.copyOfRange(d, from, to), to - from);
    }
}
