/*
 * Wraps a native scanner object of type `b` as an eagerly created singleton `BarcodeDecoder`.
 * `open` builds a `ScanHandler` on the context's main looper and passes it to the scanner object,
 * and the handler then receives message 4080 with the result. `startScan` clears `idle`, posts a
 * delayed 4081 message and starts the scanner. Message 4080 sets `idle` again, removes the pending
 * 4081 and builds a `BarcodeEntity` for the `DecodeCallback`. If 4081 fires first, it calls
 * `stopScan`. `idle` and the pending 4081 message are the state these paths share.
 */
package com.rscja.team.qcom.zebra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idata.scanner.decoder.b;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.util.DebugLog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class Idata2DDecoder extends BarcodeDecoder {


    private static Idata2DDecoder instance = new Idata2DDecoder();

    /**
     * Null until `open` and set back to null by `close`. `startScan` returns false while it is
     * null.
     */
    private b scanner;
    private DecodeCallback decodeCallback = null;
    /**
     * Created by the first `open` that gets a non-null context and kept across `close`, so later
     * opens reuse it.
     */
    private ScanHandler handler = null;
    static String TAG = "Idata2DSoftDecoder";
    Context context;
    /**
     * Delay of the 4081 message, 10000 ms unless `setTimeOut` sets 1 to 10 seconds.
     */
    private int timeoutMs = 10 * 1000; //10s
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True when no scan is running. `startScan` refuses to start while it is false.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    private ScanLed scanLed = null;


    static {
        // Runs once, when the class is initialised, and loads the library only when
        // `isLoadLibrary` is set.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            DebugLog.debug(TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            DebugLog.debug(TAG, "iSEdeocedApi end!");
        } else {
            DebugLog.debug(TAG, "不加载so");
        }
    }

    private Idata2DDecoder() {

    }


    /**
     * 删除超时消息
     */
    private void removeTimeOutMessages() {
        DebugLog.info(TAG, "removeTimeOutMessages( )");
        if (handler != null) {
            // Does nothing before `open` has created the handler.
            handler.removeMessages(4081);
        }
    }

    private void sendTimeOutMessages() {
        DebugLog.info(TAG, "sendTimeOutMessages()");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(4081, timeoutMs);
        }
    }

    /**
     * Removes the timeout first, so it cannot call `stopScan` after the close. Calls `scanner.a()`
     * and drops the reference, so the next `open` builds a new scanner object. `idle` is reset so
     * the first `startScan` after a reopen is not refused.
     */
    @Override
    public synchronized void close() {
        DebugLog.debug(TAG, "close()");
        removeTimeOutMessages();
        if (scanner != null) {
            DebugLog.debug(TAG, "scanner.doClose()");
            scanner.a();
            scanner = null;
        }
        idle.set(true);
        setOpen(false);
        if (scanLed!=null)scanLed.stop();
    }

    public int getParameter(int paramNum, int defaultValue) {
        DebugLog.info(TAG, "getParameter paramNum=" + paramNum + "  paramVal=" + defaultValue);
        // Read through the static `b.g`, so it needs neither `open` nor a scanner. The value is
        // returned as given.
        int result = b.g.getProperty(paramNum, defaultValue);
        DebugLog.info(TAG, "getParameter() reuslt=" + result);
        return result;
    }

    @Override
    public synchronized boolean open(Context context) {
        // When already open, returns true without storing the new context.
        if (isOpen()) {
            DebugLog.debug(TAG, "open() 扫描头已经打开!");
            return true;
        }
        this.context = context;
        DebugLog.debug(TAG, "open()");
        // A null context returns false before any handler or scanner is created.
        if (context == null) return false;
        if (handler == null) {
            DebugLog.debug(TAG, " mHandler = new ScanHandler())");
            handler = new ScanHandler(context.getMainLooper());

        }
        if (scanner == null) {
            DebugLog.debug(TAG, "scanner = new iSEScannerManager()");
            scanner = new b(context, handler);
        }
        // The decoder is marked open only when `scanner.b()` returns true. After a failure, the
        // scanner object is kept and reused by the next `open`.
        boolean result = scanner.b();
        if (result) {
            if (scanLed==null) scanLed = LedFactory.getInstance().getLed();
            if (scanLed!=null)scanLed.init(context);
            setOpen(true);
        }
        return result;

    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    @Override
    public boolean setParameter(int paramNum, int paramVal) {
        DebugLog.info(TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        int result = b.g.setProperty(paramNum, paramVal);
        DebugLog.info(TAG, "setParameter() reuslt=" + result);

        // Only a return of 0 counts as success.
        return result == 0;
    }

    @Override
    public void setTimeOut(int timeout) {
        DebugLog.info(TAG, "setTimeOut timeOut=" + timeout);
        // Accepts 1 to 10 seconds; for example 3 gives 3000 ms. The new value applies from the
        // next `startScan`, because that is where the timeout is posted.
        if (timeout < 1 || timeout > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        this.timeoutMs = timeout * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        boolean ret = false;
        DebugLog.info(TAG, "idata startScan()");
        if (scanner == null) return false;
        if (idle.get() == false) {
            DebugLog.info(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + idle.get());
            return false;
        }
        idle.set(false);
        // The timeout is posted before the scan starts, so it covers the whole scan. It is removed
        // by a failed start, a result, stopScan or close.
        sendTimeOutMessages();
        decodeStartTime = System.currentTimeMillis();
        DebugLog.info(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
        ret = scanner.c();
        if (ret == false) {
            DebugLog.info(TAG, "idata startScan() fail");
            removeTimeOutMessages();
            idle.set(true);
            return false;
        }

        return true;
    }

    @Override
    public synchronized void stopScan() {
        DebugLog.info(TAG, "stopScan()");
        if (scanner != null) {
            removeTimeOutMessages();
            DebugLog.info(TAG, "scanner.doStop()");
            scanner.d();
            idle.set(true);
        }
    }

    /**
     * Package-private, so only code in this package can get the singleton.
     */
    static Idata2DDecoder getInstance() {
        return instance;
    }

    class ScanHandler extends Handler {

        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            long endTime = System.currentTimeMillis();
            // Measured for every message, the timeout included, from the most recent `startScan`.
            int decodeTime = (int) (endTime - decodeStartTime);
            if (DebugLog.isDebug()) {
                DebugLog.info(TAG, "handleMessage StartTime" + decodeStartTime + "  endTime=" + endTime + "  decodeTime ="
                        + decodeTime + "   msg.what=" + msg.what);
            }
            switch (msg.what) {
                case 4080:
                    //解码结果
                    idle.set(true);
                    removeTimeOutMessages();
                    // `arg1` is the length, `arg2` the symbology and `obj` the byte buffer. The
                    // copy trims the buffer to that length; for example, a 64-byte buffer with
                    // `arg1` of 12 gives 12 bytes.
                    int len = msg.arg1;
                    if (len > 0) {
                        byte[] data = (byte[]) msg.obj;
                        data = Arrays.copyOf(data, len);
                        int symbology = msg.arg2;
                        if (DebugLog.isDebug()) {
                            DebugLog.info(TAG, "handleMessage decode success dataLen=" + len + "  symbology=" + symbology + "  data=" + new String(data));
                        }
                        if (decodeCallback != null) {
                            // The LED is stopped only when a callback is set.
                            if (scanLed!=null)scanLed.stop();
                            BarcodeEntity barcodeEntity = new BarcodeEntity();
                            barcodeEntity.setBarcodeBytesData(data);
                            barcodeEntity.setBarcodeData(new String(data, 0, data.length));
                            barcodeEntity.setDecodeTime(decodeTime);
                            barcodeEntity.setResultCode(1);
                            // The symbology is stored as the raw `arg2` value, and no AIM ID or
                            // barcode name is set.
                            barcodeEntity.setBarcodeSymbology(symbology);
                            decodeCallback.onDecodeComplete(barcodeEntity);
                        } else {
                            DebugLog.info(TAG, "scanCallbackListener == null");
                        }
                    } else { //解码失败
                        DebugLog.info(TAG, "handleMessage decode fail ");
                        if (decodeCallback != null) {
                            // A length of 0 or less is reported as result -2, together with the
                            // elapsed time.
                            BarcodeEntity barcodeEntity= new BarcodeEntity(-2, decodeTime);
                            decodeCallback.onDecodeComplete(barcodeEntity);
                        } else {
                            DebugLog.info(TAG, "scanCallbackListener == null");
                        }
                    }
                    break;
                case 4081:
                    //扫描超时
                    DebugLog.info(TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // No entity is delivered on timeout. `stopScan` just cancels the scan and sets
                    // `idle` again.
                    stopScan();
                    break;
            }
        }
    }
}
