/*
 * Runs a MIDP game screen as a state machine. The int state picks which branch paint draws and
 * which branch keyPressed handles, and frame counts paint calls within a state. A Timer started in
 * the constructor runs a FrameTask every 60 ms. The screen starts in splash state -1, whose
 * loading bar leads into title state 0 once frame reaches 106; that step also loads level 1 and
 * starts the timer and music through GameAssets. The fire key then opens menu state 1, where a
 * StateScreen takes input, and resume enters play state 3, where each paint ticks and renders a
 * GameController. renderer.dialogImage is one image slot that several states share, and it is
 * swapped or released at each transition.
 */
package game;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameAssets;
import font.FontLoader;
import game.view.BoardRenderer;
import game.view.GameState;

/**
 * Holds the screen objects that the states share. menu is created by the title fire key or by the
 * first in-game menu key, and scoreCard is read by states 12 and -4.
 */
public final class GameCanvas extends Canvas {

    public GameMIDlet midlet;
    /**
     * Per-state counter that paint advances; each state reads its own range, and most transitions
     * set it back to 0.
     */
    int frame;
    /**
     * Screen code that selects the paint and keyPressed branches: -1 at construction, 3 during
     * play after resume.
     */
    int state;
    StateScreen menu;
    Image backgroundImage;
    PlayScreen playScreen;
    HighScoreFetcher scoreCard;
    CountryMenu overlay;
    GameAssets engine;
    private GameController controller;
    GameState gameState;
    BoardRenderer renderer;
    /**
     * Flipped by the toggle keys and by the in-game menu key; while true, state 3 draws the pause
     * box and skips controller.tick.
     */
    boolean paused;
    private FrameTask repaintTask;
    /**
     * Reset to 0 by resume, set to the final score on the results screen, and set to variant by
     * showMessage.
     */
    int savedIndex;

    /**
     * gameState gets the assets and is attached to the renderer, and the splash image is put on
     * the renderer, all before the Timer starts, so the first paint in state -1 has its image.
     */
    public GameCanvas(GameMIDlet parent, GameAssets assets) {
        midlet = parent;
        engine = assets;
        gameState = new GameState();
        gameState.assets = assets;
        renderer = new BoardRenderer(gameState);
        gameState.attach(renderer);
        state = -1;
        renderer.dialogImage = GameAssets.loadImage("/l_s60");
        repaintTask = new FrameTask(this, this);
        // Timer.schedule with delay 1 and period 60 runs repaintTask first after 1 ms and then
        // every 60 ms on the Timer's own background thread.
        Timer t = new Timer();
        t.schedule(this.repaintTask, 1, 60);
    }

    final void resume() {
        frame = 0;
        state = 3;
        paused = false;
        savedIndex = 0;
        // One GameController serves the canvas: it is created on the first resume and reset on
        // later ones.
        if (controller == null) {
            controller = new GameController(this);
        } else {
            controller.reset();
        }
    }

