/*
 * Reads the scanner service's keyboard-helper settings through a broadcast request and reply.
 * readParameter registers a one-off receiver whose callbacks run on a private HandlerThread, sends
 * the request to the service's package and blocks on a latch for at most TIMEOUT_MS. The receiver
 * hands the reply Intent to the waiting caller through an AtomicReference. The receiver is
 * unregistered and the thread quit on every path, and toEntity then copies the reply's extras into
 * a ScannerParameterEntity.
 */
package com.rscja.team.qcom.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the scanner service for its keyboard-helper settings and waits a bounded time for its
 * reply, which carries one extra per ScannerParameterEntity field, under the field's name.
 */
class ScannerParameterReader {
    /**
     * Upper bound, in milliseconds, on how long readParameter blocks the caller: one second.
     */
    static final long TIMEOUT_MS = 1000;

    /** The service's settings, or null for a null context or when no reply comes in time. */
    ScannerParameterEntity readParameter(Context context) {
        // Returns before any receiver or thread is created, so there is nothing to clean up.
        if (context == null) {
            return null;
        }
        // The reference carries the reply Intent from the handler thread to the caller, and the
        // count-1 latch opens on the first reply.
        final AtomicReference<Intent> reply = new AtomicReference<>();
        final CountDownLatch replied = new CountDownLatch(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The reply is stored before the latch is counted down, so it is already set when
                // await returns.
                reply.set(intent);
                replied.countDown();
            }
        };
        // The reply is taken on a thread of its own, so a caller on the main thread can wait for it.
        HandlerThread thread = new HandlerThread("ScannerParameterReader");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        IntentFilter filter = new IntentFilter(ScannerImpl.ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The reply comes from another app.
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, null, handler);
        }
        try {
            context.sendBroadcast(new Intent(ScannerImpl.ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST).setPackage("com.rscja.scanner"));
            // The result of await is ignored: a timeout shows up only as an empty reference.
            replied.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // This runs on timeout and interrupt too, so no receiver or HandlerThread outlives the
            // call.
            context.unregisterReceiver(receiver);
            thread.quit();
        }
        // A reply that lands after the timeout but before unregistering is still returned.
        Intent r = reply.get();
        return r == null ? null : toEntity(r);
    }

    private static ScannerParameterEntity toEntity(Intent r) {
        // An extra the reply lacks takes its default: null for text, 0 for numbers and false for
        // flags.
        ScannerParameterEntity e = new ScannerParameterEntity();
        e.setPrefix(r.getStringExtra("prefix"));
        e.setSuffix(r.getStringExtra("suffix"));
        e.setFilterChars(r.getStringExtra("filterChars"));
        e.setTrimLeft(r.getIntExtra("trimLeft", 0));
        e.setTrimRight(r.getIntExtra("trimRight", 0));
        e.setEnter(r.getBooleanExtra("enter", false));
        e.setTab(r.getBooleanExtra("tab", false));
        e.setOutputMode(r.getIntExtra("outputMode", 0));
        e.setBarcodeFormat(r.getIntExtra("barcodeFormat", 0));
        e.setSuccessSound(r.getBooleanExtra("successSound", false));
        e.setFailureSound(r.getBooleanExtra("failureSound", false));
        e.setVibrate(r.getBooleanExtra("vibrate", false));
        e.setScanTimeout(r.getIntExtra("scanTimeout", 0));
        e.setContinuousScan(r.getBooleanExtra("continuousScan", false));
        e.setContinuousScanIntervalTime(r.getIntExtra("continuousScanIntervalTime", 0));
        e.setContinuousScanTimeOut(r.getIntExtra("continuousScanTimeOut", 0));
        e.setResultAction(r.getStringExtra("resultAction"));
        e.setResultData(r.getStringExtra("resultData"));
        e.setFailureBroadcast(r.getBooleanExtra("failureBroadcast", false));
        e.setReleaseScan(r.getBooleanExtra("releaseScan", false));
        return e;
    }
}
