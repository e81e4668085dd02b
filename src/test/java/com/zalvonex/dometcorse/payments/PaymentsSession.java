package com.zalvonex.dometcorse.payments;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Logs a seeded customer in from the login screen and opens the invoices and payments hub. */
final class PaymentsSession {

    static final String MARIE = "marie.santoni@example.com";
    static final String JEAN = "jean.hoarau@example.com";
    static final String LUCIE = "lucie.martin@example.com";

    private PaymentsSession() {
    }

    static AppDriver hub(String territory, String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, territory);
        AppDriver.pointApiAtBackend();
        AppDriver app = new AppDriver();
        app.launch();
        untilShows(app, "Mot de passe oublié");
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        app.tap("button_validate");
        until(app, () -> app.current() instanceof DrawerActivity && app.screen().contains("Plus tard"));
        app.tap("Plus tard");
        app.openLink("dometcorse://payments");
        until(app, () -> app.current() instanceof DrawerActivity && app.screen().contains("Ma dernière facture"));
        return app;
    }

    /** Runs the app until the condition holds (at most about ten seconds). */
    static void until(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) app.settle(200);
        if (!condition.getAsBoolean()) throw new AssertionError("Still waiting on " + app.screen());
    }

    static void untilShows(AppDriver app, String text) {
        until(app, () -> app.screen().contains(text));
    }

    /** Scrolls the list with this id name until the row at this position is laid out. */
    static void scroll(AppDriver app, String listId, int position) {
        RecyclerView list = (RecyclerView) app.find(listId);
        list.scrollToPosition(position);
        app.settle(200);
    }

    /** Makes the next sensitive action ask for the password again, as after half an hour. */
    static void expireAuthentication() {
        RuntimeEnvironment.getApplication().getSharedPreferences("u", Context.MODE_PRIVATE).edit()
                .putLong(AppPrefsManager.AUTHENTICATION_TIMESTAMP, 0L).commit();
    }
}
