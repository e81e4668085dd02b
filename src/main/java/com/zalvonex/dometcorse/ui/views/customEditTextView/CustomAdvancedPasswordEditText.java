/*
 * Password field with a show/hide toggle and a four-line checklist of password rules under the
 * input. setUpViews runs during the base constructor. It adds the eye button beside the error
 * icon, builds a 100dp spacer below the text input layout with four stacked hint lines, and hides
 * them. Gaining focus shows the checklist; losing focus hides it and re-runs the error check. Each
 * text change recolors every checklist line green or gray using its AuthenticationAndCieHelper
 * test, while isValid relies on isValidAdvancedPassword. setSecureMode and setTextMode keep
 * isSecureModeActivated and the eye icon in step.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationAndCieHelper;
import com.zalvonex.dometcorse.utils.UiUtils;

public class CustomAdvancedPasswordEditText extends CustomEditText {

    private ImageButton eyeButton;
    /**
     * setUpViews sets this during the superclass constructor, and this initializer sets it to true
     * again once that constructor returns. Both agree because setUpViews ends in secure mode.
     */
    private Boolean isSecureModeActivated = true;
    /**
     * The four checklist lines, top to bottom, in the order createExtraBottomView creates them.
     * The text watcher and the show/hide methods address them directly.
     */
    private TextView txtView1, txtView2, txtView3, txtView4;
    /**
     * Spacer anchored under the text input layout. Text lines are attached to the container only
     * while this is non-null.
     */
    private View extraBottomView;

    public CustomAdvancedPasswordEditText(Context context) {
        super(context);
    }

    public CustomAdvancedPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdvancedPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates a gray text line and pins its top inside the container. When linkedView is the
     * spacer, the line's top meets the spacer's top; otherwise it meets the bottom of linkedView,
     * so passing the previous line stacks them. For example, txtView1 links to the spacer and sits
     * at its top edge, and txtView2 links to txtView1 and sits just below it.
     */
    private TextView createTextFieldInExtraBottomView(String msg, int linkedView) {
        TextView txtView = new TextView(getContext());
        txtView.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(layoutParams);
        txtView.setText(msg);
        txtView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_hint_equilibre));
        if (extraBottomView != null) {
            container.addView(txtView);
            // Cloning the container's current constraints before connecting keeps the constraints
            // of views already placed. applyTo then writes the whole set back.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            boolean isViewOnTop = (linkedView == extraBottomView.getId()) ? true : false;
            int whereToLink = (isViewOnTop) ? ConstraintSet.TOP : ConstraintSet.BOTTOM;
            constraintSet.connect(txtView.getId(), ConstraintSet.TOP, linkedView, whereToLink, 0);
            constraintSet.applyTo(container);
        }
        return txtView;
    }

    /**
     * Builds the 100dp spacer under the text input layout, then the four checklist lines hanging
     * from it. The spacer is assigned first because createTextFieldInExtraBottomView attaches
     * lines to the container only when it exists.
     */
    private void createExtraBottomView() {
        extraBottomView = new View(getContext());
        extraBottomView.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPx(getContext(), 100));
        extraBottomView.setLayoutParams(layoutParams);
        if (container != null) {
            container.addView(extraBottomView);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(extraBottomView.getId(), ConstraintSet.TOP, R.id.textInputLayout, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);
        }


        // Each later line links to the one created before it, and every line starts hidden until
        // displayExtraBottomView.
        txtView1 = createTextFieldInExtraBottomView("entre 8 et 16 caractères", extraBottomView.getId());
        txtView1.setVisibility(View.GONE);
        txtView2 = createTextFieldInExtraBottomView("un chiffre", txtView1.getId());
        txtView2.setVisibility(View.GONE);
        txtView3 = createTextFieldInExtraBottomView("une majuscule", txtView2.getId());
        txtView3.setVisibility(View.GONE);
        txtView4 = createTextFieldInExtraBottomView("une minuscule", txtView3.getId());
        txtView4.setVisibility(View.GONE);
    }

    /**
     * Masks the input with a password input type that also turns off suggestions and shows the
     * crossed eye icon. Moving the caret to the end leaves it after the last character once the
     * input type changes.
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
     * The plain text input type reveals the characters; the open-eye icon and the caret-at-end
     * step mirror setSecureMode.
     */
    private void setTextMode() {
        this.isSecureModeActivated = false;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        eyeButton.setImageResource(R.drawable.ic_on_password_eye);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }


    /**
     * Display the eye button, set it to secure mode
     * and set up the listener for password visibility
     */
    private void displayEye() {
        // The button must exist before setSecureMode, which sets its icon.
        eyeButton = new ImageButton(getContext());
        setSecureMode();
        eyeButton.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.convertDpToPx(getContext(), 30), UiUtils.convertDpToPx(getContext(), 30));
        eyeButton.setLayoutParams(layoutParams);
        eyeButton.setBackgroundColor(Color.TRANSPARENT);
        // Each tap flips to the other mode based on the current flag.
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CustomAdvancedPasswordEditText.this.isSecureModeActivated) {
                    setTextMode();
                } else {
                    setSecureMode();
                }
            }
        });
        // Places the 30dp button just left of the error icon, aligned with it top and bottom.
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


    @Override
    public boolean isValid() {
        // Empty text fails before the helper check, and a forced error fails even when every rule
        // passes.
        return !getText().isEmpty() && AuthenticationAndCieHelper.isValidAdvancedPassword(getText()) && !forceDisplayError;
    }

    /**
     * Shows the spacer and all four lines together. hideExtraBottomView is its inverse with GONE,
     * which also frees their layout space.
     */
    public void displayExtraBottomView() {
        if (extraBottomView != null) {
            extraBottomView.setVisibility(View.VISIBLE);
            txtView1.setVisibility(View.VISIBLE);
            txtView2.setVisibility(View.VISIBLE);
            txtView3.setVisibility(View.VISIBLE);
            txtView4.setVisibility(View.VISIBLE);
        }
    }

    public void hideExtraBottomView() {
        if (extraBottomView != null) {
            extraBottomView.setVisibility(View.GONE);
            txtView1.setVisibility(View.GONE);
            txtView2.setVisibility(View.GONE);
            txtView3.setVisibility(View.GONE);
            txtView4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpViews() {
        // Masks characters from the start. The eye button is added first; then the checklist is
        // built and hidden straight away, so it appears only on focus.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        displayEye();
        createExtraBottomView();
        hideExtraBottomView();
        // Replaces the focus listener installed by the base class. Gaining focus here shows the
        // checklist instead of hiding the error icon and clearing the forced-error flag. Losing
        // focus hides the checklist and re-runs the error check.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    displayExtraBottomView();
                } else {
                    hideExtraBottomView();
                    showOrHideErrorIcon();
                }
            }
        });
        // Added alongside the base class watcher, so both run on every change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each line turns green when its helper test passes on the current full text and
                // goes back to gray when it fails, so deleting characters can undo earlier green
                // lines.
                txtView1.setTextColor(ContextCompat.getColor(getContext(), (AuthenticationAndCieHelper.containsMoreBetween8And16Caracteres(getText())) ? R.color.green_e2f : R.color.gray_hint_equilibre));
                txtView2.setTextColor(ContextCompat.getColor(getContext(), (AuthenticationAndCieHelper.containsDigit(getText())) ? R.color.green_e2f : R.color.gray_hint_equilibre));
                txtView3.setTextColor(ContextCompat.getColor(getContext(), (AuthenticationAndCieHelper.containsUpperCase(getText())) ? R.color.green_e2f : R.color.gray_hint_equilibre));
                txtView4.setTextColor(ContextCompat.getColor(getContext(), (AuthenticationAndCieHelper.containsLowerCase(getText())) ? R.color.green_e2f : R.color.gray_hint_equilibre));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the error icon while typing, as the base watcher also does.
                errorIcon.setVisibility(GONE);
            }
        });
    }
}
