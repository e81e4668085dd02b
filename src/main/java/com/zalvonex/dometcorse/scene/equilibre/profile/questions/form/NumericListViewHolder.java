/*
 * Renders a NumericList model as a column of rows, each a label with a tappable text view used as
 * a spinner, plus optional titles, headers and a default radio button. Tapping a row opens a
 * QuestionListDialogFragment with that item's values. The chosen value becomes the Numeric's
 * selection, the radio is checked when every item is zero, and the holder rebinds and broadcasts
 * the response with the item position. Checking the radio sets every item to 0.0 instead. The
 * NumericList is stored as the tag of the radio when there is one, otherwise of the container, and
 * the spinner listener reads it back from there; mSpinnerViewList maps each item index to its row
 * views.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog.OnQuestionSelectedListener;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog.QuestionListDialogFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Numeric;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.NumericList;
import com.zalvonex.dometcorse.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains: Spinner[]
 */
public class NumericListViewHolder extends QuestionViewHolder<NumericList> {

    /**
     * Bottom padding under each row.
     */
    private final int m8dp;
    private final int m10dp;
    private LinearLayout mContainer;
    /**
     * Fixed width given to every row's label.
     */
    private final int m140dp;
    /**
     * Filled by bind in item order, so index i holds the row of item i; both listeners rely on
     * this when rebinding rows in place.
     */
    private List<Pair<View, SpinnerHolder>> mSpinnerViewList;
    private RadioButton mDefaultView;

    /**
     * Wraps the three text views of one inflated row; bindNumeric refreshes them from a Numeric
     * without inflating again, which lets the listeners reset rows in place.
     */
    private class SpinnerHolder {

        TextView labelView;
        TextView headerView;
        TextView spinnerView;

        SpinnerHolder(View itemView) {
            spinnerView = itemView.findViewById(R.id.equilibre_spinner);
            labelView = itemView.findViewById(R.id.equilibre_label);
            headerView = itemView.findViewById(R.id.header);
        }

        void bindNumeric(final NumericList numericList, final Numeric numeric) {
            spinnerView.setOnClickListener(mSpinnerListener);
            // The row's Numeric travels as the tag so the shared mSpinnerListener knows which item
            // was tapped.
            spinnerView.setTag(numeric);
            spinnerView.setText(numeric.getFormattedSelection());
            spinnerView.setHint(numeric.getHint());
            labelView.setWidth(m140dp);
            labelView.setText(numeric.getLabel());
            if (numeric.hasHeader()) {
                headerView.setText(numeric.getmHeader());
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
            // The hint turns orange when the whole list is in error mode.
            spinnerView.setHintTextColor(ContextCompat.getColor(itemView.getContext(), numericList.isErrorMode()? R.color.orange : R.color.gray_hint_equilibre));
        }
    }

    public NumericListViewHolder(View itemView) {
        super(itemView);
        m8dp = UiUtils.convertDpToPx(itemView.getContext(), 8);
        m10dp = UiUtils.convertDpToPx(itemView.getContext(), 10);
        m140dp = UiUtils.convertDpToPx(itemView.getContext(), 140);

        mContainer = itemView.findViewById(R.id.container);
        mSpinnerViewList = new ArrayList<>();
    }

