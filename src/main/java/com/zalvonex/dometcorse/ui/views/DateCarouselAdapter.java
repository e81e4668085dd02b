/*
 * A RecyclerView adapter that shows one fixed-width label per Date, formatted according to the
 * IndexHistogramPeriod given at construction. Each bind sets the label's text and colour; the
 * selection list from setIsSelectedArray affects the colour only for the third period ordinal.
 * While firstLoad holds, each bind also starts an alpha animation chosen by fadeOutOnLoad. The
 * view holder is an inner class so it can read the adapter's context for colours.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.history.HistogramUtils;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramPeriod;

import java.util.Date;
import java.util.List;

public class DateCarouselAdapter extends RecyclerView.Adapter<DateCarouselAdapter.DateCarouselViewHolder> {

    private List<Boolean> isSelectedArray;
    private List<Date> mData;
    private Context context;
    private int itemWidth;
    private IndexHistogramPeriod mIndexHistogramPeriod;
    /**
     * Package-visible. When true, first-load binds hide the label instantly; when false, they fade
     * it in.
     */
    boolean fadeOutOnLoad = true;
    /**
     * Stays true until setFirstLoad(false) is called, so every bind animates until then.
     */
    private boolean firstLoad = true;

    public void setFirstLoad (boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public DateCarouselAdapter(Context context, List<Date> data, int itemWidth, IndexHistogramPeriod indexHistogramPeriod) {
        LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.itemWidth = itemWidth;
        this.mIndexHistogramPeriod = indexHistogramPeriod;
    }

    @Override
    public DateCarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_date_row, parent, false);

        // The cast holds because inflating with the RecyclerView as parent yields RecyclerView
        // layout params. Every item gets the same width from the constructor.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        params.width = this.itemWidth;

        view.setLayoutParams(params);

        DateCarouselViewHolder holder = new DateCarouselViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DateCarouselViewHolder holder, final int position) {
        String text = "";
        Date date = mData.get(position);

        // Ordinals other than 0 to 2 match no case. They leave the text empty and keep the colour
        // from the holder's previous bind.
        if (date != null) {
            // the period's position in its enum selects the label format
            switch (mIndexHistogramPeriod.ordinal()) {
                case 0:
                    text = HistogramUtils.getCompleteMonthName(date) + " " + HistogramUtils.getYearName(date);
                    holder.colorateSelectedBar();
                    break;
                case 1:
                    text = HistogramUtils.getYearName(date);
                    holder.colorateSelectedBar();
                    break;
                case 2:
                    text = HistogramUtils.getYearName(date);
                    // With no selection list, every item is coloured as selected. Once a list is
                    // set, it must hold an entry for each position, or get throws.
                    if (isSelectedArray != null ? isSelectedArray.get(position) : true ) {
                        holder.colorateSelectedBar();
                    } else {
                        holder.resetBarColor();
                    }
                    break;
            }
        } else {
            text = "--";
            // A null date shows a gray placeholder. The next non-null bind of this holder resets
            // the colour for ordinals 0 to 2.
            holder.titleTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_b));
        }

        if (firstLoad) {
            if (fadeOutOnLoad) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0);
                // A zero duration with fillAfter leaves the label at alpha 0 at once, while the
                // fade-in below takes 1200 ms.
                fadeOut.setDuration(0);
                fadeOut.setFillAfter(true);
                holder.titleTextView.startAnimation(fadeOut);
            } else {
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(1200);
                fadeIn.setFillAfter(true);
                holder.titleTextView.startAnimation(fadeIn);
            }
        }

        holder.titleTextView.setText(text);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setIsSelectedArray(List<Boolean> isSelectedArray) {
        this.isSelectedArray = isSelectedArray;
    }

    public class DateCarouselViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        DateCarouselViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title);
        }

        public void colorateSelectedBar() {
            titleTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.PrimaryColor));
        }

        public void resetBarColor() {
            titleTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.light_blue));
        }

    }
}
