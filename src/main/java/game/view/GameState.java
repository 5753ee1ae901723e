package game.view;

import java.util.Random;

import engine.GameAssets;

/**
 * The match-three game that BoardRenderer draws and GameController ticks: an 8 x 8 board whose
 * cells are swapped with a neighbour to make lines of three or more, the Time Mode bar (timer0,
 * drained by FrameTask) and the Build Mode bar (timer1), and in Build Mode the city bought with
 * the points. timer stays positive while a game runs; 0 ends it, and GameController sets it to -2
 * once the game-over dialog is loaded.
 */
public final class GameState {
    private static final Random random = new Random();
    private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16;
    private static final int TIME_START = 190, TIME_FULL = 380, BUILD_FULL = 500;
    private static final int SLIDE_STEP = 3, CLEAR_TICKS = 16;

    public GameAssets assets;
    private BoardRenderer renderer;

    public int selectedIndex;
    public int mode;
    public int phase;
    public int pending;
    public int timer;
    public int pendingInput;

    public Cell[][] cells = new Cell[8][8];
    public Cursor cursor = new Cursor();
    public int boardMode;
    public int boardSub;
    public int slideDirection;
    public int slideOffset;
    public int slideTargetX;
    public int slideTargetY;
    public int focusX = -1;
    public int focusY = -1;

    public int timer0;
    public int timer1;
    public int selectedRow;
    public int score;
    public int level;

    public int subState;
    public int animPhase;
    public int offsetX;
    public int offsetY;
    public int animCounter;
    public int firstPlayer;
    public int[] bought = new int[6];
    public int messageIndex;
    public PopupText config;
    public int[][] items;

    private int introStep;
    private int clearing;

