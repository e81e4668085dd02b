/*
 * Builds one CheckBox per response string of a CheckList model and writes each toggle back into
 * the model's checked list. Each box carries its list index as its view id and the CheckList as
 * its tag, so one shared listener serves every box. After a toggle the form state is updated and a
 * local "QUESTION_RESPONSE_CHANGED" broadcast carries the holder position, question id and a
 * snapshot of every checked state. When the list has a resetter item, the model computes the new
 * states and all boxes are rebuilt from it.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.CheckList;
import com.zalvonex.dometcorse.utils.UiUtils;

/**
 * Contains: CheckBox[]
 */
public class CheckListViewHolder extends QuestionViewHolder<CheckList> {

    /**
     * Vertical padding for each box: 10dp converted to pixels once per holder.
     */
    private final int m10dp;
    private LinearLayout mContentView;

    public CheckListViewHolder(final View itemView) {
        super(itemView);
        m10dp = UiUtils.convertDpToPx(itemView.getContext(), 10);
        mContentView = itemView.findViewById(R.id.container);
    }

    /**
     * Shared by every box: the view id gives the index into the checked list and the tag gives the
     * model.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    KeyboardHelper.hideKeyboard(buttonView.getContext());
                    CheckList list = (CheckList) buttonView.getTag();
                    // A box without a model tag is ignored, with no state change or broadcast.
                    if (list == null) return;
                    // With a resetter item the model's resetCheckedList sets the new states, and
                    // bind then rebuilds every box from getCheckedList, so boxes other than the
                    // tapped one show whatever it set.
                    if (list.getResetterItem() != null) {
                        list.resetCheckedList(buttonView.getId(), isChecked);
                        bind(list);
                    }
                    else {
                        // Without a resetter only the tapped box's entry changes, written at the
                        // index stored as its id.
                        list.getCheckedList().set(buttonView.getId(), isChecked);
                    }
                    updateFormState(list);
                    notifyResponseChange(buttonView.getContext(), list);
                }
            };

    /**
     * Question type TYPE_CHECKLIST; the checked states go out as a boolean[] copy in item order.
     */
    private void notifyResponseChange(Context context, CheckList list) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
        intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_CHECKLIST);
        intent.putExtra("EXTRA_QUESTION_ID", list.getId());
        // Copied into a primitive array so it can go in the Intent; three boxes with only the
        // second checked give {false, true, false}.
        boolean[] responseArray = new boolean[list.getCheckedList().size()];
        for (int i = 0; i < list.getCheckedList().size(); i++) {
            responseArray[i] = list.getCheckedList().get(i);
        }
        intent.putExtra("EXTRA_RESPONSE_MULTIPLE", responseArray);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bind(final CheckList checkList) {
        super.bind(checkList);
        // Old boxes are dropped and new ones created on every bind, so ids restart at 0 and match
        // list indices.
        mContentView.removeAllViews();
        // Screen density, used below to round 10dp to whole pixels: at 2.75 it gives (int) (27.5 +
        // 0.5) = 28.
        float scale = mContentView.getResources().getDisplayMetrics().density;

        // The count comes from the response list, but states are read from the checked list at the
        // same index, so the checked list must be at least this long.
        int size = checkList.getResponseList().size();
        Context context = mContentView.getContext();
        for (int i = 0; i < size; i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setId(i);
            checkBox.setTag(checkList);
            checkBox.setButtonDrawable(R.drawable.checkbox);
            checkBox.setTextColor(ContextCompat.getColorStateList(context, R.color.equilibre_text_selector));
            checkBox.setTextSize(16);
            checkBox.setPadding(0, m10dp, 0, m10dp);
            checkBox.setText(checkList.getResponseList().get(i));
            // The listener is attached only later, so restoring the state here does not fire
            // onCheckedChanged or send a broadcast.
            checkBox.setChecked(checkList.getCheckedList().get(i));
            // Extra 10dp of left padding between the button drawable and the text
            checkBox.setPadding(checkBox.getPaddingLeft() +
                            (int) (10.0f * scale + 0.5f),
                    checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(),
                    checkBox.getPaddingBottom());
            checkBox.setOnCheckedChangeListener(mChangeListener);
            mContentView.addView(checkBox);
        }
    }
}
