/*
 * Snaps the horizontal histogram list so that the item nearest the RecyclerView's centre lands on
 * that centre. In horizontal mode, findSnapView first asks IndexHistogramView for the centre
 * adapter position and keeps it in result. A view is returned only when that position holds a bar
 * holder. calculateDistanceToFinalSnap then looks up the same position again: it scrolls only
 * toward a bar, and when the bar is already centred it notifies the listener. attachToRecyclerView
 * must run first because both methods read mRecyclerView.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
    /**
     * Last horizontal distance computed. Zero means the target is centred.
     */
    private int distanceToFinalSnap = 0;

    private RecyclerView mRecyclerView;

    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    private HistogramInterface.SnapHelperListener listener;
    private IndexHistogramView mIndexHistogramView;
    /**
     * Adapter position chosen by findSnapView and reused by calculateDistanceToFinalSnap, so the
     * two must be called in that order.
     */
    private int result;

    public CenterSnapHelper(HistogramInterface.SnapHelperListener listener, IndexHistogramView indexHistogramView) {
        this.listener = listener;
        this.mIndexHistogramView = indexHistogramView;
    }

    /**
     * A positive result means the child's centre lies past the container's centre. Example: start
     * 100 and width 80 give a child centre of 140. With no padding and a total space of 200, the
     * container centre is 100, so the distance is 40. Without clip-to-padding, the centre is
     * simply half of the end coordinate.
     */
    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Linear scan over the attached children. On a tie the earlier child wins, and null comes back
     * when nothing is laid out.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestView = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }

    /**
     * Helpers are created lazily on first use and reused on later calls.
     */
    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView)
            throws IllegalStateException {
        // Kept before delegating so the snap callbacks can look up view holders by adapter
        // position.
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        mRecyclerView.findViewHolderForAdapterPosition(result);
        if (layoutManager.canScrollHorizontally()) {
            distanceToFinalSnap = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(result);
            // A separator, or a position with no attached holder, yields no horizontal movement.
            if (viewHolder instanceof HistogramAdapter.HistogramBarViewHolder) {
                // A zero distance means the centre bar is already in place, so the listener is
                // told it was found.
                if (distanceToFinalSnap == 0)
                    listener.onSnapHelperFindCenterView();
                out[0] = distanceToFinalSnap;
            } else
                out[0] = 0;
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical lists snap to the nearest centred child with no bar check.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            // Horizontal lists take the centre position from the histogram view instead of
            // measuring children first.
            result = mIndexHistogramView.getCenterPosition();
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(result);
            if (viewHolder instanceof HistogramAdapter.HistogramBarViewHolder) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else
                return null;
        }
        return null;
    }
}
