package com.zalvonex.dometcorse.ui.views.dashboardViews;

/**
 * One dashboard shortcut button: its icon, its title and the type that decides where it leads.
 */
public class DashboardShortcut {

    private final int iconId;
    private final String title;
    private final String type;

    public DashboardShortcut(int iconId, String title, String type) {
        this.iconId = iconId;
        this.title = title;
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
