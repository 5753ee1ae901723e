/*
 * Starts the game. The constructor names the assets, takes the Display and builds a full-screen
 * canvas. startApp loads the saved record, splits it into the top-five names and scores and the
 * player's details, and then shows the canvas. The default names and zero scores stay when no
 * record exists.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import engine.GameAssets;

/**
 * Entry point. Holds the top-five names and scores and the player's name, e-mail and country, all
 * filled from the saved record when one exists.
 */
public class GameMIDlet extends MIDlet {

    public GameCanvas gameView;
    /**
     * These defaults are used until a saved record is parsed; each of the five slots pairs
     * names[i] with scores[i].
     */
    String[] names={"A","B","C","D","E"};
    int[] scores= {0,0,0,0,0};

    String playerName;

    String playerEmail;
    String country;
    
    public Display display;    

    public GameMIDlet() {
        GameAssets assets = new GameAssets();
        assets.setName("Paradisencity");
        assets.setVersion("S4");
        this.display = Display.getDisplay(this);
        this.gameView = new GameCanvas(this,assets);
        this.gameView.setFullScreenMode(true);
    }

    public void startApp() {

    	PlayScreen.load();

    	if (PlayScreen.savedData!=null && !PlayScreen.savedData.equals("")) {
    		try {
    		// saved record: five name/score pairs, then player name, e-mail and country, each part ended by its own separator character
    		names[0]=PlayScreen.savedData.substring(0, PlayScreen.savedData.indexOf('@'));
    		// Each field is found by the first occurrence of its separators, so saved values must
    		// not contain any of them. Example: a record starting Ann@120/Bob*90~ gives names[0]
    		// Ann, scores[0] 120, names[1] Bob and scores[1] 90.
    		scores[0]=Integer.parseInt(PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('@')+1, PlayScreen.savedData.indexOf('/')));
    		names[1]=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('/')+1, PlayScreen.savedData.indexOf('*'));
    		scores[1]=Integer.parseInt(PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('*')+1, PlayScreen.savedData.indexOf('~')));
    		names[2]=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('~')+1, PlayScreen.savedData.indexOf('^'));
    		scores[2]=Integer.parseInt(PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('^')+1, PlayScreen.savedData.indexOf('(')));
    		names[3]=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('(')+1, PlayScreen.savedData.indexOf(')'));
    		scores[3]=Integer.parseInt(PlayScreen.savedData.substring(PlayScreen.savedData.indexOf(')')+1, PlayScreen.savedData.indexOf('!')));
    		names[4]=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('!')+1, PlayScreen.savedData.indexOf('#'));
    		scores[4]=Integer.parseInt(PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('#')+1, PlayScreen.savedData.indexOf('%')));	
    		playerName=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('%')+1, PlayScreen.savedData.indexOf('&'));
    		playerEmail=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('&')+1	, PlayScreen.savedData.indexOf('$'));
    		country=PlayScreen.savedData.substring(PlayScreen.savedData.indexOf('$')+1, PlayScreen.savedData.indexOf('+'));
    		
    		}catch (Exception e) {
    			// On a missing separator or a non-numeric score, the parse stops there; fields set
    			// before that point keep their parsed values and the rest keep their defaults.
    			System.out.println(e);
    			System.out.println("xxxxxxxxxxxx");
    		}
    	}
    	
		// The canvas is set only when nothing is shown, so a later startApp after a pause keeps
		// the current screen.
		if (display.getCurrent()==null) display.setCurrent(gameView);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {}

    public final void exitApp() {
    	try {
    		this.destroyApp(false);
    		this.notifyDestroyed();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
}
