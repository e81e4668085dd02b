/*
 * Parcelable agency record that Jackson fills from JSON keys of the same names, and that can be
 * passed between Android components through a Parcel. The Parcel constructor and writeToParcel
 * must keep the same field order. The five text getters return an empty string for a missing
 * value, while getLocation and getFilter return the stored value as-is.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Agence implements Parcelable {
	@JsonProperty("name")
	private String name;
	@JsonProperty("address")
	private String address;
	@JsonProperty("zipCode")
	private String zipCode;
	@JsonProperty("city")
	private String city;
	@JsonProperty("infos")
	private String infos;
	@JsonProperty("location")
	private Location location;
	@JsonProperty("filter")
	private String filter;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Agence() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
	 * means changing both, or values land in the wrong fields.
	 */
	protected Agence(Parcel in) {
		name = in.readString();
		address = in.readString();
		zipCode = in.readString();
		city = in.readString();
		infos = in.readString();
		// Location is read as a nested Parcelable with its own class loader; a null written by
		// writeParcelable comes back as null.
		location = in.readParcelable(Location.class.getClassLoader());
		filter = in.readString();
	}

	/**
	 * Used by the Android framework to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<Agence> CREATOR = new Creator<Agence>() {
		@Override
		public Agence createFromParcel(Parcel in) {
			return new Agence(in);
		}

		@Override
		public Agence[] newArray(int size) {
			return new Agence[size];
		}
	};

	/**
	 * @return The address
	 */
	@JsonProperty("address")
	public String getAddress() {
		// The empty-string default lives in the getter, not the setter, so the field itself can
		// still hold null.
		if(address == null) return "";
		return address;
	}

	/**
	 * @param address
	 *            The address
	 */
	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return The name
	 */
	@JsonProperty("name")
	public String getName() {
		if (name == null) {
			return "";
		} else {
			return name;
		}
	}

	/**
	 * @param name
	 *            The name
	 */
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The city
	 */
	@JsonProperty("city")
	public String getCity() {
		if (city == null) {
			return "";
		} else {
			return city;
		}
	}

	/**
	 * @param city
	 *            The city
	 */
	@JsonProperty("city")
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return The zipCode
	 */
	@JsonProperty("zipCode")
	public String getZipCode() {
		if (zipCode == null) {
			return "";
		} else {
			return zipCode;
		}
	}

	/**
	 * @param zipCode
	 *            The zipCode
	 */
	@JsonProperty("zipCode")
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * @return The infos
	 */
	@JsonProperty("infos")
	public String getInfos() {
		if (infos == null) {
			return "";
		} else {
			return infos;
		}
	}

	/**
	 * @param infos
	 *            The infos
	 */
	@JsonProperty("infos")
	public void setInfos(String infos) {
		this.infos = infos;
	}

	@JsonProperty("location")
	public Location getLocation() {
		return location;
	}

	@JsonProperty("location")
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * No empty-string default here, unlike the text getters above; may return null.
	 */
	@JsonProperty("filter")
	public String getFilter() {
		return filter;
	}

	@JsonProperty("filter")
	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(zipCode);
		dest.writeString(city);
		dest.writeString(infos);
		dest.writeParcelable(location, flags);
		dest.writeString(filter);
	}
}
