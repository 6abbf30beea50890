/*
 * Checks the start menu and its key handling, that saved records survive into a second run, and
 * that quitting the MIDlet halts the game loop. Each test starts its own emulator and quits it at
 * the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the records and quitting, as the host runs them. */
public class StartTest {
    @Test
    public void startShowsTheMenuAndKeysMoveTheChoice() throws Exception {
        Emulator game = Emulator.startClean();
        // The display must show the game's canvas right after start.
        assertEquals("GameCanvas2", MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent().getClass().getName());
        assertEquals(0, game.getInt("GameCanvas", "screenState"));
        assertEquals(0, game.getInt("GameCanvas", "selectedTrack"));
        game.press(Canvas.DOWN);
        game.press(Canvas.DOWN);
        assertEquals(2, game.getInt("GameCanvas", "selectedTrack"));
        game.press(Canvas.UP);
        game.press(Canvas.UP);
        game.press(Canvas.UP);
        // Pressing UP from choice 0 wraps round to choice 6.
        assertEquals(6, game.getInt("GameCanvas", "selectedTrack"));
        game.quit();
    }

    @Test
    public void recordsSavedInOneRunAreReadByTheNext() throws Exception {
        Emulator game = Emulator.startClean();
        // A clean start gives the default record.
        assertEquals(game.getInt("GameCanvas", "defaultRecordScore"), game.getInt("GameCanvas", "recordScore"));
        ((long[]) game.get("GameCanvas", "bestTimes"))[4] = 12345;
        ((boolean[][]) game.get("GameCanvas", "achievedFlags"))[6][2] = true;
        ((int[]) game.get("GameCanvas", "achievedCounts"))[1] = 3;
        game.set("GameCanvas", "bestScore", 1876);
        game.set("GameCanvas", "recordScore", 1876);
        // The changed arrays and scores are written out by saveRecord before quitting.
        game.call("GameCanvas", "saveRecord");
        game.quit();

        // start, unlike startClean, keeps the stored data, so the next run must load what was
        // saved.
        game = Emulator.start();
        assertEquals(12345, ((long[]) game.get("GameCanvas", "bestTimes"))[4]);
        assertTrue(((boolean[][]) game.get("GameCanvas", "achievedFlags"))[6][2]);
        // A flag that was never set must still read false after loading.
        assertFalse(((boolean[][]) game.get("GameCanvas", "achievedFlags"))[6][0]);
        assertEquals(3, ((int[]) game.get("GameCanvas", "achievedCounts"))[1]);
        assertEquals(1876, game.getInt("GameCanvas", "bestScore"));
        assertEquals(1876, game.getInt("GameCanvas", "recordScore"));
        game.quit();
    }

    @Test
    public void destroyingTheMidletStopsTheGameLoop() throws Exception {
        Emulator game = Emulator.startClean();
        game.press(Canvas.FIRE);
        int before = game.getInt("PlayerStats", "mainProgress");
        // A rising mainProgress within 2 s shows that the loop is running before the quit.
        Emulator.waitFor(() -> game.getInt("PlayerStats", "mainProgress") > before, 2000);
        Object midlet = game.midlet();
        game.quit();
        assertFalse((Boolean) game.get("GameCanvas", "running"));
        assertNotEquals(midlet, MIDletBridge.getCurrentMIDlet());
        int stopped = game.getInt("PlayerStats", "mainProgress");
        Thread.sleep(300);
        // The value must stay the same 300 ms after quitting, showing the loop has stopped.
        assertEquals(stopped, game.getInt("PlayerStats", "mainProgress"));
    }
}
