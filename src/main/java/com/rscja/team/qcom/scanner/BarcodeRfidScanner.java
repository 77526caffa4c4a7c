/*
 * Controls a separate scanning service on the device by sending Android broadcast intents. Each
 * command or setting method first checks that the context is non-null. It then builds an intent
 * with one of the fixed action strings below, attaches its arguments as extras and sends it with
 * sendBroadcast. Nothing is read back through these calls, and the class keeps no scanner state of
 * its own: only the shared instance from getInstance, a log tag and a debug flag. Calls return as
 * soon as the broadcast is sent, except enableFunction and disableFunction, which also pause the
 * caller for 100 ms.
 */
package com.rscja.team.qcom.scanner;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.OnUhfWorkStateListener;

/**
 * Implements IScanner by turning each call into a broadcast rather than driving scanner hardware
 * directly. The private constructor means callers obtain the one shared object through
 * getInstance.
 */
public class BarcodeRfidScanner implements IScanner {

    /**
     * Lazily created shared instance. It stays null until the first getInstance call and is never
     * reset in this class.
     */
    private static BarcodeRfidScanner instance = null;

    /**
     * Tag passed with every log call in this class.
     */
    private String tag = "ScannerInerface";

    /**
     * Set only at its declaration here, so the log calls guarded by it are skipped unless this
     * value changes; setParam_zebra logs without checking it.
     */
    private boolean debugEnabled = false;

    /**
     * Private so that no code outside this class can create a second instance beside the one
     * getInstance hands out.
     */
    private BarcodeRfidScanner() {

    }

    /**
     * Returns the single instance, creating it on first use with a check, a lock on the class
     * object, and a second check.
     */
    public static BarcodeRfidScanner getInstance(){
        // Unsynchronized fast path: once the instance exists, later calls return it without taking
        // the lock.
        if(instance == null) {
            synchronized (BarcodeRfidScanner.class) {
                // Checked again under the lock, because two threads can both pass the outer check
                // before either has assigned the field; only the first to enter the block
                // constructs the object.
                if(instance == null) {
                    instance = new BarcodeRfidScanner();
                }
            }
        }
        return instance;
    }

    /**
     * The action strings form the whole contract with the receiving service. A broadcast reaches
     * only receivers whose intent filter matches the exact text, so changing any of these strings
     * silently disconnects that command. The trailing comments state what each action controls.
     */
    private static final String ACTION_OPEN_BARCODE_RFID = "android.intent.action.OPEN_BARCODE_RFID"; //打开键盘助手总开关
    private static final String ACTION_CLOSE_BARCODE_RFID = "android.intent.action.CLOSE_BARCODE_RFID"; //关闭键盘助手总开关
    private static final String ACTION_ENABLE_FUNCTION_BARCODE_RFID = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID"; //打开功能模块
    private static final String ACTION_DISABLE_FUNCTION_BARCODE_RFID = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID"; //关闭功能模块
    private static final String ACTION_START_BARCODE_RFID = "android.intent.action.START_BARCODE_RFID"; //开始扫描或者读卡
    private static final String ACTION_STOP_BARCODE_RFID = "android.intent.action.STOP_BARCODE_RFID"; //停止扫描
    private static final String ACTION_SUCCESS_SOUND_BARCODE_RFID = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID"; //是否播放扫描或者读卡成功声音提示
    private static final String ACTION_FAIL_SOUND_BARCODE_RFID = "android.intent.action.FAIL_SOUND_BARCODE_RFID"; //是否播放扫描或者读卡失败的声音提示
    private static final String ACTION_VIBRATE_BARCODE_RFID = "android.intent.action.VIBRATE_BARCODE_RFID"; //扫描或者读卡成功是否震动提示
    private static final String ACTION_OUTPUT_BARCODE_RFID = "android.intent.action.OUTPUT_BARCODE_RFID"; //输出模式
    private static final String ACTION_FORMAT_BARCODE = "android.intent.action.FORMAT_BARCODE"; //设置条码编码格式
    private static final String ACTION_FORMAT_RFID = "android.intent.action.FORMAT_RFID"; //设置RFID编码格式
    private static final String ACTION_ENABLE_ENTER_BARCODE_RFID = "android.intent.action.ENABLE_ENTER_BARCODE_RFID"; //是否启用回车
    private static final String ACTION_ENABLE_TAB_BARCODE_RFID = "android.intent.action.ENABLE_TAB_BARCODE_RFID"; //是否启用TAB
    private static final String ACTION_PREFIX_CHARACTER_BARCODE_RFID = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID"; //设置前缀字符
    private static final String ACTION_SUFFIX_CHARACTER_BARCODE_RFID = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID"; //设置后缀字符
    private static final String ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID"; //截取左边字符串
    private static final String ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID"; //截取右边字符串
    private static final String ACTION_TIMEOUT_BARCODE_RFID = "android.intent.action.TIMEOUT_BARCODE_RFID"; //设置超时时间
    private static final String ACTION_FILTER_CHARACTER_BARCODE_RFID = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID"; //过滤字符
    private static final String ACTION_CONTINUOUS_SCAN_BARCODE_RFID = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID"; //设置连续扫描开关
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID"; //设置连续扫描间隔时间
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID"; //设置连续扫描超时时间
    private static final String ACTION_CONTINUOUS_SCAN_RFID = "android.intent.action.CONTINUOUS_SCAN_RFID"; //设置连续扫描开关

