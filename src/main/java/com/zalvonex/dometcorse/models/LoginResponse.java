/*
 * Extends BaseWSErrorResponse with referenceClient and token, bound by Jackson to keys of the same
 * names; the referenceClient accessors carry no annotation, but the field annotation maps that
 * key.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class LoginResponse extends BaseWSErrorResponse {


    @JsonProperty("referenceClient")
    private String referenceClient;

    @JsonProperty("token")
    private String token;

    public String getReferenceClient() {
        return referenceClient;
    }

    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    public void setReferenceClient(String referenceClient) {
        this.referenceClient = referenceClient;
    }

    @JsonProperty("token")
    public void setToken(String token) {
        this.token = token;
    }

}
