package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item the player (or a shop, a mail, a reward list) holds: the item id and count, and the
 * values this one piece carries, which GameEngine.readPItem fills from the item detail message
 * (m_queryed then true). What the id means (name, icon, type, level) is the CItem in m_item,
 * which getItem looks up in ItemManager when it is not set yet.
 */
public class PItem {
	/**
	 * Most items one pack slot holds (Role.cleanupPack merges stacks up to this).
	 */
	public static final int MAX_NUM = 40;

	/**
	 * One attribute of the piece: its id (1-based into Const.AddAttrName) and value. A socket of
	 * pet equipment that holds nothing is the pair 0, 0.
	 */
	public static class Attr {
		public int type;
		public int value;

		public Attr(int type, int value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * setIdxedAttr bits.
	 */
	public static final int IDX_LOCKED = 0x01;
	public static final int IDX_TIANDUAN = 0x02;
	public static final int IDX_SHENQI = 0x04;

	/**
	 * Bind attribute that marks a bound piece (m_battr).
	 */
	public static final byte BIND_BOUND = 1;

	public short m_id;
	public int m_num;
	public CItem m_item;
	public Image m_image;
	public Animation m_aniEff;
	/**
	 * The laid-out detail text, made by the make*CT methods; null until made, and while the
	 * details have not arrived.
	 */
	public ComplexText ct;

	public int m_type;
	public short m_level;
	/**
	 * Upgrade (enforce) level, shown as "+n".
	 */
	public short m_ulevel;
	/**
	 * Colour class: 0 white, 1 blue, 2 green, 3 red, 4 violet, 5 orange (Const.COLOR_BY_EQUIP_LVL,
	 * ALPHA_COLOR_BY_EQUIP_LVL); for pet eggs the 1-based quality.
	 */
	public byte m_class;
	public int m_state;
	public byte m_battr;
	public byte m_limitt;
	public short m_limitv;

	public short m_attack;
	public short m_defence;
	public short m_speed;
	public short m_addhp;
	public short m_addmp;
	/**
	 * Durability, uses, days, stored points or experience, by type.
	 */
	public int m_duration;
	public int m_mode;
	/**
	 * Pet id of a pet egg (type 34).
	 */
	public int m_pid;
	public String m_lovername;

	/**
	 * m_attr holds m_nattr attributes, in the order they were read; for pet equipment the
	 * green, then blue, then white ones (m_greennum, m_bluenum, m_whitenum of them). The array is
	 * never null; its slots from m_nattr on are null.
	 */
	public int m_nattr;
	public Attr[] m_attr;
	public int m_greennum;
	public int m_bluenum;
	public int m_whitenum;
	/**
	 * The violet ("仙") attributes, exactly as many as sent; null when there are none.
	 */
	public Attr[] m_violetAttr;
	/**
	 * Sword effect texts (type 35), m_nsattr of them.
	 */
	public byte m_nsattr;
	public String[] m_swordAttr;

	public boolean m_isXianqi;
	public boolean m_isShenqi;
	public boolean m_tianduan;
	public boolean m_locked;
	public boolean m_queryed;
	public boolean m_querying;

	public PItem(int id) {
		m_id = (short) id;
		m_attr = new Attr[8];
	}

	public int getID() {
		return m_id;
	}

	/**
	 * The definition of the id (m_item, looked up when not set yet), or null while the item table
	 * lacks it.
	 */
	public CItem getItem() {
		if (m_item == null) {
			m_item = ItemManager.getInstance().getItem(m_id);
		}
		return m_item;
	}

	/**
	 * The piece's details have arrived.
	 */
	public boolean isQuery() {
		return m_queryed;
	}

	/**
	 * No request for the details is on its way yet.
	 */
	public boolean canQuery() {
		return !m_querying;
	}

	/**
	 * Sets the flags sent in the first byte of the item details: IDX_LOCKED, IDX_TIANDUAN,
	 * IDX_SHENQI.
	 */
	public void setIdxedAttr(byte info) {
		m_locked = (info & IDX_LOCKED) != 0;
		m_tianduan = (info & IDX_TIANDUAN) != 0;
		m_isShenqi = (info & IDX_SHENQI) != 0;
	}

	public void clearAttr() {
		for (int i = 0; i < m_attr.length; i++) {
			m_attr[i] = null;
		}
		m_nattr = 0;
		m_violetAttr = null;
	}

	public void addAttr(int type, short value) {
		if (m_nattr == m_attr.length) {
			Attr[] a = new Attr[m_nattr + 8];
			System.arraycopy(m_attr, 0, a, 0, m_nattr);
			m_attr = a;
		}
		m_attr[m_nattr++] = new Attr(type, value);
	}

	/**
	 * Puts a violet attribute at index of a set of count. A count that differs from the present
	 * set starts a new one.
	 */
	public void addRedAttr(int count, int index, int type, short value) {
		if (count <= 0 || index < 0 || index >= count) {
			return;
		}
		if (m_violetAttr == null || m_violetAttr.length != count) {
			m_violetAttr = new Attr[count];
		}
		m_violetAttr[index] = new Attr(type, value);
	}

	public boolean isBangding() {
		return m_battr == BIND_BOUND;
	}

	public void bind() {
		m_battr = BIND_BOUND;
	}

	/**
	 * Bound pieces cannot be sold or traded.
	 */
	public boolean canTrade() {
		return !isBangding();
	}

	/**
	 * The battle blood bottle: the charged item (type 19) whose stored hit points are drunk in
	 * battle and that is barred from PK. It sits between the experience charms 1801-1803 and the
	 * mana bottle 1805 that the item texts name.
	 */
	public boolean isBloodBattle() {
		return m_id == 1804;
	}

	private int getKind() {
		return m_item != null ? m_item.m_type : m_type;
	}

	/**
	 * Pieces of this kind stack in one slot: only those that carry nothing of their own.
	 * Equipment, timed, charged and growing items, gems and the special kinds do not, nor a
	 * stone with an attribute, nor a piece whose kind is not known yet.
	 */
	public boolean canPack() {
		int t = getKind();
		if (t <= 0 || t < 13 || t == 22) {
			return false;
		}
		if (t == 15 || t == 17 || t == 19 || t == 30 || t == 31 || t == 33 || t == 34 || t == 35) {
			return false;
		}
		if (t == 13 && m_nattr > 0) {
			return false;
		}
		return true;
	}

	/**
	 * other can be added to this stack: the same stackable item, both bound or both not, neither
	 * locked, and this stack not full.
	 */
	public boolean canPack(PItem other) {
		if (other == null || other == this) {
			return false;
		}
		if (other.m_id != m_id || !canPack() || !other.canPack()) {
			return false;
		}
		if (other.isBangding() != isBangding() || m_locked || other.m_locked) {
			return false;
		}
		return m_num < MAX_NUM;
	}

	/**
	 * Sets g to the class colour for dark text on a light panel and returns the text that goes
	 * before the name. The class shows by colour only, so the text is empty; a class outside
	 * the table keeps g's colour.
	 */
	public String setClassColor(Graphics g) {
		if (m_class >= 0 && m_class < Const.COLOR_BY_EQUIP_LVL.length) {
			g.setColor(Const.COLOR_BY_EQUIP_LVL[m_class]);
		}
		return "";
	}

	/**
	 * Like setClassColor, for light text on the translucent panels.
	 */
	public String setClassColorAlpha(Graphics g) {
		g.setColor(getClassColor());
		return "";
	}

	/**
	 * The class colour on translucent panels; white for class 0 and for a class outside the
	 * table.
	 */
	public int getClassColor() {
		if (m_class >= 0 && m_class < Const.ALPHA_COLOR_BY_EQUIP_LVL.length) {
			return Const.ALPHA_COLOR_BY_EQUIP_LVL[m_class];
		}
		return 0xFFFFFF;
	}

	/**
	 * Lays out text at width w into ct, or sets ct to null when there is no text yet.
	 */
	private void setCT(String text, int w) {
		if (text == null) {
			ct = null;
			return;
		}
		ct = new ComplexText(text, w);
		if (m_item != null) {
			m_item.needRemake = false;
		}
	}

	public void makeItemCT(int w) {
		setCT(GameEngine.makeItemText(this), w);
	}

	public void makeItemCTNewUI(int w) {
		setCT(GameEngine.makeItemTextNewUI(this), w);
	}

	/**
	 * pet is the pet that wears the piece, or null when the piece is shown on its own.
	 */
	public void makePetEquipCTnewUI(int w, Pet pet) {
		setCT(GameEngine.makePetEquipText(this, pet, true), w);
	}

	/**
	 * Item text plus the Tianduan suit bonus: of the role's own equipment when self, otherwise of
	 * the given counts of top, middle and low grade pieces.
	 */
	public void makeTdSuitCTNewUI(int w, boolean self, int top, int mid, int low) {
		String text = null;
		if (isQuery() && m_item != null && m_type != 0) {
			text = GameEngine.makeTdSuitNewUI(this, self, top, mid, low);
		}
		setCT(text, w);
	}

	/** The count handed on (bank, trade, letter): an unequipped piece holds count 0 but is one item. */
	int getOfferNum() {
		return Math.max(1, m_num);
	}

	/**
	 * The role's pack slots that hold an item (without the locked ones when skipLocked), in pack
	 * order: the rows of the screens that pick an item from the pack.
	 */
	static int[] packIndexes(Role r, boolean skipLocked) {
		int[] ind = new int[r.getPackNum()];
		int n = 0;
		for (int i = 0; i < ind.length; i++) {
			PItem pi = r.getPack(i);
			if (pi != null && pi.getItem() != null && !(skipLocked && pi.m_locked)) {
				ind[n++] = i;
			}
		}
		int[] a = new int[n];
		System.arraycopy(ind, 0, a, 0, n);
		return a;
	}
}
