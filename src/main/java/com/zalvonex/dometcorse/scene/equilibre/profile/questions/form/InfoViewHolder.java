package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionConstants;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.InfoForm;

public class InfoViewHolder extends QuestionViewHolder<InfoForm> {
    
    private TextView mTitle;

    public InfoViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.equilibre_title);
    }   
    
    @Override
    public void bind(InfoForm form) {
        mTitle.setText(form.getTitle());
        // Icon code STATE_VALIDE when the form validates, STATE_RAW otherwise; a valid main
        // numeric input uses the same code STATE_VALIDE.
        setStateIcon(form.validate()? QuestionConstants.STATE_VALIDE : QuestionConstants.STATE_RAW);
    }

}
