/*
 * Drives the app's first launch from a clean install: the legal screen needs both boxes ticked,
 * then the splash passes to the region picker, and the chosen territory id is saved and reused on
 * the next launch. The tests read saved state through SharedPreferencesHelper and TerritoireHelper
 * on the application context, the same storage the app writes. Waiting for screens uses
 * ScreensTest.waitFor, which polls until the expected activity is current or fails with the screen
 * text.
 */
package com.zalvonex.dometcorse.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.InfosActivity;
import com.zalvonex.dometcorse.activities.RegionPickerActivity;
import com.zalvonex.dometcorse.activities.SplashScreenActivity;
import com.zalvonex.dometcorse.activities.StarterActivityActivity;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardFragment;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First run: legal acceptance, splash, region picker, login; the picker's info page; changing territory from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * The Robolectric application context, whose preferences the app under test also reads and
     * writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The backend is started and the API pointed at it before any launch, so the login screens
     * reached later talk to it.
     */
    @Before
    public void setUp() {
        AppDriver.startBackend();
        AppDriver.pointApiAtBackend();
    }

    @Test
    public void firstRunAcceptsBothBoxesThenPicksATerritoryThatIsKeptAndReachesLogin() {
        AppDriver app = new AppDriver();
        app.launch();
        assertEquals(StarterActivityActivity.class, app.current().getClass());
        // Validate starts disabled on a fresh launch, before either box is ticked.
        assertFalse(app.find("validate").isEnabled());

        // One box is not enough: Validate stays off and nothing is saved.
        app.tap("topcheck");
        assertFalse(app.find("validate").isEnabled());
        app.tap("validate");
        assertEquals(StarterActivityActivity.class, app.current().getClass());
        // The legal flag is still unset after the failed attempt, so nothing was written.
        assertFalse(SharedPreferencesHelper.gethasAcceptedLegal(context));

        app.tap("bottomcheck");
        assertTrue(app.find("validate").isEnabled());
        app.tap("validate");
        // Ticking both boxes enables Validate, and pressing it saves acceptance and opens the
        // splash.
        assertTrue(SharedPreferencesHelper.gethasAcceptedLegal(context));
        assertEquals(SplashScreenActivity.class, app.current().getClass());
        // The splash passes to the picker after a delay, hence the 4 s wait.
        ScreensTest.waitFor(app, RegionPickerActivity.class, 4000);

        app.tap("Guyane");
        ScreensTest.waitFor(app, AuthenticationActivity.class, 2000);
        // Picking "Guyane" saves "ZD" as the territory id before the login screen shows its name
        // on the territory strip.
        assertEquals("ZD", TerritoireHelper.getSelectedTerritoireId(context));
        assertTrue(app.find("text_territory_name").isShown());
        assertTrue(app.find("Guyane").isShown());

        // The next start skips the legal screen and the picker: the territory was kept.
        AppDriver again = new AppDriver();
        again.launch();
        // With legal accepted and a territory saved, launch goes to the splash and then straight
        // to login.
        assertEquals(SplashScreenActivity.class, again.current().getClass());
        ScreensTest.waitFor(again, AuthenticationActivity.class, 4000);
        assertTrue(again.find("Guyane").isShown());
    }

    @Test
    public void pickerInfoPageShowsTheAboutPage() throws Exception {
        // Pre-accepting the legal terms without saving a territory makes launch end on the picker.
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        AppDriver app = new AppDriver();
        app.launch();
        ScreensTest.waitFor(app, RegionPickerActivity.class, 4000);
        app.tap("info_img");
        ScreensTest.waitFor(app, InfosActivity.class, 1000);
        assertTrue(app.find(context.getString(R.string.drawer_a_propos)).isShown());
        WebView page = app.current().findViewById(R.id.infos_webview);
        // The shadow WebView records the last URL loaded, which must be a bundled asset named
        // infos_ followed by a suffix.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/infos_"));
        // Opening the asset throws if the file is missing from the assets, which fails the test.
        // Closing it straight away is all that is needed.
        context.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void drawerChangeOfTerritoryKeepsTheSameOneOrLogsOutToTheNewOne() {
        // Marie's login saves "YG", so Corse is the current territory when the drawer opens.
        AppDriver app = ScreensTest.logInAsMarie(context);
        String change = context.getString(R.string.drawer_changer_territoires);

        app.tapDrawerItem(change);
        // Choosing the territory already saved stays inside the drawer on the dashboard and keeps
        // "YG".
        app.tap("Corse");
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof DashboardFragment);
        assertEquals("YG", TerritoireHelper.getSelectedTerritoireId(context));

        app.tapDrawerItem(change);
        // Choosing a different territory logs out to the login screen and saves the new id "ZB".
        app.tap("Martinique");
        ScreensTest.waitFor(app, AuthenticationActivity.class, 3000);
        assertEquals("ZB", TerritoireHelper.getSelectedTerritoireId(context));
        assertTrue(app.find("Martinique").isShown());
    }
}
