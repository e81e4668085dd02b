/*
 * Shows or hides the soft keyboard through the input method service. Both methods return quietly
 * on a null context and print cast failures instead of throwing.
 */
package com.zalvonex.dometcorse.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Class useful methods for view keyboard
 *
 */
public class KeyboardHelper {
    /**
     * Hide the keyboard from the context
     */
    public static void hideKeyboard(Context context) {
        if (null == context) {
            return;
        }

        try {
            InputMethodManager systemInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hiding needs a window token, taken from the Activity's focused view. A non-Activity
            // context, or an Activity with no focused view, therefore does nothing.
            if (context instanceof Activity) {
                View view = ((Activity) context).getCurrentFocus();

                if (null != systemInputManager && null != view) {
                    systemInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the keyboard from context
     *
     * @param context the context
     */
    public static void showKeyboard(Context context) {
        if (null == context) {
            return;
        }

        try {
            InputMethodManager systemInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // already shown can hide it.
            systemInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (ClassCastException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }

}
