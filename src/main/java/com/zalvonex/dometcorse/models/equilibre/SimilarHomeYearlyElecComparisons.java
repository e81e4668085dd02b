/*
 * Wraps a fill rate and a list of YearlySimilar entries comparing a site's yearly electricity with
 * similar homes. It extends Status, is bound from JSON by its @JsonProperty keys and is
 * Parcelable. The parcel holds the fill rate first and then the typed list, and each list element
 * is rebuilt through YearlySimilar.CREATOR.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvonex.dometcorse.models.Status;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SimilarHomeYearlyElecComparisons extends Status implements Parcelable {

    @JsonProperty("fillRate")
    private int fillRate;

    @JsonProperty("arrayOfYearlySimilarHomeElecComparison")
    private List<YearlySimilar> arrayOfYearlySimilarHomeElecComparison;

    public SimilarHomeYearlyElecComparisons() {
    }

    public int getFillRate() {
        return fillRate;
    }

    /**
     * The getter name differs from the JSON key, which is bound through the field annotation.
     */
    public List<YearlySimilar> getSimilarHomeElecComparisons() {
        return arrayOfYearlySimilarHomeElecComparison;
    }

    public void setArrayOfYearlySimilarHomeElecComparison(
            List<YearlySimilar> arrayOfYearlySimilarHomeElecComparison) {
        this.arrayOfYearlySimilarHomeElecComparison = arrayOfYearlySimilarHomeElecComparison;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fillRate);
        // writeTypedList marks a null list with -1 and createTypedArrayList turns that back into
        // null, so an absent list stays absent rather than becoming empty.
        dest.writeTypedList(arrayOfYearlySimilarHomeElecComparison);
    }

    /**
     * This constructor is private, so a Parcel is turned into an instance only through CREATOR.
     */
    private SimilarHomeYearlyElecComparisons(Parcel in) {
        this.fillRate = in.readInt();
        this.arrayOfYearlySimilarHomeElecComparison =
                in.createTypedArrayList(YearlySimilar.CREATOR);
    }

    public static final Creator<SimilarHomeYearlyElecComparisons> CREATOR =
            new Creator<SimilarHomeYearlyElecComparisons>() {
                @Override public SimilarHomeYearlyElecComparisons createFromParcel(Parcel source) {
                    return new SimilarHomeYearlyElecComparisons(source);
                }

                @Override public SimilarHomeYearlyElecComparisons[] newArray(int size) {
                    return new SimilarHomeYearlyElecComparisons[size];
                }
            };
}
