import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityTest extends GameDriver {
    static final String SUCCESS = "\u5347\u7ea7\u6210\u529f\uff01";
    static final String NOT_MET = "\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01";
    static final int CITY = 1;
    static final int RESEARCH = 2;

    @Test
    public void cityUpgradeChecksItsNeedsAndTakesTheDaysOrder() throws Exception {
        newGame(0);
        assertEquals(NOT_MET, order(CITY, 0));
        assertEquals(1, ints("buildingLevels")[0]);
        assertEquals(20000, get("gold"));
        assertEquals(SUCCESS, order(CITY, 2));
        assertEquals(1, ints("buildingLevels")[2]);
        assertEquals(19500, get("gold"));
        assertEquals(1100, get("dailyIncome"));
        assertEquals(NOT_TODAY, open(CITY));
        assertEquals(NOT_TODAY, open(RESEARCH));
    }

    @Test
    public void researchNeedsGoldAndTheTechBefore() throws Exception {
        newGame(0);
        assertEquals(NOT_MET, order(RESEARCH, 2));
        set("gold", 499);
        assertEquals(NOT_MET, order(RESEARCH, 0));
        set("gold", 20000);
        assertEquals(SUCCESS, order(RESEARCH, 0));
        assertEquals(19500, get("gold"));
        assertEquals(NOT_TODAY, open(RESEARCH));
        set("upgradeDone", 0);
        assertEquals(SUCCESS, order(RESEARCH, 2));
        assertEquals(17500, get("gold"));
        assertEquals(NOT_MET, order(RESEARCH, 4));
        assertEquals("[1, 0, 1, 0, 0]", java.util.Arrays.toString(ints("unlockFlags")));
    }

    @Test
    public void buildingsNeedTheirPrerequisitesAndChargeTheirLevelsCost() throws Exception {
        newGame(0);
        // {item, hall, village, bar, soldiers' level, archers' level, priests' level, knights' level, angels' level, unlocked techs}
        int[][] refused = {
            {0, 2, 1, 1, 0, 0, 0, 0, 0, 0},  // 国会 needs 大本营
            {1, 1, 1, 1, 0, 0, 0, 0, 0, 0},  // 大本营 needs 议会
            {2, 3, 2, 1, 0, 0, 0, 0, 0, 0},  // 兄弟会 needs 国会 and 堡垒
            {3, 1, 1, 0, 1, 0, 0, 0, 0, 0},  // 高级兵营 needs 锻造
            {5, 1, 1, 0, 1, 0, 0, 0, 0, 0},  // 寺院 needs 兵营 and 塔楼
            {5, 1, 1, 0, 1, 1, 1, 0, 0, 0},  // 高级寺院 needs 高级塔楼 and 信仰
            {6, 1, 1, 0, 0, 0, 0, 0, 0, 0},  // 训练场 needs 寺院
            {7, 1, 1, 0, 0, 0, 0, 1, 1, 1},  // 天空之城 needs 骑士学院
        };
        for (int[] c : refused) {
            setUp(c, 99999);
            assertEquals("item " + c[0], NOT_MET, order(CITY, c[0]));
            assertEquals(99999, get("gold"));
        }
        // {item, ..., unlocked techs, cost}
        int[][] granted = {
            {0, 2, 2, 1, 0, 0, 0, 0, 0, 0, 10000},
            {1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 3000},
            {2, 3, 3, 1, 0, 0, 0, 0, 0, 0, 3000},
            {3, 1, 1, 0, 1, 0, 0, 0, 0, 1, 1000},
            {5, 1, 1, 0, 1, 2, 1, 0, 0, 1, 3000},
            {7, 1, 1, 0, 0, 0, 0, 2, 1, 1, 20000},
        };
        for (int[] c : granted) {
            setUp(c, 50000);
            assertEquals("item " + c[0], SUCCESS, order(CITY, c[0]));
            assertEquals("item " + c[0], 50000 - c[10], get("gold"));
        }
        setUp(new int[] {4, 1, 1, 0, 0, 0, 0, 0, 0, 0}, 999);
        assertEquals(NOT_MET, order(CITY, 4));
    }

    /** Puts the city at the levels of case c, with every tech unlocked when c[9] is 1. */
    static void setUp(int[] c, int gold) throws Exception {
        set("buildingLevels", new int[] {c[1], c[2], c[3]});
        set("unitLevels", new int[] {c[4], c[5], c[6], c[7], c[8]});
        set("unlockFlags", new int[] {c[9], c[9], c[9], c[9], c[9]});
        set("gold", gold);
    }

    /** Orders the upgrade of item in the city or research menu as a new day, and returns the answer. */
    static String order(int menu, int item) throws Exception {
        set("upgradeDone", 0);
        open(menu);
        set("selectedIndex", item);
        press(SELECT);
        press(RIGHT_SOFT);
        String text = message();
        press(SELECT);
        assertEquals(20, get("screenState"));
        assertEquals(0, get("subState"));
        return text;
    }
}
