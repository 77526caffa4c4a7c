package com.rscja.deviceapi.entity;

import com.rscja.utility.StringUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * One UHF tag as a reader reports it: its EPC and the other areas read with it, as hex text,
 * and its RSSI and antenna as display text.
 */
public class UHFTAGInfo {
    private String epc;
    private String pc;
    private String user;
    private String reserved;
    private String rssi;
    private String ant;
    private final Map<String, Object> extraData = new HashMap<>();

    public String getEPC() {
        return epc;
    }

    public void setEPC(String epc) {
        this.epc = epc;
    }

    /** The EPC's bytes; empty when the EPC is not hex. */
    public byte[] getEpcBytes() {
        byte[] bytes = StringUtility.hexStringToBytes(epc);
        return bytes == null ? new byte[0] : bytes;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getAnt() {
        return ant;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }

    public Object getExtraData(String key) {
        return extraData.get(key);
    }

    public void setExtraData(String key, Object value) {
        extraData.put(key, value);
    }
}
