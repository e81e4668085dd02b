/*
 * Holds the bill references used to look a client up: centre code, contract reference, bill
 * reference and amount. The constructor takes the amount as a String and wraps it in a new
 * MontantFacture, while setMontantFacture replaces that object whole.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.model;

import java.io.Serializable;

public class SearchClientByBillRequest implements Serializable {

	private String codeCentre;
	private String refContrat;
	private String refFacture;
	private MontantFacture montantFacture;
	
	public SearchClientByBillRequest(String codeCentre, String refContrat, String refFacture, String montant) {
		super();
		this.codeCentre = codeCentre;
		this.refContrat = refContrat;
		this.refFacture = refFacture;
		this.montantFacture = new MontantFacture(montant);
	}

	public String getCodeCentre() {
		return codeCentre;
	}
	public MontantFacture getMontantFacture() {
		return montantFacture;
	}

	public String getRefContrat() {
		return refContrat;
	}

	public String getRefFacture() {
		return refFacture;
	}

	public void setCodeCentre(String codeCentre) {
		this.codeCentre = codeCentre;
	}

	/**
	 * This accepts null, which drops the amount built by the constructor.
	 */
	public void setMontantFacture(MontantFacture montantFacture) {
		this.montantFacture = montantFacture;
	}
	
	public void setRefContrat(String refContrat) {
		this.refContrat = refContrat;
	}

	public void setRefFacture(String refFacture) {
		this.refFacture = refFacture;
	}
	
	
}
