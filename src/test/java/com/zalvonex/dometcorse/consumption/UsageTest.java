/*
 * Checks the usage tab of the consumption screen: the donut chart of the bill's breakdown by
 * usage, the text at its centre, and the pager of usage cards that follows the selected piece. The
 * first test reads the view's private state through reflection to match the card title to the
 * selected piece. The other tests feed made-up breakdown replies straight into the fragment's
 * response listener, bypassing the backend. They cover a zero-share usage, a single usage, a share
 * above 100 % and an unknown usage code.
 */
package com.zalvonex.dometcorse.consumption;

import static com.zalvonex.dometcorse.consumption.ConsumptionSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.models.equilibre.ElecUsageBreakdowns;
import com.zalvonex.dometcorse.models.equilibre.UsageBreakdown;
import com.zalvonex.dometcorse.scene.equilibre.usage.DonutChart;
import com.zalvonex.dometcorse.scene.equilibre.usage.TextInDonut;
import com.zalvonex.dometcorse.scene.equilibre.usage.UsageFragment;
import com.zalvonex.dometcorse.ui.views.DonutChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Usage tab: the yearly breakdown of the bill by usage, as a donut and cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w360dp-h1000dp-mdpi")
public class UsageTest {

    @Before
    public void setUp() {
        AppDriver.startBackend();
    }

