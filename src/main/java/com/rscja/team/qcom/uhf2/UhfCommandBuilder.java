/*
 * Builds outgoing command frames for a UHF reader and checks its replies, on top of the inherited
 * buildSendData, parseReceiveData and parseSubReceiveData helpers. Each get...SendData method
 * assembles a payload, often led by a sub-code byte, and passes it with a command value to
 * buildSendData; most of them use command 0xA1. Each parse or isAckCode method first unwraps the
 * raw reply with parseReceiveData, or with parseSubReceiveData and an extra sub-code, against an
 * expected reply command, usually 0xA2. It then tests the leading bytes of the unwrapped result.
 * The class declares no fields of its own, so its methods share no state here and need no call
 * order.
 */
package com.rscja.team.qcom.uhf2;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.UhfNetworkConfig;
import com.rscja.team.qcom.deviceapi.UhfProtocolBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits the framing helpers from UhfProtocolBase and overrides its beep request and beep reply
 * methods.
 */
public class UhfCommandBuilder extends UhfProtocolBase {

    public byte[] getMaskSendData() {
        return buildSendData(0xA1, new byte[] {(byte) 0x14, (byte) 0x00});
    }

    public byte[] getSetParamSendData(byte[] param) {
        // Only param[0] and param[1] follow sub-code 0x27. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any extra bytes are dropped.
        return buildSendData(0xA1, new byte[] {(byte) 0x27, param[0], param[1]});
    }

    public byte[] getSelectSendData(byte[] selection) {
        // Exactly six selection bytes follow sub-code 0x30. Fewer throws
        // ArrayIndexOutOfBoundsException, and any more are dropped.
        return buildSendData(0xA1, new byte[] {(byte) 0x30, selection[0], selection[1], selection[2], selection[3], selection[4], selection[5]});
    }

    public byte[] getStartSendData() {
        return buildSendData(0xA1, new byte[]{});
    }

    public byte[] getStopSendData() {
        return buildSendData(0xA1, new byte[]{});
    }

    public byte[] getNumberSendData(int number) {
        return buildSendData(0xA1, new byte[]{});
    }

    public byte[] getIndexedSendData(int index) {
        return buildSendData(0xA1,new byte[]{  });
    }

    public byte[] getQuerySendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getAntSendData() {
        return buildSendData(0x2a, new byte[]{});
    }

    public byte[] setAntSendData(char ant, byte[] pwr) {
        // The cast keeps only the low byte of ant, so values above 255 wrap. The two pwr bytes are
        // sent in the order given.
        return buildSendData(0x28, new byte[] {(byte)ant, pwr[0], pwr[1]});
    }

    public byte[] getFilterSendData(byte[] filter) {
        // The payload is sub-code 0x17 followed by the first six filter bytes. A shorter array
        // throws ArrayIndexOutOfBoundsException.
        return buildSendData(0xa1, new byte[]{0x17, filter[0], filter[1], filter[2], filter[3], filter[4], filter[5]});
    }

    public byte[] getResetSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getReadSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getInitSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getWriteSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getEraseSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getClearSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getEnableSendData(){
        return buildSendData(0xA1, new byte[]{});
    }

    public byte[] getDisableSendData(){
        return buildSendData(0xA1, new byte[]{});
    }

    public byte[] getLockSendData() {
        return buildSendData(0xa1, new byte[]{});
    }
    
    public byte[] getKillSendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getAddressedSendData(long addr, byte[] data) {
        // The layout is sub-code, then the eight bytes of addr most significant first, then data,
        // for a total of data.length + 9. For example, addr 0x0102 fills bytes 1 to 8 with 00 00
        // 00 00 00 00 01 02.
        byte[] payload = new byte[data.length + 9];
        payload[0] = 0x15;
        payload[1] = (byte)(addr >> 56 & 0xFF);
        payload[2] = (byte)(addr >> 48 & 0xFF);
        payload[3] = (byte)(addr >> 40 & 0xFF);
        payload[4] = (byte)(addr >> 32 & 0xFF);
        payload[5] = (byte)(addr >> 24 & 0xFF);
        payload[6] = (byte)(addr >> 16 & 0xFF);
        payload[7] = (byte)(addr >> 8 & 0xFF);
        payload[8] = (byte)(addr & 0xFF);
        // j runs from 1 to data.length, so data[0] lands at payload[9], right after the address.
        // Empty data leaves only the 9-byte header.
        int j = 1;
        while (j <= data.length) {
            payload[j + 8] = data[j - 1];
            j++;
        }
        return buildSendData(0xA1, payload);
    }

