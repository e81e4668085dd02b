/*
 * Jackson-mapped response carrying a code, a message and the lists of Contact and Agence entries.
 * Both lists start as empty ArrayLists, so a response without those keys still gives callers a
 * non-null list. A setter call with null, including one Jackson makes for an explicit JSON null,
 * replaces that default.
 */
package com.zalvonex.dometcorse.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContactAgencesWsResponse {

	@JsonProperty("code")
	private String code;
	@JsonProperty("message")
	private String message;
	@JsonProperty("contacts")
	private List<Contact> contacts = new ArrayList<>();
	@JsonProperty("agencies")
	private List<Agence> agencies = new ArrayList<>();

	@JsonProperty("agencies")
	public List<Agence> getAgencies() {
		return agencies;
	}

	@JsonProperty("agencies")
	public void setAgencies(List<Agence> agencies) {
		this.agencies = agencies;
	}

	@JsonProperty("code")
	public String getCode() {
		return code;
	}

	@JsonProperty("code")
	public void setCode(String code) {
		this.code = code;
	}

	@JsonProperty("contacts")
	public List<Contact> getContacts() {
		return contacts;
	}

	@JsonProperty("contacts")
	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	@JsonProperty("message")
	public String getMessage() {
		return message;
	}

	@JsonProperty("message")
	public void setMessage(String message) {
		this.message = message;
	}

}
