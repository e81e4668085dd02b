/*
 * Builds the text shown in a histogram legend for one date at a day, month or year scale. The
 * constructor picks the matching entry from an IndexModel by period and caches its difference rate
 * and validity flag. Each getter then formats a field of that entry, either as a euro price or
 * through the kWh string resource, depending on the unit. When no entry was found, most string
 * getters return an empty string, but getSubscription returns null.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramPeriod;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IndexLegendModel {

    private Date date;
    private boolean hasEnergyDifferenceRate;
    private IndexHistogramPeriod period;
    private Unit unit;
    private IndexData indexData;
    private int comparativePercentage;
    private boolean hasValidData;

    public IndexLegendModel(IndexModel indexModel,
                            Date currentDate,
                            IndexHistogramPeriod period,
                            Unit unit) {
        // Date, period and unit are stored before the null check, so their getters still work when
        // no model or period is given.
        this.date = currentDate;
        this.period = period;
        this.unit = unit;
        if (indexModel == null || period == null) return;
        switch (period) {
            case Daily:
                indexData = indexModel.getDayIndexModelFromDate(date);
                break;
            case Monthly:
                indexData = indexModel.getMonthIndexModelFromDate(date);
                break;
            case Yearly:
                indexData = indexModel.getYearIndexModelFromDate(date);
                break;
        }
        // An entry with no difference rate leaves hasEnergyDifferenceRate false and the percentage
        // at 0.
        if (indexData != null) {
            if (indexData.getEnergyDifferenceRate()
                    != null) {
                hasEnergyDifferenceRate = true;
                comparativePercentage = indexData.getEnergyDifferenceRate();
            }
            else comparativePercentage = 0;
            hasValidData = indexData.isHasValidData();
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatDoubleValueAsPrice(double v) {
        // Daily values keep two decimals and monthly and yearly ones are rounded to whole euros:
        // 12.4 gives "12.40€" for a day (with the default locale's separator) but "12€" for a
        // month; a period outside these three gives null.
        if (period == null) return "";
        switch (period) {
            case Daily:
                return String.format("%.2f€", v);
            case Yearly:
            case Monthly:
                return String.format("%.0f€", v);
            default:
                return null;
        }
    }

    private String getDayDigitFormat() {
        // Needs indexData to be set; every caller checks it first. Days below ten are padded, so
        // day 7 gives "le 07".
        int specificDay = DateHelper.getSpecificDay(indexData.getMaximumConsumptionDate());
        return String.format(
                Locale.getDefault(),
                "le %s",
                (specificDay < 10 ? "0" + specificDay : String.valueOf(specificDay))
        );
    }

    @SuppressLint("SimpleDateFormat")
    private String getFormattedComparisonDate(Date date) {
        // A null date gives an empty string; otherwise the day, the month and the four-digit year
        // are joined by slashes.
        if (date == null) {
            return "";
        } else {
            return new SimpleDateFormat("dd/MM/yyyy").format(date);
        }
    }

    /***************************************************************************************************
     ***************************************************************************************************
     ************************************ Midway methods ***********************************************
     ***************************************************************************************************
     **************************************************************************************************/

    @SuppressLint("DefaultLocale")
    public String comparativePercentageString() {
        // Always shows the magnitude, so -12 and 12 both give "12%"; callers read the sign from
        // getComparativePercentage.
        return comparativePercentage >= 0 ?
                String.format("%d%%", comparativePercentage) :
                String.format("%d%%", -comparativePercentage);
    }

    /**
     * Add all the corresponding index data values represented in the histogram legend
     */


    @SuppressLint("DefaultLocale")
    public String getBaseValue(Context context) {
        if (indexData == null) return "";

        // In euros this is the cost without the standing charge, formatted per period; otherwise
        // the energy is passed to the kWh string resource, with a null value shown as 0.
        if (unit == Unit.EURO)
            return formatDoubleValueAsPrice(
                    (indexData.getCostWithoutStandingCharge() == null ?
                            0d
                            : indexData.getCostWithoutStandingCharge())
            );
        else
            return context.getString(
                    R.string.legend_kwh_unit,
                    (indexData.getEnergy() == null ?
                            0
                            : indexData.getEnergy())
            );
    }

    public int getComparativePercentage() {
        return comparativePercentage;
    }

    /**
     * @return String representing what period we are in as well as the date of this period
     */
    public String getCurrentPeriod() {
        // Daily gives an empty string here; monthly joins the spelled month and the year, and
        // yearly gives the year alone.
        if (period == null) return "";
        switch (period) {
            case Monthly:
                return DateHelper.getSpecificMonthFullSpelling(date) + " " + DateHelper.getSpecificYear(date);
            case Yearly:
                return String.valueOf(DateHelper.getSpecificYear(date));
            default:
                return "";
        }
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedComparisonBeginDate() {
        if (indexData == null) return "";
        return getFormattedComparisonDate(indexData.getComparisonBeginDate());
    }

    public String getFormattedComparisonEndDate() {
        if (indexData == null) return "";
        return getFormattedComparisonDate(indexData.getComparisonEndDate());
    }

    @SuppressLint("DefaultLocale")
    public String getFullHours(Context context) {
        if (indexData == null) return "";
        // High-hour counterpart of getBaseValue; the cost getter already returns 0.0 instead of
        // null, so only the energy branch can reach its null fallback.
        if (unit == Unit.EURO)
            return formatDoubleValueAsPrice(
                    (indexData.getHighHourCostWithoutStandingCharge() == null ?
                            0d
                            : indexData.getHighHourCostWithoutStandingCharge()
                    )
            );
        else return context.getString(
                R.string.legend_kwh_unit,
                (indexData.getHighHourEnergy() == null ?
                        0
                        : indexData.getHighHourEnergy()
                )
        );
    }

    public IndexData getIndexData() {
        return indexData;
    }

    public String getMaximumConsumptionPeriod() {
        // Daily and monthly both show the day of the maximum consumption date as "le DD"; yearly
        // shows "en" followed by that date's spelled month.
        if (period == null || indexData == null) return "";
        switch (period) {
            case Daily:
            case Monthly:
                return getDayDigitFormat();
            case Yearly:
                return "en " + DateHelper.getSpecificMonthFullSpelling(indexData.getMaximumConsumptionDate());
            default:
                return "";
        }
    }

    @SuppressLint("DefaultLocale")
    public String getOffPeakHours(Context context) {
        if (indexData == null) return "";
        // Same pattern as getFullHours, reading the low-hour cost and energy.
        if (unit == Unit.EURO)
            return formatDoubleValueAsPrice(
                    (indexData.getLowHourCostWithoutStandingCharge() == null ?
                            0d
                            : indexData.getLowHourCostWithoutStandingCharge())
            );
        else
            return context.getString(
                    R.string.legend_kwh_unit,
                    (indexData.getLowHourEnergy() == null ?
                            0
                            : indexData.getLowHourEnergy())
            );
    }

    public IndexHistogramPeriod getPeriod() {
        return period;
    }

    public String getPreviousPeriod() {
        if (period == null || indexData == null) return "";
        Date previousDate;
        switch (period) {
            case Daily:
                // Daily reuses the maximum consumption day rather than a date one period back.
                return getDayDigitFormat();
            case Monthly:
                // The monthly label describes the same month one year before the entry's begin
                // date.
                previousDate = DateHelper.stepBackwardOfOneYear(indexData.getBegins());
                int month = DateHelper.getSpecificCalendar(previousDate).get(Calendar.MONTH);
                // These three months take the elided preposition d' instead of de before the
                // lower-cased month name and the year.
                if (month == Calendar.APRIL || month == Calendar.AUGUST || month == Calendar.OCTOBER) {
                    return String.format(Locale.getDefault(), "d'%s %d", DateHelper.getSpecificMonthFullSpelling(previousDate).toLowerCase(), DateHelper.getSpecificYear(previousDate));

                } else {
                    return String.format(Locale.getDefault(), "de %s %d", DateHelper.getSpecificMonthFullSpelling(previousDate).toLowerCase(), DateHelper.getSpecificYear(previousDate));

                }
            case Yearly:
                // Yearly gives the year before the one containing the entry's begin date.
                return String.valueOf(DateHelper.getSpecificYear(DateHelper.stepBackwardOfOneYear(indexData.getBegins())));
            default:
                return "";
        }
    }

    /**
     * @return the previous year from our current year
     */
    public String getPreviousYear() {
        if (indexData == null) return "";
        // Steps back one year from the entry's begin date whatever the period, matching the yearly
        // branch of getPreviousPeriod.
        return String.valueOf(DateHelper.getSpecificYear(DateHelper.stepBackwardOfOneYear(indexData.getBegins())));
    }

    public String getSubscription() {
        if (indexData == null) return null;
        // Returns null, not an empty string, when there is no entry or the unit is not euros, so
        // callers must test for null.
        if (unit == Unit.EURO)
            return formatDoubleValueAsPrice(
                    (indexData.getStandingCharge() == null ?
                            0d
                            : indexData.getStandingCharge())
            );
        else return null;
    }

    public Unit getUnit() {
        return unit;
    }

    @SuppressLint("DefaultLocale")
    public String getkVAconsumption() {
        if (indexData == null) return "";
        // We keep only two digits after de comma.
        DecimalFormat df = new DecimalFormat("##.##");
        // DecimalFormat drops trailing zeros and uses the default locale's separator: 6.0 gives
        // "6", and 6.456 gives "6.46" or "6,46".
        return df.format(
                (indexData.getMaximumConsumption() == null ? 0.0 : indexData.getMaximumConsumption())
        );
    }

    public boolean isHasBaseConsumption() {
        return indexData != null && indexData.isHasBaseConsumption();
    }

    public boolean isHasEnergyDifferenceRate() {
        return hasEnergyDifferenceRate;
    }

    public boolean isHasMaximalPower() {
        // Requires both a maximum consumption date and a value other than zero, so a stored 0.0
        // counts as no maximal power.
        return indexData != null && indexData.getMaximumConsumptionDate() != null
                && (indexData.getMaximumConsumption() != null
                && indexData.getMaximumConsumption() != 0.0);
    }

    public boolean isHasValidData() {
        return hasValidData;
    }


    /**
     * @return true if the comparison only covers part of the period
     */
    public boolean isPartialComparison() {
        // True only when the entry says the comparison is not full and both comparison dates are
        // present.
        return indexData != null && !indexData.isComparisonIsFull() &&
                indexData.getComparisonBeginDate() != null &&
                indexData.getComparisonEndDate() != null;
    }

}
