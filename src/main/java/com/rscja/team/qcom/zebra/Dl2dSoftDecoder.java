/*
 * Wraps a software decoding engine, reached through `SoftEngine` and `ServiceTools`, as a
 * singleton `BarcodeDecoder`. `open` initialises the service, registers a `ScanCallback` with the
 * engine and prepares the scan LED. `startScan` and `stopScan` then drive the service, while the
 * `scanning` flag refuses a second trigger during a scan. Each engine event arrives in
 * `ScanCallback`, which clears the flag and posts a `Message` to a main-looper `Handler`. The
 * handler turns each message into a `BarcodeEntity` for the `DecodeCallback`, so results always
 * reach the caller on the main thread. Configuration calls such as `ScanGet`, `ScanSet`, the code
 * lists and the focus settings pass straight through to the engine.
 */
package com.rscja.team.qcom.zebra;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.barcode.symbol.SymbologyMapper;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 2D条码引擎
 */
public class Dl2dSoftDecoder extends BarcodeDecoder {



    /**
     * Taken from `LedFactory` on the first successful `open` and reused after that. It stays null
     * if the factory gives none, so every use checks for null first.
     */
    private ScanLed scanLed = null;
    private static Dl2dSoftDecoder instance;
    private String tag = "DL2DSoftDecoder";
    /**
     * Receiver for decode results. While it is null, the handler builds no entity and drops each
     * result.
     */
    private DecodeCallback decodeCallback = null;
    /**
     * True from a started scan until the engine reports any event, or until `stopScan` or `close`
     * runs. It is atomic because both the public methods and `ScanCallback` write it.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Reset by `startScan`. `ScanCallback` subtracts it from the current time to get the decode
     * time in milliseconds.
     */
    private long decodeStartTime = System.currentTimeMillis();


    /**
     * Bound to the main looper, so every `onDecodeComplete` call runs on the main thread, whatever
     * thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each what value becomes a BarcodeEntity. 1 is a successful decode, 2 gives result
            // -1, and 4 gives result 0. Every other engine code, including 7 from ScanCallback,
            // gives result -2 with errCode set to the code.
            switch (msg.what) {
                case 0:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(0);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                // This message is built only by `ScanCallback`. The LED is stopped even when no
                // callback is set.
                case 1:
                    if (scanLed!=null)scanLed.stop();
                    byte[] data = msg.getData().getByteArray("msgBytes");
                    String aimId = msg.getData().getString("aimId");
                    int time = msg.getData().getInt("decodeTime");
                    // The text uses the platform default charset. The raw bytes are also stored,
                    // so a caller can decode them in another charset.
                    String s = new String(data);
                    DebugLog.info(tag, "aimId:" + aimId + " data:" + s);
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setResultCode(1);
                        barcodeEntity.setBarcodeData(s);
                        barcodeEntity.setBarcodeBytesData(data);
                        // The symbology comes from the AIM ID through `SymbologyMapper`, and the
                        // barcode name is looked up from that symbology.
                        barcodeEntity.setBarcodeSymbology(SymbologyMapper.getInstance().toSymbology(aimId));
                        barcodeEntity.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(barcodeEntity.getBarcodeSymbology()));
                        barcodeEntity.setAimId(aimId);
                        barcodeEntity.setDecodeTime(time);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                case 2:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(2);
                        barcodeEntity.setResultCode(-1);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                case 3:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(3);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                case 4:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(4);
                        barcodeEntity.setResultCode(0);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                case 5:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(5);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                case 6:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(6);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
                // Covers code 7, which `ScanCallback` sends for a missing or short buffer, and any
                // engine code not listed above. The raw code is kept in `errCode`.
                default:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(msg.what);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecodeComplete(barcodeEntity);
                    }
                    break;
            }
        }
    };

    /**
     * Private, so the only instance comes from `getInstance`.
     */
    private Dl2dSoftDecoder() {

    }

    /**
     * Creates the instance lazily under the class lock. The second null check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static Dl2dSoftDecoder getInstance() {
        if (instance == null) {
            synchronized (Dl2dSoftDecoder.class) {
                if (instance == null) {
                    instance = new Dl2dSoftDecoder();
                }
            }
        }
        return instance;

    }

    /**
     * Only `what` matters to the handler. The text stored under `msg_str` is logged here, but
     * `handleMessage` never reads it.
     */
    private void sendMsg(String str, int what) {
        DebugLog.info(tag, "sendMsg  data=" + str);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg_str", str);
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }


