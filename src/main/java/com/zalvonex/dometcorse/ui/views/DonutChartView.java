package com.zalvonex.dometcorse.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.FontsHelper;
import com.zalvonex.dometcorse.helpers.GeometryHelper;
import com.zalvonex.dometcorse.helpers.ImageHelper;
import com.zalvonex.dometcorse.scene.equilibre.usage.DonutChart;
import com.zalvonex.dometcorse.scene.equilibre.usage.DonutPiece;
import com.zalvonex.dometcorse.scene.equilibre.usage.TextInDonut;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe a DonutChart : a round with colored pieces of different size.
 */

@SuppressLint("ViewConstructor")
public class DonutChartView extends View {

    private static final String TAG = "DonutChartView";
    private static final int SHADOW_THICK = 3;
    private static final float RATIO_BITMAP = 0.9f;
    private static final float DISPLAYABLE_MIN_ANGLE = 3.6f;
    private static final float DRAWABLE_MIN_ANGLE = 18.0f;
    private static final int ANIMATION_TIME_MAX = 1000;
    private static final int ANIMATION_TIME_HOP = 100;
    private static final int ANIMATION_SLOW_TIME_HOP = 25;


    private DonutChart donutChart;
    private String errorMessage;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Paint separatorPaint;
    private Paint textPaint;
    private Paint backGroundPaint;
    private Paint grayBottomRectPaint;

    private float donutThick;
    private int omniSidePadding;
    private float innerRadius;
    private float outerRadius;
    /**
     * -1 means no piece is selected.
     */
    private int selectedDonutPiece = -1;
    private PointF donutCenterPoint;
    private boolean isFromOutside = false;
    RectF donutBounds = new RectF();
    RectF pictureRect = new RectF();
    Rect textBounds = new Rect();

    private Choreographer choreographer = Choreographer.getInstance();//For the animation purpose.

    private float directorCoef = 0;
    /**
     * ANIMATION_TIME_MAX also means idle: no rotation is running.
     */
    private float time = ANIMATION_TIME_MAX; //Between 0 and 1000 using the method SetUpLinearAnimation()
    private float timePace = 0;//Time increment added at each frame of the animation
    private float deprecatedRotationAngle = 0;

    private Bitmap tempBitmap = null;
    int maxRight = 0, maxBottom = 0;
    int minLeft = 500, minTop = 500;

    private List<TextInDonut> textInDonuts = new ArrayList<>();

    //Private to the part with center text
    private Canvas mCanvas;
    private int width;
    private int height;

    List<TextInDonut> centerTexts = new ArrayList<>();

    private DonutPieceListener donutPieceListener = null;

    private SparseArray<Bitmap> bitmapSparseArray = new SparseArray<>();

    /**
     * Constructor.
     *
     * @param context       Context.
     * @param donutPieces   List of the pieces of the donut.
     * @param centerStrings List of texts drawn in the center of the donut.
     * @param twinRotation  Angle of Rotation.
     */

    public DonutChartView(Context context,
                          List<DonutPiece> donutPieces,
                          List<TextInDonut> centerStrings,
                          float twinRotation) {

        super(context);
        init(donutPieces, centerStrings, twinRotation);
    }

    /*Method used to check the pieces and set up the parameters of the objects such as:
    -donutThick which defines the thick of a section in the DonutForm.
    -Start loading the pictures of the pieces.
    -Set the list of the words to place in the middle of the screen/DonutChart.
    -Initialize the different paint objects which allow either to draw or to color on the screen.
        1) backGroundPaint which is a white screen.
        2) grayBottomRectPaint is particular gray color under the Donut.
        3) selectedPaint is the paint of the selected donut section.
        4) unselectedPaint is the paint of the non-selected donut section.
        5) separatorPaint is the white paint of the lines between sections.
        6) textPaint is the paint of CenterString, with text color black and style fill.*/

