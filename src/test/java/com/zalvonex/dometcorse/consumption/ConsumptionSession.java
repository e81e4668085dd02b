package com.zalvonex.dometcorse.consumption;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager;
import com.zalvonex.dometcorse.data.network.AppAPIManager;
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Logs a seeded customer in from the login screen (legal terms and territory already chosen). */
final class ConsumptionSession {

    private ConsumptionSession() {
    }

    /**
     * The app's singletons (data, preferences and API managers, re-authentication, local
     * broadcasts) keep the context of the first test run in this process; they are dropped so that
     * this test's application and backend are used, as on a fresh start of the app.
     */
    private static void freshApp() {
        try {
            for (Class<?> type : new Class<?>[]{AppDataManager.class, AppPrefsManager.class, AppAPIManager.class, ReauthSecurityManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // Receivers of the previous test's screens are dropped with it.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AbstractRequestManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
    }

    static AppDriver login(String territory, String email, String password) {
        freshApp();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, territory);
        AppDriver.pointApiAtBackend();
        AppDriver app = new AppDriver();
        app.launch();
        waitFor(app, "Mot de passe oublié");
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        app.tap("button_validate");
        waitFor(app, "Voir ma dernière facture");
        app.settle(300);
        if (app.screen().contains("Plus tard")) app.tap("Plus tard");
        return app;
    }

    /** Runs the app until the screen shows the text (at most 15 s). */
    static void waitFor(AppDriver app, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (!(app.current() != null && app.screen().contains(text))) {
            if (System.currentTimeMillis() > end) throw new AssertionError("No \"" + text + "\" on " + app.screen());
            app.settle(100);
        }
    }

}
