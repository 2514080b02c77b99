/**
 * Turns recorded touch events into key presses and list selections for the game's menu and play
 * screens. The three touch callbacks only store the latest position and an event code. update()
 * does the work on each call: it releases any keys it tapped on the previous call, compares
 * GameState fields with the snapshot kept from the last call to detect a change of screen or
 * sub-state, and rebuilds the static button table and the per-screen list of hit points when
 * needed. It then tests the stored touch against both. A hit on a button sends its key code
 * through the shared GameState's keyPressed/keyReleased, and a hit on a point writes the touched
 * index into GameState fields and may also send the point's key code. The class is a singleton,
 * the button table and the GameState reference are static, and GameState must already hold the new
 * state before update() runs so the layout matches it.
 */
final class MenuController implements ScreenListener {
    /**
     * Shared GameState that receives the synthetic key events; it is set by the first getInstance
     * call and is not replaced afterwards.
     */
    private static GameState game;
    private static MenuController instance;
    /**
     * -9999 marks that no touch is recorded; resetState restores this value after an event has
     * been acted on.
     */
    public int mouseX = -9999; // Mouse X position
    public int mouseY = -9999;
    /**
     * update() and updateButtons set this back to -1 once an event has fired a key, so that event
     * is not handled again on the next call.
     */
    public int mouseBtn = -1;  // Last touch event: -1 = none, 2 = touchDownAt, 1 = touchMoveAt, 0 = touchUpAt
    /**
     * Event code held before the latest callback; the screen 16 logic reads it to tell a code-1
     * event that directly follows a code-0 event from one that does not.
     */
    private int previousMouseBtn = -1;
    // Each row: x, y, width, height, key code, state (0 hidden, 1 shown, 2 held), touch mode
    private static int[][] buttons = new int[][]{{-1, -1, -1, -1, 48, 0, 0}, {-1, -1, -1, -1, 49, 0, 0}, {-1, -1, -1, -1, 50, 0, 0}, {-1, -1, -1, -1, 51, 0, 0}, {-1, -1, -1, -1, 52, 0, 0}, {-1, -1, -1, -1, 53, 0, 0}, {-1, -1, -1, -1, 54, 0, 0}, {-1, -1, -1, -1, 55, 0, 0}, {-1, -1, -1, -1, 56, 0, 0}, {-1, -1, -1, -1, 57, 0, 0}, {-1, -1, -1, -1, 35, 0, 0}, {-1, -1, -1, -1, 42, 0, 0}, {-1, -1, -1, -1, -6, 0, 0}, {-1, -1, -1, -1, -7, 0, 0}, {-1, -1, -1, -1, 53, 0, 0}, {-1, -1, -1, -1, 53, 0, 0}, {-1, -1, -1, -1, 53, 0, 0}, {-1, -1, -1, -1, 53, 0, 0}};
    /**
     * Compact flag as last seen by screen 6; a mismatch with GameState.compact schedules one
     * relayout there.
     */
    private boolean lastCompact = GameState.compact;
    /**
     * Screens 8 and 22 read this on each call, and both set it back to true when they lay out.
     * While it is false they show only the left soft key and drop every point. Nothing in this
     * class sets it to false.
     */
    public static boolean navEnabled = true;
    /**
     * Compact flag as last seen by screens 8 and 13, which share this field to detect a compact
     * toggle while the screen stays the same.
     */
    private boolean lastCompactMenu = false;
    /**
     * Snapshot of the screen and sub-state values from the previous update(); any difference marks
     * the screen as changed and forces a full reset and relayout.
     */
    private int lastScreen = -1;
    private int lastSub = -1;
    private int lastDetail = -1;
    private int lastExtra = -1;
    /**
     * Starts true and is recomputed on every update() call, so a screen's layout code sees it true
     * only on the first call after a change.
     */
    private boolean screenChanged = true; // Screen changed flag
    /**
     * One flag per button row, set by markPressed for keys sent as a single tap. The next update()
     * sends the matching release and clears the flag, so such a press lasts exactly one call.
     */
    private boolean[] pressedMask = new boolean[buttons.length];
    private int idleCounter = 0;
    /**
     * Number of code-1 events on points to absorb before one may send a key. Layouts set it to 2,
     * so the first releases after a screen appears only move the selection.
     */
    public int pendingSkips = 0;
    /**
     * Set when a code-1 event lands on a point. It is cleared once that point sends its key, on a
     * miss, or by setPendingSkips.
     */
    public boolean selectionPending = false;
    /**
     * Asks the current screen to rebuild its layout on the next update() even when nothing
     * changed; some screens set it on every call so they relayout continuously.
     */
    private boolean relayoutPending = false;
    /**
     * Number of points in use; hitTestPoint scans indices below this in insertion order and takes
     * the first match.
     */
    private int pointCount;
    // Each point: x, y, width, height, key code
    private int[] points = new int[500];
    /**
     * True while a code-0 or code-2 event rests on a point; a miss or a code-1 event clears it.
     */
    public static boolean hovering = false;
    private boolean reserved = false;
    private boolean reservedAlt = false;
    /**
     * Cursor from the last updateCursor call that found a pressed direction; it keeps its old
     * value when none is pressed.
     */
    private int cursorX = -1;
    private int cursorY = -1;
    /**
     * Pointer published by screen 16; -999999 means no touch is active.
     */
    public static int pointerX = -999999;
    public static int pointerY = -999999;
    /**
     * Recomputed on each screen 16 call: true when GameState.pendingClick was set or when a code-2
     * event lands in the box above the target.
     */
    public boolean targetTapped = false;
    /**
     * Soft-key visibility requested through setNavFlags; layoutButtons turns these flags into the
     * shown state of buttons 12 and 13.
     */
    private boolean leftSoftKey = false;
    private boolean rightSoftKey = false;
    private boolean leftSoftKeySuppressed = false;

