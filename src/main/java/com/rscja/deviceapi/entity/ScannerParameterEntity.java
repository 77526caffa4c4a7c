/*
 * Holds a snapshot of the service's settings as plain fields, each with a getter and a setter and
 * no checks. An unset String reads as null, an int as 0 and a boolean as false.
 * IScanner.getScannerParameter returns one of these, or null when the service does not answer.
 * Setting a field here changes only this object; settings reach the service through IScanner's own
 * setters.
 */
package com.rscja.deviceapi.entity;

/**
 * The scanner service's keyboard-helper settings, as the service reported them: affixes, trims, line
 * ends, output mode and format, feedback, timing, result and failure broadcasts, release to stop.
 */
public class ScannerParameterEntity {
    private String prefix;
    private String suffix;
    /**
     * This is the counterpart of the chars argument of IScanner.filterCharacter. It is stored as
     * one String and not parsed into separate characters.
     */
    private String filterChars;
    /**
     * These are the counterparts of the counts given to interceptTrimLeft and interceptTrimRight.
     * Because they are ints, an unset trim also reads as 0.
     */
    private int trimLeft;
    private int trimRight;
    private boolean enter;
    private boolean tab;
    /**
     * A raw int code as the service reported it, with no enum or range check here; its meaning
     * belongs to the service.
     */
    private int outputMode;
    /**
     * The same raw-int rule as outputMode applies; IScanner.setBarcodeEncodingFormat takes the
     * same kind of int.
     */
    private int barcodeFormat;
    private boolean successSound;
    private boolean failureSound;
    private boolean vibrate;
    /**
     * A plain int with no unit recorded here; IScanner.setScanOutTime takes the same int.
     */
    private int scanTimeout;
    /**
     * This is the on/off flag for continuous scanning. The two ints that follow are its interval
     * and timeout, matching IScanner's setContinuousScanIntervalTime and setContinuousScanTimeOut.
     */
    private boolean continuousScan;
    private int continuousScanIntervalTime;
    private int continuousScanTimeOut;
    /**
     * These are the action and extra name of the result broadcast, the pair that
     * IScanner.setScanResultBroadcast takes as broadcastAction and data.
     */
    private String resultAction;
    private String resultData;
    private boolean failureBroadcast;
    /**
     * This is the counterpart of setReleaseScan. IScanner also has enableScanOnRelease, which this
     * class has no field for.
     */
    private boolean releaseScan;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFilterChars() {
        return filterChars;
    }

    public void setFilterChars(String filterChars) {
        this.filterChars = filterChars;
    }

    public int getTrimLeft() {
        return trimLeft;
    }

    public void setTrimLeft(int trimLeft) {
        this.trimLeft = trimLeft;
    }

    public int getTrimRight() {
        return trimRight;
    }

    public void setTrimRight(int trimRight) {
        this.trimRight = trimRight;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isTab() {
        return tab;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public int getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(int barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public boolean isSuccessSound() {
        return successSound;
    }

    public void setSuccessSound(boolean successSound) {
        this.successSound = successSound;
    }

    public boolean isFailureSound() {
        return failureSound;
    }

    public void setFailureSound(boolean failureSound) {
        this.failureSound = failureSound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public boolean isContinuousScan() {
        return continuousScan;
    }

    public void setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    public int getContinuousScanIntervalTime() {
        return continuousScanIntervalTime;
    }

    public void setContinuousScanIntervalTime(int continuousScanIntervalTime) {
        this.continuousScanIntervalTime = continuousScanIntervalTime;
    }

    public int getContinuousScanTimeOut() {
        return continuousScanTimeOut;
    }

    public void setContinuousScanTimeOut(int continuousScanTimeOut) {
        this.continuousScanTimeOut = continuousScanTimeOut;
    }

    public String getResultAction() {
        return resultAction;
    }

    public void setResultAction(String resultAction) {
        this.resultAction = resultAction;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public boolean isFailureBroadcast() {
        return failureBroadcast;
    }

    public void setFailureBroadcast(boolean failureBroadcast) {
        this.failureBroadcast = failureBroadcast;
    }

    public boolean isReleaseScan() {
        return releaseScan;
    }

    public void setReleaseScan(boolean releaseScan) {
        this.releaseScan = releaseScan;
    }
}
