/*
 * Drives MainCanvas end to end against GameServerStandIn, a scripted server on a local port that
 * answers the commands it receives with the reply frames written in its script. setUp builds the
 * activity, sets an 800x480 screen and puts the canvas on its title screen. Each test then serves
 * a script and steps the canvas with tick() until a condition holds. It checks both the screens
 * reached and the frames the server received. Static settings that tests change are captured when
 * the instance is built and restored in tearDown, which also stops the canvas thread and the
 * server.
 */
package com.quadator.modao;

import static org.junit.Assert.*;

import com.mitatec.uc.MainActivity;
import com.quadator.MobileInfo;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.GameServerStandIn;
import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * MainCanvas as the program runs it: its own socket to the game-server stand-in, the login,
 * registration and role screens driven with taps, keys and the input form, then GameEngine started
 * and fed by the same connection.
 */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainCanvasTest {

    /** The server list: one server on this connection. */
    static final String SERVERS = "103 -> 103 b:1 s:1 str:青云 b:1 str:\"\" s:1\n";

    /** Account login, the server list, game server accepted. */
    static final String LOGIN = "501 -> 501 b:0 i:10001 str:key-10001\n" + SERVERS + "301 -> 301 b:0\n";

    /** The role record of reply 4 as GameEngine.gotChar reads it: map 1, tile (12,12), level 1. */
    static final String ROLE4 = "i:501 str:云中子 b:1 b:0 b:1 s:1 b:12 b:12 b:1 i:0 "
            + "i:10 i:10 i:10 i:10 i:10 i:0 i:0 i:0 i:0 i:0 i:0 i:0 "
            + "i:100 i:100 i:80 i:80 s:100 i:20 i:20 s:30 i:15 s:10 s:10 us:0 us:0 us:0 us:0 us:0 us:0 "
            + "i:1000 i:0 i:0 i:0 i:0 b:0 s:0 s:0 i:0 b:0 b:0 b:0 b:0 b:0 b:0 hex:00 i:0 hex:00000000000000000000 i:0 "
            + "str:\"\" b:0 b:0 b:0 b:0 ub:0 b:0 b:0 b:0 b:0 b:0 i:1700000000 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0";

    /** Reply 146 with the 95 saved values the client asks for (slots 0..94), all 0. */
    static final String SAVED_ZERO = "146 -> 146 b:95 b:1 hex:" + "00".repeat(95 * 4) + "\n";

    /** Login, the one server, a role list of two, and reply 4 for the first. */
    static final String TWO_ROLES = LOGIN
            + "1 -> 1 b:0 b:12 b:30 b:2 i:501 str:云中子 b:1 b:0 b:1 s:1 b:0 b:0 i:502 str:风清扬 b:6 b:1 b:1 s:20 b:1 b:0\n"
            + "4 -> 4 " + ROLE4 + "\n";

    /**
     * The current test's server. It stays null until serve() runs, so tearDown stops it only when
     * a test started one.
     */
    GameServerStandIn server;
    MainCanvas mc;

    /**
     * These are read when JUnit builds the test instance, before setUp runs. tearDown restores
     * them, so one test's changed values do not carry into the next.
     */
    private final boolean uc = MainCanvas.UC_VERSION, verify = MainCanvas.m_isVerifyNeed,
            oldChat = GameEngine.m_useOldChat;
    /**
     * Kept by reference. serve() assigns a new array rather than writing into this one, so the
     * saved array is unchanged.
     */
    private final String[] ips = MainCanvas.ips;
    private final int matchType = GameEngine.m_matchType, npsMax = GameEngine.m_showNpsMax;
    private final byte nNp = MainCanvas.m_opti_nNp;

    /**
     * MainActivity is built without running its lifecycle and handed to the MIDlet layer as both
     * activity and toolkit before MainMidlet.init. The canvas is then taken from MainCanvas.getIns
     * and put on the title screen that loginToServer taps.
     */
    @Before
    public void setUp() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).get();
        MIDlet.setActivity(act);
        MIDlet.setToolkit(act);
        MainActivity.m_mobileInfo = new MobileInfo(act);
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        MainCanvas.CENTER_X = 0;
        MainCanvas.CENTER_Y = 0;
        MainCanvas.UC_VERSION = false;
        new MainMidlet().init();
        mc = MainCanvas.getIns();
        mc.goTitle();
    }

    /**
     * The canvas loop is told to stop and joined before Exit, and the server is stopped after
     * that, so no canvas tick still runs while the statics below are restored.
     */
    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field running = MainCanvas.class.getDeclaredField("m_running");
        running.setAccessible(true);
        running.set(mc, false);                      // a canvas thread started by startApp ends
        java.lang.reflect.Field thread = MainCanvas.class.getDeclaredField("m_thread");
        thread.setAccessible(true);
        // m_thread is null when no canvas thread was started, and the join is then skipped. A
        // thread still running after 5 s is not waited for any longer.
        if (thread.get(mc) != null) {
            ((Thread) thread.get(mc)).join(5000);
        }
        mc.Exit();
        if (server != null) {
            server.stop();
        }
        MainCanvas.UC_VERSION = uc;
        MainCanvas.m_isVerifyNeed = verify;
        MainCanvas.ips = ips;
        // Reset to 800x480 rather than to captured values, because setUp always sets this size and
        // the small-phone test changes it to 480x320.
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        MainCanvas.m_opti_nNp = nNp;
        GameEngine.m_useOldChat = oldChat;
        GameEngine.m_matchType = matchType;
        GameEngine.m_showNpsMax = npsMax;
    }

    /**
     * The server is started with 0 and its real port is read back with getPort. Both entries of
     * MainCanvas.ips point at it and ipIndex goes back to 0, so either address the canvas dials
     * reaches this server.
     */
    private void serve(String script) throws Exception {
        server = GameServerStandIn.start(script, 0);
        MainCanvas.ips = new String[] {"127.0.0.1:" + server.getPort(), "127.0.0.1:" + server.getPort()};
        MainCanvas.ipIndex = 0;
    }

    /**
     * Checks done before each step, then calls mc.tick() and sleeps 10 ms. After 15 s the failure
     * message carries m_status and m_msg, so a stuck flow shows which screen it stopped on.
     */
    private void tickUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (screen " + mc.m_status + ", " + mc.m_msg + ")",
                    System.currentTimeMillis() < end);
            mc.tick();
            Thread.sleep(10);
        }
    }

    /**
     * A press and release at the same point, then one tick so the screen handles the release.
     * Unlike touch(View...), this calls the canvas directly and does not go through the Android
     * view.
     */
    private void tap(int x, int y) {
        mc.pointerPressed(x, y);
        mc.pointerReleased(x, y);
        mc.tick();
    }

    /** Fills the shown input form and confirms it. */
    private void form(String... values) {
        assertNotNull("a form shows", mc.m_form);
        for (int i = 0; i < values.length; i++) {
            mc.m_fields[i].setString(values[i]);
        }
        mc.commandAction(mc.m_cmdOk, mc.m_form);
    }

    /**
     * The copy starts at byte from, so a leading byte that is not a string can be skipped. For
     * example, strings(p, 1, 1) reads the account name that follows the first byte of 501.
     */
    private static String[] strings(byte[] payload, int from, int n) {
        ReadStream rs = new ReadStream(Arrays.copyOfRange(payload, from, payload.length));
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = rs.decodeString();
        }
        return s;
    }

    /** Account form → 501 → server list → first server → 301 → 1 (role list or creation). */
    private void loginToServer() throws Exception {
        // Opens the account form on the title screen; the two values are account, then password.
        tap(400, 228);
        form("tester", "secret");
        tickUntil("server list", () -> mc.m_status == Const.MAIN_SERVER_LIST && mc.m_svName.length == 1);
        assertEquals("青云", mc.m_svName[0]);
        // Picks the only row of the server list, which leads to the game-server login.
        tap(200, 108);
        // Stops on whichever screen follows the two waits, and callers assert which it is: role
        // selection or creation.
        tickUntil("game login", () -> mc.m_status != Const.MAIN_GSERVERWAIT && mc.m_status != Const.MAIN_LOGINWAIT);
    }

    /** Logs in with one role and enters the world with it; 146 answers with the given reply. */
    private GameEngine enterWorld(String saved) throws Exception {
        // Adds to the login a role list of one role (id 501), its reply-4 record, and then the
        // given 146 reply.
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:1 i:501 str:云中子 b:1 b:0 b:1 s:1 b:0 b:0\n"
                + "4 -> 4 " + ROLE4 + "\n" + saved);
        loginToServer();
        assertEquals(Const.MAIN_SELCHAR, mc.m_status);
        assertEquals("云中子", mc.m_rName[0]);
        // Key -6 here enters the world with the selected role. The status is already GAME_JH after
        // this one tick.
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.GAME_JH, mc.m_status);
        GameEngine ge = mc.getGameEngine();
        assertNotNull(ge);
        // Waits for reply 4 to be applied: the map it names is loaded and the character exists.
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK() && GameEngine.getChar() != null);
        return ge;
    }

    private GameEngine enterWorld() throws Exception {
        return enterWorld(SAVED_ZERO);
    }

    // login, server, role list, the world; the session's automatic requests: all saved values
    // asked for and applied, client info sent, the local hotkeys pushed, the heartbeat
    @Test
    public void loginThenRoleListThenEnterTheWorldWithItsSavedValuesAndHeartbeat() throws Exception {
        // Sets three of the 95 saved slots: 82 = 3, 89 = 1 and 90 = 2. The asserts below find them
        // in m_opti_nNp, m_useOldChat and m_matchType.
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < 95; i++) {
            vals.append(i == 82 ? "i:3 " : i == 89 ? "i:1 " : i == 90 ? "i:2 " : "i:0 ");
        }
        GameEngine ge = enterWorld("146 -> 146 b:95 b:1 " + vals + "\n");
        // Frames the client sent are read back from the server. The payload of 501 starts with a
        // byte 0, then the account name.
        GameServerStandIn.Frame login = server.awaitCommand(501, 5000);
        assertEquals(0, login.payload[0]);
        assertEquals("tester", strings(login.payload, 1, 1)[0]);
        GameServerStandIn.Frame use = server.awaitCommand(4, 5000);
        // The reply-4 request carries the chosen role's id, 501, from the role list.
        assertEquals(501, new ReadStream(use.payload).decodeInt());
        assertEquals("云中子", GameEngine.getChar().name);
        assertEquals(1, ge.m_map.mid);
        assertEquals(12, GameEngine.getChar().posx);
        assertEquals(12, GameEngine.getChar().posy);

        // awaitCommand takes each frame off the server's queue, so later awaits of the same
        // command get the next frame.
        byte[] ask = server.awaitCommand(146, 5000).payload;
        assertEquals("every slot the client restores (0..94)", 95, ask[0]);
        assertEquals(1, ask[1]);
        assertEquals(3, MainCanvas.m_opti_nNp);
        assertTrue(GameEngine.m_useOldChat);
        assertEquals(2, GameEngine.m_matchType);
        // Each command is awaited for up to 2 s; the order in which they arrive is not checked.
        for (int cmd : new int[] {185, 253, 203}) {
            assertNotNull("sent after entering: " + cmd, server.awaitCommand(cmd, 2000));
        }
        // The pair 56, 5 is also what the next test saves in slot 56 so that the hotkeys count as
        // already pushed.
        boolean pushed = false;
        for (GameServerStandIn.Frame f145 : server.received()) {
            pushed |= f145.command == 145 && f145.payload[0] == 56 && f145.payload[1] == 5;
        }
        assertTrue("slot 56 unset: the local hotkeys go to the server, then 56 is marked", pushed);
        // Setting m_lastBeat to 0 instead of waiting makes the next tick send heartbeat 102.
        java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_lastBeat");
        f.setAccessible(true);
        f.set(mc, 0L);                               // 30 s have passed
        mc.tick();
        assertNotNull(server.awaitCommand(102, 5000));
    }

    // hotkeys saved at an earlier login (slot 56 marked as the client marks it) are taken, not pushed again
    @Test
    public void hotkeysSavedAtAnEarlierLoginAreTakenAsSaved() throws Exception {
        // Slot 56 = 5 is the mark the client writes after pushing, and slot 57 = 21 is the value
        // the first hotkey must take.
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < 95; i++) {
            vals.append(i == 56 ? "i:5 " : i == 57 ? "i:21 " : "i:0 ");
        }
        enterWorld("146 -> 146 b:95 b:1 " + vals + "\n");
        server.awaitCommand(146, 5000);
        tickUntil("the saved first hotkey", () -> mc.m_hotkey[0] == 21);
        // Counted over every frame received, so no 145 for slot 56 was sent at any point.
        assertEquals(0, server.received().stream().filter(f -> f.command == 145 && f.payload[0] == 56).count());
    }

    // the client info (253) sent on Wi-Fi, with the mobile network present but not connected, names WIFI
    @Test
    public void theClientInfoSentOnWifiNamesWifi() throws Exception {
        // Robolectric's ConnectivityManager shadow is set up before entering the world: Wi-Fi
        // connected and active, mobile present but disconnected. The info sent in 253 is built
        // against this state.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) MainActivity.getIns()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.shadows.ShadowConnectivityManager net = org.robolectric.Shadows.shadowOf(cm);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        net.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        net.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        net.setActiveNetworkInfo(wifi);
        enterWorld();
        // 253 carries four strings, and the fourth names the network type.
        assertEquals("WIFI", strings(server.awaitCommand(253, 5000).payload, 0, 4)[3]);
    }

    @Test
    public void aServerReplyMovesTheRoleToAnotherMap() throws Exception {
        GameEngine ge = enterWorld();
        // Map 2 as a short, tile x 3 and y 15 as bytes, then a trailing byte 0. The asserts read
        // these back as atmap, posx and posy.
        byte[] move = GameServerStandIn.encodeFields("s:2 b:3 b:15 b:0");
        server.send(10, move);
        tickUntil("the new map", () -> ge.m_map.mid == 2);
        assertEquals(2, GameEngine.getChar().atmap);
        assertEquals(3, GameEngine.getChar().posx);
        assertEquals(15, GameEngine.getChar().posy);
        assertNotNull("the move is confirmed with 10", server.awaitCommand(10, 5000));
    }

    @Test
    public void aBrokenFrameShowsTheErrorScreenWhoseKeyLogsInAgain() throws Exception {
        GameEngine ge = enterWorld();
        // The first login's 301 and 4 are taken off the queue here. The awaits at the end then can
        // only find the frames sent by the second login.
        assertNotNull(server.awaitCommand(301, 5000));
        assertNotNull(server.awaitCommand(4, 5000));
        java.lang.reflect.Field state = GameEngine.class.getDeclaredField("m_state");
        state.setAccessible(true);
        // Command 9 with a payload of 2^20 + 1 bytes. The test then waits for m_state to read 24.
        server.send(9, new byte[(1 << 20) + 1]);
        tickUntil("the error screen", () -> {
            try {
                return state.getInt(ge) == 24;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Waits until m_errCnt passes 80 (4 * 20), the count at which the wait message expects the
        // error text to be drawn.
        java.lang.reflect.Field cnt = GameEngine.class.getDeclaredField("m_errCnt");
        cnt.setAccessible(true);
        tickUntil("the error text after the figures' four lines", () -> {
            try {
                return cnt.getInt(ge) > 4 * 20;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertFalse("the error screen draws its text without an error of its own", ge.m_errMsgSended);
        mc.keyPressed(-6);
        mc.tick();
        // The key starts a new login: the canvas gets a new GameEngine, and the server sees 301
        // again, then 4 with the same role id, 501.
        tickUntil("the same role back in the world", () -> mc.getGameEngine() != null && mc.getGameEngine() != ge);
        assertNotNull("logged in to the same server again", server.awaitCommand(301, 5000));
        assertEquals(501, new ReadStream(server.awaitCommand(4, 5000).payload).decodeInt());
    }

    // the cross-server hop (162 op 11) enters the cross server's world, marked as such; the way back (162 op 13)
    // logs in to the home server again, unmarked
    @Test
    public void aCrossServerSessionIsMarkedAndItsWayBackDialsTheHomeServer() throws Exception {
        GameEngine home = enterWorld();
        assertFalse(home.m_isInKuafu);
        assertNotNull(server.awaitCommand(301, 5000));
        // A second server takes the part of the cross server. It answers 163 and 4 with the same
        // role record and the zero saved values.
        GameServerStandIn kuafu = GameServerStandIn.start("163 -> 163 b:0\n4 -> 4 " + ROLE4 + "\n" + SAVED_ZERO, 0);
        try {
            // Op 11 is followed by the second server's host and port, then an int 9.
            server.send(162, GameServerStandIn.encodeFields("b:11 str:127.0.0.1 i:" + kuafu.getPort() + " i:9"));
            tickUntil("the cross server's world", () -> mc.getGameEngine() != home && mc.m_status == Const.GAME_JH);
            GameEngine kf = mc.getGameEngine();
            assertTrue(kf.m_isInKuafu);
            assertNotNull(kuafu.awaitCommand(163, 5000));
            tickUntil("the world", () -> kf.m_map != null && kf.m_map.IsOK());
            kuafu.send(162, GameServerStandIn.encodeFields("b:13"));
            // Waits for a third engine, created after the op 13 frame sent by the cross server.
            tickUntil("back home", () -> mc.getGameEngine() != kf && mc.m_status == Const.GAME_JH);
            assertNotNull("the way back logs in to the home server", server.awaitCommand(301, 5000));
            // A null after 300 ms shows that the way back did not dial the cross server.
            assertNull(kuafu.awaitCommand(301, 300));
            assertFalse(mc.getGameEngine().m_isInKuafu);
        } finally {
            kuafu.stop();
        }
    }

    /** A tap on the canvas's view, at a point of the phone's screen. */
    private void touch(android.view.View v, int x, int y) {
        // A down at time 0 and an up at 100 ms, dispatched through the view, so the view's
        // handling maps the phone point onto the canvas before the tick.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        mc.tick();
    }

    // on a small phone: on a 640x360 screen the game picks the 480x320 canvas; the role screens
    // fit the screen, so its corners' buttons and the fifth element are reached by a tap where they show
    @Test
    public void onASmallPhoneTheRoleScreensButtonsAreReached() throws Exception {
        // The canvas is 480x320 while the view is laid out at 640x360. The taps below are phone
        // coordinates and reach the buttons only through that mapping.
        MainCanvas.SCREEN_WIDTH = 480;
        MainCanvas.SCREEN_HEIGHT = 320;
        loginToRoles();
        android.view.View v = mc.getView();
        v.layout(0, 0, 640, 360);
        touch(v, 160, 336);                          // 创建
        assertEquals(Const.MAIN_CREATECHAR, mc.m_status);
        touch(v, 400, 146);                          // the fifth element
        java.lang.reflect.Field wx = MainCanvas.class.getDeclaredField("m_newWuxing");
        wx.setAccessible(true);
        // The field is a byte, so it is compared with (byte) 5 to match the boxed Byte that get
        // returns.
        assertEquals((byte) 5, wx.get(mc));
        touch(v, 590, 336);                          // 返回
        assertEquals(Const.MAIN_SELCHAR, mc.m_status);
        touch(v, 50, 336);                           // 进入
        assertEquals(Const.GAME_JH, mc.m_status);
        assertEquals("the world keeps the canvas the game chose", 480, mc.getWidth());
    }

    // the start sets up the panel the feature screens draw on (Help, friends, ...) and the task text width
    @Test
    public void theStartSetsUpThePanelOfTheFeatureScreens() throws Exception {
        // m_imgBg is private and static, so it is read through reflection with a null target. The
        // panel origin is expected at +12 and -13 from CENTER_X and CENTER_Y as they stand after
        // the start.
        java.lang.reflect.Field bg = BasicNewUI.class.getDeclaredField("m_imgBg");
        bg.setAccessible(true);
        assertNotNull("the panel background is loaded", bg.get(null));
        assertEquals(MainCanvas.CENTER_X + 12, BasicNewUI.m_UIBG_posX);
        assertEquals(MainCanvas.CENTER_Y - 13, BasicNewUI.m_UIBG_posY);
        assertEquals(566, Task.taskWidth);
    }

    // rule: the name is checked before anything is sent, and the message keeps the user on creation
    @Test
    public void aTooLongRoleNameIsRefusedBeforeAnythingIsSent() throws Exception {
        // Reply 1 ends with a role count of 0, so the new user goes to creation.
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:0\n");
        loginToServer();
        assertEquals("a new user goes to role creation", Const.MAIN_CREATECHAR, mc.m_status);
        // Opens the name form. Seven characters are refused with ErrorMsg[8].
        tap(260, 285);
        form("一二三四五六七");
        assertEquals(Const.ErrorMsg[8], mc.m_msg);
        // The key is pressed twice, each time with a tick. The creation screen still shows the
        // message, and the 300 ms wait below finds no 3 was sent.
        mc.keyPressed(-6);
        mc.tick();
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.ErrorMsg[8], mc.m_msg);
        assertEquals(Const.MAIN_CREATECHAR, mc.m_status);
        assertNull("no create request", server.awaitCommand(3, 300));
    }

    // a new role; the name taken on the server sends the user back to creation
    @Test
    public void aNameTakenOnTheServerSendsTheUserBackToCreation() throws Exception {
        // The script answers 3 with bytes 1 and 9, which the client shows as ErrorMsg[9].
        serve(LOGIN + "1 -> 1 b:0 b:12 b:30 b:0\n3 -> 3 b:1 b:9\n");
        loginToServer();
        tap(260, 285);
        form("云中子");
        // An accepted name leaves no message. The key then sends 3, and the screen stays in
        // MAIN_CREATEWAIT until the reply arrives.
        assertNull(mc.m_msg);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(Const.MAIN_CREATEWAIT, mc.m_status);
        tickUntil("the refusal", () -> mc.m_msg != null);
        assertEquals(Const.ErrorMsg[9], mc.m_msg);
        assertEquals(Const.MAIN_CREATECHAR, mc.m_status);
        GameServerStandIn.Frame create = server.awaitCommand(3, 5000);
        assertEquals("云中子", new ReadStream(create.payload).decodeString());
    }

    // registration with real name, then the login asks for SMS verification
    @Test
    public void registrationWithRealNameThenSmsVerificationLeadsToTheServerList() throws Exception {
        // With m_isVerifyNeed on, the account form is followed by a real-name form. The script
        // answers 502 and the server list only; each 501 and 503 reply is sent by hand, so each
        // step can be checked in order.
        MainCanvas.m_isVerifyNeed = true;
        serve("502 -> 502 b:0\n" + SERVERS);
        tap(400, 200 + 62 + 20);                     // 注册账号
        mc.tick();
        form("player1", "pass1", "pass1");
        assertEquals(Const.MAIN_ACC_VERIFY_REG, mc.m_status);
        // The second form takes the real name and the ID number, which 502 carries after the
        // account and the two passwords.
        form("张三", "110101199001011234");
        tickUntil("registered", () -> "注册成功".equals(mc.m_msg));
        tap(400, 240);                               // dismisses the message; the login goes on
        tickUntil("the login", () -> server.received().stream().filter(f -> f.command == 501).count() == 1);
        // A 501 reply of 1 leads to the verification screen instead of the server list.
        server.send(501, GameServerStandIn.encodeFields("b:1"));
        tickUntil("the verification screen", () -> mc.m_status == Const.MAIN_ACC_VERIFY_LOGIN);
        assertArrayEquals(new String[] {"player1", "pass1", "张三", "110101199001011234"},
                strings(server.awaitCommand(502, 5000).payload, 0, 4));
        assertEquals("player1", strings(server.awaitCommand(501, 5000).payload, 1, 1)[0]);
        tap(420 + 20, 200 + 20);                     // 短信验证
        form("13800000000");
        GameServerStandIn.Frame mobile = server.awaitCommand(503, 5000);
        // The first byte of 503 marks the step: 1 carries the phone number and 2 the code. The
        // server answers each step with the same byte followed by 0.
        assertEquals(1, mobile.payload[0]);
        assertEquals("13800000000", strings(mobile.payload, 1, 1)[0]);
        server.send(503, GameServerStandIn.encodeFields("b:1 b:0"));
        tickUntil("the code form", () -> mc.m_form != null);
        form("123456");
        GameServerStandIn.Frame code = server.awaitCommand(503, 5000);
        assertEquals(2, code.payload[0]);
        assertEquals("123456", strings(code.payload, 1, 1)[0]);
        server.send(503, GameServerStandIn.encodeFields("b:2 b:0"));
        // Once the code is accepted, the client logs in again by itself; by now received() counts
        // two 501 frames.
        tickUntil("the login again", () -> server.received().stream().filter(f -> f.command == 501).count() == 2);
        server.send(501, GameServerStandIn.encodeFields("b:0 i:10001 str:key-10001"));  // verified: uid and key
        tickUntil("the server list", () -> mc.m_status == Const.MAIN_SERVER_LIST && mc.m_svName.length == 1);
    }

    // rules: refused input keeps the user on registration, with the form back after the message;
    // back from the phone's home screen, the registration screen's 取消 still leads out
    @Test
    public void aMismatchedPasswordShowsTheFormAgainAndCancelLeadsOutAfterLeavingTheApp() throws Exception {
        // Verification is off and the script holds only the server list, so a 502 would get no
        // answer; the test checks that none is sent.
        MainCanvas.m_isVerifyNeed = false;
        serve(SERVERS);
        tap(400, 200 + 62 + 20);
        mc.tick();
        form("player1", "pass1", "pass2");
        assertEquals(Const.ErrorMsg[15], mc.m_msg);
        tap(400, 240);                               // dismisses the message
        mc.tick();
        assertNotNull("the registration form is shown again", mc.m_form);
        // Pausing and starting the MIDlet again is the round trip through the home screen. The
        // canvas must be the Display's current screen again before the cancel tap can reach it.
        mc.m_main.doPauseApp();
        mc.m_main.doStartApp();                      // MainActivity.onResume: the canvas is shown again
        assertSame(mc, javax.microedition.lcdui.Display.getDisplay(mc.m_main).getCurrent());
        tap(680 + 20, 426 + 20);                     // 取消
        mc.tick();
        assertEquals(Const.MAIN_TITLE, mc.m_status);
        assertNull(server.awaitCommand(502, 300));
    }

    /**
     * The same login as enterWorld, but with the two-role list. The script also holds reply 4 and
     * the zero saved values, so a later entry can finish.
     */
    private void loginToRoles() throws Exception {
        serve(TWO_ROLES + SAVED_ZERO);
        loginToServer();
        assertEquals(Const.MAIN_SELCHAR, mc.m_status);
        assertEquals(2, mc.m_rName.length);
    }

    /**
     * Reads entry i of the private m_rDel array. The test sees 1 while a role waits for deletion
     * and 0 once it is restored.
     */
    private int delState(int i) {
        try {
            java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_rDel");
            f.setAccessible(true);
            return ((byte[]) f.get(mc))[i];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // delete a role, restore it, move it first; the new order is sent (290) after entering
    @Test
    public void aRoleIsDeletedRestoredAndMovedFirst() throws Exception {
        loginToRoles();
        // Selects the second role, id 502. Deleting and confirming then sends 118 with its id.
        tap(280 + 20, 70 + 20);                      // 风清扬
        tap(280 + 20, 426 + 10);                     // 删除
        tap(250 + 20, 250 + 20);                     // 确定
        assertEquals(502, new ReadStream(server.awaitCommand(118, 5000).payload).decodeInt());
        // Reply 118 with 0, the id and 1 marks role 502 as waiting for deletion; the later 118
        // ending in 0 marks it restored. The restore itself is requested with 120 but answered
        // with 118.
        server.send(118, GameServerStandIn.encodeFields("b:0 i:502 b:1"));
        tickUntil("waiting deletion", () -> mc.m_status == Const.MAIN_SELCHAR && mc.m_msg == null && delState(1) == 1);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals("a role waiting deletion cannot enter", Const.MAIN_SELCHAR, mc.m_status);
        tap(700, 200);                               // dismisses the message
        tap(280 + 20, 426 + 10);                     // 恢复
        tap(250 + 20, 250 + 20);
        assertEquals(502, new ReadStream(server.awaitCommand(120, 5000).payload).decodeInt());
        server.send(118, GameServerStandIn.encodeFields("b:0 i:502 b:0"));
        tickUntil("restored", () -> delState(1) == 0);
        // Moving the role first only reorders the local list and sets m_isAdjustSeted. The order
        // is sent with 290 once the world is loaded, and the flag is then cleared.
        tap(410 + 20, 426 + 10);                     // 前移
        assertEquals("风清扬", mc.m_rName[0]);
        assertTrue(mc.m_isAdjustSeted);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(502, new ReadStream(server.awaitCommand(4, 5000).payload).decodeInt());
        GameEngine ge = mc.getGameEngine();
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK());
        // Awaited only after the world is loaded, because the order request follows the entry. The
        // expected payload is compared whole.
        assertArrayEquals(new byte[] {2, 0, 1}, server.awaitCommand(290, 5000).payload);
        assertFalse(mc.m_isAdjustSeted);
    }

    // rule, on the real canvas: a tap on the list's scroll arrow scrolls it (8 buffs, 6 rows shown)
    @Test
    public void aTapOnTheBuffListArrowScrollsTheListInsteadOfClosingIt() throws Exception {
        GameEngine ge = enterWorld();
        tickUntil("the world", () -> GameEngine.m_subst == 0);
        // Two 224 frames. Op 1 lists the 8 buff ids as shorts. Op 2 gives each id a name, a
        // description and an int 60, and the list shows after it.
        StringBuilder ids = new StringBuilder("b:1 s:8");
        StringBuilder list = new StringBuilder("b:2 s:8");
        for (int i = 1; i <= 8; i++) {
            ids.append(" s:").append(i);
            list.append(" s:").append(i).append(" str:buff").append(i).append(" str:desc i:60");
        }
        server.send(224, GameServerStandIn.encodeFields(ids.toString()));
        tickUntil("the buffs", () -> ge.m_buffInfo != null);
        server.send(224, GameServerStandIn.encodeFields(list.toString()));
        tickUntil("the list", () -> ge.m_showBuffList);
        // The down arrow lies inside the list's box, so the tap scrolls the list by one row
        // instead of closing it: with 6 of the 8 rows shown, m_showfrom becomes 1.
        tap(300 + 10, 428 + 10);                     // down arrow, inside the list
        assertTrue("the list stays open", ge.m_showBuffList);
        java.lang.reflect.Field from = BuffInfo.class.getDeclaredField("m_showfrom");
        from.setAccessible(true);
        assertEquals(1, from.getInt(ge.m_buffInfo));
    }
}
