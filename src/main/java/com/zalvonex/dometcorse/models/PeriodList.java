/*
 * Holds one opening and one closing time as strings, bound by Jackson to the keys openingTime and
 * closingTime; the strings are kept as received, with no parsing or check that opening comes
 * before closing, and stay null when a key is absent.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class PeriodList {
    @JsonProperty("closingTime")
    private String closingTime;
    @JsonProperty("openingTime")
    private String openingTime;

    /**
     * @return The closingTime
     */
    @JsonProperty("closingTime")
    public String getClosingTime() {
        return closingTime;
    }

    /**
     * @param closingTime The closingTime
     */
    @JsonProperty("closingTime")
    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    /**
     * @return The openingTime
     */
    @JsonProperty("openingTime")
    public String getOpeningTime() {
        return openingTime;
    }

    /**
     * @param openingTime The openingTime
     */
    @JsonProperty("openingTime")
    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

}
