/*
 * Date field filled only through a date picker dialog: the edit text is disabled, and a
 * transparent button laid over it opens the picker. The chosen year, zero-based month and day are
 * kept in mYear, mMonth and mDay. setDateParams writes them to the edit text as day/month/year,
 * and getYYYYMMDD reads the same fields back in year/month/day order. The button is disabled while
 * a dialog is open and re-enabled when a date is set or the dialog is dismissed.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.DateHelper;

public class CustomDateEditText extends CustomEditText {

    /**
     * mMonth is zero-based, as the picker delivers it. mDay stays 0 until a date is set, which
     * getDatePickerDialog uses to tell that no date has been chosen.
     */
    private int mYear, mMonth, mDay;
    private Button mButton;

    public CustomDateEditText(Context context) {
        super(context);
    }

    /**
     * Opens on the stored date, or on DateHelper's values for null when mDay is 0. The latest
     * selectable moment is one hour past the current time. A click is performed on the picker's
     * first touchable child from API 23 and on its second on API 21 and 22; which view that is
     * depends on the platform picker layout.
     */
    private DatePickerDialog getDatePickerDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                R.style.DatePickerDialogTheme,
                myDateListener,
                (mDay == 0) ? DateHelper.getSpecificYear(null) : mYear,
                (mDay == 0) ? DateHelper.getSpecificMonth(null) : mMonth,
                (mDay == 0) ? DateHelper.getSpecificDay(null) : mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
        else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.getDatePicker().getTouchables().get(1).performClick();
        }
        // Dismissing without choosing a date still re-enables the button.
        datePickerDialog.setOnDismissListener(di -> mButton.setEnabled(true));
        return datePickerDialog;
    }

    /**
     * This field initializer runs after the superclass constructor, and so after setUpViews. The
     * field is first read when the button is tapped, by which point it is set.
     */
    private DatePickerDialog.OnDateSetListener myDateListener
            = (datePicker, year, month, day) -> {
        setDateParams(year, month, day);
        mButton.setEnabled(true);
    };

    /**
     * Stores the fields and refreshes the visible text in one place, so the two stay in step.
     */
    private void setDateParams(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        editText.setText(getDDMMYYYY());
    }

    public CustomDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isValid() {
        //A date is valid once one has been chosen or set
        return !getText().isEmpty() && !forceDisplayError;
    }

    @Override
    protected void setUpViews() {
        errorIcon.setVisibility(GONE);
        // Disabled and non-focusable so the keyboard never opens; input comes only through the
        // button.
        editText.setEnabled(false);
        editText.setFocusable(false);
        mButton = new Button(getContext());
        mButton.setId(View.generateViewId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mButton.setLayoutParams(lp);
        mButton.setBackgroundColor(Color.TRANSPARENT);
        // Made focusable so the click handler can move focus onto it, taking focus off the
        // previously focused view before the picker opens.
        errorIcon.setFocusable(true);
        errorIcon.setFocusableInTouchMode(true);
        mButton.setOnClickListener(view -> {
            errorIcon.requestFocus();
            // Stays disabled until the dialog is dismissed or a date is set, so repeated taps
            // don't open a second dialog.
            mButton.setEnabled(false);
            getDatePickerDialog().show();
        });
        if (container != null) {
            container.addView(mButton);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(mButton.getId(), ConstraintSet.END, R.id.orange_error_icon, ConstraintSet.START, 0);
            constraintSet.connect(mButton.getId(), ConstraintSet.TOP, R.id.orange_error_icon, ConstraintSet.TOP, 0);
            constraintSet.connect(mButton.getId(), ConstraintSet.BOTTOM, R.id.orange_error_icon, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);
        }
    }

    /**
     * This function will return date in DD/MM/YYYY
     * format used by front end
     */
    private String getDDMMYYYY() {
        // mMonth + 1 turns the stored zero-based month back into the calendar month shown to the
        // user.
        return DateHelper.insertZeroAsPrefix(mDay) + "/" + DateHelper.insertZeroAsPrefix((mMonth + 1)) + "/" + mYear;
    }

    /**
     * This function will return date as year/month/day,
     * or an empty string when no date is set
     */
    public String getYYYYMMDD() {
        // Checks the displayed text rather than the fields, so an empty field yields an empty
        // string.
        if (TextUtils.isEmpty(getText()))
            return "";
        return DateHelper.insertZeroAsPrefix(mYear) + "/" + DateHelper.insertZeroAsPrefix((mMonth + 1)) + "/" + DateHelper.insertZeroAsPrefix(mDay);
    }

    /**
     * Sets the date in the edit text, month starting at 1.
     * Years before 1900 and invalid days are ignored.
     */
    public void setDateInEditText(int year, int month, int day) {
        if (year < 1900)
            return;
        if (!DateHelper.assertDayOfMonth(month, day))
            return;
        // The pre-decrement turns the one-based argument into the stored zero-based month; for
        // example, 12 becomes 11 and is shown again as 12. The day check above used the one-based
        // value.
        setDateParams(year, --month, day);
    }

    @Override
    public void setReadOnlyMode() {
        // Only the button needs disabling, because setUpViews already disabled the edit text.
        mButton.setEnabled(false);
    }
}
