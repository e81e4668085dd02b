/*
 * Shows one usage breakdown as a card: newInstance stores the breakdown as a parcelable argument,
 * onViewCreated finds the title and details text views, and onActivityCreated, which the fragment
 * lifecycle calls after the view exists, fills them in. The usage code from the breakdown is
 * mapped to a localised label, and the cost decides which title and details strings are used.
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.equilibre.UsageBreakdown;

public class UsageDataFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the UsageBreakdown parcelable and
     * onActivityCreated reads it back.
     */
    private static final String ARGUMENT_OBJECT = "ARGUMENT_TEXT";

    private TextView mTitleTextView;
    private TextView mDetailsTextView;

    /**
     * Returns a new instance of this fragment for the given usage breakdown.
     */
    public static UsageDataFragment newInstance(UsageBreakdown item) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_OBJECT, item);

        UsageDataFragment fragment = new UsageDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"StringFormatMatches", "SetTextI18n"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created through newInstance, since the arguments are read here
        // without a null check; a missing parcelable leaves both text views untouched.
        UsageBreakdown item = getArguments().getParcelable(ARGUMENT_OBJECT);

        if (item != null) {
            // A cost above 0 selects the title that also formats the cost; a cost of 0 or below
            // uses the costless title with only the label.
            mTitleTextView.setText((item.getCost() > 0) ?
                    getString(R.string.equilibre_usage_card_title_with_cost, getEquilibreMatchingLabel(item.getUsage()), item.getCost()) :
                    getString(R.string.equilibre_usage_card_title_costless, getEquilibreMatchingLabel(item.getUsage())));

            // Example: a percent of 25 gives "25%", which is formatted into the details and then
            // searched for in them to be styled.
            String percentageString = String.valueOf(item.getPercent()) + "%";

            String details = item.getCost() > 0 ? getString(R.string.equilibre_usage_card_details,
                    percentageString) : getString(R.string.equilibre_usage_card_details_costless,
                    percentageString);

            // Passes the details, the percentage substring to style, the primary light colour and
            // 1.1f to StringHelper.styleAStringPart, whose result becomes the details text.
            CharSequence spannable = StringHelper.styleAStringPart(
                    details,
                    percentageString,
                    ContextCompat.getColor(getContext(), R.color.PrimaryLightColor), 1.1f);

            mDetailsTextView.setText(spannable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTextView = view.findViewById(R.id.text_usage_card_title);
        mDetailsTextView = view.findViewById(R.id.text_usage_card_details);
    }


    private String getEquilibreMatchingLabel(String equilibreLabel) {

        // Null or empty codes, and any code not listed below, give an empty label, so the title
        // then carries no usage name.
        if (TextUtils.isEmpty(equilibreLabel)) return "";

        switch (equilibreLabel) {
            case "US_HEATING":
                return getString(R.string.equilibre_usage_heating_case);
            case "US_SANITARY_HOT_WATER":
                return getString(R.string.equilibre_usage_hot_water_case);
            case "US_AIR_CONDITIONING":
                return getString(R.string.equilibre_usage_air_conditioning_case);
            case "US_WASHING_DRYING":
                return getString(R.string.equilibre_usage_washing_drying_case);
            case "US_FRIDGE_FREEZER":
                return getString(R.string.equilibre_usage_fridge_freezer_case);
            case "US_COOKING":
                return getString(R.string.equilibre_usage_cooking_case);
            case "US_LIGHTING":
                return getString(R.string.equilibre_usage_lighting_case);
            case "US_SWIMMING_POOL":
                return getString(R.string.equilibre_usage_swimming_pool_case);
            case "US_AQUARIUM":
                return getString(R.string.equilibre_usage_aquarium_case);
            case "US_OTHERS":
                return getString(R.string.equilibre_usage_others_case);
            case "US_ELECTRIC_VEHICLE":
                return getString(R.string.equilibre_usage_electric_vehicle_case);
            case "US_AUDIO":
                return getString(R.string.equilibre_usage_electric_audio_visual);
        }
        return "";
    }

    @Override protected
    int getLayoutId() {
        // Layout for this fragment, which must contain text_usage_card_title and
        // text_usage_card_details for the lookups in onViewCreated.
        return R.layout.fragment_equilibre_usage_data;
    }
}
