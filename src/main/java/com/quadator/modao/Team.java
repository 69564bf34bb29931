package com.quadator.modao;

/**
 * A party of players walking together on the map. members[0] is the captain (GameEngine swaps a
 * new captain into slot 0); the others follow in join order. Every member's Player.team points
 * here while it belongs, and the captain walks no faster than its slowest member.
 */
public class Team {
	/**
	 * Starting size of members; a larger party grows it.
	 */
	private static final int MAX_MEMBER = 5;

	public Player[] members;
	public int nteam;

	public Team() {
		members = new Player[MAX_MEMBER];
		nteam = 0;
	}

	/**
	 * Adds p at the end, unless a member with p's id is already in. p.team is set to this team.
	 */
	public void addPlayer(Player p) {
		if (p == null || members == null) {
			return;
		}
		for (int i = 0; i < nteam; i++) {
			if (members[i].id == p.id) {
				return;
			}
		}
		if (nteam == members.length) {
			Player[] a = new Player[nteam + MAX_MEMBER];
			System.arraycopy(members, 0, a, 0, nteam);
			members = a;
		}
		members[nteam++] = p;
		p.team = this;
		updateSpeed();
	}

	/**
	 * Takes out the member with p's id; the members behind it move up one slot. p.team is
	 * cleared when it points here.
	 */
	public void removePlayer(Player p) {
		if (p == null || members == null) {
			return;
		}
		for (int i = 0; i < nteam; i++) {
			if (members[i].id == p.id) {
				Player old = members[i];
				System.arraycopy(members, i + 1, members, i, nteam - i - 1);
				members[--nteam] = null;
				if (old.team == this) {
					old.team = null;
				}
				if (p.team == this) {
					p.team = null;
				}
				updateSpeed();
				return;
			}
		}
	}

	/**
	 * Breaks the team up: every member's team is cleared and the list is dropped.
	 */
	public void destroy() {
		if (members != null) {
			for (int i = 0; i < nteam; i++) {
				if (members[i] != null && members[i].team == this) {
					members[i].team = null;
				}
			}
		}
		members = null;
		nteam = 0;
	}

	private void updateSpeed() {
		if (nteam > 0 && members[0].captain) {
			members[0].UpdatePlayerspeed();
		}
	}
}