    /**
     * Opens the consumption screen on its usage tab, waits for the breakdown text, then lets the
     * app run 1.5 s more before the chart is read.
     */
    private static AppDriver openUsage() {
        AppDriver app = ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
        app.openLink("dometcorse://consumptions?tab=3");
        waitFor(app, "de votre facture");
        app.settle(1500);
        return app;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the field
        // must be declared there. The cast to T is unchecked, so a wrong type fails where the
        // result is assigned.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The donut, drawn once as the screen would (its geometry is set when it is drawn). */
    private static DonutChartView donut(AppDriver app) {
        // The donut is the first child of the wheel container.
        DonutChartView donut = (DonutChartView) ((ViewGroup) app.current().findViewById(R.id.container_wheel)).getChildAt(0);
        donut.draw(new Canvas(Bitmap.createBitmap(donut.getWidth(), donut.getHeight(), Bitmap.Config.ARGB_8888)));
        return donut;
    }

    /** The title of the card the pager shows. */
    private static String card(AppDriver app) {
        ViewPager pager = app.current().findViewById(R.id.viewpager);
        // getView() is dereferenced, so the page's view must already exist.
        Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.text_usage_card_title)).getText().toString();
    }

    /** The title of the card of the donut's selected piece. */
    private static String selectedPieceCard(AppDriver app, String[] titlesByIndex) throws Exception {
        DonutChartView donut = donut(app);
        DonutChart chart = field(donut, "donutChart");
        int selected = field(donut, "selectedDonutPiece");
        // Pieces are held in the donut's own order; getOriginalIndex maps back to the usage's
        // place in titlesByIndex. For example, a selected piece 3 whose original index is 2 gives
        // the cooking title.
        return titlesByIndex[chart.getDonutPieces().get(selected).getOriginalIndex()];
    }

    private static UsageFragment usageFragment(AppDriver app) {
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UsageFragment) return (UsageFragment) fragment;
        }
        throw new AssertionError("no usage tab");
    }

    private static ElecUsageBreakdowns breakdowns(UsageBreakdown... usages) {
        // A reply with fixed total, period and fill rate around the given usages; only the usages
        // change between tests.
        ElecUsageBreakdowns reply = new ElecUsageBreakdowns();
        reply.setUsageBreakdowns(new ArrayList<>(Arrays.asList(usages)));
        reply.setTotalCost(300);
        reply.setBeginMonth("2026-01");
        reply.setEndMonth("2026-11");
        reply.setFillRate(60);
        return reply;
    }

    private static UsageBreakdown usage(String code, int percent, int cost) {
        UsageBreakdown usage = new UsageBreakdown();
        usage.setUsage(code);
        usage.setPercent(percent);
        usage.setCost(cost);
        return usage;
    }

    @Test
    public void theDonutItsCentreTextAndTheCardsFollowTheSelectedPiece() throws Exception {
        AppDriver app = openUsage();
        // Pieces are ordered by share, ascending (the seed's shares for this contract).
        String[] titles = {"Audiovisuel : ", "Éclairage : ", "Cuisson : ", "Lavage et séchage : ", "Autres : ", "Froid : ", "Eau chaude : ", "Chauffage : "};

        // The centre texts are a private list of the view, read after drawing it.
        List<TextInDonut> centre = field(donut(app), "centerTexts");
        List<String> lines = new ArrayList<>();
        for (TextInDonut text : centre) lines.add(text.getText());
        // The period ends yesterday, so yesterday's month and year are expected. On the first of a
        // month this is the previous month, and on the first of January the previous year.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String year = " " + yesterday.get(Calendar.YEAR);
        assertTrue(lines.toString(), lines.get(0).endsWith(" €"));
        // Month names come from the default locale, French under the configured qualifiers.
        assertEquals(Arrays.asList("à " + new java.text.DateFormatSymbols().getMonths()[yesterday.get(Calendar.MONTH)] + year, "De janvier" + year,
                "de consommation", "électrique"), lines.subList(1, 5));

        String before = card(app);
        // At start, the card shown already matches the selected piece.
        assertTrue(before, before.startsWith(selectedPieceCard(app, titles)));

        // A tap on the ring, at the top, selects the piece there; the cards follow.
        DonutChartView donut = donut(app);
        // Radii and centre are set when the donut is drawn, which donut(app) has just done.
        float inner = field(donut, "innerRadius"), outer = field(donut, "outerRadius");
        android.graphics.PointF centreOfDonut = field(donut, "donutCenterPoint");
        long now = SystemClock.uptimeMillis();
        // The touch lands straight above the centre, halfway across the ring: with radii 60 and
        // 100 it is 80 pixels up.
        donut.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centreOfDonut.x, centreOfDonut.y - (inner + outer) / 2, 0));
        app.settle(1500);
        assertNotEquals(before, card(app));
        assertTrue(card(app), card(app).startsWith(selectedPieceCard(app, titles)));

        // A swipe of the cards turns the donut.
        ViewPager pager = app.current().findViewById(R.id.viewpager);
        // Moves to the next card without the scroll animation.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        app.settle(1500);
        assertTrue(card(app), card(app).startsWith(selectedPieceCard(app, titles)));
    }

    @Test
    public void aZeroPercentUsageWithACostCanBeShownInThePagerThenLaidOut() {
        AppDriver app = openUsage();
        // The listener is called directly, with no request or headers. The shares sum to 100, but
        // cooking has 0 % with a cost of 5 €.
        usageFragment(app).getElecUsageBreakdownsListner().onResponseHTTP(null,
                breakdowns(usage("US_HEATING", 60, 180), usage("US_LIGHTING", 40, 115), usage("US_COOKING", 0, 5)), null);
        app.settle(500);

        // The 0 % card has no piece in the donut; the donut is laid out again while it is shown.
        ViewPager pager = app.current().findViewById(R.id.viewpager);
        // Pages forward at most three times, until the cooking card shows.
        for (int i = 0; i < 3 && !card(app).startsWith("Cuisson : "); i++) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        app.settle(1500);
        ViewGroup wheel = app.current().findViewById(R.id.container_wheel);
        // Asks the wheel's last child to lay out again while the 0 % card is shown; the card is
        // then checked to still show cooking.
        wheel.getChildAt(wheel.getChildCount() - 1).requestLayout();
        app.settle(500);
        assertTrue(card(app), card(app).startsWith("Cuisson : 5 €"));
    }

    @Test
    public void oneUsageGetsOneFixedCardAndAnUnknownUsageGivesTheTechnicalError() {
        AppDriver app = openUsage();
        UsageFragment usage = usageFragment(app);

        usage.getElecUsageBreakdownsListner().onResponseHTTP(null, breakdowns(usage("US_HEATING", 100, 300)), null);
        app.settle(500);
        // With one usage, the pager is GONE and a single fixed card is shown instead.
        assertEquals(View.GONE, app.current().findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.container_item).getVisibility());
        assertTrue(app.screen(), app.screen().contains("Chauffage : 300 €"));

        // A share above 100 %, then a usage the app does not know: the technical error, alone.
        usage.getElecUsageBreakdownsListner().onResponseHTTP(null, breakdowns(usage("US_HEATING", 120, 300)), null);
        app.settle(500);
        // The error container shows the internal error message.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.error_container).getVisibility());
        assertTrue(app.screen(), app.screen().contains("Une erreur interne est survenue. Veuillez réessayer plus tard."));

        // US_SAUNA is not a known usage code: the technical error shows, and no card for the known
        // heating usage remains.
        usage.getElecUsageBreakdownsListner().onResponseHTTP(null, breakdowns(usage("US_HEATING", 60, 180), usage("US_SAUNA", 40, 120)), null);
        app.settle(500);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.error_container).getVisibility());
        assertTrue(app.screen(), app.screen().contains("Erreur technique"));
        assertTrue(app.screen(), !app.screen().contains("Chauffage : "));
    }
}
