/*
 * Commands the scanner side accepts: listener and observer registration, connect, disconnect,
 * trigger lock and unlock, and screen output. ProGloveScanner drives the device only through this
 * interface, and ProGloveScannerInteractor implements it.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Barcode;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceState;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Screen;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.observable.Observer;

public interface RequestHandler {

    void registerDeviceStateListener(DeviceStateListener listener);

    void registerDisplayStateListener(DisplayStateListener listener);

    void registerBarcodeObserver(Observer<Barcode> observer);

    void registerEventListener(Observer<Event> observer);

    void connect();

    void disconnect();

    void lock();

    void unlock();

    void setScreen(Screen screen);

    interface DeviceStateListener {
        void onStateChanged(DeviceState state);
    }

    interface DisplayStateListener {
        void onStateChanged(DeviceState state);
    }

    /**
     * An empty marker type; observers tell events apart with instanceof checks.
     */
    interface Event {}
}
