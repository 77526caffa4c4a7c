/*
 * Wraps one EMDK barcode scanner behind the Scanner interface. The constructor logs the device
 * details, registers this object as data and status listener, selects the hardware trigger and
 * applies settings. The activate and deactivate methods enable or disable the device and arm an
 * asynchronous read(). onData passes each barcode to ScannerNative and re-arms reading, while
 * onStatus tracks the state and applies on IDLE any configuration that loadSettings had to defer.
 * The flags _isEnable, _isActive, _readCanceled and _settingLoading are shared between these
 * control calls and the listener callbacks, which is why the reset request is guarded by a lock.
 */
package ru.norrezo.mobileclient.androidscanningmanager.motorolla;

import com.google.gson.Gson;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.StatusData;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Implementing both EMDK listener interfaces lets one object receive the scan results and the
 * state changes of the scanner it wraps.
 */
public class MotorollaScanner implements Scanner, com.symbol.emdk.barcode.Scanner.DataListener, com.symbol.emdk.barcode.Scanner.StatusListener {
	/**
	 * Every device call goes through this wrapped EMDK scanner; it is fixed in the constructor.
	 */
	private com.symbol.emdk.barcode.Scanner scanner;
    /**
     * Returned by both getName and getFriendlyName, so the two always agree.
     */
    private final String name;
    //Текущее состояние сканера
    private int state = StatusData.ScannerStates.DISABLED.ordinal();
    //Отложенная конфигурация сканера, устанавливается при переходе в IDLE
    private ScannerConfig pendingScannerConfig = null;
    //Папка конфигурационных файлов
    private String _confDir = "";
    //Параметры декодера
    private ScannerConfig.DecoderParams _decParam = null;
    //Параметры считывания
    private ScannerConfig.ReaderParams.ReaderSpecific.ImagerSpecific _readerParam = null;
    //Признак наличия параметров считывания у сканера
    private boolean _isReadParam = false;
    //Признак активации или деактивации сканера
    private boolean _isEnable = false;
    //Признак необходимости сброса сканера
    private boolean _readCanceled = false;
    //Звуковой сигнал успешного сканирования
    private String _audioFileCur = "";
    /**
     * The device's own decode sound URI. The activation methods copy it back into _audioFileCur,
     * and loadSettings writes _audioFileCur into scanParams.decodeAudioFeedbackUri, so the
     * restored sound only takes effect on the next settings load.
     */
    private String _audioFileReal = "";
    //Признак состояния сканера активен или не активен
    private boolean _isActive = false;
    //Синхронизация
    private Boolean flag = true;
    /**
     * True while loadSettings works on an enabled scanner. onStatus then only logs incoming
     * events, so state is not updated from them and no cancel or re-read is triggered meanwhile.
     */
    private Boolean _settingLoading = false;

	/**
	 * Expects an EMDK scanner that has already been obtained. The final loadSettings call only
	 * acts if that scanner is already enabled, because loadSettings checks isEnabled first.
	 */
	public MotorollaScanner(com.symbol.emdk.barcode.Scanner scanner, String name){
		this.scanner = scanner;
		this.name = name;

		ScannerInfo scannerInfo = scanner.getScannerInfo();

        String scannerName = scannerInfo.getFriendlyName();
        String model = scannerInfo.getModelNumber();
        String decoderType = scannerInfo.getDecoderType().name();
        String deviceType = scannerInfo.getDeviceType().name();
        String isDefault = String.valueOf(scannerInfo.isDefaultScanner());

        String result;

        result = String.format("NAME: %s, MODEL: %s, DECODER_TYPE: %s, DEVICE_TYPE: %s IS_DEFAULT: %s",
                scannerName, model, decoderType, deviceType, isDefault);
        System.out.println(result);
        // The device summary goes both to standard output and to the ScannerNative log.
        ScannerNative.LogReceived(result);

		this.scanner.addDataListener(this);
        this.scanner.addStatusListener(this);
		// With a hardware trigger, a pending read() waits for the physical trigger press before
		// scanning.
		this.scanner.triggerType = com.symbol.emdk.barcode.Scanner.TriggerType.HARD;

        loadSettings();
	}

