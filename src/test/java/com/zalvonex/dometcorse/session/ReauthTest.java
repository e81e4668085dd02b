/*
 * Checks the identity gate on sensitive actions in the payments hub. Once the session is aged,
 * downloading an invoice or adding a bank account asks for the password, or opens the biometric
 * prompt where it is turned on and the device supports it. paymentsHub logs in for a territory and
 * opens the hub. Sessions.age is called just before the guarded action, so the gate triggers on
 * that action.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class ReauthTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
    }

    private void paymentsHub(String territory, String email, String password) {
        Sessions.territory(territory);
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
        Sessions.home(app, email, password);
        app.tapDrawerItem("Mes factures et paiements");
        Sessions.waitForText(app, "Ma dernière facture");
    }

    @Test
    public void invoiceAfterHalfAnHourAsksForThePasswordTheServerChecks() {
        paymentsHub("YG", "marie.santoni@example.com", "Maquis2026");
        // Ageing only after reaching the hub keeps the login and navigation out of the gate.
        Sessions.age(app.current());
        app.tap("Télécharger");
        Sessions.waitForText(app, "Confirmez votre identité");

        app.type("password", "Faux2026");
        app.tap("validate_button");
        // A wrong password keeps the dialog open and does not open the invoice.
        Sessions.waitForText(app, "Mot de passe incorrect.");
        assertFalse(app.screen().contains("Ma facture\n"));

        app.type("password", "Maquis2026");
        app.tap("validate_button");
        // The right password closes the dialog and opens the invoice. The 8000 ms wait leaves room
        // for the server check and the download.
        Sessions.waitFor(app, () -> !app.screen().contains("Confirmez votre identité") && app.screen().contains("Ma facture"), 8000);
    }

    @Test
    public void ribChangeAfterHalfAnHourAsksForThePassword() {
        paymentsHub("ZC", "jean.hoarau@example.com", "Lagon2026");
        app.tap("Mon mode de paiement");
        Sessions.waitForText(app, "Choisissez le compte à prélever");
        app.tap("addRIBButton");
        app.type("client_name", "Jean Hoarau");
        app.type("iban", "FR7630006000011234567890189");
        // Ageing comes after the form is filled, so only the validation step is gated.
        Sessions.age(app.current());
        app.tap("validate_button");
        Sessions.waitForText(app, "Confirmez votre identité");
        // Nothing is recorded under "rib" until the password has been confirmed.
        assertEquals(0, AppDriver.backend.recorded("rib").size());

        app.type("password", "Lagon2026");
        app.tap("validate_button");
        // After confirmation the flow moves on to the step showing "J'accepte".
        Sessions.waitForText(app, "J'accepte");
    }

    @Test
    public void biometricPromptTakesThePlaceOfThePasswordWhereTheDeviceCan() {
        paymentsHub("YG", "marie.santoni@example.com", "Maquis2026");
        // Turns the flag on directly through AppDataManager instead of through the screens.
        AppDataManager.Companion.getInstance(app.current()).enableBiometricAuthentification();
        Sessions.age(app.current());
        app.tap("Télécharger");
        app.settle(300);
        // With the flag set, the prompt replaces the password dialog, which must not appear.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(app.screen().contains("Confirmez votre identité"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Sessions.waitForText(app, "Ma facture");

        // the same gate on a device that cannot: the password dialog
        app.back();
        Sessions.waitForText(app, "Télécharger");
        // Once the device reports no biometrics, the same gate shows the password dialog even
        // though the flag is still set.
        Sessions.noBiometrics(app.current());
        Sessions.age(app.current());
        app.tap("Télécharger");
        Sessions.waitForText(app, "Confirmez votre identité");
        assertTrue(app.screen().contains("Mot de passe"));
    }
}
