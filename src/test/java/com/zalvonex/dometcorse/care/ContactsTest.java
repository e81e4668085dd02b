/*
 * Covers the contact screens against the backend that freshApp starts. One flow, after a YG login,
 * takes the server contacts through the dialer, the portal link and the online form with the
 * contract filled in. Another checks opening hours, using contacts built from JSON and bound to a
 * ContactTabAdapter row. The Guadeloupe flow before login covers the filter dialog, the saved
 * filter choice and the agencies tab after recreation. The last test opens the form alone through
 * an extra. Started activities are read with Care.lastStarted, which drains the queue, so each
 * check sees only what was asked since the previous check.
 */
package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.adapters.ContactTabAdapter;
import com.zalvonex.dometcorse.fragments.EdfFormFragment;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.ParserJacksonHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.models.Contact;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContactsTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Care.freshApp();
    }

    /**
     * True when the toolbar's filter action is visible. YG after login hides it, and ZA before
     * login shows it.
     */
    private boolean filterShown() {
        return ((Toolbar) app.current().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_filter).isVisible();
    }

    /**
     * The fragment currently shown in the activity's container, used to tell the form from the
     * lists.
     */
    private Fragment screen() {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void contactsFromTheServerDialOpenThePortalAndTheForm() {
        Care.logIn(app, "YG", "marie.santoni@example.com", "Maquis2026");
        app.tapDrawerItem("Contactez-nous");
        // The first number appears only once the contacts have come from the server.
        Care.waitFor(app, "09 69 00 00 01");
        assertTrue(app.screen().contains("24h/24, 7j/7"));
        assertFalse(filterShown());

        // Tapping a number opens the dialer rather than calling. The tel: URI keeps the spaces
        // shown on screen.
        app.tap("09 69 00 00 02");
        Intent dial = Care.lastStarted(Care.shadow(app));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09 69 00 00 02", dial.getDataString());
        // This entry opens a VIEW intent in the browser instead of a screen in the app.
        app.tap("Raccordement");
        Intent portal = Care.lastStarted(Care.shadow(app));
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://connection-portal.example/", portal.getDataString());

        app.tap("Formulaire en ligne");
        Care.waitFor(app, "Votre demande concerne :");
        assertTrue(screen() instanceof EdfFormFragment);
        // Logged in, the form knows the contract.
        app.tap("demande");
        app.tap("autres");
        // After the logged-in path, the contract number is filled with the account's contract and
        // remember_me is checked.
        assertEquals("YG200100201", ((EditText) app.find("num_contrat")).getText().toString());
        assertTrue(((CompoundButton) app.find("remember_me")).isChecked());
    }

    @Test
    public void openingHoursDecideBetweenTheDialerAndTheClosedMessage() {
        String zone = "America/Guadeloupe";
        // The contacts are open from 0h00 to 23h59 on a single day, so only the day of the week
        // decides. otherDay is Dimanche, or Lundi when today is Dimanche, so it never equals
        // today.
        String today = DateHelper.getCurrentDayOfWeek(zone);
        String otherDay = today.equals("Dimanche") ? "Lundi" : "Dimanche";
        Contact open = contact("0590 00 00 01", zone, today);
        Contact closed = contact("0590 00 00 03", zone, otherDay);
        assertTrue(open.isOpened());
        assertFalse(closed.isOpened());
        // A contact with no timezone counts as open even on a day that is not today.
        assertTrue(contact("0590 00 00 02", null, otherDay).isOpened());

        Care.territory("ZA");
        // ZA is saved as the territory, and the contacts screen is started directly without going
        // through login.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ContactsAgencesActivity.class));
        RecyclerView list = app.current().findViewById(R.id.tab_contact_recycler_view);
        // The adapter is built by the test with the open contact at position 0 and the closed one
        // at 1. The row holder is created with the screen's list as its parent.
        ContactTabAdapter adapter = new ContactTabAdapter(app.current(), new ArrayList<>(Arrays.asList(open, closed)));
        ContactTabAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(row, 0);
        row.container.performClick();
        assertEquals("tel:0590 00 00 01", Care.lastStarted(Care.shadow(app)).getDataString());
        // The same holder is bound again to the closed contact. Its click shows the closed message
        // and starts no activity, so the queue drained above stays empty.
        adapter.onBindViewHolder(row, 1);
        row.container.performClick();
        app.settle(200);
        assertTrue(app.screen().contains("Cette agence est actuellement fermée."));
        assertNull(Care.lastStarted(Care.shadow(app)));
    }

    /**
     * Parses a CLIENT contact with one schedule covering the whole given day. A null zone leaves
     * the timezone key out of the JSON.
     */
    private static Contact contact(String phone, String zone, String day) {
        return ParserJacksonHelper.parse(Contact.class, "{\"contactType\":\"CLIENT\",\"phone\":\"" + phone + "\","
                + (zone == null ? "" : "\"timezone\":\"" + zone + "\",")
                + "\"schedules\":[{\"period\":\"" + day + "\",\"periodList\":[{\"openingTime\":\"0h00\",\"closingTime\":\"23h59\"}]}]}");
    }

    @Test
    public void guadeloupeFiltersTheContactsBeforeLogin() {
        Care.territory("ZA");
        app.launch();
        // Polls for up to 60 times 250 ms until the login screen shows, because the contact entry
        // is tapped from there.
        for (int i = 0; i < 60 && !(app.current() instanceof AuthenticationActivity); i++) app.settle(250);
        app.tap("Contactez-nous");
        assertEquals(ContactsAgencesActivity.class, app.current().getClass());
        Care.waitFor(app, "0590 00 00 01");
        assertTrue(filterShown());

        // The filter opens a list dialog with two choices, in this order.
        shadowOf(app.current()).clickMenuItem(R.id.action_filter);
        app.settle(200);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(Arrays.asList("Particuliers", "Urgences"),
                Arrays.asList(choices.getAdapter().getItem(0), choices.getAdapter().getItem(1)));
        // Choosing the second entry closes the dialog and leaves only the number 0590 00 00 02 in
        // the list. The online form entry stays listed, and the choice is saved in the
        // preferences.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        app.settle(300);
        assertFalse(dialog.isShowing());
        String screen = app.screen();
        assertTrue(screen.contains("0590 00 00 02"));
        assertFalse(screen.contains("0590 00 00 01"));
        assertTrue(screen.contains("Formulaire en ligne"));
        assertEquals("Urgences", SharedPreferencesHelper.getFilter(app.current()).getValue());

        // The agencies tab is opened before the recreation below, so that the check after it is
        // about that tab.
        app.tap("tab_agencies");
        Care.waitFor(app, "Agence de Pointe-à-Pitre");
        // Turned, the screen is made again and still lists the agencies.
        app.current().recreate();
        app.settle(300);
        Care.waitFor(app, "Agence de Pointe-à-Pitre");
    }

    @Test
    public void theFormAloneWithTheExtra() {
        Care.territory("YG");
        // With BOOLEAN_EXTRA_TYPE set, the activity shows only the form: the tabs are GONE and the
        // title is the form's.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ContactsAgencesActivity.class)
                .putExtra(ContactsAgencesActivity.BOOLEAN_EXTRA_TYPE, true));
        assertTrue(screen() instanceof EdfFormFragment);
        assertEquals(View.GONE, app.current().findViewById(R.id.tabs_contacts_agences).getVisibility());
        assertEquals("Formulaire en ligne", app.current().getTitle().toString());
        assertTrue(app.screen().contains("Votre demande concerne :"));
    }
}
