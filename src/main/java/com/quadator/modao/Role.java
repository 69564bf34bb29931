package com.quadator.modao;

import com.quadator.widget.ItemsGrid;

import javax.microedition.lcdui.Image;

public class Role extends Player {

	/**
	 * The XIANG values 1 to 5 are the 1-based index taken by setXiang, getXiang and assignXiang,
	 * which subtract one before indexing m_xiang, so XIANG_EARTH (5) reads m_xiang[4].
	 */
	public static final int XIANG_GOLDEN = 1; // 金项
	public static final int XIANG_WOOD = 2; // 木项
	public static final int XIANG_WATER = 3; // 水项
	public static final int XIANG_FIRE = 4; // 火项
	public static final int XIANG_EARTH = 5; // 土项

	/**
	 * The ATTR values 1 to 5 are the 1-based index taken by setAttr, getAttr and fitAttr; setAttr
	 * and fitAttr read m_attr[a - 1], so ATTR_NAILI (5) maps to m_attr[4].
	 */
	public static final int ATTR_TIZHI = 1; // 体质
	public static final int ATTR_LILIANG = 2; // 力量
	public static final int ATTR_MINJIE = 3; // 敏捷
	public static final int ATTR_LINGLI = 4; // 灵力
	public static final int ATTR_NAILI = 5; // 耐力
	public long m_createTime;
	public byte m_shape;
	public byte m_pandaType;
	private short m_tili;
	public int missionPath_id;
	public int[] missionPathPos;
	public Image imgHead;
	public Image imgPetHead;
	public static final int MAX_TITLE = 20;
	/**
	 * addTask checks m_ntask against this cap and drops a new task without notice once 20 are
	 * held.
	 */
	public static final int MAX_TASK = 20;
	public byte m_wuxing;
	public int m_hp;
	public int m_maxhp;
	public int m_maxmp;
	public int m_mp;
	public int m_exp;
	public long m_nextTimestart;
	/**
	 * Kept compact: entries 0 to m_ntask - 1 are the live tasks, and removeTask shifts later tasks
	 * down one place to close the gap.
	 */
	private Task[] m_task = new Task[MAX_TASK];
	public int m_autoBtCnt;
	private int m_qian; // 潜能
	public boolean autobt;
	public int m_banggong;
	private short m_addlv;
	public byte m_btact;
	public int m_btv;
	public byte m_uploadApps;
	private int m_dao; // 道行
	/**
	 * setGreenAttr and getGreenAttr index this array directly with t, so t must be 0 to 5.
	 */
	private short[] m_gattr = new short[6];
	private short m_pkv;
	private short m_shengwang;
	public int m_apoint;
	public int m_xpoint;
	public int autoturn;
	public int m_minsLeft2chest;
	public boolean m_cooled;
	private boolean m_bloc;
	/**
	 * Filled by gotRLoc with up to 20 positions; an entry whose sid arrived as zero or less is not
	 * written and keeps its earlier value, which is null before the first read.
	 */
	private WorldPos[] m_rloc = new WorldPos[20];
	/**
	 * LevelExp[level - 1] is the experience needed to leave a level; addExp and getNextExp read it
	 * only while level is below 130. A reborn character (m_isZhuansheng) needs 1.5 times the
	 * value, so level 1 needs 40, or 60 after rebirth.
	 */
	public static final int[] LevelExp = { 40, 108, 133, 188, 285, 436, 653,
			948, 1333, 1820, 2421, 3148, 4013, 5028, 6205, 7556, 9093, 10828,
			12773, 14940, 17341, 19988, 22893, 26068, 29525, 33276, 37333,
			41708, 46413, 51460, 56861, 62628, 68773, 75308, 82245, 89596,
			97373, 105588, 114253, 123380, 132981, 143068, 153653, 164748,
			176366, 197697, 220398, 244509, 270068, 297115, 325689, 355830,
			387575, 420965, 456039, 492835, 531393, 571753, 613952, 658031,
			704029, 751984, 801936, 853925, 908002, 1113822, 1331073, 1560006,
			1800874, 2053927, 2319418, 2597597, 2888717, 3193030, 3510786,
			3842237, 4187635, 4547231, 4921278, 5310026, 5713727, 6600000,
			7700000, 8900000, 10000000, 12000000, 14000000, 16000000, 19000000,
			22000000, 26000000, 30000000, 35000000, 41000000, 48000000,
			56000000, 65000000, 75000000, 87000000, 100000000, 114000000,
			129000000, 145000000, 162000000, 180000000, 199000000, 219000000,
			240000000, 262000000, 285000000, 309000000, 334000000, 360000000,
			387000000, 415000000, 444000000, 474000000, 505000000, 537000000,
			570000000, 604000000, 639000000, 675000000, 712000000, 750000000, 789000000, 829000000, 870000000, 912000000, 955000000 };
	private int m_damage; // 物理攻击
	private int m_mdamage; // 法术攻击
	private int m_defence; // 防御
	private int m_speed; // 速度
	private int m_hit; // 命中
	private int m_dodge; // 躲避
	private int m_tongbao;// 铜币
	private int m_money; // 银币
	private int m_moneyDB;// 交易银币
	private int m_crystal;// 魔晶
	private int m_mobao;// 魔豆
	public int[] m_xiang = new int[5];
	private JianYiStoneItem[] m_jianyiPack;
	public int m_nJianyiPack;
	/**
	 * getCons, getPower, getAgility, getSoul and getNaili read fixed indexes 0 to 4 of this array.
	 */
	public int[] m_attr = new int[5]; // 0-体质；1-力量；2-敏捷；3-灵力；4-耐力
	private int m_ntitle;
	private String m_safeCode;// 安全码
	public short[] m_titles;
	private byte m_menpai;
	private Skill[] m_skill;
	private int m_nskill;
	private int m_ntask;
	private Pet[] m_pet;
	private int m_npet; // 宠物数量
	/**
	 * Nine equipment slots; the getters below read slot 0 as the helmet, slot 1 as the armour and
	 * slot 4 as the weapon, and changeAnim(int) reloads the weapon animation only for slot 4.
	 */
	private PItem[] m_equip = new PItem[9];
	/**
	 * Two slots; getZhenling checks the index range but setZhenling does not.
	 */
	private ZhenlingEqp[] m_zhenlings = new ZhenlingEqp[2];
	/**
	 * Sized by openPackage or reSetPack. m_npack is one past the highest slot written by setPack
	 * or unequip, so slots below it may still be null.
	 */
	private PItem[] m_pack;
	private int m_npack;
	/**
	 * Index into m_pet of the pet with the follow bit, or -1 for none. loadPet sets it, while
	 * updatePState and removePet reset it to -1.
	 */
	private byte m_petfollow = -1;
	/**
	 * m_petx and m_pety are where the follow pet is drawn in pixels, and m_petnx and m_petny are
	 * where it is heading; movePet moves the first pair toward the second.
	 */
	private short m_petface;
	private short m_petnx;
	private short m_petny;
	private short m_petx;
	private short m_pety;
	private ShopItem[] m_shop = new ShopItem[6];
	private boolean m_manager = false;
	private int m_bpid;
	private String m_bpname;
	private byte m_bprank;
	public byte m_bptang;
	private byte m_bpRetireState;
	private YuanshenItem[] m_yuanshenPack;
	public int m_nYuanshenPack;
	private PItem[] m_gemPack;
	private int m_nGempack;
	public int m_visableGempack;
	private JianLingItem[] m_jianlingPack;
	public int m_nJianlingPack;
	/**
	 * Nine equipped yuanshen slots; getEqpYuanshen checks the 0 to 8 range and unEqpYuanshen moves
	 * one slot into the yuanshen pack.
	 */
	private YuanshenItem[] m_eqpYuanshen = new YuanshenItem[9];
	public int m_nPermanentBankCell; // 永久银行格子的个数
	public byte m_nPermanentPackCell; // 永久包裹格子的个数
	public byte m_nPermanentPetbankCell; // 永久仓库格子的个数
	public String m_packInfo;
	public String m_petBankInfo;
	public String m_bankInfo;
	public boolean m_yuanshenQuered;
	public boolean m_hidmyVipLv;
	public boolean m_eqpYuanQueryed;
	public boolean m_eqpYsEffReload;
	/**
	 * Starts as an empty item rather than null, so getJianLing returns non-null until
	 * clearJianLing runs, and the jianling list builders then treat it as the equipped one.
	 */
	private JianLingItem m_jianling = new JianLingItem();
	public byte m_wingType;
	public int m_tdItemsCnt;
	int m_transItemCnt;
	public boolean m_gained = true;
	public boolean m_jianyiQueryed;
	private int m_bookCnt;
	public boolean[] m_guideTipFlag;
	public int m_openpack;
	public boolean[] m_magicBoxFlag;
	public int m_petJie;
	/**
	 * Bit flags read by getifwedding (0x01) and getifwing (0x02); setState replaces all bits at
	 * once.
	 */
	private int m_state = 0;
	public boolean m_bMissonPursueOn = false;
	public short m_curPursueIdx = -1;
	public boolean m_bAutoMissionInteract = false;
	public boolean m_bShowMissionArrow = false;
	public boolean m_bRecvTeamReq = false;
	public boolean m_bRecvTradeReq = false;
	public boolean m_bRecvQiecuoReq = false;

	public static final String[] Month = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Each row is {item id, restore amount}. isFitDrugs matches column 0 and findDrugAddedVal
	 * returns column 1. Ids 674, 682 and 2898 are also in manaDrug, so they count for both types.
	 */
	public static int[][] bloodDrug = new int[][] { { 651, 50 }, { 652, 75 },
			{ 653, 150 }, { 654, 200 }, { 655, 300 }, { 656, 400 },
			{ 657, 500 }, { 658, 600 }, { 659, 750 }, { 660, 1000 },
			{ 661, 1250 }, { 662, 1500 }, { 663, 1750 }, { 664, 2000 },
			{ 665, 2250 }, { 666, 2500 }, { 667, 2750 }, { 668, 3000 },
			{ 669, 3500 }, { 674, 10000 }, { 675, 500 }, { 676, 1000 },
			{ 677, 1500 }, { 678, 3000 }, { 679, 5000 }, { 680, 7000 },
			{ 681, 9000 }, { 682, 20000 }, { 2890, 11000 }, { 2891, 13000 },
			{ 2898, 30000 } };
	/**
	 * Same {item id, restore amount} layout as bloodDrug, used when type is 1.
	 */
	public static int[][] manaDrug = new int[][] { { 674, 10000 }, { 682, 20000 },
			{ 701, 40 }, { 702, 60 }, { 703, 120 }, { 704, 160 }, { 705, 240 },
			{ 706, 320 }, { 707, 400 }, { 708, 480 }, { 709, 600 },
			{ 710, 800 }, { 711, 1000 }, { 712, 1200 }, { 713, 1400 },
			{ 714, 1600 }, { 715, 1800 }, { 716, 2000 }, { 717, 2200 },
			{ 718, 2400 }, { 719, 2800 }, { 724, 400 }, { 725, 800 },
			{ 726, 1200 }, { 727, 2500 }, { 728, 4000 }, { 729, 5500 },
			{ 730, 7000 }, { 2894, 8500 }, { 2895, 10000 }, { 2898, 30000 } };
	public int m_chargeState = -1;
	
	public Role(GameEngine ge, int id, String address) {
		super(ge, id, address);
	}

	
	/**
	 * Stores the new wing type before calling the inherited loadWing, so the field already holds
	 * the new value when the wing is reloaded.
	 */
	public void setWing(byte type) {
		m_wingType = type;
		loadWing();
	}
	
