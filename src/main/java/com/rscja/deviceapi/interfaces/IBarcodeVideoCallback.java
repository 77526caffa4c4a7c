package com.rscja.deviceapi.interfaces;

/**
 * Receives each video frame of a decoder's imager.
 */
public interface IBarcodeVideoCallback {
    void onVideoFrame(int format, int width, int height, byte[] data);
}
