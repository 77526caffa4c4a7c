/*
 * Checks UhfCommandBuilder in both directions. Its get...SendData methods must give exact request
 * frames, and its parse... and isAck... methods must read replies the test builds with
 * buildSendData. Frames seen here open with A55A, then carry a two-byte total length, the command,
 * the payload and a check byte, and close with 0D0A. The second test also feeds PacketChecker,
 * which judges a buffer up to a given length.
 */
package com.rscja.team.qcom.uhf2;

import static com.rscja.team.qcom.uhf2.UhfUartTest.concat;
import static com.rscja.utility.StringUtility.bytesHexString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.UhfNetworkConfig;
import com.rscja.team.qcom.deviceapi.PacketChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UhfCommandBuilderTest {
    private final UhfCommandBuilder protocol = new UhfCommandBuilder();

    /**
     * Frames the given ints as bytes under a reply command, so the same builder makes the replies
     * its parse methods then read.
     */
    private byte[] reply(int cmd, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) payload[i];
        return protocol.buildSendData(cmd, bytes);
    }

    @Test
    public void builderMakesRequestFramesAndReadsTheReaderReplies() {
        // Length 000A counts all ten bytes of the frame, from A55A to 0D0A.
        assertEquals("A55A000AA11400BF0D0A", bytesHexString(protocol.getMaskSendData()));
        assertEquals("A55A0008A1A90D0A", bytesHexString(protocol.getStartSendData()));
        assertEquals("A55A000B2801001E3C0D0A", bytesHexString(protocol.setAntSendData((char) 1, new byte[] {0, 0x1E})));
        UhfIpConfig ip = new UhfIpConfig("192.168.1.20", "192.168.1.1", "255.255.255.0", null, "", 8160);
        assertEquals("18C0A80114C0A80101FFFFFF00000000000000000000001FE0",
                bytesHexString(protocol.parseReceiveData(0xA1, protocol.getIpConfigSendData(ip))));
        // Strings go out length-prefixed (02, then R1 as 52 31), 2 and 3 as single bytes, then a
        // flag: 00 with no IP config, or 01 followed by the same IP block.
        assertEquals("19025231025339020300", bytesHexString(protocol.parseReceiveData(0xA1,
                protocol.getSettingsSendData(new UhfNetworkConfig("R1", "S9", 2, 3, null)))));
        assertEquals("19025231025339020301C0A80114C0A80101FFFFFF00000000000000000000001FE0",
                bytesHexString(protocol.parseReceiveData(0xA1,
                        protocol.getSettingsSendData(new UhfNetworkConfig("R1", "S9", 2, 3, ip)))));
        // Building the frame leaves the config's port as it was.
        assertEquals(8160, ip.getPort());

        // Reply payloads start with the sub-code and mostly a status 01 that the parsers skip;
        // parseGetCode22Text and parseGetValue20 read straight after the sub-code.
        assertEquals("V2.1", protocol.parseGetVersion(reply(0xA2, 0x25, 0x01, 'V', '2', '.', '1')));
        assertEquals("R2000", protocol.parseGetModel(reply(0xA2, 0x26, 0x01, 'R', '2', '0', '0', '0')));
        assertEquals("Gate", protocol.parseGetName(reply(0xA2, 0x24, 0x01, 'G', 'a', 't', 'e')));
        assertEquals("ABCDE", protocol.parseGetCode22Text(reply(0xA2, 0x16, 'A', 'B', 'C', 'D', 'E')));
        assertArrayEquals(new byte[] {0x01, 0x00, 0x1E}, protocol.parseGetAntData(reply(0x2B, 0x01, 0x00, 0x1E)));
        assertTrue(protocol.parseSetAntData(reply(0x29, 0x01)));
        // 01 02 after the status is read big-endian as 258.
        assertEquals(0x0102, protocol.parseGetAntWorkTimeReceiveData(reply(0x4D, 0x01, 0x00, 0x01, 0x02)));
        assertTrue(protocol.parseSetAntWorkTimeReceiveData(reply(0x4B, 0x01)));
        assertEquals(1, protocol.parseGetReaderBeepStatusData(reply(0xA2, 0x08, 0x01)));
        assertTrue(protocol.parseBeepData(reply(0xA2, 0x01)));
        assertEquals(0x001F, protocol.parseGetValue20(reply(0xA2, 0x14, 0x00, 0x1F)));
        assertEquals(0x1E, protocol.parseGetValue40(reply(0xA2, 0x28, 0x01, 0x1E)));
        assertArrayEquals(new byte[] {7, 8}, protocol.parseGetPayload34(reply(0xA2, 0x22, 0x01, 7, 8)));
    }

    @Test
    public void acksNeedTheirSubCodeAnOkStatusAndAWholeValidFrame() {
        byte[] ack24 = reply(0xA2, 0x18, 0x01);
        assertTrue(protocol.isAckCode24(ack24));
        // Status 00 fails the ack, and so does an extra trailing byte.
        assertFalse(protocol.isAckCode24(reply(0xA2, 0x18, 0x00)));
        assertFalse(protocol.isAckCode24(reply(0xA2, 0x18, 0x01, 0x00)));
        assertFalse(protocol.isAckCode39(ack24));
        // With two frames in one buffer each ack check finds its own frame, so the checks look
        // past the first frame.
        byte[] both = concat(reply(0xA2, 0x27, 0x01), ack24);
        assertTrue(protocol.isAckCode24(both));
        assertTrue(protocol.isAckCode39(both));
        assertFalse(protocol.isAckCode21(both));
        byte[] broken = ack24.clone();
        // Changing a byte inside the frame without fixing its check byte makes the ack fail.
        broken[6] = 0x03;
        assertFalse(protocol.isAckCode24(broken));
        // A failed status gives -1 from the work-time parser and null from the version parser.
        assertEquals(-1, protocol.parseGetAntWorkTimeReceiveData(reply(0x4D, 0x00, 0x00, 0x01, 0x02)));
        assertNull(protocol.parseGetVersion(reply(0xA2, 0x25, 0x00)));

        PacketChecker checker = PacketChecker.getInstance();
        // Leading 0D 0A and trailing zeros are accepted when the length covers the two junk bytes
        // plus the frame; a length one short of the frame fails.
        assertTrue(checker.checkData(concat(new byte[] {0x0D, 0x0A}, ack24, new byte[8]), ack24.length + 2));
        assertFalse(checker.checkData(ack24, ack24.length - 1));
        assertFalse(checker.checkData(broken, broken.length));
    }
}
