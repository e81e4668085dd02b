package com.zalvonex.dometcorse.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The "code" and "message" keys that the consumption replies carry beside their data. An absent
 * or empty code, or "0", means the call succeeded; any other code is an error ("614", "616",
 * "617", "999", ...).
 */
public class Status implements Serializable {

    @JsonProperty("code")
    private String code;
    @JsonProperty("message")
    private String message;

    public Status() {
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

    public boolean hasError() {
        return code != null && !code.isEmpty() && !"0".equals(code);
    }
}
