/*
 * Exercises MenuController through touch calls followed by update, reading the outcome from
 * InputState.pad's bits and GameState's static fields. getInstance hands back one shared
 * controller, and every input lives in static fields. So clearState resets that shared state
 * before each test, and show enters each screen by way of screen 0. Each test then states one
 * expected behaviour as a touch, a number of frames and the bits or fields that should follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import org.junit.Before;
import org.junit.Test;

/**
 * MenuController's jobs, through getInstance, its touch methods and update, as the start joins them.
 */
public class MenuControllerTest {
    private final GameState game = new GameState();
    private final MenuController controller = MenuController.getInstance(this.game);

    @Before
    public void clearState() {
        // Static state outlives a test, so a key left held by one test would otherwise show up in
        // the next.
        InputState.pad.bits[0] = 0;
        GameState.compact = false;
        GameState.subScreen = 0;
        GameState.phase = 0;
        GameState.modeA = 0;
        GameState.modeB = 0;
        GameState.state = 0;
        GameState.selectedIndex = -1;
        GameState.target = null;
        // A fresh array drops any barred item set by an earlier test.
        GameState.flags = new int[100];
    }

    /**
     * A screen change: screen 0 for one frame, then the screen under test for one.
     */
    private void show(int screen) {
        // Passing through screen 0 means every test enters its screen from the same one.
        GameState.screen = 0;
        this.controller.update();
        GameState.screen = screen;
        this.controller.update();
    }

    private static boolean held(int keyCode) {
        for (int bit = 0; bit < GameState.keyCodes.length; ++bit) {
            if (GameState.keyCodes[bit] == keyCode) {
                return (InputState.pad.bits[0] & 1 << bit) != 0;
            }
        }
        // A key missing from the table fails the test rather than reading as released.
        throw new IllegalArgumentException("no key " + keyCode);
    }

    @Test
    public void holdButtonHoldsItsKeyUntilAMoveInside() {
        show(4);
        // Two frames after the down, key 53 is still expected to be held; only a move at the same
        // point lets it go.
        this.controller.touchDownAt(120, 300);
        this.controller.update();
        this.controller.update();
        assertTrue(held(53));
        this.controller.touchMoveAt(120, 300);
        this.controller.update();
        assertFalse(held(53));
    }

    @Test
    public void tapButtonPressesForOneFrame() {
        show(23);
        this.controller.touchMoveAt(10, 200);
        this.controller.update();
        assertTrue(held(52));
        this.controller.update();
        assertFalse(held(52));
    }

    @Test
    public void rightSoftKeyTapsItsKey() {
        show(9);
        // 220,390 lies inside the right soft key, which starts at x 189 and y 368.
        this.controller.touchMoveAt(220, 390);
        this.controller.update();
        assertTrue(held(-7));
    }

    @Test
    public void phase9PressesItsKeyByItself() {
        GameState.phase = 9;
        show(16);
        assertTrue(held(52));
        this.controller.update();
        assertFalse(held(52));
    }

    @Test
    public void listSelectsOnDownAndPressesOnTheThirdMove() {
        show(9);
        // The down alone only selects item 1; the press of 53 is expected on the third move, not
        // the first two.
        this.controller.touchDownAt(25, 130);
        this.controller.update();
        assertEquals(1, GameState.selectedIndex);
        assertEquals(0, InputState.pad.bits[0]);
        this.controller.touchMoveAt(25, 130);
        this.controller.update();
        this.controller.touchMoveAt(25, 130);
        this.controller.update();
        assertFalse(held(53));
        this.controller.touchMoveAt(25, 130);
        this.controller.update();
        assertTrue(held(53));
    }

    @Test
    public void listNeverPressesABarredItemAndAMissSelectsNothing() {
        // Integer.MIN_VALUE sets bit 31, which bars item 1, while 5 is its id.
        GameState.flags[1] = Integer.MIN_VALUE | 5;
        show(9);
        for (int move = 0; move < 4; ++move) {
            this.controller.touchMoveAt(25, 130);
            this.controller.update();
            assertFalse(held(53));
        }
        // Reset so that the miss at 5,5 shows as selecting nothing rather than as a leftover
        // selection.
        GameState.selectedIndex = -1;
        this.controller.touchDownAt(5, 5);
        this.controller.update();
        assertEquals(-1, GameState.selectedIndex);
    }

    @Test
    public void gridCellAndWidePointPressTheirKeys() {
        GameState.subScreen = 1;
        show(7);
        this.controller.touchMoveAt(90, 210);
        this.controller.update();
        assertEquals(1, GameState.cursorRow);
        assertEquals(2, GameState.cursorCol);
        assertTrue(held(53));
        // A frame with no touch comes between the two taps.
        this.controller.update();
        this.controller.touchMoveAt(90, 320);
        this.controller.update();
        assertTrue(held(49));
    }

    @Test
    public void modeGridSelectsModeB() {
        show(13);
        this.controller.touchDownAt(163, 256);
        this.controller.update();
        assertEquals(8, GameState.modeB);
    }

    @Test
    public void fieldTapsTheTarget() {
        GameState.target = new Point(100, 200);
        show(16);
        this.controller.touchDownAt(100, 140);
        this.controller.update();
        assertTrue(this.controller.targetTapped);
    }

    @Test
    public void fieldPointerStepsWithTheHeldDirection() {
        show(16);
        // Key 54 is bit 2, right, whose step is +20, so the down at 100,100 puts the pointer at
        // 120,100. Key 52 is bit 1, left: 10 - 20 = -10, which is expected to end at 0, the
        // screen's left edge.
        this.game.keyPressed(54, false);
        this.controller.touchDownAt(100, 100);
        this.controller.update();
        assertEquals(120, MenuController.pointerX);
        assertEquals(100, MenuController.pointerY);
        this.game.keyReleased(54, false);
        this.game.keyPressed(52, false);
        this.controller.touchDownAt(10, 100);
        this.controller.update();
        assertEquals(0, MenuController.pointerX);
    }

    @Test
    public void fieldMoveWithNoTargetSwitchesToState1() {
        show(16);
        // With no target set, a move is expected to switch state to 1 and to set pointerX to
        // -999999.
        this.controller.touchMoveAt(100, 100);
        this.controller.update();
        assertEquals(1, GameState.state);
        assertEquals(-999999, MenuController.pointerX);
    }

    @Test
    public void callersShowButtonsAndAddPoints() {
        MenuController.setButton(3, 10, 10, 20, 20, 1);
        assertTrue(MenuController.isButtonShown(3));
        MenuController.resetButtonState(3);
        assertFalse(MenuController.isButtonShown(3));
        this.controller.clearPoints();
        this.controller.addPoint(30, 0, 41, 63, 53);
        assertTrue(this.controller.hasPointAt(30, 0, 41, 63));
        assertFalse(this.controller.hasPointAt(31, 0, 41, 63));
        // Any GameState passed later is ignored, because getInstance keeps returning the first
        // controller.
        assertSame(this.controller, MenuController.getInstance(new GameState()));
    }
}
