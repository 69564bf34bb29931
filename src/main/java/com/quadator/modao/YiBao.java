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
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;

/**
 * Implements the two list-line interfaces and the input-board interface, which fit the
 * SuperListBox and SuperListBox2nd fields it holds.
 *
 * initListYibao registers this object as the SuperListBox line handler, so list drawing and
 * selection calls come back here through the implemented interfaces.
 *
 * Implements the list-line and input-board callbacks, so the SuperListBox built in op 4 can call
 * back into this object through setIListline.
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
	/**
	 * Sends the server requests (exchange, single and multi kanyu) and shows scroll tips.
	 */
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
	/**
	 * Shop index captured when the confirm dialog opens, used when the exchange is confirmed.
	 */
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
	/**
	 * Maps a list position to an index in m_allYibaos; initBaoGe fills it as the identity mapping
	 * 0..n-1, with m_curListCnt set to the same count.
	 */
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
	/**
	 * goYinGe resets this to 1 every time the shop opens, so a quantity chosen earlier does not
	 * carry over.
	 */
	int m_exchangeNum;
	/**
	 * initBaoGe reads this to choose between building the list from m_allYibaos at once or calling
	 * m_ge.reqBaoGe.
	 */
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
	/**
	 * Both arrays use the flattened shop index row*2+column, because each list row shows two
	 * items; a limit state of 1 blocks buying.
	 */
	int[] m_itemPrice;
	/**
	 * Holds the current main-view state; goYinGe is the only shown writer and sets it to ST_SHOP.
	 */
	private int m_kanyuState;
	SuperListBox m_list4Lingyu;
	SuperListBox m_listItems;
	int[] m_listLingyus;
	SuperListBox2nd m_listSuitDetail;
	SuperListBox m_listYibao;
	/**
	 * Set when a draw request is sent and cleared only when the result view is left, so repeated
	 * taps cannot send duplicate requests.
	 */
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
	/**
	 * Ten-slot arrays rebuilt on every op 3 reply, where slot i of each array describes the i-th
	 * roll.
	 */
	int[] m_resultItemId;
	int[] m_resultQual;
	int m_rolltype;
	/**
	 * Selects which of the two cells in row m_curShopSelIdx gets the highlight and the scrolling
	 * name.
	 */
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
	/**
	 * State that m_kanyuState takes when the roll animation is skipped.
	 */
	private int ST_RESULT = 3;
	/**
	 * Width of one shop cell; the shop list box is two cells wide.
	 */
	int SHOP_UNITWITH = 168;
	/**
	 * Both selections start at -1, which is not a valid array index, so any code that indexes with
	 * them must first check for this initial value.
	 */
	int m_curXingmaiSel = -1;
	/**
	 * -1 means no pack slot is chosen; op 15 sets it back to -1 when the pack slot it names is
	 * empty.
	 */
	int m_tobeShuolingIdx = -1;
    /**
     * Count shown in the tip strip; its x offset is 120 when m_gotTianCnt is at least 2 and 96
     * otherwise, matching the two strip variants.
     */
	private int m_toGetCnt = 0;
    /**
     * Dark text colour used for the selected shop item's name.
     */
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

/*
 * Builds the images, animations and screen coordinates for a screen with several panels. The
 * panels are a main view with clouds and two one-shot animations, a shop panel, a scrolling item
 * list, and a panel filled from data requested through m_ge. init loads the shared assets and sets
 * the origin m_bgStartX/m_bgStartY. Every panel position is an offset from that origin, so init
 * must run before goYinGe, initBaoGe or initShuoling. Each of those loads its own images lazily,
 * guarded by a null check on one image field.
 */


	private void init() {
		m_imgUIBg = Tools.loadImageCommon("/res/pic/newUI/yibao/uiBg.png");
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/yibao/mbg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/yibao/tabs.png");
		m_imgTabSp = Tools.loadImageCommon("/res/pic/newUI/yibao/tabSpace.png");
		m_imgCloud1 = Tools.loadImageCommon("/res/pic/newUI/yibao/cloud1.png");
		m_imgCloud2 = Tools.loadImageCommon("/res/pic/newUI/yibao/cloud2.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/yibao/kanyubtn.png");
		m_imgBtns = Tools.loadImageCommon("/res/pic/newUI/yibao/btns.png");
		m_imgTip = Tools.loadImageCommon("/res/pic/newUI/yibao/tip.png");
		m_imgCostItemBg = Tools.loadImageCommon("/res/pic/newUI/yibao/mijuanBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/pandora/itemBg.png");
		m_imgSkip = Tools.loadImageCommon("/res/pic/newUI/yibao/skip.png");

		Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/resultTitle.png");
		Image bg = Tools.loadImageCommon("/res/pic/newUI/resultBg.png");
		// Bakes the title into a mutable copy of the result background: bg is drawn at (0,0), then
		// the title at (166,10), so later code draws a single image.
		m_imgResultBg = Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgResultBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 166, 10);

		// A fixed item id; the owned count is read from the character's pack and the icon comes
		// from the item's m_pic through ImageManager.
		m_mjId = 3163;
		m_myMijuanCnt = GameEngine.getChar().findPackNum(m_mjId);
		PItem pi = new PItem(m_mjId);
		pi.m_item = ItemManager.getInstance().getItem(pi.getID());

		m_imgMijuan = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		// Origin for the panel offsets below and in the panel methods, for example the help
		// position at origin +(80,110) and the result background at origin +(148,130).
		m_bgStartX = MainCanvas.CENTER_X - 20;
		m_bgStartY = MainCanvas.CENTER_Y - 13;

		m_btnSx1 = MainCanvas.CENTER_X + 219;
		m_btnSx2 = MainCanvas.CENTER_X + 435;

		m_btnSy = MainCanvas.CENTER_Y + 380;

		m_helpSx = m_bgStartX + 80;
		m_helpSy = m_bgStartY + 110;

		m_btnYinGeSx = m_bgStartX + 700;
		m_btnYinGeSy = m_bgStartY + 104;

		m_resultBgSx = m_bgStartX + 148;
		m_resultBgSy = m_bgStartY + 130;

		m_aniKanYu1 = new AnimationByFrame();
		// Both animations load 10 frames, share the position origin +(420,253) and do not loop, so
		// each one plays through once.
		m_aniKanYu1.initByFrame("/res/pic/AnimBf/kanyu1/f_", 10);
		m_aniKanYu1.setPos(m_bgStartX + 420, m_bgStartY + 253);
		m_aniKanYu1.setLoop(false);
		m_aniKanYu2 = new AnimationByFrame();
		m_aniKanYu2.initByFrame("/res/pic/AnimBf/kanyu2/f_", 10);
		m_aniKanYu2.setPos(m_bgStartX + 420, m_bgStartY + 253);
		m_aniKanYu2.setLoop(false);

		BasicNewUI.reSetTitle(40);

		// 重置云的坐标
		resetCloud(1);
		resetCloud(2);
		resetCloud(3);
		m_cloud1Spd = 1;
		m_cloud2Spd = 2;

	}

	// 前往阴阁
	private void goYinGe() {
		m_kanyuState = ST_SHOP;

		// The data request goes out on every entry into the shop, while the images below load only
		// on the first entry.
		m_ge.reqYinGe();
		m_exchangeNum = 1;

		// m_imgYinGeBg is the guard, so all four images load together once; the coordinates after
		// the block are recomputed on every call.
		if (m_imgYinGeBg == null) {
			m_imgYinGeBg = Tools.loadImageCommon("/res/pic/newUI/yibao/yingeBg.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/yibao/selBar.png");
			m_imgItemTag = Tools.loadImageCommon("/res/pic/newUI/yibao/sitemTag.png");
			m_imgShopMark = Tools.loadImageCommon("/res/pic/newUI/yibao/shopMark.png");

		}

		m_yinGeBgSx = m_bgStartX + 98;
		m_yinGeBgSy = m_bgStartY + 96;

		m_btnBuySx = m_yinGeBgSx + 465;
		m_btnBuySy = m_yinGeBgSy + 302;
	}

	// 前往宝阁
	private void initBaoGe() {
		// The panel coordinates are inside this guard, so they are computed only on the first
		// call; initShuoling assigns the same m_baogeBgSx/m_baogeBgSy values, so either entry
		// order gives the same layout.
		if (m_imgBaogeBg == null) {
			m_imgBaogeBg = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeBg.png");
			m_imgPlatform = Tools.loadImageCommon("/res/pic/newUI/yibao/platform.png");
			m_imgTab1 = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeTab1.png");
			m_imgTab2 = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeTab2.png");
			m_imgTitleFrame = Tools.loadImageCommon("/res/pic/newUI/yibao/yibaoTitleFrame.png");
			m_imgStar = Tools.loadImageCommon("/res/pic/newUI/outlook/fbSkinStar.png");
			m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/subTitle.png");
			m_imgProgress = Tools.loadImageCommon("/res/pic/newUI/yibao/pieceProgress.png");
			m_imgCostTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/costTitle.png");

			Image coin = Tools.loadImageCommon("/res/pic/coinIcons.png");
			m_imgCoin = Image.createImage(37, 37);
			Tools.drawImage(m_imgCoin.getGraphics(), coin, 111, 0, 37, 37, 0, 0);

			Image imgExplore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");

			Image imgSuit = Tools.loadImageCommon("/res/pic/newUI/yibao/suitIcon.png");
			// A 56x60 composite: the suit icon is drawn at (0,0) and part of the star image beside
			// it, so both icons come from one image.
			m_imgIcons = Image.createImage(56, 60);
			Graphics bufg = m_imgIcons.getGraphics();

			Tools.drawImage(bufg, imgSuit, 0, 0);
			Tools.drawImage(bufg, imgExplore, 0, 20, 26, 26, 30, 0);

			m_imgSuitDetailBg = Tools.getDescImage(2);
			m_imgSuitTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitTag.png");
			m_imgSuitDescTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitDescTag.png");

			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/deTitles.png");
			m_imgMaxAttrBg = Image.createImage(bg.getWidth(), bg.getHeight());
			bufg = m_imgMaxAttrBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			Tools.drawImage(bufg, title, 0, 0, 100, 20, 53, 5);
			m_baogeBgSx = m_bgStartX + 62;
			m_baogeBgSy = m_bgStartY + 98;

			m_suitDetailBgSx = m_baogeBgSx + 420;
			m_suitDetailBgSy = m_baogeBgSy + 16;

		}

		// Every entry starts on the first tab.
		m_baogeCurTab = 0;

		if (m_gotBaogeList) {
			int num = m_allYibaos.length;
			m_curListYibaoIdx = new int[num];
			m_curListCnt = num;
			for (int i = 0; i < num; i++) {
				m_curListYibaoIdx[i] = i;
			}
			// Computes the row count at three entries per row, rounded up. For example, num=7
			// gives 7/3=2 plus 1 for the remainder, so listN=3 and initListYibao receives 4. With
			// num=0, the call receives 1.
			int i = num / 3;
			int listN = i + ((num % 3) > 0 ? 1 : 0);
			initListYibao(listN + 1);
		} else
			m_ge.reqBaoGe();
	}

	// 初始化异宝列表
	private void initListYibao(int listN) {
		// Selection and line are reset before the list box is built, so execYibaoSelChange, called
		// at the end, works from the first entry.
		m_curSel = 0;
		m_curLine = 0;
		// The box sits at the panel origin +(30,38) with a size of 390x112; the row count passed
		// in is used as given.
		m_listYibao = new SuperListBox(m_baogeBgSx + 30, m_baogeBgSy + 38, 390, 112, 3, listN, 20);
		m_listYibao.setIListline(this);
		// Makes this new box the canvas's target list box, replacing the box from any earlier
		// entry.
		MainCanvas.getIns().setTargetSuperListBox(m_listYibao);
		execYibaoSelChange();
	}

	// 初始化 shuoling 界面
	private void initShuoling() {
		// Requested on every entry, before the one-time asset load below.
		m_ge.reqShuolingData();
		// Guarded by m_imgShuolingBg alone, so this block reloads and overwrites fields that
		// initBaoGe may already have set, such as m_imgTitleFrame, m_imgIcons, m_imgSubTitle and
		// m_imgProgress.
		if (m_imgShuolingBg == null) {
			m_imgShuolingBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zlBg1.png");
			m_imgZhenlingTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingTitle.png");
			m_imgZhenlingItemBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingItemBg.png");
			m_imgShentongSel = Tools.loadImageCommon("/res/pic/newUI/yibao/shenTongSel.png");
			m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/arrow.png");
			m_imgTitleFrame = Tools.loadImageCommon("/res/pic/newUI/yibao/yibaoTitleFrame.png");
			m_imgEqpBtn = Tools.loadImageCommon("/res/pic/newUI/yibao/eqpBtn.png");
			m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/subTitle.png");
			m_imgSuitTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitTag.png");
			m_imgProgress = Tools.loadImageCommon("/res/pic/newUI/yibao/pieceProgress.png");
			m_imgUnActTag = Tools.loadImageCommon("/res/pic/newUI/yibao/unAcitveTag.png");

			m_imgAttBg = Tools.loadImageCommon("/res/pic/newUI/yibao/shuolingAttBg.png");
			m_imgStarGrid = Tools.loadImageCommon("/res/pic/newUI/yibao/xingmaiSt.png");
			m_imgSkip = Tools.loadImageCommon("/res/pic/newUI/yibao/skip.png");
			m_imgSlItemBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/itemBg.png");
			m_imgStName = Tools.loadImageCommon("/res/pic/newUI/yibao/shentongName.png");

			Image imgExplore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");
			Image imgSuit = Tools.loadImageCommon("/res/pic/newUI/yibao/suitIcon.png");
			m_imgIcons = Image.createImage(56, 60);
			Graphics bufg = m_imgIcons.getGraphics();
			Tools.drawImage(bufg, imgSuit, 0, 0);
			Tools.drawImage(bufg, imgExplore, 0, 20, 26, 26, 30, 0);

			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/deTitles.png");
			m_imgXinggeDetailBg = Image.createImage(bg.getWidth(), bg.getHeight());
			bufg = m_imgXinggeDetailBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			// Same layout as the max-attribute background in initBaoGe, except the title is taken
			// from source y 20 instead of 0, giving a different title row.
			Tools.drawImage(bufg, title, 0, 20, 100, 20, 53, 5);

			m_imgStDetailBg = Tools.getDescImage(3);

			// A looping effect, unlike the two one-shot frame animations in init.
			m_aniStarGridLight = new Animation();
			m_aniStarGridLight.init("itemEffs/xingGridLight", "itemEffs/xingGridLight");
			m_aniStarGridLight.SetLoop(true);

			m_baogeBgSx = m_bgStartX + 62;
			m_baogeBgSy = m_bgStartY + 98;
			// Button, arrows and detail panel are all offsets from the panel origin; the two
			// arrows share one y and sit 366 pixels apart.
			m_eqpBtnPosX = m_baogeBgSx + 120;
			m_eqpBtnPosY = m_baogeBgSy + 302;
			m_arrowX1 = m_baogeBgSx + 8;
			m_arrowX2 = m_baogeBgSx + 374;
			m_arrowY = m_baogeBgSy + 170;

			m_detailBgSx = m_baogeBgSx + 456;
			m_detailBgSy = m_baogeBgSy + 38;

			m_suitDetailBgSx = m_baogeBgSx + 420;
			m_suitDetailBgSy = m_baogeBgSy + 16;

		}
	}

	/**
	 * Types 1 to 3 set the first, second and third cloud to their initial positions; types 4 to 6
	 * move the same three clouds to other start x values. Clouds 2 and 3 get a y jittered in steps
	 * of 4 from Tools.getRandom(3). Any other type changes nothing.
	 */
	private void resetCloud(int type) {
		if (type == 1) {
			m_cloud1Sx = MainCanvas.CENTER_X + 210;
			m_cloud1Sy = MainCanvas.CENTER_Y + 340;
		} else if (type == 2) {
			m_cloud2Sx = MainCanvas.CENTER_X - 690;
			m_cloud2Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 3) {
			m_cloud3Sx = MainCanvas.CENTER_X - 230;
			m_cloud3Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 4) {
			// Same y as type 1 but 638 pixels further left.
			m_cloud1Sx = MainCanvas.CENTER_X - 428;
			m_cloud1Sy = MainCanvas.CENTER_Y + 340;
		} else if (type == 5) {
			m_cloud2Sx = MainCanvas.CENTER_X - 226;
			m_cloud2Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 6) {
			m_cloud3Sx = MainCanvas.CENTER_X - 226;
			m_cloud3Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		}
	}
