/*
 * Builds the navigation drawer's content and answers position lookups against it, and holds a few
 * contract-status checks and activity-restart helpers. getItems assembles ordered sections of
 * NavDrawerItem from string arrays, dropping the appointments entry when its remote flag is off,
 * adding a debug section in dev builds, and naming one section after the selected territory.
 * getAllItemsAndKeysValues flattens that map into the adapter list by putting a header item before
 * each section. getPositionFromName, getPositionFromFragment, getSectionsPositions and
 * getDesabledItemsPositions all index into that same flattened layout. Each call rebuilds the map,
 * so their positions agree only while the remote flag, territory and build type stay the same
 * between calls.
 */
package com.zalvonex.dometcorse.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceName;
import com.zalvonex.dometcorse.data.datamodels.responses.ServiceStatus;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.fragments.AgenciesTabFragment;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.InfosFragment;
import com.zalvonex.dometcorse.fragments.InvoicesReportFragment;
import com.zalvonex.dometcorse.fragments.MonContratFragment;
import com.zalvonex.dometcorse.fragments.PhotoCompteurFragment;
import com.zalvonex.dometcorse.fragments.RegionsFragment;
import com.zalvonex.dometcorse.fragments.SecurityFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.fragments.StatementStep2Fragment;
import com.zalvonex.dometcorse.fragments.WorksFragment;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.MesServices.MesServicesFragment;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreFragment;
import com.zalvonex.dometcorse.scene.profile.ProfileFragment;
import com.zalvonex.dometcorse.ui.appointments.AppointmentsFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.InvoicesPaymentsFragment;
import com.zalvonex.dometcorse.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrawerHelper {

    /**
     * Extra key under which openDrawerActivityWithBiometric stores the deep-link director in the
     * launch intent.
     */
    public static final String DIRECTOR = "director";
    private static final String STATUS_EXIST = "EXIST";
    private static final String STATUS_NOT_EXIST = "NOT EXIST";

    /**
     * Does nothing if either argument is null. NEW_TASK together with CLEAR_TASK empties the
     * existing back stack, so the target becomes the only activity, and finish() makes sure the
     * caller is closed as well.
     */
    public static void clearAndRedirectOnAGivenActivity(Activity activity, Class targetActivityClass) {
        if (activity == null || targetActivityClass == null) {
            return;
        }
        Intent intent = new Intent(activity, targetActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The result is the adapter's flat list. Each section contributes one header item (icon 0,
     * title = map key) and then its items, and the unnamed first section gets a header too.
     * Example: with 2 items in the first section, index 0 is the empty header, indexes 1 and 2 are
     * its items, and the next header is at index 3.
     */
    public static List<NavDrawerItem> getAllItemsAndKeysValues(Context context) {
        Map<String, List<NavDrawerItem>> map = getItems(context);
        List<NavDrawerItem> list = new ArrayList<>();
        for (String key : map.keySet()) {
            list.add(new NavDrawerItem(0, key));
            list.addAll(map.get(key));
        }
        return list;
    }

    /**
     * Converts the smart-meter check into the EXIST or NOT EXIST label.
     */
    public static String getClientStatutInfrastructure(Context context){
        if(hasStatutInfrastructure(context))return STATUS_EXIST;
        return STATUS_NOT_EXIST;
    }

    /**
     * Returns the flattened-list positions of the meter-reading entry when the current contract's
     * status code is CESSE, and returns an empty list otherwise. The counter steps once for every
     * header and once for every item, so it follows the same indexing as getAllItemsAndKeysValues.
     */
    public static List<Integer> getDesabledItemsPositions(Context context) {
        Map<String, List<NavDrawerItem>> map = getItems(context);
        List<Integer> allDesabledItemsPositions = new ArrayList<>();
        int position = 0;
        for (String key : map.keySet()) {
            // Counts the section header, so the first item of every section sits one position
            // after its header.
            position++;
            for (NavDrawerItem navDrawerItem : map.get(key)) {
                Contract contract = AppDataManager.Companion.getInstance(context).getCurrentContract();
                if (navDrawerItem.getTitle().equalsIgnoreCase(context.getString(R.string.drawer_ereleve_title))
                        && contract != null && contract.getStatus().getStatusCode() == Status.CESSE) {
                    allDesabledItemsPositions.add(position);
                }
                position++;
            }
        }
        return allDesabledItemsPositions;
    }

    /**
     * Reads the cached contract info and returns the status code of the first FACELEC optional
     * service. It returns empty when there is no cached info or no such service.
     */
    public static String getEfactureSouscriptionStatut(Context context) {
        ContractInfoResponse contractInfos = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs();
        if (contractInfos != null) {
            for (OptionalService optionalService : contractInfos.getOptionalServices()) {
                if (optionalService.getServiceName() == ServiceName.FACELEC) {
                    return optionalService.getStatus().getCode();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getEfactureSouscriptionStatut, but for the EQUILIBRE service.
     */
    public static String getEquilibreSouscriptionStatut(Context context) {
        ContractInfoResponse contractInfos = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs();
        if (contractInfos != null) {
            for (OptionalService optionalService : contractInfos.getOptionalServices()) {
                if (optionalService.getServiceName() == ServiceName.EQUILIBRE) {
                    return optionalService.getStatus().getCode();
                }
            }
        }
        return "";
    }

    /**
     * Matches the title against localized drawer strings, ignoring case, so a title missing from
     * this chain falls back to the dashboard icon. A title that is renamed in resources stays
     * matched, because both sides come from the same string resource.
     */
    private static int getImageResIdFromName(Context context, String menuName) {
        if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_home))) {
            return R.drawable.ic_dashboard;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_ma_conso_facture))) {
            return R.drawable.ic_consommation;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_ereleve_title))) {
            return R.drawable.ic_mon_releve_compteur;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_mon_contrat))) {
            return R.drawable.ic_mon_contrat;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_dernieres_factures))) {
            return R.drawable.ic_mes_factures;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_my_payments))) {
            return R.drawable.ic_bank_card_dark_blue;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_mes_services))) {
            return R.drawable.ic_mes_services;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_mes_infos_personnelles))) {
            return R.drawable.ic_my_personal_info_dark;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_contactez_nous))) {
            return R.drawable.ic_contactez_nous;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_mes_rendez_vous))) {
            return R.drawable.ic_calendar_bold;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_travaux))) {
            return R.drawable.ic_info_travaux;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_trouvez_une_agence))) {
            return R.drawable.ic_trouvez_une_agence;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_securite_electrique))) {
            return R.drawable.ic_securite_electrique;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_a_propos))) {
            return R.drawable.ic_a_propos;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_changer_territoires))) {
            return R.drawable.ic_changer_de_territoire;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_debug))) {
            return R.drawable.ic_feature_flag_access_blue;
        } else if (menuName.equalsIgnoreCase(context.getString(R.string.drawer_logout))) {
            return R.drawable.ic_deconnexion;
        }
        return R.drawable.ic_dashboard;
    }

    /**
     * The LinkedHashMap keeps insertion order, and that order is the drawer order: unnamed first
     * section, consumption, customer space, the debug section in dev builds only, the territory
     * section, then the app section. The empty key marks the first section, and
     * getSectionsPositions relies on it.
     */
    public static Map<String, List<NavDrawerItem>> getItems(Context context) {
        Map<String, List<NavDrawerItem>> map = new LinkedHashMap<>();
        String[] sectionName = context.getResources().getStringArray(R.array.tableau_de_bord_section);
        List<NavDrawerItem> sectionItems = new ArrayList<>();
        for (String itemName : sectionName) {
            sectionItems.add(new NavDrawerItem(getImageResIdFromName(context, itemName), itemName));
        }
        String[] optimiserItemsName = context.getResources().getStringArray(R.array.optimiser_ma_consommation_section);
        List<NavDrawerItem> optimiserItems = new ArrayList<>();
        for (String itemName : optimiserItemsName) {
            optimiserItems.add(new NavDrawerItem(getImageResIdFromName(context, itemName), itemName));
        }
        String[] espaceItemsName = context.getResources().getStringArray(R.array.mon_espace_client_section);
        List<NavDrawerItem> espaceItems = new ArrayList<>();
        for (String itemName : espaceItemsName) {
            espaceItems.add(new NavDrawerItem(getImageResIdFromName(context, itemName), itemName));
        }
        String[] edfCorseEtMoiItemName = context.getResources().getStringArray(R.array.edf_corse_et_moi_section);
        List<NavDrawerItem> edfCorseEtMoiItems = new ArrayList<>();
        // Adds every entry except the appointments one, which is skipped while the remote
        // appointments flag is false.
        for (String itemName : edfCorseEtMoiItemName)
            if (!(itemName.equalsIgnoreCase(context.getString(R.string.drawer_mes_rendez_vous)) &&
                    !RemoteSettingsManager.Companion.getInstance().getAppointments())) {// RDV Feature flag check
                edfCorseEtMoiItems.add(new NavDrawerItem(getImageResIdFromName(context, itemName), itemName));
            }
        String[] edfCorseAppItemName = context.getResources().getStringArray(R.array.mon_application_edf_section);
        List<NavDrawerItem> edfCorseAppItems = new ArrayList<>();
        for (String itemName : edfCorseAppItemName) {
            // Only the about entry in this section is flagged grey, through the third constructor
            // argument.
            boolean isGrey = itemName.equalsIgnoreCase(context.getResources().getString(R.string.drawer_a_propos));
            edfCorseAppItems.add(new NavDrawerItem(getImageResIdFromName(context, itemName), itemName, isGrey));
        }

        String[] featureFlag = context.getResources().getStringArray(R.array.feature_flag_section);
        List<NavDrawerItem> featureFlagItems = new ArrayList<>();
        // Every debug-section entry is created with the third argument set to true.
        for (String title : featureFlag)
            featureFlagItems.add(new NavDrawerItem(getImageResIdFromName(context, title), title, true));

        map.put("", sectionItems);
        map.put(context.getString(R.string.optimiser_ma_consommation_section), optimiserItems);
        map.put(context.getString(R.string.mon_espace_client_section), espaceItems);
        // The debug section's key is the format string filled with "prod" and upper-cased, and it
        // is only added in dev builds, so release positions never count it.
        if (Utils.isDev()) {
            map.put(context.getString(R.string.feature_flag_section,
                    "prod").toUpperCase(), featureFlagItems);
        }

        String selectedTerritoireId = TerritoireHelper.getSelectedTerritoireId(context);
        // Builds the section title as a fixed prefix, a territory name and the "& MOI" suffix. A
        // Corse territory id gives CORSE, and the Guadeloupe, Réunion, Guyane and Martinique ids
        // likewise give their names. A null or unmatched id uses the app name instead.
        map.put(new StringBuilder("EDF ").append(selectedTerritoireId != null ?
                        TerritoireCode.CORSE.codeEquals(selectedTerritoireId) ?
                                "CORSE" : TerritoireCode.GUADELOUPE.codeEquals(selectedTerritoireId) ?
                                "GUADELOUPE" : TerritoireCode.REUNION.codeEquals(selectedTerritoireId) ?
                                "R\u00c9UNION" : TerritoireCode.GUYANE.codeEquals(selectedTerritoireId) ?
                                "GUYANE" : TerritoireCode.MARTINIQUE.codeEquals(selectedTerritoireId) ?
                                "MARTINIQUE" : context.getResources().getString(R.string.app_name)
                        : context.getResources().getString(R.string.app_name))
                .append(" & MOI").toString(), edfCorseEtMoiItems);
        map.put(context.getResources().getString(R.string.mon_application_edf_section), edfCorseAppItems);
        return map;
    }

    /**
     * Maps a fragment's class name to the drawer position of its menu entry. The three
     * meter-reading step fragments share one entry, and the invoice-report and Equilibre fragments
     * share the consumption entry. An unlisted class leaves the position at 0. The name must not
     * be null.
     */
    public static int getPositionFromFragment(Context context, String fragmentClassName) {
        int position = 0;
        if (fragmentClassName.equalsIgnoreCase(DashboardFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_home));
        } else if (fragmentClassName.equalsIgnoreCase(InvoicesReportFragment.class.getName()) || fragmentClassName.equalsIgnoreCase(EquilibreFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_ma_conso_facture));
        } else if (fragmentClassName.equalsIgnoreCase(StatementStep1Fragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_ereleve_title));
        } else if (fragmentClassName.equalsIgnoreCase(StatementStep2Fragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_ereleve_title));
        } else if (fragmentClassName.equalsIgnoreCase(PhotoCompteurFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_ereleve_title));
        } else if (fragmentClassName.equalsIgnoreCase(InvoicesPaymentsFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_dernieres_factures));
        } else if (fragmentClassName.equalsIgnoreCase(ProfileFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_mes_infos_personnelles));
        } else if (fragmentClassName.equalsIgnoreCase(ContactsListTabFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_contactez_nous));
        } else if (fragmentClassName.equalsIgnoreCase(AppointmentsFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_mes_rendez_vous));
        } else if (fragmentClassName.equalsIgnoreCase(AgenciesTabFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_trouvez_une_agence));
        } else if (fragmentClassName.equalsIgnoreCase(WorksFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_travaux));
        } else if (fragmentClassName.equalsIgnoreCase(SecurityFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_securite_electrique));
        } else if (fragmentClassName.equalsIgnoreCase(InfosFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_a_propos));
        } else if (fragmentClassName.equalsIgnoreCase(RegionsFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_changer_territoires));
        } else if (fragmentClassName.equalsIgnoreCase(MesServicesFragment.class.getName())) {
            position = getPositionFromName(context, context.getResources().getString(R.string.drawer_mes_services));
        } else if (fragmentClassName.equalsIgnoreCase(MonContratFragment.class.getName())) {
            position = getPositionFromName(context, context.getString(R.string.drawer_mon_contrat));
        }
        return position;
    }

    /**
     * Linear search over the freshly flattened list, ignoring case. A missing title returns 0,
     * which is the index of the unnamed first section's header.
     */
    public static int getPositionFromName(Context context, String menuName) {
        int i = 0;
        List<NavDrawerItem> list = getAllItemsAndKeysValues(context);
        for (; i < list.size(); ++i) {
            if (list.get(i).getTitle().equalsIgnoreCase(menuName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks the same layout as getAllItemsAndKeysValues and records header indexes for named
     * sections only. With 2 items in the first section, the result starts at 3, because the empty
     * header at 0 is skipped.
     */
    public static List<Integer> getSectionsPositions(Context context) {
        Map<String, List<NavDrawerItem>> map = getItems(context);
        List<Integer> allSectionPositions = new ArrayList<>();
        int position = 0;
        for (String key : map.keySet()) {
            if (!key.isEmpty()) {
                allSectionPositions.add(position);
            }
            ++position;
            // The loop body only advances the counter, one step per item.
            for (NavDrawerItem navDrawerItem : map.get(key)) {
                ++position;
            }
        }
        return allSectionPositions;
    }

    /**
     * False when there is no current contract or it has no edl. Otherwise it returns the edl's
     * smart-meter flag.
     */
    public static boolean hasStatutInfrastructure(Context context) {
        AppDataManager appDataManager = AppDataManager.Companion.getInstance(context);
        if (appDataManager.getCurrentContract() != null && appDataManager.getCurrentContract().getEdl() != null)
            return appDataManager.getCurrentContract().getEdl().isSmartMeter();
        return false;
    }

    /**
     * True only if an EQUILIBRE optional service in the cached contract info has status SOUSCRIT.
     * A missing cache, or any other status, gives false.
     */
    public static boolean isEquilibre(Context context) {
        ContractInfoResponse contractInfos = AppDataManager.Companion.getInstance(context).getContractInfoFromPrefs();
        if (contractInfos != null) {
            for (OptionalService optionalService : contractInfos.getOptionalServices()) {
                if (optionalService.getServiceName() == ServiceName.EQUILIBRE &&
                        optionalService.getStatus().getoptionalServiceStatus() == ServiceStatus.SOUSCRIT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Restarts the task in the same way as clearAndRedirectOnAGivenActivity, and also passes a
     * deep-link flag and the director under DIRECTOR.
     */
    public static void openDrawerActivityWithBiometric(Activity activity, Class targetActivityClass, DeepLinkDirector deepLinkDirector) {
        if (activity == null || targetActivityClass == null) {
            return;
        }
        Intent intent = new Intent(activity, targetActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("hasDeeplinkRedirection", true);
        intent.putExtra(DIRECTOR, deepLinkDirector);
        activity.startActivity(intent);
        activity.finish();
    }
}
