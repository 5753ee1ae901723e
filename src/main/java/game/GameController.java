/*
 * Runs the game screen's opening sequence. While gameState.timer is positive, each tick goes to
 * gameState.tick. Otherwise it counts frames, loads the background and the mode's dialog image on
 * frame 5, and from frame 50 on sets owner.state to 11 and loads two further images. Rendering
 * draws the background, then the renderer.
 */
package game;

import javax.microedition.lcdui.Graphics;

import engine.GameAssets;

final class GameController {
    private final GameCanvas owner;

    GameController(final GameCanvas owner) {
        this.owner = owner;
        reset();
        owner.renderer.reset();
    }

    final void reset() {
        owner.gameState.reset();
    }

    final void render(final Graphics g) {
         
        g.drawImage(owner.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    
        owner.renderer.paint(g);
    }

    final void tick() {

        if (owner.gameState.timer > 0) {

            owner.gameState.tick();
            return;
        }

        owner.frame++;

        if (owner.frame < 50) {

            // load the mode's images once, a few frames in
            if (owner.frame == 5) {

                // Each field is cleared before its load, so it does not hold the old image while
                // the new one is read.
                owner.renderer.dialogImage = null;
                owner.backgroundImage=null;
                owner.backgroundImage=GameAssets.loadImage("/mbg");

                // Modes other than 0 and 1 leave dialogImage null.
                switch (owner.gameState.mode) {
                    case 0 : {
                        owner.renderer.dialogImage = GameAssets.loadImage("/tgo");
                        break;
                    }

                    case 1 : {
                        owner.renderer.dialogImage = GameAssets.loadImage("/mgo");
                        break;
                    }
                }

                // A negative timer keeps the first branch off, so frames go on counting toward 50.
                owner.gameState.timer = - 2;
            }
        } 
        else {

            owner.state = 11;
            owner.renderer.dialogImage = null;
            owner.renderer.dialogImage = GameAssets.loadImage("/t_l");
            owner.renderer.bannerImage = null;
            owner.renderer.bannerImage = GameAssets.loadImage("/t_s");
        }
    }

    final void handleKey(final int input) {
        owner.gameState.handleKey(input);
    }

    final void resetFrame() {
        owner.gameState.pendingInput = 0;
    }
}
