/*
 * Plays a three-attempt distance event frame by frame through paint, then ranks the player against
 * three random opponents. The static phase picks the step: a lead-in animation, the flight in
 * phase 2, then a pass or fail animation. In phase 2 each frame moves the ball along an integer
 * arc toward a target set by powerLevel and counts a whole value up to a per-level ceiling. Once
 * both finish, the frame stores random decimals as that attempt's result. After a 30-frame wait it
 * either moves to the next attemptIndex through reset or, after the third attempt, evaluates in
 * two steps that share evaluationStep with computeResults. Most state is static, so reset,
 * clearArrays and phase act on every instance alike.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class RoundState {

    // fields
    private static Random random;
    public static int selection = 0;
    /**
     * Sets the landing target and the count ceiling; phase 2 reads maxCounts[powerLevel - 1], so
     * powerLevel must be 1 to 10 there.
     */
    public static int powerLevel = 0;
    /**
     * Selects what paint draws: 0 and 1 play the lead-in sprite, 2 runs the attempt, 3 and 4 show
     * the sequence chosen for a passed or failed stage.
     */
    public static int phase = 0;
    /**
     * Landing x at power level 0; each level adds 15 pixels.
     */
    private int baseTarget;
    /**
     * Frame counters for the rising and falling halves of the arc; riseTick restarts at 20, so the
     * first rising frame already lands 12 pixels right of x 25.
     */
    private static int riseTick = 20;
    private static int fallTick;
    /**
     * -1 while rising and 1 while falling; at power level 10 it also picks which pacing formula
     * the count uses.
     */
    private static int direction;
    private int ballX;
    private int ballY;
    /**
     * Position at the last rising frame, which becomes the origin of the fall; reset puts both at
     * -10.
     */
    private static int apexX;
    private static int apexY;
    /**
     * Whole-part ceiling for power levels 1 to 10, indexed by powerLevel - 1.
     */
    private int[] maxCounts;
    private static int wholeValue;
    /**
     * Frames since the whole value last stepped up.
     */
    private static int tick;
    /**
     * Starts at 2 so the rolling tenths digit runs two ahead of hundredths, modulo 10.
     */
    private static int tenthsDigit = 2;
    private static int hundredthsDigit;
    /**
     * Set once the whole value has reached its ceiling; with the ball landed it triggers the
     * lock-in.
     */
    private static boolean countDone;
    /**
     * One flag per attempt: it stops a second lock-in for the same attempt and keeps that
     * attempt's row drawn.
     */
    public static boolean[] resultShown = new boolean[3];
    /**
     * Set at lock-in; it starts the waitTicks count that leads to the next attempt or to
     * evaluation.
     */
    private static boolean attemptDone;
    public static int waitTicks;
    /**
     * The player's three attempt totals in hundredths, sorted so the best comes first.
     */
    private static int[] totals;
    /**
     * Index 0 holds the player's best, indexes 1 to 3 the opponents; after ranking they are in
     * descending order.
     */
    public static int[] scores;
    public static int[] wholeResults;
    public static int[] tenthsResults;
    public static int[] hundredthsResults;
    /**
     * Per-attempt decimals as a number from 0 to 99 (tenths * 10 + hundredths).
     */
    private static int[] fractions;
    /**
     * Screen origin of each attempt's result row as x, y.
     */
    private int[][] resultPositions;
    /**
     * Counts evaluation steps after the final attempt: 1 rolls the opponents, 2 ranks and resets
     * it to 0.
     */
    private static int evaluationStep;
    /**
     * Only indexes 1 to 3 are written, one per opponent, matching scores[1] to scores[3].
     */
    private static int[] aiWhole;
    private static int[] aiFraction;

    static {
        // Arrays sized three hold per-attempt values, and arrays sized four hold the player plus
        // three opponents.
        random = new Random();
        totals = new int[3];
        scores = new int[4];
        wholeResults = new int[3];
        tenthsResults = new int[3];
        hundredthsResults = new int[3];
        fractions = new int[3];

        aiWhole = new int[4];
        aiFraction = new int[4];

    }

    /**
     * The ball starts at x 25, y 162; y 162 is also the ground line the ball is put back on when
     * it lands.
     */
    public RoundState() {
        this.baseTarget = 65;
        this.ballX = 25;
        this.ballY = 162;
        this.maxCounts = new int[]{6, 8, 10, 12, 14, 15, 17, 19, 20, 22};
        this.resultPositions = new int[][]{{60, 280}, {60, 294}, {60, 308}};
    }

    // Paint method using Graphics
    public final void paint(Graphics g) {
        g.setColor(0);

        // Each paint call is one frame, so every counter below advances one step per frame.
        switch (phase) {
            case 0:
                // Phase 0 only plays the animated sprite and does not change phase here.
                GameCanvas.currentSprite.drawAnimated(g, 50, 270, false, false, false, 10, 2);
                break;

            case 1:
                // Phase 1 holds the sprite frame and sets uiState 4; the attempt starts in phase 2
                // only when the sprite reports finished.
                GameCanvas.currentSprite.draw(g, 50, 270, false, false, false, 0);
                GameCanvas.uiState = 4;
                if (GameCanvas.currentSprite.finished) {
                    phase = 2;
                }
                break;

            case 2: {
                // Anchor 36 is BOTTOM|LEFT, so the tile rests on y 320; anchor 20 for the arrows
                // is TOP|LEFT.
                g.drawImage(GameCanvas.imgTiles[3], 0, 320, 36); // bottom tile
                // arrow marks the current attempt
                switch (GameCanvas.attemptIndex) {
                    case 0:
                        // Each arrow sits one pixel above its result row at y 280, 294 or 308; an
                        // attemptIndex outside 0 to 2 draws no arrow.
                        g.drawImage(GameCanvas.imgArrow, 50, 279, 20);
                        break;
                    case 1:
                        g.drawImage(GameCanvas.imgArrow, 50, 293, 20);
                        break;
                    case 2:
                        g.drawImage(GameCanvas.imgArrow, 50, 307, 20);
                        break;
                    default:
                        break;
                }

                // The target below is 65 + powerLevel * 15, so level 1 lands at x 80 and level 10
                // at x 215.
                Graphics graphics = g;
                RoundState state = this;

                // landing x for the current power level
                int target = state.baseTarget + powerLevel * 15;

                // tick pacing
                tick++;

                // draw whole part of the running value
                if (wholeValue < 10) {
                    // A two-digit value starts 11 pixels further left, at 173 instead of 184, so
                    // its last digit stays beside the decimals at 210.
                    GameCanvas.drawDigitString(graphics, "" + wholeValue, GameCanvas.imgLogo130, 184, 290);
                } else {
                    GameCanvas.drawDigitString(graphics, "" + wholeValue, GameCanvas.imgLogo130, 173, 290);
                }

                // draw the two decimal digits
                GameCanvas.drawDigitString(graphics, "" + tenthsDigit, GameCanvas.imgLogo130, 210, 290);
                // These digits roll while the ball flies and get their final values only at
                // lock-in.
                GameCanvas.drawDigitString(graphics, "" + hundredthsDigit, GameCanvas.imgLogo130, 223, 290);

                // count the whole part up to the level's maximum
                if (powerLevel == 10) {
                    // The whole value steps up once tick passes (target + 25) / ceiling frames.
                    // Level 1 gives (80 + 25) / 6 = 17, so one step every 18 frames up to 6. Level
                    // 10 gives (215 + 25) / 22 = 10 while rising, and uses apexX instead of 25
                    // while falling.
                    if (direction == -1) {
                        if (tick > (target + 25) / state.maxCounts[powerLevel - 1]) {
                            tick = 0;
                            if (wholeValue < state.maxCounts[powerLevel - 1]) {
                                wholeValue++;
                            } else {
                                // countDone is set only on the step after wholeValue has reached
                                // the ceiling, so a locked-in whole result always equals
                                // maxCounts[powerLevel - 1], for example 22 at level 10.
                                countDone = true;
                            }
                        }
                    } else {
                        if (tick > (target + apexX) / state.maxCounts[powerLevel - 1]) {
                            tick = 0;
                            if (wholeValue < state.maxCounts[powerLevel - 1]) {
                                wholeValue++;
                            } else {
                                countDone = true;
                            }
                        }
                    }
                } else {
                    if (tick > (target + 25) / state.maxCounts[powerLevel - 1]) {
                        tick = 0;
                        if (wholeValue < state.maxCounts[powerLevel - 1]) {
                            wholeValue++;
                        } else {
                            countDone = true;
                        }
                    }
                }

                // "rolling" decimals while the ball is still flying
                if (state.ballX < target) {
                    // Both digits advance each frame and wrap from 9 to 0, keeping tenths two
                    // ahead of hundredths.
                    hundredthsDigit++;
                    tenthsDigit++;
                    if (tenthsDigit > 9) {
                        tenthsDigit = 0;
                    }
                    if (hundredthsDigit > 9) {
                        hundredthsDigit = 0;
                    }
                } else {
                    // attempt finished -> lock in result once
                    if (countDone && !resultShown[GameCanvas.attemptIndex]) {
                        // Lock-in needs both the landing and the finished count; each random digit
                        // replaces its rolling value for display and is stored for the attempt.
                        tenthsDigit = Math.abs(random.nextInt()) % 10;
                        hundredthsDigit = Math.abs(random.nextInt()) % 10;

                        wholeResults[GameCanvas.attemptIndex] = wholeValue;
                        tenthsResults[GameCanvas.attemptIndex] = tenthsDigit;
                        hundredthsResults[GameCanvas.attemptIndex] = hundredthsDigit;

                        attemptDone = true;
                        countDone = false;

                        resultShown[GameCanvas.attemptIndex] = true;
                    }
                }

                // draw the results of the finished attempts
                if (resultShown[0]) {
                    // A row draws the whole part at its origin, the imgLogo143 image at +13, +6
                    // between the parts, tenths at +16 and hundredths at +23.
                    GameCanvas.drawDigitString(graphics, "" + wholeResults[0], GameCanvas.imgLogo140, state.resultPositions[0][0], state.resultPositions[0][1]);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawImage(GameCanvas.imgLogo143, state.resultPositions[0][0] + 13, state.resultPositions[0][1] + 6, 0);
                    GameCanvas.drawDigitString(graphics, "" + tenthsResults[0], GameCanvas.imgLogo140, state.resultPositions[0][0] + 16, state.resultPositions[0][1]);
                    GameCanvas.drawDigitString(graphics, "" + hundredthsResults[0], GameCanvas.imgLogo140, state.resultPositions[0][0] + 23, state.resultPositions[0][1]);
                }
                if (resultShown[1]) {
                    GameCanvas.drawDigitString(graphics, "" + wholeResults[1], GameCanvas.imgLogo140, state.resultPositions[1][0], state.resultPositions[1][1]);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawImage(GameCanvas.imgLogo143, state.resultPositions[1][0] + 13, state.resultPositions[1][1] + 6, 0);
                    GameCanvas.drawDigitString(graphics, "" + tenthsResults[1], GameCanvas.imgLogo140, state.resultPositions[1][0] + 16, state.resultPositions[1][1]);
                    GameCanvas.drawDigitString(graphics, "" + hundredthsResults[1], GameCanvas.imgLogo140, state.resultPositions[1][0] + 23, state.resultPositions[1][1]);
                }
                if (resultShown[2]) {
                    GameCanvas.drawDigitString(graphics, "" + wholeResults[2], GameCanvas.imgLogo140, state.resultPositions[2][0], state.resultPositions[2][1]);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawImage(GameCanvas.imgLogo143, state.resultPositions[2][0] + 13, state.resultPositions[2][1] + 6, 0);
                    GameCanvas.drawDigitString(graphics, "" + tenthsResults[2], GameCanvas.imgLogo140, state.resultPositions[2][0] + 16, state.resultPositions[2][1]);
                    GameCanvas.drawDigitString(graphics, "" + hundredthsResults[2], GameCanvas.imgLogo140, state.resultPositions[2][0] + 23, state.resultPositions[2][1]);
                }

                // after an attempt, wait a moment, then advance
                if (attemptDone && ++waitTicks > 30) {
                    // Because of the short-circuit, waitTicks counts only frames after a lock-in,
                    // and the 31st such frame passes. Attempts 0 and 1 go back to phase 0 with
                    // sequence 12.
                    if (GameCanvas.attemptIndex < 2) {
                        GameCanvas.attemptIndex++;
                        waitTicks = 0;
                        // reset() clears attemptDone and countDone; this stops the wait block and
                        // lets the next attempt lock in.
                        reset();
                        GameCanvas.uiState = 0;
                        GameCanvas.currentSprite.setSequence(12, 0, false, true);
                        phase = 0;
                    } else {
                        // final attempt -> compute results
                        evaluationStep++;
                        // The final attempt takes two frames here. The first pass only rolls
                        // opponent results. attemptDone stays true and waitTicks is already past
                        // 30, so the next frame reaches the ranking branch.
                        if (evaluationStep < 2) {
                            // generate the opponents' results
                            if (GameCanvas.stage == 0) {
                                // Opponent whole parts are 10 to 22 in stage 0, 15 to 22 in stage
                                // 1 and 18 to 22 in stage 2; any other stage leaves the previous
                                // values, which are zero after clearArrays.
                                aiWhole[1] = Math.abs(random.nextInt()) % 13 + 10;
                                aiWhole[2] = Math.abs(random.nextInt()) % 13 + 10;
                                aiWhole[3] = Math.abs(random.nextInt()) % 13 + 10;
                            } else if (GameCanvas.stage == 1) {
                                aiWhole[1] = Math.abs(random.nextInt()) % 8 + 15;
                                aiWhole[2] = Math.abs(random.nextInt()) % 8 + 15;
                                aiWhole[3] = Math.abs(random.nextInt()) % 8 + 15;
                            } else if (GameCanvas.stage == 2) {
                                aiWhole[1] = Math.abs(random.nextInt()) % 5 + 18;
                                aiWhole[2] = Math.abs(random.nextInt()) % 5 + 18;
                                aiWhole[3] = Math.abs(random.nextInt()) % 5 + 18;
                            }
                            // Opponent fractions run from 0 to 98 hundredths.
                            aiFraction[1] = Math.abs(random.nextInt()) % 99;
                            aiFraction[2] = Math.abs(random.nextInt()) % 99;
                            aiFraction[3] = Math.abs(random.nextInt()) % 99;

                        } else {
                            // aggregate scores from three results
                            fractions[0] = tenthsResults[0] * 10 + hundredthsResults[0];
                            // Totals are in hundredths: whole 17, tenths 4 and hundredths 7 give
                            // fraction 47 and total 1747.
                            fractions[1] = tenthsResults[1] * 10 + hundredthsResults[1];
                            fractions[2] = tenthsResults[2] * 10 + hundredthsResults[2];

                            totals[0] = wholeResults[0] * 100 + fractions[0];
                            totals[1] = wholeResults[1] * 100 + fractions[1];
                            totals[2] = wholeResults[2] * 100 + fractions[2];

                            // sort totals[] descending (simple bubble)
                            for (int outer = 0; outer < totals.length; outer++) {
                                // Three full passes over three entries leave totals in descending
                                // order, so totals[0] is the best attempt.
                                for (int inner = 0; inner < totals.length - 1; inner++) {
                                    if (totals[inner] < totals[inner + 1]) {
                                        int temp = totals[inner];
                                        totals[inner] = totals[inner + 1];
                                        totals[inner + 1] = temp;
                                    }
                                }
                            }

                            // the player's best attempt
                            scores[0] = totals[0];
                            // A new best updates bestScore and recordScore and saves. recordScore
                            // is then raised to defaultRecordScore if it is lower, and saved again
                            // in every case.
                            if (scores[0] > GameCanvas.bestScore) {
                                GameCanvas.bestScore = scores[0];
                                GameCanvas.recordScore = scores[0];
                                GameCanvas.saveRecord();
                            }

                            if (GameCanvas.recordScore < GameCanvas.defaultRecordScore) {
                                GameCanvas.recordScore = GameCanvas.defaultRecordScore;
                            }
                            GameCanvas.saveRecord();

                            // the opponents' scores
                            scores[1] = aiWhole[1] * 100 + aiFraction[1];
                            scores[2] = aiWhole[2] * 100 + aiFraction[2];
                            scores[3] = aiWhole[3] * 100 + aiFraction[3];

                            // sort scores[] descending and keep the ranking order in step
                            for (int outer = 0; outer < scores.length; outer++) {
                                // The rankOrder swaps mirror the score swaps, so afterwards
                                // rankOrder[i] names whoever holds scores[i], provided the two
                                // arrays were paired before. Only strictly lower scores move, so
                                // on a tie the entry that started earlier keeps the higher place.
                                for (int inner = 0; inner < scores.length - 1; inner++) {
                                    if (scores[inner] < scores[inner + 1]) {
                                        int temp = scores[inner];
                                        scores[inner] = scores[inner + 1];
                                        scores[inner + 1] = temp;
                                        int tempL = GameCanvas.rankOrder[inner];
                                        GameCanvas.rankOrder[inner] = GameCanvas.rankOrder[inner + 1];
                                        GameCanvas.rankOrder[inner + 1] = tempL;
                                    }
                                }
                            }

                            // set result animations based on the stage
                            if (GameCanvas.stage == 0) {
                                // Stage 0 drops fourth place, and the player fails only by
                                // finishing fourth. Sequence 15 with phase 4 marks a fail, and
                                // sequence 14 with phase 3 a pass.
                                GameCanvas.eliminated[0] = GameCanvas.rankOrder[3];
                                if (GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                                    phase = 4;
                                    GameCanvas.stagePassed = false;
                                } else {
                                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                                    phase = 3;
                                    GameCanvas.stagePassed = true;
                                }
                            } else if (GameCanvas.stage == 1) {
                                // Stage 1 drops third and fourth place, recorded in eliminated[1]
                                // and eliminated[2].
                                GameCanvas.eliminated[1] = GameCanvas.rankOrder[2];
                                GameCanvas.eliminated[2] = GameCanvas.rankOrder[3];
                                if (GameCanvas.rankOrder[2] == GameCanvas.playerId || GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                                    phase = 4;
                                    GameCanvas.stagePassed = false;
                                } else {
                                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                                    phase = 3;
                                    GameCanvas.stagePassed = true;
                                }
                            } else if (GameCanvas.stage == 2) {
                                // Slot 6 of achievedFlags gets row 0, 1 or 2 for first to third.
                                // achievedCounts[6] counts only first places.
                                if (GameCanvas.rankOrder[0] == GameCanvas.playerId) {
                                    GameCanvas.achievedFlags[6][0] = true;
                                    GameCanvas.achievedCounts[6]++;
                                    GameCanvas.saveRecord();
                                } else if (GameCanvas.rankOrder[1] == GameCanvas.playerId) {
                                    GameCanvas.achievedFlags[6][1] = true;
                                    GameCanvas.saveRecord();
                                } else if (GameCanvas.rankOrder[2] == GameCanvas.playerId) {
                                    GameCanvas.achievedFlags[6][2] = true;
                                    GameCanvas.saveRecord();
                                }
                                // Only first place passes stage 2; second and third still get
                                // their flag but end in phase 4.
                                if (GameCanvas.rankOrder[1] == GameCanvas.playerId || GameCanvas.rankOrder[2] == GameCanvas.playerId || GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                                    phase = 4;
                                    GameCanvas.stagePassed = false;
                                } else {
                                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                                    phase = 3;
                                    GameCanvas.stagePassed = true;
                                }
                            }

                            // reset() also clears attemptDone, so the wait block stops running.
                            // resultShown and the stored results keep their values.
                            evaluationStep = 0;
                            waitTicks = 0;

                            reset();
                            GameCanvas.attemptIndex = 0;
                            GameCanvas.uiState = -3;
                        }
                    }
                }

                // drive ball physics (jump/fall)
                if (state.ballX < target / 2 + 13) {
                    // Direction is re-derived every frame from the previous ballX: the ball rises
                    // until x reaches target / 2 + 13 (53 at level 1) and falls after that.
                    // reset() does not touch ballX, so a new attempt's first frame decides from
                    // where the previous ball stopped.
                    direction = -1;      // going up
                } else {
                    direction = 1;       // coming down
                }
                if (state.ballX >= target) {
                    // The clamp holds only until the fall formula below runs. fallTick stops
                    // growing once ballX reaches target, so that formula returns the same landing
                    // spot and height every frame.
                    state.ballX = target;
                    state.ballY = 162;
                }
                if (direction < 0) {
                    // x moves linearly and y quadratically: ballX = 25 + 0.6 * riseTick and ballY
                    // = 162 - riseTick² / 500, truncated. riseTick 21 gives x 37, y 162. At level
                    // 10 the rise ends near riseTick 159, where riseTick² * 20000 is about 5.06e8,
                    // inside int range.
                    riseTick++;
                    state.ballX = 25 + 60000 * riseTick / 100000;
                    state.ballY = 162 + direction * riseTick * riseTick * 20000 / 10000000;
                    // Copying each rising position into the apex makes the last rising frame the
                    // starting point of the fall.
                    apexX = state.ballX;
                    apexY = state.ballY;
                } else {
                    if (state.ballX < target) {
                        // The fall mirrors the rise from the apex. At level 1 the apex is x 53, y
                        // 158, and 45 fall frames bring the ball to x 80 and back to y 162.
                        fallTick++;
                    }
                    state.ballX = apexX + 60000 * fallTick / 100000;
                    state.ballY = apexY + direction * fallTick * fallTick * 20000 / 10000000;
                }

                // draw shadow and ball sprite
                graphics.drawImage(GameCanvas.imgQiu, state.ballX, 166, 0);
                // The ball is drawn after the image at y 166, so it appears on top of it.
                graphics.drawImage(GameCanvas.imgBall, state.ballX, state.ballY, 0);

                break;
            }

            case 3:
                // Phases 3 and 4 only play the pass or fail sequence chosen during ranking.
                GameCanvas.currentSprite.draw(g, 50, 270, false, false, false, 0);
                break;

            case 4:
                GameCanvas.currentSprite.draw(g, 50, 270, false, false, false, 0);
                break;

            default:
                break;
        }
    }

    /// reset
    public static void reset() {
        // Clears the per-attempt counters and flags. The ball position, resultShown, waitTicks and
        // evaluationStep are not touched. The -10 apex is what the fall formula uses until a new
        // rise sets it.
        riseTick = 20;
        fallTick = 0;
        direction = -1;
        apexY = -10;
        apexX = -10;
        hundredthsDigit = 0;
        tick = 0;
        wholeValue = 0;
        tenthsDigit = 2;
        countDone = false;
        attemptDone = false;
    }

    // Reset aggregation arrays
    public static void clearArrays() {
        // Zeroes every score and result array before a new round; resultShown, rankOrder and
        // evaluationStep keep their values.
        for (int i = 0; i < scores.length; i++) {
            scores[i] = 0;
        }

        for (int i = 0; i < aiWhole.length; i++) {
            aiWhole[i] = 0;
        }

        for (int i = 0; i < aiFraction.length; i++) {
            aiFraction[i] = 0;
        }

        for (int i = 0; i < totals.length; i++) {
            totals[i] = 0;
        }

        // Clear per-attempt results
        for (int i = 0; i < wholeResults.length; i++) {
            wholeResults[i] = 0;
        }
        for (int i = 0; i < tenthsResults.length; i++) {
            tenthsResults[i] = 0;
        }
        for (int i = 0; i < hundredthsResults.length; i++) {
            hundredthsResults[i] = 0;
        }

        for (int i = 0; i < fractions.length; i++) {
            fractions[i] = 0;
        }

    }

    public static void computeResults() {

        // Performs one step of the same two-step evaluation that paint runs after the last
        // attempt, using the same counter. The first call rolls opponents; the second ranks, sets
        // phase and resets. A caller therefore needs two calls, and calls mixed with paint's own
        // steps advance the same count.
        evaluationStep++;

        if (evaluationStep < 2) {
            // generate the opponents' results
            if (GameCanvas.stage == 0) {
                aiWhole[1] = Math.abs(random.nextInt()) % 13 + 10;
                aiWhole[2] = Math.abs(random.nextInt()) % 13 + 10;
                aiWhole[3] = Math.abs(random.nextInt()) % 13 + 10;
            } else if (GameCanvas.stage == 1) {
                aiWhole[1] = Math.abs(random.nextInt()) % 8 + 15;
                aiWhole[2] = Math.abs(random.nextInt()) % 8 + 15;
                aiWhole[3] = Math.abs(random.nextInt()) % 8 + 15;
            } else if (GameCanvas.stage == 2) {
                aiWhole[1] = Math.abs(random.nextInt()) % 5 + 18;
                aiWhole[2] = Math.abs(random.nextInt()) % 5 + 18;
                aiWhole[3] = Math.abs(random.nextInt()) % 5 + 18;
            }
            aiFraction[1] = Math.abs(random.nextInt()) % 99;
            aiFraction[2] = Math.abs(random.nextInt()) % 99;
            aiFraction[3] = Math.abs(random.nextInt()) % 99;

        } else {
            // aggregate scores from three results
            fractions[0] = tenthsResults[0] * 10 + hundredthsResults[0];
            fractions[1] = tenthsResults[1] * 10 + hundredthsResults[1];
            fractions[2] = tenthsResults[2] * 10 + hundredthsResults[2];

            // For example, whole 22, tenths 0 and hundredths 5 give fraction 5 and total 2205.
            totals[0] = wholeResults[0] * 100 + fractions[0];
            totals[1] = wholeResults[1] * 100 + fractions[1];
            totals[2] = wholeResults[2] * 100 + fractions[2];

            // sort totals[] descending (simple bubble)
            for (int outer = 0; outer < totals.length; outer++) {
                for (int inner = 0; inner < totals.length - 1; inner++) {
                    if (totals[inner] < totals[inner + 1]) {
                        int temp = totals[inner];
                        totals[inner] = totals[inner + 1];
                        totals[inner + 1] = temp;
                    }
                }
            }

            // the player's best attempt
            scores[0] = totals[0];
            if (scores[0] > GameCanvas.bestScore) {
                GameCanvas.bestScore = scores[0];
                GameCanvas.recordScore = scores[0];
                GameCanvas.saveRecord();
            }

            if (GameCanvas.recordScore < GameCanvas.defaultRecordScore) {
                GameCanvas.recordScore = GameCanvas.defaultRecordScore;
            }
            GameCanvas.saveRecord();

            // the opponents' scores
            scores[1] = aiWhole[1] * 100 + aiFraction[1];
            scores[2] = aiWhole[2] * 100 + aiFraction[2];
            scores[3] = aiWhole[3] * 100 + aiFraction[3];

            // sort scores[] descending and keep the ranking order in step
            for (int outer = 0; outer < scores.length; outer++) {
                // As in paint, rankOrder moves with each swap, and ties keep their earlier order.
                for (int inner = 0; inner < scores.length - 1; inner++) {
                    if (scores[inner] < scores[inner + 1]) {
                        int temp = scores[inner];
                        scores[inner] = scores[inner + 1];
                        scores[inner + 1] = temp;
                        int tempL = GameCanvas.rankOrder[inner];
                        GameCanvas.rankOrder[inner] = GameCanvas.rankOrder[inner + 1];
                        GameCanvas.rankOrder[inner + 1] = tempL;
                    }
                }
            }

            // set result animations based on the stage
            if (GameCanvas.stage == 0) {
                GameCanvas.eliminated[0] = GameCanvas.rankOrder[3];
                if (GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                    phase = 4;
                    GameCanvas.stagePassed = false;
                } else {
                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                    phase = 3;
                    GameCanvas.stagePassed = true;
                }
            } else if (GameCanvas.stage == 1) {
                GameCanvas.eliminated[1] = GameCanvas.rankOrder[2];
                GameCanvas.eliminated[2] = GameCanvas.rankOrder[3];
                // The player fails stage 1 by finishing third or fourth.
                if (GameCanvas.rankOrder[2] == GameCanvas.playerId || GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                    phase = 4;
                    GameCanvas.stagePassed = false;
                } else {
                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                    phase = 3;
                    GameCanvas.stagePassed = true;
                }
            } else if (GameCanvas.stage == 2) {
                if (GameCanvas.rankOrder[0] == GameCanvas.playerId) {
                    GameCanvas.achievedFlags[6][0] = true;
                    GameCanvas.achievedCounts[6]++;
                    GameCanvas.saveRecord();
                } else if (GameCanvas.rankOrder[1] == GameCanvas.playerId) {
                    GameCanvas.achievedFlags[6][1] = true;
                    GameCanvas.saveRecord();
                } else if (GameCanvas.rankOrder[2] == GameCanvas.playerId) {
                    GameCanvas.achievedFlags[6][2] = true;
                    GameCanvas.saveRecord();
                }
                if (GameCanvas.rankOrder[1] == GameCanvas.playerId || GameCanvas.rankOrder[2] == GameCanvas.playerId || GameCanvas.rankOrder[3] == GameCanvas.playerId) {
                    GameCanvas.currentSprite.setSequence(15, 0, false, true);
                    phase = 4;
                    GameCanvas.stagePassed = false;
                } else {
                    GameCanvas.currentSprite.setSequence(14, 0, false, true);
                    phase = 3;
                    GameCanvas.stagePassed = true;
                }
            }

            // Zeroing evaluationStep makes the next evaluation begin again with the opponent roll.
            evaluationStep = 0;
            waitTicks = 0;

            reset();
            GameCanvas.attemptIndex = 0;
            GameCanvas.uiState = -3;

        }
    }

}
