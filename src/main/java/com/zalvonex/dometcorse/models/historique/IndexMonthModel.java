/*
 * Holds one month of day entries in two linked forms: the days list, in insertion order, and the
 * inherited indexDataMap, which keys each day by its start time in milliseconds. setADay either
 * swaps an existing day for a new one or appends it, and it updates both structures together.
 * getIndexData reads back from the map only. setDays and the two-argument constructor hand a copy
 * of the list to the inherited init.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;
import android.os.Build;

import com.zalvonex.dometcorse.scene.equilibre.history.HistogramUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Model du mois d'un ensemble de donnee
 */
public class IndexMonthModel extends IndexData {

    /**
     * This class assigns it only in setDays, in the two-argument constructor and in setADay, so
     * after the no-argument constructor it may still be null.
     */
    public List<IndexDayModel> days;

    @SuppressLint("UseSparseArrays")
    public IndexMonthModel ()
    {
        super();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected boolean addIndexDataMap(IndexData indexData)
    {
        // days must already be non-null here; setADay creates the list before its first call to
        // this method.
        boolean result = days.add((IndexDayModel)indexData);
        if (indexDataMap == null)
        {
            indexDataMap = new HashMap<>();
        }
        // Keyed by getBegins().getTime(), so a second day with the same start time overwrites the
        // map entry while the list keeps both days.
        indexDataMap.put(indexData.getBegins().getTime(), indexData);

        return result;
    }

    public List<IndexDayModel> getDays()
    {
        return days;
    }

    public String getMonthName()
    {
        return HistogramUtils.getCompleteMonthName(getBegins());
    }

    @SuppressLint("UseSparseArrays")
    public boolean setADay(IndexDayModel newElement, IndexDayModel oldElement)
    {
        boolean result = false;

        if (days == null || days.isEmpty())
        {
            if (days == null)
            {
                days = new ArrayList<>();
            }
            result = addIndexDataMap(newElement);
        }
        else
        {
            // Stays -1 if indexOf throws, which sends the new day down the append branch.
            Integer indexToReveal = -1;
            try {
                indexToReveal = days.indexOf(oldElement);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (indexToReveal > -1)
            {
                // The new day takes the old day's position, so the list order is kept.
                boolean replaceResult = days.set(indexToReveal, newElement) != null;
                if (indexDataMap == null)
                {
                    indexDataMap = new HashMap<>();
                }
                // Map.remove(key, value) exists only from API 24. It removes the entry only when
                // the entry stored under oldElement's start time is oldElement; newElement is then
                // stored under its own start time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    boolean mapEntryRemoved = indexDataMap.remove(oldElement.getBegins().getTime(), oldElement);
                    indexDataMap.put(newElement.getBegins().getTime(), newElement);
                    result = replaceResult && mapEntryRemoved;
                }
                else
                {
                    boolean mapEntryReplaced = indexDataMap.remove(oldElement.getBegins().getTime()) != null;
                    // put always runs. The result is true only if the old key held an entry.
                    indexDataMap.put(newElement.getBegins().getTime(), newElement);
                    result = replaceResult && mapEntryReplaced;
                }
            }
            else
            {
                // No day equal to oldElement exists (this includes a null oldElement), so
                // newElement is appended rather than replacing anything.
                result = addIndexDataMap(newElement);
            }
        }

        return result;
    }

    public void setDays(List<IndexDayModel> days)
    {
        this.days = days;
        if (days != null)
        {
            // init receives a new ArrayList holding the same days, not the days list itself.
            init(new ArrayList<>(days));
        }
    }

    @SuppressLint("UseSparseArrays")
    public IndexMonthModel(IndexData indexData, List<IndexDayModel> days)
    {
        super(indexData);
        this.days = days;
        if (days != null)
        {
            init(new ArrayList<>(days));
        }
    }

    @Override
    public IndexDayModel getIndexData(long startTimestamp)
    {
        IndexDayModel indexData = null;
        if (indexDataMap != null && !indexDataMap.isEmpty())
        {
            // Gives null when the map is unset, empty or has no entry for this start time; the
            // cast assumes only IndexDayModel values were stored.
            indexData = (IndexDayModel) indexDataMap.get(startTimestamp);
        }
        return indexData;
    }
}