	/**
	 * Scans only usable slots, from the last one down, and returns false at the first null; slots
	 * at or past getCurPackMaxIdx are not counted even if the array is longer.
	 */
	public boolean isPackFull() {
		boolean res = true;
		for (int i = getCurPackMaxIdx() - 1; i >= 0; i--) {
			PItem pi = m_pack[i];
			if (pi == null) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Counts null slots in the usable range and stops once num is reached. Any empty slot
	 * satisfies num of zero or less, but a pack with no empty slot returns false even for num 0.
	 */
	public boolean hasEmptyPack(int num) {
		int i, emptyCnt = 0;
		PItem pi;
		boolean res = false;

		for (i = getCurPackMaxIdx() - 1; i >= 0; i--) {
			pi = m_pack[i];
			if (pi == null) {
				emptyCnt++;
				if (emptyCnt >= num) {
					res = true;
					break;
				}
			}
		}

		return res;
	}

	/**
	 * Returns the first live task whose name starts with the "[主]" prefix, and requests its
	 * details first if they have not been fetched; null when no task matches.
	 */
	public Task getMainTask() {
		Task t;
		for (int i = 0; i < m_ntask; i++) {
			t = m_task[i];
			if (t.getName() != null && t.getName().startsWith("[主]")) {
				qureyTask(t);
				return t;
			}
		}
		return null;
	}

	/**
	 * Sends reqInfoTask only when the task reports it has not been queried, so repeated calls from
	 * getMainTask, addTask and updateTask do not resend for an already queried task.
	 */
	public void qureyTask(Task t) {
		if (t != null && !t.isQueryed()) {
			Tools.print("taskd t req infotask !!!");
			ge.reqInfoTask(t.getID());
		}
	}

	/**
	 * Replaces the whole flag word, then reloads the animation so the wedding and wing bits take
	 * effect on screen.
	 */
	public void setState(int state) {
		m_state = state;
		reloadAnim();
	}

	@Override
	public boolean getifwedding() {
		return (m_state & 0x01) != 0;
	}

	@Override
	public boolean getifwing() {
		return (m_state & 0x02) != 0;
	}

	@Override
	public int getWingtype() {
		return m_wingType;
	}

	public void setPos(int map, int x, int y, int f) {
		atmap = (short) map;
		this.setPos(x, y, f);
	}

	
	/**
	 * This bonus is added by getSkillLv and getSkillTarget but not by getSkillBLv, which returns
	 * the bare learned level.
	 */
	public void setAddLevel(int add) {
		m_addlv = (short) add;
	}

	public void setEquip(int i, PItem eq) {
		m_equip[i] = eq;
	}

	public void setZhenling(int i, ZhenlingEqp zl) {
		m_zhenlings[i] = zl;
	}

	public ZhenlingEqp getZhenling(int i) {
		if (i >= 0 && i < 2) {
			return m_zhenlings[i];
		}
		return null;
	}

	public void setJianLing(JianLingItem jl) {
		m_jianling = jl;
	}

	public void clearJianLing() {
		m_jianling = null;
	}

	public JianLingItem getJianLing() {
		return m_jianling;
	}

	/**
	 * Reallocates the pack as (op + 4) pages of ItemsGrid.ITEMS_PER_PAGE and copies the first
	 * m_npack slots across, keeping their indexes. With no pack yet, it allocates an empty one
	 * through reSetPack. For op = 1 the array holds 5 pages, while getCurPackMaxIdx allows 3 pages
	 * plus the permanent cells.
	 */
	public void openPackage(int op) {
		Tools.print("<Role>openPackage:" + op);
		m_openpack = op;
		if (m_pack != null) {
			PItem[] newpack = new PItem[m_openpack * ItemsGrid.ITEMS_PER_PAGE
					+ ItemsGrid.ITEMS_PER_PAGE * 2
					+ ItemsGrid.ITEMS_PER_PAGE * 2];
			// Copying by index keeps every item in the slot the server knows it by; this relies on
			// m_npack not exceeding the new size.
			for (int i = 0; i < m_npack; i++) {
				newpack[i] = m_pack[i];
			}
			m_pack = null;
			m_pack = newpack; // 包裹容量：2页 + 2页 + 已开页数 * ItemsGrid.ITEMS_PER_PAGE
		} else {
			reSetPack();
		}
	}

	/**
	 * Allocates the same (m_openpack + 4)-page size as openPackage, but every item is dropped and
	 * m_npack is left unchanged.
	 */
	public void reSetPack() {
		m_pack = new PItem[m_openpack * ItemsGrid.ITEMS_PER_PAGE
				+ ItemsGrid.ITEMS_PER_PAGE * 2 + ItemsGrid.ITEMS_PER_PAGE * 2];// 包裹容量：2页 + 2页 + 已开页数
	}

	/**
	 * Number of usable pack slots: two base pages plus the opened pages plus the permanent cells.
	 * With m_openpack 1 and 5 permanent cells this is 3 * ITEMS_PER_PAGE + 5.
	 */
	public int getCurPackMaxIdx() {
		return (m_openpack + 2) * ItemsGrid.ITEMS_PER_PAGE
				+ m_nPermanentPackCell;
	}

	/**
	 * Sends the gem-pack request first, then makes sure an 80-slot array exists, copying over the
	 * first m_nGempack gems if one was already held; m_nGempack must stay at or below 80.
	 */
	public void initGemPack() {
		ge.reqGemPack();
		if (m_gemPack != null) {
			PItem[] temp = new PItem[80];
			for (int i = 0; i < m_nGempack; i++) {
				temp[i] = m_gemPack[i];
			}
			this.m_gemPack = null;
			this.m_gemPack = temp;
		} else {
			m_gemPack = new PItem[80];
		}
	}

	/**
	 * Clears the count and allocates 120 empty slots; anything held before is discarded, as in
	 * initJianYiPack and initYuanshenPack.
	 */
	public void initJianlingPack() {
		m_nJianlingPack = 0;
		m_jianlingPack = new JianLingItem[120];
	}

	/**
	 * Bounds are checked against the count, not the array length, so a slot past the highest one
	 * written returns null.
	 */
	public JianLingItem getJianLingPack(int ind) {
		if (ind >= 0 && ind < m_nJianlingPack) {
			return m_jianlingPack[ind];
		}
		return null;
	}

	/**
	 * Writes past the 120-slot array are ignored. Writing slot 5 into an empty pack sets the count
	 * to 6, so slots 0 to 4 then read back as null.
	 */
	public void setJianLingPack(int ind, JianLingItem jl) {
		if (ind < m_jianlingPack.length) {
			m_jianlingPack[ind] = jl;
			if (ind >= m_nJianlingPack) {
				m_nJianlingPack = ind + 1;
			}
		}
	}

	public void initJianYiPack() {
		m_nJianyiPack = 0;
		m_jianyiPack = new JianYiStoneItem[120];
	}

	public JianYiStoneItem getJianYiPack(int ind) {
		if (ind >= 0 && ind < m_nJianyiPack) {
			return m_jianyiPack[ind];
		}
		return null;
	}

	public void setJianyiPack(int ind, JianYiStoneItem jys) {
		if (ind < m_jianyiPack.length) {
			m_jianyiPack[ind] = jys;
			if (ind >= m_nJianyiPack) {
				m_nJianyiPack = ind + 1;
			}
		}
	}

	public void initYuanshenPack() {
		m_nYuanshenPack = 0;
		m_yuanshenPack = new YuanshenItem[120];
	}

	public YuanshenItem getYuanshenPack(int ind) {
		if (ind >= 0 && ind < m_nYuanshenPack) {
			return m_yuanshenPack[ind];
		}
		return null;
	}

	/**
	 * Unlike the jianling and jianyi setters, this also checks that the pack exists and does
	 * nothing before initYuanshenPack has run.
	 */
	public void setYuanshenPack(int ind, YuanshenItem yuanshen) {
		if (m_yuanshenPack != null && ind < m_yuanshenPack.length) {
			m_yuanshenPack[ind] = yuanshen;
			if (ind >= m_nYuanshenPack) {
				m_nYuanshenPack = ind + 1;
			}
		}
	}

	public void setEqpYuanshen(int i, YuanshenItem yuan) {
		m_eqpYuanshen[i] = yuan;
	}

	/**
	 * Moves the equipped yuanshen into pack slot pind, overwriting that slot, and raises the count
	 * if needed. The equipped slot is cleared even when the pack does not exist yet.
	 */
	public void unEqpYuanshen(int eind, int pind) {
		if (m_yuanshenPack != null) {
			m_yuanshenPack[pind] = m_eqpYuanshen[eind];
			if (m_yuanshenPack[pind] != null && pind >= m_nYuanshenPack) {
				m_nYuanshenPack = pind + 1;
			}
		}
		m_eqpYuanshen[eind] = null;
	}

	public YuanshenItem getEqpYuanshen(int i) {
		if (i >= 0 && i < 9) {
			return m_eqpYuanshen[i];
		}
		return null;
	}

	// 1000 in the list stands for the equipped jianling
	public int[] makeBasicJLListIdx() {
		// Lists pack indexes of unlocked jianling, putting 1000 first for the equipped one when it
		// is unlocked. Returns null when nothing qualifies. With an unlocked equipped item and a
		// pack of [A unlocked, B locked], the result is [1000, 0].
		int n, i, res[] = null, tmp[] = null, listIdx = 0;
		JianLingItem jl;
		if (getJianLing() != null) {
			jl = getJianLing();
			if (jl != null && !jl.itemLock) {
				n = m_nJianlingPack + 1;
			} else {
				n = m_nJianlingPack;
			}
			// tmp is sized for the worst case and trimmed into res at the end, so -1 padding never
			// reaches the caller.
			tmp = new int[n];
			for (i = 0; i < n; i++) {
				tmp[i] = -1;
			}

			if (jl != null && !jl.itemLock) {
				tmp[listIdx++] = 1000;
				for (i = 0; i < m_nJianlingPack; i++) {
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock) {
						tmp[listIdx++] = i;
					}
				}
			} else {
				for (i = 0; i < m_nJianlingPack; i++) {
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock) {
						tmp[listIdx++] = i;
					}
				}
			}
		} else {
			n = m_nJianlingPack;
			if (n > 0) {
				tmp = new int[n];
				for (i = 0; i < n; i++) {
					tmp[i] = -1;
				}

				for (i = 0; i < m_nJianlingPack; i++) {
					jl = getJianLingPack(i);
					if (jl != null && !jl.itemLock) {
						tmp[listIdx++] = i;
					}
				}
			}
		}

		if (listIdx > 0) {
			res = new int[listIdx];
			for (i = 0; i < listIdx; i++) {
				res[i] = tmp[i];
			}
		}

		return res;
	}

	/**
	 * Lists pack indexes whose jianling has canEnfore set and is unlocked; the equipped jianling
	 * is never included. Returns null when nothing qualifies.
	 */
	public int[] makeCombineJLListIdx() {
		int n = m_nJianlingPack, i, res[] = null, tmp[] = null, listIdx = 0;
		JianLingItem jl;
		if (n > 0) {
			tmp = new int[n];
			for (i = 0; i < n; i++) {
				tmp[i] = -1;
			}

			for (i = 0; i < m_nJianlingPack; i++) {
				jl = getJianLingPack(i); // 被锁的剑灵不允许被操作
				if (jl != null && jl.canEnfore && !jl.itemLock) {
					tmp[listIdx++] = i;
				}
			}
		}

		if (listIdx > 0) {
			res = new int[listIdx];
			for (i = 0; i < listIdx; i++) {
				res[i] = tmp[i];
			}
		}

		return res;
	}

	/**
	 * Same shape as makeBasicJLListIdx, but every entry, including the equipped one (1000), also
	 * needs qcVal of at least 4. An unlocked equipped item with qcVal 3 is left out even though
	 * tmp reserved room for it.
	 */
	public int[] makeJianyiJLListIdx() {
		int n = m_nJianlingPack, i, res[] = null, tmp[] = null, listIdx = 0;
		JianLingItem jl;
		if (getJianLing() != null) {
			jl = getJianLing();
			if (jl != null && !jl.itemLock) {
				n = m_nJianlingPack + 1;
			} else {
				n = m_nJianlingPack;
			}
			tmp = new int[n];
			for (i = 0; i < n; i++) {
				tmp[i] = -1;
			}

			if (jl != null && !jl.itemLock && jl.qcVal >= 4) {
				tmp[listIdx++] = 1000;
			}

			for (i = 0; i < m_nJianlingPack; i++) {
				jl = getJianLingPack(i);
				if (jl != null && jl.qcVal >= 4 && !jl.itemLock) {
					tmp[listIdx++] = i;
				}
			}
		} else {
			if (n > 0) {
				tmp = new int[n];
				for (i = 0; i < n; i++) {
					tmp[i] = -1;
				}
				for (i = 0; i < m_nJianlingPack; i++) {
					jl = getJianLingPack(i);
					if (jl != null && jl.qcVal >= 4 && !jl.itemLock) {
						tmp[listIdx++] = i;
					}
				}
			}
		}

		if (listIdx > 0) {
			res = new int[listIdx];
			for (i = 0; i < listIdx; i++) {
				res[i] = tmp[i];
			}
		}

		return res;
	}

