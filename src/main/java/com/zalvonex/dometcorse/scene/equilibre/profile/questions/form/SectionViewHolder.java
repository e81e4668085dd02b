/*
 * Binds a section header: its title text, with the section's vector icon turned into a bitmap and
 * drawn to the left.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.dometcorse.helpers.ImageHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Section;
import com.zalvonex.dometcorse.R;

public class SectionViewHolder extends QuestionViewHolder<Section> {

    private TextView mTitle;

    public SectionViewHolder(View itemView) {
        super(itemView);
        this.mTitle = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(Section section) {
        // super.bind is not called, so the base title and state icon views are left as they are.
        mTitle.setText(section.getTitle());
        Bitmap bitmap = ImageHelper.getBitmapFromVectorDrawable(mTitle.getContext(), section.getIcon());
        mTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(mTitle.getResources(),bitmap), null, null, null);
    }
}
