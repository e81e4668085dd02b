package com.zalvonex.dometcorse.models.historique;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Costs split by tariff heading. The JSON keys "HP" and "HC" map to peakCost and offPeakCost. The
 * costs are Integer, so a missing key stays null rather than 0.
 */
public class CostsByTariffHeading implements Parcelable {

	@JsonProperty("base")
	String base;
	@JsonProperty("HP")
	private Integer peakCost;
	@JsonProperty("HC")
	private Integer offPeakCost;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public CostsByTariffHeading() {
	}

	/**
	 * 
	 * @return The base
	 */
	public String getBASE() {
		return this.base;
	}

	@JsonProperty("HC")
	public Integer getHC() {
		return this.offPeakCost;
	}

	@JsonProperty("HP")
	public Integer getHP() {
		return peakCost;
	}

	/**
	 * 
	 * @param base
	 *            The base
	 */
	public void setBASE(String base) {
		this.base = base;
	}

	@JsonProperty("HC")
	public void setHC(Integer offPeakCost) {
		this.offPeakCost = offPeakCost;
	}

	@JsonProperty("HP")
	public void setHP(Integer peakCost) {
		this.peakCost = peakCost;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two Integer costs go into the parcel, peak first, then off-peak, then the base string.
		// writeValue tags each value's type, so a null cost comes back as null.
		dest.writeValue(this.peakCost);
		dest.writeValue(this.offPeakCost);
		dest.writeString(this.base);
	}

	/**
	 * The read order must mirror writeToParcel: peak, then off-peak, then base.
	 */
	protected CostsByTariffHeading(Parcel in) {
		this.peakCost = (Integer) in.readValue(Integer.class.getClassLoader());
		this.offPeakCost = (Integer) in
				.readValue(Integer.class.getClassLoader());
		this.base = in.readString();
	}

	public static final Creator<CostsByTariffHeading> CREATOR = new Creator<CostsByTariffHeading>() {
		@Override
		public CostsByTariffHeading createFromParcel(Parcel source) {
			return new CostsByTariffHeading(source);
		}

		@Override
		public CostsByTariffHeading[] newArray(int size) {
			return new CostsByTariffHeading[size];
		}
	};
}
