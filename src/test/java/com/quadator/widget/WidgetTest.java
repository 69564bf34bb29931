/*
 * These tests check how a Widget reads layout text and draws it through its owner. Each test
 * builds a Widget around a recording Owner, loads either inline text or a shipped asset file with
 * x/y offsets, and then draws or looks up anchors. The test then compares the owner's recorded
 * calls, or the anchors found by id, against expected screen positions.
 */
package com.quadator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quadator.modao.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

import util.MainMidlet;

/** Layouts read from .xma text and drawn through their owner. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /**
     * Keeps every drawAnchor call in call order as {id, x, y, align}, so a test can check both the
     * draw order and the exact arguments.
     */
    static class Owner implements AnchorImpl {
        final List<int[]> drawn = new ArrayList<int[]>();

        public void drawAnchor(Graphics g, int id, short x, short y, short align) {
            drawn.add(new int[] { id, x, y, align });
        }
    }

    private Owner owner;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with a live host activity and the same
        // static 800x480 screen size.
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
        owner = new Owner();
    }

    /**
     * Every widget gets the same owner and the same path string; only the stream, the image
     * container and the offsets vary between tests.
     */
    private Widget layout(InputStream is, IContainer images, int offX, int offY) throws Exception {
        Widget w = new Widget(owner, images, "/res/ui/none.xma");
        w.load(is, offX, offY);
        return w;
    }

    private Widget shipped(String name) throws Exception {
        // The path is relative to the working directory, so this only works when the tests run
        // from the module root. No image container is passed and no offset is applied.
        return layout(new FileInputStream("src/main/assets/common/res/ui/" + name), null, 0, 0);
    }

    @Test
    public void anchorsAreShiftedDrawnInFileOrderAndFoundById() throws Exception {
        // The test expects one image lookup and two anchor draws from this text; the line whose id
        // is not a number produces no draw.
        String text = "# comment\n\nanchor 102 10 20 80\nimage flag 0 0 48 48 5 5\nanchor 101 30 40 20\nanchor x 1 2 3\n";
        final List<String> keys = new ArrayList<String>();
        IContainer images = new IContainer() {
            public Image getImage(String key) {
                keys.add(key);
                return Image.createImage(48, 48);
            }
        };
        Widget w = layout(new ByteArrayInputStream(text.getBytes("UTF-8")), images, 100, 7);
        w.draw(Image.createImage(800, 480).getGraphics());
        assertEquals(1, keys.size());
        assertEquals("flag", keys.get(0));
        assertEquals(2, owner.drawn.size());
        assertEquals(102, owner.drawn.get(0)[0]);
        // The x and y offsets are added to the file values: 10 + 100 = 110 and 20 + 7 = 27. The
        // align value of 80 is passed through unchanged.
        assertEquals(110, owner.drawn.get(0)[1]);
        assertEquals(27, owner.drawn.get(0)[2]);
        assertEquals(80, owner.drawn.get(0)[3]);
        assertEquals(101, owner.drawn.get(1)[0]);
        // The lookup gives the shifted position, not the raw file value: 30 + 100 = 130 and 40 + 7
        // = 47.
        assertEquals(130, w.findAnchor(101).getX());
        assertEquals(47, w.findAnchor(101).getY());
        // No anchor has id 103, so the lookup returns null.
        assertNull(w.findAnchor(103));
    }

    /**
     * The shipped layouts put their points where the screens hit-test: CharInfo draws the plus sign at
     * anchor x + 8 + align, on the plus box it tests; Shop tests six slots 66 px apart from anchor 103
     * and opens menus at anchor 103+slot.
     */
    @Test
    public void shippedLayoutsMatchTheHitBoxesOfTheirScreens() throws Exception {
        Widget w = shipped("widget_hero_info.xma");
        w.draw(Image.createImage(800, 480).getGraphics());
        // The twelve cells form four columns of three rows. For example, cell 4 is column 1, row
        // 1, so its box x is 58 + 2 + 168 + 128 = 356 and its box y is 319 + 36 = 355.
        for (int cell = 0; cell < 12; cell++) {
            // If no anchor with the cell's id was drawn, a stays null and the next assertion fails
            // with a NullPointerException.
            int[] a = null;
            for (int[] d : owner.drawn)
                if (d[0] == 126 + cell)
                    a = d;
            int boxX = 58 + 2 + cell / 3 * 168 + 128;
            int boxY = 319 + cell % 3 * 36;
            assertEquals("cell " + cell, boxX, a[1] + 8 + a[3]);
            // The y value only has to fall within the cell's 36-pixel row, not match it exactly.
            assertEquals("cell " + cell, true, a[2] >= boxY && a[2] < boxY + 36);
        }

        w = shipped("widget_personal_shop.xma");
        Anchor first = w.findAnchor(103);
        // The six slots form a grid of three columns and two rows. For example, slot 4 must sit 66
        // px right of and 66 px below anchor 103.
        for (int i = 0; i < 6; i++) {
            assertEquals(first.getX() + i % 3 * 66, w.findAnchor(103 + i).getX());
            assertEquals(first.getY() + i / 3 * 66, w.findAnchor(103 + i).getY());
        }
    }
}
