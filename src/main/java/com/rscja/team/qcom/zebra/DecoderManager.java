package com.rscja.team.qcom.zebra;

import android.os.Build;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.qcom.barcode.ScannerHardwareInfo;
import com.rscja.team.qcom.barcode.mobydata.MobyDataDecoder;

/**
 * Picks the decoder of the scan engine that ScannerHardwareInfo detects.
 */
public class DecoderManager {
    private static final DecoderManager INSTANCE = new DecoderManager();

    private DecoderManager() {
    }

    public static DecoderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Zebra engines: ZebraSoftDecoder (the Android 11 build, loading only the Camera2 reader) above
     * SDK 29, Zebra2DDecoder below, and for the SE4850, whose libraries only Zebra2DDecoder loads.
     * Coasia, Newland and CW engines have no decoder of their own in the SDK: they get the AIM-id
     * soft decoder, Dl2dSoftDecoder, the one decoder not tied to a vendor. Unknown engines: null.
     */
    public BarcodeDecoder getBarcodeDecoder() {
        String vendor = ScannerHardwareInfo.getScannerVendor();
        if (ScannerHardwareInfo.VENDOR_ZEBRA.equals(vendor)) {
            if (Build.VERSION.SDK_INT > 29
                    && !ScannerHardwareInfo.MODEL_SE4850.equals(ScannerHardwareInfo.getScannerType())) {
                return ZebraSoftDecoder.getInstance();
            }
            return Zebra2DDecoder.getInstance();
        } else if (ScannerHardwareInfo.VENDOR_HONYWELL.equals(vendor)) {
            return Honeywell2DDecoder.getInstance();
        } else if (ScannerHardwareInfo.VENDOR_IDATA.equals(vendor)) {
            return Idata2DDecoder.getInstance();
        } else if (ScannerHardwareInfo.VENDOR_MOBYDATA.equals(vendor)) {
            return MobyDataDecoder.getInstance();
        } else if (ScannerHardwareInfo.VENDOR_COASIA.equals(vendor)
                || ScannerHardwareInfo.VENDOR_NEWLAND.equals(vendor)
                || ScannerHardwareInfo.VENDOR_CW.equals(vendor)) {
            return Dl2dSoftDecoder.getInstance();
        }
        return null;
    }
}
