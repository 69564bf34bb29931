/*
 * Runs a monthly sign-in panel. recv decodes server replies into calendar grids, reward lists and
 * a daily mission. draw paints them each frame, and handle turns pointer hits into requests back
 * through GameEngine. recv dispatches on the first byte of each reply and fills the shared fields
 * that draw and handle then read; past the background and close button, nothing responds until an
 * OP_LIST_DATA reply sets m_gotDate. handle works as a stack of modes: an open pick list takes all
 * input, then an open confirm board, then the main panel. Some requests leave context in fields
 * (m_storedBuyFinishData, m_curShowTipIdx, m_isRequesting) that the matching reply later reads.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonthSign {

	private GameEngine m_ge;

	private Image m_imgBg;
	private Image m_imgMonths;
	private Image m_imgDigit;
	private Image m_imgButton;
	private Image m_imgState;
	private Image m_imgArrow;
	private Image m_imgItemBg;
	private Image m_imgFlag;

	private int m_bgPosX;
	private int m_bgPosY;

	private int m_btmArrowPosLX;
	private int m_btmArrowPosRX;
	private int m_btmArrowPosY;
	private int m_topArrowPosLX;
	private int m_topArrowPosRX;
	private int m_topArrowPosY;
	private int m_datePosX;
	private int m_datePosY;
	private int m_achieveItemPosX;
	private int m_achieveItemPosY;
	private int m_getBtnPosX;
	private int m_getBtnPosY;
	
	private int m_signBtnPosX;
	private int m_signBtnPosY;
	private int m_closePosX;
	private int m_closePosY;
	private int m_commitBtnPosX;
	private int m_commitBtnPosY;
	private int m_commitBoxPosX;
	private int m_commitBoxPosY;
	private int m_getMissionRewardPosY;

	private Animation m_abody;
	private Animation m_ItemEff;
	private Animation m_carrotRider;
	private Animation[] m_aniCat;
	private Animation m_aniCatSkill;
	private Animation m_aniCatEff;
	private Animation[] m_rSwordTail;
	private Image m_imgTipBg;

	/**
	 * Maps m_catAniIdx (0–7) to sub-animation numbers of the single stage-5 animation; it is set
	 * only in the stage-5 branch of init.
	 */
	private int[] m_aniSeq;

	private int m_achieveCnt;
	private int m_buyCount;
	/**
	 * Achievement page on screen, 0–4. Page p covers rewards 6p..6p+5 and needs (p+1)*7 completed
	 * days, so page 4 needs 35.
	 */
	private int m_achieveTab;
	private int m_curDay;
	private int m_curMonth;
	/**
	 * Month number of the calendar on screen. It starts equal to m_curMonth and moves with
	 * m_monthIdx under the top arrows, so it can pass 12; draw wraps it with a modulo.
	 */
	private int m_monthIdxForShow;
	/**
	 * Row of m_data on screen, kept in 0..m_curMaxCal-1 by the top arrows.
	 */
	private int m_monthIdx;
	/**
	 * Cell of today inside the calendar chosen by findDayIdx; draw highlights it only when that
	 * cell's month also equals m_curMonth.
	 */
	private int m_dayIdx;
	private int m_curMaxCal;
	private int m_stage;
	private int m_achieveSel = -1;
	private int m_dailySel = -1;
	private int m_catAniIdx;
	private int m_skillPosX;
	private int m_skillPosY;
	private int m_skillCnt;

	/**
	 * Calendars indexed [calendar][cell], with cells running row by row, seven per row. draw,
	 * handle and the date searches read 35 cells per calendar, so each row of the array is
	 * expected to hold at least 35.
	 */
	private DailyStruct[][] m_data;
	private PItem[] m_achieveRewards;
	private PItem m_dailyReward;
	private boolean[] m_achieveGotState;
	private boolean m_gotDate;
	private boolean m_isCurDaySigned;
	private boolean m_isGotMissionReward;
	private boolean m_showDetail;

	/**
	 * Set while a buy-finish or day-tip request is waiting. The OP_BUY_FINISH and OP_GET_DAYTIP
	 * replies clear it whether they succeed or not, and while it is set a second such request is
	 * not sent.
	 */
	private boolean m_isRequesting;
	private int m_curShowTipIdx = -1;
	private boolean m_showTip;
	private boolean m_showCatSay;
	private boolean m_showConfirm;

	//for tmp buffer
	private int[] m_storedBuyFinishData;

	//for mission info
	private int m_missionType = -1;
	/**
	 * Item ids a type-1 mission accepts, passed to Role.makeLimitItem to build the pick list; it
	 * stays null until such a mission arrives.
	 */
	private int[] m_inputItemId;
	/**
	 * Pet id a type-2 mission asks for; goPetListInput treats any value not above 0 as no mission.
	 */
	private int m_inputPetId = -1;
	private boolean m_isCurDayMissionDone;
	private String m_missionContent;
	/**
	 * Pack slot or pet index chosen from the pick list for commit, or -1 for none. The commit
	 * button does nothing while it is -1, and a successful commit reply resets it to -1.
	 */
	private int m_commitSel = -1;
	/**
	 * Which pick list is open: 0 none, 1 item grid, 2 pet list. While it is nonzero, handle routes
	 * all input to that list.
	 */
	private int m_showInput;
	private int m_curInputSel;
	/**
	 * Pack slot or pet indexes offered by the open list; the pet list pads its unused rows with
	 * -1.
	 */
	private int[] m_inputSelList;
	/**
	 * Shared by both lists and cleared before either opens, so the list that opens loads its own
	 * background on its next draw.
	 */
	private Image m_imgListBg;
	private Image m_imgInputSel;
	/**
	 * Cell tapped once on the calendar, or -1 for none; a second tap on the same cell acts on it.
	 */
	private int m_dailyCursor = -1;

	/**
	 * One of these is picked at random and scrolled after a successful sign-up and after a
	 * successful mission-reward claim.
	 */
	private static final String[] SIGN_TIPS = { "白的还是窗前的明月光！", "光是遇见，就很美好！", "愿你如山间清爽的风！", // 0,1,2
			"你的笑里有春风！", "我愿做你的小尾巴！", "山高路远只为你而来！", // 3,4,5
			"红尘太浅，思念太深！", "黑尽处有光，苦至极方甜！", "愿你眼里有星光！", // 6,7,8
			"世界和我爱着你！", "每天都是崭新的！", "青春就是场华丽的旅行！", // 9,10,11
			"你是古往今来独一无二的你！", "一花只为一树开！", "愿有生之年，只诉温暖不言殇！", // 12,13,14
			"与君相遇，莫失莫忘！", "凡是过去，皆为序章！", "我见众生皆草木，唯你是青山！", // 15,16,17
			"想握住此生辽阔，赠你满天星火！", "五百次擦肩而过换来了你！", "愿你如古城温暖的光！", // 18,19,20
			"望穿双眼只为找到你！", "最难忘的是你的微笑！", "愿你推开每一扇门都会撞见春天！", // 21,22,23
			"隔着人山人海我看到了你！", "江南烟雨，皆因你，梦里相依！", "永远其实并不远！", // 24,25,26
			"所有的温柔全部都给你！", "刚刚好，看见了你幸福的样子！", // 27,28
			"总之岁月漫长，然而值得等待！", // 29
			"和别人谈起你，是我想你的方式！", // 30
			"你是我藏在云层里的月亮！", // 31
			"久病成欢，喜你成瘾！", // 32
			"你是我的嘴角扬起的理由！", "你让生活更可爱！" // 33,34
	};

	/**
	 * Op codes: the first byte of every reply read by recv, and the values passed to reqMonthSign
	 * for the sign-up, mission fetch and mission-reward requests.
	 */
	public static final int OP_LIST_DATA = 1;
	public static final int OP_SIGNUP = 2;
	public static final int OP_BUY_FINISH = 3;
	public static final int OP_GET_MISSION = 4;
	public static final int OP_GET_DAYTIP = 5;
	public static final int OP_COMMIT_PET = 6;
	public static final int OP_COMMIT_ITEM = 7;
	public static final int OP_MISSION_REWARD = 8;
	public static final int OP_ACHIEVE_REWARD = 9;

	/**
	 * One calendar cell. draw and handle treat flag 0 as unfinished, and draw marks flag 1 with an
	 * icon. inRage 1 makes the cell show flags and respond to taps. dayTip starts empty and is
	 * fetched on demand.
	 */
	class DailyStruct {
		public String dayTip;
		public int flag;
		public int inRage;
		public int day;
		public int month;
	};

	/**
	 * Loads all images and animations up front through init, so the panel can draw as soon as it
	 * is built; its data arrives later through recv.
	 */
	public MonthSign(GameEngine ge) {
		m_ge = ge;
		init();
	}

	/**
	 * Every position is an offset from m_bgPosX/m_bgPosY, which sit a fixed amount off the canvas
	 * centre. Moving the background therefore moves every button and every hit area that handle
	 * tests.
	 */
	public void init() {
		m_bgPosX = MainCanvas.CENTER_X - 35;
		m_bgPosY = MainCanvas.CENTER_Y - 18;
		m_closePosX = m_bgPosX + 780;
		m_closePosY = m_bgPosY + 46;

		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/signBg.png");
		m_imgMonths = Tools.loadImageCommon("/res/pic/newUI/monthSign/months.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/monthSign/digit.png");
		m_imgButton = Tools.loadImageCommon("/res/pic/newUI/monthSign/buttons.png");
		m_imgState = Tools.loadImageCommon("/res/pic/newUI/monthSign/states.png");
		m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/monthSign/arrows.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/itemBg.png");
		m_imgFlag = Tools.loadImageCommon("/res/pic/newUI/monthSign/flags.png");

		// With m_stage set to 5 just above, the r_carrot branch is the one taken. The other
		// branches load the per-stage animations that draw and handle still switch on.
		m_stage = 5;
		AniManager amg = AniManager.getInstance();
		if (m_stage == 1) {
			m_aniCat = new Animation[4];
			m_aniCat[0] = amg.getAni("btm81_1", "btm81_1");
			m_aniCat[1] = amg.getAni("btm81_6", "btm81_6");
			m_aniCat[2] = amg.getAni("btm81_4", "btm81_4");
			m_aniCat[3] = amg.getAni("btm81_atk", "btm81_atk");
			m_catAniIdx = 0;
			m_aniCatEff = amg.getAni("castBtm81", "castBtm81");
			m_aniCatSkill = amg.getAni("skill213", "skill213");
			m_aniCatSkill.SetLoop(false);
		} else if (m_stage == 2) {
			m_aniCat = new Animation[4];
			m_aniCat[0] = amg.getAni("btm91_1", "btm91_1");
			m_aniCat[1] = amg.getAni("btm91", "btm91");
			m_aniCat[2] = amg.getAni("btm91_0", "btm91_0");
			m_aniCat[3] = amg.getAni("btm91", "btm91_3");
			m_catAniIdx = 0;
		} else if (m_stage == 3) {
			m_aniCat = new Animation[4];
			m_rSwordTail = new Animation[4];
			m_aniCat[0] = amg.getAni("r_sword2_left", "r_sword2_left");
			m_aniCat[1] = amg.getAni("r_sword2_up", "r_sword2_up");
			m_aniCat[2] = amg.getAni("r_sword2_left", "r_sword2_right");
			m_aniCat[3] = amg.getAni("r_sword2_down", "r_sword2_down");
			m_rSwordTail[0] = amg.getAni("r_swordTail2_left", "r_swordTail2_left");
			m_rSwordTail[1] = amg.getAni("r_swordTail2_up", "r_swordTail2_up");
			m_rSwordTail[2] = amg.getAni("r_swordTail2_left", "r_swordTail2_right");
			m_rSwordTail[3] = amg.getAni("r_swordTail2_down", "r_swordTail2_down");

			// Body look is 1 if the character is wed, but a suit above 0 overrides it with suit+1;
			// for example, suit 2 loads look 3.
			int suit = 0;
			if (GameEngine.getChar().getifwedding()) {
				suit = 1; // 结婚服3d
			}
			if (GameEngine.getChar().getSuit() > 0) {
				suit = GameEngine.getChar().getSuit() + 1;
			}

			m_abody = OutlookSys.loadBody(0, suit); //0:empty
			m_abody.SetCurAni(2);
		} else if (m_stage == 4) {
			m_aniCat = new Animation[7];
			for (int i = 0; i < 7; i++) {
				String strAni = "btm92_j" + (i + 1);
				m_aniCat[i] = amg.getAni(strAni, "btm92");
			}
		} else if (m_stage == 5) {
			// One animation with eight sub-animations. m_aniSeq orders them so that tapping the
			// figure steps through them, with index 0 showing sub-animation 2.
			m_aniCat = new Animation[1];
			m_aniCat[0] = AniManager.getInstance().getAni("r_carrot", "r_carrot");
			m_aniCat[0].SetCurAni(2);
			int[] seq = new int[] { 2, 0, 3, 1, 6, 4, 7, 5 };
			m_aniSeq = seq;
			m_aniCat[0].SetCurAni(m_aniSeq[m_catAniIdx]);
		}

		// The commit button and the mission-reward button share one spot, because draw shows only
		// one of them at a time depending on m_isCurDayMissionDone.
		m_commitBtnPosX = m_bgPosX + 664;
		m_commitBoxPosX = m_commitBtnPosX + 32;
		m_commitBoxPosY = m_bgPosY + 218;
		m_commitBtnPosY = m_getMissionRewardPosY = m_bgPosY + 298;

		m_signBtnPosX = m_bgPosX + 664;
		m_signBtnPosY = m_bgPosY + 424;
		m_getBtnPosX = m_bgPosX + 470;
		m_getBtnPosY = m_bgPosY + 424;
		m_topArrowPosLX = m_bgPosX + 60;
		m_topArrowPosRX = m_bgPosX + 176;
		m_topArrowPosY = m_bgPosY + 96;
		m_btmArrowPosLX = m_bgPosX + 68;
		m_btmArrowPosRX = m_bgPosX + 602;
		m_btmArrowPosY = m_bgPosY + 416;
		m_achieveItemPosX = m_bgPosX + 114;
		m_achieveItemPosY = m_bgPosY + 420;
		m_datePosX = m_bgPosX + 205;
		m_datePosY = m_bgPosY + 123;
	}

	/**
	 * Every reply starts with an op byte and a result byte. Result 1 is followed by that op's
	 * payload; any other result is followed by a message string that is scrolled. The reads below
	 * must match the server's write order byte for byte.
	 */
	public void recv(ReadStream rs) {

		int op = rs.decodeByte();

		if (op == OP_LIST_DATA) {
			int res = rs.decodeByte();
			if (res == 1) {
				// Payload starts with the calendar count, cells per calendar, current month and
				// current day, then four bytes per cell.
				m_curMaxCal = rs.decodeByte();
				m_data = new DailyStruct[m_curMaxCal][rs.decodeByte()];
				m_curMonth = m_monthIdxForShow = rs.decodeByte();
				m_curDay = rs.decodeByte();
				for (int i = 0; i < m_curMaxCal; i++) {
					for (int j = 0; j < m_data[i].length; j++) {
						m_data[i][j] = new DailyStruct();
						m_data[i][j].day = rs.decodeByte();
						m_data[i][j].flag = rs.decodeByte();
						m_data[i][j].inRage = rs.decodeByte();
						m_data[i][j].month = rs.decodeByte();
						m_data[i][j].dayTip = "";
					}
				}
				// After the cells come the signed flag and the mission-reward flag. Then the daily
				// reward (short id, short count, byte level), the paid-completion count, the
				// completed-day count, 30 achievement rewards and 5 claimed flags.
				m_isCurDaySigned = rs.decodeByte() == 1;
				m_isGotMissionReward = rs.decodeByte() == 1;
				m_dailyReward = new PItem(rs.decodeShort());
				m_dailyReward.m_num = rs.decodeShort();
				m_dailyReward.m_level = rs.decodeByte();
				// The daily reward's item and image are resolved here because draw only paints
				// m_dailyReward.m_image and never looks it up.
				if (m_dailyReward.m_item == null) {
					m_dailyReward.m_item = ItemManager.getInstance().getItem(m_dailyReward.getID());
				}
				if (m_dailyReward.m_image == null) {
					m_dailyReward.m_image = ImageManager.getIns().getItemImage(m_dailyReward.m_item.m_pic);
				}
				m_buyCount = rs.decodeByte();

				m_achieveCnt = rs.decodeByte();
				// 30 rewards make 5 pages of 6, matching the 5 claimed flags and the 0–4 range of
				// m_achieveTab.
				m_achieveRewards = new PItem[30];
				for (int i = 0; i < 30; i++) {
					int id = rs.decodeShort();
					m_achieveRewards[i] = new PItem(id);
					m_achieveRewards[i].m_num = rs.decodeShort();
					m_achieveRewards[i].m_level = rs.decodeByte();
				}
				m_achieveGotState = new boolean[5];
				for (int i = 0; i < 5; i++) {
					m_achieveGotState[i] = rs.decodeByte() == 1;
				}
				m_gotDate = true;

				// Once today is signed, the day's mission is requested at once so draw can show
				// it.
				if (m_isCurDaySigned) {
					m_ge.reqMonthSign(OP_GET_MISSION);
				}

				// Today's date may appear in two neighbouring calendars, and findDayIdx picks one.
				// If it appears in none, m_gotDate goes back to false, so draw and handle skip the
				// panel body.
				int[] dayRes = findDayIdx();

				if (dayRes != null) {
					m_monthIdx = dayRes[0];
					m_dayIdx = dayRes[1];
				} else {
					m_monthIdx = 0;
					m_dayIdx = 0;
					m_gotDate = false;
					m_ge.addScrollTip("Error:数据异常！");
				}
				// Starting page: for example, 15 completed days before today give 15/7 = 2, the
				// page whose goal is 21.
				m_achieveTab = figureDayCounts() / 7;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_SIGNUP) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_isCurDaySigned = rs.decodeByte() == 1;
				// Tools.getRandom with the array length gives the index of a random line from
				// SIGN_TIPS.
				String msg = SIGN_TIPS[Tools.getRandom(SIGN_TIPS.length)];
				m_ge.addScrollTip(msg);
				if (m_isCurDaySigned) {
					m_ge.reqMonthSign(OP_GET_MISSION);
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_BUY_FINISH) {
			int res = rs.decodeByte();
			if (res == 1) {
				// The row and cell come from the tap that opened the confirm board, not from the
				// reply; the reply brings only the new flag and the counts.
				int monIdx = m_storedBuyFinishData[0];
				int dayIdx = m_storedBuyFinishData[1];
				int flag = rs.decodeByte();
				m_buyCount = rs.decodeByte();
				m_achieveCnt = rs.decodeByte();
				// The same date can sit in two calendars, so the new flag is written into every
				// calendar that holds it.
				fixSameDateInAllMap(m_data[monIdx][dayIdx].month, m_data[monIdx][dayIdx].day, flag);
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			m_isRequesting = false;
		} else if (op == OP_GET_MISSION) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_missionType = rs.decodeByte();
				m_missionContent = rs.decodeString();
				m_isCurDayMissionDone = rs.decodeByte() == 1;

				// Type 1 carries a byte count followed by that many item ids, type 2 carries one
				// pet id, and other types carry nothing more.
				if (m_missionType == 1) { //itemInput
					int len = rs.decodeByte();
					m_inputItemId = new int[len];
					for (int i = 0; i < len; i++) {
						m_inputItemId[i] = rs.decodeShort();
					}
				} else if (m_missionType == 2) { //petinput
					m_inputPetId = rs.decodeShort();
				}
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_GET_DAYTIP) {
			int res = rs.decodeByte();
			if (res == 1) {
				// The tip is written into the cell recorded when it was requested, in the calendar
				// on screen when the reply lands. m_showTip lets draw show the bubble.
				DailyStruct daySt = m_data[m_monthIdx][m_curShowTipIdx];
				daySt.dayTip = rs.decodeString();
				m_showTip = true;
			} else {
				m_showTip = false;
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			m_isRequesting = false;
		} else if (op == OP_COMMIT_PET) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_missionContent = rs.decodeString();
				m_isCurDayMissionDone = rs.decodeByte() == 1;
				// A finished mission sets flag 1 on today's date in every calendar, so the
				// calendar shows it completed.
				if (m_isCurDayMissionDone) {
					fixSameDateInAllMap(m_data[m_monthIdx][m_dayIdx].month, m_data[m_monthIdx][m_dayIdx].day, 1);
				}
				m_commitSel = -1;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_COMMIT_ITEM) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_missionContent = rs.decodeString();
				m_isCurDayMissionDone = rs.decodeByte() == 1;
				if (m_isCurDayMissionDone) {
					fixSameDateInAllMap(m_data[m_monthIdx][m_dayIdx].month, m_data[m_monthIdx][m_dayIdx].day, 1);
				}
				m_commitSel = -1;
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_MISSION_REWARD) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_achieveCnt = rs.decodeByte();
				// Here only today's cell in the calendar on screen takes the new flag.
				m_data[m_monthIdx][m_dayIdx].flag = rs.decodeByte();
				String msg = SIGN_TIPS[Tools.getRandom(SIGN_TIPS.length)];
				m_ge.addScrollTip(msg);
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		} else if (op == OP_ACHIEVE_REWARD) {
			int res = rs.decodeByte();
			if (res == 1) {
				int idx = rs.decodeByte();
				// idx is the achievement page the server confirms. Its claimed flag turns that
				// page's claim button into a state image.
				m_achieveGotState[idx] = rs.decodeByte() == 1;
				m_ge.addScrollTip("目标达成奖励领取成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	/**
	 * Draws back to front: calendar, mission, tips, achievements, daily reward and sign button.
	 * Then comes the open list or confirm board, and last the animated figure. Until OP_LIST_DATA
	 * succeeds, only the background shows.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);

		if (m_gotDate) {
			//top part
			Tools.drawImage(g, m_imgArrow, 0, 54, 11, 20, m_topArrowPosLX, m_topArrowPosY);
			Tools.drawImage(g, m_imgArrow, 12, 54, 11, 20, m_topArrowPosRX, m_topArrowPosY);
			// The month sheet has 3 columns of 100x56 cells. Month 5 gives index 4, which is
			// column 1, row 1, so the source is (100, 56). Month 13 wraps to index 0.
			int realShowIdx = (m_monthIdxForShow - 1) % 12;
			Tools.drawImage(g, m_imgMonths, (realShowIdx % 3) * 100, (realShowIdx / 3) * 56, 100, 56,
					m_bgPosX + 66, m_bgPosY + 80);

			//daily
			int dx = m_datePosX + 30;
			int dy = m_datePosY + 18;
			int dwSpace = 60;
			int dhSpace = 50;
			// Cell i sits at column i%7, row i/7; for example, i=16 is column 2, row 2, which is
			// 120 and 100 pixels from the grid origin. Day digits for cells of another month use
			// colour 2.
			for (int i = 0; i < 35; i++) {
				DailyStruct daySt = m_data[m_monthIdx][i];
				int day = daySt.day;
				int color = daySt.month == m_monthIdxForShow ? 0 : 2;
				Tools.drawDigit(g, m_imgDigit, 13, 19, dx + (i % 7) * dwSpace, dy + (i / 7) * dhSpace, day, 2, color);
				if (daySt.inRage == 1) {
					// The highlight needs both the cell index and the month, because the same cell
					// index in other calendars holds other dates.
					if (i == m_dayIdx && daySt.month == m_curMonth) {
						Tools.drawImage(g, m_imgFlag, 0, 0, 60, 50, m_datePosX + 1 + (i % 7) * dwSpace, m_datePosY + 1
								+ (i / 7) * dhSpace);
					}
					Tools.drawImage(g, m_imgFlag, 60, 0, 42, 27, m_datePosX + (i % 7) * dwSpace + 19, m_datePosY + 1
							+ (i / 7) * dhSpace);
					boolean unFinished = daySt.flag == 0;
					boolean isCurDay = daySt.month == m_curMonth && daySt.day == m_curDay;
					// An in-range unfinished day other than today gets an overlay, plus a marker
					// when it holds the tap cursor; today gets neither.
					if (unFinished && !isCurDay) {
						Tools.drawImage(g, m_imgFlag, 0, 74, 51, 43, m_datePosX + (i % 7) * dwSpace + 5, m_datePosY
								+ (i / 7) * dhSpace + 4);
						if (m_dailyCursor == i) {
							Tools.drawImage(g, m_imgFlag, 0, 50, 60, 24, m_datePosX + (i % 7) * dwSpace, m_datePosY
									+ (i / 7) * dhSpace + 24);
						}
					}
					if (daySt.flag == 1) {
						Tools.drawImage(g, m_imgFlag, 96, 32, 30, 28, m_datePosX + (i % 7) * dwSpace + 30, m_datePosY
								+ (i / 7) * dhSpace + 22);
					}
				}
			}

			//mission content
			if (m_missionType > 0) {
				// A mission type above 0 exists only after an OP_GET_MISSION reply; until then a
				// fixed prompt is drawn in its place.
				dx = m_bgPosX + 656;
				dy = m_bgPosY + 148;
				g.setColor(0x34220F);
				Tools.DrawTextWarpSizedFont(g, m_missionContent, 16, dx, dy, 130, 0x34220F);
				// A finished mission shows a done stamp and, until its reward is claimed, the
				// claim button. An unfinished mission of type 1 or 2 shows the commit box and the
				// commit button.
				if (m_isCurDayMissionDone) {
					Tools.drawImage(g, m_imgState, 0, 0, 144, 99, m_commitBoxPosX - 44, m_commitBoxPosY - 26);
					if (m_isGotMissionReward) {

					} else {
						Tools.drawImage(g, m_imgButton, 0, 38, 124, 38, m_commitBtnPosX, m_getMissionRewardPosY);
					}
				} else if (m_missionType == 1 || m_missionType == 2) {
					Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, m_commitBoxPosX, m_commitBoxPosY);
					if (m_commitSel >= 0) {
						Role r = GameEngine.getChar();
						int anchor = Graphics.HCENTER | Graphics.VCENTER;
						if (m_missionType == 1) {
							PItem pi = r.getPack(m_commitSel);
							if (pi != null) {
								if (pi.m_image != null) {
									ItemsGridNew.drawItemImg(g, pi.m_image, m_commitBoxPosX + 18, m_commitBoxPosY + 18, 20);
									if (pi.m_num > 1) {
										GameEngine.drawPItemNum(g, m_commitBoxPosX + 1, m_commitBoxPosY + 2, pi.m_num);
									}
								}
								Backpack.drawItemNameWithoutInfo(pi, g, m_commitBoxPosX + 28, m_commitBoxPosY + 60,
										16, true);
							}
						} else if (m_missionType == 2) {
							Pet pet = r.getPet(m_commitSel);
							if (pet != null) {
								Monster pmon = m_ge.findMonster(pet.m_id);
								// The pet's head icon is loaded by path on every frame, from the
								// picture number of the matching monster.
								Image imgIco = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
								g.drawImage(imgIco, m_commitBoxPosX + 11, m_commitBoxPosY + 11, 20);
								String s = pet.m_name + " Lv." + pet.m_level;
								g.setColor(0x000000);
								// Pet class 1 and up takes its colour from COLOR_BY_EQUIP_LVL at
								// class-1; class 0 stays black.
								if (pet.getPClass() >= 1) {
									g.setColor(Const.COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
								}
								g.drawSizedString(s, 16, m_commitBoxPosX + 28, m_commitBoxPosY + 60, anchor);
							}
						}
					} else {
						Tools.drawImage(g, m_imgItemBg, 56, 0, 56, 56, m_commitBoxPosX, m_commitBoxPosY);
					}
					Tools.drawImage(g, m_imgButton, 0, 0, 124, 38, m_commitBtnPosX, m_commitBtnPosY);
				}
			} else {
				dx = m_bgPosX + 656;
				dy = m_bgPosY + 148;
				Tools.DrawTextWarpSizedFont(g, "签到后领取今日目标任务！", 16, dx, dy, 130, 0x7D6959);
			}

			//tip show 
			for (int i = 0; i < 35; i++) {
				// This is a second pass so the tip bubble draws over every calendar cell rather
				// than under later ones.
				DailyStruct daySt = m_data[m_monthIdx][i];
				if (m_showTip && m_curShowTipIdx == i) {
					// The tip background is loaded on first use and then kept.
					if (m_imgTipBg == null) {
						m_imgTipBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/tipBg.png");
					}
					Tools.drawImage(g, m_imgTipBg, m_datePosX - 4 + (i % 7) * dwSpace, m_datePosY - 8 + (i / 7)
							* dhSpace);
					g.setColor(0xffffff);
					g.drawSizedString(daySt.dayTip, 16, m_datePosX + 4 + (i % 7) * dwSpace, m_datePosY - 4 + (i / 7)
							* dhSpace, 0);
				}
			}

			//bottom part
			Tools.drawImage(g, m_imgArrow, 0, 0, 30, 54, m_btmArrowPosLX, m_btmArrowPosY);
			Tools.drawImage(g, m_imgArrow, 30, 0, 30, 54, m_btmArrowPosRX, m_btmArrowPosY);

			g.setColor(0x34220F);
			// Shows progress against the current page's goal; for example, page 2 reads as count /
			// 21.
			g.drawSizedString(m_achieveCnt + " / " + (m_achieveTab + 1) * 7, 16, m_btmArrowPosLX + 150,
					m_btmArrowPosY - 22, 0);

			int itemTotal = 6;
			for (int i = 0; i < itemTotal; i++) {
				dx = m_achieveItemPosX;
				dy = m_achieveItemPosY;
				Tools.drawImage(g, m_imgItemBg, 0, 56, 48, 48, dx + 60 * i, dy);
				// Page p shows rewards 6p..6p+5. The last slot of page 4 (reward 29) gets an extra
				// effect, which is created on its first frame and drawn from the next frame on.
				PItem pi = m_achieveRewards[6 * m_achieveTab + i];
				if (pi != null) {
					if (i == 5 && m_achieveTab == 4) {
						if (m_ItemEff == null) {
							m_ItemEff = new Animation();
							m_ItemEff.initByScreen("eqpIconEff_std3", "eqpIconEffStd");
						} else {
							m_ItemEff.DrawAni(g, dx + 24 + 60 * i, dy + 24, 0);
						}
					}
					// Item and image are looked up lazily and cached on the PItem.
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if (pi.m_image == null) {
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, dx + 14 + 60 * i, dy + 14, 20);
					}
					if (pi.m_num > 1) {
						GameEngine.drawPItemNum(g, dx + 60 * i - 6, dy + 36, pi.m_num);
					}
				}
			}
			// Claim area shows a claimed stamp if the page is claimed. Otherwise it shows a
			// not-reached stamp while the count is below the page goal, and the live button once
			// the goal is reached.
			if (m_achieveGotState[m_achieveTab]) {
				Tools.drawImage(g, m_imgState, 0, 99, 110, 40, m_getBtnPosX + 7, m_getBtnPosY);
			} else {
				if (m_achieveCnt < (m_achieveTab + 1) * 7) {
					Tools.drawImage(g, m_imgState, 0, 179, 110, 40, m_getBtnPosX + 7, m_getBtnPosY);
				} else {
					Tools.drawImage(g, m_imgButton, 0, 38, 124, 38, m_getBtnPosX, m_getBtnPosY);
				}
			}

			if (m_showDetail) {
				for (int i = 0; i < itemTotal; i++) {
					if (i == m_achieveSel) {
						PItem pi = m_achieveRewards[6 * m_achieveTab + i];
						GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(pi);
						Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, dx + 60 * i, dy - 32, false);
					}
				}
			}

			// Two daily reward slots: the item from the list reply, and a fixed icon whose popup
			// text is fixed. Both get a check mark once today is signed.
			itemTotal = 2;
			for (int i = 0; i < itemTotal; i++) {
				dx = m_bgPosX + 668;
				dy = m_bgPosY + 352;
				Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, dx + 60 * i, dy);
				if (i == 0) {
					if (m_dailyReward != null) {
						if (m_dailyReward != null) {
							if (m_dailyReward.m_image != null) {
								ItemsGridNew.drawItemImg(g, m_dailyReward.m_image, dx + 18, dy + 18, 20);
							}
							if (m_dailyReward.m_num > 1) {
								GameEngine.drawPItemNum(g, dx - 2, dy + 40, m_dailyReward.m_num);
							}
						}
					}
				} else if (i == 1) {
					Tools.drawImage(g, m_imgFlag, 104, 0, 32, 32, dx + 16 + 60, dy + 16);
				}
				if (m_dailySel == i && m_showDetail) {
					if (i == 0) {
						GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_dailyReward);
						Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, dx + 54 + 60 * i, dy, true);
					} else {
						Tools.drawItemAttrSimple(g, "大量经验", 0xffffff, dx + 54 + 60 * i, dy, true);
					}
				}
				if (m_isCurDaySigned) {
					Tools.drawImage(g, m_imgFlag, 60, 32, 35, 36, dx + 18 + 60 * i, dy + 18);
				}
			}
			if (m_isCurDaySigned) {
				Tools.drawImage(g, m_imgState, 0, 139, 110, 40, m_signBtnPosX + 7, m_signBtnPosY);
			} else {
				Tools.drawImage(g, m_imgButton, 0, 76, 124, 38, m_signBtnPosX, m_signBtnPosY);
			}

			// An open pick list or confirm board draws over the panel.
			if (m_showInput == 1) {
				drawItemsInputSelList(g);
			} else if (m_showInput == 2) {
				drawPetsInputSelList(g);
			}

			if (m_showConfirm) {
				ConfirmBoard.getIns().draw(g);
			}

			int anx = m_bgPosX + 124;
			int any = m_bgPosY + 306;
			// Stage 5 draws its one animation with the sub-animation from m_aniSeq and then
			// returns, so the tail and body below are never drawn for it.
			if (m_aniCat != null) {
				if (m_stage == 5) {
					if (m_aniCat[0] != null) {
						m_aniCat[0].DrawAni(g, m_aniSeq[m_catAniIdx], anx, any, true, 0);
					}
					return;
				}
				if (m_aniCat[m_catAniIdx] != null) {
					m_aniCat[m_catAniIdx].DrawAni(g, anx, any, 0);
					// In stage 1 the speech bubble stays up for 35 frames, counted in m_skillCnt.
					// While index 3 plays, the skill effect shows from frame 5 on. Each time the
					// skill ends it replays at a new random cell, until figureSkillAniPos has
					// counted 35. Then the figure returns to index 0 and the bubble shows.
					if (m_stage == 1) {
						if (m_showCatSay) {
							if (m_imgTipBg == null) {
								m_imgTipBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/tipBg.png");
							}
							Tools.drawImage(g, m_imgTipBg, m_bgPosX + 88, m_bgPosY + 306 - 120);
							g.setColor(0xFFFFFF);
							g.drawSizedString("本喵刚打了一套降龙十八掌！你学会了没？", 14, m_bgPosX + 88 + 2, m_bgPosY + 306 - 116, 0);
							m_skillCnt++;
							if (m_skillCnt >= 35) {
								m_skillCnt = 0;
								m_showCatSay = false;
							}
						}
						if (m_catAniIdx == 3) {
							if (m_aniCat[m_catAniIdx].GetFrameNo() >= 5) {
								m_aniCatEff.DrawAni(g, m_bgPosX + 124, m_bgPosY + 306, 2);
								m_aniCatSkill.DrawAni(g, m_skillPosX, m_skillPosY, 0);
							}

							if (m_aniCatSkill.IsEnd()) {
								if (m_skillCnt >= 35) {
									m_catAniIdx = 0;
									m_skillCnt = 0;
									m_showCatSay = true;
								} else {
									figureSkillAniPos();
								}
								m_aniCatSkill.Reset();
							}
						}
					}
				}

				// Stage 3 layers a tail and the character body over the figure at the same point,
				// and both follow m_catAniIdx.
				if (m_rSwordTail != null) {
					m_rSwordTail[m_catAniIdx].DrawAni(g, anx, any, 0);
				}
				if (m_abody != null) {
					m_abody.DrawAni(g, anx, any, 0);
				}
			}
		}
	}

	/**
	 * On its first call after the list opens it only loads its images and draws nothing, so the
	 * list appears one frame later. Rows are 32 pixels apart below a 24-pixel header, and rows
	 * holding -1 are skipped.
	 */
	private void drawPetsInputSelList(Graphics g) {
		Role r = GameEngine.getChar();
		int dx = m_commitBoxPosX - 170;
		int dy = m_commitBoxPosY - 90;
		if (m_imgListBg == null) {
			m_imgListBg = Tools.loadImageCommon("/res/pic/newUI/petTujian/listBg.png");
			m_imgInputSel = Tools.loadImageCommon("/res/pic/newUI/petTujian/inputSel.png");
		} else {
			Tools.drawImage(g, m_imgListBg, dx, dy);
			dy += 24;
			int len = m_inputSelList.length;
			int anchor = Graphics.HCENTER | Graphics.VCENTER;
			for (int i = 0; i < len; i++) {
				if (m_inputSelList[i] >= 0) {
					Pet pet = r.getPet(m_inputSelList[i]);
					if (m_curInputSel == i) {
						Tools.drawImage(g, m_imgInputSel, dx, i * 32 + dy);
					}
					if (pet != null) {
						g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
						g.drawSizedString(pet.m_name + " Lv." + pet.m_level, 16, dx + 84, i * 32 + dy + 4, anchor);
					}
				}
			}
		}
	}

	/**
	 * Lays out a 5x5 grid of 25 slots at a 52-pixel pitch; slot 7 lands at column 2, row 1, which
	 * is 112 and 98 pixels from the list corner. Slots past the list length draw only their
	 * background. As with the pet list, the first call only loads the background.
	 */
	private void drawItemsInputSelList(Graphics g) {
		Role r = GameEngine.getChar();
		int dx = m_commitBoxPosX - 320;
		int dy = m_commitBoxPosY - 120;

		if (m_imgListBg == null) {
			m_imgListBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/myBagBg.png");
		} else {
			Tools.drawImage(g, m_imgListBg, dx, dy);
			int itemsGapX = 52, itemsGapY = 52, pdx, pdy;
			for (int i = 0; i < 25; ++i) {
				pdx = dx + 8 + i % 5 * itemsGapX;
				pdy = dy + 46 + i / 5 * itemsGapY;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if (i == m_curInputSel) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				if (i < m_inputSelList.length) {
					PItem pi = r.getPack(m_inputSelList[i]);
					if (pi != null) {
						// An item with no image gets its item resolved here, and its image is set
						// only if the item reports isOK.
						if (pi.m_image == null) {
							pi.m_item = m_ge.getItem(pi.getID());
							if (pi.m_item.isOK()) {
								pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							}
						}
						if (pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, pdx + 13, pdy + 13, 20);
							if (pi.m_num > 1) {
								GameEngine.drawPItemNum(g, pdx - 7, pdy + 2, pi.m_num);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Collects the indexes of pets whose id matches the mission, at most 7, into an 8-slot list
	 * padded with -1. If none match, the list stays closed and a tip is scrolled.
	 */
	private void goPetListInput() {
		Role r = GameEngine.getChar();
		int len = r.getPetNum();
		if (m_inputPetId > 0) {
			m_inputSelList = new int[8];
			for (int i = 0; i < 8; ++i) {
				m_inputSelList[i] = -1;
			}
			int cnt = 0;
			Pet pet;
			for (int i = 0; i < len; ++i) {
				pet = r.getPet(i);
				if (pet.m_id == m_inputPetId) {
					m_inputSelList[cnt++] = i;
					if (cnt >= 7) {
						break;
					}
				}
			}
			if (cnt == 0) {
				m_ge.addScrollTip("当前宠物栏中没有该宠物！");
				return;
			}
			// Clearing the shared background makes the pet list load its own picture on the next
			// draw.
			m_imgListBg = null;
			m_showInput = 2;
		} else {
			m_ge.addScrollTip("未检测到指定宠物任务！");
		}
	}

	/**
	 * Candidate slots come from Role.makeLimitItem over the mission's item ids. A null result
	 * means nothing fits, and the list stays closed.
	 */
	private void goItemListInput() {
		Role r = GameEngine.getChar();
		if (m_inputItemId == null) {
			m_ge.addScrollTip("未检测到指定提交物品任务！");
		} else {
			m_inputSelList = r.makeLimitItem(m_inputItemId);
			if (m_inputSelList == null) {
				m_ge.addScrollTip("您的背包内没有满足要求的道具！");
			} else {
				m_imgListBg = null;
				m_showInput = 1;
			}
		}
	}

	/**
	 * Picks a random cell from 0 to 34 and places the skill effect on it, using the calendar's
	 * 60x50 grid. For example, pos 9 is column 2, row 1, giving x = bg+354 and y = bg+212. Each
	 * call adds one to m_skillCnt, which draw uses to end the skill loop at 35.
	 */
	private void figureSkillAniPos() {
		int pos = Tools.getRandom(35);
		int dx = m_bgPosX + 234;
		int dy = m_bgPosY + 142;
		int dwSpace = 60;
		int dhSpace = 50;
		m_skillPosX = (pos % 7) * dwSpace + dx;
		m_skillPosY = (pos / 7) * dhSpace + dy + 20;
		m_skillCnt++;
	}

	/**
	 * Walks the calendars in order and counts in-range cells whose month equals the month of cell
	 * 7 in the same calendar. It stops and returns as soon as it reaches today's cell; for
	 * example, 12 such cells before today give 12.
	 */
	private int figureDayCounts() {
		int count = 0;
		for (int j = 0; j < m_curMaxCal; j++) {
			for (int i = 0; i < 35; i++) {
				int flagMonth = m_data[j][7].month;
				if (m_data[j][i].inRage == 1) {
					if (m_data[j][i].month == m_curMonth && m_data[j][i].day == m_curDay) {
						return count;
					} else {
						if (m_data[j][i].month == flagMonth) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Finds every cell whose date is today. When several match, it keeps the largest cell index if
	 * the day is past 15 and the smallest otherwise. For example, day 3 found at cells 31 and 3
	 * gives cell 3, and day 28 found at cells 4 and 32 gives cell 32. Returns {calendar, cell}, or
	 * null when nothing matches.
	 */
	private int[] findDayIdx() {
		int[][] tmp = new int[m_curMaxCal][2];
		int cnt = 0;
		for (int j = 0; j < m_curMaxCal; j++) {
			for (int i = 0; i < 35; i++) {
				int day = m_data[j][i].day;
				int mon = m_data[j][i].month;
				if (day == m_curDay && mon == m_curMonth) {
					tmp[cnt][0] = j;
					tmp[cnt][1] = i;
					cnt++;
				}
			}
		}

		if (cnt > 1) {
			int found = tmp[0][1];
			int foundIdx = 0;
			for (int i = 0; i < cnt; i++) {
				if (m_curDay > 15) {
					if (found < tmp[i][1]) {
						found = tmp[i][1];
						foundIdx = i;
					}
				} else {
					if (found > tmp[i][1]) {
						found = tmp[i][1];
						foundIdx = i;
					}
				}
			}
			if (foundIdx >= 0) {
				return new int[] { tmp[foundIdx][0], tmp[foundIdx][1] };
			}
		} else if (cnt == 1) {
			return new int[] { tmp[0][0], tmp[0][1] };
		}
		return null;
	}

	/**
	 * Writes the flag into the first matching cell of each calendar, then moves on to the next
	 * calendar; a date is expected at most once per calendar.
	 */
	private void fixSameDateInAllMap(int month, int day, int flag) {
		for (int i = 0; i < m_curMaxCal; i++) {
			for (int j = 0; j < 35; j++) {
				int _day = m_data[i][j].day;
				int _mon = m_data[i][j].month;
				if (_day == day && _mon == month) {
					m_data[i][j].flag = flag;
					break;
				}
			}
		}
	}

	/**
	 * Returns true only when the close button is hit; every other path returns false. The main
	 * panel reacts only when no list or confirm board is open and data has arrived.
	 */
	public boolean handle() {
		if (m_showInput > 0) {
			if (m_showInput == 1) {
				return handleItemInputSel();
			} else if (m_showInput == 2) {
				return handlePetInputSel();
			}
			return false;
		}

		if (m_showConfirm) {
			final int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CLOSE) {
				m_showConfirm = false;
			} else if (res == ConfirmBoard.RES_CONFIRM) {
				if (!m_isRequesting) {
					m_ge.reqMonthSignBuyFinish(m_storedBuyFinishData[2], m_storedBuyFinishData[3]);
					m_isRequesting = true;
					m_showConfirm = false;
				}
			}
			return false;
		}

		if (!m_showConfirm) {
			if (GameEngine.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false)) {
				return true;
			}
		}

		if (m_showInput <= 0 && !m_showConfirm) {
			if (m_gotDate) {
				Role r = GameEngine.getChar();

				// Tapping the figure steps its animation index, wrapping after 6 in stage 4, after
				// 7 in stage 5 and after 3 otherwise. In those other stages, landing on index 3
				// starts the skill at a random cell.
				if (GameEngine.SetPointKeyPos(m_bgPosX + 94, m_bgPosY + 212, 68, 96, false)) {
					m_catAniIdx++;
					if (m_stage == 4) {
						if (m_catAniIdx > 6) {
							m_catAniIdx = 0;
						}
					} else if (m_stage == 5) {
						if (m_catAniIdx > 7) {
							m_catAniIdx = 0;
						}
					} else {
						if (m_catAniIdx > 3) {
							m_catAniIdx = 0;
						}
						if (m_catAniIdx == 3) {
							figureSkillAniPos();
						}
					}
					if (m_stage == 5) {
						m_aniCat[0].SetCurAni(m_aniSeq[m_catAniIdx]);
					} else {
						m_aniCat[m_catAniIdx].Reset();
					}
					// Body animations follow the same index through a four-entry table. The body
					// is loaded only in stage 3, where the index stays in 0..3.
					if (m_abody != null) {
						int[] aniseq = new int[] { 2, 0, 3, 1 };
						m_abody.SetCurAni(aniseq[m_catAniIdx]);
					}
				}

				int dwSpace = 60;
				int dhSpace = 50;
				for (int i = 0; i < 35; i++) {
					DailyStruct daySt = m_data[m_monthIdx][i];
					boolean unFinished = daySt.flag == 0;
					boolean isToday = daySt.month == m_curMonth && daySt.day == m_curDay;

					// A first tap on a cell moves the cursor there. A second tap on an in-range,
					// unfinished day other than today offers to complete it.
					if (GameEngine.SetPointKeyPos(m_datePosX + (i % 7) * dwSpace, m_datePosY + (i / 7) * dhSpace, 60,
							50, false)) {
						if (m_dailyCursor != i) {
							m_dailyCursor = i;
						} else {
							if (daySt.inRage == 1 && unFinished && !isToday) {
								// Kept for the reply: [0] calendar row and [1] cell locate the
								// cell when OP_BUY_FINISH returns, while [2] month and [3] day go
								// out with the request.
								m_storedBuyFinishData = new int[4];
								m_storedBuyFinishData[0] = m_monthIdx;
								m_storedBuyFinishData[1] = i;
								m_storedBuyFinishData[2] = daySt.month;
								m_storedBuyFinishData[3] = daySt.day;

								// If the pack holds item 2960, the board offers to spend one.
								// Otherwise the price grows with paid completions as
								// (m_buyCount+1)*10000 tongbao, for example 30000 after two. If
								// the player has too little, the board is not opened.
								int card = r.findPack(2960);
								if (card >= 0) {
									final String str = "是否使用1张补签卡完成该目标任务？";
									ConfirmBoard.getIns().init(m_bgPosX + 260, m_bgPosY + 134);
									ConfirmBoard.getIns().setContent(str, null);
									m_showConfirm = true;
								} else {
									int tb = r.getTongbao();
									int cost = (m_buyCount + 1) * 10000;
									if (tb >= cost) {
										final String str = "是否花费" + cost + "通宝完成该目标任务？";
										final String tip = "本次为第" + (m_buyCount + 1) + "次使用";
										ConfirmBoard.getIns().init(m_bgPosX + 260, m_bgPosY + 134);
										ConfirmBoard.getIns().setContent(str, tip);
										m_showConfirm = true;
									} else {
										m_ge.addScrollTip("通宝数量不足！");
									}
								}
							}
						}

						// Cells with flag 2, and today with flag 1, show a tip. The tip is fetched
						// once and cached in dayTip; while a request is waiting, the tap does
						// nothing more.
						if (daySt.inRage == 1) {
							if (daySt.flag == 2 || (daySt.flag == 1 && isToday)) {
								m_curShowTipIdx = i;
								if (daySt.dayTip.length() <= 0) {
									if (!m_isRequesting) {
										m_ge.reqMonthSignDayTip(daySt.month, daySt.day);
										m_isRequesting = true;
									}
								} else {
									m_showTip = true;
								}
							}
						}
					}
				}

				int itemTotal = 6;
				int dx, dy;
				for (int i = 0; i < itemTotal; i++) {
					dx = m_achieveItemPosX;
					dy = m_achieveItemPosY;
					if (GameEngine.SetPointKeyPos(dx + i * 60, dy, 48, 48, false)) {
						if (m_achieveSel != i) {
							m_achieveSel = i;
							m_dailySel = -1;
							m_showDetail = true;
						}
					}
				}

				itemTotal = 2;
				for (int i = 0; i < itemTotal; i++) {
					dx = m_bgPosX + 668;
					dy = m_bgPosY + 352;
					if (GameEngine.SetPointKeyPos(dx + i * 60, dy, 56, 56, false)) {
						if (m_dailySel != i) {
							m_dailySel = i;
							m_achieveSel = -1;
							m_showDetail = true;
						}
					}
				}

				// The commit box opens the pick list matching the mission type. The commit button
				// sends the chosen slot or pet index, but only once one has been picked.
				if (m_missionType == 1 || m_missionType == 2) {
					if (!m_isCurDayMissionDone) {
						if (GameEngine.SetPointKeyPos(m_commitBoxPosX, m_commitBoxPosY, 124, 38, false)) {
							if (m_missionType == 2) {
								goPetListInput();
							} else if (m_missionType == 1) {
								goItemListInput();
							}
						}
						if (GameEngine.SetPointKeyPos(m_commitBtnPosX, m_commitBtnPosY, 124, 38, false)) {
							if (m_commitSel >= 0) {
								if (m_missionType == 1) {
									m_ge.reqMonthSignCommitItem(m_commitSel);
								} else if (m_missionType == 2) {
									m_ge.reqMonthSignCommitPet(m_commitSel);
								}
							}
						}
					}
				}
				// Claiming needs one free pack slot. The flag is set as soon as the request goes
				// out, which hides the button and stops repeat requests.
				if (m_isCurDayMissionDone && !m_isGotMissionReward) {
					if (GameEngine.SetPointKeyPos(m_commitBtnPosX, m_getMissionRewardPosY, 124, 38, false)) {
						if (!GameEngine.getChar().hasEmptyPack(1)) {
							m_ge.addScrollTip("背包空间不足，请清理1格后再来！");
						} else {
							m_ge.reqMonthSign(OP_MISSION_REWARD);
							m_isGotMissionReward = true;
						}
					}
				}

				// The bottom arrows page through the five achievement pages, wrapping between 0
				// and 4, and close any reward popup.
				if (GameEngine.SetPointKeyPos(m_btmArrowPosLX, m_btmArrowPosY, 30, 54, false)) {
					m_achieveTab--;
					if (m_achieveTab < 0) {
						m_achieveTab = 4;
					}
					m_achieveSel = -1;
					m_showDetail = false;
				}
				if (GameEngine.SetPointKeyPos(m_btmArrowPosRX, m_btmArrowPosY, 30, 54, false)) {
					m_achieveTab++;
					if (m_achieveTab > 4) {
						m_achieveTab = 0;
					}
					m_achieveSel = -1;
					m_showDetail = false;
				}

				// The top arrows move between calendars without wrapping. The shown month moves
				// with them, and the tip and cursor are cleared.
				if (GameEngine.SetPointKeyPos(m_topArrowPosLX - 10, m_topArrowPosY - 4, 40, 50, false)) {
					if (m_monthIdx > 0) {
						m_monthIdx--;
						m_monthIdxForShow--;
						m_showTip = false;
						m_dailyCursor = -1;
					}
				}

				if (GameEngine.SetPointKeyPos(m_topArrowPosRX - 10, m_topArrowPosY - 4, 40, 50, false)) {
					if (m_monthIdx < m_curMaxCal - 1) {
						m_monthIdx++;
						m_monthIdxForShow++;
						m_showTip = false;
						m_dailyCursor = -1;
					}
				}

				// Claims an achievement page once the completed count reaches its goal and the
				// page is not yet claimed; six free pack slots are required.
				if (GameEngine.SetPointKeyPos(m_getBtnPosX, m_getBtnPosY, 124, 38, false)) {
					if (m_achieveCnt >= (m_achieveTab + 1) * 7 && !m_achieveGotState[m_achieveTab]) {
						if (r.hasEmptyPack(6)) {
							m_ge.reqMonthSignAchieveReward(m_achieveTab);
						} else {
							m_ge.addScrollTip("背包空间不足，请清理6格后再来！");
						}
					}
				}

				if (!m_isCurDaySigned) {
					if (GameEngine.SetPointKeyPos(m_signBtnPosX, m_signBtnPosY, 124, 38, false)) {
						if (!r.hasEmptyPack(1)) {
							m_ge.addScrollTip("背包空间不足，请清理1格后再来！");
						} else {
							m_ge.reqMonthSign(OP_SIGNUP);
						}
					}
				}

				// Any press reported by detectAnyPoint closes the tip and the reward popup and
				// drops the calendar cursor.
				if (m_ge.detectAnyPoint()) {
					if (m_showTip) {
						m_showTip = false;
						m_curShowTipIdx = -1;
					}
					if (m_showDetail) {
						m_achieveSel = -1;
						m_dailySel = -1;
						m_showDetail = false;
					}
					m_dailyCursor = -1;
				}

			}
		}
		return false;
	}

	/**
	 * Uses the same layout as the pet list: 168x32 rows under a 24-pixel header. A second tap on
	 * the highlighted row picks that pet, unless it is locked, has bit 0x01 or 0x02 set in
	 * m_state, or has a nonzero m_equipid; each of those cases scrolls a tip instead. The spot at
	 * the top right closes the list.
	 */
	private boolean handlePetInputSel() {
		int dx = m_commitBoxPosX - 170;
		int dy = m_commitBoxPosY - 90;
		dy += 24;
		int len = m_inputSelList.length;
		for (int i = 0; i < len; i++) {
			if (GameEngine.SetPointKeyPos(dx, i * 32 + dy, 168, 32, false)) {
				if (m_curInputSel != i) {
					m_curInputSel = i;
				} else {
					Pet pet = GameEngine.getChar().getPet(m_inputSelList[m_curInputSel]);
					if (pet != null) {
						if (pet.m_locked) {
							m_ge.addScrollTip("加锁的宠物无法提交任务！");
						} else if ((pet.m_state & 0x01) == 0x01) {
							m_ge.addScrollTip("观看宠物不能进行该操作！");
						} else if ((pet.m_state & 0x02) == 0x02) {
							m_ge.addScrollTip("出战宠物不能进行该操作！");
						} else if (pet.m_equipid != 0) {
							m_ge.addScrollTip("请卸下宠甲后再进行该操作！");
						} else {
							m_commitSel = m_inputSelList[m_curInputSel];
							m_showInput = 0;
						}
					}
				}
			}
		}
		if (GameEngine.SetPointKeyPos(dx + 146, dy - 24, 26, 26, false)) {
			m_showInput = 0;
		}
		return false;
	}

	/**
	 * Uses the same 5-column, 52-pixel grid as drawItemsInputSelList. A tap highlights a slot, and
	 * a second tap on the same slot stores it in m_commitSel and closes the list. The spot at the
	 * top right also closes it.
	 */
	private boolean handleItemInputSel() {
		int dx = m_commitBoxPosX - 320;
		int dy = m_commitBoxPosY - 120;
		int len = m_inputSelList.length;
		int pdx, pdy;
		for (int i = 0; i < len; i++) {
			pdx = dx + 8 + i % 5 * 52;
			pdy = dy + 46 + i / 5 * 52;
			if (GameEngine.SetPointKeyPos(pdx, pdy, 48, 48, false)) {
				if (m_curInputSel != i) {
					m_curInputSel = i;
				} else {
					m_commitSel = m_inputSelList[m_curInputSel];
					m_showInput = 0;
				}
			}
		}
		if (GameEngine.SetPointKeyPos(dx + 246, dy, 26, 26, false)) {
			m_showInput = 0;
		}
		return false;
	}
}
