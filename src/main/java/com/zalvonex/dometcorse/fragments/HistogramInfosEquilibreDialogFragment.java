/*
 * Shows one month of consumption in a title-less dialog, either as costs in euros or as energy in
 * kWh, depending on the unit string it is given. newInstance packs the MonthlyConsumption and the
 * unit into the arguments Bundle, onCreate reads them back into fields, and onCreateView fills the
 * date, the total and the per-tariff rows from those fields. Rows for the BASE, HC and HP tariff
 * headings hold a value only when the matching getter returns non-null. onStart then sizes the
 * window to its content and sets its background.
 */
package com.zalvonex.dometcorse.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.models.historique.MonthlyConsumption;

import support.helpers.window.common.ParamMapHelper;

/**
 * DialogFragment showing the cost or energy details of one month of consumption
 */
public class HistogramInfosEquilibreDialogFragment extends DialogFragment {
    /**
     * Argument keys. newInstance writes and onCreate reads under these same two keys, so renaming
     * one side alone loses the value.
     */
    private static final String KEY_DIALOG_MONTHLYCONSUMPTION = "key_dialog_monthlyConsumption";
    private static final String KEY_DIALOG_UNIT = "key_dialog_heure_unit";

    /**
     * Both fields are filled only from the arguments in onCreate, and they stay null when the
     * fragment is created without them.
     */
    private MonthlyConsumption monthlyConsumption;
    private String unit;

    /**
     * @return Une instance du Dialog fragment
     */
    public static HistogramInfosEquilibreDialogFragment newInstance(MonthlyConsumption monthlyConsumption, String unit) {
        HistogramInfosEquilibreDialogFragment fragment = new HistogramInfosEquilibreDialogFragment();

        // A freshly constructed fragment has no arguments yet, so a new Bundle is normally created
        // here. Reusing an existing one would keep any entries already in it.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // MonthlyConsumption is stored as a Parcelable, so it is kept in the arguments when the
        // fragment is recreated.
        args.putParcelable(KEY_DIALOG_MONTHLYCONSUMPTION, monthlyConsumption);
        args.putString(KEY_DIALOG_UNIT, unit);
        fragment.setArguments(args);

        return fragment;
    }

    public HistogramInfosEquilibreDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            monthlyConsumption = (MonthlyConsumption) getArguments().getParcelable(KEY_DIALOG_MONTHLYCONSUMPTION);
            unit = getArguments().getString(KEY_DIALOG_UNIT);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_histogram_equilibre_dialog, container);
        TextView dateTextView;

        // Without a host activity the layout is returned as inflated, with no text filled and no
        // window changes.
        if (null == getActivity()) {
            return v;
        }
        // The title is removed here because the dialog has not yet received this view as its
        // content, and window features can only be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ParamMapHelper.setWindowBackgroundColor(Color.TRANSPARENT, getDialog().getWindow());
        String date = DateHelper.getDateFromEdeliaForPoup(monthlyConsumption.getBeginTs());
        dateTextView = (TextView) v.findViewById(R.id.dialog_date);
        dateTextView.setText(date);

        // The unit is matched case-insensitively against Unit.EURO.label. Any other string takes
        // the kWh branch, which hides the subscription row.
        if (unit.equalsIgnoreCase(Unit.EURO.label)) {
            //TTC
            String cost = getResources().getString(R.string.euro_ttc, String.valueOf(monthlyConsumption.getTotalCost()));
            // Euro mode shows the subscription row and the asterisk note. Each amount below is
            // wrapped in a SpannableStringBuilder and passed, with the primary color, to
            // StringHelper.addAsterisk before it is set.
            v.findViewById(R.id.abonnement_ll).setVisibility(View.VISIBLE);
            v.findViewById(R.id.asterisk).setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cost);
            StringHelper.addAsterisk(spannableStringBuilder, getResources().getColor(R.color.PrimaryColor));
            ((TextView) v.findViewById(R.id.ttc)).setText(spannableStringBuilder);


            //ABONNEMENT
            String abo = String.valueOf(monthlyConsumption.getStandingCharge()) + " €";
            spannableStringBuilder = new SpannableStringBuilder(abo);
            StringHelper.addAsterisk(spannableStringBuilder, getResources().getColor(R.color.PrimaryColor));
            ((TextView) v.findViewById(R.id.abonnement_left)).setText(spannableStringBuilder);


            //BASE
            if (monthlyConsumption.getConsumption().getCostsByTariffHeading().getBASE() != null) {
                v.findViewById(R.id.base_ll).setVisibility(View.VISIBLE);
                String base = monthlyConsumption.getConsumption().getCostsByTariffHeading().getBASE() + " €";
                spannableStringBuilder = new SpannableStringBuilder(base);
                StringHelper.addAsterisk(spannableStringBuilder, getResources().getColor(R.color.PrimaryColor));
                ((TextView) v.findViewById(R.id.base_left)).setText(spannableStringBuilder);
            } else {
                v.findViewById(R.id.base_ll).setVisibility(View.GONE);
            }

            //HC
            if (monthlyConsumption.getConsumption().getCostsByTariffHeading().getHC() != null) {
                v.findViewById(R.id.hc_ll).setVisibility(View.VISIBLE);
                String hc = monthlyConsumption.getConsumption().getCostsByTariffHeading().getHC() + " €";
                spannableStringBuilder = new SpannableStringBuilder(hc);
                StringHelper.addAsterisk(spannableStringBuilder, getResources().getColor(R.color.PrimaryColor));
                ((TextView) v.findViewById(R.id.hc_left)).setText(spannableStringBuilder);
            } else {
                v.findViewById(R.id.hc_ll).setVisibility(View.GONE);
            }

            //HP
            if (monthlyConsumption.getConsumption().getCostsByTariffHeading().getHP() != null) {
                v.findViewById(R.id.hp_ll).setVisibility(View.VISIBLE);
                String hp = monthlyConsumption.getConsumption().getCostsByTariffHeading().getHP() + " €";
                spannableStringBuilder = new SpannableStringBuilder(hp);
                StringHelper.addAsterisk(spannableStringBuilder, getResources().getColor(R.color.PrimaryColor));
                ((TextView) v.findViewById(R.id.hp_left)).setText(spannableStringBuilder);
            } else {
                v.findViewById(R.id.hp_ll).setVisibility(View.GONE);
            }

        } else {

            //TTC
            String cost = (monthlyConsumption.getConsumption().getEnergy()) + " kWh";
            v.findViewById(R.id.abonnement_ll).setVisibility(View.GONE);
            v.findViewById(R.id.asterisk).setVisibility(View.INVISIBLE);
            ((TextView) v.findViewById(R.id.ttc)).setText(cost);


            //BASE
            if (monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getBASE() != null) {
                String base = monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getBASE() + " kWh";
                ((TextView) v.findViewById(R.id.base_left)).setText(base);

            } else {
                v.findViewById(R.id.base_ll).setVisibility(View.GONE);
            }

            //HC
            if (monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getHC() != null) {
                String hc = monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getHC() + " kWh";
                ((TextView) v.findViewById(R.id.hc_left)).setText(hc);

            } else {
                v.findViewById(R.id.hc_ll).setVisibility(View.GONE);
            }

            //HP
            if (monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getHP() != null) {
                String hp = monthlyConsumption.getConsumption().getEnergiesByTariffHeading().getHP() + " kWh";
                ((TextView) v.findViewById(R.id.hp_left)).setText(hp);

            } else {
                v.findViewById(R.id.hp_ll).setVisibility(View.GONE);
            }


        }


        return v;
    }

    /**
     * onStart runs after onCreateView, so the black background set here is applied after the
     * transparent one requested there. Both dimensions wrap content, so the dialog takes the size
     * of its layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.black);
    }
}
