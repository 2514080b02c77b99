/**
 * Coordinate helpers.
 */
final class MathUtil {
    /**
     * Brings a coordinate that a cursor step moved past the screen's top or left edge back onto it.
     */
    static int toScreen(int value) {
        // Only negatives are clamped, and values past the right or bottom edge pass through.
        return value < 0 ? 0 : value;
    }
}
