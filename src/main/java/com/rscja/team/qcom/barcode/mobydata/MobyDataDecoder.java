/*
 * Drives a camera barcode engine through the EVL library as one shared decoder for the process.
 * open creates the EVL session with a result manager, an event manager and the command manager.
 * startScan turns the decode phase on and schedules a timeout, while stopScan or close turn it
 * off. EVL reports through NotificationCallback, which only posts a message to a Handler on the
 * context's main looper, so results, engine events and the timeout are all handled on that looper.
 * Each decoded result becomes a BarcodeEntity passed to the registered DecodeCallback together
 * with the time elapsed since startScan. The idle flag and the synchronized start, stop, open and
 * close methods make startScan refuse a second scan while one is running.
 */
package com.rscja.team.qcom.barcode.mobydata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.FileUtility;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements IEvlObserver so that EVL can call NotificationCallback. The single instance is
 * reached through getInstance because the constructor is private.
 */
public class MobyDataDecoder extends BarcodeDecoder implements IEvlObserver {

    /**
     * True means idle and false means a scan is running. startScan clears it, and
     * stopScan, close and a failed start set it back to true.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);

    protected LinkedBlockingQueue<BarcodeEntity> queue = new LinkedBlockingQueue<BarcodeEntity>(
            1024);

    Context context = null;

    static String TAG = "MobyDataDecoder";

    static {
        // Static initializers run in textual order, so the hwtoevl native library is loaded here
        // before the instance field below builds the singleton with its NativeLib and EvlManager.
        // When the flag is false, nothing is loaded and only a log line is written.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            DebugLog.info(TAG, "System.loadLibrary(hwtoevl) being");
            System.loadLibrary("hwtoevl");
            DebugLog.info(TAG, "System.loadLibrary(hwtoevl) end");
        } else {
            DebugLog.info(TAG, "不加载so");
        }
    }

    private MobyDataDecoder() {
    }

    /**
     * Created eagerly during class initialization, after the static block above has run.
     */
    private static MobyDataDecoder instance = new MobyDataDecoder();
    /**
     * Holds the last engine event other than 14 seen by the event handler. startScan resets it to
     * -1, and the shown code only logs it.
     */
    private int lastEvent = -1;
    NativeLib nativeLib = new NativeLib();
    /**
     * Set by startScan. The handler subtracts it from the current time to report decode time in
     * milliseconds, so every result of one scan is measured from the same start.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * Timeout in milliseconds, used as the delay of message 4081. setTimeOut takes seconds, so the
     * default 10 * 1000 equals setTimeOut(10).
     */
    private int timeOut = 10 * 1000;
    /**
     * The three managers stay null until the first successful open, and close does not reset them.
     */
    private EvlResultManager resultManager = null;
    private EvlCommandManager commandManager = null;
    private EvlEventManager eventManager = null;
    private EvlManager evlManager = EvlManager.getEvlInstance();
    private DecodeCallback decodeCallback = null;
    /**
     * Created once by open on the context's main looper and kept across close and reopen. Every
     * send helper skips posting while it is null.
     */
    private ScanHandler handler = null;
    /**
     * Obtained from LedFactory on the first open. It blinks once per delivered result and is
     * stopped by close.
     */
    ScanLed scanLed = null;

    /**
     * Runs all decoder notifications on the main looper. Message 1 drains engine events, 4080
     * drains decode results and 4081 reports a scan timeout.
     */
    class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case 1: {
                    try {
                        int nEvent = 0;
                        do {
                            // GetEvent is called repeatedly until it returns 0, so one message
                            // handles every event that arrived before it was processed. An
                            // EVLException also ends the loop.
                            nEvent = eventManager.GetEvent();
                            if (nEvent == 0) {
                                break;
                            }
                            DebugLog.debug(TAG, "handleMessage ==>evEventManager Event received: " + nEvent);
                            // Event 14 is logged as a hardware failure and, unlike other events,
                            // does not update lastEvent.
                            if (nEvent == 14) {
                                DebugLog.debug(TAG, "handleMessage ==>evEventManager Hardware failure");
                            } else {
                                DebugLog.debug(TAG, "handleMessage ==>evEventManager lastEvent=" + lastEvent);

                                // 18: button change notification, no action taken
                                if (nEvent == 18) {
                                }

                                lastEvent = nEvent;
                            }
                        } while (true);
                    } catch (EVLException ex) {
                        DebugLog.error(TAG, "handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
                    }

                    break;
                }

