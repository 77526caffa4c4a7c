/*
 * Wraps one EMDK barcode scanner and forwards scan results, errors and log lines to native code
 * through the JNI methods at the end of the class. On construction the object registers itself as
 * the scanner's data and status listener. ActivateScanner enables the device, applies decoder
 * settings and starts a read, and each onData call or qualifying IDLE status re-arms the next
 * read. Settings are applied at once only while the last recorded state is IDLE; otherwise they
 * wait in _pendingScannerConfig until onStatus sees IDLE.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.StatusData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Обёртка над сканером EMDK, передающая данные, ошибки и журнал в нативный код.
 */
public class BarcodeScannerEMDK implements com.symbol.emdk.barcode.Scanner.StatusListener,
        com.symbol.emdk.barcode.Scanner.DataListener {
    /**
     * Set when ActivateScanner enables the device and cleared by a DeactivateScanner whose disable
     * did not throw; onStatus applies pending settings and re-arms reads only while it is true.
     */
    private boolean  _activated  = false;
    /**
     * экземпляр сканнера EMDK
     */
    private com.symbol.emdk.barcode.Scanner  _scanner    = null;
    /**
     * Текст последней ошибки
     */
    private String   _exception  = "";
    /**
     * Состояние сканнера
     */
    private int      _scannerState= StatusData.ScannerStates.DISABLED.ordinal();
    /**
     * настройки, ожидающие перехода сканера в состояние IDLE
     */
    ScannerConfig _pendingScannerConfig = null;

    public BarcodeScannerEMDK(com.symbol.emdk.barcode.Scanner scanner) {
        if (scanner == null){
            throw new IllegalArgumentException("scanner");
        }
        // Runs before _scanner is assigned and while _scannerState still holds its DISABLED
        // initial value, so for an already enabled device the config is only stored as pending and
        // is applied by the first IDLE status.
        LoadSettings(scanner);

        this._scanner = scanner;
        this._scanner.addDataListener(this);
        this._scanner.addStatusListener(this);
        this._scanner.triggerType =  com.symbol.emdk.barcode.Scanner.TriggerType.HARD;
        this._triggerType = com.symbol.emdk.barcode.Scanner.TriggerType.HARD.ordinal();
    }

    /**
     * Does nothing for a disabled device. A pending read is cancelled first, and a failed cancel
     * is only logged. Failures go to ErrorReceived but are not stored in _exception, so
     * GetLastError does not report them.
     */
    private void LoadSettings(com.symbol.emdk.barcode.Scanner scanner ){
        try{
            if (scanner != null && scanner.isEnabled()) {

                /* set scanning settings */
                LogReceived( "Установка настроек сканера");
                if(scanner.isReadPending())
                    try{
                        LogReceived( "Сканер находился в режиме чтения. Отменяем чтение");
                        scanner.cancelRead();
                    } catch (Throwable inEx)
                    {
                        LogReceived( "Ошибка при отмене чтения: " + inEx.getMessage());
                    }

                ScannerConfig config = scanner.getConfig();

                // i2of5 gets lengths 14 and 10, redundancy, no check digit verification or
                // reporting, EAN-13 conversion and security level 1; other decoders keep whatever
                // getConfig returned.
                config.decoderParams.i2of5.enabled = true;
                config.decoderParams.i2of5.length1 = 14;
                config.decoderParams.i2of5.length2 = 10;
                config.decoderParams.i2of5.redundancy = true;
                config.decoderParams.i2of5.verifyCheckDigit = ScannerConfig.CheckDigitType.NO;
                config.decoderParams.i2of5.reportCheckDigit = false;
                config.decoderParams.i2of5.convertToEan13 = true;
                config.decoderParams.i2of5.securityLevel = ScannerConfig.SecurityLevel.LEVEL_1;
                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;

                if(_scannerState != StatusData.ScannerStates.IDLE.ordinal()) {
                    /*после завершения работы операции мы получим изменение состояния и в данном обработчике
                        применим ранее подготовленные настройки*/
                    _pendingScannerConfig = config;
                    LogReceived( "Настройки сканера подготовлены и будут установлены позже, когда состояние сканера поменяется на IDLE.");
                } else {
                    scanner.setConfig(config);
                    System.out.println( "Scanner settings loaded");
                    LogReceived( "Настройки сканера установлены");
                }
            }
        } catch (Throwable e) {
            System.err.println( "Scanner settings FAILED to load");
            e.printStackTrace();
            ErrorReceived( "(LoadSettings) Не удалось установить настройки сканера " + e.getMessage());
        }
    }

    /**
     * тип триггера
     */
    private int _triggerType = com.symbol.emdk.barcode.Scanner.TriggerType.HARD.ordinal();

    public String GetLastError(){
        return _exception;
    }
    public void ClearLastError(){
        _exception ="";
    }

    public String GetName(){
        return _scanner.getScannerInfo().getFriendlyName();
    }

    /**
     * запуск программной части сканнера на случай если это еще не было выполнено
     */
    public void ActivateScanner(){
        _exception = "";
        // Only a disabled device is touched; for an enabled one the call just clears _exception.
        // LoadSettings runs after enable but compares against the last state seen by onStatus, so
        // the settings may still be deferred. Any Exception is stored with its stack trace for
        // GetLastError and also sent to ErrorReceived.
        try {
            if (!_scanner.isEnabled())
            {
                LogReceived( "Включение сканера");
                _scanner.enable();
                _activated = true;
                LoadSettings(_scanner);
                if (!_scanner.isReadPending()) {
                    LogReceived( "Вызов _scanner.read()");
                    _scanner.read();
                }
            }
        } catch (Exception ex) {
            _exception = GetExceptionMessage(ex);
            ErrorReceived( "(ActivateScanner)" + _exception);
        }
    }

    /**
     * отключение программной части сканнера, который больше не нужен
     */
    public void DeactivateScanner() {
        _exception = "";
        if (_scanner != null){
            // A failed cancelRead is ignored so that disabling still goes ahead.
            try{
                if (_scanner.isReadPending())
                    _scanner.cancelRead();
            } catch (Throwable ignore){}

            try {
                if (_scanner.isEnabled())
                {
                    LogReceived("Отключение сканера");
                    _scanner.disable();
                }
                // Reached only when isEnabled and disable did not throw, so a failed disable
                // leaves _activated true.
                _activated = false;
            } catch (Exception ex) {
                _exception = GetExceptionMessage(ex);
                ErrorReceived("(DeactivateScanner)" + _exception);
            }
        }
    }

    /**
     * метод для закрытия модуля и выгрузки сканера из памяти
     */
    public void Release() {
        // A failure to remove the listeners is printed and does not prevent releasing the device.
        // Afterwards _scanner is null, so GetName, ActivateScanner and onData must not run after
        // this call.
        if(_scanner!=null){
            try {
                _scanner.removeDataListener(BarcodeScannerEMDK.this);
                _scanner.removeStatusListener(BarcodeScannerEMDK.this);
            } catch (Throwable ignore){
                ignore.printStackTrace();
            }

            try{
                _scanner.release();
            }catch (ScannerException ignore){
                ignore.printStackTrace();
            }
            _scanner = null;
        }
    }

    /**
     * обработчик изменения статуса сканнера
     */
    @Override
    public void onStatus(StatusData statusData) {
        // Stored before the check so that LoadSettings can decide whether to defer the config.
        _scannerState = statusData.getState().ordinal();

        // StateChanged is evaluated first, so native code hears about every status. The handler
        // goes on only when it returns true, the new state is IDLE and the scanner is activated.
        if(StateChanged(_scannerState) && statusData.getState() == StatusData.ScannerStates.IDLE && _activated)
        {
            try {
                // The pending config is dropped on success and on failure alike, so a rejected
                // config is not retried on the next IDLE.
                if(_pendingScannerConfig != null){
                    LogReceived( "Установка ранее подготовленных настроек сканера");
                    try{
                        _scanner.setConfig(_pendingScannerConfig);
                        _pendingScannerConfig = null;
                        LogReceived( "Настройки установлены успешно.");
                    } catch (Throwable inEx){
                        _pendingScannerConfig = null;
                        ErrorReceived( "Ошибка при установке настроек сканера: " + inEx.getMessage());
                    }
                }
            // Starts the next read after each qualifying IDLE status, whether or not settings were
            // pending.
            _scanner.read();
            } catch (ScannerException e) {
                e.printStackTrace();
                _exception = GetExceptionMessage(e);
                ErrorReceived( "(onStatus)" + _exception);
            }
        }
    }

    /**
     * Returns the message followed by the printed stack trace, e.g. "boom java.lang.Exception:
     * boom ..."; if writing the trace throws, only the message is returned.
     */
    private String GetExceptionMessage(Exception ex){
        String s;
        try{
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            s = ex.getMessage() + " " + sw.toString();
        } catch (Exception e) {
            s = ex.getMessage();
        }
        return s;
    }

    /**
     * обработчик полученных данных сканирования
     */
    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        _exception = "";
        if (scanDataCollection != null) {
            ArrayList<ScanDataCollection.ScanData> scanDataList = scanDataCollection.getScanData();
            // Only the first decoded item is forwarded; further items in the same collection are
            // not delivered.
            if(!scanDataList.isEmpty()){
                ScanDataCollection.ScanData d = scanDataList.get(0);

                DataRecieved( d.getLabelType().toString(), d.getData());
            }
        }

        //следующий по порядку запуск чтения данных
        try {
            // The read is re-armed even for a null or empty collection, which keeps the scanner
            // reading without another call from the caller.
            if (!_scanner.isReadPending()) {
                LogReceived( "Вызов _scanner.read()");
                _scanner.read();
            }
            else
            {
                LogReceived( "Сканер уже находится в режиме чтения, повторный вызов scanner.read() не требуется.");
            }
        } catch (ScannerException e) {
            _exception = GetExceptionMessage(e);
            ErrorReceived( "(onData)" + _exception);
        }
    }

    /**
     * Implemented in native code through JNI; without a loaded implementation these calls throw
     * UnsatisfiedLinkError.
     */
    public native void LogReceived( String message);
    public native void ErrorReceived( String exception);
    public native void DataRecieved( String labelType, String data);
    public native boolean StateChanged( int state);
}
