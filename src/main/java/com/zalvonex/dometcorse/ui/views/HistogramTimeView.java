/*
 * Draws a row of date labels, one under each drawable column of a HistogramColumn list. It uses
 * the same column layout as the bar histogram. onDraw works out the column widths from the canvas
 * width and the margins, then drawColumn writes each label near the bottom edge. clearAndRedraw
 * swaps the list and requests a new draw; an empty list draws nothing.
 */
package com.zalvonex.dometcorse.ui.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

public class HistogramTimeView extends View {
    private ArrayList<HistogramColumn> mColumns = new ArrayList<>();
    private boolean isFromDashBoard = false;
    private int canvasColor;
    private Canvas canvas;
    private Choreographer choreographer = Choreographer.getInstance();

    private int canvasHeight;
    private int singleChartWidth;
    private int singleMargin = 20;
    private int spaceSize;
    private int mTextColor;

    private float purcentageOfHeight = 0f;
    private float purcentageOfHeightMax = 0.75f;


    private Paint paint = new Paint();

    public HistogramTimeView(Activity context, ArrayList<HistogramColumn> collection) {
        super(context);
        mColumns.addAll(collection);
    }

    /**
     * Raises the size from 1 in steps of 1 until the measured width reaches maxWidth. It returns
     * the first size at or just past that width and leaves the paint set to it.
     */
    private int determineMaxTextSize(Paint paint, String str, float maxWidth) {
        int size = 0;
        do {
            paint.setTextSize(++size);
        } while (paint.measureText(str) < maxWidth);

        return size;
    }

    private void drawColumn(Canvas canvas, int i, int left) {
        HistogramColumn column = mColumns.get(i);

        // A column is skipped when its color, label and value arrays differ in length.
        if (column.getColor().length == column.getValue().length && column.getLabel().length == column.getValue().length) {
            // The label area is one sixth of the usable width, centered in the column. The text is
            // sized to four sixths of that area and starts one sixth in.
            int width = (canvas.getWidth() - spaceSize) / 6;
            int left_chunk = (singleChartWidth - width) / 2 + left;

            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(80);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            String dateFull = column.getLabel()[0];
            // Only the fourth and fifth "/"-separated parts of the first label are used, the fifth
            // cut to its third and fourth characters, so "p/q/r/ab/cdef" gives "ab/ef".
            String[] splittedDateFull = dateFull.split("/");
            if (splittedDateFull.length >= 5) {
                String dateLabel = splittedDateFull[3] + "/" + splittedDateFull[4].substring(2, 4);

                determineMaxTextSize(paint, dateLabel, width * 4 / 6);
                canvas.drawText(dateLabel, left_chunk + width / 6, canvasHeight - singleMargin, paint);
            }
        }
    }

    public void clearAndRedraw(ArrayList<HistogramColumn> collection) {
        mColumns.clear();
        mColumns.addAll(collection);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColumns.size() == 0)
            return;

        this.canvas = canvas;

        canvasHeight = canvas.getHeight();

        int nb = mColumns.size();

        // Normally a margin sits before every column and after the last one. With a width of 1000
        // and 4 columns, spaceSize is 100, each column is 225 wide, and column 2 starts at
        // 2*225+3*20 = 510. In dashboard mode, margins sit only between columns.
        spaceSize = singleMargin + nb * singleMargin;
        int bonus = 1;
        if(isFromDashBoard) {
            spaceSize = singleMargin *(nb - 1);
            bonus = 0;
        }
        singleChartWidth = (canvas.getWidth() - spaceSize) / nb;



        for (int i = 0; i < mColumns.size(); i++) {
            if (mColumns.get(i).iSDrawable()) {
                int left = i * singleChartWidth + (i + bonus) * singleMargin;
                drawColumn(canvas, i, left);
            }
        }
    }

}
