/*
 * Draws a sprite as one of three frames cut from GameCanvas.spriteStrip, and reacts when one of
 * four PlayerStats tracks reaches it. Each draw clips to a third of the strip's width by 41
 * pixels, then shifts the strip left so the wanted slice falls inside the clip. A hit check
 * (inline in drawScrolled, or one of the check methods) sets frame to 1. The next draw shows frame
 * 1 and moves it to 2, which then stays. The clip set on graphics is shared with later drawing,
 * and the code reads scroll and offset values from GameCanvas statics.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollingSprite {
    /**
     * World x, not screen x: draws subtract scroll and offset from it, and hit checks compare it
     * with PlayerStats progress values.
     */
    int posX;
    /**
     * Used as the screen y as is, since no draw method scrolls vertically.
     */
    private int posY;
    /**
     * Only 0, 1 and 2 draw anything; any other value leaves graphics untouched.
     */
    int frame;
    /**
     * Static, so one total is shared by all instances; only drawAndCount adds to it.
     */
    private static int drawCount = 0;

    public ScrollingSprite(int posX, int posY, int frame) {
        this.posX = posX;
        this.posY = posY;
        this.frame = frame;
    }

    /**
     * Screen x is posX minus scroll and GameCanvas.trackOffset. The clip set here stays on
     * graphics after return.
     */
    public final void drawScrolled(int scroll, Graphics graphics) {
        // Unlike the other draw methods, this one takes scroll as a parameter instead of reading
        // GameCanvas.trackScroll, and only frame 0 runs a hit check against the main track.
        switch (frame) {
            case 0:
                // Frame width is the strip width divided by three with integer division; a
                // 90-pixel strip gives 30-wide frames, and a 92-pixel strip also gives 30.
                graphics.setClip(posX - scroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX - scroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                // Hit check against the player's position
                if (PlayerStats.mainState == 1 && posX - PlayerStats.mainProgress <= 30 && posX - PlayerStats.mainProgress >= 0) {
                    // The hit test needs posX minus mainProgress between 0 and 30 inclusive: posX
                    // 100 with progress 75 gives 25, a hit, while progress 101 gives -1, no hit.
                    // Resetting frame to 1 makes the next two draws show frame 1 and then frame 2.
                    frame = 1;
                    GameCanvas.currentSprite.setSequence(7, 0, false, false);
                    PlayerStats.mainState = 7;
                    // The step count is lowered by at most one per hit and never below 1: 3
                    // becomes 2, but 1 stays 1.
                    if (PlayerStats.mainStep > 1) {
                        PlayerStats.mainStep--;
                    }
                }
                return;
            case 1:
                graphics.setClip(posX + 7 - scroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                // Frames 1 and 2 sit 7 pixels right of frame 0. Moving the image left by one frame
                // width (30 for a 90-wide strip) puts strip columns 30 to 59 inside the clip.
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - GameCanvas.spriteStrip.getWidth() / 3 - scroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                // Frame 1 is shown for a single call; frame 2 has no increment, so the sprite
                // rests there.
                frame++;
                return;
            case 2:
                graphics.setClip(posX + 7 - scroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                // Division binds tighter than shift, so this is twice the frame width (60 for a
                // 90-wide strip), showing the third slice.
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - (GameCanvas.spriteStrip.getWidth() / 3 << 1) - scroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            default:
        }
    }

    // Draws sprite animation using camera-relative clip rectangle
    public final void draw(Graphics graphics) {
        // Same three-frame drawing as drawScrolled, but without any hit check, and with
        // GameCanvas.trackScroll as the scroll.
        switch (frame) {
            case 0:
                graphics.setClip(posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            case 1:
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - GameCanvas.spriteStrip.getWidth() / 3 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                frame++;
                return;
            case 2:
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - (GameCanvas.spriteStrip.getWidth() / 3 << 1) - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            default:
        }
    }

    // Draws sprite animation, counting draws of the first frame
    public final void drawAndCount(Graphics graphics) {
        switch (frame) {
            case 0:
                graphics.setClip(posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                // Counts every call that draws frame 0, so a sprite left at frame 0 adds one per
                // draw.
                drawCount++;
                return;
            case 1:
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - GameCanvas.spriteStrip.getWidth() / 3 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                frame++;
                return;
            case 2:
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - (GameCanvas.spriteStrip.getWidth() / 3 << 1) - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            default:
        }
    }

    // Draws the sprite animation from the sprite strip
    public final void drawFrame(Graphics graphics) {
        // Draws exactly as draw does; the case comments below describe the same three branches.
        switch (frame) {
            case 0:  // frame index 0 — draw first animation frame
                graphics.setClip(posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            case 1:  // frame index 1 — advance to 2
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - GameCanvas.spriteStrip.getWidth() / 3 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                frame++;
                return;
            case 2:  // frame index 2 — draw third animation frame
                graphics.setClip(posX + 7 - GameCanvas.trackScroll - GameCanvas.trackOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - (GameCanvas.spriteStrip.getWidth() / 3 << 1) - GameCanvas.trackScroll - GameCanvas.trackOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }
    }

    /**
     * Frame is not tested, so a sprite already at frame 2 goes back to 1 whenever the condition
     * holds again. Setting slotState to 7 keeps the count from dropping twice until it returns to
     * 1.
     */
    public final void checkFirstHit() {
        if (PlayerStats.slotState == 1 && posX - PlayerStats.slotProgress <= 30 && posX - PlayerStats.slotProgress >= 0) {
            frame = 1;
            GameCanvas.sprite2.setSequence(7, 0, false, false);
            PlayerStats.slotState = 7;
            if (PlayerStats.slotStep > 1) {
                PlayerStats.slotStep--;
            }
        }
    }

    /**
     * Same test and effects as checkFirstHit, but on the panel track fields and sprite3; like the
     * others it only changes state and draws nothing.
     */
    public final void checkSecondHit() {
        if (PlayerStats.panelState == 1 && posX - PlayerStats.panelProgress <= 30 && posX - PlayerStats.panelProgress >= 0) {
            frame = 1;
            GameCanvas.sprite3.setSequence(7, 0, false, false);
            PlayerStats.panelState = 7;
            if (PlayerStats.panelStep > 1) {
                PlayerStats.panelStep--;
            }
        }
    }

    /**
     * Same test and effects again, on the last track fields and sprite4.
     */
    public final void checkThirdHit() {
        if (PlayerStats.lastState == 1 && posX - PlayerStats.lastProgress <= 30 && posX - PlayerStats.lastProgress >= 0) {
            frame = 1;
            GameCanvas.sprite4.setSequence(7, 0, false, false);
            PlayerStats.lastState = 7;
            if (PlayerStats.lastStep > 1) {
                PlayerStats.lastStep--;
            }
        }
    }
}
