/*
 * Reads and writes persistent Android system properties that act as feature switches, reaching
 * android.os.SystemProperties by reflection. Each setter maps a boolean to "0" or "1", and each
 * getter compares the stored string against one of them, so a setter and its getter must keep the
 * same mapping. For most switches "0" means enabled; screenshot is the reverse, with "1" meaning
 * enabled.
 */
package com.rscja.team.qcom.system;

import android.util.Log;

import com.rscja.utility.StringUtility;

import java.lang.reflect.Method;

public class SystemPropUtils {

  private String TAG = "SystemPropUtils";

  private SystemPropUtils() {
  }

  private static SystemPropUtils instance;

  /**
   * Lazily created singleton; the object carries no state beyond constant strings.
   */
  public static SystemPropUtils getInstance() {
    if (instance == null) {
      instance = new SystemPropUtils();
    }
    return instance;
  }
  private final String zeroValue = "0";
  private final String oneValue = "1";

  private static final String dataProp = "persist.sys.dataable";
  private static final String bluetoothProp = "persist.sys.blueth";
  private static final String otgProp = "persist.sys.otgable";
  private static final String navigationBarProp = "persist.sys.nvbshow";
  private static final String screenshotProp = "persist.sys.screenshot";
  private static final String cameraProp = "persist.sys.camera";
  private static final String wifiProp = "persist.sys.wifiable";
  private static final String volumeSettingProp = "persist.sys.volsetting";
  private static final String snProp = "persist.quectel.sn";
  private static final String whiteAppProp = "persist.sys.whiteapp";


  // 禁用/解禁 摄像头
  public boolean setCameraEnabled(boolean enable) {
    // enable true writes "0", matching isCameraEnabled, which treats "0" as enabled.
    return setSystemProp(cameraProp, enable ? zeroValue : oneValue);
  }

  // 禁用/解禁 蓝牙
  public boolean setBluetoothEnabled(boolean enable) {
    return setSystemProp(bluetoothProp, enable ? zeroValue : oneValue);
  }

  // 禁用/解禁 导航栏
  public boolean setNavigationBarEnabled(boolean enable) {
    return setSystemProp(navigationBarProp, enable ? zeroValue : oneValue);
  }

  // 禁用/解禁 截屏
  public boolean setScreenshotEnabled(boolean enable) {
    // Reverse mapping: enable true writes "1", and isScreenshotEnabled checks for "1".
    return setSystemProp(screenshotProp, enable ? oneValue : zeroValue);
  }

  // 判断摄像头是否enable
  public boolean isCameraEnabled() {
    return zeroValue.equals(getSystemProp(cameraProp));
  }

  // 禁用/解禁 WIFI
  public boolean setWifiEnabled(boolean enable) {
    return setSystemProp(wifiProp, enable ? zeroValue : oneValue);
  }

  // 禁用/解禁 OTG
  public boolean setOtgEnabled(boolean enable) {
    return setSystemProp(otgProp, enable ? zeroValue : oneValue);
  }

  // 判断截屏权限
  public boolean isScreenshotEnabled() {
    return oneValue.equals(getSystemProp(screenshotProp));
  }

  // 判断设置权限
  public boolean isSystemSettingEnabled() {
    // Reads volumeSettingProp, the same property that setSystemSettingEnabled writes.
    return zeroValue.equals(getSystemProp(volumeSettingProp));
  }

  // 判断WiFi是否能用
  public boolean isWifiEnabled() {
    return zeroValue.equals(getSystemProp(wifiProp));
  }

  // 禁用/解禁 数据
  public boolean setDataEnabled(boolean enable) {
    return setSystemProp(dataProp, enable ? zeroValue : oneValue);
  }

  // 判断蓝牙是否能用
  public boolean isBluetoothEnabled() {
    return zeroValue.equals(getSystemProp(bluetoothProp));
  }

  // 判断导航栏是否能用
  public boolean isNavigationBarEnabled() {
    return zeroValue.equals(getSystemProp(navigationBarProp));
  }

  // 判断OTG是否能用
  public boolean isOtgEnabled() {
    return zeroValue.equals(getSystemProp(otgProp));
  }

  // 判断数据是否能用
  public boolean isDataEnabled() {
    return zeroValue.equals(getSystemProp(dataProp));
  }

  /**
   * 设置白名单状态。
   * 1：启用白名单列表，通过内容提供者来管理白名单中的App。
   */
  public boolean setWhiteAppState(int type) {
    return setSystemProp(whiteAppProp, String.valueOf(type));
  }

  // 设置系统设置权限
  public boolean setSystemSettingEnabled(boolean enable) {
    return setSystemProp(volumeSettingProp, enable ? zeroValue : oneValue);
  }

  // 获取 白名单 状态
  public int getWhiteAppState() {
    // Only a value that StringUtility.isOctNumberRex accepts is parsed with Integer.parseInt;
    // anything else yields 0. Only a result of 1 makes SystemInterfaceImpl read the white list.
    String value = getSystemProp(whiteAppProp);
    if (StringUtility.isOctNumberRex(value)) {
      return Integer.parseInt(value);
    } else
      return 0;
  }

  public String getSN(){
    return getSystemProp(snProp);
  }

  private String getSystemProp(String key) {
    // Any reflection failure is swallowed and "0" is returned, so on failure the getters where "0"
    // means enabled report enabled, while isScreenshotEnabled reports disabled.
    String res = "0";
    try {
      final Class<?> clz = Class.forName("android.os.SystemProperties");
      final Method method = clz.getMethod("get", String.class);
      res = (String) method.invoke(null, key);
    } catch (Exception e) {
    }
    return res;
  }

  /**
   * Returns false, after logging, only when the reflective call throws. invoke is given the class
   * object as its receiver, which a static method ignores.
   */
  private boolean setSystemProp(String key, String value) {
    try {
      final Class<?> clz = Class.forName("android.os.SystemProperties");
      final Method method = clz.getMethod("set", String.class, String.class);
      method.invoke(clz, key, value);
    } catch (Exception e) {
      Log.e(TAG, "set prop==> e:" + e.toString());
      return false;
    }
    return true;
  }
}
