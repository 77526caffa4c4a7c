package com.datalogic.iptech.evl.result;

/**
 * Stand-in for one EVL decode result: the engine's string buffer, the length of the decoded text in
 * it and the EVL symbology id (99xx).
 */
public class EvlResult {
    public byte[] stringValue;
    public int stringLength;
    public int symbology;
}
