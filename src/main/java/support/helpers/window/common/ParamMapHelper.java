/*
 * Static helper that fills a window's background with one color, given as a packed ARGB int.
 */
package support.helpers.window.common;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
