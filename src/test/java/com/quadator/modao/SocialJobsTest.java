package com.quadator.modao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.mitatec.uc.MainActivity;

import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * The shops, mall, pay, welfare, VIP, chat, friends, team and guild, driven through
 * GameEngine.handleKey as MainCanvas ticks it: taps are released on the canvas (and pressed on the
 * current list, as the canvas forwards presses), keys are the canvas key bits, and server frames go
 * in through handleCommand.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest extends GameTestCase {

    static final int FIRE = 0x10000, DOWN = 0x8000;

    /** One tick of the world (GameEngine m_state 2: the loading steps are not run here). */
    @Override
    protected void tick() throws Exception {
        put(ge, "m_state", 2);
        ge.handleKey();
    }

    /** Main menu (m_subst 6) cell, counted column by column on the 4x4 grid. */
    private void menu(int cell) throws Exception {
        GameEngine.m_subst = 6;
        put(ge, "m_gstate", 0);
        touch(44 + cell / 4 * 178 + 30, 98 + cell % 4 * 75 + 30);
    }

    /** Draws a screen once, as drawMain does over the scene. */
    private static void draw(Object screen) throws Exception {
        screen.getClass().getMethod("draw", Graphics.class).invoke(screen, g());
    }

    /** What MainCanvas and gotChar give the engine: init(), the activity (toasts), the mail, the opened pack. */
    @Before
    public void world() {
        ge.init();
        ge.m_mail = new MailSys(ge);
        Robolectric.buildActivity(MainActivity.class).get();
        GameEngine.m_role.openPackage(1);
    }

    /** (dx, dy) on a board centred on the screen, as ConfirmBoard and InputNumberBoard place theirs. */
    private static int[] onBoard(String img, int dx, int dy) {
        Image i = Tools.loadImageCommon(img);
        return new int[] {((800 - i.getWidth()) >> 1) + dx, ((480 - i.getHeight()) >> 1) + dy};
    }

    /** The confirm button of ConfirmBoard. */
    private void confirm() throws Exception {
        int[] p = onBoard("/res/pic/newUI/ConfirmBg.png", 48 + 20, 210 + 10);
        touch(p[0], p[1]);
    }

    /** Clears the InputNumberBoard (its delete key), types digits with the number keys, taps OK. */
    private void enterNumber(int n) throws Exception {
        for (int i = 0; i < 4; i++) {
            key(0x2000);
        }
        for (char c : Integer.toString(n).toCharArray()) {
            key(1 << (c - '0'));
        }
        int[] p = onBoard("/res/pic/newUI/InputBoard/board.png", 48 + 20, 210 + 10);
        touch(p[0], p[1]);
    }

    /** An item record as GameEngine.readPItem reads it: info, xianqi, type 18 (no more fields). */
    private static P item(P p) {
        return p.b(0).b(0).b(18);
    }

    // ---------------------------------------------------------------- 26 NPC shop / personal stall

    @Test
    public void ownStallFromTheMenuListsPartOfAPackStack() throws Exception {
        frame(15, item(new P().b(0).s(651).s(5).s(0)));   // pack slot 0: 5 金创药
        menu(2);
        assertEquals(4, GameEngine.m_subst);
        Shop shop = (Shop) field(ge, "m_shop");
        touch(60, 160);                              // empty slot 0 -> 物品 / 宠物
        touch(120, 160);                             // 物品: the pack picker
        draw(shop);
        touch(432 + 10, 176 + 10);                   // pack slot 0 -> how many
        enterNumber(3);
        draw(shop);
        enterNumber(200);                            // price
        assertArrayEquals(req(49, new P().b(1).b(0).b(0).b(3).i(200)), last());
        frame(49, new P().b(1).b(1).b(0).s(651).b(0).b(3).i(200));
        assertEquals(200, GameEngine.m_role.getShop(0).m_money);
        draw(shop);
    }

    // ---------------------------------------------------------------- 27 mall

    @Test
    public void mallFromTheMenuBuysTheChosenItemOfTheTab() throws Exception {
        menu(15);
        assertEquals(62, GameEngine.m_subst);
        assertArrayEquals(req(289, new P().b(1)), last());
        P list = new P().b(1).b(1).b(2);
        item(list.b(3).s(1201)).b(0).i(20).b(0).b(0);
        item(list.b(4).s(651)).b(0).i(30).b(0).b(0);
        frame(289, list.i(0));
        draw(field(ge, "m_mall"));
        touch(146 - 24 + 4 + 216 + 10, 84 + 7 + 4 + 10);   // second cell of the first row
        touch(696 - 24 + 10, 404 + 7 + 10);                 // 购买
        assertArrayEquals(req(57, new P().b(4).b(0).b(4).b(1)), last());
        frame(57, new P().b(1));
        assertEquals(62, GameEngine.m_subst);
    }

    @Test
    public void mallNextPageOfAnEmptySubTagStaysOnTheFirstPage() throws Exception {
        menu(15);
        frame(289, new P().b(1).b(1).b(0).i(0));            // tab 0: one sub-tag, no items
        Object mall = field(ge, "m_mall");
        draw(mall);
        touch(146 - 24 + 218 + 40 - 6 + 10, 84 + 7 + 338 + 10);   // next page
        assertEquals(0, field(mall, "m_curPage"));
    }

    // ---------------------------------------------------------------- 28 pay / top-up

    static class PayWatch extends SDKEventReceiver {
        final List<OrderInfo> left = new ArrayList<OrderInfo>();

        @Subscribe(event = 8)
        void onPayUserExit(OrderInfo o) {
            left.add(o);
        }
    }

    @Test
    public void chargePageAsksThePayInfoAndTheUnpaidSdkGrantsNothing() throws Exception {
        MainActivity act = MainActivity.getIns();
        put(act, "midlet", new MainMidlet());
        PayWatch watch = new PayWatch();
        UCGameSdk.defaultSdk().initSdk(act, new SDKParams());
        UCGameSdk.defaultSdk().registerSDKEventReceiver(MainMidlet.receiver);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(watch);
        boolean uc = MainCanvas.UC_VERSION;
        MainCanvas.UC_VERSION = true;
        try {
            int mobao = GameEngine.m_role.getMobao(), tongbao = GameEngine.m_role.getTongbao();
            ge.goNewMall();
            touch(12 + 120 + 10, 6 + 10);                  // the crystal icon: charge tab
            assertArrayEquals(req(289, new P().b(6)), last());
            touch(146 - 24 + 50, 84 + 7 + 50);             // the charge frame: amount board
            enterNumber(6);
            int[] pay = last();
            assertEquals(178, pay[0]);
            ReadStream rs = new ReadStream(payload(pay));
            assertEquals(MainCanvas.AD_CODE, rs.decodeInt());
            assertTrue(rs.decodeString().startsWith("Uc_"));
            assertEquals(6, rs.decodeInt());
            int before = canvas.sent.size();
            frame(178, new P().b(0).i(69).str("sign").str("acc").str("cb").i(6));
            ShadowLooper.idleMainLooper();                 // MSG_UC_GO_PAY -> doUcPay -> sdk.pay
            ShadowLooper.idleMainLooper();                 // event 8: the user left the payment
            assertEquals(1, watch.left.size());
            assertEquals(6.0f, watch.left.get(0).getOrderAmount(), 0);
            assertEquals("nothing is asked or granted after an unpaid order", before, canvas.sent.size());
            assertEquals(mobao, GameEngine.m_role.getMobao());
            assertEquals(tongbao, GameEngine.m_role.getTongbao());
        } finally {
            MainCanvas.UC_VERSION = uc;
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(watch);
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(MainMidlet.receiver);
        }
    }

    // ---------------------------------------------------------------- 29 first charge, weekly welfare

    @Test
    public void firstChargeBeforeAnyChargeLeadsToTheMall() throws Exception {
        ge.goFirstCharge();
        assertEquals(53, GameEngine.m_subst);
        frame(245, new P().b(1).b(0));                 // not charged yet
        frame(245, new P().b(2).b(1).b(0).s(1).b(2));  // reward slot 0: 2 x item 1
        draw(ge.m_firstCharge);
        touch(30 + 296 + 40, 4 + 384 + 20);            // button, state 0 "去充值"
        assertNull(ge.m_firstCharge);
        assertArrayEquals(req(289, new P().b(1)), last());
        frame(289, new P().b(6).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0)   // op 6: tier states
                .b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0));
        assertEquals(62, GameEngine.m_subst);
        assertNotNull(field(ge, "m_mall"));
    }

    @Test
    public void weeklyWelfareClaimsTheDayOnceTheTargetIsCharged() throws Exception {
        ge.goWeekCharge();
        assertEquals(49, GameEngine.m_subst);
        assertArrayEquals(req(276, new P().b(1)), last());
        P day = new P().b(1).b(1).b(3).i(500).i(500).b(0);
        day.s(1).b(0).b(1).s(1).b(0).b(1).s(1).b(0).b(1);
        frame(276, day);
        draw(ge.m_weekCharge);
        touch(85 + 308 + 20, 32 + 230 + 20);           // 领取奖励
        assertArrayEquals(req(276, new P().b(3).b(3)), last());
    }

    // ---------------------------------------------------------------- 30 VIP

    private static P vipData(int lv, int got) {
        P p = new P().b(1).b(lv).i(100).i(200).b(got);
        for (int i = 0; i < 18; i++) {
            p.b(0);
        }
        for (int i = 0; i < 54; i++) {
            p.i(1).b(1);
        }
        for (int i = 0; i < 72; i++) {
            p.i(1).s(1);
        }
        for (int i = 0; i < 18; i++) {
            p.i(100);
        }
        return p.b(0);
    }

    @Test
    public void vipBuysTheOwnLevelPackButNotAHigherOne() throws Exception {
        GameEngine.m_role.m_hidmyVipLv = false;
        ge.goVip();
        assertEquals(61, GameEngine.m_subst);
        assertArrayEquals(req(288, new P().b(1)), last());
        frame(288, vipData(3, 0));
        draw(ge.m_vipInterface);
        touch(645 + 20, -5 + 410 + 20);                // 购买 at the own level 3
        assertArrayEquals(req(288, new P().b(3).b(3)), last());
        touch(788 + 10, -5 + 240 + 20);                // next level
        int before = canvas.sent.size();
        touch(645 + 20, -5 + 410 + 20);
        assertEquals(before, canvas.sent.size());
    }

    // ---------------------------------------------------------------- 31 chat

    @Test
    public void chatTypedInTheFormIsSentOnTheWorldChannel() throws Exception {
        inGame();
        menu(14);
        assertEquals(12, GameEngine.m_subst);
        draw(field(ge, "m_chatnew"));
        touch(56 + 20, 426 + 20);                      // input box -> ChatForm
        ChatForm form = (ChatForm) Display.getDisplay(canvas.m_main).getCurrent();
        form.setInput("大家好");
        form.commandAction((Command) field(form, "cmdsend"), form);
        touch(234 + 20, 433 + 20);                     // 发送
        assertArrayEquals(req(26, new P().b(1).str("大家好")), last());
        frame(26, new P().b(1).i(9).str("他").str("你好").b(0).b(0).b(0));
        assertEquals(1, ((int[]) field(field(ge, "m_chatnew"), "m_channelMsgcnt"))[0]);
        draw(field(ge, "m_chatnew"));
    }

    @Test
    public void oldChatShowsAPetOfAKindTheClientDoesNotKnow() throws Exception {
        GameEngine.m_useOldChat = true;
        try {
            frame(26, new P().b(1).i(9).str("他").str("看[*0]").b(0).b(0).b(0));
            assertArrayEquals(req(52, new P().b(1).i(9).b(0)), last());
            // reply 52: found, src 1, owner 9, slot 0, pet 999 (no such monster) and its record
            P pet = new P().b(1).b(1).i(9).b(0).s(999).b(1).s(999).b(0).str("怪宠").b(0).b(0).b(0).b(1);
            for (int i = 0; i < 11; i++) {
                pet.i(0);                                // exp, hp .. xiuwei
            }
            pet.s(100).b(80).i(0).s(0).b(0);             // life, loyalty, intimacy, no equip, speed
            for (int i = 0; i < 11; i++) {
                pet.s(0);                                // attributes, points, growth
            }
            frame(52, pet.b(0).s(1).b(0).b(0).b(0).b(0)); // no skills, take level, sex .. jie
            Chat chat = (Chat) field(ge, "m_chat");
            chat.goChatRoom(1);
            draw(chat);                                  // the pet's row, with no head image
        } finally {
            GameEngine.m_useOldChat = false;
        }
    }

    @Test
    public void oldChatNameMenuKeyedAboveItsFirstRowStillAsksTheSender() throws Exception {
        boolean old = GameEngine.m_useOldChat;
        GameEngine.m_useOldChat = true;
        try {
            inGame();
            menu(14);
            frame(26, new P().b(1).i(9).str("他").str("你好").b(0).b(0).b(0));
            Object chat = field(ge, "m_chat");
            draw(chat);
            for (int i = 0; i < 2; i++) {                // the sender's name, tapped twice: its menu
                released(162 + 34 + 5, 102 + 10, () -> {
                    draw(chat);
                    return null;
                });
            }
            tick();
            key(0x1000);                                 // up from the first row
            key(0x10000);                                // confirm
            assertArrayEquals(new int[] {201, 9, 0, 0, 0}, last());   // 信息查询 of the sender
        } finally {
            GameEngine.m_useOldChat = old;
        }
    }

    // ---------------------------------------------------------------- 32 friends and relations

    private static P friends(int... ids) {
        P p = new P().b(ids.length);
        for (int id : ids) {
            p.i(id).str("友" + id).b(30).s(0).s(50);
        }
        return p;
    }

    @Test
    public void friendListFromTheMenuOpensAFriendsStallAndBuysFromIt() throws Exception {
        menu(9);
        assertArrayEquals(req(42, new P()), last());
        frame(42, friends(5));
        assertEquals(19, GameEngine.m_subst);
        draw(field(ge, "m_hotlist"));
        touch(162 + 20, 134 + 20);                     // row 0 -> popup
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);                                      // 查看店铺
        assertArrayEquals(req(50, new P().i(5)), last());
        assertEquals(0, GameEngine.m_subst);
        frame(50, new P().i(5).str("友5").b(1).b(0).s(1).b(0).b(1).i(500).i(77).b(0));
        assertEquals(4, GameEngine.m_subst);
        Shop shop = (Shop) field(ge, "m_shop");
        draw(shop);
        touch(60, 160);                              // slot 0 (anchor 103): selected already -> menu
        touch(120, 160);                             // popup "购买" 58 px right of the slot
        confirm();
        assertArrayEquals(req(51, new P().i(5).b(0).i(77)), last());
        frame(51, new P().b(1).b(0));
        assertNull(shop.getPShop(0));
    }

    @Test
    public void deletedFriendLeavesNoRowBehind() throws Exception {
        GameEngine.m_subst = 0;
        frame(42, friends(5, 6));
        Object hot = field(ge, "m_hotlist");
        touch(162 + 20, 134 + 20);                     // row 0 -> popup
        for (int i = 0; i < 4; i++) {
            key(DOWN);
        }
        key(FIRE);                                      // 删除好友 5
        assertArrayEquals(req(44, new P().i(5)), last());
        tick();                                         // the list takes the presses again
        touch(162 + 20, 134 + 44 + 20);                // row 1 is gone now
        assertFalse(((Boolean) field(hot, "bmenu")).booleanValue());
    }

    // ---------------------------------------------------------------- 35 team

    @Test
    public void teamFromTheMenuInvitesAnIdlePlayer() throws Exception {
        menu(1);
        assertArrayEquals(req(29, new P().b(7).b(1)), last());
        frame(29, new P().b(7).b(0).b(1).i(33).str("散人").b(1).b(20));
        assertEquals(7, GameEngine.m_subst);
        draw(field(ge, "m_team"));
        touch(162 + 20, 134 + 20);                     // row 0 -> popup
        key(FIRE);                                      // 邀请加入
        assertArrayEquals(req(29, new P().b(5).i(33)), last());
        assertEquals(0, GameEngine.m_subst);
    }

    @Test
    public void captainLeavesTheTeamFromHisOwnMemberRowAfterConfirming() throws Exception {
        GameEngine.m_role.createTeam();
        menu(1);                                        // captain tabs: 邀请加入, 队员信息, 退出队伍
        frame(29, new P().b(7).b(0).b(0));             // nobody idle
        touch(60 + 10, 94 + 52 + 10);                  // 队员信息
        assertArrayEquals(req(29, new P().b(8)), last());
        frame(29, new P().b(8).b(2).i(7).str("me").b(1).b(20).b(1).i(33).str("散人").b(1).b(20).b(1));
        touch(162 + 20, 134 + 20);                     // own row 0 -> only 退出队伍
        draw(field(ge, "m_team"));
        key(FIRE);
        assertEquals("the confirmation stays up", 7, GameEngine.m_subst);
        confirm();
        assertArrayEquals(req(29, new P().b(9)), last());
    }

    // ---------------------------------------------------------------- 36 guild

    @Test
    public void guildLeaderPostsTheBillThroughTheInputForm() throws Exception {
        inGame();
        frame(80, new P().i(700).str("青云帮").b(1).b(0));
        menu(13);
        assertEquals(16, GameEngine.m_subst);
        assertArrayEquals(req(54, new P().b(13)), last());
        frame(54, new P().b(13).b(1).i(700).str("青云帮").str("me").b(3).s(9).s(12).i(800)
                .str("公告").str("口号").b(1));
        draw(field(ge, "m_bang"));
        touch(80, 94 + 2 * 52 + 20);                   // tab 2: 管理
        assertArrayEquals(req(54, new P().b(22)), last());
        tick();
        draw(field(ge, "m_bang"));
        touch(162 + 20, 134 + 2 * 44 + 20);            // row 2: 帮派公告
        Form form = (Form) field(canvas, "m_form");
        ((TextField[]) field(canvas, "m_fields"))[0].setString("今晚攻城");
        canvas.commandAction((Command) field(canvas, "m_cmdOk"), form);
        assertArrayEquals(req(54, new P().b(16).str("今晚攻城")), last());
    }
}
