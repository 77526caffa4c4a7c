/*
 * Checks that scanner calls reach the scanner service as broadcasts. The keyboard helper and the
 * IScanner facade turn each call into one broadcast that carries its settings as extras. These are
 * read back from Robolectric's record of sent broadcasts. Further tests cover the implementation
 * used below Android 8 by overriding SDK_INT, the parameter request answered by a reply broadcast,
 * the UHF working flag kept in Settings.System, and null arguments.
 */
package com.rscja.team.qcom.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.rscja.barcode.BarcodeUtility.ModuleType;
import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;
import com.rscja.team.qcom.barcode.BarcodeUtilityImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerServiceTest {
    private static final String SERVICE = "com.rscja.scanner";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * SDK_INT is read when the test instance is made, so restoreSdk can put the value back after a
     * test overrides the static field.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Each broadcast sent, as "SUFFIX key=value ..." once its action prefix and package are checked. */
    private List<String> sent(String prefix, String pkg) {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each action must start with the prefix and target the given package. The prefix is
            // then cut off so that only the suffix is compared.
            assertTrue(i.getAction(), i.getAction().startsWith(prefix));
            assertEquals(pkg, i.getPackage());
            StringBuilder sb = new StringBuilder(i.getAction().substring(prefix.length()));
            Bundle b = i.getExtras();
            // Extras are walked in sorted key order, so the text does not depend on the order the
            // Bundle keeps. An intent without extras gives just the suffix. Int arrays go through
            // Arrays.toString, so {10, 20, 30} prints as [10, 20, 30] rather than as an array
            // identity.
            for (String k : b == null ? new TreeSet<String>() : new TreeSet<>(b.keySet())) {
                Object v = b.get(k);
                sb.append(' ').append(k).append('=').append(v instanceof int[] ? Arrays.toString((int[]) v) : v);
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    public void keyboardHelperForwardsEachCallToTheScannerService() {
        IBarcodeUtility u = BarcodeUtilityImpl.getInstance();
        u.openKeyboardHelper(app);
        u.open(app, ModuleType.RFID);
        u.startScan(app, ModuleType.RFID);
        u.stopScan(app, ModuleType.BARCODE);
        u.close(app, ModuleType.BARCODE);
        u.setPrefix(app, "<");
        u.setSuffix(app, ">");
        u.interceptTrimLeft(app, 2);
        u.interceptTrimRight(app, 3);
        u.filterCharacter(app, "-");
        u.setOutputMode(app, 2);
        u.enableEnter(app, true);
        u.enableTAB(app, false);
        u.enablePlaySuccessSound(app, false);
        u.enablePlayFailureSound(app, true);
        u.enableVibrate(app, true);
        u.setScanOutTime(app, 9);
        u.setContinuousScanIntervalTime(app, 300);
        u.setContinuousScanTimeOut(app, 60);
        u.enableContinuousScan(app, true);
        u.setReleaseScan(app, true);
        u.setBarcodeEncodingFormat(app, 4);
        u.setScanResultBroadcast(app, "my.SCAN", "code");
        u.setScanFailureBroadcast(app, true);
        u.setParam_zebra(app, 7, 1);
        u.closeKeyboardHelper(app);
        // The function extra is 1 for the RFID calls here and 0 for the BARCODE calls.
        // setScanResultBroadcast sends its action as resultAction and its key as data. In the
        // expected text, data comes first because of the key sort, not because of the call's
        // argument order.
        assertEquals(Arrays.asList("OPEN_BARCODE_RFID", "ENABLE_FUNCTION_BARCODE_RFID function=1",
                "START_BARCODE_RFID function=1", "STOP_BARCODE_RFID function=0",
                "DISABLE_FUNCTION_BARCODE_RFID function=0", "PREFIX_CHARACTER_BARCODE_RFID prefix=<",
                "SUFFIX_CHARACTER_BARCODE_RFID suffix=>", "TRIM_LEFT_CHARACTER_BARCODE_RFID num=2",
                "TRIM_RIGHT_CHARACTER_BARCODE_RFID num=3", "FILTER_CHARACTER_BARCODE_RFID chars=-",
                "OUTPUT_BARCODE_RFID mode=2", "ENABLE_ENTER_BARCODE_RFID enter=true",
                "ENABLE_TAB_BARCODE_RFID tab=false", "SUCCESS_SOUND_BARCODE_RFID successSound=false",
                "FAIL_SOUND_BARCODE_RFID failureSound=true", "VIBRATE_BARCODE_RFID vibrate=true",
                "TIMEOUT_BARCODE_RFID time=9", "CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID intervalTime=300",
                "CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID timeOut=60", "CONTINUOUS_SCAN_BARCODE_RFID isContinuous=true",
                "SCAN_RELEASESCAN enable=true", "FORMAT_BARCODE format=4",
                "SCAN_RESULT_BROADCAST data=code resultAction=my.SCAN", "SCAN_FAILURE_BROADCAST enable=true",
                "SCAN_ZEBRA_PARAM_SET paramId=7 paramValue=1", "CLOSE_BARCODE_RFID"),
                sent("com.rscja.scanner.action.", SERVICE));
    }

    @Test
    public void scannerFacadeSendsTheSettingsTheKeyboardHelperLeavesOut() {
        IScanner s = ScannerUtility.getScannerInerface();
        s.resetScan(app);
        s.setScanKey(app, 1, new int[] {10, 20, 30});
        s.setUHFPower(app, 27);
        s.setUHFMode(app, 2);
        s.setRFIDEncodingFormat(app, 1);
        s.setContinuousScanRFID(app, true);
        s.setContinuousScanIntervalTimeRFID(app, 200);
        s.setContinuousScanTimeOutRFID(app, 30);
        s.setScanResultBroadcastRFID(app, "my.TAG", "epc");
        s.setGroupSeparator(app, true);
        s.enableAuxiliaryLight(app, true);
        s.enableBarcodeNotRepeat(app, false);
        s.enableBlockScankey(app, true);
        s.enableScanOnRelease(app, false);
        s.setBarcodeContinuousMode(app, 3);
        s.setVirtualScanButton(app, 48);
        s.getLastDecImage(app);
        // setScanKey sends its key codes and its type as given. setGroupSeparator(true) goes out
        // as disable=true. getLastDecImage sends a request with no extras.
        assertEquals(Arrays.asList("RESET_CONFIG_BARCODE_RFID", "SCAN_KEY_CONFIG_BARCODE_RFID scanKey=[10, 20, 30] type=1",
                "UHF_POWER power=27", "UHF_MODE mode=2", "FORMAT_RFID format=1",
                "CONTINUOUS_SCAN_RFID isContinuous=true", "CONTINUOUS_SCAN_INTERVAL_TIME_RFID intervalTime=200",
                "CONTINUOUS_SCAN_TIMEOUT_RFID timeOut=30", "SCAN_RESULT_BROADCAST_RFID data=epc resultAction=my.TAG",
                "SCAN_GROUPSEPARATOR disable=true", "SCAN_AUXILIARYLIGHT enable=true", "BARCODE_NOT_REPEAT enable=false",
                "BLOCK_SCANKEY enable=true", "SCAN_ON_RELEASE enable=false", "BARCODE_CONTINUOUS_MODE mode=3",
                "VIRTUAL_SCAN_BUTTON buttonSize=48", "REQUEST_LAST_DEC_IMAGE"),
                sent("com.rscja.scanner.action.", SERVICE));
    }

    @Test
    public void beforeAndroid8TheImplicitScannerDoublesTwoScanKeysAndSkipsNewerSettings() {
        // At SDK 26 the facade is ScannerImpl. At 25 it is another implementation, whose
        // broadcasts use the android.intent.action. prefix and have no target package.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        assertTrue(ScannerUtility.getScannerInerface() instanceof ScannerImpl);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        IScanner s = ScannerUtility.getScannerInerface();
        s.setScanKey(app, 1, new int[] {10, 20, 30});
        s.setScanKey(app, 2, new int[] {5});
        s.setUHFMode(app, 2);
        s.setVirtualScanButton(app, 48);
        s.setUHFPower(app, 27);
        assertNull(s.getScannerParameter(app));
        // Trace: {10, 20, 30} with type 1 becomes [10, 10, 20, 20], the first two keys doubled and
        // the third dropped. {5} with type 2 is sent unchanged. setUHFMode and
        // setVirtualScanButton send nothing, so only UHF power follows.
        assertEquals(Arrays.asList("SCAN_KEY_CONFIG_BARCODE_RFID scanKey=[10, 10, 20, 20] type=1",
                "SCAN_KEY_CONFIG_BARCODE_RFID scanKey=[5] type=2", "UHF_POWER power=27"),
                sent("android.intent.action.", null));
    }

    @Test
    public void scannerParametersComeFromTheServiceReply() {
        HandlerThread service = new HandlerThread("service");
        service.start();
        // The request receiver runs on its own HandlerThread, so it can answer while
        // getScannerParameter waits on the test thread.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent request) {
                // The reply carries only four extras. Fields it leaves out keep their defaults, as
                // isEnter being false shows.
                c.sendBroadcast(new Intent("com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE")
                        .putExtra("prefix", "<").putExtra("trimLeft", 2).putExtra("vibrate", true)
                        .putExtra("resultAction", "my.SCAN"));
            }
        }, new IntentFilter("com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST"), null,
                new Handler(service.getLooper()));
        ScannerParameterEntity p = ScannerUtility.getScannerInerface().getScannerParameter(app);
        service.quit();
        assertEquals("<", p.getPrefix());
        assertEquals(2, p.getTrimLeft());
        assertTrue(p.isVibrate());
        assertFalse(p.isEnter());
        assertEquals("my.SCAN", p.getResultAction());
        // The request is the first broadcast sent, and it is addressed to the scanner service
        // package.
        assertEquals(SERVICE, shadowOf(app).getBroadcastIntents().get(0).getPackage());
    }

    @Test
    public void scannerParametersAreNullWhenTheServiceDoesNotAnswerInTime() {
        long start = System.currentTimeMillis();
        // No receiver answers here, so null comes back only after waiting at least TIMEOUT_MS. The
        // check allows up to 5 s.
        assertNull(ScannerUtility.getScannerInerface().getScannerParameter(app));
        long waited = System.currentTimeMillis() - start;
        assertTrue(waited + " ms", waited >= ScannerParameterReader.TIMEOUT_MS && waited < 5000);
    }

    @Test
    public void uhfWorkingStateIsReadAndItsChangesReported() {
        IScanner s = ScannerUtility.getScannerInerface();
        List<Boolean> states = new ArrayList<>();
        s.setOnUhfWorkStateListener(app, states::add);
        // An unset setting reads as not working. The listener is not called for this starting
        // state, only for the two changes that follow.
        assertFalse(s.isUhfWorking(app));
        Settings.System.putInt(app.getContentResolver(), "com_scanner_uhf_inventory_working", 1);
        // Idling the main looper delivers the settings change to the listener before the flag is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isUhfWorking(app));
        Settings.System.putInt(app.getContentResolver(), "com_scanner_uhf_inventory_working", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), states);
    }

    @Test
    public void uhfWorkStateListenerSetAgainReplacesTheLastOne() {
        IScanner s = ScannerUtility.getScannerInerface();
        List<String> states = new ArrayList<>();
        s.setOnUhfWorkStateListener(app, working -> states.add("first " + working));
        // The second registration replaces the first, so the change reaches only the second
        // listener.
        s.setOnUhfWorkStateListener(app, working -> states.add("again " + working));
        Settings.System.putInt(app.getContentResolver(), "com_scanner_uhf_inventory_working", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("again true"), states);
    }

    @Test
    public void nullContextOrModuleSendsNothing() {
        IBarcodeUtility u = BarcodeUtilityImpl.getInstance();
        u.open(null, ModuleType.BARCODE);
        u.open(app, null);
        u.startScan(app, null);
        u.setPrefix(null, "<");
        IScanner s = ScannerUtility.getScannerInerface();
        s.setScanKey(null, 1, new int[] {10});
        // A null context is accepted here without error. getScannerParameter with null returns
        // null, while isUhfWorking with null throws IllegalArgumentException.
        s.setOnUhfWorkStateListener(null, working -> { });
        assertNull(s.getScannerParameter(null));
        assertThrows(IllegalArgumentException.class, () -> s.isUhfWorking(null));
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
