/*
 * Lets the player pick a country from lists grouped by initial letter. selectedGroup picks one of
 * the 26 letter groups and selectedIndex a row inside it; paint reads both to highlight the letter
 * and the country, and handleKey moves them. Left and right step through groups and up and down
 * through the group's rows, each wrapping at the ends, and fire stores the chosen name on the
 * midlet and shows the owner's play screen.
 */
package game;

import javax.microedition.lcdui.Graphics;

import engine.GameAssets;

final class CountryMenu {
    private final GameCanvas owner;
    private int selectedGroup;
    private int selectedIndex;
    
    /**
     * Holds 26 letters, one per row of countries, so the same index selects a letter and its
     * group.
     */
    private String[] alphabet;
    /**
     * Every group ends with "other", so no group is empty and row 0 exists after any group change.
     */
    private String[][] countries;
    
    CountryMenu(GameCanvas owner) {
        this.owner = owner;
        this.selectedGroup = 0;
        this.selectedIndex = 0;
        
        alphabet= new String[] {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};      
        countries= new String[][] {
        {"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"},
        {"Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","Brunei","Bulgaria","other"},
        {"Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","Czech Republic","other"},
        {"Denmark","other"},
        {"Ecuador","Egypt","Estonia","Ethiopia","other"},
        {"Finland","France","other"},
        {"Germany","Ghana","Greece","other"},
        {"Hungary","other"},
        {"India","Indonesia","Iran","Ireland","Israel","Italy","other"},
        {"Jamaica","Japan","Jordan","other"},
        {"Kazakhstan","Kenya","Kuwait","other"},
        {"Latvia","Lebanon","Libya","Lithuania","other"},
        {"Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco","other"},
        {"Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway","other"},
        {"Oman","other"},
        {"Pakistan","Paraguay","Peru","Philippines","Poland","Portugal","other"},
        {"Qatar","other"},
        {"Romania","Russia","other"},
        {"Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","Sweden","Switzerland","Syria","other"},
        {"Tanzania","Thailand","Turkey","other"},
        {"Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"},
        {"Venezuela","Vietnam","other"},
        {"other"},
        {"other"},
        {"Yemen","other"},
        {"Zambia","Zimbabwe","other"}};
    }
    
    final void paint(final Graphics g) {
       
    	// The title is centered at y 73, just above the letter row at y 83.
    	TextRenderer.draw(g, "select your country", GameAssets.screenWidth/2,60+13,GameAssets.normalFont);

        // only 15 letters fit; past "o" the row scrolls so the selected letter stays last
        for (int i=0; i<15; i++) {
        	
        	// Example: with selectedGroup 20 the offset is 6, so slots 0 to 14 show the letters g
        	// to u, and slot 14, the last one, is highlighted.
        	if (selectedGroup<15) {
        		if (i==selectedGroup) {
        			
                	TextRenderer.draw(g, alphabet[i],18+i*10,83,owner.engine.highlightFont);

        		}else {
                	TextRenderer.draw(g, alphabet[i],18+i*10,83,GameAssets.normalFont);
        		}

        	}else {
        		if (i==14) {
            	TextRenderer.draw(g, alphabet[i+(selectedGroup-14)],18+i*10,83,owner.engine.highlightFont);
        		}else {
                	TextRenderer.draw(g, alphabet[i+(selectedGroup-14)],18+i*10,83,GameAssets.normalFont);
        		}
        	}
        }     
        
        for (int i=0; i<countries[selectedGroup].length; i++) {
        	if (i==selectedIndex) {
            	// Rows start at y 92 and step 9 px, so row 3 sits at y 119.
            	TextRenderer.draw(g, countries[selectedGroup][i],GameAssets.screenWidth/2,22+i*9+50+10+5+5,owner.engine.highlightFont);
        	}else {
            	TextRenderer.draw(g, countries[selectedGroup][i],GameAssets.screenWidth/2,22+i*9+50+10+5+5,GameAssets.normalFont);
        	}
        }

    }

    final void handleKey(final int k) {

        if (k == owner.engine.keyLeft || k == owner.engine.keyLeftAlt) {
        	
        	// From group 0, left wraps to 25; the row resets to 0 because the new group may have
        	// fewer rows than the old index.
        	selectedGroup=(selectedGroup<=0?(selectedGroup+25):(selectedGroup-1));
        	selectedIndex=0;
        	
        } else if (k == owner.engine.keyRight || k == owner.engine.keyRightAlt) {
        	
        	selectedGroup=(selectedGroup>=25?(0):(selectedGroup+1));
        	selectedIndex=0;
        	
        } else if (k == owner.engine.keyUp || k == owner.engine.keyUpAlt) {
        	
        	// Up from row 0 goes to the group's last row and down from the last row goes to 0; in
        	// a group of 7 rows, up from 0 gives 6.
        	selectedIndex=(selectedIndex<=0?(selectedIndex+(countries[selectedGroup].length-1)):(selectedIndex-1));
                        
        } else if (k == owner.engine.keyDown || k == owner.engine.keyDownAlt) {
        	
        	selectedIndex=(selectedIndex>=(countries[selectedGroup].length-1)?(0):(selectedIndex+1));
        	
        } else if (k == owner.engine.keyFire || k == owner.engine.keyFireAlt) {
            
        	// The country name is the last field of the saved record.
        	owner.midlet.country= countries[selectedGroup][selectedIndex];
        	
            // Hands the display to the owner's play screen once the country is stored.
            owner.midlet.display.setCurrent(owner.playScreen);
            
        }
    }
}
