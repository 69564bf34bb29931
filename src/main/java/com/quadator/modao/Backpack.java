/*
 * Runs the character backpack screen in one of two modes. Mode 1 is a picker: it checks the tapped
 * pack slot against an optional rule and exposes the result through getCursel and getCurNum. Mode
 * 2 is the full screen, with item, jianling, jianyi and yuanshen tabs, the equipped column on the
 * left, and a detail panel with an action menu. handle and draw both branch on m_mode, m_subTab,
 * state and m_showDetail, so any branch that changes one of those fields changes which handler and
 * which drawer run next. Menu actions in doMenu either call a GameEngine request at once, open a
 * ConfirmBoard tip that handleTip acts on by m_tiptype, or move to a number-input or panel state
 * that handleNormal completes. Static fields such as m_menu, m_nitem, m_capacity, m_total,
 * m_showfrom and the info images are shared with the static info drawers, and clearStaticEquipInfo
 * resets them whenever a mode 2 screen is built.
 */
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
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Canvas;

/**
 * Draws the backpack's modal panels: bottle and rune refilling, the combine preview and the
 * soul-infusion panel. Each panel draws on top of a dimmed screen from NoticeBoard.drawAlpha.
 *
 * Backpack screen. Input is routed by `state`: the number-input states (11, 15, 18, 19, 28) are
 * checked first, then the constant-opening run, then an open tip, then the pack grid and the
 * popup, fill and sub-panel states.
 */
