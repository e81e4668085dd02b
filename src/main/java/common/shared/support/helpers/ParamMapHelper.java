/*
 * Static helper that gives a window a solid background, built as a new ColorDrawable from an ARGB
 * color.
 */
package common.shared.support.helpers;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static void applyWindowBackground(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
