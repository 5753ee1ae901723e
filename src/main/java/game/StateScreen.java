/*
 * Drives the menu and message screens through one integer state. setState reloads the background,
 * sets owner.state to 1, configures the engine's menu or message for the new value and puts the
 * cursor back on row 0. render paints according to the same value. handleKey first gives screens
 * with their own keys a chance, then applies fire, down and up to the menus. Other screens and the
 * play screen are reached through owner fields such as state, savedIndex, playScreen and overlay,
 * which this class both reads and writes.
 */
package game;

import javax.microedition.lcdui.Graphics;

import engine.GameAssets;

final class StateScreen {
    private final GameCanvas  owner;
    /**
     * Holds the current screen value, on which render and handleKey branch. It is mostly set
     * through setState, but handleKey writes -200 directly.
     */
    int                       state;
    /**
     * Holds the highlighted menu row; setState puts it back to 0, and down and up wrap it over
     * engine.menuItems.length.
     */
    private int               cursor;

    StateScreen(GameCanvas owner, int state) {
        this.owner = owner;
        // The constructor does nothing beyond setState, so it loads the background and configures
        // the screen just as a later call would.
        setState(state);
    }

    final void setState(int value) {
    	// Clearing the field first means it does not hold the old image while the new one loads.
    	owner.backgroundImage=null;
        owner.backgroundImage= GameAssets.loadImage("/mbg");
        // This is set before the switch so every call leaves the canvas at 1; values matching no
        // case, such as 3, 6, 66 or -20, only reload the background and reset the cursor.
        owner.state=1;

        this.state = value;
        switch (this.state) {
            case 0 : {
            	
            	// Dropping the play screen and country menu here means the star key on screen 7
            	// builds fresh ones, since it creates them only when null.
            	if (owner.playScreen!=null) {
            		owner.playScreen=null;
            	}
            	
            	if (owner.overlay!=null) {
            		owner.overlay=null;
            	}          	
            	
                owner.engine.setMenu(this.state);
                owner.engine.setLayout(35+29, 25, 18);
                
                break;
            }

            // Uses the same menu setup as 0, but keeps the play screen and country menu.
            case 10 : {
            	
                owner.engine.setMenu(this.state);
                owner.engine.setLayout(35+29, 25, 18);
                
                System.out.println("10000");
                break;
            }

            case 1 :

            {
                // Screens 1 and 2 open on the first message variant; handleKey switches them
                // between variants 0 and 1 with down and up.
                owner.showMessage(this.state, 0, 25);

                owner.engine.setLayout(70, 50, 12);

                break;
            }

            case 2 : {
                owner.showMessage(this.state, 0, 25);

                owner.engine.setLayout(69, 50, 12);
                break;
            }

            case 4 : {
                owner.showMessage(this.state, 0, 20);
                owner.engine.setLayout(64, 50, 15);
                // render draws soft-key labels at screenHeight minus softKeyY, so they sit 23 px
                // above the bottom edge.
                owner.engine.softKeyY = 23;
                break;
            }

            case 5 : {
                owner.showMessage(this.state, 0, 22);
                owner.engine.setLayout(65, 50, 9);
                break;
            }

            case 7 : {
                owner.showMessage(this.state, 0, 20);
                owner.engine.setLayout(64, 50, 9);
                owner.engine.softKeyY = 23;
                break;
            }
            
            case 21 : {
                owner.engine.setMenu(this.state);
                owner.engine.setLayout(35+29, 25, 18);
                break;
            }
            
            case 99 : {
                owner.engine.setMenu(this.state);
                owner.engine.setLayout(35+29, 25, 18);
                break;
            }
            
            case 30 : {
            	// Screen 30 sets no menu; savedIndex stands for its choice, and fire later passes
            	// control to owner.state 3.
            	owner.savedIndex=1;
            	break;
            }
            
            case 211 : {
            	// Unlike the other message screens, 211 and 212 set the layout before showMessage.
            	owner.engine.setLayout(82, 25, 9);
                owner.showMessage(this.state, 0, 25);
                break;
            }
            
            case 212 : {
            	owner.engine.setLayout(82, 25, 9);
                owner.showMessage(this.state, 0, 25);
            	break;
            }
        }

        // Resetting here keeps the cursor inside a shorter new menu.
        this.cursor = 0;
    }

