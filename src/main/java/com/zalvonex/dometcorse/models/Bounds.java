/*
 * Parcelable holder for the nw and se objects, which Jackson reads from JSON keys of the same
 * names. The Parcel constructor reads them in the order writeToParcel writes them, nw then se.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Bounds implements Parcelable {

    @JsonProperty("nw")
    private Nw nw;
    @JsonProperty("se")
    private Se se;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Bounds() {
    }

    /**
     * Each value is read with its own class's loader; a null written by writeParcelable is read
     * back as null, so either field may be null after unparcelling.
     */
    protected Bounds(Parcel in) {
        nw = in.readParcelable(Nw.class.getClassLoader());
        se = in.readParcelable(Se.class.getClassLoader());
    }

    public static final Creator<Bounds> CREATOR = new Creator<Bounds>() {
        @Override
        public Bounds createFromParcel(Parcel in) {
            return new Bounds(in);
        }

        @Override
        public Bounds[] newArray(int size) {
            return new Bounds[size];
        }
    };

    /**
     * 
     * @return The nw
     */
    @JsonProperty("nw")
    public Nw getNw() {
        return nw;
    }

    /**
     * 
     * @param nw
     *            The nw
     */
    @JsonProperty("nw")
    public void setNw(Nw nw) {
        this.nw = nw;
    }

    /**
     * 
     * @return The se
     */
    @JsonProperty("se")
    public Se getSe() {
        return se;
    }

    /**
     * 
     * @param se
     *            The se
     */
    @JsonProperty("se")
    public void setSe(Se se) {
        this.se = se;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor above.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nw, flags);
        dest.writeParcelable(se, flags);
    }
}
