package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's settings of one symbology (symID).
 */
public class SymbologyConfig {
    public int symID;
    public int Flags;
    public int Mask;
    public int MaxLength;
    public int MinLength;

    public SymbologyConfig(int symID) {
        this.symID = symID;
    }
}
