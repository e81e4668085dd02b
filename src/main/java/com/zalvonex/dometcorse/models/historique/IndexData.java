/*
 * Holds the cost and energy figures of one dated period, split into high-hour and low-hour parts
 * with a separate standing charge, plus maximum consumption and comparison details. Values arrive
 * through the full constructor or the setters, and the copy constructor duplicates every figure
 * field. An optional map of child entries, keyed by each child's begin time in milliseconds, is
 * filled by init and read by getIndexData, which hands out copies. Two getters round their cost to
 * two decimals and turn any failure into zero.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IndexData implements Serializable {

    /**
     * Begin of the period; its getTime() value is the key under which a parent's init stores this
     * entry.
     */
    private Date begins;
    private Date ends;
    private Double totalCost;
    private Double costWithoutStandingCharge;
    /**
     * High-hour and low-hour costs exclude the standing charge, which is held on its own in
     * standingCharge.
     */
    private Double highHourCostWithoutStandingCharge;
    private Double lowHourCostWithoutStandingCharge;
    private Double standingCharge;
    private Integer energy;
    private Integer highHourEnergy;
    private Integer lowHourEnergy;
    private Double maximumConsumption;
    private Date maximumConsumptionDate;
    /**
     * May be null; the legend then reports no difference rate and shows 0.
     */
    private Integer energyDifferenceRate;
    private boolean hasValidData;
    private boolean hasBaseConsumption;
    private Date comparisonBeginDate;
    private Date comparisonEndDate;
    /**
     * Read by the legend together with the two comparison dates to tell whether the comparison
     * covers only part of the period.
     */
    private boolean comparisonIsFull;
    /**
     * Child entries keyed by begin time in milliseconds; null until init runs, and not carried
     * over by the copy constructor.
     */
    HashMap<Long, IndexData> indexDataMap;

    public IndexData(Date begins, Date ends, Double totalCost, Double costWithoutStandingCharge, Double highHourCostWithoutStandingCharge,
                     Double lowHourCostWithoutStandingCharge, Double standingCharge, Integer energy, Integer highHourEnergy,
                     Integer lowHourEnergy, Double maximumConsumption, Date maximumConsumptionDate, Integer energyDifferenceRate,
                     boolean hasValidData, boolean hasBaseConsumption, Date comparisonBeginDate, Date comparisonEndDate,
                     boolean comparisonIsFull) {
        this.begins = begins;
        this.ends = ends;
        this.totalCost = totalCost;
        this.costWithoutStandingCharge = costWithoutStandingCharge;
        this.highHourCostWithoutStandingCharge = highHourCostWithoutStandingCharge;
        this.lowHourCostWithoutStandingCharge = lowHourCostWithoutStandingCharge;
        this.standingCharge = standingCharge;
        this.energy = energy;
        this.highHourEnergy = highHourEnergy;
        this.lowHourEnergy = lowHourEnergy;
        this.maximumConsumption = maximumConsumption;
        this.maximumConsumptionDate = maximumConsumptionDate;
        this.energyDifferenceRate = energyDifferenceRate;
        this.hasValidData = hasValidData;
        this.hasBaseConsumption = hasBaseConsumption;
        this.comparisonBeginDate = comparisonBeginDate;
        this.comparisonEndDate = comparisonEndDate;
        this.comparisonIsFull = comparisonIsFull;
    }

    /**
     * Copies field references one by one, so Date objects are shared with the source, while
     * reassigning a field on either object leaves the other alone; indexDataMap stays null in the
     * copy.
     */
    public IndexData(IndexData data) {
        begins = data.begins;
        ends = data.ends;
        totalCost = data.totalCost;
        costWithoutStandingCharge = data.costWithoutStandingCharge;
        highHourCostWithoutStandingCharge = data.highHourCostWithoutStandingCharge;
        lowHourCostWithoutStandingCharge = data.lowHourCostWithoutStandingCharge;
        standingCharge = data.standingCharge;
        energy = data.energy;
        highHourEnergy = data.highHourEnergy;
        lowHourEnergy = data.lowHourEnergy;
        maximumConsumption = data.maximumConsumption;
        maximumConsumptionDate = data.maximumConsumptionDate;
        energyDifferenceRate = data.energyDifferenceRate;
        hasValidData = data.hasValidData;
        hasBaseConsumption = data.hasBaseConsumption;
        comparisonBeginDate = data.comparisonBeginDate;
        comparisonEndDate = data.comparisonEndDate;
        comparisonIsFull = data.comparisonIsFull;
    }

    /***************************************************************************
     * *************************************************************************
     * **********************  Constructors ************************************
     * *************************************************************************
     */

    public IndexData() {

    }

    /***************************************************************************
     * *************************************************************************
     * ****************** Getters **********************************************
     * *************************************************************************
     */

    public Date getBegins() {
        return begins;
    }

    public Double getCostWithoutStandingCharge() {
        return costWithoutStandingCharge;
    }

    Date getComparisonBeginDate() {
        return comparisonBeginDate;
    }

    Date getComparisonEndDate() {
        return comparisonEndDate;
    }

    public Date getEnds() {
        return ends;
    }

    public Integer getEnergy() {
        return energy;
    }

    public Integer getEnergyDifferenceRate() {
        return energyDifferenceRate;
    }

    @SuppressLint("DefaultLocale")
    public Double getHighHourCostWithoutStandingCharge() {
        try {


            // Formats to two decimals in the default locale, then swaps a comma for a dot so
            // Double.valueOf can parse it: 3.456 gives "3,46" under a comma locale, then "3.46",
            // then 3.46. A null field formats as "null", fails to parse and lands in the catch, so
            // this getter returns 0.0 rather than null.
            return Double.valueOf(String.format("%.2f",highHourCostWithoutStandingCharge).replace(",","."));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public Integer getHighHourEnergy() {
        return highHourEnergy;
    }

    Double getMaximumConsumption() {
        return maximumConsumption;
    }

    public Date getMaximumConsumptionDate() {
        return maximumConsumptionDate;
    }

    /**
     * Returns null when no map has been built, the map is empty or the key is absent; a hit is
     * wrapped in a new copy, so the caller cannot reassign fields of the stored entry.
     */
    public IndexData getIndexData(long key) {
        if (indexDataMap == null || indexDataMap.isEmpty()) return null;
        else return indexDataMap.containsKey(key) ? new IndexData(indexDataMap.get(key)) : null;
    }

    public Double getLowHourCostWithoutStandingCharge() {
        return lowHourCostWithoutStandingCharge;
    }

    public Integer getLowHourEnergy() {
        return lowHourEnergy;
    }

    public Double getStandingCharge() {
        return standingCharge;
    }

    @SuppressLint("DefaultLocale")
    public Double getTotalCost() {
        try {

            // Same rounding as the high-hour cost: two decimals, comma swapped for a dot, and 0.0
            // on a null total or any parse failure.
            return Double.valueOf(String.format("%.2f", totalCost).replace(",", "."));
        } catch (Exception e) {
            return 0.0;
        }
    }

    protected boolean addIndexDataMap(IndexData indexData) {
        return false;
    }

    @SuppressLint("UseSparseArrays")
    protected void init(List<IndexData> indexData) {
        // Reusing and clearing the map means each call replaces the previous contents rather than
        // merging with them.
        if (indexDataMap == null) indexDataMap = new HashMap<>();
        else indexDataMap.clear();
        // An empty list leaves the map empty but non-null, so getIndexData then returns null
        // through its isEmpty check.
        if (indexData.isEmpty()) return;
        for (IndexData item : indexData) {
            // Entries without a begin date have no key and are dropped; when two entries share a
            // begin time, the later one in the list wins.
            if (item == null || item.getBegins() == null) continue;
            indexDataMap.put(item.getBegins().getTime(), item);
        }
    }

    boolean isComparisonIsFull() {
        return comparisonIsFull;
    }

    boolean isHasBaseConsumption() {
        return hasBaseConsumption;
    }

    public boolean isHasValidData() {
        return hasValidData;
    }

    /***************************************************************************
     * *************************************************************************
     * ****************** Setters **********************************************
     * *************************************************************************
     */

    public void setBegins(Date begins) {
        this.begins = begins;
    }

    public void setCostWithoutStandingCharge(Double costWithoutStandingCharge) {
        this.costWithoutStandingCharge = costWithoutStandingCharge;
    }

    public void setEnds(Date ends) {
        this.ends = ends;
    }

    public void setEnergy(Integer energy) {
        this.energy = energy;
    }

    public void setEnergyDifferenceRate(Integer energyDifferenceRate) {
        this.energyDifferenceRate = energyDifferenceRate;
    }

    public void setHasValidData(boolean hasValidData) {
        this.hasValidData = hasValidData;
    }

    public void setHighHourCostWithoutStandingCharge(Double highHourCostWithoutStandingCharge) {
        this.highHourCostWithoutStandingCharge = highHourCostWithoutStandingCharge;
    }

    public void setHighHourEnergy(Integer highHourEnergy) {
        this.highHourEnergy = highHourEnergy;
    }

    public void setLowHourCostWithoutStandingCharge(Double lowHourCostWithoutStandingCharge) {
        this.lowHourCostWithoutStandingCharge = lowHourCostWithoutStandingCharge;
    }

    public void setLowHourEnergy(Integer lowHourEnergy) {
        this.lowHourEnergy = lowHourEnergy;
    }

    public void setMaximumConsumptionDate(Date maximumConsumptionDate) {
        this.maximumConsumptionDate = maximumConsumptionDate;
    }

    public void setStandingCharge(Double standingCharge) {
        this.standingCharge = standingCharge;
    }

    public void setTotalCost(Double totalCost) {
        this.totalCost = totalCost;
    }
}
