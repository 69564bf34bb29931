package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules Role.cleanupPack and the item screens rely on. */
public class PItemTest {

    private static PItem potion(int num) {
        PItem pi = new PItem(651);
        pi.m_type = 14;
        pi.m_num = num;
        return pi;
    }

    @Test
    public void onlySameFreeUnboundStacksMergeUpToForty() {
        PItem stack = potion(30);
        assertTrue(stack.canPack(potion(5)));

        PItem bound = potion(5);
        bound.bind();
        assertFalse(stack.canPack(bound));
        assertFalse(bound.canTrade());

        PItem locked = potion(5);
        locked.m_locked = true;
        assertFalse(stack.canPack(locked));

        assertFalse(potion(PItem.MAX_NUM).canPack(potion(1)));

        PItem sword = new PItem(1);
        sword.m_type = 1;
        assertFalse(sword.canPack());
        PItem stone = new PItem(615);
        stone.m_type = 13;
        assertTrue(stone.canPack());
        stone.addAttr(6, (short) 12);
        assertFalse(stone.canPack());
    }

    @Test
    public void detailsFillFlagsAndAttributeSetsAsReadPItemSendsThem() {
        PItem pi = new PItem(301);
        pi.setIdxedAttr((byte) (PItem.IDX_LOCKED | PItem.IDX_SHENQI));
        assertTrue(pi.m_locked);
        assertFalse(pi.m_tianduan);
        assertTrue(pi.m_isShenqi);

        pi.clearAttr();
        assertNull(pi.m_attr[0]);
        for (int i = 0; i < 10; i++) {
            pi.addAttr(6 + i, (short) i);
        }
        assertEquals(10, pi.m_nattr);
        assertEquals(15, pi.m_attr[9].type);
        pi.addRedAttr(2, 0, 62, (short) 7);
        pi.addRedAttr(2, 1, 63, (short) 8);
        assertEquals(2, pi.m_violetAttr.length);
        assertEquals(8, pi.m_violetAttr[1].value);

        // The next details start over: no violet set unless it is sent again.
        pi.clearAttr();
        assertEquals(0, pi.m_nattr);
        assertNotNull(pi.m_attr);
        assertNull(pi.m_violetAttr);
    }
}
