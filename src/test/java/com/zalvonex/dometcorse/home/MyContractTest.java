/*
 * Checks that the contract screen, opened from the home menu after a seeded customer logs in,
 * shows the stored contract's holder and address, offer, rate option and subscribed power. Each
 * expected block is matched against app.screen() with its newline-and-two-space separators, so the
 * order of the lines on screen is checked along with their content.
 */
package com.zalvonex.dometcorse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.fragments.MonContratFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyContractTest {

    @Before
    public void setUp() {
        Home.freshApp();
    }

    @Test
    public void offerRateOptionAndPowerOfTheStoredContract() {
        AppDriver app = Home.logIn("YG", "marie.santoni@example.com", "Maquis2026");
        Home.open(app, "Mon contrat");
        assertEquals(MonContratFragment.class, Home.screen(app).getClass());
        String screen = app.screen();
        assertTrue(screen, screen.contains("Marie Santoni\n  Contrat n° YG200100201\n  12 Cours Napoléon\n  Résidence Les Pins\n  20000 Ajaccio"));
        assertTrue(screen, screen.contains("Mon offre\n  Tarif bleu"));
        assertTrue(screen, screen.contains("Mon option tarifaire\n  Heures pleines / Heures creuses"));
        assertTrue(screen, screen.contains("Ma puissance souscrite\n  9 kVA"));
    }
}
