package com.quadator.modao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/**
 * Item definitions as the item grids and the character look get them (GameEngine.getItem): from the
 * shipped table, else asked once from the server (101) and filled in when its definition comes back.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemManagerTest extends GameTestCase {

    @Test
    public void tableServesDefinitionsAndAnUnknownIdIsAskedOnceThenFilled() throws Exception {
        CItem sword = ge.getItem(new PItem(1).getID());
        assertEquals("青锋剑", sword.m_name);
        assertEquals(1, sword.m_type);
        assertTrue(sword.isOK());
        assertTrue("the table's items are not asked for", canvas.sent.isEmpty());

        CItem waiting = ge.getItem(9999);
        assertFalse(waiting.isOK());
        assertArrayEquals(new int[] {101, 0x0f, 0x27}, last());
        assertSame(waiting, ge.getItem(9999));
        assertEquals("asked only once", 1, canvas.sent.size());
        frame(101, new P().s(9999).b(4).b(30).b(1).str("紫霞衣").s(77));
        assertTrue(waiting.isOK());
        assertEquals("紫霞衣", waiting.m_name);
        assertEquals(4, waiting.m_type);
        assertTrue(waiting.m_sex);
        assertEquals(77, waiting.m_pic);
    }
}
