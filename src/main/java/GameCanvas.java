/*
 * Holds the whole game in static fields and runs the menu, the six races and the shot put; the
 * host canvas calls tick every frame, paint to draw and keyPressed with game actions, and these
 * three are synchronized on the instance so a frame never sees half a key's changes. A race starts
 * in startRace, which places the four racers in PlayerStats and builds the hurdle rows; tick then
 * walks the player in to the line at 110, waits 40 ticks, starts all four and advances them until
 * every one is done. The shot put has no tick step: keyPressed sets its power and paint draws it
 * through RoundState. Best times, medals and scores are read once in the constructor and written
 * by saveRecord, both in one fixed byte layout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's state and rules: the menu of the seven events, the race rounds (tracks 0-5, through
 * PlayerStats and ScrollingSprite) and the shot put rounds (track 6, through RoundState).
 */
public final class GameCanvas {
    /**
     * Values of screenState: SPRINT and HURDLES are the race screens that tick advances; SHOT_PUT
     * is only drawn and keyed, never ticked.
     */
    static final int MENU = 0;
    static final int SPRINT = 5;
    static final int HURDLES = 6;
    static final int SHOT_PUT = 7;
    /**
     * Indexed by selectedTrack, in the same order as bestTimes (tracks 0-5) with the shot put last
     * at 6.
     */
    private static final String[] EVENT_NAMES = {"Sprint 1", "Sprint 2", "Sprint 3", "Hurdles 1", "Hurdles 2",
            "Hurdles 3", "Shot put"};
    /**
     * Fill colour of each medal disc in paintMenu, indexed like the second index of achievedFlags.
     */
    private static final int[] MEDAL_COLOURS = {0xFFC000, 0xB0B0B0, 0xB06020};
    /**
     * The records live in record 1 of this store only; the constructor reads it and saveRecord
     * adds or overwrites it.
     */
    private static final String RECORD_STORE = "records";

    /**
     * The host loop runs while this is true; stopGame clears it.
     */
    static boolean running = true;
    static int screenState = MENU;
    /** The chosen event, 0-6; on the menu, the highlighted one. */
    static int selectedTrack;
    /** Race round: 0 heat, 1 semi-final, 2 final. */
    static int raceRound;
    /** 0 before the start, 1 racing, 2 all finished and the result shown. */
    static int raceMode;
    /** True while the player walks in to the start line. */
    static boolean walkingIn;
    /**
     * Set by tick to true for the first 20 of the 40 waiting ticks before the start.
     */
    static boolean firstFrame;
    /**
     * Read once a race has ended (raceMode 2): FIRE goes on to the next round only when it is true
     * and the round is not the final.
     */
    static boolean trialWon;
    /**
     * Zero-based; paintRace draws playerRank + 1.
     */
    static int playerRank;
    /** keyState[0] is 1 from a jump press until the jump takes it. */
    static int[] keyState = new int[1];
    /**
     * Ticks since each rival last gained a step; tick resets a counter to 0 each time that rival
     * speeds up.
     */
    static int slotCounter;
    static int panelCounter;
    static int lastCounter;
    /**
     * How far the view has scrolled: 0 until the player passes 120, then mainProgress - 120.
     */
    static int trackScroll;
    static final int trackOffset = 10;
    /**
     * The player's race time in milliseconds, drawn through seconds; slotTime, panelTime and
     * lastTime are the rivals' times listed in the result box.
     */
    static long elapsedTime;
    static long slotTime;
    static long panelTime;
    static long lastTime;
    /**
     * tick sets raceStart, mainStart, panelStart and lastStart to the same moment when racing
     * begins and clears pausedTotal, which the host grows by the time the screen is hidden.
     */
    static long raceStart;
    static long mainStart;
    static long panelStart;
    static long lastStart;
    static long pausedTotal;

