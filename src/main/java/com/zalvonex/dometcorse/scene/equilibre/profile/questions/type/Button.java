/*
 * Holds a button's label, fixed at construction, together with an in-progress flag that callers
 * can set and read at any time.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.type;

public class Button {

    private String mText;

    private boolean isInprogress;

    public Button (String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }

    public boolean isInprogress() {
        return isInprogress;
    }

    public void setInprogress(boolean inprogress) {
        isInprogress = inprogress;
    }
}
