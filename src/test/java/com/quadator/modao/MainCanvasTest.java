package com.quadator.modao;

import static org.junit.Assert.*;

import com.mitatec.uc.MainActivity;
import com.quadator.MobileInfo;

import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.GameServerStandIn;
import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * MainCanvas as the program runs it: its own socket to the game-server stand-in, the login screens
 * driven with taps, keys and the input form, then GameEngine started and fed by the same connection.
 */
@RunWith(J2meTestRunner.class)
public class MainCanvasTest {

    /** Account login, one server on this connection, game server accepted. */
    static final String LOGIN = "501 -> 501 b:0 i:10001 str:key-10001\n"
            + "103 -> 103 b:1 s:1 str:青云 b:1 str:\"\" s:1\n"
            + "301 -> 301 b:0\n";

    /** The role record of reply 4 as GameEngine.gotChar reads it: map 1, tile (12,12), level 1. */
    static final String ROLE4 = "i:501 str:云中子 b:1 b:0 b:1 s:1 b:12 b:12 b:1 i:0 "
            + "i:10 i:10 i:10 i:10 i:10 i:0 i:0 i:0 i:0 i:0 i:0 i:0 "
            + "i:100 i:100 i:80 i:80 s:100 i:20 i:20 s:30 i:15 s:10 s:10 us:0 us:0 us:0 us:0 us:0 us:0 "
            + "i:1000 i:0 i:0 i:0 i:0 b:0 s:0 s:0 i:0 b:0 b:0 b:0 b:0 b:0 b:0 hex:00 i:0 hex:00000000000000000000 i:0 "
            + "str:\"\" b:0 b:0 b:0 b:0 ub:0 b:0 b:0 b:0 b:0 b:0 i:1700000000 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0";

    GameServerStandIn server;
    MainCanvas mc;

