package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Plain reply of the Volley calls: a code and a message. Callers read an empty code or "0" as
 * success and parse any other code as an integer.
 */
public class BaseWsResponse {

    @JsonProperty("code")
    private String code;
    @JsonProperty("message")
    private String message;

    public BaseWsResponse() {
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
