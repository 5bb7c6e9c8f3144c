/*
 * Tests saving and loading through the driver's field access and menu helpers. The round trip sets
 * fields, saves from the pause menu and checks that the "game2" store holds a 150-byte first
 * record. It then starts another game, loads, and compares a text snapshot of the same fields. A
 * second test covers loading with no store or with a short record. A third saves and loads in
 * separate processes that share one home directory.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest extends GameDriver {
    @Test
    public void loadRestoresWhatWasSaved() throws Exception {
        newGame(0);
        set("gold", 54321);
        set("month", 3);
        set("day", 17);
        ints("troopCounts")[3] = 6;
        ints("recruitStock")[1] = 40;
        ints("buildingLevels")[0] = 2;
        ints("buildingLevels")[2] = 1;
        ints("unitLevels")[1] = 2;
        ints("unlockFlags")[4] = 1;
        grid("mapCells")[5][4] = 20;
        String saved = snapshot();
        pauseMenu(1);
        assertEquals("\u4fdd\u5b58\u6210\u529f", value("messageText"));
        // The saved record must be exactly 150 bytes; the second test relies on a 149-byte record
        // not counting as a save.
        RecordStore store = RecordStore.openRecordStore("game2", false);
        assertEquals(150, store.getRecord(1).length);
        store.closeRecordStore();
        press(SELECT);
        assertEquals(10, get("screenState"));

        newGame(1);
        pauseMenu(2);
        assertEquals(20, get("screenState"));
        assertEquals(0, get("subState"));
        assertEquals(saved, snapshot());
        // dailyIncome is never set here, so its expected value after loading comes from the loaded
        // state alone.
        assertEquals(2100, get("dailyIncome"));
    }

    @Test
    public void withNoSaveOrAForeignRecordLoadSaysThereIsNone() throws Exception {
        toTitle();
        try {
            // Deleting throws when no store exists yet; ignoring that starts the test without a
            // save either way.
            RecordStore.deleteRecordStore("game2");
        } catch (Exception noStoreYet) {
        }
        mainMenu(1);
        assertEquals(25, get("screenState"));
        assertEquals("\u6ca1\u6709\u8fdb\u5ea6", value("messageText"));
        press(SELECT);
        assertEquals(2, get("screenState"));

        RecordStore store = RecordStore.openRecordStore("game2", true);
        // A zeroed record one byte short of a real save must give the no-save message and leave
        // gold at 777.
        store.addRecord(new byte[149], 0, 149);
        store.closeRecordStore();
        set("gold", 777);
        set("selectedIndex", 1);
        press(SELECT);
        assertEquals("\u6ca1\u6709\u8fdb\u5ea6", value("messageText"));
        assertEquals(777, get("gold"));
    }

    @Test
    public void aSaveOutlivesClosingTheGame() throws Exception {
        File home = Files.createTempDirectory("save").toFile();
        assertEquals("exit 0\n\u4fdd\u5b58\u6210\u529f\n", runProcess(home, "save"));
        assertEquals("exit 0\n20 gold 12345 day 9\n", runProcess(home, "load"));
    }

    /**
     * Joins gold, month, day, the five int arrays and the map grid with spaces, so any changed
     * element changes the string.
     */
    private static String snapshot() throws Exception {
        StringBuffer s = new StringBuffer();
        s.append(get("gold")).append(' ').append(get("month")).append(' ').append(get("day"));
        String[] arrays = {"troopCounts", "recruitStock", "buildingLevels", "unitLevels", "unlockFlags"};
        for (String name : arrays) {
            s.append(' ').append(Arrays.toString(ints(name)));
        }
        return s.append(' ').append(Arrays.deepToString(grid("mapCells"))).toString();
    }
}
