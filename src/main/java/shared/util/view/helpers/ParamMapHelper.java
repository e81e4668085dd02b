/*
 * Static helper that gives a window a solid background, set as a ColorDrawable of an ARGB color.
 */
package shared.util.view.helpers;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static void configureWindow(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
