/*
 * Pairs a float figure for the site with a YearlySimilarComparisonHomes value for similar homes;
 * YearlySimilar uses one instance for energies and another for costs. Fields are bound from JSON
 * by @JsonProperty keys, and the object is Parcelable with the similar-homes value nested inside.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlySimilarData implements Parcelable {

    @JsonProperty("site")
    private float site;

    @JsonProperty("similarHomes")
    private YearlySimilarComparisonHomes similarHomes;

    public YearlySimilarData() {
    }

    public YearlySimilarComparisonHomes getSimilarHomes() {
        return similarHomes;
    }

    public float getSite() {
        return site;
    }

    public void setSimilarHomes(YearlySimilarComparisonHomes similarHomes) {
        this.similarHomes = similarHomes;
    }

    public void setSite(float site) {
        this.site = site;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * site goes first as a float and similarHomes follows as a nested Parcelable, which may be
     * null. The Parcel constructor reads them in that order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.site);
        dest.writeParcelable(this.similarHomes, flags);
    }

    protected YearlySimilarData(Parcel in) {
        this.site = in.readFloat();
        this.similarHomes = in.readParcelable(YearlySimilarComparisonHomes.class.getClassLoader());
    }

    public static final Creator<YearlySimilarData> CREATOR = new Creator<YearlySimilarData>() {
        @Override public YearlySimilarData createFromParcel(Parcel source) {
            return new YearlySimilarData(source);
        }

        @Override public YearlySimilarData[] newArray(int size) {
            return new YearlySimilarData[size];
        }
    };
}
