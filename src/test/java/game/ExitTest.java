package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void row6ClosesTheMidlet() {
        GameMIDlet midlet = start();
        mainMenu();
        press(UP);
        // Once the MIDlet is gone its display runs nothing more, so the key is not waited for.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
