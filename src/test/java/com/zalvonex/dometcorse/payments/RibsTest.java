/*
 * Checks how a bank account (RIB) is added and chosen for direct debit in the payments screens,
 * driving the app through AppDriver against the backend it starts before each test. The first test
 * walks the add-account form from empty input, through a rejected IBAN, to the mandate acceptance
 * and back to the account list. The second starts from an account without debit, looks at the
 * payment modes, then turns debit on from the invoice list. The backend's recorded calls are read
 * to check what was sent.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RibsTest {

    /**
     * A fresh backend before each test keeps the recorded "rib" and "debit" calls limited to that
     * test, so indexes such as get(0) refer to its own first call.
     */
    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    @Test
    public void addedRibIsCheckedSavedThenDebitedAndListedFirst() {
        AppDriver app = PaymentsSession.hub("ZC", PaymentsSession.JEAN, "Lagon2026");
        app.tap("Mon mode de paiement");
        PaymentsSession.untilShows(app, "Choisissez le compte à prélever");
        // The account list must already hold this IBAN before anything is added, so the ordering
        // check at the end compares a new account with an existing one.
        assertTrue(app.screen(), app.screen().contains("FR4910107001180012345678912"));

        app.tap("addRIBButton");
        // Validating the empty form must raise the error bar without any call.
        app.tap("validate_button");
        assertEquals("Veuillez renseigner le titulaire du compte et un IBAN valide.", PaymentsSession.errorBar(app));
        app.type("client_name", "Jean Hoarau");
        app.type("iban", "FR7630006000011234567890188");
        app.tap("validate_button");
        // The two IBANs differ only in their last digit; the app must reject this one with its own
        // message. The empty "rib" record then shows that the rejection happens before any request
        // is sent.
        PaymentsSession.until(app, () -> PaymentsSession.errorBar(app).equals("L'IBAN saisi n'est pas valide."));
        assertEquals(0, AppDriver.backend.recorded("rib").size());

        // Typed in lower case and without spaces, the IBAN is expected back in upper case and
        // grouped by four, as checked on the next line.
        app.type("iban", "fr7630006000011234567890189");
        assertTrue(app.screen(), app.screen().contains("FR76 3000 6000 0112 3456 7890 189"));
        app.tap("validate_button");
        PaymentsSession.untilShows(app, "J'accepte");
        // The acceptance screen repeats the IBAN in its plain, ungrouped form.
        assertTrue(app.screen(), app.screen().contains("IBAN : FR7630006000011234567890189"));
        app.tap("agree_button");
        // former mode: direct debit, so the bank details are said to be changed
        PaymentsSession.untilShows(app, "Coordonnées bancaires modifiées");
        // The first recorded debit call must carry this rib id, which ties the accepted mandate to
        // the account just added.
        assertEquals("RIB-300402-2", AppDriver.backend.recorded("debit").get(0).get("rib").getAsString());

        // Cancelling the confirmation dialog is what brings back the screen with the payment-mode
        // entry.
        ShadowDialog.getLatestDialog().cancel();
        PaymentsSession.untilShows(app, "Mon mode de paiement");
        app.tap("Mon mode de paiement");
        PaymentsSession.untilShows(app, "Choisissez le compte à prélever");
        String screen = app.screen();
        // On the reopened list, the new IBAN must come before the account that was already there.
        assertTrue(screen, screen.indexOf("FR7630006000011234567890189") < screen.indexOf("FR4910107001180012345678912"));
    }

    @Test
    public void manualPayerSeesTheModesAndActivatesDebitOnHisRib() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        app.tap("Mon mode de paiement");
        PaymentsSession.untilShows(app, "Prélèvement automatique");
        assertTrue(app.screen(), app.screen().contains("Mensualisation"));
        // Going back leaves the modes screen so the invoice list can be reached.
        app.back();

        PaymentsSession.untilShows(app, "Ma dernière facture");
        // Scrolls the list so the activation link can be found and tapped.
        PaymentsSession.scroll(app, "list", 9);
        app.tap("Activer le prélèvement automatique");
        PaymentsSession.untilShows(app, "FR7630004000031234567890143");
        app.tap("FR7630004000031234567890143");
        PaymentsSession.untilShows(app, "J'accepte");
        app.tap("agree_button");
        // former mode: manual, so debit is said to be activated
        PaymentsSession.untilShows(app, "Prélèvement activé");
        // The recorded debit call must switch the mode to "Prélèvement", matching the "activated"
        // message shown before it.
        assertEquals("Prélèvement", AppDriver.backend.recorded("debit").get(0).get("mode").getAsString());
    }
}