    /** Shot put round: 0, 1, 2. */
    static int stage;
    static int attemptIndex;
    /**
     * 0 is the aiming state in which RIGHT and UP set the power and throw; -3 shows the result box
     * and waits for FIRE.
     */
    static int uiState;
    /**
     * The competitor id in rankOrder that the result box labels "You".
     */
    static int playerId;
    /**
     * rankOrder[i] is the id of the competitor in place i; startShotPut resets it to 0, 1, 2, 3.
     */
    static int[] rankOrder = new int[4];
    static int[] eliminated = new int[3];
    /**
     * At the shot put result, true lets FIRE lead to the next stage, as long as stage is below 2.
     */
    static boolean stagePassed;

    /**
     * Best race time in milliseconds for each of tracks 0-5; 0 means no time yet and the menu
     * shows "-".
     */
    static long[] bestTimes = new long[6];
    /**
     * achievedFlags[event][place] marks a medal won for that place; achievedCounts[event] is the
     * number the menu draws as "xN".
     */
    static boolean[][] achievedFlags = new boolean[7][3];
    static int[] achievedCounts = new int[7];
    /**
     * Shot put distances are in hundredths of a metre: 1234 is shown as "12.34 m"; 0 shows "-".
     */
    static int bestScore;
    /**
     * Stays at defaultRecordScore unless a stored record replaces it; drawn with the digit strip
     * on the shot put screen.
     */
    static int recordScore;
    static final int defaultRecordScore = 1500;

    /**
     * imgTiles[1] is the menu and race background, imgTiles[0] the track band drawn at y 200,
     * imgTiles[2] the shot put background.
     */
    static Image[] imgTiles = new Image[4];
    static Image imgArrow;
    static Image imgBall;
    static Image imgQiu;
    static Image imgLogo130;
    static Image imgLogo140;
    static Image imgLogo143;
    static Image spriteStrip;
    /**
     * One animator per racer: currentSprite is the player's and is also used in the shot put;
     * sprite2 to sprite4 are the other three.
     */
    static SpriteAnimator currentSprite;
    static SpriteAnimator sprite2;
    static SpriteAnimator sprite3;
    static SpriteAnimator sprite4;

    private final PlayerStats stats = new PlayerStats();
    private final RoundState round = new RoundState();
    /** Hurdles by lane: main, slot, panel, last. */
    private final ScrollingSprite[][] hurdles = new ScrollingSprite[4][];
    private final Random random = new Random();
    /**
     * Ticks spent waiting at the start line, counted from 0 by startRace.
     */
    private int ticks;
    /**
     * Ticks since the player last pressed RIGHT; the player's step decays on every fourth.
     */
    private int idleTicks;
    /**
     * The top step each rival may reach in this race, drawn by startRace.
     */
    private int slotTop;
    private int panelTop;
    private int lastTop;
    /**
     * The uiState seen by the last paint, so that paint can tell when uiState has just come back
     * to 0.
     */
    private int previousUiState;