    public GameState() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                cells[x][y] = new Cell();
            }
        }
    }

    public void attach(BoardRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** 1..n. */
    public static int randomInt(int n) {
        return random.nextInt(n) + 1;
    }

    /** How many places the city has for slot i's item, so how many buys lock the slot. */
    public static int placeCount(int i) {
        int count = 0;
        for (int row = 0; row < City.PLACES.length; row++) {
            if (City.PLACES[row][0] == i + 1) {
                count++;
            }
        }
        return count;
    }

    /** A new game in mode selectedIndex: level 1, no points, an empty city. */
    public void reset() {
        mode = selectedIndex;
        timer = 1;
        pending = 0;
        score = 0;
        level = 1;
        firstPlayer = 0;
        bought = new int[6];
        items = new int[City.PLACES.length][];
        for (int row = 0; row < items.length; row++) {
            items[row] = new int[] {0, City.PLACES[row][1], City.PLACES[row][2]};
        }
        messageIndex = items.length;
        startLevel();
    }

    private void startLevel() {
        phase = 1;
        subState = -1;
        boardMode = 1;
        boardSub = randomInt(3);
        introStep = 0;
        clearing = 0;
        selectedRow = 0;
        slideDirection = 0;
        slideOffset = 0;
        cursor.x = 0;
        cursor.y = 0;
        cursor.kind = 0;
        timer0 = TIME_START;
        timer1 = 0;
        do {
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    Cell cell = cells[x][y];
                    cell.owner = 0;
                    cell.kind = 0;
                    cell.tickCount = 0;
                    cell.smokeCount = 0;
                    do {
                        cell.pieceType = randomInt(7);
                    } while (lineAt(x, y));
                }
            }
        } while (!hasMove());
    }

    public void tick() {
        if (phase == 1 && pending != 0) {
            // The city is open; the canvas's menu key sets pending to -1 to leave it.
            if (pending == -1) {
                pending = 0;
                level++;
                startLevel();
            }
            return;
        }
        if (boardMode == 1) {
            // The intro shows one column (boardSub 1 or 3) or one row (2) a tick.
            if (introStep < 8) {
                for (int i = 0; i < 8; i++) {
                    (boardSub == 2 ? cells[i][introStep] : cells[introStep][i]).owner = 1;
                }
                introStep++;
            } else {
                boardMode = 2;
                phase = 2;
            }
            return;
        }
        if (mode == 0 && timer0 <= 0) {
            timer = 0;
            return;
        }
        if (slideDirection > 0) {
            slide();
        } else if (clearing > 0) {
            if (--clearing == 0) {
                collapse();
            }
        } else if (levelDone()) {
            // The renderer counts selectedRow down while it shows the flash.
            if (selectedRow <= -60) {
                if (mode == 0) {
                    level++;
                    startLevel();
                } else {
                    openCity();
                }
            }
        } else if (mode == 1 && !hasMove()) {
            // Build Mode has no clock: it ends when no swap can make a line.
            timer = 0;
        }
    }

    private boolean levelDone() {
        return mode == 0 ? timer0 >= TIME_FULL : timer1 >= BUILD_FULL;
    }

    public void handleKey(int k) {
        int bit = k == assets.keyUp || k == assets.keyUpAlt ? UP
                : k == assets.keyDown || k == assets.keyDownAlt ? DOWN
                : k == assets.keyLeft || k == assets.keyLeftAlt ? LEFT
                : k == assets.keyRight || k == assets.keyRightAlt ? RIGHT
                : k == assets.keyFire || k == assets.keyFireAlt ? FIRE : 0;
        pendingInput |= bit;
        // Keys act at once, so a press released before the next frame is not lost.
        if (phase == 1 && pending == 1) {
            cityKey(bit);
            return;
        }
        if (phase != 2 || slideDirection > 0 || clearing > 0 || levelDone() || timer <= 0) {
            return;
        }
        if (bit == FIRE) {
            cursor.kind = cursor.kind == 1 ? 0 : 1;
            return;
        }
        int x = cursor.x + (bit == LEFT ? -1 : bit == RIGHT ? 1 : 0);
        int y = cursor.y + (bit == UP ? -1 : bit == DOWN ? 1 : 0);
        if (bit == 0 || x < 0 || x > 7 || y < 0 || y > 7) {
            return;
        }
        if (cursor.kind == 0) {
            cursor.x = x;
            cursor.y = y;
            return;
        }
        slideDirection = bit == DOWN ? 1 : bit == UP ? 2 : bit == RIGHT ? 3 : 4;
        slideTargetX = x;
        slideTargetY = y;
        slideOffset = 0;
        cursor.kind = 2;
    }

    /** Slides the pair a step; at a full cell it swaps them, and slides back if no line formed. */
    private void slide() {
        if (cursor.kind == 2) {
            slideOffset += SLIDE_STEP;
            if (slideOffset < 21) {
                return;
            }
            swap();
            if (markLines()) {
                slideDirection = 0;
                slideOffset = 0;
                cursor.kind = 0;
            } else {
                swap();
                cursor.kind = 3;
            }
        } else {
            slideOffset -= SLIDE_STEP;
            if (slideOffset <= 0) {
                slideDirection = 0;
                slideOffset = 0;
                cursor.kind = 0;
            }
        }
    }

    private void swap() {
        Cell a = cells[cursor.x][cursor.y];
        Cell b = cells[slideTargetX][slideTargetY];
        int type = a.pieceType;
        a.pieceType = b.pieceType;
        b.pieceType = type;
    }

    /** True where the cell is part of a line of three or more of its type. */
    boolean lineAt(int x, int y) {
        int type = cells[x][y].pieceType;
        int across = 1;
        for (int i = x - 1; i >= 0 && cells[i][y].pieceType == type; i--) {
            across++;
        }
        for (int i = x + 1; i < 8 && cells[i][y].pieceType == type; i++) {
            across++;
        }
        int down = 1;
        for (int i = y - 1; i >= 0 && cells[x][i].pieceType == type; i--) {
            down++;
        }
        for (int i = y + 1; i < 8 && cells[x][i].pieceType == type; i++) {
            down++;
        }
        return type != 0 && (across >= 3 || down >= 3);
    }

    /** Whether some swap of two neighbours would make a line. */
    boolean hasMove() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (x < 7 && swapMakesLine(x, y, x + 1, y) || y < 7 && swapMakesLine(x, y, x, y + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean swapMakesLine(int x, int y, int x2, int y2) {
        int type = cells[x][y].pieceType;
        cells[x][y].pieceType = cells[x2][y2].pieceType;
        cells[x2][y2].pieceType = type;
        boolean line = lineAt(x, y) || lineAt(x2, y2);
        cells[x2][y2].pieceType = cells[x][y].pieceType;
        cells[x][y].pieceType = type;
        return line;
    }

    /**
     * Marks every cell in a line to be cleared and pays for them: 10 points each, and time or
     * progress on the mode's bar. False when there is no line.
     */
    private boolean markLines() {
        int count = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (lineAt(x, y)) {
                    cells[x][y].kind = 1;
                    cells[x][y].tickCount = 0;
                    cells[x][y].smokeCount = 0;
                    count++;
                }
            }
        }
        if (count == 0) {
            return false;
        }
        score += 10 * count;
        if (mode == 0) {
            timer0 = Math.min(TIME_FULL, timer0 + 5 * count);
        } else {
            timer1 = Math.min(BUILD_FULL, timer1 + 10 * count);
        }
        clearing = CLEAR_TICKS;
        return true;
    }

    /** Drops the pieces above each cleared cell, fills the tops, and clears any new lines. */
    void collapse() {
        for (int x = 0; x < 8; x++) {
            int to = 7;
            for (int y = 7; y >= 0; y--) {
                if (cells[x][y].kind != 1) {
                    cells[x][to--].pieceType = cells[x][y].pieceType;
                }
            }
            for (int y = 0; y < 8; y++) {
                if (y <= to) {
                    cells[x][y].pieceType = randomInt(7);
                }
                cells[x][y].kind = 0;
                cells[x][y].smokeCount = 0;
            }
        }
        markLines();
    }

    private void openCity() {
        phase = 1;
        pending = 1;
        renderer.loadRoomImages();
        subState = -22;
        animPhase = 0;
        animCounter = 0;
        offsetX = 0;
        offsetY = 0;
        messageIndex = items.length;
    }

    /** The renderer's camera pan is over: the city with its opening notice. */
    public void advance() {
        subState = 1;
        messageIndex = 30;
        config = City.NOTICE;
        offsetX = 0;
        offsetY = 0;
        firstPlayer = 0;
    }

    /**
     * In the city offsetX is the chosen slot: Left/Right choose it (the bar scrolls to keep it
     * shown), Fire opens its popup, where Up/Down pick Buy or Cancel and Fire does it.
     */
    private void cityKey(int bit) {
        if (subState == -22) {
            return;
        }
        if ((bit == LEFT || bit == RIGHT) && (subState == 1 || subState == -2) && messageIndex != 30) {
            offsetX = Math.max(0, Math.min(5, offsetX + (bit == LEFT ? -1 : 1)));
            firstPlayer = Math.max(offsetX - 3, Math.min(firstPlayer, offsetX));
            if (subState == -2) {
                showItem();
            }
        } else if ((bit == UP || bit == DOWN) && subState == -2) {
            selectedRow = bit == UP ? 0 : 1;
        } else if (bit == FIRE) {
            if (subState != -2) {
                showItem();
            } else if (selectedRow == 0) {
                buy(offsetX);
            } else {
                subState = 1;
                messageIndex = items.length;
            }
        }
    }

    private void showItem() {
        subState = -2;
        messageIndex = 0;
        config = City.KINDS[offsetX];
        selectedRow = 0;
        offsetY = 0;
    }

    /** Builds the kind's next place if it has one and the points pay for it; else says why not. */
    void buy(int kind) {
        int row = 0;
        while (row < items.length && (City.PLACES[row][0] != kind + 1 || items[row][0] != 0)) {
            row++;
        }
        if (row == items.length || score < City.PRICES[kind]) {
            subState = -3;
            messageIndex = 0;
            config = row == items.length ? City.ALL_BUILT : City.NO_POINTS;
            return;
        }
        items[row][0] = kind + 1;
        score -= City.PRICES[kind];
        bought[kind]++;
        subState = 1;
        messageIndex = items.length;
    }
}
