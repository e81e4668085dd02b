/*
 * Wraps the list of Travaux items read from the JSON key travaux and passes it through a Parcel as
 * a typed list, each element written and re-created by Travaux's own Parcelable code.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ListeInfos implements Parcelable {

    @JsonProperty("travaux")
    private List<Travaux> travaux = new ArrayList<Travaux>();

    /**
     * No args constructor for use in serialization
     */
    public ListeInfos() {
    }

    /**
     * @return The travaux
     */
    @JsonProperty("travaux")
    public List<Travaux> getTravaux() {
        // A null list comes back as a new empty list, so callers can iterate without a check, but
        // items added to that fresh list are not stored.
        return travaux == null ? new ArrayList<Travaux>() : travaux;
    }

    /**
     * @param travaux The travaux
     */
    @JsonProperty("travaux")
    public void setTravaux(List<Travaux> travaux) {
        this.travaux = travaux;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(travaux);
    }

    protected ListeInfos(Parcel in) {
        // Relies on Travaux.CREATOR matching how writeToParcel wrote each element.
        travaux = in.createTypedArrayList(Travaux.CREATOR);
    }

    public static final Creator<ListeInfos> CREATOR = new Creator<ListeInfos>() {
        @Override
        public ListeInfos createFromParcel(Parcel source) {
            return new ListeInfos(source);
        }

        @Override
        public ListeInfos[] newArray(int size) {
            return new ListeInfos[size];
        }
    };
}
