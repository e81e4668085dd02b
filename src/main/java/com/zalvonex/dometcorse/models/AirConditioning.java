/*
 * Holds air-conditioning settings mapped by Jackson. Boxed Integer and Boolean fields stay null
 * when a key is absent, so callers can tell a missing value from 0 or false.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class AirConditioning {

	/**
	 * Declared Object, so it holds whatever untyped form Jackson gives the JSON value; code
	 * reading it must check the runtime type first.
	 */
	@JsonProperty("instructionTypeAC")
	private Object instructionTypeAC;
	@JsonProperty("instructionValueAC")
	private Integer instructionValueAC;
	@JsonProperty("isACPresent")
	private Boolean isACPresent;
	@JsonProperty("surfaceAC")
	private Integer surfaceAC;

	@JsonProperty("instructionTypeAC")
	public Object getInstructionTypeAC() {
		return this.instructionTypeAC;
	}

	@JsonProperty("instructionTypeAC")
	public void setInstructionTypeAC(Object instructionTypeAC) {
		this.instructionTypeAC = instructionTypeAC;
	}

	@JsonProperty("instructionValueAC")
	public Integer getInstructionValueAC() {
		return this.instructionValueAC;
	}

	@JsonProperty("instructionValueAC")
	public void setInstructionValueAC(Integer instructionValueAC) {
		this.instructionValueAC = instructionValueAC;
	}

	@JsonProperty("isACPresent")
	public Boolean getIsACPresent() {
		return this.isACPresent;
	}

	@JsonProperty("isACPresent")
	public void setIsACPresent(Boolean isACPresent) {
		this.isACPresent = isACPresent;
	}

	@JsonProperty("surfaceAC")
	public Integer getSurfaceAC() {
		return this.surfaceAC;
	}

	@JsonProperty("surfaceAC")
	public void setSurfaceAC(Integer surfaceAC) {
		this.surfaceAC = surfaceAC;
	}

}
