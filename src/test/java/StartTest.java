import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest extends GameDriver {
    @Test
    public void launchReachesTitleAndAKeyOpensTheMainMenu() throws Exception {
        start();
        assertEquals(1, get("screenState"));
        press(KEY_5);
        assertEquals(2, get("screenState"));
        assertEquals(6, get("itemCount"));
    }

    @Test
    public void aUsedUpTrialStartsNothing() throws Exception {
        File home = Files.createTempDirectory("trial").toFile();
        for (int launch = 1; launch <= 5; launch++) {
            assertEquals("launch " + launch, 0, launch(home));
        }
        assertEquals(3, launch(home));
    }

    /** Launches the game in a JVM of its own whose record stores are kept in files under home. */
    private static int launch(File home) throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "StartTest$Launch")
                .redirectErrorStream(true).redirectOutput(new File(home, "out.log")).start();
        return p.waitFor();
    }

    /** Exits 0 once the game is on its title screen, or 3 when startApp returned with no game. */
    public static class Launch {
        public static void main(String[] args) throws Exception {
            Thread emulator = new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "HeroMIDlet"});
                }
            });
            emulator.setDaemon(true);
            emulator.start();
            while (emulator.isAlive() && HeroMIDlet.canvas == null) {
                Thread.sleep(10);
            }
            if (HeroMIDlet.canvas == null) {
                System.exit(3);
            }
            game = HeroMIDlet.canvas;
            waitFor("the title screen", () -> get("screenState") == 1);
            System.exit(0);
        }
    }
}
