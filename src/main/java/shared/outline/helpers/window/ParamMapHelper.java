/*
 * Static helper that sets a window's background to a new ColorDrawable of the given ARGB color.
 */
package shared.outline.helpers.window;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static void applyToWindow(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