                // Decode-complete message. It is not a trigger release, so the idle flag stays
                // false here and a new startScan is refused until stopScan or close.
                case 4080: {
                    DebugLog.debug(TAG, "handleMessage DECODE_COMPLETE ");
                    EvlResult results;
                    // Removing the pending timeout first keeps a 4081 from being delivered after
                    // this scan has already produced a result.
                    removeTimeOutMessages();

                    try {
                        results = resultManager.GetResult();
                        // Results are read until GetResult returns null, so several results
                        // drained by one message each produce their own callback.
                        while (results != null) {
                            // Only the first stringLength bytes form the text, decoded with the
                            // platform default charset. For example, a 64-byte buffer with
                            // stringLength 13 gives text built from 13 bytes.
                            String barcode = new String(results.stringValue, 0, results.stringLength);

                            DebugLog.debug(TAG, "handleMessage DECODE_COMPLETE barcode=" + barcode);

                            if (decodeCallback != null) {
                                // Elapsed milliseconds since startScan. For example, a start at
                                // 1000 and a result at 1350 give 350.
                                int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
                                // The LED blinks only when a callback is registered, once per
                                // result.
                                if (scanLed != null) {
                                    scanLed.blink2();
                                }

                                BarcodeEntity entity = new BarcodeEntity();
                                // The bytes handed on are cut to stringLength, like the text.
                                entity.setBarcodeBytesData(Arrays.copyOf(results.stringValue, results.stringLength));

                                entity.setBarcodeData(barcode);
                                entity.setDecodeTime(decodeTime);
                                // Result code 1 marks a successful decode, whereas the timeout
                                // branch below builds its entity with 0.
                                entity.setResultCode(1);
                                entity.setBarcodeSymbology(results.symbology);
                                // The symbology number is translated to a name through
                                // getBarcodeName, so 9904 gives CODE128.
                                entity.setBarcodeName(getBarcodeName(results.symbology));
                                decodeCallback.onDecodeComplete(entity);
                            } else {
                                DebugLog.debug(TAG, "scanCallbackListener == null");
                            }

                            results = resultManager.GetResult();
                        }
                    } catch (EVLException ex) {
                        // An EVLException ends the loop and is only printed. No failure entity is
                        // sent to the callback.
                        ex.printStackTrace();
                    }
                    break;
                }

