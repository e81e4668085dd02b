package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Same JSON shape as Result, including the "-code" key, but not Parcelable, so it cannot travel
 * through a Parcel.
 */
public class Retour {

    @JsonProperty("-code")
    private String Code;
    @JsonProperty("infostravaux")
    private Infostravaux infostravaux;

    /**
     * No args constructor for use in serialization
     */
    public Retour() {
    }

    /**
     * @return The Code
     */
    @JsonProperty("-code")
    public String getCode() {
        // Null becomes "".
        return Code == null ? "" : Code;
    }

    /**
     * @param Code The Code
     */
    @JsonProperty("-code")
    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * @return The infostravaux
     */
    @JsonProperty("infostravaux")
    public Infostravaux getInfostravaux() {
        return infostravaux;
    }

    /**
     * @param infostravaux The infostravaux
     */
    @JsonProperty("infostravaux")
    public void setInfostravaux(Infostravaux infostravaux) {
        this.infostravaux = infostravaux;
    }

}
