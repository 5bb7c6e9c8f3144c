/*
 * Drives the military menu's explore, attack and recruit items from the home screen. Dice goes
 * into the game's random field so that map events come out as scripted. explore clears actionDone
 * first, so each call may act on a fresh day. Map cells are set directly to reach each answer.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest extends GameDriver {
    /** Dice for nextRandom: each roll gives the next value, below the bound asked for, then chance again. */
    static class Dice extends Random {
        /**
         * Read in order, with next as the index of the first unused roll.
         */
        private final int[] rolls;
        private int next;

        Dice(int... rolls) {
            this.rolls = rolls;
        }

        /**
         * Only the no-argument nextInt reads the rolls. Each roll is returned doubled and used
         * once, and the real generator answers after that. Random's other methods, nextInt(int)
         * included, do not call this one.
         */
        public int nextInt() {
            return next < rolls.length ? rolls[next++] << 1 : super.nextInt();
        }
    }

    @Test
    public void exploringAnUnknownCellTakesTheDaysOrder() throws Exception {
        // One step right and one down from the cursor's start picks (1,1). Roll 0 turns it into 1
        // and adds 2000 gold.
        newGame(0);
        set("mapCells", new int[6][6]);
        set("random", new Dice(0));
        military(0);
        assertEquals(4, get("subState"));
        press(keyOf(Canvas.RIGHT));
        press(keyOf(Canvas.DOWN));
        press(SELECT);
        assertEquals(23, get("screenState"));
        assertEquals("\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u5904\u91d1\u77ff\uff0c\u91d1\u77ff\u589e\u52a0\u4e862000G\u3002", message());
        assertEquals(1, grid("mapCells")[1][1]);
        assertEquals(22000, get("gold"));
        press(SELECT);
        assertEquals(0, get("subState"));
        assertEquals(NOT_TODAY, open(0));
    }

    @Test
    public void eventsAndArmiesOnTheMap() throws Exception {
        newGame(0);
        set("mapCells", new int[6][6]);
        grid("mapCells")[3][3] = -1;
        grid("mapCells")[4][4] = 1;

        // A cell of -1 becomes 2 once explored and uses the order. An explored cell of 1 returns
        // to explore sub-state 4 and leaves actionDone at 0.
        assertEquals(0, explore(3, 3));
        assertEquals(2, grid("mapCells")[3][3]);
        assertEquals(1, get("actionDone"));
        assertEquals(4, explore(4, 4));
        assertEquals(0, get("actionDone"));
        press(LEFT_SOFT, 2);
        assertEquals(0, get("subState"));

        set("gold", 1500);
        // Roll 4 leads to an event that takes all 1500 gold here.
        assertEquals(0, explore(0, 0, 4));
        assertEquals(0, get("gold"));

        set("troopCounts", new int[] {25, 0, 0, 0, 0});
        // Rolls 7, 0, 0 add 6 of type 0 and 2 of type 1. Rolls 6, 0, 0 leave the army as it was.
        assertEquals(0, explore(0, 2, 7, 0, 0));
        assertEquals("[31, 2, 0, 0, 0]", Arrays.toString(ints("troopCounts")));

        set("troopCounts", new int[] {20, 0, 0, 0, 0});
        assertEquals(0, explore(0, 3, 6, 0, 0));
        assertEquals("[20, 0, 0, 0, 0]", Arrays.toString(ints("troopCounts")));

        set("troopCounts", new int[] {2, 2, 0, 0, 0});
        // Rolls 8, 4, 2 meet an army whose message leads to sub-state 20. Once the board opens,
        // initialEnemyCounts holds the same counts.
        assertEquals(20, explore(0, 4, 8, 4, 2));
        assertEquals("[10, 4, 0, 0, 0]", Arrays.toString(ints("enemyCounts")));
        waitFor("the battle board", () -> get("subState") != 20);
        assertEquals("[10, 4, 0, 0, 0]", Arrays.toString(ints("initialEnemyCounts")));
    }

    @Test
    public void attackingAFoundBaseStartsABattleAndOtherCellsSayWhyNot() throws Exception {
        newGame(0);
        set("mapCells", new int[6][6]);
        // Rows 0 to 3 of column 0 each give their answer and return to sub-state 9. Row 4, a cell
        // of 2, is then attacked first with no troops and then with some.
        grid("mapCells")[0][1] = -1;
        grid("mapCells")[0][2] = 20;
        grid("mapCells")[0][3] = 1;
        grid("mapCells")[0][4] = 2;
        military(1);
        assertEquals(9, get("subState"));
        String[] answers = {"\u6b64\u5904\u8fd8\u6ca1\u6709\u88ab\u63a2\u7d22\uff01", "\u6b64\u5904\u8fd8\u6ca1\u6709\u88ab\u63a2\u7d22\uff01",
                "\u6b64\u5904\u5df2\u7ecf\u653b\u6253\u5b8c\u6bd5\uff01", "\u6b64\u5904\u6ca1\u6709\u53d1\u73b0\u654c\u4eba\uff01"};
        for (int row = 0; row < answers.length; row++) {
            set("unitRow", row);
            press(SELECT);
            assertEquals("row " + row, answers[row], message());
            press(SELECT);
            assertEquals(9, get("subState"));
        }
        set("troopCounts", new int[5]);
        set("unitRow", 4);
        press(SELECT);
        assertEquals("\u65e0\u5175\u653b\u6253\uff01", message());
        press(SELECT);

        set("troopCounts", new int[] {2, 2, 0, 0, 0});
        // Attacking the cell of 2 marks it 20 and builds the board from two type-0 and two type-1
        // units against an enemy at (4,0).
        military(1);
        set("unitRow", 4);
        press(SELECT);
        waitFor("the battle board", () -> get("subState") > 20);
        assertEquals(20, grid("mapCells")[0][4]);
        assertEquals(0, grid("boardGrid")[0][0]);
        assertEquals(1, grid("boardGrid")[0][1]);
        assertEquals(5, grid("boardGrid")[4][0]);
    }

    @Test
    public void recruitingMovesTheStockIntoTheArmy() throws Exception {
        newGame(0);
        military(2);
        // Type 0's unit level is 0, so recruiting it is refused. Level 1 with a stock of 5 lets
        // type 1 be recruited.
        assertEquals(7, get("subState"));
        press(SELECT);
        assertEquals("\u7ea7\u522b\u4e0d\u591f\uff0c\u8bf7\u5148\u5347\u7ea7\uff01", message());
        press(SELECT);

        ints("unitLevels")[1] = 1;
        ints("recruitStock")[1] = 5;
        military(2);
        press(keyOf(Canvas.DOWN));
        press(SELECT);
        assertEquals(8, get("subState"));
        // Each step right takes one recruit for 20 gold, so three cost 60. The right soft key adds
        // them to the army's 2, leaves 2 in stock and uses the order.
        press(keyOf(Canvas.RIGHT), 3);
        assertEquals(3, get("actionCounter"));
        assertEquals(19940, get("gold"));
        press(RIGHT_SOFT);
        assertEquals(0, get("subState"));
        assertEquals(5, ints("troopCounts")[1]);
        assertEquals(2, ints("recruitStock")[1]);
        assertEquals(1, get("actionDone"));
    }

    @Test
    public void theRecruitCountIsBoundByStockAndGold() throws Exception {
        newGame(0);
        ints("unitLevels")[2] = 2;
        ints("recruitStock")[2] = 3;
        set("gold", 250);
        military(2);
        set("selectedIndex", 2);
        press(SELECT);
        // At 110 each, 250 gold pays for two and leaves 30, so the third step is refused. With
        // 1000, one more fits under the stock of 3, and four steps left return all 330.
        press(keyOf(Canvas.RIGHT), 3);
        assertEquals(2, get("actionCounter"));
        assertEquals(30, get("gold"));
        set("gold", 1000);
        press(keyOf(Canvas.RIGHT), 2);
        assertEquals(3, get("actionCounter"));
        assertEquals(890, get("gold"));
        press(keyOf(Canvas.LEFT), 4);
        assertEquals(0, get("actionCounter"));
        assertEquals(1220, get("gold"));
        // Confirming zero recruits returns to sub-state 7 without using the order.
        press(SELECT);
        assertEquals(7, get("subState"));
        assertEquals(0, get("actionDone"));
        // Cancelling gives back the gold of the recruits not taken.
        press(SELECT);
        press(keyOf(Canvas.RIGHT), 2);
        assertEquals(1000, get("gold"));
        press(LEFT_SOFT);
        assertEquals(7, get("subState"));
        assertEquals(1220, get("gold"));
    }

    /** Opens item of the military menu from the home screen. */
    static void military(int item) throws Exception {
        open(0);
        set("selectedIndex", item);
        press(SELECT);
    }

    /** Explores cell (col, row) with the given dice as a new day, and returns the sub-state that its message leads to. */
    static int explore(int col, int row, int... dice) throws Exception {
        set("actionDone", 0);
        set("random", new Dice(dice));
        military(0);
        set("unitCol", col);
        set("unitRow", row);
        press(SELECT);
        assertEquals(23, get("screenState"));
        int after = get("afterMessageState");
        press(SELECT);
        return after;
    }
}
