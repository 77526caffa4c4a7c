package com.obvito.training;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the Qt app's C++ side for MyActivity. Android launches the activity, then the
 * calls the C++ side makes on it are made and every result and NativeFunctions call is printed.
 * Run: mvn -q test -Dtest=QtHostExample -Dscan="your text"
 */
@RunWith(RobolectricTestRunner.class)
public class QtHostExample {
    @Test
    public void run() {
        String scan = System.getProperty("scan", "4600000000003");
        ShadowNativeFunctions.calls.clear();
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        print("launched MyActivity");

        activity.registerBroadcastReceiver();
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(RegisterReceiverRunnable.ACTION_SCANNER)
                .putExtra(RegisterReceiverRunnable.EXTRA_SCAN_DATA, scan));
        idle();
        print("registerBroadcastReceiver, screen off, scan \"" + scan + "\"");

        print("CheckMC28() = " + activity.CheckMC28());
        print("GetMAC() = \"" + activity.GetMAC() + "\"");
        print("callExternalCamera() = " + activity.callExternalCamera());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String step) {
        System.out.println(step);
        for (String call : ShadowNativeFunctions.calls) System.out.println("  native " + call);
        ShadowNativeFunctions.calls.clear();
    }
}
