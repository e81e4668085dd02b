/*
 * Describes one comparison period: its year, begin and end months, from and to date strings, and
 * the Consumption measured over it. Fields are bound from JSON through @JsonProperty keys, and the
 * class is Parcelable with Consumption nested in its parcel. BcElecYearlyComparison holds two of
 * these, one for the current year and one for the previous year.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlyComparison implements Parcelable {

    @JsonProperty("consumption")
    private Consumption consumption;

    @JsonProperty("year")
    private int year;

    @JsonProperty("beginMonth")
    private String beginMonth;

    @JsonProperty("endMonth")
    private String endMonth;

    @JsonProperty("fromDate")
    private String fromDate;

    @JsonProperty("toDate")
    private String toDate;

    public YearlyComparison() {
    }

    public String getBeginMonth() {
        return beginMonth;
    }

    public Consumption getConsumption() {
        return consumption;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public int getYear() {
        return year;
    }

    public void setBeginMonth(String beginMonth) {
        this.beginMonth = beginMonth;
    }

    public void setConsumption(Consumption consumption) {
        this.consumption = consumption;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is beginMonth, consumption, endMonth, year, fromDate, toDate, which does not
     * follow the field declarations. The Parcel constructor reads in exactly this order, and any
     * mismatch would shift every later value onto the wrong field.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beginMonth);
        dest.writeParcelable(this.consumption, flags);
        dest.writeString(this.endMonth);
        dest.writeInt(this.year);
        dest.writeString(this.fromDate);
        dest.writeString(this.toDate);
    }

    protected YearlyComparison(Parcel in) {
        this.beginMonth = in.readString();
        // Reads the nested Consumption using that class's loader. A null written by
        // writeParcelable comes back as null.
        this.consumption = in.readParcelable(Consumption.class.getClassLoader());
        this.endMonth = in.readString();
        this.year = in.readInt();
        this.fromDate = in.readString();
        this.toDate = in.readString();
    }

    public static final Creator<YearlyComparison> CREATOR = new Creator<YearlyComparison>() {
        @Override public YearlyComparison createFromParcel(Parcel source) {
            return new YearlyComparison(source);
        }

        @Override public YearlyComparison[] newArray(int size) {
            return new YearlyComparison[size];
        }
    };
}
