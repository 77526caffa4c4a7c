/*
 * Stand-in for one EMDK scanner of the device (com.symbol.emdk.barcode, not on Maven Central). It keeps what
 * the scanner keeps: enabled, a pending read, its configuration, its listeners. Each change of state reaches
 * the status listeners later on the main looper, as the EMDK service reports it. A label presented while a
 * read is pending and its symbology's decoder is enabled is reported SCANNING, then decoded: the data
 * listeners get it and the scanner is IDLE again, unless the read was cancelled meanwhile.
 */
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scanner {
    public enum TriggerType { HARD, SOFT }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    public TriggerType triggerType = TriggerType.HARD;

    private final ScannerInfo info;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    Scanner(ScannerInfo info) {
        this.info = info;
    }

    public ScannerInfo getScannerInfo() {
        return info;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReadPending() {
        return readPending;
    }

    public void enable() {
        enabled = true;
        report(StatusData.ScannerStates.IDLE);
    }

    public void disable() {
        enabled = false;
        readPending = false;
        report(StatusData.ScannerStates.DISABLED);
    }

    public void read() throws ScannerException {
        if (!enabled) throw new ScannerException("scanner " + info.getFriendlyName() + " is not enabled");
        if (readPending) return;
        readPending = true;
        report(StatusData.ScannerStates.WAITING);
    }

    public void cancelRead() throws ScannerException {
        if (!readPending) return;
        readPending = false;
        report(StatusData.ScannerStates.IDLE);
    }

    public void release() throws ScannerException {
        disable();
        dataListeners.clear();
        statusListeners.clear();
    }

    /** A copy: changes take effect only through setConfig. */
    public ScannerConfig getConfig() {
        return copy(config);
    }

    public void setConfig(ScannerConfig config) {
        this.config = copy(config);
    }

    void sense(final ScanDataCollection.LabelType labelType, final String data) {
        if (!readPending || !decodes(labelType)) return;
        report(StatusData.ScannerStates.SCANNING);
        handler.post(() -> {
            if (!readPending) return;
            readPending = false;
            ScanDataCollection collection = new ScanDataCollection(labelType, data);
            for (DataListener listener : dataListeners) listener.onData(collection);
            StatusData idle = new StatusData(StatusData.ScannerStates.IDLE);
            for (StatusListener listener : statusListeners) listener.onStatus(idle);
        });
    }

    private boolean decodes(ScanDataCollection.LabelType labelType) {
        ScannerConfig.DecoderParams params = config.decoderParams;
        ScannerConfig.DecoderParams.Decoder decoder =
                labelType == ScanDataCollection.LabelType.I2OF5 ? params.i2of5
                : labelType == ScanDataCollection.LabelType.EAN8 ? params.ean8
                : labelType == ScanDataCollection.LabelType.EAN13 ? params.ean13
                : labelType == ScanDataCollection.LabelType.CODE39 ? params.code39
                : labelType == ScanDataCollection.LabelType.CODE128 ? params.code128 : null;
        return decoder == null || decoder.enabled;
    }

    private void report(StatusData.ScannerStates state) {
        final StatusData status = new StatusData(state);
        handler.post(() -> {
            for (StatusListener listener : statusListeners) listener.onStatus(status);
        });
    }

    private static ScannerConfig copy(ScannerConfig config) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(config), ScannerConfig.class);
    }
}
