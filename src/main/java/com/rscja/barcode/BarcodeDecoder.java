package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * A scan engine's decoder. Each engine's decoder opens and closes the engine, starts and stops a decode,
 * and hands each result to the DecodeCallback it was given, as a BarcodeEntity.
 */
public abstract class BarcodeDecoder {
    private volatile boolean open;

    public abstract boolean open(Context context);

    public abstract void close();

    public boolean isOpen() {
        return open;
    }

    protected void setOpen(boolean open) {
        this.open = open;
    }

    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void setDecodeCallback(DecodeCallback callback);

    /** Decode timeout in seconds. */
    public abstract void setTimeOut(int seconds);

    /** The engine's version text; null for an engine that gives none. */
    public String getDecoderSVersionInfo() {
        return null;
    }

    /** Sets an engine parameter; false for an engine that takes none. */
    public boolean setParameter(int key, int value) {
        return false;
    }

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public interface IBarcodeImageCallback {
        void onBarcodeImage(byte[] image);
    }
}
