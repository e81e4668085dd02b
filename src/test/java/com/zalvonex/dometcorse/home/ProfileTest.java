/*
 * Covers the personal information screen. Its values come from the server, edited phone numbers
 * are sent only once the password has been confirmed again, and a ceased contract shows them
 * read-only. Each test starts from Home.freshApp() and logs in through Home.logIn with a territory
 * code. It then drives the screen with AppDriver by view id names or visible texts, and reads what
 * the app sent through AppDriver.backend.recorded.
 */
package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.scene.profile.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest {

    @Before
    public void setUp() {
        Home.freshApp();
    }

    @Test
    public void changedPhonesAreStoredAfterThePasswordAndShownAgain() {
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        Home.open(app, "Mes informations personnelles");
        Home.waitFor(app, "0612345678");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Référence à rappeler pour tout contact : 30001100201001"));
        assertTrue(screen, screen.contains("marie.santoni@example.com"));
        assertTrue(screen, screen.contains("0495000001"));

        // Sets the last authentication back so that validating becomes a sensitive action: the
        // password dialog must appear, and the check below shows that nothing reached the server
        // before it.
        Home.lastAuthenticationAgo(60);
        app.type("fixe", "0495111222");
        app.type("portable", "0611223344");
        app.tap("action_valider");
        Home.waitFor(app, "Confirmez votre identité");
        assertTrue(AppDriver.backend.recorded("phoneChange").isEmpty());
        app.type("password", "Maquis2026");
        app.tap("validate_button");
        Home.waitFor(app, "Vos préférences ont bien été enregistrées.");

        // Once the password is accepted, the recorded phoneChange request carries both numbers,
        // under the telephoneFixe and telephoneMobile keys.
        JsonObject stored = AppDriver.backend.recorded("phoneChange").get(0);
        assertEquals("0495111222", stored.get("telephoneFixe").getAsString());
        assertEquals("0611223344", stored.get("telephoneMobile").getAsString());
        app.tap("OK");

        // Shown again from the server when the screen opens anew.
        Home.open(app, "Mon contrat");
        Home.open(app, "Mes informations personnelles");
        assertEquals(ProfileFragment.class, Home.screen(app).getClass());
        assertEquals("0495111222", ((EditText) app.find("fixe")).getText().toString());
        assertEquals("0611223344", ((EditText) app.find("portable")).getText().toString());
    }

    @Test
    public void aCeasedContractHidesTheValidation() {
        AppDriver app = Home.logIn("ZC", "jean.hoarau@example.com", "Lagon2026");
        // The ceased contract is chosen through the contract switcher, under its list of ceased
        // contracts; waiting for its number confirms the switch before the profile opens.
        app.tap("Changer de contrat");
        Home.waitFor(app, "Contrats résiliés");
        app.tap("Contrat n° ZC200300403");
        Home.waitFor(app, "N° de contrat : ZC200300403");
        Home.open(app, "Mes informations personnelles");
        Home.waitFor(app, "0692000402");
        // For a ceased contract the validate action is absent and both phone fields are disabled.
        assertFalse(app.screen(), app.screen().contains("Valider"));
        assertFalse(app.find("fixe").isEnabled());
        assertFalse(app.find("portable").isEnabled());
    }
}
