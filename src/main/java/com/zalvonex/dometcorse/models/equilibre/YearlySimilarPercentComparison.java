/*
 * Holds two integer values keyed SH_AVERAGE_CONSUMING and SH_LEAST_CONSUMING in JSON, serving as
 * the percent comparison of a YearlySimilar entry. It is Parcelable so it can be nested in that
 * entry's parcel.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlySimilarPercentComparison implements Parcelable {

    @JsonProperty("SH_AVERAGE_CONSUMING")
    private int SH_AVERAGE_CONSUMING;

    @JsonProperty("SH_LEAST_CONSUMING")
    private int SH_LEAST_CONSUMING;

    public YearlySimilarPercentComparison() {
    }

    public int getAverageConsuming() {
        return SH_AVERAGE_CONSUMING;
    }

    public int getLeastConsuming() {
        return SH_LEAST_CONSUMING;
    }

    /**
     * The setter names do not follow the field names. JSON binding relies on the field
     * annotations, and these setters simply assign the fields.
     */
    public void setAverageConsuming(int averageConsuming) {
        SH_AVERAGE_CONSUMING = averageConsuming;
    }

    public void setLeastConsuming(int leastConsuming) {
        SH_LEAST_CONSUMING = leastConsuming;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The average value is written before the least value and read back in that order. Because
     * both are ints, a mismatch would swap them without raising any error.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.SH_AVERAGE_CONSUMING);
        dest.writeInt(this.SH_LEAST_CONSUMING);
    }

    protected YearlySimilarPercentComparison(Parcel in) {
        this.SH_AVERAGE_CONSUMING = in.readInt();
        this.SH_LEAST_CONSUMING = in.readInt();
    }

    public static final Creator<YearlySimilarPercentComparison> CREATOR =
            new Creator<YearlySimilarPercentComparison>() {
                @Override public YearlySimilarPercentComparison createFromParcel(Parcel source) {
                    return new YearlySimilarPercentComparison(source);
                }

                @Override public YearlySimilarPercentComparison[] newArray(int size) {
                    return new YearlySimilarPercentComparison[size];
                }
            };
}
