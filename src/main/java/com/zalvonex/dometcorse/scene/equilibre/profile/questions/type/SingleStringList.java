/*
 * Offers a single choice from a question's labelled answers and can narrow the shown choices to
 * labels whose answer filter equals a given value. mSelected is a position in mStringList, and
 * getSelectedEquivalent maps it into the filtered list. setInterestingFilteredList drops a
 * selection that the new filter excludes. mLabel and mHint are set only through their setters.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.util.ArrayList;
import java.util.List;

public class SingleStringList extends Form {
  private int mSelected;
  private String mLabel;
  private String mHint;
  private ArrayList<String> mStringList;
  /**
   * Holds the labels whose answer filter matched the last value; it stays null until the first
   * match.
   */
  private ArrayList<String> mInterestingFilteredList;

  public SingleStringList(Question question) {
    this(question, null);
  }

  private SingleStringList(Question question, ArrayList<String> list) {
    super(question);

    List<Answer> answerList;
    if (list == null) {
      answerList = question.getAnswers();
      mStringList = new ArrayList<>();
      int selectedAnswer = question.getSelectedAnswerIndex();
      mSelected = -1;
      // Null or unlabelled answers are skipped, so the answer index is converted to a list
      // position: with answers null, "A", "B" and index 2, mSelected becomes 1; if the selected
      // answer was skipped, mSelected stays -1.
      for (int i = 0; i < answerList.size(); i++) {
        Answer answer = answerList.get(i);
        if (answer == null || TextUtils.isEmpty(answer.getLabel())) {
          continue;
        }
        if (i == selectedAnswer) {
          mSelected = mStringList.size();
        }
        mStringList.add(answer.getLabel());
      }
    } else {
      // This branch uses the given list as it is and takes the question's index directly as the
      // position.
      mStringList = list;
      mSelected = question.getSelectedAnswerIndex();
    }
  }

  public String getHint() {
    return mHint;
  }

  public ArrayList<String> getInterestingFilteredList() {
    return mInterestingFilteredList;
  }

  public String getLabel() {
    return mLabel;
  }

  public int getSelected() {
    return mSelected;
  }

  public int getSelectedEquivalent() {
    if (mSelected != -1 && mInterestingFilteredList != null && !mInterestingFilteredList.isEmpty()) {
      // Returns -1 when the selected label is not in the filtered list, as indexOf does.
      return mInterestingFilteredList.indexOf(mStringList.get(mSelected));
    }
    return -1;
  }

  public String getSelectedItem() {
    if (mSelected < 0) {
      return "";
    }
    return mStringList.get(mSelected);
  }

  public ArrayList<String> getStringList() {
    return mStringList;
  }

  public boolean hasLabel() {
    return !TextUtils.isEmpty(mLabel);
  }

  @Override
  public void save() {
    //noOp
  }

  public void setHint(String hint) {
    this.mHint = hint;
  }

  public void setInterestingFilteredList(String value, boolean isFromNS) {
    // An empty value leaves both the filtered list and the selection unchanged.
    if (TextUtils.isEmpty(value)) {
      return;
    }
    if (getQuestion() != null && getQuestion().getAnswers() != null && !getQuestion().getAnswers().isEmpty()) {
      List<Answer> answers = getQuestion().getAnswers();
      // Earlier matches are cleared so only matches for the current value remain; matching is
      // exact and case-sensitive.
      if (mInterestingFilteredList != null && !mInterestingFilteredList.isEmpty()) {
        mInterestingFilteredList.clear();
      }
      for (Answer answer : answers) {
        if (answer == null || TextUtils.isEmpty(answer.getLabel()) || TextUtils.isEmpty(answer.getFilter())) {
          continue;
        }
        if (value.contentEquals(answer.getFilter())) {
          if (mInterestingFilteredList == null) {
            mInterestingFilteredList = new ArrayList<>();
          }
          mInterestingFilteredList.add(answer.getLabel());
        }
      }
        // A selection is cleared only when the filtered list has entries and none of them equals
        // the selected label; an empty result keeps the selection.
        if (mSelected > -1) {
          if (mInterestingFilteredList != null && !mInterestingFilteredList.isEmpty()) {
            if (!mInterestingFilteredList.contains(mStringList.get(mSelected))) {
              if (isFromNS) {
                if (!mInterestingFilteredList.contains(mStringList.get(mSelected))) {
                  mSelected = -1;
                }
              } else {
                mSelected = -1;
              }
            }
          }
        }
    }
  }

  public void setLabel(String label) {
    this.mLabel = label;
  }

  public void setSelected(int mSelected) {
    this.mSelected = mSelected;
  }


  public void setSelected(String selection) {
    // A label that is not in the list gives -1, which validate rejects.
    mSelected = mStringList.indexOf(selection);
  }

  @Override
  public boolean validate() {
    return mSelected >= 0 && isRawStateEnforced();
  }
}
