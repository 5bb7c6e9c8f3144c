/*
 * Ends days from the home screen with the right soft key. It checks the question and report
 * screens, the daily gold and its 99999 cap, the recruits added on the seventh day, and the 28-day
 * month.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DayTest extends GameDriver {
    @Test
    public void endingTheDayReportsAndMovesOn() throws Exception {
        newGame(0);
        press(RIGHT_SOFT);
        assertEquals(21, get("screenState"));
        assertEquals("\u662f\u5426\u7ed3\u675f\u56de\u5408\uff1f", ((java.util.Vector) value("textLines")).elementAt(0));
        press(RIGHT_SOFT);
        assertEquals(22, get("screenState"));
        // A new game earns 1000 a day, taking day 1's 20000 to 21000.
        assertTrue(((java.util.Vector) value("textLines")).elementAt(0).toString().startsWith("\u5f53\u5929\u589e\u52a0 1000 G"));
        assertEquals(2, get("day"));
        assertEquals(21000, get("gold"));
        press(SELECT);
        assertEquals(20, get("screenState"));
    }

    @Test
    public void theLeftSoftKeyOrTheTimerKeepsTheDay() throws Exception {
        newGame(0);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals(20, get("screenState"));
        press(RIGHT_SOFT);
        set("messageTimer", 1);
        waitFor("the question to time out", () -> get("screenState") == 20);
        assertEquals(1, get("day"));
        assertEquals(20000, get("gold"));
    }

    @Test
    public void incomeFollowsHallAndBarAndGoldStopsAt99999() throws Exception {
        newGame(0);
        set("buildingLevels", new int[] {3, 3, 2});
        set("gold", 1000);
        // These building levels earn 4500 a day: 1000 becomes 5500.
        endDay();
        assertEquals(5500, get("gold"));
        set("gold", 99000);
        endDay();
        assertEquals(99999, get("gold"));
    }

    @Test
    public void recruitsArriveEverySeventhDayAndMonthsHave28Days() throws Exception {
        newGame(0);
        set("unitLevels", new int[] {2, 1, 0, 0, 1});
        set("day", 6);
        endDay();
        assertEquals("[20, 8, 0, 0, 1]", Arrays.toString(ints("recruitStock")));
        endDay();
        assertEquals("[20, 8, 0, 0, 1]", Arrays.toString(ints("recruitStock")));
        set("day", 27);
        endDay();
        assertEquals(28, get("day"));
        assertEquals("[40, 16, 0, 0, 2]", Arrays.toString(ints("recruitStock")));
        endDay();
        assertEquals(1, get("day"));
        assertEquals(2, get("month"));
    }

    /**
     * The first SELECT answers the question and the second closes the report.
     */
    static void endDay() throws Exception {
        press(RIGHT_SOFT);
        press(SELECT);
        press(SELECT);
        assertEquals(20, get("screenState"));
    }
}
