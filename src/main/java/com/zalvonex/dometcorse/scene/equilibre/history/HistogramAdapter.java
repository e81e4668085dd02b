/*
 * Supplies a horizontal histogram RecyclerView with bar columns built from IndexColumnModel and
 * fixed-width separators built from SeparatorColumnModel. Binding a bar sets its labels and sizes
 * it to the model's price or consumption percentage of the container height minus 60dp. A bar
 * takes one of three states: hidden as a white bar, a gray placeholder at 15% when data is
 * missing, or a coloured bar. A coloured bar animates from its stored old height after a unit
 * change, grows when firstLoading is true, or is set directly otherwise. Every bind writes the new
 * height back to the model as the next old height.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.utils.UiUtils;

import common.ui.view.helpers.ParamMapHelper;

import java.util.List;

public class HistogramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per list position; bar and separator models are mixed in display order.
     */
    private List<HistogramModel> histogramModelList;
    private int containerHeight;
    public static final int TYPE_HISTO_SEPARATOR = 0;
    public static final int TYPE_HISTO_BAR = 1;

    /**
     * Item and separator widths are applied to each new holder's layout params.
     */
    private int itemWidth;
    private Context context;
    private HistogramInterface.OnItemClickListener listener;
    /**
     * Stays true until a caller passes false to setFirstLoading; while true, each bound bar plays
     * the grow animation.
     */
    private boolean firstLoading = true;
    private IndexHistogramPeriod mIndexHistogramPeriod;
    private Unit mUnit;
    private RecyclerView mRecylerView;
    /**
     * Set by setIndexUnit and cleared on the RecyclerView's next layout, so only the rebind that
     * follows a unit change animates between old and new heights.
     */
    private boolean withDeltaAnimation = false;
    private IndexHistogramView mIndexHistogramView;
    private int separatorWidth;

    @Override
    public int getItemCount() {
        return histogramModelList.size();
    }

    public HistogramAdapter(IndexHistogramView indexHistogramView, RecyclerView recylerView, List<HistogramModel> histogramModelList, int containerHeight, int itemWidth, int separatorWidth, Context context, IndexHistogramPeriod indexHistogramPeriod, Unit unit, HistogramInterface.OnItemClickListener listener) {
        this.histogramModelList = histogramModelList;
        this.containerHeight = containerHeight;
        this.context = context;
        this.itemWidth = itemWidth;
        this.separatorWidth = separatorWidth;
        this.listener = listener;
        this.mIndexHistogramPeriod = indexHistogramPeriod;
        this.mUnit = unit;
        this.mRecylerView = recylerView;
        this.mIndexHistogramView = indexHistogramView;
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecylerView.getLayoutManager();
    }

    /**
     * Any other model type falls back to the adapter default of 0, which equals
     * TYPE_HISTO_SEPARATOR, so it gets a separator view.
     */
    @Override
    public int getItemViewType(int position) {
        HistogramModel object = histogramModelList.get(position);
        if (object instanceof IndexColumnModel) {
            return TYPE_HISTO_BAR;
        } else if (object instanceof SeparatorColumnModel) {
            return TYPE_HISTO_SEPARATOR;
        }
        return super.getItemViewType(position);
    }

    public boolean isFirstLoading() {
        return firstLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        HistogramModel object = histogramModelList.get(position);
        // Separators carry nothing to bind.
        switch (itemType) {
            case TYPE_HISTO_BAR:
                HistogramBarViewHolder mHeatViewHolder = (HistogramBarViewHolder) holder;
                IndexColumnModel indexColumnModel = (IndexColumnModel) object;
                mHeatViewHolder.lowTextView.setText(indexColumnModel.getCaptionString());
                mHeatViewHolder.hasValidData = indexColumnModel.isHasValidData();

                // Example: a container of 440 px at density 2 loses 120 px, leaving 320 px as the
                // 100% bar height.
                int height = containerHeight - UiUtils.convertDpToPx(context, 60);
                int barViewNewSize = 0;
                // A unit other than EURO or KWH leaves the size at 0 and the top label untouched.
                switch (mUnit) {
                    case EURO:
                        // The cast applies after the multiplication, so only the final fraction is
                        // dropped: 42.9 * 320 / 100 = 137.28 becomes 137.
                        barViewNewSize = (int) (indexColumnModel.getPricePercentage() * height / 100);
                        mHeatViewHolder.topTextView.setText(indexColumnModel.getPriceString());
                        break;
                    case KWH:
                        barViewNewSize = (int) (indexColumnModel.getConsumptionPercentage() * height / 100);
                        mHeatViewHolder.topTextView.setText(indexColumnModel.getConsumptionString());
                        break;
                }
                /*
                    Pourcentage quand il n'y a pas de donnees
                 */
                int percentageForUknownState = 15;
                // White bars are hidden. The isWhitebar flag makes their holder ignore clicks.
                if (indexColumnModel.isWhiteBar()) {
                    mHeatViewHolder.barView.clearAnimation();
                    mHeatViewHolder.isWhitebar = true;
                    mHeatViewHolder.barView.setVisibility(View.GONE);
                } else if (!indexColumnModel.isHasValidData()) {
                    mHeatViewHolder.barView.clearAnimation();
                    mHeatViewHolder.isWhitebar = false;
                    ViewGroup.LayoutParams params = mHeatViewHolder.barView.getLayoutParams();
                    // With the 320 px example, the placeholder is 320*15/100 = 48 px tall and
                    // shows "--" above it.
                    params.height = (height * percentageForUknownState) / 100;
                    mHeatViewHolder.barView.setLayoutParams(params);
                    mHeatViewHolder.topTextView.setText("--");
                    mHeatViewHolder.setBarBackground(context.getResources().getDrawable(mIndexHistogramPeriod == IndexHistogramPeriod.Daily ? R.drawable.histogram_bar_background_gray_day : R.drawable.histogram_bar_background_gray_year_month));
                    mHeatViewHolder.barView.setVisibility(View.VISIBLE);
                } else {
                    mHeatViewHolder.isWhitebar = false;
                    mHeatViewHolder.barView.setVisibility(View.VISIBLE);
                    // After a unit change the bar animates from the height saved on the previous
                    // bind to the new one over 600 ms. The last startAnimation call on topTextView
                    // is the one that runs: a 1200 ms fade-in.
                    if (withDeltaAnimation) {
                        HistogramAnimator heightAnimator = new HistogramAnimator(mHeatViewHolder.barView, indexColumnModel.getOldBarHeight(), barViewNewSize,
                                HistogramAnimator.Type.HEIGHT, 600);
                        mHeatViewHolder.barView.startAnimation(heightAnimator);
                        AlphaAnimation bottomBarruleAlphaAnimation = new AlphaAnimation(0f, 1f);
                        bottomBarruleAlphaAnimation.setDuration(1200);
                        bottomBarruleAlphaAnimation.setFillAfter(true);
                        AlphaAnimation upTextAlphaAnimation = new AlphaAnimation(1f, 0f);
                        upTextAlphaAnimation.setDuration(1200);
                        upTextAlphaAnimation.setFillAfter(true);
                        mHeatViewHolder.topTextView.startAnimation(upTextAlphaAnimation);
                        mHeatViewHolder.topTextView.startAnimation(bottomBarruleAlphaAnimation);
                    } else if(firstLoading){
                        HistogramAnimator heightAnimator = new HistogramAnimator(mHeatViewHolder.barView, barViewNewSize,
                                HistogramAnimator.Type.HEIGHT, 600);
                        mHeatViewHolder.barView.startAnimation(heightAnimator);
                        AlphaAnimation mAnimation = new AlphaAnimation(0f, 1f);
                        mAnimation.setDuration(1800);
                        mAnimation.setFillAfter(true);
                        mHeatViewHolder.topTextView.startAnimation(mAnimation);
                    } else {
                        // Leftover animations are cleared so they cannot keep rewriting the height
                        // being set directly here.
                        mHeatViewHolder.barView.clearAnimation();
                        mHeatViewHolder.topTextView.clearAnimation();
                        ViewGroup.LayoutParams params = mHeatViewHolder.barView.getLayoutParams();
                        params.height = barViewNewSize;
                        mHeatViewHolder.barView.setLayoutParams(params);
                    }

                    if (mIndexHistogramPeriod == IndexHistogramPeriod.Daily){
                        mHeatViewHolder.setBarBackground(context.getResources().getDrawable(R.drawable.histogram_bar_background_day));
                    } else
                        mHeatViewHolder.setBarBackground(context.getResources().getDrawable(R.drawable.histogram_bar_background_year_month));
                }
                // The computed size is stored even for white and placeholder bars, so a later
                // delta animation starts from that value.
                indexColumnModel.setOldBarHeight(barViewNewSize);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HISTO_BAR:
                view = ParamMapHelper.inflate(parent, R.layout.histogram_list_row, parent, false);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.width = itemWidth;
                view.setLayoutParams(params);
                return new HistogramBarViewHolder(view, listener);
            case TYPE_HISTO_SEPARATOR:
                view = ParamMapHelper.inflate(parent, R.layout.histogram_separator, parent, false);
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) view.getLayoutParams();
                params2.width = separatorWidth;
                view.setLayoutParams(params2);
                return new HistogramSeparatorViewHolder(view);
            default:
                break;
        }
        return null;
    }

    /**
     * Inner class, so it reads the adapter's context, period and model list. The bar starts with
     * zero height and side margins set by period: 30 px daily, 5 monthly, 10 yearly. Binding then
     * sets its height or grows it from 0.
     */
    public class HistogramBarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView topTextView;
        public TextView lowTextView;
        private View barView;
        private boolean isWhitebar = false;
        private HistogramInterface.OnItemClickListener mListener;
        private boolean hasValidData;

        private HistogramBarViewHolder(View itemView, HistogramInterface.OnItemClickListener listener) {
            super(itemView);
            topTextView = (TextView) itemView.findViewById(R.id.labelHaut);
            lowTextView = (TextView) itemView.findViewById(R.id.labelBas);
            barView = itemView.findViewById(R.id.bar_view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

            switch (mIndexHistogramPeriod) {
                case Daily:
                    params.setMargins(30, 0, 30, 0);
                    break;
                case Monthly:
                    params.setMargins(5, 0, 5, 0);
                    break;
                case Yearly:
                    params.setMargins(10, 0, 10, 0);
                    break;
                default:
                    break;
            }
            barView.setLayoutParams(params);
            // The row, the bar and both labels all route to the same onClick.
            itemView.setOnClickListener(this);
            barView.setOnClickListener(this);
            topTextView.setOnClickListener(this);
            lowTextView.setOnClickListener(this);
            mListener = listener;
        }

        /**
         * The bar's background is swapped only when the data is valid, so placeholders keep their
         * gray. The labels are recoloured in every case.
         */
        public void colorateSelectedBar() {
            if (hasValidData) {
                Drawable drawable = context.getResources().getDrawable(mIndexHistogramPeriod == IndexHistogramPeriod.Daily ? R.drawable.histogram_bar_background_selected_day : R.drawable.histogram_bar_background_selected_year_month);
                barView.setBackground(drawable);
            }
            topTextView.setTextColor(ContextCompat.getColor(context, R.color.PrimaryColor));
            lowTextView.setTextColor(ContextCompat.getColor(context, R.color.PrimaryColor));
        }

        void setBarBackground(Drawable background) {
            barView.setBackground(background);
        }

        public boolean isWhitebar() {
            return isWhitebar;
        }

        @Override
        public void onClick(View v) {
            // The model is looked up by layout position, and white bars never reach the listener.
            if (!isWhitebar && mListener != null) {
                mListener.onItemClick(histogramModelList.get(getLayoutPosition()), this);
            }
        }

        /**
         * Reverses colorateSelectedBar with the unselected bar drawable and gray labels.
         */
        public void resetBarColor() {
            if (hasValidData) {
                Drawable drawable = context.getResources().getDrawable(mIndexHistogramPeriod == IndexHistogramPeriod.Daily ? R.drawable.histogram_bar_background_day : R.drawable.histogram_bar_background_year_month);
                barView.setBackground(drawable);
            }
            topTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color_equilibre));
            lowTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color_equilibre));
        }
    }

    public class HistogramSeparatorViewHolder extends RecyclerView.ViewHolder {

        private HistogramSeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callers pass false once the first grow animation should no longer replay on rebinds.
     */
    public void setFirstLoading(boolean mIsFirstLoading) {
        this.firstLoading = mIsFirstLoading;
    }

    public void setIndexUnit(Unit mUnit) {
        this.mUnit = mUnit;
        // Animate the bars from their previous height until the next layout pass
        withDeltaAnimation = true;
        // One-shot listener: on the first layout after the rebind it removes itself and ends delta
        // animation. After 80 ms it asks the histogram view to run its centre-found handling
        // again.
        mRecylerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRecylerView.removeOnLayoutChangeListener(this);
                withDeltaAnimation = false;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexHistogramView.onSnapHelperFindCenterView();
                    }
                }, 80);
            }
        });
        // Rebinding every item is what triggers the delta animations under the new unit.
        notifyDataSetChanged();
    }
}
