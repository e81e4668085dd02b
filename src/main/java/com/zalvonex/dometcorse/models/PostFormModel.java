/*
 * Carries thirteen string fields of a form, each bound by Jackson to the JSON key in its
 * annotation, whether the object is read from JSON or written to it. No constructor is declared,
 * so the implicit no-argument one lets Jackson create it before calling the setters. Getters
 * return the stored value as is, so any field never set stays null, unlike the empty-string
 * getters of ListeContrat.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostFormModel {

    /**
     * Each key is written on the field and again on its getter and setter, so renaming a JSON key
     * means editing all three annotations.
     */
    @JsonProperty("adresse")
    private String adresse;
    /**
     * Stored as given; nothing here checks that the text is a valid mail address.
     */
    @JsonProperty("adresseMail")
    private String adresseMail;
    /**
     * ResetPasswordRequest and ResetPasswordApplyRequest hold a field of the same name.
     */
    @JsonProperty("codeCentre")
    private String codeCentre;
    /**
     * Kept as a String, so leading zeros in a postal code survive serialization.
     */
    @JsonProperty("codePostal")
    private String codePostal;
    @JsonProperty("corps")
    private String corps;
    @JsonProperty("nom")
    private String nom;
    @JsonProperty("objet")
    private String objet;
    @JsonProperty("prenom")
    private String prenom;
    /**
     * Same key as the field in ListeContrat, so a value from getReferenceContrat there can be
     * passed straight to setReferenceContrat here.
     */
    @JsonProperty("referenceContrat")
    private String referenceContrat;
    /**
     * Held as text; no format or length is enforced.
     */
    @JsonProperty("telMobile")
    private String telMobile;
    /**
     * Jackson matches the key typeContratEDF exactly, capital letters included.
     */
    @JsonProperty("typeContratEDF")
    private String typeContratEDF;
    @JsonProperty("typeDemande")
    private String typeDemande;
    @JsonProperty("ville")
    private String ville;

    /**
     *
     * @return
     * The adresse
     */
    @JsonProperty("adresse")
    public String getAdresse() {
        // Returns null when setAdresse was never called or was given null; callers must check
        // before using the text.
        return adresse;
    }

    /**
     *
     * @param adresse
     * The adresse
     */
    @JsonProperty("adresse")
    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    /**
     *
     * @return
     * The adresseMail
     */
    @JsonProperty("adresseMail")
    public String getAdresseMail() {
        return adresseMail;
    }

    /**
     *
     * @param adresseMail
     * The adresseMail
     */
    @JsonProperty("adresseMail")
    public void setAdresseMail(String adresseMail) {
        this.adresseMail = adresseMail;
    }

    /**
     *
     * @return
     * The codeCentre
     */
    @JsonProperty("codeCentre")
    public String getCodeCentre() {
        return codeCentre;
    }

    /**
     *
     * @param codeCentre
     * The codeCentre
     */
    @JsonProperty("codeCentre")
    public void setCodeCentre(String codeCentre) {
        this.codeCentre = codeCentre;
    }

    /**
     *
     * @return
     * The codePostal
     */
    @JsonProperty("codePostal")
    public String getCodePostal() {
        return codePostal;
    }

    /**
     *
     * @param codePostal
     * The codePostal
     */
    @JsonProperty("codePostal")
    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    /**
     *
     * @return
     * The corps
     */
    @JsonProperty("corps")
    public String getCorps() {
        // Held as one string of any length; no limit is applied here.
        return corps;
    }

    /**
     *
     * @param corps
     * The corps
     */
    @JsonProperty("corps")
    public void setCorps(String corps) {
        this.corps = corps;
    }

    /**
     *
     * @return
     * The nom
     */
    @JsonProperty("nom")
    public String getNom() {
        return nom;
    }

    /**
     *
     * @param nom
     * The nom
     */
    @JsonProperty("nom")
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     *
     * @return
     * The objet
     */
    @JsonProperty("objet")
    public String getObjet() {
        return objet;
    }

    /**
     *
     * @param objet
     * The objet
     */
    @JsonProperty("objet")
    public void setObjet(String objet) {
        this.objet = objet;
    }

    /**
     *
     * @return
     * The prenom
     */
    @JsonProperty("prenom")
    public String getPrenom() {
        return prenom;
    }

    /**
     *
     * @param prenom
     * The prenom
     */
    @JsonProperty("prenom")
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     *
     * @return
     * The referenceContrat
     */
    @JsonProperty("referenceContrat")
    public String getReferenceContrat() {
        return referenceContrat;
    }

    /**
     *
     * @param referenceContrat
     * The referenceContrat
     */
    @JsonProperty("referenceContrat")
    public void setReferenceContrat(String referenceContrat) {
        this.referenceContrat = referenceContrat;
    }

    /**
     *
     * @return
     * The telMobile
     */
    @JsonProperty("telMobile")
    public String getTelMobile() {
        return telMobile;
    }

    /**
     *
     * @param telMobile
     * The telMobile
     */
    @JsonProperty("telMobile")
    public void setTelMobile(String telMobile) {
        this.telMobile = telMobile;
    }

    /**
     *
     * @return
     * The typeContratEDF
     */
    @JsonProperty("typeContratEDF")
    public String getTypeContratEDF() {
        return typeContratEDF;
    }

    /**
     *
     * @param typeContratEDF
     * The typeContratEDF
     */
    @JsonProperty("typeContratEDF")
    public void setTypeContratEDF(String typeContratEDF) {
        this.typeContratEDF = typeContratEDF;
    }

    /**
     *
     * @return
     * The typeDemande
     */
    @JsonProperty("typeDemande")
    public String getTypeDemande() {
        // Returned as raw text; the class defines no list of allowed values.
        return typeDemande;
    }

    /**
     *
     * @param typeDemande
     * The typeDemande
     */
    @JsonProperty("typeDemande")
    public void setTypeDemande(String typeDemande) {
        this.typeDemande = typeDemande;
    }

    /**
     *
     * @return
     * The ville
     */
    @JsonProperty("ville")
    public String getVille() {
        return ville;
    }

    /**
     *
     * @param ville
     * The ville
     */
    @JsonProperty("ville")
    public void setVille(String ville) {
        // Stores the reference given, null included; no setter in this class trims or validates
        // its input.
        this.ville = ville;
    }

}
