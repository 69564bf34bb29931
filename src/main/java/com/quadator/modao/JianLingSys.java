package com.quadator.modao;

import javax.microedition.lcdui.Image;

public class JianLingSys {
	private GameEngine m_ge;

	/**
	 * One-byte operation codes. Each must stay distinct across this whole class, since the
	 * declarations below are not in numeric order.
	 */
	public static final byte OP_JIANLING_ZHAOHUAN_PACK = 0x01; // 召唤兵器信息
	public static final byte OP_JIANLING_ZHAOHUAN = 0x02; // 召唤兵器
	public static final byte OP_JIANLING_DESTROY = 0x03; // 分解兵器操作
	static final public byte OP_JIANLING_DESTROY_SINGLE = 0x04; // 分解单把兵器
	static final public byte OP_JIANLING_PICK_OUT = 0x05; // 拾取已分解兵器
	static final public byte OP_JIANLING_ENFORCE_QUERY = 0x06; // 强化兵器准备信息
	static final public byte OP_JIANLING_ENFORCE = 0x07; // 强化兵器操作
	static final public byte OP_JIANLING_UPGRADE_QUERY = 0x08; // 升级兵器准备信息
	static final public byte OP_JIANLING_UPGRADE = 0x09; // 升级兵器操作
	static final public byte OP_JIANLING_GUIYUAN = 0x0a; // 归元兵器
	static final public byte OP_JIANLING_ZHPACK_DETAIL = 0x0b; // 查看分解包裹中兵器详细信息
	/**
	 * 0x10 and 0x11 come before 0x0c–0x0f in the file, so check every code before reusing a gap.
	 */
	static final public byte OP_JIANLING_GUIYUAN_QUERY = 0x10; // 归元兵器准备信息
	static final public byte OP_JIANLING_CHENGHAO = 0x11; // 装配/解除兵器称号
	static final public byte OP_JIANLING_REFRESH_QUERY = 0x0c;// 锻造信息
	static final public byte OP_JIANLING_REFRESH = 0x0d;// 锻造请求

	static final public byte OP_JIANLING_REFRESH_SAVE = 0x0e;// 保存锻造结果

	static final public byte OP_JIANLING_COMBINE = 0x0f;// 合成灵胆

	static final public byte OP_JIANLING_RED_PROMOT = 0x12;// 兵器匣按钮浮动红点提示

	/**
	 * Button state codes run from 1 to 16 with no gaps, and none of them is 0. A new code should
	 * take 17 so it does not collide with an existing one.
	 */
	static final int BTN_ENFORCE_JIANHUN_NOT_ENOUGH = 1;
	static final int BTN_ENFORCE_MONEY_NOT_ENOUGH = 2;
	static final int BTN_ENFORCE_ITEM_NOT_ENOUGH = 3;
	static final int BTN_UPGRADE_ITEM_NOT_ENOUGH = 4;
	static final int BTN_REFRESH_ITEM_NOT_ENOUGH = 5;
	static final int BTN_COMBINE_INPUT_NOT_FULL = 6;
	static final int BTN_COMBINE_ITEM_NOT_ENOUGH = 7;
	static final int BTN_ENFORCE_MAXLVL = 8; // 强化已达到本阶段最高级
	static final int BTN_ENFORCE_SENIOR_WAIT = 9;// 神技强化等待状态
	static final int BTN_ENFORCE_SENIOR_GUIYUANED = 10; // 神技强化等待期间因归元取消等待状态
	static final int BTN_ENFORCE_SENIOR_LOW_ENFORCELVL = 11; // 神技强化等待时强化等级不足
	static final int BTN_UPGRADE_LEVEL_SAMEASROLE = 12;
	static final int BTN_UPGRADE_MAXLEVEL = 13; // 升级已达到本阶段最高级
	static final int BTN_JIANLING_LOCKED = 14; // 兵器已锁定
	static final int BTN_JIANLING_COMBINE_START = 15;
	static final int BTN_ENFORCE_USEBAOHU_BUT_NOBAOHU = 16; // 强化点选使用保护但是没选保护物品

	public static final int PACK_STATE_NOMAL = 0x000;
	public static final int PACK_STATE_INFO = 0x001;

	private int addedJianhun;
	private int addedCnt;

	public static final byte OP_JIANLING_OUTLOOKDATA = 0x13;// 外观数据
	public static final byte OP_JIANLING_OUTLOOK_USE = 0x14;// 使用或取消使用外观

