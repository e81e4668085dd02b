/*
 * Callback that receives the string of a chosen list row.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog;

public interface OnQuestionSelectedListener {
    void onQuestionSelected(String item);
}
