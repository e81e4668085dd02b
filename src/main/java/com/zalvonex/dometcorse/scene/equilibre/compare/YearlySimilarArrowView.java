/*
 * Draws a filled, downward-pointing triangle over a flat background and slides it into place from
 * above when shown. show builds the path from the current measured size, resets the progress and
 * drives the slide with Choreographer frame callbacks. Each frame redraws and advances the
 * progress until it reaches 1. onDraw always paints the background and draws the triangle only
 * while visible, offset upward by the remaining fraction of the height. CompareFragment calls show
 * when its chart animation ends and hide when one starts.
 */
package com.zalvonex.dometcorse.scene.equilibre.compare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

public class YearlySimilarArrowView extends View {

    private Paint mPaint;
    private int mBackgroundColor;
    private boolean mVisible;
    private Path mPath;
    private Choreographer mChoreographer = Choreographer.getInstance();
    /**
     * Slide progress from 0 to 1, shared by show, onDraw and the frame callback.
     */
    private float mAnimationPercent = 0;

    public YearlySimilarArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public YearlySimilarArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YearlySimilarArrowView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBackgroundColor = Color.parseColor("#ebebeb");

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#001a6f"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mVisible = false;

        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);

    }

    public void hide() {
        mVisible = false;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);
        if (mPath != null && mVisible) {
            // The offset is -height × (1 - progress): at 0 the triangle sits one full height above
            // the view, at 0.5 it is halfway down, and at 1 it rests at the top.
            canvas.translate(0, -1 * getMeasuredHeight() + (getMeasuredHeight() * mAnimationPercent));
            canvas.drawPath(mPath, mPaint);
        }
    }

    public void show() {
        int lineWidth = getMeasuredWidth() / 5;
        int spaceWidth = (getMeasuredWidth() - lineWidth) / 2;
        int arrowWidth = 2 * lineWidth / 3;

        int p1X = (spaceWidth - arrowWidth) / 2;
        int p3X = p1X + arrowWidth;
        int p2X = p1X + (p3X - p1X) / 2;
        Point p1 = new Point(p1X, 0);
        Point p2 = new Point(p2X, getMeasuredHeight());
        Point p3 = new Point(p3X, 0);

        mPath.reset();
        mPath.moveTo(p1.x, p1.y);
        mPath.lineTo(p2.x, p2.y);
        mPath.lineTo(p3.x, p3.y);
        mPath.lineTo(p1.x, p1.y);
        mPath.close();

        mVisible = true;


        // Restarting from 0 replays the slide every time show is called.
        mAnimationPercent = 0;
        mChoreographer.postFrameCallback(mCallback);

        requestLayout();
    }

    private Choreographer.FrameCallback mCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            invalidate();
            if (mAnimationPercent < 1) {
                // Each frame adds 0.05, so the slide takes about twenty frames. Once progress is
                // no longer below 1, it is pinned to 1 and no further frame is posted.
                mAnimationPercent += 1f / 20;

                mChoreographer.postFrameCallback(mCallback);

            } else {
                mAnimationPercent = 1f;
                mChoreographer.removeFrameCallback(mCallback);
            }

        }
    };
}
