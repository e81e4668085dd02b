/*
 * Renders a single-choice question as a RadioGroup whose buttons are rebuilt on each bind. There
 * is one button per response string, and each button's id equals its list index. When a button is
 * checked, its id goes back into the model as the selected position. The state is then refreshed,
 * the row is rebound and the change is broadcast.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.RadioList;
import com.zalvonex.dometcorse.utils.UiUtils;

import java.util.List;

/**
 * Row whose radio buttons are rebuilt from the response list on every bind. The checked index is
 * broadcast as a TYPE_RADIO_LIST response.
 */
public class RadioListViewHolder extends QuestionViewHolder<RadioList> {

    private RadioGroup mContentView;

    /**
     * Ten dp is converted to pixels once per holder and used as the top and bottom padding of
     * every button.
     */
    private int m10dp;

    public RadioListViewHolder(View itemView) {
        super(itemView);
        m10dp = UiUtils.convertDpToPx(itemView.getContext(), 10);
        mContentView = itemView.findViewById(R.id.container);
    }

    /**
     * One listener serves all the buttons; each button's tag supplies the model.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            KeyboardHelper.hideKeyboard(buttonView.getContext());
            RadioList tag = (RadioList) buttonView.getTag();
            if (tag == null) {
                return;
            }
            // Checking a button in a RadioGroup unchecks the previous one, which calls this
            // listener with false. Acting only on true gives one update and one broadcast per
            // pick.
            if (isChecked) {
                tag.setSelectedPosition(buttonView.getId());
                updateFormState(tag);
                // Rebinding rebuilds the buttons from the model, so the checked state matches the
                // stored position.
                bind(tag);
                notifyResponseChange(buttonView.getContext(), tag);
            }
        }
    };

    private void notifyResponseChange(Context context, RadioList nbjList) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
                intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_RADIO_LIST);
        intent.putExtra("EXTRA_QUESTION_ID", nbjList.getId());
        intent.putExtra("EXTRA_RESPONSE_POSITION", nbjList.getSelectedPosition());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bind(RadioList nbjList) {
        super.bind(nbjList);
        // A recycled holder still holds its old buttons, so they are removed before rebuilding.
        mContentView.removeAllViews();
        float scale = mContentView.getResources().getDisplayMetrics().density;
        List<String> stringList = nbjList.getResponseList();
        int size = stringList.size();
        Context context = mContentView.getContext();
        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(context);
            // Ids run from 0 to size-1, and the listener reads them back as the selected position.
            // A position that matches no id leaves every button unchecked.
            button.setId(i);
            button.setButtonDrawable(R.drawable.radio);
            button.setTextColor(ContextCompat.getColorStateList(context, R.color.equilibre_text_selector));
            button.setTextSize(16);
            button.setPadding(0, m10dp, 0, m10dp);
            button.setText(stringList.get(i));
            button.setChecked(i == nbjList.getSelectedPosition());
            button.setTag(nbjList);
            // Adds 10dp of left padding, scaled by density and rounded: at density 2.0, 10 * 2 +
            // 0.5 gives 20 px.
            button.setPadding(button.getPaddingLeft() + (int) (10 * scale + 0.5f), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
            // The listener is attached after setChecked, so building the buttons fires no
            // callbacks.
            button.setOnCheckedChangeListener(mChangeListener);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(lp);
            mContentView.addView(button);
        }
    }
}
