package com.rscja.barcode;

import static com.rscja.barcode.Engines.detect;
import static com.rscja.barcode.Engines.next;
import static com.rscja.barcode.Engines.pass;
import static com.rscja.barcode.Engines.show;
import static com.rscja.barcode.Engines.startScan;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.idata.scanner.decoder.b;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.barcode.mobydata.MobyDataDecoder;
import com.rscja.team.qcom.zebra.Dl2dSoftDecoder;
import com.rscja.team.qcom.zebra.Honeywell2DDecoder;
import com.rscja.team.qcom.zebra.Idata2DDecoder;
import com.rscja.team.qcom.zebra.Zebra2DDecoder;
import com.rscja.team.qcom.zebra.ZebraSoftDecoder;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodingTest {
    private BarcodeDecoder decoder;

    @After
    public void closeAndForgetDetection() {
        if (decoder != null) {
            decoder.close();
        }
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        detect("", "");
    }

    private BarcodeDecoder decoderFor(String vendor, String type) {
        detect(vendor, type);
        return BarcodeFactory.getInstance().getBarcodeDecoder();
    }

    private List<BarcodeEntity> open(String vendor, String type) {
        decoder = decoderFor(vendor, type);
        assertTrue(decoder.open(RuntimeEnvironment.getApplication()));
        assertTrue(decoder.isOpen());
        return Engines.collect(decoder);
    }

    /** Opens the engine's decoder, scans one label and closes it again. */
    private BarcodeEntity scanOnce(String vendor, String type, String symbology, String label) {
        List<BarcodeEntity> got = open(vendor, type);
        assertTrue(startScan(decoder));
        show(decoder, symbology, label);
        BarcodeEntity entity = next(got);
        assertEquals(1, entity.getResultCode());
        assertEquals(label, entity.getBarcodeData());
        assertArrayEquals(label.getBytes(), entity.getBarcodeBytesData());
        decoder.close();
        assertFalse(decoder.isOpen());
        assertTrue(got.isEmpty());
        return entity;
    }

    @Test
    public void factoryGivesTheDecoderOfTheDetectedEngine() {
        assertSame(ZebraSoftDecoder.class, decoderFor("Zebra", "SE4710").getClass());
        assertSame(Zebra2DDecoder.class, decoderFor("Zebra", "SE4850").getClass());
        assertSame(Honeywell2DDecoder.class, decoderFor("HONYWELL", "N6603").getClass());
        assertSame(Idata2DDecoder.class, decoderFor("IDATA", "ds7000p").getClass());
        assertSame(MobyDataDecoder.class, decoderFor("MOBYDATA", "e3200").getClass());
        assertSame(Dl2dSoftDecoder.class, decoderFor("COASIA", "ia100s").getClass());
        assertSame(Dl2dSoftDecoder.class, decoderFor("NEWLAND", "cm60_newland").getClass());
        assertNull(decoderFor("Unknown", "Unknown"));
    }

    @Test
    public void detectionWithoutEngineFilesGivesZebraFromAndroid9AndNothingOnAndroid8() {
        detect("", "");
        assertSame(ZebraSoftDecoder.class, BarcodeFactory.getInstance().getBarcodeDecoder().getClass());
        detect("", "");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertSame(Zebra2DDecoder.class, BarcodeFactory.getInstance().getBarcodeDecoder().getClass());
        detect("", "");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        assertNull(BarcodeFactory.getInstance().getBarcodeDecoder());
    }

    @Test
    public void zebraSoftScanDeliversTheLabelWithItsSymbologyName() {
        BarcodeEntity entity = scanOnce("Zebra", "SE4710", "7", "4600000000003");
        assertEquals(7, entity.getBarcodeSymbology());
        assertEquals("EAN13", entity.getBarcodeName());
    }

    @Test
    public void zebra2DScanDeliversTheLabel() {
        BarcodeEntity entity = scanOnce("Zebra", "SE4850", "3", "ABC-123");
        assertEquals("CODE128", entity.getBarcodeName());
    }

    @Test
    public void honeywellScanDeliversTheLabel() {
        assertEquals("QR", scanOnce("HONYWELL", "N6603", "25", "https://example.org").getBarcodeName());
    }

    @Test
    public void idataScanDeliversTheLabelCutFromTheEngineBuffer() {
        assertEquals(45, scanOnce("IDATA", "ds7000p", "45", "0123456789").getBarcodeSymbology());
    }

    @Test
    public void mobyDataScanDeliversTheLabelCutFromTheEngineBufferNamedByTheEngineTable() {
        BarcodeEntity entity = scanOnce("MOBYDATA", "e3200", "9904", "PALLET-7");
        assertEquals(9904, entity.getBarcodeSymbology());
        assertEquals("CODE128", entity.getBarcodeName());
    }

    @Test
    public void dl2dScanNamesTheSymbologyOfTheAimId() {
        BarcodeEntity entity = scanOnce("COASIA", "ia100s", "]C1", "(01)04600000000003");
        assertEquals("]C1", entity.getAimId());
        assertEquals(46, entity.getBarcodeSymbology());
        assertEquals("EAN128", entity.getBarcodeName());
    }

    /** The engine's timeout, a stopped scan and an unreadable label, each as its result code. */
    private void assertStatusCodes(String vendor, String type, int timeout, int cancel, int failure) {
        List<BarcodeEntity> got = open(vendor, type);
        decoder.setTimeOut(1);
        assertTrue(startScan(decoder));
        assertFalse(decoder.startScan());
        pass(Duration.ofSeconds(1));
        assertEquals(timeout, next(got).getResultCode());

        assertTrue(startScan(decoder));
        decoder.stopScan();
        assertEquals(cancel, next(got).getResultCode());

        assertTrue(startScan(decoder));
        show(decoder, "3", "");
        assertEquals(failure, next(got).getResultCode());
        assertTrue(got.isEmpty());
    }

    @Test
    public void zebraSoftReportsTimeoutCancelAndFailure() {
        assertStatusCodes("Zebra", "SE4710", 0, -1, -2);
    }

    @Test
    public void zebra2DReportsTimeoutCancelAndFailure() {
        assertStatusCodes("Zebra", "SE4850", 0, -1, -2);
    }

    @Test
    public void honeywellReportsTimeoutCancelAndEngineError() {
        assertStatusCodes("HONYWELL", "N6603", 0, -1, -3);
    }

    @Test
    public void honeywellTakesATriggerRightAfterOpen() {
        for (int i = 0; i < 10; i++) {
            List<BarcodeEntity> got = open("HONYWELL", "N6603");
            assertTrue(decoder.startScan());
            show(decoder, "25", "QR-" + i);
            assertEquals("QR-" + i, next(got).getBarcodeData());
            decoder.close();
        }
    }

    @Test
    public void honeywellCloseEndsTheRunningDecodeAsCancelled() {
        List<BarcodeEntity> got = open("HONYWELL", "N6603");
        decoder.setTimeOut(1);
        assertTrue(startScan(decoder));
        decoder.close();
        assertEquals(-1, next(got).getResultCode());
    }

    @Test
    public void dl2dReportsTheEngineTimeoutCancelAndFailure() {
        assertStatusCodes("COASIA", "ia100s", 0, -1, -2);
    }

    @Test
    public void mobyDataReportsItsOwnTimeout() {
        List<BarcodeEntity> got = open("MOBYDATA", "e3200");
        decoder.setTimeOut(2);
        assertTrue(decoder.startScan());
        pass(Duration.ofMillis(1900));
        assertTrue(got.isEmpty());
        pass(Duration.ofMillis(100));
        assertEquals(0, next(got).getResultCode());
    }

    @Test
    public void idataStopsTheEngineAtItsTimeoutAndReportsAnUnreadableLabelAsFailure() {
        List<BarcodeEntity> got = open("IDATA", "ds7000p");
        decoder.setTimeOut(1);
        assertTrue(decoder.startScan());
        pass(Duration.ofSeconds(1));
        show(decoder, "3", "LATE");
        pass(Duration.ofMillis(10));
        assertTrue(got.isEmpty());
        assertTrue(decoder.startScan());
        assertEquals("LATE", next(got).getBarcodeData());

        assertTrue(decoder.startScan());
        show(decoder, "3", "");
        assertEquals(-2, next(got).getResultCode());
    }

    @Test
    public void idataStartThatFailsLeavesNoTimeoutToStopTheNextScan() {
        List<BarcodeEntity> got = open("IDATA", "ds7000p");
        decoder.setTimeOut(2);
        b engine = ReflectionHelpers.getField(decoder, "scanner");
        new b(RuntimeEnvironment.getApplication(), null).b();
        assertFalse(decoder.startScan());
        engine.b();
        pass(Duration.ofSeconds(1));
        assertTrue(decoder.startScan());
        pass(Duration.ofMillis(1500));
        show(decoder, "3", "IN-TIME");
        assertEquals("IN-TIME", next(got).getBarcodeData());
    }

    @Test
    public void zebraSoftJoinsMultiPacketLabels() {
        List<BarcodeEntity> got = open("Zebra", "SE4710");
        assertTrue(decoder.startScan());
        // 181: header, then fields "09" GS name GS x GS length GS data RS; each BarCode field
        // without its first byte.
        show(decoder, "181", "\0\0\0\0\0[)>\u001e09\u001dBarCode\u001dx\u001d5\u001d]PART\u001e"
                + "09\u001dOther\u001dx\u001d2\u001dzz\u001e\u0004");
        assertEquals("PART", next(got).getBarcodeData());
        assertTrue(got.isEmpty());

        assertTrue(decoder.startScan());
        // 153: real symbology, segment count, then per segment two skipped bytes, size, data.
        show(decoder, "153", "\u0003\u0002ab\u0003xyzcd\u0001w");
        BarcodeEntity joined = next(got);
        assertEquals("xyzw", joined.getBarcodeData());
        assertEquals(3, joined.getBarcodeSymbology());
    }
}
