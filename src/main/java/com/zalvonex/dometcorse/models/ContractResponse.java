/*
 * Models a response carrying a code, a message and a list of ListeContrat entries, each bound by
 * Jackson 1.x to the JSON key named in its @JsonProperty annotation.
 */
package com.zalvonex.dometcorse.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContractResponse {


    @JsonProperty("code")
    private String code;
    /**
     * Starts as an empty list, so getContrats returns a list rather than null when the JSON has no
     * contrats key; an explicit JSON null still replaces it with null through setContrats.
     */
    @JsonProperty("contrats")
    private List<ListeContrat> contrats = new ArrayList<ListeContrat>();
    @JsonProperty("message")
    private String message;


    /**
     *
     * @return
     *     The code
     */
    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    /**
     *
     * @return
     *     The contrats
     */
    @JsonProperty("contrats")
    public List<ListeContrat> getContrats() {
        return contrats;
    }

    /**
     *
     * @return
     *     The message
     */
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param code
     *     The code
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @param contrats
     *     The contrats
     */
    @JsonProperty("contrats")
    public void setContrats(List<ListeContrat> contrats) {
        this.contrats = contrats;
    }

    /**
     *
     * @param message
     *     The message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

}
