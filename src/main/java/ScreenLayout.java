/**
 * The screen that the hit tables are laid out for.
 */
final class ScreenLayout {
    static int width = 240;
    static int height = 400;
    /**
     * Number of cursor directions: updateCursor tests the pad bits below it.
     */
    static int count = 4;

    /**
     * n times how far a layout drawn for 400 pixels moves down to sit centred on a taller screen.
     */
    int verticalOffset(int n) {
        // Multiplying before dividing matters: at height 401, n = 2 gives 1, not 0.
        return n * (height - 400) / 2;
    }
}