/*
 * Keeps the client-side state for a three-tab screen and draws it. recv reads an op byte from a
 * ReadStream and, depending on the op, fills single or ten-roll results, the shop list, the
 * YibaoData list with its attributes, or the ZhenlingData list with its shentong and xingmai
 * slots. These decoded arrays and counters are shared fields that draw and the tab painters read
 * later, so a tab's data must arrive before that tab can show it. Each op decodes its fields in a
 * fixed order, and that order must match the sender byte for byte. draw paints the background,
 * title and tab strip, then only the content of m_curtab.
 */

			
	public void recv(ReadStream rs)
	{
		// The op byte selects the payload layout; an unknown op reads nothing more and changes no
		// state.
		int op = rs.decodeByte();
		
		if( op == 1 )
		{
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
		}else if( op == 2 )//单次堪舆结果
		{
			m_resSItemId = rs.decodeInt();
			m_singleQual = rs.decodeByte();
			m_singleNChg = rs.decodeByte()==1;
			m_chgedImg = false;
			m_chgCnt = 0;
			
			if( m_resSItemId > 10000 )
			{
				// Ids above 10000 load an image from the items folder named by their last five
				// digits, so 1200345 loads 345.png; other ids resolve through ItemManager to a
				// picture that ImageManager supplies.
				int ydId = m_resSItemId%100000;	
				m_imgResItem = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ydId+".png");
			}else
			{
				PItem pi = new PItem    (m_resSItemId);
				
				// Looks up the item definition when the PItem has none attached.
				if( pi.m_item == null )
				{
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				
				m_imgResItem = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				
			}
			
			// Quality 1 gets a one-shot effect in slot 0; the ten-slot array is created on first
			// use, and the slot is replaced each time so the effect starts over.
			if( m_singleQual == 1 )
			{
				if( m_aniKanyuEff == null )
				{
					m_aniKanyuEff = new Animation[10]; 
					m_aniKanyuEff[0] = new Animation();
					m_aniKanyuEff[0].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
					m_aniKanyuEff[0].SetLoop(false);	
				}else
				{
					m_aniKanyuEff[0] = new Animation();
					m_aniKanyuEff[0].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
					m_aniKanyuEff[0].SetLoop(false);
				}
			}
			
			// The two counters follow the item fields in this payload, so they must be read last.
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
			
			m_rolltype = 1;
			
			clearShowDetail();
			
			// With skipping on, the state jumps straight to the result and a tip is shown;
			// otherwise the flag has the single-roll animation play first.
			if( m_skipKanyuAni )
			{
				m_kanyuState = ST_RESULT;
				m_ge.addScrollTip( "恭喜获得玄阳玉*1" ); 
			}else
			{
				m_showKanyu1Ani = true;
			}
			
			// Refreshes the owned count of the m_mjId item and clears the flag that op 6 sets.
			m_myMijuanCnt = GameEngine.getChar().findPackNum( m_mjId );
			m_gotBaogeList = false;
			
		}else if( op == 3 )//十次堪舆结果
		{
			
			// Every ten-slot array is reallocated, which drops the previous batch, including any
			// single-roll effect in m_aniKanyuEff.
			m_resultItemId = new int[10];
			m_resultQual= new int[10];
			m_imgResItems = new Image[10];
			m_aniKanyuEff = new Animation[10]; 
			m_resNeedChg= new boolean[10];
			m_resChgedImg= new boolean[10];
			m_resChgCnt= new int[10];
			
			for( int i = 0; i < 10; i++ )
			{
				m_resultItemId[i] = rs.decodeInt();
				m_resultQual[i]= rs.decodeByte();
				m_resNeedChg[i]= rs.decodeByte()==1;
				
				if( m_resultItemId[i] > 10000 )
				{
					int ydId = m_resultItemId[i]%100000;	
					m_imgResItems[i] = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ydId+".png");
					
					// Unlike op 2, only ids above 10000 with quality 1 get an effect, and the
					// other slots stay null.
					if( m_resultQual[i] == 1 )
					{
						
						m_aniKanyuEff[i] = new Animation();
						m_aniKanyuEff[i].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
						m_aniKanyuEff[i].SetLoop(false);	
					}
				}else 
				{
					PItem pi = new PItem    (m_resultItemId[i]);
					
					if( pi.m_item == null )
					{
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					
					m_imgResItems[i] = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					
				}
				
			}
			
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
			
			m_rolltype = 2;
			clearShowDetail();
			
			if( m_skipKanyuAni )
			{
				m_kanyuState = ST_RESULT;
				m_ge.addScrollTip( "恭喜获得玄阳玉*10" ); 
			}else
			{
				m_showKanyu2Ani = true;
			}
			
			m_myMijuanCnt = GameEngine.getChar().findPackNum( m_mjId );
			m_gotBaogeList = false;	
			
		}else if( op == 4 )//商店物品列表
		{
			m_myYangyu = rs.decodeInt();
			
			// Layout per item: price short, id short and limit flag byte, followed by a limit
			// string only when the flag is positive.
			int num = rs.decodeByte();
			m_allItems = new PItem[num];
			m_itemPrice = new int[num];
			m_itemLimt = new String[num];
			m_itemLimitSt = new int[num];
			
			
			for( int i = 0; i < num; i++ )
			{
				
				m_itemPrice[i] = rs.decodeShort();
				int id = rs.decodeShort();
				m_allItems[i] = new PItem(id);
				m_allItems[i].m_item = ItemManager.getInstance().getItem(m_allItems[i].getID());
				m_allItems[i].m_image = ImageManager.getIns().getItemImage(m_allItems[i].m_item.m_pic);
				m_itemLimitSt[i] = rs.decodeByte();
				
				if( m_itemLimitSt[i] > 0 )
				{
					m_itemLimt[i] = "堪舆次数达"+rs.decodeString();
				}else
				{
					m_itemLimt[i] = "";
				}
			}
			
			// Two items per row, rounded up, so 5 items give 2+1 = 3 rows.
			int listN = num/2 + (num%2>0?1:0);
			m_listItems = new SuperListBox( m_yinGeBgSx+42, m_yinGeBgSy+58, SHOP_UNITWITH*2, 73, 4, listN , 20);
			m_listItems.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox( m_listItems );
				
		}else if( op == 5 )//购买结果
		{
			
			int res = rs.decodeByte();
			String msg;
			if( res == 1 )
			{
				m_myYangyu = rs.decodeInt();
				msg = "购买成功!";
			}else
			{
				msg = rs.decodeString();
			}
			
			m_ge.addScrollTip(msg);
			
		}else if( op == 6 )//异宝列表
		{
			// Unsigned byte, so the list holds up to 255 entries.
			int num = rs.decodeUByte();
			m_allYibaos = new YibaoData[num];
			m_curListYibaoIdx = new int[num];
			
			for( int i = 0; i < num; i++ )
			{
				m_allYibaos[i] = new YibaoData();
				m_allYibaos[i].pid = rs.decodeShort();
				m_allYibaos[i].star = rs.decodeByte();
				m_allYibaos[i].pieces = rs.decodeShort();
				m_allYibaos[i].state = rs.decodeByte();
				m_allYibaos[i].damoLv = rs.decodeUByte();
				
				m_curListYibaoIdx[i] = i;
				caculateYibao(m_allYibaos[i]);
				
			}
			
			m_curListCnt = num;
			// Three entries per row, rounded up, plus one extra row, so 7 entries give 2+1+1 = 4
			// rows.
			int listN = num/3 + (num%3>0?1:0) +1;
			initListYibao( listN );
			
			m_gotBaogeList = true;
			
			// Asks for the attributes of index 0 as soon as the list arrives; the reply comes back
			// as op 7.
			m_ge.reqYibaoAttrs(0);
			
		}else if( op == 7 )//异宝属性
		{
			final int idx = rs.decodeByte();
			
			// An out-of-range index returns before the rest of the payload is read, so those bytes
			// are left in the stream.
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			for( int i = 0; i < 2; i++ )
			{
				m_allYibaos[idx].basicAttrType[i] = rs.decodeByte();
				m_allYibaos[idx].basicAttrVal[i] = rs.decodeString();
				m_allYibaos[idx].basicAttrMax[i] = rs.decodeString();
			}
			
			m_allYibaos[idx].addAttrType = rs.decodeByte();
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			m_allYibaos[idx].addAttrMax = rs.decodeInt();
			
			m_allYibaos[idx].attrGot = true;
			
		}else if( op == 11 )//状态与碎片
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			m_allYibaos[idx].state = rs.decodeByte();
			m_allYibaos[idx].pieces = rs.decodeShort();
			// Recomputed after state and pieces change, before reloadYibao refreshes the entry.
			m_allYibaos[idx].curActiveMax = getCurStarLvupPieces( m_allYibaos[idx] );
			
			reloadYibao( m_allYibaos[idx] );
			
		}else if( op == 12 )//打磨
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			// The level is raised locally, because the payload carries only the new added value.
			m_allYibaos[idx].damoLv++;
			m_ge.addScrollTip("异宝打磨成功！");
		}else if( op == 13 ) //升星
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			for( int i = 0; i < 2; i++ )
			{
				m_allYibaos[idx].basicAttrVal[i] = rs.decodeString();
			}
			
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			m_allYibaos[idx].star = rs.decodeByte();
			m_allYibaos[idx].pieces = rs.decodeShort();
			m_allYibaos[idx].state = rs.decodeByte();
			m_allYibaos[idx].curActiveMax = getCurStarLvupPieces( m_allYibaos[idx] );
			
			m_ge.addScrollTip("异宝升星成功！");
			
			reloadYibao( m_allYibaos[idx] );
			
		}else if( op == 14 )//真灵列表
		{
			int num = rs.decodeByte();
			m_zhenling = new ZhenlingData[num];
			m_eqpedCnt = 0;
			
			for( int i = 0; i < num; i++ )
			{
				m_zhenling[i] = new ZhenlingData();
				m_zhenling[i].type = rs.decodeByte();
				m_zhenling[i].isEquiped = rs.decodeByte()==1;
				
				if( m_zhenling[i].isEquiped )
				{
					m_eqpedCnt++;
				}
				
				m_zhenling[i].curYibao = new YibaoData[4]; 
				
				for( int j = 0; j < 4; j++ )
				{
					m_zhenling[i].curYibao[j] = new YibaoData();
					m_zhenling[i].curYibao[j].pid = rs.decodeShort();
					m_zhenling[i].curYibao[j].state = rs.decodeByte();
					m_zhenling[i].curYibao[j].pieces = rs.decodeShort();
					// Slot records get a fixed activation target of 50 instead of the value from
					// getCurStarLvupPieces.
					m_zhenling[i].curYibao[j].curActiveMax = 50;
					m_zhenling[i].curYibao[j].img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+m_zhenling[i].curYibao[j].pid+".png");
				}
				
				m_zhenling[i].shentongImg = new Image[3];
				m_zhenling[i].shentongLv = new int[3];
				m_zhenling[i].shentongSt = new int[3];
				m_zhenling[i].singleStXings = new int[3];
				
				m_zhenling[i].xingmaiType = new int[12];
				m_zhenling[i].xingmaiVal = new int[12];
				m_zhenling[i].xinggeQua = new int[12];
					
				for( int k = 0; k < 3; k++ )
				{
					// Shentong images are numbered by type in groups of three, so type 2 with k 0
					// loads sk4.
					int st = (m_zhenling[i].type-1)*3+k+1;
					m_zhenling[i].shentongImg[k] = Tools.loadImageCommon("/res/pic/newUI/yibao/shentong/sk"+st+".png");
					m_zhenling[i].shentongSt[k] = rs.decodeByte();
					
					// Any shentong whose state is 1 marks the whole entry as active.
					if( m_zhenling[i].shentongSt[k] == 1 )
					{
						m_zhenling[i].isActived = true;
					}
					
					for( int m = 0; m < 4; m++ )
					{
						int xmIdx = k*4+m;
						m_zhenling[i].xingmaiType[xmIdx] = rs.decodeByte();
						m_zhenling[i].xingmaiVal[xmIdx] = rs.decodeInt();
						m_zhenling[i].xinggeQua[xmIdx] = rs.decodeByte();
						m_zhenling[i].singleStXings[k] += m_zhenling[i].xinggeQua[xmIdx];
					}
					
					m_zhenling[i].shentongLv[k] = getShenTongLv( m_zhenling[i].singleStXings[k] );
				}
			}
		
		}else if( op == 15 )//重塑星格
		{
			int res = rs.decodeByte();
			if( res == 1 )
			{
				final int idx = rs.decodeByte();
				final int stIdx = rs.decodeByte();
				final int xmIdx = rs.decodeByte();
				
				// The new values are read and applied only when the reply matches the current
				// selection; otherwise they stay unread.
				if( idx == m_curZhenling && stIdx == m_curShentongSel && xmIdx == m_curXingmaiSel ) 
				{
					final int xmAllIdx = stIdx*4+xmIdx;//0-11
					final int oldQua =m_zhenling[idx].xinggeQua[xmAllIdx];
					m_zhenling[idx].xingmaiType[xmAllIdx] = rs.decodeByte();
					m_zhenling[idx].xingmaiVal[xmAllIdx] = rs.decodeInt();
					m_zhenling[idx].xinggeQua[xmAllIdx] = rs.decodeByte();
					// The sum is updated by swapping out the old quality for the new one, so sum 9
					// with old 2 and new 4 becomes 11.
					m_zhenling[idx].singleStXings[stIdx] -= oldQua;
					m_zhenling[idx].singleStXings[stIdx] += m_zhenling[idx].xinggeQua[xmAllIdx];
					m_zhenling[idx].shentongLv[stIdx] = getShenTongLv( m_zhenling[idx].singleStXings[stIdx] );
				}
				
				if( GameEngine.getChar().getPack(m_tobeShuolingIdx) == null )
				{
					m_tobeShuolingIdx = -1;
				}
				
			}else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			
		}else if( op == 16 )//真灵上阵/下阵
		{
			int res = rs.decodeByte();
			if( res == 1 )
			{
				final int idx = rs.decodeByte();
				final int act = rs.decodeByte();
				
				// The equip flag, the counter and the tip are updated for the entry named in the
				// reply.
				if( idx >= 0 && idx < m_zhenling.length )
				{
					m_zhenling[idx].isEquiped = (act==1);
					final String msg = ZHENLING_NAME[idx];
					
					if( act == 1 )
					{
						m_eqpedCnt++;
						m_ge.addScrollTip(msg+"真灵上阵成功！");
					}else
					{
						m_eqpedCnt--;
						m_ge.addScrollTip(msg+"真灵下阵成功！");
					}
				}
				
			}else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			
		}
		
	}
	
	
    /**
     * Static, so the skip-animation choice is shared by every instance and kept after this object
     * is replaced; the check mark is drawn only while it is true.
     */
	private static boolean m_skipKanyuAni;
	
	public void draw( Graphics g )
	{
		
		// Order matters: background first, then title and tabs, then the active tab's content on
		// top.
		Tools.drawImage(g, m_imgUIBg, m_bgStartX, m_bgStartY);
		
		BasicNewUI.drawTitle(g, m_bgStartX+365, m_bgStartY+56);
		
		drawTabs( g );
		
		if( m_curtab == 0 )
		{
			drawKanyu( g );
		}else if( m_curtab == 1 )
		{
			drawBaoge( g );
		}else if( m_curtab == 2 )
		{
			drawShuoling( g );
		}
	}
	
	private void drawTabs( Graphics g )
	{
		// Three tab buttons 72 px apart. The selected one uses the lower 66x66 frame of m_imgTab
		// and the label column at x 110, the others use the top frame and the column at x 66, and
		// each label row is 24 px high.
		int dx = m_bgStartX-1;
		int dy = m_bgStartY+126;
		 
		for( int i =0; i <3; i++)
		{
			if( m_curtab == i )
			{
				Tools.drawImage(g, m_imgTab, 0, 66, 66, 66, dx, dy+i*72);
				Tools.drawImage(g, m_imgTab, 110, i*24, 44, 24, dx+11, dy+21+i*72);
			}else
			{
				Tools.drawImage(g, m_imgTab, 0, 0, 66, 66, dx, dy+i*72);
				Tools.drawImage(g, m_imgTab, 66, i*24, 44, 24, dx+11, dy+21+i*72);
			}
		}
		
		// Four separator pieces from m_imgTabSp: a 42 px cap at y+90, 18 px links at y+186 and
		// y+258, and an 84 px end at y+330, with advances of 96, then 72, then 72.
		dx = m_bgStartX+12;
		int dy1 = m_bgStartY+90;
		for( int i =0; i <4; i++)
		{
			if( i==0)
			{
				Tools.drawImage( g, m_imgTabSp, 0, 0, 30, 42, dx, dy1 );
				dy1 += 96;
			}else if( i ==1 || i == 2 )
			{
				Tools.drawImage( g, m_imgTabSp, 0, 42, 30, 18, dx, dy1 );
				dy1 += 72;
			}else
			{
				Tools.drawImage( g, m_imgTabSp, 0, 60, 30, 84, dx, dy1 );
			}	
		}
	
	}