	// mode 0: enforce level up to 11; otherwise 12 to 29
	public int[] makeDzJLListIdx(int mode) {
		// mode 0 keeps unlocked jianling with enforceLv up to 11, and any other mode keeps 12 to
		// 29, so a level 30 item never appears. The equipped one is listed as 1000 when it fits.
		// Example: equipped level 15, mode 1, pack [level 8, level 20] gives [1000, 1].
		int n, i, res[] = null, tmp[] = null, listIdx = 0;
		JianLingItem jl;
		if (getJianLing() != null) {
			JianLingItem curJl = getJianLing();
			if (mode == 0) {
				if (curJl.enforceLv > 11 || curJl.itemLock) {
					n = m_nJianlingPack;
				} else {
					n = m_nJianlingPack + 1;
				}
			} else {
				if (curJl.enforceLv < 12
						|| curJl.enforceLv > 29
						|| curJl.itemLock) {
					n = m_nJianlingPack;
				} else {
					n = m_nJianlingPack + 1;
				}
			}

			tmp = new int[n];
			for (i = 0; i < n; i++) {
				tmp[i] = -1;
			}

			if (mode == 0) {
				if (curJl.enforceLv <= 11
						&& !curJl.itemLock) {
					tmp[listIdx++] = 1000;
				}
			} else {
				if (curJl.enforceLv >= 12
						&& curJl.enforceLv <= 29
						&& !curJl.itemLock) {
					tmp[listIdx++] = 1000;
				}
			}

			for (i = 0; i < m_nJianlingPack; i++) {
				jl = getJianLingPack(i);
				if (jl != null) {
					if (mode == 0) {
						if (jl.enforceLv <= 11
								&& !jl.itemLock) {
							tmp[listIdx++] = i;
						}
					} else {
						if (jl.enforceLv >= 12
								&& jl.enforceLv <= 29
								&& !jl.itemLock) {
							tmp[listIdx++] = i;
						}
					}
				}
			}
		} else {
			n = m_nJianlingPack;
			if (n > 0) {
				tmp = new int[n];
				for (i = 0; i < n; i++) {
					tmp[i] = -1;
				}

				for (i = 0; i < m_nJianlingPack; i++) {
					jl = getJianLingPack(i);
					if (jl != null) {
						if (mode == 0) {
							if (jl.enforceLv <= 11
									&& !jl.itemLock) {
								tmp[listIdx++] = i;
							}
						} else {
							if (jl.enforceLv >= 12
									&& jl.enforceLv <= 29
									&& !jl.itemLock) {
								tmp[listIdx++] = i;
							}
						}

					}
				}
			}
		}

		if (listIdx > 0) {
			res = new int[listIdx];
			for (i = 0; i < listIdx; i++) {
				res[i] = tmp[i];
			}
		}

		return res;
	}

	/**
	 * Tab t counts as open once at least t extra pages have been opened, so tab 0 is always open.
	 */
	public boolean isOpenPack(int tab) {
		return m_openpack >= tab;
	}

	/**
	 * Ignores indexes past the array and raises m_npack to ind + 1 when writing beyond it. Storing
	 * null does not lower the count; clearPack does that.
	 */
	public void setPack(int ind, PItem pi) {
		if (ind < m_pack.length) {
			m_pack[ind] = pi;
			if (ind >= m_npack) {
				m_npack = ind + 1;
			}
		}
	}

	public void setGemPack(int ind, PItem pi) {
		if (ind < m_gemPack.length) {
			m_gemPack[ind] = pi;
			if (ind >= m_nGempack) {
				m_nGempack = ind + 1;
			}
		}
	}

	/**
	 * Fills the hole by moving the last gem into idx, so order is not kept. With 5 gems, deleting
	 * index 1 moves gem 4 to slot 1 and leaves 4 gems. It assumes idx lies below m_nGempack.
	 */
	public void delGemPack(int idx) {
		if (idx < m_gemPack.length) {
			int desIdx = m_nGempack - 1;
			if (idx == desIdx) {
				m_gemPack[desIdx] = null;
				m_nGempack--;
			} else {
				PItem pi = m_gemPack[desIdx];
				m_gemPack[idx] = pi;
				m_gemPack[desIdx] = null;
				m_nGempack--;
			}
		}

	}

	/**
	 * Appends at m_ntitle; m_titles must already be allocated with room, because this method
	 * neither creates nor grows it.
	 */
	public void addTitle(int id) {
		m_titles[m_ntitle++] = (short) id;
	}

	public void setTitle(int id) {
		etitle = (short) id;
	}

	/**
	 * Loads the badge animation on first use only, so later calls just change the id.
	 */
	public void changeTitle(int id) {
		etitle = (short) id;
		if (atitle == null) {
			atitle = AniManager.getInstance().getAni("badge", "badge");
		}
	}

	/**
	 * Marks the first matching entry -1 instead of removing it, so the array length and m_ntitle
	 * stay the same.
	 */
	public void removeTitle(int id) {
		if (m_titles != null) {
			for (int i = 0; i < m_titles.length; i++) {
				if (m_titles[i] == id) {
					m_titles[i] = -1;
					break;
				}
			}
		}
	}

	/**
	 * Updates the level when the id is already known, otherwise appends a new Skill. The 20-slot
	 * array is created on first use and is never grown.
	 */
	public void addSkill(int id, int lv) {
		if (m_skill == null) {
			m_skill = new Skill[20];
		}
		for (int i = 0; i < m_nskill; i++) {
			if (m_skill[i].m_id == id) {
				m_skill[i].m_level = (short) lv;
				return;
			}
		}
		m_skill[m_nskill] = new Skill(id, lv);
		m_nskill++;
	}

	/**
	 * Returns -1 in two cases: when the list is not loaded, in which case it also asks the server
	 * for skills, and when the id is simply not learned.
	 */
	public int findSkill(int id) {
		if (m_skill != null) {
			for (int i = 0; i < m_nskill; i++) {
				if (m_skill[i].m_id == id) {
					return i;
				}
			}
		} else {
			ge.reqQuerySkill();
		}
		return -1;
	}

	public void setExInfo(int type, long exTime) {
	}

	public void setExPack(int n, int t) {
	}

	public void setExBank(int n, int t) {
	}

	public void setExPetBank(int n, int t) {
	}

	public void setTili(int t) {
		m_tili = (short) t;
	}

	public int getTili() {
		return m_tili;
	}

	public int getSkillNum() {
		return m_nskill;
	}

	/**
	 * Returns -1 and requests the skill list when it is not loaded yet; also returns -1 for an
	 * out-of-range index or an empty slot.
	 */
	public int getSkill(int ind) {
		if (m_skill != null) {
			if (ind >= 0 && ind < m_skill.length && m_skill[ind] != null) {
				return m_skill[ind].m_id;
			}
		} else {
			ge.reqQuerySkill();
		}
		return -1;
	}

	/**
	 * Effective level is the learned level plus the m_addlv bonus.
	 */
	public int getSkillLv(int ind) {
		if (m_skill != null) {
			if (ind >= 0 && ind < m_skill.length) {
				return m_skill[ind].m_level + m_addlv;
			}
		} else {
			ge.reqQuerySkill();
		}
		return -1;
	}

	// 获取真实等级，干掉加成等级
	public int getSkillBLv(int ind) {
		if (m_skill != null) {
			if (ind >= 0 && ind < m_skill.length) {
				return m_skill[ind].m_level;
			}
		} else {
			ge.reqQuerySkill();
		}
		return -1;
	}

	/**
	 * The cost depends on the id range and the learned level, without the bonus. In the three
	 * ranges based at 1, 51 and 101, ids cycle through four kinds. Example: id 6 at level 10 has
	 * kind (6 - 1) % 4 + 1 = 2, costing 10 * 14 + 26 = 166. Ids 28 to 32 always cost 1000, and ids
	 * above 121 fall back to lv * lv / 5 + 1, which is 21 at level 10.
	 */
	public int getSkillMana(int ind) {
		int id = m_skill[ind].m_id;
		int lv = m_skill[ind].m_level;
		int mana = 0;
		if (id < 21) {
			int jia = (id - 1) % 4 + 1;
			if (jia == 1)
				mana = lv * 6 + 25;
			else if (jia == 2)
				mana = lv * 14 + 26;
			else if (jia == 3)
				mana = lv * 20 + 76;
			else
				mana = lv * 20 + 120;
		} else if (id == 21 || id == 22)
			mana = lv * 5 + 25;
		else if (id == 23)
			mana = lv * 15 + 30;
		else if (id == 24)
			mana = lv * 18 + 22;
		else if (id >= 28 && id <= 32)
			mana = 1000;
		else if (id < 71) {
			// For id 53 at level 10 this gives kind (53 - 51) % 4 + 1 = 3, costing 10 * 65 + 90 =
			// 740.
			int jia = (id - 51) % 4 + 1;
			if (jia == 1)
				mana = lv * 15 + 100;
			else if (jia == 2)
				mana = lv * 35 + 90;
			else if (jia == 3)
				mana = lv * 65 + 90;
			else
				mana = lv * 40 + 240;
		} else if (id < 121) {
			int jia = (id - 101) % 4 + 1;
			if (jia == 1)
				mana = lv * 15 + 100;
			else if (jia == 2)
				mana = lv * 35 + 90;
			else if (jia == 3)
				mana = lv * 65 + 90;
			else
				mana = lv * 40 + 240;
		} else if (id == 121)
			mana = lv * 80 + 120;
		else
			mana = (lv * lv / 5) + 1;

		return mana;
	}

	/**
	 * Returns 0 when the id is not found, which looks the same as a match at index 0, so callers
	 * should check with findSkill first.
	 */
	public int getSkillIdx(int id) {
		int ind = 0;
		for (int i = 0; i < m_nskill; i++) {
			if (m_skill[i].m_id == id) {
				ind = i;
				break;
			}
		}
		return ind;
	}

	/**
	 * Number of targets hit, based on the effective level (learned level plus m_addlv). The
	 * default is 1.
	 */
	public int getSkillTarget(int ind) {
		int mid = m_skill[ind].m_id;
		int t = 1;
		int lv = m_skill[ind].m_level + m_addlv;

		switch (mid) {
		case 2:
		case 6:
		case 10:
		case 14:
		case 18:
		case 52:
		case 56:
		case 60:
		case 64:
		case 68:
		case 102:
		case 106:
		case 110:
		case 114:
		case 118:
			// Ids of the second kind in each group of four reach 2 targets from effective level
			// 30.
			if (lv >= 30) {
				t = 2;
			}
			break;
		case 3:
		case 7:
		case 11:
		case 15:
		case 19:
		case 53:
		case 57:
		case 61:
		case 65:
		case 69:
		case 103:
		case 107:
		case 111:
		case 115:
		case 119:
			// Ids of the third kind scale at 30, 60 and 90; id 3 at effective level 65 hits 3
			// targets.
			if (lv >= 90) {
				t = 4;
			} else if (lv >= 60) {
				t = 3;
			} else if (lv >= 30) {
				t = 2;
			}
			break;
		}
		return t;
	}

	/**
	 * Creates the 8-slot array on first use. The count goes up on every call even if slot ind was
	 * already filled, so callers must add pets at new, consecutive indexes.
	 */
	public void addPet(int ind, Pet p) {
		if (m_pet == null) {
			m_pet = new Pet[8];
			m_npet = 0;
		}
		m_pet[ind] = p;
		m_npet++;
	}

	public void addPetExp(int ind, int exp) {
		m_pet[ind].addExp(exp);
	}

	/**
	 * Drops the follow index if this pet was following, and clears the ride and reloads the
	 * animation if it was ridden. It then shifts later pets down one place and lowers the count.
	 */
	public void removePet(int ind) {
		if ((m_pet[ind].m_state & 0x01) == 0x01) {
			m_petfollow = -1;
		}

		if (m_pet[ind].isRiding()) {
			m_ridePetId = 0;
			reloadAnim();
		}

		m_pet[ind] = null;
		for (int i = ind; i < m_npet - 1; i++) {
			m_pet[i] = m_pet[i + 1];
		}
		m_npet--;
	}

	public Pet getPet(int ind) {
		if (m_pet != null && ind >= 0 && ind < m_npet) {
			return m_pet[ind];
		}
		return null;
	}

	/**
	 * Matches a pet by id only if it also carries the in-battle bit; a negative mid or an unloaded
	 * pet list gives null.
	 */
	public Pet getBattlePetByMid(int mid) {
		if (m_pet != null && mid >= 0) {
			for (int i = 0; i < m_npet; i++) {
				if (m_pet[i].m_id == mid && (m_pet[i].m_state & 0x02) == 0x02) {
					return m_pet[i];
				}
			}
		}
		return null;
	}

