/*
 * Implements the device's system-control interface by delegating each switch either to
 * SystemPropUtils, which reads and writes persistent system properties, or to KeyControl with the
 * stored Context. Some setters also broadcast a custom action to the settings or system UI
 * package, and install, uninstall, time, live-app and text requests are sent only as intents, so
 * the caller gets no result. The app white list is read from a content provider only when the
 * white-list property is 1. Methods that only touch properties, such as isEnable4G or getSN, don't
 * use the Context; the rest dereference it.
 */
package com.rscja.team.qcom.system;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.rscja.system.ISystemInterfaces;

import java.util.ArrayList;
import java.util.List;

public class SystemInterfaceImpl implements ISystemInterfaces {

  /**
   * Used for broadcasts, services, the content resolver, WifiManager and KeyControl calls; it is
   * never null-checked.
   */
  Context context;

  public SystemInterfaceImpl(Context context) {
    this.context = context;
  }

  @Override
  public boolean isEnableScreensho() {
    return SystemPropUtils.getInstance().isScreenshotEnabled();
  }

  @Override
  public boolean setEnableScreensho(boolean enable) {
    return SystemPropUtils.getInstance().setScreenshotEnabled(enable);
  }

  @Override
  public boolean isEnableRecentKey() {
    return KeyControl.getInstance().isRecentKeyEnabled(context);
  }

  @Override
  public boolean setEnableRecentKey(boolean enable) {
    return KeyControl.getInstance().setRecentKeyEnabled(context, enable);
  }

  @Override
  public boolean isEnableOtg() {
    return SystemPropUtils.getInstance().isOtgEnabled();
  }

  @Override
  public boolean setEnableOtg(boolean enable) {
    return SystemPropUtils.getInstance().setOtgEnabled(enable);
  }

  @Override
  public boolean isEnableMenuKey() {
    return KeyControl.getInstance().isMenuKeyEnabled(context);
  }

  @Override
  public boolean setEnableMenuKey(boolean enable) {
    return KeyControl.getInstance().setMenuKeyEnabled(context, enable);
  }

  @Override
  public boolean isEnableHomeKey() {
    return KeyControl.getInstance().isHomeKeyEnabled(context);
  }

  @Override
  public boolean setEnableHomeKey(boolean enable) {
    return KeyControl.getInstance().setHomeKeyEnabled(context, enable);
  }

  @Override
  public boolean isEnableBackKey() {
    return KeyControl.getInstance().isBackKeyEnabled(context);
  }

  @Override
  public boolean setEnableBackKey(boolean enable) {
    return KeyControl.getInstance().setBackKeyEnabled(context, enable);
  }

  @Override
  public boolean isEnable4G() {
    return SystemPropUtils.getInstance().isDataEnabled();
  }

  @Override
  public boolean setEnable4G(boolean enable) {
    // After the property write, a matching enable or disable action is broadcast to the settings
    // package. The return value only echoes enable and ignores whether the write succeeded.
    SystemPropUtils.getInstance().setDataEnabled(enable);
    if (enable) {
      sendActionToPackage("com.chengwei.DATA_ENABLE", "com.android.settings");
      return true;
    } else {
      sendActionToPackage("com.chengwei.DATA_DISABLE", "com.android.settings");
      return false;
    }
  }

  @Override
  public boolean isEnablePanelBar() {
    return KeyControl.getInstance().isPanelBarEnabled(context);
  }

  @Override
  public boolean setEnablePanelBar(boolean enable) {
    return KeyControl.getInstance().setPanelBarEnabled(context, enable);
  }

  @Override
  public boolean isEnableNavigationBar() {
    return SystemPropUtils.getInstance().isNavigationBarEnabled();
  }

  @Override
  public boolean setEnableNavigationBar(boolean enable) {
    // Here the broadcast goes out before the property is written, and the result is that of the
    // property write alone.
    sendActionToPackage(enable ? "com.chengwei.NavBar_ENABLE" : "com.chengwei.NavBar_DISABLED", "com.android.systemui");
    return SystemPropUtils.getInstance().setNavigationBarEnabled(enable);
  }

  @Override
  public boolean isEnableBlueth() {
    return SystemPropUtils.getInstance().isBluetoothEnabled();
  }

  @Override
  public boolean setEnableBlueth(boolean enable) {
    // The write result is captured first, so the broadcast is still sent when the write fails and
    // the failure is still returned.
    boolean written = SystemPropUtils.getInstance().setBluetoothEnabled(enable);
    sendActionToPackage(enable ? "com.chengwei.BT_ENABLE" : "com.chengwei.BT_DISABLE", "com.android.settings");
    return written;
  }

