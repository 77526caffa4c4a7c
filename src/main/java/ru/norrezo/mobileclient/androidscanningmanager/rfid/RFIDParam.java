/*
 * Settings Gson reads from the RFID JSON file; AntennaPower defaults to 100.
 */
package ru.norrezo.mobileclient.androidscanningmanager.rfid;

public class RFIDParam {

    public int AntennaPower = 100;
}
