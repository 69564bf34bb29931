package com.quadator.modao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mitatec.uc.MainActivity;
import com.quadator.MobileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.FileServerStandIn;
import standin.GameServerStandIn;
import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * The start jobs that need the Android side: MainActivity booting the MIDlet against the file-server
 * stand-in (settings, switches, version check, APK download, resource update), and MainCanvas's
 * own login screens against the game-server stand-in (registration and verification, role list
 * housekeeping, the session's automatic requests).
 */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartActivityJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileServerStandIn files;
    private GameServerStandIn server;
    private MainActivity act;
    private MainCanvas mc;

    private final boolean uc = MainCanvas.UC_VERSION, verify = MainCanvas.m_isVerifyNeed,
            blackJack = MainCanvas.m_isOpenBlackJack, oldChat = GameEngine.m_useOldChat;
    private final String[] ips = MainCanvas.ips;
    private final String httpHost = MainCanvas.HTTP_HOST;
    private final int adCode = MainCanvas.AD_CODE, matchType = GameEngine.m_matchType, npsMax = GameEngine.m_showNpsMax;
    private final byte nNp = MainCanvas.m_opti_nNp;

    @After
    public void tearDown() throws Exception {
        MainCanvas c = MainCanvas.getIns();
        if (c != null) {
            java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_running");
            f.setAccessible(true);
            f.set(c, false);
            c.Exit();
        }
        if (files != null) {
            files.stop();
        }
        if (server != null) {
            server.stop();
        }
        MainCanvas.UC_VERSION = uc;
        MainCanvas.m_isVerifyNeed = verify;
        MainCanvas.m_isOpenBlackJack = blackJack;
        MainCanvas.ips = ips;
        MainCanvas.HTTP_HOST = httpHost;
        MainCanvas.AD_CODE = adCode;
        MainCanvas.m_opti_nNp = nNp;
        GameEngine.m_useOldChat = oldChat;
        GameEngine.m_matchType = matchType;
        GameEngine.m_showNpsMax = npsMax;
    }

    // ------------------------------------------------------------------ file server and boot

    /** The update server's folder: ver.txt with the given version, the switch file, md5/bac and the APK. */
    private File site(String ver, boolean force) throws Exception {
        File root = tmp.newFolder("site");
        write(root, "ver.txt", "ver=" + ver + "\nisForce=" + force + "\n");
        write(root, "cocos2d-x/MdAndroid/switchs_69.txt", "smsVerify=true\nblackJack=true\n");
        byte[] md5 = Files.readAllBytes(new File("stubs/run/files/md5.txt").toPath());
        write(root, "md5.txt", new String(md5, StandardCharsets.US_ASCII));
        write(root, "bac.txt", "");
        write(root, "ad69/Modao_Android.apk", "APK-BYTES-0123456789");
        return root;
    }

    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** MainActivity created (settings read), then pointed at the file server, started and resumed. */
    private void boot(File root) throws Exception {
        files = FileServerStandIn.start(root, 0);
        MainCanvas before = MainCanvas.getIns();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        act = c.get();
        c.create();
        MainCanvas.HTTP_HOST = "127.0.0.1:" + files.getPort();
        c.start().resume();
        idleUntil("the canvas", () -> MainCanvas.getIns() != before);
        mc = MainCanvas.getIns();
    }

    /** Runs the main looper (handler messages, dialogs) while the game's threads work. */
    private void idleUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + (mc == null ? "" : " (screen " + mc.m_status + ", "
                    + GameEngine.m_subst + ", " + mc.m_msg + ")"), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String text) throws Exception {
        idleUntil("dialog " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // job 2: boot -- settings, screen, switches, MIDlet, canvas, version check, title
    @Test
    public void bootReadsTheSettingsAndSwitchesThenShowsTheTitle() throws Exception {
        boot(site("1.00", false));
        assertEquals("127.0.0.1:6010", MainCanvas.ips[0]);
        assertEquals(69, MainCanvas.AD_CODE);
        assertTrue(MainCanvas.UC_VERSION);
        assertEquals("10001", MainCanvas.VERSION_CODE);
        assertEquals(800, MainCanvas.SCREEN_WIDTH);
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
        act.getConfigs();                            // onCreate's fetch went to modao.txt's http_host
        assertTrue(MainCanvas.m_isVerifyNeed);
        assertTrue(MainCanvas.m_isOpenBlackJack);
        assertSame(mc.getView(), shadowOf(act).getContentView());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // job 3: a newer optional version -- the dialog, 更新, the APK fetched and handed to the installer
    @Test
    public void aNewerVersionIsDownloadedAndInstalledAfterTheUserAgrees() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        boot(site("1.01", false));
        AlertDialog d = dialog("版本已更新到1.01");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the installer", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("application/vnd.android.package-archive", it.getType());
        File apk = new File(it.getData().getPath());
        assertEquals("APK-BYTES-0123456789", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Const.MAIN_CHECK_VERSION, mc.m_status);
    }

    // job 3 rule: when the APK cannot be fetched, a tap checks again, so the user is not left on the version screen
    @Test
    public void aFailedDownloadCanBeRetriedWithATap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = site("1.01", false);
        new File(root, "ad69/Modao_Android.apk").delete();
        boot(root);
        AlertDialog first = dialog("版本已更新到1.01");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the failure", () -> mc.m_waittip.startsWith("获取文件长度失败"));
        touch(400, 240);
        idleUntil("the question again", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        dialog("版本已更新到1.01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
    }

    /** A touch on the canvas view, as the phone delivers it, while the canvas thread runs. */
    private void touch(int x, int y) throws Exception {
        android.view.View v = mc.getView();
        float fx = x * (v.getWidth() > 0 ? v.getWidth() / 800f : 1f) + 0.5f;
        float fy = y * (v.getHeight() > 0 ? v.getHeight() / 480f : 1f) + 0.5f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fx, fy, 0));
        Thread.sleep(100);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, fx, fy, 0));
        Thread.sleep(250);
    }

    // job 4: 跳过 the update -- resource sync: changed and new files fetched, the other screen size skipped
    @Test
    public void skippingTheUpdateSyncsTheChangedResources() throws Exception {
        File root = site("1.01", false);
        write(root, "md5.txt", "0123456789abcdef0123456789abcdef");
        write(root, "bac.txt", "/480/res/pic/a.png=9999\n/480/res/pic/new.png=3333\n/320/res/pic/small.png=4444\n");
        write(root, "back/480/res/pic/a.png", "A-v2");
        write(root, "back/480/res/pic/new.png", "NEW");
        write(root, "back/320/res/pic/small.png", "SMALL");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // an earlier sync left a.png (old md5) and old.png
        app.getSharedPreferences("MD", 0).edit().putBoolean("isWriten", true).commit();
        try (FileOutputStream o = app.openFileOutput("bac.txt", 0)) {
            o.write("/480/res/pic/a.png=1111\n/480/res/pic/old.png=2222\n".getBytes(StandardCharsets.US_ASCII));
        }
        try (FileOutputStream o = app.openFileOutput("md5.txt", 0)) {
            o.write("ffffffffffffffffffffffffffffffff".getBytes(StandardCharsets.US_ASCII));
        }
        boot(root);
        dialog("版本已更新到1.01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
        assertEquals("A-v2", read(app, "" + "/480/res/pic/a.png".hashCode()));
        assertEquals("NEW", read(app, "" + "/480/res/pic/new.png".hashCode()));
        assertFalse(new File(app.getFilesDir(), "" + "/320/res/pic/small.png".hashCode()).exists());
        Properties bac = new Properties();
        try (FileInputStream in = app.openFileInput("bac.txt")) {
            bac.load(in);
        }
        assertEquals("9999", bac.getProperty("/480/res/pic/a.png"));
        assertEquals("3333", bac.getProperty("/480/res/pic/new.png"));
        assertNull(bac.getProperty("/480/res/pic/old.png"));
        assertEquals("0123456789abcdef0123456789abcdef", read(app, "md5.txt"));
    }

    private static String read(Context c, String name) throws Exception {
        return new String(Files.readAllBytes(new File(c.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ MainCanvas and the game server

    private void canvas(String script) throws Exception {
        act = Robolectric.buildActivity(MainActivity.class).get();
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
        server = GameServerStandIn.start(script, 0);
        MainCanvas.ips = new String[] {"127.0.0.1:" + server.getPort(), "127.0.0.1:" + server.getPort()};
        MainCanvas.ipIndex = 0;
    }

    private void tickUntil(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (screen " + mc.m_status + ", " + mc.m_msg + ")",
                    System.currentTimeMillis() < end);
            mc.tick();
            Thread.sleep(10);
        }
    }

    private void tap(int x, int y) {
        mc.pointerPressed(x, y);
        mc.pointerReleased(x, y);
        mc.tick();
    }

    private void form(String... values) {
        assertNotNull("a form shows", mc.m_form);
        for (int i = 0; i < values.length; i++) {
            mc.m_fields[i].setString(values[i]);
        }
        mc.commandAction(mc.m_cmdOk, mc.m_form);
    }

    private static String[] strings(byte[] payload, int from, int n) {
        ReadStream rs = new ReadStream(Arrays.copyOfRange(payload, from, payload.length));
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = rs.decodeString();
        }
        return s;
    }

    static final String SERVERS = "103 -> 103 b:1 s:1 str:青云 b:1 str:\"\" s:1\n";

    // job 6: registration with real name, then the login asks for SMS verification
    @Test
    public void registrationWithRealNameThenSmsVerificationLeadsToTheServerList() throws Exception {
        canvas("502 -> 502 b:0\n501 -> 501 b:1\n" + SERVERS);
        MainCanvas.m_isVerifyNeed = true;
        tap(400, 200 + 62 + 20);                     // 注册账号
        mc.tick();
        form("player1", "pass1", "pass1");
        assertEquals(Const.MAIN_ACC_VERIFY_REG, mc.m_status);
        form("张三", "110101199001011234");
        tickUntil("registered", () -> "注册成功".equals(mc.m_msg));
        tap(400, 240);                               // dismisses the message; the login goes on
        tickUntil("the verification screen", () -> mc.m_status == Const.MAIN_ACC_VERIFY_LOGIN);
        assertArrayEquals(new String[] {"player1", "pass1", "张三", "110101199001011234"},
                strings(server.awaitCommand(502, 1000).payload, 0, 4));
        assertEquals("player1", strings(server.awaitCommand(501, 1000).payload, 1, 1)[0]);
        tap(420 + 20, 200 + 20);                     // 短信验证
        form("13800000000");
        GameServerStandIn.Frame mobile = server.awaitCommand(503, 2000);
        assertEquals(1, mobile.payload[0]);
        assertEquals("13800000000", strings(mobile.payload, 1, 1)[0]);
        server.send(503, GameServerStandIn.encodeFields("b:1 b:0"));
        tickUntil("the code form", () -> mc.m_form != null);
        form("123456");
        GameServerStandIn.Frame code = server.awaitCommand(503, 2000);
        assertEquals(2, code.payload[0]);
        assertEquals("123456", strings(code.payload, 1, 1)[0]);
        server.send(503, GameServerStandIn.encodeFields("b:2 b:0"));
        tickUntil("the server list", () -> mc.m_status == Const.MAIN_SERVER_LIST && mc.m_svName.length == 1);
    }

    // job 6 rule: refused input keeps the user on registration, with the form back after the message
    @Test
    public void aMismatchedPasswordShowsTheErrorThenTheFormAgain() throws Exception {
        canvas(SERVERS);
        MainCanvas.m_isVerifyNeed = false;
        tap(400, 200 + 62 + 20);
        mc.tick();
        form("player1", "pass1", "pass2");
        assertEquals(Const.ErrorMsg[15], mc.m_msg);
        tap(400, 240);                               // dismisses the message
        mc.tick();
        assertNotNull("the registration form is shown again", mc.m_form);
        mc.commandAction(mc.m_cmdCancel, mc.m_form);
        assertEquals(Const.MAIN_TITLE, mc.m_status);
        assertNull(server.awaitCommand(502, 300));
    }

    // job 6 rule: back from the phone's home screen, the registration screen's 取消 still leads out
    @Test
    public void afterLeavingTheAppDuringRegistrationCancelReturnsToTheTitle() throws Exception {
        canvas(SERVERS);
        tap(400, 200 + 62 + 20);
        mc.tick();
        assertNotNull(mc.m_form);
        mc.m_main.doPauseApp();
        mc.m_main.doStartApp();                      // MainActivity.onResume: the canvas is shown again
        assertSame(mc, javax.microedition.lcdui.Display.getDisplay(mc.m_main).getCurrent());
        tap(680 + 20, 426 + 20);                     // 取消
        mc.tick();
        assertEquals(Const.MAIN_TITLE, mc.m_status);
    }

    /** Login, the one server, and a role list of two. */
    static final String TWO_ROLES = "501 -> 501 b:0 i:10001 str:key-10001\n" + SERVERS + "301 -> 301 b:0\n"
            + "1 -> 1 b:0 b:12 b:30 b:2 i:501 str:云中子 b:1 b:0 b:1 s:1 b:0 b:0 i:502 str:风清扬 b:6 b:1 b:1 s:20 b:1 b:0\n"
            + "4 -> 4 " + MainCanvasTest.ROLE4 + "\n";

    private void loginToRoles(String more) throws Exception {
        canvas(TWO_ROLES + more);
        tap(400, 228);
        form("tester", "secret");
        tickUntil("server list", () -> mc.m_status == Const.MAIN_SERVER_LIST && mc.m_svName.length == 1);
        tap(200, 108);
        tickUntil("the roles", () -> mc.m_status == Const.MAIN_SELCHAR);
        assertEquals(2, mc.m_rName.length);
    }

    // job 8: delete a role, restore it, move it first; the new order is sent (290) after entering
    @Test
    public void aRoleIsDeletedRestoredAndMovedFirst() throws Exception {
        loginToRoles("146 -> 146 b:95 b:1 hex:" + "00".repeat(95 * 4) + "\n");
        tap(280 + 20, 70 + 20);                      // 风清扬
        tap(280 + 20, 426 + 10);                     // 删除
        tap(250 + 20, 250 + 20);                     // 确定
        assertEquals(502, new ReadStream(server.awaitCommand(118, 2000).payload).decodeInt());
        server.send(118, GameServerStandIn.encodeFields("b:0 i:502 b:1"));
        tickUntil("waiting deletion", () -> mc.m_status == Const.MAIN_SELCHAR && mc.m_msg == null && delState(1) == 1);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals("a role waiting deletion cannot enter", Const.MAIN_SELCHAR, mc.m_status);
        tap(700, 200);                               // dismisses the message
        tap(280 + 20, 426 + 10);                     // 恢复
        tap(250 + 20, 250 + 20);
        assertEquals(502, new ReadStream(server.awaitCommand(120, 2000).payload).decodeInt());
        server.send(118, GameServerStandIn.encodeFields("b:0 i:502 b:0"));
        tickUntil("restored", () -> delState(1) == 0);
        tap(410 + 20, 426 + 10);                     // 前移
        assertEquals("风清扬", mc.m_rName[0]);
        assertTrue(mc.m_isAdjustSeted);
        mc.keyPressed(-6);
        mc.tick();
        assertEquals(502, new ReadStream(server.awaitCommand(4, 2000).payload).decodeInt());
        GameEngine ge = mc.getGameEngine();
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK());
        assertArrayEquals(new byte[] {2, 0, 1}, server.awaitCommand(290, 2000).payload);
        assertFalse(mc.m_isAdjustSeted);
    }

    // job 60 rule, on the real canvas: a tap on the list's scroll arrow scrolls it (8 buffs, 6 rows shown)
    @Test
    public void aTapOnTheBuffListArrowScrollsTheListInsteadOfClosingIt() throws Exception {
        loginToRoles("146 -> 146 b:95 b:1 hex:" + "00".repeat(95 * 4) + "\n");
        mc.keyPressed(-6);
        mc.tick();
        GameEngine ge = mc.getGameEngine();
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK() && GameEngine.m_subst == 0);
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
        tap(300 + 10, 428 + 10);                     // down arrow, inside the list
        assertTrue("the list stays open", ge.m_showBuffList);
        java.lang.reflect.Field from = BuffInfo.class.getDeclaredField("m_showfrom");
        from.setAccessible(true);
        assertEquals(1, from.getInt(ge.m_buffInfo));
    }

    private int delState(int i) {
        try {
            java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_rDel");
            f.setAccessible(true);
            return ((byte[]) f.get(mc))[i];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // job 67: session housekeeping -- all saved values asked for and applied, client info sent, heartbeat
    @Test
    public void enteringSendsTheClientInfoRestoresSavedValuesAndKeepsTheHeartbeat() throws Exception {
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < 95; i++) {
            vals.append(i == 82 ? "i:3 " : i == 89 ? "i:1 " : i == 90 ? "i:2 " : "i:0 ");
        }
        loginToRoles("146 -> 146 b:95 b:1 " + vals + "\n");
        mc.keyPressed(-6);
        mc.tick();
        GameEngine ge = mc.getGameEngine();
        tickUntil("the world", () -> ge.m_map != null && ge.m_map.IsOK());
        byte[] ask = server.awaitCommand(146, 2000).payload;
        assertEquals("every slot the client restores (0..94)", 95, ask[0]);
        assertEquals(1, ask[1]);
        assertEquals(3, MainCanvas.m_opti_nNp);
        assertTrue(GameEngine.m_useOldChat);
        assertEquals(2, GameEngine.m_matchType);
        for (int cmd : new int[] {185, 253, 203}) {
            assertNotNull("sent after entering: " + cmd, server.awaitCommand(cmd, 2000));
        }
        boolean pushed = false;
        for (GameServerStandIn.Frame f145 : server.received()) {
            pushed |= f145.command == 145 && f145.payload[0] == 56 && f145.payload[1] == 5;
        }
        assertTrue("slot 56 unset: the local hotkeys go to the server, then 56 is marked", pushed);
        java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_lastBeat");
        f.setAccessible(true);
        f.set(mc, 0L);                               // 30 s have passed
        mc.tick();
        assertNotNull(server.awaitCommand(102, 2000));
    }
}