    /**
     * Each callback stores the position, moves the old code into previousMouseBtn and forwards the
     * event to InputSink at once; the button and point logic only see the event on the next
     * update().
     */
    final void touchDownAt(int fieldX, int fieldY) {
        this.mouseX = fieldX;
        this.mouseY = fieldY;
        this.previousMouseBtn = this.mouseBtn;
        this.mouseBtn = 2;
        InputSink.onPress(this.mouseX, this.mouseY);
    }

    /**
     * Sets code 1, the code on which mode-1 buttons fire and points are chosen. Screen 16 also
     * calls this with (-1, -1) to inject an event.
     */
    final void touchMoveAt(int fieldX, int fieldY) {
        this.mouseX = fieldX;
        this.mouseY = fieldY;
        this.previousMouseBtn = this.mouseBtn;
        this.mouseBtn = 1;
        InputSink.onDrag(this.mouseX, this.mouseY);
    }

    /**
     * Sets code 0, which hitTestPoint treats like code 2: it only moves the highlight.
     */
    final void touchUpAt(int fieldX, int fieldY) {
        this.mouseX = fieldX;
        this.mouseY = fieldY;
        this.previousMouseBtn = this.mouseBtn;
        this.mouseBtn = 0;
        InputSink.onRelease(this.mouseX, this.mouseY);
    }

    /**
     * Sets GameState.touchKeyEvent before forwarding the key to the shared game; this method sets
     * the flag but never clears it.
     */
    private static void activateButton(int keyCode) {
        GameState.touchKeyEvent = true;
        game.keyPressed(keyCode, false);
    }

    /**
     * Counterpart of activateButton; it leaves GameState.touchKeyEvent untouched.
     */
    private static void releaseButton(int keyCode) {
        game.keyReleased(keyCode, false);
    }

    /**
     * Also clears selectionPending, so a new layout starts with no selection waiting for its key.
     */
    final void setPendingSkips(int skips) {
        this.selectionPending = false;
        this.pendingSkips = skips;
    }

    /**
     * Drops the recorded touch so that later steps of the same update() and the next call ignore
     * it. It also zeroes pendingSkips, so a button that fires cancels any skips a layout
     * requested.
     */
    final void resetState() {
        this.mouseX = -9999;
        this.mouseY = -9999;
        this.mouseBtn = -1;
        this.idleCounter = -1;
        this.pendingSkips = 0;
    }

    public final void update() {
        // Sends the releases for taps made on the previous call before anything else. When such a
        // release is sent, mouseBtn is also cleared, so a touch that fired a key cannot fire
        // again.
        for (int index = 0; index < buttons.length; ++index) {
            if (this.pressedMask[index]) {
                releaseButton(buttons[index][4]);
                this.mouseBtn = -1;
                this.pressedMask[index] = false;
            }
        }

        boolean changed = false;
        int screen = GameState.screen;
        int sub;
        // sub and detail pick the GameState fields that define a separate layout for the current
        // screen, or -1 when the screen has none; screen 7 feeds subScreen into both.
        if (GameState.screen == 7) {
            sub = GameState.subScreen;
        } else {
            sub = GameState.screen == 16 ? GameState.phase : -1;
        }

        int detail;
        // Example: on screen 16, moving from phase 7 subPhase 2 to subPhase 4 leaves screen and
        // sub equal but changes detail from 2 to 4, so the steps below treat it as a new screen.
        if (GameState.screen == 16 && GameState.phase == 7) {
            detail = GameState.subPhase;
        } else if (GameState.screen == 13) {
            detail = GameState.modeA;
        } else {
            detail = GameState.screen == 7 ? GameState.subScreen : -1;
        }

        if (screen != this.lastScreen) {
            this.lastScreen = screen;
            changed = true;
        }

        if (sub != this.lastSub) {
            this.lastSub = sub;
            changed = true;
        }

        if (detail != this.lastDetail) {
            this.lastDetail = detail;
            changed = true;
        }

        if (-1 != this.lastExtra) {
            this.lastExtra = -1;
            changed = true;
        }

        this.screenChanged = changed;
        // On a change, everything from the old screen is dropped: the pending touch, all points,
        // both soft-key flags and the shown state of every button. Each case below therefore
        // starts from an empty layout.
        if (this.screenChanged) {
            this.resetState();
            this.pointCount = 0;
            this.setNavFlags(false, false);
            this.resetAllButtons();
        } else {
            --this.idleCounter;
        }

        // Each case rebuilds its layout only when the screen changed or relayoutPending was set,
        // then tests the recorded touch. Screens without a case get no touch handling beyond the
        // release step above.
        switch (this.lastScreen) {
            case 3:
                // Outside compact mode, a full-screen mode-0 button 5 holds its key while the
                // touch stays on it. In compact mode two 198x35 rows are used instead, and the
                // lower row is added first, so index 0 is the row at y 215 and index 1 the row at
                // y 173.
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    if (!GameState.compact) {
                        setButton(5, 0, 0, ScreenLayout.width, ScreenLayout.height, 0);
                    }

                    this.setPendingSkips(2);
                    if (GameState.compact) {
                        this.addPoint(MenuLayout.compactItemX2, 215, 198, 35, 53);
                        this.addPoint(MenuLayout.compactItemX1, 173, 198, 35, 53);
                    } else {
                        this.pointCount = 0;
                    }

                    this.layoutButtons();
                }

                // Outside compact mode the layout is rebuilt on every call, which shows button 5
                // again each time.
                if (!GameState.compact) {
                    this.relayoutPending = true;
                }

                // Buttons are tested first. A button that fires calls resetState, and hitTestPoint
                // then returns at once because mouseBtn is -1.
                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 4:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // A full-screen mode-0 button 5 and the soft keys are the only targets here;
                    // no points are tested.
                    setButton(5, 0, 0, ScreenLayout.width, ScreenLayout.height, 0);
                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                break;
            case 6:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // In compact mode, keyCode 81 shows only the left soft key and no points, 39
                    // uses rows at y 221 and 179, and any other value uses rows at 237 and 195.
                    // Outside compact mode every button is hidden and there are no points.
                    if (GameState.compact) {
                        if (GameState.keyCode == 81) {
                            this.setNavFlags(true, false);
                        }
                    } else {
                        this.resetAllButtons();
                        this.setNavFlags(false, false);
                    }

                    this.setPendingSkips(2);
                    if (GameState.compact) {
                        this.pointCount = 0;
                        if (GameState.keyCode == 39) {
                            this.addPoint(MenuLayout.screen6Key39ItemX2, 221, 198, 35, 53);
                            this.addPoint(MenuLayout.screen6Key39ItemX1, 179, 198, 35, 53);
                        } else if (GameState.keyCode != 81) {
                            this.addPoint(MenuLayout.screen6ItemX2, 237, 198, 35, 53);
                            this.addPoint(MenuLayout.screen6ItemX1, 195, 198, 35, 53);
                        }
                    } else {
                        this.pointCount = 0;
                    }

                    this.layoutButtons();
                }

