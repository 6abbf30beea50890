/**
 * Track lengths of the six races, in progress units (one unit is one screen pixel).
 */
public final class Backdrop {
    /**
     * The finish of race track t is targets[t / 3][t % 3]: row 0 the sprints, row 1 the hurdle
     * races. The racers start at the line at 110.
     */
    static final int[][] targets = {{710, 1110, 1710}, {910, 1310, 1910}};
}
