/*
 * Holds a name and an HTML string read from the JSON keys "name" and "html", and passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the two strings in the same order, and CREATOR is the entry Android uses to rebuild instances.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Security implements Parcelable {
    @JsonProperty("name")
    private String name;
    @JsonProperty("html")
    private String html;

    public Security() {
    }

    @JsonProperty("html")
    public String getHtml() {
        // A null value, whether never set or read back from a parcel, reads as an empty string;
        // getName does the same.
        return html == null ? "" : html;
    }

    @JsonProperty("name")
    public String getName() {
        return name == null ? "" : name;
    }

    @JsonProperty("html")
    public void setHtml(String html) {
        this.html = html;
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
        dest.writeString(this.name);
        dest.writeString(this.html);
    }

    protected Security(Parcel in) {
        this.name = in.readString();
        this.html = in.readString();
    }

    public static final Parcelable.Creator<Security> CREATOR = new Parcelable.Creator<Security>() {
        @Override
        public Security createFromParcel(Parcel source) {
            return new Security(source);
        }

        @Override
        public Security[] newArray(int size) {
            return new Security[size];
        }
    };
}
