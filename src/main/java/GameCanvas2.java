import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen that cMIDlet shows. It creates the game, runs its loop on a thread of its own and
 * hands painting and keys on to it. While the screen is hidden the game does not tick, and the
 * hidden time is added to GameCanvas.pausedTotal so that race times leave it out.
 */
public class GameCanvas2 extends Canvas implements Runnable {
    private long hiddenSince;

    public GameCanvas2() {
        setFullScreenMode(true);
        cMIDlet.gameState = new GameCanvas();
        new Thread(this).start();
    }

    public void run() {
        while (GameCanvas.running) {
            if (hiddenSince == 0) {
                cMIDlet.gameState.tick();
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        cMIDlet.gameState.paint(g);
    }

    protected void keyPressed(int keyCode) {
        cMIDlet.gameState.keyPressed(getGameAction(keyCode));
    }

    protected void hideNotify() {
        hiddenSince = System.currentTimeMillis();
    }

    protected void showNotify() {
        if (hiddenSince != 0) {
            GameCanvas.pausedTotal += System.currentTimeMillis() - hiddenSince;
            hiddenSince = 0;
        }
    }
}
