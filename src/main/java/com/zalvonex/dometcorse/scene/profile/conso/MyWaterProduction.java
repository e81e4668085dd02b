/*
 * Five choices, each holding a key string equal to its constant name, read through getKey.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

public enum MyWaterProduction {
    Electrique("Electrique"), Solaire("Solaire"), Gaz("Gaz"), Collectif("Collectif"), Autre("Autre");

    private String key;
    MyWaterProduction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
