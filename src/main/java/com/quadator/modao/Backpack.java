package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl,
		InputBoardImpl, ListLineImpl {

	/**
	 * A public static final boolean is a compile-time constant, so Java copies its value into
	 * every class that reads it. Changing it means recompiling those classes as well.
	 */
	public final static boolean NEED_NOT_LOCK = false;

	public static final int INFOBG_CLOSE = 1;
	public static final int INFOBG_ZHUANJI = 2;
	public static final int INFOBG_DRESSDOWN = 3;
	public static final int INFOBG_LOCK = 4;
	public static final int INFOBG_UNLOCK = 5;

	final static int MENU_DRESSUP = 1;
	final static int MENU_DROP = 2;
	final static int MENU_DRESSDOWN = 3;
	final static int MENU_USE = 4;
	final static int MENU_PETUSE = 5;
	final static int MENU_ENFORCE = 6;
	final static int MENU_GREEN = 7;
	final static int MENU_REFINE = 8;
	final static int MENU_BIND = 9;
	final static int MENU_FILL = 10;
	final static int MENU_CRAVE = 11;
	final static int MENU_RECORD = 12;
	final static int MENU_MOVE = 13;
	final static int MENU_REPAIR = 14;
	final static int MENU_USEALL = 15;
	final static int MENU_DROPALL = 16;
	final static int MENU_FULING = 17;
	final static int MENU_UNFULING = 18;
	final static int MENU_COMBINE = 19;
	final static int MENU_DIVID = 20;
	final static int MENU_IDENTIFY = 21;
	final static int MENU_RIDE = 22;
	final static int MENU_REST = 23;
	final static int MENU_FULLFILL = 24;
	final static int MENU_UPGRADE = 25;
	final static int MENU_ITEM_TRANSFER = 26;
	final static int MENU_RECYCLE = 27;
	final static int MENU_ZHUHUN = 28;
	final static int MENU_UNBIND = 29;

	/**
	 * COM_OP_ codes are declared in several groups in this class, 1 to 13 further down and 14 to
	 * 40 here. Together they cover 1 to 40 except 24, each value once, so a new code must avoid
	 * all of them.
	 */
	final static int COM_OP_SWORD_COMBINE = 14;
	final static int COM_OP_RECYCLE_QUERY = 15;
	final static int COM_OP_RECYCLE_EXEC = 16;
	final static int COM_OP_HAOXIA_COMBINE = 17;
	final static int COM_OP_SKILLBOOK_DIVID = 18;
	final static int COM_OP_TIANSHUCP_COMBINE = 19;
	final static int COM_OP_TIANSHU_TRANSFER = 20;// 天书炼化
	final static int COM_OP_SKIN_DIVID = 21;// 皮肤技能书分解
	final static int COM_OP_ZHUANFUKA = 22;// 转符卡
	final static int COM_OP_XIANNIANG = 23;// 仙娘
	final static int COM_OP_HHSKIN = 25;
	final static int COM_OP_YULINGER = 26;
	final static int COM_OP_HHSKIN_DIVID = 27;
	final static int COM_OP_LONGHUN_COMBINE = 28;
	final static int COM_OP_LONGHUN_DIVID = 29;
	final static int COM_OP_SKIN_COMBINE = 30; // 外装合成
	final static int COM_OP_ZHIBAO_COMBINE = 31; // 至宝合成
	final static int COM_OP_HONGHUANG_DIVID = 32; // 洪荒分解
	final static int COM_OP_COMBINE_YQZL = 33;
	final static int COM_OP_TRANSFER_YQZL = 34;
	final static int COM_OP_HUASHENG_STONE = 35; // 化神石
	final static int COM_OP_SILING = 36; // 噬灵
	final static int COM_OP_SLCRYSTAL = 37;
	final static int COM_OP_SLCRYSTAL_TRANSF = 38;
	final static int COM_OP_SLCRYSTAL_UNBIND = 39; // 萨拉晶体解绑
	final static int COM_OP_YIHUA_CRYSTAL = 40;

	/**
	 * Pack detail kinds use odd codes 1, 3 and 5, and their equipped counterparts use the next
	 * even codes 2, 4 and 6. DETAIL_EQPED_ZHENLING takes 7 and has no pack twin.
	 */
	private final static int DETAIL_PACK_ITEM = 1;
	private final static int DETAIL_PACK_JIANLING = 3;
	private final static int DETAIL_PACK_YUANSHEN = 5;

	private final static int DETAIL_EQPED_EQUIP = 2;
	private final static int DETAIL_EQPED_JIANLING = 4;
	private final static int DETAIL_EQPED_YUANSHEN = 6;
	private final static int DETAIL_EQPED_ZHENLING = 7;

	final static int COM_OP_BAOYUE_COMBINE = 10;
	final static int COM_OP_BAOYUE_TRANSFER = 11;
	// 寿灵羽
	final static int COM_OP_SHOULINGYU = 12;
	final static int COM_OP_SHOULINGYU_DIVID = 13;
	final static int COM_OP_XIANYUAN = 1;

	/**
	 * ST_ state codes are also split into two groups and are not contiguous. A new state needs a
	 * value that none of them, here or below, already uses.
	 */
	private final static int ST_INPUT_NUM = 1;
	private final static int ST_ITEM_ENFORCES = 3;
	private final static int ST_USE_HOME = 7;
	private final static int ST_USE_FLY = 8;
	private final static int ST_SIGN_ADDR = 9;
	private final static int ST_PET_LERANSKILL = 10;
	private final static int ST_INPUTNUM_DISCARD = 11;
	private final static int ST_INPUTNUM_COMBINE = 15;
	private final static int ST_INPUTNUM_DIVID = 18;
	private final static int ST_INPUTNUM_COM_SPEC = 19;
	private final static int ST_INPUTNUM_RECYLE = 28;

	private final static int ST_JIANLING_PACK = 20;
	private final static int ST_YUANSHEN_PACK = 27;
	private final static int ST_BOTTLE_FULFILL = 22;
	private final static int ST_JIANYI_PACK = 23;
	private final static int ST_JIANYI_MENU = 24;
	private final static int ST_MULTI_SELECT = 25;
	private final static int ST_BOOK_TRANSFER = 30;
	private final static int ST_SHOULINGYU_COMBINE = 26;// 寿灵羽合成
	private final static int ST_YUANSHEN_ZHUHUN = 31;
	private static final int ST_FUWEN_FULFILL 	= 29;

	final static int COM_OP_LIANHUA = 2;// 装备炼化
	final static int COM_OP_SPEC_PETARMOR_DIVID = 3;// 铠甲分解孔珠
	final static int COM_OP_SPEC_PETARMOR_COMBINE = 4;// 铠甲合成孔珠

	/**
	 * The value is 6, stored as a short.
	 */
	final static short max_show_num = 6;

	final static int COM_OP_LIANHUASP = 5;

	final static int COM_OP_BOTTLE_DIVID = 6;
	final static int COM_OP_BOTTLE_UPGRADE = 7;
	final static int COM_OP_PHOENIX_COMBINE = 8;

	final static int COM_OP_JIANZHEN_DIVID = 9;// 剑阵分解

	static final String[] GUIDE_TIPS = {
			"\u6309[c1]\u65b9\u5411\u952e[c0]\u9009\u4e2d\u9053\u5177\u540e\uff0c\u6309OK\u952e\u8c03\u51fa\u9053\u5177\u529f\u80fd\u5217\u8868",
			"\u9009\u4e2d\u9053\u5177\u540e[c1]\u518d\u6b21\u70b9\u51fb[c0]\u8be5\u9053\u5177\u8c03\u51fa\u529f\u80fd\u5217\u8868",
			"[c1]\u9009\u4e2d\u88c5\u5907[c0]\u6587\u5b57\uff0c[c1]\u6309OK\u952e[c0]\u53ef\u6267\u884c\u76f8\u5e94\u529f\u80fd\uff0c\u6309\u53f3\u8f6f\u952e\u53ef\u5173\u95ed\u8be5\u5217\u8868",
			"[c1]\u9009\u4e2d\u88c5\u5907[c0]\u6587\u5b57\uff0c[c1]\u5e76\u518d\u6b21\u70b9\u51fb\u8be5\u6587\u5b57[c0]\u53ef\u6267\u884c\u76f8\u5e94\u529f\u80fd\uff0c\u70b9\u51fb\u5c4f\u5e55\u53f3\u4e0b\u89d2\u7684\u53d6\u6d88\u6309\u94ae\u53ef\u4ee5\u5173\u95ed\u8be5\u5217\u8868",
			"[c1]\u9009\u4e2d\u4f7f\u7528[c0]\u6587\u5b57\uff0c[c1]\u6309OK\u952e[c0]\u53ef\u6267\u884c\u76f8\u5e94\u529f\u80fd\uff0c\u6309\u53f3\u8f6f\u952e\u53ef\u5173\u95ed\u8be5\u5217\u8868",
			"[c1]\u9009\u4e2d\u4f7f\u7528[c0]\u6587\u5b57\uff0c[c1]\u5e76\u518d\u6b21\u70b9\u51fb\u8be5\u6587\u5b57[c0]\u53ef\u6267\u884c\u76f8\u5e94\u529f\u80fd\uff0c\u70b9\u51fb\u5c4f\u5e55\u53f3\u4e0b\u89d2\u7684\u53d6\u6d88\u6309\u94ae\u53ef\u4ee5\u5173\u95ed\u8be5\u5217\u8868" };

	private static final String[] LIMIT_DESC = {
			"\u8bf7\u653e\u5165\u66ff\u6362\u88c5\u5907\uff01",
			"\u8bf7\u6dfb\u52a0\u70bc\u5316\u77f3\uff01",
			"\u8bf7\u653e\u5165\u5f3a\u5316\u5b9d\u77f3\uff01",
			"\u8bf7\u653e\u5165\u7eff\u6c34\u6676\uff01",
			"\u8bf7\u653e\u5165\u84dd\u88c5\uff01",
			"\u8bf7\u653e\u5165\u5723\u6c34\u6676\uff01",
			"\u8bf7\u653e\u5165\u53ef\u4ee5\u5347\u534e\u7684\u88c5\u5907\uff01",
			"\u8bf7\u653e\u5165\u53ef\u4ee5\u96d5\u7422\u7684\u9970\u54c1\uff01",
			"\u8bf7\u653e\u5165\u53ef\u4ee5\u9274\u5b9a\u7684\u84dd\u6c34\u6676\uff01",
			"\u8bf7\u653e\u5165\u5929\u6362\u77f3\uff01",
			"\u8bf7\u653e\u5165\u8981\u8f6c\u6362\u5c5e\u6027\u7684\u88c5\u5907\uff01",
			"\u8bf7\u653e\u5165\u5973\u5a32\u77f3\uff01",
			"\u8bf7\u653e\u5165\u53ef\u4ee5\u9576\u5d4c\u7684\u9970\u54c1\uff01",
			"\u8bf7\u653e\u5165\u94f8\u795e\u77f3\uff01",
			"\u8bf7\u653e\u5165\u4e03\u5f69\u8865\u5929\uff01",
			"\u8bf7\u653e\u5165\u5929\u5fae\u5377\u8f74\uff01",
			"\u8bf7\u6dfb\u52a0\u9700\u8981\u7ee7\u627f\u7684\u9970\u54c1\uff01",
			"\u8bf7\u6dfb\u52a0\u9700\u8981\u5347\u9636\u7684\u88c5\u5907\uff01",
			"\u8bf7\u9009\u62e9\u5bf9\u5e94\u7b49\u7ea7\u7684\u767d\u8272\u9970\u54c1\uff01",
			"\u8bf7\u9009\u62e9\u666e\u901a\u5ba0\u7269\u6280\u80fd\u4e66\uff01",
			"\u8bf7\u9009\u62e9\u4ed9\u7ea7\u5ba0\u7269\u6280\u80fd\u4e66\uff01",
			"\u8bf7\u524d\u5f80\u5ba0\u7269\u6280\u80fd\u754c\u9762\u5b66\u4e60\uff01" };

	// 装备格子的相对坐标
	public static int[][] EQUIP_OFFSET = { { 0, 0 }, { 70, 0 }, { 140, 0 },
			{ 0, 56 }, { 140, 56 }, { 0, 112 }, { 140, 112 }, { 0, 168 },
			{ 140, 168 }, { 0, 224 }, { 70, 224 }, { 140, 224 } };

	private static int attrTxtSize = 14;

	/**
	 * Images in static fields stay loaded across Backpack instances. The seven loaded in the
	 * constructor are instance fields and are loaded again for every new Backpack.
	 */
	private static Image imgAttrExt;
	private static Image imgBind;
	private static Image imgGsTitle;
	private static Image imgInfoAttrTitle;
	private static Image imgInfoJLLv;
	private static Image imgInfoName;
	private static Image m_imgInfoBg;
	private static Image m_imgDescBg;
	private static Image m_imgZhenlingInfoBg;
	private static Image m_descTitle;
	private static Image m_imgDigit;
	private static Image m_imgJyDescBg;

	/**
	 * There is one line per level threshold, 5, 15 and 30, in rising order.
	 */
	private static final String[] LONGWEI_EFF_DESC = {
			"Lv5:忽视伤害加深+1%、忽视伤害减免+1%",
			"Lv15:忽视伤害加深+2%、忽视伤害减免+2%",
			"Lv30:忽视伤害加深+4%、忽视伤害减免+4%"};

	int infoBgSx;
	int infoBgSy;
	int infoRectW;
	int infoRectH;
	static boolean m_showJianyi;

	SuperListBox m_listLonghun;

	private GameEngine ge;

	static ScrollBar m_attrInfoSBar;
	static ComplexText m_attrCt;
	static ComplexText m_zlAttrCt;
	static boolean sbarInited;
	/**
	 * These are public static, so capacity and total are shared by all Backpack instances and
	 * visible to other classes.
	 */
	public static int m_capacity;
	public static int m_total;
	private boolean m_constantStarted;
	private boolean m_constantOpening;
	private AnimationByFrame m_aniBtn;
	private Image m_imgArrow;

	boolean m_showSelInput;
	private int m_showDetail;
	int m_selBoxType;
	int m_totalNum;
	int m_selectedNum;
	PItem[] m_selItems;
	int[] m_selOItemNum;
	Image[] m_selItemImg;
	int m_maxSelecItem;
	int[] m_choiceNum;
	private int m_limitItemAttr = -1;
	private int m_limtStrIdx = -1;
	int[] m_unItemId;
	public static int[] guideItems;
	public static String guideTip;
	int m_showSelInputIdx;

	private int m_curListSel;
	private int m_mode;
	private boolean m_checkLock;
	private byte m_intype;
	private byte m_oriFace;

	private int m_cnstantCnt;

	public boolean m_showover;
	public static int m_showfrom;
	private int m_selshowfrom;

	private static int m_nitem;
	private static boolean m_showDesc;
	private static boolean m_showExt;
	private int m_curSelKong;// 当前选中孔位
	private int m_eqpTab;
	private int m_subTab;
	public String m_zhuhunPromot;
	public boolean m_zhuhunQueryed;
	private int m_sind;
	private int m_snum;
	private int m_tobeZhuhunSel = -1;
	private boolean m_showLonghunList;
	private int[] m_longhunList;
	private boolean m_useHunyu;
	private boolean m_showLongweiDesc;
	private static Animation m_eqpJlEffBg4Info;
	private final int JIANLING_POS = 10;
	private final int ZHENLING_POS1 = 9;
	private final int ZHENLING_POS2 = 11;
	private String[] SELBOX_NAME1 = { "暹罗[谨慎]", "暹罗[忠诚]", "嗤火[谨慎]",
			"嗤火[忠诚]" };
	private String[] SELBOX_NAME2 = { "应龙[固执]", "应龙[保守]", "青丘[固执]",
			"青丘[保守]" };
	private int[][] KongPos = { { 202, 238 }, { 83, 225 }, { 153, 163 },
			{ 244, 93 }, { 136, 40 } };
	private int m_forgetskill;
	private int m_learnskill;
	private byte m_eqpLoadStep = 0;
	private static Image m_imgYushenDesc;
	private int[] m_transBookInput;
	private int[] m_transListBook;
	private Image m_imgCostTitle;
	private Image m_imgPetCharacter;
	private Image m_imgSex_s;
	private Image m_imgbookTransBg;
	private Image m_imgbookListBg;
	private int m_bookListSel;
	private int m_bookCurSel;
	private boolean m_showAllfly;
	private boolean m_showBookList;
	String[] JianyiStoneMenuName = { "加锁", "解锁", "丢弃" };
	private int[] XIANYUAN_ID = { 2751, 2752, 2753, 2754, 3041, 3042 };
	int menuW = 33;
	int m_itemInfoCtTxtSize = 20;
	private static Animation[] m_hunEff;
	private Animation[] m_hunLight;
	private Image m_imgFullfil;
	private int[] m_fullfilBitVal;
	private int[] m_fullfilItems;
	private int m_fullfilSx;
	private int m_fullfilSy;
	private int m_fullfilSelect;
	private static Image m_imgBtn;
	int m_fullfilTotalAdded;
	private int m_tipTime;
	private boolean m_showtip;
	private int m_tiptype;
	private static Image m_imgHunIcon;
	private Image m_imgSelectItem;
	private static Image m_imgItemLock;
	private Image m_imgListBg;
	private Image m_imgListSel;
	private Image m_imgItemBg;
	private Image m_imgItemGrid;
	private Image m_imgZhuhunBg;
	private Image m_imgZhuhunArrow ;
	private Image m_imgHook;
	private Image m_imgPlus;
	private Image m_imgSel;
	private Image m_imgcryCoin;
	private Image m_imgshoulingComBg;
	private Image m_imgzhBtn;
	private boolean m_eqpEffInited;
	private int m_loadc;
	private Image m_imgHpBar;
	private int state;
	private static Image m_imgZhenlingTitle;
	private static Image m_imgItemMenu;
	private Image m_imgSelectBg;
	private Image m_imgLongweiBg;
	private ComplexText m_oldStudy ;
	private ComplexText m_newStudy ;
	private int randomId;
	/**
	 * This array is fixed at ten slots and shared by every instance.
	 */
	private static int[] m_menu = new int[10];
	private static Image m_imgZhenlingIcon;
	private Image m_imgLonghunIcon;
	Widget wHeroInfo;
	private JianLingItemsGrid m_jianlingItems;
	private Image m_imgTabs;
	private Image m_imgEqpTabs;
	private Image m_imgIcons;
	private Image m_imgHeroBg;
	private Image m_imgEqpFlag;
	private Image m_imgAttrTitle;
	private Image m_imgCoin;
	private int m_heroBgStartX;
	private int m_heroBgStartY;
	private int m_subTabStatX;
	private int m_subTabStatY;
	private int m_iconStatX;
	private int m_iconStatY;
	private int cursel;
	
	Backpack(GameEngine ge, int mode) {
		this.ge = ge;
		// The character's facing is read once, at construction; later turns do not update
		// m_oriFace.
		m_oriFace = GameEngine.getChar().face;

		// ItemsGridNew is one shared instance, so each new Backpack rebinds it to this engine and
		// resets its focus before using it.
		ItemsGridNew.getIns().setGe(ge);
		ItemsGridNew.getIns().initFocus();
		ItemsGridNew.getIns().setFocused(true);

		this.m_mode = mode;
		// Lock checking is on only for mode 1; mode 2 and every other value leave it off.
		m_checkLock = this.m_mode == 1 ? true : false;
		m_intype = 1;
		// wHeroInfo has no initializer, so on a fresh instance it is null here and the widget is
		// always built from the layout resource.
		if (wHeroInfo == null) {
			wHeroInfo = new Widget(this, this, "/res/ui/widget_pack_info.xma");
		}

		// Mode 1 starts with no limit (-1 for both fields) until setLimit supplies one. Mode 2
		// starts its equipment load at step 0 with no selection (-1).
		if (mode == 1) {
			m_limitItemAttr = -1;
			m_limtStrIdx = -1;
		} else if (mode == 2) {
			m_eqpLoadStep = 0;
			cursel = -1;
		}

		m_jianlingItems = new JianLingItemsGrid(ge, 1);
		m_jianlingItems.initFocus();
		BasicNewUI.reSetTitle(1);
		m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/packUI/packSubTab.png");
		m_imgEqpTabs = Tools.loadImageCommon("/res/pic/newUI/packUI/equipTab.png");
		m_imgIcons = Tools.loadImageCommon("/res/pic/newUI/packUI/packIcons.png");
		m_imgHeroBg = Tools.loadImageCommon("/res/pic/newUI/packUI/heroBg.png");
		m_imgEqpFlag = Tools.loadImageCommon("/res/pic/newUI/packUI/equipFlag.png");
		m_imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/packUI/attrTitle.png");
		m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");

		// Every layout origin is an offset from the canvas centre. For example, the hero
		// background starts 76 px right of and 90 px below it.
		m_heroBgStartX = MainCanvas.CENTER_X + 76;
		m_heroBgStartY = MainCanvas.CENTER_Y + 90;
		m_subTabStatX = MainCanvas.CENTER_X + 408;
		m_subTabStatY = MainCanvas.CENTER_Y + 84;
		m_iconStatX = MainCanvas.CENTER_X + 458;
		m_iconStatY = MainCanvas.CENTER_Y + 128;

		// In mode 2 this runs after the images and layout origins are set. Static equipment info
		// is cleared before the engine is asked to query or reload, because static fields outlive
		// any one Backpack and would still hold values from an earlier instance.
		if (mode == 2) {
			clearStaticEquipInfo();
			ge.queryEqpYsOrReloadEff();
		}

	}

	/**
	 * The attribute limit and its string index are set together. Passing -1 for both gives the
	 * same state the constructor sets for mode 1.
	 */
	public void setLimit(int limit, int idx) {
		m_limitItemAttr = limit;
		m_limtStrIdx = idx;
	}

	public void setState(int st) {
		this.state = st;
	}

	public void setTab(int t) {
		// This sets the tab on the shared ItemsGridNew instance, so every user of that grid sees
		// the change, not just this Backpack.
		ItemsGridNew.getIns().curtab = t;
	}

	public void setSel(int sel) {
		cursel = sel;
	}

	public void setInput(int t) {
		// The cast keeps only the low 8 bits, so values from -128 to 127 survive unchanged, while
		// 200, for example, becomes -56.
		this.m_intype = (byte) t;
	}

	/**
	 * Only mode 1 gets the interactive drawing; mode 2 and any other value fall through to
	 * drawNormal.
	 */
	public void draw(Graphics g) {
		if (m_mode == 1) {
			drawWithInterAct(g);
		} else {
			drawNormal(g);
		}
	}

	private void drawBasicBack(Graphics g) {
		BasicNewUI.draw(g);
		BasicNewUI.drawMiddleDivid(g);

	}
}
