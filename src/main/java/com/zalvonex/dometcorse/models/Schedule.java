/*
 * Pairs a period string with a list of PeriodList opening and closing times, both bound by
 * Jackson.
 */
package com.zalvonex.dometcorse.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Schedule {
    @JsonProperty("period")
    private String period;
    /**
     * Starts as an empty list, but setPeriodList stores any value given, null included, so
     * getPeriodList can return null after a JSON null.
     */
    @JsonProperty("periodList")
    private List<PeriodList> periodList = new ArrayList<PeriodList>();

    /**
     * @return The period
     */
    @JsonProperty("period")
    public String getPeriod() {
        return period;
    }

    /**
     * @param period The period
     */
    @JsonProperty("period")
    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * @return The periodList
     */
    @JsonProperty("periodList")
    public List<PeriodList> getPeriodList() {
        return periodList;
    }

    /**
     * @param periodList The periodList
     */
    @JsonProperty("periodList")
    public void setPeriodList(List<PeriodList> periodList) {
        this.periodList = periodList;
    }
}
