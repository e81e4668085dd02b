/*
 * Draws an animated stacked bar histogram from HistogramColumn objects, with a value label above
 * each bar, and opens a detail dialog when a bar is tapped. A Choreographer frame callback raises
 * purcentageOfHeight on each frame and invalidates the view. onDraw derives the bar widths and the
 * scale from that fraction, so the bars grow until the tallest fills three quarters of the height.
 * clearAndRedraw restarts the animation with new data, and pause resets it. Dashboard mode packs
 * the bars edge to edge, paints them orange and ignores touches.
 */
package com.zalvonex.dometcorse.ui.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.helpers.Unit;

import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View {
    private ArrayList<HistogramColumn> mColumns = new ArrayList<>();
    private boolean isDrawable = false;
    private boolean isFromDashBoard = false;
    private int mTextColor;
    private int canvasColor;
    private Choreographer choreographer = Choreographer.getInstance();
    private String unit;
    /**
     * Pixels per unit of value, recomputed in each onDraw and reused by drawColumn and
     * onTouchEvent.
     */
    private float scale;

    private int canvasHeight;
    private int singleChartWidth;
    private int singleMargin = 20;
    private int spaceSize;

    private float purcentageOfHeight = 0f;
    private float purcentageOfHeightMax = 0.75f;

    private Paint paint = new Paint();
    /**
     * Smallest label size seen so far. It is never reset, so every label keeps the size that fit
     * the longest label drawn.
     */
    private int mMinScale = 0;

    /**
     * Each frame adds 0.015, so the rise from 0 to 0.75 takes about 50 frames. The last frame
     * clamps the fraction and stops rescheduling.
     */
    Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            HistogramView.this.invalidate();

            if (purcentageOfHeight < purcentageOfHeightMax) {
                purcentageOfHeight += 0.015f;
                Choreographer.getInstance().postFrameCallback(frameCallback);
            } else {
                purcentageOfHeight = purcentageOfHeightMax;
                choreographer.removeFrameCallback(frameCallback);
            }
        }
    };

    public HistogramView(Activity context, List<HistogramColumn> collection, String unit) {
        super(context);
        mColumns.addAll(collection);
        setUnit(unit);
    }

    private int determineMaxTextSize(Paint paint, String str, float maxWidth) {
        int size = 0;
        do {
            paint.setTextSize(++size);
        } while (paint.measureText(str) < maxWidth);

        return size;
    }

    private void drawColumn(Canvas canvas, int i, int left) {
        HistogramColumn column = mColumns.get(i);

        if (column.getColor().length == column.getValue().length && column.getLabel().length == column.getValue().length) {
            int total = 0;
            for (int j = 0; j < column.getValue().length; j++) {
                // Each segment spans from the running total before this value to the total after
                // it, measured up from the bottom. Values are truncated to int, and a negative
                // value adds nothing.
                int top = canvasHeight - (int) (total * scale);

                if (column.getValue()[j] > 0) {
                    total += (int) column.getValue()[j];
                }
                int columnColor = column.getColor()[j];
                if(isFromDashBoard()) {
                    columnColor = getResources().getColor(R.color.orange);
                }
                drawColumnStep(canvas, left, columnColor, top, canvasHeight - (int) (total * scale), paint);
            }

            int width = (canvas.getWidth() - spaceSize) / 6;
            int left_chunk = (singleChartWidth - width) / 2 + left;

            // A text color of 0 means unset and falls back to black.
            if (getTextColor() == 0) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setColor(getTextColor());
            }
            paint.setStrokeWidth(80);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            float remainingPercentage = 1 - purcentageOfHeightMax;
            // The label counts up with the animation: a total of 400 shows 250 at a fraction of
            // 0.375 (400 * 0.625) and shows the full total at the maximum.
            float finalLength = column.getTotalValue() * (purcentageOfHeight + remainingPercentage);

            String str = String.valueOf((int) (finalLength)) + getUnit();

            // Sizes the text to the label area's width; mMinScale then keeps the smallest size, so
            // labels of different lengths match.
            int max = determineMaxTextSize(paint, str, width);

            if (mMinScale == 0) {
                mMinScale = max;
            } else {
                mMinScale = Math.min(max, mMinScale);
            }
            paint.setTextSize(mMinScale);
            // The baseline sits singleMargin above the bar top; a negative total uses the canvas
            // bottom instead.
            int top_for_text = canvasHeight - (int) (column.getTotalValue() * scale);
            if (column.getTotalValue() < 0) {
                top_for_text = canvasHeight;
            }
            HistogramView.drawText(canvas, paint, str, left_chunk, top_for_text - singleMargin, width);
        }
    }

    private void drawColumnStep(Canvas canvas, int left, int color, int top, int bottom, Paint paint) {
        paint.setColor(color);
        canvas.drawRect(new Rect(left, top, left + singleChartWidth, bottom), paint);
    }

    /**
     * Centers the text horizontally within maxWidth using its measured bounds; startY is the
     * baseline.
     */
    public static void drawText(Canvas canvas, Paint paint, String text, int startX, int startY, int maxWidth) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = maxWidth / 2 - bounds.width() / 2;
        int y = bounds.height() / 2;
        canvas.drawText(text, startX + x, startY, paint);
    }

    /**
     * Scales the column with the largest total to purcentageOfHeight of the canvas: a height of
     * 800, a fraction of 0.75 and a largest total of 200 give 3 pixels per unit. When that total
     * is not positive, height times fraction is returned.
     */
    private float getScale(int canvasHeight) {
        HistogramColumn totalMaxValueData = null;

        for (HistogramColumn column : mColumns) {
            if (totalMaxValueData == null || (column != null && totalMaxValueData.getTotalValue() < column.getTotalValue())) {
                totalMaxValueData = column;
            }
        }

        if (totalMaxValueData != null && totalMaxValueData.getTotalValue() > 0) {
            return canvasHeight * purcentageOfHeight / totalMaxValueData.getTotalValue();
        }

        return canvasHeight * purcentageOfHeight;
    }

    /**
     * Resetting the fraction and removing any pending callback before posting keeps one animation
     * chain, starting from zero.
     */
    public void clearAndRedraw(ArrayList<HistogramColumn> collection) {
        mColumns.clear();
        mColumns.addAll(collection);

        purcentageOfHeight = 0;
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
    }

    public int getCanvasColor() {
        return canvasColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public String getUnit() {
        // The euro unit gets a trailing asterisk. A null unit throws here.
        if (unit.equalsIgnoreCase(Unit.EURO.label)) {
            return unit + "*";
        } else {
            return unit;
        }
    }

    public boolean isDrawable() {
        return isDrawable;
    }

    public boolean isFromDashBoard() {
        return isFromDashBoard;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColumns.size() == 0)
            return;

        canvasHeight = canvas.getHeight();

        int nb = mColumns.size();

        spaceSize = singleMargin + nb * singleMargin;
        int bonus = 1;
        if (isFromDashBoard) {
            spaceSize = singleMargin * (nb - 1);
            bonus = 0;
        }
        singleChartWidth = (canvas.getWidth() - spaceSize) / nb;

        // A canvas color of 0 gives the default gray; any other value is used as a color resource
        // id.
        if (getCanvasColor() == 0) {
            canvas.drawColor(getContext().getResources().getColor(R.color.gray_profil_bg));
        } else {
            canvas.drawColor(getContext().getResources().getColor(getCanvasColor()));
        }

        scale = getScale(canvasHeight);

        for (int i = 0; i < mColumns.size(); i++) {
            if (mColumns.get(i).iSDrawable()) {
                int left = i * singleChartWidth + (i + bonus) * singleMargin;
                drawColumn(canvas, i, left);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFromDashBoard) return false;
        // Only ACTION_DOWN is handled. Because the method returns false, no further events of that
        // gesture arrive.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getContext() == null)
                    return false;

                for (int i = 0; i < mColumns.size(); i++) {
                    if (mColumns.get(i).iSDrawable()) {
                        // Dashboard mode has already returned, so the non-dashboard spacing
                        // applies. The hit box runs from the bar top to the canvas bottom.
                        int left = i * singleChartWidth + (i + 1) * singleMargin;
                        HistogramColumn column = mColumns.get(i);
                        int top = canvasHeight - (int) (column.getTotalValue() * scale);
                        int bottom = canvasHeight;
                        int right = left + singleChartWidth;

                        if (event.getX() >= left &&
                                event.getX() <= right &&
                                event.getY() >= top &&
                                event.getY() <= bottom) {

                            String first_value = null;
                            String second_value;

                            // A two-value column reports its second value first. Any other column
                            // reports only its total and leaves first_value null. The context must
                            // be an AbstractActivity.
                            if (column.getValue().length == 2) {
                                first_value = String.valueOf((int) column.getValue()[1]);
                                second_value = String.valueOf((int) column.getValue()[0]);
                            } else {
                                second_value = String.valueOf((int) column.getTotalValue());
                            }
                            ((AbstractActivity) getContext()).showHistogrammeDialogFragment(column.getTypeReleve(), column.getLabel()[0], first_value, second_value);
                        }
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Collapses the bars to the bottom and cancels any pending frame.
     */
    public void pause() {
        purcentageOfHeight = 0;
        invalidate();
        choreographer.removeFrameCallback(frameCallback);
    }

    public void setCanvasColor(int canvasColor) {
        this.canvasColor = canvasColor;
    }

    public void setIsDrawable(boolean isDrawable) {
        this.isDrawable = isDrawable;
    }

    public void setIsFromDashBoard(boolean is) {
        this.isFromDashBoard = is;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
