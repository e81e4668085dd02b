/*
 * Bundles what a create-client-by-bill call sends: a centre code, a password, the bill data used
 * to find the client, and the actor details to record. There is only the four-argument
 * constructor, so every field is given at creation, and the setters can replace any of them later.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.model;

public class CreateClientByBillRequest {
	
	private String codeCentre;
	private String motDePasse;
	/**
	 * This nested request has its own codeCentre, set separately from the one above; nothing here
	 * keeps the two equal.
	 */
	private SearchClientByBillRequest donneesFacture;
	private InformationsActeurRequest informationsActeur;

	public CreateClientByBillRequest(String codeCentre, String motDePasse, SearchClientByBillRequest donneesFacture, InformationsActeurRequest informationsActeur) {
		this.codeCentre = codeCentre;
		this.motDePasse = motDePasse;
		this.donneesFacture = donneesFacture;
		this.informationsActeur = informationsActeur;
	}

	public String getCodeCentre() {
		return codeCentre;
	}

	public SearchClientByBillRequest getDonneesFacture() {
		return donneesFacture;
	}

	public InformationsActeurRequest getInformationsActeur() {
		return informationsActeur;
	}

	public String getMotDePasse() {
		return motDePasse;
	}

	public void setCodeCentre(String codeCentre) {
		this.codeCentre = codeCentre;
	}

	public void setDonneesFacture(SearchClientByBillRequest donneesFacture) {
		this.donneesFacture = donneesFacture;
	}

	public void setInformationsActeur(InformationsActeurRequest informationsActeur) {
		this.informationsActeur = informationsActeur;
	}

	public void setMotDePasse(String motDePasse) {
		this.motDePasse = motDePasse;
	}
	
}
