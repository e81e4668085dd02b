/*
 * Draws the barre_ho drawable as a horizontal divider under each visible RecyclerView child,
 * spanning the list's width inside its left and right padding.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;

public class GrayDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once and reused for every child, with its bounds reset before each draw.
     */
    private Drawable mDivider;

    public GrayDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.barre_ho);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
