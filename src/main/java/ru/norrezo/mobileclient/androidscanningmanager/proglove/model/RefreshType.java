/*
 * Display refresh modes for a Screen, which defaults to DEFAULT.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

public enum RefreshType {
    DEFAULT, FULL, PARTIAL
}