	/**
	 * Tab indexes run from 0 to 6 in a contiguous range.
	 */
	private static final int TAB_JIANZHONG = 0;
	private static final int TAB_DUANZAO = 1;
	private static final int TAB_UPGRADE = 2;
	private static final int TAB_REFRESH = 3;
	private static final int TAB_COMBINE = 4;
	private static final int TAB_JIANYI = 5;
	private static final int TAB_OUTLOOK = 6;
	/**
	 * There are 13 rows and each row has 5 entries. The entries are positional: entry j of any row
	 * is drawn with outlookAttrColor[j]. Every row must therefore keep exactly 5 entries. Within a
	 * row, the second to fourth values are twice the first (row 4: 15 and 30). Rows 5 and 6 repeat
	 * rows 0 and 1.
	 */
	private static final String[][] outlookAttrs = { // 外观属性
			{ "法反无效+3", "反伤无效+6", "天神附体+6", "金刚不坏+6", "剑灵基础属性1%增益" },
			{ "法反无效+6", "反伤无效+12", "天神附体+12", "金刚不坏+12", "剑灵基础属性2%增益" },
			{ "法反无效+9", "反伤无效+18", "天神附体+18", "金刚不坏+18", "剑灵基础属性3%增益" },
			{ "法反无效+12", "反伤无效+24", "天神附体+24", "金刚不坏+24", "剑灵基础属性4%增益" },
			{ "法反无效+15", "反伤无效+30", "天神附体+30", "金刚不坏+30", "剑灵基础属性5%增益" },
			{ "法反无效+3", "反伤无效+6", "天神附体+6", "金刚不坏+6", "剑灵基础属性1%增益" },
			{ "法反无效+6", "反伤无效+12", "天神附体+12", "金刚不坏+12", "剑灵基础属性2%增益" },
			{ "法反无效+12", "反伤无效+24", "天神附体+24", "金刚不坏+24", "剑灵基础属性4%增益" },
			{ "法反无效+18", "反伤无效+36", "天神附体+36", "金刚不坏+36", "剑灵基础属性6%增益" },
			{ "法反无效+24", "反伤无效+48", "天神附体+48", "金刚不坏+48", "剑灵基础属性8%增益" },
			{ "法反无效+30", "反伤无效+60", "天神附体+60", "金刚不坏+60", "剑灵基础属性10%增益" },
			{ "法反无效+40", "反伤无效+80", "天神附体+80", "金刚不坏+80", "剑灵基础属性10%增益" },
			{ "法反无效+50", "反伤无效+100", "天神附体+100", "金刚不坏+100", "剑灵基础属性12%增益" }, };
	/**
	 * This array has one colour per column of outlookAttrs, so it must keep 5 entries. Shrinking
	 * it would throw ArrayIndexOutOfBoundsException for the last column.
	 */
	private static final int[] outlookAttrColor = { // 外观属性提示字体颜色
			0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF };

	/**
	 * These codes are also out of numeric order: 0x17 is declared before 0x15 and 0x16.
	 */
	public static final byte OP_JIANLING_CUILIAN = 0x17;// 兵器淬炼
	public static final byte OP_JIANLING_NIZHUAN = 0x15;// 兵器逆转
	static final public byte OP_JIANYI_MINGKE = 0x16; // 剑意铭刻

	public static final byte OP_JIANYI_PACK = 0x29; // 剑意包裹
	public static final byte OP_JIANYI_PACK_LOCK = 0x2a; // 剑意包裹锁定/解锁
	static final public byte OP_JIANYI_PACK_DROP = 0x2b; // 剑意废弃
	static final public byte OP_JIANYI_PACK_SORT = 0x2c; // 剑意包裹排序
	public static final byte OP_JIANLING_RONGLIAN = 0x2d;// 熔炼

	public static final byte OP_JIANLING_PACK = 0x1e; // 兵器包裹
	public static final byte OP_JIANLING_PACK_DETAIL = 0x1f; // 兵器详情
	public static final byte OP_JIANLING_PACK_DESTORY = 0x20; // 兵器包裹内分解
	public static final byte OP_JIANLING_PACK_SORT = 0x21; // 兵器包裹排序
	public static final byte OP_JIANLING_PACK_SUITON = 0x22; // 穿上兵器
	public static final byte OP_JIANLING_PACK_SUITOFF = 0x23; // 脱下兵器
	public static final byte OP_JIANLING_PACK_LOCK = 0x24; // 兵器已锁定/解锁

	public static final byte OP_JIANLING_BANK = 0x28; // 兵器仓库

	public static final byte OP_JIANLING_GM_WAIGUAN = 0x63;

	/**
	 * This is an inner class, not a static one. Every instance holds a reference to its enclosing
	 * JianLingSys, and it can only be created through one. Each array field is null until it is
	 * assigned.
	 */
	class jlOutlookData {
		boolean isActive[]; // 属性激活状态
		int subType[];
		int type;
		/**
		 * The first index selects an outlook and the second selects a stage within it.
		 */
		boolean isReach[][]; // 各外观每个等阶的激活情况
		boolean isInUse[];
		String conditionStr[][];
	}

