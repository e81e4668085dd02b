/*
 * Holds a list of year entries, each with months and then days, alongside a map from each year's
 * begin time in milliseconds to that year. The constructor and setYears rebuild the map from the
 * list, while setAYear and deleteYearModels change the list and the map together. Date lookups go
 * year, then month, then day, matching calendar numbers through DateHelper, and the flatten
 * methods walk the same tree in list order.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;
import android.os.Build;

import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Model class used to represent the whole index data, made of
 * a list of hierarchically ordered years
 */
public class  IndexModel extends Status implements Serializable {

    /**
     * Jackson's codehaus annotation keeps this list out of JSON mapping; it is supplied through
     * the constructor or setYears.
     */
    @JsonIgnore
    private List<IndexYearModel> years;
    /**
     * Keyed by each year's begin time in milliseconds; rebuilt by init and kept in step by
     * setAYear and deleteYearModels.
     */
    HashMap<Long, IndexData> indexDataMap;

    public IndexModel(){}

    public IndexModel(String code, String message, List<IndexYearModel> years) {
        this.years = years;
        this.setCode(code);
        this.setMessage(message);
        // Runs after years is assigned so the map mirrors the list from the start.
        init(years);
    }

    @SuppressLint("UseSparseArrays")
    private boolean addIndexDataMap(IndexYearModel indexData) {
        // years must already exist; setAYear creates it before calling here. Returns the list's
        // add result, while the map entry is put regardless.
        boolean add = years.add(indexData);
        if (indexDataMap == null) indexDataMap = new HashMap<>();
        indexDataMap.put(indexData.getBegins().getTime(), indexData);
        return add;
    }

    @SuppressLint("UseSparseArrays")
    private void init(List<IndexYearModel> indexData) {
        // The map is cleared first, so a null or empty list leaves it empty.
        if (indexDataMap == null) indexDataMap = new HashMap<>();
        else indexDataMap.clear();
        if (indexData == null || indexData.isEmpty()) return;
        for (IndexYearModel item : indexData) {
            if (item == null || item.getBegins() == null) continue;
            // A later year with the same begin time replaces an earlier one in the map, though
            // both stay in the list.
            indexDataMap.put(item.getBegins().getTime(), item);
        }
    }

