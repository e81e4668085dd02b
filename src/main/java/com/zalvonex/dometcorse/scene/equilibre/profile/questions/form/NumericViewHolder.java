/*
 * Drives a question row whose answer is a number picked from preset values. bind writes the label,
 * hint, hint colour and formatted selection, and stores the Numeric model as the spinner view's
 * tag. The click listener reads that tag back, so a tap does something only after the first bind.
 * A pick parses the chosen string to a double and refreshes the icon and error mode through
 * checkValid and updateFormState. It then sends a local QUESTION_RESPONSE_CHANGED broadcast.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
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
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Numeric;
import com.zalvonex.dometcorse.ui.views.DomCorseIconFontView;

import java.util.ArrayList;

/**
 * Row for a numeric question whose answer is picked from a list of preset values. Each choice is
 * stored, shown in the spinner text and broadcast as a TYPE_NUMERIC response.
 */
public class NumericViewHolder extends QuestionViewHolder<Numeric> {

    private TextView mSpinnerView;
    private TextView mLabelView;
    private DomCorseIconFontView mInfoView;

    public NumericViewHolder(View itemView) {
        super(itemView);
        mSpinnerView = itemView.findViewById(R.id.equilibre_spinner);
        mLabelView = itemView.findViewById(R.id.equilibre_label);
        mInfoView = itemView.findViewById(R.id.equilibre_info);
        mInfoView.setIconName("EDFDomCorse_INFO");

        mSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag is null until bind runs, so an early tap opens no dialog.
                final Numeric numeric = (Numeric) view.getTag();
                if (numeric == null) {
                    return;
                }
                final ArrayList<String> values = numeric.getValues();
                final int index = numeric.getSelectedIndex();
                // The cast needs the view's context to be an AbstractActivity, because its support
                // fragment manager shows the dialog; any other context throws ClassCastException
                // here.
                final AbstractActivity activity = (AbstractActivity) view.getContext();
                KeyboardHelper.hideKeyboard(activity);
                final QuestionListDialogFragment dialog = QuestionListDialogFragment.newInstance(values, index);
                dialog.show(activity.getSupportFragmentManager(), "question_numeric");
                dialog.setSelectedListener(new OnQuestionSelectedListener() {
                    @Override
                    public void onQuestionSelected(String value) {
                        // Double.valueOf parses the picked string, so "12.5" is stored as 12.5; a
                        // string that is not a number throws NumberFormatException.
                        numeric.setSelection(Double.valueOf(value));
                        ((TextView) view).setText(value);
                        // checkValid sets the icon without touching error mode. updateFormState
                        // then clears error mode on a valid main question, or sets it from
                        // validate for a non-main one.
                        checkValid(numeric);
                        dialog.dismiss();
                        updateFormState(numeric);
                        // The broadcast is sent last, after the model holds the new value, so it
                        // carries the updated selection.
                        notifyResponseChange(activity,numeric);
                    }

                });
            }
        });

        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Numeric tag = (Numeric) v.getTag();
                if (tag == null) {
                    return;
                }

            }
        });
    }

    /**
     * Only main questions get an icon: STATE_VALIDE when valid, otherwise STATE_ERROR if already in
     * error mode, else STATE_RAW.
     * Unlike updateFormState it never changes the error mode.
     */
    private void checkValid(Numeric numeric) {
        if (numeric.isMain()) {
            if (numeric.validate()) {
                setStateIcon(QuestionConstants.STATE_VALIDE);
            } else {
                if (numeric.isErrorMode()) {
                    setStateIcon(QuestionConstants.STATE_ERROR);
                } else {
                    setStateIcon(QuestionConstants.STATE_RAW);
                }
            }
        }
    }

    /**
     * Receivers find the row by adapter position and the question by id. getAdapterPosition
     * returns RecyclerView.NO_POSITION, which is -1, when the holder has no current position.
     */
    private void notifyResponseChange(Context context, Numeric nbjList) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
                intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_NUMERIC);
        intent.putExtra("EXTRA_QUESTION_ID", nbjList.getId());
        intent.putExtra("EXTRA_RESPONSE_SELECTION", nbjList.getSelection());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bind(Numeric nbjList) {
        super.bind(nbjList);

        if (nbjList.hasLabel()) {
            mLabelView.setText(nbjList.getLabel());
            mLabelView.setVisibility(View.VISIBLE);
        } else {
            mLabelView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and "", so either one falls back to the default
        // hint resource.
        if (TextUtils.isEmpty(nbjList.getHint())) {
            mSpinnerView.setHint(R.string.equilibre_profile_default_hint);
        } else {
            mSpinnerView.setHint(nbjList.getHint());
        }
        mSpinnerView.setText(nbjList.getFormattedSelection());
        mSpinnerView.setTag(nbjList);
        if (TextUtils.isEmpty(nbjList.getHint())) {
            mSpinnerView.setHint(R.string.equilibre_profile_default_hint);
        } else {
            mSpinnerView.setHint(nbjList.getHint());
        }
        // The hint is orange in error mode and grey otherwise; it shows only while the spinner
        // text is empty.
        mSpinnerView.setHintTextColor(ContextCompat.getColor(itemView.getContext(), (nbjList.isErrorMode() ? R.color.orange : R.color.gray_hint_equilibre)));

        mInfoView.setVisibility(nbjList.isInfo() ? View.VISIBLE : View.GONE);
        // The tag is null when the question has no info, so a recycled holder keeps no earlier
        // model on the info view.
        mInfoView.setTag(nbjList.isInfo() ? nbjList : null);
    }
}
