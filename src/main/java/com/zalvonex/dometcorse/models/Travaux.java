/*
 * Holds eight string values read from JSON keys such as "naturetravaux", "rue", "dateDebut" and
 * "heureFin", and carries them between Android components as a Parcelable. Jackson fills an
 * instance through the empty constructor and setters; writeToParcel and the Parcel constructor
 * then copy the raw fields, nulls included, in one fixed order. Every getter turns null into an
 * empty string, so callers never see null even when a key was absent or a parcel held null.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Travaux implements Parcelable {
    @JsonProperty("naturetravaux")
    private String naturetravaux;
    @JsonProperty("rue")
    private String rue;
    @JsonProperty("codePostal")
    private String codePostal;
    @JsonProperty("commune")
    private String commune;
    @JsonProperty("dateFin")
    private String dateFin;
    @JsonProperty("heureFin")
    private String heureFin;
    @JsonProperty("heureDebut")
    private String heureDebut;
    @JsonProperty("dateDebut")
    private String dateDebut;

    public Travaux() {
    }

    @JsonProperty("codePostal")
    public String getCodePostal() {
        return codePostal == null ? "" : codePostal;
    }

    @JsonProperty("commune")
    public String getCommune() {
        return commune == null ? "" : commune;
    }

    @JsonProperty("dateDebut")
    public String getDateDebut() {
        // Dates and hours are kept as the strings the JSON carries; nothing here parses them or
        // checks that the start comes before the end.
        return dateDebut == null ? "" : dateDebut;
    }

    @JsonProperty("dateFin")
    public String getDateFin() {
        return dateFin == null ? "" : dateFin;
    }

    @JsonProperty("heureDebut")
    public String getHeureDebut() {
        return heureDebut == null ? "" : heureDebut;
    }

    @JsonProperty("heureFin")
    public String getHeureFin() {
        return heureFin == null ? "" : heureFin;
    }

    @JsonProperty("naturetravaux")
    public String getNaturetravaux() {
        return naturetravaux == null ? "" : naturetravaux;
    }

    @JsonProperty("rue")
    public String getRue() {
        return rue == null ? "" : rue;
    }

    @JsonProperty("codePostal")
    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    @JsonProperty("commune")
    public void setCommune(String commune) {
        this.commune = commune;
    }

    @JsonProperty("dateDebut")
    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    @JsonProperty("dateFin")
    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    @JsonProperty("heureDebut")
    public void setHeureDebut(String heureDebut) {
        this.heureDebut = heureDebut;
    }

    @JsonProperty("heureFin")
    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    @JsonProperty("naturetravaux")
    public void setNaturetravaux(String naturetravaux) {
        this.naturetravaux = naturetravaux;
    }

    @JsonProperty("rue")
    public void setRue(String rue) {
        this.rue = rue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: naturetravaux, rue, codePostal, commune, then dateFin, heureFin,
        // heureDebut, dateDebut, end values before start values; the constructor must read in
        // exactly this order, since Parcel strings carry no names and a mismatch silently swaps
        // values.
        dest.writeString(this.naturetravaux);
        dest.writeString(this.rue);
        dest.writeString(this.codePostal);
        dest.writeString(this.commune);
        dest.writeString(this.dateFin);
        dest.writeString(this.heureFin);
        dest.writeString(this.heureDebut);
        dest.writeString(this.dateDebut);
    }

    /**
     * Each readString here mirrors one writeString above; adding a field means appending it at the
     * same position in both methods.
     */
    protected Travaux(Parcel in) {
        this.naturetravaux = in.readString();
        this.rue = in.readString();
        this.codePostal = in.readString();
        this.commune = in.readString();
        this.dateFin = in.readString();
        this.heureFin = in.readString();
        this.heureDebut = in.readString();
        this.dateDebut = in.readString();
    }

    public static final Parcelable.Creator<Travaux> CREATOR = new Parcelable.Creator<Travaux>() {
        @Override
        public Travaux createFromParcel(Parcel source) {
            return new Travaux(source);
        }

        @Override
        public Travaux[] newArray(int size) {
            return new Travaux[size];
        }
    };
}
