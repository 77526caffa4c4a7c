package com.dawn.decoderapijni.bean;

/**
 * Stand-in for the soft engine's entry of a code's attributes: an attribute and its value.
 */
public class AttrHelpBean {
    public final String attr;
    public final String value;

    public AttrHelpBean(String attr, String value) {
        this.attr = attr;
        this.value = value;
    }
}
