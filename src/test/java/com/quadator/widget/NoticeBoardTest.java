package com.quadator.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

import util.MainMidlet;

/** The shared notice board as the screens use it: drawn, then polled with the key mask. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeBoardTest {

    /** Answers the release tests with one tapped point. */
    static class TapCanvas extends MainCanvas {
        int tapX = -1000, tapY = -1000;

        TapCanvas() {
            super(null);
        }

        public boolean isPointerReleasedInBox(int x, int y, int w, int h, boolean clear) {
            return tapX >= x && tapX < x + w && tapY >= y && tapY < y + h;
        }
    }

    private TapCanvas canvas;
    private Graphics g;

    @Before
    public void setUp() {
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        MainCanvas.CENTER_X = 0;
        MainCanvas.CENTER_Y = 0;
        MainCanvas.MOBILE_SCREEN = 0;
        Tools.m_font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Tools.DEFAULT_CHAR_H = Tools.m_font.getHeight();
        Tools.DEFAULT_LINE_GAP = Tools.fh() + 2;
        Tools.SUB_CHAR = (Tools.GAP_32 - Tools.fh()) >> 1;
        canvas = new TapCanvas();
        g = Image.createImage(800, 480).getGraphics();
    }

    private KeyResult tap(NoticeBoard nb, int x, int y) {
        canvas.tapX = x;
        canvas.tapY = y;
        try {
            return nb.keyPressed(0);
        } finally {
            canvas.tapX = canvas.tapY = -1000;
        }
    }

    @Test
    public void messageBoardConfirmsOnTheLeftButtonAndCancelsOnTheRight() {
        NoticeBoard nb = NoticeBoard.getIns();
        nb.init("加载时间太长, 是否退出?");
        nb.draw(g);
        assertEquals(-1, nb.keyPressed(0).key);
        int by = NoticeBoard.startY + NoticeBoard.height - 10;
        assertEquals(2, tap(nb, NoticeBoard.startX + 5, by).key);
        assertEquals(1, tap(nb, NoticeBoard.startX + NoticeBoard.width - 5, by).key);
        assertEquals(1, nb.keyPressed(0x40000).key);
    }

    @Test
    public void exitConfirmReturnsTheTappedChoiceAndHasNoButtons() {
        NoticeBoard nb = NoticeBoard.getIns();
        nb.init("系统提示", new String[] { "直接退出游戏", "每日登录奖励" }, null, "即将退出游戏", null, true);
        nb.draw(g);
        int x = NoticeBoard.startX + 20;
        int second = nb.choiceY + Tools.GAP_32 + 5;
        KeyResult kr = tap(nb, x, second);
        assertEquals(2, kr.key);
        assertEquals(1, kr.value);
        // no button band: its corner is no button any more
        assertEquals(-1, tap(nb, NoticeBoard.startX + 5, NoticeBoard.startY + NoticeBoard.height - 10).key);
        // keys walk the choices: down from 1 stays (last line), up gives 0, fire confirms it
        assertEquals(-1, nb.keyPressed(0x8000).key);
        assertEquals(3, nb.keyPressed(0x1000).key);
        kr = nb.keyPressed(0x10000);
        assertEquals(2, kr.key);
        assertEquals(0, kr.value);
    }

    @Test
    public void ownerDrawsContentThenOneExtraPerChoiceLineBelowIt() {
        final List<int[]> extras = new ArrayList<int[]>();
        NoticeBoardImpl owner = new NoticeBoardImpl() {
            public int drawNoticeContenct(Graphics g, int x, int y) {
                return 40;
            }

            public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int x, int y) {
                extras.add(new int[] { lineIndex, x, y });
                return 0;
            }
        };
        NoticeBoard nb = new NoticeBoard();
        nb.init("选择属性", new String[3], (NoticeBoardImpl) null, owner);
        nb.draw(g);
        assertEquals(3, extras.size());
        int top = NoticeBoard.startY + NoticeBoard.titleGap + 40;
        for (int i = 0; i < 3; i++) {
            assertEquals(i, extras.get(i)[0]);
            assertEquals(NoticeBoard.startX + 10, extras.get(i)[1]);
            assertEquals(top + i * Tools.GAP_32 + Tools.SUB_CHAR, extras.get(i)[2]);
        }
        assertEquals(2, tap(nb, NoticeBoard.startX + 30, top + 2 * Tools.GAP_32 + 3).value);
    }
}
