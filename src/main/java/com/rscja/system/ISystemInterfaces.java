package com.rscja.system;

import java.util.List;

/**
 * The device's system controls. Each setter returns whether the change was made (or asked for);
 * each isEnable* reads the current state.
 */
public interface ISystemInterfaces {
    boolean isEnableScreensho();

    boolean setEnableScreensho(boolean enable);

    boolean isEnableRecentKey();

    boolean setEnableRecentKey(boolean enable);

    boolean isEnableOtg();

    boolean setEnableOtg(boolean enable);

    boolean isEnableMenuKey();

    boolean setEnableMenuKey(boolean enable);

    boolean isEnableHomeKey();

    boolean setEnableHomeKey(boolean enable);

    boolean isEnableBackKey();

    boolean setEnableBackKey(boolean enable);

    boolean isEnable4G();

    boolean setEnable4G(boolean enable);

    boolean isEnablePanelBar();

    boolean setEnablePanelBar(boolean enable);

    boolean isEnableNavigationBar();

    boolean setEnableNavigationBar(boolean enable);

    boolean isEnableBlueth();

    boolean setEnableBlueth(boolean enable);

    boolean isEnableWifi();

    boolean setEnableWifi(boolean enable);

    boolean isEnableCamera();

    boolean setEnableCamera(boolean enable);

    boolean isEnableSystemSettingButton();

    boolean setEnableSystemSettingButton(boolean enable);

    /** Installs the apk at filePath without asking the user. */
    void silentInstall(String filePath);

    /** Removes the app of that package without asking the user. */
    void silentUninstall(String packageName);

    /** Types content into the field that has the focus. */
    void sendContentToCursor(String content);

    void setSystemTime(long millis);

    /** Packages on the app whitelist; null while the whitelist is off. */
    List<String> getAppWhiteList();

    /** Keeps these packages alive. */
    void addLiveAPP(String[] packageNames);

    void removeLiveAPP(String[] packageNames);

    String getSN();
}
