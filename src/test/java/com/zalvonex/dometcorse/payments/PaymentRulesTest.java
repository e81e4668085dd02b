/*
 * Tests payment rules without a server: the hub rows PaymentsModelHelper builds from a billing
 * status, RIBsPresenter's RIB list, the RIB presenters' holder and IBAN handling, and the monthly
 * amount bounds. billing assembles a response from a status code, payment mode, role and RIB list;
 * the other helpers filter the built rows by type or look for a button by its title.
 */
package com.zalvonex.dometcorse.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoInvoices;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoPayment;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.ui.invoicesPayments.PaymentsModelHelper;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.AddRIBPresenter;
import com.zalvonex.dometcorse.ui.invoicesPayments.addRIB.ScanRIBPresenter;
import com.zalvonex.dometcorse.ui.invoicesPayments.model.Payments2MediumTextsModel;
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsGonnaPayModel;
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsHeaderModel;
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsRoundedButtonModel;
import com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment.entities.MonthlyEstimationPriceEntities;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType;
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every response carries the balance -42.5 and the same due date; the tests below check how
     * each status code shows that one amount, kept negative when due and turned positive with a
     * plus sign as a credit.
     */
    private static BillingInfoResponse billing(String code, String mode, String role, List<BillingInfoRIB> ribs) {
        return new BillingInfoResponse(null, new BillingInfoInvoices("04/02/2027", new ArrayList<>()),
                new BillingInfoPayment("CA-1", "Bimestriel", mode, role, ribs),
                new BillingInfoItem(false, "-42.5", code, "19/12/2026", false));
    }

    private List<Object> rows(String code, String mode, String role) {
        return new PaymentsModelHelper(context, billing(code, mode, role, null)).elementOfList();
    }

    private static List<Object> ofType(List<Object> rows, Class<?> type) {
        List<Object> found = new ArrayList<>();
        for (Object row : rows) if (type.isInstance(row)) found.add(row);
        return found;
    }

    /**
     * Titles are string resource ids, so an int comparison is enough; returns false when there is
     * no button row.
     */
    private static boolean hasButton(List<Object> rows, int title) {
        for (Object row : ofType(rows, PaymentsRoundedButtonModel.class)) {
            if (((PaymentsRoundedButtonModel) row).getTitle() == title) return true;
        }
        return false;
    }

    @Test
    public void statusCodeChoosesHeaderAndRows() {
        List<Object> due = rows("NON_PRELEVE_MONTANT_A_PAYER", "Manuel", "TITULAIRE_PAYEUR");
        // The header is the first row; for an amount due, its second text puts the due date after
        // Avant le, and the amount keeps its sign.
        PaymentsHeaderModel header = (PaymentsHeaderModel) due.get(0);
        assertEquals(R.string.invoices_payments_amount_to_pay_warning, header.getMainTitle());
        assertEquals("Avant le 19/12/2026", header.getSecondText());
        assertEquals(-42.5, header.getAmountModel().getAmount(), 0);
        // The pay row comes right after the header, and the list also holds two rows of two medium
        // texts.
        assertTrue(due.get(1) instanceof PaymentsGonnaPayModel);
        assertEquals(2, ofType(due, Payments2MediumTextsModel.class).size());
        assertTrue(hasButton(due, R.string.invoices_payments_enact_auto_payment));
        // a mere holder (not the payer) is not offered direct debit
        assertFalse(hasButton(rows("NON_PRELEVE_MONTANT_A_PAYER", "Manuel", "TITULAIRE"), R.string.invoices_payments_enact_auto_payment));

        // For a credit balance the same -42.5 is shown as 42.5 with + as its extra sign.
        PaymentsHeaderModel refund = (PaymentsHeaderModel) rows("NON_PRELEVE_SOLDE_CREDITEUR", "Manuel", "PAYEUR").get(0);
        assertEquals(R.string.invoices_payments_creditor_balance, refund.getMainTitle());
        assertEquals(42.5, refund.getAmountModel().getAmount(), 0);
        assertEquals("+", refund.getAmountModel().getExtraSign());

        List<Object> upToDate = rows("PRELEVE_SITUATION_A_JOUR", "Prélèvement", "TITULAIRE_PAYEUR");
        assertEquals(R.string.invoices_payments_uptodated_situation, ((PaymentsHeaderModel) upToDate.get(0)).getMainTitle());
        // The header of an up-to-date debited contract has a null amount model, so code reading it
        // cannot assume an amount.
        assertNull(((PaymentsHeaderModel) upToDate.get(0)).getAmountModel());
        assertTrue(ofType(upToDate, PaymentsGonnaPayModel.class).isEmpty());
        assertFalse(hasButton(upToDate, R.string.invoices_payments_enact_auto_payment));

        PaymentsHeaderModel monthly = (PaymentsHeaderModel) rows("MENSUALISE_PRELEVEMENT_A_VENIR", "Mensualisé", "TITULAIRE_PAYEUR").get(0);
        assertEquals(R.string.dashboard_paying_button_upcoming_payment_title, monthly.getMainTitle());
        // A monthly contract's header gives the debit date after Prélevé le in place of a
        // deadline.
        assertEquals("Prélevé le 19/12/2026", monthly.getSecondText());
    }

    private List<BillingInfoRIB> ribsOnRecord() {
        List<BillingInfoRIB> ribs = new ArrayList<>();
        ribs.add(new BillingInfoRIB("RIB-1", "Jean Hoarau", "FR4910107001180012345678912", false));
        ribs.add(new BillingInfoRIB("RIB-2", "Jean Hoarau", "FR7630006000011234567890189", true));
        ribs.add(new BillingInfoRIB("RIB-3", "Jean Hoarau", "FR1420041010050500013M02606", false));
        return ribs;
    }

    /**
     * freshApp clears the singletons first so that AppDataManager binds to this test's
     * application; the status is saved before the presenter gets the data manager and builds its
     * list, since the RIBs exist only in that saved status.
     */
    private RIBsPresenter<?> ribs(String role, RIBViewType type) {
        PaymentsSession.freshApp();
        AppDataManager data = AppDataManager.Companion.getInstance(context);
        data.saveBillingStatusResponse(billing("PRELEVE_SITUATION_A_JOUR", "Prélèvement", role, ribsOnRecord()));
        RIBsPresenter<?> presenter = new RIBsPresenter<>(type);
        presenter.setDataManager(data);
        presenter.initRIBsList();
        return presenter;
    }

    @Test
    public void ribListPutsTheActiveRibFirstAndShowsAHolderOnlyThatOne() {
        RIBsPresenter<?> payer = ribs("TITULAIRE_PAYEUR", RIBViewType.AutomaticLevyAfterSubscription);
        List<BillingInfoRIB> list = payer.getSortedRibsList();
        assertEquals(3, list.size());
        // The RIB with the true flag, second on record, is moved first, and a payer keeps all
        // three and may add another.
        assertEquals("RIB-2", list.get(0).getId());
        assertFalse(payer.shouldHideAddRibButton());

        RIBsPresenter<?> holder = ribs("TITULAIRE", RIBViewType.AutomaticLevyAfterSubscription);
        // A holder who is not the payer sees only that RIB and no add button.
        assertEquals(1, holder.getSortedRibsList().size());
        assertEquals("RIB-2", holder.getSortedRibsList().get(0).getId());
        assertTrue(holder.shouldHideAddRibButton());

        // the monthly payment screen only shows the debited account, with no way to add one
        RIBsPresenter<?> monthly = ribs("PAYEUR", RIBViewType.monthlyLevy);
        assertEquals(1, monthly.getSortedRibsList().size());
        assertTrue(monthly.shouldHideAddRibButton());
    }

    @Test
    public void holderAcceptsLettersDigitsSpacesAndApostrophesOnly() {
        AddRIBPresenter<?> presenter = new AddRIBPresenter<>();
        // Letters including accented ones, digits, a space and an apostrophe pass; hyphen, dot,
        // comma, at sign and slash are refused.
        for (char c : "aZé9 '".toCharArray()) assertFalse(String.valueOf(c), presenter.isNotAllowedCharForHolder(c));
        for (char c : "-.,@/".toCharArray()) assertTrue(String.valueOf(c), presenter.isNotAllowedCharForHolder(c));
    }

    @Test
    public void holderAndIbanAreExtractedFromRecognisedText() {
        ScanRIBPresenter<?> reader = new ScanRIBPresenter<>();
        // Text blocks as recognised from a RIB image, starting with an empty one: the holder is
        // the titled line alone, without the lines around it in its block, and the IBAN is the
        // first of two whole FR blocks once spaces are removed.
        List<String> blocks = List.of("", "Titulaire du compte\nMME LUCIE MARTIN\n6 RUE LALOUETTE",
                "IBAN", "FR02 1200 6000 0154 3210 9876 533", "FR76 3000 6000 0112 3456 7890 189", "BIC AGRIFRPP");
        assertEquals("MME LUCIE MARTIN", reader.extractHolder(blocks));
        assertEquals("FR0212006000015432109876533", reader.extractIBAN(blocks));
        // the last line with a title wins; an IBAN must be a whole block of 27 characters starting with FR
        assertEquals("M. JEAN HOARAU", reader.extractHolder(List.of("MADAME X\nAGENCE", "M. JEAN HOARAU")));
        // Each block fails: the IBAN word in front breaks the whole-block rule, the second is not
        // French and the third is too short, so the result is an empty string.
        assertEquals("", reader.extractIBAN(List.of("IBAN FR02 1200 6000 0154 3210 9876 533", "DE89370400440532013000", "FR0212006000015432109876")));
        // With no titled line the holder is empty, even when a valid IBAN block is present.
        assertEquals("", reader.extractHolder(List.of("BANQUE", "FR0212006000015432109876533")));
    }

    @Test
    public void monthlyAmountMovesByOneWithinFivePercent() {
        MonthlyEstimationPriceEntities amount = new MonthlyEstimationPriceEntities(87.40);
        // Five percent of 87.40 is 4.37, taken as 4 whole euros, so the bounds are 83.40 and
        // 91.40.
        assertEquals(91.40, amount.getMaxPrice(), 1e-9);
        assertEquals(83.40, amount.getMinPrice(), 1e-9);
        double up = 87.40;
        // Six steps of one euro would reach 93.40, but the amount stops at 91.40 after four, and
        // the limit check then reports it as reached.
        for (int i = 0; i < 6; i++) up = amount.addPriceToMonthlyEstimation(up);
        assertEquals(91.40, up, 1e-9);
        assertTrue(amount.isMaxLimitExceed(up));
        double down = 87.40;
        for (int i = 0; i < 6; i++) down = amount.removePriceToMonthlyEstimation(down);
        assertEquals(83.40, down, 1e-9);
        assertTrue(amount.isMinLimitExceed(down));
        assertTrue(amount.isMonthlyEstimationPriceEditable());
        assertFalse(new MonthlyEstimationPriceEntities(19.99).isMonthlyEstimationPriceEditable());
    }
}
