/*
 * Turns a question's answers into two parallel lists, one of labels and one of checked flags, for
 * a multiple-choice checklist. The lists can end with a 'none' item that clears every other
 * choice. The constructor builds both lists, resetCheckedList keeps the none item exclusive as the
 * user taps, and validate reports whether anything is checked.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.util.ArrayList;
import java.util.List;

public class CheckList extends Form {

  private ArrayList<String> mResponseList;
  private ArrayList<Boolean> mCheckedList;
  /**
   * Index of the none item in both lists, which is always the last entry; null when the question
   * has no none-response text, and then resetCheckedList does nothing.
   */
  private Integer resetterItem;

  public CheckList(Question question) {
    super(question);
    mResponseList = new ArrayList<>();
    mCheckedList = new ArrayList<>();

    List<Answer> answerList = question.getAnswers();

    if (answerList == null) {
      return;
    }
    // Tri-state flag that stays null until a labelled answer is seen; a DEFAULT state starts it at
    // false, and because false stays false under &=, the none item then starts unchecked.
    Boolean areAllItemsNotChecked = null;
    if ("DEFAULT".equalsIgnoreCase(question.getState())) {
      areAllItemsNotChecked = false;
    }

    // Null or unlabelled answers are skipped, so list positions can differ from answer positions.
    for (int i = 0; i < answerList.size(); i++) {
      Answer answer = answerList.get(i);
      if (answer == null || TextUtils.isEmpty(answer.getLabel())) {
        continue;
      }
      mResponseList.add(answer.getLabel());
      if (answer.getSelected() != null) {
        mCheckedList.add(answer.getSelected());
        if (areAllItemsNotChecked == null) {
          areAllItemsNotChecked = true;
        }
        areAllItemsNotChecked &= !answer.getSelected();
      } else {
        mCheckedList.add(false);
        if (areAllItemsNotChecked == null) {
          areAllItemsNotChecked = true;
        }
      }
    }

    if (!TextUtils.isEmpty(question.getResponseIsNone())) {
      mResponseList.add(question.getResponseIsNone());
      // Example: answers with selected false and null give true, so only the none item starts
      // checked; with no labelled answers outside DEFAULT the flag is still null, which counts as
      // false.
      mCheckedList.add((areAllItemsNotChecked != null) ? areAllItemsNotChecked : false);
      resetterItem = mCheckedList.size() - 1;
    }
  }

  public ArrayList<Boolean> getCheckedList() {
    return mCheckedList;
  }

  public Integer getResetterItem() {
    return resetterItem;
  }

  public ArrayList<String> getResponseList() {
    return mResponseList;
  }

  @Override
  public void save() {
    //noOp
  }

  public void resetCheckedList(int posClicked, boolean newValue) {
    if (mCheckedList == null || mCheckedList.isEmpty() || resetterItem == null) {
      return;
    }

    // Tapping the none item checks it alone; tapping any other item unchecks the none item and
    // stores the new value.
    if (posClicked == resetterItem) {
      for (int i = 0; i < mCheckedList.size(); i++) {
        mCheckedList.set(i, (i == resetterItem));
      }
    } else {
      mCheckedList.set(resetterItem, false);
      mCheckedList.set(posClicked, newValue);
    }
  }

  @Override
  public boolean validate() {
    for (Boolean checked : mCheckedList) {
      if (checked) return isRawStateEnforced();
    }
    return false;
  }
}
