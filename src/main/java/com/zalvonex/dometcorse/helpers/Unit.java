/*
 * Units for displayed amounts, each carrying the symbol shown.
 */
package com.zalvonex.dometcorse.helpers;

public enum Unit {
    EURO("€"), KWH("kWh");

    public String label;

    Unit(String ppLabel) {
        label = ppLabel;
    }
}
