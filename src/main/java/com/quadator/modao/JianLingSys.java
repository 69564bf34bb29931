/*
 * Drives a seven-tab panel for jianling items: it draws the panel, turns touches into server
 * requests through the engine, and decodes server replies by op code. handle() routes touches to
 * the open tab's handler. Opening a tab calls an initForXxx method, or, when pack data is missing,
 * requests it and leaves a code in m_waitDataToInit. recvJianLingSys stores reply data in shared
 * fields such as m_dzQueryed, the cost fields and m_dzNewAttrVal, and draw() paints the open tab
 * from those fields. The list index array m_dzJLIdxs and the cursor m_dzJlCursel are shared by the
 * forge, upgrade, refresh, combine and jianyi tabs; a list value of 1000 selects the equipped
 * item.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Image;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;

public class JianLingSys {
	/**
	 * Engine used for every outgoing request (the req* calls) and for the scroll tips this class
	 * shows.
	 */
	private GameEngine m_ge;

	/**
	 * Op codes of this protocol. recvJianLingSys switches on plain decimal literals that equal
	 * these values: case 10 is 0x0a, case 16 is 0x10, case 17 is 0x11, and cases 19 to 23 are 0x13
	 * to 0x17.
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
	static final public byte OP_JIANLING_GUIYUAN_QUERY = 0x10; // 归元兵器准备信息
	static final public byte OP_JIANLING_CHENGHAO = 0x11; // 装配/解除兵器称号
	static final public byte OP_JIANLING_REFRESH_QUERY = 0x0c;// 锻造信息
	static final public byte OP_JIANLING_REFRESH = 0x0d;// 锻造请求

	static final public byte OP_JIANLING_REFRESH_SAVE = 0x0e;// 保存锻造结果

	static final public byte OP_JIANLING_COMBINE = 0x0f;// 合成灵胆

	static final public byte OP_JIANLING_RED_PROMOT = 0x12;// 兵器匣按钮浮动红点提示

	/**
	 * Result codes with the same values as the literals that canEnforce, canUpgrade, canRefresh,
	 * canSave and canCombine return. For example 14 means the item is locked in every one of them,
	 * and 16 is the protection-item check in canEnforce.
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

	/**
	 * State of the floating "+jianhun" number: the amount to show, and addedCnt, which counts
	 * frames 0 to 7 while the digits rise.
	 */
	private int addedJianhun;
	private int addedCnt;

	public static final byte OP_JIANLING_OUTLOOKDATA = 0x13;// 外观数据
	public static final byte OP_JIANLING_OUTLOOK_USE = 0x14;// 使用或取消使用外观

	/**
	 * Tab indices as stored in m_curTab. draw(), handle() and handleTabs compare m_curTab with the
	 * same literal values 0 to 6.
	 */
	private static final int TAB_JIANZHONG = 0;
	private static final int TAB_DUANZAO = 1;
	private static final int TAB_UPGRADE = 2;
	private static final int TAB_REFRESH = 3;
	private static final int TAB_COMBINE = 4;
	private static final int TAB_JIANYI = 5;
	private static final int TAB_OUTLOOK = 6;
	/**
	 * Thirteen rows of five attribute strings. drawOutlook reads row m_dzJlCursel * 5 + m_subSel,
	 * so category 0 uses rows 0-4, category 1 rows 5-9 and category 2 rows 10-12. Example:
	 * category 2, sub 2 gives row 12, the last row.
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
	 * One text colour for each of the five columns of outlookAttrs, applied in column order when
	 * drawOutlook prints a row.
	 */
	private static final int[] outlookAttrColor = { // 外观属性提示字体颜色
			0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF };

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
	 * Per-category outlook state filled by reply op 19. There is one instance for each of the
	 * three categories. Arrays are indexed by subtype, and isReach and conditionStr are indexed
	 * [subtype][condition]. type holds 1, 2 or 3.
	 */
	class jlOutlookData {
		boolean isActive[]; // 属性激活状态
		int subType[];
		int type;
		boolean isReach[][]; // 各外观每个等阶的激活情况
		boolean isInUse[];
		String conditionStr[][];
	}

	/**
	 * Role animations taken by initOutlook through clone3 so drawOutlook can paint the character
	 * preview with the chosen outlook.
	 */
	private Animation aweapon_eff;
	private Animation m_particles;
	private Animation aweffect;
	/**
	 * 背景动画
	 */
	private Animation m_selectedJLEffBg;
	private Animation m_tdSucess;
	private Animation m_phenixLight;
	private Animation m_phenixEff;

	/**
	 * One background effect for each row of m_dzJLIdxs, chosen by item quality in
	 * initListJianLingEffBg. Rows whose item lookup returned null stay null, and every user checks
	 * for null before drawing.
	 */
	public Animation[] m_listJLEffBgAnim;
	/**
	 * Four effect animations for the combine slots. They are built when the main item is placed,
	 * each from that item's list-row effect.
	 */
	private Animation[] m_cbSeledJLEffBg;

	/**
	 * Set after destroy and pick-out replies. The next pack list reply (op 1) reloads the grid
	 * effects and clears it.
	 */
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

	/** UI背景位置 */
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

	/**
	 * High-water count of the summon pack: the highest filled slot plus one, not the number of
	 * filled slots, so empty gaps below it still count.
	 */
	public int m_nJianlingZhPack;

	private int jianlingUnitHeight, jianlingUnitWidth;

	/**
	 * Summon pack slots; initJianlingZhPack sizes this array to 120.
	 */
	private JianLingItem m_jianlingZhPack[];

	public int m_curSel;

	/**
	 * Pack position of the combine result, read from reply op 15; dealCombineData puts it back
	 * into combine slot 0.
	 */
	private int m_newPos;

	public int m_curTab;

	/**
	 * Selected array in the jianyi tab, 0 to 2. figureJianyiStone keeps only stones whose mid
	 * equals this value plus 101.
	 */
	private int m_jyZhenSel;

	/**
	 * m_jyKongSel is the chosen active slot, which the inscribe request uses; m_jyKongCur only
	 * marks focus and can point at an inactive slot. Both are -1 when nothing is chosen.
	 */
	private int m_jyKongSel;
	private int m_jyKongCur;

	/**
	 * 0 shows the intro text animation, and any touch moves to 1. The tab panels are drawn and
	 * handled only when this is not 0.
	 */
	private int m_stage;

	private jlOutlookData[] m_jlOutlooks;

	/**
	 * Sub-view of tab 0: 0 is summon and 1 is destroy. The grid draws in summon style only when
	 * this is 0.
	 */
	private int m_subTab;

	/**
	 * Toggles the attribute popups next to the combine material slots; placing a material sets it
	 * to true.
	 */
	boolean m_showAttrs;
	/**
	 * Set once initBasicDz has loaded the shared list and attribute images, so later tab inits
	 * skip reloading them.
	 */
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
	/**
	 * True from sending a combine request until its reply. While it is set, canCombine returns 15,
	 * so the button is drawn disabled and a second request is not sent.
	 */
	boolean m_combineStarted;
	int m_inputCurSel;
	/**
	 * Four combine slots holding list index values (1000 or a pack index), -1 when empty. Slot 0
	 * is the main item and slots 1-3 are materials.
	 */
	int[] m_comInput;
	/**
	 * Parallel to m_dzJLIdxs: 0 means the row is not in the combine slots, otherwise it holds the
	 * slot number plus one, so 1 marks the main item.
	 */
	int[] m_combineSelected;

	/**
	 * One growth state (0 to 3) for each basic attribute of the combine preview, computed by
	 * figureCombine. It picks an 11-pixel column of imgdzNewState.
	 */
	int[] m_cbNewJlGrowUpSt;

	private int m_dzJianlingNum;
	/**
	 * Rows of the item list in the forge-style tabs. Each value is passed to getCurJianLing, and
	 * 1000 means the equipped item.
	 */
	private int[] m_dzJLIdxs;

	String[] chenghaoDetail;
	JianLingItem m_cbNewJl;

	/**
	 * Title level from op 1 or 17. When it is above 0, drawJianzhong shows the title strip, taking
	 * source row 26 + (value - 1) * 19.
	 */
	int jianlingChenghao;
	/**
	 * Bit i set locks refresh attribute i. m_refreshLockCnt mirrors the number of set bits, and
	 * setRefreshLock stops at 6.
	 */
	int m_refreshLock;
	int m_refreshLockCnt;
	/**
	 * m_dzJlshowfrom is the first list row drawn; m_dzJlCursel is the absolute index of the
	 * selected row, not an offset into the visible window.
	 */
	private int m_dzJlshowfrom;
	private int m_dzJlCursel;
	int m_newRefreshGs;
	private boolean m_showJyDesc;

	boolean showChenghaoDesc;

	/**
	 * True while a result animation plays. handleJianLingList ignores list touches then, so the
	 * selection cannot change under an animation.
	 */
	boolean isDzAnimStarted;

	private Animation[] aniJyFz;

	/**
	 * In the upgrade, refresh and combine tabs m_attrCursel is an absolute row. In the jianyi tab
	 * it is relative to m_attrShowfrom, and the stone is read at m_attrCursel + m_attrShowfrom; -1
	 * means no stone is chosen.
	 */
	public int m_attrCursel;

	public int m_attrShowfrom;
	private Image imgDzCostBg;
	private Image imgDzCostTitle;
	private Image imgDzCostDigit;
	private Image imgDzDigit2;
	private Image imgDzTips;
	private Image imgChenghao;
	/**
	 * 0 is the normal forge view. 1 is the hammer view, in which handleTabs ignores tab touches
	 * and the enforce request is sent from the hammer animation.
	 */
	private int m_dzMode;

	public int m_state;

	/**
	 * Never assigned, so it keeps the int default 0, which selects row 0 of imgDzBtn in
	 * drawDzButton.
	 */
	private int DZ_BUTTON_DUANZAO;

	private int m_curYuehenshiId;

	private int m_curLunhuishiId;

	private int m_curTiangongshiId;

	/**
	 * Refresh cost table: row 0 is an item id and row 1 the count, and the column is the number of
	 * locked attributes. Example: 5 locks gives id 2787 with count 1.
	 */
	private int[][] lunhuishiCost = { { 2786, 2786, 2786, 2786, 2787, 2787,
			2788 },
			{ 1, 1, 1, 1, 1, 1, 1 } }; // 轮回石id

	/**
	 * 0 when the current item can still be forged. 1 when it cannot, which shows the three-item
	 * cost row and the guiyuan, nizhuan or cuilian actions. figureDuanzaoCost sets it.
	 */
	int m_dzSubStage;

	private AnimationByFrame aniDzBtn;
	private Image imgDzBtn;

	/**
	 * Pending-work code for follow-up after server data. Values set here: 1, 2, 3, 4 and 12 for
	 * tab inits waiting on the pack, 5 for senior forging, 6 for combine, 7 after a save, 8 for
	 * refresh detail, 9 after forging results, 11 after inscribing and 14 for item detail.
	 */
	public int m_waitDataToInit;

	private int m_dzCostLunhuishi;// 轮回石数量
	private int m_dzCostTiangongshi; // 天工石数量
	private int m_dzCostMoney; // 铜钱数量
	private int m_dzCostBumiehuo; // 不灭活水数量
	private int m_dzCostJianhun; // 剑魂数量

	/**
	 * Set once the query reply for the current item has been decoded. Drawing of preview values
	 * and cost digits, and the button checks, wait on it.
	 */
	public boolean m_dzQueryed;

	/**
	 * Reported by the refresh replies. While true, the lock checkboxes use their greyed row, lock
	 * touches are ignored, and the refresh button turns into the continue button.
	 */
	boolean m_contineRefresh;

	/**
	 * Preview values for item choice 1 in forge sub stage 1, from replies 16 and 7. The last entry
	 * is drawn as the equip level line.
	 */
	private int[] m_dzShaLouAttrVal;

	public boolean m_dzInited;

	/**
	 * Item chosen in forge sub stage 1: 0 for the default action, 1 for the m_curTiangongshiId
	 * item (nizhuan request), 2 for the m_curYuehenshiId item (cuilian request).
	 */
	private int m_useDzItem;

	/**
	 * Refresh preview attribute ids. The replies size it to n + 1, and the last entry is the extra
	 * attribute sent after the n pairs.
	 */
	private int[] m_dzNewAttr;

	private int m_dzRate;

	/**
	 * Preview values from the server. In the forge tab the last entry is the equip level. In
	 * upgrade and refresh the entries line up with the attribute rows.
	 */
	private int[] m_dzNewAttrVal;

	/**
	 * 0 when no outlook category is expanded; otherwise the expanded category index plus one.
	 */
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

	private AnimationByFrame aniDzHammor;

	private AnimationByFrame aniDzResultFail;

	private AnimationByFrame aniDzResultSucess;

	private int m_myYuehenshi;

	private int m_myLunhuishi;

	private int m_myTiangongshi;

	/**
	 * Pack indexes (jys.idx) of the stones listed for the selected array, in pack order; null when
	 * none match.
	 */
	private int[] m_packJysIdxs;

	private int m_maxJianyiStone;

	/**
	 * destroyType holds three on/off toggles for qualities 1 to 3. destroySelected holds one
	 * bitmask per grid page, bit i for slot i of that page.
	 */
	public int destroyType[] = new int[3];
	public int destroySelected[] = new int[4];
	/**
	 * True when the server holds a refresh result that has not been saved; canSave returns 0 only
	 * while it is true.
	 */
	boolean m_hasUnsavedData = false;

	/**
	 * Which action the confirm board stands for: 1 inscribes a stone, 2 runs guiyuan. handleTip
	 * reads it.
	 */
	private int m_tiptype;

	/**
	 * Cleared after a pick-out so the next forge-style tab requests the pack again instead of
	 * reusing old list data.
	 */
	boolean m_jianlingPackGot;

	/**
	 * Combine protection checkbox. handleCombine turns it back off when m_myTiangongshi is 0.
	 */
	boolean m_useBaohu;

	/**
	 * Static, so the summon currency choice outlives the panel: true uses tongbao, false mobao.
	 * checkCanSummon requires 100 of the chosen one.
	 */
	public static boolean useTB = false;

	/**
	 * Static repeat-summon switch. terminalSumStarted is true while a repeat run is active, and
	 * handleJianZhong sends one summon request on each call while both are true.
	 */
	public static boolean terminalSum = false;

	public boolean terminalSumStarted = false;

	public boolean m_startSumAni;

	/**
	 * 0 means no result animation. The other values depend on the tab: in forge mode 1, 1 is the
	 * hammer, 2 failure and 3 success; in forge mode 0 and upgrade, 2 is success.
	 */
	private int m_showResultAniType;

	/**
	 * Forge protection checkbox. It can only be switched on while item 3023 is in the pack, and
	 * canEnforce(true) checks that again, returning 16 when it is missing.
	 */
	private boolean m_useDzBaohu;

	/**
	 * Selected subtype within the selected outlook category; reset to 0 when the category changes.
	 */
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

	/**
	 * True while the confirm board is shown. handle() then skips tab switching, and the forge and
	 * jianyi handlers pass every touch to handleTip.
	 */
	private boolean m_showtip;

	boolean showAddAni;


    /**
     * Font size used for every attribute line in the forge-style panels, and for the string-width
     * measure that decides when a line scrolls.
     */
    private int m_dzAttrTxtSize = 14;
    /**
     * Row numbers in the imgDzBtn sheet; drawDzButton takes source row idx * 30, so DZ_BUTTON_SAVE
     * (4) uses y 120.
     */
    private int DZ_BUTTON_UPGRADE = 1;
    private int DZ_BUTTON_REFRESH = 2;
    private int DZ_BUTTON_CONTINUE = 3;
    private int DZ_BUTTON_SAVE = 4;
    private int DZ_BUTTON_COMBINE = 5;
    private int DZ_BUTTON_GUIYUAN = 6;
    private int DZ_BUTTON_NIZHUAN = 7;
    private int DZ_BUTTON_OLACITVE = 8;
    private int DZ_BUTTON_OLUSE = 9;
    private int DZ_BUTTON_MINGKE = 10;
    private int DZ_BUTTON_TIHUAN = 11;
    private int DZ_BUTTON_OLCANCEL = 12;
    private int DZ_BUTTON_CUILIAN = 13;
    
    /**
     * Offsets from dzBgPosX/dzBgPosY of the three array icons. drawJianyi centres the selection
     * animation on them and handleJianyi uses 54x54 touch boxes there.
     */
    private int[][] jianyiZhenPos = {{74, 77}, {20, 214}, {128, 209}};
    
	/**
	 * Combine slot offsets from the panel origin: slot 0 (main) on the left, and slots 1-3 in one
	 * column 92 pixels apart. Drawing and touch code add the same small offsets to them.
	 */
	int [][] m_inputPos =
	{{320, 254}, 
	{380, 162}, {380, 254}, {380, 346}};

    
    /**
     * Per-slot "new" flag for the summon pack. A slot is set to 1 when a summon adds it and
     * cleared when its info popup is opened.
     */
    public int[] m_jianlingIsNew = new int[120];
    /**
     * Same layout as lunhuishiCost for the second refresh cost item. With 0 locks the count is 0,
     * so canRefresh only checks the first item; 3 locks cost 9 of item 2789.
     */
    private int tiangongshiCost[][] = {
    	    { 
    	    	2789,
    	    	2789,
    	    	2789,
    	    	2789,
    	    	2790,
    	    	2790,
    	    	2791,
    	    	}, { 0, 1, 4, 9, 1, 4, 1, }
    		};
    
    /**
     * Text colour by item quality, indexed qcVal - 1 for qualities 1 to 5.
     */
    private int jlColorByQVal[] = 
    {
    	0xffffff, 0x00a8ff, 0xcc00ff, 0xff8a00, 0xff0012
    };
    
    JianLingSys(GameEngine ge)
    {	
    	// Builds the summon grid, loads the images shared by tab 0, and computes every screen
    	// position from MainCanvas.CENTER_X/Y. Example: the close button is at CENTER_X + 12 +
    	// 730.
    	m_ge = ge;
    	m_stage = 0;
    	jianlingItems = new JianLingItemsGrid(m_ge, 0);
    	jianlingItems.setJLSys(this);
    	jianlingItems.initFocus();
    	
    	m_imgBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingUIBg.png");
    	m_imgSward = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSward.png");
    	m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingTabs.png");
    	
    	imgsubTab = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSubTab.png");
    	imgsumBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumBtn.png");
    	
    	imgSumTypeTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumTypeTxt.png");
    	imgSumType = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumType.png");
    	
    	imgSumSwitchTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitchTxt.png");
    	imgSumSwitch = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitch.png");
    	
    	imgItemTag = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuaTag.png");
    	imgItemQuality = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuality.png");
    	
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	
    	imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    	
    	m_UIBG_posX = MainCanvas.CENTER_X + 12;
    	m_UIBG_posY = MainCanvas.CENTER_Y - 24;
    	
    	m_UISward_posX = MainCanvas.CENTER_X - 27;
    	m_UISward_posY = MainCanvas.CENTER_Y - 13;
    	
    	m_tabStartPosX = m_UIBG_posX + 42;
    	m_tabStartPosY = m_UIBG_posY + 104;
    	
    	m_close_posX = m_UIBG_posX + 730;
    	m_close_posY = m_UIBG_posY + 58;
    	
    	subTabStatX = MainCanvas.CENTER_X + 428;
    	subTabStatY = MainCanvas.CENTER_Y + 72;
    	
    	sumBtnStatX = MainCanvas.CENTER_X + 660;
    	sumBtnStatY = MainCanvas.CENTER_Y + 110;
    	
    	sumTypeStartX = MainCanvas.CENTER_X + 432;
    	sumTypeStartY = MainCanvas.CENTER_Y + 122;
    	
    	sumSwitchStartX = MainCanvas.CENTER_X + 542;
    	sumSwitchStartY = MainCanvas.CENTER_Y + 148;
    	
    	itemQualityStartX = MainCanvas.CENTER_X + 466;
    	itemQualityStartY = MainCanvas.CENTER_Y + 112;
    	
    	flowStartY = MainCanvas.CENTER_Y + 264;
    	
    	aniText = new AnimationByFrame();
    	aniText.initByFrame("/res/pic/newUI/jianlingUI/Ani_text/f_", 30);
    	aniText.setPos(m_UIBG_posX + 439, m_UIBG_posY + 278);
    	aniText.setLoop(true);
    	
    	aniThunder = new AnimationByFrame();
    	aniThunder.initByFrame("/res/pic/newUI/jianlingUI/Ani_thunder/f_", 30);
    	aniThunder.setPos(m_UIBG_posX + 386, m_UIBG_posY + 249);
    	aniThunder.setLoop(true);
    	
    	aniCliff = new AnimationByFrame();
    	aniCliff.initByFrame("/res/pic/newUI/jianlingUI/Ani_cliff/f_", 30);
    	aniCliff.setPos(m_UIBG_posX + 295, m_UIBG_posY + 234);
    	aniCliff.setLoop(true);
    	
    	aniWater = new AnimationByFrame();
    	aniWater.initByFrame("/res/pic/newUI/jianlingUI/Ani_water/f_", 30);
    	aniWater.setPos(m_UIBG_posX + 350, m_UIBG_posY + 428);
    	aniWater.setLoop(true);
    	
    	aniSrain = new AnimationByFrame();
    	aniSrain.initByFrame("/res/pic/newUI/jianlingUI/Ani_srain/f_", 30);
    	aniSrain.setPos(m_UIBG_posX + 376, m_UIBG_posY + 284);
    	aniSrain.setLoop(true);
    	
    	aniSwards = new AnimationByFrame();
    	aniSwards.initByFrame("/res/pic/newUI/jianlingUI/Ani_swards/f_", 30);
    	aniSwards.setPos(m_UIBG_posX + 388, m_UIBG_posY + 403);
    	aniSwards.setLoop(true);
    	
    	
    	aniSummon = new AnimationByFrame();
    	aniSummon.initByFrame("/res/pic/newUI/jianlingUI/Ani_summon/f_", 30);
    	aniSummon.setPos(m_UIBG_posX + 282, m_UIBG_posY + 294);
    	aniSummon.setLoop(false);
    	
    	aniSummonT = new AnimationByFrame();
    	aniSummonT.initByFrame("/res/pic/newUI/jianlingUI/Ani_summonT/f_", 60);
    	aniSummonT.setPos(m_UIBG_posX + 282, m_UIBG_posY + 315);
    	aniSummonT.setLoop(true);
    	
        // Sets the title that draw() paints with BasicNewUI.drawTitle above the tabs.
        BasicNewUI.reSetTitle(2);
        
        m_hint = new Hint();
        m_hint.initForNew();
    }
    
    /**
     * Reloads the digit sheet because initForRefresh puts a different sheet into imgDzDigit, and
     * the added-jianhun animation in tab 0 cuts fixed cells out of this one.
     */
    void initJianzhong()
    {
        imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
		imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    }
    
    /**
     * Runs on every tab touch. It clears selection, scrolling, preview values and result
     * animations shared across tabs so the new tab starts from row 0. Each init then rebuilds the
     * result animations it needs.
     */
    void clearPubData()
    {
    	showChenghaoDesc = false;
    	
    	aniDzResultSucess = null;
    	aniDzResultFail = null;
    	m_selectedJLEffBg = null;
    	m_showResultAniType = 0;
    	
    	m_curLunhuishiId = -1;
    	m_myLunhuishi = 0;
    	
    	
    	m_dzNewAttr = null;
    	m_dzNewAttrVal = null;
    	m_attrShowfrom = 0;
    	m_attrCursel = 0;
    	
    	m_dzJlshowfrom = 0;
    	m_dzJlCursel = 0;
    	
    	m_showJyDesc = false;
    }
    
    /**
     * Loads the list, attribute and cost images shared by the forge-style tabs and fixes their
     * layout. The list bar image holds a normal and a selected state stacked vertically, so one
     * row is half its height plus 2.
     */
    void initBasicDz()
    {
    	m_dzJlCursel = 0;
    	m_dzJlshowfrom = 0;
    	
    	imgDzSelBar = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelBg.png");
    	imgDzSelArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelArrow.png");
    	
    	imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrTitle.png");
    	imgDzAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrBg.png");
    	imgAttrArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");
    	
    	imgDzCostTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostTitle.png");
    	imgDzCostBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostBg.png");
    	
    	imgdzJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv_s.png");
    	imgdzJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name_s.png");
    	imgdzNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit_s.png");
    	
    	imgDzTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTitle.png");
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	imgDzDigit2 = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit2.png");
    	imgDzRate = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRate.png");
    	imgDzRateDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRateDigit.png");
    	imgDzCostDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit1.png");
    	imgDzBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBtn.png");
    	imgJLState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlState.png");
    	
    	aniDzBtn = new AnimationByFrame();
    	aniDzBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
    	aniDzBtn.setLoop(true);
    	
    	dzBgPosY = m_UIBG_posY + 97;
    	
    	dzAttrBgPosX1 = m_UIBG_posX + 494;
    	dzAttrBgPosX2 = m_UIBG_posX + 630;
    	dzAttrBgPosY = m_UIBG_posY + 178;
    	dzJianLingStartX = m_UIBG_posX + 154 ;
    	dzJianLingStartY = m_UIBG_posY + 116;
    	dzBtnPosX = m_UIBG_posX + 576;
    	dzBtnPosY = m_UIBG_posY + 422;
    	
    	// Midpoint between the two attribute boxes, used for a single centred cost item. Example:
    	// boxes at +494 and +630 give +494 + 4 + 68 = +566.
    	dzCostItemPosX = dzAttrBgPosX1 + 4 + (dzAttrBgPosX2 - dzAttrBgPosX1) / 2;
    	dzCostItemPosX1 = dzAttrBgPosX1+4;
    	dzCostItemPosX2 = dzAttrBgPosX2+4;
    	dzCostItemPosY = m_UIBG_posY + 386;
    	
    	
    	// Row pitch of the item list, used by drawing, touch hit-testing and the down-arrow
    	// position below six rows.
    	jianlingUnitHeight = imgDzSelBar.getHeight() / 2 + 2;
    	jianlingUnitWidth = imgDzSelBar.getWidth();
    	
    	m_basicInited = true;
    }
    
    /**
     * Switches straight to tab 1 in stage 1 without building it; the init waits on pending code 5.
     */
    public void goSeniorDuanzao()
    {
    	m_curTab = 1;
		m_stage = 1;
		m_waitDataToInit = 5;
    }
    /**
     * Builds the forge tab for mode 0 (normal) or 1 (hammer). It makes the list for that mode,
     * queries forging data for the selected item below level 30, and loads mode-specific frames
     * and result animations.
     */
    void initForDuanzao(int mode)
    {
    	Role mainChar = GameEngine.getChar();
    	m_dzMode = mode;
    	
    	imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBg.png");
    	imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");
    	
    	imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
    	imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
    	
    	m_dzJLIdxs = mainChar.makeDzJLListIdx(m_dzMode);
    	if(m_dzJLIdxs != null)
    	{
    		m_dzJianlingNum = m_dzJLIdxs.length;
    		initListJianLingEffBg();
    	}
    	else
    	{
    		m_dzJianlingNum = 0;
    	}
    	
    	
    	if(!m_basicInited)
    	{
    		initBasicDz();
    	}     	
    	
    	// Reloaded here because initForRefresh replaces imgDzDigit with a different sheet.
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	if(mode == 0)
    	{
    		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzFrame.png");
    	}else
    	{
    		// In mode 1 the first hammer frame doubles as the still picture drawDuanzao shows
    		// while the hammer animation is not playing.
    		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/Ani_Hammor1/f_0.png");
    		imgDzShadow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzShadow.png");
    	}
    	
    	dzBgPosX = m_UIBG_posX + 290;
    	if(m_dzJLIdxs != null)
    	{    		
	    	JianLingItem selectedJianLing;
	    	// index 1000 stands for the equipped jianling, others are pack slots
	    	if(m_dzJLIdxs[m_dzJlCursel] == 1000)
	    	{
	    		selectedJianLing = mainChar.getJianLing();
	    	}
	    	else
	    	{
	    		selectedJianLing = mainChar.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
	    	}
	    	
	    	// 30 is the forge cap (canEnforce returns 8 there), so no query is sent at the cap.
	    	// The second argument is true for items that can no longer be forged.
	    	if(selectedJianLing.enforceLv < 30)
	    	{
	    		m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !selectedJianLing.canEnfore, mode == 1);
	    		m_dzQueryed = false;
	    	}
	    	
	    	// Mode 1 takes the first list entry, requests its detail when missing, and builds the
	    	// hammer frames for that entry's quality.
	    	if(m_dzMode == 1)
	    	{
	    		if(m_dzJLIdxs[0] == 1000)
	    		{
	    			selectedJianLing = mainChar.getJianLing();
	    		}
	    		else
	    		{
	    			selectedJianLing = mainChar.getJianLingPack(m_dzJLIdxs[0]);
	    		}
	    		
	    		if(!selectedJianLing.isQueryed)
	    		{
	    			m_ge.reqInfoJianLingPack(m_dzJLIdxs[0], 31);
	    		}
	    		initHammor(selectedJianLing.qcVal);
	    	}
    	}
    	
    	// Marks the pack as present so later tab switches init at once instead of requesting the
    	// pack again.
    	m_jianlingPackGot = true;
    	
    	m_dzInited = true;
    	m_waitDataToInit = 0;

    	// Mode 1 uses 22-frame text animations and mode 0 30-frame ones, all at the same position;
    	// both are built here because each tab replaces these fields.
    	if (m_dzMode == 1) {
			aniDzResultSucess = new AnimationByFrame();
			aniDzResultSucess.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceSucTxt/f_", 22);
			aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultSucess.setLoop(false);
			
			aniDzResultFail = new AnimationByFrame();
			aniDzResultFail.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceFailTxt/f_", 22);
			aniDzResultFail.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultFail.setLoop(false);

		} else 
		{
			aniDzResultSucess = new AnimationByFrame();
			aniDzResultSucess.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceSucess/f_", 30);
			aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultSucess.setLoop(false);

			aniDzResultFail = new AnimationByFrame();
			aniDzResultFail.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceFail/f_", 30);
			aniDzResultFail.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultFail.setLoop(false);
			
	    }
    }
    
    /**
     * Picks the frame folder by quality. Example: qVal 4 loads
     * "/res/pic/newUI/jianlingUI/Ani_Hammor4/f_" with 30 frames; it plays once.
     */
    void initHammor(int qVal)
    {
    	aniDzHammor = new AnimationByFrame();
    	aniDzHammor.initByFrame("/res/pic/newUI/jianlingUI/Ani_Hammor"+qVal+"/f_", 30);
    	aniDzHammor.setPos(m_UIBG_posX + 385, m_UIBG_posY + 275);
    	aniDzHammor.setLoop(false);
    }

	/**
	 * Starts the forge result animation. Reply op 7 passes the server result plus 1 in mode 0 (2
	 * plays the success field) or plus 2 in mode 1 (2 failure, 3 success).
	 */
	void resetDuanzaoResult(int type) {
		isDzAnimStarted = true;
		m_showResultAniType = type;
		if (aniDzHammor != null) {
			aniDzHammor.reSet();
		}
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();

	}

    /**
     * Chooses the cost items for the selected item. A forgeable item uses sub stage 0 with item
     * 2795. Otherwise sub stage 1 picks ids by enforce level and reads owned counts. Example:
     * level 13 gives 2797 and 2942, with 2977 always third.
     */
    public void figureDuanzaoCost() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl == null) {
                return;
            }

            if (jl.canEnfore) {
                this.m_dzSubStage = 0;
                this.m_curLunhuishiId = 2795;
            } else {
                this.m_dzSubStage = 1;
                this.m_curLunhuishiId = -1;
                // Ranges for the first item: 11-12, 13-14 and 15-28. Other levels leave the id at
                // -1 and skip the owned count.
                if (jl.enforceLv >= 11 && jl.enforceLv <= 12) {
                    this.m_curLunhuishiId = 2796;
                } else if (jl.enforceLv >= 13 && jl.enforceLv <= 14) {
                    this.m_curLunhuishiId = 2797;
                } else if (jl.enforceLv >= 15 && jl.enforceLv <= 28) {
                    this.m_curLunhuishiId = 2798;
                }

                if (this.m_curLunhuishiId > 0) {
                    this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
                }

                // Ranges for the second item: 11, 12-13, 14-15, 16-17 and 18-19. From level 20
                // there is none, so slot 1 of m_costItemImg becomes null and that cost box is
                // drawn empty.
                this.m_curTiangongshiId = -1;
                if (jl.enforceLv == 11) {
                    this.m_curTiangongshiId = 2941;
                } else if (jl.enforceLv >= 12 && jl.enforceLv <= 13) {
                    this.m_curTiangongshiId = 2942;
                } else if (jl.enforceLv >= 14 && jl.enforceLv <= 15) {
                    this.m_curTiangongshiId = 2943;
                } else if (jl.enforceLv >= 16 && jl.enforceLv <= 17) {
                    this.m_curTiangongshiId = 2944;
                } else if (jl.enforceLv >= 18 && jl.enforceLv <= 19) {
                    this.m_curTiangongshiId = 2945;
                }

                if (this.m_curTiangongshiId > 0) {
                    this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
                }

                this.m_curYuehenshiId = 2977;
                this.m_myYuehenshi = role.findPackNum(this.m_curYuehenshiId);
            }

            // Icons for the three cost boxes in the order first, second, third; null entries are
            // skipped by drawDuanzao.
            this.m_costItemImg = new Image[3];
            CItem item = ItemManager.getInstance().getItem(this.m_curLunhuishiId);
            this.m_costItemImg[0] = ImageManager.getIns().getItemImage(item.m_pic);
            if (this.m_curTiangongshiId > 0) {
                item = ItemManager.getInstance().getItem(this.m_curTiangongshiId);
                this.m_costItemImg[1] = ImageManager.getIns().getItemImage(item.m_pic);
            } else {
                this.m_costItemImg[1] = null;
            }

            if (this.m_curYuehenshiId > 0) {
                item = ItemManager.getInstance().getItem(this.m_curYuehenshiId);
                this.m_costItemImg[2] = ImageManager.getIns().getItemImage(item.m_pic);
            } else {
                this.m_costItemImg[2] = null;
            }

            this.m_waitDataToInit = 0;
        }

    }
    /**
     * Checks whether the forge-tab action may run. bSure true checks forging (sub stage 0); false
     * checks the sub-stage-1 actions. Returns 0 to allow, -1 when nothing applies, or a code: 14
     * locked, 1 too few of m_curLunhuishiId, 2 money, 8 cap, 9 hammer playing, 10 level 0, 16 no
     * protection item, 11 level too low, 3 no item.
     */
    int canEnforce(boolean bSure) {
        int errorCode = -1;
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs == null) {
            return errorCode;
        }
        boolean forbidShalou = false;
        JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
        // Sub stage 1 at level 20 or more disables item choice 1; that branch then leaves -1, so
        // nizhuan is refused. Example: level 25 with choice 1 gives -1.
        if (this.m_dzSubStage == 1 && !jl.canEnfore && jl.enforceLv>= 20) {
            forbidShalou = true;
        }
        if (jl.itemLock) {
            errorCode = 14;
        } else if (bSure) {
            
            // The jianhun cost is compared with the owned count of m_curLunhuishiId, the item that
            // sub stage 0 sets.
            int jianhunNum = role.findPackNum(this.m_curLunhuishiId);
            int money = role.getMoney();
            if (jianhunNum < this.m_dzCostJianhun) {
                errorCode = 1;
            } else if (money < this.m_dzCostMoney) {
                errorCode = 2;
            } else if (jl.enforceLv >= 30) {
                errorCode = 8;
            } else {
                if (this.m_dzMode == 1) {
                    if (this.m_showResultAniType == 1) {
                        return 9;
                    }

                    if (jl.enforceLv <= 0) {
                        return 10;
                    }
                }

                if (this.m_useDzBaohu) {
                    int idx = GameEngine.getChar().findPack(3023);
                    if (idx < 0) {
                        return 16;
                    }
                }

                errorCode = 0;
            }
        } else if (this.m_useDzItem == 1) {
            if (!forbidShalou) {
                errorCode = 0;
            }
        } else if (this.m_useDzItem == 2) {
            errorCode = 0;
        } else if (this.m_curLunhuishiId > 0) {
            int itemNum;
            if (this.m_dzMode == 1) {
                if (jl.enforceLv <= 11) {
                    errorCode = 11;
                } else {
                    itemNum = role.findPackNum(this.m_curLunhuishiId);
                    errorCode = itemNum < 1 ? 3 : 0;
                }
            } else {
                itemNum = role.findPackNum(this.m_curLunhuishiId);
                errorCode = itemNum < 1 ? 3 : 0;
            }
        }

        return errorCode;
    }

    /**
     * Builds the upgrade tab from makeBasicJLListIdx. It queries upgrade data below level 120. At
     * 120 it marks the data as queried with no preview, so the right column stays empty and
     * canUpgrade can still run.
     */
    void initForUpgrade() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/upgradeBg.png");
        this.imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeBasicJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 610;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 350;
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            if (jl.jianlingLv < 120) {
                this.m_ge.reqJianLingUpgradeQuery(this.m_dzJLIdxs[this.m_dzJlCursel]);
                this.m_dzQueryed = false;
            } else {
                this.m_dzNewAttrVal = null;
                this.m_dzQueryed = true;
            }
        }

        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeSuc/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 388, this.m_UIBG_posY + 269);
        this.aniDzResultSucess.setLoop(false);
        this.aniDzResultFail = new AnimationByFrame();
        this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeFail/f_", 30);
        this.aniDzResultFail.setPos(this.m_UIBG_posX + 388, this.m_UIBG_posY + 269);
        this.aniDzResultFail.setLoop(false);
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    /**
     * Starts the upgrade result animation. Reply op 9 passes the server result plus 1, and
     * drawUpgrade plays the success field only for 2.
     */
    void resetUpgradeResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        if (this.aniDzResultSucess != null) {
            this.aniDzResultSucess.reSet();
        }

        if (this.aniDzResultFail != null) {
            this.aniDzResultFail.reSet();
        }
    }

    /**
     * Upgrades always cost item 2794; the needed count comes from reply op 8 or 9 into
     * m_dzCostBumiehuo.
     */
    void figureUpgradeCost() {
        this.m_curLunhuishiId = 2794;
        this.m_myLunhuishi = GameEngine.getChar().findPackNum(this.m_curLunhuishiId);
    }

    /**
     * Returns -1 before the query reply or with no list, 14 when locked, 4 when the owned count is
     * below the cost, 12 when the item level has reached the role's zhuan level, 13 at level 120,
     * else 0. Example: item 80 with role 80 gives 12 even with enough items.
     */
    int canUpgrade() {
        int ret = -1;
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl.itemLock) {
                ret = 14;
            } else {
                int itemNum = role.findPackNum(this.m_curLunhuishiId);
                if (this.m_dzQueryed) {
                    if (itemNum >= this.m_dzCostBumiehuo) {
                        int roleLv = role.getZhuanLv();
                        ret = jl.jianlingLv >= roleLv ? 12 : (jl.jianlingLv >= 120 ? 13 : 0);
                    } else {
                        ret = 4;
                    }
                }

            }
        }

        return ret;
    }

    /**
     * Builds the refresh tab: list, digit sheets (imgDzDigit switches to gsDigit3), arrow and
     * button positions, and a refresh query. m_dzQueryed stays false until reply op 12.
     */
    void initForRefresh() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshBg.png");
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        this.m_particles = AniManager.getInstance().getAni("tianduan/particles", "tianduan/particles");
        this.m_particles.SetLoop(true);
        this.m_tdSucess = AniManager.getInstance().getAni("tianduan/tdSucess", "tianduan/tdResult");
        this.m_tdSucess.SetLoop(true);
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeBasicJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit3.png");
        this.imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        this.m_refreshLock = 0;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 608;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 346;
        this.dzBtnPosX1 = this.m_UIBG_posX + 504;
        this.dzBtnPosX2 = this.m_UIBG_posX + 640;
        if (this.m_dzJLIdxs != null) {
            this.m_ge.reqJianLingRefreshQuery(this.m_dzJLIdxs[this.m_dzJlCursel]);
        }

        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_Refresh/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
        this.aniDzResultSucess.setLoop(false);
        this.m_dzQueryed = false;
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    /**
     * Refresh has a single result animation, so the type is always 1; drawRefresh plays it for any
     * type of 1 or more.
     */
    void resetRefreshResult() {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = 1;
        this.aniDzResultSucess.reSet();
    }

    /**
     * Recounts the set bits 0 to 10 of m_refreshLock after the server supplies a mask, so
     * setRefreshLock's limit of 6 sees the real count. Example: mask 0b101 gives 2.
     */
    private void reSetRefreshCount() {
        this.m_refreshLockCnt = 0;

        for (int i = 0; i < 11; ++i) {
            if (this.isRefreshLock(i)) {
                ++this.m_refreshLockCnt;
            }
        }

    }
    /**
     * Counts locks only over the attributes the item has (secAttrNum, plus 1 for a red attribute)
     * and uses that count as the column of both cost tables. Without item detail it sets pending
     * code 8 and leaves the costs as they were. Example: 2 locks cost 1 of 2786 and 4 of 2789.
     */
    public void figureRefreshCost() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            if (jl == null) {
                return;
            } else {
                if (jl.isQueryed) {
                    boolean hasRedAttr = jl.redAttr > 0;
                    int attrN = jl.secAttrNum + (hasRedAttr ? 1 : 0);
                    int lockCnt = 0;

                    for (int i = 0; i < attrN; ++i) {
                        if (this.isRefreshLock(i)) {
                            ++lockCnt;
                        }
                    }

                    this.m_curLunhuishiId = this.lunhuishiCost[0][lockCnt];
                    this.m_dzCostLunhuishi = this.lunhuishiCost[1][lockCnt];
                    this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
                    this.m_curTiangongshiId = this.tiangongshiCost[0][lockCnt];
                    this.m_dzCostTiangongshi = this.tiangongshiCost[1][lockCnt];
                    this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
                    this.m_waitDataToInit = 0;
                } else {
                    this.m_waitDataToInit = 8;
                }

            }
        }
    }
    /**
     * After a save, takes the lock mask the item now holds so the checkboxes match it.
     */
    public void dealRefreshSave() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            if (jl != null) {
                this.m_refreshLock = jl.refreshLock;
            }
        }

        this.m_waitDataToInit = 0;
    }

    /**
     * Returns -1 with no list or before the query reply, and 14 when locked. Otherwise it returns
     * 0 during a continue run or when both owned counts cover their costs, and 5 when short; a
     * second cost of 0 is ignored.
     */
    int canRefresh() {
        int errorCode = 0;
        GameEngine.getChar();
        if (this.m_dzJLIdxs == null) {
            return -1;
        } else {
            if (this.m_dzQueryed) {
                JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
                if (jl.itemLock) {
                    return 14;
                }

                boolean itemEnough;
                if (this.m_dzCostTiangongshi > 0) {
                    itemEnough = this.m_myTiangongshi >= this.m_dzCostTiangongshi && this.m_myLunhuishi >= this.m_dzCostLunhuishi;
                } else {
                    itemEnough = this.m_myLunhuishi >= this.m_dzCostLunhuishi;
                }

                if (this.m_contineRefresh || itemEnough) {
                    return errorCode;
                }

                if (this.m_dzCostTiangongshi > 0) {
                    if (this.m_myTiangongshi < this.m_dzCostTiangongshi || this.m_myLunhuishi < this.m_dzCostLunhuishi) {
                        return 5;
                    }
                } else if (this.m_myLunhuishi < this.m_dzCostLunhuishi) {
                    return 5;
                }
            }

            return -1;
        }
    }
    /**
     * Returns 14 when locked and 0 only while unsaved refresh data exists; otherwise -1, which
     * handleRefresh reports as nothing to save.
     */
    int canSave() {
        int errcode = -1;
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl.itemLock) {
                errcode = 14;
            } else if (this.m_hasUnsavedData) {
                errcode = 0;
            }
        }

        return errcode;
    }
    /**
     * Builds the combine tab. The list comes from makeCombineJLListIdx, with a fresh per-row
     * selection array, four empty slots and fixed cost ids 2792 and 2793. m_cbNewJl is cleared so
     * drawCombine recomputes the preview once all four slots are filled.
     */
    void initForCombine() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineBg.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeCombineJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.m_combineSelected = new int[this.m_dzJianlingNum];
            this.initListJianLingEffBg();
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.m_inputCurSel = 0;
        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineFrame.png");
        this.imgCombineLine = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineLine.png");
        this.imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
        this.imgCbAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbAttrBg.png");
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        this.m_comInput = new int[4];

        for (int i = 0; i < 4; ++i) {
            this.m_comInput[i] = -1;
        }

        this.m_cbNewJl = null;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 608;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 346;
        this.dzBtnPosX = this.m_UIBG_posX + 576;
        this.dzBtnPosY = this.m_UIBG_posY + 422;
        this.m_curLunhuishiId = 2792;
        this.m_curTiangongshiId = 2793;
        this.figureCombineCost();
        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineSuc/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 404, this.m_UIBG_posY + 258);
        this.aniDzResultSucess.setLoop(false);
        this.aniDzResultFail = new AnimationByFrame();
        this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineUp/f_", 30);
        this.aniDzResultFail.setPos(this.m_UIBG_posX + 404, this.m_UIBG_posY + 258);
        this.aniDzResultFail.setLoop(false);
        this.m_cbAttrArrow = AniManager.getInstance().getAni("cbArrow", "cbArrow");
        this.m_cbAttrArrow.SetLoop(true);
        this.m_dzQueryed = false;
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    private void figureCombineCost() {
        Role role = GameEngine.getChar();
        this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
        this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
    }

    /**
     * Returns the first empty slot, or -1 when all four are full. Slot 0 is checked first, so the
     * main item is always placed before any material.
     */
    private int findInputEmpty() {
        for (int i = 0; i < 4; ++i) {
            if (this.m_comInput[i] < 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the combine preview only when all four slots are filled. For each basic attribute of
     * the main item it compares the main growth with the average over the main and every matching
     * material attribute. 3 means the average is higher, 1 equal, 2 lower but some material
     * higher, 0 lower with none higher.
     */
    private void figureCombine() {
        int i;
        for (i = 0; i < 4; ++i) {
            if (this.m_comInput[i] < 0) {
                return;
            }
        }

        this.m_cbNewJl = new JianLingItem();
        JianLingItem zhujl = this.getCurJianLing(this.m_comInput[0]);
        int nAttr = zhujl.basicAttrNum;
        this.m_cbNewJl.basicAttrNum = nAttr;
        this.m_cbNewJl.basicAttr = new int[nAttr];
        this.m_cbNewJlGrowUpSt = new int[nAttr];
        int hasSameAttrCnt = 0;

        for (i = 0; i < nAttr; ++i) {
            int attr = zhujl.basicAttr[i];
            this.m_cbNewJl.basicAttr[i] = attr;
            int attrGrowUp = zhujl.basicGrowUpL[i] + zhujl.basicGrowUpR[i];
            int maxGrowUp = attrGrowUp;
            int totalGrowUp = attrGrowUp;
            // Counts the main item itself, so the average always includes its growth.
            ++hasSameAttrCnt;

            for (int j = 0; j < 3; ++j) {
                JianLingItem jl = this.getCurJianLing(this.m_comInput[j + 1]);
                int n = jl.basicAttrNum;

                for (int k = 0; k < n; ++k) {
                    if (jl.basicAttr[k] == attr) {
                        ++hasSameAttrCnt;
                        int tmpGrowUp = jl.basicGrowUpL[k] + jl.basicGrowUpR[k];
                        if (tmpGrowUp > maxGrowUp) {
                            maxGrowUp = tmpGrowUp;
                        }

                        totalGrowUp += tmpGrowUp;
                    }
                }

                // After the third material. A lone match count of 1 becomes 2, so an attribute
                // only the main item has averages to half its growth and gets state 0. Example:
                // main 10 with matches 12 and 4 gives 26/3 ≈ 8.67 and maximum 12, so state 2.
                if (j == 2) {
                    if (hasSameAttrCnt == 1) {
                        hasSameAttrCnt = 2;
                    }

                    double avgGrowUp = (double)totalGrowUp / hasSameAttrCnt;
                    if (avgGrowUp > attrGrowUp) {
                        this.m_cbNewJlGrowUpSt[i] = 3;
                    } else if (avgGrowUp < attrGrowUp) {
                        this.m_cbNewJlGrowUpSt[i] = maxGrowUp != attrGrowUp ? 2 : 0;
                    } else {
                        this.m_cbNewJlGrowUpSt[i] = 1;
                    }

                    // Resets the running totals before the next attribute of the main item.
                    totalGrowUp = 0;
                    maxGrowUp = 0;
                    hasSameAttrCnt = 0;
                }
            }
        }

    }

    /**
     * The server result byte goes through unchanged; drawCombine plays the success field for 1 and
     * the other animation for any other value.
     */
    private void resetCombineResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        this.aniDzResultSucess.reSet();
        this.aniDzResultFail.reSet();
    }

	/**
	 * Returns -1 with no list, 6 while a slot is empty, 7 with fewer than one m_curLunhuishiId
	 * item, 15 while a combine request is pending, else 0.
	 */
	int canCombine() {
		if (m_dzJLIdxs == null)
			return -1;
		int t = findInputEmpty();
		if (t < 0) {
			if (m_myLunhuishi >= 1)
				return m_combineStarted ? 15 : 0;
			return 7;
		}

		return 6;
	}
	/**
	 * Runs after a combine reply (pending code 6). It rebuilds the list because the pack changed,
	 * puts the result back as the main item in slot 0, marks its row as slot 1 in
	 * m_combineSelected, and clones that row's effect into the four slot effects.
	 */
	public void dealCombineData() {
		//初始化
			if (m_comInput != null && m_comInput[0] >= 0) {

				Role r = GameEngine.getChar();
				m_dzJLIdxs = r.makeCombineJLListIdx();
				if (m_dzJLIdxs != null) {
					m_dzJianlingNum = m_dzJLIdxs.length;
					m_combineSelected = new int[m_dzJianlingNum];

					initListJianLingEffBg();
				}


				m_comInput[0] = m_newPos;
				int pzSel = -1;
				for (int i = 0; i < m_dzJianlingNum; i++) {
					if (m_dzJLIdxs[i] == m_newPos) {
						m_combineSelected[i] = 1;
						pzSel = i;
						break;
					}
				}

				m_cbSeledJLEffBg = new Animation[4];
				for (int i = 0; i < 4; i++) {
					m_cbSeledJLEffBg[i] = new Animation();
					// pzSel stays -1 when the result position is not in the new list, and then all
					// four slot effects are null.
					m_cbSeledJLEffBg[i] = pzSel >= 0 ? m_listJLEffBgAnim[pzSel].clone3() : null;
				}
			}
		m_waitDataToInit = 0;

	}

	/**
	 * Builds the jianyi tab from makeJianyiJLListIdx. It requests detail for the first item when
	 * missing (code 14), loads the three array animations and the stage animation, and requests
	 * pack code 41. m_attrCursel -1 means no stone chosen yet.
	 */
	public void initForJianyi() {

		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyBg.png");
		imgJyAttrBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyAttrBg.png");
		imgDzTips = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");

		imgJyStageDesc = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyStageDesc.png");
		imgJianyiState = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyStage.png");
		imgJianyiLv = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyLv.png");

		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeJianyiJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
			JianLingItem jl = null;
			if (m_dzJLIdxs[0] == 1000) {
				jl = r.getJianLing();
			} else {
				jl = r.getJianLingPack(m_dzJLIdxs[0]);
			}
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[0], 31);
			}
			aniJyFz = new Animation[3];
			for (int i = 0; i < 3; i++) {
				aniJyFz[i] = new Animation();
				aniJyFz[i] = AniManager.getInstance().getAni(
						"jyFz" + (i + 1), "jyFz" + (i + 1));
			}
			reloadJyStageAni();

		}
		if (!m_basicInited)
			initBasicDz();

		dzBgPosX = m_UIBG_posX + 290;
		imgRefreshHook = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzFrame = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyFrame.png");
		m_attrShowfrom = 0;
		m_attrCursel = -1;
		m_jyZhenSel = 0;
		m_jyKongSel = -1;

		dzAttrArrowPosX = m_UIBG_posX + 718;// 虫洗属性时 属性部分的右箭头
		dzAttrUpArrowPosY = m_UIBG_posY + 168;// 虫洗属性时 属性部分的上箭头
		dzAttrDownArrowPosY = m_UIBG_posY + 410;// 虫洗属性时 属性部分的下箭头
		dzBtnPosX = m_UIBG_posX + 576;
		dzBtnPosY = m_UIBG_posY + 422;

		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_ge.reqJianLingPack(41);
	}

	/**
	 * Clears slot and stone choice when the selected item changes, then refilters the stone list
	 * for array 0.
	 */
	private void execJianyiSelChange() {
		m_jyZhenSel = 0;
		m_jyKongSel = -1;
		m_jyKongCur = -1;
		m_attrShowfrom = 0;
		m_attrCursel = -1;
		figureJianyiStone();
	}

	/**
	 * Loads the stage animation for the selected item's jyMaxStage. Example: stage 3 loads
	 * "/res/pic/newUI/jianlingUI/jySt_3/f_" with 10 frames.
	 */
	public void reloadJyStageAni(){
		if (m_dzJLIdxs != null) {
			JianLingItem jl = null;
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) {
				jl = GameEngine.getChar().getJianLing();
			} else {
				jl = GameEngine.getChar().getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			if(jl != null){
				aniJyStage = new AnimationByFrame();
				aniJyStage.initByFrame("/res/pic/newUI/jianlingUI/jySt_"+jl.jyMaxStage+"/f_", 10);
				aniJyStage.setAnchor(200, 200);
				aniJyStage.setLoop(true);
			}
		}
	}

	/**
	 * Collects unlocked stones whose mid equals the selected array plus 101 (array 2 needs mid
	 * 103). It keeps their pack idx values, not loop positions, so handleTip and handleJianyi can
	 * pass them on.
	 */
	public void figureJianyiStone() {
		Role r = GameEngine.getChar();
		int n = r.m_nJianyiPack;
		int[] tmp = new int[n];
		int k = 0;
		for (int j = 0; j < n; j++) {
			JianYiStoneItem jys = r.getJianYiPack(j);
			// only unlocked stones matching the selected slot type
			if (jys.mid == m_jyZhenSel + 101 && !jys.lock)
				tmp[k++] = jys.idx;
		}

		// With no match the list is null and m_maxJianyiStone 0; drawJianyi and the paging checks
		// both handle that.
		if (k > 0) {
			m_maxJianyiStone = k;
			m_packJysIdxs = new int[k];
			for (int i = 0; i < k; i++) {
				m_packJysIdxs[i] = tmp[i];
			}
		} else {
			m_maxJianyiStone = 0;
			m_packJysIdxs = null;
		}
	}

	/**
	 * Fetches one effect per list row keyed by quality. Example: quality 3 loads "jlItemEffBg3".
	 * An empty list leaves the previous array in place.
	 */
	private void initListJianLingEffBg() {
		if (m_dzJianlingNum > 0) {
			m_listJLEffBgAnim = new Animation[m_dzJianlingNum];
			JianLingItem jl;
			for (int i = 0; i < m_dzJianlingNum; i++) {
				jl = getCurJianLing(m_dzJLIdxs[i]);
				if (jl != null) {
					m_listJLEffBgAnim[i] = AniManager.getInstance().getAni(
							"jlItemEffBg" + jl.qcVal, "jlItemEffBg");
				}
			}
		}
	}

	/**
	 * Clears the summon pack before reply op 1 refills it; the new flags are cleared with it.
	 */
	public void initJianlingZhPack() {
		final int MAX_ORB_ITEM = 120;
		m_nJianlingZhPack = 0;
		m_jianlingZhPack = new JianLingItem[MAX_ORB_ITEM];
		m_jianlingIsNew = new int[MAX_ORB_ITEM];
	}

	/**
	 * Ignores indexes at or beyond 120. The count is raised to index plus one, so gaps stay null.
	 * Example: filling slots 0 and 5 gives a count of 6.
	 */
	public void setJianLingZhPack(int ind, JianLingItem jl) {
		if (ind >= m_jianlingZhPack.length)
			return;
		m_jianlingZhPack[ind] = jl;
		if (ind >= m_nJianlingZhPack)
			m_nJianlingZhPack = ind + 1;
	}
	/**
	 * ind must be below 120, the length of m_jianlingIsNew.
	 */
	public void setJianLingZhNew(int ind) {
		m_jianlingIsNew[ind] = 1;
	}

	/**
	 * Returns null for negative indexes, indexes at or above the high-water count, and empty gaps.
	 */
	public JianLingItem getJianLingZhPack(int ind) {
		if (ind >= 0 && ind < m_nJianlingZhPack)
			return m_jianlingZhPack[ind];

		return null;
	}

	/**
	 * True while the high-water count is below 120, so there is room for a new summon; gaps below
	 * the count do not add room.
	 */
	public boolean isZHPackEmpty() {
		if (m_nJianlingZhPack < 120)
			return true;

		return false;
	}

	/**
	 * Builds the outlook tab. It loads its images, takes clone3 of each role animation that exists
	 * for the character preview, and loads the jianling animation for the current category and
	 * subtype.
	 */
	private void initOutlook() {
		imgDzBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/outlookBg.png");
		dzBgPosX = m_UIBG_posX + 290;
		initBasicDz();
		imgOutlookIcon = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgIcon.png");
		imgOutlookSubType = new Image[3];
		for (int i = 0; i < 3; i++) {
			imgOutlookSubType[i] = Tools
					.loadImageCommon("/res/pic/newUI/jianlingUI/jlType"
							+ (i + 1) + ".png");
		}
		imgOutlookAttrBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgAttrBg.png");
		imgOutlookSelBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgSelBg.png");
		imgOutlookName = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jlwgName.png");
		imghook = Tools.loadImageCommon("/res/pic/xianwang/hook.png");

		Role r = GameEngine.getChar();
		if (r.ani_luminousBg != null) {
			ani_luminousBg = r.ani_luminousBg.clone3();
			ani_luminousFr = r.ani_luminousFr.clone3();
		}
		if (r.m_phenixLight != null) {
			m_phenixLight = r.m_phenixLight.clone3();
		}
		if (r.wolf_ride != null) {
			wolf_ride = r.wolf_ride.clone3();
		}
		if (r.wolf_armor != null) {
			wolf_armor = r.wolf_armor.clone3();
		}

		if (r.m_phenixEff != null) {
			m_phenixEff = r.m_phenixEff.clone3();
		}
		if (r.abody != null)
			abody = r.abody.clone3();
		if (r.aweapon != null)
			aweapon = r.aweapon.clone3();
		if (r.aweapon_eff != null)
			aweapon_eff = r.aweapon_eff.clone3();
		if (r.aweffect != null) {
			aweffect = r.aweffect.clone3();
		}

		execOutlookSelChange();

	}

	/**
	 * Loads the jianling layers for an outlook type, where type = category * 5 + subtype + 1.
	 * Types 1-5 use the jianHrq sets with three layers, 6-10 the jianJZ sets numbered type - 6
	 * with three layers at half speed, and 11-13 two-layer sets with no back layer. A type of 0 or
	 * less leaves all three null.
	 */
	public void loadJianLingAnim(int m_jlType) {
		ani_JianlingBg = null;
		ani_JianlingBk = null;
		ani_JianlingFr = null;
		if (m_jlType > 0) {
			if (m_jlType == 11) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			} else if (m_jlType == 12) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			} else if (m_jlType == 13) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(208, 248);
				ani_JianlingFr.setAnchor(208, 248);
			} else if (m_jlType >= 6 && m_jlType <= 10) {
				int res = m_jlType - 6;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg" + res
						+ "/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk" + res
						+ "/f_", 16);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr" + res
						+ "/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(178, 163);
				ani_JianlingBk.setAnchor(178, 163);
				ani_JianlingFr.setAnchor(178, 163);
				ani_JianlingBg.setAniSlowRate(2);
				ani_JianlingBk.setAniSlowRate(2);
				ani_JianlingFr.setAniSlowRate(2);
			} else {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianHrqBg/"
						+ m_jlType + "_", 8);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianHrqBack/"
						+ m_jlType + "_", 8);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianHrqFront/"
						+ m_jlType + "_", 8);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(210, 204);
				ani_JianlingBk.setAnchor(210, 204);
				ani_JianlingFr.setAnchor(210, 204);
			}
		}
	}

	/**
	 * Resolves a list index value to an item: 1000 returns the equipped item, any other value a
	 * pack slot. Every tab goes through this.
	 */
	public JianLingItem getCurJianLing(int idx) {
		Role r = GameEngine.getChar();
		JianLingItem pi;
		if (idx == 1000) {
			pi = r.getJianLing();
		} else
			pi = r.getJianLingPack(idx);
		return pi;
	}

	
	
	public void draw(Graphics g) {
		// draw system bg
		NoticeBoard.drawAlpha( g);
		// Paint order is overlay, frame, tabs, sword, title; then intro text (stage 0 only),
		// scenery (tab 0 only), the tab panel (stage 1 only) and finally the hint on top.
		Tools.drawImage(g, m_imgBg, m_UIBG_posX, m_UIBG_posY);
		drawTabs(g);
		Tools.drawImage(g, m_imgSward, m_UISward_posX, m_UISward_posY);
		BasicNewUI.drawTitle(g, m_UIBG_posX+337, m_UIBG_posY+52 );
		// 文字
		if (m_stage == 0)
			aniText.drawAnchorAniByFrame(g);
		// 山水云雾等背景
		if (m_curTab == 0) {
			aniCliff.drawAnchorAniByFrame(g);
			aniWater.drawAnchorAniByFrame(g);
			aniSrain.drawAnchorAniByFrame(g);
			aniSwards.drawAnchorAniByFrame(g);
			aniThunder.drawAnchorAniByFrame(g);
		}
		// 装备模型&属性
		if (m_stage != 0) {
			// attr area
			if (m_curTab == 0)
				drawJianzhong(g);
			else if (m_curTab == 1)
				drawDuanzao(g);
			else if (m_curTab == 2)
				drawUpgrade(g);
			else if (m_curTab == 3)
				drawRefresh(g);
			else if (m_curTab == 4)
				drawCombine(g);
			else if (m_curTab == 5)
				drawJianyi(g);
			else if (m_curTab == 6)
				drawOutlook(g);
			// The hint is drawn after the panel so it sits above it; handle() routes every touch
			// to it while it is shown.
			if (m_showHint) {
				m_hint.drawNewUI(g);
			}

		}

	}

	/**
	 * Tab cells are 99x41 in the sheet: column 0 normal, column 99 selected, stacked every 41
	 * pixels but placed every 45 on screen. Example: tab 3 takes source y 123 and screen y start +
	 * 135.
	 */
	private void drawTabs(Graphics g) {
		for (int i = 0; i < 7; i++) {
			Tools.drawImage(g, m_imgTabs, 0, i * 41, 99, 41, m_tabStartPosX,
					i * 45 + m_tabStartPosY);
			if (m_curTab == i) {
				// draw tab select
				Tools.drawImage(g, m_imgTabs, 99, i * 41, 99, 41, m_tabStartPosX,
						m_tabStartPosY + i * 45);
			}
		}
	}
