package game;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import engine.GameAssets;

/**
 * Starts game.GameMIDlet once a test JVM in MicroEmulator's headless host, and presses its keys
 * through the host's event queue, as a player's key presses arrive.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    private static GameMIDlet midlet;

    static synchronized GameMIDlet start() {
        if (midlet == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.GameMIDlet"}));
            host.setDaemon(true);
            host.start();
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** The main menu: from the title screen, or wherever an earlier test left the canvas. */
    static GameCanvas mainMenu() {
        GameCanvas canvas = start().gameView;
        waitFor(() -> canvas.state == 0 || canvas.menu != null);
        if (canvas.menu == null) {
            press(FIRE);
        } else {
            run(() -> canvas.menu.setState(0));
        }
        return canvas;
    }

    /** Presses and releases a key, and waits until the canvas has handled both. */
    static void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        settle();
    }

    /** Runs code on the host's event thread, after everything put in its queue so far. */
    static void run(Runnable code) {
        RuntimeException[] fault = {null};
        boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                code.run();
            } catch (RuntimeException e) {
                fault[0] = e;
            }
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (fault[0] != null) {
            throw fault[0];
        }
    }

    /** Paints the canvas once more, into an image, on the event thread: a fault in it fails. */
    static void paint(GameCanvas canvas) {
        run(() -> canvas.paint(Image.createImage(GameAssets.screenWidth, GameAssets.screenHeight).getGraphics()));
    }

    static void settle() {
        run(() -> { });
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
