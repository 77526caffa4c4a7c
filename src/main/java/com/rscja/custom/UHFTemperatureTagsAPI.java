package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/** Types of the temperature-logger tag API: a tag's states and the temperature inventory's records. */
public class UHFTemperatureTagsAPI {

    /** A state a temperature-logger tag reports. */
    public enum TagState {
        BATTERY_VOLTAGE_HIGH, LIGHT_INTENSITY_HIGH, TEMPERATURE_PROCESS_INTERRUPTED, MEASURING_TEMPERATURE
    }

    /** One tag of a temperature inventory: its temperature (degrees C) and how often it measured. */
    public static class TempertureInfo {
        private UHFTAGInfo uhftagInfo;
        private boolean tempValid;
        private float temperature;
        private int tempCount;

        public UHFTAGInfo getUhftagInfo() {
            return uhftagInfo;
        }

        public void setUhftagInfo(UHFTAGInfo uhftagInfo) {
            this.uhftagInfo = uhftagInfo;
        }

        public boolean isTempValid() {
            return tempValid;
        }

        public void setTempValid(boolean tempValid) {
            this.tempValid = tempValid;
        }

        public float getTemperature() {
            return temperature;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public int getTempCount() {
            return tempCount;
        }

        public void setTempCount(int tempCount) {
            this.tempCount = tempCount;
        }
    }

    /** Receives each tag of a temperature inventory. */
    public interface IUHFInventoryTempCallback {
        void callback(TempertureInfo info);
    }
}
