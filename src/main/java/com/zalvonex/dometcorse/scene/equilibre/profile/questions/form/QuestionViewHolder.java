/*
 * Base RecyclerView holder for question rows, typed by the model it binds. It looks up the state
 * icon and title views. bind fills the title and picks the first icon for Form models.
 * updateFormState recomputes the icon and error mode after an answer changes. The answer-based
 * holders call super.bind first and call updateFormState from their listeners.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Form;

public abstract class QuestionViewHolder<F> extends RecyclerView.ViewHolder {

    private ImageView mStateView;
    private TextView mTitleView;

    public QuestionViewHolder(View itemView) {
        super(itemView);
        mStateView = itemView.findViewById(R.id.equilibre_state);
        mTitleView = itemView.findViewById(R.id.equilibre_title);
    }

    /**
     * A valid main question shows VALIDE and clears error mode. An invalid main question keeps the
     * flag and shows ERROR or RAW from it. A non-main question gets no icon, and its error mode is
     * set to !validate, so an invalid secondary answer turns error mode on at once.
     */
    void updateFormState(Form form) {
        if (form.isMain()) {
            if (form.validate()) {
                setStateIcon(QuestionConstants.STATE_VALIDE);
                form.setErrorMode(false);
            } else {
                if (form.isErrorMode()) {
                    setStateIcon(QuestionConstants.STATE_ERROR);
                } else {
                    setStateIcon(QuestionConstants.STATE_RAW);
                }
            }
        } else {
            form.setErrorMode(!form.validate());
        }
    }

    // State codes: STATE_NONE hidden, STATE_OFF off, STATE_RAW empty, STATE_ERROR error,
    // STATE_VALIDE valid
    void setStateIcon(int state) {
        // The view is made visible first so that a holder hidden by STATE_NONE shows again after
        // recycling. Codes outside STATE_NONE to STATE_VALIDE leave the image unchanged.
        mStateView.setVisibility(View.VISIBLE);
        switch (state) {
            case QuestionConstants.STATE_NONE:
                mStateView.setVisibility(View.INVISIBLE);
                break;
            case QuestionConstants.STATE_OFF:
                mStateView.setImageResource(R.drawable.state_off);
                break;
            case QuestionConstants.STATE_RAW:
                mStateView.setImageResource(R.drawable.state_empty_little);
                break;
            case QuestionConstants.STATE_ERROR:
                mStateView.setImageResource(R.drawable.state_error);
                break;
            case QuestionConstants.STATE_VALIDE:
                mStateView.setImageResource(R.drawable.state_valide);
                break;
        }
    }

    /**
     * Models that are not a Form get neither a title nor an icon. Here error mode outranks
     * validity, unlike in updateFormState: a main question in error mode that now validates still
     * shows ERROR until updateFormState clears the flag.
     */
    public void bind(F item) {
        if (item instanceof Form) {
            Form form = (Form) item;
            String title = form.getTitle();
            // The title lookup can return null for a layout without that view, so the title is
            // then skipped.
            if (mTitleView != null) {
                mTitleView.setText(title);
            }
            if (form.isMain()) {
                if (form.isErrorMode() && form.isMain()) {
                    setStateIcon(QuestionConstants.STATE_ERROR);
                } else {
                    if (form.validate()) {
                        setStateIcon(QuestionConstants.STATE_VALIDE);
                    } else {
                        setStateIcon(QuestionConstants.STATE_RAW);
                    }
                }
            } else {
                // STATE_NONE makes the icon INVISIBLE, so non-main rows keep its space in the
                // layout.
                setStateIcon(QuestionConstants.STATE_NONE);
            }
        }
    }
}
