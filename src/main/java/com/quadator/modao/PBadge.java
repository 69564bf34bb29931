/*
 * Runs a three-tab honour panel: badges (titles), nicknames and a jingjie level screen that can be
 * upgraded with an item. PBadge draws the panel and, as the line and anchor callback for its
 * SuperListBox lists and its jingjie Widget, draws each row and anchor. handle() hit-tests the
 * tabs and sends input to the current tab's handler, which changes local wear states and sends use
 * or upgrade requests through GameEngine. init() must run before the badge or nick tab is drawn or
 * handled. Jingjie data comes from recvJingjie, which switches to tab 2 and builds the widget on
 * first arrival.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PBadge implements ListLineImpl, AnchorImpl {

	/**
	 * Engine used to send title, nick and jingjie requests and to show scroll tips.
	 */
	private GameEngine m_ge;

	// 1. 頭銜、稱號
	private boolean m_normalInited;

	/**
	 * Tab sprite sheet: each tab is a 98x42 row i; the column at x 98 is the normal look and the
	 * column at x 0 the selected look.
	 */
	Image m_imgTab;

	/**
	 * Three 42x22 header strips stacked vertically, shared by the badge and nick tabs.
	 */
	Image m_imgTitle;

	/**
	 * Rows 0-40 are the selected-row highlight; rows 40-80 are the plain row background.
	 */
	Image m_imgListBar;

	/**
	 * 84x36 button frames stacked vertically; the frame index follows the row's wear state, and
	 * frame 2 is used for unowned rows.
	 */
	Image m_imgBtn;

	static final int BADGE_MAX_LIST = 8;

	/**
	 * One Animation per badge row, drawn with that row's BADGE_ANIM_IDX entry.
	 */
	private Animation []m_animBadge;

	public SuperListBox m_lineBadge;

	public SuperListBox m_lineNick;

	/** 開始畫list的位置 */
	private int m_listStartX, m_listStartY;

	/**
	 * Wear state per badge row in BADGE_NAME order: -1 not owned, 0 owned, 1 worn.
	 */
	private byte []m_badgeSt;

	private Role m_role;

	// 2. 境界
	public int m_curJingjieLv;

	/**
	 * Set by initJingjie; while false, entering tab 2 asks the server for jingjie data.
	 */
	private boolean m_jingjieInited;

	Image m_imgJJtitle;

	Image m_imgJJBtn;

	Image m_imgArrow;

	/**
	 * Layout loaded from an .xma file; it calls back drawAnchor for anchor ids 100-110.
	 */
	private Widget m_wJingjie;

	/**
	 * Images for the current and next level, loaded by level number.
	 */
	private Image m_curJJ;

	private Image m_nextJJ;

	/**
	 * Two values each, filled by recvJingjie and shown by anchors 107 and 108.
	 */
	public int []m_curJjAttr;

	public int []m_nextJjAttr;

	/**
	 * Upgrade material; the upgrade is allowed only when m_needed > 0 and the pack holds at least
	 * m_needed of m_itemId.
	 */
	public int m_itemId;

	public int m_needed;

	/**
	 * Toggled by tapping the item slot and cleared by the next detected touch.
	 */
	private boolean m_showItemDesc;

	private boolean m_showHint;

	Hint m_hint;

	/**
	 * Static cache, loaded on the first drawAttrRect call and shared by all instances.
	 */
	private static Image m_imgAttrRect;

	public PBadge(GameEngine ge) {
		m_ge = ge;
		// Sized here so the badge states exist before init fills them.
		m_badgeSt = new byte[BADGE_NAME.length];
	}

	public void init() {
		m_role = GameEngine.getChar();
		BasicNewUI.reSetTitle(36);
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/others/honourTab.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/others/honourTitle.png");
		m_imgListBar = Tools.loadImageCommon("/res/pic/newUI/arena/listBar.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/others/honourBtn.png");
		// Each badge gets its own Animation instance, so every row's animation keeps its own
		// state.
		m_animBadge = new Animation[BADGE_NAME.length];
		for (int i = 0; i < m_animBadge.length; i++) {
			m_animBadge[i] = AniManager.getInstance().getAni("badge", "badge");
		}
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;
		// Width 544 matches the bar image width; the total is the badge count, 15.
		m_lineBadge = new SuperListBox(m_listStartX, m_listStartY, 544,
				9, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, BADGE_NAME.length, 20);
		m_lineBadge.setIListline(this);
		Image scroll = Tools.loadImageCommon("/res/pic/newUI/arena/scroll.png");
		Image bar = Tools.loadImageCommon("/res/pic/newUI/arena/sBar.png");
		m_lineBadge.initSrollBar(scroll, bar);
		m_lineBadge.setGapScrollBar(8);
		// The nick list starts with the badge count as its total; setNickTotal replaces it.
		m_lineNick = new SuperListBox(m_listStartX, m_listStartY, 544,
				9, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, BADGE_NAME.length, 20);
		m_lineNick.setIListline(this);
		m_lineNick.initSrollBar(scroll, bar);
		m_lineNick.setGapScrollBar(8);

		// 根据流传回来的badge，显示头衔的佩戴状态
		for (int k = 0; k < BADGE_ANIM_IDX.length; k++) {
			// Every row starts as not owned.
			m_badgeSt[k] = -1;
		}
		// Role titles are 1-based, with 0 meaning none, so title t matches row k when t - 1 equals
		// BADGE_ANIM_IDX[k]; for example, title 9 gives 8, which is row 0.
		for (int i = 0; i < m_role.m_titles.length; i++) {
			if (m_role.m_titles[i] > 0) {
				for (int k = 0; k < BADGE_ANIM_IDX.length; k++) {
					if (m_role.m_titles[i] - 1 == BADGE_ANIM_IDX[k]) {
						m_badgeSt[k] = 0;
					}
				}
			}
		}
		// The title currently worn is marked 1 over its owned state; a title of 0 gives -1, which
		// matches no row.
		for (int k = 0; k < m_badgeSt.length; k++) {
			if (m_role.getTitle() - 1 == BADGE_ANIM_IDX[k]) {
				m_badgeSt[k] = 1;
			}
		}

		m_normalInited = true;
	}

	/**
	 * Needs init to have run, since m_lineNick is created there.
	 */
	public void setNickTotal(int total) {
		this.m_lineNick.setTotal(total);
	}

	public void initJingjie() {
		// Image names are built from the level; for example, level 3 loads jjLv3 for current and
		// jjLv4 for next.
		m_curJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv"+m_curJingjieLv+".png");
		m_nextJJ  = Tools.loadImageCommon("/res/pic/jingjie/jjLv"
				+ (m_curJingjieLv + 1) + ".png");
		m_wJingjie = new Widget(this, null, "/res/ui/widget_jingjie.xma");
		m_imgJJtitle = Tools.loadImageCommon("/res/pic/newUI/others/jingjieTitle.png");
		m_imgJJBtn = Tools.loadImageCommon("/res/pic/newUI/others/jjBtn.png");
		m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/others/arrowR.png");

		m_jingjieInited = true;
	}

	/**
	 * After an upgrade only the two level images change, so the widget and static images are kept.
	 */
	public void reloadJJimg() {
		m_curJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv"+m_curJingjieLv+".png");
		m_nextJJ = Tools.loadImageCommon("/res/pic/jingjie/jjLv"
				+ (m_curJingjieLv + 1) + ".png");
	}
	
	/**
	 * 0 badge, 1 nick, 2 jingjie; recvJingjie forces 2.
	 */
	public int m_curTab = 0;

	public void draw(Graphics g) {
		// draw bg
		BasicNewUI.draw(g);
		BasicNewUI.drawNormalTabDivid(g);

		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		int tab3w = 98;
		int tab3h = 42;
		// Four tab images are drawn at 52-pixel steps, while handle() hit-tests the first three;
		// the selected look is drawn over the normal one.
		for (int i = 0; i < 4; i++) {
			// tab
			Tools.drawImage(g, m_imgTab, tab3w, tab3h * i, tab3w, tab3h, dx, dy
					+ i * (tab3h + 10));
			if (i == m_curTab) {
				// selected tab
				Tools.drawImage(g, m_imgTab, 0, tab3h * i, tab3w, tab3h,
						dx, dy + i * (tab3h + 10));
			}
		}

		if (m_curTab == 0) {
			// 1-1.畫title
			int sx = BasicNewUI.m_UIBG_posX + 168;
			int sy = BasicNewUI.m_UIBG_posY + 106;
			Tools.drawImage(g, m_imgTitle, 0, 0, 42, 22, sx, sy);
			Tools.drawImage(g, m_imgTitle, 0, 22, 42, 22, sx + 168, sy);
			Tools.drawImage(g, m_imgTitle, 0, 44, 42, 22, sx + 446, sy);

			// 1-2.畫list
			for (int i = 0; i < 7; i++) {
				Tools.drawImage(g, m_imgListBar, 0, 40, 544, 40, m_listStartX,
						m_listStartY + i * BasicNewUI.LIST_GAP);
			}
			if (m_lineBadge != null) {
				// Calls back drawSelected and drawCommonLineFront for the visible rows.
				m_lineBadge.draw4SpecBar(g);
			}
		} else if (m_curTab == 1) {
			// 2-1.畫title
			int sx = BasicNewUI.m_UIBG_posX + 168;
			int sy = BasicNewUI.m_UIBG_posY + 106;
			Tools.drawImage(g, m_imgTitle, 0, 0, 42, 22, sx, sy);
			Tools.drawImage(g, m_imgTitle, 0, 22, 42, 22, sx + 168, sy);
			Tools.drawImage(g, m_imgTitle, 0, 44, 42, 22, sx + 446, sy);

			// 2-2.畫list
			for (int i = 0; i < 7; i++) {
				Tools.drawImage(g, m_imgListBar, 0, 40, 544, 40, m_listStartX,
						m_listStartY + i * BasicNewUI.LIST_GAP);
			}
			if (m_lineNick != null) {
				m_lineNick.draw4SpecBar(g);
			}

		} else if (m_curTab == 2) {
			// draw jingjie
			drawJingjie(g);
		}
	}

	/**
	 * The hint is drawn after the widget so it covers it.
	 */
	private void drawJingjie(Graphics g) {
		BasicNewUI.drawHelpIcon(g);
		if (m_wJingjie != null) {
			m_wJingjie.draw(g);
		}
		if (m_showHint) {
			m_hint.drawNewUI(g);
		}
	}

	/**
	 * Row order for the badge tab; its length sizes m_badgeSt, m_animBadge and the badge list.
	 */
	static final String[] BADGE_NAME = new String[] {
		"六界金箍", "魔道金冠", "魔道银冠", "魔道铜冠", "高级师傅", "金科状元",
		"银花榜眼", "探花小李", "小小秀才", "魅力女生", "诚实男生", "英雄王冠", "璀璨爱心",
		"蓝魅新月", "妖泣滴血" };

	/**
	 * Parallel to BADGE_NAME by index.
	 */
	static final String[] BADGE_DESC = new String[] {
			"挑战英雄难度十妖副本获得（7天）", "擂台赛第一名获得（7天）", "擂台赛第二名获得（7天）",
			"擂台赛第三名获得（7天）", "成为高级师傅且有三名徒弟出师", "答题活动第一名（7天）",
			"答题活动第二名（7天）", "答题活动第三名（7天）", "答题活动初试（7天）", "魅力女生活动",
			"诚实男生活动", "挑战赛或充值奖励（2天）", "活动或充值奖励（7天）", "活动或充值奖励（7天）",
			"活动或挑战赛奖励（2天）" };

	/**
	 * Maps a badge row to its animation action and to its title id minus one; index 1 is never
	 * assigned and so stays 0. For example, row 0 gives 8, so the title id sent is 9.
	 */
	static final int[] BADGE_ANIM_IDX = new int[15];
	static {
		BADGE_ANIM_IDX[0] = 8;
		BADGE_ANIM_IDX[2] = 1;
		BADGE_ANIM_IDX[3] = 2;
		BADGE_ANIM_IDX[4] = 3;
		BADGE_ANIM_IDX[5] = 4;
		BADGE_ANIM_IDX[6] = 5;
		BADGE_ANIM_IDX[7] = 6;
		BADGE_ANIM_IDX[8] = 7;
		BADGE_ANIM_IDX[9] = 9;
		BADGE_ANIM_IDX[10] = 10;
		BADGE_ANIM_IDX[11] = 11;
		BADGE_ANIM_IDX[12] = 12;
		BADGE_ANIM_IDX[13] = 13;
		BADGE_ANIM_IDX[14] = 14;
	}

	private String getDesc(int m_cursel) {
		return m_role.m_nick_descs[m_cursel];
	}

	/**
	 * Updates the role locally, then tells the server; -1 means take off.
	 */
	private void changeNick(int idx) {
		m_role.setNick(idx);
		m_ge.reqUseNick(idx);
	}

	/**
	 * For a row, sets the role's title and requests BADGE_ANIM_IDX[idx] + 1 (row 2 sends 2); -1
	 * requests 0 and leaves the role's title to the caller.
	 */
	private void changBadge(int idx) {
		if (idx != -1) {
			for (int k = 0; k < BADGE_NAME.length && k != idx; k++) {
				if (m_badgeSt[k] == 1) {
					m_badgeSt[k] = 0;
				}
			}
			m_role.setTitle(BADGE_ANIM_IDX[idx] + 1);
			m_ge.reqUseTitle(BADGE_ANIM_IDX[idx] + 1);
		} else {
			m_ge.reqUseTitle(0);
		}
	}

	/**
	 * Returns true only when touchButton reports 1; every other path returns false.
	 */
	public boolean handle() {
		int res = BasicNewUI.touchButton(m_ge);
		if (res == 1) {
			return true;
		}
		// Result 2 opens help hint 16 on the jingjie tab; on the other tabs it falls through.
		if (res == 2) {
			if (m_curTab == 2) {
				m_showHint = true;
				m_hint = new Hint();
				m_hint.initForNew();
				Hint.setHint(16);
				return false;
			}
		}
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		int tab3w = 98;
		int tab3h = 42;
		// Uses the same geometry as the tab drawing in draw().
		for (int i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(dx, dy + i * (tab3h + 10), tab3w,
					tab3h, false)) {
				// A tab switch resets the list focus to the first row and runs init lazily.
				if (i != m_curTab) {
					m_curTab = i;
					if (m_curTab == 0) {
						// 1.badge
						if (!m_normalInited) {
							init();
						}
						m_lineBadge.setIndex(0);
					} else if (m_curTab == 1) {
						// 2.nick
						if (!m_normalInited) {
							init();
						}
						m_lineNick.setIndex(0);
					} else {
						// 3.jingjie
						if (!m_jingjieInited) {
							// The tab switches at once, but the widget stays null until
							// recvJingjie arrives, and both drawJingjie and handleJingjie check
							// for that.
							m_ge.reqJingjieEnter();
						}
					}
				}
			}
		}

		if (m_curTab == 0) {
			return handleBadge();
		} else if (m_curTab == 1) {
			return handleNick();
		} else if (m_curTab == 2) {
			return handleJingjie();
		}

		return false;
	}

	private boolean handleBadge() {
		MainCanvas.getIns().setTargetSuperListBox(m_lineBadge);
		// Key result 2 carries the chosen row in kr.value.
		KeyResult kr = m_lineBadge.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			int m_cursel = kr.value;
			// Rows that are not owned ignore selection.
			if (m_badgeSt[m_cursel] < 0) {
				return false;
			}
			// Wearing one badge sets every other owned row to 0 and leaves unowned rows at -1
			// before the server is told.
			if (m_badgeSt[m_cursel] == 0) {
				m_badgeSt[m_cursel] = 1;
				// 佩戴
				for (int i = 0; i < m_badgeSt.length; i++) {
					if (i != m_cursel) {
						if (m_badgeSt[i] >= 0) {
							m_badgeSt[i] = 0;
						}
					}
				}
				changBadge(m_cursel);
				return false;
			}
			// Tapping the worn badge takes it off: the row returns to 0, the server gets 0 and the
			// role's title becomes -1.
			if (m_badgeSt[m_cursel] == 1) {
				m_badgeSt[m_cursel] = 0;
				changBadge(-1);
				m_role.setTitle(-1);
			}
		} else if (kr.key == 5 || kr.key == 3 || kr.key == 4) {
			Tools.ani = 0;
		}
		return false;
	}

	/**
	 * Nick states live in the role: 0 not owned, 1 owned, 2 worn, one above the badge scheme;
	 * states of 0 or less are ignored.
	 */
	private boolean handleNick() {
		MainCanvas.getIns().setTargetSuperListBox(m_lineNick);
		KeyResult kr = m_lineNick.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			int m_cursel = kr.value;
			if (m_role.m_nickSt[m_cursel] <= 0) {
				return false;
			}
			if (m_role.m_nickSt[m_cursel] == 1) {
				m_role.m_nickSt[m_cursel] = 2;
				// 佩戴
				for (int i = 0; i < m_role.m_nickSt.length; i++) {
					if (i != m_cursel) {
						if (m_role.m_nickSt[i] == 2) {
							m_role.m_nickSt[i] = 1;
						}
					}
				}
				changeNick(m_cursel);
				return false;
			}
			if (m_role.m_nickSt[m_cursel] == 2) {
				m_role.m_nickSt[m_cursel] = 1;
				changeNick(-1);
			}
		} else if (kr.key == 5) {
			Tools.ani = 0;
		}
		return false;
	}

	private boolean handleJingjie() {
		// While the hint is open it takes all input until its handle returns true.
		if (m_showHint) {
			if (m_hint.handle()) {
				m_showHint = false;
			}
		} else {
			// Material count, 0 when the item is not in the pack.
			int item = GameEngine.getChar().findPack(m_itemId);
			int total = 0;
			if (item != -1) {
				total = GameEngine.getChar().findPackNum(m_itemId);
			}

			if (m_wJingjie != null) {
				// item slot
				int posX = m_wJingjie.findAnchor(109).getX();
				int posY = m_wJingjie.findAnchor(109).getY();

				// The item slot can only be tapped at levels 1-14.
				if (m_curJingjieLv > 0 && m_curJingjieLv < 15) {
					if (GameEngine.SetPointKeyPos(posX - 4, posY - 4,
							ItemsGrid.itembackH, ItemsGrid.itembackW, false)) {
						m_showItemDesc = !m_showItemDesc;
					}
				}

				posX = m_wJingjie.findAnchor(110).getX();
				posY = m_wJingjie.findAnchor(110).getY();
				// Level 15 is treated as the top, so the button does nothing there; the request
				// also needs enough material.
				if (m_curJingjieLv < 15) {
					if (isButtonTouched(posX, posY)) {
						if (m_needed > 0 && total >= m_needed) {
							m_ge.reqJingjieUpgrade();
						}
					}
				}

				// The next detected touch anywhere closes the item description.
				if (m_showItemDesc) {
					if (m_ge.detectAnyPoint()) {
						m_showItemDesc = false;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Tests the upgrade button's touch area, starting 4 pixels above and left of the anchor.
	 */
	public boolean isButtonTouched(int posX, int posY) {
		// The touch area is 128x44.
		return GameEngine.SetPointKeyPos(posX - 4, posY - 4, 128, 44, false);
	}

	/**
	 * Op 1 is the enter data and builds the widget; op 2 is the upgrade result. On success op 2
	 * carries the same field order, then reloads images; on failure it shows the server's message.
	 */
	public void recvJingjie(ReadStream rs) {
		m_curTab = 2;
		int op = rs.decodeByte();
		if (op == 1) {
			m_curJingjieLv = rs.decodeInt();
			m_curJjAttr = new int[2];
			m_curJjAttr[0] = rs.decodeInt();
			m_curJjAttr[1] = rs.decodeInt();
			m_nextJjAttr = new int[2];
			m_nextJjAttr[0] = rs.decodeInt();
			m_nextJjAttr[1] = rs.decodeInt();
			m_itemId = rs.decodeInt();
			m_needed = rs.decodeInt();

			initJingjie();
		} else if (op == 2) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_curJingjieLv = rs.decodeInt();
				m_curJjAttr = new int[2];
				m_curJjAttr[0] = rs.decodeInt();
				m_curJjAttr[1] = rs.decodeInt();
				m_nextJjAttr = new int[2];
				m_nextJjAttr[0] = rs.decodeInt();
				m_nextJjAttr[1] = rs.decodeInt();
				m_itemId = rs.decodeInt();
				m_needed = rs.decodeInt();

				reloadJJimg();
				m_ge.addScrollTip("升阶成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		// Only the selected row gets the highlight strip; unselected rows keep the bars from
		// draw().
		Tools.drawImage(g, m_imgListBar, 0, 0, 544, 40, posx, posy);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox list) {
	}

	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox list) {
		int hvAnc = Graphics.VCENTER | Graphics.HCENTER;
		// Both tabs place text at posx+10, posy+6; the button sits 424 pixels to the right.
		if (m_curTab == 0) {
			int dx = posx + 10;
			int dy = posy + 6;
			g.setColor(0x34220F);
			g.drawString((lineIndex + 1) + "", dx + 16, dy, hvAnc);
			if (m_animBadge[lineIndex] != null) {
				m_animBadge[lineIndex].DrawAni(g, BADGE_ANIM_IDX[lineIndex],
						dx + 132, dy + 22, true, 0);
			}
			// 头衔
			g.drawString(BADGE_NAME[lineIndex], dx + 146, dy, Graphics.TOP
					| Graphics.LEFT);
			int w = 0;
			// 头衔描述
			if (m_lineBadge.getFocus() == lineIndex) {
				w = Tools.getW(BADGE_NAME[lineIndex]);
				if (Tools.getW(BADGE_DESC[lineIndex], 16) > 178) {
					Tools.DrawRunTextSized2(g, BADGE_DESC[lineIndex], 16,
							dx + 148 + w, dy + 8, 178, 3, 0x34220F);
				} else {
					g.drawSizedString(BADGE_DESC[lineIndex], 16, dx + 148 + w,
							dy + 8, 0);
				}
			}

			// State -1 uses frame 2 (y 72); states 0 and 1 use y 0 and y 36.
			if (m_badgeSt[lineIndex] < 0) {
				Tools.drawImage(g, m_imgBtn, 0, 36 * 2, 84, 36, dx + 424,
						dy - 3);
			} else {
				Tools.drawImage(g, m_imgBtn, 0, 36 * m_badgeSt[lineIndex], 84,
						36, dx + 424, dy - 3);
			}
		} else if (m_curTab == 1) {
			int dx = posx + 10;
			int dy = posy + 6;
			g.setColor(0x34220F);
			g.drawString((lineIndex + 1) + "", dx + 16, dy, hvAnc);
			// 稱号
			g.drawString(m_role.m_nicks[lineIndex], dx + 146, dy,
					Graphics.TOP | Graphics.LEFT);

			// Nick state 0 uses frame 2; states 1 and 2 use frames 0 and 1, matching the badge
			// frames.
			int w = Tools.getW(m_role.m_nicks[lineIndex]);
			// 稱号描述
			if (m_lineNick.getFocus() == lineIndex) {
				String desc = "[" + getDesc(lineIndex) + "]";
				if (Tools.getW(desc, 16) > 178) {
					Tools.DrawRunTextSized2(g, desc, 16, dx + 148 + w, dy + 8,
							178, 3, 0x34220F);
				} else {
					g.drawSizedString(desc, 16, dx + 148 + w, dy + 8, 0);
				}
			}
			if (m_role.m_nickSt[lineIndex] == 0) {
				Tools.drawImage(g, m_imgBtn, 0, 36 * 2, 84, 36, dx + 424,
						dy - 3);
			} else {
				Tools.drawImage(g, m_imgBtn, 0,
						36 * (m_role.m_nickSt[lineIndex] - 1), 84, 36, dx + 424,
						dy - 3);
			}
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	/**
	 * Stretches the frame vertically: the top 40 pixels, its 1-pixel row 40 repeated h-80 times,
	 * then the bottom 40. For example, h 200 gives 120 middle rows with the bottom at dy+160; a
	 * height under 80 draws nothing.
	 */
	public static void drawAttrRect(Graphics g, int dx, int dy, int h) {
		if (m_imgAttrRect == null) {
			m_imgAttrRect = Tools.loadImageCommon("/res/pic/newUI/attrRect.png");
		}
		if (m_imgAttrRect != null) {
			int imgw = m_imgAttrRect.getWidth();
			int imgh = m_imgAttrRect.getHeight();
			// top and bottom margins are 40 pixels each; the middle row is stretched
			h -= 80;
			if (h >= 0) {
				Tools.drawImage(g, m_imgAttrRect, 0, 0, imgw, 40, dx, dy);
				for (int i = 0; i < h; i++) {
					Tools.drawImage(g, m_imgAttrRect, 0, 40, imgw, 1, dx, dy
							+ 40 + i * 1);
				}
				Tools.drawImage(g, m_imgAttrRect, 0, imgh - 40, imgw, 40, dx,
						dy + 40 + h);
			}
		}
	}

	/**
	 * Draws the jingjie widget's anchors by anchor id.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
		// Anchors draw only on the jingjie tab.
		if (m_curTab == 2) {
			int item = GameEngine.getChar().findPack(m_itemId);
			int total = 0;
			if (item != -1) {
				total = GameEngine.getChar().findPackNum(m_itemId);
			}
			switch (id) {
			case 100:
			case 101:
				// Both attribute panels are 200 pixels tall.
				drawAttrRect(g, posX, posY, 200);
				break;
			case 102: {
				Tools.drawImage(g, m_imgJJtitle, 0, 0, 74, 20, posX, posY);
			}
				break;
			case 103: {
				// At level 15 the next-level title, image and values (103, 105, 108) are hidden.
				if (m_curJingjieLv != 15) {
					Tools.drawImage(g, m_imgJJtitle, 0, 20, 74, 20, posX, posY);
				}
			}
				break;
			case 104: {
				// When the current level image is null, centred text is drawn in its place.
				if (m_curJJ == null) {
					g.setColor(0);
					g.drawString("尚未获得", posX+75, posY + 10, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					Tools.drawImage(g, m_curJJ, posX, posY);
				}
			}
				break;
			case 105: {
				if (m_curJingjieLv != 15) {
					Tools.drawImage(g, m_nextJJ, posX, posY);
				}
			}
				break;
			case 106: {
				Tools.drawImage(g, m_imgArrow, posX, posY);
			}
				break;
			case 107: {
				// Level 0 shows the two labels in grey without values.
				if (m_curJingjieLv > 0) {
					if (m_curJjAttr != null) {
						g.setColor(0xCC00FF);
						g.drawString("反伤无效 + " + m_curJjAttr[0], posX, posY,
								align);
						g.drawString("法反无效 + " + m_curJjAttr[1], posX, Tools.fh()+ posY+6,
								align);
					}
				} else {
					g.setColor(0x7D6959);
					g.drawString("反伤无效", posX, posY, align);
					g.drawString("法反无效", posX, Tools.fh()+ posY+6, align);
				}
			}
				break;
			case 108: {
				if (m_curJingjieLv != 15) {
					if (m_nextJjAttr != null) {
						g.setColor(0xCC00FF);
						g.drawString("反伤无效 + " + m_nextJjAttr[0], posX, posY,
								align);
						g.drawString("法反无效 + " + m_nextJjAttr[1], posX, Tools.fh()+ posY+6,
								align);
					}
				}
			}
				break;
			case 109: {
				// item background
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posX,
						posY);
				if (m_itemId > 0) {
					// A PItem is built on each draw; its item template and image are filled only
					// when missing.
					PItem pi = new PItem(m_itemId);
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if (pi.m_image == null) {
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, posX
								+ ItemsGridNew.itemOffX, posY
								+ ItemsGridNew.itemOffY, 20);
					}
					if (m_showItemDesc) {
						int color = 0;
						String s = pi.m_item.m_name;
						// These item ids pick the name colour; any other id keeps 0.
						if (pi.m_id == 2751) {
							color = 0xffffff;
						} else if (pi.m_id == 2752) {
							color = 0xA8FF;
						} else if (pi.m_id == 2753) {
							color = 0xCC00FF;
						} else if (pi.m_id == 2754) {
							color = 0xFF8A00;
						} else if (pi.m_id == 3041) {
							color = 0xFF0012;
						} else if (pi.m_id == 3042) {
							color = 0xFEFB01;
						}

						Tools.drawItemAttrSimple(g, s, color, posX
								+ ItemsGridNew.itembackW + 2, posY + 2, false);
					}

					// The count shows as total/needed, green when enough; for example, 3/5 is red.
					if (total >= m_needed) {
						g.setColor(0x32CD32);
						g.drawSizedString(total + "/" + m_needed, 18, posX
								+ ItemsGridNew.itembackW + 6, posY
								+ ItemsGridNew.itembackH - 20, 0);
					} else {
						g.setColor(0xFF0000);
						g.drawSizedString(total + "/" + m_needed, 18, posX
								+ ItemsGridNew.itembackW + 6, posY
								+ ItemsGridNew.itembackH - 20, 0);
					}

				}
			}
				break;
			case 110: {
				// Uses the same condition as the upgrade request: the left 124-pixel frame when
				// allowed, the right one otherwise.
				if (m_needed > 0 && total >= m_needed) {
					Tools.drawImage(g, m_imgJJBtn, 0, 0, 124, 38, posX, posY);
				} else {
					Tools.drawImage(g, m_imgJJBtn, 124, 0, 124, 38, posX, posY);
				}
			}
				break;

			}
		}
	}

}
