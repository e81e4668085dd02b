package com.zalvonex.dometcorse.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Request;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.SplashScreenActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.activities.StarterActivityActivity;
import com.zalvonex.dometcorse.fragments.UpdateDialogFragment;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.VersionWsResponse;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.authentication.AuthenticationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * The update check made when the app comes to the foreground: config call, remote settings saved,
 * update dialog by type (1 mandatory, 2 optional, 3 alert, 4 unavailable), shown once per update
 * id, and the splash waiting for it. The stand-in answers from its seed's config.version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreferencesHelper.savehasAcceptedLegal(context, true);
        TerritoireHelper.saveTerritoireId(context, "YG");
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.seed");
    }

    /** Starts the stand-in on a copy of its seed whose config is changed by the given edit. */
    private void startBackendWith(Consumer<JsonObject> configEdit) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
        configEdit.accept(seed.getAsJsonObject("config"));
        File file = folder.newFile();
        Files.writeString(file.toPath(), seed.toString(), StandardCharsets.UTF_8);
        System.setProperty("backend.seed", file.getPath());
        AppDriver.startBackend();
        AppDriver.pointApiAtBackend();
        warmUp();
    }

    /**
     * One config call through the app's request manager, answered before the app starts: the
     * first one in a fresh test JVM can take longer than the splash's two seconds, which on a
     * device it does not.
     */
    private static void warmUp() throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        AbstractRequestManager.getInstance().sendGetVersion(new JsonResponseListener<VersionWsResponse>(null) {
            @Override
            public void onResponseHTTP(Request request, VersionWsResponse response, Map<String, String> headers) {
                answered.set(true);
            }
        }, "4.6.3", "yg");
        long end = System.currentTimeMillis() + 10000;
        while (!answered.get() && System.currentTimeMillis() < end) pump(100);
        assertTrue(answered.get());
    }

    private static JsonObject version(JsonObject config) {
        return config.getAsJsonObject("version");
    }

    /** The remote setting as the app saved it. */
    private String appointmentPriority() {
        JsonObject settings = AppDataManager.Companion.getInstance(context).getRemoteSettings();
        return settings == null || !settings.has("appointmentPriority") ? null : settings.get("appointmentPriority").getAsString();
    }

    private static UpdateDialogFragment updateDialog(FragmentActivity activity) {
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
    }

    private static String message(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper for about this long, in real and virtual time (the splash timer is a thread). */
    private static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The app comes to the foreground on its splash (all its other screens stopped). */
    private static ActivityController<SplashScreenActivity> foreground() throws InterruptedException {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        pump(600);
        return splash;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void optionalUpdateOnLaunchSavesSettingsShowsTheDialogAndTheSplashWaitsForIt() throws Exception {
        startBackendWith(config -> {
            version(config).addProperty("latest", "9.0.0");
            config.getAsJsonObject("settings").addProperty("appointmentPriority", "77");
        });
        assertNotEquals("77", appointmentPriority());
        // Launched as a device does: the launcher, having the terms accepted, hands over to the
        // splash and finishes in onCreate, so it is never started; the splash is the first screen
        // started, the one the check reports to.
        ActivityController<StarterActivityActivity> starter = Robolectric.buildActivity(StarterActivityActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(context, StarterActivityActivity.class)).create();
        assertTrue(starter.get().isFinishing());
        AppDriver app = new AppDriver();
        app.start(nextStarted());
        app.settle(3000);

        // The splash is still there after its two seconds: it waits for the dialog.
        assertEquals(app.screen(), SplashScreenActivity.class, app.current().getClass());
        UpdateDialogFragment dialog = updateDialog((FragmentActivity) app.current());
        assertNotNull(app.screen(), dialog);
        assertEquals("Une nouvelle version de l'application est disponible.", message(dialog));
        assertTrue(app.find(context.getString(R.string.update_dialog_update_button)).isShown());
        assertEquals("77", appointmentPriority());
        assertEquals("maj-4.6.3-2", SharedPreferencesHelper.getRecentUpdateMessage(context).getUpdateId());

        app.tap(context.getString(R.string.update_dialog_later_button));
        ScreensTest.waitFor(app, AuthenticationActivity.class, 2000);
    }

    @Test
    public void mandatoryUpdateBlocksAndEachUpdateIdIsShownOnce() throws Exception {
        startBackendWith(config -> version(config).addProperty("minimum", "5.0.0"));
        ActivityController<SplashScreenActivity> splash = foreground();
        UpdateDialogFragment dialog = updateDialog(splash.get());
        assertNotNull(dialog);
        assertEquals("Cette version n'est plus prise en charge : mettez l'application à jour.", message(dialog));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertFalse(alert.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        // Updating opens the store; the dialog stays and the splash goes nowhere.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith(context.getPackageName()));
        pump(2500);
        assertTrue(alert.isShowing());
        assertFalse(splash.get().isFinishing());
        assertNull(nextStarted());

        // Back in the foreground with the same update id: no dialog, the splash goes on.
        splash.pause().stop();
        ActivityController<SplashScreenActivity> again = foreground();
        assertNull(updateDialog(again.get()));
        pump(2200);
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
        again.pause().stop();

        // A new update id is shown again.
        startBackendWith(config -> {
            version(config).addProperty("minimum", "5.0.0");
            version(config).addProperty("updateId", "maj-5.0.0");
        });
        assertNotNull(updateDialog(foreground().get()));
    }

    @Test
    public void alertLetsTheSplashGoOnAndUnavailableQuits() throws Exception {
        startBackendWith(config -> version(config).addProperty("alertMessage", "Coupure programmée dimanche."));
        ActivityController<SplashScreenActivity> splash = foreground();
        UpdateDialogFragment dialog = updateDialog(splash.get());
        assertEquals("Coupure programmée dimanche.", message(dialog));
        pump(2200);
        assertNull(nextStarted());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(200);
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.pause().stop();

        startBackendWith(config -> {
            JsonObject maintenance = new JsonObject();
            maintenance.addProperty("yg", "Service indisponible jusqu'à 14 h.");
            version(config).add("maintenance", maintenance);
        });
        ActivityController<SplashScreenActivity> closed = foreground();
        dialog = updateDialog(closed.get());
        assertEquals("Service indisponible jusqu'à 14 h.", message(dialog));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(context.getString(R.string.update_dialog_quit_button), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pump(100);
        assertTrue(closed.get().isFinishing());
        pump(2200);
        assertNull(nextStarted());
    }
}