/*
 * Renders two screens from state held in the fields below: a draw screen with single and ten-draw
 * buttons, an exchange shop, help and a result panel, and a collection screen with tabs, a 3x3
 * item grid and a detail panel for the selected entry. Neither draw method loads data except the
 * result item pictures; they read lists, counts, images and flags set elsewhere. On the draw
 * screen, m_kanyuState picks which sub-panel is shown, and it moves to ST_RESULT on the frame a
 * draw animation ends. In the result panel, item pictures are swapped during drawing once their
 * effect has run enough times.
 */


    /**
     * Draws the common layer first and the state-specific panel on top, so shop, help and result
     * panels always cover the buttons and clouds.
     */
    private void drawKanyu(Graphics g) {
        Tools.drawImage(g, m_imgBg, m_bgStartX+60, m_bgStartY+96);
        // Clouds move by their coordinate fields, so the clip keeps them inside the 710x200 band
        // of the background; clipGame restores the full-game clip before anything else is drawn.
        g.setClip(m_bgStartX+66, m_bgStartY+260, 710, 200);
        Tools.drawImage(g, m_imgCloud2, m_cloud2Sx, m_cloud2Sy);
        Tools.drawImage(g, m_imgCloud2, m_cloud3Sx, m_cloud3Sy);
        Tools.drawImage(g, m_imgCloud1, m_cloud1Sx, m_cloud1Sy);
        Tools.clipGame(g);
        
        int dx=MainCanvas.CENTER_X+225,dy=MainCanvas.CENTER_Y+300;
        int anc=3;
        // m_imgTip is a strip of 22-pixel rows: row 44 is always drawn as a base, then row 22 or
        // row 0 is drawn over it depending on m_gotTianCnt.
        Tools.drawImage(g, m_imgTip, 0, 44, 350, 22, dx, dy);
        g.setColor(0x06ff00);
        if(m_gotTianCnt>=2){
            Tools.drawImage(g, m_imgTip, 0, 22, 350, 22, dx, dy);
            g.drawSizedString(""+m_toGetCnt, 16, dx+120, dy+2, anc);
        }else{
            Tools.drawImage(g, m_imgTip, 0, 0, 350, 22, dx, dy);
            g.drawSizedString(""+m_toGetCnt, 16, dx+96, dy+2, anc);
        }
        
        Tools.drawImage(g, m_imgCostItemBg, m_btnSx1+40, m_btnSy-40);
        Tools.drawImage(g, m_imgCostItemBg, m_btnSx2+40, m_btnSy-40);
        Tools.drawImage(g, m_imgMijuan, m_btnSx1+24, m_btnSy-46);
        Tools.drawImage(g, m_imgMijuan, m_btnSx2+24, m_btnSy-46);
        g.setColor(0xffffff);
        // The owned count is shown against the cost of each button, one for the single draw and
        // ten for the ten-draw.
        g.drawSizedString(""+m_myMijuanCnt+"/1", 16, m_btnSx1+82, m_btnSy-39, anc);
        g.drawSizedString(""+m_myMijuanCnt+"/10", 16, m_btnSx2+82, m_btnSy-39, anc);
        
        Tools.drawImage(g, m_imgBtn, 0, 0, 146, 40, m_btnSx1, m_btnSy);
        Tools.drawImage(g, m_imgBtn, 0, 40, 146, 40, m_btnSx2, m_btnSy);
        
        // The skip box is drawn from x 22 of m_imgSkip; the leftmost 22x22 cell is the tick
        // overlay.
        Tools.drawImage(g, m_imgSkip, 22, 0, 83, 22, m_bgStartX+680, m_bgStartY+436);
        if(m_skipKanyuAni){
            Tools.drawImage(g, m_imgSkip, 0, 0, 22, 22, m_bgStartX+680, m_bgStartY+436);
        }
        
        // A draw animation ends itself: on the frame isEnd reports true, it is reset for reuse,
        // the screen switches to the result panel and a scroll tip is queued, so this happens only
        // once per draw.
        if(m_showKanyu1Ani && m_aniKanYu1!=null){
            m_aniKanYu1.drawAnchorAniByFrame(g);
            if(m_aniKanYu1.isEnd()){
                m_showKanyu1Ani=false;
                m_aniKanYu1.reSet();
                m_kanyuState=ST_RESULT;
                m_ge.addScrollTip("恭喜获得玄阳玉*1");
            }
        }
        if(m_showKanyu2Ani && m_aniKanYu2!=null){
            m_aniKanYu2.drawAnchorAniByFrame(g);
            if(m_aniKanYu2.isEnd()){
                m_showKanyu2Ani=false;
                m_aniKanYu2.reSet();
                m_kanyuState=ST_RESULT;
                m_ge.addScrollTip("恭喜获得玄阳玉*10");
            }
        }
        
        if(m_kanyuState==this.ST_SHOP){
            Tools.drawImage(g, m_imgYinGeBg, m_yinGeBgSx, m_yinGeBgSy);
            BasicNewUI.drawDivid(g, m_yinGeBgSx+402, m_yinGeBgSy+9);

            if(m_listItems!=null){
                m_listItems.drawWithoutSBar(g);
                // The shop list shows two items per row, so the flat index is row*2 plus 1 for the
                // right column; row 3 right gives 7. If that passes the end of m_allItems, the
                // rest of drawKanyu is skipped, including the input and confirm boards and the
                // debug box.
                int idx=m_listItems.getDownIndex()*2+(this.m_shopSelRight?1:0);
                if(idx >=m_allItems.length){
                    return;
                }
                PItem pi=m_allItems[idx];
                dx=m_yinGeBgSx+479;
                dy=m_yinGeBgSy+52;
                Tools.drawImage(g, m_imgItemBg, dx, dy);
                if(pi!=null){
                    if(pi.m_image!=null){
                        ItemsGridNew.drawItemImg(g, pi.m_image, dx+18, dy+18, 20);
                    }
                    if(pi.m_item.m_name!=null){
                        g.setColor(COLOR_TXT);
                        g.drawSizedString(pi.m_item.m_name, 18, dx+28, dy+64, anc);
                    }
                    g.setColor(0xae2d00);
                    // m_itemLimt and m_itemPrice are indexed like m_allItems and must be at least
                    // as long.
                    g.drawSizedString(m_itemLimt[idx], 12, dx+28, dy+94, anc);
                }
                
                dx=m_yinGeBgSx+420;
                dy=m_yinGeBgSy+180;
                Tools.drawImage(g, m_imgShopMark, dx, dy);
                g.setColor(0xffffff);
                g.drawSizedString(""+m_exchangeNum, 16, dx+100, dy+4, anc);
                g.drawSizedString(""+m_exchangeNum*m_itemPrice[idx], 16, dx+100, dy+40, anc);
                g.drawSizedString(""+m_myYangyu, 16, dx+100, dy+76, anc);
                
                // canCurExchange returning 0 selects the active buy button at x 0 plus the button
                // animation; any other value selects the dimmed one at x 84.
                if(canCurExchange()==0){
                    Tools.drawImage(g, m_imgBtns, 0, 0, 84, 30, m_btnBuySx, m_btnBuySy);
                    if(m_aniBtn!=null){
                        m_aniBtn.drawAni(g, m_btnBuySx+42, m_btnBuySy+15);
                    }
                }else{
                    Tools.drawImage(g, m_imgBtns, 84, 0, 84, 30, m_btnBuySx, m_btnBuySy);
                }
            }
            
            if(m_showInput){
                InputNumberBoard.getIns().draw(g);
            }
            if(m_showConfirm){
                ConfirmBoard.getIns().draw(g);
            }
        }else if(m_kanyuState==this.ST_HELP){
            m_hint.drawNewUI(g);
        }else if(m_kanyuState==this.ST_RESULT){
            NoticeBoard.drawAlpha(g);
            Tools.drawImage(g, m_imgResultBg, m_resultBgSx, m_resultBgSy);
            
            // Type 1 means a single draw; every other value takes the ten-draw layout.
            if(m_rolltype==1){
                int cdx=m_resultBgSx+240,cdy=m_resultBgSy+112;
                Tools.drawImage(g, m_imgItemBg, cdx, cdy);
                if(m_imgResItem!=null){
                    ItemsGridNew.drawItemImg(g, m_imgResItem, cdx+18, cdy+18, 20);
                }
                // The quantity badge shows 50 only after a needed picture swap has happened;
                // before that, and for items that need no swap, it shows 1.
                GameEngine.drawPItemNum(g, cdx, cdy+44, this.m_singleNChg && m_chgedImg?50:1);
                // Quality 1 plays the shared effect slot 0. Each time it finishes it restarts, and
                // for an item that needs a swap the counter goes up, so the picture changes after
                // the second full play (m_chgCnt reaches 2).
                if(this.m_singleQual==1){
                    m_aniKanyuEff[0].DrawAni(g, cdx+28, cdy+28, 0);
                    if(m_aniKanyuEff[0].IsEnd()){
                        m_aniKanyuEff[0].Reset();
                        if(m_singleNChg && !m_chgedImg){//需要换图时累计特效次数
                            m_chgCnt++;
                        }
                        if(m_chgCnt>1){//更换图片
                            // Picture file number is (id+10000)%100000; for example, id 95001
                            // gives 105001, which gives 5001.png.
                            int ybPic=(m_resSItemId+10000)%100000;
                            m_imgResItem=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                            m_chgedImg=true;
                        }
                    }
                }else if(m_singleNChg && !m_chgedImg){//非高品质则直接更换图片
                    int ybPic=(m_resSItemId+10000)%100000;
                    m_imgResItem=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                    m_chgedImg=true;
                }
            }else{
                int sx=m_resultBgSx+88,sy=m_resultBgSy+80;
                int gap=76;
                int cdx,cdy;
                // Ten slots in two rows of five, 76 pixels apart, the second row 84 lower; slot 7
                // lands at sx+152, sy+84.
                for(int i=0;i<10;i++){
                    cdx=sx+(i>4?(i-5)*gap:i*gap);
                    cdy=sy+(i>4?84:0);
                    Tools.drawImage(g, m_imgItemBg, cdx, cdy);
                    if(m_imgResItems[i]!=null){
                        ItemsGridNew.drawItemImg(g, m_imgResItems[i], cdx+18, cdy+18, 20);
                        GameEngine.drawPItemNum(g, cdx, cdy+44, m_resNeedChg[i] && m_resChgedImg[i]?50:1);
                        // Same rules as the single draw, with a separate effect, counter and
                        // swapped flag per slot; slots without a loaded picture draw only their
                        // background.
                        if(m_resultQual[i]==1){
                            if(m_aniKanyuEff[i]!=null){
                                m_aniKanyuEff[i].DrawAni(g, cdx+28, cdy+28, 0);
                            }
                            if(m_aniKanyuEff[i]!=null && m_aniKanyuEff[i].IsEnd()){
                                m_aniKanyuEff[i].Reset();
                                if(m_resNeedChg[i] && !m_resChgedImg[i]){//需要换图时累计特效次数
                                    m_resChgCnt[i]++;
                                }
                                if(m_resChgCnt[i]>1){//更换图片
                                    int ybPic=(m_resultItemId[i]+10000)%100000;
                                    m_imgResItems[i]=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                                    m_resChgedImg[i]=true;
                                }
                            }
                        }else if(m_resNeedChg[i] && !m_resChgedImg[i]){//非高品质则直接更换图片
                            int ybPic=(m_resultItemId[i]+10000)%100000;
                            m_imgResItems[i]=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                            m_resChgedImg[i]=true;
                        }
                    }
                }
            }
            
            // Item attribute popup, whose text, colour and position come from fields set outside
            // this method.
            if(m_showResDetail){
                Tools.drawItemAttrSimple(g, m_showStr, m_showColor, m_showSx, m_showSy, false);
            }
        }
        // Debug builds outline the area for continuous drawing, green when m_debugContinualKY is
        // on and red otherwise.
        if(Tools.DEBUG){
            g.setColor(this.m_debugContinualKY?0x12ff00:0xff0000);
            g.drawRect(m_bgStartX+680, m_bgStartY+400, 80, 22);
        }
    }
    
    /**
     * Draws the static frame, tabs, grid and headings first, then returns before the detail panel
     * until m_gotBaogeList is set.
     */
    private void drawBaoge(Graphics g){
        Tools.drawImage(g, m_imgBaogeBg, m_baogeBgSx, m_baogeBgSy);
        int dx=m_baogeBgSx+4,dy=m_baogeBgSy+4;
        // Tab 0 uses m_imgTab1, with the left 68 pixels when selected and the right half
        // otherwise. Tabs 1 to 6 follow in m_imgTab2, where row i*29 is tab i+1 and column 0 or 56
        // gives its selected or normal look.
        if(this.m_baogeCurTab==0){
            Tools.drawImage(g, m_imgTab1, 0, 0, 68, 29, dx, dy);
        }else{
            Tools.drawImage(g, m_imgTab1, 68, 0, 68, 29, dx, dy);
        }
        dx+=68;
        for(int i=0;i<6;i++){
            if(i+1==m_baogeCurTab){
                Tools.drawImage(g, m_imgTab2, 0,i*29, 56, 29, dx+i*56, dy);
            }else{
                Tools.drawImage(g, m_imgTab2, 56,i*29, 56, 29, dx+i*56, dy);
            }
        }
        
        dx=m_baogeBgSx+30;dy=m_baogeBgSy+82;
        g.setClip(m_baogeBgSx+12, m_baogeBgSy+34, 390, 332);
        // Nine platforms in a 3x3 grid of 130x112 cells, drawn under the list and inside the same
        // clip so list entries sit on them.
        for(int i=0;i<9;i++){
            int iw=i%3*130,ih=i/3*112;
            Tools.drawImage(g, m_imgPlatform, dx+iw, dy+ih);
        }
        if(m_listYibao!=null){
            m_listYibao.drawWithoutSBar(g);
        }
        Tools.clipGame(g);
        Tools.drawImage(g, m_imgTitleFrame, m_baogeBgSx+410, m_baogeBgSy);
        Tools.drawImage(g, m_imgSubTitle, 0, 0, 70, 20, m_baogeBgSx+416, m_baogeBgSy+178);
        Tools.drawImage(g, m_imgSubTitle, 0, 20, 70, 20, m_baogeBgSx+416, m_baogeBgSy+238);
        g.setColor(0xffcc66);
        g.drawSizedString("(可通过升星提升)", 14, m_baogeBgSx+416+76, m_baogeBgSy+179, 0);
        g.drawSizedString("(可通过升星/打磨提升)", 14, m_baogeBgSx+416+76, m_baogeBgSy+239, 0);
        
        if(!m_gotBaogeList){
            return;
        }
        Tools.drawImage(g, m_imgIcons, 30, 0, 26, 26, m_baogeBgSx+416+76+160, m_baogeBgSy+179-4);
        
        YibaoData yibao=getCurSelYibao();
        dx=m_baogeBgSx+410+154;dy=m_baogeBgSy+4;
        if(yibao!=null){
            if(m_curShowEff!=null){
                m_curShowEff.DrawAni(g, dx, dy+56, 0);
            }
            Tools.drawImage(g, m_curShowIcon, dx-28, dy+6);
            
            // Quality 3 and up shows the icon that marks the spot used as the origin of the suit
            // and attribute detail panels.
            if(yibao.qual>=3){
                Tools.drawImage(g, m_imgIcons, 0, 0, 30, 30, m_suitDetailBgSx, m_suitDetailBgSy);
            }
            g.setColor(0xf1e609);
            g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(yibao.pid)]+" "+yibao.damoLv+"级"
                    , 16, dx, dy+74, 3);
            
            int starDx=m_baogeBgSx+412,starDy=m_baogeBgSy+56;
            // Piece progress toward the next activation is hidden once the star level reaches 10.
            if(yibao.star<10){
                drawPieceProgess(g, yibao.pieces, yibao.curActiveMax, starDx, starDy);
            }
            
            int color=0;
            Tools.DrawTextWarpSizedFont(g, YIBAO_DESC[getYibaoNameIdx(yibao.pid)], 14
                    , m_baogeBgSx+418, m_baogeBgSy+104, 290, color, 26);
            
            int attDy=0;
            // Basic attributes of type 0 are skipped and later ones move up, so lines only advance
            // 20 pixels for attributes that are shown; the added attribute always sits at a fixed
            // offset of 60.
            for(int i=0;i<2;i++){
                int idx=yibao.basicAttrType[i]-1;
                if(idx>=0){
                    g.setColor(color);
                    String str=YIBAO_ATTRNAME[idx]+"+"+yibao.basicAttrVal[i];
                    g.drawSizedString(str, 14, m_baogeBgSx+418, m_baogeBgSy+202+attDy, 0);
                    attDy+=20;
                }
            }
            int idx=yibao.addAttrType-1;
            if(idx>=0 ){
                String str=YIBAO_ATTRNAME[idx]+"+"+yibao.addAttrVal;
                g.drawSizedString(str, 14, m_baogeBgSx+418, m_baogeBgSy+202+60, 0);
            }
            
            // The state encodes two values: btnSt/2 selects the cost title row (15 pixels each)
            // and the button row ((btnIdx+1)*30), and an odd value means the action can run. For
            // example, 3 gives row 1, button row 60, and an active button.
            int btnSt=this.figureActiveOrLvupBtnSt();
            int btnIdx=btnSt/2;
            boolean canExecState;
            if((btnSt%2)>0){
                canExecState=true;
            }else{
                canExecState=false;
            }
            dx=m_baogeBgSx+410+14;dy=m_baogeBgSy+280;
            Tools.drawImage(g, m_imgCostTitle, 0, btnIdx*15, 280, 15, dx, dy);
            drawCostItems(g, btnIdx, dx+104, dy+24);
            if(canExecState){
                Tools.drawImage(g, m_imgBtns, 0, (btnIdx+1)*30, 84, 30, dx+98, dy+52);
                if(m_aniBtn!=null){
                    m_aniBtn.drawAni(g, dx+98+42, dy+52+15);
                }
            }else{
                Tools.drawImage(g, m_imgBtns, 84, (btnIdx+1)*30, 84, 30, dx+98, dy+52);
            }
        }
        
        if(m_showSuitDetail){
            drawSuitsYibao(g);
        }
        
        // Detail panel with attribute caps, arranged like the current values above: up to two
        // basic caps, then the added cap 60 pixels lower.
        if(m_showAttrDetail){
            Tools.drawImage(g, m_imgMaxAttrBg, m_suitDetailBgSx+36, m_suitDetailBgSy+21);
            dx=m_suitDetailBgSx+40;
            dy=m_suitDetailBgSy+48;
            Tools.drawImage(g, m_imgSubTitle, 0, 0, 70, 20, dx, dy);
            int attDy=0;
            g.setColor(0x32cd32);
            for(int i=0;i<2;i++){
                int idx=yibao.basicAttrType[i]-1;
                if(idx>=0){
                    g.drawSizedString(YIBAO_ATTRNAME[idx]+"+"+yibao.basicAttrMax[i], 14, dx+4, dy+24+attDy, 0);
                    attDy+=20;
                }
            }
            dy+=60;
            Tools.drawImage(g, m_imgSubTitle, 0, 20, 70, 20, dx, dy);
            int idx=yibao.addAttrType-1;
            if(idx>=0 ){
                g.drawSizedString(YIBAO_ATTRNAME[idx]+"+"+yibao.addAttrMax, 14, dx+4, dy+24, 0);
            }
        }
        
    }
