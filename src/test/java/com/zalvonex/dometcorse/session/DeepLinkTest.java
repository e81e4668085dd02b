/*
 * Checks links using the dometcorse scheme. A link opened while logged out is kept in shared
 * preferences and replayed after login, while links opened during a session go straight to their
 * screens. A password reset link opened during a session ends that session. DeepLinkDirector holds
 * a link's drawer position, page tab and id.
 */
package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.scene.deeplinking.DeepLinkDirector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        Sessions.freshApp();
        Sessions.territory("YG");
    }

    @Test
    public void linkOpenedLoggedOutIsKeptUntilLoginThenLinksOpenTheirScreens() {
        // Worked example: "payments?tab=1&id=…" is kept as the position of the latest-bills drawer
        // item, page tab 0 and the bill id, as the asserts below expect.
        app.openLink("dometcorse://payments?tab=1&id=YG-F-2026-0611");
        Sessions.waitFor(app, AuthenticationActivity.class);
        DeepLinkDirector kept = SharedPreferencesHelper.getDeepLink(app.current());
        assertNotNull(kept);
        assertEquals(DrawerHelper.getPositionFromName(app.current(), app.current().getString(R.string.drawer_dernieres_factures)),
                kept.getmFragmentPosition());
        assertEquals(0, kept.getmPageTab());
        assertEquals("YG-F-2026-0611", kept.getmId());

        Sessions.logIn(app, "marie.santoni@example.com", "Maquis2026");
        Sessions.waitFor(app, DrawerActivity.class);
        Sessions.waitForText(app, "Ma dernière facture");
        // Logging in uses up the kept link, so the stored value is null afterwards and the link
        // cannot be replayed twice.
        assertNull(SharedPreferencesHelper.getDeepLink(app.current()));

        app.openLink("dometcorse://counterStatement");
        Sessions.waitForText(app, "Mon relevé de compteur");
        app.openLink("dometcorse://consumptions?tab=2");
        Sessions.waitForText(app, "Année précédente");
        app.openLink("dometcorse://promotions");    // a name the app does not know: the dashboard
        Sessions.waitForText(app, "N° de contrat : YG200100201");
        // Both the unknown name and "dashboard" land on the screen that shows the contract number.
        app.openLink("dometcorse://dashboard");
        Sessions.waitForText(app, "N° de contrat : YG200100201");
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void passwordResetLinkWhileLoggedInEndsTheSessionAndOpensStep2() {
        app.launch();
        Sessions.waitFor(app, AuthenticationActivity.class);
        Sessions.home(app, "marie.santoni@example.com", "Maquis2026");
        assertTrue(SharedPreferencesHelper.getSession(app.current()));

        // The key is not checked here. The link by itself ends the session and opens the second
        // reset step in the login activity.
        app.openLink("dometcorse://passwordReset?id=somekey");
        Sessions.waitForText(app, "Nouveau mot de passe");
        assertEquals(AuthenticationActivity.class, app.current().getClass());
        assertFalse(SharedPreferencesHelper.getSession(app.current()));
    }
}
