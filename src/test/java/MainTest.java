/*
 * Runs Main.main on five typed lines, with standard input and output swapped for byte streams,
 * then checks the printed lines.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * The start, on a typed session: a tap on screen 23's left button, and a mistyped line.
 */
public class MainTest {
    @Test
    public void sessionPrintsTheHeldKeysAndMarksAMistypedLine() throws Exception {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Screen 0 before screen 23 mirrors the screen entry that MenuControllerTest's show
            // performs.
            System.setIn(new ByteArrayInputStream("set screen 0\n\nset screen 23\nmove 10 200\nmove 10\n".getBytes("UTF-8")));
            System.setOut(new PrintStream(output, true, "UTF-8"));
            Main.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        String[] lines = output.toString("UTF-8").split("\n");
        // Five status lines plus one "? move 10" line, since the two-word move is rejected.
        assertEquals(6, lines.length);
        assertEquals("keys=52", lines[3].split(" ")[0]);
        assertEquals("? move 10", lines[4]);
        // The tap holds key 52 for one frame only, so the next status line shows no keys.
        assertEquals("keys=", lines[5].split(" ")[0]);
    }
}
