/*
 * Checks the History tab of the consumption screen. It covers the model the app loads year by year
 * and caches, the monthly, yearly and daily bars, the legend below them, and the panels shown when
 * data is missing or not ready. Screen tests log a seeded customer in with ConsumptionSession and
 * locate the legend by its leading "\n  En " in the screen text. Some tests replace the cached
 * model, the stored contract or the contract info before showing the tab, so the screen draws that
 * prepared state. The last three tests build IndexModel values from JSON and check
 * IndexLegendModel and the cache merge with no screen at all.
 */
package com.zalvonex.dometcorse.consumption;

import static com.zalvonex.dometcorse.consumption.ConsumptionSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.BaseApplication;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.IndexModelHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.models.historique.IndexLegendModel;
import com.zalvonex.dometcorse.models.historique.IndexModel;
import com.zalvonex.dometcorse.models.historique.IndexYearModel;
import com.zalvonex.dometcorse.scene.equilibre.history.IndexHistogramPeriod;
import com.zalvonex.dometcorse.scene.equilibre.history.SerializerIndexModelHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** History tab of the consumption screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR-w360dp-h1000dp-mdpi")
public class HistoryTest {

    /**
     * Monthly kWh served by the backend for this account, starting with January. A month's
     * expected value is its entry multiplied by the factor of its year.
     */
    private static final int[] MARIE_MONTHLY_KWH = {520, 470, 430, 360, 300, 280, 330, 350, 310, 340, 420, 500};
    /**
     * Index 0 is the current year, 1 the year before, and so on. The length, 4, is also the number
     * of cached years. For example, March of last year gives 430 × 1.04 = 447.2, which rounds to
     * 447.
     */
    private static final double[] MARIE_YEAR_FACTORS = {1.0, 1.04, 0.97, 1.06};

    @Before
    public void setUp() {
        AppDriver.startBackend();
    }

    private static AppDriver marie() {
        return ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
    }

    private static void showHistory(AppDriver app) {
        ((DrawerActivity) app.current()).forceShowConsumptionView(0);
        waitFor(app, "\n  En ");
    }

    private static String legend(AppDriver app) {
        String screen = app.screen();
        // The legend is everything from "\n  En " to the end of the screen text. If the marker is
        // absent, indexOf gives -1 and substring throws.
        return screen.substring(screen.indexOf("\n  En "));
    }

    private static void waitForLegend(AppDriver app, String start) {
        waitFor(app, "\n  En " + start);
        // The 200 ms wait after the legend's start appears lets the rest of the legend fill in.
        app.settle(200);
    }

