/*
 * Holds a question's help content (picto key, question, text and title), bound to JSON through
 * Jackson field annotations. Question clones it when it is itself cloned; every field is an
 * immutable String, so Object.clone's field copy leaves the clone independent.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

import org.codehaus.jackson.annotate.JsonProperty;

public class Info implements Cloneable{

    @JsonProperty("pictoKey")
    private String pictoKey;
    @JsonProperty("question")
    private String question;
    @JsonProperty("text")
    private String text;
    @JsonProperty("title")
    private String title;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getPictoKey() {
        return pictoKey;
    }

    public String getQuestion() {
        return question;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setPictoKey(String pictoKey) {
        this.pictoKey = pictoKey;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
