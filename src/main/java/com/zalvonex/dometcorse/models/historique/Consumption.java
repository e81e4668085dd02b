/*
 * Holds one consumption total read from JSON through Jackson 1 annotations: an energy figure and a
 * cost figure as ints, each with a breakdown by tariff heading in its own nested object. The
 * getters and setters carry the same JSON keys as the fields. As a Parcelable, writeToParcel and
 * the Parcel constructor must handle the four fields in one shared order, and each nested
 * breakdown is parceled through its own CREATOR.
 */
package com.zalvonex.dometcorse.models.historique;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Consumption implements Parcelable {
	@JsonProperty("energy")
	private int energy;
	@JsonProperty("energiesByTariffHeading")
	private EnergiesByTariffHeading energiesByTariffHeading;
	@JsonProperty("cost")
	private int cost;
	@JsonProperty("costsByTariffHeading")
	private CostsByTariffHeading costsByTariffHeading;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Consumption() {
	}

	/**
	 * 
	 * @return The cost
	 */
	@JsonProperty("cost")
	public int getCost() {
		return this.cost;
	}

	/**
	 * 
	 * @return The costsByTariffHeading
	 */
	@JsonProperty("costsByTariffHeading")
	public CostsByTariffHeading getCostsByTariffHeading() {
		return this.costsByTariffHeading;
	}

	/**
	 * 
	 * @return The energiesByTariffHeading
	 */
	@JsonProperty("energiesByTariffHeading")
	public EnergiesByTariffHeading getEnergiesByTariffHeading() {
		return this.energiesByTariffHeading;
	}

	/**
	 * 
	 * @return The energy
	 */
	@JsonProperty("energy")
	public int getEnergy() {
		return this.energy;
	}

	/**
	 * 
	 * @param cost
	 *            The cost
	 */
	@JsonProperty("cost")
	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * 
	 * @param costsByTariffHeading
	 *            The costsByTariffHeading
	 */
	@JsonProperty("costsByTariffHeading")
	public void setCostsByTariffHeading(
			CostsByTariffHeading costsByTariffHeading) {
		this.costsByTariffHeading = costsByTariffHeading;
	}

	/**
	 * 
	 * @param energiesByTariffHeading
	 *            The energiesByTariffHeading
	 */
	@JsonProperty("energiesByTariffHeading")
	public void setEnergiesByTariffHeading(
			EnergiesByTariffHeading energiesByTariffHeading) {
		this.energiesByTariffHeading = energiesByTariffHeading;
	}

	/**
	 * 
	 * @param energy
	 *            The energy
	 */
	@JsonProperty("energy")
	public void setEnergy(int energy) {
		this.energy = energy;
	}



	@Override
	public int describeContents() {
		// No flag is set because none of the fields holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is energy, energy breakdown, cost, cost breakdown. The Parcel constructor
		// reads in exactly this order, so reordering only one side shifts every later field.
		dest.writeInt(this.energy);
		dest.writeParcelable(this.energiesByTariffHeading, flags);
		dest.writeInt(this.cost);
		dest.writeParcelable(this.costsByTariffHeading, flags);
	}

	protected Consumption(Parcel in) {
		this.energy = in.readInt();
		// readParcelable needs the nested class's loader to find its CREATOR. A breakdown written
		// as null is read back as null.
		this.energiesByTariffHeading = in
				.readParcelable(EnergiesByTariffHeading.class.getClassLoader());
		this.cost = in.readInt();
		this.costsByTariffHeading = in
				.readParcelable(CostsByTariffHeading.class.getClassLoader());
	}

	/**
	 * Android finds this public static CREATOR field by name when rebuilding instances from a
	 * Parcel, and it hands the work to the protected constructor.
	 */
	public static final Creator<Consumption> CREATOR = new Creator<Consumption>() {
		@Override
		public Consumption createFromParcel(Parcel source) {
			return new Consumption(source);
		}

		@Override
		public Consumption[] newArray(int size) {
			return new Consumption[size];
		}
	};
}
