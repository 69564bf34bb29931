package com.quadator.modao;

import static org.junit.Assert.*;

import com.quadator.widget.PopupList;

import java.lang.reflect.Method;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/**
 * The activities and systems: each screen opened the way the user opens it (activity icon, hotkey,
 * main menu), fed the server's reply and touched once.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityJobsTest extends GameTestCase {

    private Object call(String name, Object... args) throws Exception {
        for (Method m : GameEngine.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(ge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Runs one GameEngine touch handler with a release at x, y. */
    private void tapGe(String handler, int x, int y) throws Exception {
        canvas.tapX = x;
        canvas.tapY = y;
        try {
            call(handler);
        } finally {
            canvas.tapX = canvas.tapY = -1000;
        }
    }

    /** A tap that the screen also sees as "any release" (MainCanvas.detectAnyPoint). */
    private boolean touch(Object screen, int x, int y) throws Exception {
        put(canvas, "m_hasRelease", true);
        try {
            return tap(screen, x, y);
        } finally {
            put(canvas, "m_hasRelease", false);
        }
    }

    /** Reply 244 op 7 shows the one activity icon of the bit, the switch opens, the icon is tapped. */
    private void tapActivityIcon(int bit) throws Exception {
        frame(244, new P().b(7).s(1 << bit));
        put(ge, "m_iconsState", 3);
        tapGe("touchTotalIcons", ge.m_totalIconsPosX + 5, ge.m_totalIconsPosY + 5);
    }

    // 39 activity list: hotkey 16 opens the main menu on cell 3, its entry 3 asks 152, the reply
    // opens the list, a tab asks that tab's list
    @Test
    public void activityListFromTheMenuThenAnotherTab() throws Exception {
        pressHotKey(16);
        assertEquals(6, GameEngine.m_subst);
        PopupList pl = PopupList.getIns();
        int x = ((Number) field(pl, "startX")).intValue() + 10;
        int y = ((Number) field(pl, "startY")).intValue() + 3 * PopupList.gapY + 5;
        tapGe("handleMainMenu", x, y);
        tapGe("handleMainMenu", x, y);
        assertArrayEquals(req(152, 0), last());
        frame(152, new P().b(0).b(1).str("天降宝箱").str("12:00").str("青云城").s(1).b(12).b(13).b(0));
        assertEquals(32, GameEngine.m_subst);
        ActivityList list = (ActivityList) field(ge, "m_activity");
        assertNotNull(list);
        list.draw(g());
        tap(list, Tools.tabStartX + 5, Tools.tabStartY + Tools.tabSpace + 5);
        assertArrayEquals(req(152, 1), last());
    }

    // 43 pagoda: activity icon 5, state reply, single climb sends floor and top choice
    @Test
    public void pagodaFromItsIconClimbsOnce() throws Exception {
        tapActivityIcon(5);
        assertEquals(56, GameEngine.m_subst);
        assertArrayEquals(req(248, 1), last());
        P p = new P().b(1).b(1).i(100).i(3).b(2);
        for (int i = 0; i < 21; i++) {
            p.s(651).s(i + 1).s(1);
        }
        for (int i = 0; i < 8; i++) {
            p.s(701).s(2).s(1);
        }
        frame(248, p.b(0).b(4));
        ge.m_pagoda.draw(g());
        int bx = MainCanvas.CENTER_X - 35 + 195, by = MainCanvas.CENTER_Y - 18 + 428;
        tap(ge.m_pagoda, bx + 5, by + 5);
        assertArrayEquals(req(248, 2, 2, 4), last());
    }

    // 44 world tower: the tower left icon (level 25 or more), state reply, the settle box is taken
    @Test
    public void towerFromItsLeftIconClaimsItsSettleBox() throws Exception {
        GameEngine.getChar().level = 25;
        tapGe("touchLeftIconsExpMail", ge.vipPosX + 66 + 5, ge.vipPosY + 5);
        assertEquals(64, GameEngine.m_subst);
        assertArrayEquals(req(293, 1), last());
        P p = new P().b(1).b(0);
        for (int i = 0; i < 5; i++) {
            p.s(3).s(50);
        }
        for (int i = 0; i < 15; i++) {
            p.s(1);
        }
        p.b(1).b(1).b(1).i(500);
        for (int i = 1; i < 5; i++) {
            p.b(0).b(0);
        }
        frame(293, p);
        ge.m_stTower.draw(g());
        int bx = MainCanvas.CENTER_X + 46 + 320, by = MainCanvas.CENTER_Y + 84 + 310;
        tap(ge.m_stTower, bx + 5, by + 5);
        assertArrayEquals(req(293, 2, 0), last());
    }

    // 45 treasure: activity icon 3, prize ring reply, single draw
    @Test
    public void treasureFromItsIconDrawsOnce() throws Exception {
        tapActivityIcon(3);
        assertEquals(52, GameEngine.m_subst);
        assertArrayEquals(req(192, 1), last());
        P p = new P().b(1).i(5).s(100).i(99999).b(16);
        for (int i = 0; i < 16; i++) {
            p.s(i % 2 == 0 ? 3 : 651).s(1).b(1 + i % 4);
        }
        frame(192, p);
        ge.m_treasure.draw(g());
        int bx = MainCanvas.CENTER_X - 32 + 380, by = MainCanvas.CENTER_Y - 34 + 457;
        tap(ge.m_treasure, bx + 5, by + 5);
        assertArrayEquals(req(192, Treasure.TREASURE_SINGLE), last());
    }

    /** Month-sign calendar reply: one page of 35 days of month 5, today the 10th (cell 9), unsigned. */
    private P monthData() {
        P p = new P().b(MonthSign.OP_LIST_DATA).b(1).b(1).b(35).b(5).b(10);
        for (int i = 0; i < 35; i++) {
            p.b(i + 1).b(0).b(1).b(5);
        }
        p.b(0).b(0).s(651).s(1).b(0).b(0).b(3);
        for (int i = 0; i < 30; i++) {
            p.s(651).s(1).b(0);
        }
        return p.b(0).b(0).b(0).b(0).b(0);
    }

    // 46 month sign: activity icon 6 (past the 30 s after login), calendar reply, sign today
    @Test
    public void monthSignFromItsIconSignsToday() throws Exception {
        GameEngine.m_cdStart = System.currentTimeMillis() - 31000;
        canvas.m_hour = 12;
        GameEngine.getChar().openPackage(0);
        tapActivityIcon(6);
        assertEquals(57, GameEngine.m_subst);
        assertArrayEquals(req(280, 1), last());
        frame(280, monthData());
        ge.m_monthSign.draw(g());
        int bx = MainCanvas.CENTER_X - 35 + 664, by = MainCanvas.CENTER_Y - 18 + 424;
        tap(ge.m_monthSign, bx + 5, by + 5);
        assertArrayEquals(req(280, MonthSign.OP_SIGNUP), last());
    }

    // 46 rule: the icon refuses in the 30 s after entering and at the server's 00:00 reset
    @Test
    public void monthSignIconWaitsOutTheSafeTimeAndTheMidnightReset() throws Exception {
        GameEngine.m_cdStart = System.currentTimeMillis() - 10000;
        tapActivityIcon(6);
        assertEquals(0, GameEngine.m_subst);
        assertEquals("30秒安全时间，请耐心等待！", field(ge, "m_cstip"));
        GameEngine.m_cdStart = System.currentTimeMillis() - 100000;
        canvas.m_hour = 23;                                          // role list said 23:59, a minute ago
        canvas.m_min = 59;
        canvas.m_begintime = System.currentTimeMillis() - 61000;
        int before = canvas.sent.size();
        tapActivityIcon(6);
        assertEquals(0, GameEngine.m_subst);
        assertNull(ge.m_monthSign);
        assertEquals(before, canvas.sent.size());
    }

    // 47 outlook: hotkey 25 asks the suit list, the usable suit is put on
    @Test
    public void outlookFromItsHotkeyUsesASuit() throws Exception {
        pressHotKey(25);
        assertEquals(58, GameEngine.m_subst);
        assertArrayEquals(req(281, 1), last());
        frame(281, new P().b(1).b(1).b(1).b(1).b(1).b(2).str("永久"));
        ge.m_outlook.draw(g());
        tap(ge.m_outlook, MainCanvas.CENTER_X + 624 + 5, MainCanvas.CENTER_Y + 410 + 5);
        assertArrayEquals(req(281, 12, 1, 1, 1), last());
    }

    // 48 sword spirit: hotkey 23 asks the sword tomb, the summon button summons (mobao by default)
    @Test
    public void swordSpiritFromItsHotkeySummons() throws Exception {
        GameEngine.getChar().openPackage(0);
        GameEngine.getChar().setMobao(1000);
        pressHotKey(23);
        assertEquals(50, GameEngine.m_subst);
        assertArrayEquals(req(234, 1), last());
        frame(234, new P().b(1).b(1).b(0).b(0));
        ge.m_jianlingSys.draw(g());
        int x = MainCanvas.CENTER_X + 660 + 5, y = MainCanvas.CENTER_Y + 110 + 5;
        touch(ge.m_jianlingSys, x, y);
        tap(ge.m_jianlingSys, x, y);
        assertArrayEquals(req(234, 2, 0), last());
    }

    // 48 rule: the forge tab shows its cost slots before the server has named the materials
    @Test
    public void swordSpiritForgeTabDrawsBeforeItsCostsAreKnown() throws Exception {
        frame(235, new P().b(0));                                    // no sword spirit worn
        pressHotKey(23);
        JianLingSys j = ge.m_jianlingSys;
        frame(234, new P().b(1).b(1).b(0).b(0));
        touch(j, 1, 1);
        tap(j, MainCanvas.CENTER_X + 12 + 42 + 5, MainCanvas.CENTER_Y - 24 + 104 + 45 + 5);  // tab 1
        assertArrayEquals(req(234, 30), last());
        frame(234, new P().b(30).b(1).b(1).b(0).s(1201).b(2).b(3).b(0).s(10).b(0));
        assertArrayEquals(req(234, 6, 0, 0, 0, 0, 0), last());
        j.draw(g());
    }

    // 49 yibao: hotkey 26 asks the counts, the single kanyu draw
    @Test
    public void yibaoFromItsHotkeyDrawsOnce() throws Exception {
        GameEngine.getChar().openPackage(0);
        pressHotKey(26);
        assertEquals(65, GameEngine.m_subst);
        assertArrayEquals(req(294, 1), last());
        frame(294, new P().b(1).b(5).b(0));
        ge.m_yibao.draw(g());
        tap(ge.m_yibao, MainCanvas.CENTER_X + 219 + 5, MainCanvas.CENTER_Y + 380 + 5);
        assertArrayEquals(req(294, 2), last());
    }

    // 49 rule: the ten-draw result and the polish costs of a treasure draw, whatever the prizes are
    @Test
    public void yibaoTenDrawWithARarePlainItemAndPolishCostsDraw() throws Exception {
        GameEngine.getChar().openPackage(0);
        pressHotKey(26);
        YiBao y = ge.m_yibao;
        frame(294, new P().b(1).b(5).b(0));
        tap(y, MainCanvas.CENTER_X - 20 + 680 + 5, MainCanvas.CENTER_Y - 13 + 436 + 5);   // skip the animation
        P ten = new P().b(3);
        for (int i = 0; i < 10; i++) {
            ten.i(i < 5 ? 651 : 1004002).b(i % 2).b(0);                                 // quality 1 on plain 651 too
        }
        frame(294, ten.b(0).b(1));
        y.draw(g());
        put(y, "m_kanyuState", 0);
        tap(y, MainCanvas.CENTER_X - 21 + 5, MainCanvas.CENTER_Y - 13 + 126 + 72 + 5);    // tab 1: the treasure list
        assertArrayEquals(req(294, 6), last());
        frame(294, new P().b(6).b(2).s(4001).b(1).s(10).b(2).b(3).s(3005).b(0).s(60).b(3).b(65));
        frame(294, new P().b(7).b(0).b(1).str("10").str("20").b(2).str("5").str("9").b(1).i(5).i(10));
        y.draw(g());
    }

    // 50 lianbao: activity icon 8, board reply, single twinkle draw
    @Test
    public void lianbaoFromItsIconDrawsOnce() throws Exception {
        tapActivityIcon(8);
        assertEquals(63, GameEngine.m_subst);
        assertArrayEquals(req(291, 1), last());
        P p = new P().b(1).b(1);
        for (int i = 0; i < 49; i++) {
            p.s(651).s(1).b(0);
        }
        frame(291, p.i(20));
        ge.m_lianbao.draw(g());
        int bx = MainCanvas.CENTER_X - 40 + 512, by = MainCanvas.CENTER_Y - 8 + 76 + 348;
        tap(ge.m_lianbao, bx + 5, by + 5);
        assertArrayEquals(req(291, LianBao.LLK_SINGLE), last());
    }

    // 51 rotary table: activity icon 4, wheel reply, the pointer starts the wheel of the level
    @Test
    public void rotaryTableFromItsIconStarts() throws Exception {
        tapActivityIcon(4);
        assertEquals(54, GameEngine.m_subst);
        assertArrayEquals(req(246, 1), last());
        P p = new P().b(1).i(300).b(10).i(50).b(2);
        for (int i = 0; i < 72; i++) {
            p.s(651).s(1).b(0);
        }
        for (int i = 0; i < 8; i++) {
            p.b(0);
        }
        frame(246, p);
        ge.m_roTable.draw(g());
        int px = MainCanvas.CENTER_X - 35 + 369, py = MainCanvas.CENTER_Y + 8 + 253;
        tap(ge.m_roTable, px, py);
        assertArrayEquals(req(246, 2, 2), last());
    }

    // 51 rotary table: the prize list opened before the wheel reply draws empty
    @Test
    public void rotaryTablePrizeListOpenedBeforeTheWheelReplyDraws() throws Exception {
        tapActivityIcon(4);
        assertEquals(54, GameEngine.m_subst);
        tap(ge.m_roTable, MainCanvas.CENTER_X - 35 + 725 + 5, MainCanvas.CENTER_Y + 8 + 290 + 5);
        ge.m_roTable.draw(g());
    }

    // 52 pandora: activity icon 7, box reply, open once with tongbao
    @Test
    public void pandoraFromItsIconOpensOnce() throws Exception {
        tapActivityIcon(7);
        assertEquals(59, GameEngine.m_subst);
        assertArrayEquals(req(282, 1), last());
        P p = new P().b(1);
        for (int i = 0; i < 10; i++) {
            p.s(651).b(0).b(0).b(1);
        }
        p.b(2).s(651).b(0).s(1).s(701).b(0).s(2);
        frame(282, p.i(10).s(120));
        ge.m_pandora.draw(g());
        int bx = MainCanvas.CENTER_X - 35 + 182, by = MainCanvas.CENTER_Y - 18 + 428;
        tap(ge.m_pandora, bx + 5, by + 5);
        assertArrayEquals(req(282, 4, 1), last());
    }

    // 52 pandora: a top box cell tapped before the box reply is ignored
    @Test
    public void pandoraTopCellTappedBeforeTheBoxReplyIsIgnored() throws Exception {
        tapActivityIcon(7);
        ge.m_pandora.draw(g());
        int n = canvas.sent.size();
        assertFalse(tap(ge.m_pandora, MainCanvas.CENTER_X - 35 + 322 + 5, MainCanvas.CENTER_Y - 18 + 122 + 5));
        assertEquals(n, canvas.sent.size());
    }

    // 53 xiuxing: hotkey 27 asks the tree, a task bubble is taken
    @Test
    public void xiuxingFromItsHotkeyTakesABubbleTask() throws Exception {
        pressHotKey(27);
        assertEquals(66, GameEngine.m_subst);
        assertArrayEquals(req(295, 1), last());
        frame(295, new P().b(1).s(10).i(0).b(0).str("a").str("b").str("c").str("d").b(1).b(1).b(2));
        ge.m_xiuxing.draw(g());
        int x = MainCanvas.CENTER_X - 60 + 100 + 158, y = MainCanvas.CENTER_Y - 13 + 96 + 148;
        tap(ge.m_xiuxing, x, y);
        assertArrayEquals(req(295, 10, 1), last());
    }

    // 53 rule: a bubble the server refuses while it bursts can be tapped again
    @Test
    public void xiuxingRefusedBubbleCanBeTakenAgain() throws Exception {
        pressHotKey(27);
        frame(295, new P().b(1).s(10).i(0).b(0).str("a").str("b").str("c").str("d").b(1).b(0).b(2));
        int x = MainCanvas.CENTER_X - 60 + 100 + 550, y = MainCanvas.CENTER_Y - 13 + 96 + 35;
        tap(ge.m_xiuxing, x, y);
        assertArrayEquals(req(295, 10, 0), last());
        frame(295, new P().b(10).b(0).b(0).str("refused"));
        int before = canvas.sent.size();
        tap(ge.m_xiuxing, x, y);
        assertEquals(before + 1, canvas.sent.size());
        assertArrayEquals(req(295, 10, 0), last());
    }

    // 53 rule: the 悟道 tab draws in the frames before its data arrives
    @Test
    public void xiuxingWudaoTabDrawsBeforeItsDataArrives() throws Exception {
        pressHotKey(27);
        tap(ge.m_xiuxing, MainCanvas.CENTER_X - 60 + 5, MainCanvas.CENTER_Y - 13 + 126 + 72 + 5);
        assertArrayEquals(req(295, 2), last());
        ge.m_xiuxing.draw(g());
    }

    // 53 xiuxing: 悟道 without the dao's stones in the pack names the stone it lacks
    @Test
    public void xiuxingWudaoWithTooFewStonesShowsItsTip() throws Exception {
        pressHotKey(27);
        int x = MainCanvas.CENTER_X - 60, y = MainCanvas.CENTER_Y - 13;
        tap(ge.m_xiuxing, x + 5, y + 126 + 72 + 5);  // tab 悟道
        assertArrayEquals(req(295, 2), last());
        P p = new P().b(2).s(0);
        for (int i = 0; i < 6; i++) {
            p.i(0).i(10);
        }
        for (int i = 0; i < 12; i++) {
            p.b(0).str("").b(0);
        }
        frame(295, p.b(0).b(0).b(0));
        ge.m_xiuxing.draw(g());
        int before = canvas.sent.size();
        tap(ge.m_xiuxing, x + 100 + 522 + 5, y + 96 + 336 + 5);
        assertEquals(before, canvas.sent.size());
        assertEquals("你的悟道石·壹数量不足！", field(ge, "m_cstip"));
    }
}
