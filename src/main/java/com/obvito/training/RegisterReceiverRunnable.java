package com.obvito.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers, on the thread that runs it (the UI thread), the receiver that passes screen on/off and
 * scanned text to native code. The scanned text comes from DataWedge's intent output, as the device's
 * profile sends it to this app (the same action the DataWedge scanner of the scanner manager uses).
 */
public class RegisterReceiverRunnable implements Runnable
{
    public static final String ACTION_SCANNER = "ru.norrezo.dw";
    public static final String EXTRA_SCAN_DATA = "com.symbol.datawedge.data_string";

    private final MyActivity activity;

    public RegisterReceiverRunnable(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_SCANNER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    NativeFunctions.onReceiveScreenON();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    NativeFunctions.onReceiveScreenOFF();
                } else if (ACTION_SCANNER.equals(action)) {
                    String data = intent.getStringExtra(EXTRA_SCAN_DATA);
                    if (data != null) NativeFunctions.onReceiveScanner(data);
                }
            }
        }, filter);
    }
}
