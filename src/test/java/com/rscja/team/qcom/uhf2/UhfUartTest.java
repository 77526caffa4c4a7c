/*
 * Exercises the serial link UhfUart with its FrameParser, and FrameParser on its own. Incoming
 * bytes are cut into frames that wait in a list until takeCmd, takeCmds or takeAllCmds removes
 * them by command and sub-code. Frames left more than ten seconds are dropped once new data
 * arrives. The first test also uses HardwareInterface_qcom.presentTag, so a tag frame arrives
 * alongside the command replies.
 */
package com.rscja.team.qcom.uhf2;

import static com.rscja.utility.StringUtility.hexStringToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.deviceapi.UhfProtocol;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UhfUartTest {
    private final UhfCommandBuilder protocol = new UhfCommandBuilder();

    /**
     * Joins arrays in order; UhfCommandBuilderTest uses it too, to put two frames in one buffer.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    @Test
    public void uartLinkTurnsTheModulesRepliesAndTagsIntoFramesTakenByCommand() throws Exception {
        UhfUart uart = new UhfUart("/dev/ttyS4", 115200);
        assertFalse(uart.isOpen());
        // Sending fails before open and again after close.
        assertFalse(uart.sendData(protocol.getMaskSendData()));
        assertTrue(uart.open());
        assertTrue(uart.sendData(protocol.getSetParamSendData(new byte[] {0x12, 0x34})));
        assertTrue(uart.sendData(protocol.buildSendData(0xA1, new byte[] {0x27})));
        UHFTAGInfo tag = new UHFTAGInfo();
        tag.setEPC("E2801160600002054E5F1A3B");
        tag.setRssi("-60.50");
        tag.setAnt("1");
        // Presenting the tag makes the module emit a 0x83 frame for it.
        HardwareInterface_qcom.getInstance().presentTag(tag);

        FrameParser parser = uart.getParser();
        // Replies arrive on another thread, so this waits up to three seconds for all three
        // frames.
        for (int i = 0; i < 300 && parser.getCmdList().size() < 3; i++) Thread.sleep(10);
        assertEquals(3, parser.getCmdList().size());
        // The set-param ack and the read-back of the stored 12 34 both carry sub-code 0x27.
        // takeCmd hands back the bare ack, so the read-back is what takeCmds finds.
        assertTrue(protocol.isAckCode39(parser.takeCmd(0xA2, 0x27).frame));
        assertArrayEquals(new byte[] {0x27, 0x01, 0x12, 0x34}, parser.takeCmds(0xA2, 0x27).get(0).payload);
        UHFTAGInfo read = UhfProtocol.getInstance().parseTagData(parser.takeAllCmds(0x83).get(0).frame);
        assertEquals("E2801160600002054E5F1A3B", read.getEPC());
        // PC 3000 follows from the six-word EPC under the EPC Gen2 PC layout.
        assertEquals("3000", read.getPc());
        assertEquals("-60.50", read.getRssi());
        assertEquals("1", read.getAnt());
        // Each take removes what it returns, so the list ends empty.
        assertTrue(parser.getCmdList().isEmpty());

        uart.close();
        assertFalse(uart.isOpen());
        assertFalse(uart.sendData(protocol.getMaskSendData()));
    }

    @Test
    public void parserRebuildsSplitAndJoinedFramesAndDropsChecksumAndLengthErrors() {
        FrameParser parser = new FrameParser();
        byte[] version = protocol.buildSendData(0xA2, new byte[] {0x25, 0x01, '2', '1'});
        byte[] badSum = version.clone();
        // Flipping one bit inside the version frame leaves its check byte wrong.
        badSum[6] ^= 1;
        // In order: the bad-check frame, two eight-byte frames the parser rejects, the good
        // version frame, a 0x29 ack and a lone A55A start.
        byte[] stream = concat(badSum, hexStringToBytes("A55A0007292E0D0A A55A0801A1000D0A"), version,
                protocol.buildSendData(0x29, new byte[] {0x01}), hexStringToBytes("A55A"));
        // The split falls six bytes before the end, inside the 0x29 frame, so the parser must keep
        // a partial frame across calls.
        parser.parseData(Arrays.copyOf(stream, stream.length - 6));
        parser.parseData(Arrays.copyOfRange(stream, stream.length - 6, stream.length));
        assertEquals(2, parser.getCmdList().size());
        assertArrayEquals(version, parser.takeCmd(0xA2, 0x25).frame);
        // With -1 as sub-code the 0x29 frame, which carries only a status byte, is still found.
        assertNotNull(parser.takeCmd(0x29, -1));
        // Completes the A55A left pending from the stream into a 0xA2/0x27 frame.
        parser.parseData(hexStringToBytes("000A A2 2701 8E 0D0A"));
        assertNotNull(parser.takeCmd(0xA2, 0x27));
        parser.parseData(hexStringToBytes("A55A"));
        // clear() drops the pending start, so the same tail bytes alone no longer make a frame.
        parser.clear();
        parser.parseData(hexStringToBytes("000A A2 2701 8E 0D0A"));
        assertTrue(parser.getCmdList().isEmpty());
        // a frame longer than 1024 bytes, split after 1100 of them
        byte[] big = protocol.buildSendData(0xA2, new byte[1500]);
        parser.parseData(Arrays.copyOf(big, 1100));
        parser.parseData(Arrays.copyOfRange(big, 1100, big.length));
        // Sub-code 0 matches the zero first byte of the big payload.
        assertArrayEquals(big, parser.takeCmd(0xA2, 0).frame);
    }

    @Test
    public void takingFramesGetsEveryMatchAndDropsFramesOlderThanTenSeconds() {
        FrameParser parser = new FrameParser();
        byte[] ack = protocol.buildSendData(0xA2, new byte[] {0x27, 0x01});
        byte[] antAck = protocol.buildSendData(0x29, new byte[] {0x01});
        parser.parseData(concat(ack, ack, ack, antAck));
        // takeAllCmds returns every 0xA2 frame, here three, and leaves the 0x29 frame in the list.
        assertEquals(3, parser.takeAllCmds(0xA2).size());
        parser.parseData(concat(ack, ack));
        // After 10.001 s on Robolectric's clock, the next parse drops the older frames, so only
        // the new 0x2B frame remains.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10001));
        parser.parseData(protocol.buildSendData(0x2B, new byte[] {0x01, 0x1E}));
        assertNotNull(parser.takeCmd(0x2B, -1));
        assertTrue(parser.getCmdList().isEmpty());
        // takeCmds gives null, not an empty list, when nothing matches.
        assertNull(parser.takeCmds(0xA2, 0x27));
    }
}
