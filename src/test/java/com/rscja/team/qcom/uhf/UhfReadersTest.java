/*
 * Runs the UHF reader classes against the module from DeviceAPI.getInstance(). These are
 * UhfCalibrationReader, UhfTemperatureTagsApi, UhfEpcFilterReader, UhfTamperAlarmReader and
 * UhfFoxconnUart. Every test that reads tags first calls placeTags to set the tags that module
 * answers with, so it never relies on what an earlier test placed. The reader classes are
 * singletons taken from getInstance(). Each inventory started here is ended by stopInventory
 * before the next mode is chosen. Several fields are compared at once through Arrays.asList, so a
 * failing assertion shows all of them together.
 */
package com.rscja.team.qcom.uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.UHFTemperatureTagsAPI.TagState;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;
import com.rscja.custom.temperature.TempTagInfo;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.DeviceAPI;
import com.rscja.team.qcom.deviceapi.DeviceAPI.Tag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UhfReadersTest {
    /**
     * Shared module object: the readers below are never handed it, yet they see exactly the tags
     * placed on it.
     */
    private static final DeviceAPI MODULE = DeviceAPI.getInstance();

    /**
     * Tag with only an EPC and user memory given as hex, which is all the temperature callback
     * test needs.
     */
    private static Tag tag(String epc, String user) {
        Tag tag = new Tag(epc);
        tag.user = user;
        return tag;
    }

    /**
     * Fixed sensor values that the assertions repeat; temperature -18.5 and rssi -55 let the tests
     * check how a reading is cut to text and how the RSSI sign is treated.
     */
    private static Tag sensorTag(String epc) {
        Tag tag = new Tag(epc);
        tag.calibration = "0102030405060708";
        tag.sensorCode = "1A2B";
        tag.onChipRssi = "0C0D";
        tag.tempCode = "3C4D";
        tag.temperature = -18.5f;
        tag.rssi = -55;
        return tag;
    }

    @Test
    public void calibrationReaderReadsSensorValuesAndWritesCalibration() {
        MODULE.placeTags(sensorTag("E2000001"));
        UhfCalibrationReader reader = UhfCalibrationReader.getInstance();
        assertEquals("0102030405060708", reader.readCalibrationData("00000000", 3, 0));
        assertEquals("0C0D", reader.readOnChipRSSI("00000000", 0, 0));
        assertEquals("0C0D3C4D", reader.readOnChipRSSIAndTempCode("00000000", 0, 0));
        assertEquals("1A2B", reader.readSensorCode("00000000", 0, 0));
        assertEquals("3C4D", reader.readTempertureCode("00000000", 0, 0));
        // The new calibration is read back on the next line, so a write changes the placed tag and
        // does not just return true.
        assertTrue(reader.writeCalibrationData("00000000", 3, 0, "1112131415161718"));
        assertEquals("1112131415161718", reader.readCalibrationData("00000000", 3, 0));
        // An empty or non-hex first argument ("0G" has a G) makes the read return null rather than
        // throw.
        assertNull(reader.readSensorCode("", 0, 0));
        assertNull(reader.readSensorCode("0G", 0, 0));
    }

    @Test
    public void temperatureInventoryGivesRecordsOfSensorTagsOnly() {
        // E2000009 has no sensor fields, so the inventory yields a record for E2000001 alone.
        MODULE.placeTags(new Tag("E2000009"), sensorTag("E2000001"));
        UhfCalibrationReader reader = UhfCalibrationReader.getInstance();
        assertTrue(reader.inventoryTempTag(1, 5));
        TempTagInfo info = reader.uhfGetTempTagReceived();
        // With one sensor tag placed, a second get straight after the first returns null.
        assertNull(reader.uhfGetTempTagReceived());
        reader.stopInventory();
        // -18.5 comes back as "-18" and rssi -55 as 55: the temperature is given as integer text
        // and the RSSI without its sign.
        assertEquals(Arrays.asList("E2000001", "0102030405060708", "1A2B", "0C0D", "3C4D", "-18", 55),
                Arrays.asList(info.getEpc(), info.getCalibrationData(), info.getSensorCode(), info.getOnChipRssi(),
                        info.getTemperatureCode(), info.getTemperature(), info.getRssi()));

        assertTrue(reader.inventoryTempTag_OnChipRSSI_TempeCode(1, 5));
        info = reader.uhfGetTempTagReceived_OnChipRSSI_TempeCode();
        reader.stopInventory();
        // This mode's record has no calibration data, so that field stays null.
        assertEquals(Arrays.asList("E2000001", null, "0C0D", "3C4D", "-18", 55),
                Arrays.asList(info.getEpc(), info.getCalibrationData(), info.getOnChipRssi(),
                        info.getTemperatureCode(), info.getTemperature(), info.getRssi()));

        // 25.5 gives "25" in both modes, as -18.5 gave "-18": the fraction is dropped toward zero,
        // not rounded (26) or floored (-19).
        Tag warm = sensorTag("E2000001");
        warm.temperature = 25.5f;
        MODULE.placeTags(warm);
        assertTrue(reader.inventoryTempTag(1, 5));
        info = reader.uhfGetTempTagReceived();
        reader.stopInventory();
        assertTrue(reader.inventoryTempTag_OnChipRSSI_TempeCode(1, 5));
        TempTagInfo info2 = reader.uhfGetTempTagReceived_OnChipRSSI_TempeCode();
        reader.stopInventory();
        assertEquals(Arrays.asList("25", "25"), Arrays.asList(info.getTemperature(), info2.getTemperature()));
    }

    @Test
    public void temperatureTagsApiLogsAndReportsTagState() {
        Tag logger = new Tag("E2000002");
        // Reserved memory in the EPC Gen2 layout: kill password in words 0–1 and access password
        // 11223344 in words 2–3, which stopLogging must match.
        logger.reserved = "0000000011223344";
        // The test expects state 0x100 to read as BATTERY_VOLTAGE_HIGH alone.
        logger.state = 0x100;
        logger.temperature = 4.5f;
        MODULE.placeTags(logger);
        UhfTemperatureTagsApi api = UhfTemperatureTagsApi.getInstance();
        assertEquals(Arrays.asList(TagState.BATTERY_VOLTAGE_HIGH), api.checkTagState());
        // After initRegFile and startLogging the tag is measuring, and checkTagState lists that
        // after the battery flag.
        assertTrue(api.initRegFile(1, 0, 0, null));
        assertTrue(api.startLogging(-10, 30, 60, 1));
        assertEquals(Arrays.asList(TagState.BATTERY_VOLTAGE_HIGH, TagState.MEASURING_TEMPERATURE), api.checkTagState());
        float[] temps = new float[10];
        // readTagTemp fills the caller's array; slot 0 gets the placed 4.5.
        assertTrue(api.readTagTemp(1, 0, 0, "", temps));
        assertEquals(4.5f, temps[0], 0);
        // the access password goes to the module packed low byte first
        assertFalse(api.stopLogging("44332211"));
        // A four-digit password is refused as well; only the full eight digits in the right order
        // stop logging and clear MEASURING_TEMPERATURE.
        assertFalse(api.stopLogging("1122"));
        assertTrue(api.stopLogging("11223344"));
        assertEquals(Arrays.asList(TagState.BATTERY_VOLTAGE_HIGH), api.checkTagState());
    }

    @Test
    public void temperatureTagsApiMasksNeedABytePerEightBits() {
        Tag other = new Tag("E2000003");
        // Two state bits set at once map to two TagState entries, with LIGHT_INTENSITY_HIGH listed
        // first.
        other.state = 0x800 | 0x200;
        MODULE.placeTags(new Tag("E2000002"), other);
        UhfTemperatureTagsApi api = UhfTemperatureTagsApi.getInstance();
        // With two tags in the field and no mask, checkTagState returns null.
        assertNull(api.checkTagState());
        // The third argument is the mask length in bits, and the mask must supply ceil(bits/8)
        // bytes. 32 bits take the four bytes of E2000003. 17 bits need three bytes, so two-byte
        // E200 fails. 9 bits need two, so one-byte E2 fails. An empty mask fails for 32 bits.
        assertEquals(Arrays.asList(TagState.LIGHT_INTENSITY_HIGH, TagState.TEMPERATURE_PROCESS_INTERRUPTED),
                api.checkTagState(1, 32, 32, "E2000003"));
        assertNull(api.checkTagState(1, 32, 17, "E200"));
        assertFalse(api.initRegFile(1, 32, 9, "E2"));
        assertFalse(api.startLogging(1, 32, 32, "", -10, 30, 60, 1));
    }

    @Test
    public void temperatureInventoryCallbackTurnsUserBytesIntoTemperatures() throws Exception {
        // User words hold the reading: the test expects 65001081 to give 25.25 with count 272, all
        // zeros to give 0, FF030000 to give -0.75, and an empty user area an invalid reading.
        MODULE.placeTags(tag("E2000004", "65001081"), tag("E2000005", "00000000"), tag("E2000006", "FF030000"),
                tag("E2000007", ""));
        UhfTemperatureTagsApi api = UhfTemperatureTagsApi.getInstance();
        LinkedBlockingQueue<TempertureInfo> received = new LinkedBlockingQueue<>();
        // The callback only queues each record, so the test thread can wait on the queue with a
        // timeout.
        UHFTemperatureTagsAPI.IUHFInventoryTempCallback callback = received::offer;
        // Mode and callback are set before startInventoryTag, so the first records already reach
        // the queue.
        assertTrue(api.setEPCAndTemperatureMode());
        api.setInventoryCallback(callback);
        Map<String, TempertureInfo> byEpc = new HashMap<>();
        assertTrue(api.startInventoryTag());
        try {
            // Polls until four distinct EPCs are seen or five seconds pass with nothing; a
            // repeated EPC just overwrites its map entry.
            for (TempertureInfo info; byEpc.size() < 4 && (info = received.poll(5, TimeUnit.SECONDS)) != null; ) {
                byEpc.put(info.getUhftagInfo().getEPC(), info);
            }
        } finally {
            // In finally, so a failed or interrupted poll still stops the inventory before later
            // tests.
            api.stopInventory();
        }
        TempertureInfo info = byEpc.get("E2000004");
        assertTrue(info.isTempValid());
        assertEquals(25.25f, info.getTemperature(), 0);
        assertEquals(272, info.getTempCount());
        // Once converted to a temperature, the user data is not kept in the tag info.
        assertNull(info.getUhftagInfo().getUser());
        assertEquals(0f, byEpc.get("E2000005").getTemperature(), 0);
        assertEquals(-0.75f, byEpc.get("E2000006").getTemperature(), 0);
        assertFalse(byEpc.get("E2000007").isTempValid());
    }

    @Test
    public void epcFilterReaderMovesReadWordsToEpcAreaAndReserved() throws Exception {
        Tag tag = new Tag("E2001122334455667788AABB");
        // Access password 12345678 sits in reserved words 2–3 and equals the first argument of
        // setEPCAndTidReservedModeEx below.
        tag.reserved = "0000000012345678";
        tag.tid = "E28011052000AAAAAAAAAAAA";
        MODULE.placeTags(tag);
        UhfEpcFilterReader reader = UhfEpcFilterReader.getInstance();
        assertTrue(reader.setEPCAndTidReservedModeEx("12345678", 2, 2, 2, 2));
        UHFTAGInfo single = reader.inventorySingleTag();
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo buffered = reader.readTagFromBuffer();
        reader.stopInventory();
        // The single read and the buffered read must both give the EPC, its first two words
        // E2001122 as extra "epcArea", reserved 12345678 and no user data.
        for (UHFTAGInfo info : Arrays.asList(single, buffered)) {
            assertEquals(Arrays.asList("E2001122334455667788AABB", "E2001122", "12345678", null),
                    Arrays.asList(info.getEPC(), info.getExtraData("epcArea"), info.getReserved(), info.getUser()));
        }
        // In EPC+TID mode the TID is returned through the user field.
        assertTrue(reader.setEPCAndTIDMode());
        assertEquals(tag.tid, reader.inventorySingleTag().getUser());

        // The overload without a password throws IllegalArgumentException when a 0 is among its
        // counts, and a non-hex password throws the same.
        assertThrows(IllegalArgumentException.class, () -> reader.setEPCAndTidReservedModeEx(2, 0, 2, 2));
        assertThrows(IllegalArgumentException.class, () -> reader.setEPCAndTidReservedModeEx("1234567G", 2, 2, 2, 2));
    }

    @Test
    public void tamperAlarmReaderReadsEpcWithTamperWord() throws Exception {
        Tag tag = new Tag("E2003333");
        // 64 zero bytes and then the tamper word 8001 at word 32; the reader returns just that
        // word as user data.
        tag.user = "00".repeat(64) + "8001";
        tag.rssi = -55.5f;
        tag.ant = 2;
        MODULE.placeTags(tag);
        UhfTamperAlarmReader reader = UhfTamperAlarmReader.getInstance();
        assertTrue(reader.setEPCAndTamperAlarmMode());
        UHFTAGInfo single = reader.inventorySingleTag();
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo buffered = reader.readTagFromBuffer();
        reader.stopInventory();
        // PC 1000 follows from the two-word EPC under the EPC Gen2 PC layout (EPC length in words
        // in the top five bits). RSSI -55.5 is formatted with two decimals and the antenna as
        // text.
        for (UHFTAGInfo info : Arrays.asList(single, buffered)) {
            assertEquals(Arrays.asList("E2003333", "1000", "8001", "-55.50", "2"),
                    Arrays.asList(info.getEPC(), info.getPc(), info.getUser(), info.getRssi(), info.getAnt()));
        }
        // Back in plain EPC mode the tamper word is not read, so the user field is null.
        assertTrue(reader.setEPCMode());
        assertNull(reader.inventorySingleTag().getUser());
    }

    @Test
    public void parseEPCAndTamperAlarmReadsRecordWithoutUserData() throws Exception {
        UhfTamperAlarmReader reader = UhfTamperAlarmReader.getInstance();
        // PC 0x0800 declares a one-word EPC, so only AB CD becomes the EPC. The expected antenna
        // 257 equals the last two bytes 1, 1 taken as one word (1*256+1). User data is empty, not
        // null.
        UHFTAGInfo info = reader.ParseEPCAndTamperAlarm(new char[]{0, 0, 4, 0x08, 0, 0xAB, 0xCD, 0, 0xFF, 0xFF, 1, 1});
        assertEquals(Arrays.asList("ABCD", "0800", "", "N/A", "257"),
                Arrays.asList(info.getEPC(), info.getPc(), info.getUser(), info.getRssi(), info.getAnt()));
        // Three chars short, the record is refused with null.
        assertNull(reader.ParseEPCAndTamperAlarm(new char[]{0, 0, 4, 0x08, 0, 0xAB, 0xCD, 0, 0xFF}));
    }

    @Test
    public void screenBlockWriteReachesTheTagsScreen() {
        Tag tag = new Tag("E2004444");
        MODULE.placeTags(tag);
        UhfFoxconnUart uart = UhfFoxconnUart.getInstance();
        // Offset 2 puts A1 B2 at bytes 4 and 5 of screen 1, so the offset counts two-byte words.
        assertTrue(uart.writeScreenBlockData("E2004444", 1, 2, "A1B2"));
        assertArrayEquals(new byte[]{0, 0, 0, 0, (byte) 0xA1, (byte) 0xB2}, tag.screens.get(1));
        // The masked overload picks the tag through the 16-bit mask E200 and writes C3 at offset
        // 0.
        assertTrue(uart.writeScreenBlockData("E2004444", 1, 32, 16, "E200", 1, 0, "C3"));
        // The next five writes fail, in turn for an EPC no tag has, an empty EPC, a non-hex EPC,
        // empty data and non-hex data.
        assertFalse(uart.writeScreenBlockData("E2009999", 1, 0, "A1B2"));
        assertFalse(uart.writeScreenBlockData("", 1, 0, "A1B2"));
        assertFalse(uart.writeScreenBlockData("E200444G", 1, 0, "A1B2"));
        assertFalse(uart.writeScreenBlockData("E2004444", 1, 0, ""));
        assertFalse(uart.writeScreenBlockData("E2004444", 1, 0, "A1BZ"));
        // A one-byte mask is too short for 16 bits, so this write fails.
        assertFalse(uart.writeScreenBlockData("E2004444", 1, 32, 16, "E2", 1, 0, "C3"));
        // Only the two successful writes show: C3 at byte 0 and A1 B2 at bytes 4–5.
        assertArrayEquals(new byte[]{(byte) 0xC3, 0, 0, 0, (byte) 0xA1, (byte) 0xB2}, tag.screens.get(1));
    }
}
