/*
 * Holds one histogram column: price and consumption display strings, a caption, a begin timestamp,
 * two percentages and a date. The first constructor builds a bar with data, appending unit labels
 * and marking the data valid. The second builds a placeholder with blank strings, zero percentages
 * and a white-bar flag, and marks the data invalid. The two string getters swap every decimal
 * point for a comma.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.text.TextUtils;

import com.zalvonex.dometcorse.helpers.Unit;

import java.util.Date;

public class IndexColumnModel extends HistogramModel {
 private String priceString;
 private String consumptionString;
    private String captionString;
    private double pricePercentage,consumptionPercentage;
    private String beginTs;

    /**
     * The price string is the first argument plus the euro label, and the consumption string is
     * the second argument plus the kWh label.
     */
    public IndexColumnModel(String kwhString, String euroString, String captionString, String beginTs,double euroPourcentage,double kwhPourcentage, Date date)
    {
        super();
        this.priceString = kwhString + " " + Unit.EURO.label;
        this.consumptionString = euroString + " " + Unit.KWH.label;
        this.captionString=captionString;
        this.beginTs=beginTs;
        this.pricePercentage=euroPourcentage;
        this.consumptionPercentage=kwhPourcentage;
        setDate(date);
        setHasValidData(true);
    }

    public IndexColumnModel(String captionString,Date date, boolean isWhiteBar)
    {
        super();
        // Single spaces rather than empty strings, so getPriceString still returns " " for a
        // placeholder.
        this.priceString =" ";
        this.consumptionString =" ";
        this.captionString=captionString;
        this.beginTs=" ";
        this.pricePercentage=0;
        this.consumptionPercentage=0;
        setWhiteBar(isWhiteBar);
        setDate(date);
        setHasValidData(false);
    }

    public String getBeginTs() {
        return beginTs;
    }

    public String getCaptionString() {
        return captionString;
    }

    public double getConsumptionPercentage() {
        return consumptionPercentage;
    }

    public String getConsumptionString() {
        // A null string gives "". Otherwise every "." becomes ",", so "12.5" turns into "12,5".
        return consumptionString!=null?consumptionString.replace(".",","):"";
    }

    public double getPricePercentage() {
        return pricePercentage;
    }

    public String getPriceString() {
        // A null or empty string gives "". Otherwise every "." becomes ",", so "3.40" plus its
        // label becomes "3,40" with the label unchanged.
        String result = "";
        if (!TextUtils.isEmpty(priceString))
             result = priceString.contains(".") ? priceString.replace(".", ",") : priceString;
            return result;
    }

    public void setBeginTs(String beginTs) {
        this.beginTs = beginTs;
    }

    public void setCaptionString(String captionString) {
        this.captionString = captionString;
    }

    /**
     * Takes an int, so only whole-number percentages can be set after construction.
     */
    public void setConsumptionPercentage(int i) {
        this.consumptionPercentage = i;
    }

    public void setConsumptionString(String consumptionString) {
        this.consumptionString = consumptionString;
    }
    public void setPricePercentage(int i) {
        this.pricePercentage = i;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }
}
