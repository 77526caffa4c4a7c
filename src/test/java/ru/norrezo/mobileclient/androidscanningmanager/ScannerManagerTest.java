/*
 * Drives the scanning layer as the native side would. Bootstrap builds a ScannerManager for a
 * vendor type, the test activates its default Scanner and fakes the vendor's scan through
 * VendorDevices. It then reads what reached the native callbacks from ShadowScannerNative.calls,
 * recorded as strings such as "DataRecieved(EAN13, code)". Outgoing commands are checked through
 * Robolectric's record of sent broadcasts, and idle() runs pending work such as the EMDK manager
 * opening. Settings files are written to a temporary folder before setSettings reads them.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.norrezo.mobileclient.androidscanningmanager.Bootstrap.*;
import static ru.norrezo.mobileclient.androidscanningmanager.VendorDevices.idle;
import static ru.norrezo.mobileclient.androidscanningmanager.VendorDevices.send;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.cipherlab.barcode.ReaderManager;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection.LabelType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import ru.norrezo.mobileclient.androidscanningmanager.rfid.RfidSettings;

/** The scanner manager's jobs as the C++ side starts them: from Bootstrap, then each vendor's device. */
@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {
    /**
     * Thirteen-digit scan text used in every path check.
     */
    private static final String CODE = "4600000000003";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Native callbacks in call order; cleared in setUp, so each test starts from an empty record.
     */
    private final List<String> calls = ShadowScannerNative.calls;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        calls.clear();
        // Reset to true each time; emdkSettingsFromDirWaitForAnIdleTheNativeSideCallsAChange sets
        // it false to show settings held back.
        ShadowScannerNative.stateChanged = true;
        // The legacy EMDK wrapper reports to this separate list, cleared here too.
        ShadowBarcodeScannerEMDK.calls.clear();
        // The handheld's camera, which the ChainWay device's scan engine opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @Test
    public void bootstrapBuildsEachVendorsManagerWithItsScanner() {
        Bootstrap bootstrap = new Bootstrap(app);
        // Each row gives the type constant, the expected manager class and the expected scanner
        // name. ChainWay's scanner has a null name, which getScannerByName(null) still finds.
        String[][] vendors = {
                {ATOL, "AtolScannerManager", "Atol"}, {CIPHERLAB_SCANNER, "CipherLabManager", "cipherLab"},
                {DATAWEDGE_SCANNER, "DataWedgeManager", "datawedge"},
                {GENERALSCAN_SCANNER, "GeneralScanManager", "generalscan"},
                {HONEYWELL_SCANNER, "HoneywellManager", "Internal Scanner"}, {IDATA_SCANNER, "IDataManager", "iData"},
                {M3_SCANNER, "M3Manager", "DefaultM3"}, {NEWLAND_SCANNER, "NewlandManager", "Newland"},
                {POINT_MOBILE_SCANNER, "PointMobileManager", "DefaultPointMobile"},
                {PROGLOVE_SCANNER, "ProGloveManager", "proglove"}, {UROVO_SCANNER, "UrovoManager", "urovo"},
                {CHAINWAY_SCANNER, "ChainWayManager", null}};
        for (String[] vendor : vendors) {
            ScannerManager manager = bootstrap.getScannerManager(vendor[0]);
            assertEquals(vendor[1], manager.getClass().getSimpleName());
            Scanner scanner = manager.getDefaultScanner();
            assertEquals(vendor[2], scanner.getName());
            assertSame(scanner, manager.getScannerByName(vendor[2]));
            assertSame(scanner, manager.getScannerByIndex(0));
            assertEquals(1, manager.getScannersCount());
            assertTrue(manager.isOpened() && !manager.hasError());
            // Among these vendors only ProGlove has a display, and that display is its scanner
            // object.
            assertEquals(vendor[0].equals(PROGLOVE_SCANNER) ? scanner : null, manager.getDisplay());
        }

        ScannerManager emdk = bootstrap.getScannerManager(EMDK_SCANNER);
        assertEquals("MotorollaManager", emdk.getClass().getSimpleName());
        // EMDK's scanners are checked only after idle() has run the pending work.
        idle();
        assertTrue(emdk.isOpened());
        assertEquals(2, emdk.getScannersCount());
        assertEquals("2D Barcode Imager", emdk.getDefaultScanner().getName());
        // The default is the imager but index 0 is the camera scanner, so they differ here.
        assertEquals("Camera Scanner", emdk.getScannerByIndex(0).getFriendlyName());
        assertSame(emdk.getScannerByIndex(0), emdk.getScannerByName("Camera Scanner"));

        // An unknown type gives null, while a null type throws NullPointerException.
        assertNull(bootstrap.getScannerManager("FOO"));
        assertThrows(NullPointerException.class, () -> bootstrap.getScannerManager(null));
        assertTrue(bootstrap.isEMDKSupport());
        // hasCamera follows the package manager's android.hardware.camera.any feature.
        assertFalse(bootstrap.hasCamera());
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        assertTrue(bootstrap.hasCamera());
    }

    @Test
    public void atolSwitchesScanKeysAndDeliversScan() {
        assertScanPath(ATOL, "EAN-13", "EAN13");
        // Activation enables three scan keys and deactivation disables the same three in the same
        // order.
        assertEquals(asList("27 true", "80 true", "301 true", "27 false", "80 false", "301 false"),
                sent("com.xcheng.scanner.action.ACTION_CONTROL_SCANKEY", "extra_scankey_code", "extra_scankey_STATUS"));
    }

    @Test
    public void cipherLabActivatesReaderAndDeliversScan() {
        assertScanPath(CIPHERLAB_SCANNER, "EAN13", "EAN13");
        // After assertScanPath's deactivation the CipherLab reader is no longer active.
        assertFalse(ReaderManager.InitInstance(app).GetActive());
    }

    @Test
    public void dataWedgeEnablesPluginAndDeliversScan() {
        assertScanPath(DATAWEDGE_SCANNER, "LABEL-TYPE-EAN13", "EAN13");
        // ENABLE_PLUGIN goes out on activate and DISABLE_PLUGIN on deactivate.
        assertEquals(asList("ENABLE_PLUGIN", "DISABLE_PLUGIN"),
                sent("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN"));
    }

    @Test
    public void generalScanDeliversScanAsUnknownType() {
        // No symbology is sent, so the native side gets "unknown".
        assertScanPath(GENERALSCAN_SCANNER, null, "unknown");
    }

    @Test
    public void honeywellClaimsScannerAndDeliversScan() {
        assertScanPath(HONEYWELL_SCANNER, "d", "EAN13");
        // The claim targets the Intermec service package and the imager, and carries properties
        // that set the data intent action. Deactivation sends one release.
        Intent claim = intents("com.honeywell.aidc.action.ACTION_CLAIM_SCANNER").get(0);
        assertEquals("com.intermec.datacollectionservice", claim.getPackage());
        assertEquals("dcs.scanner.imager", claim.getStringExtra("com.honeywell.aidc.extra.EXTRA_SCANNER"));
        Bundle properties = claim.getBundleExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES");
        assertEquals("com.honeywell.sample.action.BARCODE_DATA", properties.getString("DPR_DATA_INTENT_ACTION"));
        assertEquals(1, intents("com.honeywell.aidc.action.ACTION_RELEASE_SCANNER").size());
    }

    @Test
    public void iDataOpensScannerAndDeliversScan() {
        assertScanPath(IDATA_SCANNER, "d", "EAN13");
    }

    @Test
    public void m3SwitchesScannerOnAndDeliversScan() {
        assertScanPath(M3_SCANNER, "EAN-13", "EAN13");
    }

    @Test
    public void newlandConfiguresScannerAndDeliversScan() {
        assertScanPath(NEWLAND_SCANNER, "5", "EAN13");
        // Exactly one configuration broadcast, with the three extras as listed.
        assertEquals(asList("1 3 0"), sent("ACTION_BAR_SCANCFG", "EXTRA_SCAN_POWER", "EXTRA_SCAN_MODE", "EXTRA_TRIG_MODE"));
    }

    @Test
    public void pointMobileEnablesTriggerAndDeliversScan() {
        assertScanPath(POINT_MOBILE_SCANNER, "EAN-13", "EAN-13");
        // The trigger is enabled on activate and disabled on deactivate.
        assertEquals(asList("1", "0"), sent("device.common.ENABLED_TRIGGER", "EXTRA_ENABLED_TRIGGER"));
    }

    @Test
    public void proGloveConnectsUnlocksAndDeliversScan() {
        assertScanPath(PROGLOVE_SCANNER, "EAN-13", "EAN13");
        // One scanner-state request and one trigger unblock are sent.
        assertEquals(1, intents("com.proglove.api.GET_SCANNER_STATE").size());
        assertEquals(1, intents("com.proglove.api.UNBLOCK_TRIGGER").size());
    }

    @Test
    public void chainWayStartsADecodeOnActivateAndDeliversScan() {
        assertScanPath(CHAINWAY_SCANNER, "7", "EAN13");
    }

    @Test
    public void urovoOpensScannerAndDeliversScan() {
        assertScanPath(UROVO_SCANNER, "11", "EAN13");
    }

    @Test
    public void emdkReadsAgainAfterEachScanAndCancelsScansOnceDeactivated() {
        Scanner scanner = activate(EMDK_SCANNER);
        // Activation's own callbacks are cleared so only scan results count.
        calls.clear();
        BarcodeManager.scan(LabelType.EAN13, CODE);
        idle();
        BarcodeManager.scan(LabelType.CODE128, "A-1");
        idle();
        // Deactivating cancels the pending read, which is logged, and the scan after it is not
        // delivered.
        scanner.deactivateScanner();
        BarcodeManager.scan(LabelType.EAN13, CODE);
        idle();
        assertEquals(asList("DataRecieved(EAN13, " + CODE + ")", "DataRecieved(CODE128, A-1)"), only("DataRecieved"));
        assertTrue(calls.contains("LogReceived(Cancel Read!)"));

        // Reactivating logs a reset of the imager and delivers again, as the third read.
        scanner.activateScanner();
        idle();
        BarcodeManager.scan(LabelType.UPCA, "036000291452");
        idle();
        assertTrue(calls.contains("LogReceived(Reset scanner 2D Barcode Imager)"));
        assertEquals("DataRecieved(UPCA, 036000291452)", only("DataRecieved").get(2));
        // Forcible deactivation also stops delivery, so the count stays at three.
        scanner.deactivateScannerForcibly();
        BarcodeManager.scan(LabelType.UPCA, "036000291452");
        idle();
        assertEquals(3, only("DataRecieved").size());
    }

    @Test
    public void typeMappingsAreCaseSensitiveAndPassUnknownTypesThrough() {
        // Unmapped names pass through unchanged and case matters: Honeywell's D and d, and iData's
        // E and e, map to different types. A null Atol symbology arrives as null.
        assertTypes(ATOL, "GS1 DataBar", "GS1_DATABAR", "Code 11", "CODE11", "Aztec", "Aztec", null, null);
        assertTypes(CIPHERLAB_SCANNER, "GS1-128 (EAN 128)", "EAN128", "UPC E0", "UPCE", "Aztec", "Aztec");
        assertTypes(DATAWEDGE_SCANNER, "LABEL-TYPE-GS1-DATAMATRIX", "GS1_DATAMATRIX", "LABEL-TYPE-UPCE0", "UPCE",
                "LABEL-TYPE-AZTEC", "LABEL-TYPE-AZTEC");
        assertTypes(HONEYWELL_SCANNER, "D", "EAN8", "d", "EAN13", "y", "GS1_DATABAR", "z", "z", null, null);
        assertTypes(IDATA_SCANNER, "E", "UPCE", "e", "I2OF5", "I", "EAN128", "y", "y");
        assertTypes(M3_SCANNER, "UPC-E0", "UPCE", "GS1 Databar", "GS1_DATABAR", "UPC-E", "UPC-E");
        assertTypes(NEWLAND_SCANNER, "31", "GS1_DATABAR", "3", "EAN128", "99", "99");
        assertTypes(UROVO_SCANNER, "42", "EAN128", "46", "CODE11", "-56", "-56");
        assertTypes(PROGLOVE_SCANNER, "UPCE1", "UPCE", "GS1 DataBar Limited", "GS1_DATABAR",
                "Matrix 2 of 5", "Matrix 2 of 5", "Composite CC-A GS1-128", "Composite CC-A GS1-128", "FOO", "FOO");
        // assertTypes clears calls first, so this sees the ProGlove run alone: FOO is passed on
        // and also reported once as an error.
        assertEquals(asList("ErrorReceived(unknown symbology with name: FOO)"), only("ErrorReceived"));
    }

    @Test
    public void scansWithoutTextAreDroppedOrReportedAsFailedReads() {
        for (String type : asList(ATOL, CIPHERLAB_SCANNER, DATAWEDGE_SCANNER, GENERALSCAN_SCANNER, HONEYWELL_SCANNER,
                IDATA_SCANNER, UROVO_SCANNER, NEWLAND_SCANNER, POINT_MOBILE_SCANNER, PROGLOVE_SCANNER, CHAINWAY_SCANNER)) {
            activate(type);
            // Scans with null text, and the empty DataWedge one below, never reach DataRecieved.
            // Four errors are reported in all, and the other scans end without a callback.
            VendorDevices.scan(app, type, "1", null);
        }
        VendorDevices.scan(app, DATAWEDGE_SCANNER, "1", "");
        assertEquals(emptyList(), only("DataRecieved"));
        assertEquals(asList("ErrorReceived(Произошла ошибка считывания штрихкода)",
                "ErrorReceived(Произошла ошибка считывания штрихкода)", "ErrorReceived(barcode is null)",
                "ErrorReceived(DECODE_FAILURE)"), only("ErrorReceived"));
    }

    @Test
    public void deactivateBeforeActivateIsReportedNotThrown() {
        for (String type : asList(ATOL, DATAWEDGE_SCANNER, HONEYWELL_SCANNER, IDATA_SCANNER, M3_SCANNER,
                NEWLAND_SCANNER, POINT_MOBILE_SCANNER)) {
            calls.clear();
            new Bootstrap(app).getScannerManager(type).getDefaultScanner().deactivateScanner();
            // Each of these vendors reports exactly one error when deactivated before any
            // activation, and none throws.
            assertEquals(type, 1, only("ErrorReceived").size());
        }
    }

    @Test
    public void rfidRelaysCommandsAndTheCompanionAppsTagsLogsAndErrors() throws IOException {
        ScannerManager manager = new Bootstrap(app).getRFIDScannerManager("RFID");
        Scanner scanner = manager.getDefaultScanner();
        // The RFID manager answers "unknown" with its default scanner and "other" with null.
        assertSame(scanner, manager.getScannerByName("unknown"));
        assertNull(manager.getScannerByName("other"));
        String command = "ru.norrezo.rfidmc2.broadcast.NFCManager";

        scanner.activateScanner();
        // Commands go out as NFCManager broadcasts: activate 1, power from sendRfidPowerAntenna,
        // power from AntennaPower in FRIDScannerSetting.json, then activate 0.
        assertEquals(1, last(command).getIntExtra("activate", -1));
        ((RfidSettings) manager).sendRfidPowerAntenna(50);
        assertEquals(50, last(command).getIntExtra("power", -1));
        File dir = tmp.newFolder();
        write(new File(dir, "FRIDScannerSetting.json"), "{\"AntennaPower\": 30}");
        scanner.setSettings(dir.getPath());
        assertEquals(30, last(command).getIntExtra("power", -1));
        scanner.deactivateScanner();
        assertEquals(0, last(command).getIntExtra("activate", -1));

        calls.clear();
        // One NFCReader broadcast with tag, log and error extras yields three callbacks in that
        // order, and the tag comes with the manager's name RFID.
        send(app, new Intent("ru.norrezo.rfidmc2.broadcast.NFCReader").putExtra("tag", "E2000017221101441890")
                .putExtra("log", "inventory").putExtra("error", "antenna"));
        assertEquals(asList("RFIDDataRecieved(RFID, E2000017221101441890)", "LogReceived(inventory)",
                "ErrorReceived(antenna)"), calls);
    }

    @Test
    public void emdkSettingsFromDirWaitForAnIdleTheNativeSideCallsAChange() throws IOException {
        Scanner scanner = activate(EMDK_SCANNER);
        File dir = tmp.newFolder();
        write(new File(dir, "ScannerConfig.json"), "{\"i2of5\": {\"enabled\": true}, \"ean13\": {\"enabled\": false}}");
        write(new File(dir, "ScannerSetting.json"), "{\"aimTimer\": 100}");
        // With stateChanged false, setSettings leaves the scanner without a read, so the EAN13
        // scan below delivers nothing.
        ShadowScannerNative.stateChanged = false;
        scanner.setSettings(dir.getPath());
        idle();
        calls.clear();
        BarcodeManager.scan(LabelType.EAN13, CODE);
        idle();
        assertEquals("IDLE passed as no change: no config, no read", emptyList(), only("DataRecieved"));

        ShadowScannerNative.stateChanged = true;
        // Once reactivated with stateChanged true, the four alternating scans deliver EAN13 and
        // then I2OF5, once each.
        scanner.activateScanner();
        idle();
        for (LabelType type : asList(LabelType.I2OF5, LabelType.EAN13, LabelType.I2OF5, LabelType.EAN13)) {
            BarcodeManager.scan(type, "12345670");
            idle();
        }
        assertEquals(asList("DataRecieved(EAN13, 12345670)", "DataRecieved(I2OF5, 12345670)"), only("DataRecieved"));
        // The caller's settings file is left as written.
        assertEquals("{\"aimTimer\": 100}", read(new File(dir, "ScannerSetting.json")));
    }

    @Test
    public void missingSettingsFilesAreWrittenWithDefaults() throws IOException {
        Scanner scanner = activate(EMDK_SCANNER);
        File dir = tmp.newFolder();
        // For an empty folder, setSettings writes both files with defaults, and the scanner still
        // reads.
        scanner.setSettings(dir.getPath());
        idle();
        calls.clear();
        BarcodeManager.scan(LabelType.I2OF5, "12345670");
        idle();
        assertEquals(asList("DataRecieved(I2OF5, 12345670)"), only("DataRecieved"));
        String config = read(new File(dir, "ScannerConfig.json"));
        // The defaults include i2of5 lengths 10 and 14 and convertToEan13 true, and the setting
        // file has aim timer 500.
        assertTrue(config, config.contains("\"length1\":10,\"length2\":14") && config.contains("\"convertToEan13\":true"));
        assertTrue(read(new File(dir, "ScannerSetting.json")).contains("\"aimTimer\":500"));

        // Just building the Point Mobile manager creates an empty settings file under
        // MC20/settings in external files.
        new Bootstrap(app).getScannerManager(POINT_MOBILE_SCANNER);
        File pointMobile = new File(app.getExternalFilesDir(null), "MC20/settings/PointMobileSettings.json");
        assertEquals("", read(pointMobile));

        new Bootstrap(app).getRFIDScannerManager("RFID").getDefaultScanner().setSettings(dir.getPath());
        // Without FRIDScannerSetting.json, RFID setSettings sends no command.
        assertEquals(emptyList(), intents("ru.norrezo.rfidmc2.broadcast.NFCManager"));
    }

    @Test
    public void pointMobileSettingsFileIsAppliedToTheScanManager() throws IOException {
        File file = new File(app.getExternalFilesDir(null), "MC20/settings/PointMobileSettings.json");
        file.getParentFile().mkdirs();
        write(file, "{\"Prefix\": \"#\", \"ResultType\": 0}");
        activate(POINT_MOBILE_SCANNER);
        VendorDevices.scan(app, POINT_MOBILE_SCANNER, "Code 128", "A-1");
        // The file's Prefix "#" appears in front of the delivered text.
        assertEquals(asList("DataRecieved(Code 128, #A-1)"), only("DataRecieved"));
    }

    @Test
    public void proGloveDisplayMessageIsSentAndItsResultReported() {
        ScannerManager manager = new Bootstrap(app).getScannerManager(PROGLOVE_SCANNER);
        manager.getDefaultScanner().activateScanner();
        manager.getDisplay().setMessage("Go to A-12");
        Intent screen = last("com.proglove.api.SET_DISPLAY_SCREEN");
        assertEquals("PG1A", screen.getStringExtra("com.proglove.api.extra.TEMPLATE_ID"));
        // The message is sent in the PG1A template with | as separator, as this data extra shows.
        assertEquals("1||Go to A-12", screen.getStringExtra("com.proglove.api.extra.DATA"));
        assertEquals("|", screen.getStringExtra("com.proglove.api.extra.SEPARATOR"));

        calls.clear();
        String result = "com.proglove.api.SET_DISPLAY_SCREEN_RESULT";
        // A success extra is logged, and an error extra is reported through ErrorReceived.
        send(app, new Intent(result).putExtra("com.proglove.api.extra.DISPLAY_SET_SCREEN_SUCCESS", true));
        send(app, new Intent(result).putExtra("com.proglove.api.extra.DISPLAY_SET_SCREEN_ERROR", "busy"));
        assertEquals(asList("LogReceived(screen set successful)", "ErrorReceived(busy)"), calls);
    }

    @Test
    public void proGloveEventsReachLogAndErrors() {
        Scanner scanner = activate(PROGLOVE_SCANNER);
        calls.clear();
        String api = "com.proglove.api.", extra = api + "extra.";
        // Lower-case connected is logged as CONNECTED, while an unknown state such as sleeping
        // becomes an error.
        send(app, new Intent(api + "SCANNER_STATE").putExtra(extra + "SCANNER_STATE", "connected"));
        send(app, new Intent(api + "SCANNER_STATE").putExtra(extra + "SCANNER_STATE", "sleeping"));
        send(app, new Intent(api + "DISPLAY_STATE").putExtra(extra + "DISPLAY_STATE", "CONNECTED"));
        send(app, new Intent(api + "DISPLAY_BUTTON").putExtra(extra + "DISPLAY_BUTTON", "PG1A_BUTTON_1"));
        // Of the profile list only the active id is logged.
        send(app, new Intent(api + "CONFIG_PROFILES").putExtra(extra + "CONFIG_PROFILE_ID", new String[] {"a", "b"})
                .putExtra(extra + "CONFIG_PROFILE_ACTIVE_ID", "b"));
        send(app, new Intent(api + "SCANNER_CONFIG_CHANGE").putExtra(extra + "SCANNER_CONFIG_CHANGE_STATUS", "FAILED")
                .putExtra(extra + "SCANNER_CONFIG_CHANGE_ERROR_TEXT", "bad profile"));
        Bundle config = new Bundle();
        config.putBoolean(extra + "config.DEFAULT_SCAN_FEEDBACK_ENABLED", true);
        send(app, new Intent(api + "CONFIG").putExtra(extra + "CONFIG_BUNDLE", config));
        send(app, new Intent(api + "RECEIVE_DEVICE_VISIBILITY_INFO").putExtra(extra + "DEVICE_VISIBILITY_INFO_SERIAL_NUMBER", "M2-7")
                .putExtra(extra + "DEVICE_VISIBILITY_INFO_BATTERY_LEVEL", 80));
        send(app, new Intent(api + "TRIGGER_UNBLOCKED"));
        assertEquals(asList("LogReceived(new device state: CONNECTED)",
                "ErrorReceived(unknown state with name: sleeping)", "LogReceived(new display state: CONNECTED)",
                "LogReceived(button pressed: PG1A_BUTTON_1)", "LogReceived(active scanner profile id: b)",
                "LogReceived(scanner config changed: FAILED)", "ErrorReceived(bad profile)",
                "LogReceived(default feedback enabled: true)"), calls.subList(0, 8));
        // The visibility info arrives as one multi-line log, checked per line with contains.
        assertTrue(calls.get(8), calls.get(8).contains("battery: 80\n") && calls.get(8).contains("serial number: M2-7\n"));
        // Unblocking the trigger logs two entries: the device state becomes UNLOCKED, then the
        // trigger message.
        assertEquals(asList("LogReceived(new device state: UNLOCKED)", "LogReceived(trigger unlocked)"), calls.subList(9, 11));

        send(app, new Intent(api + "SCANNER_STATE").putExtra(extra + "SCANNER_STATE", "CONNECTED"));
        scanner.deactivateScanner();
        // After the scanner reports CONNECTED, deactivation blocks the trigger with a single
        // broadcast.
        assertEquals(1, intents(api + "BLOCK_TRIGGER").size());
    }

    @Test
    public void legacyEmdkWrapperFindsScannersAndDeliversToItsOwnNatives() {
        // The wrapper has its own capitalised API and reports to ShadowBarcodeScannerEMDK.calls,
        // so ShadowScannerNative.calls stays empty.
        BarcodeManagerEMDKWrapper wrapper = new BarcodeManagerEMDKWrapper(app);
        idle();
        assertTrue(wrapper.IsOpened() && !wrapper.HasError());
        assertEquals(2, wrapper.GetScannersCount());
        BarcodeScannerEMDK scanner = wrapper.GetDefaultScanner();
        assertEquals("2D Barcode Imager", scanner.GetName());
        // Lower-case "camera scanner" still finds the scanner at index 0.
        assertSame(wrapper.GetScannerByIndex(0), wrapper.GetScannerByName("camera scanner"));
        assertEquals(wrapper.GetAllScanners(), asList(wrapper.GetScannerByIndex(0), scanner));

        scanner.ActivateScanner();
        idle();
        BarcodeManager.scan(LabelType.I2OF5, "12345670");
        idle();
        scanner.DeactivateScanner();
        BarcodeManager.scan(LabelType.I2OF5, "87654321");
        idle();
        List<String> natives = ShadowBarcodeScannerEMDK.calls;
        assertTrue(natives.toString(), natives.contains("StateChanged(0)"));
        assertTrue(natives.contains("LogReceived(Настройки установлены успешно.)"));
        // Only the scan made while active is delivered.
        assertEquals(1, natives.stream().filter(c -> c.startsWith("DataRecieved")).count());
        assertTrue(natives.contains("DataRecieved(I2OF5, 12345670)"));
        assertEquals(emptyList(), calls);
    }

    private Scanner activate(String type) {
        ScannerManager manager = new Bootstrap(app).getScannerManager(type);
        // idle() after building lets the EMDK manager open, and idle() after activating lets the
        // scanner get ready before a scan is faked.
        idle();
        Scanner scanner = manager.getDefaultScanner();
        scanner.activateScanner();
        idle();
        return scanner;
    }

    /** Activated, the vendor's scan reaches the native side with the unified type; deactivated, it does not. */
    private void assertScanPath(String type, String symbology, String unified) {
        Scanner scanner = activate(type);
        calls.clear();
        VendorDevices.scan(app, type, symbology, CODE);
        assertEquals(asList("DataRecieved(" + unified + ", " + CODE + ")"), only("DataRecieved"));
        scanner.deactivateScanner();
        idle();
        VendorDevices.scan(app, type, symbology, CODE);
        assertEquals(1, only("DataRecieved").size());
        assertEquals(emptyList(), only("ErrorReceived"));
    }

    /** Pairs of the vendor's symbology and the type the native side gets for it. */
    private void assertTypes(String type, String... pairs) {
        activate(type);
        List<String> expected = new ArrayList<>();
        calls.clear();
        for (int i = 0; i < pairs.length; i += 2) {
            VendorDevices.scan(app, type, pairs[i], CODE);
            expected.add("DataRecieved(" + pairs[i + 1] + ", " + CODE + ")");
        }
        assertEquals(expected, only("DataRecieved"));
    }

    private List<String> only(String name) {
        List<String> result = new ArrayList<>();
        // The "(" stops a name from also matching longer callback names that begin with it.
        for (String call : calls) if (call.startsWith(name + "(")) result.add(call);
        return result;
    }

    private List<Intent> intents(String action) {
        List<Intent> result = new ArrayList<>();
        // Robolectric keeps every broadcast since the test began; calls.clear() does not reset
        // them, so counts include earlier steps.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) result.add(intent);
        return result;
    }

    private Intent last(String action) {
        List<Intent> sent = intents(action);
        // Throws when no broadcast with the action was sent.
        return sent.get(sent.size() - 1);
    }

    /** The given extras of each broadcast the app sent with the action, joined by spaces. */
    private List<String> sent(String action, String... keys) {
        List<String> result = new ArrayList<>();
        for (Intent intent : intents(action)) {
            List<String> values = new ArrayList<>();
            // String.valueOf turns a missing extra into "null".
            for (String key : keys) values.add(String.valueOf(intent.getExtras().get(key)));
            result.add(String.join(" ", values));
        }
        return result;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
