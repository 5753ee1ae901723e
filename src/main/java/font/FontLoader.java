package font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font for the game's drawn texts. Its file holds the size of the phone's system font to use
 * (8 small, 0 medium, 16 large), and each palette is a row of colours, of which the first colours
 * the text.
 */
public final class FontLoader {
    private final Font font;
    private final int[][] palettes;
    private int palette;

    private FontLoader(Font font, int[][] palettes) {
        this.font = font;
        this.palettes = palettes;
    }

    public static FontLoader load(String path, int[][] palettes) throws IOException {
        InputStream in = FontLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + " not found");
        }
        StringBuffer text = new StringBuffer();
        int ch;
        while ((ch = in.read()) != -1) {
            text.append((char) ch);
        }
        in.close();
        int size = Integer.parseInt(text.toString().trim());
        return new FontLoader(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size), palettes);
    }

    public void setPalette(int palette) {
        this.palette = palette;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(palettes[palette][0]);
        g.drawString(text, x, y, anchor);
    }
}
