/*
 * Shows a small popup for one histogram bar: the period, and the peak and off-peak consumption in
 * kWh, coloured by reading type. newInstance packs the four strings into the arguments bundle.
 * onCreateView reads them back, hides each section whose value is empty and builds styled text.
 * onStart then sizes the window to its content. For contracts on the base rate options or the IEG
 * tariff offer, the peak line uses a single-consumption wording instead of the peak one.
 */
package com.zalvonex.dometcorse.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OfferType;
import com.zalvonex.dometcorse.data.datamodels.responses.RateOptionCode;
import com.zalvonex.dometcorse.helpers.FactureHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;

import shared.text.concat.outline.ParamMapHelper;

/**
 * Information dialog for the consumption histogram: period, peak hours and off-peak hours.
 */
public class HistogramInfosDialogFragment extends DialogFragment {

    /**
     * Argument keys. onCreateView reads them back with identical string literals, so a change here
     * must be made there as well.
     */
    private static final String KEY_DIALOG_HEURE_CREUSE = "key_dialog_heure_creuse";

    private static final String KEY_DIALOG_HEURE_PLEINE = "key_dialog_heure_pleine";

    private static final String KEY_DIALOG_PERIODE = "key_dialog_periode";

    // Type de relevé pour savoir quelle couleur afficher.
    private static final String KEY_DIALOG_TYPE_RELEVE = "key_dialog_type_releve";

    /**
     * heursCreusesPleines is stored as the peak value and heursCreuses as the off-peak value. Any
     * of them may be null or empty, in which case the matching section is hidden.
     */
    public static HistogramInfosDialogFragment newInstance(String typeReleve, String periode, String heursCreuses,
                                                           String heursCreusesPleines) {

        HistogramInfosDialogFragment modalFragment = new HistogramInfosDialogFragment();
        // A newly built fragment has no arguments yet, so this normally creates a fresh bundle.
        Bundle bundle = modalFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(KEY_DIALOG_PERIODE, periode);
        bundle.putString(KEY_DIALOG_HEURE_PLEINE, heursCreusesPleines);
        bundle.putString(KEY_DIALOG_HEURE_CREUSE, heursCreuses);
        bundle.putString(KEY_DIALOG_TYPE_RELEVE, typeReleve);
        modalFragment.setArguments(bundle);
        return modalFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_histogram_dialog, container);
        // Without an activity the inflated view is returned unfilled.
        if (getActivity() != null) {
            // Removes the dialog title and makes the window background transparent; onStart later
            // replaces that background with black.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            String periode = getArguments().getString("key_dialog_periode", null);
            String heurePleine = getArguments().getString("key_dialog_heure_pleine", null);
            String heureCreuse = getArguments().getString("key_dialog_heure_creuse", null);
            String typeReleve = getArguments().getString("key_dialog_type_releve", null);
            // An empty period hides R.id.message rather than the period text view itself.
            if (!StringHelper.isEmpty(periode)) {
                TextView periodeTV = (TextView) view.findViewById(R.id.periode);
                periodeTV.setText(periode);
            } else {
                view.findViewById(R.id.message).setVisibility(View.GONE);
            }

            if (!StringHelper.isEmpty(heurePleine)) {
                int color = FactureHelper.getHeurePleineColorFromFacture(getActivity(), typeReleve);
                // The value with its unit is both inserted into the format string and passed to
                // the styler, which styles that substring within the full text.
                String heurePlaine = ParamMapHelper.appendUnit(heurePleine, " kWh");
                String hp_hc_txt = getResources().getString(R.string.conso_hp_popup, heurePlaine);
                ContractInfoResponse contractInfoResponse = AppDataManager.Companion.getInstance(getActivity()).getContractInfoFromPrefs();
                // Any one of three conditions switches to the single-rate wording, and each is
                // guarded against missing stored contract info.
                if ((contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.BASE) || (contractInfoResponse != null && contractInfoResponse.getRateOption().getContractRateOptionCode() == RateOptionCode.TPN_BASE)
                        || (contractInfoResponse != null && contractInfoResponse.getOfferType().getOfferType() == OfferType.TARIF_IEG))
                    hp_hc_txt = getResources().getString(R.string.conso_c_popup, heurePlaine);

                SpannableStringBuilder builder = new SpannableStringBuilder(hp_hc_txt);
                StringHelper.styleTextViewDashBoard(color, getActivity(), builder, heurePlaine, hp_hc_txt);
                ((TextView)view.findViewById(R.id.hp_txt)).setText(builder);
                // The colour swatch beside the text uses the same colour as the styled value.
                view.findViewById(R.id.hp_v).setBackgroundColor(color);
            } else {
                view.findViewById(R.id.hp_ll).setVisibility(View.GONE);
            }

            if (!StringHelper.isEmpty(heureCreuse)) {
                // The off-peak line has no contract-based wording switch.
                int color = FactureHelper.getHeureCreuseColorFromFacture(getActivity(), typeReleve);
                String heureCreuse1 = ParamMapHelper.appendUnit(heureCreuse, " kWh");
                String hp_hc_txt = getResources().getString(R.string.conso_hc_popup, heureCreuse1);

                SpannableStringBuilder builder = new SpannableStringBuilder(hp_hc_txt);

                StringHelper.styleTextViewDashBoard(color, getActivity(), builder, heureCreuse1, hp_hc_txt);
                ((TextView)view.findViewById(R.id.hc_txt)).setText(builder);
                view.findViewById(R.id.hc_v).setBackgroundColor(color);
            } else {
                view.findViewById(R.id.hc_ll).setVisibility(View.GONE);
            }

        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Wrap content keeps the dialog only as large as its layout. The black background set
        // below replaces the transparent one from onCreateView.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.black);
    }

}
