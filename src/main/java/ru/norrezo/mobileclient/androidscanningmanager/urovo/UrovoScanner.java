/*
 * Drives a Urovo device scanner through ScanManager. The constructor reads the type properties and
 * writes them back, and writes the mode properties with triggering set to host. Activation opens
 * the scanner and registers UrovoBroadcast for the decode action the device is configured to send;
 * deactivation undoes both in reverse order. Calls must alternate activate and deactivate, because
 * unregistering a receiver that is not registered makes Android throw IllegalArgumentException.
 */
package ru.norrezo.mobileclient.androidscanningmanager.urovo;

import android.content.Context;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;

public class UrovoScanner implements Scanner{

    // Scanner property ids read and written back on start
    private final int[] SCANNER_TYPES = new int[]{
            256,
            2832,
            528,
            1296,
            288,
            289,
            554
    };

    private final String NAME = "urovo";

    private boolean isOpen = false;

    private ScanManager scanManager;
    private UrovoBroadcast urovoBroadcast = new UrovoBroadcast();

    private int[] idactionbuf = {200000, 200002};
    private String[] action_value_buf = { "android.intent.ACTION_DECODE_DATA", "barcode_string"};

    private Context context;
    private int[] MODE;
    // Property ids of the scan mode settings; the second one is the triggering mode
    private int[] SCANNER_MODE = new int[]{
            70000,
            8,
            11
    };

    public UrovoScanner(Context context){
        this.context = context;

        scanManager = new ScanManager();

        isOpen = true;

        // The read may return null, hence the check before writing the same values back.
        int[] value_buff = scanManager.getParameterInts(SCANNER_TYPES);
        MODE = scanManager.getParameterInts(SCANNER_MODE);
        // MODE[1] belongs to the second id in SCANNER_MODE (8); it is set to host triggering, and
        // the other two values are written back unchanged.
        MODE[1] = Triggering.HOST.toInt();

        if (value_buff!= null) {
            scanManager.setParameterInts(SCANNER_TYPES, value_buff);
        }
        scanManager.setParameterInts(SCANNER_MODE, MODE);
    }

    private IntentFilter getBroadcastFilter(){
        IntentFilter filter = new IntentFilter();
        // Reads ids 200000 and 200002 from the device, so the filter follows whatever output
        // action is configured there; only element 0, the action, is added to the filter.
        action_value_buf = scanManager.getParameterString(idactionbuf);
        filter.addAction(action_value_buf[0]);

        return filter;
    }

    @Override
    public void activateScanner() {
        scanManager.openScanner();
        context.registerReceiver(urovoBroadcast,getBroadcastFilter());
    }

    @Override
    public void deactivateScanner() {
        // Reverse of activation: the receiver is removed first, then the scanner is closed.
        context.unregisterReceiver(urovoBroadcast);
        scanManager.closeScanner();
    }

    /**
     * The forcible variants behave exactly like the plain ones.
     */
    @Override
    public void deactivateScannerForcibly() {
        deactivateScanner();
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    /**
     * Does nothing; Urovo settings come only from the device parameters written in the
     * constructor.
     */
    @Override
    public void setSettings(String confDir) {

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
