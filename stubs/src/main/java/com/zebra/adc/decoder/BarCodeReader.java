/*
 * No scan engine or camera is touched here: decodes, pictures and video frames come only from
 * labels passed to showLabel. The numbered parameters are only stored, and of them only 136, 138
 * and 905 change what this stub does, so no other setting alters decoding the way it would on a
 * real engine.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Zebra scan engine's reader library (behind Zebra2DDecoder and ZebraSoftDecoder).
 * One reader per camera, one open at a time. showLabel puts a label in front of the open reader: it
 * is decoded while a decode runs (startDecode) or hands-free (parameter 138 not 0), and reported to
 * the DecodeCallback on the looper of the thread that opened the reader, or on a thread of its own
 * after setBackgroundThreadCallback(true). Lengths: the data's, 0 timeout (parameter 136, in
 * 100 ms), -1 stopped, -2 an unreadable (empty) label. Frames are grey, one byte a pixel, drawn
 * from the label in view.
 */
public class BarCodeReader {
    private static volatile boolean backgroundThreadCallback;
    private static BarCodeReader current;

    private final Handler handler;
    private final Map<Integer, String> params = new HashMap<Integer, String>();
    private Parameters parameters = new Parameters("picture-size=752x480;preview-size=752x480");
    private DecodeCallback decodeCallback;
    private VideoCallback videoCallback;
    private boolean decoding;
    private boolean released;
    private boolean previewing;
    private Surface surface;
    private byte[] label;
    private int labelSymbology;
    private byte[] lastDecImage;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            synchronized (BarCodeReader.this) {
                decoding = false;
                deliverDecode(0, 0, new byte[0]);
            }
        }
    };

    private BarCodeReader() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static int getNumberOfReaders() {
        return Camera.getNumberOfCameras();
    }

    public static synchronized BarCodeReader open(int readerId, Context context) {
        if (readerId < 0 || readerId >= getNumberOfReaders()) {
            throw new RuntimeException("no reader " + readerId);
        }
        if (current != null) {
            throw new RuntimeException("reader in use");
        }
        current = new BarCodeReader();
        return current;
    }

    public static BarCodeReader open(Context context) {
        return open(0, context);
    }

    public static BarCodeReader open() {
        return open(0, null);
    }

    public static void setBackgroundThreadCallback(boolean background) {
        backgroundThreadCallback = background;
    }

    /** Puts a label (its symbology and bytes; no bytes: unreadable) in front of the open reader. */
    public static void showLabel(int symbology, byte[] data) {
        BarCodeReader reader;
        synchronized (BarCodeReader.class) {
            reader = current;
        }
        if (reader != null) {
            reader.see(symbology, data);
        }
    }

    private synchronized void see(int symbology, byte[] data) {
        label = data;
        labelSymbology = symbology;
        decodeLabelInView();
    }

    private void decodeLabelInView() {
        if (label == null || !(decoding || getNumParameter(138) != 0)) {
            return;
        }
        byte[] data = label;
        label = null;
        decoding = false;
        handler.removeCallbacks(timeout);
        if (data.length == 0) {
            deliverDecode(labelSymbology, -2, data);
            return;
        }
        lastDecImage = getNumParameter(905) == 1 ? frame(size("picture-size"), data) : null;
        deliverDecode(labelSymbology, data.length, data);
    }

    private void deliverDecode(final int symbology, final int length, final byte[] data) {
        final DecodeCallback callback = decodeCallback;
        if (callback != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onDecodeComplete(symbology, length, data, BarCodeReader.this);
                }
            });
        }
    }

    private void deliver(Runnable event) {
        if (backgroundThreadCallback) {
            new Thread(event).start();
        } else {
            handler.post(event);
        }
    }

    private int[] size(String key) {
        String[] wh = parameters.get(key).split("x");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    private static byte[] frame(int[] size, byte[] seen) {
        byte[] frame = new byte[size[0] * size[1]];
        for (int i = 0; seen != null && seen.length > 0 && i < frame.length; i++) {
            frame[i] = seen[i % seen.length];
        }
        return frame;
    }

    /** A copy of the reader's parameters: a change to it takes effect through setParameters. */
    public Parameters getParameters() {
        return new Parameters(parameters.flatten());
    }

    public void setParameters(Parameters changed) {
        parameters = new Parameters(changed.flatten());
    }

    public Parameters getParametersFromString(String flattened) {
        return new Parameters(flattened);
    }

    public synchronized void release() {
        released = true;
        decoding = false;
        previewing = false;
        handler.removeCallbacksAndMessages(null);
        synchronized (BarCodeReader.class) {
            current = null;
        }
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public synchronized int setParameter(int paramNum, int paramVal) {
        return setParameter(paramNum, String.valueOf(paramVal));
    }

    public synchronized int setParameter(int paramNum, String paramVal) {
        if (released) {
            return -1;
        }
        params.put(paramNum, paramVal);
        return 0;
    }

    public synchronized int getNumParameter(int paramNum) {
        String value = params.get(paramNum);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized String getStrParameter(int paramNum) {
        String value = params.get(paramNum);
        return value == null ? "" : value;
    }

    /** Property 1: the engine's model. */
    public String getStrProperty(int propNum) {
        // This gives a fixed model name whatever engine is attached, unlike the real library,
        // which asks the engine itself.
        return propNum == 1 ? "SE4710" : "";
    }

    /** 0 once the firmware file is read; -1 when there is none to read. */
    public int FWUpdate(String path, boolean retainParameters, boolean fastUpdate) {
        // Only the file's length is checked; no firmware is written to any engine, so a non-empty
        // file always gives 0.
        return new File(path).length() > 0 ? 0 : -1;
    }

    public synchronized int startDecode() {
        if (released || decoding) {
            return -1;
        }
        decoding = true;
        int timeoutTenths = getNumParameter(136);
        handler.postDelayed(timeout, 100L * (timeoutTenths > 0 ? timeoutTenths : 99));
        decodeLabelInView();
        return 0;
    }

    public synchronized void stopDecode() {
        if (decoding) {
            decoding = false;
            handler.removeCallbacks(timeout);
            deliverDecode(0, -1, new byte[0]);
        }
    }

    /** Mode 7: decodes every label shown, without startDecode, until parameter 138 is set to 0. */
    public synchronized int startHandsFreeDecode(int mode) {
        int result = setParameter(138, mode);
        decodeLabelInView();
        return result;
    }

    public synchronized void takePicture(final PictureCallback callback) {
        final int[] size = size("picture-size");
        final byte[] picture = frame(size, label);
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onPictureTaken(ImageFormat.Y8, size[0], size[1], picture, BarCodeReader.this);
            }
        });
    }

    /** Sends a preview-size frame every 100 ms until stopPreview or release. */
    public synchronized void startVideoCapture(VideoCallback callback) {
        videoCallback = callback;
        previewing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BarCodeReader.this) {
                    if (!previewing || videoCallback == null) {
                        return;
                    }
                    int[] size = size("preview-size");
                    videoCallback.onVideoFrame(ImageFormat.Y8, size[0], size[1], frame(size, label), BarCodeReader.this);
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * The surface is only stored and nothing is ever drawn on it, whereas the real reader shows
     * its preview on that surface.
     */
    public synchronized void setPreviewDisplay2(Surface surface) {
        this.surface = surface;
    }

    public synchronized void startPreview() {
        previewing = true;
    }

    public synchronized void stopPreview() {
        previewing = false;
        videoCallback = null;
    }

    /** The image of the last decode, kept while parameter 905 is 1; null otherwise. */
    public synchronized byte[] getLastDecImage() {
        return lastDecImage;
    }

    public static class Parameters {
        private final Map<String, String> values = new HashMap<String, String>();

        Parameters(String flattened) {
            for (String pair : flattened.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }

        public void setPictureSize(int width, int height) {
            values.put("picture-size", width + "x" + height);
        }

        String flatten() {
            StringBuilder flattened = new StringBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                flattened.append(value.getKey()).append('=').append(value.getValue()).append(';');
            }
            return flattened.toString();
        }
    }

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }
}
