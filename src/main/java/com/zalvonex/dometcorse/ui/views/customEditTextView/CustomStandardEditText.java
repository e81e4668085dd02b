/*
 * Plain single-line text field whose keyboard action and capitalization are chosen from two string
 * attributes of the base view: extraText picks Done versus Next, helperText picks word caps, all
 * caps or none.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

public class CustomStandardEditText extends CustomEditText {

    public CustomStandardEditText(Context context) {
        super(context);
    }

    public CustomStandardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStandardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpViews() {
        // Any value other than "actionDone" (case-insensitive), including null, gives the Next
        // action.
        if(extraText != null && extraText.equalsIgnoreCase("actionDone"))
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // helperText is compared case-insensitively; null or any other value leaves plain text
        // with no capitalization flag.
        if(helperText != null && helperText.equalsIgnoreCase("textCapWords"))
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        else if(helperText != null && helperText.equalsIgnoreCase("textCapCharacters"))
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        else
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected boolean isValid() {
        // Invalid when empty or when an error display is forced.
        return !getText().isEmpty() && !forceDisplayError;
    }
}
