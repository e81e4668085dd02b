/*
 * Wraps a fill rate and the list of BcElecYearlyComparison entries bound from JSON by
 * @JsonProperty keys. It extends Status and, unlike its sibling wrappers, is not Parcelable.
 */
package com.zalvonex.dometcorse.models.equilibre;

import com.zalvonex.dometcorse.models.Status;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlyElecEnergiesComparisons extends Status {

    @JsonProperty("fillRate")
    private int fillRate;

    @JsonProperty("arrayOfBcElecYearlyComparison")
    private List<BcElecYearlyComparison> arrayOfBcElecYearlyComparison;

    public YearlyElecEnergiesComparisons() {
    }

    /**
     * The getter name differs from the JSON key, which is bound through the field annotation.
     */
    public List<BcElecYearlyComparison> getElecYearlyComparisons() {
        return arrayOfBcElecYearlyComparison;
    }

    public int getFillRate() {
        return fillRate;
    }

    public void setArrayOfBcElecYearlyComparison(
            List<BcElecYearlyComparison> arrayOfBcElecYearlyComparison) {
        this.arrayOfBcElecYearlyComparison = arrayOfBcElecYearlyComparison;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }
}
