/**
 * Plain holder of a level's arrays, with no methods or checks.
 */
public final class LevelData {
    short[] levelIndex;
    short[][] tileGrid;
    short[][] spawnGrid;
    byte[] flags;
    short[][] wallGrid;
    short[][] itemGrid;
    short[][] enemyGrid;
    short[][] doorGrid;
    short[][] primaryBoxes;
    short[][] secondaryBoxes;
    short[][] mirroredPrimaryBoxes;
    short[][] mirroredSecondaryBoxes;
}
