package game.view;

/**
 * The lines of a city popup, and the half width of the box around the chosen answer.
 */
public final class PopupText {
    public final String[] messageLines;
    public final int highlightHalfWidth;

    PopupText(String[] messageLines, int highlightHalfWidth) {
        this.messageLines = messageLines;
        this.highlightHalfWidth = highlightHalfWidth;
    }
}
