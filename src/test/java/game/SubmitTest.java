/*
 * Covers what follows a finished game: the local top five held in GameMIDlet, the text record that
 * PlayScreen stores in the record store, and the form fields sent to a local ScoreServer through
 * the HTTP proxy properties. Tests reach a save either through TimeModeTest.submitScore, which
 * ends a real game, or by calling PlayScreen.open and save directly on the event thread with
 * chosen scores. record calls load every time, so it reflects the latest save.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import score.ScoreServer;

public class SubmitTest {
    static ScoreServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static String record() {
        // load fills the static savedData, so reading savedData without calling load would return
        // whatever an earlier load left there.
        PlayScreen.load();
        return PlayScreen.savedData;
    }

    @Test
    public void noSavesTheScoreUnderAAA() {
        GameCanvas canvas = TimeModeTest.submitScore(70);
        // With every stored score set to zero, 70 beats each entry.
        run(() -> canvas.midlet.scores = new int[5]);
        press(POUND);
        assertEquals(0, canvas.menu.state);
        assertEquals("AAA", canvas.midlet.playerName);
        // The record starts with name@score/ and ends with %name&email$country+. After No, both
        // name and email read AAA.
        assertTrue(record(), record().startsWith("AAA@70/"));
        assertTrue(record(), record().endsWith("%AAA&AAA$" + canvas.midlet.country + "+"));
    }

    @Test
    public void yesPicksACountryThenTheFormSendsTheScore() throws Exception {
        GameCanvas canvas = TimeModeTest.submitScore(120);
        GameMIDlet midlet = canvas.midlet;
        // STAR answers yes and shows the country list at state 10. Right, Down and Fire pick the
        // entry checked below and make the PlayScreen form current.
        press(STAR);
        assertEquals(10, canvas.state);
        press(RIGHT);
        press(DOWN);
        press(FIRE);
        PlayScreen form = canvas.playScreen;
        assertSame(form, midlet.display.getCurrent());
        assertEquals("Bangladesh", midlet.country);
        run(() -> {
            form.nameField.setString("Ann Lee");
            form.emailField.setString("ann@example.org");
            // Calling commandAction with a null command submits the form. The canvas is then
            // current again, and the record holds the typed name and email.
            form.commandAction(null, form);
        });
        assertSame(canvas, midlet.display.getCurrent());
        assertEquals(0, canvas.menu.state);
        assertTrue(record(), record().contains("Ann Lee@120/"));
        assertTrue(record(), record().endsWith("%Ann Lee&ann@example.org$Bangladesh+"));
        waitFor(() -> server.received().size() == 1);
        // Every field arrives at the server as text. Mode is "0" because submitScore plays Time
        // Mode, which TimeModeTest sees as mode 0.
        Map<String, String> sent = server.received().get(0);
        assertEquals("ParadisencityS4", sent.get("game"));
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("ann@example.org", sent.get("email"));
        assertEquals("Bangladesh", sent.get("country"));
        assertEquals("0", sent.get("mode"));
        assertEquals("120", sent.get("score"));
    }

    @Test
    public void aScoreEntersTheTopFiveInOrder() {
        GameMIDlet midlet = start();
        GameCanvas canvas = mainMenu();
        PlayScreen form = new PlayScreen(midlet);
        int[] before = {500, 400, 300, 200, 100};
        run(() -> {
            System.arraycopy(before, 0, midlet.scores, 0, 5);
            midlet.playerName = "Cy";
            form.open(false, 0);
            canvas.gameState.score = 350;
            form.save();
            canvas.gameState.score = 100;
            form.save();
        });
        // 350 enters at index 2 and pushes 100 off the end, leaving 500, 400, 350, 300, 200. The
        // second save of 100 is then below every entry, so names[4] keeps its earlier owner.
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, midlet.scores);
        assertEquals("Cy", midlet.names[2]);
        assertNotEquals("a tie does not enter", "Cy", midlet.names[4]);
    }

    @Test
    public void theRecordComesBackWhenTheMidletStartsAgain() throws Exception {
        GameMIDlet midlet = start();
        GameCanvas canvas = mainMenu();
        PlayScreen form = new PlayScreen(midlet);
        run(() -> {
            midlet.country = "Chile";
            midlet.playerName = "Dee";
            midlet.playerEmail = "dee@example.org";
            form.open(false, 1);
            canvas.gameState.score = 9000;
            form.save();
            // Every value the save wrote is cleared in memory before startApp, so the values
            // asserted afterwards can only come from the stored record.
            midlet.names = new String[] {"A", "B", "C", "D", "E"};
            midlet.scores = new int[5];
            midlet.playerName = null;
            midlet.playerEmail = null;
            midlet.country = null;
            midlet.startApp();
        });
        assertEquals(9000, midlet.scores[0]);
        assertEquals("Dee", midlet.names[0]);
        assertEquals("dee@example.org", midlet.playerEmail);
        assertEquals("Chile", midlet.country);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        // Row 3 still opens Top Score after startApp has run a second time.
        press(FIRE);
        assertEquals("Top Score", 3, canvas.menu.state);

        RecordStore store = RecordStore.openRecordStore("game", true);
        // Record 1 is overwritten with text that stops right after the score's separator. Loading
        // it takes the name and score and leaves playerName as the earlier load set it.
        byte[] broken = "Zed@12/B".getBytes("UTF-8");
        store.setRecord(1, broken, 0, broken.length);
        store.closeRecordStore();
        run(() -> midlet.startApp());
        assertEquals("fields before the break are kept", "Zed", midlet.names[0]);
        assertEquals(12, midlet.scores[0]);
        assertEquals("the rest stay as they were", "Dee", midlet.playerName);
    }
}
