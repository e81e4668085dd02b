package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsHubTest {

    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    @Test
    public void hubShowsTheServersBillingStatus() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        String screen = app.screen();
        // NON_PRELEVE_MONTANT_A_PAYER: amount due, its due date and the pay action
        assertTrue(screen, screen.contains("Montant à payer"));
        assertTrue(screen, screen.contains("171.36 €"));
        assertTrue(screen, screen.contains("Avant le 19/12/2026"));
        assertTrue(screen, screen.contains("Je paye"));
        assertFalse(screen, screen.contains("Prochain prélèvement"));
    }

    @Test
    public void hubShowsTheNextMonthlyDebit() {
        AppDriver app = PaymentsSession.hub("ZD", PaymentsSession.LUCIE, "Fleuve2026");
        String screen = app.screen();
        // MENSUALISE_PRELEVEMENT_A_VENIR: the next monthly amount and its debit day, nothing to pay
        assertTrue(screen, screen.contains("Prochain prélèvement"));
        assertTrue(screen, screen.contains("74.00 €"));
        // Only the dd/MM/yyyy shape of the debit date is matched, not a fixed date; (?s) lets .*
        // run across the newlines of the screen text.
        assertTrue(screen, screen.matches("(?s).*Prélevé le \\d\\d/\\d\\d/\\d{4}.*"));
        assertFalse(screen, screen.contains("Je paye"));
    }

    @Test
    public void hubOpensForAContractThatNeverHadMonthlyPayments() {
        AppDriver app = PaymentsSession.hub("ZC", PaymentsSession.JEAN, "Lagon2026");
        // The contract switch is reached from the dashboard, and the hub is opened again through
        // the link once the ceased contract is selected.
        app.tapDrawerItem("Tableau de bord");
        app.tap("Changer de contrat");
        PaymentsSession.untilShows(app, "Contrats résiliés");
        app.tap("Contrat n° ZC200300403");
        PaymentsSession.untilShows(app, "N° de contrat : ZC200300403");
        // The ceased contract's billing info comes with "monthlyPaymentStatus": null.
        app.openLink("dometcorse://payments");
        PaymentsSession.untilShows(app, "Ma dernière facture");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Vous êtes à jour de vos paiements"));
        // The hub must not fall back to its message that payments cannot be displayed.
        assertFalse(screen, screen.contains("ne peuvent pas être affichés"));
    }
}
