/*
 * Builds new mutable HashMaps of one or two string entries, and gives a window a solid background
 * color.
 */
package outlined.calls.shared.helpers;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.HashMap;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static HashMap<String, String> mapWithEntry(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * When key1 equals key2, value2 replaces value1, leaving a one-entry map.
     */
    public static HashMap<String, String> mapWithEntries(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * The window's whole background becomes one ColorDrawable of this packed ARGB color.
     */
    public static void prepareDialogWindow(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
