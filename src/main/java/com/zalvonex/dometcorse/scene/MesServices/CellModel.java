/*
 * Holds integer ids for one services cell: icon, title, an optional second title and text colour.
 * The three-argument constructor passes -1 as secondTitle instead of a resource id.
 */
package com.zalvonex.dometcorse.scene.MesServices;

public class CellModel {
    private int title, icon, secondTitle, textColor;

    public CellModel(int icon, int title, int secondTitle, int textColor)
    {
        this.icon = icon;
        this.title = title;
        this.secondTitle = secondTitle;
        this.textColor = textColor;
    }

    public CellModel(int icon, int title, int textColor)
    {
        this(icon, title, -1, textColor);
    }

    public int getIcon() {
        return icon;
    }

    public int getSecondTitle() { return secondTitle; }

    public int getTextColor() { return textColor; }

    public int getTitle() {
        return title;
    }
}
