/*
 * Nested callback interfaces for the histogram screen: carousel date choice; index-view events for
 * content, detail filling, scrolling, bar selection and missing data; item clicks carrying the
 * model and its HistogramAdapter view holder; and snap-helper centring.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import java.util.Date;

public class HistogramInterface {
    public interface CarouselHistogramDateViewListener {
        void dateInCarouselSelected(final Date selectedDateFromCarousel);
    }

    public interface IndexHistogramViewListener {
        void showContentState();
        void fillDetailConsumption();
        void onScrollStrat();
        void onBarSelected(Date selectedDate);
        void onScrollFinished();
        void showNoDataError(HistogramModel histogramModel);
    }

    public interface OnItemClickListener {
        void onItemClick(HistogramModel histogramModel, HistogramAdapter.HistogramBarViewHolder viewHistogramBarViewHolder);
    }

    public interface SnapHelperListener {
        void onSnapHelperFindCenterView();
    }
}
