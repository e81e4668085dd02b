package com.zalvonex.dometcorse.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;
import com.zalvonex.dometcorse.ui.contracts.ContractsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startBackend();
        AppDriver.pointApiAtBackend();
    }

    static void territory(String code) {
        SharedPreferencesHelper.savehasAcceptedLegal(RuntimeEnvironment.getApplication(), true);
        TerritoireHelper.saveTerritoireId(RuntimeEnvironment.getApplication(), code);
    }

    static String errorBar(Activity activity) {
        return ((TextView) activity.findViewById(R.id.root_view).findViewById(R.id.text)).getText().toString();
    }

    private void logIn(String email, String password) {
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        app.tap("button_validate");
        app.settle(1500);
    }

    @Test
    public void loginErrorsThenOneContractReachesDashboard() {
        territory("YG");
        app.launch();
        app.settle(2500);
        assertEquals(AuthenticationActivity.class, app.current().getClass());
        logIn("", "");
        assertEquals("Veuillez saisir votre adresse e-mail et votre mot de passe.", errorBar(app.current()));
        logIn("marie.santoni@example.com", "Wrong2026");
        System.out.println(app.screen());
        assertEquals("Adresse e-mail ou mot de passe incorrect.", errorBar(app.current()));
        logIn("marie.santoni@example.com", "Maquis2026");
        assertEquals(DrawerActivity.class, app.current().getClass());
    }

    @Test
    public void blockedAccountShowsDialog() {
        territory("ZA");
        app.launch();
        app.settle(2500);
        logIn("paul.ferly@example.com", "Bananier2026");
        System.out.println(app.screen());
        assertTrue(app.screen().contains("bloqué"));
    }

    @Test
    public void severalContractsReachTheList() {
        territory("ZC");
        app.launch();
        app.settle(2500);
        logIn("jean.hoarau@example.com", "Lagon2026");
        System.out.println(app.screen());
        assertEquals(ContractsActivity.class, app.current().getClass());
    }
}
