package com.obvito.training;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import ru.norrezo.mobileclient.androidscanningmanager.Bootstrap;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;
import ru.norrezo.mobileclient.androidscanningmanager.ShadowScannerNative;
import ru.norrezo.mobileclient.androidscanningmanager.VendorDevices;

/**
 * The example: plays the Qt app's C++ side for MyActivity. Android launches the activity, then the
 * calls the C++ side makes on it are made and every result and NativeFunctions call is printed.
 * Run: mvn -q test -Dtest=QtHostExample -Dscan="your text"
 * With -Dtype=<a Bootstrap type, or RFID> it plays the C++ side of the scanner manager instead: that vendor's
 * manager, activateScanner(), setSettings(-Dsettings=dir) if given, then one scan of -Dscan with the vendor's
 * -Dsymbology delivered as the vendor's device delivers it; every ScannerNative call is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class QtHostExample {
    @Test
    public void run() {
        String scan = System.getProperty("scan", "4600000000003");
        ShadowNativeFunctions.calls.clear();
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        print("launched MyActivity");
        String type = System.getProperty("type");
        if (type != null) {
            runScanner(activity, type, scan);
            return;
        }

        activity.registerBroadcastReceiver();
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(RegisterReceiverRunnable.ACTION_SCANNER)
                .putExtra(RegisterReceiverRunnable.EXTRA_SCAN_DATA, scan));
        idle();
        print("registerBroadcastReceiver, screen off, scan \"" + scan + "\"");

        print("CheckMC28() = " + activity.CheckMC28());
        print("GetMAC() = \"" + activity.GetMAC() + "\"");
        print("callExternalCamera() = " + activity.callExternalCamera());
    }

    private static void runScanner(MyActivity activity, String type, String scan) {
        // The handheld's camera, which the ChainWay device's scan engine opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Bootstrap bootstrap = new Bootstrap(activity);
        ScannerManager manager = type.equals(VendorDevices.RFID)
                ? bootstrap.getRFIDScannerManager(type) : bootstrap.getScannerManager(type);
        idle();
        print("new Bootstrap(activity).get" + (type.equals(VendorDevices.RFID) ? "RFID" : "") + "ScannerManager(\"" + type
                + "\") = " + (manager == null ? null : manager.getClass().getSimpleName()));
        if (manager == null) return;
        Scanner scanner = manager.getDefaultScanner();
        scanner.activateScanner();
        idle();
        print("getDefaultScanner() = \"" + scanner.getName() + "\", activateScanner()");
        String settings = System.getProperty("settings");
        if (settings != null) {
            new File(settings).mkdirs();
            scanner.setSettings(settings);
            idle();
            print("setSettings(\"" + settings + "\")");
        }
        String symbology = System.getProperty("symbology");
        VendorDevices.scan(activity.getApplicationContext(), type, symbology, scan);
        print("the device scans \"" + scan + "\" (" + symbology + ")");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String step) {
        System.out.println(step);
        for (String call : ShadowNativeFunctions.calls) System.out.println("  native " + call);
        ShadowNativeFunctions.calls.clear();
        for (String call : ShadowScannerNative.calls) System.out.println("  native ScannerNative." + call);
        ShadowScannerNative.calls.clear();
    }
}
