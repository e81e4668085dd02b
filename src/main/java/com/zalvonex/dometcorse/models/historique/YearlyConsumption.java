/*
 * Jackson-mapped yearly counterpart of MonthlyConsumption with the same JSON keys; it is not
 * Parcelable, and its numeric and flag fields are boxed types.
 */
package com.zalvonex.dometcorse.models.historique;

import org.codehaus.jackson.annotate.JsonProperty;

public class YearlyConsumption {

    /**
     * The timestamp is kept as the raw JSON string; this class does not parse it.
     */
    @JsonProperty("beginTs")
    private String beginTs;
    @JsonProperty("endTs")
    private String endTs;
    @JsonProperty("consumption")
    private Consumption consumption;
    @JsonProperty("standingCharge")
    private Integer standingCharge;
    @JsonProperty("totalCost")
    private Integer totalCost;
    @JsonProperty("estimatedTotalCost")
    private Integer estimatedTotalCost;
    @JsonProperty("projected")
    private Boolean projected;

    /**
     * @return The beginTs
     */
    @JsonProperty("beginTs")
    public String getBeginTs() {
        return beginTs;
    }

    /**
     * @return The consumption
     */
    @JsonProperty("consumption")
    public Consumption getConsumption() {
        return consumption;
    }

    /**
     * @return The endTs
     */
    @JsonProperty("endTs")
    public String getEndTs() {
        return endTs;
    }

    /**
     * @return The estimatedTotalCost
     */
    @JsonProperty("estimatedTotalCost")
    public Integer getEstimatedTotalCost() {
        // May return null, unlike MonthlyConsumption.getEstimatedTotalCost, which returns a
        // primitive int.
        return estimatedTotalCost;
    }

    /**
     * @return The projected
     */
    @JsonProperty("projected")
    public Boolean getProjected() {
        // Can be null; using the unboxed value in an if then throws NullPointerException.
        return projected;
    }

    /**
     * @return The standingCharge
     */
    @JsonProperty("standingCharge")
    public Integer getStandingCharge() {
        // null when the key is absent, like the other boxed getters.
        return standingCharge;
    }

    /**
     * @return The totalCost
     */
    @JsonProperty("totalCost")
    public Integer getTotalCost() {
        return totalCost;
    }

    /**
     * @param beginTs The beginTs
     */
    @JsonProperty("beginTs")
    public void setBeginTs(String beginTs) {
        this.beginTs = beginTs;
    }

    /**
     * @param consumption The consumption
     */
    @JsonProperty("consumption")
    public void setConsumption(Consumption consumption) {
        this.consumption = consumption;
    }

    /**
     * @param endTs The endTs
     */
    @JsonProperty("endTs")
    public void setEndTs(String endTs) {
        this.endTs = endTs;
    }

    /**
     * @param estimatedTotalCost The estimatedTotalCost
     */
    @JsonProperty("estimatedTotalCost")
    public void setEstimatedTotalCost(Integer estimatedTotalCost) {
        this.estimatedTotalCost = estimatedTotalCost;
    }

    /**
     * @param projected The projected
     */
    @JsonProperty("projected")
    public void setProjected(Boolean projected) {
        this.projected = projected;
    }

    /**
     * @param standingCharge The standingCharge
     */
    @JsonProperty("standingCharge")
    public void setStandingCharge(Integer standingCharge) {
        this.standingCharge = standingCharge;
    }

    /**
     * @param totalCost The totalCost
     */
    @JsonProperty("totalCost")
    public void setTotalCost(Integer totalCost) {
        this.totalCost = totalCost;
    }

}
