/*
 * Builds the consumption detail panel of the history screen by inflating a layout into this
 * LinearLayout and filling its rows from an IndexLegendModel. fillDetailConsumption is the entry
 * point: it hides the whole view when the model has no date, shows a no-data message when the data
 * is invalid, and otherwise makes the text rows visible before the upper part (maximum power,
 * comparison) and the lower part (subscription, base or HP/HC, TTC) adjust them. The two
 * separators are set last from the resulting row visibility, so both fill steps must run first.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.models.historique.IndexLegendModel;

public class IndexDetailConsumptionView extends LinearLayout {

    /**
     * Field initialisers run after the LinearLayout constructor, so getContext() is already set
     * here. Inflating with this as the root attaches the layout to this view and returns that
     * root, so rootView is this view and hiding it hides the whole panel.
     */
    private View rootView = LinearLayout.inflate(getContext(), R.layout.view_detail_index_consumption, this);

    /**
     * Java runs field initialisers in textual order, so every lookup must stay below the rootView
     * field or it would read null.
     */
    private TextView mMaxPowerTextView = (TextView) rootView.findViewById(R.id.text_max_power_label);
    private TextView mComparativeConsoTextView = (TextView) rootView.findViewById(R.id.text_my_consumption_comparative);
    private View firstSeparator = rootView.findViewById(R.id.first_separator);
    private TextView mSubscriptionTextView = (TextView) rootView.findViewById(R.id.text_subscription_label);
    private TextView mHPHCTextView = (TextView) rootView.findViewById(R.id.text_hp_hc_label);
    private View secondSeparator = rootView.findViewById(R.id.second_separator);
    private TextView mTTCTextView = (TextView) rootView.findViewById(R.id.text_ttc_label);

    /**
     * All constructors chain to the three-argument one, and the fields above are inflated and
     * bound whichever constructor is used.
     */
    public IndexDetailConsumptionView(Context context) {
        this(context,null);
    }
    public IndexDetailConsumptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexDetailConsumptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks one string resource from three choices: the period, the sign of the comparative
     * percentage and whether the comparison is partial. Full comparisons take only the percentage
     * and previous period, while partial ones also take the begin and end dates.
     */
    private void fillConsumptionComparative(IndexLegendModel indexLegendModel){
        // Check if data exists
        if (indexLegendModel.getIndexData() == null || !indexLegendModel.isHasEnergyDifferenceRate()){
            mComparativeConsoTextView.setVisibility(View.GONE);
            return;
        }

        String legendText = null;

        // With no period the method returns before touching text or visibility, so the row keeps
        // whatever state the previous call left.
        if (indexLegendModel.getPeriod() == null) return;

        switch (indexLegendModel.getPeriod()){
            case Daily:
                // Daily leaves legendText null, so the styling step below is skipped and the old
                // text stays behind the hidden row.
                mComparativeConsoTextView.setVisibility(View.GONE);
                break;

            case Yearly:{

                mComparativeConsoTextView.setVisibility(View.VISIBLE);

                // A percentage of 0 uses the "equivalent" strings with no percentage argument.
                // Above 0 uses the superior strings and below 0 the inferior ones, both given
                // comparativePercentageString().
                if (indexLegendModel.getComparativePercentage() == 0){
                    if (indexLegendModel.isPartialComparison()){
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_year, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.getPreviousPeriod());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_year, indexLegendModel.getPreviousPeriod());
                    }
                } else if (indexLegendModel.getComparativePercentage() > 0){
                    if (indexLegendModel.isPartialComparison()){
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_year_superior, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_year_superior, indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());
                    }
                } else if (indexLegendModel.getComparativePercentage() < 0){
                    if (indexLegendModel.isPartialComparison()){
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_year_inferior, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_year_inferior, indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());
                    }
                }

                break;
            }
            case Monthly:{

                mComparativeConsoTextView.setVisibility(View.VISIBLE);


                if (indexLegendModel.getComparativePercentage() == 0){
                    if (indexLegendModel.isPartialComparison()){

                        // Monthly partial comparisons pass getPreviousYear(), whereas full monthly
                        // comparisons pass getPreviousPeriod().
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_month, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.getPreviousYear());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_month, indexLegendModel.getPreviousPeriod());
                    }
                } else if (indexLegendModel.getComparativePercentage() > 0){
                    if (indexLegendModel.isPartialComparison()){
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_month_superior, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousYear());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_month_superior, indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());
                    }
                } else if (indexLegendModel.getComparativePercentage() < 0){
                    if (indexLegendModel.isPartialComparison()){
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_partial_month_inferior, indexLegendModel.getFormattedComparisonBeginDate(), indexLegendModel.getFormattedComparisonEndDate(), indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousYear());

                    } else {
                        legendText = getContext().getString(R.string.legend_consumption_comparative_equivalent_month_inferior, indexLegendModel.comparativePercentageString(), indexLegendModel.getPreviousPeriod());
                    }
                }
                break;
            }
        }

        // At 0 percent the text is set unstyled. Otherwise the percentage substring is styled by
        // StringHelper with factor 1.4, in orange for a positive value and PrimaryColor for a
        // negative one; for example, +12 colours the percentage orange.
        if (legendText != null && getContext() != null) {
            String stringPart = indexLegendModel.getComparativePercentage() == 0 ? getContext().getString(R.string.legend_consumption_comparative_equivalent_plain) : indexLegendModel.comparativePercentageString();
            Spannable mySpannableString =
                    indexLegendModel.getComparativePercentage() == 0 ?
                            new SpannableString(legendText)
                            : StringHelper.styleAStringPart(legendText, stringPart,
                            ContextCompat.getColor(getContext(), indexLegendModel.getComparativePercentage()>0 ? R.color.orange : R.color.PrimaryColor)
                            ,1.4f);
            mComparativeConsoTextView.setText(mySpannableString);
        }
    }

    /**
     * Shows the row only when the model has a maximal power. Daily text takes just the kVA value,
     * while monthly and yearly text also take the current period and the period of the maximum.
     */
    private void fillMaximalPower(IndexLegendModel indexLegendModel){
        if (indexLegendModel.isHasMaximalPower()){

            mMaxPowerTextView.setVisibility(View.VISIBLE);

            // The row is already visible here, so a null period leaves it shown with its previous
            // text.
            if (indexLegendModel.getPeriod() == null ) return;
            switch (indexLegendModel.getPeriod()){
                case Daily:
                    mMaxPowerTextView.setText(getContext().getString(R.string.legend_maximalpower_day, indexLegendModel.getkVAconsumption()));
                    break;

                case Monthly:
                case Yearly:
                    mMaxPowerTextView.setText(getContext().getString(R.string.legend_maximalpower_yearmonth, indexLegendModel.getCurrentPeriod(), indexLegendModel.getkVAconsumption(), indexLegendModel.getMaximumConsumptionPeriod()));
                    break;
            }
        } else {
            mMaxPowerTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the subscription, base or HP/HC, and TTC rows. It reads the unit to decide whether
     * subscription and TTC are shown.
     */
    private void fillViewLowerPart(IndexLegendModel indexLegendModel){
        if (getContext() == null) return;

        // Only the subscription_plain part of the subscription sentence is coloured, in
        // PrimaryLightColor with factor 1.
        Spannable mySpannableString = StringHelper.styleAStringPart(
                getContext().getString(R.string.legend_subscription, indexLegendModel.getSubscription())
                ,getContext().getString(R.string.legend_subscription_plain)
                ,ContextCompat.getColor(getContext(), R.color.PrimaryLightColor)
                ,1);
        mSubscriptionTextView.setText(mySpannableString);

        // EURO shows subscription and TTC, while KWH hides both. A null unit leaves subscription
        // visible, as the caller set it, and TTC in its previous state.
        if (indexLegendModel.getUnit() != null) {
            switch (indexLegendModel.getUnit()) {
                case EURO:
                    mSubscriptionTextView.setVisibility(View.VISIBLE);
                    mTTCTextView.setVisibility(View.VISIBLE);
                    break;

                case KWH:
                    mSubscriptionTextView.setVisibility(View.GONE);
                    mTTCTextView.setVisibility(View.GONE);
                    break;
            }
        }

        // Without index data the HP/HC row stays visible but keeps its previous text.
        if (indexLegendModel.getIndexData() == null) return;

        // With base consumption, a single base sentence is used with its plain label coloured.
        // Otherwise both the HP and HC labels are coloured within one full-hours/off-peak
        // sentence.
        Spannable mySpannableString2 = indexLegendModel.isHasBaseConsumption() ?
                StringHelper.styleAStringPart(
                        getContext().getString(R.string.legend_base, indexLegendModel.getBaseValue(getContext()))
                        ,getContext().getString(R.string.legend_base_plain)
                        ,ContextCompat.getColor(getContext(), R.color.PrimaryLightColor)
                        ,1)
                : StringHelper.styleAStringParts(
                getContext().getString(R.string.legend_hp_hc, indexLegendModel.getFullHours(getContext()), indexLegendModel.getOffPeakHours(getContext()))
                ,ContextCompat.getColor(getContext(), R.color.PrimaryLightColor)
                ,1
                ,getContext().getString(R.string.legend_hp)
                ,getContext().getString(R.string.legend_hc));

        mHPHCTextView.setText(mySpannableString2);
    }

    /**
     * Both calls change row visibility that fillDetailConsumption reads afterwards to place the
     * separators.
     */
    private void fillViewUpperPart(IndexLegendModel indexLegendModel){
        // Fill max power
        fillMaximalPower(indexLegendModel);
        // Fill consumption comparative
        fillConsumptionComparative(indexLegendModel);
    }

    /**
     * Reads only this view's own flag, so it reflects what the fill methods set even when an
     * ancestor is hidden.
     */
    private boolean isVisible(View view){
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Must be called after construction for each new model. Rows keep state between calls, so
     * every path sets the visibility it relies on.
     */
    public void fillDetailConsumption(IndexLegendModel indexLegendModel){
        if (indexLegendModel.getDate() == null) {
            rootView.setVisibility(View.GONE);
            return;
        }

        // The invalid-data path sets the separators directly from the unit instead of from row
        // visibility. With a null unit, TTC and both separators keep their previous state.
        if (!indexLegendModel.isHasValidData()){
            rootView.setVisibility(View.VISIBLE);

            mComparativeConsoTextView.setVisibility(View.VISIBLE);
            mComparativeConsoTextView.setText(getContext().getString(R.string.legend_consumption_nodata));

            mSubscriptionTextView.setVisibility(View.GONE);
            mMaxPowerTextView.setVisibility(View.GONE);
            mHPHCTextView.setVisibility(View.GONE);

            if (indexLegendModel.getUnit() != null) {
                switch (indexLegendModel.getUnit()) {
                    case EURO:
                        mTTCTextView.setVisibility(View.VISIBLE);
                        firstSeparator.setVisibility(View.VISIBLE);
                        secondSeparator.setVisibility(View.GONE);
                        break;

                    case KWH:
                        mTTCTextView.setVisibility(View.GONE);
                        firstSeparator.setVisibility(View.GONE);
                        secondSeparator.setVisibility(View.GONE);
                        break;
                }
            }
            return;
        }

        // Resets rows a previous no-data call may have hidden. The comparison and TTC rows are not
        // reset here; their visibility comes from the fill methods or from earlier calls.
        rootView.setVisibility(View.VISIBLE);
        mSubscriptionTextView.setVisibility(View.VISIBLE);
        mMaxPowerTextView.setVisibility(View.VISIBLE);
        mHPHCTextView.setVisibility(View.VISIBLE);

        fillViewUpperPart(indexLegendModel);
        fillViewLowerPart(indexLegendModel);

        // The first separator needs at least one visible row above it (max power or comparison)
        // and one below it. This path never hides HP/HC, so in effect it depends only on the upper
        // rows. For example, Daily with no maximal power hides it.
        if ((isVisible(mMaxPowerTextView) || isVisible(mComparativeConsoTextView))
        && (isVisible(mSubscriptionTextView) || isVisible(mHPHCTextView) || isVisible(mTTCTextView))) firstSeparator.setVisibility(View.VISIBLE);
        else firstSeparator.setVisibility(View.GONE);

        // The second separator sits above TTC and needs a visible row above it. Because HP/HC is
        // always visible here, this reduces to TTC's visibility: shown for EURO, hidden for KWH.
        if ((isVisible(mSubscriptionTextView) || isVisible(mHPHCTextView))
                && isVisible(mTTCTextView)) secondSeparator.setVisibility(View.VISIBLE);
        else secondSeparator.setVisibility(View.GONE);
    }
}
