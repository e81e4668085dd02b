/*
 * Holds one histogram column's stacked values, with one color and one label per value, plus a type
 * string and a drawable flag, and sums the values into the column's height.
 */
package com.zalvonex.dometcorse.ui.views;

public class HistogramColumn {
    /**
     * Columns start drawable; both histogram views skip a column set to false.
     */
    private boolean iSDrawable = true;
    private float[] mValue;
    private int[] mColor;
    private String[] mLabel;
    private String typeReleve;


    /**
     * Returns false when mValue is null, empty, or has no element above zero.
     */
    private boolean hasPositiveValue() {
        if (mValue != null) {
            for (int i = 0; i < mValue.length; i++) {
                if (mValue[i] > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public int[] getColor() {
        return mColor;
    }

    public String[] getLabel() {
        return mLabel;
    }

    /**
     * If any value is positive, only the positive values are summed, so {3, -2, 5} gives 8.
     * Otherwise all values are summed, so {-1, -4} gives -5. A null array gives 0.
     */
    public float getTotalValue() {
        float result = 0;
        if (mValue != null) {
            for (int i = 0; i < mValue.length; i++) {
                if (hasPositiveValue()) {
                    if (mValue[i] > 0) {
                        result += mValue[i];
                    }
                } else {
                    result += mValue[i];
                }
            }
        }
        return result;
    }

    public String getTypeReleve() {
        return typeReleve;
    }

    public float[] getValue() {
        return mValue;
    }

    public boolean iSDrawable() {
        return iSDrawable;
    }

    public void setColor(int[] color) {
        mColor = color;
    }

    public void setLabel(String[] label) {
        mLabel = label;
    }

    public void setTypeReleve(String typeReleve) {
        this.typeReleve = typeReleve;
    }

    public void setValue(float[] value) {
        mValue = value;
    }

    public void setiSDrawable(boolean iSDrawable) {
        this.iSDrawable = iSDrawable;
    }
}
