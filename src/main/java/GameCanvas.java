/*
 * Runs a full-screen MIDP game on a canvas that is also the Runnable of its own game thread. Each
 * pass of run handles the key that keyPressed and keyReleased left in pendingAction, advances the
 * timed logic of the screen in screenState, switches music, then repaints synchronously and sleeps
 * out the rest of sleepDelay. screenState steps through splash, title, menus, help, difficulty
 * choice and a scrolling intro into the game screen, where subState selects city upgrades,
 * research, recruiting, a 6x6 exploration map or a 5x5 turn-based battle. paint and drawGameScreen
 * read the fields the logic writes, and fields such as rowIndex, colIndex, drawX, drawY and
 * actionCounter are shared scratch for many methods. Progress is saved as a fixed 150-byte record
 * in a RecordStore, and images are loaded lazily and set to null when a screen stops needing them.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * showNotify hands this object to a new Thread, and the run loop ends on its next pass once
 * hideNotify or exitGame sets suspended. Key callbacks only record an action code. Game state is
 * changed by the loop thread, apart from keyPressed's jump from the title prompt to the main menu.
 * Painting is forced by serviceRepaints inside the loop, which waits until paint has finished
 * before the loop goes on.
 */
public class GameCanvas extends Canvas implements Runnable {
    // 按键码常量
    private static final byte KEY_RIGHT_SOFT = 22; // 右软键功能键常数
    private static final byte KEY_LEFT_SOFT = 21; // 左软键功能键常数
    /**
     * KEY_SELECT_ALT, KEY_FIRE and the literal -5 all map to the same action, KEY_SOFT_SELECT.
     */
    private static final byte KEY_SELECT_ALT = -10; // 确认键功能键常数
    private static final byte KEY_FIRE = 20; // 确认键功能键常数
    /**
     * The keypad digits arrive as their character codes (50 is '2'). Mapping 2, 8, 4 and 6 here
     * lets them steer like the direction keys.
     */
    private static final byte KEY_2 = 50;// 上键功能键字符
    private static final byte KEY_8 = 56;// 下键功能键字符
    private static final byte KEY_4 = 52;// 左键功能键字符
    private static final byte KEY_6 = 54;// 右键功能键字符
    // 按键动作
    private static final byte KEY_IDLE = 0;
    /**
     * Action codes stored in pendingAction. A handler that consumes an action resets it to
     * KEY_IDLE, and keyReleased resets it too. An action that is not consumed therefore repeats on
     * every frame for as long as its key stays down.
     */
    private static final byte KEY_DIR_UP = 1;
    private static final byte KEY_DIR_DOWN = 2;
    private static final byte KEY_DIR_LEFT = 3;
    private static final byte KEY_DIR_RIGHT = 4;
    /**
     * Most confirm branches accept KEY_SOFT_SELECT and KEY_SOFT_RIGHT alike. The home page
     * (subState 0) is the exception: select opens the branch under the pointer and right soft asks
     * whether to end the day.
     */
    private static final byte KEY_SOFT_SELECT = 5;// 确认键
    private static final byte KEY_SOFT_LEFT = 6;// 取消/系统菜单
    private static final byte KEY_SOFT_RIGHT = 7;// 确定/结束回合
    // 动作
    private byte pendingAction;// 方向键状态
    // 宽高
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    /**
     * The full-screen clip. paint, drawGameScreen and drawNumber reset to it at the end, so later
     * drawing is not cut to a 14x14 cursor window or a 6x7 digit cell.
     */
    private static final int CLIP_WIDTH = 176;
    private static final int CLIP_HEIGHT = 208;
    // 坐标
    private int offsetY = 0;
    private int offsetX = 0;
    // 字体
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);// 小字体
    private Font currentFont;// 当前字体
    /**
     * Cached once in the constructor. All line pitches derive from it: menus use fontHeight, the
     * intro fontHeight + 1, and the game lists fontHeight + 5, + 8 or + 10.
     */
    private int fontHeight;// 字体高度
    // 常量
    private static final int ANCHOR_LEFT_TOP = Graphics.LEFT | Graphics.TOP;
    private static final int ANCHOR_HCENTER_TOP = Graphics.HCENTER | Graphics.TOP;
    private static final int ANCHOR_RIGHT_TOP = Graphics.RIGHT | Graphics.TOP;
    private static final int ANCHOR_CENTER = Graphics.HCENTER | Graphics.VCENTER;
    private static final int ANCHOR_HCENTER_BASELINE = Graphics.HCENTER | Graphics.BASELINE;
    /**
     * Colours in 0xRRGGBB form: TITLE_COLOR for headings and TEXT_COLOR for list items and body
     * text.
     */
    private static final int TITLE_COLOR = 0x1E033B;
    private static final int TEXT_COLOR = 0x8B0836;
    // 图片
    private Image logoImage;            // logo图片
    /**
     * Home-page picture. The recruit menu sets it to null to free heap before loading peopleImage.
     * Every return to the home page reloads it when it is missing.
     */
    private Image backgroundImage;      //背景图片
    private Image borderBottomImage;    //底部边框图片
    private Image borderImage1;         //边框图片
    private Image borderImage2;         //边框图片
    private Image borderImage3;         //边框图片
    /**
     * Seven pictures drawn on the home page once the matching level is at least 1: index 0 for the
     * bar, 1 and 2 for unit type 0's building, then 3..6 for types 1..4.
     */
    private Image[] buildImages = new Image[7];            //建筑物图片
    /**
     * Projectile sprites. They are drawn only when the attacker is one of our types 1 or 2 or
     * enemy values 6 or 7, the ranged units.
     */
    private Image allyBulletImage;        //炮弹图片
    private Image enemyBulletImage;        //炮弹图片
    /**
     * A strip of 14x14 frames. Code clips a 14x14 window and draws the strip shifted left. A shift
     * of 0 gives the first frame, drawn in the bottom-left corner; 14 gives the second, drawn
     * bottom-right; 28 gives the third, used as the selection pointer.
     */
    private Image cursorImage;          //光标图片
    /**
     * A strip of 17-pixel faces. The home page shows face i above the count of unit type i, and
     * the intro screen shows the first face.
     */
    private Image headImage;            //人物头像
    /**
     * A picture of the whole map, revealed one 29x34 cell at a time as cells are explored.
     */
    private Image mapImage;              //地图图片
    private Image mapBorderImage;        //地图边框
    /**
     * Digit strip of 6x7 cells with digit d at x = 6 * d. The cell at x 60, after the ten digits,
     * is drawn beside the daily income.
     */
    private Image numberImage;            //数字
    /**
     * Sprite sheet for the battle and recruit screens. Unit value v owns a 105-pixel block at x =
     * 105 * v holding three 35x35 frames. Odd move ticks show the frame at +35 and odd attack
     * ticks the frame at +70.
     */
    private Image peopleImage;            //人物
    /**
     * Two 8x9 frames, drawn beside the day and the month on the home page.
     */
    private Image timeImage;            //当前时间
    private Image menuBackgroundImage;  //菜单背景图片
    /**
     * Battle background, tiled down the screen every 17 pixels.
     */
    private Image warMapImage;          //战争地图
    /**
     * A strip of 30x30 frames for the hit effect in damage state 30.
     */
    private Image boomImage;          //爆炸
    /**
     * Cells of 131x31. The first is shown after a won battle, the second on defeat, and the third
     * once three bases have been taken.
     */
    private Image gameOverImage;          //游戏结束
    // 声音
    private Player player;// 播放器
    /**
     * The player is created from res/Hero.mid by initMusic, closed and dropped by hideNotify, and
     * recreated by showNotify. soundOn is set during boot and toggled in both menus. From screen 2
     * on, the loop starts or stops the player on every frame to match it.
     */
    private boolean soundOn;// 音乐播放标志
    // 其他
    private HeroMIDlet midlet;
    /**
     * paint returns at once while this is true, and run breaks out of its loop. Before leaving,
     * run sets HeroMIDlet.active so that the next showNotify starts a fresh thread.
     */
    private boolean suspended;// 线程挂起标志
    /**
     * 21 and 22 return only to nextState when they close. 23 to 25 also restore subState from
     * afterMessageState. keyPressed writes it only for the jump from 1 to 2; every other change
     * happens on the loop thread.
     */
    private int screenState;// 流程状态:-1/0/1启动画面,2主菜单,3帮助,4客服信息,5难度选择,6剧情,10暂停菜单,20游戏,21-25消息框
    /**
     * Has two roles. During boot it records which step of screens -1, 0 and 1 has already run (-2,
     * -1, 0, 1). After boot it is the screen to return to when a message, a help page or the
     * difficulty screen closes.
     */
    private int nextState;// 下一个流程状态
    /**
     * Battle values: 20 setup, 21 choose a move, 22 our move, 23 choose a target, 24 our attack,
     * 25 enemy move, 26 enemy attack, 30 damage, 40 defeat and 41 victory.
     */
    private int subState;// 子状态:0主页面,1军事,2市政,3研发,4地图探索,5研发升级,6建筑升级,7招募菜单,8招募,9攻打地图,20以上为战斗
    /**
     * Also reused inside a battle. State 30 reads it as 24 (we attacked) or 26 (the enemy
     * attacked) to decide which side takes the damage.
     */
    private int afterMessageState;//消息提示后跳转状态
    /**
     * Decides where leaving help or service info goes: the pause menu while a game is running,
     * otherwise the main menu.
     */
    private boolean gameStarted;// 游戏是否已开始
    /**
     * Either 0 or 1. It is set after a successful building or research upgrade and cleared by
     * advanceTurn(1), so the city and research menus together allow one upgrade a day.
     */
    private int upgradeDone;            //是否完成升级
    /**
     * Either 0 or 1. It is set by exploring a new cell, finding a base or recruiting, and it
     * closes the military menu until advanceTurn(1) clears it.
     */
    private int actionDone;              //是否完成行动
    private long frameStartTime;// 帧开始时间
    private long frameElapsed;// 帧耗时
    /**
     * Frame length in milliseconds, chosen by each state. The loop sleeps only for the part of the
     * frame that processing did not use, and it skips painting when processing overran it.
     */
    private int sleepDelay;// 睡眠延时
    private Random random;              //随机函数
    /**
     * Rebuilt by splitText. The help, intro and dialog screens all draw from whichever text was
     * split last.
     */
    private Vector textLines;           // 滚动文本的行集合
    /**
     * Its unit depends on the screen: whole lines on help (screen 3) and pixels on the intro
     * (screen 6).
     */
    private int scrollOffset;// 文本行的滚动偏移
    private int selectedIndex;// 在菜单中选中索引
    /**
     * Length of the active list, used by the wrap-around pointer. It must be set whenever a
     * different list becomes active, because the handlers wrap against it without checking which
     * list is shown.
     */
    private int itemCount;// 菜单项的个数
    /**
     * Counts 100 ms ticks before a message closes by itself. -1 keeps the message until a soft key
     * is pressed, and 0 closes it on the next tick.
     */
    private int messageTimer;// 消息倒计时
    /**
     * Home-page pointer, clamped to 0..2 without wrapping. 0 opens the military menu, 1 the city
     * menu and 2 research. It also chooses the header title in updateBattle.
     */
    private int mainMenuIndex;//主菜单索引
    private String headerTitle;//主页面标题
    /**
     * Affects only the starting gold that resetGame sets: 20000, 10000 or 7000.
     */
    private int difficulty;              //游戏难易程度，0：容易，1：中等，2：困难
    /**
     * Kept within 0..99999 where income and exploration add to it. drawNumber draws numbers only
     * up to 99999.
     */
    private int gold;                  //金钱
    /**
     * Written only by advanceTurn(0), after upgrades, loads and research. The end-of-day summary
     * prints this stored figure.
     */
    private int dailyIncome;                  //每天收入
    /**
     * Runs from 1 to 11, because advanceTurn sets it back to 1 when it reaches 12. Enemy strength
     * in encounters and base battles grows with it up to month 4.
     */
    private int month;                  //月份
    /**
     * Runs from 1 to 28, and day 29 rolls over into the next month.
     */
    private int day;                    //日
    /**
     * Town hall and village run 1..3 and the bar 0..2. Their names come from rows 0, 1 and 2 of
     * cityNames, and their costs from the same rows of buildingUpgradeCosts.
     */
    private int[] buildingLevels;       // 城市等级:0：内政厅，1：村寨,2:酒吧
    /**
     * Each flag is 0 or 1. Research 2 needs 0, and 3 and 4 each need the one before them.
     */
    private int[] unlockFlags;               // 解锁标志:0：锻造，1：长弓，2:信仰，3：骑术，4：建造
    /**
     * Each unit type's level runs 0..2. Level 0 means the type cannot be recruited. Level 2
     * selects the stronger column of attackByLevel and healthByLevel and the second column of
     * trainCosts.
     */
    private int[] unitLevels;           // 士兵等级:0：士兵，1：弓兵,2:僧侣，3：骑士，4：天使
    /**
     * Indexed [column][row], matching unitCol and unitRow on the map screen. resetGame seeds
     * exactly three -1 cells. A base cell becomes 20 as soon as a battle there starts, whatever
     * its result.
     */
    private int[][] mapCells;            //地图上信息:0:未知，1：已探索,-1:未发现的敌人基地，2:已发现的敌人基地，20:已攻打
    /**
     * Grows every seventh day by a per-type multiple of the unit level, and shrinks when recruits
     * are committed on the recruit screen.
     */
    private int[] recruitStock;           //兵力储备
    /**
     * The army itself, both in battle and outside it. Battle losses written here therefore remain
     * after the battle ends.
     */
    private int[] troopCounts;              //己方兵力
    private int[] enemyCounts;              //敌方兵力
    /**
     * Filled at battle setup from attackByLevel and healthByLevel. They are per soldier, and
     * damage is the soldier count times attack.
     */
    private int[] troopAttack;              //我方单兵攻击力
    private int[] enemyAttack;              //敌方单兵攻击力
    private int[] troopHealth;              //我方单兵血量
    private int[] enemyHealth;              //敌方单兵血量
    private boolean exploreMode;             //是否是探索地图,false打怪
    /**
     * Indexed [column][row], 5x5. -1 marks an empty cell, 0..4 our unit types and 5..9 enemy types
     * (type + 5). Each type is placed at most once, so a value identifies one unit, and the code
     * finds a unit by scanning for its value.
     */
    private int[][] boardGrid;                 // 战斗地图{0，1，2，3，4（我方），5,6,7，8，9（敌方）}
    /**
     * Type index of our unit whose turn it is. unitCol and unitRow hold its cell, found by
     * scanning boardGrid for this value.
     */
    private int selectedUnit;               //选中我方部队
    private int selectedEnemy;              //选中敌方部队
    /**
     * Counts at the start of the battle. Current counts are recomputed from these minus the
     * accumulated damage, rather than decremented hit by hit.
     */
    private int[] initialTroopCounts;      // 我方初始兵力
    private int[] initialEnemyCounts;      // 敌方初始兵力
    /**
     * Running damage total per unit type for the current battle, cleared at battle setup.
     */
    private int[] troopDamage;            //我方总扣血
    private int[] enemyDamage;            //敌方总扣血
    /**
     * Cell of the acting enemy unit: enemyCol is the board's first index and enemyRow the second.
     */
    private int enemyRow;                 //敌方行
    private int enemyCol;                 //敌方列
    /**
     * Destination of an enemy move, or the cell an enemy attack hits.
     */
    private int targetRow;                //目标行
    private int targetCol;                //目标列
    /**
     * Scratch coordinates shared by paint and drawGameScreen. The home page leaves the pointer
     * position in them, and saveGame stores whatever bytes they hold.
     */
    private int drawX;                  //绘图坐标
    private int drawY;                  //绘图坐标
    /**
     * Shared loop counters used by nearly every method, including findLineBreak and
     * drawGameScreen. A caller cannot rely on their values surviving a call to another method.
     */
    private int rowIndex;               //行索引
    private int colIndex;               //列索引
    /**
     * Multi-purpose counter. In battle it counts animation ticks, on the recruit screen the
     * pending recruits, while exploring the random event index, and after a victory the number of
     * captured bases.
     */
    private int actionCounter;          //行为计数器
    /**
     * In paint's menu case it is 2 or 10 and chooses which menu list to draw. In battle it counts
     * projectile steps, and on the end screens it counts 1500 ms ticks.
     */
    private int animFrame;              //动画播放帧
    /**
     * On the exploration map these hold the map cursor (0..5). Battle setup then reuses them as
     * the board cell of our acting unit.
     */
    private int unitCol;                //作战单位坐标(移动单位)
    private int unitRow;                //作战单位坐标
    /**
     * Battle cursor, which marks the destination of our move or the target of our attack.
     */
    private int cursorCol;              //光标位置
    private int cursorRow;              //光标位置
    /**
     * Text of the one-line message boxes 24 and 25. The city menu also stores the chosen
     * building's name here, and the requirement screen picks its text by comparing against it.
     */
    private String messageText;// 消息框文本
    //文本===============================================================================================
    private static final String[] mainMenuItems = {"\u5f00\u59cb\u6e38\u620f", "\u8f7d\u5165\u8fdb\u5ea6", "\u97f3\u6548:",
            "\u6e38\u620f\u5e2e\u52a9", "\u5ba2\u670d\u4fe1\u606f", "\u9000\u51fa\u6e38\u620f"};
    /**
     * Pause menu entries. Entry 3 shows the sound state, and the handler's cases 0..6 follow this
     * order.
     */
    private static final String[] pauseMenuItems = {"\u8fd4\u56de\u6e38\u620f", "\u4fdd\u5b58\u8fdb\u5ea6",
            "\u8f7d\u5165\u8fdb\u5ea6", "\u97f3\u6548:", "\u6e38\u620f\u5e2e\u52a9", "\u5ba2\u670d\u4fe1\u606f",
            "\u7ed3\u675f\u6e38\u620f"};
    /**
     * Order matches the difficulty value that resetGame turns into starting gold.
     */
    private static final String[] difficultyNames = {"\u5bb9\u6613", "\u4e2d\u7b49", "\u56f0\u96be"};
    /**
     * Shown on help screen 3 after splitText wraps it to the help width. Embedded newlines force
     * line breaks.
     */
    private static final String introText = "\u6e38\u620f\u7b80\u4ecb\uff1a\u53ef\u745e\u65af\u5927\u9646\u4e0a\u7684\u6218\u4e89\u8fd8\u5728\u7ee7\u7eed\uff0c\u5927\u9646\u4e0a\u7684\u4e09\u5927\u5f3a\u56fd\u8fd8\u5728\u76f8\u4e92\u653b\u4f10\uff0c\u4ed6\u4eec\u5b8c\u5168\u4e0d\u987e\u53ca\u4eba\u6c11\u7684\u751f\u6d3b\u3002\u8fd9\u65f6\u5929\u795e\u4e0b\u51e1\uff0c\u4ea4\u7ed9\u4f60\u4e00\u4ef6\u795e\u5668\uff0d\u5929\u5802\u4e4b\u4ee4\uff0c\u8ba9\u4f60\u53bb\u7edf\u4e00\u5927\u9646\uff0c\u53d7\u5230\u5929\u795e\u7737\u987e\u7684\u4f60\u4e00\u5b9a\u4f1a\u7edf\u4e00\u5927\u9646\uff0c\u628a\u548c\u5e73\u5f52\u8fd8\u7ed9\u4eba\u6c11\u3002\n\u6e38\u620f\u89c4\u5219\uff1a\u76f8\u5173\u6761\u4ef6\u6ee1\u8db3\u540e\u624d\u5efa\u9020\u6216\u5347\u7ea7\u5efa\u7b51\u7269\uff0c\u6e38\u620f\u4e2d\u6253\u8d25\u5730\u56fe\u4e2d\u6240\u6709\u654c\u4eba\u624d\u80fd\u53d6\u5f97\u6700\u7ec8\u7684\u80dc\u5229\u3002\n\u6e38\u620f\u64cd\u4f5c\uff1a\u6e38\u620f\u4e3b\u9875\u9762\u4e2d\u65b9\u5411\u952e\u4e0a\u4e0b\u548c\u6570\u5b572\u30018\u952e\u63a7\u5236\u5149\u6807\u79fb\u52a8\uff0c\u4e2d\u95f4\u786e\u5b9a\u952e\u547c\u51fa\u6e38\u620f\u9009\u9879\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u786e\u5b9a\u64cd\u4f5c\uff0c\u5de6\u8f6f\u952e\u53d6\u6d88\u64cd\u4f5c\u3002\u6e38\u620f\u4e3b\u9875\u9762\u5de6\u8f6f\u952e\u5f39\u51fa\u7cfb\u7edf\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u7ed3\u675f\u56de\u5408\uff1b\u6218\u6597\u4e2d\uff0c\u65b9\u5411\u952e\u63a7\u5236\u4eba\u7269\u79fb\u52a8\u548c\u9009\u62e9\u654c\u4eba\uff0c\u6309\u786e\u8ba4\u952e\u8fdb\u884c\u653b\u51fb\u3002\u58eb\u5175\u5206\u4e3a\u8fdc\u7a0b\u90e8\u961f\u548c\u8fd1\u6218\u90e8\u961f\uff0c\u8fd1\u6218\u90e8\u961f\u9700\u8981\u79fb\u52a8\u5230\u654c\u4eba\u8fd1\u524d\u624d\u80fd\u653b\u51fb\u5230\u654c\u4eba\uff0c\u4e14\u6bcf\u6b21\u53ea\u80fd\u79fb\u52a8\u4e24\u6b65,\u9ec4\u8272\u65b9\u6846\u4e3a\u63a7\u5236\u7684\u90e8\u961f,\u7eff\u8272\u65b9\u6846\u4e3a\u79fb\u52a8\u8303\u56f4\uff0c\u7ea2\u8272\u65b9\u6846\u9009\u62e9\u653b\u51fb\u654c\u4eba\u3002\n";
    /**
     * Shown on screen 4, split the same way as the help text.
     */
    private static final String creditsText = "\u82f1\u96c4\u65e0\u654c\uff0d\u5929\u5802\u4e4b\u4ee4 \n\u661f\u8fb0\u5de5\u4f5c\u5ba4\n\u5ba2\u670d\u7535\u8bdd: \n(000)00000000\n\u5ba2\u670d\u4fe1\u7bb1\uff1a\nsupport@studio.example\n";
    /**
     * Scrolled on intro screen 6 after a difficulty is chosen, wrapped at 130 pixels.
     */
    private static final String endingText = "\u6211\u7684\u5b69\u5b50\u5929\u5802\u4e4b\u4ee4\u5df2\u7ecf\u4ea4\u7ed9\u4e86\u4f60\uff0c\u53ea\u6709\u4f60\u624d\u80fd\u633d\u6551\u5927\u9646\u4e0a\u7684\u4eba\u6c11\uff0c\u524d\u8fdb\u5427\uff01\u6d88\u706d\u90a3\u4e9b\u8df5\u8e0f\u7740\u4eba\u6c11\u8840\u548c\u6cea\u7684\u6076\u9b54\uff0c\u8ba9\u4f60\u7684\u65d7\u5e1c\u5728\u6574\u4e2a\u5927\u9646\u4e0a\u7a7a\u98d8\u626c\uff0c\u8ba9\u4f60\u7684\u5a01\u4eea\u968f\u98ce\u98d8\u5230\u5927\u9646\u7684\u6bcf\u4e2a\u89d2\u843d\u3002";
    /**
     * Read by position throughout the class: 0 heads the menus, 1 and 2 head screens 3 and 4, 3
     * heads screen 5, and soundOn picks 4 or 5 as the sound suffix. 6 is the title prompt, 7 the
     * requirement heading suffix, 8 the cost prefix and 9 the prerequisite prefix. 10 is shown
     * when there is no prerequisite, 11 is the header on the research pointer, 12 and 13 prefix
     * the recruit figures, 14 marks maxed entries, and 15 and 16 are recruit hints.
     */
    private static final String[] labels = {"\u83dc    \u5355", "\u6e38\u620f\u5e2e\u52a9", "\u5ba2\u670d\u4fe1\u606f",
            "\u6e38\u620f\u96be\u6613\u7a0b\u5ea6", "\u5f00\u542f", "\u5173\u95ed",
            "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", "\u5347\u7ea7\u6761\u4ef6", "\u91d1\u94b1\uff1a ",
            "\u5176\u4ed6\uff1a ", "\u65e0", "\u5b66\u9662", "\u5f85\u62db:  ", "\u62db\u52df\u4eba\u6570:  ",
            "(\u5df2\u5b8c\u6210)", "(\u65b9\u5411\u5de6\u53f3\u952e\u589e\u51cf\u4eba\u6570)",
            "\u62db\u52df\u58eb\u5175\u9700\u8981\u8db3\u591f\u91d1\u94b1"};
    /**
     * Military menu: 0 explores, 1 attacks and 2 recruits. Entry 2 also serves as the recruit
     * screen's heading.
     */
    private static final String[] mapMenuItems = {"\u5730\u56fe\u63a2\u7d22", "\u653b\u6253\u654c\u4eba",
            "\u62db\u52df\u58eb\u5175"};
    /**
     * Research entries, whose indexes match unlockFlags and techUpgradeCosts.
     */
    private static final String[] techNames = {"\u953b\u9020", "\u957f\u5f13", "\u4fe1\u4ef0", "\u9a91\u672f", "\u5efa\u9020"};
    /**
     * Unit type names 0..4, whose indexes match every per-type array.
     */
    private static final String[] troopNames = {"\u6b65\u5175", "\u5f13\u5175", "\u50e7\u4fa3", "\u9a91\u58eb",
            "\u5929\u4f7f"};
    /**
     * One row per city building (town hall, village, bar) and one column per name stage. Both the
     * city list and the home-page header index into it by level.
     */
    private static final String[][] cityNames = {{"\u5185\u653f\u5385", "\u8bae\u4f1a", "\u56fd\u4f1a"},
            {"\u6751\u5be8", "\u5927\u672c\u8425", "\u5821\u5792"}, {"\u9152\u5427", "\u5144\u5f1f\u4f1a", ""}};
    /**
     * One row per unit type's building. Column 0 is used before level 1 and column 1 from level 1
     * on. The requirement screen matches these strings to choose its text.
     */
    private static final String[][] buildingNames = {{"\u5175\u8425", "\u9ad8\u7ea7\u5175\u8425"},
            {"\u5854\u697c", "\u9ad8\u7ea7\u5854\u697c"}, {"\u5bfa\u9662", "\u9ad8\u7ea7\u5bfa\u9662"},
            {"\u8bad\u7ec3\u573a", "\u9a91\u58eb\u5b66\u9662"}, {"\u4e91\u4e2d\u57ce", "\u5929\u7a7a\u4e4b\u57ce"}};
    /**
     * Costs are indexed by the building's current level. Town hall level 1 pays [0][1] = 2000 to
     * reach level 2, and the bar's level-0 entry, 500, builds it. Entries for levels that cannot
     * be bought hold 0.
     */
    private static final int[][] buildingUpgradeCosts = {{0, 2000, 10000}, {0, 3000, 10000}, {500, 3000, 0}};
    /**
     * Costs are [type][current unit level]. For type 0, building it (0 to 1) costs 500 and
     * upgrading it (1 to 2) costs 1000.
     */
    private static final int[][] unitUpgradeCosts = {{500, 1000}, {1000, 2000}, {1500, 3000}, {3000, 6000}, {8000, 20000}};
    /**
     * Research costs, with the same order as techNames and unlockFlags.
     */
    private static final int[] techUpgradeCosts = {500, 1000, 2000, 5000, 10000};
    /**
     * Price per recruit, [type][unit level - 1]. Only levels 1 and 2 can recruit, so only these
     * two columns exist.
     */
    private static final int[][] trainCosts = {{10, 12}, {20, 22}, {100, 110}, {200, 220}, {700, 800}};
    /**
     * Exploration reports. Indexes 0..5 each pair with a fixed gold change in handleGameInput. 6,
     * 7 and 8 are army encounters, chosen by relative strength rather than by the random index.
     */
    private static final String[] reportTexts = {"\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u5904\u91d1\u77ff\uff0c\u91d1\u77ff\u589e\u52a0\u4e862000G\u3002",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u4e2a\u6751\u5e84\uff0c\u5f81\u96c6\u8d4b\u7a0e\u83b7\u5f971000G\u3002",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u4e2a\u5b9d\u7bb1\u3002\u6253\u5f00\u540e\u5f97\u52301500G",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u5904\u5893\u5730\uff0c\u9047\u5230\u4ea1\u7075\uff0c\u635f\u59311000G\u3002",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u5893\u5730\uff0c\u4e0e\u4ea1\u7075\u6218\u6597\uff0c\u635f\u59312000G",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u5904\u91d1\u8109\uff0c\u5f00\u91c7\u91d1\u8109\u83b7\u5f974000G",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u652f\u519b\u961f\uff0c\u4ed6\u4eec\u60e7\u6015\u6211\u519b\u5b9e\u529b\u9003\u8dd1\u4e86\u3002",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u652f\u519b\u961f\uff0c\u4ed6\u4eec\u4ef0\u6155\u6211\u519b\uff0c\u52a0\u5165\u6211\u519b\u3002",
            "\u62a5\u544a\uff0c\u53d1\u73b0\u4e00\u652f\u519b\u961f\uff0c\u4ed6\u4eec\u5411\u6211\u4eec\u53d1\u8d77\u6765\u6311\u6218\u3002"};
    /**
     * Per-soldier attack, [type][0 below unit level 2, 1 at level 2]. Enemies always use column 1.
     */
    private static final int[][] attackByLevel = {{3, 4}, {5, 6}, {10, 13}, {20, 25}, {50, 60}};
    /**
     * Per-soldier hit points. Dividing a type's accumulated damage by this gives how many of its
     * soldiers are lost.
     */
    private static final int[][] healthByLevel = {{10, 12}, {20, 25}, {60, 80}, {110, 150}, {500, 600}};

    // 初始化
    GameCanvas(HeroMIDlet midlet) {
        // Boot starts at screen -1 with nextState -2, so the first loop pass only waits 500 ms
        // before the heavier setup runs.
        this.setFullScreenMode(true);
        screenState = -1;
        nextState = -2;
        subState = 0;
        suspended = true;// 挂起为真，线程等待
        HeroMIDlet.active = true;// 允许初始化为真，启动初始化线程
        this.midlet = midlet;// 从midlet获得引用
        currentFont = smallFont;// 获取系统小字体
        fontHeight = currentFont.getHeight();
        gameStarted = false;
        // 初始化声音
        initMusic();
        logoImage = null;
        // logo1.png is what the first frames show. The boot steps later swap this same field to
        // logo2.png and then to title.png.
        logoImage = loadImage("logo1.png");
        // Making the canvas current leads the platform to call showNotify, which clears suspended
        // and, because active is true, starts the loop thread.
        HeroMIDlet.display.setCurrent(this);
    }

    /**
     * Draws whatever screenState calls for, from fields the loop thread has already updated, and
     * draws nothing while suspended. Each branch sets its own clips, and the method ends by
     * restoring the full-screen clip.
     */
    public void paint(Graphics g) {
        if (suspended) // 如果为挂起不绘图
            return;

        g.setFont(currentFont);
        g.setColor(0x0);
        g.setStrokeStyle(Graphics.SOLID);
        g.setClip(0, 0, CLIP_WIDTH, CLIP_HEIGHT);

        switch (screenState) {
            case -1 :
            case 0 :
                // Centred at (88, 102). Screens -1 and 0 differ only in which logo the field
                // holds, not in how it is drawn.
                g.drawImage(logoImage, offsetX + SCREEN_WIDTH / 2, offsetY + 102, ANCHOR_CENTER);
                break;
            case 1 :
                g.drawImage(logoImage, offsetX + SCREEN_WIDTH / 2, offsetY + 102, ANCHOR_CENTER);
                g.setColor(255, 255, 255);
                // The prompt sits at y 184 below the title art. Any key then takes keyPressed to
                // screen 2.
                g.drawString(labels[6], offsetX + SCREEN_WIDTH / 2, 184, ANCHOR_HCENTER_TOP);
                break;
            // Screens 2 and 10 are the main and pause menus. Screen 25 is a one-line message box
            // drawn over whichever of them was shown last.
            case 2 :
            case 10 :
            case 25 :
                fillBackground(g);
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TITLE_COLOR);
                g.drawString(labels[0], (offsetX + SCREEN_WIDTH) >> 1, offsetY + 18, ANCHOR_HCENTER_TOP);
                g.setColor(TEXT_COLOR);
                // The loop sets animFrame to 2 on the main menu and 10 on the pause menu, and
                // leaves it unchanged on screen 25. The message box therefore appears over the
                // menu that opened it.
                if (animFrame == 2 && (screenState == 2 || screenState == 25)) {
                    itemCount = mainMenuItems.length;
                    // colIndex starts at offsetY and grows by fontHeight, so item i lies at y = 50
                    // + i * fontHeight. The selection pointer below uses the same formula.
                    for (rowIndex = 0, colIndex = offsetY; rowIndex < itemCount; rowIndex++, colIndex += fontHeight) {
                        // Only the sound entry is built on each frame, by appending the on or off
                        // label chosen by soundOn.
                        g.drawString(rowIndex == 2 ? new StringBuffer().append(mainMenuItems[rowIndex]).append(soundOn ? labels[4] : labels[5]).toString() : mainMenuItems[rowIndex],
                                (offsetX + SCREEN_WIDTH) >> 1, offsetY + 50 + colIndex, ANCHOR_HCENTER_TOP);
                    }
                } else if (animFrame == 10 && (screenState == 10 || screenState == 25)) {
                    itemCount = pauseMenuItems.length;
                    for (rowIndex = 0, colIndex = offsetY; rowIndex < itemCount; rowIndex++, colIndex += fontHeight) {
                        g.drawString(rowIndex == 3 ? new StringBuffer().append(pauseMenuItems[rowIndex]).append(soundOn ? labels[4] : labels[5]).toString() : pauseMenuItems[rowIndex],
                                (offsetX + SCREEN_WIDTH) >> 1, offsetY + 50 + colIndex - 2, ANCHOR_HCENTER_TOP);
                    }
                }
                // The bottom-left frame is left off the main menu, whose handler has no back
                // action.
                if (screenState != 2) {
                    g.setClip(offsetX, 190, 14, 14);
                    g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                }
                // A clip at x 162 with the strip drawn at 148 exposes the strip's second 14-pixel
                // frame in the bottom-right corner.
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                // The clip sits at x 20 and the strip is drawn 28 pixels further left, so the
                // third frame, the pointer, shows beside the selected item.
                g.setClip(offsetX + 20, offsetY + 50 + selectedIndex * fontHeight, 14, 14);
                g.drawImage(cursorImage, offsetX + 20 - 28, offsetY + 50 + selectedIndex * fontHeight, ANCHOR_LEFT_TOP);

                if (screenState == 25) {
                    g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
                    // The box is centred on screen using the image's own size, and its text starts
                    // 13 pixels in from the left edge.
                    drawX = (offsetX + CLIP_WIDTH - borderImage3.getWidth()) / 2;
                    drawY = (offsetY + CLIP_HEIGHT - borderImage3.getHeight()) / 2;
                    g.drawImage(borderImage3, drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX += 13;
                    drawY += 4;
                    g.setColor(0);
                    g.drawString(messageText, drawX, drawY - 2, ANCHOR_LEFT_TOP);
                }
                break;
            // Help (3) and service info (4) share one layout. Only help responds to scrolling.
            case 3 :
            case 4 :
                fillBackground(g);
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TITLE_COLOR);
                g.drawString(screenState == 3 ? labels[1] : labels[2], offsetX + SCREEN_WIDTH / 2, offsetY + 10, ANCHOR_HCENTER_TOP);
                drawX = offsetX + 10;
                drawY = offsetY + 10 + fontHeight;
                g.setColor(TEXT_COLOR);
                // The clip is tall enough for about eight lines. The loop draws every remaining
                // line from scrollOffset onward, and the clip hides whatever falls below the
                // window.
                g.setClip(drawX, drawY, 156, offsetY + 10 + fontHeight * 8 - 3);
                // Drawing starts at line index scrollOffset, so help scrolls one whole line per
                // step.
                for (rowIndex = 0; rowIndex < textLines.size() - scrollOffset; rowIndex++, drawY += fontHeight) {
                    g.drawString(textLines.elementAt(scrollOffset + rowIndex).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                }
                break;
            case 5 :
                fillBackground(g);
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TITLE_COLOR);
                g.drawString(labels[3], offsetX + SCREEN_WIDTH / 2, offsetY + 10, ANCHOR_HCENTER_TOP);
                g.setColor(TEXT_COLOR);
                // Entries are fontHeight + 8 apart, starting at y = fontHeight + 50. The pointer
                // uses the same pitch multiplied by selectedIndex.
                drawY = offsetY + fontHeight + 50;
                for (byte i = 0; i < difficultyNames.length; i++) {
                    g.drawString(difficultyNames[i], (offsetX + SCREEN_WIDTH) >> 1, drawY, ANCHOR_HCENTER_TOP);
                    drawY += (fontHeight + 8);
                }
                g.setClip(offsetX + 20, offsetY + fontHeight + 50 + selectedIndex * (fontHeight + 8), 14, 14);
                g.drawImage(cursorImage, offsetX + 20 - 28, offsetY + fontHeight + 50 + selectedIndex * (fontHeight + 8), ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            // Intro screen: the head image and frame, a bottom-left corner frame, and text
            // scrolling upward through a 146x75 window at (17, 70).
            case 6 :
                fillBackground(g);
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                drawX = 17;
                drawY = 70;//人物高
                g.drawImage(borderImage1, offsetX + 4, offsetY + 38, ANCHOR_LEFT_TOP);
                g.setClip(offsetX + 15, offsetY + 20, 17, 17);
                g.drawImage(headImage, offsetX + 15, offsetY + 20, ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(drawX, drawY, 146, 75);
                int startIdx = (scrollOffset - 110) / (fontHeight + 1);
                if (startIdx < 0) {
                    startIdx = 0;
                }
                // A line with index up to scrollOffset / pitch can have reached the window's
                // bottom edge. The bound is clamped to the last line so short texts do not overrun
                // textLines.
                int endIdx = scrollOffset / (fontHeight + 1);
                if (endIdx >= textLines.size()) {
                    endIdx = textLines.size() - 1;
                }
                // Start y of line startIdx, from the same formula the other bounds use.
                drawY = drawY + 75 - scrollOffset + startIdx * (fontHeight + 1);
                for (rowIndex = startIdx; rowIndex <= endIdx; rowIndex++, drawY += fontHeight + 1) {
                    g.drawString(textLines.elementAt(rowIndex).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                }
                break;
            // The game screen, plus a dialog drawn over it on screens 21..24.
            case 20 :
            case 21 :
            case 22 :
            case 23 :
            case 24 :
                drawGameScreen(g);
                g.setColor(0x0);
                // Screens 21 (end-of-day question) and 23 (notices) share borderImage2, with lines
                // from textLines 10 pixels in and 20 down.
                if (screenState == 21 || screenState == 23) {
                    drawX = (offsetX + CLIP_WIDTH - borderImage2.getWidth()) / 2;
                    drawY = (offsetY + CLIP_HEIGHT - borderImage2.getHeight()) / 2;
                    g.drawImage(borderImage2, drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX += 10;
                    drawY += 20;
                    for (rowIndex = 0; rowIndex < textLines.size(); rowIndex++, drawY += fontHeight) {
                        g.drawString(textLines.elementAt(rowIndex).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    }
                } else if (screenState == 22) {
                    // Screen 22 is the end-of-day summary, whose lines come from showScrollText
                    // and are drawn inside borderImage1.
                    drawX = (offsetX + CLIP_WIDTH - borderImage1.getWidth()) / 2;
                    drawY = (offsetY + CLIP_HEIGHT - borderImage1.getHeight()) / 2;
                    g.drawImage(borderImage1, drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX += 20;
                    drawY += 11;
                    for (rowIndex = 0; rowIndex < textLines.size(); rowIndex++, drawY += fontHeight) {
                        g.drawString(textLines.elementAt(rowIndex).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    }
                } else if (screenState == 24) {
                    // Screen 24 is a one-line box for battle notices set through showMessage.
                    drawX = (offsetX + CLIP_WIDTH - borderImage3.getWidth()) / 2;
                    drawY = (offsetY + CLIP_HEIGHT - borderImage3.getHeight()) / 2;
                    g.drawImage(borderImage3, drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX += 4;
                    drawY += 4;
                    g.drawString(messageText, drawX, drawY - 2, ANCHOR_LEFT_TOP);
                }
                break;
            default :
                break;
        }
        // Leaves the clip full for whatever paints next.
        g.setClip(0, 0, CLIP_WIDTH, CLIP_HEIGHT);
    }

    /**
     * Game loop of the thread that showNotify starts. Each pass handles the pending key for the
     * current screen, advances timed logic for that screen, switches music, then repaints and
     * sleeps out the rest of sleepDelay. An exception inside a pass is logged and the loop carries
     * on with the next pass.
     */
    public void run() {
        while (true) {
            if (suspended) // 如果为挂起不运行
            {
                // Setting active before leaving lets the next showNotify start a new thread in
                // place of this one.
                HeroMIDlet.active = true;// 允许初始化为真，启动初始化线程
                break;
            }
            frameStartTime = System.currentTimeMillis();// 帧开始时间
            try {
                // Input comes first, so a screen change made by a key also receives this frame's
                // timed update below.
                handleScreenInput();// 处理流程状态
                switch (screenState) {
                    case -1 :
                        // First pass only: sets a 500 ms frame with logo1 on screen and marks this
                        // step done in nextState.
                        if (nextState == -2) {
                            sleepDelay = 500;
                            nextState = -1;
                            break;
                        }
                        // The second pass allocates all game arrays and loads the shared images.
                        // The arrays are not reassigned anywhere else, so these sizes (5 unit
                        // types, a 6x6 map, a 5x5 board) fix every loop bound in the class.
                        // resetGame fills them later.
                        random = new Random();
                        buildingLevels = new int[3];              //建筑物城市等级
                        unitLevels = new int[5];              //士兵等级
                        unlockFlags = new int[5];          //解锁标志
                        mapCells = new int[6][6];
                        recruitStock = new int[5];       //招募部队
                        troopCounts = new int[5];         //战斗中我方兵力
                        enemyCounts = new int[5];         //战斗中敌方兵力
                        troopAttack = new int[5];
                        enemyAttack = new int[5];
                        troopHealth = new int[5];
                        enemyHealth = new int[5];
                        boardGrid = new int[5][5];        //战斗地图
                        initialTroopCounts = new int[5];  //初始我方人数
                        initialEnemyCounts = new int[5];  //初始敌方人数
                        troopDamage = new int[5];        //我方伤害
                        enemyDamage = new int[5];        //敌方伤害
                        loadImages();
                        System.gc();
                        screenState = 0;
                        sleepDelay = 1;
                        break;
                    case 0 :
                        // Screen 0 runs twice. The first pass swaps in logo2.png and turns sound
                        // on. The second moves to screen 1 with a 1000 ms frame, so logo2 stays up
                        // for a second before screen 1 loads the title image.
                        if (nextState == -1) {
                            logoImage = loadImage("logo2.png");
                            nextState = 0;
                            sleepDelay = 1;
                            soundOn = true;
                            break;
                        }
                        screenState = 1;
                        sleepDelay = 1000;
                        break;
                    case 1 :
                        // nextState 0 asks for title.png. Boot arrives here with it, and so do
                        // ending a game from the pause menu and the end-of-battle exits, which
                        // rely on this reload.
                        if (nextState == 0) {
                            logoImage = loadImage("title.png");
                            nextState = 1;
                            selectedIndex = 0;
                            itemCount = mainMenuItems.length;
                        }
                        // Clearing gameStarted makes help and service info return to the main menu
                        // from now on.
                        gameStarted = false;
                        sleepDelay = 100;
                        break;
                    case 2 :
                        sleepDelay = 100;
                        // Tells paint to draw the main menu list under any later message box.
                        animFrame = 2;
                        break;
                    case 6 :
                        sleepDelay = 100;
                        // Auto-scrolls one pixel per 100 ms frame. A held down key adds three more
                        // per frame through handleScreenInput, which runs first.
                        scrollOffset++;
                        // Ends once the last line has passed above the window. With 10 lines at a
                        // pitch of 13 that happens at scrollOffset 130 + 75 = 205.
                        if (scrollOffset - 75 >= textLines.size() * (fontHeight + 1)) {
                            screenState = 20;
                            gameStarted = true;
                            subState = 0;
                            sleepDelay = 1;
                            scrollOffset = 0;
                        }
                        break;
                    case 10 :
                        sleepDelay = 100;
                        animFrame = 10;
                        break;
                    case 20 :
                        sleepDelay = 100;
                        // Home-page and battle logic. Their key input is handled earlier in the
                        // pass by handleGameInput.
                        updateBattle();
                        break;
                    case 21 :
                    case 22 :
                        sleepDelay = 100;
                        // 消息显示中
                        if (messageTimer > 0) {
                            // A 3000 ms message is 30 ticks. Once they run out, the next tick,
                            // with the timer at 0, switches screens. A timer of -1 never counts
                            // down.
                            messageTimer--;
                        } else if (messageTimer == 0) {
                            // 切换到指定流程
                            screenState = nextState;
                        }
                        break;
                    case 23 :
                    case 24 :
                    case 25 :
                        sleepDelay = 100;
                        if (messageTimer > 0)// 消息显示定时
                        {
                            messageTimer--;
                        } else if (messageTimer == 0)// 切换到指定流程
                        {
                            // Besides the screen, screens 23..25 also restore the sub-screen saved
                            // by showWrappedMessage or showMessage.
                            screenState = nextState;
                            subState = afterMessageState;
                            if (subState == 0 && screenState == 20) {
                                // Returning to the home page drops the recruit and battle sprite
                                // sheet and reloads the home background if an earlier screen freed
                                // it.
                                peopleImage = null;
                                System.gc();
                                if (backgroundImage == null) {
                                    backgroundImage = loadImage("bg.png");
                                }
                            }
                        }
                        break;
                    default :
                        break;
                }
                // Music is applied on every frame from screen 2 on, so a menu toggle of soundOn
                // takes effect on the next frame.
                if (screenState >= 2) {
                    if (soundOn)
                        setMusicPlaying(true);
                    else
                        setMusicPlaying(false);
                }
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("run error:").append(e.toString()).toString());
            }
            // 如果运行时间小于帧时间，则补上这个时间
            frameElapsed = System.currentTimeMillis() - frameStartTime;
            // A frame that took at least sleepDelay is neither painted nor delayed, and the next
            // pass starts at once.
            if (frameElapsed < sleepDelay) {
                try {
                    repaint();// 显示画面
                    serviceRepaints();// 完成显示，同步刷屏
                    Thread.sleep(sleepDelay - frameElapsed);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the event thread and only records the action for the loop thread to consume. Game
     * actions take precedence, so a key the platform maps to a direction never reaches the
     * raw-code switch.
     */
    public void keyPressed(int keyCode) {
        // Any key leaves the title prompt for the main menu, and the same key is also recorded
        // below as an action.
        if (screenState == 1) {
            screenState = 2;
        }
        switch (getGameAction(keyCode)) {
            case UP :
                pendingAction = KEY_DIR_UP;
                break;
            case DOWN :
                pendingAction = KEY_DIR_DOWN;
                break;
            case LEFT :
                pendingAction = KEY_DIR_LEFT;
                break;
            case RIGHT :
                pendingAction = KEY_DIR_RIGHT;
                break;
            default :
                switch (keyCode) {
                    case KEY_LEFT_SOFT :
                    case -6 :
                        pendingAction = KEY_SOFT_LEFT;
                        break;
                    case KEY_RIGHT_SOFT :
                    case -7 :
                        pendingAction = KEY_SOFT_RIGHT;
                        break;
                    case KEY_FIRE :
                    case KEY_SELECT_ALT :
                    case -5 :
                        pendingAction = KEY_SOFT_SELECT;
                        break;
                    case KEY_2 :
                        pendingAction = KEY_DIR_UP;
                        break;
                    case KEY_8 :
                        pendingAction = KEY_DIR_DOWN;
                        break;
                    case KEY_6 :
                        pendingAction = KEY_DIR_RIGHT;
                        break;
                    case KEY_4 :
                        pendingAction = KEY_DIR_LEFT;
                        break;
                    default :
                        break;
                }
                break;
        }
    }

    /**
     * Releasing any recognised key clears pendingAction, even when the action came from a
     * different key that is still held.
     */
    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP :
                pendingAction = KEY_IDLE;
                break;
            case DOWN :
                pendingAction = KEY_IDLE;
                break;
            case LEFT :
                pendingAction = KEY_IDLE;
                break;
            case RIGHT :
                pendingAction = KEY_IDLE;
                break;
            default :
                switch (keyCode) {
                    case KEY_LEFT_SOFT :
                    case -6 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_RIGHT_SOFT :
                    case -7 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_FIRE :
                    case KEY_SELECT_ALT :
                    case -5 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_2 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_8 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_6 :
                        pendingAction = KEY_IDLE;
                        break;
                    case KEY_4 :
                        pendingAction = KEY_IDLE;
                        break;
                    default :
                        break;
                }
                break;
        }
    }

    /**
     * Called when the canvas becomes visible. A call while the canvas is already running does
     * nothing.
     */
    public void showNotify() {
        if (!suspended) {
            return;
        }
        suspended = false;// 线程挂起标志
        // 播放器
        initMusic();
        // A new player replaces the one hideNotify closed. A thread starts only when active is
        // set, by the constructor or by a loop that has already exited. Otherwise the loop that is
        // still running carries on and sees suspended cleared.
        if (HeroMIDlet.active) {
            // 释放内存
            System.gc();
            HeroMIDlet.active = false;
            (new Thread(this)).start();
        }
    }

    /**
     * The player is closed and dropped here and rebuilt in showNotify. The loop thread ends on its
     * next tick once it sees suspended.
     */
    public void hideNotify() {
        suspended = true;
        if (player != null) {
            player.close();
        }
        player = null;
        System.gc();
    }

    /**
     * 退出游戏
     */
    private void exitGame() {
        // Setting suspended first makes the loop thread leave at its next pass.
        suspended = true;
        try {
            midlet.destroyApp(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重置游戏
     */
    private void resetGame() {
        // Starts a new campaign: day 1 of month 1, town hall and village at level 1, no bar, no
        // unit buildings or research, an empty 6x6 map with three hidden bases, two soldiers each
        // of types 0 and 1, and starting gold set by difficulty.
        scrollOffset = 0;
        month = 1;
        day = 1;
        // Matches what advanceTurn computes for town hall level 1 with no bar.
        dailyIncome = 1000;
        // The home pointer starts on the middle entry, the city menu.
        mainMenuIndex = 1;
        subState = 0;                    //子状态
        afterMessageState = 0;             //子状态
        upgradeDone = 0;                 //是否完成升级
        actionDone = 0;
        gameStarted = false;
        drawX = 0;
        drawY = 0;
        unitCol = 0;
        unitRow = 0;
        rowIndex = 0;
        colIndex = 0;
        actionCounter = 0;        //行为计数器
        buildingLevels[0] = 1;        // 内政厅
        buildingLevels[1] = 1;      //村寨
        buildingLevels[2] = 0;      //酒吧
        for (rowIndex = 0; rowIndex < unitLevels.length; rowIndex++) {
            unitLevels[rowIndex] = 0;
            troopHealth[rowIndex] = 0;
            enemyHealth[rowIndex] = 0;
            troopAttack[rowIndex] = 0;
            enemyAttack[rowIndex] = 0;
        }
        for (rowIndex = 0; rowIndex < unlockFlags.length; rowIndex++) {
            unlockFlags[rowIndex] = 0;
        }
        for (rowIndex = 0; rowIndex < 6; rowIndex++) {
            for (colIndex = 0; colIndex < 6; colIndex++) {
                mapCells[rowIndex][colIndex] = 0;
            }
        }
        //随机放置三个敌人基地
        colIndex = 3;
        // colIndex is the pass limit, and it grows by one whenever a draw lands on an existing
        // base. Exactly three distinct cells therefore end up as -1. Example: draws (2,4), (2,4),
        // (0,1) and (5,5) take four passes and place three bases.
        for (rowIndex = 0; rowIndex < colIndex; rowIndex++) {
            // nextRandom(6) gives 0..5 for both map indexes.
            unitCol = nextRandom(6);
            unitRow = nextRandom(6);
            if (mapCells[unitCol][unitRow] == -1) {
                colIndex++;
            }
            mapCells[unitCol][unitRow] = -1;
        }
        for (rowIndex = 0; rowIndex < recruitStock.length; rowIndex++) {
            recruitStock[rowIndex] = 0;    //招募的部队人数初始为0
        }
        for (rowIndex = 0; rowIndex < troopCounts.length; rowIndex++) {
            // Types 0 and 1 start with two soldiers each, and every other type with none.
            if (rowIndex < 2) {
                troopCounts[rowIndex] = 2;      //设置己方初始兵
            } else {
                troopCounts[rowIndex] = 0;
            }
            enemyCounts[rowIndex] = 0;      //设置敌方初始兵
        }
        // A difficulty outside 0..2 leaves gold unchanged.
        switch (difficulty) {
            case 0 :
                gold = 20000;
                break;
            case 1 :
                gold = 10000;
                break;
            case 2 :
                gold = 7000;
                break;
            default :
                break;
        }
    }

    /**
     * 重置战场
     */
    private void resetBoardState() {
        // Clears battle bookkeeping and sets every board cell to -1. The header and message text
        // start at the first town hall name.
        exploreMode = false;
        headerTitle = cityNames[0][0];
        messageText = cityNames[0][0];
        animFrame = 0;                  //动画计数器复位
        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
            for (colIndex = 0; colIndex < 5; colIndex++) {
                boardGrid[rowIndex][colIndex] = -1;
            }
        }
        for (rowIndex = 0; rowIndex < initialTroopCounts.length; rowIndex++) {
            initialTroopCounts[rowIndex] = 0;      //设置己方初始兵
            initialEnemyCounts[rowIndex] = 0;      //设置敌方初始兵
            troopDamage[rowIndex] = 0;        //我方伤害
            enemyDamage[rowIndex] = 0;        //敌方伤害
        }
    }

    /**
     * 按兵种优先级选出下一支行动的部队
     *
     * @param isPlayer true为我方，false为敌方
     */
    private void chooseNextUnit(boolean isPlayer) {
        // Picks by a downward rotation from the acting unit's own type t. It tries t-1, t-2 and so
        // on down to 0, then wraps to 4, and falls back to t itself when no other type has troops.
        // Example: acting type 2 with counts {0,5,0,3,0} tries type 1 first and picks it.
        if (isPlayer) {
            // The type is read from the acting unit's cell, so a caller must run this before that
            // cell is cleared or moved.
            if (boardGrid[unitCol][unitRow] == 4) {
                if (troopCounts[3] > 0) {
                    selectedUnit = 3;
                } else if (troopCounts[2] > 0) {
                    selectedUnit = 2;
                } else if (troopCounts[1] > 0) {
                    selectedUnit = 1;
                } else if (troopCounts[0] > 0) {
                    selectedUnit = 0;
                } else {
                    selectedUnit = 4;
                }
            } else if (boardGrid[unitCol][unitRow] == 3) {
                if (troopCounts[2] > 0) {
                    selectedUnit = 2;
                } else if (troopCounts[1] > 0) {
                    selectedUnit = 1;
                } else if (troopCounts[0] > 0) {
                    selectedUnit = 0;
                } else if (troopCounts[4] > 0) {
                    selectedUnit = 4;
                } else {
                    selectedUnit = 3;
                }
            } else if (boardGrid[unitCol][unitRow] == 2) {
                if (troopCounts[1] > 0) {
                    selectedUnit = 1;
                } else if (troopCounts[0] > 0) {
                    selectedUnit = 0;
                } else if (troopCounts[4] > 0) {
                    selectedUnit = 4;
                } else if (troopCounts[3] > 0) {
                    selectedUnit = 3;
                } else {
                    selectedUnit = 2;
                }
            } else if (boardGrid[unitCol][unitRow] == 1) {
                if (troopCounts[0] > 0) {
                    selectedUnit = 0;
                } else if (troopCounts[4] > 0) {
                    selectedUnit = 4;
                } else if (troopCounts[3] > 0) {
                    selectedUnit = 3;
                } else if (troopCounts[2] > 0) {
                    selectedUnit = 2;
                } else {
                    selectedUnit = 1;
                }
            } else if (boardGrid[unitCol][unitRow] == 0) {
                if (troopCounts[4] > 0) {
                    selectedUnit = 4;
                } else if (troopCounts[3] > 0) {
                    selectedUnit = 3;
                } else if (troopCounts[2] > 0) {
                    selectedUnit = 2;
                } else if (troopCounts[1] > 0) {
                    selectedUnit = 1;
                } else {
                    selectedUnit = 0;
                }
            } else {
                // A cell holding none of 0..4 matches no branch. Only a log line is printed, and
                // selectedUnit keeps its value.
                System.out.println("chooseNextUnit(true) error!");
            }
        } else {
            // The same rotation for the enemy, on board values 5..9 and the enemyCounts index
            // (value - 5).
            if (boardGrid[enemyCol][enemyRow] == 9) {
                if (enemyCounts[3] > 0) {
                    selectedEnemy = 3;
                } else if (enemyCounts[2] > 0) {
                    selectedEnemy = 2;
                } else if (enemyCounts[1] > 0) {
                    selectedEnemy = 1;
                } else if (enemyCounts[0] > 0) {
                    selectedEnemy = 0;
                } else {
                    selectedEnemy = 4;
                }
            } else if (boardGrid[enemyCol][enemyRow] == 8) {
                if (enemyCounts[2] > 0) {
                    selectedEnemy = 2;
                } else if (enemyCounts[1] > 0) {
                    selectedEnemy = 1;
                } else if (enemyCounts[0] > 0) {
                    selectedEnemy = 0;
                } else if (enemyCounts[4] > 0) {
                    selectedEnemy = 4;
                } else {
                    selectedEnemy = 3;
                }
            } else if (boardGrid[enemyCol][enemyRow] == 7) {
                if (enemyCounts[1] > 0) {
                    selectedEnemy = 1;
                } else if (enemyCounts[0] > 0) {
                    selectedEnemy = 0;
                } else if (enemyCounts[4] > 0) {
                    selectedEnemy = 4;
                } else if (enemyCounts[3] > 0) {
                    selectedEnemy = 3;
                } else {
                    selectedEnemy = 2;
                }
            } else if (boardGrid[enemyCol][enemyRow] == 6) {
                if (enemyCounts[0] > 0) {
                    selectedEnemy = 0;
                } else if (enemyCounts[4] > 0) {
                    selectedEnemy = 4;
                } else if (enemyCounts[3] > 0) {
                    selectedEnemy = 3;
                } else if (enemyCounts[2] > 0) {
                    selectedEnemy = 2;
                } else {
                    selectedEnemy = 1;
                }
            } else if (boardGrid[enemyCol][enemyRow] == 5) {
                if (enemyCounts[4] > 0) {
                    selectedEnemy = 4;
                } else if (enemyCounts[3] > 0) {
                    selectedEnemy = 3;
                } else if (enemyCounts[2] > 0) {
                    selectedEnemy = 2;
                } else if (enemyCounts[1] > 0) {
                    selectedEnemy = 1;
                } else {
                    selectedEnemy = 0;
                }
            } else {
                System.out.println("chooseNextUnit(false) error!");
            }
        }
    }

    /**
     * 敌方AI选择攻击目标或移动位置
     */
    private void planMove() {
        // Chooses the acting enemy's action by setting targetCol and targetRow, and subState to 26
        // (attack) or 25 (move). Any exception inside is caught and logged.
        try {
            // The aim is our highest-numbered type that still has troops. With counts {2,2,0,0,0}
            // it is type 1.
            int topTroopType = 0;
            for (rowIndex = 0; rowIndex < troopCounts.length; rowIndex++) {
                if (troopCounts[rowIndex] > 0) {
                    topTroopType = rowIndex;
                }
            }

            // enemyCol and targetCol are the board's first (horizontal) index, and enemyRow and
            // targetRow the second.
            if (boardGrid[enemyCol][enemyRow] == 6 || boardGrid[enemyCol][enemyRow] == 7) {
                //AI是弓兵或僧侣(远程)
                for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                    // Ranged enemies (values 6 and 7) attack the aim wherever it stands. rowIndex
                    // walks the first board index, so a match's rowIndex becomes targetCol. When
                    // the aim type is not on the board, subState is left unchanged.
                    for (colIndex = 0; colIndex < 5; colIndex++) {
                        if (boardGrid[rowIndex][colIndex] == topTroopType) {
                            targetCol = rowIndex;
                            targetRow = colIndex;
                            subState = 26;       //攻击
                        }
                    }
                }
            } else if (boardGrid[enemyCol][enemyRow] == 5 || boardGrid[enemyCol][enemyRow] == 8 || boardGrid[enemyCol][enemyRow] == 9) {
                //AI是步兵、骑士或天使
                if (enemyCol > 0 && (boardGrid[enemyCol - 1][enemyRow] >= 0 && boardGrid[enemyCol - 1][enemyRow] < 5)) {
                    //相邻有我方部队
                    targetCol = enemyCol - 1;
                    targetRow = enemyRow;
                    subState = 26;       //近战攻击
                } else if (enemyCol < 4 && (boardGrid[enemyCol + 1][enemyRow] >= 0 && boardGrid[enemyCol + 1][enemyRow] < 5)) {
                    targetCol = enemyCol + 1;
                    targetRow = enemyRow;
                    subState = 26;       //近战攻击
                } else if (enemyRow > 0 && (boardGrid[enemyCol][enemyRow - 1] >= 0 && boardGrid[enemyCol][enemyRow - 1] < 5)) {
                    targetCol = enemyCol;
                    targetRow = enemyRow - 1;
                    subState = 26;       //近战攻击
                } else if (enemyRow < 4 && (boardGrid[enemyCol][enemyRow + 1] >= 0 && boardGrid[enemyCol][enemyRow + 1] < 5)) {
                    targetCol = enemyCol;
                    targetRow = enemyRow + 1;
                    subState = 26;       //近战攻击
                } else {
                    //没有相邻的我方部队，向目标移动
                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                        // Moves toward the aim. Value 5 steps one cell, preferring the step that
                        // closes the row gap, then the column gap, then any free neighbour. Values
                        // 8 and 9 first try two cells straight along a row or column when the aim
                        // is at least two away in that direction and both cells are empty, then
                        // use the same single-step order.
                        for (colIndex = 0; colIndex < 5; colIndex++) {
                            if (boardGrid[rowIndex][colIndex] == topTroopType) {
                                if (boardGrid[enemyCol][enemyRow] == 5) {
                                    // Example for value 5 at (2,3) with the aim in row 1: enemyRow
                                    // 3 > 1 and (2,2) is empty, so the target becomes (2,2).
                                    if (enemyRow > 0 && enemyRow > colIndex && boardGrid[enemyCol][enemyRow - 1] < 0) {
                                        targetCol = enemyCol;
                                        targetRow = enemyRow - 1;
                                    } else if (enemyRow < 4 && enemyRow < colIndex && boardGrid[enemyCol][enemyRow + 1] < 0) {
                                        targetCol = enemyCol;
                                        targetRow = enemyRow + 1;
                                    } else if (enemyCol > 0 && enemyCol > rowIndex && boardGrid[enemyCol - 1][enemyRow] < 0) {
                                        targetCol = enemyCol - 1;
                                        targetRow = enemyRow;
                                    } else if (enemyCol < 4 && enemyCol < rowIndex && boardGrid[enemyCol + 1][enemyRow] < 0) {
                                        targetCol = enemyCol + 1;
                                        targetRow = enemyRow;
                                    } else if (enemyRow > 0 && boardGrid[enemyCol][enemyRow - 1] < 0) {
                                        targetCol = enemyCol;
                                        targetRow = enemyRow - 1;
                                    } else if (enemyRow < 4 && boardGrid[enemyCol][enemyRow + 1] < 0) {
                                        targetCol = enemyCol;
                                        targetRow = enemyRow + 1;
                                    } else if (enemyCol > 0 && boardGrid[enemyCol - 1][enemyRow] < 0) {
                                        targetCol = enemyCol - 1;
                                        targetRow = enemyRow;
                                    } else if (enemyCol < 4 && boardGrid[enemyCol + 1][enemyRow] < 0) {
                                        targetCol = enemyCol + 1;
                                        targetRow = enemyRow;
                                    }
                                } else if (enemyRow > colIndex + 1 && enemyRow > 1 && boardGrid[enemyCol][enemyRow - 1] < 0 && boardGrid[enemyCol][enemyRow - 2] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow - 2;
                                } else if (enemyRow < colIndex - 1 && enemyRow < 3 && boardGrid[enemyCol][enemyRow + 1] < 0 && boardGrid[enemyCol][enemyRow + 2] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow + 2;
                                } else if (enemyCol > rowIndex + 1 && enemyCol > 1 && boardGrid[enemyCol - 1][enemyRow] < 0 && boardGrid[enemyCol - 2][enemyRow] < 0) {
                                    targetCol = enemyCol - 2;
                                    targetRow = enemyRow;
                                } else if (enemyCol < rowIndex - 1 && enemyCol < 3 && boardGrid[enemyCol + 1][enemyRow] < 0 && boardGrid[enemyCol + 2][enemyRow] < 0) {
                                    targetCol = enemyCol + 2;
                                    targetRow = enemyRow;
                                } else if (enemyRow > 0 && enemyRow > colIndex && boardGrid[enemyCol][enemyRow - 1] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow - 1;
                                } else if (enemyRow < 4 && enemyRow < colIndex && boardGrid[enemyCol][enemyRow + 1] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow + 1;
                                } else if (enemyCol > 0 && enemyCol > rowIndex && boardGrid[enemyCol - 1][enemyRow] < 0) {
                                    targetCol = enemyCol - 1;
                                    targetRow = enemyRow;
                                } else if (enemyCol < 4 && enemyCol < rowIndex && boardGrid[enemyCol + 1][enemyRow] < 0) {
                                    targetCol = enemyCol + 1;
                                    targetRow = enemyRow;
                                } else if (enemyRow > 0 && boardGrid[enemyCol][enemyRow - 1] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow - 1;
                                } else if (enemyRow < 4 && boardGrid[enemyCol][enemyRow + 1] < 0) {
                                    targetCol = enemyCol;
                                    targetRow = enemyRow + 1;
                                } else if (enemyCol > 0 && boardGrid[enemyCol - 1][enemyRow] < 0) {
                                    targetCol = enemyCol - 1;
                                    targetRow = enemyRow;
                                } else if (enemyCol < 4 && boardGrid[enemyCol + 1][enemyRow] < 0) {
                                    targetCol = enemyCol + 1;
                                    targetRow = enemyRow;
                                }
                                // subState 25 makes updateBattle animate the move to targetCol and
                                // targetRow.
                                subState = 25;       //移动
                            }
                        }
                    }
                }
            } else {
                System.out.println("planMove error!");
            }
        } catch (Exception ex) {
            System.out.println("**********  planMove()  **********");
        }
    }

    // --------------------------------------------------------------
    private void writeInt(byte buf[], int i, int v) {
        // Stores v little-endian in buf[i..i+3]. Example: 20000 (0x4E20) becomes 0x20, 0x4E, 0x00,
        // 0x00.
        buf[i] = (byte) (v & 0xFF);
        buf[i + 1] = (byte) ((v >> 8) & 0xFF);
        buf[i + 2] = (byte) ((v >> 16) & 0xFF);
        buf[i + 3] = (byte) (v >> 24);
    }

    /**
     * Inverse of writeInt. Each byte is lifted from Java's signed range to 0..255 before shifting,
     * then the four are summed. Shifting the top byte left by 24 restores the sign, so negative
     * values round-trip too.
     */
    private int readInt(byte src[], int i) {
        int b1 = src[i];
        if (b1 < 0)
            b1 += 256;
        int b2 = src[i + 1];
        if (b2 < 0)
            b2 += 256;
        int b3 = src[i + 2];
        if (b3 < 0)
            b3 += 256;
        int b4 = src[i + 3];
        if (b4 < 0)
            b4 += 256;
        // Example: bytes 0x20, 0x4E, 0 and 0 give 32 + 78 * 256 = 20000.
        return b1 + (b2 << 8) + (b3 << 16) + (b4 << 24);
    }

    // 保存游戏 --------------------------------------------------------------
    private boolean saveGame() {
        // 需要保存的数据量
        byte[] data = new byte[150];
        // 保存
        writeInt(data, 0, gold);
        // Layout: gold in bytes 0..3, then the five troop counts at 10, 15, 20, 25 and 30. Each
        // count takes four bytes with one spare byte after it, and bytes 4..9 stay zero.
        for (rowIndex = 0, colIndex = 10; rowIndex < troopCounts.length; rowIndex++, colIndex += 5) {
            writeInt(data, colIndex, troopCounts[rowIndex]);
        }
        // From byte 40, one byte per value: 13 single fields up to 52, unit levels 53..57,
        // research flags 58..62, building levels 63..65, the map 66..101, the board 102..126 and
        // the recruit stock 127..131. The rest of the 150 bytes stays zero.
        int pos = 40;
        // Each value below is cast to a signed byte, so it reads back unchanged only within
        // -128..127. Map values -1, 2 and 20 and board values -1..9 fit. The stock, never
        // negative, reads back unsigned, within 0..255.
        data[pos++] = (byte) mainMenuIndex;              //主菜单索引
        data[pos++] = (byte) month;                  //月份
        data[pos++] = (byte) day;                  //日
        data[pos++] = (byte) afterMessageState;
        data[pos++] = (byte) upgradeDone;                 //是否完成升级
        data[pos++] = (byte) actionDone;                //是否完成行动
        data[pos++] = (byte) drawX;                  //绘图坐标
        data[pos++] = (byte) drawY;                   //绘图坐标
        data[pos++] = (byte) unitCol;                //作战单位坐标
        data[pos++] = (byte) unitRow;               //作战单位坐标
        data[pos++] = (byte) rowIndex;
        data[pos++] = (byte) colIndex;
        data[pos++] = (byte) actionCounter;        //行为计数器
        for (rowIndex = 0; rowIndex < unitLevels.length; rowIndex++) {
            data[pos++] = (byte) unitLevels[rowIndex];
        }
        for (rowIndex = 0; rowIndex < unlockFlags.length; rowIndex++) {
            data[pos++] = (byte) unlockFlags[rowIndex];
        }
        for (rowIndex = 0; rowIndex < buildingLevels.length; rowIndex++) {
            data[pos++] = (byte) buildingLevels[rowIndex];
        }
        // The map and board are written one column at a time, in the same order loadGame reads
        // them back.
        for (rowIndex = 0; rowIndex < 6; rowIndex++) {
            for (colIndex = 0; colIndex < 6; colIndex++) {
                data[pos++] = (byte) mapCells[rowIndex][colIndex];
            }
        }
        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
            for (colIndex = 0; colIndex < 5; colIndex++) {
                data[pos++] = (byte) boardGrid[rowIndex][colIndex];
            }
        }
        for (rowIndex = 0; rowIndex < recruitStock.length; rowIndex++) {
            data[pos++] = (byte) recruitStock[rowIndex];
        }
        boolean saved = false;
        try {
            // The store is created on first use, and its name must match the one loadGame opens.
            RecordStore store = RecordStore.openRecordStore("game2", true);
            // 保存
            try {
                // Record 1 holds the save. setRecord throws InvalidRecordIDException while the
                // store is empty. The first addRecord in a new store gets ID 1, so later saves
                // overwrite it. false comes back when either write, or opening or closing the
                // store, throws.
                store.setRecord(1, data, 0, data.length);
                saved = true;
            } catch (InvalidRecordIDException e) {
                try {
                    store.addRecord(data, 0, data.length);
                    saved = true;
                } catch (Exception e2) {
                }
            } catch (Exception e2) {
            }
            // 关闭
            store.closeRecordStore();
        } catch (Exception e) {
            return false;
        }
        return saved;
    }

    // 读取游戏数据 --------------------------------------------------------------
    private boolean loadGame() {
        // Returns false, with no field changed, when the store has no record 1 or the record is
        // not exactly 150 bytes. Otherwise it overwrites the whole saved state in the order
        // saveGame wrote it.
        try {
            // 打开数据库
            RecordStore store = RecordStore.openRecordStore("game2", true);
            // 读取数据
            byte[] record;
            try {
                // On a new or empty store this throws InvalidRecordIDException, which the outer
                // catch turns into false. The finally block still closes the store.
                record = store.getRecord(1);
            } finally {
                // 关闭数据库
                store.closeRecordStore();
            }
            // 数据安全校验
            if (record.length != 150) {
                return false;
            }
            gold = readInt(record, 0);
            for (rowIndex = 0, colIndex = 10; rowIndex < troopCounts.length; rowIndex++, colIndex += 5) {
                troopCounts[rowIndex] = readInt(record, colIndex);
            }
            int pos = 40;
            // Plain byte reads sign-extend, so values saved within -128..127 come back unchanged.
            mainMenuIndex = record[pos++];
            month = record[pos++];
            day = record[pos++];
            afterMessageState = record[pos++];
            upgradeDone = record[pos++];
            actionDone = record[pos++];
            drawX = record[pos++];
            drawY = record[pos++];
            unitCol = record[pos++];
            unitRow = record[pos++];
            rowIndex = record[pos++];
            colIndex = record[pos++];
            actionCounter = record[pos++];
            for (rowIndex = 0; rowIndex < unitLevels.length; rowIndex++) {
                unitLevels[rowIndex] = record[pos++];
            }
            for (rowIndex = 0; rowIndex < unlockFlags.length; rowIndex++) {
                unlockFlags[rowIndex] = record[pos++];
            }
            for (rowIndex = 0; rowIndex < buildingLevels.length; rowIndex++) {
                buildingLevels[rowIndex] = record[pos++];
            }
            for (rowIndex = 0; rowIndex < 6; rowIndex++) {
                for (colIndex = 0; colIndex < 6; colIndex++) {
                    mapCells[rowIndex][colIndex] = record[pos++];
                }
            }
            for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                for (colIndex = 0; colIndex < 5; colIndex++) {
                    boardGrid[rowIndex][colIndex] = record[pos++];
                }
            }
            for (rowIndex = 0; rowIndex < recruitStock.length; rowIndex++) {
                // Masking with 0xFF reads the stock back within 0..255.
                recruitStock[rowIndex] = record[pos++] & 0xFF;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("readGame error: ").append(e.toString()).toString());
            return false;
        }
        return true;
    }

    // 加载图片 --------------------------------------------------------------
    /**
     * 读取并创建图片对象，所有图片均放在res/根目录下
     *
     * @param name
     * @return
     */
    private Image loadImage(String name) {
        try {
            // Resource names are absolute under /res/. A failure is logged and null returned, so
            // callers test a field for null to decide whether to load it again.
            return Image.createImage(new StringBuffer().append("/res/").append(name).toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("img error: ").append(e.toString()).toString());
            return null;
        }
    }

    /**
     * 加载所有图片
     */
    private void loadImages() {
        // Loads the menu and home-page images. Battle images are loaded on entering a battle, and
        // the map and recruit images only when those screens open.
        backgroundImage = loadImage("bg.png");
        borderBottomImage = loadImage("border0.png");
        borderImage1 = loadImage("border1.png");
        borderImage2 = loadImage("border2.png");
        borderImage3 = loadImage("border3.png");
        for (rowIndex = 0; rowIndex < buildImages.length; rowIndex++) {
            buildImages[rowIndex] = loadImage(new StringBuffer().append("build").append(rowIndex).append(".png").toString());
        }
        cursorImage = loadImage("cursor.png");
        headImage = loadImage("head.png");
        numberImage = loadImage("num.png");
        timeImage = loadImage("time.png");
        menuBackgroundImage = loadImage("menuBg.png");
    }

    // 初始化声音 --------------------------------------------------------------
    private void initMusic() {
        try {
            // The relative name resolves against this class's package, and the class declares
            // none, so the stream is /res/Hero.mid. If creation fails, player keeps its previous
            // value.
            player = Manager.createPlayer(getClass().getResourceAsStream("res/Hero.mid"), "audio/midi");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("initSound: ").append(e.toString()).toString());
        }
    }

    // 开关音乐 --------------------------------------------------------------
    private void setMusicPlaying(boolean musicPlaying) {
        try {
            // Called on every frame. For a player that is already started, prefetch, realize and
            // start have nothing left to do. Any exception, including one raised when player is
            // null, is only logged.
            if (musicPlaying) {
                player.prefetch();
                player.realize();
                player.start();
            } else {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("setSound: ").append(e.toString()).toString());
        }
    }

    private int nextRandom(int max) {
        // The unsigned shift clears the sign bit, so the remainder is never negative and the
        // result lies in 0..max-1.
        return (random.nextInt() >>> 1) % max;
    }

    /**
     * 计算每日收入；参数非0时日期加一并结算收入
     *
     * @param isTax
     */
    private void advanceTurn(int isTax) {
        // Income is recomputed from buildings on every call. Town hall levels 1, 2 and 3 give
        // 1000, 2000 and 4000, and bar levels 1 and 2 add 100 and 500. Example: town hall 2 with
        // bar 1 gives 2100.
        int income = 0;
        //内政厅税收
        if (buildingLevels[0] == 1) {
            income += 1000;
        } else if (buildingLevels[0] == 2) {
            income += 2000;
        } else if (buildingLevels[0] == 3) {
            income += 4000;
        }
        //酒吧收入
        if (buildingLevels[2] == 1) {
            income += 100;
        } else if (buildingLevels[2] == 2) {
            income += 500;
        }
        // isTax 0 only refreshes the displayed income, as after an upgrade or a load. Nothing else
        // changes.
        if (isTax == 0) {
            dailyIncome = income;
        } else {
            // A non-zero isTax ends the day. Day 29 becomes day 1 of the next month.
            day++;
            if (day > 28) {
                if (day % 7 == 0) {
                    recruitStock[0] += 10 * unitLevels[0];
                    recruitStock[1] += 8 * unitLevels[1];
                    recruitStock[2] += 4 * unitLevels[2];
                    recruitStock[3] += 2 * unitLevels[3];
                    recruitStock[4] += 1 * unitLevels[4];
                }
                day = 1;
                month++;
                if (month >= 12) {
                    month = 1;
                }
            }
            // On days 7, 14, 21 and 28 new recruits arrive: per type 10, 8, 4, 2 and 1 times the
            // unit level. Example: unit levels {2,1,0,0,0} add 20 of type 0 and 8 of type 1.
            if (day % 7 == 0) {
                recruitStock[0] += 10 * unitLevels[0];
                recruitStock[1] += 8 * unitLevels[1];
                recruitStock[2] += 4 * unitLevels[2];
                recruitStock[3] += 2 * unitLevels[3];
                recruitStock[4] += 1 * unitLevels[4];
            }
            // Capped at 99999, the widest value drawNumber can render.
            gold += income;
            if (gold > 99999) {
                gold = 99999;
            }
            // A new day allows one upgrade and one military action again.
            upgradeDone = 0;
            actionDone = 0;
        }
    }

    /**
     * 填充屏幕
     *
     * @param g
     */
    private void fillBackground(Graphics g) {
        // Clears the whole screen to black, then clips to the logical screen for the
        // screen-specific drawing.
        g.setClip(0, 0, CLIP_WIDTH, CLIP_HEIGHT);
        g.setColor(0x0);
        g.fillRect(offsetX, offsetY, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setClip(offsetX, offsetY, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * 按宽度把文本拆分成多行
     *
     * @param text
     * @param lineLength
     */
    private void splitText(String text, int lineLength) {
        // Replaces textLines with text broken at lineLength pixels of currentFont. Each pass cuts
        // one line at the break findLineBreak reports, drops a trailing newline from it and
        // continues with the rest. When the rest fits, it is added as the final line, so a text
        // ending in a newline ends with one extra empty line.
        textLines = null;
        textLines = new Vector();
        for (;;) {
            int newLinePos = findLineBreak(text, lineLength);
            if (newLinePos == 0) {
                textLines.addElement(text);
                break;
            }
            String line;
            // A break right after a newline includes the newline in the cut. It is removed here so
            // the drawn line does not contain it.
            if (text.charAt(newLinePos - 1) == '\n') {
                line = text.substring(0, newLinePos - 1);
            } else {
                line = text.substring(0, newLinePos);
            }
            textLines.addElement(line);
            text = text.substring(newLinePos, text.length());
        }
    }

    /**
     * 查找下一个断行位置，返回0表示剩余文本可放在一行内
     *
     * @param text
     * @param lineLength
     * @return
     */
    private int findLineBreak(String text, int lineLength) {
        // Returns the index where the next line starts, or 0 when the whole text fits in
        // lineLength. It uses the shared rowIndex as its counter, so a caller must not be
        // iterating with it.
        int lastPos = 0;
        int totalWidth;
        char ch;
        for (rowIndex = 0, totalWidth = 0; rowIndex < text.length();) {
            ch = text.charAt(rowIndex);
            if (ch == '\n') {
                // A newline at position i ends the line, and the next line starts at i + 1. At i =
                // 0, lastPos is still 0, so 1 is returned the same way and the caller adds an
                // empty line.
                if (rowIndex == 0) {
                    return (lastPos + 1);
                }
                return (lastPos + 2);
            }
            totalWidth += currentFont.charWidth(ch);
            // The first character that overflows starts the next line: lastPos is the character
            // before it, so lastPos + 1 is its index. When even the first character overflows, 1
            // is returned so at least one character is taken. Example: 12-pixel characters against
            // 130 overflow at index 10, which gives a 10-character line.
            if (totalWidth > lineLength) {
                return (lastPos + 1);
            }
            lastPos = rowIndex;
            rowIndex++;
        }
        return 0;
    }

    /**
     * 绘制数字
     *
     * @param g
     * @param num
     * @param x
     * @param y
     */
    private void drawNumber(Graphics g, int num, int x, int y) {
        // Draws num with the digit strip, one 6x7 cell per digit starting at x. Each digit is
        // shown by clipping its cell and shifting the strip left by 6 times the digit. It handles
        // 0..99999, and larger values draw nothing.
        if (num <= 9) {
            g.setClip(x, y, 6, 7);
            g.drawImage(numberImage, x - 6 * num, y, ANCHOR_LEFT_TOP);
        } else if (num >= 10 && num <= 99) {
            g.setClip(x, y, 6, 7);
            g.drawImage(numberImage, x - 6 * (num / 10), y, ANCHOR_LEFT_TOP);
            g.setClip(x + 6, y, 6, 7);
            g.drawImage(numberImage, x + 6 - 6 * (num - num / 10 * 10), y, ANCHOR_LEFT_TOP);
        } else if (num >= 100 && num <= 999) {
            g.setClip(x, y, 6, 7);
            g.drawImage(numberImage, x - 6 * (num / 100), y, ANCHOR_LEFT_TOP);
            for (int digit = 1, divisor = 100; digit <= 2; digit++, divisor /= 10) {
                g.setClip(x + 6 * digit, y, 6, 7);
                g.drawImage(numberImage, x + 6 * digit - 6 * ((num - num / divisor * divisor) / (divisor / 10)), y, ANCHOR_LEFT_TOP);
            }
        } else if (num >= 1000 && num <= 9999) {
            g.setClip(x, y, 6, 7);
            g.drawImage(numberImage, x - 6 * (num / 1000), y, ANCHOR_LEFT_TOP);
            // Example for 1234: the leading digit is 1234 / 1000 = 1. With divisors 1000, 100 and
            // 10 the loop then takes (1234 - 1000) / 100 = 2, (234 - 200) / 10 = 3 and (34 - 30) /
            // 1 = 4.
            for (int digit = 1, divisor = 1000; digit <= 3; digit++, divisor /= 10) {
                g.setClip(x + 6 * digit, y, 6, 7);
                g.drawImage(numberImage, x + 6 * digit - 6 * ((num - num / divisor * divisor) / (divisor / 10)), y, ANCHOR_LEFT_TOP);
            }
        } else if (num >= 10000 && num <= 99999) {
            g.setClip(x, y, 6, 7);
            g.drawImage(numberImage, x - 6 * (num / 10000), y, ANCHOR_LEFT_TOP);
            for (int digit = 1, divisor = 10000; digit <= 4; digit++, divisor /= 10) {
                g.setClip(x + 6 * digit, y, 6, 7);
                g.drawImage(numberImage, x + 6 * digit - 6 * ((num - num / divisor * divisor) / (divisor / 10)), y, ANCHOR_LEFT_TOP);
            }
        }
        // Restores the full clip for the caller.
        g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
    }

    /**
     * 添加消息流程状态
     *
     * @param delay
     * @param nextState
     * @param subState
     */
    private void scheduleState(int delay, int nextState, int subState) {
        if (delay >= 0) {
            // 单位：100ms
            messageTimer = delay / 100;
        } else {
            // -1表示无限
            messageTimer = -1;
        }
        this.nextState = nextState;
        this.afterMessageState = subState;
    }

    /**
     * 显示消息
     *
     * @param text
     * @param delay
     * @param nextState
     * @param subState
     */
    private void showMessage(String text, int delay, int nextState, int subState) {
        // Only stores the text, timer and return targets. The caller sets screenState to the box
        // that shows the text (24 or 25). With null text it jumps straight to nextState instead.
        if (text == null || text == "") {
            screenState = nextState;
            return;
        }
        messageText = text;
        //设置显示时间
        if (delay >= 0) {
            // A delay in milliseconds becomes 100 ms ticks, matching the 100 ms frames of the
            // message screens. 2000 gives 20 ticks.
            messageTimer = delay / 100;
        } else {
            messageTimer = -1;
        }
        this.nextState = nextState;
        this.afterMessageState = subState;
    }

    /**
     * 显示多行文本
     *
     * @param text
     * @param delay
     * @param state
     */
    private void showScrollText(String text, int delay, int state) {
        // Used for end-of-day summary screen 22. It wraps at 130 pixels and sets only nextState,
        // since screen 22 restores the screen and leaves subState as it is.
        if (text == null || text == "") {
            screenState = state;
            return;
        }
        splitText(text, 130);
        scrollOffset = 0;
        //设置显示时间
        if (delay >= 0) {
            messageTimer = delay / 100;
        } else {
            messageTimer = -1;
        }
        nextState = state;
    }

    /**
     * 显示窗口提示
     *
     * @param text
     * @param delay
     * @param nextState
     * @param subState
     */
    private void showWrappedMessage(String text, int delay, int nextState, int subState) {
        // Feeds the borderImage2 dialogs, screens 21 and 23. It wraps at 117 pixels and records
        // both the screen and the sub-screen to return to.
        if (text == null || text == "") {
            screenState = nextState;
            return;
        }
        splitText(text, 117);
        scrollOffset = 0;
        //设置显示时间
        if (delay >= 0) {
            messageTimer = delay / 100;
        } else {
            messageTimer = -1;
        }
        this.nextState = nextState;
        this.afterMessageState = subState;
    }

    /**
     * 处理流程界面的所有操作
     */
    private void handleScreenInput() {
        // Consumes pendingAction for the current screen. List moves wrap against itemCount.
        // Confirm and back reset pendingAction, but direction keys on screens 2, 5 and 10 do not,
        // so a held key keeps moving the pointer every frame.
        switch (screenState) {
            case 2 :
            case 10 :
                if (pendingAction == KEY_DIR_UP) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }
                } else if (pendingAction == KEY_DIR_DOWN) {
                    selectedIndex++;
                    if (selectedIndex > itemCount - 1)// 如果光标超过菜单项
                    {
                        selectedIndex = 0;// 光标设置到菜单第一项
                    }
                } else if ((pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) && screenState == 2) {
                    // Main menu actions follow the order of mainMenuItems.
                    switch (selectedIndex) {
                        case 0 :
                            // 开始游戏
                            nextState = 2;
                            // The difficulty screen goes back to the main menu (nextState 2) on
                            // back.
                            screenState = 5;
                            itemCount = difficultyNames.length;
                            break;
                        case 1 :
                            // 载入进度
                            if (loadGame()) {
                                // A loaded game goes straight to the home page. The board is
                                // cleared and the income display recomputed from the loaded
                                // buildings.
                                resetBoardState();
                                screenState = 20;
                                subState = 0;
                                gameStarted = true;
                                advanceTurn(0);
                                if (backgroundImage == null) {
                                    backgroundImage = loadImage("bg.png");
                                }
                            } else {
                                // On failure a notice is shown over the main menu, which returns
                                // after 3 s or a soft key.
                                screenState = 25;
                                showMessage("\u6ca1\u6709\u8fdb\u5ea6", 3000, 2, 0);
                            }
                            break;
                        case 2 :
                            // 音乐开关
                            if (soundOn) {
                                soundOn = false;
                            } else {
                                soundOn = true;
                            }
                            break;
                        case 3 :
                            // 游戏帮助
                            nextState = 2;
                            screenState = 3;
                            scrollOffset = 0;
                            // Help and service info are wrapped to 156 pixels, the width of their
                            // clip in paint.
                            splitText(introText, offsetX + SCREEN_WIDTH - 20);
                            break;
                        case 4 :
                            // 客服信息
                            nextState = 2;
                            screenState = 4;
                            scrollOffset = 0;
                            splitText(creditsText, offsetX + SCREEN_WIDTH - 20);
                            break;
                        case 5 :
                            // 退出游戏
                            exitGame();
                            break;
                        default :
                            break;
                    }
                    pendingAction = KEY_IDLE;
                } else if ((pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) && screenState == 10) {
                    // Pause menu actions follow the order of pauseMenuItems.
                    switch (selectedIndex) {
                        case 0 :
                            // 返回游戏
                            screenState = 20;
                            subState = 0;
                            break;
                        case 1 :
                            // 保存进度
                            screenState = 25;
                            // The save notice is shown over the pause menu and returns to it.
                            if (saveGame()) {
                                showMessage("\u4fdd\u5b58\u6210\u529f", 3000, 10, 0);
                            } else {
                                showMessage("\u4fdd\u5b58\u5931\u8d25", 3000, 10, 0);
                            }
                            break;
                        case 2 :
                            //载入进度
                            if (loadGame()) {
                                resetBoardState();
                                screenState = 20;
                                subState = 0;
                                gameStarted = true;
                                advanceTurn(0);
                                if (backgroundImage == null) {
                                    backgroundImage = loadImage("bg.png");
                                }
                            } else {
                                screenState = 25;
                                showMessage("\u6ca1\u6709\u8fdb\u5ea6", 3000, 10, 0);
                            }
                            break;
                        case 3 :
                            // 音乐开关
                            if (soundOn) {
                                soundOn = false;
                            } else {
                                soundOn = true;
                            }
                            break;
                        case 4 :
                            // 游戏帮助
                            nextState = 20;
                            // Because gameStarted is set, leaving help from here goes back to the
                            // pause menu.
                            screenState = 3;
                            scrollOffset = 0;
                            splitText(introText, offsetX + SCREEN_WIDTH - 20);
                            itemCount = pauseMenuItems.length;
                            selectedIndex = 0;
                            break;
                        case 5 :
                            // 客服信息
                            nextState = 20;
                            screenState = 4;
                            scrollOffset = 0;
                            splitText(creditsText, offsetX + SCREEN_WIDTH - 20);
                            itemCount = pauseMenuItems.length;
                            selectedIndex = 0;
                            break;
                        case 6 :
                            // 结束游戏
                            screenState = 1;
                            // nextState 0 makes screen 1 reload title.png. The campaign fields
                            // keep their values until a new game runs resetGame or a load
                            // overwrites them.
                            nextState = 0;
                            subState = 0;
                            pendingAction = KEY_IDLE;
                            itemCount = mainMenuItems.length;
                            selectedIndex = 0;
                            break;
                        default :
                            break;
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT && screenState == 10) {
                    // 返回游戏
                    screenState = 20;
                    subState = 0;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 3 :
            case 4 :
                if (pendingAction == KEY_SOFT_LEFT) {
                    // Back returns to whichever menu opened the page, and resets the pointer for
                    // that menu's list.
                    screenState = gameStarted ? 10 : 2;
                    pendingAction = KEY_IDLE;
                    scrollOffset = 0;
                    itemCount = gameStarted ? pauseMenuItems.length : mainMenuItems.length;
                    selectedIndex = 0;
                } else if (pendingAction == KEY_DIR_UP) {
                    if (screenState == 3) {
                        // Help scrolls by whole lines, kept between 0 and 30.
                        scrollOffset--;
                        if (scrollOffset <= 0) {
                            scrollOffset = 0;
                        }
                    }
                } else if (pendingAction == KEY_DIR_DOWN && (scrollOffset + 1) >= 0 && screenState == 3) {
                    scrollOffset++;
                    if (scrollOffset >= 30) {
                        scrollOffset = 30;
                    }
                }
                break;
            case 5 :
                // Confirming starts a new campaign. The intro text is split for screen 6, and all
                // game and board state is reset using the chosen difficulty.
                if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    screenState = 6;
                    nextState = 5;
                    splitText(endingText, 130);
                    scrollOffset = 0;
                    difficulty = selectedIndex;
                    resetGame();
                    resetBoardState();
                    pendingAction = KEY_IDLE;
                    if (backgroundImage == null) {
                        backgroundImage = loadImage("bg.png");
                    }
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    // 返回
                    screenState = nextState;
                    selectedIndex = 0;
                    itemCount = mainMenuItems.length;
                    scrollOffset = 0;
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_DIR_UP) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }
                    // difficulty follows the cursor, and confirming takes the choice under it.
                    difficulty = selectedIndex;
                } else if (pendingAction == KEY_DIR_DOWN) {
                    selectedIndex++;
                    if (selectedIndex > itemCount - 1)// 如果光标超过菜单项
                    {
                        selectedIndex = 0;// 光标设置到菜单第一项
                    }
                    difficulty = selectedIndex;
                }
                break;
            case 6 :
                // Back skips the rest of the intro and goes straight to the home page.
                if (pendingAction == KEY_SOFT_LEFT) {
                    screenState = 20;
                    gameStarted = true;
                    subState = 0;
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_DIR_DOWN) {
                    // Down fast-forwards three pixels a frame on top of the loop's one, and since
                    // it is not cleared, holding it keeps going. The same end test as the loop's
                    // follows.
                    scrollOffset += 3;
                    if (scrollOffset - 75 >= textLines.size() * (fontHeight + 1)) {
                        screenState = 20;
                        gameStarted = true;
                        subState = 0;
                        sleepDelay = 1;
                        scrollOffset = 0;
                    }
                }
                break;
            case 20 :
                handleGameInput();
                break;
            case 21 :
                // Confirming ends the day. It credits income, advances the date and shows a
                // summary built from dailyIncome and each type's recruitStock for 3 s before
                // returning to the home page.
                if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    // 结束回合
                    advanceTurn(1);
                    screenState = 22;
                    showScrollText(new StringBuffer().append("\u5f53\u5929\u589e\u52a0 ").append(dailyIncome).append(" G\n").append(labels[12]).append(troopNames[0]).append(recruitStock[0]).append(",\n").append(labels[12]).append(troopNames[1]).append(recruitStock[1]).append(",\n").append(labels[12]).append(troopNames[2]).append(recruitStock[2]).append(",\n").append(labels[12]).append(troopNames[3]).append(recruitStock[3]).append(",\n").append(labels[12]).append(troopNames[4]).append(recruitStock[4]).append("\u3002\n").toString(), 3000, 20);
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    // 取消
                    messageTimer = -1;
                    // Cancel goes back to the game screen. subState was not changed by the
                    // question.
                    screenState = nextState;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 22 :
                // Any soft key closes the summary early.
                if (pendingAction == KEY_SOFT_LEFT || pendingAction == KEY_SOFT_SELECT || pendingAction == KEY_SOFT_RIGHT) {
                    messageTimer = -1;
                    screenState = nextState;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 23 :
            case 24 :
            case 25 :
                // Any soft key closes a notice early, restoring the saved screen and sub-screen.
                if (pendingAction == KEY_SOFT_LEFT || pendingAction == KEY_SOFT_SELECT || pendingAction == KEY_SOFT_RIGHT) {
                    messageTimer = -1;
                    screenState = nextState;
                    subState = afterMessageState;
                    pendingAction = KEY_IDLE;
                    if (subState == 0 && screenState == 20) {
                        peopleImage = null;
                        System.gc();
                        if (backgroundImage == null) {
                            backgroundImage = loadImage("bg.png");
                        }
                    }
                }
                break;
            default :
                break;
        }
    }

    /**
     * 处理游戏主页面各种操作
     */
    private void handleGameInput() {
        // Handles keys on the game screen by subState. Only the list menus (1, 2, 3 and 7) clear
        // pendingAction after a direction key. On the home page, the map, the recruit counter and
        // the battle board a held direction repeats every frame.
        switch (subState) {
            case 0 :
                if (pendingAction == KEY_DIR_UP) {
                    //设置主页面光标索引
                    mainMenuIndex--;
                    // Clamped, not wrapped, to the three home-page entries.
                    if (mainMenuIndex <= 0) {
                        mainMenuIndex = 0;
                    }
                } else if (pendingAction == KEY_DIR_DOWN) {
                    //设置主页面光标索引
                    mainMenuIndex++;
                    if (mainMenuIndex >= 2) {
                        mainMenuIndex = 2;
                    }
                } else if (pendingAction == KEY_SOFT_SELECT) {
                    switch (mainMenuIndex) {
                        case 0 :
                            //军事
                            if (actionDone == 1) {
                                // Military actions are limited to one per day through actionDone.
                                screenState = 23;
                                showWrappedMessage("\u4eca\u5929\u5df2\u4e0d\u80fd\u4e0b\u8fbe\u547d\u4ee4\u4e86\uff0c\u8bf7\u660e\u5929\u518d\u6765\uff01", 2000, 20, 0);
                            } else {
                                subState = 1;
                                selectedIndex = 0;
                                itemCount = mapMenuItems.length;
                            }
                            break;
                        case 1 :
                            //市政
                            if (upgradeDone == 1) {
                                // The city and research menus share upgradeDone, so only one
                                // upgrade of either kind is allowed per day.
                                screenState = 23;
                                showWrappedMessage("\u4eca\u5929\u5df2\u4e0d\u80fd\u4e0b\u8fbe\u547d\u4ee4\u4e86\uff0c\u8bf7\u660e\u5929\u518d\u6765\uff01", 2000, 20, 0);
                            } else {
                                subState = 2;
                                selectedIndex = 0;
                                // Three city buildings followed by five unit buildings.
                                itemCount = buildingLevels.length + unitLevels.length;
                            }
                            break;
                        case 2 :
                            //研发
                            if (upgradeDone == 1) {
                                screenState = 23;
                                showWrappedMessage("\u4eca\u5929\u5df2\u4e0d\u80fd\u4e0b\u8fbe\u547d\u4ee4\u4e86\uff0c\u8bf7\u660e\u5929\u518d\u6765\uff01", 2000, 20, 0);
                            } else {
                                subState = 3;
                                selectedIndex = 0;
                                itemCount = techNames.length;
                            }
                            break;
                        default :
                            break;
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    // 打开游戏暂停菜单
                    screenState = 10;
                    itemCount = pauseMenuItems.length;
                    selectedIndex = 0;
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_RIGHT) {
                    // 结束回合
                    screenState = 21;
                    // The current subState, 0, is saved as the sub-screen to return to after the
                    // question.
                    showWrappedMessage("\u662f\u5426\u7ed3\u675f\u56de\u5408\uff1f", 3000, 20, subState);
                    pendingAction = KEY_IDLE;
                }
                break;
            case 1 :
            case 2 :
            case 3 :
            case 7 :
                if (pendingAction == KEY_DIR_UP) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_DIR_DOWN) {
                    selectedIndex++;
                    if (selectedIndex > itemCount - 1) {
                        selectedIndex = 0;
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    // Confirm acts by sub-screen. Menu 1 opens exploration, the attack map or
                    // recruiting. Menu 2 opens the building requirements, menu 3 the research
                    // requirements and menu 7 the recruit counter.
                    if (subState == 1) {
                        //军事菜单
                        if (selectedIndex == 0) {
                            //地图探索
                            unitCol = 0;
                            // The map cursor starts at the top-left cell every time a map opens.
                            unitRow = 0;
                            subState = 4;
                            exploreMode = true;
                            if (mapImage == null) {
                                mapImage = loadImage("map.png");
                            }
                            if (mapBorderImage == null) {
                                mapBorderImage = loadImage("mapBorder.png");
                            }
                        } else if (selectedIndex == 1) {
                            //攻打敌人
                            unitCol = 0;
                            unitRow = 0;
                            subState = 9;
                            exploreMode = false;
                            if (mapImage == null) {
                                mapImage = loadImage("map.png");
                            }
                            if (mapBorderImage == null) {
                                mapBorderImage = loadImage("mapBorder.png");
                            }
                        } else if (selectedIndex == 2) {
                            //招募兵
                            backgroundImage = null;
                            // The home background is released to make room for the recruit sprite
                            // sheet, and it is reloaded when the home page returns.
                            System.gc();
                            if (peopleImage == null) {
                                peopleImage = loadImage("people.png");
                            }
                            subState = 7;
                            selectedIndex = 0;
                            itemCount = troopNames.length;
                        }
                    } else if (subState == 2) {
                        // messageText gets the name for the building's next step. Town hall,
                        // village and bar use their level directly as the name index. Unit
                        // buildings use the first name below level 1 and the second afterwards.
                        // The requirement screen matches this name to choose its text.
                        if (selectedIndex >= 0 && selectedIndex <= 2) {
                            if (selectedIndex == 2 && buildingLevels[selectedIndex] == 2) {
                                messageText = cityNames[2][2];
                            } else {
                                messageText = cityNames[selectedIndex][buildingLevels[selectedIndex]];
                            }
                        } else {
                            messageText = buildingNames[selectedIndex - 3][unitLevels[selectedIndex - 3] < 2 ? unitLevels[selectedIndex - 3] : 1];
                        }
                        // Fully upgraded entries (town hall or village at 3, bar at 2, unit
                        // building at 2) do not open the requirement screen.
                        if (((selectedIndex == 0 || selectedIndex == 1) && buildingLevels[selectedIndex] != 3) || (selectedIndex == 2 && buildingLevels[selectedIndex] != 2) || (selectedIndex > 2 && unitLevels[selectedIndex - 3] != 2)) {
                            subState = 6;
                            actionCounter = 0;
                        }
                    } else if (subState == 3) {
                        // Finished research does nothing. Otherwise the requirement screen opens,
                        // with selectedIndex kept as the research index.
                        if (unlockFlags[selectedIndex] != 1) {
                            //还没有解锁
                            subState = 5;
                            itemCount = unlockFlags.length;
                        }
                    } else if (subState == 7) {
                        // Types at unit level 0 cannot be recruited. The pending count starts at 0
                        // on the counter screen.
                        if (unitLevels[selectedIndex] == 0) {
                            //兵种级别不够
                            screenState = 23;
                            showWrappedMessage("\u7ea7\u522b\u4e0d\u591f\uff0c\u8bf7\u5148\u5347\u7ea7\uff01", 2000, 20, 0);
                            pendingAction = KEY_IDLE;
                        } else {
                            subState = 8;
                            actionCounter = 0;
                        }
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    // Back to the home page from any of these menus.
                    subState = 0;
                    selectedIndex = 0;
                    pendingAction = KEY_IDLE;
                    peopleImage = null;
                    System.gc();
                    if (backgroundImage == null) {
                        backgroundImage = loadImage("bg.png");
                    }
                }
                break;
            case 4 :
            case 9 :
                //地图探索与攻打
                if (pendingAction == KEY_DIR_UP) {
                    // The map cursor wraps at both edges of the 6x6 grid.
                    unitRow--;
                    if (unitRow < 0) {
                        unitRow = 5;
                    }
                } else if (pendingAction == KEY_DIR_DOWN) {
                    unitRow++;
                    if (unitRow > 5) {
                        unitRow = 0;
                    }
                } else if (pendingAction == KEY_DIR_LEFT) {
                    unitCol--;
                    if (unitCol < 0) {
                        unitCol = 5;
                    }
                } else if (pendingAction == KEY_DIR_RIGHT) {
                    unitCol++;
                    if (unitCol > 5) {
                        unitCol = 0;
                    }
                } else if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    if (subState == 4) {
                        // Every exploration outcome ends in a notice on screen 23. After-state 0
                        // returns home, while passing subState keeps the map open.
                        screenState = 23;
                        if (mapCells[unitCol][unitRow] == 0) {
                            actionDone = 1;
                            mapCells[unitCol][unitRow] = 1;
                            // 触发随机事件-----------------------------------
                            actionCounter = nextRandom(reportTexts.length);
                            if (actionCounter <= 5) {
                                showWrappedMessage(reportTexts[actionCounter], 3000, 20, 0);
                                switch (actionCounter) {
                                    case 0 :
                                        gold += 2000;
                                        break;
                                    case 1 :
                                        gold += 1000;
                                        break;
                                    case 2 :
                                        gold += 1500;
                                        break;
                                    case 3 :
                                        gold -= 1000;
                                        break;
                                    case 4 :
                                        gold -= 2000;
                                        break;
                                    case 5 :
                                        gold += 4000;
                                        break;
                                    default :
                                        break;
                                }
                                // Losses stop at 0 gold.
                                if (gold <= 0) {
                                    gold = 0;
                                } else if (gold > 99999) {
                                    gold = 99999;
                                }
                            } else {
                                //遇到军队
                                if (month == 1) {
                                    // Encounter size grows with the month, and from month 4 on it
                                    // stays at the month-4 range. Example for month 1: 6..10 of
                                    // type 0 and 2..4 of type 1.
                                    enemyCounts[0] = nextRandom(5) + 6;
                                    enemyCounts[1] = nextRandom(3) + 2;
                                    enemyCounts[2] = 0;
                                    enemyCounts[3] = 0;
                                } else if (month == 2) {
                                    enemyCounts[0] = nextRandom(5) + 12;
                                    enemyCounts[1] = nextRandom(5) + 6;
                                    enemyCounts[2] = nextRandom(3) + 2;
                                    enemyCounts[3] = 0;
                                } else if (month == 3) {
                                    enemyCounts[0] = nextRandom(5) + 24;
                                    enemyCounts[1] = nextRandom(5) + 12;
                                    enemyCounts[2] = nextRandom(5) + 6;
                                    enemyCounts[3] = nextRandom(3) + 2;
                                } else if (month >= 4) {
                                    enemyCounts[0] = nextRandom(5) + 48;
                                    enemyCounts[1] = nextRandom(5) + 24;
                                    enemyCounts[2] = nextRandom(5) + 12;
                                    enemyCounts[3] = nextRandom(5) + 6;
                                }
                                enemyCounts[4] = 0;
                                int troopTotal = troopCounts[0] + troopCounts[1] + troopCounts[2] + troopCounts[3] + troopCounts[4];
                                int enemyTotal = enemyCounts[0] + enemyCounts[1] + enemyCounts[2] + enemyCounts[3] + enemyCounts[4];
                                // The outcome depends on strength, not on the drawn index. Fewer
                                // than twice their number means a battle (after-state 20), more
                                // than three times means their counts join ours, and anything
                                // between changes nothing. Example: the starting 4 troops against
                                // 8 enemies gives 4 < 16, a battle, which keeps these counts
                                // because exploreMode stays true.
                                if (troopTotal < enemyTotal * 2) {
                                    // 挑战后进入战斗
                                    showWrappedMessage(reportTexts[8], 3000, 20, 20);
                                } else if (troopTotal > enemyTotal * 3) {
                                    showWrappedMessage(reportTexts[7], 3000, 20, 0);
                                    // Joined enemies add to our counts type by type.
                                    for (rowIndex = 0; rowIndex < troopCounts.length; rowIndex++) {
                                        troopCounts[rowIndex] += enemyCounts[rowIndex];
                                    }
                                } else {
                                    showWrappedMessage(reportTexts[6], 3000, 20, 0);
                                }
                            }
                        } else if (mapCells[unitCol][unitRow] == -1) {
                            //发现敌人基地
                            actionDone = 1;
                            // A hidden base (-1) becomes a known base (2), which the attack map
                            // can then target.
                            mapCells[unitCol][unitRow] = 2;
                            showWrappedMessage("\u53d1\u73b0\u654c\u4eba\u57fa\u5730\uff01", 3000, 20, 0);
                        } else {
                            //已经探索过
                            showWrappedMessage("\u6b64\u5730\u5df2\u88ab\u63a2\u7d22\u8fc7\u4e86\uff01", 3000, 20, subState);
                        }
                    } else {
                        // On the attack map, unexplored cells, hidden bases included, cannot be
                        // attacked.
                        if (mapCells[unitCol][unitRow] <= 0) {
                            screenState = 23;
                            showWrappedMessage("\u6b64\u5904\u8fd8\u6ca1\u6709\u88ab\u63a2\u7d22\uff01", 3000, 20, subState);
                        } else if (mapCells[unitCol][unitRow] == 2) {
                            //出现有敌方
                            if (troopCounts[0] <= 0 && troopCounts[1] <= 0 && troopCounts[2] <= 0 && troopCounts[3] <= 0 && troopCounts[4] <= 0) {
                                screenState = 23;
                                showWrappedMessage("\u65e0\u5175\u653b\u6253\uff01", 3000, 20, 0);
                            } else {
                                // The base is marked 20 (attacked) as the battle starts, whatever
                                // its result. Victory counts cells marked 20.
                                subState = 20;             //切换到战斗页面
                                mapCells[unitCol][unitRow] = 20;
                            }
                        } else if (mapCells[unitCol][unitRow] == 20) {
                            //已攻占
                            screenState = 23;
                            showWrappedMessage("\u6b64\u5904\u5df2\u7ecf\u653b\u6253\u5b8c\u6bd5\uff01", 3000, 20, subState);
                        } else {
                            screenState = 23;
                            showWrappedMessage("\u6b64\u5904\u6ca1\u6709\u53d1\u73b0\u654c\u4eba\uff01", 3000, 20, subState);
                        }
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    //返回
                    subState = 1;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 5 :
                // screenState 23 is set before the checks, so every outcome shows a notice and
                // returns home.
                if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    //确认研发
                    screenState = 23;
                    if (unlockFlags[selectedIndex] == 1) {
                        //升级完毕
                        showWrappedMessage("\u6b64\u9879\u5df2\u5347\u7ea7\u5b8c\u6bd5\uff01", 2000, 20, 0);
                    } else {
                        // Research 0 and 1 have no prerequisite, 2 needs 0, 3 needs 2 and 4 needs
                        // 3. Example: research 3 with 6000 gold and research 2 done costs 5000 and
                        // leaves 1000.
                        if (gold >= techUpgradeCosts[selectedIndex]) {
                            if (selectedIndex == 0 || selectedIndex == 1) {
                                //锻造与长弓
                                unlockFlags[selectedIndex] = 1;
                                gold -= techUpgradeCosts[selectedIndex];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                // advanceTurn(0) here only refreshes dailyIncome.
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if (selectedIndex == 2 && unlockFlags[0] == 1) {
                                //信仰
                                unlockFlags[selectedIndex] = 1;
                                gold -= techUpgradeCosts[selectedIndex];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if ((selectedIndex == 3 || selectedIndex == 4) && unlockFlags[selectedIndex - 1] == 1) {
                                //骑术与建造
                                unlockFlags[selectedIndex] = 1;
                                gold -= techUpgradeCosts[selectedIndex];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else {
                                showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                            }
                        } else {
                            showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                        }
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    //返回
                    subState = 3;
                    selectedIndex = 0;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 6 :
                if (pendingAction == KEY_SOFT_RIGHT || pendingAction == KEY_SOFT_SELECT) {
                    //确认升级
                    screenState = 23;
                    // Maxed entries are checked first, then affordability using the cost at the
                    // current level, then each building's prerequisites below. selectedIndex 3..7
                    // maps to unit type selectedIndex - 3.
                    if ((selectedIndex == 0 || selectedIndex == 1) && buildingLevels[selectedIndex] >= 3 || (selectedIndex == 2 && buildingLevels[2] >= 2) || (selectedIndex >= 3 && selectedIndex <= itemCount - 1 && unitLevels[selectedIndex - 3] >= 2)) {
                        showWrappedMessage("\u6b64\u9879\u5df2\u5347\u7ea7\u5b8c\u6bd5\uff01", 2000, 20, 0);
                    } else if ((selectedIndex >= 0 && selectedIndex <= 2 && gold < buildingUpgradeCosts[selectedIndex][buildingLevels[selectedIndex]]) || (selectedIndex >= 3 && selectedIndex <= 7 && gold < unitUpgradeCosts[selectedIndex - 3][unitLevels[selectedIndex - 3]])) {
                        showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                    } else {
                        // Town hall: 1 to 2 needs a bar, and 2 to 3 needs the village at level 2
                        // or more. Example: with 20000 gold and a bar, level 1 to 2 costs 2000 and
                        // leaves 18000.
                        if (selectedIndex == 0) {
                            //内政厅
                            if (buildingLevels[selectedIndex] == 1 && buildingLevels[2] >= 1) {
                                buildingLevels[selectedIndex] = 2;
                                gold -= buildingUpgradeCosts[selectedIndex][1];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if (buildingLevels[selectedIndex] == 2 && buildingLevels[1] >= 2) {
                                buildingLevels[selectedIndex] = 3;
                                gold -= buildingUpgradeCosts[selectedIndex][2];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else {
                                showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                            }
                        } else if (selectedIndex == 1) {
                            //村寨
                            if (buildingLevels[selectedIndex] == 1 && buildingLevels[0] >= 2) {
                                // Village: 1 to 2 needs the town hall at level 2, and 2 to 3 has
                                // no further condition.
                                buildingLevels[selectedIndex] = 2;
                                gold -= buildingUpgradeCosts[selectedIndex][1];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if (buildingLevels[selectedIndex] == 2) {
                                buildingLevels[selectedIndex] = 3;
                                gold -= buildingUpgradeCosts[selectedIndex][2];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else {
                                showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                            }
                        } else if (selectedIndex == 2) {
                            //酒吧
                            if (buildingLevels[selectedIndex] == 0) {
                                // Bar: building it has no condition, and 1 to 2 needs both the
                                // town hall and the village at level 3.
                                buildingLevels[selectedIndex] = 1;
                                gold -= buildingUpgradeCosts[selectedIndex][0];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if (buildingLevels[selectedIndex] == 1 && buildingLevels[0] >= 3 && buildingLevels[1] >= 3) {
                                buildingLevels[selectedIndex] = 2;
                                gold -= buildingUpgradeCosts[selectedIndex][1];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else {
                                showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                            }
                        } else if (selectedIndex != 3 && selectedIndex != 4) {
                            // Type 2's building: level 1 needs types 0 and 1 built, and level 2
                            // needs type 1 at level 2 plus research 2.
                            if (selectedIndex == 5) {
                                //寺院
                                if (unitLevels[selectedIndex - 3] == 0 && unitLevels[0] >= 1 && unitLevels[1] >= 1) {
                                    unitLevels[selectedIndex - 3] = 1;
                                    gold -= unitUpgradeCosts[selectedIndex - 3][0];
                                    showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                    advanceTurn(0);
                                    upgradeDone = 1;
                                } else if (unitLevels[selectedIndex - 3] == 1 && unitLevels[1] >= 2 && unlockFlags[selectedIndex - 3] >= 1) {
                                    unitLevels[selectedIndex - 3] = 2;
                                    gold -= unitUpgradeCosts[selectedIndex - 3][1];
                                    showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                    advanceTurn(0);
                                    upgradeDone = 1;
                                } else {
                                    showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                                }
                            } else if (selectedIndex == 6) {
                                //训练场
                                if (unitLevels[selectedIndex - 3] == 0 && unitLevels[2] >= 1) {
                                    // Type 3's building: level 1 needs type 2 built, and level 2
                                    // needs research 3.
                                    unitLevels[selectedIndex - 3] = 1;
                                    gold -= unitUpgradeCosts[selectedIndex - 3][0];
                                    showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                    advanceTurn(0);
                                    upgradeDone = 1;
                                } else if (unitLevels[selectedIndex - 3] == 1 && unlockFlags[selectedIndex - 3] >= 1) {
                                    unitLevels[selectedIndex - 3] = 2;
                                    gold -= unitUpgradeCosts[selectedIndex - 3][1];
                                    showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                    advanceTurn(0);
                                    upgradeDone = 1;
                                } else {
                                    showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                                }
                            } else if (unitLevels[selectedIndex - 3] == 0 && unitLevels[3] >= 1) {
                                //云中城
                                unitLevels[selectedIndex - 3] = 1;
                                // Type 4's building: level 1 needs type 3 built, and level 2 needs
                                // type 3 at level 2 plus research 4.
                                gold -= unitUpgradeCosts[selectedIndex - 3][0];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else if (unitLevels[selectedIndex - 3] == 1 && unitLevels[3] == 2 && unlockFlags[selectedIndex - 3] >= 1) {
                                unitLevels[selectedIndex - 3] = 2;
                                gold -= unitUpgradeCosts[selectedIndex - 3][1];
                                showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                                advanceTurn(0);
                                upgradeDone = 1;
                            } else {
                                showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                            }
                        } else if (unitLevels[selectedIndex - 3] == 0) {
                            //兵营与塔楼
                            unitLevels[selectedIndex - 3] = 1;
                            // Types 0 and 1: building them has no condition, and level 2 needs
                            // research 0 or 1 respectively.
                            gold -= unitUpgradeCosts[selectedIndex - 3][0];
                            showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                            advanceTurn(0);
                            upgradeDone = 1;
                        } else if (unitLevels[selectedIndex - 3] == 1 && unlockFlags[selectedIndex - 3] >= 1) {
                            unitLevels[selectedIndex - 3] = 2;
                            gold -= unitUpgradeCosts[selectedIndex - 3][1];
                            showWrappedMessage("\u5347\u7ea7\u6210\u529f\uff01", 2000, 20, 0);
                            advanceTurn(0);
                            upgradeDone = 1;
                        } else {
                            showWrappedMessage("\u60a8\u7684\u6761\u4ef6\u4e0d\u8db3\uff01", 2000, 20, 0);
                        }
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    //返回
                    subState = 2;
                    selectedIndex = 0;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 8 :
                // Left and right change the pending count and charge or refund gold at once, so
                // the screen shows the gold left. The price is trainCosts[type][unit level - 1].
                // Right also needs enough gold and stock beyond what is pending. Example: type 1
                // at level 2 costs 22, so three recruits take 66.
                if (pendingAction == KEY_DIR_LEFT && actionCounter > 0) {
                    // 左 减少
                    actionCounter--;
                    gold += trainCosts[selectedIndex][unitLevels[selectedIndex] - 1];
                } else if (pendingAction == KEY_DIR_RIGHT && gold >= trainCosts[selectedIndex][unitLevels[selectedIndex] - 1] && (recruitStock[selectedIndex] - actionCounter) > 0) {
                    // 右 增加
                    actionCounter++;
                    gold -= trainCosts[selectedIndex][unitLevels[selectedIndex] - 1];
                } else if (pendingAction == KEY_SOFT_SELECT || pendingAction == KEY_SOFT_RIGHT) {
                    //确认
                    if (actionCounter == 0) {
                        // A count of 0 just returns to the type list. Otherwise the recruits join
                        // troopCounts, leave recruitStock and use up the day's military action.
                        subState = 7;
                    } else {
                        peopleImage = null;
                        System.gc();
                        if (backgroundImage == null) {
                            backgroundImage = loadImage("bg.png");
                        }
                        subState = 0;
                        itemCount = troopNames.length;
                        troopCounts[selectedIndex] += actionCounter;
                        recruitStock[selectedIndex] -= actionCounter;
                        actionDone = 1;
                    }
                    pendingAction = KEY_IDLE;
                } else if (pendingAction == KEY_SOFT_LEFT) {
                    //取消招募操作
                    gold += actionCounter * trainCosts[selectedIndex][unitLevels[selectedIndex] - 1];
                    // Cancel refunds everything charged for the pending count.
                    subState = 7;
                    pendingAction = KEY_IDLE;
                }
                break;
            case 21 :
            case 23 :
                //选取目标
                if (pendingAction == KEY_DIR_UP) {
                    // The battle cursor wraps on the 5x5 board.
                    cursorRow--;
                    if (cursorRow < 0) {
                        cursorRow = 4;
                    }
                } else if (pendingAction == KEY_DIR_DOWN) {
                    cursorRow++;
                    if (cursorRow > 4) {
                        cursorRow = 0;
                    }
                } else if (pendingAction == KEY_DIR_LEFT) {
                    cursorCol--;
                    if (cursorCol < 0) {
                        cursorCol = 4;
                    }
                } else if (pendingAction == KEY_DIR_RIGHT) {
                    cursorCol++;
                    if (cursorCol > 4) {
                        cursorCol = 0;
                    }
                } else if (pendingAction == KEY_SOFT_SELECT || pendingAction == KEY_SOFT_RIGHT) {
                    // Confirming on the acting unit's own cell does nothing.
                    if (cursorCol == unitCol && cursorRow == unitRow) {
                        return;
                    }
                    // Animation counters restart before any new action begins.
                    actionCounter = 0;
                    animFrame = 0;
                    if (subState == 21) {
                        //移动
                        if (cursorCol == unitCol && cursorRow == unitRow) {
                            if ((unitCol > 0 && boardGrid[unitCol - 1][unitRow] >= 5) || (unitCol < 4 && boardGrid[unitCol + 1][unitRow] >= 5) || (unitRow > 0 && boardGrid[unitCol][unitRow - 1] >= 5) || (unitRow < 4 && boardGrid[unitCol][unitRow + 1] >= 5) || (boardGrid[enemyCol][enemyRow] == 6) || (boardGrid[enemyCol][enemyRow] == 7)) {
                                subState = 26;
                            } else {
                                subState = 25;
                            }
                        } else if (boardGrid[cursorCol][cursorRow] < 0) {
                            //目标为空地
                            if (boardGrid[unitCol][unitRow] == 0 && (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) <= 1) {
                                //步兵移动一步
                                subState = 22;       //移动
                            } else if ((boardGrid[unitCol][unitRow] == 3 || boardGrid[unitCol][unitRow] == 4) && (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) <= 2) {
                                //骑士或天使移动一格或两格
                                if ((Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) == 1) {
                                    // Only empty cells can be moved to. Type 0 moves one cell and
                                    // types 3 and 4 up to two, by Manhattan distance. Other types
                                    // do not move from here.
                                    subState = 22;       //移动
                                } else if ((Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) == 2) {
                                    // For two cells, a straight move needs the middle cell empty.
                                    // A diagonal move needs at least one of the two corner cells
                                    // empty.
                                    if ((cursorCol == unitCol) && ((cursorRow > unitRow && boardGrid[unitCol][unitRow + 1] < 0) || (cursorRow < unitRow && boardGrid[unitCol][unitRow - 1] < 0)) || (cursorRow == unitRow) && ((cursorCol > unitCol && boardGrid[unitCol + 1][unitRow] < 0) || (cursorCol < unitCol && boardGrid[unitCol - 1][unitRow] < 0))) {
                                        subState = 22;       //移动
                                    } else if ((boardGrid[cursorCol][unitRow] >= 0) && (boardGrid[unitCol][cursorRow] >= 0)) {
                                        //两条路都被挡住
                                    } else if ((cursorCol == unitCol - 1 && cursorRow == unitRow - 1) || (cursorCol == unitCol - 1 && cursorRow == unitRow + 1) || (cursorCol == unitCol + 1 && cursorRow == unitRow - 1) || (cursorCol == unitCol + 1 && cursorRow == unitRow + 1)) {
                                        subState = 22;       //绕过去
                                    }
                                }
                            }
                        }
                    } else if (subState == 23) {
                        //攻击
                        if (boardGrid[unitCol][unitRow] != 1 && boardGrid[unitCol][unitRow] != 2) {
                            //近战只能攻击相邻目标
                            if ((cursorCol == unitCol + 1 && cursorRow == unitRow) || (cursorCol == unitCol - 1 && cursorRow == unitRow) || (cursorRow == unitRow + 1 && cursorCol == unitCol) || (cursorRow == unitRow - 1 && cursorCol == unitCol)) {
                                // Melee types hit only an orthogonally adjacent cell. An adjacent
                                // cell without an enemy gives a notice, and a distant cell does
                                // nothing.
                                if (boardGrid[cursorCol][cursorRow] >= 5) {
                                    subState = 24;
                                } else {
                                    screenState = 24;
                                    showMessage("\u6ca1\u6709\u654c\u4eba", 2000, 20, subState);
                                }
                            }
                        } else if (boardGrid[cursorCol][cursorRow] >= 5) {
                            //弓兵 僧侣远程攻击
                            subState = 24;
                        } else {
                            // Ranged types 1 and 2 may target any enemy on the board; any other
                            // cell gives a notice.
                            screenState = 24;
                            showMessage("\u6ca1\u6709\u654c\u4eba", 2000, 20, subState);
                        }
                    }
                }
                break;
            default :
                break;
        }
    }

    /**
     * 绘制游戏主页面
     *
     * @param g
     */
    private void drawGameScreen(Graphics g) {
        // Clears to black first, and each sub-screen then draws over it.
        fillBackground(g);
        switch (subState) {
            case 0 :
                //游戏首界面
                g.drawImage(backgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                // The bottom border is aligned to the screen's bottom edge by its own height.
                g.drawImage(borderBottomImage, offsetX, offsetY + SCREEN_HEIGHT - (borderBottomImage.getHeight()), ANCHOR_LEFT_TOP);
                g.drawImage(borderImage3, offsetX + 1, offsetY + 1, ANCHOR_LEFT_TOP);
                g.setColor(TEXT_COLOR);
                // The header is centred at x 36 on a baseline at y 19.
                g.drawString(headerTitle, offsetX + 36, offsetY + 19, ANCHOR_HCENTER_BASELINE);
                //时间
                g.setClip(offsetX + (SCREEN_WIDTH - 8), offsetY + 1, 8, 9);
                // Two frames of the time strip: the second beside the day number, the first beside
                // the month.
                g.drawImage(timeImage, offsetX + (SCREEN_WIDTH - 8) - 8, offsetY + 1, ANCHOR_LEFT_TOP);
                g.setClip(offsetX + (SCREEN_WIDTH - 35), offsetY + 1, 8, 9);
                g.drawImage(timeImage, offsetX + (SCREEN_WIDTH - 35), offsetY + 1, ANCHOR_LEFT_TOP);
                //金钱
                g.setClip(offsetX + 10, offsetY + 196, 6, 7);
                // Strip cell 10, after the ten digits, drawn beside the income figure.
                g.drawImage(numberImage, offsetX + 10 - 60, offsetY + 196, ANCHOR_LEFT_TOP);
                //绘制数字
                drawNumber(g, day, offsetX + SCREEN_WIDTH - 20, offsetY + 1);
                drawNumber(g, month, offsetX + SCREEN_WIDTH - 47, offsetY + 1);
                drawNumber(g, gold, offsetX + 10, offsetY + 182);
                drawNumber(g, dailyIncome, offsetX + 10 + 6, offsetY + 196);
                for (rowIndex = 0; rowIndex < troopCounts.length; rowIndex++) {
                    // Counts are 25 pixels apart from x 55, each under face i of the head strip.
                    drawNumber(g, troopCounts[rowIndex], offsetX + 55 + 25 * rowIndex, offsetY + SCREEN_HEIGHT - 8);
                }
                for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                    g.setClip(offsetX + 55 + 25 * rowIndex, offsetY + SCREEN_HEIGHT - 28, 17, 17);
                    // Face i sits 17 * i into the strip while its clip moves 25 per slot, so the
                    // strip is drawn at 55 + 25i - 17i.
                    g.drawImage(headImage, offsetX + 55 + 25 * rowIndex - (17 * rowIndex), offsetY + SCREEN_HEIGHT - 28, ANCHOR_LEFT_TOP);
                }
                g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
                //绘画建筑物
                if (buildingLevels[2] >= 1) {
                    //酒吧
                    g.drawImage(buildImages[0], offsetX + 0, offsetY + 120, ANCHOR_LEFT_TOP);
                }
                // Each unit type's building picture appears once its level is at least 1.
                if (unitLevels[0] >= 1) {
                    g.drawImage(buildImages[1], offsetX + 40, offsetY + 38, ANCHOR_LEFT_TOP);
                    g.drawImage(buildImages[2], offsetX + 69, offsetY + 44, ANCHOR_LEFT_TOP);
                }
                if (unitLevels[1] >= 1) {
                    g.drawImage(buildImages[3], offsetX + 55, offsetY + 106, ANCHOR_LEFT_TOP);
                }
                if (unitLevels[2] >= 1) {
                    g.drawImage(buildImages[4], offsetX + 128, offsetY + 79, ANCHOR_LEFT_TOP);
                }
                if (unitLevels[3] >= 1) {
                    g.drawImage(buildImages[5], offsetX + 91, offsetY + 89, ANCHOR_LEFT_TOP);
                }
                if (unitLevels[4] >= 1) {
                    g.drawImage(buildImages[6], offsetX + 75, offsetY + 5, ANCHOR_LEFT_TOP);
                }
                // The corner frames sit just above the bottom border.
                g.setClip(offsetX, CLIP_HEIGHT - borderBottomImage.getHeight() - 14, 14, 14);
                g.drawImage(cursorImage, offsetX, CLIP_HEIGHT - borderBottomImage.getHeight() - 14, ANCHOR_LEFT_TOP);
                g.setClip(offsetX + SCREEN_WIDTH - 14, CLIP_HEIGHT - borderBottomImage.getHeight() - 14, 14, 14);
                g.drawImage(cursorImage, offsetX + SCREEN_WIDTH - 14 - 14, CLIP_HEIGHT - borderBottomImage.getHeight() - 14, ANCHOR_LEFT_TOP);
                //箭头位置
                if (mainMenuIndex == 0) {
                    // Pointer positions for the three home-page entries.
                    drawX = offsetX + 120;
                    drawY = offsetY + 50;
                } else if (mainMenuIndex == 1) {
                    drawX = offsetX + 10;
                    drawY = offsetY + 100;
                } else if (mainMenuIndex == 2) {
                    drawX = offsetX + 130;
                    drawY = offsetY + 150;
                }
                g.setClip(drawX, drawY, 14, 14);
                g.drawImage(cursorImage, drawX - 28, drawY, ANCHOR_LEFT_TOP);
                break;
            case 1 :
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TEXT_COLOR);
                // Three military entries, fontHeight + 10 apart starting at y 51.
                drawY = offsetY + 51;
                for (rowIndex = 0; rowIndex < mapMenuItems.length; rowIndex++) {
                    g.drawString(mapMenuItems[rowIndex], (offsetX + SCREEN_WIDTH) >> 1, drawY, ANCHOR_HCENTER_TOP);
                    drawY += (fontHeight + 10);
                }
                drawY = offsetY + 51;
                g.setClip(offsetX + 20, drawY + selectedIndex * (fontHeight + 10), 14, 14);
                g.drawImage(cursorImage, offsetX + 20 - 28, drawY + selectedIndex * (fontHeight + 10), ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 2 :
                //市政升级菜单
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TEXT_COLOR);
                // City rows are drawn 18 pixels above drawY, so they start at y 11 and are
                // fontHeight + 5 apart. The pointer below starts at y 15 with the same pitch.
                drawY = offsetY + 29;
                for (rowIndex = 0; rowIndex < cityNames.length; rowIndex++) {
                    // Town hall and village show name index 1 at level 1 and index 2 at levels 2
                    // and 3. The bar, the last row, shows index 0 or 1. labels[14] is appended to
                    // maxed entries.
                    if (rowIndex != cityNames.length - 1) {
                        if ((rowIndex == 0 && buildingLevels[0] == 3) || (rowIndex == 1 && buildingLevels[1] == 3) || (rowIndex == 2 && buildingLevels[2] == 2)) {
                            messageText = new StringBuffer().append(cityNames[rowIndex][buildingLevels[rowIndex] != 3 ? buildingLevels[rowIndex] : 2]).append(labels[14]).toString();
                        } else {
                            messageText = cityNames[rowIndex][buildingLevels[rowIndex] != 3 ? buildingLevels[rowIndex] : 2];
                        }
                        g.drawString(messageText, (offsetX + SCREEN_WIDTH) >> 1, drawY - 18, ANCHOR_HCENTER_TOP);
                    } else {
                        if ((rowIndex == 0 && buildingLevels[0] == 3) || (rowIndex == 1 && buildingLevels[1] == 3) || (rowIndex == 2 && buildingLevels[2] == 2)) {
                            messageText = new StringBuffer().append(cityNames[rowIndex][buildingLevels[rowIndex] < 2 ? buildingLevels[rowIndex] : 1]).append(labels[14]).toString();
                        } else {
                            messageText = cityNames[rowIndex][buildingLevels[rowIndex] < 2 ? buildingLevels[rowIndex] : 1];
                        }
                        g.drawString(messageText, (offsetX + SCREEN_WIDTH) >> 1, drawY - 18, ANCHOR_HCENTER_TOP);
                    }
                    drawY += (fontHeight + 5);
                }
                // Unit buildings show their first name below level 1 and the second from level 1
                // on, with labels[14] appended at level 2.
                for (rowIndex = 0; rowIndex < buildingNames.length; rowIndex++) {
                    if (unitLevels[rowIndex] == 2) {
                        g.drawString(new StringBuffer().append(buildingNames[rowIndex][unitLevels[rowIndex] < 2 ? unitLevels[rowIndex] : 1]).append(labels[14]).toString(), (offsetX + SCREEN_WIDTH) >> 1, drawY - 18, ANCHOR_HCENTER_TOP);
                    } else {
                        g.drawString(buildingNames[rowIndex][unitLevels[rowIndex] < 2 ? unitLevels[rowIndex] : 1], (offsetX + SCREEN_WIDTH) >> 1, drawY - 18, ANCHOR_HCENTER_TOP);
                    }
                    drawY += (fontHeight + 5);
                }
                drawY = offsetY + 25;
                // This pointer sits 5 pixels left of the other lists, hence the -33 draw offset
                // for the same third frame.
                g.setClip(offsetX + 20 - 5, drawY + selectedIndex * (fontHeight + 5) - 10, 14, 14);
                g.drawImage(cursorImage, offsetX + 20 - 33, drawY + selectedIndex * (fontHeight + 5) - 10, ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 3 :
            case 7 :
                //研发菜单与招募菜单
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                if (subState == 7) {
                    g.setColor(TITLE_COLOR);
                    g.drawString(mapMenuItems[2], (offsetX + SCREEN_WIDTH) >> 1, offsetY + 30, ANCHOR_HCENTER_BASELINE);
                }
                g.setColor(TEXT_COLOR);
                // Both lists start 208 / 4 = 52 pixels down.
                drawY = offsetY + (subState == 3 ? (CLIP_HEIGHT / (techNames.length - 1)) : (CLIP_HEIGHT / (troopNames.length - 1)));
                for (rowIndex = 0; rowIndex < ((subState == 3) ? techNames.length : troopNames.length); rowIndex++) {
                    if (subState == 3 && unlockFlags[rowIndex] == 1) {
                        g.drawString(new StringBuffer().append(techNames[rowIndex]).append(labels[14]).toString(), (offsetX + SCREEN_WIDTH) >> 1, drawY, ANCHOR_HCENTER_TOP);
                    } else {
                        g.drawString(subState == 3 ? techNames[rowIndex] : troopNames[rowIndex], (offsetX + SCREEN_WIDTH) >> 1, drawY, ANCHOR_HCENTER_TOP);
                    }
                    drawY += (fontHeight + 5);
                }
                drawY = offsetY + (subState == 3 ? (CLIP_HEIGHT / (techNames.length - 1)) : (CLIP_HEIGHT / (troopNames.length - 1)));
                g.setClip(offsetX + 20, drawY + selectedIndex * (fontHeight + 5), 14, 14);
                g.drawImage(cursorImage, offsetX + 20 - 28, drawY + selectedIndex * (fontHeight + 5), ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 4 :
            case 9 :
                //地图
                rowIndex = 0;
                // Each explored cell (1, 2 or 20) clips a 29x34 window at its position and draws
                // the whole map picture, so only that piece of the picture shows. Unexplored cells
                // stay black.
                while (rowIndex < 6) {
                    colIndex = 0;
                    while (colIndex < 6) {
                        if (mapCells[rowIndex][colIndex] == 1 || mapCells[rowIndex][colIndex] == 2 || mapCells[rowIndex][colIndex] == 20) {
                            //绘制已探索部分
                            g.setClip(offsetX + rowIndex * 29, offsetY + colIndex * 34, 29, 34);
                            g.drawImage(mapImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                            // Known and attacked bases get a red 10x10 marker inside the cell.
                            if (mapCells[rowIndex][colIndex] == 2 || mapCells[rowIndex][colIndex] == 20) {
                                g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
                                g.setColor(0xFF, 0, 0);
                                g.fillRect(rowIndex * 29 + 9, colIndex * 34 + 12, 10, 10);
                            }
                        }
                        colIndex++;
                    }
                    rowIndex++;
                }
                g.setClip(0, 0, CLIP_WIDTH, CLIP_HEIGHT);
                // The cursor frame is drawn last, outside any cell clip.
                g.drawImage(mapBorderImage, offsetX + unitCol * 29, offsetY + unitRow * 34, ANCHOR_LEFT_TOP);
                break;
            case 5 :
                //研发条件
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TITLE_COLOR);
                g.drawString(new StringBuffer().append(techNames[selectedIndex]).append(labels[7]).toString(), (offsetX + SCREEN_WIDTH) >> 1, offsetY + 10, ANCHOR_HCENTER_TOP);
                g.setColor(TEXT_COLOR);
                drawX = offsetX + 10;
                drawY = offsetY + 40;
                // Shows the cost, then the prerequisite: none for research 0 and 1, research 0 for
                // 2, and the previous research for 3 and 4.
                g.drawString(new StringBuffer().append(labels[8]).append(techUpgradeCosts[selectedIndex]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                drawY = offsetY + 60;
                if (selectedIndex == 0 || selectedIndex == 1) {
                    g.drawString(new StringBuffer().append(labels[9]).append(labels[10]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (selectedIndex == 2) {
                    g.drawString(new StringBuffer().append(labels[9]).append(techNames[0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (selectedIndex == 3 || selectedIndex == 4) {
                    g.drawString(new StringBuffer().append(labels[9]).append(techNames[selectedIndex - 1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                }
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 6 :
                //建筑升级条件
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                g.setColor(TITLE_COLOR);
                g.drawString(new StringBuffer().append(messageText).append(labels[7]).toString(), (offsetX + SCREEN_WIDTH) >> 1, offsetY + 10, ANCHOR_HCENTER_TOP);
                g.setColor(TEXT_COLOR);
                drawX = offsetX + 10;
                drawY = offsetY + 40;
                // The building is identified by comparing messageText, set by the city menu, with
                // each name. Each match prints its cost and prerequisites, which mirror the checks
                // in handleGameInput.
                if (messageText.equals(cityNames[0][1])) {
                    //议会
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[0][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(cityNames[2][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(cityNames[0][2])) {
                    //国会
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[0][2]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(cityNames[1][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(cityNames[1][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[1][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(cityNames[0][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(cityNames[1][2])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[1][2]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(cityNames[1][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(cityNames[2][0])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[2][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(labels[10]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(cityNames[2][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(buildingUpgradeCosts[2][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(cityNames[0][(buildingLevels[0] - 1) == 1 ? 1 : (buildingLevels[0] - 1)]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    // A second prerequisite is indented by the width of the labels[9] prefix,
                    // measured in the default font.
                    drawX = Font.getDefaultFont().stringWidth(labels[9]) - 2;
                    drawY = drawY + fontHeight + 3;
                    g.drawString(cityNames[1][(buildingLevels[1] - 1) == 1 ? 1 : (buildingLevels[1] - 1)], drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[0][0]) || messageText.equals(buildingNames[1][0])) {
                    //兵营塔楼
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[messageText.equals(buildingNames[0][0]) ? 0 : 1][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(labels[10]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[0][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[0][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(techNames[0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[1][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[1][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(techNames[1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[2][0])) {
                    //寺院
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[2][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(buildingNames[0][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX = Font.getDefaultFont().stringWidth(labels[9]);
                    drawY = drawY + fontHeight + 3;
                    g.drawString(buildingNames[1][0], drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[2][1])) {
                    //高级寺院
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[2][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(buildingNames[1][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX = Font.getDefaultFont().stringWidth(labels[9]);
                    drawY = drawY + fontHeight + 3;
                    g.drawString(techNames[2], drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[3][0])) {
                    //训练场
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[3][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(buildingNames[2][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[3][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[3][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(techNames[3]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[4][0])) {
                    //云中城
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[4][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(buildingNames[3][0]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                } else if (messageText.equals(buildingNames[4][1])) {
                    g.drawString(new StringBuffer().append(labels[8]).append(unitUpgradeCosts[4][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawY = offsetY + 60;
                    g.drawString(new StringBuffer().append(labels[9]).append(buildingNames[3][1]).toString(), drawX, drawY, ANCHOR_LEFT_TOP);
                    drawX = Font.getDefaultFont().stringWidth(labels[9]);
                    drawY = drawY + fontHeight + 3;
                    g.drawString(techNames[4], drawX, drawY, ANCHOR_LEFT_TOP);
                }
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 8 :
                //招募兵
                g.drawImage(menuBackgroundImage, offsetX, offsetY, ANCHOR_LEFT_TOP);
                drawX = offsetX + 30;
                drawY = offsetY + 40;
                g.setColor(TITLE_COLOR);
                g.drawString(troopNames[selectedIndex], offsetX + 70, drawY, ANCHOR_LEFT_TOP);
                g.setColor(TEXT_COLOR);
                // Shows stock minus the pending count and troops plus it, so both figures change
                // as left and right adjust the count.
                g.drawString(new StringBuffer().append(labels[12]).append(recruitStock[selectedIndex] - actionCounter).toString(), drawX + 40, drawY + 20, ANCHOR_LEFT_TOP);
                g.drawString(new StringBuffer().append(labels[13]).append(troopCounts[selectedIndex] + actionCounter).toString(), drawX + 40, drawY + 40, ANCHOR_LEFT_TOP);
                g.drawString(labels[15], ((offsetX + SCREEN_WIDTH) >> 1), drawY + 75, ANCHOR_HCENTER_BASELINE);
                g.drawString(labels[16], ((offsetX + SCREEN_WIDTH) >> 1), drawY + 90, ANCHOR_HCENTER_BASELINE);
                g.setClip(drawX, drawY, 35, 35);
                // Standing frame of the chosen type, taken from the sprite sheet.
                g.drawImage(peopleImage, drawX - 105 * selectedIndex, drawY, ANCHOR_LEFT_TOP);
                g.setClip(offsetX, 190, 14, 14);
                g.drawImage(cursorImage, offsetX, 190, ANCHOR_LEFT_TOP);
                g.setClip(162, 190, 14, 14);
                g.drawImage(cursorImage, 148, 190, ANCHOR_LEFT_TOP);
                break;
            case 20 :
            case 21 :
            case 22 :
            case 23 :
            case 24 :
            case 25 :
            case 26 :
            case 30 :
            case 40 :
            case 41 :
                //地图
                int backHeight = 0;
                // warMapImage is tiled every 17 pixels down the screen.
                while (backHeight < 208) {
                    g.drawImage(warMapImage, offsetX, offsetY + backHeight, ANCHOR_LEFT_TOP);
                    backHeight += 17;
                }
                if (subState == 22) {
                    //我方移动
                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                        // Every unit except the mover is drawn standing in its cell at (35 *
                        // column, 14 + 35 * row), with its count beneath. The mover is recognised
                        // by value, since each value is on the board only once.
                        for (colIndex = 0; colIndex < 5; colIndex++) {
                            if (boardGrid[rowIndex][colIndex] >= 0) {
                                if (boardGrid[rowIndex][colIndex] != boardGrid[unitCol][unitRow]) {
                                    drawX = offsetX + rowIndex * 35;
                                    drawY = offsetY + 14 + colIndex * 35;
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex], drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                } else if (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow) == 1) {
                                    //一格距离
                                    if (cursorCol > unitCol) {
                                        // One-cell move: 18 pixels per tick, then the full 35 at
                                        // tick 2. Odd ticks show the frame 35 pixels into the
                                        // unit's block.
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawX = offsetX + rowIndex * 35 + 35;
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (cursorCol < unitCol) {
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawX = offsetX + rowIndex * 35 - 35;
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (cursorRow > unitRow) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 + 35;
                                        }
                                    } else if (cursorRow < unitRow) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 - 35;
                                        }
                                    }
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex] - ((actionCounter == 2 || actionCounter == 0) ? 0 : 35), drawY, ANCHOR_LEFT_TOP);
                                } else if (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow) == 2) {
                                    //两格距离
                                    if (cursorCol == unitCol + 2) {
                                        // Two-cell move: ticks 0, 1 and 3 offset by 18 per tick
                                        // (0, 18, 54), and ticks 2 and 4 land on whole cells (35,
                                        // 70).
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawX = offsetX + rowIndex * 35 + 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (cursorCol == unitCol - 2) {
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawX = offsetX + rowIndex * 35 - 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (cursorRow == unitRow + 2) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 + 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                    } else if (cursorRow == unitRow - 2) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawY = offsetY + 14 + colIndex * 35 - 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                    } else if (cursorCol == unitCol - 1 && cursorRow == unitRow - 1) {
                                        // Diagonal move: the column leg comes first when that
                                        // neighbour is free, otherwise the row leg. Tick 3 is half
                                        // way along the second leg.
                                        if (boardGrid[unitCol - 1][unitRow] < 0) {
                                            //左
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 - 18;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            }
                                        } else if (boardGrid[unitCol][unitRow - 1] < 0) {
                                            //上
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 - 18;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            }
                                        }
                                    } else if (cursorCol == unitCol - 1 && cursorRow == unitRow + 1) {
                                        if (boardGrid[unitCol - 1][unitRow] < 0) {
                                            //左
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 + 18;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            }
                                        } else if (boardGrid[unitCol][unitRow + 1] < 0) {
                                            //下
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 - 18;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            }
                                        }
                                    } else if (cursorCol == unitCol + 1 && cursorRow == unitRow - 1) {
                                        if (boardGrid[unitCol + 1][unitRow] < 0) {
                                            //右
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 - 18;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            }
                                        } else if (boardGrid[unitCol][unitRow - 1] < 0) {
                                            //上
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 + 18;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            }
                                        }
                                    } else if (cursorCol == unitCol + 1 && cursorRow == unitRow + 1) {
                                        if (boardGrid[unitCol + 1][unitRow] < 0) {
                                            //右
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 + 18;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            }
                                        } else if (boardGrid[unitCol][unitRow + 1] < 0) {
                                            //下
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 + 18;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            }
                                        }
                                    }
                                    g.setClip(drawX, drawY, 35, 35);
                                    // Shows the frame 35 pixels in on ticks 1 and 3, and the
                                    // standing frame on 0, 2 and 4.
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex] - ((actionCounter == 2 || actionCounter == 0 || actionCounter == 4) ? 0 : 35), drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                }
                            }
                        }
                    }
                } else if (subState == 25) {
                    //敌方移动
                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                        for (colIndex = 0; colIndex < 5; colIndex++) {
                            if (boardGrid[rowIndex][colIndex] >= 0) {
                                // Mirrors our move, keyed on enemyCol/enemyRow and
                                // targetCol/targetRow instead of the unit and cursor cells.
                                if (boardGrid[rowIndex][colIndex] != boardGrid[enemyCol][enemyRow]) {
                                    drawX = offsetX + rowIndex * 35;
                                    drawY = offsetY + 14 + colIndex * 35;
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex], drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                } else if (Math.abs(targetCol - enemyCol) + Math.abs(targetRow - enemyRow) == 1) {
                                    //一格距离
                                    if (targetCol > enemyCol) {
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawX = offsetX + rowIndex * 35 + 35;
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (targetCol < enemyCol) {
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawX = offsetX + rowIndex * 35 - 35;
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (targetRow > enemyRow) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 + 35;
                                        }
                                    } else if (targetRow < enemyRow) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1) {
                                            drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 - 35;
                                        }
                                    }
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex] - ((actionCounter == 2 || actionCounter == 0) ? 0 : 35), drawY, ANCHOR_LEFT_TOP);
                                } else if (Math.abs(targetCol - enemyCol) + Math.abs(targetRow - enemyRow) == 2) {
                                    //两格距离
                                    if (targetCol == enemyCol + 2) {
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawX = offsetX + rowIndex * 35 + 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (targetCol == enemyCol - 2) {
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawX = offsetX + rowIndex * 35 - 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                        drawY = offsetY + 14 + colIndex * 35;
                                    } else if (targetRow == enemyRow + 2) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                        } else if (actionCounter == 2) {
                                            drawY = offsetY + 14 + colIndex * 35 + 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                    } else if (targetRow == enemyRow - 2) {
                                        drawX = offsetX + rowIndex * 35;
                                        if (actionCounter == 0 || actionCounter == 1 || actionCounter == 3) {
                                            drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                        } else if (actionCounter == 2 || actionCounter == 4) {
                                            drawY = offsetY + 14 + colIndex * 35 - 35 * ((actionCounter == 4) ? 2 : 1);
                                        }
                                    } else if (targetCol == enemyCol - 1 && targetRow == enemyRow - 1) {
                                        if (boardGrid[enemyCol - 1][enemyRow] < 0) {
                                            //左
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 - 18;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            }
                                        } else if (boardGrid[enemyCol][enemyRow - 1] < 0) {
                                            //上
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 - 18;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            }
                                        }
                                    } else if (targetCol == enemyCol - 1 && targetRow == enemyRow + 1) {
                                        if (boardGrid[enemyCol - 1][enemyRow] < 0) {
                                            //左
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 - actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 + 18;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35 - 35;
                                            }
                                        } else if (boardGrid[enemyCol][enemyRow + 1] < 0) {
                                            //下
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 - 18;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 - 35;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            }
                                        }
                                    } else if (targetCol == enemyCol + 1 && targetRow == enemyRow - 1) {
                                        if (boardGrid[enemyCol + 1][enemyRow] < 0) {
                                            //右
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 - 18;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            }
                                        } else if (boardGrid[enemyCol][enemyRow - 1] < 0) {
                                            //上
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 - actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 + 18;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35 - 35;
                                            }
                                        }
                                    } else if (targetCol == enemyCol + 1 && targetRow == enemyRow + 1) {
                                        if (boardGrid[enemyCol + 1][enemyRow] < 0) {
                                            //右
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawX = offsetX + rowIndex * 35 + actionCounter * 18;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawY = offsetY + 14 + colIndex * 35 + 18;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35 + 35;
                                            }
                                        } else if (boardGrid[enemyCol][enemyRow + 1] < 0) {
                                            //下
                                            if (actionCounter == 0 || actionCounter == 1) {
                                                drawY = offsetY + 14 + colIndex * 35 + actionCounter * 18;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 2) {
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                                drawX = offsetX + rowIndex * 35;
                                            } else if (actionCounter == 3) {
                                                drawX = offsetX + rowIndex * 35 + 18;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            } else if (actionCounter == 4) {
                                                drawX = offsetX + rowIndex * 35 + 35;
                                                drawY = offsetY + 14 + colIndex * 35 + 35;
                                            }
                                        }
                                    }
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex] - ((actionCounter == 2 || actionCounter == 0 || actionCounter == 4) ? 0 : 35), drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                }
                            }
                        }
                    }
                } else if (subState == 24 || subState == 26) {
                    //攻击
                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                        for (colIndex = 0; colIndex < 5; colIndex++) {
                            if (boardGrid[rowIndex][colIndex] >= 0) {
                                // During an attack the attacker, ours in 24 and the enemy's in 26,
                                // shows the frame 70 pixels into its block on ticks 1 and 3. Every
                                // other unit stands.
                                if (((subState == 24) && (boardGrid[rowIndex][colIndex] != boardGrid[unitCol][unitRow])) || ((subState == 26) && (boardGrid[rowIndex][colIndex] != boardGrid[enemyCol][enemyRow]))) {
                                    drawX = offsetX + rowIndex * 35;
                                    drawY = offsetY + 14 + colIndex * 35;
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex], drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                } else {
                                    //攻击动作
                                    drawX = offsetX + rowIndex * 35;
                                    drawY = offsetY + 14 + colIndex * 35;
                                    g.setClip(drawX, drawY, 35, 35);
                                    g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex] - ((actionCounter == 1 || actionCounter == 3) ? 70 : 0), drawY, ANCHOR_LEFT_TOP);
                                    if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                        drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                    }
                                    if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                        drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                    }
                                }
                            }
                        }
                    }
                    // Only ranged attackers fire a projectile. It moves one cell (35 pixels) per
                    // animFrame along a row or column, or 50 pixels in x with y scaled by the
                    // slope on a diagonal. Our shots always move right in x and enemy shots left.
                    if (subState == 24 && (boardGrid[unitCol][unitRow] == 1 || boardGrid[unitCol][unitRow] == 2)) {
                        //我方子弹
                        if (cursorRow == unitRow) {
                            //横向
                            drawX = offsetX + unitCol * 35 + animFrame * 35 + 17;
                            drawY = offsetY + 19 + unitRow * 35 + 17;
                        } else if (cursorCol == unitCol) {
                            //纵向
                            drawX = offsetX + unitCol * 35 + 17;
                            if (cursorRow > unitRow) {
                                drawY = offsetY + 19 + unitRow * 35 + 17 + animFrame * 35;
                            } else {
                                drawY = offsetY + 19 + unitRow * 35 + 17 - animFrame * 35;
                            }
                        } else {
                            //斜方向
                            drawX = offsetX + unitCol * 35 + animFrame * 50 + 17;
                            // Example: from (0,1) toward (2,2) at animFrame 1, x moves 50 pixels
                            // and y 50 * 1 / 2 = 25.
                            drawY = offsetY + unitRow * 35 + animFrame * 50 * (cursorRow - unitRow) / (cursorCol - unitCol) + 17;
                        }
                        g.setClip(0, 0, CLIP_WIDTH, CLIP_HEIGHT);
                        g.drawImage(allyBulletImage, drawX, drawY, ANCHOR_LEFT_TOP);
                    } else if (subState == 26 && (boardGrid[enemyCol][enemyRow] == 6 || boardGrid[enemyCol][enemyRow] == 7)) {
                        //敌方子弹
                        if (targetRow == enemyRow) {
                            //横向
                            drawX = offsetX + enemyCol * 35 - animFrame * 35 + 17;
                            drawY = offsetY + 19 + enemyRow * 35 + 17;
                        } else if (targetCol == enemyCol) {
                            //纵向
                            drawX = offsetX + enemyCol * 35 + 17;
                            if (targetRow > enemyRow) {
                                drawY = offsetY + 19 + enemyRow * 35 + 17 + animFrame * 35;
                            } else {
                                drawY = offsetY + 19 + enemyRow * 35 + 17 - animFrame * 35;
                            }
                        } else {
                            //斜方向
                            drawX = offsetX + enemyCol * 35 - animFrame * 50 + 17;
                            drawY = offsetY + enemyRow * 35 - animFrame * 50 * (targetRow - enemyRow) / (targetCol - enemyCol) + 17;
                        }
                        g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
                        g.drawImage(enemyBulletImage, drawX, drawY, ANCHOR_LEFT_TOP);
                    }
                } else {
                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                        for (colIndex = 0; colIndex < 5; colIndex++) {
                            if (boardGrid[rowIndex][colIndex] >= 0) {
                                drawX = offsetX + rowIndex * 35;
                                drawY = offsetY + 14 + colIndex * 35;
                                g.setClip(drawX, drawY, 35, 35);
                                g.drawImage(peopleImage, drawX - 105 * boardGrid[rowIndex][colIndex], drawY, ANCHOR_LEFT_TOP);
                                if ((boardGrid[rowIndex][colIndex] <= 4) && (troopCounts[boardGrid[rowIndex][colIndex]] > 0)) {
                                    drawNumber(g, troopCounts[boardGrid[rowIndex][colIndex]], drawX + 18, drawY + 28);
                                }
                                if ((boardGrid[rowIndex][colIndex] > 4) && (enemyCounts[boardGrid[rowIndex][colIndex] - 5] > 0)) {
                                    drawNumber(g, enemyCounts[boardGrid[rowIndex][colIndex] - 5], drawX + 18, drawY + 28);
                                }
                            }
                        }
                    }
                    if (subState == 30) {
                        //爆炸效果
                        if (afterMessageState == 24) {
                            // The hit cell follows afterMessageState: 24 means our cursor target
                            // and 26 the enemy's target. The first 30-pixel frame shows until
                            // actionCounter reaches 3, after which the strip is shifted 30 *
                            // actionCounter.
                            g.setClip(cursorCol * 35 + 2, cursorRow * 35 + 20, 30, 30);
                            g.drawImage(boomImage, cursorCol * 35 + 2 - ((actionCounter >= 3) ? (actionCounter * 30) : 0), cursorRow * 35 + 20, ANCHOR_LEFT_TOP);
                        } else if (afterMessageState == 26) {
                            g.setClip(targetCol * 35 + 2, targetRow * 35 + 20, 30, 30);
                            g.drawImage(boomImage, targetCol * 35 + 2 - ((actionCounter >= 3) ? (actionCounter * 30) : 0), targetRow * 35 + 20, ANCHOR_LEFT_TOP);
                        }
                    } else if (subState == 40 || subState == 41) {
                        //失败与胜利
                        g.setClip(offsetX + 22, offsetY + 86, 131, 31);
                        if (subState == 41) {
                            // The final victory uses the third end image once three cells are
                            // marked 20, as many bases as resetGame places.
                            int capturedCount = 0;
                            for (rowIndex = 0; rowIndex < 6; rowIndex++) {
                                for (colIndex = 0; colIndex < 6; colIndex++) {
                                    if (mapCells[rowIndex][colIndex] == 20) {
                                        capturedCount++;
                                    }
                                }
                            }
                            g.drawImage(gameOverImage, offsetX + 22 - (capturedCount == 3 ? 262 : 0), offsetY + 86, ANCHOR_LEFT_TOP);
                        } else {
                            // The defeat screen also releases the home and dialog images as it
                            // draws. The end-of-battle exit reloads them.
                            backgroundImage = null;
                            borderBottomImage = null;
                            borderImage1 = null;
                            borderImage2 = null;
                            borderImage3 = null;
                            System.gc();
                            g.drawImage(gameOverImage, offsetX + 22 - 131, offsetY + 86, ANCHOR_LEFT_TOP);
                        }
                    }
                }
                g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
                //绘制选择框
                if (subState < 40) {
                    // Yellow frame around the acting unit, left off while it is moving.
                    if (subState != 22) {
                        drawX = offsetX + unitCol * 35;
                        drawY = offsetY + 14 + unitRow * 35;
                        g.setColor(0xF8, 0xF5, 0x0E);
                        g.fillRect(drawX, drawY, 3, 35);
                        g.fillRect(drawX + 35 - 3, drawY, 3, 35);
                        g.fillRect(drawX, drawY, 35, 3);
                        g.fillRect(drawX, drawY + 35 - 3, 35, 3);
                    }
                    // The cursor frame is green over our units or empty cells and red over
                    // enemies.
                    if (boardGrid[cursorCol][cursorRow] < 5) {
                        //我方
                        g.setColor(0, 255, 0);
                    } else {
                        //敌方
                        g.setColor(255, 0, 0);
                    }
                    drawX = offsetX + cursorCol * 35;
                    drawY = offsetY + 14 + cursorRow * 35;
                    g.fillRect(drawX, drawY, 3, 35);
                    g.fillRect(drawX + 35 - 3, drawY, 3, 35);
                    g.fillRect(drawX, drawY, 35, 3);
                    g.fillRect(drawX, drawY + 35 - 3, 35, 3);
                }
                break;
            default :
                break;
        }
        g.setClip(offsetX, offsetY, CLIP_WIDTH, CLIP_HEIGHT);
    }

    /**
     * 游戏主页面与战斗逻辑更新
     */
    private void updateBattle() {
        // Per-frame logic for the game screen. On the home page it updates the header. In battle
        // it runs 20 (setup), then 21/23 (choose), then our animation 22/24 or the enemy's 25/26,
        // then 30 (damage), then back to choosing until 40 or 41.
        switch (subState) {
            case 0 :
                if (mainMenuIndex == 0) {
                    // The header follows the pointer: the village name for entry 0 and the town
                    // hall for entry 1, both at index level - 1, and labels[11] for entry 2.
                    headerTitle = cityNames[1][buildingLevels[1] - 1];
                } else if (mainMenuIndex == 1) {
                    headerTitle = cityNames[0][buildingLevels[0] - 1];
                } else {
                    headerTitle = labels[11];
                }
                break;
            case 20 :
                //清除无用图片
                borderBottomImage = null;
                // Entering a battle frees the home-page images and loads the battle images.
                borderImage1 = null;
                borderImage2 = null;
                for (rowIndex = 0; rowIndex < buildImages.length; rowIndex++) {
                    buildImages[rowIndex] = null;
                }
                cursorImage = null;
                timeImage = null;
                headImage = null;
                menuBackgroundImage = null;
                mapImage = null;
                mapBorderImage = null;
                backgroundImage = null;
                logoImage = null;
                System.gc();
                if (peopleImage == null) {
                    peopleImage = loadImage("people.png");
                }
                if (allyBulletImage == null) {
                    allyBulletImage = loadImage("abullet.png");
                }
                if (enemyBulletImage == null) {
                    enemyBulletImage = loadImage("ebullet.png");
                }
                if (warMapImage == null) {
                    warMapImage = loadImage("warMap.png");
                }
                if (boomImage == null) {
                    boomImage = loadImage("boom.png");
                }
                if (gameOverImage == null) {
                    gameOverImage = loadImage("over.png");
                }
                if (backgroundImage == null) {
                    backgroundImage = loadImage("bg.png");
                }
                if (menuBackgroundImage == null) {
                    menuBackgroundImage = loadImage("menuBg.png");
                }
                sleepDelay = 100;

                // Base attacks draw enemy numbers by month. An encounter from exploration arrives
                // with exploreMode true and its counts already set. Example for month 1: 4..8 of
                // type 0, 2..4 of type 1 and one of type 2.
                if (!exploreMode) {
                    // 设置敌军人数
                    if (month == 1) {
                        enemyCounts[0] = nextRandom(5) + 4;
                        enemyCounts[1] = nextRandom(3) + 2;
                        enemyCounts[2] = 1;
                        enemyCounts[3] = 0;
                        enemyCounts[4] = 0;
                    } else if (month == 2) {
                        enemyCounts[0] = nextRandom(9) + 16;
                        enemyCounts[1] = nextRandom(5) + 8;
                        enemyCounts[2] = nextRandom(5) + 4;
                        enemyCounts[3] = nextRandom(3) + 2;
                        enemyCounts[4] = 0;
                    } else if (month == 3) {
                        enemyCounts[0] = nextRandom(17) + 32;
                        enemyCounts[1] = nextRandom(5) + 28;
                        enemyCounts[2] = nextRandom(5) + 20;
                        enemyCounts[3] = nextRandom(5) + 12;
                        enemyCounts[4] = nextRandom(3) + 2;
                    } else if (month >= 4) {
                        enemyCounts[0] = nextRandom(9) + 88;
                        enemyCounts[1] = nextRandom(17) + 32;
                        enemyCounts[2] = nextRandom(5) + 28;
                        enemyCounts[3] = nextRandom(5) + 20;
                        enemyCounts[4] = nextRandom(5) + 12;
                    }
                }
                actionCounter = 0;
                animFrame = 0;
                for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                    // Our type i starts at column 0, row i, and enemy type i at column 4, row i.
                    // The last present type becomes the acting unit and sets the cursor.
                    if (troopCounts[rowIndex] > 0) {
                        //放置己方部队到最左列
                        boardGrid[0][rowIndex] = rowIndex;
                        unitCol = 0;
                        cursorCol = 0;
                        unitRow = boardGrid[0][rowIndex];
                        cursorRow = boardGrid[0][rowIndex];
                        selectedUnit = rowIndex;
                    } else {
                        boardGrid[0][rowIndex] = -1;
                    }
                    if (enemyCounts[rowIndex] > 0) {
                        //放置敌方部队到最右列
                        boardGrid[4][rowIndex] = rowIndex + 5;
                        enemyCol = 4;
                        enemyRow = rowIndex;
                        selectedEnemy = rowIndex;
                    } else {
                        boardGrid[4][rowIndex] = -1;
                    }
                    boardGrid[3][rowIndex] = -1;
                    boardGrid[2][rowIndex] = -1;
                    boardGrid[1][rowIndex] = -1;
                    // troopHealth and troopAttack hold our per-unit hit points and attack:
                    // column 1 at unit level 2, column 0 otherwise. Enemies always take column 1.
                    // The counts saved here, with the damage totals cleared, are the base for the
                    // cumulative damage in state 30.
                    troopHealth[rowIndex] = healthByLevel[rowIndex][unitLevels[rowIndex] == 2 ? 1 : 0];
                    troopAttack[rowIndex] = attackByLevel[rowIndex][unitLevels[rowIndex] == 2 ? 1 : 0];
                    initialTroopCounts[rowIndex] = troopCounts[rowIndex];
                    enemyHealth[rowIndex] = healthByLevel[rowIndex][1];
                    enemyAttack[rowIndex] = attackByLevel[rowIndex][1];
                    initialEnemyCounts[rowIndex] = enemyCounts[rowIndex];
                    troopDamage[rowIndex] = 0;
                    enemyDamage[rowIndex] = 0;
                }
                // unitRow and enemyRow now hold the highest present type on each side, and the
                // player opens when ours is at least as high. A ranged opener (1, 2) goes straight
                // to target selection.
                if (unitRow >= enemyRow) {
                    if (unitRow != 1 && unitRow != 2) {
                        //移动
                        subState = 21;
                    } else {
                        //远程攻击
                        subState = 23;
                    }
                    break;
                }
                //敌方先行动
                if (enemyRow != 1 && enemyRow != 2) {
                    // When the enemy opens, value 5 steps one cell left and the other melee values
                    // two. A ranged enemy attacks our highest type at once.
                    if (enemyRow == 0) {
                        targetCol = enemyCol - 1;
                    } else {
                        targetCol = enemyCol - 2;
                    }
                    targetRow = enemyRow;
                    subState = 25;
                    break;
                }
                //远程攻击
                subState = 26;
                targetCol = unitCol;
                targetRow = unitRow;
                break;
            case 22 :
                //我方移动
                sleepDelay = 200;
                // Moves take 200 ms ticks: two for one cell and four for two.
                actionCounter++;
                if ((Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) == 1 && actionCounter >= 2 || (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow)) == 2 && actionCounter >= 4) {
                    // Arriving next to an enemy commits the move and keeps the turn for an attack
                    // by the same unit.
                    if (cursorCol > 0 && boardGrid[cursorCol - 1][cursorRow] >= 5 || cursorCol < 4 && boardGrid[cursorCol + 1][cursorRow] >= 5 || cursorRow > 0 && boardGrid[cursorCol][cursorRow - 1] >= 5 || cursorRow < 4 && boardGrid[cursorCol][cursorRow + 1] >= 5) {
                        //到达敌人身边，转入攻击
                        boardGrid[cursorCol][cursorRow] = boardGrid[unitCol][unitRow];
                        boardGrid[unitCol][unitRow] = -1;
                        unitCol = cursorCol;
                        unitRow = cursorRow;
                        subState = 23;
                    } else {
                        // Otherwise the turn passes. The next enemy is picked and located, our
                        // next unit is picked, the move is committed, the cursor goes to the
                        // chosen unit, and planMove sets the enemy's action.
                        chooseNextUnit(false);
                        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                            for (colIndex = 0; colIndex < 5; colIndex++) {
                                if (boardGrid[rowIndex][colIndex] == selectedEnemy + 5) {
                                    enemyCol = rowIndex;
                                    enemyRow = colIndex;
                                }
                            }
                        }
                        // chooseNextUnit(true) runs while the mover still occupies its old cell,
                        // because it looks up the type at [unitCol][unitRow]. After the two grid
                        // writes below, that cell is -1 and the lookup would only log an error.
                        chooseNextUnit(true);
                        boardGrid[cursorCol][cursorRow] = boardGrid[unitCol][unitRow];
                        boardGrid[unitCol][unitRow] = -1;
                        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                            for (colIndex = 0; colIndex < 5; colIndex++) {
                                // Scans for the chosen type's cell. The chosen unit can be the one
                                // that just moved, now at its new cell.
                                if (boardGrid[rowIndex][colIndex] == selectedUnit) {
                                    unitCol = rowIndex;
                                    unitRow = colIndex;
                                    cursorCol = rowIndex;
                                    cursorRow = colIndex;
                                }
                            }
                        }
                        planMove();
                    }
                    actionCounter = 0;
                }
                break;
            case 24 :
                //我方攻击动画
                sleepDelay = 100;
                actionCounter++;
                animFrame++;
                // Melee attacks take two 100 ms ticks, and ranged ones one tick per cell of
                // Manhattan distance, the projectile's travel. Both end in damage state 30 with
                // afterMessageState 24.
                if ((boardGrid[unitCol][unitRow] != 1) && (boardGrid[unitCol][unitRow] != 2)) {
                    if (actionCounter >= 2) {
                        actionCounter = 0;
                        afterMessageState = 24;
                        subState = 30;
                        animFrame = 0;
                    }
                    break;
                }
                if (actionCounter >= (Math.abs(cursorCol - unitCol) + Math.abs(cursorRow - unitRow))) {
                    actionCounter = 0;
                    afterMessageState = 24;
                    subState = 30;
                    animFrame = 0;
                }
                break;
            case 25 :
                //敌方跑动
                sleepDelay = 200;
                actionCounter++;
                if ((Math.abs(targetCol - enemyCol) + Math.abs(targetRow - enemyRow)) == 1 && actionCounter >= 2 || (Math.abs(targetCol - enemyCol) + Math.abs(targetRow - enemyRow)) == 2 && actionCounter >= 4) {
                    // Arriving next to one of our units (checked left, right, up, down) commits
                    // the move and attacks that unit.
                    if (targetCol > 0 && (boardGrid[targetCol - 1][targetRow] >= 0 && boardGrid[targetCol - 1][targetRow] <= 4)) {
                        boardGrid[targetCol][targetRow] = boardGrid[enemyCol][enemyRow];
                        boardGrid[enemyCol][enemyRow] = -1;
                        enemyCol = targetCol;
                        enemyRow = targetRow;
                        targetCol--;
                        subState = 26;
                    } else if (targetCol < 4 && (boardGrid[targetCol + 1][targetRow] >= 0 && boardGrid[targetCol + 1][targetRow] <= 4)) {
                        boardGrid[targetCol][targetRow] = boardGrid[enemyCol][enemyRow];
                        boardGrid[enemyCol][enemyRow] = -1;
                        enemyCol = targetCol;
                        enemyRow = targetRow;
                        targetCol++;
                        subState = 26;
                    } else if (targetRow > 0 && (boardGrid[targetCol][targetRow - 1] >= 0 && boardGrid[targetCol][targetRow - 1] <= 4)) {
                        boardGrid[targetCol][targetRow] = boardGrid[enemyCol][enemyRow];
                        boardGrid[enemyCol][enemyRow] = -1;
                        enemyCol = targetCol;
                        enemyRow = targetRow;
                        targetRow--;
                        subState = 26;
                    } else if (targetRow < 4 && (boardGrid[targetCol][targetRow + 1] >= 0 && boardGrid[targetCol][targetRow + 1] <= 4)) {
                        boardGrid[targetCol][targetRow] = boardGrid[enemyCol][enemyRow];
                        boardGrid[enemyCol][enemyRow] = -1;
                        enemyCol = targetCol;
                        enemyRow = targetRow;
                        targetRow++;
                        subState = 26;
                    } else {
                        // Same order as our move: the next enemy type is picked while the mover
                        // still sits at [enemyCol][enemyRow]. Only then is the board updated and
                        // the picked type's position searched.
                        chooseNextUnit(false);
                        boardGrid[targetCol][targetRow] = boardGrid[enemyCol][enemyRow];
                        boardGrid[enemyCol][enemyRow] = -1;
                        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                            for (colIndex = 0; colIndex < 5; colIndex++) {
                                if (boardGrid[rowIndex][colIndex] == selectedEnemy + 5) {
                                    enemyCol = rowIndex;
                                    enemyRow = colIndex;
                                }
                            }
                        }
                        // Our next phase: a melee unit next to an enemy attacks, otherwise it
                        // moves. Ranged units go to target selection.
                        if (boardGrid[unitCol][unitRow] != 1 && boardGrid[unitCol][unitRow] != 2) {
                            if ((unitCol > 0 && boardGrid[unitCol - 1][unitRow] >= 5) || (unitCol < 4 && boardGrid[unitCol + 1][unitRow] >= 5) || (unitRow > 0 && boardGrid[unitCol][unitRow - 1] >= 5) || (unitRow < 4 && boardGrid[unitCol][unitRow + 1] >= 5)) {
                                subState = 23;
                            } else {
                                subState = 21;
                            }
                        } else {
                            subState = 23;
                        }
                    }
                    actionCounter = 0;
                }
                break;
            case 26 :
                //敌方攻击动画
                sleepDelay = 100;
                actionCounter++;
                animFrame++;
                // Enemy melee attacks take four ticks, and ranged ones one tick per cell of
                // distance.
                if ((boardGrid[enemyCol][enemyRow] != 6) && (boardGrid[enemyCol][enemyRow] != 7)) {
                    if (actionCounter >= 4) {
                        actionCounter = 0;
                        afterMessageState = 26;
                        subState = 30;
                        animFrame = 0;
                    }
                    break;
                }
                if (actionCounter >= (Math.abs(targetCol - enemyCol) + Math.abs(targetRow - enemyRow))) {
                    actionCounter = 0;
                    afterMessageState = 26;
                    subState = 30;
                    animFrame = 0;
                }
                break;
            case 30 :
                //结算伤害
                sleepDelay = 100;
                actionCounter++;
                // Damage lands on the fourth tick, after the explosion frames.
                if (actionCounter == 4) {
                    if (afterMessageState == 26) {
                        //我方部队扣血
                        troopDamage[boardGrid[targetCol][targetRow]] += enemyCounts[boardGrid[enemyCol][enemyRow] - 5] * enemyAttack[boardGrid[enemyCol][enemyRow] - 5];
                        // Damage is the attacking count times per-soldier attack, added to the
                        // target type's running total. Its count then becomes the starting count
                        // minus total / per-soldier health, clamped at 0. Example: 4 enemies of
                        // value 6 (attack 6) hit our type 0 (health 10, 2 at the start): 24 / 10 =
                        // 2 lost, leaving 0.
                        troopCounts[boardGrid[targetCol][targetRow]] = initialTroopCounts[boardGrid[targetCol][targetRow]] - troopDamage[boardGrid[targetCol][targetRow]] / troopHealth[boardGrid[targetCol][targetRow]];
                        if (troopCounts[boardGrid[targetCol][targetRow]] <= 0) {
                            troopCounts[boardGrid[targetCol][targetRow]] = 0;       //修改己方兵力
                        }
                        //部队死完时游戏结束
                        if ((troopCounts[0] == 0) && (troopCounts[1] == 0) && (troopCounts[2] == 0) && (troopCounts[3] == 0) && (troopCounts[4] == 0)) {
                            // With no troops of any type left, the battle is lost.
                            boardGrid[targetCol][targetRow] = -1;       //地图部队改变
                            subState = 40;
                        } else {
                            // A wiped-out type leaves the board. If it was the acting unit, a new
                            // one is chosen before its cell is cleared, then located.
                            if (troopCounts[boardGrid[targetCol][targetRow]] <= 0) {
                                //我方该部队全灭
                                if (boardGrid[targetCol][targetRow] == selectedUnit) {
                                    // chooseNextUnit(true) reads the type at [unitCol][unitRow], so
                                    // it has to run before the destroyed cell is cleared to -1.
                                    // The scan afterwards finds where the newly chosen type
                                    // stands.
                                    chooseNextUnit(true);
                                    boardGrid[targetCol][targetRow] = -1;
                                    for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                                        for (colIndex = 0; colIndex < 5; colIndex++) {
                                            if (boardGrid[rowIndex][colIndex] == selectedUnit) {
                                                unitCol = rowIndex;
                                                unitRow = colIndex;
                                                cursorCol = rowIndex;
                                                cursorRow = colIndex;
                                            }
                                        }
                                    }
                                } else {
                                    boardGrid[targetCol][targetRow] = -1;
                                }
                            }
                            //判断下一步动作
                            if (boardGrid[unitCol][unitRow] != 1 && boardGrid[unitCol][unitRow] != 2) {
                                if ((unitCol > 0 && boardGrid[unitCol - 1][unitRow] >= 5) || (unitCol < 4 && boardGrid[unitCol + 1][unitRow] >= 5) || (unitRow > 0 && boardGrid[unitCol][unitRow - 1] >= 5) || (unitRow < 4 && boardGrid[unitCol][unitRow + 1] >= 5)) {
                                    subState = 23;
                                } else {
                                    subState = 21;
                                }
                            } else {
                                subState = 23;
                            }
                            // After the enemy's attack the turn returns to us, and the next enemy
                            // to act is chosen and located for later.
                            chooseNextUnit(false);
                            for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                                for (colIndex = 0; colIndex < 5; colIndex++) {
                                    if (boardGrid[rowIndex][colIndex] == selectedEnemy + 5) {
                                        enemyCol = rowIndex;
                                        enemyRow = colIndex;
                                    }
                                }
                            }
                        }
                    } else if (afterMessageState == 24) {
                        //敌方部队扣血
                        enemyDamage[boardGrid[cursorCol][cursorRow] - 5] += troopCounts[boardGrid[unitCol][unitRow]] * troopAttack[boardGrid[unitCol][unitRow]];
                        // The same formula against the enemy type, using our current count times
                        // our per-soldier attack. Example: 2 of our type 0 (attack 3) against
                        // enemy type 0 (health 12) deal 6, costing them 6 / 12 = 0. The second
                        // such hit brings the total to 12 and costs one.
                        enemyCounts[boardGrid[cursorCol][cursorRow] - 5] = initialEnemyCounts[boardGrid[cursorCol][cursorRow] - 5] - enemyDamage[boardGrid[cursorCol][cursorRow] - 5] / enemyHealth[boardGrid[cursorCol][cursorRow] - 5];
                        if (enemyCounts[boardGrid[cursorCol][cursorRow] - 5] <= 0) {
                            enemyCounts[boardGrid[cursorCol][cursorRow] - 5] = 0;       //修改敌方兵力
                        }
                        // With every enemy count at zero, the battle is won.
                        if ((enemyCounts[0] == 0) && (enemyCounts[1] == 0) && (enemyCounts[2] == 0) && (enemyCounts[3] == 0) && (enemyCounts[4] == 0)) {
                            //敌方部队全灭
                            boardGrid[cursorCol][cursorRow] = -1;       //地图部队改变
                            subState = 41;
                        } else {
                            try {
                                if (enemyCounts[boardGrid[cursorCol][cursorRow] - 5] <= 0) {
                                    //敌方该部队全灭
                                    if (boardGrid[cursorCol][cursorRow] == selectedEnemy + 5) {
                                        chooseNextUnit(false);
                                        boardGrid[cursorCol][cursorRow] = -1;
                                        for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                                            for (colIndex = 0; colIndex < 5; colIndex++) {
                                                if (boardGrid[rowIndex][colIndex] == selectedEnemy + 5) {
                                                    enemyCol = rowIndex;
                                                    enemyRow = colIndex;
                                                }
                                            }
                                        }
                                    } else {
                                        boardGrid[cursorCol][cursorRow] = -1;       //地图部队改变
                                    }
                                }
                            } catch (Exception e) {
                                System.out.println(new StringBuffer().append("error =============================: ").append(e.toString()).toString());
                            }
                            // After our attack the enemy acts through planMove, and our next unit
                            // in the rotation becomes the acting one.
                            planMove();
                            chooseNextUnit(true);
                            for (rowIndex = 0; rowIndex < 5; rowIndex++) {
                                for (colIndex = 0; colIndex < 5; colIndex++) {
                                    if (boardGrid[rowIndex][colIndex] == selectedUnit) {
                                        unitCol = rowIndex;
                                        unitRow = colIndex;
                                        cursorCol = rowIndex;
                                        cursorRow = colIndex;
                                    }
                                }
                            }
                        }
                    }
                    actionCounter = 0;
                    animFrame = 0;
                }
                break;
            case 40 :
            case 41 :
                // The end screens hold for three 1500 ms ticks.
                sleepDelay = 1500;
                animFrame++;
                if (animFrame >= 3) {
                    // Defeat goes back to the title, where nextState 0 reloads title.png, and
                    // restores the home and dialog images.
                    if (subState == 40) {
                        //战败，回到标题
                        subState = 0;
                        screenState = 1;
                        nextState = 0;
                        selectedIndex = 0;
                        peopleImage = null;
                        allyBulletImage = null;
                        enemyBulletImage = null;
                        warMapImage = null;
                        boomImage = null;
                        gameOverImage = null;
                        backgroundImage = null;
                        System.gc();

                        borderBottomImage = loadImage("border0.png");
                        borderImage1 = loadImage("border1.png");
                        borderImage2 = loadImage("border2.png");
                        borderImage3 = loadImage("border3.png");
                        for (rowIndex = 0; rowIndex < buildImages.length; rowIndex++) {
                            buildImages[rowIndex] = loadImage(new StringBuffer().append("build").append(rowIndex).append(".png").toString());
                        }
                        cursorImage = loadImage("cursor.png");
                        headImage = loadImage("head.png");
                        timeImage = loadImage("time.png");
                        numberImage = loadImage("num.png");
                        break;
                    }
                    // Victory counts the cells marked 20. Three means every base is taken and the
                    // game ends at the title. Otherwise the home page returns.
                    actionCounter = 0;
                    for (rowIndex = 0; rowIndex < 6; rowIndex++) {
                        for (colIndex = 0; colIndex < 6; colIndex++) {
                            if (mapCells[rowIndex][colIndex] == 20) {
                                actionCounter++;
                            }
                        }
                    }
                    if (actionCounter >= 3) {
                        //所有敌人基地已攻下，通关
                        subState = 0;
                        screenState = 1;
                        nextState = 0;
                        selectedIndex = 0;
                        peopleImage = null;
                        allyBulletImage = null;
                        enemyBulletImage = null;
                        warMapImage = null;
                        boomImage = null;
                        gameOverImage = null;
                        backgroundImage = null;
                        System.gc();

                        borderBottomImage = loadImage("border0.png");
                        borderImage1 = loadImage("border1.png");
                        borderImage2 = loadImage("border2.png");
                        borderImage3 = loadImage("border3.png");
                        for (rowIndex = 0; rowIndex < buildImages.length; rowIndex++) {
                            buildImages[rowIndex] = loadImage(new StringBuffer().append("build").append(rowIndex).append(".png").toString());
                        }
                        cursorImage = loadImage("cursor.png");
                        headImage = loadImage("head.png");
                        timeImage = loadImage("time.png");
                        numberImage = loadImage("num.png");
                        try {
                            logoImage = loadImage("title.png");
                        } catch (Exception ex) {
                            System.out.println(new StringBuffer().append("img error: ").append(ex.toString()).toString());
                        }
                        break;
                    }
                    //战斗胜利，返回主页面
                    subState = 0;
                    // Back to the home page after a won battle. The army keeps its battle losses.
                    screenState = 20;
                    selectedIndex = 0;
                    peopleImage = null;
                    allyBulletImage = null;
                    enemyBulletImage = null;
                    warMapImage = null;
                    boomImage = null;
                    gameOverImage = null;
                    System.gc();
                    borderBottomImage = loadImage("border0.png");
                    borderImage1 = loadImage("border1.png");
                    borderImage2 = loadImage("border2.png");
                    borderImage3 = loadImage("border3.png");
                    for (rowIndex = 0; rowIndex < buildImages.length; rowIndex++) {
                        buildImages[rowIndex] = loadImage(new StringBuffer().append("build").append(rowIndex).append(".png").toString());
                    }
                    cursorImage = loadImage("cursor.png");
                    headImage = loadImage("head.png");
                    timeImage = loadImage("time.png");
                    numberImage = loadImage("num.png");
                    backgroundImage = loadImage("bg.png");
                    menuBackgroundImage = loadImage("menuBg.png");
                }
                break;
            default :
                break;
        }
    }
}
