/*
 * Holds one option entry as five string properties that Jackson 1.x fills from, and writes back
 * to, a JSON object with the keys icone, id, key, souscrit and title. Each property carries the
 * same @JsonProperty name on its field, getter and setter, so renaming a Java member leaves the
 * JSON format unchanged, while changing a key string has to be done in all three places.
 * Implementing Serializable lets Java serialization copy an instance, and that works because every
 * field is a String.
 */
package com.zalvonex.dometcorse.models;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContractOption implements Serializable{

    @JsonProperty("icone")
    private String icone;
    @JsonProperty("id")
    private String id;
    @JsonProperty("key")
    private String key;
    /**
     * souscrit is held as a String like the other fields, so callers compare text values rather
     * than test a boolean.
     */
    @JsonProperty("souscrit")
    private String souscrit;
    @JsonProperty("title")
    private String title;

    /**
     *
     * @return
     *     The icone
     */
    @JsonProperty("icone")
    public String getIcone() {
        return icone;
    }

    /**
     *
     * @return
     *     The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     *
     * @return
     *     The key
     */
    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    /**
     *
     * @return
     *     The souscrit
     */
    @JsonProperty("souscrit")
    public String getSouscrit() {
        return souscrit;
    }

    /**
     *
     * @return
     *     The title
     */
    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param icone
     *     The icone
     */
    @JsonProperty("icone")
    public void setIcone(String icone) {
        this.icone = icone;
    }

    /**
     *
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @param key
     *     The key
     */
    @JsonProperty("key")
    public void setKey(String key) {
        this.key = key;
    }

    /**
     *
     * @param souscrit
     *     The souscrit
     */
    @JsonProperty("souscrit")
    public void setSouscrit(String souscrit) {
        this.souscrit = souscrit;
    }

    /**
     *
     * @param title
     *     The title
     */
    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

}