    public final void paint(Graphics g) {
        switch (state) {
            case -3:
                // frame climbs to 21 and is stepped back, so it holds at 20 after twenty paints
                // while the screen stays black; keyPressed decides what happens on fire.
                g.setColor(0x000000);
                g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
                frame++;

                switch (frame) {
                    case 21:
                        frame--;
                        break;
                    default:
                        break;
                }
                break;
            case -1:
                // splash image with a loading bar
                g.setColor(0xffffff);
                g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);

                g.drawImage(renderer.dialogImage, GameAssets.screenWidth / 2, GameAssets.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                frame++;

                if (frame < 105) {
                    g.setColor(0x000000);
                    g.fillRect((GameAssets.screenWidth - 100) / 2, GameAssets.screenHeight - 20, 100, 6);
                }

                // Between 5 and 105 the red bar is frame - 5 pixels wide on the 100-pixel black
                // track. The extra steps change its speed: a frame of 20 becomes 21, then 22, then
                // 21 again (net +1 per paint), while 70 becomes 71, then 72 (net +2). Past 90 the
                // rate is +1 again, so frame passes 105 and lands exactly on 106.
                if (frame <= 105 && frame >= 5) {
                    if (frame > 10 && frame <= 90) {
                        frame++;
                    }
                    if (frame > 15 && frame <= 60) {
                        frame--;
                    }
                    g.setColor(0xff0000);
                    g.fillRect((GameAssets.screenWidth - 100) / 2, GameAssets.screenHeight - 20, frame - 5, 6);
                }

                switch (frame) {
                    case 106:
                        // At 106 the splash ends: frame is no longer in the 5..105 range, so no
                        // bar is drawn on this paint.
                        state = 0;
                        frame = 0;
                        renderer.dialogImage = null;
                        // The title image replaces the splash in the shared dialogImage slot; the
                        // previous line drops the old reference before the load.
                        renderer.dialogImage = GameAssets.loadImage("/it");
                        engine.initLevel();
                        // stage is set between initLevel and loadLevel, so loadLevel sees stage 1.
                        // The timer and music start while the title is still showing.
                        engine.stage = 1;
                        engine.loadLevel();
                        engine.startTimer();
                        engine.startMusic();
                        break;
                    default:
                        break;
                }

                break;
            case 0:
                g.drawImage(renderer.dialogImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                menu.render(g);
                break;
            case 3:
                if (!this.paused) {
                    controller.tick();
                    controller.render(g);
                } else {
                    // Pause box: a centered 100x20 black strip, with the text drawn 15 pixels
                    // above the middle.
                    g.setColor(0x000000);
                    g.fillRect((GameAssets.screenWidth - 100) / 2, GameAssets.screenHeight / 2 - 20, 100, 20);
                    TextRenderer.draw(g, "- PAUSE -", GameAssets.screenWidth / 2, GameAssets.screenHeight / 2 - 15, engine.pauseColor);
                }

                break;
            case 8:
                drawFrame(g);
                break;
            case 10:
                drawFrame(g);
                overlay.paint(g);
                break;
            case 11:
                // Results screen: dialogImage at y 80 with the level number below it, and
                // bannerImage at y 140 with the score; both numbers are right-aligned on the
                // center line.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
                drawFrame(g);
                g.drawImage(renderer.dialogImage, GameAssets.screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
                BoardRenderer.drawNumber(g, renderer.digitImages, GameAssets.screenWidth / 2, 95, gameState.level, 9, Graphics.TOP | Graphics.RIGHT);

                g.drawImage(renderer.bannerImage, GameAssets.screenWidth / 2, 140, Graphics.TOP | Graphics.HCENTER);
                BoardRenderer.drawNumber(g, renderer.digitImages, GameAssets.screenWidth / 2, 155, gameState.score, 9, Graphics.TOP | Graphics.RIGHT);
                break;
            case 12:

                drawFrame(g);

                TextRenderer.draw(g, "Please wait", GameAssets.screenWidth / 2, GameAssets.screenHeight / 2, GameAssets.textColor);

                frame++;
                // frame runs from 0 to 20, so the dot count frame / 4 grows from 0 to 5 and drops
                // back to none when frame wraps.
                if (frame > 20) {
                    frame = 0;
                }
                for (int i = 0; i < frame / 4; i++) {
                    TextRenderer.draw(g, ".", GameAssets.screenWidth / 2 - 10 + (i * 5), GameAssets.screenHeight / 2 + 10, GameAssets.textColor);

                }

                // start fetching the scores once per cycle
                if (frame == 1) {
                    new HighScoreLoader(this).start();
                }

                // Until scoreCard exists and reports finished, this state keeps cycling, and
                // another HighScoreLoader starts each time frame returns to 1.
                if (scoreCard != null) {
                    if (scoreCard.finished) {
                        state = -4;
                        frame = 0;
                    }
                }

                break;
            case -4:
                // Relies on the scoreCard found by state 12. tableTop anchors the layout: the
                // title sits at tableTop, and a 140x95 white box starts 15 below it, filled black
                // inside a 2-pixel border.
                drawFrame(g);
                HighScoreFetcher fetcher = scoreCard;
                FontLoader font = fetcher.font;
                font.setPalette(0);
                // A null scores array means the fetch gave no table, so the two-line error text is
                // drawn instead.
                if (fetcher.scores != null) {
                    int y = fetcher.tableTop + 15;

                    g.setColor(0xffffff);
                    g.fillRect(18, y, 140, 95);

                    g.setColor(0x000000);
                    g.fillRect(20, y + 2, 136, 91);

                    g.setColor(0xffffff);
                    for (int i = 0; i < 5; i++) {
                        if (fetcher.scores[i + fetcher.recordIndex] != null) {
                            // keyPressed keeps recordIndex within 0..5, so these rows read
                            // scores[0] up to scores[9].
                            font.drawString(g, fetcher.scores[i + fetcher.recordIndex], 88, y + 20 + (i * 15), Graphics.TOP | Graphics.HCENTER);
                        }
                        // Separators are drawn for all five rows, even empty ones, 15 pixels apart
                        // starting 16 below the box top.
                        g.drawLine(22, y + 16 + (i * 15), 153, y + 16 + (i * 15));
                    }
                    font.drawString(g, "Name", 70, y + 7, Graphics.TOP | Graphics.HCENTER);
                    font.drawString(g, "Score", 123, y + 7, Graphics.TOP | Graphics.HCENTER);
                    font.drawString(g, "No", 35, y + 7, Graphics.TOP | Graphics.HCENTER);
                    font.setPalette(1);
                    font.drawString(g, "Global Scorecard", 88, fetcher.tableTop, Graphics.TOP | Graphics.HCENTER);
                } else {
                    font.drawString(g, "Couldn't retrieve", GameAssets.screenWidth >> 1, fetcher.tableTop + 40, Graphics.TOP | Graphics.HCENTER);
                    font.drawString(g, "data from the server.", GameAssets.screenWidth >> 1, fetcher.tableTop + 45, Graphics.TOP | Graphics.HCENTER);

                }
                break;
        }
    }

    public final void keyPressed(int idx) {
        switch (state) {
            case -10:
                // Fire moves on to menu state 1 and releases the image held in the shared slot.
                if ((idx == engine.keyFire) || (idx == engine.keyFireAlt)) {
                    state = 1;
                    renderer.dialogImage = null;
                }
                break;
            case -3:
                if ((idx == engine.keyFire) || (idx == engine.keyFireAlt)) {
                    // A menu in state -99 is sent back to its state 0; any other menu state leads
                    // to resume and play.
                    if (menu.state == -99) {
                        menu.setState(0);
                    } else {
                        resume();
                    }
                }
                break;
            case 0:
                if ((idx == engine.keyFire) || (idx == engine.keyFireAlt)) {
                    // Leaving the title frees its image, prepares the renderer's menu, creates the
                    // StateScreen in its state 0 and loads the backgroundImage that drawFrame
                    // needs.
                    renderer.dialogImage = null;
                    renderer.prepareMenu();
                    menu = new StateScreen(this, 0);
                    backgroundImage = GameAssets.loadImage("/mbg");
                    state = 1;
                }

                break;
            case 1:
                menu.handleKey(idx);
                break;
            case 3:
                if ((idx == engine.keyMenuA) || (idx == engine.keyMenuB)) {
                    // When gameState.phase is 1 and pending is 1, the menu key only sets pending
                    // to -1 and frees the room images, and play continues.
                    if (gameState.phase == 1 && gameState.pending == 1) {
                        gameState.pending = -1;
                        renderer.releaseRoomImages();
                    } else {
                        // Otherwise paused flips and the menu opens in its state 99; an existing
                        // StateScreen is reused.
                        this.paused = !this.paused;
                        if (this.menu == null) {
                            menu = new StateScreen(this, 99);
                        } else {
                            menu.setState(99);
                        }
                        state = 1;
                    }
                } else if ((idx == engine.keyToggleA) || (idx == engine.keyToggleB)) {
                    this.paused = !this.paused;
                } else {
                    // Every other key goes to the controller.
                    controller.handleKey(idx);
                }

                break;
            case 8:
                break;
            case 10:
                overlay.handleKey(idx);
                break;
            case 11:
                if ((idx == engine.keyFire) || (idx == engine.keyFireAlt)) {
                    // The final score is kept in savedIndex before menu state 7 takes over, and
                    // both result images are released.
                    savedIndex = gameState.score;
                    menu.setState(7);
                    renderer.dialogImage = null;
                    renderer.bannerImage = null;
                }
                break;
            case -4:
                if ((idx == engine.keyFire) || (idx == engine.keyFireAlt)) {
                    // Fire leaves the table for menu state 0 and drops scoreCard, so the next pass
                    // through state 12 does not see the old finished fetcher.
                    state = 1;
                    menu.setState(0);
                    scoreCard = null;
                } else if ((idx == scoreCard.assets.keyDown) || (idx == scoreCard.assets.keyDownAlt)) {
                    // recordIndex scrolls one row per key and stays between 0 and 5.
                    if (scoreCard.recordIndex < 5) {
                        scoreCard.recordIndex++;
                    }
                } else if ((idx == scoreCard.assets.keyUp) || (idx == scoreCard.assets.keyUpAlt)) {
                    if (scoreCard.recordIndex > 0) {
                        scoreCard.recordIndex--;
                    }
                } else if ((idx == scoreCard.assets.keyFire) || (idx == scoreCard.assets.keyFireAlt)) {
                    scoreCard.midlet.gameView.menu.setState(0);
                    scoreCard.midlet.display.setCurrent(scoreCard.midlet.gameView);
                }

                break;
        }
    }

    public final void keyReleased(int idx) {

        switch (state) {
            // Only play state reacts to key releases, by telling the controller to reset its
            // frame.
            case 3:
                controller.resetFrame();
                break;
        }

    }

    /**
     * Panel shared by states 8, 10, 11, 12 and -4: the background, then a gold double outline
     * 158x152 at y 50, then a black 154x148 inside it. On a 176-pixel-wide screen the outer
     * rectangle starts at x 9.
     */
    public final void drawFrame(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xddc12e);
        g.drawRect((GameAssets.screenWidth - 158) / 2, 50, 158, 152);
        g.drawRect((GameAssets.screenWidth - 158) / 2 + 1, 51, 156, 150);

        g.setColor(0x000000);
        g.fillRect((GameAssets.screenWidth - 158) / 2 + 2, 52, 154, 148);
    }

    /**
     * Texts are shown only while state is 1. message picks the text, and variant chooses between
     * the variants of message 1; width is the most characters in a line. savedIndex takes
     * variant in every state.
     */
    final void showMessage(int message, int variant, int width) {
        // Unknown message codes, and variants other than 0 or 1 for message 1, show nothing.
        switch (state) {
            case 1:
                switch (message) {
                    case 1:
                        if (variant == 0) {
                            GameAssets.messageBox.show("Daisy the Cow leads a typical bovine lifestyle soaking in the sun, munching cud and farting. Yes,farting!!.That seemingly innocent cow is actually releasing toxic methane vapours, quietly responsible for an", width);
                        } else if (variant == 1) {
                            GameAssets.messageBox.show("Daisy the Cow leads a typical bovine lifestyle soaking in the sun, munching cud and farting. Yes,farting!!.That seemingly innocent cow is actually releasing toxic methane vapours, quietly responsible for an", width);
                        }
                        break;
                    case 4:
                        GameAssets.messageBox.show("Retrieval of Global Scorecard depends on carrier network and handset compatibility", width);
                        break;
                    case 5:
                        GameAssets.messageBox.show("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but  yet deliciously prepared menu of games  @www.mobilegames.example. What r u waiting  for? Get Hooked!", width);
                        break;
                    case 7:
                        // This text passes a fixed 20 instead of width.
                        GameAssets.messageBox.show("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                        break;
                    case 211:
                        GameAssets.messageBox.show("The game ends when the timer bar at the bottom runs out. Each successful move adds some time to the bar. Fill up the bar to move to the next level.", width);
                        break;
                    case 212:
                        GameAssets.messageBox.show("Fill up the progress bar at the bottom to move to the next level. Collect points along the way that can be used to purchase items for your city. Build up your city and be crowned a real estate mogul. Play until no more combinations are possible.", width);
                        break;
                }
                break;
        }

        savedIndex = variant;
    }
}
