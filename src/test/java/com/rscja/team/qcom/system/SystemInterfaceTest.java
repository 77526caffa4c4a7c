/*
 * Checks SystemInterfaceImpl against Robolectric's shadows. Toggles write persist.sys properties,
 * and some also broadcast to system apps. Key switches are read back one by one. Installs go out
 * as started services and other requests as broadcasts. The app whitelist is read from a content
 * provider when its state is 1 and is null for the other states tried.
 */
package com.rscja.team.qcom.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

import com.rscja.system.ISystemInterfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemInterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ISystemInterfaces sys = new SystemInterfaceImpl(app);

    /** Each broadcast sent, as "action -> package". */
    private List<String> sent() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only the action and the target package are compared; extras are checked separately
            // where needed.
            out.add(i.getAction() + " -> " + i.getPackage());
        }
        return out;
    }

    @Test
    public void systemTogglesWriteTheirPropertiesAndTellTheSystemApps() {
        assertTrue(sys.setEnableScreensho(true));
        assertTrue(sys.setEnableOtg(false));
        assertTrue(sys.setEnableCamera(true));
        assertTrue(sys.setEnableSystemSettingButton(false));
        // setEnable4G returns false here, yet its property write and broadcast still show up
        // below.
        assertFalse(sys.setEnable4G(false));
        assertTrue(sys.setEnableNavigationBar(true));
        assertTrue(sys.setEnableBlueth(false));
        assertTrue(sys.setEnableWifi(false));
        // Screenshot keeps "1" for enabled; the others keep "0".
        assertEquals("1", SystemProperties.get("persist.sys.screenshot"));
        assertEquals("1", SystemProperties.get("persist.sys.otgable"));
        assertEquals("0", SystemProperties.get("persist.sys.camera"));
        assertEquals("1", SystemProperties.get("persist.sys.volsetting"));
        assertEquals("1", SystemProperties.get("persist.sys.dataable"));
        assertEquals("0", SystemProperties.get("persist.sys.nvbshow"));
        assertEquals("1", SystemProperties.get("persist.sys.blueth"));
        assertEquals("1", SystemProperties.get("persist.sys.wifiable"));
        // Each getter reads its property back with the same inversion, so every getter returns the
        // value last set.
        assertTrue(sys.isEnableScreensho());
        assertFalse(sys.isEnableOtg());
        assertTrue(sys.isEnableCamera());
        assertFalse(sys.isEnableSystemSettingButton());
        assertFalse(sys.isEnable4G());
        assertTrue(sys.isEnableNavigationBar());
        assertFalse(sys.isEnableBlueth());
        assertFalse(sys.isEnableWifi());
        // Turning Wi-Fi off also switches off the WifiManager, not only the property.
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // Only three of the eight toggles broadcast: mobile data and Bluetooth to the settings
        // app, and the navigation bar to the system UI.
        assertEquals(Arrays.asList("com.chengwei.DATA_DISABLE -> com.android.settings",
                "com.chengwei.NavBar_ENABLE -> com.android.systemui", "com.chengwei.BT_DISABLE -> com.android.settings"),
                sent());
    }

    @Test
    public void keysAndPanelBarAreSwitchedOneByOne() {
        // Every key and the panel bar start enabled.
        assertTrue(sys.isEnableRecentKey() && sys.isEnableMenuKey() && sys.isEnableHomeKey()
                && sys.isEnableBackKey() && sys.isEnablePanelBar());
        assertTrue(sys.setEnableRecentKey(false));
        assertTrue(sys.setEnableHomeKey(false));
        assertTrue(sys.setEnablePanelBar(false));
        // Each setter changes only its own key. Menu and back stay on, while recent, home and the
        // panel bar are off.
        assertFalse(sys.isEnableRecentKey());
        assertTrue(sys.isEnableMenuKey());
        assertFalse(sys.isEnableHomeKey());
        assertTrue(sys.isEnableBackKey());
        assertFalse(sys.isEnablePanelBar());
        assertTrue(sys.setEnableMenuKey(false));
        assertTrue(sys.setEnableBackKey(false));
        // Turning recent back on leaves menu and back off.
        assertTrue(sys.setEnableRecentKey(true));
        assertTrue(sys.isEnableRecentKey());
        assertFalse(sys.isEnableMenuKey());
        assertFalse(sys.isEnableBackKey());
    }

    @Test
    public void installTextTimeAndLiveAppsGoToTheirSystemApps() {
        sys.silentInstall("/sdcard/app.apk");
        sys.silentUninstall("com.example.app");
        // The empty text sends no broadcast. Only one DATA_RESULT, carrying the second text, is
        // recorded below.
        sys.sendContentToCursor("");
        sys.sendContentToCursor("4600000000003");
        sys.setSystemTime(1700000000000L);
        sys.addLiveAPP(new String[] {"a.b"});
        sys.removeLiveAPP(new String[] {"c.d"});
        ShadowSystemProperties.override("persist.quectel.sn", "SN0042");
        // getSN returns the serial property put in place by ShadowSystemProperties.override.
        assertEquals("SN0042", sys.getSN());

        // Install and uninstall are started services, read back in call order. The install flag
        // tells them apart, with a path for install and a package name for uninstall.
        Intent install = shadowOf(app).getNextStartedService();
        assertEquals("com.rscja.android.install", install.getAction());
        assertEquals("com.example.reboot", install.getPackage());
        assertTrue(install.getBooleanExtra("install", false));
        assertEquals("/sdcard/app.apk", install.getStringExtra("path"));
        Intent uninstall = shadowOf(app).getNextStartedService();
        assertFalse(uninstall.getBooleanExtra("install", true));
        assertEquals("com.example.app", uninstall.getStringExtra("pkg"));

        assertEquals(Arrays.asList("com.rscja.android.DATA_RESULT -> null",
                "android.settings.Cw.CHANGETIME -> com.android.settings",
                "com.securitymanager.cw.ADD_LIVE_APP -> com.android.securitymanager",
                "com.securitymanager.cw.REMOVE_LIVE_APP -> com.android.securitymanager"), sent());
        List<Intent> b = shadowOf(app).getBroadcastIntents();
        assertEquals("4600000000003", b.get(0).getStringExtra("data"));
        // The text is sent with overwrite set to false.
        assertFalse(b.get(0).getBooleanExtra("overwrite", true));
        assertEquals(1700000000000L, b.get(1).getLongExtra("time", 0));
        // Index 3 is the removeLiveAPP broadcast, which carries the package array as given.
        assertArrayEquals(new String[] {"c.d"}, b.get(3).getStringArrayExtra("packageName"));
    }

    @Test
    public void whitelistIsReadFromTheSecurityProviderOnlyWhileItIsOn() {
        // Before the state is set, the whitelist is null.
        assertNull(sys.getAppWhiteList());
        SystemPropUtils.getInstance().setWhiteAppState(1);
        // With state 1 but no provider registered, the result is an empty list rather than null.
        assertEquals(Collections.emptyList(), sys.getAppWhiteList());
        Robolectric.setupContentProvider(Whitelist.class, "com.android.securitymanager.provider.secProvider");
        // With the provider registered at that authority, only rows whose _check is 1 are kept, so
        // c.d is left out.
        assertEquals(Arrays.asList("a.b", "e.f"), sys.getAppWhiteList());
        SystemPropUtils.getInstance().setWhiteAppState(2);
        // State 2 makes the result null again, even with the provider still registered.
        assertNull(sys.getAppWhiteList());
    }

    /** The security provider's whitelist: a package name and whether it is checked. */
    public static class Whitelist extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same three rows whatever its arguments; two of them are
            // checked.
            MatrixCursor c = new MatrixCursor(new String[] {"p_name", "_check"});
            c.addRow(new Object[] {"a.b", 1});
            c.addRow(new Object[] {"c.d", 0});
            c.addRow(new Object[] {"e.f", 1});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider count as loaded.
            return true;
        }

        /**
         * The rest of the provider does nothing: no type, and no inserts, deletes or updates.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
