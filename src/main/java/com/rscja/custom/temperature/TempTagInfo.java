/*
 * A plain holder with a getter and a setter for each of its seven fields. Nothing is checked or
 * converted, so each value stays exactly as its setter received it. Unset fields read as null, or
 * as 0 for rssi.
 */
package com.rscja.custom.temperature;

/**
 * One temperature-sensor tag as a temperature inventory reports it: its EPC, and its calibration and
 * sensor values as hex text, its temperature as text, and the reader's RSSI byte.
 */
public class TempTagInfo {
    private String epc;
    private String calibrationData;
    private String sensorCode;
    private String onChipRssi;
    private String temperatureCode;
    /**
     * Kept as text, so a caller that needs a number must parse it itself; it is null until set.
     */
    private String temperature;
    /**
     * This field is an int, unlike the text fields, so an unset rssi cannot be told apart from a
     * reported 0.
     */
    private int rssi;

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getCalibrationData() {
        return calibrationData;
    }

    public void setCalibrationData(String calibrationData) {
        this.calibrationData = calibrationData;
    }

    public String getSensorCode() {
        return sensorCode;
    }

    public void setSensorCode(String sensorCode) {
        this.sensorCode = sensorCode;
    }

    public String getOnChipRssi() {
        return onChipRssi;
    }

    public void setOnChipRssi(String onChipRssi) {
        this.onChipRssi = onChipRssi;
    }

    public String getTemperatureCode() {
        return temperatureCode;
    }

    public void setTemperatureCode(String temperatureCode) {
        this.temperatureCode = temperatureCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
