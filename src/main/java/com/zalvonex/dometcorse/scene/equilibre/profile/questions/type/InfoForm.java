/*
 * Represents an informational question whose title is copied at construction. Its validation
 * passes unless the question's state is exactly "DEFAULT", and a null question leaves the title
 * null with validation passing.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import com.zalvonex.dometcorse.scene.profile.conso.Question;

public class InfoForm extends Form {

  private String title;

  public InfoForm(Question question) {
    super(question);
    if (question != null) {
      title = question.getTitle();
      setShouldNotEnforceRawState("DEFAULT".contentEquals(question.getState()));
    }
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void save() {
    //noOp
  }

  @Override
  public boolean validate() {
    return isRawStateEnforced();
  }
}
