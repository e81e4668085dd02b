/*
 * Builds and measures the bar lists behind a horizontally scrolling yearly, monthly or daily
 * histogram of cost and energy values. The populate methods turn an IndexModel into
 * IndexColumnModel bars, scaling cost and energy to percentages of the largest value and putting
 * SeparatorColumnModel entries between months or years. The calculate…LeftItems and …RightItems
 * methods then recursively pad the list with extra dated bars before or after the data until a
 * pixel budget runs out. The width helpers sum item and separator widths over such a list to give
 * scroll offsets. All date stepping and labelling runs through one static UTC Calendar that each
 * helper re-sets before reading.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.models.historique.IndexDayModel;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.models.historique.IndexMonthModel;
import com.zalvonex.dometcorse.models.historique.IndexYearModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HistogramUtils {
    /**
     * Shared by every date helper in this class; each one calls setTime before reading, so a value
     * read from it holds only until the next helper call. UTC keeps year, month and day boundaries
     * independent of the device's time zone.
     */
    private static Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * Width, padding and separator sizes per period; the methods here take widths as arguments
     * rather than reading these constants, so callers choose which set applies.
     */
    public static final int YEAR_ITEM_WIDTH = 100;
    public static final int YEAR_ITEM_PADDING = 10;
    public static final int YEAR_SEPARATOR_WIDTH = 45;

    public static final int MONTH_ITEM_WIDTH = 60;
    public static final int MONTH_ITEM_PADDING = 5;
    public static final int MONTH_SEPARATOR_WIDTH = 45;

    public static final int DAY_ITEM_WIDTH = 50;
    public static final int DAY_ITEM_PADDING = 30;
    public static final int DAY_SEPARATOR_WIDTH = 45;

    public static final int ANIMATION_DURATION = 600;
    public static final int EXTRA_DURATION = 80;

    /**
     * Recursively prepends one year before startDate per call, or before the first model year when
     * startDate is null, subtracting itemWidth from pixelToFill each time; separatorWidth is only
     * passed along. It stops once pixelToFill is negative or the model has no years, and returns
     * the list it was given. Example: pixelToFill 250 with itemWidth 100 runs 250, 150, 50, then
     * -50, adding three earlier years.
     */
    static List<HistogramModel> calculateYearLeftItems(int pixelToFill, Date startDate,
                                                                       IndexModel indexModel,
                                                                       int separatorWidth,
                                                                       int itemWidth,
                                                                       List<HistogramModel> histogramList) {


        if (pixelToFill >= 0 && indexModel != null && indexModel.getYears() != null && indexModel.getYears().size() > 0) {
            final Date currentDate = startDate == null ? indexModel.getYears().get(0).getBegins() : startDate;
            cal.setTime(currentDate);
            cal.add(Calendar.YEAR, -1);

            final Date nextDate = cal.getTime();

            // Inserting at index 0 keeps the list in date order, since each call adds a year older
            // than the one added before it.
            histogramList.add(0, new IndexColumnModel(getYearName(nextDate), nextDate, true));

            return calculateYearLeftItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
        }

        return histogramList;
    }

    /**
     * Mirror of the left version: appends one year after startDate, or after the last model year,
     * per call. Because the test is >= 0, a pixelToFill of exactly 0 still adds one year.
     */
    public static List<HistogramModel> calculateYearRightItems(int pixelToFill, Date startDate,
                                                                        IndexModel indexModel,
                                                                        int separatorWidth,
                                                                        int itemWidth,
                                                                        List<HistogramModel> histogramList) {
        if (pixelToFill >= 0 && indexModel != null && indexModel.getYears() != null && indexModel.getYears().size() > 0) {
            final Date currentDate = startDate == null ? indexModel.getYears().get(indexModel.getYears().size() - 1).getBegins() : startDate;
            cal.setTime(currentDate);
            cal.add(Calendar.YEAR, 1);

            final Date nextDate = cal.getTime();

            histogramList.add(new IndexColumnModel(getYearName(nextDate), nextDate, true));

            return calculateYearRightItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
        }
        return histogramList;
    }

    /**
     * Sums the widths of the entries before the holder's adapter position, giving the x offset at
     * which that holder starts. Entries that are neither separator nor IndexColumnModel add
     * nothing, a null holder gives 0, and an adapter position of -1 skips the loop and also gives
     * 0. Example: entries [bar, separator, bar] before position 3 with separator 45 and item 50
     * give 145.
     */
    static int getWidthBeforeViewHolder(RecyclerView.ViewHolder testHolder, List<HistogramModel> histogramList, int separatorWidth, int itemWidth) {
        if (testHolder != null) {
            int testPosWidth = 0;

            for (int i = 0; i < testHolder.getAdapterPosition(); i++) {
                if (histogramList.get(i) instanceof SeparatorColumnModel) {
                    testPosWidth += separatorWidth;
                } else if (histogramList.get(i) instanceof IndexColumnModel) {
                    testPosWidth += itemWidth;
                }
            }
            return testPosWidth;
        }
        return 0;
    }

    /**
     * Recursively prepends days before startDate, or before the first model day when startDate is
     * null, until pixelToFill is used up; crossing into the previous month also costs a separator.
     * An empty day list returns a fresh empty list instead of histogramList.
     */
    public static List<HistogramModel> calculateDayLeftItems(int pixelToFill, Date startDate,
                                                             IndexModel indexModel,
                                                             int separatorWidth,
                                                             int itemWidth,
                                                             List<HistogramModel> histogramList) {
        if (indexModel.getAllDays().isEmpty()) {
            return new ArrayList<HistogramModel>();
        }

        if (pixelToFill >= 0) {
            final Date currentDate = startDate == null ? (!indexModel.getAllDays().isEmpty() ? indexModel.getAllDays().get(0).getBegins() : null) : startDate;

            cal.setTime(currentDate);
            cal.add(Calendar.DATE, -1);

            // nextDate is read here, before testIfFirstDayInMonth and getDayName re-set the shared
            // Calendar.
            final Date nextDate = cal.getTime();

            // When currentDate is the 1st, the day before belongs to the previous month: a
            // separator goes in front first and the new day in front of it, giving [last day of
            // previous month, separator, ...], and the budget drops by separatorWidth + itemWidth.
            // Example: 200 with widths 45 and 50 leaves 105.
            if (testIfFirstDayInMonth(currentDate)) {
                histogramList.add(0, new SeparatorColumnModel());

                histogramList.add(0, new IndexColumnModel(getDayName(nextDate), nextDate, true));

                return calculateDayLeftItems(pixelToFill - (separatorWidth + itemWidth), nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            } else {
                histogramList.add(0, new IndexColumnModel(getDayName(nextDate), nextDate, true));

                return calculateDayLeftItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            }
        }
        return histogramList;
    }

    /**
     * Mirror of calculateDayLeftItems: appends days after startDate, or after the last model day,
     * and adds a separator before the new day when currentDate is the last day of its month, so
     * the 1st of the next month follows a separator.
     */
    public static List<HistogramModel> calculateDayRightItems(int pixelToFill, Date startDate,
                                                       IndexModel indexModel,
                                                       int separatorWidth,
                                                       int itemWidth,
                                                       List<HistogramModel> histogramList) {
        if (indexModel.getAllDays().isEmpty()) {
            return new ArrayList<HistogramModel>();
        }

        if (pixelToFill >= 0) {
            final Date currentDate = startDate == null ? (!indexModel.getAllDays().isEmpty() ? indexModel.getAllDays().get(indexModel.getAllDays().size()-1).getBegins() : null) : startDate;
            cal.setTime(currentDate);
            cal.add(Calendar.DATE, 1);

            final Date nextDate = cal.getTime();

            if (testIfLastDayInMonth(currentDate)) {
                histogramList.add(new SeparatorColumnModel());
                histogramList.add(new IndexColumnModel(getDayName(nextDate), nextDate, true));

                return calculateDayRightItems(pixelToFill - (separatorWidth + itemWidth), nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            } else {
                histogramList.add(new IndexColumnModel(getDayName(nextDate), nextDate, true));

                return calculateDayRightItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            }
        }
        return histogramList;
    }

    /**
     * Recursively prepends months before startDate, or before the first model month, stepping back
     * one month per call. Leaving a January puts a separator in front first and then December of
     * the year before, charging separatorWidth + itemWidth; other steps charge itemWidth. An empty
     * month list returns a fresh empty list.
     */
    public static List<HistogramModel> calculateMonthLeftItems(int pixelToFill, Date startDate,
                                                               IndexModel indexModel,
                                                               int separatorWidth,
                                                               int itemWidth,
                                                               List<HistogramModel> histogramList) {
        if (indexModel.getAllMonths().isEmpty()) {
            return new ArrayList<HistogramModel>();
        }

        if (pixelToFill >= 0) {
            final Date currentDate = startDate == null ? (!indexModel.getAllMonths().isEmpty() ? indexModel.getAllMonths().get(0).getBegins() : null) : startDate;
            cal.setTime(currentDate);
            cal.add(Calendar.MONTH, -1);

            final Date nextDate = cal.getTime();

            if (testIfMonthIsJanuary(currentDate)) {
                histogramList.add(0, new SeparatorColumnModel());

                histogramList.add(0, new IndexColumnModel(getMonthName(nextDate), nextDate, true));

                return calculateMonthLeftItems(pixelToFill - (separatorWidth + itemWidth), nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            } else {
                histogramList.add(0, new IndexColumnModel(getMonthName(nextDate), nextDate, true));

                return calculateMonthLeftItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            }
        }

        return histogramList;
    }

    /**
     * Appends months after startDate, or after the last model month; stepping out of a December
     * appends a separator and then January of the next year.
     */
    public static List<HistogramModel> calculateMonthRightItems(int pixelToFill, Date startDate,
                                                         IndexModel indexModel,
                                                         int separatorWidth,
                                                         int itemWidth,
                                                         List<HistogramModel> histogramList) {
        if (indexModel.getAllMonths().isEmpty()) {
            return new ArrayList<HistogramModel>();
        }

        if (pixelToFill >= 0) {
            final Date currentDate = startDate == null ? (!indexModel.getAllMonths().isEmpty() ? indexModel.getAllMonths().get(indexModel.getAllMonths().size()-1).getBegins() : null) : startDate;
            cal.setTime(currentDate);
            cal.add(Calendar.MONTH, 1);

            final Date nextDate = cal.getTime();

            if (testIfMonthIsDecember(currentDate)) {
                histogramList.add(new SeparatorColumnModel());

                histogramList.add(new IndexColumnModel(getMonthName(nextDate), nextDate, true));

                return calculateMonthRightItems(pixelToFill - (separatorWidth + itemWidth), nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            } else {
                histogramList.add(new IndexColumnModel(getMonthName(nextDate), nextDate, true));

                return calculateMonthRightItems(pixelToFill - itemWidth, nextDate, indexModel, separatorWidth, itemWidth, histogramList);
            }
        }

        return histogramList;
    }

    /**
     * Calendar.MONTH runs from 0 for January to 11 for December and is used directly as the index
     * into DateHelper.consumptionMonths; a null date gives an empty string.
     */
    public static String getMonthName(final Date itemDate) {
        if (itemDate == null) return "";

        cal.setTime(itemDate);

        return DateHelper.consumptionMonths.get(cal.get(Calendar.MONTH));
    }

    /**
     * Same month index as getMonthName, looked up in DateHelper.completeConsumptionMonths instead.
     */
    public static String getCompleteMonthName(final Date itemDate) {
        if (itemDate == null) return "";

        cal.setTime(itemDate);

        return DateHelper.completeConsumptionMonths.get(cal.get(Calendar.MONTH));
    }

    /**
     * Builds a weekday label followed by the day of the month: DAY_OF_WEEK runs from 1 for Sunday
     * to 7 for Saturday, so subtracting one indexes DateHelper.consumptionDays from 0. Example: a
     * Wednesday the 5th gives entry 3 followed by "5". The label holds no month or year.
     */
    private static String getDayName(Date itemDate) {
        if (itemDate == null) return "";

        cal.setTime(itemDate);

        return DateHelper.consumptionDays.get(cal.get(Calendar.DAY_OF_WEEK) - 1) + String.valueOf(cal.get(Calendar.DATE));
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year separated by slashes, in UTC
     * to match the shared Calendar; a new formatter is made on each call.
     */
    public static String getFirstConsumptionDate(final Date date) {
        if (date == null) return "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDateFormat.format(date);
    }

    /**
     * Returns the first entry in list order that is not a white bar and has valid data, or null
     * when none qualifies, including for an empty list.
     */
    public static HistogramModel getFirstRealItem(List<HistogramModel> histogramList) {
        for (HistogramModel item : histogramList) {
            if (!item.isWhiteBar() && item.isHasValidData()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Total width of the whole list: separators count separatorWidth and every other entry counts
     * itemWidth. Example: [bar, separator, bar] with item 50 and separator 45 gives 145.
     */
    public static int getItemsWidth(int separatorWidth, int itemWidth, List<HistogramModel> histogramList) {
        int totalWidth = 0;

        for (HistogramModel item : histogramList) {
            if (item instanceof SeparatorColumnModel) {
                totalWidth += separatorWidth;
            } else {
                totalWidth += itemWidth;
            }
        }

        return totalWidth;
    }

    /*
    * Returns the width (minus one) of the items up to and including the histogram item
    * matching refDate for the given period, or -1 when no item matches
    * */
    public static int getItemsWidth(int separatorWidth, int itemWidth, List<HistogramModel> histogramList,
                                    Date refDate,
                                    IndexHistogramPeriod currentHistogramPeriod,
                                    IndexHistogramPeriod mode,
                                    boolean shouldStopAtRefDate) {
        // A null list gives 0, unlike the -1 returned when no item matches.
        if (histogramList == null) return 0;

        int selectedItemIndex = -1;
        // Branches on the period's declaration order: ordinal 0 matches on year, month and day
        // label, ordinal 1 on year and month or on year alone, ordinal 2 on year alone. Any other
        // ordinal leaves selectedItemIndex at -1.
        switch (currentHistogramPeriod.ordinal()) {
            case 0: {
                for (int i = 0; i < histogramList.size(); i++) {
                    HistogramModel histogramModel = histogramList.get(i);
                    // Matches compare text labels, not dates; the day label has no month or year,
                    // so all three flags are needed to pin down one day.
                    final boolean isCurrentYear = getYearName(histogramModel.getDate()).equalsIgnoreCase(getYearName(refDate));
                    final boolean isCurrentMonth = getMonthName(histogramModel.getDate()).equalsIgnoreCase(getMonthName(refDate));
                    final boolean isCurrentDay = getDayName(histogramModel.getDate()).equalsIgnoreCase(getDayName(refDate));

                    // With shouldStopAtRefDate the first exact day match is taken. Otherwise every
                    // item in the reference year (Yearly mode) or in its year and month overwrites
                    // selectedItemIndex, so the last match in the list wins.
                    if (shouldStopAtRefDate && isCurrentYear && isCurrentMonth && isCurrentDay && refDate != null) {
                        selectedItemIndex = i;
                        break;
                    } else if ((refDate != null && isCurrentYear && (mode == IndexHistogramPeriod.Yearly || isCurrentMonth))){
                        selectedItemIndex = i;
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < histogramList.size(); i++) {
                    HistogramModel histogramModel = histogramList.get(i);

                    // In Daily mode the last item sharing the reference year and month is kept; in
                    // any other mode the last item sharing the year.
                    if (mode == IndexHistogramPeriod.Daily) {
                        final boolean isCurrentYear = refDate != null && getYearName(histogramModel.getDate()).equalsIgnoreCase(getYearName(refDate));
                        final boolean isCurrentMonth = refDate != null && getMonthName(histogramModel.getDate()).equalsIgnoreCase(getMonthName(refDate));

                        if (isCurrentYear && isCurrentMonth) {
                            selectedItemIndex = i;
                        }
                    } else {
                        final boolean isCurrentYear = refDate != null && getYearName(histogramModel.getDate()).equalsIgnoreCase(getYearName(refDate));

                        if (isCurrentYear) {
                            selectedItemIndex = i;
                        }
                    }
                }
                break;
            }
            case 2: {
                // Keeps the last item in the reference year.
                for (int i = 0; i < histogramList.size(); i++) {
                    HistogramModel histogramModel = histogramList.get(i);

                    final boolean isCurrentYear = refDate != null && getYearName(histogramModel.getDate()).equalsIgnoreCase(getYearName(refDate));

                    if (isCurrentYear) {
                        selectedItemIndex = i;
                    }
                }
            }
        }
        // Starting at -1 makes the result the width through the matched item minus one, and leaves
        // -1 when nothing matched because the loop condition then fails at once. Example: a match
        // at index 2 of [bar, separator, bar] with item 50 and separator 45 gives -1 + 50 + 45 +
        // 50 = 144.
        int totalWidth = -1;

        for (int i = 0; i < histogramList.size() && selectedItemIndex != -1; i++) {
            HistogramModel histogramModel = histogramList.get(i);

            if (histogramModel instanceof SeparatorColumnModel) {
                totalWidth += separatorWidth;
            } else {
                totalWidth += itemWidth;
            }

            if (i == selectedItemIndex) return totalWidth;
        }

        return totalWidth;
    }

    /**
     * Counts SeparatorColumnModel entries; every other entry is ignored.
     */
    public static int getNumberOfSeparator(List<HistogramModel> histogramList) {
        int totalSeparatorNumber = 0;

        for (HistogramModel item : histogramList) {
            if (item instanceof SeparatorColumnModel) {
                totalSeparatorNumber++;
            }
        }

        return totalSeparatorNumber;
    }

    /**
     * With no selected date the full list width from getItemsWidth is used; otherwise the
     * caller-supplied index is taken as the pixel offset. A negative offset, such as the -1
     * no-match result, is returned unchanged. Otherwise the padding is added and half an item
     * width, by integer division, subtracted: padding 30, offset 144, item 50 gives 30 + 144 - 25
     * = 149.
     */
    public static int getPixelsToSelectedItems(List<HistogramModel> itemWithDaysYearsList, int itemPadding, int separatorWidth, int itemWidth, Date selectedDate, int index) {
        int numberOfPixels = selectedDate == null ? getItemsWidth(separatorWidth, itemWidth, itemWithDaysYearsList) : index;

        if (numberOfPixels < 0) return numberOfPixels;

        return itemPadding + numberOfPixels - itemWidth / 2;
    }

    /**
     * Copies histogramList and removes every element that equals, per equals(), any entry of
     * leftItems or rightItems; the input lists are left unchanged.
     */
    public static List<HistogramModel> getRealItems(List<HistogramModel> histogramList, List<HistogramModel> leftItems, List<HistogramModel> rightItems) {
        final List<HistogramModel> realItems = new ArrayList<>(histogramList);

        realItems.removeAll(leftItems);
        realItems.removeAll(rightItems);

        return realItems;
    }

    /**
     * Calendar year as a decimal string; a null date gives an empty string.
     */
    public static String getYearName(Date itemDate) {
        if (itemDate == null) return "";

        cal.setTime(itemDate);

        return String.valueOf(cal.get(Calendar.YEAR));
    }

    /**
     * Appends one bar per day of every month of every year, plus a separator after each month with
     * days, then drops a trailing separator. A first pass finds the largest day cost and energy
     * over years with valid data only; the second pass scales each valid day against them. The
     * list passed in is the one returned.
     */
    public static List<HistogramModel> populateDayItems(List<HistogramModel> visibleDaysList, IndexModel indexModel) {

        if (indexModel != null && indexModel.getYears() != null) {
            double maxMonthCost = 0;
            double maxMonthEnergy = 0;

            for (IndexYearModel indexYearModel : indexModel.getYears()) {
                if (indexYearModel.getMonths() == null || !indexYearModel.isHasValidData()) continue;

                for (IndexMonthModel indexMonthModel : indexYearModel.getMonths()) {
                    if (indexMonthModel.getDays() == null) continue;

                    for (IndexDayModel monthModel : indexMonthModel.getDays()) {
                        if (monthModel == null) continue;

                        if (monthModel.getTotalCost() != null && monthModel.getTotalCost() > maxMonthCost) {
                            maxMonthCost = monthModel.getTotalCost();
                        }

                        if (monthModel.getEnergy() != null && monthModel.getEnergy() > maxMonthEnergy) {
                            maxMonthEnergy = monthModel.getEnergy();
                        }
                    }
                }
            }

            for (IndexYearModel indexYearModel : indexModel.getYears()) {
                if (indexYearModel.getMonths() == null) continue;

                int monthPos = 0;

                for (IndexMonthModel indexMonthModel : indexYearModel.getMonths()) {
                    if (indexMonthModel.getDays() == null) continue;

                    for (IndexDayModel monthModel : indexMonthModel.getDays()) {
                        if (monthModel == null) continue;

                        if (monthModel.isHasValidData()) {
                            // Cost is shown with two decimals in the default locale's format;
                            // invalid days get a label-only bar with flag false instead.
                            final String totalCost = String.format("%.2f", monthModel.getTotalCost());
                            final String totalEnergy = String.valueOf(monthModel.getEnergy());
                            final String dayName = getDayName(monthModel.getBegins());

                            // Floating-point scaling, since the maxima are doubles here: cost 2.0
                            // against a max of 8.0 gives 25.0; a zero max gives 0.0 instead of
                            // dividing.
                            double costPercentage = maxMonthCost != 0 ? monthModel.getTotalCost() * 100 / maxMonthCost : 0.0;
                            double energyPercentage = maxMonthEnergy != 0 ? monthModel.getEnergy() * 100 / maxMonthEnergy : 0.0;

                            visibleDaysList.add(new IndexColumnModel(totalCost, totalEnergy, dayName, "", costPercentage, energyPercentage, monthModel.getBegins()));
                        } else {
                            visibleDaysList.add(new IndexColumnModel(getDayName(monthModel.getBegins()), monthModel.getBegins(), false));
                        }
                    }
                    monthPos++;

                    if (!indexMonthModel.getDays().isEmpty() && monthPos <= indexYearModel.getMonths().size()) {
                        visibleDaysList.add(new SeparatorColumnModel());
                    }
                }
            }
        }

        // Removes the separator left after the final month so the list ends on a bar.
        if (!visibleDaysList.isEmpty() && visibleDaysList.get(visibleDaysList.size()-1) instanceof SeparatorColumnModel) {
            visibleDaysList.remove(visibleDaysList.size()-1);
        }

        return visibleDaysList;
    }

    /**
     * Appends one bar per month of every year and a separator between years, trimming any trailing
     * separator. Maxima are kept as int, so the largest cost is truncated before scaling.
     */
    public static List<HistogramModel> populateMonthItems(List<HistogramModel> visibleMonthsList, IndexModel indexModel) {
        if (indexModel != null && indexModel.getYears() != null) {
            int maxMonthCost = 0;
            int maxMonthEnergy = 0;

            for (IndexYearModel indexYearModel : indexModel.getYears()) {
                if (indexYearModel.getMonths() == null) continue;

                for (IndexMonthModel monthModel : indexYearModel.getMonths()) {
                    if (monthModel == null) continue;

                    if (monthModel.getTotalCost() != null && monthModel.getTotalCost() > maxMonthCost) {
                        maxMonthCost = monthModel.getTotalCost().intValue();
                    }

                    if (monthModel.getEnergy() != null && monthModel.getEnergy() > maxMonthEnergy) {
                        maxMonthEnergy = monthModel.getEnergy();
                    }
                }
            }
            int yearPos = 0;

            for (IndexYearModel indexYearModel : indexModel.getYears()) {
                if (indexYearModel.getMonths() == null) continue;

                for (IndexMonthModel monthModel : indexYearModel.getMonths()) {
                    if (monthModel.isHasValidData()) {
                        // The displayed cost is truncated to a whole number, so 12.9 shows as 12.
                        final String totalCost = String.valueOf(monthModel.getTotalCost().intValue());
                        final String totalEnergy = String.valueOf(monthModel.getEnergy());
                        final String monthName = getMonthName(monthModel.getBegins());

                        double costPercentage = maxMonthCost != 0 ? monthModel.getTotalCost() * 100.0 / maxMonthCost : 0.0;
                        // Energy and its max are integral, so this division truncates before the
                        // result becomes a double: energy 1 against a max of 3 gives 33.0, not
                        // 33.33.
                        double energyPercentage = maxMonthEnergy != 0 ? monthModel.getEnergy() * 100 / maxMonthEnergy : 0.0;

                        visibleMonthsList.add(new IndexColumnModel(totalCost, totalEnergy, monthName, "", costPercentage, energyPercentage, monthModel.getBegins()));
                    } else {
                        visibleMonthsList.add(new IndexColumnModel(getMonthName(monthModel.getBegins()), monthModel.getBegins(), false));
                    }
                }

                yearPos++;

                // Separator between years; one left at the end is removed below.
                if (!indexYearModel.getMonths().isEmpty() && yearPos < indexModel.getYears().size()) {
                    visibleMonthsList.add(new SeparatorColumnModel());
                }
            }

        }

        if (!visibleMonthsList.isEmpty() && visibleMonthsList.get(visibleMonthsList.size()-1) instanceof SeparatorColumnModel) {
            visibleMonthsList.remove(visibleMonthsList.size()-1);
        }

        return visibleMonthsList;
    }

    /**
     * Builds bars from a flat month list. Unless DrawerHelper.isEquilibre(context) is true, only
     * months in the same year as the last month in the list are kept; otherwise the list is used
     * as is, and a null list yields an empty result. Bars are scaled against the maxima of the
     * kept months.
     */
    public static List<HistogramModel> populateMonthItemsForDashboard(List<IndexMonthModel> visibleMonthsList, Context context) {
        List<IndexMonthModel> filteredList = new ArrayList<>();

        if (!DrawerHelper.isEquilibre(context) && visibleMonthsList != null && !visibleMonthsList.isEmpty()) {
            final String currentYearFromDate = getYearName(visibleMonthsList.get(visibleMonthsList.size() - 1).getBegins());

            for (IndexMonthModel monthModel : visibleMonthsList) {
                if (currentYearFromDate.equalsIgnoreCase(getYearName(monthModel.getBegins()))) {
                    filteredList.add(monthModel);
                }
            }
        } else {
            filteredList = visibleMonthsList;
        }

        final List<HistogramModel> realMonthsList = new ArrayList<>();

        if (filteredList != null) {
            int maxMonthCost = 0;
            int maxMonthEnergy = 0;

            for (IndexMonthModel monthModel : filteredList) {
                if (monthModel == null) continue;

                if (monthModel.getTotalCost() != null && monthModel.getTotalCost() > maxMonthCost) {
                    maxMonthCost = monthModel.getTotalCost().intValue();
                }

                if (monthModel.getEnergy() != null && monthModel.getEnergy() > maxMonthEnergy) {
                    maxMonthEnergy = monthModel.getEnergy();
                }
            }

            // Starting empty means no separator before the first month; after that a separator
            // goes in whenever the year changes. Example: November, December, then January of the
            // next year give [Nov, Dec, separator, Jan].
            String monthPreviousYear = "";

            for (IndexMonthModel monthModel : filteredList) {
                if (!monthPreviousYear.isEmpty() && !monthPreviousYear.equalsIgnoreCase(getYearName(monthModel.getBegins()))) {
                    realMonthsList.add(new SeparatorColumnModel());
                }

                if (monthModel.isHasValidData()) {
                    final String totalCost = String.valueOf(monthModel.getTotalCost().intValue());
                    final String totalEnergy = String.valueOf(monthModel.getEnergy());
                    final String monthName = getMonthName(monthModel.getBegins());

                    double costPercentage = maxMonthCost != 0 ? monthModel.getTotalCost() * 100.0 / maxMonthCost : 0.0;
                    double energyPercentage = maxMonthEnergy != 0 ? monthModel.getEnergy() * 100 / maxMonthEnergy : 0.0;

                    realMonthsList.add(new IndexColumnModel(totalCost, totalEnergy, monthName, "", costPercentage, energyPercentage, monthModel.getBegins()));
                } else {
                    realMonthsList.add(new IndexColumnModel(getMonthName(monthModel.getBegins()), monthModel.getBegins(), false));
                }

                monthPreviousYear = getYearName(monthModel.getBegins());
            }
        }

        if (!realMonthsList.isEmpty() && realMonthsList.get(realMonthsList.size()-1) instanceof SeparatorColumnModel) {
            realMonthsList.remove(realMonthsList.size()-1);
        }

        return realMonthsList;
    }

    /**
     * Appends one bar per year with no separators, scaling cost and energy against the largest
     * yearly values; the maxima are ints, so the same truncation as in populateMonthItems applies.
     */
    public static List<HistogramModel> populateYearItems(List<HistogramModel> visibleYearsList, IndexModel indexModel) {
        if (indexModel != null && indexModel.getYears() != null) {
            int maxYearCost = 0;
            int maxYearEnergy = 0;

            for (IndexYearModel yearModel : indexModel.getYears()) {
                if (yearModel == null) continue;

                if (yearModel.getTotalCost() != null && yearModel.getTotalCost() > maxYearCost) {
                    maxYearCost = yearModel.getTotalCost().intValue();
                }

                if (yearModel.getEnergy() != null && yearModel.getEnergy() > maxYearEnergy) {
                    maxYearEnergy = yearModel.getEnergy();
                }
            }

            for (IndexYearModel yearModel : indexModel.getYears()) {
                if (yearModel.isHasValidData()) {
                    final String totalCost = String.valueOf(yearModel.getTotalCost().intValue());
                    final String totalEnergy = String.valueOf(yearModel.getEnergy());
                    final String yearName = getYearName(yearModel.getBegins());

                    double costPercentage = maxYearCost != 0 ? yearModel.getTotalCost() * 100.0 / maxYearCost : 0.0;
                    double energyPercentage = maxYearEnergy != 0 ? yearModel.getEnergy() * 100 / maxYearEnergy : 0.0;

                    visibleYearsList.add(new IndexColumnModel(totalCost, totalEnergy, yearName, "", costPercentage, energyPercentage, yearModel.getBegins()));
                } else {
                    visibleYearsList.add(new IndexColumnModel(getYearName(yearModel.getBegins()), yearModel.getBegins(), false));
                }
            }
        }

        return visibleYearsList;
    }

    /**
     * True when the date is the 1st, the month's actual minimum; a null date gives false. Re-sets
     * the shared Calendar.
     */
    public static boolean testIfFirstDayInMonth(Date date) {
        if (date == null) return false;

        cal.setTime(date);

        return cal.get(Calendar.DATE) == cal.getActualMinimum(Calendar.DATE);
    }

    /**
     * Uses the month's actual length, so a leap-year February ends on the 29th and other
     * Februaries on the 28th.
     */
    public static boolean testIfLastDayInMonth(Date date) {
        if (date == null) return false;

        cal.setTime(date);

        return cal.get(Calendar.DATE) == cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * Used by calculateMonthRightItems to know when the next month starts a new year.
     */
    private static boolean testIfMonthIsDecember(Date date) {
        if (date == null) return false;

        cal.setTime(date);

        return cal.get(Calendar.MONTH) == Calendar.DECEMBER;
    }

    /**
     * Used by calculateMonthLeftItems to know when the previous month belongs to the year before.
     */
    private static boolean testIfMonthIsJanuary(Date date) {
        if (date == null) return false;

        cal.setTime(date);

        return cal.get(Calendar.MONTH) == Calendar.JANUARY;
    }

    /**
     * Subtracts half of totalWith from expectedDiff and casts, which truncates toward zero: 300
     * and 101.0 give 249.5, then 249.
     */
    public static int calculateMinX(final int expectedDiff, final float totalWith) {
        return (int) (expectedDiff - totalWith / 2);
    }
}
