package com.quadator.modao;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.mitatec.uc.MainActivity;
import com.quadator.widget.NoticeBoard;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * The world, its navigation, idle seeking, tasks, battle and instances. The role enters the world
 * as MainCanvas.enterGame starts it; every frame is MainCanvas.tick (input, GameEngine.handleKey,
 * paint), taps go through pointerPressed/pointerReleased as the bridge calls them, and server frames
 * go in through GameEngine.handleCommand.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldJobsTest extends GameTestCase {

    /** The game's own canvas; only its sends are recorded (into canvas.sent). */
    static class WorldCanvas extends MainCanvas {
        final TestCanvas rec;

        WorldCanvas(TestCanvas rec) {
            super(new MainMidlet());
            this.rec = rec;
        }

        public void sendCmd(int cmd, byte[] buf, int len) {
            rec.sendCmd(cmd, buf, len);
        }
    }

    private WorldCanvas mc;
    private Role me;

    /** Picks role 501 as the role list does, then replies 4 and 146: map 1, tile (12,12). */
    private void enterWorld() throws Exception {
        if (mc == null) {
            Robolectric.buildActivity(MainActivity.class).get();
            MIDlet.setActivity(MainActivity.getIns());
            MIDlet.setToolkit(MainActivity.getIns());
            mc = new WorldCanvas(canvas);
            mc.m_rms = new RmsManager(mc);
            mc.resetHotkey();
        }
        Method enter = MainCanvas.class.getDeclaredMethod("enterGame", int.class);
        enter.setAccessible(true);
        enter.invoke(mc, 501);
        ge = mc.getGameEngine();
        roleEnters();
        for (int k = 0; k < 60 && (ge.m_map == null || GameEngine.m_subst != 0 || ((Number) field(ge, "m_state")).intValue() != 2); k++) {
            mc.tick();
        }
        assertEquals(2, field(ge, "m_state"));
        me = GameEngine.getChar();
        canvas.sent.clear();
    }

    /** One frame of the game's canvas with the keys pushed on it. */
    @Override
    protected void key(int keys) {
        mc.m_key_push = keys;
        mc.tick();
    }

    private void ticks(int n) {
        for (int k = 0; k < n; k++) {
            mc.tick();
        }
    }

    /** A finger down and up at x, y, then the frame that reads it. */
    private void tap(int x, int y) {
        finger(MotionEvent.ACTION_DOWN, x, y);
        finger(MotionEvent.ACTION_UP, x, y);
        mc.tick();
    }

    /** A touch event on the canvas's view, as the phone sends it to the bridge. */
    private void finger(int action, int x, int y) {
        mc.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Frames until the role has stopped and no auto-navigation is left. */
    private void walk() throws Exception {
        for (int k = 0; k < 400 && (me.isMoving() || (Boolean) field(ge, "m_autonav")); k++) {
            mc.tick();
        }
    }

    /** Taps hotkey hk on the skill bar, turning its page first. */
    private void hotkey(int hk) throws Exception {
        int idx = 0;
        while (mc.m_hotkey[idx] != hk) {
            idx++;
        }
        while (((Number) field(ge, "m_hottab")).intValue() != idx / 6) {
            tap(216 - 10 + 5, 414 - 10 + 5);
            walk();
        }
        tap(270 + (idx % 6) * 60 + 5, 416 + 5);
    }

    /** The battle reply 21: me (player, bid 1) against one wolf (monster 40, bid 7) of 50 hp. */
    private static P wolfBattle() {
        P p = new P().i(1).b(1).b(2);
        p.b(1).b(1).i(501).str("云中子").b(1).b(0).b(1).b(0).i(100).i(100).i(80).i(80).i(0);
        p.b(0).b(7).i(40).str("野狼").b(1).i(50).i(50).b(0);
        return p.b(0).b(0);
    }

    /** Frames until the battle waits for my command (state 3). */
    private Object battleTurn() throws Exception {
        Object bt = field(ge, "m_battle");
        for (int k = 0; k < 60 && ((Number) field(bt, "m_st")).intValue() != 3; k++) {
            mc.tick();
        }
        assertEquals(3, ((Number) field(bt, "m_st")).intValue());
        return bt;
    }

    private boolean sent(int... frame) {
        for (int[] f : canvas.sent) {
            if (Arrays.equals(f, frame)) {
                return true;
            }
        }
        return false;
    }

    /** The task 101 the server gives (37), its page (38/139) naming the target 村长 at (20,10) of map 1. */
    private static final String TASK101 = "去找[d1,20,10]村长[/d]|把信交给村长|经验100";

    /** OK on the task page closes it and walks the role to the task's target. */
    private void okWalksToTheTarget() throws Exception {
        key(0x10000);
        assertEquals(0, GameEngine.m_subst);
        walk();
        assertEquals(20, me.posx);
        assertEquals(10, me.posy);
    }

    // walk with the keys among an NPC, a monster and another player, bump the monster
    @Test
    public void walkTheMapAmongNpcsAndBumpAMonster() throws Exception {
        enterWorld();
        frame(5, new P().b(1).s(3).str("村长").b(14).b(12).b(8).b(0).s(1));
        frame(96, new P().b(1).s(40).b(13).b(14).b(8).b(0).s(2));
        frame(6, new P().b(1).i(77).b(10).b(10).b(8).b(0));
        frame(9, new P().i(77).b(6).b(2));
        key(0x4000);
        assertTrue(sent(9, 6, 1));
        walk();
        assertEquals(13, me.posx);
        assertEquals(12, PlayerManager.getIns(ge).findPlayer(77).posx);
        key(0x4000);
        assertTrue("the NPC blocks the way", sent(81, 6));
        walk();
        assertEquals(13, me.posx);
        key(0x8000);
        walk();
        key(0x8000);
        assertTrue("bumping the monster asks for its battle", sent(99, 40, 0));
    }

    // two players whose queries timed out are queued; the last one leaves: the other still loads
    @Test
    public void aTimedOutPlayerWhoLeftDoesNotHoldUpTheLoadingQueue() throws Exception {
        enterWorld();
        frame(6, new P().b(2).i(77).b(10).b(10).b(8).b(0).i(78).b(11).b(10).b(8).b(0));
        PlayerManager pm = PlayerManager.getIns(ge);
        pm.unloadedPlayers[0] = 77;
        pm.unloadedPlayers[1] = 78;
        pm.unloadedNum = 2;
        frame(11, new P().i(78).b(0));
        ticks(3);
        assertEquals(0, pm.unloadedNum);
        assertEquals(3, ((NPlayer) pm.findPlayer(77)).m_loaded);
    }

    // after Exit (network lost, logout) the next role entering the world walks too
    @Test
    public void aRoleEnteringAgainAfterExitStillWalks() throws Exception {
        enterWorld();
        mc.Exit();
        enterWorld();
        key(0x4000);
        walk();
        assertEquals(13, me.posx);
    }

    // a short press on the joystick steps once; its release does not walk to the tile under the stick
    @Test
    public void aJoystickPressStepsWithoutWalkingToTheStick() throws Exception {
        enterWorld();
        finger(MotionEvent.ACTION_DOWN, 129 - 80, 337);
        mc.tick();
        finger(MotionEvent.ACTION_UP, 129 - 80, 337);
        mc.tick();
        assertFalse("no walk to the stick's tile", (Boolean) field(ge, "m_autonav"));
        walk();
        assertEquals(11, me.posx);
        assertEquals(12, me.posy);
    }

    // a tap on a HUD control (the skill bar's page switch, the minimap) is not also a walk to its tile
    @Test
    public void aTapOnAHudControlDoesNotWalk() throws Exception {
        enterWorld();
        tap(216 - 10 + 5, 414 - 10 + 5);
        assertEquals(1, ((Number) field(ge, "m_hottab")).intValue());
        assertFalse((Boolean) field(ge, "m_autonav"));
        tap(760, 20);
        assertEquals(18, GameEngine.m_subst);
        assertFalse((Boolean) field(ge, "m_autonav"));
    }

    // main menu: a finger lifted after the frame read its input reaches the game in the next frame, once,
    // so the menu cell it takes opens its list and the list does not take the same release as a tap outside
    @Test
    public void aMainMenuCellTappedLateInAFrameKeepsItsListOpen() throws Exception {
        enterWorld();
        key(0x20000);
        assertEquals(6, GameEngine.m_subst);
        int x = (800 - (GameEngine.menuUnitW << 2) >> 1) + 10, y = GameEngine.menuStartY + 10;
        finger(MotionEvent.ACTION_DOWN, x, y);
        finger(MotionEvent.ACTION_UP, x, y);
        ge.handleKey();
        mc.tick();
        mc.tick();
        assertEquals(6, GameEngine.m_subst);
        assertEquals("cell 0's list is open", 1, field(ge, "m_gstate"));
    }

    // a new target takes its own route at once, not first the rest of the old straight stretch
    @Test
    public void aNewTargetOnTheWayTakesItsOwnRoute() throws Exception {
        enterWorld();
        ge.autoPath(1, 12, 6);
        ticks(3);
        int top = me.posy;
        ge.autoPath(1, 20, 10);
        for (int k = 0; k < 400 && (me.isMoving() || (Boolean) field(ge, "m_autonav")); k++) {
            mc.tick();
            top = Math.min(top, me.posy);
        }
        assertEquals(20, me.posx);
        assertEquals(10, me.posy);
        assertEquals("no step further up than the new route goes", 10, top);
    }

    // minimap, world map, the route to the next map's transfer point, the move to map 2
    @Test
    public void reachAnotherMapThroughTheWorldMap() throws Exception {
        enterWorld();
        tap(760, 20);
        assertEquals(18, GameEngine.m_subst);
        tap(274 + 222 + 5, 63 + 95 + 5);
        tap(274 + 222 + 5, 63 + 95 + 5);
        assertEquals(0, GameEngine.m_subst);
        walk();
        assertEquals(28, me.posx);
        assertEquals(10, me.posy);
        frame(10, new P().s(2).b(2).b(15).b(8));
        assertTrue(sent(10));
        mc.tick();
        assertEquals(2, ge.m_map.mid);
        assertEquals(2, me.posx);
    }

    // hotkey 19 asks for idle seeking, the role patrols, a zero count stops it
    @Test
    public void idleSeekPatrolsUntilTheCountRunsOut() throws Exception {
        enterWorld();
        frame(10, new P().s(2).b(10).b(15).b(8));
        mc.tick();
        hotkey(19);
        assertTrue(sent(145, 25, 1, 0, 0, 0));
        assertTrue(sent(154, 1));
        frame(154, new P().b(1).b(1));
        assertTrue(me.m_isSeeking);
        canvas.sent.clear();
        ticks(200);
        assertNotNull(GameEngine.m_pathPoint);
        assertTrue("the role walks its patrol", canvas.sent.size() > 2);
        frame(154, new P().b(2).s(0));
        assertFalse((Boolean) field(ge, "m_canAutoSeek"));
        assertTrue(sent(145, 25, 0, 0, 0, 0));
    }

    // rule: a HUD tap made while the patrol walks a step reaches the HUD when the step ends, once
    @Test
    public void aHotkeyTappedMidStepOfThePatrolStopsItWhenTheStepEnds() throws Exception {
        enterWorld();
        frame(10, new P().s(2).b(10).b(15).b(8));
        mc.tick();
        hotkey(19);
        frame(154, new P().b(1).b(1));
        for (int k = 0; k < 200 && !me.isMoving(); k++) {
            mc.tick();
        }
        assertTrue((Boolean) field(ge, "m_autonav"));
        canvas.sent.clear();
        hotkey(19);
        assertTrue("mid-step", me.isMoving());
        assertFalse(sent(145, 25, 0, 0, 0, 0));
        ticks(100);
        assertFalse(me.m_isSeeking);
        int stops = 0;
        for (int[] f : canvas.sent) {
            stops += Arrays.equals(f, new int[] {145, 25, 0, 0, 0, 0}) ? 1 : 0;
        }
        assertEquals(1, stops);
    }

    // rule: the chest notice's OK, inside the joystick's circle, closes it without stepping the hero
    @Test
    public void theChestNoticesOkDoesNotStepTheHero() throws Exception {
        enterWorld();
        frame(143, new P().s(651).b(2).str("金疮药"));
        tap(GameEngine.leftPosX + GameEngine.btnx + 5, GameEngine.chestPosY + GameEngine.btny + 5);
        assertNotNull(ge.m_chest);
        canvas.sent.clear();
        int x = NoticeBoard.startX + 10, y = NoticeBoard.startY + NoticeBoard.height - NoticeBoard.titleGap + 10;
        finger(MotionEvent.ACTION_DOWN, x, y);
        ticks(3);
        finger(MotionEvent.ACTION_UP, x, y);
        ticks(30);
        assertNull(ge.m_chest);
        for (int[] f : canvas.sent) {
            assertNotEquals("no step", 9, f[0]);
        }
    }

    // a task arrives, its page shows the target, OK walks there
    @Test
    public void takeATaskAndWalkToItsTarget() throws Exception {
        enterWorld();
        frame(37, new P().b(1).s(101).str("送信"));
        assertTrue("the new task is asked for", sent(38, 101, 0));
        hotkey(10);
        assertEquals(11, GameEngine.m_subst);
        frame(38, new P().s(101).str(TASK101));
        walk();
        tap(162 + 20, 100 + 10);
        okWalksToTheTarget();
    }

    // the task page the server opens (139) shows that task, and OK walks to its target
    @Test
    public void aTaskPageOpenedByTheServerShowsThatTask() throws Exception {
        enterWorld();
        frame(37, new P().b(1).s(101).str("送信"));
        frame(139, new P().s(101).str(TASK101));
        assertEquals(11, GameEngine.m_subst);
        okWalksToTheTarget();
    }

    // a task whose target names six places still opens its page, and OK walks to the first
    @Test
    public void aTaskPageWithSixPlacesShowsThatTask() throws Exception {
        enterWorld();
        frame(37, new P().b(1).s(101).str("送信"));
        String places = "";
        for (int k = 0; k < 5; k++) {
            places += "[d1,30,30]村口" + k + "[/d]";
        }
        frame(139, new P().s(101).str("去找[d1,20,10]村长[/d]" + places + TASK101.substring(TASK101.indexOf('|'))));
        assertEquals(11, GameEngine.m_subst);
        okWalksToTheTarget();
    }

    // a PvE battle from the server, one attack, the round played, the end back on the map
    @Test
    public void fightAWolfForOneRound() throws Exception {
        enterWorld();
        frame(21, wolfBattle());
        assertEquals(5, GameEngine.m_subst);
        Object bt = battleTurn();
        assertTrue("the turn is asked for", sent(22, 11));
        tap(594 + 20, 60 + 20);
        assertTrue(sent(22, 1, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0));
        frame(22, new P().b(1).b(1).b(1).b(1).b(7).b(1).b(0).b(1).i(60).i(0).i(0).b(0).i(0).b(0).i(0).i(0));
        ticks(60);
        assertEquals(0, field(((Object[]) field(bt, "m_enemy"))[0], "m_hp"));
        frame(23, new P().i(1).b(1).i(30).i(20).b(0).i(-1));
        assertEquals("获得经验30|获得金钱20", field(ge, "m_crtip"));
        ticks(20);
        assertNull(field(ge, "m_battle"));
        assertEquals(0, GameEngine.m_subst);
    }

    /** Frames until the round has played and the next turn begins (state 2). */
    private void roundPlayed(Object bt) throws Exception {
        for (int k = 0; k < 80 && ((Number) field(bt, "m_st")).intValue() != 2; k++) {
            mc.tick();
        }
        assertEquals(2, ((Number) field(bt, "m_st")).intValue());
    }

    /** In the wolf battle, my attack command is sent; the battle waits for the round (22). */
    private Object myAttackSent() throws Exception {
        enterWorld();
        frame(21, wolfBattle());
        Object bt = battleTurn();
        tap(594 + 20, 60 + 20);
        return bt;
    }

    /** A round (22) from me (bid 1) with one action: the action byte, then its fields. */
    private static P myAction(int action) {
        return new P().b(1).b(1).b(1).b(action);
    }

    // an assist skill on me and on a unit that has left the battle still plays to the next turn
    @Test
    public void anAssistSkillOnAUnitThatHasLeftStillEndsTheRound() throws Exception {
        Object bt = myAttackSent();
        frame(22, myAction(2).b(100).b(2).b(1).b(1).b(0).i(3).b(0).i(0).b(0).i(0).i(0).b(9).b(0).i(0).i(0));
        roundPlayed(bt);
        assertEquals(1, ((Number) field(((Object[]) field(bt, "m_friend"))[0], "m_assist")).intValue());
    }

    // an HP change (97) whose respond removes the wolf, the first enemy, clears its slot
    @Test
    public void anHpChangeThatRemovesTheWolfClearsItsSlot() throws Exception {
        Object bt = myAttackSent();
        frame(22, myAction(97).b(1).b(7).b(1).b(0).i(10).b(1));
        ticks(10);
        assertNull(((Object[]) field(bt, "m_enemy"))[0]);
    }

    // a leave notice for a unit in neither side while a move plays changes nothing
    @Test
    public void aLeaveNoticeForAnUnknownUnitDuringAMoveIsIgnored() throws Exception {
        Object bt = myAttackSent();
        frame(22, myAction(1).b(7).b(1).b(0).b(1).i(10).i(0).i(0).b(0).i(0).b(0).i(0).i(0));
        ticks(3);
        assertEquals(6, ((Number) field(bt, "m_st")).intValue());
        frame(22, new P().b(2).b(99));
        assertNotNull(((Object[]) field(bt, "m_enemy"))[0]);
    }

    // a yqjx buff of one turn is gone when the next turn begins
    @Test
    public void aTimedYqjxBuffEndsWithItsLastTurn() throws Exception {
        Object bt = myAttackSent();
        // my attack, then the buff (no actor: applied as read) on me, sbaoji 1 for 1 turn
        frame(22, new P().b(1).b(2).b(1).b(1).b(7).b(1).b(0).b(1).i(10).i(0).i(0).b(0).i(0).b(0).i(0).i(0)
                .b(0).b(98).b(1).b(5).b(1).b(1).b(1).i(1).b(1));
        assertEquals(1, ((byte[]) field(((Object[]) field(bt, "m_friend"))[0], "m_yqjxBuff"))[0]);
        roundPlayed(bt);
        assertEquals(0, ((byte[]) field(((Object[]) field(bt, "m_friend"))[0], "m_yqjxBuff"))[0]);
    }

    // actions settled at once (the next round came before they played) give the states that
    // playing them gives: skill 60 the state 3, skill 100 the assist bit 1
    @Test
    public void aRoundSettledAtOnceGivesTheStatesItsPlaybackGives() throws Exception {
        Object bt = myAttackSent();
        // my attack plays at once; the next round settles skill 60 on the wolf and 100 on me
        frame(22, new P().b(1).b(3).b(1).b(1).b(7).b(1).b(0).b(1).i(10).i(0).i(0).b(0).i(0).b(0).i(0).i(0)
                .b(1).b(2).b(60).b(1).b(7).b(1).b(0).i(2).b(0).i(0).b(0).i(0).i(0).i(0).i(0)
                .b(1).b(2).b(100).b(1).b(1).b(1).b(0).i(3).b(0).i(0).b(0).i(0).i(0).i(0).i(0));
        frame(22, new P().b(1).b(0));
        assertEquals(3, ((Number) field(((Object[]) field(bt, "m_enemy"))[0], "m_negative")).intValue());
        assertEquals(1, ((Number) field(((Object[]) field(bt, "m_friend"))[0], "m_assist")).intValue());
    }

    // battle chat: the typed line (BattleForm) stays in the open chat and goes to the team
    @Test
    public void aLineTypedInBattleChatIsSent() throws Exception {
        enterWorld();
        frame(21, wolfBattle());
        battleTurn();
        tap(594 + 20, 60 + 5 * 69 + 20);
        assertEquals(12, GameEngine.m_subst);
        Object chat = field(ge, "m_chatnew");
        tap((Integer) field(chat, "m_inputStartX") + 5, (Integer) field(chat, "m_inputStartY") + 5);
        BattleForm form = (BattleForm) javax.microedition.lcdui.Display.getDisplay((MIDlet) field(mc, "m_main")).getCurrent();
        form.m_textinput.setString("救我");
        form.commandAction(form.cmdsend, form);
        assertEquals(12, GameEngine.m_subst);
        tap((Integer) field(chat, "m_sendStartX") + 5, (Integer) field(chat, "m_sendStartY") + 5);
        assertTrue(sent(26, 5, 4, 0, 0x51, 0x65, 0x11, 0x62));
        tap((Integer) field(chat, "m_closeStartX") + 5, (Integer) field(chat, "m_closeStartY") + 5);
        assertEquals("back in the battle", 5, GameEngine.m_subst);
    }

    // an instance wave (5 s warning, countdown) and the DengXian trial's score and rank list
    @Test
    public void instanceWavesAndTheDengXianRanks() throws Exception {
        enterWorld();
        frame(10, new P().s(347).b(10).b(10).b(8));
        mc.tick();
        frame(259, new P().b(1));
        long t = System.currentTimeMillis();
        int shown = 0;
        while (!sent(258, 1, 1) && System.currentTimeMillis() - t < 15000) {   // 2 s, then the animation's frames
            mc.tick();
            shown += System.currentTimeMillis() - t > 2100 ? 1 : 0;
            Thread.sleep(20);
        }
        assertTrue("the warning's end is reported", sent(258, 1, 1));
        assertTrue("the warning shows for its frames: " + shown, shown >= 20);
        frame(259, new P().b(99).b(2).i(600));
        ticks(2);
        assertEquals(2, ge.m_fbAff.m_curStage);
        frame(10, new P().s(1003).b(10).b(10).b(8));
        mc.tick();
        assertNull("the instance ends with its map", ge.m_fbAff);
        frame(292, new P().b(1).s(3).i(10).i(25));
        mc.tick();
        tap(800 - 90 + 5, 106 + 5);
        assertTrue(sent(292, 3));
        frame(292, new P().b(3).b(1).b(1).str("甲").i(50).s(10001).i(2).s(1).i(50));
        ticks(2);
        assertTrue(ge.m_dxslAff.m_showRank);
        frame(292, new P().b(4));
        assertNull(ge.m_dxslAff);
    }

    // a new-stage event (99) naming a wave's warning stage reports the warning's end
    @Test
    public void aStageEventOnAWarningStageReportsItsEnd() throws Exception {
        enterWorld();
        frame(10, new P().s(347).b(10).b(10).b(8));
        mc.tick();
        frame(259, new P().b(99).b(4).i(5));
        ticks(2);
        assertTrue(sent(258, 1, 2));
    }

    // a death in the DengXian trial shows the 10 s death screen first, then asks to revive
    @Test
    public void aDengXianDeathShowsTheCountdownBeforeTheRevive() throws Exception {
        enterWorld();
        frame(292, new P().b(1).s(3).i(10).i(25));
        frame(292, new P().b(5));
        ticks(2);
        assertTrue(ge.m_dxslAff.m_showDeath);
        assertFalse(sent(292, 6));
        ge.m_dxslAff.m_deathTime -= 11000;
        ticks(2);
        assertTrue(sent(292, 6));
    }

    // first charge (claimed in SocialJobsTest): a tapped first-charge reward shows its tooltip until a tap elsewhere
    @Test
    public void aFirstChargeRewardTapShowsItsTooltip() throws Exception {
        enterWorld();
        ge.goFirstCharge();
        frame(245, new P().b(1).b(1));
        frame(245, new P().b(2).b(1).b(0).s(1).b(2));
        mc.tick();
        FirstCharge fc = ge.m_firstCharge;
        tap((Integer) field(fc, "m_itemPosX") + 5, (Integer) field(fc, "m_itemPosY") + 5);
        ticks(2);
        assertEquals(0, field(fc, "m_itemSel"));
        tap(400, 20);
        assertEquals(-1, field(fc, "m_itemSel"));
    }

    // the DengXian icon walks to the trial's NPC (the tap is not also a walk to the icon's tile)
    @Test
    public void theDengXianIconWalksToTheTrialNpc() throws Exception {
        enterWorld();
        frame(262, new P().b(2).b(2));
        mc.tick();
        tap(746 - 10 + 5, 134 - 10 - 132 + 66 + 5);
        assertEquals(18, field(ge, "m_automid"));
        assertEquals(13, field(ge, "m_autox"));
        assertEquals(4, field(ge, "m_autoy"));
        assertTrue("it talks to the NPC on arrival", ge.needAutoInter);
    }
}
