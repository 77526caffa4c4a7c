/*
 * Drives the scanner through broadcasts to an external service. activateScanner registers a
 * HoneywellBroadcastData receiver for ACTION_BARCODE_DATA and then sends a claim intent, while
 * deactivateScanner unregisters it and sends a release intent. The isOpened field records whether
 * a claim is outstanding, so repeated activate or deactivate calls log or report an error instead
 * of registering or unregistering twice. Progress and failures go to ScannerNative as log and
 * error messages.
 */
package ru.norrezo.mobileclient.androidscanningmanager.honeywell;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class HoneywellScanner implements Scanner {
    private static final String
            ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA",
            ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER",
            ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER",
            EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER",
            EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE",
            EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";

    /**
     * Set by claimScanner and cleared by releaseScanner; the public isOpened() method does not
     * read it.
     */
    private boolean isOpened;
    private Context context;
    private HoneywellBroadcastData broadcastReceiver;
    private final String name;
    private final String friendlyName;

    public HoneywellScanner(Context context,
                            String name,
                            String friendlyName) {

        this.isOpened = false;
        this.context = context;
        this.broadcastReceiver = new HoneywellBroadcastData();
        this.name = name;
        this.friendlyName = friendlyName;
    }

    @Override
    public void activateScanner() {
        ScannerNative.LogReceived("*** Активация сканера ***");
        if(isOpened) {
            ScannerNative.LogReceived("*** Активация сканера: Сканер уже активирован!" + " ***");
        } else {
            try {
                // The receiver is registered before the claim, so data broadcasts sent after the
                // claim already have somewhere to go.
                context.registerReceiver(broadcastReceiver, new IntentFilter(ACTION_BARCODE_DATA));
                claimScanner();
            } catch (Exception ex) {
                // A failure in either step leaves isOpened false, because it is set only at the
                // end of claimScanner.
                ScannerNative.ErrorReceived("*** Ошибка активации сканера ***");
            }
        }
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    private void claimScanner() {
        Bundle properties = new Bundle();
        // These properties ask for results as intents with ACTION_BARCODE_DATA, the action the
        // receiver listens for.
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        // setPackage makes the claim an explicit broadcast addressed to that one package.
        context.sendBroadcast(
                new Intent(ACTION_CLAIM_SCANNER)
                        .setPackage("com.intermec.datacollectionservice")
                        .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                        .putExtra(EXTRA_PROFILE, "DEFAULT")
                        .putExtra(EXTRA_PROPERTIES, properties)
        );
        isOpened = true;
    }

    public boolean isOpened() {
        // Always true, independent of the isOpened field; HoneywellManager.isOpened relies on this
        // value.
        return true;
    }

    //@TODO Какая разница между этой функцией и deactivateScannerForcibly
    @Override
    public void deactivateScanner() {
        ScannerNative.LogReceived("*** Деактивация сканера ***");
        if(isOpened) {
            // Unregistering happens only while isOpened is true, which avoids the
            // IllegalArgumentException Android throws for a receiver that is not registered.
            context.unregisterReceiver(broadcastReceiver);
            releaseScanner();
        }else {
            ScannerNative.ErrorReceived("*** Деактивация сканера: Сканер не активирован!" + " ***");
        }
    }

    @Override
    public void deactivateScannerForcibly() {
        //@TODO даже если ошибка, то дать деактивировать
        deactivateScanner();
    }

    //@TODO пока не придумал
    @Override
    public void setSettings(String jsonParams) {

    }

    private void releaseScanner() {
        context.sendBroadcast(
                new Intent(ACTION_RELEASE_SCANNER)
                        .setPackage("com.intermec.datacollectionservice")
        );
        isOpened = false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }
}
