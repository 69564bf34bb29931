/*
 * Runs a two-tab screen built from server data. Tab 0 shows a tree with level and exp, up to ten
 * tappable bubble tasks and a claimable fruit. Tab 1 shows an energy ball and three daos; each dao
 * has two attach values, four attributes and a lock bitmask, and m_curselDao picks its slice of
 * the arrays (dao*2 for attach values, dao*4 for attributes). recv decodes packets by their
 * leading op byte into fields, draw paints those fields every frame, and handle turns touches into
 * local state changes or GameEngine requests whose replies come back through recv. Op 2 must
 * arrive before op 12, before the lock rows are tapped and before the cost reads a dao's lock
 * mask, because only op 2 allocates the wudao arrays.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Xiuxing {

	/**
	 * Indexed by m_curselDao, so it covers daos 0 to 2.
	 */
	private static final String[] DAO_NAME = { "自然之道", "轮回之道", "造化之道" };

	/**
	 * Two labels per dao, read at m_curselDao*2+i, matching the six attach values decoded by op 2.
	 */
	private static final String[] WUDAO_ATTACH_ATTR = { "提升气血", "提升防御", "提升攻击",
			"提升速度", "提升全相", "提升全属性" };

	/**
	 * Indexed by attribute id minus one, so learned ids run from 1 to 22; an id of 0 or less means
	 * the row is not learned yet.
	 */
	private static final String[] WUDAO_ATTRS = { "金系增伤", "木系增伤", "水系增伤",
			"火系增伤", "土系增伤", "金系减伤", "木系减伤", "水系减伤", "火系减伤", "土系减伤",
			"异伤增幅", "异伤减免", "治疗增强", "治疗弱化", "真伤抵抗", "真伤增幅", "宠物减伤", "宠物增伤",
			"仙法增伤", "仙法减伤", "最终增伤", "最终减伤" };

	private static final int[] WD_ATTR_ANI_SIDX = { 1, 4, 3, 8, 9 };

	/**
	 * Only 0 and 1 have content; handle refuses tab 2 with a scroll tip.
	 */
	private int m_curtab; // 当前Tab
	private int m_curTreeLv; // 神树等级
	private int m_curTreeExp;
	private String[] m_treeAttrVal;
	private boolean m_haveDone; // 是否可以领取
	/**
	 * Loops use this count rather than m_bubbleTsk.length; op 1 sets both together.
	 */
	private int m_taskNum; // 泡泡任务数量
	BubbleTask[] m_bubbleTsk;
	/**
	 * While true, handle ignores the close area and the tabs, and the tree tab checks only the
	 * panel's close button.
	 */
	private boolean m_showDetail;
	/**
	 * Allows only one bubble at a time in the breaking state, so all bubbles can share the single
	 * m_bubbleBroke animation.
	 */
	private boolean m_isBubbling;

	/**
	 * A value of 1000 is the threshold for claiming and the point where the ball is fully drawn.
	 */
	private int m_curWudaoExp;

	private String[] m_wudaoAttrVal;
	/**
	 * Twelve attribute ids, four per dao, in the same order as m_wudaoAttrVal and m_wudaoAttrRate.
	 */
	private int[] m_wudaoAttrs;
	/**
	 * A percentage shown as "[n%]" that picks the tag colour through getAttrColorByRate.
	 */
	private int[] m_wudaoAttrRate;
	private int[] m_wudaoAttachVal;
	private int[] m_wudaoAttachValMax;
	/**
	 * One bitmask per dao, where bit i marks attribute row i as locked; the whole mask is sent
	 * with each reqWudao.
	 */
	private int[] m_wudaoAttrLockSt;

	private Image m_imgUIBg;
	private Image m_imgTab;
	private Image m_imgTabSp;

	private Image m_imgDetailIcon;
	private Image m_imgDetailBg;

	private int m_curselDao;
	private Image m_imgBgWudao;
	private Image m_imgBgTree;
	private Image m_imgTiandaoBg;
	private Image m_imgTiandaoBall;
	private Animation m_ainTiandaoEff;
	private Image m_imgCostItemBg;
	private Image m_imgWudaoIcon;
	private Image m_imgWudaoFrame;
	private Image m_imgDaoIcon;
	private AnimationByFrame m_aniTreeLight;
	private Animation m_fruit;

	/**
	 * Origin for every draw and hit coordinate, set in init relative to the canvas centre.
	 */
	int m_bgStartX;
	int m_bgStartY;

	private Animation m_bubbleBroke;
	private Image m_imgMan;
	private AnimationByFrame m_aniBtn;
	private Image m_imgBtns;
	private Animation[] m_ainDaoEffs;
	private Image m_imgAttrTag;
	private Animation[] m_ainDaoAttrTag;
	/**
	 * Only value 1 is used, marking the confirmation shown before a wudao request.
	 */
	private int m_tipType;
	boolean m_showTip;

	/**
	 * Ten positions relative to the tree origin, indexed by a bubble's idx; the bubble is drawn at
	 * the point and its hit box is 42x42 centred on it.
	 */
	public final int[][] BUBBLE_OFFEX = { { 550, 35 }, { 158, 148 },
			{ 288, 64 }, { 640, 58 }, { 50, 186 }, { 348, 140 }, { 455, 94 },
			{ 382, 230 }, { 538, 146 }, { 208, 58 } };

	/**
	 * Top-left corners of the three 88x88 dao icons, shared by drawWuDao and handleWuDao so
	 * drawing and hit boxes line up.
	 */
	private int[][] WD_ICON_OFF = { { 25, 168 }, { 298, 168 }, { 160, 258 } };

	private GameEngine m_ge;

	public Xiuxing(GameEngine ge) {
		this.m_ge = ge;
		init();
	}

	/**
	 * Loads only the tree tab assets and the light animation for the lowest tree stage; the wudao
	 * assets wait until initWuDao.
	 */
	private void init() {
		m_imgUIBg = Tools.loadImageCommon("/res/pic/newUI/xiuxing/xiuxingBg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/xiuxing/tabs.png");
		m_imgTabSp = Tools.loadImageCommon("/res/pic/newUI/yibao/tabSpace.png");

		m_imgBgTree = Tools.loadImageCommon("/res/pic/newUI/xiuxing/tree1.png");
		m_imgMan = Tools.loadImageCommon("/res/pic/newUI/xiuxing/char1.png");
		m_imgDetailIcon = Tools
				.loadImageCommon("/res/pic/newUI/xiuxing/detailIcon.png");
		m_imgDetailBg = Tools
				.loadImageCommon("/res/pic/newUI/xiuxing/detailBg.png");

		m_bubbleBroke = new Animation();
		m_bubbleBroke.init("itemEffs/bubble_b", "itemEffs/bubble_b");
		m_bubbleBroke.SetLoop(false);

		m_bgStartX = MainCanvas.CENTER_X - 60;
		m_bgStartY = MainCanvas.CENTER_Y - 13;

		m_aniTreeLight = new AnimationByFrame();
		m_aniTreeLight.initByFrame("/res/pic/AnimBf/treeLight1/f_", 8);
		m_aniTreeLight.setAniSlowRate(2);
		m_aniTreeLight.setPos(m_bgStartX + 404, m_bgStartY + 321);
		m_aniTreeLight.setLoop(true);

		BasicNewUI.reSetTitle(41);
	}

	/**
	 * Runs each time tab 1 is chosen and replaces m_imgMan with the second character image;
	 * switching back to tab 0 loads char1 again. drawWuDao indexes m_ainDaoEffs without a null
	 * check on the array, so this must run before tab 1 is drawn.
	 */
	private void initWuDao() {
		m_imgBgWudao = Tools.loadImageCommon("/res/pic/newUI/xiuxing/wudaoBg.png");
		m_imgMan = Tools.loadImageCommon("/res/pic/newUI/xiuxing/char2.png");
		m_imgWudaoIcon = Tools.loadImageCommon("/res/pic/newUI/xiuxing/wudaoIcon.png");
		m_imgDaoIcon = Tools.loadImageCommon("/res/pic/newUI/xiuxing/daoIcons.png");
		m_imgTiandaoBg = Tools.loadImageCommon("/res/pic/newUI/xiuxing/tiandaoBg.png");
		m_imgTiandaoBall = Tools
				.loadImageCommon("/res/pic/newUI/xiuxing/tiandaoBall.png");
		m_imgWudaoFrame = Tools
				.loadImageCommon("/res/pic/newUI/xiuxing/wudaoFrame.png");
		m_imgCostItemBg = Tools
				.loadImageCommon("/res/pic/newUI/yibao/mijuanBg.png");
		m_imgBtns = Tools.loadImageCommon("/res/pic/newUI/xiuxing/btn.png");
		m_imgAttrTag = Tools.loadImageCommon("/res/pic/newUI/yibao/skip.png");

		m_ainTiandaoEff = new Animation();
		m_ainTiandaoEff.init("itemEffs/tiandaoEff", "itemEffs/tiandaoEff");
		m_ainTiandaoEff.SetLoop(true);

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_ainDaoEffs = new Animation[3];
		for (int i = 0; i < 3; i++) {
			m_ainDaoEffs[i] = new Animation();
			m_ainDaoEffs[i]
					.init("itemEffs/wudaoEff" + (i + 1), "itemEffs/wudaoEff");
			m_ainDaoEffs[i].SetLoop(true);
		}
	}

	/**
	 * Fields are read in a fixed order per op, so any change here must match the sender byte for
	 * byte. Op 1 is full tree data, 2 is full wudao data, 10 a bubble claim result, 11 a tree
	 * level and exp update, 12 one dao's slice and 13 energy after a claim.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			// 神树数据
			m_curTreeLv = rs.decodeShort();
			m_curTreeExp = rs.decodeInt();
			m_haveDone = rs.decodeByte() == 1;
			m_treeAttrVal = new String[4];
			for (int i = 0; i < 4; i++) {
				m_treeAttrVal[i] = rs.decodeString();
			}

			m_taskNum = rs.decodeByte();
			// The task array is rebuilt on every op 1, so each bubble restarts at state 0 with an
			// animation picked by its quality.
			m_bubbleTsk = new BubbleTask[m_taskNum];
			for (int i = 0; i < m_taskNum; i++) {
				m_bubbleTsk[i] = new BubbleTask();
				m_bubbleTsk[i].idx = rs.decodeByte();
				m_bubbleTsk[i].qua = rs.decodeByte();
				m_bubbleTsk[i].state = 0;
				m_bubbleTsk[i].bubble = new Animation();
				m_bubbleTsk[i].bubble.init("itemEffs/bubble"
						+ m_bubbleTsk[i].qua, "itemEffs/bubble");
				m_bubbleTsk[i].bubble.SetLoop(true);
			}

			// The fruit animation is only built when there is something to claim; draw and handle
			// also check m_haveDone, so a leftover animation is not shown after a claim.
			if (m_haveDone) {
				m_fruit = new Animation();
				m_fruit.init("npc101_", "npc101");
				m_fruit.SetLoop(true);
			}
			// 界面
			if (m_curTreeLv >= 100 && m_curTreeLv <= 199) {
				m_imgBgTree = Tools.loadImageCommon("/res/pic/newUI/xiuxing/tree2.png");

				m_aniTreeLight = new AnimationByFrame();
				m_aniTreeLight.initByFrame("/res/pic/AnimBf/treeLight2/f_", 8);
				m_aniTreeLight.setAniSlowRate(2);
				m_aniTreeLight.setPos(m_bgStartX + 407, m_bgStartY + 296);
				m_aniTreeLight.setLoop(true);
			} else if (m_curTreeLv >= 200) {
				m_imgBgTree = Tools.loadImageCommon("/res/pic/newUI/xiuxing/tree3.png");

				m_aniTreeLight = new AnimationByFrame();
				m_aniTreeLight.initByFrame("/res/pic/AnimBf/treeLight3/f_", 8);
				m_aniTreeLight.setAniSlowRate(2);
				m_aniTreeLight.setPos(m_bgStartX + 400, m_bgStartY + 247);
				m_aniTreeLight.setLoop(true);
			}
		}

		if (op == 2) {
			// 悟道界面数据
			m_curWudaoExp = rs.decodeShort();
			m_wudaoAttachVal = new int[6];
			m_wudaoAttachValMax = new int[6];
			for (int i = 0; i < 6; i++) {
				m_wudaoAttachVal[i] = rs.decodeInt();
				m_wudaoAttachValMax[i] = rs.decodeInt();
			}
			m_wudaoAttrs = new int[12];
			m_wudaoAttrVal = new String[12];
			m_wudaoAttrRate = new int[12];
			for (int i = 0; i < 12; i++) {
				m_wudaoAttrs[i] = rs.decodeByte();
				m_wudaoAttrVal[i] = rs.decodeString();
				m_wudaoAttrRate[i] = rs.decodeByte();
			}
			m_wudaoAttrLockSt = new int[3];
			for (int i = 0; i < 3; i++) {
				m_wudaoAttrLockSt[i] = rs.decodeByte();
			}

			// The tags are built for the currently selected dao.
			resetCurAttrEff(m_curselDao);
			return;
		}

		if (op == 10) {
			// 领取泡泡任务
			int res = rs.decodeByte();
			// Used directly as an index into m_bubbleTsk, so it must be below m_taskNum.
			int idx = rs.decodeByte();
			String msg = rs.decodeString();
			// Only res 0 changes state. It stops a break still in progress and puts the bubble
			// back to state 0, so it is drawn and tappable again. Other results only show msg, and
			// the bubble stays in state 1 until drawMingXiang ends the break and moves it to state
			// 2.
			if (res == 0) {
				if (m_bubbleTsk[idx].state == 1) {
					m_bubbleBroke.Reset();
					m_isBubbling = false;
				}
				m_bubbleTsk[idx].state = 0;
			}
			m_ge.addScrollTip(msg);
		} else if (op == 11) {
			m_curTreeLv = rs.decodeShort();
			m_curTreeExp = rs.decodeInt();
			String msg = rs.decodeString();
			m_ge.addScrollTip(msg);
		} else if (op == 12) {
			// idx picks the dao, and only that dao's slice is overwritten; the max values are not
			// resent. For example idx 2 writes attach values 4 and 5, attributes 8 to 11 and lock
			// mask 2, then rebuilds the tags from dao 2.
			int idx = rs.decodeByte();
			m_curWudaoExp = rs.decodeShort();
			for (int j = 0; j < 2; j++) {
				m_wudaoAttachVal[idx * 2 + j] = rs.decodeInt();
			}
			for (int j = 0; j < 4; j++) {
				m_wudaoAttrs[idx * 4 + j] = rs.decodeByte();
				m_wudaoAttrVal[idx * 4 + j] = rs.decodeString();
				m_wudaoAttrRate[idx * 4 + j] = rs.decodeByte();
			}
			m_wudaoAttrLockSt[idx] = rs.decodeByte();

			resetCurAttrEff(idx);
			return;
		} else if (op == 13) {
			// 领取天道能量
			m_curWudaoExp = rs.decodeShort();
			String msg = rs.decodeString();

			m_ge.addScrollTip(msg);
		}
	}

	/**
	 * Builds four tag animations from the rates of dao curDao, so m_wudaoAttrRate must already
	 * exist. For example a rate of 45 gives colour 3, which loads "aniSbEff/eff3".
	 */
	private void resetCurAttrEff(int curDao) {
		m_ainDaoAttrTag = new Animation[4];
		for (int i = 0; i < 4; i++) {
			int color = getAttrColorByRate(m_wudaoAttrRate[curDao * 4 + i]);
			m_ainDaoAttrTag[i] = new Animation();
			m_ainDaoAttrTag[i].init("aniSbEff/eff" + color, "aniSbEff/sbEff");
			m_ainDaoAttrTag[i].SetCurAni(0);
			m_ainDaoAttrTag[i].SetLoop(true);
		}
	}

	/**
	 * The confirm board is drawn last so it covers the tab content.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, m_imgUIBg, m_bgStartX, m_bgStartY);
		// 标题
		BasicNewUI.drawTitle(g, m_bgStartX + 405, m_bgStartY + 56);
		// 标签页
		drawTabs(g);
		if (m_curtab == 0) {
			drawMingXiang(g);
		} else if (m_curtab == 1) {
			drawWuDao(g);
		}
		if (m_showTip) {
			ConfirmBoard.getIns().draw(g);
		}
	}

	/**
	 * Three 66x66 tab cells sit 72 px apart. The selected tab uses sprite row y=66 and label
	 * column x=110, the others row 0 and column 66, and label i comes from y=i*24. Four separators
	 * follow: a 42 px cap, then two 18 px pieces and a final 84 px piece, with dy moving down 96
	 * and then 72.
	 */
	private void drawTabs(Graphics g) {
		int dx = m_bgStartX - 1;
		int dy = m_bgStartY + 126;
		for (int i = 0; i < 3; i++) {
			if (m_curtab == i) {
				Tools.drawImage(g, m_imgTab, 0, 66, 66, 66, dx, dy + i * 72);
				Tools.drawImage(g, m_imgTab, 110, i * 24, 44, 24, dx + 11, dy
						+ 21 + i * 72);
			} else {
				Tools.drawImage(g, m_imgTab, 0, 0, 66, 66, dx, dy + i * 72);
				Tools.drawImage(g, m_imgTab, 66, i * 24, 44, 24, dx + 11, dy
						+ 21 + i * 72);
			}
		}
		dx = m_bgStartX + 12;
		dy = m_bgStartY + 90;
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				Tools.drawImage(g, m_imgTabSp, 0, 0, 30, 42, dx, dy);
				dy += 96;
			} else if (i == 1 || i == 2) {
				Tools.drawImage(g, m_imgTabSp, 0, 42, 30, 18, dx, dy);
				dy += 72;
			} else {
				Tools.drawImage(g, m_imgTabSp, 0, 60, 30, 84, dx, dy);
			}
		}
	}

	private void drawMingXiang(Graphics g) {
		int dx = m_bgStartX + 100;
		int dy = m_bgStartY + 96;

		// 大树
		Tools.drawImage(g, m_imgBgTree, dx, dy);

		Tools.drawImage(g, m_imgDetailIcon, dx, dy);
		// 动画
		if (m_aniTreeLight != null) {
			m_aniTreeLight.drawAnchorAniByFrame(g);
		}

		Tools.drawImage(g, m_imgMan, dx + 428, dy + 180);

		// State 0 is an idle bubble and state 1 a bubble drawn under the shared break animation.
		// State 2 is finished and is not drawn.
		int num = m_taskNum;
		for (int i = 0; i < num; i++) {
			int posIdx = m_bubbleTsk[i].idx;
			if (m_bubbleTsk[i].state == 0) {
				// 泡泡
				if (m_bubbleTsk[i].bubble != null) {
					m_bubbleTsk[i].bubble
							.DrawAni(g, BUBBLE_OFFEX[posIdx][0] + dx,
									BUBBLE_OFFEX[posIdx][1] + dy, 0);
				}
			} else if (m_bubbleTsk[i].state == 1) {
				if (m_bubbleTsk[i].bubble != null) {
					m_bubbleTsk[i].bubble
							.DrawAni(g, BUBBLE_OFFEX[posIdx][0] + dx,
									BUBBLE_OFFEX[posIdx][1] + dy, 0);
				}
				// 泡泡破碎动画
				m_bubbleBroke.DrawAni(g, BUBBLE_OFFEX[posIdx][0] + dx,
						BUBBLE_OFFEX[posIdx][1] + dy, 0);
				// Resetting here lets the next tapped bubble replay the break from its first
				// frame.
				if (m_bubbleBroke.IsEnd()) {
					m_bubbleTsk[i].state = 2;
					m_bubbleBroke.Reset();
					m_isBubbling = false;
				}
			}
		}

		if (m_haveDone) {
			if (m_fruit != null) {
				m_fruit.DrawAni(g, dx + 456, dy + 180, 0);
			}
		}

		// 详细信息界面
		if (m_showDetail) {
			Tools.drawImage(g, m_imgDetailBg, m_bgStartX + 339, m_bgStartY
					+ 106);

			int sx = m_bgStartX + 339 + 16;
			int sy = m_bgStartY + 106 + 56;
			g.setColor(0xffffff);
			g.setColor(0xff0012);
			g.drawSizedString("lv." + m_curTreeLv, 18, sx, sy, 0);
			// For example level 10 shows "exp/170", since (10+2)*10+50 = 170.
			g.drawSizedString(m_curTreeExp + "/" + getNextTreeExp(m_curTreeLv),
					18, sx, sy + 44, 0);

			int len = m_treeAttrVal.length;
			for (int i = 0; i < len; i++) {
				g.drawSizedString(m_treeAttrVal[i], 18, sx, sy + 88 + i * 26, 0);
			}
		}

	}

	/**
	 * Three level bands with growing factors. Level 150 needs 153*150+100 = 23050, and level 250
	 * needs 255*250+200 = 63950.
	 */
	private int getNextTreeExp(int lv) {
		if (lv <= 99) {
			return (lv + 2) * lv + 50;
		} else if (lv <= 199) {
			return (lv + 3) * lv + 100;
		} else {
			return (lv + 5) * lv + 200;
		}
	}

	/**
	 * Rates fall into bands of 20: 0-19 gives 1, 20-39 gives 4, 40-59 gives 3, 60-79 gives 8 and
	 * 80 or more gives 9. The number is appended to the tag animation path.
	 */
	private int getAttrColorByRate(int rate) {
		if (rate <= 19) {
			return 1;
		} else if (rate <= 39) {
			return 4;
		} else if (rate <= 59) {
			return 3;
		} else if (rate <= 79) {
			return 8;
		} else {
			return 9;
		}
	}

	private void drawWuDao(Graphics g) {
		int dx = m_bgStartX + 100;
		int dy = m_bgStartY + 96;

		Tools.drawImage(g, m_imgBgWudao, dx, dy);

		Tools.drawImage(g, m_imgMan, dx + 95, dy + 94);

		Tools.drawImage(g, m_imgTiandaoBg, dx + 158, dy + 16);
		// The fill height is proportional to energy and reaches 60 px at 1000; 250 gives 15 px.
		// The clip's top moves down by the unfilled height, so the ball fills from the bottom.
		int showH = m_curWudaoExp * 60 / 1000;
		g.setClip(dx + 172, dy + 29 + 60 - showH, 60, showH);
		Tools.drawImage(g, m_imgTiandaoBall, dx + 172, dy + 29);
		Tools.clipGame(g);
		g.setColor(0xffffff);
		g.drawSizedString(m_curWudaoExp + "", 20, dx + 172 + 30, dy + 29 + 20,
				3);
		if (m_ainTiandaoEff != null) {
			m_ainTiandaoEff.DrawAni(g, dx + 172 + 30, dy + 29 + 30, 0);
		}

		for (int i = 0; i < 3; i++) {
			int sx = dx + WD_ICON_OFF[i][0];
			int sy = dy + WD_ICON_OFF[i][1];
			Tools.drawImage(g, m_imgWudaoIcon, i * 88, 0, 88, 88, sx, sy);
			if (m_ainDaoEffs[i] != null) {
				m_ainDaoEffs[i].DrawAni(g, sx + 44, sy + 44, 0);
			}
		}

		Tools.drawImage(g, m_imgWudaoFrame, dx + 410, dy);
		// The dao icon sheet holds one 58 px cell per dao.
		Tools.drawImage(g, m_imgDaoIcon, m_curselDao * 58, 0, 58, 58,
				dx + 538, dy + 6);
		g.setColor(0xff0012);
		g.drawSizedString(DAO_NAME[m_curselDao], 18, dx + 564, dy + 62, 3);

		drawCostItems(g, dx + 524, dy + 310);

		// Sprite column 0 is used when enough items are held and column 84 otherwise; the glow
		// animation only plays in the first case.
		Tools.drawImage(g, m_imgBtns, canWudao() ? 0 : 84, 30, 84, 30, dx
				+ 522, dy + 336);
		if (canWudao() && m_aniBtn != null) {
			m_aniBtn.drawAni(g, dx + 522 + 42, dy + 336 + 15);
		}

		g.setColor(0x000000);
		String attr;
		int size = 18;
		// Each attach row draws its label, then " + value/max" starting at the label's measured
		// width.
		for (int i = 0; i < 2; i++) {
			attr = WUDAO_ATTACH_ATTR[m_curselDao * 2 + i];
			g.drawSizedString(attr, 18, dx + 416, i * 24 + (dy + 110), 0);
			if (m_wudaoAttachVal != null) {
				g.drawSizedString(
						" + " + m_wudaoAttachVal[m_curselDao * 2 + i] + "/"
								+ m_wudaoAttachValMax[m_curselDao * 2 + i], 18,
						dx + 416 + Tools.getW(attr, size), dy + 110 + i * 24, 0);
			}
		}

		int asx = dx + 416;
		int asy = dy + 182;
		int dh = 25;
		// A locked row shows the lock icon and an unlocked learned row shows the other icon.
		// Learned rows draw the name, value and "[rate%]", each placed after the measured width of
		// the text before it plus a small gap. Tag animations are drawn only on unlocked rows.
		for (int i = 0; i < 4; i++) {
			int attIdx = m_curselDao * 4 + i;
			if (m_wudaoAttrs != null) {
				if (Tools.isActive(m_wudaoAttrLockSt[m_curselDao], i)) {
					Tools.drawImage(g, m_imgAttrTag, 0, 22, 19, 22, asx + 4,
							asy + i * dh);
				} else if (m_wudaoAttrs[attIdx] > 0) {
					Tools.drawImage(g, m_imgAttrTag, 22, 0, 19, 22, asx + 4,
							asy + i * dh);
				}

				if (m_wudaoAttrs[attIdx] <= 0) {
					g.setColor(0xaaaaaa);
					g.drawSizedString("尚未领悟", size, asx + 24, asy + i * dh, 0);
				} else {
					g.setColor(0xff90ee);
					attr = WUDAO_ATTRS[m_wudaoAttrs[attIdx] - 1];
					g.drawSizedString(attr, size, asx + 28, asy + i * dh, 0);
					g.drawSizedString(m_wudaoAttrVal[attIdx], size, asx + 30
							+ Tools.getW(attr, size), asy + i * dh, 0);

					attr = WUDAO_ATTRS[m_wudaoAttrs[attIdx] - 1]
							+ m_wudaoAttrVal[attIdx];
					g.drawSizedString("[" + m_wudaoAttrRate[attIdx] + "%]",
							size, asx + 34 + Tools.getW(attr, size), asy + i
									* dh, 0);

					if (m_ainDaoAttrTag != null && m_ainDaoAttrTag[i] != null) {
						if (!Tools.isActive(m_wudaoAttrLockSt[m_curselDao], i)) {
							m_ainDaoAttrTag[i].DrawAni(g, asx + 4 + 10, asy
									+ 11 + i * dh, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * The cost item's image id is dao+2798 and its pack id is dao+3295. The digits show the cost
	 * against the count held.
	 */
	private void drawCostItems(Graphics g, int dx, int dy) {
		int pid = m_curselDao + 2798;
		Image pic = Tools.loadImageCommon("/res/item/equip" + pid + ".png");

		Tools.drawImage(g, m_imgCostItemBg, dx, dy);
		Tools.drawImage(g, pic, dx - 12, dy - 8);

		int muItemCnt = GameEngine.getChar().findPackNum(m_curselDao + 3295);
		GameEngine.drawDigit3TwoNumHCenter(g, dx + 37, dy + 5, getWudaoCost(),
				muItemCnt);
	}

	/**
	 * The cost grows with the number of locked rows on the current dao: 0 gives 1, 1 gives 5, 2
	 * gives 10 and 3 gives 20. Before op 2 there is no mask and the cost is 1.
	 */
	private int getWudaoCost() {
		int i = 1;
		int cnt = 0;
		if (m_wudaoAttrLockSt != null) {
			cnt = Tools.getBitValActivedCnts(m_wudaoAttrLockSt[m_curselDao], 4);
		}
		if (cnt == 1) {
			i = 5;
		} else if (cnt == 2) {
			i = 10;
		} else if (cnt == 3) {
			i = 20;
		}
		return i;
	}

	/**
	 * Returns true only when the close area is tapped outside the detail panel; both tab handlers
	 * return false. While the confirm board is up it takes all input.
	 */
	public boolean handle() {
		if (m_showTip) {
			int res = ConfirmBoard.getIns().handle();
			// Confirming sends the wudao request with the current dao's lock mask, and closing
			// just dismisses the board.
			if (m_tipType == 1) {
				if (res == ConfirmBoard.RES_CONFIRM) {
					m_showTip = false;
					m_tipType = 0;

					// 请求悟道
					m_ge.reqWudao(m_curselDao, m_wudaoAttrLockSt[m_curselDao]);
				} else if (res == ConfirmBoard.RES_CLOSE) {
					m_showTip = false;
					m_tipType = 0;
				}
			}
			return false;
		}

		if (!m_showDetail) {
			if (GameEngine.SetPointKeyPos(m_bgStartX + 823, m_bgStartY + 36,
					50, 50, false)) {
				return true;
			}
		}

		int dx = m_bgStartX - 1;
		int dy = m_bgStartY + 126;
		// Tab 2 shows a tip and stops the loop. Tab 0 restores the first character and requests
		// tree data, and tab 1 requests wudao data and then loads its assets.
		if (!m_showDetail) {
			for (int i = 0; i < 3; i++) {
				if (GameEngine.SetPointKeyPos(dx, i * 72 + dy, 66, 66, false)) {
					if (m_curtab == i) {
						continue;
					}
					if (i >= 2) {
						m_ge.addScrollTip("暂未开放，敬请期待！");
						break;
					}

					m_curtab = i;
					if (m_curtab == 0) {
						m_imgMan = Tools.loadImageCommon("/res/pic/newUI/xiuxing/char1.png");
						m_ge.reqXiuxing(1);
					} else if (m_curtab == 1) {
						m_ge.reqXiuxing(2);
						initWuDao();
					}
				}
			}
		}

		if (m_curtab == 0) {
			return handleMingxiang();
		} else if (m_curtab == 1) {
			return handleWuDao();
		}
		return false;
	}

	private boolean handleMingxiang() {
		int dx = m_bgStartX + 100;
		int dy = m_bgStartY + 96;

		if (!m_showDetail) {

			int num = m_taskNum;
			for (int i = 0; i < num; i++) {
				int posIdx = m_bubbleTsk[i].idx;
				if (GameEngine.SetPointKeyPos(BUBBLE_OFFEX[posIdx][0] + dx
						- 21, BUBBLE_OFFEX[posIdx][1] + dy - 21, 42, 42, false)) {
					// Only an idle bubble can be tapped, and only when no other is breaking. The
					// break starts at once, before the server replies in op 10.
					if (m_bubbleTsk[i].state == 0 && !m_isBubbling) {
						// 泡泡
						m_bubbleTsk[i].state = 1;
						m_isBubbling = true;

						// 请求领取
						m_ge.reqXiuxingGetTask(m_bubbleTsk[i].idx);
					}
				}
			}

			if (m_haveDone) {
				if (GameEngine.SetPointKeyPos(dx + 456 - 18, dy + 180 - 18, 36, 36, false)) {
					m_ge.reqXiuxingFinishTask();
					// Cleared locally before the reply so the fruit disappears and a second tap
					// cannot send the request again.
					m_haveDone = false;
				}
			}
			if (GameEngine.SetPointKeyPos(dx + 16, dy + 22, 88, 88, false)) {
				m_showDetail = true;
			}
			return false;
		} else {
			// The close button sits 206 px right of the panel origin; it is the only hit area
			// while the panel is open.
			if (GameEngine.SetPointKeyPos(m_bgStartX + 339 + 206,
					m_bgStartY + 106, 28, 28, false)) {
				m_showDetail = false;
			}
		}
		return false;
	}

	private boolean handleWuDao() {
		int dx = m_bgStartX + 100;
		int dy = m_bgStartY + 96;

		for (int i = 0; i < 3; i++) {
			int sx = dx + WD_ICON_OFF[i][0];
			int sy = dy + WD_ICON_OFF[i][1];
			if (GameEngine.SetPointKeyPos(sx, sy, 88, 88, false)) {
				if (m_curselDao == i) {
					continue;
				}
				// Switching dao rebuilds the attribute tags from the new dao's rates.
				m_curselDao = i;
				resetCurAttrEff(m_curselDao);
			}
		}

		if (GameEngine.SetPointKeyPos(dx + 172, dy + 29, 60, 60, false)) {
			// Claiming needs at least 1000 energy, the same value at which the ball is full.
			if (m_curWudaoExp >= 1000) {
				m_ge.reqWudaoGet();
			} else {
				m_ge.addScrollTip("天道能量尚未达到1000，无法领取道印！");
			}
		}

		if (GameEngine.SetPointKeyPos(dx + 522, dy + 336, 84, 30, false)) {
			if (canWudao()) {
				// With energy already at 1000 or more the request waits for confirmation, because
				// further insight adds no energy; below that it is sent at once.
				if (m_curWudaoExp >= 1000) {
					m_showTip = true;
					m_tipType = 1;
					ConfirmBoard.getIns().init();
					String msg = "当前天道仪能量已满，继续感悟将不再获得天道能量，是否继续感悟？";

					ConfirmBoard.getIns().setContent(msg, null);
				} else {
					m_ge.reqWudao(m_curselDao, m_wudaoAttrLockSt[m_curselDao]);
				}
			} else {
				int pid = m_curselDao + 3295;
				PItem pi = new PItem(pid);
				// The item name for the shortage tip is looked up from id dao+3295, the same id
				// canWudao counts.
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				m_ge.addScrollTip("你的" + pi.m_item.m_name + "数量不足！");
			}
		}

		int asx = dx + 416;
		int asy = dy + 182;
		int dh = 25;

		// cnt is taken once from the mask before the loop, so at most three of the four rows can
		// be locked. Unlocking is always allowed, only learned rows (id > 0) toggle, and the cost
		// then follows through getWudaoCost.
		int cnt = 0;
		if (m_wudaoAttrLockSt != null) {
			cnt = Tools.getBitValActivedCnts(m_wudaoAttrLockSt[m_curselDao], 4);
		}
		for (int i = 0; i < 4; i++) {
			if (GameEngine.SetPointKeyPos(asx + 4, i * dh + asy, 120, dh, false)) {
				if (m_wudaoAttrs[m_curselDao * 4 + i] > 0) {
					if (Tools.isActive(m_wudaoAttrLockSt[m_curselDao], i)) {
						m_wudaoAttrLockSt[m_curselDao] = Tools.cancelBitVal(
								m_wudaoAttrLockSt[m_curselDao], i);
					} else {
						if (cnt < 3) {
							m_wudaoAttrLockSt[m_curselDao] = Tools.setBitVal(
									m_wudaoAttrLockSt[m_curselDao], i);
						} else {
							m_ge.addScrollTip("最多只能锁定3条属性！");
						}
					}
				}
			}
		}

		return false;
	}

	private boolean canWudao() {
		int muItemCnt = GameEngine.getChar().findPackNum(m_curselDao + 3295);
		return muItemCnt >= getWudaoCost();
	}

	/**
	 * idx is both the position in BUBBLE_OFFEX and the id sent in the claim request. qua picks the
	 * bubble animation, and state runs 0 (idle), 1 (breaking) and 2 (gone).
	 */
	class BubbleTask {
		int idx;
		int qua;
		int state;
		Animation bubble;
	}
}
