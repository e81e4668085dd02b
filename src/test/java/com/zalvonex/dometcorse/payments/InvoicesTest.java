/*
 * Follows an invoice from the payments hub's history. Opening the duplicate asks for the password
 * again, then the viewer loads the PDF link from the backend with a token, and sending it by mail
 * records one sendBill request pointing at the same file. It ends by checking that the viewer
 * stays on the invoice when its page reports an empty body after the activity has been paused,
 * stopped and had its state saved.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.fragments.FactureWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    @Test
    public void historyOpensTheInvoiceAfterThePasswordAndSendsItByMail() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        // Row 5 of the hub list is brought into view first so that the history button is laid out
        // and can be tapped.
        PaymentsSession.scroll(app, "list", 5);
        app.tap("Historique de mes factures");
        PaymentsSession.untilShows(app, "Consommation du 01/10/2026 au 30/11/2026");

        // Resetting the stored authentication time makes the duplicate request ask for the
        // password, which is typed before the viewer opens.
        PaymentsSession.expireAuthentication();
        RecyclerView list = (RecyclerView) app.find("factures_recycler_view");
        list.getChildAt(0).findViewById(R.id.duplicata_demande).performClick();
        app.settle(300);
        app.type("password", "Maquis2026");
        app.tap("validate_button");
        PaymentsSession.untilShows(app, "Ma facture");

        WebView viewer = (WebView) app.find("factureWebView");
        String url = shadowOf(viewer).getLastLoadedUrl();
        // The loaded URL is built from the backend.url system property, the invoice path and a
        // token query parameter; only the prefix up to token= is checked.
        assertTrue(url, url.contains(System.getProperty("backend.url") + "/seiback/v46/ws/billing/invoice/YG-F-2026-0611.pdf?token="));

        app.tap("sendMailButton");
        assertTrue(app.screen(), app.screen().contains("Voulez-vous recevoir cette facture par e-mail à l'adresse marie.santoni@example.com ?"));
        app.tap("Oui");
        PaymentsSession.untilShows(app, "Votre facture a été envoyée à l'adresse marie.santoni@example.com.");
        assertEquals(1, AppDriver.backend.recorded("sendBill").size());
        assertTrue(AppDriver.backend.recorded("sendBill").get(0).get("link").getAsString().endsWith("/YG-F-2026-0611.pdf"));

        // An empty page from the viewer, once the app has been left (its state saved), reloads it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(app.current());
        instrumentation.callActivityOnStop(app.current());
        instrumentation.callActivityOnSaveInstanceState(app.current(), new Bundle());
        ((FactureWebViewFragment.WebAppInterface) shadowOf(viewer).getJavascriptInterface("Android")).getBody("");
        app.settle(300);
        assertTrue(app.screen(), app.screen().contains("Ma facture"));
    }
}
