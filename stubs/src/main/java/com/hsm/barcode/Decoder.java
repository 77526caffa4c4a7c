/*
 * Keeps one connected decoder in a static field, so connectDecoderLibrary must run before the
 * calls that check it, and a label shown while none is connected is dropped. showLabel stores the
 * label on that decoder under its lock and wakes waitForDecode, which rechecks the listener and
 * its deadline after waiting at most 10 ms each time. A label shown before the wait stays pending
 * and the next wait takes it at once, while disconnecting discards it. Each decode records the
 * bytes and code id that the barcode getters return, and fills the 307,200-byte image by repeating
 * the label's bytes, so a 3-byte label repeats 102,400 times. Symbology settings are stored as
 * copies per symID and read back over the defaults.
 */
package com.hsm.barcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Honeywell (hsm) decode library behind Honeywell2DDecoder. showLabel puts a label
 * (its code id and bytes; no bytes: unreadable) in front of the connected engine; waitForDecode
 * returns once it sees one, and throws DecoderException 5 at its timeout, 11 as soon as the listener
 * says stop, 6 for an unreadable label. The imager is 640 x 480 grey; the last image is drawn from
 * the last label decoded. Settings need a connected library (else DecoderException 1).
 */
public class Decoder {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final int MIN_LENGTH = 1;
    private static final int MAX_LENGTH = 80;
    private static Decoder connected;

    private DecoderListener listener;
    private byte[] label;
    private byte labelCodeId;
    private byte[] barcode = new byte[0];
    private byte codeId;
    private byte[] lastImage;
    private int decodeWindowMode;
    private int lightsMode;
    private int showDecodeWindow;
    private int decodeAttemptLimit;
    private final Map<Integer, Integer> decodeParameters = new HashMap<Integer, Integer>();
    private final Map<Integer, SymbologyConfig> symbologies = new HashMap<Integer, SymbologyConfig>();

    /** Puts a label in front of the connected engine. */
    public static void showLabel(byte codeId, byte[] data) {
        Decoder decoder;
        synchronized (Decoder.class) {
            decoder = connected;
        }
        if (decoder != null) {
            synchronized (decoder) {
                decoder.label = data;
                decoder.labelCodeId = codeId;
                decoder.notifyAll();
            }
        }
    }

    public void connectDecoderLibrary() {
        synchronized (Decoder.class) {
            connected = this;
        }
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        checkConnected();
        synchronized (Decoder.class) {
            connected = null;
        }
        synchronized (this) {
            label = null;
        }
    }

    private void checkConnected() throws DecoderException {
        synchronized (Decoder.class) {
            if (connected != this) {
                throw new DecoderException(1, "decoder library not connected");
            }
        }
    }

    public void setDecoderListeners(DecoderListener listener) {
        this.listener = listener;
    }

    public synchronized void waitForDecode(int timeoutMs) throws DecoderException {
        checkConnected();
        long end = System.currentTimeMillis() + timeoutMs;
        while (label == null) {
            if (listener != null && !listener.onKeepGoingCallback()) {
                throw new DecoderException(11, "decode cancelled");
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new DecoderException(5, "decode timeout");
            }
            try {
                wait(Math.min(left, 10));
            } catch (InterruptedException e) {
                throw new DecoderException(11, "decode interrupted");
            }
        }
        byte[] seen = label;
        label = null;
        if (seen.length == 0) {
            throw new DecoderException(6, "no image");
        }
        barcode = seen;
        codeId = labelCodeId;
        lastImage = new byte[WIDTH * HEIGHT];
        for (int i = 0; i < lastImage.length; i++) {
            lastImage[i] = seen[i % seen.length];
        }
    }

    public synchronized byte[] getBarcodeByteData() {
        return barcode;
    }

    public synchronized int getBarcodeLength() {
        return barcode.length;
    }

    public synchronized byte getBarcodeCodeID() {
        return codeId;
    }

    public String getDecoderRevision() throws DecoderException {
        checkConnected();
        return "Decoder Revision: 6.1.0\n";
    }

