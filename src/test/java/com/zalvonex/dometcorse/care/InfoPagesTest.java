/*
 * Checks the information pages reached from the drawer after a YG login, which setUp performs
 * before each test against a fresh backend. The works page lists the territory's works with their
 * date range from the server. The agency list fills in while its map button stays GONE. The safety
 * list opens a detail page whose WebView gets the HTML asset with its newlines removed. The about
 * page loads an asset URL that must name an existing asset.
 */
package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SecurityDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // The singletons must be reset and the backend started before login, so freshApp comes
        // first.
        Care.freshApp();
        Care.logIn(app, "YG", "marie.santoni@example.com", "Maquis2026");
    }

    @Test
    public void worksOfTheTerritoryFromTheServer() {
        app.tapDrawerItem("Informations travaux");
        Care.waitFor(app, "Renouvellement d'un câble souterrain");
        assertTrue(app.screen().contains("Route des Sanguinaires"));
        assertTrue(app.screen().contains("Du 11/01/2027 8h30 au 11/01/2027 12h00"));
    }

    @Test
    public void agenciesListedAndTheMapButtonHiddenWithoutPlayServices() {
        app.tapDrawerItem("Trouvez une agence");
        Care.waitFor(app, "Agence d'Ajaccio");
        assertTrue(app.screen().contains("5 boulevard Paoli"));
        // In this test environment, the map button stays GONE even with agencies listed.
        assertEquals(View.GONE, app.current().findViewById(R.id.agencesfab).getVisibility());
    }

    @Test
    public void safetyListOpensItsPages() throws Exception {
        app.tapDrawerItem("Sécurité électrique");
        Care.waitFor(app, "Orages et intempéries");
        app.tap("Votre installation");
        assertEquals(SecurityDetailsActivity.class, app.current().getClass());
        WebView page = app.current().findViewById(R.id.security_details_webview);
        try (InputStream html = app.current().getAssets().open("securite_installation.html")) {
            // The detail page loads the asset through loadDataWithBaseURL with every newline
            // removed, so the expected text drops them too.
            assertEquals(new String(html.readAllBytes(), StandardCharsets.UTF_8).replace("\n", ""),
                    shadowOf(page).getLastLoadDataWithBaseURL().data);
        }
        // Back closes the detail page and returns to the drawer screen.
        app.back();
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void aboutPageLoadsItsAsset() throws Exception {
        app.tapDrawerItem("À propos");
        Care.waitFor(app, "À propos");
        String url = shadowOf((WebView) app.current().findViewById(R.id.infos_webview)).getLastLoadedUrl();
        // Only the prefix is checked, since the rest of the asset name is not fixed by the test.
        // Stripping the prefix gives an asset path that must open and hold at least one byte.
        assertTrue(url, url.startsWith("file:///android_asset/infos_"));
        try (InputStream page = app.current().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(page.read() >= 0);
        }
    }
}
