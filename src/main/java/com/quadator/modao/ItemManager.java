package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The item definitions by id. The table in /res/dat/item.dat (Tools.loadCommon) is read when the
 * instance is made, which GameEngine does at a loading step. An id the table lacks gives null
 * from getItem; GameEngine.getItem then adds a placeholder CItem and asks the server for the
 * definition, which recvItemDef writes into the placeholder found with getYetItem.
 * <p>
 * item.dat: a little-endian short record count, then per record the same fields in the same
 * order as the item definition message: short id, byte type, byte level, byte sex (1 female),
 * string name (short byte count, UTF-16LE), short icon id.
 */
public class ItemManager {
	public static final String TABLE = "/res/dat/item.dat";

	private static ItemManager m_im;

	private Hashtable m_items;

	/** What ids below 1 give: no item, with an empty name and no picture (an empty slot). */
	private CItem m_none;

	public static synchronized ItemManager getInstance() {
		if (m_im == null) {
			m_im = new ItemManager();
		}
		return m_im;
	}

	private ItemManager() {
		m_items = new Hashtable();
		m_none = new CItem(0);
		m_none.m_name = "";
		m_none.m_pic = -1;
		load();
	}

	private void load() {
		InputStream is = null;
		try {
			is = Tools.loadCommon(TABLE);
		} catch (Exception e) {
			is = null;
		}
		if (is == null) {
			Tools.print("ItemManager: no " + TABLE);
			return;
		}
		try {
			ReadStream rs = new ReadStream(Tools.readAll(is));
			int num = rs.decodeShort();
			for (int i = 0; i < num; i++) {
				CItem it = new CItem(rs.decodeShort());
				it.m_type = rs.decodeByte();
				it.m_level = rs.decodeByte();
				it.m_sex = rs.decodeByte() == 1;
				it.m_name = rs.decodeString();
				it.m_pic = rs.decodeShort();
				it.m_ok = true;
				addItem(it);
			}
			Tools.print("ItemManager: " + num + " items");
		} catch (IOException e) {
			Tools.print("ItemManager: read " + TABLE + " failed");
		} catch (RuntimeException e) {
			// A cut-off table keeps the records read before the cut.
			Tools.print("ItemManager: " + TABLE + " is cut off: " + e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The definition with this id, or null when neither the table nor the server gave one yet.
	 * Ids below 1 are no item (screens keep -1 in a cost slot until the server names the
	 * material, and draw the slot meanwhile): they give the empty definition.
	 */
	public CItem getItem(int id) {
		if (id <= 0) {
			return m_none;
		}
		return (CItem) m_items.get(new Integer(id));
	}

	/**
	 * The definition waiting for its server reply. An id nobody asked for gets a new placeholder,
	 * so the reply still has somewhere to go.
	 */
	public CItem getYetItem(int id) {
		CItem it = getItem(id);
		if (it == null) {
			it = new CItem(id);
			addItem(it);
		}
		return it;
	}

	/**
	 * Adds it under its id, replacing an earlier definition with that id.
	 */
	public void addItem(CItem it) {
		if (it != null) {
			m_items.put(new Integer(it.m_id), it);
		}
	}
}
