/*
 * Plays sprints and hurdle races in the emulator from a clean record store. Each test picks its
 * event by pressing DOWN from the first menu row and then FIRE. Some tests play with real key
 * presses and watch the game's static fields by reflection. Others write those fields while
 * holding the game's lock, which forces finishes so the round, medal and timing rules can be
 * checked, and the game is quit after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** Sprints and hurdle races, played through the game as it runs in the emulator. */
public class RaceTest {
    private Emulator game;

    @After
    public void quit() throws Exception {
        game.quit();
    }

    /**
     * The clean start leaves the highlight on row 0, so pressing DOWN track times selects that
     * track; tracks 0-5 are races.
     */
    private Emulator startEvent(int track) throws Exception {
        game = Emulator.startClean();
        for (int i = 0; i < track; i++) {
            game.press(Canvas.DOWN);
        }
        game.press(Canvas.FIRE);
        return game;
    }

    private int stat(String name) throws Exception {
        return game.getInt("PlayerStats", name);
    }

    /**
     * Uses the same rule as the game's done check: state 2 or 4.
     */
    private boolean finished(String racer) throws Exception {
        int state = stat(racer + "State");
        return state == 2 || state == 4;
    }

    /**
     * raceMode turns to 1 only after the walk-in and the 40-tick wait.
     */
    private void waitForStart() throws Exception {
        Emulator.waitFor(() -> game.getInt("GameCanvas", "raceMode") == 1, 10000);
    }

    /** Distance from the player to the nearest standing hurdle ahead in the player's lane. */
    private int hurdleAhead() throws Exception {
        Object[] lane = (Object[]) ((Object[]) game.own("hurdles"))[0];
        int nearest = Integer.MAX_VALUE;
        for (Object hurdle : lane) {
            int distance = field(hurdle, "posX") - stat("mainProgress");
            if (field(hurdle, "frame") == 0 && distance >= 0 && distance < nearest) {
                nearest = distance;
            }
        }
        return nearest;
    }

