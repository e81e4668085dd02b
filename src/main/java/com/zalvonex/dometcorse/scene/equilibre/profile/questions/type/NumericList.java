/*
 * Groups several Numeric items built from a question's answers and adds an optional 'none' choice.
 * The constructor creates one item per non-null answer and decides whether the none choice starts
 * checked. validate then applies one of three rules: the single item's own check, the none choice
 * alone, or an all-items or any-item check.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.util.ArrayList;
import java.util.List;

public class NumericList extends Form {

  private String mDefaultText;
  private List<Numeric> mItems;
  private boolean isDefaultChecked;

  public NumericList(Question question) {
    this(question, (question != null) ? question.getResponseIsNone() : null);
  }

  public NumericList(Question question, String responseIsNone) {
    super(question);
    mItems = new ArrayList<>();
    // Stays true only if the current value of every non-null answer is exactly 0; with no answers
    // it also stays true.
    boolean allQuestionItemsHavebeenChecked = true;

    for (Answer answer : question.getAnswers()) {
      if (answer == null) {
        continue;
      }
      allQuestionItemsHavebeenChecked
              &= (answer.getCurrent() != null && answer.getCurrent() == 0);
      mItems.add(new Numeric(answer, question.getState()));
    }

    if (!TextUtils.isEmpty(responseIsNone)) {
      mDefaultText = responseIsNone;
      // The none choice starts checked only when the state is ANSWERED (in any case) and all
      // values are 0; otherwise it stays false, as it also does when there is no none text.
      if ("ANSWERED".equalsIgnoreCase(question.getState())
              && allQuestionItemsHavebeenChecked) {
        isDefaultChecked = true;
      } else {
        isDefaultChecked = false;
      }
    }
  }

  public String getDefaultText() {
    return mDefaultText;
  }

  public List<Numeric> getItems() {
    return mItems;
  }

  public boolean hasDefaultText() {
    return !TextUtils.isEmpty(mDefaultText);
  }

  public boolean isDefaultChecked() {
    return isDefaultChecked;
  }

  /**
   * Sets each item back to -1, the value for no selection.
   */
  public void resetItems() {
    for (Numeric item : mItems) {
      item.setSelection(-1);
    }
  }

  @Override
  public void save() {
    for (Numeric item : mItems) {
      item.save();
    }
  }

  public void setDefaultChecked(boolean defaultChecked) {
    isDefaultChecked = defaultChecked;
  }

  public void setDefaultText(String defaultText) {
    mDefaultText = defaultText;
  }

  @Override
  public boolean validate() {
    if (mItems.size() == 1) {
      return mItems.get(0).validate() && isRawStateEnforced();
    }

    if (!TextUtils.isEmpty(mDefaultText) && isDefaultChecked) {
      return isRawStateEnforced();
    }

    boolean isDataSetValid;
    // When every answer has a header, all items must be valid; otherwise one valid item is enough.
    // Example: with two items and only one in range, validation passes only when the answers have
    // no headers.
    if (getQuestion() != null && getQuestion().doAllAnswerItemsHaveHeaderField()) {
      isDataSetValid = true;
      for (Numeric numeric : mItems) {
        isDataSetValid &= numeric.validate();
      }
    } else {
      isDataSetValid = false;
      for (Numeric numeric : mItems) {
        isDataSetValid |= numeric.validate();
      }
    }
    return isDataSetValid && isRawStateEnforced();
  }
}
