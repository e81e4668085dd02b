/*
 * Drives the appointments feature through AppDriver against the backend that Care.freshApp starts
 * before each test. The flows covered are booking through agency, day, slot, details and
 * confirmation; showing and cancelling an existing appointment; agencies with no slots or failing
 * slots; and the drawer entry depending on the territory. The last test checks FoldableView on its
 * own. Screens are checked through Care.waitFor, which polls the rendered text. What reached the
 * server is checked through Care.call and the backend's recorded requests. The seed file override
 * is a system property, so it is cleared after every test.
 */
package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule;
import com.zalvonex.dometcorse.data.datamodels.responses.Slot;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.models.NavDrawerItem;
import com.zalvonex.dometcorse.ui.appointments.scheduleSelection.OnFoldebaleViewClickListener;
import com.zalvonex.dometcorse.ui.views.FoldableState;
import com.zalvonex.dometcorse.ui.views.FoldableView;
import com.zalvonex.dometcorse.ui.views.customEditTextView.TelephoneEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Must run before any login, so the app's singletons are rebuilt for this test's
        // Application and point at a freshly started backend.
        Care.freshApp();
    }

    @After
    public void tearDown() {
        // Only the seed test sets this, but clearing it here means the next test's freshApp starts
        // the backend from the default seed again.
        System.clearProperty("backend.seed");
    }

    private void openAppointments() {
        // The appointments entry is looked for in the drawer after a YG login; ZD's drawer lacks
        // it, as the last test shows.
        Care.logIn(app, "YG", "marie.santoni@example.com", "Maquis2026");
        app.tapDrawerItem("Mes rendez-vous");
    }

    private void chooseAgency(String name) {
        // The account starts with no appointment, so the empty list and its booking button must
        // show before the tap.
        Care.waitFor(app, "Aucun rendez-vous");
        app.tap("Prendre rendez-vous");
        Care.waitFor(app, "Agence de Bastia");
        app.tap(name);
    }

    /**
     * Keeps only the direct children that are FoldableView, in layout order, so index i matches
     * the i-th schedule the backend returned.
     */
    private static List<FoldableView> days(Activity activity) {
        List<FoldableView> days = new ArrayList<>();
        ViewGroup container = activity.findViewById(R.id.foldablesViewsContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FoldableView) days.add((FoldableView) container.getChildAt(i));
        }
        return days;
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the time. It returns the
     * first match in child order, or null when the subtree has none.
     */
    private static Button slot(View day, String time) {
        if (day instanceof Button && time.contentEquals(((Button) day).getText())) return (Button) day;
        if (day instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) day).getChildCount(); i++) {
                Button found = slot(((ViewGroup) day).getChildAt(i), time);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bookingGoesThroughAgencySlotDetailsAndConfirmation() {
        openAppointments();
        // Asks the backend directly, with the app's token, for the same schedules the screen will
        // show, so the test can compare counts and dates.
        JsonArray offered = Care.call("GET", "/ws/appointment/slots?idAgency=AG-YG-1", null).getAsJsonArray("schedules");
        // Dates come as dd/MM/yyyy, as in the Schedule built at the end of this class. They are
        // split here so that the slot id can be rebuilt below in year, month, day order.
        String[] date = offered.get(1).getAsJsonObject().get("date").getAsString().split("/");
        chooseAgency("Agence d'Ajaccio");
        Care.waitFor(app, "Choisissez un créneau");
        List<FoldableView> days = days(app.current());
        // One FoldableView is expected per schedule offered.
        assertEquals(offered.size(), days.size());

        // The second day starts in state Unfolded and the first in Folded. Clicking the second
        // swaps both, so exactly one of the two is Folded at a time.
        assertEquals(FoldableState.Folded, days.get(0).getMState());
        assertEquals(FoldableState.Unfolded, days.get(1).getMState());
        days.get(1).performClick();
        assertEquals(FoldableState.Unfolded, days.get(0).getMState());
        assertEquals(FoldableState.Folded, days.get(1).getMState());
        // The 09:30 slot is taken from the day clicked above, which is now in state Folded.
        slot(days.get(1), "09:30").performClick();
        app.tap("Continuer");
        Care.waitFor(app, "Motif du rendez-vous");
        // The phone fields are already filled from the account before anything is typed.
        assertEquals("0612345678", ((TelephoneEditText) app.find("mobile_edit_text")).getText());
        assertEquals("0495000001", ((TelephoneEditText) app.find("landline_edit_text")).getText());
        app.type("reasonEditText", "Question sur ma facture");
        app.tap("Continuer");
        Care.waitFor(app, "Confirmation de votre rendez-vous");
        app.tap("Valider");
        Care.waitFor(app, "Rendez-vous confirmé");

        JsonObject booked = Care.last(AppDriver.backend.recorded("appointment"));
        // The slot id is the agency id, an underscore, then year, month and day, then the time
        // without its colon. For example, a day split into parts d, m and y at 09:30 gives
        // AG-YG-1_ followed by y, m, d and 0930.
        assertEquals("AG-YG-1_" + date[2] + date[1] + date[0] + "0930", booked.get("slotId").getAsString());
        assertEquals("Question sur ma facture", booked.get("reason").getAsString());
        assertEquals("0612345678", booked.get("phoneMobile").getAsString());
        // The confirmation is a dialog. It has to be dismissed before the screen behind it shows
        // the booked appointment.
        ShadowDialog.getLatestDialog().dismiss();
        Care.waitFor(app, "Mon rendez-vous");
        assertTrue(app.screen().contains("Agence d'Ajaccio"));
        assertTrue(app.screen().contains("à 09h30"));
    }

    @Test
    public void currentAppointmentIsShownAndCancelled() {
        openAppointments();
        Care.waitFor(app, "Aucun rendez-vous");
        // Booking happens outside the screens, through the API with the app's token. The first
        // slot of the first day offered by AG-YG-2 is used.
        JsonObject day = Care.call("GET", "/ws/appointment/slots?idAgency=AG-YG-2", null)
                .getAsJsonArray("schedules").get(0).getAsJsonObject();
        String slotId = day.getAsJsonArray("slots").get(0).getAsJsonObject().get("id").getAsString();
        Care.call("POST", "/ws/appointment/create", "{\"slotId\":\"" + slotId + "\",\"reason\":\"Contrat\"}");
        // Leaving for another drawer item and coming back opens the appointments screen again, so
        // it can show the appointment made outside it.
        app.tapDrawerItem("Contactez-nous");
        app.tapDrawerItem("Mes rendez-vous");
        Care.waitFor(app, "Mon rendez-vous");
        assertTrue(app.screen().contains("Agence de Bastia"));
        assertTrue(app.screen().contains("5 boulevard Paoli"));
        assertTrue(app.screen().contains("20200 Bastia"));
        // 09:00 is the first slot offered for that day, the one booked above.
        assertTrue(app.screen().contains("à 09h00"));

        app.tap("Annuler le rendez-vous");
        Care.waitFor(app, "Voulez-vous vraiment annuler ce rendez-vous ?");
        app.tap("Oui, annuler");
        Care.waitFor(app, "Aucun rendez-vous");
        // The cancellation must reach the server, not only the screen.
        assertEquals(0, Care.call("GET", "/ws/appointment/list", null).getAsJsonArray("appointments").size());
    }

    @Test
    public void agencyWithoutSlotsThenSlotsThatCannotLoad() throws Exception {
        // Copies the default seed and empties slotTimes for the first YG agency. The test expects
        // this to be the Ajaccio agency.
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
        seed.getAsJsonObject("territories").getAsJsonObject("yg").getAsJsonArray("agencies").get(0)
                .getAsJsonObject().add("slotTimes", new JsonArray());
        File noSlot = File.createTempFile("seed", ".json");
        noSlot.deleteOnExit();
        Files.writeString(noSlot.toPath(), seed.toString(), StandardCharsets.UTF_8);
        // Points the backend at the edited copy. The next line starts it again, since freshApp
        // already started one from the default seed.
        System.setProperty("backend.seed", noSlot.getPath());
        AppDriver.startBackend();
        openAppointments();
        chooseAgency("Agence d'Ajaccio");
        Care.waitFor(app, "Aucun créneau n'est disponible dans cette agence pour le moment.");
        assertTrue(app.screen().contains("Contacter mon conseiller"));

        // Goes back to the agency list, then stops the backend so that the next agency's slot
        // request fails and the retry message appears.
        app.back();
        Care.waitFor(app, "Agence de Bastia");
        AppDriver.backend.stop();
        app.tap("Agence de Bastia");
        Care.waitFor(app, "Les créneaux n'ont pas pu être chargés. Veuillez réessayer.");
        assertTrue(app.screen().contains("Réessayer"));
    }

    @Test
    public void appointmentsAreInTheDrawerOnlyWhereTheRemoteFlagIsOn() {
        Care.logIn(app, "ZD", "lucie.martin@example.com", "Fleuve2026");
        List<String> titles = new ArrayList<>();
        // The test name ties the appointments entry to a remote flag. For this ZD account, the
        // drawer has the contact entry but not the appointments one.
        for (NavDrawerItem item : DrawerHelper.getAllItemsAndKeysValues(app.current())) titles.add(item.getTitle());
        assertTrue(titles.contains("Contactez-nous"));
        assertFalse(titles.contains("Mes rendez-vous"));
    }

    @Test
    public void aDayLaysOutItsSlotsFourALineAndOpensOrFolds() throws Exception {
        // A plain Activity only supplies a context; the FoldableView is built outside any app
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FoldableView> opened = new ArrayList<>();
        OnFoldebaleViewClickListener listener = new OnFoldebaleViewClickListener() {
            @Override
            public void onViewClicked(FoldableView foldableView) {
                opened.add(foldableView);
            }

            @Override
            public void onSlotClicked(Schedule schedule, Button selectedSlot, Slot slot) {
            }
        };
        List<Slot> slots = new ArrayList<>();
        // Six slots at four per line give two lines: four times on the first, and 14:00 and 15:00
        // on the second.
        for (String time : Arrays.asList("08:00", "09:00", "10:00", "11:00", "14:00", "15:00")) {
            slots.add(new Slot("AG_" + time, time));
        }
        FoldableView day = new FoldableView(activity, new Schedule("21/12/2026", slots), listener);
        LinearLayout lines = day.linesContainer;
        assertEquals(2, lines.getChildCount());
        ViewGroup second = (ViewGroup) lines.getChildAt(1);
        assertEquals("14:00", ((Button) second.getChildAt(0)).getText().toString());
        // The place after the last slot on the short line is kept in the layout, but it is
        // INVISIBLE.
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());

        // A new day starts in state Unfolded. A click sets it to Folded and reports it to
        // onViewClicked. A second click sets it back to Unfolded without a second report, so the
        // list still holds one view.
        assertEquals(FoldableState.Unfolded, day.getMState());
        day.performClick();
        assertEquals(FoldableState.Folded, day.getMState());
        assertEquals(Arrays.asList(day), opened);
        day.performClick();
        assertEquals(FoldableState.Unfolded, day.getMState());
        assertEquals(1, opened.size());
    }
}
