/*
 * Creates the scanner manager that matches a vendor key string and answers device capability
 * questions. getScannerManager maps each key constant to one manager class and builds a new
 * instance bound to the stored Context on every call. getRFIDScannerManager always builds an
 * RFIDManager. hasCamera and isEMDKSupport probe the device features and the class path.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import ru.norrezo.mobileclient.androidscanningmanager.atol.AtolScannerManager;
import ru.norrezo.mobileclient.androidscanningmanager.chainway.ChainWayManager;
import ru.norrezo.mobileclient.androidscanningmanager.cipherlab.CipherLabManager;
import ru.norrezo.mobileclient.androidscanningmanager.datawedge.DataWedgeManager;
import ru.norrezo.mobileclient.androidscanningmanager.generalscan.GeneralScanManager;
import ru.norrezo.mobileclient.androidscanningmanager.honeywell.HoneywellManager;
import ru.norrezo.mobileclient.androidscanningmanager.idata.IDataManager;
import ru.norrezo.mobileclient.androidscanningmanager.m3.M3Manager;
import ru.norrezo.mobileclient.androidscanningmanager.motorolla.MotorollaManager;
import ru.norrezo.mobileclient.androidscanningmanager.newland.NewlandManager;
import ru.norrezo.mobileclient.androidscanningmanager.pointmobile.PointMobileManager;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.ProGloveManager;
import ru.norrezo.mobileclient.androidscanningmanager.rfid.RFIDManager;
import ru.norrezo.mobileclient.androidscanningmanager.urovo.UrovoManager;

public class Bootstrap {
    /**
     * Keys accepted by getScannerManager; matching is exact, case-sensitive String equality, so
     * callers must pass these constants.
     */
    public static final String HONEYWELL_SCANNER = "HONEYWELL_SCANNER";
    public static final String EMDK_SCANNER = "EMDK_SCANNER";
    public static final String UROVO_SCANNER = "UROVO_SCANNER";
    public static final String POINT_MOBILE_SCANNER = "POINT_MOBILE_SCANNER";
    public static final String NEWLAND_SCANNER = "NEWLAND_SCANNER";
    public static final String GENERALSCAN_SCANNER = "GENERALSCAN_SCANNER";
    public static final String CIPHERLAB_SCANNER = "CIPHERLAB_SCANNER";
    public static final String M3_SCANNER = "M3_SCANNER";
    public static final String IDATA_SCANNER = "IDATA_SCANNER";
    public static final String DATAWEDGE_SCANNER = "DATAWEDGE_SCANNER";
    public static final String ATOL = "ATOL";
    public static final String PROGLOVE_SCANNER = "PROGLOVE_SCANNER";
    public static final String CHAINWAY_SCANNER = "CHAINWAY_SCANNER";

    /**
     * Kept for the lifetime of this object and handed to every manager it creates.
     */
    private Context context;

    /**
     * The Context is not checked for null; a null one fails on the first method that uses it.
     */
    public Bootstrap(Context context){
        this.context = context;
    }

    public ScannerManager getScannerManager(String type){
        ScannerManager manager = null;
        context.getPackageManager();
        // A null type makes the String switch throw NullPointerException. An unknown key matches
        // no case and the method returns null, so callers must check the result. EMDK_SCANNER maps
        // to MotorollaManager.
        switch (type){
            case HONEYWELL_SCANNER:
                manager = new HoneywellManager(context);
                break;
            case EMDK_SCANNER:
                manager = new MotorollaManager(context);
                break;
            case UROVO_SCANNER:
                manager = new UrovoManager(context);
                break;
            case POINT_MOBILE_SCANNER:
                manager = new PointMobileManager(context);
                break;
            case NEWLAND_SCANNER:
                manager = new NewlandManager(context);
                break;
            case GENERALSCAN_SCANNER:
                manager = new GeneralScanManager(context);
                break;
            case CIPHERLAB_SCANNER:
                manager = new CipherLabManager(context);
                break;
            case M3_SCANNER:
                manager = new M3Manager(context);
                break;
            case IDATA_SCANNER:
                manager = new IDataManager(context);
                break;
            case DATAWEDGE_SCANNER:
                manager = new DataWedgeManager(context);
                break;
            case ATOL:
                manager = new AtolScannerManager(context);
                break;
            case PROGLOVE_SCANNER:
                manager = new ProGloveManager(context);
                break;
            case CHAINWAY_SCANNER:
                manager = new ChainWayManager(context);
                break;
        }

        return manager;
    }

    public boolean hasCamera(){
        PackageManager packageManager = context.getPackageManager();
        // The any-camera feature is reported when the device has at least one camera, whichever
        // way it faces.
        return packageManager.hasSystemFeature("android.hardware.camera.any");
    }


    public ScannerManager getRFIDScannerManager(String type){
        ScannerManager manager = new RFIDManager(context);
        context.getPackageManager();

        return manager;
    }

    public boolean isEMDKSupport() {
        boolean result = false;
        try {
            // Only checks that the EMDK class can be loaded; a missing class prints a stack trace
            // and yields false. forName also runs the class's static initializer, and errors other
            // than ClassNotFoundException propagate.
            Class.forName( "com.symbol.emdk.EMDKResults" );
            result = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
