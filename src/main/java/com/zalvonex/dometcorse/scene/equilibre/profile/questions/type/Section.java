package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

/**
 * Section heading item: a title and the drawable id of its icon (0 when there is none).
 */
public class Section {

  private String mTitle;
  private int mIcon;

  public Section(String title, int icon) {
    mTitle = title;
    mIcon = icon;
  }

  public String getTitle() {
    return mTitle;
  }

  public int getIcon() {
    return mIcon;
  }

}
