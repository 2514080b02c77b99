import java.awt.Point;

/**
 * The game's shared state, as MenuController reads and writes it.
 */
final class GameState {
    /**
     * Key codes in pad-bit order: the four directions first, in DirectionTable's order (up, left,
     * right, down), then the other keys of MenuController's button table.
     */
    static final int[] keyCodes = {50, 52, 54, 56, 48, 49, 51, 53, 55, 57, 35, 42, -6, -7};
    static boolean compact, touchKeyEvent, pendingClick;
    static int screen, subScreen, phase, subPhase, modeA, modeB, keyCode, count, selectedIndex,
            selectedIndex2, lastIndex, cursorRow, cursorCol, offset, variant, offsetX, offsetY, state;
    /**
     * Soft-key labels; -1 is none.
     */
    static int optionA = -1;
    static int optionB = -1;
    /**
     * One entry for each list point: bit 31 marks an item that may not be activated, the low 28 bits
     * hold its id.
     */
    static int[] flags = new int[100];
    static ScreenLayout layout = new ScreenLayout();
    /**
     * The field position that a tap on screen 16 can hit, null while there is none.
     */
    static Point target;
    private static final Point[] slots = new Point[2];

    /**
     * The index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    static void setSlot(int index, Point point) {
        slots[index] = point;
    }

    /**
     * Sets the key's pad bit; a key outside keyCodes changes nothing.
     */
    void keyPressed(int keyCode, boolean repeated) {
        // bitOf gives 0 for an unknown key, so the OR leaves the pad as it was.
        InputState.pad.bits[0] |= bitOf(keyCode);
    }

    /**
     * Clears the key's pad bit.
     */
    void keyReleased(int keyCode, boolean repeated) {
        // For an unknown key ~0 is all ones, so nothing is cleared.
        InputState.pad.bits[0] &= ~bitOf(keyCode);
    }

    /**
     * A key's bit is its index in keyCodes, and all 14 codes fit in one int word.
     */
    private static int bitOf(int keyCode) {
        for (int bit = 0; bit < keyCodes.length; ++bit) {
            if (keyCodes[bit] == keyCode) {
                return 1 << bit;
            }
        }
        return 0;
    }
}
