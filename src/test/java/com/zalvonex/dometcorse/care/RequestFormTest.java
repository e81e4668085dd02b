/*
 * Exercises the online request form, reached from the contacts screen either logged out or logged
 * in, on a 360×640 dp screen. The form moves through a request type, a theme, a message and
 * contact details, with Next and Previous between steps. Submitting checks fields one at a time in
 * a fixed order and shows one dialog per failure, dismissed with OK. The tests therefore fill one
 * field after each refusal to walk through that order. The backend's "clientRequest" list stays
 * empty until every check passes.
 */
package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.ContactsAgencesActivity;
import com.zalvonex.dometcorse.fragments.ContactsListTabFragment;
import com.zalvonex.dometcorse.fragments.EdfFormFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RequestFormTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        Care.freshApp();
        // Territory YG is chosen before any screen starts. The submitted codeCentre comes out as
        // lower-case "yg".
        Care.territory("YG");
    }

    private Fragment screen() {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The contacts screen before login, then its online form row. */
    private void openFormFromContacts() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), ContactsAgencesActivity.class));
        Care.waitFor(app, "Formulaire en ligne");
        app.tap("Formulaire en ligne");
        Care.waitFor(app, "Votre demande concerne :");
        assertTrue(screen() instanceof EdfFormFragment);
    }

    /**
     * Taps Validate and checks that the given message is on screen, printing the screen on
     * failure. It then closes the dialog so the next field can be filled.
     */
    private void submitAndSee(int message) {
        app.tap("valider");
        assertTrue(app.screen(), app.screen().contains(text(message)));
        app.tap("OK");
    }

    @Test
    public void requestGoesThroughTheFourStepsWithEachCheckInOrder() {
        openFormFromContacts();
        app.tap("demande");
        Care.waitFor(app, "Quel est l’objet de votre demande ?");
        app.tap("autres");
        Care.waitFor(app, "Votre message");
        app.tap("suivant");
        Care.waitFor(app, "Vos coordonnées");
        // Even with the details step shown, the first failing check is the empty message from the
        // earlier step.
        submitAndSee(R.string.corps_empty);

        app.tap("precedent");
        app.type("edittext_demande", "Je souhaite un duplicata de ma dernière facture.");
        app.tap("remember_me");
        app.tap("suivant");
        submitAndSee(R.string.nom_empty);
        app.type("nom", "Santoni");
        submitAndSee(R.string.prenom_empty);
        app.type("prenom", "Marie");
        submitAndSee(R.string.adress_empty);
        // Typing a mail without a domain clears the empty-address error. Its format is only
        // checked later, after postal code and town.
        app.type("mail", "marie.santoni");
        submitAndSee(R.string.code_postal_empty);
        app.type("code_postal", "20000");
        submitAndSee(R.string.ville_empty);
        app.type("ville", "Ajaccio");
        submitAndSee(R.string.error_mail_value);
        app.type("mail", "marie.santoni@example.com");
        // The contract reference is checked last. It sits on an earlier step, so Previous is
        // needed to fill it.
        submitAndSee(R.string.ref_contrat_empty);
        assertTrue(AppDriver.backend.recorded("clientRequest").isEmpty());

        app.tap("precedent");
        app.type("num_contrat", "YG200100201");
        app.tap("suivant");
        app.tap("valider");
        Care.waitFor(app, text(R.string.success_post_form_message));
        JsonObject sent = Care.last(AppDriver.backend.recorded("clientRequest"));
        assertEquals("Demande", sent.get("typeDemande").getAsString());
        assertEquals("Autres", sent.get("objet").getAsString());
        // The contract-type flag is sent as the string "true", and the theme tapped as "autres" is
        // sent as "Autres".
        assertEquals("true", sent.get("typeContratEDF").getAsString());
        assertEquals("YG200100201", sent.get("referenceContrat").getAsString());
        assertEquals("Je souhaite un duplicata de ma dernière facture.", sent.get("corps").getAsString());
        assertEquals("yg", sent.get("codeCentre").getAsString());
        // After a successful submission the app returns to the contacts list.
        assertTrue(screen() instanceof ContactsListTabFragment);
    }

    @Test
    public void nextFromStep1AfterAComplaintShowsTheComplaintThemes() {
        Care.logIn(app, "YG", "marie.santoni@example.com", "Maquis2026");
        app.tapDrawerItem("Contactez-nous");
        Care.waitFor(app, "Formulaire en ligne");
        app.tap("Formulaire en ligne");
        // Choosing the complaint type moves straight on to the complaint themes.
        app.tap("reclamation");
        Care.waitFor(app, "Qualité de fourniture");
        // Away and back, the form is on step 1 again, with Next for the type already chosen.
        app.tapDrawerItem("Mon relevé de compteur");
        app.back();
        app.tap("suivant");
        assertTrue(app.screen(), app.screen().contains("Qualité de fourniture"));
    }

    @Test
    public void backAsksBeforeLeavingTheForm() {
        openFormFromContacts();
        app.tap("reclamation");
        app.back();
        assertTrue(app.screen().contains(text(R.string.form_exit)));
        // "Non" keeps the form open. A second Back answered with "Oui" leaves it for the contacts
        // list, with its tabs visible again.
        app.tap("Non");
        assertTrue(screen() instanceof EdfFormFragment);
        app.back();
        app.tap("Oui");
        assertTrue(screen() instanceof ContactsListTabFragment);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.tabs_contacts_agences).getVisibility());
    }

    @Test
    public void typeThemeAndContractChoiceAreCheckedBeforeTheText() {
        // This extra opens the form directly, without the contacts list before it.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ContactsAgencesActivity.class)
                .putExtra(ContactsAgencesActivity.BOOLEAN_EXTRA_TYPE, true));
        EdfFormFragment form = (EdfFormFragment) screen();
        // postForm is called directly, and the model is filled through getPostFormModel, so the
        // type, theme and contract-choice checks are reached without the UI. Each call is followed
        // by a 200 ms wait for its dialog.
        form.postForm();
        app.settle(200);
        assertTrue(app.screen().contains(text(R.string.type_demande_empty)));
        app.tap("OK");
        form.getPostFormModel().setTypeDemande(text(R.string.reclamation_post));
        form.postForm();
        app.settle(200);
        assertTrue(app.screen().contains(text(R.string.theme_empty)));
        app.tap("OK");
        form.getPostFormModel().setObjet(text(R.string.autres_post));
        form.postForm();
        app.settle(200);
        assertTrue(app.screen().contains(text(R.string.type_contrat_empty)));
        app.tap("OK");
        // Any value, here "false", passes the contract-choice check. That leaves the empty body as
        // the next refusal.
        form.getPostFormModel().setTypeContratEDF("false");
        form.postForm();
        app.settle(200);
        assertTrue(app.screen().contains(text(R.string.corps_empty)));
    }
}
