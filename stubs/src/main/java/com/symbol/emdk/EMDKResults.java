/*
 * Stand-in for the EMDK's result of opening the manager (com.symbol.emdk, not on Maven Central).
 */
package com.symbol.emdk;

public class EMDKResults {
    public enum STATUS_CODE { SUCCESS, FAILURE }

    public STATUS_CODE statusCode;

    EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusString() {
        return statusCode == STATUS_CODE.SUCCESS ? "EMDK manager opened" : "EMDK manager needs a context and a listener";
    }
}
