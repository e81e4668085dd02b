/*
 * Pairs a code with its label, read from or written to JSON under the keys code and libelle. The
 * annotations sit on both the fields and the accessors, so Jackson uses the same names in either
 * direction.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CodeLibelleObject implements Serializable {

	@JsonProperty("code")
    private String code;
	@JsonProperty("libelle")
    private String libelle;

    public CodeLibelleObject(){
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("libelle")
    public String getLibelle() {
        return libelle;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("libelle")
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public CodeLibelleObject(String code, String libelle){
        this.code = code;
        this.libelle = libelle;
    }

    /**
     * Only the code is set here; libelle stays null.
     */
    public CodeLibelleObject(String code){
        this.code = code;
    }
}