class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl,
		InputBoardImpl, ListLineImpl {

	public final static boolean NEED_NOT_LOCK = false;

	public static final int INFOBG_CLOSE = 1;
	public static final int INFOBG_ZHUANJI = 2;
	public static final int INFOBG_DRESSDOWN = 3;
	public static final int INFOBG_LOCK = 4;
	public static final int INFOBG_UNLOCK = 5;

	/**
	 * Action ids that addMenu stores in m_menu and that doMenu dispatches on. Both places use the
	 * raw numbers, so each constant must keep the value of its case label. The id also picks the
	 * icon drawn for the entry: the info drawers cut column (id-1)%5 and row (id-1)/5 from
	 * menus.png. So MENU_FILL (10) is column 4 of row 1, and MENU_COMBINE (19) is column 3 of row
	 * 3.
	 */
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
	 * Operation codes for combine-style requests. The handlers pass literals to ge.reqItemCombine
	 * instead of these names, and the values line up. The shoulingyu combine sends 12
	 * (COM_OP_SHOULINGYU). Crystal combine and transfer send 37 and 38. Recycling sends 15 for the
	 * quote and 16 to execute, and item 3221 sends 40.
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
	 * Values of m_showDetail. 1 is a pack item. 2 is an equipped slot whose drawer depends on
	 * cursel: gear, jianling at 10, zhenling at 9 and 11. 3 is a jianling pack item drawn by the
	 * jianling grid, 5 a yuanshen pack item and 6 an equipped yuanshen; 0 means no panel is open.
	 * The code compares m_showDetail with literals, so these names only record the numbers.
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
	 * Values of state; the handlers test the literals. 0 is the idle item grid, 1 the picker's
	 * count board and 3 hands the screen to ge.m_equipd. 7, 8 and 9 are the town, flight and
	 * record popups, and 10 the pet-book notice. 11, 15, 18, 19 and 28 are the drop, combine,
	 * divide, special-combine and recycle count boards. 20, 23 and 27 are the idle states of the
	 * jianling, jianyi and yuanshen tabs, and 24 is the jianyi popup. 22 and 29 are the bottle and
	 * rune fill panels, 25 the select box, 26 the shoulingyu combine, 30 the book transfer and 31
	 * the soul infusion panel.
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

	/**
	 * Tip shown by the picker when a tapped item fails rule m_limtStrIdx, and looked up by that
	 * same index, so an entry's position is the rule number it belongs to. Rules 16 to 21 first
	 * show their own literal messages for locked, tianduan, shenqi or level-capped items. Only
	 * after those checks do they fall back to this table.
	 */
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

	/**
	 * Font size for attribute lines in the static info drawers; clearStaticEquipInfo puts it back
	 * to 14.
	 */
	private static int attrTxtSize = 14;

	private static Image imgAttrExt;
	private static Image imgBind;
	private static Image imgGsTitle;
	private static Image imgInfoAttrTitle;
	private static Image imgInfoJLLv;
	private static Image imgInfoName;
	/**
	 * Background of whichever detail panel is open, shared by the four static detail drawers. Each
	 * drawer loads its own background and companion images only while this field is null. Handlers
	 * therefore set it to null before opening a different kind of panel. Otherwise the new panel
	 * would be drawn on the previous panel's background and could miss images it never loaded.
	 */
	private static Image m_imgInfoBg;
	private static Image m_imgDescBg;
	private static Image m_imgZhenlingInfoBg;
	private static Image m_descTitle;
	private static Image m_imgDigit;
	private static Image m_imgJyDescBg;

	/**
	 * Longwei effect lines drawn by drawYsZhuHun. Entry i pairs with the thresholds 5, 15 and 30
	 * set there, and is coloured as reached once the yuanshen's longweiLv meets its threshold.
	 */
	private static final String[] LONGWEI_EFF_DESC = {
			"Lv5:忽视伤害加深+1%、忽视伤害减免+1%",
			"Lv15:忽视伤害加深+2%、忽视伤害减免+2%",
			"Lv30:忽视伤害加深+4%、忽视伤害减免+4%"};

	/**
	 * Top-left corner and size of the open detail panel. The panel handlers widen this rectangle
	 * by menuW for the menu column and treat it as the area where a tap does not close the panel.
	 */
	int infoBgSx;
	int infoBgSy;
	int infoRectW;
	int infoRectH;
	/**
	 * Shows the jianyi side panel of drawEquipedJianLingInfo. pressEqpedJLInfoBg turns it on only
	 * for quality 4 and above, and m_showDesc takes priority when both are set.
	 */
	static boolean m_showJianyi;

	/**
	 * Scrolling list of candidate soul items for the infusion panel; goZhuhunList builds it and
	 * drawCommonLineFront renders each of its rows.
	 */
	SuperListBox m_listLonghun;

	private GameEngine ge;

	/**
	 * Scroll bar and prebuilt text for the jianling and zhenling attribute sections. The init
	 * functions create a fresh bar and register it as the canvas scroll target. The drawers set
	 * the bar's geometry while sbarInited is false and feed it the text's line count on every
	 * draw.
	 */
	static ScrollBar m_attrInfoSBar;
	static ComplexText m_attrCt;
	static ComplexText m_zlAttrCt;
	static boolean sbarInited;
	/**
	 * m_capacity is the number of visible lines of the open detail text, m_total its full line
	 * count and m_showfrom its first visible line. The equipment detail handler routes keys to the
	 * scroll bar only when m_total exceeds m_capacity.
	 */
	public static int m_capacity;
	public static int m_total;
	/**
	 * Use-all run. handleTip type 20 sets m_constantOpening, with m_cnstantCnt as the stack size.
	 * handleNormal sends the first use and sets m_constantStarted, and dealAfterSysMsg sends each
	 * following use until the count is spent or the pack is full.
	 */
	private boolean m_constantStarted;
	private boolean m_constantOpening;
	/**
	 * Looping highlight drawn over an enabled action button. Several panels create it on their
	 * first draw or on arrival of data, so the panel showing at the moment uses whichever instance
	 * was made last.
	 */
	private AnimationByFrame m_aniBtn;
	private Image m_imgArrow;

	/**
	 * True while the count board for one select-box choice is open; handleSelectBoxItems then
	 * sends all keys to InputNumberBoard, and the drawer shows the board over the cards.
	 */
	boolean m_showSelInput;
	private int m_showDetail;
	/**
	 * Select-box state filled by recvSelectBox. m_totalNum is how many rewards may be taken and
	 * m_selectedNum the running sum of m_choiceNum. m_selOItemNum holds the pieces per pick of
	 * each choice, and m_maxSelecItem is the number of choices. Type 1 keeps its choices in
	 * m_selItems, type 2 keeps icons in m_selItemImg.
	 */
	int m_selBoxType;
	int m_totalNum;
	int m_selectedNum;
	PItem[] m_selItems;
	int[] m_selOItemNum;
	Image[] m_selItemImg;
	int m_maxSelecItem;
	int[] m_choiceNum;
	/**
	 * Picker rule set by setLimit; an index of -1 turns the checks off. m_limitItemAttr means
	 * different things per rule. It is an exact item id for rules such as 1, 2, 3 and 9, and an
	 * upper bound on item type for rules 0, 4, 6, 7, 10 and 12. For rule 19 it is the required
	 * item type.
	 */
	private int m_limitItemAttr = -1;
	private int m_limtStrIdx = -1;
	/**
	 * Ids of the fragment choices of a type 2 select box; the drawers turn each into a name
	 * through YiBao.getYibaoNameIdx and load its icon by id.
	 */
	int[] m_unItemId;
	/**
	 * Guide item ids. Using an item from this list whose type is 17 clears the list, and so does
	 * leaving the item grid with key 1.
	 */
	public static int[] guideItems;
	public static String guideTip;
	/**
	 * Choice whose count is being typed; drawInputDesc shows that choice above the number board in
	 * state 25.
	 */
	int m_showSelInputIdx;

	/**
	 * Highlighted row of the soul list; activating the same row a second time picks it.
	 */
	private int m_curListSel;
	/**
	 * 1 is the picker and 2 the full screen. handle returns false for any other value, and draw
	 * falls through to drawNormal for every value except 1.
	 */
	private int m_mode;
	/**
	 * Set only in mode 1; the picker then refuses locked items with a tip instead of returning
	 * them.
	 */
	private boolean m_checkLock;
	/**
	 * Picker input mode. 0 takes one item at once; any other value asks for a count through the
	 * number board when the stack has more than one piece. The constructor starts it at 1.
	 */
	private byte m_intype;
	/**
	 * Facing saved at construction; the hero portrait is drawn with face 8 and this value is put
	 * back right after.
	 */
	private byte m_oriFace;

	/**
	 * Uses still to send in the use-all run; dealAfterSysMsg stops the run when it reaches 0.
	 */
	private int m_cnstantCnt;

	public boolean m_showover;
	/**
	 * First visible line of the detail text, shared by the static drawers and handlers; the
	 * drawers pass m_showfrom + 1 to the text renderer.
	 */
	public static int m_showfrom;
	/**
	 * First choice shown in the select box. The arrows move it by one and clamp it to the range 0
	 * to m_maxSelecItem - 3.
	 */
	private int m_selshowfrom;

	/**
	 * Number of valid entries in m_menu, static because the static info drawers read it. Each menu
	 * builder resets it to 0 before adding. The longest menu makeItemMenu builds has seven
	 * entries, within the ten slots of m_menu.
	 */
	private static int m_nitem;
	private static boolean m_showDesc;
	private static boolean m_showExt;
	/**
	 * Index into KongPos, hunKongType and hunKongSt. Slot 4 uses the larger icon cells and asks
	 * makeZhuhunItems for its own candidate set.
	 */
	private int m_curSelKong;// 当前选中孔位
	/**
	 * 0 shows equipped gear in the left column and 1 the equipped yuanshen; it also decides which
	 * detail touchLeftEquip opens for a touched slot.
	 */
	private int m_eqpTab;
	/**
	 * Tab along the top: 0 items, 1 jianling, 2 jianyi, 3 yuanshen. handle and drawNormal both
	 * pick their branch by this value.
	 */
	private int m_subTab;
	/**
	 * Result of a soul infusion query, set from outside: the promoted attribute value and whether
	 * a reply has arrived. canZhuhunExec needs m_zhuhunQueryed before an empty slot can be
	 * infused.
	 */
	public String m_zhuhunPromot;
	public boolean m_zhuhunQueryed;
	/**
	 * Picker result read through getCursel and getCurNum; m_sind is -1 after a cancel. m_snum also
	 * carries the count typed for drop, combine, divide and recycle requests, so handleTip reads
	 * it later.
	 */
	private int m_sind;
	private int m_snum;
	/**
	 * Pack slot of the soul item chosen for the selected slot, or -1 when none is chosen. Whether
	 * it is set decides which table getZhuhunCost uses.
	 */
	private int m_tobeZhuhunSel = -1;
	private boolean m_showLonghunList;
	/**
	 * Pack slots of the candidate soul items; row rid of the list stands for pack slot
	 * m_longhunList[rid].
	 */
	private int[] m_longhunList;
	/**
	 * Adds item 2984 to the shoulingyu combine and switches the result preview;
	 * handleShoulingCombine turns it off when none is held.
	 */
	private boolean m_useHunyu;
	private boolean m_showLongweiDesc;
	private static Animation m_eqpJlEffBg4Info;
	/**
	 * Left-column slot numbers of the jianling and the two zhenling; the drawing and touch code
	 * uses the literals 10, 9 and 11.
	 */
	private final int JIANLING_POS = 10;
	private final int ZHENLING_POS1 = 9;
	private final int ZHENLING_POS2 = 11;
	/**
	 * Names drawn for the choices of a type 1 select box when the selected pack item is 3026 or
	 * 3027. They are indexed by absolute choice index, so those boxes must have at most four
	 * choices.
	 */
	private String[] SELBOX_NAME1 = { "暹罗[谨慎]", "暹罗[忠诚]", "嗤火[谨慎]",
			"嗤火[忠诚]" };
	private String[] SELBOX_NAME2 = { "应龙[固执]", "应龙[保守]", "青丘[固执]",
			"青丘[保守]" };
	/**
	 * Positions of the five soul slots relative to the infusion panel. The same offsets drive
	 * drawing and hit tests; the last slot uses a 66x78 hit box instead of 54x64.
	 */
	private int[][] KongPos = { { 202, 238 }, { 83, 225 }, { 153, 163 },
			{ 244, 93 }, { 136, 40 } };
	private int m_forgetskill;
	private int m_learnskill;
	/**
	 * Progress of loadEqpAndEff. Steps 0 to 8 load one equipped item each and step 9 builds the
	 * effects; 10 and above do nothing.
	 */
	private byte m_eqpLoadStep = 0;
	private static Image m_imgYushenDesc;
	/**
	 * Three pack slots placed in the book transfer, -1 for an empty input; m_transListBook holds
	 * the candidate slots shown in the list overlay.
	 */
	private int[] m_transBookInput;
	private int[] m_transListBook;
	private Image m_imgCostTitle;
	private Image m_imgPetCharacter;
	private Image m_imgSex_s;
	private Image m_imgbookTransBg;
	private Image m_imgbookListBg;
	/**
	 * Highlighted cell in the book list, and the input (0 to 2) that a pick from the list will
	 * fill.
	 */
	private int m_bookListSel;
	private int m_bookCurSel;
	/**
	 * Lists 20 saved locations instead of 10 in drawFlys; set to true for item 3047.
	 */
	private boolean m_showAllfly;
	private boolean m_showBookList;
	/**
	 * Labels of the jianyi popup, indexed by the values handleJianyiPack puts in m_menu: 0 lock, 1
	 * unlock, 2 drop.
	 */
	String[] JianyiStoneMenuName = { "加锁", "解锁", "丢弃" };
	/**
	 * Ordered chain of these stones. nextXYStone returns the entry after a match, so each stone
	 * previews the next one when combining, and the last has no successor.
	 */
	private int[] XIANYUAN_ID = { 2751, 2752, 2753, 2754, 3041, 3042 };
	/**
	 * Width of the menu column beside a detail panel, added to infoRectW in the outside-tap tests;
	 * it equals the 33 px width of each menu icon.
	 */
	int menuW = 33;
	int m_itemInfoCtTxtSize = 20;
	/**
	 * Slot effects of the yuanshen detail panel. They are created with the other images while
	 * m_imgInfoBg is null, so they follow the slot types of the yuanshen shown at that moment.
	 */
	private static Animation[] m_hunEff;
	private Animation[] m_hunLight;
	private Image m_imgFullfil;
	/**
	 * Pack-slot selection sent with a fill request, packed 30 slots per int: slot s is bit s % 30
	 * of word s / 30. The five words cover slots 0 to 149, and slot 47 is bit 17 of word 1.
	 * m_fullfilItems maps the 24 panel cells to pack slots, and m_fullfilSelect keeps one bit per
	 * cell.
	 */
	private int[] m_fullfilBitVal;
	private int[] m_fullfilItems;
	private int m_fullfilSx;
	private int m_fullfilSy;
	private int m_fullfilSelect;
	private static Image m_imgBtn;
	/**
	 * Durability or uses the selected cells would add; recomputed on every toggle and compared
	 * against the bottle's or rune's cap.
	 */
	int m_fullfilTotalAdded;
	/**
	 * Frames left for the picker's tip. setActTip sets 12 and drawWithInterAct counts down, so the
	 * tip shows for twelve draws unless a key sets it to -1.
	 */
	private int m_tipTime;
	/**
	 * m_showtip marks an open ConfirmBoard, and m_tiptype picks what handleTip does on confirm;
	 * type 0 is a plain message with no action.
	 */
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
	/**
	 * Set once loadEqpAndEff has built the equipment, jianling and zhenling effects; the drawers
	 * skip those effects until then.
	 */
	private boolean m_eqpEffInited;
	private int m_loadc;
	private Image m_imgHpBar;
	/**
	 * Screen sub-state; the value list is under the ST_ constants.
	 */
	private int state;
	private static Image m_imgZhenlingTitle;
	private static Image m_imgItemMenu;
	private Image m_imgSelectBg;
	private Image m_imgLongweiBg;
	private ComplexText m_oldStudy ;
	private ComplexText m_newStudy ;
	/**
	 * Item id shown as a possible result. drawPackItems sets it to 2681 plus Tools.getRandom(17)
	 * on every draw in state 19. drawBookTransfer sets it to 3050 plus Tools.getRandom(5) while
	 * all three inputs are filled. The preview therefore changes from frame to frame.
	 */
	private int randomId;
	/**
	 * Action ids of the open menu; entry i is drawn in row i of the menu column and run by
	 * doMenu(i). The jianyi popup reuses the same array for its two entries.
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
	/**
	 * Selected left-column slot, 0 to 11, or -1 while the pack grid has focus. It is not the
	 * picker result m_sind.
	 */
	private int cursel;
	
	/**
	 * Mode 1 builds a picker and mode 2 the full screen. Both share the item grid singleton and
	 * the layout images loaded here.
	 */
	Backpack(GameEngine ge, int mode) {
		this.ge = ge;
		// Saved so drawLeftHeroAndAttrs can restore the facing after drawing the portrait.
		m_oriFace = GameEngine.getChar().face;

		// The item grid is a shared singleton, so its engine, focus and selection are reset for
		// this screen.
		ItemsGridNew.getIns().setGe(ge);
		ItemsGridNew.getIns().initFocus();
		ItemsGridNew.getIns().setFocused(true);

		this.m_mode = mode;
		// Locked items are refused only by the picker; the full screen lets each menu action check
		// locks itself.
		m_checkLock = this.m_mode == 1 ? true : false;
		m_intype = 1;
		if (wHeroInfo == null) {
			wHeroInfo = new Widget(this, this, "/res/ui/widget_pack_info.xma");
		}

		// The picker starts with no rule, so setLimit must be called after construction. Mode 2
		// restarts the staged equipment load and clears the left-column selection.
		if (mode == 1) {
			m_limitItemAttr = -1;
			m_limtStrIdx = -1;
		} else if (mode == 2) {
			m_eqpLoadStep = 0;
			cursel = -1;
		}

		// The jianling grid is built in both modes, but only the full screen draws it.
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

		// Layout origins are offsets from the canvas centre, and the hit tests in the handlers
		// reuse these same fields.
		m_heroBgStartX = MainCanvas.CENTER_X + 76;
		m_heroBgStartY = MainCanvas.CENTER_Y + 90;
		m_subTabStatX = MainCanvas.CENTER_X + 408;
		m_subTabStatY = MainCanvas.CENTER_Y + 84;
		m_iconStatX = MainCanvas.CENTER_X + 458;
		m_iconStatY = MainCanvas.CENTER_Y + 128;

		// Clears the static detail state left by an earlier screen, then asks the engine to query
		// or reload the equipped yuanshen effects.
		if (mode == 2) {
			clearStaticEquipInfo();
			ge.queryEqpYsOrReloadEff();
		}

	}

	/**
	 * Sets the picker rule checked in handleWithInterAct. Depending on idx, limit is read as an
	 * item id, a type bound or a type.
	 */
	public void setLimit(int limit, int idx) {
		m_limitItemAttr = limit;
		m_limtStrIdx = idx;
	}

	public void setState(int st) {
		this.state = st;
	}

	/**
	 * Writes the grid's current tab directly; the yuanshen tab switch uses it to reset to tab 0.
	 */
	public void setTab(int t) {
		ItemsGridNew.getIns().curtab = t;
	}

	public void setSel(int sel) {
		cursel = sel;
	}

	/**
	 * 0 picks a single item; other values ask for a count on stacks.
	 */
	public void setInput(int t) {
		this.m_intype = (byte) t;
	}

	/**
	 * Mode 1 draws the picker layout, and every other mode draws the full screen.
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

	/**
	 * Draws the hero panel, its two tabs, the portrait, the attribute widget and the twelve slots
	 * of the left column. Slot i sits at EQUIP_OFFSET[i] from the panel's inner corner, the same
	 * offsets that LeftEquipTouched hit-tests.
	 */
	private void drawLeftHeroAndAttrs(Graphics g) {
		Tools.drawImage(g, m_imgHeroBg, m_heroBgStartX, m_heroBgStartY);
		int tabx = m_heroBgStartX - 27;
		int taby = m_heroBgStartY + 6;

		int i;
		// Each tab is a 27x136 cell. The normal cell is at x 27 of the strip, and the selected
		// cell at x 0 is drawn over it.
		for(i = 0; i < 2; ++i) {
			Tools.drawImage(g, m_imgEqpTabs, 27, i * 136, 27, 136, tabx, taby + i * 136);
			if(m_eqpTab == i) {
				Tools.drawImage(g, m_imgEqpTabs, 0, i * 136, 27, 136, tabx, taby + i * 136);
			}
		}

		// The portrait is drawn facing 8 and the saved facing is restored at once, so the world
		// view keeps the hero's real direction.
		GameEngine.getChar().face = 8;
		GameEngine.getChar().drawPlayer(g, m_heroBgStartX + 101, m_heroBgStartY + 190);
		GameEngine.getChar().face = m_oriFace;
		int offset = 28;
		wHeroInfo.draw(g);
		Role r = GameEngine.getChar();
		int dx = m_heroBgStartX + 8;
		int dy = m_heroBgStartY + 8;
		// Gear tab: slots 0 to 8 are equipment, 10 is the jianling, and 9 and 11 are the two
		// zhenling.
		if(m_eqpTab == 0) {
			for(i = 0; i < 12; ++i) {
				int posx = dx + EQUIP_OFFSET[i][0];
				int posy = dy + EQUIP_OFFSET[i][1];
				// Empty-slot frame. Slots 0 to 4 take cells of a three-wide 48 px grid, so slot 4
				// is at x 48, y 48. Slots 5 and 6 share (96,48). Slots 7 and 8 shift back one
				// cell, so slot 7 uses (0,96) and slot 8 (48,96). Slot 10 uses (96,96), and 9 and
				// 11 use (96,144).
				if(i < 5) {
					Tools.drawImage(g, m_imgEqpFlag, i % 3 * 48, i / 3 * 48, 48, 48, posx, posy);
				} else if(i != 5 && i != 6) {
					if(i != 7 && i != 8) {
						if(i == 10) {
							Tools.drawImage(g, m_imgEqpFlag, 96, 96, 48, 48, posx, posy);
						} else {
							Tools.drawImage(g, m_imgEqpFlag, 96, 144, 48, 48, posx, posy);
						}
					} else {
						Tools.drawImage(g, m_imgEqpFlag, (i - 1) % 3 * 48, (i - 1) / 3 * 48, 48, 48, posx, posy);
					}
				} else {
					Tools.drawImage(g, m_imgEqpFlag, 96, 48, 48, 48, posx, posy);
				}

				if(i < 9) {
					// Const.EQUIP_IDX maps the slot to the role's equip index.
					PItem pi = r.getEquip(Const.EQUIP_IDX[i]);
					if(pi != null) {
						// The (144,48) overlay marks a piece whose m_duration is 0, except on
						// slots 2, 5, 6 and 7.
						if(pi.m_duration == 0 && i != 2 && i != 5 && i != 6 && i != 7) {
							Tools.drawImage(g, m_imgEqpFlag, 144, 48, 48, 48, posx, posy);
						}

						// The image is loaded on first draw and cached on the item, so later
						// frames skip the lookup.
						if(pi.m_image == null) {
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						}

						if(pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, posx - 1 + ItemsGridNew.itemOffX, posy + 1 + ItemsGridNew.itemOffY, 20);
						}

						// Effects exist only after step 9 of loadEqpAndEff.
						if(m_eqpEffInited && pi.m_state > 0 && ge.m_eqpEffAnim[i] != null) {
							ge.m_eqpEffAnim[i].DrawAni(g, posx + offset - 4, posy + offset - 3, 0);
						}

						if(pi.m_locked) {
							Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + posx - 10, ItemsGridNew.itembackH + posy - 10);
						}
					}
				} else if(i == 10) {
					this.drawLeftJianling(g, posx, posy);
				} else {
					this.drawEqpZhenling(g, i == 9 ? 0 : 1, posx, posy);
				}

				// The selection frame is shown only on the full screen.
				if(this.m_mode == 2 && this.cursel == i) {
					Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, posx, posy);
				}
			}
		} else {
			// Yuanshen tab. Slots 0, 2, 5, 6 and 7 get one frame and the other equipment slots
			// another. Slots 9 and 11 get two stacked cells and no content, and slot 10 still
			// shows the jianling.
			for(i = 0; i < 12; ++i) {
				int posx = dx + EQUIP_OFFSET[i][0];
				int posy = dy + EQUIP_OFFSET[i][1];
				if(i == 0 || i == 2 || i >= 5 && i <= 7) {
					Tools.drawImage(g, m_imgEqpFlag, 0, 144, 48, 48, posx, posy);
				} else if(i < 9) {
					Tools.drawImage(g, m_imgEqpFlag, 48, 144, 48, 48, posx, posy);
				} else if(i == 10) {
					Tools.drawImage(g, m_imgEqpFlag, 96, 96, 48, 48, posx, posy);
				} else {
					Tools.drawImage(g, m_imgEqpFlag, 96, 144, 48, 48, posx, posy);
					Tools.drawImage(g, m_imgEqpFlag, 144, 144, 48, 48, posx, posy);
				}

				if(i < 9) {
					YuanshenItem yuanshen = GameEngine.getChar().getEqpYuanshen(Const.EQUIP_IDX[i]);
					if(yuanshen != null) {
						if(yuanshen.image == null) {
							yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);
						}

						if(yuanshen.image != null) {
							ItemsGridNew.drawItemImg(g, yuanshen.image, ItemsGridNew.itemOffX + posx, posy + 1 + ItemsGridNew.itemOffY, 20);
						}

						if(ge.m_eqpYSEffAnim != null && ge.m_eqpYSEffAnim[i] != null) {
							ge.m_eqpYSEffAnim[i].DrawAni(g, posx + offset - 4, posy + offset - 3, 0);
						}

						// The second effect is drawn 14 px right of and 14 px above the first.
						if(ge.m_eqpYSZhEff != null && ge.m_eqpYSZhEff[i] != null) {
							ge.m_eqpYSZhEff[i].DrawAni(g, posx + offset - 4 + 14, posy + offset - 3 - 14, 0);
						}

						if(yuanshen.locked) {
							Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + posx - 10, ItemsGridNew.itembackH + posy - 10);
						}
					}
				} else if(i == 10) {
					this.drawLeftJianling(g, posx, posy);
				}

				if(this.m_mode == 2 && this.cursel == i) {
					Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, posx, posy);
				}
			}
		}

	}

	/**
	 * The background effect [0] waits for m_eqpEffInited; the foreground effect [1] is drawn over
	 * the item without that check.
	 */
	private void drawLeftJianling(Graphics g, int dx, int dy) {
		JianLingItem jl = GameEngine.getChar().getJianLing();
		if(jl != null) {
			if(this.m_eqpEffInited && ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[0] != null) {
				ge.m_eqpJLEffAnim[0].DrawAni(g, dx + 24, dy + 24, 0);
			}

			if(jl.m_image == null) {
				jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
			}

			if(jl.m_image != null) {
				ItemsGridNew.drawItemImg(g, jl.m_image, ItemsGridNew.itemOffX + dx, ItemsGridNew.itemOffY + dy, 20);
			}

			if(ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[1] != null) {
				ge.m_eqpJLEffAnim[1].DrawAni(g, dx + 24, dy + 24, 0);
			}

			if(jl.itemLock) {
				Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + dx - 10, ItemsGridNew.itembackH + dy - 10);
			}
		}

	}

	/**
	 * idx 0 is slot 9 and idx 1 is slot 11. The item image id is (type - 1) * 6 + 2581, so type 3
	 * gives 2593.
	 */
	private void drawEqpZhenling(Graphics g, int idx, int dx, int dy) {
		ZhenlingEqp zhenling = GameEngine.getChar().getZhenling(idx);
		if(zhenling != null) {
			Image img = ImageManager.getIns().getItemImage((zhenling.type - 1) * 6 + 2581);
			Tools.drawImage(g, img, dx + 8, dy + 8);
			if(this.m_eqpEffInited && ge.m_zhenlingEffAnim != null && ge.m_zhenlingEffAnim[idx] != null) {
				ge.m_zhenlingEffAnim[idx].DrawAni(g, dx + 24, dy + 24, 0);
			}
		}

	}

	/**
	 * Draws a zhenling detail panel at (dx, dy). The text blocks stack from fixed offsets and the
	 * star list scrolls. It is static so other screens can show the same panel.
	 */
	public static void drawEquipedZhenLingInfo(Graphics g, ZhenlingEqp zhenling, boolean self, int dx, int dy) {
		// The three images load together while the background is null; touchLeftEquip sets that
		// field to null before opening a zhenling.
		if(m_imgZhenlingInfoBg == null) {
			m_imgZhenlingInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/zhenlingInfoBg.png");
			m_imgZhenlingIcon = Tools.loadImageCommon("/res/pic/newUI/packUI/zhenlingIcon.png");
			m_imgZhenlingTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingTitle.png");
		}

		Tools.drawImage(g, m_imgZhenlingInfoBg, dx, dy);
		if(zhenling != null) {
			Tools.drawImage(g, m_imgZhenlingIcon, (zhenling.type - 1) * 48, 0, 48, 48, dx + 10, dy + 10);
			Tools.drawImage(g, m_imgZhenlingTitle, 0, (zhenling.type - 1) * 24, 88, 24, dx + 71, dy + 10);
			g.setColor(16777215);
			g.drawSizedString("衍化星格: " + zhenling.stars, attrTxtSize, dx + 71, dy + 36, 0);
			int sy = dy + 76;
			// Lines advance by the font height scaled for attrTxtSize. Only entries with a type
			// above 0 are drawn, so empty attributes leave no gap.
			double  fixedGap = (double) Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			int i;
			int type;
			int[] showSeq;
			g.setColor(16711698);
			// Basic attributes and the two addedAttr2 entries share one colour, and the four
			// addedAttr entries that follow use another. Type t is named by YIBAO_ATTRNAME[t - 1].
			for(i = 0; i < 4; ++i) {
				type = zhenling.basicAttr[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.basicAttrVal[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			for(i = 0; i < 2; ++i) {
				type = zhenling.addedAttr2[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.addedAttr2Val[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			g.setColor(16710401);
			for(i = 0; i < 4; ++i) {
				type = zhenling.addedAttr[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.addedAttrVal[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			// The star section starts at a fixed y. Its text is built once into m_zlAttrCt and
			// shows m_capacity lines starting at m_showfrom.
			sy=dy + 276;
			if(m_zlAttrCt == null){
				initZhenLingAttrSbar(zhenling);
			}
			if(m_zlAttrCt != null) {
				if(!sbarInited && m_attrInfoSBar != null){
					m_attrInfoSBar.init(dx + 290, sy, m_capacity * 20, 12, m_capacity);
				}
			
				m_total = m_zlAttrCt.getLine();
				if(m_total > 0 && m_attrInfoSBar != null){
					 m_attrInfoSBar.setTotal(m_total);
				}
				m_zlAttrCt.drawSmallSized(g, m_zlAttrCt, dx + 10, sy, m_showfrom + 1, m_capacity, attrTxtSize);
			}
			// Skills are shown in the order 0, 2, 1, and the middle icon's level badge sits 6 px
			// lower than the outer two.
			showSeq = new int[]{0, 2, 1};
			Image imgTmp = Tools.loadImageCommon("/res/pic/newUI/petTujian/point.png");
			Image imgLvBg = Tools.getClipImage(imgTmp, 0, 16, 20, 20);
			sy = dy + 426;

			for(i = 0; i < 3; ++i) {
				// Icon files are numbered from 1, one above the stored skill index.
				int skill = zhenling.stSkill[showSeq[i]] + 1;
				Image imgStIcon = Tools.loadImageCommon("/res/pic/newUI/yibao/shentong/sk" + skill + ".png");
				Tools.drawImage(g, imgStIcon, dx - 4 + i * 78, sy);
				int offY;
				if(i == 1) {
					offY = 60;
				} else {
					offY = 54;
				}

				Tools.drawImage(g, imgLvBg, dx + 25 + i * 78, sy + offY);
				GameEngine.drawDigit6(g, 2, dx + 35 + i * 78, sy + offY + 5, zhenling.stSkillLv[showSeq[i]]);
			}

		}
	}

	/**
	 * Creates a new scroll bar and makes it the canvas scroll target, then builds the 500 px wide
	 * star text with 7 visible lines.
	 */
	public static void initZhenLingAttrSbar(ZhenlingEqp zhenling){
		m_attrInfoSBar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar); 
		int textWith = 500;
		m_capacity = 7;
		makeZhenLingAttrCt(textWith, zhenling);
	}
	/**
	 * Leaves m_zlAttrCt null when there is no text, which the drawer treats as having no star
	 * section.
	 */
	private static void makeZhenLingAttrCt(int width, ZhenlingEqp zhenling) {
		String s = makeZhenLingAttrText(zhenling);
		if(s==null){
		m_zlAttrCt = null;
		}else{
			m_zlAttrCt = null;
			m_zlAttrCt = new ComplexText();
			m_zlAttrCt.MakeText(s, width);
		}
		
	}
	/**
	 * Builds one line per star slot. Unlocked slots show name, value and star count in colour 9;
	 * the others show a fixed message in colour 8. Returns null only for a null zhenling.
	 */
	private static String makeZhenLingAttrText(ZhenlingEqp zhenling) {
		String s = null;
		int color;
		StringBuffer sb = new StringBuffer();
		if(zhenling == null){
			return s;
		}else{
			int num = zhenling.xingAttr.length;
			for (int i = 0; i < num; i++) {
				int type = zhenling.xingAttr[i];
				if(type > 0){
					s = new StringBuilder(String.valueOf(YiBao.XINGMAI_ATTRNAME[type - 1])).append(" + ").append(zhenling.xingAttrVal[i]).append("[")
					.append(zhenling.xingAttrGe[i]).append("星]").toString();
				}else{
					s ="星脉未解锁";
				}
				if(type > 0){
					color = 9;
				}else{
					color = 8;
				}
				Tools.appendAttr(sb, s, color);
			}

			s = sb.toString();
		
		}
		return s;
	}

	/**
	 * Loads effects for the jianling grid's current tab and clears the engine flag so the load
	 * does not repeat.
	 */
	public void loadJlEffAnim() {
		this.m_jianlingItems.loadJlEffAnim(this.m_jianlingItems.itemTab);
		this.ge.m_needLoadJlEff = false;
	}

	/**
	 * Picker layout: no sub tabs or detail panels, only the grid, its drag layer, the count board
	 * in state 1 and the timed tip.
	 */
	private void drawWithInterAct(Graphics g) {
		this.drawBasicBack(g);
		this.drawLeftHeroAndAttrs(g);
		this.drawPackTabAndIcons(g);
		this.drawPack(g);
		ItemsGridNew.getIns().drawFlow(g);
		if(this.state == 1) {
			InputNumberBoard.getIns().draw(g);
		}

		// drawTip draws the ConfirmBoard filled by setActTip; counting down here gives the tip a
		// lifetime measured in frames.
		if(this.m_tipTime > 0) {
			this.drawTip(g);
			--this.m_tipTime;
		}

	}

	private void drawTarget(Graphics g) {
		PopupList.getIns().draw(g);
	}

	/**
	 * Fills the popup rows with saved locations on every draw, so a location list arriving after
	 * the popup opened still appears. Rows without a location keep the placeholder from
	 * initPopFly.
	 */
	private void drawFlys(Graphics g) {
		Role r = GameEngine.getChar();
		int len;
		if(this.m_showAllfly) {
			len = 20;
		} else {
			len = 10;
		}

		for(int i = 0; i < len; ++i) {
			WorldPos pos = r.getRLoc(i);
			if(pos != null) {
				// Scene names are looked up once and cached on the location.
				if(pos.name == null) {
					pos.name = this.ge.findScene(pos.sid);
				}

				String s = new StringBuilder(String.valueOf(pos.name)).append("(").append(Integer.toString(pos.posx)).append(",").append(Integer.toString(pos.posy)).append(")").toString();
				PopupList.getIns().setStrings(s, i);
				PopupList.getIns().setWidth(Tools.getW(s));
			}
		}

		PopupList.getIns().draw(g);
	}

	/**
	 * Lays out up to three reward cards per page with minus and plus buttons, a counter and paging
	 * arrows. The hit tests in handleSelectBoxItems mirror these coordinates: -178 + 256 here
	 * equals the +78 used there.
	 */
	private void drawSelectBoxItems(Graphics g) {
		int i;
		int dx;
		int dy;
		int gap;
		int unitW;
		int capcity;
		int midx;
		int ind;
		NoticeBoard.drawAlpha(g);
		if(this.m_imgSelectBg == null) {
			this.m_imgSelectBg = Tools.loadImageCommon("/res/pic/newUI/packUI/selectBg.png");
			this.m_imgSelectItem = Tools.loadImageCommon("/res/pic/newUI/packUI/selectItem.png");
			this.m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/monthSign/arrows.png");
			this.m_imgPlus = Tools.loadImageCommon("/res/pic/newUI/plusToken.png");
		}

		Tools.drawImage(g, this.m_imgSelectBg, MainCanvas.CENTER_X + -178 + 256, MainCanvas.CENTER_Y + -133 + 184);
		midx = MainCanvas.CENTER_X + -178 + 256 + 322;
		ind = MainCanvas.CENTER_Y + -133 + 184 + 82;
		unitW = 114;
		// With three or more choices, 114 px cards sit 150 px apart from midx - 207, so three span
		// midx - 207 to midx + 207. With fewer, cards sit 194 px apart from midx - 154, which
		// centres two.
		if(this.m_maxSelecItem >= 3) {
			gap = 36;
			dx = midx - 171 - gap;
			dy = ind;
			capcity = 3;
		} else {
			gap = 80;
			dx = midx - unitW - 40;
			dy = ind;
			capcity = this.m_maxSelecItem < 2 ? this.m_maxSelecItem : 2;
		}

		byte anc = 3;

		// Exactly capcity slots are always drawn, so every selection array needs at least
		// m_selshowfrom + capcity entries.
		for(i = this.m_selshowfrom; i < this.m_selshowfrom + capcity; ++i) {
			int idx = i - this.m_selshowfrom;
			Tools.drawImage(g, this.m_imgSelectItem, (gap + unitW) * idx + dx, dy);
			String text;
			// Type 1 shows item icons and names, but boxes opened from pack item 3026 or 3027 use
			// the fixed names instead.
			if(this.m_selBoxType == 1) {
				if(this.m_selItems[i] != null) {
					if(this.m_selItems[i].m_image == null) {
						this.m_selItems[i].m_item = this.ge.getItem(this.m_selItems[i].getID());
						this.m_selItems[i].m_image = ImageManager.getIns().getItemImage(this.m_selItems[i].m_item.m_pic);
					}

					if(this.m_selItems[i].m_image != null) {
						ItemsGridNew.drawItemImg(g, this.m_selItems[i].m_image, dx + 31 + (gap + unitW) * idx + 16, dy + 35 + 16, 20);
					}

					g.setColor(16777215);
					// ind is reused here for the selected pack slot; its earlier y value is no
					// longer read.
					ind = ItemsGridNew.getIns().getSelect();
					PItem pi = GameEngine.getChar().getPack(ind);
					if(pi != null) {
						if(pi.m_id == 3026) {
							g.drawSizedString(this.SELBOX_NAME1[i], 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						} else if(pi.m_id == 3027) {
							g.drawSizedString(this.SELBOX_NAME2[i], 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						} else {
							g.drawSizedString(this.m_selItems[i].m_item.m_name, 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						}
					}
				}
			} else if(this.m_selBoxType == 2) {
				if(this.m_selItemImg[i] != null) {
					ItemsGridNew.drawItemImg(g, this.m_selItemImg[i], dx + 31 + (gap + unitW) * idx + 16, dy + 35 + 16, 20);
				}

				g.setColor(16777215);
				ind = YiBao.getYibaoNameIdx(this.m_unItemId[i]);
				text = new StringBuilder(String.valueOf(YiBao.YIBAO_NAME[ind])).append("碎片").toString();
				g.drawSizedString(text, 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
			}

			// m_selOItemNum is the number of pieces one pick gives.
			GameEngine.drawPItemNum(g, dx + 31 + (gap + unitW) * idx - 2, dy + 72, this.m_selOItemNum[i]);
			g.setColor(16777215);
			g.drawSizedString(this.m_choiceNum[i] + "", 20, (gap + unitW) * idx + (dx + 57), dy + 174, anc);
			// The minus button greys out at zero, and the plus button once m_totalNum picks are
			// made.
			if(this.m_choiceNum[i] > 0) {
				Tools.drawImage(g, this.m_imgPlus, 0, 0, 32, 32, (gap + unitW) * idx + dx + 1, dy + 168);
			} else {
				Tools.drawImage(g, this.m_imgPlus, 32, 0, 32, 32, (gap + unitW) * idx + dx + 1, dy + 168);
			}

			if(this.m_selectedNum < this.m_totalNum) {
				Tools.drawImage(g, this.m_imgPlus, 0, 32, 32, 32, (gap + unitW) * idx + dx + 81, dy + 168);
			} else {
				Tools.drawImage(g, this.m_imgPlus, 32, 32, 32, 32, (gap + unitW) * idx + dx + 81, dy + 168);
			}
		}

		// Arrows appear only with more than three choices, each hidden at its end of the range.
		if(this.m_maxSelecItem > 3) {
			if(this.m_selshowfrom > 0) {
				Tools.drawImage(g, this.m_imgArrow, 0, 0, 30, 54, MainCanvas.CENTER_X + -178 + 256 + 44, MainCanvas.CENTER_Y + -133 + 184 + 160);
			}

			if(this.m_selshowfrom + capcity < this.m_maxSelecItem) {
				Tools.drawImage(g, this.m_imgArrow, 30, 0, 30, 54, MainCanvas.CENTER_X + -178 + 256 + 569, MainCanvas.CENTER_Y + -133 + 184 + 160);
			}
		}

		g.setColor(3416591);
		g.drawSizedString("已选定奖励" + this.m_selectedNum + "/" + this.m_totalNum + "个", 20, MainCanvas.CENTER_X + -178 + 256 + 322, MainCanvas.CENTER_Y + -133 + 184 + 292, 3);
		// The confirm animation shows once at least one pick is made.
		if(this.m_selectedNum > 0 && this.m_aniBtn != null) {
			this.m_aniBtn.drawAni(g, MainCanvas.CENTER_X + -178 + 256 + 229, MainCanvas.CENTER_Y + -133 + 184 + 332);
		}

		if(this.m_showSelInput) {
			InputNumberBoard.getIns().draw(g);
		}

	}
    
    /**
     * Draws the bottle fill panel: a bar and numbers for durability with the selection added, and
     * a 24-cell grid of fuel items. It also records the grid origin in m_fullfilSx and
     * m_fullfilSy, which handleNormal's hit tests read, so the panel must be drawn before its taps
     * are tested.
     */
    private void drawBottleFullFill(Graphics g){
        NoticeBoard.drawAlpha(g);
        if(m_imgFullfil == null){
            m_imgFullfil = Tools.loadImageCommon("/res/pic/newUI/packUI/fillBg.png");
            m_imgHpBar = Tools.loadImageCommon("/res/pic/newUI/packUI/hpmpBar.png");
            m_imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
        }
        int dx = MainCanvas.CENTER_X + 78, dy = MainCanvas.CENTER_Y + 51;
        Tools.drawImage(g, m_imgFullfil, dx, dy);

        dx += 162;
        dy += 60;
        Tools.drawImage(g, m_imgHpBar, 0, 0, 320, 24, dx, dy);

        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
        m_fullfilSx = MainCanvas.CENTER_X + 78 + 72; m_fullfilSy = MainCanvas.CENTER_Y + 51 + 112;
        final int itemsGapX = 64, itemsGapY = 64;

        int type = 1;
        if(pi != null){
            //单位是整百
            int tofill = (pi.m_duration+m_fullfilTotalAdded)/100;
            // Bar length is tofill * 316 / (level * 100). A level 3 bottle with 12000 held and
            // 6000 added gives tofill 180 and 180 * 316 / 300 = 189 px. A full bottle at 30000
            // fills all 316.
            int len = (int)(tofill*316/(pi.m_level*100.0));
            // Bar row 1 for ids 2821 to 2826, row 2 for 2831 to 2836, and row 1 for any other id.
            if(pi.m_id>=2821 && pi.m_id<= 2826) type = 1;
            else if(pi.m_id>=2831 && pi.m_id<= 2836) type = 2;
            Tools.drawImage(g, m_imgHpBar, 17, type*24, len, 24, dx+17, dy);
            //耐久度SCALE10000
            int m_duration = pi.m_duration;
            GameEngine.drawDigit3TwoNumHCenter(g, dx+160, dy+8, 
                    (m_fullfilTotalAdded+m_duration), pi.m_level*10000);
        }

        // 8 columns by 3 rows of 64 px cells. Cell i shows pack slot m_fullfilItems[i] and is
        // marked when bit i of m_fullfilSelect is set.
        for(int i = 0; i < 24; i++){
            int dx2 = m_fullfilSx + (i % 8)*itemsGapX;
            int dy2 = m_fullfilSy + (i / 8)*itemsGapY;

            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx2, dy2);

            pi = r.getPack(m_fullfilItems[i]);

            if(pi != null){
                if(pi.m_image == null){
                    pi.m_item = ge.getItem(pi.getID());
                    if(pi.m_item.isOK()){
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if(pi.m_image != null){
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx2 + 13, dy2 + 13, 20);
                    if(pi.m_num > 1) GameEngine.drawPItemNum(g, dx2 - 7, dy2 + 2, pi.m_num);
                }
            }

            if((m_fullfilSelect&(1<<i)) != 0)
                Tools.drawImage(g, m_imgSel, 144, 0, 48, 48, dx2, dy2);
        }//end of for
    }

    /**
     * Rune fill panel. It shows current uses and uses after filling, capped at 1000 as
     * handleNormal's state 29 does, over the same 24-cell grid. It also records the grid origin
     * for the hit tests.
     */
    private void drawFuwenFullFill(Graphics g){
        NoticeBoard.drawAlpha(g);
        if(m_imgFullfil == null){
            m_imgFullfil = Tools.loadImageCommon("/res/pic/newUI/packUI/fillBg.png");
            m_imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
        }
        int dx = MainCanvas.CENTER_X + 78, dy = MainCanvas.CENTER_Y + 51;
        Tools.drawImage(g, m_imgFullfil, dx, dy);

        dx += 162;
        dy += 60;

        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
        m_fullfilSx = MainCanvas.CENTER_X + 78 + 72; m_fullfilSy = MainCanvas.CENTER_Y + 51 + 112;
        final int itemsGapX = 64, itemsGapY = 64;

        // The selected rune sits in one cell above the grid, with its two count lines to the
        // right.
        ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, m_fullfilSx+256-28, m_fullfilSy-60);
        if(pi != null){
            if(pi.m_image == null){
                pi.m_item = ge.getItem(pi.getID());
                if(pi.m_item.isOK()){
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
            }
            if(pi.m_image != null)
                ItemsGridNew.drawItemImg(g, pi.m_image, m_fullfilSx+256-28+13, m_fullfilSy-60+13
                        , 20);
            g.setColor(0x34220f);
            g.drawSizedString("可使用次数："+pi.m_duration, 16, m_fullfilSx+256-28+58, m_fullfilSy-60+8, 0);
            
            g.setColor(0xcc00ff);
            int tot = pi.m_duration + m_fullfilTotalAdded;
            if(tot > 1000) tot=1000;
            g.drawSizedString("填充后次数："+tot, 16, m_fullfilSx+256-28+58, m_fullfilSy-60+28, 0);
            
        }

        for(int i = 0; i < 24; i++){
            int dx2 = m_fullfilSx + (i % 8)*itemsGapX;
            int dy2 = m_fullfilSy + (i / 8)*itemsGapY;

            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx2, dy2);

            pi = r.getPack(m_fullfilItems[i]);

            if(pi != null){
                if(pi.m_image == null){
                    pi.m_item = ge.getItem(pi.getID());
                    if(pi.m_item.isOK()){
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if(pi.m_image != null){
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx2 + 13, dy2 + 13, 20);
                }
            }

            if((m_fullfilSelect&(1<<i)) != 0)
                Tools.drawImage(g, m_imgSel, 144, 0, 48, 48, dx2, dy2);
        }//end of for
    }
    /**
     * Shoulingyu combine preview. The selected stack is shown against the 10 needed per combine,
     * and item 2984 against the one needed when m_useHunyu is on. The result cells change with
     * that flag. The selected pack slot must hold an item.
     */
    private void drawShoulingyuCombine(Graphics g){
        NoticeBoard.drawAlpha(g);

        if(m_imgshoulingComBg == null){
            m_imgshoulingComBg = Tools.loadImageCommon("/res/pic/newUI/packUI/shouComBg.png");
            m_imgHook = Image.createImage(Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png"),
                19,0,19,22,0);
            m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/packUI/yulanBg.png");
            m_aniBtn = new AnimationByFrame();
            m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",30);
            m_aniBtn.setLoop(true);
        }

        Tools.drawImage(g, m_imgshoulingComBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);

        int dx = MainCanvas.CENTER_X+118+68, dy = MainCanvas.CENTER_Y+79+90;
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());

        // The button animation and the count both use the stack size. The count is shifted left by
        // its digit count so it stays right-aligned.
        int chenNum = pi.m_num;
        if(pi.m_image == null){
           pi.m_item = ge.getItem(pi.getID());
           pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
        }
        if(pi.m_image != null)
            ItemsGridNew.drawItemImg(g, pi.m_image, dx+16, dy+16, 20);
        g.setColor(0xff00ff);
        g.drawSizedString(pi.m_item.m_name, 16, dx+58, dy+38, 0);
        if(chenNum>=10 && m_aniBtn != null) m_aniBtn.drawAni(g, MainCanvas.CENTER_X+118+201, MainCanvas.CENTER_Y+79+285);
        GameEngine.drawDigit3TwoNum(g, dx+54-(3+Tools.getNumWei(pi.m_num))*7, dy+42,
                10, pi.m_num);

        PItem pi1 = new PItem(2984);
         if(pi1.m_image == null){
           pi1.m_item = ge.getItem(pi1.getID());
           pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
        }
        if(pi1.m_image != null)
            ItemsGridNew.drawItemImg(g, pi1.m_image, dx+16, dy+81+16, 20);
        g.setColor(0xff00ff);
        g.drawSizedString(pi1.m_item.m_name, 16, dx+58, dy+38+81, 0);
        
        //持有个数
        int num = r.findPackNum(2984);
        // Held count of 2984 drawn against the 1 that each hunyu combine uses.
        GameEngine.drawDigit3TwoNum(g, dx+54-(2+Tools.getNumWei(num))*7, dy+42+81,
                1, num);
        
        int midX = MainCanvas.CENTER_X+118+350,yulanDy = MainCanvas.CENTER_Y+79+128;
        // With hunyu on, two results are previewed side by side; without it, one result is
        // centred.
        if(m_useHunyu){
            Tools.drawImage(g, m_imgHook, dx+66, dy+92);
            Tools.drawImage(g, m_imgItemBg, midX-84, yulanDy);
            
            PItem pi2 = new PItem(2986);
            if(pi2.m_image == null){
                pi2.m_item = ge.getItem(pi2.getID());
               pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
            }
            if(pi2.m_image != null)
                ItemsGridNew.drawItemImg(g, pi2.m_image, midX-84+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            
            g.drawSizedString(pi2.m_item.m_name+"*2~5", 16, midX-55, yulanDy+62, 3);
            Tools.drawImage(g, m_imgItemBg, midX+26, yulanDy);
            PItem pi3 = new PItem(2987);
            if(pi3.m_image == null){
                pi3.m_item = ge.getItem(pi3.getID());
               pi3.m_image = ImageManager.getIns().getItemImage(pi3.m_item.m_pic);
            }
            if(pi3.m_image != null)
                ItemsGridNew.drawItemImg(g, pi3.m_image, midX+29+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            g.drawSizedString(pi3.m_item.m_name+"(概率)", 16, midX+55, yulanDy+62, 3);
        }
        else{
            Tools.drawImage(g, m_imgItemBg, midX-29, yulanDy);
            PItem pi2 = new PItem(2986);
            if(pi2.m_image == null){
                pi2.m_item = ge.getItem(pi2.getID());
               pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
            }
            if(pi2.m_image != null)
                ItemsGridNew.drawItemImg(g, pi2.m_image, midX-29+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            g.drawSizedString(pi2.m_item.m_name+"*1", 16, midX, yulanDy+62, 3);
        }
    }
    
    /**
     * Soul infusion panel for the selected yuanshen. It shows five slots at KongPos, the attribute
     * before and after, the cost row and the action button. Two overlays can sit on top: the
     * candidate list and the longwei levels.
     */
    private void drawYsZhuHun(Graphics g){
        NoticeBoard.drawAlpha(g);

        if(m_imgZhuhunBg == null){
            m_imgZhuhunBg = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunBg.png");
            m_imgzhBtn = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunMenu.png");
            m_imgCostTitle = Tools.loadImageCommon("/res/pic/newUI/packUI/costTitle.png");
            m_imgLonghunIcon = Tools.loadImageCommon("/res/pic/newUI/packUI/longhunIcon.png");
            m_imgZhuhunArrow = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunArrow.png");
            Image coin = Tools.loadImageCommon("/res/pic/newUI/mall/icons.png");
            m_imgcryCoin = Image.createImage(32,32);
            Tools.drawImage(m_imgcryCoin.getGraphics(), coin, 0, 0, 32, 32, 0, 0);
            m_aniBtn = new AnimationByFrame();
            m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",30);
            m_aniBtn.setLoop(true);
        }

        // The panel works on the yuanshen at the grid's selected slot, the same slot every handler
        // in this panel reads.
        YuanshenItem ys = GameEngine.getChar().getYuanshenPack
                (ItemsGridNew.getIns().getSelect());

        Tools.drawImage(g, m_imgZhuhunBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);

        int dx = MainCanvas.CENTER_X+118, dy = MainCanvas.CENTER_Y+79;
        if(ys != null){
            int anc = 3;
            // Name colour follows getRealNspec.
            g.setColor(Const.COLOR_BY_YUANSHEN_LV[ys.getRealNspec()]);
            g.drawSizedString(ys.name+ys.fromPetInfo, 16, dx+435, dy+48, anc);

            for(int i = 0; i < 5;i++){
                // Filled slots show their type's icon: 50x58 cells on row 72 for the four small
                // slots, and 62x72 cells on row 0 for the big slot.
                int type = ys.hunKongType[i];
                if(type > 0){
                	if(i < 4)
                		Tools.drawImage(g, m_imgLonghunIcon, (type-1)*50, 72, 50, 58,
                			dx + KongPos[i][0], dy + KongPos[i][1]);
                	else
                		Tools.drawImage(g, m_imgLonghunIcon, (type-1)*62, 0, 62, 72,
                    			dx + KongPos[i][0], dy + KongPos[i][1]);
                }
                else{
                    // A negative hunKongSt draws the lock overlay; handleYsZhuhun answers taps on
                    // such a slot with a tip.
                    if(ys.hunKongSt[i] < 0)
                    	Tools.drawImage(g, m_imgLonghunIcon, 0, 130, 62, 54,
                			dx + KongPos[i][0], dy + KongPos[i][1]+9);
                    // An empty selected slot with a chosen candidate previews that candidate's
                    // type, taken as its id minus 3115, so ids 3116 to 3119 give types 1 to 4.
                    if(m_curSelKong == i && m_tobeZhuhunSel >= 0){
                        PItem pi = GameEngine.getChar().getPack(m_tobeZhuhunSel);
                        if(pi != null){
                            int toType = pi.m_id - 3115;
                            if(i < 4)
                            	Tools.drawImage(g, m_imgLonghunIcon, (toType-1)*50, 72, 50, 58,
                        			dx + KongPos[i][0], dy + KongPos[i][1]);
                            else
                            	Tools.drawImage(g, m_imgLonghunIcon, (toType-1)*62, 0, 62, 72,
                        			dx + KongPos[i][0], dy + KongPos[i][1]);
                        }
                    }
                }
                
                // Selection frame, sized for the small or the big slot.
                if(m_curSelKong == i){
                	if(i < 4)
                		Tools.drawImage(g, m_imgLonghunIcon, 62, 130, 70, 72, dx+KongPos[i][0]-10, dy+KongPos[i][1]-8);
                	else
                		Tools.drawImage(g, m_imgLonghunIcon, 134, 130, 90, 98, dx+KongPos[i][0]-12, dy+KongPos[i][1]-12);
                }
                
                if(m_hunLight != null && m_hunLight[i] != null){
                	if(i < 4)
                		m_hunLight[i].DrawAni(g, dx+KongPos[i][0]+26, dy+KongPos[i][1]+28, 0);
                	else
                		m_hunLight[i].DrawAni(g, dx+KongPos[i][0]+32, dy+KongPos[i][1]+35, 0);
                }
            }//end-for

            g.setColor(0x34220f);
            // specIdx picks which special attribute the infusion changes. ATTRS is indexed from 0
            // while the attribute ids start at 1.
            int idx = ys.specIdx;
            String attr = YuanshenItem.ATTRS[ys.specAttrId[idx]-1]+ys.specAttrVal[idx];
            g.drawSizedString(attr, 16, dx+347+90, dy+112, anc);
            // 注魂前、注魂后属性

            Tools.drawImage(g, m_imgZhuhunArrow, dx+412, dy+128);
            
            // The after-value appears only once a query reply has been stored in m_zhuhunPromot.
            if(m_zhuhunQueryed){
                g.setColor(0x32cd32);
                g.drawSizedString(YuanshenItem.ATTRS[ys.specAttrId[idx]-1]+m_zhuhunPromot,
                        16, dx+347+90, dy+178, anc);
            }
            //costTitle.png: 200x15
            boolean isToRemove = ys.hunKongSt[m_curSelKong]>0;
            // Row 15 of the cost title is used when hunKongSt of the slot is positive, row 0
            // otherwise.
            Tools.drawImage(g, m_imgCostTitle, 0, isToRemove?15:0, 200, 15, dx+336, dy+212);
            // A filled slot costs crystals and shows the coin; an empty slot costs item 3120 and
            // shows its icon.
            int type = ys.hunKongType[m_curSelKong];
            if(type > 0){
            	Tools.drawImage(g, m_imgcryCoin, dx + 384, dy + 234);
            }
            else{
                PItem pi = new PItem(3120);
                if(pi.m_item == null)
                pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                if(pi.m_image == null)
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                if(pi != null && pi.m_image != null)
                   ItemsGridNew.drawItemImg(g, pi.m_image, dx+388, dy+236, 20);
            }
            // The same cost that canZhuhunExec checks, so the number shown always matches the
            // button's enabled state.
            int cost = getZhuhunCost();
            g.setColor(0x00ffffff);

            g.drawSizedString(""+cost, 16, dx+436, dy+240, anc);

            // Button row 1 is removal and row 0 infusion; the button is greyed and has no
            // animation when canZhuhunExec is false.
            drawButton(g, type > 0 ? 1 : 0, dx + 394, dy + 270, canZhuhunExec());

            if(m_showLonghunList){
                if(m_imgListBg == null){
                    Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
                    Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
                    // The list background is composed once from the list frame and a 100x20 title
                    // cut from packTitle, then reused every frame.
                    m_imgListBg = Image.createImage(bg.getWidth(), bg.getHeight());
                    Graphics bufg = m_imgListBg.getGraphics();
                    Tools.drawImage(bufg, bg, 0,0);
                    Tools.drawImage(bufg, title, 0, 40, 100, 20, 58, 5);
                    m_imgListSel = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
                    m_imgItemGrid = Tools.loadImageCommon("/res/pic/newUI/petDujie/transIbg.png");
                }
                Tools.drawImage(g, m_imgListBg, dx + 174, dy + 13);
                if(m_listLonghun != null)
                    m_listLonghun.drawWithoutSBar(g);
            }

            if(m_showLongweiDesc){
                if(m_imgLongweiBg == null)
                    m_imgLongweiBg = Tools.loadImageCommon("/res/pic/newUI/packUI/longweiBg.png");
                Tools.drawImage(g, m_imgLongweiBg, dx+161, dy-8);
                int lv = ys.longweiLv;
                int size = 18;
                int sx = dx+161+14, sy = dy-8 + 58;
                g.setColor(0xff0012);

                g.drawSizedString("Lv: "+lv, size, sx, sy, 0);
                sy += 52;
                
                // Thresholds for the three LONGWEI_EFF_DESC lines; a reached line is drawn bright
                // and the rest grey.
                int[] limitLv = new int[3];
            	limitLv[0] = 5;
            	limitLv[1] = 15;
            	limitLv[2] = 30;
            	size = 16;
            	final double fh = Tools.fh() * Tools.getCurFontSizeRate(size);
      
                for(int i = 0;i < 3; i++){
                	int color;
                	if(lv >= limitLv[i]) color = 0xe251;
                	else color = 0x7d6959;
            	    // Each line wraps at 212 px, and y advances by the returned line count times
            	    // the scaled font height, so wrapped lines do not overlap.
            	    int line = Tools.DrawTextWarpSizedFont(g, LONGWEI_EFF_DESC[i], size,
            	    		sx, sy, 212, color);
            	    sy += (int)(line * fh);
                }
            }
        }//end of if-ys非空
    }

    /**
     * Column 0 of the button sheet is the enabled look and column 84 the disabled one; row idx *
     * 30 picks the label.
     */
    private void drawButton(Graphics g, int idx, int dx, int dy, boolean canExec){
        Tools.drawImage(g, m_imgzhBtn, canExec?0:84, idx*30, 84, 30, dx, dy);
        if(canExec && m_aniBtn != null)
        m_aniBtn.drawAni(g, dx + 42, dy + 15);
    }

    /**
     * For a filled slot, removal is possible when the role's crystals cover the type cost, e.g.
     * 3000 for type 3. For an empty slot, infusion needs a chosen candidate, a stored query reply
     * and at least the candidate's cost in item 3120.
     */
    private boolean canZhuhunExec(){
        YuanshenItem ys = GameEngine.getChar().getYuanshenPack
                (ItemsGridNew.getIns().getSelect());
        int type = ys.hunKongType[m_curSelKong];
        
        int cost = getZhuhunCost();
        if(type > 0){
        	int myCoin = GameEngine.getChar().getCrystal();
        	if(myCoin >= cost) return true;
        }
        else{
            int itemCnt = GameEngine.getChar().findPackNum(3120);
            if(itemCnt > 0 && itemCnt >= cost && m_tobeZhuhunSel >= 0 && m_zhuhunQueryed) return true;
        }
        return false;
    }
	
	/**
	 * Forgets the candidate and its query; used whenever the slot selection changes, so a stale
	 * preview cannot be executed on another slot.
	 */
	public void clearZhuhunCurData() {
		m_tobeZhuhunSel = -1;
		m_zhuhunQueryed = false;
		m_zhuhunPromot = "";
	}
	
	/**
	 * Cost of the action on the selected slot. With no candidate, it is the removal cost by slot
	 * type: 1000, 2000, 3000 or 5000 for types 1 to 4, and 0 for an empty slot. With a candidate,
	 * it is the item-3120 cost by candidate id: 2, 4, 10 or 20 for ids 3116 to 3119, and 0 for any
	 * other id.
	 */
	private int getZhuhunCost() {
		int cost = 0;
		YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
		if (m_tobeZhuhunSel < 0) {
			int type = ys.hunKongType[m_curSelKong];
			if (type <= 0) {
				cost = 0;		
			}
			else if (type == 1) {
				cost = 1000;
			}
			else if (type == 2) {
				cost = 2000;
			}
			else if (type == 3) {
				cost = 3000;
			}
			else if (type == 4) {
				cost = 5000;
			}
		}
		else {
			PItem pi = GameEngine.getChar().getPack(m_tobeZhuhunSel);
			if (pi != null) {
				if (pi.m_id == 3116) {
					cost = 2;
				}
				else if (pi.m_id == 3117) {
					cost = 4;
				}
				else if (pi.m_id == 3118) {
					cost = 10;
				}
				else if (pi.m_id == 3119) {
					cost = 20;
				}
			}
		}
		return cost;
	}
	
	/**
	 * Handles the infusion panel; an open overlay takes all input. Always returns false, so this
	 * panel never closes the whole screen.
	 */
	private boolean handleYsZhuhun() {
		int i;
		int sx = MainCanvas.CENTER_X+118, sy = MainCanvas.CENTER_Y+79;
		// List overlay: the close box sits at the list's top right, and keys 2, 4 and 5 activate a
		// row.
		if (m_showLonghunList) {
			if (GameEngine.SetPointKeyPos(sx+174+192, sy+13, 28, 28, false)) {
				m_showLonghunList = false;
			}
			KeyResult kr = m_listLonghun.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4 || kr.key == 5) {
				// The first activation highlights a row. Activating the highlighted row picks it,
				// closes the list and asks the engine to query the result for that slot.
				if (m_curListSel != m_listLonghun.getDownIndex()) {
					m_curListSel = m_listLonghun.getDownIndex();
				}
				else {
					m_showLonghunList = false;
					m_tobeZhuhunSel = m_longhunList[m_curListSel];
					ge.reqYsQueryZhuhun(ItemsGridNew.getIns().getSelect(), m_curSelKong, m_tobeZhuhunSel);
				}
			}
		}
		else if (m_showLongweiDesc) {
			// While the longwei overlay is open, only its close box is live.
			if (GameEngine.SetPointKeyPos(sx+161+214, sy-8, 28, 28, false)) {
				m_showLongweiDesc = false;
			}
		}
		else {
			// Closing returns to the yuanshen tab's idle state 27, not to 0.
			if (GameEngine.SetPointKeyPos(sx+522, sy, 38, 38, false)) {
				state = 27;
				return false;
			}
			if (GameEngine.SetPointKeyPos(sx+32, sy+32, 32, 32, false)) {
				m_showLongweiDesc = true;
				return false;
			}
			YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
			// The first tap on a slot selects it and drops the candidate. A second tap opens the
			// list when the slot's hunKongSt is 0, or shows a tip when it is negative.
			for (i = 0; i < 5; i++) {
				int w, h;
				if (i < 4) {
					w = 54;
					h = 64;
				}
				else {
					w = 66;
					h = 78;
				}
				if (GameEngine.SetPointKeyPos(KongPos[i][0]+sx, KongPos[i][1]+sy, w, h, false)) {
					if (m_curSelKong != i) {
						m_curSelKong = i;
						clearZhuhunCurData();
					}
					else if (ys != null) {
						if (ys.hunKongSt[i] == 0) {
							goZhuhunList();
						}
						else if (ys.hunKongSt[i] < 0) {
							ge.addScrollTip("前4个孔位均镶嵌紫色以上品质神魂方可解锁！");
						}
					}
				}
			}
			// The button infuses an empty slot or removes from a filled one. Each action is gated
			// by canZhuhunExec; otherwise a tip names the missing part.
			int type = ys.hunKongType[m_curSelKong];
			boolean canExec = canZhuhunExec();
			if (GameEngine.SetPointKeyPos(sx+394, sy+270, 84, 30, false)) {
				if (type <= 0) {
					if (canExec) {
						ge.reqYsExecZhuhun(ItemsGridNew.getIns().getSelect(), m_curSelKong, m_tobeZhuhunSel);
					}
					else if (m_tobeZhuhunSel >= 0) {
						ge.addScrollTip("注魂所需魂尘不足！");
					}
					else {
						ge.addScrollTip("请添加神魂后再操作！");
					}
				}
				else {
					if (canExec) {
						// Removal needs one free pack slot for the returned soul.
						if (GameEngine.getChar().hasEmptyPack(1)) {
							ge.reqYsRemoveHun(ItemsGridNew.getIns().getSelect(), m_curSelKong);
						}
						else {
							ge.addScrollTip("背包剩余空间不足，无法移除！");
						}
					}
					else {
						ge.addScrollTip("移除神魂所需钻石不足！");
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds the candidate list for the selected slot, asking for big-slot candidates when it is
	 * slot 4. It opens the list with no candidate chosen and row 0 highlighted. An empty result
	 * leaves the list closed and shows a tip.
	 */
	private void goZhuhunList() {
		Role r = GameEngine.getChar();
		m_longhunList = r.makeZhuhunItems(m_curSelKong == 4);
		if (m_longhunList != null && m_longhunList.length > 0) {
			m_showLonghunList = true;
			int total = m_longhunList.length;
			int dx = MainCanvas.CENTER_X+118+174;
			int dy = MainCanvas.CENTER_Y+79+13+26;
			// 206x46 rows with five visible; the list is made the canvas list target so drags
			// scroll it.
			m_listLonghun = new SuperListBox(dx, dy, 206, 46, 5, total, 20);
			m_listLonghun.setWithoutSBar();
			m_listLonghun.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listLonghun);
			m_tobeZhuhunSel = -1;
			m_curListSel = 0;
		}
		else {
			ge.addScrollTip("您的背包内没有可用的神魂！");
		}
	}
	
	/**
	 * Builds one looping light per filled slot, from the big-slot animation set for slot 4. Empty
	 * slots get null so drawYsZhuHun skips them.
	 */
	public void loadHunLight() {
		int i;
		YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
		m_hunLight = new Animation[5];
		for (i = 0; i < 5; i++) {
			if (ys.hunKongType[i] > 0) {
                m_hunLight[i] = new Animation();
                if (i == 4) {
                	m_hunLight[i] = AniManager.getInstance().getAni("itemEffs/hunLightB"+ys.hunKongType[i], "itemEffs/hunLightB");
    				m_hunLight[i].SetLoop(true);
                }
                else {
                	m_hunLight[i] = AniManager.getInstance().getAni("itemEffs/hunLight"+ys.hunKongType[i], "itemEffs/hunLight");
    				m_hunLight[i].SetLoop(true);
                }
			}
			else {
				m_hunLight[i] = null;
			}
		}
	}
	
	// 聚神精华转换
	private void goBookTransfer() {
		// Opens the transfer with all three inputs empty.
		m_transBookInput = new int[3];
		m_transBookInput[0] = -1;
		m_transBookInput[1] = -1;
		m_transBookInput[2] = -1;
	}
	
	/**
	 * Book transfer panel: three input cells 132 px apart, a result preview once all are filled,
	 * and an optional 4x5 list of candidate books.
	 */
	private void drawBookTransfer(Graphics g) {
		NoticeBoard.drawAlpha(g);
		int i,j,dx,dy;
		if (m_imgbookTransBg==null) {
			m_imgbookTransBg = Tools.loadImageCommon("/res/pic/newUI/packUI/transferBg.png");
			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
			m_imgbookListBg = Image.createImage(bg.getWidth(), bg.getHeight());
			Graphics bufg = m_imgbookListBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			Tools.drawImage(bufg, title, 0, 40, 100, 20, 58, 5);
			
			m_aniBtn = new AnimationByFrame();
			m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
			m_aniBtn.setLoop(true);
		}
		Tools.drawImage(g, m_imgbookTransBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);
		dx = MainCanvas.CENTER_X+118+125;
		dy = MainCanvas.CENTER_Y+79+66;
		Role r = GameEngine.getChar();
		PItem pi;
		// Inputs hold pack slots, so each cell shows whatever currently sits in that slot.
		for (i = 0; i < 3; i++) {
			if (m_transBookInput[i] >= 0) {
				pi = r.getPack(m_transBookInput[i]);
				if (pi != null) {
					if (pi.m_image == null) {
						pi.m_item = ge.getItem(pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, dx+14+i*132, dy+14, 20);
					}
				}
			}
		}
		// The preview shows one of ids 3050 to 3054, picked again on every draw.
		if (m_transBookInput[0] >= 0 && m_transBookInput[1] >= 0 && m_transBookInput[2] >= 0) {
			randomId = Tools.getRandom(5)+3050;//获取随机一种灵髓
			pi = new PItem(randomId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dx+14+132, dy+14+108, 20);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(3416591);
					g.drawSizedString("可能获得 "+pi.m_item.m_name, 18, dx+132+60, dy+108+38, 20);
				}
			}
		}
		// The list overlay sits over the right half of the panel; its close box and cells match
		// handleBookTransfer's hit grid.
		if (m_showBookList) {
			int row,col,maxBook;
			int sx = MainCanvas.CENTER_X+118+174;
			int sy = MainCanvas.CENTER_Y+79+12;
			Tools.drawImage(g, m_imgbookListBg, sx, sy);
			dx = sx+4;
			dy = sy+30;
			int gapw = 52, gaph = 52;
			maxBook = m_transListBook.length;
			// Twenty cells are always drawn; only the first m_transListBook.length of them hold
			// books.
			for (i = 0; i < 20; i++) {
				col = i%4;
				row = i/4;
				int pdx = dx + col*gapw, pdy = dy + row*gaph;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if (i == m_bookListSel) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				if (i < maxBook) {
					pi = r.getPack(m_transListBook[i]);
					if (pi != null) {
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						}
						if (pi.m_image == null) {
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						}
						if (pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, pdx+13, pdy+13, 20);
						}
						// The count shown is the stack less the inputs already taken from it, so a
						// stack of 2 with one piece placed shows no number.
						int num = pi.m_num;
						for (j = 0; j < 3; j++) {
							if (m_transBookInput[j] >= 0 && m_transListBook[i] == m_transBookInput[j]) {
								num--;
							}
						}
						if (num > 1) {
							GameEngine.drawPItemNum(g, pdx-7, pdy+2, num);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles the book transfer; the list overlay takes all input while open. Always returns
	 * false.
	 */
	private boolean handleBookTransfer() {
		int i,dx,dy;
		int sx = MainCanvas.CENTER_X+118, sy = MainCanvas.CENTER_Y+79;
		Role r = GameEngine.getChar();
		if (m_showBookList) {
			dx = sx+174;
			dy = sy;
			if (GameEngine.SetPointKeyPos(dx+190, dy, 26, 26, false)) {
				m_showBookList = false;
			}
			// The list cells start at sx + 178 and sy + 42, matching the drawer's list origin plus
			// its 4 and 30 px insets.
			dx = sx+178;
			dy = sy+12+30;
			int gapw = 52, gaph = 52;
			for (i = 0; i < 20; i++) {
				int pdx = dx + i%4 * gapw;
				int pdy = dy + i/4 * gaph;
				if (GameEngine.SetPointKeyPos(pdx, pdy, 48, 48, false)) {
					if (i < m_transListBook.length) {
						// The first tap highlights a cell. A second tap on the same cell places
						// that pack slot into the input chosen when the list opened.
						if (m_bookListSel != i) {
							m_bookListSel = i;
						}
						else {
							m_transBookInput[m_bookCurSel] = m_transListBook[i];
							m_showBookList = false;
						}
					}
				}
			}
			return false;
		}
		// Closing goes back to the idle grid.
		if (GameEngine.SetPointKeyPos(sx+522, sy, 38, 38, false)) {
			state = 0;
			return false;
		}
		dx = sx+125;
		dy = sy+66;
		// Tapping a filled input empties it. Tapping an empty one opens the list for that input,
		// built by makeListBook from the current inputs.
		for (i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(i*132+dx, dy, 48, 48, false)) {
				if (m_transBookInput[i] >= 0) {
					m_transBookInput[i] = -1;
				}
				else {
					m_showBookList = true;
					m_bookCurSel = i;
					m_transListBook = r.makeListBook(m_transBookInput);
				}
			}
		}
		dx = sx+166;
		dy = sy+259;
		// Auto-fill runs only while at least one input is empty, and it replaces all three inputs.
		if (GameEngine.SetPointKeyPos(dx, dy, 84, 30, false)) {
			if (m_transBookInput[0] < 0 || m_transBookInput[1] < 0 || m_transBookInput[2] < 0) {
				if (!addBookAuto()) {
					ge.addScrollTip("添加失败！");
				}
			}
		}
		dx = sx+312;
		dy = sy+259;
		// The transfer is sent only when all three inputs are filled.
		if (GameEngine.SetPointKeyPos(dx, dy, 84, 30, false)) {
			if (m_transBookInput[0] >= 0 && m_transBookInput[1] >= 0 && m_transBookInput[2] >= 0) {
				ge.reqBookTransfer(m_transBookInput);
			}
		}
		return false;
	}
	
	/**
	 * Fills all three inputs from the pack with books other than the one matching the role's
	 * m_wuxing. Returns false, with all inputs left empty, when findPackForBook finds none.
	 */
	private boolean addBookAuto() {
		boolean bOK = true;
		Role r = GameEngine.getChar();
		// m_wuxing must be 1 to 5 so that exactly one of ids 3050 to 3054 is skipped and the other
		// four fill targetId. For example, m_wuxing 3 skips 3052 and keeps 3050, 3051, 3053 and
		// 3054.
		int curZYBook = r.m_wuxing+3049;
		int[] targetId = new int[4];
		for (int i = 0, idx = 0; i < 5; i++) {
			if (i+3050 != curZYBook) {
				targetId[idx++] = i+3050;
			}
		}
		for (int i = 0; i < 3; i++) {
			m_transBookInput[i] = -1;
		}
		if ((targetId = r.findPackForBook(targetId, 3)) != null) {
			m_transBookInput[0] = targetId[0];
			m_transBookInput[1] = targetId[1];
			m_transBookInput[2] = targetId[2];
		}
		else {
			bOK = false;
		}
		return bOK;
	}
	
	/**
	 * Clears the inputs, list and cursors. goBookTransfer must have run first, since the input
	 * array is reused rather than created here.
	 */
	public void resetBooks() {
		m_transBookInput[0] = -1;
		m_transBookInput[1] = -1;
		m_transBookInput[2] = -1;
		m_transListBook = null;
		m_bookCurSel = 0;
		m_bookListSel = 0;
	}
	
	/**
	 * Handles the select box: per-choice counts, paging, confirm and reset. m_selectedNum stays
	 * equal to the sum of m_choiceNum, except while the count board is open; then the edited
	 * choice is left out of the sum.
	 */
	private boolean handleSelectBoxItems() {
		if (m_showSelInput) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int num = kr.value;
				// Confirming a positive number replaces the choice's count and adds it back into
				// the sum; zero or cancel restores the old count.
				if (num > 0) {
					m_choiceNum[m_showSelInputIdx] = num;
					m_selectedNum += m_choiceNum[m_showSelInputIdx];
				}
				else{
					m_selectedNum += m_choiceNum[m_showSelInputIdx];
				}
				m_showSelInput = false;
			}
			else if (kr.key == 1) {
				m_showSelInput = false;
				m_selectedNum += m_choiceNum[m_showSelInputIdx];
			}
		}
		else {
			// Closing discards every pick.
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+600, MainCanvas.CENTER_Y+51, 38, 38, false)) {
				state = 0;
				return false;
			}
			int gap, unitW;
			int midx = MainCanvas.CENTER_X+78+322;
			int dy = MainCanvas.CENTER_Y+51+82;
			int dx;
			unitW = 114;
			int capcity;// 当前页面最大显示数量
			// Same layout as the drawer, so each hit box matches its button.
			if (m_maxSelecItem >= 3) {
				gap = 36;
				dx = midx-3*unitW/2-gap;
				capcity = 3;
			}
			else {
				gap = 80;
				dx = midx-unitW-40;
				capcity = m_maxSelecItem < 2 ? m_maxSelecItem : 2;
			}
			int i,idx;
			for (i = m_selshowfrom; i < m_selshowfrom+capcity; i++) {
				idx = i-m_selshowfrom;
				// Minus never goes below zero, and plus stops once the total is reached.
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+1, dy+168, 32, 32, false)) {
					if (m_choiceNum[i] > 0) {
						m_choiceNum[i]--;
						m_selectedNum--;
					}
					else {
						m_choiceNum[i] = 0;
					}
				}
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+81, dy+168, 32, 32, false)) {
					if (m_selectedNum < m_totalNum) {
						m_choiceNum[i]++;
						m_selectedNum++;
					}
				}
				// Opening the board sets its maximum to what is left plus the choice's current
				// count, and takes that count out of the sum until the board closes. With a total
				// of 5, 3 picked and 2 of them on this choice, the board allows 4 and the sum
				// drops to 1. Entering 4 brings the sum to 5.
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+33, dy+168, 48, 32, false)) {
					m_showSelInput = true;
					m_showSelInputIdx = i;
					int selected = m_selectedNum;
					int curChoice = m_choiceNum[i];
					InputNumberBoard.getIns().initDefaultTitle(m_totalNum-selected+curChoice, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
					m_selectedNum -= m_choiceNum[i];
				}
			}
			if (m_maxSelecItem > 3) {
				if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+36, MainCanvas.CENTER_Y+51+146, 50, 82, false)) {
					m_selshowfrom--;
					if (m_selshowfrom < 0) {
						m_selshowfrom = 0;
					}
				}
				if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+560, MainCanvas.CENTER_Y+51+146, 50, 82, false)) {
					m_selshowfrom++;
					// Paging forward stops when the last three choices are visible.
					if (m_selshowfrom+3 >= m_maxSelecItem) {
						m_selshowfrom = m_maxSelecItem-3;
					}
				}
			}
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+187, MainCanvas.CENTER_Y+51+318, 84, 30, false)) {
				if (m_selectedNum > 0) {
					if (m_selBoxType == 1) {
						// Type 1 rewards land in the pack in stacks of 99, so each choice needs
						// ceil(picks * pieces / 99) slots. 3 picks of 40 pieces give 120, which
						// needs 2 slots.
						int nums, maxOccupy = 0;
						for (i = 0; i < m_maxSelecItem; i++) {
							nums = m_choiceNum[i]*m_selOItemNum[i];
							if (nums > 0) {
								maxOccupy += nums/99 + (nums%99>0?1:0);
							}
						}
						if (GameEngine.getChar().hasEmptyPack(maxOccupy)) {
							ge.reqItemBoxSel(m_choiceNum);
							state = 0;
						}
						else {
							ge.addScrollTip("背包空间不足"+maxOccupy+"格，清理后再试！");
						}
					}
					else if (m_selBoxType == 2) {
						ge.reqItemBoxSel(m_choiceNum);
						state = 0;
					}
				}
				else {
					ge.addScrollTip("请至少选择一种道具！");
				}
				return false;
			}
			// Reset clears all counts and the sum.
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+374, MainCanvas.CENTER_Y+51+318, 84, 30, false)) {
				m_choiceNum = new int[m_maxSelecItem];
				m_selectedNum = 0;
			}
		}
		return false;
	}

    /**
     * Handles the shoulingyu combine panel: close, the hunyu toggle and the combine button. Always
     * returns false.
     */
    private boolean handleShoulingCombine() {
        int sx = MainCanvas.CENTER_X + 118;
        int sy = MainCanvas.CENTER_Y + 79;
        if (GameEngine.SetPointKeyPos(522 + sx, sy, 38, 38, false) || GameEngine.SetPointKeyPos(323 + sx, sy + 270, 86, 34, false)) {
            this.state = 0;
            return false;
        }
        // Turning hunyu on needs at least one 2984 in the pack.
        if (GameEngine.SetPointKeyPos(136 + sx, sy + 182, 38, 38, false)) {
            int num = GameEngine.getChar().findPackNum(2984);
            this.m_useHunyu = !this.m_useHunyu;
            if (this.m_useHunyu && num <= 0) {
                this.m_useHunyu = false;
                this.ge.addScrollTip("魂玉数量不足！");
            }
        }
        // Drops the flag when the last 2984 was used by an earlier combine.
        if (this.m_useHunyu) {
            int num = GameEngine.getChar().findPackNum(2984);
            if (num <= 0) {
                this.m_useHunyu = false;
            }
        }
        // One combine uses 10 of the selected stack and sends the hunyu flag. The panel closes
        // when 10 or fewer were left, since nothing remains for another round.
        if (GameEngine.SetPointKeyPos(159 + sx, sy + 270, 86, 34, false)) {
            PItem pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());
            int chenNum = pi.m_num;
            if (chenNum >= 10) {
                this.ge.reqItemCombine(12, ItemsGridNew.getIns().getSelect(), this.m_useHunyu ? 1 : 0);
                if (chenNum - 10 <= 0) {
                    this.state = 0;
                    return false;
                }
                return false;
            } else this.ge.addScrollTip("兽灵尘数量不足！");
        }
        return false;
    }

    /**
     * Full-screen drawing. In state 3 the forging panel replaces everything. Otherwise it draws
     * the base, the left column and the tabs, then the active tab, the detail panel and the tip,
     * in that order so later layers cover earlier ones.
     */
    private void drawNormal(Graphics g) {
        if (this.state == 3) {
            this.ge.m_equipd.draw(g);
            return;
        }

        drawBasicBack(g);

        drawLeftHeroAndAttrs(g);

        drawPackTabAndIcons(g);

        if (this.m_subTab != 0) {
            if (this.m_subTab == 1) {
                this.m_jianlingItems.draw(g, true);
                if (this.m_showDetail == 3) {
                    this.m_jianlingItems.drawJianLingInfo(g);
                }
            } else if (this.m_subTab == 2) {
                // The jianyi grid is told whether it is idle (23); in 24 the popup is drawn over
                // it.
                this.m_jianlingItems.drawJianyi(g, this.state == 23);
                if (this.state == 24) {
                    PopupList.getIns().draw(g);
                }
            } else if (this.m_subTab == 3) {
                ItemsGridNew.getIns().drawYuanshen(g);
                if (this.state == 31) {
                    drawYsZhuHun(g);
                }
            }
        } else {
            drawPackItems(g);
        }
        // Detail 3 is drawn by the jianling tab itself above.
        if (this.m_showDetail == 1 || this.m_showDetail == 2 || this.m_showDetail == 5 || this.m_showDetail == 6 || this.m_showDetail == 7) {
            drawAllDetails(g, this.infoBgSx, this.infoBgSy);
        }
        if (this.m_showtip) {
            drawTip(g);
        }
    }

    /**
     * Draws the pack grid and the overlay that belongs to the current state.
     */
    private void drawPackItems(Graphics g) {
        drawPack(g);
        if (this.state == 7) {
            drawTarget(g);
        } else if (this.state == 8 || this.state == 9) {
            drawFlys(g);
        } else if (this.state == 10) {
            NoticeBoard.getIns().draw(g);
        } else if (this.state == 11 || this.state == 15 || this.state == 18 || this.state == 19 || this.state == 28) {
            InputNumberBoard.getIns().draw(g);
        } else if (this.state == 22) {
            drawBottleFullFill(g);
        } else if (this.state == 25) {
            drawSelectBoxItems(g);
        } else if (this.state == 29) {
            drawFuwenFullFill(g);
        } else if (this.state == 26) {
            drawShoulingyuCombine(g);
        } else if (this.state == 30) {
            drawBookTransfer(g);
        }
        // Picks a new preview id on every draw; drawInputDesc shows it under the count board.
        if (this.state == 19) {
            this.randomId = Tools.getRandom(17) + 2681;
        }
    }

    /**
     * Four 82x40 tabs 84 px apart, with the selected one drawn over its normal cell, and three
     * 40x43 icons 98 px apart.
     */
    private void drawPackTabAndIcons(Graphics g) {
        int i = 0;
        while (i < 4) {
            Tools.drawImage(g, this.m_imgTabs, 82, i * 40, 82, 40, this.m_subTabStatX + (i * 84), this.m_subTabStatY);
            if (this.m_subTab == i) {
                Tools.drawImage(g, this.m_imgTabs, 0, i * 40, 82, 40, this.m_subTabStatX + (i * 84), this.m_subTabStatY);
            }
            i++;
        }
        i = 0;
        while (i < 3) {
            Tools.drawImage(g, this.m_imgIcons, i * 40, 0, 40, 43, this.m_iconStatX + (i * 98), this.m_iconStatY);
            i++;
        }
    }

    /**
     * Mode 1 uses the picker handler. Mode 2 tests the tabs first, then hands input to the active
     * tab's handler; the yuanshen tab goes to the infusion panel while state is 31. The result is
     * the active handler's; they return true on the back key, on result 1 from the frame button,
     * and after a few actions such as popup uses and mall jumps.
     */
    public boolean handle() {
        if (this.m_mode == 1) {
            return handleWithInterAct();
        }
        if (this.m_mode == 2) {
            touchHVTabs();
            GameEngine.getChar();
            if (this.m_subTab == 0) {
                return handleNormal();
            }
            if (this.m_subTab == 1) {
                return handleJianLingPack();
            }
            if (this.m_subTab == 2) {
                return handleJianyiPack();
            }
            return this.state == 31 ? handleYsZhuhun() : handleYuanshenPack();
        }
        return false;
    }

    /**
     * Switches the top tab and the left-column tab. This happens only when no tip or detail is
     * open and the screen is in a tab's idle state, so a tab change cannot leave a half-finished
     * panel behind.
     */
    private void touchHVTabs() {
        boolean canChangeTab;
        if (!this.m_showtip && this.m_showDetail == 0 && (this.state == 0 || this.state == 20 || this.state == 23 || this.state == 27)) {
            canChangeTab = true;
        } else {
            canChangeTab = false;
        }
        if (canChangeTab) {
            for (int j = 0; j < 4; j++) {
                // Each tab sets its idle state and asks the engine for its data; the jianling tab
                // also flags its effects for reload.
                if (GameEngine.SetPointKeyPos(this.m_subTabStatX + (j * 84), this.m_subTabStatY, 82, 40, false) && this.m_subTab != j) {
                    this.m_subTab = j;
                    if (this.m_subTab == 0) {
                        this.state = 0;
                        this.m_eqpTab = 0;
                    } else if (this.m_subTab == 1) {
                        this.state = 20;
                        this.ge.reqJianLingPack(30);
                        this.ge.m_needLoadJlEff = true;
                    } else if (this.m_subTab == 2) {
                        this.state = 23;
                        this.ge.reqJianLingPack(41);
                    } else {
                        this.state = 27;
                        this.ge.reqYuanshenPack();
                        setTab(0);
                        this.m_eqpTab = 1;
                        this.ge.queryEqpYsOrReloadEff();
                    }
                }
            }
            // The left-column tab follows the same gate as the top tabs.
            touchEqpTab();
            return;
        }
    }

    /**
     * Asks the engine for the selected item's details and description only where they are still
     * missing.
     */
    public void queryInfo() {
        int ind = ItemsGridNew.getIns().getSelect();
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ind);
        if (pi != null) {
            if (!pi.isQuery()) {
                this.ge.reqInfoPack(ind);
            }
            if (pi.m_item != null && pi.m_item.m_desc == null) {
                this.ge.reqItemDesc(pi.m_id);
            }
        }
    }

    /**
     * Picker input. Returns true once a result is final: m_sind and m_snum hold the pick, or
     * m_sind is -1 after a cancel. While a tip is timing, keys only dismiss it.
     */
    private boolean handleWithInterAct() {
        boolean cancel = false;
        boolean z = false;
        KeyResult kr;
        // In the picker, result 1 from the frame button acts as cancel.
        if (BasicNewUI.touchButton(this.ge) == 1) {
            cancel = true;
        }

        if (this.m_tipTime > 0) {
            kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2 || kr.key == 1) {
                this.m_tipTime = -1;
            }
        } else if (this.state == 0) {
            kr = ItemsGridNew.getIns().keyPressed();
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                int idx = ItemsGridNew.getIns().getSelect();
                PItem pi = r.getPack(idx);
                if (pi != null) {
                    // Mode 0 takes one piece at once. Only rules 8, 9, 10 and 13 to 21 are checked
                    // here; any other index, including -1, lets every unlocked item through.
                    if (this.m_intype == 0) {
                        if (!(this.m_checkLock && pi.m_locked)) {
                            // Rule 8 needs item m_limitItemAttr with no attributes. Rules 9, 13,
                            // 14 and 15 need that exact id. Rule 10 needs a type below the bound
                            // and a non-zero class.
                            if (this.m_limtStrIdx == 8) {
                                if (pi.m_id != this.m_limitItemAttr || pi.m_nattr > 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx != 9) {
                                if (this.m_limtStrIdx == 10) {
                                    if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                        setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                        return z;
                                    }
                                } else if (this.m_limtStrIdx != 13) {
                                    if (this.m_limtStrIdx != 14) {
                                        if (this.m_limtStrIdx != 15) {
                                            // Rule 16 accepts only tianduan accessories of types
                                            // 10 to 12 that are not shenqi and are below level 90.
                                            if (this.m_limtStrIdx == 16) {
                                                if (pi.m_item.m_type < 10 || pi.m_item.m_type > 12) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if (!pi.m_tianduan) {
                                                    setActTip("只有天锻过的饰品才能继承！");
                                                    return z;
                                                } else if (pi.m_isShenqi) {
                                                    setActTip("神器饰品无法继承！");
                                                    return z;
                                                } else if (pi.m_item.m_level >= 90) {
                                                    setActTip("90级及以上的饰品无法继承！");
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 18) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else {
                                                    PItem nP = new PItem(this.m_limitItemAttr);
                                                    if (nP.m_item == null) {
                                                        nP.m_item = ItemManager.getInstance().getItem(this.m_limitItemAttr);
                                                    } if (pi.m_item.m_type < 10 || pi.m_item.m_type > 12) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    } else if (pi.m_nattr >= 1) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    } else if (pi.m_id != this.m_limitItemAttr) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    }
                                                }
                                            } else if (this.m_limtStrIdx == 17) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type > 9) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if (pi.m_isShenqi) {
                                                    setActTip("神器装备无法升阶！");
                                                    return z;
                                                } else if (pi.m_item.m_level >= 90) {
                                                    setActTip("90级及以上的装备无法升阶！");
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 19) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type != this.m_limitItemAttr) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if ((pi.m_id >= 2841 && pi.m_id <= 2864) || (pi.m_id >= 2961 && pi.m_id <= 2972)) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 20) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if ((pi.m_id < 2841 || pi.m_id > 2864) && (pi.m_id < 2961 || pi.m_id > 2972)) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 21) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type == 21) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            }
                                        } else if (pi.m_id != this.m_limitItemAttr) {
                                            setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                            return z;
                                        }
                                    } else if (pi.m_id != this.m_limitItemAttr) {
                                        setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                        return z;
                                    }
                                } else if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (pi.m_id != this.m_limitItemAttr) {
                                setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                return z;
                            }
                            // A passing item ends the picker with one piece from this slot.
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        } else setActTip("该物品已加锁，请解锁后再操作！");
                    } else if (idx >= r.getCurPackMaxIdx()) {
                        setActTip("该行囊格未开启，不能操作！");
                    } else if (!(this.m_checkLock && pi.m_locked)) {
                        // Other modes check rules 0 to 7, 11 and 12 only. Rules 1, 2, 3, 5 and 11
                        // need an exact id; the others bound the item type and refuse class 0.
                        if (this.m_limtStrIdx >= 0) {
                            if (this.m_limtStrIdx == 0) {
                                if (pi.m_item.m_type >= this.m_limitItemAttr && pi.m_item.m_type != 22) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 1) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 2) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 3) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 4) {
                                if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 5) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 6) {
                                if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 7) {
                                if (pi.m_item.m_type < 10 || pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 11) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 12) {
                                if (pi.m_item.m_type < 10 || pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            }
                        }
                        if (this.m_intype == 0) {
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        } else if (pi.m_num > 1) {
                            InputNumberBoard.getIns().initDefaultForMaxInput(pi.m_num, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                            this.state = 1;
                        } else {
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        }
                    } else setActTip("该物品已加锁，请解锁后再操作！");
                }
            } else if (kr.key == 1 || cancel) {
                // Cancel or the frame button ends the picker with no pick.
                this.m_sind = -1;
                z = true;
            }
        } else if (this.state == 1) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                this.state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi != null) {
                    int num = kr.value;
                    // The count must be between 1 and the stack size; anything else returns to the
                    // grid with no result.
                    if (num > 0 && num <= pi.m_num) {
                        this.m_sind = ItemsGridNew.getIns().getSelect();
                        this.m_snum = num;
                        z = true;
                    }
                }
            } else if (kr.key == 1 || cancel) {
                this.state = 0;
            }
        }
        return z;
    }

    /**
     * Opens a popup of len placeholder rows, 150 px wide and centred; drawFlys fills the rows as
     * locations arrive.
     */
    private void initPopFly(int len) {
        String[] strs = new String[len];
        String s = "---------";
        for (int i = 0; i < len; i++) {
            strs[i] = s;
        }
        PopupList.getIns().init((Const.SCREEN_WIDTH - 150) >> 1, 50, strs, true);
    }

    /**
     * Runs menu entry menuIdx of the open detail panel on the selected pack item or yuanshen.
     * Every path that does not return early closes the panel at the end, and the early returns
     * leave it open.
     */
    private void doMenu(int menuIdx) {
        Role role = GameEngine.getChar();
        PItem pi = null;
        YuanshenItem yuanshen = null;
        int index = 0;
        // Detail 1 targets the pack item and detail 5 the pack yuanshen, closing the panel if the
        // slot has emptied. Details 2 and 6 leave both null; their menus hold only entries 3 and
        // 18, which use cursel instead.
        if (m_showDetail == 1) {
            index = ItemsGridNew.getIns().getSelect();
            pi = role.getPack(index);
            if (pi == null) {
                m_showDetail = 0;
                return;
            }
        } else if (m_showDetail == 5) {
            index = ItemsGridNew.getIns().getSelect();
            yuanshen = role.getYuanshenPack(index);
            if (yuanshen == null) {
                m_showDetail = 0;
                return;
            }
        }
        // Combine. Each id has its own count per combine. Most open the count board with the
        // number of combines possible, capped at 99, and state 15 or 19 decides which handler
        // finishes the request.
        switch (m_menu[menuIdx]) {
            case 19: {
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请留出空间后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // 2871 to 2873 combine one at a time from a stack, or directly when only one is
                // held.
                if (pi.m_id == 2871 ||
                        pi.m_id == 2872 ||
                        pi.m_id == 2873) {
                    if (pi.m_num > 1) {
                        InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(), 1);
                    }
                } else if (pi.m_id == 2874) {
                    // 2874 needs 66 per combine, counted across the whole pack; 200 held allow 3
                    // combines.
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 66) {
                        int max = num / 66;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足66个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 2886 || pi.m_id == 2888) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        ge.reqItemCombine(10, ItemsGridNew.getIns().getSelect(), 1);
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3048) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        int max = num / 99;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足99个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3049) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 5) {
                        int max = num / 5;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足5个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3003 && pi.m_id <= 3009) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        setTip(22, "是否使用" + pi.m_item.m_name + "*99进行合成？", null);
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 2) {
                        int max = num / 2;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足2个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3112
                        && pi.m_id <= 3115) {
                    int num = role.findPackNum(pi.m_id);
                    // need is (id - 3111) * 20, raised to 100 once it reaches 80. So 3112 needs
                    // 20, 3113 needs 40, 3114 needs 60 and 3115 needs 100, and 250 of 3113 allow 6
                    // combines.
                    int need = (pi.m_id - 3111) * 20;
                    if (need >= 80) {
                        need = 100;
                    }
                    if (num >= need) {
                        int max = num / need;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足" + need + "个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3164
                        && pi.m_id <= 3165) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 5) {
                        int max = num / 5;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足5个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3179) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 4) {
                        int max = num / 4;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足4个，不能合成！");
                        state = 0;
                    }
                } else if (isSLCrystal(pi.m_id)) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 3) {
                        int max = num / 3;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足3个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3105
                        && pi.m_id <= 3107) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 80) {
                        int max = num / 80;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足80个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3104) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 100) {
                        int max = num / 100;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足100个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3156) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 10) {
                        int max = num / 10;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足10个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3128
                        || pi.m_id == 3154) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 100) {
                        int max = num / 100;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足100个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3221) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 20) {
                        int max = num / 20;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足20个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 2985) {
                    state = 26;
                } else {
                    // Any other item combines 3 at a time from this stack alone. 2767 is capped at
                    // 10 combines and finished by state 19.
                    if (pi.m_num >= 3) {
                        int max = pi.m_num / 3;
                        if (pi.m_id == 2767) {
                            InputNumberBoard.getIns().initDefaultTitle(max > 10 ? 10 : max, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                            state = 19;
                        } else {
                            InputNumberBoard.getIns().initDefaultTitle(max, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                            state = 15;
                        }
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }

                }
            }
            break;

            case 24: {
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Fill. 3046 and 3047 open the rune fill panel with pack items 1809 or 1815 as
                // fuel. Other items open the bottle fill with the fuel kind chosen by m_ulevel.
                if (pi.m_id == 3046 || pi.m_id == 3047) {
                    m_fullfilTotalAdded = 0;
                    state = 29;
                    int pid;
                    if (pi.m_id == 3046) {
                        pid = 1809;
                    } else {
                        pid = 1815;
                    }
                    setFWFullfilItem(pid);
                } else {
                    m_fullfilTotalAdded = 0;
                    state = 22;
                    setFullfilItems(pi.m_ulevel - 1);
                }
            }
            break;

            case 20:
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Type 33 items divide through confirm tip 12, which shows the yield from
                // getBottleDividNum; class 6 needs two free slots. Other items ask for a count and
                // finish in state 18.
                if (pi.m_type == 33) {
                    if (pi.m_class == 6 && !role.hasEmptyPack(2)) {
                        ge.addScrollTip("背包空间不足，请留出空间后再操作！");
                        return;
                    }
                    int num = getBottleDividNum(pi.m_class);
                    setTip(12, "分解当前灵瓶可获得仙粹*" + num + "，是否进行操作？", null);
                } else {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_DIVID);
                    state = 18;
                }
                break;

            case 25: {
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Upgrade confirms through tip 13, which checks the material count again when
                // confirmed.
                int need = getBottleUpgradeNeed(pi.m_class);
                String msg = "本次升级需要" + need + "个仙粹，升级后剩余储存量将重置，是否进行升级？";
                setTip(13, msg, null);
            }
            break;

            case 21:
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Needs three free pack slots for what the item gives.
                if (role.hasEmptyPack(3)) {
                    ge.reqUseItem(index, 0, 0, 1);
                } else {
                    setTip("请空出至少3格背包！");
                }
                break;

            case 12: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Recording a location applies only to 1815 and 3047, and only where the scene
                // allows transfer; state 9 lists 10 or 20 saved spots.
                if (pi.m_id == 1815 || pi.m_id == 3047) {
                    if (ge.canUseTransfer()) {
                        state = 9;
                        if (!role.isQueryRLoc()) {
                            ge.reqQueryLoc();
                        }
                        m_showAllfly = pi.m_id == 3047;
                        initPopFly(pi.m_id == 1815 ? 10 : 20);
                    } else {
                        setTip("本场景不可使用！");
                        return;
                    }
                }
            }
            break;

            case 22: {
                ge.reqUseItem(index, 0, 0, 1);
            }
            break;

            case 23:
                ge.reqUseItem(index, 0, 0, 1);
                break;

            case 13:
                ItemsGridNew.getIns().goMoving();
                break;

            case 14: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作");
                    return;
                } else {
                    ge.reqUseItem(index, 0, 0, 1);
                }
            }
            break;

            case 15: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Use-all checks free slots against what the whole stack could produce. Tip 10
                // uses the whole stack in one request, and tip 20 starts the one-by-one run.
                if (pi.m_id == 2741) {
                    if (role.hasEmptyPack(5)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少5格背包！");
                    }
                } else if (pi.m_id == 2509) {
                    // 2509 gives 5 pieces per item in stacks of 99, and each stack needs 4 slots.
                    // So 30 items give 150 pieces, 2 stacks and 8 slots.
                    int num = pi.m_num * 5 / 99 + (pi.m_num * 5 % 99 == 0 ? 0 : 1);
                    int emptyNum = num * 4;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3130) {
                    // These ids need one slot per item, up to a fixed maximum per id.
                    int emptyNum = (pi.m_num >= 5) ? 5 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3136) {
                    int emptyNum = (pi.m_num >= 3) ? 3 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3122) {
                    int emptyNum = (pi.m_num >= 4) ? 4 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id >= 3204
                        && pi.m_id <= 3207) {
                    int emptyNum = (pi.m_num >= 4) ? 4 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3208) {
                    int emptyNum = (pi.m_num >= 3) ? 3 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if ((pi.m_id >= 2612 && pi.m_id <= 2613)
                        || pi.m_id == 1817
                        || pi.m_id == 2840
                        || pi.m_id == 2451
                        || pi.m_id == 2452) {
                    // These ids open one by one through tip 20 and need six free slots to start.
                    if (role.hasEmptyPack(6)) {
                        setTip(20, "确定要全部使用吗？全部使用后，背包满了会自动终止开启！", null);
                    } else {
                        setTip("请空出足够的背包空间再试！");
                    }
                } else {
                    setTip(10, "确定要全部使用吗？", null);
                }
            }
            break;

            case 16:
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Quest item types 17 and 18 cannot be dropped.
                if (pi.m_item.m_type == 17
                        || pi.m_item.m_type == 18) {
                    setTip("任务品无法丢弃");
                } else {
                    setTip(2, "确定要全部丢弃吗？", null);
                }
                break;

            // Dress up moves to the yuanshen tab's idle state; dress down uses the left-column
            // slot.
            case 17:
                ge.reqYuanshenDressUp(ItemsGridNew.getIns().getSelect());
                state = 27;
                break;

            case 18:
                ge.reqYuanshenDressDown(Const.EQUIP_IDX[cursel]);
                break;

            case 3: {// take off the selected equipment
                // Slot 10 takes off the jianling; other slots map through Const.EQUIP_IDX.
                if (cursel == 10) {
                    ge.reqJianLingSuitOff();
                } else {
                    ge.reqUnequip(Const.EQUIP_IDX[cursel]);
                }
                m_showDetail = 0;
            }
            break;

            case 4: {
                m_showDetail = 0;
                if (pi.m_locked) {
                    setTip("请解锁后再使用！");
                    return;
                }
                // 1809 and 3046 open the town popup (state 7) beside the selected cell; 3046 also
                // needs uses left.
                if (pi.m_id == 1809
                        || pi.m_id == 3046) {
                    if (!ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    if (pi.m_id == 3046) {
                        if (pi.m_duration <= 0) {
                            ge.addScrollTip("剩余次数不足，请填充后再使用！");
                            return;
                        }
                    }
                    state = 7;
                    // Column of the selected cell on its page, 6 cells per row; the popup starts
                    // 114 px left of that column.
                    int value = ItemsGridNew.getIns().getSelect() % ItemsGridNew.ITEMS_PER_PAGE;
                    int sx = ItemsGridNew.itemStartX
                            + (value % 6) * ItemsGridNew.itemsGapX - 114;
                    int sy = MainCanvas.CENTER_Y
                            + 82;
                    PopupList.getIns().init(
                            sx,
                            sy,
                            new String[]{"星寿村", "越亭郡", "丹阳城",
                                    "云州城", "长留山"}, 2);
                } else if (pi.m_id == 1815
                        || pi.m_id == 3047) {
                    // 1815 and 3047 open the saved-location list (state 8). This is not allowed in
                    // a team, and 3047 also needs uses left.
                    if (!ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    if (role.isTeam()) {
                        setTip("组队时不可使用飞行符");
                        return;
                    }
                    if (pi.m_id == 3047) {
                        if (pi.m_duration <= 0) {
                            ge.addScrollTip("剩余次数不足，请填充后再使用！");
                            return;
                        }
                    }
                    state = 8;
                    if (!role.isQueryRLoc()) {
                        ge.reqQueryLoc();
                    }
                    m_showAllfly = pi.m_id == 3047;
                    initPopFly(pi.m_id == 1815 ? 10 : 20);
                } else if (pi.m_id == 1846) {
                    ge.backMain();
                    int mapId = 18;
                    int posx = 20, posy = 17;
                    ge.autoPath(mapId, posx, posy);
                    ge.autoPathNpcx = posx;
                    ge.autoPathNpcy = posy;
                    ge.needAutoInter = true;
                } else if (pi.m_id == 1834) {
                    // 1834 only shows a tip about the battle pet.
                    int pid = role.getBattlePet();
                    Pet pet = role.getPet(pid);
                    if (pet != null) {
                        if (ge.isLimitedPet(pet.m_id)) {
                            ge.addScrollTip("该宠物无法解绑！");
                        } else {
                            ge.addScrollTip("请找宠物仙子解绑宠物!");
                        }
                    }
                } else if (pi.m_id == 2285) {
                    if (role.m_openpack < 1) {
                        setTip("请先通过任务开启第三行囊再使用此道具！");
                    } else {
                        ge.reqUseItem(index, 0, 0, 1);
                    }
                } else if (pi.m_id == 2509) {
                    if (role.hasEmptyPack(4)) {
                        ge.reqUseItem(index, 0, 0, 1);
                    } else {
                        setTip("请空出至少4格背包！");
                    }
                } else if (pi.m_id == 3222) {
                    if (role.hasEmptyPack(30)) {
                        ge.reqUseItem(index, 0, 0, 1);
                    } else {
                        setTip("请空出至少30格背包！");
                    }
                } else if (isXYStone(pi.m_id)) {
                    ge.goCharMedal(2);
                } else {
                    if (pi.m_id == 1833) {
                        if (!ge.canUseTransfer()) {
                            setTip("本场景不可使用！");
                            return;
                        }
                    }
                    // Using a guide item of type 17 ends the guide.
                    if (isInGuide(pi)) {
                        if (pi.m_type == 17) {
                            guideItems = null;
                        }
                    }
                    // cancel automove
                    ge.cancelAutoPath();
                    ge.reqUseItem(index, 0, 0, 1);
                }
            }
            break;

            case 5: {
                // Pet use. Locked type 22 items are still allowed. Type 22 equips the battle pet
                // with request 11 when the pet's level reaches the item's; other items use request
                // 6.
                if (pi.m_locked && pi.m_type != 22) {
                    setTip("请解锁后再使用！");
                    return;
                }
                int pind = role.getBattlePet();
                if (pind < 0) {
                    ge.addScrollTip("当前并没有出战宠物！");
                    return;
                } else {
                    if (pi.m_type == 22) {
                        Pet pet = role.getPet(pind);
                        if (pet.m_level >= pi.m_level) {
                            ge.reqPet(11, pind, index);
                        } else {
                            ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
                        }
                    } else {
                        ge.reqPet(6, pind, index);
                    }
                }
            }
            break;

            case 6: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Enforce opens the forging panel in state 3. 2638 uses material 2874; other items
                // need 610, or offer the mall through tip 5. An existing ge.m_equipd is kept
                // rather than replaced.
                if (pi.m_id == 2638) {
                    if (ge.m_equipd == null) {
                        ge.m_equipd = new EquipD(ge, 1);
                        ge.m_equipd.setEquip(index);
                        ge.m_equipd.setInput(1, role.findPack(2874), 1);
                        ge.m_equipd.queryEnforce();
                    }
                } else {
                    if (role.findPack(610) == -1) {
                        setTip(5, "您背包里没有强化宝石！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 1);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(610), 1);
                            ge.m_equipd.queryEnforce();
                        }
                    }
                }
                state = 3;
            }
            break;

            case 7: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Class 0 items cannot be made green, and tianduan items confirm through tip 15
                // before the panel opens.
                if (pi.m_class == 0) {
                    setTip("只有蓝装才可以做绿装");
                    return;
                } else {
                    if (pi.m_tianduan) {
                        setTip(15, "该装备是天锻装备，确定要继续吗？", null);
                        return;
                    }
                    if (role.findPack(622) == -1) {
                        setTip(6, "您背包里没有绿水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 3);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(622), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 8: {
                if (!pi.isQuery()) {
                    ge.reqInfoPack(index);
                }
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Refine needs attributes; type 22 items also need at least one non-empty
                // attribute.
                if (pi.m_nattr == 0) {
                    setTip("只有蓝装和绿装可以升华");
                    return;
                } else {
                    if (pi.m_type == 22) {
                        boolean canRefine = false;
                        for (int i = 0; i < pi.m_nattr; i++) {
                            if (pi.m_attr[i].type != 0) {
                                canRefine = true;
                                break;
                            }
                        }
                        if (!canRefine) {
                            setTip("没有可以升华的属性，请先进行镶嵌！");
                            return;
                        }
                    }
                    if (role.findPack(612) == -1) {
                        setTip(7, "您背包里没有圣水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 4);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(612), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 9:
                // Marks the item bound locally, then asks the engine to bind it.
                role.bindItem(index);
                ge.reqBindItem(index);
                break;

            case 10:
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Type 22 items need an empty hole, one whose type and value are both 0, and open
                // the inlay panel without material. Other items need a class, a tianduan confirm
                // (tip 16) and material 630.
                if (pi.m_type == 22) {
                    // look for an empty slot
                    int i;
                    for (i = 0; i < pi.m_nattr; i++) {
                        if (pi.m_attr[i].type != 0 || pi.m_attr[i].value != 0)
                            continue;
                        break;
                    }
                    // i reaches m_nattr only when no hole is empty.
                    if (i == pi.m_nattr) {
                        setTip("该装备没有多余的孔可以镶嵌！");
                        return;
                    }
                    if (ge.m_equipd == null) {
                        ge.m_equipd = new EquipD(ge, 7);
                        ge.m_equipd.setEquip(index);
                    }
                } else {
                    if (pi.m_class == 0) {
                        setTip("只有鉴定过的首饰才可能镶嵌");
                        return;
                    }
                    if (pi.m_tianduan) {
                        setTip(16, "该装备是天锻装备，确定要继续吗？", null);
                        return;
                    }
                    if (role.findPack(630) == -1) {
                        setTip(9, "您背包里没有女娲石！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 5);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(630), 1);
                        }
                    }
                }
                state = 3;
                break;

            case 11: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_class == 0) {
                    setTip("只有鉴定过的首饰才可能雕琢");
                    return;
                } else {
                    if (role.findPack(612) == -1) {
                        setTip(8, "您背包里没有圣水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 6);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(612), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 1: {
                ge.reqEquip(ItemsGridNew.getIns().getSelect());
            }
            break;

            case 2: // drop
            {
                // Yuanshen drops always confirm through tip 23, unless the yuanshen is locked.
                if (m_showDetail == 5) {
                    if (yuanshen.locked) {
                        setTip("请解锁后再进行此操作");
                        break;
                    }
                    setTip(23, "确定要丢弃吗？", null);
                    m_showDetail = 0;
                } else {
                    if (pi.m_item.m_type == 17
                            || pi.m_item.m_type == 18) {
                        setTip("任务品无法丢弃");
                    } else {
                        if (pi.m_locked) {
                            setTip("请解锁后再进行此操作");
                            break;
                        }
                        // A stack asks for the count (state 11); a single piece confirms through
                        // tip 1 with m_snum 1.
                        if (pi.m_num > 1) {
                            InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                            state = 11;
                        } else {
                            m_snum = 1;
                            setTip(1, "确定要丢弃吗？", null);
                        }

                        // Dropping ends the pack-full guide and stores that through reqSaveVal.
                        ge.m_guidePackFull = false;
                        GameEngine.getChar().m_guideTipFlag[2] = false;
                        ge.reqSaveVal((byte) 9, 0);
                    }
                }
            }
            break;

            case 26:
                if (role.isPackFull()) {
                    ge.addScrollTip("背包空间不足，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Transfer: 2886, 2888 and 2875 finish in state 15, books 3050 to 3054 open the
                // book transfer, and crystals finish in state 18.
                if (pi.m_id == 2886 || pi.m_id == 2888) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 15;
                } else if (pi.m_id >= 3050 && pi.m_id <= 3054) {
                    goBookTransfer();
                    state = 30;
                } else if (pi.m_id == 2875) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 15;
                } else if (isSLCrystal(pi.m_id)) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 18;
                }
                break;

            case 27:
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Recycling needs VIP level 2 and finishes in state 28.
                if (GameEngine.getChar().m_vipLv < 2) {
                    ge.addScrollTip("至尊2解锁珍贵道具回收功能！");
                    return;
                }
                InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                state = 28;
                break;

            case 28: {
                YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
                if (ys.locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Infusion opens on slot 0, and only for a yuanshen with a special attribute.
                if (ys.hasSpecAttr) {
                    state = 31;
                    m_curSelKong = 0;
                    clearZhuhunCurData();
                    loadHunLight();
                } else {
                    ge.addScrollTip("不能注魂！");
                }
            }
            break;

            case 29: {
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // number of unbind charms needed for each of the six item tiers
                int pin = (pi.m_id - 3180) % 6;
                int[] unbindCnt = new int[6];
                unbindCnt[0] = 1;
                unbindCnt[1] = 5;
                unbindCnt[2] = 10;
                unbindCnt[3] = 20;
                unbindCnt[4] = 50;
                unbindCnt[5] = 100;
                // For 3189 the tier is (3189 - 3180) % 6 = 3, which costs 20; tip 29 then sends op
                // 39.
                setTip(29, "解绑需消耗灵玉解绑符*" + unbindCnt[pin] + "，是否进行操作？", null);
            }
            break;
        }
        // Closes the panel after every action that did not return early.
        m_showDetail = 0;
    }

    /**
     * Starts an empty bottle selection and asks the role for up to 24 fuel slots: kind 0 when type
     * is 0 (m_ulevel 1), and kind 1 for the rest. The arrays built first are replaced by that
     * result.
     */
    private void setFullfilItems(int type) {
        this.m_fullfilItems = new int[24];
        this.m_fullfilBitVal = new int[5];
        m_fullfilSelect = 0;
        Role r = GameEngine.getChar();
        if (type == 0)
            m_fullfilItems = r.findItemsForBottle(24,0);
        else
            m_fullfilItems = r.findItemsForBottle(24,1);
    }

    /**
     * Same for runes: up to 24 pack slots holding fuel item id.
     */
    private void setFWFullfilItem(int id) {
        this.m_fullfilItems = new int[24];
        this.m_fullfilBitVal = new int[5];

        m_fullfilSelect = 0;
        Role r = GameEngine.getChar();
        m_fullfilItems = r.findItemsForFWFill(24,id);
    }

    /**
     * True only for a non-null item whose details have not been queried.
     */
    public boolean isQueryInfo(PItem pi){
        if(pi == null) return false;
        if(pi.isQuery()) return false;
        return true;
    }

    /**
     * Acts on the confirm board. A raised guide flag for the current state is cleared and saved
     * instead of running the tip. Returns true only for the mall jumps (types 5 to 9), which
     * record the grid position so the forging screen can reopen.
     */
    private boolean handleTip() {
        int res = ConfirmBoard.getIns().handle();
        boolean enterEquiped = false;
        if (res == ConfirmBoard.RES_CONFIRM) {
            // State 0 uses guide flag 4 (saved as 11), state 1 uses flag 5 (saved as 12) and state
            // 2 uses flag 11 (saved as 18).
            if(state == 0){
                if(GameEngine.getChar().m_guideTipFlag[4]){
                    m_showtip = false;
                    GameEngine.getChar().m_guideTipFlag[4] = false;
                    ge.reqSaveVal((byte)11, 1);
                    return enterEquiped;
                }
            }else if(state == 1){
                if(GameEngine.getChar().m_guideTipFlag[5]){
                    m_showtip = false;
                    GameEngine.getChar().m_guideTipFlag[5] = false;
                    ge.reqSaveVal((byte)12, 1);
                    return enterEquiped;
                }
            }else if(state == 2 && GameEngine.getChar().m_guideTipFlag[11]){
                GameEngine.getChar().m_guideTipFlag[11] = false;
                ge.reqSaveVal((byte)18, 1);
                m_showtip = false;
                return enterEquiped;
            }

            // Type 0 tips only close here.
            m_showtip = false;
            Role r = GameEngine.getChar();
            ItemsGridNew itemsGrid = ItemsGridNew.getIns();
            int selIdx = itemsGrid.getSelect();
            // Type 1 drops m_snum pieces, and type 2 drops the whole stack.
            if (m_tiptype == 1) {
                ge.reqDropItem(selIdx, this.getCurNum());
            } else if (m_tiptype == 2) {
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    ge.reqDropItem(selIdx, pi.m_num);
                }
            } else if (m_tiptype == 4) {
                ge.cancelAutoPath();
                ge.reqUseItem(selIdx, 0, 0, 1);
            } else if(m_tiptype == 5){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(1);
                enterEquiped = true;
            }
            else if(m_tiptype == 6){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(4);
                enterEquiped = true;
            }
            else if(m_tiptype == 7){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(2);
                enterEquiped = true;
            }
            else if(m_tiptype == 8){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(3);
                enterEquiped = true;
            }
            else if(m_tiptype == 9){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(5);
                enterEquiped = true;
            }
            else if(m_tiptype == 10){
                // Uses the whole stack in one request.
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    ge.cancelAutoPath();
                    ge.reqUseItem(selIdx,0,0,pi.m_num);
                }
            }
            else if(m_tiptype == 11){
                ge.reqJianLingPackDestroy(m_jianlingItems.getSelect());
            }else if(m_tiptype == 12){ // 宝石套装合成
                ge.reqItemCombine(6, selIdx, 1);
            }else if(m_tiptype == 13){// 灵瓶进阶
                // The material check is repeated at confirm time against the current count of
                // 2830.
                PItem pi =r.getPack(selIdx);
                int need = this.getBottleUpgradeNeed(pi.m_class);
                if(r.findPackNum(2830) < need)
                    ge.addScrollTip("\u80cc\u5305\u5185\u4ed9\u7cb9\u6570\u91cf\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8fdb\u884c\u5347\u7ea7\uff01");
                else{
                    ge.reqItemCombine(7, selIdx, 1);
                }
            }else if(m_tiptype == 14){
                // Submits the bottle selection still held in m_fullfilBitVal; handleNormal closed
                // the panel before opening this tip.
                ge.reqFullfilBottle(selIdx, m_fullfilBitVal);
                state = 0;
            }else if(m_tiptype == 15){// 打开装备锻造界面，材料全部添加上
                if(ge.m_equipd == null){
                    ge.m_equipd = new EquipD(ge,3);
                    ge.m_equipd.setEquip(selIdx);
                    ge.m_equipd.setInput(1, GameEngine.getChar().findPack(622), 1);
                }
                state = 3;
            }else if(m_tiptype == 16){// 打开装备附魔界面，材料全部添加上
                if(ge.m_equipd == null){
                    ge.m_equipd = new EquipD(ge,5);
                    ge.m_equipd.setEquip(selIdx);
                    ge.m_equipd.setInput(1, GameEngine.getChar().findPack(630), 1);
                }
                state = 3;
            }else if(m_tiptype == 17){// 剑意石分解
                ge.reqJianYiStoneDrop(m_jianlingItems.getSelect());
                state = 23;
            }
            else if(m_tiptype == 18){// 剑灵熔炼
                ge.reqJianLingRonglian(m_jianlingItems.getSelect());
                state = 20;
            }
            else if(m_tiptype == 19){// 魔石、妖石合成
                ge.reqItemCombine(16,selIdx,m_snum);
            }
            else if(m_tiptype == 20){// 连续开包
                // Starts the use-all run; handleNormal sends the first use on its next call.
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    this.m_cnstantCnt = pi.m_num;
                    this.m_constantOpening = true;
                    state = 0;
                }
            }else if(m_tiptype == 21){// 符石分解
                ge.reqItemCombine(13,selIdx,m_snum);
            }else if(m_tiptype == 22){// 妖核组合
                ge.reqItemCombine(14,selIdx,1);
            }else if(m_tiptype == 23){// 元神分解
                ge.reqYuanshenDrop(selIdx);
            }else if(m_tiptype == 24){
                ge.reqFullfilFw(selIdx, m_fullfilBitVal);
                state = 0;
            }else if(m_tiptype == 25){// 刻印分解
                ge.reqItemCombine(21,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 26){// 祭炼石分解
                ge.reqItemCombine(27,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 27){// 洗髓丹分解
                ge.reqItemCombine(29,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 28){// 法宝分解
                ge.reqItemCombine(32,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 29){// 护符分解（组合鬼将碎片）
                ge.reqItemCombine(39,selIdx,1);
                state = 0;
            }
        }else if(res == ConfirmBoard.RES_CLOSE){
            // Closing the board discards the action.
            m_showtip = false;
        }
        return enterEquiped;
    }


    /**
     * Advances the use-all run by one use per call. With a stack of 5, handleNormal sends the
     * first use (count 4), four calls send the rest (count 0), and the fifth call ends the run. A
     * full pack ends it early.
     */
    public void dealAfterSysMsg() {
        if(m_constantOpening){
            ItemsGridNew itemsGrid = ItemsGridNew.getIns();
            int idx = itemsGrid.getSelect();
            if(m_cnstantCnt > 0){
                m_cnstantCnt--;
                ge.reqUseItem(idx,0,0,1);
            }
            else{
                this.m_constantStarted = false;
                this.m_constantOpening = false;
                this.m_cnstantCnt = 0;
            }
            // Stops when no free slot is left for the next item's contents.
            if(!GameEngine.getChar().hasEmptyPack(1)){
                this.m_constantStarted = false;
                this.m_constantOpening = false;
                this.m_cnstantCnt = 0;
            }
        }
    }

    /**
     * True when pi's id appears in guideItems.
     */
    public boolean isInGuide(PItem pi){
        if(guideItems != null){
            for(int i = 0; i < guideItems.length; ++i){
                if(pi.m_id == guideItems[i]){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes id from guideItems. The new array is one entry shorter, so id must occur there
     * exactly once.
     */
    private void popGuideEquipId(int id){
        int [] tmp = new int[guideItems.length];
        System.arraycopy(guideItems,0,tmp,0,guideItems.length);
        guideItems = new int[guideItems.length - 1];
        int len = 0;
        for(int i = 0; i < tmp.length; ++i){
            if(tmp[i] != id){
                guideItems[len++] = tmp[i];
            }
        }
    }

    // 分步加载身上装备图片，最后一步初始化装备特效
    private void loadEqpAndEff(){
        // Spreads the equipped-item loading over calls: one slot per call for steps 0 to 8, then
        // the effects once at step 9.
        switch (this.m_eqpLoadStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            {
                // Step n loads the item at equip index EQUIP_IDX[n], and empty slots just advance.
                PItem pi = GameEngine.getChar().getEquip(Const.EQUIP_IDX[this.m_eqpLoadStep]);
                if (pi != null) {
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    if(pi.m_item != null)
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                ++this.m_eqpLoadStep;
            }
                break;
            case 9:
                if (!this.m_eqpEffInited) {
                    ge.initEqpEff(null);
                    ge.initJLEffAnim(GameEngine.getChar().getJianLing());
                    ge.initZhenlingEffAnim();
                    this.m_eqpEffInited = true;
                }
                this.m_eqpLoadStep++;
                break;
            default :
                break;
        }
    }

    private boolean handleNormal() {
        // Advances the staged load once per call, before any input is handled.
        loadEqpAndEff();

        if (state == 3) {
            ge.SetMenuSKPos();
        }

        KeyResult kr;

        // Drop count: a valid count confirms through tip 1.
        if (state == 11) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                // The count must be between 1 and the stack size.
                if (num > 0 && num <= pi.m_num) {
                    m_snum = num;
                    setTip(1, "确定要丢弃吗？", null);
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        // Combine count: the item id picks the request op, and most ops need one free slot for the
        // result.
        if (state == 15) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;

                    // Stones 2751 to 2754 and 3041 use op 1; 3042 cannot combine.
                    if (canXYStoneComp(pi.m_id)) {
                        ge.reqItemCombine(1,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642) {
                        ge.reqItemCombine(2,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2267) {
                        ge.reqItemCombine(5,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2886 || pi.m_id == 2888) {
                        ge.reqItemCombine(11,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2875) {
                        ge.reqItemCombine(34,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
                        // Without a free slot the board closes with a tip and nothing is sent.
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(23,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3105 && pi.m_id <= 3107) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(25,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3104) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(26,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3156) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(31,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3128 || pi.m_id == 3154) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(30,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3164 && pi.m_id <= 3165) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(35,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3179) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(36,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (isSLCrystal(pi.m_id)) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(37,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3112 && pi.m_id <= 3115) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(28,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3221) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(40,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else {
                        // An id with no branch here only shows an error tip.
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }


        // Divide count. Some ids send at once. Others compute the yield and the slots it needs
        // (yield / 99, rounded up) and confirm first.
        if (state == 18) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    if (pi.m_id == 2496) {
                        ge.reqItemCombine(22, ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id >= 2681 && pi.m_id <= 2697) {
                        ge.reqItemCombine(3,ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id == 2816 || pi.m_id == 2817) {
                        ge.reqItemCombine(9,ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id == 2986 || pi.m_id == 2987) {
                        // 2986 yields 5 and 2987 yields 50 per piece; 3 pieces of 2987 give 150,
                        // confirmed through tip 21.
                        int nn = (pi.m_id == 2986 ? 5 : 50) * num;
                        setTip(21, "分解可获得:兽灵尘*" + nn + "，是否确认分解？",
                                "分解后该物品将消失，请谨慎操作！");
                        ConfirmBoard.getIns().SetTipColor(0xff0012);
                    }
                    else if (pi.m_id >= 2523 && pi.m_id <= 2527) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(18,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包空间不足，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3056 && pi.m_id <= 3066) {
                        // 12 pieces of 3056 yield 120, which needs 2 slots.
                        int dividToNum = 10;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0 );
                        if(r.hasEmptyPack(packNum)){
                            String tip = "";
                            if(pi.m_id >= 3064 && pi.m_id <= 3066){
                                tip = "分解可获得：造化灵玉(橙)*" + resNum + "，是否确认分解？" ;
                            }else if(pi.m_id >= 3061 && pi.m_id <= 3063){
                                tip = "分解可获得：造化灵玉(红)*" + resNum + "，是否确认分解？" ;
                            }else if(pi.m_id >= 3056 && pi.m_id <= 3060){
                                tip = "分解可获得：造化灵玉(金)*" + resNum + "，是否确认分解？" ;
                            }
                            setTip(25, tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足" + packNum + "格，清理后再来！");
                        }
                    }
                    else if (pi.m_id == 3080) {
                        int dividToNum = 30;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：造化灵玉(金)*"+resNum+"，是否确认分解？" ;
                            setTip(25,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3105 && pi.m_id <= 3107) {
                        int dividToNum = 2;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(26,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3116 && pi.m_id <= 3119) {
                        int dividToNum = 1;
                        if(pi.m_id == 3117){
                            dividToNum = 2;
                        }else if(pi.m_id == 3118){
                            dividToNum = 5;
                        }else if(pi.m_id == 3119){
                            dividToNum = 10;
                        }
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：魂尘" + "*" + resNum + "，是否确认分解？" ;
                            setTip(27,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if(pi.m_id == 3140) {
                        int dividToNum = 99;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(28,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id == 3128 || pi.m_id == 3154) {
                        int dividToNum = 5;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(26,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (isSLCrystal(pi.m_id)) {
                        // Crystal transfer uses one 3175 per crystal and needs up to three free
                        // slots.
                        int fuNum = r.findPackNum(3175);
                        if (fuNum >= m_snum) {
                            int needEmpty;
                            if (m_snum >= 3) {
                                needEmpty = 3;
                            } else {
                                needEmpty = m_snum;
                            }
                            if(r.hasEmptyPack(needEmpty)){
                                ge.reqItemCombine(38,ItemsGridNew.getIns().getSelect(),m_snum);
                            }else {
                                ge.addScrollTip("背包剩余空间不足，请清理"+needEmpty+"格后再来！");
                                state = 0;
                            }
                        } else {
                            ge.addScrollTip("灵玉转换卷数量不足！");
                        }
                    }
                    else {
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        // Special-combine count: 3048 and 3049 need up to five free slots.
        if (state == 19) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);

            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    if (pi.m_id == 2767) {
                        ge.reqItemCombine(4, ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if(pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873) {
                        ge.reqItemCombine(8,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if(pi.m_id == 2874) {
                        ge.reqItemCombine(33,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if(pi.m_id == 3048) {
                        int packNum;
                        if(m_snum > 5){
                            packNum = 5;
                        }else {
                            packNum = m_snum;
                        }
                        if(r.hasEmptyPack(packNum)){
                            ge.reqItemCombine(17,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包剩余空间不足，请清理" + packNum + "格后再来！");
                            state = 0;
                        }
                    }
                    else if(pi.m_id == 3049) {
                        int packNum;
                        if(m_snum > 5){
                            packNum = 5;
                        }else {
                            packNum = m_snum;
                        }
                        if(r.hasEmptyPack(packNum)){
                            ge.reqItemCombine(19,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包剩余空间不足，请清理" + packNum + "格后再来！");
                            state = 0;
                        }
                    }
                    else {
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        // The recycle count asks for the quote with op 15; setRecycleTip then confirms with op 16
        // and the same m_snum.
        if (state == 28) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);

            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    ge.reqItemCombine(15, ItemsGridNew.getIns().getSelect(), m_snum);
                }
            } else if (kr.key == 1) {
                state = 0;
            }

            return false;
        }

        // Result 1 from the frame button ends the screen by returning true.
        if (state == 0) {
            int res = BasicNewUI.touchButton(ge);
            if (res == 1) {
                return true;
            }

            // While the run waits for replies, other input is ignored so the grid selection, which
            // the run reuses, stays on the item.
            if( m_constantOpening ) {
                if( !m_constantStarted ) {
                    int idx = ItemsGridNew.getIns().getSelect();

                    m_cnstantCnt--;

                    ge.reqUseItem(idx, 0, 0, 1);
                    m_constantStarted = true;
                }

                return false;
            }
        }

        // An open tip takes all remaining input.
        if (m_showtip) return handleTip();

        if (state == 0) {
            touchIcons();

            return handleNormalPack();
        }

        // Town popup: the chosen row index goes with the use request.
        if (state == 7) {
            kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                state = 0;
                ge.cancelAutoPath();
                ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, kr.value, 1);
                return true;
            }
            if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        // Flight (8) and recording (9) send the chosen row; recording also refreshes the saved
        // locations.
        if (state == 8 || state == 9) {
            kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                if( state==8 ) {
                    ge.cancelAutoPath();
                    ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 0, kr.value, 1);
                }else {
                    // state == 9
                    ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 1, kr.value, 1);
                    ge.reqQueryLoc();
                }
                return true;
            }
            if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        // Bottle fill. A full bottle refuses new picks, but picks can always be removed. Bit i of
        // m_fullfilSelect and the pack-slot bit in m_fullfilBitVal always change together.
        if (state == 22) {
            int itemsGapX = 64;
            int itemsGapY = 64;

            Role r = GameEngine.getChar();
            int bitValIdx;
            int realIdx;
            int dx;
            int dy;
            PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
            boolean full = false;

            // Full means the held durability plus the picks reaches level * 10000.
            if( pi != null && pi.m_duration + m_fullfilTotalAdded >= pi.m_level*10000 ) {
                full = true;
            }

            for (int i = 0; i < 24; i++) {
                dx = m_fullfilSx + i % 8 * itemsGapX;
                dy = m_fullfilSy + i / 8 * itemsGapY;
                pi = r.getPack(m_fullfilItems[i]);

                if (GameEngine.SetPointKeyPos(dx, dy, 48, 48, false)) {
                    // Removing a pick clears both bits and recomputes the total.
                    if ((m_fullfilSelect & (1 << i)) != 0) {
                        m_fullfilSelect ^= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx/30;

                        m_fullfilBitVal[bitValIdx] ^= (1 << (realIdx%30));

                        caculateFullfilsTotal();
                    } else if( full ) {

                        ge.addScrollTip("灵瓶已满，无须再添加！");
                    } else if (pi != null) {
                        // Only cells with an item can be picked.
                        m_fullfilSelect |= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx / 30;
                        m_fullfilBitVal[bitValIdx] |= (1 << (realIdx % 30));

                        caculateFullfilsTotal();
                    }
                }
            }

            // The bottle is read again because pi was reused for the grid cells.
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 600, MainCanvas.CENTER_Y + 51,
                    38, 38, false)) {
                state = 0;
                m_imgFullfil = null;
                return false;
            }
            // Submitting needs something picked and room in the bottle. On overflow it closes the
            // panel and confirms through tip 14.
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 187, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)
                    && m_fullfilTotalAdded != 0 && pi.m_duration < pi.m_level*10000) {
                // A level 2 bottle at 15000 with 8000 picked would pass 20000, so it asks first.
                if( m_fullfilTotalAdded + pi.m_duration > pi.m_level*10000 ) {
                    setTip(14, "当前选择提交的药品已超过最大储存量，多余药品将消失，是否确认提交？", null);
                    state = 0;
                    m_imgFullfil = null;
                    return false;
                }
                state = 0;
                m_imgFullfil = null;
                ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect(), m_fullfilBitVal);
            }
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 374, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)) {
                state = 0;
                m_imgFullfil = null;
            }
        } else if( state == 29 ) {
            int itemsGapX = 64;
            int itemsGapY = 64;

            Role r = GameEngine.getChar();
            int bitValIdx;
            int realIdx;
            int dx;
            int dy;
            PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
            boolean full = false;

            // Rune fill caps at 1000 uses and confirms overflow through tip 24.
            if( pi != null && pi.m_duration + m_fullfilTotalAdded >= 1000 ) {
                full = true;
            }

            for (int i = 0; i < 24; i++) {
                dx = m_fullfilSx + i % 8 * itemsGapX;
                dy = m_fullfilSy + i / 8 * itemsGapY;
                pi = r.getPack(m_fullfilItems[i]);

                if (GameEngine.SetPointKeyPos(dx, dy, 48, 48, false)) {
                    if ((m_fullfilSelect & (1 << i)) != 0) {
                        m_fullfilSelect ^= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx/30;

                        m_fullfilBitVal[bitValIdx] ^= (1 << (realIdx%30));

                        caculateFWfillTotal();
                    } else if( full ) {

                        ge.addScrollTip("选择填充的次数已达上限，无须再添加！");
                    } else if (pi != null) {
                        m_fullfilSelect |= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx / 30;
                        m_fullfilBitVal[bitValIdx] |= (1 << (realIdx % 30));

                        caculateFWfillTotal();
                    }
                }
            }

            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 600, MainCanvas.CENTER_Y + 51,
                    38, 38, false)) {
                state = 0;
                m_imgFullfil = null;
                return false;
            }
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 187, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)
                    && m_fullfilTotalAdded != 0 && pi.m_duration < 1000) {
                if( m_fullfilTotalAdded + pi.m_duration > 1000 ) {
                    setTip(24, "当前选择填充的次数已超上限，多余次数将消失，是否需要填充？", null);
                    state = 0;
                    m_imgFullfil = null;
                    return false;
                }
                state = 0;
                m_imgFullfil = null;
                ge.reqFullfilFw( ItemsGridNew.getIns().getSelect(), m_fullfilBitVal);
            }
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 374, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)) {
                state = 0;
                m_imgFullfil = null;
            }
        } else if (state == 25) {
            return handleSelectBoxItems();
        } else if (state == 26) {
            return handleShoulingCombine();
        } else if (state == 30) {
            return handleBookTransfer();
        } else if (state == 3) {
            // The forging panel returns true when done and is then dropped.
            if( ge.m_equipd.handle() ) {
                state = 0;
                ge.m_equipd=null;
            }
        } else if (state == 10) {
            kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2 || kr.key == 1) {
                state = 0;
            }
        }

        return false;
    }
	

	
	private boolean handleYuanshenPack() {
		boolean rt = false;
		if (m_showtip){
			rt = handleTip();
		}else if (m_showDetail == 2){
			rt = handleEqpedEquipDetail();
		}else if (m_showDetail == 5){
			int res = pressedYuanshenInfo(infoBgSx,infoBgSy);
			if (res == 1) {
				m_showDetail = 0;
			} else dealItemLockTodo(res);
			for (int i = 0; i < m_nitem; i++) {
				if (GameEngine.SetPointKeyPos(infoBgSx + 230, infoBgSy
						+ 30 + i * 60, 33, 58, false)) {
					doMenu(i);
				}
			}
		}else if (m_showDetail == 6){
			rt = handleEqpedYuanshen();
		}else if (state == 27){
			if (BasicNewUI.touchButton(ge) == 1) rt = true;
			else{
				touchIcons();
				touchLeftEquip();
				if (!ItemsGridNew.getIns().isFocused()
						&& ItemsGridNew.getIns().isTouched()) {
					ItemsGridNew.getIns().setFocused(true);
					cursel = -1;
				}
				KeyResult kr = ItemsGridNew.getIns().keyPressedYuanshen();
				if (kr.key == 5 || kr.key == 2) {//使用/装备
					int ind = ItemsGridNew.getIns().getSelect();
					YuanshenItem yuanshen = GameEngine.getChar().getYuanshenPack(ind);
					if (yuanshen != null)
					{
						makeYuanshenMenu();
						infoBgSx = ind % 6 * ItemsGridNew.itemsGapX + 168 + MainCanvas.CENTER_X;
						infoBgSy = MainCanvas.CENTER_Y + 35;
					
						m_imgInfoBg = null;
						m_showDetail = 5;
					}
				} else if (kr.key == 1) {
				 	rt = true;
				} else if (ge.press(262144)) {
					rt = true;
				} 
			}
						
		}
		
		return rt;
	}
	
	private void caculateFullfilsTotal()
	{
		Role r = GameEngine.getChar();
		m_fullfilTotalAdded = 0;
		PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
		
		int type = pi.m_ulevel - 1;
		
		// sum only the pack items whose bit is set in the selection mask
		for(int i = 0; i < 24; i++)
		{
			pi = r.getPack(m_fullfilItems[i]);
			if((m_fullfilSelect & (1<<i)) != 0){
				m_fullfilTotalAdded += r.findDrugAddedVal(pi.m_id, 
				type) * pi.m_num;
			}
		}
	}
	
	private void caculateFWfillTotal()
	{
		Role r = GameEngine.getChar();
		m_fullfilTotalAdded = 0;
		
		PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());

		for(int i = 0; i < 24; i++)
		{
			pi = r.getPack(m_fullfilItems[i]);
			if((m_fullfilSelect & (1<<i)) != 0){
				m_fullfilTotalAdded += pi.m_duration;
			}
		}
	}
	
	private boolean handleJianLingPack(){
		boolean rt = false;
		Role r = GameEngine.getChar();
		if (m_showtip){
			rt = handleTip();
		}else if (m_showDetail == 2){
			rt = handleEqpedEquipDetail();
		}else if (m_showDetail == 3){
			int idx = m_jianlingItems.getSelect();
			JianLingItem pi = r.getJianLingPack(idx);
			int res = m_jianlingItems.pressInfoBgJLPack();
			if (res == 1) {
				m_showDetail = 0;
			}
			else if (res == 3){
				m_showDetail = 0;
				ge.reqJianLingPackSuitOn(idx);
			}
			else if (res == 7){//销毁
				if(pi != null)
				{
					if (pi.qcVal >= 3)
					{
						String[] pin = {"紫色", "橙色", "红色"};	
						setTip(11,"是否要销毁该" + pin[(pi.qcVal - 3)] + "品质剑灵？",null);
						m_showDetail = 0;
					}
					else
					{
						m_showDetail = 0;
						ge.reqJianLingPackDestroy(idx);
					}
				}
			}
			else if (res == 9){//熔炼
				int need;
				need = pi == null ? 0 : pi.qcVal - 2;
				if( r.findPackNum(2950) >= need)
				{
					if(pi != null)
					{
						if (pi.qcVal >= 3)
						{
							String[] pin = {"紫色", "橙色", "红色"};	
							
							setTip(18,"是否使用" + need + "个剑意石熔炼该" + pin[(pi.qcVal - 3)] + "品质剑灵？","熔炼后剑灵消失，请谨慎操作！");
							ConfirmBoard.getIns().SetTipColor(0x00FF0012);
							
							m_showDetail = 0;
						}
					}
				}
				else {
					ge.addScrollTip("剑意石数量不足" + need + "个!");
				}
					
			}
			
		}else if (m_showDetail == 6){//元神装备
			
			rt = handleEqpedYuanshen();
		}
		else if (state == 20){//剑灵栏
			if (BasicNewUI.touchButton(ge) == 1) rt = true;
			else{
				touchIcons();
				touchLeftEquip();
				KeyResult kr = m_jianlingItems.keyPressed(0);
				if (kr.key == 5 || kr.key == 2) {//使用/装备
					int idx = m_jianlingItems.getSelect();
					JianLingItem pi = r.getJianLingPack(idx);
					if(pi != null)
					{
						if(!pi.isQueryed){
							ge.reqInfoJianLingPack(idx, 31);
						}else{
							m_jianlingItems.initJianLingAttrSbar(pi);
						}
						m_showDetail = 3;
						
					}
				} else if (kr.key == 1) {
				 rt = true;
			 	} 
			}
		}
		
		return rt;
	}
	
	private boolean handleJianyiPack(){
		if (m_showtip){
			return handleTip();
		}else if (m_showDetail == 2){
			return handleEqpedEquipDetail();
		}else if (m_showDetail == 6){
			return handleEqpedYuanshen();
		}
		
		
		
		Role r = GameEngine.getChar();
		
		if (state == 23){//剑意石
			if (BasicNewUI.touchButton(ge) == 1) return true;
			touchIcons();
			touchLeftEquip();
			KeyResult kr = m_jianlingItems.keyPressed(0);
			if (kr.key == 2) {
				int idx = m_jianlingItems.getSelect();
				JianYiStoneItem pi = r.getJianYiPack(idx);
				if(pi == null)
					return false;
				state = 24;//popuplist
				int nmenus = 2;
				m_menu[0] = pi.lock?1:0;
				m_menu[1] = 2;//丢弃			
				String[] strs = new String[nmenus];
				for (int i = 0; i < nmenus; i++){
					strs[i] = JianyiStoneMenuName[m_menu[i]];
						}
				
				int ind = kr.value % 30;				
				int uw = ind % 6; 
				int uh = ind / 6;
				int sx = JianLingItemsGrid.itemStartX + JianLingItemsGrid.itemsGapX * uw + ItemsGridNew.itembackW;
				int sy = JianLingItemsGrid.itemStartY + JianLingItemsGrid.itemsGapY * uh;
				if (uw > 2)
					sx = JianLingItemsGrid.itemStartX -20 + JianLingItemsGrid.itemsGapX * (uw-2);
				PopupList.getIns().init(sx, sy, strs, 1);
			} else if (kr.key == 1) {
				return true;
			}
		}else if (state == 24){
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int curJianyiStone = m_jianlingItems.getSelect();
				JianYiStoneItem pi = r.getJianYiPack(curJianyiStone);
				if(pi == null){
					state = 23;
					return false;}
	
				switch (m_menu[kr.value]) {
				case 0://锁定
					if (r.getSafeCode() == null
							|| r.getSafeCode().length() < 1) {
						ge.addScrollTip("您还未设置安全锁密码!钱庄老板处可以设置!");
						state = 23;
					} else {
						state = 23;
						ge.reqJianYiLock(curJianyiStone, pi.lock, "");
						pi.lock = true;
					}
					break;
				case 2:// 丢弃剑意石
					if (pi.lock) {
						setTip("请解锁后再进行此操作");						
						
					} else {
						setTip(17,"确定要丢弃该剑意吗？",null);
					}
					break;
				case 1:// 解锁
					ge.goInput(46, "请输入安全锁密码");
					ge.m_savedUnlockIdx = curJianyiStone;
					state = 23;
					break;
				}
			} else if (kr.key == 1) {
				state = 23;
			}
		}
		return false;
	}
	
	private boolean	handleNormalPack() {
		if (m_showDetail == 1){
			return handlePackItemInfo();
		}else if (m_showDetail == 2){
			return handleEqpedEquipDetail();
		}else if (m_showDetail == 6){
			return handleEqpedYuanshen();
		}
		
		if (!ItemsGridNew.getIns().isFocused()
				&& ItemsGridNew.getIns().isTouched()) {
			ItemsGridNew.getIns().setFocused(true);
			cursel = -1;
		}
		KeyResult kr = ItemsGridNew.getIns().keyPressed();
		if (kr.key == 5 || kr.key == 2) {//使用/装备
			int index = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(index);
			
			makeItemMenu();
			
			if (pi == null || pi.m_item == null)
				return false;

			if (!pi.isQuery()) {
				ge.reqInfoPack(index);
			}
			if (pi.m_item.m_desc==null)
				ge.reqItemDesc(pi.m_id);
			int type; 
			int offX;
			int offY = 0;
			if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22){
				offX = index % 6 * ItemsGridNew.itemsGapX;
				offY = 55;
				type = 2;
			}else{				
				offX = index % 6 * ItemsGridNew.itemsGapX - 20;
				type = 1;
			}		

			initItemDetailSbar(pi, type, offX + 168 + MainCanvas.CENTER_X, offY - 20 + MainCanvas.CENTER_Y);
			
			m_showDetail = 1;
		} else if (kr.key == 1) {
			guideItems = null;
			return true;
		} else if (ge.press(262144)) {
			return true;
		}
		touchLeftEquip();
		
		if (ItemsGridNew.getIns().isTouched()){
			ItemsGridNew.getIns().setFocused(true);
			ItemsGridNew.getIns().keyPressed();
		}

		return false;
	}
	
	private void touchLeftEquip(){
		int cur = LeftEquipTouched();
		boolean gonext = false;
		
		if (m_eqpTab == 0){
			if (cur != -1) // touch who
			{
				ItemsGridNew.getIns().setFocused(false);
				cursel = cur;
				gonext = true;
			}
			
			if (gonext) {
				Role r = GameEngine.getChar();
				if (cursel == 10) {//jl
					JianLingItem pi = r.getJianLing();
					if (pi != null){
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgInfoBg = null;	
				}
				}
				else if (cursel == 9 || cursel == 11) {
					ZhenlingEqp pi = r.getZhenling(cursel == 9 ? 0 : 1);//zhenling
					if (pi != null) {
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgZhenlingInfoBg = null;
					}
				} else {
						if (cursel < 9){
							PItem pi = r.getEquip(Const.EQUIP_IDX[cursel]);
							if (pi != null) {							
								m_nitem = 0;
								addMenu(3);
								int sx = m_heroBgStartX + 8	+ EQUIP_OFFSET[cursel][0] + 48;
								initItemDetailSbar(pi, 1, sx, MainCanvas.CENTER_Y - 20);
								m_showDetail = 2;
							}
						}
				}
			}
		}else{//元神
			if (cur != -1) // touch who
			{
				ItemsGridNew.getIns().setFocused(false);
				cursel = cur;
				gonext = true;
			}
			
			if (gonext) {
				Role r = GameEngine.getChar();
				if (cursel == 10) {//jl
					JianLingItem pi = r.getJianLing();
					if (pi != null){
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgInfoBg = null;	
				}
				}
				else {
						if (cursel < 9){
							if (r.getEqpYuanshen(Const.EQUIP_IDX[cursel]) != null) {							
								m_nitem = 0;
								addMenu(18);
								int sx = m_heroBgStartX + 8	+ EQUIP_OFFSET[cursel][0] + 48;
								infoBgSx = sx;
								infoBgSy = MainCanvas.CENTER_Y + 35;
								
								infoRectW = 230;
								infoRectH = 400;
								
								m_showfrom = 0;
								m_imgInfoBg = null;
								m_showDetail = 6;
							}
						}
				}
			}
		}
		
	}
	
	public static void initEquipSbar(int sx, int sy){
		m_capacity = 19;
		ScrollBar.getIns().init(sx + 240, sy, 510, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx + 240);
		ScrollBar.getIns().setCoverx(240);
		m_showfrom = 0;
	}
	
	private void initItemDetailSbar(PItem pi,int type, int sx, int sy) {
		int dw;
		if (type == 1) {
			m_capacity = 19;
			dw = 220;
			infoRectW = 240;
			infoRectH = 510;
		} else {
			m_capacity = 15;
			dw = 200;
			infoRectW = 220;
			infoRectH = 400;
		}

		double fixedWidth = dw * 22 / 16;
		makeItemCT(pi, true, (int) fixedWidth);

		infoBgSx = sx;
		infoBgSy = sy;

		ScrollBar.getIns().init(infoBgSx + infoRectW,
				infoBgSy, infoRectH, 10, m_capacity);
		ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
		ScrollBar.getIns().setCoverx(infoRectW);
		m_showfrom = 0;		
		m_imgInfoBg = null;
		
	}
	
	public static void reMakeItemCt(PItem pi,int type, boolean self) {
		int dw;
		if (type == 1) {
			m_capacity = 19;
			dw = 220;
		} else {
			m_capacity = 15;
			dw = 200;
		}

		double fixedWidth = dw * 22 / 16;
		makeItemCT(pi, self, (int) fixedWidth);
	}
	
	public boolean handlePackItemInfo() {
		boolean rt = false;
		PItem pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());
		if (pi != null) {
			int mode;
			if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22) {
				mode = 3;
			} else {
				mode = 2;
			}
			if (mode < 3) {
				int res = pressEquipInfoBg(mode, infoBgSx, infoBgSy);
				if (res > 0) {
					return dealItemLockTodo(res);
				} 				
				if (GameEngine.SetPointKeyPos(infoBgSx + 220, infoBgSy, 32, 32,false)) {
					m_showDetail = 0;
					return rt;
				}
				for (int i = 0; i < m_nitem; i++) {
					if (GameEngine.SetPointKeyPos(infoBgSx + 250, infoBgSy
							+ 30 + i * 60, 33, 58, false)) {
						doMenu(i);
					}
				}
			} else {
				int res = pressItemInfoBg(infoBgSx, infoBgSy);
				if (res > 0) {
					return dealItemLockTodo(res);
				} 				
				if (GameEngine.SetPointKeyPos(infoBgSx + 200, infoBgSy, 32, 32,false)) {
					m_showDetail = 0;
					return rt;
				}
				for (int i = 0; i < m_nitem; i++) {
					if (GameEngine.SetPointKeyPos(infoBgSx + 230, infoBgSy
							+ 30 + i * 60, 33, 58, false)) {
						doMenu(i);
					}
				}
			}
				
			
			// a tap outside the info panel and its menu closes it
			if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)
					&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
							infoRectW + menuW, infoRectH, true)) {
				m_showDetail = 0;
				Canvas.downY = -1000;
			}

		}
		return rt;
	}
	
	public boolean handleEqpedEquipDetail() {
		boolean rt = false;
		if (cursel == 10) {
			 int res = pressEqpedJLInfoBg(GameEngine.getChar().getJianLing(), infoBgSx,
					 infoBgSy);
			 if (res == 1) {
					m_showDetail = 0;
			 } else if (res == 3) {
					ge.reqJianLingSuitOff();	
					m_showDetail = 0;
			 }
		} else if (cursel == 9 || cursel == 11) {
			ZhenlingEqp zhenling = GameEngine.getChar().getZhenling(
					cursel == 9 ? 0 : 1);
			 int res = pressEqpedZLInfoBg(zhenling, infoBgSx,
					 infoBgSy);
			 if (res == 1) {
					m_zlAttrCt = null;
					sbarInited = false;
					m_attrInfoSBar = null;
					m_total = 0;
					m_capacity = 0;
					m_total = 0;
					m_showfrom = 0;
					m_showDetail = 0;
			 }
		} else {
			if (m_total > m_capacity) {
	
				KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
				if (kr.key == 3) {
					m_showfrom = kr.value;
					return rt;
				}
				if (kr.key == 4) {
					m_showfrom = kr.value;
					return rt;
				}
				if (kr.key == 11) {
					m_showfrom = kr.value;
					return rt;
				}
			}
	
			int mode = 1;
			int res = pressEquipInfoBg(mode, infoBgSx, infoBgSy);
			if (res > 0) {
				return dealItemLockTodo(res); 
			} 
			
			if (GameEngine.SetPointKeyPos(infoBgSx + 220, infoBgSy, 32, 32,
				false)) {
				m_showDetail = 0;
				return rt;
			}
			for (int i = 0; i < m_nitem; i++) {
				if (GameEngine.SetPointKeyPos(infoBgSx + 250, infoBgSy
						+ 30 + i * 60, 33, 58, false)) {
					doMenu(i);
				}
			}
			if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)
					&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
							infoRectW + menuW, infoRectH, true)) {
				m_showDetail = 0;
				Canvas.downY = -1000;
			}
		}
		return rt;
	}
	
	private boolean handleEqpedYuanshen(){
		int res = pressedYuanshenInfo(infoBgSx, infoBgSy);
		if (res == 1) {
			m_showDetail = 0;
		}
				
		for (int i = 0; i < m_nitem; i++) {
			if (GameEngine.SetPointKeyPos(infoBgSx + infoRectW, infoBgSy
					+ 30 + i * 60, 33, 58, false)) {
				doMenu(i);
			}
		}
			
		if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
				MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
						infoRectW + menuW, infoRectH, true)) {
			m_showDetail = 0;
			Canvas.downY = -1000;
		}
		
		return false;
		
	}
	
	private void resetAfterCloseEquipInfo(){
		if (m_subTab == 0) state = 0;
		else if (m_subTab == 1) state = 20;
		else if (m_subTab == 2) state = 23;
		else if (m_subTab == 3) state = 27;
	}
    public int getCursel(){	return m_sind;		}
    public int getCurNum(){	return m_snum;		}

    // res 5: ask for the safe-lock password to unlock; res 4: lock the selected item
    private boolean dealItemLockTodo(int res){
    	int index = ItemsGridNew.getIns().getSelect();
    	Role r = GameEngine.getChar();
    	PItem pi =null;
    	if(m_showDetail == 1){
    		pi = r.getPack(index);
    	}else if(m_showDetail == 5){
    		r.getYuanshenPack(index);
    	}
        if(res == 5){
        	if(m_showDetail == 5){
        		ge.goInput(47, "请输入安全锁密码");
        		ge.m_savedUnlockIdx = index;
        	}else if(m_showDetail == 1){
        		ge.goInput(39, "请输入安全锁密码");
        		ge.m_savedUnlockIdx = index;
        	}
            m_showDetail = 0;	// hide detail page
        }else if(res == 4){
        	if(r.getSafeCode() == null || r.getSafeCode().length() < 1){
        		setTip("您还未设置安全锁密码，在钱庄老板处可以设置！");
        	}else if(m_showDetail == 1){
        		pi.m_locked = true;
                ge.reqLockItem(index);
        	}else if(m_showDetail == 5){
        		ge.reqYuanshenLock(index);
        	}
        }
      return false;
    }

    private void drawPack(Graphics g){
    	ItemsGridNew.getIns().draw(g);
    }

	public int LeftEquipTouched(){
		int cursel = -1;

		int dx = m_heroBgStartX + 8;
		int dy = m_heroBgStartY + 8;
        for(int i = 0; i < 12; i++){
        	int posx = dx+EQUIP_OFFSET[i][0];
        	int posy = dy+EQUIP_OFFSET[i][1];
        	
    		if(GameEngine.SetPointKeyPos(posx, posy, 48, 48, false))
        	{
        		cursel = i;					
        	}
        }
        return cursel;
	}

    private void touchIcons(){
    	if(m_showDetail <= 0){
    		for (int i = 0; i < 3; i++){
    				if (GameEngine.SetPointKeyPos(m_iconStatX + i * 98, m_iconStatY, 40, 43 , false)){
    					
    					if(i != 2)
    					{
    						ge.reqEasyRecover(i);
    					}
    					else
    					{
            				if(m_subTab == 0){
            					ge.reqSortPack(1);
            				}else if(m_subTab == 1){
            					ge.reqJianLingPackSort();
            					ge.m_needLoadJlEff = true;
            				}else if(m_subTab == 2){
            					ge.reqJianYiPackSort();
            				}else{
            					ge.reqYuanshenSort();
            				}
    					}
        			}
    		}
    	}
    }
    
    

    private void touchEqpTab(){
    	int tabx = m_heroBgStartX - 27;
    	int taby = m_heroBgStartY+6;
    	for (int i = 0; i < 2; i++){
    			if ((GameEngine.SetPointKeyPos(tabx, i * 136 + taby, 27, 136, false)) && m_eqpTab != i){
            		m_eqpTab = i;
        	}
    	}
    }

    public void getPetbookResult(ReadStream rs){
    	byte opt = rs.decodeByte();
    	if(opt != 0){
    		m_learnskill = rs.decodeInt();
    		m_forgetskill = rs.decodeInt();
    		StringBuffer sb = new StringBuffer();
    		SkillDef sdef = ge.findSkill(m_learnskill);
    		String s = "习得了:" + (sdef == null?"":sdef.name);
    		Tools.appendAttr(sb, s, 2);
    		sdef = ge.findSkill(m_forgetskill);
    		s = "遗忘了:" + (sdef == null?"":sdef.name);
    		Tools.appendAttr(sb, s, 1);
    		m_oldStudy = new ComplexText();
    		m_oldStudy.MakeText(sb.toString(), 210);
    		sb = new StringBuffer();
    		Role r = GameEngine.getChar();
    		Pet pet = r.getPet(r.getBattlePet());
    		if(pet == null){
    			return;
    		}
    		for(int i = 0; i < pet.getSkillNum(); i++){
    			int id = pet.getSkill(i);
    			if(PetShow.getSkillType(id) == 0)
    				continue;
    			SkillDef sd = ge.findSkill(id);
    			s = sd.name + "   LV"+pet.getSkillLv(i);
    			int color = 0;
    			if(id == m_learnskill)
    				color = 2;
    			Tools.appendAttr(sb, s, color);
    		}
    		m_newStudy = new ComplexText();
    		m_newStudy.MakeText(sb.toString(), 210);
    		NoticeBoard.getIns().init("学习结果", null, null,null,this,true);
    	}else{
    		m_learnskill = 0;
    		m_forgetskill = 0;
    		StringBuffer sb = new StringBuffer();
    		sb.append("学习失败！");
    		sb.append('|');
    		sb.append("你已经学会了该技能！");
    		NoticeBoard.getIns().init(sb.toString());
    	}
    	state = 10;
    }

    private void drawTip(Graphics g){
    	ConfirmBoard.getIns().draw(g);
    }

    public void setTip(String tip){
    	m_showtip = true;
    	m_tiptype = 0;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(tip, null);
    }

    private void setTip(int t,String cont,String tip){
    	m_showtip = true;
    	m_tiptype = t;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(cont, tip);
    }

    public void setRecycleTip(int amt){
    	m_showtip = true;
    	m_tiptype = 19;
    	String cont = "当前可回收获得"+amt+"钻，是否进行操作？";
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(cont, null);
    }
    
    public void setActTip(String msg){
    	m_tipTime = 12;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(msg, null);
    }

    public void getPetSetting(ReadStream rs){
    	String m_tip;
    	if(rs.decodeByte() == 1){
    		m_tip = "镶嵌成功！属性值已附加！";
    	}else{
    		m_tip = rs.decodeString();
    	}
    	setTip(m_tip);
    }

    public void gotOutfitAck(ReadStream rs){
    	int op = rs.decodeByte();
    	rs.skip(1);
    	int res = rs.decodeByte();
    	if(op == 1 && res == 0){
        	String tip = rs.decodeString();
        	setTip(tip);
    	}
    }

    private void addMenu(int menu) {
    	m_menu[m_nitem++] = menu;
	}

	private void makeBasicMenus(PItem pi)
    {
		m_nitem = 0;
		addMenu(4);
		addMenu(13);
		addMenu(2);
	}
	
	private void addBangdingMenu(PItem pi)
    {
		if(!pi.isBangding())
			addMenu(9);
	}

	// item ids of type 13 that can be recycled
	private boolean canType13BeRecycle(int id) {
		return (
				id == 2508 || 
				id == 2944 || 
				id == 2945 ||
				id == 3023
				);
	}

	// item ids of type 19 that can be recycled
	private boolean canType19BeRecycle(int id) {
		return (
				(id >= 3034 && id <= 3038)|| 
				(id == 2981) || 
				(id == 2959) ||
				(id == 3016) || 
				(id == 3017) || 
				(id == 3021) || 
				(id == 2816) ||
				(id == 2817) || 
				(id == 2875) || 
				(id == 2885) || 
				(id == 2887) || 
				(id == 2889) || 
				(id == 3019) || 
				(id == 3020)
				);		
	}

	//键盘菜单
	private void makeItemMenu() {
		Role r = GameEngine.getChar();
		int idx = ItemsGridNew.getIns().getSelect();
		PItem pi = r.getPack(idx);
		if (idx >= r.getCurPackMaxIdx() && pi != null) //扩包格子操作
		{
			m_nitem = 0;
			addMenu(13);
			addMenu(2);
		} else if (pi != null && pi.m_item != null) {
			if (pi.m_item.m_type < 10) //卷轴,装备、技能书、消耗品
			{
				m_nitem = 0;
				addMenu(1);
				addMenu(6);
				addMenu(7);
				addMenu(8);
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type < 13) //宝石
			{
				m_nitem = 0;
				addMenu(1);
				addMenu(10);
				addMenu(11);
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type == 13) //特殊
			{
				if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287) //任务送花
				{
					makeBasicMenus(pi);
				} else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2767) // 黑帮令牌、月石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2496) {
					m_nitem = 0;
					addMenu(13);
					addMenu(20);
					addMenu(2);
				} else if ((pi.m_id >= 2871 && pi.m_id <= 2873) || (pi.m_id >= 3003 && pi.m_id <= 3009)) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2886 || pi.m_id == 2888) {
					m_nitem = 0;
					addMenu(19);
					addMenu(26); //看
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2985 || pi.m_id == 3048 || pi.m_id == 3049) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2986 || pi.m_id == 2987) {
					m_nitem = 0;
					addMenu(20);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2509) //伏魔盒
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(4);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (isXYStone(pi.m_id)) {
					if (pi.m_id == 3042) {
						m_nitem = 0;
						addMenu(4);
						addMenu(13);
						addBangdingMenu(pi);
						addMenu(2);
					} else {
						m_nitem = 0;
						addMenu(4);
						addMenu(19);
						addMenu(13);
						addBangdingMenu(pi);
						addMenu(2);
					}
				} else if (canType13BeRecycle(pi.m_id)) {
					m_nitem = 0;
					addMenu(13);
					addMenu(27);
					addMenu(2);
				} else if (pi.m_id >= 2681 && pi.m_id <= 2697) //新龙印
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3105 && pi.m_id <= 3107) //兽魂石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2769) {
					m_nitem = 0;
					addMenu(13);
					if (!r.isHellhoundRider()) {
						addMenu(22); //重生
					} else {
						addMenu(23); //重生
					}
				} else if (pi.m_id == 2874) //飞升玄铁
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 3104 || pi.m_id == 3156) //元神晶石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 3128 || pi.m_id == 3154) //神武福袋
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3112 && pi.m_id <= 3115) //神武精炼石
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else if (pi.m_id == 3164 || pi.m_id == 3165 || pi.m_id == 3179) //神武觉醒礼包
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else if ((pi.m_id >= 3116 && pi.m_id <= 3119) || pi.m_id == 3140) //神武升级石
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(20); //升级
					addMenu(2);
				}
				//水晶
				else if (isSLCrystal(pi.m_id)) {
					int dt = pi.m_id - 3180;
					m_nitem = 0;
					addMenu(13);
					addBangdingMenu(pi);
					if (dt % 6 != 5) {
						addMenu(19); //使用
					}
					if (pi.isBangding()) {
						addMenu(29);
					}
					addMenu(26);
					addMenu(2);
				}
				//水晶背包
				else if (pi.m_id == 3221) {
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else {
					int dt = (pi.m_id >= 601 && pi.m_id <= 609) || (pi.m_id >= 2741 && pi.m_id <= 2746)
							|| (pi.m_id >= 2928 && pi.m_id <= 2937) || (pi.m_id >= 2771 && pi.m_id <= 2772)
							|| (pi.m_id == 2558) ? 1 : 0;
					m_nitem = 0;
					addMenu(13);
					if (dt == 1) {
						addBangdingMenu(pi);
					}
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 14) //宝石盒子
			{
				m_nitem = 0;
				addMenu(4);
				addMenu(13);
				if (pi.m_num > 1)
				{
					addMenu(15);
				}
				if (pi.m_id < 2390 || pi.m_id > 2392) {
					addMenu(5);
				}
				addMenu(2);
				if (pi.m_num > 1) {
					addMenu(16);
				}
			} else if (pi.m_item.m_type == 16) //药盒子
			{
				if (pi.m_id == 750 || pi.m_id == 780) {
					m_nitem = 0;
					addMenu(5);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(5);
					addMenu(2);
					if (pi.m_num > 1) {
						addMenu(16);
					}
				}
			} else if (pi.m_item.m_type == 15) //烟花
			{
				if (pi.m_id >= 2523 && pi.m_id <= 2527) {
					m_nitem = 0;
					addMenu(4);
					addMenu(20);
					addMenu(13);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 17) //社交材料
			{
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 18) {
				if ((pi.m_id >= 2321 && pi.m_id <= 2322) || (pi.m_id >= 2477 && pi.m_id <= 2479)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 19) {
				if (pi.m_id == 1815 || pi.m_id == 3047) {
					m_nitem = 0;
					addMenu(4);
					addMenu(12);
					if (pi.m_id == 3047) {
						addMenu(24);
					}
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 3046) {
					m_nitem = 0;
					addMenu(4);
					addMenu(24);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id >= 3050 && pi.m_id <= 3054) {
					m_nitem = 0;
					addMenu(26);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 1817 || pi.m_id == 2840) {
					m_nitem = 0;
					addMenu(21);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id >= 1827 && pi.m_id <= 1831) {
					m_nitem = 0;
					addMenu(14);
					addMenu(13);
					addMenu(2);
				} else if ((pi.m_id >= 2282 && pi.m_id <= 2284) || (pi.m_id >= 2881 && pi.m_id <= 2884)
						|| (pi.m_id >= 2612 && pi.m_id <= 2613) || pi.m_id == 3099) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2451 || pi.m_id == 2452 || pi.m_id == 2800) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2741 || pi.m_id == 2546 || pi.m_id == 2545) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				} else if (canType19BeRecycle(pi.m_id)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_id == 2875) {
						addMenu(26);
					}
					addMenu(27);
					addMenu(2);
				} else if ((pi.m_id >= 3056 && pi.m_id <= 3066) || pi.m_id == 3080) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					addMenu(20);
					addMenu(2);
				} else if (pi.m_id == 3130 || pi.m_id == 3136 || pi.m_id == 3122 || pi.m_id == 3219
						|| (pi.m_id >= 3171 && pi.m_id <= 3174) || (pi.m_id >= 3204 && pi.m_id <= 3208)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(15);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id >= 3227 && pi.m_id <= 3235) {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 20) {
				if (pi.m_id == 2267) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 21) {
				m_nitem = 0;
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type == 22) {
				if (pi.m_id == 2878 || pi.m_id == 2879) {
					m_nitem = 0;
					addMenu(5);
					addBangdingMenu(pi);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(6);
					addMenu(8);
					addMenu(10);
					addBangdingMenu(pi);
					addMenu(13);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 33) //CUPID 道具
			{
				if (pi.m_id == 2826 || pi.m_id == 2836) {
					m_nitem = 0;
					addMenu(4);
					addMenu(24); //合成
					addMenu(20);
					addMenu(13);
				} else {
					m_nitem = 0;
					addMenu(4);
					addMenu(24); //合成
					addMenu(25); //表白
					addMenu(20);
					addMenu(13);
				}
			}
			else if (pi.m_item.m_type == 31 || pi.m_item.m_type == 34 || pi.m_item.m_type == 35)
			{
				if (pi.m_id >= 2973 && pi.m_id <= 2976 || pi.m_id >= 2995 && pi.m_id <= 3001) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					addMenu(27); //吞噬
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else {
				m_nitem = 0;
				addMenu(13);
				addMenu(2);
			}

			if (ge.m_guidePackFull) {
				if (pi.m_id == 1804 || pi.m_id == 1822) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
				} else {
					ge.m_guidePackFullStep = 3;
				}
			}
		}
	}

	//幻兽键盘
	private void makeYuanshenMenu() {
		m_nitem = 0;
		addMenu(17);
		addMenu(28);
		addMenu(2);
	}

	/**
	 * draw item name
	 */
	public static String drawItemName(PItem pi, Graphics g, int x, int y) {
		String str;
		g.setColor(0x000000);
		if (pi.m_item.m_type >= 10 && pi.m_item.m_type != 22)
		{
			if (pi.m_item.m_type < 13) {
				str = pi.setClassColor(g);
				str += pi.m_item.m_name;
				if (pi.isBangding()) {
					str += "(绑)";
				}
			} else if (pi.m_item.m_type == 13) {
				if (pi.m_id == 615) {
					if (pi.m_nattr > 0) {
						str = pi.m_item.m_name;
						if (Const.isWeaponAttr(pi.m_attr[0].type)) {
							g.setColor(0xFF0000);
						} else {
							g.setColor(0x613E02);
						}

						if (pi.isBangding()) {
							str += "(绑)";
						}
					} else {
						str = pi.m_item.m_name + "(未鉴定)";
					}
				} else if (isXYStone(pi.m_id)) {
					str = pi.m_item.m_name;
					if (pi.isBangding()) {
						str += "(绑)";
					}
					if (pi.m_id == 2751) {
						g.setColor(0xffffff);
					} else if (pi.m_id == 2752) {
						g.setColor(0x2f82f3);
					} else if (pi.m_id == 2753) {
						g.setColor(0xff00ff);
					} else if (pi.m_id == 2754) {
						g.setColor(0xee7102);
					} else if (pi.m_id == 3041) {
						g.setColor(0xFF0000);
					} else if (pi.m_id == 3042) {
						g.setColor(0xFFFF00);
					}
				} else {
					str = pi.m_item.m_name;
					if (pi.isBangding()) {
						str += "(绑)";
					}
				}
			} else if (pi.m_item.m_type == 19) {
				str = pi.m_item.m_name;
				if (pi.m_id == 2773) {
					str += "[未激活]";
				} else if (pi.m_id == 2774) {
					str += "[已激活]";
				} else if (pi.m_id == 3074) {
					str = pi.m_duration + "元" + pi.m_item.m_name;
				}
				if (pi.isBangding()) {
					str += "(绑)";
				}
			} else {
				str = pi.m_item.m_name;
				if (pi.isBangding()) {
					str += "(绑)";
				}
			}
		} else {
			str = pi.setClassColor(g);
			if (pi.m_ulevel > 0) {
				str = "+" + (int) pi.m_ulevel + str + pi.m_item.m_name;
			} else {
				str += pi.m_item.m_name;
			}
			if (pi.isBangding()) {
				str += "(绑)";
			}
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				str += "(神)";
			} else if (pi.m_isXianqi) {
				str += "(仙)";
			}
		}

		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
		return null;
	}

	/**
	 * draw item name
	 */
	public void drawItemName4Info(PItem pi, Graphics g, int x, int y, int dw, int size) {
		String str;
		g.setColor(0xFFFFFF);
		if (pi.m_item.m_type == 13) {
			if (pi.m_id == 615) {
				if (pi.m_nattr > 0) {
					str = pi.m_item.m_name;
					if (Const.isWeaponAttr(pi.m_attr[0].type)) {
						g.setColor(0xFF0012);
					} else {
						g.setColor(0xFF8A00);
					}
				} else {
					str = pi.m_item.m_name + "(未鉴定)";
				}
			} else if (isXYStone(pi.m_id)) {
				str = pi.m_item.m_name;
				if (pi.m_id == 2751) {
					g.setColor(0xffffff);
				} else if (pi.m_id == 2752) {
					g.setColor(0x00a8ff);
				} else if (pi.m_id == 2753) {
					g.setColor(0xcc00ff);
				} else if (pi.m_id == 2754) {
					g.setColor(0xff8a00);
				} else if (pi.m_id == 3041) {
					g.setColor(0xFF0012);
				} else if (pi.m_id == 3042) {
					g.setColor(0xFEFB01);
				}
			} else {
				str = pi.m_item.m_name;
			}
		} else if (pi.m_item.m_type == 19) {
			str = pi.m_item.m_name;
			if (pi.m_id == 2773) {
				str += "[未激活]";
			} else if (pi.m_id == 2774) {
				str += "[已激活]";
			} else if (pi.m_id == 3074) {
				str = pi.m_duration + "元" + pi.m_item.m_name;
			}
		} else if (pi.m_item.m_type == 34) {
			str = pi.m_item.m_name;
		} else {
			str = pi.m_item.m_name;
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				str += "(神)";
			} else if (pi.m_isXianqi) {
				str += "(仙)";
			}
		}

		if (pi.m_item.m_type == 34) {
			g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[pi.m_class - 1]);
			g.drawSizedString("【" + Pet.getPetName(pi.m_pid) + "】", size, x, y - 20, 20);
			g.drawSizedString(str, size, x, y + 4, 20);
			if (m_imgSex_s == null) {
				m_imgSex_s = Tools.loadImageCommon("/res/pic/newUI/petDujie/sex_s.png");
			}
			Tools.drawImage(g, m_imgSex_s, pi.m_mode * 22, 0, 22, 22, x + 128, y + 4);
		} else {
			// scroll the name when it is wider than the available width
			int w = (int) (Tools.getW(str) * Tools.getCurFontSizeRate(size));
			if (w > dw) {
				Tools.DrawRunTextSized(g, str, size, x, y, dw, 3, g.getColor());
			} else {
				g.drawSizedString(str, size, x, y, 20);
			}
		}
	}

	public static String drawTdEquipName(PItem pi, Graphics g, int pos_x,
			int pos_y) {
		int color = 0x000000;
		g.setColor(color);
		String name = "";
		int tpVal = GameEngine.getEquipTianPinVal(pi);
		if (tpVal > 500) {
			name += "[天]";
		} else if (tpVal > 300) {
			name += "[地]";
		} else if (tpVal >= 100) {
			name += "[人]";
		}

		if (pi.m_item.m_type < 10) {
			if (pi.m_ulevel > 0) {
				name += "+" + pi.m_ulevel;
			}

			name += pi.setClassColor(g);
			name += pi.m_item.m_name;
		} else if (pi.m_item.m_type < 13) {
			name += pi.setClassColor(g);
			name += pi.m_item.m_name;
		} else {
			name += pi.m_item.m_name;
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				name += "(神)";
			} else if (pi.m_isXianqi) {
				name += "(仙)";
			}
		}

		g.drawSizedString(name, 20, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
		return null;
	}

	public static void drawEquipName4Info(PItem pi, Graphics g, int pos_x,
			int pos_y, int dw, int size, boolean inAlpha) {
		int color = 0x000000;
		if (inAlpha) {
			color = 0xFFFFFF;
		}
		g.setColor(color);
		String name = "";
		int tpVal = GameEngine.getEquipTianPinVal(pi);
		if (tpVal > 500) {
			name += "[天]";
		} else if (tpVal > 300) {
			name += "[地]";
		} else if (tpVal >= 100) {
			name += "[人]";
		}

		if (pi.m_item.m_type < 10) {
			if (pi.m_ulevel > 0) {
				name += "+" + pi.m_ulevel;
			}

			if (inAlpha) {
				name += pi.setClassColorAlpha(g);
			} else {
				name += pi.setClassColor(g);
			}

			name += pi.m_item.m_name;
		} else if (pi.m_item.m_type < 13) {
			if (inAlpha) {
				name += pi.setClassColorAlpha(g);
			} else {
				name += pi.setClassColor(g);
			}
			name += pi.m_item.m_name;
		} else {
			if (pi.m_item.m_type == 22) {
				if (inAlpha) {
					name += pi.setClassColorAlpha(g);
				} else {
					name += pi.setClassColor(g);
				}
				if (pi.m_ulevel > 0) {
					name = "+" + (int) pi.m_ulevel + name + pi.m_item.m_name;
				} else {
					name += pi.m_item.m_name;
				}

			} else {
				name += pi.m_item.m_name;
			}
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				name += "(神)";
			} else if (pi.m_isXianqi) {
				name += "(仙)";
			}
		}

		if (pi.isBangding()) {
			name += "(绑)";
		}
		int nameTextWidth = (int) (Tools.getW(name) * Tools
				.getCurFontSizeRate(size));
		// scroll the name when it is wider than the available width
		if (nameTextWidth > dw) {
			Tools.DrawRunTextSized(g, name, size, pos_x, pos_y, dw, 3,
					g.getColor());
			return;
		}

		g.drawSizedString(name, size, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
	}

	public static String drawItemNameWithoutInfo(PItem pi, Graphics g,
			int pos_x, int pos_y, int fontSize, boolean anchor) {
		int color = 0x000000;
		g.setColor(color);
		String name = pi.m_item.m_name;
		if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
			pi.setClassColor(g);
			name = pi.m_item.m_name;
		} else if (pi.m_item.m_type == 13) {
			name = pi.setClassColor(g);
			if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635
					|| pi.m_id == 615) {
				if (pi.m_nattr > 0) {
					name = Const.AddAttrName[pi.m_attr[0].type - 1] + "+"
							+ pi.m_attr[0].value;
					if (Const.isGreen(pi.m_attr[0].type)) {
						g.setColor(49170);
					} else {
						g.setColor(600819);
					}

				}
			} else if (pi.m_id == 2771) {
				g.setColor(9699539);
				name = pi.m_item.m_name;
			} else if (pi.m_id == 2772) {
				g.setColor(9699539);
				name = pi.m_level + "级" + pi.m_item.m_name;
			} else {
				name = pi.m_item.m_name;
			}

		} else if (pi.m_item.m_type < 13) {
			pi.setClassColor(g);
			name = pi.m_item.m_name;
		} else if (pi.m_item.m_type == 19) {
			if (pi.m_id == 2774) {
				name = pi.m_item.m_name;
			}
		} else {
			name = pi.m_item.m_name;
		}

		if (anchor) {
			g.drawSizedString(name, fontSize, pos_x, pos_y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawSizedString(name, fontSize, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
		}
		return null;
	}

	// notice board
	public int drawNoticeContenct(Graphics g, int RectXPos, int RectYPos) {
		if (state == 10) {
			// draw info
			final int OFFSET_X = 4; // 左偏移
			final int OFFSET_Y = 10; // 上偏移
			final int RectH = 224; // 矩形高度
			final int d = 276; // 矩形宽度
			final int titleWidth = 60; // 标题宽度
			final int arrowPosX = MainCanvas.CENTER_X + 368; // 箭头坐标X轴
			final int arrowPosY = MainCanvas.CENTER_Y + 220; // 箭头坐标Y轴
			final int detailPosX = MainCanvas.CENTER_X + 168;
			final int detailPosY = MainCanvas.CENTER_Y + 136;

			FabaoSys.drawAttrRectW(g, RectXPos + OFFSET_X, RectYPos + OFFSET_Y,
					RectH);
			FabaoSys.drawAttrRectW(g, RectXPos + OFFSET_X + d - 1, RectYPos
					+ OFFSET_Y, RectH);

			g.setColor(0x000000);
			RectXPos += OFFSET_X + 11;
			RectYPos += OFFSET_Y + 6;
			g.drawSizedString("学习结果", 16, RectXPos + titleWidth, RectYPos,
					Graphics.TOP | Graphics.LEFT);
			g.drawSizedString("当前技能", 16, RectXPos + d + titleWidth, RectYPos,
					Graphics.TOP | Graphics.LEFT);

			FabaoSys.drawArrow(g, arrowPosX, arrowPosY);

			if (m_oldStudy != null)
				m_oldStudy.drawSmall(g, m_oldStudy, detailPosX, detailPosY);

			if (m_newStudy != null)
				m_newStudy.drawSmall(g, m_newStudy, detailPosX + d, detailPosY);
		}
		return 0;
	}

	public int drawNoticeChoiceExtra(Graphics g, int buttonId, int RectXPos,
			int RectYPos) {
		return 0;
	}

	public static boolean isXYStone(int id) {
		if ((id >= 2751 && id <= 2754) || id == 3041 || id == 3042)
			return true;
		else
			return false;
	}

	private boolean canXYStoneComp(int id) {
		return (id >= 2751 && id <= 2754) || id == 3041;
	}

	private int nextXYStone(int id) {
		for (int k = 0; k < 5; k++) {
			if (id == XIANYUAN_ID[k]) {
				return XIANYUAN_ID[k + 1];
			}
		}
		return -1;
	}

	private boolean isSLCrystal(int id) {
		return id >= 3180 && id <= 3203;
	}

	public void drawInputDesc(Graphics g, int RectXPos, int RectYPos) {
		Role r = GameEngine.getChar();
		PItem pi = null;
		if (state == 15) {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
			boolean compRate = false;
			PItem nextSt = null;
			if (isXYStone(pi.m_id)) {
				int nextId = nextXYStone(pi.m_id);
				if (nextId > 0) {
					nextSt = new PItem(nextId);
				}
			} else if (pi.m_id == 2267) {
				nextSt = new PItem(611);
				compRate = true;
			}else if (pi.m_id == 2886 || pi.m_id == 2888 ||pi.m_id == 3156){
				nextSt = new PItem(pi.m_id);
			}else if ((pi.m_id >= 3091 && pi.m_id <= 3097) || (pi.m_id >= 3112 && pi.m_id <= 3115) ){
				int next = 1;
				if(pi.m_id >= 3112 && pi.m_id <= 3115){
					next = 4;
				}
				nextSt = new PItem(pi.m_id + next);
			}else if(pi.m_id >= 3164 && pi.m_id <= 3165){
				nextSt = new PItem(pi.m_id + 1);
			}else if(pi.m_id == 3179){
				nextSt = new PItem(3170);
			} else {
				compRate = true;
				nextSt = new PItem(pi.m_id);
			}
			if (nextSt != null) {
				if (nextSt.m_item == null) {
					nextSt.m_item = ItemManager.getInstance().getItem(
							nextSt.getID());
				}

				if (nextSt.m_image == null) {
					nextSt.m_image = ImageManager.getIns().getItemImage(
							nextSt.m_item.m_pic);
				}

				if (nextSt.m_image != null) {
					ItemsGridNew.drawItemImg(g, nextSt.m_image, RectXPos,
							RectYPos, Graphics.TOP | Graphics.LEFT);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(0xFFFFFF);
					if (compRate) {
						g.drawSizedString((pi.m_level + 1) + "级"
								+ nextSt.m_item.m_name, 20, RectXPos + 30,
								RectYPos, 20);
					} else {
						g.drawSizedString(nextSt.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}

				}
			}
		} else if (state == 19) {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());

			if (pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873
					|| pi.m_id == 2874||pi.m_id == 3048||pi.m_id == 3049) {
			} else {
				PItem nextSt = new PItem(randomId);

				if (nextSt.m_item == null) {
					nextSt.m_item = ItemManager.getInstance().getItem(
							nextSt.getID());
				}

				if (nextSt.m_image == null) {
					nextSt.m_image = ImageManager.getIns().getItemImage(
							nextSt.m_item.m_pic);
				}

				if (nextSt != null) {
					if (nextSt.m_image != null) {
						ItemsGridNew.drawItemImg(g, nextSt.m_image, RectXPos,
								RectYPos, Graphics.TOP | Graphics.LEFT);
					}
					if (nextSt.m_item != null && nextSt.m_item.m_name != null) {
						g.setColor(0xFFFFFF);
						g.drawSizedString("可能获得 " + nextSt.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}
				}
			}
		} else if (state == 25) {
			if (m_selBoxType == 1) {
				pi = m_selItems[m_showSelInputIdx];
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance().getItem(
									pi.getID());
						}
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, RectXPos,
								RectYPos, Graphics.TOP | Graphics.LEFT);
					}
					if (pi.m_item != null && pi.m_item.m_name != null) {
						g.setColor(0xFFFFFF);
						g.drawSizedString(pi.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}
				}
			} else if (m_selBoxType == 2) {
				if (m_selItemImg[m_showSelInputIdx] != null) {
					ItemsGridNew.drawItemImg(g,
							m_selItemImg[m_showSelInputIdx], RectXPos,
							RectYPos, Graphics.TOP | Graphics.LEFT);
				}

				g.setColor(0xFFFFFF);
				int yibaoNameIdx = YiBao
						.getYibaoNameIdx(m_unItemId[m_showSelInputIdx]);
				g.drawSizedString(
						YiBao.YIBAO_NAME[yibaoNameIdx] + "碎片", 20,
						RectXPos + 30, RectYPos, 20);
			}
		} else {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());

			if (pi != null) {
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(
								pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, RectXPos, RectYPos,
							Graphics.TOP | Graphics.LEFT);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(0xFFFFFF);
					g.drawSizedString(pi.m_item.m_name, 20, RectXPos + 30,
							RectYPos, 20);
				}
			}
		}

	}

	public void drawAllDetails(Graphics g, int RectXPos, int RectYPos) {
		Role r = GameEngine.getChar();
		PItem pi = null;
		if (m_showDetail == 1) {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
			if (pi != null) {
				if (pi.m_item.m_type >= 13
						&& pi.m_item.m_type != 22)
					drawPackItemInfo(g, pi, RectXPos, RectYPos);
				else {
					drawEquipedEqpInfo(g, pi, null, false, true, RectXPos,
							RectYPos);
				}
			}
		} else if (m_showDetail == 2) {
			if (cursel == 10) {
				JianLingItem jl = r.getJianLing();
				if (jl != null)
					drawEquipedJianLingInfo(g, jl, true, RectXPos, RectYPos);
			} else if (cursel == 9 || cursel == 11) {
				ZhenlingEqp zhenling = r
						.getZhenling(cursel == 9 ? 0 : 1);
				if (zhenling != null)
					drawEquipedZhenLingInfo(g, zhenling, true, RectXPos,
							RectYPos);
			} else {
				pi = r.getEquip(Const.EQUIP_IDX[cursel]);
				YuanshenItem yuanshen = r
						.getEqpYuanshen(Const.EQUIP_IDX[cursel]);
				drawEquipedEqpInfo(g, pi, yuanshen, true, false, RectXPos,
						RectYPos);
			}
		} else if (m_showDetail == 5) {
			YuanshenItem yuanshen = GameEngine.getChar().getYuanshenPack(
					ItemsGridNew.getIns().getSelect());
			drawYuanshenInfo(g, true, yuanshen, RectXPos, RectYPos);
		} else if (m_showDetail == 6) {
			YuanshenItem yuanshen = r
					.getEqpYuanshen(Const.EQUIP_IDX[cursel]);
			drawYuanshenInfo(g, false, yuanshen, RectXPos, RectYPos);
		}
	}

	public static void drawEquipedJianLingInfo(Graphics g, JianLingItem the_pi, boolean is_self, int x, int y)
	{
		final int cellw = 124;
		if (m_imgInfoBg == null)
		{
			
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgB.png");
			
			
			
			imgBind= Tools.loadImageCommon("/res/pic/newUI/jianlingUI/bind.png");
		
			imgInfoJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv.png");
			
			imgInfoName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
			imgGsTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsTitle.png");
			imgInfoAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoAttrTitle.png");
			imgAttrExt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrExt.png");
			m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
			
			
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
			
		}
		
		m_capacity = 6;
		
		
			Tools.drawImage(g, m_imgInfoBg, x, y);
		
		if (the_pi != null)
		{
			if (the_pi.qcVal>=4)
			{
				Tools.drawImage(g, imgAttrExt, 42, 12, 26, 26, x+42+192, y+22+8);
			}
			
			if (the_pi.canEnfore && m_eqpJlEffBg4Info==null){

		        m_eqpJlEffBg4Info = new Animation();
		        m_eqpJlEffBg4Info = AniManager.getInstance().getAni("jlItemEffBg"+ the_pi.qcVal, "jlItemEffBg");                
		       
			}
			
			if (m_eqpJlEffBg4Info != null)
				m_eqpJlEffBg4Info.DrawAni(g, x+42, y+64, 0);
						
			if (the_pi.m_image == null)
				the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.pic);
			ItemsGridNew.drawItemImg(g, the_pi.m_image, x+18+12, y+41+12, 20);
			
			if (!the_pi.canEnfore)
				Tools.drawImage(g, imgBind, 19, 34, 29, 12, x+20, y+28+12);
			
			
			Tools.drawImage(g, imgAttrExt, the_pi.itemLock ? 0 : 17, 12, 16, 25, x+196+48, y+66);
		}
		int sx = x, sy = y;
		Tools.drawImage(g, imgInfoJLLv, 0, (the_pi.qcVal - 1) * 22, 120, 22, sx+20-3, sy + 12+1);
		Tools.drawDigit(g, m_imgDigit, 10, 22, sx+20-1+120, sy + 12+2, the_pi.jianlingLv, 0, the_pi.qcVal - 1);
		sx = sx + cellw -20 -20;sy = sy + 34;
		Tools.drawImage(g, imgInfoName, 0, (the_pi.qcVal - 1) * 22, 60, 22, sx, sy);
		Tools.drawPlus(g, m_imgDigit, 10, 22, sx + 8 + 60, sy, 0, the_pi.qcVal - 1);
		Tools.drawDigit(g, m_imgDigit, 10, 22, sx + 8 + 60 + 12, sy, the_pi.enforceLv, 0, the_pi.qcVal - 1);
		sy = sy + 21;
		Tools.drawImage(g, imgGsTitle, 0, 0, 40, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 40, sy + 3, the_pi.gsVal, 0);
		sy += 16;
		Tools.drawImage(g, imgGsTitle, 0, 14, 69, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 69, sy + 3, the_pi.takeLv, 0);
		sx = x + 196; sy = y + 70;
		
		int bindY = 0;
		if (!the_pi.isBind) bindY = 17;
		Tools.drawImage(g, imgBind, 0, bindY, 48, 17, sx, sy);
		sx = x + 145; sy = y+96;
		g.setColor(0xF1EF09);
		g.drawSizedString(the_pi.bornName , 14,  sx, sy, 3);
		sx = x + 12; sy = y + 140;
		Tools.drawImage(g, imgGsTitle, 0, 28, 36, 14, sx, sy);
		JianLingItemsGrid.drawGsDigit(g, sx+36+2, sy + 3, the_pi.gsVal1, 0);
		sx+=92;
		Tools.drawImage(g, imgGsTitle, 0, 42, 36, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 36 + 2, sy + 3, the_pi.gsVal2, 0);
		sx+=88;
		Tools.drawImage(g, imgGsTitle, 0, 56, 36, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 36 + 2, sy + 3, the_pi.gsVal3, 0);
		
		sx = x+ 92; sy = y + 162;
		if (m_showExt)
			Tools.drawImage(g, imgAttrExt, 32, 0, 40, 12, sx, sy);
		else Tools.drawImage(g, imgAttrExt, 0, 0, 32, 12, sx, sy);
		sx = x + 24;
		sy = y + 148 +30;
		
		g.setColor(Const.COLOR_BY_JIANLING_LVL[the_pi.qcVal-1]);
		for (int i = 0; i < the_pi.basicAttrNum; i++)
		{
			if (m_showExt)
				g.drawSizedString("[" + the_pi.basicGrowUpL[i] + "% + " + the_pi.basicGrowUpR[i] + "%]", 
					attrTxtSize, sx, sy, 0);
			else g.drawSizedString("[" + (the_pi.basicGrowUpL[i] + the_pi.basicGrowUpR[i]) + "%]", 
					attrTxtSize, sx, sy, 0);
			g.drawSizedString(Const.JianLingBasicAttrName[the_pi.basicAttr[i] - 7], 
					attrTxtSize, sx + 84, sy,
					0);
			
			g.drawSizedString(" + " + the_pi.basicAttrVal[i], 
					attrTxtSize, sx + 84 + 36, sy,
					 0);
			double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			sy += (int) fixedGap;
		}
		sx = x + 8; sy+=2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 44, 78, 22, sx+0, sy);
		
		sx = x + 24; sy+=22;
		if (m_attrCt == null){
			initJianLingAttrSbar(the_pi);
		}
		
		if (m_attrCt != null){
			if (sbarInited == false && m_attrInfoSBar != null){
				m_attrInfoSBar.init(sx + 290, sy, m_capacity * 20, the_pi.secAttrNum, m_capacity);
			}
			
			m_total = m_attrCt.getLine();
			if (m_total > 0 && m_attrInfoSBar != null)
			{
				m_attrInfoSBar.setTotal(m_total);
			}
			m_attrCt.drawSmallSized(g, m_attrCt, sx, sy, m_showfrom + 1,
					m_capacity, attrTxtSize);
		}
		
		
		
		sx = x + 8; 
		double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
		sy += (the_pi.secAttrNum > 3 ? 6 : 3) * (int) fixedGap + 2;
		Tools.drawImage(g, imgInfoAttrTitle, 
				0, 66,78, 22, sx+0, sy);
		
		if (the_pi.redAttr>0){
			sx = x + 24; sy+=22;
			g.setColor(0xFF0012);
			g.drawSizedString(Const.AddAttrName[the_pi.redAttr - 1] + " " + "+" + " " + the_pi.redAttrVal ,
					16, sx +2, sy, 0);
		}
		
		if (is_self){
			Tools.drawImage(g, m_imgBtn, 0, 60, 84, 30, x+104, y+470);
		}

		
		if (m_showDesc){
			if (m_imgDescBg == null)
				m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
			
			if (m_descTitle == null)
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			
			sx = x + 292; sy = y;
			Tools.drawImage(g, m_imgDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 0, 100, 20, sx+41, sy+4);
			Tools.DrawTextWarpSizedFont(g, JianLingItemsGrid.jlStory, 14, sx + 14, sy+32, 160,0xffffff);
		}else if (m_showJianyi){
			if (m_imgJyDescBg == null)
				m_imgJyDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyDescBg.png");
			
			if (m_descTitle == null)
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			
			sx = x + 292; sy = y;
			Tools.drawImage(g, m_imgJyDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 60, 100, 20, sx+41, sy+4);
			
			int jsx = sx+10, jsy= sy+16;
			int sizeTxt = 10;
			int jsd = 14;
			String txt ;
			int attrCt = 0;
						
			Tools.drawImage(g, imgInfoAttrTitle, 0, 88, 78, 22, jsx, jsy+8);
			
			if (the_pi.qcVal>=4){
				if (the_pi.qcVal >= 5)
					attrCt = 9;
				else attrCt = 6;
			}
			
			for (int i=0; i<attrCt; i++){
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[0][i] > 1)
					{
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[0][i]));
						txt = (the_pi.fazhenStars[0][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[0][i]-1]+"+"+ the_pi.fazhenVal[0][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[0][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					jsy += jsd;
			}
			
			jsy+=16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 110, 78, 22, jsx, jsy+8);
		
			for (int i=0; i<attrCt; i++){
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[1][i] > 1){
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[1][i]));
						txt = (the_pi.fazhenStars[1][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[1][i]-1]+"+"+ the_pi.fazhenVal[1][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[1][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					jsy += jsd;
			}
			
			jsy+=16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 132, 78, 22, jsx, jsy+8);
			
			for (int i=0; i<attrCt; i++){
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[2][i] > 1){
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[2][i]));
						txt = (the_pi.fazhenStars[2][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[2][i]-1]+"+"+ the_pi.fazhenVal[2][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[2][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					jsy += jsd;
			}
			
		}
	}

	
	public static void drawEquipedEqpInfo(Graphics g, PItem the_pi,
			YuanshenItem yspi, boolean is_self, boolean has_other,
			int x, int y) {

		if (m_imgInfoBg == null){
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/equipBg.png");
			m_imgItemMenu = Tools.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgItemLock = Tools.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
		}

			Tools.drawImage(g, m_imgInfoBg, x, y);
		int sx = x, sy = y;
		if (the_pi.m_image == null)
		{
			if (the_pi.m_item == null)
			{
				the_pi.m_item = ItemManager.getInstance().getItem(the_pi.getID());
			}
			the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.m_item.m_pic); 

		}
		if (the_pi.m_image != null)
			ItemsGridNew.drawItemImg(g, the_pi.m_image, sx + 16+ItemsGridNew.itemOffX, sy+16+ItemsGridNew.itemOffY, 20);
		
		int size = 16;

		if (yspi != null){
			if (yspi.image == null)
				yspi.image = ImageManager.getIns().getItemImage(yspi.pic);
			if (yspi.image != null)
				ItemsGridNew.drawItemImg(g, yspi.image, sx + 29, sy + 76, 20);
			g.setColor(Const.COLOR_BY_YUANSHEN_LV[yspi.getRealNspec()]);
			g.drawSizedString(yspi.name + " " + yspi.fromPetInfo ,
					size, sx + 64, sy + 78, 0);
		}
		
		g.setColor(0xffffff);
		String txtName = "";
		String txtTopTitle = "";
		
		int tpVal = GameEngine.getEquipTianPinVal(the_pi);
				
			if (tpVal > 500){
			    txtTopTitle += "[天]";
			}else if (tpVal > 300){
				txtTopTitle += "[地]";
			}else if (tpVal >= 100){
				txtTopTitle += "[人]";
			}
			
			
			if (the_pi.m_item.m_type < 10){
				if (the_pi.m_ulevel > 0)
					txtName += "+" + the_pi.m_ulevel;
				txtName += the_pi.setClassColorAlpha(g);
				txtName += the_pi.m_item.m_name;
			}
			else if (the_pi.m_item.m_type < 13){
				txtName += the_pi.setClassColorAlpha(g);
				txtName += the_pi.m_item.m_name;
			}
			else{
				txtName += the_pi.m_item.m_name;
			}

			if (the_pi.m_item.m_type < 13){
				if (the_pi.m_isShenqi)
					txtTopTitle += " (神)";
				else if (the_pi.m_isXianqi)
					txtTopTitle += " (仙)";
			}

			int wName = (int) (Tools.getW(txtName) * Tools.getCurFontSizeRate(16));

			g.drawSizedString(txtTopTitle, size, sx + 70, sy + 20, Graphics.TOP | Graphics.LEFT);
			g.drawSizedString(txtName, size, sx + 70, sy + 46,Graphics.TOP | Graphics.LEFT);
			
			if (the_pi.isBangding()){
				g.setColor(0x00E251);
				g.drawSizedString("已绑定", 12,sx + 202, sy + 22,Graphics.TOP | Graphics.LEFT);
			}
			
			if (has_other)
				Tools.drawImage(g, m_imgItemLock, the_pi.m_locked ? 0 : 14, 0, 14, 18, x + 186, y + 20);
		
			int txtSx = x + 18;
			
			if (the_pi.m_item.needRemake || the_pi.ct == null){
				reMakeItemCt(the_pi, 1, is_self);
			}
				
	   if (the_pi.ct != null){
			    m_total = the_pi.ct.getLine();
			    if (m_total != 0){
			    	ScrollBar.getIns().setTotal(m_total);
			    }
			    
			    the_pi.ct.drawSmallSized(g, the_pi.ct,	txtSx, y + 112, m_showfrom + 1, m_capacity, size);
			}
	   		
			int player_item_menu_w = 33;
			int player_item_menu_h = 58;
			for (int i = 0; i < m_nitem; i++)
			{
				int sx1 = (m_menu[i] - 1) % 5 * player_item_menu_w;
				int sy1 = (m_menu[i] - 1) / 5 * player_item_menu_h;
				Tools.drawImage(g, m_imgItemMenu, sx1, sy1, player_item_menu_w, player_item_menu_h, x + 250, y + 30 + i * 60);
			}
	}
	
	public static void clearStaticEquipInfo(){
		m_nitem = 0;
		m_imgInfoBg = null;
		sbarInited = false;
		m_attrInfoSBar = null;
		m_attrCt = null;
		m_zlAttrCt = null;
		m_total = 0;
		m_capacity = 0;
		m_total = 0;
		m_showfrom = 0;
		m_showExt = false;
		m_showDesc = false;
		m_showJianyi = false;
		attrTxtSize = 14;
	}
	
	private void drawPackItemInfo(Graphics g, PItem the_pi, int x, int y){
		
		if (m_imgInfoBg == null){
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/itemBg.png");
			m_imgItemMenu = Tools.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgItemLock = Tools.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
		}
		
			Tools.drawImage(g, m_imgInfoBg, x, y);
		
		int sx = x, sy = y;
		if (the_pi.m_image == null)
		{
			if (the_pi.m_item == null)
			{
				the_pi.m_item = ItemManager.getInstance().getItem(the_pi.getID());
			}
			the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.m_item.m_pic); 

		}
		if (the_pi.m_image != null)
			ItemsGridNew.drawItemImg(g, the_pi.m_image, sx + 16+ItemsGridNew.itemOffX, sy+16+ItemsGridNew.itemOffY, 20);
              
		int size = 16;
		
		drawItemName4Info(the_pi, g, x + 70, y+44, 146, size);
		
			if (the_pi.isBangding()){
				g.setColor(0x00E251);
				g.drawSizedString("已绑定", 12,x + 184, y + 26,Graphics.TOP | Graphics.LEFT);
			}
			
			Tools.drawImage(g, m_imgItemLock, the_pi.m_locked ? 0 : 14, 0, 14, 18, x + 168, y + 24);
		
			int txtSx = x + 16;
			
			if (the_pi.m_item.needRemake)
				reMakeItemCt(the_pi, 2, false);
		  
		    if (the_pi.ct != null){
			    m_total = the_pi.ct.getLine();
			    if (m_total != 0){
			    	ScrollBar.getIns().setTotal(m_total);
			    }
			    
			    the_pi.ct.drawSmallSized(g, the_pi.ct,	txtSx,  y+78, m_showfrom + 1, m_capacity, size);
		  	}
	   		if (the_pi.m_item.m_type == 34){
	   			g.setColor(0xffffff);
	   			g.drawSizedString("品质：", size, txtSx, y+92-14 , 0);
	   			int quality = the_pi.m_class-1;
	   			g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[quality]);
	   			g.drawSizedString(Const.GrowLevel[quality], size, txtSx+60, y+92-14 , 0);
	   			g.setColor(0xffffff);
	   			g.drawSizedString("性格：", size, txtSx, y+92-10+28 , 0);
	   			if (m_imgPetCharacter == null)
	   			  m_imgPetCharacter = Tools.loadImageCommon("/res/pic/newUI/petUI/character.png");
	   			int ch = the_pi.m_level-1;
	   			Tools.drawImage(g, m_imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, txtSx+56, y+92-12+28);
	   		}
		
	
		int player_item_menu_w = 33;
		int player_item_menu_h = 58;
		for (int i = 0; i < m_nitem; i++)
		{
			int sx1 = (m_menu[i] - 1) % 5 * player_item_menu_w;
			int sy1 = (m_menu[i] - 1) / 5 * player_item_menu_h;
			Tools.drawImage(g, m_imgItemMenu, sx1, sy1, player_item_menu_w, player_item_menu_h, x + 230, y + 30 + i * 60);
		}
	}

		
	public static int pressEqpedJLInfoBg(JianLingItem jl, int dx, int dy) {
		int key = 1;

		if (GameEngine.SetPointKeyPos(dx + 258, dy, 28, 30, false)) {
			m_showDesc = false;
			m_showJianyi = false;
		} else {
			if (GameEngine.SetPointKeyPos(dx + 208, dy + 32, 26, 26, false)) {
				m_showDesc = true;
				m_showJianyi = false;
			}
			if (GameEngine.SetPointKeyPos(dx + 290 + 162, dy, 26, 26, false)) {
				if (m_showDesc) {
					m_showDesc = false;
				}
				if (m_showJianyi) {
					m_showJianyi = false;
				}
			}

			if (GameEngine.SetPointKeyPos(dx + 208 + 28, dy + 32, 26, 26, false)) {
				if (jl.qcVal >= 4) {
					m_showDesc = false;
					m_showJianyi = true;
				}
			}
			
			if(GameEngine.SetPointKeyPos(dx+92, dy+162, 40, 12, false)){
				m_showExt = !m_showExt;
			}

			if (GameEngine.SetPointKeyPos(dx + 104, dy + 470, 84, 30, false)) {
				m_showDesc = false;
				m_showJianyi = false;
				key = 3;
			} else {
				int push = MainCanvas.getIns().m_key_push;
				if(m_attrInfoSBar!=null){
					KeyResult r = m_attrInfoSBar.keyPressed(push);
					if (r.key == 3)
						m_showfrom = r.value;
					else if(r.key==4)
						m_showfrom = r.value;
					else if(r.key==11)	{				
						m_showfrom = r.value;
					}
				}
				
				// 如果触屏在背景外部,则关闭详情面板
				if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT, true)) {
					if (!GameEngine.SetPointKeyPos(dx, dy, 290,
							510, true)) {
						m_showDesc = false;
						m_showJianyi = false;
						Canvas.downY = -1000;
					} else {
						key = 0;
					}
				} else {
					key = 0;
				}
			}
		}
		return key;
	}

	public static int pressEqpedZLInfoBg(ZhenlingEqp zhenling, int dx, int dy) {
		int key = 1;
		if (GameEngine.SetPointKeyPos(dx + 204, dy, 30, 30, false)) {
			return 1;
		}
		int push = MainCanvas.getIns().m_key_push;
		if(m_attrInfoSBar!=null){
			KeyResult r = m_attrInfoSBar.keyPressed(push);
			if (r.key == 3)
				m_showfrom = r.value;
			else if(r.key==4)
				m_showfrom = r.value;
			else if(r.key==11)	{				
				m_showfrom = r.value;
			}
		}
		//如果触屏在背景外部,则关闭详情面板
		if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
				MainCanvas.SCREEN_HEIGHT, true)) {
			if (!GameEngine.SetPointKeyPos(dx, dy, 230, 510, true)) {
				m_showDesc = false;
				m_showJianyi = false;
				Canvas.downY = -1000;
			} else {
				key = 0;
			}
		} else {
			key = 0;
		}
		return key;
	}

	public static int pressEquipInfoBg(int selType, int dx, int dy) {
		PItem pi;
		int key = 0;
		if (selType == 2) {
			pi = GameEngine.getChar().getPack(
					ItemsGridNew.getIns().getSelect());
			if (GameEngine.SetPointKeyPos(dx + 186, dy + 20, 20, 20, false)) {
				if (pi.m_locked)
					key = 5;
				else
					key = 4;
			}
		}

		return key;
	}

	private int pressItemInfoBg(int dx, int dy) {
		PItem pi;
		int key = 0;

		pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());

		if (GameEngine.SetPointKeyPos(dx + 168, dy + 24, 20, 20, false)) {
			if (pi.m_locked)
				key = 5;
			else
				key = 4;
		}

		return key;
	}

	public static void drawYuanshenInfo(Graphics g, boolean isPack,
			YuanshenItem pi, int dx, int dy) {
		if (m_imgInfoBg == null) {
			m_imgInfoBg = Tools
					.loadImageCommon("/res/pic/newUI/packUI/yuanshenBg.png");
			m_imgItemMenu = Tools
					.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgYushenDesc = Tools
					.loadImageCommon("/res/pic/newUI/packUI/ysTypeInfo.png");
			m_imgItemLock = Tools
					.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
			m_imgHunIcon = Tools
					.loadImageCommon("/res/pic/newUI/packUI/longhunIcon_s.png");
			m_hunEff = new Animation[5];
			for (int i = 0; i < 5; i++) {
				if (pi.hunKongType[i] > 0) {
					m_hunEff[i] = new Animation();
					m_hunEff[i] = AniManager.getInstance().getAni("longhunEff",
							"longhunEff");
				}
			}

		}

		int sy = dy;
		Tools.drawImage(g, m_imgInfoBg, dx, dy);

		if (pi != null) {
			Tools.drawImage(g, m_imgYushenDesc, 0, (pi.type - 1) * 39, 182,
					39, dx + 24, dy + 402);
			if (isPack)
				Tools.drawImage(g, m_imgItemLock, pi.locked ? 0 : 14, 0, 14,
						18, dx + 202, dy + 28);
			for (int i = 0; i < 5; i++) {
				int hunType = pi.hunKongType[i]
						- 1;
				if (hunType >= 0)
					Tools.drawImage(g, m_imgHunIcon, hunType * 42, 0, 42, 50,
							dx + 6 + i * 44, dy + 346);
				if (m_hunEff[i] != null)
					m_hunEff[i].DrawAni(g, dx + 6 + i * 44 + 21, dy + 346 + 25, 0);
			}
			int i;

			int startY = 4 + dy;
			g.setColor(Const.COLOR_BY_YUANSHEN_LV[pi.getRealNspec()]);
			g.drawSizedString(pi.name,
					20, // 项目名称
					dx + 115, startY, 3);
			startY += 22;

			// 元身等信息
			int dsy = startY;
			int fsize= 17;
			int dsy1 = 19;
			int dxs = 26;
			int dxsOff = 98;
			g.setColor(0xffffff);
			g.drawSizedString("元身:" + pi.fromPetInfo, fsize, dx + 115, dsy,
					3);
			dsy += dsy1;
			g.drawSizedString("品质:" + Const.GrowLevel[pi.quality - 1],
					fsize, dx + dxs, dsy, 0);
			g.drawSizedString("性格:" + Const.PET_CHARACTERS[pi.character - 1],
					fsize, dx + dxs + dxsOff, dsy, 0);
			dsy += dsy1;
			g.drawSizedString("等级:" + pi.lv + "/" + pi.maxLv, fsize,
					dx + dxs, dsy, 0);
			g.drawSizedString("经验:" + pi.exp, fsize, dx + dxs + dxsOff, dsy,
					0);

			dsy += dsy1;
			// 攻击等信息
			g.setColor(0xff66);
			String s = "物理积分:" + pi.atkScore;
			g.drawSizedString(s, fsize, dx + 115, dsy,
					3);
			dsy += dsy1;
			s = "法术积分:" + pi.magicAtkScore;
			g.drawSizedString(s, fsize, dx + 115, dsy, 3);			
			dsy += dsy1;
			g.setColor(0xffffff);
			s = "装备等级:" + pi.equipLv;
			g.drawSizedString(s, fsize, dx + 115, dsy, 3);
			dsy += dsy1;

			if (pi.nBasicAtrr > 0) {
				g.setColor(0xff66);
				for (i = 0; i < pi.nBasicAtrr; i++) {
					s = YuanshenItem.ATTRS[pi.basicAttrId[i] - 1]
							+ pi.basicAttrVal[i];
					g.drawSizedString(s, fsize, dx + 115, dsy, 3);
					dsy += dsy1;
				}
			}
			int specN = pi.nSpecAttr;
			int realN = pi.getRealNspec();
			
			if (specN == 0) {
				for (i = 0; i < 5; i++) {
					if (i < 4)
						g.setColor(16710401);
					else
						g.setColor(16711935);
					g.drawSizedString("属性未领悟", fsize, dx + 115, dsy,
							3);
					dsy += dsy1;
				}

			} else if (specN > 0) {
				for (i = 0; i < specN; i++) {
					if (pi.specAttrType[i] == 1)
						g.setColor(16710401);
					else
						g.setColor(16711935);
					
					if(i==specN-1 && realN==i){
						s = YuanshenItem.ATTRS[pi.specAttrId[i] - 1];
						g.drawSizedString(s, fsize - 5, dx + 115, dsy, 3);
					} else {
						s = YuanshenItem.ATTRS[pi.specAttrId[i] - 1]
								+ pi.specAttrVal[i];
						g.drawSizedString(s, fsize, dx + 115, dsy,
								3);
					}
					
					dsy += dsy1;
				}
			}

			// 操作菜单
			int mw = 33;
			int mh = 58;
			for (i = 0; i < m_nitem; i++) {
				int mx = (m_menu[i] - 1) % 5 * mw;
				int my = (m_menu[i] - 1) / 5 * mh;
				Tools.drawImage(g, m_imgItemMenu, mx, my, mw, mh, dx + 230, sy
						+ 30 + i * 60);
			}

		}

	}

	private int pressedYuanshenInfo(int dx, int dy) {
		YuanshenItem pi;
		int key = 1;

		if (!GameEngine.SetPointKeyPos(dx + 204, dy, 26, 26, false)) {
			pi = GameEngine.getChar()
					.getYuanshenPack(ItemsGridNew.getIns().getSelect());
			if (GameEngine.SetPointKeyPos(dx + 202, dy + 28, 20, 20, false)) {
				if (pi.locked)
					key = 5;
				else
					key = 4;
			} else {
				// 如果触屏在背景外部,则关闭详情面板
				if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT, true)) {
					if (!GameEngine.SetPointKeyPos(dx, dy, 263, 400, true)) {
						m_showDesc = false;
						m_showJianyi = false;
						Canvas.downY = -1000;
					} else {
						key = 0;
					}
				} else {
					key = 0;
				}

			}

		}

		return key;
	}

	public static void initJianLingAttrSbar(JianLingItem pi ) {

		m_attrInfoSBar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);

		m_capacity = 6;
		makeJianLingAttrCt(500, pi);
	}

	private static void makeJianLingAttrCt(int width, JianLingItem pi){
		String s = JianLingItemsGrid.makeJianLingAttrText(pi);

		if (s == null) {
			m_attrCt = null;
		} else {
			m_attrCt = null;
			m_attrCt = new ComplexText();
			m_attrCt.MakeText(s, width);
		}
	}

	public static void makeItemCT(PItem pi, boolean self, int textWidth) {
		if (GameEngine.isPetSpecEqp(pi.m_id)) {
			pi.makePetEquipCTnewUI(textWidth, null);
		} else if (pi.m_tianduan) {
			pi.makeTdSuitCTNewUI(textWidth, self, 0, 0, 0);
		} else {
			pi.makeItemCTNewUI(textWidth);
		}
	}

	// 判断物品可否放入
		public boolean canBePut(PItem pc) {
			boolean b = false;
			if (pc != null) {
				if (pc.m_id >= 651 && pc.m_id <= 682)
					b = true;
				else if (pc.m_id >= 701 && pc.m_id <= 730)
					b = true;
				else if (pc.m_id == 750 || pc.m_id == 780)
					b = true;
				else if (pc.m_id == 1801 || pc.m_id == 1802)
					b = true;
				else if (pc.m_id >= 1809 && pc.m_id <= 1821)
					b = true;
				else if (pc.m_id == 2261) {
					b = true;
				} else if (pc.m_id >= 2282 && pc.m_id <= 2284) {
					b = true;
				} else if (pc.m_id == 2321 || pc.m_id == 2322) {
					b = true;
				} else if (pc.m_id >= 2477 && pc.m_id <= 2479) {
					b = true;
				} else if (pc.m_id >= 2481 && pc.m_id <= 2490) {
					b = true;
				} else if (pc.m_id >= 2531 && pc.m_id <= 2539) {
					b = true;
				} else if (pc.m_id >= 2562 && pc.m_id <= 2565) {
					b = true;
				} else if (pc.m_id >= 2571 && pc.m_id <= 2605) {
					b = true;
				} else if (pc.m_id == 2610 || pc.m_id == 2612 || pc.m_id == 2613) {
					b = true;
				}
			}
			return b;
		}
		

		public void recvSelectBox(ReadStream rs) {
			m_selBoxType = rs.decodeByte();
			if (m_selBoxType == 1) {
				state = 25;

				m_totalNum = rs.decodeByte();
				int num = rs.decodeByte();
				m_selItems = new PItem[num];
				m_choiceNum = new int[num];
				m_selOItemNum = new int[num];
				m_selectedNum = 0;
				m_maxSelecItem = num;
				m_selshowfrom = 0;
				for (int i = 0; i < num; i++) {
					int id = rs.decodeShort();
					m_selOItemNum[i] = rs.decodeByte();
					m_selItems[i] = new PItem(id);
				}

				m_aniBtn = new AnimationByFrame();
				m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",
						30);
				m_aniBtn.setLoop(true);
			} else if (m_selBoxType == 2) {
				state = 25;

				m_totalNum = rs.decodeByte();
				int num = rs.decodeByte();
				m_selItemImg = new Image[num];
				m_unItemId = new int[num];
				m_choiceNum = new int[num];
				m_selOItemNum = new int[num];
				m_selectedNum = 0;
				m_maxSelecItem = num;
				m_selshowfrom = 0;
				for (int i = 0; i < num; i++) {
					m_unItemId[i] = rs.decodeShort();
					m_selOItemNum[i] = rs.decodeByte();
					m_selItemImg[i] = Tools
						.loadImageCommon("/res/pic/newUI/yibao/items/"+(m_unItemId[i]+10000)+".png");
				}
				m_aniBtn = new AnimationByFrame();
				m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",
						30);
				m_aniBtn.setLoop(true);
			}

		}

		private int getBottleDividNum(int lv) {
			int num = 0;
			if (lv == 1)
				num = 1;
			else if (lv == 2)
				num = 6;
			else if (lv == 3)
				num = 16;
			else if (lv == 4)
				num = 41;
			else if (lv == 5)
				num = 91;
			else if (lv == 6)
				num = 191;
			else
				num = 0;

			return num;
		}

		private int getBottleUpgradeNeed(int lv) {

			if (lv == 1)
				return 5;
			else if (lv == 2)
				return 10;
			else if (lv == 3)
				return 25;
			else if (lv == 4)
				return 50;
			else if (lv == 5)
				return 100;
			else
				return -1;

		}

	@Override
	public Image getImage(String imageKey) {
		return ItemsGridNew.imgFlagNew;
	}

	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		Role r = GameEngine.getChar();
		String s;
		if(id<101 || id>110) return;
		if(id==109||id==110){
			MainCanvas.getIns().drawNewInfoBar(g, posX+38,	posY-2, align, 20);
		} else if(id!=107&&id!=108){
			MainCanvas.getIns().drawNewInfoBar(g, posX+38, posY-2, align, 20);
		}
		g.setColor(0xffffff);
		switch (id) {
		case 101:
			Tools.drawImage(g, m_imgAttrTitle, 0, 0, 36, 18, posX,
					posY);
			s = r.getDamage() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 102:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getMDamage() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 104:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getDefence() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 103:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getSpeed() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 105:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getHit() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 106:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getDodge() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 107:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36,
					18, posX, posY);
			ge.drawNewHp(g, posX + 34, posY - 1, align,
					r.getHP(), r.getMaxHP());
			break;
		case 108:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36,
					18, posX, posY);
			ge.drawNewMp(g, posX + 34, posY - 1, align, r.getMP(),
					r.getMaxMP());
			break;
		case 109:
			Tools.drawImage(g, m_imgCoin, 111, 0, 37, 37, posX + 6, posY - 9);
			s = r.getMoneyDB() + "";
			g.drawSizedString(s, 16, posX + 46, posY, 20);
			break;
			
		case 110:
			Tools.drawImage(g, m_imgCoin, 74, 0, 37, 37, posX + 4, posY - 9);
			s = r.getMoney() + "";
			g.drawSizedString(s, 16, posX + 46, posY, 20);
			break;
		}

	}
	
	@Override
	public void drawSelected(Graphics g, int rid, int posx, int y, int width, int scharl, int htsize){
		
	}
	@Override
	public void drawUnSelected(Graphics g, int rid, int posx, int midY, int width, int scharl, int htsize){
		
	}
	@Override
	public void drawCommonLineBack(Graphics g, int rid, int posx, int y, int width, int scharl, int htsize, SuperListBox myselft){
		
	}
	@Override
	public void drawCommonLineFront(Graphics g, int rid, int posx, int posy, int width, int scharl, int htsize, SuperListBox myselft){		
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(m_longhunList[rid]);
		posx+=5;
		Tools.drawImage(g, m_imgListSel, 0, 0, 206, 46, posx, posy);
		if (pi != null) {
			Tools.drawImage(g, m_imgItemGrid, posx+6, posy+2);
			if(m_curListSel==rid){
				Tools.drawImage(g, m_imgListSel, 0, 46, 206, 46, posx, posy);
			}
			
			if (pi.m_image == null) {
				pi.m_item = ge.getItem(pi
						.getID());
				if (pi.m_item.isOK()) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
			}

			if (pi.m_image != null) {
				ItemsGridNew.drawItemImg(g,	pi.m_image, posx+16, posy+12, 20);
				if (pi.m_num > 1) {
					GameEngine.drawPItemNum(g, posx-6, posy+4, pi.m_num);
				}
			}
			g.setColor(0xffffff);
			g.drawSizedString(pi.m_item.m_name, 18,	posx + 129, posy + 12, 3);
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
