/*
 * Sends configuration and control commands to receivers in the com.rscja.scanner package, and
 * reads one integer of shared state back. Callers take the single instance from getInstance. Each
 * command method returns early on a null Context, builds an Intent from one of the action
 * constants at the end of the class, and adds its arguments as extras under fixed keys. It then
 * passes the Intent to sendBroadcastIntent, which pins the target package and sends it. The UHF
 * working state comes the other way, from a Settings.System integer that isUhfWorking polls and
 * that the ContentObserver kept in uhfWorkStateObserver watches.
 */
package com.rscja.team.qcom.scanner;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;

/**
 * Facade over the scanner service: every setter packs its arguments into an Intent
 * and broadcasts it to the com.rscja.scanner package. Nothing waits for a reply, so these methods
 * cannot report whether a setting was applied.
 */
public class ScannerImpl implements IScanner {

    /**
     * Settings.System name shared by isUhfWorking and setOnUhfWorkStateListener, so both read and
     * watch the same entry; a value of 1 means working, and anything else, or no entry at all,
     * means not working.
     */
    final String uhfWorkingKey = "com_scanner_uhf_inventory_working";

    private String logTag = "ScannerInerface"; // 用于日志标签
    /**
     * Each setter tests this before building its log message, so while it is false the
     * concatenated message strings are never built; setParam_zebra is the one method that logs
     * without this check.
     */
    private boolean debugEnabled = false; // 是否启用调试日志

    /**
     * Created lazily by getInstance and shared by every caller in the process. The class holds no
     * per-call state but the UHF work-state observer, so one instance serves all contexts.
     */
    private static ScannerImpl instance; // 单例实例

    /**
     * The observer of the last setOnUhfWorkStateListener call; the next call replaces it.
     */
    private ContentObserver uhfWorkStateObserver;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ScannerImpl() {

    }

