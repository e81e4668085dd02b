/*
 * Wraps a single ListeInfos value that Jackson 1.x binds from the listeInfos key, and that
 * Android's Parcelable mechanism writes to a Parcel and rebuilds from one.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Infostravaux implements Parcelable {

    @JsonProperty("listeInfos")
    private ListeInfos listeInfos;

    /**
     * No args constructor for use in serialization
     *
     */
    public Infostravaux() {
    }



    /**
     *
     * @return
     *     The listeInfos
     */
    @JsonProperty("listeInfos")
    public ListeInfos getListeInfos() {
        return listeInfos;
    }

    /**
     *
     * @param listeInfos
     *     The listeInfos
     */
    @JsonProperty("listeInfos")
    public void setListeInfos(ListeInfos listeInfos) {
        this.listeInfos = listeInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's own data, and readParcelable
        // in the Parcel constructor reads them back in the same order; ListeInfos must therefore
        // itself be Parcelable.
        dest.writeParcelable(listeInfos, flags);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances;
     * createFromParcel hands off to the protected constructor.
     */
    public static final Parcelable.Creator<Infostravaux> CREATOR = new Parcelable.Creator<Infostravaux>() {

        public Infostravaux createFromParcel(Parcel source) {
            return new Infostravaux(source);
        }

        public  Infostravaux[] newArray(int size) {
            return new Infostravaux[size];
        }
    };

    protected Infostravaux(Parcel in) {
        // The ListeInfos class loader is passed so the framework can locate and instantiate that
        // class.
        this.listeInfos = (ListeInfos) in.readParcelable(ListeInfos.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
