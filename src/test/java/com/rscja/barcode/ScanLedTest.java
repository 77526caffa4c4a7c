/*
 * Checks which scan LED LedFactory returns for a device's model, board and Android release, and
 * how that LED reacts to decodes and to repeated blinks. Each test sets the three Build fields
 * through ShadowBuild before asking the factory. The LED's state is read back through
 * ScanLedStandIn's isOn and getTimesOn. The shadow clock is moved by hand to place the blinks in
 * time.
 */
package com.rscja.barcode;

import static com.rscja.barcode.Engines.detect;
import static com.rscja.barcode.Engines.next;
import static com.rscja.barcode.Engines.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.peripheral.led.LedFactory;
import com.rscja.team.qcom.peripheral.led.ScanLed;
import com.rscja.team.qcom.peripheral.led.ScanLedC60Mtk;
import com.rscja.team.qcom.peripheral.led.ScanLedC66;
import com.rscja.team.qcom.peripheral.led.ScanLedC66P;
import com.rscja.team.qcom.peripheral.led.ScanLedStandIn;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScanLedTest {
    /** A device model "MODEL_BOARD_VERSION". */
    private static ScanLed ledOf(String model, String board, String release) {
        // The three Build fields are set before each getLed call because the factory's choice is
        // read from them. They stay in force until the next call sets them again.
        ShadowBuild.setModel(model);
        ShadowBuild.setBoard(board);
        ShadowBuild.setVersionRelease(release);
        return LedFactory.getInstance().getLed();
    }

    @Test
    public void ledFactoryPicksTheLedOfTheDeviceModel() {
        // With Robolectric's default Build values no LED matches, so the factory returns null.
        assertNull(LedFactory.getInstance().getLed());
        assertSame(ScanLedC60Mtk.getInstance(), ledOf("C60", "6765", "11"));
        assertSame(ScanLedC66P.getInstance(), ledOf("C61P", "sm6115", "11"));
        // The same model and board give null with release 10, but the ScanLedC66 instance with
        // release 9 in the next test, so the release takes part in the choice.
        assertNull(ledOf("C66", "smd450", "10"));
    }

    @Test
    public void successfulDecodeTurnsTheLedOnAndThenOff() {
        ScanLedStandIn led = (ScanLedStandIn) ledOf("C66", "smd450", "9");
        assertSame(ScanLedC66.getInstance(), led);
        detect("Zebra", "SE4710");
        BarcodeDecoder decoder = BarcodeFactory.getInstance().getBarcodeDecoder();
        try {
            assertTrue(decoder.open(RuntimeEnvironment.getApplication()));
            List<BarcodeEntity> got = Engines.collect(decoder);
            // The clock is moved 1 s ahead first, well clear of the 150 ms blink window shown in
            // the last test.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            assertTrue(decoder.startScan());
            show(decoder, "7", "4600000000003");
            next(got);
            // Once the decode reaches the collected list, the LED must already be lit. await then
            // polls until it goes off by itself, and exactly one turn-on is counted.
            assertTrue(led.isOn());
            Engines.await(() -> !led.isOn());
            assertEquals(1, led.getTimesOn());
        } finally {
            decoder.close();
            detect("", "");
        }
    }

    @Test
    public void blinksWithinLightAndIntervalOfTheLastOneAreDropped() {
        ScanLedStandIn led = (ScanLedStandIn) ledOf("P80", "8953", "9");
        led.init(RuntimeEnvironment.getApplication());
        try {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Trace: the blink at 1000 ms lights the LED and the second one at the same moment is
            // dropped. The blink at 1149 ms is 149 ms later and dropped; the one at 1150 ms is 150
            // ms later and counted.
            led.blink2();
            led.blink2();
            assertEquals(1, led.getTimesOn());
            ShadowSystemClock.advanceBy(Duration.ofMillis(149));
            led.blink2();
            assertEquals(1, led.getTimesOn());
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            led.blink2();
            assertEquals(2, led.getTimesOn());
        } finally {
            led.stop();
        }
    }
}
