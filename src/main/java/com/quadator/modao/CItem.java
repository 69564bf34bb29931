package com.quadator.modao;

/**
 * An item definition: what every item with this id is (type, required level, sex, name and icon),
 * as ItemManager's table or the item definition message (cmd 101) gives it, plus the texts of
 * the item description message (desc, use, from). The per-instance values of an item the player
 * holds are in PItem, which points here through m_item.
 * <p>
 * Types: 1-5 weapons (the element they belong to), 6-9 armour pieces, 10-12 ornaments, 13
 * stones and materials, 14 and 16 potions, 15 timed items, 17 growing items, 18 plain items, 19
 * charged items, 20 and 21 special items, 22 pet equipment, 30 gems, 31-35 the later special
 * kinds (31 attribute items, 33 cupid items, 34 pet eggs, 35 sword effects).
 */
public class CItem {
	public int m_id;
	public int m_type;
	/**
	 * Required level (weapons and armour look different from 40, 70 and 90).
	 */
	public int m_level;
	/**
	 * For armour: true for pieces worn by female characters.
	 */
	public boolean m_sex;
	public String m_name;
	/**
	 * Icon id for ImageManager.getItemImage.
	 */
	public int m_pic;

	public String m_desc;
	public String m_use;
	public String m_from;

	/**
	 * The definition fields above are filled. A placeholder made by GameEngine.getItem stays
	 * false until the server's definition arrives.
	 */
	public boolean m_ok;
	/**
	 * Set when new texts arrive, so the holders of item text (PItem.ct) rebuild it.
	 */
	public boolean needRemake;

	public CItem(int id) {
		m_id = id;
	}

	public boolean isOK() {
		return m_ok;
	}
}