// Drawing of the jianling summon and sum panels, the title and description overlay,
// and the added-jianhun digit animation.


    private void drawJianzhong (Graphics g) {
        // Draws the summon view: the summon animation (the looping one in repeat mode only once a
        // run has started), the grid, the sub-tabs, the currency and repeat switches, the title
        // strip, and the added-jianhun number, with the info popup last when open.
        if (this.m_startSumAni) {
            if (JianLingSys.terminalSum) {
                if (this.terminalSumStarted) {

                    this.aniSummonT.drawAnchorAniByFrame(g);
                }
            }
            if (!JianLingSys.terminalSum) {

                this.aniSummon.drawAnchorAniByFrame(g);
            }
        }
        this.jianlingItems.draw(g, (this.m_subTab == 0));

        // Both sub-tabs are painted in their off state first; the active one is then redrawn from
        // column 0 on top.
        Tools.drawImage(g, this.imgsubTab, 149, 0, 149, 33, this.subTabStatX, this.subTabStatY);

        Tools.drawImage(g, this.imgsubTab, 149, 33, 149, 33, this.subTabStatX + 149, this.subTabStatY);
        if (this.m_subTab == 0) {

            Tools.drawImage(g, this.imgsubTab, 0, 0, 149, 33, this.subTabStatX, this.subTabStatY);
            if (this.terminalSumStarted) {

                Tools.drawImage(g, this.imgsumBtn, 0, 62, 62, 62, this.sumBtnStatX, this.sumBtnStatY);
            }
            else {

                Tools.drawImage(g, this.imgsumBtn, 0, 0, 62, 62, this.sumBtnStatX, this.sumBtnStatY);
            }

            Tools.drawImage(g, this.imgSumTypeTxt, 0, 0, 30, 14, this.sumTypeStartX, this.sumTypeStartY);

            Tools.drawImage(g, this.imgSumTypeTxt, 0, 14, 30, 14, this.sumTypeStartX, this.sumTypeStartY + 25);

            Tools.drawImage(g, this.imgSumType, 0, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY - 4);

            Tools.drawImage(g, this.imgSumType, 0, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY + 24);
            // The check mark goes on the tongbao row when useTB is true, otherwise on the mobao
            // row 28 pixels lower.
            if (JianLingSys.useTB) {

                Tools.drawImage(g, this.imgSumType, 20, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY - 4);
            }
            else {

                Tools.drawImage(g, this.imgSumType, 20, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY + 24);
            }

            Tools.drawImage(g, this.imgSumSwitchTxt, this.sumSwitchStartX - 2, this.sumSwitchStartY - 28);

            Tools.drawImage(g, this.imgSumSwitch, 0, 0, 68, 21, this.sumSwitchStartX, this.sumSwitchStartY);
            if (JianLingSys.terminalSum) {

                Tools.drawImage(g, this.imgSumSwitch, 0, 21, 34, 21, this.sumSwitchStartX, this.sumSwitchStartY);
            }
            else {

                Tools.drawImage(g, this.imgSumSwitch, 34, 21, 34, 21, this.sumSwitchStartX + 34, this.sumSwitchStartY);
            }
            int dx = this.m_UIBG_posX + 188;
            int dy = this.m_UIBG_posY + 116;
            if (this.jianlingChenghao > 0) {

                Tools.drawImage(g, this.imgChenghao, 0, 0, 170, 26, dx, dy);

                // Picks the title text row. Example: title 2 reads source y 26 + 19 = 45.
                Tools.drawImage(g, this.imgChenghao, 90, 26 + (this.jianlingChenghao - 1) * 19, 68, 19, dx + 90, dy + 4);

                Tools.drawImage(g, this.imgChenghao, 0, 26, 26, 26, dx + 178, dy);
                if (this.showChenghaoDesc) {
                    // The description images load only the first time the description is opened.
                    if (this.imgChenghaoBg == null) {

                        this.imgChenghaoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
                    }
                    if (this.imgDescTitle == null) {

                        this.imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
                    }

                    Tools.drawImage(g, this.imgChenghaoBg, dx + 178 + 28, dy);

                    Tools.drawImage(g, this.imgDescTitle, 0, 40, 100, 20, dx + 178 + 28 + 41, dy + 4);

                    g.setColor(16777215);
                    int h = 20;
                    if (this.chenghaoDetail != null) {
                        int n = this.chenghaoDetail.length;
                        int i = 0;
                        while (i < n) {

                            g.drawSizedString(this.chenghaoDetail[i], 18, dx + 178 + 28 + 12, dy + 30 + i * h, 0);
                            ++i;
                        }
                    }
                }
            }
        }
        else {

            Tools.drawImage(g, this.imgsubTab, 0, 33, 149, 33, this.subTabStatX + 149, this.subTabStatY);

            Tools.drawImage(g, this.imgsumBtn, 62, 0, 62, 62, this.sumBtnStatX, this.sumBtnStatY);

            Tools.drawImage(g, this.imgItemTag, this.itemQualityStartX - 34, this.itemQualityStartY - 5);
            // Three quality toggles side by side; a set destroyType entry overlays the lower state
            // row of that cell.
            int i = 0;
            while (i < 3) {

                Tools.drawImage(g, this.imgItemQuality, i * 62 + 0, 0, 62, 62, this.itemQualityStartX + i * 62, this.itemQualityStartY);
                if (this.destroyType[i] == 1) {

                    Tools.drawImage(g, this.imgItemQuality, i * 62 + 0, 62, 62, 62, this.itemQualityStartX + i * 62, this.itemQualityStartY);
                }
                ++i;
            }
        }
        // The jianhun number is drawn after the sub-view so it floats above it.
        this.drawAddedJianhunAni(g);
        if (this.m_state == 1) {

            this.jianlingItems.drawJianLingInfo(g);
        }
    }

    private void addJianhunani (int addedJianhun) {
        this.showAddAni = true;
        this.addedJianhun = addedJianhun;
        this.addedCnt = 0;
    }

    /**
     * Moves up 4 pixels per frame for 8 frames, from flowStartY to flowStartY - 28, then turns
     * itself off; it draws two fixed glyph cells and the amount.
     */
    private void drawAddedJianhunAni (Graphics g) {
        if (this.showAddAni) {
            int dy = this.flowStartY - this.addedCnt * 4;

            Tools.drawImage(g, this.imgDzDigit, 204, 0, 22, 22, Const.SCREEN_WIDTH / 2 + 46, dy);

            Tools.drawImage(g, this.imgDzDigit, 187, 0, 17, 22, Const.SCREEN_WIDTH / 2 + 46 + 26, dy);

            Tools.drawDigit(g, this.imgDzDigit, 17, 22, Const.SCREEN_WIDTH / 2 + 46 + 22 + 26, dy, this.addedJianhun, 0, 0);
            ++this.addedCnt;
            if (this.addedCnt > 7) {

                this.addedCnt = 0;
                this.showAddAni = false;
            }
        }
    }

	/**
	 * Draws the forge tab. The cost row, preview column, tip strip and action button all depend on
	 * m_dzSubStage and m_useDzItem. The result or hammer animation is drawn last and clears its
	 * type when it ends.
	 */
	private void drawDuanzao(Graphics g) {
		if (m_dzInited) {
			Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

			Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
			Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);
			Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600,
					m_UIBG_posY + 245);
			Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512,
					m_UIBG_posY + 114);

			// Same rule as canEnforce: sub stage 1 is only set for items that cannot be forged, so
			// level 20 or more there disables item choice 1.
			boolean forbidShalou = false;
			if (m_dzSubStage == 1 && m_dzJLIdxs != null) {
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if (jl != null && jl.enforceLv >= 20)
					forbidShalou = true;
			}

			if (m_dzSubStage == 0)
				Tools.drawImage(g, imgDzCostTitle, 0, 0, 208, 18,
						m_UIBG_posX + 510, m_UIBG_posY + 360);
			else
				Tools.drawImage(g, imgDzCostTitle, 0, 72, 208, 18,
						m_UIBG_posX + 510, m_UIBG_posY + 360);

			int dx;
			// Sub stage 0 shows three boxes: the forging item with its cost, money, and the
			// protection item 3023 with its checkbox.
			if (m_dzSubStage == 0) {
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX1
						+ 10 + 4, dzCostItemPosY, 64, 18);
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX2
						+ 10 + 4 - 58, dzCostItemPosY, 64, 18);
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX1
						+ 10 + 180, dzCostItemPosY, 50, 18);

				// draw hook for raise baohu
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
						dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386);
				if (m_useDzBaohu)
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
							dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386);

				// A fresh PItem is built on each draw, and its item data and icon are filled in
				// from the managers when empty.
				PItem lunhuiItem = new PItem(m_curLunhuishiId);
				if (lunhuiItem.m_item == null)
					lunhuiItem.m_item = ItemManager.getInstance().getItem(
							lunhuiItem.getID());
				if (lunhuiItem.m_image == null)
					lunhuiItem.m_image = ImageManager.getIns().getItemImage(
							lunhuiItem.m_item.m_pic);
				if (lunhuiItem != null && lunhuiItem.m_image != null) {
					ItemsGridNew.drawItemImg(g, lunhuiItem.m_image,
							dzCostItemPosX1, dzCostItemPosY - 2, 20);
				}

				if (m_dzJLIdxs != null) {
					Tools.drawImage(g, imgCoinIco, 74, 0, 37, 37,
							dzAttrBgPosX2 - 58, dzCostItemPosY - 6);
				}

				PItem protectItem = new PItem(3023);
				if (protectItem.m_item == null)
					protectItem.m_item = ItemManager.getInstance().getItem(
							protectItem.getID());
				if (protectItem.m_image == null)
					protectItem.m_image = ImageManager.getIns().getItemImage(
							protectItem.m_item.m_pic);
				if (protectItem != null && protectItem.m_image != null) {
					ItemsGridNew.drawItemImg(g, protectItem.m_image,
							dzCostItemPosX1 + 8 + 180, dzCostItemPosY - 2, 20);
				}

				// Costs come from the query reply, so they are drawn only after it. The protection
				// box shows 1 when ticked and 0 otherwise.
				if (m_dzQueryed) {
					drawSingleCostDigit(g, dzCostItemPosX1 + 32, dzCostItemPosY
							+ 6, m_dzCostJianhun);
					drawSingleCostDigit(g, dzCostItemPosX2 + 32 - 58,
							dzCostItemPosY + 6, m_dzCostMoney);

					drawSingleCostDigit(g, dzCostItemPosX1 + 180 + 42,
							dzCostItemPosY + 6, m_useDzBaohu ? 1 : 0);
				}
			} else {

				// Level 20+ in sub stage 1: only the first and third items are shown, and only the
				// third has a checkbox, matching handleDuanzao's single touch box.
				if (forbidShalou) {
					Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 10 + 4,
							dzCostItemPosY);
					Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 10 + 4,
							dzCostItemPosY);

					ItemsGridNew.drawItemImg(g, m_costItemImg[0],
							dzCostItemPosX1, dzCostItemPosY - 2, 20);
					drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6,
							m_myLunhuishi, 1);
					ItemsGridNew.drawItemImg(g, m_costItemImg[2],
							dzCostItemPosX2, dzCostItemPosY - 2, 20);
					drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6,
							m_myYuehenshi, 1);

					Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
							dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
					if (m_useDzItem == 2)
						Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
								dzAttrBgPosX2 - 16, m_UIBG_posY + 386);

				} else {
					// Three boxes 90 pixels apart; boxes 1 and 2 carry checkboxes tied to
					// m_useDzItem. Example: box 2's checkbox is at dx + 164.
					int n = 3;
					dx = dzCostItemPosX1 - 6;
					for (int i = 0; i < n; i++) {
						MainCanvas.drawFixedWidthBg(g, imgDzCostBg, i * 90
								+ (dx + 16), dzCostItemPosY, 50, 18);
						if (i > 0) {
							Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, i
									* 90 + dx - 16, m_UIBG_posY + 386);
							if (m_useDzItem == i)
								Tools.drawImage(g, imgRefreshHook, 19, 0, 19,
										22, i * 90 + dx - 16,
										m_UIBG_posY + 386);
						}
						if (m_costItemImg[i] != null) {
							ItemsGridNew.drawItemImg(g, m_costItemImg[i], i
									* 90 + dx, dzCostItemPosY - 2, 20);
						}

						if (i == 0) {
							drawCostDigit(g, dx + 26, dzCostItemPosY + 6,
									m_myLunhuishi, 1);
						} else if (i == 1) {
							drawCostDigit(g, dx + 26 + 90, dzCostItemPosY + 6,
									m_myTiangongshi, 1);
						} else {
							drawCostDigit(g, dx + 26 + 180, dzCostItemPosY + 6,
									m_myYuehenshi, 1);
						}
					}
				}
			}

			drawJianLingList(g);

			// Mode 0 shows the static frame and the item; mode 1 shows the shadow and hides the
			// still frame while the hammer animation plays.
			if (m_dzMode == 0) {
				Tools.drawImage(g, imgDzFrame, dzBgPosX + 5, dzBgPosY + 73);
				drawCurselJianling(g);
			} else {
				Tools.drawImage(g, imgDzShadow, dzBgPosX, dzBgPosY + 250);
				if (m_showResultAniType != 1)
					Tools.drawImage(g, imgDzFrame, dzBgPosX - 155,
							dzBgPosY - 72);
			}

			if (m_dzJLIdxs != null) {
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if (jl != null) {
					int lv = jl.enforceLv;

					if (m_dzMode == 0) {
						Tools.drawPlus(g, imgDzDigit, 17, 22, m_UIBG_posX
								+ 342, m_UIBG_posY + 236, 0, 0);
						Tools.drawDigit(g, imgDzDigit, 17, 22, m_UIBG_posX
								+ 342 + 17, m_UIBG_posY + 236, lv, 0, 0);
					}

					Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX1,
							dzAttrBgPosY - 20);
					Tools.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX1 + 76,
							dzAttrBgPosY - 14, lv, 0, 0);

					// Right-hand level: sub stage 0 shows lv + 1 below 30. Sub stage 1 shows 0
					// when choice 1 is disabled, lv + 1 for choice 1, lv for choice 2, and 0 for
					// the default action, matching the level 0 that reply op 10 sets.
					if (m_dzSubStage == 0) {
						if (lv < 30) {
							Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
									dzAttrBgPosX2, dzAttrBgPosY - 20);
							Tools.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14,
									lv + 1, 0, 0);
						}
					} else {
						Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
								dzAttrBgPosX2, dzAttrBgPosY - 20);
						if (forbidShalou)
							Tools.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0,
									0, 0);
						else {
							if (m_useDzItem == 1) {
								if (lv < 30)
									Tools.drawDigit(g, imgDzDigit2, 8, 13,
											dzAttrBgPosX2 + 76, dzAttrBgPosY
													- 14, lv + 1, 0, 0);
							} else if (m_useDzItem == 2) {
								if (lv < 30)
									Tools.drawDigit(g, imgDzDigit2, 8, 13,
											dzAttrBgPosX2 + 76, dzAttrBgPosY
													- 14, lv, 0, 0);
							} else {
								Tools.drawDigit(g, imgDzDigit2, 8, 13,
										dzAttrBgPosX2 + 76, dzAttrBgPosY - 14,
										0, 0, 0);
							}
						}
					}

					dx = m_UIBG_posX + 290;
					int dy = m_UIBG_posY + 400;
					// Tip strip row: sub stage 1 picks by item choice (rows 68, 85, 136). Sub
					// stage 0 picks by level band: under 7 row 0, 7-10 row 17, 11 row 34, 12-29
					// row 51, and none at 30.
					if (m_dzSubStage == 1) {
						if (m_useDzItem == 1)
							Tools.drawImage(g, imgDzTips, 0, 85, 199, 17, dx, dy);
						else if (m_useDzItem == 2) {
							Tools.drawImage(g, imgDzTips, 0, 136, 199, 17, dx,
									dy);
						} else
							Tools.drawImage(g, imgDzTips, 0, 68, 199, 17, dx,
									dy);
					} else {
						if (lv < 7)
							Tools.drawImage(g, imgDzTips, 0, 0, 199, 17, dx, dy);
						else if (lv >= 7 && lv < 11)
							Tools.drawImage(g, imgDzTips, 0, 17, 199, 17, dx,
									dy);
						else if (lv == 11) {
							Tools.drawImage(g, imgDzTips, 0, 34, 199, 17, dx,
									dy);
						} else if (lv > 11 && lv < 30) {
							Tools.drawImage(g, imgDzTips, 0, 51, 199, 17, dx,
									dy);
						}
					}

					// Basic attribute lines followed by one equip level line; the name table is
					// indexed by attribute id minus 7.
					int n = jl.basicAttrNum + 1;
					g.setColor(0xffffff);
					for (int i = 0; i < n; i++) {
						if (i == n - 1) {
							g.drawSizedString("装备等级： " + jl.takeLv,
									m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i * 28
											+ (dzAttrBgPosY + 6),
									0);
						} else {
							if (jl.basicAttr != null) {
								g.drawSizedString(
										Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
												+ " +" + jl.basicAttrVal[i],
										m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i
												* 28 + (dzAttrBgPosY + 6),
										0);
							}
						}
					}

					// The preview column needs the query reply and a level below 30. Its values
					// come from m_dzShaLouAttrVal for choice 1, the current values for choice 2,
					// and m_dzNewAttrVal otherwise.
					if (m_dzQueryed && lv < 30) {
						g.setColor(0x00ff00);
						if (m_useDzItem == 1 && !forbidShalou) {
							// show shalou
							if (m_dzShaLouAttrVal != null) {
								n = m_dzShaLouAttrVal.length;
								for (int i = 0; i < n; i++) {
									if (i == n - 1) {
										g
												.drawSizedString(
														"装备等级： "
																+ m_dzShaLouAttrVal[i],
														m_dzAttrTxtSize,
														dzAttrBgPosX2 + 6,
														i * 28
																+ (dzAttrBgPosY + 6),
														0);
									} else {
										if (i < jl.basicAttrNum
												&& jl.basicAttr[i] > 0) {
											g
													.drawSizedString(
															Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
																	+ " +"
																	+ m_dzShaLouAttrVal[i],
															m_dzAttrTxtSize,
															dzAttrBgPosX2 + 6,
															i
																	* 28
																	+ (dzAttrBgPosY + 6),
															0);
										}
									}
								}
							}
						} else if (m_useDzItem == 2) {
							// 次良
							n = jl.basicAttrNum + 1;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g
											.drawSizedString("装备等级： "
													+ jl.takeLv,
													m_dzAttrTxtSize,
													dzAttrBgPosX2 + 6, i * 28
															+ (dzAttrBgPosY + 6),
													0);
								} else {
									if (jl.basicAttr != null) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
														+ " +"
														+ jl.basicAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						} else {
							// dian an
							if (m_dzNewAttrVal != null) {
								n = m_dzNewAttrVal.length;
								for (int i = 0; i < n; i++) {
									if (i == n - 1) {
										g.drawSizedString("装备等级： "
												+ m_dzNewAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									} else {
										if (i < jl.basicAttrNum
												&& jl.basicAttr[i] > 0) {
											g.drawSizedString(
													Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
															+ " +"
															+ m_dzNewAttrVal[i],
													m_dzAttrTxtSize,
													dzAttrBgPosX2 + 6, i * 28
															+ (dzAttrBgPosY + 6),
													0);
										}
									}
								}
							}
						}

						// The rate sits 32 pixels lower in mode 1; sub stage 1 always shows 100
						// instead of m_dzRate.
						int dzRateOff = 0;
						if (m_dzMode == 0)
							dzRateOff = 0;
						else
							dzRateOff = 32;
						Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340,
								m_UIBG_posY + 310 + dzRateOff);
						if (m_dzSubStage == 0)
							Tools.drawDigit(g, imgDzRateDigit, 8, 13,
									m_UIBG_posX + 410,
									m_UIBG_posY + 314 + dzRateOff, m_dzRate, 2,
									0);
						else
							Tools.drawDigit(g, imgDzRateDigit, 8, 13,
									m_UIBG_posX + 410,
									m_UIBG_posY + 314 + dzRateOff, 100, 2, 0);
					}
				}
			}

			// The forge button is enabled by canEnforce(true). In sub stage 1 the label follows
			// the item choice, and nizhuan and cuilian are enabled by owning their item rather
			// than by canEnforce.
			if (m_dzSubStage == 0) {
				int res = canEnforce(true);
				drawDzButton(g, DZ_BUTTON_DUANZAO, dzBtnPosX, dzBtnPosY,
						res == 0);
			} else {
				int res = canEnforce(false);
				if (m_useDzItem == 1 && !forbidShalou) {
					drawDzButton(g, DZ_BUTTON_NIZHUAN, dzBtnPosX, dzBtnPosY,
							m_myTiangongshi > 0);
				} else if (m_useDzItem == 2)
					drawDzButton(g, DZ_BUTTON_CUILIAN, dzBtnPosX, dzBtnPosY,
							m_myYuehenshi > 0);
				else
					drawDzButton(g, DZ_BUTTON_GUIYUAN, dzBtnPosX, dzBtnPosY,
							res == 0);
			}

			// When an animation ends its type returns to 0 and isDzAnimStarted clears, which lets
			// handleJianLingList accept touches again.
			if (m_showResultAniType > 0) {
				if (m_dzMode == 0) {
					if (m_showResultAniType == 2) {
						if (aniDzResultSucess != null)
							aniDzResultSucess.drawAnchorAniByFrame(g);
						if (aniDzResultSucess.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultSucess.reSet();
						}
					} else {
						if (aniDzResultFail != null)
							aniDzResultFail.drawAnchorAniByFrame(g);
						if (aniDzResultFail.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultFail.reSet();
						}
					}
				} else {
					if (m_showResultAniType == 1) {
						if (aniDzHammor != null)
							aniDzHammor.drawAnchorAniByFrame(g);
						// In mode 1 the enforce request is sent when the hammer animation reaches
						// frame 19, so the result reply arrives while the hammer is still shown.
						if (aniDzHammor.getCurFrame() == 19)
							m_ge.reqJianLingEnforce(
									m_dzJLIdxs[m_dzJlCursel], false,
									true, m_useDzBaohu);
						if (aniDzHammor.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzHammor.reSet();
						}
					} else if (m_showResultAniType == 2) {
						if (aniDzResultFail != null)
							aniDzResultFail.drawAnchorAniByFrame(g);
						if (aniDzResultFail.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultFail.reSet();
						}
					} else if (m_showResultAniType == 3) {
						if (aniDzResultSucess != null)
							aniDzResultSucess.drawAnchorAniByFrame(g);
						if (aniDzResultSucess.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultSucess.reSet();
						}
					}
				}
			}

			if (m_showtip)
				drawTip(g);
		}
	}

	/**
	 * Draws the selected item large. For forgeable items it lazily clones the row effect;
	 * execJianLingSelChange nulls the clone so a new selection gets its own. It repeats the detail
	 * request on each draw until the item is marked queried.
	 */
	private void drawCurselJianling(Graphics g) {
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			int dx = m_UIBG_posX + 380;
			int dy = m_UIBG_posY + 261;

			if (jl != null) {
				if (jl.canEnfore) {
					if (m_selectedJLEffBg == null && m_listJLEffBgAnim != null
							&& m_listJLEffBgAnim[m_dzJlCursel] != null) {
						m_selectedJLEffBg = new Animation();
						m_selectedJLEffBg = m_listJLEffBgAnim[m_dzJlCursel]
								.clone3();
					}

					if (jl.canEnfore && m_selectedJLEffBg != null)
						m_selectedJLEffBg.DrawAni(g, dx + 12, dy + 12, 0);
				}

				if (jl.m_image == null)
					jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
				if (jl.m_image != null) {
					ItemsGridNew.drawItemImg(g, jl.m_image, dx, dy, 20);
				}
				
				if(!jl.canEnfore){
					Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx - 12, dy - 10);
				}
				

				if (!jl.isQueryed) {
					m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
				}
			}
		}
	}

	/**
	 * Column 0 of the sheet is the enabled look and column 84 the disabled one; the glow animation
	 * is drawn centred on the button only when enabled.
	 */
	private void drawDzButton(Graphics g, int idx, int dx, int dy,
			boolean canExec) {
		Tools.drawImage(g, imgDzBtn, canExec ? 0 : 84, idx * 30, 84, 30, dx, dy);

		if (canExec && aniDzBtn != null)
			aniDzBtn.drawAni(g, dx + 42, dy + 15);
	}
