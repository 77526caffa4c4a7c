package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.uhf2.FrameParser;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * The UHF module's frame protocol: A5 5A, total length (2 bytes, big-endian, the 8 fixed bytes
 * included), cmd, payload, XOR of the length bytes, cmd and payload, then 0D 0A. Requests are
 * built here; replies are taken apart by the rules FrameParser applies to the UART stream.
 */
public abstract class UhfProtocolBase {

    public byte[] buildSendData(int cmd, byte[] payload) {
        int len = payload.length + 8;
        byte[] frame = new byte[len];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) 0x5A;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int checksum = 0;
        for (int i = 2; i < len - 3; i++) {
            checksum ^= frame[i];
        }
        frame[len - 3] = (byte) checksum;
        frame[len - 2] = 0x0D;
        frame[len - 1] = 0x0A;
        return frame;
    }

    /**
     * The payload (its first byte, the control word, included) of the first valid frame with this
     * cmd in received, or null when there is none.
     */
    public byte[] parseReceiveData(int cmd, byte[] received) {
        return parseSubReceiveData(cmd, -1, received);
    }

    /** As parseReceiveData, but only a frame whose payload starts with subCmd (-1: any). */
    public byte[] parseSubReceiveData(int cmd, int subCmd, byte[] received) {
        FrameParser parser = new FrameParser();
        parser.parseData(received);
        FrameParser.CmdInfo frame = parser.takeCmd(cmd, subCmd == -1 ? -1 : (byte) subCmd);
        return frame == null ? null : frame.payload;
    }

    /** A tag record, the payload of a 0x83 frame, as tagRecord reads it. */
    public UHFTAGInfo parseTagInfo(byte[] data) {
        return tagRecord(data);
    }

    /**
     * A tag record as the module lays it out, in 0x83 frames and in the readers' records after their
     * two status bytes: n (PC+EPC bytes), PC (2), EPC (n-2), u (bytes read with it), those u bytes
     * (the user field, left unset when u is 0), RSSI (2, big-endian, 65535 minus tenths of -dBm) and
     * antenna (2, little-endian). Null when the record is shorter than that.
     */
    static UHFTAGInfo tagRecord(byte[] data) {
        if (data == null || data.length < 3 || (data[0] & 0xFF) < 2) {
            return null;
        }
        int epcEnd = 1 + (data[0] & 0xFF);
        if (epcEnd >= data.length) {
            return null;
        }
        int userEnd = epcEnd + 1 + (data[epcEnd] & 0xFF);
        if (userEnd + 4 > data.length) {
            return null;
        }
        UHFTAGInfo tag = new UHFTAGInfo();
        tag.setPc(StringUtility.bytesHexString(Arrays.copyOfRange(data, 1, 3)));
        tag.setEPC(StringUtility.bytesHexString(Arrays.copyOfRange(data, 3, epcEnd)));
        if (userEnd > epcEnd + 1) {
            tag.setUser(StringUtility.bytesHexString(Arrays.copyOfRange(data, epcEnd + 1, userEnd)));
        }
        float r = (65535 - ((data[userEnd] & 0xFF) << 8 | (data[userEnd + 1] & 0xFF))) / 10f;
        tag.setRssi(r > 0 && r < 200 ? "-" + new DecimalFormat("##0.00").format(r) : "N/A");
        tag.setAnt("" + ((data[userEnd + 3] & 0xFF) << 8 | (data[userEnd + 2] & 0xFF)));
        return tag;
    }

    public abstract byte[] getBeepSendData(boolean front);

    public abstract boolean parseBeepData(byte[] res);
}
