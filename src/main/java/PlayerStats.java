/*
 * Runs a four-racer race: a main racer drawn with GameCanvas.currentSprite and three others drawn
 * with sprite2, sprite3 and sprite4, each kept in parallel static progress, step, state, anim and
 * cleared fields. Each tick, advanceCounters or advanceCountersSimple adds a racer's step to its
 * progress. The per-racer draw and updateAndDraw methods then draw by state. Once progress reaches
 * the track's entry in Backdrop.targets, they set the cleared flag and move to state 2 or 4, as
 * decided by passesRule on the other three flags. Because each finisher reads flags set before it,
 * the order of these calls within a frame settles close finishes.
 */
import javax.microedition.lcdui.Graphics;

public final class PlayerStats {
    /**
     * Read and reset by updateAndDrawSlot in state 1 when screenState is 6; it then starts
     * sprite2's sequence 6 and moves the slot racer to state 5. The panel and last pairs below
     * work the same way for their racers.
     */
    static boolean retryQueuedSlot = false;
    /**
     * Starts true and is set true again when the slot racer's state-5 sequence finishes and it
     * returns to running.
     */
    static boolean restartFlagSlot = true;
    /**
     * Same role as retryQueuedSlot for the panel racer; updateAndDrawPanel consumes it.
     */
    static boolean retryQueuedPanel = false;
    /**
     * Set true by updateAndDrawPanel when the panel racer's state-5 sequence finishes.
     */
    static boolean restartFlagPanel = true;
    /**
     * Same role as retryQueuedSlot for the last racer; updateAndDrawLast consumes it.
     */
    static boolean retryQueuedLast = false;
    /**
     * Set true by updateAndDrawLast when the last racer's state-5 sequence finishes.
     */
    static boolean restartFlagLast = true;

    /**
     * Distance the slot racer has covered. A finish happens when it reaches the selected track's
     * entry in Backdrop.targets. It starts at 0 and grows by slotStep on each tick where the slot
     * state lets it move.
     */
    public static int slotProgress = 0;
    /**
     * Added to slotProgress per counter tick; with 1, the racer gains one unit a tick, so a target
     * of 500 takes 500 moving ticks.
     */
    public static int slotStep = 1;
    /**
     * Slot racer's state: 0 not moving, 1 running, 2 finished through sequence 10, 4 finished
     * through sequence 11, 5 and 7 playing a sequence before returning to 1, 6 drawn as nothing.
     * Any other value draws nothing.
     */
    public static int slotState = 0;
    /**
     * Frame delay while running; advanceCounters sets the main racer's to 6 during the walk-in.
     */
    public static int slotAnim = 7;

    /**
     * Panel racer's progress, step, state and anim mirror the slot fields above; they are read by
     * updateAndDrawPanel, drawPanel and both tick methods.
     */
    public static int panelProgress = 0;
    public static int panelStep = 1;
    public static int panelState = 0;
    /**
     * Passed as the last draw argument while the panel racer is in state 1.
     */
    public static int panelAnim = 7;

    /**
     * Last racer's fields, used by updateAndDrawLast, drawLast and both tick methods in the same
     * way as the slot fields.
     */
    public static int lastProgress = 0;
    public static int lastStep = 1;
    public static int lastState = 0;
    public static int lastAnim = 7;

    /**
     * Main racer's fields. mainProgress also shifts the other three racers left once it passes
     * maxX, and it gates the walk-in in the tick methods.
     */
    public static int mainProgress = 0;
    public static int mainStep = 1;
    public static int mainState = 0;
    /**
     * Passed to currentSprite.draw while the main racer runs. Both tick methods set it to 6 during
     * the walk-in, and nothing in this class sets it back.
     */
    public static int mainAnim = 7;

    /**
     * Each flag is set once its racer reaches the target. passesRule reads the other three, so a
     * racer whose method ran earlier in the frame counts as ahead. Nothing in this class resets
     * them.
     */
    public static boolean mainCleared;
    public static boolean slotCleared;
    public static boolean panelCleared;
    public static boolean lastCleared;

    /**
     * Vertical draw position of the main racer, below the other rows at 227, 251 and 269.
     */
    public static int mainY = 296;

