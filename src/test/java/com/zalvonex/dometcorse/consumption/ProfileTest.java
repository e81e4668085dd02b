/*
 * Exercises the consumption profile tab end to end against the test backend, and in the last test
 * the question-dependency logic directly. The UI tests open the profile for one seeded contract
 * and answer question screens through tap, type, choose and enter. They count the profile saves
 * the backend has recorded, which tells a refused validation from a sent one. Screens opened for a
 * result come back through backFromQuestions, which hands the questions activity's result to the
 * screen below so the summary can refresh. The last test loads a small question tree into the
 * shared tree and checks which questions an answer switches on or off.
 */
package com.zalvonex.dometcorse.consumption;

import static com.zalvonex.dometcorse.consumption.ConsumptionSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalvonex.dometcorse.AppDriver;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.helpers.ParserJacksonHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.QuestionsOrchestrator;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionsActivity;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Profile tab: the consumption profile summary and its questions screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR-w360dp-h1600dp-mdpi")
public class ProfileTest {

    @Before
    public void setUp() {
        AppDriver.startBackend();
    }

    /**
     * Signs in, opens the consumption screen on its profile tab through a deep link, and returns
     * once the seeded fill rate of 57 % is shown; later assertions compare new rates against it.
     */
    private static AppDriver openProfile() {
        AppDriver app = ConsumptionSession.login("YG", "marie.santoni@example.com", "Maquis2026");
        app.openLink("dometcorse://consumptions?tab=4");
        waitFor(app, "Votre profil est complété à 57 %");
        return app;
    }

    /** Picks a value in the list dialog opened by the last spinner of the screen. */
    private static void choose(AppDriver app, String value) {
        app.tap("equilibre_spinner");
        // The awaited text begins with a line break and two spaces, so a short value such as 1
        // matches only where it starts such a line, not digits inside other screen text.
        waitFor(app, "\n  " + value);
        app.tap(value);
        app.settle(500);
    }

    /** Replaces the value shown in a numeric field. */
    private static void enter(AppDriver app, String shown, String value) {
        ((EditText) app.find(shown)).setText(value);
        app.settle(100);
    }

    /**
     * Runs the app until the questions screen has closed, then hands its result to the consumption
     * screen below, as the system does when an activity started for a result finishes.
     */
    private static void backFromQuestions(AppDriver app, Activity questions) {
        // Waits at most 50 steps of 100 ms, 5 s of app time, for the questions activity to stop
        // being the current one.
        for (int i = 0; i < 50 && app.current() == questions; i++) app.settle(100);
        shadowOf(app.current()).receiveResult(new Intent(app.current(), QuestionsActivity.class),
                shadowOf(questions).getResultCode(), shadowOf(questions).getResultIntent());
        // Lets the screen below process the delivered result before the test reads it.
        app.settle(300);
    }

    private static List<JsonObject> saved() {
        // Each profile save the test backend received, as its JSON body; an empty list means no
        // save was sent.
        return AppDriver.backend.recorded("energyProfile");
    }

