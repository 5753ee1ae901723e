/*
 * Tests GameState's line, fall, swap, scoring, buying and game-end rules on boards the test builds
 * itself. `playing` builds a state in a mode and ticks it until `phase` is 2. It then overwrites
 * the board with a fixed pattern that has no line and no move. `oneSwapFromALine` and `swapDown`
 * build on that, and the tests read cells, score, timers and purchases straight from package
 * fields.
 */
package game.view;

import static org.junit.Assert.*;

import org.junit.Test;

import engine.GameAssets;

/** The rules the two modes rest on, on a board set up piece by piece. */
public class GameStateTest {
    /**
     * Values handed to `handleKey`: FIRE followed by DOWN swaps the cursor's cell with the one
     * below it.
     */
    static final int FIRE = -5, DOWN = -2, RIGHT = -4;

    /** A game in the given mode, past its intro, on a board with no line and no move. */
    static GameState playing(int mode) {
        GameState state = new GameState();
        state.assets = new GameAssets();
        state.setSelectedIndex(mode);
        state.reset();
        // The loop only ends once `tick` reaches phase 2, so anything that stops the intro from
        // advancing would hang the test.
        while (state.phase != 2) {
            state.tick();
        }
        setUpNoMove(state);
        return state;
    }

    /** Row 1 gets 1, 1 at x 0 and 1 and cell (2, 2) a 1, so moving (2, 1) down makes a line. */
    static GameState oneSwapFromALine(int mode) {
        GameState state = playing(mode);
        setUpALine(state);
        state.cursor.x = 2;
        state.cursor.y = 1;
        return state;
    }

    /** A board with no line and no move: type (x + 3y) % 7 + 1. */
    public static void setUpNoMove(GameState state) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Across, neighbouring types differ by 1 mod 7, and down they differ by 3. For
                // example, (2, 1) is (2 + 3) % 7 + 1 = 6 and (2, 2) is (2 + 6) % 7 + 1 = 2.
                state.cells[x][y].pieceType = (x + 3 * y) % 7 + 1;
            }
        }
    }

    public static void setUpALine(GameState state) {
        setUpNoMove(state);
        state.cells[0][1].pieceType = 1;
        state.cells[1][1].pieceType = 1;
        state.cells[2][2].pieceType = 1;
    }

    static void swapDown(GameState state) {
        state.handleKey(FIRE);
        state.handleKey(DOWN);
        // A positive `slideDirection` means the swap, or its slide back, is still moving. Ticking
        // until it is 0 lets the test read the settled board.
        while (state.slideDirection > 0) {
            state.tick();
        }
    }

    @Test
    public void newBoardHasNoLineAndAMove() {
        // Each round builds and resets a new state, then checks every cell for a line and that a
        // move exists.
        for (int game = 0; game < 20; game++) {
            GameState state = new GameState();
            state.assets = new GameAssets();
            state.reset();
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    assertFalse(state.lineAt(x, y));
                }
            }
            assertTrue(state.hasMove());
        }
    }

    @Test
    public void aLineIsThreeOrMoreOfOneTypeAcrossOrDown() {
        GameState state = playing(0);
        state.cells[0][0].pieceType = 1;
        state.cells[0][1].pieceType = 1;
        assertFalse("two are no line", state.lineAt(0, 0));
        state.cells[0][2].pieceType = 1;
        assertTrue(state.lineAt(0, 1));
        state.cells[5][4].pieceType = 7;
        state.cells[6][4].pieceType = 7;
        state.cells[7][4].pieceType = 7;
        assertTrue(state.lineAt(7, 4));
        // Per the message below, type 0 counts as an empty cell, and three of them make no line.
        state.cells[4][4].pieceType = 0;
        state.cells[4][5].pieceType = 0;
        state.cells[4][6].pieceType = 0;
        assertFalse("empty cells make no line", state.lineAt(4, 5));
    }

    @Test
    public void clearedCellsFallAndTheTopRefills() {
        GameState state = playing(0);
        int[] above = new int[8];
        for (int x = 0; x < 8; x++) {
            above[x] = state.cells[x][2].pieceType;
            // Kind 1 marks the whole of row 3 as cleared. After `collapse`, row 2's types should
            // sit in row 3, row 4 keeps its pattern value, and row 0 is refilled with types 1 to
            // 7.
            state.cells[x][3].kind = 1;
        }
        state.collapse();
        for (int x = 0; x < 8; x++) {
            assertEquals(above[x], state.cells[x][3].pieceType);
            assertEquals((x + 3 * 4) % 7 + 1, state.cells[x][4].pieceType);
            assertTrue(state.cells[x][0].pieceType >= 1 && state.cells[x][0].pieceType <= 7);
        }
    }

    @Test
    public void aSwapThatMakesNoLineSlidesBack() {
        GameState state = playing(0);
        state.cursor.x = 2;
        state.cursor.y = 1;
        swapDown(state);
        // These are the pattern's own values, 6 and 2, so the pieces are back where they started.
        assertEquals(6, state.cells[2][1].pieceType);
        assertEquals(2, state.cells[2][2].pieceType);
        assertEquals(0, state.cursor.kind);
        assertEquals(0, state.score);
    }

    @Test
    public void aSwapThatMakesALineScoresAndFillsTheBarUpToItsTop() {
        GameState state = oneSwapFromALine(0);
        // Starting at 370, the gain from the 30-point line would pass 380, so the bar is expected
        // to stop at 380.
        state.timer0 = 370;
        swapDown(state);
        assertEquals(30, state.score);
        assertEquals("the Time Mode bar stops at 380", 380, state.timer0);

        state = oneSwapFromALine(1);
        state.timer1 = 495;
        swapDown(state);
        assertEquals("the Build Mode bar stops at 500", 500, state.timer1);
    }

    @Test
    public void buyingBuildsTheKindsNextPlaceWhileThePointsLast() {
        GameState state = playing(1);
        // At 100 points a road, 250 becomes 150 and then 50. The third buy cannot be paid, so it
        // sets `subState` -3 and `config` NO_POINTS and leaves the score at 50.
        state.score = 250;
        state.buy(0);
        assertEquals("the first road is row 3", 1, state.items[3][0]);
        assertEquals(150, state.score);
        state.buy(0);
        assertEquals(1, state.items[4][0]);
        assertEquals(2, state.bought[0]);
        state.buy(0);
        assertEquals(-3, state.subState);
        assertSame(City.NO_POINTS, state.config);
        assertEquals(50, state.score);
        assertEquals(0, state.items[9][0]);
    }

    @Test
    public void anEmptyBarEndsTimeModeAndNoMoveEndsBuildMode() {
        GameState state = playing(0);
        state.timer0 = 0;
        state.tick();
        // A `timer` of 0 is read as the game having ended.
        assertEquals(0, state.timer);

        state = oneSwapFromALine(1);
        state.tick();
        // With a move still on the board, Build Mode keeps `timer` at 1.
        assertEquals("a move is left", 1, state.timer);
        state = playing(1);
        assertFalse(state.hasMove());
        state.tick();
        assertEquals(0, state.timer);
    }
}
