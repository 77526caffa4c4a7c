package com.dawn.decoderapijni.bean;

/**
 * Stand-in for the soft engine's entry of a code list: a code and whether it is enabled.
 */
public class CodeEnableBean {
    public final String codeId;
    public final boolean enabled;

    public CodeEnableBean(String codeId, boolean enabled) {
        this.codeId = codeId;
        this.enabled = enabled;
    }
}
