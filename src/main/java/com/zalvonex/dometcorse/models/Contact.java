/*
 * Parcelable contact entry mapped by Jackson. Its isOpened tells whether the contact is open now
 * by checking its schedules against the current day and time in the contact's timezone through
 * DateHelper. Most text getters return an empty string for null, but getFilter and getInfos return
 * the raw value. The Parcel constructor and writeToParcel share one field order, ending with the
 * schedules list.
 */
package com.zalvonex.dometcorse.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Contact implements Parcelable {
	@JsonProperty("title")
	private String title;
	@JsonProperty("contactType")
	private String contactType;
	@JsonProperty("filter")
	private String filter;
	@JsonProperty("description")
	private String description;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("price")
	private String price;
	@JsonProperty("timezone")
	private String timezone;
	/**
	 * The JSON key scheduleLabel is stored in the field named infos; getInfos and setInfos use the
	 * same key.
	 */
	@JsonProperty("scheduleLabel")
	private String infos;
	@JsonProperty("schedules")
	private List<Schedule> schedules = null;

	/**
	 * No args constructor for use in serialization
	 *
	 */
	public Contact() {
	}

	/**
	 * Reads eight strings and then the schedule list, in the same order writeToParcel writes them.
	 */
	protected Contact(Parcel in) {
		title = in.readString();
		contactType = in.readString();
		filter = in.readString();
		description = in.readString();
		phone = in.readString();
		price = in.readString();
		timezone = in.readString();
		infos = in.readString();
		// A fresh list is created before readList fills it, so after unparcelling schedules is
		// never null; isOpened treats an empty list like a null one.
		schedules = new ArrayList<>();
		in.readList(schedules, Schedule.class.getClassLoader());
	}

	public static final Creator<Contact> CREATOR = new Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	/**
	 *
	 * @return The title
	 */
	@JsonProperty("title")
	public String getTitle() {
		if(title == null) return "";
		return title;
	}

	/**
	 *
	 * @param title
	 *            The title
	 */
	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 *
	 * @return The contactType
	 */
	@JsonProperty("contactType")
	public String getContactType() {
		if (contactType == null) {
			return "";
		}
		return contactType;
	}

	/**
	 *
	 * @param contactType
	 *            The contactType
	 */
	@JsonProperty("contactType")
	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	/**
	 *
	 * @return The phone
	 */
	@JsonProperty("phone")
	public String getPhone() {
		if (phone == null) {
			return "";
		}
		return phone;
	}

	/**
	 *
	 * @param phone
	 *            The phone
	 */
	@JsonProperty("phone")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@JsonProperty("filter")
	public String getFilter() {
		return filter;
	}

	@JsonProperty("filter")
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @return The description
	 */
	@JsonProperty("description")
	public String getDescription() {
		if (description == null) {
			return "";
		} else {
			return description;
		}
	}

	/**
	 * @param description
	 *            The description
	 */
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("price")
	public String getPrice() {
		if (price == null) {
			return "";
		}
		return price;
	}

	@JsonProperty("price")
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return The timezone
	 */
	@JsonProperty("timezone")
	public String getTimezone() {
		if (timezone == null) {
			return "";
		} else {
			return timezone;
		}
	}

	/**
	 * @param timezone
	 *            The timezone
	 */
	@JsonProperty("timezone")
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * @return The infos
	 */
	@JsonProperty("scheduleLabel")
	public String getInfos() {
		return infos;
	}

	/**
	 * @param infos
	 *            The infos
	 */
	@JsonProperty("scheduleLabel")
	public void setInfos(String infos) {
		this.infos = infos;
	}

	/**
	 * @return True when the current time is inside opening time
	 */
	public boolean isOpened() {
		if (StringHelper.isEmpty(getTimezone()) || schedules == null || schedules.size() == 0) return true; // no timezone or no schedule: considered always open

		// Every schedule whose period equals DateHelper.getCurrentDayOfWeek for the timezone,
		// ignoring case, is checked in turn.
		for (Schedule schedule : schedules) {
			if (schedule.getPeriod().equalsIgnoreCase(DateHelper.getCurrentDayOfWeek(getTimezone()))) {
				// A matching day with no periods counts as open all day.
				if (schedule.getPeriodList() == null || schedule.getPeriodList().size() == 0) {
					return true;
				}

				// Periods are tried in order, and the first one that is open returns. For example,
				// with two periods where checkDate fails for the first and passes for the second,
				// the loop returns true on the second.
				for (PeriodList periodList : schedule.getPeriodList()) {
					if ((!StringHelper.isEmpty(periodList.getClosingTime()) && !StringHelper.isEmpty(periodList.getOpeningTime()))) {
						if (DateHelper.checkDate(periodList.getOpeningTime(),
								periodList.getClosingTime(), getTimezone())) {
							return true;
						}
					} else { // a period without opening or closing time counts as open
						return true;
					}
				}
			}
		}
		// Reached when no schedule matches today, or when every period of the matching schedules
		// has both times and fails checkDate.
		return false;
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror the Parcel constructor's order; schedules goes last, through writeList.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(contactType);
		dest.writeString(filter);
		dest.writeString(description);
		dest.writeString(phone);
		dest.writeString(price);
		dest.writeString(timezone);
		dest.writeString(infos);
		dest.writeList(schedules);
	}
}
