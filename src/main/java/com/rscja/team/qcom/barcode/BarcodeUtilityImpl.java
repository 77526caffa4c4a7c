/*
 * Forwards each IBarcodeUtility call to one IScanner object obtained from ScannerUtility when the
 * class loads. Every instance method is synchronized on the single instance, so calls from
 * different threads reach the scanner one at a time, and each method returns silently without
 * touching the scanner when the Context is null. Module-specific calls also drop out on a null
 * ModuleType and otherwise pass moduleType.getValue() as the integer module selector. Nothing is
 * reported back to the caller, since every method is void.
 */
package com.rscja.team.qcom.barcode;

import android.content.Context;

import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

public class BarcodeUtilityImpl implements IBarcodeUtility {
    /**
     * Shared by all methods; it is fetched once during class initialisation, so whatever
     * ScannerUtility.getScannerInerface returns at that moment is used for the lifetime of the
     * class.
     */
    private static IScanner scannerInterface = ScannerUtility.getScannerInerface();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static BarcodeUtilityImpl INSTANCE = null;

    private BarcodeUtilityImpl() {
    }

    /**
     * Being static synchronized, the method already holds the BarcodeUtilityImpl.class monitor,
     * and the inner block re-enters that same monitor, so exactly one instance is built however
     * many threads call first.
     */
    public static synchronized BarcodeUtilityImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (BarcodeUtilityImpl.class) { //双重检查锁定
                if (INSTANCE == null) {
                    INSTANCE = new BarcodeUtilityImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Enables the given module through enableFunction; both arguments must be non-null or the call
     * does nothing.
     */
    @Override
    public synchronized void open(Context context, BarcodeUtility.ModuleType moduleType) {

        if (context == null || moduleType == null) {
            return;
        }

        scannerInterface.enableFunction(context, moduleType.getValue());

    }

    /**
     * Mirror of open: disables the same module selector via disableFunction, with the same null
     * guard.
     */
    @Override
    public synchronized void close(Context context, BarcodeUtility.ModuleType moduleType) {
        if (context == null || moduleType == null) {
            return;
        }
        scannerInterface.disableFunction(context, moduleType.getValue());
    }

    /**
     * Calls the scanner's open(Context), which takes no module selector, unlike open(Context,
     * ModuleType) above.
     */
    @Override
    public synchronized void openKeyboardHelper(Context context) {
        if(context==null){
            return;
        }
        scannerInterface.open(context);
    }

    @Override
    public synchronized void closeKeyboardHelper(Context context) {
        if(context==null){
            return;
        }
        scannerInterface.close(context);
    }

    /**
     * Starts a scan on the module given by moduleType.getValue(); stopScan below takes the same
     * selector, so the same ModuleType must be passed to stop what was started.
     */
    @Override
    public synchronized void startScan(Context context, BarcodeUtility.ModuleType moduleType) {
        if(context == null || moduleType == null){
            return;
        }
        scannerInterface.startScan(context,moduleType.getValue());
    }

    @Override
    public synchronized void stopScan(Context context, BarcodeUtility.ModuleType moduleType) {
        if(context == null || moduleType == null){
            return;
        }
        scannerInterface.stopScan(context,moduleType.getValue());
    }

    /**
     * Only context is checked; a null line is handed to the scanner unchanged, and the same holds
     * for the prefix, suffix, action and resultName strings in the setters below.
     */
    @Override
    public synchronized void filterCharacter(Context context, String line) {
        if(context==null){
            return;
        }
        scannerInterface.filterCharacter(context,line);
    }

    @Override
    public synchronized void setOutputMode(Context context, int mode) {
        if(context==null){
            return;
        }
        scannerInterface.setOutputMode(context,mode);
    }

    @Override
    public synchronized void setPrefix(Context context, String prefix) {
        if(context==null){
            return;
        }
        scannerInterface.setPrefix(context,prefix);
    }

    @Override
    public synchronized void setSuffix(Context context, String suffix) {
        if(context==null){
            return;
        }
        scannerInterface.setSuffix(context,suffix);
    }

    /**
     * The offset goes through unvalidated, so negative or oversized values reach the scanner as
     * given; interceptTrimRight behaves the same way.
     */
    @Override
    public synchronized void interceptTrimLeft(Context context, int offset) {
        if(context==null){
            return;
        }
        scannerInterface.interceptTrimLeft(context,offset);
    }

    @Override
    public synchronized void interceptTrimRight(Context context, int offset) {
        if(context==null){
            return;
        }
        scannerInterface.interceptTrimRight(context,offset);
    }

    @Override
    public synchronized void setScanResultBroadcast(Context context, String action, String resultName) {
        if(context==null){
            return;
        }
        scannerInterface.setScanResultBroadcast(context,action,resultName);

    }

    @Override
    public synchronized void enableEnter(Context context, boolean enable) {
        if(context==null){
            return;
        }
        scannerInterface.enableEnter(context,enable);
    }

    @Override
    public synchronized void enableTAB(Context context, boolean enable) {
        if(context==null){
            return;
        }
        scannerInterface.enableTAB(context,enable);
    }

    /**
     * Time values here and in setContinuousScanTimeOut and setScanOutTime are forwarded as raw
     * ints with no range check or unit conversion.
     */
    @Override
    public synchronized void setContinuousScanIntervalTime(Context context, int time) {
        if(context==null){
            return;
        }
        scannerInterface.setContinuousScanIntervalTime(context,time);
    }

    @Override
    public synchronized void setContinuousScanTimeOut(Context context, int time) {
        if(context==null){
            return;
        }
        scannerInterface.setContinuousScanTimeOut(context,time);
    }

    @Override
    public synchronized void setScanFailureBroadcast(Context context, boolean playSound) {
        if(context==null){
            return;
        }
        scannerInterface.setScanFailureBroadcast(context,playSound);
    }

    @Override
    public synchronized void setReleaseScan(Context context, boolean onceScan) {
        if(context==null){
            return;
        }
        scannerInterface.setReleaseScan(context,onceScan);
    }

    @Override
    public synchronized void enablePlaySuccessSound(Context context, boolean isSuccess) {
        if(context==null){
            return;
        }
        scannerInterface.enablePlaySuccessSound(context,isSuccess);
    }

    @Override
    public synchronized void enablePlayFailureSound(Context context, boolean isFailure) {
        if(context==null){
            return;
        }
        scannerInterface.enablePlayFailureSound(context,isFailure);
    }

    @Override
    public synchronized void enableVibrate(Context context, boolean enable) {
        if(context==null){
            return;
        }
        scannerInterface.enableVibrate(context,enable);
    }

    @Override
    public synchronized void setScanOutTime(Context context, int time) {
        if(context==null){
            return;
        }
        scannerInterface.setScanOutTime(context,time);
    }

    @Override
    public synchronized void setBarcodeEncodingFormat(Context context, int encodingFormat) {
        if(context==null){
            return;
        }
        scannerInterface.setBarcodeEncodingFormat(context,encodingFormat);
    }

    /**
     * Forwards to setContinuousScan; the interface name and the scanner method name differ here,
     * as they do for open, close and the keyboard-helper pair.
     */
    @Override
    public synchronized void enableContinuousScan(Context context, boolean enable) {
        if(context==null){
            return;
        }
        scannerInterface.setContinuousScan(context,enable);
    }

    /**
     * Passes the key and value pair straight to setParam_zebra without interpreting either number.
     */
    @Override
    public synchronized void setParam_zebra(Context context, int key, int value) {
        if(context==null){
            return;
        }
        scannerInterface.setParam_zebra(context,key,value);
    }
}
