package com.rscja.scanner;

/** Told whenever the scanner service starts or stops a UHF inventory. */
public interface OnUhfWorkStateListener {
    void uhfWorkState(boolean working);
}
