/*
 * Holds one year of a comparison between the site and similar homes: the year, begin and end
 * months, energy and cost figures as two YearlySimilarData objects, and a
 * YearlySimilarPercentComparison. Fields are bound from JSON by @JsonProperty keys. The class is
 * Parcelable so that SimilarHomeYearlyElecComparisons can parcel a typed list of these entries.
 * Its parcel writes the scalar fields first and then three nested Parcelables, each read back
 * through its own class loader.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlySimilar implements Parcelable {

    @JsonProperty("year")
    private int year;

    @JsonProperty("beginMonth")
    private String beginMonth;

    @JsonProperty("endMonth")
    private String endMonth;

    /**
     * energies and costs share one type, so only the JSON key and the position in the parcel tell
     * them apart.
     */
    @JsonProperty("energies")
    private YearlySimilarData energies;

    @JsonProperty("costs")
    private YearlySimilarData costs;

    @JsonProperty("percentComparison")
    private YearlySimilarPercentComparison percentComparison;

    public YearlySimilar() {
    }

    public String getBeginMonth() {
        return beginMonth;
    }

    public YearlySimilarData getCosts() {
        return costs;
    }

    public String getEndMonth() {
        return endMonth;
    }

    public YearlySimilarData getEnergies() {
        return energies;
    }

    public YearlySimilarPercentComparison getPercentComparison() {
        return percentComparison;
    }

    public int getYear() {
        return year;
    }

    public void setBeginMonth(String beginMonth) {
        this.beginMonth = beginMonth;
    }

    public void setCosts(YearlySimilarData costs) {
        this.costs = costs;
    }

    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }

    public void setEnergies(YearlySimilarData energies) {
        this.energies = energies;
    }

    public void setPercentComparison(YearlySimilarPercentComparison percentComparison) {
        this.percentComparison = percentComparison;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * energies is written before costs and read back in the same order. Because both are
     * YearlySimilarData, swapping one side would exchange the values without raising any error.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.year);
        dest.writeString(this.beginMonth);
        dest.writeString(this.endMonth);
        dest.writeParcelable(this.energies, flags);
        dest.writeParcelable(this.costs, flags);
        dest.writeParcelable(this.percentComparison, flags);
    }

    protected YearlySimilar(Parcel in) {
        this.year = in.readInt();
        this.beginMonth = in.readString();
        this.endMonth = in.readString();
        this.energies = in.readParcelable(YearlySimilarData.class.getClassLoader());
        this.costs = in.readParcelable(YearlySimilarData.class.getClassLoader());
        // The last value read matches the last value written, so a new field must be written and
        // read after percentComparison.
        this.percentComparison =
                in.readParcelable(YearlySimilarPercentComparison.class.getClassLoader());
    }

    public static final Creator<YearlySimilar> CREATOR = new Creator<YearlySimilar>() {
        @Override public YearlySimilar createFromParcel(Parcel source) {
            return new YearlySimilar(source);
        }

        @Override public YearlySimilar[] newArray(int size) {
            return new YearlySimilar[size];
        }
    };
}
