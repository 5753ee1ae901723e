package engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.TextRenderer;

/**
 * A text wrapped into lines of at most a given number of characters, drawn centred line by line.
 */
public final class TextBox {
    private final Vector lines = new Vector();

    /** Wraps text at spaces into lines of at most width characters; a longer word is cut. */
    public void show(String text, int width) {
        lines.removeAllElements();
        String line = "";
        int i = 0;
        while (i < text.length()) {
            int end = text.indexOf(' ', i);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(i, Math.min(end, i + width));
            i += word.length();
            if (i == end) {
                i++;
            }
            if (word.length() == 0) {
                continue;
            }
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.addElement(line);
                line = "";
            }
            line = line.length() == 0 ? word : line + " " + word;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
    }

    public void draw(Graphics g, int y, int spacing, int colour) {
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.draw(g, (String) lines.elementAt(i), GameAssets.screenWidth / 2, y + i * spacing, colour);
        }
    }
}