    /**
     * Reads an instance field, private ones included, by its declared name.
     */
    private static Object value(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static int field(Object target, String name) throws Exception {
        return ((Number) value(target, name)).intValue();
    }

    /**
     * Each press waits for the event to be handled. The 2000 bound stops an endless loop if the
     * race never ends. With clean records, the first time is also the best for track 0, and FIRE
     * after a win restarts the walk-in at 50 for round 1.
     */
    @Test
    public void sprintPlayedToTheEndLeadsToTheSemiFinal() throws Exception {
        startEvent(0);
        assertEquals(5, game.getInt("GameCanvas", "screenState"));
        waitForStart();
        while (!finished("main")) {
            game.press(Canvas.RIGHT);
            assertTrue(stat("mainProgress") < 2000);
        }
        Emulator.waitFor(() -> game.getInt("GameCanvas", "raceMode") == 2, 30000);
        assertTrue((Boolean) game.get("GameCanvas", "trialWon"));
        long time = game.getLong("GameCanvas", "elapsedTime");
        assertTrue(time > 1000);
        assertEquals(time, ((long[]) game.get("GameCanvas", "bestTimes"))[0]);
        assertTrue(game.getLong("GameCanvas", "slotTime") > time);
        assertTrue(game.getLong("GameCanvas", "panelTime") > time);
        assertTrue(game.getLong("GameCanvas", "lastTime") > time);
        game.press(Canvas.FIRE);
        assertEquals(1, game.getInt("GameCanvas", "raceRound"));
        assertEquals(0, game.getInt("GameCanvas", "raceMode"));
        assertEquals(50, stat("mainProgress"));
    }

    /**
     * Jumps only when a standing hurdle is between 31 and 30 + 3 × step ahead. It then waits for
     * the jump to begin so that one press gives one jump. Every hurdle still standing afterwards
     * means none was hit.
     */
    @Test
    public void hurdleRaceWithTimedJumpsClearsEveryHurdle() throws Exception {
        startEvent(3);
        assertEquals(6, game.getInt("GameCanvas", "screenState"));
        waitForStart();
        int jumps = 0;
        while (!finished("main")) {
            int distance = hurdleAhead();
            if (stat("mainState") == 1 && distance > 30 && distance <= 30 + 3 * stat("mainStep")) {
                game.press(Canvas.UP);
                Emulator.waitFor(() -> stat("mainState") != 1, 1000);
                jumps++;
            }
            game.press(Canvas.RIGHT);
        }
        Object[] lane = (Object[]) ((Object[]) game.own("hurdles"))[0];
        assertEquals(lane.length, jumps);
        for (Object hurdle : lane) {
            assertEquals(0, field(hurdle, "frame"));
        }
        Emulator.waitFor(() -> game.getInt("GameCanvas", "raceMode") == 2, 30000);
        assertTrue(((long[]) game.get("GameCanvas", "bestTimes"))[3] > 0);
    }

    /**
     * Never jumping, the player runs into the first hurdle: it falls (frame above 0), the player
     * enters state 7, and within 3 seconds the player is running again.
     */
    @Test
    public void runningIntoAHurdleKnocksItDownAndStumbles() throws Exception {
        startEvent(3);
        waitForStart();
        while (stat("mainState") == 1) {
            game.press(Canvas.RIGHT);
        }
        assertEquals(7, stat("mainState"));
        Object[] lane = (Object[]) ((Object[]) game.own("hurdles"))[0];
        assertTrue(field(lane[0], "frame") > 0);
        assertEquals(0, field(lane[1], "frame"));
        Emulator.waitFor(() -> stat("mainState") == 1, 3000);
    }

    /** Lets the player finish now, with the given others already over the line. */
    private void finishWith(int raceRound, boolean slot, boolean panel, boolean last) throws Exception {
        synchronized (game.get("cMIDlet", "gameState")) {
            game.set("GameCanvas", "raceRound", raceRound);
            game.set("PlayerStats", "slotCleared", slot);
            game.set("PlayerStats", "panelCleared", panel);
            game.set("PlayerStats", "lastCleared", last);
            boolean[][] flags = (boolean[][]) game.get("GameCanvas", "achievedFlags");
            flags[game.getInt("GameCanvas", "selectedTrack")] = new boolean[3];
            game.set("PlayerStats", "mainProgress", 2000);
            game.set("PlayerStats", "mainState", 1);
        }
        Emulator.waitFor(() -> stat("mainState") != 1, 2000);
    }

    /**
     * For example, "true false false false" means the player went on to the next round with no
     * medal.
     */
    private String outcome() throws Exception {
        boolean[] flags = ((boolean[][]) game.get("GameCanvas", "achievedFlags"))[game.getInt("GameCanvas", "selectedTrack")];
        return game.get("GameCanvas", "trialWon") + " " + flags[0] + " " + flags[1] + " " + flags[2];
    }

    /**
     * In the heat, two others ahead still qualifies but three do not; in the semi-final, one ahead
     * qualifies but two do not. In the final, places 1-3 set medal flags 0-2 and only first place
     * counts as won. Only the one final with nobody ahead counts, so the count ends at 1.
     */
    private void roundRulesAndMedals() throws Exception {
        waitForStart();
        finishWith(0, true, true, false);
        assertEquals("true false false false", outcome());
        finishWith(0, true, true, true);
        assertEquals("false false false false", outcome());
        finishWith(1, false, true, false);
        assertEquals("true false false false", outcome());
        finishWith(1, true, false, true);
        assertEquals("false false false false", outcome());
        finishWith(2, false, false, false);
        assertEquals("true true false false", outcome());
        finishWith(2, false, true, false);
        assertEquals("false false true false", outcome());
        finishWith(2, true, false, true);
        assertEquals("false false false true", outcome());
        finishWith(2, true, true, true);
        assertEquals("false false false false", outcome());
        assertEquals(1, ((int[]) game.get("GameCanvas", "achievedCounts"))[game.getInt("GameCanvas", "selectedTrack")]);
    }

    @Test
    public void sprintRoundRulesAndMedals() throws Exception {
        startEvent(1);
        roundRulesAndMedals();
    }

    @Test
    public void hurdleRoundRulesAndMedals() throws Exception {
        startEvent(4);
        roundRulesAndMedals();
    }

    /** Brings the three others over the line at once. */
    private void othersFinish() throws Exception {
        synchronized (game.get("cMIDlet", "gameState")) {
            game.set("PlayerStats", "slotProgress", 2000);
            game.set("PlayerStats", "panelProgress", 2000);
            game.set("PlayerStats", "lastProgress", 2000);
        }
        Emulator.waitFor(() -> game.getInt("GameCanvas", "raceMode") == 2, 2000);
    }

    /**
     * Winning all three rounds of Sprint 3 ends at the menu with its first medal set. FIRE on the
     * menu restarts the same track, because selectedTrack is kept. A heat with all three ahead is
     * lost and goes back to the menu.
     */
    @Test
    public void wonRoundsLeadOnAndTheFinalOrALostRoundEndsAtTheMenu() throws Exception {
        startEvent(2);
        for (int round = 0; round < 3; round++) {
            waitForStart();
            assertEquals(round, game.getInt("GameCanvas", "raceRound"));
            finishWith(round, false, false, false);
            othersFinish();
            game.press(Canvas.FIRE);
        }
        assertEquals(0, game.getInt("GameCanvas", "screenState"));
        assertTrue(((boolean[][]) game.get("GameCanvas", "achievedFlags"))[2][0]);
        game.press(Canvas.FIRE);
        waitForStart();
        finishWith(0, true, true, true);
        othersFinish();
        game.press(Canvas.FIRE);
        assertEquals(0, game.getInt("GameCanvas", "screenState"));
    }

    /**
     * Showing a Form hides the game's canvas, so no ticks run and progress stays fixed for a
     * second. After the canvas returns, that second appears in pausedTotal and is left out of
     * elapsedTime compared with the wall time since raceStart.
     */
    @Test
    public void hiddenTimeIsLeftOutOfTheRaceTime() throws Exception {
        startEvent(0);
        waitForStart();
        Display display = Display.getDisplay(game.midlet());
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("Paused"));
        game.settle();
        int progress = stat("mainProgress");
        Thread.sleep(1000);
        assertEquals(progress, stat("mainProgress"));
        display.setCurrent(canvas);
        game.settle();
        Emulator.waitFor(() -> stat("mainProgress") > progress, 2000);
        long wall = System.currentTimeMillis() - game.getLong("GameCanvas", "raceStart");
        assertTrue(game.getLong("GameCanvas", "pausedTotal") >= 1000);
        assertTrue(game.getLong("GameCanvas", "elapsedTime") <= wall - 1000);
    }

