/*
 * Shows a two-tile single choice made of two AppCompatRadioButtons, each with text and a top icon.
 * bind fills both tiles from the model, checks the one matching the stored value and tints the
 * icons. When a tile is checked, its listener writes the tile's constant into the model, retints,
 * refreshes the state and broadcasts. The listeners reach the model only through the button tags,
 * which bind clears while it sets the checked states.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.TileRadioList;

/**
 * Two-tile choice where left is LEFT_SELECTED and right is RIGHT_SELECTED. The chosen index is
 * broadcast as a TYPE_TILE_RADIO_LIST response, and NONE_SELECTED means no tile is chosen.
 */
public class TileRadioListViewHolder extends QuestionViewHolder<TileRadioList> {

    private AppCompatRadioButton mLeft;
    private AppCompatRadioButton mRight;
    /**
     * The group is used only to clear any check when nothing is selected.
     */
    private RadioGroup mRadioGroup;

    public TileRadioListViewHolder(View itemView) {
        super(itemView);
        mRadioGroup = itemView.findViewById(R.id.mRadioGroup);
        mLeft = itemView.findViewById(R.id.left);
        mLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyboardHelper.hideKeyboard(buttonView.getContext());
                TileRadioList tag = (TileRadioList) buttonView.getTag();
                if (tag == null) {
                    return;
                }
                // Only the check event acts; a tile being unchecked changes nothing.
                if (isChecked) {
                tag.setSelected(TileRadioList.LEFT_SELECTED);
                showSelection(TileRadioList.LEFT_SELECTED);
                updateFormState(tag);
                notifyResponseChange(buttonView.getContext(), tag);
            }
            }
        });
        mRight = itemView.findViewById(R.id.right);
        mRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyboardHelper.hideKeyboard(buttonView.getContext());
                TileRadioList tag = (TileRadioList) buttonView.getTag();
                if (tag == null) {
                    return;
                }
                if (isChecked){
                tag.setSelected(TileRadioList.RIGHT_SELECTED);
                showSelection(TileRadioList.RIGHT_SELECTED);
                updateFormState(tag);
                notifyResponseChange(buttonView.getContext(), tag);
            }
            }
        });
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, which bind sets. SRC_IN paints it white
     * when selected and gray otherwise, keeping its shape.
     */
    private void applySelection(AppCompatRadioButton button, boolean isSelected) {
        int color = isSelected ? Color.WHITE : Color.GRAY;
            button.getCompoundDrawables()[1].setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * getSelected is sent under EXTRA_RESPONSE_POSITION, so receivers get LEFT_SELECTED or
     * RIGHT_SELECTED.
     */
    private void notifyResponseChange(Context context, TileRadioList tileRadioList) {
        final Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
                intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_TILE_RADIO_LIST);
        intent.putExtra("EXTRA_QUESTION_ID", tileRadioList.getId());
        intent.putExtra("EXTRA_RESPONSE_POSITION", tileRadioList.getSelected());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void showSelection(int selected) {
        applySelection(mLeft, selected == TileRadioList.LEFT_SELECTED);
        applySelection(mRight, selected == TileRadioList.RIGHT_SELECTED);
    }

    @Override
    public void bind(TileRadioList tileRadioList) {
        super.bind(tileRadioList);
        // Tags are cleared first, so the setChecked calls below reach listeners that return on a
        // null tag. Binding therefore writes nothing to the model and sends no broadcast.
        mLeft.setTag(null);
        mRight.setTag(null);
        mLeft.setText(tileRadioList.getLeftText());
        // The top drawable has to be set before showSelection, which tints whatever drawable the
        // button holds at that point.
        mLeft.setCompoundDrawablesWithIntrinsicBounds(0, tileRadioList.getLeftResId(), 0, 0);
        mLeft.setChecked(tileRadioList.getSelected() == TileRadioList.LEFT_SELECTED);
        // The tag is restored only after setChecked, which arms the listener for user taps.
        mLeft.setTag(tileRadioList);

        mRight.setText(tileRadioList.getRightText());
        mRight.setCompoundDrawablesWithIntrinsicBounds(0,tileRadioList.getRightResId(), 0, 0);
        mRight.setChecked(tileRadioList.getSelected() == TileRadioList.RIGHT_SELECTED);
        mRight.setTag(tileRadioList);
        // With NONE_SELECTED, both icons get the unselected tint.
        showSelection(tileRadioList.getSelected());
        // RadioGroup keeps its own checked id, and clearCheck resets it for a recycled holder. The
        // uncheck callbacks that clearCheck causes are ignored because isChecked is false.
        if (tileRadioList.getSelected() == TileRadioList.NONE_SELECTED) {
            mRadioGroup.clearCheck();
        }

    }
}
