package com.idata.scanner.decoder;

import android.content.Context;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iData scan engine behind Idata2DDecoder, under the vendor's own (obfuscated)
 * names, as Idata2DDecoder calls them: b() opens, c() starts a scan, d() stops it, a() closes; g
 * holds the engine's properties. showLabel puts a label in front of the open engine; while a scan
 * runs it goes to the Handler given at construction as message 4080: arg1 the length (0 for an
 * unreadable, empty label), arg2 the symbology, obj the engine's 256-byte buffer.
 */
public class b {
    private static b current;

    private final Handler handler;
    private boolean scanning;
    private byte[] label;
    private int labelSymbology;

    public b(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Puts a label (its symbology and bytes) in front of the open engine. */
    public static void showLabel(int symbology, byte[] data) {
        b engine;
        synchronized (b.class) {
            engine = current;
        }
        if (engine != null) {
            engine.see(symbology, data);
        }
    }

    private synchronized void see(int symbology, byte[] data) {
        label = data;
        labelSymbology = symbology;
        decodeLabelInView();
    }

    private void decodeLabelInView() {
        if (scanning && label != null) {
            scanning = false;
            byte[] buffer = Arrays.copyOf(label, Math.max(256, label.length));
            handler.obtainMessage(4080, label.length, labelSymbology, buffer).sendToTarget();
            label = null;
        }
    }

    public boolean b() {
        synchronized (b.class) {
            current = this;
        }
        return true;
    }

    public synchronized boolean c() {
        synchronized (b.class) {
            if (current != this) {
                return false;
            }
        }
        scanning = true;
        decodeLabelInView();
        return true;
    }

    public synchronized void d() {
        scanning = false;
    }

    public synchronized void a() {
        scanning = false;
        label = null;
        synchronized (b.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** The open engine's properties; setting one needs an open engine (else -1). */
    public static class g {
        private static final Map<Integer, Integer> properties = new HashMap<Integer, Integer>();

        /** The property's value, or the given default when it was never set. */
        public static int getProperty(int id, int defaultValue) {
            synchronized (b.class) {
                Integer value = properties.get(id);
                return value == null ? defaultValue : value;
            }
        }

        public static int setProperty(int id, int value) {
            synchronized (b.class) {
                if (current == null) {
                    return -1;
                }
                properties.put(id, value);
                return 0;
            }
        }
    }
}
