/**
 * The keypad's held keys.
 */
final class InputState {
    /**
     * This is the one keypad, and GameState.keyPressed and keyReleased write its bits.
     */
    static final InputState pad = new InputState();
    /**
     * One word: bit i is set while GameState.keyCodes[i] is held.
     */
    final int[] bits = new int[1];
}