    public boolean deleteYearModels(int formIndex, int toIndex) {
        // Indices form a half-open range like subList: with five years, (1, 3) removes the entries
        // at 1 and 2. Equal indices give an empty range and return false.
        if (formIndex > toIndex || years == null || years.isEmpty()) return false;
        try {
            List<IndexYearModel> sublist = years.subList(formIndex, toIndex);
            if (sublist == null || sublist.isEmpty()) return false;
            for (IndexYearModel item : sublist) {
                if (item == null || item.getBegins() == null) continue;
                // Map keys are removed before the range is cleared, while the items can still be
                // read.
                indexDataMap.remove(item.getBegins().getTime());
            }
            // Clearing the subList view removes those years from the backing list itself.
            sublist.clear();
            return true;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * years must be set. Days are flattened in year, then month, then day order, and null months,
     * day lists and days are skipped.
     */
    public List<IndexDayModel> getAllDays() {
        List<IndexDayModel> allDays = new ArrayList<>();
        for (IndexYearModel yearModel : getYears()) {
            if (yearModel.getMonths() == null) continue;
            for (IndexMonthModel monthModel : yearModel.getMonths()) {
                if (monthModel == null || monthModel.getDays() == null) continue;
                for (IndexDayModel dayModel : monthModel.getDays()) {
                    if (dayModel == null) continue;
                    allDays.add(dayModel);
                }
            }
        }
        return allDays;
    }

    public List<IndexMonthModel> getAllMonths() {
        List<IndexMonthModel> allMonths = new ArrayList<>();
        for (IndexYearModel yearModel : getYears()) {
            // As in getAllDays, years must be set; null month lists and null months are skipped.
            if (yearModel.getMonths() == null) continue;
            for (IndexMonthModel monthModel : yearModel.getMonths()) {
                if (monthModel == null) continue;
                allMonths.add(monthModel);
            }
        }
        return allMonths;
    }

    public IndexDayModel getDayIndexModelFromDate(Date date) {
        // Only the day number is compared, within the month chosen by month and year, so the
        // result matches the date on all three; the first match wins.
        IndexMonthModel monthModel = getMonthIndexModelFromDate(date);
        if (monthModel == null || monthModel.getDays() == null) return null;
        for (IndexDayModel dayModel : monthModel.getDays()) {
            if (dayModel == null) continue;
            if (DateHelper.getSpecificDay(dayModel.getBegins()) == DateHelper.getSpecificDay(date))
                return dayModel;
        }
        return null;
    }

    public IndexYearModel getIndexData(long key) {
        // The key must equal a begin time exactly; the stored year itself is returned, not a copy.
        if (indexDataMap == null || indexDataMap.isEmpty()) return null;
        else return (IndexYearModel) indexDataMap.get(key);
    }

    public IndexMonthModel getMonthIndexModelFromDate(Date date) {
        IndexYearModel yearModel = getYearIndexModelFromDate(date);
        if (yearModel == null || yearModel.getMonths() == null) return null;
        for (IndexMonthModel monthModel : yearModel.getMonths()) {
            if (monthModel == null) continue;
            if (DateHelper.getSpecificMonth(monthModel.getBegins()) == DateHelper.getSpecificMonth(date))
                return monthModel;
        }
        return null;
    }

    /**
     * @return a list of dates representing months that have values in them
     */
    public List<Date> getMonthsDates() {
        List<Date> dateList = new ArrayList<>();
        for (IndexYearModel yearModel : years) {
            for (IndexMonthModel monthModel : yearModel.getMonths()) {
                // Only months with at least one day contribute their begin date.
                if (!monthModel.getDays().isEmpty())
                    dateList.add(monthModel.getBegins());
            }
        }
        return dateList;
    }

    public IndexYearModel getYearIndexModelFromDate(Date date) {
        if (years == null) return null;
        for (IndexYearModel yearModel : years) {
            if (yearModel == null) continue;
            // Matches on calendar year alone, returning the first such year in list order.
            if (DateHelper.getSpecificYear(yearModel.getBegins()) == DateHelper.getSpecificYear(date))
                return yearModel;
        }
        return null;
    }

    /***************************************************************************
     * *************************************************************************
     * ****************** Getters **********************************************
     * *************************************************************************
     */

    public List<IndexYearModel> getYears() {
        return years;
    }

    /**
     * @return a list of the begin dates of all years
     */
    public List<Date> getYearsDates() {
        // This local list shadows the field; this.years is the list iterated, and its begin dates
        // are returned in order.
        List<Date> years = new ArrayList<>();
        for (IndexYearModel yearModel : this.years) {
            years.add(yearModel.getBegins());
        }
        return years;
    }

    public boolean setAYear(IndexYearModel newIndexYear, IndexYearModel oldIndexYear) {
        if (years == null || years.isEmpty()) {
            if (years == null) years = new ArrayList<>();
            return addIndexDataMap(newIndexYear);
        }
        Integer index = -1;
        // oldIndexYear is found by equals; a ClassCastException from indexOf leaves the index at
        // -1, so the new year is appended.
        try {
            index = years.indexOf(oldIndexYear);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (index > -1) {
            // The new year takes the old one's position, so list order is kept; setResult is false
            // if that slot held null.
            boolean setResult = years.set(index, newIndexYear) != null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Map.remove(key, value) needs API 24. It only succeeds when the old year's
                // begin time currently maps to oldIndexYear.
                boolean replaceResult = setResult
                        && indexDataMap.remove(oldIndexYear.getBegins().getTime(), oldIndexYear);
                indexDataMap.put(newIndexYear.getBegins().getTime(), newIndexYear);
                return replaceResult;
            } else {
                // On older releases the old key is removed and the new key put. The result is true
                // only when the old key was found.
                boolean removeResult = indexDataMap.remove(oldIndexYear.getBegins().getTime()) != null;
                indexDataMap.put(
                        newIndexYear.getBegins().getTime(),
                        newIndexYear);
                return removeResult;
            }
        } else {
            // An old year that is not in the list turns this into an insertion at the end rather
            // than a replacement.
            return addIndexDataMap(newIndexYear);
        }
    }

    // Setters
    public void setYears(List<IndexYearModel> years) {
        // The list is kept by reference, so later changes made directly to it are not reflected in
        // the map until setYears is called again.
        this.years = years;
        init(this.years);
    }
}
