/*
 * Same shape as Nw: a latitude and longitude pair of primitive doubles bound by Jackson and
 * carried through a Parcel, with 0.0 when a key is absent.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Se implements Parcelable {
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;

    /**
     *
     * @return 
     * The latitude
     */
    @JsonProperty("latitude")
    public double getLatitude() {
        return latitude;
    }

    /**
     *
     * @param latitude
     * The latitude
     */
    @JsonProperty("latitude")
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     *
     * @return 
     * The longitude
     */
    @JsonProperty("longitude")
    public double getLongitude() {
        return longitude;
    }

    /**
     *
     * @param longitude
     * The longitude
     */
    @JsonProperty("longitude")
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * No args constructor for use in serialization
     *
     */
    public Se() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each double is boxed and written with a type tag; the constructor must read latitude
        // before longitude, in the same order as here.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    protected Se(Parcel in) {
        // The tagged value comes back as a Double, and the cast unboxes it into the primitive
        // field.
        this.latitude = (double) in.readValue(Integer.class.getClassLoader());
        this.longitude = (double) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Android rebuild an Se, or an array of nulls of the requested size, from a Parcel.
     */
    public static final Creator<Se> CREATOR = new Creator<Se>() {
        @Override
        public Se createFromParcel(Parcel source) {
            return new Se(source);
        }

        @Override
        public Se[] newArray(int size) {
            return new Se[size];
        }
    };
}