//锻造


	private void drawUpgrade(Graphics g) {
		if(!m_dzInited)
			return;
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31,
				m_UIBG_posX+600, m_UIBG_posY+245);

		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX+512, m_UIBG_posY+114);
		Tools.drawImage(g, imgDzCostTitle, 0, 18, 208, 18, m_UIBG_posX+510, m_UIBG_posY+360);

		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1+18+(dzAttrBgPosX2-dzAttrBgPosX1)/2, m_UIBG_posY+386);



		PItem curItem = new PItem(m_curLunhuishiId);
		if(curItem.m_item == null){
			curItem.m_item = ItemManager.getInstance().getItem(curItem.getID());
		}
		if(curItem.m_image == null){
			curItem.m_image = ImageManager.getIns().getItemImage(curItem.m_item.m_pic);
		}
		if(curItem != null && curItem.m_image != null)
			ItemsGridNew.drawItemImg(g,curItem.m_image, dzCostItemPosX, dzCostItemPosY-2,20);
		
		if(m_dzQueryed){
			// Owned count and required count, separated by a glyph; the required count comes from
			// the query reply.
			drawCostDigit(g, dzCostItemPosX+34, dzCostItemPosY+6,m_myLunhuishi,m_dzCostBumiehuo);
		}

		drawJianLingList(g);
		drawCurselJianling(g);
		
		if (m_dzJLIdxs != null){
			JianLingItem jianLing = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);//返回当前选择的剑灵
			if (jianLing != null){
				
				Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX1, dzAttrBgPosY-20);
				Tools.drawDigit(g, imgDzDigit2, 8,13, dzAttrBgPosX1+76, dzAttrBgPosY-14, jianLing.jianlingLv, 0, 0);
				if(jianLing.jianlingLv <120){
					Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX2, dzAttrBgPosY-20);
					Tools.drawDigit(g, imgDzDigit2, 8,13, dzAttrBgPosX2+76, dzAttrBgPosY-14, jianLing.jianlingLv+1, 0, 0);
				}

				boolean drawRed = false;// 是否有红属性
				if(jianLing.redAttr > 0){
					drawRed = true;
				}
				// Rows = secondary attributes plus one when a red attribute exists. Example: 3
				// secondary plus red gives rows 0-3, with row 3 the red one.
				int end = jianLing.secAttrNum + (drawRed?1:0);

				int x = dzAttrBgPosX1+2;
				int y = dzAttrBgPosY+6;
				int attW = 90;//显示属性字符串的宽度
				int attH = 28;//显示属性字符串的高度

				String attrStr;
				for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
					int color;
					if(i== end-1 && drawRed){
						color = Tools.getJianLingAttrColor(jianLing.redAttr);
						attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + jianLing.redAttrVal;
					}else{
						color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
						attrStr = Const.AddAttrName[jianLing.secAttr[i]-1] + " " + "+" + jianLing.secAttrVal[i];
					}

					// Only the selected line scrolls when it is too wide; every other line is
					// clipped to its 90x28 cell.
					if(m_attrCursel == i){// 当前选择的属性过长时滚动显示
						double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if(w > attW){
							Tools.DrawRunTextSized(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
						}else{
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
					}else{
						g.setClip(x, y, attW, attH);
						g.setColor(color);
						g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
						Tools.clipGame(g);
					}
					y += attH;
				}


				//右边的新属性值
				if(m_dzQueryed && m_dzNewAttrVal !=null){
					x = dzAttrBgPosX2+2;
					y = dzAttrBgPosY+6;

					for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
						int color;
						if(i== end-1 && drawRed){
							color = Tools.getJianLingAttrColor(jianLing.redAttr);
							attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + m_dzNewAttrVal[i];
						}else{
							// A non-red row past the secondary count ends the preview column.
							if(i>=jianLing.secAttrNum)
								break;
							color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
							attrStr = Const.AddAttrName[jianLing.secAttr[i] - 1] + " " + "+" + m_dzNewAttrVal[i];
						}

						if(m_attrCursel == i){
							double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if(w > attW){
								Tools.DrawRunTextSized2(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
							}else{
								g.setClip(x, y, attW, attH);
								g.setColor(color);
								g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
						}else{
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
						y += attH;
					}

					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340, m_UIBG_posY+316);//锻造概率
					Tools.drawDigit(g, imgDzRateDigit,8, 13,m_UIBG_posX + 410, m_UIBG_posY+320, m_dzRate, 2, 0);
				}

				drawAttrUpDownArrow(g);

			}
		}

		// The upgrade button is enabled only when canUpgrade returns 0.
		int res = canUpgrade();//强化按钮是否可用
		drawDzButton(g,DZ_BUTTON_UPGRADE, dzBtnPosX, dzBtnPosY, res == 0);

		Tools.drawImage(g, imgDzTips, 0, 0, 187, 42, m_UIBG_posX+296, m_UIBG_posY+400);

		if(m_showResultAniType > 0){
			if(m_showResultAniType == 2){//成功
				if(aniDzResultSucess != null)
					aniDzResultSucess.drawAnchorAniByFrame(g);

				if(aniDzResultSucess.isEnd()){
					m_showResultAniType = 0;
					this.isDzAnimStarted = false;
					aniDzResultSucess.reSet();
				}
			}else{
				if(aniDzResultFail != null)
					aniDzResultFail.drawAnchorAniByFrame(g);

				if(aniDzResultFail.isEnd()){
					m_showResultAniType = 0;
					this.isDzAnimStarted = false;
					aniDzResultFail.reSet();
				}
			}
		}


	}
	/**
	 * Six-row pages: the up arrow shows when the selection is on the second page (above row 5),
	 * the down arrow when it is on the first; handleAttrUpDownArrow jumps between the pages.
	 */
	private void drawAttrUpDownArrow(Graphics g) {
		if(m_attrCursel > 5){//向上的箭头
			Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX,dzAttrUpArrowPosY);
		}

		if(m_attrCursel < 6){//向下的箭头
			Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX,dzAttrDownArrowPosY);
		}
	}


	/**
	 * Draws the refresh tab: lock checkboxes beside current attributes, the gear score with a new
	 * value and change icon, the new attributes from the server, both cost items, and the refresh
	 * or continue button next to the save button.
	 */
	private void drawRefresh(Graphics g) {
		if(!m_dzInited)
			return;

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31,
				m_UIBG_posX+600, m_UIBG_posY+245);

		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX+512, m_UIBG_posY+114);
		Tools.drawImage(g, imgDzCostTitle, 0, 36, 208, 18, m_UIBG_posX+510,m_UIBG_posY+ 360);

		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1+18, m_UIBG_posY+386);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2+18,m_UIBG_posY+ 386);


		drawJianLingList(g);
		drawCurselJianling(g);

		if(m_dzJLIdxs != null){
			JianLingItem jianLing = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			if(jianLing != null){

				Tools.drawImage(g, imgDzTitle, 0, 40, 74, 20, dzAttrBgPosX1+14, dzAttrBgPosY-20);
				Tools.drawImage(g, imgDzTitle, 0, 60, 74, 20, dzAttrBgPosX2+14, dzAttrBgPosY-20);

				Tools.drawImage(g, imgDzDigit, 60, 0, 31, 13, m_UIBG_posX+306, m_UIBG_posY+318);
				Tools.drawDigit(g, imgDzDigit, 6, 13,
						m_UIBG_posX+364, m_UIBG_posY+320, jianLing.gsVal, 2, 0);

				Tools.drawImage(g, imgAttrArrow, 13, 30, 15, 15, m_UIBG_posX+389, m_UIBG_posY+318);

				// Change icon column: 0 when the new score is lower, 3 when higher, 1 when equal.
				// Example: 500 to 520 takes source x 33.
				if(m_dzQueryed && m_newRefreshGs> 0){//新的gs值及升降状态
					Tools.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX+431, m_UIBG_posY+320, m_newRefreshGs, 2, 0);

					int numstate = 1;
					if(m_newRefreshGs > 0){
						if(m_newRefreshGs < jianLing.gsVal){
							numstate = 0;
						}else if(m_newRefreshGs > jianLing.gsVal)
							numstate = 3;
					}
						Tools.drawImage(g, imgdzNewState,numstate*11, 0, 11, 15, m_UIBG_posX+457, m_UIBG_posY+318);
				}


				boolean drawRed = false;
				if(jianLing.redAttr > 0){
					drawRed = true;
				}
				int end = jianLing.secAttrNum + (drawRed?1:0);

				int x = dzAttrBgPosX1+2;
				int y = dzAttrBgPosY+6;
				int attW = 90;
				int attH = 28;

				int color;
				String attrStr;

				for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
					if(i== end-1 && drawRed){
						color = Tools.getJianLingAttrColor(jianLing.redAttr);
						attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + jianLing.redAttrVal;
					}else{
						color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
						attrStr = Const.AddAttrName[jianLing.secAttr[i]-1] + " " + "+" + jianLing.secAttrVal[i];
					}

					// The checkbox uses its second row (y 22) during a continue run; handleRefresh
					// ignores lock touches then.
					int checkStart = 0;
					if(m_contineRefresh){
						checkStart = 22;
					}
					Tools.drawImage(g, imgRefreshHook, 0, checkStart, 19, 22, x, y-2);
					if(isRefreshLock(i)){
						Tools.drawImage(g, imgRefreshHook, 19, checkStart, 19, 22, x, y-2);
					}


					// Text starts 20 pixels right of the checkbox, and a selected line scrolls
					// when wider than 70 pixels.
					if(m_attrCursel == i){
						double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if(w > 70){
							Tools.DrawRunTextSized(g, attrStr, m_dzAttrTxtSize, x+20, y, 70 , 3,color);
						}else{
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x+20, y, 0);
							Tools.clipGame(g);
						}
					}else{
						g.setClip(x, y, attW, attH);
						g.setColor(color);
						g.drawSizedString(attrStr, m_dzAttrTxtSize, x+20, y, 0);
						Tools.clipGame(g);
					}
					y += attH;
				}

				drawAttrUpDownArrow(g);

				PItem curItem = new PItem(m_curLunhuishiId);
				if(curItem.m_item == null){
					curItem.m_item = ItemManager.getInstance().getItem(curItem.getID());
				}
				if(curItem.m_image == null){
					curItem.m_image = ImageManager.getIns().getItemImage(curItem.m_item.m_pic);
				}
				if(curItem != null && curItem.m_image != null)
					ItemsGridNew.drawItemImg(g,curItem.m_image, dzCostItemPosX1, dzCostItemPosY-2,20);

				PItem tiangongItem = new PItem(m_curTiangongshiId);
				if(tiangongItem.m_item == null){
					tiangongItem.m_item = ItemManager.getInstance().getItem(tiangongItem.getID());
				}
				if(tiangongItem.m_image == null){
					tiangongItem.m_image = ImageManager.getIns().getItemImage(tiangongItem.m_item.m_pic);
				}
				if(tiangongItem != null && tiangongItem.m_image != null)
					ItemsGridNew.drawItemImg(g,tiangongItem.m_image, dzCostItemPosX2, dzCostItemPosY-2,20);


				drawCostDigit(g, dzCostItemPosX1+34, dzCostItemPosY+6,m_myLunhuishi,m_dzCostLunhuishi);
				drawCostDigit(g, dzCostItemPosX2+34, dzCostItemPosY+6,m_myTiangongshi,m_dzCostTiangongshi);


				// Entries with attribute id 0 are skipped without advancing y, so the new list
				// closes up.
				if(m_dzQueryed  && m_dzNewAttr !=null && m_dzNewAttrVal != null){
					x = dzAttrBgPosX2+2;
					y = dzAttrBgPosY+6;

					end = m_dzNewAttr.length;
					// 根据新属性，更改属性的颜色

					for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
						if(m_dzNewAttr[i] > 0){
							color = Tools.getJianLingAttrColor(m_dzNewAttr[i]);
							attrStr = Const.AddAttrName[m_dzNewAttr[i]-1] + " " + "+" + m_dzNewAttrVal[i];

							if(m_attrCursel == i){
								double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
								if(w > attW){
									Tools.DrawRunTextSized2(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
								}else{
									g.setClip(x, y, attW, attH);
									g.setColor(color);
									g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
									Tools.clipGame(g);
								}
							}else{
								g.setClip(x, y, attW, attH);
								g.setColor(color);
								g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
							y += attH;
						}
					}
				}
			}
		}


		// During a continue run the first button is always enabled as continue; otherwise it is
		// the refresh button gated by canRefresh.
		if(m_contineRefresh){
			drawDzButton(g,DZ_BUTTON_CONTINUE, dzBtnPosX1, dzBtnPosY, true);

		}else{
			drawDzButton(g,DZ_BUTTON_REFRESH, dzBtnPosX1, dzBtnPosY, canRefresh() == 0);

		}
		drawDzButton(g,DZ_BUTTON_SAVE, dzBtnPosX2, dzBtnPosY, canSave() == 0);


		Tools.drawImage(g, imgDzTips, 0, 42, 187, 42, m_UIBG_posX+ 296, m_UIBG_posY+400);

		if(m_showResultAniType >=1){//结果动画
			if(aniDzResultSucess != null)
				aniDzResultSucess.drawAnchorAniByFrame(g);

			if(aniDzResultSucess.isEnd()){
				m_showResultAniType = 0;
				this.isDzAnimStarted = false;
				aniDzResultSucess.reSet();
			}


		}

	}
    
    /**
     * Draws the combine tab: the four slots with their effects and remove icons, lines joining
     * filled slots, the main item's stats on the left, the predicted result on the right, costs
     * with the protection checkbox, and the result animation.
     */
    private void drawCombine(Graphics g)
    {
        if(!m_dzInited) return;
        
        Tools.drawImage(g,imgDzBg,dzBgPosX,dzBgPosY);
        
        drawJianLingList(g);
        int dx=m_UIBG_posX;
        int dy=m_UIBG_posY;
        JianLingItem jl;
        // Each filled slot draws its effect (if any), its icon and the small remove icon above it
        // that handleCombine hit-tests.
        for(int i=0;i<4;i++){
            if(m_comInput[i]>=0){
                jl=getCurJianLing(m_comInput[i]);
                if(jl!=null){
                    if(m_cbSeledJLEffBg[i]!=null)
                        m_cbSeledJLEffBg[i].DrawAni(g,m_inputPos[i][0]+dx+24,m_inputPos[i][1]+dy+14,0);
                    // draw jianling image
                    if(jl.m_image==null){
                        jl.m_image=ImageManager.getIns().getItemImage(jl.pic);
                    }
                    if(jl.m_image!=null){
                        ItemsGridNew.drawItemImg(g,jl.m_image,m_inputPos[i][0]+dx+12,m_inputPos[i][1]+dy+2, 20);
                    }
                    // draw line
                    Tools.drawImage(g,imgCombineLine,0,50,20,20,m_inputPos[i][0]+dx+34,m_inputPos[i][1]+dy-18);
                }
            }
        }
        
        // draw connect line if combine 
        if(m_comInput[0]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,0,      7,10,m_inputPos[0][0]+dx+50,m_inputPos[0][1]+dy+7);
        // A connecting line is drawn only when both slots it joins are filled.
        if(m_comInput[1]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,10,10,40,m_inputPos[1][0]+dx+18,m_inputPos[1][1]+dy+40);
        if(m_comInput[3]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,10,10,40,m_inputPos[2][0]+dx+18,m_inputPos[2][1]+dy+40);
        
        // draw attr bg
        Tools.drawImage(g,imgDzAttrBg,dzAttrBgPosX1,dzAttrBgPosY);
        Tools.drawImage(g,imgDzAttrBg,dzAttrBgPosX2,dzAttrBgPosY);
        // draw attr arrow and attrOutLine
        Tools.drawImage(g,imgAttrArrow,0,0,28,31,m_UIBG_posX+600,m_UIBG_posY+245);
        Tools.drawImage(g,imgAttrTitle,0,0,210,28,m_UIBG_posX+512,m_UIBG_posY+114);

        // draw cost item title
        Tools.drawImage(g,imgDzCostTitle,0,54,208,18,m_UIBG_posX+510,m_UIBG_posY+360);
        // draw cost item bg.
        Tools.drawImage(g,imgDzCostBg,dzAttrBgPosX1+18,m_UIBG_posY+386);
        Tools.drawImage(g,imgDzCostBg,dzAttrBgPosX2+18,m_UIBG_posY+386);
        Tools.drawImage(g,imgDzTitle,0,80,74,20,dzAttrBgPosX1+14,dzAttrBgPosY-20);
        Tools.drawImage(g,imgDzTitle,0,100,74,20,dzAttrBgPosX2+14,dzAttrBgPosY-20);
        
        
        // draw jianling attr desc.
        jl=getCurJianLing(m_comInput[0]);
        int dw=90;
        int dh=28;
        int color;
        int dx1=dzAttrBgPosX1+2;
        int dy1=dzAttrBgPosY+6;
        int attrN;
        String str;
        if(jl!=null){
            // Three fixed rows (jianling level, enforce level, equip level) come before one row
            // per basic attribute with its growth percent.
            attrN=jl.basicAttrNum+3;
            for(int i=m_attrShowfrom;i<attrN&&i<=m_attrShowfrom+5;i++){
                if(i==0)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    str="剑灵等级:"+jl.jianlingLv;
                }
                else if(i==1)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    str="锻造等级:"+jl.enforceLv;
                }
                else if(i==2)
                {
                    color=0xffffff; // old takelv color.
                    str="装备等级:"+jl.takeLv;
                }
                else
                {
                    color=0xff0012;
                    str="["+(jl.basicGrowUpL[i-3]+jl.basicGrowUpR[i-3])+"%]"+Const.JianLingBasicAttrName[jl.basicAttr[i-3]-7]+" +"+jl.basicAttrVal[i-3];
                }
                
                if(m_attrCursel==i){
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than dw.
                    if(sw>dw)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx1,dy1,dw,3,color);
                    else{
                        g.setClip(dx1,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx1,dy1,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                    Tools.clipGame(g);
                }
                dy1+=dh;
            }
        }
        drawAttrUpDownArrow(g);
        
        // draw new jianling attr desc.
        if(m_cbNewJl==null){
            // figureCombine leaves m_cbNewJl null until all four slots are filled, so the preview
            // is retried on each draw until then.
            figureCombine();
        }
        else{
            dx1=dzAttrBgPosX2+2; // new attr
            dy1=dzAttrBgPosY+6;
            attrN=m_cbNewJl.basicAttrNum+3;
            for(int i=m_attrShowfrom;i<attrN&&i<=m_attrShowfrom+5;i++){
                int qval=jl.qcVal;
                if(i==0)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    str="剑灵等级:"+jl.jianlingLv;
                }
                else if(i==1)
                {
                    // Predicted enforce level: exact at 0 or at quality 5, otherwise the range
                    // lv-1 to lv.
                    color=jlColorByQVal[jl.qcVal-1];
                    int jlLv=jl.enforceLv;
                    if(jlLv==0) str="锻造等级:"+jlLv;
                    else if(qval==5) str="锻造等级:"+jlLv;
                    else str="锻造等级:"+(jlLv-1)+"~"+jlLv;
                }
                else if(i==2)
                {
                    // Predicted equip level: exact at quality 5, otherwise lv to lv + 4 + (quality
                    // - 1) * 2. Example: quality 3 at 50 shows 50~58.
                    color=0xffffff; // old takelv color.
                    int jlLv=jl.takeLv;
                    if(qval==5) str="装备等级:"+jlLv;
                    else {
                        str="装备等级:"+jlLv+"~"+(jlLv+4+(qval-1)*2);
                    }
                }
                else
                {
                    color=0xff0012;
                    str="[??%]"+Const.JianLingBasicAttrName[m_cbNewJl.basicAttr[i-3]-7];
                }
                if(m_attrCursel==i){
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than dw.
                    if(sw>dw)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx1,dy1,dw,3,color);
                    else{
                        g.setClip(dx1,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx1,dy1,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                    Tools.clipGame(g);
                }
                
                //draw basic attr grow up state.
                if(i>=3){
                    // With protection on, state 0 shows as 1 and state 2 as 3.
                    int newSt=m_cbNewJlGrowUpSt[i-3];
                    if(m_useBaohu){
                        if(newSt==0) newSt=1;
                        else if(newSt==2) newSt=3;
                    }
                    Tools.drawImage(g,imgdzNewState,newSt*11,0,11,15,dx1+dw-10,dy1);
                }
                dy1+=dh;
            }
        }
        
        
        if(m_dzJLIdxs!=null)
        {
            // draw lunhuishi
            PItem pi=new PItem(m_curLunhuishiId);
            // 名字属性获取
            if(pi.m_item==null) {
            	pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            }
            if(pi.m_image==null){
                pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi!=null&&pi.m_image!=null){
                ItemsGridNew.drawItemImg(g,pi.m_image,dzCostItemPosX1,dzCostItemPosY-2, 20);
            }
            // draw tiangongshi
            pi=new PItem(this.m_curTiangongshiId);
            // 名字属性获取
            if(pi.m_item==null) {
            	pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            }
            if(pi.m_image==null){
                pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi!=null&&pi.m_image!=null){
                ItemsGridNew.drawItemImg(g,pi.m_image,dzCostItemPosX2,dzCostItemPosY-2, 20);
            }
            
            // draw number.
            drawCostDigit(g,dzCostItemPosX1+34,dzCostItemPosY+6,m_myLunhuishi,1);
            // The protection checkbox is beside the second cost item; handleCombine lets it be
            // ticked only while that item's count is above 0.
            Tools.drawImage(g,imgRefreshHook,0,0,19,22,dzAttrBgPosX2-16,m_UIBG_posY+386); // hook bg
            if(m_useBaohu) Tools.drawImage(g,imgRefreshHook,19,0,19,22,dzAttrBgPosX2-16,m_UIBG_posY+386); // hook
            drawCostDigit(g,dzCostItemPosX2+34,dzCostItemPosY+6,m_myTiangongshi,1);
        }

        dx1=m_UIBG_posX+m_inputPos[2][0]+50;
        dy1=m_UIBG_posY+m_inputPos[2][1]+13;
        
        // The arrow between slots animates once any material is placed and shows its first frame
        // otherwise.
        if(showCbArrowAni()){
            m_cbAttrArrow.DrawAni(g,dx1,dy1,0);
        }
        else{
            m_cbAttrArrow.DrawFrame(g,0,0,dx1,dy1,0);
        }
        
        if(m_showAttrs)
            drawCombineAttrs(g,m_UIBG_posX,m_UIBG_posY);

        Tools.drawImage(g,imgDzTips,0,84,187,42,m_UIBG_posX+296,m_UIBG_posY+412);
        
        drawDzButton(g,DZ_BUTTON_COMBINE,dzBtnPosX,dzBtnPosY,canCombine()==0);
        // The success field plays for type 1 and the other animation for any other type; either
        // clears the type and isDzAnimStarted when it ends.
        if(m_showResultAniType>0){ // show ani first
            if(m_showResultAniType==1){
                if(aniDzResultSucess!=null){
                    aniDzResultSucess.drawAnchorAniByFrame(g);
                }
                if(aniDzResultSucess.isEnd()){
                    m_showResultAniType=0;
                    isDzAnimStarted=false;
                    aniDzResultSucess.reSet();
                }
                return;
            }
            else{
                if(aniDzResultFail!=null){
                    aniDzResultFail.drawAnchorAniByFrame(g);
                }
                if(aniDzResultFail.isEnd()){
                    m_showResultAniType=0;
                    isDzAnimStarted=false;
                    aniDzResultFail.reSet();
                    return;
                }
            }
            return;
        }
        
    }// end of drawCombine
    
    /**
     * Draws the jianyi tab: array frame and selection glow, quality and stage of the item, its
     * slots for the selected array, the stone list with paging arrows, and the replace or inscribe
     * button.
     */
    private void drawJianyi(Graphics g)
    {
        if(!m_dzInited) return;
        
        Tools.drawImage(g,imgDzBg,dzBgPosX,dzBgPosY);
        
        Tools.drawImage(g,imgDzFrame,dzBgPosX+20,dzBgPosY+77);
        if(aniJyFz!=null&&aniJyFz[m_jyZhenSel]!=null)
            aniJyFz[m_jyZhenSel].DrawAni(g,dzBgPosX+jianyiZhenPos[m_jyZhenSel][0]+27,dzBgPosY+jianyiZhenPos[m_jyZhenSel][1]+21,0);
        
        if(m_dzJLIdxs==null) return;
        JianLingItem jl;
        jl=getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
        drawJianLingList(g);
        
        // Locals shadow the position fields with the same values.
        int m_UIBG_posX=this.m_UIBG_posX;
        int m_UIBG_posY=this.m_UIBG_posY;
        // draw attr bg
        Tools.drawImage(g,imgJyAttrBg,dzAttrBgPosX1-4,dzAttrBgPosY);
        Tools.drawImage(g,imgJyAttrBg,dzAttrBgPosX2-14,dzAttrBgPosY);
        
        Tools.drawImage(g,imgDzTitle,0,180,74,20,dzAttrBgPosX1+18,dzAttrBgPosY-24);
        Tools.drawImage(g,imgDzTitle,0,200,74,20,dzAttrBgPosX2+12,dzAttrBgPosY-24);

        Tools.drawImage(g,imgAttrTitle,0,(m_jyZhenSel+1)*28,210,28,this.m_UIBG_posX+512,this.m_UIBG_posY+114);
        
        int dw=120;
        int dh=25;
        int dx=dzAttrBgPosX1-2;
        int dy=dzAttrBgPosY+8;
        int color;
        String str;
        
        if(jl!=null&&jl.isQueryed){
            // draw jyStars 剑意质量
            Tools.drawImage(g,imgJianyiLv,0,0,37,14,dzBgPosX+12,dzBgPosY+8);
            g.setColor(0xffffff);
            g.drawSizedString(""+jl.jyStars,18,dzBgPosX+12+39+22,dzBgPosY+4,Graphics.HCENTER|Graphics.VCENTER);
            Tools.drawImage(g,imgRefreshHook,16,44,15,15,dzBgPosX+12+39+44,dzBgPosY+8);
            
            // draw jianyi stage
            if(jl.jyMaxStage>=1)
                Tools.drawImage(g,imgJianyiState,(jl.jyMaxStage-1)*68,0,68,78,dzBgPosX+67,dzBgPosY+142);
            if(aniJyStage!=null)
                aniJyStage.drawAni(g,dzBgPosX+67+34,dzBgPosY+142+31);
            
            // draw kong
            int totalN=0; // 剑意槽总数量.
            // Slot count by quality: 6 for quality 4, 9 for quality 5, none otherwise.
            if(jl.qcVal==4) totalN=6;
            else if(jl.qcVal==5) totalN=9;

            for(int i=0;i<totalN;i++){
                // draw kong active
                if(i<jl.activeNum){ // active. 
                    Tools.drawImage(g,imgRefreshHook,0,0,19,22,dx,dy-2);
                    if(i==m_jyKongSel){
                        Tools.drawImage(g,imgRefreshHook,19,0,19,22,dx,dy-2);
                    }
                }
                else{
                    Tools.drawImage(g,imgRefreshHook,0,44,16,20,dx,dy-2);
                }
                
                // Active slots show their inscribed attribute when the id is above 1, or a fixed
                // line; inactive slots print the text held in fazhenVal in grey.
                if(i<jl.activeNum){
                    if(jl.fazhenAttr[m_jyZhenSel][i]>1){ // kong has an inscribed attr
                        color=getJianyiColor(jl.fazhenStars[m_jyZhenSel][i]);
                        str=jl.fazhenStars[m_jyZhenSel][i]+"星"+Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][i]-1]+"+"+jl.fazhenVal[m_jyZhenSel][i];
                    }
                    else{
                        color=0xffffff;
                        str="尚未铭刻剑意";
                    }
                }
                else{
                    color=0x7d6959;
                    str=jl.fazhenVal[m_jyZhenSel][i];
                }
                
                if(m_jyKongCur==i){
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than 100.
                    if(sw>100)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx+20,dy,100,3,color);
                    else{
                        g.setClip(dx,dy,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx,dy,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy,0);
                    Tools.clipGame(g);
                }
                dy+=dh;
            }
        }
        
        if(m_showJyDesc){
            Tools.drawImage(g,imgJyStageDesc,dzBgPosX+20+126,dzBgPosY+77+30);
        }
        
        dx=dzAttrBgPosX2-12;
        int dy1=dzAttrBgPosY+8;
        Role r=GameEngine.getChar();
        if(m_packJysIdxs!=null){
            // Up to nine stones from m_attrShowfrom; the ticked row is m_attrCursel +
            // m_attrShowfrom because m_attrCursel is page-relative here.
            for(int i=m_attrShowfrom;i<m_maxJianyiStone&&i<=m_attrShowfrom+8;i++){ 
                Tools.drawImage(g,imgRefreshHook,0,0,19,22,dx,dy1-2); // hook bg
                if(i==m_attrCursel+m_attrShowfrom)
                    Tools.drawImage(g,imgRefreshHook,19,0,19,22,dx,dy1-2); // hook
                JianYiStoneItem jys=r.getJianYiPack(m_packJysIdxs[i]);
                if(jys!=null){
                    str=jys.stars+"星"+Const.AddAttrName[jys.attrId-1]+"+"+jys.attrVal;
                    color=getJianyiColor(jys.stars);
                    if(i==m_attrCursel+m_attrShowfrom){
                        double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than 100.
                        if(sw>100)
                            Tools.DrawRunTextSized2(g,str,m_dzAttrTxtSize,dx+20,dy1,100,3,color);
                        else{
                            g.setClip(dx,dy1,dw,dh);
                            g.setColor(color);
                            g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy1,0);
                            Tools.clipGame(g);
                        }
                    }else{
                        g.setClip(dx,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy1,0);
                        Tools.clipGame(g);
                    }
                } // end of if jianyi stone != null
                dy1+=dh;
            }
        }
        
        // draw arrow
        if(m_attrShowfrom>0){
            Tools.drawImage(g,imgAttrArrow,0,31,12,7,dzAttrArrowPosX,dzAttrUpArrowPosY);
        }
        // Nine-row pages: the down arrow shows while the page number m_attrShowfrom / 9 is below
        // m_maxJianyiStone / 9. Example: 20 stones give 2, so the third page at 18 has no down
        // arrow.
        int n=m_maxJianyiStone/9;
        if(m_attrShowfrom/9<n){
            Tools.drawImage(g,imgAttrArrow,0,38,12,7,dzAttrArrowPosX,dzAttrDownArrowPosY);
        }

        // canJianyiExec: 1 and 2 show the replace button enabled or disabled, 3 and 4 the inscribe
        // button; any other value draws no button.
        int res=canJianyiExec();
        
        Tools.drawImage(g,imgDzTips,0,102,199,17,m_UIBG_posX+290,m_UIBG_posY+412);
        Tools.drawImage(g,imgDzTips,0,119,199,17,m_UIBG_posX+290,m_UIBG_posY+432);
        if(res==1)
            drawDzButton(g,DZ_BUTTON_TIHUAN,dzBtnPosX,dzBtnPosY,true);
        else if(res==2)
            drawDzButton(g,DZ_BUTTON_TIHUAN,dzBtnPosX,dzBtnPosY,false);
        else if(res==3){
            drawDzButton(g,DZ_BUTTON_MINGKE,dzBtnPosX,dzBtnPosY,true);
        }
        else if(res==4){
            drawDzButton(g,DZ_BUTTON_MINGKE,dzBtnPosX,dzBtnPosY,false);
        }
        
        if(m_showtip) drawTip(g);
    }// end of drawJianyi
	
	/**
	 * Draws the outlook tab: category list, the selected subtype's attribute text and conditions,
	 * the character preview with the jianling layers, and an activate, use or cancel button.
	 */
	private void drawOutlook(Graphics g) {
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		
		// draw jianling list
		drawOutlookList(g);
		
		// draw attr
		Tools.drawImage(g, imgDzCostTitle,0, 90, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 108);
		Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 130);
		
		if (m_jlOutlooks != null) {
			// attr
			int outlook = m_dzJlCursel * 5 + m_subSel;
			// Colours come from outlookAttrColor by column; the row is category * 5 + subtype.
			for (int i = 0; i < 5; i++) {
				g.setColor(outlookAttrColor[i]);
				g.drawSizedString(outlookAttrs[outlook][i], 16, m_UIBG_posX + 518, m_UIBG_posY + 136 + i * 24, 0);
			}
		}
		
		
		// condition
		Tools.drawImage(g, imgDzCostTitle,0, 108, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 264);
		Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 286);
		int num = 0;
		if (m_jlOutlooks != null) {
			num = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;
						
			for (int i = 0; i < num; i++) {
				// Met conditions are white, unmet grey; a met condition whose text is longer than
				// one character gets a hook.
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
					g.setColor(0xffffff);
				} else {
					g.setColor(0x929493);
				}
				
				g.drawSizedString(m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i], 14, m_UIBG_posX + 512, m_UIBG_posY + 294 + i * 24, 0);
			
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i] && 
						m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i].length() > 1) {
					Tools.drawImage(g, imghook, 24, 0, 24, 24, m_UIBG_posX + 710,m_UIBG_posY + 286 + i * 24);
				}
			}
		}
		
		// Offsets that place the jianling layers and glow relative to the character anchor
		// mapx/mapy.
		Role r = GameEngine.getChar();
		int bkGX = r.getJianLingXOffSet()[0];
		int bkX = r.getJianLingXOffSet()[1];
		int bkGY = r.getJianLingYOffSet()[0]; 
		int bkY = r.getJianLingYOffSet()[1];
		int luminousGx=r.getLuminousOffSet()[0];
		int luminousGy=r.getLuminousOffSet()[1];
	
		int frame = 1;

		int	mapx = m_UIBG_posX + 392;
		int mapy = m_UIBG_posY + 330;
		
		//剑灵背景动画
		if (ani_JianlingBg != null) {
			// Layers from back to front: jianling background, glow back, jianling back, mount
			// layers, body and weapon, glow front, effect, jianling front.
			ani_JianlingBg.drawAni(g, mapx + bkGX, mapy + bkGY);
		}
		if (ani_luminousBg != null) {
			ani_luminousBg.DrawAni(g, 0, mapx + luminousGx, mapy + luminousGy, true,0);
		}
		
		
		//剑灵背面动画
		if (ani_JianlingBk != null) {
			ani_JianlingBk.drawAni(g, mapx + bkX, mapy + bkY);
		}

		//飞行坐骑、球球动画
		if (r.isdriver()
				|| r.getShape() > 0
				|| r.isPandaRider()
				|| r.isHellhoundRider()
				|| r.isUnicornRider()) {

			// Mount layers are drawn only while the role rides or has a shape.
			if (m_phenixLight != null) {
				m_phenixLight.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (wolf_ride != null) {
				wolf_ride.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if(wolf_armor != null){
				wolf_armor.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (m_phenixEff != null) {
				m_phenixEff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
		}

		// When isWeaponTop(5) the body goes under the weapon layers; otherwise it goes over them.
		if(r.isWeaponTop(5)){
			if (abody != null)	abody.DrawAni(g, frame, mapx, mapy, true, 0);

			if (aweapon != null)	{
				aweapon.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (aweapon_eff != null)	{
				aweapon_eff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
		}else{
			if (aweapon != null)	{
				aweapon.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (aweapon_eff != null)	{
				aweapon_eff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (abody != null)	abody.DrawAni(g, frame, mapx, mapy, true, 0);
		}

		if (ani_luminousFr != null) {
			ani_luminousFr.DrawAni(g, frame, mapx + luminousGx, mapy + luminousGy, true, 0);
		}
		//特效动画
		if (aweffect != null) {
			aweffect.DrawAni(g, frame, mapx, mapy, true, 0);
		}

		//剑灵前面动画
		if (ani_JianlingFr != null) {
			ani_JianlingFr.drawAni(g, mapx + bkX, mapy + bkY);
		}
		
		// An active subtype shows cancel when in use and use otherwise; an inactive one shows
		// activate, enabled only when every condition is met and there is at least one.
		if (m_jlOutlooks != null && m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) { // 已激活，
			if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) {
				drawDzButton(g, DZ_BUTTON_OLCANCEL, dzBtnPosX, dzBtnPosY, true);
			} else {
				drawDzButton(g, DZ_BUTTON_OLUSE, dzBtnPosX, dzBtnPosY, true);
			}
		} else {
			boolean canActive = false;
			int num1 = 0;
			for (int i = 0; i < num; i++) {
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
					num1++;
				}
			}
			if (num1 > 0 && num1 >= num) {
				canActive = true;
			}
			drawDzButton(g, DZ_BUTTON_OLACITVE, dzBtnPosX, dzBtnPosY, canActive);

		}
	}

	
	private void drawTip(Graphics g) {
		ConfirmBoard.getIns().draw(g);
	}
	
	/**
	 * Opens the shared confirm board with the message; the type chooses what handleTip does on
	 * confirm.
	 */
	private void setTip(int type, String tip) {
		m_showtip = true;
		m_tiptype = type;
		
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}
	
	/**
	 * Returns 4 when no active slot is chosen. A chosen slot with an attribute id above 0 returns
	 * 1 (stone chosen) or 2 (not), and an empty slot returns 3 or 4.
	 */
	private int canJianyiExec() {
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl != null) {
			boolean canExec = m_attrCursel >= 0 && m_jyKongSel >= 0;
			
			if (m_jyKongSel >= 0) {
				if (jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] > 0) {
					return canExec ? 1 : 2;
				} else {
					return canExec ? 3 : 4;
				}
			}
		}
		
		return 4;
	}

	
	/**
	 * Colour by star pairs: 1-2 white, 3-4 blue, 5-6 purple, 7-8 orange, 9-10 red, 0 for anything
	 * else. Example: 7 stars gives 0xFF8A00.
	 */
	public static int getJianyiColor(int stars) {
		int color = 0;
		
		if (stars >= 1 && stars <= 2) {
			color = 0xffffff;
		} else if (stars >= 3 && stars <= 4) {
			color = 0x00A8FF;
		} else if (stars >= 5 && stars <= 6) {
			color = 0xCC00FF;
		} else if (stars >= 7 && stars <= 8) {
			color = 0xFF8A00;
		} else if (stars >= 9 && stars <= 10) {
			color = 0xFF0012;
		}
		
		return color;
	}
	
	/**
	 * True once any material slot (1-3) is filled; this both animates the arrow and enables its
	 * popup toggle.
	 */
	private boolean showCbArrowAni() {
		if (m_comInput != null) {
			for (int i = 0; i < 3; i++) {
				if (m_comInput[i + 1] >= 0) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * For each filled material slot draws a popup 66 pixels right and 30 pixels up of the slot,
	 * listing its basic attributes with growth percent, 16 pixels per line.
	 */
	private void drawCombineAttrs(Graphics g, int dx, int dy) {
		int attrTSize = 12;
		
		for (int i = 0; i < 3; i++) {
			if (m_comInput[i + 1] >= 0) { // 有原材料
				// 背景
				int atx = dx + m_inputPos[i + 1][0] + 33 * 2;
				int aty = dy + m_inputPos[i + 1][1] - 15 * 2;

				Tools.drawImage(g, imgCbAttrBg, atx, aty);
				// 属性
				JianLingItem jl = getCurJianLing(m_comInput[i + 1]);

				if (jl != null) {
					int nBasicAttr = jl.basicAttrNum;

					g.setColor(0x16F521);
					for (int j = 0; j < nBasicAttr; j++) {						
						g.drawSizedString("["
								+ (jl.basicGrowUpL[j] + jl.basicGrowUpR[j])
								+ "%]"
								+ Const.JianLingBasicAttrName[jl.basicAttr[j] - 7]
								+ " +" + jl.basicAttrVal[j], attrTSize, atx + 2,
								aty + 2 + j * 16, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Draws "owned separator required". The digit count of num places the separator and the second
	 * number. Example: 345 gives 3 digits, separator at dx + 21 and required at dx + 28.
	 */
	private void drawCostDigit(Graphics g, int dx, int dy, int num,
			int num1) {
		int count = 1;
		if (num / 10000 > 0) {
			count = 5;
		} else if (num / 1000 > 0) {
			count = 4;
		} else if (num / 100 > 0) {
			count = 3;
		} else if (num / 10 > 0) {
			count = 2;
		}
		
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx, dy, num, 0, 0);
		Tools.drawPlus(g, imgDzCostDigit, 7, 9, dx + count * 7, dy, 0, 0);
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx
				+ (count + 1) * 7, dy, num1, 0, 0);
	}
	
	private void drawSingleCostDigit(Graphics g, int dx, int dy,
			int num1) {
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx, dy, num1, 0, 0);
	}
	
	/**
	 * Draws up to six rows from m_dzJlshowfrom with the selection highlight, quality effect
	 * (forgeable items only), icon, equipped tag, locked and not-forgeable marks, combine tags,
	 * and the level digits; the scroll arrows go above and below the six-row area.
	 */
	private void drawJianLingList(Graphics g) {
		Role role = GameEngine.getChar();
		JianLingItem jl;
		int dy = dzJianLingStartY;
		int dx = dzJianLingStartX;
		
		int idx;
		if (m_dzJLIdxs != null) {
			for (int i = m_dzJlshowfrom; i < m_dzJianlingNum; i++) {
				
				if (i > m_dzJlshowfrom + 5) {
					break;
				}
				idx = m_dzJLIdxs[i];

				if (idx == 1000) {
					jl = role.getJianLing();
				} else {
					jl = role.getJianLingPack(idx);
				}

				Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);

				if (m_dzJlCursel == i) {
					Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
				}
				
				if (jl != null) {
					jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);		
					
					if (m_listJLEffBgAnim != null && m_listJLEffBgAnim[i] != null && jl.canEnfore) { // 可强化
						m_listJLEffBgAnim[i].DrawAni(g, dx + 27, dy + 27, 0);
					}
					
					if (jl.m_image == null) {
						jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
					}				
					
					if(jl.m_image != null) {
						ItemsGridNew.drawItemImg(g, jl.m_image, dx +16, dy + 16, 20);
					}
										
					if (m_dzJLIdxs[i] == 1000) {
						Tools.drawImage(g, imgJLState, 0, 0, 42, 15,  dx + 2, dy + 36);
					}
					
					if (!jl.canEnfore) {
						Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx + 6, dy + 6);
					}	
					
					if (jl.itemLock) { // 锁定
						Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + dx - 10, ItemsGridNew.itembackH + dy - 10);
					}
					
					// In the combine tab, 1 tags the main item and any higher value a material.
					if (m_curTab == 4) {
						if (m_combineSelected[i] == 1) {
							Tools.drawImage(g, imgJLState, 0, 15, 42, 15,  dx + 2, dy + 36);						
						} else if (m_combineSelected[i] > 1) {
							Tools.drawImage(g, imgJLState, 0, 30, 42, 15,  dx + 2, dy + 36);
						}
					}
					
					
					// name 第一组数字
					int letter = (jl.qcVal - 1) * 18;
					Tools.drawImage(g, imgdzJLName, 0, letter, 49, 18, dx + 52, dy + 4);
					Tools.drawPlus(g, imgdzNameDigit, 8, 13, dx + 52 + 50, dy + 7, 0, jl.qcVal - 1);
					Tools.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 50 + 9, dy + 7, jl.enforceLv, 0, jl.qcVal - 1);
					// 第二组数字
					Tools.drawImage(g, imgdzJLLv, 0, (jl.qcVal - 1) * 15, 56, 15, dx + 52, dy + 38);
					Tools.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 55 + 12, dy + 40, jl.jianlingLv, 2, jl.qcVal - 1);
					
					dy += jianlingUnitHeight;
				}
			}
		}
		
		int height = imgDzSelBar.getHeight() / 2 + 2;
		Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
		Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
	}
	
	/**
	 * Draws the three outlook categories. The expanded one lists its subtypes in 30-pixel rows
	 * beneath it and pushes the rows below it down by 150 pixels, the same shift handleOutlookList
	 * hit-tests with.
	 */
	private void drawOutlookList(Graphics g) {
		GameEngine.getChar();
		int dy = dzJianLingStartY;
		int dx = dzJianLingStartX;
		int heightAdjust = 0;
		if (m_jlOutlooks != null) {
			for (int i = 0; i < 3; i++) {
				Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);

				if (m_dzJlCursel == i) {
					Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
				}

				// The row arrow points up for the expanded category and down for the others.
				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
					Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dx + 112, dy + 42);
				} else {
					Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dx + 112, dy + 42);
				}

				jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);

				// outlook name
				
				Tools.drawImage(g, imgOutlookIcon, i * 32, 0, 32, 32, dx + 12, dy + 14);
				Tools.drawImage(g, imgOutlookName, 0, i * 20, 66, 20, dx + 56, dy + 20);
				

				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {

					// drawsubline
					int sx = dx;
					int sy = dy + jianlingUnitHeight;
					int num = m_jlOutlooks[m_dzJlCursel].subType.length;
					
					for (int j = 0; j < num; j++) {
						Tools.drawImage(g, imgOutlookSelBg, 0, 0, 134, 28, sx, sy);
						if (m_subSel == j) {
							Tools.drawImage(g, imgOutlookSelBg, 0, 28, 134, 28, sx, sy);
						}
						
						Tools.drawImage(g, imgOutlookSubType[m_dzJlCursel], 0, j * 20, 96, 20, sx + 4, sy + 4);
						sy += 30;
					}
					heightAdjust = 150;
				}
			
				dy += jianlingUnitHeight + (m_dzJlCursel == i ? heightAdjust : 0);
			}
		}
		int height = imgDzSelBar.getHeight() / 2 + 2;		
		Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
		Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
	}
	/**
	 * Returns true to close the panel. An open hint takes every touch; then the close button; then
	 * the hint icon; otherwise tab touches (unless the confirm board is up) followed by the intro
	 * stage or the open tab's handler.
	 */
	public boolean handle() {
		boolean close = false;
		if(m_showHint){
			if(m_hint.handle()){
				m_showHint = false;
			}
		}else if (GameEngine.SetPointKeyPos(m_close_posX, m_close_posY, 48,
				48, false)) {
			close = true;
		}else if(m_hint.touchNewUIHintIco(m_ge)){
			m_showHint = true;
			m_stage = 1;
			Hint.setHint(18);
		} else {
			if (!m_showtip) {
				handleTabs();
			}
			
			if (m_stage == 0) {
				if (m_ge.detectAnyPoint()) {
					m_stage = 1;
				}
			} else {
				if (m_curTab == 0) {
					close = handleJianZhong();
				} else if (m_curTab == 1) {
					close = handleDuanzao();
				} else if (m_curTab == 2) {
					close = handleUpgrade();
				} else if (m_curTab == 3) {
					close = handleRefresh();
				} else if (m_curTab == 4) {
					close = handleCombine();
				} else if (m_curTab == 5) {
					close = handleJianyi();
				} else if (m_curTab == 6) {
					close = handleOutlook();
				}
			}
		}
		
		return close;
	}
		
	/**
	 * Tab touches are ignored in forge mode 1. A touched tab clears shared data and either inits
	 * at once or, when pack data is missing, requests pack code 30 and leaves pending code 1, 2,
	 * 3, 4 or 12. Tab 0 requests pack code 1, and tab 6 requests outlook data and inits before it
	 * arrives.
	 */
	private void handleTabs() {
		if (m_dzMode != 1) {
			for (int i = 0; i < 7; i++) {
				if (GameEngine.SetPointKeyPos(m_tabStartPosX, m_tabStartPosY + i  * 45, 99,
						41, false)) {
					clearPubData();
					m_curTab = i;
					m_stage = 1; // selection
					if (m_curTab == 0) {
						m_ge.reqJianLingPack(1);
						initJianzhong();
					} else if (m_curTab == 1) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 1;
						} else {
							initForDuanzao(0);
						}
					} else if (m_curTab == 2) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 2;
						} else {
							initForUpgrade();
						}
					}  else if (m_curTab == 3) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 3;
						} else {
							initForRefresh();
						}
					} else if (m_curTab == 4) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 4;
						} else {
							initForCombine();
						}
					} else if (m_curTab == 5) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 12;
						} else {
							initForJianyi();
						}
					} else if (m_curTab == 6) {
						m_ge.reqJianLingOutlookData();
						initOutlook();
					}
					// Leaving tab 0 stops a running repeat summon.
					if (m_curTab != 0) {
						terminalSumStarted = false;
					}
				}
			}
		}
	}

	/**
	 * Handles tab 0. Grid state 0 takes sub-tab, title and (in destroy view) quality, destroy and
	 * grid touches, or in summon view the summon button, switches and grid. Grid state 1 handles
	 * the info popup buttons. Returns true only when the grid reports a close key.
	 */
	private boolean handleJianZhong() {
		if (m_state == 0) {
			if (!showChenghaoDesc) {
				for (int j = 0; j < 2; ++j) {
					if (GameEngine.SetPointKeyPos(subTabStatX + j * 149, subTabStatY, 149, 33, false)) {
						m_subTab = j;
						jianlingItems.itemTab = 0;
						jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
						// Returning to the summon view clears the destroy selection; going to the
						// destroy view stops a repeat summon.
						if (m_subTab == 0) {
							resetDestory();
						} else {
							terminalSumStarted = false;
						}
					}
				}

				if (GameEngine.SetPointKeyPos(m_UIBG_posX + 188 + 178, m_UIBG_posY + 116, 28, 28, false)) {
					m_ge.reqJianLingChenghaoDetail();
					showChenghaoDesc = true;
				}
			} else {
				if (GameEngine.SetPointKeyPos(m_UIBG_posX + 188 + 178 + 28 + 182 - 24, m_UIBG_posY + 116, 24, 24,
							false)) {
					showChenghaoDesc = false;
				}
			}
		}

		if (m_subTab != 0) {
			for (int i = 0; i < 3; i++) {
				if (GameEngine.SetPointKeyPos(itemQualityStartX + i * 62, itemQualityStartY, 62, 62, false)) {
					// XOR toggles the quality, then every item of that quality across all pages is
					// added to or removed from destroySelected.
					destroyType[i] = destroyType[i] ^ 1;
					execQuaLitySelected(i + 1, destroyType[i] == 1);
				}
			}

			if (GameEngine.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62, 62, false)) {
				// At least one page mask must be non-zero and the item bag must have space before
				// the destroy request is sent.
				if (destroySelected[0] == 0 &&
						destroySelected[1] == 0 &&
						destroySelected[2] == 0 &&
						destroySelected[3] == 0) {
					m_ge.addScrollTip("请选择想要销毁的剑灵！");
				} else if (GameEngine.getChar().isPackFull()) {
					m_ge.addScrollTip("道具背包空间不足！");
				} else {
					m_ge.reqJianLingDestory(destroySelected);
				}
			}
			// The destroy view returns here, so grid touches never open the info popup while
			// destroying.
			jianlingItems.keyPressed(1);
			return false;
		}

		if (m_state == 0) {
			if (!showChenghaoDesc) {
				if (GameEngine.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62, 62, false)) {
					m_startSumAni = true;
					if (terminalSum) {
						aniSummonT.reSet();
					} else {
						aniSummon.reSet();
					}
					// In repeat mode the button starts or stops the run; either way one summon is
					// requested when checkCanSummon passes.
					if (terminalSum) {
						terminalSumStarted = !terminalSumStarted;
					}
					if (checkCanSummon()) {
						m_ge.reqJianLingZhaohuan(useTB);
					}
				}
				// While a repeat run is active a request goes out on each call, and the run stops
				// as soon as a check fails.
				if (terminalSum && terminalSumStarted) {
					if (checkCanSummon()) {
						m_ge.reqJianLingZhaohuan(useTB);
					} else {
						terminalSumStarted = false;
					}
				}
				for (int j = 0; j < 2; j++) {
					if (GameEngine.SetPointKeyPos(sumTypeStartX, sumTypeStartY - 6 + j * 28, 76, 28, false)) {
						// Row 0 selects tongbao and row 1 mobao; changing currency or the repeat
						// switch stops a running repeat.
						useTB = j == 0;
						terminalSumStarted = false;
					}
				}

				if (GameEngine.SetPointKeyPos(sumSwitchStartX, sumSwitchStartY, 68, 21, false)) {
					terminalSum = !terminalSum;
					terminalSumStarted = false;
				}

				KeyResult kr = jianlingItems.keyPressed(0);
				// Keys 2 and 5 open the info popup for a filled slot and clear its new flag; key 1
				// closes the panel.
				if (kr.key == 2 || kr.key == 5) {
					int idx = jianlingItems.getSelect();

					JianLingItem pi = getJianLingZhPack(idx);
					if (pi != null) {
						if (m_jianlingIsNew[idx] == 1) {
							m_jianlingIsNew[idx] = 0;
						}
						m_state = 1;
					}
				} else if (kr.key == 1) {
					return true;
				}
				return false;
			}
		} else if (m_state == 1) {
			// Popup result 1 closes it, 5 destroys the slot (needs bag space), 4 picks it out and
			// marks the forge-style pack data stale.
			int res = jianlingItems.pressInfoBgZHPack();
			if (res == 1) {
				m_state = 0;
			} else if (res == 5) {
				if (GameEngine.getChar().isPackFull()) {
					m_ge.addScrollTip("道具背包空间不足！");
				} else {
					int idx = jianlingItems.getSelect();
					m_state = 0;
					m_ge.reqJianLingDestorySingle(idx);
				}
			} else if (res == 4) {
				int idx = jianlingItems.getSelect();
				m_state = 0;					
				m_ge.reqJianLingPickOut(idx);
				m_jianlingPackGot = false;
			}
		}

		return false;
	}	
	
	/**
	 * Requires 100 of the chosen currency, room in the summon pack and a bag that is not full;
	 * each failure shows a tip and returns false.
	 */
	private boolean checkCanSummon() {
		Role role = GameEngine.getChar();
		if (useTB) {
			if (role.getTongbao() < 100) {
				m_ge.addScrollTip("通宝数量不足100！");
				return false;
			}
		} else {
			if (role.getMobao() < 100) {
				m_ge.addScrollTip("魔宝数量不足100！");
				return false;
			}
		}

		if (!isZHPackEmpty()) {
			m_ge.addScrollTip("剑冢背包空间不足！");
		} else if (role.isPackFull()) {
			m_ge.addScrollTip("道具背包空间不足！");
		} else {
			return true;
		}

		return false;
	}
	
	/**
	 * Handles the forge tab. The confirm board takes all touches while shown. Item choice,
	 * protection and the action button react only after the query reply.
	 */
	private boolean handleDuanzao() {
		if (null == m_dzJLIdxs)
			return false;

		if (m_showtip) {
			return handleTip();
		}

		if (m_dzInited)
			handleJianLingList();

		boolean forbidShalou = false;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (m_dzSubStage == 1) {
				if (!jl.canEnfore && jl.enforceLv >= 20) {
					forbidShalou = true;
				}
			}
			// A non-forgeable item still in sub stage 0 is recomputed, which moves it to sub stage
			// 1 with its cost items.
			if (!jl.canEnfore) {
				if (m_dzSubStage == 0)
					figureDuanzaoCost();
				else if (!forbidShalou) {
					int dx = dzCostItemPosX1 - 6;

					for (int i = 0; i < 3; i++) {
						// Checkbox hit boxes 90 pixels apart. Choosing a different item selects
						// it; touching the current item 1 or 2 resets to 0. An item with an owned
						// count of 0 is refused with a tip.
						if (GameEngine.SetPointKeyPos(dx - 22 + i * 90, m_UIBG_posY + 386, 34, 22, false)) {
							if (m_useDzItem != i) {
								m_useDzItem = i;
								
								if (m_useDzItem == 1 && m_myTiangongshi <= 0) {
									PItem pi = new PItem(m_curTiangongshiId);
									if (pi.m_item == null)
										pi.m_item = ItemManager.getInstance().getItem(pi.getID());
									m_ge.addScrollTip(pi.m_item.m_name + "数量不足！");
									m_useDzItem = 0;
								}
								if (m_useDzItem == 2 && m_myYuehenshi <= 0) { 
									m_ge.addScrollTip("月痕石数量不足！");
									m_useDzItem = 0;
								}
							} else if (m_useDzItem > 0) {
								m_useDzItem = 0;
							}
						}
					}
				} else {
					// With choice 1 disabled only the third item's checkbox is active; it toggles
					// between 2 and 0 and needs the item in stock.
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 16, m_UIBG_posY + 386, 22, 22, false)) {
						if (m_useDzItem != 2)
							m_useDzItem = 2;
						else
							m_useDzItem = 0;
						
						if (m_useDzItem == 2 && m_myYuehenshi <= 0) {
							m_ge.addScrollTip("月痕石数量不足！");
							m_useDzItem = 0;
						}
					}
				}
			} else {
				// The protection checkbox turns on only while item 3023 is in the pack.
				if (GameEngine.SetPointKeyPos(dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386, 34, 22, false)) {
					if (!m_useDzBaohu) {
						int idx = GameEngine.getChar().findPack(3023);
						if (idx >= 0)
							m_useDzBaohu = true;
						else
							m_ge.addScrollTip("锻造保护符数量不足！");
					} else
						m_useDzBaohu = false;
				}
			}
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
				if (!jl.canEnfore) {
					// Sub-stage-1 actions: item 1 sends nizhuan, item 2 cuilian, and the default
					// asks for confirmation first (tip type 2) because guiyuan resets the level.
					// Failures map codes 14 and 11 to tips and anything else to a shortage tip for
					// the first item.
					int res = canEnforce(false);
					if (res == 0) {
						if (m_useDzItem == 1 && !forbidShalou)
							m_ge.reqJianLingNizhuan(m_dzJLIdxs[m_dzJlCursel]);
						else if (m_useDzItem == 2)
							m_ge.reqJianlingCuilian(m_dzJLIdxs[m_dzJlCursel]);
						else
							setTip(2, "归元后剑灵锻造等级归零，是否继续？");
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法归元！");
					} else if (res == 11) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此归元！");
					} else {
						if (m_curLunhuishiId > 0) {
							PItem pi = new PItem(m_curLunhuishiId);
							if (pi.m_item == null)
								pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							
							m_ge.addScrollTip(pi.m_item.m_name + "数量不足！");
						}
					}
				} else {
					int res = canEnforce(true);					
					if (res == 0) {
						// Mode 0 refuses levels 12 and up with a tip; mode 1 starts the hammer
						// animation, which sends the request itself at frame 19.
						if (m_dzMode == 0) {
							if (jl.enforceLv >= 12)
								m_ge.addScrollTip("请前往剑冢叛徒处继续锻造！");
							else {
								m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], false, false, m_useDzBaohu);
							}
						} else {
							m_showResultAniType = 1;
							isDzAnimStarted = true;
						}
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法锻造！");
					} else if (res == 1) {
						m_ge.addScrollTip("剑魂数量不足！");
					} else if (res == 2) {
						m_ge.addScrollTip("金钱数量不足！");
					} else if (res == 8) {
						m_ge.addScrollTip("剑灵锻造等级已达上限！");
					} else if (res == 10) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此锻造！");
					} else if (res == 16) {
						m_ge.addScrollTip("锻造保护符数量不足！");
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Handles the upgrade tab: list selection, attribute row selection (at most six rows), page
	 * arrows and the upgrade button with a tip for each refusal code.
	 */
	private boolean handleUpgrade() {
		if (null == m_dzJLIdxs)
			return false;
		if (m_dzInited)
			handleJianLingList();
		
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null) {
				int n = 6;
				int num = jl.secAttrNum;
				if (num <= 6)
					n = num;
				
				for (int i = 0; i < n; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 100, 28, false)
							|| GameEngine.SetPointKeyPos(dzAttrBgPosX2, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
				
				handleAttrUpDownArrow();
								
				if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
					int res = canUpgrade();
					if (res == 0) {
						m_ge.reqJianLingUpgrade(m_dzJLIdxs[m_dzJlCursel]);
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法升级！");
					} else if (res == 4) {
						m_ge.addScrollTip("不灭火数量不足！");
					} else if (res == 12) {
						m_ge.addScrollTip("剑灵等级不可超过人物等级！");
					} else if (res == 13) {
						m_ge.addScrollTip("剑灵等级已达上限！");
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Jumps between the two six-row pages: up returns to row 0, down moves the selection and the
	 * first shown row to 6. Hit boxes are 30x30 around the arrows.
	 */
	private void handleAttrUpDownArrow() {
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel > 5) {
				m_attrCursel = 0;
				m_attrShowfrom = 0;
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel < 6) {
				m_attrCursel = 6;
				
				m_attrShowfrom = 6;
			}
		}
	}
	
	/**
	 * Handles the refresh tab. A 20-pixel strip left of each row toggles its lock, except during a
	 * continue run; touching the text selects it. The two buttons refresh (sending the lock mask)
	 * and save.
	 */
	private boolean handleRefresh() {
		if (null == m_dzJLIdxs)
			return false;
		if (m_dzInited)
			handleJianLingList();
		
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl != null) {
			int n = 6;
			int num = jl.secAttrNum + (jl.redAttr > 0 ? 1 : 0);
			
			// Touchable rows: all rows up to six; beyond six, six on the first page and the
			// remainder on the second.
			if (num > 6) {
				if (m_attrShowfrom > 0)
					n = num - 6;
			} else 
				n = num;				
			
			for (int i = 0; i < n; i++) {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 20, 28, false)) {
					if (!m_contineRefresh) {
						if (isRefreshLock(m_attrShowfrom + i))
							cancelRefreshLock(m_attrShowfrom + i);
						else
							setRefreshLock(m_attrShowfrom + i);
						// Locks change the cost columns, so costs are recomputed after every lock
						// change.
						figureRefreshCost();
					}
				}
				
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1 + 20, dzAttrBgPosY + i * 28, 100, 28, false)) {
					m_attrCursel = m_attrShowfrom + i;
				}
			}				
			
			if (m_dzQueryed && m_dzNewAttr != null) {
				num = m_dzNewAttr.length;
				if (num > 6) {
					if (m_attrShowfrom > 0)
						n = num - 6;
					else
						n = 6;
				} else 
					n = num;
				
				for (int i = 0; i < n; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 + 20, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}
			
			handleAttrUpDownArrow();
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX1, dzBtnPosY, 86, 30, false)) {
				int res = canRefresh();
				if (res == 0) {
					m_ge.reqJianLingRefresh(m_dzJLIdxs[m_dzJlCursel], m_refreshLock);
				} else if(res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else if (res == 5) {
					m_ge.addScrollTip("洗炼道具数量不足！");
				}
			}
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX2, dzBtnPosY, 86, 30, false)) {
				int res = canSave();
				if (res == 0) {
					m_ge.reqJianLingRefreshSave(m_dzJLIdxs[m_dzJlCursel]);
				} else if(res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else {
					m_ge.addScrollTip("没有未保存的洗炼属性！");
				}
			}
		}
		
		return false;
	}

	/**
	 * Handles the combine tab. It covers slot removal, the popup toggle, attribute rows, the
	 * protection checkbox and the combine button.
	 */
	private boolean handleCombine() {
		if (m_dzInited)
			handleJianLingList();
		if (null == m_dzJLIdxs)
			return false;
		int posX = m_UIBG_posX; 
		int posY = m_UIBG_posY;
		JianLingItem jl;	
		int cnt;
		for (int i = 0; i < 4; i++) {
			if (GameEngine.SetPointKeyPos(m_inputPos[i][0] + posX+34, m_inputPos[i][1] + posY-18, 20, 20, false)) {
				jl = getCurJianLing(m_comInput[i]);
				if (null != jl) {
					cnt = m_dzJLIdxs.length;
					// Removing the main item clears all slots and row marks, since materials are
					// checked against the main item's quality. Removing a material clears only its
					// slot and the row marked with its slot number.
					if (0 == i) {
						//一旦重置主剑灵，立即清空已选
						m_combineSelected = new int[cnt];
						for (int j = 0; j < 4; j++)
							m_comInput[j] = -1;
					} else {
						for (int j = 0; j < cnt; j++) {
							if (m_combineSelected[j] == i + 1) {
								m_combineSelected[j] = 0;
								m_comInput[i] = -1;
								break;
							}							
						}
					}
					// Any removal discards the preview so drawCombine recomputes it.
					m_cbNewJl = null;
				}
			}
		}
		
		 if (showCbArrowAni()) {
			if (GameEngine.SetPointKeyPos(m_inputPos[2][0] + posX+50, m_inputPos[2][1] + posY, 18, 30, false)) {
				m_showAttrs = !m_showAttrs;
			}
		}
		
		
		handleAttrUpDownArrow();
		
		if (null!= m_comInput && m_comInput[0] >= 0) {
			jl = getCurJianLing(m_comInput[0]);
			if (null != jl) {
				cnt = jl.basicAttrNum + 3;				
				int num = cnt > 6 ? 6 : cnt;
				for (int i = 0; i < num; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 100, 28, false)
							|| GameEngine.SetPointKeyPos(dzAttrBgPosX2, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}
		}
		
		// Protection is refused when the second cost item's count is 0.
		if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 16, m_UIBG_posY+386, 22, 22, false)) {
			m_useBaohu= !m_useBaohu;
			if (true == m_useBaohu && m_myTiangongshi <= 0) {
				m_ge.addScrollTip("合成保护咒数量不足！");
				m_useBaohu = false;
			}
		}
		
		// Code 0 sends the slots with the protection flag and marks the combine as pending; 6 and
		// 7 show tips; 15 (pending) is ignored.
		if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canCombine();
			switch(res) {
			case 0:
				m_combineStarted = true;
				m_ge.reqJianLingCombine(m_comInput, m_useBaohu);
				break;
			case 6:
				m_ge.addScrollTip("合成所需剑灵数量不足！");
				break;
			case 7:
				m_ge.addScrollTip("赦魂水数量不足！");
				break;
			default:
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * On confirm, type 1 inscribes the chosen stone into the chosen slot (array and slot sent
	 * 1-based). Type 2 sends the enforce request with its first flag true, the guiyuan path.
	 * Closing only hides the board.
	 */
	private boolean handleTip() {
		int res = ConfirmBoard.getIns().handle();
		if (ConfirmBoard.RES_CONFIRM == res) {
			m_showtip = false;
			if (1 == m_tiptype) 
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel+1, m_jyKongSel+1, m_packJysIdxs[m_attrCursel + m_attrShowfrom]);	// 确定进行剑意镶嵌
			else if (2 == m_tiptype)  {
				m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], true, false, m_useDzBaohu);
			}
		} else if (ConfirmBoard.RES_CLOSE == res)  {
			m_showtip = false;
		}
		return false;
	}
	
	/**
	 * Handles the jianyi tab: confirm board, list, stage description, array, slot and stone
	 * selection, stone paging and the replace or inscribe button.
	 */
	private boolean handleJianyi() {
		if (m_showtip)
			return handleTip();

		if (m_dzInited)
			handleJianLingList();
		if (null == m_dzJLIdxs)
			return false;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (null == jl)
			return false;
		int cnt;
		// The stage description closes on any touch; the same touch is still processed below.
		if (m_showJyDesc) {
			boolean ext = m_ge.detectAnyPoint();
			if (ext)
				m_showJyDesc = false;
		}
		// Choosing a different array clears slot and stone choice and refilters stones for it.
		for (int i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(dzBgPosX + jianyiZhenPos[i][0],
					dzBgPosY + jianyiZhenPos[i][1], 54, 54, false)) {
				if(m_jyZhenSel != i) {
					m_jyZhenSel = i;
					m_jyKongSel = -1;
					m_jyKongCur = -1;
					m_attrShowfrom = 0;
					m_attrCursel = -1;
					figureJianyiStone();
				}
			}
			
		}
		
		if (!m_showJyDesc) {
			if (GameEngine.SetPointKeyPos(dzBgPosX + jianyiZhenPos[0][0],
					dzBgPosY + jianyiZhenPos[0][1] + 68, 68, 60, false))
				m_showJyDesc = true;
		}
		
		cnt = 0;
		if (jl.qcVal == 4)
			cnt = 6;
		else if (jl.qcVal == 5)
			cnt = 9;
		// Active slots become both selected and focused; inactive slots only take focus, so they
		// cannot be inscribed.
		for (int i = 0; i < cnt; i++) {
			if (i < jl.activeNum) {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1-2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongSel = i;
					m_jyKongCur = i;
				}
			} else {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					// 未激活的剑意孔只移动焦点，不作为选中孔
					m_jyKongCur = i;
				}
			}
		}
		
		// The nine stone rows store a page-relative index, and only rows that exist can be chosen.
		for (int i = 0; i < 9; i++) {
			if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 10, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
				if (m_attrShowfrom + i < m_maxJianyiStone)
					m_attrCursel = i;		
			}
		}

		// Paging moves nine stones at a time and drops the stone choice.
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrShowfrom >= 9) {
				m_attrCursel = -1;
				m_attrShowfrom -= 9;
			}
		}
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			if (m_attrShowfrom + 9 < m_maxJianyiStone) {
				m_attrCursel = -1;
				m_attrShowfrom+=9;
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canJianyiExec();
			// A filled slot needs a confirm board naming the current and the new attribute; an
			// empty slot is inscribed directly.
			if (res == 1) {
				String kong = new StringBuilder().append(jl.fazhenStars[m_jyZhenSel][m_jyKongSel]).append("星").append(Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] - 1]).append("+").append(jl.fazhenVal[m_jyZhenSel][m_jyKongSel]).toString();
				JianYiStoneItem jys = GameEngine.getChar().getJianYiPack(m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
				String pack = new StringBuilder().append(jys.stars).append("星").append(Const.AddAttrName[jys.attrId - 1]).append("+").append(jys.attrVal).toString();
				
				// 剑意孔已有剑意，替换前需确认
				String msg = "是否将【"+kong+"】替换成【"+pack+"】？";
				setTip(1, msg);
			} else if (res == 3) {
				// 空剑意孔，直接镶嵌
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel+1, m_jyKongSel+1, m_packJysIdxs[m_attrCursel + m_attrShowfrom]);	// 确定进行剑意镶嵌
			}
		}
		return false;
	}
	
	/**
	 * Handles the item list in the forge-style tabs. It ignores input while a result animation
	 * runs. It selects touched rows and moves through the list with the two arrows, wrapping at
	 * both ends and scrolling to keep the cursor in view.
	 */
	private void handleJianLingList() {
		// 选择列表
		if (m_showResultAniType > 0) {
			if (isDzAnimStarted)
				return;
		}
		
		// Only visible rows are touchable, and the absolute index is the first shown row plus the
		// row offset.
		int cnt = m_dzJianlingNum > 6 ? 6 :m_dzJianlingNum;
		for (int i = 0; i < cnt; i++) {
			if (GameEngine.SetPointKeyPos(dzJianLingStartX, dzJianLingStartY + jianlingUnitHeight * i, 
					jianlingUnitWidth, jianlingUnitHeight - 2, false)) {
				m_dzJlCursel = m_dzJlshowfrom + i;
				execJianLingSelChange(true);
			}
		}
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY -24, 138, 26, false)) {
			// Wrapping up from the top jumps to the last item and its page. Example: 10 items,
			// cursor 0 moves to 9 with the first shown row at 4.
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				m_dzJlCursel = m_dzJianlingNum - 1;
				m_dzJlshowfrom = m_dzJianlingNum > 6 ? m_dzJianlingNum - 6 : 0;
			}
			
			if (m_dzJlshowfrom > m_dzJlCursel)
				m_dzJlshowfrom--;
			
			execJianLingSelChange(false);
		}
		// Wrapping down from the last item returns to row 0 with the list scrolled to the top.
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY + jianlingUnitHeight*(6), 138, 26, false)) {
			if (m_dzJlCursel < m_dzJianlingNum - 1) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel= 0;
				m_dzJlshowfrom = 0;
			}
			if (m_dzJlCursel > m_dzJlshowfrom + 5)
				m_dzJlshowfrom++;
			
			// Arrow moves pass touch = false, so the combine tab does not place the item into a
			// slot.
			execJianLingSelChange(false);
		}
	}
	
	
	/**
	 * Outlook category list with the same layout as drawOutlookList. Rows below the expanded
	 * category are shifted down 150 pixels, and subtype rows sit one row height below their
	 * category. Touching a new category selects and expands it; touching the selected one toggles
	 * expansion.
	 */
	private void handleOutlookList() {
		int tstart;
		int temp1;
		int temp2 = 0;		// 展开子目录后，其下方各项的下移量
		int temp3 = 0;		// 子目录相对所在项的偏移
		for (int i = 0; i < 3; i++) {
			tstart = dzJianLingStartX;
			temp1 = dzJianLingStartY + jianlingUnitHeight*(i);
			
			if (m_showSub > 0) {
				if (i + 1 > m_showSub) 
					temp2 = 150;
				temp3 = jianlingUnitHeight;
			}
			
			if (GameEngine.SetPointKeyPos(tstart, temp1
					+ temp2, jianlingUnitWidth, jianlingUnitHeight-2, false)) {
				// 切换选项
				if (m_dzJlCursel != m_dzJlshowfrom + i ) {
					m_dzJlCursel = m_dzJlshowfrom + i;
					m_showSub = m_dzJlCursel + 1;
					m_subSel = 0;
					execOutlookSelChange();
				} else {
					if (m_showSub > 0) {
						m_showSub = 0;
						m_subSel = 0;
					} else {
						m_showSub = m_dzJlCursel + 1;
					}
					execOutlookSelChange();
				}
				
			}
			
			// Subtype rows of the expanded category are 30 pixels high; choosing another reloads
			// the preview animation.
			if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				int uh = 30;
				int cnt = m_jlOutlooks[m_dzJlCursel].subType.length;
				for (int j = 0; j < cnt; j++) {
					if (GameEngine.SetPointKeyPos(tstart, 
							temp1 + temp3 + uh*(j), jianlingUnitWidth, uh, false)) {
						if (m_subSel != j) {
							m_subSel = j;
							execOutlookSelChange();
						}
					}
				}
			}
			
		}
		// The arrows cycle through the three categories, wrapping, and reset the subtype to 0.
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY - 24, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel  > 0) {
				m_dzJlCursel--;
			} else {
				m_dzJlCursel = 2;				
			}
			execOutlookSelChange();
		}
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY + jianlingUnitHeight*(6), 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel < 2) {
				m_dzJlCursel++;				
			} else {
				m_dzJlCursel = 0;
			}
			execOutlookSelChange();
		}
	}
	
	
	/**
	 * The action button works only while the selected category is expanded. Activation needs every
	 * condition met. Requests carry action 1 (activate), 2 (use) or 3 (cancel) with 1-based
	 * category and subtype.
	 */
	private boolean handleOutlook() {
		handleOutlookList();
		int cnt = 0;
		if (m_jlOutlooks != null) {
			cnt = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;
			for (int i = 0; i < 3; i++) {
				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
					if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
						// 点击按钮后，可能有三种不同意图：
						// 未激活->激活，未启用->启用，已启用->取消启用
						if (!m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
							boolean canActive = false;
							int cnt2 = 0;
							for (int j = 0; j < cnt; j++) {
								if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][j])
									cnt2++;
							}
							if (cnt2 >= cnt) {
								canActive = true;
							}
							if (canActive) {
								// 可以激活剑灵外观，发送激活协议
								m_ge.reqJianLingOutlookUse(1, m_dzJlCursel + 1, m_subSel + 1);
							}
						} else {
							if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) {
								// 已启用，取消启用
								m_ge.reqJianLingOutlookUse(3, m_dzJlCursel + 1, m_subSel + 1);
							} else {
								// 未启用，启用
								m_ge.reqJianLingOutlookUse(2, m_dzJlCursel + 1, m_subSel + 1);
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies a new list selection. It drops the old effect clone and requests missing detail,
	 * then updates per tab: forge re-query, upgrade re-query, refresh reset and re-query, combine
	 * slot placement on direct touch, or jianyi reset.
	 */
	private void execJianLingSelChange(boolean touch) {
		m_selectedJLEffBg = null;
		Role r = GameEngine.getChar();
		JianLingItem jl = null;
		if (null != m_dzJLIdxs) {
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) {
				jl = r.getJianLing();
			} else
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
			}
			if (m_curTab == 1) {
				// Forge: query below level 30, clear the preview and item choice, and in mode 1
				// rebuild the hammer frames for the new quality.
				if (jl.enforceLv < 30) {
					m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !jl.canEnfore, m_dzMode ==1);
				}
				m_dzQueryed = false;
				m_dzNewAttrVal = null;
				m_useDzItem = 0;
				if (m_dzMode == 1) {
					initHammor(jl.qcVal);
				}
			} else if (m_curTab == 2) {			
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				if (jl.jianlingLv < 120) {
					m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
					m_dzQueryed  = false;
				} else {
					m_dzNewAttrVal = null;
					m_dzQueryed = true;
				}
			} else if (m_curTab == 3) {
				// Refresh: all locks and preview data are cleared, so the cost recomputed right
				// after uses 0 locks until the reply arrives.
				m_dzQueryed  = false;
				m_refreshLock = 0;
				m_refreshLockCnt = 0;
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_newRefreshGs = 0;
				m_contineRefresh = false;
				m_hasUnsavedData = false;
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);
				
				figureRefreshCost();
			} else if (m_curTab == 4) {
				int empty = findInputEmpty();
				// Combine placement only on a direct row touch with a free slot. Duplicates and
				// locked items are refused, and materials must match the main item's quality.
				if (empty >= 0 && touch) {
					int qVal;
					if (m_combineSelected[m_dzJlCursel] > 0) {
						m_ge.addScrollTip("不能重复选择同一剑灵进行合成！");						
					} else {
						if (jl.itemLock) {
							m_ge.addScrollTip("加锁的剑灵无法参与合成！");
						} else {							
							if (empty > 0) {
								qVal = getCurJianLing(m_comInput[0]).qcVal;																
								JianLingItem cbJl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
								if (cbJl.qcVal == qVal) {
									m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
									m_combineSelected[m_dzJlCursel] = empty + 1;
									m_showAttrs = true;
								} else {
									m_ge.addScrollTip("请选择与主剑灵品质相同的剑灵！");
								}
							} else {
								// Placing the main item clones its row effect into all four slot
								// effects.
								m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
								m_combineSelected[m_dzJlCursel] = empty + 1;
								m_cbSeledJLEffBg = new Animation[4];
								for (int i = 0; i < 4; i++) {
									m_cbSeledJLEffBg[i] = new Animation();
									m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[m_dzJlCursel].clone3();
								}
							}
						}
					}
				}
				
				
			} else if (m_curTab == 5){
				execJianyiSelChange();
				reloadJyStageAni(); 
			}
		}
	}
	
	/**
	 * Maps the selection to a jianling animation type. Example: category 1, subtype 2 gives 1 * 5
	 * + 2 + 1 = 8, the jianJZ set numbered 2.
	 */
	private void execOutlookSelChange() {
		int type = m_dzJlCursel * 5 + m_subSel + 1;
		loadJianLingAnim(type);
	}

	/**
	 * Decodes one server reply. Every case reads the fields in exactly the order the server wrote
	 * them, so a changed read order breaks every later field of that reply. Failure branches
	 * usually read a message string and show it as a tip.
	 */
	public void recvJianLingSys(int op, ReadStream rs) {
		JianLingItem jl;
		int res, ind, id, qal;
		switch (op) {

		case 1:
			// Summon pack list: result, title level, count, then per item a slot byte, id short
			// and quality byte. Afterwards it requests the detail of slot 0 (reply 11).
			res = rs.decodeByte();
			if (res == 1) {
				jianlingChenghao = rs.decodeByte();
				initJianlingZhPack();
				int n = rs.decodeByte();
				for (int i = 0; i < n; i++) {
					ind = rs.decodeByte();
					id = rs.decodeShort();
					qal = rs.decodeByte();
					// Picture id derives from the last two digits of the id. Example: id 1507
					// gives 7 + 2380 = 2387.
					int roleId = id % 100;
					int pic;
					pic = roleId + 2380;
					jl = new JianLingItem(id, pic, qal);
					setJianLingZhPack(ind, jl);
				}
				jl = getJianLingZhPack(0);
				if (jl != null) {
					m_ge.reqInfoJianLingPack(0, 11);
				}

				// Reloads grid effects after a destroy or pick-out changed the pack.
				if (needInitJlEffBg) {
					jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
					needInitJlEffBg = false;
				}
			}
			break;

		case 17: {
			jianlingChenghao = rs.decodeByte();
			int n = rs.decodeByte();
			chenghaoDetail = new String[n];
			for (int i = 0; i < n; i++) {
				chenghaoDetail[i] = new String();
				chenghaoDetail[i] = rs.decodeString();
			}
		}
			break;

		// Summon result: flag 1 carries a new item, which is stored, flagged new and given its
		// effect; otherwise a jianhun byte starts the number animation. Failure stops a repeat
		// run.
		case 2:
			res = rs.decodeByte();
			if (res == 1) {
				int jian = rs.decodeByte();
				if (jian == 1) {
					ind = rs.decodeByte();
					id = rs.decodeShort();
					qal = rs.decodeByte();

					int roleId = id % 100;
					int pic;
					pic = roleId + 2380;
					jl = new JianLingItem(id, pic, qal);
					setJianLingZhPack(ind, jl);
					setJianLingZhNew(ind);
					jianlingItems.loadNewJlEffAnim(ind);

				} else {
					byte jianhun = rs.decodeByte();
					addJianhunani(jianhun);
				}
			} else {
				terminalSumStarted = false;
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 11:

			ind = rs.decodeByte();
			id = rs.decodeShort();

			// Slot detail; an id of 0 or less carries no item data to read.
			if (id > 0) {
				jl = this.getJianLingZhPack(ind);
				if (jl != null) {
					m_ge.readJianLingItem(jl, rs);
				}
			}
			break;

		// Destroy results (batch and single): an int jianhun amount, then the selection is cleared
		// and the grid effects are marked for reload.
		case 3:
		case 4:
			res = rs.decodeByte();
			if (res == 1) {
				int jianhun = rs.decodeInt();
				addJianhunani(jianhun);
				resetDestory();
				needInitJlEffBg = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 5:
			res = rs.decodeByte();
			if (res != 1) {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			} else {
				needInitJlEffBg = true;
			}
			break;

		// Forge query: rate, jianhun cost, money cost, then n preview values whose last entry is
		// the equip level.
		case 6:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzRate = rs.decodeByte();
				m_dzCostJianhun = rs.decodeInt();
				m_dzCostMoney = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
				m_dzQueryed = false;
			}
			break;

		case 7:

			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				// The result byte is shifted by mode so drawDuanzao picks the right animation.
				if (m_dzMode == 0) {
					resetDuanzaoResult(res + 1);
				} else {
					resetDuanzaoResult(res + 2);
				}
				// continuous forging: next round's data follows
				int cont = rs.decodeByte();
				// When the reply continues, the next round's rate, costs and preview follow; a
				// result byte of 0 adds a second preview list.
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostJianhun = rs.decodeInt();
					m_dzCostMoney = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
				    if (res == 0) {
						n = rs.decodeByte();
						m_dzShaLouAttrVal = new int[n];
						for (int i = 0; i < n; i++) {
							m_dzShaLouAttrVal[i] = rs.decodeInt();
						}
					}
					
					
				}

				m_dzQueryed = true;
				// Code 9 asks for follow-up after the forge result.
				m_waitDataToInit = 9;

			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		// Query for a non-forgeable item: the m_dzNewAttrVal list, then the m_dzShaLouAttrVal
		// list.
		case 16:
			res = rs.decodeByte();
			if (res == 1) {
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				n = rs.decodeByte();
				m_dzShaLouAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzShaLouAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
				m_dzQueryed = false;
			}
			break;

		case 10:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				// A successful guiyuan marks the local item forgeable at level 0 at once, before
				// the follow-up (code 9) refreshes the data.
				if (res == 1) {
					m_ge.addScrollTip("\u5f52\u5143\u6210\u529f\uff01");
					jl.canEnfore = true;
					jl.enforceLv = 0;
					m_waitDataToInit = 9;
				} else {
					m_ge.addScrollTip("\u5f52\u5143\u5931\u8d25\uff01");
				}
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		// Upgrade query: rate, cost count and preview values. A failed query still marks the data
		// as queried.
		case 8:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzRate = rs.decodeByte();
				m_dzCostBumiehuo = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				figureUpgradeCost();

				m_dzQueryed = true;
			} else {
				m_dzQueryed = true;
			}
			break;
		case 9:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				// Result plus 1, so 2 plays the success field in drawUpgrade. A continue flag of 1
				// brings the next round's data; otherwise the preview is cleared.
				resetUpgradeResult(res + 1);

				// continuous upgrade: next round's data follows
				int cont = rs.decodeByte();
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostBumiehuo = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
				} else {
					m_dzNewAttrVal = null;
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 12:
			res = rs.decodeByte();
			if (res == 1) {
				// Refresh query: an unsaved flag, and when set the lock mask, n attribute pairs
				// plus one more pair (hence n + 1 slots), the continue flag and the new gear
				// score.
				m_hasUnsavedData = rs.decodeByte() == 1;
				if (m_hasUnsavedData) {
					m_refreshLock = rs.decodeShort();
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n + 1];
					m_dzNewAttrVal = new int[n + 1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte() == 1;
					m_newRefreshGs = rs.decodeInt();
					// The server mask replaces the local one, so the lock count is recomputed from
					// it.
					reSetRefreshCount();
				}
				figureRefreshCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 13:
			res = rs.decodeByte();
			if (res == 1) {
				m_hasUnsavedData = rs.decodeByte() == 1;
				if (m_hasUnsavedData) {
					// Refresh result with new data: plays the animation, then reads and discards a
					// byte and a short so the following fields line up; the layout is otherwise
					// the same as op 12.
					resetRefreshResult();
					rs.decodeByte();
					rs.decodeShort();
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n + 1];
					m_dzNewAttrVal = new int[n + 1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = rs.decodeInt();
					m_contineRefresh = rs.decodeByte() == 1;
					m_newRefreshGs = rs.decodeInt();
					m_dzQueryed = true;
				} else {
					m_ge.addScrollTip("\u6d17\u7ec3\u5931\u8d25\uff01");
				}
				figureRefreshCost();
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		// Save done: preview cleared, selection back to row 0, follow-up code 7.
		case 14:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_contineRefresh = false;
				m_newRefreshGs = 0;
				m_hasUnsavedData = false;
				m_dzQueryed = true;
				m_attrShowfrom = 0;
				m_attrCursel = 0;
				m_waitDataToInit = 7;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		// Combine result: animation type, then the result's pack position. Materials are cleared
		// but slot 0 keeps a value, so dealCombineData (code 6) refills it with the result.
		case 15:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				resetCombineResult(res);
				m_newPos = rs.decodeByte();
				m_dzJlshowfrom = 0;
				m_dzJlCursel = 0;
				m_cbNewJl = null;
				m_waitDataToInit = 6;
				for (int i = 0; i < 3; i++)
					m_comInput[i + 1] = -1;
				figureCombineCost();
				m_combineStarted = false;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 19:

			res = rs.decodeByte();
			if (res == 1) {

				// Outlook data: per category a subtype count and a condition count, then per
				// category and subtype an active byte and per condition a met byte and a string,
				// and finally one in-use byte per subtype in category order.
				int jianqiNum = rs.decodeByte();
				int jqconditionN = rs.decodeByte();
				int jianzhenNum = rs.decodeByte();
				int jzconditionN = rs.decodeByte();
				int youlongNum = rs.decodeByte();
				int ylconditionN = rs.decodeByte();

				// All three categories are rebuilt from scratch on each reply.
				m_jlOutlooks = new jlOutlookData[3];
				for (int i = 0; i < 3; i++)
					m_jlOutlooks[i] = new jlOutlookData();

				// JianQiOutLook subtype from 1 to jianqiNum
				m_jlOutlooks[0].type = 1;
				m_jlOutlooks[0].subType = new int[jianqiNum];
				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].subType[i] = i + 1;
				}

				// JianZhenOutLook subtype from 1 to jianzhenNum
				m_jlOutlooks[1].type = 2;
				m_jlOutlooks[1].subType = new int[jianzhenNum];
				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].subType[i] = i + 1;
				}

				// YouLongOutLook subtype from 1 to youlongNum
				m_jlOutlooks[2].type = 3;
				m_jlOutlooks[2].subType = new int[youlongNum];
				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].subType[i] = i + 1;
				}

				m_jlOutlooks[0].isActive = new boolean[jianqiNum];
				m_jlOutlooks[0].isReach = new boolean[jianqiNum][jqconditionN];
				m_jlOutlooks[0].conditionStr = new String[jianqiNum][jqconditionN];
				m_jlOutlooks[0].isInUse = new boolean[jianqiNum];

				m_jlOutlooks[1].isActive = new boolean[jianzhenNum];
				m_jlOutlooks[1].isReach = new boolean[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].conditionStr = new String[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].isInUse = new boolean[jianzhenNum];

				m_jlOutlooks[2].isActive = new boolean[youlongNum];
				m_jlOutlooks[2].isReach = new boolean[youlongNum][ylconditionN];
				m_jlOutlooks[2].conditionStr = new String[youlongNum][ylconditionN];
				m_jlOutlooks[2].isInUse = new boolean[youlongNum];

				// isActive
				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < jqconditionN; j++) {
						m_jlOutlooks[0].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[0].conditionStr[i][j] = rs.decodeString();
					}
				}

				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < jzconditionN; j++) {
						m_jlOutlooks[1].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[1].conditionStr[i][j] = rs.decodeString();
					}
				}

				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < ylconditionN; j++) {
						m_jlOutlooks[2].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[2].conditionStr[i][j] = rs.decodeString();
					}
				}

				// isInUse

				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].isInUse[i] = (rs.decodeByte() == 1);
				}

				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].isInUse[i] = (rs.decodeByte() == 1);
				}

				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].isInUse[i] = (rs.decodeByte() == 1);
				}
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);

			}
			break;

		case 20:
			// Outlook action reply: 1 activate, 2 use, 3 cancel; category and subtype arrive
			// 1-based and are shifted to 0-based indexes.
			int use = rs.decodeByte();
			// 1 activate 2 use 3 remove
			if (use == 1) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u6fc0\u6d3b\u6210\u529f!");
					int type = rs.decodeByte() - 1;
					int subType = rs.decodeByte() - 1;
					m_jlOutlooks[type].isActive[subType] = true;
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}

			} else if (use == 2) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u4f7f\u7528\u6210\u529f!");
					int type = (int) rs.decodeByte() - 1;
					int subType = (int) rs.decodeByte() - 1;

					// Using an outlook clears the in-use flag in every category first, so at most
					// one outlook is in use.
					for (int i = 0; i < 3; i++) {
						int len = m_jlOutlooks[i].isInUse.length;
						for (int j = 0; j < len; j++)
							m_jlOutlooks[i].isInUse[j] = false;
					}
					m_jlOutlooks[type].isInUse[subType] = true;
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}
			} else if (use == 3) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u53d6\u6d88\u6210\u529f!");
					for (int i = 0; i < 3; i++) {
						int len = m_jlOutlooks[i].isInUse.length;
						for (int j = 0; j < len; j++)
							m_jlOutlooks[i].isInUse[j] = false;
					}
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}
			}

			break;
		// Nizhuan and cuilian results share handling: follow-up code 9 and item choice back to 0.
		case 21:
			res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("\u9006\u8f6c\u6210\u529f\uff01");
				m_waitDataToInit = 9;
				m_useDzItem = 0;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 23:
			res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("\u6dec\u70bc\u6210\u529f\uff01");
				m_waitDataToInit = 9;
				m_useDzItem = 0;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 22: {
			res = rs.decodeByte();
			// The message string is read before the result check because both outcomes carry it.
			// On success: follow-up code 11, stone and slot choice cleared, and one nine-row page
			// back when the first row of a later page was chosen.
			String s = rs.decodeString();
			if (res == 1) {
				m_waitDataToInit = 11;
				if (m_attrCursel == 0 && m_attrShowfrom > 0) {
					m_attrShowfrom -= 9;
				}
				m_attrCursel = -1;
				m_jyKongSel = -1;
			}
			m_ge.addScrollTip(s);
		}
			break;

		}
	}

	/**
	 * Sets slot idx of grid page tab; OR leaves it set if already selected.
	 */
	public void setSelected(int tab, int idx) {
		destroySelected[tab] |= (1 << idx);
	}

	/**
	 * XOR flips the bit, so it clears only a bit that isSelected reports as set.
	 */
	public void cancelSelected(int tab, int idx) {
		destroySelected[tab] ^= (1 << idx);
	}

	public boolean isSelected(int tab, int idx) {
		return (destroySelected[tab] & (1 << idx)) != 0;
	}

	/**
	 * Refuses a seventh lock with a tip. It does not check whether the bit is already set;
	 * handleRefresh calls it only for unlocked rows.
	 */
	private void setRefreshLock(int idx) {
		if (m_refreshLockCnt < 6) {
			m_refreshLockCnt++;
			m_refreshLock |= 1 << idx;
		} else {
			m_ge.addScrollTip("\u6700\u591a\u53ef\u4ee5\u9501\u5b9a6\u6761\u5c5e\u6027\uff01");
		}
	}

	/**
	 * XOR plus decrement undoes setRefreshLock; handleRefresh calls it only for rows that
	 * isRefreshLock reports locked.
	 */
	private void cancelRefreshLock(int idx) {
		m_refreshLock = m_refreshLock ^ (1 << idx);
		m_refreshLockCnt--;
	}

	private boolean isRefreshLock(int idx) {
		return (m_refreshLock & (1 << idx)) != 0;
	}

	/**
	 * Walks all four grid pages and sets or clears the bit of every item of the given quality.
	 * Summon slot p * ITEMS_PER_PAGE + i maps to page p, bit i.
	 */
	private void execQuaLitySelected(int qual, boolean set) {
		int itemPpage = JianLingItemsGrid.ITEMS_PER_PAGE;
		JianLingItem pi;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < itemPpage; i++) {
				pi = getJianLingZhPack(j * itemPpage + i);
				if (pi != null && pi.qcVal == qual) {
					if (set) {
						destroySelected[j] |= 1 << i;
					} else {
						destroySelected[j] &= ~(1 << i);
					}
				}
			}

		}
	}

	/**
	 * Fresh zeroed arrays clear all quality toggles and page selections together.
	 */
	public void resetDestory() {
		destroyType = new int[3];
		destroySelected = new int[4];
	}
}
