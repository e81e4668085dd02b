/*
 * Wraps a single Result bound by Jackson 1.x from the result key, and makes it Parcelable so
 * Android can flatten it into a Parcel and rebuild it later.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class InfostravauxEnveloppe implements Parcelable {

    @JsonProperty("result")
    private Result result;

    /**
     * No args constructor for use in serialization
     *
     */
    public InfostravauxEnveloppe() {
    }



    /**
     *
     * @return
     *     The result
     */
    @JsonProperty("result")
    public Result getResult() {
        return result;
    }

    /**
     *
     * @param result
     *     The result
     */
    @JsonProperty("result")
    public void setResult(Result result) {
        this.result = result;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes result together with its class name as the only value in the parcel; the Parcel
        // constructor reads it back with readParcelable, so Result must implement Parcelable.
        dest.writeParcelable(result, flags);
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<InfostravauxEnveloppe> CREATOR = new Parcelable.Creator<InfostravauxEnveloppe>() {

        public InfostravauxEnveloppe createFromParcel(Parcel source) {
            return new InfostravauxEnveloppe(source);
        }

        public InfostravauxEnveloppe[] newArray(int size) {
            return new InfostravauxEnveloppe[size];
        }
    };

    protected InfostravauxEnveloppe(Parcel in) {
        // Uses Result's class loader so that the class named in the parcel can be found and
        // instantiated.
        this.result = (Result) in.readParcelable(Result.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
