/*
 * Models lifestyle settings as a flat set of Boolean, Integer and untyped Object properties that
 * Jackson 1.x binds from the same-named JSON keys, with no nested typed objects. Wrapper types are
 * used throughout, so every property is null when the JSON omits it; callers can tell an absent
 * value from false or zero, but must check before unboxing. Getters and setters read and write the
 * fields directly, with no validation or derived values.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class LifeStyle {

    /**
     * A Boolean wrapper with three states, true, false or null; the same applies to
     * dailyWindowOpenIndicator, both reduceHeatInDay flags and shuttersCloseIndicator.
     */
    @JsonProperty("allDayPresenceIndicator")
    private Boolean allDayPresenceIndicator;
    @JsonProperty("dailyWindowOpenIndicator")
    private Boolean dailyWindowOpenIndicator;
    /**
     * Untyped: Jackson stores a Map, List, String, Number, Boolean or null depending on the JSON
     * value, so callers test the runtime type before casting. protectionType, weekEndAbsenceType
     * and weeksOfAbsenceSummer are held the same way.
     */
    @JsonProperty("heatReductionTypeInWEAbsence")
    private Object heatReductionTypeInWEAbsence;
    /**
     * An Integer wrapper, so an absent key stays null rather than becoming zero.
     */
    @JsonProperty("noOfOccupants")
    private Integer noOfOccupants;
    @JsonProperty("protectionType")
    private Object protectionType;
    @JsonProperty("reduceHeatInDayForLivingRoom")
    private Boolean reduceHeatInDayForLivingRoom;
    @JsonProperty("reduceHeatInDayForOtherRooms")
    private Boolean reduceHeatInDayForOtherRooms;
    @JsonProperty("shuttersCloseIndicator")
    private Boolean shuttersCloseIndicator;
    /**
     * An Integer, as is tempInOtherRooms; no range is enforced, so any int value the JSON carries
     * is stored as it is.
     */
    @JsonProperty("tempInLivingRooms")
    private Integer tempInLivingRooms;
    @JsonProperty("tempInOtherRooms")
    private Integer tempInOtherRooms;
    @JsonProperty("weekEndAbsenceType")
    private Object weekEndAbsenceType;
    /**
     * Held as Object while weeksOfAbsenceWinter is an Integer, so the summer value may arrive in
     * any JSON shape and cannot be compared with the winter value without a type check and a
     * conversion.
     */
    @JsonProperty("weeksOfAbsenceSummer")
    private Object weeksOfAbsenceSummer;
    /**
     * An Integer wrapper; it is null when the key is missing.
     */
    @JsonProperty("weeksOfAbsenceWinter")
    private Integer weeksOfAbsenceWinter;

    /**
     *
     * @return
     *     The allDayPresenceIndicator
     */
    @JsonProperty("allDayPresenceIndicator")
    public Boolean getAllDayPresenceIndicator() {
        // Returns the wrapper itself. if (getAllDayPresenceIndicator()) throws
        // NullPointerException when the key was absent, whereas Boolean.TRUE.equals(...) treats
        // null as false.
        return allDayPresenceIndicator;
    }

    /**
     *
     * @return
     *     The dailyWindowOpenIndicator
     */
    @JsonProperty("dailyWindowOpenIndicator")
    public Boolean getDailyWindowOpenIndicator() {
        return dailyWindowOpenIndicator;
    }

    /**
     *
     * @return
     *     The heatReductionTypeInWEAbsence
     */
    @JsonProperty("heatReductionTypeInWEAbsence")
    public Object getHeatReductionTypeInWEAbsence() {
        return heatReductionTypeInWEAbsence;
    }

    /**
     *
     * @return
     *     The noOfOccupants
     */
    @JsonProperty("noOfOccupants")
    public Integer getNoOfOccupants() {
        // Returns null when the JSON had no noOfOccupants, so arithmetic needs a null check first,
        // and dividing by this value needs a zero check as well.
        return noOfOccupants;
    }

    /**
     *
     * @return
     *     The protectionType
     */
    @JsonProperty("protectionType")
    public Object getProtectionType() {
        return protectionType;
    }

    /**
     *
     * @return
     *     The reduceHeatInDayForLivingRoom
     */
    @JsonProperty("reduceHeatInDayForLivingRoom")
    public Boolean getReduceHeatInDayForLivingRoom() {
        return reduceHeatInDayForLivingRoom;
    }

    /**
     *
     * @return
     *     The reduceHeatInDayForOtherRooms
     */
    @JsonProperty("reduceHeatInDayForOtherRooms")
    public Boolean getReduceHeatInDayForOtherRooms() {
        return reduceHeatInDayForOtherRooms;
    }

    /**
     *
     * @return
     *     The shuttersCloseIndicator
     */
    @JsonProperty("shuttersCloseIndicator")
    public Boolean getShuttersCloseIndicator() {
        return shuttersCloseIndicator;
    }

    /**
     *
     * @return
     *     The tempInLivingRooms
     */
    @JsonProperty("tempInLivingRooms")
    public Integer getTempInLivingRooms() {
        // Returns the stored Integer; comparing two of these with == compares references, so use
        // equals, or unbox after a null check.
        return tempInLivingRooms;
    }

    /**
     *
     * @return
     *     The tempInOtherRooms
     */
    @JsonProperty("tempInOtherRooms")
    public Integer getTempInOtherRooms() {
        return tempInOtherRooms;
    }

    /**
     *
     * @return
     *     The weekEndAbsenceType
     */
    @JsonProperty("weekEndAbsenceType")
    public Object getWeekEndAbsenceType() {
        return weekEndAbsenceType;
    }

    /**
     *
     * @return
     *     The weeksOfAbsenceSummer
     */
    @JsonProperty("weeksOfAbsenceSummer")
    public Object getWeeksOfAbsenceSummer() {
        // Returns whatever object Jackson produced for weeksOfAbsenceSummer; for a JSON number
        // this is a Number subclass and is not necessarily an Integer.
        return weeksOfAbsenceSummer;
    }

    /**
     *
     * @return
     *     The weeksOfAbsenceWinter
     */
    @JsonProperty("weeksOfAbsenceWinter")
    public Integer getWeeksOfAbsenceWinter() {
        return weeksOfAbsenceWinter;
    }

    /**
     *
     * @param allDayPresenceIndicator
     *     The allDayPresenceIndicator
     */
    @JsonProperty("allDayPresenceIndicator")
    public void setAllDayPresenceIndicator(Boolean allDayPresenceIndicator) {
        // Stores the value unchanged; passing null is allowed and leaves the property in its
        // absent state.
        this.allDayPresenceIndicator = allDayPresenceIndicator;
    }

    /**
     *
     * @param dailyWindowOpenIndicator
     *     The dailyWindowOpenIndicator
     */
    @JsonProperty("dailyWindowOpenIndicator")
    public void setDailyWindowOpenIndicator(Boolean dailyWindowOpenIndicator) {
        this.dailyWindowOpenIndicator = dailyWindowOpenIndicator;
    }

    /**
     *
     * @param heatReductionTypeInWEAbsence
     *     The heatReductionTypeInWEAbsence
     */
    @JsonProperty("heatReductionTypeInWEAbsence")
    public void setHeatReductionTypeInWEAbsence(Object heatReductionTypeInWEAbsence) {
        this.heatReductionTypeInWEAbsence = heatReductionTypeInWEAbsence;
    }

    /**
     *
     * @param noOfOccupants
     *     The noOfOccupants
     */
    @JsonProperty("noOfOccupants")
    public void setNoOfOccupants(Integer noOfOccupants) {
        // Accepts null or any int, including zero or negative values, without checking.
        this.noOfOccupants = noOfOccupants;
    }

    /**
     *
     * @param protectionType
     *     The protectionType
     */
    @JsonProperty("protectionType")
    public void setProtectionType(Object protectionType) {
        this.protectionType = protectionType;
    }

    /**
     *
     * @param reduceHeatInDayForLivingRoom
     *     The reduceHeatInDayForLivingRoom
     */
    @JsonProperty("reduceHeatInDayForLivingRoom")
    public void setReduceHeatInDayForLivingRoom(Boolean reduceHeatInDayForLivingRoom) {
        this.reduceHeatInDayForLivingRoom = reduceHeatInDayForLivingRoom;
    }

    /**
     *
     * @param reduceHeatInDayForOtherRooms
     *     The reduceHeatInDayForOtherRooms
     */
    @JsonProperty("reduceHeatInDayForOtherRooms")
    public void setReduceHeatInDayForOtherRooms(Boolean reduceHeatInDayForOtherRooms) {
        this.reduceHeatInDayForOtherRooms = reduceHeatInDayForOtherRooms;
    }

    /**
     *
     * @param shuttersCloseIndicator
     *     The shuttersCloseIndicator
     */
    @JsonProperty("shuttersCloseIndicator")
    public void setShuttersCloseIndicator(Boolean shuttersCloseIndicator) {
        this.shuttersCloseIndicator = shuttersCloseIndicator;
    }

    /**
     *
     * @param tempInLivingRooms
     *     The tempInLivingRooms
     */
    @JsonProperty("tempInLivingRooms")
    public void setTempInLivingRooms(Integer tempInLivingRooms) {
        this.tempInLivingRooms = tempInLivingRooms;
    }

    /**
     *
     * @param tempInOtherRooms
     *     The tempInOtherRooms
     */
    @JsonProperty("tempInOtherRooms")
    public void setTempInOtherRooms(Integer tempInOtherRooms) {
        // No check ties this value to tempInLivingRooms; each is set independently.
        this.tempInOtherRooms = tempInOtherRooms;
    }

    /**
     *
     * @param weekEndAbsenceType
     *     The weekEndAbsenceType
     */
    @JsonProperty("weekEndAbsenceType")
    public void setWeekEndAbsenceType(Object weekEndAbsenceType) {
        this.weekEndAbsenceType = weekEndAbsenceType;
    }

    /**
     *
     * @param weeksOfAbsenceSummer
     *     The weeksOfAbsenceSummer
     */
    @JsonProperty("weeksOfAbsenceSummer")
    public void setWeeksOfAbsenceSummer(Object weeksOfAbsenceSummer) {
        this.weeksOfAbsenceSummer = weeksOfAbsenceSummer;
    }

    /**
     *
     * @param weeksOfAbsenceWinter
     *     The weeksOfAbsenceWinter
     */
    @JsonProperty("weeksOfAbsenceWinter")
    public void setWeeksOfAbsenceWinter(Integer weeksOfAbsenceWinter) {
        // Accepts null, in which case getWeeksOfAbsenceWinter also returns null.
        this.weeksOfAbsenceWinter = weeksOfAbsenceWinter;
    }


}
