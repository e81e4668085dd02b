/*
 * Robolectric tests of the dashboard, driven through AppDriver against a test backend that records
 * the requests it gets. One test logs in and walks the dashboard: the contract and balance text,
 * the histogram checked against the data manager's stored consumption, the last bill behind a
 * password prompt, a promotional bloc, a shortcut, and the paying button, whose payment request is
 * read back from the backend. Another test steps the promotional bloc rotation by resetting the
 * stored priority and refreshing, then changes remote priorities and follows the reload flag. The
 * last test checks PayingButtonHelper's model for several billing status codes and where the
 * button leads for an account that is up to date.
 */
package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.TelefactPaiementActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.FactureWebViewFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.models.historique.IndexMonthModel;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.DashBoard.Payment.PayingButtonModel;
import com.zalvonex.dometcorse.scene.equilibre.history.HistogramUtils;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramView;
import com.zalvonex.dometcorse.ui.dashboardPayingButton.PayingButtonHelper;
import com.zalvonex.dometcorse.ui.invoicesPayments.InvoicesPaymentsFragment;
import com.zalvonex.dometcorse.ui.views.dashboardViews.DashboardPromotionalBlocView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView only creates rows that fit on screen, so the number of histogram bars checked
 * below depends on this fixed size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DashboardTest {

    @Before
    public void setUp() {
        // Without this, the process-wide managers would keep the previous test's Application and
        // session, and recorded requests would carry over.
        Home.freshApp();
    }

    @Test
    public void dashboardShowsItsBlocsAndEachOneLeadsOn() {
        // The screen text is passed as each assertion's message, so a failure prints everything
        // that was visible.
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        String screen = app.screen();
        assertTrue(screen, screen.contains("N° de contrat : YG200100201"));
        assertTrue(screen, screen.contains("12 Cours Napoléon Résidence Les Pins"));
        assertTrue(screen, screen.contains("171.36 €"));
        assertTrue(screen, screen.contains("Date limite de paiement dépassée"));
        for (String shortcut : new String[]{"Mes usages", "Relevé", "Travaux", "Contacts"}) {
            assertTrue(shortcut, screen.contains(shortcut));
        }

        // The consumption card: the dashboard histogram, one bar per last month of the history, in euros.
        assertBarsShowTheLastMonths(app);

        // The last bill, once the password is given again.
        Home.lastAuthenticationAgo(60);
        // The authentication timestamp was set 60 minutes back just before this tap, so the bill
        // is expected to ask for the password first; the login that just happened would otherwise
        // count as recent.
        app.tap("Voir ma dernière facture");
        Home.waitFor(app, "Confirmez votre identité");
        app.type("password", "Maquis2026");
        app.tap("validate_button");
        // Polls at most 40 times, 250 ms apart (about 10 s of app time), until the container holds
        // the bill; the assertion after it then reports the class actually shown.
        for (int i = 0; i < 40 && !(Home.screen(app) instanceof FactureWebViewFragment); i++) app.settle(250);
        assertEquals(FactureWebViewFragment.class, Home.screen(app).getClass());
        app.back();

        // The promotional bloc of the lowest priority: a server one, to the meter reading.
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(app.current(), 0);
        ((DashboardPromotionalBlocView) app.find("promotionalBlocView")).refreshData();
        // With priority 0 stored and a refresh, the first bloc of the rotation is shown, and the
        // second test shows that bloc is this one.
        app.tap("Relevé confiance");
        assertEquals(StatementStep1Fragment.class, Home.screen(app).getClass());
        app.back();
        app.tap("Contacts");
        assertEquals(ContactsListTabFragment.class, Home.screen(app).getClass());
        app.back();
        // Two backs in a row must land on the dashboard, not on an earlier screen.
        assertEquals(DashboardFragment.class, Home.screen(app).getClass());

        // An overdue bill: the paying button starts the online payment of its amount.
        app.tap("paying_button");
        // Payment opens a separate activity rather than a fragment in the container, so this loop
        // polls the current activity instead.
        for (int i = 0; i < 40 && !(app.current() instanceof TelefactPaiementActivity); i++) app.settle(250);
        assertEquals(TelefactPaiementActivity.class, app.current().getClass());
        // The backend is fresh for each test, so index 0 is this tap's request; the amount is the
        // raw string, without the euro sign shown on the button.
        JsonObject signature = AppDriver.backend.recorded("paymentSignature").get(0);
        assertEquals("YG-F-2026-0611", signature.get("invoice").getAsString());
        assertEquals("171.36", signature.get("amount").getAsString());
    }

    @Test
    public void promotionalBlocsFollowTheRemotePrioritiesAndTheReloadFlagFetchesThemAgain() {
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        Application context = RuntimeEnvironment.getApplication();
        DashboardPromotionalBlocView blocs = (DashboardPromotionalBlocView) app.find("promotionalBlocView");

        // One bloc per load, server and local ones taken in turn by priority.
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(context, 0);
        // Six refreshes from priority 0 show five different blocs and then the first one again, so
        // the rotation wraps after five.
        assertEquals(List.of("Relevé confiance", "Prenez rendez-vous", "Passez à la e-facture", "Connexion par empreinte",
                "Une question ?", "Relevé confiance"), shown(app, blocs, 6));

        // Subscribing the service of a server bloc elsewhere flags the dashboard, which fetches the
        // blocs again on return: that one is gone.
        Home.open(app, "Mes services");
        Home.waitFor(app, "Transmettez votre index par e-mail.");
        app.tap("Relevé confiance");
        app.tap("Activer");
        Home.waitFor(app, "Relevé confiance activé");
        // Activating a service elsewhere must set the reload flag before the dashboard is opened
        // again.
        assertTrue(SharedPreferencesHelper.getReloadDashBoard(context));
        // Reset so that the rotation checked later starts from its beginning.
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(context, 0);
        Home.open(app, "Tableau de bord");
        Home.waitFor(app, "Prenez rendez-vous");
        // Opening the dashboard consumes the flag by fetching the blocs again.
        assertTrue(!SharedPreferencesHelper.getReloadDashBoard(context));
        // The dashboard was opened again, so the bloc view is looked up anew rather than reusing
        // the earlier reference.
        blocs = (DashboardPromotionalBlocView) app.find("promotionalBlocView");
        assertBarsShowTheLastMonths(app);

        // Priorities are stored as strings; the resulting order puts the bloc with 5 first and the
        // one with 50 last, with the local e-bill and fingerprint blocs between them, and the
        // subscribed bloc no longer appears.
        JsonObject settings = new JsonObject();
        settings.addProperty("appointmentPriority", "50");
        settings.addProperty("contactAdvisorPriority", "5");
        AppDataManager.Companion.getInstance(context).saveRemoteSettings(settings);
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(context, 0);
        assertEquals(List.of("Une question ?", "Passez à la e-facture", "Connexion par empreinte", "Prenez rendez-vous"),
                shown(app, blocs, 4));

        // The contact-advisor bloc opens the online request form.
        SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(context, 0);
        // Priority reset and one refresh show the contact-advisor bloc, which is now first.
        blocs.refreshData();
        app.tap("Une question ?");
        // Compared by simple name, since that fragment class is not referenced here.
        assertEquals("EdfFormFragment", Home.screen(app).getClass().getSimpleName());
    }

    @Test
    public void payingButtonTextAndActionFollowTheBillingStatus() {
        Application context = RuntimeEnvironment.getApplication();
        // For an overdue amount of "171.36", the top title adds " €", the image title carries the
        // alert, and the owed amount keeps the raw string.
        PayingButtonModel toPay = model(context, "NON_PRELEVE_MONTANT_A_PAYER_ALERTE", "171.36");
        assertEquals("171.36 €", toPay.getTopTitle().toString());
        assertEquals("Date limite de paiement dépassée", toPay.getImageTitle().toString());
        assertEquals("171.36", toPay.getUpdatedOwedAmount());

        // For a refund of "-42.5", the sign is dropped and shown as "+ ", with two decimals: "+
        // 42.50 €".
        PayingButtonModel refund = model(context, "NON_PRELEVE_REMBOURSEMENT_A_VENIR", "-42.5");
        assertEquals("Remboursement à venir", refund.getTopTitle().toString());
        assertEquals("+ 42.50 €", refund.getImageTitle().toString());

        assertEquals("Vous êtes à jour de vos paiements.", model(context, "PRELEVE_SITUATION_A_JOUR", null).getMidTitle().toString());
        assertEquals("Prochain prélèvement", model(context, "MENSUALISE_PRELEVEMENT_A_VENIR", "74.00").getTopTitle().toString());
        assertEquals("74.00 €", model(context, "MENSUALISE_PRELEVEMENT_A_VENIR", "74.00").getImageTitle().toString());
        // A null amount gives an empty image title, not a text built from null.
        assertEquals("", model(context, "MENSUALISE_PRELEVEMENT_A_VENIR", null).getImageTitle().toString());
        assertEquals("Situation indisponible", model(context, "SITUATION_INDISPONIBLE", null).getTopTitle().toString());

        // Up to date (direct debit): the button opens the invoices and payments screen.
        AppDriver app = Home.logIn("ZC", "jean.hoarau@example.com", "Lagon2026");
        // A status code the helper does not know yields no model at all.
        assertNull(model(context, "UNE_SITUATION_INCONNUE", "12"));
        app.tap("Vous êtes à jour de vos paiements.");
        assertEquals(InvoicesPaymentsFragment.class, Home.screen(app).getClass());
        // The up-to-date button navigates without starting a payment, so no signature request
        // reaches the backend.
        assertTrue(AppDriver.backend.recorded("paymentSignature").isEmpty());
    }

    /**
     * Polls until the histogram's RecyclerView inside consommationView exists and has rows,
     * looking it up again on each pass; if it never does, the next lines fail on a null. The
     * visible bars must be the last months of the history, in order. For example, with 12 months
     * and 5 bars, bar 0 is month 7 and bar 4 is month 11. Each top label is the cost truncated by
     * intValue, so 42.9 shows as "42 €".
     */
    private static void assertBarsShowTheLastMonths(AppDriver app) {
        RecyclerView bars = null;
        for (int i = 0; i < 40 && (bars == null || bars.getChildCount() == 0); i++) {
            app.settle(250);
            bars = first(first(app.find("consommationView"), IndexHistogramView.class), RecyclerView.class);
        }
        List<IndexMonthModel> months = AppDataManager.Companion.getInstance(app.current()).getDashboardConsumptionResponse().getIndexModelConsumptions();
        int shown = bars.getChildCount();
        assertTrue(shown >= 4);
        for (int i = 0; i < shown; i++) {
            IndexMonthModel month = months.get(months.size() - shown + i);
            assertEquals(HistogramUtils.getMonthName(month.getBegins()), text(bars.getChildAt(i), R.id.labelBas));
            assertEquals(month.getTotalCost().intValue() + " €", text(bars.getChildAt(i), R.id.labelHaut));
        }
    }

    /**
     * Only the amount and the status code vary; the other constructor arguments are fixed to false
     * or null.
     */
    private static PayingButtonModel model(Application context, String code, String amount) {
        return PayingButtonHelper.Companion.elementOfPayingButton(context, new BillingInfoItem(false, amount, code, null, false));
    }

    /**
     * Each refreshData advances the rotation by one bloc; the short settle lets the view update
     * before its title is read.
     */
    private static List<String> shown(AppDriver app, DashboardPromotionalBlocView blocs, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            blocs.refreshData();
            app.settle(100);
            titles.add(((TextView) blocs.findViewById(R.id.bloc_promo_title)).getText().toString());
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the view itself when it matches, and null for a null view or
     * when nothing matches, so chained calls pass a null through.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View view, Class<T> type) {
        if (view == null) return null;
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
