package com.zalvonex.dometcorse.scene.equilibre.history;

import android.content.Context;

import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.models.historique.IndexDayModel;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.models.historique.IndexMonthModel;
import com.zalvonex.dometcorse.models.historique.IndexYearModel;

import java.util.Date;

/**
 * Basic DAO to serialize/de-serialize our data index model
 */

public class SerializerIndexModelHelper extends SerializerModelHelper {

    /**
     * Determines if the model contains at least one day of data.
     * @param indexModel the model where we can find data.
     * @return  true for at least one day found of data.
     */
    public static boolean hasAtLeastOneDayOfData (IndexModel indexModel){
        // Null years, months and days are skipped. The search stops at the first month whose day
        // list is not empty.
        if (indexModel.getYears() != null && !indexModel.getYears().isEmpty()) {
            for (IndexYearModel indexYearModel : indexModel.getYears()) {
                if (indexYearModel != null && indexYearModel.getMonths() != null && !indexYearModel.getMonths().isEmpty())
                    for (IndexMonthModel indexMonthModel : indexYearModel.getMonths()) {
                        if (indexMonthModel != null && indexMonthModel.getDays() != null && indexMonthModel.getDays().size() > 0)
                            return true;
                    }
            }
        }
        return false;
    }

    /**
     * Saves the model, merging it with the data already serialized under the same name.
     * @param context, context to use
     * @param indexModel , the model to serialize
     * @param PCES , used as file name
     * @return true if the model was saved
     */
    public static boolean saveIndexModel(Context context, IndexModel indexModel, String PCES) {
        // A stored file of another type raises ClassCastException. It is caught, nothing is saved
        // and false is returned.
        try{
            //Retrieve index file from disk
            IndexModel dataIndexModel = (IndexModel) retrieveModel(context, PCES);

            // If there is no serialized data
            if (dataIndexModel == null || dataIndexModel.getYears() == null || dataIndexModel.getYears().isEmpty())
                return saveModel(context, indexModel, PCES);

            // If there is data, save and update merged data
            return saveModel(context, updateIndexDataModel(dataIndexModel, indexModel), PCES);

        } catch(ClassCastException e){
            e.printStackTrace();
        }

        return false;
    }

    //<editor-fold desc="Deserialized data and save recreation">

    /**
     * Update model from path updateIndexDataModel() up to this level.
     * @param foundMonthModel month model from disk
     * @param indexMonthModel month model from memory
     * @return new model with updated month data
     */
    public static IndexMonthModel updateAIndexMonthModel(IndexMonthModel foundMonthModel, IndexMonthModel indexMonthModel) {
        // A null result tells the caller to keep the stored month as it is.
        if (indexMonthModel.getDays() == null || indexMonthModel.getDays().isEmpty()) return null;

        if (foundMonthModel.getDays() == null || foundMonthModel.getDays().isEmpty()) return indexMonthModel;

        for (int y = 0; y < indexMonthModel.getDays().size(); y++) {
            IndexDayModel indexDayModel = (IndexDayModel) indexMonthModel.getDays().get(y);
            if (indexDayModel != null) {
                Date begins = indexDayModel.getBegins();
                // Only days before today are merged
                if (begins != null && begins.getTime() < DateHelper.getTodayMidnightTime().getTime()) {
                    // The stored day with the same start time is passed as the entry to replace,
                    // and it may be null.
                    foundMonthModel.setADay(indexDayModel, foundMonthModel.getIndexData(begins.getTime()));
                }
            }
        }

        return new IndexMonthModel(foundMonthModel, foundMonthModel.getDays());
    }

    /**
     * Update model from path updateIndexDataModel() up to this level.
     * @param foundYearModel year model from disk
     * @param indexYearModel year model from memory
     * @return new model with updated month data
     */
    public static IndexYearModel updateAIndexYearModel(IndexYearModel foundYearModel, IndexYearModel indexYearModel) {
        // A null result tells the caller to keep the stored year's months.
        if (indexYearModel.getMonths() == null || indexYearModel.getMonths().isEmpty()) return null;

        if (foundYearModel.getMonths() == null || foundYearModel.getMonths().isEmpty()) return indexYearModel;

        for (int y = 0; y < indexYearModel.getMonths().size(); y++) {
            IndexMonthModel indexMonthModel = (IndexMonthModel) indexYearModel.getMonths().get(y);
            if (indexMonthModel != null && indexMonthModel.getBegins() != null) {
                IndexMonthModel oldIndexMonthModel = foundYearModel.getIndexData(indexMonthModel.getBegins().getTime());

                // A month missing from disk is added whole, and an existing month is merged day by
                // day.
                if (oldIndexMonthModel == null) {
                    foundYearModel.setAMonth(indexMonthModel, null);
                } else {
                    IndexMonthModel updatedIndexMonthModel = updateAIndexMonthModel(oldIndexMonthModel, indexMonthModel);
                    if (updatedIndexMonthModel!=null) {
                        foundYearModel.setAMonth(updatedIndexMonthModel, oldIndexMonthModel);
                    }
                }
            }
        }

        return new IndexYearModel(foundYearModel, foundYearModel.getMonths());
    }

    /**
     * Recreate a model to save it on disk.
     * @param foundIndexModel model from disk
     * @param indexModel model from memory
     * @return model to save
     */
    public static IndexModel updateIndexDataModel(IndexModel foundIndexModel, IndexModel indexModel) {

        // Check if foundIndexModel has data
        if (foundIndexModel.getYears() == null || foundIndexModel.getYears().isEmpty()) return indexModel;

        if (indexModel.getYears() == null || indexModel.getYears().isEmpty()) return foundIndexModel;

        // One new year: the stored years from that year onward are dropped, then the new year is
        // appended. For example, stored Y1, Y2, Y3 with new Y2 leaves Y1 followed by the new Y2.
        if (indexModel.getYears().size() == 1) {
            IndexYearModel yearModel = (IndexYearModel) indexModel.getYears().get(0);
            if (yearModel == null || yearModel.getBegins() == null) return foundIndexModel;

            // Delete the stored years from the new year onwards
            for (int i=0; i< foundIndexModel.getYears().size(); i++) {
                IndexYearModel yearModelTemp = (IndexYearModel) foundIndexModel.getYears().get(i);
                // Deleting from i to the end shrinks the list to i entries, which ends the loop. A
                // stored year with no start date also truncates from that point.
                if (yearModelTemp.getBegins() == null || DateHelper.getSpecificYear(yearModelTemp.getBegins()) >= DateHelper.getSpecificYear(yearModel.getBegins())) {
                    // From i, delete all years
                    foundIndexModel.deleteYearModels(i, foundIndexModel.getYears().size());
                }
            }
            // Finally set new year
            foundIndexModel.setAYear(yearModel, null);
        } else {
            // Delete all stored years
            foundIndexModel.deleteYearModels(0, foundIndexModel.getYears().size());
            // With several new years the stored years are replaced entirely, and new years with no
            // start date are dropped.
            for (int i=0; i<indexModel.getYears().size(); i++) {
                IndexYearModel indexYearModel = (IndexYearModel) indexModel.getYears().get(i);
                if (indexYearModel != null && indexYearModel.getBegins() != null) {
                    foundIndexModel.setAYear(indexYearModel, null);
                }
            }
        }
        return foundIndexModel;
    }
    //</editor-fold>
}
