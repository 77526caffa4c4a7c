/*
 * Talks to the ProGlove companion app through Android broadcasts. Requests such as the state
 * query, trigger block and unblock, screen output and disconnect are sent as broadcast Intents,
 * and a ProGloveBroadCastReceiver built with this instance is registered with a filter for the API
 * actions. The ResponseHandler methods fan results out to three channels: device and display state
 * listeners, a barcode Observable, and an event Observable carrying the Event classes at the end
 * of the file. Errors and log lines go to the CallBack. Broadcasts reach the receiver only while
 * it is registered, which happens in connect or tryConnect.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Barcode;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceState;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceVisibilityInfo;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Screen;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.observable.Observable;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.observable.Observer;

public class ProGloveScannerInteractor implements ResponseHandler, RequestHandler {

    /**
     * Together these name the pairing activity, which tryConnect starts with an explicit Intent.
     */
    private final String PAIRING_ACTIVITY_PACKAGE_NAME = "de.proglove.connect";
    private final String PAIRING_ACTIVITY_CLASS_NAME = "de.proglove.coreui.activities.PairingActivity";

    private final Context context;
    private final CallBack callBack;

    private final ProGloveBroadCastReceiver receiver;

    /**
     * The synchronized wrappers make add thread-safe; handleDeviceState and handleDisplayState
     * notify listeners in registration order.
     */
    private final List<DeviceStateListener> deviceStateListeners =
                                        Collections.synchronizedList(new ArrayList<DeviceStateListener>());
    private final List<DisplayStateListener> displayStateListeners =
                                        Collections.synchronizedList(new ArrayList<DisplayStateListener>());

    private final Observable<Barcode> barcodeSource = new Observable<>();
    private final Observable<Event> eventSource = new Observable<>();

    /**
     * Guards registering and unregistering, so repeated connect or disconnect calls neither
     * register twice nor unregister a receiver that is not registered, which Android rejects with
     * an exception.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Set by tryDisconnect; the next handleDeviceState then drops the barcode observers and the
     * receiver before it notifies listeners.
     */
    private boolean isNeedDisconnect = false;

    public interface CallBack {
        void onError(Exception ex);
        void onError(String error);
        void log(String message);
    }

    public ProGloveScannerInteractor(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        receiver = new ProGloveBroadCastReceiver(this);
    }

    private IntentFilter getIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction("com.proglove.api.BARCODE");
        result.addAction("com.wavelink.intent.action.BARCODE");
        result.addAction("com.proglove.api.SCANNER_STATE");
        result.addAction("com.proglove.api.DISPLAY_STATE");
        result.addAction("com.proglove.api.DISPLAY_BUTTON");
        result.addAction("com.proglove.api.SET_DISPLAY_SCREEN_RESULT");
        result.addAction("com.proglove.api.TRIGGER_UNBLOCKED");
        result.addAction("com.proglove.api.CONFIG_PROFILES");
        result.addAction("com.proglove.api.SCANNER_CONFIG_CHANGE");
        result.addAction("com.proglove.api.RECEIVE_DEVICE_VISIBILITY_INFO");
        result.addAction("com.proglove.api.CONFIG");
        result.addAction("com.proglove.api.BARCODE_START_ACTIVITY");

        // Android matches a broadcast only if every category it carries is listed here.
        result.addCategory(Intent.CATEGORY_DEFAULT);

        return result;
    }

    @Override
    public void registerDeviceStateListener(DeviceStateListener listener) {
         deviceStateListeners.add(listener);
    }

    @Override
    public void registerDisplayStateListener(DisplayStateListener listener){
        displayStateListeners.add(listener);
    }

    @Override
    public void registerBarcodeObserver(Observer<Barcode> observer) {
        barcodeSource.addObserver(observer);
    }

    @Override
    public void registerEventListener(Observer<Event> observer) {
       eventSource.addObserver(observer);
    }

    @Override
    public void connect() {
        // Registering first means the reply to the state request can already be received.
        registerReceiver();
        requestScannerState();
    }


    @Override
    public void disconnect() {
        // Only stops listening: no disconnect broadcast is sent, and all observers stay
        // registered.
        unRegisterReceiver();
    }

    @Override
    public void lock() {
        Intent intent = new Intent("com.proglove.api.BLOCK_TRIGGER");
        // Both trigger extras are sent as empty string arrays.
        intent.putExtra("com.proglove.api.extra.TRIGGERS_BLOCK", new String[] {});
        intent.putExtra("com.proglove.api.extra.TRIGGERS_UNBLOCK_BY", new String[] {});
        context.sendBroadcast(intent);
        // The state is reported locally as soon as the broadcast is sent, without waiting for the
        // device, so listeners see LOCKED at once.
        handleDeviceState(DeviceState.LOCKED);
    }

    @Override
    public void unlock() {
        Intent intent = new Intent("com.proglove.api.UNBLOCK_TRIGGER");
        context.sendBroadcast(intent);
        handleDeviceState(DeviceState.UNLOCKED);
    }

    @Override
    public void setScreen(Screen screen) {
        sendScreen(screen);
    }

    @Override
    public void setError(String error) {
        callBack.onError(error);

    }

    @Override
    public void setError(Exception ex) {
        callBack.onError(ex);
    }

    @Override
    public void handleBarcode(Barcode barcode) {
         barcodeSource.notifyObservers(barcode);
    }

    @Override
    public void handleScannerConfig(String statusCode, @Nullable String error) {
        eventSource.notifyObservers(new ScannerConfigChanged(statusCode,error));
    }

    @Override
    public void setDefaultFeedBack(boolean isEnabled) {
        eventSource.notifyObservers(new DefaultFeedBackChanged(isEnabled));
    }

    @Override
    public void notifyButtonPressed(String buttonId) {
        eventSource.notifyObservers(new ButtonPressed(buttonId));
    }

    @Override
    public void notifySetScreenResult(boolean isSuccess, String error) {
        eventSource.notifyObservers(new SetScreenResult(isSuccess,error));
    }

    @Override
    public void notifyTriggerUnlocked() {
        // State listeners hear UNLOCKED before the event observers receive TriggerUnlocked.
        handleDeviceState(DeviceState.UNLOCKED);
        eventSource.notifyObservers(new TriggerUnlocked());
    }

    @Override
    public void notifyProfilesConfigReceived(String[] profileIds, String activeProfileId) {
       eventSource.notifyObservers(new ScannerProfiles(profileIds,activeProfileId));
    }

    @Override
    public void deviceVisibilityInfo(DeviceVisibilityInfo info) {
        eventSource.notifyObservers(new DeviceInfoReceived(info));
    }

    @Override
    public void handleDeviceState(DeviceState state) {
         // a pending disconnect is completed on the next state update
         if (isNeedDisconnect) {
             // deInit deletes all barcode observers, so after it no observer gets barcodes until
             // one is registered again; a later connect does not restore them.
             deInit();
             isNeedDisconnect = false;
         }
         for (DeviceStateListener listener: deviceStateListeners) {
            listener.onStateChanged(state);
         }

    }

    @Override
    public void handleDisplayState(DeviceState state) {
        for (DisplayStateListener listener: displayStateListeners) {
            listener.onStateChanged(state);
        }
    }

    private void deInit() {
        barcodeSource.deleteObservers();
        unRegisterReceiver();
    }



    /**
     * Registers the receiver and then opens the pairing activity; if the activity can't be
     * started, the exception goes to the callback and a state request is sent instead.
     */
    private void tryConnect() {
        registerReceiver();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PAIRING_ACTIVITY_PACKAGE_NAME,
                PAIRING_ACTIVITY_CLASS_NAME));
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            callBack.onError(ex);
            requestScannerState();
        }
    }

    private void tryDisconnect() {
        Intent intent = new Intent("com.proglove.api.DISCONNECT");
        context.sendBroadcast(intent);
        // Only marks the disconnect as pending; the receiver is dropped at the next
        // handleDeviceState.
        isNeedDisconnect = true;
    }

    private void requestScannerState() {
        callBack.log("request scanner state");
        Intent intent = new Intent("com.proglove.api.GET_SCANNER_STATE");
        context.sendBroadcast(intent);
    }

    private void registerReceiver() {
        if (!isReceiverRegistered) {
            context.registerReceiver(receiver, getIntentFilter());
            isReceiverRegistered = true;
        }
    }

    private void unRegisterReceiver() {
        try {
            if (isReceiverRegistered) {
                context.unregisterReceiver(receiver);
                isReceiverRegistered = false;
            }
        } catch (Exception ex) {
            callBack.onError(ex);
        }
    }

    private void sendScreen(Screen screen) {
        Intent intent = new Intent("com.proglove.api.SET_DISPLAY_SCREEN");

        intent.putExtra("com.proglove.api.extra.TEMPLATE_ID",screen.templateId);
        intent.putExtra("com.proglove.api.extra.DATA",screen.content);

        // The right headers extra is added only for non-empty text; refreshType travels as its
        // enum name, and a failing broadcast is reported through the callback.
        if (!screen.rightCornerText.isEmpty()){
            intent.putExtra("com.proglove.api.extra.RIGHT_HEADERS",screen.rightCornerText);
        }

        intent.putExtra("com.proglove.api.extra.SEPARATOR",screen.separator);
        intent.putExtra("com.proglove.api.extra.DURATION",screen.duration);
        intent.putExtra("com.proglove.api.extra.REFRESH_TYPE",screen.refreshType.name());
       try {
            context.sendBroadcast(intent);
       }catch (Exception ex) {
            callBack.onError(ex);
        }
    }

    /**
     * Carries no data; the type alone signals the unlock.
     */
    public static class TriggerUnlocked implements Event {}

    public static class ButtonPressed implements Event {
        public final String buttonId;

        public ButtonPressed(String buttonId) {
            this.buttonId = buttonId;
        }
    }

    public static class ScannerConfigChanged implements Event {
        /**
         * Defaults to an empty string and is replaced only by a non-null argument, so observers
         * can call isEmpty without a null check.
         */
        public String error = "";
        public final String statusCode;

        public ScannerConfigChanged(String statusCode, @Nullable String error) {
            this.statusCode = statusCode;
            if (error != null) {
                this.error = error;
            }
        }

    }

    public static class DefaultFeedBackChanged implements Event {
        public final boolean isEnabled;

        public DefaultFeedBackChanged(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }

    public static class SetScreenResult implements Event {
        public final boolean isSuccess;
        /**
         * Same null handling as ScannerConfigChanged: a null error stays an empty string.
         */
        public String error = "";

        public SetScreenResult(boolean isSuccess, @Nullable String error) {
            this.isSuccess = isSuccess;
            if (error != null) {
                this.error = error;
            }
        }
    }

    public static class ScannerProfiles implements Event {
        public final String[] configProfileIds;
        public final String activeProfileId;

        public ScannerProfiles(String[] configProfileIds, String activeProfileId) {
            this.configProfileIds = configProfileIds;
            this.activeProfileId = activeProfileId;
        }
    }

    public static class DeviceInfoReceived implements Event {
        public final DeviceVisibilityInfo info;

        public DeviceInfoReceived(DeviceVisibilityInfo info) {
            this.info = info;
        }

    }



}
