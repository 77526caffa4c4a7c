/*
 * Feeds UHF reader frames built by UhfCommandBuilder into UhfResponseHandler and checks where each
 * one ends up. Tag reports, GPIO reports and command replies each go to their own queue, or to a
 * callback once one is set. Replies are looked up by command and dropped once they are older than
 * five seconds.
 */
package com.rscja.team.qcom.handler;

import static com.rscja.utility.StringUtility.hexStringToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.uhf2.UhfCommandBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UhfResponseHandlerTest {
    private final UhfCommandBuilder protocol = new UhfCommandBuilder();
    private final UhfResponseHandler handler = new UhfResponseHandler();

    private byte[] frame(int cmd, String payload) {
        return protocol.buildSendData(cmd, hexStringToBytes(payload));
    }

    /**
     * Joins the frames into one stream and feeds the first 13 bytes, then the rest. The first
     * frame therefore arrives cut in two, and the handler must hold the partial bytes until the
     * remainder comes. The joined length must be at least 13, or copyOfRange throws.
     */
    private void parseInTwo(byte[]... frames) {
        byte[] all = new byte[0];
        for (byte[] f : frames) {
            int at = all.length;
            all = Arrays.copyOf(all, at + f.length);
            System.arraycopy(f, 0, all, at, f.length);
        }
        handler.parseBytes(Arrays.copyOf(all, 13));
        handler.parseBytes(Arrays.copyOfRange(all, 13, all.length));
    }

    private static List<Integer> states(List<GpioInputState> inputs) {
        List<Integer> out = new ArrayList<>();
        for (GpioInputState g : inputs) out.add(g.getState());
        return out;
    }

    @Test
    public void parseBytesSortsTagsGpioAndRepliesToTheirCallbacksOrQueues() {
        // n=14, PC 3000, EPC (12), u=2, user 1234, RSSI FDA2 = -60.5 dBm, antenna 2 (little-endian)
        byte[] tag = frame(0x83, "0E3000E2801160600002054E5F1A3B021234FDA20200");
        byte[] gpio = frame(0xA2, "140005");
        byte[] ack = frame(0xA2, "2701");
        parseInTwo(tag, gpio, ack);
        // With no callbacks set, the tag goes to the frame queue, the GPIO report to the GPIO
        // queue and the reply to the per-command list. The GPIO frame and the reply share command
        // 0xA2 yet are still kept apart.
        assertArrayEquals(hexStringToBytes("0E3000E2801160600002054E5F1A3B021234FDA20200"), handler.pollFrame().data);
        assertArrayEquals(hexStringToBytes("140005"), handler.pollGpioCmd().data);
        assertTrue(protocol.isAckCode39(handler.takeFramesByCmd(0xA2).get(0).rawBytes));
        assertNull(handler.pollFrame());

        List<UHFTAGInfo> tags = new ArrayList<>();
        List<List<Integer>> gpioStates = new ArrayList<>();
        handler.setInventoryCallback(tags::add);
        handler.setGPIOStateCallback(inputs -> gpioStates.add(states(inputs)));
        parseInTwo(tag, gpio, gpio, frame(0xA2, "140003"));
        assertEquals(1, tags.size());
        assertEquals("E2801160600002054E5F1A3B", tags.get(0).getEPC());
        assertEquals("3000", tags.get(0).getPc());
        assertEquals("1234", tags.get(0).getUser());
        assertEquals("-60.50", tags.get(0).getRssi());
        assertEquals("2", tags.get(0).getAnt());
        // inputs are bits 1-4 of the GPIO word, reported inverted; an unchanged word is not reported again
        assertEquals(Arrays.asList(Arrays.asList(1, 0, 1, 1), Arrays.asList(0, 1, 1, 1)), gpioStates);
        assertNull(handler.pollFrame());
        assertNull(handler.pollGpioCmd());
    }

    @Test
    public void everyMatchingReplyIsTakenAndRepliesOlderThanFiveSecondsAreDropped() {
        byte[] ack = frame(0xA2, "2701");
        handler.parseBytes(frame(0xA2, "2701"));
        parseInTwo(ack, ack, frame(0x29, "01"));
        // The reply fed whole plus the two fed in parts make three matches for 0xA2 with 0x27. The
        // 0x29 frame is not taken.
        assertEquals(3, handler.takeFramesByCmd(0xA2, 0x27).size());
        parseInTwo(ack, ack, ack);
        // Every frame still held, including the untaken 0x29 one, is aged past the five-second
        // limit, so removeExpiredFrames must empty the list.
        for (UhfDataHandleBase.Frame f : handler.frames) f.timestamp -= 5001;
        handler.removeExpiredFrames();
        assertTrue(handler.frames.isEmpty());
    }
}
