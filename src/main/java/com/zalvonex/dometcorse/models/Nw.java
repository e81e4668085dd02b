/*
 * Holds one latitude and longitude pair bound from JSON by Jackson and passed through a Parcel.
 * Both are primitive doubles, so an absent key leaves 0.0 rather than null, and a round trip
 * through the Parcel keeps the exact values.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Nw implements Parcelable {

    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    /**
     * No args constructor for use in serialization
     */
    public Nw() {
    }

    /**
     * @return The latitude
     */
    @JsonProperty("latitude")
    public double getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    @JsonProperty("latitude")
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The longitude
     */
    @JsonProperty("longitude")
    public double getLongitude() {
        return longitude;
    }

    /**
     * @param longitude The longitude
     */
    @JsonProperty("longitude")
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each double as a Double with a type tag, so readValue in the
        // constructor returns a Double; latitude goes first because the constructor reads it
        // first.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    protected Nw(Parcel in) {
        // The cast unboxes the Double read back from the tagged value.
        this.latitude = (double) in.readValue(Integer.class.getClassLoader());
        this.longitude = (double) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Nw> CREATOR = new Creator<Nw>() {
        @Override
        public Nw createFromParcel(Parcel source) {
            return new Nw(source);
        }

        @Override
        public Nw[] newArray(int size) {
            return new Nw[size];
        }
    };
}
