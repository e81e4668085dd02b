/*
 * Shows a list of strings as home-page rows, each with its string as the title and an icon chosen
 * from its position. Each ViewHolder is the click listener for its own row and forwards clicks to
 * the RecyclerViewClickListener that onCreateViewHolder hands it. The owner of the adapter
 * therefore decides what a row does, based on its position.
 */
package com.zalvonex.dometcorse.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;

import common.helpers.view.layout.ParamMapHelper;

import java.util.List;

/**
 * Adapter of the home page list.
 */

public class HomePageListAdapter extends RecyclerView.Adapter<HomePageListAdapter.ViewHolder> {
    private List<String> mDataset;
    /**
     * Clicks go to the listener given to this adapter's constructor.
     */
    private RecyclerViewClickListener itemListener;

    public HomePageListAdapter(List<String> mDataset, RecyclerViewClickListener itemListener) {
        this.mDataset = mDataset;
        this.itemListener = itemListener;
    }

    /**
     * Picks the icon from the row index using two tables. When the string at that same position
     * equals "prod" (ignoring case), the first table applies; otherwise a table shifted up by one
     * applies. For example, position 1 gets the contacts icon when its title is "prod" and the
     * infos-travaux icon otherwise. Positions past the last explicit case all get the regions
     * icon.
     */
    private int getImageFromPosition(int position) {
        if ("prod".equalsIgnoreCase(mDataset.get(position))) {
            if (position == 0) {
                return R.drawable.ic_feature_flag_access;
            } else if (position == 1) {
                return R.drawable.ico_contacts_off;
            } else if (position == 2) {
                return R.drawable.icon_infos_travaux_white;
            } else if (position == 3) {
                return R.drawable.icone_securite;
            } else if (position == 4) {
                return R.drawable.edf;
            } else {
                return R.drawable.icon_regions_white;
            }

        } else {
            if (position == 0) {
                return R.drawable.ico_contacts_off;
            } else if (position == 1) {
                return R.drawable.icon_infos_travaux_white;
            } else if (position == 2) {
                return R.drawable.icone_securite;
            } else if (position == 3) {
                return R.drawable.edf;
            } else {
                return R.drawable.icon_regions_white;
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mDataset.get(position));
        holder.iconView.setImageResource(getImageFromPosition(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ParamMapHelper.inflate(parent, R.layout.item_home_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Set here rather than in the constructor, because the static holder class cannot reach
        // the adapter's listener on its own.
        vh.listener = itemListener;
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        ImageView iconView;
        private RecyclerViewClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.home_list_left_ico);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position at the time of the click to this adapter's listener.
            listener.recyclerViewListClicked(v, this.getPosition());
        }
    }

    /**
     * Implemented by the owner of the list; it receives the clicked row view and that row's
     * position.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }
}
