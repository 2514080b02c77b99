/**
 * One 20-pixel cursor step for each direction: 0 up, 1 left, 2 right, 3 down.
 */
final class DirectionTable {
    /**
     * Any direction other than 1 or 2 gives no horizontal step.
     */
    static int dx(int direction) {
        return direction == 1 ? -20 : direction == 2 ? 20 : 0;
    }

    /**
     * Any direction other than 0 or 3 gives no vertical step.
     */
    static int dy(int direction) {
        return direction == 0 ? -20 : direction == 3 ? 20 : 0;
    }
}
