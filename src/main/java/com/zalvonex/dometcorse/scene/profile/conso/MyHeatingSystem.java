/*
 * Three choices, each holding a key string equal to its constant name.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public enum MyHeatingSystem {
    Electricite("Electricite"), Gaz("Gaz"), Autre("Autre");

    private String key;
    MyHeatingSystem(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
