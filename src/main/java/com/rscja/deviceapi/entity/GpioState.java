package com.rscja.deviceapi.entity;

/** A GPIO reply of the reader: its first payload byte, its payload and its whole frame. */
public class GpioState {
    private byte header;
    private byte[] bytes;
    private byte[] raw;

    public void setHeader(byte header) {
        this.header = header;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }
}
