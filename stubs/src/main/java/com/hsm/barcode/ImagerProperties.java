package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's imager description, filled by the Decoder.
 */
public class ImagerProperties {
    public int FirmwareEngineID;
    public int Columns;
    public int Rows;
    public int AimerType;
    public int Optics;
}
