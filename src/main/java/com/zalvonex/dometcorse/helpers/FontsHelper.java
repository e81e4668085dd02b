package com.zalvonex.dometcorse.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.zalvonex.dometcorse.R;

/**
 * Classe useful methods for texts
 *
 */
public class FontsHelper {

    /**
     * Only static helpers; no instances are created.
     */
    private FontsHelper() {}

    /**
     * @param context The context
     * @param size The size we want convert in px
     *
     * @return The size in corresponding px
     */
    public static int convertDpToPx(Context context, int size) {
        // Scales by the logical display density (1.0 at the 160 dpi baseline), then rounds to the
        // nearest pixel; e.g. density 2.0 and size 10 give 20 px.
        return Math.round(context.getResources().getDisplayMetrics().density * size);
    }

    /**
     * @param context The context
     * @param size The size in sp we want convert in px
     *
     * @return The size in corresponding px
     */
    public static int convertSpToPx(Context context, float size) {
        // The result includes the user's font scale; the cast truncates toward zero, so 14.7 px
        // becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    /**
     * @param context The context
     *
     * @return Roboto Bold typeface
     */
    public static Typeface getRobotoBold(Context context) {
        // A null context yields a null typeface, so callers must handle null. Each call loads a
        // new Typeface from assets, with the asset path read from a string resource; nothing is
        // cached here.
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoBoldFontPath));
        }

        return null;
    }

    /**
     * @param context The context
     *
     * @return Roboto Bold Condensed typeface
     */
    public static Typeface getRobotoBoldCondensed(Context context) {
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoCondensedBoldFontPath));
        }

        return null;
    }

    /**
     * @param context The context
     *
     * @return Roboto Light typeface
     */
    public static Typeface getRobotoLight(Context context) {
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoLightFontPath));
        }

        return null;
    }

    /**
     * @param context The context
     *
     * @return Roboto Medium typeface
     */
    public static Typeface getRobotoMedium(Context context) {
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoMediumFontPath));
        }

        return null;
    }

    /**
     * @param context The context
     *
     * @return Roboto Regular typeface
     */
    public static Typeface getRobotoRegular(Context context) {
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoRegularFontPath));
        }

        return null;
    }

    /**
     * @param context The context
     *
     * @return Roboto Thin typeface
     */
    public static Typeface getRobotoThin(Context context) {
        if (context != null) {
            return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.robotoThinFontPath));
        }

        return null;
    }

}
