package game.view;

/**
 * One square of the board: its piece (1..7, 0 none), whether the intro shows it yet (owner 1) and
 * whether it is being cleared (kind 1), with the renderer's animation counters.
 */
public final class Cell {
    public int pieceType;
    public int owner;
    public int kind;
    public int tickCount;
    public int smokeCount;
}
