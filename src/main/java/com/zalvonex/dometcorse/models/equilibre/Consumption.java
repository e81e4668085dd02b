/*
 * Carries one period's electricity energy and cost totals with their splits by tariff heading,
 * filled from JSON through the @JsonProperty keys and passed between Android components as a
 * Parcelable. A Parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the four fields in the same order: energy, cost, the energies split, then the costs
 * split. CREATOR is the entry point Android uses to rebuild an instance, and YearlyComparison
 * nests this class in its own parcel that way.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvonex.dometcorse.models.historique.CostsByTariffHeading;

import org.codehaus.jackson.annotate.JsonProperty;

public class Consumption implements Parcelable {

    @JsonProperty("costsByTariffHeading") private CostsByTariffHeading costsByTariffHeading;

    @JsonProperty("energiesByTariffHeading") private EnergiesByTariffHeading energiesByTariffHeading;

    @JsonProperty("energy") private int energy;

    @JsonProperty("cost")
    private int cost;

    public Consumption() {
    }

    public int getCost() {
        return cost;
    }

    public CostsByTariffHeading getCostsByTariffHeading() {
        return costsByTariffHeading;
    }

    public EnergiesByTariffHeading getEnergiesByTariffHeading() {
        return energiesByTariffHeading;
    }

    public int getEnergy() {
        return energy;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setCostsByTariffHeading(CostsByTariffHeading costsByTariffHeading) {
        this.costsByTariffHeading = costsByTariffHeading;
    }

    public void setEnergiesByTariffHeading(EnergiesByTariffHeading energiesByTariffHeading) {
        this.energiesByTariffHeading = energiesByTariffHeading;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.energy);
        dest.writeInt(this.cost);
        // writeParcelable records the object's class before its contents and also accepts null, so
        // a missing split survives the round trip and comes back as null.
        dest.writeParcelable(this.energiesByTariffHeading, flags);
        dest.writeParcelable(this.costsByTariffHeading, flags);
    }

    protected Consumption(Parcel in) {
        this.energy = in.readInt();
        this.cost = in.readInt();
        // The class loader is passed so that the nested class named in the parcel can be resolved
        // when it is read.
        this.energiesByTariffHeading = in.readParcelable(
                EnergiesByTariffHeading.class.getClassLoader());
        this.costsByTariffHeading = in.readParcelable(CostsByTariffHeading.class.getClassLoader());
    }

    public static final Creator<Consumption> CREATOR = new Creator<Consumption>() {
        @Override public Consumption createFromParcel(Parcel source) {
            return new Consumption(source);
        }

        @Override public Consumption[] newArray(int size) {
            return new Consumption[size];
        }
    };
}
