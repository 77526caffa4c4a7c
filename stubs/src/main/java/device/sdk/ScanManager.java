/*
 * Stand-in for PointMobile's scan manager (device.sdk, not on Maven Central): the app's handle on the device's
 * decoder. It keeps the decoder's parameters (its aDecodeSet* setters are declared here, on the class itself);
 * scan() is what the decoder senses, and it is sent as the device.scanner.EVENT broadcast: the decoded value
 * (with the prefix set) and its symbology name, or no value for a failed decode.
 */
package device.sdk;

import android.content.Context;
import android.content.Intent;

public class ScanManager {
    private static final String EXTRA_DECODE_VALUE = "EXTRA_DECODE_VALUE";
    private static final String EXTRA_SYMBOLOGY_NAME = "EXTRA_SYMBOLOGY_NAME";

    private static ScanManager device;

    private int resultType;
    private String prefix = "";
    private boolean imageStreaming = true;

    public ScanManager() {
        device = this;
    }

    public void aDecodeSetResultType(int resultType) {
        this.resultType = resultType;
    }

    public void aDecodeSetPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void aDecodeImageStreamStop() {
        imageStreaming = false;
    }

    /** Presents a label (null value: a failed decode) with its symbology name to the decoder. */
    public static void scan(Context context, String value, String symbologyName) {
        if (device != null)
            context.sendBroadcast(new Intent("device.scanner.EVENT")
                    .putExtra(EXTRA_DECODE_VALUE, value == null ? null : device.prefix + value)
                    .putExtra(EXTRA_SYMBOLOGY_NAME, symbologyName));
    }
}
