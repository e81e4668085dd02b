/*
 * Models free numeric entry bounded by an answer's min and max, with no step. The constructor
 * reads the question's first answer. The selection starts at -1, meaning empty, and takes the
 * answer's current value only when the state is ANSWERED.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;
import android.util.Log;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class NumericInput extends Form {


  // <editor-fold desc="Attributes">
  private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.#",
    new DecimalFormatSymbols(Locale.ENGLISH));

  private double mMinValue;
  private double mMaxValue;

  private double mSelection = -1;

  private String mLabel;
  private String mHint;
  // </editor-fold>

  public NumericInput(Question question) {
    super(question);

    List<Answer> answers = question.getAnswers();

    if (answers == null || answers.size() == 0) {
      return;
    }
    init(answers.get(0), question.getState());
  }

  private void init(Answer answer, String state) {
    // Without both bounds, min and max stay 0 and the selection stays -1.
    if (answer == null || answer.getMin() == null || answer.getMax() == null) {
      Log.d("NumericInput", "Nor Min Neither Max");
      return;
    }
    mMinValue = answer.getMin();
    mMaxValue = answer.getMax();
    mLabel = answer.getLabel();
    mSelection = (state != null
            && "ANSWERED".contentEquals(state)
            && answer.getCurrent() != null)
            ? answer.getCurrent()
            : -1;

    // A current value of -1 counts as empty, so the hint is blank.
    mHint = (answer.getCurrent() != null && answer.getCurrent() != -1)
            ? DECIMAL_FORMAT.format(answer.getCurrent())
            : "";
  }

  public String getFormattedSelection() {
    if (mSelection == -1) {
      return "";
    }
    // Whole numbers use the one-digit format, so 3.0 shows "3"; other values keep every digit
    // through Double.toString, so 2.25 shows "2.25" rather than a rounded value.
    return ((mSelection % 1) == 0)
            ? DECIMAL_FORMAT.format(mSelection)
            : Double.toString(mSelection);
  }

  public String getHint() {
    return mHint;
  }

  public String getLabel() {
    return mLabel;
  }

  public double getSelection() {
    return mSelection;
  }

  public boolean hasLabel() {
    return !TextUtils.isEmpty(mLabel);
  }

  @Override
  public void save() {
    // No op
  }

  public void setHint(String hint) {
    this.mHint = hint;
  }

  public void setLabel(String label) {
    this.mLabel = label;
  }

  public void setSelection(double selection) {
    this.mSelection = selection;
  }

  @Override
  public boolean validate() {
    // Checks only the range and does not consult the raw-state flag.
    return mSelection >= mMinValue && mSelection <= mMaxValue;
  }
}
