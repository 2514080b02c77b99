/**
 * The raw touch, for the rest of the game: the last touch position and whether the touch is held.
 */
final class InputSink {
    /**
     * -1 means no touch has been seen yet.
     */
    static int lastX = -1;
    static int lastY = -1;
    static boolean held = false;

    static void onPress(int x, int y) {
        onDrag(x, y);
        held = true;
    }

    static void onDrag(int x, int y) {
        lastX = x;
        lastY = y;
    }

    /**
     * The release position stays in lastX and lastY after held clears.
     */
    static void onRelease(int x, int y) {
        onDrag(x, y);
        held = false;
    }
}