/*
 * Draws the panels of the yibao screens and prepares the per-item data they read. One path draws
 * the suit view, with three or four item icons, stars or piece progress, names and a detail list.
 * The other path draws the zhenling panel: four worn items, three shentong, the four xingmai rows
 * of the selected shentong, the lock slot and optional popups. Both paths share helpers for stars,
 * progress bars, star grids and costs. caculateYibao must run on a YibaoData before it is drawn,
 * because drawing reads its img and curActiveMax. m_curShentongSel chooses which block of four
 * xingmai entries every row loop reads.
 */


    /**
     * Three x,y pairs relative to m_baogeBgSx/m_baogeBgSy, read at i*2 and i*2+1 for shentong i;
     * for example shentong 1 is drawn at (+264, +212).
     */
    private static final int[] SHENTONG_OFFSET = { 72, 212, 264, 212, 164, 138 };

    // 绘制套装异宝详情
    private void drawSuitsYibao(Graphics g) {
        // When the count is exactly 3, icons sit in one row 88 apart; any other count draws
        // exactly four in a 2x2 grid, so m_suitYibao then needs at least four entries.
        Tools.drawImage(g, m_imgSuitDetailBg, m_suitDetailBgSx,
            m_suitDetailBgSy);

        int n = m_suitYibao.length;
        int anc = Graphics.HCENTER | Graphics.VCENTER;
        int space = 88;
        int stars, starDx;

        if (n == 3) {
            // 套装数量 3 的情况
            int dx = m_suitDetailBgSx + 28;
            int dy = m_suitDetailBgSy + 38;

            for (int i = 0; i < n; i++) {
                Tools.drawImage(g, m_imgSuitTag, 0, 0, 56, 56, dx + i * space, dy);
                Tools.drawImage(g, m_suitYibao[i].img, i * space + dx, dy);

                // 星星居中的长度补偿
                stars = m_suitYibao[i].star;
                // Centres the stars under the 56-wide icon, whose middle is dx + 28: stars are 18
                // apart, so half a star per count is 9, capped at 5 because the extra stars
                // overlay the first five; 3 stars give starDx 27.
                starDx = 9 * (stars > 5 ? 5 : stars);
                // Activated items (state 2 and above) with a non-negative star count show stars;
                // all others show their piece progress.
                if (m_suitYibao[i].state >= 2 && stars >= 0) {
                    drawStars(g, stars, dx + 28 + i * space - starDx, dy + 58);
                } else {
                    drawPieceProgess(g, m_suitYibao[i].pieces,
                        m_suitYibao[i].curActiveMax, dx - 12 + i * space, dy + 60);
                }

                Tools.drawImage(g, m_imgSuitTag, 0, 56, 81, 28,
                    dx - 12 + i * space, dy + 80);

                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(m_suitYibao[i].pid)],
                    16, i * space + (dx + 28), dy + 84, anc);
            }
        } else {
            int dx = m_suitDetailBgSx + 62;
            int dy = m_suitDetailBgSy + 30;

            // 套装数量 4 的情况
            space = 108;
            int spH = 108;
            for (int i = 0; i < 4; i++) {
                // Column i % 2 and row i / 2 with 108 spacing; i = 3 lands at dx + 108, dy + 108.
                // The tag frame here is taken from x 56 instead of 0.
                Tools.drawImage(g, m_imgSuitTag, 56, 0, 56, 56, dx + i % 2
                        * space, dy + i / 2 * spH);
                Tools.drawImage(g, m_suitYibao[i].img, i % 2 * space + dx, i
                        / 2 * spH + dy);

                stars = m_suitYibao[i].star;
                starDx = 9 * (stars > 5 ? 5 : stars);
                if (m_suitYibao[i].state >= 2 && stars >= 0) {
                    drawStars(g, stars, dx + 28 + i % 2 * space - starDx, dy
                            + 56 + i / 2 * spH);
                } else {
                    drawPieceProgess(g, m_suitYibao[i].pieces,
                        m_suitYibao[i].curActiveMax, dx - 12 + i % 2 * space,
                        dy + 58 + i / 2 * spH);
                }
                
                Tools.drawImage(g, m_imgSuitTag, 0, 84, 81, 28,
                    dx - 12 + i % 2 * space, dy + 78 + i / 2 * spH);

                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(m_suitYibao[i].pid)],
                    16, i % 2 * space + (dx + 28), i / 2 * spH + (dy + 82), anc);
            }
        }

        // Drawn after all icons, so the list sits on top of them.
        if (m_listSuitDetail != null) {
            m_listSuitDetail.drawWithoutSBar(g);
        }
    }

    // 绘制真灵界面
    private void drawShuoling(Graphics g) {
        // The background is drawn even when no zhenling is current; the rest of the panel needs
        // one.
        Tools.drawImage(g, m_imgShuolingBg, m_baogeBgSx, m_baogeBgSy);
        ZhenlingData zhenling = getCurZhenling();
        if (zhenling == null) {
            return;
        }
        // Titles are 24-pixel strips stacked by type; type 2 reads from y 24.
        Tools.drawImage(g, m_imgZhenlingTitle, 0, (zhenling.type - 1) * 24, 88, 24,
            m_baogeBgSx + 161, m_baogeBgSy + 12);

        // 四个异宝的绘制
        int dx = m_baogeBgSx + 50;
        int dy = m_baogeBgSy + 50;
        int anc = Graphics.HCENTER | Graphics.VCENTER;
        // Four slots 86 pixels apart; the item image sits 4 pixels up and left inside its slot
        // frame.
        for (int i = 0; i < 4; i++) {
            Tools.drawImage(g, m_imgZhenlingItemBg, i * 86 + dx, dy);
            Tools.drawImage(g, zhenling.curYibao[i].img, i * 86 + dx - 4, dy - 4);

            // 未激活标记
            if (zhenling.curYibao[i].state < 2) {
                Tools.drawImage(g, m_imgUnActTag, i * 86 + dx - 4, dy - 4);
            }

            if (zhenling.curYibao[i].state >= 2) {
                Tools.drawImage(g, m_imgSuitTag, 0, 84, 81, 28, i * 86 + dx - 16, dy
                        - 4 + 56);
                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(zhenling.curYibao[i].pid)],
                    16, dx + 24 + i * 86, dy - 4 + 60, anc);
            } else {
                drawPieceProgess(g, zhenling.curYibao[i].pieces,
                    zhenling.curYibao[i].curActiveMax, dx - 16 + i * 86, dy - 4 + 60);
            }
        }

        // 三个神通的绘制
        dx = m_baogeBgSx;
        dy = m_baogeBgSy;
        // The first two shentong use a 66-pixel frame inset by 6; the third uses a 78-pixel frame
        // at its own origin.
        for (int i = 0; i < 3; i++) {
            Tools.drawImage(g, zhenling.shentongImg[i], dx
                    + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2 + 1]);
            if (m_curShentongSel == i) {
                if (i < 2) {
                    Tools.drawImage(g, m_imgShentongSel, 0, 0, 66, 66, dx
                            + SHENTONG_OFFSET[i * 2] + 6, dy
                            + SHENTONG_OFFSET[i * 2 + 1] + 6);
                } else {
                    Tools.drawImage(g, m_imgShentongSel, 66, 0, 78, 78, dx
                            + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2
                            + 1]);
                }
            }
        }

        // 箭头的绘制
        Tools.drawImage(g, m_imgArrow, 0, 0, 24, 24, m_arrowX1, m_arrowY);
        Tools.drawImage(g, m_imgArrow, 24, 0, 24, 24, m_arrowX2, m_arrowY);

        // Picks the equip button strip: 100 when not activated, 50 when activated and equipped, 0
        // otherwise; not activated wins over equipped.
        int starty = 0;
        if (!zhenling.isActived) {
            starty = 100;
        } else if (zhenling.isEquiped) {
            starty = 50;
        }
        Tools.drawImage(g, m_imgEqpBtn, 0, starty, 166, 50, m_eqpBtnPosX,
            m_eqpBtnPosY);

        // 神通既有等级图片，又有文字描述
        Tools.drawImage(g, m_imgTitleFrame, 0, 0, 308, 198, m_baogeBgSx + 410,
            m_baogeBgSy);

        Tools.drawImage(g, m_imgAttBg, m_baogeBgSx + 407, m_baogeBgSy + 198);

        Tools.drawImage(g, m_imgIcons, 0, 30, 30, 30, m_suitDetailBgSx,
            m_suitDetailBgSy);

        // Enlarged view of the selected shentong; m_curShentongSel must be 0..2 for this and the
        // name and level lookups.
        dx = m_baogeBgSx + 526;
        dy = m_baogeBgSy - 2;
        Tools.drawImage(g, zhenling.shentongImg[m_curShentongSel], dx, dy);

        // 绘制名字
        int nameIdx = (zhenling.type - 1) * 3 + m_curShentongSel;
        Tools.drawImage(g, m_imgStName, 0, nameIdx * 20, 70, 20,
            dx + 4 + (m_curShentongSel < 2 ? 16 : 0), dy + 58);

        // 绘制等级
        g.setColor(0x00fffc00);
        g.drawSizedString(zhenling.shentongLv[m_curShentongSel] + "阶", 14, dx
                + (m_curShentongSel == 2 ? 74 : 58), dy + 60, 0);

        // 神通描述
        String shentongDesc = getCurShentongDesc();
        Tools.DrawTextWarpSizedFont(g, shentongDesc, 14, m_baogeBgSx + 418,
            m_baogeBgSy + 104, 290, 0, 26);
        Tools.drawImage(g, m_imgSubTitle, 0, 2 * 20, 70, 20, m_baogeBgSx + 416,
            m_baogeBgSy + 78);

        Tools.drawImage(g, m_imgSubTitle, 0, 3 * 20, 70, 20, m_baogeBgSx + 416,
            m_baogeBgSy + 178);

        Tools.drawImage(g, m_imgIcons, 1 * 30, 0, 26, 26,
            m_baogeBgSx + 416 + 236, m_baogeBgSy + 75);

        // 星脉详情
        dx = m_baogeBgSx + 410;
        dy = m_baogeBgSy + 200;
        // Star levels that unlock rows 0..3, appended to lockTip; selection 1, row 2 reads
        // "同系真灵任意3件异宝达到7星时解锁".
        int[] limitLv = new int[4];
        limitLv[0] = 1;
        limitLv[1] = 4;
        limitLv[2] = 7;
        limitLv[3] = 10;

        String lockTip;
        if (m_curShentongSel == 0) {
            lockTip = "同系真灵任意2件异宝达到";
        } else if (m_curShentongSel == 1) {
            lockTip = "同系真灵任意3件异宝达到";
        } else {
            lockTip = "同系真灵4件异宝达到";
        }

        // 四行星脉：未解锁的显示解锁条件，已解锁的显示星格和属性
        for (int i = 0; i < 4; i++) {
            // Selection 2, row 3 gives index 11.
            int xmIdx = m_curShentongSel * 4 + i; // 所在星脉列表的索引
            int xmType = zhenling.xingmaiType[xmIdx];
            int curXmQua = zhenling.xinggeQua[xmIdx];
            if (xmType < 0) // 未解锁的
            {
                // Locked rows show the lock icon and condition text instead of grids.
                Tools.drawImage(g, m_imgSkip, 0, 22, 22, 22, dx, dy + 2 + i
                        * 26);
                g.setColor(0x00ff90ee);
                g.drawSizedString(lockTip + limitLv[i] + "星时解锁", 14,
                        dx + 24, dy + 3 + i * 26, 0);
            } else // 已解锁的星脉
            {
                Tools.drawImage(g, m_imgSkip, 1 * 22, 0, 22, 22, dx, dy + 2
                        + i * 26);
                // The quality value is used as the number of filled grids for this row.
                drawStarGrids(g, curXmQua, dx + 24, dy + 2 + i * 26);
                if (xmType > 0) {
                    g.setColor(0x00ff9600);
                    g.drawSizedString(XINGMAI_ATTRNAME[xmType - 1] + "+"
                            + zhenling.xingmaiVal[xmIdx], 14, dx + 124, dy + 4
                            + i * 26, 0);
                }
            }

            // 选中的一行星脉
            if (m_curXingmaiSel == i) {
                // Drawn after the row so the selection marker covers that row's icon.
                Tools.drawImage(g, m_imgSkip, 0, 0, 22, 22, dx, dy + 2 + i
                        * 26);
            }
        }

        // Drawn after all rows, so the animated lights sit over the grids drawn by drawStarGrids;
        // the offset aligns them with those grids.
        drawStarGridLight(g, dx + 28, dy + 11);

        boolean canExecState = (m_tobeShuolingIdx >= 0 && m_curXingmaiSel >= 0);
        dx = m_baogeBgSx + 424;
        dy = m_baogeBgSy + 280;

        // The animated highlight plays only over the active button image, and only once m_aniBtn
        // exists.
        if (canExecState) {
            Tools.drawImage(g, m_imgBtns, 0, 120, 84, 30, dx + 98, dy + 52);
            if (m_aniBtn != null) {
                m_aniBtn.drawAni(g, dx + 98 + 42, dy + 52 + 15);
            }
        } else {
            Tools.drawImage(g, m_imgBtns, 1 * 84, 120, 84, 30, dx + 98, dy
                    + 52);
        }

        // 待锁灵道具的格子
        Tools.drawImage(g, m_imgSlItemBg, 0, 1 * 56, 48, 48, dx + 28, dy + 34);
        // With no pending item, an empty placeholder frame is drawn over the slot.
        if (m_tobeShuolingIdx < 0) {
            Tools.drawImage(g, m_imgSlItemBg, 1 * 56, 0 * 48, 48, 48, dx + 24, dy + 30);
        } else {
            PItem pi = GameEngine.getChar().getPack(m_tobeShuolingIdx);
            if (pi != null) {
                // Loads the item and image once and stores them in the PItem, so later frames skip
                // the lookup; the image is kept only when the item reports isOK.
                if (pi.m_image == null) {
                    pi.m_item = m_ge.getItem(pi.getID());
                    if (pi.m_item.isOK()) {
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx + 41, dy + 47, 20);
                }
            }
        }

        // The shentong detail and xingge detail popups draw the same m_listSuitDetail over
        // different backgrounds and positions.
        if (m_showShentongDetail) {
            Tools.drawImage(g, m_imgStDetailBg, m_suitDetailBgSx,
                m_suitDetailBgSy);
            if (m_listSuitDetail != null) {
                m_listSuitDetail.drawWithoutSBar(g);
            }
        }
        if (m_showXingsDetail) {
            Tools.drawImage(g, m_imgXinggeDetailBg, m_detailBgSx, m_detailBgSy);
            if (m_listSuitDetail != null) {
                m_listSuitDetail.drawWithoutSBar(g);
            }
        }

        // 可以安装灵玉，绘制一个弹窗
        if (m_showListLingyu) {
            // Built on first display only: background and title strip are combined into one
            // mutable image. The selection and grid images load in the same step, so they are
            // non-null whenever m_imgListBg is.
            if (m_imgListBg == null) {
                Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
                Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");

                m_imgListBg = Image.createImage(bg.getWidth(), bg.getHeight());
                Graphics bufg = m_imgListBg.getGraphics();

                Tools.drawImage(bufg, bg, 0, 0);
                Tools.drawImage(bufg, title, 0, 1 * 40, 100, 20, 58, 5);

                m_imgListSel = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
                m_imgItemGrid = Tools.loadImageCommon("/res/pic/newUI/petDujie/transIbg.png");
            }
            Tools.drawImage(g, m_imgListBg, m_detailBgSx, m_detailBgSy);
            if (m_list4Lingyu != null) {
                m_list4Lingyu.drawWithoutSBar(g);
            }
        }

    }

    /**
     * 绘制星星图形，图片尺寸20*20，没有星星时画一个空星
     *
     * @param star
     *            需要绘制的星星数量
     */
    private void drawStars(Graphics g, int star, int dx, int dy) {
        // Up to five stars come from column 1. Counts above 5 overdraw the first count - 5
        // positions with column-2 stars, so 7 gives five stars with the first two replaced. Zero
        // draws one empty star shifted left by 10; a negative count draws nothing.
        int starNum;
        if (star >= 5) {
            starNum = 5;
        } else {
            starNum = star;
        }

        int starW = 18;
        if (star != 0) {
            for (int p = 0; p < starNum; ++p) {
                Tools.drawImage(g, m_imgStar, 1 * 20, 0, 20, 20, dx + p * starW,
                    dy);
            }

            if (star > 5) {
                starNum = star - 5;
                for (int p = 0; p < starNum; ++p) {
                    Tools.drawImage(g, m_imgStar, 2 * 20, 0, 20, 20, dx + p
                            * starW, dy);
                }
            }
        } else {
            Tools.drawImage(g, m_imgStar, 0, 0, 20, 20, dx - 10, dy);
        }
    }

    // 绘制上限70的进度条目
    private void drawPieceProgess(Graphics g, int cur, int max, int dx, int dy) {
        Tools.drawImage(g, m_imgProgress, 0, 0 * 16, 70, 16, dx + 10, dy);
        // Width scales with cur / max in floating point, e.g. 30 of 60 gives 35. A zero max gives
        // infinity, cast to Integer.MAX_VALUE and clamped to 70, or NaN when cur is also 0, cast
        // to 0.
        int len = (int) (70.0 * cur / max);
        if (len > 70) {
            len = 70;
        }
        Tools.drawImage(g, m_imgProgress, 0, 1 * 16, len, 16, dx + 10, dy);
        // The end icon is drawn 3 pixels higher and at dx, to the left of the bar, which starts at
        // dx + 10.
        Tools.drawImage(g, m_imgProgress, 0, 2 * 16, 20, 20, dx, dy - 3);

        GameEngine
                .drawDigit3TwoNumHCenter(g, dx + 40, dy + 4, cur, max);
    }

    private void drawCostItems(Graphics g, int state, int dx, int dy) {
        // States 0 and 2 show the piece count against curActiveMax; every other state shows the
        // polish cost item and money.
        YibaoData yibao = getCurSelYibao();
        // The cost icon file name is pid plus 10000; pid 3021 loads 13021.png.
        int ppic = yibao.pid + 10000;
        Image pic = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + ppic + ".png");

        // 打磨消耗：道具图标和数量，以及金钱
        if (state != 0 && state != 2) {
            // The cost item id steps up every 20 polish levels and is fixed at 3166 from level 60;
            // level 45 gives 3164 + 2 = 3166.
            int costId = 3164 + yibao.damoLv / 20;
            if (yibao.damoLv >= 60) {
                costId = 3166;
            }
            int costCnt = getDamoItemCost(yibao);
            int costMoney = getDamoMoneyCost(yibao);

            PItem pi = new PItem(costId);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            Image pic1 = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

            // The two cost frames start at dx - 51 and sit 102 pixels apart: item count first,
            // money second.
            int sx = (dx + 37 - 4 * 22);
            for (int i = 0; i < 2; i++) {
                Tools.drawImage(g, m_imgCostItemBg, i * 102 + sx, dy);

                if (i == 0) {
                    Tools.drawImage(g, pic1, sx - 16, dy - 8);
                    GameEngine.drawDigit3(g, 2, sx + 37, dy + 5,costCnt);
                } else {
                    Tools.drawImage(g, m_imgCoin, sx - 16 + 102, dy - 8);
                    GameEngine.drawDigit3(g, 2, sx + 102 + 37, dy + 5,costMoney);
                }
            }
        } else {
            Tools.drawImage(g, m_imgCostItemBg, dx, dy);
            Tools.drawImage(g, pic, dx - 16, dy - 8);
            GameEngine.drawDigit3TwoNumHCenter(g,
                dx + 37, dy + 5, yibao.pieces, yibao.curActiveMax);
        }
    }

    // 绘制星格
    private void drawStarGrids(Graphics g, int nGrid, int dx, int dy) {
        // Empty grids fill positions nGrid..7 first; filled grids then use colour column q, which
        // rises every two grids. nGrid 5 gives q 3 and five filled grids from x 0 to 48. Values
        // above 10 keep q at 0, and 0 leaves all eight empty.
        int space = 12;
        for (int i = 0; i < 8; i++) {
            if (i >= nGrid) {
                Tools.drawImage(g, m_imgStarGrid, 0, 0, 10, 20, dx + i * space, dy);
            }
        }

        int q = 0;
        if (nGrid >= 1 && nGrid <= 2) {
            q = 1;
        } else if (nGrid >= 3 && nGrid <= 4) {
            q = 2;
        } else if (nGrid >= 5 && nGrid <= 6) {
            q = 3;
        } else if (nGrid >= 7 && nGrid <= 8) {
            q = 4;
        } else if (nGrid >= 9 && nGrid <= 10) {
            q = 5;
        }

        for (int i = 0; i < nGrid; i++) {
            Tools.drawImage(g, m_imgStarGrid, q * 10, 0, 10, 20, dx + i * space,
                dy);
        }
    }

    // 绘制 星格光芒
    private void drawStarGridLight(Graphics g, int dx, int dy) {
        // Flags the last grid of the row whose next row has no grids. iMax is updated inside the
        // loop and read while that row is drawn. Counts 3,2,0,0 highlight row 1's second grid,
        // while row 0 still sees the initial 3. For row 3, nextN keeps row 3's own count from the
        // previous step.
        ZhenlingData zhenling = getCurZhenling();
        if (zhenling == null) {
            return;
        }
        int space = 12;

        // 闪动星格所在的行
        int iMax = 3;
        int nextN = 0;

        for (int i = 0; i < 4; i++) {
            int xmIdx = m_curShentongSel * 4 + i; // 所在星脉列表的索引
            int nGrid = zhenling.xinggeQua[xmIdx];
            // 读取下一行的星格数
            if (i < 3) {
                nextN = zhenling.xinggeQua[xmIdx + 1];
            }
            // 判断闪动星格的索引
            if (nextN <= 0) {
                iMax = i;
            }

            for (int j = 0; j < nGrid; j++) {
                m_aniStarGridLight.DrawAniTicker(g, dx + j * space, dy + i * 26,
                    0, i == iMax && j == nGrid - 1);
            }
        }
    }

    /**
     * Returns null for an index outside m_allYibaos, so callers must check the result.
     */
    private YibaoData getCurYibao(int idx) {
        int total = m_allYibaos.length;
        if (idx >= 0 && idx < total) {
            return m_allYibaos[idx];
        }
        return null;
    }

    /**
     * Returns the first entry with this pid, or -1 when none matches.
     */
    private int getYibaoIdxById(int pid) {
        int len = m_allYibaos.length;
        for (int i = 0; i < len; ++i) {
            if (m_allYibaos[i].pid == pid) {
                return i;
            }
        }

        return -1;
    }

    // 根据异宝基础数据，补全图片、特效等界面数据
    private void caculateYibao(YibaoData yibao) {
        // Quality is the thousands part of pid; pid 3021 gives 3 and loads the yibaoEff3 effect.
        yibao.qual = yibao.pid / 1000;
        int ybPic = yibao.pid;
        // Items below state 2 use the dark image; the image is reloaded on each call, so calling
        // again after a state change swaps it.
        if (yibao.state < 2) {
            yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/"
                    + ybPic + ".png");
        } else {
            yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"
                    + ybPic + ".png");
        }
        yibao.aniEff = new Animation();
        yibao.aniEff.init("itemEffs/yibaoEff" + yibao.qual, "itemEffs/yibaoEff");

        // Only state 1 and state 3 get a hint animation, each from its own source; other states
        // set it to null, which drops any animation left from an earlier state.
        if (yibao.state == 1) {
            yibao.aniCanBe = new Animation();
            yibao.aniCanBe.init("itemEffs/active", "itemEffs/active");
        } else if (yibao.state == 3) {
            yibao.aniCanBe = new Animation();
            yibao.aniCanBe.init("itemEffs/starup", "itemEffs/active");
        } else {
            yibao.aniCanBe = null;
        }

        // Must be set here before any progress bar or cost draw, since both read it as the
        // maximum.
        yibao.curActiveMax = getCurStarLvupPieces(yibao);

        // 基础属性
        yibao.basicAttrType = new int[2];
        yibao.basicAttrVal = new String[2];
        yibao.basicAttrMax = new String[2];
    }