    /**
     * Loads the images and animators first: a missing image throws from loadImage and stops
     * construction. The record is then read in exactly the order saveRecord writes it: 6 longs,
     * then for each of 7 events three booleans and an int, then two ints. If any read fails, the
     * catch keeps the values read so far and the defaults for the rest.
     */
    GameCanvas() {
        for (int i = 0; i < imgTiles.length; i++) {
            imgTiles[i] = loadImage("tile" + i);
        }
        imgArrow = loadImage("arrow");
        imgBall = loadImage("ball");
        imgQiu = loadImage("qiu");
        imgLogo130 = loadImage("logo130");
        imgLogo140 = loadImage("logo140");
        imgLogo143 = loadImage("logo143");
        spriteStrip = loadImage("hurdle");
        currentSprite = new SpriteAnimator(SpriteAnimator.sprite2);
        sprite2 = new SpriteAnimator(SpriteAnimator.sprite6);
        sprite3 = new SpriteAnimator(SpriteAnimator.sprite7);
        sprite4 = new SpriteAnimator(SpriteAnimator.sprite8);
        // Set before reading so that 1500 remains when the store is empty or cannot be read.
        recordScore = defaultRecordScore;
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            // Record ids start at 1, so the first record added is record 1.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < bestTimes.length; i++) {
                    bestTimes[i] = in.readLong();
                }
                for (int i = 0; i < achievedFlags.length; i++) {
                    for (int j = 0; j < 3; j++) {
                        achievedFlags[i][j] = in.readBoolean();
                    }
                    achievedCounts[i] = in.readInt();
                }
                bestScore = in.readInt();
                recordScore = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // No readable records: the game starts with none.
        }
    }

    /**
     * Looks up /res/NAME.png on the class path and turns an IOException into an unchecked
     * exception carrying that path.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/res/" + name + ".png");
        } catch (java.io.IOException e) {
            throw new RuntimeException("/res/" + name + ".png");
        }
    }

    /** Writes the best times, medals, gold counts and shot put scores to the record store. */
    static void saveRecord() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < bestTimes.length; i++) {
                out.writeLong(bestTimes[i]);
            }
            for (int i = 0; i < achievedFlags.length; i++) {
                for (int j = 0; j < 3; j++) {
                    out.writeBoolean(achievedFlags[i][j]);
                }
                out.writeInt(achievedCounts[i]);
            }
            out.writeInt(bestScore);
            out.writeInt(recordScore);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // The records stay in memory for this run.
        }
    }

    /** The main racer's place among the four by progress, 0 = leading. */
    static int getRank() {
        int rank = 0;
        if (PlayerStats.slotProgress > PlayerStats.mainProgress) {
            rank++;
        }
        if (PlayerStats.panelProgress > PlayerStats.mainProgress) {
            rank++;
        }
        if (PlayerStats.lastProgress > PlayerStats.mainProgress) {
            rank++;
        }
        return rank;
    }

    /** Called as the player's jump starts: the jump press is used up. */
    static void takeJumpPress() {
        keyState[0] = 0;
    }

    /** Stops the game loop. */
    static void stopGame() {
        running = false;
    }

    /** Draws each digit of digits from a strip of ten equal cells 0-9, left to right. */
    static void drawDigitString(Graphics g, String digits, Image strip, int x, int y) {
        int width = strip.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            g.setClip(x + i * width, y, width, strip.getHeight());
            g.drawImage(strip, x + i * width - digit * width, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * The player starts at 50 walking (state 1), and the three rivals stand at the line at 110
     * (state 0); every racer starts at step 1. The number of hurdles is (finish - 210) / 200,
     * placed every 200 from 310. For track 3, the finish is at 910, so there are 3 hurdles at 310,
     * 510 and 710. For track 5, the finish is at 1910, so there are 8 hurdles, from 310 to 1710.
     */
    private void startRace() {
        screenState = selectedTrack < 3 ? SPRINT : HURDLES;
        PlayerStats.mainProgress = 50;
        PlayerStats.mainStep = 1;
        PlayerStats.mainState = 1;
        PlayerStats.mainAnim = 7;
        PlayerStats.slotProgress = 110;
        PlayerStats.slotStep = 1;
        PlayerStats.slotState = 0;
        PlayerStats.slotAnim = 7;
        PlayerStats.panelProgress = 110;
        PlayerStats.panelStep = 1;
        PlayerStats.panelState = 0;
        PlayerStats.panelAnim = 7;
        PlayerStats.lastProgress = 110;
        PlayerStats.lastStep = 1;
        PlayerStats.lastState = 0;
        PlayerStats.lastAnim = 7;
        PlayerStats.mainCleared = false;
        PlayerStats.slotCleared = false;
        PlayerStats.panelCleared = false;
        PlayerStats.lastCleared = false;
        PlayerStats.retryQueuedSlot = false;
        PlayerStats.restartFlagSlot = true;
        PlayerStats.retryQueuedPanel = false;
        PlayerStats.restartFlagPanel = true;
        PlayerStats.retryQueuedLast = false;
        PlayerStats.restartFlagLast = true;
        slotCounter = 0;
        panelCounter = 0;
        lastCounter = 0;
        trackScroll = 0;
        raceMode = 0;
        walkingIn = true;
        firstFrame = true;
        trialWon = false;
        keyState[0] = 0;
        playerRank = 0;
        elapsedTime = 0;
        ticks = 0;
        // The others' top speeds: higher in later rounds, the player's is 8.
        slotTop = 5 + raceRound + random.nextInt(3);
        panelTop = 5 + raceRound + random.nextInt(3);
        lastTop = 5 + raceRound + random.nextInt(3);
        currentSprite.setSequence(0, 0, true, true);
        sprite2.setSequence(0, 0, true, true);
        sprite3.setSequence(0, 0, true, true);
        sprite4.setSequence(0, 0, true, true);
        // The player's lane height comes from PlayerStats; each hurdle is drawn 41 pixels above
        // its lane's height.
        int[] laneY = {PlayerStats.mainY, 227, 251, 269};
        int target = Backdrop.targets[selectedTrack / 3][selectedTrack % 3];
        int count = screenState == HURDLES ? (target - 210) / 200 : 0;
        for (int lane = 0; lane < 4; lane++) {
            hurdles[lane] = new ScrollingSprite[count];
            for (int i = 0; i < count; i++) {
                hurdles[lane][i] = new ScrollingSprite(310 + 200 * i, laneY[lane] - 41, 0);
            }
        }
    }

    /**
     * Resets RoundState and the aiming UI to power 0, with the ranking in id order and the player
     * as id 0. stage is set by the caller: 0 from the menu, or one more after a passed stage.
     */
    private void startShotPut() {
        screenState = SHOT_PUT;
        RoundState.clearArrays();
        RoundState.reset();
        for (int i = 0; i < RoundState.resultShown.length; i++) {
            RoundState.resultShown[i] = false;
        }
        attemptIndex = 0;
        RoundState.waitTicks = 0;
        RoundState.phase = 0;
        uiState = 0;
        previousUiState = 0;
        RoundState.powerLevel = 0;
        for (int i = 0; i < rankOrder.length; i++) {
            rankOrder[i] = i;
        }
        playerId = 0;
        currentSprite.setSequence(12, 0, true, true);
    }

    /** One step of the game, between two paints. */
    synchronized void tick() {
        if (screenState != SPRINT && screenState != HURDLES) {
            return;
        }
        // Walk-in: the player advances until reaching the line at 110, then stands (state 0) like
        // the rivals.
        if (walkingIn) {
            advance();
            if (PlayerStats.mainProgress >= 110) {
                walkingIn = false;
                PlayerStats.mainState = 0;
            }
        } else if (raceMode == 0) {
            ticks++;
            firstFrame = ticks <= 20;
            if (ticks > 40) {
                PlayerStats.mainState = 1;
                PlayerStats.slotState = 1;
                PlayerStats.panelState = 1;
                PlayerStats.lastState = 1;
                currentSprite.setSequence(5, 0, false, true);
                sprite2.setSequence(5, 0, false, true);
                sprite3.setSequence(5, 0, false, true);
                sprite4.setSequence(5, 0, false, true);
                raceStart = System.currentTimeMillis();
                mainStart = raceStart;
                panelStart = raceStart;
                lastStart = raceStart;
                pausedTotal = 0;
                raceMode = 1;
            }
        } else if (raceMode == 1) {
            // Without RIGHT presses, the player's step falls by 1 every 4 ticks down to 1; from 8
            // it reaches 1 after 28 idle ticks.
            advance();
            if (++idleTicks % 4 == 0 && PlayerStats.mainStep > 1) {
                PlayerStats.mainStep--;
            }
            // A counter must exceed this value, so a rival gains one step every 13 ticks in the
            // heat, 11 in the semi-final and 9 in the final, up to its top step.
            int every = 12 - 2 * raceRound;
            if (PlayerStats.slotState == 1 && ++slotCounter > every) {
                slotCounter = 0;
                PlayerStats.slotStep = Math.min(PlayerStats.slotStep + 1, slotTop);
            }
            if (PlayerStats.panelState == 1 && ++panelCounter > every) {
                panelCounter = 0;
                PlayerStats.panelStep = Math.min(PlayerStats.panelStep + 1, panelTop);
            }
            if (PlayerStats.lastState == 1 && ++lastCounter > every) {
                lastCounter = 0;
                PlayerStats.lastStep = Math.min(PlayerStats.lastStep + 1, lastTop);
            }
            // Because of the && order, random is drawn only when a hurdle is inside the window,
            // and a rival's flag is cleared only when its jump is queued.
            if (screenState == HURDLES) {
                // One try a hurdle, as it comes just out of reach; one in eight is missed.
                if (PlayerStats.restartFlagSlot && PlayerStats.slotState == 1
                        && hurdleAhead(hurdles[1], PlayerStats.slotProgress, PlayerStats.slotStep)
                        && random.nextInt(8) != 0) {
                    PlayerStats.retryQueuedSlot = true;
                    PlayerStats.restartFlagSlot = false;
                }
                if (PlayerStats.restartFlagPanel && PlayerStats.panelState == 1
                        && hurdleAhead(hurdles[2], PlayerStats.panelProgress, PlayerStats.panelStep)
                        && random.nextInt(8) != 0) {
                    PlayerStats.retryQueuedPanel = true;
                    PlayerStats.restartFlagPanel = false;
                }
                if (PlayerStats.restartFlagLast && PlayerStats.lastState == 1
                        && hurdleAhead(hurdles[3], PlayerStats.lastProgress, PlayerStats.lastStep)
                        && random.nextInt(8) != 0) {
                    PlayerStats.retryQueuedLast = true;
                    PlayerStats.restartFlagLast = false;
                }
            }
            // The race ends only when all four racers are in state 2 or 4, so the result waits for
            // the slowest.
            if (done(PlayerStats.mainState) && done(PlayerStats.slotState) && done(PlayerStats.panelState)
                    && done(PlayerStats.lastState)) {
                raceMode = 2;
            }
        }
        // For example, progress 500 gives a scroll of 380.
        trackScroll = PlayerStats.mainProgress > 120 ? PlayerStats.mainProgress - 120 : 0;
    }

    private void advance() {
        if (screenState == HURDLES) {
            PlayerStats.advanceCounters();
        } else {
            PlayerStats.advanceCountersSimple();
        }
    }

    /**
     * Both state 2 and state 4 count as over the line.
     */
    private static boolean done(int state) {
        return state == 2 || state == 4;
    }

    /**
     * True for a standing hurdle (frame 0) between 31 and 30 + step ahead. With step 5 and a
     * hurdle at 310, progress 276 gives 34, which is inside the window; progress 270 gives 40,
     * which is not.
     */
    private static boolean hurdleAhead(ScrollingSprite[] lane, int progress, int step) {
        for (int i = 0; i < lane.length; i++) {
            int distance = lane[i].posX - progress;
            if (lane[i].frame == 0 && distance > 30 && distance <= 30 + step) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the menu, UP wraps from 0 to 6 through (0 + 6) % 7, and FIRE starts either the shot put
     * at stage 0 or a race at the heat. In the shot put, UP throws only after at least one RIGHT
     * has raised the power. In a race, RIGHT raises the step up to 8, and UP sets keyState[0] only
     * while running (state 1), until takeJumpPress uses it.
     */
    synchronized void keyPressed(int action) {
        if (screenState == MENU) {
            if (action == Canvas.UP) {
                selectedTrack = (selectedTrack + 6) % 7;
            } else if (action == Canvas.DOWN) {
                selectedTrack = (selectedTrack + 1) % 7;
            } else if (action == Canvas.FIRE) {
                if (selectedTrack == 6) {
                    stage = 0;
                    startShotPut();
                } else {
                    raceRound = 0;
                    startRace();
                }
            }
        } else if (screenState == SHOT_PUT) {
            if (uiState == 0 && RoundState.phase == 0) {
                if (action == Canvas.RIGHT && RoundState.powerLevel < 10) {
                    RoundState.powerLevel++;
                } else if (action == Canvas.UP && RoundState.powerLevel >= 1) {
                    currentSprite.setSequence(13, 0, true, false);
                    RoundState.phase = 1;
                }
            } else if (uiState == -3 && action == Canvas.FIRE) {
                if (stagePassed && stage < 2) {
                    stage++;
                    startShotPut();
                } else {
                    screenState = MENU;
                }
            }
        } else if (raceMode == 1) {
            if (action == Canvas.RIGHT && PlayerStats.mainStep < 8) {
                PlayerStats.mainStep++;
                idleTicks = 0;
            } else if (action == Canvas.UP && PlayerStats.mainState == 1) {
                keyState[0] = 1;
            }
        } else if (raceMode == 2 && action == Canvas.FIRE) {
            // A won heat or semi-final restarts the same track one round on; a lost round, or any
            // final, goes back to the menu.
            if (trialWon && raceRound < 2) {
                raceRound++;
                startRace();
            } else {
                screenState = MENU;
            }
        }
    }

    /**
     * The clip and font are reset on every paint because the drawing helpers change the clip.
     */
    synchronized void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (screenState == MENU) {
            paintMenu(g);
        } else if (screenState == SHOT_PUT) {
            g.drawImage(imgTiles[2], 0, 0, Graphics.TOP | Graphics.LEFT);
            round.paint(g);
            // When uiState has just come back to 0, the power is reset so the next attempt starts
            // empty; previousUiState keeps the value from the last paint for this check.
            if (uiState == 0 && previousUiState != 0) {
                RoundState.powerLevel = 0;
            }
            previousUiState = uiState;
            g.setClip(0, 0, 240, 320);
            drawDigitString(g, "" + recordScore, imgLogo130, 10, 10);
            g.setColor(0xFF0000);
            // The power bar is 10 pixels for each level, up to 100 pixels at level 10.
            g.fillRect(10, 34, RoundState.powerLevel * 10, 6);
            if (uiState == -3) {
                g.setColor(0xFFFFFF);
                g.fillRect(40, 60, 160, 90);
                g.setColor(0);
                for (int i = 0; i < 4; i++) {
                    // Line i shows the competitor in place i with scores[i], so 1507 is drawn as
                    // "15.07 m".
                    g.drawString((i + 1) + ". " + (rankOrder[i] == playerId ? "You" : "Rival " + rankOrder[i]) + "  "
                            + RoundState.scores[i] / 100 + "." + twoDigits(RoundState.scores[i] % 100) + " m", 50, 66 + 16 * i,
                            Graphics.TOP | Graphics.LEFT);
                }
                g.drawString(stagePassed && stage < 2 ? "Fire: next round" : "Fire: menu", 50, 130,
                        Graphics.TOP | Graphics.LEFT);
            }
        } else {
            paintRace(g);
        }
    }

    /**
     * Seven rows, 40 pixels apart from y 20, so the last row spans 260-294. The highlighted row is
     * yellow, medal discs sit at x 150, 170 and 190, and the count is drawn after them.
     */
    private void paintMenu(Graphics g) {
        g.drawImage(imgTiles[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 7; i++) {
            int y = 20 + 40 * i;
            g.setColor(i == selectedTrack ? 0xFFFF00 : 0xFFFFFF);
            g.fillRect(10, y, 220, 34);
            g.setColor(0);
            g.drawString(EVENT_NAMES[i], 16, y + 2, Graphics.TOP | Graphics.LEFT);
            String best;
            if (i == 6) {
                best = bestScore == 0 ? "-" : bestScore / 100 + "." + twoDigits(bestScore % 100) + " m";
            } else {
                best = bestTimes[i] == 0 ? "-" : seconds(bestTimes[i]) + " s";
            }
            g.drawString(best, 16, y + 18, Graphics.TOP | Graphics.LEFT);
            for (int m = 0; m < 3; m++) {
                if (achievedFlags[i][m]) {
                    g.setColor(MEDAL_COLOURS[m]);
                    g.fillArc(150 + 20 * m, y + 10, 14, 14, 0, 360);
                }
            }
            g.setColor(0);
            g.drawString("x" + achievedCounts[i], 212, y + 10, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Row 0 of the hurdles is drawn shifted by trackScroll. Rows 1-3 are drawn and then checked
     * for hits by their own methods in the same pass. The racers are drawn after the hurdles so
     * they cover them.
     */
    private void paintRace(Graphics g) {
        g.drawImage(imgTiles[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgTiles[0], 0, 200, Graphics.TOP | Graphics.LEFT);
        if (screenState == HURDLES) {
            for (int i = 0; i < hurdles[0].length; i++) {
                hurdles[0][i].drawScrolled(trackScroll, g);
                hurdles[1][i].draw(g);
                hurdles[1][i].checkFirstHit();
                hurdles[2][i].drawAndCount(g);
                hurdles[2][i].checkSecondHit();
                hurdles[3][i].drawFrame(g);
                hurdles[3][i].checkThirdHit();
            }
            g.setClip(0, 0, 240, 320);
            stats.updateAndDrawMain(PlayerStats.mainProgress, g);
            stats.updateAndDrawSlot(PlayerStats.slotProgress, g);
            stats.updateAndDrawPanel(PlayerStats.panelProgress, g);
            stats.updateAndDrawLast(PlayerStats.lastProgress, g);
        } else {
            stats.drawMain(PlayerStats.mainProgress, g);
            stats.drawSlot(PlayerStats.slotProgress, g);
            stats.drawPanel(PlayerStats.panelProgress, g);
            stats.drawLast(PlayerStats.lastProgress, g);
        }
        g.setClip(0, 0, 240, 320);
        if (raceMode > 0) {
            String time = seconds(elapsedTime);
            // The whole seconds are everything before the dot, since the fraction is always two
            // digits. For 12345 ms, the text is "12.34": "12" is drawn at x 10, the dot image at x
            // 10 + 11 × 2 = 32, and "34" at x 36.
            drawDigitString(g, time.substring(0, time.length() - 3), imgLogo130, 10, 10);
            g.drawImage(imgLogo143, 10 + 11 * (time.length() - 3), 22, Graphics.TOP | Graphics.LEFT);
            drawDigitString(g, time.substring(time.length() - 2), imgLogo130, 14 + 11 * (time.length() - 3), 10);
            drawDigitString(g, "" + (playerRank + 1), imgLogo130, 215, 10);
        }
        if (raceMode == 2) {
            // The result box lists the racers in lane order with their times; it does not sort
            // them.
            long[] times = {elapsedTime, slotTime, panelTime, lastTime};
            g.setColor(0xFFFFFF);
            g.fillRect(40, 60, 160, 90);
            g.setColor(0);
            for (int i = 0; i < 4; i++) {
                g.drawString((i == 0 ? "You" : "Rival " + i) + "  " + seconds(times[i]) + " s", 50, 66 + 16 * i,
                        Graphics.TOP | Graphics.LEFT);
            }
            g.drawString(trialWon && raceRound < 2 ? "Fire: next round" : "Fire: menu", 50, 130,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Truncates to hundredths: 12345 gives "12.34" and 5 gives "0.00".
     */
    private static String seconds(long millis) {
        return millis / 1000 + "." + twoDigits((int) (millis % 1000 / 10));
    }

    /**
     * Pads to two digits, so 7 becomes "07".
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : "" + value;
    }
}
