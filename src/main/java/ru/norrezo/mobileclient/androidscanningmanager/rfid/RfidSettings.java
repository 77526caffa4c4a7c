/*
 * Lets callers set RFID antenna power without depending on the manager class.
 */
package ru.norrezo.mobileclient.androidscanningmanager.rfid;

public interface RfidSettings {
    void sendRfidPowerAntenna(int percent);
}
