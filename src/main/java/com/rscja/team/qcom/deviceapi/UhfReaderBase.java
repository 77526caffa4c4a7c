package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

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

    /** One inventory: the tag that answers, or null. */
    public UHFTAGInfo inventorySingleTag() {
        char[] record = getDeviceAPI().UHFInventorySingleEPCTIDUSER();
        if (record == null) {
            return null;
        }
        byte[] bytes = new byte[record.length];
        for (int i = 0; i < record.length; i++) {
            bytes[i] = (byte) record[i];
        }
        return parseTag(bytes);
    }

    /** The next tag the running continuous inventory left in the module's buffer, or null. */
    public UHFTAGInfo readTagFromBuffer() {
        byte[] buffer = new byte[512];
        if (getDeviceAPI().UHFGetReceived_EX2(buffer) < 0) {
            return null;
        }
        return parseTag(buffer);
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

    /** A tag record: [0] status (0 = OK), [1] unused, then the tag as UhfProtocolBase.tagRecord reads it. */
    private static UHFTAGInfo parseTag(byte[] d) {
        if (d.length < 3 || d[0] != 0) {
            return null;
        }
        return UhfProtocolBase.tagRecord(Arrays.copyOfRange(d, 2, d.length));
    }
}
