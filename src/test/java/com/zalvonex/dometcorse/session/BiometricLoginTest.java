/*
 * Checks fingerprint login: turning it on from the suggestion shown after login or from the
 * profile switch, using it at the next launch, cancelling it and turning it off.
 * ShadowBiometricPrompt lets each test succeed or fail the current prompt. After each change, the
 * test asserts accepted(), which reports the stored flag. Every test starts logged out on the YG
 * login screen.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
        Sessions.territory("YG");
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
    }

    /**
     * Reads through AppDataManager's instance for the current activity, so the result reflects
     * what the app saved, not what the screen shows.
     */
    private boolean accepted() {
        return AppDataManager.Companion.getInstance(app.current()).biometricAuthenticationAccepted();
    }

    @Test
    public void dashboardSuggestionTurnsItOnAndTheSplashThenOpensThePrompt() {
        Sessions.logIn(app, "marie.santoni@example.com", "Maquis2026");
        // Right after login the app offers to turn the feature on. "Activer" opens the prompt,
        // which must exist before it can be authenticated.
        Sessions.waitForText(app, "Activer");
        app.tap("Activer");
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Sessions.waitForText(app, "Empreinte digitale activée");
        assertTrue(accepted());

        // the app started again: the splash goes to the login screen, which opens the prompt
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
        Sessions.waitFor(app, () -> ShadowBiometricPrompt.getCurrentPrompt() != null, 3000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Sessions.waitFor(app, DrawerActivity.class);
    }

    @Test
    public void profileSwitchTurnsItOnAndOff() {
        Sessions.home(app, "marie.santoni@example.com", "Maquis2026");
        // Logging in through home leaves the flag off, so the profile switch starts from the off
        // state.
        assertFalse(accepted());
        app.tapDrawerItem("Mes informations personnelles");
        Sessions.waitForText(app, "Connexion par empreinte digitale");

        app.tap("fingerprintSwitch");
        Sessions.waitForText(app, "Activer");
        app.tap("Activer");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Sessions.waitForText(app, "Empreinte digitale activée");
        assertTrue(accepted());

        // The second tap asks for confirmation before turning the feature off. The flag is polled
        // for up to 5000 ms, and the user must still be in the drawer afterwards.
        app.tap("fingerprintSwitch");
        Sessions.waitForText(app, "Désactiver l'empreinte digitale");
        app.tap("Confirmer");
        Sessions.waitFor(app, () -> !accepted(), 5000);
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void cancelledPromptLeavesTheLoginForm() {
        Sessions.logIn(app, "marie.santoni@example.com", "Maquis2026");
        Sessions.waitForText(app, "Activer");
        app.tap("Activer");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Sessions.waitFor(app, this::accepted, 5000);

        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
        Sessions.waitFor(app, () -> ShadowBiometricPrompt.getCurrentPrompt() != null, 3000);
        // A prompt that ends in an error leaves the login form usable, and after 500 ms the "Mot
        // de passe oublié" link is still on screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Annuler");
        app.settle(500);
        assertEquals(AuthenticationActivity.class, app.current().getClass());
        assertTrue(app.screen().contains("Mot de passe oublié"));
    }
}
