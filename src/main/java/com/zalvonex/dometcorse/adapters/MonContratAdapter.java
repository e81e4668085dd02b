/*
 * Lists contract options; each row shows the option's title, an icon found by name among the app's
 * drawables, and a value taken from the contract information stored in preferences. The value is
 * found by matching the row title against three fixed French titles, and it is read through the
 * presenter's data manager on every bind.
 */
package com.zalvonex.dometcorse.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.fragments.MonContratPresenter;
import com.zalvonex.dometcorse.models.ContractOption;

import common.helpers.view.layout.ParamMapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonContratAdapter extends RecyclerView.Adapter<MonContratAdapter.ViewHolder> {
    /**
     * Titles recognized by getContractValueFromTitle; the comparison ignores case.
     */
    private static String myOffer = "Mon offre";
    private static String myOption= "Mon option tarifaire";
    private static String myPower = "Ma puissance souscrite";
    private List<ContractOption> mDataset;
    private Context context;
    private MonContratPresenter presenter;
    public MonContratAdapter(Context context,List<ContractOption> mDataset,MonContratPresenter presenter) {
        this.mDataset = mDataset;
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Returns an empty string when no contract info is stored or when the title matches none of
     * the three; the power title also needs a non-null power. For power, value and unit are joined
     * with one space, so "6" and "kVA" give "6 kVA".
     */
    private String getContractValueFromTitle(String title) {
        // Reads the stored contract info again on each call, so a bind shows what is stored at
        // that moment.
        ContractInfoResponse contractInfo = presenter.getDataManager().getContractInfoFromPrefs();
        if (contractInfo != null) {
            if (title.equalsIgnoreCase(myOffer)) {
                return contractInfo.getOfferType().getText();
            } else if (title.equalsIgnoreCase(myOption)) {
                return contractInfo.getRateOption().getText();
            } else if (title.equalsIgnoreCase(myPower) && contractInfo.getPower() != null) {
                List<String> powerList = new ArrayList<String>(Arrays.asList(contractInfo.getPower().getValue(), contractInfo.getPower().getUnit()));
                return TextUtils.join(" ", powerList);
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(mDataset.get(position) instanceof ContractOption){
            ContractOption option = (ContractOption) mDataset.get(position);
            holder.value.setText(getContractValueFromTitle(option.getTitle()));
            holder.title.setText(option.getTitle());
            holder.ic_img.setImageDrawable(getDrawable(context, option.getIcone()));
        }

    }

    /**
     * Resolves a drawable by its resource name in the app's own package. getIdentifier returns 0
     * when no drawable has that name, so the option's icon name must match an existing drawable.
     */
    public static Drawable getDrawable(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ParamMapHelper.inflate(parent, R.layout.mon_contrat_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView value;
        public TextView title;
        public ImageView ic_img;
        public ViewHolder(View itemView){
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.value);
            title = (TextView) itemView.findViewById(R.id.title);
            ic_img = (ImageView) itemView.findViewById(R.id.ic_img);
        }
    }
}
