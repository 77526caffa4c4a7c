/*
 * Base for scan LED drivers: subclasses supply turnOn and turnOff, and blinkFor lights the LED and
 * then uses a Timer to switch it off after the light time. init must run first to create the
 * timer, and stop turns the LED off and drops the timer.
 */
package com.rscja.team.qcom.peripheral.led;

import android.content.Context;
import android.os.SystemClock;

import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.util.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ScanLed {
    private Timer timer = null;

    private long lastBlinkTime = SystemClock.uptimeMillis();

    private Context context = null;

    protected String tag = "ScanLed";

    public void init(Context context){
        timer = new Timer();
        this.context = context;
    }

    public void stop(){
        turnOff();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public  abstract void turnOn();
    public  abstract void turnOff();



    private class OffTask extends TimerTask
    {
        @Override
        public void run() {
            DebugLog.print(tag, "OffTask==>off");
            turnOff();
            this.cancel();
        }
    }

    /**
     * Model C60_6765_110 lights for 200 ms and every other model for 100 ms, each with a 50 ms
     * gap.
     */
    public void blink2()
    {
        String model = DeviceConfiguration_qcom.getModel();
        if (model.equals("C60_6765_110")) {
            blinkFor(200, 50);
        }else {
            blinkFor(100, 50);
        }
    }

    public void blinkFor(int lightTime, int interval)
    {
        DebugLog.print(tag, String.format("blink(int lightTime=%d, int interval=%d)", lightTime, interval));
        if (interval < 50)
        {
            interval = 50;
        }
        if (lightTime < 50)
        {
            lightTime = 50;
        }

        int totalTime = interval + lightTime;

        // This throttles blinking: with the 100/50 values, a call less than 150 ms after the last
        // accepted blink does nothing, so rapid calls cannot stack up.
        if (SystemClock.uptimeMillis() - lastBlinkTime < totalTime)
        {
            DebugLog.print(tag, "blink==>还么有达到间隔时间直接返回");
            return ;
        }

        turnOn();

        lastBlinkTime = SystemClock.uptimeMillis();
        // Before init or after stop the timer is null, so the LED turns on but nothing switches it
        // off.
        if (timer != null)
        {
            timer.schedule(new OffTask(), lightTime);
        }
    }



}
