package ru.norrezo.mobileclient.androidscanningmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;

/**
 * Delivers one scan the way each vendor's device delivers it (its broadcast, or its SDK stand-in), then runs the
 * main looper. The symbology is the vendor's own: a name, a code id letter or a number, as its device gives it.
 * A null data is a read that gave no text (a failed read where the device reports one).
 */
public final class VendorDevices {
    /**
     * Not a Bootstrap scanner type: it selects the NFC tag broadcast instead.
     */
    public static final String RFID = "RFID";

    private VendorDevices() {
    }

    /**
     * Bad symbology input throws: an unknown EMDK name, a non-numeric Newland, Chainway or Urovo
     * value, and an empty or null iData value. For example, NEWLAND with "3" and null data sends
     * SCAN_STATE "fail" and SCAN_BARCODE_TYPE 3.
     */
    public static void scan(Context context, String type, String symbology, String data) {
        switch (type) {
            case Bootstrap.ATOL:
                send(context, new Intent("com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST")
                        .putExtra("EXTRA_BARCODE_DECODING_DATA", data)
                        .putExtra("EXTRA_BARCODE_DECODING_SYMBOLE", symbology));
                break;
            case Bootstrap.CIPHERLAB_SCANNER:
                com.cipherlab.barcode.ReaderManager.scan(data, symbology);
                break;
            case Bootstrap.DATAWEDGE_SCANNER:
                send(context, new Intent("ru.norrezo.dw")
                        .putExtra("com.symbol.datawedge.data_string", data)
                        .putExtra("com.symbol.datawedge.label_type", symbology)
                        .putExtra("com.symbol.datawedge.source", "scanner"));
                break;
            case Bootstrap.EMDK_SCANNER:
                BarcodeManager.scan(ScanDataCollection.LabelType.valueOf(symbology), data);
                break;
            case Bootstrap.GENERALSCAN_SCANNER:
                // GeneralScan carries no symbology, so that argument is ignored.
                send(context, new Intent("ru.norrezo.generalscan").putExtra("barcode", data));
                break;
            case Bootstrap.HONEYWELL_SCANNER:
                send(context, new Intent("com.honeywell.sample.action.BARCODE_DATA")
                        .putExtra("data", data).putExtra("codeId", symbology));
                break;
            case Bootstrap.IDATA_SCANNER:
                com.example.iscandemo.iScanInterface.scan(data, symbology.charAt(0));
                break;
            case Bootstrap.M3_SCANNER:
                com.m3.sdk.scannerlib.Barcode.scan(data, symbology);
                break;
            case Bootstrap.NEWLAND_SCANNER:
                send(context, new Intent("nlscan.action.SCANNER_RESULT")
                        .putExtra("SCAN_BARCODE1", data)
                        .putExtra("SCAN_STATE", data != null ? "ok" : "fail")
                        .putExtra("SCAN_BARCODE_TYPE", Integer.parseInt(symbology)));
                break;
            case Bootstrap.POINT_MOBILE_SCANNER:
                device.sdk.ScanManager.scan(context, data, symbology);
                break;
            case Bootstrap.PROGLOVE_SCANNER:
                send(context, new Intent("com.proglove.api.BARCODE")
                        .putExtra("com.proglove.api.extra.BARCODE_DATA", data)
                        .putExtra("com.proglove.api.extra.BARCODE_SYMBOLOGY", symbology));
                break;
            case Bootstrap.CHAINWAY_SCANNER:
                com.zebra.adc.decoder.BarCodeReader.showLabel(Integer.parseInt(symbology),
                        data != null ? data.getBytes() : new byte[0]);
                break;
            case Bootstrap.UROVO_SCANNER:
                android.device.ScanManager.scan(context, data, Byte.parseByte(symbology));
                break;
            case RFID:
                send(context, new Intent("ru.norrezo.rfidmc2.broadcast.NFCReader").putExtra("tag", data));
                break;
            default:
                throw new IllegalArgumentException("no device for " + type);
        }
        // Needed for the SDK hooks, which broadcast without running the looper. After send() it
        // runs again and only does work if receivers posted more.
        idle();
    }

    public static void send(Context context, Intent intent) {
        // Under Robolectric the broadcast is only queued on the main looper; the idle below
        // delivers it.
        context.sendBroadcast(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
