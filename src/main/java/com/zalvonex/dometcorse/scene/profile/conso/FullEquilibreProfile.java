/*
 * Extends Status with a whole questionnaire read from JSON: an integer fill rate, its display
 * label and the list of Question objects. The getter returns the stored questions list itself, so
 * changes made through it change this profile.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

import com.zalvonex.dometcorse.models.Status;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FullEquilibreProfile extends Status {

    @JsonProperty("fillRate")
    private int fillRate;
    @JsonProperty("fillRateLabel")
    private String fillRateLabel;
    @JsonProperty("questions")
    private List<Question> questions;

    
    public int getFillRate() {
        return fillRate;
    }

    public String getFillRateLabel() {
        return fillRateLabel;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    public void setFillRateLabel(String fillRateLabel) {
        this.fillRateLabel = fillRateLabel;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
