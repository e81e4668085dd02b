/*
 * Checks the RIB scan path of the add-account form. The first half uses the real scan screen,
 * which reads nothing without a camera, so it must hand control back to the form with a retry
 * offer. The second half feeds recognised text blocks through ScanRIBPresenter's extraction
 * methods and passes the holder and IBAN they return to the form's ScanListener callback. The form
 * must then show both values and ask the user to check them.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.AddRIBFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanListener;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanRIBFragment;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanRIBPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanRibTest {

    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    /**
     * Returns whatever fragment fills R.id.container. The cast assumes the current screen is a
     * DrawerActivity, so it is only called while the payments screens are up.
     */
    private static Fragment shown(AppDriver app) {
        return ((DrawerActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void scanReturnsToTheFormAndFillsItWithTheHolderAndIbanRead() {
        AppDriver app = PaymentsSession.hub("ZC", PaymentsSession.JEAN, "Lagon2026");
        app.tap("Mon mode de paiement");
        PaymentsSession.untilShows(app, "Choisissez le compte à prélever");
        app.tap("addRIBButton");
        app.tap("scanButton");
        // The scan button must swap the form for the scan fragment inside the same container.
        assertTrue(shown(app) instanceof ScanRIBFragment);

        // Nothing is read here (no camera): when the scan time is over, the form comes back with a retry offer
        app.tap("scan_you_rib_button");
        PaymentsSession.untilShows(app, "Lecture impossible");
        assertTrue(shown(app) instanceof AddRIBFragment);

        // What the scanner hands to the form once the recognised text holds a holder and an IBAN
        ShadowDialog.getLatestDialog().dismiss();
        // The presenter is built directly and used only for its two extraction methods. The block
        // list includes an empty block and an address line, so the extraction has to skip them.
        ScanRIBPresenter<?> reader = new ScanRIBPresenter<>();
        List<String> blocks = List.of("", "RELEVE D'IDENTITE BANCAIRE\nM. JEAN HOARAU\n27 RUE JEAN CHATEL",
                "FR76 3000 6000 0112 3456 7890 189", "BIC AGRIFRPP");
        ((ScanListener) shown(app)).scanFinishedWithSuccess(reader.extractHolder(blocks), reader.extractIBAN(blocks));
        // Gives the form time to apply the values before the screen text is read.
        app.settle(300);
        String screen = app.screen();
        // The holder is expected as read, title included, and the IBAN in its grouped form.
        assertTrue(screen, screen.contains("M. JEAN HOARAU"));
        assertTrue(screen, screen.contains("FR76 3000 6000 0112 3456 7890 189"));
        assertTrue(screen, screen.contains("Vérifiez vos informations"));
    }
}