	/**
	 * Swaps the equipped item with pack slot pind. When nothing was equipped the slot becomes
	 * null, so the count is then lowered to one past the last non-null slot.
	 */
	public void equip(int eind, int pind) {
		PItem pold = m_equip[eind];
		m_equip[eind] = m_pack[pind];
		m_pack[pind] = pold;

		for (int i = m_npack - 1; i >= 0; i--) {
			if (m_pack[i] != null) {
				m_npack = i + 1;
				break;
			}
		}
	}

	/**
	 * In sub-state 2 the pack-equipment animation is updated first. The item then goes into pack
	 * slot pind, overwriting that slot, and the count is raised if needed.
	 */
	public void unequip(int eind, int pind) {
		if (GameEngine.m_subst == 2) {
			ge.changePackEqpAnim(eind, true);
		}
		m_pack[pind] = m_equip[eind];
		if (m_pack[pind] != null && pind >= m_npack) {
			m_npack = pind + 1;
		}
		m_equip[eind] = null;
	}

	/**
	 * Counts equipped tianduan items with id above 10000 into three tiers that overlap: a tianpin
	 * value of 400 counts as both low (at least 100) and mid (above 300), but not top (above 500).
	 * The three counts then go to GameEngine.makeTdSuitValue.
	 */
	public int getAllEquipTdSuitVal() {
		int tpVal, val, pinTop = 0, pinMid = 0, pinLow = 0;
		for (int i = 0; i < 9; i++) {
			if (m_equip[i] != null && m_equip[i].m_tianduan
					&& m_equip[i].m_id > 10000) {
				tpVal = GameEngine.getEquipTianPinVal(m_equip[i]);
				if (tpVal >= 100) {
					pinLow++;
				}
				if (tpVal > 300) {
					pinMid++;
				}
				if (tpVal > 500) {
					pinTop++;
				}
			}
		}
		val = GameEngine.makeTdSuitValue(pinTop, pinMid, pinLow);
		return val;
	}

	public void setMoney(int m) {
		m_money = m;
	}

	public void setMoneyDB(int mm) {
		m_moneyDB = mm;
	}

	public int getMoney() {
		return m_money;
	}

	public int getMoneyDB() {
		return m_moneyDB;
	}

	public void setQianneng(int qn) {
		m_qian = qn;
	}

	public int getQianneng() {
		return m_qian;
	}

	public void setDaohang(int dh) {
		m_dao = dh;
	}

	public int getDaohang() {
		return m_dao;
	}

	public int getHP() {
		return m_hp;
	}

	public int getMaxHP() {
		return m_maxhp;
	}

	public int getMP() {
		return m_mp;
	}

	public int getMaxMP() {
		return m_maxmp;
	}

	public int getExp() {
		return m_exp;
	}

	/**
	 * Returns the experience needed for the next level, or 1 from level 130 up. level must be at
	 * least 1, or the table index goes negative.
	 */
	public long getNextExp() {
		long needExp;
		if (level >= 130) {
			needExp = 1;
		} else {
			needExp = LevelExp[level - 1];
			if (m_isZhuansheng) {
				needExp = needExp * 15 / 10;
			}
		}
		return needExp;
	}

	/**
	 * Values 1 to 4 select a single attribute, and any other value, not only 5, returns naili.
	 */
	public int getAttr(int a) {
		return a == 1 ? getCons() : (a == 2 ? getPower() : (a == 3 ? getAgility() : (a == 4 ? getSoul() : getNaili())));
	}

	public int getAPoint() {
		return m_apoint;
	}

