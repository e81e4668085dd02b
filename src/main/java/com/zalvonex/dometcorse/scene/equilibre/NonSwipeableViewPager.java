/*
 * Wraps the standard ViewPager so that finger swiping can be switched off at runtime while pages
 * can still be changed from code. One flag gates both touch callbacks.
 */
package com.zalvonex.dometcorse.scene.equilibre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager subclass whose swiping between pages can be turned off with {@link #setPagingEnabled(boolean)}.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean mEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, the short-circuit skips the superclass and returns false, so
        // the pager never takes gestures away from its children.
        return this.mEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also means the pager consumes no touch stream itself, so no
        // drag-scroll can begin.
        return this.mEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
