/*
 * Shows one service's details as a scrolling list: a top cell with text and a photo, then one
 * icon-and-two-texts cell per entry, then an optional button that leads to consumptions. The model
 * given to the constructor supplies the cell list, the top cell, the photo and the button text,
 * and a value of -1 means a resource is absent. getItemCount and getItemViewType split positions
 * into these three zones, and onCreateViewHolder and onBindViewHolder fill each zone from the
 * model.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.scene.MesServices.ClickableCellModel;
import com.zalvonex.dometcorse.scene.MesServices.MyServiceDetailModel;
import common.ui.view.helpers.ParamMapHelper;

import java.util.List;

/**
 * Positions run as follows: 0 is the top cell, 1 to mData.size() are the entry cells, and the last
 * position is the button when the model has a link text. For example, three cells plus a link text
 * give five items, and position 4 is the button.
 */
class MyServiceDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TEXT_IMAGE_TYPE = 0;
    private static final int ICON_TWO_TEXTS_TYPE = 1;
    private static final int REDIRECTION_BUTTON = 2;

    /**
     * Fetched once in the constructor, so later changes to the model's cells are not reflected in
     * the count or the binding.
     */
    private List<CellModel> mData;
    private MyServiceDetailModel myServiceDetailModel;

    MyServiceDetailsAdapter(Context context, MyServiceDetailModel myServiceDetailModel) {
        this.myServiceDetailModel = myServiceDetailModel;
        this.mData = myServiceDetailModel.getCells(context);
    }

    /**
     * Holds the top cell, which is bound from the model's first cell and image rather than from
     * mData.
     */
    public static class TextImageViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        ImageView servicePhoto;

        TextImageViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.text_subtitle);
            this.icon = itemView.findViewById(R.id.image_subtitle);
            this.servicePhoto = itemView.findViewById(R.id.image_service_photo);
        }
    }

    public static class Icon2TextsViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView subtitle;

        Icon2TextsViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.image_icon);
            this.title = (TextView) itemView.findViewById(R.id.text_bold_title);
            this.subtitle = (TextView) itemView.findViewById(R.id.text_subtitle);
        }
    }

    /**
     * Listens for its own button's clicks; the model it acts on arrives through the button's tag,
     * set at bind time.
     */
    public static class RedirectionButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView button;

        RedirectionButtonViewHolder(View itemView) {
            super(itemView);
            this.button = (TextView) itemView.findViewById(R.id.button_redirection);
            this.button.setOnClickListener(this);
        }

        /**
         * Acts only when the tag holds a model, the model's type is "e.quilibre", the tapped
         * view's text matches the consumptions string (ignoring case) and the context is a
         * DrawerActivity; otherwise the click does nothing.
         */
        @Override
        public void onClick(View v) {
            if(button != null) {
                MyServiceDetailModel myServiceDetailModel = (MyServiceDetailModel) button.getTag();
                if (myServiceDetailModel == null) {
                    return;
                }
                if("e.quilibre".equals(myServiceDetailModel.getType())) {
                    if(itemView.getContext().getString(R.string.my_services_details_to_consumptions).equalsIgnoreCase(((TextView) v).getText().toString()) && itemView.getContext() instanceof DrawerActivity) {
                        ((DrawerActivity) itemView.getContext()).forceShowConsumptionView(0);
                    }
                }
            }
        }
    }

    /**
     * Both the icon and the title are hidden when the model has no first cell, so a recycled view
     * shows no leftover content.
     */
    private void populateInTextImageViewHolder(TextImageViewHolder holder) {
        if(myServiceDetailModel == null || holder == null) {
            return;
        }
        CellModel cell = myServiceDetailModel.getFirstCell();
        if(cell != null) {
            // An icon of -1 hides the image view, and setImageResource is skipped so the invalid
            // id is never loaded.
            holder.icon.setVisibility(cell.getIcon() == -1 ? View.GONE : View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);

            if(cell.getIcon() != -1) {
                holder.icon.setImageResource(cell.getIcon());
            }

            holder.title.setText(cell.getTitle());
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), cell.getTextColor()));
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }


        // The photo row is shown only for a real image resource; -1 collapses it with GONE.
        if(myServiceDetailModel.getImageRes() != -1) {
            holder.servicePhoto.setVisibility(View.VISIBLE);
            holder.servicePhoto.setImageResource(myServiceDetailModel.getImageRes());
        } else {
            holder.servicePhoto.setVisibility(View.GONE);
        }
    }

    /**
     * position is already an mData index, shifted down by one in onBindViewHolder.
     */
    private void populateInIcon2TextsViewHolder(Icon2TextsViewHolder holder, int position) {
        if(myServiceDetailModel == null || holder == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        CellModel cell = mData.get(position);
        if(cell == null) {
            return;
        }
        // Icon
        holder.icon.setVisibility(cell.getIcon() == -1 ? View.GONE : View.VISIBLE);
        if(cell.getIcon() != -1) {
            holder.icon.setImageResource(cell.getIcon());
        }
        // Title
        holder.title.setText(cell.getTitle());
        holder.title.setTextColor(ContextCompat.getColor(context, cell.getTextColor()));
        // Subtitle with clickable links
        if(cell instanceof ClickableCellModel) {
            String subtitleText = context.getString(cell.getSecondTitle());
            int color = Color.parseColor("#005bbb");
            ClickableCellModel clickableCellModel = (ClickableCellModel) cell;
            SpannableStringBuilder clickableText = StringHelper.getClickableSlotTexts(subtitleText, color, false, clickableCellModel.getClickableSpans(), clickableCellModel.getClickableSlotTexts());
            // LinkMovementMethod is what lets the ClickableSpans in the subtitle receive taps;
            // without it, the links render but do nothing.
            holder.subtitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.subtitle.setText(clickableText, TextView.BufferType.SPANNABLE);
        } else {
            holder.subtitle.setText(cell.getSecondTitle());
            holder.subtitle.setTextColor(ContextCompat.getColor(context, cell.getTextColor()));
        }
    }

    /**
     * Only bound when getItemViewType reported a button position, which already required a link
     * text other than -1.
     */
    private void populateRedirectionButtonViewHolder(RedirectionButtonViewHolder holder) {
        if(myServiceDetailModel.getConsumptionsLinkTextRes() != -1) {
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(myServiceDetailModel.getConsumptionsLinkTextRes());
            // Storing the model on the button gives onClick the model's type without holding a
            // reference to the adapter.
            holder.button.setTag(myServiceDetailModel);
        } else {
            holder.button.setVisibility(View.GONE);
        }
    }

    /**
     * Adds 1 for the top cell and 1 more only if a consumptions link text exists, matching the
     * positions used by getItemViewType.
     */
    @Override
    public int getItemCount() {
        // The number of cells, plus 1 for the top text/photo cell,
        // plus 1 for the redirection button to consumptions if there is one
        int redirectionOffset = myServiceDetailModel.getConsumptionsLinkTextRes() == -1 ? 0 : 1;
        return mData.size() + 1 + redirectionOffset;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return TEXT_IMAGE_TYPE;
        } else if (position > 0 && position <= mData.size()) {
            return ICON_TWO_TEXTS_TYPE;
        } else if (position == getItemCount() -1 && (myServiceDetailModel.getConsumptionsLinkTextRes() != -1)) {
            return REDIRECTION_BUTTON;
        } else {
            // No position inside getItemCount's range arrives here; if one did,
            // onCreateViewHolder's default would give it the icon-and-two-texts layout.
            return -1;
        }
    }

    /**
     * Dispatches on the holder's class rather than the position's view type, so each holder is
     * filled by its matching populate method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TextImageViewHolder) {
            populateInTextImageViewHolder((TextImageViewHolder) holder);
        } else if(holder instanceof Icon2TextsViewHolder) {
            // Subtracts one because adapter position 0 is the top cell, so adapter position 1 maps
            // to mData index 0.
            populateInIcon2TextsViewHolder((Icon2TextsViewHolder) holder, position-1);
        } else if (holder instanceof RedirectionButtonViewHolder) {
            populateRedirectionButtonViewHolder((RedirectionButtonViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TEXT_IMAGE_TYPE:
                View viewTextImage = ParamMapHelper.inflate(parent, R.layout.cell_service_details_toptext_photo, parent, false);
                return new TextImageViewHolder(viewTextImage);
                // default falls through to the icon-and-two-texts case, so any unknown view type
                // also gets that layout.
                default:
                case ICON_TWO_TEXTS_TYPE:
                    View viewIcon2Texts = ParamMapHelper.inflate(parent, R.layout.cell_service_details_icon_two_texts, parent, false);
                    return new Icon2TextsViewHolder(viewIcon2Texts);
            case REDIRECTION_BUTTON:
                View viewButton = ParamMapHelper.inflate(parent, R.layout.cell_service_details_redirection_button, parent, false);
                return new RedirectionButtonViewHolder(viewButton);
        }
    }
}
