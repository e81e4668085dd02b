/*
 * Lists Contact entries as clickable rows whose look and click action depend on each contact's
 * type. onBindViewHolder compares getContactType without regard to case: "portal" rows open a web
 * page, and "form" rows ask the hosting activity to show a form. Every other type is treated as a
 * phone line, which dials when the contact is open and shows a closed message otherwise. The
 * Context given to the constructor starts activities and is also type-checked and cast to reach
 * the hosting activity; the closed-contact click requires it to be an AbstractActivity.
 */
package com.zalvonex.dometcorse.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.models.Contact;

import common.helpers.view.layout.ParamMapHelper;

import java.util.List;

/**
 * Adapter of the contact list.
 */

public class ContactTabAdapter extends RecyclerView.Adapter<ContactTabAdapter.ViewHolder>{
    private List<Contact> mDataset;

    private Context context;

    public ContactTabAdapter(Context context, List<Contact> mDataset) {
        this.mDataset = mDataset;
        this.context = context;
    }

    /**
     * Returns the same list the adapter displays, so changes made through it appear only after the
     * adapter is notified.
     */
    public List<Contact> getData() {
        return mDataset;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Contact contact = mDataset.get(position);
        // getContactType must not be null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so "Portal" also takes this branch.
        if (contact.getContactType().equalsIgnoreCase("portal")) {
            holder.descriptionView.setText(contact.getDescription());
            holder.phoneView.setText(contact.getTitle());
            // Portal and form rows hide price and schedule. The phone branch sets both back to
            // VISIBLE because a recycled holder may arrive with them gone.
            holder.priceView.setVisibility(View.GONE);
            holder.scheduleView.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://connection-portal.example/"));
                    context.startActivity(intent);
                }
            });
            holder.img.setImageResource(R.drawable.raccordement_online);
        }
        else if (contact.getContactType().equalsIgnoreCase("form")) {
            holder.descriptionView.setText(contact.getDescription());
            holder.phoneView.setText(contact.getTitle());
            holder.priceView.setVisibility(View.GONE);
            holder.scheduleView.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the activity type of the adapter's context; if the context is
                    // neither of these two activities, the click does nothing.
                    if (context instanceof ContactsAgencesActivity){
                        ((ContactsAgencesActivity)context).showForm();
                    }
                    else if (context instanceof DrawerActivity){
                        ((DrawerActivity)context).showEdfFormFragment(true);
                    }
                }
            });
            holder.img.setImageResource(R.drawable.form_online);
        }
        else {
            // Any type other than portal or form falls through to this phone-line branch.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isOpened is read from the captured final contact when the row is clicked,
                    // not when it is bound.
                    if(contact.isOpened()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Spaces around the number are trimmed before the tel: URI is built.
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        intent.setData(Uri.parse("tel:" + contact.getPhone().trim()));
                        context.startActivity(intent);
                    }
                    else {
                        ((AbstractActivity) context).showDialog(context.getString(R.string.agence_femree_message));
                    }
                }
            });
            holder.descriptionView.setText(contact.getDescription());
            holder.priceView.setText(contact.getPrice());
            holder.phoneView.setText(contact.getPhone());
            holder.scheduleView.setText(contact.getInfos());
            holder.priceView.setVisibility(View.VISIBLE);
            holder.scheduleView.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.ic_phone_white);
        }

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = ParamMapHelper.inflate(parent, R.layout.contact_list_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView descriptionView;
        TextView priceView;
        TextView phoneView;
        TextView scheduleView;
        public View container;
        public ImageView img;
        public ViewHolder(View itemView){
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.contact_description);
            priceView = (TextView) itemView.findViewById(R.id.contact_price);
            phoneView = (TextView) itemView.findViewById(R.id.contact_phone);
            scheduleView = (TextView) itemView.findViewById(R.id.contact_schedule);
            img = (ImageView) itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.container);
            itemView.findViewById(R.id.contactll);
        }
    }
}
