/*
 * Drives the shot put through the emulator, pressing keys and reading or writing the game's static
 * fields by class and field name. Before each test, UP then FIRE must leave screenState at 7, and
 * after each test the emulator is quit. One test plays all three attempts with real key presses.
 * The others use rank to plant a landed third attempt and wait for uiState to reach -3, then check
 * passing, eliminations, medals and the best score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The shot put, played through the game as it runs in the emulator. */
public class ShotPutTest {
    /**
     * A fresh handle for each test, opened in startShotPut and closed in quit.
     */
    private Emulator game;

    @Before
    public void startShotPut() throws Exception {
        game = Emulator.startClean();
        game.press(Canvas.UP);
        game.press(Canvas.FIRE);
        // Screen state 7 confirms that the key sequence reached the shot put before any test runs.
        assertEquals(7, game.getInt("GameCanvas", "screenState"));
    }

    @After
    public void quit() throws Exception {
        game.quit();
    }

    /**
     * Reads an int field of RoundState by name, such as phase or powerLevel.
     */
    private int round(String name) throws Exception {
        return game.getInt("RoundState", name);
    }

    @Test
    public void stagePlayedToItsStandingsWithHigherPowerLandingFurther() throws Exception {
        game.press(Canvas.UP);
        // The test waits 200 ms after UP before it expects phase 0.
        Thread.sleep(200);
        assertEquals(0, round("phase"));
        // The number of RIGHT presses for each attempt; powerLevel starts at 0 each attempt and
        // should equal the presses.
        int[] powers = {1, 2, 1};
        for (int attempt = 0; attempt < 3; attempt++) {
            // A copy of the loop counter, because the lambda below may only capture an effectively
            // final variable.
            int index = attempt;
            assertEquals(0, round("powerLevel"));
            for (int i = 0; i < powers[attempt]; i++) {
                game.press(Canvas.RIGHT);
            }
            assertEquals(powers[attempt], round("powerLevel"));
            game.press(Canvas.UP);
            assertEquals(1, round("phase"));
            // Waits up to 30 s for this attempt's result to show, then up to 5 s for uiState to
            // leave 4 before the next attempt.
            Emulator.waitFor(() -> ((boolean[]) game.get("RoundState", "resultShown"))[index], 30000);
            Emulator.waitFor(() -> game.getInt("GameCanvas", "uiState") != 4, 5000);
        }
        int[] whole = (int[]) game.get("RoundState", "wholeResults");
        // Power 1 gives a whole part of 6 and power 2 gives 8, so the stronger throw lands
        // further.
        assertEquals(6, whole[0]);
        assertEquals(8, whole[1]);
        assertEquals(6, whole[2]);
        assertEquals(-3, game.getInt("GameCanvas", "uiState"));
        int[] scores = (int[]) game.get("RoundState", "scores");
        int[] rankOrder = (int[]) game.get("GameCanvas", "rankOrder");
        // Index 0 is the player, who comes last of four here, with the scores in falling order.
        assertEquals(0, rankOrder[3]);
        assertTrue(scores[0] >= scores[1] && scores[1] >= scores[2] && scores[2] >= scores[3]);
        assertFalse((Boolean) game.get("GameCanvas", "stagePassed"));
        game.press(Canvas.FIRE);
        // With the stage failed, FIRE leads back to screen state 0.
        assertEquals(0, game.getInt("GameCanvas", "screenState"));
    }

    private void setRound(String name, Object value) throws Exception {
        Field field = game.type("RoundState").getDeclaredField(name);
        field.setAccessible(true);
        // The null target works because the field is static.
        field.set(null, value);
    }

