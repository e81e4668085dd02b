/*
 * Presents a two-option choice as left and right tiles. Each tile takes its text from one of the
 * first two answers and its resource id from the caller. The selection starts at the question's
 * selected answer index, and NONE_SELECTED marks that nothing is chosen.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TileRadioList extends Form {

  /**
   * Retained only in source, so it has no effect at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface SingleChoiceSelection {
  }
  /**
   * The selection values also serve as answer indices: LEFT_SELECTED reads answer 0 and
   * RIGHT_SELECTED reads answer 1.
   */
  public static final int NONE_SELECTED = -1;
  public static final int LEFT_SELECTED = 0;
  public static final int RIGHT_SELECTED = 1;

  private int mSelected = NONE_SELECTED;

  private int mLeftResId;
  private int mRightResId;

  private String mLeftText;
  private String mRightText;

  public TileRadioList(Question question, int leftResId, int RightResId) {
    super(question);
    if (question == null) {
      return;
    }
    List<Answer> answers = question.getAnswers();
    // With fewer than two answers the texts stay null, the resource ids stay 0 and the selection
    // stays NONE_SELECTED.
    if (answers == null || answers.size() < 2) {
      return;
    }

    mLeftText = answers.get(LEFT_SELECTED).getLabel();
    mRightText = answers.get(RIGHT_SELECTED).getLabel();
    mSelected = question.getSelectedAnswerIndex();

    mLeftResId = leftResId;
    mRightResId = RightResId;
  }

  public int getLeftResId() {
    return mLeftResId;
  }

  public String getLeftText() {
    return mLeftText;
  }

  public int getRightResId() {
    return mRightResId;
  }

  public String getRightText() {
    return mRightText;
  }

  public int getSelected() {
    return mSelected;
  }

  @Override
  public void save() {
    //noOp
  }

  public void setSelected(int mSelected) {
    this.mSelected = mSelected;
  }

  @Override
  public boolean validate() {
    return mSelected != NONE_SELECTED && isRawStateEnforced();
  }


}
