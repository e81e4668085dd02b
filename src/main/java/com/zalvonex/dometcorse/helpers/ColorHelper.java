/*
 * Builds a ColorStateList with a single color for the enabled state, parsed from a color string.
 * Null or empty input returns null.
 */
package com.zalvonex.dometcorse.helpers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

public class ColorHelper {

    public ColorHelper() {
    }

    public static ColorStateList getColorOnEnabledState(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }

        // Color.parseColor throws IllegalArgumentException on an unparseable string.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
        };
        int[] colors = new int[]{
                Color.parseColor(color),
        };
        return new ColorStateList(states, colors);
    }
}
