/*
 * Holds what one paying button displays: three text labels, an icon resource id, a payment status
 * string and, optionally, an updated owed amount. Both constructors set the top and image title
 * colours to the PrimaryColor resource id, and those two colours are the only values that can
 * change after construction.
 */
package com.zalvonex.dometcorse.scene.DashBoard.Payment;

import com.zalvonex.dometcorse.R;

public class PayingButtonModel {
    private CharSequence topTitle;
    private CharSequence midTitle;
    private CharSequence imageTitle;
    private int iconId;
    /**
     * Holds an R.color resource id, not a resolved colour value, and stays PrimaryColor until
     * setTopTitleColor is called.
     */
    private int topTitleColor;
    private int imageTitleColor;
    private String payingStatus;
    private String updatedOwedAmount;

    /**
     * Delegates first so the labels, icon, status and colour defaults are set, then adds the owed
     * amount, which the five-argument constructor leaves null.
     */
    public PayingButtonModel(CharSequence topTitle, CharSequence midTitle, CharSequence imageTitle, int iconId, String payingStatus, String updatedOwedAmount)
    {
        this(topTitle, midTitle, imageTitle, iconId, payingStatus);
        this.updatedOwedAmount = updatedOwedAmount;
    }
    public PayingButtonModel(CharSequence topTitle, CharSequence midTitle, CharSequence imageTitle, int iconId, String payingStatus)
    {
        this.topTitle = topTitle;
        this.midTitle = midTitle;
        this.imageTitle = imageTitle;
        this.iconId = iconId;
        this.payingStatus = payingStatus;
        this.topTitleColor = R.color.PrimaryColor;
        this.imageTitleColor = R.color.PrimaryColor;
    }

    public int getIconId() {
        return iconId;
    }

    public CharSequence getImageTitle() {
        return imageTitle;
    }

    public int getImageTitleColor() {
        return imageTitleColor;
    }

    public CharSequence getMidTitle() {
        return midTitle;
    }

    public String getPayingStatus() {  return payingStatus;  }

    public CharSequence getTopTitle() {
        return topTitle;
    }

    public int getTopTitleColor() {
        return topTitleColor;
    }

    public String getUpdatedOwedAmount() {
        return updatedOwedAmount;
    }

    public void setImageTitleColor(int imageTitleColor) {
        this.imageTitleColor = imageTitleColor;
    }

    public void setTopTitleColor(int topTitleColor) {
        this.topTitleColor = topTitleColor;
    }
}
