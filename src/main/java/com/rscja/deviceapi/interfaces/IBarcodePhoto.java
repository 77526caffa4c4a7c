package com.rscja.deviceapi.interfaces;

import android.view.Surface;

/**
 * Imaging through a decoder's imager: pictures, video frames and the preview.
 */
public interface IBarcodePhoto {
    void takePicture(IBarcodePictureCallback callback);

    void startVideo(IBarcodeVideoCallback callback);

    void setPreviewDisplay(Surface surface);

    void startPreview();

    void stopPreview();
}
