package com.quadator.widget;

import static org.junit.Assert.assertEquals;

import com.quadator.modao.GameTestCase;
import com.quadator.modao.Tools;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/** The shared notice board as the screens use it: drawn, then polled with the key mask. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeBoardTest extends GameTestCase {

    private Graphics g;

    @Before
    public void graphics() {
        g = g();
    }

    /** A tap released at x, y, then the board polled. */
    private KeyResult tapBoard(final NoticeBoard nb, int x, int y) throws Exception {
        return released(x, y, () -> nb.keyPressed(0));
    }

    @Test
    public void messageBoardConfirmsOnTheLeftButtonAndCancelsOnTheRight() throws Exception {
        NoticeBoard nb = NoticeBoard.getIns();
        nb.init("加载时间太长, 是否退出?");
        nb.draw(g);
        assertEquals(-1, nb.keyPressed(0).key);
        int by = NoticeBoard.startY + NoticeBoard.height - 10;
        assertEquals(2, tapBoard(nb, NoticeBoard.startX + 15, by).key);   // the boxes sit 10 px in from each side
        assertEquals(1, tapBoard(nb, NoticeBoard.startX + NoticeBoard.width - 15, by).key);
        assertEquals(1, nb.keyPressed(0x40000).key);
    }

    @Test
    public void exitConfirmReturnsTheTappedChoiceAndHasNoButtons() throws Exception {
        NoticeBoard nb = NoticeBoard.getIns();
        nb.init("系统提示", new String[] { "直接退出游戏", "每日登录奖励" }, null, "即将退出游戏", null, true);
        nb.draw(g);
        int x = NoticeBoard.startX + 20;
        int second = nb.choiceY + Tools.GAP_32 + 5;
        KeyResult kr = tapBoard(nb, x, second);
        assertEquals(2, kr.key);
        assertEquals(1, kr.value);
        // no button band: its corner is no button any more
        assertEquals(-1, tapBoard(nb, NoticeBoard.startX + 5, NoticeBoard.startY + NoticeBoard.height - 10).key);
        // nor an empty box: the left box's spot shows the plain band
        Image shot = Image.createImage(800, 480);
        nb.draw(shot.getGraphics());
        int[] px = new int[2];
        shot.getRGB(px, 0, 1, NoticeBoard.startX + 50, NoticeBoard.startY + NoticeBoard.height - 30, 1, 1);
        shot.getRGB(px, 1, 1, NoticeBoard.startX + 250, NoticeBoard.startY + NoticeBoard.height - 30, 1, 1);
        assertEquals(px[1], px[0]);
        // down on the last line stays there (the keys' walk and fire are StartJobsTest's exit job)
        assertEquals(-1, nb.keyPressed(0x8000).key);
    }

    @Test
    public void ownerDrawsContentThenOneExtraPerChoiceLineBelowIt() throws Exception {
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
        assertEquals(2, tapBoard(nb, NoticeBoard.startX + 30, top + 2 * Tools.GAP_32 + 3).value);
    }
}
