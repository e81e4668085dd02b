/*
 * Converts a JSON consumption history into trees of index models. The public entry points parse a
 * string with Jackson into nested maps and lists and then walk them. The histogram path goes
 * through years, months and days, while the dashboard path reads a flat list of month nodes, each
 * with optional days. Every node at every depth is converted by createIndexDataModel, which reads
 * dates, costs, energies and comparison fields and defaults most absent values instead of failing.
 */
package com.zalvonex.dometcorse.helpers;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zalvonex.dometcorse.models.historique.IndexData;
import com.zalvonex.dometcorse.models.historique.IndexDayModel;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.models.historique.IndexMonthModel;
import com.zalvonex.dometcorse.models.historique.IndexYearModel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/** Useful index helper */
public class IndexModelHelper {

    // USED TO PARSE INFORMATION FROM API
    @SuppressLint("SimpleDateFormat")
    public static DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * SimpleDateFormat keeps mutable state, and both formats are shared statics, so parsing must
     * not run on several threads at once: createIndexDataModel is synchronized for that. The
     * comparison format uses the device time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat mComparisonDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Reads one node of any level into an IndexData. Each field is read in its own try block, so
     * one absent or malformed field leaves the others intact. Costs and energies mostly default to
     * 0, while dates, consumptionCost and pMax default to null. getBeginDate is only called from
     * here, so it runs under this method's lock.
     */
    private static synchronized IndexData createIndexDataModel(Map<String, Object> sourceMap) {
        // BEGIN DATE
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date beginDate = getBeginDate(sourceMap);

        // END DATE
        Date endDate = null;
        try {
            // A missing endTs key makes parse throw NullPointerException, which is caught, so
            // endDate stays null.
            endDate = mDateFormat.parse((String) sourceMap.get("endTs"));
        } catch (ParseException | NullPointerException parseException) {
            parseException.printStackTrace();
        }

        // TOTAL COST
        Double totalCost = 0D;
        if (sourceMap.containsKey("totalCost")) {
            // The value is read through Number, so both Integer and Double values from Jackson are
            // accepted. If the key is absent, totalCost stays 0.
            totalCost = ((Number) sourceMap.get("totalCost")).doubleValue();
        }

        // CONSUMPTION COST
        Double consumptionCost = null;
        try {
            // A gap anywhere on the consumption.cost path leaves null here, unlike the 0 default
            // of the other costs.
            consumptionCost = ((Number) ((Map) sourceMap.get("consumption")).get("cost")).doubleValue();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        // COST HP
        Double hpCost = 0D;
        try {
            // Walks consumption.costsByTariffHeading.HP. A gap anywhere on the path keeps 0, and
            // the HC block below follows the same rule.
            hpCost = ((Number) ((Map) ((Map) sourceMap.get("consumption")).get("costsByTariffHeading")).get("HP")).doubleValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // COST HC
        Double hcCost = 0D;
        try {
            hcCost = ((Number) ((Map) ((Map) sourceMap.get("consumption")).get("costsByTariffHeading")).get("HC")).doubleValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // STANDING CHARGE
        Double standingCharge = 0D;
        if (sourceMap.containsKey("standingCharge")) {
            standingCharge = ((Number) sourceMap.get("standingCharge")).doubleValue();
        }

        // TOTAL ENERGY
        Integer totalEnergy = 0;
        try {
            // Jackson maps whole JSON numbers that fit an int to Integer and other values to other
            // Number types, so the value is read through Number.
            Object energy = ((Map) sourceMap.get("consumption")).get("energy");
            // There are two defaults here. With no consumption node, the caught exception keeps 0.
            // A consumption node without an energy key gives null; for example,
            // {consumption:{cost:3}} yields null.
            totalEnergy = (null == energy) ? null : ((Number) energy).intValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // ENERGY AND MISSION DATA HP
        Integer energyHP = 0;
        boolean mNoMissionNoData = true;
        try {
            Map<String, Object> energiesHP = (Map<String, Object>) getEnergiesByTariffHeadingNode(sourceMap);
            // The flag is true when the energiesByTariffHeading node is absent. In that case the
            // next line throws, and the catch keeps energyHP at 0.
            mNoMissionNoData = (null == energiesHP);
            energyHP = ((Number) energiesHP.get("HP")).intValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // ENERGY AND MISSION DATA HC
        Integer energyHC = 0;
        try {
            Map<String, Object> energiesHC = (Map<String, Object>) getEnergiesByTariffHeadingNode(sourceMap);
            // This lookup reads the same node as the HP block and sets the flag to the same value.
            // The final flag therefore only reflects whether that node exists.
            mNoMissionNoData = (null == energiesHC);
            energyHC = ((Number) energiesHC.get("HC")).intValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // PMAX
        Double pMax = null;
        try {
            // pMax has no default, so an absent key leaves it null.
            pMax = ((Number) sourceMap.get("pMax")).doubleValue();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

        // PMAX DATE
        Date pMaxDate = null;
        try {
            pMaxDate = mDateFormat.parse((String) sourceMap.get("pMaxDate"));
        } catch (ParseException | NullPointerException parseException) {
            parseException.printStackTrace();
        }

        // ENERGY DIFFERENCE RATE
        Integer energyDifferenceRate = null;
        try {
            if (sourceMap.containsKey("energyDifferenceRate")) {
                // The cast accepts only an Integer. Any other numeric type throws
                // ClassCastException, which is caught and leaves null: 12 stays 12, but 12.5 gives
                // null.
                energyDifferenceRate = (Integer) sourceMap.get("energyDifferenceRate");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // HAS VALID DATA
        boolean mHasValidData = false;
        try {
            if (sourceMap.containsKey("hasValidData")) {
                // A value that is null or not a Boolean throws on unboxing, is caught, and keeps
                // false.
                mHasValidData = (boolean) sourceMap.get("hasValidData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // COMPARISON BEGIN DATE
        Date comparisonBeginDate = null;
        try {
            // Comparison dates use the date-only pattern in the device time zone, not the UTC
            // timestamp pattern used for the fields above.
            comparisonBeginDate = mComparisonDateFormat.parse((String) sourceMap.get("comparisonBeginDate"));
        } catch (ParseException | NullPointerException parseException) {
            parseException.printStackTrace();
        }

        // COMPARISON END DATE
        Date comparisonEndDate = null;
        try {
            comparisonEndDate = mComparisonDateFormat.parse((String) sourceMap.get("comparisonEndDate"));
        } catch (ParseException | NullPointerException parseException) {
            parseException.printStackTrace();
        }

        // COMPARISON IS FULL
        boolean mComparisonIsFull = false;
        try {
            if (sourceMap.containsKey("comparisonIsFull")) {
                mComparisonIsFull = (boolean) sourceMap.get("comparisonIsFull");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The argument order must match the IndexData constructor exactly. Neighbouring arguments
        // share types such as Date, Double, Integer and boolean, so a swap would still compile.
        return new IndexData(
                beginDate, endDate,
                totalCost, consumptionCost, hpCost, hcCost,
                standingCharge,
                totalEnergy, energyHP, energyHC,
                pMax, pMaxDate, energyDifferenceRate, mHasValidData, mNoMissionNoData,
                comparisonBeginDate, comparisonEndDate, mComparisonIsFull
        );
    }

    /**
     * beginTs takes precedence over day. Both are parsed with the same UTC timestamp pattern, and
     * a missing or unparsable value gives null.
     */
    private static Date getBeginDate(Map<String, Object> sourceMap) {
        // BEGIN DATE
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date beginDate = null;
        try {
            if (sourceMap.containsKey("beginTs")) {
                mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                beginDate = mDateFormat.parse((String) sourceMap.get("beginTs"));
            } else if (sourceMap.containsKey("day")) {
                beginDate = mDateFormat.parse((String) sourceMap.get("day"));
            }
        } catch (ParseException | NullPointerException parseException) {
            parseException.printStackTrace();
        }

        return beginDate;
    }

    private static Object getEnergiesByTariffHeadingNode(Map<String, Object> sourceMap) {
        Object energiesByTariffHeading = null;

        try {
            // Any failure, including a missing or non-map consumption node, is printed and becomes
            // null. createIndexDataModel reads that null as no mission data.
            energiesByTariffHeading = ((Map) sourceMap.get("consumption")).get("energiesByTariffHeading");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return energiesByTariffHeading;
    }

    public static List<IndexMonthModel> populateIndexDataInDashBoard(String jsonString) {
        ObjectMapper mapper = new ObjectMapper();
        List<Map<String, Object>> yearsIndexNodes;

        try {
            // The whole response is read into generic maps and lists. Malformed JSON raises
            // IOException, which ends in a null result.
            Map<String, Object> indexDataMapInHomeBoard = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
            });
            // The dashboard reads a top-level consumptions list of month nodes. Without that list,
            // populateIndexMonthModels receives null and returns null.
            yearsIndexNodes = (List<Map<String, Object>>) indexDataMapInHomeBoard.get("consumptions");

            return populateIndexMonthModels(yearsIndexNodes);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        return null;
    }

    public static IndexModel populateIndexDataInHistogram(String jsonString) {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> indexDataMap = new HashMap<>();
        List<Map<String, Object>> yearsIndexNodes;
        IndexModel resultModel = null;

        try {
            // If parsing throws, indexDataMap stays the empty map created above. The fallback in
            // finally then finds no code and returns null.
            indexDataMap = mapper.readValue(jsonString, new TypeReference<Map<String, Object>>() {
            });
            yearsIndexNodes = (List<Map<String, Object>>) indexDataMap.get("years");
            String code = (String) indexDataMap.get("code");
            String message = (String) indexDataMap.get("message");

            if (null != yearsIndexNodes) {
                List<IndexYearModel> listYears = new ArrayList<>();
                for (Map<String, Object> yearIndexNode : yearsIndexNodes) {
                    List<IndexMonthModel> listMonths = new ArrayList<>();
                    List<Map<String, Object>> monthsIndexNodes = null;

                    if (yearIndexNode.containsKey("months")) {
                        monthsIndexNodes = (List<Map<String, Object>>) yearIndexNode.get("months");
                    }

                    // A year without months still yields an IndexYearModel with an empty month
                    // list. Likewise, a month without days gets an empty day list, not null.
                    if (null != monthsIndexNodes && !monthsIndexNodes.isEmpty()) {
                        for (Map<String, Object> monthIndexNode : monthsIndexNodes) {
                            List<IndexDayModel> listDays = new ArrayList<>();
                            List<Map<String, Object>> daysIndexNodes = null;

                            if (monthIndexNode.containsKey("days")) {
                                daysIndexNodes = (List<Map<String, Object>>) monthIndexNode.get("days");
                            }

                            if (null != daysIndexNodes && !daysIndexNodes.isEmpty()) {
                                for (Map<String, Object> dayIndexNode : daysIndexNodes) {
                                    IndexData indexDataModel = createIndexDataModel(dayIndexNode);
                                    IndexDayModel indexDayModel = new IndexDayModel(indexDataModel);
                                    listDays.add(indexDayModel);
                                }
                            }

                            // Each month is converted after its days, and each year after its
                            // months, so the child lists are complete before the parent model is
                            // built.
                            IndexData indexDataModel = createIndexDataModel(monthIndexNode);
                            IndexMonthModel indexMonthModel = new IndexMonthModel(indexDataModel, listDays);
                            listMonths.add(indexMonthModel);
                        }
                    }

                    IndexData indexDataModel = createIndexDataModel(yearIndexNode);
                    IndexYearModel indexYearModel = new IndexYearModel(indexDataModel, listMonths);
                    listYears.add(indexYearModel);
                }
                resultModel = new IndexModel(code, message, listYears);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            // This runs both when the years list is missing and when parsing fails. A response
            // with both code and message still yields a model with null years; otherwise the
            // method returns null.
            if (null == resultModel) {
                if (indexDataMap.containsKey("code") && indexDataMap.containsKey("message")) {
                    resultModel = new IndexModel((String) indexDataMap.get("code"), (String) indexDataMap.get("message"), null);
                }
            }
        }

        return resultModel;
    }

    /**
     * Unlike the histogram path, an absent or empty days list gives null rather than an empty
     * list.
     */
    private static List<IndexDayModel> populateIndexDayModels(Map<String, Object> indexDataMap) {
        if (null == indexDataMap) {
            return null;
        }
        List<IndexDayModel> listIndex = null;
        List<Map<String, Object>> listDays = null;

        // DETAILS MONTHLY CALCULATIONS
        if (indexDataMap.containsKey("days")) {
            listDays = (List<Map<String, Object>>) indexDataMap.get("days");
        }

        if (null != listDays && !listDays.isEmpty()) {
            listIndex = new ArrayList<>();
            IndexData indexDataModel;
            IndexDayModel indexDayModel;

            for (Map<String, Object> dayIndexDataMap : listDays) {
                indexDataModel = createIndexDataModel(dayIndexDataMap);
                indexDayModel = new IndexDayModel(indexDataModel);
                listIndex.add(indexDayModel);
            }
        }

        return listIndex;
    }

    /**
     * Each element is treated as a month node. Its day list comes from populateIndexDayModels and
     * may therefore be null.
     */
    private static List<IndexMonthModel> populateIndexMonthModels(List<Map<String, Object>> yearIndexNode) {
        if (null == yearIndexNode) {
            return null;
        }
        IndexMonthModel indexMonth;
        IndexData indexDataModel;
        List<IndexMonthModel> listIndexes = new ArrayList<>();

        for (Map<String, Object> monthIndexNode : yearIndexNode) {
            indexDataModel = createIndexDataModel(monthIndexNode);
            indexMonth = new IndexMonthModel(indexDataModel, populateIndexDayModels(monthIndexNode));
            listIndexes.add(indexMonth);
        }

        return listIndexes;
    }

    /**
     * Returns null when the node has no months, so a year without months produces no model here,
     * unlike the histogram path.
     */
    private static IndexYearModel populateIndexYearModel(Map<String, Object> indexDataMap) {
        if (null == indexDataMap) {
            return null;
        }

        List<Map<String, Object>> listMonths = null;

        // DETAILS MONTHLY CALCULATIONS
        if (indexDataMap.containsKey("months")) {
            listMonths = (List<Map<String, Object>>) indexDataMap.get("months");
        }

        if (null == listMonths || listMonths.isEmpty()) {
            return null;
        }

        List<IndexMonthModel> listIndexes = new ArrayList<>();
        IndexMonthModel indexMonth;
        IndexData indexDataModel;

        for (Map<String, Object> monthIndexNode : listMonths) {
            indexDataModel = createIndexDataModel(monthIndexNode);
            indexMonth = new IndexMonthModel(indexDataModel, populateIndexDayModels(monthIndexNode));
            listIndexes.add(indexMonth);
        }

        // The year's own totals are read from the node itself, after its months have been
        // converted.
        return new IndexYearModel(createIndexDataModel(indexDataMap), listIndexes);
    }

    private static List<IndexYearModel> populateIndexYearModels(Map<String, Object> indexDataMap, String yearKey) {
        if (null == indexDataMap || TextUtils.isEmpty(yearKey)) {
            return null;
        }

        List<IndexYearModel> listIndexes = null;
        // The key selects which top-level list to read, and a missing key gives null. An element
        // without months adds a null entry to the list.
        List<Map<String, Object>> nodesList = (List<Map<String, Object>>) indexDataMap.get(yearKey);

        if (null != nodesList) {
            listIndexes = new ArrayList<>();

            for (Map<String, Object> node : nodesList) {
                listIndexes.add(populateIndexYearModel(node));
            }
        }

        return listIndexes;
    }

}
