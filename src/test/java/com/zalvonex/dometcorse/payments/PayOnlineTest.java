/*
 * Checks the online payment path. Tapping the pay button records a paymentSignature request for
 * the hub's invoice and opens the payment activity. Its web view shows the returned page with the
 * invoice reference, amount and signature state, and a portal session cookie is set. Going back
 * returns to the drawer activity and its payments hub.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.TelefactPaiementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayOnlineTest {

    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    @Test
    public void payingOpensThePortalPageWithItsSessionCookieAndBackReturns() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        app.tap("Je paye");
        PaymentsSession.until(app, () -> app.current() instanceof TelefactPaiementActivity);

        assertEquals("YG-F-2026-0611", AppDriver.backend.recorded("paymentSignature").get(0).get("invoice").getAsString());
        // The web view is the first child of the container, and the page is read from the data it
        // last loaded, not from a URL.
        WebView page = (WebView) ((ViewGroup) app.current().findViewById(R.id.telefact_paiement_webview)).getChildAt(0);
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html, html.contains("<td id=\"reffacture\">YG-F-2026-0611</td>"));
        assertTrue(html, html.contains("<td id=\"montant\">171.36 €</td>"));
        assertTrue(html, html.contains("<td id=\"signature\">vérifiée</td>"));
        String cookie = CookieManager.getInstance().getCookie("https://payment-portal.example");
        assertNotNull(cookie);
        assertTrue(cookie, cookie.startsWith("PORTAILSESSION="));

        app.back();
        PaymentsSession.until(app, () -> app.current() instanceof DrawerActivity);
        assertTrue(app.screen(), app.screen().contains("Mes factures et paiements"));
    }
}
