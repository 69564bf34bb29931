/*
 * Text rows are turned into map bytes, loaded into a Map, and checked against its path finding,
 * blocking and transfer lookups. setUp installs a Robolectric activity and an 800x480 screen
 * before each test, and every map here is loaded with no owner passed to the constructor.
 * assertWalkable uses up the found path through moveOn, so it runs after findPath.
 */
package com.quadator.modao;

import static org.junit.Assert.*;

import android.app.Activity;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.J2meTestRunner;

import util.MainMidlet;

/** Map blocking, transfer points and tile path finding on small maps (the shipped maps are walked by WorldJobsTest). */
@RunWith(J2meTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MainCanvas.SCREEN_WIDTH = 800;
        MainCanvas.SCREEN_HEIGHT = 480;
    }

    /** A map file from rows: '#' blocked, '>' a transfer point to map 9, anything else passable. */
    private static byte[] mapData(String... rows) {
        int w = rows[0].length(), h = rows.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header is four shorts: the width, the height, then 1 and 0.
        byte[] head = new byte[8];
        Tools.appendShort(head, 0, w);
        Tools.appendShort(head, 2, h);
        Tools.appendShort(head, 4, 1);
        Tools.appendShort(head, 6, 0);
        out.write(head, 0, 8);
        // A block of w*h*2 zero bytes comes before the one-byte-per-tile blocking layer, which is
        // written row by row.
        out.write(new byte[w * h * 2], 0, w * h * 2);
        ByteArrayOutputStream trans = new ByteArrayOutputStream();
        int ntrans = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                char c = rows[y].charAt(x);
                out.write(c == '#' ? 1 : 0);
                if (c == '>') {
                    // Each transfer record is six bytes: x and y as single bytes, target map 9,
                    // then three zero bytes.
                    trans.write(new byte[] {(byte) x, (byte) y, 9, 0, 0, 0}, 0, 6);
                    ntrans++;
                }
            }
        }
        // The count is written as a single byte, so one of these maps can hold at most 255
        // transfer points.
        out.write(ntrans);
        out.write(trans.toByteArray(), 0, trans.size());
        return out.toByteArray();
    }

    /** Every step is one tile to a passable neighbour, and the last one is the target. */
    private static void assertWalkable(Map m, int x, int y, int tx, int ty) {
        // The path must be non-empty at the start, so this check cannot pass just because no path
        // was found.
        assertFalse(m.ispathempty());
        while (!m.ispathempty()) {
            int nx = m.getNextX(), ny = m.getNextY();
            assertEquals(1, Math.abs(nx - x) + Math.abs(ny - y));
            assertTrue(m.isPass(nx, ny));
            x = nx;
            y = ny;
            m.moveOn();
        }
        assertEquals(tx, x);
        assertEquals(ty, y);
    }

    @Test
    public void pathGoesRoundBlockedTilesAndAnEnclosedOrBlockedTargetHasNone() {
        Map m = new Map(null);
        m.load(5, mapData(
                ".....",
                ".###.",
                "..#..",
                "....."));
        // The '#' at (2,2) and the '#' cells at (1,1) to (3,1) around it leave two ways round:
        // through row 3, as in (1,3), (2,3), (3,3), or through row 0 by columns 0 and 4.
        assertTrue(m.findPath(1, 2, 3, 2, false));
        assertWalkable(m, 1, 2, 3, 2);

        m = new Map(null);
        m.load(5, mapData(
                "..###",
                "..#.#",
                "..###"));
        // (3,1) is walled in on all four sides, and (2,0) is itself blocked; both calls must fail
        // and leave no path behind.
        assertFalse(m.findPath(0, 0, 3, 1, false));
        assertTrue(m.ispathempty());
        assertFalse(m.findPath(0, 0, 2, 0, false));
        assertTrue(m.ispathempty());
    }

    @Test
    public void blockingAndTransferLookup() {
        Map m = new Map(null);
        m.load(5, mapData(
                ">...#",
                ".....",
                "....>"));
        assertTrue(m.isPass(3, 0));
        assertFalse(m.isPass(4, 0));
        // Tiles off the map count as blocked: x -1, and y 3 on a map 3 rows high.
        assertFalse(m.isPass(-1, 0));
        assertFalse(m.isPass(0, 3));
        assertTrue(m.isTrans(4, 2));
        assertFalse(m.isTrans(2, 1));
        // the nearer of the two points to map 9
        assertEquals(4, m.findTrans(9, (byte) 3, (byte) 1).srcx);
        assertEquals(0, m.findTrans(9, (byte) 1, (byte) 0).srcx);
        assertNull(m.findTrans(8, (byte) 1, (byte) 0));
        // the server's extra jump point counts as a transfer tile too
        m.extrtrans = new Trans();
        // The tile (2,1) was not a transfer tile in the earlier check.
        m.extrtrans.srcx = 2;
        m.extrtrans.srcy = 1;
        assertTrue(m.isTrans(2, 1));
    }
}
