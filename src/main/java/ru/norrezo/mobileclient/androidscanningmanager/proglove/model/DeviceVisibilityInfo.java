package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

/**
 * Info about a visible device
 *
 * @param serialNumber - device serial number
 * @param firmwareVersion - device firmware version
 * @param modelNumber - device model number
 * @param appVersion  - app version
 * @param manufacturer - device manufacturer
 * @param bceRevision - BCE revision number
 * @param batteryLevel - BatteryLevel
 */
public class DeviceVisibilityInfo {

    public String serialNumber;
    public String firmwareVersion;
    public String modelNumber;
    public String appVersion;
    public String manufacturer;
    public String bceRevision;
    public int batteryLevel;

    /**
     * Strings start empty rather than null, so readers can use them without null checks. The
     * battery level reads 0 until it is set.
     */
    public DeviceVisibilityInfo() {
        serialNumber = "";
        firmwareVersion = "";
        batteryLevel = 0;
        bceRevision = "";
        modelNumber = "";
        manufacturer = "";
        appVersion = "";
    }

}
