/*
 * Reuses Title's stored text unchanged under a separate type.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

public class Subtitle extends Title {

  public Subtitle(String title) {
    super(title);
  }

}
