/*
 * Two choices, each holding a key string equal to its constant name.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public enum JeSuis {
    Proprietaire("Proprietaire"), Locataire("Locataire");

    private String key;
    JeSuis(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
