/*
 * Separator row with no views or bind of its own; it relies entirely on the base holder.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.view.View;

import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Separator;

public class SeparatorViewHolder extends QuestionViewHolder<Separator> {

    public SeparatorViewHolder(View itemView) {
        super(itemView);
    }

}