    final void render(final Graphics g) {
        // Clearing the whole screen first removes anything the previous state drew before the
        // frame and screen are painted.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);

        owner.drawFrame(g);

        switch (this.state) {
            case 0 :
            case 21:
            case 99:
            case 10 : {
            	
            	// Each row's y is menuY plus its index times menuSpacing; with menuY 64 and
            	// spacing 18, row 2 falls at y 100. The selected row uses the highlight font.
            	String[] rows = owner.engine.menuItems;
            	int py = owner.engine.menuY;
            	int line = owner.engine.menuSpacing;            	
            	  
                for (int i = 0; i < rows.length; i++)
                	
                    if (i == this.cursor) {
                        TextRenderer.draw(g, rows[i], GameAssets.screenWidth / 2, py + i * line, owner.engine.highlightFont);
                    } else {
                        TextRenderer.draw(g, rows[i], GameAssets.screenWidth / 2, py + i * line, GameAssets.normalFont);
                    }

                // horizontal offset of the cursor image depends on the row
                int arrowX = 0;
                int arrowY = 0;

                // Rows 0 to 3 put the image 35 px right of center, rows 4 and 5 at 60 and row 6 at
                // 30. A cursor of 7 or more leaves both values at 0, so the image is drawn at the
                // screen's center with its top 8 px above the screen.
                switch (this.cursor) {
                    case 0 :
                    case 1 :
                    case 2 :
                    case 3 : {
                        arrowX = 35;
                        arrowY = py + this.cursor * line;
                        break;
                    }

                    case 4 :
                    case 5 : {
                        arrowX = 60;
                        arrowY = py + this.cursor * line;
                        break;
                    }

                    case 6 : {
                        arrowX = 30;
                        arrowY = py + this.cursor * line;
                        break;
                    }
                }

                // The image top sits 8 px above the row's y.
                g.drawImage(owner.renderer.cursorImage, GameAssets.screenWidth / 2 + arrowX, arrowY - 8, Graphics.TOP | Graphics.HCENTER);
                break;
            }

            case 1 :

            case 2 :

            case 6 :

            case 7 :

            case 30 :

            case 211 :

            case 212 : {
                // Screens 1 and 2 add a marker at y 190 chosen by savedIndex: 0 draws one glyph, 1
                // draws the other, and any other value draws none.
                if (this.state == 1 || this.state == 2) {
                	
                    GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);

                    switch (owner.savedIndex) {
                        case 0 : {
                            TextRenderer.draw(g, "}", GameAssets.screenWidth / 2, 190, GameAssets.normalFont);
                            break;
                        }

                        case 1 : {
                            TextRenderer.draw(g, "{", GameAssets.screenWidth / 2, 190, GameAssets.normalFont);
                            break;
                        }
                    }     

                } else
                	
                    if (this.state == 5) {
                        GameAssets.panel.draw(g, 70, 12, GameAssets.normalFont);
                    } else if (this.state == 6) {
                        GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);
                    } else if (this.state == 7) {
                        GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);
                        // These labels match handleKey's screen 7 keys: star on the left opens the
                        // play screen, and pound on the right saves fixed details and returns to
                        // the main menu.
                        TextRenderer.draw(g, "No(#)", GameAssets.screenWidth-owner.engine.softKeyX, GameAssets.screenHeight-owner.engine.softKeyY, GameAssets.normalFont);
                        TextRenderer.draw(g, "Yes(*)", owner.engine.softKeyX, GameAssets.screenHeight-owner.engine.softKeyY, GameAssets.normalFont);

                    } else if (this.state == 211) {
                    	
                        // Screens 211 and 212 draw a title 20 px above menuY before the panel.
                        TextRenderer.draw(g, "Time Mode", GameAssets.screenWidth / 2, owner.engine.menuY-20, GameAssets.normalFont);
                        GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);
                    
                    } else if (this.state == 212) {
                    	
                        TextRenderer.draw(g, "Build Mode", GameAssets.screenWidth / 2, owner.engine.menuY-20, GameAssets.normalFont);
                        GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);
                    
                    } else {
                        GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);
                    }

                break;
            }

            case 3 : {
            	
                // The top-score table has headings at y 70 and 90, then five rows 17 px apart.
                TextRenderer.draw(g, "Top Score", GameAssets.screenWidth / 2, 70, GameAssets.normalFont);
                TextRenderer.draw(g, "Top 5", 50, 90, GameAssets.normalFont);
                TextRenderer.draw(g, "Score", 132, 90, GameAssets.normalFont);              
     
                g.setColor(255, 255, 255);
                
                // Divider j lies at y 105 + 17j, 4 px above row j's text at 109 + 17j; for j 0
                // that is 105 and 109.
                for (int j = 0; j < 5; j++) { 
                    g.fillRect(10,95+10+j * 17, 156, 1);
                }

                for (int i = 0; i < 5; i++) {
                    TextRenderer.draw(g, (i + 1) + "", 55, 39 + i * 17+60+10, GameAssets.normalFont);
                }

                for (int i = 0; i < 5; i++) {
                    // Scores come from midlet.scores, which startApp fills from the saved record.
                    TextRenderer.draw(g, owner.midlet.scores[i] + "", 132, 39 + i * 17+60+10, GameAssets.normalFont);
                }

                break;
            }

            case 4 :

            case 5 : {

                GameAssets.panel.draw(g, owner.engine.menuY, owner.engine.menuSpacing, GameAssets.normalFont);

                // Only screen 4 adds soft keys: Back on the right for pound, and Continue on the
                // left, 10 px further in, for star.
                if (this.state == 4) {
                    TextRenderer.draw(g, "Back(#)", GameAssets.screenWidth-owner.engine.softKeyX, GameAssets.screenHeight-owner.engine.softKeyY, GameAssets.normalFont);
                    TextRenderer.draw(g, "Continue(*)", owner.engine.softKeyX+10, GameAssets.screenHeight-owner.engine.softKeyY, GameAssets.normalFont);

                }

                break;
            }
        }
    }

    final void handleKey(final int input) {

        // This first switch handles keys that belong to one screen. Every branch that calls
        // setState or changes owner.state returns, so the generic handling below never acts on the
        // new state with the same key; otherwise screen 1's fire would fall into the fire switch
        // as screen 10 and start play with cursor 0.
        switch (this.state) {
            // Screen 30 has nothing here; the generic switches below handle its keys.
            case 30 : {
                break;
            }

            case 1 : {
                // Fire leaves message screen 1 for menu 10; message screen 2 below goes to main
                // menu 0 instead.
                if (input == owner.engine.keyFire || input == owner.engine.keyFireAlt) {
                    setState(10);
                    return;
                }

                // Down switches to variant 1 only from savedIndex 0, and up switches back to
                // variant 0 only from savedIndex 1; other keys fall through to the generic
                // handling.
                if (input == owner.engine.keyDown || input == owner.engine.keyDownAlt) {
                    if (owner.savedIndex == 0) {
                        owner.showMessage(this.state, 1, 26);
                        return;
                    }
                } else if (input == owner.engine.keyUp || input == owner.engine.keyUpAlt) {
                    if (owner.savedIndex == 1) {
                        owner.showMessage(this.state, 0, 25);
                        return;
                    }
                }

                break;
            }

            case 2 : {
                if (input == owner.engine.keyFire || input == owner.engine.keyFireAlt) {
                    setState(0);
                    return;
                }

                if (input == owner.engine.keyDown || input == owner.engine.keyDownAlt) {
                    if (owner.savedIndex == 0) {
                        owner.showMessage(this.state, 1, 25);
                        return;
                    }
                } else if (input == owner.engine.keyUp || input == owner.engine.keyUpAlt) {
                    if (owner.savedIndex == 1) {
                        owner.showMessage(this.state, 0, 25);
                        return;
                    }
                }

                break;
            }

            case 3 :

            case 5 : {
                if (input == owner.engine.keyFire || input == owner.engine.keyFireAlt) {
                    setState(0);
                    return;
                }

                break;
            }

            case 4 : {

                // Pound returns to the main menu. Star sets owner.state to 12 without setState, so
                // this.state stays 4 and the background is not reloaded.
                if (input == owner.engine.keyPound || input == owner.engine.keyPoundAlt) {
                    setState(0);
                    return;
                }
                
                else if(input == owner.engine.keyStar || input == owner.engine.keyStarAlt) {
                	owner.state=12;
                	return;
                }

                break;
            }

            // Only the -20 menu sets -200, and it does so directly; fire moves back to -20 through
            // setState.
            case - 200 : {
                if (input == owner.engine.keyFire || input == owner.engine.keyFireAlt) {
                    setState( - 20);
                    return;
                }

                break;
            }
            
            case 6 : {
            	// Any key ends screen 6. 66 matches no case in setState, and owner.state is then
            	// set to 6 over the 1 that setState wrote.
            	setState(66);
            	owner.state=6;
            	return;
            }

            case 7 : {
                if (input == owner.engine.keyStar || input == owner.engine.keyStarAlt) {
                	
                	// Star builds the country menu and play screen only when they are absent,
                	// copies the game's selected index into savedIndex, opens the play screen with
                	// true and sets owner.state to 10.
                	if (owner.overlay==null) {
                		owner.overlay= new CountryMenu(owner);
                	}    

                	if (owner.playScreen==null) {
                		owner.playScreen=new PlayScreen(owner.midlet);
                	} 
                	
                	owner.savedIndex= owner.gameState.selectedIndex;
                    owner.playScreen.open(true,owner.savedIndex);
                    
                	owner.state = 10;
                	return;

                }

                if (input == owner.engine.keyPound || input == owner.engine.keyPoundAlt) {	
                	
                	if (owner.playScreen==null) {
                		owner.playScreen=new PlayScreen(owner.midlet);
                	}
                	
                	owner.savedIndex= owner.gameState.selectedIndex;
                    owner.playScreen.open(false,owner.savedIndex);
                    // Pound opens the play screen with false, fills both fields with AAA, copies
                    // them to the midlet and saves, then returns to the main menu.
                    owner.playScreen.nameField.setString("AAA");
                    owner.playScreen.emailField.setString("AAA");
                    owner.playScreen.midlet.playerName = owner.playScreen.nameField.getString();
                    owner.playScreen.midlet.playerEmail = owner.playScreen.emailField.getString();
                    owner.playScreen.save();
                    
                    setState(0);
                    
                    owner.state = 1;
                    
                    return;                
                }           

                break;
            }
        }

        // Fire on a menu acts on the cursor row; states not listed here do nothing.
        if (input == owner.engine.keyFire || input == owner.engine.keyFireAlt) {
            switch (this.state) {
                case 0 : {
                    switch (this.cursor) {
                        // Main menu rows: 0 opens menu 10 with savedIndex 0 and an engine reset, 1
                        // opens menu 21, 2 resumes, 3 to 5 open screens 3 to 5, and 6 resets the
                        // engine and exits.
                        case 0 : {
                            setState(10);
                            owner.savedIndex = 0;
                            owner.engine.reset();
                            break;
                        }

                        case 1 :
                        	
                        setState(21);

                        break;

                        case 2 :
                        	
                            owner.resume();
                        
                        break;

                        case 3 : {
                            setState(3);
                            break;
                        }

                        case 4 : {
                            setState(4);
                            break;
                        }

                        case 5 : {
                            setState(5);
                            break;
                        }

                        case 6 : {
                            owner.engine.reset();
                            owner.midlet.exitApp();
                            break;
                        }
                    }

                    break;
                }

                case 10 : {
                    // The chosen row goes to gameState before resume, and menuItems is cleared
                    // afterward.
                    owner.gameState.setSelectedIndex(this.cursor);
                    owner.resume();
                	owner.engine.menuItems=null;
                	break;
                }

            	case 21 : {
                     // Row 0 returns to the main menu; rows 1 and 2 open the Time Mode and Build
                     // Mode screens.
                     switch (this.cursor) {
                     
                         case 0 : {
                        	 
                        	 setState(0);
                             break;
                             
                         }
                         
                         case 1 : {
                         
                        	 setState(211);
                             break;
                         }
                         
                         case 2 : {
                             
                        	 setState(212);
                        	 break;
                         }
                     }
            	
            		break;
            	
            	}
            	
            	case 211 :
            	case 212 : {
            		
            		// Fire on either mode screen goes back to menu 21.
            		setState(21);
            		
            		break;
            		
            	}

                case 30 : {
                	
                    owner.state = 3;
                    owner.savedIndex=0;
                    
                    break;
                }

                case -20 : {
                    switch (this.cursor) {
                        case 0 : {
                            setState(0);
                            break;
                        }

                        // Any row but 0 restarts the frame count, sets savedIndex to 1 and moves
                        // to -200 directly, so setState's background reload, owner.state change
                        // and cursor reset are skipped.
                        default : {
                            owner.frame = 0;

                            owner.savedIndex=1;
                            
                            this.state =  - 200;
                            
                            break;
                        }
                    }

                    break;
                }

                case 99 : {
                	
                    // Row 0 sets owner.state to 3 and unpauses. Row 1 resumes at phase 1 and
                    // clears overlayText. Row 2 resets the renderer, drops the play screen and
                    // country menu, calls setState(0) on owner.menu and sets owner.state to 1. Row
                    // 3 exits.
                    switch (this.cursor) {
                    	
                        case 0 : {
                        	
                        	owner.state=3;
                        	
                            owner.paused = false;                            
                            break;
                        }
                    	
                        case 1 :
                            owner.resume();
                            owner.gameState.phase=1;
                            owner.engine.overlayText=null;                          
                            break;

                        case 2 : {
            	
                            owner.renderer.resetFrame();
                            owner.engine.overlayText=null;
                            
                            owner.playScreen=null;
                            owner.overlay=null;
                            
                            System.gc();
                            
                            owner.menu.setState(0);
                            
                            owner.state=1;                            
                            break;
                        }
                        
                        case 3 : {
                            owner.midlet.exitApp();
                            break;
                        }
                    }

                    break;
                }
            }
        } else if (input == owner.engine.keyDown || input == owner.engine.keyDownAlt) {
            switch (this.state) {
                case 0 :
                	
                case 10 :
                	
                case 21 :
                	
                case 99 : {
                	
                	// Down wraps through the modulo: with 7 items, cursor 6 goes to 0.
                	this.cursor = (this.cursor + 1) % owner.engine.menuItems.length;
                	
                break;
                }

                case 30 : {
                	
                    // On screen 30, down and up do not move the cursor; they set savedIndex to 2
                    // and 1.
                    owner.savedIndex = 2;
                    break;
                    
                }
            }
        } else if (input == owner.engine.keyUp || input == owner.engine.keyUpAlt) {
            switch (this.state) {
                case 0 :
                	
                case 10 :
                	
                case 21 :
                	
                case 99 : {  
                	
                    this.cursor = this.cursor-1;
                    // Adding the length after subtracting wraps upward: with 7 items, cursor 0
                    // becomes 6.
                    if (this.cursor < 0) {
                    	this.cursor += owner.engine.menuItems.length;
                    	}
                	
                    break;
                    
                }

                case 30 : {
                	
                    owner.savedIndex = 1;
                    break;
                    
                }
            }
        }
    }
}
