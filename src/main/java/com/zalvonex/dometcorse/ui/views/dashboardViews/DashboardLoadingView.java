/*
 * A loading placeholder shared by the dashboard cards: it shows an optional center or left image
 * and a bar, animView, that grows to a third of a given width and then sweeps across it without
 * end. growSet holds the short grow phase and slideSet the endless slide; at most one of them is
 * set at a time. loading and loadingWidth record the last request, so a view that is detached,
 * which cancels the animation, restarts it at the same width when attached again.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;

public class DashboardLoadingView extends ConstraintLayout {

    private ImageView centerPlaceholder, leftPlaceholder;

    private  ConstraintLayout animView;

    /**
     * growSet is non-null only during the grow phase and slideSet only after it;
     * cancelLoadingAnimation clears both.
     */
    private AnimatorSet growSet, slideSet;

    /**
     * Set by startLoadingAnimation; together with loadingWidth it lets onAttachedToWindow restart
     * the bar after a detach.
     */
    private boolean loading;

    private int loadingWidth;

    public DashboardLoadingView(Context context) {
        super(context);
        init();
    }

    public DashboardLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initialise constraint layout
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        ViewGroup.inflate(getContext(), R.layout.dashboard_loading_view, this);
        setupView();
    }

    /**
     * Setup all items in view
     */
    private void setupView() {
        centerPlaceholder = findViewById(R.id.centerPlaceholder);
        leftPlaceholder = findViewById(R.id.leftPlaceholder);
        animView = findViewById(R.id.animView);

    }

    /**
     * Makes the center image visible and sets the drawable as its background; the dashboard cards
     * in this package call it from setupView.
     */
    protected void setCenterPlaceholder(int drawableId){
        centerPlaceholder.setVisibility(VISIBLE);
        centerPlaceholder.setBackgroundResource(drawableId);
    }

    protected void setLeftPlaceholder(int drawableId){
        leftPlaceholder.setVisibility(VISIBLE);
        leftPlaceholder.setBackgroundResource(drawableId);
    }

    /**
     * Grows the animated bar to a third of the width, then slides it across repeatedly.
     */
    protected void startLoadingAnimation(final int width) {

        // Cancelling first ensures that a repeated call does not leave an old grow listener that
        // would start a second slide.
        cancelLoadingAnimation();
        loading = true;
        loadingWidth = width;
        animView.setVisibility(VISIBLE);

        // For example, width 900 gives step 300: the bar grows from 0 to 300 px in 100 ms, then
        // slides from translationX -300 to 1200, starting fully off the left edge and ending fully
        // off the right; width 0 gives a bar of zero width.
        final int step = width/3;
        ValueAnimator anim1 = ValueAnimator.ofInt(0, step).setDuration(100);

        anim1.addUpdateListener(animation -> {
            final Integer value = (Integer) animation.getAnimatedValue();
            // The width is written into the layout params, and requestLayout applies it on each
            // frame.
            animView.getLayoutParams().width = value;
            animView.requestLayout();
        });

        AnimatorSet animSet1 = new AnimatorSet();
        growSet = animSet1;

        animSet1.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet1.play(anim1);
        animSet1.start();
        animSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet animSet2 = new AnimatorSet();
                growSet = null;
                slideSet = animSet2;

                ObjectAnimator translation = ObjectAnimator
                        .ofFloat(animView,"translationX",-step,width+step)
                        .setDuration(1500);
                // Repeats forever; it is kept in slideSet and cancelled when the view leaves the
                // window or startLoadingAnimation is called again.
                translation.setRepeatCount(ObjectAnimator.INFINITE);

                animSet2.play(translation);
                animSet2.start();
            }
        });
    }

    private void cancelLoadingAnimation() {
        if (growSet != null) {
            // Listeners are removed before cancel because cancelling an AnimatorSet calls
            // onAnimationEnd, which would otherwise start the slide phase.
            growSet.removeAllListeners();
            growSet.cancel();
            growSet = null;
        }
        if (slideSet != null) {
            // The slide set has no listeners, so a plain cancel stops the endless repeat.
            slideSet.cancel();
            slideSet = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when a load was requested and nothing is running, which is the state a
        // detach leaves behind.
        if (loading && growSet == null && slideSet == null) {
            startLoadingAnimation(loadingWidth);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless slide while the view is off screen; onAttachedToWindow resumes it.
        cancelLoadingAnimation();
        super.onDetachedFromWindow();
    }
}
