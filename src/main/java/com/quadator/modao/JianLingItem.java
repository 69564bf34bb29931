package com.quadator.modao;

import javax.microedition.lcdui.Image;

/**
 * A sword spirit in the role's jianling pack (or the combine preview). The pack list gives only
 * mid, picture and quality; GameEngine.readJianLingItem / readJianLingItemPack fill the rest
 * (isQueryed then true). The readers store only as many entries as the arrays hold and skip the
 * others, so the arrays are allocated here at their full size: five basic attributes (one per
 * Const.JianLingBasicAttrName), ten secondary ones (eleven lockable slots with the red one), and
 * three inscription groups of nine slots each.
 */
public class JianLingItem {
	public static final int MAX_BASIC_ATTR = 5;
	public static final int MAX_SEC_ATTR = 10;
	public static final int FAZHEN_GROUPS = 3;
	public static final int FAZHEN_SLOTS = 9;

	public int mid;
	/**
	 * Icon id: 2380 plus the last two digits of mid.
	 */
	public int pic;
	public Image m_image;

	/**
	 * Score, the sum of its three parts.
	 */
	public int gsVal;
	public int gsVal1;
	public int gsVal2;
	public int gsVal3;
	/**
	 * Quality, index into Const.COLOR_BY_JIANLING_LVL.
	 */
	public int qcVal;
	public boolean isBind;
	public int takeLv;
	public int enforceLv;
	public boolean canEnfore;
	public int jianlingLv;
	public int type;
	public String bornName;
	public String desc;

	public int basicAttrNum;
	public int[] basicAttr;
	public int[] basicAttrVal;
	public int[] basicGrowUpL;
	public int[] basicGrowUpR;

	public int secAttrNum;
	public int[] secAttr;
	public int[] secAttrVal;
	public int redAttr;
	public int redAttrVal;
	/**
	 * Bit i set: attribute slot i is locked against refreshing.
	 */
	public int refreshLock;
	public boolean itemLock;

	public int jyStars;
	public int jyMaxStage;
	/**
	 * Inscription slots in use per group; the rest hold only a text.
	 */
	public int activeNum;
	public int[][] fazhenAttr;
	public int[][] fazhenStars;
	public String[][] fazhenVal;

	public boolean isQueryed;

	public JianLingItem() {
		basicAttr = new int[MAX_BASIC_ATTR];
		basicAttrVal = new int[MAX_BASIC_ATTR];
		basicGrowUpL = new int[MAX_BASIC_ATTR];
		basicGrowUpR = new int[MAX_BASIC_ATTR];
		secAttr = new int[MAX_SEC_ATTR];
		secAttrVal = new int[MAX_SEC_ATTR];
		fazhenAttr = new int[FAZHEN_GROUPS][FAZHEN_SLOTS];
		fazhenStars = new int[FAZHEN_GROUPS][FAZHEN_SLOTS];
		fazhenVal = new String[FAZHEN_GROUPS][FAZHEN_SLOTS];
	}

	public JianLingItem(int mid, int pic, int qcVal) {
		this();
		this.mid = mid;
		this.pic = pic;
		this.qcVal = qcVal;
	}
}
