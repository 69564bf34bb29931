/*
 * Builds potions and other items and checks when one stack may take in another, or when an item
 * may stack at all. Binding or locking either item stops a merge, and so does a full stack.
 * Equipment type 1 never stacks. A type 13 stone stacks until an attribute is added to it.
 */
package com.quadator.modao;

import static org.junit.Assert.assertFalse;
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
        // A 30-stack takes 5 more, since the sum stays under MAX_NUM.
        assertTrue(stack.canPack(potion(5)));

        PItem bound = potion(5);
        bound.bind();
        assertFalse(stack.canPack(bound));
        assertFalse(bound.canTrade());

        PItem locked = potion(5);
        locked.m_locked = true;
        assertFalse(stack.canPack(locked));

        // A stack already at MAX_NUM refuses even a single item.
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
}