    @Override
    @SuppressLint("InflateParams")
    public void bind(final NumericList numericList) {
        super.bind(numericList);
        mContainer.removeAllViews();
        // Read after removeAllViews, so it is 0 and the loop builds a row for every item.
        int childrenCount = mContainer.getChildCount();
        Context context = mContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int itemCount = numericList.getItems().size();
        // A fresh list each bind means every row is newly inflated and added at index i.
        mSpinnerViewList = new ArrayList<>();
        // Cleared on each bind, so the radio is recreated below; while it stays null the
        // container's tag holds the model instead.
        mDefaultView = null;
        int count = 1;
        for (int i = 0; i < itemCount; i++) {
            if (i >= childrenCount) {
                Numeric numeric = (Numeric) numericList.getItems().get(i);
                View view;
                SpinnerHolder holder;
                if (i < mSpinnerViewList.size()) {
                    Pair<View, SpinnerHolder> pair = mSpinnerViewList.get(i);
                    view = pair.first;
                    holder = pair.second;
                } else {
                    view = inflater.inflate(R.layout.view_equilibre_form_list, null);
                    holder = new SpinnerHolder(view);
                    mSpinnerViewList.add(new Pair<>(view, holder));
                }
                // Optional title above the row
                if (numeric.hasTitle()) {
                    TextView title = new TextView(context);
                    title.setText(numeric.getTitle());
                    title.setTextSize(16);
                    title.setTextColor(Color.parseColor("#001a70"));
                    mContainer.addView(title);
                }
                holder.bindNumeric(numericList, numeric);
                // Applied to every row after binding, leaving 8dp of space below it.
                view.setPadding(0, 0, 0, m8dp);
                mContainer.addView(view);
            }
            count++;
        }
        // count ends at itemCount + 1, so this block runs on every bind.
        if (count > childrenCount) {
            if (numericList.hasDefaultText()) {
                if (mDefaultView == null) {
                    // Same rounding as the other padding: at density 3, (int) (30 + 0.5) = 30
                    // pixels of extra left padding.
                    float scale = context.getResources().getDisplayMetrics().density;
                    mDefaultView = new RadioButton(context);
                    mDefaultView.setButtonDrawable(R.drawable.radio);
                    mDefaultView.setTextColor(ContextCompat.getColorStateList(context, R.color.equilibre_text_selector));
                    mDefaultView.setTextSize(16);
                    // Extra 10dp of left padding between the button drawable and the text
                    mDefaultView.setPadding(mDefaultView.getPaddingLeft() +
                                    (int) (10.0f * scale + 0.5f),
                            m10dp,
                            mDefaultView.getPaddingRight(),
                            m10dp);
                    mDefaultView.setText(numericList.getDefaultText());
                }
                // The listener is detached before restoring the checked state, so a rebind of a
                // checked radio does not reset every item or broadcast again.
                mDefaultView.setOnCheckedChangeListener(null);
                mDefaultView.setChecked(numericList.isDefaultChecked());
                mDefaultView.setOnCheckedChangeListener(mChangeListener);
                // The spinner listener reads the model from here when a radio exists.
                mDefaultView.setTag(numericList);
                mContainer.addView(mDefaultView);
            }
            if (mDefaultView == null) {
                mContainer.setTag(numericList);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the radio uses this listener, and its tag is the list.
                    NumericList numericList = (NumericList) buttonView.getTag();
                    if (numericList  == null) return;
                    // Hide keyboard on items click
                    // Find base context
                    AbstractActivity activity;
                    // The view's context may be a ContextWrapper around the activity, so one level
                    // is unwrapped when the direct cast fails.
                    try {
                        activity = (AbstractActivity) buttonView.getContext();
                    } catch (ClassCastException e) {
                        activity = (AbstractActivity) ((ContextWrapper) buttonView.getContext()).getBaseContext();
                    }
                    KeyboardHelper.hideKeyboard(activity);
                    // Unchecking only records the flag; the items keep their values and nothing is
                    // broadcast.
                    numericList.setDefaultChecked(isChecked);
                    if (isChecked) {
                        int itemCount = numericList.getItems().size();
                        for (int i = 0; i < itemCount; i++) {
                            Numeric numeric = (Numeric) numericList.getItems().get(i);
                            // Checking sets every item to zero and rebinds its row in place
                            // through the index-aligned mSpinnerViewList.
                            numeric.setSelection(0.0);
                            mSpinnerViewList.get(i).second.bindNumeric(numericList, numeric);
                        }
                        updateFormState(numericList);
                        notifyResponseChange(activity, numericList);
                    }
                }
            };

    /**
     * Used for the radio: it carries the holder position, type and id but no response position or
     * selection.
     */
    private void notifyResponseChange(Context context, NumericList list) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
        intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_NUMERIC_LIST);
        intent.putExtra("EXTRA_QUESTION_ID", list.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private View.OnClickListener mSpinnerListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final Numeric numeric = (Numeric) view.getTag();
            if (numeric == null) return;
            final ArrayList<String> list = numeric.getValues();
            final int selectionIndex = numeric.getSelectedIndex();
            AbstractActivity activity;
            try {
                activity = (AbstractActivity) view.getContext();
            } catch (ClassCastException e) {
                activity= (AbstractActivity) ((ContextWrapper) view.getContext()).getBaseContext();
            }
            KeyboardHelper.hideKeyboard(activity);
            final NumericList numericList;
            if (mDefaultView == null) {
                // use container for tag
                numericList = (NumericList) mContainer.getTag();
            }
            else {
                // use default layout for tag
                numericList = (NumericList) mDefaultView.getTag();
            }
            if (numericList == null) return;
            // A one-element array so the loop can assign it while the dialog callback below still
            // reads it; it stays 0 when no label matches.
            final int[] position = {0};
            boolean validate = true;
            // validate stays true only while every labelled item still has selection -1, meaning
            // nothing has been chosen yet; position records the index of the item whose label
            // equals the tapped one.
            for (Numeric item : numericList.getItems()) {
                if (item != null && item.getLabel() != null && numeric.getLabel() != null) {
                    if (validate && item.getSelection() != -1) validate = false;
                    if (item.getLabel().contentEquals(numeric.getLabel()))
                        position[0] = numericList.getItems().indexOf(item);
                }
            }
            // On the first pick with a radio present, all items are first set to 0.0: with three
            // unset items and 5 chosen for the second, the selections become 0, 5, 0.
            final boolean resetFlag = validate && mDefaultView != null;
            final QuestionListDialogFragment dialog = QuestionListDialogFragment.newInstance(list, selectionIndex);
            dialog.show(activity.getSupportFragmentManager(), "question_numeric_list");
            final AbstractActivity hostActivity = activity;
            dialog.setSelectedListener(new OnQuestionSelectedListener() {
                @Override
                public void onQuestionSelected(String selection) {
                    if (resetFlag) {
                        int itemCount = numericList.getItems().size();
                        for (int i = 0; i < itemCount; i++) {
                            Numeric item = (Numeric) numericList.getItems().get(i);
                            item.setSelection(0.0);
                            mSpinnerViewList.get(i).second.bindNumeric(numericList, item);
                        }
                    }
                    // The chosen string must parse as a double, because Double.valueOf throws
                    // NumberFormatException otherwise.
                    numeric.setSelection(Double.valueOf(selection));
                    boolean validate = true;
                    // The radio mirrors "all items are zero": any nonzero selection leaves it
                    // unchecked.
                    for (Numeric item : numericList.getItems()) {
                        if (item != null && item.getSelection() != 0) {
                            validate = false;
                            break;
                        }
                    }
                    if (mDefaultView != null) {
                        // The listener is still attached here, so a change to checked runs
                        // mChangeListener, which zeroes every item and sends the broadcast without
                        // a position.
                        mDefaultView.setChecked(validate);
                    }

                    updateFormState(numericList);
                    // Rebuilds every row and a new radio from the updated model.
                    bind(numericList);
                    dialog.dismiss();
                    // hostActivity is a final copy of the resolved activity so this callback can
                    // use it.
                    notifyResponseChange(hostActivity, numericList, position[0]);
                }
            });
        }
    };

    private void notifyResponseChange(Context context, NumericList list, int position) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
        intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_NUMERIC_LIST);
        intent.putExtra("EXTRA_QUESTION_ID", list.getId());
        intent.putExtra("EXTRA_RESPONSE_POSITION", position);
        // The selection extra is added only when the item at the reported position is not null.
        if (list.getItems().get(position) != null) {
            intent.putExtra("EXTRA_RESPONSE_SELECTION", list.getItems().get(position).getSelection());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
