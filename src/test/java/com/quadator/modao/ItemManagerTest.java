package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.J2meTestRunner;
import util.MainMidlet;

/** Item definitions as the item grids and the character look get them: from the shipped table, else from the server. */
@RunWith(J2meTestRunner.class)
public class ItemManagerTest {

    @Test
    public void tableServesDefinitionsAndUnknownIdsWaitForTheServer() {
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).create().get());
        ItemManager im = ItemManager.getInstance();

        CItem sword = im.getItem(new PItem(1).getID());
        assertEquals("青锋剑", sword.m_name);
        assertEquals(1, sword.m_type);
        assertEquals(1, sword.m_pic);
        assertTrue(sword.isOK());
        assertTrue(Player.isShenqiWeapon(im.getItem(15)));
        assertTrue(im.getItem(302).m_sex);
        assertEquals(19, im.getItem(1804).m_type);

        // An id the table lacks: GameEngine.getItem adds a placeholder that recvItemDef later fills.
        assertNull(im.getItem(9999));
        CItem waiting = im.getYetItem(9999);
        assertFalse(waiting.isOK());
        assertSame(waiting, im.getItem(9999));
    }
}
