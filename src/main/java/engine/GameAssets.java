package engine;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The game's screen size, key codes, colours, menu rows and layout, and its image loading. Keys
 * are the codes MicroEmulator sends: -1..-4 the arrows, -5 fire, -6/-7 the left/right soft keys,
 * 48..57 the digits, 42 star and 35 pound.
 */
public final class GameAssets {
    public static final int screenWidth = 176;
    public static final int screenHeight = 208;

    public static final int normalFont = 0xffffff;
    public static final int textColor = 0xffffff;
    public final int highlightFont = 0xddc12e;
    public final int pauseColor = 0xffffff;

    public final int keyUp = -1;
    public final int keyUpAlt = 50;
    public final int keyDown = -2;
    public final int keyDownAlt = 56;
    public final int keyLeft = -3;
    public final int keyLeftAlt = 52;
    public final int keyRight = -4;
    public final int keyRightAlt = 54;
    public final int keyFire = -5;
    public final int keyFireAlt = 53;
    public final int keyStar = 42;
    public final int keyStarAlt = -6;
    public final int keyPound = 35;
    public final int keyPoundAlt = -7;
    // During play: the menu key opens the pause menu (or leaves the city), the toggle key pauses.
    public final int keyMenuA = -6;
    public final int keyMenuB = 42;
    public final int keyToggleA = -7;
    public final int keyToggleB = 35;

    /** Name and version of the game, as the score server knows it. */
    public static String gameCode = "";

    /** One text box: messageBox.show fills it, panel.draw draws it. */
    public static final TextBox messageBox = new TextBox();
    public static final TextBox panel = messageBox;

    public String[] menuItems;
    public int menuY;
    public int menuSpacing;
    public int softKeyX;
    public int softKeyY;
    public String overlayText;
    public int stage;

    public void setName(String name) {
        gameCode = name;
    }

    public void setVersion(String version) {
        gameCode = gameCode + version;
    }

    /** Loads path + ".png" from the resources; a missing image is reported and gives null. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            System.out.println(path + ": " + e);
            return null;
        }
    }

    public void setMenu(int state) {
        switch (state) {
            case 0:
                menuItems = new String[] {"Select Mode", "Help", "Play", "Top Score", "Global Scorecard", "Did You Know?", "Exit"};
                break;
            case 10:
                menuItems = new String[] {"Time Mode", "Build Mode"};
                break;
            case 21:
                menuItems = new String[] {"Back", "Time Mode", "Build Mode"};
                break;
            case 99:
                menuItems = new String[] {"Continue", "Restart", "Main Menu", "Exit"};
                break;
        }
    }

    public void setLayout(int y, int softKeyX, int spacing) {
        this.menuY = y;
        this.softKeyX = softKeyX;
        this.menuSpacing = spacing;
    }

    // The splash calls these; this build has no level files, timer or music of its own.
    public void initLevel() {
        stage = 0;
    }

    public void loadLevel() {
    }

    public void startTimer() {
    }

    public void startMusic() {
    }

    public void reset() {
        stage = 0;
    }
}
