/*
 * Animates a view's layout width or height linearly between two pixel sizes by rewriting its
 * layout params on each animation step and requesting a new layout.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class HistogramAnimator extends Animation {

    public enum Type {
        WIDTH, HEIGHT
    }

    private View view;
    private final int fromDimension;
    private int toDimension;
    private Type type;

    /**
     * The start size is read from the view's current layout params at construction, not when the
     * animation begins.
     */
    public HistogramAnimator(View v, int newDimension, Type type, long duration) {
        this.view = v;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        fromDimension = type == Type.WIDTH ? layoutParams.width : layoutParams.height;
        toDimension = newDimension;
        this.type = type;
        setDuration(duration);
    }

    public HistogramAnimator(View v, int fromDimension, int toDimension, Type type, long duration) {
        this.view = v;
        this.fromDimension = fromDimension;
        this.toDimension = toDimension;
        this.type = type;
        setDuration(duration);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 0 to 137 at interpolatedTime 0.5 gives 0 + (int) 68.5 = 68; the cast
        // truncates toward zero.
        int height = fromDimension + (int)((toDimension - fromDimension) * interpolatedTime) ;
        switch (type) {
            case WIDTH:
                view.getLayoutParams().width = height;
                break;
            case HEIGHT:
                view.getLayoutParams().height = height;
                break;
        }

        view.requestLayout();
    }
}
