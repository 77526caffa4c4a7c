/*
 * Stand-in for the EMDK's scanner failure (com.symbol.emdk.barcode, not on Maven Central).
 */
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {
    public ScannerException(String message) {
        super(message);
    }
}