    /**
     * Lets the game rank a stage whose third attempt has just landed, with the player's best
     * throw and the rivals' throws given in hundredths.
     */
    private void rank(int stage, int player, int rival1, int rival2, int rival3) throws Exception {
        // The writes are made inside a lock on the game state object, so code that locks the same
        // object sees them together.
        synchronized (game.get("cMIDlet", "gameState")) {
            game.set("GameCanvas", "stage", stage);
            game.set("GameCanvas", "rankOrder", new int[] {0, 1, 2, 3});
            game.set("GameCanvas", "attemptIndex", 2);
            game.set("GameCanvas", "uiState", 4);
            // The player's hundredths are split by digit, for example 1050 gives whole 10, tenths
            // 5 and hundredths 0; rival slots start at index 1.
            setRound("wholeResults", new int[] {player / 100, 0, 0});
            setRound("tenthsResults", new int[] {player % 100 / 10, 0, 0});
            setRound("hundredthsResults", new int[] {player % 10, 0, 0});
            setRound("resultShown", new boolean[] {true, true, true});
            setRound("aiWhole", new int[] {0, rival1 / 100, rival2 / 100, rival3 / 100});
            setRound("aiFraction", new int[] {0, rival1 % 100, rival2 % 100, rival3 % 100});
            setRound("evaluationStep", 1);
            setRound("attemptDone", true);
            setRound("waitTicks", 31);
            setRound("powerLevel", 1);
            setRound("phase", 2);
        }
        // The plant is complete once the game reaches uiState -3 within 3 s.
        Emulator.waitFor(() -> game.getInt("GameCanvas", "uiState") == -3, 3000);
    }

    private boolean passed() throws Exception {
        return (Boolean) game.get("GameCanvas", "stagePassed");
    }

    @Test
    public void eachStageEliminatesItsLastAndTheFinalGivesMedals() throws Exception {
        // This array is read after each ranking, so the test expects the game to write into this
        // same array.
        int[] eliminated = (int[]) game.get("GameCanvas", "eliminated");
        // 1050 beats only the 1000 rival and passes with eliminated[0] at 1; 950 comes last and
        // fails, resetting it to 0.
        rank(0, 1050, 1000, 1100, 1200);
        assertTrue(passed());
        assertEquals(1, eliminated[0]);
        rank(0, 950, 1000, 1100, 1200);
        assertFalse(passed());
        assertEquals(0, eliminated[0]);
        // In stage 1, 1650 beats 1500 and 1600 and passes; 1550 beats only 1500 and fails.
        rank(1, 1650, 1500, 1600, 1700);
        assertTrue(passed());
        assertEquals(2, eliminated[1]);
        assertEquals(1, eliminated[2]);
        rank(1, 1550, 1500, 1600, 1700);
        assertFalse(passed());
        assertEquals(0, eliminated[1]);

        // The medal flags for entry 6: first place (2150) sets index 0 and passes; second and
        // third set indexes 1 and 2 without passing.
        boolean[] medals = ((boolean[][]) game.get("GameCanvas", "achievedFlags"))[6];
        rank(2, 2150, 1800, 1900, 2000);
        assertTrue(passed());
        assertTrue(medals[0]);
        assertEquals(1, ((int[]) game.get("GameCanvas", "achievedCounts"))[6]);
        rank(2, 1950, 1800, 1900, 2000);
        assertFalse(passed());
        assertTrue(medals[1]);
        rank(2, 1850, 1800, 1900, 2000);
        assertFalse(passed());
        assertTrue(medals[2]);
        // Second and third place leave the count at the 1 set by first place.
        assertEquals(1, ((int[]) game.get("GameCanvas", "achievedCounts"))[6]);
    }

    @Test
    public void bestScoreOnlyRises() throws Exception {
        rank(0, 1250, 1000, 1100, 1200);
        assertEquals(1250, game.getInt("GameCanvas", "bestScore"));
        // 1250 raises bestScore but leaves recordScore at its default, while 1675 later sets both.
        assertEquals(game.getInt("GameCanvas", "defaultRecordScore"), game.getInt("GameCanvas", "recordScore"));
        rank(0, 1100, 1000, 1100, 1200);
        assertEquals(1250, game.getInt("GameCanvas", "bestScore"));
        rank(0, 1675, 1000, 1100, 1200);
        assertEquals(1675, game.getInt("GameCanvas", "bestScore"));
        assertEquals(1675, game.getInt("GameCanvas", "recordScore"));
    }
}