    /**
     * Screen x at which the main racer stops moving on screen. The other racers are shifted left
     * by however far mainProgress goes past it.
     */
    private int maxX;
    /**
     * Fixed row y for each of the three other racers, set in the constructor.
     */
    private int slotY;
    private int panelY;
    private int lastY;

    /**
     * Sets the 120 x clamp and the rows 227, 251 and 269 for the slot, panel and last racers.
     */
    public PlayerStats() {
        maxX = 120;
        slotY = 227;
        panelY = 251;
        lastY = 269;
    }

    // raceRound 0: not all others cleared; 1: at most one other cleared; 2: none of the others cleared
    private static boolean passesRule(boolean a, boolean b, boolean c) {
        // Any raceRound other than 0, 1 or 2 falls through to false, so every finisher gets the
        // failing sequence 11. Example for 1: with two others already cleared the rule fails.
        if (GameCanvas.raceRound == 0) {
            return !(a && b && c);
        } else if (GameCanvas.raceRound == 1) {
            return !(a && b || b && c || a && c);
        } else if (GameCanvas.raceRound == 2) {
            return (!a && !b && !c);
        }
        return false;
    }

    /**
     * Draws the main racer by mainState and, in raceMode 1, settles its finish. Unlike
     * updateAndDrawMain, it takes no jump input and draws nothing in states 5, 6 and 7.
     */
    public final void drawMain(int x, Graphics g) {
        g.setColor(0);
        switch (mainState) {
            case 0: {
                // While GameCanvas.firstFrame is set, the waiting racer draws with argument 0;
                // otherwise it draws with 2.
                if (GameCanvas.firstFrame) {
                    GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 0);
                    return;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 2);
                return;
            }
            case 1: {
                // Elapsed time excludes pauses: start stamp raceStart and pausedTotal are both
                // subtracted from the current time.
                GameCanvas.elapsedTime = System.currentTimeMillis() - GameCanvas.raceStart - GameCanvas.pausedTotal;
                // Clamp keeps the main racer at or left of x 120; for example, x 150 draws at 120.
                // The other racers make up for this with their mainProgress offset.
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, mainAnim);
                // Outside raceMode 1, the main racer only runs here and never finishes.
                if (GameCanvas.raceMode == 1) {
                    // Target lookup by track: selectedTrack 4 reads targets[4 / 3][4 % 3] =
                    // targets[1][1]. In the running state, progress must be strictly above it, so
                    // 501 finishes against 500 but 500 does not.
                    if (mainProgress > Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                        // Set before passesRule. That call reads only the slot, panel and last
                        // flags, so this order does not change the outcome.
                        mainCleared = true;
                        // A stored 0 means no best time yet. Otherwise the lower time wins: best
                        // 42000 and elapsed 39000 store 39000 and save.
                        if (GameCanvas.bestTimes[GameCanvas.selectedTrack] == 0 || GameCanvas.bestTimes[GameCanvas.selectedTrack] > GameCanvas.elapsedTime) {
                            GameCanvas.bestTimes[GameCanvas.selectedTrack] = GameCanvas.elapsedTime;
                            GameCanvas.saveRecord();
                        }
                        // The other three cleared flags decide the outcome. For example, at round
                        // 1 with slot and last already cleared, the rule fails and the racer takes
                        // sequence 11.
                        if (passesRule(slotCleared, panelCleared, lastCleared)) {
                            // Achievement flag 0 and its count are only recorded at raceRound 2,
                            // where passing means no other racer finished first.
                            if (GameCanvas.raceRound == 2) {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][0] = true;
                                // The count grows by one for each qualifying finish at round 2,
                                // and the record is saved straight after.
                                GameCanvas.achievedCounts[GameCanvas.selectedTrack]++;
                                GameCanvas.saveRecord();
                            }
                            // On a pass, the racer shows sequence 10 and enters state 2, and
                            // trialWon records the win for other code to read.
                            GameCanvas.currentSprite.setSequence(10, 0, false, true);
                            mainState = 2;
                            GameCanvas.trialWon = true;
                            return;
                        }
                        // At raceRound 2, reaching this branch means at least one other racer
                        // already finished: one ahead stores flag 1, two ahead flag 2, and all
                        // three ahead store none.
                        if (GameCanvas.raceRound == 2 && (!slotCleared || !panelCleared || !lastCleared)) {
                            if (slotCleared && panelCleared || slotCleared && lastCleared || panelCleared && lastCleared) {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][2] = true;
                                GameCanvas.saveRecord();
                            } else {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][1] = true;
                                GameCanvas.saveRecord();
                            }
                        }
                        // On a fail, the racer shows sequence 11 and enters state 4, and trialWon
                        // is cleared.
                        GameCanvas.currentSprite.setSequence(11, 0, false, true);
                        mainState = 4;
                        GameCanvas.trialWon = false;
                        return;
                    }
                    // Until the finish, the player's rank is refreshed from GameCanvas.getRank on
                    // every running frame.
                    GameCanvas.playerRank = GameCanvas.getRank();
                    return;
                }
                break;
            }
            case 2: {
                // Finished states reset the clip to the full 240 by 320 area before drawing with
                // argument 5.
                g.setClip(0, 0, 240, 320);
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 5);
                return;
            }
            // Drawn the same way as state 2; the two finish outcomes differ only in the sequence
            // set at the finish.
            case 4: {
                g.setClip(0, 0, 240, 320);
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 5);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Per-tick movement: racers in states 1, 5 and 7 advance, so they keep moving while a sequence
     * plays. advanceCountersSimple advances state 1 only.
     */
    public static void advanceCounters() {
        // While walking in with mainProgress under 110 (e.g. 100 - 50 = 50 < 60), only the main
        // racer moves, by 2 a tick, and all other counters freeze because of the early return.
        if (GameCanvas.walkingIn && mainProgress - 50 < 60) {
            if (mainState == 1) {
                mainProgress += 2;
                mainAnim = 6;
            }
            return;
        }
        // States 0, 2, 4 and 6 hold still; for example, a racer in state 4 keeps its final
        // progress.
        if (mainState == 1 || mainState == 5 || mainState == 7) {
            mainProgress += mainStep;
        }
        if (slotState == 1 || slotState == 5 || slotState == 7) {
            slotProgress += slotStep;
        }
        if (panelState == 1 || panelState == 5 || panelState == 7) {
            panelProgress += panelStep;
        }
        if (lastState == 1 || lastState == 5 || lastState == 7) {
            lastProgress += lastStep;
        }
    }

    /**
     * Full per-frame update of the main racer. It draws states 0 to 4 as drawMain does, and adds
     * the jump from state 1 to 5 on key input and the states 5 and 7, which return to state 1 when
     * the sprite reports finished.
     */
    public final void updateAndDrawMain(int x, Graphics g) {
        switch (mainState) {
            case 0: {
                if (GameCanvas.firstFrame) {
                    GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 0);
                    return;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 2);
                return;
            }
            case 1: {
                // Elapsed time is recomputed on every running frame, so the value compared with
                // bestTimes at the finish is current.
                GameCanvas.elapsedTime = System.currentTimeMillis() - GameCanvas.raceStart - GameCanvas.pausedTotal;
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, mainAnim);
                if (GameCanvas.raceMode == 1) {
                    if (mainProgress > Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                        if (GameCanvas.bestTimes[GameCanvas.selectedTrack] == 0 || GameCanvas.bestTimes[GameCanvas.selectedTrack] > GameCanvas.elapsedTime) {
                            GameCanvas.bestTimes[GameCanvas.selectedTrack] = GameCanvas.elapsedTime;
                            GameCanvas.saveRecord();
                        }
                        // Same outcome rules as drawMain: the other three cleared flags choose
                        // between sequence 10 with state 2 and sequence 11 with state 4.
                        if (passesRule(slotCleared, panelCleared, lastCleared)) {
                            if (GameCanvas.raceRound == 2) {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][0] = true;
                                GameCanvas.achievedCounts[GameCanvas.selectedTrack]++;
                                GameCanvas.saveRecord();
                            }
                            GameCanvas.currentSprite.setSequence(10, 0, false, true);
                            mainState = 2;
                            GameCanvas.trialWon = true;
                        } else {
                            if (GameCanvas.raceRound == 2 && (!slotCleared || !panelCleared || !lastCleared)) {
                                if (slotCleared && panelCleared || slotCleared && lastCleared || panelCleared && lastCleared) {
                                    GameCanvas.achievedFlags[GameCanvas.selectedTrack][2] = true;
                                    GameCanvas.saveRecord();
                                } else {
                                    GameCanvas.achievedFlags[GameCanvas.selectedTrack][1] = true;
                                    GameCanvas.saveRecord();
                                }
                            }
                            GameCanvas.currentSprite.setSequence(11, 0, false, true);
                            mainState = 4;
                            GameCanvas.trialWon = false;
                        }
                        // Here mainCleared is set after the outcome is chosen, not before as in
                        // drawMain; passesRule ignores it either way.
                        mainCleared = true;
                    } else {
                        GameCanvas.playerRank = GameCanvas.getRank();
                    }
                }
                // The jump needs screenState 6 and keyState[0] equal to 1. It is checked after the
                // finish block in the same call.
                if (GameCanvas.screenState == 6 && GameCanvas.keyState[0] == 1) {
                    // The jump press is used up as the jump starts.
                    GameCanvas.takeJumpPress();
                    // Sequence 6 starts with its last flag false; state 5 keeps drawing until the
                    // sprite reports finished.
                    GameCanvas.currentSprite.setSequence(6, 0, false, false);
                    mainState = 5;
                    return;
                }
                break;
            }
            case 2: {
                g.setClip(0, 0, 240, 320);
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 5);
                return;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 5);
                return;
            }
            case 5: {
                // Elapsed time keeps counting during the jump, so a finish mid-jump stores a
                // current time.
                GameCanvas.elapsedTime = System.currentTimeMillis() - GameCanvas.raceStart - GameCanvas.pausedTotal;
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 2);
                // When the sprite reports finished, the racer goes back to running with sequence
                // 5. The finish check below still runs in this same call and can move it on to 2
                // or 4.
                if (GameCanvas.currentSprite.finished) {
                    mainState = 1;
                    GameCanvas.currentSprite.setSequence(5, 0, false, true);
                }
                // Here the finish uses >=, so reaching exactly the target counts, unlike the
                // strict test in state 1.
                if (GameCanvas.raceMode == 1 && mainProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    if (GameCanvas.bestTimes[GameCanvas.selectedTrack] == 0 || GameCanvas.bestTimes[GameCanvas.selectedTrack] > GameCanvas.elapsedTime) {
                        GameCanvas.bestTimes[GameCanvas.selectedTrack] = GameCanvas.elapsedTime;
                        GameCanvas.saveRecord();
                    }
                    if (passesRule(slotCleared, panelCleared, lastCleared)) {
                        if (GameCanvas.raceRound == 2) {
                            GameCanvas.achievedFlags[GameCanvas.selectedTrack][0] = true;
                            GameCanvas.achievedCounts[GameCanvas.selectedTrack]++;
                            GameCanvas.saveRecord();
                        }
                        GameCanvas.currentSprite.setSequence(10, 0, false, true);
                        mainState = 2;
                        GameCanvas.trialWon = true;
                    } else {
                        if (GameCanvas.raceRound == 2 && (!slotCleared || !panelCleared || !lastCleared)) {
                            if (slotCleared && panelCleared || slotCleared && lastCleared || panelCleared && lastCleared) {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][2] = true;
                                GameCanvas.saveRecord();
                            } else {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][1] = true;
                                GameCanvas.saveRecord();
                            }
                        }
                        GameCanvas.currentSprite.setSequence(11, 0, false, true);
                        mainState = 4;
                        GameCanvas.trialWon = false;
                    }
                    mainCleared = true;
                    return;
                }
                break;
            }
            // State 6 draws nothing and changes nothing.
            case 6:
                return;
            // State 7 follows the same steps as state 5: it draws with argument 2, returns to
            // running when the sequence ends, and checks the finish with >=.
            case 7: {
                GameCanvas.elapsedTime = System.currentTimeMillis() - GameCanvas.raceStart - GameCanvas.pausedTotal;
                if (x > maxX) {
                    x = maxX;
                }
                GameCanvas.currentSprite.draw(g, x, mainY, false, false, false, 2);
                if (GameCanvas.currentSprite.finished) {
                    mainState = 1;
                    GameCanvas.currentSprite.setSequence(5, 0, false, true);
                }
                if (GameCanvas.raceMode == 1 && mainProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    if (GameCanvas.bestTimes[GameCanvas.selectedTrack] == 0 || GameCanvas.bestTimes[GameCanvas.selectedTrack] > GameCanvas.elapsedTime) {
                        GameCanvas.bestTimes[GameCanvas.selectedTrack] = GameCanvas.elapsedTime;
                        GameCanvas.saveRecord();
                    }
                    if (passesRule(slotCleared, panelCleared, lastCleared)) {
                        if (GameCanvas.raceRound == 2) {
                            GameCanvas.achievedFlags[GameCanvas.selectedTrack][0] = true;
                            GameCanvas.achievedCounts[GameCanvas.selectedTrack]++;
                            GameCanvas.saveRecord();
                        }
                        GameCanvas.currentSprite.setSequence(10, 0, false, true);
                        mainState = 2;
                        GameCanvas.trialWon = true;
                    } else {
                        if (GameCanvas.raceRound == 2 && (!slotCleared || !panelCleared || !lastCleared)) {
                            if (slotCleared && panelCleared || slotCleared && lastCleared || panelCleared && lastCleared) {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][2] = true;
                                GameCanvas.saveRecord();
                            } else {
                                GameCanvas.achievedFlags[GameCanvas.selectedTrack][1] = true;
                                GameCanvas.saveRecord();
                            }
                        }
                        GameCanvas.currentSprite.setSequence(11, 0, false, true);
                        mainState = 4;
                        GameCanvas.trialWon = false;
                    }
                    mainCleared = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Per-frame update of the slot racer, drawn with sprite2 at row slotY. The finish applies only
     * in raceMode 1 and uses >=, and the move to state 5 comes from retryQueuedSlot, not a key.
     */
    public final void updateAndDrawSlot(int xOffset, Graphics g) {
        switch (slotState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite2.draw(g, xOffset, slotY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite2.draw(g, xOffset, slotY, false, false, false, 2);
                return;
            case 1: {
                int x = xOffset;
                // Screen x follows the main racer's scroll. For example, xOffset 200 and
                // mainProgress 150 give 200 - 150 + 120 = 170. With mainProgress 120 or less,
                // xOffset is used as is.
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, slotAnim);
                // raceMode 1 gates the finish, and the target is looked up by track as for the
                // main racer.
                if (GameCanvas.raceMode == 1 && slotProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    // slotTime is measured from GameCanvas.mainStart, less pausedTotal.
                    GameCanvas.slotTime = System.currentTimeMillis() - GameCanvas.mainStart - GameCanvas.pausedTotal;
                    slotCleared = true;
                    // The slot racer's outcome changes only its own state and sprite; no best time
                    // or achievement is saved for it.
                    if (passesRule(mainCleared, panelCleared, lastCleared)) {
                        GameCanvas.sprite2.setSequence(10, 0, false, true);
                        slotState = 2;
                    } else {
                        GameCanvas.sprite2.setSequence(11, 0, false, true);
                        slotState = 4;
                    }
                }
                // Checked after the finish block in the same call, while screenState is 6.
                if (GameCanvas.screenState == 6 && retryQueuedSlot) {
                    retryQueuedSlot = false;
                    GameCanvas.sprite2.setSequence(6, 0, false, false);
                    slotState = 5;
                    return;
                }
                break;
            }
            case 2: {
                // Finished slot states reset the clip to the full 240 by 320 area before drawing
                // with argument 5.
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 5);
                return;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 5);
                return;
            }
            case 5: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 2);
                // When the sequence ends, restartFlagSlot is raised and running resumes with
                // sequence 5.
                if (GameCanvas.sprite2.finished) {
                    restartFlagSlot = true;
                    slotState = 1;
                    GameCanvas.sprite2.setSequence(5, 0, false, true);
                }
                // A finish during the sequence can overwrite the state just set back to 1 with 2
                // or 4 in the same call.
                if (GameCanvas.raceMode == 1 && slotProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    slotCleared = true;
                    GameCanvas.slotTime = System.currentTimeMillis() - GameCanvas.mainStart - GameCanvas.pausedTotal;
                    if (passesRule(mainCleared, panelCleared, lastCleared)) {
                        GameCanvas.sprite2.setSequence(10, 0, false, true);
                        slotState = 2;
                        return;
                    }
                    GameCanvas.sprite2.setSequence(11, 0, false, true);
                    slotState = 4;
                    return;
                }
                break;
            }
            // State 6 draws nothing.
            case 6:
                return;
            case 7: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 2);
                // Unlike state 5, the end of this sequence zeroes GameCanvas.slotCounter and
                // leaves restartFlagSlot untouched.
                if (GameCanvas.sprite2.finished) {
                    GameCanvas.slotCounter = 0;
                    slotState = 1;
                    GameCanvas.sprite2.setSequence(5, 0, false, true);
                }
                if (GameCanvas.raceMode == 1 && slotProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    slotCleared = true;
                    GameCanvas.slotTime = System.currentTimeMillis() - GameCanvas.mainStart - GameCanvas.pausedTotal;
                    if (passesRule(mainCleared, panelCleared, lastCleared)) {
                        GameCanvas.sprite2.setSequence(10, 0, false, true);
                        slotState = 2;
                        return;
                    }
                    GameCanvas.sprite2.setSequence(11, 0, false, true);
                    slotState = 4;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same state machine as updateAndDrawSlot for the panel racer, drawn with sprite3 at panelY.
     * Its time counts from GameCanvas.panelStart, and its state 7 zeroes GameCanvas.panelCounter.
     */
    public final void updateAndDrawPanel(int xOffset, Graphics g) {
        switch (panelState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite3.draw(g, xOffset, panelY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite3.draw(g, xOffset, panelY, false, false, false, 2);
                return;
            case 1: {
                int x = xOffset;
                // Same scroll offset as the slot racer: shifted left by mainProgress minus 120
                // once mainProgress passes 120.
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, panelAnim);
                if (GameCanvas.raceMode == 1 && panelProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    panelCleared = true;
                    GameCanvas.panelTime = System.currentTimeMillis() - GameCanvas.panelStart - GameCanvas.pausedTotal;
                    // passesRule here reads the main, slot and last flags.
                    if (passesRule(mainCleared, slotCleared, lastCleared)) {
                        GameCanvas.sprite3.setSequence(10, 0, false, true);
                        panelState = 2;
                    } else {
                        GameCanvas.sprite3.setSequence(11, 0, false, true);
                        panelState = 4;
                    }
                }
                // The queued retry is consumed here and starts sequence 6 in state 5.
                if (GameCanvas.screenState == 6 && retryQueuedPanel) {
                    retryQueuedPanel = false;
                    GameCanvas.sprite3.setSequence(6, 0, false, false);
                    panelState = 5;
                    return;
                }
                break;
            }
            case 2: {
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 5);
                return;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 5);
                return;
            }
            case 5: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 2);
                if (GameCanvas.sprite3.finished) {
                    // When the sequence ends, restartFlagPanel is raised and running resumes with
                    // sequence 5.
                    restartFlagPanel = true;
                    panelState = 1;
                    GameCanvas.sprite3.setSequence(5, 0, false, true);
                }
                if (GameCanvas.raceMode == 1 && panelProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    panelCleared = true;
                    GameCanvas.panelTime = System.currentTimeMillis() - GameCanvas.panelStart - GameCanvas.pausedTotal;
                    if (passesRule(mainCleared, slotCleared, lastCleared)) {
                        GameCanvas.sprite3.setSequence(10, 0, false, true);
                        panelState = 2;
                        return;
                    }
                    GameCanvas.sprite3.setSequence(11, 0, false, true);
                    panelState = 4;
                    return;
                }
                break;
            }
            case 6:
                return;
            case 7: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 2);
                if (GameCanvas.sprite3.finished) {
                    GameCanvas.panelCounter = 0;
                    panelState = 1;
                    GameCanvas.sprite3.setSequence(5, 0, false, true);
                }
                // As with the slot racer, this finish can override the return to state 1 made just
                // above.
                if (GameCanvas.raceMode == 1 && panelProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    panelCleared = true;
                    GameCanvas.panelTime = System.currentTimeMillis() - GameCanvas.panelStart - GameCanvas.pausedTotal;
                    if (passesRule(mainCleared, slotCleared, lastCleared)) {
                        GameCanvas.sprite3.setSequence(10, 0, false, true);
                        panelState = 2;
                        return;
                    }
                    GameCanvas.sprite3.setSequence(11, 0, false, true);
                    panelState = 4;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same state machine as updateAndDrawPanel for the last racer, drawn with sprite4 at lastY.
     * One difference: lastTime is refreshed on every running frame, not only at the finish.
     */
    public final void updateAndDrawLast(int xOffset, Graphics g) {
        switch (lastState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite4.draw(g, xOffset, lastY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite4.draw(g, xOffset, lastY, false, false, false, 2);
                return;
            case 1: {
                // Recomputed each running frame, then set again at the finish, so after the finish
                // it holds that moment.
                GameCanvas.lastTime = System.currentTimeMillis() - GameCanvas.lastStart - GameCanvas.pausedTotal;
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, lastAnim);
                if (GameCanvas.raceMode == 1 && lastProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    GameCanvas.lastTime = System.currentTimeMillis() - GameCanvas.lastStart - GameCanvas.pausedTotal;
                    lastCleared = true;
                    // passesRule here reads the main, slot and panel flags.
                    if (passesRule(mainCleared, slotCleared, panelCleared)) {
                        GameCanvas.sprite4.setSequence(10, 0, false, true);
                        lastState = 2;
                    } else {
                        GameCanvas.sprite4.setSequence(11, 0, false, true);
                        lastState = 4;
                    }
                }
                // The queued retry for the last racer is consumed here and starts sequence 6.
                if (GameCanvas.screenState == 6 && retryQueuedLast) {
                    retryQueuedLast = false;
                    GameCanvas.sprite4.setSequence(6, 0, false, false);
                    lastState = 5;
                    return;
                }
                break;
            }
            case 2: {
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 5);
                return;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 5);
                return;
            }
            case 5: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 2);
                if (GameCanvas.sprite4.finished) {
                    // When the sequence ends, restartFlagLast is raised and running resumes with
                    // sequence 5.
                    restartFlagLast = true;
                    lastState = 1;
                    GameCanvas.sprite4.setSequence(5, 0, false, true);
                }
                if (GameCanvas.raceMode == 1 && lastProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    GameCanvas.lastTime = System.currentTimeMillis() - GameCanvas.lastStart - GameCanvas.pausedTotal;
                    lastCleared = true;
                    if (passesRule(mainCleared, slotCleared, panelCleared)) {
                        GameCanvas.sprite4.setSequence(10, 0, false, true);
                        lastState = 2;
                        return;
                    }
                    GameCanvas.sprite4.setSequence(11, 0, false, true);
                    lastState = 4;
                    return;
                }
                break;
            }
            case 6:
                return;
            case 7: {
                int x = xOffset;
                if (mainProgress > maxX) {
                    x -= mainProgress;
                    x += maxX;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 2);
                if (GameCanvas.sprite4.finished) {
                    // This sequence end zeroes GameCanvas.lastCounter instead of raising
                    // restartFlagLast.
                    GameCanvas.lastCounter = 0;
                    lastState = 1;
                    GameCanvas.sprite4.setSequence(5, 0, false, true);
                }
                if (GameCanvas.raceMode == 1 && lastProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    GameCanvas.lastTime = System.currentTimeMillis() - GameCanvas.lastStart - GameCanvas.pausedTotal;
                    lastCleared = true;
                    if (passesRule(mainCleared, slotCleared, panelCleared)) {
                        GameCanvas.sprite4.setSequence(10, 0, false, true);
                        lastState = 2;
                        return;
                    }
                    GameCanvas.sprite4.setSequence(11, 0, false, true);
                    lastState = 4;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tick variant that moves only racers in state 1, so racers in states 5 and 7 hold their
     * progress. It uses the same walk-in gate as advanceCounters: below mainProgress 110, only the
     * main racer moves, by 2.
     */
    public static void advanceCountersSimple() {
        if (GameCanvas.walkingIn && mainProgress - 50 < 60) {
            if (mainState == 1) {
                mainProgress += 2;
                mainAnim = 6;
            }
            return;
        }

        if (mainState == 1) {
            mainProgress += mainStep;
        }

        if (slotState == 1) {
            slotProgress += slotStep;
        }

        if (panelState == 1) {
            panelProgress += panelStep;
        }

        if (lastState == 1) {
            lastProgress += lastStep;
        }
    }

    /**
     * Draw-and-finish for the slot racer with no jump states. Its finish check ignores raceMode,
     * so in any mode the racer finishes once slotProgress reaches the target.
     */
    public final void drawSlot(int x, Graphics g) {
        g.setColor(0);
        switch (slotState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite2.draw(g, x, slotY, false, false, false, 2);
                return;
            case 1: {
                int drawX = x;
                if (mainProgress > maxX) {
                    // Same scroll offset as in updateAndDrawSlot, written in one step: (x -
                    // mainProgress) + maxX.
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite2.draw(g, drawX, slotY, false, false, false, slotAnim);
                if (slotProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    slotCleared = true;
                    GameCanvas.slotTime = System.currentTimeMillis() - GameCanvas.mainStart - GameCanvas.pausedTotal;
                    if (passesRule(mainCleared, panelCleared, lastCleared)) {
                        GameCanvas.sprite2.setSequence(10, 0, false, true);
                        slotState = 2;
                    } else {
                        GameCanvas.sprite2.setSequence(11, 0, false, true);
                        slotState = 4;
                    }
                    slotCleared = true;
                    return;
                }
                break;
            }
            // Unlike updateAndDrawSlot, the finished states here leave the clip as it is.
            case 2: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite2.draw(g, drawX, slotY, false, false, false, 5);
                return;
            }
            case 4: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite2.draw(g, drawX, slotY, false, false, false, 5);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same as drawSlot for the panel racer with sprite3: the finish ignores raceMode, and
     * panelTime counts from panelStart.
     */
    public final void drawPanel(int x, Graphics g) {
        g.setColor(0);
        switch (panelState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite3.draw(g, x, panelY, false, false, false, 2);
                return;
            case 1: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite3.draw(g, drawX, panelY, false, false, false, panelAnim);
                if (panelProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    GameCanvas.panelTime = System.currentTimeMillis() - GameCanvas.panelStart - GameCanvas.pausedTotal;
                    panelCleared = true;
                    if (passesRule(mainCleared, slotCleared, lastCleared)) {
                        GameCanvas.sprite3.setSequence(10, 0, false, true);
                        panelState = 2;
                        return;
                    }
                    GameCanvas.sprite3.setSequence(11, 0, false, true);
                    panelState = 4;
                    return;
                }
                break;
            }
            case 2: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite3.draw(g, drawX, panelY, false, false, false, 5);
                return;
            }
            case 4: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite3.draw(g, drawX, panelY, false, false, false, 5);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same as drawSlot for the last racer with sprite4; here lastTime is set only at the finish.
     */
    public final void drawLast(int x, Graphics g) {
        g.setColor(0);
        switch (lastState) {
            case 0:
                if (GameCanvas.firstFrame) {
                    GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 0);
                    return;
                }
                GameCanvas.sprite4.draw(g, x, lastY, false, false, false, 2);
                return;
            case 1: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite4.draw(g, drawX, lastY, false, false, false, lastAnim);
                if (lastProgress >= Backdrop.targets[GameCanvas.selectedTrack / 3][GameCanvas.selectedTrack % 3]) {
                    GameCanvas.lastTime = System.currentTimeMillis() - GameCanvas.lastStart - GameCanvas.pausedTotal;
                    lastCleared = true;
                    if (passesRule(mainCleared, slotCleared, panelCleared)) {
                        GameCanvas.sprite4.setSequence(10, 0, false, true);
                        lastState = 2;
                        return;
                    }
                    GameCanvas.sprite4.setSequence(11, 0, false, true);
                    lastState = 4;
                    return;
                }
                break;
            }
            case 2: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite4.draw(g, drawX, lastY, false, false, false, 5);
                return;
            }
            case 4: {
                int drawX = x;
                if (mainProgress > maxX) {
                    drawX = (drawX - mainProgress) + maxX;
                }
                GameCanvas.sprite4.draw(g, drawX, lastY, false, false, false, 5);
                break;
            }
            default:
                break;
        }
    }
}
