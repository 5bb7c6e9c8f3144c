/*
 * Plays battles through the GameDriver helpers. fight starts a battle the way an army met while
 * exploring does. Each test then presses keys, reads boardGrid, the sub-state and the troop and
 * enemy counts by reflection, and waits on the game's loop thread with waitFor. The board is
 * indexed [col][row]. Our units show as their type index, the enemy's as type plus 5, and -1 marks
 * an empty cell. firstBlows and enemyStrikes rearrange the board and sub-state directly, so a blow
 * comes without playing up to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleTest extends GameDriver {
    @Test
    public void unitsMoveByTheirKindAndTheEnemyStepsInTurn() throws Exception {
        // Our type-0 and type-3 units start in column 0 at the row of their type, and the enemy's
        // type 0 starts at column 4, row 0.
        fight(new int[] {2, 0, 0, 3, 0}, new int[] {5, 0, 0, 0, 0});
        assertEquals(0, grid("boardGrid")[0][0]);
        assertEquals(3, grid("boardGrid")[0][3]);
        assertEquals(5, grid("boardGrid")[4][0]);
        assertEquals(21, get("subState"));
        // Two steps right and select carry the type-3 unit from (0,3) to (2,3). The enemy then
        // moves down to (4,1), and unitCol and unitRow point at our unit at (0,0).
        press(keyOf(Canvas.RIGHT), 2);
        press(SELECT);
        waitFor("the enemy's step", () -> get("subState") == 21 && grid("boardGrid")[4][1] == 5);
        assertEquals(3, grid("boardGrid")[2][3]);
        assertEquals(-1, grid("boardGrid")[0][3]);
        assertEquals(0, get("unitCol"));
        assertEquals(0, get("unitRow"));

        // The same two-column move is refused for the type-0 unit: the sub-state stays 21 and
        // (0,0) is unchanged. One column, reached by stepping the cursor back left, is accepted.
        press(keyOf(Canvas.RIGHT), 2);
        press(SELECT);
        assertEquals(21, get("subState"));
        assertEquals(0, grid("boardGrid")[0][0]);
        press(keyOf(Canvas.LEFT));
        press(SELECT);
        waitFor("the soldier's step", () -> grid("boardGrid")[1][0] == 0);
        assertEquals(-1, grid("boardGrid")[0][0]);
    }

    @Test
    public void archersShootAnyEnemyAndAWonBattleGoesHome() throws Exception {
        // Three type-1 units face one enemy type-0 unit, and this battle opens in sub-state 23.
        fight(new int[] {0, 3, 0, 0, 0}, new int[] {1, 0, 0, 0, 0});
        assertEquals(23, get("subState"));
        // Selecting the empty cell (2,2) shows a message on screen 24. Dismissing it returns to
        // sub-state 23 with the cursor still there, so right 2 and up 2 reach the enemy at (4,0).
        press(keyOf(Canvas.RIGHT), 2);
        press(keyOf(Canvas.DOWN));
        press(SELECT);
        assertEquals(24, get("screenState"));
        assertEquals("\u6ca1\u6709\u654c\u4eba", value("messageText"));
        press(SELECT);
        assertEquals(23, get("subState"));
        press(keyOf(Canvas.RIGHT), 2);
        press(keyOf(Canvas.UP), 2);
        press(SELECT);
        // The shot from column 0 to column 4 kills the only enemy, and the won sub-state 41 then
        // leads back to the home screen.
        waitFor("the won battle", () -> get("subState") == 41);
        assertEquals(0, ints("enemyCounts")[0]);
        waitFor("the home screen", () -> get("screenState") == 20 && get("subState") == 0);
    }

    @Test
    public void losingAllTroopsOrTakingTheThirdBaseEndsAtTheTitle() throws Exception {
        // One soldier faces twenty. enemyStrikes stages a blow on (0,0), which leaves no troops
        // and ends on the title screen.
        fight(new int[] {1, 0, 0, 0, 0}, new int[] {20, 0, 0, 0, 0});
        enemyStrikes(0, 0);
        waitFor("the lost battle", () -> get("subState") == 40);
        assertEquals(0, ints("troopCounts")[0]);
        waitFor("the title screen", () -> get("screenState") == 1);

        fight(new int[] {0, 3, 0, 0, 0}, new int[] {1, 0, 0, 0, 0});
        // With three map cells holding 20, this win goes to the title instead of the home screen,
        // and logoImage is loaded there again.
        grid("mapCells")[1][1] = 20;
        grid("mapCells")[2][2] = 20;
        grid("mapCells")[3][3] = 20;
        set("cursorCol", 4);
        set("cursorRow", 0);
        press(SELECT);
        waitFor("the title screen", () -> get("screenState") == 1 && get("nextState") == 1);
        assertNotNull(value("logoImage"));
    }

    @Test
    public void damageAddsUpAgainstTheCountsAtTheStartOfTheBattle() throws Exception {
        // An earlier game's battle leaves its totals behind.
        start();
        set("troopDamage", new int[] {12, 0, 0, 0, 0});
        set("enemyDamage", new int[] {12, 0, 0, 0, 0});
        // fight must clear the 12 left in both damage totals. Otherwise the enemy would lose 42 /
        // 12 = 3 to the first blow, not the 2 that firstBlows expects.
        fight(new int[] {10, 0, 0, 0, 0}, new int[] {6, 0, 0, 0, 0});
        firstBlows();
        press(keyOf(Canvas.RIGHT));
        press(SELECT);
        // 9 x 3 = 27 more makes 57: 6 - 57 / 12 = 2 left, whose 8 makes 24: 10 - 24 / 10 = 8.
        waitFor("the enemy's blow", () -> get("subState") == 23 && ints("troopCounts")[0] < 9);
        assertEquals(2, ints("enemyCounts")[0]);
        assertEquals(8, ints("troopCounts")[0]);

        // A second battle of the same game counts from its own start, not from the first one's.
        set("troopCounts", new int[] {10, 0, 0, 0, 0});
        set("enemyCounts", new int[] {6, 0, 0, 0, 0});
        set("subState", 20);
        // Setting the sub-state back to 20 builds a fresh board from the counts just set, so
        // firstBlows can expect the same 4 and 9 again.
        waitFor("the battle board", () -> get("subState") != 20);
        firstBlows();
    }

    /** Our 10 soldiers of the battle's start strike the enemy's 6, who come next to them. */
    static void firstBlows() throws Exception {
        // Clears the enemy's starting cell (4,0) and puts its soldier, value 5, at (1,0), beside
        // our soldiers at (0,0).
        grid("boardGrid")[4][0] = -1;
        grid("boardGrid")[1][0] = 5;
        set("enemyCol", 1);
        set("subState", 23);
        // Two columns right is beyond a soldier's reach, so select there changes neither screen
        // nor sub-state. One step back left targets the enemy.
        press(keyOf(Canvas.RIGHT), 2);
        press(SELECT);
        assertEquals(20, get("screenState"));
        assertEquals(23, get("subState"));
        press(keyOf(Canvas.LEFT));
        press(SELECT);
        // 10 soldiers of attack 3 deal 30: 6 - 30 / 12 leaves 4, who strike back with 4 x 4 = 16.
        waitFor("the enemy's blow", () -> get("subState") == 23 && ints("troopCounts")[0] < 10);
        assertEquals(4, ints("enemyCounts")[0]);
        assertEquals(9, ints("troopCounts")[0]);
    }

    @Test
    public void theEnemyShootsOurHighestTypeStrikesANeighbourOrStepsCloser() throws Exception {
        // Our type-3 unit moves from (0,3) to (1,3). The enemy's type-1 unit, stored as 6, shoots
        // it from where it stands; 3 is our highest type here.
        fight(new int[] {2, 2, 0, 2, 0}, new int[] {0, 3, 0, 0, 0});
        press(keyOf(Canvas.RIGHT));
        press(SELECT);
        waitFor("the enemy's shot", () -> get("subState") == 26);
        assertEquals(1, get("targetCol"));
        assertEquals(3, get("targetRow"));
        assertEquals(6, grid("boardGrid")[get("enemyCol")][get("enemyRow")]);

        // An enemy soldier placed at (1,1) has only the type-1 unit at (0,1) beside it in a row or
        // column, and after our select the blow goes there.
        fight(new int[] {2, 2, 0, 2, 0}, new int[] {3, 0, 0, 0, 0});
        grid("boardGrid")[4][0] = -1;
        grid("boardGrid")[1][1] = 5;
        set("enemyCol", 1);
        set("enemyRow", 1);
        set("cursorRow", 4);
        press(SELECT);
        waitFor("the enemy's blow", () -> get("subState") == 26);
        assertEquals(0, get("targetCol"));
        assertEquals(1, get("targetRow"));

        // The enemy's type-3 unit, stored as 8, ends at (2,3) before the board returns to
        // sub-state 21, with no key pressed.
        fight(new int[] {2, 0, 0, 0, 0}, new int[] {0, 0, 0, 2, 0});
        waitFor("the enemy's step", () -> get("subState") == 21);
        assertEquals(8, grid("boardGrid")[2][3]);
    }

    /** Starts a battle as an army met while exploring does, with these counts of each type. */
    static void fight(int[] ours, int[] theirs) throws Exception {
        // newGame resets the rest of the game. Sub-state 20 with exploreMode on makes the loop
        // build the board from both count arrays. Waiting until the sub-state leaves 20 means the
        // board is ready before any key is pressed.
        newGame(0);
        set("troopCounts", ours);
        set("enemyCounts", theirs);
        set("exploreMode", true);
        set("subState", 20);
        waitFor("the battle board", () -> get("subState") != 20);
    }

    /** Brings the enemy's first unit next to our unit at (col, row), which it then strikes. */
    static void enemyStrikes(int col, int row) throws Exception {
        // Takes the enemy unit at enemyCol and enemyRow, moves it to (col + 1, row) and aims the
        // target fields at our unit. Sub-state 26 is the one the blow checks wait for, and col + 1
        // must lie on the board.
        int type = grid("boardGrid")[get("enemyCol")][get("enemyRow")];
        grid("boardGrid")[get("enemyCol")][get("enemyRow")] = -1;
        grid("boardGrid")[col + 1][row] = type;
        set("enemyCol", col + 1);
        set("enemyRow", row);
        set("targetCol", col);
        set("targetRow", row);
        set("subState", 26);
    }
}