    /**
     * First honours a reset requested by onStatus by forcibly disabling the device. Then it
     * enables the device when this object has not marked it enabled, or re-enables it if it was
     * switched off underneath. Finally it marks the scanner active and arms a read. Any
     * ScannerException leaves _isActive false.
     */
    @Override
    public void activateScanner() {
        try {
            ScannerNative.LogReceived("Активация сканера "+ this.scanner.getScannerInfo().getFriendlyName() );
            //1. Проверка отсутствия запроса на сброс сканера
            synchronized (flag) {
                if (_readCanceled) {
                    ScannerNative.LogReceived("Reset scanner " + scanner.getScannerInfo().getFriendlyName());
                    // This disables the device, while loadSettings inside it does nothing on a
                    // disabled scanner. The branch below then enables the device again and reloads
                    // settings, because _isEnable is now false.
                    deactivateScannerForcibly();
                    _isEnable = false;
                    _readCanceled = false;
                }
            }
            //2. Проверка включено ли устройство
            if (!_isEnable) {
                // If the device is already enabled while _isEnable is false, nothing in this
                // branch runs: _isEnable stays false and settings are not reloaded.
                if (!scanner.isEnabled()) {
                    ScannerNative.LogReceived("Включение сканера " + scanner.getScannerInfo().getFriendlyName());
                    scanner.enable();
                    _isEnable = true;
                    // The settings are loaded after enable() because loadSettings works only on an
                    // enabled scanner. It may cancel a pending read and defer the config until
                    // IDLE.
                    loadSettings();
                }
            } else {
                //Проверка _isEnable
                if (!scanner.isEnabled()) {
                    ScannerNative.LogReceived("Сканер выключен, включаем повторно " + scanner.getScannerInfo().getFriendlyName());
                    scanner.enable();
                }
                ScannerNative.LogReceived("Сканер включен " + scanner.getScannerInfo().getFriendlyName());
                _audioFileCur = _audioFileReal;
            }
            _isActive = true;
            // Checking isReadPending keeps a second read from being submitted while one is
            // outstanding.
            if (!scanner.isReadPending()){
                ScannerNative.LogReceived("Включение режима read()");
                scanner.read();
            }

        } catch (ScannerException e) {
            ScannerNative.ErrorReceived("Ошибка активации" + GetExceptionMessage(e));
            e.printStackTrace();
            _isActive = false;
        }
    }

