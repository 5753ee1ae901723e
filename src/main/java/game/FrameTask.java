package game;

import java.util.TimerTask;

import game.view.GameState;

/**
 * Repaints on every run. After 17 unpaused runs, the next unpaused run steps the scroll and
 * starts the count again.
 */
final class FrameTask extends TimerTask {
    private GameCanvas owner;
    private final GameCanvas midlet;
    private int speedCounter;

    public FrameTask(GameCanvas value, GameCanvas value_1) {
        this.midlet = value;
        this.owner = value_1;
    }

    public final void run() {
        this.owner.repaint();

        if (this.speedCounter < 17) {
            // While paused the counter holds, so the scroll step is delayed rather than skipped.
            if (!this.midlet.paused)
                this.speedCounter++;
        } 
        else {
            GameState tmp = this.owner.gameState;
            boolean running;
             
            if (this.midlet.paused)
                running=false;
            else
            	running=true;

            GameState state = tmp;

            // every 17 ticks, scroll left by 3 while in mode 0, phase 2
            if (tmp.mode == 0 && state.phase == 2 && running && (state.timer0) > 0) {
                // Scrolls only while timer0 is between 1 and 379. Example: 5 goes to 2, then to
                // -1, and then stops.
                if ((state.timer0) < 380) {
                    state.timer0  =(state.timer0) -  3;                   
                }
            }
            
            if (running)
                this.speedCounter = 0;
        }
    }
}