    public String getControlLogicRevision() throws DecoderException {
        checkConnected();
        return "DCL Revision: 2.4.1\n";
    }

    public void getImagerProperties(ImagerProperties properties) throws DecoderException {
        properties.FirmwareEngineID = getEngineID();
        properties.Columns = WIDTH;
        properties.Rows = HEIGHT;
        properties.AimerType = 1;
        properties.Optics = 1;
    }

    public int getEngineID() throws DecoderException {
        checkConnected();
        return 0x6603;
    }

    public String getEngineSerialNumber() throws DecoderException {
        checkConnected();
        return "N6603-0001";
    }

    public int getPSOCMajorRev() {
        return 1;
    }

    public int getPSOCMinorRev() {
        return 2;
    }

    public String getAPIRevision() {
        return "1.0";
    }

    public String getScanDriverRevision() {
        return "1.0";
    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow window) throws DecoderException {
        checkConnected();
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow window) throws DecoderException {
        checkConnected();
    }

    public synchronized int getDecodeWindowMode() throws DecoderException {
        checkConnected();
        return decodeWindowMode;
    }

    public synchronized void setDecodeWindowMode(int mode) throws DecoderException {
        checkConnected();
        decodeWindowMode = mode;
    }

    public synchronized void setLightsMode(int mode) throws DecoderException {
        checkConnected();
        lightsMode = mode;
    }

    public synchronized void setShowDecodeWindow(int mode) throws DecoderException {
        checkConnected();
        showDecodeWindow = mode;
    }

    public synchronized void setDecodeParameter(int tag, int value) {
        decodeParameters.put(tag, value);
    }

    public int getSymbologyMinRange(int symID) throws DecoderException {
        checkConnected();
        return MIN_LENGTH;
    }

    public int getSymbologyMaxRange(int symID) throws DecoderException {
        checkConnected();
        return MAX_LENGTH;
    }

    public synchronized void setDecodeAttemptLimit(int limit) throws DecoderException {
        checkConnected();
        decodeAttemptLimit = limit;
    }

    /** Refuses (4) lengths outside the symbology's range or a minimum above the maximum. */
    public synchronized void setSymbologyConfig(SymbologyConfig config) throws DecoderException {
        checkConnected();
        if (config.MinLength < MIN_LENGTH || config.MaxLength > MAX_LENGTH || config.MinLength > config.MaxLength) {
            throw new DecoderException(4, "length out of range");
        }
        SymbologyConfig stored = new SymbologyConfig(config.symID);
        copy(config, stored);
        symbologies.put(config.symID, stored);
    }

    public synchronized void getSymbologyConfig(SymbologyConfig config) throws DecoderException {
        getSymbologyConfigDefaults(config);
        SymbologyConfig stored = symbologies.get(config.symID);
        if (stored != null) {
            copy(stored, config);
        }
    }

    /** Defaults: enabled (Flags 1), the whole length range. */
    public void getSymbologyConfigDefaults(SymbologyConfig config) throws DecoderException {
        checkConnected();
        config.Flags = 1;
        config.Mask = 0;
        config.MinLength = MIN_LENGTH;
        config.MaxLength = MAX_LENGTH;
    }

    private static void copy(SymbologyConfig from, SymbologyConfig to) {
        to.Flags = from.Flags;
        to.Mask = from.Mask;
        to.MinLength = from.MinLength;
        to.MaxLength = from.MaxLength;
    }

    public void setDecodeOptions(DecodeOptions options) throws DecoderException {
        checkConnected();
    }

    public void getDecodeOptions(DecodeOptions options) throws DecoderException {
        checkConnected();
    }

    /** The image of the last decode; DecoderException 6 before any. */
    public synchronized byte[] getLastImage(ImageAttributes attributes) throws DecoderException {
        checkConnected();
        if (lastImage == null) {
            throw new DecoderException(6, "no image");
        }
        return lastImage;
    }

    public int getImageWidth() throws DecoderException {
        checkConnected();
        return WIDTH;
    }

    public int getImageHeight() {
        return HEIGHT;
    }
}
