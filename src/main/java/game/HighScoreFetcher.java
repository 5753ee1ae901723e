package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import font.FontLoader;
import engine.GameAssets;

/**
 * Fetches the global high-score list over HTTP and splits the reply into rows; finished is set
 * once the attempt ends, whether it succeeded or not.
 */
public final class HighScoreFetcher {
    public GameMIDlet  midlet;
    public GameAssets   assets;
    public String[]     scores;
    FontLoader font;
    int tableTop;
    int recordIndex;

    public boolean      finished;

    public HighScoreFetcher(GameMIDlet midlet, GameAssets assets, int tableTop) {
        this.midlet = midlet;
        this.assets = assets;
        this.tableTop = tableTop;
        this.recordIndex = 0;
        this.finished = false;
    }

    public final String[] fetchScores() {
        String[] result = null;
        HttpConnection http = null;
        InputStream is = null;

        try {
    	    String reply="";
    	    
    	    // Name and e-mail are percent-encoded; gameCode is appended as it is.
    	    String url = "http://www.game-backend.example/backend/globalhighscore1.asp?game=" + GameAssets.gameCode + "&name=" + encodeParam(midlet.playerName) + "&email=" + encodeParam(midlet.playerEmail);
    	    
    	    System.out.println(url);
    	    
    	    http = (HttpConnection) Connector.open(url);
                    
            is = http.openInputStream();
                
            int ch;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                
            // The reply is read whole, then decoded as UTF-8, as the request's values are sent.
            while ((ch = is.read()) != -1)
            	
                bytes.write(ch);
            reply = new String(bytes.toByteArray(), "UTF-8");
                
            System.out.println(reply);
            
            // Room for 2000 rows, made once a reply is read, so a failed request returns null.
            // A reply with more rows throws inside the try, and the rows filled so far are
            // returned.
            result = new String[2000];

            // rows in the response are separated by "~~"
            int rowIndex = 0;

            for (int i = 0; i < reply.length(); i++) {
                // Example: "a~~b" gives rows "a" and "b". "a~~~~b" leaves row 1 null and puts "b"
                // in row 2.
                if (reply.charAt(i) == '~' && i + 1 < reply.length() && reply.charAt(i + 1) == '~') {
                    i++;

                    rowIndex++;
                } else {
                    if (result[rowIndex] == null) {
                    	
                        result[rowIndex] = "" + reply.charAt(i);
                    
                    } else {
                    	
                        result[rowIndex] = result[rowIndex] + reply.charAt(i);
                    
                    }
                }
            }

        } catch (Exception ex) {    	
            ex.printStackTrace();
        } finally {
            // Runs even when open or read fails; http and is are null when they were not opened.
            try {
                if (http != null) http.close();
                System.gc();
                finished = true;
                if (is != null) is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Percent-encodes every UTF-8 byte except A-Z, a-z, 0-9 and "-_.~". Example: "a b" becomes
     * "a%20b" and "é" becomes "%C3%A9". A null value is sent as "null" through String.valueOf.
     */
    static String encodeParam(String value) throws UnsupportedEncodingException {
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        String hex = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append((char) c);
            } else {
                // High nibble, then low nibble: byte 0x2F becomes "%2F".
                sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
            }
        }
        return sb.toString();
    }
     
}
