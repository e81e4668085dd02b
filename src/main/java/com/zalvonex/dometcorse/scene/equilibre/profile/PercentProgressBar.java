/*
 * A horizontal bar that shows a percentage by giving an inflated TextView a layout weight out of a
 * weight sum of 100, so the label fills that share of the row and reads the number followed by
 * "%". Each constructor runs init, which sets orientation, weight sum and background and looks up
 * the bar view; setPercent depends on that lookup, so it only works after construction.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;

public class PercentProgressBar extends LinearLayout {
    private TextView mBarView;
    private int mPercent;

    public PercentProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PercentProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.HORIZONTAL);
        // With a sum of 100, each unit of child weight equals one percent of the bar's width.
        setWeightSum(100);
        setBackgroundResource(R.drawable.percent_bkg);
        inflate(context, R.layout.view_percent_progress_bar, this);
        // Kept so setPercent can resize and relabel it; the inflated layout must contain a
        // TextView with id bar.
        mBarView = (TextView) findViewById(R.id.bar);
    }

    /**
     * Returns the last clamped value, or 0 before setPercent is first called.
     */
    public float getPercent() {
        return mPercent;
    }

    @SuppressLint("SetTextI18n")
    public void setPercent(int percent) {
        // Clamping keeps the weight inside the sum, e.g. -5 becomes 0 and 130 becomes 100.
        if(percent < 0) {
            percent = 0;
        }
        if(percent > 100) {
            percent = 100;
        }
        // Zero width plus weight lets the parent size the bar, e.g. percent 40 takes 40 of 100
        // weight units, so 40% of the row.
        mBarView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, percent));
        mBarView.setText(percent + "%");
        // Only exactly 100 gets the full background; 99 still uses the partial one.
        if(percent == 100) {
            mBarView.setBackgroundResource(R.drawable.percent_bar_full_bkg);
        } else {
            mBarView.setBackgroundResource(R.drawable.percent_bar_bkg);
        }
        mPercent = percent;
    }
}