/*
 * Runs a three-tab panel (0 kanyu, 1 baoge, 2 shuoling) that is driven by calling handle() once
 * per frame. Each frame it checks the close button, scrolls the clouds, switches tabs, and then
 * passes control to the handler for the current tab. The kanyu tab is a small state machine over
 * m_kanyuState: 0 is the main view, and the others are shop, help and draw result. The yibao
 * helpers take quality from the pid, and then work out piece targets and damo costs, scaled per
 * quality by YIBAO_COSTRATE.
 */


	/**
	 * Quality is pid/1000, so pid 2005 gives qual 2; call this again after state or star changes,
	 * because the image, animation and curActiveMax all depend on them.
	 */
	private void reloadYibao(YibaoData yibao) {
		yibao.qual = yibao.pid / 1000;
		int ybPic = yibao.pid ;
		if(yibao.state<2)
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/"+ybPic+".png");
		else{
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
		}
		if(yibao.state == 1){
			yibao.aniCanBe = new Animation();
			yibao.aniCanBe.init("itemEffs/active", "itemEffs/active");
		}else if(yibao.state == 3){
			yibao.aniCanBe = new Animation();
			yibao.aniCanBe.init("itemEffs/starup", "itemEffs/active");
		}
		else yibao.aniCanBe = null;
		// Must run after qual is set above, because the piece table reads it.
		yibao.curActiveMax = getCurStarLvupPieces(yibao);
	}
	
	/**
	 * States below 2 always need 50; otherwise the need grows with star band and falls with
	 * quality, e.g. star 5 with qual 2 gives 300; star 0..1 with qual 3 or more, or star 10 and
	 * above, falls back to 50.
	 */
	private int getCurStarLvupPieces(YibaoData yibao) {
		int pieces = 50;
		int star = yibao.star;
		int qual = yibao.qual;
		if(yibao.state<2)
			return pieces;
		
		if(star < 2){
			if(qual<3){
				if(qual==2)
					pieces = 100;
				else if(qual==1)
					pieces = 200;
			}
		}else if(star>=2 && star<4){
			if(qual>=3)
				pieces = 100;
			else if(qual==2)
				pieces = 200;
			else if(qual==1)
				pieces = 400;
		}else if(star>=4 && star<7){
			if(qual>=3)
				pieces = 150;
			else if(qual==2)
				pieces = 300;
			else if(qual==1)
				pieces = 600;
		}else if(star>=7 && star<10){
			if(qual>=3)
				pieces = 200;
			else if(qual==2)
				pieces = 400;
			else if(qual==1)
				pieces = 800;
		}
		return pieces;
	}
	
	// button state for the selected yibao: 0 none, 1 activate, 2/3 damo (3 = affordable), 5 star up
	private int figureActiveOrLvupBtnSt() {
		YibaoData yibao = getCurSelYibao();
		if(yibao==null)
			return 0;
		int state = yibao.state;
		if(state==1)
			return 1;
		if(state==3)
			return 5;
		if(state==2){
			// Chooses the material for the current band of 20 levels: damoLv 25 gives 25/20=1, so
			// id 3165; at level 60 or above it is pinned to 3166.
			int costId = yibao.damoLv/20 + 3164;
			if(yibao.damoLv>=60)
				costId = 3166;
			int ownCnt = GameEngine.getChar().findPackNum(costId);
			int costCnt = getDamoItemCost(yibao);
			int ownMoney = GameEngine.getChar().getMoneyDB();
			int costMoney = getDamoMoneyCost(yibao);
			// At the level cap the button always shows state 2, whatever the player owns.
			if(yibao.damoLv>=60)
				return 2;
			if(ownCnt>=costCnt && ownMoney>=costMoney)
				return 3;
			return 2;
		}
		return 0;
	}
	
	/**
	 * Example: damoLv 25 at qual 2 gives lv=(25-20+2)/2=3, so the cost is (int)(3*10*1.2)=36; lv
	 * starts again in each band of 20.
	 */
	private int getDamoItemCost(YibaoData yibao) {
		if(yibao.damoLv>=60)
			return 0;
		// level within the current band of 20
		int lv = 1;
		if(yibao.damoLv>=0 && yibao.damoLv<=19)
			lv = (yibao.damoLv+2)/2;
		else if(yibao.damoLv>=20 && yibao.damoLv<=39)
			lv = (yibao.damoLv-20+2)/2;
		else if(yibao.damoLv>=40 && yibao.damoLv<=59)
			lv = (yibao.damoLv-40+2)/2;
		int qual = yibao.qual;
		return (int)(lv*10*YIBAO_COSTRATE[qual-1]);
	}
	
	/**
	 * Unlike the item cost, mod keeps growing across bands: damoLv 25 at qual 2 gives mod 12, so
	 * (12*200+1000)*1.2=4080.
	 */
	private int getDamoMoneyCost(YibaoData yibao) {
		if(yibao.damoLv>=60)
			return 0;
		int mod = yibao.damoLv/2;
		int qual = yibao.qual;
		return (int)((mod*200+1000)*YIBAO_COSTRATE[qual-1]);
	}

	/**
	 * Returns true only when the close button is hit; otherwise it returns the result of the
	 * current tab's handler.
	 */
	public boolean handle(){
		// close button and tabs are blocked while a sub view is open
		boolean needSkipCloseOrTab = false;
		if(m_curtab==0){
			if(m_kanyuState>0)
				needSkipCloseOrTab = true;
		}else if(m_curtab==1){
			if(m_showSuitDetail || m_showAttrDetail)
				needSkipCloseOrTab = true;
		}else if(m_showShentongDetail ||
				m_showXingsDetail ||
				m_showListLingyu
				){
			needSkipCloseOrTab = true;
		}
		
		// A close hit returns before clouds move or any tab input is handled that frame.
		if(!needSkipCloseOrTab && GameEngine.SetPointKeyPos(m_bgStartX+772,m_bgStartY+48, 50, 50,false)){
			return true;
		}
	
		//cloud
		m_cloud1Sx += m_cloud1Spd;
		m_cloud2Sx += m_cloud2Spd;
		m_cloud3Sx += m_cloud2Spd;
		// Each cloud is handed to resetCloud once it reaches background x+776.
		if(m_cloud1Sx>=(m_bgStartX+710+66))
			resetCloud(4);
		if(m_cloud2Sx>=(m_bgStartX+710+66))
			resetCloud(5);
		if(m_cloud3Sx>=(m_bgStartX+710+66))
			resetCloud(6);
		
		if(!needSkipCloseOrTab){
			
			int sx = m_bgStartX-1;
			int sy = m_bgStartY+126;
			// The three tab buttons are 66 px squares stacked 72 px apart; tabs 1 and 2 reload
			// their data only when the tab actually changes.
			for(int i=0; i<3; i++){
				if(GameEngine.SetPointKeyPos(sx, sy+i*72, 66, 66, false)){
					if(m_curtab!=i){
						m_curtab = i;
						if(m_curtab==1){
							initBaoGe();
						}else if(m_curtab==2){
							initShuoling();
						}
					}
				}
			}
		}
		
		boolean ret = false;
		if(m_curtab==0)
			ret = handleKanyu();
		else if(m_curtab==1)
			ret = handleBaoge();
		else
			ret = handleShuoling();
		
		return ret;
	}
	
	/**
	 * Returns 0 if affordable, 1 if the limit blocks it, 2 if yangyu is short; e.g. 3 units at 20
	 * each cost 60, so with 50 owned the result is 2.
	 */
	private int canCurExchange() {
		int idx = m_listItems.getDownIndex()*2+(m_shopSelRight?1:0);
		int state = 1;
		if(m_itemLimitSt[idx]==1){
			state = 1;
		}else{
			int totCost = m_exchangeNum * m_itemPrice[idx];
			if(totCost<=m_myYangyu){
				state = 0;
			}else{
				state = 2;
			}
		}
		return state;
	}
	/**
	 * Always returns false, so this tab never closes the panel.
	 */
	private boolean handleKanyu() {
		if(m_kanyuState==ST_SHOP){			
			// While the number input or the confirm dialog is open, the shop close button is
			// ignored.
			if(m_showInput || m_showConfirm){
				
			}else if(GameEngine.SetPointKeyPos(m_yinGeBgSx+600, m_yinGeBgSy, 40, 40, false)){
				m_kanyuState = 0;
				return false;
			}
			// The confirm dialog takes the whole frame; on confirm it sends m_buyIdx, which was
			// saved when the dialog opened, so a later change of selection does not change what is
			// bought.
			if(m_showConfirm){
				int res = ConfirmBoard.getIns().handle();
				if(res==ConfirmBoard.RES_CONFIRM){
					m_showConfirm = false;
					m_ge.reqYinGeExchange(m_buyIdx, m_exchangeNum);
					
				}
				else if(res==ConfirmBoard.RES_CLOSE)
					m_showConfirm = false;
				
				return false;
			}else if(m_showInput){
				KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				// Key 2 accepts the typed value, and key 1 cancels and resets the count to 1.
				if(kr.key==2){
					int inputExchangeNum = kr.value;
					m_exchangeNum = inputExchangeNum;
					m_showInput = false;
				}else if(kr.key==1){
					m_exchangeNum = 1;
					m_showInput = false;
				}
				
				return false;
			}
			
			if(m_listItems!=null){
				KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key==2 
						|| kr.key==4 || kr.key==5){						
					if(m_curShopSelIdx!=m_listItems.getDownIndex()){
						m_curShopSelIdx = m_listItems.getDownIndex();
					}
					int[] arr = m_listItems.getDownPos();
					// Left column covers x from startX to startX+167; the right column covers
					// startX+168 to startX+341 and is taken only if that flattened index exists.
					if(arr[0]>=m_listItems.getStartX() && arr[0]<m_listItems.getStartX()+SHOP_UNITWITH){
						m_exchangeNum = 1;
						m_shopSelRight = false;
					}
					if(arr[0]>=m_listItems.getStartX()+SHOP_UNITWITH && arr[0]<m_listItems.getStartX()+SHOP_UNITWITH*2+6){
						if(m_listItems.getDownIndex()*2+1<m_allItems.length){
							m_exchangeNum = 1;
							m_shopSelRight = true;
						}
							
					}
				}
				int sx = m_yinGeBgSx+420;
				int sy = m_yinGeBgSy+180;
				if(GameEngine.SetPointKeyPos(sx+36, sy, 32, 32, false)){
					if(m_exchangeNum>0)
						m_exchangeNum --;
				}
				if(GameEngine.SetPointKeyPos(sx+134, sy, 32, 32, false)){
					if(m_exchangeNum<99)
						m_exchangeNum++;
				}
				if( GameEngine.SetPointKeyPos(sx+68, sy, 66, 32, false)){
					m_showInput = true;
					InputNumberBoard.getIns().initByTitle(99, 0, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_EXCHANGE);
				}
				int idx = m_listItems.getDownIndex()*2+(m_shopSelRight?1:0);
				// The idx bound stops a tap on an empty right slot in the last row of an
				// odd-length list.
				if(GameEngine.SetPointKeyPos(m_btnBuySx, m_btnBuySy, 84, 30, false) && idx<m_allItems.length && m_exchangeNum>0){
					String tip = "";
					String name ="";
					if(m_allItems[idx]!=null)
						name = m_allItems[idx].m_item.m_name;
					int res = canCurExchange();
					if(res==0){						
						m_buyIdx = idx;
						int itemNum = 1;
						// The prompt shows the total price, m_exchangeNum*price.
						tip = new StringBuilder().append("确定使用")
								.append(m_exchangeNum*m_itemPrice[idx]).append("个玄阳玉兑换：")
								.append(name).append("*").append(m_exchangeNum*itemNum).append("？")
								.toString();
						
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setComplexCont(tip, null);
						m_showConfirm = true;
						
					}else if(res==1){
						m_ge.addScrollTip("条件未达成，无法购买！");
					}else if(res==2){
						m_ge.addScrollTip("您的玄阳玉数量不足，无法购买！");
					}
				}
				
			}
		}else if(m_kanyuState==ST_HELP){
			// When the hint reports it is done, the view goes back to the kanyu main view.
			if( m_hint.handle() )	
				m_kanyuState = 0;
		}else if(m_kanyuState==ST_RESULT){
			// 连续抽卡
			if(Tools.DEBUG)
		       {
				// In debug builds, while this toggle is on, every result frame sends another multi
				// draw and resets the state, without the pack-space check.
				if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+400, 80, 22, false))
			    {
					
			    	m_debugContinualKY = !m_debugContinualKY;
			    	return false;
			    }
		       
			    if(m_debugContinualKY)
			    {
			    	m_ge.reqKanyuX();
			    	m_kanyuState = 0;
					m_rolltype = 0;
					m_lockReq = false;
			    	return false;
			    }
		       }
			
			// Closing the result clears m_rolltype and m_lockReq, which allows a new draw.
			if(GameEngine.SetPointKeyPos(m_resultBgSx+468, m_resultBgSy+38, 24, 24, false)){
				m_kanyuState = 0;
				m_rolltype = 0;
				m_lockReq = false;
			}else{
				int sx, sy;
				// Type 1 shows one icon; any other type shows a ten-icon grid, 5 per row, 76 px
				// apart, with the second row 84 px lower, so i=7 sits at startsx+152, startsy+84.
				if(m_rolltype==1){
					sx = m_resultBgSx+240;
					sy = m_resultBgSy+112;
					if(GameEngine.SetPointKeyPos(sx, sy, 56, 56, false)){
						m_showResDetail = true;
						// Resource ids get their name and colour from helpers; item ids take the
						// item name, with fixed colours for 3164, 3165 and everything else.
						if(m_resSItemId>10000){
							m_showStr = getNameFromResId(m_resSItemId%100000);
							m_showColor = getColorFromResId(m_resSItemId%100000);
						}else{
							PItem pi = new PItem(m_resSItemId);
							if(pi.m_item==null)
								pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							m_showStr = pi.m_item.m_name;
							if(m_resSItemId==3164) 
								m_showColor = 0xa8ff;
							else if(m_resSItemId==3165) 
								m_showColor = 0xcc00ff;
							else
								m_showColor = 0xff8a00;//橙色资源图标
						}
						// The detail popup is anchored just to the right of the tapped icon.
						m_showSx = sx+58;
						m_showSy = sy;
					}
				}else{
					int startsx = m_resultBgSx+88;
					int startsy = m_resultBgSy+80;
					int gap = 76;
					for(int i=0; i<10; i++){						
						sx = startsx + (i>4?(i-5)*gap:i*gap);
						sy = startsy + (i>4? 84 : 0);
						if(GameEngine.SetPointKeyPos(sx, sy, 56, 56, false)){
							m_showResDetail = true;
							if(m_resultItemId[i]>10000){
								m_showStr = getNameFromResId(m_resultItemId[i]%100000);
								m_showColor = getColorFromResId(m_resultItemId[i]%100000);
							}else{
								PItem pi = new PItem(m_resultItemId[i]);
								if(pi.m_item==null)
									pi.m_item = ItemManager.getInstance().getItem(pi.getID());
								m_showStr = pi.m_item.m_name;
								if(m_resultItemId[i]==3164) 
									m_showColor = 0xa8ff;
								else if(m_resultItemId[i]==3165) 
									m_showColor = 0xcc00ff;
								else
									m_showColor = 0xff8a00;//橙色资源图标
							}
							m_showSx = sx+58;
							m_showSy = sy;
						}
					}
				}
				
				// A tap inside the 544x246 result background clears the detail popup.
				if(GameEngine.SetPointKeyPos(m_resultBgSx, m_resultBgSy, 544, 246, false)){
					clearShowDetail();
				}
			}
			
		}else{
			// Main view: help, the shop entry, the skip-animation toggle and the two draw buttons.
			if(GameEngine.SetPointKeyPos(m_helpSx, m_helpSy, 40, 40, false)){
				m_hint = new Hint();
				m_hint.initForNew();
				m_kanyuState = ST_HELP;
				Hint.getIns();
				Hint.setHint(25);
			}
			if(GameEngine.SetPointKeyPos(m_btnYinGeSx, m_btnYinGeSy, 70, 70, false)){
				goYinGe();
			}
			// 连续抽卡
			if(Tools.DEBUG)
		       {
		        if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+400, 80, 22, false))
			    {
			    	m_debugContinualKY = !m_debugContinualKY;
			    }
		       }
			// 跳过动画开关
			if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+436, 22, 22, false))
		    {
				m_skipKanyuAni = !m_skipKanyuAni;
		    }
			// A single draw needs 1 free pack slot and a multi draw needs 3; m_lockReq blocks
			// further draws until the result is closed.
			if(GameEngine.SetPointKeyPos(m_btnSx1, m_btnSy, 146, 40, false) && !m_lockReq){
				if(GameEngine.getChar().hasEmptyPack(1)){
					m_ge.reqKanyu();
					m_lockReq = true;
				}else{
					m_ge.addScrollTip("请空出1格背包再试！");
				}
			}
			if(GameEngine.SetPointKeyPos(m_btnSx2, m_btnSy, 146, 40, false) && !m_lockReq)
			{
				if(GameEngine.getChar().hasEmptyPack(3))
				{
					m_ge.reqKanyuX();
					m_lockReq = true;
				}else{
					m_ge.addScrollTip("请空出3格背包再试！");
				}
			}
		}
		return false;
	}
