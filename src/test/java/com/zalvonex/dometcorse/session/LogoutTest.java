/*
 * Checks how a session ends: the drawer's logout, which must also end the session on the server,
 * and refused tokens, whose handling depends on "remember me". logInRemembered ticks the checkbox
 * before logging in. The other tests log in through home without it.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
        Sessions.territory("YG");
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
    }

    private void logInRemembered() {
        app.tap("checkbox_remember_me");
        Sessions.home(app, "marie.santoni@example.com", "Maquis2026");
    }

    @Test
    public void drawerLogoutAsksThenEndsTheServerSession() {
        Sessions.home(app, "marie.santoni@example.com", "Maquis2026");
        String token = AppDataManager.Companion.getInstance(app.current()).getToken();
        // Calling a protected endpoint with the app's token shows the server's view of the
        // session: 200 while logged in, and 403 once logout has ended the token.
        assertEquals(200, Sessions.call("/ws/client/info", token));

        app.tapDrawerItem("Se déconnecter");
        Sessions.waitForText(app, "Voulez-vous vraiment vous déconnecter ?");
        app.tap("Oui");
        Sessions.waitFor(app, AuthenticationActivity.class);

        assertEquals(403, Sessions.call("/ws/client/info", token));
        assertFalse(SharedPreferencesHelper.getSession(app.current()));
    }

    @Test
    public void refusedTokenIsRefreshedSilentlyAndTheCallReplayed() {
        // Tokens last 2 s, and settling for 2500 ms lets this one lapse before the bills screen
        // asks for data. The amount can then only appear if the token was refreshed and the call
        // replayed.
        AppDriver.backend.setTokenTtlSeconds(2);
        logInRemembered();
        app.settle(2500);

        app.tapDrawerItem("Mes factures et paiements");
        Sessions.waitForText(app, "171.36 €");
        assertEquals(DrawerActivity.class, app.current().getClass());
        assertTrue(SharedPreferencesHelper.getSession(app.current()));
    }

    @Test
    public void refusedTokenWhoseRefreshFailsLogsOut() {
        logInRemembered();
        // After revoking, even a remembered login cannot continue: the app falls back to the login
        // screen and clears the session.
        Sessions.revoke(app.current());

        app.tapDrawerItem("Mes factures et paiements");
        Sessions.waitFor(app, AuthenticationActivity.class);
        assertFalse(SharedPreferencesHelper.getSession(app.current()));
    }

    @Test
    public void refusedTokenWithoutRememberMeAsksToLogInAgain() {
        Sessions.home(app, "marie.santoni@example.com", "Maquis2026");
        Sessions.revoke(app.current());

        app.tapDrawerItem("Mes factures et paiements");
        // Without remember me, the same refusal shows the expiry message and leaves the user in
        // the drawer.
        Sessions.waitForText(app, "Votre session a expiré. Veuillez vous reconnecter.");
        assertEquals(DrawerActivity.class, app.current().getClass());
    }
}
