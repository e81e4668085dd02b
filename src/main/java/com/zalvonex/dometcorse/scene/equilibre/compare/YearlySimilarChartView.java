/*
 * Draws an animated two-column bar chart comparing the home's value with the similar-homes
 * average. Both columns are scaled so the larger value fills the full view height.
 * setYearlySimilarData stores the data and computes the column rectangles from the current
 * measured size. It then restarts a Choreographer frame loop that raises mAnimationPercent by 0.02
 * per frame and invalidates. onDraw grows every segment from the bottom in proportion to that
 * percent. When the home value is larger, its column is split into a base segment at the average's
 * height and a differently coloured top segment for the excess.
 */
package com.zalvonex.dometcorse.scene.equilibre.compare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Choreographer;
import android.view.View;

import com.zalvonex.dometcorse.models.equilibre.YearlySimilarData;

import java.util.ArrayList;
import java.util.List;

public class YearlySimilarChartView extends View {

    /**
     * Receives a start call when new data is set and an end call once the growth animation reaches
     * 100%.
     */
    interface ChartAnimationListener {
        void onChartAnimationStarted();

        void onChartAnimationEnded();
    }

    /**
     * Corner radius in pixels, used only for the topmost segment of each column.
     */
    private static final int ROUND_RADIUS = 20;
    /**
     * Segments are stored bottom first: the base, then any excess on top. drawRectWithAnim depends
     * on that order to stack them.
     */
    private List<Pair<RectF, Paint>> mHomeRectList = new ArrayList<>();
    private List<Pair<RectF, Paint>> mSimilarRectList = new ArrayList<>();
    private Paint mHomePaint;
    private Paint mHomeDiffPaint;
    private Paint mSimilarPaint;
    private Choreographer mChoreographer = Choreographer.getInstance();
    /**
     * Progress from 0 to 1, written by the frame callback and read by onDraw.
     */
    private float mAnimationPercent = 0f;
    private RectF mAnimationRectF = new RectF();
    private YearlySimilarData mSimilar;
    private ChartAnimationListener mChartAnimationEndedListener;

