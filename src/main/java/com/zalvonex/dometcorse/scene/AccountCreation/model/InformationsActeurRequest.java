/*
 * Carries the actor details sent when a client is created: the same fields as ClientByBillResponse
 * plus email and fonction. An instance can be built empty and filled through the setters, or
 * filled at once by the twelve-argument constructor; nothing validates the values.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.model;

public class InformationsActeurRequest {

	private String complementNom;
	private String dateNaissance;
	/**
	 * email and fonction have no counterpart in ClientByBillResponse, so copying from that
	 * response leaves them to be set separately.
	 */
	private String email;
	private String nom;
	private String fax;
	private String telephoneFixe;
	private String telephoneMobile;
	/**
	 * These three hold code and label pairs; the setters and the constructor store the given
	 * object itself, so later changes to that object show here.
	 */
	private CodeLibelleObject typeActeur;
	private CodeLibelleObject intitule;
	private CodeLibelleObject fonction;
	/**
	 * The empty constructor leaves this false unless setTitulairePayeur is called.
	 */
	private boolean titulairePayeur;
	private String id;


	/**
	 * Every reference field stays null.
	 */
	public InformationsActeurRequest() {
	}
	
	public String getComplementNom() {
		return complementNom;
	}

	public String getDateNaissance() {
		return dateNaissance;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public CodeLibelleObject getFonction() {
		return fonction;
	}

	public String getId() {
		return id;
	}

	public CodeLibelleObject getIntitule() {
		return intitule;
	}

	public String getNom() {
		return nom;
	}

	public String getTelephoneFixe() {
		return telephoneFixe;
	}

	public String getTelephoneMobile() {
		return telephoneMobile;
	}

	public CodeLibelleObject getTypeActeur() {
		return typeActeur;
	}

	public boolean isTitulairePayeur() {
		return titulairePayeur;
	}

	public void setComplementNom(String complementNom) {
		this.complementNom = complementNom;
	}

	public void setDateNaissance(String dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setFonction(CodeLibelleObject fonction) {
		this.fonction = fonction;
	}

	public void setIntitule(CodeLibelleObject intitule) {
		this.intitule = intitule;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setTelephoneFixe(String telephoneFixe) {
		this.telephoneFixe = telephoneFixe;
	}

	public void setTelephoneMobile(String telephoneMobile) {
		this.telephoneMobile = telephoneMobile;
	}

	public void setTitulairePayeur(boolean titulairePayeur) {
		this.titulairePayeur = titulairePayeur;
	}

	public void setTypeActeur(CodeLibelleObject typeActeur) {
		this.typeActeur = typeActeur;
	}

	/**
	 * The parameters follow the field order exactly; the first seven are Strings, so two swapped
	 * arguments still compile and only show up as wrong values.
	 */
	public InformationsActeurRequest(String complementNom, String dateNaissance, String email, String nom, String fax,
									 String telephoneFixe, String telephoneMobile, CodeLibelleObject typeActeur,
									 CodeLibelleObject intitule, CodeLibelleObject fonction,
									 boolean titulairePayeur, String id) {
		// super() here calls Object's constructor and adds nothing beyond the implicit call.
		super();
		this.complementNom = complementNom;
		this.dateNaissance = dateNaissance;
		this.email = email;
		this.nom = nom;
		this.fax = fax;
		this.telephoneFixe = telephoneFixe;
		this.telephoneMobile = telephoneMobile;
		this.typeActeur = typeActeur;
		this.intitule = intitule;
		this.fonction = fonction;
		this.titulairePayeur = titulairePayeur;
		this.id = id;
	}
}
