/*
 * Resolves the region the user picked, kept in shared preferences, into region data parsed from
 * the bundled regions.json asset and into region-specific string resources. Most lookups start
 * from getSelectedTerritoireId. getSelectedTerritoire matches that id against the parsed list and,
 * when nothing matches, sends the user to RegionPickerActivity. Per-region strings are found by
 * building a resource name from a prefix plus the id and resolving it at run time.
 */
package com.zalvonex.dometcorse.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.RegionPickerActivity;
import com.zalvonex.dometcorse.models.Territoire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TerritoireHelper {

    public static String getCreateAccountUrl(Context ppContext) {

        final String vlPackageName = ppContext.getPackageName();
        // The id is upper-cased into the name, so an id of abc looks up the string
        // crate_account_ABC.
        final String vlResourceName = "crate_account_" + getSelectedTerritoireId(ppContext).toUpperCase();
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException.
        final int reByNameResourceId = ppContext.getResources().getIdentifier(vlResourceName, "string", vlPackageName);

        return ppContext.getString(reByNameResourceId);
    }

    public static String getPhotoCompteurEmailFromTerritoire(Context ppContex) {
        final String vlTerritoireCode = getSelectedTerritoireId(ppContex);
        // Unlike the create-account lookup, the id is lower-cased here, so abc gives
        // photocompteur_email_abc.
        return getStringResourceByName(ppContex, "photocompteur_email_" + vlTerritoireCode.toLowerCase());
    }

    public static Territoire getSelectedTerritoire(Context ppContext) {
        final List<Territoire> vlTerritoires = getTerritoires(ppContext);
        final String vlSelectedTerritoire = getSelectedTerritoireId(ppContext);

        // Codes are compared with case-sensitive equals, and the first match in file order is
        // returned.
        for(Territoire ite: vlTerritoires){
            if(ite.getCode().equals(vlSelectedTerritoire)){
                return ite;
            }
        }

        // Reached when no id is saved or the saved id matches no region; the picker is started and
        // the current screen finished, except when the caller already is the picker, so it is not
        // relaunched on top of itself.
        if(!(ppContext instanceof RegionPickerActivity)) {
            ppContext.startActivity(new Intent(ppContext, RegionPickerActivity.class));

            if(ppContext instanceof AbstractActivity) {
                ((AbstractActivity) ppContext).finish();
            } else {
                ((Activity)ppContext).finish();
            }
        }
        // Null comes back both after a redirect and inside the picker, so every caller must handle
        // it.
        return null;
    }

    public static String getSelectedTerritoireId(Context ppContext){
        return SharedPreferencesHelper.getTerritoireId(ppContext);
    }

    private static String getStringResourceByName(Context ppContext, String ppAString) {
        final String vlPackageName = ppContext.getPackageName();
        final int resId = ppContext.getResources().getIdentifier(ppAString, "string", vlPackageName);
        return ppContext.getString(resId);
    }

    /**
     * Matches on display name ignoring case, returning the first such region or null when none
     * matches.
     */
    public static Territoire getTerritoireIdByTerritoireName(Context ppContext, String ppTerritoryName){
        final List<Territoire> vlTerritoires = getTerritoires(ppContext);

        for(Territoire ite : vlTerritoires){
            if(ite.getName().toLowerCase().equals(ppTerritoryName.toLowerCase())){
                return ite;
            }
        }

        return null;
    }

    public static String getTerritoireName(Context ppContext){
        // Can trigger the picker redirect as a side effect when no valid region is saved.
        final Territoire vlTerritoire = getSelectedTerritoire(ppContext);

        if(vlTerritoire != null){
            return "EDF " + vlTerritoire.getName();
        }else{
            return "EDF " + ppContext.getResources().getString(R.string.app_name);
        }
    }

    /**
     * The asset is reopened and reparsed on every call; on IOException the error is logged and an
     * empty list returned, so lookups then find nothing.
     */
    public static List<Territoire> getTerritoires(Context ppContext) {
        try {
            return ParserJacksonHelper.parseListNode(Territoire.class, ppContext.getResources().getAssets().open("regions.json"));
        } catch (IOException e){
            EdfLog.w(TerritoireHelper.class.getName(), e);
        }
        return new ArrayList<Territoire>();
    }

    /**
     * Returns a string resource id rather than text, falling back to app_name for a null or
     * unrecognised code.
     */
    public static int getTerritoryInShortName(Context ppContext){
        final String vlTerritoryCode = getSelectedTerritoireId(ppContext);

        if(vlTerritoryCode != null){
            if(TerritoireCode.CORSE.codeEquals(vlTerritoryCode)){
                return R.string.authent_territory_corse;
            } else if(TerritoireCode.GUADELOUPE.codeEquals(vlTerritoryCode)){
                return R.string.authent_territory_guadeloupe;
            } else if(TerritoireCode.REUNION.codeEquals(vlTerritoryCode)){
                return R.string.authent_territory_reunion;
            } else if(TerritoireCode.GUYANE.codeEquals(vlTerritoryCode)){
                return R.string.authent_territory_guyane;
            } else if(TerritoireCode.MARTINIQUE.codeEquals(vlTerritoryCode)){
                return R.string.authent_territory_martinque;
            }
        }

        return R.string.app_name;
    }

    public static void saveTerritoireId(Context ppContext, String ppTerritoireId){
        // The saved id is what every lookup in this class reads afterwards.
        SharedPreferencesHelper.saveTerritoireId(ppContext, ppTerritoireId);
    }


}