    public byte[] getAddressedDataSendData(long addr, byte[] data) {
        // Same layout as getAddressedSendData, but led by sub-code 0x21 instead of 0x15.
        byte[] payload = new byte[data.length + 9];
        payload[0] = 0x21;
        payload[1] = (byte)(addr >> 56 & 0xFF);
        payload[2] = (byte)(addr >> 48 & 0xFF);
        payload[3] = (byte)(addr >> 40 & 0xFF);
        payload[4] = (byte)(addr >> 32 & 0xFF);
        payload[5] = (byte)(addr >> 24 & 0xFF);
        payload[6] = (byte)(addr >> 16 & 0xFF);
        payload[7] = (byte)(addr >> 8 & 0xFF);
        payload[8] = (byte)(addr & 0xFF);

        int j = 1;
        while (j <= data.length) {
            payload[j + 8] = data[j - 1];
            j++;
        }
        return buildSendData(0xA1, payload);
    }

    public byte[] getInventorySendData() {
        return buildSendData(0xa1, new byte[]{});
    }

    public byte[] getTimeSendData(int a, int b) {
        // b is multiplied by 100 before encoding. For example, b=5 becomes 500 = 0x01F4 and is
        // written as 01 F4 into bytes 2-3 and again into 4-5. Above b=655 the product exceeds
        // 65535 and only its low 16 bits are kept. a is cut to one byte.
        byte[] req = new byte[6];
        b *= 100;
        req[0] = (byte) 0x02;
        req[1] = (byte)a;
        req[2] = (byte)(b >> 8 & 0xFF);
        req[3] = (byte)(b & 0xFF);
        req[4] = (byte)(b >> 8 & 0xFF);
        req[5] = (byte)(b & 0xFF);
        return buildSendData(0x10, req);
    }

    public byte[] getIpConfigSendData(UhfIpConfig conf) {
        // The 25-byte layout is: sub-code, IP at 1-4, gateway at 5-8, mask at 9-12, DNS1 at 13-16,
        // DNS2 at 17-20, port at 21-24. A new Java array starts zeroed, so optional fields that
        // are null or empty are sent as 0.0.0.0.
        byte[] payload = new byte[25];
        payload[0] = (byte) 0x18;

        // The IP is required. The dot is escaped because split takes a regex, where a bare dot
        // matches any character. Fewer than four parts throws ArrayIndexOutOfBoundsException, and
        // a non-numeric part throws NumberFormatException. Octets from 128 to 255 become negative
        // bytes but keep the same bit pattern.
        String[] ip = conf.getIp().split("\\.");
        payload[1] = (byte) Integer.parseInt(ip[0]);
        payload[2] = (byte) Integer.parseInt(ip[1]);
        payload[3] = (byte) Integer.parseInt(ip[2]);
        payload[4] = (byte) Integer.parseInt(ip[3]);

        if(conf.getGateway() != null && !conf.getGateway().isEmpty()) {
            String[] gw = conf.getGateway().split("\\.");
            payload[5] = (byte) Integer.parseInt(gw[0]);
            payload[6] = (byte) Integer.parseInt(gw[1]);
            payload[7] = (byte) Integer.parseInt(gw[2]);
            payload[8] = (byte) Integer.parseInt(gw[3]);
        }

        if(conf.getSubnetMask() != null && !conf.getSubnetMask().isEmpty()) {
            String[] nm = conf.getSubnetMask().split("\\.");
            payload[9] = (byte) Integer.parseInt(nm[0]);
            payload[10] = (byte) Integer.parseInt(nm[1]);
            payload[11] = (byte) Integer.parseInt(nm[2]);
            payload[12] = (byte) Integer.parseInt(nm[3]);
        }

        if(conf.getDns1() != null && !conf.getDns1().isEmpty()) {
            String[] dns1 = conf.getDns1().split("\\.");
            payload[13] = (byte) Integer.parseInt(dns1[0]);
            payload[14] = (byte) Integer.parseInt(dns1[1]);
            payload[15] = (byte) Integer.parseInt(dns1[2]);
            payload[16] = (byte) Integer.parseInt(dns1[3]);
        }

        if(conf.getDns2() != null && !conf.getDns2().isEmpty()) {
            String[] dns2 = conf.getDns2().split("\\.");
            payload[17] = (byte) Integer.parseInt(dns2[0]);
            payload[18] = (byte) Integer.parseInt(dns2[1]);
            payload[19] = (byte) Integer.parseInt(dns2[2]);
            payload[20] = (byte) Integer.parseInt(dns2[3]);
        }

        // The port is written as four bytes, most significant first. For example, 8080 = 0x1F90
        // gives 00 00 1F 90.
        payload[21] = (byte) ((conf.getPort() >> 24) & 0xFF);
        payload[22] = (byte) ((conf.getPort() >> 16) & 0xFF);
        payload[23] = (byte) ((conf.getPort() >> 8) & 0xFF);
        payload[24] = (byte) (conf.getPort() & 0xFF);

        return buildSendData(0xa1, payload);
    }

