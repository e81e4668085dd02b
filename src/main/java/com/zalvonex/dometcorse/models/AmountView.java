/*
 * Plain holder for an amount and a facture value, both strings, null until their setters run.
 */
package com.zalvonex.dometcorse.models;

public class AmountView {

	private String amount;
	private String facture;

	public String getAmount() {
		return amount;
	}

	public String getFacture() {
		return facture;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setFacture(String facture) {
		this.facture = facture;
	}

}
