/*
 * Email input field: setUpViews sets an email-address input type, and isValid accepts non-empty
 * text that ClientValidator.isValidEmail passes, unless an error is forced.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.zalvonex.dometcorse.helpers.ClientValidator;

public class CustomEmailEditText extends CustomEditText {

    public CustomEmailEditText(Context context) {
        super(context);
    }

    public CustomEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isValid() {
        return !getText().isEmpty() && ClientValidator.isValidEmail(getText()) && !forceDisplayError;
    }

    @Override
    protected void setUpViews() {
       editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setCursorToPosition(int position)  {
        // Negative positions are ignored; other positions go straight to setSelection.
        if (position < 0)
            return;
        editText.setSelection(position);
    }
}
