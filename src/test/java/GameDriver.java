import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM as its users do, through HeroMIDlet in MicroEmulator's
 * headless mode, and drives it with keys through the game's own loop thread. A key acts only
 * while it is held at the start of a loop tick, so each press is held until a tick has begun.
 */
public class GameDriver {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int SELECT = -5;
    static final int KEY_5 = '5';
    static final String NOT_TODAY = "\u4eca\u5929\u5df2\u4e0d\u80fd\u4e0b\u8fbe\u547d\u4ee4\u4e86\uff0c\u8bf7\u660e\u5929\u518d\u6765\uff01";
    static GameCanvas game;

    /** Launches the game, or launches it again once it was ended, with its record stores kept as rms says. */
    static void launch(final String rms) throws Exception {
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "HeroMIDlet"});
            }
        });
        emulator.setDaemon(true);
        emulator.start();
        while (emulator.isAlive() && HeroMIDlet.canvas == null) {
            Thread.sleep(10);
        }
        game = HeroMIDlet.canvas;
        if (game != null) {
            waitFor("the title screen", () -> get("screenState") == 1 && get("nextState") == 1);
        }
    }

    static synchronized void start() throws Exception {
        if (game == null || HeroMIDlet.canvas == null) {
            launch("memory");
        }
    }

    /**
     * Runs the game in a JVM of its own whose record stores are kept in files under home, as on a
     * phone between launches, and returns what the scenario printed.
     */
    static String runProcess(File home, String scenario) throws Exception {
        File out = new File(home, scenario + ".log");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "GameDriver", scenario)
                .redirectErrorStream(true).redirectOutput(out).start();
        int rc = p.waitFor();
        StringBuffer lines = new StringBuffer().append("exit ").append(rc).append('\n');
        for (String line : Files.readAllLines(out.toPath())) {
            if (line.startsWith("> ")) {
                lines.append(line.substring(2)).append('\n');
            }
        }
        return lines.toString();
    }

    /** The body of runProcess: prints "> " lines for the test to read. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        launch("file");
        if (game == null) {
            out.println("> nothing started");
        } else if (args[0].equals("save")) {
            newGame(0);
            set("gold", 12345);
            set("day", 9);
            pauseMenu(1);
            out.println("> " + value("messageText"));
        } else if (args[0].equals("load")) {
            mainMenu(1);
            out.println("> " + get("screenState") + " gold " + get("gold") + " day " + get("day"));
        } else {
            out.println("> title");
        }
        System.exit(0);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object value(String name) throws Exception {
        return field(name).get(game);
    }

    static int get(String name) throws Exception {
        return ((Number) value(name)).intValue();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) value(name)).booleanValue();
    }

    static int[] ints(String name) throws Exception {
        return (int[]) value(name);
    }

    static int[][] grid(String name) throws Exception {
        return (int[][]) value(name);
    }

    static void set(String name, Object v) throws Exception {
        field(name).set(game, v);
    }

    static long tick() throws Exception {
        return field("frameStartTime").getLong(game);
    }

    /** Waits until the loop has started a tick after this call, and that tick's logic has run. */
    static void nextTick() throws Exception {
        final long t = tick();
        waitFor("a loop tick", () -> tick() != t);
        Thread.sleep(30);
    }

    static int keyOf(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    /** Holds the key until a tick has begun with it, then lets it go. */
    static void press(int keyCode) throws Exception {
        game.keyPressed(keyCode);
        nextTick();
        game.keyReleased(keyCode);
    }

    static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /**
     * Goes back to the title screen the way a lost battle does, which also reloads the images that
     * a battle releases, so that a test may leave the game in any state.
     */
    static void toTitle() throws Exception {
        start();
        set("animFrame", 3);
        set("subState", 40);
        set("screenState", 20);
        waitFor("the title screen", () -> get("screenState") == 1 && get("nextState") == 1);
    }

    /** Starts a new game from the title as a player does, and skips the story. */
    static void newGame(int difficulty) throws Exception {
        toTitle();
        mainMenu(0);
        press(keyOf(Canvas.DOWN), difficulty);
        press(SELECT);
        press(LEFT_SOFT);
        waitFor("the home screen", () -> get("screenState") == 20 && get("subState") == 0);
    }

    /** From the title, picks item index of the main menu. */
    static void mainMenu(int index) throws Exception {
        press(KEY_5);
        set("selectedIndex", index);
        press(SELECT);
    }

    /** From the home screen, opens the pause menu and picks item index. */
    static void pauseMenu(int index) throws Exception {
        press(LEFT_SOFT);
        set("selectedIndex", index);
        press(SELECT);
    }

    /** Opens the military (0), city (1) or research (2) menu from the home screen, and returns any message. */
    static String open(int menu) throws Exception {
        set("mainMenuIndex", menu);
        press(SELECT);
        String text = message();
        if (get("screenState") == 23) {
            press(SELECT);
        }
        return text;
    }

    /** The text of the message box of state 23, or "" when none is shown. */
    static String message() throws Exception {
        if (get("screenState") != 23) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        Vector lines = (Vector) value("textLines");
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.elementAt(i));
        }
        return text.toString();
    }
}
