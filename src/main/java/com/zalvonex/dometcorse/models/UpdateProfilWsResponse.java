/*
 * Holds a JSON reply with a code, a message, an integer fillRate and a boolean
 * isFirstProfileValidation, which Jackson fills through the setters.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class UpdateProfilWsResponse {

    @JsonProperty("code")
    private String code;
    /**
     * As a primitive int, a missing "fillRate" key leaves 0 rather than null, so absence and a
     * real zero look the same.
     */
    @JsonProperty("fillRate")
    private int fillRate;
    @JsonProperty("isFirstProfileValidation")
    private boolean isFirstProfileValidation;
    @JsonProperty("message")
    private String message;

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("fillRate")
    public int getFillRate() {
        return fillRate;
    }

    /**
     * The explicit key keeps the JSON name "isFirstProfileValidation" for this getIs-prefixed
     * accessor; a missing key reads as false.
     */
    @JsonProperty("isFirstProfileValidation")
    public boolean getIsFirstProfileValidation() {
        return isFirstProfileValidation;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("fillRate")
    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    @JsonProperty("isFirstProfileValidation")
    public void setIsFirstProfileValidation(boolean isFirstProfileValidation) {
        this.isFirstProfileValidation = isFirstProfileValidation;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

}
