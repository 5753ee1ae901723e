/*
 * Draws each frame of the game's board and room screens onto a MIDP Graphics. It reads positions,
 * counters and modes from a shared GameState and writes some of them back as animation timers.
 * paint is the single entry point: from state.mode and state.subState it picks either the board
 * view (drawBoard, then drawHud) or one of the room views (drawBackground, drawPieces, the slot
 * strip and its popup). Board images come from loadImages and room images from loadRoomImages,
 * which releaseRoomImages undoes, so loadRoomImages must have run before paint reaches a room
 * view. The fields index, spacing, originX and originY are scratch values shared between the
 * drawing methods rather than per-call locals.
 */
package game.view;

import engine.GameAssets;
import font.FontLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps image handles, the font and scratch drawing fields. Everything the screens depend on is
 * read from the GameState given to the constructor, and a few of its counters are stepped here
 * once per paint.
 */
public final class BoardRenderer {

    /**
     * Keeps the state for paint and loads the bitmap font with the two palettes. Board images are
     * not loaded here, so loadImages or reset must run before paint reaches drawBoard.
     */
    public BoardRenderer(GameState state) {
        this.state = state;
        // A failure to load the font is printed and swallowed, so construction always completes.
        try {
            this.font = FontLoader.load("/t/text_N60.fnt", palettes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the board images and attaches no GameState.
     */
    public BoardRenderer() {
        loadImages();
    }

    /**
     * Meant to be called once per frame. Besides drawing, several branches step animation counters
     * in state, so each call also moves those animations one frame forward.
     */
    public final void paint(Graphics g) {
        int offsetX;
        int offsetY;
        // Restores the full-screen clip every frame, because drawHud leaves the clip narrowed to
        // the timer bar.
        g.setClip(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
        // Mode 0 is the board. Mode 1 dispatches again on subState: -1 also shows the board and
        // the other handled values show the room. Any other mode draws nothing.
        switch (state.mode) {
            case 0: {
                drawBoard(g);
                drawHud(g);
                return;
            }
            case 1: {
                switch (state.subState) {
                    // Scrolls the whole room over a white backdrop, 5 pixels per frame, in a
                    // zigzag: left, down 50, right, down 50, and so on. At the bottom it pans back
                    // to x 0, pauses, and calls state.advance().
                    case -22: {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
                        offsetX = 0;
                        offsetY = 0;
                        // animPhase 0 pans x out to its limit and phase 2 pans x back to 0. Phases
                        // 1 and 3 each drop 50 pixels, then hand over to 2 and 0 respectively.
                        switch (state.animPhase) {
                            case 0:
                                // The pan limit is -(240 - screenWidth). With a 176-pixel screen
                                // it is -64, so offsetX steps through -60 to -65, and then phase 1
                                // begins.
                                if (state.offsetX > -(240 - GameAssets.screenWidth)) {
                                    state.offsetX -= 5;
                                } else {
                                    state.animPhase = 1;
                                }
                                break;

                            case 2:
                                if (state.offsetX < 0) {
                                    state.offsetX += 5;
                                } else {
                                    state.animPhase = 3;
                                }
                                break;

                            case 3:
                            case 1:
                                if (state.offsetY > -(320 - GameAssets.screenHeight)) {
                                    // animCounter measures this drop: it falls from 0 by 5
                                    // together with offsetY. After 10 frames it reaches -50, and
                                    // on the next frame it is cleared and the phase flips.
                                    if (state.animCounter > -50) {
                                        state.animCounter -= 5;
                                        state.offsetY -= 5;
                                    } else {
                                        state.animCounter = 0;
                                        if (state.animPhase == 3) {
                                            state.animPhase = 0;
                                        } else {
                                            state.animPhase = 2;
                                        }
                                    }
                                } else if (state.offsetX < 0) {
                                    // The bottom has been reached. First x is panned back to 0,
                                    // then animCounter counts up to 4 from wherever the last drop
                                    // left it, as a pause before the restart.
                                    state.offsetX += 5;
                                } else if (state.animCounter < 4) {
                                    state.animCounter++;
                                } else {
                                    state.animCounter = 0;
                                    state.offsetY = 0;
                                    // offsetY is cleared before advance so the next scroll starts
                                    // again at the top of the room.
                                    state.advance();
                                }
                                // Each drop is 5 pixels, so the last one can pass the limit. With
                                // a 208-pixel screen the limit is -112: -110 steps to -115 and is
                                // pulled back to -112 here.
                                if (state.offsetY < -(320 - GameAssets.screenHeight)) {
                                    state.offsetY = -(320 - GameAssets.screenHeight);
                                }
                                break;
                        }
                        // The locals carry state.offsetX into translate's x argument and
                        // state.offsetY into its y argument, so the room is shifted by the two
                        // scroll offsets.
                        offsetY = state.offsetX;
                        offsetX = state.offsetY;
                        g.setClip(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
                        g.translate(offsetY, offsetX);
                        drawBackground(g);
                        drawPieces(g);
                        return;
                    }
                    // Room view with the slot strip: four slots from state.firstPlayer, each with
                    // its player frame and with a lock when bought[i] equals
                    // GameState.placeCount(i). Arrows and, depending on messageIndex, a popup are
                    // added.
                    case 1:
                    case 2:
                    case -2:
                    case -3: {
                        drawBackground(g);
                        drawPieces(g);
                        g.drawImage(playerImage, 0, GameAssets.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                        // offsetX is reused here as the slot stride: the slot image width plus a
                        // 3-pixel gap. The -2 popup below relies on it still holding that value.
                        offsetX = 3 + slotImage.getWidth();
                        // offsetY walks the four visible slot indices firstPlayer to firstPlayer +
                        // 3. Because playerFrames has six entries, firstPlayer must stay between 0
                        // and 2, the two ends the arrow logic below checks for.
                        for (offsetY = state.firstPlayer; offsetY < state.firstPlayer + 4; offsetY++) {
                            g.drawImage(slotImage, 11 + (offsetY - state.firstPlayer) * offsetX, GameAssets.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                            // Sets the per-slot gap between player frames. Index 0 leaves spacing
                            // as it was, which is harmless because slot 0's frame and lock use the
                            // fixed x values 11 and 30.
                            switch (offsetY) {
                                default:
                                    break;

                                case 1:
                                case 2:
                                case 4:
                                    spacing = 4;
                                    break;

                                case 3:
                                    spacing = 3;
                                    break;

                                case 5:
                                    spacing = 2;
                                    break;
                            }
                            // For slot 3 with firstPlayer 1, spacing is 3 and the frame lands at
                            // 13 + 2 * (3 + w), where w is the width of playerFrames[0].
                            g.drawImage(playerFrames[offsetY], ((offsetY != 0) ? 13 + (offsetY - state.firstPlayer) * (spacing + playerFrames[0].getWidth()) : 11), GameAssets.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
                            if (state.bought[offsetY] == GameState.placeCount(offsetY)) {
                                g.drawImage(lockImage, (offsetY == 0) ? 30 : (13 + (offsetY - state.firstPlayer) * (spacing + playerFrames[0].getWidth()) + 20), GameAssets.screenHeight - 25, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }

                        // Shows a left arrow when slots lie before firstPlayer and a right arrow
                        // when slots lie after it. firstPlayer 0 shows right only, 2 shows left
                        // only, and 1 shows both.
                        if (state.firstPlayer == 0) {
                            g.drawImage(rightArrowImage, GameAssets.screenWidth - 1, GameAssets.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                        } else if (state.firstPlayer == 2) {
                            g.drawImage(leftArrowImage, 1, GameAssets.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(leftArrowImage, 1, GameAssets.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(rightArrowImage, GameAssets.screenWidth - 1, GameAssets.screenHeight - 20, Graphics.TOP | Graphics.RIGHT);
                        }
                        // messageIndex 30 shows a plain text popup. Other indices below
                        // items.length get the popup with subState-specific content, and any other
                        // index shows no popup.
                        if (state.messageIndex == 30) {
                            g.drawImage(popupImage, GameAssets.screenWidth / 2, GameAssets.screenHeight / 2 - 15, Graphics.VCENTER | Graphics.HCENTER);
                            // offsetX is reused as the line index. Lines stack 10 pixels apart
                            // from y 45, with the last one pushed 20 pixels further, so four lines
                            // sit at 45, 65, 75 and 105; the first and last use palette 1.
                            for (offsetX = 0; offsetX < state.config.messageLines.length; offsetX++) {
                                if (offsetX == 0) {
                                    font.setPalette(1);
                                    font.drawString(g, state.config.messageLines[offsetX], GameAssets.screenWidth / 2, 120 + offsetX * 10 - 75, Graphics.TOP | Graphics.HCENTER);
                                } else if (offsetX == state.config.messageLines.length - 1) {
                                    font.setPalette(1);
                                    font.drawString(g, state.config.messageLines[offsetX], GameAssets.screenWidth / 2, 150 + offsetX * 10 - 75, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    font.setPalette(0);
                                    font.drawString(g, state.config.messageLines[offsetX], GameAssets.screenWidth / 2, 130 + offsetX * 10 - 75, Graphics.TOP | Graphics.HCENTER);
                                }
                            }

                        } else if (state.messageIndex < state.items.length) {
                            g.drawImage(popupImage, GameAssets.screenWidth / 2, GameAssets.screenHeight / 2 - 15, Graphics.VCENTER | Graphics.HCENTER);
                            // Only -3 and -2 add content inside the popup. Other subStates
                            // reaching here show the empty popup frame.
                            switch (state.subState) {
                                case -3:
                                    drawMessages(g);
                                    return;

                                case -2:
                                    // In this subState offsetX holds a slot index that picks the
                                    // portrait and the highlighted slot. A negative value falls
                                    // back to the plain message lines.
                                    if (state.offsetX >= 0) {
                                        // Places the portrait of that slot near the top of the
                                        // popup. Slots 2 to 4 sit 10 pixels further left and 5
                                        // lower, and slot 5 sits 8 pixels further left.
                                        switch (state.offsetX) {
                                            case 2:
                                            case 3:
                                            case 4:
                                                g.drawImage(playerFrames[state.offsetX], GameAssets.screenWidth / 2 - 40 - 10, 25, Graphics.TOP | Graphics.LEFT);
                                                break;

                                            case 5:
                                                g.drawImage(playerFrames[state.offsetX], GameAssets.screenWidth / 2 - 40 - 8, 20, Graphics.TOP | Graphics.LEFT);
                                                break;

                                            default:
                                                g.drawImage(playerFrames[state.offsetX], GameAssets.screenWidth / 2 - 40, 20, Graphics.TOP | Graphics.LEFT);
                                                break;
                                        }
                                        g.setColor(0xff0000);
                                        // Draws a red box with a 2-pixel border (the black fill is
                                        // inset by 2) around one of the last two lines. Its top
                                        // simplifies to 126 + 15 * selectedRow, so row 0 spans 126
                                        // to 141 around the line at 130, and row 1 spans 141 to
                                        // 156 around the line at 145.
                                        g.fillRect(GameAssets.screenWidth / 2 - state.config.highlightHalfWidth, 160 + (-2 + state.selectedRow) * 15 + 30 + 15 + 26 - 75, 2 * state.config.highlightHalfWidth, 15);
                                        g.setColor(0);
                                        g.fillRect(GameAssets.screenWidth / 2 + 2 - state.config.highlightHalfWidth, 160 + (-2 + state.selectedRow) * 15 + 30 + 15 + 26 + 2 - 75, 2 * state.config.highlightHalfWidth - 4, 11);
                                        for (int i = state.config.messageLines.length - 1; i >= 0; i--) {
                                            if (i >= state.config.messageLines.length - 2) {
                                                font.setPalette(0);
                                                font.drawString(g, state.config.messageLines[i], GameAssets.screenWidth / 2, 160 + (i - state.config.messageLines.length) * 15 + 30 - 30, Graphics.TOP | Graphics.HCENTER);
                                            } else if (i == state.config.messageLines.length - 3) {
                                                font.setPalette(1);
                                                font.drawString(g, state.config.messageLines[i], GameAssets.screenWidth / 2, 115, Graphics.TOP | Graphics.HCENTER);
                                            } else if (i == 0) {
                                                font.setPalette(1);
                                                font.drawString(g, state.config.messageLines[i], GameAssets.screenWidth / 2 + 20, 40, Graphics.TOP | Graphics.HCENTER);
                                            } else {
                                                font.setPalette(0);
                                                font.drawString(g, state.config.messageLines[i], GameAssets.screenWidth / 2, 85 + i * 10 - 35 - 5, Graphics.TOP | Graphics.HCENTER);
                                            }
                                        }

                                        // Draws the highlight over the chosen slot, using the
                                        // stride still held in offsetX.
                                        g.drawImage(slotHighlight, 11 + (state.offsetX - state.firstPlayer) * offsetX, GameAssets.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                                        // offsetY now serves as a sparkle timer: it counts 1 to 9,
                                        // one per paint. The sparkle shows on counts 5 to 9 and
                                        // the timer then wraps to 0, so it is visible for five
                                        // paints out of nine.
                                        state.offsetY++;
                                        if (state.offsetY >= 5) {
                                            if (state.offsetY == 5) {
                                                // On the first visible count, frameIndex steps
                                                // cyclically through 0 to 5 and picks one of six
                                                // spots around the slot. originX and originY keep
                                                // that spot for the rest of the blink.
                                                frameIndex = (frameIndex + 1 >= 6) ? 0 : (frameIndex + 1);
                                                switch (frameIndex) {
                                                    case 0:
                                                        originX = 3 + (state.offsetX - state.firstPlayer) * offsetX + offsetX / 2;
                                                        originY = GameAssets.screenHeight - 30;
                                                        break;

                                                    case 1:
                                                        originX = 3 + (state.offsetX - state.firstPlayer) * offsetX + 6;
                                                        originY = GameAssets.screenHeight;
                                                        break;

                                                    case 2:
                                                        originX = (state.offsetX - state.firstPlayer) * offsetX + offsetX - 2;
                                                        originY = GameAssets.screenHeight - 13;
                                                        break;

                                                    case 3:
                                                        originX = 3 + (state.offsetX - state.firstPlayer) * offsetX + 6;
                                                        originY = GameAssets.screenHeight - 30;
                                                        break;

                                                    case 4:
                                                        originX = (state.offsetX - state.firstPlayer) * offsetX + offsetX - 5;
                                                        originY = GameAssets.screenHeight;
                                                        break;

                                                    case 5:
                                                        originX = 3 + (state.offsetX - state.firstPlayer) * offsetX + 6;
                                                        originY = GameAssets.screenHeight - 13;
                                                        break;
                                                }
                                            }
                                            // flashFrames has two entries, so
                                            // GameState.randomInt(2) - 1 must land on 0 or 1. The
                                            // frame is re-picked every paint while the spot stays
                                            // the same.
                                            g.drawImage(flashFrames[GameState.randomInt(2) - 1], originX, originY, Graphics.BOTTOM | Graphics.LEFT);
                                            if (state.offsetY > 8) {
                                                state.offsetY = 0;
                                                return;
                                            }
                                        }
                                    } else {
                                        drawMessages(g);
                                    }
                                    return;
                            }
                        }
                        return;
                    }

                    case -1:
                        drawBoard(g);
                        drawHud(g);
                        return;
                }
                return;
            }
        }
    }

    /**
     * Draws every message line in palette 0, centred and 12 pixels apart, starting at y 30.
     */
    private void drawMessages(Graphics g) {
        font.setPalette(0);
        for (int i = 0; i < state.config.messageLines.length; i++) {
            font.drawString(g, state.config.messageLines[i], GameAssets.screenWidth / 2, 95 + i * 12 - 65, Graphics.TOP | Graphics.HCENTER);
        }

    }

    /**
     * Draws the bottom panel with the level at x 12 and the score at x 148 in the counter digits.
     * It then draws the timer bar by clipping timerImage to a width derived from the current
     * timer.
     */
    private void drawHud(Graphics g) {
        g.drawImage(panelBackground, 0, GameAssets.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        drawNumber(g, counterImages, 12, GameAssets.screenHeight - 7, state.level, 3, Graphics.BOTTOM | Graphics.HCENTER);
        drawNumber(g, counterImages, 148, GameAssets.screenHeight - 7, state.score, 3, Graphics.BOTTOM | Graphics.HCENTER);
        switch (state.mode) {
            case 0:
                // The bar width is timer0 / 4 in mode 0 and timer1 / 5 in mode 1. So timer0 380
                // and timer1 500, the values at which drawBoard starts the flash, give bars of 95
                // and 100 pixels. The clip is left set here.
                g.setClip(30, GameAssets.screenHeight - 14 - 1, state.timer0 / 4, 8);
                g.drawImage(timerImage, 32, GameAssets.screenHeight - 14 - 1, Graphics.TOP | Graphics.LEFT);
                return;

            case 1:
                g.setClip(30, GameAssets.screenHeight - 14 - 1, state.timer1 / 5, 8);
                g.drawImage(timerImage, 32, GameAssets.screenHeight - 14 - 1, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Draws the room backdrop: the top image, a 6 x 10 grid of middle tiles spaced 42 across and
     * 20 down from y 129, and the bottom image with its bottom edge at y 320. Any translate set by
     * paint shifts all of it.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(roomTopImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (index = 0; index < 10; index++) {
            for (int i = 0; i < 6; i++) {
                g.drawImage(roomMiddleImage, i * 42, index * 20 + 129, Graphics.TOP | Graphics.LEFT);
            }

        }

        g.drawImage(roomBottomImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }

    private void drawPieces(Graphics g) {
        // Each items entry is {kind, x, y}. Kind 1 draws dotted paths whose shape depends on the
        // entry's index, kind 2 draws groups of pieces, kinds 3 to 6 draw single item images, and
        // other kinds draw nothing.
        index = 0;
        while (index < state.items.length) {
            switch (state.items[index][0]) {
                case 1:
                    if (index == 3) {
                        // Index 3 draws a 4-dot run down-right from the item, then a diagonal
                        // down-left starting 28 right and 16 below it.
                        drawDotLine(g, state.items[index][1], state.items[index][2], 0, 4);
                        drawDiagonal(g, state.items[index][1] + 28, state.items[index][2] + 16, 4);
                    } else if (index == 4) {
                        drawDotLine(g, state.items[index][1], state.items[index][2], 0, 5);
                    } else if (index == 9) {
                        drawDotLine(g, state.items[index][1] + 4, state.items[index][2], 0, 10);
                    } else if (index == 14) {
                        drawDiagonal(g, state.items[index][1], state.items[index][2], 0);
                        // Index 14 draws three parts: a full 14-dot diagonal, dots 1 to 9 of a run
                        // starting 4 to the right, and a second run shifted 70 left and 40 down.
                        drawDotLine(g, state.items[index][1] + 4, state.items[index][2], 1, 10);
                        drawDotLine(g, state.items[index][1] - 70, state.items[index][2] + 40, 0, 10);
                    } else if (index == 16) {
                        drawDotLine(g, state.items[index][1], state.items[index][2], 0, 5);
                    } else if (index == 23) {
                        drawDotLine(g, state.items[index][1], state.items[index][2], 0, 8);
                    }
                    break;

                case 2:
                    // These indices get a single piece.
                    if (index == 1 || index == 12 || index == 24) {
                        g.drawImage(pieceImage, state.items[index][1], state.items[index][2], Graphics.TOP | Graphics.LEFT);
                    } else if (index == 2 || index == 6 || index == 8 || index == 21 || index == 19 || index == 25) {
                        int x = state.items[index][1];
                        int y = state.items[index][2];
                        for (int i = 0; i < 2; i++) {
                            for (int j = 0; j < 2; j++) {
                                g.drawImage(pieceImage, x + (j - i) * 15, y + (i << 3) + (j << 3), Graphics.TOP | Graphics.LEFT);
                            }

                        }

                    } else {
                        // All other kind-2 items get two small pieces, at (0,0) and (-18,6).
                        int x = state.items[index][1];
                        int y = state.items[index][2];
                        for (int i = 0; i < 2; i++) {
                            g.drawImage(smallPieceImage, x + -i * 18, y + i * 6, Graphics.TOP | Graphics.LEFT);
                        }

                    }
                    break;

                case 3:
                    // Kinds 3 to 6 map in order to item2Image through item5Image.
                    g.drawImage(item2Image, state.items[index][1], state.items[index][2], Graphics.TOP | Graphics.LEFT);
                    break;

                case 4:
                    g.drawImage(item3Image, state.items[index][1], state.items[index][2], Graphics.TOP | Graphics.LEFT);
                    break;

                case 5:
                    g.drawImage(item4Image, state.items[index][1], state.items[index][2], Graphics.TOP | Graphics.LEFT);
                    break;

                case 6:
                    g.drawImage(item5Image, state.items[index][1], state.items[index][2], Graphics.TOP | Graphics.LEFT);
                    break;

                default:
                    break;
            }
            index++;
        }
    }

    /**
     * Draws dots i = from to to - 1 along a slope of 7 across per 4 down, measured from (x, y) at
     * i = 0. A non-zero from therefore skips the first dots without moving the rest; from 0 to 4
     * gives x offsets 0, 7, 14 and 21.
     */
    private void drawDotLine(Graphics g, int x, int y, int from, int to) {
        for (int i = from; i < to; i++) {
            g.drawImage(dotImage, x + i * 7, y + i * 4, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Draws dots i = from to 13, each step going 6 left and 3 down, starting 2 pixels above (x, y)
     * at i = 0. from 4 draws 10 dots.
     */
    private void drawDiagonal(Graphics g, int x, int y, int from) {
        for (int i = from; i < 14; i++) {
            g.drawImage(dotImage, x - i * 6, y + i * 3 - 2, Graphics.TOP | Graphics.LEFT);
        }

    }

    // The board is 8 x 8 cells.
    private void drawBoard(Graphics g) {
        // Clears the screen to black, then draws tileImage eight times down from y 4, centred
        // horizontally. The originX and originY set here are the grid origin that drawCell and the
        // marker code read.
        g.setColor(0);
        g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
        originX = (GameAssets.screenWidth - tileImage.getWidth()) / 2;
        originY = 4;
        for (index = 0; index < 8; index++) {
            g.drawImage(tileImage, originX, originY + index * tileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // boardMode 1 draws only cells whose owner is 1. boardMode 2 draws the full animated
        // board, optionally with two cells sliding.
        switch (state.boardMode) {
            case 1:
                // boardSub 1 and 3 walk column by column and 2 walks row by row. The same cells
                // are drawn either way; only the overlap order differs.
                switch (state.boardSub) {
                    default:
                        break;

                    case 1:
                    case 3:
                    {
                        for (int i = 0; i < 8; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (state.cells[i][j].owner == 1) {
                                    drawCell(g, i, j, 0, 0, 0);
                                }
                            }

                        }

                        break;
                    }

                    case 2:
                    {
                        for (int i = 0; i < 8; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (state.cells[j][i].owner == 1) {
                                    drawCell(g, j, i, 0, 0, 0);
                                }
                            }

                        }

                        break;
                    }
                }
                break;

            case 2:
            {
                int targetX = -1;
                int targetY = -1;
                boolean sliding = false;
                // slideDirection 1 to 4 marks an active slide. The cursor cell and its partner are
                // drawn moved towards each other by slideOffset, and targetX and targetY record
                // the partner so the grid loop skips both.
                if (state.slideDirection > 0) {
                    sliding = true;
                }
                switch (state.slideDirection) {
                    default:
                        break;

                    case 1:
                        // Direction 1 pairs the cursor with the cell below it: the cursor moves
                        // down by slideOffset and the partner moves up. Direction 2 pairs it with
                        // the cell above, and 3 and 4 do the same horizontally.
                        drawCell(g, state.cursor.x, state.cursor.y, 0, 0, state.slideOffset);
                        drawCell(g, state.slideTargetX, state.slideTargetY, 0, 0, -state.slideOffset);
                        targetX = state.cursor.x;
                        targetY = state.cursor.y + 1;
                        break;

                    case 2:
                        drawCell(g, state.cursor.x, state.cursor.y, 0, 0, -state.slideOffset);
                        drawCell(g, state.slideTargetX, state.slideTargetY, 0, 0, state.slideOffset);
                        targetX = state.cursor.x;
                        targetY = state.cursor.y - 1;
                        break;

                    case 3:
                        drawCell(g, state.cursor.x, state.cursor.y, 0, state.slideOffset, 0);
                        drawCell(g, state.slideTargetX, state.slideTargetY, 0, -state.slideOffset, 0);
                        targetX = state.cursor.x + 1;
                        targetY = state.cursor.y;
                        break;

                    case 4:
                        drawCell(g, state.cursor.x, state.cursor.y, 0, -state.slideOffset, 0);
                        drawCell(g, state.slideTargetX, state.slideTargetY, 0, state.slideOffset, 0);
                        targetX = state.cursor.x - 1;
                        targetY = state.cursor.y;
                        break;
                }
                // index is the column and spacing the row here; both are fields.
                for (index = 0; index < 8; index++) {
                    for (spacing = 0; spacing < 8; spacing++) {
                        // The two sliding cells were already drawn with their offset.
                        if (sliding && (index == state.cursor.x && spacing == state.cursor.y || index == targetX && spacing == targetY)) {
                            continue;
                        }
                        // Kind 1 cells animate: tickCount runs 0 to 3, and each wrap adds 1 to
                        // smokeCount, so smokeCount rises once every four paints.
                        if (state.cells[index][spacing].kind == 1) {
                            if (state.cells[index][spacing].tickCount < 3) {
                                state.cells[index][spacing].tickCount++;
                            } else {
                                state.cells[index][spacing].smokeCount++;
                                state.cells[index][spacing].tickCount = 0;
                            }
                            // In mode 0 the focus cell also gets the cursor arrow above it. The
                            // arrow is raised by tickCount, so it bobs 0 to 3 pixels, and it is
                            // hidden while cursor.kind is 1.
                            if (state.mode == 0 && index == state.focusX && spacing == state.focusY && state.cursor.kind != 1) {
                                g.drawImage(cursorImage, originX + index * cellWidth + 9, originY + spacing * cellHeight - 20 - state.cells[index][spacing].tickCount, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        // smokeCount 0 to 4 selects variants 0, 1, 2, 1, 0, with 4 wrapping back
                        // to 0, which gives a back-and-forth loop. Values outside 0 to 4 draw no
                        // piece.
                        switch (state.cells[index][spacing].smokeCount) {
                            default:
                                break;

                            case 0:
                                drawCell(g, index, spacing, 0, 0, 0);
                                break;

                            case 1:
                            case 3:
                                drawCell(g, index, spacing, 1, 0, 0);
                                break;

                            case 2:
                                drawCell(g, index, spacing, 2, 0, 0);
                                break;

                            case 4:
                                state.cells[index][spacing].smokeCount = 0;
                                drawCell(g, index, spacing, 0, 0, 0);
                                break;
                        }
                    }

                }

            }
            break;
        }
        // Draws the cursor marker 3 pixels up and left of the cell corner. Kinds 2 and 3 use
        // marker2Image for vertical slides and marker3Image for horizontal ones. The marker sits
        // on the upper or left cell of the pair: the cursor for directions 1 and 3, the slide
        // target for 2 and 4.
        switch (state.cursor.kind) {
            case 0:
                g.drawImage(marker0Image, originX + state.cursor.x * cellWidth - 3, originY + state.cursor.y * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                break;

            case 1:
                g.drawImage(marker1Image, originX + state.cursor.x * cellWidth - 3, originY + state.cursor.y * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                break;

            case 2:
            case 3:
                switch (state.slideDirection) {
                    case 1:
                        g.drawImage(marker2Image, originX + state.cursor.x * cellWidth - 3, originY + state.cursor.y * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 2:
                        g.drawImage(marker2Image, originX + state.slideTargetX * cellWidth - 3, originY + state.slideTargetY * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        g.drawImage(marker3Image, originX + state.cursor.x * cellWidth - 3, originY + state.cursor.y * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 4:
                        g.drawImage(marker3Image, originX + state.slideTargetX * cellWidth - 3, originY + state.slideTargetY * cellHeight - 3, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                break;
        }
        // From timer0 380 in mode 0, or timer1 500 in mode 1, the flash is shown for as long as
        // drawFlash keeps counting.
        switch (state.mode) {
            case 0:
                if (state.timer0 >= 380) {
                    drawFlash(g);
                }
                break;

            case 1:
                if (state.timer1 >= 500) {
                    drawFlash(g);
                }
                break;
        }
        // timer -2 overlays dialogImage at the screen centre.
        if (state.timer == -2) {
            g.drawImage(dialogImage, GameAssets.screenWidth / 2, GameAssets.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Shows the flash while state.selectedRow is above -60 and counts that field down by one per
     * paint. The same field also sets the highlight row in the room popup.
     */
    private void drawFlash(Graphics g) {
        if (state.selectedRow > -60) {
            g.drawImage(flashImage, GameAssets.screenWidth / 2, GameAssets.screenHeight / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            state.selectedRow--;
        }
    }

    private void drawCell(Graphics g, int x, int y, int variant, int offsetX, int offsetY) {
        // Cell (x, y) maps to its horizontal centre at originX + 21 * x + 11, plus the slide
        // offset. With originY 4, row 3 starts at y 4 + 63 + 2 = 69.
        int x1 = offsetX + (originX + x * cellWidth + 11);
        int y1 = offsetY + (originY + y * cellHeight + 2);
        // pieceType 1 to 7 picks the image set and variant 0 to 2 the frame within it. Any other
        // pieceType draws nothing.
        switch (state.cells[x][y].pieceType) {
            case 1:
                g.drawImage(type1Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 2:
                g.drawImage(type2Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 3:
                g.drawImage(type3Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 4:
                g.drawImage(type4Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 5:
                g.drawImage(type5Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 6:
                g.drawImage(type6Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                return;

            case 7:
                g.drawImage(type7Images[variant], x1, y1, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    // Draws the value digit by digit, centred on x.
    public static void drawNumber(Graphics g, Image digits[], int x, int y, int value, int spacing, int anchor) {
        // digitCount counts the decimal digits of value. A negative value leaves it at 0, so no
        // digits are drawn.
        int digitCount = 0;
        int divisor = 1;
        if (value != 0) {
            int rest = value;
            for (; rest > 0; rest /= 10) {
                digitCount++;
            }

            // For 3 digits with spacing 3, x moves by 9.
            x += digitCount * spacing;
            rest = value;
            // The inner loop raises divisor to 10^(digitCount - i), so for 407 the digits come out
            // as 407 / 100 = 4, 7 / 10 = 0 and 7 / 1 = 7.
            for (int i = 1; i <= digitCount; i++) {
                for (int n = 1; n < digitCount - (i - 1); n++) {
                    divisor *= 10;
                }

                // Digits are spaced 2 * spacing apart and end at the shifted x: three digits with
                // spacing 3 land at x - 3, x + 3 and x + 9. In (i - digitCount << 1), the
                // subtraction happens first because - binds tighter than <<.
                g.drawImage(digits[rest / divisor], x + (i - digitCount << 1) * spacing, y, anchor);
                rest %= divisor;
                divisor = 1;
            }

        } else {
            // Zero is drawn as a single digits[0] at x + spacing.
            g.drawImage(digits[0], x + spacing, y, anchor);
        }
    }

    /**
     * Loads the board images: the flash, timer bar, panel, row tile, seven piece types with three
     * variants each, two ten-image digit sets, four cursor markers and the cursor arrow. Each call
     * replaces the previous handles.
     */
    public final void loadImages() {
        flashImage = GameAssets.loadImage("/cr");
        timerImage = GameAssets.loadImage("/p/tm");
        GameAssets.loadImage("/c/+");
        panelBackground = GameAssets.loadImage("/p/pbg");
        tileImage = GameAssets.loadImage("/gd");
        type1Images = new Image[3];
        for (index = 0; index < type1Images.length; index++) {
            // Type k, variant v loads "/" + (k - 1) + v, so type 3, variant 2 is "/22".
            type1Images[index] = GameAssets.loadImage("/0" + index);
        }

        type2Images = new Image[3];
        for (index = 0; index < type2Images.length; index++) {
            type2Images[index] = GameAssets.loadImage("/1" + index);
        }

        type3Images = new Image[3];
        for (index = 0; index < type3Images.length; index++) {
            type3Images[index] = GameAssets.loadImage("/2" + index);
        }

        type4Images = new Image[3];
        for (index = 0; index < type4Images.length; index++) {
            type4Images[index] = GameAssets.loadImage("/3" + index);
        }

        type5Images = new Image[3];
        for (index = 0; index < type5Images.length; index++) {
            type5Images[index] = GameAssets.loadImage("/4" + index);
        }

        type6Images = new Image[3];
        for (index = 0; index < type6Images.length; index++) {
            type6Images[index] = GameAssets.loadImage("/5" + index);
        }

        type7Images = new Image[3];
        for (index = 0; index < type7Images.length; index++) {
            type7Images[index] = GameAssets.loadImage("/6" + index);
        }

        // digitImages come from /c/0 to /c/9. counterImages, which drawHud uses, come from /p/0 to
        // /p/9.
        digitImages = new Image[10];
        for (index = 0; index < digitImages.length; index++) {
            digitImages[index] = GameAssets.loadImage("/c/" + index);
        }

        counterImages = new Image[10];
        for (index = 0; index < counterImages.length; index++) {
            counterImages[index] = GameAssets.loadImage("/p/" + index);
        }

        marker0Image = GameAssets.loadImage("/c0");
        marker1Image = GameAssets.loadImage("/c1");
        marker2Image = GameAssets.loadImage("/c2");
        marker3Image = GameAssets.loadImage("/c3");
        cursorImage = GameAssets.loadImage("/a");
    }

    /**
     * Loads the room images once. The loaded flag makes repeated calls do nothing until
     * releaseRoomImages clears it.
     */
    public final void loadRoomImages() {
        if (!loaded) {
            System.out.println("create room Image");
            roomTopImage = GameAssets.loadImage("/b/r_up");
            roomMiddleImage = GameAssets.loadImage("/b/r_m");
            roomBottomImage = GameAssets.loadImage("/b/r_b");
            playerImage = GameAssets.loadImage("/b/p/pl");
            slotImage = GameAssets.loadImage("/b/p/b0");
            slotHighlight = GameAssets.loadImage("/b/p/b1");
            lockImage = GameAssets.loadImage("/b/p/lk");
            popupImage = GameAssets.loadImage("/b/pop");
            waveFrames = new Image[3];
            for (index = 0; index < waveFrames.length; index++) {
                waveFrames[index] = GameAssets.loadImage("/b/w" + index);
            }

            playerFrames = new Image[6];
            for (index = 0; index < playerFrames.length; index++) {
                playerFrames[index] = GameAssets.loadImage("/b/p/" + index);
            }

            flashFrames = new Image[2];
            for (index = 0; index < flashFrames.length; index++) {
                flashFrames[index] = GameAssets.loadImage("/b/p/s" + index);
            }

            smallPieceImage = GameAssets.loadImage("/b/1a");
            pieceImage = GameAssets.loadImage("/b/1");
            GameAssets.loadImage("/b/w");
            item2Image = GameAssets.loadImage("/b/2");
            item3Image = GameAssets.loadImage("/b/3");
            item4Image = GameAssets.loadImage("/b/4");
            item5Image = GameAssets.loadImage("/b/5");
            dotImage = GameAssets.loadImage("/b/0");
            smokeFrames = new Image[2];
            for (index = 0; index < smokeFrames.length; index++) {
                smokeFrames[index] = GameAssets.loadImage("/b/s" + index);
            }

            tickFrames0 = new Image[2];
            for (index = 0; index < tickFrames0.length; index++) {
                tickFrames0[index] = GameAssets.loadImage("/b/t0" + index);
            }

            tickFrames1 = new Image[2];
            for (index = 0; index < tickFrames1.length; index++) {
                tickFrames1[index] = GameAssets.loadImage("/b/t1" + index);
            }

            leftArrowImage = GameAssets.loadImage("/al");
            rightArrowImage = GameAssets.loadImage("/ar");
            loaded = true;
        }
    }

    /**
     * Drops every room image handle and leaves the board images untouched. paint must not reach a
     * room view again until loadRoomImages has run.
     */
    public final void releaseRoomImages() {
        if (loaded) {
            System.out.println("release room Image");
            dotImage = null;
            item4Image = null;
            item3Image = null;
            item5Image = null;
            popupImage = null;
            lockImage = null;
            slotHighlight = null;
            slotImage = null;
            playerImage = null;
            roomBottomImage = null;
            roomMiddleImage = null;
            roomTopImage = null;
            flashFrames = null;
            playerFrames = null;
            waveFrames = null;
            item2Image = null;
            pieceImage = null;
            smallPieceImage = null;
            tickFrames1 = null;
            tickFrames0 = null;
            smokeFrames = null;
            rightArrowImage = null;
            leftArrowImage = null;
            loaded = false;
        }
    }

    /** Leaving the title: the menu's arrow. */
    public final void prepareMenu() {
        cursorImage = GameAssets.loadImage("/a");
    }

    /** Before the first game: the board's images. */
    public final void reset() {
        loadImages();
    }

    /** Back to the main menu: the popup's sparkle starts over next time. */
    public final void resetFrame() {
        frameIndex = 0;
    }

    public final void loadResultImage() {
        resultImage = GameAssets.loadImage("/r7");
    }

    private GameState state;
    /**
     * Pixel step between board cells in both directions, used by drawCell and by the marker and
     * arrow positions.
     */
    private int cellWidth = 21;
    private int cellHeight = 21;
    public FontLoader font;
    /**
     * The two palettes passed to FontLoader.load: palette 0 holds 0xffffff twice and palette 1
     * holds 0 twice. setPalette selects between them by index.
     */
    private static final int[][] palettes = {{0xffffff, 0xffffff},
    {0, 0},};
    /**
     * Scratch loop counter shared by drawBackground, drawPieces, drawBoard and the load methods.
     */
    private int index;
    /**
     * Holds the gap between slot player frames in paint, and serves as the row counter in
     * drawBoard's grid loop.
     */
    private int spacing;
    /**
     * Board grid origin set by drawBoard. The room popup reuses both fields for the sparkle
     * position.
     */
    private int originX;
    private int originY;
    /**
     * Which of the six sparkle spots comes next. resetFrame sets it back to 0.
     */
    private int frameIndex;
    public Image dialogImage;
    public Image bannerImage;
    private Image tileImage;
    private Image type1Images[];
    private Image type2Images[];
    private Image type3Images[];
    private Image type4Images[];
    private Image type5Images[];
    private Image type6Images[];
    private Image flashImage;
    private Image popupImage;
    private Image marker0Image;
    private Image marker1Image;
    private Image marker2Image;
    private Image marker3Image;
    private Image panelBackground;
    private Image timerImage;
    public Image cursorImage;
    private Image playerImage;
    private Image slotImage;
    private Image slotHighlight;
    private Image lockImage;
    private Image dotImage;
    private Image smallPieceImage;
    private Image pieceImage;
    private Image item5Image;
    private Image item3Image;
    private Image item4Image;
    private Image item2Image;
    private Image roomTopImage;
    private Image roomMiddleImage;
    private Image roomBottomImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image playerFrames[];
    private Image flashFrames[];
    private Image tickFrames0[];
    private Image tickFrames1[];
    private Image smokeFrames[];
    private Image waveFrames[];
    public Image digitImages[];
    private Image counterImages[];
    private Image type7Images[];
    /**
     * True between loadRoomImages and releaseRoomImages.
     */
    private boolean loaded;
    public Image resultImage;

}