	private Animation aweapon_eff;
	private Animation m_particles;
	private Animation aweffect;
	private Animation m_selectedJLEffBg;
	private Animation m_tdSucess;
	private Animation m_phenixLight;
	private Animation m_phenixEff;

	public Animation[] m_listJLEffBgAnim;
	private Animation[] m_cbSeledJLEffBg;

	public boolean needInitJlEffBg;

	private Animation m_cbAttrArrow;

	private Image imgOutlookSelBg;

	private Image m_imgSward, m_imgTabs;
	public Image imgsubTab;

	public Image imgsumBtn;
	public Image imgSumTypeTxt;
	public Image imgSumType;

	public Image imgSumSwitchTxt;
	public Image imgSumSwitch;

	private Image m_imgBg;

	public Image imgItemTag;
	public Image imgItemQuality;

	private Image imgdzNewState;
	private Image imgdzNameDigit;
	private Image imgDzDigit;
	private Image imgOutlookAttrBg;
	private Image imgOutlookIcon;
	private Image imgOutlookName;
	private Animation aweapon;
	private Animation abody;
	private Animation wolf_armor;
	private Animation wolf_ride;
	private Image imgdzJLLv;
	private Image imgdzJLName;
	private Image[] imgOutlookSubType;
	private Image imgCoinIco;
	private Image imgChenghaoBg;

	public AnimationByFrame ani_JianlingBg;
	public AnimationByFrame ani_JianlingFr;
	public Animation ani_luminousBg;
	public Animation ani_luminousFr;

	private Image imgJLState;
	private Image imgJianyiLv;
	private Image imgJianyiState;

	public int m_UIBG_posX, m_UIBG_posY;
	public int m_UISward_posX, m_UISward_posY;

	private Image imgRefreshHook;

	public AnimationByFrame ani_JianlingBk;

	private Image imgDzRate;
	private Image imgDzRateDigit;

	private Image[] m_costItemImg;

	public int m_close_posX, m_close_posY;

	private int m_tabStartPosX, m_tabStartPosY;

	public int subTabStatX, subTabStatY;
	public int sumBtnStatX, sumBtnStatY;
	public int sumTypeStartX, sumTypeStartY;
	public int sumSwitchStartX, sumSwitchStartY;
	private int flowStartY;
	public int itemQualityStartX, itemQualityStartY;

	private AnimationByFrame aniText;

	public int m_nJianlingZhPack;

	private int jianlingUnitHeight, jianlingUnitWidth;

	private JianLingItem m_jianlingZhPack[];

	public int m_curSel;

	private int m_newPos;

	public int m_curTab;

	private int m_jyZhenSel;

	private int m_jyKongSel;
	private int m_jyKongCur;

	private int m_stage;

	private jlOutlookData[] m_jlOutlooks;

	private int m_subTab;

	boolean m_showAttrs;
	private boolean m_basicInited;

	private Image imgAttrArrow, imgAttrTitle;

	private Image imgDzAttrBg;

	private AnimationByFrame aniThunder;

	private AnimationByFrame aniCliff;

	private AnimationByFrame aniWater;

	private AnimationByFrame aniSrain;

	private AnimationByFrame aniSwards;

	private JianLingItemsGrid jianlingItems;

	private AnimationByFrame aniSummon;
	private AnimationByFrame aniSummonT;

	private AnimationByFrame aniJyStage;

	private Image imgJyAttrBg;
	private Image imgJyStageDesc;

	Hint m_hint;
	boolean m_combineStarted;
	int m_inputCurSel;
	int[] m_comInput;
	int[][] m_inputPos;
	int[] m_combineSelected;
	public int[] m_jianlingIsNew;

	int[] m_cbNewJlGrowUpSt;

	private int m_dzJianlingNum;
	private int[] m_dzJLIdxs;

	String[] chenghaoDetail;
	JianLingItem m_cbNewJl;

	int jianlingChenghao;
	int m_refreshLock;
	int m_refreshLockCnt;
	private int m_dzJlshowfrom;
	private int m_dzJlCursel;
	int m_newRefreshGs;
	private boolean m_showJyDesc;

	boolean showChenghaoDesc;

	boolean isDzAnimStarted;

	private Animation[] aniJyFz;

	public int m_attrCursel;

	public int m_attrShowfrom;
	private Image imgDzCostBg;
	private Image imgDzCostTitle;
	private Image imgDzCostDigit;
	private Image imgDzDigit2;
	private Image imgDzTips;
	private Image imgChenghao;
	private int m_dzMode;

	public int m_state;

