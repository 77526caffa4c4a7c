/*
 * Declares the commands the app sends the scanner service. getScannerParameter and isUhfWorking
 * read state back, and a listener reports changes in UHF work state.
 * ScannerUtility.getScannerInerface picks the implementation: ScannerImpl from Android 8.0,
 * BarcodeRfidScanner before it. Barcode and RFID have separate setters for continuous scanning and
 * the result broadcast; the RFID ones end in RFID.
 */
package com.rscja.scanner;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * The scanner service's keyboard helper, as commands to it: each setter sends the service one
 * setting; a null context does nothing. function selects the module (BarcodeUtility.ModuleType).
 */
public interface IScanner {
    void open(Context context);

    void close(Context context);

    void resetScan(Context context);

    /**
     * function is a BarcodeUtility.ModuleType value, 0 for BARCODE and 1 for RFID. The same int
     * goes to disableFunction, startScan and stopScan.
     */
    void enableFunction(Context context, int function);

    void disableFunction(Context context, int function);

    void startScan(Context context, int function);

    void stopScan(Context context, int function);

    void enableAuxiliaryLight(Context context, boolean enable);

    void enableBarcodeNotRepeat(Context context, boolean enable);

    void enableBlockScankey(Context context, boolean enable);

    void enableEnter(Context context, boolean enable);

    void enableTAB(Context context, boolean enable);

    void enablePlaySuccessSound(Context context, boolean enable);

    void enablePlayFailureSound(Context context, boolean enable);

    void enableVibrate(Context context, boolean enable);

    void enableScanOnRelease(Context context, boolean enable);

    void filterCharacter(Context context, String chars);

    void interceptTrimLeft(Context context, int num);

    void interceptTrimRight(Context context, int num);

    void setPrefix(Context context, String prefix);

    void setSuffix(Context context, String suffix);

    void setGroupSeparator(Context context, boolean disable);

    void setOutputMode(Context context, int mode);

    void setBarcodeEncodingFormat(Context context, int format);

    void setRFIDEncodingFormat(Context context, int format);

    void setBarcodeContinuousMode(Context context, int mode);

    void setContinuousScan(Context context, boolean continuous);

    void setContinuousScanIntervalTime(Context context, int intervalTime);

    void setContinuousScanTimeOut(Context context, int timeOut);

    /**
     * These take the same arguments as the three continuous-scan setters above, but apply to the
     * RFID module.
     */
    void setContinuousScanRFID(Context context, boolean continuous);

    void setContinuousScanIntervalTimeRFID(Context context, int intervalTime);

    void setContinuousScanTimeOutRFID(Context context, int timeOut);

    void setScanOutTime(Context context, int time);

    void setReleaseScan(Context context, boolean enable);

    void setScanKey(Context context, int type, int[] scanKeys);

    void setVirtualScanButton(Context context, int buttonSize);

    void setScanResultBroadcast(Context context, String broadcastAction, String data);

    /**
     * The RFID counterpart of setScanResultBroadcast, taking the same action and extra-name
     * arguments.
     */
    void setScanResultBroadcastRFID(Context context, String broadcastAction, String data);

    void setScanFailureBroadcast(Context context, boolean enable);

    void setUHFPower(Context context, int power);

    void setUHFMode(Context context, int mode);

    /**
     * Takes the same raw key and value pair as IBarcodeUtility.setParam_zebra.
     */
    void setParam_zebra(Context context, int paramId, int paramValue);

    /** Asks the service to send its last decode image. */
    void getLastDecImage(Context context);

    /** The service's current settings; null when it does not answer. */
    ScannerParameterEntity getScannerParameter(Context context);

    /** True while the service runs a UHF inventory. */
    boolean isUhfWorking(Context context);

    /**
     * The listener is called with true when an inventory starts and false when it stops, so the
     * caller need not poll isUhfWorking.
     */
    void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener listener);
}
