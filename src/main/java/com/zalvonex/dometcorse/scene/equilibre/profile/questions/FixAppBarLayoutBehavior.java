package com.zalvonex.dometcorse.scene.equilibre.profile.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

/**
 * Stops a non-touch nested scroll by passing the target to ViewCompat.stopNestedScroll with 1 once the app bar sits at
 * either end of its range.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Pre-scroll passes the whole dy, checked after super has taken its share.
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the distance the scrolling child could not consume is checked.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }


    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        // Only non-touch (fling) scrolls are stopped once the app bar reaches an edge
        if (type == 1) {
            final int currOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded, so a further upward scroll has nothing left to
            // move.
            if (dy < 0 && currOffset == 0) {
                ViewCompat.stopNestedScroll(target, 1);
            } else if (dy > 0 && currOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

}
