/*
 * Describes a label placed inside a donut: its text, its colour and a size given in sp that is
 * converted to pixels at construction. Width, height and centre stay at 0 until a caller sets
 * them. The ordering puts larger pixel sizes first and, on a tie, longer text first.
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

import android.content.Context;

import com.zalvonex.dometcorse.helpers.FontsHelper;

public class TextInDonut implements Comparable<TextInDonut> {

    private float width, height;

    private float centerX, centerY;

    private String text;

    private int weightInSp;

    private int weight;

    private int textColor;

    public TextInDonut(Context context, String text, int weightInSp, int textColor) {
        this.text = text;
        this.weightInSp = weightInSp;
        // Only this pixel weight is used for ordering; setWeight later changes it without touching
        // weightInSp.
        this.weight = FontsHelper.convertSpToPx(context, weightInSp);
        this.textColor = textColor;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWeight() {
        return weight;
    }

    public int getWeightInSp() {
        return weightInSp;
    }

    public float getWidth() {
        return width;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int compareTo(TextInDonut o) {
        // Descending order: weights 40 and 30 put the 40 label first; equal weights fall through
        // to text length, so text must not be null.
        if (this.weight < o.weight) return 1;
        if (this.weight > o.weight) return -1;

        if (this.text.length() < o.text.length()) return 1;
        if (this.text.length() > o.text.length()) return -1;
        return 0;
    }
}
