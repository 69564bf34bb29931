package com.quadator.modao;

/**
 * One scene entry of the world map, read from /res/dat/world.dat by GameEngine.loadWorldmap. wx
 * and wy are already multiplied by the marker gap there, so they are pixel offsets into world.png.
 */
public class WorldMap {
	public short id;
	public String name;
	public short wx;
	public short wy;
	public short level;

	public WorldMap() {
	}
}
