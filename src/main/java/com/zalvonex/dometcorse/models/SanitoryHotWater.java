/*
 * Holds four values bound by Jackson: two boxed integers, a type string and an untyped practice
 * value. The JSON keys mix the spellings sanitory and sanitary, and each annotation must match the
 * incoming key exactly, so the names cannot be aligned without changing the data format. Getters
 * return stored values unchanged, with null for absent keys.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class SanitoryHotWater {

    @JsonProperty("noOfSolarSensors")
    private Integer noOfSolarSensors;
    /**
     * Typed as Object, so Jackson stores whatever JSON appears: a String, Number, Boolean, a Map
     * for an object or a List for an array; callers must check the runtime type before casting.
     */
    @JsonProperty("sanitaryHotWaterPractice")
    private Object sanitaryHotWaterPractice;
    /**
     * Integer, so null when absent; no unit or range is applied here.
     */
    @JsonProperty("sanitaryHotWaterTankVolume")
    private Integer sanitaryHotWaterTankVolume;
    @JsonProperty("sanitoryHotWaterType")
    private String sanitoryHotWaterType;

    /**
     *
     * @return
     * The noOfSolarSensors
     */
    @JsonProperty("noOfSolarSensors")
    public Integer getNoOfSolarSensors() {
        // Returns null when the key was missing; unboxing that directly throws
        // NullPointerException.
        return noOfSolarSensors;
    }

    /**
     *
     * @param noOfSolarSensors
     * The noOfSolarSensors
     */
    @JsonProperty("noOfSolarSensors")
    public void setNoOfSolarSensors(Integer noOfSolarSensors) {
        this.noOfSolarSensors = noOfSolarSensors;
    }

    /**
     *
     * @return
     * The sanitaryHotWaterPractice
     */
    @JsonProperty("sanitaryHotWaterPractice")
    public Object getSanitaryHotWaterPractice() {
        return sanitaryHotWaterPractice;
    }

    /**
     *
     * @param sanitaryHotWaterPractice
     * The sanitaryHotWaterPractice
     */
    @JsonProperty("sanitaryHotWaterPractice")
    public void setSanitaryHotWaterPractice(Object sanitaryHotWaterPractice) {
        this.sanitaryHotWaterPractice = sanitaryHotWaterPractice;
    }

    /**
     *
     * @return
     * The sanitaryHotWaterTankVolume
     */
    @JsonProperty("sanitaryHotWaterTankVolume")
    public Integer getSanitaryHotWaterTankVolume() {
        return sanitaryHotWaterTankVolume;
    }

    /**
     *
     * @param sanitaryHotWaterTankVolume
     * The sanitaryHotWaterTankVolume
     */
    @JsonProperty("sanitaryHotWaterTankVolume")
    public void setSanitaryHotWaterTankVolume(Integer sanitaryHotWaterTankVolume) {
        this.sanitaryHotWaterTankVolume = sanitaryHotWaterTankVolume;
    }

    /**
     *
     * @return
     * The sanitoryHotWaterType
     */
    @JsonProperty("sanitoryHotWaterType")
    public String getSanitoryHotWaterType() {
        return sanitoryHotWaterType;
    }

    /**
     *
     * @param sanitoryHotWaterType
     * The sanitoryHotWaterType
     */
    @JsonProperty("sanitoryHotWaterType")
    public void setSanitoryHotWaterType(String sanitoryHotWaterType) {
        this.sanitoryHotWaterType = sanitoryHotWaterType;
    }

}
