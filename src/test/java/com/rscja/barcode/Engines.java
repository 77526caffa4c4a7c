package com.rscja.barcode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.datalogic.iptech.evl.EvlManager;
import com.dawn.decoderapijni.SoftEngine;
import com.hsm.barcode.Decoder;
import com.idata.scanner.decoder.b;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.barcode.ScannerHardwareInfo;
import com.rscja.team.qcom.barcode.mobydata.MobyDataDecoder;
import com.rscja.team.qcom.zebra.Dl2dSoftDecoder;
import com.rscja.team.qcom.zebra.Honeywell2DDecoder;
import com.rscja.team.qcom.zebra.Idata2DDecoder;
import com.zebra.adc.decoder.BarCodeReader;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Plays the device for the decoders: its engine detection, its camera and what its engine is shown. */
final class Engines {
    private Engines() {
    }

    /** A device whose engine detection found this vendor and type ("" for both: not run yet). */
    static void detect(String vendor, String type) {
        ReflectionHelpers.setStaticField(ScannerHardwareInfo.class, "scannerVendor", vendor);
        ReflectionHelpers.setStaticField(ScannerHardwareInfo.class, "scannerType", type);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /**
     * Shows the decoder's engine a label: its symbology (an AIM id for the soft engine, a number for
     * the others) and its text (empty: an unreadable label).
     */
    static void show(BarcodeDecoder decoder, String symbology, String label) {
        byte[] data = label.getBytes();
        if (decoder instanceof Dl2dSoftDecoder) {
            SoftEngine.showLabel(symbology, data);
        } else if (decoder instanceof Honeywell2DDecoder) {
            Decoder.showLabel((byte) Integer.parseInt(symbology), data);
        } else if (decoder instanceof Idata2DDecoder) {
            b.showLabel(Integer.parseInt(symbology), data);
        } else if (decoder instanceof MobyDataDecoder) {
            EvlManager.showLabel(Integer.parseInt(symbology), data);
        } else {
            BarCodeReader.showLabel(Integer.parseInt(symbology), data);
        }
    }

    /** Collects what a decoder reports. */
    static List<BarcodeEntity> collect(BarcodeDecoder decoder) {
        List<BarcodeEntity> got = new CopyOnWriteArrayList<>();
        decoder.setDecodeCallback(got::add);
        return got;
    }

    /**
     * Starts a scan. Honeywell's worker thread refuses a trigger until its last decode, whose result
     * may already be in, has ended, and misses a stop that comes before its decode runs: the scan
     * starts when it waits, and is running when this returns.
     */
    static boolean startScan(BarcodeDecoder decoder) {
        boolean honeywell = decoder instanceof Honeywell2DDecoder;
        if (honeywell) {
            awaitHoneywellWorker(false);
        }
        boolean started = decoder.startScan();
        if (honeywell && started) {
            awaitHoneywellWorker(true);
        }
        return started;
    }

    private static void awaitHoneywellWorker(boolean decoding) {
        await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t ->
                t.getKey().getState() == Thread.State.TIMED_WAITING
                        && Arrays.toString(t.getValue()).contains("ScanThread.run")
                        && Arrays.toString(t.getValue()).contains("waitForDecode") == decoding));
    }

    /** The next entity reported, running the main looper meanwhile. */
    static BarcodeEntity next(List<BarcodeEntity> got) {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    /** Lets the device's time pass on the main looper. */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
