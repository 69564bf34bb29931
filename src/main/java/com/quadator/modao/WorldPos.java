package com.quadator.modao;

/**
 * A place to go: scene id and tile, as GameEngine.autoPath(sid, posx, posy) takes them, with the
 * name shown for it (task paths, activity and exit-tip targets, recorded locations, links in
 * ComplexText).
 */
public class WorldPos {
	public int sid;
	public int posx;
	public int posy;
	public String name;

	public WorldPos() {
	}
}
