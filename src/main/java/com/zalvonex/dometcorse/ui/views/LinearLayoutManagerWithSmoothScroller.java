/*
 * Vertical LinearLayoutManager whose smooth scrolls bring the target item's top edge to the top of
 * the list.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Takes the scroll direction from the outer layout manager. Its snap preference of -1 is
     * LinearSmoothScroller's SNAP_TO_START, which aligns the target with the top instead of the
     * nearest edge.
     */
    private class VectorSmoothScroller extends LinearSmoothScroller {
        public VectorSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A fresh scroller is built for each target, and startSmoothScroll stops any scroll still
        // running.
        VectorSmoothScroller smoothScroller = new VectorSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
