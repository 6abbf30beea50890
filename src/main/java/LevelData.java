/**
 * Plain holder of a sprite's animation data, with no methods or checks.
 */
public final class LevelData {
    short[] clips;
    short[][] frameParts;
    short[][] sequences;
    byte[] sequenceLengths;
    short[][] wallGrid;
    short[][] itemGrid;
    short[][] enemyGrid;
    short[][] doorGrid;
    short[][] primaryBoxes;
    short[][] secondaryBoxes;
    short[][] mirroredPrimaryBoxes;
    short[][] mirroredSecondaryBoxes;
}
