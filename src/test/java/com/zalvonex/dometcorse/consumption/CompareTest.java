/*
 * Checks the Compare tab of the consumption screen against the fake backend. Each test logs in
 * through ConsumptionSession and opens the screen with a deep link whose tab parameter picks the
 * page: 2 for Compare, 4 for the profile, whose fill rate appears there. Values are read from text
 * views written as a number, a space and then the unit. The last test lowers the profile's fill
 * rate on the server through the request manager before reopening Compare.
 */
package com.zalvonex.dometcorse.consumption;

import static com.zalvonex.dometcorse.consumption.ConsumptionSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.android.material.tabs.TabLayout;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Compare tab: the customer's yearly consumption against similar homes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR-w360dp-h1000dp-mdpi")
public class CompareTest {

    @Before
    public void setUp() {
        // The backend is started before each test; login then points the API at it.
        AppDriver.startBackend();
    }

    private static int value(AppDriver app, int id) {
        String text = ((TextView) app.current().findViewById(id)).getText().toString();
        // Parses the integer before the first space. With no space, indexOf returns -1 and
        // substring throws; a decimal part makes parseInt throw.
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    private static String unit(AppDriver app, int id) {
        String text = ((TextView) app.current().findViewById(id)).getText().toString();
        // Returns everything after the first space, such as "€" or "kWh".
        return text.substring(text.indexOf(' ') + 1);
    }

    @Test
    public void similarHomesFromTheServerWithYearPagesAndBothUnits() {
        AppDriver app = ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
        app.openLink("dometcorse://consumptions?tab=2");
        waitFor(app, "Vous consommez 11% de moins que les foyers similaires.");

        // One page per year with readings, opened on the latest.
        ViewPager pager = app.current().findViewById(R.id.equilibre_compare_year_pager);
        // Four years have readings, so the pager has four pages and opens on index 3, the latest
        // year.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        int home = value(app, R.id.equilibre_compare_home);
        assertEquals("€", unit(app, R.id.equilibre_compare_home));
        // Similar homes sit about 12% above the customer, which matches "11% de moins" because 1 −
        // 1/1.12 ≈ 0.107. Euro amounts are both rounded for display, so they are compared within
        // 1.
        assertEquals(home * 1.12, value(app, R.id.equilibre_compare_similar), 1.0);

        app.tap("kwh");
        int kwh = value(app, R.id.equilibre_compare_home);
        assertEquals("kWh", unit(app, R.id.equilibre_compare_home));
        // In kWh the similar value is checked exactly as the rounded product; for example, 4000
        // kWh gives 4480.
        assertEquals(Math.round(kwh * 1.12), value(app, R.id.equilibre_compare_similar));

        // The year before, still in kWh.
        pager.setCurrentItem(2);
        app.settle(300);
        assertTrue(value(app, R.id.equilibre_compare_home) > kwh);
        assertEquals("kWh", unit(app, R.id.equilibre_compare_home));
        assertTrue(app.screen().contains("Vous consommez 11% de moins que les foyers similaires."));
    }

    @Test
    public void tappingTheHistoryTabReplacesTheCompareTab() {
        AppDriver app = ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
        app.openLink("dometcorse://consumptions?tab=2");
        waitFor(app, "Vous consommez 11% de moins que les foyers similaires.");

        ((TabLayout) app.find("equilibre_tabs")).getTabAt(0).view.performClick();
        // "\n  En " starts the history legend, so its presence shows that History has been drawn.
        waitFor(app, "\n  En ");
        assertFalse(app.screen(), app.screen().contains("foyers similaires"));
        assertEquals(1, ((ViewGroup) app.find("equilibre_pager")).getChildCount());
    }

    @Test
    public void aProfileFilledBelowHalfGivesTheFillRateErrorWhoseButtonOpensTheProfile() {
        AppDriver app = ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
        app.openLink("dometcorse://consumptions?tab=4");
        waitFor(app, "Votre profil est complété à 57 %");

        // The customer's answers to the general questions are withdrawn on the server.
        for (Question question : SingletonQuestionsTree.getInstance().getQuestions()) {
            // Only GENERAL questions are reset: their state goes back to DEFAULT and every answer
            // is unselected.
            if (!"GENERAL".equals(question.getBlockType())) continue;
            question.setState("DEFAULT");
            for (Answer answer : question.getAnswers()) answer.setSelected(false);
        }
        final FullEquilibreProfile[] reply = new FullEquilibreProfile[1];
        // The reply is stored in a one-element array because the anonymous listener can only
        // capture effectively final locals.
        AbstractRequestManager.getInstance().sendUpdateFullEquilibreProfile(new JsonResponseListener<FullEquilibreProfile>((AbstractActivity) app.current()) {
            @Override
            public void onResponseHTTP(Request request, FullEquilibreProfile response, Map<String, String> headers) {
                reply[0] = response;
            }
        }, SingletonQuestionsTree.getInstance().getQuestions());
        // Polls up to 100 times, 100 ms apart. If no reply arrives, reply[0] stays null and the
        // next line throws.
        for (int i = 0; i < 100 && reply[0] == null; i++) app.settle(100);
        // Below a 50% fill rate, Compare shows the incomplete-profile panel instead of the
        // comparison.
        assertTrue(reply[0].getFillRate() < 50);

        app.openLink("dometcorse://consumptions?tab=2");
        waitFor(app, "Profil incomplet");
        assertFalse(app.screen().contains("foyers similaires"));
        app.tap("Compléter mon profil");
        waitFor(app, "J'habite dans");
    }
}
