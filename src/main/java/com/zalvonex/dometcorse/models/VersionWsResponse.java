/*
 * Holds an update id, message and type, plus a string-to-string settings map, read from JSON; the
 * class is Serializable so the whole reply, map included, can be written out with Java
 * serialization.
 */
package com.zalvonex.dometcorse.models;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;

public class VersionWsResponse implements Serializable {
    @JsonProperty("updateId")
    private String updateId;
    @JsonProperty("updateMessage")
    private String updateMessage;
    @JsonProperty("updateType")
    private String updateType;
    /**
     * No setter exists for this map, so Jackson fills it through the annotated field itself; it
     * stays null when the key is absent.
     */
    @JsonProperty("settings")
    private HashMap<String, String> settings;

    public HashMap<String, String> getSettings() {
        return settings;
    }

    @JsonProperty("updateId")
    public String getUpdateId() {
        return updateId;
    }

    @JsonProperty("updateMessage")
    public String getUpdateMessage() {
        return updateMessage;
    }

    @JsonProperty("updateType")
    public String getUpdateType() {
        return updateType;
    }

    @JsonProperty("updateId")
    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    @JsonProperty("updateMessage")
    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    @JsonProperty("updateType")
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
