/*
 * Shows the text of a subtitle row.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Subtitle;

public class SubtitleViewHolder extends QuestionViewHolder<Subtitle> {

    private TextView mTitle;

    public SubtitleViewHolder(View itemView) {
        super(itemView);
        this.mTitle = itemView.findViewById(R.id.equilibre_title);
    }

    @Override
    public void bind(Subtitle title) {
        // super.bind is skipped. mTitle uses the same equilibre_title id as the base title view,
        // so it is that same view, filled here with no state icon.
        mTitle.setText(title.getTitle());
    }
}