    @Test
    public void summaryThenSectionsAnsweredValidatedSavedAndChained() {
        AppDriver app = openProfile();
        // Summary lines built from this contract's seeded answers.
        assertTrue(app.screen().contains("Nous sommes 3 dans le foyer"));
        assertTrue(app.screen().contains("Maison de 85 m²"));
        assertTrue(app.screen().contains("Chauffage électrique"));

        // Equipment: the tank capacity depends on an electric water heater, the gas supply on a gas hob.
        app.tap("Mes équipements");
        waitFor(app, "Mon eau chaude est produite par");
        assertTrue(app.current() instanceof QuestionsActivity);
        assertTrue(app.screen().contains("La capacité de mon chauffe-eau (litres)"));
        app.tap("Un chauffe-eau solaire");
        assertFalse(app.screen().contains("La capacité de mon chauffe-eau (litres)"));
        app.tap("Un chauffe-eau électrique");
        assertTrue(app.screen().contains("La capacité de mon chauffe-eau (litres)"));
        assertFalse(app.screen().contains("Mon gaz de cuisson est"));
        // Sets the last spinner on screen to 1; the wait below shows the gas question appears only
        // after this choice.
        choose(app, "1");
        waitFor(app, "Mon gaz de cuisson est");
        app.tap("En bouteille");
        app.tap("Lave-linge");

        // The capacity is still unanswered: nothing is sent.
        app.tap("Valider mon profil");
        app.settle(500);
        // Validation was refused, so the backend recorded nothing and the equipment screen stays
        // open.
        assertTrue(saved().isEmpty());
        assertTrue(app.screen().contains("Mes équipements"));

        // Filling the capacity makes the screen valid; validating then saves it and chains on to
        // the vehicle screen.
        app.type("equilibre_text", "200");
        app.tap("Valider mon profil");
        waitFor(app, "Je possède un véhicule électrique");
        assertEquals(1, saved().size());
        // The save body carries the typed capacity as its current value; the body is also the
        // failure message.
        assertTrue(saved().get(0).toString(), saved().get(0).toString().contains("\"current\":200"));

        // The vehicle screen: the brand is asked once the customer has one.
        assertFalse(app.screen().contains("La marque de mon véhicule"));
        app.tap("Oui");
        waitFor(app, "La marque de mon véhicule");
        choose(app, "Tesla");
        app.tap("Valider mon profil");
        waitFor(app, "Mon logement a été construit");
        // Each validated screen sends one save, so two in all.
        assertEquals(2, saved().size());

        // Leaving an untouched screen goes back to the summary, with the new fill rate.
        Activity questions = app.current();
        app.back();
        backFromQuestions(app, questions);
        // The fill rate rose from 57 % to 88 % after the two saved screens.
        waitFor(app, "Votre profil est complété à 88 %");
        assertTrue(app.current() instanceof DrawerActivity);
    }

    @Test
    public void theGeneralScreenChangesTheSummaryAndChecksItsValues() {
        AppDriver app = openProfile();
        app.tap("Modifier");
        waitFor(app, "J'habite dans");
        app.tap("Appartement");
        // enter finds each field by the value it shows: household size 3 becomes 1, then area 85
        // becomes 5.
        enter(app, "3", "1");
        enter(app, "85", "5");
        app.tap("Valider mon profil");
        app.settle(500);
        // An area of 5 is refused, so nothing is sent.
        assertTrue(saved().isEmpty());

        // The area field now shows 5, so it is found by that value.
        enter(app, "5", "60");
        Activity questions = app.current();
        app.tap("Valider mon profil");
        backFromQuestions(app, questions);
        waitFor(app, "Appartement de 60 m²");
        // A household of one person is summarised as living alone.
        assertTrue(app.screen(), app.screen().contains("Je vis seul(e)"));
        assertEquals(1, saved().size());
    }

    @Test
    public void leavingWithUnsavedAnswersAsksFirst() {
        AppDriver app = openProfile();
        app.tap("Mes équipements");
        waitFor(app, "Lave-linge");
        // Ticking an appliance leaves an unsaved answer on this screen.
        app.tap("Lave-linge");

        app.back();
        waitFor(app, "Modifications non enregistrées");
        // Declining keeps the questions screen open, with the answer still unsaved.
        app.tap("no_button");
        assertTrue(app.current() instanceof QuestionsActivity);

        app.back();
        waitFor(app, "Modifications non enregistrées");
        Activity questions = app.current();
        // Confirming leaves without saving: the summary keeps 57 % and no save is recorded.
        app.tap("yes_button");
        backFromQuestions(app, questions);
        waitFor(app, "Votre profil est complété à 57 %");
        assertTrue(saved().isEmpty());
    }

