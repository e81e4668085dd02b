/*
 * Stand-in for androidx.renderscript (not served by any registry): the members ImageHelper calls,
 * computing on the CPU.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
