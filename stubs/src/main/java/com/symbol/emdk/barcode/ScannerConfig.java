/*
 * Stand-in for the EMDK's scanner configuration (com.symbol.emdk.barcode, not on Maven Central): plain public
 * fields, as the app reads, changes and stores them (with Gson). The initial values are the device's own.
 */
package com.symbol.emdk.barcode;

public class ScannerConfig {
    public enum CheckDigitType { NO, USS, OPCC }

    public enum SecurityLevel { LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3 }

    public enum AimType { TRIGGER, TIMED_HOLD }

    public enum IlluminationMode { OFF, ON }

    public enum AimingPattern { OFF, ON }

    public enum PicklistEx { DISABLED, ENABLED }

    public enum OneDQuietZoneLevel { LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3 }

    public DecoderParams decoderParams = new DecoderParams();
    public ScanParams scanParams = new ScanParams();
    public ReaderParams readerParams = new ReaderParams();

    /**
     * The EMDK's DecoderParams covers many more symbologies, each with its own class and options
     * (such as full ASCII for Code 39); here ean8, ean13, code39 and code128 keep only the enabled
     * flag.
     */
    public static class DecoderParams {
        public I2of5 i2of5 = new I2of5();
        public Decoder ean8 = new Decoder();
        public Decoder ean13 = new Decoder();
        public Decoder code39 = new Decoder();
        public Decoder code128 = new Decoder();

        /** One symbology's decoder; a label of a disabled symbology is not decoded. */
        public static class Decoder {
            public boolean enabled = true;
        }

        public static class I2of5 extends Decoder {
            public int length1 = 14;
            public int length2 = 10;
            public boolean redundancy;
            public CheckDigitType verifyCheckDigit = CheckDigitType.USS;
            public boolean reportCheckDigit;
            public boolean convertToEan13;
            public SecurityLevel securityLevel = SecurityLevel.LEVEL_1;

            public I2of5() {
                enabled = false;
            }
        }
    }

    public static class ScanParams {
        public String decodeAudioFeedbackUri = "system/media/audio/decode.ogg";
    }

    public static class ReaderParams {
        public ReaderSpecific readerSpecific = new ReaderSpecific();

        public static class ReaderSpecific {
            public ImagerSpecific imagerSpecific = new ImagerSpecific();
            public LaserSpecific laserSpecific = new LaserSpecific();

            public static class ImagerSpecific {
                public IlluminationMode illuminationMode = IlluminationMode.ON;
                public AimingPattern aimingPattern = AimingPattern.ON;
                public AimType aimType = AimType.TRIGGER;
                public int aimTimer = 500;
                public int beamTimer = 5000;
                public PicklistEx picklistEx = PicklistEx.DISABLED;
                public OneDQuietZoneLevel oneDQuietZoneLevel = OneDQuietZoneLevel.LEVEL_2;
            }

            public static class LaserSpecific {
                public int aimTimer = 500;
                public AimType aimType = AimType.TRIGGER;
            }
        }
    }
}
