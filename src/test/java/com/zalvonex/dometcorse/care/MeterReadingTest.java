/*
 * Drives the meter-reading flow end to end under Robolectric. Each screen test logs a seeded
 * customer in through Care, opens the reading screen from the drawer, then types and taps while
 * checking the screen text, the fragment in the container and the readings the fake backend has
 * recorded under "meterReading". Rejected entries leave that list empty, so several tests assert
 * its emptiness right after a refusal. The camera and torch tests set up shadow services and
 * permissions before opening the screen. The last test calls ClientValidator.isValideIndex
 * directly.
 */
package com.zalvonex.dometcorse.care;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.datamodels.responses.MeterReadingsResponse;
import com.zalvonex.dometcorse.fragments.PhotoCompteurFragment;
import com.zalvonex.dometcorse.fragments.StatementHelpFragment;
import com.zalvonex.dometcorse.fragments.StatementStep1Fragment;
import com.zalvonex.dometcorse.fragments.StatementStep2Fragment;
import com.zalvonex.dometcorse.helpers.ClientValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MeterReadingTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Resets the app through Care before every test, so no test sees state left by an earlier
        // one.
        Care.freshApp();
    }

    private Fragment screen() {
        // This is the fragment currently in R.id.container. The cast assumes the current activity
        // is a FragmentActivity and throws ClassCastException if it is not.
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        // Assertions compare against the app's own string resources, so they keep matching if a
        // wording changes.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Logs in and taps the drawer entry without waiting for the form. The smart-meter test uses it
     * because that screen never shows the step-1 form.
     */
    private void openReadingScreen(String territory, String email, String password) {
        Care.logIn(app, territory, email, password);
        app.tapDrawerItem("Mon relevé de compteur");
    }

    private void openReading(String territory, String email, String password) {
        openReadingScreen(territory, email, password);
        // Waiting for "Valider" before checking the fragment type ensures step 1 has been drawn.
        Care.waitFor(app, "Valider");
        assertTrue(screen() instanceof StatementStep1Fragment);
    }

    private String hint(String id) {
        return ((EditText) app.find(id)).getHint().toString();
    }

    @Test
    public void offPeakAndPeakIndexesAreCheckedStoredAndConfirmed() {
        openReading("YG", "marie.santoni@example.com", "Maquis2026");
        // Each hint shows the index of the last reading. The base-contract test confirms this: the
        // server's refusal message names the same number as the hint.
        assertEquals("18542", hint("heurecreuse_edt"));
        assertEquals("9876", hint("heurepleine_edt"));
        assertEquals(View.GONE, app.current().findViewById(R.id.consommation_ll).getVisibility());
        // With the reading window open, the intro shows the "ok" text. The closed-window text is
        // checked in the next test.
        assertEquals(text(R.string.ereleve_fenetre_de_tir_ok_msg), ((TextView) app.find("ereleve_top_txt")).getText().toString());

        // An empty form is refused before anything reaches the backend.
        app.tap("action_valider");
        assertTrue(app.screen().contains(text(R.string.error_mandatory_fields_empty)));
        app.tap("OK");
        app.type("heurecreuse_edt", "18600");
        // "99.5" is not whole digits, so validation fails even though the off-peak value is valid.
        // One bad field is enough to block the submission.
        app.type("heurepleine_edt", "99.5");
        app.tap("action_valider");
        assertTrue(app.screen().contains(text(R.string.error_index)));
        app.tap("OK");
        // Both refusals happened in the app, so the backend has recorded no reading yet.
        assertTrue(AppDriver.backend.recorded("meterReading").isEmpty());

        app.type("heurepleine_edt", "9900");
        app.tap("action_valider");
        Care.waitFor(app, text(R.string.ereleve_fenetre_de_tir_ok_msg_success));
        assertTrue(screen() instanceof StatementStep2Fragment);
        // The off-peak value is stored as index1 (18600) and the peak value as index2 (9900).
        JsonObject stored = Care.last(AppDriver.backend.recorded("meterReading"));
        assertEquals("18600", stored.get("index1").getAsString());
        assertEquals("9900", stored.get("index2").getAsString());
    }

    @Test
    public void baseContractTakesOneIndexAndTheServerRefusesALowerOne() {
        openReading("ZC", "jean.hoarau@example.com", "Lagon2026");
        // A single-rate contract shows only the consumption field, with 30417 as its hint. The
        // two-rate blocks are hidden.
        assertEquals("30417", hint("consommation_edt"));
        assertEquals(View.GONE, app.current().findViewById(R.id.heures_creuses_ll).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.heures_pleines_ll).getVisibility());

        app.tap("action_valider");
        assertTrue(app.screen().contains(text(R.string.error_mandatory_fields_empty)));
        app.tap("OK");
        // Seven digits exceed the six allowed by isValideIndex, so this entry is refused locally.
        app.type("consommation_edt", "1234567");
        app.tap("action_valider");
        assertTrue(app.screen().contains(text(R.string.error_index)));
        app.tap("OK");
        // 30000 passes the local format check but is below the last index of 30417. The refusal
        // therefore comes from the server, and nothing is recorded.
        app.type("consommation_edt", "30000");
        app.tap("action_valider");
        Care.waitFor(app, "L'index saisi est inférieur au dernier index relevé (30417).");
        app.tap("OK");
        assertTrue(AppDriver.backend.recorded("meterReading").isEmpty());

        // A closed reading window (the server's canSendMeterStatement false) changes the intro
        // text, and with it the confirmation that step 2 shows.
        ((StatementStep1Fragment) screen()).refreshSecondView(new MeterReadingsResponse("30417", null, null, false));
        assertEquals(text(R.string.ereleve_fenetre_de_tir_ko_msg), ((TextView) app.find("ereleve_top_txt")).getText().toString());
        // 30500 is above the last index, so it is accepted and stored as index1. The confirmation
        // follows the closed-window text set just above.
        app.type("consommation_edt", "30500");
        app.tap("action_valider");
        Care.waitFor(app, text(R.string.ereleve_fenetre_de_tir_ko_msg_success));
        assertEquals("30500", Care.last(AppDriver.backend.recorded("meterReading")).get("index1").getAsString());
    }

    @Test
    public void smartMeterShowsNoIndexForm() {
        // This uses openReadingScreen rather than openReading, since no "Valider" form appears for
        // a smart meter.
        openReadingScreen("ZD", "lucie.martin@example.com", "Fleuve2026");
        Care.waitFor(app, "Votre compteur communicant transmet vos index automatiquement.");
        assertEquals(View.GONE, app.current().findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void questionMarkOpensTheHelp() {
        openReading("YG", "marie.santoni@example.com", "Maquis2026");
        // Tapping "rightblock2" replaces step 1 with the help fragment.
        app.tap("rightblock2");
        Care.waitFor(app, text(R.string.statement_help_title));
        assertTrue(screen() instanceof StatementHelpFragment);
    }

    @Test
    public void torchSwitchesTheBackCameraFlash() {
        // This registers a single back-facing camera, with id "0" and a flash, before the screen
        // opens. The torch assertions below read this camera's mode.
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        openReading("YG", "marie.santoni@example.com", "Maquis2026");

        // Each tap toggles the torch: on, then off, then on again.
        app.tap("torche");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        app.tap("torche");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        app.tap("torche");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Leaving the screen puts the light out.
        app.tapDrawerItem("Contactez-nous");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void meterPhotoGoesByMailToTheTerritoryAddress() throws Exception {
        // Camera and storage permissions are granted up front, so no permission request interrupts
        // the photo flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the fragment's capture
        // intent can resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openReading("YG", "marie.santoni@example.com", "Maquis2026");
        app.tap("gotophotocompteur");
        Care.waitFor(app, "Photo du compteur");
        assertTrue(screen() instanceof PhotoCompteurFragment);
        Care.lastStarted(Care.shadow(app));

        // The HP tile starts the capture with an output Uri. The mail subject later ends with "HP"
        // to match the tile.
        app.tap("conso_facture_hp");
        ShadowActivity shadow = Care.shadow(app);
        Intent capture = Care.lastStarted(shadow);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // Exactly one capture target exists in the cache directory, named with the "ereleve"
        // prefix.
        File[] taken = app.current().getCacheDir().listFiles((dir, name) -> name.startsWith("ereleve"));
        assertEquals(1, taken.length);
        // Writes a 400×300 JPEG into the target, as a camera app would, then hands RESULT_OK back
        // to the activity. The wait lets the result handling finish.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", taken[0]);
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        app.settle(300);

        // The mail is sent through a chooser that wraps an ACTION_SEND intent addressed to the
        // territory's single recipient.
        Intent chooser = Care.lastStarted(shadow);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"releve.corse@portal.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject holds the contract number, then a date, then the meter type. Because the
        // date varies, only the prefix and suffix are checked.
        assertTrue(subject, subject.startsWith("Photo du compteur contrat n° YG200100201 le "));
        assertTrue(subject, subject.endsWith(" - type compteur : HP"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Point de livraison : 30001100201001"));
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalvonex.dometcorse.provider", picture.getAuthority());
        // The picture is moved, not kept in place: a non-empty file with the same name sits in the
        // external cache, and the original cache file no longer exists.
        File attached = new File(app.current().getExternalCacheDir(), taken[0].getName());
        assertTrue(attached.length() > 0);
        assertFalse(taken[0].exists());
    }

    @Test
    public void indexesAreOneToSixDigits() {
        // Valid indexes are one to six digits, with "0" accepted. Decimals, a sign, an empty
        // string and null are all refused, and null is refused without throwing.
        assertTrue(ClientValidator.isValideIndex("0"));
        assertTrue(ClientValidator.isValideIndex("123456"));
        assertFalse(ClientValidator.isValideIndex("1234567"));
        assertFalse(ClientValidator.isValideIndex("12.5"));
        assertFalse(ClientValidator.isValideIndex("-12"));
        assertFalse(ClientValidator.isValideIndex(""));
        assertFalse(ClientValidator.isValideIndex(null));
    }
}
