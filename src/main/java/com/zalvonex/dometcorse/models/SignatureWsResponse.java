/*
 * Holds the nine string values of a JSON reply, keyed from "code" to "url_serveur", which Jackson
 * fills through the setters and callers read through the getters. Each key is named by
 * @JsonProperty on both the field and its accessor pair, so the Java names can differ from the
 * keys, as getIsoPays reads "iso_pays". No getter substitutes a default, so any key missing from
 * the JSON reads back as null.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class SignatureWsResponse {

    @JsonProperty("code")
    private String code;
    @JsonProperty("date")
    private String date;
    @JsonProperty("date_fact")
    private String date_fact;
    @JsonProperty("iso_pays")
    private String iso_pays;
    @JsonProperty("message")
    private String message;
    @JsonProperty("paiement_fact")
    private String paiement_fact;
    @JsonProperty("reffacture")
    private String reffacture;
    @JsonProperty("signature")
    private String signature;
    /**
     * The key stays "url_serveur" while the field is camel-cased; renaming the field or its
     * accessors leaves the JSON mapping unchanged as long as the annotation text is kept.
     */
    @JsonProperty("url_serveur")
    private String urlServeur;

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("date_fact")
    public String getDate_fact() {
        return date_fact;
    }

    @JsonProperty("iso_pays")
    public String getIsoPays() {
        return iso_pays;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("paiement_fact")
    public String getPaiementFact() {
        return paiement_fact;
    }

    @JsonProperty("reffacture")
    public String getReffacture() {
        return reffacture;
    }

    @JsonProperty("signature")
    public String getSignature() {
        return signature;
    }

    @JsonProperty("url_serveur")
    public String getUrlServeur() {
        return urlServeur;
    }

    /**
     * Setters store null unchanged, so an explicit JSON null and a missing key give the same
     * result.
     */
    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;
    }

    @JsonProperty("date_fact")
    public void setDate_fact(String date_fact) {
        this.date_fact = date_fact;
    }

    @JsonProperty("iso_pays")
    public void setIsoPays(String iso_pays) {
        this.iso_pays = iso_pays;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("paiement_fact")
    public void setPaiementFact(String paiement_fact) {
        this.paiement_fact = paiement_fact;
    }

    @JsonProperty("reffacture")
    public void setReffacture(String reffacture) {
        this.reffacture = reffacture;
    }

    @JsonProperty("signature")
    public void setSignature(String signature) {
        this.signature = signature;
    }

    @JsonProperty("url_serveur")
    public void setUrlServeur(String urlServeur) {
        this.urlServeur = urlServeur;
    }
}
