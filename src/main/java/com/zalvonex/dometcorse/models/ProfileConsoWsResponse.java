/*
 * Holds a reply made of seven properties bound by Jackson: the strings beginTs, code, message and
 * source, a boxed fillRate and firstProfileValidation, and a nested Housing object. Every getter
 * returns the stored value unchanged, so keys missing from the JSON stay null.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class ProfileConsoWsResponse {

    /**
     * Kept as text, not parsed into a date or time here.
     */
    @JsonProperty("beginTs")
    private String beginTs;
    @JsonProperty("code")
    private String code;
    /**
     * Integer rather than int, so a missing fillRate is null, not 0; unboxing it into an int when
     * null throws NullPointerException.
     */
    @JsonProperty("fillRate")
    private Integer fillRate;
    /**
     * Boolean rather than boolean, so absent and false can be told apart; code like if
     * (getFirstProfileValidation()) throws NullPointerException when the key was missing.
     */
    @JsonProperty("firstProfileValidation")
    private Boolean firstProfileValidation;
    /**
     * Bound from a nested JSON object; Housing's own annotations decide what it reads.
     */
    @JsonProperty("housing")
    private Housing housing;
    @JsonProperty("message")
    private String message;
    @JsonProperty("source")
    private String source;

    /**
     *
     * @return
     * The beginTs
     */
    @JsonProperty("beginTs")
    public String getBeginTs() {
        return beginTs;
    }

    /**
     *
     * @param beginTs
     * The beginTs
     */
    @JsonProperty("beginTs")
    public void setBeginTs(String beginTs) {
        this.beginTs = beginTs;
    }

    /**
     *
     * @return
     * The code
     */
    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The fillRate
     */
    @JsonProperty("fillRate")
    public Integer getFillRate() {
        // Returns the boxed value as stored, so compare with equals or unbox only after a null
        // check.
        return fillRate;
    }

    /**
     *
     * @param fillRate
     * The fillRate
     */
    @JsonProperty("fillRate")
    public void setFillRate(Integer fillRate) {
        this.fillRate = fillRate;
    }

    /**
     *
     * @return
     * The firstProfileValidation
     */
    @JsonProperty("firstProfileValidation")
    public Boolean getFirstProfileValidation() {
        return firstProfileValidation;
    }

    /**
     *
     * @param firstProfileValidation
     * The firstProfileValidation
     */
    @JsonProperty("firstProfileValidation")
    public void setFirstProfileValidation(Boolean firstProfileValidation) {
        this.firstProfileValidation = firstProfileValidation;
    }

    /**
     *
     * @return
     * The housing
     */
    @JsonProperty("housing")
    public Housing getHousing() {
        return housing;
    }

    /**
     *
     * @param housing
     * The housing
     */
    @JsonProperty("housing")
    public void setHousing(Housing housing) {
        this.housing = housing;
    }

    /**
     *
     * @return
     * The message
     */
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The source
     */
    @JsonProperty("source")
    public String getSource() {
        return source;
    }

    /**
     *
     * @param source
     * The source
     */
    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

}
