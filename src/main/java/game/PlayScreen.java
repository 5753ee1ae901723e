package game;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import engine.GameAssets;

/**
 * The form for the player's name and e-mail after a game. save() puts the game's score into the
 * top five and writes the MIDlet's record; when the score is to be submitted it is also sent to
 * the score server, on a thread of its own.
 */
public final class PlayScreen extends Form implements CommandListener, Runnable {
    private static final String STORE = "game";

    /** The saved record, as load() read it; null when there is none. */
    static String savedData;

    GameMIDlet midlet;
    TextField nameField;
    TextField emailField;
    private boolean submit;
    private int mode;
    private int score;

    PlayScreen(GameMIDlet midlet) {
        super("Submit your score");
        this.midlet = midlet;
        nameField = new TextField("Name", "", 20, TextField.ANY);
        emailField = new TextField("E-mail", "", 40, TextField.EMAILADDR);
        append(nameField);
        append(emailField);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                savedData = new String(store.getRecord(1), "UTF-8");
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Readies the form for a game in the given mode, with the saved name and e-mail. */
    void open(boolean submit, int mode) {
        this.submit = submit;
        this.mode = mode;
        if (midlet.playerName != null) {
            nameField.setString(midlet.playerName);
        }
        if (midlet.playerEmail != null) {
            emailField.setString(midlet.playerEmail);
        }
    }

    public void commandAction(Command c, Displayable d) {
        midlet.playerName = nameField.getString();
        midlet.playerEmail = emailField.getString();
        save();
        midlet.gameView.menu.setState(0);
        midlet.display.setCurrent(midlet.gameView);
    }

    void save() {
        score = midlet.gameView.gameState.score;
        int place = 0;
        while (place < 5 && score <= midlet.scores[place]) {
            place++;
        }
        if (place < 5) {
            for (int i = 4; i > place; i--) {
                midlet.names[i] = midlet.names[i - 1];
                midlet.scores[i] = midlet.scores[i - 1];
            }
            midlet.names[place] = midlet.playerName;
            midlet.scores[place] = score;
        }
        // The separators that GameMIDlet.startApp looks for, in its order.
        String separators = "@/*~^()!#%";
        StringBuffer record = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            record.append(midlet.names[i]).append(separators.charAt(2 * i));
            record.append(midlet.scores[i]).append(separators.charAt(2 * i + 1));
        }
        record.append(midlet.playerName).append('&').append(midlet.playerEmail).append('$');
        record.append(midlet.country).append('+');
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] data = record.toString().getBytes("UTF-8");
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (submit) {
            new Thread(this).start();
        }
    }

    /** Sends the score to the score server. */
    public void run() {
        HttpConnection http = null;
        try {
            String url = "http://www.game-backend.example/backend/submitscore.asp?game=" + GameAssets.gameCode
                    + "&name=" + HighScoreFetcher.encodeParam(midlet.playerName) + "&email=" + HighScoreFetcher.encodeParam(midlet.playerEmail)
                    + "&country=" + HighScoreFetcher.encodeParam(midlet.country) + "&mode=" + mode + "&score=" + score;
            http = (HttpConnection) Connector.open(url);
            System.out.println(url + " " + http.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (http != null) {
                    http.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
