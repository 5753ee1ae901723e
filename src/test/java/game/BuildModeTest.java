/*
 * Drives Build Mode through key presses: newGame reaches a running board from the main menu, and
 * openCity adds one scoring swap to a nearly full bar so the city notice opens. Each test starts
 * from one of these helpers on the one MIDlet that Emulator.start keeps. Values that keys can't
 * reach quickly, such as timer1 or score, are written through run, so each write lands on the
 * event thread between handled keys.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import game.view.GameState;
import game.view.GameStateTest;

public class BuildModeTest {

    /** Main menu, row 0, Build Mode, and the board's intro played out. */
    static GameState newGame() {
        GameCanvas canvas = mainMenu();
        // Fire on row 0 opens the mode choice, and Down then Fire picks the second mode, which the
        // next assertion reads as mode 1.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        GameState game = canvas.gameState;
        assertEquals(1, game.mode);
        waitFor(() -> game.phase == 2 && game.boardMode == 2);
        return game;
    }

    /** Fills the bar with a swap into a line, and waits for the city's opening notice. */
    static GameState openCity() {
        GameState game = newGame();
        // In the test below, one swap raises timer1 from its start to 30, so starting from 495
        // leaves the bar close to full for the swap to fill.
        run(() -> game.timer1 = 495);
        TimeModeTest.swapIntoALine(game);
        // subState -22 with pending 1 is awaited before messageIndex 30, so the notice is on
        // screen before the caller's first Fire.
        waitFor(() -> game.subState == -22);
        assertEquals(1, game.phase);
        assertEquals(1, game.pending);
        waitFor(() -> game.messageIndex == 30);
        return game;
    }

    @Test
    public void theBarOnlyRisesWithClears() throws InterruptedException {
        GameState game = newGame();
        TimeModeTest.swapIntoALine(game);
        waitFor(() -> game.timer1 == 30);
        // timer1 is unchanged after 1.5 s, which shows the Build Mode bar does not drain with
        // time, unlike timer0 in Time Mode.
        Thread.sleep(1500);
        assertEquals(30, game.timer1);
    }

    @Test
    public void theShopSellsWhatThePointsPayFor() {
        GameState game = openCity();
        press(FIRE);
        assertEquals(-2, game.subState);
        press(DOWN);
        assertEquals(1, game.selectedRow);
        press(UP);
        press(FIRE);
        assertEquals("30 points buy no road", -3, game.subState);
        press(FIRE);
        // At 2100 points, five Rights move offsetX to 5, and buying that slot takes 1000 of them,
        // leaving 1100.
        run(() -> game.score = 2100);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        assertEquals(5, game.offsetX);
        assertEquals(2, game.firstPlayer);
        press(FIRE);
        assertEquals("the slot shows its lock", GameState.placeCount(5), game.bought[5]);
        assertEquals(1100, game.score);
        press(FIRE);
        press(FIRE);
        assertEquals("the tower's one place is built", -3, game.subState);
    }

    @Test
    public void theMenuKeyLeavesTheCityForTheNextLevel() {
        GameState game = openCity();
        GameCanvas canvas = start().gameView;
        // From the city, STAR raises level to 2, resets timer1 to 0 and puts the canvas in state
        // 3, the same state a newly started game shows.
        press(STAR);
        waitFor(() -> game.boardMode == 1);
        assertEquals(2, game.level);
        assertEquals(-1, game.subState);
        assertEquals(0, game.timer1);
        assertEquals(3, canvas.state);
        waitFor(() -> game.phase == 2);
    }

    @Test
    public void noMoveLeftEndsTheGame() {
        GameState game = newGame();
        GameCanvas canvas = start().gameView;
        // Once setUpNoMove has run on the event thread, the canvas reaches state 11 without any
        // key press.
        run(() -> GameStateTest.setUpNoMove(game));
        waitFor(() -> canvas.state == 11);
    }
}
