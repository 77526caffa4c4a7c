package com.rscja.deviceapi.interfaces;

import com.rscja.barcode.BarcodeDecoder;

/**
 * Engine tuning of the Zebra 2D decoders: parameters and properties, firmware update, the last
 * decode image and hands-free decoding.
 */
public interface IZebra2DSoftDecoder {
    boolean setParameter(int paramNum, int paramVal);

    boolean setParameter(int paramNum, String paramVal);

    int getNumParameter(int paramNum);

    String getStrParameter(int paramNum);

    String getStrProperty(int propNum);

    int fWUpdate(String path, boolean retainParameters, boolean fastUpdate);

    void setBackgroundThreadCallback(boolean isBackgroundThreadCallback);

    void getLastDecImage(BarcodeDecoder.IBarcodeImageCallback callback);

    boolean startHandsFree();

    boolean stopHandsFree();
}
