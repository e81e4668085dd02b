/*
 * Static helper that fills a window's background with one solid color.
 */
package common.app.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowStyleHelper {

    private WindowStyleHelper() {
    }

    /**
     * The color is a packed ARGB int, so its alpha byte sets how transparent the background is.
     */
    public static void setBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
