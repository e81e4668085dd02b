/*
 * Response body of a web service that lists consumption by month and by year; Jackson fills the
 * two lists, and the status fields come from the Status parent.
 */
package com.zalvonex.dometcorse.models.historique;

import com.zalvonex.dometcorse.models.Status;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SmartMonthlyElecConsumptionsWsResponse extends Status {

	@JsonProperty("monthlyConsumptions")
	private List<MonthlyConsumption> monthlyConsumptions = null;
	@JsonProperty("yearlyConsumptions")
	private List<YearlyConsumption> yearlyConsumptions = null;

	/**
	 * @return The monthlyConsumptions
	 */
	@JsonProperty("monthlyConsumptions")
	public List<MonthlyConsumption> getMonthlyConsumptions() {
		return monthlyConsumptions;
	}

	/**
	 * @return The yearlyConsumptions
	 */
	@JsonProperty("yearlyConsumptions")
	public List<YearlyConsumption> getYearlyConsumptions() {
		return yearlyConsumptions;
	}

	/**
	 * @param monthlyConsumptions The monthlyConsumptions
	 */
	@JsonProperty("monthlyConsumptions")
	public void setMonthlyConsumptions(List<MonthlyConsumption> monthlyConsumptions) {
		this.monthlyConsumptions = monthlyConsumptions;
	}

	/**
	 * @param yearlyConsumptions The yearlyConsumptions
	 */
	@JsonProperty("yearlyConsumptions")
	public void setYearlyConsumptions(List<YearlyConsumption> yearlyConsumptions) {
		this.yearlyConsumptions = yearlyConsumptions;
	}

}