    public byte[] getAntWorkTimeSendData(byte ant) {
        // The payload is the antenna number followed by a single zero byte, sent with command
        // 0x4c.
        return buildSendData(0x4c, new byte[] { ant, (byte)0 });
    }

    public byte[] setAntWorkTimeSendData(byte ant, int workTime) {
        return buildSendData(0x4a, new byte[] {  });
    }

    public byte[] getSettingsSendData(UhfNetworkConfig settings){
        // The payload length depends on the two strings, so bytes are collected in a list and
        // copied into an array at the end.
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte)0x19);

        // strings are sent length-prefixed
        String name = settings.getName();
        // The length prefix is a single byte, so strings over 255 characters wrap. Each char is
        // cut to its low byte, so characters above 0xFF do not survive intact. A null name throws
        // NullPointerException.
        bytes.add((byte)name.length());
        for(char b : name.toCharArray()) {
            bytes.add((byte) b);
        }

        String serial = settings.getSerial();
        bytes.add((byte)serial.length());
        for(char b : serial.toCharArray()) {
            bytes.add((byte) b);
        }

        // Mode and option are each truncated to one byte.
        bytes.add((byte)settings.getMode());

        bytes.add((byte)settings.getOption());

        // The 24-byte address block follows only when this flag is 1. For example, name "R1" and
        // serial "S9" give a 10-byte payload without the block and 34 bytes with it.
        bytes.add((byte)(settings.isIpConfigEnabled() ? 1 : 0));

        if(settings.isIpConfigEnabled()) {
            UhfIpConfig ipConf = settings.getIpConfig();

            String[] ip = ipConf.getIp().split("\\.");
            bytes.add((byte) Integer.parseInt(ip[0]));
            bytes.add((byte) Integer.parseInt(ip[1]));
            bytes.add((byte) Integer.parseInt(ip[2]));
            bytes.add((byte) Integer.parseInt(ip[3]));

            if(ipConf.getGateway() != null && !ipConf.getGateway().isEmpty()) {
                String[] gw = ipConf.getGateway().split("\\.");
                bytes.add((byte) Integer.parseInt(gw[0]));
                bytes.add((byte) Integer.parseInt(gw[1]));
                bytes.add((byte) Integer.parseInt(gw[2]));
                bytes.add((byte) Integer.parseInt(gw[3]));
            } else {
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
            }

            if(ipConf.getSubnetMask() != null && !ipConf.getSubnetMask().isEmpty()) {
                String[] nm = ipConf.getSubnetMask().split("\\.");
                bytes.add((byte) Integer.parseInt(nm[0]));
                bytes.add((byte) Integer.parseInt(nm[1]));
                bytes.add((byte) Integer.parseInt(nm[2]));
                bytes.add((byte) Integer.parseInt(nm[3]));
            } else {
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
            }

            if(ipConf.getDns1() != null && !ipConf.getDns1().isEmpty()) {
                String[] dns1 = ipConf.getDns1().split("\\.");
                bytes.add((byte) Integer.parseInt(dns1[0]));
                bytes.add((byte) Integer.parseInt(dns1[1]));
                bytes.add((byte) Integer.parseInt(dns1[2]));
                bytes.add((byte) Integer.parseInt(dns1[3]));
            } else {
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
            }

            if(ipConf.getDns2() != null && !ipConf.getDns2().isEmpty()) {
                String[] dns2 = ipConf.getDns2().split("\\.");
                bytes.add((byte) Integer.parseInt(dns2[0]));
                bytes.add((byte) Integer.parseInt(dns2[1]));
                bytes.add((byte) Integer.parseInt(dns2[2]));
                bytes.add((byte) Integer.parseInt(dns2[3]));
            } else {
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
                bytes.add((byte) 0);
            }

            bytes.add((byte) ((ipConf.getPort() >> 24) & 0xFF));
            bytes.add((byte) ((ipConf.getPort() >> 16) & 0xFF));
            bytes.add((byte) ((ipConf.getPort() >> 8) & 0xFF));
            bytes.add((byte) (ipConf.getPort() & 0xFF));
        }

        // Unboxes each Byte into the primitive array that buildSendData takes.
        int packetSize = bytes.size();
        byte[] rslt = new byte[packetSize];
        for(int i = 0; i < packetSize; i++) {
            rslt[i] = bytes.get(i);
        }

        return buildSendData(0xA1, rslt);
    }

    public byte[] getSwitchSendData(boolean on) {
        return buildSendData(0xa1, new byte[]{});
    }

    @Override
    public byte[] getBeepSendData(boolean front) {
        return buildSendData(0xA1,new byte[] { });
    }

    public String parseGetVersion(byte[] res) {
        // The reply must begin with 0x25 then 0x01. The remaining bytes are decoded with the
        // platform default charset, and any other reply gives null.
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length >= 2 && res[0] == 0x25 && res[1] == 0x01) {
            byte[] ver = Arrays.copyOfRange(res, 0x2, res.length);
            return new String(ver);
        }
        return null;
    }

    public String parseGetModel(byte[] res) {
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length >= 2 && res[0] == 0x26 && res[1] == 0x01) {
            byte[] model = Arrays.copyOfRange(res, 0x2, res.length);
            return new String(model);
        }
        return null;
    }

    public boolean isAckCode21(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // True only when the unwrapped reply starts with 0x15, 0x01. A null from parseReceiveData
        // gives false.
        return res != null && res.length >= 2 && res[0] == 0x15 && res[1] == 0x01;
    }

    public boolean isAckCode23(byte[] res) {
        // parseSubReceiveData is also given the expected sub-code 0x17. The result must still
        // start with 0x17, 0x01 and hold at least four bytes.
        res = parseSubReceiveData(0xA2, 0x17, res);
        return res != null && res.length >= 4 && res[0] == 0x17 && res[1] == 0x01;
    }

    public boolean isAckCode24(byte[] res) {
        res = parseSubReceiveData(0xA2, 0x18, res);
        // The reply must be exactly two bytes, not at least two as elsewhere, so a reply with
        // trailing data is rejected.
        return res != null && res.length == 2 && res[0] == 0x18 && res[1] == 0x01;
    }

    public boolean isAckCode35(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Same test as isAckCode21, but for sub-code 0x23.
        return res != null && res.length >= 2 && res[0] == 0x23 && res[1] == 0x01;
    }

    public boolean isAckCode39(byte[] res) {
        res = parseReceiveData(0xA2, res);
        return res != null && res.length >= 2 && res[0] == 0x27 && res[1] == 0x01;
    }

    public byte[] parseGetAntData(byte[] res) {
        // Any unwrapped reply to command 0x2b with more than one byte is returned whole, with no
        // leading byte checked.
        res = parseReceiveData(0x2b, res);
        if(res != null && res.length > 1) {
            return res;
        }
        return null;
    }

    @Override
    public boolean parseBeepData(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Only the first unwrapped byte is compared with 0x01. No sub-code byte is expected before
        // it.
        return res != null && res.length > 0 && res[0] == 0x01;
    }

    public boolean parseSetAntData(byte[] res) {
        // Expects reply command 0x29 and treats a first byte of 0x01 as success.
        res = parseReceiveData(0x29, res);
        return res != null && res.length > 0 && res[0] == 0x01;
    }

    public UhfNetworkConfig parseSettingsData(byte[] res) {
        return null;
    }

    public byte[] parseGetPayload34(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Returns the bytes after the 0x22, 0x01 header. Returns an empty array when the reply is
        // exactly those two bytes, and null when the header does not match.
        if(res != null && res.length >= 2 && res[0] == 0x22 && res[1] == 0x01) {
            return Arrays.copyOfRange(res, 0x2, res.length);
        }
        return null;
    }

    public int parseGetValue20(byte[] res) {
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length >= 3 && res[0] == 0x14) {
            // Bytes 1 and 2 form a big-endian value. Masking with 0xFF stops sign extension, so
            // 0x01 0xF4 gives 500. No 0x01 status byte is checked here. -1 marks failure and
            // cannot clash with the 0..65535 result range.
            return ((res[1] & 0xFF) << 8) | (res[2] & 0xFF);
        }
        return -1;
    }

    public int parseGetValue40(byte[] res) {
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length >= 3 && res[0] == 0x28 && res[1] == 0x01) {
            // Returns one unsigned byte. The failure value is also 0xFF, so a reading of 255 looks
            // the same as a failure.
            return res[2] & 0xFF;
        }
        return 0xFF;
    }

    public String parseGetName(byte[] res) {
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length >= 2 && res[0] == 0x24 && res[1] == 0x01) {
            byte[] name = Arrays.copyOfRange(res, 0x2, res.length);
            // The bytes after 0x24, 0x01 are decoded with the platform default charset.
            return new String(name);
        }
        return null;
    }

    public boolean isAckCode41(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Same two-byte test as the other isAckCode methods, for sub-code 0x29.
        return res != null && res.length >= 2 && res[0] == 0x29 && res[1] == 0x01;
    }

    public String parseGetCode22Text(byte[] res) {
        res = parseSubReceiveData(0xA2, 0x16, res);
        if(res != null && res.length >= 6 && res[0] == 0x16) {
            // Decodes exactly the five bytes after the 0x16 sub-code and ignores anything past
            // byte 5.
            return new String(res, 0x1, 5);
        }
        return null;
    }

    public boolean parseSetAntWorkTimeReceiveData(byte[] res) {
        // Expects reply command 0x4b, with 0x01 in the first byte meaning success.
        res = parseReceiveData(0x4b, res);
        return res != null && res.length > 0 && res[0] == 0x01;
    }

    public int parseGetAntWorkTimeReceiveData(byte[] res) {
        res = parseReceiveData(0x4d, res);
        if(res != null && res.length >= 4 && res[0] == 0x01) {
            // Byte 0 must be the status 0x01. Byte 1 is skipped, and bytes 2-3 form the big-endian
            // time, so 00 0A gives 10.
            return ((res[2] & 0xFF) << 8) | (res[3] & 0xFF);
        } else {
            return -1;
        }
    }

    public int parseGetReaderBeepStatusData(byte[] res) {
        res = parseReceiveData(0xA2, res);
        if(res != null && res.length > 1 && res[0] == 0x08) {
            // Returns byte 1 as 0..255. Returns -1 when the reply is shorter than two bytes or
            // does not start with 0x08.
            return res[1] & 0xFF;
        } else {
            return -1;
        }
    }

    public boolean isAckCode25(byte[] res) {
        res = parseSubReceiveData(0xA2, 0x19, res);
        // Like isAckCode24, this needs exactly two bytes, here 0x19 then 0x01.
        return res != null && res.length == 2 && res[0] == 0x19 && res[1] == 0x01;
    }

    public byte[] getReaderBeepStatusSendData() {
        return buildSendData(0xA1, new byte[]{});
    }
    public boolean isAckCode13(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Passes when the reply starts with 0x0D, 0x01.
        return res != null && res.length >= 2 && res[0] == 0x0D && res[1] == 0x01;
    }

    public boolean isAckCode50(byte[] res) {
        res = parseReceiveData(0xA2, res);
        return res != null && res.length >= 2 && res[0] == 0x32 && res[1] == 0x01;
    }

    public boolean isAckCode13Retry(byte[] res) {
        res = parseReceiveData(0xA2, res);
        // Applies the same test as isAckCode13.
        return res != null && res.length >= 2 && res[0] == 0x0D && res[1] == 0x01;
    }

    public boolean isAckCode56(byte[] res) {
        res = parseReceiveData(0xA2, res);
        return res != null && res.length >= 2 && res[0] == 0x38 && res[1] == 0x01;
    }

    public boolean isAckCode55(byte[] res) {
        res = parseReceiveData(0xA2, res);
        return res != null && res.length >= 2 && res[0] == 0x37 && res[1] == 0x01;
    }

    public boolean isAckCode32(byte[] res) {
        res = parseSubReceiveData(0xA2, 0x20, res);
        // Needs an exact two-byte reply of 0x20, 0x01 after parseSubReceiveData has matched
        // sub-code 0x20.
        return res != null && res.length == 2 && res[0] == 0x20 && res[1] == 0x01;
    }

    public boolean isAckCode33(byte[] res) {
        res = parseReceiveData(0xA2, res);
        return res != null && res.length >= 2 && res[0] == 0x21 && res[1] == 0x01;
    }

    public UhfIpConfig parseGetUhfIpConfig(final byte[] buffer) {
        return null;
    }

    public UhfIpConfig parseIpConfigData(final byte[] buffer){
        return null;
    }
}