    @Test
    public void answersShowAndHideTheQuestionsThatDependOnThem() {
        // Four questions. Question 10 (water heater) has a first answer that leads to 13 (tank
        // capacity). Question 11 (cooking appliances) has a second answer, the gas hob, that leads
        // to 14 (gas supply), which starts inactive.
        List<Question> questions = ParserJacksonHelper.parseListNode(Question.class, "["
                + "{\"id\":\"10\",\"blockType\":\"EQUIPMENTS\",\"subBlockType\":\"EAU_CHAUDE\",\"type\":\"RADIO_LIST\",\"edeliaField\":\"w\",\"state\":\"ANSWERED\","
                + "\"active\":true,\"independent\":true,\"enableThreshold\":1,\"childs\":[\"13\"],\"answers\":["
                + "{\"label\":\"Un chauffe-eau électrique\",\"selected\":true,\"paths\":[\"13\"]},{\"label\":\"Un chauffe-eau solaire\",\"selected\":false,\"paths\":[]}]},"
                + "{\"id\":\"13\",\"blockType\":\"EQUIPMENTS\",\"subBlockType\":\"EAU_CHAUDE\",\"type\":\"NUMERIC_INPUT\",\"edeliaField\":\"c\",\"state\":\"DEFAULT\","
                + "\"active\":true,\"independent\":false,\"enableThreshold\":1,\"childs\":[],\"answers\":[{\"label\":\"litres\",\"edeliaField\":\"c\",\"current\":0,\"min\":50,\"max\":500,\"paths\":[]}]},"
                + "{\"id\":\"11\",\"blockType\":\"EQUIPMENTS\",\"subBlockType\":\"APPAREILS_DE_CUISSON\",\"type\":\"NUMERIC_LIST\",\"state\":\"DEFAULT\","
                + "\"active\":true,\"independent\":true,\"enableThreshold\":1,\"childs\":[\"14\"],\"answers\":["
                + "{\"label\":\"Four électrique\",\"edeliaField\":\"o\",\"current\":0,\"min\":0,\"max\":3,\"paths\":[]},"
                + "{\"label\":\"Table gaz\",\"edeliaField\":\"g\",\"current\":0,\"min\":0,\"max\":3,\"paths\":[\"14\"]}]},"
                + "{\"id\":\"14\",\"blockType\":\"EQUIPMENTS\",\"subBlockType\":\"APPAREILS_DE_CUISSON\",\"type\":\"RADIO_LIST\",\"edeliaField\":\"s\",\"state\":\"DEFAULT\","
                + "\"active\":false,\"independent\":false,\"enableThreshold\":1,\"childs\":[],\"answers\":[{\"label\":\"En bouteille\",\"selected\":false,\"paths\":[]}]}]");
        // The tree is shared through getInstance, so the questions are set on it here before
        // anything reads them.
        SingletonQuestionsTree tree = SingletonQuestionsTree.getInstance();
        tree.setQuestions(questions);
        tree.presetQuestionRefCounter();
        HashMap<String, List<String>> enabled = new HashMap<>(), disabled = new HashMap<>();
        // The orchestrator writes into the enabled and disabled maps it is given, keyed by the
        // answered question's id; the test keeps references so it can read them back.
        QuestionsOrchestrator orchestrator = new QuestionsOrchestrator(new HashMap<>(), enabled, disabled, new TreeMap<>());
        Question water = tree.getQuestionFromItsId("10"), tank = tree.getQuestionFromItsId("13");
        Question cooking = tree.getQuestionFromItsId("11"), gas = tree.getQuestionFromItsId("14");
        assertTrue(tank.isActive());

        // An answer without the path hides the dependent question, the answer with it shows it again.
        water.setUpdateAnswers(1);
        assertTrue(orchestrator.areThereConnectedQuestionsToEnable(water, 1));
        assertFalse(tank.isActive());
        assertEquals(Collections.singletonList("13"), disabled.get("10"));
        water.setUpdateAnswers(0);
        assertTrue(orchestrator.areThereConnectedQuestionsToEnable(water, 0));
        assertTrue(tank.isActive());
        assertEquals(Collections.singletonList("13"), enabled.get("10"));

        // Cooking appliances: only the gas hob counts; back to none hides the gas question.
        cooking.setUpdateAnswers(0, 1);
        assertFalse(orchestrator.areThereConnectedQuestionsToEnable(cooking, 0));
        assertFalse(gas.isActive());
        cooking.setUpdateAnswers(1, 2);
        assertTrue(orchestrator.areThereConnectedQuestionsToEnable(cooking, 1));
        assertTrue(gas.isActive());
        cooking.setUpdateAnswers(1, 0);
        assertTrue(orchestrator.areThereConnectedQuestionsToEnable(cooking, 1));
        assertFalse(gas.isActive());
    }
}