                // Fires timeOut milliseconds after a successful PhaseOn unless a result or
                // stopScan removed it first. It only reports to the callback and does not turn the
                // phase off or reset the idle flag.
                case 4081: {
                    DebugLog.debug(TAG, "handleMessage timeout ");
                    if (decodeCallback != null) {
                        int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);

                        // Carries result code 0 and the elapsed time, about 10000 with the default
                        // timeout.
                        BarcodeEntity entity = new BarcodeEntity(0, decodeTime);

                        decodeCallback.onDecodeComplete(entity);
                    } else {
                        DebugLog.debug(TAG, "scanCallbackListener == null");
                    }
                }
            }
        }

    }

    /**
     * Cancels any pending timeout message. It is called before reading results and when stopping a
     * scan.
     */
    private void removeTimeOutMessages() {
        if (handler != null) {
            handler.removeMessages(4081);
        }
    }

    /**
     * The posting helpers are used from NotificationCallback and startScan. Each does nothing
     * while handler is null, which is the case before the first successful open.
     */
    private void sendEventMessages() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private void sendSuccessMessages() {
        if (handler != null) {
            handler.sendEmptyMessage(4080);
        }
    }

    private void sendTimeOutMessages() {
        if (handler != null) {
            // The delay is timeOut, for example 5000 ms after setTimeOut(5).
            handler.sendEmptyMessageDelayed(4081, timeOut);
        }
    }

    /**
     * Called by EVL with the ID of the manager that has data, and compares it with the IDs of the
     * managers created in open. It only posts a message, so the reading happens on the handler's
     * looper rather than on the calling thread.
     */
    public void NotificationCallback(long id) {
        if (id == resultManager.GetID()) {
            sendSuccessMessages();
        } else if (id == eventManager.GetID()) {
            sendEventMessages();
        } else {
            DebugLog.error(TAG, "Arrived unmanaged event");
            return;
        }
    }

    /**
     * Turns the decode phase off if a scan is running. Any pending timeout is removed first, so no
     * timeout report follows a deliberate stop. An EVLException closes the whole session.
     */
    @Override
    public synchronized void stopScan() {
        try {
            // Returns before the idle reset below, but idle is already true here because it starts
            // true and close sets it.
            if (!isOpen()) {
                DebugLog.debug(TAG, "stopScan()   isOpen==false");
                return;
            }
            if (commandManager != null) {
                removeTimeOutMessages();
                // PhaseOff is sent only when startScan left idle false, so calling stopScan twice
                // sends it once.
                if (!idle.get()) {
                    DebugLog.debug(TAG, "stopScan() PhaseOff  begin ");
                    int nRet = commandManager.PhaseOff();
                    DebugLog.debug(TAG, "stopScan() PhaseOff nRet: " + nRet);
                } else {
                    DebugLog.debug(TAG, "没有扫描所以stopScan()不执行");
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException e) {
            DebugLog.error(TAG, "stopScan EVLException: " + e.toString());
            close();
        }
        // Reached after success, after the idle check and after the exception path, so the next
        // startScan is accepted.
        idle.set(true);
    }

    /**
     * Destroys the EVL session and marks the decoder closed even when EVLDestroy throws. The
     * manager and handler objects are kept, and a later open creates new managers.
     */
    @Override
    public synchronized void close() {
        DebugLog.info(TAG, "close()");
        try {
            if (evlManager != null) {
                int nRet = evlManager.EVLDestroy();
                DebugLog.info(TAG, "close nRet= " + nRet);
            }
        } catch (EVLException ex) {
            DebugLog.error(TAG, "close EVLException: " + ex.toString());
        }
        idle.set(true);
        setOpen(false);

        if (scanLed != null) {
            scanLed.stop();
        }
    }

    /**
     * Creates the EVL session and its managers. It returns true when already open without touching
     * the session again, and returns false for a null context or any failure.
     */
    @Override
    public synchronized boolean open(Context context) {
        // queue is cleared and context stored before the null check, so even a call with null
        // replaces the stored context.
        queue.clear();
        this.context = context;
        if (context == null) {
            return false;
        }
        if (isOpen()) {
            DebugLog.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        try {
            // EVLCreate registers this object as observer. A return of 1 means success, and any
            // other value is logged and returns false without destroying anything.
            int nRet = evlManager.EVLCreate(this);
            if (nRet == 1) {

                if (handler == null) {
                    DebugLog.info(TAG, " mHandler = new ScanHandler())");
                    // handleMessage runs on the application's main thread because the handler is
                    // bound to the main looper of the given context.
                    handler = new ScanHandler(context.getMainLooper());
                }

                EvlResultRegistrationParams resultParams = new EvlResultRegistrationParams();
                resultManager = evlManager.CreateResultManager(resultParams);
                long ResultManagerID = resultManager.GetID();

                DebugLog.info(TAG, "ResultManager id is: " + ResultManagerID);

                EvlEventRegistrationParams eventParams = new EvlEventRegistrationParams();
                // Event type 224 is what this event manager registers for, and its ID is what
                // NotificationCallback compares against before posting message 1.
                eventParams.eventType = 224;
                eventManager = evlManager.CreateEventManager(eventParams);
                long EventManagerID = eventManager.GetID();

                DebugLog.info(TAG, "EventManager id is " + EventManagerID);

                commandManager = evlManager.GetCommandManager();

                // Both property reads only feed log lines. GetProperty is given the objects, and
                // the log prints them afterwards.
                EvlProperty evlVersion = new EvlProperty(152);
                commandManager.GetProperty(evlVersion);
                DebugLog.info(TAG, "EVL Version: " + evlVersion.toString());
                EvlProperty decLibVersion = new EvlProperty(17011);
                commandManager.GetProperty(decLibVersion);
                DebugLog.info(TAG, "Dec lib Version: " + decLibVersion.toString());


                // The LED is looked up only until one is found, but init runs on each successful
                // open with the new context.
                if (scanLed == null) {
                    scanLed = LedFactory.getInstance().getLed();
                }
                if (scanLed != null) {
                    scanLed.init(context);
                }

                // setOpen(true) comes last, so if any step above throws, isOpen stays false and
                // the next open starts again from EVLCreate.
                this.setOpen(true);
                DebugLog.info(TAG, "open() 成功!");
                return true;

            } else {
                DebugLog.error(TAG, "EVLCreate returned: " + nRet);
                return false;
            }
        } catch (EVLException ex) {

            DebugLog.error(TAG, "open EVL exception: " + ex.toString());

            // Destroys the partly created session after an EVL error. A second error is ignored
            // because the method returns false anyway.
            try {
                evlManager.EVLDestroy();
            } catch (EVLException e) {
                // ignored, opening has already failed
            }

        } catch (Exception ex) {
            // Other exceptions are logged without EVLDestroy and also end in false.
            DebugLog.error(TAG, "open Exception: " + ex.toString());
        }

        DebugLog.error(TAG, "open() 失败!");

        return false;
    }


    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }


    /**
     * Starts one scan and needs a command manager, an open session and idle true. When PhaseOn
     * returns 1, the timeout is scheduled and true is returned; every other path returns false.
     */
    @Override
    public synchronized boolean startScan() {

        try {
            if (commandManager != null) {
                if (!isOpen()) {
                    DebugLog.info(TAG, "startScan()   isOpen==false");
                    return false;
                }
                // idle is checked and set inside this synchronized method, and it changes only in
                // synchronized methods, so two callers cannot both start a scan.
                if (idle.get()) {
                    idle.set(false);
                    // Reset before PhaseOn so decode times count from the command.
                    decodeStartTime = System.currentTimeMillis();
                    DebugLog.debug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                    lastEvent = -1;

                    DebugLog.info(TAG, "startScan()  PhaseOn begin ");
                    int nRet = commandManager.PhaseOn();
                    DebugLog.debug(TAG, "startScan() PhaseOn end nRet: " + nRet);

                    // Any PhaseOn return other than 1 restores idle so that a retry is possible.
                    if (nRet == 1) {
                        sendTimeOutMessages();
                        return true;
                    } else {

                        DebugLog.debug(TAG, "idata startScan() fail");
                        idle.set(true);
                    }
                } else {
                    DebugLog.debug(TAG, "还在扫描中,startScan不执行!");
                }

            } else {
                DebugLog.error(TAG, "commandManager==null");
            }

        } catch (EVLException e) {
            // An EVLException restores idle and tears the session down through close, so the
            // caller must open again.
            DebugLog.error(TAG, "startScan() EVLException: " + e.toString());
            idle.set(true);
            close();
        }

        return false;
    }


    @Override
    public void setTimeOut(int timeout) {
        // Seconds become milliseconds, so 3 gives 3000. The value takes effect on the next
        // startScan because only sendTimeOutMessages reads it.
        timeOut = timeout * 1000;
    }

    /**
     * Hands a resource file name and an identifier to the native library without checking isOpen.
     * A native return of 1 means success.
     */
    public boolean setLowLevelResourcesToEVL(Context context, String resourceFileName, String uniqueIdentifier) {
        int nRet = nativeLib.SetLowLevelResourcesToEVL(context, resourceFileName, uniqueIdentifier);
        DebugLog.info(TAG, "SetLowLevelResourcesToEVL path1=" + resourceFileName + "  ,path2=" + uniqueIdentifier + "  nRet=" + nRet);
        return nRet == 1;
    }

    public static MobyDataDecoder getInstance() {
        return instance;
    }

    /*
     * 功能：设置瞄准线的状态。
     * 参数: true(开启),false(关闭)
     * */
    public boolean setAIM(boolean isOpen) {
        // Sends AimStart or AimStop directly, without OpenConfig or an isOpen check. A return of 1
        // is success, while a missing command manager or an EVLException gives false.
        DebugLog.debug(TAG, "setAIM() enable=" + isOpen);

        try {
            if (commandManager != null) {
                if (isOpen) {
                    int nRet = commandManager.AimStart();
                    return nRet == 1;
                } else {
                    int nRet = commandManager.AimStop();
                    return nRet == 1;
                }

            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "Catched exception " + ignore.getMessage());
        }
        return false;
    }


    /*
     *功能：开启或关闭灯光。
     * 参数：是否开启
     * */
    public boolean setIllumination(boolean open) {
        // Writes property 7014 as 1 or 0 inside an OpenConfig and CloseConfig pair, and returns
        // true only when SetProperty returns 1.
        DebugLog.debug(TAG, "setIllumination() enable=" + open);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                EvlProperty itp = new EvlProperty(7014, open ? 1 : 0);
                int ret;
                try {
                    ret = commandManager.SetProperty(itp);
                } finally {
                    // CloseConfig runs in finally, so the configuration bracket is closed even
                    // when SetProperty throws. If CloseConfig itself throws, the catch below
                    // returns false.
                    commandManager.CloseConfig();
                }
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "setIllumination EVLException: " + ignore.toString());
        }

        return false;
    }

    /*
     * 将灯光等级写入 scancontrol 设备节点。
     * */
    public boolean setIlluminationLevel(int value) {
        // Writes the level as decimal text, so 3 becomes "3", to the lightlevel node without going
        // through EVL. The result is whatever FileUtility.WriteFile reports.
        File f = new File("sys/devices/platform/scancontrol/lightlevel");
        return FileUtility.WriteFile(f, value + "", false);
    }

    /*开启或关闭 PickList 配置。*/
    public boolean setPickListConfig(boolean enable) {
        // Uses the same OpenConfig, SetProperty and CloseConfig pattern as setIllumination, here
        // for property 19010.
        DebugLog.debug(TAG, "setPickListConfig() enable=" + enable);

        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                EvlProperty itp = new EvlProperty(19010, enable ? 1 : 0);
                int ret;
                try {
                    ret = commandManager.SetProperty(itp);
                } finally {
                    commandManager.CloseConfig();
                }
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "SetPickListConfig EVLException: " + ignore.toString());
        }

        return false;
    }

    /*通过 NativeLib 启用扫描头。*/
    public boolean scanEnable() {
        // Requires an open session, then calls the native enable. A return of 1 means success.
        if (!isOpen()) {
            DebugLog.info(TAG, "scanEnable()   isOpen()=false");
            return false;
        }
        DebugLog.info(TAG, "scanEnable() begin ");
        int nRet = nativeLib.scanEnable();
        DebugLog.info(TAG, "scanEnable() end nRet: " + nRet);

        return nRet == 1;
    }

    /*通过 NativeLib 禁用扫描头。*/
    public boolean scanDisable() {
        // Mirrors scanEnable with the native disable call.
        if (!isOpen()) {
            DebugLog.info(TAG, "scanDisable()   isOpen()=false");
            return false;
        }
        DebugLog.info(TAG, "scanDisable() begin ");
        int nRet = nativeLib.scanDisable();
        DebugLog.info(TAG, "scanDisable() end nRet: " + nRet);

        return nRet == 1;
    }

    /* 条码配置属性设置接口。
   可以一次性设置多个属性。
 */
    public boolean setBarcodeConfig(EvlProperty[] Props) {
        // Sets all properties in the array with a single SetProperties call inside one OpenConfig
        // and CloseConfig pair, instead of one bracket per property.
        DebugLog.debug(TAG, "setBarcodeConfig() Props=" + Props);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                int ret;
                try {
                    ret = commandManager.SetProperties(Props);
                } finally {
                    commandManager.CloseConfig();
                }
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "setConfig EVLException: " + ignore.toString());
        }
        return false;
    }

    /**
     * Single-property form of the method above, with the same bracket and the same rule that 1
     * means success.
     */
    public boolean setBarcodeConfig(EvlProperty Props) {
        DebugLog.debug(TAG, "setBarcodeConfig() Props=" + Props);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                int ret;
                try {
                    ret = commandManager.SetProperty(Props);
                } finally {
                    commandManager.CloseConfig();
                }
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "setConfig EVLException: " + ignore.toString());
        }
        return false;
    }

    /**
     * Reads without OpenConfig. The given objects are passed to GetProperties, as open does with
     * its version properties, and true means the call returned 1.
     */
    public boolean getBarcodeConfig(EvlProperty[] Props) {
        DebugLog.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {
                int ret = commandManager.GetProperties(Props);
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "getBarcodeConfig EVLException: " + ignore.toString());
        }
        return false;
    }

    /**
     * Single-property read that follows the same rules as the array form.
     */
    public boolean getBarcodeConfig(EvlProperty Props) {
        DebugLog.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {
                int ret = commandManager.GetProperty(Props);
                if (ret != 1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                DebugLog.error(TAG, "commandManager==null");
            }
        } catch (EVLException ignore) {
            DebugLog.error(TAG, "setConfig EVLException: " + ignore.toString());
        }
        return false;
    }

    /**
     * Maps an EVL symbology number from a result to a readable name, so 9930 gives QR. Any number
     * not listed gives UNKNOWN.
     */
    public String getBarcodeName(int Symbology) {

        String type = "";
        switch (Symbology) {
            case 9954:
                type = "CHINA_SENSIBLE";
                break;
            case 9910:
                type = "CODABAR";
                break;
            case 9983:
                type = "CODABLOCK_F";
                break;
            case 9970:
                type = "CODE11";
                break;
            case 9904:
                type = "CODE128";
                break;
            case 9990:
                type = "CODE128_TASSIMO";
                break;
            case 9906:
                type = "CODE39";
                break;
            case 9972:
                type = "CODE4";
                break;
            case 9974:
                type = "CODE5";
                break;
            case 9908:
                type = "CODE93";
                break;
            case 9968:
                type = "DATALOGIC25";
                break;
            case 9900:
                type = "DATAMATRIX";
                break;
            case 9700:
                type = "DIGIMARC_GENERIC_PAYLOAD_DATA";
                break;
            case 9994:
                type = "DOTCODE";
                break;
            case 9914:
                type = "EAN";
                break;
            case 9978:
                type = "";
                break;
            case 9912:
                type = "I25";
                break;
            case 9896:
                type = "ISBT";
                break;
            case 9944:
                type = "MAXICODE";
                break;
            case 9942:
                type = "MICROPDF";
                break;
            case 9960:
                type = "MSI";
                break;
            case 9982:
                type = "OCR";
                break;
            case 9902:
                type = "PDF";
                break;
            case 9946:
                type = "PHARMACODE";
                break;
            case 9976:
                type = "PLESSEY";
                break;
            case 9918:
                type = "POSTAL_AUSTRALIAN";
                break;
            case 9916:
                type = "POSTAL_CANADIAN";
                break;
            case 9950:
                type = "POSTAL_INTELLIGENT_MAIL";
                break;
            case 9920:
                type = "POSTAL_JAPANESE";
                break;
            case 9928:
                type = "POSTAL_KIX";
                break;
            case 9922:
                type = "POSTAL_PLANET";
                break;
            case 9956:
                type = "POSTAL_PORTUGAL";
                break;
            case 9924:
                type = "POSTAL_POSTNET";
                break;
            case 9926:
                type = "POSTAL_RM4SCC";
                break;
            case 9952:
                type = "POSTAL_SWEDISH";
                break;
            case 9930:
                type = "QR";
                break;
            case 9932:
                type = "RSS_14";
                break;
            case 9934:
                type = "RSS_14_STACKED";
                break;
            case 9938:
                type = "RSS_EXPANDED";
                break;
            case 9940:
                type = "RSS_EXPANDED_STACKED";
                break;
            case 9936:
                type = "RSS_LIMITED";
                break;
            case 9988:
                type = "TELEPEN";
                break;
            case 9980:
                type = "TRIOPTIC";
                break;
            case 9898:
                type = "UCC_COMPOSITE";
                break;
            case 9702:
                type = "USER_SCRIPT_CUSTOM_PAYLOAD";
                break;
            case 9966:
                type = "25IND";
                break;
            case 9964:
                type = "25MATRIX";
                break;
            case 9962:
                type = "25STD";
                break;
            case 9948:
                type = "AZTEC";
                break;
            default:
                type = "UNKNOWN";
                break;
        }
        return type;
    }

}
