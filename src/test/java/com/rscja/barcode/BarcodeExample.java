package com.rscja.barcode;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.zebra.Dl2dSoftDecoder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: a scan through the device SDK. BarcodeFactory gives the decoder of the scan engine the
 * device detects (Zebra, with no engine files), or of -Dengine (Zebra, HONYWELL, IDATA, MOBYDATA,
 * COASIA, NEWLAND or CW); it is opened, a scan starts, the engine is shown the label and the
 * BarcodeEntity the decoder reports is printed. The symbology is the engine's number for it, or for
 * the soft engine of COASIA, NEWLAND and CW an AIM id (e.g. "]E0").
 * Run: mvn -q test -Dtest=BarcodeExample -Dlabel="4600000000003" -Dsymbology=7
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeExample {
    @Test
    public void run() {
        String engine = System.getProperty("engine", "");
        Engines.detect(engine, engine);
        BarcodeDecoder decoder = BarcodeFactory.getInstance().getBarcodeDecoder();
        if (decoder == null) {
            System.out.println("no decoder for engine \"" + engine + "\"");
            return;
        }
        String label = System.getProperty("label", "4600000000003");
        String symbology = System.getProperty("symbology", decoder instanceof Dl2dSoftDecoder ? "]E0" : "7");
        System.out.println("decoder " + decoder.getClass().getSimpleName()
                + ", open() = " + decoder.open(RuntimeEnvironment.getApplication()));
        List<BarcodeEntity> got = Engines.collect(decoder);
        System.out.println("startScan() = " + Engines.startScan(decoder));
        Engines.show(decoder, symbology, label);
        BarcodeEntity entity = Engines.next(got);
        System.out.println("BarcodeEntity: resultCode " + entity.getResultCode() + ", data \"" + entity.getBarcodeData()
                + "\", symbology " + entity.getBarcodeSymbology() + ", name " + entity.getBarcodeName()
                + ", aimId " + entity.getAimId() + ", decodeTime " + entity.getDecodeTime() + " ms");
        decoder.close();
        System.out.println("close(), isOpen() = " + decoder.isOpen());
        Engines.detect("", "");
    }
}