	public int getXPoint() {
		return m_xpoint;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Reborn characters report at least 100: reborn level 60 gives 100 and reborn 120 gives 120.
	 * Characters who are not reborn report their real level.
	 */
	public int getZhuanLv() {
		short s = 100;
		if (m_isZhuansheng) {
			if (level >= s) {
				s = level;
			}
		} else {
			s = level;
		}
		return s;
	}

	public void setAttr(int a, int v) {
		m_attr[a - 1] = v;
	}

	public void setXiang(int x, int v) {
		m_xiang[x - 1] = v;
	}

	public void setAPoint(int v) {
		m_apoint = v;
	}

	public void setXPoint(int v) {
		m_xpoint = v;
	}

	public void setLevel(int l) {
		level = (short) l;
	}

	public void setExp(int e) {
		m_exp = e;
	}

	public void setWuxing(int w) {
		m_wuxing = (byte) w;
	}

	@Override
	public int getWuxing() {
		return m_wuxing;
	}

	@Override
	public boolean isTianduanLook() {
		return m_isTianduanLook;
	}

	@Override
	public int getSuit() {
		return m_suit;
	}
	
	@Override
	public int getShenbing() {
		return m_shenbing;
	}

	@Override
	public int getShenbingEff() {
		return m_sbEffLv;
	}

	public void setHP(int hp) {
		m_hp = hp;
	}

	public void setMaxHP(int max) {
		m_maxhp = max;
	}

	public void setMP(int mp) {
		m_mp = mp;
	}

	public void setMaxMP(int max) {
		m_maxmp = max;
	}

	public void setDamage(int v) {
		m_damage = v;
	}

	public void setMDamage(int v) {
		m_mdamage = v;
	}

	public void setDefence(int v) {
		m_defence = v;
	}

	public void setHit(int v) {
		m_hit = v;
	}

	public void setDodge(int v) {
		m_dodge = v;
	}

	public void setSpeed(int v) {
		m_speed = v;
	}

	public void setTongbao(int v) {
		m_tongbao = v;
	}

	public void setCrystal(int v) {
		m_crystal = v;
	}

	private void levelUp() {
		level++;
	}

	/**
	 * Adds the experience and levels up at most once per call, carrying the rest over. Example:
	 * level 1 with 30 experience gains 20, reaching 50 against 40 needed, and becomes level 2 with
	 * 10 left. A reborn character would need 60 and stay at level 1.
	 */
	public void addExp(int exp) {
		m_exp += exp;
		if (level < 130) {
			long needExp = LevelExp[level - 1];
			if (m_isZhuansheng) {
				needExp = needExp * 15 / 10;
			}
			// GameEngine.levelUp runs after the local level has already gone up, so it sees the
			// new value.
			if (m_exp >= needExp) {
				m_exp -= needExp;
				levelUp();
				ge.levelUp();
			}
		}
	}

	/**
	 * True only when a pet is in battle and it still has attribute points to assign.
	 */
	public boolean canPetAssign() {
		boolean res = false;
		int btpet = getBattlePet();
		if (btpet != -1) {
			res = m_pet[btpet].m_apoint > 0;
		}
		return res;
	}

	public boolean ishasRidePet() {
		if (getridePet() != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean canAssign() {
		return m_apoint > 0 || m_xpoint > 0;
	}

	public void assignAttr(int a) {
		if (m_apoint == 0) {
		}
	}

	/**
	 * Spends one element point on element x (1-based) and does nothing when no points are left.
	 */
	public void assignXiang(int x) {
		if (m_xpoint != 0) {
			m_xiang[x - 1]++;
			m_xpoint--;
		}
	}

	public int getDamage() {
		return m_damage;
	}

	public int getMDamage() {
		return m_mdamage;
	}

	public int getDefence() {
		return m_defence;
	}

	public int getSpeed() {
		return m_speed;
	}

	public int getHit() {
		return m_hit;
	}

	public int getTongbao() {
		return m_tongbao;
	}

	public int getCrystal() {
		return m_crystal;
	}

	public int getDodge() {
		return m_dodge;
	}

	public int getCons() {
		return m_attr[0];
	}

	public int getNaili() {
		return m_attr[4];
	}

	/**
	 * These look-ups read fixed equipment slots (1 armour, 0 helmet, 4 weapon) and return 0 for an
	 * empty slot.
	 */
	@Override
	public int getArmor() {
		return m_equip[1] != null ? m_equip[1].getID() : 0;
	}

	@Override
	public int getArmorClass() {
		return m_equip[1] != null ? m_equip[1].m_class : 0;
	}

	@Override
	public int getHelmet() {
		return m_equip[0] != null ? m_equip[0].getID() : 0;
	}

	@Override
	public int getHelmetClass() {
		return m_equip[0] != null ? m_equip[0].m_class : 0;
	}

	@Override
	public int getWeapon() {
		return m_equip[4] != null ? m_equip[4].getID() : 0;
	}

	@Override
	public int getWeaponType() {
		return m_equip[4] != null ? m_equip[4].m_type : 0;
	}

	@Override
	public int getWeaponULevel() {
		return m_equip[4] != null ? m_equip[4].m_ulevel : 0;
	}
	
	public PItem getEquip(int ind) {
		return m_equip[ind];
	}

	/**
	 * Items at state 5 or above count as both red and green, and items at state 3 or 4 count as
	 * green only. Five red items give "_g", otherwise five green give "_b", otherwise "_n". For
	 * example, 3 items at state 6 plus 2 at state 4 give "_b".
	 */
	@Override
	public String getEquipClass() {
		int nred = 0, ngreen = 0;
		for (int i = 0; i < 9; i++) {
			if (m_equip[i] != null) {
				if (m_equip[i].m_state >= 5) {
					ngreen++;
					nred++;
				} else if (m_equip[i].m_state >= 3) {
					ngreen++;
				}
			}
		}

		return nred >= 5 ? "_g" : (ngreen >= 5 ? "_b" : "_n");
	}

	@Override
	public int getShape() {
		return m_shape;
	}
	
	@Override
	public boolean isShiLianShape() {
		return m_shape == 0x33 || m_shape == 0x34;
	}

	@Override
	public byte getPandaType() {
		return m_pandaType;
	}

	/**
	 * Rider kinds are ranges of m_pandaType: 1 to 6 panda, 10 to 17 hellhound, 18 carrot, 20 to 26
	 * sword; 0 and the values between the ranges match none.
	 */
	@Override
	public boolean isPandaRider() {
		return m_pandaType > 0 && m_pandaType < 7;
	}

	@Override
	public boolean isHellhoundRider() {
		return m_pandaType >= 10 && m_pandaType <= 17;
	}

	@Override
	public boolean isSwordRider() {
		return m_pandaType >= 20 && m_pandaType <= 26;
	}
	
	@Override
	public boolean isCarrotRider() {
		return m_pandaType == 18;
	}

	/**
	 * Returns the first unlocked slot with this id within both m_npack and the usable range. A
	 * locked match resets the result to -1 and the search goes on, so -1 means no unlocked copy.
	 */
	public int findPack(int id) {
		int _found = -1;
		for (int i = 0; i < m_npack && i < getCurPackMaxIdx(); i++) {
			if (m_pack[i] != null && m_pack[i].m_id == id) {
				_found = i;
				if (m_pack[i].m_locked) {
					_found = -1;
				} else {
					break;
				}
			}
		}
		return _found;
	}

	/**
	 * Sums stack sizes of unlocked matching items in the usable range, so two stacks of 5 give 10.
	 */
	public int findPackNum(int id) {
		int num = 0;
		for (int i = 0; i < m_npack && i < getCurPackMaxIdx(); i++) {
			if (m_pack[i] != null && m_pack[i].m_id == id && !m_pack[i].m_locked) {
				num += m_pack[i].m_num;
			}
		}
		return num;
	}

	/**
	 * Expands stacks, so a stack of 3 adds its slot three times, and stops as soon as max entries
	 * are filled. Unused entries stay -1. If m_npack reaches past the usable range before max is
	 * filled, it returns null. Example: a matching stack of 2 in slot 5 with max 3 gives [5, 5,
	 * -1].
	 */
	public int[] findPackForBook(int[] target, int max) {
		int len = target.length;
		int findCnt = 0;
		int[] res = new int[max];
		int num;
		for (int i = 0; i < max; i++) {
			res[i] = -1;
		}
		for (int i = 0; i < m_npack; i++) {
			if (i >= getCurPackMaxIdx()) {
				res = null;
				break;
			}
			for (int j = 0; j < len; j++) {
				if (m_pack[i] != null && m_pack[i].m_id == target[j]) {
					if (!m_pack[i].m_locked) {
						num = m_pack[i].m_num;
						if (num > 1) {
							for (int h = 0; h < num; h++) {
								res[findCnt++] = i;
								if (findCnt >= max) {
									return res;
								}
							}
						} else {
							res[findCnt++] = i;
							if (findCnt >= max) {
								return res;
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Totals unlocked item 2795 in the usable range, counting only bound stacks when isBound is
	 * true and only unbound ones when it is false.
	 */
	public int findPackJianhunNum(boolean isBound) {
		int num = 0;
		for (int i = 0; i < m_npack; i++) {
			if (i >= getCurPackMaxIdx()) {
				break;
			}
			if (m_pack[i] != null && m_pack[i].m_id == 2795
					&& !m_pack[i].m_locked) {
				if (isBound) {
					if (m_pack[i].isBangding()) {
						num += m_pack[i].m_num;
					}
				} else {
					if (!m_pack[i].isBangding()) {
						num += m_pack[i].m_num;
					}
				}
			}
		}
		return num;
	}

	/**
	 * Returns up to max slot indexes of unlocked blood (type 0) or mana (type 1) drugs, padded
	 * with -1. Unlike the other finders it scans up to m_npack without the usable-range limit.
	 */
	public int[] findItemsForBottle(int max, int type) {
		int[] tmp = new int[max];
		for (int i = 0; i < max; i++) {
			tmp[i] = -1;
		}
		int cnt = 0;

		for (int i = 0; i < m_npack; i++) {
			if (m_pack[i] != null) {
				if (m_pack[i].m_locked) {
					continue;
				}
			}
			if (m_pack[i] != null && isFitDrugs(m_pack[i].m_id, type)) {
				tmp[cnt++] = i;
				if (cnt >= max) {
					return tmp;
				}
			}
		}
		return tmp;
	}

	/**
	 * Same as findItemsForBottle but matches one exact item id.
	 */
	public int[] findItemsForFWFill(int max, int id) {
		int[] tmp = new int[max];
		for (int i = 0; i < max; i++) {
			tmp[i] = -1;
		}
		int cnt = 0;

		for (int i = 0; i < m_npack; i++) {
			if (m_pack[i] != null) {
				if (m_pack[i].m_locked) {
					continue;
				}
			}
			if (m_pack[i] != null && m_pack[i].m_id == id) {
				tmp[cnt++] = i;
				if (cnt >= max) {
					return tmp;
				}
			}
		}
		return tmp;
	}

	/**
	 * Any type other than 0 or 1 matches nothing.
	 */
	private boolean isFitDrugs(int mid, int type) {
		// type == 0: blood ; type == 1: mana;
		if (type == 0) {
			for (int i = 0; i < bloodDrug.length; i++) {
				if (mid == bloodDrug[i][0]) {
					return true;
				}
			}
		} else if (type == 1) {
			for (int i = 0; i < manaDrug.length; i++) {
				if (mid == manaDrug[i][0]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Type 0 looks in bloodDrug and any other type in manaDrug; returns 0 for an unknown id. Id
	 * 674 gives 10000 either way, while 675 gives 500 for blood and 0 for mana.
	 */
	public int findDrugAddedVal(int mid, int type) {
		int val = 0;
		if (type == 0) {
			for (int i = 0; i < bloodDrug.length; i++) {
				if (mid == bloodDrug[i][0]) {
					val = bloodDrug[i][1];
					return val;
				}
			}
		} else {
			for (int i = 0; i < manaDrug.length; i++) {
				if (mid == manaDrug[i][0]) {
					val = manaDrug[i][1];
					break;
				}
			}
		}

		return val;
	}

	/**
	 * Bounds are checked against m_npack, so slots past the last written one return null.
	 */
	public PItem getPack(int ind) {
		return ind >= 0 && ind < m_npack ? m_pack[ind] : null;
	}

	public int getPackNum() {
		return m_npack;
	}

	public PItem getGemPack(int ind) {
		if (ind >= 0 && ind < m_nGempack) {
			return m_gemPack[ind];
		}
		return null;
	}

	// equipped items are listed as 1000 + equip slot
	public int[] makeTdEquipIdx() {
		// Puts equipped items that have attributes first, as 1000 + slot, then pack slots holding
		// item types 1 to 12 with attributes. Ids 463 and 464 are excluded in both parts. The
		// array is not trimmed: callers read m_tdItemsCnt and ignore the -1 tail.
		int i, tmp[] = new int[m_npack + 9];
		for (i = 0; i < m_npack + 9; i++) {
			tmp[i] = -1;
		}

		m_tdItemsCnt = 0;
		for (i = 0; i < 9; i++) {
			if (m_equip[i] != null && m_equip[i].m_nattr > 0
					&& m_equip[i].m_id != 463
					&& m_equip[i].m_id != 464) {
				tmp[m_tdItemsCnt++] = i + 1000;
			}
		}

		for (i = 0; i < m_npack; i++) {
			if (i < getCurPackMaxIdx() && m_pack[i] != null
					&& m_pack[i].m_type > 0 && m_pack[i].m_type < 13
					&& m_pack[i].m_nattr > 0
					&& m_pack[i].m_id != 463
					&& m_pack[i].m_id != 464) {
				tmp[m_tdItemsCnt++] = i;
			}
		}

		return tmp;
	}

	/**
	 * Trimmed to the matches, or null when none. The inner loop does not stop at the first match,
	 * so a repeated id in limitId adds the same slot twice.
	 */
	public int[] makeLimitItem(int[] limitId) {
		int i, j, cnt = 0, tmp[] = new int[m_npack];
		int len = limitId.length;
		for (i = 0; i < m_npack; i++) {
			tmp[i] = -1;
		}

		for (i = 0; i < m_npack; i++) {
			if (i < getCurPackMaxIdx() && m_pack[i] != null) {
				for (j = 0; j < len; j++) {
					if (m_pack[i].m_id == limitId[j] && !m_pack[i].m_locked) {
						tmp[cnt++] = i;
					}
				}
			}
		}

		int[] res;
		if (cnt <= 0) {
			res = null;
		} else {
			res = new int[cnt];
			for (i = 0; i < cnt; i++) {
				res[i] = tmp[i];
			}
		}

		return res;
	}

	/**
	 * Picks stones of ids 633, 634, 635 or 615 whose first attribute has type attrType and passes
	 * isCurStoneFit. The result keeps the full m_npack length, with m_tdItemsCnt giving the valid
	 * prefix.
	 */
	public int[] makeTdStones(int attrType, int curValue) {
		int i, tmp[] = new int[m_npack];
		m_tdItemsCnt = 0;
		for (i = 0; i < m_npack; i++) {
			if (i < getCurPackMaxIdx() && m_pack[i] != null
					&& (m_pack[i].m_id == 633
							|| m_pack[i].m_id == 634
							|| m_pack[i].m_id == 635 || m_pack[i].m_id == 615)
					&& m_pack[i].m_nattr > 0 && m_pack[i].m_attr != null
					&& attrType == m_pack[i].m_attr[0].type) {
				if (isCurStoneFit(attrType, curValue,
						m_pack[i].m_attr[0].value) && !m_pack[i].m_locked) {
					tmp[m_tdItemsCnt++] = i;
				}
			}
		}
		return tmp;
	}

	/**
	 * attrType is 1-based into Const.AttrMaxVal. The threshold rises with the current value and
	 * with its squared distance from the maximum. Example with maximum 10 and current value 5: fp0
	 * = 0.5, fp1 = 25 * 2 / 15 ≈ 3.33, so itemVal must be at least 5.83, and a stone of 6 fits.
	 */
	public boolean isCurStoneFit(int attrType, int curValue, int itemVal) {
		int attrMaxVal = Const.AttrMaxVal[attrType - 1];
		// Working in double keeps fractional thresholds, so an item value of 5 fails 5.83 instead
		// of passing a truncated 5.
		double dVal = curValue - attrMaxVal;
		double fp0 = (curValue / 10.0);
		double fp1 = (dVal * dVal * 2.0) / (curValue + attrMaxVal);
		boolean fit = false;
		switch (attrMaxVal) {
		case 3:
			fit = (itemVal >= fp0 + fp1 + 1);
			break;
		case 10:
			fit = (itemVal >= fp0 + fp1 + 2);
			break;
		case 30:
			fit = (itemVal >= (curValue / 6.0) + fp1 + 1);
			break;
		case 50:
			fit = (itemVal >= (curValue / 6.0) + fp1);
			break;
		default:
			fit = (itemVal >= (curValue / 10.0) + fp1);
			break;
		}

		return fit;
	}

	public int getTdItemCnt() {
		return m_tdItemsCnt;
	}

	/**
	 * Full-length array of unlocked slots holding the item id, with the count in m_tdItemsCnt.
	 */
	public int[] makeTdGrass(int id) {
		int i, tmp[] = new int[m_npack];
		m_tdItemsCnt = 0;

		for (i = 0; i < m_npack; i++) {
			if (i < getCurPackMaxIdx() && m_pack[i] != null
					&& m_pack[i].m_id == id && !m_pack[i].m_locked) {
				tmp[m_tdItemsCnt++] = i;
			}
		}

		return tmp;
	}

	/**
	 * Collects stones whose first attribute type is in attrType and whose value lies between 10%
	 * and 100% of that attribute's maximum. With a maximum of 50 the range is 5 to 50 (integer 50
	 * * 10 / 100). The result is trimmed to m_transItemCnt.
	 */
	public int[] makeYsTransStones(int[] attrType) {
		int i, j, tmp[] = new int[m_npack];
		m_transItemCnt = 0;

		for (i = 0; i < m_npack; i++) {
			if (i < getCurPackMaxIdx()
					&& m_pack[i] != null
					&& (m_pack[i].m_id == 633
							|| m_pack[i].m_id == 634
							|| m_pack[i].m_id == 635 || m_pack[i].m_id == 615)
					&& m_pack[i].m_nattr > 0 && m_pack[i].m_attr != null) {
				for (j = 0; j < attrType.length; j++) {
					if (attrType[j] == m_pack[i].m_attr[0].type
							&& !m_pack[i].m_locked) {
						// The multiply comes before the divide in integer maths, so a maximum of 3
						// gives a lower bound of 0 rather than 0.3.
						boolean isOk = m_pack[i].m_attr[0].value >= Const.AttrMaxVal[attrType[j] - 1] * (10) / 100
								&& m_pack[i].m_attr[0].value <= Const.AttrMaxVal[attrType[j] - 1];
								
						if (isOk) {
							tmp[m_transItemCnt++] = i;
						}
					}
				}
			}
		}
		int[] send = new int[m_transItemCnt];
		for (i = 0; i < m_transItemCnt; i++) {
			send[i] = tmp[i];
		}
		return send;
	}

	/**
	 * Lists slots of book ids 3050 to 3054, leaving out the one equal to m_wuxing + 3049; m_wuxing
	 * 2 excludes 3051. curBook holds three already chosen slot indexes, or -1 for none. Each
	 * choice uses up one book of that slot, and a slot that runs out is dropped.
	 */
	public int[] makeListBook(int[] curBook) {
		int cnt = 0;
		int[] tmp = new int[m_npack];
		int[] num = new int[m_npack];
		m_bookCnt = 0;
		int curZYBook = m_wuxing + 3049;
		int[] targetId = new int[4];
		int idx = 0;
		for (int i = 0; i < 5; i++) {
			if (i + 3050 != curZYBook) {
				targetId[idx++] = i + 3050;
			}
		}

		for (int i = 0; i < m_npack; i++) {
			if (m_pack[i] != null) {
				for (int j = 0; j < 4; j++) {
					if (m_pack[i].m_id == targetId[j] && !m_pack[i].m_locked) {
						tmp[m_bookCnt] = i;
						num[m_bookCnt++] = m_pack[i].m_num;
					}
				}
			}
		}

		// Example: slot 7 holds 2 books and curBook is {7, 7, -1}; num[i] falls to 0, so slot 7 is
		// not offered again.
		int oriCnt = m_bookCnt;
		for (int i = 0; i < oriCnt; i++) {
			if (curBook[0] >= 0 && tmp[i] == curBook[0]) {
				num[i]--;
				if (num[i] <= 0) {
					num[i] = 0;
					m_bookCnt--;
				}
			}

			if (curBook[1] >= 0 && tmp[i] == curBook[1]) {
				num[i]--;
				if (num[i] <= 0) {
					num[i] = 0;
					m_bookCnt--;
				}
			}

			if (curBook[2] >= 0 && tmp[i] == curBook[2]) {
				num[i]--;
				if (num[i] <= 0) {
					num[i] = 0;
					m_bookCnt--;
				}
			}
		}

		int[] res = new int[m_bookCnt];
		cnt = 0;
		for (int i = 0; i < oriCnt; i++) {
			if (num[i] > 0) {
				res[cnt++] = tmp[i];
			}
		}
		return res;
	}

	/**
	 * Up to 32 unlocked pack slots whose id appears at an even position of LianBao.LB_ITEMS_SCORE,
	 * padded with -1. Item 2772 is accepted only at level 7.
	 */
	public int[] makeLianbaoItems() {
		int cnt = 0;

		// The table holds pairs with the item id at each even index, so halving the length gives
		// the number of ids.
		int itemsLen = LianBao.LB_ITEMS_SCORE.length >> 1;
		int[] res = new int[32];
		for (int i = 0; i < res.length; i++) {
			res[i] = -1;
		}

		for (int i = 0; i < m_npack; i++) {
			if (m_pack[i] != null) {
				for (int j = 0; j < itemsLen; j++) {
					if (!m_pack[i].m_locked
							&& m_pack[i].m_id == LianBao.LB_ITEMS_SCORE[j * 2]) {
						if (cnt >= 32) {
							return res;
						}
						if (m_pack[i].m_id == 2772) {
							if (m_pack[i].m_level == 7) {
								res[cnt++] = i;
							}
						} else {
							res[cnt++] = i;
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * lastKong selects ids 3118 and 3119; otherwise ids 3116 to 3119. Returns unlocked matching
	 * slots, trimmed.
	 */
	public int[] makeZhuhunItems(boolean lastKong) {
		int cnt = 0;
		int i, j;
		int[] res = new int[m_npack];

		int tarCnt = lastKong ? 2 : 4;
		int[] targetId = new int[tarCnt];
		if (lastKong) {
			for (i = 0; i < tarCnt; i++) {
				targetId[i] = 3118 + i;
			}
		} else {
			for (i = 0; i < tarCnt; i++) {
				targetId[i] = 3116 + i;
			}
		}

		for (i = 0; i < m_npack; i++) {
			if (m_pack[i] != null) {
				for (j = 0; j < tarCnt; j++) {
					if (m_pack[i].m_id == targetId[j] && !m_pack[i].m_locked) {
						res[cnt++] = i;
					}
				}
			}
		}
		int[] out = new int[cnt];
		for (i = 0; i < cnt; i++) {
			out[i] = res[i];
		}
		return out;
	}

	/**
	 * Returns a copy one shorter with the entries equal to val removed, so val must occur exactly
	 * once in arr.
	 */
	private int[] resetArry(int[] arr, int val) {
		int idx = 0;
		int len = arr.length;
		int[] arrRes = new int[len - 1];
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != val) {
				arrRes[idx++] = arr[i];
			}
		}
		return arrRes;
	}

	/**
	 * Looks for six consecutive ids from 3180 + type * 6 (type 1 gives 3186 to 3191) and takes at
	 * most one unlocked slot per id. A matched id is removed from targetId so a second copy is not
	 * picked.
	 */
	public int[] make4Lingyu(int type) {
		int cnt = 0;
		int[] res = new int[6];
		int i;
		int[] targetId = new int[6];
		for (i = 0; i < 6; i++) {
			targetId[i] = 3180 + type * 6 + i;
		}

		for (i = 0; i < m_npack; i++) {
			if (cnt > 6) {
				break;
			}
			if (m_pack[i] != null) {
				int len = targetId.length;
				for (int j = 0; j < len; j++) {
					if (m_pack[i].m_id == targetId[j] && !m_pack[i].m_locked) {
						res[cnt++] = i;
						// After the id is removed, targetId is shorter, and break leaves the inner
						// loop before it reads the old length again.
						targetId = resetArry(targetId, targetId[j]);
						break;
					}
				}
			}
		}

		int[] out = new int[cnt];
		for (i = 0; i < cnt; i++) {
			out[i] = res[i];
		}

		return out;
	}

	public int getPower() {
		return m_attr[1];
	}

	public int getAgility() {
		return m_attr[2];
	}

	public int getSoul() {
		return m_attr[3];
	}

	public int getXiang(int x) {
		return m_xiang[x - 1];
	}

	public int getMenpai() {
		return m_menpai;
	}

	public void setMenpai(int men) {
		m_menpai = (byte) men;
	}

	public void setPK(int v) {
		m_pkv = (short) v;
	}

	public int getPK() {
		return m_pkv;
	}

	public void setShengwang(int v) {
		m_shengwang = (short) v;
	}

	public int getShengwang() {
		return m_shengwang;
	}

	public int getPetNum() {
		return m_npet;
	}

	/**
	 * One extra slot per 10 levels on top of 3, capped at 8: level 25 allows 5 pets, and level 50
	 * or more allows 8.
	 */
	public int getMaxPet() {
		int max = level / 10 + 3;
		if (max > 8) {
			max = 8;
		}
		return max;
	}

	/**
	 * A new task is always queried at once, so its details are fetched without waiting for
	 * getMainTask or updateTask.
	 */
	public void addTask(int tid, String name) {
		if (m_ntask < MAX_TASK) {
			Task t = new Task(tid, name);
			m_task[m_ntask++] = t;
			qureyTask(t);
		}
	}

	public int setTaskDesc(int tid, String desc) {
		for (int i = 0; i < m_ntask; i++) {
			if (m_task[i].getID() == tid) {
				m_task[i].gotInfo(desc);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the first task with this id and shifts later tasks down; an unknown id changes
	 * nothing.
	 */
	public void removeTask(int tid) {
		int find = -1;
		for (int i = 0; i < m_ntask; i++) {
			if (m_task[i].getID() == tid) {
				find = i;
				break;
			}
		}

		if (find != -1) {
			for (int i = find; i < m_ntask - 1; i++) {
				m_task[i] = m_task[i + 1];
			}
			m_ntask--;
		}
	}

	public void updateTask(int tid) {
		for (int i = 0; i < m_ntask; i++) {
			if (m_task[i].getID() == tid) {
				m_task[i].update();
				qureyTask(m_task[i]);
				break;
			}
		}
	}

	public int getTaskNum() {
		return m_ntask;
	}

	public Task getTask(int ind) {
		return m_task[ind];
	}

	public int getBattlePet() {
		for (int i = 0; i < m_npet; i++) {
			if ((m_pet[i].m_state & 0x02) == 0x02) {
				return i;
			}
		}
		return -1;
	}
	
	public Pet getridePet() {
		for (int i = 0; i < m_npet; i++) {
			if ((m_pet[i].m_state & 0x08) == 0x08) {
				return m_pet[i];
			}
		}
		return null;
	}

	public Pet getFollow() {
		for (int i = 0; i < m_npet; i++) {
			if ((m_pet[i].m_state & 0x01) == 0x01) {
				return m_pet[i];
			}
		}
		return null;
	}

	/**
	 * Base speed is 8 and goes up 2 per VIP level from 6 (10) to 13 (24); VIP 14 and above returns
	 * 28.
	 */
	private int getRoleSpeedByVip() {
		int vipSpeed = 8;
		if (m_vipLv == 6) {
			vipSpeed = 10;
		} else if (m_vipLv == 7) {
			vipSpeed = 12;
		} else if (m_vipLv == 8) {
			vipSpeed = 14;
		} else if (m_vipLv == 9) {
			vipSpeed = 16;
		} else if (m_vipLv == 10) {
			vipSpeed = 18;
		} else if (m_vipLv == 11) {
			vipSpeed = 20;
		} else if (m_vipLv == 12) {
			vipSpeed = 22;
		} else if (m_vipLv == 13) {
			vipSpeed = 24;
		} else if (m_vipLv >= 14) {
			vipSpeed = 28;
		} else if (m_vipLv >= 15) {
			vipSpeed = 32;
		} else if (m_vipLv >= 16) {
			vipSpeed = 36;
		} else if (m_vipLv >= 17) {
			vipSpeed = 40;
		}
		return vipSpeed;
	}

	// 根据VIP等级和骑乘宠物刷新移动速度
	public void reloadSpd() {
		// A ridden pet adds its speed above the base of 8 to the VIP speed: VIP 7 (12) riding a
		// speed 14 pet moves at 18. When no pet is ridden, the last pet's pass sets the VIP speed,
		// and with no pets this first loop sets nothing.
		int vipSpeed = getRoleSpeedByVip();
		int realSpd = 8;
		for (int i = 0; i < m_npet && i < m_pet.length; i++) {
			if (m_pet[i] != null && (m_pet[i].m_state & 0x08) == 0x08) {
				int riderSpd = m_pet[i].m_speed - 8;
				realSpd = vipSpeed + riderSpd;
				setPlayerSpeed(realSpd);
				break;
			} else if (i == m_npet - 1) {
				setPlayerSpeed(vipSpeed);
			}
		}

		// A second pass lets pet id 104 set the speed while the role is a hellhound rider, even
		// when that pet does not carry the riding bit.
		for (int i = 0; i < m_npet && i < m_pet.length; i++) {
			if (m_pet[i] != null && m_pet[i].m_id == 104 && isHellhoundRider()) {
				int riderSpd = m_pet[i].m_speed - 8;
				realSpd = vipSpeed + riderSpd;
				setPlayerSpeed(realSpd);
				break;
			}
		}
	}

	/**
	 * Steps run in order: ride and speed from the ridden pet, the hellhound override, an animation
	 * reload when updatePState flagged a ride change, then the follow pet's animation and starting
	 * position. ge.findMonster must return a monster for the follow pet's id.
	 */
	public void loadPet() {
		int fmid = -1;
		int vipSpeed = getRoleSpeedByVip();
		for (int i = 0; i < m_npet && i < m_pet.length; i++) {
			if (m_pet[i] != null && (m_pet[i].m_state & 0x08) == 0x08) {
				int riderSpd = m_pet[i].m_speed - 8;
				int realSpd = vipSpeed + riderSpd;

				int ec = 0;
				if (m_pet[i].m_Equip != null) {
					ec = m_pet[i].m_Equip.m_state;
				}
				setPlayerRide(m_pet[i].m_id, m_pet[i].m_equipid, ec, realSpd);
				break;
			} else if (i == m_npet - 1) {
				setPlayerRide(0, 0, 0, vipSpeed);
			}
		}

		for (int i = 0; i < m_npet && i < m_pet.length; i++) {
			if (m_pet[i] != null && m_pet[i].m_id == 104 && isHellhoundRider()) {
				int riderSpd = m_pet[i].m_speed - 8;
				int realSpd = vipSpeed + riderSpd;
				setPlayerSpeed(realSpd);
				break;
			}
		}

		// The flag is used once and then cleared, so only the first loadPet after a ride change
		// reloads the animation.
		if (GameEngine.m_Ploadstate == 1) {
			reloadAnim();
		}
		GameEngine.m_Ploadstate = 0;

		// Picks the first pet with the follow bit; updatePState keeps that bit on one pet at a
		// time.
		for (int i = 0; i < m_npet; i++) {
			if (m_pet[i] != null && (m_pet[i].m_state & 0x01) == 0x01) {
				fmid = i;
				break;
			}
		}
		if (fmid != -1) {
			m_petfollow = (byte) fmid;
			Pet p = m_pet[fmid];
			Monster pm = ge.findMonster(p.m_id);

			int w;
			int h;

			String s;
			// Animated pets are drawn from animation sets with a fixed 40x70 box, while others use
			// a static image whose real size sets the offset below.
			if (pm.isAnimationshow()) {
				m_apetShadow = null;
				m_apetEquip = null;
				if (p.isCanride()) {
					// Ids 100 to 106 have their own ride animations named in str and get a shadow;
					// other pets that can be ridden use the generic btm picture.
					if (p.m_id == 100 || p.m_id == 101 || p.m_id == 102
							|| p.m_id == 103 || p.m_id == 104 || p.m_id == 105
							|| p.m_id == 106) {
						String str = "";
						if (p.m_id == 100) {
							str = "r_calabash";
						} else if (p.m_id == 101) {
							str = "r_wolf";
						} else if (p.m_id == 102) {
							str = "r_kylin";
						} else if (p.m_id == 103) {
							str = "r_phnx";
						} else if (p.m_id == 104) {
							str = "r_hellhound";
						} else if (p.m_id == 105) {
							str = "r_unicorn";
						} else if (p.m_id == 106) {
							str = "r_unicornB";
						}
						m_apetShadow = AniManager.getInstance().getAni("shadow",
								"shadow");
						m_fPhenixEff = null;
						m_fPhenixLight = null;
						m_apetEquip = null;
						// When the follow pet's equipment is class 5 or higher, the phoenix picks
						// a variant by item level: below 40 plain, 40 to 69 "_40", 70 to 89 "_70",
						// 90 and up "_90". The matching effect and light animations load only for
						// those variants.
						if (p.m_id == 103) {
							String eff = "phenixEff";
							String light = "phenixLight";
							String effs = null;
							if (getFollowPetEquip() > 0
									&& getFollowPetEquipClass() >= 5) {
								CItem it = ItemManager.getInstance().getItem(
										getFollowPetEquip());
								if (it.m_level < 40) {
									s = "r_phnx";
								} else if (it.m_level >= 40
										&& it.m_level < 70) {
									s = str + "_40";
									effs = "_40";
								} else if (it.m_level >= 70
										&& it.m_level < 90) {
									s = str + "_70";
									effs = "_70";
								} else if (it.m_level >= 90) {
									s = str + "_90";
									effs = "_90";
								} else {
									s = "r_phnx";
								}
							} else {
								s = "r_phnx";
							}
							m_apet = AniManager.getInstance().getAni(s, str);
							if (effs != null) {
								m_fPhenixEff = AniManager.getInstance().getAni(
										eff + effs, eff);
								m_fPhenixLight = AniManager.getInstance().getAni(
										light + effs, light);
							} else {
								m_fPhenixEff = null;
								m_fPhenixLight = null;
							}
						} else {
							// Id 106 loads its own frames under the "r_unicorn" base, and str is
							// switched so its equipment overlay uses the unicorn names.
							if (p.m_id == 106) {
								m_apet = AniManager.getInstance().getAni(str,
										"r_unicorn");
								str = "r_unicorn";
							} else {
								m_apet = AniManager.getInstance().getAni(str,
										str);
							}

							// Equipment of level 40 or higher adds an overlay: "_leather" below
							// 70, "_armour" from 70, then "_n", "_b" or "_g" by class below 3,
							// below 5 or higher. Level 75 class 4 on the wolf gives
							// "r_wolf_armour_b".
							if (getFollowPetEquip() > 0) {
								CItem it = ItemManager.getInstance().getItem(
										getFollowPetEquip());
								if (it.m_level >= 40) {
									if (it.m_level < 70) {
										str += "_leather";
									} else {
										str += "_armour";
									}

									if (getFollowPetEquipClass() < 3) {
										s = str + "_n";
									} else if (getFollowPetEquipClass() < 5) {
										s = str + "_b";
									} else {
										s = str + "_g";
									}
									m_apetEquip = AniManager.getInstance().getAni(
											s, str);
								}
							}
						}
					} else {
						m_apetShadow = AniManager.getInstance().getAni("shadow",
								"shadow");
						m_apet = AniManager.getInstance().getAni(
								"btm" + pm.getPic(), "btm" + pm.getPic());
					}
				} else {
					// The id packs a tier in its thousands digit: id 3082 gives realId 82 and jie
					// 3.
					int realId = p.m_id % 1000;
					int jie = (p.m_id % 10000) / 1000;
					s = "btm" + pm.getPic();

					if (realId == 104) {
						m_apet = AniManager.getInstance().getAni("r_hellhound",
								"r_hellhound");
						m_apet.SetCurAni(3);
						m_apetShadow = AniManager.getInstance().getAni(
								"r_hellhound_shadow", "r_hellhound_shadow");
					} else if (realId == 63 || realId == 64) {
						m_apetShadow = null;
						m_apet = AniManager.getInstance().getAni(s, s);
					} else if (realId >= 80 && realId <= 84) {
						// Ids 80 to 84 use eight per-direction animations. Slots 3 and 7 reuse the
						// frames of 2 and 6 under the names _3 and _7. The set is built only while
						// m_apetNew is null, so it is not rebuilt for a later pet.
						m_apet = null;
						if (m_apetNew == null) {
							m_apetNew = new Animation[8];
							for (int index = 0; index < 8; index++) {
								m_apetNew[index] = new Animation();
								if (index == 3) {
									if (jie > 0) {
										m_apetNew[index] = AniManager
												.getInstance()
												.getAni(
														"btm" + realId + "_j"
																+ jie + "_2",
														"btm" + realId + "_3");
									} else {
										m_apetNew[index] = AniManager
												.getInstance()
												.getAni(
														"btm" + realId + "_2",
														"btm" + realId + "_3");
									}
								} else if (index == 7) {
									if (jie > 0) {
										m_apetNew[index] = AniManager
												.getInstance()
												.getAni(
														"btm" + realId + "_j"
																+ jie + "_6",
														"btm" + realId + "_7");
									} else {
										m_apetNew[index] = AniManager
												.getInstance()
												.getAni(
														"btm" + realId + "_6",
														"btm" + realId + "_7");
									}
								} else {
									if (jie > 0) {
										m_apetNew[index] = AniManager
												.getInstance().getAni(
														"btm" + realId + "_j"
																+ jie + "_"
																+ index,
														"btm" + realId + "_"
																+ index);
									} else {
										m_apetNew[index] = AniManager
												.getInstance().getAni(
														"btm" + realId + "_"
																+ index,
														"btm" + realId + "_"
																+ index);
									}
								}
							}
						}
					} else if (ge.isRealYQ(p.m_id)) {
						// For these pets, jie takes priority, then equipment of class 10, then the
						// plain "btm65" animation.
						if (jie > 0) {
							m_apet = AniManager.getInstance().getAni(
									"btm65_jj" + jie, "btm65_jj");
						} else if (p.m_Equip != null
								&& p.m_Equip.m_class == 10) {
							m_apet = AniManager.getInstance().getAni("btm65_s",
									"btm65_s");
						} else {
							m_apet = AniManager.getInstance().getAni("btm65",
									"btm65");
						}

					} else {
						if (jie > 0) {
							m_apet = AniManager.getInstance().getAni(
									s + "_j" + jie, s);
						} else {
							m_apet = AniManager.getInstance().getAni(s, s);
						}

					}
				}

				w = 40;
				h = 70;
			} else {
				m_imgPet = ImageManager.getIns().getImage(
						"/res/pic/btm" + pm.getPic() + ".png");
				w = m_imgPet.getWidth();
				h = m_imgPet.getHeight();
			}

			// A glow is loaded when the pet's equipment fits it or the pet glows on its own;
			// otherwise any earlier glow fields are left as they were.
			if (ge.isPetFitEquip(p.m_id, p.m_equipid)
					|| ge.isPetLuminous(p.m_id)) {
				loadPetLuminous(p.m_id);
			}

			// Pet class 4 and 5 get the "weaponb" and "weaponp" effects; other classes get none.
			m_petEffect = null;
			int pc = p.getPClass();
			if (pc == 4)
			{
				m_petEffect = AniManager.getInstance().getAni("weaponb",
						"wpeffect");
			} else if (pc == 5) {
				m_petEffect = AniManager.getInstance().getAni("weaponp",
						"wpeffect");
			}

			int dx = 0;
			int dy = 0;

			// Tiles are 32 pixels. For face 2 at tile (10, 5) with a 40x70 box the pet starts at
			// (300, 122). Any face other than 2, 4, 6 or 8 leaves it at (0, 0).
			if (face == 2) {
				dx = (posx * 32) - (w / 2);
				dy = (posy * 32) - h + 32;
			} else if (face == 4) {
				dx = (posx * 32) + 32;
				dy = (posy * 32) - h;
			} else if (face == 6) {
				dx = (posx * 32) - w - 32;
				dy = (posy * 32) - h;
			} else if (face == 8) {
				dx = (posx * 32) - (w / 2);
				dy = (posy * 32) - h - 32;
			}
			setPetPos(dx, dy);
		}
	}

	/**
	 * Acts only when pet pid carries the follow bit. All glow animations are dropped when it
	 * neither fits its equipment nor glows on its own; otherwise they are reloaded.
	 */
	public void reloadPetLuminous(int pid) {
		Pet pet = m_pet[pid];
		if ((pet.m_state & 0x01) == 0x01) {
			if (!ge.isPetFitEquip(pet.m_id, pet.m_equipid)
					&& !ge.isPetLuminous(pet.m_id)) {
				m_apetLuminous = null;
				m_aDogLuminous = null;
				m_aDogLuminousFr = null;
				aniBF_YaQLuminous = null;
				aniBF_YaQLuminousFr = null;
			} else {
				loadPetLuminous(pet.m_id);
			}
		}
	}

	/**
	 * Snaps the pet: its current and target positions become the same, so it does not glide from
	 * its old spot.
	 */
	public void setPetPos(int x, int y) {
		m_petx = (short) x;
		m_pety = (short) y;
		m_petnx = (short) x;
		m_petny = (short) y;
	}

	/**
	 * Sets only the target; movePet closes the gap 16 pixels per axis per step.
	 */
	public void followPet(int x, int y) {
		m_petnx = (short) x;
		m_petny = (short) y;
	}

	@Override
	public void Move(int dir, int dis) {
		// The role's tile is saved before super.Move, so the pet's target below is worked out from
		// the old tile shifted one tile in dir.
		int cx = posx;
		int cy = posy;

		super.Move(dir, dis);
		ge.roleMove();

		// The scene-change flag is cleared only once the role has really left its old tile.
		if (ge.m_sceneChged) {
			if (oldposx != posx || oldposy != posy) {
				ge.m_sceneChged = false;
			}
		}

		if (m_petfollow != -1) {
			int w = 40;
			int h = 70;
			int dx = 0;
			int dy = 0;
			if (m_pet != null && m_pet[m_petfollow] != null) {
				Monster pm = ge.findMonster(m_pet[m_petfollow].m_id);
				if (pm != null) {
					if (pm.isAnimationshow()) {
						w = 40;
						h = 70;
					} else {
						w = m_imgPet.getWidth();
						h = m_imgPet.getHeight();
					}
				}

				// Shifts the saved tile one step in dir before the same face-based offset loadPet
				// uses is applied.
				switch (dir) {
				case 4:
					cx--;
					break;
				case 6:
					cx++;
					break;
				case 2:
					cy--;
					break;
				case 8:
					cy++;
					break;
				}

				if (dir == 2) {
					dx = (cx * 32) - (w / 2);
					dy = (cy * 32) - h + 32;
				} else if (dir == 4) {
					dx = (cx * 32) + 32;
					dy = (cy * 32) - h;
				} else if (dir == 6) {
					dx = (cx * 32) - w - 32;
					dy = (cy * 32) - h;
				} else if (dir == 8) {
					dx = (cx * 32) - (w / 2);
					dy = (cy * 32) - h - 32;
				}

				followPet(dx, dy);
				movePet();
			}
		}
	}

	/**
	 * Moves at most 16 pixels per axis per call and snaps once within 16: from x 100 toward 140
	 * the steps are 116, 132, 140.
	 */
	private void movePet() {
		if (m_petx > m_petnx) {
			if (m_petx >= m_petnx + 16) {
				m_petx -= 16;
			} else {
				m_petx = m_petnx;
			}
		} else if (m_petx < m_petnx) {
			if (m_petx <= m_petnx - 16) {
				m_petx += 16;
			} else {
				m_petx = m_petnx;
			}
			// The pet's facing is set to 6 only when it moves toward a larger x; other moves keep
			// the last facing.
			m_petface = 6;
		}

		if (m_pety > m_petny) {
			if (m_pety >= m_petny + 16) {
				m_pety -= 16;
			} else {
				m_pety = m_petny;
			}
		} else if (m_pety < m_petny) {
			if (m_pety <= m_petny - 16) {
				m_pety += 16;
			} else {
				m_pety = m_petny;
			}
		}
	}

	/**
	 * Ignores ind and just rebuilds pet display and speed from the current state bits.
	 */
	public void updatePState(int ind) {
		loadPet();
	}

	// state bits: 0x01 following, 0x02 in battle, 0x08 riding
	public void updatePState(int ind, int s) {
		// For each bit set in s, first clears it from the other pet that held it, so follow,
		// battle and ride each stay on one pet. Pet ind then gets s and the display is reloaded.
		// Clearing a ride, or a change in pet ind's ride bit, flags loadPet to reload the role
		// animation. Example: s = 0x09 makes ind both the follower and the mount.
		m_petfollow = -1;
		m_imgPet = null;
		imgPetHead = null;
		if ((s & 0x01) == 0x01) {
			for (int i = 0; i < m_npet; i++) {
				if ((m_pet[i].m_state & 0x01) == 0x01) {
					m_pet[i].m_state = (byte) (m_pet[i].m_state & 0xfe);
					m_loadedPetId = 0;
					break;
				}
			}
		}

		if ((s & 0x02) == 0x02) {
			for (int i = 0; i < m_npet; i++) {
				if ((m_pet[i].m_state & 0x02) == 0x02) {
					m_pet[i].m_state = (byte) (m_pet[i].m_state & 0xfd);
					break;
				}
			}
		}

		if ((s & 0x08) == 0x08) {
			for (int i = 0; i < m_npet; i++) {
				if ((m_pet[i].m_state & 0x08) == 0x08) {
					m_pet[i].m_state = (byte) (m_pet[i].m_state & 0xf7);
					GameEngine.m_Ploadstate = 1;
					break;
				}
			}
		}
		// The old state is kept so the XOR below detects whether pet ind's own ride bit changed.
		int olddata = m_pet[ind].m_state;
		m_pet[ind].m_state = (byte) s;
		reloadPetLuminous(ind);
		if (((m_pet[ind].m_state ^ olddata) & 0x8) != 0) {
			GameEngine.m_Ploadstate = 1;
		}

		loadPet();
	}

	/**
	 * Scans all 20 slots, not just the first m_ntask, for a task id from 1 to 6 or 201 to 212, and
	 * returns the first hit.
	 */
	public Task hasMainMission() {
		for (int i = 0; i < m_task.length; i++) {
			if (m_task[i] != null
					&& ((m_task[i].getID() >= 1 && m_task[i].getID() <= 6) || (m_task[i]
							.getID() >= 201 && m_task[i].getID() <= 212))) {
				return m_task[i];
			}
		}
		return null;
	}

	/**
	 * The only follow-pet getter that checks the array and the index range; the three below assume
	 * m_petfollow points at a loaded pet.
	 */
	@Override
	public int getFollowPetID() {
		if ((m_pet != null) && (m_petfollow != -1) && (m_petfollow < m_pet.length)
				&& (m_pet[m_petfollow] != null)) {
			return m_pet[m_petfollow].m_id;
		}
		return 0;
	}

	@Override
	public int getFollowPetClass() {
		return m_petfollow != -1 ? m_pet[m_petfollow].getPClass() : 0;
	}

	@Override
	public int getFollowPetEquip() {
		return m_petfollow != -1 ? m_pet[m_petfollow].m_equipid : 0;
	}

	@Override
	public int getFollowPetEquipClass() {
		return m_petfollow != -1 && m_pet[m_petfollow].m_Equip != null ? m_pet[m_petfollow].m_Equip.m_state : 0;
	}

	/**
	 * Clears the slot and lowers m_npack to one past the last non-null slot, or to 0 when the pack
	 * is empty.
	 */
	public void clearPack(int ind) {
		m_pack[ind] = null;
		for (int i = m_npack - 1; i >= 0; i--) {
			if (m_pack[i] != null) {
				m_npack = i + 1;
				return;
			}
		}
		m_npack = 0;
	}

	public void clearEquip(int ind) {
		m_equip[ind] = null;
		changeAnim(ind);
	}

	/**
	 * With load true the on-screen equipment and, in sub-state 2, the pack view are refreshed too.
	 */
	public void updateEquip(int ind, PItem pi, boolean load) {
		m_equip[ind] = null;
		m_equip[ind] = pi;
		if (load) {
			if (GameEngine.m_subst == 2) {
				ge.changePackEqpAnim(ind, false);
			}
			changeAnim(ind);
		}
	}

	public void setGreenAttr(int t, int v) {
		m_gattr[t] = (short) v;
	}

	public int getGreenAttr(int t) {
		return m_gattr[t];
	}

	public void bindItem(int ind) {
		m_pack[ind].bind();
	}

	public void clearPShop() {
		for (int i = 0; i < 6; i++) {
			m_shop[i] = null;
		}
	}

	public void soldItem(int ind) {
		if (m_shop != null) {
			m_shop[ind] = null;
		}
	}

	public void unputPShop(int ind) {
		m_shop[ind] = null;
	}

	/**
	 * Type 0 makes an item offer with a stack count. Any other type makes a pet offer bound to its
	 * monster data, and num is not used.
	 */
	public void addPShop(int ind, int id, int type, int num, int money) {
		ShopItem pitem = new ShopItem(id);
		pitem.m_type = (byte) type;
		pitem.m_money = money;
		m_shop[ind] = pitem;
		if (type == 0) {
			m_shop[ind].m_pitem = new PItem(id);
			m_shop[ind].m_pitem.m_num = num;
		} else {
			m_shop[ind].m_pet = new Pet(id);
			Monster pm = ge.findMonster(id);
			m_shop[ind].m_pet.setMonster(pm);
		}
	}

	public ShopItem[] getShop() {
		return m_shop;
	}

	public ShopItem getShop(int ind) {
		return m_shop[ind];
	}

	/**
	 * Does nothing until the body animation is loaded.
	 */
	public void changeAnim() {
		if (abody != null) {
			reloadAAnim();
			reloadWAnim();
			reloadWEAnim();
			loadJianLingAnim();
		}
	}

	/**
	 * Only the weapon slot (4) needs the weapon animation reloaded; armour and weapon effect are
	 * always refreshed.
	 */
	public void changeAnim(int loc) {
		if (abody != null) {
			if (loc == 4) {
				reloadWAnim();
			}
			reloadAAnim();
			reloadWEAnim();
		}
	}

	/**
	 * Walks usable slots from the last one down. Items that cannot stack move into the highest
	 * empty slot before them. Stackable items merge into the earliest compatible stack below them,
	 * up to 40. Every move or merge sends reqMoveItem so the server pack stays in step.
	 */
	public void cleanupPack() {
		int i, j, find, left;
		int MAX_NUM = 40;

		PItem pother = null;
		PItem pi = null;
		for (i = GameEngine.getChar().getCurPackMaxIdx() - 1; i >= 0; i--) {
			pi = m_pack[i];
			if (pi == null) {
				continue;
			}

			find = -1;

			// The loop keeps the last empty j, so the item goes to the highest empty slot below i,
			// not the first.
			if (!pi.canPack()) {
				for (j = 0; j < i; j++) {
					pother = m_pack[j];
					if (pother == null) {
						find = j;
					}
				}

				if (find >= 0) {
					m_pack[find] = m_pack[i];
					m_pack[i] = null;
					ge.reqMoveItem(i, find);
				}
				continue;
			}

			// Example: slot 9 holds 25 and slot 2 holds a compatible 30. left is 10, so slot 2
			// becomes 40 and slot 9 keeps 15, and the search repeats for another stack.
			while (pi.m_num > 0) {
				find = -1;
				for (j = 0; j < i; j++) {
					pother = m_pack[j];

					if (pother == null) {
						continue;
					}

					if (pother.canPack(pi)) {
						find = j;
						break;
					}
				}

				if (find == -1) {
					break;
				}

				ge.reqMoveItem(i, find);

				// The request is sent before the local counts change, and pother is the stack
				// found by the search just above.
				left = MAX_NUM - pother.m_num;
				if (pi.m_num <= left) {
					pother.m_num += pi.m_num;
					pi.m_num = 0;
					m_pack[i] = null;
					break;
				} else {
					pother.m_num = MAX_NUM;
					pi.m_num -= left;
				}
			}

			// Any remainder that found no stack with room moves into the highest empty slot below
			// it, like an item that cannot stack.
			if (pi.m_num > 0) {
				find = -1;
				for (j = 0; j < i; j++) {
					pother = m_pack[j];
					if (pother == null) {
						find = j;
					}
				}

				if (find >= 0) {
					m_pack[find] = m_pack[i];
					m_pack[i] = null;
					ge.reqMoveItem(i, find);
				}
			}
		}
	}

	public void setBang(int id, String name, int rank, int tang) {
		m_bpid = id;
		m_bpname = name;
		m_bprank = (byte) rank;
		m_bptang = (byte) tang;
	}

	public void setBangZhuState(byte opt) {
		m_bpRetireState = opt;
	}

	public byte getBangZhuState() {
		return m_bpRetireState;
	}

	/**
	 * Switches between 0 and 1, assuming the state only ever holds those two values.
	 */
	public void wrapBangZhuState() {
		m_bpRetireState = (byte) (1 - m_bpRetireState);
	}

	public int getBPId() {
		return m_bpid;
	}

	public String getBPName() {
		return m_bpname;
	}

	public void setAdmin(boolean a) {
		m_manager = a;
	}

	public boolean isManager() {
		return m_manager;
	}

	public boolean isBang() {
		return m_bpid != 0;
	}

	public int getBPRank() {
		return m_bprank;
	}

	/**
	 * The state tiers overlap, so an item at state 8 counts for all four. A tier needs both the
	 * weapon upgrade level and enough items: 7 items for tiers 2 to 4, 5 for tier 1. A weapon at
	 * 10 with seven items at state 7 gives 3.
	 */
	@Override
	public int getWpEffectLv() {
		int wpLvl = getWeaponULevel();
		int i, n_dingji = 0, n_wanmei = 0, n_jinglian = 0, n_jingzhi = 0;
		for (i = 0; i < 9; i++) {
			if (m_equip[i] != null) {
				if (m_equip[i].m_state >= 8) {
					n_dingji++;
					n_wanmei++;
					n_jinglian++;
					n_jingzhi++;
				} else if (m_equip[i].m_state >= 7) {
					n_wanmei++;
					n_jinglian++;
					n_jingzhi++;
				} else if (m_equip[i].m_state >= 5) {
					n_jinglian++;
					n_jingzhi++;
				} else if (m_equip[i].m_state >= 3) {
					n_jingzhi++;
				}
			}
		}

		// Tiers are tried from highest to lowest, so the first one whose weapon and item counts
		// both match is used.
		int lv = 0;
		if (wpLvl >= 5) {
			if (wpLvl >= 12 && n_dingji >= 7) {
				lv = 4; // 定级
			} else if (wpLvl >= 10 && n_wanmei >= 7) {
				lv = 3; // 完美
			} else if (wpLvl >= 8 && n_jinglian >= 7) {
				lv = 2; // 精炼
			} else if (wpLvl >= 5 && n_jingzhi >= 5) {
				lv = 1; // 精制
			}
		}

		return lv;
	}

	/**
	 * Reads a count byte, then a short sid and two byte coordinates for each entry. Entries with
	 * sid zero or less are still read in full, which keeps the stream aligned. The count must not
	 * exceed the 20 slots of m_rloc.
	 */
	public void gotRLoc(ReadStream rs) {
		int num = rs.decodeByte();
		for (int i = 0; i < num; i++) {
			int sid = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			// Skipped entries leave slot i untouched, so earlier data stays there.
			if (sid <= 0) {
				continue;
			}
			m_rloc[i] = new WorldPos();
			m_rloc[i].sid = (short) sid;
			m_rloc[i].posx = (byte) posx;
			m_rloc[i].posy = (byte) posy;
		}
		m_bloc = true;
	}

	public WorldPos getRLoc(int ind) {
		return m_rloc[ind];
	}

	public boolean isQueryRLoc() {
		return m_bloc;
	}

	public boolean fitAttr(int t, int v) {
		return m_attr[t - 1] >= v;
	}

	public void setMobao(int mbao) {
		m_mobao = mbao;
	}

	public int getMobao() {
		return m_mobao;
	}

	public void setSafeCode(String str) {
		m_safeCode = str;
	}

	public String getSafeCode() {
		return m_safeCode;
	}

	@Override
	public boolean isFighting() {
		return false;
	}

	/**
	 * Clears the local path and auto-path state, turns off flag 6 of m_magicBoxFlag and saves
	 * value 0 under key 25 on the server; m_magicBoxFlag must already be allocated.
	 */
	public void resetSeeking() {
		GameEngine.m_pathPoint = null;
		ge.cancelAutoPath();
		m_isSeeking = false;
		m_magicBoxFlag[6] = false;
		ge.reqSaveVal((byte) 25, 0);
	}

	/**
	 * Restarts the ride, effect and light animations used while riding, skipping any that are not
	 * loaded.
	 */
	public void resetPhenixRider() {
		if (wolf_ride != null) {
			wolf_ride.Reset();
		}
		if (m_phenixEff != null) {
			m_phenixEff.Reset();
		}

		if (m_phenixLight != null) {
			m_phenixLight.Reset();
		}
	}

	/**
	 * Restarts the follow pet's animation and its phoenix effect and light, skipping any that are
	 * not loaded.
	 */
	public void resetPhenixFollow() {
		if (m_apet != null) {
			m_apet.Reset();
		}

		if (m_fPhenixEff != null) {
			m_fPhenixEff.Reset();
		}

		if (m_fPhenixLight != null) {
			m_fPhenixLight.Reset();
		}
	}

}
