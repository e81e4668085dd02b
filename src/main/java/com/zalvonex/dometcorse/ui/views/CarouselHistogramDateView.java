/*
 * Shows a horizontal, snapping carousel of dates with left and right arrow buttons, and reports
 * the chosen date to a listener. reloadWithData loads the dates for a period, sets the cell width
 * and start index, and rebuilds the adapter; scrollToDate then moves the selection to the cell
 * that matches a date. Arrow clicks, snap settling and scrollToDate all change selectedPosition,
 * the index into items, mark that cell in the adapter's selection array and recolor the arrows.
 * Arrow clicks are ignored while the carousel or an outside histogram is flagged as scrolling.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.scene.equilibre.history.HistogramInterface;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarouselHistogramDateView extends ConstraintLayout {

    private View rootView;

    private RecyclerView mRecyclerView;

    private DateCarouselAdapter mDateAdapter;

    private ImageButton leftTriangleView, rightTriangleView;

    /**
     * Receives each date chosen by an arrow click or a snap. It is used without a null check and
     * is set only by reloadWithData, so reloadWithData must run before the user can interact.
     */
    private HistogramInterface.CarouselHistogramDateViewListener listner;

    /**
     * Index into items of the selected date. movingBack and movingForward keep it in step with the
     * scroll offset.
     */
    private int selectedPosition;

    /**
     * Pixel distance of one cell, used as the scroll step: the full recycler width, or a third of
     * it when three cells share the view.
     */
    private int itemWidth;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    Handler delayHandler = new Handler();

    /**
     * Holds one date per cell. For the third period it has a null at each end, so the first and
     * last dates can sit in the middle cell.
     */
    private List<Date> items = new ArrayList<>();

    private boolean carouselIsScrolling = false;
    private boolean histogramIsScrolling = false;
    /**
     * Reset to false on each reload so the first scrollToDate jumps; scrollToDate then sets it
     * true so later moves animate.
     */
    private boolean smoothScrolling = false;

    /**
     * Like the other constructors, this one inflates the layout and calls init(), so the child
     * views are bound.
     */
    public CarouselHistogramDateView(Context context) {
        this(context, null);
    }


    public CarouselHistogramDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselHistogramDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout as children and returns this view,
        // so the findViewById calls in init search it.
        rootView = inflate(getContext(), R.layout.view_carousel_histogram_date, this);
        init();
    }


    private void init() {

        mRecyclerView = rootView.findViewById(R.id.dateCarouselRecycycleView);
        // Only SETTLING marks the carousel as scrolling, and dragging leaves the flag unchanged.
        // When scrolling comes to rest, the snapped cell becomes the selection and its bar is
        // colored.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized (this) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            setCarouselIsScrolling(false);
                            syncSelectedPositionWithSnap();
                            selectMiddleDate();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            setCarouselIsScrolling(true);
                            break;
                    }
                }
            }
        });

        leftTriangleView = rootView.findViewById(R.id.leftButton);
        rightTriangleView = rootView.findViewById(R.id.rightButton);

        // Steps one cell left unless that slot is a null pad or the carousel or histogram is
        // moving. Example: with items [null, A, B, C, null] and A selected at index 1, slot 0 is
        // null, so the click does nothing.
        leftTriangleView.setOnClickListener(view -> {

            if (carouselIsScrolling || histogramIsScrolling)
                return;

            if (selectedPosition > 0
                    && selectedPosition - 1 <= items.size()
                    && items.get(selectedPosition - 1) != null) {
                List<Boolean> selectedArr = new ArrayList<>();
                for (Date d : items) {
                    selectedArr.add(false);
                }

                if (selectedArr.size() > selectedPosition - 1) {
                    selectedArr.set(selectedPosition - 1, true);
                }

                mDateAdapter.setIsSelectedArray(selectedArr);
                mDateAdapter.notifyDataSetChanged();
                // movingBack lowers selectedPosition before the listener call, so the listener
                // receives the newly selected date.
                movingBack(1);
                if (selectedPosition <= (items.size() - 1)) {
                    listner.dateInCarouselSelected(items.get(selectedPosition));
                }
            }

        });
        // Mirrors the left button: it steps one cell right unless the next slot is past the end or
        // a null pad, then reports the new date.
        rightTriangleView.setOnClickListener(view -> {

            if (carouselIsScrolling || histogramIsScrolling)
                return;

            if (items.size() > selectedPosition + 1 && items.get(selectedPosition + 1) != null) {
                List<Boolean> selectedArr = new ArrayList<>();
                for (Date d : items) {
                    selectedArr.add(false);
                }

                if (selectedArr.size() > selectedPosition + 1) {
                    selectedArr.set(selectedPosition + 1, true);
                }

                mDateAdapter.setIsSelectedArray(selectedArr);
                mDateAdapter.notifyDataSetChanged();
                movingForward(1);
                if (selectedPosition <= (items.size() - 1)) {
                    listner.dateInCarouselSelected(items.get(selectedPosition));
                }
            }

        });
        if (mRecyclerView != null) {
            // Runs once after the first layout, when the recycler has a real width, and removes
            // itself first so later layouts do not rebuild anything. If reloadWithData ran before
            // this fires, this replaces that adapter and layout manager with a full-width Monthly
            // adapter over the current items.
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    new LinearSnapHelper().attachToRecyclerView(mRecyclerView);

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    mDateAdapter = new DateCarouselAdapter(getContext(), items, mRecyclerView.getWidth(), IndexHistogramPeriod.Monthly);
                    mRecyclerView.setAdapter(mDateAdapter);
                    mDateAdapter.notifyDataSetChanged();

                    selectMiddleDate();

                }

            });
        }
    }

    /**
     * Makes the cell the snap helper finds as the snap target the new selection after a fling or
     * drag. It does nothing when that cell is already selected, out of range or a null pad.
     * Otherwise it marks the cell, recolors the arrows and reports the date.
     */
    private void syncSelectedPositionWithSnap() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || mDateAdapter == null) {
            return;
        }
        View snapView = new LinearSnapHelper().findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        if (position == selectedPosition || position < 0 || position >= items.size()
                || items.get(position) == null) {
            return;
        }
        selectedPosition = position;
        List<Boolean> selectedArr = new ArrayList<>();
        for (Date d : items) {
            selectedArr.add(false);
        }
        selectedArr.set(selectedPosition, true);
        mDateAdapter.setIsSelectedArray(selectedArr);
        mDateAdapter.notifyDataSetChanged();
        manageRightAndLeftButtons();
        listner.dateInCarouselSelected(items.get(selectedPosition));
    }

    /**
     * Hides both arrows when there are no dates; otherwise colors each arrow gray at an end and
     * blue elsewhere, storing the drawable id as the tag for later comparison. An end is index 0,
     * the last index, or a slot next to a null pad: with [null, A, B, null], index 1 grays the
     * left arrow and index 2 grays the right.
     */
    private void manageRightAndLeftButtons() {

        if (items.isEmpty()) {
            rightTriangleView.setVisibility(View.INVISIBLE);
            leftTriangleView.setVisibility(View.INVISIBLE);
        } else {
            rightTriangleView.setVisibility(View.VISIBLE);
            leftTriangleView.setVisibility(View.VISIBLE);

            if (selectedPosition != items.size() - 1) {
                if (selectedPosition == items.size() - 2
                        && items.get(items.size() - 1) == null) {
                    rightTriangleView.setImageResource(R.drawable.ic_shape_dark_gray);
                    rightTriangleView.setTag(R.drawable.ic_shape_dark_gray);
                } else {
                    rightTriangleView.setImageResource(R.drawable.ic_shape_dark_blue);
                    rightTriangleView.setTag(R.drawable.ic_shape_dark_blue);
                }
            } else {
                rightTriangleView.setImageResource(R.drawable.ic_shape_dark_gray);
                rightTriangleView.setTag(R.drawable.ic_shape_dark_gray);
            }

            if (selectedPosition != 0
                    && (selectedPosition != 1 || items.get(0) != null)
                    && (int) leftTriangleView.getTag() == R.drawable.ic_shape_dark_gray) {
                leftTriangleView.setImageResource(R.drawable.ic_shape_dark_blue);
                leftTriangleView.setTag(R.drawable.ic_shape_dark_blue);
            }

            // This block sets the left arrow on every call, so the final left color is decided
            // here whatever the block above did.
            if (selectedPosition == 0
                    || (selectedPosition == 1 && items.get(0) == null)) {
                leftTriangleView.setImageResource(R.drawable.ic_shape_dark_gray);
                leftTriangleView.setTag(R.drawable.ic_shape_dark_gray);
            } else {
                leftTriangleView.setImageResource(R.drawable.ic_shape_dark_blue);
                leftTriangleView.setTag(R.drawable.ic_shape_dark_blue);
            }

            if ((selectedPosition == items.size() - 1)
                    || (selectedPosition == items.size() - 2
                    && items.get(items.size() - 1) == null)
                    || (int) rightTriangleView.getTag() != R.drawable.ic_shape_dark_gray) {
                return;
            } else {
                rightTriangleView.setImageResource(R.drawable.ic_shape_dark_blue);
                rightTriangleView.setTag(R.drawable.ic_shape_dark_blue);
            }
        }

    }

    /**
     * Changes selectedPosition first, then scrolls by shift times itemWidth pixels to match.
     * Example: an itemWidth of 300 and a shift of 2 scroll by -600.
     */
    private void movingBack(int backShift) {
        selectedPosition -= backShift;
        if (smoothScrolling) {
            mRecyclerView.smoothScrollBy(-itemWidth * backShift, 0);
        } else {
            mRecyclerView.scrollBy(-itemWidth * backShift, 0);
        }
        manageRightAndLeftButtons();
    }

    /**
     * Forward counterpart of movingBack, scrolling by a positive pixel amount.
     */
    private void movingForward(int forwardShift) {
        selectedPosition += forwardShift;
        if (smoothScrolling) {
            mRecyclerView.smoothScrollBy(itemWidth * forwardShift, 0);
        } else {
            mRecyclerView.scrollBy(itemWidth * forwardShift, 0);
        }
        manageRightAndLeftButtons();
    }

    /**
     * After 80 ms, colors the bar of the cell at selectedPosition. The holder is looked up only
     * when the task runs, so it reflects layout done during the delay; if that cell has no holder
     * then, nothing is colored.
     */
    private void selectMiddleDate() {
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                DateCarouselAdapter.DateCarouselViewHolder middleHolder =
                        (DateCarouselAdapter.DateCarouselViewHolder)
                                mRecyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if (middleHolder != null) {
                    middleHolder.colorateSelectedBar();
                }
            }
        }, 80L);
    }

    /**
     * Resets smooth scrolling so the first scrollToDate after a reload jumps. An ordinal outside
     * the cases keeps the previous items, width and position but still rebuilds the adapter.
     */
    public void reloadWithData(IndexHistogramPeriod period, IndexModel indexModel, HistogramInterface.CarouselHistogramDateViewListener listner) {
        smoothScrolling = false;

        // cases follow the declaration order of IndexHistogramPeriod
        switch (period.ordinal()) {
            case 0:
                items = indexModel.getMonthsDates();
                // Full-width cells show one date at a time. The width is read now, so the recycler
                // must already be laid out.
                itemWidth = mRecyclerView.getWidth();
                selectedPosition = 0;
                break;
            case 1:
                items = indexModel.getYearsDates();
                itemWidth = mRecyclerView.getWidth();
                selectedPosition = 0;
                break;
            case 2:
                items = indexModel.getYearsDates();
                // Pads the year list in place with a null at each end, so [A, B, C] becomes [null,
                // A, B, C, null] with start index 1. With a 900 px recycler each cell is 300 px,
                // which puts A in the middle of the first three cells.
                items.add(0, null);
                items.add(null);
                itemWidth = mRecyclerView.getWidth() / 3;
                selectedPosition = 1;
                break;
            default:
                break;
        }
        this.listner = listner;

        manageRightAndLeftButtons();

        // A new layout manager and adapter on each reload start the list at its first cell, which
        // matches the start index just set.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDateAdapter = new DateCarouselAdapter(getContext(), items, itemWidth, period);
        mRecyclerView.setAdapter(mDateAdapter);
        mDateAdapter.notifyDataSetChanged();

        selectMiddleDate();

    }

    /**
     * Finds the first cell that matches the date: the same year and month for Daily, or the same
     * year for any other period, where null pads are skipped. It marks that cell, moves the
     * selection by the difference from selectedPosition and refreshes the adapter without calling
     * the listener. If nothing matches, index ends at items.size(), no cell is marked and the
     * selection moves to that index.
     */
    public void scrollToDate(Date date, IndexHistogramPeriod indexHistogramPeriod) {

        List<Boolean> selectedArr = new ArrayList<>();
        for (Date d : items) {
            selectedArr.add(false);
        }

        int index = 0;
        for (Date d : items) {

            if (indexHistogramPeriod == IndexHistogramPeriod.Daily
                    ? DateHelper.getSpecificYear(date) == DateHelper.getSpecificYear(d) && DateHelper.getSpecificMonth(date) == DateHelper.getSpecificMonth(d)
                    :
                    (d != null && DateHelper.getSpecificYear(date) == DateHelper.getSpecificYear(d))) {
                break;
            } else {
                index++;
            }
        }

        if (selectedArr.size() > index) {
            selectedArr.set(index, true);
        }

        mDateAdapter.setIsSelectedArray(selectedArr);

        // Example: with 1 selected and a match at 3, this calls movingForward(2). Equal positions
        // call movingForward(0), which scrolls 0 px and only recolors the arrows.
        if (selectedPosition > index) {
            movingBack(selectedPosition - index);
        } else {
            movingForward(index - selectedPosition);
        }

        // Only the first call after a reload jumps and schedules the bar coloring itself. Later
        // animated moves end in the scroll listener's idle branch, which colors the bar.
        if (!smoothScrolling) {
            selectMiddleDate();
            smoothScrolling = true;
        }


        // fadeOutOnLoad is cleared on the first pass, and the adapter is then told it is no longer
        // on its first load; later calls only refresh the adapter.
        if (mDateAdapter.fadeOutOnLoad) {
            mDateAdapter.fadeOutOnLoad = false;
            mDateAdapter.notifyDataSetChanged();
            mDateAdapter.setFirstLoad(false);
        } else {
            mDateAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Set by the scroll listener; while it is true, arrow clicks are ignored.
     */
    public void setCarouselIsScrolling(boolean carouselIsScrolling) {
        this.carouselIsScrolling = carouselIsScrolling;
    }

    /**
     * Set from outside this view; while it is true, arrow clicks are ignored as well.
     */
    public void setHistogramIsScrolling(boolean histogramIsScrolling) {
        this.histogramIsScrolling = histogramIsScrolling;
    }
}
