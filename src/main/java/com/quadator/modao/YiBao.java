/*
 * Holds the yibao feature's state: static text tables for attribute names, suit bonuses and
 * zhenling shentong effects, plus many image, position, animation, list-box and selection fields
 * for its screens. Item and yibao records live in YibaoData, and zhenling records in ZhenlingData.
 * A ZhenlingData points at its own YibaoData entries through curYibao, so the same kind of record
 * backs both the yibao lists and each zhenling. The constructor stores the GameEngine first and
 * then runs init().
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;
import javax.microedition.lcdui.Image;

/**
 * Implements the two list-line interfaces and the input-board interface, which fit the
 * SuperListBox and SuperListBox2nd fields it holds.
 */
public class YiBao implements ListLineImpl, InputBoardImpl, ListLineImpl2nd {
	/**
	 * Ten public labels. The first four are the "basic" forms of the same four stats that end the
	 * list, so indexes 0-3 and 6-9 pair up.
	 */
	public static final String[] YIBAO_ATTRNAME = { "基础气血", "基础攻击", "基础防御",
			"基础速度", "抵御", "穿透", "气血", "攻击", "防御", "速度" };
	/**
	 * Eight rows, one per suit ID. Rows 0-3 have three tiers each. Rows 4-7 have five tiers that
	 * rise in steps of 5%, so row 4 at index 2 reads +15%. Code that reads a tier must keep it
	 * within the row's own length, since the rows differ.
	 */
	private static final String[][] SUIT_DETAIL_NAME = { // 套装ID-详情
	{ "真灵奥义“覆海”", "真灵奥义“龙腾”", "真灵神通技“青龙腾海”" },
			{ "真灵奥义“焚天”", "真灵奥义“金焱”", "真灵神通技“劫火涅槃”" },
			{ "真灵奥义“裂空”", "真灵奥义“毁伤”", "真灵神通技“天极咆哮”" },
			{ "真灵奥义“止水”", "真灵奥义“太极”", "真灵神通技“镇地撑天”" },
			{ "宠物增伤+5%", "宠物增伤+10%", "宠物增伤+15%", "宠物增伤+20%", "宠物增伤+25%" },
			{ "宠物减伤+5%", "宠物减伤+10%", "宠物减伤+15%", "宠物减伤+20%", "宠物减伤+25%" },
			{ "相性克制增伤+5%", "相性克制增伤+10%", "相性克制增伤+15%", "相性克制增伤+20%",
					"相性克制增伤+25%" },
			{ "相性克制减伤+5%", "相性克制减伤+10%", "相性克制减伤+15%", "相性克制减伤+20%",
					"相性克制减伤+25%" } };
	/**
	 * One row per zhenling, in the same order as ZHENLING_NAME; each row's text names its own
	 * zhenling. Every row holds eight text fragments, and some are empty. The fragments break off
	 * at the points where a value from SHENTONG_RATE would fit between them.
	 */
	private static final String[][] SHENTONG_DESC = { // 真灵详情
	{ "人物造成暴击/连击/回击伤害后，下回合造成的伤害提升", "",
			"当前回合若受到超过自身气血", "的伤害，下回合造成伤害时额外对目标附加", "人物攻击的真实伤害",
			"战斗开始以及每间隔1回合行动前触发青龙真灵，对气血最高的敌方造成",
			"伤害，并降低其", "的攻击和防御，效果可叠加2层" },
			{ "战斗中每次攻击造成暴击时，都会获得1层", "暴击伤害提升，最高叠加3层，持续到战斗结束",
					"每次造成暴击伤害时，将伤害的", "伤害值转化为重伤效果，重伤部分气血值在本场战斗中无法恢复", "",
					"战斗中每间隔2回合行动前触发白虎真灵，对当前气血值最低的敌方造成",
					"伤害，若目标气血低于", "则本次伤害提升50%" },
			{
					"攻击带有负面状态的目标时，目标每带有1个负面状态，本次攻击造成的伤害提升",
					"",
					"每回合己方行动前为敌方人物施加1层朱雀印记（无法被驱散），最高叠加2层，回合结束后，每层朱雀印记会扣除",
					"最大气血的绝对伤害", "",
					"战斗中首次受到致命伤害时触发朱雀真灵，立即复活清除常规异常状态并回复",
					"最大气血，并立即结算", "次朱雀印记的伤害" },
			{
					"战斗中每次受到攻击伤害时，提升自身",
					"防御，最高叠加10层",
					"战斗中每次受到攻击伤害时，反弹给对方自身",
					"防御的真实伤害",
					"",
					"本场战斗开始后，每间隔2回合行动前触发玄武真灵，回复自身",
					"最大气血值，并获得",
					"的最终减伤，持续2回合" } };
	/**
	 * Four rows, in the same order as SHENTONG_DESC, each with 25 strings in five runs of five. In
	 * rows 1-3 the third run is all empty strings. In row 2 the last run holds bare counts "1" to
	 * "5" with no percent sign, so the entries are not all percentages.
	 */
	private static final String[][] SHENTONG_RATE = {
	{ "5%", "8%", "11%", "14%", "17%", "45%", "40%", "35%", "30%", "25%",
			"10%", "13%", "16%", "19%", "22%", "15%", "18%", "21%", "24%",
			"27%", "6%", "7%", "8%", "9%", "10%" },
			{ "3%", "5%", "7%", "9%", "11%", "30%", "35%", "40%", "45%", "50%",
					"", "", "", "", "", "30%", "45%", "60%", "75%", "90%",
					"50%", "60%", "70%", "80%", "90%" },
			{ "1%", "2%", "3%", "4%", "5%", "1.3%", "1.6%", "1.9%", "2.2%",
					"2.5%", "", "", "", "", "", "10%", "15%", "20%", "25%",
					"30%", "1", "2", "3", "4", "5" },
			{ "1%", "2%", "3%", "4%", "5%", "5%", "8%", "11%", "14%", "17%",
					"", "", "", "", "", "8%", "11%", "14%", "17%", "20%", "10%",
					"15%", "20%", "25%", "30%" } };
	/**
	 * Eight entries that alternate between a shentong-level step and a bonus step. The three
	 * detail tables follow the same pattern and differ only in the bonus sizes and the final
	 * percentage (20%, 30%, 50%).
	 */
	private static final String[] SHENTONG1_DETAIL = { "神通等级+1", "最终增伤+1%",
			"神通等级+1", "最终增伤+2%", "神通等级+1", "最终增伤+3%", "神通等级+1", "系异宝附加属性提升20%" };
	private static final String[] SHENTONG2_DETAIL = { "神通等级+1", "最终增伤+1%",
			"神通等级+1", "最终增伤+2%", "神通等级+1", "最终增伤+3%", "神通等级+1", "系异宝附加属性提升30%" };
	private static final String[] SHENTONG3_DETAIL = { "神通等级+1", "最终增伤+2%",
			"神通等级+1", "最终增伤+3%", "神通等级+1", "最终增伤+4%", "神通等级+1", "系异宝附加属性提升50%" };
	/**
	 * The order here matches the row order of SHENTONG_DESC and SHENTONG_RATE.
	 */
	private static final String[] ZHENLING_NAME = { "青龙", "白虎", "朱雀", "玄武" };
	/**
	 * Nineteen labels. The trailing comma before the closing brace is legal in a Java array
	 * initializer and adds no empty element.
	 */
	public static final String[] XINGMAI_ATTRNAME = { "震慑", "穿透增幅", "穿透抵抗",
			"格挡增幅", "格挡抵抗", "爆伤增幅", "爆伤抗性", "克制增强", "克制减免", "金系增伤", "木系增伤",
			"水系增伤", "火系增伤", "土系增伤", "金系减伤", "木系减伤", "水系减伤", "火系减伤",
			"土系减伤", };
	private GameEngine m_ge;
	PItem[] m_allItems;
	YibaoData[] m_allYibaos;
	private AnimationByFrame m_aniBtn;
	private AnimationByFrame m_aniKanYu1;
	private AnimationByFrame m_aniKanYu2;
	private Animation[] m_aniKanyuEff;
	private Animation m_aniStarGridLight;
	int m_arrowX1;
	int m_arrowX2;
	int m_arrowY;
	private int m_baogeBgSx;
	private int m_baogeBgSy;
	private int m_baogeCurTab;
	int m_bgStartX;
	int m_bgStartY;
	private int m_btnBuySx;
	private int m_btnBuySy;
	private int m_btnSx1;
	private int m_btnSx2;
	private int m_btnSy;
	private int m_btnYinGeSx;
	private int m_btnYinGeSy;
	int m_buyIdx;
	int m_chgCnt;
	boolean m_chgedImg;
	private int m_cloud1Spd;
	private int m_cloud1Sx;
	private int m_cloud1Sy;
	private int m_cloud2Spd;
	private int m_cloud2Sx;
	private int m_cloud2Sy;
	private int m_cloud3Sx;
	private int m_cloud3Sy;
	int m_curLine;
	int m_curListCnt;
	int m_curListSel;
	int[] m_curListYibaoIdx;
	int m_curSel;
	int m_curShentongSel;
	int m_curShopSelIdx;
	Animation m_curShowEff;
	Image m_curShowIcon;
	int m_curZhenling;
	private int m_curtab;
	private boolean m_debugContinualKY;
	int m_detailBgSx;
	int m_detailBgSy;
	int m_eqpBtnPosX;
	int m_eqpBtnPosY;
	int m_eqpedCnt;
	int m_exchangeNum;
	boolean m_gotBaogeList;
	private int m_gotTianCnt;
	private int m_helpSx;
	private int m_helpSy;
	Hint m_hint;
	private Image m_imgArrow;
	private Image m_imgAttBg;
	private Image m_imgBaogeBg;
	private Image m_imgBg;
	private Image m_imgBtn;
	private Image m_imgBtns;
	private Image m_imgCloud1;
	private Image m_imgCloud2;
	private Image m_imgCoin;
	private Image m_imgCostItemBg;
	private Image m_imgCostTitle;
	private Image m_imgEqpBtn;
	private Image m_imgIcons;
	private Image m_imgItemBg;
	private Image m_imgItemGrid;
	private Image m_imgItemTag;
	private Image m_imgListBg;
	private Image m_imgListSel;
	private Image m_imgMaxAttrBg;
	private Image m_imgMijuan;
	private Image m_imgPlatform;
	private Image m_imgProgress;
	Image m_imgResItem;
	Image[] m_imgResItems;
	private Image m_imgResultBg;
	private Image m_imgSelBar;
	private Image m_imgShentongSel;
	private Image m_imgShopMark;
	private Image m_imgShuolingBg;
	private Image m_imgSkip;
	private Image m_imgSlItemBg;
	private Image m_imgStDetailBg;
	private Image m_imgStName;
	private Image m_imgStar;
	private Image m_imgStarGrid;
	private Image m_imgSubTitle;
	private Image m_imgSuitDescTag;
	private Image m_imgSuitDetailBg;
	private Image m_imgSuitTag;
	private Image m_imgTab;
	private Image m_imgTab1;
	private Image m_imgTab2;
	private Image m_imgTabSp;
	private Image m_imgTip;
	private Image m_imgTitleFrame;
	private Image m_imgUIBg;
	private Image m_imgUnActTag;
	private Image m_imgXingDetailTag;
	private Image m_imgXinggeDetailBg;
	private Image m_imgYinGeBg;
	private Image m_imgZhenlingItemBg;
	private Image m_imgZhenlingTitle;
	int[] m_itemLimitSt;
	String[] m_itemLimt;
	int[] m_itemPrice;
	private int m_kanyuState;
	SuperListBox m_list4Lingyu;
	SuperListBox m_listItems;
	int[] m_listLingyus;
	SuperListBox2nd m_listSuitDetail;
	SuperListBox m_listYibao;
	boolean m_lockReq;
	int m_mjId;
	int m_myMijuanCnt;
	int m_myYangyu;
	int[] m_resChgCnt;
	boolean[] m_resChgedImg;
	boolean[] m_resNeedChg;
	int m_resSItemId;
	private int m_resultBgSx;
	private int m_resultBgSy;
	int[] m_resultItemId;
	int[] m_resultQual;
	int m_rolltype;
	boolean m_shopSelRight;
	boolean m_showAttrDetail;
	private int m_showColor;
	private boolean m_showConfirm;
	private boolean m_showInput;
	private boolean m_showKanyu1Ani;
	private boolean m_showKanyu2Ani;
	boolean m_showListLingyu;
	private boolean m_showResDetail;
	boolean m_showShentongDetail;
	private String m_showStr;
	boolean m_showSuitDetail;
	private int m_showSx;
	private int m_showSy;
	boolean m_showXingsDetail;
	boolean m_singleNChg;
	int m_singleQual;
	int m_suitAchieveLv;
	private int m_suitDetailBgSx;
	private int m_suitDetailBgSy;
	int m_suitDetailsIdx;
	int[] m_suitIdx;
	YibaoData[] m_suitYibao;
	private int m_yinGeBgSx;
	private int m_yinGeBgSy;
	ZhenlingData[] m_zhenling;
	/**
	 * These constants are per-instance, non-final ints, so, unlike the static tables above, they
	 * could be changed at runtime.
	 */
	private int ST_SHOP = 1;
	private int ST_HELP = 2;
	private int ST_RESULT = 3;
	int SHOP_UNITWITH = 168;
	/**
	 * Both selections start at -1, which is not a valid array index, so any code that indexes with
	 * them must first check for this initial value.
	 */
	int m_curXingmaiSel = -1;
	int m_tobeShuolingIdx = -1;
	private int m_toGetCnt = 0;
	private int COLOR_TXT = 3416591;
	/**
	 * Four cost multipliers, at indexes 0 to 3. Any index above 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	double[] YIBAO_COSTRATE = { 1.0, 1.2, 1.5, 1.8 };

	/**
	 * A non-static inner class, so each record is bound to its enclosing YiBao. The basic
	 * attribute values and maxima are stored as strings, while the added attribute value and
	 * maximum are ints.
	 */
	class YibaoData {
		int damoLv;
		int pid;
		int pieces;
		Image img;
		int star;
		int qual;
		int state;
		boolean attrGot;
		int[] basicAttrType;
		String[] basicAttrVal;
		int addAttrType;
		int addAttrVal;
		int curActiveMax;
		String[] basicAttrMax;
		int addAttrMax;
		Animation aniEff;
		Animation aniCanBe;
	}

	/**
	 * Groups one zhenling's activation and equip flags, its shentong arrays and its xingmai
	 * type/value arrays. Its curYibao array holds YibaoData records, which links the two record
	 * types.
	 */
	class ZhenlingData {
		int type;
		boolean isActived;
		int[] shentongLv;
		int[] shentongSt;
		Image[] shentongImg;
		YibaoData[] curYibao;
		int[] singleStXings;
		int[] xinggeQua;
		boolean isEquiped;
		int[] xingmaiVal;
		int[] xingmaiType;
	}

	/**
	 * m_ge is assigned before init() is called, so the engine is already set while init() runs.
	 */
	public YiBao(GameEngine ge) {
		m_ge = ge;
		init();
	}

}
