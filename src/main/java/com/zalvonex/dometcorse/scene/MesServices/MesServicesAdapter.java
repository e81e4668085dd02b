/*
 * Fills a RecyclerView with one card per optional service, each showing a title, subtitle, rounded
 * icon and a subscription status, and opening the service detail screen when tapped. Rows come
 * from services, which also sets the item count; a position in mData that holds a ContractOption
 * is bound from that option instead. Both paths turn their item into a ServiceCardModel through
 * makeUpServiceModel, skip the row when it returns null, then map the status to an icon, text and
 * colour. The Context must be a DrawerActivity, since click handling casts to it.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceName;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceStatus;
import com.zalvonex.dometcorse.models.ContractOption;
import com.zalvonex.dometcorse.utils.LeftTopRoundedCornersBitmap;
import com.squareup.picasso.Picasso;
import common.ui.view.helpers.ParamMapHelper;

import java.util.List;

class MesServicesAdapter extends RecyclerView.Adapter<MesServicesAdapter.ViewHolder> {
    private static int SERVICE_VIEW_TYPE = 1;
    private static int EMPTY_VIEW_TYPE = 0;
    /**
     * Text and drawable for one card, built only by the makeUpServiceModel overloads. type is the
     * lowercase title key for contract options and the service label for optional services.
     */
    class ServiceCardModel {
        String subtitle;
        String title;
        int icon;
        String type;
        ServiceCardModel(String title, String subtitle, int icon, String type) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.type = type;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View separatorBottom;
        TextView title;
        TextView subtitle;
        TextView statusText;
        ImageView icon;
        ImageView statusIcon;

        public ViewHolder(View v) {
            super(v);
            v.findViewById(R.id.separator_top);
            separatorBottom = (View) v.findViewById(R.id.separator_bottom);
            title = (TextView) v.findViewById(R.id.item_service_title);
            subtitle = (TextView) v.findViewById(R.id.item_service_subtitle);
            statusText = (TextView) v.findViewById(R.id.text_status);
            icon = (ImageView) v.findViewById(R.id.img_myservices_offers);
            statusIcon = (ImageView) v.findViewById(R.id.image_status);
        }
    }

    /**
     * Alternative row source, read only when non-null and holding a ContractOption at the bound
     * position, while getItemCount still counts services.
     */
    private List<Object> mData;
    /**
     * Primary row source: its size is the item count, and null gives an empty list.
     */
    private List<OptionalService> services;
    private Context context;

    public MesServicesAdapter(List<OptionalService> productOffers, Context context) {
        this.services = productOffers;
        this.context = context;
    }

    /**
     * Chooses the source per position: the mData branch wins when it applies, otherwise the
     * services branch runs when services is set. Returns early without binding when the item or
     * its card model is null.
     */
    @Override
    public void onBindViewHolder(MesServicesAdapter.ViewHolder holder, int position) {
        if(mData != null && mData.get(position) instanceof ContractOption) {
            ContractOption option = (ContractOption)mData.get(position);
            ServiceCardModel model = makeUpServiceModel(option);
            if (model == null) return;

            holder.subtitle.setText(model.subtitle);
            holder.title.setText(model.title);

            // Picasso loads the drawable resource id asynchronously and applies the corner
            // transform before setting it; the null callback means no completion hook is run.
            LeftTopRoundedCornersBitmap filter = new LeftTopRoundedCornersBitmap(20, -1, 0);
            Picasso.get()
                    .load(model.icon)
                    .transform(filter)
                    .into(holder.icon, null);

            // Status strings are compared case-insensitively with localized resource strings, so
            // the option's value has to match the app's current string resources.
            if (option.getSouscrit().equalsIgnoreCase(context.getString(R.string.souscrit))) {
                holder.statusIcon.setImageResource(R.drawable.ic_subscribed);
                holder.statusText.setText(context.getString(R.string.my_services_subscribed_status));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_e2f));
            }
            else if (option.getSouscrit().equalsIgnoreCase(context.getString(R.string.eligible))) {
                holder.statusIcon.setImageResource(R.drawable.ic_eligible);
                holder.statusText.setText(context.getString(R.string.my_services_eligible_status));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.PrimaryLightColor));
            }
            else if (option.getSouscrit().equalsIgnoreCase(context.getString(R.string.encours))) {
                // An in-progress e-facture option gets the orange alert and its own wording; every
                // other in-progress option gets the gray ongoing style.
                if ("e-facture".equalsIgnoreCase(option.getTitle())) {
                    holder.statusIcon.setImageResource(R.drawable.ic_alert_orange);
                    holder.statusText.setText(context.getString(R.string.my_services_efacture_on_going_status));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                }
                else {
                    holder.statusIcon.setImageResource(R.drawable.ic_ongoing_gray);
                    holder.statusText.setText(context.getString(R.string.my_services_ongoing_status));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray_b));
                }
            }

            // Only the last row shows the bottom separator: with three items, positions 0 and 1
            // get GONE and position 2 gets VISIBLE.
            holder.separatorBottom.setVisibility(position < getItemCount() - 1 ? View.GONE : View.VISIBLE);
            goToServiceDetail(holder, option);
        }
        else if(services != null){
            // Position is always below services.size(), because getItemCount reports that size.
            OptionalService service = services.get(position);
            if (service == null) return;
            ServiceCardModel model = makeUpServiceModel(service);
            if (model == null) return;

            holder.subtitle.setText(model.subtitle);
            holder.title.setText(model.title);

            LeftTopRoundedCornersBitmap filter = new LeftTopRoundedCornersBitmap(20, -1, 0);
            Picasso.get()
                    .load(model.icon)
                    .transform(filter)
                    .into(holder.icon, null);

            // Status is compared by enum identity here instead of by localized string.
            if (service.getStatus().getoptionalServiceStatus() == ServiceStatus.SOUSCRIT) {
                holder.statusIcon.setImageResource(R.drawable.ic_subscribed);
                holder.statusText.setText(context.getString(R.string.my_services_subscribed_status));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_e2f));
            }
            else if (service.getStatus().getoptionalServiceStatus() == ServiceStatus.ELIGIBLE) {
                holder.statusIcon.setImageResource(R.drawable.ic_eligible);
                holder.statusText.setText(context.getString(R.string.my_services_eligible_status));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.PrimaryLightColor));
            }
            else if (service.getStatus().getoptionalServiceStatus() == ServiceStatus.EN_COURS) {
                // FACELEC plays the role that the e-facture title plays in the other branch,
                // picking the orange alert style.
                if (service.getServiceName() == ServiceName.FACELEC) {
                    holder.statusIcon.setImageResource(R.drawable.ic_alert_orange);
                    holder.statusText.setText(context.getString(R.string.my_services_efacture_on_going_status));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                }
                else {
                    holder.statusIcon.setImageResource(R.drawable.ic_ongoing_gray);
                    holder.statusText.setText(context.getString(R.string.my_services_ongoing_status));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.gray_b));
                }
            }

            holder.separatorBottom.setVisibility(position < getItemCount() - 1 ? View.GONE : View.VISIBLE);
            goToServiceDetail(holder, service);
        }
    }


    /**
     * Matches the lowercased title against four fixed keys, so "E-Facture" and "e-facture" both
     * give the e-facture card. A null option, an empty title or any other title yields null, and
     * the row is skipped.
     */
    private ServiceCardModel makeUpServiceModel(ContractOption option) {
        if (option == null || TextUtils.isEmpty(option.getTitle())) {
            return null;
        }

        switch (option.getTitle().toLowerCase()) {
            case "e-facture" :
                return new ServiceCardModel(context.getString(R.string.my_services_efacture_title),
                        context.getString(R.string.my_services_efacture_subtitle),
                        R.drawable.e_facture,
                        "e-facture");
            case "e.quilibre" :
                return new ServiceCardModel(context.getString(R.string.my_services_equilibre_title),
                        context.getString(R.string.my_services_equilibre_subtitle),
                        R.drawable.equilibre,
                        "e.quilibre");
            case "relevé confiance" :
                return new ServiceCardModel(context.getString(R.string.my_services_confiance_title),
                        context.getString(R.string.my_services_confiance_subtitle),
                        R.drawable.img_myservices_confiance,
                        "relevé confiance");
            case "relevé confiance sms" :
                return new ServiceCardModel(context.getString(R.string.my_services_confiance_sms_title),
                        context.getString(R.string.my_services_confiance_sms_subtitle),
                        R.drawable.img_myservices_confiance_sms,
                        "relevé confiance sms");
            default :
                return null;
        }
    }

    /**
     * Reordering or inserting ServiceName constants shifts which card each service gets; for
     * example ordinal 1 gives the e-facture card, and ordinals above 3 give null, so the row is
     * skipped. The service label, not a fixed key, becomes the card type.
     */
    private ServiceCardModel makeUpServiceModel(OptionalService service) {
        // keyed on the declaration order of the service name enum
        switch (service.getServiceName().ordinal()) {
            case 0:
                return new ServiceCardModel(context.getString(R.string.my_services_equilibre_title),
                        context.getString(R.string.my_services_equilibre_subtitle),
                        R.drawable.equilibre,
                        service.getLabel());
            case 1:
                return new ServiceCardModel(context.getString(R.string.my_services_efacture_title),
                        context.getString(R.string.my_services_efacture_subtitle),
                        R.drawable.e_facture,
                        service.getLabel());
            case 2:
                return new ServiceCardModel(context.getString(R.string.my_services_confiance_sms_title),
                            context.getString(R.string.my_services_confiance_sms_subtitle),
                            R.drawable.img_myservices_confiance_sms,
                            service.getLabel());
            case 3:
                    return new ServiceCardModel(context.getString(R.string.my_services_confiance_title),
                            context.getString(R.string.my_services_confiance_subtitle),
                            R.drawable.img_myservices_confiance,
                            service.getLabel());
            default:
                return null;
        }
    }

    /**
     * Counts only services, so there are never more rows than that list's size; the count is 0
     * when it is null.
     */
    @Override
    public int getItemCount() {
        if(services == null) return 0;
        return services.size();
    }

    /**
     * Every position reports SERVICE_VIEW_TYPE, so onCreateViewHolder inflates cell_my_services
     * for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return SERVICE_VIEW_TYPE;
    }

    /**
     * Inflates cell_my_services for SERVICE_VIEW_TYPE and empty_services_item for any other type,
     * and wraps both in the same ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == SERVICE_VIEW_TYPE){
            v = ParamMapHelper.inflate(parent, R.layout.cell_my_services, parent, false);
        }else{
            v = ParamMapHelper.inflate(parent, R.layout.empty_services_item, parent, false);
        }
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Sets a fresh click listener on each bind, replacing the one a recycled row had, so a tap
     * opens the detail screen for the item now shown.
     */
    private void goToServiceDetail(ViewHolder holder, ContractOption option) {
        if (holder == null) return;

        holder.itemView.setOnClickListener(view -> ((DrawerActivity) context).showMyServiceDetailsFragment(option));
    }

    /**
     * Same as the ContractOption overload, but passes the OptionalService to the DrawerActivity's
     * detail method.
     */
    private void goToServiceDetail(ViewHolder holder, OptionalService option) {
        if (holder == null) return;

        holder.itemView.setOnClickListener(view -> ((DrawerActivity) context).showMyServiceDetailsFragment(option));
    }
}
