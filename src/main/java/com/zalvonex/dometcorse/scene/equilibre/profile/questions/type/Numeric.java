/*
 * Models a stepped numeric picker: init reads min, max, step, label, header and current value from
 * one Answer, and the getters expose the selectable values, the selection and its index. It is
 * built either from a Question's first answer or, through the package-private constructor, from a
 * bare Answer, as NumericList does for each item. A selection of -1 means nothing is chosen.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;

import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Numeric extends Form {

  /**
   * Keeps at most one fractional digit and uses English symbols, so 1.0 prints "1" and 1.5 prints
   * "1.5" with a dot as separator.
   */
  private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.#",
    new DecimalFormatSymbols(Locale.ENGLISH));

  private Answer mAnswer;

  private double mMinValue;
  private double mMaxValue;
  private double mStep;

  private double mSelection;

  private String mLabel;
  private String mHint;
  private String mHeader;

  public Numeric(Question question) {
    super(question);
    List<Answer> answers = null;
    if (question != null) {
      answers = question.getAnswers();
    }

    if (answers == null || answers.size() == 0) {
      return;
    }
    init(answers.get(0), question.getState());
  }

  /**
   * Has no Question, so getId falls back to the answer's id and isAnswered returns false.
   */
  Numeric(Answer answer, String state) {
    super(null);
    mAnswer = answer;
    init(mAnswer, state);
  }

  private void init(Answer answer, String state) {
    // If min, max or step is missing, every field keeps its Java default of 0 or null.
    if (answer == null || answer.getMin() == null || answer.getMax() == null
            || answer.getStep() == null) {
      return;
    }
    mMinValue = answer.getMin();
    mMaxValue = answer.getMax();
    mStep = answer.getStep();
    mLabel = answer.getLabel();
    mHeader = answer.getHeader();
    // The current value becomes the selection only when the state is ANSWERED, but the hint shows
    // the current value in any state.
    mSelection = (state != null
            && "ANSWERED".contentEquals(state)
            && answer.getCurrent() != null)
            ? answer.getCurrent() : -1;

    mHint = answer.getCurrent() != null ? DECIMAL_FORMAT.format(answer.getCurrent()) : "";
  }


  public String getFormattedSelection() {
    return (mSelection != -1) ? DECIMAL_FORMAT.format(mSelection) : "";
  }

  public String getHint() {
    return mHint;
  }

  @Override
  public String getId() {
    return (getQuestion() != null) ? super.getId() : mAnswer.getId();
  }

  public String getLabel() {
    return mLabel;
  }

  public double getMaxValue() {
    return mMaxValue;
  }

  public double getMinValue() {
    return mMinValue;
  }

  public int getSelectedIndex() {
    double min = getMinValue();
    double max = getMaxValue();
    double step = getStep();
    if (step == 0) {  // Reduces infinite loop problem.
      step = 1;
    }
    // Matches the first value within half a step of the selection, since summed steps drift,
    // e.g. min 0, step 0.5, selection 1 gives index 2.
    for (int i = 0; min <= max; min += step, i++) {
      // A selection of -1 never matches, so the loop runs to the end and the method returns -1.
      if (mSelection != -1 && Math.abs(min - mSelection) < step / 2) {
        return i;
      }
    }
    return -1;
  }

  public double getSelection() {
    return mSelection;
  }

  public double getStep() {
    return mStep;
  }
  // Values from minValue to maxValue, using current step. Maxvalue is included in resulting list.

  public ArrayList<String> getValues() {
    double min = getMinValue();
    double max = getMaxValue();
    double step = getStep();
    // A zero step would never advance, so no list is built; min 0, max 1 and step 0.5 give "0",
    // "0.5" and "1".
    if (step == 0) {
      return null;
    }
    ArrayList<String> res = new ArrayList<>();
    for (; min <= max; min += step) {
      res.add(DECIMAL_FORMAT.format(min));
    }
    return res;
  }

  public String getmHeader() {
    return mHeader;
  }

  public boolean hasHeader() {
    return !TextUtils.isEmpty(mHeader);
  }

  public boolean hasLabel() {
    return !TextUtils.isEmpty(mLabel);
  }

  @Override
  public void save() {
  }

  public void setHint(String hint) {
    mHint = hint;
  }

  public void setLabel(String label) {
    mLabel = label;
  }

  public void setSelection(double selection) {
    mSelection = selection;
  }

  public void setmHeader(String mHeader) {
    this.mHeader = mHeader;
  }

  @Override
  public boolean validate() {
    // Passes only when the selection lies within [min, max] and raw state is enforced.
    return (mSelection >= mMinValue && mSelection <= mMaxValue) && isRawStateEnforced();
  }
}
