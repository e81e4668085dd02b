/*
 * Drives account creation from start to finish under Robolectric: a bill lookup by contract
 * number, bill reference and amount, then a step-two screen, then the account form. search must
 * start from the login screen, and create may only run once "Complétez vos informations" is shown.
 * setUp starts the backend and resets the app before every test, so each count of "accountCreated"
 * records covers only that test's own actions.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCreationTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
    }

    private void openLogin() {
        Sessions.territory("ZB");
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
    }

    /**
     * The contract number and bill reference are fixed. Only the amount varies, and it decides
     * whether the lookup matches.
     */
    private void search(String amount) {
        app.tap("Créer mon compte");
        Sessions.waitForText(app, "Numéro de contrat");
        app.type("edittext_contract_name", "ZB200400304");
        app.type("edittext_last_bill", "ZB-F-2026-0104");
        app.type("edittext_bill_amount", amount);
        app.tap("button_validate");
    }

    /**
     * The password typed here is the one the first test later logs in with, so the two must stay
     * equal.
     */
    private void create(String email) {
        app.type("edittext_email", email);
        app.type("edittext_pwd", "Fort2026de");
        app.tap("button_create_my_account");
    }

    @Test
    public void billFindsTheCustomerWhoseNewAccountLogsIn() {
        openLogin();
        search("69,35");
        // "69,35" does not match the bill, so the lookup fails and the error bar fills within 5000
        // ms. Going back returns to the login screen for a second try.
        Sessions.waitFor(app, () -> !Sessions.errorBar(app.current()).isEmpty(), 5000);
        app.back();

        // "96,35" matches, and step two shows the names and birth date on record, which the
        // assertion below checks.
        search("96,35");
        Sessions.waitForText(app, "Complétez vos informations");
        String step2 = app.screen();
        assertTrue(step2, step2.contains("Jean-Baptiste") && step2.contains("Louis") && step2.contains("17/06/1990"));

        // The terms link opens a page that must be closed with "Fermer" before the account form
        // can be filled.
        Sessions.tapLink(app, "text_cgu");
        Sessions.waitForText(app, "Conditions générales d'utilisation");
        app.tap("Fermer");

        create("louis.jb@example.com");
        Sessions.waitForText(app, "Compte créé");
        app.tap("Se connecter");
        Sessions.waitForText(app, "Rester connecté");
        Sessions.logIn(app, "louis.jb@example.com", "Fort2026de");
        Sessions.waitFor(app, DrawerActivity.class);
    }

    @Test
    public void secondAccountForTheSameContractIsRefused() {
        openLogin();
        search("96,35");
        Sessions.waitForText(app, "Complétez vos informations");
        create("louis.jb@example.com");
        Sessions.waitForText(app, "Compte créé");
        app.tap("Se connecter");

        // The same bill is looked up after an account already exists. The new address is refused
        // with "Compte existant", and the record count stays at one.
        search("96,35");
        Sessions.waitForText(app, "Complétez vos informations");
        create("louis.autre@example.com");
        Sessions.waitForText(app, "Compte existant");
        assertEquals(1, AppDriver.backend.recorded("accountCreated").size());
    }

    @Test
    public void holderWhoIsNotThePayerChoosesPrivateOrProfessional() {
        // Edits the seed so that this contract carries the role "TITULAIRE", which makes the
        // lookup ask "Vous êtes :" before step two. openLogin comes after this so the app only
        // sees the edited data.
        Sessions.startBackendWith(seed -> {
            for (JsonElement c : seed.getAsJsonArray("customers")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("contracts")) {
                    if ("CT-400304".equals(k.getAsJsonObject().get("id").getAsString())) k.getAsJsonObject().addProperty("clientRole", "TITULAIRE");
                }
            }
        });
        openLogin();

        // professional, while the customer is a private person on record: the online area takes over
        search("96,35");
        Sessions.waitForText(app, "Vous êtes :");
        app.tap("Je suis un professionnel");
        app.tap("Suivant");
        Sessions.waitForText(app, "Complétez vos informations");
        create("louis.jb@example.com");
        Sessions.waitForText(app, "Création impossible");
        Sessions.click(app, "Nous contacter");
        // Robolectric's shadow records the activity started by the contact link. It must be an
        // ACTION_VIEW whose data equals the territory's string resource.
        Intent web = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.current().getString(R.string.crate_account_ZB), web.getDataString());
        Sessions.waitForText(app, "Rester connecté");

        // private: the account is made, pending the payer's check
        search("96,35");
        Sessions.waitForText(app, "Vous êtes :");
        app.tap("Je suis un particulier");
        app.tap("Suivant");
        Sessions.waitForText(app, "Complétez vos informations");
        create("louis.jb@example.com");
        Sessions.waitForText(app, "Création en cours");
        // Only the private path creates an account, so a single record also shows that the
        // professional attempt stored nothing.
        assertEquals(1, AppDriver.backend.recorded("accountCreated").size());
    }
}
