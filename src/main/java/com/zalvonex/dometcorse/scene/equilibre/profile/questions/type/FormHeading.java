/*
 * Holds a form heading read with Jackson annotations: a subtitle and a list of sections, each with
 * an icon and a name, mapped from the JSON keys named on the fields.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class FormHeading {

  @JsonProperty("subTitle")
  private String subTitle;

  @JsonProperty("sections")
  private List<Section> sections;

  public List<Section> getSections() {
    return sections;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public void setSections(List<Section> sections) {
    this.sections = sections;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  /**
   * Has no setters; both fields are filled through their field-level JsonProperty annotations.
   */
  public static class Section {

    @JsonProperty("sectionIcon")
    private String sectionIcon;

    @JsonProperty("sectionName")
    private String sectionName;

    public String getSectionIcon() {
      return sectionIcon;
    }

    public String getSectionName() {
      return sectionName;
    }
  }
}
