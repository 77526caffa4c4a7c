/*
 * Tests the vendor-specific tuning calls on the decoders BarcodeFactory returns once
 * Engines.detect has faked the device's engine detection. Each test first calls open, which keeps
 * the decoder and its collected results in fields; the Zebra helper and the @After method read
 * those fields. Engines.show stands in for a label in front of the engine, and Engines.pass and
 * next run the main looper so that results, frames and timeouts arrive.
 */
package com.rscja.barcode;

import static com.rscja.barcode.Engines.detect;
import static com.rscja.barcode.Engines.next;
import static com.rscja.barcode.Engines.pass;
import static com.rscja.barcode.Engines.show;
import static com.rscja.barcode.Engines.startScan;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.datalogic.iptech.evl.command.EvlProperty;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.rscja.team.qcom.barcode.mobydata.MobyDataDecoder;
import com.rscja.team.qcom.zebra.Dl2dSoftDecoder;
import com.rscja.team.qcom.zebra.Honeywell2DDecoder;
import com.rscja.team.qcom.zebra.Idata2DDecoder;
import com.zebra.adc.decoder.SymbologyConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTuningTest {
    /**
     * Supplies the firmware file and the image path, and removes both after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open, so every test must call open before anything else touches these fields.
     */
    private BarcodeDecoder decoder;
    private List<BarcodeEntity> got;

    /**
     * Resetting detection to "" stops the next test's factory from reusing this test's engine.
     */
    @After
    public void closeAndForgetDetection() {
        decoder.close();
        detect("", "");
    }

    /**
     * The callback is attached only after open has succeeded, so got holds only this scan's
     * results.
     */
    private BarcodeDecoder open(String vendor, String type) {
        detect(vendor, type);
        decoder = BarcodeFactory.getInstance().getBarcodeDecoder();
        assertTrue(decoder.open(RuntimeEnvironment.getApplication()));
        got = Engines.collect(decoder);
        return decoder;
    }

    /** Parameters, the last decode image, pictures, video, hands-free, firmware and callback thread. */
    private void assertZebraTuningAndImaging(String type) throws Exception {
        IZebra2DSoftDecoder zebra = (IZebra2DSoftDecoder) open("Zebra", type);
        assertTrue(zebra.setParameter(4, 1));
        assertTrue(zebra.setParameter(6, "abc"));
        assertEquals(1, zebra.getNumParameter(4));
        assertEquals("abc", zebra.getStrParameter(6));
        // setTimeOut(4) reads back as parameter 136 = 40, ten units per second.
        decoder.setTimeOut(4);
        assertEquals(40, zebra.getNumParameter(136));
        // Property 1 reports the type that open passed to detect.
        assertEquals("SE4710", zebra.getStrProperty(1));

        List<byte[]> images = new CopyOnWriteArrayList<>();
        // Before any decode, the image callback receives null.
        zebra.getLastDecImage(images::add);
        assertNull(images.remove(0));
        assertTrue(startScan(decoder));
        show(decoder, "3", "IMG");
        next(got);
        zebra.getLastDecImage(images::add);
        // After decoding "IMG", the image is 1360 × 800 = 1,088,000 bytes and its third byte is
        // 'G', so the label's bytes open the image.
        assertEquals(1360 * 800, images.get(0).length);
        assertEquals('G', images.get(0)[2]);

        IBarcodePhoto photo = (IBarcodePhoto) decoder;
        List<String> frames = new CopyOnWriteArrayList<>();
        photo.takePicture((format, width, height, data) -> frames.add("picture " + width + "x" + height));
        // The picture is delivered only once the main looper runs.
        pass(Duration.ZERO);
        assertEquals("picture 1360x800", frames.remove(0));
        photo.startVideo((format, width, height, data) -> frames.add("video " + width + "x" + height));
        pass(Duration.ofMillis(250));
        photo.stopPreview();
        // After 250 ms of video, stopPreview, then 500 ms more, the list holds exactly three video
        // frames at 752x480.
        pass(Duration.ofMillis(500));
        assertEquals(3, frames.size());
        assertEquals("video 752x480", frames.get(2));

        assertTrue(zebra.startHandsFree());
        // In hands-free mode a shown label decodes without startScan.
        show(decoder, "3", "HANDS-FREE");
        assertEquals("HANDS-FREE", next(got).getBarcodeData());
        assertTrue(zebra.stopHandsFree());
        show(decoder, "3", "TRIGGER");
        // Once hands-free is stopped, a shown label gives no result within 10 ms.
        pass(Duration.ofMillis(10));
        assertTrue(got.isEmpty());

        File firmware = folder.newFile("engine.dat");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3});
        // fWUpdate returns 0 for an existing file and -1 for a missing path.
        assertEquals(0, zebra.fWUpdate(firmware.getPath(), true, false));
        assertEquals(-1, zebra.fWUpdate(new File(folder.getRoot(), "none.dat").getPath(), true, false));

        zebra.setBackgroundThreadCallback(true);
        try {
            List<Thread> threads = new CopyOnWriteArrayList<>();
            // This replaces the collect callback, so got no longer fills; the test waits on
            // threads instead of next.
            decoder.setDecodeCallback(entity -> threads.add(Thread.currentThread()));
            assertTrue(decoder.startScan());
            Engines.await(() -> !threads.isEmpty());
            assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        } finally {
            // Turned back off even when an assertion fails, so the close in @After runs with the
            // default callback thread.
            zebra.setBackgroundThreadCallback(false);
        }
    }

    @Test
    public void zebraSoftTuningAndImagingGoThroughTheEngine() throws Exception {
        // SE4710 gives the soft decoder and SE4850 the 2D one; both answer to the same Zebra
        // interface.
        assertZebraTuningAndImaging("SE4710");
    }

    @Test
    public void zebra2DTuningAndImagingGoThroughTheEngine() throws Exception {
        assertZebraTuningAndImaging("SE4850");
    }

    @Test
    public void honeywellTuningVersionAndLastImageGoThroughTheEngine() throws Exception {
        Honeywell2DDecoder honeywell = (Honeywell2DDecoder) open("HONYWELL", "N6603");
        String version = honeywell.getDecoderSVersionInfo();
        // The message argument prints the whole version text when a part is missing.
        assertTrue(version, version.contains("Cols: 640 Rows: 480\n"));
        assertTrue(version, version.contains("Decoder:  6.1.0\nDCL:  2.4.1\n"));

        SymbologyConfig qr = new SymbologyConfig(25);
        qr.Flags = 1;
        qr.MinLength = 4;
        qr.MaxLength = 20;
        honeywell.setSymbologyConfig(qr);
        // A MaxLength one above the engine's range is not taken, so the read-back keeps 4 and 20
        // from the first set.
        qr.MaxLength = honeywell.getSymbologyMaxRange(25) + 1;
        honeywell.setSymbologyConfig(qr);
        SymbologyConfig read = new SymbologyConfig(25);
        honeywell.getSymbologyConfig(read);
        assertEquals(4, read.MinLength);
        assertEquals(20, read.MaxLength);
        // QR's config is applied to symbology 3, Code128, which then also reads MaxLength 20.
        assertTrue(honeywell.SetSymbologySettings(new SymbologyConfiguration.BarcodeSymbologyID(3), read));
        SymbologyConfig code128 = new SymbologyConfig(3);
        honeywell.getSymbologyConfig(code128);
        assertEquals(20, code128.MaxLength);
        honeywell.setDecodeWindowMode(2);
        assertEquals(2, honeywell.getDecodeWindowMode());

        String path = new File(folder.getRoot(), "images/last").getPath();
        // With no decode yet, there is no image to save.
        assertFalse(honeywell.saveLastImage(path));
        assertTrue(startScan(decoder));
        show(decoder, "25", "IMAGE");
        next(got);
        // saveLastImage adds ".png" and creates the missing "images" directory; the file starts
        // with the PNG signature.
        assertTrue(honeywell.saveLastImage(path));
        byte[] png = Files.readAllBytes(new File(path + ".png").toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void idataParametersAreSetAndReadBackThroughTheEngine() {
        Idata2DDecoder idata = (Idata2DDecoder) open("IDATA", "ds7000p");
        assertTrue(idata.setParameter(12, 5));
        assertEquals(5, idata.getParameter(12, 0));
        // The second argument is returned for a parameter that was never set: 13 gives back 7.
        assertEquals(7, idata.getParameter(13, 7));
        idata.close();
        // After close, the engine refuses parameters.
        assertFalse(idata.setParameter(12, 6));
    }

    @Test
    public void dl2dSettingsCodeListsAndUpdateGoThroughTheEngine() {
        Dl2dSoftDecoder dl2d = (Dl2dSoftDecoder) open("COASIA", "ia100s");
        assertTrue(dl2d.ScanSet("QR", "Enable", "0"));
        // A null value is refused, so "0" from the previous call stays.
        assertFalse(dl2d.ScanSet("QR", "Enable", null));
        assertEquals("0", dl2d.ScanGet("QR", "Enable"));
        CodeEnableBean qr = dl2d.get2DCodeEnableList().get(0);
        assertEquals("QR", qr.codeId);
        // The 2D code list shows QR as disabled after the ScanSet above, while the first 1D code
        // stays enabled.
        assertFalse(qr.enabled);
        assertTrue(dl2d.get1DCodeEnableList().get(0).enabled);
        AttrHelpBean enable = dl2d.getAttrHelpsBeans("QR").get(0);
        assertEquals("Enable=0", enable.attr + "=" + enable.value);
        dl2d.setFocusDecodeEnable(true);
        // setFocusDecodeEnable(true) is stored as the "1" value of FocusDecode's Enable attribute.
        assertEquals("1", dl2d.ScanGet("FocusDecode", "Enable"));
        assertEquals("SoftEngine 3.2.0", dl2d.getDecoderSVersionInfo());
        // The update succeeds when the array length matches the given size (16 and 16) and fails
        // when it does not (4 against 16).
        assertTrue(dl2d.scanUpdate(new byte[16], 16));
        assertFalse(dl2d.scanUpdate(new byte[4], 16));

        assertTrue(dl2d.scanDisable());
        // While scanning is disabled, startScan fails until scanEnable is called.
        assertFalse(dl2d.startScan());
        assertTrue(dl2d.scanEnable());
        assertTrue(dl2d.startScan());
    }

    @Test
    public void mobyDataBarcodeConfigIsSetAndReadBackThroughTheEngine() {
        MobyDataDecoder mobyData = (MobyDataDecoder) open("MOBYDATA", "e3200");
        assertTrue(mobyData.setBarcodeConfig(new EvlProperty[]{new EvlProperty(1001, 3), new EvlProperty(1002, 8)}));
        EvlProperty[] read = {new EvlProperty(1001), new EvlProperty(1002)};
        assertTrue(mobyData.getBarcodeConfig(read));
        assertEquals(3, read[0].value);
        assertEquals(8, read[1].value);
        // Property 1003 was never set, so reading it fails.
        assertFalse(mobyData.getBarcodeConfig(new EvlProperty(1003)));

        assertTrue(mobyData.setIllumination(true));
        assertTrue(mobyData.setPickListConfig(true));
        EvlProperty illumination = new EvlProperty(7014);
        EvlProperty pickList = new EvlProperty(19010);
        assertTrue(mobyData.getBarcodeConfig(new EvlProperty[]{illumination, pickList}));
        // setIllumination and setPickListConfig each write 1 to their property, 7014 and 19010.
        assertEquals(1, illumination.value);
        assertEquals(1, pickList.value);
        assertTrue(mobyData.setAIM(true));
        assertTrue(mobyData.scanDisable());
    }
}
