/*
 * Runs the online score list against a local ScoreServer. The standard Java HTTP proxy properties
 * point the MIDlet's requests at the server's port, so scores saved through PlayScreen arrive
 * there and the list is fetched back from it. scorecard walks the menu to the list and waits until
 * the fetch has ended, and the tests then read canvas.scoreCard. The proxy properties apply to the
 * whole JVM, so the no-server test restores them in finally.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import score.ScoreServer;

public class ScorecardTest {
    static ScoreServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The proxy is set to whatever port server.port() reports.
        server = new ScoreServer(0);
        proxyTo(server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Main menu row 4, then Continue(*): "Please wait" until the list or its failure shows. */
    static GameCanvas scorecard() {
        GameCanvas canvas = mainMenu();
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        // Row 4 first shows a notice at menu state 4. STAR moves the canvas to state 12, and state
        // -4 is reached whether the fetch succeeds or fails, as both tests rely on.
        assertEquals(4, canvas.menu.state);
        press(STAR);
        assertEquals(12, canvas.state);
        waitFor(() -> canvas.state == -4);
        // HighScoreLoader hands on the font just after the fetch reports finished.
        waitFor(() -> canvas.scoreCard.font != null);
        // Painting into an off-screen image fails the test if drawing the list throws.
        paint(canvas);
        return canvas;
    }

    @Test
    public void theListShowsWhatTheServerWasSentAndScrolls() {
        GameMIDlet midlet = start();
        GameCanvas canvas = mainMenu();
        PlayScreen form = new PlayScreen(midlet);
        String[] names = {"Al", "Bo", "Cy", "Di", "Ed", "Flo"};
        for (int i = 0; i < names.length; i++) {
            // Each of the six saves, with scores 0 to 50, waits until the server has counted one
            // more request, so the requests arrive in the order they were saved.
            int score = 10 * i;
            String name = names[i];
            run(() -> {
                form.open(true, 0);
                midlet.playerName = name;
                canvas.gameState.score = score;
                form.save();
            });
            int sent = i + 1;
            waitFor(() -> server.received().size() == sent);
        }

        scorecard();
        // Rows read "rank name score", highest score first. rows[6] exists but stays null because
        // only six scores were sent.
        String[] rows = canvas.scoreCard.scores;
        assertEquals("1 Flo 50", rows[0]);
        assertEquals("2 Ed 40", rows[1]);
        assertEquals("6 Al 0", rows[5]);
        assertNull(rows[6]);
        // Six Downs stop recordIndex at 5, the last filled row, and Up steps back to 4.
        for (int i = 0; i < 6; i++) {
            press(DOWN);
        }
        assertEquals(5, canvas.scoreCard.recordIndex);
        paint(canvas);
        press(UP);
        assertEquals(4, canvas.scoreCard.recordIndex);
        press(FIRE);
        assertEquals(1, canvas.state);
        assertEquals(0, canvas.menu.state);

        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        press(POUND);
        assertEquals("Back(#) on the notice", 0, canvas.menu.state);
    }

    @Test
    public void withNoServerItSaysSoAndSelectReturns() throws Exception {
        int closed;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // fetch through the proxy fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        try {
            GameCanvas canvas = scorecard();
            // After a failure scores stays null, and Fire still returns to the main menu.
            assertNull(canvas.scoreCard.scores);
            press(FIRE);
            assertEquals(1, canvas.state);
            assertEquals(0, canvas.menu.state);
        } finally {
            proxyTo(server.port());
        }
    }
}
