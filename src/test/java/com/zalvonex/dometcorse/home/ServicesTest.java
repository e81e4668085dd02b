/*
 * Exercises the services screen against the test backend. Each service shows its status, and
 * subscribing or cancelling sends a request naming the service, then refreshes the list.
 * Electronic invoicing with a manual payment sends the user to the RIB screens instead of
 * subscribing. A request the server cannot handle opens the advisor contact popup, and a service
 * being activated offers no action. Sent requests are read back by type with
 * AppDriver.backend.recorded.
 */
package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.scene.MesServices.MesServicesFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServicesTest {

    @Before
    public void setUp() {
        Home.freshApp();
    }

    @Test
    public void subscribeAndCancelChangeTheServiceAtTheServer() {
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        Home.open(app, "Mes services");
        Home.waitFor(app, "Transmettez votre index par e-mail.");
        // The three blocks are consecutive in the screen text, so this checks the order of the
        // services and the status line under each description.
        assertTrue(app.screen(), app.screen().contains("Suivi conso\n  Analysez et comparez votre consommation.\n  Souscrit\n"
                + "  Facture électronique\n  Recevez vos factures par e-mail.\n  Disponible\n"
                + "  Relevé confiance\n  Transmettez votre index par e-mail.\n  Disponible"));

        app.tap("Relevé confiance");
        assertTrue(app.screen(), app.screen().contains("Transmettez votre index en toute simplicité."));
        // Activating sends a subscription request whose service field holds the service
        // identifier, then returns to the list, where the same row must now read as subscribed.
        app.tap("Activer");
        Home.waitFor(app, "Relevé confiance activé");
        JsonObject subscribed = AppDriver.backend.recorded("subscription").get(0);
        assertEquals("SERVICERELEVECONFIANCE", subscribed.get("service").getAsString());
        assertEquals(MesServicesFragment.class, Home.screen(app).getClass());
        Home.waitFor(app, "Transmettez votre index par e-mail.\n  Souscrit");

        app.tap("Relevé confiance");
        assertTrue(app.screen(), app.screen().contains("Vous avez souscrit au relevé confiance."));
        // Deactivation sends the cancellation request only after the confirmation is answered with
        // Oui.
        app.tap("Désactiver");
        app.tap("Oui");
        Home.waitFor(app, "Relevé confiance désactivé");
        assertEquals("SERVICERELEVECONFIANCE", AppDriver.backend.recorded("cancellation").get(0).get("service").getAsString());
        Home.waitFor(app, "Transmettez votre index par e-mail.\n  Disponible");

        // E-facture with a manual payment: the automatic levy first, through the RIB screens.
        app.tap("Facture électronique");
        app.tap("Activer");
        Home.waitFor(app, "Activez le prélèvement automatique");
        app.tap("activate_button");
        assertEquals(RIBsFragment.class, Home.screen(app).getClass());
        assertTrue(app.screen(), app.screen().contains("FR7630004000031234567890143"));
        // Still one subscription is recorded, the earlier one, so choosing electronic invoicing
        // here sent nothing to the server before the RIB screen.
        assertEquals(1, AppDriver.backend.recorded("subscription").size());
    }

    @Test
    public void aRequestTheServerCannotHandleOpensTheAdvisorPopup() {
        AppDriver app = Home.logIn("ZC", "jean.hoarau@example.com", "Lagon2026");
        Home.open(app, "Mes services");
        Home.waitFor(app, "Transmettez votre index par e-mail.");
        app.tap("Relevé confiance SMS");
        app.tap("Activer");
        Home.waitFor(app, "Contacter mon conseiller Voltaris");
        // No subscription is recorded for this activation; the app shows the popup instead, and
        // its button leads to the contacts list.
        assertTrue(AppDriver.backend.recorded("subscription").isEmpty());
        app.tap("Contacter mon conseiller Voltaris");
        assertEquals(ContactsListTabFragment.class, Home.screen(app).getClass());
    }

    @Test
    public void servicesShowTheirStatusWithoutThePaymentDateOne() {
        AppDriver app = Home.logIn("ZD", "lucie.martin@example.com", "Fleuve2026");
        Home.open(app, "Mes services");
        Home.waitFor(app, "Transmettez votre index par e-mail.");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Suivi conso\n  Analysez et comparez votre consommation.\n  En cours\n"
                + "  Facture électronique\n  Recevez vos factures par e-mail.\n  Souscrit\n"
                + "  Relevé confiance\n  Transmettez votre index par e-mail.\n  Disponible"));
        // Four items in the adapter against the three services matched in the text, so this count
        // fails if a row is added or dropped even while the checked text still matches.
        assertEquals(4, ((RecyclerView) app.find("recycler_view_services")).getAdapter().getItemCount());

        // Being activated: no action to take.
        app.tap("Suivi conso");
        assertFalse(app.screen(), app.screen().contains("Activer"));
    }
}
