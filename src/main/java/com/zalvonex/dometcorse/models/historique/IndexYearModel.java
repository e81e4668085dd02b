/*
 * Stores the months of one year in the same two-form way as the month model, one level up: the
 * private months list keeps insertion order, and the inherited indexDataMap keys each month by its
 * start time in milliseconds. setAMonth replaces a month found by equals or appends it, and
 * getIndexData looks a month up by start time. setMonths and the two-argument constructor pass a
 * copy of the list to the inherited init.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;
import android.os.Build;

import com.zalvonex.dometcorse.scene.equilibre.history.HistogramUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Model de l'annee d'un ensemble de donnee
 */
public class IndexYearModel extends IndexData {

    private List<IndexMonthModel> months;

    @SuppressLint("UseSparseArrays")
    public IndexYearModel()
    {
        super();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected boolean addIndexDataMap(IndexData indexData)
    {
        // months must be non-null here; setAMonth creates the list before its first call to this
        // method.
        boolean result = months.add((IndexMonthModel)indexData);
        if (indexDataMap == null)
        {
            indexDataMap = new HashMap<>();
        }
        indexDataMap.put(indexData.getBegins().getTime(), indexData);
        return result;
    }

    public List<IndexMonthModel> getMonths()
    {
        return months;
    }

    public String getYearName()
    {
        return HistogramUtils.getYearName(getBegins());
    }

    public boolean setAMonth(IndexMonthModel newElement, IndexMonthModel oldElement)
    {
        boolean result = false;

        if (months == null || months.isEmpty())
        {
            if (months == null)
            {
                months = new ArrayList<>();
            }
            result = addIndexDataMap(newElement);
        }
        else
        {
            // Left at -1 when indexOf throws, so the month is appended instead.
            Integer indexToReveal = -1;
            try {
                indexToReveal = months.indexOf(oldElement);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (indexToReveal > -1)
            {
                // The new month takes the old one's position in the list.
                boolean replaceResult = months.set(indexToReveal, newElement) != null;
                // This branch does not create indexDataMap, so the map must already be set, as it
                // is after addIndexDataMap runs. Map.remove(key, value) needs API 24 and removes
                // the entry only when oldElement is stored under its own start time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    boolean mapEntryRemoved = indexDataMap.remove(oldElement.getBegins().getTime(), oldElement);
                    indexDataMap.put(newElement.getBegins().getTime(), newElement);
                    result = replaceResult && mapEntryRemoved;
                }
                else
                {
                    boolean mapEntryReplaced = indexDataMap.remove(oldElement.getBegins().getTime()) != null;
                    // put runs even when remove found nothing.
                    indexDataMap.put(newElement.getBegins().getTime(), newElement);
                    result = replaceResult && mapEntryReplaced;
                }
            }
            else
            {
                // No equal month exists, so one is added; if its start time matches a stored key,
                // the map entry is overwritten while the list gains a second item.
                result = addIndexDataMap(newElement);
            }
        }

        return result;
    }

    public void setMonths(List<IndexMonthModel> months)
    {
        this.months = months;
        if (months != null)
        {
            // init works on a shallow copy, so later edits to months do not reach that copy.
            init(new ArrayList<>(months));
        }
    }

    @SuppressLint("UseSparseArrays")
    public IndexYearModel(IndexData indexData, List<IndexMonthModel> months)
    {
        super(indexData);
        this.months = months;
        if (months != null)
        {
            init(new ArrayList<>(months));
        }
    }

    @Override
    public IndexMonthModel getIndexData(long startTimestamp)
    {
        IndexMonthModel indexData = null;

        if (indexDataMap != null && !indexDataMap.isEmpty())
        {
            // null when the map is unset, empty or lacks this start time.
            indexData = (IndexMonthModel)indexDataMap.get(startTimestamp);
        }

        return indexData;
    }
}
