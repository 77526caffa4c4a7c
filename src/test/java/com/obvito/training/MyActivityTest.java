package com.obvito.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputDevice;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private MyActivity activity;

    @Before
    public void launch() {
        ShadowNativeFunctions.calls.clear();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void resumeTellsNativeSide() {
        assertEquals(Arrays.asList("onPostResume()"), ShadowNativeFunctions.calls);
    }

    @Test
    public void registeredReceiverPassesScreenAndScanToNativeSide() {
        ShadowNativeFunctions.calls.clear();
        activity.registerBroadcastReceiver();
        shadowOf(Looper.getMainLooper()).idle();

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(RegisterReceiverRunnable.ACTION_SCANNER)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(RegisterReceiverRunnable.EXTRA_SCAN_DATA, "4600000000003"));
        activity.sendBroadcast(new Intent(RegisterReceiverRunnable.ACTION_SCANNER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onReceiveScreenON()", "onReceiveScreenOFF()", "onReceiveScanner(4600000000003)"),
                ShadowNativeFunctions.calls);
    }

    @Test
    public void checkMC28FindsTheKeypadByName() {
        assertEquals(0, activity.CheckMC28());
        InputManager im = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        shadowOf(im).addInputDevice(ShadowInputDevice.makeInputDeviceNamed("MC32_28key"));
        assertEquals(1, activity.CheckMC28());
    }

    @Test
    public void getMacIsEmptyWithoutWlan0() {
        assertEquals("", activity.GetMAC());
    }

    @Test
    public void callExternalCameraStartsCaptureWithContentUri() {
        assertEquals("OK", activity.callExternalCamera());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(1, started.requestCode);
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals("org.qtproject.qt5.android.bindings.fileprovider", out.getAuthority());
        assertTrue(out.getPath().endsWith("/camera.jpg"));
    }
}