/*
 * Drives touch input for two panels. One is a treasure gallery filtered by tabs, with suit and
 * attribute popups and an activate/polish button. The other is a spirit panel with shentong slots,
 * xingmai rows, a lingyu picker and an equip toggle. Grid selection is kept as a row plus a
 * column, and that pair indexes m_curListYibaoIdx. Popups are checked in a fixed priority, so only
 * the topmost layer gets input each frame. Every action that changes game state is sent as a
 * request through m_ge.
 */


	/**
	 * Input goes to the suit popup first, then the attribute popup, and otherwise to the tabs,
	 * grid and buttons. The method always returns false.
	 */
	private boolean handleBaoge()
	{
		int dx = m_baogeBgSx + 4;
		int dy = m_baogeBgSy + 4;

		if (m_showSuitDetail)
		{
			if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 260, m_suitDetailBgSy, 28, 28, false))
			{
				m_showSuitDetail = false;
			}
			// The popup list still receives keys so it can scroll, but its result is not acted on.
			KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4)
			{

			}
		} else
		{
			if (m_showAttrDetail)
			{
				if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 36 + 190, m_suitDetailBgSy + 21, 28, 28, false))
				{
					m_showAttrDetail = false;
				}
			} else
			{
				// Tab 0 is 68 px wide, and tabs 1 to 6 are 56 px each, starting at dx+68. For
				// example, tab 3 starts at dx+180. The list is rebuilt only when the tab actually
				// changes.
				if (m_ge.SetPointKeyPos(dx, dy, 68, 29, false))
				{
					if (m_baogeCurTab != 0)
					{
						m_baogeCurTab = 0;
						execYibaoTabChg();
					}
				}
				for (int i = 0; i < 6; i++)
				{
					if (m_ge.SetPointKeyPos(dx + 68 + 56 * i, dy, 56, 29, false))
					{
						if (m_baogeCurTab != i + 1)
						{
							m_baogeCurTab = i + 1;
							execYibaoTabChg();
						}
					}
				}

				if (m_listYibao != null)
				{
					KeyResult kr = m_listYibao.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
					if (kr.key == 2 || kr.key == 4 || kr.key == 5)
					{
						int startX = m_listYibao.getStartX();
						int startY = m_listYibao.getStartY();
						int[] pos = m_listYibao.getDownPos();
						// The column comes from i and the row from the list's down index. An index
						// at or past m_curListCnt is ignored, so empty cells in the last row do
						// nothing. For example, with 7 items, row 2 column 1 gives 7, which is
						// rejected.
						for (int i = 0; i < 3; i++)
						{
							for (int j = 0; j < 3; j++)
							{
								if (m_ge.isPointInBox(pos[0], pos[1], startX + i * 130, startY + j * 112, 100, 86))
								{
									if (m_curSel != i)
									{
										int idx = m_listYibao.getDownIndex() * 3 + i;
										if (idx < m_curListCnt)
										{
											m_curSel = i;
										}
									}
									if (m_curLine != m_listYibao.getDownIndex())
									{
										int idx = m_listYibao.getDownIndex() * 3 + i;
										if (idx < m_curListCnt)
										{
											m_curLine = m_listYibao.getDownIndex();
										}
									}
									// Runs on every hit, even when the selection is unchanged, so
									// the effect and icon are reloaded.
									execYibaoSelChange();
								}
							}
						}
					}

					YibaoData yibao = getCurSelYibao();
					if (yibao != null)
					{
						if (m_ge.SetPointKeyPos(m_baogeBgSx + 420, m_baogeBgSy + 6, 30, 30, false))
						{
							// Only qual above 2 opens a suit. pid 3013 shows a tip instead.
							if (yibao.qual > 2)
							{
								if (yibao.pid != 3013)
								{
									m_showSuitDetail = true;
									m_suitYibao = getCurYibaoSuit(yibao.pid);
									int len = m_suitYibao.length;
									int listN = SUIT_DETAIL_NAME[m_suitDetailsIdx].length;
									// For a three-piece suit, the tiers are the goalStar
									// thresholds, and the level is 4 minus the first tier all
									// three items meet. For example, stars 8, 7 and 9 fail 10 but
									// pass 7, giving level 3. If no tier is met, the level is -1.
									if (len == 3)
									{
										int dx1 = m_suitDetailBgSx + 12;
										int dy1 = m_suitDetailBgSy + 158;
										m_listSuitDetail = new SuperListBox2nd(dx1, dy1, 260, 42, 4, listN, 20);
										m_listSuitDetail.setIListline(this);
										MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

										int reachLv = -1;
										final int[] goalStar = new int[] { 10, 7, 5, 3, 1 };
										for (int i = 0; i < 5; i++)
										{
											if (m_suitYibao[0].star >= goalStar[i]
													&& m_suitYibao[1].star >= goalStar[i]
													&& m_suitYibao[2].star >= goalStar[i])
											{
												reachLv = i;
												break;
											}
										}
										if (reachLv >= 0)
										{
											m_suitAchieveLv = 5 - reachLv - 1;
										} else
										{
											m_suitAchieveLv = -1;
										}
									} else
									{
										// A four-piece suit uses a list placed 90 px lower with 2
										// rows per page. Its level is the number of items with at
										// least one star, minus 2. For example, 4 starred items
										// give 2, and 1 gives -1.
										int dx1 = m_suitDetailBgSx + 12;
										int dy1 = m_suitDetailBgSy + 158 + 90;
										m_listSuitDetail = new SuperListBox2nd(dx1, dy1, 260, 42, 2, listN, 20);
										m_listSuitDetail.setIListline(this);
										MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

										int reachCnt = 0;
										for (int i = 0; i < 4; i++)
										{
											if (m_suitYibao[i].star >= 1)
											{
												reachCnt++;
											}
										}
										m_suitAchieveLv = reachCnt - 2;
									}
								} else
								{
									m_ge.addScrollTip("暂未开放，敬请期待！");
								}
							}
						}
						if (m_ge.SetPointKeyPos(m_baogeBgSx + 416 + 76 + 160, m_baogeBgSy + 179 - 4, 30, 30, false))
						{
							m_showAttrDetail = true;
						}

						int dx1 = m_baogeBgSx + 410 + 14 + 98;
						int dy1 = m_baogeBgSy + 280 + 52;
						// Odd states are actionable and map 1, 3 and 5 to request codes 11, 12 and
						// 13. Even states only explain a refusal: 0 means too few fragments, and 2
						// means polishing is blocked.
						int btnState = figureActiveOrLvupBtnSt();
						if (m_ge.SetPointKeyPos(dx1, dy1, 84, 30, false))
						{
							if ((btnState % 2) > 0)
							{
								int ybIdx = getYibaoIdxById(yibao.pid);
								if (btnState == 1)
								{
									m_ge.reqYibaoExec(11, ybIdx);
								} else if (btnState == 3)
								{
									m_ge.reqYibaoExec(12, ybIdx);
								} else if (btnState == 5)
								{
									m_ge.reqYibaoExec(13, ybIdx);
								}
							} else
							{
								if (btnState == 0)
								{
									m_ge.addScrollTip("异宝碎片不足，无法激活！");
								} else if (btnState == 2)
								{
									if (yibao.damoLv >= 60)
									{
										m_ge.addScrollTip("该异宝已打磨至最高等级！");
										return false;
									}
									// The cost item moves up every 20 levels. For example, damoLv
									// 45 gives 45/20+3164 = 3166.
									int costId = yibao.damoLv / 20 + 3164;
									if (yibao.damoLv >= 60)
									{
										costId = 3166;
									}
									// The item is looked up only to put its name into the tip.
									PItem pi = new PItem(costId);
									pi.m_item = ItemManager.getInstance().getItem(pi.getID());
									m_ge.addScrollTip(pi.m_item.m_name + "或金币不足！无法进行打磨！");
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private void clearShowDetail()
	{
		m_showResDetail = false;
		m_showStr = "";
		// 16777215 is 0xFFFFFF.
		m_showColor = 16777215;
	}

	private String getNameFromResId(int pid)
	{
		// A leading 1 in the ten-thousands place marks a fragment, and the low four digits pick
		// the name. For example, 13012 names the fragment of 3012.
		final int sp = pid / 10000;
		int idx = getYibaoNameIdx(pid % 10000);
		return sp == 1 ? (YIBAO_NAME[idx] + "碎片") : YIBAO_NAME[idx];
	}

	private int getColorFromResId(int pid)
	{
		// The thousands digit of the low four digits picks the colour. For example, 13012 gives
		// 3012, digit 3, which is 16747008. Any digit outside 1 to 4 gives 16777215.
		final int pin = (pid % 10000) / 1000;
		return pin == 1 ? 43263 : pin == 2 ? 13369599 : pin == 3 ? 16747008
				: pin == 4 ? 16711698 : 16777215;
	}

	private void execYibaoSelChange()
	{
		YibaoData yibao = getCurSelYibao();
		if (yibao != null)
		{
			if (!yibao.attrGot)
			{
				// Attributes are requested only while attrGot is false.
				m_ge.reqYibaoAttrs(getYibaoIdxById(yibao.pid));
			}
			m_curShowEff = yibao.aniEff.clone3();
			m_curShowIcon = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + yibao.pid + ".png");
		}
	}

	private YibaoData getCurSelYibao()
	{
		YibaoData yibao = null;
		int idx = m_curLine * 3 + m_curSel;
		if (idx < m_curListCnt)
		{
			// Returns null when the position lies past the list count, such as an empty grid cell.
			yibao = getCurYibao(m_curListYibaoIdx[idx]);
		}
		return yibao;
	}

	/**
	 * Rebuilds the visible index list. Tab 0 shows everything, tabs 1 to 4 show qual 4 down to 1,
	 * tab 5 shows state 1 and tab 6 shows state 3. figureMaxCnt uses the same tests, so cnt never
	 * exceeds the array size.
	 */
	private void execYibaoTabChg()
	{
		if (m_allYibaos == null)
		{
			m_baogeCurTab = 0;
			return;
		}
		final int tot = m_allYibaos.length;
		int max = figureMaxCnt(m_baogeCurTab);
		int cnt = 0;

		if (m_baogeCurTab == 0)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				m_curListYibaoIdx[i] = i;
			}
		} else if (m_baogeCurTab == 1)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 4)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 2)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 3)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 3)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 2)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 4)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 1)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 5)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].state == 1)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 6)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].state == 3)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		}
		// Row count is the ceiling of count/3 plus one extra row. For example, 7 items give 3+1 =
		// 4.
		int listN = m_curListCnt / 3 + (m_curListCnt % 3 > 0 ? 1
				: 0) + 1;
		initListYibao(listN);
	}

	/**
	 * Counts matches with the same tests execYibaoTabChg uses. Any other type, including 0,
	 * returns the full length.
	 */
	private int figureMaxCnt(int type)
	{
		int count = 0;
		int len = m_allYibaos.length;

		if (type == 1)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 4)
				{
					count++;
				}
			}
			return count;
		} else if (type == 2)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 3)
				{
					count++;
				}
			}
			return count;
		} else if (type == 3)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 2)
				{
					count++;
				}
			}
			return count;
		} else if (type == 4)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 1)
				{
					count++;
				}
			}
			return count;
		} else if (type == 5)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].state == 1)
				{
					count++;
				}
			}
			return count;
		} else if (type == 6)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].state == 3)
				{
					count++;
				}
			}
			return count;
		}
		return len;
	}

	/**
	 * Input goes to the shentong detail first, then the xing detail, then the lingyu picker, and
	 * otherwise to the main spirit panel. The method always returns false.
	 */
	private boolean handleShuoling()
	{
		if (m_showShentongDetail)
		{
			if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 260, m_suitDetailBgSy, 30, 30, false))
			{
				m_showShentongDetail = false;
			}
			KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4)
			{

			}
		} else
		{
			if (m_showXingsDetail)
			{
				if (m_ge.SetPointKeyPos(m_detailBgSx + 192, m_detailBgSy, 30, 30, false))
				{
					m_showXingsDetail = false;
				}
				KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if (kr.key == 2 || kr.key == 4)
				{
				}

			} else
			{
				if (m_showListLingyu)
				{
					if (m_ge.SetPointKeyPos(m_detailBgSx + 192, m_detailBgSy, 30, 30, false))
					{
						m_showListLingyu = false;
					}
					KeyResult kr = m_list4Lingyu.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
					// The first tap selects a row. A second tap on the same row confirms it,
					// closes the picker and stores the chosen lingyu.
					if (kr.key == 2 || kr.key == 4 || kr.key == 5)
					{
						if (m_curListSel != m_list4Lingyu.getDownIndex())
						{
							m_curListSel = m_list4Lingyu.getDownIndex();
						} else
						{
							m_showListLingyu = false;
							m_tobeShuolingIdx = m_listLingyus[m_curListSel];
						}
					}
				} else
				{
					if (getCurZhenling() == null)
					{
						return false;
					}
					int dx = m_baogeBgSx;
					int dy = m_baogeBgSy;

					// Each shentong has a 78 px square hit box. Switching shentong clears the
					// xingmai choice, because rows belong to a specific shentong.
					for (int i = 0; i < 3; i++)
					{
						if (m_ge.SetPointKeyPos(dx + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2 + 1],
								78, 78, false))
						{
							m_curShentongSel = i;
							m_curXingmaiSel = -1;
						}
					}
					// The arrows clamp m_curZhenling to the range 0 to length-1. execZhenlingChg
					// still runs when the index is already at the edge.
					if (m_ge.SetPointKeyPos(m_arrowX1, m_arrowY - 12, 32, 48, false))
					{
						if (m_curZhenling > 0)
						{
							m_curZhenling--;
						}
						execZhenlingChg();
					}

					if (m_ge.SetPointKeyPos(m_arrowX2, m_arrowY - 12, 32, 48, false))
					{
						if (m_curZhenling < m_zhenling.length - 1)
						{
							m_curZhenling++;
						}
						execZhenlingChg();
					}

					if (m_ge.SetPointKeyPos(m_baogeBgSx + 416 + 236, m_baogeBgSy + 75, 30, 30,
							false))
					{
						goSTDetail();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 420,
							m_baogeBgSy + 6, 30, 30, false))
					{
						goXingDetail();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 452, m_baogeBgSy + 314, 48, 48, false))
					{
						goListLingyu();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 522, m_baogeBgSy + 332, 84, 30,
							false))
					{
						// The lingyu is checked before the xingmai, so a missing lingyu produces
						// its tip first.
						boolean canExecState = true;
						if (m_tobeShuolingIdx < 0)
						{
							canExecState = false;
						}

						if (canExecState)
						{
							if (m_curXingmaiSel >= 0)
							{
								m_ge.reqSLYanhua(m_curZhenling, m_curShentongSel, m_curXingmaiSel, m_tobeShuolingIdx);
							} else
							{
								m_ge.addScrollTip("勾选需要衍化的星脉后方可进行操作！");
							}
						} else
						{
							m_ge.addScrollTip("请先添加灵玉 ！");
						}
					}
					dx = m_baogeBgSx + 410;
					dy = m_baogeBgSy + 200;

					final ZhenlingData zhenling = getCurZhenling();
					// There are four rows, each 26 px tall, starting at dy. Only rows with a
					// non-negative type can be chosen. For example, shentong 2 row 1 reads xmIdx
					// 9.
					for (int i = 0; i < 4; i++)
					{
						if (m_ge.SetPointKeyPos(dx, dy + i * 26, 60, 26, false))
						{
							int xmIdx = m_curShentongSel * 4 + i;
							if (zhenling.xingmaiType[xmIdx] >= 0)
							{
								m_curXingmaiSel = i;
							}
						}
					}
					if (m_ge.SetPointKeyPos(m_eqpBtnPosX, m_eqpBtnPosY, 166, 50, false))
					{
						// Unequipping is always allowed. Equipping needs an active spirit and
						// fewer than two already equipped.
						if (zhenling.isEquiped)
						{
							// cancel equip
							m_ge.reqZhenlingEqp(m_curZhenling, !zhenling.isEquiped);
						} else
						{
							if (zhenling.isActived)
							{
								if (m_eqpedCnt >= 2)
								{
									m_ge.addScrollTip("最多可同时上阵两个真灵！");
								} else
								{
									m_ge.reqZhenlingEqp(m_curZhenling, !zhenling.isEquiped);
								}
							} else
							{
								m_ge.addScrollTip("至少激活一个真灵神通后方可上阵！");
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Opens the xing detail with a new list of 8 rows, 6 per page, and makes it the target second
	 * list. The tag image is loaded once and then cached.
	 */
	private void goXingDetail()
	{
		m_showXingsDetail = true;
		int dx = m_detailBgSx + 12;
		int dy = m_detailBgSy + 36;
		final int N_PERPAGE = 6;
		m_listSuitDetail = new SuperListBox2nd(dx, dy, 198, 42, N_PERPAGE, 8, 20);
		m_listSuitDetail.setIListline(this);
		MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

		if (m_imgXingDetailTag == null)
		{
			m_imgXingDetailTag = Tools.loadImageCommon("/res/pic/newUI/yibao/xingDescTag.png");
		}
	}
/*
 * Draws the rows of list boxes for a multi-tab screen and prepares the data those rows read.
 * drawCommonLineFront draws the primary SuperListBox: tab 0 in shop state shows two priced items
 * per row, tab 1 shows a grid of yibao three per row, and otherwise an open lingyu picker shows
 * pack items. draw2ndCommonLineFront draws the secondary SuperListBox2nd: suit bonus rows on tab
 * 1, and shentong level or star requirement rows on tab 2. goSTDetail and goListLingyu build a
 * list box, register this object as its line renderer and hand it to MainCanvas. Tab 1 rows depend
 * on m_suitYibao and m_suitDetailsIdx, and tab 2 rows depend on m_zhenling, m_curZhenling and
 * m_curShentongSel.
 */

	
	/**
	 * Star thresholds ascend, so getShenTongLv can scan downward. The detail rows read all eight
	 * entries, but getShenTongLv reads only the even indices: 6, 12, 20 and 28.
	 */
	private static final int[] SHENTONG_STARS = new int[]{6,2+8,4+2+6,6+2+6,8+4+8,8+4+12,8+4+16,8+4+20};

	/**
	 * Group sizes total 49 names. getYibaoNameIdx places group 4 first (0..15), then group 3
	 * (16..28), group 2 (29..40) and group 1 (41..48).
	 */
	private static final int YIBAO_COUNT[] = new int[]{16,13,12,8};

	/**
	 * Yibao names in getYibaoNameIdx order: group 4 (the four-piece suits of 青龙, 朱雀, 白虎 and
	 * 玄武, four each), group 3 (the three-piece suits 3001/3004/3002, 3003/3005/3006, 3007-3009,
	 * 3010-3012, then 3013), group 2 and group 1.
	 */
	public static final String[] YIBAO_NAME = {
			"青龙鳞", "青龙角", "青龙爪", "青龙珠", "朱雀羽", "朱雀翎", "朱雀爪", "朱雀心",
			"白虎牙", "白虎爪", "白虎骨", "白虎魄", "玄武甲", "玄武鳞", "玄武骨", "玄武心",
			"驭兽铃", "驭兽鞭", "护灵甲", "驭兽符", "护灵盾", "护灵佩", "破相剑", "破相印",
			"破相镜", "御相环", "御相珠", "御相符", "玲珑宝匣", "紫金葫芦", "琉璃盏", "青玉案",
			"八宝镜", "混元伞", "定风珠", "落宝钱", "乾坤圈", "昆仑镜", "玄天尺", "聚宝盆",
			"照妖镜", "古铜铃", "青玉佩", "檀木鱼", "锦香囊", "寿山印", "竹简书", "铁指环",
			"黄符纸" };

	/**
	 * One description per yibao, in the same order as YIBAO_NAME.
	 */
	private static final String[] YIBAO_DESC = {
			"四神异宝，青龙套装之一。集齐同套4件可领悟青龙真灵奥义。",
			"四神异宝，青龙套装之一。集齐同套4件可领悟青龙真灵奥义。",
			"四神异宝，青龙套装之一。集齐同套4件可领悟青龙真灵奥义。",
			"四神异宝，青龙套装之一。集齐同套4件可领悟青龙真灵奥义。",
			"四神异宝，朱雀套装之一。集齐同套4件可领悟朱雀真灵奥义。",
			"四神异宝，朱雀套装之一。集齐同套4件可领悟朱雀真灵奥义。",
			"四神异宝，朱雀套装之一。集齐同套4件可领悟朱雀真灵奥义。",
			"四神异宝，朱雀套装之一。集齐同套4件可领悟朱雀真灵奥义。",
			"四神异宝，白虎套装之一。集齐同套4件可领悟白虎真灵奥义。",
			"四神异宝，白虎套装之一。集齐同套4件可领悟白虎真灵奥义。",
			"四神异宝，白虎套装之一。集齐同套4件可领悟白虎真灵奥义。",
			"四神异宝，白虎套装之一。集齐同套4件可领悟白虎真灵奥义。",
			"四神异宝，玄武套装之一。集齐同套4件可领悟玄武真灵奥义。",
			"四神异宝，玄武套装之一。集齐同套4件可领悟玄武真灵奥义。",
			"四神异宝，玄武套装之一。集齐同套4件可领悟玄武真灵奥义。",
			"四神异宝，玄武套装之一。集齐同套4件可领悟玄武真灵奥义。",
			"稀有异宝，驭兽套装之一。集齐同套3件，星级越高，宠物造成的伤害提升越多。",
			"稀有异宝，驭兽套装之一。集齐同套3件，星级越高，宠物造成的伤害提升越多。",
			"稀有异宝，护灵套装之一。集齐同套3件，星级越高，宠物受到的伤害降低越多。",
			"稀有异宝，驭兽套装之一。集齐同套3件，星级越高，宠物造成的伤害提升越多。",
			"稀有异宝，护灵套装之一。集齐同套3件，星级越高，宠物受到的伤害降低越多。",
			"稀有异宝，护灵套装之一。集齐同套3件，星级越高，宠物受到的伤害降低越多。",
			"稀有异宝，破相套装之一。集齐同套3件，星级越高，相性克制时造成的伤害提升越多。",
			"稀有异宝，破相套装之一。集齐同套3件，星级越高，相性克制时造成的伤害提升越多。",
			"稀有异宝，破相套装之一。集齐同套3件，星级越高，相性克制时造成的伤害提升越多。",
			"稀有异宝，御相套装之一。集齐同套3件，星级越高，相性克制时受到的伤害降低越多。",
			"稀有异宝，御相套装之一。集齐同套3件，星级越高，相性克制时受到的伤害降低越多。",
			"稀有异宝，御相套装之一。集齐同套3件，星级越高，相性克制时受到的伤害降低越多。",
			"稀有异宝，不属于任何套装。升星可提升基础属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"精良异宝。升星可提升基础属性和附加属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。",
			"普通异宝。升星可提升基础属性。" };

	/**
	 * Row height and row count depend on the selected shentong and, for selections 0 and 1, on
	 * zhenling.type. For example, selection 0 with type 2 gives 100 px rows and 3 rows. m_zhenling
	 * must be loaded, because type is read directly.
	 */
	private void goSTDetail(){
		m_showShentongDetail = true;

		int dx = m_suitDetailBgSx + 12;
		int dy = m_suitDetailBgSy + 32;
		int boxW = 264;
		int linew = 60;
		int  cnt = 5;
		ZhenlingData zhenling = getCurZhenling();
		
		if(m_curShentongSel == 0){
			linew = 75;
			cnt = 4;
			if(zhenling.type == 2){
				linew = 100;
				cnt = 3;
			}
		}else if(m_curShentongSel == 1){
			linew = 100;
			cnt = 3;
			if(zhenling.type == 4){
				linew = 75;
				cnt = 4;
			}
		}else if(m_curShentongSel == 2){
			linew = 100;
			cnt = 3;
		}
		m_listSuitDetail = new SuperListBox2nd(dx, dy, boxW, linew, cnt, 5, 20);
		m_listSuitDetail.setIListline(this);
		// Routes input to the new list so its rows are drawn through draw2ndCommonLineFront.
		MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);
	}
	/**
	 * Asks the Role for pack indices of lingyu matching the current zhenling. On a null or empty
	 * result it only shows a tip, and the picker stays closed.
	 */
	private void goListLingyu() {
		Role r = GameEngine.getChar();
		m_listLingyus = r.make4Lingyu(m_curZhenling);
		if(m_listLingyus == null || m_listLingyus.length <= 0){
			m_ge.addScrollTip("您的背包内没有可用的"+ZHENLING_NAME[m_curZhenling]+"灵玉！");
			return ;
		}
		
		// Makes drawCommonLineFront take the lingyu branch. That branch is reached only when
		// m_curtab is neither 1 nor 0 in shop state.
		m_showListLingyu = true;

		int total = m_listLingyus.length;
		int dx = m_detailBgSx + 2;
		int dy = m_detailBgSy + 26;
		m_list4Lingyu = new SuperListBox(dx , dy , 206 , 46 , 5, total, 20);
		m_list4Lingyu.setWithoutSBar();
		m_list4Lingyu.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_list4Lingyu);
		
		// A fresh picker starts on its first row with nothing pending.
		m_tobeShuolingIdx = -1;	
		m_curListSel = 0;
	}
	/**
	 * Background files are numbered 1..4 while m_curZhenling runs 0..3. Selections are reset so an
	 * index from the previous zhenling is never applied to the new one.
	 */
	private void execZhenlingChg() {
		m_imgShuolingBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zlBg" + (m_curZhenling+1) + ".png");
		m_tobeShuolingIdx = -1;
		m_curShentongSel = 0;
		m_curXingmaiSel = -1;
	}
	
	/**
	 * Returns null before m_zhenling is loaded; every caller here dereferences the result without
	 * checking.
	 */
	private ZhenlingData getCurZhenling(){
		return m_zhenling!=null?m_zhenling[m_curZhenling]:null;
	}
	/**
	 * type is 1-based, so it is converted to the 0-based row of the description tables.
	 */
	private String getCurShentongDesc(){
		ZhenlingData zhenling = getCurZhenling();
		int idx = zhenling.type - 1;
		int lv = zhenling.shentongLv[m_curShentongSel];
		return getShentongDescByLv(idx,lv);
	}
	/**
	 * Any lv of 0 or below is treated as level 1, so st runs from 0 to 4. Each SHENTONG_RATE row
	 * holds blocks of five values: block 0 serves shentong 0, blocks 1 and 2 serve shentong 1, and
	 * blocks 3 and 4 serve shentong 2. For example, selection 1 at lv 3 gives st 2 and reads rates
	 * 7 and 12. The branch follows m_curShentongSel, not a parameter.
	 */
	private String getShentongDescByLv(int idx, int lv) {
		String desc ;
		int st = (lv<=0?1:lv) - 1;
		if(m_curShentongSel == 0){
			desc = SHENTONG_DESC[idx][0] 
					+ SHENTONG_RATE[idx][st] 
							+ SHENTONG_DESC[idx][1];	
		}else if(m_curShentongSel == 1){
			desc = SHENTONG_DESC[idx][2] 
					+ SHENTONG_RATE[idx][st+5] 
							+ SHENTONG_DESC[idx][3]
									+ SHENTONG_RATE[idx][st+5*2] 
											+ SHENTONG_DESC[idx][4];
		}else{
			desc = SHENTONG_DESC[idx][5] 
					+ SHENTONG_RATE[idx][st+5*3] 
							+ SHENTONG_DESC[idx][6]
									+ SHENTONG_RATE[idx][st+5*4] 
											+ SHENTONG_DESC[idx][7];
		}
		return desc;
	}
	
	/**
	 * Returns 2..5 for the highest even threshold reached, else 1. For example, gs 15 fails 28 and
	 * 20, then meets 12 at i=1, so it returns 3.
	 */
	private int getShenTongLv(int gs) {
		for(int i=3;i>=0;--i){
			if(gs >= SHENTONG_STARS[i*2])
				return i + 2;
		}
		return 1;
	}
	
	/**
	 * idx must be 0..7, so a star detail list may show at most eight rows.
	 */
	private int getShentongStars(int idx){
		return SHENTONG_STARS[idx];
	}
	
	public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox list) {	}

	/**
	 * Shop row i shows items 2i and 2i+1. Tab 1 row i shows yibao 3i..3i+2. The lingyu row i shows
	 * pack slot m_listLingyus[i].
	 */
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox obj) {
		PItem pi;
		int size = 16;
		if(m_curtab == 0 && m_kanyuState == ST_SHOP){
			int idx = i * 2;
			pi = m_allItems[idx];
			
			Tools.drawImage(g, m_imgSelBar , 0 , 0 , 168, 71, posx , posy);
			// The highlight is the second 71-pixel strip of m_imgSelBar, drawn over the normal
			// strip.
			if(m_curShopSelIdx == i && m_shopSelRight == false)
				Tools.drawImage(g, m_imgSelBar , 0 , 71, 168, 71, posx , posy);
			
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx + 11, posy + 11);
			int color = COLOR_TXT;
			
			if(pi!=null){
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg(g, pi.m_image, posx + 11 + ItemsGridNew.itemOffX, posy + 11+ ItemsGridNew.itemOffY,20);
				}
				
				if(pi.m_item.m_name!=null){
					// The name width is scaled to font size 16. A name wider than the 96 px clip
					// scrolls only in the selected cell; elsewhere it is drawn statically and cut
					// off.
					int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
					g.setClip(posx + 66 , posy + 16 , 96, 20);
					if(w > 96 && m_curShopSelIdx == i  && m_shopSelRight == false){
						Tools.DrawRunTextSized(g, pi.m_item.m_name , size, posx + 66, posy + 14 , 96, 3 , color);
					}else{
						g.setColor(color);
						g.drawSizedString(pi.m_item.m_name, size, posx + 66, posy + 14 , 0);
					}
					// Restores the full clip so later drawing is not confined to the name box.
					Tools.clipGame(g);
				}
			}
			Tools.drawImage(g, m_imgItemTag, posx + 62 , posy + 36 );
			g.setColor(0xffffff);
			// m_itemPrice is indexed in parallel with m_allItems.
			g.drawSizedString("" + m_itemPrice[idx], size,posx + 110 , posy + 44 , 0);
			
			int unitGapW = SHOP_UNITWITH + 6;
			idx = i * 2 + 1;
			// With an odd item count, the last row leaves its right cell empty.
			if(idx < m_allItems.length){
				Tools.drawImage(g, m_imgSelBar , 0 , 0 , 168, 71, posx + unitGapW , posy);
				if(m_curShopSelIdx == i && m_shopSelRight == true)
					Tools.drawImage(g, m_imgSelBar , 0 , 71, 168, 71, posx + unitGapW , posy);
				
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx + 11 + unitGapW, posy + 11);
				pi = m_allItems[idx];
				if(pi!=null){
					if(pi.m_image!=null){
						ItemsGridNew.drawItemImg(g, pi.m_image, posx + unitGapW + 11 + ItemsGridNew.itemOffX, posy + 11+ ItemsGridNew.itemOffY,20);
					}
					
					if(pi.m_item.m_name!=null){
						int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
						g.setClip(posx + 66 + unitGapW, posy + 16 , 96, 20);
						if(w > 96 && m_curShopSelIdx == i  && m_shopSelRight == true)
							Tools.DrawRunTextSized(g, pi.m_item.m_name , size, posx + 66 + unitGapW, posy + 14 , 96, 3 , color);
						else{
							g.setColor(color);
							g.drawSizedString(pi.m_item.m_name, size, posx + 66 + unitGapW, posy + 14 , 0);
						}
						Tools.clipGame(g);
					}
				}
				
				Tools.drawImage(g, m_imgItemTag, posx + 62 + unitGapW, posy + 36 );
				g.setColor(0xffffff);
				g.drawSizedString("" + m_itemPrice[idx], size,posx + 110 + unitGapW, posy + 44 , 0 );
				
			}
		}else if(m_curtab == 1){		
			int xoff = 130;
			int anc = Graphics.HCENTER | Graphics.VCENTER;
			for(int k=0;k<3;++k){
				// Cells are 130 px apart, and the bound check leaves the trailing cells of the
				// last row blank.
				if(i * 3 + k < m_curListCnt ){
					YibaoData yibao = getCurYibao(m_curListYibaoIdx[i*3+k]);
					if(yibao.aniEff!=null)
						yibao.aniEff.DrawAni(g, posx + 20 + k * xoff + 28, posy + 52,0);
					Tools.drawImage(g, yibao.img, posx + 20 + k * xoff, posy);
					if(yibao.aniCanBe!=null)
						yibao.aniCanBe.DrawAni(g, posx + 20 + k * xoff + 28, posy + 26,0);
					
					int starMidx = posx + 48 + k * xoff;
					int starDy = posy + 64;
					int starHw = 9;
					// An active yibao with state 2 or more shows stars, and anything else shows
					// piece progress. The star row is centred by shifting left 9 px per star,
					// capped at 5 stars. For example, star 3 starts 27 px left of centre.
					if(yibao.state >= 2 && yibao.star >= 0){
						int cnt = yibao.star >= 5?5:yibao.star;
						int starDx = starMidx - starHw * cnt;
						drawStars(g, yibao.star,starDx,starDy);
					}else{
						int barX = starMidx - 40;
						int barY = starDy ;
						drawPieceProgess(g, yibao.pieces,yibao.curActiveMax,barX,barY);
					}
					g.setColor(0xffffff);
					g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(yibao.pid)],14, posx + 48 + k * xoff, posy + 84 ,anc);
				}
			}
		}else if(m_showListLingyu){
			Role r = GameEngine.getChar();
			pi = r.getPack(m_listLingyus[i]);
			{
				int px = posx + 5;
				Tools.drawImage(g, m_imgListSel,0,0, 206, 46,px,posy);
				if(pi!=null){
					Tools.drawImage(g, m_imgItemGrid, px + 6, posy+2);
					if(m_curListSel == i)
						Tools.drawImage(g, m_imgListSel,0,46, 206, 46,px,posy);
					// Resolves the item and its image on first draw and caches them in the PItem.
					// If isOK fails, the image stays null and the lookup repeats on every frame.
					if(pi.m_image == null){
						pi.m_item = m_ge.getItem(pi.getID());
						if(pi.m_item.isOK())
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image!=null)
						ItemsGridNew.drawItemImg(g, pi.m_image, px + 16, posy + 12,20);
					g.setColor(0xffffff);
					g.drawSizedString(pi.m_item.m_name, 18, px + 129, posy + 12 ,3);
				}
			}
		}
	}

	public KeyResult screenTouched() {
		return null;
	}
	
	public void drawInputDesc(Graphics g, int dx, int dy) {
		
	}
	
	/**
	 * pid encodes group times 1000 plus a 1-based serial. For example, pid 3005 maps to 16 + 5 - 1
	 * = 20. Any group outside 1..4 returns 0.
	 */
	public static int getYibaoNameIdx(int pid) {
		int i = 0;
		int pin = pid / 1000;
		int sid = pid % 1000;
		if(pin == 1){
			i = YIBAO_COUNT[0] + YIBAO_COUNT[1] + YIBAO_COUNT[2] + sid - 1;
		}else if(pin == 2){
			i = YIBAO_COUNT[0] + YIBAO_COUNT[1]  + sid - 1;
		}else if(pin == 3){
			i = YIBAO_COUNT[0] + sid - 1;
		}else if(pin == 4){
			i =  sid - 1;
		}
		return i;
	}

	/**
	 * Builds a new record instead of sharing the m_allYibaos entry; the image is chosen by state
	 * as in the grid.
	 */
	private YibaoData initSuitYibao(int pid, int state, int star, int piece, int max) {
		YibaoData yibao = new YibaoData();
		yibao.pid = pid;
		yibao.state = state;
		yibao.pieces = piece;
		yibao.curActiveMax = max;
		yibao.star = star;
		if(yibao.state < 2){
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/" + yibao.pid + ".png");
		}else{
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + yibao.pid + ".png");
		}
		return yibao;
	}
	/**
	 * Returns the members of the suit containing pid and sets m_suitDetailsIdx, which is 0..3 for
	 * group 4 and 4..7 for group 3. Group 3 members are not consecutive; for example, 3002 belongs
	 * with 3001 and 3004. sid must fall in one of the listed ranges. Other groups return four null
	 * slots.
	 */
	private YibaoData[] getCurYibaoSuit(int pid) {
		int pin = pid/1000;
		int sid = pid % 1000;
		int max = 4;
		if(pin == 3)
			max = 3;
		YibaoData[] suits = new YibaoData[max];
		int[] suitId = null;
		if(pin == 4){
			if(sid >= 1 && sid <=4 ){
				suitId = new int[]{4001,4002,4003,4004};
				m_suitDetailsIdx = 0;
			}
			else if(sid >= 5 && sid <=8 ){
				suitId = new int[]{4005,4006,4007,4008};
				m_suitDetailsIdx = 1;
			}
			else if(sid >= 9 && sid <=12 ){
				suitId = new int[]{4009,4010,4011,4012};
				m_suitDetailsIdx = 2;
			}
			else if(sid >= 13 && sid <=16 ){
				suitId = new int[]{4013,4014,4015,4016};
				m_suitDetailsIdx = 3;
			}
			for(int i=0;i<4;++i){
				YibaoData ybTmp = m_allYibaos[getYibaoIdxById(suitId[i])];
				suits[i] = initSuitYibao(suitId[i],ybTmp.state,ybTmp.star,ybTmp.pieces,ybTmp.curActiveMax);
			}
			return suits;
		}
		else if(pin == 3){
			if(sid == 1 || sid == 4 || sid == 2){
				suitId = new int[]{3001,3004,3002};
				m_suitDetailsIdx = 4;
			}
			else if(sid == 3 || sid == 5 || sid == 6 ){
				suitId = new int[]{3003,3005,3006};
				m_suitDetailsIdx = 5;
			}
			else if(sid >= 7 && sid <=9 ){
				suitId = new int[]{3007,3008,3009};
				m_suitDetailsIdx = 6;
			}
			else if(sid >= 10 && sid <=12){
				suitId = new int[]{3010,3011,3012};
				m_suitDetailsIdx = 7;
			}
			for(int i=0;i<3;++i){
				YibaoData ybTmp = m_allYibaos[getYibaoIdxById(suitId[i])];
				suits[i] = initSuitYibao(suitId[i],ybTmp.state, ybTmp.star,ybTmp.pieces,ybTmp.curActiveMax);
			}
		}
		return suits;
		
	}

	public void draw2ndSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void draw2ndUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void draw2ndCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd list) {	}

	/**
	 * On tab 1, a four-piece suit's row i needs i+2 pieces at 1 star. A three-piece suit needs all
	 * 3 pieces at 1, 3, 5, 7 and then 10 stars. Rows up to m_suitAchieveLv are green.
	 */
	public void draw2ndCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd line) {
		int anc = Graphics.HCENTER | Graphics.VCENTER;
		if(m_curtab == 1){
			int limitCnt;
			int reachStars;
			// four-piece suits step by piece count, three-piece suits by star count
			if(m_suitYibao.length == 4){
				limitCnt = i + 2;
				reachStars = 1;
			}else{
				limitCnt = 3;
				if(i == 4)
					reachStars = 10;
				else
					reachStars = i * 2 + 1;
			}
			g.setColor(0x32cd32);
			g.drawSizedString("" + limitCnt, 16, posx, posy, 0);
			Tools.drawImage(g, m_imgSuitDescTag, posx + 12, posy);
			g.drawSizedString("" + reachStars, 16, posx + 107, posy, anc);
			int reachColor = 0xffffff;
			if(i <= m_suitAchieveLv)
				reachColor = 0x32cd32;
			Tools.DrawTextWarpSizedFont(g, SUIT_DETAIL_NAME[m_suitDetailsIdx][i], 16, posx, posy + 20, width, reachColor);
		}else if(m_curtab == 2){
			ZhenlingData zhenling = getCurZhenling();
			if(m_showShentongDetail){
				// m_imgStName stacks 20 px names, three per zhenling type. For example, type 3
				// with selection 1 gives row 7 at y 140.
				int nameIdx = (zhenling.type - 1) * 3 + m_curShentongSel;
				Tools.drawImage(g, m_imgStName, 0, nameIdx * 20, 70, 20, posx + 2, posy);
				g.setColor(0xfffc00);
				g.drawSizedString((i + 1) + "阶", 14, posx + (m_curShentongSel == 2 ? 74 : 42), posy + 2, 0);
				int idx = zhenling.type - 1;
				String shentongDesc = getShentongDescByLv(idx, i + 1);
				g.setColor(0xffffff);
				Tools.DrawTextWarpSizedFont(g, shentongDesc, 14, posx + 2, posy + 20, width, 0xffffff);
			}
			if(m_showXingsDetail){
				Tools.drawImage(g, m_imgXingDetailTag, posx, posy);
				// Row i's threshold comes from SHENTONG_STARS, and the text turns green once the
				// current shentong's star count reaches it.
				int xings = getShentongStars(i);
				g.setColor(0x32cd32);
				g.drawSizedString("" + xings, 16, posx + 76, posy, anc);
				if(zhenling.singleStXings[m_curShentongSel] >= xings)
					g.setColor(0x32cd32);
				else
					g.setColor(0xffffff);
				String sufix = "";
				// Only the last of the eight rows is prefixed with the zhenling name.
				if(i == 7)
					sufix = ZHENLING_NAME[zhenling.type - 1];
				String desc;
				if(m_curShentongSel == 0){
					desc = sufix + SHENTONG1_DETAIL[i];
				}else if(m_curShentongSel == 1){
					desc = sufix + SHENTONG2_DETAIL[i];
				}else{
					desc = sufix + SHENTONG3_DETAIL[i];
				}
				g.drawSizedString(desc, 14, posx, posy + 22, 0);
			}
		}
	}

	public KeyResult screen2ndTouched() {
		return null;
	}
}
