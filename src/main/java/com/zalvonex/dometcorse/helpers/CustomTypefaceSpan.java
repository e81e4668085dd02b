/*
 * A text span that draws and measures text with a fixed Typeface and color, black unless a color
 * is given. It fakes bold or italic when the previous typeface had a style the new one lacks.
 */
package com.zalvonex.dometcorse.helpers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mTypeFace;
    private int mColor = Color.BLACK;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        mTypeFace = type;
    }

    public CustomTypefaceSpan(String family, Typeface type, int color) {
        super(family);
        mTypeFace = type;
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, mTypeFace, mColor);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, mTypeFace, mColor);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf, int color) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles present in the old typeface but absent from the new one are simulated. For
        // example, old BOLD_ITALIC (3) over a plain face (0) gives 3, so both fake bold and a
        // -0.25 skew are applied.
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        if (color != paint.getColor()) {
            paint.setColor(color);
        }
    }
}
