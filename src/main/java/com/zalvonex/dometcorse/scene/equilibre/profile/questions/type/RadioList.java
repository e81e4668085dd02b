/*
 * Lists the labels of a question's non-null answers as single-choice options and tracks the
 * selected position, which starts at the question's selected answer index.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.util.ArrayList;
import java.util.List;

public class RadioList extends Form {

  private List<String> mResponseList;
  private int mSelectedPosition;

  public RadioList(Question question) {
    super(question);
    mResponseList = new ArrayList<>();

    List<Answer> answerList = question.getAnswers();

    // Without answers the position is -1, so validate fails until setSelectedPosition is called.
    if (answerList == null) {
      mSelectedPosition = -1;
      return;
    }

    for (Answer answer : answerList) {
      if (answer == null) {
        continue;
      }
      mResponseList.add(answer.getLabel());
    }
    mSelectedPosition = question.getSelectedAnswerIndex();
  }

  public List<String> getResponseList() {
    return mResponseList;
  }

  public int getSelectedPosition() {
    return mSelectedPosition;
  }

  @Override
  public void save() {
    //noOp
  }

  public void setSelectedPosition(int selectedPosition) {
    mSelectedPosition = selectedPosition;
  }

  @Override
  public boolean validate() {
    // A position of -1 means nothing is selected.
    return mSelectedPosition != -1 && isRawStateEnforced();
  }
}
