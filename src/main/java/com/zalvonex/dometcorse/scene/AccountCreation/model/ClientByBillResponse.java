/*
 * Holds one client record parsed from a JSON reply, adding actor fields to the error fields
 * inherited from BaseWSErrorResponse. Each field carries a Jackson 1.x @JsonProperty naming its
 * JSON key, and plain getters and setters expose the fields. The intitule and typeActeur entries
 * are nested CodeLibelleObject pairs.
 */
package com.zalvonex.dometcorse.scene.AccountCreation.model;

import com.zalvonex.dometcorse.models.BaseWSErrorResponse;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Serializable also covers the nested intitule and typeActeur fields, since CodeLibelleObject
 * implements it too; the other fields are strings or a boolean.
 */
public class ClientByBillResponse extends BaseWSErrorResponse implements Serializable {

	/**
	 * The keys in these annotations must match the reply exactly; renaming a Java field leaves the
	 * mapping unchanged as long as its annotation keeps the key.
	 */
	@JsonProperty("complementNom")
	private String complementNom;
	@JsonProperty("dateNaissance")
	private String dateNaissance;
	@JsonProperty("fax")
	private String fax;
	@JsonProperty("id")
	private String id;
	@JsonProperty("intitule")
	private CodeLibelleObject intitule;
	@JsonProperty("nom")
	private String nom;
	@JsonProperty("telephoneFixe")
	private String telephoneFixe;
	@JsonProperty("typeActeur")
	private CodeLibelleObject typeActeur;
	/**
	 * This is a primitive, so a reply without this key leaves it false rather than null.
	 */
	@JsonProperty("titulairePayeur")
	private boolean titulairePayeur;
	@JsonProperty("telephoneMobile")
	private String telephoneMobile;

	public String getComplementNom() {
		return complementNom;
	}

	public String getDateNaissance() {
		return dateNaissance;
	}

	public String getFax() {
		return fax;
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

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setId(String id) {
		this.id = id;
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

}
