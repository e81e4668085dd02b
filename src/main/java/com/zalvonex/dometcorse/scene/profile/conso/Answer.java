/*
 * Holds one answer option, bound to JSON through Jackson field annotations. It carries a label and
 * id, a selected flag for choice questions, current, min, max and step numbers for numeric
 * questions, plus filter, header, field strings and a list of path strings. Question reads these
 * values to work out which answers are chosen, whether it is composite and which paths it enables.
 * It writes selected and current when the user answers.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Answer implements Cloneable{

    @JsonProperty("current")
    private Double current;
    @JsonProperty("edeliaField")
    private String edeliaField;
    @JsonProperty("edeliaFieldValue")
    private String edeliaFieldValue;
    @JsonProperty("filter")
    private String filter;
    @JsonProperty("header")
    private String header;
    @JsonProperty("id")
    private String id;
    @JsonProperty("label")
    private String label;
    @JsonProperty("max")
    private Double max;
    @JsonProperty("min")
    private Double min;
    @JsonProperty("paths")
    private List<String> paths;
    /**
     * Null, not false, until a setter or JSON sets it; Question's non-single-choice index lookup
     * only accepts answers whose flag is still null.
     */
    @JsonProperty("selected")
    private Boolean selected;
    @JsonProperty("step")
    private Double step;


    /**
     * Object.clone copies each field reference, so a clone shares this answer's paths list; the
     * Double, Boolean and String fields are immutable and need no deeper copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Double getCurrent() {
        return current;
    }

    public String getEdeliaField() {
        return edeliaField;
    }

    public String getEdeliaFieldValue() {
        return edeliaFieldValue;
    }

    public String getFilter() {
        return filter;
    }

    public String getHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public List<String> getPaths() {
        return paths;
    }

    public Boolean getSelected() {
        return selected;
    }

    public Double getStep() {
        return step;
    }

    public void setCurrent(Double current) {
        this.current = current;
    }

    public void setEdeliaField(String edeliaField) {
        this.edeliaField = edeliaField;
    }

    public void setEdeliaFieldValue(String edeliaFieldValue) {
        this.edeliaFieldValue = edeliaFieldValue;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }


    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public void setPath(List<String> paths) {
        this.paths = paths;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStep(Double step) {
        this.step = step;
    }
}
