/*
 * Drives a question row whose answer is one string chosen from a list dialog. bind writes the
 * label, hint, hint colour and current item, hides the header, and stores the SingleStringList as
 * the spinner view's tag. The click listener reads that tag back. A tap shows the model's filtered
 * list when it has entries, and its full string list otherwise. Both branches store the picked
 * string, show it, refresh the state, dismiss the dialog and broadcast the change.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog.OnQuestionSelectedListener;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog.QuestionListDialogFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.SingleStringList;
import com.zalvonex.dometcorse.ui.views.DomCorseIconFontView;

import java.util.ArrayList;

/**
 * Row for choosing one string from a dialog list. The selection is broadcast as a
 * TYPE_SINGLE_STRING_LIST response.
 */
public class SingleStringListViewHolder extends QuestionViewHolder<SingleStringList> {
    private TextView mSpinnerView;
    private TextView mLabelView;
    private DomCorseIconFontView mInfoView;
    /**
     * bind always hides this header view in this row.
     */
    private TextView mHeader;

    public SingleStringListViewHolder(View itemView) {
        super(itemView);
        mSpinnerView = itemView.findViewById(R.id.equilibre_spinner);
        mLabelView = itemView.findViewById(R.id.equilibre_label);
        mInfoView = itemView.findViewById(R.id.equilibre_info);
        mHeader = itemView.findViewById(R.id.header);
        mInfoView.setIconName("EDFDomCorse_INFO");
        mSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final SingleStringList list = (SingleStringList) view.getTag();
                // The tag is null until the first bind, so an early tap does nothing.
                if (list == null) {
                    return;
                }
                AbstractActivity context;
                // The view's context may be a wrapper around the activity, so when the direct cast
                // fails, one level of ContextWrapper is unwrapped. A context that is neither the
                // activity nor a ContextWrapper around it throws ClassCastException.
                try {
                    context = (AbstractActivity) view.getContext();
                } catch (ClassCastException e) {
                    context = (AbstractActivity) ((ContextWrapper) view.getContext()).getBaseContext();
                }
                final AbstractActivity activity = context;

                KeyboardHelper.hideKeyboard(activity);
                ArrayList<String> interestingFilteredList = list.getInterestingFilteredList();
                // A null or empty filtered list falls back to the full list, with getSelected as
                // the preselection.
                if (interestingFilteredList == null || interestingFilteredList.isEmpty()) {
                    final QuestionListDialogFragment dialog = QuestionListDialogFragment.newInstance(list.getStringList(), list.getSelected());
                    dialog.show(activity.getSupportFragmentManager(), "question_strings");
                    dialog.setSelectedListener(new OnQuestionSelectedListener() {
                        @Override
                        public void onQuestionSelected(final String value) {
                            // setSelected receives the chosen string, not its index.
                            list.setSelected(value);
                            mSpinnerView.setText(value);
                            // Only updateFormState runs here. For a main question it sets the icon
                            // once and clears error mode when the answer is valid.
                            updateFormState(list);
                            dialog.dismiss();
                            // The broadcast is sent after the model holds the new choice, so
                            // getSelected reports it.
                            notifyResponseChange(activity, list);
                        }
                    });
                } else {
                    // The filtered branch preselects with getSelectedEquivalent instead of
                    // getSelected.
                    final QuestionListDialogFragment dialog = QuestionListDialogFragment.newInstance(interestingFilteredList, list.getSelectedEquivalent());
                    dialog.show(activity.getSupportFragmentManager(), "question_strings");
                    dialog.setSelectedListener(new OnQuestionSelectedListener() {
                        @Override
                        public void onQuestionSelected(final String value) {
                            list.setSelected(value);
                            mSpinnerView.setText(value);
                            updateFormState(list);
                            dialog.dismiss();
                            notifyResponseChange(activity, list);
                        }

                    });
                }
            }
        });
    }

    /**
     * Same action and extras as the other holders. The value from getSelected travels under
     * EXTRA_RESPONSE_POSITION.
     */
    private void notifyResponseChange(Context context, SingleStringList singleStringList) {
        final Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_SINGLE_STRING_LIST);
        intent.putExtra("EXTRA_QUESTION_ID", singleStringList.getId());
        intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_RESPONSE_POSITION", singleStringList.getSelected());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bind(SingleStringList singleStringList) {
        super.bind(singleStringList);
        mHeader.setVisibility(View.GONE);
        if (singleStringList.hasLabel()) {
            mLabelView.setText(singleStringList.getLabel());
            mLabelView.setVisibility(View.VISIBLE);
        } else {
            mLabelView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty covers both null and "", and either one falls back to the default hint
        // resource.
        if (TextUtils.isEmpty(singleStringList.getHint())) {
            mSpinnerView.setHint(R.string.equilibre_profile_default_hint);
        } else {
            mSpinnerView.setHint(singleStringList.getHint());
        }
        mSpinnerView.setText(singleStringList.getSelectedItem());
        mSpinnerView.setTag(singleStringList);
        // The hint is orange in error mode and grey otherwise; it shows only while no item is set.
        mSpinnerView.setHintTextColor(ContextCompat.getColor(itemView.getContext(),
                singleStringList.isErrorMode() ? R.color.orange : R.color.gray_hint_equilibre));

        mInfoView.setVisibility(singleStringList.isInfo() ? View.VISIBLE : View.GONE);
        // The info tag is cleared when the question has no info, so a recycled holder keeps no
        // earlier model there.
        mInfoView.setTag(singleStringList.isInfo() ? singleStringList : null);
    }
}
