/*
 * Drives the hardware reader through ReaderManager and receives its results with a
 * CipherLabBroadcast. activateScanner switches the reader on and registers the receiver, and
 * deactivateScanner undoes both, so calls are expected in activate-then-deactivate pairs. The
 * forcible variants only delegate to these.
 */
package ru.norrezo.mobileclient.androidscanningmanager.cipherlab;

import android.content.Context;
import android.content.IntentFilter;

import com.cipherlab.barcode.ReaderManager;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;

public class CipherLabScanner implements Scanner {
    private final String NAME="cipherLab";
    private CipherLabBroadcast broadcast=new CipherLabBroadcast();
    private Context context;
    private ReaderManager mReaderManager;

    public CipherLabScanner(Context context) {
        this.context = context;
        mReaderManager = ReaderManager.InitInstance(context);
    }

    @Override
    public void activateScanner() {
        // Recreates the reader handle if the constructor's initialisation left it null.
        if(mReaderManager==null)
            mReaderManager = ReaderManager.InitInstance(context);
        boolean bRet = mReaderManager.GetActive();
        if(bRet==false)
            mReaderManager.SetActive(true);
        // Only broadcasts with the action from getBroadcastFilter reach the receiver, which then
        // forwards them to ScannerNative.
        context.registerReceiver(broadcast, getBroadcastFilter());
    }

    @Override
    public void deactivateScannerForcibly() {
        deactivateScanner();
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    private IntentFilter getBroadcastFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");

        return intentFilter;
    }

    @Override
    public void deactivateScanner() {
        // Android throws when unregistering a receiver that is not registered, so this requires a
        // prior activateScanner.
        context.unregisterReceiver(broadcast);
        boolean bRet = mReaderManager.GetActive();
        if (bRet) mReaderManager.SetActive(false);
    }

    @Override
    public void setSettings(String settings) {

    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFriendlyName() {
        return NAME;
    }
}
