/*
 * Stand-in for the EMDK's barcode feature (com.symbol.emdk.barcode, not on Maven Central): the device's
 * scanners, a camera scanner and a 2D imager, each kept as one Scanner. scan() is what the device senses: a
 * label in front of it when the trigger is pressed; the scanner that is reading decodes it (see Scanner).
 */
package com.symbol.emdk.barcode;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarcodeManager {
    private static BarcodeManager device;

    private final Map<ScannerInfo, Scanner> scanners = new LinkedHashMap<>();

    public BarcodeManager() {
        for (ScannerInfo info : Arrays.asList(
                new ScannerInfo("Camera Scanner", "CAMERA", ScannerInfo.DeviceType.CAMERA, false),
                new ScannerInfo("2D Barcode Imager", "IMAGER-2D", ScannerInfo.DeviceType.IMAGER, true)))
            scanners.put(info, new Scanner(info));
        device = this;
    }

    /** Presents a label to the device's scanners, as pointing the device at it and pressing the trigger. */
    public static void scan(ScanDataCollection.LabelType labelType, String data) {
        if (device != null)
            for (Scanner scanner : device.scanners.values()) scanner.sense(labelType, data);
    }

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return Arrays.asList(scanners.keySet().toArray(new ScannerInfo[0]));
    }

    public Scanner getDevice(ScannerInfo info) {
        return scanners.get(info);
    }

    public void release() {
        for (Scanner scanner : scanners.values()) scanner.disable();
    }
}
