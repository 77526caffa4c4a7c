/*
 * Extends the Qt activity with methods that report device facts, launch the system camera and
 * forward resume events to native code. CheckMC28 returns 1 or 0 according to whether an input
 * device named MC32_28key is attached. GetMAC returns the wlan0 hardware address.
 * callExternalCamera returns "OK" or an error message. Failures come back as these return values
 * rather than as thrown exceptions.
 */
package com.obvito.training;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.InputDevice;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MyActivity extends QtActivity
{
    public void registerBroadcastReceiver()
    {
        // The registration work is posted to the UI thread, with this activity passed to the
        // runnable.
        runOnUiThread(new RegisterReceiverRunnable(this));
    }

    @Override
    public void onPostResume()
    {
       super.onPostResume();
       // Native code is told only after the superclass has finished its resume handling.
       NativeFunctions.onPostResume();
    }

    public int CheckMC28()
    {
        InputManager im = (InputManager)getSystemService(Context.INPUT_SERVICE);
        int[] devs = im.getInputDeviceIds();
        for(int i = 0; i < devs.length; i++)
        {
            InputDevice in_dev = im.getInputDevice(devs[i]);
            // The first match returns 1. If the loop ends with no device of this exact name, 0 is
            // returned.
            if(in_dev.getName().equals("MC32_28key"))
            {
                return 1;
            }
        }
        return 0;
    }
    
    public String GetMAC()
    {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder res1 = new StringBuilder();
                for (byte b : mac) {
                    // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as
                    // "ff". The hex is not zero-padded, so 0x0A appends "a" rather than "0a".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface is named wlan0 or any exception was caught.
        return "";
    }
    
    public String callExternalCamera()
    {
        String res = "OK";
        try{
            String action=MediaStore.ACTION_IMAGE_CAPTURE;
            Intent intent=new Intent(action);
            // A fixed name in the external storage root, so each capture targets the same file.
            File file = new File(Environment.getExternalStorageDirectory(),"camera.jpg");
            //将文件转换成Uri
            Uri imageUri = FileProvider.getUriForFile(MyActivity.this, "org.qtproject.qt5.android.bindings.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
            int SHOOT_PHOTO = 1;
            // Request code 1 tags this capture's result.
            startActivityForResult(intent,SHOOT_PHOTO);
        }catch(Exception ex){
            // The exception message replaces "OK" as the result.
            res = ex.getMessage();
        }
        return res;
    }
}
