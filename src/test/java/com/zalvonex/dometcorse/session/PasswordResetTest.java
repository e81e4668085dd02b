/*
 * Follows the forgotten-password path: the emailed request, a link carrying the backend's key, the
 * new-password form with its four live rule hints, and a login with the new password. green and
 * hintColor read colours from the current view tree, so they only work while the reset form is the
 * current activity. The last test calls the validation rule directly, without any screen.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationAndCieHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
        Sessions.territory("YG");
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
    }

    @Test
    public void linkFromTheRequestSetsANewPasswordThatLogsIn() {
        app.type("edittext_email", "marie.santoni@example.com");
        app.tap("Mot de passe oublié");
        Sessions.waitForText(app, "Envoyer");
        app.tap("button_send_email");
        Sessions.waitForText(app, "E-mail envoyé");
        // The key is taken from the backend's last request, so the link below matches the one the
        // email would carry.
        String key = AppDriver.backend.lastResetKey();
        assertNotNull(key);
        app.tap("Retour à la connexion");

        app.openLink("dometcorse://passwordReset?id=" + key);
        Sessions.waitForText(app, "Nouveau mot de passe");
        // "corsica" has 7 characters, all lower case. It meets only the lower-case rule, so only
        // that hint turns green.
        app.type("edittext_password", "corsica");
        // the four rule hints follow the typing: only "a lower case letter" is met
        assertEquals(green(), hintColor("une minuscule"));
        assertFalse(green() == hintColor("un chiffre") || green() == hintColor("une majuscule")
                || green() == hintColor("entre 8 et 16 caractères"));
        app.tap("button_validate_new_password");
        // The short password is refused with the length message, and the empty "passwordReset"
        // record shows that nothing reached the backend.
        Sessions.waitFor(app, () -> Sessions.errorBar(app.current()).contains("8 à 16 caractères"), 5000);
        assertTrue(AppDriver.backend.recorded("passwordReset").isEmpty());

        // "Corsica2027" has 11 characters, with a digit, an upper-case and a lower-case letter, so
        // all four rules are met and the reset goes through.
        app.type("edittext_password", "Corsica2027");
        assertEquals(green(), hintColor("un chiffre"));
        assertEquals(green(), hintColor("entre 8 et 16 caractères"));
        app.tap("button_validate_new_password");
        Sessions.waitForText(app, "Mot de passe modifié");
        app.tap("Se connecter");
        Sessions.waitForText(app, "Rester connecté");

        // After the reset the old password is refused, and the new one reaches the home screen.
        Sessions.logIn(app, "marie.santoni@example.com", "Maquis2026");
        assertEquals("Adresse e-mail ou mot de passe incorrect.", Sessions.errorBar(app.current()));
        Sessions.logIn(app, "marie.santoni@example.com", "Corsica2027");
        Sessions.waitFor(app, DrawerActivity.class);
        Sessions.waitForText(app, "N° de contrat : YG200100201");
    }

    /**
     * Resolves the colour resource against the current activity so it can be compared with a
     * hint's text colour.
     */
    private int green() {
        return androidx.core.content.ContextCompat.getColor(app.current(), com.zalvonex.dometcorse.R.color.green_e2f);
    }

    /** The colour of the password rule hint with this text (hints show with the keyboard only). */
    private int hintColor(String text) {
        android.widget.TextView hint = findText(app.current().getWindow().getDecorView(), text);
        return hint.getCurrentTextColor();
    }

    /**
     * Searches depth-first from the given view and returns the first TextView whose text equals
     * the given text, or null if none does. contentEquals compares the characters of the
     * CharSequence, so styled text matches too.
     */
    private static android.widget.TextView findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void linkWhoseKeyIsNoLongerValidShowsTheFailurePopin() {
        // The form still opens for an unknown key. The failure popin only appears once a valid new
        // password is submitted.
        app.openLink("dometcorse://passwordReset?id=unknown");
        Sessions.waitForText(app, "Nouveau mot de passe");
        app.type("edittext_password", "Corsica2027");
        app.tap("button_validate_new_password");
        Sessions.waitForText(app, app.current().getString(com.zalvonex.dometcorse.R.string.reset_password_failure_title));
    }

    @Test
    public void newPasswordNeedsAllFourRules() {
        // Each failing case breaks one rule of an otherwise valid password. The last two cases sit
        // exactly on the 8- and 16-character bounds.
        assertTrue(AuthenticationAndCieHelper.isValidAdvancedPassword("Corsica2027"));
        assertFalse(AuthenticationAndCieHelper.isValidAdvancedPassword("Cors202"));     // 7 characters
        assertFalse(AuthenticationAndCieHelper.isValidAdvancedPassword("Corsica2027Corsica"));  // 18 characters
        assertFalse(AuthenticationAndCieHelper.isValidAdvancedPassword("Corsicaaaa"));   // no digit
        assertFalse(AuthenticationAndCieHelper.isValidAdvancedPassword("corsica2027"));  // no upper case
        assertFalse(AuthenticationAndCieHelper.isValidAdvancedPassword("CORSICA2027"));  // no lower case
        assertTrue(AuthenticationAndCieHelper.isValidAdvancedPassword("Abcdefg1"));      // 8, the least
        assertTrue(AuthenticationAndCieHelper.isValidAdvancedPassword("Abcdefghijklmn16")); // 16, the most
    }
}
