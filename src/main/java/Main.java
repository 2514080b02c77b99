/*
 * Reads standard input line by line, splits each line into words and hands them to apply. apply
 * turns the words into touch calls on the MenuController, key presses on GameState, reflective
 * writes to GameState's static fields or a change of GameState.target. Every line, understood or
 * not, is followed by one controller.update and one status line. A session of n lines therefore
 * prints n status lines, plus one "? " line for each line that apply rejects. All the state is the
 * static fields of GameState and InputState.pad, which the controller shares.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The start, standing in for the phone: each typed line is a touch, a key or a change of the game's
 * state, and one frame runs after it.
 */
final class Main {
    public static void main(String[] args) throws IOException {
        GameState game = new GameState();
        MenuController controller = MenuController.getInstance(game);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Trimming first keeps leading spaces from producing an empty first word; a blank line
            // still splits into one empty word.
            if (!apply(game, controller, line.trim().split("\\s+"))) {
                System.out.println("? " + line);
            }
            // Runs even after a rejected line, so each typed line is exactly one frame.
            controller.update();
            System.out.println(status(controller));
        }
    }

    /**
     * Carries out one line's words; false, with nothing changed, for a line that is not understood.
     */
    private static boolean apply(GameState game, MenuController controller, String[] words) {
        String command = words[0];
        try {
            // A blank line is accepted and only advances a frame.
            if (words.length == 1 && command.isEmpty()) {
                return true;
            } else if (words.length == 3 && command.equals("down")) {
                // Both numbers are parsed before the call, so a bad number reaches the catch below
                // without touching the controller.
                controller.touchDownAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words.length == 3 && command.equals("move")) {
                controller.touchMoveAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words.length == 3 && command.equals("up")) {
                controller.touchUpAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words.length == 2 && command.equals("press")) {
                game.keyPressed(Integer.parseInt(words[1]), false);
            } else if (words.length == 2 && command.equals("release")) {
                game.keyReleased(Integer.parseInt(words[1]), false);
            } else if (words.length == 3 && command.equals("set")) {
                return set(words[1], words[2]);
            } else if (words.length == 3 && command.equals("target")) {
                GameState.target = new Point(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words.length == 1 && command.equals("target")) {
                GameState.target = null;
            } else {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sets GameState's static int or boolean field of that name, as the rest of the game would.
     */
    private static boolean set(String name, String value) {
        try {
            // An unknown name throws NoSuchFieldException, which the catch below turns into a
            // rejected line.
            Field field = GameState.class.getDeclaredField(name);
            if (!Modifier.isStatic(field.getModifiers())) {
                return false;
            } else if (field.getType() == int.class) {
                field.setInt(null, Integer.parseInt(value));
            } else if (field.getType() == boolean.class && (value.equals("true") || value.equals("false"))) {
                field.setBoolean(null, value.equals("true"));
            } else {
                return false;
            }
            return true;
        } catch (ReflectiveOperationException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * The frame's line: held keys in GameState.keyCodes order, then what the controller set.
     */
    private static String status(MenuController controller) {
        StringBuilder keys = new StringBuilder();
        for (int bit = 0; bit < GameState.keyCodes.length; ++bit) {
            if ((InputState.pad.bits[0] & 1 << bit) != 0) {
                // With keys 52 and 53 held this gives keys=52,53; with none held, keys= stays
                // empty.
                keys.append(keys.length() == 0 ? "" : ",").append(GameState.keyCodes[bit]);
            }
        }
        return "keys=" + keys + " selected=" + GameState.selectedIndex + " selected2=" + GameState.selectedIndex2
                + " last=" + GameState.lastIndex + " cell=" + GameState.cursorRow + "," + GameState.cursorCol
                + " modeB=" + GameState.modeB + " pointer=" + MenuController.pointerX + "," + MenuController.pointerY
                + " tapped=" + controller.targetTapped + " state=" + GameState.state;
    }
}
