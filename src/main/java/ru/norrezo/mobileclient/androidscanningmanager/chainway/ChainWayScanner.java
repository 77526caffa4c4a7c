/*
 * Drives a barcode decoder obtained once from BarcodeFactory. A callback installed in the
 * constructor sends successful reads, mapped through ChainWayTypeMapping, to
 * ScannerNative.DataRecieved, and sends every other result to ScannerNative as an error.
 * Activation opens the decoder with the stored Context and starts a scan; deactivation closes it.
 * Errors go both to ScannerNative and to the Android verbose log.
 */
package ru.norrezo.mobileclient.androidscanningmanager.chainway;

import android.content.Context;
import android.util.Log;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeFactory;
import com.rscja.deviceapi.entity.BarcodeEntity;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class ChainWayScanner implements Scanner {
    private final BarcodeDecoder barcodeDecoder;
    private final String TAG;
    private final Context context;
    private final ChainWayTypeMapping typeMapping;

    public ChainWayScanner(Context context) {
        barcodeDecoder = BarcodeFactory.getInstance().getBarcodeDecoder();
        TAG = getClass().getName();
        typeMapping = new ChainWayTypeMapping();
        this.context = context;

        // An open is attempted before the callback is set, and close runs right after it. A new
        // instance therefore ends with the decoder closed until activateScanner is called.
        activateScanner();
        barcodeDecoder.setDecodeCallback(new BarcodeDecoder.DecodeCallback() {
            @Override
            public void onDecodeComplete(BarcodeEntity barcodeEntity) {
                int resultCode = barcodeEntity.getResultCode();

                if (resultCode == 1) // Успешное сканирование
                {
                    String barcodeType = typeMapping.getUnifiedLabel(barcodeEntity.getBarcodeName());
                    ScannerNative.DataRecieved(barcodeType, barcodeEntity.getBarcodeData());
                } else {
                    // Failure codes map to a status name, such as DECODE_TIMEOUT for 0, or to
                    // "SCAN FAILED" for codes not in the table.
                    logError(typeMapping.getErrorByStatus(resultCode));
                }

            }

        });

        deactivateScanner();
    }

    public boolean isOpen() {
        return barcodeDecoder.isOpen();
    }

    @Override
    public void activateScanner() {
        boolean result = barcodeDecoder.open(context);

        // When open fails, no scan is started; the failure is only reported, not thrown.
        if(!result){
            logError("Unsuccessful open Scanner");
        } else {
            barcodeDecoder.startScan();
        }
    }

    @Override
    public void deactivateScanner() {
        barcodeDecoder.close();
    }

    @Override
    public void deactivateScannerForcibly() {
        deactivateScanner();
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    @Override
    public void setSettings(String settings) {

    }


    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getFriendlyName() {
        return null;
    }

    private void logError(String text) {
        ScannerNative.ErrorReceived(text);
        log(text);
    }

    private void log(String text) {
        ScannerNative.LogReceived(text);
        Log.v(TAG, text);
    }
}
