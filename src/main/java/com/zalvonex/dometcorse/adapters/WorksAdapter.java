/*
 * Shows a mixed list in which Travaux entries become work cards and any other object becomes an
 * empty-state row. getItemViewType chooses the type, and onCreateViewHolder inflates the matching
 * layout. Both kinds use the same ViewHolder class, and the bind step touches its fields only for
 * Travaux items. Each text field of a card is hidden when the values it shows are empty, so a
 * sparse record yields a shorter card.
 */
package com.zalvonex.dometcorse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.Travaux;

import java.util.List;

public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.ViewHolder> {

    /**
     * Any item that is not a Travaux, including null, maps to the empty type.
     */
    private static int EMPTY_VIEW_TYPE = 0;
    private static int WORK_VIEW_TYPE = 1;
    /**
     * Typed as Object so that placeholder entries can sit beside Travaux items in one list.
     */
    private List<Object> mDataset;
    private Context context;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mDescription;
        public TextView mAdress;
        public TextView mZip;
        public TextView mScheduled;
        public View mCardview;

        public ViewHolder(View v) {
            super(v);
            mDescription = (TextView) v.findViewById(R.id.works_description);
            mAdress = (TextView) v.findViewById(R.id.works_adress);
            mZip = (TextView) v.findViewById(R.id.works_zip);
            mScheduled = (TextView) v.findViewById(R.id.works_scheduled);
            mCardview = (View) v.findViewById(R.id.works_view);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public WorksAdapter(Context context, List<Object> myDataset) {
        mDataset = myDataset;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position) instanceof Travaux ? WORK_VIEW_TYPE : EMPTY_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = mDataset.get(position);
        // Non-Travaux positions are left unbound, since their layout has nothing to fill.
        if (item instanceof Travaux) {
            Travaux travaux = (Travaux) item;
            holder.mDescription.setText(travaux.getNaturetravaux());
            // Visibility is set in both branches because holders are recycled, and a field hidden
            // for an earlier item would otherwise stay hidden.
            if (!StringHelper.isEmpty(travaux.getNaturetravaux()))
                holder.mDescription.setVisibility(View.VISIBLE);
            else
                holder.mDescription.setVisibility(View.GONE);

            holder.mAdress.setText(travaux.getRue());
            if (!StringHelper.isEmpty(travaux.getRue()))
                holder.mAdress.setVisibility(View.VISIBLE);
            else
                holder.mAdress.setVisibility(View.GONE);

            // The field is hidden only when both parts are empty. For example, postal code "20000"
            // with an empty commune still shows as "20000 ".
            holder.mZip.setText(travaux.getCodePostal() + " " + travaux.getCommune());
            if (StringHelper.isEmpty(travaux.getCodePostal()) && StringHelper.isEmpty(travaux.getCommune()))
                holder.mZip.setVisibility(View.GONE);
            else
                holder.mZip.setVisibility(View.VISIBLE);

            // The French range text is built as "Du <start date> <start time> au <end date> <end
            // time>".
            holder.mScheduled.setText(new StringBuilder("Du ").append(travaux.getDateDebut()).append(" ").append(travaux.getHeureDebut()).append(" au ").append(travaux.getDateFin()).append(" ").append(travaux.getHeureFin()).toString());
            // The line is hidden only when all four parts are empty. If only the start date is
            // set, the line still shows, with blanks where the other parts go.
            if ((StringHelper.isEmpty(travaux.getDateDebut()) && StringHelper.isEmpty(travaux.getHeureDebut())) && (StringHelper.isEmpty(travaux.getDateFin()) && StringHelper.isEmpty(travaux.getHeureFin())))
                holder.mScheduled.setVisibility(View.GONE);
            else
                holder.mScheduled.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v;
        if (viewType == WORK_VIEW_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.works_list_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
        }
        WorksAdapter.ViewHolder vh = new WorksAdapter.ViewHolder(v);
        return vh;
    }

}
