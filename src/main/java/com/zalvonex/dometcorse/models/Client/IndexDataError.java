/*
 * Carries an error value and message from the JSON keys "error" and "errorMessage"; Jackson fills
 * it through the empty constructor and setters.
 */
package com.zalvonex.dometcorse.models.Client;

import org.codehaus.jackson.annotate.JsonProperty;

public class IndexDataError {
    @JsonProperty("error")
    private String error;
    @JsonProperty("errorMessage")
    private String errorMessage;

    public IndexDataError() {

    }

    public String getError() {
        return this.error;
    }

    public String getErrorMessage() {
        return this.errorMessage == null ? "" : this.errorMessage;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The message comes first and the error second; both are Strings, so swapped arguments still
     * compile.
     */
    public IndexDataError(String errorMessage, String error) {
        this.errorMessage = errorMessage;
        this.error = error;
    }
}
