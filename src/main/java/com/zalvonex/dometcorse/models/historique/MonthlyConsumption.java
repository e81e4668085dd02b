/*
 * Carries one month of consumption and cost figures. Jackson fills it from JSON through the
 * annotated fields and accessors, and Android components pass it to each other as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * types, because a Parcel is read back by position, not by name.
 */
package com.zalvonex.dometcorse.models.historique;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class MonthlyConsumption implements Parcelable {
	@JsonProperty("beginTs")
	private String beginTs;
	@JsonProperty("endTs")
	private String endTs;
	@JsonProperty("consumption")
	private Consumption consumption;
	/**
	 * The int and boolean fields default to 0 and false when the JSON omits them, so a missing
	 * value cannot be told apart from a real zero.
	 */
	@JsonProperty("standingCharge")
	private int standingCharge;
	@JsonProperty("totalCost")
	private int totalCost;
	@JsonProperty("estimatedTotalCost")
	private int estimatedTotalCost;
	@JsonProperty("projected")
	private boolean projected;

	/**
	 * Jackson needs this no-argument constructor to build the object before it sets the fields.
	 */
	public MonthlyConsumption() {
	}

	/**
	 * @return The beginTs
	 */
	@JsonProperty("beginTs")
	public String getBeginTs() {
		return beginTs;
	}

	/**
	 * @return The consumption
	 */
	@JsonProperty("consumption")
	public Consumption getConsumption() {
		return consumption;
	}

	/**
	 * @return The endTs
	 */
	@JsonProperty("endTs")
	public String getEndTs() {
		return endTs;
	}

	/**
	 * @return The estimatedTotalCost
	 */
	@JsonProperty("estimatedTotalCost")
	public int getEstimatedTotalCost() {
		return estimatedTotalCost;
	}

	/**
	 * @return The projected
	 */
	@JsonProperty("projected")
	public boolean getProjected() {
		return projected;
	}

	/**
	 * @return The standingCharge
	 */
	@JsonProperty("standingCharge")
	public int getStandingCharge() {
		return standingCharge;
	}

	/**
	 * @return The totalCost
	 */
	@JsonProperty("totalCost")
	public int getTotalCost() {
		return totalCost;
	}

	/**
	 * @param beginTs The beginTs
	 */
	@JsonProperty("beginTs")
	public void setBeginTs(String beginTs) {
		this.beginTs = beginTs;
	}

	/**
	 * @param consumption The consumption
	 */
	@JsonProperty("consumption")
	public void setConsumption(Consumption consumption) {
		this.consumption = consumption;
	}

	/**
	 * @param endTs The endTs
	 */
	@JsonProperty("endTs")
	public void setEndTs(String endTs) {
		this.endTs = endTs;
	}

	/**
	 * @param estimatedTotalCost The estimatedTotalCost
	 */
	@JsonProperty("estimatedTotalCost")
	public void setEstimatedTotalCost(int estimatedTotalCost) {
		this.estimatedTotalCost = estimatedTotalCost;
	}

	/**
	 * @param projected The projected
	 */
	@JsonProperty("projected")
	public void setProjected(boolean projected) {
		this.projected = projected;
	}

	/**
	 * @param standingCharge The standingCharge
	 */
	@JsonProperty("standingCharge")
	public void setStandingCharge(int standingCharge) {
		this.standingCharge = standingCharge;
	}

	/**
	 * @param totalCost The totalCost
	 */
	@JsonProperty("totalCost")
	public void setTotalCost(int totalCost) {
		this.totalCost = totalCost;
	}

	@Override
	public int describeContents() {
		// 0 means none of the written fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.beginTs);
		dest.writeString(this.endTs);
		// Consumption must itself be Parcelable; a null consumption is written and read back as
		// null.
		dest.writeParcelable(this.consumption, flags);
		dest.writeInt(this.standingCharge);
		dest.writeInt(this.totalCost);
		dest.writeInt(this.estimatedTotalCost);
		// projected is stored as one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte(this.projected ? (byte) 1 : (byte) 0);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<MonthlyConsumption> CREATOR = new Creator<MonthlyConsumption>() {
		@Override
		public MonthlyConsumption createFromParcel(Parcel source) {
			return new MonthlyConsumption(source);
		}

		@Override
		public MonthlyConsumption[] newArray(int size) {
			return new MonthlyConsumption[size];
		}
	};

	protected MonthlyConsumption(Parcel in) {
		this.beginTs = in.readString();
		this.endTs = in.readString();
		// Consumption's own class loader lets readParcelable find the Consumption CREATOR.
		this.consumption = in.readParcelable(Consumption.class.getClassLoader());
		this.standingCharge = in.readInt();
		this.totalCost = in.readInt();
		this.estimatedTotalCost = in.readInt();
		this.projected = in.readByte() != 0;
	}
}
