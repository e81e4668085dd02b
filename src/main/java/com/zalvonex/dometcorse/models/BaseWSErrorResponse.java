package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps the "error" object of a failed call. getCode and getMessage return "" when either the
 * error object or the field is absent, never null.
 */
public class BaseWSErrorResponse {

	@JsonProperty("error")
	private Error error;

	public BaseWSErrorResponse() {
		super();
	}

	/**
	 * 
	 * @return The error
	 */
	public Error getError() {
		return error;
	}

	/**
	 * 
	 * @param error
	 *            The error
	 */
	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * 
	 * get the error code
	 */
	public String getCode() {

		if (error == null || error.getCode() == null) {
			return "";
		}
		return error.getCode();

	}

	/**
	 * 
	 * get the error message
	 */
	public String getMessage() {

		if (error == null || error.getMessage() == null) {
			return "";
		}
		return error.getMessage();

	}
}