    /**
     * Each frame redraws at the current percent, then schedules another frame with 0.02 added.
     * This goes on until the percent reaches 1, which takes about 50 frames. At that point the
     * percent is clamped to exactly 1 and the end listener is told.
     */
    private Choreographer.FrameCallback mCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            invalidate();
            if (mAnimationPercent < 1f) {
                mAnimationPercent += 0.02f;
                mChoreographer.postFrameCallback(mCallback);
            } else {
                mAnimationPercent = 1f;
                mChoreographer.removeFrameCallback(mCallback);
                if (mChartAnimationEndedListener != null) {
                    mChartAnimationEndedListener.onChartAnimationEnded();
                }
            }
        }
    };

    public YearlySimilarChartView(Context context) {
        super(context);
        init();
    }

    public YearlySimilarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YearlySimilarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void calcChartPosition() {
        // The width is cut into fifths: the home column spans the first two fifths, a fifth is
        // left empty, and the similar column takes the last two. Example with width 500:
        // columnWidth 100, middleColBegin 200, home 0..200, similar 300..500.
        int columnWidth = getMeasuredWidth() / 5;
        int middleColBegin = (getMeasuredWidth() - columnWidth) / 2;
        float maxValue;
        // The larger value maps to the full height, so the taller column always touches the top
        // edge.
        if (getHomeValue() > getSimilarValue()) {
            maxValue = getHomeValue();
        } else {
            maxValue = getSimilarValue();
        }
        mHomeRectList.clear();
        if (getHomeValue() > getSimilarValue()) {
            RectF homeRect = new RectF();
            // Example with height 300, home 200 and average 150: maxValue is 200, so the base top
            // is 300 - 150*300/200 = 75. The excess segment then runs from 0 down to 75.
            homeRect.top = (getMeasuredHeight() - getSimilarValue() * getMeasuredHeight() / maxValue);
            homeRect.left = 0;
            homeRect.right = middleColBegin;
            homeRect.bottom = getMeasuredHeight();
            mHomeRectList.add(new Pair<>(homeRect, mHomePaint));

            RectF diffRect = new RectF();
            diffRect.top = (getMeasuredHeight() - getHomeValue() * getMeasuredHeight() / maxValue);
            diffRect.left = 0;
            diffRect.right = middleColBegin;
            diffRect.bottom = homeRect.top;
            mHomeRectList.add(new Pair<>(diffRect, mHomeDiffPaint));
        } else {
            RectF homeRect = new RectF();
            homeRect.top = (getMeasuredHeight() - getHomeValue() * getMeasuredHeight() / maxValue);
            homeRect.left = 0;
            homeRect.right = middleColBegin;
            homeRect.bottom = getMeasuredHeight();
            mHomeRectList.add(new Pair<>(homeRect, mHomePaint));
        }

        mSimilarRectList.clear();
        RectF similarHomesRect = new RectF();
        similarHomesRect.top = (getMeasuredHeight() - getSimilarValue() * getMeasuredHeight() / maxValue);
        similarHomesRect.left = middleColBegin + columnWidth;
        similarHomesRect.right = getMeasuredWidth();
        similarHomesRect.bottom = getMeasuredHeight();

        mSimilarRectList.add(new Pair<>(similarHomesRect, mSimilarPaint));
    }

    /**
     * Segments are drawn from the last (top) one down to the first. Each segment's animated bottom
     * sits on the animated top of the one below it, so a stacked column rises as one block.
     * Example at percent 0.5 with base 75..300 and excess 0..75: base top = 300 - 225*0.5 = 187.5.
     * The excess spans from 187.5 up to 187.5 - 75*0.5 = 150.
     */
    private void drawRectWithAnim(Canvas canvas, List<Pair<RectF, Paint>> rectList) {
        float viewBottom = 0;
        float viewTop = getMeasuredHeight();
        // Get view top and bottom
        for (Pair<RectF, Paint> rectPairs : rectList) {
            if (rectPairs.first.bottom > viewBottom) {
                viewBottom = rectPairs.first.bottom;
            }
            if (rectPairs.first.top < viewTop) {
                viewTop = rectPairs.first.top;
            }
        }
        // Animate RectList items from bottom to top
        for (int rectListIndex = rectList.size() - 1; rectListIndex >= 0; rectListIndex--) {
            Pair<RectF, Paint> rectPairs = rectList.get(rectListIndex);
            Pair<RectF, Paint> previousRectPairs = null;
            if (rectListIndex - 1 >= 0) {
                previousRectPairs = rectList.get(rectListIndex - 1);
            }
            RectF rectF = rectPairs.first;
            mAnimationRectF.set(rectF);
            if (previousRectPairs != null) {
                // The bottom is placed where the segment below currently ends, and the height is
                // the full height scaled by the same percent.
                mAnimationRectF.bottom = previousRectPairs.first.bottom - ((previousRectPairs.first.bottom - previousRectPairs.first.top) * mAnimationPercent);
                mAnimationRectF.top = mAnimationRectF.bottom - ((rectF.bottom - rectF.top) * mAnimationPercent);
            } else {
                // Animation for first item
                mAnimationRectF.top = rectF.bottom - ((rectF.bottom - rectF.top) * mAnimationPercent);
            }
            // Only the topmost segment is drawn rounded. Its bottom is pushed down by ROUND_RADIUS
            // so its lower corners are hidden. In a stacked column they fall under the segment
            // below, which is drawn after it. In a single-segment column they fall past the view's
            // bottom edge.
            if (rectListIndex + 1 < rectList.size()) {
                canvas.drawRect(mAnimationRectF, rectPairs.second);
            } else {
                mAnimationRectF.bottom = mAnimationRectF.bottom + ROUND_RADIUS;
                canvas.drawRoundRect(mAnimationRectF, ROUND_RADIUS, ROUND_RADIUS, rectPairs.second);
            }
        }
    }

    /**
     * Both getters read mSimilar, so they are only valid after setYearlySimilarData has stored it.
     */
    private float getHomeValue() {
        return mSimilar.getSite();
    }

    private float getSimilarValue() {
        return mSimilar.getSimilarHomes().getAverageConsuming();
    }

    /**
     * Three fill paints: the home base, the home excess and the similar-homes column.
     */
    private void init() {
        mHomePaint = new Paint();
        mHomePaint.setColor(Color.parseColor("#001a6f"));
        mHomePaint.setStrokeWidth(1);
        mHomePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mHomeDiffPaint = new Paint();
        mHomeDiffPaint.setColor(Color.parseColor("#fc5914"));
        mHomeDiffPaint.setStrokeWidth(1);
        mHomeDiffPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mSimilarPaint = new Paint();
        mSimilarPaint.setColor(Color.parseColor("#84b0dd"));
        mSimilarPaint.setStrokeWidth(1);
        mSimilarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Until data is set, both lists are empty and only the white background is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawRectWithAnim(canvas, mHomeRectList);
        drawRectWithAnim(canvas, mSimilarRectList);
    }

    public void setOnChartAnimationEndedListener(ChartAnimationListener chartAnimationListener) {
        mChartAnimationEndedListener = chartAnimationListener;
    }

    /**
     * Positions use the measured size at the moment of this call. Any pending frame callback is
     * removed before the new one is posted, so two loops never advance the same percent at once.
     */
    public void setYearlySimilarData(YearlySimilarData similar) {
        mSimilar = similar;
        calcChartPosition();
        requestLayout();
        mAnimationPercent = 0f;
        mChoreographer.removeFrameCallback(mCallback);
        mChoreographer.postFrameCallback(mCallback);
        if (mChartAnimationEndedListener != null) {
            mChartAnimationEndedListener.onChartAnimationStarted();
        }
    }

}
