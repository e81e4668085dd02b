package com.zalvonex.dometcorse.consumption;

import android.content.Context;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;

import org.robolectric.RuntimeEnvironment;

/** Logs a seeded customer in from the login screen (legal terms and territory already chosen). */
final class ConsumptionSession {

    private ConsumptionSession() {
    }

    static AppDriver login(String territory, String email, String password) {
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
