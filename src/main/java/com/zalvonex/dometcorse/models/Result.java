/*
 * Holds a code string and a nested Infostravaux object read from JSON and carried through a
 * Parcel. The code is bound to the JSON key "-code", whose leading minus sign is not allowed in a
 * Java identifier, so the annotation supplies the mapping.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Result implements Parcelable {

    @JsonProperty("-code")
    private String Code;
    @JsonProperty("infostravaux")
    private Infostravaux infostravaux;

    /**
     * No args constructor for use in serialization
     */
    public Result() {
    }

    /**
     * @return The Code
     */
    @JsonProperty("-code")
    public String getCode() {
        // A missing code reads as "", but getInfostravaux can still return null.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Code);
        // writeParcelable stores the class name with the object so readParcelable can rebuild it;
        // the constructor must keep reading Code first, then infostravaux.
        dest.writeParcelable(this.infostravaux, 0);
    }

    protected Result(Parcel in) {
        this.Code = in.readString();
        this.infostravaux = in.readParcelable(Infostravaux.class.getClassLoader());
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
