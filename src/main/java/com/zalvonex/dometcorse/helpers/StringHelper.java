/*
 * Builds styled Android text by setting color, bold, size, font and click spans on the first
 * occurrence of given substrings. It also offers small helpers for names, numbers, blank checks,
 * HTML entities and reading streams. The span helpers find each part with indexOf on the whole
 * text and set it on a Spannable built from that same text, so offsets only line up when the two
 * match. A part that cannot be found is skipped or caught in some helpers and thrown in others, as
 * noted at each.
 */
package com.zalvonex.dometcorse.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zalvonex.dometcorse.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class StringHelper {

    /**
     * Whole-string pattern: an optional minus, digits, then an optional dot followed by at least
     * one digit. "-12.5" and "7" match; "12.", ".5" and "+3" do not.
     */
    private static final String NUMERIC_PATTERN = "-?\\d+(\\.\\d+)?";

    /**
     * Appends "*" and colors only that character; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
     * later from taking the color.
     */
    public static void addAsterisk(SpannableStringBuilder spannableStringBuilder, @ColorInt int colorId) {
        int istart = spannableStringBuilder.length();
        spannableStringBuilder.append("*");
        int iend = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), istart, iend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Lowercases the text, splits it on single spaces and skips the empty pieces left by runs of
     * spaces. Each word is capitalized and followed by a space, so the result ends with one.
     * Example: "  ab  CD " becomes "ab  cd", split to ["ab", "", "cd"], giving "Ab Cd ".
     */
    public static String capitalizeFirstLetters(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] words = str.trim().toLowerCase().split(" ");
        StringBuilder capitalize = new StringBuilder();
        for (String w : words) {
            if (!TextUtils.isEmpty(w)) {
                // w has at least one character here, so substring(0, 1) cannot throw.
                capitalize.append(w.substring(0, 1).toUpperCase() + w.substring(1));
                capitalize.append(" ");
            }
        }
        return capitalize.toString();
    }

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". On an IOException the stack
     * trace is printed and the text read so far is returned. Try-with-resources closes the reader
     * and, through it, the stream.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder total = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8.name()))) {
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            r.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }

    /**
     * Surrounding spaces are trimmed before matching, so " 7 " counts as a number; null or ""
     * gives false.
     */
    public static boolean doesMatchNumberFormat(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        number = number.trim();
        return number.matches(NUMERIC_PATTERN);
    }

    public static String fixEncodingUnicode(String word) {
        // Decodes HTML entities and drops tags; for example "&amp;" becomes "&".
        return Html.fromHtml(word).toString();
    }

    /**
     * Styles only the first occurrence of sub, at offsets taken from fullText, so the builder must
     * hold that same text. It returns without change when sub is absent. Bold adds a StyleSpan
     * plus a RelativeSizeSpan of 1, which leaves the size unchanged.
     */
    private static void getAClickableSlotText(SpannableStringBuilder spannableStringBuilder, String fullText, @ColorInt int colorId, boolean bold, String sub,
            @Nullable ClickableSpan clickableSpan) {
        if (!fullText.contains(sub)) {
            return;
        }
        spannableStringBuilder = spannableStringBuilder == null ? new SpannableStringBuilder(fullText) : spannableStringBuilder;

        int istart = fullText.indexOf(sub);
        int iend = istart + sub.length();
        if (bold) {
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), istart, iend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1f), istart, iend, 0);
        }

        spannableStringBuilder.setSpan(clickableSpan, istart, iend, 0);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), istart, iend, 0);
    }

    /**
     * Create a clickable text for slots
     *
     * @param fullText - the whole text
     * @param colorId - color of the text
     * @param bold - true if bold is needed
     * @param subs - the slot texts inside the whole text
     * @param clickableSpans  - the click handlers of the slot texts, matched by position
     * @return spannableStringBuilder
     */
    public static SpannableStringBuilder getClickableSlotTexts(String fullText, @ColorInt int colorId, boolean bold, ClickableSpan[] clickableSpans, String... subs) {
        // Returns null, not a plain builder, when no slot texts are given.
        if (subs == null || subs.length == 0) {
            return null;
        }

        // -1 means no handlers; otherwise only the first min(handlers, subs) slots get one. With 3
        // subs and 2 handlers, subs[2] is still styled but is passed a null span.
        int maxClickableSlotText = -1;
        if (clickableSpans == null || clickableSpans.length == 0) {
            maxClickableSlotText = -1;
        } else {
            maxClickableSlotText = Math.min(clickableSpans.length, subs.length);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        for (int i = 0; i < subs.length; i++) {
            // Null slot texts are skipped without shifting indexes, so handlers stay matched to
            // subs by position.
            if (subs[i] != null) {
                getAClickableSlotText(spannableStringBuilder, fullText, colorId, bold, subs[i],
                        maxClickableSlotText == -1 || i >= maxClickableSlotText ? null : clickableSpans[i]);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Gives "first last" when fname is non-null: getFullName("X", "Y") returns "Y X". A null fname
     * returns lname alone, a null lname becomes "", and an fname of "" leaves a leading space.
     */
    public static String getFullName(String lname, String fname) {
        lname = lname == null ? "" : lname;
        if (fname != null) {
            ArrayList<String> values = new ArrayList<String>(Arrays.asList(fname, lname));
            lname = TextUtils.join(" ", values);
        }
        return lname;
    }

    /**
     * Whitespace-only text counts as empty, unlike TextUtils.isEmpty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().equals("") ? true : false;
    }

    /**
     * Applies bold, relative size and color to the first occurrence of textToStyle. If either
     * string is empty, the text is returned unstyled; both must be non-null, since their length is
     * read.
     */
    public static Spannable styleAStringPart(String wholeText, String textToStyle, @ColorInt int colorRes, float relativeSize) {
        Spannable text = new SpannableString(wholeText);
        if (wholeText.length() == 0 || textToStyle.length() == 0) {
            return text;
        }
        styleAStringPartCore(text, wholeText, textToStyle, colorRes, relativeSize, Typeface.BOLD);
        return text;
    }

    /**
     * The three spans are set in order. If textToStyle is absent, indexOf gives -1 and the first
     * setSpan throws IndexOutOfBoundsException. The trace is printed and the text stays unstyled.
     */
    private static void styleAStringPartCore(Spannable text, String wholeText, String textToStyle, @ColorInt int colorRes, float relativeSize, int StyleSpanArg) {
        try {
            int istart = wholeText.indexOf(textToStyle);
            int iend = istart + textToStyle.length();
            text.setSpan(new StyleSpan(StyleSpanArg), istart, iend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(relativeSize), istart, iend, 0);
            text.setSpan(new ForegroundColorSpan(colorRes), istart, iend, 0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-empty part is styled in bold at its first occurrence; a part missing from wholeText
     * is passed over through the exception caught in the core method.
     */
    public static Spannable styleAStringParts(String wholeText, @ColorInt int colorRes, float relativeSize, String... subParts) {
        Spannable text = new SpannableString(wholeText);
        if (wholeText.length() == 0) {
            return text;
        }

        for (String subPart : subParts) {
            if (TextUtils.isEmpty(subPart)) {
                continue;
            }
            styleAStringPartCore(text, wholeText, subPart, colorRes, relativeSize, Typeface.BOLD);
        }
        return text;
    }

    /**
     * Offsets come from totalText but are set on mSpannableStringBuilder, so the builder must hold
     * totalText. Each non-null part must occur in totalText: an indexOf of -1 makes setSpan throw,
     * and nothing catches it here. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after a part
     * take on its font and color.
     */
    public static void styleTextViewDashBoard(Context mContext, SpannableStringBuilder mSpannableStringBuilder, String suiviText, String depensesText, String totalText) {
        if (suiviText != null) {
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan("", FontsHelper.getRobotoRegular(mContext));
            mSpannableStringBuilder.setSpan(mCustomTypefaceSpan, totalText.indexOf(suiviText), totalText.indexOf(suiviText) + suiviText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            final ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
            mSpannableStringBuilder.setSpan(fcs, totalText.indexOf(suiviText), totalText.indexOf(suiviText) + suiviText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }

        if (depensesText != null) {
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan("", FontsHelper.getRobotoBold(mContext));
            mSpannableStringBuilder.setSpan(mCustomTypefaceSpan, totalText.indexOf(depensesText), totalText.indexOf(depensesText) + depensesText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            final ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange));
            mSpannableStringBuilder.setSpan(fcs, totalText.indexOf(depensesText), totalText.indexOf(depensesText) + depensesText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }

    }

    /**
     * Same as the four-argument styleAStringPart, except the caller chooses the Typeface style
     * constant, such as Typeface.ITALIC.
     */
    public static Spannable styleAStringPart(String wholeText, String textToStyle, @ColorInt int colorRes, float relativeSize, int styleSpan) {
        Spannable text = new SpannableString(wholeText);
        if (wholeText.length() == 0 || textToStyle.length() == 0) {
            return text;
        }
        styleAStringPartCore(text, wholeText, textToStyle, colorRes, relativeSize, styleSpan);
        return text;
    }

    /**
     * Styles only suiviText, in the regular font and the caller's color; the same offset rules as
     * the other overload apply.
     */
    public static void styleTextViewDashBoard(@ColorInt int currentColorSelected, Context mContext, SpannableStringBuilder mSpannableStringBuilder, String suiviText, String totalText) {
        if (suiviText != null) {
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan("", FontsHelper.getRobotoRegular(mContext));
            mSpannableStringBuilder.setSpan(mCustomTypefaceSpan, totalText.indexOf(suiviText), totalText.indexOf(suiviText) + suiviText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            final ForegroundColorSpan fcs = new ForegroundColorSpan(currentColorSelected);
            mSpannableStringBuilder.setSpan(fcs, totalText.indexOf(suiviText), totalText.indexOf(suiviText) + suiviText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
