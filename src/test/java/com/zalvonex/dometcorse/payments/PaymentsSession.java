package com.zalvonex.dometcorse.payments;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager;
import com.zalvonex.dometcorse.data.network.AppAPIManager;
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Logs a seeded customer in from the login screen and opens the invoices and payments hub. */
final class PaymentsSession {

    static final String MARIE = "marie.santoni@example.com";
    static final String JEAN = "jean.hoarau@example.com";
    static final String LUCIE = "lucie.martin@example.com";

    private PaymentsSession() {
    }

    /**
     * The app's singletons (data, preferences and API managers, re-authentication, request manager)
     * keep the context of the first test run in this process; they are dropped here so that this
     * test's application is the one used, as on a fresh start of the app.
     */
    static void freshApp() {
        try {
            for (Class<?> type : new Class<?>[]{AppDataManager.class, AppPrefsManager.class, AppAPIManager.class, ReauthSecurityManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AbstractRequestManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
    }

    static AppDriver hub(String territory, String email, String password) {
        freshApp();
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
        until(app, () -> app.current() instanceof DrawerActivity && app.screen().contains("Ma consommation"));
        app.settle(300);
        // the biometric login suggestion, shown once
        if (app.screen().contains("Plus tard")) app.tap("Plus tard");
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

    /** The last message of the activity's error bar (its text stays once the bar has gone). */
    static String errorBar(AppDriver app) {
        ViewGroup root = app.current().findViewById(R.id.root_view);
        return ((TextView) root.getChildAt(root.getChildCount() - 1).findViewById(R.id.text)).getText().toString();
    }

    /** Scrolls the list with this id name until the row at this position is laid out. */
    static void scroll(AppDriver app, String listId, int position) {
        RecyclerView list = (RecyclerView) app.find(listId);
        list.scrollToPosition(position);
        app.settle(200);
    }

    /** Cancels a service from another channel (the customer's web space), before the app logs in. */
    static void cancelServiceElsewhere(String territory, String email, String password, String contractRef, String serviceId) {
        JsonObject login = post("/ws/auth/login", null, "{\"username\":\"" + email + "\",\"password\":\"" + password
                + "\",\"codeCentre\":\"" + territory + "\"}");
        post("/ws/iBackResilierService/do", login.get("token").getAsString(), "{\"referenceContrat\":\"" + contractRef
                + "\",\"identifiantServiceOptionnel\":\"" + serviceId + "\"}");
    }

    private static JsonObject post(String path, String token, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/seiback/v46" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) connection.setRequestProperty("X-AUTH-TOKEN", token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            connection.disconnect();
            return reply;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes the next sensitive action ask for the password again, as after half an hour. */
    static void expireAuthentication() {
        RuntimeEnvironment.getApplication().getSharedPreferences("u", Context.MODE_PRIVATE).edit()
                .putLong(AppPrefsManager.AUTHENTICATION_TIMESTAMP, 0L).commit();
    }
}
