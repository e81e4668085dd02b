/*
 * Builds a mutable one-entry string HashMap, and sets a window's background to one solid color.
 */
package generated.outline.helpers.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.HashMap;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static HashMap<String, String> createMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Color is a packed ARGB int; a zero alpha byte leaves the background fully transparent.
     */
    public static void applyBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
