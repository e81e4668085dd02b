/*
 * Builds the dashboard's four shortcut buttons from fixed type strings. Two parallel switches map
 * each type string to a drawable id and a localized title, and both are wrapped with the type
 * itself in a DashboardShortcut. The default set and the flag-driven set both fill four slots, and
 * the last two slots are always fixed.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.content.Context;

import com.zalvonex.dometcorse.R;

public class ShortcutsHelper {


    /**
     * An unknown type falls through every case and yields 0, which is not a valid resource id. A
     * null type throws NullPointerException from the string switch.
     */
    private static int getAccurateShortcutIcon(String type) {

        int iconId = 0;
        switch (type) {
            case "Mes contacts":
                iconId = R.drawable.ic_my_contacts_dark;
                break;

            case "Mes usages":
                iconId = R.drawable.ic_my_usages_dark;
                break;
            case "Mon relev\u00e9":
                iconId = R.drawable.ic_releve_compteur_dark;
                break;

            case "Mes services":
                iconId = R.drawable.ic_my_services_dark;
                break;
            case "Travaux":
                iconId = R.drawable.ic_engineering_works_dark;
                break;
            case "Mon profil":
                iconId = R.drawable.ic_my_profile_dark;
                break;
        }
        return iconId;
    }

    private static DashboardShortcut getShortcutModel(Context context, String type) {
        return new DashboardShortcut(getAccurateShortcutIcon(type), getShortcutTitle(context, type), type);
    }


    /**
     * Its cases must stay in step with getAccurateShortcutIcon; an unknown type yields a null
     * title.
     */
    private static String getShortcutTitle(Context context, String type) {
        String titleText = null;
        switch (type) {
            case "Mes contacts":
                titleText = context.getString(R.string.dashboard_shortcuts_button_my_contacts);
                break;

            case "Mes usages":
                titleText = context.getString(R.string.dashboard_shortcuts_button_my_usages);
                break;
            case "Mon relev\u00e9":
                titleText = context.getString(R.string.dashboard_shortcuts_button_releve);
                break;

            case "Mes services":
                titleText = context.getString(R.string.dashboard_shortcuts_button_my_services);
                break;
            case "Travaux":
                titleText = context.getString(R.string.dashboard_shortcuts_button_engineering_works);
                break;
            case "Mon profil":
                titleText = context.getString(R.string.dashboard_shortcuts_button_my_profile);
                break;


        }

        return titleText;
    }

    /**
     * Used when no flags are available. Slot order is services, profile, works, contacts.
     */
    public static DashboardShortcut[] initDefault4Buttons(Context context) {
        DashboardShortcut[] shortcuts = new DashboardShortcut[4];

        shortcuts[0] = getShortcutModel(context, "Mes services");
        shortcuts[1] = getShortcutModel(context, "Mon profil");
        shortcuts[2] = getShortcutModel(context, "Travaux");
        shortcuts[3] = getShortcutModel(context, "Mes contacts");

        return shortcuts;
    }

    public static DashboardShortcut[] init4Buttons(Context context, boolean isPDLValid, boolean isUsageAvailable) {

        DashboardShortcut[] shortcuts;

        // Only the first two slots depend on the flags. For example, isPDLValid true and
        // isUsageAvailable false takes the third branch and gives "Mes usages" then "Mon relevé".
        // Both false gives services then relevé, only isPDLValid false gives services then
        // profile, and both true gives services then usages.
        if (!isPDLValid && !isUsageAvailable) {
            shortcuts = new DashboardShortcut[4];
            shortcuts[0] = getShortcutModel(context, "Mes services");
            shortcuts[1] = getShortcutModel(context, "Mon relev\u00e9");

        } else if (!isPDLValid) {
            shortcuts = new DashboardShortcut[4];
            shortcuts[0] = getShortcutModel(context, "Mes services");
            shortcuts[1] = getShortcutModel(context, "Mon profil");
        } else if (!isUsageAvailable) {
            shortcuts = new DashboardShortcut[4];
            shortcuts[0] = getShortcutModel(context, "Mes usages");
            shortcuts[1] = getShortcutModel(context, "Mon relev\u00e9");
        } else {
            shortcuts = new DashboardShortcut[4];
            shortcuts[0] = getShortcutModel(context, "Mes services");
            shortcuts[1] = getShortcutModel(context, "Mes usages");
        }

        // Shared by all four branches, so every returned array has four non-null entries.
        shortcuts[2] = getShortcutModel(context, "Travaux");
        shortcuts[3] = getShortcutModel(context, "Mes contacts");

        return shortcuts;
    }
}
