/*
 * Displays invoices in a RecyclerView whose list can mix Facture objects with other entries.
 * getItemViewType marks each Facture as an invoice row and anything else as an empty row, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only invoice rows and
 * leaves empty rows as inflated. The fragment supplies the resources for text and colors, and its
 * getInvoice builds the click listener for each invoice, so binding is skipped while the fragment
 * is not attached to an activity.
 */
package com.zalvonex.dometcorse.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.fragments.DernieresFacturesFragment;
import com.zalvonex.dometcorse.helpers.StringHelper;

import common.helpers.view.layout.ParamMapHelper;

import java.util.List;

public class FacturesAdapter extends RecyclerView.Adapter<FacturesAdapter.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder to pick the
     * layout.
     */
    private static int FACTURE_VIEW_TYPE = 1;
    private static int EMPTY_VIEW_TYPE = 0;
    private List<Object> mDataset;

    private DernieresFacturesFragment mFragment;

    public FacturesAdapter(DernieresFacturesFragment fragment, List<Object> mDataset) {
        this.mDataset = mDataset;
        this.mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) instanceof Facture){
            return FACTURE_VIEW_TYPE;
        }
        return EMPTY_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object object = mDataset.get(position);
        // getActivity() is null while the fragment is detached, and getResources() below needs an
        // attached fragment. Such rows keep whatever the holder last showed.
        if (object instanceof Facture && mFragment != null && mFragment.getActivity() != null) {
            Facture facture = (Facture) object;
            // A null info is shown as an empty string, so a recycled row does not keep the
            // previous invoice's text.
            if (facture.getInfo() != null) {
                holder.facture_infos.setText(facture.getInfo());
            } else {
                holder.facture_infos.setText("");
            }
            holder.factureValue.setText(facture.getDateEdition());
            // The amount is formatted into the euros string resource, with getMontantTTC as its
            // format argument.
            holder.factureAmount.setText(mFragment.getResources().getString(R.string.euros, facture.getMontantTTC()));
            holder.statut_paiement.setText(facture.getStatutPaiement());
            // An empty status hides the separator with INVISIBLE, which, unlike GONE, keeps its
            // space in the layout.
            if (StringHelper.isEmpty(facture.getStatutPaiement())) {
                holder.separator.setVisibility(View.INVISIBLE); //Show Empty separator
            } else {
                holder.separator.setVisibility(View.VISIBLE);
                // Status matching ignores case and accepts both listed spellings of each status.
                // Any other non-empty status leaves the separator visible with the background it
                // already had.
                if (facture.getStatutPaiement().equalsIgnoreCase("En cours")) {
                    holder.separator.setBackgroundColor(mFragment.getResources().getColor(R.color.PrimaryColor));
                } else if (facture.getStatutPaiement().equalsIgnoreCase("Payée") || facture.getStatutPaiement().equalsIgnoreCase("Payé")) {
                    holder.separator.setBackgroundColor(mFragment.getResources().getColor(R.color.green_e2f));
                } else if (facture.getStatutPaiement().equalsIgnoreCase("A payer") || facture.getStatutPaiement().equalsIgnoreCase("À payer")) {
                    holder.separator.setBackgroundColor(mFragment.getResources().getColor(R.color.orange));
                }
            }
            // Each bind sets a listener built by the fragment for this specific invoice, replacing
            // the one left from the holder's previous row.
            holder.duplicata_demande.setOnClickListener(mFragment != null ? mFragment.getInvoice(facture) : null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == FACTURE_VIEW_TYPE) {
            view = ParamMapHelper.inflate(parent, R.layout.dernieres_factures_list_item, parent, false);
        } else {
            view = ParamMapHelper.inflate(parent, R.layout.empty_facture_item, parent, false);
        }

        return new ViewHolder(view);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView factureValue;
        public TextView factureAmount;
        public TextView statut_paiement;
        public TextView facture_infos;
        public View mCardview;
        public View duplicata_demande;
        public View separator;
        public View rightll;

        public ViewHolder(View itemView) {
            super(itemView);
            factureValue = (TextView) itemView.findViewById(R.id.facture_value);
            factureAmount = (TextView) itemView.findViewById(R.id.facture_amount);
            facture_infos = (TextView) itemView.findViewById(R.id.facture_infos);
            statut_paiement = (TextView) itemView.findViewById(R.id.statut_paiement);
            mCardview = itemView.findViewById(R.id.factures_view);
            duplicata_demande = itemView.findViewById(R.id.duplicata_demande);
            separator = itemView.findViewById(R.id.separator);
            rightll = itemView.findViewById(R.id.rightll);
        }
    }
}
