/*
 * Adapts Zebra EMDK barcode devices to the ScannerManager interface. The constructor only asks
 * EMDK for a manager, and the result arrives later through the onOpened callback. That callback
 * obtains the BarcodeManager and loads one MotorollaScanner per defined device. Only after loading
 * does isOpened become true, so scanner lookups need to wait for it. Constructor and callback
 * failures are stored through setError for hasError and getError, and onClosed releases the
 * barcode feature and marks the manager closed.
 */
package ru.norrezo.mobileclient.androidscanningmanager.motorolla;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScannerInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class MotorollaManager implements ScannerManager, EMDKManager.EMDKListener {

    private EMDKManager manager;
    private BarcodeManager barcodeManager;
    private Context context;
    /**
     * Status of the getEMDKManager request; success here means only that the request was accepted,
     * not that the manager is open.
     */
    private EMDKResults result;

    private boolean hasError = false;
    private String error = "";

    private boolean isOpen = false;
    private ArrayList<Scanner> scanners = new ArrayList<>();
    /**
     * Position in scanners of the preferred device, chosen in loadScanners; -1 means no
     * preference, and getDefaultScanner falls back to 0.
     */
    private int scannerIndex = -1;

    public MotorollaManager(Context cnt){
        this.context = cnt;

        try {
            ScannerNative.LogReceived("Получение менеджера EMDK");
            result = EMDKManager.getEMDKManager(this.context, this);
            // A failed request stores a status message and code, and no onOpened callback is
            // expected after it.
            if (result.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                System.out.println("ERR");
                hasError = true;
                error = result.getStatusString() + ". Code: " + result.statusCode;
            }
        } catch (Exception ex) {
            setError(ex);
            ex.printStackTrace();
        }
    }

//region Implements

    @Override
    public Scanner getDefaultScanner() {
        // Requires at least one loaded scanner: with an empty list, get(0) throws
        // IndexOutOfBoundsException, for example before onOpened has run.
        return scanners.get(scannerIndex != -1 ? scannerIndex : 0);
    }

    @Override
    public Display getDisplay() {
        return null;
    }

    @Override
    public int getScannersCount() {
        int scannersCount = -1;
        if(scanners != null) scannersCount = scanners.size();
        return scannersCount;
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

    @Override
    public Scanner getScannerByName(String name) {
        // The loop keeps scanning after a match, so with duplicate names the last one wins; no
        // match returns null.
        Scanner scanner = null;
        try {
            int index = 0;
            for (Scanner scann : scanners){
                if (scann.getName().equals(name)){
                    scanner = scanners.get(index);
                }
                index++;
            }
        }
        catch (Exception ex){
            // Reached only when the loop itself throws, for example if a scanner's getName returns
            // null.
            ScannerNative.ErrorReceived("Сканнер с таким именем не найден");
            ex.printStackTrace();
        }

        return scanner;
    }

    @Override
    public Scanner getScannerByIndex(int deviceIndex) {
        Scanner scanner = null;
        // Only emptiness is checked; an index outside 0..size-1 on a non-empty list throws
        // IndexOutOfBoundsException to the caller.
        if (scanners.size() != 0) {
            scanner = scanners.get(deviceIndex);
        }
        else {
            ScannerNative.ErrorReceived("Нет загруженных сканеров");
        }
        return scanner;
    }

//endregion

//region EMDK

    @Override
    public void onOpened(EMDKManager emdkManager) {
        ScannerNative.LogReceived("EMDK менеджер получен");
        try {
            this.manager = emdkManager;

            ScannerNative.LogReceived("Создание EMDK менеджера BarcodeManager");

            // Getting the barcode feature here is what loadScanners depends on; without it the
            // manager stays not open.
            this.barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

            if (barcodeManager == null) {
                ScannerNative.ErrorReceived("EMDK onOpened(EMDKManager emdkManager) ERROR: getInstance for EMDKManager.FEATURE_TYPE.BARCODE FAILED");
                // Returns with isOpen still false and without setError, so hasError does not
                // report this case.
                return;
            }

            loadScanners();
            isOpen = true;
        }
        catch (Exception e) {
            setError(e);
            ScannerNative.ErrorReceived(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed() {
        ScannerNative.LogReceived("Завершение работы EMDK менеджера");
        // Release runs only if onOpened got both objects; isOpen is cleared in either case.
        if(manager != null && barcodeManager != null) {
            try {
                manager.release(EMDKManager.FEATURE_TYPE.BARCODE);
                barcodeManager = null;
            }
            catch (Throwable e) {
                setError(e);
                ScannerNative.ErrorReceived("Ошибка на завершении работы EMDK менеджера " + e.getMessage());
            }
        }
        isOpen = false;
    }

//endregion

    private void loadScanners() {
        ScannerNative.LogReceived("*** Начинается загрузка сканеров ***");
        // Devices of UNDEFINED type are skipped and take no index, so scannerIndex always points
        // into scanners. Preference: the first LASER device is picked, but any device whose
        // friendly name contains "2D Barcode Imager" overrides it, the last such one winning. For
        // [LASER, "2D Barcode Imager"] the index ends at 1. For ["2D Barcode Imager", LASER] it
        // ends at 0, since the laser check needs -1.
        List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();

        for(ScannerInfo deviceInfo: deviceList) {
            if(deviceInfo.getDeviceType() != ScannerInfo.DeviceType.UNDEFINED) {
                if ((scannerIndex == -1) && (deviceInfo.getDeviceType() == ScannerInfo.DeviceType.LASER ))
                    scannerIndex = scanners.size();

                if (deviceInfo.getFriendlyName().contains("2D Barcode Imager"))
                    scannerIndex = scanners.size();

                ScannerNative.LogReceived("В список сканеров добавлен сканер " + deviceInfo.getFriendlyName());
                scanners.add(new MotorollaScanner(barcodeManager.getDevice(deviceInfo), deviceInfo.getFriendlyName()));
            }
        }

        ScannerNative.LogReceived("*** Конец загрузки сканеров ***");
    }

    /**
     * Keeps the exception message plus its full stack trace in error, overwriting any earlier
     * error text.
     */
    private void setError(Throwable e){
        this.hasError = true;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        this.error = "Error " + e.getMessage() + ". Stack: " + sw.toString();
    }


}
