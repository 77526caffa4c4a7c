package com.rscja.deviceapi.entity;

/** A networked reader's settings: name, serial, mode, option and, when enabled, its IP settings. */
public class UhfNetworkConfig {
    private final String name;
    private final String serial;
    private final int mode;
    private final int option;
    private final UhfIpConfig ipConfig;

    /** A null ipConfig leaves the reader's IP settings as they are. */
    public UhfNetworkConfig(String name, String serial, int mode, int option, UhfIpConfig ipConfig) {
        this.name = name;
        this.serial = serial;
        this.mode = mode;
        this.option = option;
        this.ipConfig = ipConfig;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public int getMode() {
        return mode;
    }

    public int getOption() {
        return option;
    }

    public boolean isIpConfigEnabled() {
        return ipConfig != null;
    }

    public UhfIpConfig getIpConfig() {
        return ipConfig;
    }
}
