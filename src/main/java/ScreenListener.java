/**
 * A screen's controller, as the game drives it.
 */
interface ScreenListener {
    /**
     * Called by the game once a frame.
     */
    void update();
}
