/*
 * Input filter for decimal text fields that accepts or drops each edit depending on whether the
 * field's current text matches a pattern of digits with a limited number of decimals.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern pattern;

    public DecimalDigitsInputFilter(int digits) {
        // regex allowing at most (digits - 1) decimal places
        String regex = "[0-9]+((\\.[0-9]{0," + (digits - 1) + "})?)||(\\.)?";
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The test runs on dest, the text before this edit; returning "" drops the inserted source
        // and null keeps it. With digits = 1 the pattern allows "12" and "12." but not "12.5", so
        // after one decimal digit further insertions are dropped.
        Matcher matcher = pattern.matcher(dest);
        if (!matcher.matches()) {
            return "";
        } else {
            return null;
        }
    }
}