    /** Waits for the years loaded at login, then replaces the cache with the given model, stamped today. */
    private static void cache(AppDriver app, String json) {
        Context context = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Waits until no load is running and the stored timestamp begins with the current year.
        // This means the login load has written its model and stamp, and the prepared model is
        // saved after it rather than before.
        while (BaseApplication.getInstance().isIndexIsLoading() || SharedPreferencesHelper.getIndexModelLastTimeStamp(context) == null
                || !SharedPreferencesHelper.getIndexModelLastTimeStamp(context).startsWith(thisYear)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("history still loading");
            app.settle(100);
        }
        // The JSON goes through the app's own parser and is saved under the key that the history
        // screen reads from.
        SerializerModelHelper.saveModel(context, IndexModelHelper.populateIndexDataInHistogram(json), "consumptions_index_data");
        SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, IndexModelHelper.mDateFormat.format(new Date()));
    }

    private static String node(String begin, String end, String inner) {
        // Builds one period node: the begin day at midnight UTC, the end day at 23:59:59, fixed
        // costs, 500 kWh of energy and a peak at 19:00 on the first day. inner is placed before
        // the closing brace, so passing ",\"months\":[...]" nests child periods.
        return "{\"beginTs\":\"" + begin + "T00:00:00Z\",\"endTs\":\"" + end + "T23:59:59Z\",\"totalCost\":110.5,\"standingCharge\":14.2,"
                + "\"consumption\":{\"energy\":500,\"cost\":96.3},\"hasValidData\":true,\"pMax\":2.4,\"pMaxDate\":\"" + begin + "T19:00:00Z\"" + inner + "}";
    }

    @Test
    public void historyLoadsTheYearsThenBarsCarouselAndUnitFillTheLegend() {
        AppDriver app = marie();
        app.openLink("dometcorse://consumptions");
        waitFor(app, "\n  En ");
        Context context = RuntimeEnvironment.getApplication();

        // Years were fetched one at a time and merged into one cached model; loading has ended.
        IndexModel cached = (IndexModel) SerializerModelHelper.retrieveModel(context, "consumptions_index_data");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(MARIE_YEAR_FACTORS.length, cached.getYears().size());
        // Years are stored oldest first; the first starts three years before the current one.
        assertEquals(thisYear - 3, DateHelper.getSpecificYear(((IndexYearModel) cached.getYears().get(0)).getBegins()));
        assertFalse(BaseApplication.getInstance().isIndexIsLoading());
        // This account is not offered daily bars; compare the infrastructure test below.
        assertFalse(app.screen().contains("Quotidien"));

        // A bar of last month: its period, peak power, comparison, subscription and HP/HC amounts.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        int year = month.get(Calendar.YEAR);
        // In January, one month back is December of the previous year. thisYear − year is then 1,
        // so last year's factor applies.
        int kwh = (int) Math.round(MARIE_MONTHLY_KWH[month.get(Calendar.MONTH)] * MARIE_YEAR_FACTORS[thisYear - year]);
        app.tap(DateHelper.consumptionMonths.get(month.get(Calendar.MONTH)));
        waitForLegend(app, DateHelper.getSpecificMonthFullSpelling(month.getTime()) + " " + year + ", puissance maximale atteinte : ");
        assertTrue(legend(app), legend(app).contains(" kVA le "));
        assertTrue(legend(app), legend(app).contains("% à celle d"));
        // The euro legend includes a subscription line, here shown as 14€.
        assertTrue(legend(app), legend(app).contains("Abonnement : 14€"));

        // kWh: the HP/HC split of the month, and no subscription line.
        app.tap("kwh");
        // HP is 62% of the month, rounded, and HC is the remainder, so the two always sum to kwh.
        // For example, 500 kWh gives 310 HP and 190 HC.
        long hp = Math.round(kwh * 0.62);
        waitFor(app, "Heures pleines : " + hp + " kWh");
        assertTrue(legend(app), legend(app).contains("Heures creuses : " + (kwh - hp) + " kWh"));
        assertFalse(legend(app), legend(app).contains("Abonnement"));

        // Yearly bars, then the carousel's previous year.
        app.tap("Annuel");
        waitForLegend(app, year + ", puissance maximale atteinte : ");
        // The carousel's left button steps back one year, and the comparison then names the year
        // before that.
        app.tap("leftButton");
        waitForLegend(app, (year - 1) + ", puissance maximale atteinte : ");
        assertTrue(legend(app), legend(app).contains("% à celle de " + (year - 2)));

        // "Read my meter" opens meter reading.
        app.tap("equilibre_profile_button");
        waitFor(app, "Mon relevé de compteur");
    }

    @Test
    public void aLoadEndingWhileTheAppIsPausedStillShowsTheHistory() {
        AppDriver app = marie();
        Context context = RuntimeEnvironment.getApplication();
        // Waits up to 15 s for the login load to end, so the broadcasts below are the only load
        // signals.
        for (int i = 0; i < 150 && BaseApplication.getInstance().isIndexIsLoading(); i++) app.settle(100);
        // Opened while a load runs, the screen waits for its end, which comes while the app is paused.
        context.sendBroadcast(new Intent(Constants.inedxLoadingIntent).putExtra("indexIsLoading", true));
        app.settle(100);
        ((DrawerActivity) app.current()).forceShowConsumptionView(0);
        app.settle(300);
        // The end-of-load broadcast is sent while the activity is paused. After resuming, the
        // legend must still appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.current());
        context.sendBroadcast(new Intent(Constants.inedxLoadingIntent).putExtra("indexIsLoading", false));
        app.settle(300);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.current());
        waitFor(app, "\n  En ");
    }

    @Test
    public void aDateWithoutDataShowsTheErrorPanelWhoseButtonShowsTheFirstData() {
        AppDriver app = marie();
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // A year known only as a whole (no monthly detail), then a year with one month.
        cache(app, "{\"years\":[" + node(last + "-01-01", last + "-12-31", "")
                + "," + node((last + 1) + "-01-01", (last + 1) + "-01-31", ",\"months\":[" + node((last + 1) + "-01-01", (last + 1) + "-01-31", "") + "]") + "]}");
        // Last year has totals only, with no months. The following year holds a single month,
        // January.
        showHistory(app);

        app.tap("Annuel");
        // The yearly view opens on the latest year before last year's bar is tapped.
        waitForLegend(app, (last + 1) + ",");
        app.tap(String.valueOf(last));
        waitForLegend(app, last + ",");
        app.tap("Mensuel");
        // In monthly view, a year with no monthly detail shows an error panel. It points to the
        // first date that has data, 1 January of the next year.
        waitFor(app, "Consultez les données de 01/01/" + (last + 1) + ".");
        assertTrue(app.screen(), app.screen().contains("Aucune donnée de consommation n'est disponible pour cette année."));

        app.tap("Afficher");
        // "Afficher" moves to that first month with data.
        waitForLegend(app, "janvier " + (last + 1) + ",");
    }

    @Test
    public void infrastructureAccountsGetDailyBars() {
        AppDriver app = marie();
        AppDataManager data = AppDataManager.Companion.getInstance(app.current());
        Contract contract = data.getCurrentContract();
        // Marks the current contract's delivery point as a smart meter and saves it before opening
        // the view. This offers the daily choice.
        contract.getEdl().setSmartMeter(true);
        data.saveCurrentContract(contract);
        ((DrawerActivity) app.current()).forceShowConsumptionView(0);
        waitFor(app, "Quotidien");

        app.tap("Quotidien");
        waitFor(app, "\n  Puissance maximale atteinte : ");
        // The daily legend starts with the peak power, and no meter-reading prompt is shown.
        assertFalse(app.screen(), app.screen().contains("Relevez votre compteur"));
    }

    @Test
    public void dataNotYetReadyShowsTheWaitingPanel() {
        AppDriver app = ConsumptionSession.login("ZD", "lucie.martin@example.com", "Fleuve2026");
        // The contract as the app last saw it has the service subscribed; the server's data is not ready yet.
        AppDataManager data = AppDataManager.Companion.getInstance(app.current());
        ContractInfoResponse info = data.getContractInfoFromPrefs();
        for (OptionalService service : info.getOptionalServices()) {
            // Only the service named EQUILIBRE is set to SOUSCRIT in the stored contract info. The
            // server has no data for this account yet, so the waiting panel shows and no period
            // choice does.
            if ("EQUILIBRE".equals(service.getName())) service.getStatus().setCode("SOUSCRIT");
        }
        data.saveContractInfo(info);
        ((DrawerActivity) app.current()).forceShowConsumptionView(0);

        waitFor(app, "Vos données de consommation seront bientôt disponibles.");
        assertTrue(app.screen(), app.screen().contains("Données indisponibles"));
        assertFalse(app.screen(), app.screen().contains("Annuel"));
    }

    private static Date day(String isoDay) throws Exception {
        // Noon UTC keeps the same calendar date in any time zone within twelve hours of UTC.
        return IndexModelHelper.mDateFormat.parse(isoDay + "T12:00:00Z");
    }

    @Test
    public void legendTextsFollowThePeriodTheUnitAndTheTariff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Shared tariff block: 340 kWh split into 211 HP and 129 HC, costing 45.28 and 20.05, with
        // a standing charge of 14.2.
        String hpHc = ",\"consumption\":{\"energy\":340,\"cost\":65.33,\"energiesByTariffHeading\":{\"HP\":211,\"HC\":129},"
                + "\"costsByTariffHeading\":{\"HP\":45.28,\"HC\":20.05}},\"standingCharge\":14.2,\"totalCost\":79.53,\"hasValidData\":true";
        // The 2025 year holds October, with one day (the 7th), and a December that ends on the
        // 16th and has no tariff split. November is absent.
        IndexModel model = IndexModelHelper.populateIndexDataInHistogram("{\"years\":[{\"beginTs\":\"2025-01-01T00:00:00Z\",\"endTs\":\"2025-12-31T23:59:59Z\""
                + hpHc + ",\"pMax\":2.884,\"pMaxDate\":\"2025-02-03T19:00:00Z\",\"energyDifferenceRate\":8,\"months\":["
                + "{\"beginTs\":\"2025-10-01T00:00:00Z\",\"endTs\":\"2025-10-31T23:59:59Z\"" + hpHc
                + ",\"pMax\":1.88,\"pMaxDate\":\"2025-10-07T19:00:00Z\",\"energyDifferenceRate\":-4,"
                + "\"comparisonBeginDate\":\"2024-10-01\",\"comparisonEndDate\":\"2024-10-31\",\"comparisonIsFull\":true,\"days\":["
                + "{\"beginTs\":\"2025-10-07T00:00:00Z\",\"endTs\":\"2025-10-07T23:59:59Z\",\"consumption\":{\"energy\":14,\"cost\":2.73},"
                + "\"standingCharge\":0.46,\"totalCost\":3.19,\"hasValidData\":true,\"pMax\":1.88,\"pMaxDate\":\"2025-10-07T19:00:00Z\"}]},"
                + "{\"beginTs\":\"2025-12-01T00:00:00Z\",\"endTs\":\"2025-12-16T23:59:59Z\",\"consumption\":{\"energy\":267,\"cost\":52.1},"
                + "\"standingCharge\":7.58,\"totalCost\":59.68,\"hasValidData\":true,\"energyDifferenceRate\":0}]}]}");

        IndexLegendModel month = new IndexLegendModel(model, day("2025-10-15"), IndexHistogramPeriod.Monthly, Unit.EURO);
        assertEquals("octobre 2025", month.getCurrentPeriod());
        // Peak power is printed with a decimal comma and two decimals.
        assertEquals("1,88", month.getkVAconsumption());
        assertEquals("le 07", month.getMaximumConsumptionPeriod());
        assertEquals(-4, month.getComparativePercentage());
        // The stored rate keeps its sign (−4), but the percentage string drops it.
        assertEquals("4%", month.comparativePercentageString());
        assertEquals("d'octobre 2024", month.getPreviousPeriod());
        assertFalse(month.isPartialComparison());
        // Euro amounts in a month are rounded to whole euros: 14.2 gives 14€, 45.28 gives 45€ and
        // 20.05 gives 20€.
        assertEquals("14€", month.getSubscription());
        assertEquals("45€", month.getFullHours(context));
        assertEquals("20€", month.getOffPeakHours(context));
        // October has an HP/HC split, so it has no base consumption.
        assertFalse(month.isHasBaseConsumption());

        IndexLegendModel kwh = new IndexLegendModel(model, day("2025-10-15"), IndexHistogramPeriod.Monthly, Unit.KWH);
        // In kWh the subscription is null, and HP shows its energy of 211 instead of a cost.
        assertNull(kwh.getSubscription());
        assertEquals("211 kWh", kwh.getFullHours(context));

        IndexLegendModel base = new IndexLegendModel(model, day("2025-12-05"), IndexHistogramPeriod.Monthly, Unit.EURO);
        // December has no tariff split, so it shows a base value of 52.1, displayed as 52€. A rate
        // of 0 still counts as a present difference rate.
        assertTrue(base.isHasBaseConsumption());
        assertEquals("52€", base.getBaseValue(context));
        assertEquals("de décembre 2024", base.getPreviousPeriod());
        assertTrue(base.isHasEnergyDifferenceRate());

        IndexLegendModel year = new IndexLegendModel(model, day("2025-06-01"), IndexHistogramPeriod.Yearly, Unit.EURO);
        assertEquals("2025", year.getCurrentPeriod());
        // A yearly peak of 2.884 prints as "2,88" and is dated by month, February, from pMaxDate.
        assertEquals("2,88", year.getkVAconsumption());
        assertEquals("en février", year.getMaximumConsumptionPeriod());
        assertEquals("2024", year.getPreviousPeriod());

        IndexLegendModel dayLegend = new IndexLegendModel(model, day("2025-10-07"), IndexHistogramPeriod.Daily, Unit.EURO);
        // Daily amounts keep two decimals: 2.73 and 0.46.
        assertEquals("2,73€", dayLegend.getBaseValue(context));
        assertEquals("0,46€", dayLegend.getSubscription());

        IndexLegendModel none = new IndexLegendModel(model, day("2025-11-15"), IndexHistogramPeriod.Monthly, Unit.EURO);
        // A month with no node gives null data, an empty kVA text and a null subscription.
        assertNull(none.getIndexData());
        assertEquals("", none.getkVAconsumption());
        assertNull(none.getSubscription());
    }

    @Test
    public void aDecimalEnergyStillGivesTheHistoryAndItsKwhLegend() throws Exception {
        IndexModel model = IndexModelHelper.populateIndexDataInHistogram("{\"years\":["
                + node("2025-01-01", "2025-12-31", "").replace("\"energy\":500", "\"energy\":500.5") + "]}");

        IndexLegendModel year = new IndexLegendModel(model, day("2025-06-01"), IndexHistogramPeriod.Yearly, Unit.KWH);
        // 500.5 kWh is shown as 500 kWh, not 501.
        assertEquals("500 kWh", year.getBaseValue(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aYearLoadedAgainReplacesThatYearAndTheYearsAfterItInTheCache() {
        IndexModel stored = IndexModelHelper.populateIndexDataInHistogram("{\"years\":[" + node("2023-01-01", "2023-12-31", "") + ","
                + node("2024-01-01", "2024-12-31", "") + "," + node("2025-01-01", "2025-12-31", "") + "]}");
        IndexModel fetched = IndexModelHelper.populateIndexDataInHistogram("{\"years\":[" + node("2024-01-01", "2024-06-30", "") + "]}");

        // Merging a fetched 2024 into the stored 2023–2025 keeps 2023, replaces 2024 with the
        // fetched node and drops 2025, which comes after it. Three years become two.
        IndexModel merged = SerializerIndexModelHelper.updateIndexDataModel(stored, fetched);
        assertEquals(2, merged.getYears().size());
        assertEquals(2023, DateHelper.getSpecificYear(((IndexYearModel) merged.getYears().get(0)).getBegins()));
        assertEquals(fetched.getYears().get(0), merged.getYears().get(1));
    }
}
