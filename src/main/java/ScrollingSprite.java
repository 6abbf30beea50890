import javax.microedition.lcdui.Graphics;

/**
 * Three-frame sprite cut from GameCanvas.spriteStrip, each frame a third of the strip wide and 41
 * high. Frame 0 holds; frame 1 shows for one draw and then becomes 2, which holds; any other value
 * draws nothing.
 */
public final class ScrollingSprite {
    int posX;
    private int posY;
    int frame;
    private static int drawCount = 0;

    public ScrollingSprite(int posX, int posY, int frame) {
        this.posX = posX;
        this.posY = posY;
        this.frame = frame;
    }

    /**
     * Screen x is posX minus scroll and GameCanvas.scrollOffset. The clip set here stays on
     * graphics after return.
     */
    public final void drawScrolled(int scroll, Graphics graphics) {
        switch (frame) {
            case 0:
                graphics.setClip(posX - scroll - GameCanvas.scrollOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                graphics.drawImage(GameCanvas.spriteStrip, posX - scroll - GameCanvas.scrollOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                // Hit check against the player's position
                if (PlayerStats.playerState == 1 && posX - PlayerStats.playerPos <= 30 && posX - PlayerStats.playerPos >= 0) {
                    frame = 1;
                    GameCanvas.sprite1.setAnimation(7, 0, false, false);
                    PlayerStats.playerState = 7;
                    // The count is lowered but never below 1.
                    if (PlayerStats.playerCount > 1) {
                        PlayerStats.playerCount--;
                    }
                }
                return;
            case 1:
                graphics.setClip(posX + 7 - scroll - GameCanvas.scrollOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                // Shifting the strip left by one frame width puts the second frame in the clip.
                // With a 90-wide strip the frame width is 30, so strip pixels 30 to 59 land at
                // posX+7 to posX+36.
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - GameCanvas.spriteStrip.getWidth() / 3 - scroll - GameCanvas.scrollOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                // Frame 1 lasts exactly one draw.
                frame++;
                return;
            case 2:
                graphics.setClip(posX + 7 - scroll - GameCanvas.scrollOffset, posY, GameCanvas.spriteStrip.getWidth() /
                        3, 41);
                // Division binds before the shift, so this is two frame widths (60 for a 90-wide
                // strip), exposing the third frame.
                graphics.drawImage(GameCanvas.spriteStrip, posX + 7 - (GameCanvas.spriteStrip.getWidth() / 3 << 1) - scroll - GameCanvas.scrollOffset, posY,
                        Graphics.TOP | Graphics.LEFT);
                return;
            default:
        }
    }

    // Draws sprite animation using camera-relative clip rectangle
    public final void draw(Graphics graphics) {
        // Uses trackScroll and trackOffset rather than a passed scroll, and runs no hit check.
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
     * holds again. Setting firstState to 7 keeps the count from dropping twice until it returns to
     * 1.
     */
    public final void checkFirstHit() {
        if (PlayerStats.firstState == 1 && posX - PlayerStats.firstPos <= 30 && posX - PlayerStats.firstPos >= 0) {
            frame = 1;
            GameCanvas.sprite2.setAnimation(7, 0, false, false);
            PlayerStats.firstState = 7;
            if (PlayerStats.firstCount > 1) {
                PlayerStats.firstCount--;
            }
        }
    }

    /**
     * Same rule as checkFirstHit, using the second set of fields and sprite3.
     */
    public final void checkSecondHit() {
        if (PlayerStats.secondState == 1 && posX - PlayerStats.secondPos <= 30 && posX - PlayerStats.secondPos >= 0) {
            frame = 1;
            GameCanvas.sprite3.setAnimation(7, 0, false, false);
            PlayerStats.secondState = 7;
            if (PlayerStats.secondCount > 1) {
                PlayerStats.secondCount--;
            }
        }
    }

    /**
     * Same rule as checkFirstHit, using the third set of fields and sprite4.
     */
    public final void checkThirdHit() {
        if (PlayerStats.thirdState == 1 && posX - PlayerStats.thirdPos <= 30 && posX - PlayerStats.thirdPos >= 0) {
            frame = 1;
            GameCanvas.sprite4.setAnimation(7, 0, false, false);
            PlayerStats.thirdState = 7;
            if (PlayerStats.thirdCount > 1) {
                PlayerStats.thirdCount--;
            }
        }
    }
}
