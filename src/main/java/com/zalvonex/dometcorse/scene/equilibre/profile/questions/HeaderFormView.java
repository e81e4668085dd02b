/*
 * Draws a row of toggle icons spaced evenly across the view's width, joined by thin horizontal
 * separator bars, and reports which icon was tapped. The owner calls addIcon for each icon and
 * then drawIcons, which records the largest bitmap width and height, enables drawing and requests
 * a layout. onMeasure, onDraw and onTouchEvent all use those maxima: icon i starts at i *
 * (mIconWidth + gap), where gap is the width left after the icons, divided by iconCount - 1.
 * setSelectedIcon chooses which icon shows its "on" bitmap.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvonex.dometcorse.helpers.ImageHelper;
import com.zalvonex.dometcorse.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderFormView extends View {

    /**
     * Icon order here is the left-to-right drawing order and the index passed to the listener and
     * to setSelectedIcon.
     */
    private List<IconToggle> mIconList = new ArrayList<>();

    private Paint mIconPaint;
    private Paint mSeparatorPaint;

    /**
     * Largest bitmap size over all icons, so every icon gets an equal slot; zero until drawIcons
     * runs and after clear.
     */
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Thickness of each separator bar (2dp in pixels); it also widens each bar by half a thickness
     * on each side.
     */
    private int mSeparatorHeight;

    /**
     * Stays false until drawIcons has computed the icon sizes, so onDraw draws nothing before
     * then.
     */
    private boolean isReadyToDraw;

    public interface OnHeaderFormClickListener {
        void onHeaderFormClick(int iconIndex);
    }

    private OnHeaderFormClickListener mOnHeaderFormClickListener;

    public HeaderFormView(Context context) {
        super(context);
        init(context);
    }

    public HeaderFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSeparatorHeight = UiUtils.convertDpToPx(context, 2);

        mIconPaint =new Paint();
        mSeparatorPaint = new Paint();
        mSeparatorPaint.setColor(Color.parseColor("#4a90e2"));
        isReadyToDraw = false;
    }

    public void addIcon(int onDrawableId, int offDrawableId) {
        mIconList.add(new IconToggle(this.getContext(), onDrawableId, offDrawableId));
    }

    /**
     * Empties the icon list and resets the size maxima so the next drawIcons measures from zero.
     */
    public void clear() {
        mIconWidth = mIconHeight = 0;
        mIconList.clear();
    }

    /**
     * At least two icons are needed because the spacing is divided by iconCount - 1. The maxima
     * only grow, so call clear first to shrink them.
     */
    public void drawIcons() {
        if (mIconList.size() < 2) {
            throw new RuntimeException("More than one icon is mandatory");
        }

        for (IconToggle iconToggle : mIconList) {
            // Sizes come from whichever bitmap is showing now, on or off, so differently sized
            // pairs can give different maxima.
            Bitmap bitmap = iconToggle.getCurrentBitmap();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            if (w > mIconWidth) {
                mIconWidth = w;
            }

            if (h > mIconHeight) {
                mIconHeight = h;
            }
        }

        isReadyToDraw = true;

        // The view's height is the largest icon height, so a new measure pass is needed.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isReadyToDraw) {
            return;
        }

        int iconCount = mIconList.size();
        // Example: width 300 with three icons 60 wide leaves 120, so the gap is 60 and icons sit
        // at x = 0, 120 and 240.
        int remainingSpace = canvas.getWidth() - (iconCount * mIconWidth);
        int separatorWith = remainingSpace / (iconCount - 1);
        float separatorTop = 0;
        float separatorLeft = 0;

        for (int i = 0 ; i < iconCount - 1; i ++) {
            // Each bar starts at the right edge of icon i and runs across the gap to the next
            // icon. With 6px thickness in the example above, bar 0 runs from 57 to 123.
            separatorLeft = (i * (mIconWidth + separatorWith)) + mIconWidth;
            separatorLeft -= mSeparatorHeight / 2;
            // The bar's bottom edge sits at the vertical middle of the view.
            separatorTop = canvas.getHeight() / 2 - mSeparatorHeight;

            canvas.drawRect(
                    separatorLeft,
                    separatorTop,
                    separatorLeft + separatorWith + mSeparatorHeight,
                    separatorTop + mSeparatorHeight,
                    mSeparatorPaint);
        }

        for (int i = 0 ; i < iconCount ; i ++) {
            float x = i * (mIconWidth + separatorWith);
            float y = 0;

            canvas.drawBitmap(mIconList.get(i).getCurrentBitmap(), x , y, mIconPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever the mode, and height from the tallest icon,
        // so the view is 0 high until drawIcons.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mIconHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int numberOfIcon = mIconList.size();
                // Uses the same gap formula as onDraw, but with the measured width, so tap areas
                // line up with the drawn icons.
                int separatorWidth = (getMeasuredWidth() - (numberOfIcon * mIconWidth)) / (numberOfIcon - 1);

                for (int i = 0 ; i < numberOfIcon ; i ++) {
                    int leftIcon = i * (mIconWidth + separatorWidth);
                    int rightIcon = leftIcon + mIconWidth;

                    // Both edges count as hits. A tap on a gap matches no icon and falls through
                    // to the default handling.
                    if (x >= leftIcon && x <= rightIcon)  {
                        if (mOnHeaderFormClickListener != null) {
                            mOnHeaderFormClickListener.onHeaderFormClick(i);
                        }

                        performClick();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event is what makes the view receive the later
                // ACTION_UP.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnHeaderFormClickListener(OnHeaderFormClickListener listener) {
        mOnHeaderFormClickListener = listener;
    }

    /**
     * Exactly one icon is selected afterwards. An index outside the list throws from List.get.
     * Only a redraw follows, so the sizes from drawIcons stay the same.
     */
    public void setSelectedIcon(int index) {
        for (IconToggle iconToggle : mIconList) {
            iconToggle.setSelected(false);
        }

        mIconList.get(index).setSelected(true);

        invalidate();
    }



    /**
     * Holds the on and off bitmaps of one icon, built once from drawable ids when it is
     * constructed.
     */
    static class IconToggle {
        private boolean isSelected = false;
        private Bitmap mOnBitmap;
        private Bitmap mOffBitmap;

         IconToggle(Context context, int onDrawableId, int offDrawableId) {
            mOnBitmap = ImageHelper.getBitmapFromVectorDrawable(context, onDrawableId);
            mOffBitmap = ImageHelper.getBitmapFromVectorDrawable(context, offDrawableId);
        }

        Bitmap getCurrentBitmap() {
            return isSelected ? mOnBitmap : mOffBitmap;
        }

          void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }
}
