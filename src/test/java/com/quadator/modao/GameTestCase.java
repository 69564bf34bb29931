package com.quadator.modao;

import android.app.Activity;

import com.mitatec.uc.MainActivity;
import com.quadator.widget.SuperListBox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServerStandIn;
import standin.J2meTestRunner;
import util.MainMidlet;

/**
 * A started GameEngine on an 800x480 screen, as MainCanvas starts it, with a canvas that records the
 * frames the game sends: server frames go in through GameEngine.handleCommand, taps go to a screen's
 * handle(), and the requests are read back from the canvas.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestCase {

    /** Records every sent frame and answers the tap tests with one set point. */
    static class TestCanvas extends MainCanvas {
        final List<int[]> sent = new ArrayList<int[]>();
        int tapX = -1000, tapY = -1000;

        TestCanvas() {
            super(null);
        }

        public void sendCmd(int cmd, byte[] buf, int len) {
            int[] f = new int[len + 1];
            f[0] = cmd;
            for (int i = 0; i < len; i++) {
                f[i + 1] = buf[i];
            }
            sent.add(f);
        }

        public boolean isPointerReleasedInBox(int x, int y, int w, int h, boolean clear) {
            return tapX >= x && tapX < x + w && tapY >= y && tapY < y + h;
        }
    }

    /** A payload written the way the server writes it. */
    static class P {
        byte[] b = new byte[2048];
        int n;

        P b(int v) { b[n++] = (byte) v; return this; }
        P s(int v) { Tools.appendShort(b, n, v); n += 2; return this; }
        P i(int v) { Tools.appendInt(b, n, v); n += 4; return this; }
        P str(String v) { n += Tools.appendString2(b, n, v); return this; }

        ReadStream rs() {
            byte[] d = new byte[n];
            System.arraycopy(b, 0, d, 0, n);
            return new ReadStream(d);
        }
    }

    protected TestCanvas canvas;
    protected GameEngine ge;

    @Before
    public void setUp() {
        if (PlayerManager.ins != null) {
            PlayerManager.ins.destryLoadStep();      // as MainCanvas.enterGame: drop an earlier engine's players
        }
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        MainCanvas.CENTER_X = 0;
        MainCanvas.CENTER_Y = 0;
        BasicNewUI.m_UIBG_posX = 0;
        BasicNewUI.m_UIBG_posY = 0;
        Tools.initData();
        canvas = new TestCanvas();
        GameEngine.m_parent = canvas;
        GameEngine.m_sendbuf = new byte[8192];
        ge = new GameEngine();
        GameEngine.m_role = new Role(ge, 7, "me");
        GameEngine.m_role.m_guideTipFlag = new boolean[12];
        GameEngine.m_subst = 0;
        Interact.init();
    }

    /** A handler that throws ends in GameEngine.goError, which sends a crash report: no job may do that. */
    @After
    public void noCrashReport() {
        for (int[] f : canvas.sent) {
            if (f[0] == Const.MSG_CLIENT_COMMIT_ERR) {
                Assert.fail("crash report sent: " + new ReadStream(payload(f)).decodeString());
            }
        }
    }

    protected void frame(int cmd, P p) {
        ge.handleCommand(cmd, p.rs());
    }

    /**
     * Replies 4 (the role record of MainCanvasTest.ROLE4: map 1, tile (12,12)) and 146 (the saved
     * values of slots 0..94, all 0), as the server answers the role's entering.
     */
    protected void roleEnters() {
        ge.handleCommand(4, new ReadStream(GameServerStandIn.encodeFields(MainCanvasTest.ROLE4)));
        P saved = new P().b(95).b(1);
        for (int i = 0; i < 95; i++) {
            saved.i(0);
        }
        frame(146, saved);
    }

    /** The frame a request should be: command, then the payload bytes. */
    protected static int[] req(int cmd, int... bytes) {
        int[] f = new int[bytes.length + 1];
        f[0] = cmd;
        System.arraycopy(bytes, 0, f, 1, bytes.length);
        return f;
    }

    /** The frame a request should be: command, then the payload written with P. */
    protected static int[] req(int cmd, P p) {
        int[] f = new int[p.n + 1];
        f[0] = cmd;
        for (int i = 0; i < p.n; i++) {
            f[i + 1] = p.b[i];
        }
        return f;
    }

    /** Runs then with a release at x, y (also as a list-row release) pending; its answer. */
    protected <T> T released(int x, int y, Callable<T> then) throws Exception {
        canvas.tapX = x;
        canvas.tapY = y;
        Canvas.upX = x;
        Canvas.upY = y;
        try {
            return then.call();
        } finally {
            canvas.tapX = canvas.tapY = -1000;
            Canvas.clearUpAndDown();
        }
    }

    /** Taps x, y and runs one handle() of the screen; its answer. */
    protected Object tapAny(final Object screen, int x, int y) throws Exception {
        return released(x, y, () -> screen.getClass().getMethod("handle").invoke(screen));
    }

    /** tapAny for the screens whose handle() answers true = close. */
    protected boolean tap(Object screen, int x, int y) throws Exception {
        return ((Boolean) tapAny(screen, x, y)).booleanValue();
    }

    /** One tick of the world: GameEngine.handleKey, as MainCanvas runs it. */
    protected void tick() throws Exception {
        ge.handleKey();
    }

    /** One tick with the key bits pushed. */
    protected void key(int bits) throws Exception {
        canvas.m_key_push = bits;
        try {
            tick();
        } finally {
            canvas.m_key_push = 0;
        }
    }

    /** A tap in the world: pressed on the current list (as the canvas forwards it), released at x, y, one tick. */
    protected void touch(int x, int y) throws Exception {
        SuperListBox list = canvas.getTargetSuperListBox();
        if (list != null) {
            list.downAt(x, y);
        }
        released(x, y, () -> {
            tick();
            return null;
        });
    }

    /** A user hotkey of the skill bar (GameEngine.pressHotKey). */
    protected void pressHotKey(int k) throws Exception {
        java.lang.reflect.Method m = GameEngine.class.getDeclaredMethod("pressHotKey", int.class);
        m.setAccessible(true);
        m.invoke(ge, k);
    }

    /** The canvas as MainCanvas has it in game: the activity (toasts, forms), its MIDlet and its engine. */
    protected MainActivity inGame() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).get();
        MIDlet.setActivity(act);
        MIDlet.setToolkit(act);
        canvas.m_main = new MainMidlet();
        put(canvas, "ge", ge);
        return act;
    }

    protected static Graphics g() {
        return Image.createImage(800, 480).getGraphics();
    }

    protected int[] last() {
        return canvas.sent.get(canvas.sent.size() - 1);
    }

    /** The payload bytes of a recorded frame. */
    protected static byte[] payload(int[] f) {
        byte[] b = new byte[f.length - 1];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) f[i + 1];
        }
        return b;
    }

    private static Field find(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of any object, private or inherited. */
    protected static Object field(Object o, String name) throws Exception {
        return find(o.getClass(), name).get(o);
    }

    protected static void put(Object o, String name, Object v) throws Exception {
        find(o.getClass(), name).set(o, v);
    }
}
