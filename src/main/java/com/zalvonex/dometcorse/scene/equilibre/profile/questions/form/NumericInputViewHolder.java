/*
 * Shows one numeric text field for a NumericInput model, with an optional label and an info icon
 * that opens a popup built from the model's Info data. Each edit is parsed as a double into the
 * model's selection, then the form state and colours are refreshed through bind, and a
 * "QUESTION_RESPONSE_CHANGED" broadcast reports the value. The EditText's tag links the watcher to
 * the current model, and bind clears it while rewriting the text so the watcher ignores that
 * change. updateFormState is overridden so main questions show a validity icon while other
 * questions only toggle error mode.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Form;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.NumericInput;
import com.zalvonex.dometcorse.scene.profile.conso.Info;
import com.zalvonex.dometcorse.ui.views.DomCorseIconFontView;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;

/**
 * Contains: EditText
 */
public class NumericInputViewHolder extends QuestionViewHolder<NumericInput> {

    private static final String TAG = "NumericInputViewHolder";
    private DomCorseIconFontView mInfoView;
    private android.widget.TextView mLabel;
    private EditText mText;

    public NumericInputViewHolder(final View view) {
        super(view);

        mText = view.findViewById(R.id.equilibre_text);
        mLabel = view.findViewById(R.id.equilibre_label);
        mInfoView = view.findViewById(R.id.equilibre_info);
        mInfoView.setIconName("EDFDomCorse_INFO");
        // With 1 as the argument the filter's pattern allows no digits after a dot in the existing
        // text, so once one decimal digit is typed further insertions are dropped.
        mText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
        mText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The tag is null while bind rewrites the text, so programmatic changes are
                // skipped; without this, the bind call below would re-enter this handler.
                NumericInput input = (NumericInput) mText.getTag();
                if (input == null) return;
                // A trailing dot such as "12." stays as typed, with no model update, rebind or
                // broadcast until more is entered.
                if (editable.length() > 0 && editable.toString().substring(editable.toString().length() - 1).equalsIgnoreCase(".")) {
                    return;
                }
                try {
                    // An emptied field makes Double.valueOf throw, which leads to the catch
                    // branch.
                    double selection = Double.valueOf(mText.getText().toString());
                    input.setSelection(selection);
                    updateFormState(input);
                } catch (NumberFormatException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    // -1.0 marks a cleared or unparseable entry, and error mode is switched off so
                    // the empty field is not shown in orange by bind.
                    input.setSelection(-1.0);
                    if (input.isErrorMode()) input.setErrorMode(false);
                }
                // The rebind refreshes the text and hint colours from error mode and puts the
                // cursor back at the end of the text.
                bind(input);
                notifyResponseChange(mText.getContext(), input);
            }
        });
        mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bind sets this tag only for inputs with info, so any other input leaves it null.
                NumericInput numericInput = (NumericInput) view.getTag();
                if (numericInput == null) return;
                Info infoObject = numericInput.getInfo();
                // getPictoKey must name a PopupType constant, because Enum.valueOf throws
                // IllegalArgumentException for any other string.
                new EditingReminderAlertDialog(view.getContext(), null, "EDFDomCorse_INFO_POPUP", infoObject.getTitle(), infoObject.getQuestion(), infoObject.getText(), EditingReminderAlertDialog.PopupType.valueOf(infoObject.getPictoKey())).create().show();
            }
        });
    }

    /**
     * Question type TYPE_NUMERIC_INPUT; the selection is -1.0 when the field was cleared or
     * unparseable.
     */
    private void notifyResponseChange(Context context, NumericInput input) {
        Intent intent = new Intent("QUESTION_RESPONSE_CHANGED");
        intent.putExtra("EXTRA_ADAPTER_POSITION", getAdapterPosition());
        intent.putExtra("EXTRA_QUESTION_TYPE", QuestionConstants.TYPE_NUMERIC_INPUT);
        intent.putExtra("EXTRA_QUESTION_ID", input.getId());
        intent.putExtra("EXTRA_RESPONSE_SELECTION", input.getSelection());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    void updateFormState(final Form form) {
        // Only main forms change the state icon here.
        if (form.isMain()) {
            if (form.validate()) {
                setStateIcon(QuestionConstants.STATE_VALIDE);
                form.setErrorMode(false);
            } else {
                if (form.isErrorMode()) {
                    setStateIcon(QuestionConstants.STATE_ERROR);
                }
                else {
                    form.setErrorMode(true);
                    setStateIcon(QuestionConstants.STATE_ERROR);
                }
            }
        }
        else {
            // Non-main forms only track error mode, which bind turns into orange hint and text
            // colours.
            form.setErrorMode(!form.validate());
        }
    }

    @Override
    public void bind(final NumericInput numericInput) {
        super.bind(numericInput);
        // Cleared before setText so the text watcher skips this change.
        mText.setTag(null);
        if (numericInput.hasLabel()) {
            mLabel.setText(numericInput.getLabel());
            mLabel.setVisibility(View.VISIBLE);
        } else {
            mLabel.setVisibility(View.GONE);
        }
        // After a user edit this replaces the typed text with the model's formatted selection.
        mText.setText(numericInput.getFormattedSelection());
        mText.setTag(numericInput);
        if (TextUtils.isEmpty(numericInput.getHint())) mText.setHint("");
        else mText.setHint(numericInput.getHint());
        mText.setHintTextColor(ContextCompat.getColor(itemView.getContext(), numericInput.isErrorMode()? R.color.orange : R.color.gray_hint_equilibre));
        mText.setTextColor(ContextCompat.getColor(itemView.getContext(), numericInput.isErrorMode()? R.color.orange : R.color.PrimaryLightColor));
        mInfoView.setVisibility(numericInput.isInfo()?View.VISIBLE:View.GONE);
        // the info click listener only acts when the tag holds an input with an Info object
        mInfoView.setTag(numericInput.isInfo()?numericInput:null);
        // Move the cursor to the end of the text
        mText.setSelection(numericInput.getFormattedSelection().length());
    }
}
