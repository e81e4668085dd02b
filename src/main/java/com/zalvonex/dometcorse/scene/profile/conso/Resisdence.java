/*
 * Two choices, each holding a key string equal to its constant name.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public enum Resisdence {

    Principale("Principale"), Secondaire("Secondaire");

    private String key;

    Resisdence(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
