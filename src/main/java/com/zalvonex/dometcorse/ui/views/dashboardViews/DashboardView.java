/*
 * Base dashboard card. Every constructor runs the same setup, which gives the view an elevation
 * animator driven by view state on API 21 and later and a white background. Subclasses get this
 * styling before they build their own content.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;

public class DashboardView extends ConstraintLayout {

    public DashboardView(Context context) {
        super(context);
        setupView();
    }


    public DashboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public DashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // State list animators exist only from Lollipop onward, so older devices skip the
        // elevation effect and keep just the white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.material_elevation_animation));
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }
}
