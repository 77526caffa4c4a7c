package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

/** Base of the readers that reach the UHF module over its UART: the module and calls of UhfReaderBase. */
public class UhfUartReaderBase extends UhfReaderBase {
    protected UhfUartReaderBase() throws ConfigurationException {
    }
}
