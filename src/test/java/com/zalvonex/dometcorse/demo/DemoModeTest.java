/*
 * Checks the demonstration mode: entering it from the authentication screen for a chosen
 * territory, what the dashboard shows, and the two ways of leaving it. It also covers the demo
 * payment screens, the invoice download and the token refresh. Each test goes through enterDemo,
 * which stores the legal acceptance and the territory, launches the app, checks that the
 * authentication screen is current, then taps the demo link. Once in demo mode, the shared request
 * manager is a MockRequestManager; setUp clears the data-manager singletons and tearDown rebuilds
 * the request manager outside demo mode.
 */
package com.zalvonex.dometcorse.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.network.AppAPIManager;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.fragments.CBPaiementModeDemoFragment;
import com.zalvonex.dometcorse.fragments.PaiementDemoFragment;
import com.zalvonex.dometcorse.fragments.TelepaiementModeDemoFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.manager.MockRequestManager;
import com.zalvonex.dometcorse.models.LoginResponse;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    private final AppDriver app = new AppDriver();

    /**
     * The data managers are process-wide singletons holding the Application they were made with;
     * each test has a new Application, so they are made again, as in a new process.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        AppDriver.startBackend();
        for (Class<?> type : new Class<?>[]{AppAPIManager.class, AppDataManager.class}) {
            // The static field is private, so it is opened with setAccessible and then cleared;
            // the null receiver is allowed because the field is static.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The request manager is a process-wide singleton: later tests start outside demo mode. */
    @After
    public void tearDown() {
        SharedPreferencesHelper.saveIsDemoMode(RuntimeEnvironment.getApplication(), false);
        BaseApplication.getInstance().initRequestManager();
    }

    private void enterDemo(String territory) {
        Application context = RuntimeEnvironment.getApplication();
        // Both values are saved before launch, so the app starts with the legal terms accepted and
        // the territory whose demo data will be shown.
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, territory);
        app.launch();
        // Lets start-up run for 2.5 s of app time before the current screen is checked.
        app.settle(2500);
        assertEquals(AuthenticationActivity.class, app.current().getClass());
        app.tap("text_demo_mode");
        app.settle(1200);
    }

    private Fragment shown() {
        // The fragment currently in the main container of the drawer screen.
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void demoEntryReachesDashboardWithTerritoryData() {
        enterDemo("YG");

        assertEquals(DrawerActivity.class, app.current().getClass());
        assertTrue(SharedPreferencesHelper.getIsDemoMode(app.current()));
        assertTrue(AbstractRequestManager.getInstance() instanceof MockRequestManager);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Tableau de bord"));
        // The contract, town and amount come from the YG territory's demo data.
        assertTrue(screen, screen.contains("N° de contrat : 4000000011"));
        assertTrue(screen, screen.contains("20000 Ajaccio"));
        assertTrue(screen, screen.contains("194.10 €"));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.logoutdemo).getVisibility());
    }

    @Test
    public void logoutAndCornerLeaveDemoMode() {
        enterDemo("ZD");
        assertTrue(app.screen(), app.screen().contains("97300 Cayenne"));

        // The corner image: a touch in its lower right half asks, "Non" stays in demo mode.
        View corner = app.current().findViewById(R.id.logoutdemo);
        long now = SystemClock.uptimeMillis();
        // Two pixels in from the bottom and right edges, inside the lower right half.
        float x = corner.getWidth() - 2f, y = corner.getHeight() - 2f;
        corner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and then an up 50 ms later make a complete tap.
        corner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle(300);
        assertTrue(app.screen(), app.screen().contains("Voulez-vous quitter le mode démonstration ?"));
        app.tap("Non");
        assertEquals(DrawerActivity.class, app.current().getClass());
        assertTrue(SharedPreferencesHelper.getIsDemoMode(app.current()));

        // The drawer's logout asks the same and "Oui" leaves.
        app.tapDrawerItem("Se déconnecter");
        assertTrue(app.screen(), app.screen().contains("Voulez-vous quitter le mode démonstration ?"));
        app.tap("Oui");
        app.settle(500);

        assertEquals(AuthenticationActivity.class, app.current().getClass());
        // Leaving clears the demo flag and the session and restores a non-mock request manager;
        // the demo link is shown again.
        assertFalse(SharedPreferencesHelper.getIsDemoMode(app.current()));
        assertFalse(SharedPreferencesHelper.getSession(app.current()));
        assertFalse(AbstractRequestManager.getInstance() instanceof MockRequestManager);
        assertTrue(app.find("text_demo_mode").isShown());
    }

    @Test
    public void payButtonsOpenDemoPaymentScreensAndTheInvoiceIsTheTerritoryPdf() throws Exception {
        // The read-storage permission is granted up front, before any screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        enterDemo("YG");

        app.tap("paying_button");
        assertTrue(shown() instanceof PaiementDemoFragment);
        app.tap("button_cb_paiement");
        assertTrue(shown() instanceof CBPaiementModeDemoFragment);
        assertTrue(app.screen(), app.screen().contains("aucun paiement n'est effectué"));
        app.tap("button_back_home");
        assertTrue(app.screen(), app.screen().contains("Tableau de bord"));

        app.tapDrawerItem("Mes factures et paiements");
        // On a device the public folders are inside external storage (the file provider's root).
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        app.tap("Télécharger");
        // The download is expected under the territory's file name in the public Downloads folder.
        File pdf = new File(downloads, "factureyg.pdf");
        try (InputStream asset = app.current().getAssets().open("yg/factureyg.pdf")) {
            // The saved file must equal the territory's PDF asset byte for byte; if the file is
            // missing, readAllBytes throws.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(pdf.toPath()));
        }

        app.tap("Je paye");
        assertTrue(shown() instanceof PaiementDemoFragment);
        app.tap("button_telepaiement");
        assertTrue(shown() instanceof TelepaiementModeDemoFragment);
        // The payment screens are fragments inside the drawer screen, not a new activity.
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void demoTokenRefreshAnswersFromTheLoginReply() {
        enterDemo("ZD");
        // An AtomicReference holds the answer because the anonymous listener can only capture
        // effectively final locals.
        AtomicReference<LoginResponse> answer = new AtomicReference<>();
        AbstractRequestManager.getInstance().sendGetRefreshToken(new JsonResponseListener<LoginResponse>(null) {
            @Override
            public void onResponseHTTP(Request request, LoginResponse response, Map<String, String> headers) {
                answer.set(response);
            }

            @Override
            protected void onError(VolleyError error, Request request) {
                // Any error reply fails the test.
                throw new AssertionError(error);
            }
        });
        // Gives the mock reply 300 ms of app time to reach the listener; without it, answer.get()
        // would be null.
        app.settle(300);

        // The refresh answer carries the demo login's client reference and a token with the
        // expected prefix.
        assertEquals("8000000055", answer.get().getReferenceClient());
        assertTrue(answer.get().getToken().startsWith("eyJ"));
    }
}
