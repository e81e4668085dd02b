package com.zalvonex.dometcorse.scene.authentication;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalvonex.dometcorse.activities.RegionPickerActivity;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;

/**
 * Shared rules of the authentication screens: the territory cartridge, the region picker and the
 * four rules of a new password.
 */
public class AuthenticationAndCieHelper {

    /**
     * Share of the screen height taken by the coloured skirt behind the connection card.
     */
    private static final float SKIRT_HEIGHT_RATIO = 0.35f;

    private static final int PASSWORD_MIN_LENGTH = 8;
    private static final int PASSWORD_MAX_LENGTH = 16;

    /**
     * Sets the skirt height from the measured height of the screen's root view. A height of 0 (not
     * laid out yet) leaves the layout params as they are.
     */
    public static void adjustCartridgeHeight(FragmentActivity activity, ViewGroup.LayoutParams layoutParams, int height) {
        if (activity == null || layoutParams == null || height <= 0) {
            return;
        }
        layoutParams.height = (int) (height * SKIRT_HEIGHT_RATIO);
    }

    /**
     * Opens the region picker over the current screen; picking a territory there leads back to
     * the authentication screen.
     */
    public static void openRegionPicker(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, RegionPickerActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The cartridge shows the selected territory, so it is only shown once one is chosen.
     */
    public static boolean canShowCartridge(Activity activity) {
        return activity != null && !TextUtils.isEmpty(TerritoireHelper.getSelectedTerritoireId(activity));
    }

    /**
     * A new password needs 8 to 16 characters, a digit, an upper case and a lower case letter.
     */
    public static boolean isValidAdvancedPassword(String password) {
        return containsMoreBetween8And16Caracteres(password)
                && containsDigit(password)
                && containsUpperCase(password)
                && containsLowerCase(password);
    }

    public static boolean containsMoreBetween8And16Caracteres(String password) {
        return password != null
                && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH;
    }

    public static boolean containsDigit(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsUpperCase(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isUpperCase(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsLowerCase(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isLowerCase(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
