/*
 * Holds energy amounts split by tariff heading, bound to the JSON keys BASE, HP and HC, with HP
 * going into the peak field and HC into the off-peak field. Each amount is a nullable Integer, so
 * a heading missing from the JSON stays null. Parceling writes the three values in a fixed order
 * that the Parcel constructor reads back.
 */
package com.zalvonex.dometcorse.models.historique;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class EnergiesByTariffHeading implements Parcelable {

	@JsonProperty("BASE")
	private Integer baseEnergy;
	@JsonProperty("HP")
	private Integer peakEnergy;
	@JsonProperty("HC")
	private Integer offPeakEnergy;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public EnergiesByTariffHeading() {
	}

	@JsonProperty("BASE")
	public Integer getBASE() {
		return this.baseEnergy;
	}

	@JsonProperty("HC")
	public Integer getHC() {
		return this.offPeakEnergy;
	}

	@JsonProperty("HP")
	public Integer getHP() {
		return this.peakEnergy;
	}

	@JsonProperty("BASE")
	public void setBASE(Integer baseEnergy) {
		this.baseEnergy = baseEnergy;
	}

	@JsonProperty("HC")
	public void setHC(Integer offPeakEnergy) {
		this.offPeakEnergy = offPeakEnergy;
	}

	@JsonProperty("HP")
	public void setHP(Integer peakEnergy) {
		this.peakEnergy = peakEnergy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags each Integer with its type, so a null amount survives the round trip.
		// The order is base, peak, off-peak.
		dest.writeValue(this.baseEnergy);
		dest.writeValue(this.peakEnergy);
		dest.writeValue(this.offPeakEnergy);
	}

	/**
	 * The reads follow writeToParcel's order; swapping two reads would quietly swap those
	 * headings' values.
	 */
	protected EnergiesByTariffHeading(Parcel in) {
		this.baseEnergy = (Integer) in
				.readValue(Integer.class.getClassLoader());
		this.peakEnergy = (Integer) in
				.readValue(Integer.class.getClassLoader());
        this.offPeakEnergy = (Integer) in
                .readValue(Integer.class.getClassLoader());
    }

	public static final Creator<EnergiesByTariffHeading> CREATOR = new Creator<EnergiesByTariffHeading>() {
		@Override
		public EnergiesByTariffHeading createFromParcel(Parcel source) {
			return new EnergiesByTariffHeading(source);
		}

		@Override
		public EnergiesByTariffHeading[] newArray(int size) {
			return new EnergiesByTariffHeading[size];
		}
	};
}
