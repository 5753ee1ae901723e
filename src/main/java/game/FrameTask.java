package game;

import java.util.TimerTask;

import game.view.GameState;

/**
 * Repaints on every run. After 17 unpaused runs, the next unpaused run drains the bar and
 * starts the count again.
 */
final class FrameTask extends TimerTask {
    private GameCanvas owner;
    private final GameCanvas canvas;
    private int speedCounter;

    public FrameTask(GameCanvas canvas, GameCanvas owner) {
        this.canvas = canvas;
        this.owner = owner;
    }

    public final void run() {
        this.owner.repaint();

        if (this.speedCounter < 17) {
            // While paused the counter holds, so the bar's step is delayed rather than skipped.
            if (!this.canvas.paused)
                this.speedCounter++;
        } 
        else {
            GameState state = this.owner.gameState;
            boolean running = !this.canvas.paused;

            // every 17 ticks, drain the Time Mode bar by 3 while in mode 0, phase 2
            if (state.mode == 0 && state.phase == 2 && running && state.timer0 > 0) {
                // Drains only while timer0 is between 1 and 379. Example: 5 goes to 2, then to
                // -1, and then stops.
                if (state.timer0 < 380) {
                    state.timer0 -= 3;
                }
            }
            
            if (running)
                this.speedCounter = 0;
        }
    }
}
