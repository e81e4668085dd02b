/*
 * Inflates a layout resource with an inflater built from the parent view's context.
 */
package common.helpers.view.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    /**
     * Parent only supplies the context; with attachToRoot true the returned view is root,
     * otherwise it is the inflated layout's top view.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
}
