/*
 * Password field with an eye button that toggles between masked and plain text. setUpViews runs
 * from the base constructor: it masks the text, creates the button, applies secure mode and
 * anchors the button left of the error icon. Each tap calls setTextMode or setSecureMode, which
 * keep isSecureModeActivated, the input type and the eye icon in step. Any non-empty text is valid
 * unless an error is forced.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.utils.UiUtils;

public class CustomPasswordEditText extends CustomEditText {

    private ImageButton eyeButton;
    /**
     * Set to true again by its initializer after the base constructor has run setUpViews, which
     * matches the secure mode setUpViews leaves in place.
     */
    private Boolean isSecureModeActivated = true;

    public CustomPasswordEditText(Context context) {
        super(context);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The password variation plus the no-suggestions flag masks the input. The caret is moved to
     * the end so toggling leaves it after the last character.
     */
    private void setSecureMode() {
        this.isSecureModeActivated = true;
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        eyeButton.setImageResource(R.drawable.ic_off_password_eye);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * The plain text class shows the characters; icon and caret handling mirror setSecureMode.
     */
    private void setTextMode() {
        this.isSecureModeActivated = false;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        eyeButton.setImageResource(R.drawable.ic_on_password_eye);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    protected boolean isValid() {
        return !getText().isEmpty()  && !forceDisplayError;
    }

    @Override
    protected void setUpViews() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Created before setSecureMode, which sets the button's icon.
        eyeButton = new ImageButton(getContext());
        setSecureMode();
        eyeButton.setId(View.generateViewId());
        // 30dp square tap target.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.convertDpToPx(getContext(), 30), UiUtils.convertDpToPx(getContext(), 30));
        eyeButton.setLayoutParams(layoutParams);
        eyeButton.setBackgroundColor(Color.TRANSPARENT);
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CustomPasswordEditText.this.isSecureModeActivated) {
                    setTextMode();
                } else {
                    setSecureMode();
                }
            }
        });
        // Anchored just left of the error icon and aligned with it top and bottom, within the same
        // container.
        if (container != null) {
            container.addView(eyeButton);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(eyeButton.getId(), ConstraintSet.END, R.id.orange_error_icon, ConstraintSet.START, 0);
            constraintSet.connect(eyeButton.getId(), ConstraintSet.TOP, R.id.orange_error_icon, ConstraintSet.TOP, 0);
            constraintSet.connect(eyeButton.getId(), ConstraintSet.BOTTOM, R.id.orange_error_icon, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);

        }
    }

}
