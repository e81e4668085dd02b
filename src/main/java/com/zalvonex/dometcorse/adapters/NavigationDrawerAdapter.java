/*
 * Builds the navigation drawer list from a map of section titles to their items. The constructor
 * flattens the map once into a single list in which each title String is followed by its
 * NavDrawerItem entries. getItemViewType, onCreateViewHolder and onBindViewHolder all work from
 * that flat list, using a section row for Strings and an item row for items. Later changes to the
 * map are not shown, because the flat list is built only in the constructor. Binding also reads
 * the current contract through AppDataManager to gray out one entry when the contract has ceased.
 */
package com.zalvonex.dometcorse.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.models.NavDrawerItem;

import common.helpers.view.layout.ParamMapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private Map<String, List<NavDrawerItem>> mDataMap;
    /**
     * Flat list of String section titles and NavDrawerItem entries, in the order the rows appear.
     */
    private List<Object> mDataset = new ArrayList<>();

    private static int SECTION_VIEW_TYPE = 0;
    private static int DRAWER_TITLE_VIEW_TYPE = 1;

    public NavigationDrawerAdapter(Context context, Map<String, List<NavDrawerItem>> mDataMap) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mDataMap = mDataMap;
        // Sections follow the map's key iteration order, and items keep their list order within
        // each section. For example, key A with items a1 and a2 and key B with item b1 give A, a1,
        // a2, B, b1.
        List<Object> keys = new ArrayList<Object>(this.mDataMap.keySet());
        // Flatten the map: each section title followed by its items
        for (Object key : keys) {
            mDataset.add((String) key);
            // Each key's list must be non-null, since the loop iterates over it directly.
            List<NavDrawerItem> data = this.mDataMap.get((String) key);
            for (Object dataValue : data) {
                mDataset.add((NavDrawerItem) dataValue);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a NavDrawerItem, which means each section title, gets the section
        // layout.
        if (mDataset.get(position) instanceof NavDrawerItem) {
            return DRAWER_TITLE_VIEW_TYPE;
        }
        return SECTION_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object object = mDataset.get(position);
        // Position 0, which is the first section's title when the map is non-empty, is collapsed
        // to zero height rather than removed from the list.
        if (position == 0) {
            // The first row is hidden
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.height = 0;
            holder.itemView.setLayoutParams(params);

        } else {
            // Height is restored to WRAP_CONTENT because a holder collapsed at position 0 may be
            // recycled for another row.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(params);
            if (object instanceof String) {

                final String title = (String) object;
                ((SectionViewHolder2) holder).sectionName.setText(title);
            } else if (object instanceof NavDrawerItem) {
                NavDrawerItem drawerItem = (NavDrawerItem) object;
                ((ItemViewHolder) holder).titleView.setText(drawerItem.getTitle());
                ((ItemViewHolder) holder).separatorView.setVisibility(drawerItem.isWithSeparator() ? View.VISIBLE : View.GONE);
                // Notified items get a light blue background at alpha 37 out of 255 and a visible
                // marker. The else branch resets the color, full alpha 255 and the marker, so
                // recycled rows do not keep the highlight.
                if (drawerItem.isShowNotify()) {
                    ((ItemViewHolder) holder).layoutView.setBackgroundColor(this.context.getResources().getColor(R.color.light_blue));
                    ((ItemViewHolder) holder).layoutView.getBackground().setAlpha(37);
                    ((ItemViewHolder) holder).selectedView.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).layoutView.setBackgroundColor(this.context.getResources().getColor(R.color.gray_menu_drawer_background));
                    ((ItemViewHolder) holder).layoutView.getBackground().setAlpha(255);
                    ((ItemViewHolder) holder).selectedView.setVisibility(View.INVISIBLE);
                }

                ((ItemViewHolder) holder).titleView.setTextColor(drawerItem.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.drawer_logout)) ? this.context.getResources().getColor(R.color.gray_hint_equilibre) : this.context.getResources().getColor(R.color.PrimaryColor));
                ((ItemViewHolder) holder).iconView.setImageResource(drawerItem.getmImageResId());

                //set code for the case where the contract is cessé
                if (drawerItem.getTitle().equalsIgnoreCase(context.getString(R.string.drawer_ereleve_title))){
                    // The current contract is fetched on each bind of this entry. This runs after
                    // the text color was set above, so a ceased contract overrides that color with
                    // the grayed one.
                    Contract currentContract = AppDataManager.Companion.getInstance(context).getCurrentContract();
                    if (currentContract != null){
                        if (currentContract.getStatus().getStatusCode() == Status.CESSE){
                            ((ItemViewHolder) holder).titleView.setTextColor(Color.parseColor("#40808080"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two codes, so one of the two branches applies.
        if (viewType == SECTION_VIEW_TYPE) {
            return new SectionViewHolder2(ParamMapHelper.inflate(parent, R.layout.section_drawer_item, parent, false));
        } else if (viewType == DRAWER_TITLE_VIEW_TYPE) {
            return new ItemViewHolder(ParamMapHelper.inflate(parent, R.layout.drawer_item, parent, false));
        }
        return null;
    }

    /**
     * Holds the item row's title, icon, background layout, separator and selection marker, looked
     * up once per inflated view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        View layoutView;
        View separatorView;
        View selectedView;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
            layoutView = (View) itemView.findViewById(R.id.item_layout);
            separatorView = (View) itemView.findViewById(R.id.separator);
            selectedView = (View) itemView.findViewById(R.id.selectedView);
        }
    }

    private static class SectionViewHolder2 extends RecyclerView.ViewHolder {

        private TextView sectionName;

        SectionViewHolder2(View itemView) {
            super(itemView);
            sectionName = (TextView) itemView.findViewById(R.id.sectionName);
        }
    }
}
