/*
 * Runs one native barcode Decoder behind the BarcodeDecoder interface as a single shared instance:
 * a static block loads the native libraries for the device's SDK level, open connects the library
 * and starts a background ScanThread, and startScan, stopScan and close only flip that thread's
 * volatile flags. The worker sleeps on a lock until a scan is triggered, runs one blocking
 * waitForDecode, and posts a status code to a Handler on the main looper, which builds a
 * BarcodeEntity for the DecodeCallback. ScanListener answers the decoder's keep-going callbacks
 * from the same flags, so stopping or closing can end a decode early. The remaining public methods
 * pass settings straight to the Decoder, logging DecoderException instead of throwing it, and
 * saveLastImage writes the last captured frame to a PNG file.
 */
package com.rscja.team.qcom.zebra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImageAttributes;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.util.DebugLog;
import com.zebra.adc.decoder.SymbologyConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Honeywell2DDecoder extends BarcodeDecoder {

    /**
     * Created eagerly when the class loads; the constructor is private and getInstance is
     * package-private, so every caller in the process shares this object across open and close
     * cycles.
     */
    private static Honeywell2DDecoder instance = new Honeywell2DDecoder();
    static String TAG = "Honeywell2DDecoder";

    /**
     * One Decoder for the object's lifetime: open connects it and close disconnects it, but it is
     * never replaced, so a later open reconnects this same instance.
     */
    private Decoder decoder = new Decoder();
    /**
     * Set only in open, and only when null, and set back to null in close, so each open that
     * follows a close starts a fresh worker thread.
     */
    private ScanThread scanThread = null;
    /**
     * Called on the main thread by the worker's Handler; while it is null, results are logged and
     * dropped.
     */
    private DecodeCallback decodeCallback = null;
    private ScanListener decoderListener = new ScanListener();
    private SymbologyConfiguration symbologyConfiguration = new SymbologyConfiguration();
    /**
     * Milliseconds. setTimeOut stores seconds × 1000, and decodeBarcode reads the field at the
     * start of each scan, so a change takes effect from the next scan.
     */
    private int timeOut = 10 * 1000;
    /**
     * Written by the worker just before waitForDecode and read after it to give the decodeTime
     * carried in each result message.
     */
    private long scanStartTime = System.currentTimeMillis();   // 开始扫描时间
    /**
     * Fetched lazily in open and may stay null, so each use is guarded.
     */
    private ScanLed scanLed = null;


    static {
        // Runs once at class load. SDK 28 and later load one library; earlier levels load three,
        // in the order shown. When isLoadLibrary is false, nothing is loaded.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            DebugLog.info(TAG, "2D library being");
            if (Build.VERSION.SDK_INT >= 28) {
                DebugLog.info(TAG, "HSMDecoderBAPI");
                System.loadLibrary("HSMDecoderBAPI");
            } else {
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }
        } else {
            DebugLog.info(TAG, "不加载so");
        }
    }

    private Honeywell2DDecoder() {
    }

    @Override
    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * connectDecoderLibrary
     */
    @Override
    public synchronized boolean open(Context context) {
        // A repeated open returns true at once, without reconnecting or using the new context.
        if (isOpen()) {
            DebugLog.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        // The worker needs the context for its main looper and the LED needs it for init, so a
        // null context fails before any state changes.
        if (context == null)
            return false;

        try {
            DebugLog.info(TAG, "open begin");
            // Connecting comes before the thread is created, so if it throws, the catch reports
            // failure and no worker has been started.
            decoder.connectDecoderLibrary();
            // The worker starts before setOpen(true), but it only blocks on its lock, and
            // triggerScan refuses while the decoder is not open, so no decode can begin before
            // open finishes.
            if (scanThread == null) {
                scanThread = new ScanThread(context);
                new Thread(scanThread).start();
            }
            DebugLog.info(TAG, "open ok");
            decoder.setDecoderListeners(decoderListener);
            setOpen(true);

            if (scanLed == null) {
                scanLed = LedFactory.getInstance().getLed();
            }
            if (scanLed != null)
                scanLed.init(context);
            return true;
        } catch (Exception e) {
            // Any exception in the sequence leaves the decoder reported as not open and the method
            // returns false.
            setOpen(false);
            DebugLog.error(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public synchronized boolean startScan() {
        // Returns false when open has not run, or when triggerScan refuses because the decoder is
        // closed or a scan is already running. The scan's outcome arrives later through the
        // DecodeCallback.
        if (scanThread != null) {
            DebugLog.debug(TAG, "startScan()");
            return scanThread.triggerScan();
        } else {
            DebugLog.debug(TAG, "threadScan==null");
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        // This only clears the scanning flag. A decode in progress ends when the decoder next asks
        // ScanListener, and whatever outcome it reports is still posted to the Handler.
        if (scanThread != null) {
            DebugLog.debug(TAG, "stopScan()");
            scanThread.stopScanning();
        } else {
            DebugLog.debug(TAG, "threadScan==null");
        }
    }

    @Override
    public synchronized void close() {
        DebugLog.info(TAG, "close begin");
        // Order matters: the worker is stopped and given time to finish before the library is
        // disconnected beneath it.
        if (scanThread != null) {
            scanThread.exit();
            // Waits for a running decode, which exit() stops, to end. It waits at most
            // 100 × 10 ms = 1 s.
            for (int k = 0; k < 100; k++) {
                DebugLog.info(TAG, "close   k =" + k);
                try {
                    if (scanThread.scanning) {
                        Thread.sleep(10);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The reference is dropped even if the 1 s wait ran out, so the next open creates a
            // new worker.
            scanThread = null;
        } else {
            DebugLog.info(TAG, "close threadScan == null");
        }

        if (decoder != null) {
            try {
                // DecoderException is only logged, and the object is still marked closed below.
                decoder.disconnectDecoderLibrary();
                DebugLog.info(TAG, "close() succ");
            } catch (DecoderException e) {
                DebugLog.error(TAG, e.getMessage());
            }
        } else {
            DebugLog.info(TAG, "close decoder == null");
        }
        setOpen(false);

        if (scanLed != null) {
            scanLed.stop();
        }

        DebugLog.info(TAG, "close end");
    }

    @Override
    public void setTimeOut(int timeOut) {
        DebugLog.debug(TAG, "setTimeOut()  timeOut=" + timeOut);
        // The argument is in seconds, from 1 to 10 inclusive; for example, 3 becomes 3000 ms.
        // Out-of-range values throw and leave the stored timeout unchanged.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        this.timeOut = timeOut * 1000;
    }

    /**
     * 获取所有版本信息
     */
    @Override
    public String getDecoderSVersionInfo() {
        String str = "";
        try {
            str = decoder.getDecoderRevision();
            String dcl = decoder.getControlLogicRevision();
            // Keeps the text after the first ':' and drops the final character, so "ab:cd;"
            // becomes "cd". Without a ':', indexOf gives -1, start becomes 0, and only the last
            // character goes.
            str = str.substring(str.indexOf(":") + 1, str.length() - 1);
            dcl = dcl.substring(dcl.indexOf(":") + 1, dcl.length() - 1);
            DebugLog.debug(TAG, "Get imager props...");
            ImagerProperties imagerCfg = new ImagerProperties();
            decoder.getImagerProperties(imagerCfg);
            Log.d(TAG, "...Return from imager props");
            StringBuilder sb = new StringBuilder();
            sb.append("== Engine Information ==\n");
            // The engine ID is shown twice: as hex from ImagerProperties, then in parentheses as
            // the decoder reports it.
            sb.append("EngineID: 0x").append(Integer.toHexString(imagerCfg.FirmwareEngineID));
            sb.append("(").append(decoder.getEngineID()).append(")\n");
            sb.append("S/N: ").append(decoder.getEngineSerialNumber()).append("\n");
            sb.append("PSoC Rev: ").append(decoder.getPSOCMajorRev());
            sb.append(".").append(decoder.getPSOCMinorRev()).append("\n");
            sb.append("Cols: ").append(imagerCfg.Columns).append(" ");
            sb.append("Rows: ").append(imagerCfg.Rows).append("\n");
            sb.append("AimerType: ").append(imagerCfg.AimerType).append(" ");
            sb.append("Optics: ").append(imagerCfg.Optics).append("\n");
            sb.append("\n");
            sb.append("== Revision Information ==\n");
            sb.append("API: ").append(decoder.getAPIRevision()).append("\n");
            sb.append("Decoder: ").append(str).append("\n");
            sb.append("DCL: ").append(dcl).append("\n");
            sb.append("Scan Driver: ").append(decoder.getScanDriverRevision());
            str = sb.toString();
        } catch (Exception ex) {
            str = "getEngineAndVersionInfo ex:" + ex.toString();
        }

        return str;
    }

    /**
     * setSymbologySettings
     */
    public boolean SetSymbologySettings(SymbologyConfiguration.BarcodeSymbologyID symbologyID, SymbologyConfig symbolog) {
        if (DebugLog.isDebug()) {
            DebugLog.debug(TAG, "SetSymbologySettings()  symbologyID=" + symbologyID);
            DebugLog.debug(TAG, "SetSymbologySettings()  symbolog.Flags=" + symbolog.Flags);
            DebugLog.debug(TAG, "SetSymbologySettings()  symbolog.Mask=" + symbolog.Mask);
            DebugLog.debug(TAG, "SetSymbologySettings()  symbolog.MaxLength=" + symbolog.MaxLength);
            DebugLog.debug(TAG, "SetSymbologySettings()  symbolog.MinLength=" + symbolog.MinLength);
        }
        // The SymbologyConfiguration helper applies the settings to this decoder, and its boolean
        // is passed back unchanged. The fields above are logged only in debug mode.
        return symbologyConfiguration.SetSymbologySettings(decoder, symbologyID, symbolog);
    }

    /**
     * getDecodeWindow
     */
    public void getDecodeWindow(DecodeWindowing.DecodeWindow window) {
        DebugLog.debug(TAG, "getDecodeWindow(DecodeWindow window)");

        try {
            // Fills the caller's window object in place. On DecoderException the error is only
            // logged, so the caller gets no signal.
            decoder.getDecodeWindow(window);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * getDecodeWindowMode
     *
     * @return 出错时为 -1
     */
    public int getDecodeWindowMode() {
        DebugLog.debug(TAG, "getDecodeWindowMode()");
        int nMode = -1;
        try {
            nMode = decoder.getDecodeWindowMode();
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        return nMode;
    }

    /**
     * setDecodeParameter
     */
    public void setDecodeParameter(int menutag, int value) {
        DebugLog.debug(TAG, "setDecodeParameter()  menutag=" + menutag + "  value=" + value);

        // Unlike the other pass-through setters, this call has no try block, so anything it throws
        // reaches the caller.
        decoder.setDecodeParameter(menutag, value);
    }

    /**
     * setDecodeWindow
     */
    public void setDecodeWindow(DecodeWindowing.DecodeWindow window) {
        DebugLog.debug(TAG, "setDecodeWindow(DecodeWindow window)");

        try {
            decoder.setDecodeWindow(window);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * setDecodeWindowMode
     */
    public void setDecodeWindowMode(int nMode) {
        DebugLog.debug(TAG, "setDecodeWindowMode()  nMode=" + nMode);

        try {
            // As with the other void setters here, a DecoderException is logged and swallowed, so
            // the caller cannot tell whether the mode was applied.
            decoder.setDecodeWindowMode(nMode);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * setLightsMode
     */
    public void setLightsMode(int nMode) {
        DebugLog.debug(TAG, "setLightsMode()  Mode=" + nMode);

        try {
            decoder.setLightsMode(nMode);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setLightsMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * setShowDecodeWindow
     */
    public void setShowDecodeWindow(int nMode) {
        DebugLog.debug(TAG, "setShowDecodeWindow()  nMode=" + nMode);

        try {
            decoder.setShowDecodeWindow(nMode);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setShowDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * getSymbologyMinRange
     *
     * @return 出错时为 -1
     */
    public int getSymbologyMinRange(int symID) {
        DebugLog.debug(TAG, "getSymbologyMinRange()  symID=" + symID);

        int minLen = -1;
        try {
            // The -1 preset is what the caller gets if the call throws, so -1 cannot be told apart
            // from a range that really is -1.
            minLen = decoder.getSymbologyMinRange(symID);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getSymbologyMinRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

        return minLen;
    }

    /**
     * getSymbologyMaxRange
     *
     * @return 出错时为 -1
     */
    public int getSymbologyMaxRange(int symID) {
        DebugLog.debug(TAG, "getSymbologyMaxRange()  symID=" + symID);

        int maxLen = -1;
        try {
            maxLen = decoder.getSymbologyMaxRange(symID);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getSymbologyMaxRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

        return maxLen;
    }

    /**
     * setDecodeAttemptLimit
     */
    public void setDecodeAttemptLimit(int limit) {
        DebugLog.debug(TAG, "setDecodeAttemptLimit()  limit=" + limit);

        try {
            // Sets the limit on the shared decoder, so it applies to every later scan until it is
            // set again.
            decoder.setDecodeAttemptLimit(limit);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setDecodeAttemptLimit()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * getSymbologyConfig
     */
    public void getSymbologyConfig(SymbologyConfig info) {
        DebugLog.debug(TAG, "getSymbologyConfig");

        try {
            // Like getSymbologyConfigDefaults below, this fills the caller's object in place
            // rather than returning a new one.
            decoder.getSymbologyConfig(info);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * setSymbologyConfig
     */
    public void setSymbologyConfig(SymbologyConfig config) {
        DebugLog.debug(TAG, "setSymbologyConfig");

        try {
            decoder.setSymbologyConfig(config);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * getSymbologyConfigDefaults
     */
    public void getSymbologyConfigDefaults(SymbologyConfig cfg) {
        DebugLog.debug(TAG, "getSymbologyConfigDefaults");

        try {
            decoder.getSymbologyConfigDefaults(cfg);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getSymbologyConfigDefaults()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks give the same answer from ScanThread.isScanning, so either stopScan or close
     * makes the decoder's next call here return false.
     */
    private class ScanListener implements DecoderListener {
        @Override
        public boolean onKeepGoingCallback() {
            //没有扫描线程或仍在扫描中时返回true
            boolean ret = true;
            if (scanThread != null) {
                DebugLog.debug(TAG, "getIsScaning()=" + scanThread.isScanning());
                ret = scanThread.isScanning();
            }
            return ret;
        }

        @Override
        public boolean onMultiReadCallback() {
            //没有扫描线程或仍在扫描中时返回true
            boolean ret = true;
            if (scanThread != null) {
                DebugLog.debug(TAG, "getIsScaning()=" + scanThread.isScanning());
                ret = scanThread.isScanning();
            }
            return ret;
        }
    }

    /**
     * Package-private access, so code outside this package cannot reach the shared instance this
     * way.
     */
    static Honeywell2DDecoder getInstance() {
        return instance;
    }

    /**
     * One worker per open. The flags are volatile because caller threads write them while the
     * worker and the decoder callbacks read them; lock serves only wait and notify.
     */
    private class ScanThread implements Runnable {

        /**
         * True from construction until exit; the run loop and isScanning both read it.
         */
        private volatile boolean running = false;
        /**
         * Set by triggerScan and cleared by stopScanning or by decodeBarcode when a decode ends,
         * so it marks one scan request from start to finish.
         */
        private volatile boolean scanning = false;
        private Object lock = new Object();
        private Context context;
        private Handler resultHandler;

        public ScanThread(Context context) {
            this.context = context;
            this.running = true;
            this.scanning = false;

            // Bound to the context's main looper, so handleMessage, and with it decodeCallback,
            // always run on the main thread, never on the worker.
            resultHandler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    int decodeTime = msg.arg2;
                    // arg2 carries decodeTime for every code, but arg1 is set only for success.
                    // The result codes given to BarcodeEntity differ from the message codes:
                    // failCode -2 becomes -3, cancelCode -1 stays -1, and timeoutCode 0 stays 0.
                    switch (msg.what) {
                        case successCode: {
                            DebugLog.debug(TAG, "handler decode success");
                            if (decodeCallback != null) {
                                byte[] btValue = (byte[]) msg.obj;
                                int barcodeId = msg.arg1;
                                if (DebugLog.isDebug()) {
                                    DebugLog.debug(TAG, "handler barcodeId =" + barcodeId);
                                    DebugLog.debug(TAG, "handler decodeTime =" + decodeTime);
                                    DebugLog.debug(TAG, "handler barcode =" + new String(btValue));
                                }
                                if (scanLed != null) {
                                    // The LED blinks before the callback runs, only on success.
                                    scanLed.blink2();
                                }
                                BarcodeEntity result = new BarcodeEntity();
                                result.setBarcodeBytesData(btValue);
                                // The bytes are also turned into text with the platform default
                                // charset, and the raw bytes stay available for other encodings.
                                result.setBarcodeData(new String(btValue, 0, btValue.length));
                                result.setDecodeTime(decodeTime);
                                result.setResultCode(1);
                                result.setBarcodeSymbology(barcodeId);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                DebugLog.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                        }
                        break;
                        case failCode: {
                            DebugLog.debug(TAG, "handler decode fail decodeTime=" + decodeTime);
                            if (decodeCallback != null) {
                                BarcodeEntity result = new BarcodeEntity(-3, decodeTime);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                DebugLog.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                        }
                        break;
                        case cancelCode: {
                            DebugLog.debug(TAG, "handler decode cancel   decodeTime=" + decodeTime);
                            if (decodeCallback != null) {
                                BarcodeEntity result = new BarcodeEntity(-1, decodeTime);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                DebugLog.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                        }
                        break;
                        case timeoutCode:
                            DebugLog.debug(TAG, "handler decode fail timeOut   decodeTime=" + decodeTime);
                            if (decodeCallback != null) {
                                BarcodeEntity result = new BarcodeEntity(0, decodeTime);
                                decodeCallback.onDecodeComplete(result);
                            } else {
                                DebugLog.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                    }
                }
            };
        }

        /**
         * Values for Message.what. decodeBarcode can also send 2, which no case below matches.
         */
        private final int successCode = 1;
        private final int failCode = -2;
        private final int timeoutCode = 0;
        private final int cancelCode = -1;


        private void stopScanning() {
            DebugLog.debug(TAG, "stopBarcode");
            // No notify here: either the worker is inside decodeBarcode, or it is still waiting
            // and the wait loop simply sees the flag cleared. If the worker has already left the
            // wait, the check at the top of decodeBarcode makes that pass do nothing.
            this.scanning = false;
        }

        private void decodeBarcode() {
            // Skips the decode when the flag was cleared between the wake-up and this point, as
            // after stopScan or when exit wakes the loop.
            if (this.scanning) {
                Message msgSuss = null;
                int iScanState = 2;   // 2: handler中不处理，不回调
                try {
                    DebugLog.info(TAG, "decoder timeOut=" + timeOut);
                    // The clock starts just before the blocking wait, so decodeTime covers the
                    // wait and the reads after it, not the time spent waking the thread.
                    scanStartTime = System.currentTimeMillis();
                    // Blocks the worker for up to timeOut ms. Any outcome other than a read shows
                    // up as a DecoderException.
                    decoder.waitForDecode(timeOut);
                    byte[] resultText = decoder.getBarcodeByteData();
                    int leng = decoder.getBarcodeLength();
                    byte codeId = decoder.getBarcodeCodeID();

                    DebugLog.info(TAG, "scan resultLeng=" + leng);
                    // A read counts only when both the reported length and the byte array are
                    // non-empty. Otherwise msgSuss stays null, and the status message below goes
                    // out with code 2, which the Handler ignores.
                    if (leng > 0 && resultText != null && resultText.length > 0) {
                        if (resultHandler != null) {
                            int decodeTime = (int) (System.currentTimeMillis() - scanStartTime);
                            msgSuss = resultHandler.obtainMessage();
                            msgSuss.what = successCode;
                            // The byte code ID widens to int with its sign.
                            msgSuss.arg1 = codeId;
                            msgSuss.arg2 = decodeTime;
                            msgSuss.obj = resultText;
                            resultHandler.sendMessage(msgSuss);
                        } else {
                            DebugLog.debug(TAG, "handler==null");
                        }
                    }
                } catch (DecoderException ex) {
                    // 出现异常，设置扫描状态
                    DebugLog.error(TAG, "霍尼扫描头出现异常 DecoderException " + ex.getErrorCode());
                    // Error code 5 maps to timeoutCode, 11 to cancelCode and 6 to failCode; any
                    // other code keeps 2, so no callback follows.
                    if (ex.getErrorCode() == 5) {
                        iScanState = timeoutCode;
                    } else if (ex.getErrorCode() == 11) {
                        iScanState = cancelCode;
                    } else if (ex.getErrorCode() == 6) {
                        iScanState = failCode;
                        DebugLog.error(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                    } else {
                        iScanState = 2;
                    }
                }
                // At most one message is posted per decode: the success message above, or this
                // status message.
                if (msgSuss == null && resultHandler != null) {
                    int decodeTime = (int) (System.currentTimeMillis() - scanStartTime);
                    Message msg = resultHandler.obtainMessage();
                    msg.what = iScanState;
                    msg.arg2 = decodeTime;
                    resultHandler.sendMessage(msg);
                }
                // Cleared only after the message is queued, so triggerScan accepts the next scan
                // and close's wait loop ends once this decode is fully done.
                this.scanning = false;
            } else {
                DebugLog.debug(TAG, "扫描中!");
            }

        }

        @Override
        public void run() {
            // running is checked once per pass, so after exit the current pass, including any
            // decode under way, finishes before the thread ends.
            while (running) {
                synchronized (lock) {
                    try {
                        // The thread waits here until triggerScan sets scanning or exit clears
                        // running; a trigger that came before the wait is not missed.
                        // Integer.MAX_VALUE ms is simply the longest timed wait.
                        while (running && !scanning) {
                            lock.wait(Integer.MAX_VALUE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                DebugLog.info(TAG, "waitScanBarcode");
                // If the decoder was closed while the worker waited, the decode is skipped and the
                // loop goes back to waiting.
                if (isOpen()) {
                    decodeBarcode();
                } else {
                    DebugLog.debug(TAG, "扫描头未打开!");
                }
            }
        }

        private void exit() {
            DebugLog.debug(TAG, "exitThread");
            // scanning is left for a running decode to clear when it ends, which close waits for;
            // clearing running stops that decode through ScanListener, and the loop ends.
            running = false;
            // An idle worker only rechecks running when it is woken, so without this notify it
            // would stay in lock.wait. notifyAll must be called while holding the lock.
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        private boolean triggerScan() {
            DebugLog.debug(TAG, "scanBarcode");
            boolean result = false;
            // startScan is synchronized on the outer object, so two callers cannot both pass the
            // scanning check below and start two decodes.
            if (!isOpen()) {
                DebugLog.debug(TAG, "扫描头未打开");
            } else if (scanning) {
                DebugLog.debug(TAG, "还在扫描中!");
            } else {
                // The flag is set before the notify, so the woken worker sees it when its wait
                // loop rechecks.
                this.scanning = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                result = true;
            }
            return result;
        }

        /**
         * False once stopScan or close asks a running decode to stop, while the decode may still be
         * ending; close waits on the scanning flag itself.
         */
        public boolean isScanning() {
            return running && scanning;
        }
    }


    /**
     * 设置DecodeOptions
     *
     * @param options
     */
    public void setDecodeOptions2(DecodeOptions options) {
        DebugLog.debug(TAG, "setDecodeOptions()");

        try {
            // The "2" suffix only makes the name distinct. Failures are logged and swallowed, as
            // in the other setters.
            decoder.setDecodeOptions(options);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "setDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取DecodeOptions
     *
     * @param options 用于接收结果的DecodeOptions
     */
    public void getDecodeOptions2(DecodeOptions options) {
        DebugLog.debug(TAG, "getDecodeOptions()");

        try {
            decoder.getDecodeOptions(options);
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 图片保存方法，图片类型为 png
     *
     * @param filePath$name 图片路径
     * @return true OK ；false fail
     */
    public boolean saveLastImage(String filePath$name) {
        // A null or empty path fails before the decoder is touched.
        if (filePath$name == null || filePath$name.isEmpty()) {
            DebugLog.error(TAG, "filePath$name is null ");
            return false;
        }
        byte[] imageArray;
        ImageAttributes attr = new ImageAttributes();
        try {
            // A null image or a DecoderException both make the save return false without creating
            // any file.
            imageArray = decoder.getLastImage(attr);
            if (imageArray == null) {
                DebugLog.error(TAG, "getLastImage image==null ");
                return false;
            }

        } catch (DecoderException ex) {
            DebugLog.error(TAG, "getLastImage error " + ex.getErrorCode() + " - " + ex.getMessage());
            return false;
        }
        // The ".png" extension is appended to the given path, so "/sdcard/img/last" is written as
        // "/sdcard/img/last.png".
        return saveByteImage(imageArray, 100, filePath$name, "png");
    }


    /**
     * 图片保存方法
     *
     * @param imageArray    二进制图片数组
     * @param quality       质量 0~100
     * @param filePath$name 图片路径
     * @param expName       图片类型扩展名(不带点)
     * @return true OK ；false fail
     */
    private boolean saveByteImage(byte[] imageArray, int quality, String filePath$name, String expName) {
        DebugLog.debug(TAG, "StoreByteImage filePath$name=" + filePath$name + "   expName=" + expName);

        boolean ret = true;

        // Parent directories are built from the path without its extension, which has the same
        // parent. If mkdirs fails, opening the stream throws FileNotFoundException and the save
        // returns false.
        File destinationFile = new File(filePath$name);
        File fileParent = destinationFile.getParentFile();
        //如果父目录不存在
        if (fileParent != null && !fileParent.exists()) {
            DebugLog.debug(TAG, "创建父目录： " + fileParent.toString());
            //创建所有路径
            fileParent.mkdirs();
        }

        BufferedOutputStream bos = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;       // leave it at actual size

            FileOutputStream fileOutputStream;
            // The size comes from the decoder at save time, not from the image attributes. It sets
            // the PGM header and the PNG bitmap, whose loops read width × height bytes of
            // imageArray.
            int srcWidth = decoder.getImageWidth();
            int srcHeight = decoder.getImageHeight();

            if (expName.equals("raw")) {
                // RAW writes the samples exactly as received, with no header.
                fileOutputStream = new FileOutputStream(filePath$name + ".raw");
                bos = new BufferedOutputStream(fileOutputStream);
                bos.write(imageArray);
                DebugLog.debug(TAG, "RAW file save success! filePath$name=" + filePath$name + ".raw");
            } else if (expName.equals("pgm")) {
                fileOutputStream = new FileOutputStream(filePath$name + ".pgm");
                bos = new BufferedOutputStream(fileOutputStream);

                // A binary greyscale PGM header: the P5 magic, a comment line, "width height",
                // then 255 as the maximum grey value. For a 640×480 frame the size line is "640
                // 480".
                bos.write("P5".getBytes());
                bos.write("\n".getBytes());
                bos.write("# last image sent to decoder".getBytes());
                bos.write("\n".getBytes());
                bos.write(Integer.toString(srcWidth).getBytes());
                bos.write(" ".getBytes());
                bos.write(Integer.toString(srcHeight).getBytes());
                bos.write("\n".getBytes());
                bos.write("255".getBytes());
                bos.write("\n".getBytes());
                bos.write(imageArray);
                DebugLog.debug(TAG, "PGM file save success! filePath$name=" + filePath$name + ".pgm");
            } else if (expName.equals("png")) {

                Bitmap res = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
                int[] pixels = new int[(srcWidth * srcHeight) * 2];
                // n steps with x and never resets, so it equals y × width + x, the same index used
                // to read the source.
                for (int y = 0, n = 0; y < srcHeight; ++y) {
                    for (int x = 0; x < srcWidth; ++x, ++n) {
                        // 65793 is 0x010101, so multiplying copies the grey value into the red,
                        // green and blue bytes: a sample of 64 gives 0x404040.
                        pixels[n] = imageArray[srcWidth * y + x] * 65793;
                    }
                }
                res.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
                fileOutputStream = new FileOutputStream(filePath$name + ".png");
                bos = new BufferedOutputStream(fileOutputStream);

                // The encoded PNG goes through bos, which is flushed below and closed in finally.
                res.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else {
                DebugLog.debug(TAG, "!! invalid image save type !!");
                // An unknown type opens no file, and finally has nothing to close because bos is
                // still null.
                return false;
            }

            bos.flush();
        } catch (FileNotFoundException e) {
            DebugLog.debug(TAG, "Image save was unsuccessful FileNotFoundException =" + e.toString());
            ret = false;
        } catch (IOException e) {
            DebugLog.debug(TAG, "Image save was unsuccessful IOException =" + e.toString());
            ret = false;
        } catch (DecoderException e) {
            DebugLog.debug(TAG, "getLastImage error " + e.getErrorCode() + " - " + e.getMessage());
            ret = false;
        } finally {
            try {
                // Closing happens on every path. A close failure also turns the result to false,
                // even after a write that succeeded.
                if (bos != null) bos.close();
            } catch (IOException e) {
                DebugLog.debug(TAG, "Image save was unsuccessful IOException =" + e.toString());
                ret = false;
            }
        }

        return ret;
    }

}
