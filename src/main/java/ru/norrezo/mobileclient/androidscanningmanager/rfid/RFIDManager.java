/*
 * Connects the scanning-manager interface to a separate RFID reader app through Android
 * broadcasts. Commands go out on one action with "activate" and "power" extras. Results come back
 * through a receiver, registered in the constructor for a second action, which forwards tag, log
 * and error extras to ScannerNative. The one default scanner sends activation through the manager,
 * and its setSettings stores a config directory and then loads a JSON file whose antenna power is
 * broadcast. All commands reuse one Intent, so extras pile up and each broadcast carries every
 * extra put so far.
 */
package ru.norrezo.mobileclient.androidscanningmanager.rfid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class RFIDManager implements ScannerManager,RfidSettings {


    private static String INTENT_ACTION = "ru.norrezo.rfidmc2.broadcast.NFCManager";
    private boolean hasError = false;
    private String error = "";
    private boolean isOpen = true;
    private Context context;
    private ArrayList<Scanner> scanners = new ArrayList<>();

    /**
     * Shared by all command broadcasts; extras are never removed, so a power broadcast sent after
     * activation still carries the last "activate" value, and the reverse also holds.
     */
    private Intent commandIntent = new Intent();
    /**
     * Turns each incoming reader broadcast into ScannerNative callbacks.
     */
    private NfcReaderReceiver readerReceiver = new NfcReaderReceiver();


    /**
     * The only scanner this manager exposes; its forcible variants do nothing, so callers must use
     * the plain activate and deactivate methods to reach the reader.
     */
    private Scanner defaultScanner = new Scanner() {

        @Override
        public void activateScanner() {
            sendActivating();
        }

        @Override
        public void deactivateScanner() {
            sendDeactivaiting();
        }

        @Override
        public void deactivateScannerForcibly() {

        }

        @Override
        public void activateScannerForcibly() {

        }

        @Override
        public void setSettings(String confdir) {
            // Must be stored before LoadParam runs, because LoadParam picks the settings path from
            // it.
            _confDir = confdir;
            ScannerNative.LogReceived("SetSettings - Dir " + _confDir);
            LoadParam();
        }

        @Override
        public String getName() {
            return scannerName;
        }

        @Override
        public String getFriendlyName() {
            return friendlyName;
        }
    };
    private String scannerName = "unknown";
    private String friendlyName = "unknown";
    private String _confDir = "";

    public RFIDManager(Context context) {
        this.context = context;
        // The action is set once here, and every later command broadcast reuses this intent.
        commandIntent.setAction(INTENT_ACTION);
        scanners.add(defaultScanner);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ru.norrezo.rfidmc2.broadcast.NFCReader");
        // Registration happens at construction, so reader events can arrive before activateScanner
        // is ever called.
        context.registerReceiver(readerReceiver,intentFilter);
    }


    private void sendActivating(){
        commandIntent.putExtra("activate",1);
        context.sendBroadcast(commandIntent);
    }

    private void sendDeactivaiting(){
        commandIntent.putExtra("activate",0);
        context.sendBroadcast(commandIntent);
    }

    @Override
    public void sendRfidPowerAntenna(int pow){
        commandIntent.putExtra("power",pow);
        context.sendBroadcast(commandIntent);
    }


    @Override
    public Scanner getDefaultScanner() {
        return defaultScanner;
    }

    @Override
    public Display getDisplay() {
        return null;
    }

    @Override
    public int getScannersCount() {
        return 1;
    }

    @Override
    public boolean isOpened() {
        return isOpen;
    }

    @Override
    public boolean hasError() {
        return hasError;
    }

    @Override
    public String getError() {
        return error;
    }

    /**
     * Linear search by name that returns the match or null; i tracks the loop position, so
     * scanners.get(i) is the same object as scann. Only an exception logs the not-found error; an
     * ordinary miss returns null silently.
     */
    @Override
    public Scanner getScannerByName(String name) {
        try{
        int i=0;
        for (Scanner scann: scanners
             ) {
            if (scann.getName().equals(name)){
            return scanners.get(i);
        }
        i = i+1;
        }
        }catch (Exception ex)
        {
            ScannerNative.ErrorReceived("Сканнер с таким именем не найден");
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public Scanner getScannerByIndex(int number) {
        // The index is ignored; the single default scanner is always returned.
        return defaultScanner;
    }


    /**
     * An empty _confDir selects the fixed default path; otherwise FRIDScannerSetting.json is read
     * from that directory. A missing file, bad JSON or an empty file (Gson then returns null, so
     * param.AntennaPower throws) are all swallowed, and no power broadcast is sent. A file without
     * AntennaPower keeps the field default of 100.
     */
    private void LoadParam()
    {
        String path = "storage/sdcard1/Android/data/ru.norrezo.mc2/files/MC20/FRIDScannerSetting.json";
        if (!"".equals(_confDir))
            path = _confDir + "/FRIDScannerSetting.json";

        try {
            FileReader fr = new FileReader(path);
            Gson gson = new Gson();
            RFIDParam param = gson.fromJson(fr, RFIDParam.class);
            sendRfidPowerAntenna(param.AntennaPower);
        }
        catch (FileNotFoundException ex){

        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Stores the message and full stack trace as the error text and sets hasError; nothing in this
     * class ever clears the flag.
     */
    private void setError(Throwable th) {
        hasError = true;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        error = "Error " + th.getMessage()+". Stack: "+ sw.toString();
    }

    /**
     * Each extra is checked on its own, so one broadcast can deliver a tag, a log line and an
     * error together; tags are reported with the type label "RFID".
     */
    class NfcReaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tagId = intent.getStringExtra("tag");
            String log = intent.getStringExtra("log");
            String error = intent.getStringExtra("error");
            if (tagId!=null){
                ScannerNative.RFIDDataRecieved("RFID",tagId);
            }
            if (log!=null){
                ScannerNative.LogReceived(log);
            }
            if (error!= null){
                ScannerNative.ErrorReceived(error);
            }
            }
    }


}
