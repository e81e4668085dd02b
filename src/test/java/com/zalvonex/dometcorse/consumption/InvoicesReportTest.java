/*
 * Drives the consumption screen through the app driver for a contract whose report is built from
 * invoices, and checks the histogram. It switches between last year, which is empty, so the
 * empty-state view takes the chart's place, and this year. It then touches one bar and expects
 * that invoice's detail to open.
 */
package com.zalvonex.dometcorse.consumption;

import static com.zalvonex.dometcorse.consumption.ConsumptionSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Consumption screen of a contract without the consumption service: the invoices histogram. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w360dp-h800dp-mdpi")
public class InvoicesReportTest {

    @Before
    public void setUp() {
        AppDriver.startBackend();
    }

    @Test
    public void invoicesOfThisYearAndLastYearAndTheDetailOfABar() {
        AppDriver app = ConsumptionSession.login("ZC", "jean.hoarau@example.com", "Lagon2026");
        app.openLink("dometcorse://consumptions");
        // Waits until the previous-year tab label is on screen before the views are looked up.
        waitFor(app, "Année précédente");
        assertTrue(app.screen().contains("Contrat n° ZC200300402"));
        View chart = app.current().findViewById(R.id.chartsviews);
        View empty = app.current().findViewById(R.id.emptyconso);
        assertEquals(View.VISIBLE, chart.getVisibility());

        // Last year's invoices of this contract: none.
        app.tap("pastyear");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // INVISIBLE, not GONE: the chart keeps its place in the layout while the empty message
        // shows.
        assertEquals(View.INVISIBLE, chart.getVisibility());
        app.tap("curentyear");
        assertEquals(View.VISIBLE, chart.getVisibility());
        app.settle(1500);

        // This year's third invoice (oldest first): a press on its bar opens its detail.
        View bars = ((ViewGroup) app.current().findViewById(R.id.chartcontainer)).getChildAt(0);
        // Draws the bars once into an offscreen bitmap, as the screen would, before the touch is
        // sent.
        bars.draw(new Canvas(Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888)));
        int width = (bars.getWidth() - 140) / 6;
        // x is two bar widths, plus three offsets of 20, plus half a bar: the middle of the third
        // of six slots. Were the view 360 wide, width is (360 - 140) / 6 = 36 and x is 72 + 60 +
        // 18 = 150. y sits 5 pixels above the bottom edge.
        float x = 2 * width + 3 * 20 + width / 2f, y = bars.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(app, "Consommation du 21/09/2026 au 21/11/2026");
        assertTrue(app.screen(), app.screen().contains("Consommation : 540 kWh"));
    }
}
