/*
 * Models a response with a code, a message and one Infostravaux payload, each bound by Jackson 1.x
 * to the key in its @JsonProperty annotation. Unlike Infostravaux, this class is not Parcelable.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class InfostravauxWsResponse {


    @JsonProperty("code")
    private String code;

    /**
     * Jackson builds this value through Infostravaux's public no-argument constructor and
     * setListeInfos, not through its Parcel constructor.
     */
    @JsonProperty("infostravaux")
    private Infostravaux infostravaux;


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
     * @param code
     *     The code
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @return
     *     The infostravaux
     */
    @JsonProperty("infostravaux")
    public Infostravaux getInfostravaux() {
        return infostravaux;
    }

    /**
     *
     * @param infostravaux
     *     The infostravaux
     */
    @JsonProperty("infostravaux")
    public void setInfostravaux(Infostravaux infostravaux) {
        this.infostravaux = infostravaux;
    }


    /**
     * Declared after the methods, yet bound like the other fields, because Jackson reads the
     * annotations wherever the field sits in the class.
     */
    @JsonProperty("message")
    private String message;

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
     * @param message
     *     The message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }
}
