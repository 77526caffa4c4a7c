/*
 * Declares the keyboard helper's commands. Each takes the caller's Context and returns nothing, so
 * a caller cannot tell from the call whether the service applied it. The per-module calls take a
 * BarcodeUtility.ModuleType, whose getValue gives the service's function code: 0 for BARCODE, 1
 * for RFID.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.barcode.BarcodeUtility;

/** The scanner service's keyboard helper, by module; a null context or module does nothing. */
public interface IBarcodeUtility {
    void open(Context context, BarcodeUtility.ModuleType moduleType);

    void close(Context context, BarcodeUtility.ModuleType moduleType);

    /**
     * Unlike open and close above, these two calls take no ModuleType.
     */
    void openKeyboardHelper(Context context);

    void closeKeyboardHelper(Context context);

    void startScan(Context context, BarcodeUtility.ModuleType moduleType);

    void stopScan(Context context, BarcodeUtility.ModuleType moduleType);

    void filterCharacter(Context context, String line);

    void setOutputMode(Context context, int mode);

    void setPrefix(Context context, String prefix);

    void setSuffix(Context context, String suffix);

    void interceptTrimLeft(Context context, int offset);

    void interceptTrimRight(Context context, int offset);

    /**
     * action and resultName give the result broadcast's action and extra name.
     * ScannerParameterEntity reports them back as resultAction and resultData.
     */
    void setScanResultBroadcast(Context context, String action, String resultName);

    void enableEnter(Context context, boolean enable);

    void enableTAB(Context context, boolean enable);

    void setContinuousScanIntervalTime(Context context, int time);

    void setContinuousScanTimeOut(Context context, int time);

    void setScanFailureBroadcast(Context context, boolean enable);

    void setReleaseScan(Context context, boolean enable);

    void enablePlaySuccessSound(Context context, boolean enable);

    void enablePlayFailureSound(Context context, boolean enable);

    void enableVibrate(Context context, boolean enable);

    void setScanOutTime(Context context, int time);

    void setBarcodeEncodingFormat(Context context, int encodingFormat);

    void enableContinuousScan(Context context, boolean enable);

    /**
     * Takes a raw key and value with no checks here; IScanner.setParam_zebra takes the same three
     * arguments.
     */
    void setParam_zebra(Context context, int key, int value);
}
