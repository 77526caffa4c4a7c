/*
 * Screen template identifiers; UNSPECIFIED is declared first, with ordinal zero.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

public enum ScreenTemplate {
    UNSPECIFIED, PG1, PG1A, PG2, PG3, PG1C, PG2C, PG1E, PG2E, PG1I, PG2I
}
