package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager;
import com.zalvonex.dometcorse.data.prefs.AppPrefsManager;
import com.zalvonex.dometcorse.data.session.SessionManager;
import com.zalvonex.dometcorse.data.network.AppAPIManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the tests of this package share: a fresh app and backend, a login, waiting for a screen. */
final class Care {

    private Care() {
    }

    /**
     * A fresh backend, and the app's data managers made again for this test's Application (they
     * are process-wide singletons holding the Application they were made with).
     */
    static void freshApp() {
        try {
            for (Class<?> type : new Class<?>[]{AppAPIManager.class, AppDataManager.class, AppPrefsManager.class,
                    SessionManager.class, ReauthSecurityManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppDriver.startBackend();
    }

    /** The first-run screens done: legal terms accepted and the territory chosen. */
    static void territory(String code) {
        Application context = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, code);
    }

    /** Launches the app on the login screen of the territory and logs in up to the dashboard. */
    static void logIn(AppDriver app, String code, String email, String password) {
        territory(code);
        app.launch();
        for (int i = 0; i < 60 && !(app.current() instanceof AuthenticationActivity); i++) {
            app.settle(250);
        }
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        app.tap("button_validate");
        for (int i = 0; i < 60 && !(app.current() instanceof DrawerActivity && app.screen().contains("N° de contrat")); i++) {
            app.settle(250);
        }
        assertTrue(app.screen(), app.current() instanceof DrawerActivity);
    }

    /** Runs the app until the screen shows the text (at most about 15 s). */
    static void waitFor(AppDriver app, String text) {
        for (int i = 0; i < 60 && !app.screen().contains(text); i++) {
            app.settle(250);
        }
        assertTrue("\"" + text + "\" not on " + app.screen(), app.screen().contains(text));
    }

    /**
     * The last activity the app asked for (those without a component are left unanswered by the
     * driver), or null when none since the previous call. Newest first, so the older ones are dropped.
     */
    static Intent lastStarted(ShadowActivity activity) {
        ShadowActivity.IntentForResult newest = activity.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult older = newest;
        while (older != null) older = activity.getNextStartedActivityForResult();
        return newest == null ? null : newest.intent;
    }

    static JsonObject last(List<JsonObject> recorded) {
        assertTrue("nothing recorded", !recorded.isEmpty());
        return recorded.get(recorded.size() - 1);
    }

    /** Calls the backend as the logged-in app would (its token), outside the screens. */
    static JsonObject call(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url")
                    + "/seiback/v46" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-AUTH-TOKEN",
                    AppDataManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getToken());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static ShadowActivity shadow(AppDriver app) {
        return shadowOf(app.current());
    }
}
