/*
 * Checks the first launch with no legal acceptance saved and no call to Care.freshApp: the app
 * opens on StarterActivityActivity, and its validate button is shown but disabled.
 */
package com.zalvonex.dometcorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.activities.StarterActivityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsLegalAcceptance() {
        AppDriver app = new AppDriver();
        app.launch();
        assertEquals(StarterActivityActivity.class, app.current().getClass());
        assertTrue(app.find("validate").isShown());
        assertTrue(!app.find("validate").isEnabled());
    }
}
