package com.quadator.modao;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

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
        int complaint = -1;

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

        public void goSendComplain(int idx) {
            complaint = idx;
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
                byte[] b = new byte[f.length - 1];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) f[i + 1];
                }
                Assert.fail("crash report sent: " + new ReadStream(b).decodeString());
            }
        }
    }

    protected void frame(int cmd, P p) {
        ge.handleCommand(cmd, p.rs());
    }

    /** Taps x, y (also as a list-row release) and runs one handle() of the screen. */
    protected boolean tap(Object screen, int x, int y) throws Exception {
        canvas.tapX = x;
        canvas.tapY = y;
        Canvas.upX = x;
        Canvas.upY = y;
        try {
            return ((Boolean) screen.getClass().getMethod("handle").invoke(screen)).booleanValue();
        } finally {
            canvas.tapX = canvas.tapY = -1000;
            Canvas.clearUpAndDown();
        }
    }

    protected int[] last() {
        return canvas.sent.get(canvas.sent.size() - 1);
    }

    protected static Object field(Object o, String name) throws Exception {
        Field f = GameEngine.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
