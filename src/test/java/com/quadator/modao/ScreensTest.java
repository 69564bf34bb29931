package com.quadator.modao;

import static org.junit.Assert.*;

import com.quadator.widget.InputNumberBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/**
 * The feature screens driven as the game drives them: server frames go in through
 * GameEngine.handleCommand, taps go to the screen's handle(), and the requests the screen sends
 * are read back from the canvas.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends GameTestCase {

    @Test
    public void interactMenuSendsTheChosenOptionAndCloseFrameEndsTheTalk() throws Exception {
        frame(12, new P().b(1));
        assertNotNull(ge.m_interact);
        assertEquals(3, GameEngine.m_subst);
        frame(13, new P().b(2).str("老板").str("要买什么？").b(2).i(11).str("买药").i(12).str("离开"));
        assertEquals(2, ge.m_interact.acttype);
        // second option row: x 20+20, y 170+50+44
        assertFalse(tap(ge.m_interact, 50, 270));
        assertArrayEquals(new int[] {13, 1, 1, 0, 12, 0, 0, 0}, last());
        frame(14, new P());
        assertNull(ge.m_interact);
        assertEquals(0, GameEngine.m_subst);
    }

    @Test
    public void npcShopPageListsTheGoodsAndBuyingSendsTheChoiceAndCount() throws Exception {
        frame(12, new P().b(1));
        frame(13, new P().b(6).str("药店老板").str("").b(3).b(2).s(1).i(100).s(651).i(20));
        Interact it = ge.m_interact;
        it.draw(g());                                // 药品商店, the two goods in its grid
        tap(it, 110, 100);                           // the second good (x 38+64, y 83) is chosen
        tap(it, 110, 100);                           // bought: a medicine asks its count first
        canvas.m_key_push = 1 << 3;                  // 3
        it.handle();
        canvas.m_key_push = 0x20000;                 // confirm
        it.handle();
        canvas.m_key_push = 0;
        assertArrayEquals(req(13, 1, 2, 0, 1, 0, 0, 0, 0, 3, 0, 0, 0), last());
        frame(13, new P().b(6).str("药店老板").str("").b(3).b(1).s(1).i(100));
        assertTrue(tap(it, 700, 460));               // 返回 leaves the shop and ends the talk
        assertArrayEquals(req(13, 0, 0), last());
    }

    @Test
    public void mailMessageStaysNewUntilReadInTheBox() throws Exception {
        ge.m_mail = new MailSys(ge);
        ge.goMailBox();
        canvas.m_key_push = 0x20000;                 // confirm on the empty box picks nothing
        ge.m_mail.handle();
        canvas.m_key_push = 0;
        frame(46, new P().i(5).str("小明").str("你好").b(3).b(4).b(10).b(5).b(0));
        assertTrue(ge.m_mail.isNewMail());
        ge.goMailBox();
        assertEquals(13, GameEngine.m_subst);
        // first row of the received list (x 30+20, y 20+100)
        assertFalse(tap(ge.m_mail, 60, 130));
        assertFalse(ge.m_mail.isNewMail());
    }

    @Test
    public void systemMailAsksDetailThenFetchesTheAttachment() throws Exception {
        frame(225, new P().b(1).s(1).i(900).str("系统").str("补偿").b(2));
        assertNotNull(ge.m_newSysMail);
        assertEquals(44, GameEngine.m_subst);
        assertEquals(1, ge.m_newSysMail.m_nMails);
        assertEquals(900, ge.m_newSysMail.m_mail[0].mailId);
        tap(ge.m_newSysMail, 60, 90);
        assertArrayEquals(new int[] {225, 2, (byte) 900, 3, 0, 0}, last());
        frame(225, new P().b(2).i(900).str("请收下").i(100).b(0));
        tap(ge.m_newSysMail, 600, 400);
        assertArrayEquals(new int[] {225, 3, (byte) 900, 3, 0, 0}, last());
        frame(225, new P().b(3).i(900).b(1).str("领取成功"));
        int before = canvas.sent.size();
        tap(ge.m_newSysMail, 600, 400);
        assertEquals("taken attachments are not asked again", before, canvas.sent.size());
    }

    @Test
    public void tradeOffersAPackItemAndNeedsBothLocksBeforeItIsCarriedOut() throws Exception {
        GameEngine.m_role.openPackage(1);
        frame(8, new P().b(1).b(0).s(651).s(5));     // pack slot 0: 5 金创药, the bag never drawn
        frame(53, new P().b(4).i(7).str("me").i(9).str("他").b(0));
        assertEquals(15, GameEngine.m_subst);
        Object trade = field(ge, "m_trade");
        assertNotNull(trade);
        tap(trade, 60, 400);                         // 放入物品: the pack list
        tap(trade, 160, 90);                         // its row 0
        assertArrayEquals(new int[] {53, 5, 0, 0, 0, 0, 5}, last());
        int before = canvas.sent.size();
        tap(trade, 480, 400);                        // 交易 before any lock
        assertEquals(before, canvas.sent.size());
        tap(trade, 340, 400);                        // 锁定
        assertArrayEquals(new int[] {53, 6}, last());
        frame(53, new P().b(6));                     // partner locks
        tap(trade, 480, 400);
        assertArrayEquals(new int[] {53, 7}, last());
        frame(53, new P().b(7).b(1));
        assertNull(field(ge, "m_trade"));
    }

    @Test
    public void tradePackRowChosenWithTheKeysIsTheOneOffered() throws Exception {
        GameEngine.m_role.openPackage(1);
        frame(8, new P().b(2).b(0).s(651).s(5).b(1).s(610).s(3));
        frame(53, new P().b(4).i(7).str("me").i(9).str("他").b(0));
        Trade trade = (Trade) field(ge, "m_trade");
        tap(trade, 60, 400);                         // 放入物品: the pack list
        canvas.m_key_push = 0x8000;                  // down to row 1
        trade.handle();
        canvas.m_key_push = 0x10000;                 // confirm
        trade.handle();
        canvas.m_key_push = 0;
        assertArrayEquals(new int[] {53, 5, 0, 0, 0, 1, 3}, last());   // slot 1, its 3
    }

    // the money boards (trade, letter, stake) and an NPC page's number field show the number typed on them
    @Test
    public void tradeMoneyBoardShowsTheTypedAmount() throws Exception {
        GameEngine.m_role.setMoney(900);
        frame(53, new P().b(4).i(7).str("me").i(9).str("他").b(0));
        Trade trade = (Trade) field(ge, "m_trade");
        InputNumberBoard.getIns().itemNum = 0;            // as no other board has set it up before
        tap(trade, 200, 400);                             // 放入金钱
        Image before = Image.createImage(800, 480), after = Image.createImage(800, 480);
        trade.draw(before.getGraphics());
        canvas.m_key_push = 1 << 5;                       // types 5
        trade.handle();
        canvas.m_key_push = 0;
        trade.draw(after.getGraphics());
        int[] a = new int[800 * 480], b = new int[800 * 480];
        before.getRGB(a, 0, 800, 0, 0, 800, 480);
        after.getRGB(b, 0, 800, 0, 0, 800, 480);
        assertFalse("the typed 5 shows", java.util.Arrays.equals(a, b));
    }

    @Test
    public void closePlayerPicksANeighbourThenAsksToTradeWithHim() throws Exception {
        frame(55, new P().b(1).b(1).i(42).str("邻居").b(30));
        assertEquals(8, GameEngine.m_subst);
        Object close = field(ge, "m_close");
        Graphics g = Image.createImage(800, 480).getGraphics();
        ClosePlayer cp = (ClosePlayer) close;
        cp.draw(g, 100, 200);                        // one name: list at x 140, y 180
        tap(cp, 150, 190);
        cp.draw(g, 100, 200);                        // menu of 8 in two columns from y 40
        boolean closed = false;
        for (int k = 0; k < 2 && !closed; k++) {
            closed = tap(cp, 150, 125);              // row 2: 安全交易
        }
        assertTrue(closed);
        assertArrayEquals(new int[] {53, 1, 42, 0, 0, 0}, last());
    }

    @Test
    public void playerDetailWithoutZhenlingDrawsItsPanel() throws Exception {
        P p = new P().b(1).i(42).b(0).b(0).str("邻居").b(30).b(1).s(0).i(0);
        for (int i = 0; i < 9; i++) {
            p.s(0).b(0);                             // no worn items
        }
        p.i(0).s(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).i(0).b(0);
        for (int i = 0; i < 9; i++) {
            p.b(0);                                  // no yuanshen
        }
        frame(201, p.b(0));                          // no zhenling
        assertEquals(14, GameEngine.m_subst);
        ((PlayerInfo) field(ge, "m_pinfo")).draw(g());
    }

    @Test
    public void worldBossPanelAsksEncouragementAndEntersTheFightUnlessTheBossIsDead() throws Exception {
        frame(254, new P().i(3).str("魔王").i(0).i(1000).b(2).i(0).i(0).b(0));
        int before = canvas.sent.size();
        assertFalse("a dead boss: no fight", tap(ge.m_worldBoss, 70, 400));
        assertEquals(before, canvas.sent.size());

        P info = new P().i(3).str("魔王").i(500).i(1000).b(1).i(600).i(20).b(1).str("甲").i(99);
        frame(254, info);
        assertEquals(41, GameEngine.m_subst);
        assertNotNull(ge.m_worldBoss);
        assertArrayEquals(new int[] {255, 1}, last());
        assertTrue(tap(ge.m_worldBoss, 70, 400));
        assertArrayEquals(new int[] {256, 3, 0, 0, 0, 0}, last());
    }

    @Test
    public void petCodexTakesBackAKeptPet() throws Exception {
        ge.goPetTujian();
        assertArrayEquals(new int[] {247, 1}, last());
        frame(247, new P().b(1).b(1).s(55).str("火狐").b(2).str("已存入图鉴"));
        tap(ge.m_petTujian, 60, 120);                // row 0
        tap(ge.m_petTujian, 530, 350);               // 取出宠物
        assertArrayEquals(new int[] {247, 2, 55, 0, 0, 1}, last());
    }

    @Test
    public void yuanyingCardMovesFromTheBagToTheFirstFreeSlot() throws Exception {
        pressHotKey(20);                             // 元婴
        assertEquals(38, GameEngine.m_subst);
        assertArrayEquals(new int[] {242}, last());
        P p = new P().b(3).b(1).b(0).str("c1").str("青龙").b(1).str("攻+1");
        p.s(10).s(1).b(4).str("c2").str("白虎").b(2).str("防+2");
        frame(242, p);
        tap(ge.m_petYuanying, 420, 140);             // select the bag card
        tap(ge.m_petYuanying, 420, 140);             // and move it
        assertArrayEquals(new int[] {243, 2, 4, 1, 1, 0}, last());
    }

    @Test
    public void zbRaceSignsUpOnlyWhileSignUpIsOpen() throws Exception {
        ge.goKuafuZB();
        assertEquals(47, GameEngine.m_subst);
        assertArrayEquals(new int[] {228, 1}, last());
        frame(228, new P().b(1).b(0).str("报名中").b(0).b(0).i(0).b(0));
        tap(ge.m_zbRace, 70, 400);
        assertArrayEquals(new int[] {228, 2}, last());
        frame(228, new P().b(2).b(1).str("报名成功"));
        assertArrayEquals(new int[] {228, 1}, last());
    }

    @Test
    public void tianduanListsTheWornEquipmentAndRequeriesThePieceAfterInheriting() throws Exception {
        frame(7, wornSword());
        ge.goTianDuan();
        assertEquals(46, GameEngine.m_subst);
        // pick equipment 0 (x 42, y 110); its query goes out
        tap(ge.m_tianduan, 60, 120);
        assertEquals(190, last()[0]);
        frame(190, new P().b(1).b(0).b(1).str("攻击").s(0).s(0).s(0).b(0).s(0).s(50).i(100).str(""));
        int before = canvas.sent.size();
        frame(191, new P().b(1).b(1).str("继承成功"));
        assertEquals(before + 1, canvas.sent.size());
        assertArrayEquals(new int[] {190, 1, 1, 0, 0, -1, -1, -1, 0}, last());
    }

    /** Reply 7: 青锋剑 (forged) worn in slot 0, the other 8 slots empty, no jianling. */
    private static P wornSword() {
        P p = new P().s(1).b(PItem.IDX_TIANDUAN).b(0).b(1).b(1).s(10).b(0).b(0).b(0).b(0).b(0).s(0).b(0).b(0).s(100);
        for (int i = 1; i < 9; i++) {
            p.s(0);
        }
        return p.b(0);
    }

    @Test
    public void anUnequippedPieceCountsOneInTheBankAndATrade() throws Exception {
        GameEngine.m_role.openPackage(1);
        frame(7, wornSword());
        frame(17, new P().b(2).b(0).b(0).b(1));      // taken off into pack slot 0: its count is 0
        frame(12, new P().b(1));
        frame(13, new P().b(5).str("钱庄").str("存取物品").b(0));
        tap(ge.m_interact, 620, 420);                // 存入: the pack list
        tap(ge.m_interact, 420, 130);                // its row 0
        assertArrayEquals(req(13, new P().b(3).b(2).b(0).i(0).b(0).i(1)), last());
        frame(53, new P().b(4).i(7).str("me").i(9).str("他").b(0));
        tap(field(ge, "m_trade"), 60, 400);          // 放入物品, its row 0
        tap(field(ge, "m_trade"), 160, 90);
        assertArrayEquals(new int[] {53, 5, 0, 0, 0, 0, 1}, last());
    }

    @Test
    public void backingOutOfThePackListShowsTheBankAgain() throws Exception {
        GameEngine.m_role.openPackage(1);
        frame(7, wornSword());
        frame(17, new P().b(2).b(0).b(0).b(1));      // a piece in pack slot 0
        frame(12, new P().b(1));
        frame(13, new P().b(5).str("钱庄").str("存取物品").b(0));    // the bank is empty
        tap(ge.m_interact, 620, 420);                // 存入: the pack list
        canvas.m_key_push = 0x40000;                 // back
        ge.m_interact.handle();
        canvas.m_key_push = 0;
        ge.m_interact.draw(g());                     // the bank list again: no rows
    }

    @Test
    public void blackJackStandSendsBothHandsAfterTheComputerDrawsToSeventeen() throws Exception {
        ge.goBlackJack();
        assertEquals(51, GameEngine.m_subst);
        assertArrayEquals(new int[] {237, 1}, last());
        frame(237, new P().b(1).b(3).i(100).str("规则"));
        tap(ge.m_blackJack, 120, 400);               // 开始
        assertArrayEquals(new int[] {237, 2, 0}, last());
        // player 10 and K, computer 5 and 6, then 7 for the computer
        frame(237, new P().b(2).b(1).b(5).s(9).s(4).s(12).s(5).s(6).i(100));
        tap(ge.m_blackJack, 420, 400);               // 停牌
        assertArrayEquals(new int[] {237, 4, 3, 4, 0, 5, 0, 6, 0, 2, 9, 0, 12, 0, 1, 2, 0}, last());
        // the rule the hands are counted by: an ace counts 11, or 1 where 11 would bust
        assertEquals(21, BlackJack.points(new int[] {0, 12}, 2));
        assertEquals(12, BlackJack.points(new int[] {0, 0, 10}, 3));
    }

    @Test
    public void acceptedContestShowsPreparationAndConfirmsReady() throws Exception {
        frame(252, new P().b(2).b(1).b(1).str("他").str("me").i(77).b(1).str("me").b(1).str("他").s(30));
        assertEquals(39, GameEngine.m_subst);
        assertEquals(1, ge.m_contest.m_mod);
        tap(ge.m_contest, 210, 330);                 // 准备
        assertArrayEquals(new int[] {252, 3, 1, 1, 77, 0, 0, 0}, last());
        frame(252, new P().b(3).b(1).b(0));          // the other side cancels
        assertNull(ge.m_contest);
    }

    // the display settings keep the title and soft keys drawn before the tab band; the info bars leave the
    // caller's text colour
    @Test
    public void tabbedSettingsKeepTheirTitleAndSoftKeysAndInfoBarsTheTextColour() throws Exception {
        Image img = Image.createImage(800, 480);
        Graphics g = img.getGraphics();
        new ShowSetting(ge).draw(g);
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 14, 466, 1, 1);         // 确定 soft key (10, 426)
        assertEquals(0x704820, px[0] & 0xffffff);
        img.getRGB(px, 0, 1, 770, 400, 1, 1);        // the light back of its black rows
        assertEquals(0xf1dcae, px[0] & 0xffffff);
        g.setColor(0x123456);
        canvas.drawInfoBar(g, 10, 10, 49, 20);
        assertEquals(0x123456, g.getColor());
        canvas.drawNewInfoBar(g, 10, 10, 49, 20);
        assertEquals(0x123456, g.getColor());
    }

    @Test
    public void helpFromTheMenuClosesOnItsCloseButton() throws Exception {
        java.lang.reflect.Method goHelp = GameEngine.class.getDeclaredMethod("goHelp");
        goHelp.setAccessible(true);
        goHelp.invoke(ge);                           // the main menu's 帮助 entry
        assertEquals(31, GameEngine.m_subst);
        Object h = field(ge, "m_help");
        assertFalse(tap(h, 400, 300));
        assertTrue(tap(h, 730, 50));
    }
}
