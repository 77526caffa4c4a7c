/*
 * Stand-in for the EMDK's description of one scanner of the device (com.symbol.emdk.barcode, not on Maven
 * Central).
 */
package com.symbol.emdk.barcode;

public class ScannerInfo {
    public enum DeviceType { UNDEFINED, LASER, IMAGER, CAMERA }

    public enum DecoderType { UNDEFINED, ONE_DIMENSIONAL, TWO_DIMENSIONAL }

    private final String friendlyName;
    private final String modelNumber;
    private final DeviceType deviceType;
    private final boolean isDefault;

    ScannerInfo(String friendlyName, String modelNumber, DeviceType deviceType, boolean isDefault) {
        this.friendlyName = friendlyName;
        this.modelNumber = modelNumber;
        this.deviceType = deviceType;
        this.isDefault = isDefault;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public DecoderType getDecoderType() {
        return deviceType == DeviceType.LASER ? DecoderType.ONE_DIMENSIONAL : DecoderType.TWO_DIMENSIONAL;
    }

    public boolean isDefaultScanner() {
        return isDefault;
    }
}
