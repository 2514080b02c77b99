/**
 * Positions of the menu items and soft keys on the current screen.
 */
final class MenuLayout {
    // Each ...ItemX... is the x of a 198-wide list item centred on the screen.
    static int compactItemX1 = (ScreenLayout.width - 198) / 2;
    /**
     * With the 240-pixel width, (240 - 198) / 2 = 21, so every item here spans x 21 up to 219. All
     * these fields are computed once, when the class is initialised, so a later change to
     * ScreenLayout.width leaves them as they were.
     */
    static int compactItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen6ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen6ItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen6Key39ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen6Key39ItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen8CompactItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen8CompactItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen8ThreeItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen8ThreeItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen8ThreeItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen8FourItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen8FourItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen8FourItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen8FourItemX4 = (ScreenLayout.width - 198) / 2;
    /**
     * A tap at x 25, as the screen-9 list tests use, lands inside these items.
     */
    static int screen9ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen9ItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen9ItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen9ItemX4 = (ScreenLayout.width - 198) / 2;
    static int screen9ItemX5 = (ScreenLayout.width - 198) / 2;
    /**
     * Screen 10 has two-, three-, four- and six-item lists, and each list has its own set of x
     * fields.
     */
    static int screen10TwoItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen10TwoItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen10ThreeItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen10ThreeItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen10ThreeItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen10FourItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen10FourItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen10FourItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen10FourItemX4 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX3 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX4 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX5 = (ScreenLayout.width - 198) / 2;
    static int screen10ItemX6 = (ScreenLayout.width - 198) / 2;
    static int screen12ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen12ItemX2 = (ScreenLayout.width - 198) / 2;
    static int screen22ItemX1 = (ScreenLayout.width - 198) / 2;
    static int screen22ItemX2 = (ScreenLayout.width - 198) / 2;
    // Widths of the three phase-7 rows on screen 16.
    static int phase7ItemWidth1 = ScreenLayout.width;
    static int phase7ItemWidth2 = ScreenLayout.width;
    static int phase7ItemWidth3 = ScreenLayout.width;
    // The 51×32 soft keys sit in the bottom corners, the 65×33 phase-7 button bottom left.
    static int leftSoftKeyY = ScreenLayout.height - 32;
    /**
     * 240 - 51 = 189, so a touch at 220,390 falls inside the right soft key, which the tests
     * expect to tap key -7.
     */
    static int rightSoftKeyX = ScreenLayout.width - 51;
    static int rightSoftKeyY = ScreenLayout.height - 32;
    /**
     * 400 - 33 = 367, so the 33-high button reaches the bottom edge.
     */
    static int phase7ButtonY = ScreenLayout.height - 33;
}