    private void init(List<DonutPiece> acquiredDonutPieces, List<TextInDonut> acquiredTextInCenter, float twinRotation) {

        if (acquiredDonutPieces == null || acquiredDonutPieces.size() == 0) {
            errorMessage = acquiredDonutPieces == null ? "Null List" : "Empty List";
        }

        if (TextUtils.isEmpty(errorMessage)) {
            float angleOfDonut = 0;//Sum of the span angles of the pieces in degree

            for (int i = 0; i < acquiredDonutPieces.size(); i++) {
                DonutPiece piece = acquiredDonutPieces.get(i);

                angleOfDonut += piece.getSpanAngle();

                if (piece.getSpanAngle() >= DISPLAYABLE_MIN_ANGLE) {
                    selectedDonutPiece = i; //Last displayable section
                }
            }

            // Rounding allows small float drift: a sum of 359.6 passes, while 359.4 is rejected.
            if (Math.round(angleOfDonut) != 360) {
                errorMessage = angleOfDonut < 360 ? "Non-complete Donut Chart" : "Over-complete Donut Chart";
            }
            if (TextUtils.isEmpty(errorMessage)) {

                // 3.6° is 1% of a full turn. A chart without any piece that large cannot be
                // selected at all.
                if (selectedDonutPiece == -1) {
                    errorMessage = "All the angles are smaller than minimum displayable angle"; // no piece displayable
                }

                if (TextUtils.isEmpty(errorMessage)) {
                    // Pictures load in the background; drawDonutSectionPicture skips any piece
                    // whose bitmap is not in the array yet.
                    new ImageLoadTask(acquiredDonutPieces).execute();
                    donutChart = new DonutChart(acquiredDonutPieces, twinRotation);
                    centerTexts = acquiredTextInCenter;
                }
            }
        }

        // The constructor throws, so a view never exists with invalid pieces, and the paints below
        // are only built for valid charts.
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new IllegalArgumentException(errorMessage);
        }

        // Instanciate the paints used in this view
        donutThick = FontsHelper.convertDpToPx(getContext(), 50);
        omniSidePadding = FontsHelper.convertDpToPx(getContext(), 45);

        backGroundPaint = new Paint();
        backGroundPaint.setColor(Color.WHITE);
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setStyle(Paint.Style.FILL);