                // Remembers the compact flag so that toggling it while this screen stays up
                // triggers one relayout.
                if (this.lastCompact != GameState.compact) {
                    this.relayoutPending = true;
                    this.lastCompact = GameState.compact;
                }

                // Points are tested before buttons on this screen; hitTestPoint never clears
                // mouseBtn, so the same event still reaches the buttons afterwards.
                this.hitTestPoint(this.mouseX, this.mouseY);
                this.updateButtons(this.mouseX, this.mouseY);
                break;
            case 7:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // subScreen 0 shows two 83x77 tiles side by side with only the right soft key;
                    // any other subScreen shows both soft keys and a grid.
                    if (GameState.subScreen == 0) {
                        this.setNavFlags(false, true);
                    } else {
                        this.setNavFlags(true, true);
                    }

                    if (GameState.subScreen == 0) {
                        this.pointCount = 0;
                        this.addPoint(30, 166, 83, 77, 53);
                        this.addPoint(127, 166, 83, 77, 53);
                    } else {
                        this.pointCount = 0;
                        // The grid uses 36x33 cells, six per row, starting at (7, 173). Rows 0 to
                        // 3 are full and row 4 has two cells, then a 65x30 point at (83, 312) with
                        // key code 49 ends the loop. That makes 27 points, and hitTestPoint maps
                        // index i to row i / 6 and column i % 6, so the extra point reads as row
                        // 4, column 2.
                        int itemX = 7;
                        int itemY = 173;

                        grid:
                        for (int row = 0; row < 5; ++row) {
                            for (int col = 0; col < 6; ++col) {
                                if (row == 4 && col > 1) {
                                    this.addPoint(83, 312, 65, 30, 49);
                                    break grid;
                                }

                                this.addPoint(itemX, itemY, 36, 33, 53);
                                itemX += 36;
                            }

                            itemY += 33;
                            itemX = 7;
                        }
                    }

                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 8:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    if (GameState.compact) {
                        this.setNavFlags(false, false);
                    } else {
                        this.setNavFlags(false, true);
                    }