    /**
     * Unlike activateScanner, this skips the reset check and relies only on the device's
     * isEnabled. On failure _isActive is not reset, so it may stay true once it has been set.
     */
    @Override
    public void activateScannerForcibly() {
        try {
            ScannerNative.LogReceived("Принудительная Активация сканера "+ this.scanner.getScannerInfo().getFriendlyName() );
            //2. Проверка включено ли устройство
            if (!scanner.isEnabled()) {
                ScannerNative.LogReceived("Включение сканера "+scanner.getScannerInfo().getFriendlyName());
                scanner.enable();
                _isEnable = true;
                loadSettings();
            }else{
                ScannerNative.LogReceived("Сканер включен "+scanner.getScannerInfo().getFriendlyName());
                _audioFileCur = _audioFileReal;
            }

            _isActive = true;
            if (!scanner.isReadPending()){
                ScannerNative.LogReceived("Включение режима read()");
                this.scanner.read();
            }
        } catch (ScannerException e) {
            ScannerNative.ErrorReceived("Ошибка активации" + GetExceptionMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Disables the device whenever it is enabled, whatever _isEnable says, and leaves _isEnable
     * unchanged. The loadSettings call after disable() returns without applying anything.
     */
    @Override
    public void deactivateScannerForcibly() {
        try {
            ScannerNative.LogReceived("Принудительная Деактивация сканера "+ this.scanner.getScannerInfo().getFriendlyName() );
            if(scanner.isEnabled()){
                ScannerNative.LogReceived("Cканер отключен "+scanner.getScannerInfo().getFriendlyName());
                scanner.disable();
            }
            loadSettings();
            _isActive = false;
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Ошибка деактивации"+ GetExceptionMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Disables the device only when _isEnable is false. When it is true the device stays enabled
     * and only _isActive is cleared, so onStatus cancels any scan that starts and requests a reset
     * for the next activateScanner.
     */
    @Override
    public void deactivateScanner() {
        try {
            //1. Провека включено ли устройство
            ScannerNative.LogReceived("Деактивация сканера "+ this.scanner.getScannerInfo().getFriendlyName() );
            if (!_isEnable) {
                if (scanner.isEnabled()) {
                    ScannerNative.LogReceived("Cканер отключен "+scanner.getScannerInfo().getFriendlyName());
                    scanner.disable();
                }
            }
            _isActive = false;
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Ошибка деактивации"+ GetExceptionMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * The string is taken as the config directory. Parameters already cached in _decParam or
     * _readerParam are not reread, so the new directory's files are used only for parameters not
     * yet loaded.
     */
    @Override
    public void setSettings(String settings) {
        this._confDir = settings;
        ScannerNative.LogReceived("SetSettings - Dir " +_confDir);
        loadSettings();
    }

    @Override
	public String getName() {
		return name;
	}

	/**
	 * Same value as getName; no separate friendly name is kept.
	 */
	@Override
	public String getFriendlyName() {
		return name;
	}

	/**
	 * Forwards the label type and data of only the first entry in the collection. A null or empty
	 * collection forwards nothing, but the read is re-armed either way so the next trigger can
	 * scan.
	 */
	public void onData(ScanDataCollection scanDataCollection) {

		if (scanDataCollection != null) {
			ArrayList <ScanDataCollection.ScanData> scanDataList = scanDataCollection.getScanData();
			if(!scanDataList.isEmpty()) {
				// Get first item from the list, since in single scan only one barcode will be present in the list
				ScanDataCollection.ScanData scanData = scanDataList.get(0);

				ScannerNative.DataRecieved(scanData.getLabelType().toString(), scanData.getData());

                // The upper-cased copy goes only to standard output; the data passed to
                // ScannerNative is unchanged.
                System.out.println(scanData.getData().toUpperCase());
			}

		}

        try {
            if (!scanner.isReadPending()) {
                ScannerNative.LogReceived("Вызов _scanner.read()");
                scanner.read();

            }
            else{
                ScannerNative.LogReceived("Сканер уже находится в режиме чтения, повторный вызов scanner.read() не требуется.");
            }
        } catch (ScannerException e) {
            ScannerNative.ErrorReceived("(onData)" + GetExceptionMessage(e));
        }
	}

    /**
     * Ignores events while settings load. Otherwise it records the state, cancels a scan that
     * started while inactive and marks the device for reset. On a transition to IDLE, accepted by
     * ScannerNative.StateChanged, it applies any deferred config and arms a new read.
     */
    public void onStatus(StatusData statusData) {
        if (_settingLoading){
            //Установка настроек сканера
            ScannerNative.LogReceived("Setting Loading!");
        }
        else{
            System.out.println(statusData);
            // Stored as an ordinal because every comparison in this class is against ScannerStates
            // ordinals.
            state  = statusData.getState().ordinal();
            //Если внутренее состояние неактивно, а сканер скнирует, то останавливаем чтение
            if (!_isActive && state == StatusData.ScannerStates.SCANNING.ordinal())
            {
                try
                {
                    // _readCanceled is set under the same lock that activateScanner uses to check
                    // and clear it, so the request and its handling cannot interleave.
                    synchronized (flag) {
                        _readCanceled = true;
                        ScannerNative.LogReceived("Cancel Read!");
                        scanner.cancelRead();
                    }
                    // Clearing _isEnable makes the next activateScanner go through reset, then
                    // enable(), then loadSettings.
                    _isEnable = false;
                }
                catch (ScannerException e)
                {
                    ScannerNative.ErrorReceived("(onStatus CancelRead)" + GetExceptionMessage(e));
                }
            }
            else if (ScannerNative.StateChanged(state))
            {
                if (statusData.getState() == StatusData.ScannerStates.IDLE)
                {
                    if (scanner.isEnabled()){
                        try{
                            if (pendingScannerConfig != null) {
                                ScannerNative.LogReceived("Установка ранее подготовленных настроек сканера");
                                try{
                                    scanner.setConfig(pendingScannerConfig);
                                    // Cleared only after setConfig succeeds; a failed config stays
                                    // pending for the next IDLE, and read() is still called below.
                                    pendingScannerConfig = null;
                                    ScannerNative.LogReceived("Настройки установлены успешно.");
                                    _isEnable = true;
                                } catch (Throwable inEx){
                                    ScannerNative.ErrorReceived("Ошибка при установке настроек сканера: " + inEx.getMessage());
                                }
                            }
                            // A read is armed on each accepted IDLE transition, whether or not a
                            // config was pending.
                            scanner.read();
                        } catch (ScannerException e){
                            e.printStackTrace();
                            ScannerNative.ErrorReceived("(onStatus Read)" +  GetExceptionMessage(e));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only on an enabled scanner. It builds the config from the device's current one, the
     * JSON decoder and imager files, and defaults written when a file is missing. The result is
     * applied at once in IDLE or deferred otherwise. Any Throwable is logged, and the config is
     * then not applied for that call.
     */
    private void loadSettings(){
		// The local copy shadows the field for the rest of the method.
		com.symbol.emdk.barcode.Scanner scanner = this.scanner;
        try {
            if (scanner != null && scanner.isEnabled()){
                _settingLoading =  true;
                ScannerNative.LogReceived("Установка настроек сканера");

                if (scanner.isReadPending()) {
                    //Нельзя установить параметры конфигурации, если сканер находится в режиме чтения, будет ошибка.
                    try {
                        ScannerNative.LogReceived("Сканер находился в режиме чтения. Отменяем чтение");
                        scanner.cancelRead();
                    }
                    catch(Throwable inEx){
                        ScannerNative.LogReceived("Ошибка при отмене чтения: " + inEx.getMessage());
                    }
                }

                // Get the current configuration object
                ScannerConfig scannerConfig = scanner.getConfig();
                //Проверяем наличие параметров считывания у сканера
                try {
                    // Only whether this nested access throws matters. Success sets _isReadParam,
                    // and nothing here ever clears it again.
                    ScannerConfig.AimingPattern aimingPattern = scannerConfig.readerParams.readerSpecific.imagerSpecific.aimingPattern;
                    _isReadParam = true;
                } catch (Throwable e) {
                    ScannerNative.LogReceived("ReaderParam параметры не установлены " + e.getMessage());
                }


                // These default paths are used while _confDir is empty.
                String filePath = "storage/sdcard1/Android/data/ru.norrezo.mc2/files/MC20/ScannerConfig.json";
                String filePathSet = "storage/sdcard1/Android/data/ru.norrezo.mc2/files/MC20/ScannerSetting.json";

                // For example, a _confDir of "/data/conf" gives "/data/conf/ScannerConfig.json"
                // and "/data/conf/ScannerSetting.json".
                if (!"".equals(_confDir)) {
                    filePath = _confDir + "/ScannerConfig.json";
                    filePathSet = _confDir + "/ScannerSetting.json";
                }

                if (_audioFileReal == ""){
                    _audioFileReal = scannerConfig.scanParams.decodeAudioFeedbackUri;
                    _audioFileCur = _audioFileReal;
                }
                //Задаем текущий файл
                scannerConfig.scanParams.decodeAudioFeedbackUri = _audioFileCur;
                ScannerConfig.DecoderParams decParam = null;
                ScannerConfig.ReaderParams.ReaderSpecific.ImagerSpecific rParam = null;

                //Загрузка настроек декодера

                Gson gson = new Gson();
                // These turn false only on FileNotFoundException, which is the sole trigger for
                // writing default files below.
                boolean confExist = true;
                boolean settingExist = true;

                try {
                    // The parsed params are cached in the field. A null parse result leaves the
                    // cache empty, so the file is read again on the next call.
                    if (this._decParam == null) {
                        try (FileReader frd = new FileReader(filePath)) {
                            this._decParam = gson.fromJson(frd, ScannerConfig.DecoderParams.class);
                        }
                    }
                    if (this._decParam != null) {
                        decParam = this._decParam;
                        // The whole decoderParams object of the device config is replaced by the
                        // one from the file.
                        scannerConfig.decoderParams = decParam;
                    }
                }
                catch(FileNotFoundException en){
                    confExist = false;
                }
                catch(Exception e){
                    // A file that cannot be read or parsed is left as it is: no defaults over it.
                    ScannerNative.ErrorReceived("Set DecoderParam Не удалось установить настройки декодера " + e.getMessage());
                }
                //Загрузка настроек сканера
                if (_isReadParam) {
                    try {
                        // Cached the same way as _decParam; reading is skipped entirely when the
                        // scanner lacks imager parameters.
                        if (_readerParam == null) {
                            try (FileReader frt = new FileReader(filePathSet)) {
                                this._readerParam = gson.fromJson(frt, ScannerConfig.ReaderParams.ReaderSpecific.ImagerSpecific.class);
                            }
                        }

                        if (this._readerParam != null) {
                            rParam = this._readerParam;
                            // Only these seven imager fields come from the file; all other imager
                            // fields keep the device's values.
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.illuminationMode  = rParam.illuminationMode;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.aimingPattern  = rParam.aimingPattern;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.aimType  = rParam.aimType;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.aimTimer  = rParam.aimTimer;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.beamTimer  = rParam.beamTimer;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.picklistEx  = rParam.picklistEx;
                            scannerConfig.readerParams.readerSpecific.imagerSpecific.oneDQuietZoneLevel  = rParam.oneDQuietZoneLevel;
                        }
                    }
                    catch(FileNotFoundException en){
                        settingExist = false;
                    } catch(Throwable e){
                        ScannerNative.ErrorReceived("Set ReaderParam Не удалось установить настройки сканера "+ e.getMessage());
                    }

                }
                // With no decoder file, Interleaved 2 of 5 is enabled with lengths 10 and 14 and
                // EAN-13 conversion, and EAN-8, EAN-13, Code 39 and Code 128 are enabled too.
                if (!confExist) {
                    scannerConfig.decoderParams.i2of5.enabled = true;
                    scannerConfig.decoderParams.i2of5.length1 = 10;
                    scannerConfig.decoderParams.i2of5.length2 = 14;
                    scannerConfig.decoderParams.i2of5.redundancy = true;
                    scannerConfig.decoderParams.i2of5.verifyCheckDigit = ScannerConfig.CheckDigitType.NO;
                    scannerConfig.decoderParams.i2of5.reportCheckDigit = false;
                    scannerConfig.decoderParams.i2of5.convertToEan13 = true;
                    scannerConfig.decoderParams.i2of5.securityLevel = ScannerConfig.SecurityLevel.LEVEL_1;

                    scannerConfig.decoderParams.ean8.enabled = true;
                    scannerConfig.decoderParams.ean13.enabled = true;

                    scannerConfig.decoderParams.code39.enabled = true;
                    scannerConfig.decoderParams.code128.enabled = true;

                    // Disable sound.
                    scannerConfig.scanParams.decodeAudioFeedbackUri = "";

                    // The defaults are saved so that a later call finds the file and loads it into
                    // _decParam. If writing throws, the outer catch skips setConfig for this call.
                    decParam = scannerConfig.decoderParams;
                    String s = gson.toJson(decParam);
                    FileWriter fw = new FileWriter(filePath);
                    fw.write(s);
                    fw.close();
                }
                // This can only be false when _isReadParam is true, and then the device's current
                // imager parameters are saved as the settings file.
                if (!settingExist)
                {
                    ScannerNative.LogReceived("Отсутствует файл настроек сканера");
                    rParam = scannerConfig.readerParams.readerSpecific.imagerSpecific;
                    String s = gson.toJson(rParam);
                    FileWriter fw = new FileWriter(filePathSet);
                    fw.write(s);
                    fw.close();
                }

                // For example, SCANNING, WAITING, or the initial DISABLED state before any event
                // causes deferral. A later call replaces any config already pending.
                if (state != StatusData.ScannerStates.IDLE.ordinal()) {
                    // Когда происходит распознавание или находимся в ожидании,
                    // устанавливаем конфигурацию сканера отложенно, когда измениться статус на IDLE.
                    this.pendingScannerConfig = scannerConfig;
                    ScannerNative.LogReceived("Настройки сканера подготовлены и будут установлены позже, когда состояние сканера поменяется на IDLE.");
                }
                else
                {
                    scanner.setConfig(scannerConfig);
                    System.out.println("Scanner settings loaded");
                    ScannerNative.LogReceived("Настройки сканера установлены");
                }
            }
        } catch (Throwable e){
            System.err.println("Scanner settings FAILED to load");
            e.printStackTrace();
            ScannerNative.ErrorReceived("(LoadSettings) Не удалось установить настройки сканера " + e.getMessage());
        }
        // Cleared even after a failure; when the scanner was not enabled the flag was never set.
        _settingLoading =  false;
    }

    /**
     * Writes fixed reader values into the given config: a laser aim timer of 500 with TIMED_HOLD,
     * an imager beam timer of 5000, illumination off and quiet-zone level 1.
     */
    private void setReaderParams(ScannerConfig config){
        config.readerParams.readerSpecific.laserSpecific.aimTimer = 500;
        config.readerParams.readerSpecific.laserSpecific.aimType = ScannerConfig.AimType.TIMED_HOLD;
        config.readerParams.readerSpecific.imagerSpecific.beamTimer = 5000;
        // Illumination LEDs always OFF.
        config.readerParams.readerSpecific.imagerSpecific.illuminationMode = ScannerConfig.IlluminationMode.OFF;
        config.readerParams.readerSpecific.imagerSpecific.oneDQuietZoneLevel = ScannerConfig.OneDQuietZoneLevel.LEVEL_1;
    }

    /**
     * Returns the message followed by the full printed stack trace, so logs carry both. A null
     * message yields a text starting with "null ".
     */
    private String GetExceptionMessage(Exception ex){
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            return ex.getMessage() + " " + sw.toString();
        }
        catch(Exception e)
        {
            // fall back to the message alone
        }
        return ex.getMessage();
    }



}
