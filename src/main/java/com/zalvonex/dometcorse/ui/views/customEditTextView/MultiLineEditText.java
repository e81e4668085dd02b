/*
 * Multi-line text field capped at 150 characters with a live character counter below it.
 * setUpViews adds a 25dp spacer under the text input layout, anchors a gray counter TextView to
 * that spacer, and a TextWatcher rewrites the counter after every edit. The field is always
 * reported valid.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.utils.UiUtils;

public class MultiLineEditText extends CustomEditText {
    private TextView textView;
    private View extraBottomView;
    public MultiLineEditText(Context context) {
        super(context);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpViews() {
        //Add an extra view below the text input layout
        showOrHideErrorIcon();
        // The 150-character cap is enforced by the filter; the counter only shows the current
        // length.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});
        // Empty spacer reserving 25dp under textInputLayout so the counter has room.
        extraBottomView = new View(getContext());
        extraBottomView.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPx(getContext(), 25));
        extraBottomView.setLayoutParams(layoutParams);
        if(container != null){
            container.addView(extraBottomView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(extraBottomView.getId(), ConstraintSet.TOP, R.id.textInputLayout, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);
        }

        //Add a textView containing the char number entered by user
        textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Starts at 0, matching an empty field; afterTextChanged keeps it current after that.
        textView.setText(getContext().getString(R.string.appointment_reason_max_char, 0));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_hint_equilibre));

        container.addView(textView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(container);
        // Counter is offset 4 from the spacer's top and 10 from its start.
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, extraBottomView.getId(), ConstraintSet.TOP, 4);
        constraintSet.connect(textView.getId(), ConstraintSet.START, extraBottomView.getId(), ConstraintSet.START, 10);
        constraintSet.applyTo(container);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters in the whole text after each change, so pastes and deletions
                // are reflected too.
                textView.setText(getContext().getString(R.string.appointment_reason_max_char, editable.toString().length()));
            }
        });
    }

    @Override
    protected boolean isValid() {
        // No content rule applies; an empty field is valid.
        return true;
    }

}
