/*
 * Static helper that sets a window's background to one solid color given as an ARGB int.
 */
package helpers.outline.common.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static void setWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
