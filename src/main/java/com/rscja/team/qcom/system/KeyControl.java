package com.rscja.team.qcom.system;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Enables and disables the recent, menu, home and back keys and the pull-down panel bar through
 * system settings that the device's system UI reads. 0 (the default) means enabled, 1 disabled.
 */
public class KeyControl {

  private String TAG = "KeyControl";

  private KeyControl() {
  }

  private static KeyControl instance;

  public static KeyControl getInstance() {
    if (instance == null) {
      instance = new KeyControl();
    }
    return instance;
  }

  private static final String recentKeySetting = "com_key_recent_disabled";
  private static final String menuKeySetting = "com_key_menu_disabled";
  private static final String homeKeySetting = "com_key_home_disabled";
  private static final String backKeySetting = "com_key_back_disabled";
  private static final String panelBarSetting = "com_panel_bar_disabled";

  public boolean isRecentKeyEnabled(Context context) {
    return isEnabled(context, recentKeySetting);
  }

  public boolean setRecentKeyEnabled(Context context, boolean enable) {
    return setEnabled(context, recentKeySetting, enable);
  }

  public boolean isMenuKeyEnabled(Context context) {
    return isEnabled(context, menuKeySetting);
  }

  public boolean setMenuKeyEnabled(Context context, boolean enable) {
    return setEnabled(context, menuKeySetting, enable);
  }

  public boolean isHomeKeyEnabled(Context context) {
    return isEnabled(context, homeKeySetting);
  }

  public boolean setHomeKeyEnabled(Context context, boolean enable) {
    return setEnabled(context, homeKeySetting, enable);
  }

  public boolean isBackKeyEnabled(Context context) {
    return isEnabled(context, backKeySetting);
  }

  public boolean setBackKeyEnabled(Context context, boolean enable) {
    return setEnabled(context, backKeySetting, enable);
  }

  public boolean isPanelBarEnabled(Context context) {
    return isEnabled(context, panelBarSetting);
  }

  public boolean setPanelBarEnabled(Context context, boolean enable) {
    return setEnabled(context, panelBarSetting, enable);
  }

  private boolean isEnabled(Context context, String key) {
    return Settings.System.getInt(context.getContentResolver(), key, 0) == 0;
  }

  /**
   * True when the setting was written. Writing needs the system's permission to change settings;
   * without it the write fails, is logged and gives false.
   */
  private boolean setEnabled(Context context, String key, boolean enable) {
    try {
      return Settings.System.putInt(context.getContentResolver(), key, enable ? 0 : 1);
    } catch (Exception e) {
      Log.e(TAG, "set setting==> e:" + e.toString());
      return false;
    }
  }
}
