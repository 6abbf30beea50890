/*
 * Loads sprite resources into a shared static cache and plays frame-sequence animations from them.
 * A sprite definition is a byte array of cache slots. The one-argument constructor loads each
 * listed slot from the resource name at that index, and the last slot holds the parsed animation
 * data while the earlier ones hold images. setSequence picks a sequence, and each draw call
 * renders the current frame from clipped image parts and then advances the tick and frame
 * position. The cache is static and shared, so a slot loaded for one definition serves every other
 * definition that lists it until releaseImages or releaseImage clears it.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator {
   private static int serial;
   private static String[] resourceNames;
   public static final byte[] sprite0;
   public static final byte[] sprite2;
   public static final byte[] sprite4;
   public static final byte[] sprite6;
   public static final byte[] sprite7;
   public static final byte[] sprite8;
   public static final byte[] sprite9;
   public static final byte[] sprite10;
   public static final byte[] sprite11;
   public static final byte[] sprite12;
   public static final byte[] sprite13;
   public static final byte[] sprite14;
   public static final byte[] sprite15;
   public static final byte[] sprite16;
   /**
    * The definition array given to the constructor. The no-argument constructor leaves it null, so
    * setSequence and draw work only on animators built with the one-argument constructor.
    */
   private byte[] spriteData;
   private int[] state;
   /**
    * The frame within the sequence that a looping animation jumps back to at its end; -1 means
    * frame 0.
    */
   private int restartFrame;
   /**
    * When not -1, draw renders this image frame instead of state[0], while the sequence position
    * still advances as usual.
    */
   private int frameOverride;
   /**
    * Written by every draw call that moves to a new frame, and cleared while a frame is still
    * running.
    */
   public boolean finished;
   private boolean loop;
   private int tickCounter;
   /**
    * Indexed by slot, it holds an Image for png names, LevelData for bin and bin2 names, and null
    * for slots that are not loaded or whose load failed.
    */
   public static Object[] imageCache;
   
   public SpriteAnimator() {
      this.state = new int[4];
      // state has just been zeroed, so restartFrame starts at 0, which restarts the same way as
      // -1.
      this.restartFrame = this.state[0];
      this.frameOverride = -1;
      this.loop = true;
      this.tickCounter = 0;
   }
   
   public SpriteAnimator(final byte[] spriteData) {
      this.state = new int[4];
      this.restartFrame = this.state[0];
      this.frameOverride = -1;
      this.loop = true;
      this.tickCounter = 0;
      // Loads every slot listed in the definition, including its last data slot, before getSprite
      // can be used on it.
      loadImages(spriteData);
      this.spriteData = spriteData;
   }
   
   public final void setSequence(final int sequence, final int frameOverride, final boolean force, final boolean loop) {
      if (sequence >= 0) {
         final LevelData sprite = getSprite(this.spriteData);
         // Without force, asking for the sequence that is already playing keeps the current
         // position, so a caller may request it on every frame without restarting it.
         if (force | sequence != this.state[1]) {
            this.state[1] = sequence;
            this.state[2] = 0;
            this.state[3] = 0;
            // state[0] is set now so that the very next draw shows the first frame of the new
            // sequence instead of a frame from the old one.
            this.state[0] = getImageIndex(sprite, this.state[1], this.state[2]);
            this.finished = false;
            this.loop = loop;
            this.frameOverride = -1;
            this.restartFrame = -1;
         }
      }
   }
   
   /**
    * Even entries of a sequence row are image frame indexes, read as unsigned bytes. Example: row
    * {5, 3, 6, 3} with frame 1 reads entry 2 and gives image frame 6.
    */
   private static int getImageIndex(final LevelData levelData, final int sequence, final int frame) {
      return levelData.sequences[sequence][frame << 1] & 0xFF;
   }
   
   public final void draw(final Graphics graphics, final int x, final int y, final boolean flipX, final boolean flipY, final boolean extra, final int frameDelay) {
      // The frame is drawn before the counters advance, so each call shows the frame that was
      // current when it started.
      drawSprite(this.spriteData, graphics, x, y, (this.frameOverride == -1) ? this.state[0] : this.frameOverride, flipX, flipY);
      boolean finished = false;
      final LevelData sprite = getSprite(this.spriteData);
      this.tickCounter += 1;
      // The test is greater-than, so the counter reaches frameDelay + 1 before resetting;
      // frameDelay 0 advances state[3] on every call.
      if (this.tickCounter > frameDelay) {
         this.tickCounter = 0;
         ++this.state[3];
      }
      // state holds [0] image frame to draw, [1] sequence, [2] frame within the sequence and [3]
      // ticks spent on that frame. The odd entry of each pair in sequences is the frame's duration.
      // Example: frameDelay 2 bumps state[3] every 3rd call, so a duration of 4 keeps a frame for
      // 12 calls. A duration of 0 or less advances on every call.
      if (this.state[3] < sprite.sequences[this.state[1]][(this.state[2] << 1) + 1]) {
         this.finished = false;
      }
      else {
         ++this.state[2];
         // sequenceLengths holds the frame count of each sequence. Past the end, a looping animator restarts
         // and a non-looping one stays on its last frame. finished is true only on calls that
         // reach the end, and false on the others.
         if (this.state[2] > sprite.sequenceLengths[this.state[1]] - 1) {
            if (this.loop) {
               this.state[2] = ((this.restartFrame != -1) ? this.restartFrame : 0);
            }
            else {
               // Undoes the increment so a non-looping animation holds its last frame.
               --this.state[2];
            }
            finished = true;
         }
         this.state[0] = getImageIndex(sprite, this.state[1], this.state[2]);
         this.state[3] = 0;
         this.finished = finished;
      }
   }
   
   /**
    * Uses the same advance rules as draw, except that the tick threshold and the sequence end come
    * from the locals below rather than from frameDelay and sequenceLengths.
    */
   public final void drawAnimated(final Graphics graphics, final int x, final int y, final boolean flipX, final boolean flipY, final boolean extra, final int frameDelay, final int frameCount) {
      drawSprite(this.spriteData, graphics, 50, 270, (this.frameOverride == -1) ? this.state[0] : this.frameOverride, flipX, flipY);
      final int limit = 2;
      final int delay = 10;
      boolean finished = false;
      final LevelData sprite = getSprite(this.spriteData);
      this.tickCounter += 1;
      if (this.tickCounter > delay) {
         this.tickCounter = 0;
         ++this.state[3];
      }
      if (this.state[3] < sprite.sequences[this.state[1]][(this.state[2] << 1) + 1]) {
         this.finished = false;
      }
      else {
         ++this.state[2];
         if (this.state[2] > limit - 1) {
            if (this.loop) {
               this.state[2] = ((this.restartFrame != -1) ? this.restartFrame : 0);
            }
            else {
               --this.state[2];
            }
            finished = true;
         }
         this.state[0] = getImageIndex(sprite, this.state[1], this.state[2]);
         this.state[3] = 0;
         this.finished = finished;
      }
   }
   
   /**
    * Renders image frame number frame of the definition's animation data as a list of parts, each
    * cut from a cached image and placed relative to (x, y), with optional mirroring on either
    * axis.
    */
   private static void drawSprite(final byte[] data, final Graphics graphics, final int x, final int y, final int frame, final boolean flipX, final boolean flipY) {
      final LevelData sprite = getSprite(data);
      final short[] parts = sprite.frameParts[frame];
      final short[] clips = sprite.clips;
      // Each part is 4 shorts: clip index, flags, x offset, y offset. Each clip is 5 shorts in
      // clips: a position in the definition array that gives the image slot, source x, source
      // y, width and height.
      for (int length = parts.length, i = 0; i < length; i += 4) {
         // The clip index is read as unsigned; clip 3 starts at clips[15].
         final int clipBase = (parts[i] & 0xFFFF) * 5;
         final int partFlags = parts[i + 1] & 0xFF;
         // The clip's first value is a position inside the definition array, and the byte there is
         // the image's cache slot. With definition {2, 3}, position 0 selects slot 2.
         final byte imageId = data[clips[clipBase]];
         final short srcX = clips[clipBase + 1];
         final short srcY = clips[clipBase + 2];
         final short width = clips[clipBase + 3];
         final short height = clips[clipBase + 4];
         // Bit 0 of the part flags mirrors the part horizontally and bit 1 vertically; XOR with
         // the caller's flip means a part that is already mirrored is drawn unmirrored when the
         // whole sprite is flipped.
         final boolean mirrorX = flipX ^ (partFlags & 0x1) != 0x0;
         final boolean mirrorY = flipY ^ (partFlags & 0x2) != 0x0;
         int partX;
         // Offsets are negated when the sprite is flipped, and a mirrored part is shifted back by
         // its size. Example: x 100, offset 10, width 20, flipX true, flags 0 gives partX 90 and
         // drawX 70, so the part spans 70 to 90, the mirror image of 110 to 130 about x 100.
         if (flipX) {
            partX = x - parts[i + 2];
         }
         else {
            partX = x + parts[i + 2];
         }
         final int drawX = partX - (mirrorX ? width : 0);
         final int drawY = (flipY ? (y - parts[i + 3]) : (y + parts[i + 3])) - (mirrorY ? height : 0);
         // 0 means no mirroring, 1 horizontal only, 2 vertical only and 3 both; the else branch
         // below remaps these for drawRegion.
         int transform = 0;
         if (mirrorX || mirrorY) {
            if (mirrorX && !mirrorY) {
               transform = 1;
            }
            else if (!mirrorX && mirrorY) {
               transform = 2;
            }
            else {
               transform = 3;
            }
         }
         final Image image = (Image)SpriteAnimator.imageCache[imageId];
         if (transform == 0) {
            final int anchor = 0;
            int offsetX = 0;
            int offsetY = 0;
            switch (anchor) {
               case 17: {
                  offsetX = width >> 1;
                  break;
               }
               case 33: {
                  offsetX = width >> 1;
                  offsetY = height;
                  break;
               }
               case 10: {
                  offsetX = width;
                  offsetY = height >> 1;
                  break;
               }
               case 40: {
                  offsetX = width;
                  offsetY = height;
                  break;
               }
               case 6: {
                  offsetY = height >> 1;
                  break;
               }
               case 36: {
                  offsetY = height;
                  break;
               }
               case 3: {
                  offsetX = width >> 1;
                  offsetY = height >> 1;
                  break;
               }
               case 24: {
                  offsetX = width;
                  break;
               }
            }
            final int[] offset = { -offsetX, -offsetY };
            // An unmirrored part is drawn by clipping to its destination rectangle and drawing the
            // whole image shifted by the source position. Example: srcX 32 and drawX 70 draw the
            // image at 38, so the clip at 70 to 90 shows image columns 32 to 52.
            graphics.setClip(drawX + offset[0], drawY + offset[1], width, height);
            graphics.drawImage(image, drawX - srcX + offset[0], drawY - srcY + offset[1], 0);
            // Resets the clip to a fixed full rectangle after every part, so no part's clip
            // affects the next part.
            graphics.setClip(0, 0, 260, 340);
         }
         else {
            // map mirror flags to the Sprite transform constants
            if (transform == 2) {
               // With MIDP Sprite constants, horizontal-only becomes TRANS_MIRROR (2),
               // vertical-only becomes TRANS_MIRROR_ROT180 (1), and both stays TRANS_ROT180 (3),
               // which mirrors on both axes.
               transform = 1;
            }
            else if (transform == 1) {
               transform = 2;
            }
            // A part whose drawRegion call throws, for example when the region falls outside the
            // image, is skipped and the other parts are still drawn.
            try {
               graphics.drawRegion(image, srcX, srcY, width, height, transform, drawX, drawY, 0);
            }
            catch (Exception ex) {}
         }
      }
   }
   
   /**
    * Loads only empty slots, so slots that several definitions share are read once and reused. The
    * resource name at each slot's index picks the loader.
    */
   private static void loadImages(final byte[] ids) {
      for (int i = 0; i < ids.length; i++) {
         final byte id = ids[i];
         final String name = SpriteAnimator.resourceNames[id];
         if (SpriteAnimator.imageCache[id] == null) {
            // Checked by file suffix. "cg.bin2" does not end with "bin", so it reaches the bin2
            // branch; a name with any other suffix leaves its slot null.
            if (name.toLowerCase().endsWith("png")) {
               SpriteAnimator.imageCache[id] = loadPng(name);
            }
            else if (name.toLowerCase().endsWith("bin")) {
               SpriteAnimator.imageCache[id] = loadSpriteData(name);
            }
            else if (name.toLowerCase().endsWith("bin2")) {
               SpriteAnimator.imageCache[id] = loadSpriteV2(name);
            }
         }
      }
   }
   
   /**
    * Clears every slot the definition lists, including its shared data slot. The next constructor
    * that lists a cleared slot loads it again.
    */
   public static void releaseImages(final byte[] ids) {
      for (int i = 0; i < ids.length; i++) {
         final byte id = ids[i];
         SpriteAnimator.imageCache[id] = null;
      }
      System.gc();
   }
   
   public static void releaseImage(final byte id) {
      SpriteAnimator.imageCache[id] = null;
   }
   
   /**
    * Returns null for a missing or undecodable image, and loadImages stores that null, so the next
    * constructor tries again.
    */
   private static Image loadPng(final String name) {
      try {
         return Image.createImage("/res/" + name);
      }
      catch (Exception ex) {
         return null;
      }
   }
   
   /**
    * Reads a bin2 animation file. It holds clipCount, then five values per clip (three unsigned
    * shorts and two unsigned bytes); frameCount, then eight shorts of boxes per frame; then for
    * each frame a signed part count followed by four shorts per part; then sequences.
    */
   private static LevelData loadSpriteV2(final String name) {
      try {
         final LevelData sprite = new LevelData();
         final DataInputStream stream = openResource("/res/" + name);
         final int clipCount = stream.readUnsignedShort();
         sprite.clips = new short[clipCount * 5];
         for (int i = 0; i < clipCount; i++) {
            // Unsigned 16-bit values are stored in signed shorts, so values above 32767 read back
            // negative.
            sprite.clips[i * 5] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 1] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 2] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 3] = (short)stream.readUnsignedByte();
            sprite.clips[i * 5 + 4] = (short)stream.readUnsignedByte();
         }
         final int frameCount = stream.readUnsignedShort();
         sprite.frameParts = new short[frameCount][];
         sprite.primaryBoxes = new short[frameCount][];
         sprite.secondaryBoxes = new short[frameCount][];
         sprite.mirroredPrimaryBoxes = new short[frameCount][];
         sprite.mirroredSecondaryBoxes = new short[frameCount][];
         for (int i = 0; i < frameCount; i++) {
            sprite.primaryBoxes[i] = new short[4];
            sprite.mirroredPrimaryBoxes[i] = new short[4];
            sprite.secondaryBoxes[i] = new short[4];
            sprite.mirroredSecondaryBoxes[i] = new short[4];
         }
         // Each frame has two 4-value boxes in the file, read one after the other: first the
         // primary box, then the secondary box.
         for (int i = 0; i < frameCount; i++) {
            sprite.primaryBoxes[i][0] = stream.readShort();
            sprite.primaryBoxes[i][1] = stream.readShort();
            sprite.primaryBoxes[i][2] = stream.readShort();
            sprite.primaryBoxes[i][3] = stream.readShort();
            sprite.secondaryBoxes[i][0] = stream.readShort();
            sprite.secondaryBoxes[i][1] = stream.readShort();
            sprite.secondaryBoxes[i][2] = stream.readShort();
            sprite.secondaryBoxes[i][3] = stream.readShort();
         }
         // horizontally mirrored copies of the boxes
         for (int i = 0; i < sprite.primaryBoxes.length; i++) {
            // Mirroring negates and swaps entries 0 and 2 and keeps 1 and 3. Example: {-4, -10, 6,
            // 0} becomes {-6, -10, 4, 0}.
            sprite.mirroredPrimaryBoxes[i][0] = (short)-sprite.primaryBoxes[i][2];
            sprite.mirroredPrimaryBoxes[i][2] = (short)-sprite.primaryBoxes[i][0];
            sprite.mirroredPrimaryBoxes[i][1] = sprite.primaryBoxes[i][1];
            sprite.mirroredPrimaryBoxes[i][3] = sprite.primaryBoxes[i][3];
            sprite.mirroredSecondaryBoxes[i][0] = (short)-sprite.secondaryBoxes[i][2];
            sprite.mirroredSecondaryBoxes[i][2] = (short)-sprite.secondaryBoxes[i][0];
            sprite.mirroredSecondaryBoxes[i][1] = sprite.secondaryBoxes[i][1];
            sprite.mirroredSecondaryBoxes[i][3] = sprite.secondaryBoxes[i][3];
         }
         for (int i = 0; i < frameCount; i++) {
            // The part count is read as a signed byte; a negative count makes the array allocation
            // throw, and the catch below turns that into a null result.
            final byte partCount = stream.readByte();
            sprite.frameParts[i] = new short[partCount << 2];
            for (int j = 0; j < partCount << 2; j++) {
               sprite.frameParts[i][j] = stream.readShort();
            }
         }
         final int sequenceCount = stream.readUnsignedShort();
         sprite.sequenceLengths = new byte[sequenceCount];
         sprite.sequences = new short[sequenceCount][];
         for (int i = 0; i < sequenceCount; i++) {
            // Each sequence has an unsigned-byte length, then length pairs of a short image frame
            // index and a signed-byte duration.
            final int sequenceLength = stream.readUnsignedByte();
            sprite.sequenceLengths[i] = (byte)sequenceLength;
            sprite.sequences[i] = new short[sequenceLength << 1];
            for (int j = 0; j < sequenceLength << 1; j++) {
               if (j % 2 == 0) {
                  sprite.sequences[i][j] = stream.readShort();
               }
               else {
                  sprite.sequences[i][j] = stream.readByte();
               }
            }
         }
         closeStream(stream);
         return sprite;
      }
      catch (Exception ex) {
         // Any read or parse failure, including a missing resource, yields null, which loadImages
         // stores as an empty slot.
         return null;
      }
   }
   
   /**
    * Reads a bin animation file. It has a box-mode byte and one ignored byte, the same clip table
    * as bin2, then per frame optional byte boxes and a part list with a short clip index and three
    * signed bytes per part, then the same sequence block as bin2.
    */
   private static LevelData loadSpriteData(final String name) {
      try {
         final LevelData sprite = new LevelData();
         final DataInputStream stream = openResource("/res/" + name);
         final byte boxMode = stream.readByte();
         stream.readByte();
         final int clipCount = stream.readUnsignedShort();
         sprite.clips = new short[clipCount * 5];
         for (int i = 0; i < clipCount; i++) {
            sprite.clips[i * 5] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 1] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 2] = (short)stream.readUnsignedShort();
            sprite.clips[i * 5 + 3] = (short)stream.readUnsignedByte();
            sprite.clips[i * 5 + 4] = (short)stream.readUnsignedByte();
         }
         final int frameCount = stream.readUnsignedShort();
         sprite.frameParts = new short[frameCount][];
         byte[][] primaryBytes = new byte[frameCount][];
         byte[][] secondaryBytes = new byte[frameCount][];
         byte[][] mirroredPrimaryBytes = new byte[frameCount][];
         byte[][] mirroredSecondaryBytes = new byte[frameCount][];
         switch (boxMode) {
            case 1: {
               sprite.primaryBoxes = new short[frameCount][];
               sprite.mirroredPrimaryBoxes = new short[frameCount][];
               primaryBytes = new byte[frameCount][];
               mirroredPrimaryBytes = new byte[frameCount][];
               break;
            }
            case 2: {
               sprite.secondaryBoxes = new short[frameCount][];
               sprite.mirroredSecondaryBoxes = new short[frameCount][];
               secondaryBytes = new byte[frameCount][];
               mirroredSecondaryBytes = new byte[frameCount][];
               break;
            }
            case 3: {
               sprite.primaryBoxes = new short[frameCount][];
               sprite.secondaryBoxes = new short[frameCount][];
               sprite.mirroredPrimaryBoxes = new short[frameCount][];
               sprite.mirroredSecondaryBoxes = new short[frameCount][];
               primaryBytes = new byte[frameCount][];
               secondaryBytes = new byte[frameCount][];
               mirroredPrimaryBytes = new byte[frameCount][];
               mirroredSecondaryBytes = new byte[frameCount][];
               break;
            }
            default: {
               break;
            }
         }
         // Only mode 3 reads boxes from the stream: two 4-byte boxes, widened from signed bytes.
         // In every other mode each frame's record begins directly with its part count.
         for (int i = 0; i < frameCount; i++) {
            switch (boxMode) {
               case 3: {
                  sprite.primaryBoxes[i] = new short[4];
                  sprite.mirroredPrimaryBoxes[i] = new short[4];
                  primaryBytes[i] = new byte[4];
                  mirroredPrimaryBytes[i] = new byte[4];
                  stream.read(primaryBytes[i], 0, 4);
                  sprite.secondaryBoxes[i] = new short[4];
                  sprite.mirroredSecondaryBoxes[i] = new short[4];
                  secondaryBytes[i] = new byte[4];
                  mirroredSecondaryBytes[i] = new byte[4];
                  stream.read(secondaryBytes[i], 0, 4);
                  for (int j = 0; j < 4; j++) {
                     sprite.primaryBoxes[i][j] = primaryBytes[i][j];
                     sprite.secondaryBoxes[i][j] = secondaryBytes[i][j];
                  }
                  // The mirrored boxes are filled in one pass once the last frame's boxes are
                  // read, using the same negate-and-swap rule as in loadSpriteV2.
                  if (i == frameCount - 1) {
                     for (int j = 0; j < sprite.primaryBoxes.length; j++) {
                        sprite.mirroredPrimaryBoxes[j][0] = (byte)-sprite.primaryBoxes[j][2];
                        sprite.mirroredPrimaryBoxes[j][2] = (byte)-sprite.primaryBoxes[j][0];
                        sprite.mirroredPrimaryBoxes[j][1] = sprite.primaryBoxes[j][1];
                        sprite.mirroredPrimaryBoxes[j][3] = sprite.primaryBoxes[j][3];
                        sprite.mirroredSecondaryBoxes[j][0] = (byte)-sprite.secondaryBoxes[j][2];
                        sprite.mirroredSecondaryBoxes[j][2] = (byte)-sprite.secondaryBoxes[j][0];
                        sprite.mirroredSecondaryBoxes[j][1] = sprite.secondaryBoxes[j][1];
                        sprite.mirroredSecondaryBoxes[j][3] = sprite.secondaryBoxes[j][3];
                     }
                  }
                  break;
               }
               default: {
                  break;
               }
            }
            final int partCount = stream.readUnsignedByte();
            sprite.frameParts[i] = new short[partCount << 2];
            for (int j = 0; j < partCount << 2; j++) {
               // The first of each part's four values is the clip index as a short; the flags and
               // both offsets are signed bytes, which limits offsets to the range -128 to 127.
               if (j % 4 == 0) {
                  sprite.frameParts[i][j] = stream.readShort();
               }
               else {
                  sprite.frameParts[i][j] = stream.readByte();
               }
            }
         }
         final int sequenceCount = stream.readUnsignedShort();
         sprite.sequenceLengths = new byte[sequenceCount];
         sprite.sequences = new short[sequenceCount][];
         for (int i = 0; i < sequenceCount; i++) {
            final int sequenceLength = stream.readUnsignedByte();
            sprite.sequenceLengths[i] = (byte)sequenceLength;
            sprite.sequences[i] = new short[sequenceLength << 1];
            for (int j = 0; j < sequenceLength << 1; j++) {
               if (j % 2 == 0) {
                  sprite.sequences[i][j] = stream.readShort();
               }
               else {
                  sprite.sequences[i][j] = stream.readByte();
               }
            }
         }
         closeStream(stream);
         return sprite;
      }
      catch (Exception ex) {
         return null;
      }
   }
   
   private static DataInputStream openResource(final String path) {
      // Opens an absolute resource path, which resolves from the root of the application's
      // resources. A missing resource leaves the stream wrapping null, so the first read throws
      // and the caller returns null.
      return new DataInputStream("QN".getClass().getResourceAsStream(path));
   }
   
   private static void closeStream(final DataInputStream dataInputStream) {
      try {
         // Close errors are ignored, and a garbage collection is requested after each file is
         // read.
         dataInputStream.close();
         System.gc();
      }
      catch (Exception ex) {}
   }
   
   // the last byte of a sprite definition is the cache slot of its animation data
   private static LevelData getSprite(final byte[] data) {
      // The byte is widened with its sign, so slots above 127 would index as negative.
      final short slot = data[data.length - 1];
      return (LevelData)SpriteAnimator.imageCache[slot];
   }
   
   static {
      SpriteAnimator.serial = 0;
      // Slot numbers are indexes into this array, and a name's suffix decides which loader fills
      // its slot.
      SpriteAnimator.resourceNames = new String[] { "guan.png", "guanquan.bin", "rw.png", "rw.bin", "cg.png", "cg.bin2", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png", "10.png", "11.png" };
      // In each definition the first byte is the image slot and the last is the animation data
      // slot. Many definitions share data slot 3 while using different images.
      sprite0 = new byte[] { 0, 1 };
      sprite2 = new byte[] { 2, 3 };
      sprite4 = new byte[] { 4, 5 };
      sprite6 = new byte[] { 6, 3 };
      sprite7 = new byte[] { 7, 3 };
      sprite8 = new byte[] { 8, 3 };
      sprite9 = new byte[] { 9, 3 };
      sprite10 = new byte[] { 10, 3 };
      sprite11 = new byte[] { 11, 3 };
      sprite12 = new byte[] { 12, 3 };
      sprite13 = new byte[] { 13, 3 };
      sprite14 = new byte[] { 14, 3 };
      sprite15 = new byte[] { 15, 3 };
      sprite16 = new byte[] { 16, 3 };
      // The cache has one slot for each resource name plus one more.
      SpriteAnimator.imageCache = new Object[SpriteAnimator.resourceNames.length + 1];
   }
}
