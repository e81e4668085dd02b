/*
 * Shows a list of Agence records in a RecyclerView, one row per list element in list order. Rows
 * are inflated from agence_list_item, and each holder looks up its four text views once. Each bind
 * then copies the record's name, its address, its zip code with its city, and its infos into those
 * views.
 */
package com.zalvonex.dometcorse.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.models.Agence;

import common.helpers.view.layout.ParamMapHelper;

import java.util.List;

public class AgenceTabAdapter extends RecyclerView.Adapter<AgenceTabAdapter.ViewHolder>{
    /**
     * Held by reference, as assigned in the constructor, and read directly by getItemCount and
     * onBindViewHolder, so it must not be null.
     */
    private List<Agence> mDataset;

    public AgenceTabAdapter(List<Agence> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder holder, int position) {
        Agence object = mDataset.get(position);
            holder.descriptionView.setText(object.getName());
            holder.addressView.setText(object.getAddress());
            // Zip code and city share one view, joined by a single space; for example, zip "75001"
            // and city "Paris" give "75001 Paris".
            holder.zipCodeView.setText(object.getZipCode() + " " + object.getCity());
            holder.scheduleView.setText(object.getInfos());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       // The row is inflated without attaching it to the parent (false), because RecyclerView adds
       // the view itself.
       View view = ParamMapHelper.inflate(parent, R.layout.agence_list_item, parent, false);
        return new ViewHolder(view);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView descriptionView;
        TextView addressView;
        TextView zipCodeView;
        TextView scheduleView;
        public ViewHolder(View itemView){
            super(itemView);
            itemView.findViewById(R.id.mainLayout);
            descriptionView = (TextView) itemView.findViewById(R.id.agence_description);
            addressView = (TextView) itemView.findViewById(R.id.agence_adress);
            zipCodeView = (TextView) itemView.findViewById(R.id.agence_zip);
            scheduleView = (TextView) itemView.findViewById(R.id.agence_scheduled);

        }
    }
}
