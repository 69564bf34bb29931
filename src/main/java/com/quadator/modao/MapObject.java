package com.quadator.modao;

/**
 * An object the server places on a map tile (commands 110 to 113), which the player can steal
 * from or break through the map-object menu. The objects live in Map.m_mapObject, whose first
 * m_numofMO entries are valid.
 */
public class MapObject {
	public static int m_numofMO;

	public int m_x;
	public int m_y;
	int m_id;
	int m_type;
	int m_state;

	/**
	 * Wire layout of one object: short id, byte x, byte y, byte type, byte state.
	 */
	void read(ReadStream rs) {
		m_id = rs.decodeShort();
		m_x = rs.decodeUByte();
		m_y = rs.decodeUByte();
		m_type = rs.decodeUByte();
		m_state = rs.decodeUByte();
	}
}
