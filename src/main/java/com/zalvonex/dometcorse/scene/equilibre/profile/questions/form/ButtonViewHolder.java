/*
 * Shows one action button in the question list. Tapping it hides the keyboard, marks the bound
 * Button model as in progress, swaps the label for a progress bar and sends a local
 * "VALIDATE_SCREEN_ACTION" broadcast. The click handler reads the model back from the item view's
 * tag, which bind sets. bind resets the views to the label state only when the model is not in
 * progress, so a pending validation keeps its progress bar when the holder is rebound.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Button;

public class ButtonViewHolder extends QuestionViewHolder<Button> {

    private ProgressBar mProgressBar;
    private TextView mText;
    private ImageView mCheck;

    public ButtonViewHolder(final View itemView) {
        super(itemView);
        mText = itemView.findViewById(R.id.text);
        mProgressBar = itemView.findViewById(R.id.progress_bar);
        mCheck = itemView.findViewById(R.id.check);
        // The model is read from the tag, not captured, because the same holder is rebound to
        // different Button models as rows are recycled.
        itemView.setOnClickListener(v -> {

            KeyboardHelper.hideKeyboard(itemView.getContext());
            Button button = (Button) itemView.getTag();
            // The tag is null until bind has run once; the animation and broadcast still happen
            // then, with no model flagged.
            if (button != null)
                button.setInprogress(true);
            startAnimation();
            // Sending broadcast event
            LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(new Intent("VALIDATE_SCREEN_ACTION"));
        });
    }

    @Override
    public void bind(final Button button) {
        mText.setText(button.getText());
        // The click listener depends on this tag to find the current model.
        itemView.setTag(button);
        // An in-progress button keeps whatever views it is showing, so a rebind during validation
        // does not bring the label back over the progress bar.
        if (!button.isInprogress()) {
            showInitialState();
        }
    }

    /**
     * Each of the three visual states shows exactly one of the progress bar, the text and the
     * check mark.
     */
    private void startAnimation() {
        mProgressBar.setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
        mCheck.setVisibility(View.GONE);
    }

    public void stopAnimationAndShowCheck() {
        mCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
    }

    public void showInitialState() {
        mCheck.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
    }
}
