/*
 * Wraps one text value that is set at construction and read through getTitle.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

public class Title {

  private String mTitle;

  public Title(String title) {
    mTitle = title;
  }

  public String getTitle() {
    return mTitle;
  }

}
