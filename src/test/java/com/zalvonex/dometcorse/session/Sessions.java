package com.zalvonex.dometcorse.session;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Session steps shared by the tests of this package: territory, login, waiting, server-side changes. */
final class Sessions {

    private Sessions() {
    }

    /**
     * The app's own singletons (data, preferences and API managers, re-authentication) keep the
     * context of the first test run in this process; they are dropped here so that this test's
     * application and backend are the ones used, as on a fresh start of the app.
     */
    static void freshApp() {
        try {
            for (Class<?> type : new Class<?>[]{AppDataManager.class, com.zalvonex.dometcorse.data.prefs.AppPrefsManager.class,
                    com.zalvonex.dometcorse.data.network.AppAPIManager.class,
                    com.zalvonex.dometcorse.data.ReauthSecurity.ReauthSecurityManager.class}) {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.zalvonex.dometcorse.manager.AbstractRequestManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
    }

    /** A fresh stand-in whose seed is first changed by the given edit. */
    static void startBackendWith(Consumer<JsonObject> edit) {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            edit.accept(seed);
            Path file = Files.createTempFile("seed", ".json");
            Files.writeString(file, seed.toString(), StandardCharsets.UTF_8);
            System.setProperty("backend.seed", file.toString());
            AppDriver.startBackend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.clearProperty("backend.seed");
        }
    }

    /** Legal terms accepted and the territory chosen, so the app starts on the login screen. */
    static void territory(String code) {
        SharedPreferencesHelper.savehasAcceptedLegal(RuntimeEnvironment.getApplication(), true);
        TerritoireHelper.saveTerritoireId(RuntimeEnvironment.getApplication(), code);
    }

    static void waitFor(AppDriver app, BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) app.settle(100);
        if (!done.getAsBoolean()) throw new AssertionError("Still waiting on " + app.screen());
    }

    static void waitFor(AppDriver app, Class<? extends Activity> screen) {
        waitFor(app, () -> screen.isInstance(app.current()), 8000);
    }

    static void waitForText(AppDriver app, String text) {
        waitFor(app, () -> app.screen().contains(text), 8000);
    }

    /** Logs in from the login screen and waits for the dashboard, its biometric suggestion declined. */
    static void home(AppDriver app, String email, String password) {
        logIn(app, email, password);
        waitFor(app, () -> app.current() instanceof com.zalvonex.dometcorse.activities.DrawerActivity
                && app.screen().contains("Plus tard"), 8000);
        app.tap("Plus tard");
    }

    /** Types the login and taps Valider on the login screen, then lets the answer arrive. */
    static void logIn(AppDriver app, String email, String password) {
        app.type("edittext_email", email);
        app.type("edittext_password", password);
        Activity login = app.current();
        app.tap("button_validate");
        waitFor(app, () -> app.current() != login || !errorBar(login).isEmpty() || app.roots().size() > 1, 8000);
    }

    /** The text last put in the activity's error bar (it stays after the bar hides). */
    static String errorBar(Activity activity) {
        TextView text = activity.findViewById(R.id.root_view).findViewById(R.id.text);
        return text == null ? "" : text.getText().toString();
    }

    /** Clicks the view showing this text (or its clickable parent) and returns at once, before the app runs on. */
    static void click(AppDriver app, String text) {
        android.view.View view = app.find(text);
        while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
        view.performClick();
    }

    /** Taps the first link (ClickableSpan) of the text view with this id name. */
    static void tapLink(AppDriver app, String id) {
        TextView view = (TextView) app.find(id);
        android.text.Spanned text = (android.text.Spanned) view.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
        app.settle(600);
    }

    /** Moves the last authentication two hours back, as if the app had been left open since. */
    static void age(Context context) {
        context.getSharedPreferences("u", Context.MODE_PRIVATE).edit()
                .putLong("authentication_timestamp", System.currentTimeMillis() / 1000 - 7200).commit();
    }

    /** A device without usable biometrics. */
    static void noBiometrics(Context context) {
        org.robolectric.shadows.ShadowBiometricManager shadow = org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class));
        shadow.setCanAuthenticate(false);
    }

    /** Ends the app's session on the server side, as a logout from another device would. */
    static void revoke(Context context) {
        if (call("/ws/auth/logout", AppDataManager.Companion.getInstance(context).getToken()) != 200)
            throw new IllegalStateException("logout refused");
    }

    /** The HTTP status the stand-in gives to a call with this token. */
    static int call(String path, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url")
                    + "/seiback/v46" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-AUTH-TOKEN", token);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
