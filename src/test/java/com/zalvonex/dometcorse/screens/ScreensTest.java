/*
 * Smoke-tests that screens open: every activity declared in the manifest is built and must set
 * some content, and every drawer item must show its expected fragment inside the drawer. Two
 * helpers here are shared with the other screen tests. logInAsMarie sets the preferences that skip
 * the legal screen and the picker, then logs in through the login form. waitFor polls the driver
 * until the wanted activity is current. Each test first starts the backend and points the API at
 * it, because login needs it.
 */
package com.zalvonex.dometcorse.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.fragments.AgenciesTabFragment;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.InfosFragment;
import com.zalvonex.dometcorse.fragments.MonContratFragment;
import com.zalvonex.dometcorse.fragments.RegionsFragment;
import com.zalvonex.dometcorse.fragments.SecurityFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.fragments.WorksFragment;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.MesServices.MesServicesFragment;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreFragment;
import com.zalvonex.dometcorse.scene.profile.ProfileFragment;
import com.zalvonex.dometcorse.ui.appointments.AppointmentsFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.InvoicesPaymentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every screen opens with its layout: each activity of the manifest, and each drawer item's screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Application context used both to seed preferences and to read string resources, so drawer
     * titles match the app's own text.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        AppDriver.pointApiAtBackend();
    }

    /** Logs in as Marie (Corse) through the login screen and waits for the drawer. */
    static AppDriver logInAsMarie(Context context) {
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, "YG");
        AppDriver app = new AppDriver();
        app.launch();
        waitFor(app, AuthenticationActivity.class, 5000);
        app.type("edittext_email", "marie.santoni@example.com");
        app.type("edittext_password", "Maquis2026");
        app.tap("button_validate");
        waitFor(app, DrawerActivity.class, 8000);
        return app;
    }

    /**
     * Settles the app 200 ms at a time until the current activity has the wanted type or the
     * wall-clock deadline passes. It then asserts the type, with the screen text as the failure
     * message. On timeout the assertion fails, not the loop.
     */
    static void waitFor(AppDriver app, Class<? extends Activity> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(app.current()) && System.currentTimeMillis() < end) app.settle(200);
        assertEquals(app.screen(), type, app.current().getClass());
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Runs the login flow before the activities are built, so each one starts from the state
        // that flow leaves in storage.
        logInAsMarie(context);
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A floor on the count guards against the manifest query returning a short or empty list,
        // which would make the loop pass without checking anything.
        assertTrue(activities.length >= 16);
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // Every activity gets the same three extras, so screens that read one of them find a
            // value. Screens that don't read them simply ignore them.
            Intent intent = new Intent(context, type);
            // The extras their callers give.
            intent.putExtra("EXTRA_QUESTIONS_SCREEN", "GENERAL");
            intent.putExtra("security_bundle_key", "securite_bons_gestes");
            intent.putExtra("telepaiement_bundle_key", "<html><body>Paiement</body></html>");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup() takes the activity through create, start and resume. Idling the main looper
            // runs work those steps posted, so a crash in posted work also lands in this try.
            try {
                controller.setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // Rethrown as an assertion naming the activity, so a failure points at the screen
                // that broke.
                throw new AssertionError(info.name + " does not open", e);
            }
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // An empty android.R.id.content means no layout was set.
            assertTrue(info.name + " shows nothing", content.getChildCount() > 0);
            // Each activity is taken down before the next is built, so they do not pile up in one
            // test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void everyDrawerItemOpensItsScreenInsideTheDrawer() {
        AppDriver app = logInAsMarie(context);
        // LinkedHashMap keeps insertion order, so items are tapped in this order and the dashboard
        // comes last. Titles come from resources, so they match what the drawer shows.
        Map<String, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(context.getString(R.string.drawer_ma_conso_facture), EquilibreFragment.class);
        screens.put(context.getString(R.string.drawer_ereleve_title), StatementStep1Fragment.class);
        screens.put(context.getString(R.string.drawer_mon_contrat), MonContratFragment.class);
        screens.put(context.getString(R.string.drawer_dernieres_factures), InvoicesPaymentsFragment.class);
        screens.put(context.getString(R.string.drawer_mes_services), MesServicesFragment.class);
        screens.put(context.getString(R.string.drawer_mes_infos_personnelles), ProfileFragment.class);
        screens.put(context.getString(R.string.drawer_contactez_nous), ContactsListTabFragment.class);
        screens.put(context.getString(R.string.drawer_mes_rendez_vous), AppointmentsFragment.class);
        screens.put(context.getString(R.string.drawer_travaux), WorksFragment.class);
        screens.put(context.getString(R.string.drawer_trouvez_une_agence), AgenciesTabFragment.class);
        screens.put(context.getString(R.string.drawer_securite_electrique), SecurityFragment.class);
        screens.put(context.getString(R.string.drawer_a_propos), InfosFragment.class);
        screens.put(context.getString(R.string.drawer_changer_territoires), RegionsFragment.class);
        screens.put(context.getString(R.string.drawer_home), DashboardFragment.class);

        // Every item the drawer lists has a screen (or, for logout, the confirmation below).
        for (List<NavDrawerItem> section : DrawerHelper.getItems(app.current()).values()) {
            for (NavDrawerItem item : section) {
                assertTrue(item.getTitle(), screens.containsKey(item.getTitle())
                        || item.getTitle().equals(context.getString(R.string.drawer_logout)));
            }
        }
        for (Map.Entry<String, Class<? extends Fragment>> screen : screens.entrySet()) {
            app.tapDrawerItem(screen.getKey());
            app.settle(300);
            // Each item must keep the app inside DrawerActivity and place the mapped fragment in
            // R.id.container with a view that is shown.
            assertTrue(app.current() instanceof DrawerActivity);
            Fragment shown = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(screen.getKey(), shown);
            assertEquals(screen.getKey(), screen.getValue(), shown.getClass());
            assertNotNull(screen.getKey(), shown.getView());
            assertTrue(screen.getKey(), shown.getView().isShown());
        }

        // Logout only asks for confirmation. Answering no closes the prompt, and its text must
        // leave the screen.
        app.tapDrawerItem(context.getString(R.string.drawer_logout));
        assertTrue(app.find(context.getString(R.string.logout_text)).isShown());
        app.tap(context.getString(R.string.alert_dialog_no));
        assertFalse(app.screen().contains(context.getString(R.string.logout_text)));
    }

    @Test
    public void loginScreenShowsItsFieldsLinksTerritoryStripAndDemoEntry() {
        // The same preference setup as logInAsMarie, stopping once the login screen is up.
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, "YG");
        AppDriver app = new AppDriver();
        app.launch();
        waitFor(app, AuthenticationActivity.class, 5000);
        // Each view id must be present and shown; the id is the failure message.
        for (String id : new String[]{"edittext_email", "edittext_password", "checkbox_remember_me", "button_validate",
                "text_forgot_password", "text_create_account", "cartridge_territory", "text_change_territory", "text_demo_mode"}) {
            assertTrue(id, app.find(id).isShown());
        }
        // The territory strip names Corse because "YG" was saved beforehand.
        assertTrue(app.find("Corse").isShown());
    }
}
