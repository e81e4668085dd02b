/*
 * Maps each territory constant to a two-letter code; codeEquals compares that code with given
 * text, case-sensitively.
 */
package com.zalvonex.dometcorse.helpers;

import androidx.annotation.NonNull;

public enum TerritoireCode {
    CORSE("YG"),
    GUADELOUPE("ZA"),
    GUYANE("ZD"),
    MARTINIQUE("ZB"),
    REUNION("ZC");

    public String code;

    TerritoireCode(String s) {
        this.code = s;
    }

    public boolean codeEquals(@NonNull String s) {
        return code.contentEquals(s);
    }
}
