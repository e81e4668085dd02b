/*
 * Abstract compound input built on a ConstraintLayout. The constructor reads hint, helper and
 * extra text from styled attributes, inflates the shared custom_edit_text layout, looks up the
 * edit text, error icon, container and TextInputLayout, then calls the subclass's setUpViews.
 * Subclasses decide validity in isValid, and showOrHideErrorIcon shows the error icon when it
 * fails. Focus loss triggers that check, while refocusing or any text change hides the icon.
 * forceDisplayError lets a caller make the field invalid until the user focuses it again.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.ColorHelper;
import com.zalvonex.dometcorse.scene.AccountCreation.MyEditTextManagerListener;
import com.google.android.material.textfield.TextInputLayout;

public abstract class CustomEditText extends ConstraintLayout {

    protected String extraText, helperText, hint;
    protected EditText editText;
    protected ImageView errorIcon;
    protected ConstraintLayout container;
    /**
     * Edit text padding as inflated, captured before setUpViews so subclasses can widen it from
     * the original values.
     */
    protected int paddingStart, paddingEnd, paddingTop, paddingBottom;
    /**
     * Every subclass's isValid returns false while this is true. It is cleared when the field
     * regains focus with the error icon showing.
     */
    protected boolean forceDisplayError;
    protected TextInputLayout textInputLayout;


    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indexes 0, 1 and 2 of the styleable map to extraText, hint and helperText. recycle runs
        // in finally, so the TypedArray is released even if a read throws.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEditText, defStyle, 0);
        try {
            hint = ta.getString(1);
            helperText = ta.getString(2);
            extraText = ta.getString(0);
        } finally {
            ta.recycle();
        }
        // Runs setUpViews inside this constructor, so subclass field initializers have not run yet
        // when it executes.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.custom_edit_text, this);
        editText = findViewById(R.id.edtText);
        errorIcon = findViewById(R.id.orange_error_icon);
        container = findViewById(R.id.container);
        textInputLayout = findViewById(R.id.textInputLayout);
        textInputLayout.setHint(hint);

        // Losing focus validates the field. Gaining focus with the icon up hides it and drops a
        // forced error, so the user can correct the value.
        editText.setOnFocusChangeListener((view, b) -> {
            if (!b)
                showOrHideErrorIcon();
            else {
                if (errorIcon.getVisibility() == VISIBLE) {
                    errorIcon.setVisibility(GONE);
                    if (forceDisplayError)
                        forceDisplayError = false;
                }
            }
        });
        //Hide the error icon as soon as the text changes
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                errorIcon.setVisibility(GONE);
            }
        });
        // Recorded after the view lookup and before setUpViews, so the saved values are the
        // layout's, not a subclass's.
        paddingBottom = editText.getPaddingBottom();
        paddingTop = editText.getPaddingTop();
        paddingStart = editText.getPaddingStart();
        paddingEnd = editText.getPaddingEnd();
        setUpViews();
    }

    protected abstract boolean isValid();

    protected abstract void setUpViews();

    public void showOrHideErrorIcon() {
        if (isValid()) {
            errorIcon.setVisibility(GONE);
        } else {
            errorIcon.setVisibility(VISIBLE);
        }
    }

    public String getText() {
        // Returns an empty string only while editText has not been looked up yet.
        return editText != null ? editText.getText().toString() : "";
    }

    public void setText(String string) {
        editText.setText(string);
    }


    public void setForceDisplayError(boolean displayErrorNow) {
        this.forceDisplayError = displayErrorNow;
    }

    protected void setReadOnlyMode() {
        editText.setEnabled(false);
    }

    /**
     * Each call adds another watcher, so the task runs after every text change once per
     * registration.
     */
    public void listenOutEditText(MyEditTextManagerListener myEditTextManagerListener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                myEditTextManagerListener.task();
            }
        });

    }

    /**
     * Goes through setReadOnlyMode, so subclasses that override it choose what is disabled; the
     * date field, for example, disables its picker button.
     */
    public void setLockedStateStyle() {
        textInputLayout.setDefaultHintTextColor(ColorHelper.getColorOnEnabledState("#4A4A4A"));
        editText.setTextColor(ContextCompat.getColor(getContext(),R.color.PrimaryColor));
        editText.setBackground(null);
        setReadOnlyMode();
    }

    public void manageKeyboard(MyEditTextManagerListener myEditTextManagerListener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Masking with IME_MASK_ACTION keeps only the action part of actionId, so flag
                // bits don't stop a match.
                int result = actionId & EditorInfo.IME_MASK_ACTION;

                switch (result) {

                    // Done and Next both run the task and return true, which marks the action
                    // handled. Any other action returns false and is left to the default handling.
                    case EditorInfo.IME_ACTION_DONE:
                        myEditTextManagerListener.task();
                        return true;

                    case EditorInfo.IME_ACTION_NEXT:
                        myEditTextManagerListener.task();
                        return true;

                    default:
                        return false;
                }

            }
        });

    }
}