    /**
     * A new mutable image starts white, so a non-white pixel left of the anchor at (32, 48) and a
     * white one to its right show that the player was drawn to one side only.
     */
    @Test
    public void spritesFaceEitherWayAndKeepTheirBoxes() throws Exception {
        game = Emulator.startClean();
        Image image = Image.createImage(64, 64);
        Object racer = game.get("GameCanvas", "currentSprite");
        racer.getClass().getMethod("draw", Graphics.class, int.class, int.class, boolean.class,
                boolean.class, boolean.class, int.class)
                .invoke(racer, image.getGraphics(), 32, 48, true, false, false, 0);
        int[] left = new int[1];
        int[] right = new int[1];
        image.getRGB(left, 0, 1, 20, 30, 1, 1);
        image.getRGB(right, 0, 1, 40, 30, 1, 1);
        assertTrue((left[0] & 0xFFFFFF) != 0xFFFFFF);
        assertEquals(0xFFFFFF, right[0] & 0xFFFFFF);

        // src/test/resources/res/guanquan.bin: box mode 3, one frame with boxes
        // (-3, 0, 5, 10) and (-2, 1, 4, 8)
        game.type("SpriteAnimator").getConstructor(byte[].class)
                .newInstance(game.get("SpriteAnimator", "sprite0"));
        // Boxes hold left, top, right and bottom; mirroring negates both x edges and swaps them,
        // so (-3, 0, 5, 10) becomes (-5, 0, 3, 10).
        Object sprite = ((Object[]) game.get("SpriteAnimator", "imageCache"))[1];
        assertArrayEquals(new short[] {-3, 0, 5, 10}, boxes(sprite, "primaryBoxes"));
        assertArrayEquals(new short[] {-5, 0, 3, 10}, boxes(sprite, "mirroredPrimaryBoxes"));
        assertArrayEquals(new short[] {-2, 1, 4, 8}, boxes(sprite, "secondaryBoxes"));
        assertArrayEquals(new short[] {-4, 1, 2, 8}, boxes(sprite, "mirroredSecondaryBoxes"));
    }

    /**
     * Returns frame 0's box from the named array.
     */
    private static short[] boxes(Object sprite, String name) throws Exception {
        return ((short[][]) value(sprite, name))[0];
    }
}