                    // Entering or relaying out this screen turns navEnabled back on; if it is
                    // false on a later call, the block below takes over.
                    navEnabled = true;
                    this.setPendingSkips(2);
                    if (GameState.compact) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen8CompactItemX2, 224, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8CompactItemX1, 182, 198, 35, 53);
                    } else if (GameState.count == 3) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen8ThreeItemX1, 128, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8ThreeItemX2, 170, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8ThreeItemX3, 212, 198, 35, 53);
                    } else {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen8FourItemX1, 109, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8FourItemX2, 151, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8FourItemX3, 193, 198, 35, 53);
                        this.addPoint(MenuLayout.screen8FourItemX4, 235, 198, 35, 53);
                    }

                    this.layoutButtons();
                }

                if (this.lastCompactMenu != GameState.compact) {
                    this.relayoutPending = true;
                    this.lastCompactMenu = GameState.compact;
                }

                // While navEnabled is false this runs on every call: only the left soft key stays,
                // layoutButtons applies it at once, and the points are dropped so no row can be
                // chosen.
                if (!navEnabled) {
                    this.setNavFlags(true, false);
                    this.layoutButtons();
                    this.pointCount = 0;
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 9:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    this.setNavFlags(false, true);
                    this.setPendingSkips(2);
                    this.pointCount = 0;
                    // Five rows 42 apart, from y 87 to 255, under the right soft key.
                    this.addPoint(MenuLayout.screen9ItemX1, 87, 198, 35, 53);
                    this.addPoint(MenuLayout.screen9ItemX2, 129, 198, 35, 53);
                    this.addPoint(MenuLayout.screen9ItemX3, 171, 198, 35, 53);
                    this.addPoint(MenuLayout.screen9ItemX4, 213, 198, 35, 53);
                    this.addPoint(MenuLayout.screen9ItemX5, 255, 198, 35, 53);
                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 10:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    this.setNavFlags(false, true);
                    this.setPendingSkips(2);
                    // Counts 2, 3 and 4 get that many rows. Any other value gets five rows from y
                    // 78 to 246, plus a sixth at 288 only when count is 6, so a count of 0, 1 or 7
                    // also shows five.
                    if (GameState.count == 2) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen10TwoItemX1, 154, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10TwoItemX2, 196, 198, 35, 53);
                    } else if (GameState.count == 3) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen10ThreeItemX1, 129, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ThreeItemX2, 171, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ThreeItemX3, 213, 198, 35, 53);
                    } else if (GameState.count == 4) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen10FourItemX1, 108, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10FourItemX2, 150, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10FourItemX3, 192, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10FourItemX4, 234, 198, 35, 53);
                    } else {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.screen10ItemX1, 78, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ItemX2, 120, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ItemX3, 162, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ItemX4, 204, 198, 35, 53);
                        this.addPoint(MenuLayout.screen10ItemX5, 246, 198, 35, 53);
                        if (GameState.count == 6) {
                            this.addPoint(MenuLayout.screen10ItemX6, 288, 198, 35, 53);
                        }
                    }

                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 12:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    this.setNavFlags(false, true);
                    this.setPendingSkips(2);
                    this.pointCount = 0;
                    this.addPoint(MenuLayout.screen12ItemX1, 150, 198, 35, 53);
                    this.addPoint(MenuLayout.screen12ItemX2, 192, 198, 35, 53);
                    this.layoutButtons();
                }

                // As on screen 6, points are checked before buttons.
                this.hitTestPoint(this.mouseX, this.mouseY);
                this.updateButtons(this.mouseX, this.mouseY);
                break;
            case 13:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // The nav flags depend on modeA and modeB. With modeA 2, modeB 3 and a masked
                    // flag (low 28 bits) of 29 or 76 on the selected entry, the flags are left as
                    // they are: cleared after a screen change, otherwise whatever the last layout
                    // set. modeB 1 with any modeA other than 2 is rewritten to 4 and shows only
                    // the left soft key.
                    if (GameState.modeA == 2 && GameState.modeB == 1) {
                        this.setNavFlags(false, true);
                    } else if (GameState.modeA == 2 && GameState.modeB == 2) {
                        this.setNavFlags(false, true);
                    } else if (GameState.modeA == 2 && GameState.modeB == 3 && (GameState.flags[GameState.selectedIndex] & 268435455) == 29) {
                        // keep the current nav flags
                    } else if (GameState.modeA == 2 && GameState.modeB == 3 && (GameState.flags[GameState.selectedIndex] & 268435455) == 76) {
                        // keep the current nav flags
                    } else if (GameState.modeA == 2 && GameState.modeB == 0) {
                        this.setNavFlags(false, true);
                    } else if (GameState.modeB == 1) {
                        GameState.modeB = 4;
                        this.setNavFlags(true, false);
                    } else {
                        this.setNavFlags(false, false);
                    }

                    // Compact mode uses the same two rows as screen 3. Outside compact mode, modeA
                    // 2 with modeB 0 to 3 has no points; every other case gets the 3x3 grid below.
                    if (GameState.compact) {
                        this.pointCount = 0;
                        this.addPoint(MenuLayout.compactItemX2, 215, 198, 35, 53);
                        this.addPoint(MenuLayout.compactItemX1, 173, 198, 35, 53);
                    } else if (GameState.modeA == 2 && (GameState.modeB == 0 || GameState.modeB == 1 || GameState.modeB == 2 || GameState.modeB == 3)) {
                        this.pointCount = 0;
                    } else {
                        this.pointCount = 0;
                        // 3x3 grid; the centre cell gets an empty placeholder point
                        for (int row = 0; row < 3; ++row) {
                            for (int col = 0; col < 3; ++col) {
                                // The zero-sized placeholder keeps index = row * 3 + column and
                                // can never be hit, because hitTestPoint needs x < x + 0. Example:
                                // a touch at (170, 100) falls in column 2 (x 163 to 207) and row 0
                                // (y 92 to 133), so index 2 is written to GameState.modeB.
                                if (row == 1 && col == 1) {
                                    this.addPoint(0, 0, 0, 0, 53);
                                } else {
                                    this.addPoint(33 + col * 65, 92 + row * 82, 45, 42, 53);
                                }
                            }
                        }
                    }

                    this.layoutButtons();
                }

                // Shared with screen 8: a compact toggle while this screen stays up triggers one
                // relayout.
                if (this.lastCompactMenu != GameState.compact) {
                    this.relayoutPending = true;
                    this.lastCompactMenu = GameState.compact;
                }

                // While modeA is 2, modeB is 3 and the selected entry's masked flag is 29 or 76,
                // the layout is rebuilt on every call.
                if (GameState.modeA == 2 && GameState.modeB == 3 && ((GameState.flags[GameState.selectedIndex] & 268435455) == 29 || (GameState.flags[GameState.selectedIndex] & 268435455) == 76)) {
                    this.relayoutPending = true;
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 16:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // The phase picks the button geometry. A common split gives button 5 the whole
                    // screen except a 41-pixel strip on the right, and gives that strip, minus its
                    // bottom 38 pixels, to button 14. The touch mode of button 5 varies by phase.
                    boolean showLeft;
                    boolean showRight;
                    if (GameState.phase == 1) {
                        setButton(5, 0, 0, ScreenLayout.width - 41, ScreenLayout.height, 0);
                        setButton(14, ScreenLayout.width - 41, 0, 41, ScreenLayout.height - 38, 0);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 8) {
                        setButton(5, 0, 0, ScreenLayout.width - 41, ScreenLayout.height, 1);
                        setButton(14, ScreenLayout.width - 41, 0, 41, ScreenLayout.height - 38, 0);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 13) {
                        setButton(5, 0, 0, ScreenLayout.width, ScreenLayout.height, 1);
                        // This second call replaces the first. Button 5 ends up as the band above
                        // y 171 - verticalOffset(1), button 14 as the 160-pixel band from y 171,
                        // and button 15 as everything from 331 + verticalOffset(1) down.
                        setButton(5, 0, 0, ScreenLayout.width, 171 - GameState.layout.verticalOffset(1), 1);
                        setButton(14, 0, 171, ScreenLayout.width, 160, 1);
                        setButton(15, 0, 331 + GameState.layout.verticalOffset(1), ScreenLayout.width, ScreenLayout.height - (331 + GameState.layout.verticalOffset(1)), 1);
                        showLeft = false;
                        showRight = false;
                    } else if (GameState.phase == 7) {
                        if (GameState.subPhase == 1 || GameState.subPhase == 2) {
                            setButton(5, 0, 0, ScreenLayout.width - 41, ScreenLayout.height, 1);
                            setButton(14, ScreenLayout.width - 41, 0, 41, ScreenLayout.height - 38, 0);
                        } else if (GameState.subPhase == 4) {
                            // Button 4 becomes a 65x33 mode-1 button; the three list rows for this
                            // sub-phase are added further down.
                            setButton(4, 0, MenuLayout.phase7ButtonY, 65, 33, 1);
                        }

                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 11) {
                        showLeft = true;
                        showRight = false;
                    } else if (GameState.phase == 20 && (GameState.variant == 0 || GameState.variant == 2)) {
                        setButton(5, 0, 0, ScreenLayout.width - 41, ScreenLayout.height, 1);
                        setButton(14, ScreenLayout.width - 41, 0, 41, ScreenLayout.height - 38, 0);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 20 && GameState.variant == 1) {
                        // With variant 1, button 5 shrinks to a 103x76 mode-0 box at (67, 256) and
                        // button 14 is hidden.
                        setButton(5, 67, 256, 103, 76, 0);
                        resetButtonState(14);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 21 && (GameState.variant == 0 || GameState.variant == 2)) {
                        setButton(5, 0, 0, ScreenLayout.width - 41, ScreenLayout.height, 1);
                        setButton(14, ScreenLayout.width - 41, 0, 41, ScreenLayout.height - 38, 0);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 21 && GameState.variant == 1) {
                        setButton(5, 67, 285, 103, 53, 0);
                        resetButtonState(14);
                        showLeft = false;
                        showRight = true;
                    } else if (GameState.phase == 12 || GameState.phase == 10) {
                        setButton(5, 0, 0, ScreenLayout.width, ScreenLayout.height, 0);
                        showLeft = false;
                        showRight = false;
                    } else {
                        // Other phases show a soft key only when the matching GameState option is
                        // not -1.
                        showLeft = GameState.optionA != -1;
                        showRight = GameState.optionB != -1;
                    }

                    this.setNavFlags(showLeft, showRight);
                    this.setPendingSkips(2);
                    // The three 42-pixel-high rows at y 204, 249 and 294 take their widths from
                    // MenuLayout. They are appended without clearing pointCount and rely on the
                    // change reset having zeroed it. The touchMoveAt(-1, -1) call records a code-1
                    // event outside all three rows and also forwards it to InputSink.
                    if (GameState.phase == 7) {
                        if (GameState.subPhase == 4) {
                            this.addPoint(0, 204, MenuLayout.phase7ItemWidth1, 42, 53);
                            this.addPoint(0, 249, MenuLayout.phase7ItemWidth2, 42, 53);
                            this.addPoint(0, 294, MenuLayout.phase7ItemWidth3, 42, 53);
                            this.touchMoveAt(-1, -1);
                        }
                    } else if (GameState.phase == 9) {
                        // Button 4 becomes a 2x2 mode-1 box at (-2, -2). The injected code-1 event
                        // at (-1, -1) lies inside it because isInButton includes both edges, so
                        // updateButtons below sends the key of row 4 once in this same call and
                        // marks it for release on the next.
                        this.setButtonAt(4, -2, -2, 2, 2);
                        this.touchMoveAt(-1, -1);
                    }

                    this.layoutButtons();
                }

                // The condition reduces to phase 20 or 21 with variant 0, 1 or 2; in those cases
                // the layout is rebuilt on every call.
                if ((GameState.phase == 20 || GameState.phase == 21) && (GameState.variant == 0 || GameState.variant == 2) || (GameState.phase == 20 || GameState.phase == 21) && GameState.variant == 1) {
                    this.relayoutPending = true;
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                // A pending click from GameState counts as a target tap and skips the pointer
                // logic for this call.
                if (GameState.pendingClick) {
                    GameState.pendingClick = false;
                    this.targetTapped = true;
                } else {
                    this.targetTapped = false;
                    // A code-2 event counts as a target tap when it falls inside a 40x40 box
                    // centred on target.x + offsetX and starting 73 pixels above target.y +
                    // offsetY, clamped so the box never starts above y 23. isInRect includes both
                    // edges, so the box spans 41 pixels each way. Example: target.y + offsetY of
                    // 80 gives 7, which is raised to 23.
                    if (GameState.target != null && this.mouseBtn == 2 && isInRect(this.mouseX, this.mouseY, GameState.target.x + GameState.offsetX - 20, GameState.target.y + GameState.offsetY - 73 > 23 ? GameState.target.y + GameState.offsetY - 73 : 23, 40, 40)) {
                        this.targetTapped = true;
                    } else if (GameState.target == null || this.mouseBtn != 2 || !isInRect(this.mouseX, this.mouseY, GameState.target.x, GameState.target.y - 100, 30, 30)) {
                        // A code-1 event with no target, state 0 and a previous code other than 0
                        // moves GameState.state to 1 and empties slots 0 and 1. resetState then
                        // clears mouseBtn, so the switch below takes case -1 and hides the
                        // pointer.
                        if (GameState.target == null && this.mouseBtn == 1 && GameState.state == 0 && this.previousMouseBtn != 0) {
                            GameState.state = 1;
                            GameState.setSlot(0, null);
                            GameState.setSlot(1, null);
                            this.resetState();
                        }

                        // Code -1 hides the pointer, codes 0 and 2 set it to the cursor from
                        // updateCursor, and code 1 leaves it unchanged. The raw touch position is
                        // stored first but is always replaced by the cursor, which keeps its
                        // previous value when no direction is pressed.
                        switch (this.mouseBtn) {
                            case -1:
                                pointerX = -999999;
                                pointerY = -999999;
                                break;
                            case 0:
                                pointerX = this.mouseX;
                                pointerY = this.mouseY;
                                this.updateCursor(this.mouseX, this.mouseY);
                                pointerX = this.cursorX;
                                pointerY = this.cursorY;
                                break;
                            case 2:
                                // A code-2 event moves state 2 back to 0 before the pointer is
                                // updated.
                                if (GameState.state == 2) {
                                    GameState.state = 0;
                                }

                                pointerX = this.mouseX;
                                pointerY = this.mouseY;
                                this.updateCursor(this.mouseX, this.mouseY);
                                pointerX = this.cursorX;
                                pointerY = this.cursorY;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 17:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // Only the right soft key is shown here; no points are tested.
                    this.setNavFlags(false, true);
                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                break;
            case 22:
                // Unlike the other screens, the nav flags and both rows are rebuilt from
                // navEnabled on every call. The relayout block only adds setPendingSkips and the
                // reset of navEnabled to true.
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    this.setNavFlags(false, true);
                    this.setPendingSkips(2);
                    this.pointCount = 0;
                    this.addPoint(MenuLayout.screen22ItemX1, 154, 198, 35, 53);
                    this.addPoint(MenuLayout.screen22ItemX2, 196, 198, 35, 53);
                    navEnabled = true;
                    this.layoutButtons();
                }

                if (navEnabled) {
                    this.setNavFlags(false, true);
                    this.layoutButtons();
                    this.pointCount = 0;
                    this.addPoint(MenuLayout.screen22ItemX1, 154, 198, 35, 53);
                    this.addPoint(MenuLayout.screen22ItemX2, 196, 198, 35, 53);
                } else {
                    this.setNavFlags(true, false);
                    this.layoutButtons();
                    this.pointCount = 0;
                }

                this.updateButtons(this.mouseX, this.mouseY);
                this.hitTestPoint(this.mouseX, this.mouseY);
                break;
            case 23:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    this.setNavFlags(false, true);
                    // Two 35x58 mode-1 buttons on y 178, row 4 at x 0 and row 6 at x 204, under
                    // the right soft key.
                    setButton(4, 0, 178, 35, 58, 1);
                    setButton(6, 204, 178, 35, 58, 1);
                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                break;
            case 25:
                if (this.screenChanged || this.relayoutPending) {
                    this.relayoutPending = false;
                    // Only the soft keys are laid out, using whatever nav flags are current: both
                    // are off after a screen change unless setNavFlags is called from outside.
                    this.layoutButtons();
                }

                this.updateButtons(this.mouseX, this.mouseY);
                break;
            default:
                break;
        }

    }

    /**
     * Marks the first row whose key code matches. Rows 5 and 14 to 17 share key code 53, so a tap
     * on any of them, or on a point with key 53, is recorded on row 5; update() then sends the
     * release for the same key code.
     */
    private void markPressed(int keyCode) {
        for (int index = 0; index < buttons.length; ++index) {
            if (buttons[index][4] == keyCode) {
                this.pressedMask[index] = true;
                return;
            }
        }

    }

    /**
     * Hides the button (state 0) but keeps its bounds and touch mode; updateButtons skips it until
     * setButton shows it again.
     */
    public static void resetButtonState(int index) {
        buttons[index][5] = 0;
    }

    /**
     * Shows the button (state 1, not held) and replaces its bounds and touch mode in one step;
     * calling it on a held button drops the held state without sending a release.
     */
    public static void setButton(int index, int x, int y, int width, int height, int touchMode) {
        buttons[index][0] = x;
        buttons[index][1] = y;
        buttons[index][2] = width;
        buttons[index][3] = height;
        buttons[index][5] = 1;
        buttons[index][6] = touchMode;
    }

    /**
     * Same as setButton with touch mode 1, the mode that sends one tap on a code-1 event.
     */
    public final void setButtonAt(int index, int x, int y, int width, int height) {
        setButton(index, x, y, width, height, 1);
    }

    private static boolean isInButton(int index, int x, int y) {
        // Edges are inclusive, so a button w wide covers w + 1 columns; for example, button 14 at
        // ScreenLayout.width - 41 with width 41 reaches x = ScreenLayout.width. hitTestPoint uses
        // exclusive right and bottom edges instead.
        return x >= buttons[index][0] && x <= buttons[index][0] + buttons[index][2] && y >= buttons[index][1] && y <= buttons[index][1] + buttons[index][3];
    }

    public final void resetAllButtons() {
        for (int index = 0; index < buttons.length; ++index) {
            resetButtonState(index);
        }

    }

    /**
     * Walks every shown row in table order against one position. Mode 0 holds the key: codes 2 and
     * 0 inside send the press once and mark the row held (2), while code 1 or leaving sends the
     * release. Mode 1 sends a one-call tap on code 1 and only highlights on 2 or 0. Mode 2 taps on
     * code 2 and highlights on 0.
     */
    private void updateButtons(int x, int y) {
        if (this.mouseBtn == -1) return;

        for (int index = 0; index < buttons.length; ++index) {
            if (buttons[index][5] > 0) {
                switch (buttons[index][6]) {
                    case 0:
                        if (isInButton(index, x, y)) {
                            if (this.mouseBtn == 1) {
                                releaseButton(buttons[index][4]);
                                // Clearing mouseBtn here and in resetState means rows after this
                                // one see no event code in the same pass, although they are still
                                // tested at the same x and y.
                                this.mouseBtn = -1;
                                buttons[index][5] = 1;
                                this.resetState();
                            } else if (this.mouseBtn == 2 || this.mouseBtn == 0) {
                                // The press is sent only on the first event inside, so repeated
                                // codes 2 and 0 do not repeat it. This press is not put in
                                // pressedMask and stays down until a release in this method.
                                if (buttons[index][5] != 2) {
                                    activateButton(buttons[index][4]);
                                }
                                buttons[index][5] = 2;
                            }
                        } else {
                            // Leaving the box while held releases the key, so dragging off the
                            // button ends the hold.
                            if (buttons[index][5] == 2) {
                                releaseButton(buttons[index][4]);
                            }
                            buttons[index][5] = 1;
                        }
                        break;

                    case 1:
                        if (isInButton(index, x, y)) {
                            if (this.mouseBtn == 1) {
                                // The press is paired with markPressed, so update() sends the
                                // release on its next call.
                                activateButton(buttons[index][4]);
                                this.resetState();
                                buttons[index][5] = 1;
                                this.markPressed(buttons[index][4]);
                            } else if (this.mouseBtn == 2 || this.mouseBtn == 0) {
                                buttons[index][5] = 2;
                            }
                        } else {
                            buttons[index][5] = 1;
                        }
                        break;

                    case 2:
                        if (isInButton(index, x, y)) {
                            // After resetState the check below sees -1, so a row that fires on
                            // code 2 ends in state 1; only code 0 leaves it in state 2.
                            if (this.mouseBtn == 2) {
                                activateButton(buttons[index][4]);
                                this.resetState();
                                this.markPressed(buttons[index][4]);
                                buttons[index][5] = 1;
                            }
                            if (this.mouseBtn == 2 || this.mouseBtn == 0) {
                                buttons[index][5] = 2;
                            }
                        } else {
                            buttons[index][5] = 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public static boolean isButtonActive(int index) {
        // State 2 is set only by updateButtons, while a touch rests on the button.
        return buttons[index][5] == 2;
    }

    public static boolean isButtonShown(int index) {
        return buttons[index][5] != 0;
    }

    /**
     * Moves a button without changing whether it is shown or its touch mode.
     */
    public static void setButtonBounds(int index, int x, int y, int width, int height) {
        buttons[index][0] = x;
        buttons[index][1] = y;
        buttons[index][2] = width;
        buttons[index][3] = height;
    }

    public final void clearPoints() {
        this.pointCount = 0;
    }

    public final void addPoint(int x, int y, int width, int height, int keyCode) {
        // Capacity is 100 points of 5 ints each, matching the 500-entry array; further calls are
        // ignored without an error.
        if (this.pointCount < 100) {
            int offset = this.pointCount * 5;
            this.points[offset] = x;
            this.points[offset + 1] = y;
            this.points[offset + 2] = width;
            this.points[offset + 3] = height;
            this.points[offset + 4] = keyCode;
            ++this.pointCount;
        }
    }

    /**
     * Finds the first point containing the touch (left and top inclusive, right and bottom
     * exclusive), applies it to GameState and returns its index, or -1 on a miss. Codes 2 and 0
     * only move the highlight; code 1 selects and may send the point's key code.
     */
    private int hitTestPoint(int x, int y) {
        if (this.mouseBtn == -1) return -1;
        int hit = -1;
        int offset = 0;
        for (int index = 0; index < this.pointCount; ++index) {
            int pointX = this.points[offset];
            int pointY = this.points[offset + 1];
            int pointWidth = this.points[offset + 2];
            int pointHeight = this.points[offset + 3];
            offset += 5;
            if (x >= pointX && y >= pointY && x < pointX + pointWidth && y < pointY + pointHeight) {
                hit = index;
                // On screen 16 phase 9 the index is shifted by GameState.offset before it is used
                // below.
                if (GameState.phase == 9 && GameState.screen == 16) {
                    hit += GameState.offset;
                }

                break;
            }
        }

        if (hit >= 0) {
            switch (this.mouseBtn) {
                case 0:
                case 2:
                    hovering = true;
                    // The GameState field that takes the highlight depends on the screen: modeB on
                    // screen 13 outside compact mode, lastIndex on the screen 16 list,
                    // selectedIndex2 on screen 3 or any compact layout, row and column on the
                    // screen 7 grid, and selectedIndex otherwise.
                    if (GameState.screen == 13 && !GameState.compact) {
                        GameState.modeB = hit;
                    } else if (GameState.screen == 16 && GameState.phase == 7 && GameState.subPhase == 4) {
                        GameState.lastIndex = hit;
                    } else if (GameState.screen == 3 || GameState.compact) {
                        GameState.selectedIndex2 = hit;
                    } else if (GameState.screen == 7 && GameState.subScreen == 1) {
                        // Example: a touch at (80, 210) on the grid falls in cell 8 (column 2
                        // spans x 79 to 114, row 1 spans y 206 to 238), giving row 1, column 2.
                        GameState.cursorRow = hit / 6;
                        GameState.cursorCol = hit % 6;
                    } else {
                        GameState.selectedIndex = hit;
                    }
                    break;
                case 1:
                    hovering = false;
                    // A code-1 event writes all three index fields before deciding whether to send
                    // a key.
                    this.selectionPending = true;
                    GameState.selectedIndex = hit;
                    GameState.selectedIndex2 = hit;
                    GameState.lastIndex = hit;
                    // Skips count down first. After a layout sets 2, the first two calls that find
                    // a code-1 event on a point only select, and the third sends the key.
                    if (this.pendingSkips != 0) {
                        --this.pendingSkips;
                    } else {
                        if (GameState.screen == 13 && !GameState.compact) {
                            activateButton(this.points[hit * 5 + 4]);
                            this.markPressed(this.points[hit * 5 + 4]);
                            this.selectionPending = false;
                            GameState.modeB = hit;
                        } else if (GameState.screen == 16 && GameState.phase == 7 && GameState.subPhase == 4) {
                            activateButton(this.points[hit * 5 + 4]);
                            this.markPressed(this.points[hit * 5 + 4]);
                            this.selectionPending = false;
                            GameState.lastIndex = hit;
                        } else if (GameState.screen == 3 || GameState.compact) {
                            activateButton(this.points[hit * 5 + 4]);
                            this.markPressed(this.points[hit * 5 + 4]);
                            this.selectionPending = false;
                            GameState.selectedIndex2 = hit;
                        } else if (GameState.screen == 7 && GameState.subScreen == 1) {
                            GameState.cursorRow = hit / 6;
                            GameState.cursorCol = hit % 6;
                            activateButton(this.points[hit * 5 + 4]);
                            this.markPressed(this.points[hit * 5 + 4]);
                        } else if ((GameState.flags[hit] & Integer.MIN_VALUE) != Integer.MIN_VALUE) {
                            activateButton(this.points[hit * 5 + 4]);
                            this.markPressed(this.points[hit * 5 + 4]);
                            GameState.selectedIndex = hit;
                            this.selectionPending = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            this.selectionPending = false;
        }

        if (hit < 0) {
            hovering = false;
        }

        return hit;
    }

    /**
     * Looks for a point at the given x whose stored box is exactly y 0, 41 wide and 63 tall; the
     * y, width and height arguments are not compared.
     */
    public final boolean hasPointAt(int x, int y, int width, int height) {
        int offset = 0;
        for (int index = 0; index < this.pointCount; ++index) {
            int pointX = this.points[offset];
            int pointY = this.points[offset + 1];
            int pointWidth = this.points[offset + 2];
            int pointHeight = this.points[offset + 3];
            offset += 5;
            if (x == pointX && pointY == 0 && 41 == pointWidth && 63 == pointHeight) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the lowest direction index whose bit is set in InputState.pad.bits[0], adds that
     * direction's DirectionTable offsets to the position and converts each result through
     * MathUtil.toScreen. With no bit set, the cursor fields keep their previous values.
     */
    private void updateCursor(int x, int y) {
        for (int direction = 0; direction < ScreenLayout.count; ++direction) {
            if ((InputState.pad.bits[0] & 1 << direction) != 0) {
                this.cursorX = MathUtil.toScreen(x + DirectionTable.dx(direction));
                this.cursorY = MathUtil.toScreen(y + DirectionTable.dy(direction));
                return;
            }
        }

    }

    /**
     * Inclusive on all four edges, like isInButton.
     */
    private static boolean isInRect(int x, int y, int rectX, int rectY, int width, int height) {
        return x >= rectX && x <= rectX + width && y >= rectY && y <= rectY + height;
    }

    /**
     * Applies the nav flags to the two soft-key rows: row 12 becomes a 51x32 mode-1 button at (0,
     * leftSoftKeyY) and row 13 one at (rightSoftKeyX, rightSoftKeyY), each hidden when its flag is
     * off. It must run after setNavFlags for the flags to take effect.
     */
    private void layoutButtons() {
        if (!this.leftSoftKeySuppressed) {
            if (this.leftSoftKey) {
                this.setButtonAt(12, 0, MenuLayout.leftSoftKeyY, 51, 32);
            } else {
                resetButtonState(12);
            }
        } else if (this.leftSoftKey) {
            this.setButtonAt(12, 0, 0, 0, 0);
        } else {
            resetButtonState(12);
            this.leftSoftKeySuppressed = false;
        }

        if (this.rightSoftKey) {
            this.setButtonAt(13, MenuLayout.rightSoftKeyX, MenuLayout.rightSoftKeyY, 51, 32);
        } else {
            resetButtonState(13);
        }

    }

    /**
     * Only records the flags; nothing changes on screen until layoutButtons runs.
     */
    public final void setNavFlags(boolean leftSoftKey, boolean rightSoftKey) {
        this.leftSoftKey = leftSoftKey;
        this.rightSoftKey = rightSoftKey;
    }

    /**
     * Only getInstance calls this; it stores the game in the static field used by activateButton
     * and releaseButton.
     */
    private MenuController(GameState gameState) {
        game = gameState;
    }

    /**
     * Creates the single instance on first use. The argument counts only on that first call; later
     * calls return the same object whatever they pass.
     */
    public static MenuController getInstance(GameState gameState) {
        if (instance == null) {
            instance = new MenuController(gameState);
        }

        return instance;
    }
}
