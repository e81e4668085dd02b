/*
 * Models an equipment record bound by Jackson 1.x, where the AirConditioning and SanitoryHotWater
 * sub-objects are deserialised recursively into their own types while five other keys stay
 * untyped. Every property uses the same JSON key on its field, getter and setter. Getters and
 * setters pass references through without copying, so a caller that changes a returned sub-object
 * also changes this record.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class Equipment {

    /**
     * Bound from a nested JSON object; a missing or null key leaves this field null, so callers
     * must check it before reading its members.
     */
    @JsonProperty("airConditioning")
    private AirConditioning airConditioning;
    /**
     * Typed as Object, so Jackson stores whatever JSON shape arrives: a Map for an object, a List
     * for an array, or a String, Number, Boolean or null for scalars.
     */
    @JsonProperty("audioEquipment")
    private Object audioEquipment;
    @JsonProperty("cookingEquipment")
    private Object cookingEquipment;
    @JsonProperty("elecEquipment")
    private Object elecEquipment;
    @JsonProperty("lightingType")
    private Object lightingType;
    /**
     * An Integer rather than an int, so an absent or null key stays null and does not become zero;
     * unboxing it without a check throws NullPointerException.
     */
    @JsonProperty("noOfHalogens")
    private Integer noOfHalogens;
    /**
     * Untyped like audioEquipment, so callers must test the runtime type with instanceof before
     * casting.
     */
    @JsonProperty("otherEquipment")
    private Object otherEquipment;
    /**
     * A nested object mapped like airConditioning; it is null when the key is absent.
     */
    @JsonProperty("sanitoryHotWater")
    private SanitoryHotWater sanitoryHotWater;

    /**
     *
     * @return
     *     The airConditioning
     */
    @JsonProperty("airConditioning")
    public AirConditioning getAirConditioning() {
        return airConditioning;
    }

    /**
     *
     * @return
     *     The audioEquipment
     */
    @JsonProperty("audioEquipment")
    public Object getAudioEquipment() {
        return audioEquipment;
    }

    /**
     *
     * @return
     *     The cookingEquipment
     */
    @JsonProperty("cookingEquipment")
    public Object getCookingEquipment() {
        return cookingEquipment;
    }

    /**
     *
     * @return
     *     The elecEquipment
     */
    @JsonProperty("elecEquipment")
    public Object getElecEquipment() {
        return elecEquipment;
    }

    /**
     *
     * @return
     *     The lightingType
     */
    @JsonProperty("lightingType")
    public Object getLightingType() {
        return lightingType;
    }

    /**
     *
     * @return
     *     The noOfHalogens
     */
    @JsonProperty("noOfHalogens")
    public Integer getNoOfHalogens() {
        return noOfHalogens;
    }

    /**
     *
     * @return
     *     The otherEquipment
     */
    @JsonProperty("otherEquipment")
    public Object getOtherEquipment() {
        return otherEquipment;
    }

    /**
     *
     * @return
     *     The sanitoryHotWater
     */
    @JsonProperty("sanitoryHotWater")
    public SanitoryHotWater getSanitoryHotWater() {
        return sanitoryHotWater;
    }

    /**
     *
     * @param airConditioning
     *     The airConditioning
     */
    @JsonProperty("airConditioning")
    public void setAirConditioning(AirConditioning airConditioning) {
        this.airConditioning = airConditioning;
    }

    /**
     *
     * @param audioEquipment
     *     The audioEquipment
     */
    @JsonProperty("audioEquipment")
    public void setAudioEquipment(Object audioEquipment) {
        // Accepts any value; nothing checks that it matches a shape Jackson would produce, so code
        // that reads it back must still test its type.
        this.audioEquipment = audioEquipment;
    }

    /**
     *
     * @param cookingEquipment
     *     The cookingEquipment
     */
    @JsonProperty("cookingEquipment")
    public void setCookingEquipment(Object cookingEquipment) {
        this.cookingEquipment = cookingEquipment;
    }

    /**
     *
     * @param elecEquipment
     *     The elecEquipment
     */
    @JsonProperty("elecEquipment")
    public void setElecEquipment(Object elecEquipment) {
        this.elecEquipment = elecEquipment;
    }

    /**
     *
     * @param lightingType
     *     The lightingType
     */
    @JsonProperty("lightingType")
    public void setLightingType(Object lightingType) {
        this.lightingType = lightingType;
    }

    /**
     *
     * @param noOfHalogens
     *     The noOfHalogens
     */
    @JsonProperty("noOfHalogens")
    public void setNoOfHalogens(Integer noOfHalogens) {
        this.noOfHalogens = noOfHalogens;
    }

    /**
     *
     * @param otherEquipment
     *     The otherEquipment
     */
    @JsonProperty("otherEquipment")
    public void setOtherEquipment(Object otherEquipment) {
        this.otherEquipment = otherEquipment;
    }

    /**
     *
     * @param sanitoryHotWater
     *     The sanitoryHotWater
     */
    @JsonProperty("sanitoryHotWater")
    public void setSanitoryHotWater(SanitoryHotWater sanitoryHotWater) {
        this.sanitoryHotWater = sanitoryHotWater;
    }

}
