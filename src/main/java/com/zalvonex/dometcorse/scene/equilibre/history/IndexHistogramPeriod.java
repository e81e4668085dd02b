/*
 * Lists the three histogram periods, each paired with a label string that getKey returns.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

public enum IndexHistogramPeriod {

    Daily("Quotidien"),
    Monthly("Mensuel"),
    Yearly("Annuel");

    private String key;

    IndexHistogramPeriod(String description){
        this.key = description;
    }

    public String getKey(){
        return this.key;
    }

}
