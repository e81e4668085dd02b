/*
 * Holds one contract's reference, address fields, holder names and status as eight strings, filled
 * by Jackson from the JSON keys named in the annotations and moved between Android components
 * through Parcelable. Getters turn a missing value into an empty string, so readers such as
 * isActif never meet null, while the fields themselves keep null. writeToParcel and the Parcel
 * constructor must handle the eight strings in the same order, because a Parcel carries no field
 * names.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ListeContrat implements Parcelable {

    @JsonProperty("referenceContrat")
    private String referenceContrat;
    @JsonProperty("voie")
    private String voie;
    @JsonProperty("complementAdresse")
    private String complementAdresse;
    @JsonProperty("codePostal")
    private String codePostal;
    @JsonProperty("commune")
    private String commune;
    @JsonProperty("nom")
    private String nom;
    @JsonProperty("prenom")
    private String prenom;
    @JsonProperty("statutContrat")
    private String statutContrat;

    /**
     * No args constructor for use in serialization
     */
    public ListeContrat() {
    }

    /**
     * @return The codePostal
     */
    @JsonProperty("codePostal")
    public String getCodePostal() {
        // Null becomes "", so a contract without a postal code displays and compares as empty
        // text; every getter in this class follows the same rule.
        return codePostal == null ? "" : codePostal;
    }

    /**
     * @param codePostal The codePostal
     */
    @JsonProperty("codePostal")
    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    /**
     * @return The commune
     */
    @JsonProperty("commune")
    public String getCommune() {
        return commune == null ? "" : commune;
    }

    /**
     * @param commune The commune
     */
    @JsonProperty("commune")
    public void setCommune(String commune) {
        this.commune = commune;
    }

    /**
     * @return The complementAdresse
     */
    @JsonProperty("complementAdresse")
    public String getComplementAdresse() {
        return complementAdresse == null ? "" : complementAdresse;
    }

    /**
     * @param complementAdresse The complementAdresse
     */
    @JsonProperty("complementAdresse")
    public void setComplementAdresse(String complementAdresse) {
        this.complementAdresse = complementAdresse;
    }

    /**
     * @return The nom
     */
    @JsonProperty("nom")
    public String getNom() {
        return nom == null ? "" : nom;
    }

    /**
     * @param nom The nom
     */
    @JsonProperty("nom")
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * @return The prenom
     */
    @JsonProperty("prenom")
    public String getPrenom() {
        return prenom == null ? "" : prenom;
    }

    /**
     * @param prenom The prenom
     */
    @JsonProperty("prenom")
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * @return The referenceContrat
     */
    @JsonProperty("referenceContrat")
    public String getReferenceContrat() {
        return referenceContrat == null ? "" : referenceContrat;
    }

    /**
     * @param referenceContrat The referenceContrat
     */
    @JsonProperty("referenceContrat")
    public void setReferenceContrat(String referenceContrat) {
        this.referenceContrat = referenceContrat;
    }

    /**
     * @return The statutContrat
     */
    @JsonProperty("statutContrat")
    public String getStatutContrat() {
        return statutContrat == null ? "" : statutContrat;
    }

    /**
     * @param statutContrat The statutContrat
     */
    @JsonProperty("statutContrat")
    public void setStatutContrat(String statutContrat) {
        this.statutContrat = statutContrat;
    }

    /**
     * Compares the status ignoring case, so "ACTIF" and "actif" both give true; a missing status
     * reads as "" through getStatutContrat and gives false rather than throwing.
     */
    public boolean isActif() {
        return getStatutContrat().equalsIgnoreCase("ACTIF");
    }

    /**
     * @return The voie
     */
    @JsonProperty("voie")
    public String getVoie() {
        return voie == null ? "" : voie;
    }

    /**
     * @param voie The voie
     */
    @JsonProperty("voie")
    public void setVoie(String voie) {
        this.voie = voie;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getters, so a null stays null after a round trip; the order
     * is referenceContrat, voie, complementAdresse, codePostal, commune, nom, prenom,
     * statutContrat.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceContrat);
        dest.writeString(voie);
        dest.writeString(complementAdresse);
        dest.writeString(codePostal);
        dest.writeString(commune);
        dest.writeString(nom);
        dest.writeString(prenom);
        dest.writeString(statutContrat);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them; swapping two lines on either
     * side would silently put one field's value into another.
     */
    protected ListeContrat(Parcel in) {
        referenceContrat = in.readString();
        voie = in.readString();
        complementAdresse = in.readString();
        codePostal = in.readString();
        commune = in.readString();
        nom = in.readString();
        prenom = in.readString();
        statutContrat = in.readString();
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<ListeContrat> CREATOR = new Creator<ListeContrat>() {
        @Override
        public ListeContrat createFromParcel(Parcel source) {
            return new ListeContrat(source);
        }

        @Override
        public ListeContrat[] newArray(int size) {
            return new ListeContrat[size];
        }
    };
}
