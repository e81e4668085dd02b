/*
 * Holds one year-over-year electricity comparison as mapped from JSON by Jackson 1.x: a current
 * and a previous YearlyComparison, the integer rates of difference in cost and in energy between
 * them, and two weather-related strings carried as they arrive. The fields are bound by their
 * @JsonProperty keys and exposed through plain getters and setters. Nothing here computes the
 * rates; the class only stores what the mapper or a caller sets. Unlike the period objects it
 * holds, this class is not Parcelable, so it travels only through JSON.
 */
package com.zalvonex.dometcorse.models.equilibre;

import org.codehaus.jackson.annotate.JsonProperty;

public class BcElecYearlyComparison {



    @JsonProperty("currentYear")
    private YearlyComparison currentYear;

    @JsonProperty("previousYear")
    private YearlyComparison previousYear;

    /**
     * A whole-number rate as received, so a fractional rate cannot be held here.
     */
    @JsonProperty("costDifferenceRate")
    private int costDifferenceRate;

    @JsonProperty("energyDifferenceRate")
    private int energyDifferenceRate;

    @JsonProperty("weatherImpactParameters")
    private String weatherImpactParameters;

    @JsonProperty("weatherImpactMessageCode")
    private String weatherImpactMessageCode;


    public BcElecYearlyComparison() {
    }

    public int getCostDifferenceRate() {
        return costDifferenceRate;
    }

    public YearlyComparison getCurrentYear() {
        return currentYear;
    }

    public int getEnergyDifferenceRate() {
        return energyDifferenceRate;
    }

    public YearlyComparison getPreviousYear() {
        return previousYear;
    }

    public String getWeatherImpactMessageCode() {
        return weatherImpactMessageCode;
    }

    public String getWeatherImpactParameters() {
        return weatherImpactParameters;
    }

    public void setCostDifferenceRate(int costDifferenceRate) {
        this.costDifferenceRate = costDifferenceRate;
    }

    public void setCurrentYear(YearlyComparison currentYear) {
        this.currentYear = currentYear;
    }

    public void setEnergyDifferenceRate(int energyDifferenceRate) {
        this.energyDifferenceRate = energyDifferenceRate;
    }

    public void setPreviousYear(YearlyComparison previousYear) {
        this.previousYear = previousYear;
    }

    public void setWeatherImpactMessageCode(String weatherImpactMessageCode) {
        this.weatherImpactMessageCode = weatherImpactMessageCode;
    }

    public void setWeatherImpactParameters(String weatherImpactParameters) {
        this.weatherImpactParameters = weatherImpactParameters;
    }
}
