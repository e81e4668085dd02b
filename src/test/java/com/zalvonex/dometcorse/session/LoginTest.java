/*
 * Covers login outcomes across territories. Several active contracts lead to a contract list,
 * while a single one goes home with a way to switch contracts. Fields are checked before any
 * request, and wrong passwords and blocked accounts show their own messages. openLogin sets the
 * territory, launches the app and waits for the login screen, and Sessions.logIn fills in and
 * submits the credentials.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.ui.contracts.ContractsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
    }

    private void openLogin(String territory) {
        Sessions.territory(territory);
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
    }

    @Test
    public void severalActiveContractsLeadToTheListWhereOneIsChosen() {
        // Marks CT-300403 as active in the seed before launch. The customer then has two active
        // contracts instead of one, and login stops at ContractsActivity.
        Sessions.startBackendWith(seed -> {
            for (JsonElement c : seed.getAsJsonArray("customers")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("contracts")) {
                    if ("CT-300403".equals(k.getAsJsonObject().get("id").getAsString())) k.getAsJsonObject().addProperty("status", "ACTIF");
                }
            }
        });
        openLogin("ZC");
        Sessions.logIn(app, "jean.hoarau@example.com", "Lagon2026");
        Sessions.waitFor(app, ContractsActivity.class);
        assertTrue(app.screen().contains("Contrat n° ZC200300402"));

        // Choosing the second contract opens the drawer showing that contract's number.
        app.tap("Contrat n° ZC200300403");
        Sessions.waitFor(app, DrawerActivity.class);
        Sessions.waitForText(app, "N° de contrat : ZC200300403");
        assertTrue(app.screen().contains("N° de contrat : ZC200300403"));
    }

    @Test
    public void oneActiveContractGoesHomeAndTheContractCanBeSwitched() {
        openLogin("ZC");
        Sessions.logIn(app, "jean.hoarau@example.com", "Lagon2026");
        Sessions.waitFor(app, DrawerActivity.class);
        // With the unchanged seed only ZC200300402 is active. "Plus tard" dismisses what appears
        // after login so the home screen can be tapped.
        Sessions.waitForText(app, "N° de contrat : ZC200300402");
        app.tap("Plus tard");

        app.tap("Changer de contrat");
        // The other contract is listed under "Contrats résiliés" yet can still be chosen.
        Sessions.waitForText(app, "Contrats résiliés");
        app.tap("Contrat n° ZC200300403");
        Sessions.waitForText(app, "N° de contrat : ZC200300403");
        assertEquals(DrawerActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("N° de contrat : ZC200300403"));
    }

    @Test
    public void fieldsAreCheckedBeforeTheServer() {
        openLogin("YG");
        // Each row holds an email, a password and the expected error text. The rows show the order
        // of checks: both fields empty give a single message, an empty email is reported even when
        // a password is filled, and a malformed email is reported before an empty password.
        String[][] cases = {
                {"", "", app.current().getString(R.string.authent_email_and_pwd_empty)},
                {"", "Maquis2026", app.current().getString(R.string.authent_email_empty)},
                {"marie.santoni", "", app.current().getString(R.string.authent_email_invalid)},
                {"marie.santoni@example.com", "", app.current().getString(R.string.authent_pwd_empty)},
        };
        // The same form is reused for every row, and typing replaces each field's content.
        for (String[] c : cases) {
            app.type("edittext_email", c[0]);
            app.type("edittext_password", c[1]);
            app.tap("button_validate");
            assertEquals(c[2], Sessions.errorBar(app.current()));
        }
        // No row leaves the login screen, so none of them got through to a login.
        assertEquals(AuthenticationActivity.class, app.current().getClass());
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        openLogin("YG");
        Sessions.logIn(app, "marie.santoni@example.com", "Wrong2026");
        // The refusal text is read right after logIn, with no wait in between.
        assertEquals("Adresse e-mail ou mot de passe incorrect.", Sessions.errorBar(app.current()));

        // After a refusal the form stays usable for a second try with the right password.
        Sessions.logIn(app, "marie.santoni@example.com", "Maquis2026");
        Sessions.waitFor(app, DrawerActivity.class);
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void blockedAccountShowsItsDialog() {
        openLogin("ZA");
        Sessions.logIn(app, "paul.ferly@example.com", "Bananier2026");
        // ZA's seeded account is blocked: a dialog appears and the app stays on the login screen.
        Sessions.waitForText(app, "Compte bloqué");
        assertTrue(app.screen().contains("Votre compte est bloqué"));
        assertEquals(AuthenticationActivity.class, app.current().getClass());
    }
}
