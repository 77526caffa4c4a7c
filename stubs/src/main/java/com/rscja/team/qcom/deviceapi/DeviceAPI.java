/*
 * Stand-in for the UHF module and its native driver behind the readers' device accessor
 * (UhfReaderBase.getDeviceAPI()): the module is hardware on the device, reached through native code.
 * This one keeps the module's state (open, the running inventory, the words read with each EPC) and
 * the tags in its field, which a test or run places with placeTags. It answers each call from those
 * tags: commands return 0 on success, record reads the record's length, char[] calls [0] = 0 then
 * data, and all of them -1 / null on failure.
 * Single-tag calls act on the first tag in the field; masked calls on the first tag whose bank bits
 * from startBit match the mask's first countBit bits (countBit 0: no mask).
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class DeviceAPI {
    private static final int NONE = 0, TAGS = 1, TEMP = 2, TEMP2 = 3;
    private static final DeviceAPI INSTANCE = new DeviceAPI();

    /** A tag in the field: its banks as hex text and what the module senses of it. */
    public static class Tag {
        public String epc, tid = "", user = "";
        /** Kill password, then access password. */
        public String reserved = "0000000000000000";
        /** Signal strength in dBm, and the antenna that sees the tag. */
        public float rssi = -60;
        public int ant = 1;
        /** A temperature-sensor tag's registers (hex) and temperature in degrees C. */
        public String calibration, sensorCode, onChipRssi, tempCode;
        public float temperature;
        /** A temperature-logger tag's condition bits (0x100 battery voltage high, 0x200 light high,
         * 0x800 process interrupted), and whether it logs. */
        public int state;
        public boolean logging;
        /** Screen number to the bytes written to that screen. */
        public final Map<Integer, byte[]> screens = new HashMap<>();

        public Tag(String epc) {
            this.epc = epc;
        }

        boolean isSensor() {
            return calibration != null && sensorCode != null && onChipRssi != null && tempCode != null;
        }
    }

    private final List<Tag> field = new ArrayList<>();
    private final Deque<Tag> round = new ArrayDeque<>();
    private boolean open;
    private int inventory = NONE;
    // bank, word pointer and word count of the two areas read with each EPC; count -1: to the bank's end
    private int[] areas = new int[6];
    private int inventoryPwd;

    public static DeviceAPI getInstance() {
        return INSTANCE;
    }

    /** Places these tags in the module's field, in place of those there. */
    public synchronized void placeTags(Tag... tags) {
        field.clear();
        field.addAll(Arrays.asList(tags));
        round.clear();
    }

    public synchronized int UHFOpen() {
        open = true;
        return 0;
    }

    public synchronized int UHFClose() {
        if (!open) return -1;
        open = false;
        inventory = NONE;
        return 0;
    }

    public synchronized int UHFSetInventoryMode(int mode, int accessPwd, int bank1, int ptr1, int cnt1,
                                                int bank2, int ptr2, int cnt2) {
        return setAreas(accessPwd, bank1, ptr1, cnt1, bank2, ptr2, cnt2);
    }

    /** Reads count words of bank from ptr with each EPC; count 0 reads to the bank's end. */
    public synchronized int UHFSetEPCUserMode(char bank, int ptr, int count, int unused) {
        return setAreas(0, bank, ptr, count == 0 ? -1 : count, 0, 0, 0);
    }

    private int setAreas(int accessPwd, int... areas) {
        if (!open || inventory != NONE || areas[0] > 3 || areas[3] > 3 || areas[1] < 0 || areas[4] < 0) return -1;
        this.areas = areas;
        inventoryPwd = accessPwd;
        return 0;
    }

    public synchronized int UHFInventory() {
        return start(TAGS);
    }

    public synchronized int UHFInventoryTempTag(char temp, char[] interval) {
        return start(TEMP);
    }

    public synchronized int UHFInventoryTempTag2(char temp, char[] interval) {
        return start(TEMP2);
    }

    private int start(int kind) {
        if (!open || inventory != NONE) return -1;
        inventory = kind;
        round.clear();
        round.addAll(field);
        return 0;
    }

    public synchronized int UHFStopInventory() {
        if (inventory == NONE) return -1;
        inventory = NONE;
        return 0;
    }

    // The running inventory's next tag: each tag once a round, and none between rounds.
    private Tag next(int kind) {
        if (inventory != kind) return null;
        for (Tag tag; (tag = round.poll()) != null; ) {
            if (kind == TAGS || tag.isSensor()) return tag;
        }
        round.addAll(field);
        return null;
    }

    public synchronized char[] UHFInventorySingleEPCTIDUSER() {
        if (!open || inventory != NONE || field.isEmpty()) return null;
        byte[] record = record(field.get(0));
        char[] out = new char[record.length];
        for (int i = 0; i < record.length; i++) out[i] = (char) (record[i] & 0xFF);
        return out;
    }

    public synchronized int UHFGetReceived_EX2(byte[] out) {
        Tag tag = next(TAGS);
        if (tag == null) return -1;
        byte[] record = record(tag);
        System.arraycopy(record, 0, out, 0, record.length);
        return record.length;
    }

    // status, unused, PC+EPC length, PC+EPC, length of the words read, those words, RSSI (BE), antenna (LE)
    private byte[] record(Tag tag) {
        byte[] pcEpc = Arrays.copyOfRange(bank(tag, 1), 2, bank(tag, 1).length);
        byte[] first = words(tag, areas[0], areas[1], areas[2]), second = words(tag, areas[3], areas[4], areas[5]);
        byte[] read = first == null || second == null ? new byte[0] : concat(first, second);
        int rssi = 65535 - Math.round(-tag.rssi * 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(pcEpc.length);
        out.write(pcEpc, 0, pcEpc.length);
        out.write(read.length);
        out.write(read, 0, read.length);
        out.write(rssi >> 8);
        out.write(rssi);
        out.write(tag.ant);
        out.write(tag.ant >> 8);
        return out.toByteArray();
    }

    // count words of a bank from ptr (count -1: to the end); null when out of the bank or locked
    private byte[] words(Tag tag, int bank, int ptr, int count) {
        byte[] mem = bank(tag, bank);
        int to = count < 0 ? mem.length : 2 * (ptr + count);
        if (to > mem.length || 2 * ptr > to || bank == 0 && count != 0 && !unlocked(tag, inventoryPwd)) return null;
        return Arrays.copyOfRange(mem, 2 * ptr, to);
    }

    // 0 reserved, 1 CRC + PC + EPC, 2 TID, 3 user
    private static byte[] bank(Tag tag, int bank) {
        if (bank != 1) return bytes(bank == 0 ? tag.reserved : bank == 2 ? tag.tid : bank == 3 ? tag.user : "");
        byte[] epc = bytes(tag.epc);
        byte[] mem = new byte[epc.length + 4];
        mem[2] = (byte) (epc.length / 2 << 3);
        System.arraycopy(epc, 0, mem, 4, epc.length);
        int crc = 0xFFFF;
        for (int i = 2; i < mem.length; i++) {
            crc ^= (mem[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) crc = ((crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        mem[0] = (byte) (~crc >> 8);
        mem[1] = (byte) ~crc;
        return mem;
    }

    private static byte[] bytes(String hex) {
        byte[] b = StringUtility.hexStringToBytes(hex);
        return b == null ? new byte[0] : b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    // The tag has no access password, or this one (big-endian).
    private static boolean unlocked(Tag tag, int pwd) {
        byte[] r = bank(tag, 0);
        int access = r.length < 8 ? 0 : (r[4] & 0xFF) << 24 | (r[5] & 0xFF) << 16 | (r[6] & 0xFF) << 8 | r[7] & 0xFF;
        return access == 0 || access == pwd;
    }

    private static int pwd(char[] pwd) {
        int v = 0;
        for (int i = 0; i < pwd.length && i < 4; i++) v = v << 8 | pwd[i] & 0xFF;
        return v;
    }

    // Temperature-sensor tags: the first tag in the field, when it is one and the password opens it.

    private Tag sensor(char[] pwd) {
        Tag tag = open && inventory == NONE && !field.isEmpty() ? field.get(0) : null;
        return tag != null && tag.isSensor() && unlocked(tag, pwd(pwd)) ? tag : null;
    }

    private char[] readSensor(char[] pwd, Function<Tag, String> register) {
        Tag tag = sensor(pwd);
        if (tag == null) return null;
        byte[] data = bytes(register.apply(tag));
        char[] out = new char[data.length + 2];
        for (int i = 0; i < data.length; i++) out[i + 2] = (char) (data[i] & 0xFF);
        return out;
    }

    public synchronized char[] UHFGetCalibrationData(char[] pwd, char bank, char[] offset) {
        return readSensor(pwd, t -> t.calibration);
    }

    public synchronized char[] UHFGetOnChipRSSI(char[] pwd, char bank, char[] offset) {
        return readSensor(pwd, t -> t.onChipRssi);
    }

    public synchronized char[] UHFGetOnChipRSSIAndTempCode(char[] pwd, char bank, char[] offset) {
        return readSensor(pwd, t -> t.onChipRssi + t.tempCode);
    }

    public synchronized char[] UHFGetSensorCode(char[] pwd, char bank, char[] offset) {
        return readSensor(pwd, t -> t.sensorCode);
    }

    public synchronized char[] UHFGetTempertureCode(char[] pwd, char bank, char[] offset) {
        return readSensor(pwd, t -> t.tempCode);
    }

    public synchronized int UHFWriteCalibrationData(char[] pwd, char bank, char[] offset, char[] data) {
        Tag tag = sensor(pwd);
        if (tag == null || data == null || data.length != 8) return -1;
        tag.calibration = StringUtility.chars2HexString(data, data.length);
        return 0;
    }

    public synchronized int UHFGetTempTagReceived(char[] out) {
        return tempRecord(next(TEMP), true, out);
    }

    public synchronized int UHFGetTempTagReceived2(char[] out) {
        return tempRecord(next(TEMP2), false, out);
    }

    // PC+EPC length, PC+EPC, 0 (no extra block), 1 byte, [calibration 8, sensor code 2], on-chip RSSI 2,
    // temperature code 2, temperature (signed tenths of a degree, BE) 2, RSSI (-dBm) 1
    private int tempRecord(Tag tag, boolean withCalibration, char[] out) {
        if (tag == null) return 0;
        byte[] pcEpc = Arrays.copyOfRange(bank(tag, 1), 2, bank(tag, 1).length);
        byte[] codes = bytes((withCalibration ? tag.calibration + tag.sensorCode : "") + tag.onChipRssi + tag.tempCode);
        int temperature = Math.round(tag.temperature * 10);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(pcEpc.length);
        o.write(pcEpc, 0, pcEpc.length);
        o.write(0);
        o.write(0);
        o.write(codes, 0, codes.length);
        o.write(temperature >> 8);
        o.write(temperature);
        o.write(Math.round(-tag.rssi));
        byte[] record = o.toByteArray();
        for (int i = 0; i < record.length; i++) out[i] = (char) (record[i] & 0xFF);
        return record.length;
    }

    // Temperature-logger tags and screens: the first tag that matches the mask.

    private Tag select(int bank, int startBit, int countBit, byte[] mask) {
        List<Tag> tags = selectAll(bank, startBit, countBit, mask);
        return tags.isEmpty() ? null : tags.get(0);
    }

    private List<Tag> selectAll(int bank, int startBit, int countBit, byte[] mask) {
        List<Tag> tags = new ArrayList<>();
        for (Tag tag : field) {
            if (open && inventory == NONE && matches(tag, bank, startBit, countBit, mask)) tags.add(tag);
        }
        return tags;
    }

    private static boolean matches(Tag tag, int bank, int startBit, int countBit, byte[] mask) {
        if (countBit <= 0) return true;
        byte[] mem = bank(tag, bank);
        if (mask == null || startBit < 0 || startBit + countBit > mem.length * 8 || countBit > mask.length * 8) return false;
        for (int i = 0; i < countBit; i++) {
            int j = startBit + i;
            if ((mem[j >> 3] >> (7 - (j & 7)) & 1) != (mask[i >> 3] >> (7 - (i & 7)) & 1)) return false;
        }
        return true;
    }

    public synchronized int UHFCheckOpMode(int bank, int startBit, int countBit, byte[] mask) {
        Tag tag = select(bank, startBit, countBit, mask);
        return tag == null ? -1 : tag.state | (tag.logging ? 0x1000 : 0);
    }

    /** Resets the logger: logging stops and the interrupted bit clears. */
    public synchronized int UHFInitRegFile(char bank, int startBit, int countBit, byte[] mask) {
        Tag tag = select(bank, startBit, countBit, mask);
        if (tag == null) return -1;
        tag.logging = false;
        tag.state &= ~0x800;
        return 0;
    }

    /** The temperature of each matching tag, in field order, as far as out holds them. */
    public synchronized int UHFReadTagTemp(char bank, int startBit, int countBit, byte[] mask, float[] out) {
        List<Tag> tags = selectAll(bank, startBit, countBit, mask);
        for (int i = 0; i < tags.size() && i < out.length; i++) out[i] = tags.get(i).temperature;
        return tags.isEmpty() ? -1 : 0;
    }

    public synchronized int UHFStartLogging(int bank, int startBit, int countBit, byte[] mask, float lowerLimit,
                                            float upperLimit, int duration, int logMemsPerStart) {
        Tag tag = select(bank, startBit, countBit, mask);
        if (tag == null || lowerLimit >= upperLimit || duration <= 0 || logMemsPerStart <= 0) return -1;
        tag.logging = true;
        return 0;
    }

    /** Stops logging when the access password (packed little-endian) opens the tag. */
    public synchronized int UHFStopLogging(int bank, int startBit, int countBit, byte[] mask, int accessPwd) {
        Tag tag = select(bank, startBit, countBit, mask);
        if (tag == null || !tag.logging || !unlocked(tag, Integer.reverseBytes(accessPwd))) return -1;
        tag.logging = false;
        return 0;
    }

    /** Writes data to the screen's words from startWord, on the tag with this EPC that matches the mask. */
    public synchronized int UHFWriteScreenBlock(byte[] epc, byte bank, int startBit, int countBit, byte[] mask, byte mode,
                                                int screen, int startWord, byte[] data) {
        for (Tag tag : selectAll(bank, startBit, countBit, mask)) {
            if (Arrays.equals(bytes(tag.epc), epc)) {
                byte[] old = tag.screens.getOrDefault(screen, new byte[0]);
                byte[] now = Arrays.copyOf(old, Math.max(old.length, 2 * startWord + data.length));
                System.arraycopy(data, 0, now, 2 * startWord, data.length);
                tag.screens.put(screen, now);
                return 0;
            }
        }
        return -1;
    }
}
