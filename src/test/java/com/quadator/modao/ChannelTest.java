/*
 * Fills a chat channel past its capacity and checks that its oldest rows are dropped in order, and
 * that a closed channel takes no message until it is reopened.
 */
package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A chat list as Chat fills it. */
public class ChannelTest {

    private static Message row(int sender) {
        Message m = new Message();
        m.set(1, sender, "p" + sender);
        return m;
    }

    @Test
    public void fullListDropsItsOldestRowAndAClosedOneTakesNone() {
        Channel c = new Channel(1);
        for (int i = 0; i < Channel.MAX_MSG + 3; i++) {
            c.addMessage(row(i));
        }
        assertEquals(Channel.MAX_MSG, c.getMsgNum());
        // Senders run from 0 to MAX_MSG + 2, so the first three rows (senders 0, 1 and 2) are
        // pushed out: slot 0 holds sender 3, and the last slot holds sender MAX_MSG + 2.
        assertEquals(3, c.m_msgs[0].m_sid);
        assertEquals(Channel.MAX_MSG + 2, c.m_msgs[c.getMsgNum() - 1].m_sid);

        Channel team = new Channel(3);
        team.setOpen(false);
        team.addMessage(row(1));
        assertEquals(0, team.getMsgNum());
        team.setOpen(true);
        Message m = row(2);
        team.addMessage(m);
        assertSame(m, team.m_msgs[0]);
    }
}
