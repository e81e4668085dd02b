/*
 * Robolectric tests of the navigation drawer: each item opens its screen and moves the highlight,
 * the meter-reading item is greyed and opens nothing for a ceased contract, and DrawerHelper
 * builds its sections from the territory and a per-territory appointments flag. The UI tests drive
 * the app through Home, which opens the drawer from the toolbar and touches rows with dispatched
 * motion events. The last test calls DrawerHelper directly on the Application, after saving the
 * territory and initialising RemoteSettingsManager.
 */
package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.fragments.AgenciesTabFragment;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.InfosFragment;
import com.zalvonex.dometcorse.fragments.MonContratFragment;
import com.zalvonex.dometcorse.fragments.RegionsFragment;
import com.zalvonex.dometcorse.fragments.SecurityFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.fragments.WorksFragment;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.monitoring.remoteSettings.RemoteSettingsManager;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.MesServices.MesServicesFragment;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreFragment;
import com.zalvonex.dometcorse.scene.profile.ProfileFragment;
import com.zalvonex.dometcorse.ui.appointments.AppointmentsFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.InvoicesPaymentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fixed screen size keeps the number of drawer rows laid out after each scroll the same from run
 * to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {

    @Before
    public void setUp() {
        // Resets the shared managers and the backend, so that settings saved by one test, such as
        // the appointments flag, do not reach another.
        Home.freshApp();
    }

    @Test
    public void eachItemOpensItsScreenHighlightedAndBackReturnsToTheDashboard() {
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        // A LinkedHashMap keeps insertion order, so the items are visited in drawer order, and
        // each key is the failure message.
        Map<String, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put("Ma consommation", EquilibreFragment.class);
        screens.put("Mon relevé de compteur", StatementStep1Fragment.class);
        screens.put("Mon contrat", MonContratFragment.class);
        screens.put("Mes factures et paiements", InvoicesPaymentsFragment.class);
        screens.put("Mes services", MesServicesFragment.class);
        screens.put("Mes informations personnelles", ProfileFragment.class);
        screens.put("Contactez-nous", ContactsListTabFragment.class);
        screens.put("Mes rendez-vous", AppointmentsFragment.class);
        screens.put("Informations travaux", WorksFragment.class);
        screens.put("Trouvez une agence", AgenciesTabFragment.class);
        screens.put("Sécurité électrique", SecurityFragment.class);
        screens.put("À propos", InfosFragment.class);
        screens.put("Changer de territoire", RegionsFragment.class);

        for (Map.Entry<String, Class<? extends Fragment>> screen : screens.entrySet()) {
            Home.open(app, screen.getKey());
            assertEquals(screen.getKey(), screen.getValue(), Home.screen(app).getClass());
            assertTrue(screen.getKey(), Home.highlighted(app, screen.getKey()));
            // Only the opened item and the dashboard item are checked; other rows' highlights are
            // not.
            assertFalse(screen.getKey(), Home.highlighted(app, "Tableau de bord"));

            app.back();
            // Back from any item must return to the dashboard and move the highlight back to it.
            assertEquals(screen.getKey(), DashboardFragment.class, Home.screen(app).getClass());
            assertTrue(screen.getKey(), Home.highlighted(app, "Tableau de bord"));
        }
    }

    @Test
    public void meterReadingIsGreyedAndClosedForACeasedContract() {
        AppDriver app = Home.logIn("ZC", "jean.hoarau@example.com", "Lagon2026");
        Home.openMenu(app);
        // On this account's first contract the item has the primary colour, so the later grey
        // comes from the contract change.
        assertEquals(app.current().getColor(R.color.PrimaryColor), title(app, "Mon relevé de compteur").getCurrentTextColor());
        Home.openMenu(app);

        // Switches to a contract listed among the ceased ones before reopening the item.
        app.tap("Changer de contrat");
        Home.waitFor(app, "Contrats résiliés");
        app.tap("Contrat n° ZC200300403");
        Home.waitFor(app, "N° de contrat : ZC200300403");
        Home.open(app, "Mon relevé de compteur");
        // The row turns to the fixed grey colour once touched on the ceased contract.
        assertEquals(Color.parseColor("#40808080"), title(app, "Mon relevé de compteur").getCurrentTextColor());
        // The container still holds the dashboard, so touching the greyed item opened nothing.
        assertEquals(DashboardFragment.class, Home.screen(app).getClass());
    }

    @Test
    public void sectionsComeFromTheArraysWithTheTerritoryAndTheAppointmentsFlag() {
        Application context = RuntimeEnvironment.getApplication();
        // The territory is saved before RemoteSettingsManager is initialised on this context.
        TerritoireHelper.saveTerritoireId(context, "ZC");
        RemoteSettingsManager.Companion.getInstance().init(context);

        Map<String, List<NavDrawerItem>> items = DrawerHelper.getItems(context);
        // The first section has an empty title and holds only the dashboard item.
        assertEquals(List.of("", "OPTIMISER MA CONSOMMATION", "MON ESPACE CLIENT", "EDF RÉUNION & MOI", "MON APPLICATION"),
                new ArrayList<>(items.keySet()));
        assertEquals(List.of("Tableau de bord"), titles(items.get("")));
        assertEquals(List.of("Ma consommation", "Mon relevé de compteur"), titles(items.get("OPTIMISER MA CONSOMMATION")));
        assertEquals(List.of("Mon contrat", "Mes factures et paiements", "Mes services", "Mes informations personnelles"),
                titles(items.get("MON ESPACE CLIENT")));
        assertEquals(List.of("Contactez-nous", "Mes rendez-vous", "Informations travaux", "Trouvez une agence", "Sécurité électrique"),
                titles(items.get("EDF RÉUNION & MOI")));
        assertEquals(List.of("À propos", "Changer de territoire", "Se déconnecter"), titles(items.get("MON APPLICATION")));
        // The flat list has one header row before each section's items.
        assertEquals(List.of(2, 5, 10, 16), DrawerHelper.getSectionsPositions(context));
        // Traced through the flat list: header 0, dashboard 1, header 2, two items 3 and 4, header
        // 5, then "Mon contrat" 6, "Mes factures et paiements" 7 and "Mes services" 8.
        assertEquals(8, DrawerHelper.getPositionFromName(context, "Mes services"));

        // The flag's key ends with the territory code, so turning it off for ZC must leave YG's
        // appointments item in place.
        JsonObject settings = new JsonObject();
        settings.addProperty("feature_appointments_zc", "false");
        AppDataManager.Companion.getInstance(context).saveRemoteSettings(settings);
        TerritoireHelper.saveTerritoireId(context, "YG");
        // The territory changes the section title as well as the items.
        assertTrue(DrawerHelper.getItems(context).containsKey("EDF CORSE & MOI"));
        assertTrue(titles(DrawerHelper.getItems(context).get("EDF CORSE & MOI")).contains("Mes rendez-vous"));
        // Back on ZC, the appointments item is gone and the remaining items keep their order, so
        // getItems reads the setting again on each call.
        TerritoireHelper.saveTerritoireId(context, "ZC");
        assertEquals(List.of("Contactez-nous", "Informations travaux", "Trouvez une agence", "Sécurité électrique"),
                titles(DrawerHelper.getItems(context).get("EDF RÉUNION & MOI")));
    }

    private static List<String> titles(List<NavDrawerItem> items) {
        List<String> titles = new ArrayList<>();
        for (NavDrawerItem item : items) titles.add(item.getTitle());
        return titles;
    }

    /**
     * Goes through Home.drawerRow, which scrolls the list to the item first, so rows below the
     * screen are found too.
     */
    private static TextView title(AppDriver app, String title) {
        return (TextView) Home.drawerRow(app, title).findViewById(R.id.title);
    }
}
