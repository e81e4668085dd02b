/*
 * A round check box with a text label, inflated from a layout, whose selected state is held by the
 * image view rather than by this container. A tap can only select: it restyles the box through
 * toggleTheme and then calls the OnSelectedItemListener. That listener must be set before the
 * first tap on an unselected box, so that a partner box can react.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;

public class CustomTextRoundCheckBox extends ConstraintLayout {

    private String mCheckBoxTitle;

    private ImageView mCheckButton;
    private TextView mCheckTextView;

    private OnSelectedItemListener mOnSelectedItemListener;

    public CustomTextRoundCheckBox(Context context) {
        this(context, null);
    }

    public CustomTextRoundCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTextRoundCheckBox(@NonNull Context context,
                                   @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray customAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomTextRoundCheckBox,
                defStyleAttr, 0);

        try {
            // The label is read from the XML attribute before init inflates the text view that
            // shows it.
            mCheckBoxTitle = customAttributes.getString(0);
        } finally {
            customAttributes.recycle();
        }

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.component_round_check_box, this);
        mCheckButton = findViewById(R.id.image_checkbox);
        mCheckTextView = findViewById(R.id.text_checkbox);

        mCheckTextView.setText(mCheckBoxTitle);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a box that is already selected does nothing, so a tap cannot uncheck a
                // box.
                if (!mCheckButton.isSelected()) {
                    toggleTheme(true);
                    mOnSelectedItemListener.deselectTheTwin();
                }
            }
        });
    }

    public String getCheckBoxTitle() {
        // Returns the empty string rather than null when the text view holds no text.
        return mCheckTextView.getText() == null ? "" : mCheckTextView.getText().toString();
    }

    @Override
    public boolean isSelected() {
        return mCheckButton.isSelected();
    }

    public void setCheckBoxTitle(String title) {
        // Null or empty titles are ignored, so the XML label stays in place.
        if (TextUtils.isEmpty(title))
            return;
        mCheckTextView.setText(title);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        mOnSelectedItemListener = listener;
    }

    public void toggleTheme(boolean isSelected) {
        // Clears the activated state and sets the label colour and the selected state together, so
        // colour and selection stay in step.
        mCheckButton.setActivated(false);
        mCheckTextView.setTextColor(isSelected ?
                ContextCompat.getColor(getContext(), R.color.PrimaryLightColor) :
                ContextCompat.getColor(getContext(), R.color.gray_hint_equilibre));
        mCheckButton.setSelected(isSelected);
    }

    public interface OnSelectedItemListener {
        void deselectTheTwin();
    }

}
