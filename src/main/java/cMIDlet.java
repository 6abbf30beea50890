/*
 * MIDlet entry point: the constructor creates a GameCanvas2 and shows it, and destroyApp stops the
 * game before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {


    /**
     * Static handles give other classes access to the MIDlet and its canvas.
     */
    public static cMIDlet instance;
    public static GameCanvas gameState;
    public static GameCanvas2 gameCanvas;

    public cMIDlet() {

        instance = this;
        gameCanvas = new GameCanvas2();
        Display.getDisplay(instance).setCurrent(gameCanvas);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The game loop stops before notifyDestroyed, which ends the MIDlet.
        GameCanvas.stopGame();
        notifyDestroyed();
    }
}