    @Before
    public void setUp() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).get();
        MIDlet.setActivity(act);
        MainActivity.m_mobileInfo = new MobileInfo(act);
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        MainCanvas.UC_VERSION = false;
        new MainMidlet().init();
        mc = MainCanvas.getIns();
        mc.goTitle();
    }

    @After
    public void tearDown() {
        mc.Exit();
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String script) throws Exception {
        server = GameServerStandIn.start(script, 0);
        MainCanvas.ips = new String[] {"127.0.0.1:" + server.getPort(), "127.0.0.1:" + server.getPort()};
        MainCanvas.ipIndex = 0;
    }

    private void tickUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            mc.tick();
            Thread.sleep(10);
        }
    }

    private void tap(int x, int y) {
        mc.pointerPressed(x, y);
        mc.pointerReleased(x, y);
        mc.tick();
    }

    /** Account form → 501 → server list → first server → 301 → 1 (role list or creation). */
    private void loginToServer() throws Exception {
        tap(400, 228);
        assertNotNull("the title's first entry opens the login form", mc.m_form);
        mc.m_fields[0].setString("tester");
        mc.m_fields[1].setString("secret");
        mc.commandAction(mc.m_cmdOk, mc.m_form);
        tickUntil("server list", () -> mc.m_status == Const.MAIN_SERVER_LIST && mc.m_svName.length == 1);
        assertEquals("青云", mc.m_svName[0]);
        tap(200, 108);
        tickUntil("game login", () -> mc.m_status != Const.MAIN_GSERVERWAIT && mc.m_status != Const.MAIN_LOGINWAIT);
    }

    private GameEngine enterWorld() throws Exception {
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:1 i:501 str:云中子 b:1 b:0 b:1 s:1 b:0 b:0\n"
                + "4 -> 4 " + ROLE4 + "\n"
                + "146 -> 146 b:89 b:1 hex:" + "00".repeat(89 * 4) + "\n");
        loginToServer();
        assertEquals(Const.MAIN_SELCHAR, mc.m_status);
        assertEquals("云中子", mc.m_rName[0]);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.GAME_JH, mc.m_status);
        GameEngine ge = mc.getGameEngine();
        assertNotNull(ge);
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK() && GameEngine.getChar() != null);
        return ge;
    }

    @Test
    public void loginThenRoleListThenEnterTheWorld() throws Exception {
        GameEngine ge = enterWorld();
        GameServerStandIn.Frame login = server.awaitCommand(501, 1000);
        assertEquals(0, login.payload[0]);
        assertEquals("tester", new ReadStream(java.util.Arrays.copyOfRange(login.payload, 1, login.payload.length)).decodeString());
        GameServerStandIn.Frame use = server.awaitCommand(4, 1000);
        assertEquals(501, new ReadStream(use.payload).decodeInt());
        assertNotNull("the saved values are asked for right after 4", server.awaitCommand(146, 1000));
        assertEquals("云中子", GameEngine.getChar().name);
        assertEquals(1, ge.m_map.mid);
        assertEquals(12, GameEngine.getChar().posx);
        assertEquals(12, GameEngine.getChar().posy);
    }

    @Test
    public void aServerReplyMovesTheRoleToAnotherMap() throws Exception {
        GameEngine ge = enterWorld();
        byte[] move = GameServerStandIn.encodeFields("s:2 b:3 b:15 b:0");
        server.send(10, move);
        tickUntil("the new map", () -> ge.m_map.mid == 2);
        assertEquals(2, GameEngine.getChar().atmap);
        assertEquals(3, GameEngine.getChar().posx);
        assertEquals(15, GameEngine.getChar().posy);
        assertNotNull("the move is confirmed with 10", server.awaitCommand(10, 1000));
    }

    @Test
    public void aBrokenFrameShowsTheErrorScreenWhoseKeyLogsInAgain() throws Exception {
        GameEngine ge = enterWorld();
        assertNotNull(server.awaitCommand(301, 1000));
        assertNotNull(server.awaitCommand(4, 1000));
        java.lang.reflect.Field state = GameEngine.class.getDeclaredField("m_state");
        state.setAccessible(true);
        server.send(9, new byte[(1 << 20) + 1]);
        tickUntil("the error screen", () -> {
            try {
                return state.getInt(ge) == 24;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        mc.keyPressed(-6);
        mc.tick();
        tickUntil("the same role back in the world", () -> mc.getGameEngine() != null && mc.getGameEngine() != ge);
        assertNotNull("logged in to the same server again", server.awaitCommand(301, 1000));
        assertEquals(501, new ReadStream(server.awaitCommand(4, 1000).payload).decodeInt());
    }

    @Test
    public void aTooLongRoleNameIsRefusedBeforeAnythingIsSent() throws Exception {
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:0\n");
        loginToServer();
        assertEquals("a new user goes to role creation", Const.MAIN_CREATECHAR, mc.m_status);
        tap(260, 285);
        mc.m_fields[0].setString("一二三四五六七");
        mc.commandAction(mc.m_cmdOk, mc.m_form);
        assertEquals(Const.ErrorMsg[8], mc.m_msg);
        mc.keyPressed(-6);
        mc.tick();
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.ErrorMsg[8], mc.m_msg);
        assertEquals(Const.MAIN_CREATECHAR, mc.m_status);
        Thread.sleep(200);
        for (GameServerStandIn.Frame f : server.received()) {
            assertNotEquals("no create request", 3, f.command);
        }
    }

    @Test
    public void aNameTakenOnTheServerSendsTheUserBackToCreation() throws Exception {
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:0\n3 -> 3 b:1 b:9\n");
        loginToServer();
        tap(260, 285);
        mc.m_fields[0].setString("云中子");
        mc.commandAction(mc.m_cmdOk, mc.m_form);
        assertNull(mc.m_msg);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.MAIN_CREATEWAIT, mc.m_status);
        tickUntil("the refusal", () -> mc.m_msg != null);
        assertEquals(Const.ErrorMsg[9], mc.m_msg);
        assertEquals(Const.MAIN_CREATECHAR, mc.m_status);
        GameServerStandIn.Frame create = server.awaitCommand(3, 1000);
        assertEquals("云中子", new ReadStream(create.payload).decodeString());
    }
}
