/*
 * Boots MainActivity under Robolectric against a FileServerStandIn serving a temporary folder, and
 * checks the start jobs: settings and switches, the version dialog, the APK download handed to the
 * installer, and the resource sync into the app's files directory. Each test builds the served
 * folder with site, boots with boot, then waits in idleUntil, which idles the main looper while
 * the game's own threads fetch and draw. MainCanvas statics that boot rewrites are captured when
 * the test instance is built and written back in tearDown. tearDown also stops the canvas thread
 * and the server, so the next test boots a new canvas against a new folder.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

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
import standin.J2meTestRunner;

/**
 * The start jobs that need the Android side: MainActivity booting the MIDlet against the file-server
 * stand-in (settings, switches, version check, APK download, resource update). MainCanvas's own
 * screens against the game-server stand-in are in MainCanvasTest.
 */
@RunWith(J2meTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartActivityJobsTest {

    /**
     * A new root for each test, so the single newFolder("site") call in site never meets a folder
     * left by another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in boot; still null when a test fails before boot, which is why tearDown checks it.
     */
    private FileServerStandIn files;
    private MainActivity act;
    /**
     * Null until boot has seen a new canvas, so idleUntil's timeout message leaves out the screen
     * details until then.
     */
    private MainCanvas mc;

    /**
     * Field initialisers run when JUnit builds the test instance, before boot, so these hold the
     * values from before settings and switches were applied.
     */
    private final boolean uc = MainCanvas.UC_VERSION, verify = MainCanvas.m_isVerifyNeed,
            blackJack = MainCanvas.m_isOpenBlackJack;
    private final String[] ips = MainCanvas.ips;
    private final String httpHost = MainCanvas.HTTP_HOST;
    private final int adCode = MainCanvas.AD_CODE;

    @After
    public void tearDown() throws Exception {
        MainCanvas c = MainCanvas.getIns();
        if (c != null) {
            // m_running is not reachable from the test, so it is cleared by reflection before the
            // join below waits for the canvas thread.
            java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("m_running");
            f.setAccessible(true);
            f.set(c, false);
            java.lang.reflect.Field t = MainCanvas.class.getDeclaredField("m_thread");
            t.setAccessible(true);
            // Joined only when a thread was made; the 5000 ms cap keeps a stuck loop from hanging
            // tearDown, since join just returns on timeout.
            if (t.get(c) != null) {
                ((Thread) t.get(c)).join(5000);     // the canvas thread has ended its last frame
            }
            c.Exit();
        }
        if (files != null) {
            files.stop();
        }
        // Restored last, after Exit, from the snapshot in the fields above.
        MainCanvas.UC_VERSION = uc;
        MainCanvas.m_isVerifyNeed = verify;
        MainCanvas.m_isOpenBlackJack = blackJack;
        MainCanvas.ips = ips;
        MainCanvas.HTTP_HOST = httpHost;
        MainCanvas.AD_CODE = adCode;
    }

    // ------------------------------------------------------------------ file server and boot

    /** The update server's folder: ver.txt with the given version, the switch file, md5/bac and the APK. */
    private File site(String ver, boolean force) throws Exception {
        // Lays out the paths the boot reads: ver.txt, the switch file and the APK both under names
        // carrying 69, plus md5.txt and bac.txt at the root.
        File root = tmp.newFolder("site");
        write(root, "ver.txt", "ver=" + ver + "\nisForce=" + force + "\n");
        write(root, "cocos2d-x/MdAndroid/switchs_69.txt", "smsVerify=true\nblackJack=true\n");
        // The served md5.txt is the one in stubs/run/files;
        // aServerMd5EndingInANewlineStillEndsTheResourceCheck serves the same text with a newline
        // added.
        byte[] md5 = Files.readAllBytes(new File("stubs/run/files/md5.txt").toPath());
        write(root, "md5.txt", new String(md5, StandardCharsets.US_ASCII));
        // An empty bac.txt lists no resource files.
        write(root, "bac.txt", "");
        // A fixed marker text, read back byte for byte from the file the installer intent points
        // at.
        write(root, "ad69/Modao_Android.apk", "APK-BYTES-0123456789");
        return root;
    }

    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        // Creates nested folders such as cocos2d-x/MdAndroid; its result is ignored when they
        // already exist.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** MainActivity created (settings read), then pointed at the file server, started and resumed. */
    private void boot(File root) throws Exception {
        files = FileServerStandIn.start(root, 0);
        // The canvas from before is kept so the wait below only ends on a new instance, not one
        // left by an earlier test.
        MainCanvas before = MainCanvas.getIns();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        act = c.get();
        // create runs first so the settings are read; HTTP_HOST is then overwritten with the
        // server's port before start, so fetches after start go to the local folder.
        c.create();
        MainCanvas.HTTP_HOST = "127.0.0.1:" + files.getPort();
        c.start().resume();
        idleUntil("the canvas", () -> MainCanvas.getIns() != before);
        mc = MainCanvas.getIns();
    }

    /** Runs the main looper (handler messages, dialogs) while the game's threads work. */
    private void idleUntil(String what, BooleanSupplier done) throws Exception {
        // A 15 s deadline; each pass idles the looper so dialogs and handler messages run, then
        // sleeps 10 ms so the game threads can move.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + (mc == null ? "" : " (screen " + mc.m_status + ", "
                    + GameEngine.m_subst + ", " + mc.m_msg + ")"), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so messages posted with the state change have
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String text) throws Exception {
        // Matches on the message text; String.valueOf turns a null message into "null" instead of
        // throwing.
        idleUntil("dialog " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // boot -- settings, screen, switches, MIDlet, canvas, version check, title
    @Test
    public void bootReadsTheSettingsAndSwitchesThenShowsTheTitle() throws Exception {
        boot(site("1.00", false));
        // These values come from the settings read at create, not from the served folder.
        assertEquals("127.0.0.1:6010", MainCanvas.ips[0]);
        assertEquals(69, MainCanvas.AD_CODE);
        assertTrue(MainCanvas.UC_VERSION);
        assertEquals("10001", MainCanvas.VERSION_CODE);
        // 800 from the qualifiers: w800dp at mdpi is 800 px.
        assertEquals(800, MainCanvas.SCREEN_WIDTH);
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
        act.getConfigs();                            // onCreate's fetch went to modao.txt's http_host
        assertTrue(MainCanvas.m_isVerifyNeed);
        assertTrue(MainCanvas.m_isOpenBlackJack);
        assertSame(mc.getView(), shadowOf(act).getContentView());
        // With ver 1.00 served, the boot reaches the title without raising any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // a newer optional version -- the dialog, 更新, the APK fetched and handed to the installer
    @Test
    public void aNewerVersionIsDownloadedAndInstalledAfterTheUserAgrees() throws Exception {
        // Set before boot; the two APK download tests set it, the resource sync tests do not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        boot(site("1.01", false));
        AlertDialog d = dialog("版本已更新到1.01");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the installer", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("application/vnd.android.package-archive", it.getType());
        // The intent's data path is where the APK was saved, so its bytes must equal the served
        // marker.
        File apk = new File(it.getData().getPath());
        assertEquals("APK-BYTES-0123456789", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After handing off to the installer the canvas stays on the version screen.
        assertEquals(Const.MAIN_CHECK_VERSION, mc.m_status);
    }

    // rule: when the APK cannot be fetched, a tap checks again, so the user is not left on the version screen
    @Test
    public void aFailedDownloadCanBeRetriedWithATap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = site("1.01", false);
        // With the APK gone from the served folder the download fails after the positive button.
        new File(root, "ad69/Modao_Android.apk").delete();
        boot(root);
        AlertDialog first = dialog("版本已更新到1.01");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the failure", () -> mc.m_waittip.startsWith("获取文件长度失败"));
        // 400,240 is the centre of the 800x480 screen.
        touch(400, 240);
        // A different dialog instance from first is the question asked again after the tap.
        idleUntil("the question again", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // Declining this time leads on to the title.
        dialog("版本已更新到1.01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
    }

    /** A touch on the canvas view, as the phone delivers it, while the canvas thread runs. */
    private void touch(int x, int y) throws Exception {
        android.view.View v = mc.getView();
        // Scales from 800x480 screen coordinates to the view's real size, with 1 when the view has
        // no size yet; +0.5 hits the middle of a pixel. Example: a 1600 px wide view maps x 400 to
        // 400 * 2 + 0.5 = 800.5.
        float fx = x * (v.getWidth() > 0 ? v.getWidth() / 800f : 1f) + 0.5f;
        float fy = y * (v.getHeight() > 0 ? v.getHeight() / 480f : 1f) + 0.5f;
        // A down at time 0 and an up at 100 ms on the same point make one tap.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fx, fy, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, fx, fy, 0));
    }

    // 跳过 the update -- resource sync: changed and new files fetched, the other screen size skipped
    @Test
    public void skippingTheUpdateSyncsTheChangedResources() throws Exception {
        File root = site("1.01", false);
        // This md5 differs from the local ffff... one written below, so a resource sync runs.
        write(root, "md5.txt", "0123456789abcdef0123456789abcdef");
        // Two 480 entries and one 320 entry; the backing files are served under back/ with the
        // same paths.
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
        // Synced files are stored under the decimal hashCode of their path.
        assertEquals("A-v2", read(app, "" + "/480/res/pic/a.png".hashCode()));
        assertEquals("NEW", read(app, "" + "/480/res/pic/new.png".hashCode()));
        // The 320 entry is never fetched.
        assertFalse(new File(app.getFilesDir(), "" + "/320/res/pic/small.png".hashCode()).exists());
        Properties bac = new Properties();
        try (FileInputStream in = app.openFileInput("bac.txt")) {
            bac.load(in);
        }
        // The local bac.txt now holds the server's entries, so old.png is gone from it.
        assertEquals("9999", bac.getProperty("/480/res/pic/a.png"));
        assertEquals("3333", bac.getProperty("/480/res/pic/new.png"));
        assertNull(bac.getProperty("/480/res/pic/old.png"));
        // The server md5 is kept, so the next boot compares against it.
        assertEquals("0123456789abcdef0123456789abcdef", read(app, "md5.txt"));
    }

    // rule: a server md5.txt that ends in a newline is checked once, and the title follows
    @Test
    public void aServerMd5EndingInANewlineStillEndsTheResourceCheck() throws Exception {
        File root = site("1.01", false);
        byte[] md5 = Files.readAllBytes(new File("stubs/run/files/md5.txt").toPath());
        // The same md5 with a trailing newline; reaching the title shows the check ends instead of
        // looping.
        write(root, "md5.txt", new String(md5, StandardCharsets.US_ASCII) + "\n");
        boot(root);
        dialog("版本已更新到1.01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
    }

    // rule: a resource update that fails (a file missing on the file server) is tried again with a tap
    @Test
    public void aFailedResourceUpdateIsRetriedWithATap() throws Exception {
        File root = site("1.01", false);
        write(root, "md5.txt", "0123456789abcdef0123456789abcdef");
        // new.png is listed but back/480/res/pic/new.png is not served yet, so the sync fails.
        write(root, "bac.txt", "/480/res/pic/new.png=3333\n");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MD", 0).edit().putBoolean("isWriten", true).commit();
        try (FileOutputStream o = app.openFileOutput("bac.txt", 0)) {
            // An empty local bac.txt: new.png is new to the device.
            o.write(new byte[0]);
        }
        try (FileOutputStream o = app.openFileOutput("md5.txt", 0)) {
            o.write("ffffffffffffffffffffffffffffffff".getBytes(StandardCharsets.US_ASCII));
        }
        boot(root);
        dialog("版本已更新到1.01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the failure", () -> "更新失败,请检查网络!".equals(mc.m_waittip));
        // Served only after the failure, so the retry tap finds it.
        write(root, "back/480/res/pic/new.png", "NEW");
        touch(400, 240);
        idleUntil("the title", () -> mc.m_status == Const.MAIN_TITLE);
        assertEquals("NEW", read(app, "" + "/480/res/pic/new.png".hashCode()));
    }

    /**
     * Reads a file from the app's files directory as UTF-8.
     */
    private static String read(Context c, String name) throws Exception {
        return new String(Files.readAllBytes(new File(c.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }
}
