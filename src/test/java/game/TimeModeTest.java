/*
 * Plays Time Mode through key presses. newGame starts a game from the main menu and waits out the
 * intro, and swapIntoALine sets up a board with GameStateTest.setUpALine and moves one piece so a
 * line forms. BuildModeTest reuses swapIntoALine, and SubmitTest reuses submitScore, which ends a
 * game at a chosen score by almost emptying timer0 and follows it to the submit notice. Board and
 * timer values are written through run, so they land on the event thread between ticks.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import game.view.GameState;
import game.view.GameStateTest;

public class TimeModeTest {

    /** Main menu, row 0, Time Mode, and the board's intro played out. */
    static GameState newGame() {
        GameCanvas canvas = mainMenu();
        // Fire on row 0 of the main menu, then Fire on the first mode, which is mode 0.
        press(FIRE);
        press(FIRE);
        assertEquals(3, canvas.state);
        GameState game = canvas.gameState;
        assertEquals(0, game.mode);
        assertEquals(1, game.boardMode);
        waitFor(() -> game.phase == 2 && game.boardMode == 2);
        return game;
    }

    /** Moves the cursor from (0, 0) to (2, 1), picks it and moves it down: a line in row 1. */
    static void swapIntoALine(GameState game) {
        run(() -> GameStateTest.setUpALine(game));
        press(RIGHT);
        press(RIGHT);
        press(DOWN);
        assertEquals(2, game.cursor.x);
        assertEquals(1, game.cursor.y);
        // cursor.kind 1 after Fire marks the piece as picked up, and the following Down moves it
        // into row 1.
        press(FIRE);
        assertEquals(1, game.cursor.kind);
        press(DOWN);
    }

    @Test
    public void aSwapIntoALineClearsItAndScores() {
        GameState game = newGame();
        int bar = game.timer0;
        swapIntoALine(game);
        // kind 2 while the line clears, score reaching 30 and timer0 rising above its start show
        // the clear fed the bar. kind returns to 0 once the clear is over.
        assertEquals(2, game.cursor.kind);
        waitFor(() -> game.score == 30);
        assertTrue(game.timer0 > bar);
        waitFor(() -> game.cursor.kind == 0);
    }

    @Test
    public void theBarDrainsAndAFullBarStartsTheNextLevel() {
        GameState game = newGame();
        int bar = game.timer0;
        // The bar is first seen to drain. It is then set to 370 so the swap lifts it to 380, which
        // starts level 2, and the new level opens with boardMode 1 and timer0 at 190.
        waitFor(() -> game.timer0 < bar);
        run(() -> game.timer0 = 370);
        swapIntoALine(game);
        waitFor(() -> game.timer0 == 380);
        waitFor(() -> game.level == 2);
        assertEquals(1, game.boardMode);
        assertEquals(190, game.timer0);
        assertEquals(30, game.score);
    }

    /** A Time Mode game that ends with the given score, up to "Submit your score". */
    static GameCanvas submitScore(int score) {
        GameState game = newGame();
        GameCanvas canvas = start().gameView;
        run(() -> {
            // With timer0 at 1, the next drain empties the bar. timer -2 and a loaded dialogImage
            // come before canvas state 11, where Fire leads to menu state 7.
            game.score = score;
            game.timer0 = 1;
        });
        waitFor(() -> game.timer == -2);
        assertNotNull(canvas.renderer.dialogImage);
        waitFor(() -> canvas.state == 11);
        press(FIRE);
        assertEquals(1, canvas.state);
        assertEquals(7, canvas.menu.state);
        return canvas;
    }

    @Test
    public void anEmptyBarEndsTheGameWithTheResults() {
        submitScore(40);
    }

    @Test
    public void pauseHoldsTheBarAndThePauseMenuWorks() throws InterruptedException {
        GameState game = newGame();
        GameCanvas canvas = start().gameView;
        // POUND pauses and POUND resumes, and timer0 stays the same over 1.5 s while paused.
        press(POUND);
        assertTrue(canvas.paused);
        int bar = game.timer0;
        Thread.sleep(1500);
        assertEquals(bar, game.timer0);
        press(POUND);
        assertFalse(canvas.paused);

        // STAR during play opens the pause menu at state 99, whose rows in order are continue,
        // restart and main menu.
        press(STAR);
        assertEquals(99, canvas.menu.state);
        press(FIRE);
        assertEquals("continue", 3, canvas.state);
        assertFalse(canvas.paused);

        // Restart resets the score of 50 to 0 and keeps mode 0.
        run(() -> game.score = 50);
        press(STAR);
        press(DOWN);
        press(FIRE);
        assertEquals("restart", 3, canvas.state);
        assertEquals(0, game.score);
        assertEquals(0, game.mode);

        press(STAR);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("main menu", 0, canvas.menu.state);
    }
}
