/*
 * Describes one usage share: its integer percent, its cost and a usage label. It is bound from
 * JSON by @JsonProperty keys and is Parcelable, so ElecUsageBreakdowns can parcel a typed list of
 * these entries and sort them by percent.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UsageBreakdown implements Parcelable {

    @JsonProperty("percent")
    private int percent;

    @JsonProperty("cost")
    private int cost;

    @JsonProperty("usage")
    private String usage;

    public UsageBreakdown() {
    }

    public int getCost() {
        return cost;
    }

    public int getPercent() {
        return percent;
    }

    public String getUsage() {
        return usage;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order is cost, percent, usage, which is not the field declaration order. The
     * Parcel constructor mirrors it, so a new field must be added at the same position on both
     * sides.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cost);
        dest.writeInt(this.percent);
        dest.writeString(this.usage);
    }

    protected UsageBreakdown(Parcel in) {
        this.cost = in.readInt();
        this.percent = in.readInt();
        this.usage = in.readString();
    }

    public static final Parcelable.Creator<UsageBreakdown> CREATOR =
            new Parcelable.Creator<UsageBreakdown>() {
                @Override public UsageBreakdown createFromParcel(Parcel source) {
                    return new UsageBreakdown(source);
                }

                @Override public UsageBreakdown[] newArray(int size) {
                    return new UsageBreakdown[size];
                }
            };
}
