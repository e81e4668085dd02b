/*
 * Pairs two CustomTextRoundCheckBox children from an inflated layout so that at most one is
 * selected after a tap: each child's listener turns its partner off and itself on. Titles come
 * from XML attributes or from setTwinTexts, and initial states from setCheckBoxes.
 * getSelectedTitle reads the result only when exactly one box is selected.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvonex.dometcorse.R;

public class CustomTwinTextRoundCheckBox extends LinearLayout {

    private String mRightTitle;
    private String mLeftTitle;

    private CustomTextRoundCheckBox mRightTextRoundCheckBox;
    private CustomTextRoundCheckBox mLeftTextRoundCheckBox;

    public CustomTwinTextRoundCheckBox(Context context) {
        this(context, null);
    }

    public CustomTwinTextRoundCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTwinTextRoundCheckBox(@NonNull Context context,
                                       @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray customAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomTwinTextRoundCheckBox,
                defStyleAttr, 0);

        try {
            // Index 0 of the styleable array is the left title and index 1 is the right title.
            mRightTitle = customAttributes.getString(1);
            mLeftTitle = customAttributes.getString(0);
        } finally {
            customAttributes.recycle();
        }
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_twin_text_round_check_box, this);
        mRightTextRoundCheckBox = findViewById(R.id.right_item);
        mLeftTextRoundCheckBox = findViewById(R.id.left_item);

        mRightTextRoundCheckBox.setCheckBoxTitle(mRightTitle);
        mLeftTextRoundCheckBox.setCheckBoxTitle(mLeftTitle);

        mRightTextRoundCheckBox.setOnSelectedItemListener(new CustomTextRoundCheckBox.OnSelectedItemListener() {
            @Override
            public void deselectTheTwin() {
                mLeftTextRoundCheckBox.toggleTheme(false);
                mRightTextRoundCheckBox.toggleTheme(true);
            }
        });

        mLeftTextRoundCheckBox.setOnSelectedItemListener(new CustomTextRoundCheckBox.OnSelectedItemListener() {
            @Override
            public void deselectTheTwin() {
                mRightTextRoundCheckBox.toggleTheme(false);
                mLeftTextRoundCheckBox.toggleTheme(true);
            }
        });
    }

    /**
     * Returns null when neither box or both boxes are selected. Otherwise it returns the title of
     * the selected box, checking the right box first.
     */
    public String getSelectedTitle() {
        String selectedTitle = null;

        if (isValid()) {
            selectedTitle = mRightTextRoundCheckBox.isSelected() ?
                    mRightTextRoundCheckBox.getCheckBoxTitle() :
                    mLeftTextRoundCheckBox.getCheckBoxTitle();
        }
        return selectedTitle;
    }

    public boolean isValid() {
        return mRightTextRoundCheckBox.isSelected() != mLeftTextRoundCheckBox.isSelected();
    }

    public void setCheckBoxes(Boolean isRightBoxChecked, Boolean isLeftBoxChecked) {
        // The != compares Boolean references, so a pair of autoboxed equal values such as true and
        // true is ignored. A null left value applies only the right value, when that is non-null.
        // A null right value with a non-null left value applies only the left value.
        if (isLeftBoxChecked == null || isLeftBoxChecked != isRightBoxChecked) {
            if (isRightBoxChecked != null) {
                mRightTextRoundCheckBox.toggleTheme(isRightBoxChecked);
            }
            if (isLeftBoxChecked != null) {
                mLeftTextRoundCheckBox.toggleTheme(isLeftBoxChecked);
            }
        }
    }

    public void setTwinTexts(String rightTitle, String leftTitle) {
        // Null or equal titles are rejected. An empty title passes this check, but
        // setCheckBoxTitle then ignores it, so the stored field and the shown text can differ.
        if (leftTitle == null
                || rightTitle == null
                || leftTitle.equals(rightTitle)) {
            return;
        }
        this.mRightTitle = rightTitle;
        this.mLeftTitle = leftTitle;

        mRightTextRoundCheckBox.setCheckBoxTitle(rightTitle);
        mLeftTextRoundCheckBox.setCheckBoxTitle(leftTitle);
    }

}
