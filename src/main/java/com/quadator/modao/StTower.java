/*
 * Runs a five-tower challenge screen with three states: an entrance with a rotating wheel of
 * towers, a floor view for the tower chosen there, and an exchange shop. Server replies arrive
 * through recv, which dispatches on a leading op byte and fills the per-tower arrays, floor
 * details, rank data and shop data. draw and handle each dispatch on m_state, and the handlers
 * send the requests whose replies recv then stores. OUTER_IDX[0] is the current tower throughout,
 * and adjustTowerIdx rotates it together with TOWER_FM_IDX. Entrance data is drawn only after recv
 * has handled op 1, which also sets the wheel's starting rotation. The class also draws the rows
 * of the rank and shop list boxes through its list-line callbacks.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StTower implements ListLineImpl, InputBoardImpl {
	/**
	 * Top-level screen states that draw and handle switch on; the entrance starts as 0 because the
	 * field default is 0.
	 */
	private static final int ST_MAIN = 0;
	private static final int ST_TOWER = ST_MAIN + 1;
	private static final int ST_SHOP = ST_TOWER + 1;

	/**
	 * Overlay sub-states drawn on top of the entrance or tower view; 0 means no overlay, and
	 * handleTowers treats any value <= 0 as none.
	 */
	private static final int SUBST_REWARD_DETAIL = 1;
	private static final int SUBST_BLESSING_RESULT = 2;
	private static final int SUBST_TOWER_RANK = 3;
	private static final int SUBST_BTATTR_DETAIL = 4;
	private static final int SUBST_BLESSING_DETAIL = 5;

	/**
	 * Indexed by tower id (OUTER_IDX[0]), 0 being the main tower and 1 to 4 the four others.
	 */
	private static final String[] ST_DESC = { "圣兽主塔内每一层的守卫具有不同类型的战斗机制;圣兽之塔守卫挑战成功可获得灵脉进阶的材料;圣兽主塔通关100层且层数排名在前50的玩家将进入圣塔排行榜！",
			"朱雀圣塔内每一层的守卫具有不同类型的战斗机制;朱雀圣塔守卫挑战成功可获得异宝养成的材料;朱雀圣塔通关50层且层数排名在前50的玩家将进入朱雀圣塔排行榜！",
			"玄武圣塔内每一层的守卫具有不同类型的战斗机制;玄武圣塔守卫挑战成功可获得异宝养成的材料;玄武圣塔通关50层且层数排名在前50的玩家将进入玄武圣塔排行榜！",
			"白虎圣塔内每一层的守卫具有不同类型的战斗机制;白虎圣塔守卫挑战成功可获得异宝养成的材料;白虎圣塔通关50层且层数排名在前50的玩家将进入白虎圣塔排行榜！",
			"青龙圣塔内每一层的守卫具有不同类型的战斗机制;青龙圣塔守卫挑战成功可获得异宝养成的材料;青龙圣塔通关50层且层数排名在前50的玩家将进入青龙圣塔排行榜！" };
	/**
	 * Indexed by virtual item id minus 1, for ids under 20; shop cost types use the same list
	 * minus 1, so cost type 3 names the third entry.
	 */
	private static final String[] V_ITEM_NAME = { "灵羽", "圣羽", "朱雀魂晶", "玄武魂晶", "白虎魂晶", "青龙魂晶" };
	/**
	 * MONSTER_NAME and MONSTER_PIC are parallel and both indexed by floor detail pid minus 1; pid
	 * 0 shows no guard.
	 */
	private static final String[] MONSTER_NAME = { "太古魔犀", "啸月天狼", "天澜灵鹿", "荒古龙龟", "撼地魔猿", "大力牛魔",
			"熔岩巨蜥", "九幽魔犬", "深渊魇马", "魅心妖狐", "九命神猫", "洞天鼠王", "太阴玉兔", "青龙之影", "白虎之影", "朱雀之影", "玄武之影" };
	private static final int[] MONSTER_PIC = { 72, 76, 77, 75, 27, 33, 74, 104, 106, 82, 81, 18, 84, 85, 86, 87, 88 };

	/**
	 * Tier colour, indexed by (blessing type - 1) % 6, so every blessing kind has six tiers.
	 */
	private static final int[] NAME_COLOR = new int[] { 0xffffff, 0x00e251, 0x00a8ff, 0xcc00ff, 0xff8a00, 0xff0012 };

	/**
	 * One entry per blessing kind, indexed by (blessing type - 1) / 6; ten kinds times six tiers
	 * give blessing types 1 to 60.
	 */
	private static final String[] BLESS_NAME = new String[] { "人物法攻加成", "人物物攻加成", "人物防御加成", "人物速度加成", "人物气血加成",
			"真实伤害增幅", "人物最终增伤", "人物最终减伤", "宠物最终增伤", "宠物最终减伤" };
	private static final String[] BLESS_DESC = new String[] { "进入圣兽之塔战斗时，人物法攻提升", "进入圣兽之塔战斗时，人物物攻提升",
			"进入圣兽之塔战斗时，人物防御提升", "进入圣兽之塔战斗时，人物速度提升", "进入圣兽之塔战斗时，人物气血提升", "进入圣兽之塔战斗时，人物和宠物造成的真实伤害提升",
			"进入圣兽之塔战斗时，人物造成的所有类型伤害提升", "进入圣兽之塔战斗时，人物受到的所有类型伤害降低", "进入圣兽之塔战斗时，宠物造成的所有类型伤害提升",
			"进入圣兽之塔战斗时，宠物受到的所有类型伤害降低" };
	/**
	 * Percentage bonus per blessing type, indexed by type - 1; type 8 is kind 1, tier 1, giving
	 * BLESS_PROMOT[7] = 10, so its description ends in 10%.
	 */
	private static final int[] BLESS_PROMOT = new int[] { 5, 10, 20, 30, 50, 70, 5, 10, 20, 30, 50, 70, 5, 10, 20, 30, 50,
			70, 5, 10, 20, 30, 50, 70, 5, 10, 20, 30, 50, 70, 10, 20, 40, 60, 90, 120, 3, 6, 12, 18, 30, 42, 3, 6, 12, 18,
			30, 42, 3, 6, 12, 18, 30, 42, 3, 6, 12, 18, 30, 42, };

	/**
	 * Tower display names, indexed the same way as ST_DESC.
	 */
	private static final String[] TOWER_NAME = new String[] { "圣兽主塔", "朱雀圣塔", "玄武圣塔", "白虎圣塔", "青龙圣塔" };

	/**
	 * Battle field effects indexed by btAttrId - 1; the icon sheet holds 4 of them per row in
	 * 64-pixel cells.
	 */
	private static final String[] BTATTR_NAME = new String[] { "坚甲领域", "抗魔领域", "禁疗领域", "金光领域", "巨木领域", "静水领域", "离火领域",
			"震土领域" };
	private static final String[] BTATTR_DESC = new String[] { "本场战斗中首领受到的人物物理伤害降低50%", "本场战斗中首领受到的人物法术伤害降低50%",
			"本场战斗中治疗效果降低90%", "本场战斗中首领受到木系伤害降低50%，火系对首领造成的伤害提升50%",
			"本场战斗中首领受到土系伤害降低50%，金系对首领造成的伤害提升50%", "本场战斗中首领受到火系伤害降低50%，土系对首领造成的伤害提升50%",
			"本场战斗中首领受到金系伤害降低50%，水系对首领造成的伤害提升50%", "本场战斗中首领受到水系伤害降低50%，木系对首领造成的伤害提升50%" };

	/**
	 * Looping shake animation drawn in place of the box image while the main tower's settle reward
	 * can be claimed.
	 */
	private Animation m_aniBox;
	/**
	 * Frame-sequence animation built per tap to rotate the wheel from its current frame to the
	 * chosen tower's frame.
	 */
	private AnimationByFrame m_aniWheel;

	private GameEngine m_ge;
	private int m_state;
	private int m_substate;

	/**
	 * m_curPassed, m_maxFloor and m_curTop are all five long, indexed by tower id; m_curTop is the
	 * highest of the five floors shown in the tower column.
	 */
	private int[] m_curPassed;
	private int[] m_maxFloor;
	private int[] m_curTop;
	/**
	 * Tower id that initWheel rotates to the top of the wheel when the first data arrives.
	 */
	private int m_lastEnterTower;
	private settleReward[] m_settleRewards;
	/**
	 * Three preview rewards for each of the five towers, read at index tower * 3 + slot.
	 */
	private int[] m_priviewRewards;
	/**
	 * Set in init and not cleared by the code shown; when false, tapping another wheel slot only
	 * shows a "not open" tip.
	 */
	private boolean m_isOtherOpen;

	/**
	 * Wheel frame number per wheel slot; slot 0 is the frame currently on screen, and the array is
	 * rotated in step with OUTER_IDX.
	 */
	private int[] TOWER_FM_IDX = new int[] { 1, 13, 10, 7, 4 };
	/**
	 * Tower id per wheel slot, rotated by adjustTowerIdx so the selected tower always sits in slot
	 * 0.
	 */
	private int[] OUTER_IDX = new int[] { 0, 1, 2, 3, 4 };// 当前是主塔 后面依次是朱雀，玄武，白虎，青龙
	/**
	 * Wheel slot tapped last; once the spin animation ends, its tower is rotated into slot 0.
	 */
	private int m_curSelIdx;
	private boolean m_isWheeling;
	/**
	 * Centre at which the spin animation is positioned.
	 */
	private int m_wheelCPosX;
	private int m_wheelCPosY;

	/**
	 * Tooltip for a preview reward on the entrance: whether it shows, its text, and which of the
	 * three slots it belongs to (-1 after dismissal).
	 */
	private boolean m_showSimpleName;
	private String m_showName;
	private int m_selShow;

	/**
	 * Weekly rank reward state from op 7: 1 can be claimed, 2 was already claimed, and 0 shows no
	 * button.
	 */
	private int m_rewardGetSt;
	private floorDetailInfo m_floorDetails;
	/**
	 * Slot and type of the last blessing roll; copied into m_floorDetails.blessingSt when the
	 * result overlay is dismissed.
	 */
	private int m_blessingResPos;
	private int m_blessResultType;

	private RankData[] m_rank;
	private SuperListBox m_listRank;
	/**
	 * One-based own rank from op 7; values from 1 to 50 are looked up in m_rank for reward icons.
	 */
	private int m_myRank;
	private int m_myFloor;

	/**
	 * True while the floor column scrolls after a won floor; handleTowers then steps m_towerOffY
	 * and afterwards starts the next fight.
	 */
	private boolean m_isTowerMoving;
	/**
	 * Gates every data-dependent part of drawEntrance, because the per-tower arrays stay null
	 * until op 1 arrives.
	 */
	private boolean m_dataGot;
	private int m_bgPosX, m_bgPosY;
	private int m_enterBtnX, m_enterBtnY;
	private int m_shopIconX, m_shopIconY;
	private int m_boxPosX, m_boxPosY;
	private int m_boxDetailX, m_boxDetailY;
	private int m_towerPosX, m_towerPosY;
	/**
	 * Downward scroll offset of the floor column, from 0 up to one floor height of 92 pixels.
	 */
	private int m_towerOffY;
	private int m_blessBgPosX, m_blessBgPosY;
	private int m_rankIconX, m_rankIconY;
	private int m_btDetailBgPosX, m_btDetailBgPosY;
	private int m_rankBgX, m_rankBgY;
	/**
	 * Id shown by whichever detail popup is open, a battle attr id or a blessing type, depending
	 * on m_substate.
	 */
	private int m_showAttrId;

	private int m_shopClosePosX, m_shopClosePosY;
	private int m_shopBtnX;
	private int m_shopBtnY;

	/**
	 * Selected shop list row and whether its right-hand cell is meant; the item index is row * 2 +
	 * (right ? 1 : 0).
	 */
	int m_curShopSelIdx;
	boolean m_shopSelRight;

	/**
	 * Active shop tab, 0 to 4, sent with both the list request and the exchange request.
	 */
	private int m_curTab;
	/**
	 * Parallel arrays for the current tab's items, filled by ops 10 to 14; an entry in m_shopItems
	 * stays null when its id is 0 or less.
	 */
	int[] m_shopItemId;
	PItem[] m_shopItems;
	int[] m_shopItemPrice;
	int[] m_shopItemCostType;
	String[] m_shopItemLimit;
	/**
	 * Currency balances indexed by cost type - 1.
	 */
	int[] m_myCoin;
	/**
	 * Exchange quantity kept within 0 to 99 by the minus and plus buttons and the number input.
	 */
	int m_exchangeNum;
	private boolean m_showInput;
	private boolean m_showConfirm;
	/**
	 * Item index frozen when the confirm board opens, so a later change of selection cannot alter
	 * what is bought.
	 */
	int m_buyIdx;

	/**
	 * 0 when no reward name shows in the box detail, otherwise the reward slot plus 1.
	 */
	private int m_showRewardsNameSt;
	/**
	 * X offsets of reward cells in the box detail, chosen by row count - 1: one item sits at 93,
	 * two items at 42 and 144.
	 */
	int[][] DETAIL_ITEM_OFFX = new int[][] { { 93, 0, 0 }, { 42, 144, 0 } };

	/**
	 * Width of one shop cell; a list row holds two cells, hence a list width of 2 * 230 + 16.
	 */
	int SHOP_UNITWITH = 230;

	private Image m_imgMainbg;
	private Image m_imgWheel;
	private Image m_imgWheelBg;
	private Image m_imgStIcon;
	private Image m_imgDescFrame;
	private Image m_imgSubTitle;
	private Image m_imgEnterBtn;
	private Image m_imgDescTitle;
	private Image m_imgDescSub;
	private Image m_imgDigit;
	private Image m_imgVItemIcon;
	private Image m_imgDetailBg;
	private Image m_imgItemBg;
	private Image m_imgTag;
	private Image m_imgShopIcon;
	private Image m_imgBox;

	private Image m_imgTitle;
	private Image m_imgTab;
	private Image m_imgDivid;
	private Image m_imgShopBg;
	private Image m_imgShopItemBg;
	private Image m_imgShopMark;
	private Image m_imgBuyBtn;
	private Image m_imgShopIBg;
	private Image m_imgShopISel;
	private Image m_imgShopITag;

	private Image m_imgTowers;
	private Image m_imgTowerFloor;
	private Image m_imgDigitFloor;
	private Image m_imgInfoBgs;
	private Image m_imgBtAttrs;
	private Image m_imgBlessBg;
	private Image m_imgBlessing;
	private Image m_imgRankIcon;
	private Image m_imgAttrDetailBg;
	private Image m_imgDetailTitle;
	private Image m_imgRankBg;
	private Image m_imgSelBar;
	private Image m_imgRankItemBg;
	private Image m_imgRankTitle;
	private Image m_imgRankDivid;

	private SuperListBox m_listShop;

	/**
	 * Layout and images are prepared at once, but no data exists until recv handles op 1.
	 */
	public StTower(GameEngine ge) {
		m_ge = ge;
		init();
	}

	/**
	 * Positions are offsets from the canvas centre, written as art offsets times 2; the box detail
	 * panel sits 50 right of and 120 above the box.
	 */
	private void init() {
		m_bgPosX = MainCanvas.CENTER_X + 23 * 2;
		m_bgPosY = MainCanvas.CENTER_Y + 42 * 2;
		m_enterBtnX = MainCanvas.CENTER_X + 265 * 2;
		m_enterBtnY = MainCanvas.CENTER_Y + 199 * 2;

		m_shopIconX = m_bgPosX + 152 * 2;
		m_shopIconY = m_bgPosY + 4 * 2;

		m_boxPosX = m_bgPosX + 160 * 2;
		m_boxPosY = m_bgPosY + 155 * 2;
		m_boxDetailX = m_boxPosX + 50;
		m_boxDetailY = m_boxPosY - 120;

		m_imgMainbg = Tools.loadImageCommon("/res/pic/newUI/stTower/mainBg.png");
		m_imgWheelBg = Tools.loadImageCommon("/res/pic/newUI/stTower/wheelBg.png");
		m_imgStIcon = Tools.loadImageCommon("/res/pic/newUI/stTower/stIcon.png");
		m_imgDescFrame = Tools.loadImageCommon("/res/pic/newUI/stTower/descFrame.png");
		m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/stTower/subTitle.png");
		m_imgEnterBtn = Tools.loadImageCommon("/res/pic/newUI/stTower/enterBtn.png");
		m_imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/stTower/descTitle.png");
		m_imgDescSub = Tools.loadImageCommon("/res/pic/newUI/stTower/descSub.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit1.png");
		m_imgVItemIcon = Tools.loadImageCommon("/res/pic/newUI/stTower/vItemIcon.png");
		m_imgDetailBg = Tools.loadImageCommon("/res/pic/newUI/mall/detailBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/itemBg.png");
		m_imgTag = Tools.loadImageCommon("/res/pic/newUI/stTower/tag.png");

		m_imgShopIcon = Tools.loadImageCommon("/res/pic/newUI/stTower/shopIcon.png");
		m_imgBox = Tools.loadImageCommon("/res/pic/newUI/stTower/tbox.png");

		m_aniBox = new Animation();
		m_aniBox.init("boxShake", "boxShake");
		m_aniBox.SetLoop(true);

		// The wheel centre has to be set before any spin, because handleEntrance positions each
		// new animation there.
		m_wheelCPosX = m_bgPosX + 96 * 2;
		m_wheelCPosY = m_bgPosY + 103 * 2;
		m_isOtherOpen = true;
		BasicNewUI.reSetTitle(39);
	}

	/**
	 * Called only after op 1 has set m_lastEnterTower: that tower is rotated into slot 0 and the
	 * still wheel image is loaded for its frame.
	 */
	private void initWheel() {
		m_curSelIdx = 0;
		adjustTowerIdx(m_lastEnterTower);
		m_imgWheel = Tools.loadImageCommon("/res/pic/AnimBf/stWheel/w" + TOWER_FM_IDX[0] + ".png");
	}

	/**
	 * Replaces the entrance background with the tower background and loads the floor view images,
	 * then asks for the current tower's floor details, which come back as op 3.
	 */
	private void goTower() {
		m_state = ST_TOWER;
		m_towerPosX = m_bgPosX + 41 * 2;
		m_towerPosY = m_bgPosY + 138 * 2;
		m_towerOffY = 0;
		m_imgMainbg = Tools.loadImageCommon("/res/pic/newUI/stTower/towerBg.png");
		m_imgTowers = Tools.loadImageCommon("/res/pic/newUI/stTower/towers.png");
		m_imgTowerFloor = Tools.loadImageCommon("/res/pic/newUI/stTower/towerFloor.png");
		m_imgDigitFloor = Tools.loadImageCommon("/res/pic/newUI/stTower/digit.png");
		m_imgInfoBgs = Tools.loadImageCommon("/res/pic/newUI/stTower/infoBgs.png");
		m_imgBtAttrs = Tools.loadImageCommon("/res/pic/newUI/stTower/btAttrs.png");
		m_imgBlessBg = Tools.loadImageCommon("/res/pic/newUI/stTower/blessBg.png");
		m_imgBlessing = Tools.loadImageCommon("/res/pic/newUI/stTower/blessing.png");
		m_imgRankIcon = Tools.loadImageCommon("/res/pic/newUI/stTower/rankIcon.png");
		m_imgAttrDetailBg = Tools.loadImageCommon("/res/pic/newUI/stTower/detailBg.png");
		m_imgDetailTitle = Tools.loadImageCommon("/res/pic/newUI/stTower/detailTitle.png");
		m_imgRankBg = Tools.loadImageCommon("/res/pic/newUI/stTower/rankBg.png");
		m_imgSelBar = Tools.loadImageCommon("/res/pic/dxshilian/selBar.png");
		m_imgRankItemBg = Tools.loadImageCommon("/res/pic/dxshilian/itemBg.png");
		m_imgRankTitle = Tools.loadImageCommon("/res/pic/dxshilian/rankTitle.png");
		m_imgRankDivid = Tools.loadImageCommon("/res/pic/dxshilian/divid.png");

		m_blessBgPosX = m_bgPosX + 39 * 2;
		m_blessBgPosY = m_bgPosY + 15 * 2;

		m_rankIconX = m_bgPosX + 146 * 2;
		m_rankIconY = m_bgPosY + 3 * 2;

		m_btDetailBgPosX = m_bgPosX + 203 * 2;
		m_btDetailBgPosY = m_bgPosY + 44 * 2;

		// The rank panel uses its own canvas-centred origin, and the rank list box is placed 56
		// pixels below it when op 7 arrives.
		m_rankBgX = MainCanvas.CENTER_X + 71 * 2;
		m_rankBgY = MainCanvas.CENTER_Y + 25 * 2 + 1;
		m_ge.reqGetStTowerFloorInfo(OUTER_IDX[0]);
	}

	/**
	 * Moves m_bgPosX and m_bgPosY to the shop layout; the close and buy button positions are
	 * derived from the new origin.
	 */
	private void initTowerShop() {
		m_bgPosX = MainCanvas.CENTER_X - 35;
		m_bgPosY = MainCanvas.CENTER_Y - 18;

		m_shopClosePosX = m_bgPosX + 780;
		m_shopClosePosY = m_bgPosY + 46;

		m_shopBtnX = m_bgPosX + 634;
		m_shopBtnY = m_bgPosY + 414;

		m_imgShopBg = Tools.loadImageCommon("/res/pic/newUI/pandora/bg.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/stTower/shopTitle.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/stTower/shopTab.png");
		m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/pandora/dividLine.png");
		m_imgShopItemBg = Tools.loadImageCommon("/res/pic/newUI/pandora/itemBg.png");
		m_imgShopMark = Tools.loadImageCommon("/res/pic/newUI/stTower/shopMark.png");
		m_imgBuyBtn = Tools.loadImageCommon("/res/pic/newUI/pandora/buyBtn.png");
		m_imgShopIBg = Tools.loadImageCommon("/res/pic/newUI/pandora/shopBg.png");
		m_imgShopISel = Tools.loadImageCommon("/res/pic/newUI/pandora/shopSel.png");
		m_imgShopITag = Tools.loadImageCommon("/res/pic/newUI/stTower/sitemTag.png");
	}

	/**
	 * Dispatches on the first byte; the field reads must match the server's order exactly, because
	 * every branch reads its fields in sequence from the same stream.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		int curTower = OUTER_IDX[0];
		// Full state: last tower entered, then (passed, max) shorts for each of the five towers,
		// 15 preview reward ids, and five settle-reward blocks of variable length.
		if (op == 1) {
			m_dataGot = true;
			m_lastEnterTower = rs.decodeByte();
			m_curPassed = new int[5];
			m_maxFloor = new int[5];
			m_curTop = new int[5];
			for (int l = 0; l < 5; l++) {
				m_curPassed[l] = rs.decodeShort();
				m_maxFloor[l] = rs.decodeShort();
				// Keeps the last cleared floor in the bottom slot once more than one floor is
				// cleared: with 7 cleared, m_curTop is 11 and the column shows 7 to 11; with 0 or
				// 1 cleared, it shows 1 to 5.
				m_curTop[l] = m_curPassed[l] > 1 ? m_curPassed[l] + 4 : 5;
			}

			m_priviewRewards = new int[15];
			for (int i = 0; i < m_priviewRewards.length; i++) {
				m_priviewRewards[i] = rs.decodeShort();
			}
			m_settleRewards = new settleReward[5];
			for (int j = 0; j < 5; j++) {
				m_settleRewards[j] = new settleReward();
				m_settleRewards[j].getState = rs.decodeByte();
				m_settleRewards[j].count = rs.decodeByte();
				// Each block carries its own count, so the reads that follow depend on it: count 2
				// means two (byte id, int amount) pairs.
				int big = m_settleRewards[j].count;
				m_settleRewards[j].rewardId = new int[big];
				m_settleRewards[j].rewardNum = new int[big];
				for (int m = 0; m < big; m++) {
					m_settleRewards[j].rewardId[m] = rs.decodeByte();
					m_settleRewards[j].rewardNum[m] = rs.decodeInt();
				}
			}
			initWheel();
		} else if (op == 2) {
			int res = rs.decodeByte();
			String msg = rs.decodeString();
			if (res == 1) {
				int type = rs.decodeByte();
				m_settleRewards[type].getState = rs.decodeByte();
			}
			m_ge.addScrollTip(msg);
		} else if (op == 3) {
			m_floorDetails = new floorDetailInfo();
			m_floorDetails.pid = rs.decodeByte();
			m_floorDetails.btAttrId = new int[3];
			m_floorDetails.rewardId = new int[3];
			m_floorDetails.rewardNum = new int[3];
			m_floorDetails.blessingSt = new int[3];
			for (int i = 0; i < 3; i++) {
				m_floorDetails.btAttrId[i] = rs.decodeByte();
			}
			for (int i = 0; i < 3; i++) {
				m_floorDetails.rewardId[i] = rs.decodeShort();
				m_floorDetails.rewardNum[i] = rs.decodeInt();
			}
			for (int i = 0; i < 3; i++) {
				m_floorDetails.blessingSt[i] = rs.decodeShort();
			}
		} else if (op == 4) {
			int res = rs.decodeByte();
			if (res == 0) {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == 5) {
			m_floorDetails.pid = rs.decodeByte();
			m_floorDetails.btAttrId = new int[3];
			m_floorDetails.rewardId = new int[3];
			m_floorDetails.rewardNum = new int[3];
			for (int i = 0; i < 3; i++) {
				m_floorDetails.btAttrId[i] = rs.decodeByte();
			}
			for (int i = 0; i < 3; i++) {
				m_floorDetails.rewardId[i] = rs.decodeShort();
				m_floorDetails.rewardNum[i] = rs.decodeInt();
			}
			// The won floor counts as passed; scrolling starts only above the first floor and
			// below the cap, and the scroll's end in handleTowers requests the next fight.
			m_curPassed[curTower]++;
			m_curTop[curTower] = m_curPassed[curTower] > 1 ? m_curPassed[curTower] + 4 : 5;
			if (m_curPassed[curTower] > 1 && m_curPassed[curTower] < m_maxFloor[curTower]) {
				m_isTowerMoving = true;
			}
		} else if (op == 6) {
			int pos = rs.decodeByte();
			int type = rs.decodeShort();
			m_substate = SUBST_BLESSING_RESULT;
			m_blessResultType = type;
			m_blessingResPos = pos;
		} else if (op == 7) {
			int num = rs.decodeByte();
			m_rank = new RankData[num];
			int rewardCnt = 2;
			for (int j = 0; j < num; j++) {
				m_rank[j] = new RankData();
				m_rank[j].name = rs.decodeString();
				m_rank[j].floor = rs.decodeShort();
				m_rank[j].reward = new int[rewardCnt];
				m_rank[j].rewardNum = new int[rewardCnt];
				for (int i = 0; i < rewardCnt; i++) {
					m_rank[j].reward[i] = rs.decodeShort();
					m_rank[j].rewardNum[i] = rs.decodeShort();
				}
			}
			m_myRank = rs.decodeShort();
			m_myFloor = rs.decodeShort();
			m_rewardGetSt = rs.decodeByte();

			// A fresh list box is built for every reply and made the canvas's active list, so
			// touches scroll the rank list.
			m_listRank = new SuperListBox(m_rankBgX, m_rankBgY + 56, 520, 48, 6, num, 20);
			m_listRank.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listRank);
		} else if (op == 8) {
			int res = rs.decodeByte();
			String msg = rs.decodeString();
			if (res == 1) {
				m_ge.reqTowerRank(curTower);
			}
			m_ge.addScrollTip(msg);
		} else if (op >= 10 && op <= 14) {// shops
			int num = rs.decodeByte();
			m_shopItemId = new int[num];
			m_shopItems = new PItem[num];
			m_shopItemPrice = new int[num];
			m_shopItemCostType = new int[num];
			m_shopItemLimit = new String[num];
			for (int i = 0; i < num; i++) {
				m_shopItemId[i] = rs.decodeShort();
				if (m_shopItemId[i] > 0) {
					m_shopItems[i] = new PItem(m_shopItemId[i]);
					m_shopItems[i].m_item = ItemManager.getInstance().getItem(m_shopItems[i].getID());
					m_shopItems[i].m_image = ImageManager.getIns().getItemImage(m_shopItems[i].m_item.m_pic);
				}
				m_shopItemPrice[i] = rs.decodeShort();
				m_shopItemCostType[i] = rs.decodeByte();
				m_shopItemLimit[i] = rs.decodeString();
			}
			int coinCnt = rs.decodeByte();
			m_myCoin = new int[coinCnt];
			for (int i = 0; i < coinCnt; i++) {
				m_myCoin[i] = rs.decodeInt();
			}
			m_exchangeNum = 1;

			// Two items per list row, rounded up: 5 items give 3 rows, the last having only a left
			// cell.
			int listN = (num / 2) + (num % 2 > 0 ? 1 : 0);
			m_listShop = new SuperListBox(m_bgPosX + 12 * 8, m_bgPosY + 66 * 2, SHOP_UNITWITH * 2 + 16, 85, 4, listN,
					20);
			m_listShop.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listShop);
		} else if (op == 17) {
			int res = rs.decodeByte();
			String msg;
			if (res == 1) {
				int coinCnt = rs.decodeByte();
				for (int i = 0; i < coinCnt; i++) {
					m_myCoin[i] = rs.decodeInt();
				}
				msg = "购买成功!";
			} else {
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		}
	}

	// tarIdx是指外部的位置索引
	private int[] calculateSeq(int tarIdx) {
		// Wheel frames run from 1 to 15 and wrap: start 1, target 13 gives 1..13; start 13, target
		// 1 gives 13, 14, 15, 1.
		int max = 15;
		int startAniFm = TOWER_FM_IDX[0];
		int endAniFm = TOWER_FM_IDX[tarIdx];
		int[] seq;
		if (endAniFm > startAniFm) {
			seq = new int[endAniFm - startAniFm + 1];
			for (int i = 0; i < seq.length; i++) {
				seq[i] = startAniFm + i;
			}
		} else {
			seq = new int[max - startAniFm + TOWER_FM_IDX[tarIdx] + 1];
			for (int i = 0; i < seq.length; i++) {
				seq[i] = (startAniFm + i) > max ? (startAniFm + i - max) : (startAniFm + i);
			}
		}
		return seq;
	}

	/**
	 * Rotates OUTER_IDX and TOWER_FM_IDX left so the slot holding the given tower id becomes slot
	 * 0. Example: ids {0,1,2,3,4} with target 2 give {2,3,4,0,1}, and the frames move the same
	 * way. An id that is not found leaves the order unchanged.
	 */
	private void adjustTowerIdx(int letTobeTopCur) {
		int[] newFmIdxs = new int[5];
		int[] outer = new int[5];
		int tarIdx = 0;
		for (int i = 0; i < 5; i++) {
			if (letTobeTopCur == OUTER_IDX[i]) {
				tarIdx = i;
				break;
			}
		}

		int newIdx = 0;
		for (int i = tarIdx; i < (tarIdx + 5); i++) {
			int tmpI = i;
			if (tmpI >= 5) {
				tmpI -= 5;
			}
			newFmIdxs[newIdx] = TOWER_FM_IDX[tmpI];
			outer[newIdx] = OUTER_IDX[tmpI];
			newIdx++;
		}
		// Both arrays are replaced by new ones rather than changed in place.
		TOWER_FM_IDX = newFmIdxs;
		OUTER_IDX = outer;
	}

	/**
	 * Only one of the three views is drawn per frame, chosen by m_state.
	 */
	public void draw(Graphics g) {
		if (m_state == ST_MAIN) {
			drawEntrance(g);
		} else if (m_state == ST_TOWER) {
			drawTowers(g);
		} else if (m_state == ST_SHOP) {
			drawShop(g);
		}
	}

	/**
	 * Draws the wheel, the current tower's description, passed count, preview rewards, and, for
	 * the main tower, the settle box, plus any reward-detail popup.
	 */
	private void drawEntrance(Graphics g) {
		BasicNewUI.draw(g);
		Tools.drawImage(g, m_imgMainbg, m_bgPosX, m_bgPosY);
		Tools.drawImage(g, m_imgWheelBg, 0, 0, 596 / 2, 596 / 2, m_bgPosX + 44, m_bgPosY + 58);

		// While spinning, the animation replaces the still wheel; once it ends, the arrays are
		// rotated so the slot just tapped becomes slot 0, matching the still frame preloaded at
		// tap time.
		if (m_isWheeling) {
			if (m_aniWheel != null) {
				m_aniWheel.drawAniBySequence(g);
			}
			if (m_aniWheel.isEnd()) {
				m_isWheeling = false;
				// 转盘已转动到指定位置
				adjustTowerIdx(OUTER_IDX[m_curSelIdx]);
			}
		} else {
			Tools.drawImage(g, m_imgWheel, m_bgPosX + 56 * 2, m_bgPosY + 63 * 2);
		}

		Tools.drawImage(g, m_imgWheelBg, 298, 0, 30, 30, m_bgPosX + 44 + 134, m_bgPosY + 58 + 134);
		if (m_dataGot) {
			Tools.drawImage(g, m_imgStIcon, 52, 0, 87, 170, m_bgPosX + 75 * 2, m_bgPosY + 5 * 1);

			// Tower icons come from 52-pixel rows of the icon sheet by tower id, placed at each
			// slot's ST_OFFSET around the wheel.
			for (int i = 0; i < 5; i++) {
				Tools.drawImage(g, m_imgStIcon, 0, OUTER_IDX[i] * 52, 52, 52,
						m_bgPosX + 44 + (ST_OFFSET[i][0]), m_bgPosY + 58 + ST_OFFSET[i][1]);
			}
			Tools.drawImage(g, m_imgShopIcon, m_shopIconX, m_shopIconY);
			int curTower = OUTER_IDX[0];
			// The settle box exists only for the main tower: state 1 shows the shaking animation,
			// state 0 the lower image half at y 33, and state 2 the upper half at y 0.
			if (curTower == 0) {
				int state = m_settleRewards[curTower].getState;
				if (state == 1) {
					if (m_aniBox != null) {
						m_aniBox.DrawAni(g, m_boxPosX + 12 * 2, m_boxPosY + 33, 0);
					}
				} else {
					int boxSrcY = (state == 0 ? 33 : 0);
					Tools.drawImage(g, m_imgBox, 0, boxSrcY, 48, 33, m_boxPosX, m_boxPosY);
				}
			}
			Tools.drawImage(g, m_imgDescFrame, m_bgPosX + 197 * 2, m_bgPosY);
			Tools.drawImage(g, m_imgSubTitle, 0, curTower * 26, 98, 26, m_bgPosX + 197 * 2 + 108, m_bgPosY + 10);
			Tools.drawImage(g, m_imgDescSub, 0, 0, 74, 18, m_bgPosX + 197 * 2 + 80, m_bgPosY + 48);
			Tools.drawDigit(g, m_imgDigit, 10, 15, m_bgPosX + 197 * 2 + 160, m_bgPosY + 50, m_curPassed[curTower], 0, 0);
			Tools.DrawTextWarpSizedFont(g, ST_DESC[curTower], 14, m_bgPosX + 202 * 2, m_bgPosY + 74, 280, 0, 26);

			Tools.drawImage(g, m_imgDescTitle, 0, 0, 280, 15, m_bgPosX + 197 * 2 + 16, m_bgPosY + 216);

			int dy = m_bgPosY + 122 * 2;
			int itemsGap = 84;
			int dx;
			for (int i = 0; i < 3; i++) {
				dx = m_bgPosX + 219 * 2 + itemsGap * i;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,dx, dy);
				// Ids above 20 are real items with their own image; smaller ids pick a 32-pixel
				// row of the virtual item sheet by id - 1.
				int itemId = m_priviewRewards[curTower * 3 + i];
				if (itemId > 20) {
					PItem pi = new PItem(itemId);
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 13, dy + 13, 20);
				} else {
					Tools.drawImage(g, m_imgVItemIcon, 0, (itemId - 1) * 32, 32, 32, dx + 8, dy + 8);
				}
			}

			// The last flag is true only for the third preview slot.
			if (m_showSimpleName) {
				int dx1 = m_bgPosX + 219 * 2;
				Tools.drawItemAttrSimple2(g, 22, m_showName, 0xff0012, m_selShow * itemsGap + dx1 + 48, dy, 68,
						m_selShow > 1);
			}
			Tools.drawImage(g, m_imgEnterBtn, m_enterBtnX, m_enterBtnY);

			// Reward detail popup for the box: cells are placed via DETAIL_ITEM_OFFX for the
			// reward count, and the second reward gets an extra tag.
			if (m_substate == SUBST_REWARD_DETAIL) {
				dx = m_boxDetailX;
				dy = m_boxDetailY;
				Tools.drawImage(g, m_imgDetailBg, dx, dy);
				int cnt = m_settleRewards[curTower].count;
				for (int i = 0; i < cnt; i++) {
					Tools.drawImage(g, m_imgItemBg, DETAIL_ITEM_OFFX[cnt - 1][i] + dx, dy + 46);
					int id = m_settleRewards[curTower].rewardId[i];
					Tools.drawImage(g, m_imgVItemIcon, 0, (id - 1) * 32, 32, 32,
							dx + 12 + DETAIL_ITEM_OFFX[cnt - 1][i], dy + 46 + 12);
					GameEngine.drawPItemNum(g, DETAIL_ITEM_OFFX[cnt - 1][i] + dx, dy + 46 + 44,
							m_settleRewards[curTower].rewardNum[i]);
					if (i == 1) {
						Tools.drawImage(g, m_imgTag, 0, 32, 38, 16, dx + 2 + DETAIL_ITEM_OFFX[cnt - 1][i], dy + 48);
					}
				}
				// The name of the tapped reward (m_showRewardsNameSt - 1) is drawn next to its
				// cell.
				if (m_showRewardsNameSt > 0) {
					int idx = m_showRewardsNameSt - 1;
					int dx1 = m_boxDetailX + 56 + DETAIL_ITEM_OFFX[cnt - 1][idx];
					int dy1 = m_boxDetailY + 46;
					Tools.drawItemAttrSimple(g, m_showName, 0xff0012, dx1, dy1, false);
				}
			}
		}
	}

	/**
	 * Slot centres around the wheel, relative to its top-left at (bgPos + 44, bgPos + 58); slot 0
	 * is the top and the one taken as current.
	 */
	private int[][] ST_OFFSET = new int[][]{{123, -26},
			{132 * 2 + 1, 40 * 2}, 
			{211, 242},
			{35, 242},
			{-19, 40 * 2}};

	private int COLOR_YELLOW = 0xFFF600;
	/**
	 * Draws the five-floor column of the current tower, then the floor info panel (guard, battle
	 * attrs, rewards, blessings), then any open overlay.
	 */
	private void drawTowers(Graphics g) {
		BasicNewUI.draw(g);
		Tools.drawImage(g, m_imgMainbg, m_bgPosX, m_bgPosY);
		// Clips to the column area so floors shifted by m_towerOffY are cut off at its edge;
		// clipGame lifts the clip before the side panel.
		g.setClip(m_bgPosX, m_bgPosY, 386, 359);
		int curTower = OUTER_IDX[0];

		int towerIconSy = curTower * 92;
		int hvAnchor = 3;
		for (int i = 0; i < 5; i++) {
			// Floors from bottom to top are m_curTop - 4 to m_curTop, each drawn 92 pixels higher
			// than the one below.
			int showFloor = m_curTop[curTower] - 5 + i + 1;
			Tools.drawImage(g, m_imgTowers, 0, towerIconSy, 222, 92, m_towerPosX, m_towerPosY + m_towerOffY - i * 92);
			
			// Before any clear, the bottom floor (floor 1) is highlighted; after that slot 1, the
			// next floor to fight, is highlighted and the bottom slot, the last cleared floor,
			// gets a different marker.
			if(m_curPassed[curTower] < 1){
				if((i == 0)){
					Tools.drawImage(g, m_imgTowers, 0, 460,
							234, 106, m_towerPosX - 6, m_towerPosY - 7 + m_towerOffY - i * 92);
				}
				Tools.drawImage(g, m_imgTowers, 0, 566,
						34, 26, m_towerPosX + 94, m_towerPosY + 48 + m_towerOffY - i * 92);
			} else {
				if((i == 1)){
					Tools.drawImage(g, m_imgTowers, 0, 460,
							234, 106, m_towerPosX - 6, m_towerPosY - 7 + m_towerOffY - i * 92);
				}
				if(i == 0){
					Tools.drawImage(g, m_imgTowers, 34, 566,
							66,24, m_towerPosX + 79, m_towerPosY + 48 + m_towerOffY - i * 92);
				} else {
					Tools.drawImage(g, m_imgTowers, 0, 566,
							34, 26, m_towerPosX + 94, m_towerPosY + 48 + m_towerOffY - i * 92);
				}
			}
			
			// Floors past the tower's maximum show a plain label instead of a number.
			if (showFloor > m_maxFloor[curTower]){
				Tools.drawImage(g, m_imgTowerFloor, 0, 15, 64, 15, m_towerPosX + 79, m_towerPosY + 32 + m_towerOffY - i * 92);
			} else {
				Tools.drawImage(g, m_imgTowerFloor, 0, 0, 14, 15, m_towerPosX + 79, m_towerPosY + 32 + m_towerOffY - i * 92);
				Tools.drawImage(g, m_imgTowerFloor, 14, 0, 14, 15, m_towerPosX + 129, m_towerPosY + 32 + m_towerOffY - i * 92);
				Tools.drawDigit(g, m_imgDigitFloor, 8, 12, m_towerPosX + 111, m_towerPosY + 33 + m_towerOffY - i * 92, showFloor, 2, 0);
			}
		}
		Tools.drawImage(g, m_imgRankIcon, 0, 0, 88, 88, m_rankIconX, m_rankIconY);

		Tools.clipGame(g);

		Tools.drawImage(g, m_imgDescFrame, 0, 0, 313, 69, m_bgPosX + 197 * 2, m_bgPosY);
		Tools.drawImage(g, m_imgInfoBgs, 64, 0, 42, 42, m_bgPosX + 197 * 2 + 135, m_bgPosY + 2);
		if (m_floorDetails != null) {
			// pid 0 gives -1, so no head or guard name is drawn.
			int petIdx = m_floorDetails.pid - 1;

			if (petIdx >= 0) {
				Image petHead = Tools.loadImage("/res/head/mhead" + MONSTER_PIC[petIdx] + ".png");
				if (petHead != null) {
					Tools.drawImage(g, petHead, m_bgPosX + 197 * 2 + 138, m_bgPosY + 5);
				}
				g.setColor(COLOR_YELLOW);
				g.drawSizedString(MONSTER_NAME[petIdx], 14, m_bgPosX + 197 * 2 + 78 * 2, m_bgPosY + 25 * 2, hvAnchor);
			}

			// Vertical offsets of the three section titles are gap[i] * i: 0, 90 and 168 pixels.
			int[] gap = new int[] { 0,90,84 };
			int dx = m_bgPosX + 197 * 2 + 8 * 2;
			int dy = m_bgPosY + 36 * 2;

			for (int i = 0; i < 3; i++) {
				Tools.drawImage(g, m_imgDescTitle, 0, i * 15 + 15, 280, 15, dx, dy + gap[i] * i);
			}

			dx = m_bgPosX + 197 * 2 + 8 * 2 + 10 * 2;
			dy = m_bgPosY + 36 * 2 + 9 * 2;
			for (int i = 0; i < 3; i++) {
				// Battle attr icons sit 4 per row in 64-pixel cells: id 6 gives column 1, row 1,
				// at (64, 64). Id 0 shows an empty placeholder.
				int ix = (m_floorDetails.btAttrId[i] - 1) % 4 * 32 * 2;
				int iy = (m_floorDetails.btAttrId[i] - 1) / 4 * 32 * 2;
				Tools.drawImage(g, m_imgInfoBgs, 0, 0, 64, 64, dx + i * 88, dy);
				if (m_floorDetails.btAttrId[i] > 0) {
					Tools.drawImage(g, m_imgBtAttrs, ix, iy, 32 * 2, 32 * 2, dx + i * 88, dy);
				} else {
					Tools.drawImage(g, m_imgInfoBgs, 0, 64, 64, 64, dx + i * 88, dy);
				}
			}

			dx = m_bgPosX + 197 * 2 + 8 * 2 + 13 * 2;
			dy = m_bgPosY + 36 * 2 + 10 * 2 + 45*2;
			for (int i = 0; i < 3; i++) {
				int rewardId = m_floorDetails.rewardId[i];
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, i * 88 + dx, dy);
				// Rewards under 20 are virtual items; this threshold differs from the entrance's >
				// 20 test only for id 20.
				if (rewardId < 20) {
					Tools.drawImage(g, m_imgVItemIcon, 0, (rewardId - 1) * 32, 32, 32, dx + 8 + i * 88, dy + 8);
				} else {
					PItem pi = new PItem(rewardId);
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 13 + i * 88, dy + 13, 20);
				}
				if(m_floorDetails.rewardNum[i] > 1){
					GameEngine.drawPItemNum(g, dx - 8 + i * 88, dy + 34, m_floorDetails.rewardNum[i]);
				}
				
				// The main tower's third reward gets the second tag style; every other reward gets
				// the first.
				if (curTower != 0) {
					Tools.drawImage(g, m_imgTag, 0, 0, 38, 16, dx + i * 88, dy);
				} else if (i < 2) {
					Tools.drawImage(g, m_imgTag, 0, 0, 38, 16, dx + i * 88, dy);
				} else {
					Tools.drawImage(g, m_imgTag, 0, 16, 38, 16, dx + i * 88, dy);
				}
			}

			dx = m_bgPosX + 197 * 2 + 8 * 2 + 13 * 2;
			dy = m_bgPosY + 36 * 2 + 10 * 2 + 45 * 2 + 40 * 2;
			for (int i = 0; i < 3; i++) {
				// Blessing slot state: negative is locked, 0 is open and not yet rolled (shows a
				// tap hint), and positive is a rolled blessing type.
				int blessType = m_floorDetails.blessingSt[i];
				if (blessType < 0) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_LOCK2, i*88+dx, dy);
				} else {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, i*88+dx, dy);
				}
				
				if (blessType > 0) {
					// Blessing icons sit 6 tiers per row in 44-pixel cells, one row per kind: type
					// 8 gives (44, 44).
					int ix = (blessType - 1) % 6 * 22 * 2;
					int iy = (blessType - 1) / 6 * 22 * 2;
					Tools.drawImage(g, m_imgBlessing, ix, iy, 44, 44,dx + 2 + i * 88,  dy + 2);
				} else if(blessType == 0){
					Tools.drawImage(g, m_imgTag, 0, 48, 18, 28,
							dx + 15 + i * 88, dy + 10);
				}
			}
			Tools.drawImage(g, m_imgEnterBtn, m_enterBtnX, m_enterBtnY);

			// The roll result shows the kind name in its tier colour and the description with the
			// percentage; type 8 reads the second description plus "10%".
			if (m_substate == SUBST_BLESSING_RESULT) {
				NoticeBoard.drawAlpha3(g);
				Tools.drawImage(g, m_imgBlessBg, m_blessBgPosX, m_blessBgPosY);
				if (m_blessResultType > 0) {
					int ix = (m_blessResultType - 1) % 6 * 22 * 2;
					int iy = (m_blessResultType - 1) / 6 * 22 * 2;
					Tools.drawImage(g, m_imgBlessing, ix, iy, 44, 44, m_blessBgPosX + 250, m_blessBgPosY + 66);
					g.setColor(NAME_COLOR[(m_blessResultType - 1) % 6]);
					g.drawSizedString(BLESS_NAME[(m_blessResultType - 1) / 6], 18,
							m_blessBgPosX + 272, m_blessBgPosY + 118, hvAnchor);
					String desc = BLESS_DESC[(m_blessResultType - 1) / 6] + BLESS_PROMOT[m_blessResultType - 1] + "%";
					g.setColor(0xffffff);
					g.drawSizedString(desc, 16, m_blessBgPosX + 272, m_blessBgPosY + 148,
							hvAnchor);
				}
			} else if (m_substate == SUBST_TOWER_RANK) {
				NoticeBoard.drawAlpha(g);
				Tools.drawImage(g, m_imgRankBg, m_rankBgX, m_rankBgY);
				if (m_listRank != null) {
					m_listRank.drawWithoutSBar(g);
				}

				Tools.drawImage(g, m_imgSelBar, 0, 48, 528, 48, m_rankBgX, m_rankBgY + 322);
				
				dx = m_rankBgX + 56;
				dy = m_rankBgY + 330 - 2;
				
				// Ranks 1 to 3 show medal images and colours like the list's top three rows; other
				// ranks show the number.
				int myRankInList = m_myRank-1;
				int vanc = 3;
				if (myRankInList >= 0 && myRankInList < 3) {
					Tools.drawImage(g, m_imgRankTitle, myRankInList * 44, 0, 44, 43, dx - 22, dy + 2);
				} else {
					g.setColor(0xffffff);
					g.drawSizedString("" + (m_myRank), 20, dx, dy + 8, vanc);
				}

				dx = dx + 122;
				if(myRankInList  == 0){
					g.setColor(0xff8a00);
				} else if(myRankInList  == 1){
					g.setColor(0xff0012);
				} else if(myRankInList  == 2){
					g.setColor(0xcc00ff);
				} else {
					g.setColor(0xffffff);
				}

				g.drawSizedString(GameEngine.getChar().name, 18, dx, dy + 8, vanc);
				g.drawSizedString(m_myFloor + "", 18, dx + 124, dy + 8, vanc);
				dx = m_rankBgX + 426;
				dy = m_rankBgY + 40 + 290;
				int wid = 40;
				int sx = dx;
				// Only ranks 1 to 50 show reward icons, taken from the matching m_rank entry;
				// others show placeholder text instead.
				boolean isInList = myRankInList >= 0 && myRankInList <= 49;
				if (isInList) {
					sx = dx - wid - 2;
					for (int k = 0; k < 2; k++) {
						Tools.drawImage(g, m_imgRankItemBg, sx + k * 44, dy);
						if (m_rank[myRankInList].reward[k] > 20) {
							PItem pi = new PItem(m_rank[myRankInList].reward[k]);
							if (pi.m_item == null)
								pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							if (pi.m_image == null)
								pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							if (pi != null && pi.m_image != null) {
								ItemsGridNew.drawItemImg(g, pi.m_image, sx + k * 44 + 9, dy + 9, 20);
							}
						} else {
							Tools.drawImage(g, m_imgVItemIcon, 0, (m_rank[myRankInList].reward[k] - 1) * 32, 32, 32,
									sx + 4 + k * 44, dy + 4);
						}
						if (m_rank[myRankInList].rewardNum[k] > 0) {
							GameEngine.drawPItemNum(g, sx + k * 44 - 16, dy + 28, m_rank[myRankInList].rewardNum[k]);
						}
					}
				} else {
					g.setColor(0xffffff);
					g.drawSizedString("暂无排名", 16, m_rankBgX + 56, dy + 8, vanc);
					g.drawSizedString("暂无奖励", 16, sx + 9, dy + 9, vanc);
				}
				// The claim button picks its image by state, at y 88 for claimable and y 118 for
				// claimed, and sits where handleTowers tests the claim tap.
				if(m_rewardGetSt > 0){
					Tools.drawImage(g, m_imgRankIcon, 0, (m_rewardGetSt == 1 ? 88 : 118), 58, 30, m_rankBgX + 237*2, m_rankBgY + 167*2);
				}
			} else if (m_substate == SUBST_BTATTR_DETAIL) {
				Tools.drawImage(g, m_imgAttrDetailBg, m_btDetailBgPosX, m_btDetailBgPosY);
				Tools.drawImage(g, m_imgDetailTitle, 0, 20, 100, 20, m_btDetailBgPosX + 47 * 2, m_btDetailBgPosY + 3);

				dx = m_btDetailBgPosX + 25;
				dy = m_btDetailBgPosY + 30;

				int ix = (m_showAttrId - 1) % 4 * 32 * 2;
				int iy = (m_showAttrId - 1) / 4 * 32 * 2;
				if (m_showAttrId > 0) {
					Tools.drawImage(g, m_imgBtAttrs, ix, iy, 32 * 2, 32 * 2, dx, dy);
					g.setColor(COLOR_YELLOW);
					g.drawSizedString(BTATTR_NAME[m_showAttrId - 1], 18, dx + 36 * 2, dy + 11 * 2,
							0);
					Tools.DrawTextWarpSizedFont(g, BTATTR_DESC[m_showAttrId - 1], 16, dx,
							dy + 41 * 2, 125 * 2, 0xffffff);
				}

			} else if (m_substate == SUBST_BLESSING_DETAIL) {
				Tools.drawImage(g, m_imgAttrDetailBg, m_btDetailBgPosX, m_btDetailBgPosY);
				Tools.drawImage(g, m_imgDetailTitle, 0, 0, 100, 20, m_btDetailBgPosX + 47 * 2, m_btDetailBgPosY + 3);

				dx = m_btDetailBgPosX + 25;
				dy = m_btDetailBgPosY + 30;
				if (m_showAttrId > 0) {
					int ix = (m_showAttrId - 1) % 6 * 22 * 2;
					int iy = (m_showAttrId - 1) / 6 * 22 * 2;
					Tools.drawImage(g, m_imgBlessing, ix, iy, 44, 44, dx, dy + 10);
					g.setColor(NAME_COLOR[(m_showAttrId - 1) % 6]);
					g.drawSizedString(BLESS_NAME[(m_showAttrId - 1) / 6], 18, dx + 36 * 2,
							dy + 11 * 2, 0);
					String desc = BLESS_DESC[(m_showAttrId - 1) / 6] + BLESS_PROMOT[m_showAttrId - 1] + "%";
					Tools.DrawTextWarpSizedFont(g, desc, 16, dx, dy + 41 * 2, 125 * 2, 0xffffff);
				}
			}

			// The confirm board here is the 500-diamond prompt for the second blessing slot.
			if (m_showConfirm) {
				ConfirmBoard.getIns().draw(g);
			}
		}
	}

	/**
	 * Draws the tab bar, the two-column item list, and a detail pane for the selected item with
	 * quantity, total cost and balance.
	 */
	private void drawShop(Graphics g) {
		Tools.drawImage(g, m_imgShopBg, m_bgPosX, m_bgPosY);

		Tools.drawImage(g, m_imgTitle, m_bgPosX + 286, m_bgPosY + 9);
		Tools.drawImage(g, m_imgDivid, m_bgPosX + 586, m_bgPosY + 128);

		int dx = m_bgPosX + 102;
		int dy = m_bgPosY + 78;
		for (int i = 0; i < 5; i++) {
			// Every tab is drawn in its inactive look at x 108 first, and the active tab is then
			// overdrawn with the x 0 look.
			Tools.drawImage(g, m_imgTab, 108, i * 40, 108, 40, dx + i * 108, dy);
			if (m_curTab == i) {
				Tools.drawImage(g, m_imgTab, 0, i * 40, 108, 40, dx + i * 108, dy);
			}
		}

		if (m_listShop != null) {
			m_listShop.drawWithSbarLine(g);
			// An index past the item list, for instance on an empty tab, returns before the detail
			// pane is drawn.
			int idx = m_listShop.getDownIndex() * 2 + (m_shopSelRight ? 1 : 0);
			if (idx >= m_shopItems.length) {
				return;
			}
			int coinType = m_shopItemCostType[idx] - 1;
			PItem pi = m_shopItems[idx];
			dx = m_bgPosX + 334 * 2;
			dy = m_bgPosY + 88 * 2;
			int anc = 3;
			Tools.drawImage(g, m_imgShopItemBg, dx, dy);
			g.setColor(0xd37e65);
			g.drawSizedString(m_shopItemLimit[idx], 12, dx + 28, dy + 94, anc);
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 18, dy + 18, 20);
				}
				if (pi.m_item.m_name != null) {
					g.setColor(0xecd90a);
					g.drawSizedString(pi.m_item.m_name, 18, dx + 28, dy + 64, anc);
				}
			}

			dx = m_bgPosX + 306 * 2;
			dy = m_bgPosY + 145 * 2;
			Tools.drawImage(g, m_imgShopMark, dx, dy);
			Tools.drawImage(g, m_imgVItemIcon, 0, coinType * 32, 32, 32, dx + 30, dy + 30);
			Tools.drawImage(g, m_imgVItemIcon, 0, coinType * 32, 32, 32, dx + 30, dy + 64);

			g.setColor(0xffffff);
			// The total is quantity times unit price: 3 at 40 each shows 120.
			g.drawSizedString(m_exchangeNum + "", 16, dx + 50 * 2, dy + 4, anc);
			g.drawSizedString((m_exchangeNum * m_shopItemPrice[idx]) + "", 16, dx + 50 * 2,
					dy + 20 * 2, anc);
			g.drawSizedString("" + m_myCoin[coinType], 16, dx + 50 * 2, dy + 38 * 2, anc);

			Tools.drawImage(g, m_imgBuyBtn, m_shopBtnX, m_shopBtnY);
		}

		if (m_showInput) {
			InputNumberBoard.getIns().draw(g);
		}
		if (m_showConfirm) {
			ConfirmBoard.getIns().draw(g);
		}
	}

	/**
	 * In the shop, in rank view and while a confirm board is up, the shared close button is not
	 * tested.
	 */
	private boolean needSkipClose() {
		return m_state == ST_SHOP || m_showConfirm || m_substate == SUBST_TOWER_RANK;
	}

	/**
	 * Returns true when the screen should close. Otherwise the shared close button is tested, or
	 * in the shop its own close button, but only with no board open; then the current view's
	 * handler runs.
	 */
	public boolean handle() {
		if (!needSkipClose() ? BasicNewUI.touchButton(m_ge) == 1 : (m_state == ST_SHOP && !m_showInput
				&& !m_showConfirm && GameEngine.SetPointKeyPos(m_shopClosePosX, m_shopClosePosY, 48, 48, false))) {
			return true;
		}
		if (m_state == ST_MAIN) {
			handleEntrance();
		} else if (m_state == ST_TOWER) {
			handleTowers();
		} else if (m_state == ST_SHOP) {
			handleShop();
		}
		return false;
	}

	/**
	 * With the reward detail open, a tap inside the panel only picks a reward name and a tap
	 * outside closes it; nothing else on the entrance reacts meanwhile.
	 */
	private void handleEntrance() {
		int curTower = OUTER_IDX[0];
		if (m_substate == SUBST_REWARD_DETAIL) {
			int dx = m_boxDetailX;
			int dy = m_boxDetailY;
			if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)) {
				if (GameEngine.SetPointKeyPos(dx, dy, 242, 146, true)) {
					int cnt = m_settleRewards[curTower].count;
					for (int i = 0; i < cnt; i++) {
						if (GameEngine.SetPointKeyPos(DETAIL_ITEM_OFFX[cnt - 1][i] + dx, dy + 46, 56, 56, true)) {
							m_showRewardsNameSt = i + 1;
							int id = m_settleRewards[curTower].rewardId[i];
							m_showName = V_ITEM_NAME[id - 1];
						}
					}
				} else {
					m_substate = 0;
					m_showRewardsNameSt = 0;
					Canvas.downY = -1000;
				}
			}
			return;
		}

		if (GameEngine.SetPointKeyPos(m_enterBtnX, m_enterBtnY, 124, 38, false)) {
			goTower();
		}
		// Tapping a wheel slot other than 0 builds a spin from the current frame to that slot's
		// frame; the still image of the target frame is loaded now so it is ready when the spin
		// ends.
		for (int i = 0; i < 5; i++) {
			if (GameEngine.SetPointKeyPos(m_bgPosX + 44 + (ST_OFFSET[i][0]), m_bgPosY + 58 + (ST_OFFSET[i][1]),
					52, 52, false)) {
				if (m_isOtherOpen) {
					if (i != 0) {
						int[] seq = calculateSeq(i);
						m_aniWheel = new AnimationByFrame();
						m_aniWheel.initBySequence("/res/pic/AnimBf/stWheel/w", seq);
						m_aniWheel.setLoop(false);
						m_aniWheel.setPos(m_wheelCPosX, m_wheelCPosY);
						m_isWheeling = true;
						m_curSelIdx = i;

						// 预加载
						m_imgWheel = Tools.loadImageCommon("/res/pic/AnimBf/stWheel/w" + TOWER_FM_IDX[i] + ".png");
						m_showSimpleName = false;
					}
				} else {
					if (i > 0) {
						m_ge.addScrollTip(TOWER_NAME[i] + "暂未开放！");
					}
				}
			}
		}

		int dx = m_bgPosX + 219 * 2;
		int dy = m_bgPosY + 122 * 2;
		int itemsGap = 84;
		// Tapping a preview reward fills the tooltip text: virtual ids from V_ITEM_NAME and real
		// items from their item name.
		for (int i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(itemsGap * i + dx, dy, 48, 48, false)) {
				m_showSimpleName = true;
				m_selShow = i;
				int itemId = m_priviewRewards[curTower * 3 + i];
				if (itemId < 20) {
					if (itemId > 0) {
						m_showName = V_ITEM_NAME[itemId - 1];
					}
				} else {
					PItem pi = new PItem(itemId);
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					m_showName = pi.m_item.m_name;
				}
			}
		}
		if (m_showSimpleName) {
			if (m_ge.detectAnyPoint()) {
				m_showSimpleName = false;
				m_selShow = -1;
				m_showName = "";
			}
		}

		// The box reacts only for the main tower: state 2 opens the detail, state 1 sends a claim
		// whose reply is op 2, and 0 shows a tip that at least one floor must be cleared.
		if (GameEngine.SetPointKeyPos(m_boxPosX, m_boxPosY, 48, 40, false) && curTower == 0) {
			int st = m_settleRewards[curTower].getState;
			if (st == 2) {
				m_substate = SUBST_REWARD_DETAIL;
			} else if (st == 1) {
				m_ge.reqGainSettleReward(curTower);
			} else {
				m_ge.addScrollTip("至少通关1层才可领取结算宝箱哦！");
			}
		}

		// Opening the shop moves the layout origin and asks for tab 0; the list arrives as op 10
		// to 14.
		if (GameEngine.SetPointKeyPos(m_shopIconX, m_shopIconY, 88, 88, false)) {
			m_state = ST_SHOP;
			initTowerShop();
			m_ge.reqTowerShop(0);
		}
	}

	/**
	 * An open confirm board takes all input first; confirming sends the premium blessing request
	 * for slot 1.
	 */
	private void handleTowers() {
		if (m_showConfirm) {
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM) {
				m_ge.reqOpenBless(1);
				m_showConfirm = false;
			} else if (res == ConfirmBoard.RES_CLOSE) {
				m_showConfirm = false;
			}
			return;
		}

		int curTower = OUTER_IDX[0];
		if (m_substate <= 0) {
			// The scroll advances 12 pixels per call and stops at 92 after 8 calls, then resets
			// the offset and starts the next fight unless the cap is reached.
			if (m_isTowerMoving) {
				m_towerOffY += 12;
				if (m_towerOffY >= 92) {
					m_isTowerMoving = false;
					m_towerOffY = 0;
					if (m_curPassed[curTower] < m_maxFloor[curTower]) {
						// 可以挑战
						m_ge.reqFightCurFloor(curTower, m_curPassed[curTower] + 1);
					}
				}
			}
			// The rank overlay opens at once; its list appears when op 7 arrives.
			if (GameEngine.SetPointKeyPos(m_rankIconX, m_rankIconY, 88, 88, false)) {
				m_substate = SUBST_TOWER_RANK;
				m_ge.reqTowerRank(curTower);
			}
			if (GameEngine.SetPointKeyPos(m_enterBtnX, m_enterBtnY, 124, 38, false)) {
				if (m_curPassed[curTower] < m_maxFloor[curTower]) {
					// 可以挑战
					m_ge.reqFightCurFloor(curTower, m_curPassed[curTower] + 1);
				} else {
					m_ge.addScrollTip("已达最大层数！");
				}
			}
			int dx = m_bgPosX + 197 * 2 + 8 * 2 + 10 * 2;
			int dy = m_bgPosY + 36 * 2 + 9 * 2;
			// Only slots with a battle attr above 0 open the attr detail.
			for (int i = 0; i < 3; i++) {
				if (m_floorDetails != null && m_floorDetails.btAttrId[i] > 0) {
					if (GameEngine.SetPointKeyPos(i * 88 + dx, dy, 64, 64, false)) {
						m_substate = SUBST_BTATTR_DETAIL;
						m_showAttrId = m_floorDetails.btAttrId[i];
					}
				}
			}

			dx = m_bgPosX + 197 * 2 + 8 * 2 + 13 * 2;
			dy = m_bgPosY + 36 * 2 + 10 * 2 + 45 * 2 + 40 * 2;
			for (int i = 0; i < 3; i++) {
				if (m_floorDetails != null) {
					int blessType = m_floorDetails.blessingSt[i];
					if (GameEngine.SetPointKeyPos(i * 88 + dx, dy, 48, 48, false)) {
						// Slot 0 rolls for free when still open; slot 1 needs at least 500
						// diamonds and asks for confirmation; slot 2 rolls when open or shows its
						// unlock condition when locked.
						if (i == 0) {
							if (blessType == 0) {
								m_ge.reqOpenBless(i);
							}
						} else if (i == 1) {
							if (blessType == 0) {
								if (GameEngine.getChar().getCrystal() >= 500) {
									m_showConfirm = true;
									String cont = "是否消耗500钻石获得高级赐福？";
									ConfirmBoard.getIns().init();
									ConfirmBoard.getIns().setContent(cont, null);
								} else {
									m_ge.addScrollTip("你没有足够的钻石！");
								}
							}
						} else {
							if (blessType == 0) {
								m_ge.reqOpenBless(i);
							} else if (blessType < 0) {
								m_ge.addScrollTip("至尊等级达到王爵5后解锁!");
							}
						}

						// Tapping any rolled slot opens its blessing detail instead.
						if (blessType > 0) {
							m_substate = SUBST_BLESSING_DETAIL;
							m_showAttrId = blessType;
						}
					}
				}
			}
		} else {
			// Dismissing the roll result writes the rolled type into its slot, so the panel shows
			// it without a new floor request.
			if (m_substate == SUBST_BLESSING_RESULT) {
				if (m_ge.detectAnyPoint()) {
					m_substate = 0;
					m_floorDetails.blessingSt[m_blessingResPos] = m_blessResultType;
				}
			} else if (m_substate == SUBST_TOWER_RANK) {
				if (m_listRank != null) {
					m_listRank.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				}
				// The close button sits at the rank panel's top-right; the claim button sends a
				// request only when the state is 1.
				if (GameEngine.SetPointKeyPos(m_rankBgX + 255 * 2, m_rankBgY, 30, 30, false)) {
					m_substate = 0;
				}
				if (GameEngine.SetPointKeyPos(m_rankBgX + 237 * 2, m_rankBgY + 167 * 2, 58, 30, false)) {
					if (m_rewardGetSt == 1) {
						m_ge.reqGetRankReward(curTower);
					} else if (m_rewardGetSt == 2){
						m_ge.addScrollTip("您已领取过本周圣塔排行奖励！");
					}
				}
			} else if (m_substate == SUBST_BTATTR_DETAIL || m_substate == SUBST_BLESSING_DETAIL) {
				if (m_ge.detectAnyPoint()) {
					m_substate = 0;
				}
			}
		}
	}

	/**
	 * The number input, then the confirm board, take all touches while open; only with neither
	 * open do the tabs, list and buttons react.
	 */
	private void handleShop() {
		if (m_showInput) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// Key 2 accepts the typed quantity, and key 1 cancels and resets it to 1.
			if (kr.key == 2) {
				m_exchangeNum = kr.value;
				m_showInput = false;
			} else if (kr.key == 1) {
				m_exchangeNum = 1;
				m_showInput = false;
			}
		} else if (m_showConfirm) {
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM) {
				m_showConfirm = false;
				m_ge.reqTowerExchange(m_curTab, m_buyIdx, m_exchangeNum);
			} else if (res == ConfirmBoard.RES_CLOSE) {
				m_showConfirm = false;
			}
		} else {
			int dx = m_bgPosX + 102;
			int dy = m_bgPosY + 78;
			for (int i = 0; i < 5; i++) {
				// Retapping the active tab sends nothing; another tab asks for its list and is
				// marked active before the reply arrives.
				if (GameEngine.SetPointKeyPos(dx + i * 108, dy, 108, 40, false) && i != m_curTab) {
					m_curTab = i;
					m_ge.reqTowerShop(i);
				}
			}

			if (m_listShop != null) {
				KeyResult kr = m_listShop.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				// Which cell of the tapped row was hit is decided by the press x: the first
				// SHOP_UNITWITH pixels select the left item, the next stretch the right item, and
				// the right one only if it exists.
				if (kr.key == 2 || kr.key == 4 || kr.key == 5) {
					if (m_curShopSelIdx != m_listShop.getDownIndex()) {
						m_curShopSelIdx = m_listShop.getDownIndex();
					}
					int pos[] = m_listShop.getDownPos();
					if (pos[0] >= m_listShop.getStartX() && pos[0] < m_listShop.getStartX() + SHOP_UNITWITH) {
						m_exchangeNum = 1;
						m_shopSelRight = false;
					}
					if (pos[0] >= (m_listShop.getStartX() + SHOP_UNITWITH)
							&& (pos[0] < (m_listShop.getStartX() + SHOP_UNITWITH * 2 + 6))
							&& m_listShop.getDownIndex() * 2 + 1 < m_shopItems.length) {
						m_exchangeNum = 1;
						m_shopSelRight = true;
					}
				}

				dx = m_bgPosX + 306 * 2;
				dy = m_bgPosY + 145 * 2;
				// Minus works down to 0 and plus up to 99, and the middle field opens a number
				// input capped at 99.
				if (GameEngine.SetPointKeyPos(dx + 36, dy, 32, 32, false) && m_exchangeNum > 0) {
					m_exchangeNum--;
				}
				if (GameEngine.SetPointKeyPos(dx + 134, dy, 32, 32, false) && m_exchangeNum < 99) {
					m_exchangeNum++;
				}
				if (GameEngine.SetPointKeyPos(dx + 68, dy, 66, 32, false)) {
					m_showInput = true;
					InputNumberBoard.getIns().initByTitle(99, 0, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_EXCHANGE);
				}

				// Buying needs a quantity above 0 and a balance at least quantity times price; 3
				// at 40 needs 120 of the cost currency before the confirm board opens.
				int idx = m_listShop.getDownIndex() * 2 + (m_shopSelRight ? 1 : 0);
				if (GameEngine.SetPointKeyPos(m_shopBtnX, m_shopBtnY, 124, 38, false) && idx < m_shopItems.length
						&& m_exchangeNum > 0) {
					String name = "";
					if (m_shopItems[idx] != null) {
						name = m_shopItems[idx].m_item.m_name;
					}
					String coinName = V_ITEM_NAME[m_shopItemCostType[idx] - 1];
					int coinType = m_shopItemCostType[idx] - 1;
					if (m_myCoin[coinType] >= (m_exchangeNum * m_shopItemPrice[idx])) {
						m_buyIdx = idx;
						String tip = "确定使用" + (m_exchangeNum * m_shopItemPrice[idx]) + "个" + coinName + "兑换："
								+ (name + "*" + m_exchangeNum) + "？";
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setComplexCont(tip, null);
						m_showConfirm = true;
					} else {
						m_ge.addScrollTip("您的" + coinName + "数量不足，无法购买！");
					}
				}
			}
		}
	}

	/**
	 * Rank rows get a highlight bar; shop rows show their selection inside drawCommonLineFront
	 * instead.
	 */
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
		if (m_state == ST_TOWER) {
			int dx = posx + 6;
			int dy = posy - 2;
			Tools.drawImage(g, m_imgSelBar, 0, 0, 528, 48, dx, dy);
		}
	}

	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {
	}

	/**
	 * This screen supplies no touch result of its own to the list box.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}

	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align,
			SuperListBox slb) {

	}

	/**
	 * Draws list row i: in the tower view a rank entry laid out like the own-rank bar, in the shop
	 * the items 2i and 2i + 1 side by side.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align,
			SuperListBox slb) {
		if (m_state == ST_TOWER) {
			int dx = posx + 56;
			int dy = posy;
			int vanc = 3;

			Tools.drawImage(g, m_imgRankDivid, posx + 5*2+1, dy - 4);
			// The top three rows use medal images and their own name colours; other rows print i +
			// 1.
			if (i < 3) {
				Tools.drawImage(g, m_imgRankTitle, i * 44, 0, 44, 43, dx - 22, dy + 2);
			} else {
				g.setColor(0xffffff);
				g.drawSizedString("" + (i + 1), 20, dx, dy + 8, vanc);
			}

			int dx1 = dx + 122;
			if(i  == 0){
				g.setColor(0xff8a00);
			} else if(i  == 1){
				g.setColor(0xff0012);
			} else if(i  == 2){
				g.setColor(0xcc00ff);
			} else {
				g.setColor(0xffffff);
			}
			g.drawSizedString(m_rank[i].name, 18, dx1, dy + 8, vanc);
			g.drawSizedString(m_rank[i].floor + "", 18, dx1 + 124, dy + 8, vanc);
			dx1 = posx + 446;
			dy = posy + 1 *2;
			int wid = 40;
			int sx = dx1-wid-2;
			for(int k = 0; k < 2; k++){
				Tools.drawImage(g, m_imgRankItemBg, sx+k*44, dy);
				if(m_rank[i].reward[k] > 20){
					PItem pi = new PItem(m_rank[i].reward[k]);
					if (pi.m_item == null)
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					if (pi.m_image == null)
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					if(pi != null && pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, sx+k*44+9, dy+9, 20);
					}
				} else {
					Tools.drawImage(g, m_imgVItemIcon, 0, (m_rank[i].reward[k]-1)*32, 32,32, sx+4+k*44, dy+4);
				}
				if(m_rank[i].rewardNum[k] > 0){
					GameEngine.drawPItemNum(g, sx+k*44-16, dy+28, m_rank[i].rewardNum[k]);
				}
			}
			
		} else if (m_state == ST_SHOP) {
				// Left cell: item 2i. Names wider than the 126-pixel clip scroll only while the
				// cell is selected.
				int size = 16;
				int idx = i * 2;
				PItem pi = m_shopItems[idx];
				int coinType = m_shopItemCostType[idx] - 1;
				MainCanvas.drawFixedWidthBg(g, m_imgShopIBg, posx, posy, 460 / 2, 140 / 2);
				if (m_curShopSelIdx == i && !m_shopSelRight) {
					MainCanvas.drawFixedWidthBg(g, m_imgShopISel, posx, posy, 460 / 2, 140 / 2);
				}

				Tools.drawImage(g, m_imgShopItemBg, posx + 16, posy + 12);

				int color = 0xecd90a;
				if (pi != null) {
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, posx + 20 + ItemsGridNew.itemOffX , posy + 16 + ItemsGridNew.itemOffY, 20);
					}
					if (pi.m_item.m_name != null) {
						int w = (int) (Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
						g.setClip(posx + 90, posy + 16, 126, 20);
						if (w > 126 && m_curShopSelIdx == i && !m_shopSelRight) {
							Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 90, posy + 16, 126, 3, color);
						} else {
							g.setColor(color);
							g.drawSizedString(pi.m_item.m_name, size, posx + 90, posy + 16, 0);
						}
						Tools.clipGame(g);
					}
				}

				Tools.drawImage(g, m_imgShopITag, posx + 90, posy + 40);
				Tools.drawImage(g, m_imgVItemIcon, 0, coinType * 32, 32, 32, posx + 90 - 12, posy + 40);
				g.setColor(0xffffff);
				g.drawSizedString(m_shopItemPrice[idx] + "", size, posx + 90 + 28, posy + 40 + 8, 0);

				int unitGapW = SHOP_UNITWITH + 6;
				// Right cell: item 2i + 1, drawn only if it exists, offset by one cell width plus
				// 6.
				idx = i * 2 + 1;
				if (idx < m_shopItems.length) {
					MainCanvas.drawFixedWidthBg(g, m_imgShopIBg, posx + unitGapW, posy, 460 / 2, 140 / 2);
					if (m_curShopSelIdx == i && m_shopSelRight) {
						MainCanvas.drawFixedWidthBg(g, m_imgShopISel, posx + unitGapW, posy, 460 / 2, 140 / 2);
					}

					pi = m_shopItems[idx];
					coinType = m_shopItemCostType[idx] - 1;

					Tools.drawImage(g, m_imgShopItemBg, posx + 16 + unitGapW, posy + 12);
					if (pi != null) {
						if (pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, posx + unitGapW + 20 +ItemsGridNew.itemOffX , posy + 16 + ItemsGridNew.itemOffY, 20);
						}
						if (pi.m_item.m_name != null) {
							int w = (int) (Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
							g.setClip(posx + 90 + unitGapW, posy + 16, 126, 20);
							if (w > 126 && m_curShopSelIdx == i && m_shopSelRight) {
								Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 90 + unitGapW, posy + 16, 126,
										3, color);
							} else {
								g.setColor(color);
								g.drawSizedString(pi.m_item.m_name, size, posx + 90 + unitGapW , posy + 16, 0);
							}
							Tools.clipGame(g);
						}
					}

					Tools.drawImage(g, m_imgShopITag, posx + unitGapW + 90, posy + 40);
					Tools.drawImage(g, m_imgVItemIcon, 0, coinType * 32, 32, 32, posx + unitGapW + 90 - 12, posy + 40);

					g.setColor(0xffffff);
					g.drawSizedString(m_shopItemPrice[idx] + "", size, posx + 90 + 28 + unitGapW, posy + 40 + 8, 0);
				}
			
		}
	}

	/**
	 * Settle box per tower: getState 0 means not yet claimable, 1 claimable and 2 claimed, with
	 * count rewards given as virtual item ids and amounts.
	 */
	class settleReward {
		int getState;
		int count;
		int[] rewardId;
		int[] rewardNum;
	}

	/**
	 * One rank entry with two reward ids and their amounts.
	 */
	class RankData {
		String name;
		int floor;
		int[] reward;
		int[] rewardNum;
	}

	/**
	 * The current floor's guard, three battle attrs, three rewards and three blessing slot states.
	 */
	class floorDetailInfo {
		int pid;
		int[] btAttrId;
		int[] rewardId;
		int[] rewardNum;
		int[] blessingSt;
	}

	@Override
	public void drawInputDesc(Graphics g, int ax, int ay) {
	}
}