        grayBottomRectPaint = new Paint();
        grayBottomRectPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_equilibre_carousel));
        grayBottomRectPaint.setAntiAlias(true);
        grayBottomRectPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.PrimaryLightColor));
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(donutThick);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_equilibre));
        unselectedPaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setStrokeWidth(donutThick);

        separatorPaint = new Paint();
        separatorPaint.setAntiAlias(true);
        separatorPaint.setStrokeWidth(FontsHelper.convertDpToPx(getContext(), 3));
        separatorPaint.setStyle(Paint.Style.STROKE);
        separatorPaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
    }

    //Sets the rotation directly, without animation
    private void centerAndRedraw(final float newAngle) {

        donutChart.setRotationOffset(newAngle);
        invalidate();
    }

    /**
     * Draws the arc of a DonutPiece from its starting angle over its swept angle.
     * A selected piece uses the selected paint and, once the animation is over,
     * gets an indicating arrow.
     * Returns the middle point of the arc, where the Icon of the piece is placed.
     */

    private PointF drawDonutSection(Canvas canvas, float startAngle, float sweepAngle, boolean selected) {

        if (selected) {
            canvas.drawArc(donutBounds, startAngle, sweepAngle, false, selectedPaint);

            // time is reset to 0 while the wheel turns, so the arrow only shows once the rotation
            // has finished.
            if (time == ANIMATION_TIME_MAX) {
                // The same paint strokes the arcs; it is switched to FILL for the triangle and
                // then switched back.
                selectedPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(getIndicatingArrow(sweepAngle), selectedPaint);
                selectedPaint.setStyle(Paint.Style.STROKE);
            }

        } else {
            canvas.drawArc(donutBounds, startAngle, sweepAngle, false, unselectedPaint);
        }

        return GeometryHelper.getPolarCoordonates(
                donutBounds.width() / 2.0f,
                startAngle + sweepAngle / 2.0f, new PointF(donutBounds.centerX(), donutBounds.centerY()));
    }

    private void drawDonutSectionPicture(Canvas canvas, PointF centerPoint, float donutThick, int imageId) {

        Bitmap bmp;
        synchronized (bitmapSparseArray) {
            bmp = bitmapSparseArray.get(imageId);
        }

        if (bmp == null) {
            return;
        }
        // This is the side of a square whose diagonal is donutThick. At 100 px it is 70.7 px, and
        // 63.6 px after the 0.9 ratio.
        float edgeSquare = (float) (donutThick * Math.sin(Math.PI / 4.0));
        float desiredFinalWidth = Math.min(edgeSquare, bmp.getWidth()) * RATIO_BITMAP;
        float desiredFinalHeight = Math.min(edgeSquare, bmp.getHeight()) * RATIO_BITMAP;

        pictureRect.left = centerPoint.x - desiredFinalWidth / 2;
        pictureRect.top = centerPoint.y - desiredFinalHeight / 2;
        pictureRect.right = centerPoint.x + desiredFinalWidth / 2;
        pictureRect.bottom = centerPoint.y + desiredFinalHeight / 2;

        canvas.drawBitmap(bmp, null, pictureRect, null);
    }


    /**
     * This method is used to draw the separation line between two consecutive Pieces,
     * from the center to the border at the given angle.
     */
    private void drawDonutSectionsSeparation(Canvas canvas, float startAngle, PointF center) {

        PointF borderPoint = GeometryHelper.getPolarCoordonates(width / 2, startAngle, center);

        canvas.drawLines(new float[]{
                center.x, center.y,
                borderPoint.x, borderPoint.y
        }, separatorPaint);

    }

    //This method  draws (on the screen/canvas) words in the middle of the screen/donut with a limited size.
    private void drawDonutTextInCenter(Canvas canvas) {

        if (centerTexts == null || centerTexts.isEmpty()) {
            return;
        }

        //desired width: the inner radius * sin(45°)
        float rawWidth = (float) (innerRadius * Math.sin(Math.PI / 4));

        int widthText = maxRight - minLeft;
        int heightText = maxBottom - minTop;
        int offsetLeft = (maxRight + minLeft) / 2 - tempBitmap.getWidth() / 2;
        int offsetTop = (maxBottom + minTop) / 2 - tempBitmap.getHeight() / 2;
        // The smaller of the width and height ratios makes the whole block of words fit. For a
        // block 140×40 against 70.7, that is 0.505 and 1.77, so 0.505; with several words it is
        // then raised by 1.7 to 0.86.
        float ratio = rawWidth / widthText;
        float finalR = rawWidth / heightText;


        if (finalR < ratio) { //comparaison of heights
            ratio = finalR;
        }

        if (ratio < 1) {
            ratio = (float) (ratio * (centerTexts.size() == 1 ? 2 : 1.7));
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {


            for (int i = 0; i < textInDonuts.size(); i++) {
                TextInDonut text = textInDonuts.get(i);

                textPaint.setTextSize((float) (ratio * text.getHeight()));
                textPaint.setColor(ContextCompat.getColor(getContext(), text.getTextColor()));

                // Each word is shifted so that the block's centre lands on the bitmap centre, then
                // scaled by ratio around that centre.
                int x = (int) (((text.getCenterX() - offsetLeft) - (tempBitmap.getWidth() / 2)) * ratio + (tempBitmap.getWidth() / 2));
                int y = (int) (((text.getCenterY() - offsetTop) - (tempBitmap.getHeight() / 2)) * ratio + (tempBitmap.getHeight() / 2));

                int height1 = (int) (text.getHeight() * ratio);
                int width1 = (int) (text.getWidth() * ratio);

                canvas.drawText(text.getText(), x - width1 / 2, y - height1 / 2, textPaint);
            }
        }

    }

    //Draws a gray shadow arc around a piece, then restores the selected paint.
    private void drawShadow(Canvas canvas, float startAngle, float sweepAngle) {
        // The bounds grow by 3 px on each side for the wider stroke, and the same paint then gets
        // its width and colour back, because the arcs reuse it.
        donutBounds.inset(-SHADOW_THICK, -SHADOW_THICK);
        selectedPaint.setStrokeWidth(donutThick + SHADOW_THICK);
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_equilibre));
        canvas.drawArc(donutBounds, startAngle, sweepAngle, false, selectedPaint);
        donutBounds.inset(SHADOW_THICK, SHADOW_THICK);
        selectedPaint.setStrokeWidth(donutThick); //A certain donutThick
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.PrimaryLightColor));//The color of this piece is set back to PrimaryLightColor.
    }

    /**
     * This method reserves the room of a word on the center bitmap
     * when it does not overlap the words already placed.
     * Returns the word, or null when it could not be placed.
     */

    private TextInDonut drawWord(Canvas canvas,
                                 TextInDonut text,
                                 float posX,
                                 float posY) {

        if (text != null && !TextUtils.isEmpty(text.getText())) {
            textPaint.setTextSize(text.getWeight()); //Sets the text size to the weight of the text.
            textPaint.getTextBounds(text.getText(), 0, text.getText().length(), textBounds);

            int sizeX = textBounds.right; //initializes the SizeX to the right of the text.

            if (testCollision((int) posX, (int) posY, text.getWeight(), sizeX)) {
                // The filled rectangle marks the word's room on the scratch bitmap, so later words
                // that overlap it fail testRectangle.
                canvas.drawRect(posX - (sizeX / 2),
                        posY - (text.getWeight() / 2),
                        posX + (sizeX / 2),
                        posY + text.getWeight() / 2,
                        textPaint);

                text.setCenterX((int) (posX));
                // Bounds top is negative (above the baseline), so this stores the baseline y used
                // by drawText.
                text.setCenterY((int) (posY - textBounds.top));
                text.setWidth(sizeX);
                text.setHeight(text.getWeight());
                return text;
            }
        }
        return null;
    }

    /**
     * Drawing a triangle under the donut to show which DonutPiece is selected.
     * Its size is bounded by the arc length of the selected piece.
     */

    private Path getIndicatingArrow(float zoomAngle) {
        Path result = new Path();

        float length = (float) (outerRadius * Math.PI / 20);
        // This is the arc length of (zoomAngle - 2)° at the outer radius, while length is the arc
        // of 9°. With outerRadius 200 that gives 31.4 px, and a 6° piece gets 13.96 px instead, so
        // the arrow is never wider than its piece.
        float angleInRadian = (float) (outerRadius * Math.PI * (zoomAngle - 2) / 180);
        float thickness = length < angleInRadian ? length : angleInRadian;
        float halfThickness = thickness / 2;

        PointF topPoint = new PointF(donutCenterPoint.x + halfThickness,
                donutCenterPoint.y + outerRadius - thickness / (float) (Math.sqrt(2.0) * 3.0));

        result.moveTo(topPoint.x, topPoint.y);

        // The tip lies 2t/(3√2) below the outer edge and the base t/(3√2) above it, so the arrow
        // is t/√2 tall and pokes out under the ring.
        result.lineTo(donutCenterPoint.x, (donutCenterPoint.y + outerRadius) + (thickness * 2.0f / (float) (Math.sqrt(2.0) * 3.0)));
        result.lineTo(donutCenterPoint.x - halfThickness, topPoint.y);
        result.lineTo(topPoint.x, topPoint.y);

        return result;

    }

    /**
     * Setting a linear animation between two different angles. Set up the directorCoef.
     * It assumes that we move in a linear way from the old angle offset to the new one.
     */
    private void setUpLinearAnimation(final float oldAngle, final float newAngle) {
        // This is the slope of the rotation over time 0..1000; doFrame draws coef * time +
        // oldAngle. From 10 to 100 the slope is 0.09: with a hop of 100 that takes 11 frames (time
        // 0, 100, … 1000), and with a hop of 25 it takes 41.
        directorCoef = (newAngle - oldAngle) / ANIMATION_TIME_MAX;
        time = 0;
        deprecatedRotationAngle = oldAngle;
    }

    /**
     * Clamps the rectangle of a word, centered on (x, y), inside the bitmap and tests if it is free.
     * When it is, the bounds of all the placed words are extended.
     */
    private boolean testCollision(int x, int y, int textHeight, int textWidth) {
        // The centre is clamped so that the whole rectangle stays inside the bitmap. A 100 px wide
        // word asked at x = 20 moves to x = 50.
        int centerX = Math.max(textWidth / 2, x);
        int centerY = Math.max(textHeight / 2, y);
        centerX = Math.min(tempBitmap.getWidth() - ((textWidth / 2)), centerX); //x-values
        centerY = Math.min(tempBitmap.getHeight() - (textHeight / 2), centerY); //y-values
        int xLeft = centerX - (textWidth / 2);
        int yTop = centerY - (textHeight / 2);
        int xRight = centerX + (textWidth / 2);
        int yBottom = centerY + (textHeight / 2);

        // true here means the spot is free, not that a collision was found.
        boolean collision = testRectangle(xLeft, yTop, textWidth, textHeight);

        if (collision) {
            if (maxRight < xRight) {
                maxRight = xRight;
            }

            if (maxBottom < yBottom) {
                maxBottom = yBottom;
            }

            if (minLeft > xLeft) {
                minLeft = xLeft;
            }

            if (minTop > yTop) {
                minTop = yTop;
            }
        }

        return collision;
    }

    /**
     * Returns true when no pixel already drawn on tempBitmap lies in the rectangle.
     * The rectangle is sampled every 4 pixels, clamped to the bounds of the bitmap.
     */
    private boolean testRectangle(int left, int top, int width, int height) {
        // Sampling every 4 px keeps the test cheap: a 40×20 rectangle reads 10×5 = 50 pixels. A
        // mark thinner than 4 px between samples goes unseen.
        for (int i = left; i < left + width; i += 4) {
            for (int j = top; j < top + height; j += 4) {
                int pixelX = Math.min(Math.max(0, i), tempBitmap.getWidth() - 1);
                int pixelY = Math.min(Math.max(0, j), tempBitmap.getHeight() - 1);

                if (tempBitmap.getPixel(pixelX, pixelY) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void makeSelectedPiece(int originalIndex, boolean defaultSelectedIndicator) {
        if (defaultSelectedIndicator) {
            // No piece is highlighted and the wheel animates to an offset of 90.
            selectedDonutPiece = -1;
            redraw(donutChart.getRotationOffset(), 90);
            return;
        }

        try {
            for (int i = 0; i < donutChart.getDonutPieces().size(); i++) {
                DonutPiece piece = donutChart.getDonutPieces().get(i);

                if (originalIndex == piece.getOriginalIndex()) {

                    // Pieces below 3.6° are not selectable from code either; the previous
                    // selection stays.
                    if (piece.getSpanAngle() < DISPLAYABLE_MIN_ANGLE) {
                        return;
                    }

                    selectedDonutPiece = i;
                    isFromOutside = true;
                    onRunTheWheel(piece, 0, ANIMATION_SLOW_TIME_HOP);
                    break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.i(DonutChartView.class.getSimpleName(), "makeSelectedPiece " + originalIndex);
        }
    }

    /**
     * onDetachedFromWindow method allows to unsubscribe the choreographer.
     */

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    /**
     * Draws the gray bottom rectangle, the white circle, the sections with their pictures,
     * the separations between sections and the text in the middle.
     */

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both axes use width, so the donut is a square area at the top of the view; the rest
        // below is covered by the gray rectangle.
        donutBounds.left = omniSidePadding;
        donutBounds.right = width - omniSidePadding;
        donutBounds.top = omniSidePadding;
        donutBounds.bottom = width - omniSidePadding;

        // The stroke is centred on the bounds circle. With bounds 220 px wide and a thickness of
        // 100 px, the inner radius is 60 and the outer 160.
        innerRadius = (donutBounds.width() - donutThick) / 2;
        outerRadius = (donutBounds.width() + donutThick) / 2;

        donutCenterPoint = new PointF(donutBounds.centerX(), donutBounds.centerY());

        // Drawing order matters: the gray rectangle, then the white disc, arcs, separators and
        // text, each painting over the earlier ones.
        canvas.drawRect(0, donutCenterPoint.y + donutBounds.width() / 2.0f, width, height,
                grayBottomRectPaint);

        canvas.drawCircle(donutCenterPoint.x, donutCenterPoint.y, width / 2, backGroundPaint);

        int pieceCount = donutChart.getDonutPieces().size();

        if (pieceCount < 1)
            return;

        //Draw circles and pictures
        for (int i = 0; i < pieceCount; i++) {
            DonutPiece piece = donutChart.getDonutPieces().get(i);
            float startAngle = piece.getStartAngle();
            PointF center = drawDonutSection(
                    canvas,
                    (startAngle + donutChart.getTwinRotation()) % 360,
                    piece.getSpanAngle(),
                    i == selectedDonutPiece);
            // Only pieces of at least 18° (5% of a turn) get a picture.
            if (piece.getSpanAngle() >= DRAWABLE_MIN_ANGLE) {
                // This is the arc length of the piece at the outer radius: 20° at 160 px gives
                // 55.8 px. The icon is bounded by it on narrow pieces.
                float angleRadian = (float) (outerRadius * piece.getSpanAngle() * Math.PI / 180);
                drawDonutSectionPicture(
                        canvas,
                        center, Math.min(donutThick, angleRadian), (i == selectedDonutPiece) ? piece.getSelectedImage() : piece.getImage());
            }
        }

        //Draw blank space
        for (int i = 0; i < pieceCount; i++) {
            DonutPiece piece = donutChart.getDonutPieces().get(i);
            float startAngle = piece.getStartSpanAngleSum();

            // Separators are drawn after all the arcs so that they cut through them.
            drawDonutSectionsSeparation(
                    canvas,
                    (startAngle + donutChart.getTwinRotation()) % 360,
                    new PointF(donutBounds.centerX(), donutBounds.centerY()));
        }

        //Draw text on the circle
        drawDonutTextInCenter(canvas);
    }

    /*Places the center texts and turns the wheel to the selected piece.*/

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // This runs on every layout pass, so the words are placed again and the wheel spin
        // restarts whenever the view is laid out.
        setTextInCenter();

        if (TextUtils.isEmpty(errorMessage) && selectedDonutPiece != -1) {
            DonutPiece piece = donutChart.getDonutPieces().get(selectedDonutPiece);

            if (donutChart.getDonutPieces().size() == 1) {
                // A single piece is turned without animation. A negative offset is brought into
                // 0..360 by adding a turn.
                float angle = 90 - piece.getSpanAngle() / 2 - piece.getStartAngle();
                if (angle < 0) {
                    angle = 360 + angle;
                }
                centerAndRedraw(angle);
            } else {
                onRunTheWheel(piece, 180, ANIMATION_SLOW_TIME_HOP);
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * OnMeasure view for resolving width and height.
     * Setting them to the right measured dimensions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = ((getPaddingLeft() + getPaddingRight()) + getSuggestedMinimumWidth());
        int widthSize = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
        // The height asks for the resolved width, so the view is square unless the height spec
        // forces another size.
        int heightHeight = MeasureSpec.getSize(widthSize) - (getPaddingBottom() + getPaddingTop());
        int heightSize = resolveSizeAndState(MeasureSpec.getSize(widthSize), heightMeasureSpec, 0);

        this.width = widthSize;
        this.height = heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * OnTouchEvent method for selecting pieces.
     * The angle of the tap point around the center is found from
     * v . w = |v| . |w| . cos theta, converted to degrees,
     * and adapted from 360° when the point is above the center.
     * On an action down inside the ring, the piece holding this angle
     * (other than the selected one) is selected and the wheel turns to it.
     * Pieces smaller than the minimum displayable angle are not selected.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        PointF touchPoint = new PointF(event.getX(), event.getY());

        PointF coordonates = new PointF(touchPoint.x - donutCenterPoint.x,
                touchPoint.y - donutCenterPoint.y);
        PointF initPoint = new PointF(innerRadius, 0);
        double absoluteCosTheta = GeometryHelper.getScalarProduct(coordonates, initPoint)
                / (innerRadius * GeometryHelper.normBetweenToPoint(touchPoint, donutCenterPoint));

        double absoluteTheta = GeometryHelper.convertFromRadiansToDegree(Math.acos(absoluteCosTheta));

        // acos only gives 0..180°. With y growing downward, points above the centre lie between
        // 180° and 360° in canvas angles.
        if (touchPoint.y < donutCenterPoint.y) {
            absoluteTheta = 360 - absoluteTheta;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // A chart with a single piece ignores taps.
            if (donutChart.getDonutPieces().size() < 2) {
                return false;
            }

            if (GeometryHelper.resolveCircleEquation(touchPoint, donutCenterPoint, innerRadius) >= 0 &&
                    GeometryHelper.resolveCircleEquation(touchPoint, donutCenterPoint, outerRadius) <= 0) {

                for (int i = 0; i < donutChart.getDonutPieces().size(); i++) {

                    // Tapping the piece already selected does nothing and returns false.
                    if (i != selectedDonutPiece) {

                        DonutPiece piece = donutChart.getDonutPieces().get(i);
                        float startAngle = piece.getStartAngle();
                        float beginPointDegree = ((startAngle + donutChart.getRotationOffset()) % 360 + 360) % 360;
                        // getStartSpanAngleSum is used as the end angle here, the same angle at
                        // which the separator is drawn.
                        float endPointDegree = ((piece.getStartSpanAngleSum() + donutChart.getRotationOffset()) % 360 + 360) % 360;

                        if (isThePointInADonutPiece(absoluteTheta, beginPointDegree, endPointDegree)) {
                            // A too-small piece under the finger ends the search without changing
                            // the selection.
                            if (piece.getSpanAngle() < DISPLAYABLE_MIN_ANGLE) {
                                return false;
                            }
                            selectedDonutPiece = i;
                            isFromOutside = false;

                            onRunTheWheel(piece, 0, ANIMATION_TIME_HOP);

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private boolean isThePointInADonutPiece(double absoluteTheta, float beginPointDegree, float endPointDegree) {

        if (beginPointDegree == endPointDegree) { //Same begin & end: the piece covers any point.
            return true;
        }

        // The piece wraps past 0°. For begin 350 and end 20, θ = 355 gives 5 < 30, and θ = 10
        // gives ≤ 20; both are inside.
        if (endPointDegree < beginPointDegree) { //end point antecedes begin point in terms of degrees
            if (absoluteTheta >= beginPointDegree) {
                return (absoluteTheta - beginPointDegree) < (360 + endPointDegree - beginPointDegree);
            } else {
                return absoluteTheta <= endPointDegree;
            }
        } else {
            return absoluteTheta >= beginPointDegree && absoluteTheta <= endPointDegree;
        }
    }

    private void onRunTheWheel(DonutPiece piece, float initialAngle, float rotationSpeed) {

        timePace = rotationSpeed;
        // Canvas angles grow clockwise from 3 o'clock, so 90° is straight down, where the
        // indicating arrow sits. An offset of 90 - span/2 - start puts the middle of the piece
        // there; for example start 30 and span 60 give 30, and 30 + 30 + 30 = 90. The target is
        // also tried one turn later.
        float endPointDegree = 360 + (90 - piece.getSpanAngle() / 2 - piece.getStartAngle());
        float startAngle = 90 - piece.getSpanAngle() / 2 - piece.getStartAngle();

        // A non-zero initialAngle first jumps the offset that far past the target. From onLayout
        // (180), both targets are then 180 away, the tie picks target + 360, and the wheel spins
        // half a turn forward into place.
        if (initialAngle != 0) {
            donutChart.setRotationOffset(startAngle + initialAngle);
        }

        float endAngle;

        // Of the two equivalent targets, the one nearer the current offset is kept, so the wheel
        // takes the short way round. From 350, the targets 10 and 370 are 340 and 20 away, so it
        // turns 20° to 370.
        if (Math.abs(startAngle - donutChart.getRotationOffset()) <
                Math.abs(endPointDegree - donutChart.getRotationOffset())) {
            endAngle = startAngle;
        } else {
            endAngle = endPointDegree;
        }

        redraw(donutChart.getRotationOffset(), endAngle);
    }

    private void pause() {
        time = ANIMATION_TIME_MAX;
        invalidate();
        choreographer.removeFrameCallback(frameCallback);

        synchronized (bitmapSparseArray) {
            bitmapSparseArray.clear();
        }

        Log.i(TAG, "Unsubscribe the Choreographer");
    }

    /**
     * Clears the bitmap of the center texts, resets the bounds of the placed words
     * and places each center text again.
     */

    private void setTextInCenter() {

        if (centerTexts == null || centerTexts.isEmpty()) {
            return;
        }

        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            // MULTIPLY with a fully transparent colour zeroes every channel. This erases the
            // reserved rectangles of the previous layout, since testRectangle treats any non-zero
            // pixel as taken.
            mCanvas.drawColor(0x00000000, PorterDuff.Mode.MULTIPLY);
        }

        textInDonuts.clear();
        maxBottom = maxRight = 0;
        // The bounds reset far out of range so that the first placed word sets all four of them.
        minTop = minLeft = 10000;

        for (int i = 0; i < centerTexts.size(); i++) {
            TextInDonut text = centerTexts.get(i);

            addWord(text, i);
        }
    }

    private void addWord(TextInDonut item, int currentIndex) {

        if (tempBitmap == null || tempBitmap.isRecycled()) {
            // The scratch bitmap is only used for collision tests. It needs the measured width and
            // height, so it is created lazily on the first layout.
            tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas();
            mCanvas.setBitmap(tempBitmap);

        }

        TextInDonut textInCenter = null;

        float centerX = width / 2;
        float centerY = height / 2;

        // There are five slots: 0 at the centre, 1 and 2 stacked above it, 3 and 4 below. With
        // weights 40 and 30, word 1 sits at centerY - 20 - 15 - 24 = centerY - 59. Indices from 5
        // up stay null and are only logged.
        switch (currentIndex) {
            case 0:
                textInCenter = drawWord(mCanvas, item, centerX, centerY - 7);
                break;
            case 1:
                textInCenter = drawWord(mCanvas, item, centerX, centerY - (centerTexts.get(0).getWeight() / 2) - (item.getWeight() / 2) - 24);
                break;
            case 2:
                textInCenter = drawWord(mCanvas, item, centerX, centerY - (centerTexts.get(0).getWeight() / 2) - (centerTexts.get(1).getWeight()) - (item.getWeight() / 2) - 36);
                break;
            case 3:
                textInCenter = drawWord(mCanvas, item, centerX, centerY + (centerTexts.get(0).getWeight() / 2) + (item.getWeight() / 2) - 7);
                break;
            case 4:
                textInCenter = drawWord(mCanvas, item, centerX, centerY + (centerTexts.get(0).getWeight() / 2) + (centerTexts.get(3).getWeight()) + (item.getWeight() / 2) + 12 - 7);
                break;
        }

        if (textInCenter != null) {
            textInDonuts.add(item);
        } else {
            Log.d(DonutChartView.class.getSimpleName(), "ERROR ADD WORD");
        }
    }

    Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            donutChart.setTwinRotation(directorCoef * time + deprecatedRotationAngle);
            invalidate();

            // The last frame is drawn at time exactly 1000, and so on newAngle, when the hop
            // divides 1000, as 100 and 25 do.
            if (time <= ANIMATION_TIME_MAX - timePace) {
                time = time + timePace;
                choreographer.postFrameCallback(frameCallback);
            } else {
                choreographer.removeFrameCallback(frameCallback);

                // This commits the drawn rotation to the offset, so the next animation and the
                // touch hit test start where the wheel stopped.
                donutChart.setRotationOffset(donutChart.getTwinRotation());
                time = ANIMATION_TIME_MAX;

                // The listener is told only about selections made by touch. makeSelectedPiece sets
                // isFromOutside so that a selection made in code is not reported back.
                if (donutPieceListener != null && !isFromOutside) {
                    try {
                        // This catch covers selectedDonutPiece being -1, which
                        // makeSelectedPiece(…, true) leaves behind.
                        donutPieceListener.getSelectedPiece(donutChart.getDonutPieces().get(selectedDonutPiece).getOriginalIndex());
                    } catch (IndexOutOfBoundsException e) {
                        Log.d(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }
    };

    /*Starts the animated rotation from oldAngle to newAngle, one step at each frame.*/
    public void redraw(float oldAngle, float newAngle) {
        setUpLinearAnimation(oldAngle, newAngle);

        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
    }

    public void setDonutPieceListener(DonutPieceListener donutPieceListener) {
        this.donutPieceListener = donutPieceListener;
    }

    /**
     * Interface function to communicate with the Activity.
     * getSelectedPiece receives the original index of the piece selected by touch.
     */

    public interface DonutPieceListener {
        void getSelectedPiece(int originalIndex);
    }

    /**
     * Inner class loading in background the Bitmaps of the images and selected images
     * of the pieces from their vector drawables.
     */
    @SuppressLint("StaticFieldLeak")
    class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        private List<DonutPiece> donutPieces;

        ImageLoadTask(List<DonutPiece> donutPieces) {
            this.donutPieces = donutPieces;
        }

        private synchronized void putInArray(int image) {
            if (null != getContext()) {
                Bitmap bmp = ImageHelper.getBitmapFromVectorDrawable(
                        getContext(),
                        image);

                if (null != bmp) {
                    synchronized (bitmapSparseArray) {
                        bitmapSparseArray.put(image, bmp);
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < donutPieces.size(); i++) {
                int selectedImageId = donutPieces.get(i).getSelectedImage();
                int imageId = donutPieces.get(i).getImage();

                putInArray(selectedImageId);
                putInArray(imageId);
            }
            return null;
        }
    }
}
