/*
 * Fetches global scores on its own thread, storing the fetcher in owner.scoreCard with its rows
 * and the renderer's font.
 */
package game;

final class HighScoreLoader extends Thread {
    private final GameCanvas owner;

    HighScoreLoader(final GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {

        owner.scoreCard = new HighScoreFetcher(owner.midlet,owner.engine, 80);
        owner.scoreCard.scores=owner.scoreCard.fetchScores();   
                
        owner.scoreCard.font =  owner.scoreCard.midlet.gameView.renderer.font;
        
        System.out.println("run ... ");
    }
}