    public String ScanGet(String Id, String Param1) {

        DebugLog.info(tag, "ScanGet  Id=" + Id + "  Param1=" + Param1);

        // Returns the engine's string unchanged; no open check is made first.
        return SoftEngine.getInstance().ScanGet(Id, Param1);
    }

    public boolean ScanSet(String Id, String Param1, String Param2) {
        DebugLog.info(tag, "ScanSet  Id=" + Id + "  Param1=" + Param1 + "  Param2=" + Param2);
        int ret = SoftEngine.getInstance().ScanSet(Id, Param1, Param2);
        // A negative engine return counts as failure, while zero and positive values count as
        // success.
        return ret >= 0 ? true : false;
    }


    @Override
    public void close() {
        DebugLog.info(tag, "close()");
        // Stops the LED, deinitialises the service, then marks the decoder closed. Clearing
        // `scanning` lets the first `startScan` after a reopen proceed even if a scan was cut off.
        if (scanLed!=null)scanLed.stop();
        ServiceTools.getInstance().deInit();
        setOpen(false);
        scanning.set(false);
    }

    /**
     * These code lists and the attribute help list come directly from `ServiceTools`, with no open
     * check.
     */
    public List<CodeEnableBean> get1DCodeEnableList() {

        return ServiceTools.getInstance().get1DCodeEnableList();
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return ServiceTools.getInstance().get2DCodeEnableList();
    }

    public List<AttrHelpBean> getAttrHelpsBeans(String codeId) {
        return ServiceTools.getInstance().getAttrHelpsBeans(codeId);
    }

    @Override
    public String getDecoderSVersionInfo() {
        DebugLog.info(tag, "getDecoderSVersionInfo()");
        return SoftEngine.getInstance().getDecodeVersion();
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return ServiceTools.getInstance().getOtherCodeEnableList();
    }


    @Override
    public boolean open(Context context) {
        // The open state mirrors the `startInit` result even when it fails. The engine callback is
        // registered in both cases.
        boolean ret = ServiceTools.getInstance().startInit();
        DebugLog.info(tag, "open() result=" + ret);
        setOpen(ret);
        SoftEngine.getInstance().setScanningCallback(new ScanCallback());
        if (ret) {
            // The LED is created once and kept across `close`/`open` cycles, but it is initialised
            // again on each successful open. It is then turned off, so a scan starts with it dark.
            if (scanLed == null) scanLed = LedFactory.getInstance().getLed();
            if (scanLed != null) {
                scanLed.init(context);
                scanLed.turnOff();
            }
        }
        return ret;
    }

    /**
     * Returns false without touching the engine when the decoder is not open. Otherwise it returns
     * the result of `SoftEngine.Close`.
     */
    public boolean scanDisable() {
        boolean reuslt = false;
        if (isOpen() == false) {
            reuslt = false;
            DebugLog.debug(tag, "scanDisable()   isOpen()=" + isOpen());
        } else {
            DebugLog.debug(tag, "scanDisable() begin ");
            reuslt = SoftEngine.getInstance().Close();
            DebugLog.debug(tag, "scanDisable() end nRet: " + reuslt);
        }
        return reuslt;
    }

    /**
     * Same guard as `scanDisable`, but it returns the result of `SoftEngine.Open`.
     */
    public boolean scanEnable() {
        boolean reuslt = false;
        if (isOpen() == false) {
            reuslt = false;
            DebugLog.debug(tag, "scanEnable()   isOpen()=" + isOpen());
        } else {
            DebugLog.debug(tag, "scanEnable() begin ");
            reuslt = SoftEngine.getInstance().Open();
            DebugLog.debug(tag, "scanEnable() end reuslt: " + reuslt);
        }
        return reuslt;
    }


