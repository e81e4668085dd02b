/*
 * Two choices, each holding a key string equal to its constant name.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public enum Habitation {
    Maison("Maison"), Appartement("Appartement");

    private String key;
    Habitation(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
