package com.quadator.modao;

/**
 * One row of a server-sent list: players in the friend, team, near-player and arena lists, guilds
 * and guild members. Only id and name mean the same everywhere; state, value, value2, value3
 * and strv hold whatever each list's reader puts there (level, element, online state, rank,
 * cool-down, record text and so on).
 */
public class GObject {
	public int id;
	public String name;

	public int state;
	public int value;
	public int value2;
	public int value3;
	public String strv;

	public GObject() {
	}

	public GObject(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
