/*
 * Phone number field: phone keyboard, a 17-character cap, and a filter that lets through digits,
 * plus a leading '+' or a paste starting with '+'. Validity is delegated to
 * ClientValidator.isValidePhone and can be overridden by the forced-error flag.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.zalvonex.dometcorse.helpers.ClientValidator;

public class TelephoneEditText extends CustomEditText {

    public TelephoneEditText(Context context) {
        super(context);
    }

    public TelephoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TelephoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpViews() {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // max 17 characters allowed
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17), (source, start, end, dst, dstart, dend) -> {
            // Deletions arrive as an empty source and must pass untouched.
            if(source.equals("")){ // for backspace
                return source;
            }

            // Example: typing "+" at position 0 passes; typing "+" at position 3 falls to the
            // digits-only branch and is dropped; pasting "+33612" passes anywhere; pasting "12+3"
            // is dropped.
            if((source.length() > 1 && source.toString().substring(0, 1).equalsIgnoreCase("+"))
                || (source.length() == 1 && dstart == 0) ){ //accept '+' too for a single first character or a paste starting with '+'
                if(source.toString().matches("^[0-9+]+")){
                    return source;
                }
            } else{ // accept digits only otherwise
                if(source.toString().matches("^[0-9]+")){
                    return source;
                }
            }
            // Returning an empty string discards the whole inserted chunk, not only the bad
            // characters.
            return "";
        }});
    }

    @Override
    protected boolean isValid() {
        return  (ClientValidator.isValidePhone(getText()) && !forceDisplayError);
    }
}