  @Override
  public boolean isEnableWifi() {
    return SystemPropUtils.getInstance().isWifiEnabled();
  }

  @Override
  public boolean setEnableWifi(boolean enable) {
    // The property is written first, then WifiManager switches Wi-Fi; only WifiManager's result is
    // returned, and the property write result is dropped.
    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    if (enable) {
      SystemPropUtils.getInstance().setWifiEnabled(true);
      return wifiManager.setWifiEnabled(true);
    } else {
      SystemPropUtils.getInstance().setWifiEnabled(false);
      return wifiManager.setWifiEnabled(false);
    }
  }

  @Override
  public boolean isEnableCamera() {
    return SystemPropUtils.getInstance().isCameraEnabled();
  }

  @Override
  public boolean setEnableCamera(boolean enable) {
    return SystemPropUtils.getInstance().setCameraEnabled(enable);
  }

  @Override
  public boolean isEnableSystemSettingButton() {
    return SystemPropUtils.getInstance().isSystemSettingEnabled();
  }

  @Override
  public boolean setEnableSystemSettingButton(boolean enable) {
    return SystemPropUtils.getInstance().setSystemSettingEnabled(enable);
  }

  @Override
  public void silentInstall(String filePath) {
    // Install and uninstall share one action and are told apart by the boolean install extra; the
    // path or pkg extra names the target.
    Intent intent = new Intent("com.rscja.android.install");
    intent.putExtra("install", true);
    intent.putExtra("path", filePath);
    intent.setPackage("com.example.reboot");
    context.startService(intent);
  }

  @Override
  public void silentUninstall(String packageName) {
    Intent intent = new Intent("com.rscja.android.install");
    intent.putExtra("install", false);
    intent.putExtra("pkg", packageName);
    intent.setPackage("com.example.reboot");
    context.startService(intent);
  }

  @Override
  public void sendContentToCursor(String content) {
    // Null or empty text is ignored; otherwise it goes out as a broadcast with no target package
    // and overwrite set to false.
    if (content == null || content.length() == 0) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction("com.rscja.android.DATA_RESULT");
    intent.putExtra("data", content);
    intent.putExtra("overwrite", false);
    context.sendBroadcast(intent);
  }

  @Override
  public void setSystemTime(long millis) {
    // The time travels as epoch milliseconds in the time extra, in a broadcast addressed to the
    // settings package.
    Intent intent = new Intent("android.settings.Cw.CHANGETIME");
    intent.putExtra("time", millis);
    intent.setPackage("com.android.settings");
    context.sendBroadcast(intent);
  }

  /**
   * Sends a package-scoped broadcast with no extras; the 4G, navigation bar and Bluetooth setters
   * use it.
   */
  private void sendActionToPackage(String action, String packageName) {
    Intent intent = new Intent();
    intent.setPackage(packageName);
    intent.setAction(action);
    context.sendBroadcast(intent);
  }

  @Override
  public List<String> getAppWhiteList() {
    Log.e("zzz", "SystemPropValues.getInstance().getBlackWhiteListState() = " + SystemPropUtils.getInstance().getWhiteAppState());
    List<String> whiteAppList = null;
    if (SystemPropUtils.getInstance().getWhiteAppState() == 1) {
      Uri uri = Uri.parse("content://com.android.securitymanager.provider.secProvider/whitelist");
      whiteAppList = new ArrayList<>();
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          Log.e("zzz", " cursor.getCount() = " + cursor.getCount());
          while (cursor.moveToNext()) {
            String packageName = cursor.getString(cursor.getColumnIndexOrThrow("p_name"));
            int check = cursor.getInt(cursor.getColumnIndexOrThrow("_check"));
            Log.e("zzz", " package_name = " + packageName + "     type=" + check);
            if (check == 1) {
              whiteAppList.add(packageName);
            }
          }
        }
        cursor.close();
      }
    }
    return whiteAppList;
  }

  @Override
  public void addLiveAPP(String[] packageNames) {
    Intent intent = new Intent("com.securitymanager.cw.ADD_LIVE_APP");
    // The whole array goes in one packageName extra; adding and removing differ only in the
    // action.
    intent.putExtra("packageName", packageNames);
    intent.setPackage("com.android.securitymanager");
    context.sendBroadcast(intent);
  }

  @Override
  public void removeLiveAPP(String[] packageNames) {
    Intent intent = new Intent("com.securitymanager.cw.REMOVE_LIVE_APP");
    intent.putExtra("packageName", packageNames);
    intent.setPackage("com.android.securitymanager");
    context.sendBroadcast(intent);
  }

  @Override
  public String getSN() {
    return SystemPropUtils.getInstance().getSN();
  }
}
