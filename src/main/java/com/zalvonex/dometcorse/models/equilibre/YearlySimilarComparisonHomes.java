/*
 * Wraps a single float value under the JSON key SH_AVERAGE_CONSUMING for the similar-homes side of
 * a YearlySimilarData. It is Parcelable so it can be nested in that object's parcel.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlySimilarComparisonHomes implements Parcelable {

    /**
     * Held as a float here, while YearlySimilarPercentComparison maps the same key to an int.
     */
    @JsonProperty("SH_AVERAGE_CONSUMING")
    private float SH_AVERAGE_CONSUMING;

    public YearlySimilarComparisonHomes() {

    }

    /**
     * The getter and setter names differ from each other; the JSON key is bound through the field
     * annotation.
     */
    public float getAverageConsuming() {
        return SH_AVERAGE_CONSUMING;
    }

    public void setSH_AVERAGE_CONSUMING(float SH_AVERAGE_CONSUMING) {
        this.SH_AVERAGE_CONSUMING = SH_AVERAGE_CONSUMING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.SH_AVERAGE_CONSUMING);
    }

    protected YearlySimilarComparisonHomes(Parcel in) {
        this.SH_AVERAGE_CONSUMING = in.readFloat();
    }

    public static final Creator<YearlySimilarComparisonHomes> CREATOR =
            new Creator<YearlySimilarComparisonHomes>() {
                @Override public YearlySimilarComparisonHomes createFromParcel(Parcel source) {
                    return new YearlySimilarComparisonHomes(source);
                }

                @Override public YearlySimilarComparisonHomes[] newArray(int size) {
                    return new YearlySimilarComparisonHomes[size];
                }
            };
}
