package com.rscja.deviceapi.interfaces;

/** State of the link to a networked reader, as its observers are told. */
public enum ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