    // 获取单例实例
    public static ScannerImpl getInstance() {

        // The unlocked first test lets calls after the first skip the lock. The second test,
        // inside the lock, stops two threads that both saw null from each creating an instance, so
        // only one is ever assigned.
        if (instance == null) {
            synchronized (ScannerImpl.class) {
                if (instance == null) {
                    instance = new ScannerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * No extras are needed. A null context returns without sending anything, the same silent guard
     * every broadcasting method here uses, while isUhfWorking throws instead.
     */
    @Override
    public void close(Context context) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "关闭键盘助手总开关");
        }
        Intent intent = new Intent(ACTION_CLOSE_BARCODE_RFID);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The module number goes out under the key "function", the same key used by enableFunction,
     * startScan and stopScan, so one value names the same module in all four commands.
     */
    @Override
    public void disableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "关闭功能模块 function=" + function);
        }
        Intent intent = new Intent(ACTION_DISABLE_FUNCTION_BARCODE_RFID);
        intent.putExtra("function", function);
        sendBroadcastIntent(context, intent);
        // The caller is blocked for at least 100 ms after the broadcast is handed off.
        // sendBroadcast returns before delivery, so this spaces this command from whatever the
        // caller sends next. An interrupt ends the pause early and the method still returns
        // normally.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag travels under the generic key "enable", as in most boolean setters here; the action
     * alone tells the receiver which option it is.
     */
    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "开启扫描辅助灯  enable" + enable);
        }
        Intent intent = new Intent(ACTION_SCAN_AUXILIARYLIGHT);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Same "enable" key and shape as enableAuxiliaryLight; only the action differs.
     */
    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "是否可以输出重复标签  enable" + enable);
        }
        Intent intent = new Intent(ACTION_BARCODE_NOT_REPEAT);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Boolean sent under "enable" with the BLOCK_SCANKEY action, which is public, so other code
     * can build the same command.
     */
    @Override
    public void enableBlockScankey(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "拦截扫描按键  enable=" + enable);
        }
        Intent intent = new Intent(ACTION_BLOCK_SCANKEY);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Unlike most boolean setters, the flag goes out under the key "enter", and the receiver has
     * to read that name.
     */
    @Override
    public void enableEnter(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "是否启用回车 enter=" + enable);
        }
        Intent intent = new Intent(ACTION_ENABLE_ENTER_BARCODE_RFID);
        intent.putExtra("enter", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Mirrors disableFunction, with the same "function" key and the same pause afterwards.
     */
    @Override
    public void enableFunction(Context context, int function) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "打开功能模块 function=" + function);
        }
        Intent intent = new Intent(ACTION_ENABLE_FUNCTION_BARCODE_RFID);
        intent.putExtra("function", function);
        sendBroadcastIntent(context, intent);
        // Because of this pause, enabling three modules one after another blocks the caller for at
        // least 300 ms in total.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag goes out under "failureSound", which pairs with "successSound" in
     * enablePlaySuccessSound.
     */
    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "播放提示音  failureSound=" + enable);
        }
        Intent intent = new Intent(ACTION_FAIL_SOUND_BARCODE_RFID);
        intent.putExtra("failureSound", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Counterpart of enablePlayFailureSound. The two sounds are separate actions, so each can be
     * switched on its own.
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "播放提示音 successSound=" + enable);
        }
        Intent intent = new Intent(ACTION_SUCCESS_SOUND_BARCODE_RFID);
        intent.putExtra("successSound", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Sent under "enable" with the public SCAN_ON_RELEASE action. setReleaseScan is a separate
     * command that uses a different action.
     */
    @Override
    public void enableScanOnRelease(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "松开扫描按键开始扫描  enable" + enable);
        }
        Intent intent = new Intent(ACTION_SCAN_ON_RELEASE);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The flag goes out under the key "tab", parallel to "enter" in enableEnter.
     */
    @Override
    public void enableTAB(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "是否启用TAB tab=" + enable);
        }
        Intent intent = new Intent(ACTION_ENABLE_TAB_BARCODE_RFID);
        intent.putExtra("tab", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The flag goes out under the key "vibrate".
     */
    @Override
    public void enableVibrate(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "扫描成功是否震动提示 vibrate=" + enable);
        }
        Intent intent = new Intent(ACTION_VIBRATE_BARCODE_RFID);
        intent.putExtra("vibrate", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The string is passed on as given, including null or empty. How it is split into characters
     * is left to the receiver.
     */
    @Override
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "过滤字符 chars=" + chars);
        }
        Intent intent = new Intent(ACTION_FILTER_CHARACTER_BARCODE_RFID);
        intent.putExtra("chars", chars);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Returns nothing. It only sends a request action with no extras, so any image has to reach
     * the caller by some other route than this method.
     */
    @Override
    public void getLastDecImage(Context context) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "获取最后一张解码图片");
        }
        Intent intent = new Intent(ACTION_REQUEST_LAST_DEC_IMAGE);
        sendBroadcastIntent(context, intent);
    }

    /**
     * No null check here: the context goes straight to a new ScannerParameterReader made on each
     * call, and that reader's result is returned as is. Apart from isUhfWorking, this is the only
     * method in the class that returns data.
     */
    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        return new ScannerParameterReader().readParameter(context);
    }

    /**
     * The count goes out under "num", the same key interceptTrimRight uses. Only the action tells
     * left from right.
     */
    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "截取左边字符串 num=" + num);
        }
        Intent intent = new Intent(ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID);
        intent.putExtra("num", num);
        sendBroadcastIntent(context, intent);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "截取右边字符串 num=" + num);
        }
        Intent intent = new Intent(ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID);
        intent.putExtra("num", num);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Reads the setting synchronously on each call, so the result reflects the moment of the call.
     * The listener path calls this too.
     */
    @Override
    public boolean isUhfWorking(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // With the default of 0, a missing entry reads as false. Stored 1 gives true, while stored
        // 0 or 2 both give false, because only an exact 1 counts.
        return Settings.System.getInt(context.getContentResolver(), uhfWorkingKey, 0) == 1;
    }

    /**
     * Counterpart of close. Like close, it sends a bare action with no extras.
     */
    @Override
    public void open(Context context) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "打开键盘助手总开关");
        }
        Intent intent = new Intent(ACTION_OPEN_BARCODE_RFID);
        sendBroadcastIntent(context, intent);
    }

    /**
     * No extras are sent. Which settings the receiver restores is decided on its side.
     */
    @Override
    public void resetScan(Context context) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "恢复出厂设置");
        }
        Intent intent = new Intent(ACTION_RESET_CONFIG_BARCODE_RFID);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The mode goes out under "mode", the same key used by setOutputMode and setUHFMode. The
     * action keeps them apart.
     */
    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置扫描头连续扫描模式  mode" + mode);
        }
        Intent intent = new Intent(ACTION_BARCODE_CONTINUOUS_MODE);
        intent.putExtra("mode", mode);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The value goes out under "format". setRFIDEncodingFormat uses the same key with the
     * FORMAT_RFID action.
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置条码编码格式 format=" + format);
        }
        Intent intent = new Intent(ACTION_FORMAT_BARCODE);
        intent.putExtra("format", format);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Barcode variant, sent under "isContinuous". setContinuousScanRFID sends the same key with
     * its own action.
     */
    @Override
    public void setContinuousScan(Context context, boolean continuous) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描 isContinuous=" + continuous);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_BARCODE_RFID);
        intent.putExtra("isContinuous", continuous);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Barcode interval under "intervalTime". The RFID twin below differs only in the action.
     */
    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID);
        intent.putExtra("intervalTime", intervalTime);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Same key and shape as setContinuousScanIntervalTime, but sent with the RFID action, so
     * barcode and RFID intervals are set separately.
     */
    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID);
        intent.putExtra("intervalTime", intervalTime);
        sendBroadcastIntent(context, intent);
    }

    /**
     * RFID counterpart of setContinuousScan, using the same "isContinuous" key.
     */
    @Override
    public void setContinuousScanRFID(Context context, boolean continuous) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描 isContinuous=" + continuous);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_RFID);
        intent.putExtra("isContinuous", continuous);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The value goes out under "timeOut", a different key from setScanOutTime's "time", even
     * though both are timeouts.
     */
    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描超时时间 intervalTime=" + timeOut);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID);
        intent.putExtra("timeOut", timeOut);
        sendBroadcastIntent(context, intent);
    }

    /**
     * RFID counterpart of setContinuousScanTimeOut, using the same "timeOut" key.
     */
    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置连续扫描超时时间 intervalTime=" + timeOut);
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID);
        intent.putExtra("timeOut", timeOut);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The argument is sent under the key "disable", so passing true sets disable=true on the
     * receiving side. This matches the action's meaning of whether to strip the group separator.
     */
    @Override
    public void setGroupSeparator(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "是否去掉扫描分组符  enable" + enable);
        }
        Intent intent = new Intent(ACTION_SCAN_GROUPSEPARATOR);
        intent.putExtra("disable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The listener is not called at registration. It first hears about the state on the next
     * change to the setting. A null context returns before the old observer is touched, so that
     * observer stays registered.
     */
    @Override
    public void setOnUhfWorkStateListener(final Context context, final OnUhfWorkStateListener listener) {
        if (context == null) {
            return;
        }
        Uri uri = Settings.System.getUriFor(uhfWorkingKey);
        // Each call replaces the observer of the previous one, so a listener set again (say on
        // each resume) is told each change once, and the old context and listener are let go. The
        // plain Handler constructor binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        if (uhfWorkStateObserver != null) {
            context.getContentResolver().unregisterContentObserver(uhfWorkStateObserver);
        }
        // onChange ignores what changed and calls isUhfWorking again, so the listener gets the
        // value current when the callback runs. It runs on the thread whose Looper the Handler
        // captured. With a null listener the observer stays registered but does nothing.
        uhfWorkStateObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                if (listener != null) {
                    listener.uhfWorkState(isUhfWorking(context));
                }
            }
        };
        // Passing true for notifyForDescendants also reports changes to URIs below this setting's
        // URI, not only to the exact one.
        context.getContentResolver().registerContentObserver(uri, true, uhfWorkStateObserver);

    }

    /**
     * The mode goes out under "mode". Which numbers are valid is decided by the receiver, since
     * nothing here checks the range.
     */
    @Override
    public void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "输出模式 mode=" + mode);
        }
        Intent intent = new Intent(ACTION_OUTPUT_BARCODE_RFID);
        intent.putExtra("mode", mode);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Sends a raw id and value pair under "paramId" and "paramValue", with no range check, so any
     * int pair reaches the receiver as given.
     */
    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (context == null) {
            return;
        }
        log(logTag, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", paramValue);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The string goes out under "prefix" as given, including null or empty.
     */
    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置前缀字符 prefix=" + prefix);
        }
        Intent intent = new Intent(ACTION_PREFIX_CHARACTER_BARCODE_RFID);
        intent.putExtra("prefix", prefix);
        sendBroadcastIntent(context, intent);
    }

    /**
     * RFID counterpart of setBarcodeEncodingFormat, using the same "format" key.
     */
    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置RFID编码格式 format=" + format);
        }
        Intent intent = new Intent(ACTION_FORMAT_RFID);
        intent.putExtra("format", format);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The flag goes out under "enable". This is a separate action from enableScanOnRelease, so the
     * two options are set independently.
     */
    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "松开扫描按键是否停止扫描  enable" + enable);
        }
        Intent intent = new Intent(ACTION_SCAN_RELEASESCAN);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The flag goes out under "enable" and only controls whether the receiver sends a broadcast
     * when a scan fails. Nothing here listens for that broadcast.
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "扫描失败是否发送广播  enable" + enable);
        }
        Intent intent = new Intent(ACTION_SCAN_FAILURE_BROADCAST);
        intent.putExtra("enable", enable);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The whole int array goes out under the singular key "scanKey", next to "type". The array is
     * added as it is, with no check for null or length.
     */
    @Override
    public void setScanKey(Context context, int type, int[] scanKeys) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置扫描按键");
        }
        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG_BARCODE_RFID);
        intent.putExtra("type", type);
        intent.putExtra("scanKey", scanKeys);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The timeout goes out under "time", unlike the continuous-scan timeouts, which use "timeOut".
     */
    @Override
    public void setScanOutTime(Context context, int time) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置超时时间 time=" + time);
        }
        Intent intent = new Intent(ACTION_TIMEOUT_BARCODE_RFID);
        intent.putExtra("time", time);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The caller's own action name is carried under "resultAction", and the string under "data" is
     * sent along with it. The receiver then knows which broadcast to send results on.
     */
    @Override
    public void setScanResultBroadcast(Context context, String broadcastAction, String data) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "扫描结果接收广播  broadcastAction" + broadcastAction + "  data=" + data);
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Same extras as setScanResultBroadcast, but with the RFID action, so barcode and RFID results
     * can be routed to different actions.
     */
    @Override
    public void setScanResultBroadcastRFID(Context context, String broadcastAction, String data) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "扫描结果接收广播RFID  broadcastAction" + broadcastAction + "  data=" + data);
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", broadcastAction);
        intent.putExtra("data", data);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The string goes out under "suffix", parallel to "prefix" in setPrefix.
     */
    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置后缀字符 suffix=" + suffix);
        }
        Intent intent = new Intent(ACTION_SUFFIX_CHARACTER_BARCODE_RFID);
        intent.putExtra("suffix", suffix);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The mode goes out under "mode" with the public UHF_MODE action.
     */
    @Override
    public void setUHFMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "设置uhf模式  mode" + mode);
        }
        Intent intent = new Intent(ACTION_UHF_MODE);
        intent.putExtra("mode", mode);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The power value goes out under "power", with no range check here.
     */
    @Override
    public void setUHFPower(Context context, int power) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "uhf 功率=" + power);
        }
        Intent intent = new Intent(ACTION_UHF_POWER);
        intent.putExtra("power", power);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The size goes out under "buttonSize" with the public VIRTUAL_SCAN_BUTTON action.
     */
    @Override
    public void setVirtualScanButton(Context context, int buttonSize) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "虚拟扫描按键  buttonSize" + buttonSize);
        }
        Intent intent = new Intent(ACTION_VIRTUAL_SCAN_BUTTON);
        intent.putExtra("buttonSize", buttonSize);
        sendBroadcastIntent(context, intent);
    }

    /**
     * The module goes out under "function". Unlike enableFunction, there is no pause afterwards,
     * so the call returns as soon as the broadcast is handed off.
     */
    @Override
    public void startScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "开始扫描或者读卡 function=" + function);
        }
        Intent intent = new Intent(ACTION_START_BARCODE_RFID);
        intent.putExtra("function", function);
        sendBroadcastIntent(context, intent);
    }

    /**
     * Pairs with startScan and uses the same "function" key. A stopScan sent right after startScan
     * is not delayed by this class.
     */
    @Override
    public void stopScan(Context context, int function) {
        if (context == null) {
            return;
        }
        if (debugEnabled) {
            log(logTag, "停止扫描 function=" + function);
        }
        Intent intent = new Intent(ACTION_STOP_BARCODE_RFID);
        intent.putExtra("function", function);
        sendBroadcastIntent(context, intent);
    }

    /*
     * 通用方法
     */
    // 日志输出为空实现
    private void log(String tag, String msg) {
    }

    /**
     * All broadcasting methods funnel through here, so the target package is set in this one
     * place.
     */
    private void sendBroadcastIntent(Context context, Intent intent) {
        // Must come before sendBroadcast. It limits delivery to that package's receivers, which
        // also lets manifest-declared receivers in that app get the Intent on Android versions
        // that hold back implicit broadcasts from them.
        intent.setPackage("com.rscja.scanner");
        context.sendBroadcast(intent);
    }

    /**
     * 关闭键盘助手总开关
     */
    private static final String ACTION_CLOSE_BARCODE_RFID = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";

    /**
     * 打开键盘助手总开关
     */
    private static final String ACTION_OPEN_BARCODE_RFID = "com.rscja.scanner.action.OPEN_BARCODE_RFID";

    /**
     * 关闭指定功能模块
     */
    private static final String ACTION_DISABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";

    /**
     * 打开指定功能模块
     */
    private static final String ACTION_ENABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";

    /**
     * 启动某个扫码或读卡功能
     */
    private static final String ACTION_START_BARCODE_RFID = "com.rscja.scanner.action.START_BARCODE_RFID";

    /**
     * 停止某个扫码或读卡功能
     */
    private static final String ACTION_STOP_BARCODE_RFID = "com.rscja.scanner.action.STOP_BARCODE_RFID";

    /**
     * 是否播放成功提示音<br>
     * true  播放<br>
     * false 不播放
     */
    private static final String ACTION_SUCCESS_SOUND_BARCODE_RFID = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";

    /**
     * 是否播放失败提示音<br>
     * true  播放<br>
     * false 不播放
     */
    private static final String ACTION_FAIL_SOUND_BARCODE_RFID = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";

    /**
     * 扫描成功是否震动<br>
     * true  震动<br>
     * false 不震动
     */
    private static final String ACTION_VIBRATE_BARCODE_RFID = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";

    /**
     * 输出模式
     */
    private static final String ACTION_OUTPUT_BARCODE_RFID = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";

    /**
     * 条码编码格式设置
     */
    private static final String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";

    /**
     * RFID 编码格式设置
     */
    private static final String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";

    /**
     * 是否启用回车 true 启用 false 不启用
     */
    private static final String ACTION_ENABLE_ENTER_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";

    /**
     * 是否启用TAB  true  启用<br>
     * false 不启用
     */
    private static final String ACTION_ENABLE_TAB_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";

    /**
     * 设置前缀字符串
     */
    private static final String ACTION_PREFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";

    /**
     * 设置后缀字符串
     */
    private static final String ACTION_SUFFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";

    /**
     * 截取左边字符串长度
     */
    private static final String ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";

    /**
     * 截取右边字符串长度
     */
    private static final String ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";

    /**
     * 读取超时时间
     */
    private static final String ACTION_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";

    /**
     * 过滤字符串
     */
    private static final String ACTION_FILTER_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";

    /**
     * 设置条码连续扫描
     */
    private static final String ACTION_CONTINUOUS_SCAN_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";

    /**
     * 设置条码连续扫描间隔时间
     */
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";

    /**
     * 设置条码连续扫描超时时间
     */
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";

    /**
     * 设置RFID连续扫描
     */
    private static final String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";

    /**
     * 设置RFID连续扫描间隔时间
     */
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";

    /**
     * 设置RFID连续扫描超时时间
     */
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";

    /**
     * 恢复出厂设置
     */
    private static final String ACTION_RESET_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";

    /**
     * The _LEGACY constant below holds the same action suffix under the shorter com.rscja prefix
     * instead of com.rscja.scanner.action.
     */
    private static final String ACTION_SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_BEGIN_SCANING_LEGACY = "com.rscja.SCAN_BEGIN_SCANING";

    /**
     * Paired the same way as the constants above, one under each prefix.
     */
    private static final String ACTION_SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";
    private static final String ACTION_SCAN_END_SCANING_LEGACY = "com.rscja.SCAN_END_SCANING";

    // uhf 功率
    private static final String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";

    // 扫描失败是否发送广播
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";

    // 扫描结果接收广播
    private static final String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";

    /**
     * Sent by setScanResultBroadcastRFID with the same "resultAction" and "data" extras as the
     * barcode action.
     */
    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";

    // 设置扫描按键
    private static final String ACTION_SCAN_KEY_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";

    // 设置是否去掉扫描分组符
    private static final String ACTION_SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";

    // 松开扫描按键是否停止扫描
    private static final String ACTION_SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";

    // 开启扫描辅助灯
    private static final String ACTION_SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";

    // 是否可以输出重复标签
    private static final String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";

    private static final String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";

    // Zebra 扫描配置
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";

    // 松开扫描按键开始扫描 SCAN_ON_RELEASE(enable: boolean)
    public static final String ACTION_SCAN_ON_RELEASE = "com.rscja.scanner.action.SCAN_ON_RELEASE";

    // 获取最后一张解码图片
    public static final String ACTION_REQUEST_LAST_DEC_IMAGE = "com.rscja.scanner.action.REQUEST_LAST_DEC_IMAGE";

    /**
     * These two are package-private rather than private, so other classes in
     * com.rscja.team.qcom.scanner can refer to them.
     */
    static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    // 设置uhf模式
    public static final String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";

    // 设置扫描头连续扫描模式
    public static final String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";

    // 拦截扫描按键
    public static final String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";

    // 虚拟扫描按键 buttonSize
    public static final String ACTION_VIRTUAL_SCAN_BUTTON = "com.rscja.scanner.action.VIRTUAL_SCAN_BUTTON";
}
