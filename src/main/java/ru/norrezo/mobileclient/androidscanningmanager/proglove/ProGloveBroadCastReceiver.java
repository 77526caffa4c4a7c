/*
 * Turns broadcast intents from the scanner service into calls on a ResponseHandler. onReceive
 * dispatches on the intent action to one private handler per event kind. Each handler reads that
 * event's extras, fills in defaults or reports a missing value through setError, and then calls
 * the matching ResponseHandler method. For barcode events, the reported symbology name also goes
 * through a lookup table that folds several scanner symbologies into the shared
 * BarcodeTypeContract types. The handler passed to the constructor is the only collaborator and
 * receives the parsed results and errors.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Barcode;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceState;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceVisibilityInfo;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Symbology;

public class ProGloveBroadCastReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor and never replaced; every handler method below reports to it.
     */
    private final ResponseHandler responseHandler;

    /**
     * Java runs the mapSymbology field initializer before this body, so the puts find a ready map.
     * Several scanner symbologies fold into one contract type: the six UPC-E variants all map to
     * UPCE, and the three GS1 DataBar variants map to GS1_DATABAR.
     */
    public ProGloveBroadCastReceiver(ResponseHandler handler) {
        this.responseHandler = handler;

        mapSymbology.put(Symbology.CODE39_FULL_ASCII, BarcodeTypeContract.CODE39);
        mapSymbology.put(Symbology.EAN_8, BarcodeTypeContract.EAN8);
        mapSymbology.put(Symbology.EAN_13, BarcodeTypeContract.EAN13);
        mapSymbology.put(Symbology.UPCA, BarcodeTypeContract.UPCA);
        mapSymbology.put(Symbology.UPCE1, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.UPCE1_2, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.UPCE1_5, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.UPCE_2, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.UPCE_3, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.UPCE_5, BarcodeTypeContract.UPCE);
        mapSymbology.put(Symbology.QR_CODE, BarcodeTypeContract.QRCODE);
        mapSymbology.put(Symbology.MACRO_PDF_417, BarcodeTypeContract.PDF417);
        mapSymbology.put(Symbology.GS1_DATABAR_14, BarcodeTypeContract.GS1_DATABAR);
        mapSymbology.put(Symbology.GS1_DATABAR_EXPANDED, BarcodeTypeContract.GS1_DATABAR);
        mapSymbology.put(Symbology.GS1_DATABAR_LIMITED, BarcodeTypeContract.GS1_DATABAR);
    }

    /**
     * Keys for the extras read from incoming intents. They must match the sender's keys exactly,
     * or the lookups return null or the given defaults.
     */
    private final String EXTRA_DATA_STRING_PG = "com.proglove.api.extra.BARCODE_DATA";
    private final String EXTRA_SYMBOLOGY_STRING_PG = "com.proglove.api.extra.BARCODE_SYMBOLOGY";
    private final String EXTRA_SCANNER_STATE = "com.proglove.api.extra.SCANNER_STATE";
    private final String EXTRA_CONFIG_BUNDLE = "com.proglove.api.extra.CONFIG_BUNDLE";
    private final String EXTRA_CONFIG_DEFAULT_SCAN_FEEDBACK_ENABLED = "com.proglove.api.extra.config.DEFAULT_SCAN_FEEDBACK_ENABLED";

    private final String EXTRA_SCANNER_CONFIG_CHANGE_STATUS = "com.proglove.api.extra.SCANNER_CONFIG_CHANGE_STATUS";
    private final String EXTRA_SCANNER_CONFIG_CHANGE_ERROR_TEXT = "com.proglove.api.extra.SCANNER_CONFIG_CHANGE_ERROR_TEXT";
    private final String EXTRA_DISPLAY_STATE = "com.proglove.api.extra.DISPLAY_STATE";
    private final String EXTRA_DISPLAY_BUTTON = "com.proglove.api.extra.DISPLAY_BUTTON";
    private final String EXTRA_DISPLAY_SET_SCREEN_SUCCESS = "com.proglove.api.extra.DISPLAY_SET_SCREEN_SUCCESS";
    private final String EXTRA_DISPLAY_SET_SCREEN_ERROR_TEXT = "com.proglove.api.extra.DISPLAY_SET_SCREEN_ERROR";
    private final String EXTRA_CONFIG_PROFILE_ACTIVE_ID = "com.proglove.api.extra.CONFIG_PROFILE_ACTIVE_ID";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_SERIAL_NUMBER = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_SERIAL_NUMBER";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_MODEL_NUMBER = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_MODEL_NUMBER";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_FIRMWARE_REVISION = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_FIRMWARE_REVISION";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_BCE_REVISION = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_BCE_REVISION";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_BATTERY_LEVEL = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_BATTERY_LEVEL";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_MANUFACTURER = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_MANUFACTURER";
    private final String EXTRA_DEVICE_VISIBILITY_INFO_APP_VERSION = "com.proglove.api.extra.DEVICE_VISIBILITY_INFO_APP_VERSION";

    /**
     * Keyed by the parsed Symbology. UNKNOWN is never put, so a failed parse always misses here
     * and the raw name is kept.
     */
    private final Map<Symbology, BarcodeTypeContract> mapSymbology = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is dropped, because a switch on a null String would throw
        // NullPointerException.
        if (action == null) {
            return;
        }
        // Both barcode actions share one handler. Any action not listed matches no case and is
        // ignored without reporting anything.
        switch (action) {
            case "com.proglove.api.BARCODE":
            case "com.proglove.api.BARCODE_START_ACTIVITY":
                handleBarcode(intent);
                break;
            case "com.proglove.api.SCANNER_STATE":
                handleScannerState(intent);
                break;
            case "com.proglove.api.CONFIG":
                handleScannerConfig(intent);
                break;
            case "com.proglove.api.SCANNER_CONFIG_CHANGE":
                handleScannerConfigChanged(intent);
                break;
            case "com.proglove.api.DISPLAY_STATE":
                handleDisplayState(intent);
                break;
            case "com.proglove.api.DISPLAY_BUTTON":
                handleButtonPressed(intent);
                break;
            case "com.proglove.api.SET_DISPLAY_SCREEN_RESULT":
                handleSetScreenResult(intent);
                break;
            case "com.proglove.api.TRIGGER_UNBLOCKED":
                handleTriggerUnBlocked();
                break;
            case "com.proglove.api.CONFIG_PROFILES":
                handleConfigProfile(intent);
                break;
            case "com.proglove.api.RECEIVE_DEVICE_VISIBILITY_INFO":
                handleDeviceVisibility(intent);
                break;
        }
    }

    /**
     * Missing text fields become empty strings and a missing battery level becomes 0, so the info
     * object has no null fields. If the intent has no extras bundle at all, an error is reported
     * instead.
     */
    private void handleDeviceVisibility(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            DeviceVisibilityInfo info = new DeviceVisibilityInfo();
            info.serialNumber = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_SERIAL_NUMBER, "");
            info.firmwareVersion = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_FIRMWARE_REVISION, "");
            info.batteryLevel = extras.getInt(EXTRA_DEVICE_VISIBILITY_INFO_BATTERY_LEVEL, 0);
            info.bceRevision = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_BCE_REVISION, "");
            info.modelNumber = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_MODEL_NUMBER, "");
            info.manufacturer = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_MANUFACTURER, "");
            info.appVersion = extras.getString(EXTRA_DEVICE_VISIBILITY_INFO_APP_VERSION, "");
            responseHandler.deviceVisibilityInfo(info);
        } else {
            responseHandler.setError("visibility info is null");
        }
    }

    /**
     * A missing id array becomes an empty array and a missing active id becomes an empty string,
     * so the handler never gets null from here. Without an extras bundle nothing is reported, not
     * even an error.
     */
    private void handleConfigProfile(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String[] profileIds = extras.getStringArray("com.proglove.api.extra.CONFIG_PROFILE_ID");
            String activeProfileId = extras.getString(EXTRA_CONFIG_PROFILE_ACTIVE_ID, "");
            if (profileIds == null) {
                profileIds = new String[0];
            }
            responseHandler.notifyProfilesConfigReceived(profileIds, activeProfileId);
        }
    }

    private void handleTriggerUnBlocked() {
        responseHandler.notifyTriggerUnlocked();
    }

    /**
     * A missing success flag counts as failure. The error text is read only on failure, so on
     * success the handler receives a null error. On failure the text is still null if the extra is
     * absent.
     */
    private void handleSetScreenResult(Intent intent) {
        boolean isSuccess = intent.getBooleanExtra(EXTRA_DISPLAY_SET_SCREEN_SUCCESS, false);
        String error = null;
        if (!isSuccess) {
            error = intent.getStringExtra(EXTRA_DISPLAY_SET_SCREEN_ERROR_TEXT);
        }
        responseHandler.notifySetScreenResult(isSuccess, error);
    }

    private void handleButtonPressed(Intent intent) {
        // Passed on unchanged, so the handler may receive null when the extra is missing.
        String buttonId = intent.getStringExtra(EXTRA_DISPLAY_BUTTON);
        responseHandler.notifyButtonPressed(buttonId);
    }

    /**
     * The state name is converted through DeviceState.getByName. Any exception from that lookup or
     * from the handler call is reported through setError instead of escaping onReceive.
     */
    private void handleDisplayState(Intent intent) {
        String state = intent.getStringExtra(EXTRA_DISPLAY_STATE);
        try {
            if (state != null) {
                responseHandler.handleDisplayState(DeviceState.getByName(state));
            } else {
                responseHandler.setError("display state is null");
            }
        } catch (Exception ex) {
            responseHandler.setError(ex);
        }
    }

    /**
     * A missing status gets a placeholder text, while the error text is forwarded as is, even when
     * null.
     */
    private void handleScannerConfigChanged(Intent intent) {
        String status = intent.getStringExtra(EXTRA_SCANNER_CONFIG_CHANGE_STATUS);
        String errorText = intent.getStringExtra(EXTRA_SCANNER_CONFIG_CHANGE_ERROR_TEXT);
        if (status == null) {
            status = "no scanner config status";
        }
        responseHandler.handleScannerConfig(status, errorText);
    }

    /**
     * Only the default scan feedback flag is read from the nested bundle. If the key is missing,
     * it reads as false, Bundle.getBoolean's default.
     */
    private void handleScannerConfig(Intent intent) {
        Bundle bundle = intent.getBundleExtra(EXTRA_CONFIG_BUNDLE);
        if (bundle != null) {
            boolean isDefaultFeedBackEnabled = bundle.getBoolean(EXTRA_CONFIG_DEFAULT_SCAN_FEEDBACK_ENABLED);
            responseHandler.setDefaultFeedBack(isDefaultFeedBackEnabled);
        } else {
            responseHandler.setError("extra config is null");
        }
    }

    /**
     * Follows the same pattern as handleDisplayState, but reads the scanner state extra and
     * delivers it to handleDeviceState.
     */
    private void handleScannerState(Intent intent) {
        String state = intent.getStringExtra(EXTRA_SCANNER_STATE);
        try {
            if (state != null) {
                responseHandler.handleDeviceState(DeviceState.getByName(state));
            } else {
                responseHandler.setError("scanner state is null");
            }
        } catch (Exception ex) {
            responseHandler.setError(ex);
        }
    }

    /**
     * The barcode is reported only when its data extra is present. The symbology is converted
     * anyway and may end up null.
     */
    private void handleBarcode(Intent intent) {
        String barcodeString = intent.getStringExtra(EXTRA_DATA_STRING_PG);
        String symbology = intent.getStringExtra(EXTRA_SYMBOLOGY_STRING_PG);
        if (barcodeString != null) {
            responseHandler.handleBarcode(new Barcode(barcodeString, convertToContractSymbology(symbology)));
        } else {
            responseHandler.setError("barcode is null");
        }
    }

    /**
     * Spaces and hyphens become underscores before the enum lookup, so "EAN-13" is looked up as
     * "EAN_13". A null symbology makes replace throw NullPointerException. That case and any
     * lookup failure are reported through setError, and UNKNOWN is returned.
     */
    private Symbology getSymbology(String symbology) {
        Symbology result = Symbology.UNKNOWN;
        try {
            result = Symbology.getByName(symbology.replace(" ", "_").replace("-", "_"));
        } catch (Exception ex) {
            responseHandler.setError(ex);
        }
        return result;
    }

    /**
     * A mapped symbology returns its contract name, so a lookup giving UPCE_3 yields "UPCE".
     * Anything unmapped, including UNKNOWN after a failed parse, returns the original string
     * unchanged, which is null when the extra was missing.
     */
    private String convertToContractSymbology(String symbology) {
        String result = symbology;
        BarcodeTypeContract sym = mapSymbology.get(getSymbology(symbology));
        if (sym != null) {
            result = sym.name();
        }
        return result;
    }
}
