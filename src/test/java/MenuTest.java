/*
 * Checks the title's main menu and the in-game pause menu by key presses and reflected fields. The
 * tests cover starting a game at a chosen difficulty through the story, the sound toggle and its
 * Player, help and credits and where they return, ending a game, and ending the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends GameDriver {
    @Test
    public void newGameStartsOnDayOneWithTheChosenDifficulty() throws Exception {
        toTitle();
        mainMenu(0);
        // Screen 5 lists the difficulties. Index 2 leads to the story on screen 6, where one step
        // down scrolls at least 3 and the left soft key skips to the home screen.
        assertEquals(5, get("screenState"));
        press(keyOf(Canvas.DOWN), 2);
        press(SELECT);
        assertEquals(6, get("screenState"));
        int scrolled = get("scrollOffset");
        press(keyOf(Canvas.DOWN));
        assertTrue(get("scrollOffset") >= scrolled + 3);
        press(LEFT_SOFT);
        assertEquals(20, get("screenState"));
        assertEquals(0, get("subState"));
        assertEquals(1, get("day"));
        assertEquals(1, get("month"));
        // Difficulty 2 starts with 7000 gold against 20000 for difficulty 0, and the map holds
        // three cells of -1.
        assertEquals(7000, get("gold"));
        int[] troops = ints("troopCounts");
        assertEquals("[2, 2, 0, 0, 0]", java.util.Arrays.toString(troops));
        int bases = 0;
        for (int[] column : grid("mapCells")) {
            for (int cell : column) {
                bases += cell == -1 ? 1 : 0;
            }
        }
        assertEquals(3, bases);

        // The cursor starts on 容易 again, and confirming it right away takes 容易.
        toTitle();
        mainMenu(0);
        press(SELECT);
        press(LEFT_SOFT);
        assertEquals(20000, get("gold"));
    }

    @Test
    public void storyThatEndsByItselfStartsTheGame() throws Exception {
        toTitle();
        mainMenu(0);
        press(SELECT);
        set("scrollOffset", 200);
        waitFor("the home screen", () -> get("screenState") == 20);
        assertTrue(flag("gameStarted"));
        pauseMenu(4);
        // Help opened from the pause menu returns to the pause menu, screen 10.
        assertEquals(3, get("screenState"));
        press(LEFT_SOFT);
        assertEquals(10, get("screenState"));
    }

    @Test
    public void leftSoftKeyOpensThePauseMenuAndReturnsHome() throws Exception {
        newGame(0);
        press(LEFT_SOFT);
        assertEquals(10, get("screenState"));
        // The pause menu has 7 items, and item 0 returns to the home screen.
        assertEquals(7, get("itemCount"));
        press(LEFT_SOFT);
        assertEquals(20, get("screenState"));
        pauseMenu(0);
        assertEquals(20, get("screenState"));
        assertEquals(0, get("subState"));
    }

    @Test
    public void soundTogglesTheMusicPlayer() throws Exception {
        toTitle();
        mainMenu(2);
        nextTick();
        // Main-menu item 2 leaves soundOn false and the Player unstarted, and SELECT turns both
        // on.
        assertFalse(flag("soundOn"));
        assertTrue(((Player) value("player")).getState() != Player.STARTED);
        press(SELECT);
        nextTick();
        assertTrue(flag("soundOn"));
        assertEquals(Player.STARTED, ((Player) value("player")).getState());

        newGame(0);
        pauseMenu(3);
        nextTick();
        assertFalse(flag("soundOn"));
        assertTrue(((Player) value("player")).getState() != Player.STARTED);
        press(SELECT);
    }

    @Test
    public void helpScrollsAtMostThirtyLinesAndCreditsReturnToTheirMenu() throws Exception {
        toTitle();
        set("scrollOffset", 12); // as the story leaves it when skipped
        mainMenu(3);
        assertEquals(3, get("screenState"));
        // Help starts at 0 whatever offset the story left, and scrolling stays within 0 to 30.
        assertEquals(0, get("scrollOffset"));
        press(keyOf(Canvas.DOWN));
        assertEquals(1, get("scrollOffset"));
        press(keyOf(Canvas.UP), 2);
        assertEquals(0, get("scrollOffset"));
        set("scrollOffset", 29);
        press(keyOf(Canvas.DOWN), 2);
        assertEquals(30, get("scrollOffset"));
        press(LEFT_SOFT);
        assertEquals(2, get("screenState"));

        set("selectedIndex", 4);
        press(SELECT);
        assertEquals(4, get("screenState"));
        // Credits, screen 4, do not scroll. They return to the main menu from the title and to
        // screen 10 from the pause menu.
        press(keyOf(Canvas.DOWN));
        assertEquals(0, get("scrollOffset"));
        press(LEFT_SOFT);
        assertEquals(2, get("screenState"));

        newGame(0);
        pauseMenu(5);
        assertEquals(4, get("screenState"));
        press(LEFT_SOFT);
        assertEquals(10, get("screenState"));
    }

    @Test
    public void endGameGoesBackToTheTitleAfterABattle() throws Exception {
        newGame(0);
        set("logoImage", null);
        pauseMenu(6);
        waitFor("the title screen", () -> get("screenState") == 1 && get("nextState") == 1);
        assertNotNull(value("logoImage"));
        nextTick();
        press(KEY_5);
        assertEquals(2, get("screenState"));
    }

    @Test
    public void exitGameEndsTheMIDlet() throws Exception {
        toTitle();
        mainMenu(5);
        // Item 5 ends the MIDlet: HeroMIDlet.canvas becomes null and the canvas is left suspended.
        waitFor("the MIDlet to end", () -> HeroMIDlet.canvas == null);
        assertTrue(flag("suspended"));
    }
}
