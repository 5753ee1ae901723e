package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a line of text in the phone's small font, centred on x with its top at y.
 */
public final class TextRenderer {
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static void draw(Graphics g, String text, int x, int y, int colour) {
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