    /**
     * The UHF power action and the RFID-specific interval and timeout actions below are separate
     * actions from the combined barcode/RFID ones above. The extra keys are shared, so only the
     * action tells the receiver which reader a value is for.
     */
    private static final String ACTION_UHF_POWER = "android.intent.action.UHF_POWER"; //设置超高频功率
    private static final String ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";//设置连续扫描间隔时间
    private static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";//设置连续扫描超时时间

    /**
     * Reset, scan-key, result-broadcast and related actions used by the setter methods further
     * down.
     */
    private static final String ACTION_RESET_CONFIG_BARCODE_RFID = "android.intent.action.RESET_CONFIG_BARCODE_RFID"; //恢复出厂设置
    private static final String ACTION_SCAN_KEY_CONFIG_BARCODE_RFID = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID"; //设置扫描按键
    private static final String ACTION_SCAN_FAILURE_BROADCAST = "android.intent.action.SCAN_FAILURE_BROADCAST"; //扫描失败是否上报广播
    private static final String ACTION_SCAN_RESULT_BROADCAST = "android.intent.action.SCAN_RESULT_BROADCAST"; //设置扫描结果上报广播
    private static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "android.intent.action.SCAN_RESULT_BROADCAST_RFID"; //设置扫描结果上报广播
    private static final String ACTION_SCAN_RELEASESCAN = "android.intent.action.SCAN_RELEASESCAN"; //松开扫描按键停止扫描
    private static final String ACTION_SCAN_GROUPSEPARATOR = "android.intent.action.SCAN_GROUPSEPARATOR"; //是否去掉多条码分组符 group Separator
    private static final String ACTION_SCAN_AUXILIARYLIGHT = "android.intent.action.SCAN_AUXILIARYLIGHT"; //开启扫描辅助灯 auxiliary light
    private static final String ACTION_SCAN_ZEBRA_PARAM_SET = "android.intent.action.SCAN_ZEBRA_PARAM_SET"; //zebra扫描引擎独有扫描设置

    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    private static final String ACTION_SCAN_BEGIN_SCANING = "android.intent.action.SCAN_BEGIN_SCANING";
    private static final String ACTION_LEGACY_SCAN_BEGIN_SCANING = "com.rscja.SCAN_BEGIN_SCANING";
    private static final String ACTION_SCAN_END_SCANING = "android.intent.action.SCAN_END_SCANING";
    private static final String ACTION_LEGACY_SCAN_END_SCANING = "com.rscja.SCAN_END_SCANING";
    private static final String ACTION_BARCODE_NOT_REPEAT = "android.intent.action.BARCODE_NOT_REPEAT";

    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        return null;
    }

    @Override
    public void close(Context context) {
        // A null context makes the call a silent no-op: nothing is sent and no error reaches the
        // caller. Every sending method in this class follows the same pattern.
        if(context != null) {
            if (debugEnabled) log(tag, "关闭键盘助手总开关");
            // The open and close broadcasts carry no extras; the action alone is the command.
            context.sendBroadcast(new Intent(ACTION_CLOSE_BARCODE_RFID));
        }
    }

    @Override
    public void disableFunction(Context context, int function) {
        if(context != null) {
            if (debugEnabled) log(tag, "关闭功能模块 function=" + function);
            // The function code travels under the extra key "function", the same key used by
            // enableFunction, startScan and stopScan. The receiver tells these commands apart by
            // action.
            Intent intent = new Intent(ACTION_DISABLE_FUNCTION_BARCODE_RFID);
            intent.putExtra("function", function);
            context.sendBroadcast(intent);
            // Blocks the calling thread for 100 ms after sending. If this runs on the UI thread it
            // stalls the UI for that time, and a call that follows straight after is sent at least
            // 100 ms later.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt during the pause ends the wait early and prints the trace; the
                // broadcast has already gone out by then.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if(context != null) {
            if (debugEnabled) log(tag, "开启扫描辅助灯  enable" + enable);
            Intent intent = new Intent(ACTION_SCAN_AUXILIARYLIGHT);
            // The flag goes under the generic key "enable", which the auxiliary light, not-repeat,
            // release-scan and failure-broadcast actions all reuse.
            intent.putExtra("enable", enable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean enable) {
        if(context != null) {
            if (debugEnabled) log(tag, "是否可以输出重复标签  enable" + enable);
            Intent intent = new Intent(ACTION_BARCODE_NOT_REPEAT);
            intent.putExtra("enable", enable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enableBlockScankey(Context context, boolean enable) {

    }

    @Override
    public void enableEnter(Context context, boolean enter) {
        if(context != null) {
            if (debugEnabled) log(tag, "是否启用回车 enter=" + enter);
            Intent intent = new Intent(ACTION_ENABLE_ENTER_BARCODE_RFID);
            // The extra key matches the parameter name, "enter". Renaming the key without changing
            // the receiver would leave the setting unread.
            intent.putExtra("enter", enter);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enableFunction(Context context, int function) {
        if(context != null) {
            if (debugEnabled) log(tag, "打开功能模块 function=" + function);
            // Mirrors disableFunction: same "function" extra and the same 100 ms pause after
            // sending.
            Intent intent = new Intent(ACTION_ENABLE_FUNCTION_BARCODE_RFID);
            intent.putExtra("function", function);
            context.sendBroadcast(intent);
            // This pause holds the caller just as the one in disableFunction does.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean failureSound) {
        if(context != null) {
            if (debugEnabled) log(tag, "播放提示音  failureSound=" + failureSound);
            Intent intent = new Intent(ACTION_FAIL_SOUND_BARCODE_RFID);
            // Each of the sound and vibrate settings sends a single boolean under a key named
            // after its parameter.
            intent.putExtra("failureSound", failureSound);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean successSound) {
        if(context != null) {
            if (debugEnabled) log(tag, "播放提示音 successSound=" + successSound);
            Intent intent = new Intent(ACTION_SUCCESS_SOUND_BARCODE_RFID);
            intent.putExtra("successSound", successSound);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enableScanOnRelease(Context context, boolean enable) {

    }

    @Override
    public void enableTAB(Context context, boolean tab) {
        if(context != null) {
            if (debugEnabled) log(tag, "是否启用TAB tab=" + tab);
            Intent intent = new Intent(ACTION_ENABLE_TAB_BARCODE_RFID);
            // Sent under "tab"; independent of the enter setting, which uses its own action.
            intent.putExtra("tab", tab);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void enableVibrate(Context context, boolean vibrate) {
        if(context != null) {
            if (debugEnabled) log(tag, "扫描成功是否震动提示 vibrate=" + vibrate);
            Intent intent = new Intent(ACTION_VIBRATE_BARCODE_RFID);
            intent.putExtra("vibrate", vibrate);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void filterCharacter(Context context, String chars) {
        if(context != null) {
            if (debugEnabled) log(tag, "过滤字符 chars=" + chars);
            Intent intent = new Intent(ACTION_FILTER_CHARACTER_BARCODE_RFID);
            // The character string is forwarded as given, with no check for null or empty.
            intent.putExtra("chars", chars);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void getLastDecImage(Context context) {

    }

    @Override
    public void interceptTrimLeft(Context context, int num) {
        if(context != null) {
            if (debugEnabled) log(tag, "截取左边字符串 num=" + num);
            Intent intent = new Intent(ACTION_TRIM_LEFT_CHARACTER_BARCODE_RFID);
            // The character count is forwarded unchecked under "num"; the left and right trims
            // differ only in action.
            intent.putExtra("num", num);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        if(context != null) {
            if (debugEnabled) log(tag, "截取右边字符串 num=" + num);
            Intent intent = new Intent(ACTION_TRIM_RIGHT_CHARACTER_BARCODE_RFID);
            intent.putExtra("num", num);
            // Right-trim counterpart of interceptTrimLeft: same "num" key, different action.
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean isUhfWorking(Context context) {
        return false;
    }

    @Override
    public void open(Context context) {
        if(context != null) {
            if (debugEnabled) log(tag, "打开键盘助手总开关");
            // Sends only the master-switch action with no extras; per-function switching is done
            // through enableFunction.
            context.sendBroadcast(new Intent(ACTION_OPEN_BARCODE_RFID));
        }
    }

    @Override
    public void resetScan(Context context) {
        if(context != null) {
            if (debugEnabled) log(tag, "恢复出厂设置");
            // Asks the receiver to restore its factory settings. Nothing here waits for that to
            // finish or reapplies any settings.
            context.sendBroadcast(new Intent(ACTION_RESET_CONFIG_BARCODE_RFID));
        }
    }

    @Override
    public void setBarcodeContinuousMode(Context context, int mode) {

    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置条码编码格式 format=" + format);
            Intent intent = new Intent(ACTION_FORMAT_BARCODE);
            // The integer code goes under "format", the same key setRFIDEncodingFormat uses. Only
            // the action separates a barcode format from an RFID one.
            intent.putExtra("format", format);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScan(Context context, boolean isContinuous) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描 isContinuous=" + isContinuous);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_BARCODE_RFID);
            // Sent under "isContinuous"; setContinuousScanRFID sends the same key with its own
            // action.
            intent.putExtra("isContinuous", isContinuous);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID);
            // Interval sent under "intervalTime" with no range check. The RFID variant below
            // reuses this key and differs only in action.
            intent.putExtra("intervalTime", intervalTime);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int intervalTime) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描间隔时间 intervalTime=" + intervalTime);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_TIME_RFID);
            // Same payload as setContinuousScanIntervalTime but with the RFID interval action.
            intent.putExtra("intervalTime", intervalTime);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScanRFID(Context context, boolean isContinuous) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描 isContinuous=" + isContinuous);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_RFID);
            // Boolean under "isContinuous" with the RFID continuous-scan action.
            intent.putExtra("isContinuous", isContinuous);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描超时时间 intervalTime=" + timeOut);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID);
            // The value is sent under "timeOut". The RFID variant below uses the same key with its
            // own action.
            intent.putExtra("timeOut", timeOut);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置连续扫描超时时间 intervalTime=" + timeOut);
            Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID);
            // Same "timeOut" payload as the barcode version, under the RFID timeout action.
            intent.putExtra("timeOut", timeOut);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setGroupSeparator(Context context, boolean disable) {
        if(context != null) {
            if (debugEnabled) log(tag, "是否去掉扫描分组符  enable" + disable);
            Intent intent = new Intent(ACTION_SCAN_GROUPSEPARATOR);
            // The boolean is sent as given under the key "disable", so true asks the receiver to
            // drop group separators from multi-barcode output.
            intent.putExtra("disable", disable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener onUhfWorkStateListener) {

    }

    @Override
    public void setOutputMode(Context context, int mode) {
        if(context != null) {
            if (debugEnabled) log(tag, "输出模式 mode=" + mode);
            Intent intent = new Intent(ACTION_OUTPUT_BARCODE_RFID);
            // The mode code is forwarded under "mode" without validation; which values mean what
            // is decided by the receiver.
            intent.putExtra("mode", mode);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if(context != null) {
            // Unlike the other methods, this log call does not check debugEnabled.
            log(tag, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);
            Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
            // The parameter id and value travel as two separate int extras and are passed through
            // unchecked.
            intent.putExtra("paramId", paramId);
            intent.putExtra("paramValue", paramValue);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置前缀字符 prefix=" + prefix);
            Intent intent = new Intent(ACTION_PREFIX_CHARACTER_BARCODE_RFID);
            // The prefix string is forwarded as given under "prefix"; setSuffix is built the same
            // way.
            intent.putExtra("prefix", prefix);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置RFID编码格式 format=" + format);
            Intent intent = new Intent(ACTION_FORMAT_RFID);
            // The RFID format shares the "format" key with the barcode format setter; only the
            // action differs.
            intent.putExtra("format", format);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if(context != null) {
            if (debugEnabled) log(tag, "松开扫描按键是否停止扫描  enable" + enable);
            Intent intent = new Intent(ACTION_SCAN_RELEASESCAN);
            // Sent under the shared "enable" key with the release-scan action.
            intent.putExtra("enable", enable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if(context != null) {
            if (debugEnabled) log(tag, "扫描失败是否发送广播  enable" + enable);
            Intent intent = new Intent(ACTION_SCAN_FAILURE_BROADCAST);
            // Boolean under "enable" with the failure-broadcast action.
            intent.putExtra("enable", enable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setScanKey(Context context, int type, int[] scanKey) {
        if(context != null) {
            // 只取前两个键码，每个键码各重复一次
            if (scanKey != null && scanKey.length > 1) {
                int key1 = scanKey[0];
                int key2 = scanKey[1];
                // For example, {131, 132, 140} becomes {131, 131, 132, 132}. The third code is
                // dropped, and the new array replaces the parameter only inside this method.
                scanKey = new int[]{key1, key1, key2, key2};
            }
            if (debugEnabled) log(tag, "设置扫描按键");
            Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG_BARCODE_RFID);
            // The type value goes out beside the key array, and both are passed through without
            // validation.
            intent.putExtra("type", type);
            intent.putExtra("scanKey", scanKey);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setScanOutTime(Context context, int time) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置超时时间 time=" + time);
            Intent intent = new Intent(ACTION_TIMEOUT_BARCODE_RFID);
            intent.putExtra("time", time);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setScanResultBroadcast(Context context, String broadcastAction, String key) {
        if(context != null) {
            if (debugEnabled) log(tag, "扫描结果接收广播  broadcastAction" + broadcastAction + "  data=" + key);
            Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
            // The caller's target action goes under "resultAction". The key argument is sent under
            // the extra name "data", not "key".
            intent.putExtra("resultAction", broadcastAction);
            intent.putExtra("data", key);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setScanResultBroadcastRFID(Context context, String broadcastAction, String key) {
        if(context != null) {
            if (debugEnabled) log(tag, "扫描结果接收广播RFID  broadcastAction" + broadcastAction + "  data=" + key);
            Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
            // Same two extras as setScanResultBroadcast, but under the RFID result action, so
            // barcode and RFID results can be configured separately.
            intent.putExtra("resultAction", broadcastAction);
            intent.putExtra("data", key);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        if(context != null) {
            if (debugEnabled) log(tag, "设置后缀字符 suffix=" + suffix);
            Intent intent = new Intent(ACTION_SUFFIX_CHARACTER_BARCODE_RFID);
            // Suffix forwarded unchanged under "suffix" with its own action.
            intent.putExtra("suffix", suffix);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setUHFMode(Context context, int mode) {

    }

    @Override
    public void setUHFPower(Context context, int powerInt) {
        if(context != null) {
            if (debugEnabled) log(tag, "uhf 功率=" + powerInt);
            Intent intent = new Intent(ACTION_UHF_POWER);
            // Power level sent under "power" with no range check.
            intent.putExtra("power", powerInt);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setVirtualScanButton(Context context, int buttonSize) {

    }

    @Override
    public void startScan(Context context, int function) {
        if(context != null) {
            if (debugEnabled) log(tag, "开始扫描或者读卡 function=" + function);
            Intent intent = new Intent(ACTION_START_BARCODE_RFID);
            // Start and stop both send the function code under "function". Neither waits for the
            // scan to begin or end, and unlike enableFunction neither pauses the caller.
            intent.putExtra("function", function);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void stopScan(Context context, int function) {
        if(context != null) {
            if (debugEnabled) log(tag, "停止扫描 function=" + function);
            Intent intent = new Intent(ACTION_STOP_BARCODE_RFID);
            // Stop uses its own action, so the receiver separates it from start by action alone;
            // the function value carries the same code passed to startScan.
            intent.putExtra("function", function);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Every log call in this class goes through this method, with the tag field as its first
     * argument.
     */
    private void log(String tag, String message) {
    }
}
