package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The "error" object of a failed call: a code such as "ERREUR_TECHNIQUE" and its message. Either
 * may be null.
 */
public class Error {

    @JsonProperty("code")
    private String code;
    @JsonProperty("message")
    private String message;

    public Error() {
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }
}
