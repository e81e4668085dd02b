/*
 * Lists Territoire names in a row layout chosen by the caller and reports taps to a
 * RecyclerViewClickListener with the row's position. Each row view also carries its Territoire as
 * a tag, so the callback can get the item through v.getTag() as well as by position. The listener
 * is handed to each holder when it is created, before any click can reach it.
 */
package com.zalvonex.dometcorse.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.models.Territoire;

import java.util.List;

public class TerritoirePickerAdapter extends RecyclerView.Adapter<TerritoirePickerAdapter.ViewHolder> {

    private RecyclerViewClickListener itemListener;
    /**
     * The layout resource must contain a TextView with id info_text, or the bind step has no view
     * to set text on.
     */
    private int itemLayout;
    private List<Territoire> items;

    public TerritoirePickerAdapter(List<Territoire> items, int itemLayout, RecyclerViewClickListener itemListener) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Territoire item = items.get(position);
        holder.text.setText(item.getName());

        // The tag is reset on every bind, so a recycled row always carries the item it currently
        // shows.
        holder.itemView.setTag(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        vh.listener = itemListener;
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;
        private RecyclerViewClickListener listener;
        public ViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.info_text);
            // The holder listens on the whole row, so a tap anywhere on it reports that row.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            listener.recyclerViewListClicked(v, this.getPosition());
        }
    }

    public interface RecyclerViewClickListener{

        void recyclerViewListClicked(View v, int position);
    }
}
