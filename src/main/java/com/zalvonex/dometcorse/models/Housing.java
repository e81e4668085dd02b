/*
 * Models a housing record that Jackson 1.x fills from a JSON object, recursing into Equipment,
 * HeatingSystem and LifeStyle for their keys and keeping eight other keys as untyped Object
 * values. The typed sub-objects form a tree, Housing to Equipment to AirConditioning and
 * SanitoryHotWater, which one deserialisation call builds from the top down. Every getter and
 * setter hands over references without copying, so edits to a returned sub-object show in this
 * Housing. Each property uses one JSON key on its field, getter and setter, so a key change must
 * be made in all three places.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class Housing {

    /**
     * Untyped, like description, electricVehicle, house, insertWood, luminosity, restoration and
     * swimmingPool. Jackson stores a Map for a JSON object, a List for an array, or a String,
     * Number, Boolean or null, and callers must check the runtime type before casting.
     */
    @JsonProperty("apartment")
    private Object apartment;
    /**
     * An Integer wrapper, as are heightUnderCeiling and surfaceInSqMeter, so an absent or null key
     * yields null rather than zero, and unboxing it without a check throws NullPointerException.
     */
    @JsonProperty("constructionDate")
    private Integer constructionDate;
    @JsonProperty("description")
    private Object description;
    @JsonProperty("electricVehicle")
    private Object electricVehicle;
    /**
     * Built by Jackson from the nested equipment object and null when that key is missing, so
     * chained calls such as getEquipment().getAirConditioning() need a null check at each step.
     */
    @JsonProperty("equipment")
    private Equipment equipment;
    /**
     * A nested HeatingSystem bound the same way; it is null when the key is absent.
     */
    @JsonProperty("heatingSystem")
    private HeatingSystem heatingSystem;
    @JsonProperty("heightUnderCeiling")
    private Integer heightUnderCeiling;
    @JsonProperty("house")
    private Object house;
    /**
     * Plain text with no allowed set checked here; the same holds for occupationType and
     * residenceType.
     */
    @JsonProperty("housingType")
    private String housingType;
    @JsonProperty("insertWood")
    private Object insertWood;
    /**
     * A Boolean wrapper with three states: true, false, or null when the JSON omits the key. A
     * test like if (getIsBBC()) throws NullPointerException on null, whereas
     * Boolean.TRUE.equals(getIsBBC()) treats null as false.
     */
    @JsonProperty("isBBC")
    private Boolean isBBC;
    /**
     * A nested LifeStyle bound recursively from the lifeStyle object; it is null when the key is
     * absent.
     */
    @JsonProperty("lifeStyle")
    private LifeStyle lifeStyle;
    @JsonProperty("luminosity")
    private Object luminosity;
    @JsonProperty("occupationType")
    private String occupationType;
    @JsonProperty("residenceType")
    private String residenceType;
    @JsonProperty("restoration")
    private Object restoration;
    @JsonProperty("surfaceInSqMeter")
    private Integer surfaceInSqMeter;
    @JsonProperty("swimmingPool")
    private Object swimmingPool;

    /**
     *
     * @return
     *     The apartment
     */
    @JsonProperty("apartment")
    public Object getApartment() {
        return apartment;
    }

    /**
     *
     * @return
     *     The constructionDate
     */
    @JsonProperty("constructionDate")
    public Integer getConstructionDate() {
        return constructionDate;
    }

    /**
     *
     * @return
     *     The description
     */
    @JsonProperty("description")
    public Object getDescription() {
        return description;
    }

    /**
     *
     * @return
     *     The electricVehicle
     */
    @JsonProperty("electricVehicle")
    public Object getElectricVehicle() {
        return electricVehicle;
    }

    /**
     *
     * @return
     *     The equipment
     */
    @JsonProperty("equipment")
    public Equipment getEquipment() {
        // Returns the same Equipment instance this record holds, so changes made through it are
        // changes to this Housing.
        return equipment;
    }

    /**
     *
     * @return
     *     The heatingSystem
     */
    @JsonProperty("heatingSystem")
    public HeatingSystem getHeatingSystem() {
        return heatingSystem;
    }

    /**
     *
     * @return
     *     The heightUnderCeiling
     */
    @JsonProperty("heightUnderCeiling")
    public Integer getHeightUnderCeiling() {
        return heightUnderCeiling;
    }

    /**
     *
     * @return
     *     The house
     */
    @JsonProperty("house")
    public Object getHouse() {
        return house;
    }

    /**
     *
     * @return
     *     The housingType
     */
    @JsonProperty("housingType")
    public String getHousingType() {
        return housingType;
    }

    /**
     *
     * @return
     *     The insertWood
     */
    @JsonProperty("insertWood")
    public Object getInsertWood() {
        return insertWood;
    }

    /**
     *
     * @return
     *     The isBBC
     */
    @JsonProperty("isBBC")
    public Boolean getIsBBC() {
        // The annotation fixes the JSON key as isBBC, however Jackson would otherwise derive a
        // name from getIsBBC.
        return isBBC;
    }

    /**
     *
     * @return
     *     The lifeStyle
     */
    @JsonProperty("lifeStyle")
    public LifeStyle getLifeStyle() {
        return lifeStyle;
    }

    /**
     *
     * @return
     *     The luminosity
     */
    @JsonProperty("luminosity")
    public Object getLuminosity() {
        return luminosity;
    }

    /**
     *
     * @return
     *     The occupationType
     */
    @JsonProperty("occupationType")
    public String getOccupationType() {
        return occupationType;
    }

    /**
     *
     * @return
     *     The residenceType
     */
    @JsonProperty("residenceType")
    public String getResidenceType() {
        return residenceType;
    }

    /**
     *
     * @return
     *     The restoration
     */
    @JsonProperty("restoration")
    public Object getRestoration() {
        return restoration;
    }

    /**
     *
     * @return
     *     The surfaceInSqMeter
     */
    @JsonProperty("surfaceInSqMeter")
    public Integer getSurfaceInSqMeter() {
        // Returns null when the JSON omitted surfaceInSqMeter, so arithmetic on it needs a null
        // check first.
        return surfaceInSqMeter;
    }

    /**
     *
     * @return
     *     The swimmingPool
     */
    @JsonProperty("swimmingPool")
    public Object getSwimmingPool() {
        return swimmingPool;
    }

    /**
     *
     * @param apartment
     *     The apartment
     */
    @JsonProperty("apartment")
    public void setApartment(Object apartment) {
        this.apartment = apartment;
    }

    /**
     *
     * @param constructionDate
     *     The constructionDate
     */
    @JsonProperty("constructionDate")
    public void setConstructionDate(Integer constructionDate) {
        this.constructionDate = constructionDate;
    }

    /**
     *
     * @param description
     *     The description
     */
    @JsonProperty("description")
    public void setDescription(Object description) {
        this.description = description;
    }

    /**
     *
     * @param electricVehicle
     *     The electricVehicle
     */
    @JsonProperty("electricVehicle")
    public void setElectricVehicle(Object electricVehicle) {
        this.electricVehicle = electricVehicle;
    }

    /**
     *
     * @param equipment
     *     The equipment
     */
    @JsonProperty("equipment")
    public void setEquipment(Equipment equipment) {
        // Stores the given reference without copying; passing null clears the nested equipment.
        this.equipment = equipment;
    }

    /**
     *
     * @param heatingSystem
     *     The heatingSystem
     */
    @JsonProperty("heatingSystem")
    public void setHeatingSystem(HeatingSystem heatingSystem) {
        this.heatingSystem = heatingSystem;
    }

    /**
     *
     * @param heightUnderCeiling
     *     The heightUnderCeiling
     */
    @JsonProperty("heightUnderCeiling")
    public void setHeightUnderCeiling(Integer heightUnderCeiling) {
        this.heightUnderCeiling = heightUnderCeiling;
    }

    /**
     *
     * @param house
     *     The house
     */
    @JsonProperty("house")
    public void setHouse(Object house) {
        this.house = house;
    }

    /**
     *
     * @param housingType
     *     The housingType
     */
    @JsonProperty("housingType")
    public void setHousingType(String housingType) {
        this.housingType = housingType;
    }

    /**
     *
     * @param insertWood
     *     The insertWood
     */
    @JsonProperty("insertWood")
    public void setInsertWood(Object insertWood) {
        this.insertWood = insertWood;
    }

    /**
     *
     * @param isBBC
     *     The isBBC
     */
    @JsonProperty("isBBC")
    public void setIsBBC(Boolean isBBC) {
        // Accepts null, which is kept as null rather than turned into false.
        this.isBBC = isBBC;
    }

    /**
     *
     * @param lifeStyle
     *     The lifeStyle
     */
    @JsonProperty("lifeStyle")
    public void setLifeStyle(LifeStyle lifeStyle) {
        // Replaces the whole nested LifeStyle by reference; the previous object is not merged into
        // the new one.
        this.lifeStyle = lifeStyle;
    }

    /**
     *
     * @param luminosity
     *     The luminosity
     */
    @JsonProperty("luminosity")
    public void setLuminosity(Object luminosity) {
        this.luminosity = luminosity;
    }

    /**
     *
     * @param occupationType
     *     The occupationType
     */
    @JsonProperty("occupationType")
    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    /**
     *
     * @param residenceType
     *     The residenceType
     */
    @JsonProperty("residenceType")
    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    /**
     *
     * @param restoration
     *     The restoration
     */
    @JsonProperty("restoration")
    public void setRestoration(Object restoration) {
        this.restoration = restoration;
    }

    /**
     *
     * @param surfaceInSqMeter
     *     The surfaceInSqMeter
     */
    @JsonProperty("surfaceInSqMeter")
    public void setSurfaceInSqMeter(Integer surfaceInSqMeter) {
        this.surfaceInSqMeter = surfaceInSqMeter;
    }

    /**
     *
     * @param swimmingPool
     *     The swimmingPool
     */
    @JsonProperty("swimmingPool")
    public void setSwimmingPool(Object swimmingPool) {
        // Stores the value as given; nothing restricts it to the shapes Jackson produces, so
        // readers of getSwimmingPool must still test its type.
        this.swimmingPool = swimmingPool;
    }

}
