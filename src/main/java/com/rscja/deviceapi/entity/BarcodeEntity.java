/*
 * Carries one decode result from a decoder to the DecodeCallback. Setters fill it and nothing is
 * validated. Only getBarcodeName computes anything: it falls back to BarcodeSymbolUtility when the
 * decoder left the name null.
 */
package com.rscja.deviceapi.entity;

import com.rscja.barcode.BarcodeSymbolUtility;

/**
 * One decode result. resultCode 1 is a barcode; 0 timeout, -1 cancelled, -2 failure, -3 engine error.
 */
public class BarcodeEntity {
    private int resultCode;
    private int decodeTime;
    private String barcodeData;
    private byte[] barcodeBytesData;
    /**
     * This is an id in the SDK's common numbering, which getBarcodeName passes to
     * BarcodeSymbolUtility.
     */
    private int barcodeSymbology;
    private String barcodeName;
    private String aimId;
    private int errCode;

    /**
     * Leaves resultCode at 0, which the class comment reads as a timeout, until setResultCode is
     * called.
     */
    public BarcodeEntity() {
    }

    public BarcodeEntity(int resultCode, int decodeTime) {
        this.resultCode = resultCode;
        this.decodeTime = decodeTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public byte[] getBarcodeBytesData() {
        return barcodeBytesData;
    }

    public void setBarcodeBytesData(byte[] barcodeBytesData) {
        this.barcodeBytesData = barcodeBytesData;
    }

    public int getBarcodeSymbology() {
        return barcodeSymbology;
    }

    public void setBarcodeSymbology(int barcodeSymbology) {
        this.barcodeSymbology = barcodeSymbology;
    }

    /**
     * The name the decoder set; for a barcode (result code 1) whose decoder set none, the name of its
     * symbology in the SDK's common numbering.
     */
    public String getBarcodeName() {
        // The fallback applies only to a barcode. A timeout, cancel or failure code with no name
        // keeps returning null. For example, resultCode 1 with a null name and symbology 5 returns
        // whatever BarcodeSymbolNames gives for 5.
        if (barcodeName == null && resultCode == 1) {
            return BarcodeSymbolUtility.getInstance().getBarcodeName(barcodeSymbology);
        }
        return barcodeName;
    }

    public void setBarcodeName(String barcodeName) {
        this.barcodeName = barcodeName;
    }

    public String getAimId() {
        return aimId;
    }

    public void setAimId(String aimId) {
        this.aimId = aimId;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
