/*
 * Holds a breakdown of electricity cost by usage over a month range, bound from JSON by
 * @JsonProperty keys and made Parcelable for passing between Android components. It extends Status
 * and adds the list of UsageBreakdown entries, a nullable total cost, the begin and end month
 * strings and a fill rate. Reading the list through its getter reorders it in place. Parceling
 * writes the scalar fields first and the list last, and the Parcel constructor reads them back in
 * that order, rebuilding each entry through UsageBreakdown.CREATOR.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvonex.dometcorse.models.Status;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ElecUsageBreakdowns extends Status implements Parcelable {

    @JsonProperty("usageBreakdowns")
    private List<UsageBreakdown> usageBreakdowns;

    /**
     * Boxed so that an absent total can stay null, unlike fillRate, which defaults to 0.
     */
    @JsonProperty("totalCost")
    private Integer totalCost;

    @JsonProperty("beginMonth")
    private String beginMonth;

    @JsonProperty("endMonth")
    private String endMonth;

    @JsonProperty("fillRate")
    private int fillRate;

    public ElecUsageBreakdowns() {
    }

    public String getBeginMonth() {
        return beginMonth;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public int getFillRate() {
        return fillRate;
    }

    public Integer getTotalCost() {
        return totalCost;
    }

    /**
     * Sorts the stored list itself rather than a copy, ascending by percent, so later callers see
     * and keep the new order. For percents 40, 10, 25 the list becomes 10, 25, 40, and the largest
     * share ends up last. Entries with equal percents keep their relative order because
     * Collections.sort is stable.
     */
    public List<UsageBreakdown> getUsageBreakdowns() {
        Collections.sort(usageBreakdowns, new Comparator<UsageBreakdown>() {
            @Override public int compare(UsageBreakdown o1, UsageBreakdown o2) {
                return ((Integer) o1.getPercent()).compareTo(o2.getPercent());
            }
        });
        return usageBreakdowns;
    }

    public void setBeginMonth(String beginMonth) {
        this.beginMonth = beginMonth;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public void setUsageBreakdowns(List<UsageBreakdown> usageBreakdowns) {
        this.usageBreakdowns = usageBreakdowns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads back in this same order: beginMonth, endMonth, totalCost, fillRate, list.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beginMonth);
        dest.writeString(this.endMonth);
        // writeValue keeps totalCost as an Integer, so a null value survives parceling.
        dest.writeValue(this.totalCost);
        dest.writeInt(this.fillRate);
        dest.writeTypedList(usageBreakdowns);
    }

    protected ElecUsageBreakdowns(Parcel in) {
        this.beginMonth = in.readString();
        this.endMonth = in.readString();
        this.totalCost = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fillRate = in.readInt();
        this.usageBreakdowns = in.createTypedArrayList(UsageBreakdown.CREATOR);
    }

    public static final Creator<ElecUsageBreakdowns> CREATOR = new Creator<ElecUsageBreakdowns>() {
        @Override public ElecUsageBreakdowns createFromParcel(Parcel source) {
            return new ElecUsageBreakdowns(source);
        }

        @Override public ElecUsageBreakdowns[] newArray(int size) {
            return new ElecUsageBreakdowns[size];
        }
    };
}
