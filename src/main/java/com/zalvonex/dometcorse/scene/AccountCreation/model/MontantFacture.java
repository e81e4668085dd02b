package com.zalvonex.dometcorse.scene.AccountCreation.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Bill amount of a search or creation by bill, sent as {"montant": "..."} with the text the user
 * typed.
 */
public class MontantFacture implements Serializable {

	@JsonProperty("montant")
	private String montant;

	public MontantFacture() {
	}

	public MontantFacture(String montant) {
		this.montant = montant;
	}

	@JsonProperty("montant")
	public String getMontant() {
		return montant;
	}

	@JsonProperty("montant")
	public void setMontant(String montant) {
		this.montant = montant;
	}
}
