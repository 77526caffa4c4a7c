package com.dawn.decoderapijni;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the 2D soft-decode engine behind Dl2dSoftDecoder (with ServiceTools, its service
 * side). Settings are kept per code and attribute ("Enable" is "1" or "0"). showLabel puts a label
 * (its AIM id and bytes; no bytes: unreadable) in front of the engine; during a scan the
 * ScanningCallback gets event 1 with a buffer holding the AIM id, zero-terminated, in its first 128
 * bytes and the data after it (length = 128 + the data's length). Other events: 2 scan stopped,
 * 3 unreadable label, 4 timeout (setScanTimeout, on the main looper).
 */
public class SoftEngine {
    private static final SoftEngine INSTANCE = new SoftEngine();

    private final TreeMap<String, String> settings = new TreeMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            endScan(4, null, 0);
        }
    };
    private ScanningCallback callback;
    private boolean enabled = true;
    private boolean initialised;
    private boolean scanning;
    private int timeoutMs = 5000;
    private byte[] label;
    private String labelAimId;

    public static SoftEngine getInstance() {
        return INSTANCE;
    }

    /** Puts a label in front of the engine. */
    public static void showLabel(String aimId, byte[] data) {
        synchronized (INSTANCE) {
            INSTANCE.label = data;
            INSTANCE.labelAimId = aimId;
            INSTANCE.decodeLabelInView();
        }
    }

    private void decodeLabelInView() {
        if (!scanning || label == null) {
            return;
        }
        byte[] data = label;
        label = null;
        if (data.length == 0) {
            endScan(3, null, 0);
            return;
        }
        byte[] buffer = new byte[128 + data.length];
        byte[] aimId = labelAimId.getBytes();
        System.arraycopy(aimId, 0, buffer, 0, Math.min(aimId.length, 127));
        System.arraycopy(data, 0, buffer, 128, data.length);
        endScan(1, buffer, buffer.length);
    }

    private synchronized void endScan(int event, byte[] buffer, int length) {
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(timeout);
            if (callback != null) {
                callback.onScanningCallback(event, 0, buffer, length);
            }
        }
    }

    synchronized boolean init() {
        initialised = true;
        return true;
    }

    synchronized void deInit() {
        endScan(2, null, 0);
        initialised = false;
        label = null;
    }

    synchronized boolean startScan() {
        if (!initialised || !enabled || scanning) {
            return false;
        }
        scanning = true;
        handler.postDelayed(timeout, timeoutMs);
        decodeLabelInView();
        return true;
    }

    synchronized void stopScan() {
        endScan(2, null, 0);
    }

    synchronized boolean isEnabled(String codeId) {
        return !"0".equals(ScanGet(codeId, "Enable"));
    }

    synchronized Map<String, String> attributes(String codeId) {
        return settings.subMap(codeId + ".", codeId + "/");
    }

    public synchronized String ScanGet(String id, String param1) {
        String value = settings.get(id + "." + param1);
        return value == null ? "" : value;
    }

    /** 0 when stored; -1 for a missing code, attribute or value. */
    public synchronized int ScanSet(String id, String param1, String param2) {
        if (id == null || param1 == null || param2 == null) {
            return -1;
        }
        settings.put(id + "." + param1, param2);
        return 0;
    }

    public String getDecodeVersion() {
        return "SoftEngine 3.2.0";
    }

    public synchronized void setScanningCallback(ScanningCallback callback) {
        this.callback = callback;
    }

    /** Enables scanning (scanEnable). */
    public synchronized boolean Open() {
        enabled = true;
        return true;
    }

    /** Disables scanning (scanDisable): a running scan stops. */
    public synchronized boolean Close() {
        endScan(2, null, 0);
        enabled = false;
        return true;
    }

    public synchronized void setFocusDecodeCalibration() {
        settings.put("FocusDecode.Calibrated", "1");
    }

    public synchronized void setFocusDecodeEnable(int enable) {
        settings.put("FocusDecode.Enable", String.valueOf(enable));
    }

    public synchronized void setScanTimeout(int ms) {
        timeoutMs = ms;
    }

    public interface ScanningCallback {
        int onScanningCallback(int nCode, int param1, byte[] buffer, int length);
    }
}
