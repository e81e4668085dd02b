/*
 * Holds a code, a name and a Bounds value read from the JSON keys "code", "name" and "bounds", and
 * carries all three between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order: code, name, then bounds. CREATOR rebuilds instances from
 * that parcel.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Territoire implements Parcelable {
    @JsonProperty("code")
    private String code;
    @JsonProperty("name")
    private String name;
    @JsonProperty("bounds")
    private Bounds bounds;

    public Territoire() {
    }

    @JsonProperty("bounds")
    public Bounds getBounds() {
        // Unlike the string getters, this returns null when the key was missing.
        return bounds;
    }

    @JsonProperty("code")
    public String getCode() {
        return code == null ? "" : code;
    }

    @JsonProperty("name")
    public String getName() {
        return name == null ? "" : name;
    }

    @JsonProperty("bounds")
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        // Written as a nested Parcelable, which writeParcelable requires of Bounds; the
        // constructor reads it back with the Bounds class loader.
        dest.writeParcelable(this.bounds, 0);
    }

    protected Territoire(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.bounds = in.readParcelable(Bounds.class.getClassLoader());
    }

    public static final Parcelable.Creator<Territoire> CREATOR = new Parcelable.Creator<Territoire>() {
        @Override
        public Territoire createFromParcel(Parcel source) {
            return new Territoire(source);
        }

        @Override
        public Territoire[] newArray(int size) {
            return new Territoire[size];
        }
    };
}
