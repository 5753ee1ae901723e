package game.view;

/**
 * The board cursor: its cell and kind (0 moving, 1 a cell picked, 2 a pair sliding, 3 sliding
 * back).
 */
public final class Cursor {
    public int x;
    public int y;
    public int kind;
}
