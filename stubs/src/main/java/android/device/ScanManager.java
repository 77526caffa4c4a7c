/*
 * Stand-in for Urovo's platform scan manager (android.device, part of the device's firmware; not on Maven
 * Central): the app's handle on the device's scanner. It keeps the scanner's parameters by id (unset ints
 * read 0) and whether the scanner is open; scan() is what an open scanner senses, sent as the broadcast its
 * parameters name: the action of parameter 200000 with the text under the name of parameter 200002, plus the
 * symbology id, the bytes and their length.
 */
package android.device;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {
    private static final int ACTION = 200000;
    private static final int LABEL_TAG = 200002;

    private static ScanManager device;

    private final Map<Integer, Integer> ints = new HashMap<>();
    private final Map<Integer, String> strings = new HashMap<>();
    private boolean open;

    public ScanManager() {
        strings.put(ACTION, "android.intent.ACTION_DECODE_DATA");
        strings.put(LABEL_TAG, "barcode_string");
        device = this;
    }

    public int[] getParameterInts(int[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) values[i] = ints.containsKey(ids[i]) ? ints.get(ids[i]) : 0;
        return values;
    }

    public int setParameterInts(int[] ids, int[] values) {
        for (int i = 0; i < ids.length; i++) ints.put(ids[i], values[i]);
        return 0;
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) values[i] = strings.get(ids[i]);
        return values;
    }

    public boolean openScanner() {
        open = true;
        return true;
    }

    public boolean closeScanner() {
        open = false;
        return true;
    }

    /** Presents a label with its symbology id to the scanner. */
    public static void scan(Context context, String text, byte symbology) {
        if (device != null && device.open) {
            byte[] bytes = text == null ? new byte[0] : text.getBytes();
            context.sendBroadcast(new Intent(device.strings.get(ACTION))
                    .putExtra(device.strings.get(LABEL_TAG), text)
                    .putExtra("barcodeType", symbology)
                    .putExtra("barcode", bytes)
                    .putExtra("length", bytes.length));
        }
    }
}
