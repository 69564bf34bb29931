/*
 * Checks that a team counts a member added twice only once, that the captain's move_step follows
 * the slowest member, and that removing a member or destroying the captain detaches it.
 */
package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A party as the team messages build it through Player. */
public class TeamTest {

    @Test
    public void captainWalksAtTheSlowestMembersSpeedAndLeaversAreDetached() {
        NPlayer captain = new NPlayer(null, 1);
        captain.setPlayerSpeed(10);
        captain.createTeam();
        NPlayer slow = new NPlayer(null, 2);
        slow.setPlayerSpeed(8);

        captain.addTMember(slow);
        // Adding the same member again must not raise nteam above 2.
        captain.addTMember(slow);
        assertEquals(2, captain.team.nteam);
        assertSame(captain.team, slow.team);
        // With these speeds move_step is four times the slowest: 8 gives 32, and the captain's own
        // 10 gives 40.
        assertEquals(32, captain.move_step);

        captain.RemoveTMember(slow);
        assertNull(slow.team);
        assertEquals(1, captain.team.nteam);
        assertEquals(40, captain.move_step);

        captain.addTMember(slow);
        captain.destroy();
        assertNull(slow.team);
        assertNull(captain.team);
    }
}
