/*
 * Text field with an info button beside the error icon that opens a dialog supplied by the caller.
 * setUpUtils creates the dialog from a builder and sets the input type; without a dialog, tapping
 * the button only hides the keyboard. Besides requiring non-empty text with no forced error,
 * isValid recomputes the edit text's end padding each time it runs.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.utils.UiUtils;

public class CustomInfoEditText extends CustomEditText {

    private AlertDialog mAlertDialog;

    public CustomInfoEditText(Context context) {
        super(context);
    }

    public CustomInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInfoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null builder leaves the current dialog, if any, in place while the input type is still
     * applied.
     */
    public void setUpUtils (AlertDialog.Builder builder, int inputType) {
        setInfoAlertBuilder(builder);
        setInputType(inputType);
    }

    private void setInfoAlertBuilder(AlertDialog.Builder builder) {
        if (builder == null)
            return;
        mAlertDialog = builder.create();
    }

    private void setInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    protected boolean isValid() {
        // End padding grows by 20dp past the saved value when valid and by 50dp when not, keeping
        // text clear of the 24dp info button and, when shown, the error icon. It is rebuilt from
        // the saved base values, so repeated calls don't accumulate.
        boolean valid = !getText().isEmpty() && !forceDisplayError;
        if (valid) {
            editText.setPadding(paddingStart, paddingTop, paddingEnd + UiUtils.convertDpToPx(getContext(), 20), paddingBottom);
        } else {
            editText.setPadding(paddingStart, paddingTop, paddingEnd + UiUtils.convertDpToPx(getContext(), 50), paddingBottom);
        }
        return valid;
    }

    @Override
    protected void setUpViews() {
        ImageButton infoButton = new ImageButton(getContext());
        infoButton.setId(View.generateViewId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtils.convertDpToPx(getContext(), 24), UiUtils.convertDpToPx(getContext(), 24));
        infoButton.setLayoutParams(lp);
        infoButton.setBackgroundColor(Color.TRANSPARENT);
        infoButton.setImageResource(R.drawable.ic_info_smaller);
        if (container != null) {
            container.addView(infoButton);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            // Sits just left of the error icon, aligned with it top and bottom.
            constraintSet.connect(infoButton.getId(), ConstraintSet.END, R.id.orange_error_icon, ConstraintSet.START, 0);
            constraintSet.connect(infoButton.getId(), ConstraintSet.TOP, R.id.orange_error_icon, ConstraintSet.TOP, 0);
            constraintSet.connect(infoButton.getId(), ConstraintSet.BOTTOM, R.id.orange_error_icon, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);
        }

        infoButton.setOnClickListener(view -> {
            KeyboardHelper.hideKeyboard(getContext());
            showInfoDialog();
        });
    }

    private void showInfoDialog() {
        if (mAlertDialog == null)
            return;
        mAlertDialog.show();
        // The window background is cleared after show, once the window exists; getWindow is
        // null-checked first.
        Window window = mAlertDialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
