/*
 * Results arriving from the scanner side: barcodes, device and display states, configuration,
 * button and screen results, device info and errors. ProGloveScannerInteractor implements it and
 * turns each call into listener, Observable or CallBack notifications.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import android.support.annotation.Nullable;

import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Barcode;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceState;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceVisibilityInfo;

public interface ResponseHandler {

    void handleBarcode(Barcode barcode);

    void handleDeviceState(DeviceState state);

    void handleDisplayState(DeviceState state);

    /**
     * error may be null; ScannerConfigChanged stores an empty string instead.
     */
    void handleScannerConfig(String statusCode,@Nullable String error);

    void setDefaultFeedBack(boolean isEnabled);

    void notifyButtonPressed(String buttonId);

    void notifySetScreenResult(boolean isSuccess, @Nullable String error);

    void notifyTriggerUnlocked();

    void notifyProfilesConfigReceived(String[] profileIds, String activeProfileId);

    void deviceVisibilityInfo(DeviceVisibilityInfo info);

    void setError(Exception ex);

    void setError(String error);
}
