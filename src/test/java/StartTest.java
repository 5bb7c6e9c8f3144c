/*
 * Tests launching: an in-process start reaches screen state 1, and a key opens state 2 with 6
 * items. Separate processes sharing a home directory reach the title on five launches, and the
 * sixth starts nothing.
 */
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
            assertEquals("launch " + launch, "exit 0\ntitle\n", runProcess(home, "title"));
        }
        assertEquals("exit 0\nnothing started\n", runProcess(home, "title"));
    }
}
