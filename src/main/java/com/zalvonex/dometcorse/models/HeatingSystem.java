/*
 * Models a heating-system description with a principal entry and a secondary entry, bound to JSON
 * by Jackson 1.x through matching @JsonProperty keys on each field, getter and setter. The
 * principal side has a typed surface (Integer) and a typed type (String). Both detail values and
 * the secondary surface are untyped Object, so callers receive whatever JSON shape was sent and
 * must inspect it at runtime.
 */
package com.zalvonex.dometcorse.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class    HeatingSystem {

    /**
     * Untyped: Jackson yields a Map, List, String, Number, Boolean or null depending on the JSON
     * value under this key.
     */
    @JsonProperty("princHeatingSystemTypeDetail")
    private Object princHeatingSystemTypeDetail;
    /**
     * An Integer wrapper, so a missing or null key reads back as null rather than zero.
     */
    @JsonProperty("principalHeatingSystemSurface")
    private Integer principalHeatingSystemSurface;
    @JsonProperty("principalHeatingSystemType")
    private String principalHeatingSystemType;
    @JsonProperty("secondHeatingSystemTypeDetail")
    private Object secondHeatingSystemTypeDetail;
    /**
     * Unlike the principal surface, this is Object, so a JSON number here arrives as whatever
     * Number subclass Jackson picks. The caller must cast or convert it and cannot read it
     * directly as an Integer.
     */
    @JsonProperty("secondaryHeatingSystemSurface")
    private Object secondaryHeatingSystemSurface;

    /**
     *
     * @return
     *     The princHeatingSystemTypeDetail
     */
    @JsonProperty("princHeatingSystemTypeDetail")
    public Object getPrincHeatingSystemTypeDetail() {
        return princHeatingSystemTypeDetail;
    }

    /**
     *
     * @return
     *     The principalHeatingSystemSurface
     */
    @JsonProperty("principalHeatingSystemSurface")
    public Integer getPrincipalHeatingSystemSurface() {
        return principalHeatingSystemSurface;
    }

    /**
     *
     * @return
     *     The principalHeatingSystemType
     */
    @JsonProperty("principalHeatingSystemType")
    public String getPrincipalHeatingSystemType() {
        // Returns the raw text; no set of allowed values is checked here.
        return principalHeatingSystemType;
    }

    /**
     *
     * @return
     *     The secondHeatingSystemTypeDetail
     */
    @JsonProperty("secondHeatingSystemTypeDetail")
    public Object getSecondHeatingSystemTypeDetail() {
        return secondHeatingSystemTypeDetail;
    }

    /**
     *
     * @return
     *     The secondaryHeatingSystemSurface
     */
    @JsonProperty("secondaryHeatingSystemSurface")
    public Object getSecondaryHeatingSystemSurface() {
        // Returns the untyped value as stored, so callers comparing it with
        // getPrincipalHeatingSystemSurface must convert it first.
        return secondaryHeatingSystemSurface;
    }

    /**
     *
     * @param princHeatingSystemTypeDetail
     *     The princHeatingSystemTypeDetail
     */
    @JsonProperty("princHeatingSystemTypeDetail")
    public void setPrincHeatingSystemTypeDetail(Object princHeatingSystemTypeDetail) {
        this.princHeatingSystemTypeDetail = princHeatingSystemTypeDetail;
    }

    /**
     *
     * @param principalHeatingSystemSurface
     *     The principalHeatingSystemSurface
     */
    @JsonProperty("principalHeatingSystemSurface")
    public void setPrincipalHeatingSystemSurface(Integer principalHeatingSystemSurface) {
        this.principalHeatingSystemSurface = principalHeatingSystemSurface;
    }

    /**
     *
     * @param principalHeatingSystemType
     *     The principalHeatingSystemType
     */
    @JsonProperty("principalHeatingSystemType")
    public void setPrincipalHeatingSystemType(String principalHeatingSystemType) {
        this.principalHeatingSystemType = principalHeatingSystemType;
    }

    /**
     *
     * @param secondHeatingSystemTypeDetail
     *     The secondHeatingSystemTypeDetail
     */
    @JsonProperty("secondHeatingSystemTypeDetail")
    public void setSecondHeatingSystemTypeDetail(Object secondHeatingSystemTypeDetail) {
        this.secondHeatingSystemTypeDetail = secondHeatingSystemTypeDetail;
    }

    /**
     *
     * @param secondaryHeatingSystemSurface
     *     The secondaryHeatingSystemSurface
     */
    @JsonProperty("secondaryHeatingSystemSurface")
    public void setSecondaryHeatingSystemSurface(Object secondaryHeatingSystemSurface) {
        this.secondaryHeatingSystemSurface = secondaryHeatingSystemSurface;
    }

}
