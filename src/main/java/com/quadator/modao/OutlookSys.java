/*
 * Drives a seven-tab appearance screen (suit, rider, wing, pet shape, titles, shenbing and fabao
 * skin) whose per-tab item lists come from server replies parsed in recv into arrays of
 * outlookData. execTabChange requests a tab's data only while its array is still null, resets the
 * selection and loads default preview animations, and execItemChange reloads the preview whenever
 * the first-level or sub selection changes. handle turns touches into selection changes, toggles
 * and requests through GameEngine, and recv either patches the arrays in place or asks for the
 * whole tab again. draw reads the shared m_curTab, m_curItemSel and m_subSel to pick the list, the
 * layered preview and the attribute panel, so these indexes must stay inside the arrays of the
 * current tab.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OutlookSys {

	// 按钮类型
	static final int BTN_ACTIVE = 0;
	/**
	 * Each value is a row of m_imgButton: drawButton crops a 30-pixel strip at idx * 30, so
	 * BTN_REFRESH 8 reads rows 240 to 269; drawShenbingAttrs passes 5 and 6 as literals for the
	 * BTN_UNLOCK and BTN_STEEL rows, and 0 is used directly for the activate row.
	 */
	static final int BTN_USE = 1;
	static final int BTN_CANCLE = 2;
	static final int BTN_RIDE = 3;
	static final int BTN_REST = 4;
	static final int BTN_UNLOCK = 5;
	static final int BTN_STEEL = 6;
	static final int BTN_UPSTAR = 7;
	static final int BTN_REFRESH = 8;

	// 界面类型枚举
	private static final int TAB_SUIT = 0;
	/**
	 * Tab values double as protocol ops: every tab request sends m_curTab + 1, and recv handles
	 * the replies as ops 1 to 7 in the same order, so TAB_SHENBING 5 answers op 6 and TAB_FBSKIN 6
	 * answers op 7. drawTab also uses the value as the tab's image row.
	 */
	private static final int TAB_RIDER = 1;
	private static final int TAB_WING = 2;
	private static final int TAB_SHAPE = 3;
	private static final int TAB_CHENGHAO = 4;
	private static final int TAB_FBSKIN = 6;
	private static final int TAB_SHENBING = 5;

	/**
	 * Index of the active tab, 0 to 6; the draw, handle and data lookup paths all branch on it, so
	 * it must only change through the tab loop in handle followed by execTabChange.
	 */
	private int m_curTab;
	/**
	 * Vertical distance between tab buttons, shared by drawTab and the tab hit test in handle so
	 * drawing and touching stay aligned.
	 */
	private int TAB_GAP = 50;
	private Animation m_fabaoSkin;

	/**
	 * Selected first-level item, used as the first index into the current tab's outlookData array.
	 */
	private int m_curItemSel;
	/**
	 * Equals m_curItemSel + 1 while that item's sub-list is open, so the list drawers test
	 * m_showSub == m_curItemSel + 1 rather than a boolean.
	 */
	private int m_showSub; // 显示1级item列表的子项index+1，0不显示
	/**
	 * Selected sub-item index, the second index into every per-sub array of outlookData; it is
	 * reset to 0 on tab or item change.
	 */
	private int m_subSel;

	/**
	 * First sub row shown in the open sub-list; the list scrolls by moving this window while
	 * m_subSel moves inside it.
	 */
	private int m_subShowfrom;
	/**
	 * Pixel height budget for the whole first-level list; the list drawers set m_subCapcity = (290
	 * - (num - 1) * 36) / 26, so three items leave room for 218 / 26 = 8 sub rows.
	 */
	private int HEIGHT_COUTCAPCITY = 290;
	/**
	 * Written by the list drawers on every frame and read by handle, so touch handling uses the
	 * capacity of the last drawn frame.
	 */
	private int m_subCapcity;
	private int m_buttonSx;
	private int m_buttonSy;
	private int m_leftArrowSx;
	private int m_rightArrowSx;
	private int m_arrowSy;
	private int m_bodyTouchSx;
	private int m_bodyTouchSy;

	/**
	 * Preview armour variant for mounts, cycled 6 down to 1 by touching the body; values below 4
	 * pick leather and the rest armour, and value % 3 picks the colour suffix (1 gives _n, 2 gives
	 * _b, 0 gives _g), so the default 6 gives armour _g.
	 */
	private int m_riderShapeType;

	private Animation wolf_ride;
	private Animation wolf_armor;
	private Animation awing;
	private Animation aweapon;
	private Animation aweapon_eff;
	private Animation m_abody;
	private Animation aweffect;
	public Animation ani_luminousBg; // 背景动画
	public Animation ani_luminousFr; // 前景动画
	public AnimationByFrame ani_JianlingBg;
	public AnimationByFrame ani_JianlingBk;
	public AnimationByFrame ani_JianlingFr;
	public AnimationByFrame aniBF_flashBg; // 闪电光效
	public AnimationByFrame aniBF_flashBk;
	public AnimationByFrame aniBF_flashFr;
	private Animation m_phenixLight; // 凤凰外部光效
	private Animation[] m_riderNew; // 坐骑新动画
	private Animation[] m_riderTrail; // 坐骑尾迹
	private Animation m_phenixEff; // 凤凰内部火焰
	private Animation m_unicornFlame; // 独角兽火焰

	/**
	 * Index into AniIdx, changed by the two arrow buttons; the default 2 maps to animation 1.
	 */
	private int m_curAniSel; // 动画选中

	/**
	 * Width and height of the touch box over the preview figure that cycles m_riderShapeType.
	 */
	private int m_bodyTouchSw = 148;
	private int m_bodyTouchSh = 128;

	private Image m_imgBg;
	private Image m_imgTabs;
	private Image m_imgTag;
	private Image m_imgEffSwitch;
	private Image m_imgFrame1;
	private Image m_imgFrame11;
	private Image m_imgFrame2;
	private Image m_imgFrame3;
	private Image m_imgDescBg;
	private Image m_imgDescIcon;
	private Image m_imgRArrow;
	private Image m_imgSelBar;
	private Image m_imgButton;
	private AnimationByFrame m_aniBtn;
	private Image m_imgSbName;
	private Image m_imgTagsb;
	private Image m_imgTagFb;
	private Image m_imgDigit;
	private Image m_imgDigitrate;
	private Image m_imgCostDigit;
	private Image m_imgFbSkinStar;
	private Image m_imgUDArrow;
	private Image m_imgItems;
	private Image m_imgSubItems;
	private Image m_imgSubArrow;
	private Image m_imgChenghao;
	private Image m_imgPersonalChenhao;
	private Image m_imgGrArrow;
	private Animation m_aniPerChenhao;

	// 属性
	private int m_attrStartX;
	private int m_attrStartY;
	/**
	 * One row per suit item; each number is a 1-based index into Const.AddAttrName, which
	 * drawAttrs reads with the value minus 1, so the suit list must have at most three items.
	 */
	private static final int[][] suitAttrs = new int[][] { { 12, 13, 14, 15, 16 },
			{ 58, 96, 75, 73 }, { 58, 96, 75, 73 } };
	/**
	 * Which branch line of the pet shape attributes is selected; only that line scrolls when its
	 * text is wider than the panel.
	 */
	private int m_attrCursel; // 属性分支

	/**
	 * Built in recv when shenbing data arrives, so it stays null until the first op 6 reply;
	 * m_attrShowfrom is shared by both attribute scroll bars.
	 */
	ScrollBar m_sbAttrScrollBar;
	private int m_attrShowfrom;
	/**
	 * Number of attribute rows visible at once in the shenbing and fabao skin panels; touchAttr
	 * tests this many rows from m_attrShowfrom.
	 */
	private int ATTR_CAPCITY = 6;

	// 个人称号显隐
	private int m_chenhaoOffx;
	/**
	 * Pixel offsets added to the title image position, set by execItemChange to suit each title
	 * resource.
	 */
	private int m_chenhaoOffy;
	private boolean m_hidePersonal;
	private boolean m_hideShenbing;

	private GameEngine m_ge;
	private Role m_role;

	// 提示面板
	boolean m_showTip;
	/**
	 * 1 marks the board as the refine-at-maximum question, whose confirm sends reqFBSkinRefresh; 0
	 * is a plain notice closed by either button.
	 */
	private int m_tipType;
	/**
	 * Toggled by the switch at the top of the preview; when set, drawAllAnis skips the sword
	 * spirit, luminous and rider trail layers.
	 */
	private boolean m_skipEff;

	// 神兵
	private int m_descIconX;
	private int m_descIconY;
	/**
	 * Selected attribute slot in the shenbing and fabao skin panels; for fabao skin -1 means no
	 * slot selected, which selects the star-up mode instead of refining.
	 */
	private int m_cursbAttrSel;
	/**
	 * Sum of all nine slot levels, shown as the shenbing level in the panel title.
	 */
	private int m_shenbingLv;
	/**
	 * Count of unlocked slots; the next unlock costs this plus one items.
	 */
	private int m_shenbingJFCnt;
	private boolean m_showAttrDesc;

	private Animation[] m_aniEff;
	private Animation[] m_aniStar;

	/**
	 * Request and failure counters for the repeated upgrade run started from touchAttr, shown in
	 * red by draw and in the final notice.
	 */
	private int m_useCnt;
	private int m_failCnt;
	private boolean m_cheatKFing;

	// 法宝
	private int m_fbSkinUseData;
	ScrollBar m_fbSkinAttrScrollBar;

	/**
	 * Custom titles come in groups of 11, and each group's positions 9 and 10 are the ones with
	 * separate text.
	 */
	private int DINGZHI_TITLE_MODCNT = 11;

	/**
	 * Takes the player role from GameEngine before init, since init and execTabChange read it to
	 * load the preview body and weapon.
	 */
	public OutlookSys(GameEngine ge) {
		this.m_ge = ge;
		m_role = GameEngine.getChar();
		init();
	}

	/**
	 * Loads the shared images, places buttons and panels relative to MainCanvas.CENTER_X and
	 * CENTER_Y, then runs execTabChange for tab 0, which also requests its data. Afterwards it
	 * copies the role's luminous layers and builds the sword spirit frame animations for m_jlType.
	 */
	public void init() {
		BasicNewUI.reSetTitle(31);
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/outlook/bg.png");
		m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/outlook/tabs.png");
		m_imgTag = Tools.loadImageCommon("/res/pic/newUI/outlook/tag.png");
		m_imgEffSwitch = Tools
				.loadImageCommon("/res/pic/newUI/outlook/skipEff.png");
		m_imgFrame1 = Tools
				.loadImageCommon("/res/pic/newUI/outlook/frame1.png");
		m_imgFrame2 = Tools
				.loadImageCommon("/res/pic/newUI/outlook/frame2.png");
		m_imgFrame11 = Tools.loadImageCommon("/res/pic/newUI/outlook/frame11.png");
		m_imgRArrow = Tools
				.loadImageCommon("/res/pic/newUI/outlook/rArrow.png");
		m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/outlook/selBar.png");
		m_imgButton = Tools
				.loadImageCommon("/res/pic/newUI/outlook/button.png");

		m_imgUDArrow = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelArrow.png");
		m_imgItems = Tools
				.loadImageCommon("/res/pic/newUI/outlook/item1.png");
		m_imgSubItems = Tools
				.loadImageCommon("/res/pic/newUI/outlook/subItem1.png");
		m_imgSubArrow = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_buttonSx = MainCanvas.CENTER_X + 624;
		m_buttonSy = MainCanvas.CENTER_Y + 410;
		m_leftArrowSx = MainCanvas.CENTER_X + 302;
		m_rightArrowSx = MainCanvas.CENTER_X + 518;
		m_arrowSy = MainCanvas.CENTER_Y + 238;
		m_bodyTouchSx = MainCanvas.CENTER_X + 358;
		m_bodyTouchSy = MainCanvas.CENTER_Y + 230;

		m_attrStartX = MainCanvas.CENTER_X + 170 + 258 + 27 + 135;
		m_attrStartY = MainCanvas.CENTER_Y + 124;

		m_descIconX = MainCanvas.CENTER_X + 750;
		m_descIconY = MainCanvas.CENTER_Y + 104;

		execTabChange();
		m_curAniSel = 2;
		m_riderShapeType = 6;

		// The front layer is cloned whenever the back layer exists, so the role is expected to
		// carry both together.
		if (m_role.ani_luminousBg != null) {
			ani_luminousBg = m_role.ani_luminousBg.clone3();
			ani_luminousFr = m_role.ani_luminousFr.clone3();
		}
		// m_jlType picks a frame set: 21 to 25 load 8-frame sets numbered type - 20, so 23 loads
		// folder jianHrqBg with prefix 3_.
		if (m_role.m_jlType > 0) {
			if (m_role.m_jlType >= 21 && m_role.m_jlType <= 25) {
				int res = m_role.m_jlType - 20;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianHrqBg/"
						+ res
						+ "_", 8);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianHrqBack/"
						+ res + "_", 8);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianHrqFront/"
						+ res + "_", 8);
				ani_JianlingFr.setLoop(true);
				ani_JianlingBg.setAnchor(210, 204);
				ani_JianlingBk.setAnchor(210, 204);
				ani_JianlingFr.setAnchor(210, 204);
			}
			else if (m_role.m_jlType >= 26 && m_role.m_jlType <= 30) {
				// This range counts from 0, so type 28 loads jianJZBg2 and its Bk and Fr partners,
				// each with 16 frames and the same anchor and slow rate so the three layers stay
				// in step.
				int res = m_role.m_jlType - 26;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg" + res
						+ "/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame(
						"/res/pic/AnimBf/jianJZBk" + res + "/f_", 16);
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

			}
			else if (m_role.m_jlType == 31) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
				ani_JianlingFr.setLoop(true);
				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);

			}
			else if (m_role.m_jlType == 32) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
				ani_JianlingFr.setLoop(true);
				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);

			}
			else if (m_role.m_jlType == 33) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
				ani_JianlingFr.setLoop(true);
				ani_JianlingBg.setAnchor(208, 248);
				ani_JianlingFr.setAnchor(208, 248);

			}
		}
	}

	/**
	 * Per first-level item record; each array is indexed by sub-item, and only the fields for the
	 * reply's op are allocated: wings fill attr and attrVal, pet shapes attrVals and curActived,
	 * titles attrsVal with 2 lines, shenbing the 9-slot arrays, and fabao skin the 10-slot arrays.
	 * Fields of other tabs stay null, so each draw path reads only its tab's fields.
	 */
	class outlookData {
		int subNum;
		int[] isPermanent;
		int[] activeSt;
		String[] timeLeft;

		int[][] attr;
		int[][] attrVal;
		String[] attrVals;
		int[] curActived;
		int[] fbSkinLv;
		String[][] attrsVal;
		int[][] attrsLimit;
		int[][] isAttrMaxed;

		String[][] attrProm;

		int[][] isAttrJiefeng;
		int[][] curAttrLv;
		int[][] attrRateA;
		int[][] attrRateB;
	}

	/**
	 * Every reply starts with an op byte and a result byte; lists are rebuilt only when the result
	 * is 1, otherwise the old array, possibly null, stays in place. The reads must follow the
	 * exact field order written by the server, because one wrong read shifts every later field.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();

		// 请求列表
		if (op == 1) { // 时装
			int res = rs.decodeByte();
			if (res == 1) {
				// Item and sub counts come as single bytes and size the arrays directly; a count
				// of 0 yields an empty array, which handle treats as nothing to touch.
				int num = rs.decodeByte();
				m_suitData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_suitData[i] = new outlookData();
					m_suitData[i].subNum = rs.decodeByte();
					m_suitData[i].isPermanent = new int[m_suitData[i].subNum];
					m_suitData[i].activeSt = new int[m_suitData[i].subNum];
					m_suitData[i].timeLeft = new String[m_suitData[i].subNum];

					for (int j = 0; j < m_suitData[i].subNum; j++) {
						m_suitData[i].isPermanent[j] = rs.decodeByte();
						m_suitData[i].activeSt[j] = rs.decodeByte();
						m_suitData[i].timeLeft[j] = rs.decodeString();
					}
				}
			}
		} else if (op == 2) { // 坐骑
			int res = rs.decodeByte();
			if (res == 1) {
				int num = rs.decodeByte();
				m_riderData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_riderData[i] = new outlookData();
					m_riderData[i].subNum = rs.decodeByte();
					m_riderData[i].isPermanent = new int[m_riderData[i].subNum];
					m_riderData[i].activeSt = new int[m_riderData[i].subNum];
					m_riderData[i].timeLeft = new String[m_riderData[i].subNum];

					for (int j = 0; j < m_riderData[i].subNum; j++) {
						m_riderData[i].isPermanent[j] = rs.decodeByte();
						m_riderData[i].activeSt[j] = rs.decodeByte();
						m_riderData[i].timeLeft[j] = rs.decodeString();
					}
				}
			}
		} else if (op == 3) { // 羽翼
			int res = rs.decodeByte();
			if (res == 1) {
				int num = rs.decodeByte();
				m_wingData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_wingData[i] = new outlookData();
					m_wingData[i].subNum = rs.decodeByte();
					m_wingData[i].isPermanent = new int[m_wingData[i].subNum];
					m_wingData[i].activeSt = new int[m_wingData[i].subNum];
					m_wingData[i].timeLeft = new String[m_wingData[i].subNum];
					// Rows hold three attribute pairs, so a reply may carry at most three per
					// sub-item; unused columns stay 0, and drawAttrs skips them through its > 0
					// test.
					m_wingData[i].attr = new int[m_wingData[i].subNum][3];
					m_wingData[i].attrVal = new int[m_wingData[i].subNum][3];

					for (int j = 0; j < m_wingData[i].subNum; j++) {
						m_wingData[i].isPermanent[j] = rs.decodeByte();
						m_wingData[i].activeSt[j] = rs.decodeByte();
						m_wingData[i].timeLeft[j] = rs.decodeString();

						int attrN = rs.decodeByte();
						if (attrN > 0) {
							for (int k = 0; k < attrN; k++) {
								m_wingData[i].attr[j][k] = rs.decodeShort();
								m_wingData[i].attrVal[j][k] = rs.decodeInt();
							}
						}
					}
				}
			}
		} else if (op == 4) { // 宠物变身
			int res = rs.decodeByte();
			if (res == 1) {
				int num = rs.decodeByte();
				m_huanPetData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_huanPetData[i] = new outlookData();
					m_huanPetData[i].subNum = rs.decodeByte();
					m_huanPetData[i].isPermanent = new int[m_huanPetData[i].subNum];
					m_huanPetData[i].activeSt = new int[m_huanPetData[i].subNum];
					m_huanPetData[i].timeLeft = new String[m_huanPetData[i].subNum];
					m_huanPetData[i].attrVals = new String[m_huanPetData[i].subNum];
					m_huanPetData[i].curActived = new int[m_huanPetData[i].subNum];

					for (int j = 0; j < m_huanPetData[i].subNum; j++) {
						m_huanPetData[i].isPermanent[j] = rs.decodeByte();
						m_huanPetData[i].activeSt[j] = rs.decodeByte();
						m_huanPetData[i].timeLeft[j] = rs.decodeString();
						m_huanPetData[i].attrVals[j] = rs.decodeString();
						m_huanPetData[i].curActived[j] = rs.decodeByte();
					}
				}
			}
		} else if (op == 5) { // 境界称号
			int res = rs.decodeByte();
			if (res == 1) {
				int num = rs.decodeByte();
				m_vipJJData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_vipJJData[i] = new outlookData();
					m_vipJJData[i].subNum = rs.decodeByte();
					m_vipJJData[i].isPermanent = new int[m_vipJJData[i].subNum];
					m_vipJJData[i].activeSt = new int[m_vipJJData[i].subNum];
					m_vipJJData[i].timeLeft = new String[m_vipJJData[i].subNum];
					m_vipJJData[i].attrsVal = new String[m_vipJJData[i].subNum][2];
					m_vipJJData[i].curActived = new int[m_vipJJData[i].subNum];
					for (int j = 0; j < m_vipJJData[i].subNum; j++) {
						m_vipJJData[i].isPermanent[j] = rs.decodeByte();
						m_vipJJData[i].activeSt[j] = rs.decodeByte();
						m_vipJJData[i].timeLeft[j] = rs.decodeString();
						m_vipJJData[i].curActived[j] = rs.decodeByte();

						for (int k = 0; k < 2; k++) {
							m_vipJJData[i].attrsVal[j][k] = rs.decodeString();
						}
					}
				}
				// A trailing byte after the whole title list carries the hide flag for the custom
				// title text.
				m_hidePersonal = rs.decodeByte() == 1;
			}
		} else if (op == 6) { // 神兵
			int res = rs.decodeByte();
			if (res == 1) {
				// Unlock count and level sum are rebuilt from scratch across all slots of the
				// reply.
				m_shenbingJFCnt = 0;
				int lvCnt = 0;
				int num = rs.decodeByte();
				m_shenbingData = new outlookData[num];
				for (int i = 0; i < num; i++) {
					m_shenbingData[i] = new outlookData();
					m_shenbingData[i].subNum = rs.decodeByte();
					m_shenbingData[i].isPermanent = new int[m_shenbingData[i].subNum];
					m_shenbingData[i].activeSt = new int[m_shenbingData[i].subNum];
					m_shenbingData[i].timeLeft = new String[m_shenbingData[i].subNum];
					m_shenbingData[i].attrsVal = new String[m_shenbingData[i].subNum][9];
					m_shenbingData[i].attrProm = new String[m_shenbingData[i].subNum][9];
					m_shenbingData[i].curActived = new int[m_shenbingData[i].subNum];
					m_shenbingData[i].isAttrJiefeng = new int[m_shenbingData[i].subNum][9]; // 是否激活对应属性槽
					m_shenbingData[i].curAttrLv = new int[m_shenbingData[i].subNum][9]; // 属性槽等级
					m_shenbingData[i].attrRateA = new int[m_shenbingData[i].subNum][9];
					m_shenbingData[i].attrRateB = new int[m_shenbingData[i].subNum][9];
					for (int j = 0; j < m_shenbingData[i].subNum; j++) {
						m_shenbingData[i].isPermanent[j] = rs.decodeByte();
						m_shenbingData[i].activeSt[j] = rs.decodeByte();
						// activeSt 6 is the hidden state shown by the shenbing visibility switch.
						if (m_shenbingData[i].activeSt[j] == 6) {
							m_hideShenbing = true;
						}
						else {
							m_hideShenbing = false;
						}
						m_shenbingData[i].timeLeft[j] = rs.decodeString();
						m_shenbingData[i].curActived[j] = rs.decodeByte();

						for (int k = 0; k < 9; k++) {
							m_shenbingData[i].attrsVal[j][k] = rs.decodeString();
							m_shenbingData[i].isAttrJiefeng[j][k] = rs.decodeByte();
							m_shenbingData[i].curAttrLv[j][k] = rs.decodeByte();
							m_shenbingData[i].attrRateA[j][k] = rs.decodeByte();
							m_shenbingData[i].attrRateB[j][k] = rs.decodeByte();
							if (m_shenbingData[i].isAttrJiefeng[j][k] == 1) {
								m_shenbingJFCnt++;
							}
							lvCnt += m_shenbingData[i].curAttrLv[j][k];

							// The description text is the value string from index 4 onward, so
							// each value must be at least 4 characters long or substring throws; a
							// 7-character value keeps its last 3 characters.
							m_shenbingData[i].attrProm[j][k] = m_shenbingData[i].attrsVal[j][k]
									.substring(4);
						}
					}
				}
				m_shenbingLv = lvCnt;
				// 处理属性开锋信息 处理属性值
				initShenbingEff();
				// Each new shenbing list starts the attribute view at the top and rebuilds the
				// scroll bar beside the panel at m_attrStartX + 154.
				m_attrShowfrom = 0;
				m_sbAttrScrollBar = new ScrollBar();
				// The 9 and 6 passed here match the slot count and ATTR_CAPCITY used by the
				// drawing and touch code.
				m_sbAttrScrollBar.init(m_attrStartX + 4 * 33 + 20 + 2,
						m_attrStartY, 162, 9, 6);
				m_sbAttrScrollBar.setCursor(m_attrShowfrom);
				m_sbAttrScrollBar.setCoverx(106);
				Image scroll = Tools
						.loadImageCommon("/res/pic/newUI/outlook/scroll.png");
				Image bar = Tools
						.loadImageCommon("/res/pic/newUI/outlook/sBar.png");
				m_sbAttrScrollBar.initScrollBar(scroll, bar);
			}
		} else if (op == 7) { // 法宝时装
			int res = rs.decodeByte();
			if (res == 1) {
				int num = rs.decodeByte();
				m_fabaoSkinData = new outlookData[num];
				// Fabao skins always carry 10 attribute slots, matching the 10 star levels and the
				// 10 star animations.
				int attrNum = 10;
				for (int i = 0; i < num; i++) {
					m_fabaoSkinData[i] = new outlookData();
					m_fabaoSkinData[i].subNum = rs.decodeByte();
					m_fabaoSkinData[i].isPermanent = new int[m_fabaoSkinData[i].subNum];
					m_fabaoSkinData[i].activeSt = new int[m_fabaoSkinData[i].subNum];
					m_fabaoSkinData[i].timeLeft = new String[m_fabaoSkinData[i].subNum];
					m_fabaoSkinData[i].attrsVal = new String[m_fabaoSkinData[i].subNum][attrNum];
					m_fabaoSkinData[i].attrsLimit = new int[m_fabaoSkinData[i].subNum][attrNum];
					m_fabaoSkinData[i].isAttrMaxed = new int[m_fabaoSkinData[i].subNum][attrNum];
					m_fabaoSkinData[i].fbSkinLv = new int[m_fabaoSkinData[i].subNum];
					for (int j = 0; j < m_fabaoSkinData[i].subNum; j++) {
						m_fabaoSkinData[i].isPermanent[j] = rs.decodeByte();
						m_fabaoSkinData[i].activeSt[j] = rs.decodeByte();
						m_fabaoSkinData[i].timeLeft[j] = rs.decodeString();
						m_fabaoSkinData[i].fbSkinLv[j] = rs.decodeByte();
						for (int k = 0; k < attrNum; k++) {
							m_fabaoSkinData[i].attrsVal[j][k] = rs.decodeString();
							m_fabaoSkinData[i].attrsLimit[j][k] = rs.decodeInt();
							m_fabaoSkinData[i].isAttrMaxed[j][k] = rs.decodeByte();
						}
					}
				}
				// The shown-skin bitmask follows the list and is tested with Tools.isActive.
				m_fbSkinUseData = rs.decodeInt();
				m_attrShowfrom = 0;
				m_fbSkinAttrScrollBar = new ScrollBar();
				m_fbSkinAttrScrollBar.init(m_attrStartX + 4 * 33 + 20 + 2,
						m_attrStartY, 162, attrNum, 6);
				m_fbSkinAttrScrollBar.setCursor(m_attrShowfrom);
				m_fbSkinAttrScrollBar.setCoverx(106);
				Image scroll = Tools
						.loadImageCommon("/res/pic/newUI/outlook/scroll.png");
				Image bar = Tools
						.loadImageCommon("/res/pic/newUI/outlook/sBar.png");
				m_fbSkinAttrScrollBar.initScrollBar(scroll, bar);
			}
		} else if (op == 11) { // 激活
			int res = rs.decodeByte();
			if (res == 1) {
				// A successful activate is followed by a full reload of the current tab, because
				// the new states come only from the list reply.
				m_ge.reqOutlookSys(m_curTab + 1); // 重新请求数据
				String title = getCurTitle();
				m_ge.addScrollTip(title + "激活成功！");
			}
		} else if (op == 12) { // 使用
			int res = rs.decodeByte();
			if (res == 1) {
				m_ge.reqOutlookSys(m_curTab + 1); // 重新请求数据
				String title = getCurTitle();
				String act = "";
				// The message depends on the tab: mounts and pet shapes use the riding wording,
				// shenbing the unhide wording.
				if (m_curTab == TAB_RIDER || m_curTab == TAB_SHAPE) {
					act = "乘骑成功！";
				} else if (m_curTab == TAB_SHENBING) {
					act = "取消隐藏！";
				} else
					act = "使用成功！";
				m_ge.addScrollTip(title + act);
			}
		} else if (op == 13) { // 取消
			int res = rs.decodeByte();
			if (res == 1) {
				// Cancel also reloads the tab; shenbing and fabao skin report it as hiding, mounts
				// and pet shapes as resting.
				m_ge.reqOutlookSys(m_curTab + 1); // 重新请求数据
				String title = getCurTitle();
				String act = "";
				if (m_curTab == TAB_RIDER || m_curTab == TAB_SHAPE) {
					act = "休息成功！";
				} else if (m_curTab == TAB_SHENBING || m_curTab == TAB_FBSKIN) {
					act = "隐藏成功！";
				} else
					act = "取消成功！";
				m_ge.addScrollTip(title + act);
			}
		} else if (op == 14) { // 请求属性开锋 for shenbing
			// Slot updates always target item 0, sub 0, so shenbing is handled as a single weapon,
			// and m_shenbingData must already be loaded when this reply arrives.
			int res = rs.decodeByte();
			if (res == 1) {
				m_shenbingJFCnt = 0;
				int lvCnt = 0;
				for (int k = 0; k < 9; k++) {
					m_shenbingData[0].isAttrJiefeng[0][k] = rs.decodeByte();
					m_shenbingData[0].curAttrLv[0][k] = rs
							.decodeByte();
					m_shenbingData[0].attrRateA[0][k] = rs
							.decodeByte();
					m_shenbingData[0].attrRateB[0][k] = rs
							.decodeByte();
					if (m_shenbingData[0].isAttrJiefeng[0][k] == 1) {
						m_shenbingJFCnt++;
					}
					lvCnt += m_shenbingData[0].curAttrLv[0][k];
				}
				m_shenbingLv = lvCnt;
			}

		} else if (op == 15) {// 属性开锋 for shenbing
			// The request counter rises on every reply, successful or not, while m_failCnt rises
			// only on failures, so successes equal m_useCnt - m_failCnt.
			int res = rs.decodeByte();
			m_useCnt++;
			if (res == 1) {
				int lvCnt = 0;
				for (int k = 0; k < 9; k++) {
					m_shenbingData[0].attrsVal[0][k] = rs.decodeString();
					m_shenbingData[0].curAttrLv[0][k] = rs
							.decodeByte();
					m_shenbingData[0].attrRateA[0][k] = rs
							.decodeByte();
					m_shenbingData[0].attrRateB[0][k] = rs
							.decodeByte();
					lvCnt += m_shenbingData[0].curAttrLv[0][k];

					// Success also refreshes the value strings, so the description text and the
					// slot effects are rebuilt from the new levels.
					m_shenbingData[0].attrProm[0][k] = m_shenbingData[0].attrsVal[0][k]
							.substring(4);
				}
				m_shenbingLv = lvCnt;
				initShenbingEff();
				m_ge.addScrollTip("开锋成功！属性值提升！");
				if (m_cheatKFing) {
					// The repeated run stops once the selected slot reaches level 100, the cap
					// that execShenbingKaifeng also enforces.
					if (m_shenbingData[0].curAttrLv[0][m_cursbAttrSel] >= 100) {
						m_cheatKFing = false;
						ConfirmBoard.getIns().init();
						String msg = "当前属性开锋到顶，共计消耗" + m_useCnt
								+ "个！失败" + m_failCnt + "次!";
						ConfirmBoard.getIns().setContent(msg, null);
						m_showTip = true;
					}
					// 检查道具是否足够
					if (GameEngine.getChar().findPackNum(3040) <= 0) {
						// Independently of the cap, running out of item 3040 ends the run and
						// returns before anything else happens.
						m_cheatKFing = false;
						String msg = "道具数量不足！停止！";
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setContent(msg, null);
						m_showTip = true;
						return;
					}
				}
			} else {
				m_ge.addScrollTip("开锋失败！属性值不变！");
				m_failCnt++;
			}
		} else if (op == 16) { // 个人称号显隐
			int res = rs.decodeByte();
			if (res == 1) {
				// The server echoes the 1-based title index; the hide flag is applied only if that
				// title is still selected, so a reply for an old selection is ignored.
				int idx = rs.decodeByte() - 1;
				if (idx == m_subSel) {
					int type = rs.decodeByte();
					String title = getCurTitle();
					if (type == 1) {
						m_ge.addScrollTip(title + "文字隐藏成功！");

					} else {
						m_ge.addScrollTip(title + "文字取消隐藏！");
					}
					m_hidePersonal = (type == 1);
				}
			}
		} else if (op == 17) { // 法宝星级提升
			int res = rs.decodeByte();
			if (res == 1) {
				// Item and sub indexes arrive 1-based and are converted before indexing
				// m_fabaoSkinData.
				int idx = rs.decodeByte() - 1;
				int subIdx = rs.decodeByte() - 1;
				m_fabaoSkinData[idx].fbSkinLv[subIdx] = rs.decodeByte();
				m_ge.addScrollTip("星级提升，成功激活新属性！");
			}
		} else if (op == 18) { // 法宝星级提升
			int res = rs.decodeByte();
			if (res == 1) {
				int idx = rs.decodeByte() - 1;
				int sub = rs.decodeByte() - 1;
				// Besides the new star level this reply carries the one attribute unlocked by the
				// star, identified by a 1-based slot index.
				m_fabaoSkinData[idx].fbSkinLv[sub] = rs.decodeByte();
				int attrIdx = rs.decodeByte() - 1;
				m_fabaoSkinData[idx].attrsVal[sub][attrIdx] = rs.decodeString();
				m_fabaoSkinData[idx].attrsLimit[sub][attrIdx] = rs.decodeInt();
				String title = getCurTitle();
				m_ge.addScrollTip(title + "升星成功，已激活对应星级属性！");
			} else {
				// On failure the server sends the text to show instead of any index data.
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == 19) { // 法宝洗炼
			int res = rs.decodeByte();
			if (res == 1) {
				int idx = rs.decodeByte() - 1;
				int sub = rs.decodeByte() - 1;
				int attrIdx = rs.decodeByte() - 1;
				// Refining replaces one slot's value, limit and maximum flag; the maximum flag
				// drives the confirmation in execFBSkinRefresh.
				m_fabaoSkinData[idx].attrsVal[sub][attrIdx] = rs.decodeString();
				m_fabaoSkinData[idx].attrsLimit[sub][attrIdx] = rs.decodeInt();
				m_fabaoSkinData[idx].isAttrMaxed[sub][attrIdx] = rs.decodeByte();
				m_ge.addScrollTip("属性洗炼成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}

	}

	/**
	 * Each tab's list stays null until its first reply; getCurData picks one of these by m_curTab.
	 */
	outlookData[] m_suitData;
	outlookData[] m_riderData;
	outlookData[] m_wingData;
	outlookData[] m_huanPetData;
	outlookData[] m_vipJJData;
	outlookData[] m_shenbingData;
	outlookData[] m_fabaoSkinData;

	/**
	 * Builds one looping effect per shenbing slot from that slot's level divided by 10, capped at
	 * 9; level 47 loads eff4, level 100 loads eff9, and levels below 10 leave the slot null so no
	 * effect is drawn.
	 */
	private void initShenbingEff() {
		m_aniEff = new Animation[9];
		for (int i = 0; i < 9; i++) {
			int cLv = (m_shenbingData[0].curAttrLv[0][i]) / 10;
			if (cLv > 9) {
				cLv = 9;
			}
			if (cLv > 0) {
				m_aniEff[i] = new Animation();
				m_aniEff[i].init("aniSbEff/eff" + cLv, "aniSbEff/sbEff");
				m_aniEff[i].SetCurAni(0);
				m_aniEff[i].SetLoop(true);
			}
		}
	}

	/**
	 * Paints back to front: frame and tabs, the list for the tab, the preview, title overlays, the
	 * attribute panel, the scroll arrows, the repeated-run counters, and finally the confirm board
	 * so it covers everything.
	 */
	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		int dx = MainCanvas.CENTER_X + 170;
		int dy = MainCanvas.CENTER_Y + 85;
		Tools.drawImage(g, m_imgBg, dx, dy);
		drawTab(g);

		if (m_curTab == 0) {
			drawSuitItems(g);
		} else if (m_curTab == 5) {
			drawShenbingItems(g);
		} else {
			drawPubItemSubItems(g);
		}

		drawAllAnis(g);
		// drawSpecElements reads the selected state, so it runs only after the tab's data has
		// arrived.
		if (getCurData() != null) {
			drawSpecElements(g);// 称号显隐
		}

		if (m_curTab == 5) {
			drawShenbingAttrs(g);
		} else if (m_curTab == 6) {
			drawFBSkinAttrs(g);
		}
		else {
			drawAttrs(g);
		}

		int yoff = 0;
		boolean needMove = false;
		// The list scroll arrows bob only for lists that can outgrow the panel: title items 1 and
		// 3, and fabao skin item 0.
		if (m_curTab == 4) {
			if (m_curItemSel == 1 || m_curItemSel == 3) {
				needMove = true;
			}
		} else if (m_curTab == 6) {
			if (m_curItemSel == 0) {
				needMove = true;
			}
		}
		if (needMove) {
			// Frames cycle through offsets 0, 1, 2, 1; the top arrow moves up and the bottom one
			// down by the same amount.
			int tick = m_ge.m_loopcnt % 4;
			int[] aniSeq = new int[] { 0, 1, 2, 1 };
			yoff = aniSeq[tick];
		}
		// The arrow image holds the up arrow in its first 14 rows and the down arrow in the next
		// 14; handle tests the same two strips to move the sub selection.
		Tools.drawImage(g, m_imgUDArrow, 0, 0, 110, 14, dx + 4, dy + 2 - yoff);
		Tools.drawImage(g, m_imgUDArrow, 0, 14, 110, 14, dx + 4, dy + 344
				+ yoff);

		// Red counters are shown only during a repeated upgrade run.
		if (m_cheatKFing) {
			g.setColor(0xff0000);
			g.drawString("失败：" + m_failCnt, 120, 18, 0);
			g.drawString("总计：" + m_useCnt, 120, 48, 0);
		}

		// 提示面板
		if (m_showTip) {
			ConfirmBoard.getIns().draw(g);
		}

	}

	/**
	 * Draws the preview figure as ordered layers at one anchor point, dx + 260, dy + 262; the
	 * order decides what overlaps what, so new layers must be inserted at the right depth. The
	 * offset variables are all zero.
	 */
	private void drawAllAnis(Graphics g) {
		int jianlingBgXOff = 0;
		int jianlingXOff = 0;
		int jianlingBgYOff = 0;
		int jianlingYOff = 0;

		int luminousOffX = 0;
		int luminousOffY = 0;

		int dx = MainCanvas.CENTER_X + 170;
		int dy = MainCanvas.CENTER_Y + 85;

		Tools.drawImage(g, m_imgEffSwitch, 0, 0, 82, 22, dx + 258 + 58, dy + 4);

		// The check mark over the switch shows that effects are being skipped.
		if (m_skipEff) {
			Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, dx + 258 + 58,
					dy + 4);
		}

		int x = dx + 260;
		int y = dy + 262;
		// Skipping effects hides the sword spirit back layers and the back luminous layer, but
		// lightning and phoenix layers are still drawn.
		if (!m_skipEff) {
			if (ani_JianlingBg != null) {
				ani_JianlingBg.drawAni(g, x + jianlingBgXOff, y + jianlingBgYOff);
			}
			if (ani_luminousBg != null) {
				ani_luminousBg.DrawAni(g, 0, x + luminousOffX, y + luminousOffY,
						true, 0);
			}
			if (ani_JianlingBk != null) {
				ani_JianlingBk.drawAni(g, x + jianlingXOff, y + jianlingYOff);
			}
		}
		if (aniBF_flashBg != null) {
			aniBF_flashBg.drawAni(g, x, y);
		}
		if (aniBF_flashBk != null) {
			aniBF_flashBk.drawAni(g, x, y);
		}

		// All directional layers receive the same animation index from AniIdx, so body, mount,
		// wing and weapon face the same way.
		int cani = AniIdx[m_curAniSel];

		// 凤凰光效背
		if (m_phenixLight != null) {
			m_phenixLight.DrawAni(g, cani, x, y, true, 0);
		}

		// m_riderNew and m_riderTrail are set together in loadRider and cleared together, so
		// testing one guards both.
		if (m_riderNew != null) {
			if (m_riderTrail[cani] != null && !m_skipEff) {
				m_riderTrail[cani].DrawAni(g, x, y, 0);// 坐骑尾迹
			}
			if (m_riderNew[cani] != null) {
				m_riderNew[cani].DrawAni(g, x, y, 0);// 新坐骑
			}
		}
		if (wolf_ride != null) {
			wolf_ride.DrawAni(g, cani, x, y, true, 0);
		}

		if (wolf_armor != null) {
			wolf_armor.DrawAni(g, cani, x, y, true, 0);// 坐骑自己的衣服
		}
		if (m_phenixEff != null) { // 凤凰内部火焰
			m_phenixEff.DrawAni(g, cani, x, y, true, 0);
		}
		if (aniBF_flashFr != null) {
			aniBF_flashFr.drawAni(g, x, y);
		}
		if (m_unicornFlame != null) {
			m_unicornFlame.DrawAni(g, x, y, 0);
		}
		// Wings sit behind the body for every facing except animation 0, where they are drawn
		// later, over the body.
		if (cani != 0 && awing != null) {
			awing.DrawAni(g, cani, x, y, true, 0);// 翅膀
		}
		// isWeaponTop true means the body is drawn first and the weapon over it; otherwise the
		// weapon goes behind the body.
		if (isWeaponTop(cani)) {
			if (m_abody != null) {
				m_abody.DrawAni(g, cani, x, y, true, 0);// 人物
			}
			if (aweapon != null) {
				aweapon.DrawAni(g, cani, x, y, true, 0);// 武器
			}
			if (aweapon_eff != null) {
				aweapon_eff.DrawAni(g, cani, x, y, true, 0);// 武器强化镶嵌
			}
		} else {
			if (aweapon != null) {
				aweapon.DrawAni(g, cani, x, y, true, 0);// 武器
			}
			if (aweapon_eff != null) {
				aweapon_eff.DrawAni(g, cani, x, y, true, 0);// 武器强化镶嵌
			}
			if (m_abody != null) {
				m_abody.DrawAni(g, cani, x, y, true, 0);// 人物
			}
		}
		// The fabao skin floats above and to the right of the figure rather than at the shared
		// anchor.
		if (m_fabaoSkin != null) {
			m_fabaoSkin.DrawAni(g, x + 60, y - 120, 0);// 法宝皮肤
		}
		if (ani_luminousFr != null && !m_skipEff) { // 光效前
			ani_luminousFr.DrawAni(g, cani, x + luminousOffX, y + luminousOffY,
					true, 0);
		}
		if (cani == 0 && awing != null) {
			awing.DrawAni(g, cani, x, y, true, 0);// 翅膀
		}
		if (aweffect != null) {
			aweffect.DrawAni(g, cani, x, y, true, 0);
		}

		if (ani_JianlingFr != null && !m_skipEff) {
			ani_JianlingFr.drawAni(g, x + jianlingXOff, y + jianlingYOff);
		}

		// The arrow image holds the left arrow in its first 44 columns and the right arrow in the
		// next 44.
		Tools.drawImage(g, m_imgRArrow, 0, 0, 44, 37, m_leftArrowSx, m_arrowSy);
		Tools.drawImage(g, m_imgRArrow, 44, 0, 44, 37, m_rightArrowSx,
				m_arrowSy);

	}

	/**
	 * Draws the title preview over the figure for the titles tab and the visibility switches for
	 * titles and fabao skins. Titles sit at CENTER_X + 358, CENTER_Y + 187 plus the offsets chosen
	 * in execItemChange; items 0 to 2 prefer a still image and fall back to an animation.
	 */
	private void drawSpecElements(Graphics g) {
		int dx = MainCanvas.CENTER_X + 170 + 260;
		int dy = MainCanvas.CENTER_Y + 85 + 132;

		int offx = -4, sx = dx + offx - 68, sy = dy - 30;
		if (m_curTab == 4) { // 境界
			if (m_curItemSel < 3) {
				if (m_imgChenghao != null) {
					Tools.drawImage(g, m_imgChenghao, m_chenhaoOffx + sx,
							m_chenhaoOffy + sy);
				} else if (m_aniPerChenhao != null) {
					m_aniPerChenhao.DrawAni(g, m_chenhaoOffx + sx, m_chenhaoOffy
							+ sy, 0);
				}
			} else {
				// Custom titles draw their animation and, for group positions 9 and 10, a text
				// strip from pTitles.png cut into six rows, hidden while m_hidePersonal is set.
				int pOffx = 10, pOffy = 18; // 提亮
				if (m_aniPerChenhao != null) {
					m_aniPerChenhao.DrawAni(g, m_chenhaoOffx + sx, m_chenhaoOffy
							+ sy, 0);
					if (isDividedChenhao()) {
						int w = m_imgPersonalChenhao.getWidth();
						int h = m_imgPersonalChenhao.getHeight() / 6;
						if (!m_hidePersonal) {
							Tools.drawImage(g, m_imgPersonalChenhao, 0,
									getDivdChenhaoDh() * h, w, h, sx + pOffx, sy
											+ pOffy);
						}

					}
				}
				// The text switch appears only once the title is in use, state 4, and only for
				// titles that have separate text.
				boolean used = getCurSelState() >= 4;
				if (used && isDividedChenhao()) {
					dx = MainCanvas.CENTER_X + 170;
					dy = MainCanvas.CENTER_Y + 85;
					Tools.drawImage(g, m_imgEffSwitch, 0, 0, 19, 22, dx + 258
							+ 58, dy + 10 + 328);// 显隐开关
					Tools.drawImage(g, m_imgEffSwitch, 19, 44, 63, 22, dx + 258
							+ 58 + 20, dy + 10 + 328);// 文字
					if (m_hidePersonal) {
						Tools
								.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, dx
										+ 258 + 58, dy + 10 + 328);
					}
				}
			}
		} else if (m_curTab == 6) {
			// Fabao skins show the switch from state 5, and its mark reflects the skin's bit in
			// m_fbSkinUseData.
			boolean used = getCurSelState() >= 5;
			if (used) {
				boolean isCurShow = Tools.isActive(m_fbSkinUseData, m_curItemSel * 11 + m_subSel);
				dx = MainCanvas.CENTER_X + 170;
				dy = MainCanvas.CENTER_Y + 85;
				Tools.drawImage(g, m_imgEffSwitch, 0, 0, 19, 22, dx + 258 + 58, dy + 10 + 328);// 显隐开关
				Tools.drawImage(g, m_imgEffSwitch, 19, 66, 63, 22, dx + 258 + 58 + 20, dy + 10 + 328);// 文字
				if (isCurShow) {
					Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, dx + 258 + 58, dy + 10 + 328);
				}
			}
		}
	}

	/**
	 * True for the last two positions of each group of 11; sub 20 gives 20 % 11 = 9 and is
	 * divided, sub 22 gives 0 and is not.
	 */
	private boolean isDividedChenhao() {
		int lastIdx = 9;
		return (m_subSel % DINGZHI_TITLE_MODCNT >= lastIdx);
	}

	/**
	 * Row of the six-row text strip: two rows per group plus the position past 9. Sub 20 gives 1 *
	 * 2 + 0 = 2 and sub 32 gives 2 * 2 + 1 = 5, so only subs for which isDividedChenhao is true
	 * give rows 0 to 5.
	 */
	private int getDivdChenhaoDh() {
		int inListIdx = 9;
		return (m_subSel / DINGZHI_TITLE_MODCNT) * 2
				+ (m_subSel % DINGZHI_TITLE_MODCNT - inListIdx);
	}

	/**
	 * Attribute and time panel plus the action button for tabs 0 to 4; each tab reads only the
	 * outlookData fields its reply filled.
	 */
	private void drawAttrs(Graphics g) {
		int dx = MainCanvas.CENTER_X + 170;
		int dy = MainCanvas.CENTER_Y + 85;

		outlookData[] curData = getCurData();
		Tools.drawImage(g, m_imgTag, 0, 0, 120, 28, dx + 258 + 178, dy + 4);
		if (m_curTab == TAB_SHAPE && m_curItemSel == 1) {
			Tools.drawImage(g, m_imgFrame11, dx + 258 + 162, dy + 38);
		} else {
			Tools.drawImage(g, m_imgFrame1, dx + 258 + 162, dy + 38);
		}

		int size = 16, anc = Graphics.HCENTER | Graphics.VCENTER;

		if (curData != null) {
			int curSelState = getCurSelState();
			int color = 0;
			// Suit bonuses are fixed in code: item 0 shows +5 on each stat, later items +100 for
			// sub 0 and +200 otherwise.
			if (m_curTab == 0) {
				int len = suitAttrs[m_curItemSel].length;

				for (int i = 0; i < len; i++) {
					color = Tools
							.getJianLingAttrColor(suitAttrs[m_curItemSel][i]);
					g.setColor(color);
					String value = "";
					if (m_curItemSel == 0) {
						value = "+5";
					} else if (m_subSel == 0) {
						value = "+100";
					} else {
						value = "+200";
					}
					g.drawSizedString(Const.AddAttrName[suitAttrs[m_curItemSel][i] - 1] + value, size,
							dx + 258 + 162 + 76, i * 27 + (dy + 46), anc);
				}
			} else if (m_curTab == TAB_RIDER) {
				color = 0xaaaaaa;
				g.setColor(color);
				g.drawSizedString("无属性加成", size, dx + 258 + 162 + 76, dy + 46, anc);
			} else if (m_curTab == TAB_WING) {
				// Wing rows have three columns even when the reply carried fewer pairs, so len is
				// 3 whenever attr exists.
				int len = 0;
				if (curData[m_curItemSel].attr != null)
					len = curData[m_curItemSel].attr[m_subSel].length;
				// 显示永久
				if (m_curItemSel == 2
						&& curData[m_curItemSel].isPermanent[m_subSel] == 1
						&& curData[m_curItemSel].timeLeft[m_subSel]
								.compareTo("0小时0分钟") == 0) {
					// A permanent item 2 wing whose time reads 0 hours 0 minutes shows an inactive
					// random attribute instead of values.
					color = 0xaaaaaa;
					g.setColor(color);
					g.drawSizedString("随机未激活", size, dx + 258 + 162 + 76, dy
							+ 46, anc);
				} else if (len > 0) {
					for (int i = 0; i < len; i++) {
						if (curData[m_curItemSel].attr[m_subSel][i] > 0) {
							color = Tools
									.getJianLingAttrColor(curData[m_curItemSel].attr[m_subSel][i]);
							g.setColor(color);
							String Attr = Const.AddAttrName[curData[m_curItemSel].attr[m_subSel][i] - 1]
									+ "+"
									+ curData[m_curItemSel].attrVal[m_subSel][i];
							g.drawSizedString(Attr, size, dx + 258 + 162 + 76,
									i * 27 + (dy + 46), anc);
						}
					}
				}
			} else if (m_curTab == TAB_SHAPE) {
				// 显示属性
				if (m_curItemSel == 0) {
					color = 0xaaaaaa;
					g.setColor(color);
					g.drawSizedString("无属性加成", size, dx + 258 + 162 + 76, dy + 46, anc);
				} else {
					size = 14;
					int dw = 144, dh = 23;
					if (curData != null) {
						String str;
						if (m_subSel == 0) {
							boolean actived = (curData[m_curItemSel].curActived[m_subSel] == 1);
							if (actived) {
								color = 0xe251;
							} else {
								color = 0xaaaaaa;
							}
							str = curData[m_curItemSel].attrVals[m_subSel];

							if (Tools.getW(str, size) > dw) {
								int h = 3;
								Tools.DrawRunTextSized(g, str, size, dx + 262 + 160,
										dy + 44, dw, h, color);
							} else {
								g.setColor(color);
								g.drawSizedString(str, size, dx + 262 + 160,
										dy + 44, 0);
							}
						} else {
							// Each line is clipped to a 144 by 23 box, and only the selected line
							// scrolls when wider than 144 pixels.
							for (int i = 0; i < m_subSel + 1; i++) {
								str = curData[m_curItemSel].attrVals[i];
								if (curData[m_curItemSel].curActived[i] == 1) {
									color = 0xe251;
								} else {
									color = 0xaaaaaa;
								}
								if (m_attrCursel == i) {
									if (Tools.getW(str, size) > dw) {
										int h = 3;
										Tools.DrawRunTextSized(g, str, size,
												dx + 262 + 160, dy + 44 + i
														* dh, dw, h, color);
									} else {
										g.setColor(color);
										g.setClip(dx + 262 + 160, dy + 44 + i
												* dh, dw, dh);
										g.drawSizedString(str, size, dx + 262
												+ 160, dy + 44 + i * dh, 0);
										Tools.clipGame(g);
									}
								} else {
									g.setColor(color);
									g.setClip(dx + 262 + 160, dy + 44 + i * dh,
											dw, dh);
									g.drawSizedString(str, size, dx + 262 + 160,
											dy + 44 + i * dh, 0);
									Tools.clipGame(g);
								}
							}
						}
					}

				}
			} else if (m_curTab == TAB_CHENGHAO) {
				// Titles show the two value lines from attrsVal, green when this title is the one
				// in effect.
				int dh = 27;
				boolean actived = (curData[m_curItemSel].curActived[m_subSel] == 1);
				if (actived) {
					color = 0xe251;
				} else {
					color = 0xaaaaaa;
				}
				int len = curData[m_curItemSel].attrsVal[m_subSel].length;
				int sy = dy + 46;
				for (int i = 0; i < len; i++) {
					String str = curData[m_curItemSel].attrsVal[m_subSel][i];
					g.setColor(color);
					g.drawSizedString(str, size, m_attrStartX + 76, sy + i * dh,
							anc);
				}

			}
			// 永久/限时标签
			if (curData[m_curItemSel].isPermanent[m_subSel] == 1) {
				// The tag image holds the plain title at row 0, the permanent tag at row 28 and
				// the time-limited tag at row 56.
				Tools
						.drawImage(g, m_imgTag, 0, 28, 120, 28, dx + 258 + 178,
								dy + 208);
			} else {
				Tools
						.drawImage(g, m_imgTag, 0, 56, 120, 28, dx + 258 + 178,
								dy + 208);
			}
			Tools.drawImage(g, m_imgFrame2, dx + 258 + 162, dy + 242);

			// A permanent item whose time string reads 0 hours 0 minutes is drawn in red.
			if (curData[m_curItemSel].isPermanent[m_subSel] == 1) {
				if (curData[m_curItemSel].timeLeft[m_subSel]
						.compareTo("0小时0分钟") == 0) {
					color = 0xff0012;
				} else {
					color = 0xe251;
				}

				// 永久
				Tools.DrawTextWarpSizedFont(
						g,
						curData[m_curItemSel].timeLeft[m_subSel],
						size,
						dx + 258 + 162 + 4,
						dy + 246, 150, color);
			} else {

				if (getCurSelState() <= 0) {
					color = 0xaaaaaa;
				} else {
					color = 0x34220f;
				}
				Tools.DrawTextWarpSizedFont(
						g,
						curData[m_curItemSel].timeLeft[m_subSel],
						size,
						dx + 258 + 162 + 4,
						dy + 246,146,
						color);
			}

			// States 0 and 1 show the activate button, enabled only for 1; 2 and 3 show use or
			// ride, enabled only for 2; 4 shows cancel or rest. The higher states belong to
			// shenbing and fabao skin and draw no button here.
			if (curSelState <= 1) {
				drawButton(g, 0, m_buttonSx, m_buttonSy, curSelState == 1);
			} else if (curSelState == 2 || curSelState == 3) {
				drawButton(g, (m_curTab == TAB_RIDER || m_curTab == TAB_SHAPE) ? BTN_RIDE
						: BTN_USE, m_buttonSx, m_buttonSy, curSelState == 2);
			} else if (curSelState == 4) { // 已使用
				drawButton(
						g,
						(m_curTab == TAB_RIDER || m_curTab == TAB_SHAPE) ? BTN_REST
								: BTN_CANCLE, m_buttonSx, m_buttonSy, true);
			}
		}
	}

	/**
	 * Shenbing panel: before use it shows tags and remaining time; from state 5 it shows the level
	 * title, the unlock or upgrade rate and item cost, the 9-slot list with effects and the
	 * matching button.
	 */
	private void drawShenbingAttrs(Graphics g) {
		int dx = MainCanvas.CENTER_X + 170;
		int dy = MainCanvas.CENTER_Y + 85;

		if (m_shenbingData != null) {
			Tools.drawImage(g, m_imgDescIcon, m_descIconX, m_descIconY);
			boolean used = getCurSelState() >= 5;
			int saState = m_shenbingData[0].isAttrJiefeng[0][m_cursbAttrSel];

			int size = 16;
			if (used) {
				Tools.drawImage(g, m_imgEffSwitch, 0, 0, 19, 22, dx + 258 + 58, dy + 10 + 328);// 开关
				Tools.drawImage(g, m_imgEffSwitch, 19, 22, 63, 22, dx + 258 + 58 + 20, dy + 10 + 328);// 使用
				if (m_hideShenbing) {
					Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, dx + 258 + 58, dy + 10 + 328);
				}
			}
			if (!used) {
				Tools.drawImage(g, m_imgTag, 0, 0, 120, 28, dx + 258 + 178, dy + 4);
				if (m_shenbingData[m_curItemSel].isPermanent[m_subSel] == 1) {
					Tools.drawImage(g, m_imgTag, 0, 28, 120, 28, dx + 258 + 178, dy + 208);
				} else {
					Tools.drawImage(g, m_imgTag, 0, 56, 120, 28, dx + 258 + 178, dy + 208);
				}
				Tools.drawImage(g, m_imgFrame2, dx + 258 + 162, dy + 242);

				int color;
				if (getCurSelState() <= 0) {
					color = 0xaaaaaa;
				} else {
					color = 0x34220f;
				}
				Tools.DrawTextWarpSizedFont(g, m_shenbingData[m_curItemSel].timeLeft[m_subSel], size, dx + 258 + 162 + 4, dy + 246, 146, color);
			} else {
				Tools.drawImage(g, m_imgTagsb, 0, 44, 150, 24, dx + 258 + 178 - 15, dy + 6);// 标题底框
				int midx = dx + 258 + 162 + 76;

				// The title is centred as level digits at 8 px, an 18 px label and an 80 px name;
				// level 123 gives 3 * 8 + 18 + 80 + 2 = 124, so it starts 62 px left of the
				// middle. The name row is picked by m_wuxing.
				int num = Tools.getNumWei(m_shenbingLv);
				int zhiyeNameW = 80, lvDigitW = 18, shenbingW = 8;
				int totWidth = num * shenbingW + lvDigitW + zhiyeNameW + 2;
				int zhiye = m_role.m_wuxing;
				Tools.drawImage(g, m_imgDigit, 0, 11, lvDigitW, 11, midx - (totWidth >> 1), dy + 6 + 6);
				Tools.drawDigit(g, m_imgDigit, shenbingW, 11, midx - (totWidth >> 1) + lvDigitW, dy + 6 + 6, m_shenbingLv, 0, 0);// 等级数值
				Tools.drawImage(g, m_imgSbName, 0, (zhiye - 1) * 16, zhiyeNameW, 16, midx - (totWidth >> 1) + lvDigitW + 2 + num
						* shenbingW, dy + 6 + 4);

				Tools.drawImage(g, m_imgTagsb, 0, saState * 22, 180, 22, dx + 258 + 178 - 30, dy + 216); // 一级属性
				PItem pi;
				// A locked slot shows a fixed 100 rate, and the cost item is m_wuxing + 3033 with
				// m_shenbingJFCnt + 1 needed, so two unlocked slots make the next unlock cost 3.
				if (saState == 0) { // 可开锋
					Tools.drawImage(g, m_imgTagsb, 0, 17 * 5, 87, 17, dx + 258 + 156, dy + 248); // 完美开锋几率
																									// |
																									// 道具图标|
																									// 消耗数量
					Tools.drawDigit(g, m_imgDigitrate, 12, 17, dx + 258 + 156 + 88, dy + 248, 100, 0, 0);
					Tools.drawImage(g, m_imgDigitrate, 120, 0, 18, 17, dx + 258 + 156 + 88 + Tools.getNumWei(100) * 12, dy + 248);

					Tools.drawImage(g, m_imgFrame3, 0, 0, 60, 22, m_buttonSx + 12, dy + 248 + 36); // 道具数量
					int pid = m_role.m_wuxing + 3033;
					PItem pi2 = new PItem(pid);
					num = GameEngine.getChar().findPackNum(
							GameEngine.getChar().m_wuxing + 3033);
					int cost = m_shenbingJFCnt + 1;
					drawCostDigit(g, m_buttonSx + 12 + 30, dy + 248 + 36 + 6,
							num, cost);
					pi = pi2;
				} else {
					// An unlocked slot shows rateA, a separator and rateB with a percent sign, and
					// costs one item 3040.
					int rateA = m_shenbingData[0].attrRateA[0][m_cursbAttrSel];
					int rateB = m_shenbingData[0].attrRateB[0][m_cursbAttrSel];
					int sx = dx + 258 + 156;
					Tools.drawImage(g, m_imgTagsb, 0, 17 * 4, 87, 17, sx, dy + 248);
					sx += 88;
					Tools.drawDigit(g, m_imgDigitrate, 12, 17, sx, dy + 248, rateA, 0, 0);
					sx += Tools.getNumWei(rateA) * 12 + 1;
					Tools.drawImage(g, m_imgDigitrate, 138, 0, 6, 17, sx, dy + 248);
					sx += 6 + 2;
					Tools.drawDigit(g, m_imgDigitrate, 12, 17, sx, dy + 248, rateB, 0, 0);
					sx += Tools.getNumWei(rateB) * 12;
					Tools.drawImage(g, m_imgDigitrate, 120, 0, 18, 17, sx, dy + 248);

					Tools.drawImage(g, m_imgFrame3, 0, 0, 60, 22, m_buttonSx + 12, dy + 248 + 36);
					PItem pi2 = new PItem(3040);
					num = GameEngine.getChar().findPackNum(3040);
					drawCostDigit(g, m_buttonSx + 12 + 30, dy + 248 + 36 + 6, num, 1);

					pi = pi2;
				}
				// Item data and icon are looked up lazily and cached on the new PItem.
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance()
							.getItem(pi.getID());
				}
				if (pi.m_image == null) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, m_buttonSx + 12 - 24, dy + 248 + 36, 20);
				}
			}

			Tools.drawImage(g, m_imgFrame1, dx + 258 + 162, dy + 38); // 属性面板

			int anc = Graphics.HCENTER | Graphics.VCENTER, dh = 27;

			int len = m_shenbingData[m_curItemSel].attrsVal[m_subSel].length;
			int sy = dy + 46;

			// The slot list is clipped to the panel and shifted up 27 px per scrolled row, so
			// m_attrShowfrom 2 moves it 54 px.
			g.setClip(dx + 258 + 162, dy + 40, 152, 163);
			sy -= m_attrShowfrom * dh;

			// The unlocked mark bobs upward by up to 8 px over an 8-frame cycle.
			int[] aniSeq = new int[] { 0, -2, -4, -6, -8, -6, -4, -2 };
			int tick = m_ge.m_loopcnt % 8;
			int yoff = aniSeq[tick];

			int size2 = 14;
			for (int i = 0; i < len; i++) {
				String str = m_shenbingData[m_curItemSel].attrsVal[m_subSel][i];

				boolean isKaifeng = m_shenbingData[m_curItemSel].isAttrJiefeng[m_subSel][i] == 1 ? true : false;
				int color;
				if (isKaifeng) {
					color = 0xe251;
				} else {
					color = 0xaaaaaa;
				}
				g.setColor(color);
				g.drawSizedString(str, size2, m_attrStartX + 88, sy + i * dh, anc);
				Tools.drawImage(g, m_imgEffSwitch, 0, 0, 19, 22, m_attrStartX + 2 + 2, sy
						- 4 + i * dh); // 绿底
				// The selected slot gets the blue frame and, if unlocked, the mark; other slots
				// show their level effect from initShenbingEff.
				if (m_cursbAttrSel == i) { // 蓝边
					Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, m_attrStartX + 2 + 2, sy
							- 4 + i * dh);
					if (isKaifeng) {
						Tools.drawImage(g, m_imgGrArrow, m_attrStartX + 138, sy + 2
								+ i * dh + yoff); // 开锋标记
					}

				} else {
					if (m_aniEff[i] != null) {
						// 序列帧
						int ox = 11;
						m_aniEff[i].DrawAni(g, m_attrStartX + 2 + ox, sy + 8 + i * dh, 0);
					}
				}
			}
			Tools.clipGame(g);
			m_sbAttrScrollBar.drawAviable4SpecBar(g);

			if (m_showAttrDesc) {
				drawDesc(g, m_attrStartX - 286 - 12, m_attrStartY - 34);
			}

			// States 5 and 6 show unlock for a locked slot and upgrade for an unlocked one, both
			// enabled.
			int state = getCurSelState();
			if (state <= 1) {
				drawButton(g, 0, m_buttonSx, m_buttonSy, state == 1);
			} else if (state == 5 || state == 6) {
				if (m_shenbingData[m_curItemSel].isAttrJiefeng[m_subSel][m_cursbAttrSel] == 0) {
					drawButton(g, 5, m_buttonSx, m_buttonSy, true);
				} else {
					drawButton(g, 6, m_buttonSx, m_buttonSy, true);
				}
			}
		}
	}

	/**
	 * Fabao skin panel: before use it shows tags and time; from state 5 it shows the name with
	 * stars, either the star-up rate or the selected slot's refine limit, the item cost, the
	 * 10-slot list and the button.
	 */
	private void drawFBSkinAttrs(Graphics g) {
		int dx = MainCanvas.CENTER_X + 170;
		int dy = MainCanvas.CENTER_Y + 85;
		int size = 16;

		if (m_fabaoSkinData != null) {
			boolean used = getCurSelState() >= 5;
			int starLv = m_fabaoSkinData[m_curItemSel].fbSkinLv[m_subSel];

			if (!used) {
				Tools.drawImage(g, m_imgTag, 0, 0, 120, 28, dx + 258 + 178, dy + 4);
				if (m_fabaoSkinData[m_curItemSel].isPermanent[m_subSel] == 1) {
					Tools.drawImage(g, m_imgTag, 0, 28, 120, 28, dx + 258 + 178, dy + 208);
				} else {
					Tools.drawImage(g, m_imgTag, 0, 56, 120, 28, dx + 258 + 178, dy + 208);
				}
				Tools.drawImage(g, m_imgFrame2, dx + 258 + 162, dy + 242);

				int color;
				if (getCurSelState() <= 0) {
					color = 0xaaaaaa;
				} else {
					color = 0x34220f;
				}
				Tools.DrawTextWarpSizedFont(g, m_fabaoSkinData[m_curItemSel].timeLeft[m_subSel], size, dx + 258 + 162 + 4, dy + 246, 146, color);
			} else {
				Tools.drawImage(g, m_imgTagFb, 0, 22, 150, 24, dx + 258 + 178 - 15, dy + 6);// 标题底框
				int midx = dx + 258 + 162 + 76;
				// Names are offset per item: item 0 uses entries 0 to 10, item 1 entry 11, item 2
				// from 12, so item 2 sub 3 shows FBSKIN_NAME[15].
				int total = getFbSkinUpTotal();
				String name = FBSKIN_NAME[m_subSel + total];
				int txtWidth = Tools.getW(name, size);
				int starWidth = 0;
				// At most five star positions are reserved; levels 6 to 10 redraw the first
				// positions in the second star style, so level 7 shows five stars with the first
				// two replaced.
				if (starLv >= 5) {
					starWidth = 5 * 18;
				} else {
					starWidth = starLv * 18;
				}
				int sx = midx - ((txtWidth + starWidth) >> 1), sy = dy + 8;
				if (m_curItemSel == 0) {
					if (m_subSel < 3) {
						g.setColor(0xff8a00);
					} else if (m_subSel < 6) {
						g.setColor(0xff0012);
					} else {
						g.setColor(0xfefb01);
					}
				} else if (m_curItemSel == 1) {
					g.setColor(0xfefb01);
				} else if (m_curItemSel == 2) {
					if (m_subSel < 3) {
						g.setColor(0xfefb01);
					} else {
						g.setColor(0xfd87fd);
					}
				}
				g.drawSizedString(name, size, sx, sy + 2, 0);
				if (starLv > 0) {
					int starNum = 0;
					if (starLv >= 5) {
						starNum = 5;
					} else {
						starNum = starLv;
					}
					for (int i = 0; i < starNum; i++) {
						Tools.drawImage(g, m_imgFbSkinStar, 20, 0, 20, 20, sx + 2 + txtWidth + i * 18, sy);
					}
					if (starLv > 5) {
						starNum = starLv - 5;
						for (int i = 0; i < starNum; i++) {
							Tools.drawImage(g, m_imgFbSkinStar, 20 * 2, 0, 20, 20, sx + 2 + txtWidth + i * 18, sy);
						}
					}
				}

				boolean isRefresh = false;
				// Refine mode applies only to item 2 with a slot selected; otherwise the panel and
				// button are in star-up mode.
				if (m_curItemSel == 2 && m_cursbAttrSel >= 0) {
					isRefresh = true;
				}

				// 升星或刷新几率框
				if (isRefresh) {
					Tools.drawImage(g, m_imgTagFb, 0, 64, 180, 22, dx + 258 + 178 - 30, dy + 216);
				} else {
					Tools.drawImage(g, m_imgTagFb, 0, 0, 180, 22, dx + 258 + 178 - 30, dy + 216);
				}

				sx = dx + 258 + 156 + 8;

				if (isRefresh) { // 属性刷新
					Tools.drawImage(g, m_imgTagFb, 0, 86, 87, 17, sx, dy + 248);
				} else { // 升星
					Tools.drawImage(g, m_imgTagFb, 0, 17 * 2 + 12, 87, 17, sx, dy + 248);
				}

				sx += 88;
				if (!isRefresh) { // 显示升星概率
					// Item 2 rates fall with star level: 100 - 20 * level below 4 (level 3 gives
					// 40), 30 at level 4 and 20 above; other items show 100. The offset
					// right-aligns within three digits, 6 px per missing digit.
					int rate = 100;
					int off = 0;
					if (m_curItemSel == 2) {
						if (starLv < 4) {
							rate = 100 - starLv * 20;
						} else if (starLv == 4) {
							rate = 30;
						} else {
							rate = 20;
						}
						int wei = 3, dw = 6;
						off = (wei - Tools.getNumWei(rate)) * dw;
					}
					Tools.drawDigit(g, m_imgDigitrate, 12, 17, sx + off, dy + 248, rate, 0, 0);
					sx += 12 * 3 + 1;
					Tools.drawImage(g, m_imgDigitrate, 120, 0, 18, 17, sx, dy + 248);
				} else {
					// Slots 0, 3, 6 and 9 show their limit as a percentage and get the same
					// alignment offset; other slots show a plain number.
					int limit = m_fabaoSkinData[m_curItemSel].attrsLimit[m_subSel][m_cursbAttrSel];
					boolean hasP = m_cursbAttrSel == 0 || m_cursbAttrSel == 3 || m_cursbAttrSel == 6 || m_cursbAttrSel == 9;
					int off = 0;
					if (hasP) {
						int wei = 3, dw = 6;
						off = (wei - Tools.getNumWei(limit)) * dw;
					}
					Tools.drawDigit(g, m_imgDigitrate, 12, 17, sx + off, dy + 248, limit, 0, 0);
					if (m_cursbAttrSel == 0 || m_cursbAttrSel == 3 || m_cursbAttrSel == 6 || m_cursbAttrSel == 9) {
						sx += 12 * 3 + 1;
						Tools.drawImage(g, m_imgDigitrate, 120, 0, 18, 17, sx, dy + 248);
					}
				}

				Tools.drawImage(g, m_imgFrame3, 0, 0, 60, 22, m_buttonSx + 12, dy + 248 + 36); // 道具数量

				// Cost item and amount come from the same helpers used by execFbSkinRiseStar and
				// execFBSkinRefresh, so the shown cost matches the checked one.
				int costId = getFbSkinRiseCostId();
				PItem pi2 = new PItem(costId);
				int num = GameEngine.getChar().findPackNum(costId);
				int cost = getFbSkinRiseCostNum();
				drawCostDigit(g, m_buttonSx + 12 + 30, dy + 248 + 36 + 6, num, cost);
				PItem pi = pi2;
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance()
							.getItem(pi.getID());
				}
				if (pi.m_image == null) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi != null && pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, m_buttonSx + 12 - 26, dy + 248 + 34, 20);
				}
			}

			Tools.drawImage(g, m_imgFrame1, dx + 258 + 162, dy + 38); // 属性面板

			int anc = Graphics.HCENTER | Graphics.VCENTER, dh = 27;

			int len = m_fabaoSkinData[m_curItemSel].attrsVal[m_subSel].length;
			int sy = dy + 46;

			g.setClip(dx + 258 + 162, dy + 40, 152, 163);
			sy -= m_attrShowfrom * dh;
			int size2 = 14;
			for (int i = 0; i < len; i++) {
				String str = m_fabaoSkinData[m_curItemSel].attrsVal[m_subSel][i];
				int color;
				// Slots below the star level are unlocked and drawn green; items 0 and 1 show star
				// icons with a sparkle on unlocked slots, item 2 shows selectable boxes.
				if (starLv > i) {
					color = 0xe251;
				} else {
					color = 0xaaaaaa;
				}
				g.setColor(color);
				g.drawSizedString(str, size2, m_attrStartX + 88, sy + i * dh, anc);
				if (m_curItemSel < 2) {
					Tools.drawImage(g, m_imgFbSkinStar, 0, 0, 20, 20, m_attrStartX + 2 + 6, sy
							- 4 + i * dh);
					if (starLv > i && m_aniStar[i] != null) {
						// 序列帧
						int ox = 11;
						m_aniStar[i].DrawAni(g, m_attrStartX + 2 + 4 + ox, sy + 8 + i * dh, 0);
					}
				} else {
					Tools.drawImage(g, m_imgEffSwitch, 0, 0, 19, 22, m_attrStartX + 2 + 2, sy
							- 4 + i * dh); // 绿底
					if (m_cursbAttrSel == i) { // 蓝边
						Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, m_attrStartX + 2 + 2, sy
								- 4 + i * dh);
					}
				}
			}
			Tools.clipGame(g);
			m_fbSkinAttrScrollBar.drawAviable4SpecBar(g);

			int state = getCurSelState();
			// The star-up button is disabled from level 10, the cap also checked in
			// execFbSkinRiseStar.
			if (state <= 1) {
				drawButton(g, 0, m_buttonSx, m_buttonSy, state == 1);
			} else if (state >= 5) {
				boolean isRefresh = false;
				if (m_curItemSel == 2 && m_cursbAttrSel >= 0) {
					isRefresh = true;
				}
				if (isRefresh) { // 属性刷新
					drawButton(g, BTN_REFRESH, m_buttonSx, m_buttonSy, true);
				} else { // 升星
					drawButton(g, BTN_UPSTAR, m_buttonSx, m_buttonSy, starLv < 10);
				}
			}
		}
	}

	/**
	 * Lists the nine slot descriptions; slots 0 and 1 use entries 0 and 1, slot 2 picks entry 2
	 * for m_wuxing 2 or 5 and entry 3 otherwise, and slots 3 to 8 use entries 4 to 9. The
	 * background is loaded on first use.
	 */
	private void drawDesc(Graphics g, int dx, int dy) {
		if (m_imgDescBg == null) {
			m_imgDescBg = Tools
					.loadImageCommon("/res/pic/newUI/outlook/descBg.png");
		}
		MainCanvas.drawFilledBack(g, m_imgDescBg, dx, dy, 280, 320, 75);

		g.setColor(0xffffff);
		boolean isWuli = m_role.m_wuxing == 2 || m_role.m_wuxing == 5;
		int sx = dx + 10, sy = dy + 16;
		for (int i = 0; i < 9; i++) {
			String prom = m_shenbingData[m_curItemSel].attrProm[m_subSel][i];
			g.drawSizedString(
					m_shenbingData[m_curItemSel].attrsVal[m_subSel][i] + ":",
					12, sx, sy + i * 32, 0);
			if (i < 2) {
				g.drawSizedString(SHENBING_DESC[i] + prom, 12, sx, i * 32 + sy
						+ 16, 0);
			} else if (i == 2) {
				if (isWuli) {
					g.drawSizedString(SHENBING_DESC[2] + prom + "的真伤", 12, sx, i
							* 32 + sy + 16, 0);
				} else {
					g.drawSizedString(SHENBING_DESC[3] + prom + "的真伤", 12, sx, i
							* 32 + sy + 16, 0);
				}
			} else {
				g.drawSizedString(SHENBING_DESC[i + 1] + prom, 12, sx, i * 32
						+ sy + 16, 0);
			}
		}
	}

	/**
	 * Centres owned count, separator glyph and cost in 7 px digits at dx; owning 15 with cost 3
	 * gives (2 + 1 + 1) * 7 / 2 = 14, so drawing starts 14 px left.
	 */
	private void drawCostDigit(Graphics g, int dx, int dy, int num, int cost) {
		int count = Tools.getNumWei(num);
		int ccnt = Tools.getNumWei(cost);
		if (m_imgCostDigit == null) {
			m_imgCostDigit = Tools
					.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit1.png");
		}
		int totHalfW = (count + ccnt + 1) * 7 >> 1;
		Tools.drawDigit(g, m_imgCostDigit, 7, 9, dx - totHalfW, dy, num, 0, 0);
		Tools.drawPlus(g, m_imgCostDigit, 7, 9, dx - totHalfW + count * 7, dy, 0,
				0);
		Tools.drawDigit(g, m_imgCostDigit, 7, 9, dx - totHalfW + (count + 1)
				* 7, dy, cost, 0, 0);
	}

	/**
	 * Facings 0, 2 and 3 always draw the weapon over the body; facing 1 does so only for weapon
	 * type 2 without a suit, or with shenbing. On the suit tab the previewed item, not the worn
	 * suit, decides hasSuit.
	 */
	public boolean isWeaponTop(int curani) {
		int weapon = m_role.getWeaponType();
		int suit = 0;
		if (m_curTab == 0) {
			suit = (m_curItemSel == 1) ? 1 : 0;
		} else {
			suit = (m_role.getSuit() > 0) ? 1 : 0;
		}
		int shenbing = (m_curTab == 5) ? 1 : m_role.getShenbing();
		boolean hasSuit = suit > 0;

		switch (curani) {
		case 0:
			return true;
		case 1:
			if (weapon == 2) {
				return !hasSuit || shenbing > 0;
			} else {
				return false;
			}
		case 2:
			return true;
		case 3:
			return true;
		}
		return false;
	}

	/**
	 * Maps the arrow selection to an animation index; the default selection 2 gives animation 1.
	 */
	private static final int[] AniIdx = new int[] { 0, 2, 1, 3 };

	/**
	 * Suit list: when role.sex is true the item image skips one row from item 1 on. Item 0 has a
	 * single sub row; later items take sub rows from offset 3 or 1 depending on role.sex. The open
	 * item pushes the items below it down by 26 px per sub.
	 */
	private void drawSuitItems(Graphics g) {
		int dx = MainCanvas.CENTER_X + 172;
		int dy = MainCanvas.CENTER_Y + 104;

		int uW = 113, uH = 32;
		if (m_suitData != null) {
			int num = m_suitData.length;
			int subH = 26;

			int extHeight = 0;
			boolean male = GameEngine.getChar().sex;
			int startIdx = 0;
			for (int i = 0; i < num; i++) {
				if (male && i == 1) {
					startIdx = 1;
				}
				Tools.drawImage(g, m_imgItems, uW, (i + startIdx) * uH, uW, uH,
						dx, dy);
				if (m_curItemSel == i) {
					Tools.drawImage(g, m_imgItems, 0, (i + startIdx) * uH, uW,
							uH, dx, dy);
				}
				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					Tools.drawImage(g, m_imgSubArrow, 0, 31, 12, 7, dx
							+ uW - 15, dy + 22);
				} else {
					Tools.drawImage(g, m_imgSubArrow, 0, 38, 12, 7, dx
							+ uW - 15, dy + 22);
				}

				int subNum = m_suitData[i].subNum;

				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					int sx = dx;
					int sy = dy + uH + 4;
					if (i == 0) {
						Tools.drawImage(g, m_imgSubItems,
								0, 0, uW, subH, sx, sy);
						Tools.drawImage(g, m_imgSelBar, sx, sy);
					} else {
						int i1 = male ? 3 : 1;
						m_subCapcity = (HEIGHT_COUTCAPCITY - (num - 1)
								* (uH + 4))
								/ subH;
						int showCnt = Tools.getSmallNum(subNum, m_subCapcity);

						for (int j = m_subShowfrom; j < m_subShowfrom
								+ showCnt; j++) {
							Tools.drawImage(g, m_imgSubItems, 0, subH
									* (j + i1), uW, subH, sx, sy);
							if (m_subSel == j) {
								Tools.drawImage(g, m_imgSelBar, sx, sy);
							}
							sy += subH;
						}
					}
					extHeight = subH * subNum;
				}
				dy += uH + 4 + (m_curItemSel == i ? extHeight : 0);
			}
		}

	}

	/**
	 * Generic list: pet shapes, titles and fabao skins use a sprite sheet with columns of 18 rows,
	 * so sub 20 reads column 1, row 2. Other tabs add the sub counts of earlier items, so in one
	 * column item 1's first sub follows item 0's two subs at row 2.
	 */
	private void drawPubItemSubItems(Graphics g) {

		outlookData[] curData = getCurData();
		int dx = MainCanvas.CENTER_X + 172;
		int dy = MainCanvas.CENTER_Y + 104;

		int uW = 113, uH = 32;
		if (curData != null) {
			int num = curData.length;
			int subH = 26;

			int extHeight = 0;

			// 宠物变身、境界称号和法宝时装为双列子项
			int coLimit = 18, idxd = 0;
			boolean dividedColumn = false;
			if (m_curTab == TAB_CHENGHAO || m_curTab == TAB_SHAPE
					|| m_curTab == TAB_FBSKIN) {
				dividedColumn = true;
			}

			for (int i = 0; i < num; i++) {

				Tools.drawImage(g, m_imgItems, uW, i * uH, uW, uH, dx, dy);
				if (m_curItemSel == i) {
					Tools.drawImage(g, m_imgItems, 0, i * uH, uW, uH, dx, dy);
				}
				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					Tools.drawImage(g, m_imgSubArrow, 0, 31, 12, 7, dx
							+ uW - 15, dy + 22);
				} else {
					Tools.drawImage(g, m_imgSubArrow, 0, 38, 12, 7, dx
							+ uW - 15, dy + 22);
				}

				int subNum = curData[i].subNum;

				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					int sx = dx;
					int sy = dy + uH + 4;

					m_subCapcity = (HEIGHT_COUTCAPCITY - (num - 1) * (uH + 4))
							/ subH;

					int showCnt = Tools.getSmallNum(subNum, m_subCapcity);

					for (int j = m_subShowfrom; j < m_subShowfrom + showCnt; j++) {
						int yIdx = j + (dividedColumn ? 0 : idxd);
						int xr = yIdx / coLimit;
						int yr = yIdx % coLimit;
						if (!dividedColumn) {
							Tools.drawImage(g, m_imgSubItems, 0, subH * yr,
									uW, subH, sx, sy);
						} else {
							Tools.drawImage(g, m_imgSubItems, xr * uW,
									subH * yr, uW, subH, sx, sy);
						}

						if (m_subSel == j) {
							Tools.drawImage(g, m_imgSelBar, sx, sy);
						}
						sy += subH;
					}

					extHeight = subH * showCnt;
				}
				idxd += subNum;
				dy += uH + 4 + (m_curItemSel == i ? extHeight : 0);

			}
		}

	}

	/**
	 * Shenbing list rows are offset by m_wuxing - 1 in both item and sub sprites, showing the
	 * weapon of the role's class.
	 */
	private void drawShenbingItems(Graphics g) {
		outlookData[] curData = getCurData();
		int dx = MainCanvas.CENTER_X + 172;
		int dy = MainCanvas.CENTER_Y + 104;

		int uW = 113, uH = 32;
		if (curData != null) {
			int num = curData.length;
			int subH = 26;

			int extHeight = 0;

			int zhiye = m_role.m_wuxing;
			for (int i = 0; i < num; i++) {

				int startIdx = zhiye - 1;
				Tools.drawImage(g, m_imgItems, uW, (i + startIdx) * uH, uW, uH,
						dx, dy);
				if (m_curItemSel == i) {
					Tools.drawImage(g, m_imgItems, 0, (i + startIdx) * uH, uW,
							uH, dx, dy);
				}
				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					Tools.drawImage(g, m_imgSubArrow, 0, 31, 12, 7, dx
							+ uW - 15, dy + 22);
				} else {
					Tools.drawImage(g, m_imgSubArrow, 0, 38, 12, 7, dx
							+ uW - 15, dy + 22);
				}

				int subNum = curData[i].subNum;

				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					int sx = dx;
					int sy = dy + uH + 4;

					int sIx = zhiye - 1;
					m_subCapcity = (HEIGHT_COUTCAPCITY - (num - 1) * (uH + 4))
							/ subH;

					int showCnt = Tools.getSmallNum(subNum, m_subCapcity);

					for (int j = m_subShowfrom; j < m_subShowfrom + showCnt; j++) {
						Tools.drawImage(g, m_imgSubItems, 0, subH * (j + sIx),
								uW, subH, sx, sy);
						if (m_subSel == j) {
							Tools.drawImage(g, m_imgSelBar, sx, sy);
						}
						sy += subH;
					}
					extHeight = subH * showCnt;
				}
				dy += uH + 4 + (m_curItemSel == i ? extHeight : 0);

			}
		}
	}

	/**
	 * Clears only the mount, wing and lightning layers; body, weapon, sword mount and fabao skin
	 * are replaced by their own loaders.
	 */
	private void clearAnim() {
		wolf_ride = null;
		wolf_armor = null;
		m_phenixEff = null;
		m_phenixLight = null;
		aniBF_flashBg = null;
		aniBF_flashBk = null;
		aniBF_flashFr = null;
		m_unicornFlame = null;
		awing = null;
	}

	/**
	 * Builds the body animation for a mount code: 99 and 104 use their own body sets, 105 and 106
	 * the unicorn set, 100 to 103 an r_ prefix plus the mount name, 97, 98 and 0 no prefix. suit 1
	 * loads the wedding action, armor 0 the plain body unless a suit above 1 supplies an armour
	 * name. Mount 101 with sex false, suit 0 and no armour loads r_mbody from r_wolf_mbody.
	 */
	public static Animation loadBody(int rider, int suit) {
		Role role = GameEngine.getChar();
		String sexy;
		Animation abody;
		if (role.sex) {
			sexy = "f";
		} else {
			sexy = "m";
		}
		// load body
		AniManager man = AniManager.getInstance();
		role.getWeapon();
		int armor = role.getArmor();

		String state = "";

		if (rider == 99 || rider == 104) {
			String pandaT = "panda_";
			if (rider == 104) {
				pandaT = "hellhound_";
			}
			String prefix = "r_";
			state = prefix + pandaT;
			String body = state + sexy + "body";
			if (suit == 1) {
				abody = man.getAni(prefix + sexy + "wedding", body);
			} else if (armor == 0) {
				abody = man.getAni(prefix + sexy + "body", body);
			} else {
				CItem item = ItemManager.getInstance().getItem(armor);
				String armorStr = role.getLoadArmorStr(item, prefix, sexy, suit - 1);
				abody = man.getAni(armorStr, body);
			}
		} else {
			if (rider == 105 || rider == 106) {
				String prefix = "r_";
				state = prefix + "unicorn_";
				String body = state + sexy + "body";
				if (suit == 1) {
					abody = man.getAni(prefix + sexy + "wedding", body);
				} else if (armor == 0) {
					abody = man.getAni(prefix + sexy + "body", body);
				} else {
					CItem item = ItemManager.getInstance().getItem(armor);
					String armorStr = role.getLoadArmorStr(item, prefix, sexy, suit - 1);
					abody = man.getAni(armorStr, body);
				}
			} else {
				if (rider > 0) {
					state = "r_";
				} else {
					state = "";
				}
				if (rider == 98 || rider == 97) {
					state = "";
				}
				String prefix = state;
				if (rider == 100) {
					state += "calabash_";
				} else if (rider == 101) {
					state += "wolf_";
				} else if (rider == 102) {
					state += "kylin_";
				} else if (rider == 103) {
					state += "phnx_";
				}

				String body = state + sexy + "body";

				if (suit == 1) {
					abody = man.getAni(prefix + sexy + "wedding", body);
				} else if (armor == 0) {
					if (suit > 1) {
						String armorStr = role.getLoadArmorStr(null, prefix, sexy, suit - 1);
						abody = man.getAni(armorStr, body);
					} else {
						abody = man.getAni(prefix + sexy + "body", body);
					}
				} else {
					CItem item = ItemManager.getInstance().getItem(armor);
					String armorStr = role.getLoadArmorStr(item, prefix, sexy, suit - 1);
					abody = man.getAni(armorStr, body);
				}
			}
		}

		return abody;
	}

	/**
	 * Loads the weapon only when one is equipped; state is the weapon action and state2 adds the
	 * mount prefix. A suit above 1 uses the _s1 or _sb action, otherwise shenbing gives _sb and a
	 * shenqi weapon _s. With sex false, no mount and an ordinary type 3 weapon both names are
	 * mweapon3; upgrade level 15 or more adds the weaponp effect and 7 or more weaponb.
	 */
	private void loadWeapon(int rider, int suit, int shenbing) {
		int weapon = m_role.getWeapon();
		AniManager man = AniManager.getInstance();
		if (weapon > 0) {
			String sexy;
			if (m_role.sex) {
				sexy = "f";
			} else {
				sexy = "m";
			}

			CItem it = ItemManager.getInstance().getItem(weapon);

			String state2 = null, state;
			if (rider == 99) {
				state2 = "r_panda_";
			} else if (rider == 104) {
				state2 = "r_hellhound_";
			} else if (rider == 105 || rider == 106) {
				state2 = "r_unicorn_";
			} else {
				if (rider > 0) {
					state2 = "r_";
				} else {
					state2 = "";
				}
				if (rider == 98 || rider == 97) {
					state2 = "";
				}
				if (rider == 100) {
					state2 += "calabash_";
				} else if (rider == 101) {
					state2 += "wolf_";
				} else if (rider == 102) {
					state2 += "kylin_";
				} else if (rider == 103) {
					state2 += "phnx_";
				}
			}
			if (suit > 1) {
				if (shenbing > 0) {
					state = sexy + "weapon" + it.m_type + "_sb";
					state2 += sexy + "weapon" + it.m_type;
				} else {
					state = sexy + "weapon_s1";
					state2 += sexy + "weapon_s1";
				}
			} else {
				if (shenbing > 0) {
					state = sexy + "weapon" + it.m_type + "_sb";
				} else if (Role.isShenqiWeapon(it)) {
					state = sexy + "weapon" + it.m_type + "_s";
				} else {
					state = sexy + "weapon" + it.m_type;
				}
				state2 += sexy + "weapon" + it.m_type;
			}

			aweapon = man.getAni(state, state2);

			int wu = m_role.getWeaponULevel();
			if (wu >= 15) {
				aweffect = man.getAni("weaponp", "wpeffect");
			} else if (wu >= 7) {
				aweffect = man.getAni("weaponb", "wpeffect");
			}
		}
	}

	/**
	 * Clears the extra layers, then builds the mount for its code; panda uses the shape argument
	 * while the other armoured mounts use m_riderShapeType.
	 */
	private void loadRider(int rider, int shape) {
		AniManager man = AniManager.getInstance();
		clearAnim();
		if (rider > 0) {
			String state;
			if (rider == 99) {
				state = "r_panda";
				wolf_ride = man.getAni(state, state);
				wolf_armor = null;
				// Pet shape subs pass shape 1 to 6, so sub 4 gives shape 5: armour with the _b
				// colour.
				if (shape < 4) {
					state += "_leather";
				} else {
					state += "_armour";
				}
				String s;
				if (shape % 3 == 1) {
					s = state + "_n";
				} else if (shape % 3 == 2) {
					s = state + "_b";
				} else {
					s = state + "_g";
				}
				wolf_armor = man.getAni(s, state);
			} else {
				if (rider == 98) {
					wolf_ride = null;
					wolf_armor = null;

					// Sword mounts load one animation and trail per facing; facing 3 reuses the
					// _left actions from the _right resources.
					m_riderNew = new Animation[4];
					m_riderTrail = new Animation[4];
					state = "r_sword";
					for (int i = 0, sword = shape; i < 4; i++) {
						m_riderNew[i] = new Animation();
						m_riderTrail[i] = new Animation();
						if (i == 0) {
							m_riderNew[i] = man.getAni(state + sword + "_up",
									state + sword + "_up");
							m_riderTrail[i] = man.getAni(state + "Tail" + sword
									+ "_up", state + "Tail" + sword + "_up");
						} else if (i == 1) {
							m_riderNew[i] = man.getAni(state + sword + "_down",
									state + sword + "_down");
							m_riderTrail[i] = man.getAni(state + "Tail" + sword
									+ "_down", state + "Tail" + sword + "_down");
						} else if (i == 2) {
							m_riderNew[i] = man.getAni(state + sword + "_left",
									state + sword + "_left");
							m_riderTrail[i] = man.getAni(state + "Tail" + sword
									+ "_left", state + "Tail" + sword + "_left");
						} else {
							m_riderNew[i] = man.getAni(state + sword + "_left",
									state + sword + "_right");
							m_riderTrail[i] = man.getAni(state + "Tail" + sword
									+ "_left", state + "Tail" + sword + "_right");
						}
					}

				} else if (rider == 97) {
					state = "r_carrot";
					wolf_ride = man.getAni(state, state);
					wolf_armor = null;
				} else if (rider == 104) {

					state = "r_hellhound";
					wolf_ride = man.getAni(state, state);
					wolf_armor = null;
					if (m_riderShapeType < 4) {
						state += "_leather";
					} else {
						state += "_armour";
					}
					// Lightning layers are built only for armour variant 6, the default on each
					// tab.
					if (m_riderShapeType == 6) {
						aniBF_flashBg = new AnimationByFrame();
						aniBF_flashBg.initByFrame("/res/pic/AnimBf/hellhound_flashBg/f_", 16);
						aniBF_flashBg.setLoop(true);

						aniBF_flashBk = new AnimationByFrame();
						aniBF_flashBk.initByFrame("/res/pic/AnimBf/hellhound_flashBk/f_", 16);
						aniBF_flashBk.setLoop(true);
						aniBF_flashFr = new AnimationByFrame();
						aniBF_flashFr.initByFrame("/res/pic/AnimBf/hellhound_flashFr/f_", 16);
						aniBF_flashFr.setLoop(true);
						aniBF_flashBg.setAnchor(162, 82);
						aniBF_flashBk.setAnchor(164, 168);
						aniBF_flashFr.setAnchor(164, 168);
					}
					String s;
					if (m_riderShapeType % 3 == 1) {
						s = state + "_n";
					} else if (m_riderShapeType % 3 == 2) {
						s = state + "_b";
					} else {
						s = state + "_g";
					}
					wolf_armor = man.getAni(s, state);
				} else {
					if (rider > 0) {
						state = "r";
					} else {
						state = "";
					}
					if (rider == 103) {
						state += "_phnx";
						String state2 = "phenixEff", state3 = "phenixLight";
						wolf_armor = null;
						String s;
						// Phoenix variants pick the _40, _70 or _90 set by m_riderShapeType % 3,
						// applied to the mount, its inner flame and its outer light together.
						if (m_riderShapeType % 3 == 1) {
							s = state + "_40";
							state2 += "_40";
							state3 += "_40";
						} else if (m_riderShapeType % 3 == 2) {
							s = state + "_70";
							state2 += "_70";
							state3 += "_70";
						} else {
							s = state + "_90";
							state2 += "_90";
							state3 += "_90";
						}
						wolf_ride = man.getAni(s, state);
						if (state2 != null) { // 凤凰内部火焰及光效
							m_phenixEff = man.getAni(state2, "phenixEff");
							m_phenixLight = man.getAni(state3, "phenixLight");
						}
					} else if (rider == 105 || rider == 106) {
						state += "_unicorn";
						if (rider == 105) {
							wolf_ride = man.getAni(state, state);
						} else {
							wolf_ride = man.getAni("r_unicornB", state);
						}
						m_unicornFlame = man.getAni("unicornFlame", "unicornFlame");
						wolf_armor = null;
						if (m_riderShapeType < 4) {
							state += "_leather";
						} else {
							state += "_armour";
						}
						String s;
						if (m_riderShapeType % 3 == 1) {
							s = state + "_n";
						} else if (m_riderShapeType % 3 == 2) {
							s = state + "_b";
						} else {
							s = state + "_g";
						}
						wolf_armor = man.getAni(s, state);
					} else {
						if (rider == 100) {
							state += "_calabash";
						} else if (rider == 101) {
							state += "_wolf";
						} else if (rider == 102) {
							state += "_kylin";
						}
						wolf_ride = man.getAni(state, state);
						wolf_armor = null;
						if (m_riderShapeType < 4) {
							state += "_leather";
						} else {
							state += "_armour";
						}
						String s;
						if (m_riderShapeType % 3 == 1) {
							s = state + "_n";
						} else if (m_riderShapeType % 3 == 2) {
							s = state + "_b";
						} else {
							s = state + "_g";
						}
						wolf_armor = man.getAni(s, state);
					}
				}
			}
		}
	}

	/**
	 * Each fabao item has its own resource prefix, with sub + 1 as the skin number; item 0 shares
	 * one fbSkin resource across skins.
	 */
	private void loadFabaoSkin() {
		AniManager man = AniManager.getInstance();
		if (m_curItemSel == 0) {
			int skin = m_subSel + 1;
			m_fabaoSkin = man.getAni("fbSkin" + skin, "fbSkin");
		} else if (m_curItemSel == 1) {
			int skin = m_subSel + 1;
			m_fabaoSkin = man.getAni("fbSkinXd" + skin, "fbSkinXd" + skin);
		} else {
			int skin = m_subSel + 1;
			m_fabaoSkin = man.getAni("fbSkinHh" + skin, "fbSkinHh" + skin);
		}

	}

	/**
	 * Builds the wing for the selected wing item, with a mount prefix matching loadBody; item 0
	 * and 1 have a single wing, item 2 picks a colour per sub.
	 */
	private void loadWing(int rider) {
		AniManager man = AniManager.getInstance();

		String sexy;
		if (m_role.sex) {
			sexy = "f";
		} else {
			sexy = "m";
		}

		String suffix = "";
		if (rider > 0) {
			suffix = "r_";
		}
		if (rider == 99) {
			suffix = "r_panda_";
		} else if (rider == 104) { // 炼狱犬
			suffix = "r_hellhound_";
		} else if (rider == 105 || rider == 106) {
			suffix = "r_unicorn_";
		} else if (rider == 100) {
			suffix = "r_calabash_";
		} else if (rider == 101) {
			suffix = "r_wolf_";
		} else if (rider == 102) {
			suffix = "r_kylin_";
		} else if (rider == 103) {
			suffix = "r_phnx_";
		}
		if (m_curItemSel == 0) {
			awing = man.getAni("wing2", suffix + sexy + "wing");
		} else if (m_curItemSel == 1) {
			awing = man.getAni("wing3", suffix + sexy + "wing");
		} else {
			if (m_subSel == 0) {
				awing = man.getAni("newWing_pink", suffix + sexy + "_newWing");
			} else if (m_subSel == 1) {
				awing = man.getAni("newWing_golden", suffix + sexy + "_newWing");
			} else if (m_subSel == 2) {
				awing = man.getAni("newWing_green", suffix + sexy + "_newWing");
			} else if (m_subSel == 3) {
				awing = man.getAni("newWing_blue", suffix + sexy + "_newWing");
			} else if (m_subSel == 4) {
				awing = man.getAni("newWing_white", suffix + sexy + "_newWing");
			} else if (m_subSel == 5) {
				awing = man.getAni("newWing_violet", suffix + sexy + "_newWing");
			} else if (m_subSel == 6) {
				// Sub 6 depends on the in-game hour: m_hour plus hours elapsed since m_begintime,
				// modulo 24; starting at 17 after 150 minutes gives 19, so the black wing loads,
				// while hours 6 to 18 load the red one.
				long timedis = (System.currentTimeMillis() - MainCanvas
						.getIns().m_begintime)
						/ (1000 * 60);
				int hour = (MainCanvas.getIns().m_hour + (int) (timedis / 60)) % 24;
				if (hour >= 6 && hour <= 18)
					awing = man.getAni("newWing_red", suffix + sexy
							+ "_newWing");
				else
					awing = man
							.getAni("newWing_black", suffix + sexy + "_newWing");
			}
		}

	}

	/**
	 * Indexed by m_subSel for title item 1; VIP titles and extra titles use their own arrays in
	 * getCurTitle.
	 */
	public static String[] JINGJIE_NAME = { "初入仙途", "小有名气", "声名鹊起", "锋芒毕露", "如雷贯耳",
			"德高望重", "万人敬仰", "威震八方", "超凡脱俗", "唯我独仙", "风华绝代", "逍遥仙尊", "仙道绝巅",
			"三界共主", "映照诸天" };
	public static String[] EXTRA_NAME = { "十大高手", "仙境之主", "天选之人", "神龙尊者", "巅峰新手",
			"巅峰达人", "巅峰狂魔" };
	/**
	 * Item 0 uses entries 0 to 10, item 1 entry 11 and item 2 the rest, matching getFbSkinUpTotal.
	 */
	public static String[] FBSKIN_NAME = { "幻思铃", "拴天链", "惘生剑", "神农鼎", "炎水玉", "昊天塔",
			"流光琴", "浮沉珠", "谪仙伞", "玄镇尺", "不归砚", "玉兔迎春", "金蛟剪", "东皇钟", "阴阳镜",
			"盘古幡", "太极图" };

	/**
	 * Seven tabs at TAB_GAP spacing; column 98 is the idle image and column 0 is painted over it
	 * for the active tab.
	 */
	public void drawTab(Graphics g) {
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		for (int i = 0; i < 7; i++) {
			Tools.drawImage(g, m_imgTabs, 98, i * 42, 98, 42, dx, dy + TAB_GAP
					* i);
			if (i == m_curTab) {
				Tools.drawImage(g, m_imgTabs, 0, i * 42, 98, 42, dx, dy
						+ TAB_GAP * i);
			}
		}
	}

	/**
	 * Column 0 is the enabled look and column 84 the disabled one; only enabled buttons get the
	 * animated glow centred on them.
	 */
	private void drawButton(Graphics g, int idx, int dx, int dy, boolean canExec) {
		Tools.drawImage(g, m_imgButton, (canExec ? 84 * 0 : 84 * 1), idx * 30,
				84, 30, dx, dy);
		if (canExec) {
			if (m_aniBtn != null) {
				m_aniBtn.drawAni(g, dx + 42, dy + 15);
			}
		}
	}

	/**
	 * Returns true only when the shared back button closes the screen. The confirm board swallows
	 * all input while shown; a repeated upgrade run blocks the rest of the screen and sends
	 * another request on each call.
	 */
	public boolean handle() {

		// 提示面板拦截
		if (m_showTip) {
			// For the refine question only confirm sends the request; either answer closes the
			// board.
			int res = ConfirmBoard.getIns().handle();
			if (m_tipType == 1) {
				if (res == ConfirmBoard.RES_CONFIRM) {
					m_showTip = false;
					m_tipType = 0;
					reqFBSkinRefresh();
					return false;
				} else if (res == ConfirmBoard.RES_CLOSE) {
					m_showTip = false;
					m_tipType = 0;
					return false;
				}
			} else {
				if (res == ConfirmBoard.RES_CONFIRM
						|| res == ConfirmBoard.RES_CLOSE) {
					m_showTip = false;
					return false;
				}
			}
			return false;
		}

		// 通用返回
		int res = BasicNewUI.touchButton(m_ge);
		if (res == 1) {
			return true;
		}

		// Normal input order: tabs, effect switch, figure, facing arrows, lists, pet shape
		// branches, visibility switch, scroll arrows, attribute slots, then the main button.
		if (!m_cheatKFing) {
			int dx = MainCanvas.CENTER_X + 60;
			int dy = MainCanvas.CENTER_Y + 94;
			for (int i = 0; i < 7; i++) {
				// Touching the tab already shown does nothing, so its data and preview are not
				// reloaded.
				if (GameEngine.SetPointKeyPos(dx, TAB_GAP * i + dy, 98, 42,
						false) && m_curTab != i) {
					m_curTab = i;
					execTabChange();
					return false;
				}
			}

			dx = MainCanvas.CENTER_X + 170;
			dy = MainCanvas.CENTER_Y + 86;
			if (GameEngine.SetPointKeyPos(dx + 258 + 58, dy + 4, 22, 22, false)) { // 光效显隐
				m_skipEff = !m_skipEff;
			}
			// Touching the figure cycles the armour variant 6, 5 down to 1 and back to 6; only the
			// mount tab reloads at once, and on the pet shape tab the value applies at the next
			// loadRider call.
			if (GameEngine.SetPointKeyPos(m_bodyTouchSx, m_bodyTouchSy,
					m_bodyTouchSw, m_bodyTouchSh, false)) {
				if (m_curTab == TAB_RIDER || m_curTab == TAB_SHAPE) {
					m_riderShapeType--;
					if (m_riderShapeType <= 0) {
						m_riderShapeType = 6;
					}
					if (m_curTab == TAB_RIDER) {
						loadRider(m_curItemSel + 100, 0);
					}
				}
			}
			if (GameEngine.SetPointKeyPos(m_leftArrowSx, m_arrowSy, 44, 38,
					false)) {
				// The left arrow steps the facing forward and the right arrow back, both wrapping
				// within 0 to 3.
				m_curAniSel++;
				if (m_curAniSel > 3) {
					m_curAniSel = 0;
				}
			}
			if (GameEngine.SetPointKeyPos(m_rightArrowSx, m_arrowSy, 44, 38,
					false)) {
				m_curAniSel--;
				if (m_curAniSel < 0) {
					m_curAniSel = 3;
				}
			}

			// 1级列表
			dy = MainCanvas.CENTER_Y + 85 + 18;
			// Hit boxes mirror the list drawers: items below the open one shift down by its
			// visible sub rows, and sub rows start one item height below their item.
			int uW = 113, uH = 32;
			int extHight1 = 0;
			int extHight2 = 0;
			int subH = 26;

			outlookData[] usedCheck = getCurData();
			if (usedCheck == null) {
				return false;
			}
			int itemNum = usedCheck == null ? 0 : usedCheck.length;
			if (itemNum == 0) {
				return false;
			}

			for (int i = 0; i < itemNum; i++) {
				int sx = dx;
				int sy = dy + i * (uH + 4);
				int subNum = usedCheck[i].subNum;
				// With item 0 open showing 5 subs, items 1 and later move down 5 * 26 = 130 px.
				if (m_showSub > 0) {
					if (i + 1 > m_showSub) {
						int showCnt = Tools.getSmallNum(
								usedCheck[m_showSub - 1].subNum, m_subCapcity);
						extHight1 = showCnt * subH;
					}
					extHight2 = uH + 4;
				}
				if (GameEngine.SetPointKeyPos(sx, sy + extHight1, uW, uH, false)) {
					// Touching a new item selects and opens it and resets the sub selection;
					// touching the selected item toggles its sub-list.
					if (m_curItemSel != i) {
						m_curItemSel = i;
						m_showSub = m_curItemSel + 1;
						m_subSel = 0;
						m_subShowfrom = 0;
						execItemChange();
					} else {
						if (m_showSub > 0) {
							m_showSub = 0;
							m_subSel = 0;
							m_subShowfrom = 0;
						} else {
							m_showSub = m_curItemSel + 1;
						}
					}
				}
				if (m_showSub == m_curItemSel + 1 && m_curItemSel == i) {
					int showCnt = Tools.getSmallNum(subNum, m_subCapcity);
					for (int j = m_subShowfrom; j < m_subShowfrom + showCnt; j++) {
						if (GameEngine.SetPointKeyPos(sx, sy + extHight2
								+ (j - m_subShowfrom) * subH, uW, subH, false)) {
							if (m_subSel != j) {
								m_subSel = j;
								execItemChange();
							}
						}
					}

				}
			}

			// 属性选择 分支属性
			if (m_curTab == TAB_SHAPE && m_curItemSel == 1 && m_subSel > 0) {
				dy = MainCanvas.CENTER_Y + 85;
				for (int i = 0; i < m_subSel + 1; i++) {
					if (GameEngine.SetPointKeyPos(dx + 258 + 164, dy + 40
							+ i * 23, 152, 23, false)) {
						if (m_attrCursel != i) {
							m_attrCursel = i;
						}
					}
				}
			}

			// 显隐开关
			dx = MainCanvas.CENTER_X + 170;
			dy = MainCanvas.CENTER_Y + 86;
			// The switch acts by tab: custom title text for title item 3 in use, shenbing show or
			// hide, and fabao skin show or hide with its bit flipped before the request.
			if (GameEngine.SetPointKeyPos(dx + 258 + 58, dy + 10 + 328, 22, 22,
					false)) {
				if (m_curTab == TAB_CHENGHAO) {
					if (m_curItemSel == 3) {
						boolean used = getCurSelState() == 4;
						if (used && isDividedChenhao()) {
							m_hidePersonal = !m_hidePersonal;
							m_ge.reqPersonalHide(m_subSel + 1, m_hidePersonal);
						}
					}
				} else if (m_curTab == 5) {
					// The flag flips first, so unhiding sends use and hiding sends cancel.
					boolean used = getCurSelState() >= 5;
					if (used) {
						m_hideShenbing = !m_hideShenbing;
						if (!m_hideShenbing) {
							m_ge.reqOutlookUse(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
						}
						else {
							m_ge.reqOutlookCancle(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
						}
					}
				} else if (m_curTab == 6) {
					boolean active = getCurSelState() >= 5;
					if (active) {
						if (Tools.isActive(m_fbSkinUseData, m_curItemSel * 11 + m_subSel)) {
							Tools.cancelBitVal(m_fbSkinUseData, m_curItemSel * 11 + m_subSel);
							m_ge.reqOutlookCancle(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
						}
						else {
							Tools.setBitVal(m_fbSkinUseData, m_curItemSel * 11 + m_subSel);
							m_ge.reqOutlookUse(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
						}
					}
				}
			}

			// 子条目滚动前后箭头
			int arrowx = MainCanvas.CENTER_X + 172 + 2;
			// The bobbing arrow strips above and below the list move the sub selection by one and
			// scroll the window to keep it visible.
			int arrowy = MainCanvas.CENTER_Y + 85 + 2;
			if (m_showSub == m_curItemSel + 1) {
				if (GameEngine.SetPointKeyPos(arrowx, arrowy, uW - 3, 14, false)) {
					if (m_subSel > 0) {
						m_subSel--;
						if (m_subShowfrom > m_subSel) {
							m_subShowfrom--;
							if (m_subShowfrom < 0) {
								m_subShowfrom = 0;
							}
						}
						execItemChange();
					}
				}
				if (GameEngine.SetPointKeyPos(arrowx,
						arrowy + 342, uW - 3, 14, false)) {
					int max = usedCheck[m_curItemSel].subNum;
					// With capacity 8 and window start 0, moving from sub 7 to 8 makes the start
					// 1.
					if (m_subSel < max - 1) {
						m_subSel++;
						if (m_subSel - m_subShowfrom >= m_subCapcity) {
							m_subShowfrom++;
						}
						execItemChange();
					}
				}
			}

			touchAttr();

			// The main button acts by the selected state as documented on getCurSelState; refused
			// actions only show a tip and send nothing.
			if (GameEngine.SetPointKeyPos(m_buttonSx, m_buttonSy, 84, 30, false)) {
				int state = getCurSelState();
				if (state == 1) { // 可激活
					m_ge.reqOutlookActive(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
				} else if (state == 0) { // 无法激活
					String title = getCurTitle();
					m_ge.addScrollTip("不满足" + title + "激活条件！");
				} else if (state == 2) { // 可使用
					m_ge.reqOutlookUse(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
				} else if (state == 3) { // 不可使用
					String title = getCurTitle();
					if (m_curTab == TAB_SUIT) {
						m_ge.addScrollTip("请使用道具晚礼服礼盒！");
					} else {
						if (m_curTab == TAB_WING) {
							m_ge.addScrollTip(title + "剩余时长不足！");
						} else if (m_curTab == TAB_SHAPE) {
							if (m_curItemSel == 0) {
								m_ge.addScrollTip(title + "剩余时长不足！");
							} else
								m_ge.addScrollTip(title + "尚未解锁！");
						} else if (m_curTab == TAB_RIDER) {
							m_ge.addScrollTip("不满足" + title + "乘骑条件！");
						} else
							m_ge.addScrollTip("不满足" + title + "使用条件！");
					}
				} else if (state == 4) { // 取消
					m_ge.reqOutlookCancle(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
				} else if (state == 5 || state == 6) { // 神兵开锋、法宝时装升星或洗炼
					// States 5 and 6 are the upgraded modes: shenbing slot work or fabao star-up
					// and refine, chosen as in drawFBSkinAttrs.
					if (m_curTab == 5) {
						execShenbingKaifeng();
					} else if (m_curTab == 6) {
						boolean isRefresh = false;
						if (m_curItemSel == 2 && m_cursbAttrSel >= 0) {
							isRefresh = true;
						}
						if (isRefresh) {
							execFBSkinRefresh();
						} else {
							execFbSkinRiseStar();
						}

					}
				}
			}
		} else {
			// During a repeated upgrade run every call sends another upgrade request; touching the
			// icon below the help icon ends the run.
			m_ge.reqShenbingKaifeng(m_cursbAttrSel);
			if (GameEngine.SetPointKeyPos(m_descIconX, m_descIconY + 40, 32,
					32, false)) {
				m_cheatKFing = false;
			}
		}
		return false;
	}

	/**
	 * A locked slot needs m_shenbingJFCnt + 1 of item m_wuxing + 3033 to unlock; an unlocked one
	 * needs one item 3040 and a level below 100. Shortages only show a tip.
	 */
	private void execShenbingKaifeng() {
		int curSelKaifengState = m_shenbingData[0].isAttrJiefeng[0][m_cursbAttrSel];
		if (curSelKaifengState == 0) {
			int num = GameEngine.getChar().findPackNum(
					GameEngine.getChar().m_wuxing + 3033);
			int cost = m_shenbingJFCnt + 1;
			if (num >= cost) {
				m_ge.reqShenbingJiefeng(m_cursbAttrSel);
			} else {
				m_ge.addScrollTip("道具数量不足！");
			}
		} else {
			if (m_shenbingData[0].curAttrLv[0][m_cursbAttrSel] < 100) {
				// 检查道具数量
				int itemNum = GameEngine.getChar().findPackNum(3040);
				if (itemNum >= 1) {
					m_ge.reqShenbingKaifeng(m_cursbAttrSel);
				} else {
					m_ge.addScrollTip("道具数量不足！");
				}
			} else {
				m_ge.addScrollTip("该属性已达上限！");
			}
		}
	}

	/**
	 * Cost item for both star-up and refine: item 0 changes with the sub in groups of three, item
	 * 1 has one id and item 2 another.
	 */
	private int getFbSkinRiseCostId() {
		int costId;
		if (m_curItemSel == 0) {
			if (m_subSel < 3) {
				costId = 3070;
			} else if (m_subSel < 6) {
				costId = 3071;
			} else {
				costId = 3072;
			}
		} else if (m_curItemSel == 1) {
			costId = 3072;
		} else {
			costId = 3103;
		}
		return costId;
	}

	/**
	 * Amount by mode and star level, 0 from level 10: item 0 needs (level + 1) squared, so level 3
	 * needs 16, item 1 uses cost2. For item 2 subs 0 to 2 refining costs 1 on slots not divisible
	 * by 3 and 2 on the others, star-up uses costhh; later subs refine for 3 on slots divisible by
	 * 3 and 2 otherwise, star-up costs (level + 1) * (level + 8) / 2, so level 2 needs 15.
	 */
	private int getFbSkinRiseCostNum() {
		int starLv = m_fabaoSkinData[m_curItemSel].fbSkinLv[m_subSel];
		int[] cost2 = { 2, 5, 11, 20, 32, 47, 65, 86, 110, 137 };
		int[] costhh = { 3, 6, 10, 15, 21, 28, 36, 45, 55, 66 };
		int cost = 2;
		if (m_curItemSel == 0) {
			cost = starLv >= 10 ? 0 : (starLv + 1) * (starLv + 1);
		} else if (m_curItemSel == 1) {
			cost = starLv >= 10 ? 0 : cost2[starLv];
		} else {
			if (m_subSel < 3) {
				if (m_cursbAttrSel >= 0) {
					if (m_cursbAttrSel % 3 != 0) {
						cost = 1;
					}
				} else {
					cost = starLv >= 10 ? 0 : costhh[starLv];
				}
			} else {
				if (m_cursbAttrSel >= 0) {
					if (m_cursbAttrSel % 3 == 0) {
						cost = 3;
					}
				} else {
					cost = starLv >= 10 ? 0 : (starLv + 1) * (starLv + 8) / 2;
				}
			}
		}
		return cost;
	}

	/**
	 * Checks the level cap before the item count, so a capped skin never reaches the request.
	 */
	private void execFbSkinRiseStar() {
		int starLv = m_fabaoSkinData[m_curItemSel].fbSkinLv[m_subSel];
		int costId = getFbSkinRiseCostId();
		int num = GameEngine.getChar().findPackNum(costId);
		int cost = getFbSkinRiseCostNum();
		if (starLv >= 10) {
			m_ge.addScrollTip("星级提升已达上限！");
		} else {
			if (num >= cost) {
				m_ge.reqFbSkinRiseStar(m_curTab + 1, m_curItemSel + 1, m_subSel + 1);
			} else {
				PItem pi = new PItem(costId);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				m_ge.addScrollTip("升星所需" + pi.m_item.m_name + "数量不足！");
			}
		}
	}

	/**
	 * A slot already at its maximum opens a confirm board with m_tipType 1, and handle sends the
	 * request only on confirm.
	 */
	private void execFBSkinRefresh() {
		int costId = getFbSkinRiseCostId();
		int num = GameEngine.getChar().findPackNum(costId);
		int cost = getFbSkinRiseCostNum();
		if (num >= cost) {
			boolean isCurAttrMax = m_fabaoSkinData[m_curItemSel].isAttrMaxed[m_subSel][m_cursbAttrSel] == 1 ? true
					: false;
			if (isCurAttrMax) {
				m_showTip = true;
				m_tipType = 1;
				ConfirmBoard.getIns().init();
				String msg = "当前属性值已达上限，是否继续洗炼？";
				ConfirmBoard.getIns().setContent(msg, null);
			} else {
				reqFBSkinRefresh();
			}
		} else {
			PItem pi = new PItem(costId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			m_ge.addScrollTip("洗炼所需" + pi.m_item.m_name + "数量不足！");
		}
	}
	
	private void reqFBSkinRefresh() {
		// All indexes sent to the server are 1-based, including the slot.
		m_ge.reqFbSkinRefresh(m_curTab + 1, m_curItemSel + 1, m_subSel + 1, m_cursbAttrSel + 1);
	}

	/**
	 * Shenbing slots are picked in 27 px rows left of the panel, using the absolute slot index.
	 * The scroll bar reports key 11 with a new first row; the help icon opens the description,
	 * which any touch closes; in debug builds the icon below it starts a repeated upgrade run on
	 * an unlocked slot.
	 */
	private void touchAttr() {
		if (m_curTab == TAB_SHENBING) {
			if (!m_showAttrDesc) {
				for (int i = m_attrShowfrom; i < m_attrShowfrom + ATTR_CAPCITY; i++) {
					if (GameEngine.SetPointKeyPos(m_attrStartX - 20, m_attrStartY
							+ (i - m_attrShowfrom) * (32 - 5), 66 - 4, 27,
							false)) {
						m_cursbAttrSel = i;
						return;
					}
				}
				KeyResult kr = m_sbAttrScrollBar.keyPressedCover(0);
				if (kr.key == 11) {
					m_attrShowfrom = kr.value;
					return;
				}
				if (GameEngine.SetPointKeyPos(m_descIconX, m_descIconY, 32, 32,
						false)) {
					m_showAttrDesc = true;
				}
				if (GameEngine.SetPointKeyPos(m_descIconX, m_descIconY + 40, 32,
						32, false)
						&& Tools.DEBUG) {
					if (!m_cheatKFing) {
						// 可开锋
						int st = m_shenbingData[0].isAttrJiefeng[0][m_cursbAttrSel];
						if (st >= 1) {
							m_ge.reqShenbingKaifeng(m_cursbAttrSel);
							m_cheatKFing = true;
							m_useCnt = 0;
							m_failCnt = 0;
						}
					}
				}
			} else {
				if (GameEngine.m_parent.detectAnyPoint()) {
					m_showAttrDesc = false;
				}
			}
		}
		else if (m_curTab == TAB_FBSKIN) {
			// Only fabao item 2 slots are selectable, and only below the star level; touching the
			// selected slot again sets -1, which switches back to star-up mode.
			if (m_curItemSel == 2) {
				int starLv = m_fabaoSkinData[m_curItemSel].fbSkinLv[m_subSel];
				for (int i = m_attrShowfrom; i < m_attrShowfrom + ATTR_CAPCITY; i++) {
					if (GameEngine.SetPointKeyPos(m_attrStartX - 20, m_attrStartY
							+ (i - m_attrShowfrom) * (32 - 5), 66 - 4, 27,
							false)) {
						if (i < starLv) { // 洗炼限制
							if (m_cursbAttrSel != i) { // 进入选择
								m_cursbAttrSel = i;
							}
							else { // 取消选择状态
								m_cursbAttrSel = -1;
							}
						}
						return;
					}
				}
			}
			KeyResult kr = m_fbSkinAttrScrollBar.keyPressedCover(0);
			if (kr.key == 11) {
				m_attrShowfrom = kr.value;
				return;
			}
		}
	}
	
	private outlookData[] getCurData() {
		// Returns null for any tab value outside 0 to 6, and for a tab whose list has not arrived.
		return m_curTab == 0 ? m_suitData : (m_curTab == 1 ? m_riderData : (m_curTab == 2 ? m_wingData : (m_curTab == 3 ? m_huanPetData
				: (m_curTab == 4 ? m_vipJJData :
					(m_curTab == TAB_SHENBING ? m_shenbingData : (m_curTab == TAB_FBSKIN ? m_fabaoSkinData : null))))));
	}
	/*
	 * 0：不可激活 1：可激活 2：可使用 3：不可使用 4：可取消 5、6：神兵/法宝时装已激活
	 */
	private int getCurSelState() {
		// Both indexes must be valid and the tab's data loaded, otherwise this throws.
		outlookData[] usedCheck = getCurData();
		return usedCheck[m_curItemSel].activeSt[m_subSel];
	}

	/**
	 * Reloads preview animations for the current selection; each tab passes a mount code and suit
	 * value to loadBody, loadRider and loadWeapon. A worn suit becomes suit + 1 for the body.
	 */
	private void execItemChange() {
		int shenbing = (m_role.getShenbing());

		if (m_curTab == 0) { // 时装
			// For the suit tab item plus sub plus 1 is the suit value, so item 0 sub 0 gives 1
			// (wedding) and item 1 sub 0 gives 2.
			int suit = m_curItemSel + (m_subSel + 1);
			m_abody = loadBody(0, suit);
			loadWeapon(0, suit, shenbing);
		} else {
			if (m_curTab == 1) { // 坐骑
				int suit = m_role.getSuit();
				m_abody = loadBody(m_curItemSel + 100, suit > 0 ? suit + 1 : 0);
				loadRider(m_curItemSel + 100, 0);
				loadWeapon(m_curItemSel + 100, (suit > 0 ? 2 : 0), shenbing);
			} else {
				if (m_curTab == 2) { // 羽翼
					loadWing(0);
				} else {
					if (m_curTab == 3) { // 宠物变身
						int suit = m_role.getSuit();
						m_riderNew = null;
						m_riderTrail = null;

						// Pet shape items map to mount codes: item 0 to 99, item 1 to 98, item 2
						// to 97.
						int rider = 99;
						if (m_curItemSel == 0) { // 熊猫
							rider = 99;
						} else if (m_curItemSel == 1) {
							rider = 98; // 飞剑
						} else if (m_curItemSel == 2) {
							rider = 97; // 胡萝卜
						}
						m_abody = loadBody(rider, suit > 0 ? suit + 1 : 0);
						loadRider(rider, m_subSel + 1);
						loadWeapon(rider, (suit > 0 ? 2 : 0), shenbing);
						m_imgSubItems = Tools
								.loadImageCommon("/res/pic/newUI/outlook/subItem"
										+ (m_curTab + 1)
										+ "_s"
										+ m_curItemSel + ".png");
					} else {
						if (m_curTab == 4) { // 境界称号
							m_imgSubItems = Tools
									.loadImageCommon("/res/pic/newUI/outlook/subItem"
											+ (m_curTab + 1)
											+ "_s"
											+ m_curItemSel + ".png");
							m_aniPerChenhao = null;
							m_imgChenghao = null;
							// VIP subs 0 to 4 use still images and later subs one shared
							// animation; extra titles mix images and animations by sub.
							if (m_curItemSel == 0) {
								if (m_subSel <= 4) {
									m_imgChenghao = (Tools
											.loadImageCommon("/res/pic/vipChenghao/vip"+(m_subSel+1)+".png"));
									m_chenhaoOffy = 0;
									m_chenhaoOffx = 0;
								} else {
									m_aniPerChenhao = AniManager.getInstance()
											.getAni("personalTitle/vip_t6",
													"personalTitle/vip_t6");
									m_chenhaoOffx = 70;
									m_chenhaoOffy = 20;
								}
							} else if (m_curItemSel == 1) {
								m_imgChenghao = Tools
										.loadImageCommon("/res/pic/jingjie/jjLv"+(m_subSel+1)+".png");
								m_chenhaoOffx = -7;
								m_chenhaoOffy = -5;
							} else if (m_curItemSel == 2) {
								if (m_subSel == 0) {
									m_imgChenghao = Tools.loadImageCommon("/res/pic/naming_10.png");
									m_chenhaoOffx = 9;
									m_chenhaoOffy = 11;
								} else if (m_subSel == 1) {
									m_imgChenghao = Tools.loadImageCommon("/res/pic/naming_xj.png");
									m_chenhaoOffx = -7;
									m_chenhaoOffy = -8;
								} else if (m_subSel == 2 || m_subSel == 3) {
									int t = m_subSel + 5;
									m_aniPerChenhao = AniManager.getInstance().getAni("personalTitle/t_" + t, "personalTitle/title2");
									m_chenhaoOffx = 70;
									m_chenhaoOffy = 20;
								} else {
									int t = m_subSel - 4;
									m_imgChenghao = Tools.loadImageCommon("/res/pic/personalTitle/dianfeng" + t + ".png");
									m_chenhaoOffx = -2;
									m_chenhaoOffy = -6;
								}
							} else if (m_curItemSel == 3) {
								m_imgChenghao = null;
								if (m_subSel < 3 * DINGZHI_TITLE_MODCNT) {
									// Custom titles up to 3 groups get an animation: resIdx gives
									// the t_ resource and the group position picks the action set,
									// so sub 12, group 1 position 1, loads t_31 with title4_20;
									// position 8 uses title3 and positions 9 and 10 keep title.
									int[] resIdx = new int[] { 33, 30, 27, 24, 21, 18, 12, 15, 9, 
											1, 2, 34, 31, 28, 25, 22, 19, 13, 16, 10, 
											3, 4, 35, 32, 29, 26, 23, 20, 14, 17, 11, 
											5, 6};
									String aniRes = "personalTitle/title";
									if (m_subSel % DINGZHI_TITLE_MODCNT == 0) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 22;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 1) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 19;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 2) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 16;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 3) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 13;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 4) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 10;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 5) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 7;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 6) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 1;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 7) {
										int aniSubIdx = m_subSel/DINGZHI_TITLE_MODCNT + 4;
										aniRes = "personalTitle/title4_" + aniSubIdx;
									}
									else if (m_subSel % DINGZHI_TITLE_MODCNT == 8) {
										aniRes = "personalTitle/title3";
									}
									
									m_aniPerChenhao = AniManager.getInstance()
											.getAni("personalTitle" + "/t_" + (resIdx[m_subSel]),
													aniRes);
								}
								m_imgPersonalChenhao = Tools
										.loadImageCommon("/res/pic/personalTitle/pTitles.png");
								m_chenhaoOffx = 70;
								m_chenhaoOffy = 20;
							}

						} else {
							if (m_curTab == TAB_FBSKIN) { // 法宝时装
								m_imgSubItems = Tools
										.loadImageCommon("/res/pic/newUI/outlook/subItem"
												+ (m_curTab + 1)
												+ "_s"
												+ m_curItemSel + ".png");
								loadFabaoSkin();
								m_attrShowfrom = 0;
								m_fbSkinAttrScrollBar.setCursor(m_attrShowfrom);
								m_cursbAttrSel = -1;
							}
						}
					}
				}
			}
		}
	}

	// 切换标签页：加载资源并重置状态
	private void execTabChange() {
		// Runs on every tab switch and at start: requests data only once per tab, resets all
		// selections to the first item with the list closed, and loads the tab's default preview.
		// Fabao skin starts with no slot selected, the other tabs with slot 0.
		m_imgItems = Tools.loadImageCommon("/res/pic/newUI/outlook/item"
				+ (m_curTab + 1) + ".png");
		m_imgSubItems = Tools.loadImageCommon("/res/pic/newUI/outlook/subItem"
				+ (m_curTab + 1) + ".png");

		int shenbing = (m_role.getShenbing());

		// 请求数据
		if (m_curTab == TAB_SUIT) { // 时装
			if (m_suitData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
		} else if (m_curTab == TAB_RIDER) { // 坐骑
			if (m_riderData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
		} else if (m_curTab == TAB_WING) { // 羽翼
			if (m_wingData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
		} else if (m_curTab == TAB_SHAPE) { // 宠物
			if (m_huanPetData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
			m_imgSubItems = Tools.loadImageCommon("/res/pic/newUI/outlook/subItem"
					+ (m_curTab + 1) + "_s0.png");
		} else if (m_curTab == TAB_CHENGHAO) {
			if (m_vipJJData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
			m_imgSubItems = Tools.loadImageCommon("/res/pic/newUI/outlook/subItem"
					+ (m_curTab + 1) + "_s0.png");
			m_imgChenghao = Tools.loadImageCommon("/res/pic/vipChenghao/vip1.png");
		} else if (m_curTab == TAB_SHENBING) {
			if (m_shenbingData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
		} else if (m_curTab == TAB_FBSKIN) {
			if (m_fabaoSkinData == null) {
				m_ge.reqOutlookSys(m_curTab + 1);
			}
			m_imgSubItems = Tools.loadImageCommon("/res/pic/newUI/outlook/subItem"
					+ (m_curTab + 1) + "_s0.png");
		}

		m_riderNew = null;
		m_riderTrail = null;
		m_fabaoSkin = null;
		m_curItemSel = 0;
		m_subSel = 0;
		m_showSub = 0;
		m_subShowfrom = 0;

		m_cursbAttrSel = m_curTab == TAB_FBSKIN ? -1 : 0;
		m_curAniSel = 2;
		m_riderShapeType = 6;
		clearAnim(); // 附属动画
		if (m_curTab == TAB_SUIT) { // 时装
			m_abody = loadBody(0, 1);
			loadWeapon(0, 1, shenbing);
		} else if (m_curTab == TAB_RIDER) { // 坐骑
			int suit = m_role.getSuit();
			// Mount and pet tabs preview mount 100 and 99 with the worn suit.
			m_abody = loadBody(100, suit > 0 ? suit + 1 : 0);
			loadWeapon(100, suit > 0 ? suit + 1 : 0, shenbing);
			loadRider(100, 0);
		} else if (m_curTab == TAB_WING) { // 羽翼
			int suit = m_role.getSuit();
			m_abody = loadBody(0, suit > 0 ? suit + 1 : 0);
			loadWeapon(0, suit > 0 ? suit + 1 : 0, shenbing);
			loadWing(0);
		} else if (m_curTab == TAB_SHAPE) { // 宠物
			int suit = m_role.getSuit();
			m_abody = loadBody(99, suit > 0 ? suit + 1 : 0);
			loadWeapon(99, (suit > 0 ? 2 : 0), shenbing);
			loadRider(99, 1);
		} else if (m_curTab == TAB_CHENGHAO) {
			m_abody = loadBody(0, 0);
			loadWeapon(0, 0, shenbing);
		} else if (m_curTab == TAB_SHENBING) {
			m_abody = loadBody(0, 0);
			loadWeapon(0, 0, 1);

			// 资源加载
			if (m_imgTagsb == null) {
				m_imgTagsb = Tools
						.loadImageCommon("/res/pic/newUI/outlook/tagSb.png");
				m_imgDigit = Tools
						.loadImageCommon("/res/pic/newUI/outlook/sbDigit.png");
				m_imgSbName = Tools
						.loadImageCommon("/res/pic/newUI/outlook/sbName.png");
				m_imgFrame3 = Tools
						.loadImageCommon("/res/pic/newUI/frameRect.png");
				m_imgDigitrate = Tools
						.loadImageCommon("/res/pic/newUI/petTujian/digit1.png");

				m_imgDescIcon = Tools.loadImageCommon("/res/pic/newUI/help.png");

				m_imgGrArrow = Tools
						.loadImageCommon("/res/pic/newUI/outlook/attrTick.png");
			}

			m_attrShowfrom = 0;
			if (m_sbAttrScrollBar != null) {
				m_sbAttrScrollBar.setCursor(0);
			}

		} else if (m_curTab == TAB_FBSKIN) {
			m_abody = loadBody(0, 0);
			loadWeapon(0, 0, shenbing);
			loadFabaoSkin();

			// Fabao star images and ten star animations are loaded once, one per slot.
			if (m_imgTagFb == null) {
				m_imgTagFb = Tools.loadImageCommon("/res/pic/newUI/outlook/tagFb.png");
				m_imgFbSkinStar = Tools.loadImageCommon("/res/pic/newUI/outlook/fbSkinStar.png");
				m_aniStar = new Animation[10];
				for (int i = 0; i < 10; i++) {
					// 序列帧
					m_aniStar[i] = new Animation();
					m_aniStar[i].init("fbSkinStars", "fbSkinStars");
					m_aniStar[i].SetCurAni(0);
					m_aniStar[i].SetLoop(true);
				}
				
				m_imgFrame3 = Tools.loadImageCommon("/res/pic/newUI/frameRect.png");
				m_imgDigitrate = Tools.loadImageCommon("/res/pic/newUI/petTujian/digit1.png");
			}

			m_attrShowfrom = 0;
			if (m_fbSkinAttrScrollBar != null) {
				m_fbSkinAttrScrollBar.setCursor(0);
			}
		}
	}

	/**
	 * Builds the name used in tips; on the suit tab item 1 adds 2 when role.sex is true, so sub 1
	 * gives SUIT_NAME[4].
	 */
	private String getCurTitle() {
		String s;
		int idx;
		if (m_curTab == TAB_SUIT) {
			idx = m_curItemSel * 1 + m_subSel;
			if (m_curItemSel == 1) {
				if (m_role.sex) {
					idx += 2;
				}
			}
			s = SUIT_NAME[idx];
		} else if (m_curTab == TAB_RIDER) {
			s = RIDER_NAME[m_curItemSel];
		} else if (m_curTab == TAB_WING) {
			idx = m_curItemSel * 1 + m_subSel;
			s = WING_NAME[idx];
		} else if (m_curTab == TAB_SHAPE) {
			s = m_curItemSel == 0 ? PANDA_NAME[m_subSel] : (m_curItemSel == 1 ? SWORD_NAME[m_subSel]
					: LIMIT_NAME[m_subSel]);
		} else if (m_curTab == 4) {
			if (m_curItemSel == 0) {
				return VIPCHENGHAO_NAME[m_subSel];
			} else if (m_curItemSel == 1) {
				return JINGJIE_NAME[m_subSel];
			} else if (m_curItemSel == 2) {
				return EXTRA_NAME[m_subSel];
			} else if (m_curItemSel == 3) { // 定制
				return "定制称号";
			}
			s = "XX";
		} else if (m_curTab == TAB_SHENBING) {
			return "神兵";
		} else if (m_curTab == 6) {
			int total = getFbSkinUpTotal();
			return FBSKIN_NAME[m_subSel + total];
		} else {
			s = "XX";
		}
		return s;
	}
	
	/**
	 * Start of the selected fabao item's names in FBSKIN_NAME: 0, 11 or 12.
	 */
	private int getFbSkinUpTotal() {
		int upTotal = 0;
		if (m_curItemSel == 1) {
			upTotal = 11;
		} else if (m_curItemSel == 2) {
			upTotal = 12;
		}
		return upTotal;
	}

	/**
	 * Indexed by getCurTitle as computed there; their lengths bound the sub indexes that can be
	 * named.
	 */
	private String[] SUIT_NAME = { "晚礼服", "将军令", "将军令(圣银)", "木兰行", "木兰行(圣银)" };
	private String[] RIDER_NAME = { "仙葫芦", "锋牙狼", "麒麟", "凤凰", "地狱三头犬", "万里云烟", "抱月乌骓" };
	private String[] WING_NAME = { "幽冥*涅槃", "星河*伽蓝", "凤羽*花蔷", "凤羽*燎阳", "凤羽*清音", "凤羽*霜凝", "凤羽*昼颜", "凤羽*遥夜", "浴火*堕天" };
	
	private String[] PANDA_NAME = {"蓝竹仙熊猫", "绿竹仙熊猫", "金竹仙熊猫", "幽蓝熊猫", "秘银熊猫", "黄金熊猫"};
	private String[] SWORD_NAME = {"坐骑[飞剑]青山", "坐骑[飞剑]逐月", "坐骑[飞剑]君子", "坐骑[飞剑]经书", "坐骑[飞剑]霜雪", "坐骑[飞剑]青神", "坐骑[飞剑]开天"};
	private String[] LIMIT_NAME = {"前兔似锦"};
	
	private String[] VIPCHENGHAO_NAME = {"名扬四海", "战无不胜", "天纵奇才", "逍遥王侯", "至尊王爵", "绝世仙王" };

	// 神兵开锋属性文字描述
	public String[] SHENBING_DESC = new String[] {
			"战斗时每次主动造成伤害回复自身气血",
			"战斗时每次主动造成伤害回复自身法力",
			"战斗时对敌方附加自身物攻",
			"战斗时对敌方附加自身法攻",
			"战斗时受到金系职业的伤害减少",
			"战斗时受到木系职业的伤害减少",
			"战斗时受到水系职业的伤害减少",
			"战斗时受到火系职业的伤害减少",
			"战斗时受到土系职业的伤害减少",
			"战斗时对全职业造成的伤害提升", };
	
}
