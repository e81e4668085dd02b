/*
 * Base for one question on a profile form: wraps the Question, tracks display flags (main, error
 * mode, child completion) and declares save and validate for subclasses. isAnswered combines the
 * question's state with the subclass's validate. Every subclass except NumericInput ANDs its own
 * check with isRawStateEnforced.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

import android.text.TextUtils;

import com.zalvonex.dometcorse.scene.profile.conso.Info;
import com.zalvonex.dometcorse.scene.profile.conso.Question;

public abstract class Form {

  private Question mQuestion;
  private boolean isMain;
  private boolean mErrorMode;
  /**
   * Starts true; setAreAllChildsAnswered can only lower it, while assertAreAllChildsAnswered
   * overwrites it.
   */
  private boolean areAllChildsAnswered = true;
  /**
   * Defaults to false, so raw state is enforced unless a subclass or a caller sets this flag.
   */
  private boolean shouldNotEnforceRawState;

  Form(Question question) {
    mQuestion = question;
    isMain = true;
    mErrorMode = false;
  }

  boolean isRawStateEnforced() {
    return !shouldNotEnforceRawState;
  }

  public void assertAreAllChildsAnswered(boolean areAllChildsAnswered) {
    this.areAllChildsAnswered = areAllChildsAnswered;
  }

  public String getId() {
    return mQuestion.getId();
  }

  public Info getInfo() {
    return mQuestion.getInfo();
  }

  public Question getQuestion() {
    return mQuestion;
  }

  public String getTitle() {
    return (mQuestion == null) ? null : mQuestion.getTitle();
  }

  public boolean hasTitle() {
    return !TextUtils.isEmpty(getTitle());
  }

  /**
   * Requires the state to be exactly "ANSWERED" (case-sensitive) and the subclass's own validation
   * to pass.
   */
  public boolean isAnswered() {
    return mQuestion != null
            && "ANSWERED".contentEquals(mQuestion.getState())
            && validate();
  }

  public boolean isAreAllChildsAnswered() {
    return areAllChildsAnswered;
  }

  public boolean isErrorMode() {
    return mErrorMode;
  }

  public boolean isInfo() {
    return mQuestion != null && mQuestion.getInfo() != null;
  }

  public boolean isMain() {
    return isMain;
  }

  public abstract void save();

  public void setAreAllChildsAnswered(boolean areAllChildsAnswered) {
    // ANDs into the current value, so a single false keeps it false until
    // assertAreAllChildsAnswered resets it.
    this.areAllChildsAnswered &= areAllChildsAnswered;
  }

  public void setErrorMode(boolean mode) {
    mErrorMode = mode;
  }

  public void setMain(boolean main) {
    isMain = main;
  }

  public void setShouldNotEnforceRawState(boolean shouldNotEnforceRawState) {
    this.shouldNotEnforceRawState = shouldNotEnforceRawState;
  }

  public abstract boolean validate();
}
