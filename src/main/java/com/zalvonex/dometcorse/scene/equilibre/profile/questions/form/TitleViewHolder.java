/*
 * Shows a title row whose whole item view is the text.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Title;

public class TitleViewHolder extends QuestionViewHolder<Title> {

    private TextView mTitle;

    public TitleViewHolder(View itemView) {
        super(itemView);
        // The root view is cast to TextView, so the row layout must itself be a TextView.
        this.mTitle = (TextView) itemView;
    }

    @Override
    public void bind(Title title) {
        mTitle.setText(title.getTitle());
    }
}