	/**
	 * These are instance fields, not constants, so each one is 0 until it is assigned. Before that
	 * point they are all equal, and a comparison against any of them matches any 0 value.
	 */
	private int DZ_BUTTON_DUANZAO;
	private int DZ_BUTTON_UPGRADE;
	private int DZ_BUTTON_COMBINE;
	private int DZ_BUTTON_REFRESH;
	private int DZ_BUTTON_CONTINUE;
	private int DZ_BUTTON_SAVE;
	private int DZ_BUTTON_GUIYUAN;
	private int DZ_BUTTON_NIZHUAN;
	private int DZ_BUTTON_OLACITVE;
	private int DZ_BUTTON_OLUSE;
	private int DZ_BUTTON_MINGKE;
	private int DZ_BUTTON_TIHUAN;
	private int DZ_BUTTON_OLCANCEL;
	private int DZ_BUTTON_CUILIAN;

	private int m_curYuehenshiId;

	private int m_curLunhuishiId;

	private int m_curTiangongshiId;

	/**
	 * Read this table by columns. Column k pairs the item id in row 0 with the count in row 1, so
	 * both rows must keep the same length, currently 7. Three columns share the first id, two
	 * share the second, and one uses the third. Every count is 1.
	 */
	private int[][] lunhuishiCost = { { 2786, 2786, 2786, 2786, 2787, 2787,
			2788 },
			{ 1, 1, 1, 1, 1, 1, 1 } }; // 轮回石id
	/**
	 * This table has no initializer and stays null until it is assigned. Reading it before that
	 * throws NullPointerException.
	 */
	private int[][] tiangongshiCost;

	int m_dzSubStage;

	private AnimationByFrame aniDzBtn;
	private Image imgDzBtn;

	public int m_waitDataToInit;

	private int m_dzCostLunhuishi;// 轮回石数量
	private int m_dzCostTiangongshi; // 天工石数量
	private int m_dzCostMoney; // 铜钱数量
	private int m_dzCostBumiehuo; // 不灭活水数量
	private int m_dzCostJianhun; // 剑魂数量

	public boolean m_dzQueryed;

	boolean m_contineRefresh;

	private int[] m_dzShaLouAttrVal;

	public boolean m_dzInited;

	private int m_useDzItem;

	private int[] m_dzNewAttr;

	private int m_dzRate;

	private int[] m_dzNewAttrVal;

	private int m_showSub;

	private int dzAttrBgPosX1;

	private int dzAttrBgPosY;

	private int dzAttrBgPosX2;

	private int dzJianLingStartX;
	private int dzJianLingStartY;
	private int dzAttrArrowPosX;
	private int dzAttrUpArrowPosY;
	private int dzAttrDownArrowPosY;

	private int dzCostItemPosX1;

	private int dzCostItemPosX2;

	private int dzCostItemPosY;

	private int dzBtnPosX1;
	private int dzBtnPosX2;
	private int dzBtnPosY;

	private Image imgDzFrame;

	private Image imgDzSelBar, imgDzSelArrow;

	private Image imgDzShadow;

	private int dzBtnPosX;

	private int dzCostItemPosX;

	private int m_dzAttrTxtSize;

	private AnimationByFrame aniDzHammor;

	private AnimationByFrame aniDzResultFail;

	private AnimationByFrame aniDzResultSucess;

	private int[] jlColorByQVal;

	private int[][] jianyiZhenPos;

	private int m_myYuehenshi;

	private int m_myLunhuishi;

	private int m_myTiangongshi;

	private int[] m_packJysIdxs;

	private int m_maxJianyiStone;

	/**
	 * Both arrays are allocated with fixed lengths when the object is built: 3 for destroyType and
	 * 4 for destroySelected. Indexes past those lengths throw.
	 */
	public int destroyType[] = new int[3];
	public int destroySelected[] = new int[4];
	boolean m_hasUnsavedData = false;

	private int m_tiptype;

	boolean m_jianlingPackGot;

	boolean m_useBaohu;

	/**
	 * These two flags are static, so all JianLingSys instances share them. A new instance starts
	 * with whatever value the flags last held, not with false.
	 */
	public static boolean useTB = false;

	public static boolean terminalSum = false;

	/**
	 * This is the per-instance counterpart to the static terminalSum flag, and it starts as false
	 * for every new instance.
	 */
	public boolean terminalSumStarted = false;

	public boolean m_startSumAni;

	private int m_showResultAniType;

	private boolean m_useDzBaohu;

	private int m_subSel;

	private Image imgCombineLine;

	private Image imgCbAttrBg;

	private int dzBgPosX;

	private int dzBgPosY;

	private Image imgDzBg;

	private Image imgDzTitle;

	private Image imgDescTitle; // 属性描述标题

	private Image imghook;

	boolean m_showHint = false;

	private boolean m_showtip;

	boolean showAddAni;

}