    public boolean scanUpdate(byte[] data, int len) {
        DebugLog.info(tag, "scanUpdate()  data=" + len);
        // Passes the bytes and the caller's length as given. Only a return of 0 counts as success.
        int ret = ServiceTools.getInstance().scanUpdate(data, len);
        DebugLog.info(tag, "scanUpdate() result=" + ret);

        return ret == 0 ? true : false;

    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setFocusDecodeCalibration() {
        DebugLog.info(tag, "setFocusDecodeCalibration");
        SoftEngine.getInstance().setFocusDecodeCalibration();
    }

    /**
     * 设置无焦二维解码功能
     *
     * @param enable true：开启无焦扫码功能；false：关闭无焦扫码功能。
     */
    public void setFocusDecodeEnable(boolean enable) {
        DebugLog.info(tag, "setFocusDecodeEnable =" + enable);
        // The engine takes an int flag, so true becomes 1 and false becomes 0.
        SoftEngine.getInstance().setFocusDecodeEnable(enable == true ? 1 : 0);
    }

    @Override
    public void setTimeOut(int timeout) {
        DebugLog.info(tag, "setTimeOut()  timeOut=" + timeout);
        // The caller gives seconds and the engine takes milliseconds; for example 5 becomes 5000.
        // No range check is made here.
        SoftEngine.getInstance().setScanTimeout(timeout * 1000);
    }

    @Override
    public boolean startScan() {
        boolean ret = false;
        // Refuses a new trigger while a scan is still running and reports false without calling
        // the service.
        if (scanning.get()) {
            DebugLog.info(tag, "startScan()  还在扫描中");
            return false;
        }
        decodeStartTime = System.currentTimeMillis();

        // The scanning flag is set before the engine starts, so that an event the engine reports
        // before startScan returns still clears it. A failed start clears it again, so it does not
        // block later triggers.
        scanning.set(true);
        ret = ServiceTools.getInstance().startScan();
        DebugLog.info(tag, "startScan()  result=" + ret);
        if (!ret) {
            scanning.set(false);
        }
        return ret;
    }

    @Override
    public void stopScan() {
        DebugLog.info(tag, "stopScan()");
        // The flag is cleared whatever the service does. An event the engine reports later still
        // reaches `ScanCallback`.
        ServiceTools.getInstance().stopScan();
        scanning.set(false);
    }

    /**
     * Registered with the engine by `open`. Because every event clears `scanning` first, any event
     * code, successful or not, ends the scan.
     */
    class ScanCallback implements SoftEngine.ScanningCallback {

        /**
         * @param nCode  事件码，1 表示解码成功
         * @param buffer 前 128 字节为以 0 结尾的 AIM ID，其后为条码数据
         * @param length 数据长度
         */
        @Override
        public int onScanningCallback(int nCode, int param1, byte[] buffer, int length) {
            DebugLog.info(tag, "onScanningCallback  eventCode=" + nCode + "  length=" + length);
            scanning.set(false);
            if (nCode == 1) {
                //如果返回字段为null
                if (buffer == null) {
                    sendMsg("onScanningCallback data==null ", 7);
                    return 0;
                }
                DebugLog.info(tag, "原始数据 param2 =" + StringUtility.bytesHexString(buffer, length));
                int len = 0;
                // The buffer must hold at least the reported length and at least 129 bytes, which
                // is the 128-byte AIM area plus one more byte. Otherwise code 7 is sent.
                if (buffer.length >= length && buffer.length >= 129) {
                    // Counts bytes up to the first zero to get the AIM ID length; for example, a
                    // zero at index 3 gives an AIM ID made of bytes 0 to 2.
                    while (buffer[len] != 0) {
                        len++;
                    }
                    // The time is taken here, before posting, so the handler's queue delay is not
                    // counted.
                    long time = System.currentTimeMillis() - decodeStartTime;
                    String aimId = new String(buffer, 0, len);
                    // The barcode data is everything after the 128-byte AIM ID area, up to the
                    // reported length. For example, length = 140 gives bytes 128 to 139, which is
                    // 12 data bytes.
                    byte[] data = Arrays.copyOfRange(buffer, 128, length);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("decodeTime", (int) time);
                    bundle.putString("aimId", aimId);
                    bundle.putByteArray("msgBytes", data);
                    msg.setData(bundle);
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    sendMsg("onScanningCallback 数据长度不够 ", 7);
                }
            } else {
                // The event code itself becomes `what`, so the handler decides the result code for
                // it.
                sendMsg("onScanningCallback event code:" + nCode, nCode);
            }


            // Returns 0 for every event, including the failure paths.
            return 0;
        }
    }
}
