/*
 * Shows a horizontally scrolling bar histogram in a RecyclerView and keeps the bar under the
 * screen centre selected. A dashboard setup trims monthly columns to fit the width and colours the
 * last visible bar. A history setup pads the real data with left and right filler items so every
 * real bar can reach the centre, jumps to the selected date, then attaches a CenterSnapHelper.
 * Both setups build their items and adapter in a one-shot global layout callback, because the
 * widths used depend on getWidth(). allPixels, kept up to date by the history scroll listener, is
 * the scroll offset that every centring calculation compares with item widths from HistogramUtils.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.models.historique.IndexMonthModel;
import com.zalvonex.dometcorse.utils.UiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives snap results through onSnapHelperFindCenterView and carousel picks through
 * dateInCarouselSelected; both end by changing the scroll position or the selected bar.
 */
public class IndexHistogramView extends ConstraintLayout implements HistogramInterface.SnapHelperListener,
        HistogramInterface.CarouselHistogramDateViewListener {

    /**
     * Created on the constructing thread's Looper, so every delayed step below runs on that same
     * thread, in posting order per delay.
     */
    private final Handler handler = new Handler();
    private RecyclerView mRecyclerView;
    private HistogramAdapter mAdapter;
    /**
     * The adapter's list: left padding, real bars and separators, then right padding; every
     * adapter position used in this class indexes into it.
     */
    private List<HistogramModel> mItems = new ArrayList<>();
    private HistogramInterface.IndexHistogramViewListener listener;
    /**
     * Padding before the real data; its total width minus half the screen is the offset at which
     * the first real bar sits centred.
     */
    private List<HistogramModel> leftItems = new ArrayList<>();
    /**
     * Padding after the real data, read by comeBackToLastPositionFromFinalWhiteBar to compute how
     * far to scroll back from the end.
     */
    private List<HistogramModel> rightItems = new ArrayList<>();

    private IndexHistogramPeriod mIndexHistogramPeriod;
    private IndexHistogramPeriod previousIndexHistogramPeriod;
    private Date selectedDate;
    private int mItemWidth;
    private int mSeparatorWidth;
    private int separatorsNumber;
    /**
     * Sum of every dx reported by onScrolled, so it is the current horizontal scroll offset in
     * pixels, with 0 meaning the first item touches the left edge.
     */
    private int allPixels = 0;
    /**
     * Adapter position of the coloured bar, or -1 when no bar is selected.
     */
    private int selectedPosition = -1;

    private boolean scrollToBeginning;
    /**
     * While true, selectMiddleBar still colours the centre bar but does not report its date to the
     * listener.
     */
    private boolean automaticScroll = false;
    /**
     * Holder whose bar is currently coloured; it is reset before any other bar is coloured so at
     * most one stays highlighted.
     */
    private HistogramAdapter.HistogramBarViewHolder lastMiddleView;
    private IndexModel mIndexModel;
    private Unit mUnit;
    /**
     * Set when the user starts a drag and cleared once a snap or selection handles that drag.
     */
    private boolean manualScroll;

    public IndexHistogramView(Context context) {
        super(context);
    }

    public IndexHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexHistogramView(Context context,
                              IndexHistogramPeriod mHistogramPeriod,
                              IndexHistogramPeriod previousIndexHistogramPeriod,
                              Unit mUnit,
                              HistogramInterface.IndexHistogramViewListener listener,
                              IndexModel indexModel,
                              Date selectedDate,
                              boolean scrollToBeginning)
    {
        super(context);
        this.listener = listener;
        this.selectedDate = selectedDate;
        this.mIndexHistogramPeriod = mHistogramPeriod;
        this.previousIndexHistogramPeriod = previousIndexHistogramPeriod;
        this.scrollToBeginning = scrollToBeginning;
        // Picks bar width by period; the separator is 45dp in every case. Switching on a null
        // period throws NullPointerException.
        switch (mIndexHistogramPeriod) {
            case Yearly:
                mItemWidth = UiUtils.convertDpToPx(context, 100);
                mSeparatorWidth = UiUtils.convertDpToPx(context, 45);
                break;
            case Monthly:
                mItemWidth = UiUtils.convertDpToPx(context, 60);
                mSeparatorWidth = UiUtils.convertDpToPx(context, 45);
                break;
            case Daily:
                mItemWidth = UiUtils.convertDpToPx(context, 50);
                mSeparatorWidth = UiUtils.convertDpToPx(context, 45);
                break;
        }
        this.mUnit = mUnit;
        this.mIndexModel = indexModel;
        // Must run after the fields above are set, since the layout callback it registers reads
        // the model, widths and period.
        initHistogramViewForHistoryFragment();
    }

    /********** DASHBOARD **********/
    public IndexHistogramView(Context context, List<IndexMonthModel> monthModels, Unit mUnit) {
        super(context);
        this.mItemWidth = UiUtils.convertDpToPx(context, 60);
        this.mSeparatorWidth = UiUtils.convertDpToPx(context, 45);
        this.mUnit = mUnit;
        this.mIndexHistogramPeriod = IndexHistogramPeriod.Monthly;
        // Building is postponed 600 ms, so until then the view has no inflated child and
        // mRecyclerView is null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initHistogramViewForDashboard(monthModels);
            }
        }, 600);
    }

    /**
     * Scrolls back by the right padding width minus half the screen plus half a bar. Example:
     * padding 400 px, width 600 px, bar 60 px gives xOffset 100 and a scroll of -130 px; a
     * negative xOffset scrolls nothing.
     */
    private void comeBackToLastPositionFromFinalWhiteBar() {
        int xOffset = HistogramUtils.getItemsWidth(mSeparatorWidth, mItemWidth, rightItems) - getWidth() / 2;
        if (xOffset >= 0) {
            mRecyclerView.smoothScrollBy(-(xOffset + mItemWidth / 2), 0);
        }
    }

    private void initHistogramViewForDashboard(final List<IndexMonthModel> monthModels) {
        inflate(getContext(), R.layout.index_histogram_view, this);
        //InitRecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);//instantiation of the recycler view
        if (mRecyclerView != null) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Unregistered at once so items and adapter are built only on the first layout
                    // pass, when getWidth() is known.
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //Populate items up to the max
                    mItems = HistogramUtils.populateMonthItemsForDashboard(monthModels, getContext());
                    //Remove first columns until the items fit in the view width
                    while (!mItems.isEmpty() && HistogramUtils.getItemsWidth(mSeparatorWidth, mItemWidth, mItems) > getWidth()) {
                        mItems.remove(0);
                    }
                    //If first item is separator remove it too
                    if (!mItems.isEmpty() && mItems.get(0) instanceof SeparatorColumnModel) {
                        mItems.remove(0);
                    }
                    //Get Number of Separator
                    separatorsNumber = HistogramUtils.getNumberOfSeparator(mItems);
                    //If items is not empty...
                    if (!mItems.isEmpty()) {
                        // The null click listener means dashboard bars do nothing on tap.
                        mAdapter = new HistogramAdapter(IndexHistogramView.this,
                                mRecyclerView, mItems, getHeight(), mItemWidth, mSeparatorWidth, getContext(), mIndexHistogramPeriod, mUnit, null);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();//force the action notify
                        // Coloured only visually: selectedPosition and lastMiddleView stay unset,
                        // so no date is reported.
                        selectLastItem();
                    }
                }
            });
        }
    }

    private void initHistogramViewForHistoryFragment() {
        inflate(getContext(), R.layout.index_histogram_view, this);
        //InitRecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);//instantiation of the recycler view
        if (mRecyclerView != null) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // With no model nothing is built and the RecyclerView stays empty.
                    if (mIndexModel != null) {
                        //Populate items up to fill the view with data
                        populateList();
                        //If items is not empty...
                        if (!mItems.isEmpty()) {
                            mAdapter = new HistogramAdapter(IndexHistogramView.this,
                                    mRecyclerView,
                                    mItems,
                                    getHeight(),
                                    mItemWidth,
                                    mSeparatorWidth,
                                    getContext(),
                                    mIndexHistogramPeriod,
                                    mUnit,
                                    new HistogramInterface.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(HistogramModel item, HistogramAdapter.HistogramBarViewHolder barViewHolder) {
                                            goToSelectedPosition(barViewHolder);
                                        }
                                    });
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();//force the action notify
                            // Runs after setAdapter so the jump scrolls over the laid-out content.
                            goToSelectedPosition();
                        } else {
                            // Reports the empty state with whatever getFirstRealItem returns for
                            // the empty list.
                            listener.showNoDataError(HistogramUtils.getFirstRealItem(mItems));
                        }
                    }
                }
            });
        }
        // Installed before the layout callback runs, so allPixels also counts the jump made later
        // in goToSelectedPosition.
        manageScrollRules();
    }

    /**
     * Tapping the already selected holder does nothing; otherwise the current selection is cleared
     * and the tapped item is scrolled to the centre, and the new bar is selected once scrolling
     * goes idle.
     */
    private void goToSelectedPosition(RecyclerView.ViewHolder mViewHolder) {
        if (lastMiddleView != mViewHolder) {
            if (lastMiddleView != null) {
                lastMiddleView.resetBarColor();
                selectedPosition = -1;
                lastMiddleView = null;
            }

            // The signed delta is widthBefore + bar/2 - (allPixels + width/2). Example: allPixels
            // 300, width 800, widthBefore 900, bar 100 gives a scroll of +250, after which the
            // centre pixel 950 is the middle of the tapped bar.
            int widthBefore = HistogramUtils.getWidthBeforeViewHolder(mViewHolder, mItems, mSeparatorWidth, mItemWidth);
            if (widthBefore < allPixels + (getWidth() / 2) - (mItemWidth / 2)) {
                //Scroll to the right
                mRecyclerView.smoothScrollBy(-((allPixels + (getWidth() / 2) - widthBefore - (mItemWidth / 2))), 0);
            } else {
                //Scroll to the left
                mRecyclerView.smoothScrollBy(-((allPixels + (getWidth() / 2) - widthBefore - (mItemWidth / 2))), 0);
            }
        }
    }

    /**
     * Assumes an offset near 0. Example: left padding 450 px, width 800 px, bar 100 px gives 50 +
     * 50 = 100 px forward, which centres the first real bar.
     */
    private void goToFirstPosition() {
        //Calculate first!
        int offsetFromScreenWithAndAllItems = HistogramUtils.getItemsWidth(mSeparatorWidth, mItemWidth, leftItems) - getWidth() / 2;
        if (offsetFromScreenWithAndAllItems >= 0) {//It can't be visible so we get it
            mRecyclerView.smoothScrollBy(offsetFromScreenWithAndAllItems + (mItemWidth / 2), 0);
        }
    }

    private void manageScrollRules() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Programmatic scrolls (scrollBy, smoothScrollBy, snapping) also arrive here, so
                // allPixels follows every movement.
                allPixels += dx;//Increases the number of pixels scrolled
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized (this) {
                    switch (newState) {
                        // A new drag clears the selection so the bar that ends up centred can be
                        // picked again, even if it is the same position.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            listener.onScrollStrat();
                            manualScroll = true;
                            automaticScroll = false;
                            //Scroll has started, allows us to intercept the scroll position reached earlier
                            if (lastMiddleView != null) {
                                lastMiddleView.resetBarColor();
                                selectedPosition = -1;
                                lastMiddleView = null;
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //Manage scroll when reaches the limit
                            RecyclerView.ViewHolder middleView = mRecyclerView.findViewHolderForAdapterPosition(getCenterPosition());
                            listener.onScrollFinished();
                            // The 5 px tolerance treats an offset within 5 px of half a bar as the
                            // start, which goToFirstPosition handles instead.
                            if (middleView instanceof HistogramAdapter.HistogramSeparatorViewHolder && allPixels > ((mItemWidth / 2) - 5)) {
                                //Middleview is SEPARATOR
                                //Manage moving to correct position
                                int pixelsOfAllItemsWithoutSeparator = ((mAdapter.getItemCount() - separatorsNumber) * mItemWidth);
                                if (allPixels < (pixelsOfAllItemsWithoutSeparator + (separatorsNumber * mSeparatorWidth)) - getWidth()) {
                                    //It is not the final position
                                    //Manage separator scroll movement
                                    scrollToPreviousOrNext(middleView);
                                    // Returns so no bar is selected now; the corrective scroll
                                    // ends in another idle state, which selects.
                                    return;
                                }
                            }

                            // Near the start the centre would fall in the left padding, so it
                            // scrolls forward to the first real bar.
                            if (allPixels <= (mItemWidth / 2) - 5) {
                                //When the first bar is in the center of screen or very close...
                                goToFirstPosition();
                            } else if (middleView instanceof HistogramAdapter.HistogramBarViewHolder && ((HistogramAdapter.HistogramBarViewHolder) middleView).isWhitebar() ||
                                    allPixels >= (((mAdapter.getItemCount() - separatorsNumber) * mItemWidth) + (separatorsNumber * mSeparatorWidth)) - getWidth()) {
                                //When scroll stops on "final column" that is whiteBar or past the last bar
                                comeBackToLastPositionFromFinalWhiteBar();
                            } else {
                                if (manualScroll) {//Controllo anche se ho richiamato un suo scrolling diretto
                                    manualScroll = false;
                                }
                                // Reached only when the centre is on a real bar away from both
                                // ends.
                                selectMiddleBar();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * The 80 ms delay lets the adapter lay out its holders before the last visible one is looked
     * up; a separator in that slot is left uncoloured.
     */
    private void selectLastItem() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                if (layoutManager != null) {
                    int pos = layoutManager.findLastVisibleItemPosition();//Get last item position with LinearLayoutManager of recyclerview

                    //Colorate ultima barra al primo caricamento
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);//Get last item viewholder
                    if (viewHolder instanceof HistogramAdapter.HistogramBarViewHolder) {
                        ((HistogramAdapter.HistogramBarViewHolder) viewHolder).colorateSelectedBar();
                    }
                }
            }
        }, 80);
    }

    /**
     * Moves to the selected date, attaches the snap helper, clears the adapter's first-loading
     * flag and finally selects the centred bar; selectMiddleBar ignores calls until that flag is
     * cleared.
     */
    private void goToSelectedPosition() {
        //Jump close to the selected item, then smooth scroll the remaining offset

        //First Find Xoffset
        int minXPosition = HistogramUtils.calculateMinX(HistogramUtils.getItemsWidth(mSeparatorWidth, mItemWidth, leftItems), getWidth());

        List<HistogramModel> realItems = HistogramUtils.getRealItems(mItems, leftItems, rightItems);
        // A local that shadows the field; it is only passed to getPixelsToSelectedItems and the
        // tracked scroll offset is unchanged here.
        int allPixels = HistogramUtils.getItemsWidth(mSeparatorWidth, mItemWidth, realItems, selectedDate, mIndexHistogramPeriod, previousIndexHistogramPeriod, scrollToBeginning);
        int pixelsToGoToSelectedItem = HistogramUtils.getPixelsToSelectedItems(realItems,
                minXPosition,
                mSeparatorWidth,
                mItemWidth,
                selectedDate,
                allPixels);
        int finalOffset = 0;
        // Example: 3000 px to go with an 800 px RecyclerView jumps 2200 px at once and smooth
        // scrolls the last 800 px; 500 px to go jumps all 500 and then smooth scrolls 0.
        if (pixelsToGoToSelectedItem > mRecyclerView.getWidth()) {
            //Keep the last recyclerView width to be smooth scrolled
            finalOffset = mRecyclerView.getWidth();
        }

        // A negative distance means no item matches the selected date.
        if (pixelsToGoToSelectedItem < 0) {//No item to select
            listener.showNoDataError(HistogramUtils.getFirstRealItem(mItems));
        } else {
            listener.showContentState();
            final int finalFinalOffset = finalOffset;
            mRecyclerView.scrollBy(pixelsToGoToSelectedItem - finalOffset, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollBy(finalFinalOffset, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //And finally set the snap helper (again)
                            CenterSnapHelper snapHelper = new CenterSnapHelper(IndexHistogramView.this, IndexHistogramView.this);
                            snapHelper.attachToRecyclerView(mRecyclerView);
                            //Change first loading
                            mAdapter.setFirstLoading(false);
                            mAdapter.notifyDataSetChanged();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectMiddleBar();//Select bar that is on middle
                                }
                            }, 80);
                        }
                    }, 600);
                }
            }, 80);
        }
    }

    /**
     * Each branch adds left padding sized to half the screen minus half a bar, then the real items
     * for the period, then right padding of the same target width.
     */
    private void populateList() {
        switch (mIndexHistogramPeriod) {
            case Daily:
                leftItems = HistogramUtils.calculateDayLeftItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, leftItems);
                mItems.addAll(leftItems);
                // Reassigned to the returned list, so mItems may be a different list object from
                // the one that received the left padding.
                mItems = HistogramUtils.populateDayItems(mItems, mIndexModel);

                // rightItems is passed in but the field is not reassigned here;
                // comeBackToLastPositionFromFinalWhiteBar later reads it for the right padding
                // width.
                mItems.addAll(HistogramUtils.calculateDayRightItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, rightItems));
                break;
            case Monthly:
                leftItems = HistogramUtils.calculateMonthLeftItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, leftItems);
                mItems.addAll(leftItems);
                mItems = HistogramUtils.populateMonthItems(mItems, mIndexModel);

                mItems.addAll(HistogramUtils.calculateMonthRightItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, rightItems));
                break;
            case Yearly:
                leftItems = HistogramUtils.calculateYearLeftItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, leftItems);
                mItems.addAll(leftItems);
                mItems = HistogramUtils.populateYearItems(mItems, mIndexModel);

                mItems.addAll(HistogramUtils.calculateYearRightItems((getWidth() / 2) - (mItemWidth / 2), null, mIndexModel, mSeparatorWidth, mItemWidth, rightItems));
                break;
        }
        // Kept for the maximum scroll offset computed in the idle handler.
        separatorsNumber = HistogramUtils.getNumberOfSeparator(mItems);
    }

    /**
     * Moves the centre off a separator onto the middle of a neighbouring bar, moving left when the
     * centre is in the separator's left half and right otherwise. A separator right after the left
     * padding always sends the centre right, and one right before the right padding always sends
     * it left.
     */
    private void scrollToPreviousOrNext(RecyclerView.ViewHolder middleView) {
        int pixelsBeforeMiddleView = HistogramUtils.getWidthBeforeViewHolder(middleView, mItems, mSeparatorWidth, mItemWidth);

        //Find center of screen
        int widthOfActualScrollMinusWidthOfScreen = allPixels + (getWidth() / 2) - pixelsBeforeMiddleView;

        if (widthOfActualScrollMinusWidthOfScreen <= mSeparatorWidth / 2) {//Stop on left side of separtor
            if (getCenterPosition() == leftItems.size()) {//Stai scrollando dopo l'ultimo elemento di sinistra
                //Significa che devo tornare indietro perché non sono in posizione 0 e sono in partenza da 0
                mRecyclerView.smoothScrollBy(mSeparatorWidth - widthOfActualScrollMinusWidthOfScreen + (mItemWidth / 2), 0);
            } else {
                //Here I have to go back from the right side
                mRecyclerView.smoothScrollBy(-widthOfActualScrollMinusWidthOfScreen - (mItemWidth / 2), 0);
            }
        } else {//Stop on right side of separator
            if (getCenterPosition() == mItems.size() - rightItems.size() - 1) {
                //Significa che sono nella posizione del primo elemento a destra.
                //Quando scrollo e nel centro ho il primo elemento a destra significa che devo tornare indietro
                mRecyclerView.smoothScrollBy(-widthOfActualScrollMinusWidthOfScreen - (mItemWidth / 2), 0);
            } else {
                mRecyclerView.smoothScrollBy(mSeparatorWidth - widthOfActualScrollMinusWidthOfScreen + (mItemWidth / 2), 0);
            }
        }
        // The drag that stopped here has been handled by the corrective scroll.
        manualScroll = false;
    }

    /**
     * Colours the bar at the centre position and reports its date, unless that position is already
     * selected, the adapter is still first loading, or the centre holder is not a bar.
     */
    private void selectMiddleBar() {
        int pos = getCenterPosition();
        if (pos != selectedPosition) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
            if (!mAdapter.isFirstLoading()) {
                if (viewHolder instanceof HistogramAdapter.HistogramBarViewHolder) {
                    if (lastMiddleView != null) {
                        lastMiddleView.resetBarColor();
                        selectedPosition = -1;
                        lastMiddleView = null;
                    }
                    selectedPosition = pos;//Set this position as new selected
                    HistogramAdapter.HistogramBarViewHolder barViewHolder = (HistogramAdapter.HistogramBarViewHolder) viewHolder;//Now callback and set the date
                    barViewHolder.colorateSelectedBar();//Set
                    lastMiddleView = barViewHolder;//Set last middle view
                    if (!automaticScroll) {
                        // Read from mItems by adapter position, so mItems must still be the list
                        // the adapter was built with.
                        Date selectedDate = mItems.get(selectedPosition).getDate();//return date to the activity that is attached to the listener
                        // The listener is told about the date first and then asked to refresh its
                        // detail data.
                        listener.onBarSelected(selectedDate);
                        listener.fillDetailConsumption();//I notify change to listener so i have to update data
                    }
                }
            }
        }
    }

    /**
     * Finds the visible holder whose pixel range strictly contains the centre pixel, width/2 +
     * allPixels. Example: allPixels 300, width 800 gives 700, matched by an item starting at 650
     * that is 100 px wide. If nothing matches, for instance when the centre lies exactly on an
     * edge, position 0 is returned.
     */
    public int getCenterPosition() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        int foundPos = 0;
        int firstVisibilePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisibilePos = layoutManager.findLastVisibleItemPosition();
        int centerScreenPixels = mRecyclerView.getWidth() / 2 + allPixels;
        for (int i = firstVisibilePos; i <= lastVisibilePos; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                int widthToViewHolder = HistogramUtils.getWidthBeforeViewHolder(viewHolder, mItems, mSeparatorWidth, mItemWidth);
                if (centerScreenPixels > widthToViewHolder && centerScreenPixels < viewHolder.itemView.getWidth() + widthToViewHolder) {
                    //When both condition is validated we are on center bar we want to highlight
                    //Set values and exit from cycle
                    foundPos = i;
                    break;
                }
            }
        }

        return foundPos;
    }

    /**
     * Finds a target position for the carousel date, then scrolls by the summed widths of the
     * items between the current and target positions.
     */
    @Override
    public void dateInCarouselSelected(Date date) {
        int lastPosition = 0;
        if (mIndexHistogramPeriod == IndexHistogramPeriod.Yearly) {
            for (HistogramModel item : mItems) {//Find number that correspond
                // Yearly targets the first item of that year; null items and other years are
                // counted past, so with no match lastPosition ends at mItems.size().
                if (item != null && DateHelper.getSpecificYear(date) == DateHelper.getSpecificYear(item.getDate())) {
                    //Stop on the first bar of the same year
                    break;
                } else {
                    lastPosition++;
                }
            }
        } else if (mIndexHistogramPeriod == IndexHistogramPeriod.Monthly) {
            List<HistogramModel> itemList = new ArrayList<>();
            for (HistogramModel item : mItems) {
                if (item != null && !item.isWhiteBar()) {
                    if (item.getDate() != null) {
                        if (DateHelper.getSpecificYear(date) == DateHelper.getSpecificYear(item.getDate())) {
                            itemList.add(item);
                        }
                    }
                }
            }

            // Monthly targets the last non-white bar in that year; with no match the target stays
            // position 0.
            if (!itemList.isEmpty()) {
                lastPosition = mItems.indexOf(itemList.get(itemList.size() - 1));
            }
        } else if (mIndexHistogramPeriod == IndexHistogramPeriod.Daily) {
            List<HistogramModel> itemList = new ArrayList<>();
            for (HistogramModel item : mItems) {
                if (item != null && !item.isWhiteBar()) {
                    if (item.getDate() != null) {
                        if (DateHelper.getSpecificYear(date) == DateHelper.getSpecificYear(item.getDate()) &&
                                DateHelper.getSpecificMonth(date) == DateHelper.getSpecificMonth(item.getDate())) {
                            itemList.add(item);
                        }
                    }
                }
            }

            // Daily does the same as monthly but matches year and month.
            if (!itemList.isEmpty()) {
                lastPosition = mItems.indexOf(itemList.get(itemList.size() - 1));
            }
        }
        listener.onScrollStrat();
        int widthOfScroll = 0;
        // Falls back to the computed centre when nothing is selected, for instance right after a
        // drag.
        int startPosition = selectedPosition >= 0 ? selectedPosition : getCenterPosition();
        //Now we have to scroll in the position...calculate all scrolled widht
        if (startPosition > lastPosition) {
            // Moving left sums positions startPosition down to lastPosition + 1. Example: from 10
            // to 6 with a separator at 8 and 100/50 px widths gives 350 px, then a scroll of -350.
            for (int i = startPosition; i > lastPosition; i--) {
                try {
                    widthOfScroll += mItems.get(i) instanceof SeparatorColumnModel ? mSeparatorWidth : mItemWidth;
                } catch (ArrayIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }//Return content to left
            if (lastMiddleView != null) {
                lastMiddleView.resetBarColor();
                selectedPosition = -1;
                lastMiddleView = null;
            }
            mRecyclerView.smoothScrollBy(-widthOfScroll, 0);
        } else {
            // Moving right sums positions startPosition up to lastPosition - 1; equal positions
            // give a 0 px scroll.
            for (int i = startPosition; i < lastPosition; i++) {
                try {
                    widthOfScroll += mItems.get(i) instanceof SeparatorColumnModel ? mSeparatorWidth : mItemWidth;
                } catch (ArrayIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }
            if (lastMiddleView != null) {
                lastMiddleView.resetBarColor();
                selectedPosition = -1;
                lastMiddleView = null;
            }
            mRecyclerView.smoothScrollBy(widthOfScroll, 0);
        }
    }

    /**
     * Clears the selection before changing the unit, so no bar stays highlighted; the next
     * selectMiddleBar colours one again.
     */
    public void switchToUnit(Unit mUnit) {
        if (lastMiddleView != null) {
            lastMiddleView.resetBarColor();
            selectedPosition = -1;
            lastMiddleView = null;
        }
        this.mUnit = mUnit;
        // Before the layout callback has built the adapter, only the field is updated, and a later
        // adapter is built with it.
        if (mAdapter != null) {
            mAdapter.setIndexUnit(mUnit);
        }
    }

    @Override
    public void onSnapHelperFindCenterView() {
        // Selection is recomputed from allPixels through getCenterPosition rather than from the
        // view the helper found.
        selectMiddleBar();
    }
}
