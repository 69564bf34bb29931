/*
 * Puts the role into map 1 before each test, then drives in-game screens by feeding server replies
 * through frame, keys through key and taps through touch. The test checks what GameEngine shows
 * and what canvas.sent recorded. enterWorld calls show and handleKey until the map is loaded and
 * m_state is 2, then clears canvas.sent, so each test sees only its own requests. Requests are int
 * arrays whose first element is the command; sent filters them by that command and last gives the
 * newest. The statics that the settings test changes are captured in fields and written back after
 * each test.
 */
package com.quadator.modao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mitatec.uc.MainActivity;
import com.valvaRo.privacy.ReflectResourcesUtil;
import com.valvaRo.privacy.WebviewActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/**
 * The in-game jobs around starting and leaving a session: chests, prompts, buffs, hotkeys,
 * settings, exit, web pages and crash reports. The role enters map 1 the way the
 * server starts it (replies 4 and 146), then the user's keys and taps go through GameEngine.handleKey.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends GameTestCase {

    /**
     * One Graphics for every ge.show; show is called before taps so screen positions are laid out
     * before they are hit.
     */
    private Graphics g;
    private MainActivity act;

    /**
     * Captured when the test instance is built, before any test changes them.
     */
    private final byte nNp = MainCanvas.m_opti_nNp;
    private final int npsMax = GameEngine.m_showNpsMax;

    /** The settings test changes these statics; later test classes see them as before. */
    @After
    public void restoreStatics() {
        MainCanvas.m_opti_nNp = nNp;
        GameEngine.m_showNpsMax = npsMax;
    }

    @Before
    public void enterWorld() throws Exception {
        // A new RmsManager and reset hotkeys for each test, so saved hotkeys from another test are
        // not loaded.
        act = inGame();
        canvas.m_rms = new RmsManager(canvas);
        canvas.resetHotkey();
        g = g();
        ge.init();
        roleEnters();
        // Up to 100 rounds of show and handleKey, stopping early once the map is loaded and
        // m_state is 2; the assert below fails the setup if neither happens.
        for (int k = 0; k < 100 && !(ge.m_map != null && ge.m_map.IsOK() && state() == 2); k++) {
            ge.show(g);
            ge.handleKey();
        }
        assertEquals("in the world", 2, state());
        canvas.sent.clear();
    }

    private int state() throws Exception {
        // m_state is read by reflection because the test has no access to it.
        return ((Integer) field(ge, "m_state")).intValue();
    }

    /** Main menu (menu key), cell `cell` of the 4x4 grid, then entry `entry` of its popup. */
    private void menu(int cell, int entry) throws Exception {
        key(0x20000);
        assertEquals(6, GameEngine.m_subst);
        // Shift binds looser than minus, so this is (800 - 4 * menuUnitW) >> 1, the left edge of
        // the centred grid; with menuUnitW 150 it is (800 - 600) >> 1 = 100.
        int x0 = 800 - (GameEngine.menuUnitW << 2) >> 1;
        // The column is cell / 4 and the row cell % 4, +10 to land inside the cell; cell 11 is
        // column 2, row 3.
        touch(x0 + cell / 4 * GameEngine.menuUnitW + 10, GameEngine.menuStartY + cell % 4 * GameEngine.menuUnitH + 10);
        // 0x8000 is pressed entry times, then 0x10000.
        for (int i = 0; i < entry; i++) {
            key(0x8000);
        }
        key(0x10000);
    }

    private List<int[]> sent(int cmd) {
        List<int[]> l = new ArrayList<int[]>();
        // Keeps the requests for one command in the order they were sent.
        for (int[] f : canvas.sent) {
            if (f[0] == cmd) {
                l.add(f);
            }
        }
        return l;
    }

    // ---- newbie and daily chests (the newbie chest) ----
    @Test
    public void newbieChestIsOpenedFromTheChestIconAndClaimed() throws Exception {
        frame(143, new P().s(651).b(2).str("金疮药"));
        // The reply alone sets m_cooled, before any tap.
        assertTrue(GameEngine.getChar().m_cooled);
        ge.show(g);
        // The chest icon's position is built from leftPosX, btnx, chestPosY and btny, +5 inside
        // it.
        touch(GameEngine.leftPosX + GameEngine.btnx + 5, GameEngine.chestPosY + GameEngine.btny + 5);
        assertNotNull(ge.m_chest);
        assertEquals(651, ge.m_chest.newItem.getID());
        assertArrayEquals(new int[] {143}, last());
        ge.show(g);
        key(0x10000);
        assertNull(ge.m_chest);
        // Closing the chest with 0x10000 sets m_gained.
        assertTrue(GameEngine.getChar().m_gained);
    }

    // ---- quizzes and prompts (star quiz and image captcha) ----
    @Test
    public void quizAnswerIsSentAndTheImageCaptchaIsAnsweredThroughTheInputForm() throws Exception {
        frame(169, new P().str("青云山在哪?").str("东").str("南").str("西").str("北"));
        ge.show(g);
        // Two presses of 0x8000 before 0x10000 send answer 2 in the request below.
        key(0x8000);
        key(0x8000);
        key(0x10000);
        assertArrayEquals(new int[] {169, 2}, last());
        assertNull(field(ge, "m_prompt"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The captcha reply: a byte, the question, the PNG length as an int, then the PNG bytes.
        P cap = new P().b(2).str("图中的数字是?").i(png.size());
        for (byte b : png.toByteArray()) {
            cap.b(b);
        }
        frame(172, cap);
        assertNotNull(field(ge, "m_prompt"));
        ge.show(g);
        key(0x10000);
        assertNotNull("点击输入 opens the answer form", canvas.m_form);
        assertEquals("the answer field and the question's picture", 2,
                ((java.util.List<?>) field(canvas.m_form, "items")).size());
        // The answer is typed into the form's field and confirmed with the form's OK command, as a
        // user would.
        canvas.m_fields[0].setString("42");
        canvas.commandAction(canvas.m_cmdOk, canvas.m_form);
        assertNull(field(ge, "m_prompt"));
        assertArrayEquals(new int[] {172, 4, 0, '4', 0, '2', 0}, last());
    }

    // ---- buff list ----
    @Test
    public void buffIconsAskTheListWhichATapOutsideCloses() throws Exception {
        frame(224, new P().b(1).s(2).s(1).s(151));
        ge.show(g);
        // Tapping the icon row sends {224, 2}; the list only shows once the second reply arrives.
        touch(60, 58);
        assertArrayEquals(new int[] {224, 2}, last());
        frame(224, new P().b(2).s(2).s(1).str("力量").str("攻击+10").i(300).s(151).str("护体").str("防御+5").i(60));
        assertTrue(ge.m_showBuffList);
        ge.show(g);
        // A tap away from the list closes it.
        touch(700, 300);
        assertFalse(ge.m_showBuffList);
    }

    // ---- skill-bar hotkey setup, kept in the role's record store and sent to the server ----
    @Test
    public void aHotkeyPickedForASlotIsSavedForTheRole() throws Exception {
        menu(11, 0);
        assertEquals(23, GameEngine.m_subst);
        Hotkey hk = (Hotkey) field(ge, "m_hkset");
        ge.show(g);
        // Slots are 100 px apart, so slot 2 sits 200 px right of m_selStartX; +10 lands inside it.
        int x = hk.m_selStartX + 2 * 100 + 10, y = hk.m_selStartY + 10;
        touch(x, y);
        touch(x, y);                                 // slot 2 chosen: the function picker opens
        ge.show(g);
        int fx = MainCanvas.CENTER_X + 38 + 3 * 70 + 10, fy = MainCanvas.CENTER_Y + 115 + 70 + 10;
        touch(fx, fy);
        touch(fx, fy);                               // entry 10 (个人店铺) = id 14
        assertEquals(14, canvas.m_hotkey[2]);
        key(0x40000);
        assertEquals(0, GameEngine.m_subst);
        assertEquals(19, canvas.sent.size());        // slots 57..74 as at login, then 56
        // The third request carries slot 57 + 2 with id 14.
        assertArrayEquals(req(145, 57 + 2, 14, 0, 0, 0), canvas.sent.get(2));
        assertArrayEquals(req(145, 56, 5, 0, 0, 0), last());
        canvas.resetHotkey();
        // Reset then reloaded from the record store, so 14 coming back proves it was saved.
        canvas.m_rms.loadMe(501);
        assertEquals(14, canvas.m_hotkey[2]);
    }

    // ---- settings (display options) ----
    @Test
    public void hidingPlayersIsSavedAfterTheConfirmation() throws Exception {
        menu(11, 2);
        assertEquals(34, GameEngine.m_subst);
        ge.show(g);
        touch(MainCanvas.CENTER_X + 275 + 3 * 125 + 5, Tools.startLineNOBarY + 5);   // 显示人数: 屏蔽玩家
        key(0x40000);
        // The first 0x40000 leaves the screen open with the save question; 0x10000 then confirms
        // it.
        assertEquals("the save question shows first", 34, GameEngine.m_subst);
        ge.show(g);
        key(0x10000);
        assertEquals(0, GameEngine.m_subst);
        assertEquals(3, MainCanvas.m_opti_nNp);
        assertTrue(ge.m_hidenp);
        assertEquals(1, sent(73).size());
        assertArrayEquals(new int[] {73, 6, 0}, sent(73).get(0));
        assertArrayEquals(new int[] {145, 82, 3, 0, 0, 0}, sent(145).get(0));
    }

    // ---- exit with the daily-login reward ----
    @Test
    public void exitOffersTheDailyRewardThenLeavesTheGame() throws Exception {
        // Level set to 20 before the exit key.
        GameEngine.getChar().level = 20;
        key(0x40000);
        ge.show(g);
        key(0x8000);
        key(0x10000);                                // 每日登录奖励
        assertArrayEquals(new int[] {171, 2}, last());
        assertEquals(37, GameEngine.m_subst);
        frame(171, new P().b(2).b(3).b(0));          // day 3, not taken yet
        ge.show(g);
        touch(52 + 22 + 2 * 136 + 5, 120 + 218 + 5);  // 领取 under day 3
        assertArrayEquals(new int[] {171, 3}, last());
        touch(724 + 5, 46 + 5);                      // close
        assertEquals(0, GameEngine.m_subst);
        key(0x40000);
        ge.show(g);
        key(0x10000);                                // 直接退出游戏
        // Leaving drops the engine and returns the canvas to the title.
        assertNull(canvas.getGameEngine());
        assertEquals(Const.MAIN_TITLE, canvas.m_status);
    }

    // the activity list: a tapped row shows its detail, and 寻路 walks to its place
    @Test
    public void anActivityRowTappedShowsItsDetailAndItsPathStarts() throws Exception {
        frame(171, new P().b(1).str("今日活动").b(1).str("送信").str("把信交给村长").str("全天").str("村长")
                .str("经验100").s(1).b(20).b(10));
        assertEquals(37, GameEngine.m_subst);
        ge.show(g);
        key(0);                                      // the list takes the pen
        touch(135 + 10, 75 + 42 + 10);               // the first row
        // showTip lives inside m_exittip, both read by reflection.
        assertTrue((Boolean) field(field(ge, "m_exittip"), "showTip"));
        key(0x10000);                                // 寻路
        assertEquals(0, GameEngine.m_subst);
        // 20 is the b(20) value from the reply's row.
        assertEquals(20, ge.autoPathNpcx);
    }

    // ---- web pages (the browser from the menu; the in-app page from its url extra) ----
    @Test
    public void userAgreementOpensInTheBrowserAndTheWebPageShowsItsUrl() throws Exception {
        boolean uc = MainCanvas.UC_VERSION;
        // Cleared only around the menu call; finally puts it back even if the menu steps throw.
        MainCanvas.UC_VERSION = false;
        try {
            menu(7, 1);
        } finally {
            MainCanvas.UC_VERSION = uc;
        }
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("https://www.developer.example/user_agreement.html", it.getDataString());
        assertEquals(0, GameEngine.m_subst);
        // The same url is handed to WebviewActivity as its url extra, to check the in-app page
        // loads it.
        Intent page = new Intent(act, WebviewActivity.class).putExtra("url", it.getDataString());
        WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        WebView v = (WebView) w.findViewById(ReflectResourcesUtil.getId("webview"));
        assertEquals(it.getDataString(), shadowOf(v).getLastLoadedUrl());
        assertFalse(w.isFinishing());
    }

    // ---- crash report and recovery ----
    @Test
    public void aFailingReplyIsReportedAndTheFifthEndsTheSession() throws Exception {
        // An empty 143 reply makes one report request 147 whose text starts with "BUG->:" and the
        // full version.
        frame(143, new P());
        assertEquals(1, sent(147).size());
        String report = new ReadStream(payload(sent(147).get(0))).decodeString();
        assertTrue(report, report.startsWith("BUG->:" + MainCanvas.FULL_VERSION));
        assertEquals("the game goes on", 2, state());
        assertSame(ge, canvas.getGameEngine());
        // Four more empty replies make five reports in all, and the fifth ends the session at the
        // title.
        for (int i = 0; i < 4; i++) {
            frame(143, new P());
        }
        assertEquals(5, sent(147).size());
        assertEquals(Const.MAIN_TITLE, canvas.m_status);
        canvas.sent.clear();
    }
}
