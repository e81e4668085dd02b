/*
 * Drives the monthly payment flow from the payments hub: the estimated amount moves within its
 * bounds, a debit day is chosen, an eleven-row schedule is shown, and validation sends a monthly
 * request whose status depends on the contract. The helpers open the screen from the hub list,
 * pick a day in the picker dialog and compute the first due date that the expected texts are built
 * from. A refused validation and an unreachable backend both end on the error popup.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.MonthlyPaymentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MonthlyPaymentTest {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void backend() {
        AppDriver.startBackend();
    }

    /**
     * Formats like the amount label: two decimals, a dot from Locale.ROOT and the euro sign
     * attached, e.g. 87.4 gives 87.40€.
     */
    private static String price(double amount) {
        return String.format(Locale.ROOT, "%.2f€", amount);
    }

    /** Opens the monthly payment screen from the hub's button (row 9 for a manual payer, 7 for a debited one). */
    private static void openMonthly(AppDriver app, int row) {
        PaymentsSession.scroll(app, "list", row);
        app.tap("Mensualiser mes paiements");
        PaymentsSession.untilShows(app, "Montant de votre mensualité");
    }

    /** Picks a day in the day picker and goes on to the schedule. */
    private static void chooseDayAndContinue(AppDriver app, int day) {
        app.tap("date_spinner");
        MonthlyPaymentFragment screen = (MonthlyPaymentFragment) ((DrawerActivity) app.current())
                .getSupportFragmentManager().findFragmentById(R.id.container);
        // The picker list is zero-based, so day 5 is the item at position 4; the spinner text is
        // then checked to hold the day itself.
        screen.getDialog().getListView().performItemClick(null, day - 1, day - 1);
        app.settle(200);
        assertEquals(Integer.toString(day), ((TextView) app.find("date_spinner")).getText().toString());
        app.tap("validate_payment_schedule_btn");
        PaymentsSession.untilShows(app, "Votre échéancier");
    }

    /**
     * Takes the current month in UTC, moves one month on and sets the day, e.g. day 12 gives the
     * 12th of the following month whatever today's date is.
     */
    private static LocalDate firstDue(int day) {
        return YearMonth.from(LocalDate.now(ZoneOffset.UTC)).plusMonths(1).atDay(day);
    }

    @Test
    public void estimateMovesWithinItsBoundsThenScheduleWaitsForTheNextBill() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        String nextInvoice = AppDataManager.Companion.getInstance(app.current()).getBillingStatusResponse().getInvoices().getDateNextInvoice();
        openMonthly(app, 9);

        TextView amount = (TextView) app.find("monthly_gauge_txt");
        double estimate = Double.parseDouble(amount.getText().toString().replace("€", ""));
        // The bounds are five percent of the estimate rounded to whole euros, e.g. 87.40 gives
        // 4.37 and so an interval of 4; each tap moves the amount by one euro.
        long interval = Math.round(estimate * 0.05);
        View add = app.find("monthly_gauge_add");
        View remove = app.find("monthly_gauge_remove");
        // One tap more than the interval, so the last tap tries to pass the upper bound: the
        // amount must stay at estimate plus interval and the add button must turn unclickable.
        for (int i = 0; i <= interval; i++) add.performClick();
        assertEquals(price(estimate + interval), amount.getText().toString());
        assertFalse(add.isClickable());
        // 2 × interval + 1 taps run from the upper bound past the lower one, leaving the amount at
        // estimate minus interval with removal disabled; the single add after it gives the chosen
        // amount.
        for (int i = 0; i <= 2 * interval; i++) remove.performClick();
        assertEquals(price(estimate - interval), amount.getText().toString());
        assertFalse(remove.isClickable());
        add.performClick();
        String chosen = price(estimate - interval + 1).replace("€", "");

        chooseDayAndContinue(app, 5);
        RecyclerView schedule = (RecyclerView) app.find("recycleViewShedule");
        assertEquals(11, schedule.getAdapter().getItemCount());
        String screen = app.screen();
        assertTrue(screen, screen.contains(firstDue(5).format(DMY) + "\n  " + chosen + " €"));
        // The schedule has eleven rows, and the regularisation invoice is expected eleven months
        // after the first due date.
        assertTrue(screen, screen.contains("Une facture de régularisation sera établie le " + firstDue(5).plusMonths(11).format(DMY) + "."));

        app.tap("validate_payment_schedule_btn");
        PaymentsSession.untilShows(app, "Mensualisation enregistrée");
        assertTrue(app.screen(), app.screen().contains("Votre prochaine facture sera émise le " + nextInvoice
                + " et votre première mensualité prélevée le " + firstDue(5).format(DMY) + "."));
        assertEquals("ATTENTE_PROCHAINE_FACTURATION",
                AppDriver.backend.recorded("monthly").get(0).getAsJsonObject("monthly").get("status").getAsString());
    }

    @Test
    public void validatedScheduleStartsAfterTheFirstDueDate() {
        // The service is cancelled through the backend before the app logs in; the next test runs
        // the same steps without this and expects the error popup with no monthly request
        // recorded.
        PaymentsSession.cancelServiceElsewhere("zc", PaymentsSession.JEAN, "Lagon2026", "ZC200300402", "CT-300402-SERVICERELEVECONFIANCE");
        AppDriver app = PaymentsSession.hub("ZC", PaymentsSession.JEAN, "Lagon2026");
        openMonthly(app, 7);
        chooseDayAndContinue(app, 12);
        app.tap("validate_payment_schedule_btn");
        PaymentsSession.untilShows(app, "Mensualisation enregistrée");
        assertTrue(app.screen(), app.screen().contains("Vos mensualités démarreront après votre facture du " + firstDue(12).format(DMY) + "."));
        assertEquals("EN_COURS", AppDriver.backend.recorded("monthly").get(0).getAsJsonObject("monthly").get("status").getAsString());
    }

    @Test
    public void validationWithACustomDateServiceShowsTheErrorPopup() {
        AppDriver app = PaymentsSession.hub("ZC", PaymentsSession.JEAN, "Lagon2026");
        openMonthly(app, 7);
        chooseDayAndContinue(app, 12);
        app.tap("validate_payment_schedule_btn");
        PaymentsSession.untilShows(app, "Mensualisation impossible");
        assertTrue(AppDriver.backend.recorded("monthly").isEmpty());
    }

    @Test
    public void failedValidationShowsTheErrorPopup() {
        AppDriver app = PaymentsSession.hub("YG", PaymentsSession.MARIE, "Maquis2026");
        openMonthly(app, 9);
        chooseDayAndContinue(app, 5);
        // Stopping the backend makes the validation request fail, which must also lead to the
        // error popup.
        AppDriver.backend.stop();
        app.tap("validate_payment_schedule_btn");
        PaymentsSession.untilShows(app, "Mensualisation impossible");
    }
}
