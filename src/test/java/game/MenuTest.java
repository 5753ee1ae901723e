/*
 * Checks the main menu and its screens using key presses alone, reading canvas.state and
 * canvas.menu.state after each press. Every test but the first begins with mainMenu, which puts
 * the canvas back on row 0 whatever screen an earlier test left it on.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

    @Test
    public void splashThenTitleThenMainMenu() {
        GameCanvas canvas = start().gameView;
        // state -1 can only be seen just after the MIDlet starts, so this assertion holds only
        // when this test is the first one to call start.
        assertEquals(-1, canvas.state);
        waitFor(() -> canvas.state == 0);
        press(FIRE);
        assertEquals(1, canvas.state);
        assertEquals(0, canvas.menu.state);
        assertEquals(7, canvas.engine.menuItems.length);
        assertNotNull(canvas.renderer.cursorImage);
    }

    @Test
    public void arrowWrapsAtBothEnds() {
        GameCanvas canvas = mainMenu();
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals("Up from row 0 wraps to row 6, so two Ups reach row 5", 5, canvas.menu.state);
        press(FIRE);
        assertEquals(0, canvas.menu.state);
        // Seven Downs over the seven menuItems come back to row 0, and Fire there gives menu state
        // 10 rather than 0.
        for (int i = 0; i < 7; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals("seven Downs come back to row 0", 10, canvas.menu.state);
    }

    @Test
    public void helpShowsEachModeTextAndGoesBack() {
        GameCanvas canvas = mainMenu();
        // Row 1 opens a list at state 21, and its rows open texts at 211 and 212. Fire on a text
        // returns to 21, and Fire with the cursor two rows further down leads back to state 0.
        press(DOWN);
        press(FIRE);
        assertEquals(21, canvas.menu.state);
        press(DOWN);
        press(FIRE);
        assertEquals(211, canvas.menu.state);
        press(FIRE);
        assertEquals(21, canvas.menu.state);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(212, canvas.menu.state);
        press(FIRE);
        press(FIRE);
        assertEquals(0, canvas.menu.state);
    }

    @Test
    public void topScoreAndNoticeReturnOnFire() {
        GameCanvas canvas = mainMenu();
        // For rows 3 and 5, menu.state equals the row number. settle adds one more pass through
        // the event queue before the Fire that returns to row 0.
        for (int row : new int[] {3, 5}) {
            for (int i = 0; i < row; i++) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(row, canvas.menu.state);
            settle();
            press(FIRE);
            assertEquals(0, canvas.menu.state);
        }
    }

    @Test
    public void row2StartsAGameInTheModeLastChosen() {
        GameCanvas canvas = mainMenu();
        // Row 2 starts a game straight away, with canvas state 3, in whatever mode was last
        // chosen.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(3, canvas.state);
        assertEquals("Time Mode before any choice", 0, canvas.gameState.mode);

        canvas = mainMenu();
        // Fire, Down, Fire chooses mode 1, and a later start from row 2 keeps that mode.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertEquals(1, canvas.gameState.mode);
        canvas = mainMenu();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(3, canvas.state);
        assertEquals(1, canvas.gameState.mode);
    }
}
