/*
 * Binds a list of Security items to cards that show each item's name. Tapping a card opens that
 * item's HTML, and the route depends on the Context passed in. A DrawerActivity shows it in place
 * through showSecurityDetailsView. A SecurityActivity starts SecurityDetailsActivity with the HTML
 * as an extra and no transition animation. Any other Context makes the tap do nothing.
 */
package com.zalvonex.dometcorse.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SecurityActivity;
import com.zalvonex.dometcorse.activities.SecurityDetailsActivity;
import com.zalvonex.dometcorse.models.Security;

import java.util.List;

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.ViewHolder> {
    /**
     * The list is kept by reference and not copied, so changes made to it show up only after the
     * owner notifies the adapter.
     */
    private List<Security> mDataset;
    /**
     * The click handler checks this Context's runtime type, so it must be the hosting activity and
     * not an application context, or taps are ignored.
     */
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mSectionName;
        public View mCardview;

        public ViewHolder(View v) {
            super(v);
            mSectionName = (TextView) v.findViewById(R.id.security_name);
            mCardview = (View) v.findViewById(R.id.security_card_view);
        }
    }


    public SecurityAdapter(Context context, List<Security> myDataset) {
        mDataset = myDataset;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // is passed only to resolve the row's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_list_item, parent, false);


        ViewHolder vh = new ViewHolder(v);

        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Security security = mDataset.get(position);
        holder.mSectionName.setText(security.getName());
        // The listener is replaced on every bind, so a recycled card always opens the item it was
        // last bound to.
        holder.mCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof DrawerActivity) {
                    String urlSecurity = security.getHtml();
                    ((DrawerActivity) context).showSecurityDetailsView(urlSecurity);

                } else if (context instanceof SecurityActivity) {
                    Intent intent = new Intent(context, SecurityDetailsActivity.class);
                    // SecurityDetailsActivity has to read the HTML back under this same key.
                    intent.putExtra("security_bundle_key", security.getHtml());
                    context.startActivity(intent);
                    ((SecurityActivity) context).overridePendingTransition(0, 0);

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

}
