import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void startShowsTheMenuAndKeysMoveTheChoice() throws Exception {
        Emulator game = Emulator.startClean();
        assertEquals("GameCanvas2", MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent().getClass().getName());
        assertEquals(0, game.getInt("GameCanvas", "screenState"));
        assertEquals(0, game.getInt("GameCanvas", "selectedTrack"));
        game.press(Canvas.DOWN);
        game.press(Canvas.DOWN);
        assertEquals(2, game.getInt("GameCanvas", "selectedTrack"));
        game.press(Canvas.UP);
        game.press(Canvas.UP);
        game.press(Canvas.UP);
        assertEquals(6, game.getInt("GameCanvas", "selectedTrack"));
        game.quit();
    }
}
