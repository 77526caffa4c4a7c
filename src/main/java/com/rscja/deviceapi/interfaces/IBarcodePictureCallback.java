package com.rscja.deviceapi.interfaces;

/**
 * Receives the picture a decoder's imager took.
 */
public interface IBarcodePictureCallback {
    void onPictureTaken(int format, int width, int height, byte[] data);
}
