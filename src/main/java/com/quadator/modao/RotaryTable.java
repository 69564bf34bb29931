/*
 * Runs a prize-wheel screen. Server messages fill a 72-entry prize table, nine levels of eight
 * slots, and the state of the current wheel; handle() turns taps into start, refresh, mall and
 * list actions and advances the spin each call; draw() renders everything from that shared state.
 * A spin begins when recv gets op 2, which sets a step target; handle then moves the pointer with
 * slowing cadence until the target, and calculateData marks the won slot, recomputes cost and
 * refresh eligibility, and posts the prize message. Every position is an offset from the
 * background origin set in init.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RotaryTable {
	private PItem[] m_items;
	private int[] m_itemNum;

	/**
	 * Per-slot state of the current wheel; -1 marks a slot already won, which draws the taken
	 * overlay and counts toward refresh.
	 */
	private int m_curWheelState[];// 当前的8种状态
	private int m_curLevel;
	private int m_scoreRate;
	private int m_curChargedAmt;
	private int m_leftScore;
	private int m_curCost;
	private boolean m_canRefresh;
	private String m_curRollMsg;
	private int m_curRollRes;
	/**
	 * Holds 0..7 in the wheel view or 0..71 in the list view; it is reset to 0 when the list
	 * opens.
	 */
	private int m_curSel;// 点中的道具
	private boolean m_showFloat;

	/**
	 * Counts handle calls during a spin so that steps can be taken only every Nth call.
	 */
	private int m_rollCounter = 0; // 用来计数
	/**
	 * The pointer frame is m_curStep % 8, so the step count maps directly onto a slot.
	 */
	private int m_curStep = 0;
	private int m_totalStep = 0;
	private boolean m_isRolling;
	private boolean m_isStartWaiting;
	private int m_waitingCnt;
	private boolean m_showList;

	private int m_bgPosX;
	private int m_bgPosY;
	private int m_closePosX;
	private int m_closePosY;

	private int m_pointerPosX;
	private int m_pointerPosY;
	private int m_refreshPosX;
	private int m_refreshPosY;

	/**
	 * Slot offsets from the background origin, clockwise from the top slot; the index matches the
	 * pointer frame and m_curRollRes.
	 */
	private int[][] itemPos = { { 348, 122 }, { 428, 153 }, { 458, 232 },
			{ 428, 310 }, { 348, 342 }, { 268, 310 }, { 238, 232 },
			{ 268, 153 } };

	private int m_listPosX;
	private int m_listPosY;

	private Image m_imgBg;
	private Image m_imgDigit1;
	private Image m_imgDigit2;
	private Image m_imgWheelLv;
	private Image m_imgStartRoll;
	private Image m_imgTotalBg;
	private Image m_imgGeted;
	private Image m_imgSelected;
	private Image m_imgRefresh;
	private Animation m_pointer;

	private GameEngine m_ge;

	public RotaryTable(GameEngine ge) {
		m_ge = ge;
		init();
	}

	public void init() {
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/tableBg.png");
		m_imgStartRoll = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/rollbtn.png");
		m_imgDigit1 = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit1.png");
		m_imgDigit2 = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit2.png");
		m_imgRefresh = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/refresh.png");
		m_imgWheelLv = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/wheelLv.png");
		m_imgTotalBg = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/totalBg.png");
		Image tmp = Tools.loadImageCommon("/res/pic/newUI/itemFlag.png");
		// Crops the 48x48 cell at x=96 of the flag sheet for the list selection highlight.
		m_imgSelected = Image.createImage(tmp, 96, 0, 48, 48, 0);
		m_imgGeted = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/geted.png");

		m_pointer = new Animation();
		m_pointer.init("poniterOwheel", "poniterOwheel");

		// All later positions derive from this origin, so moving it moves the whole screen
		// together.
		m_bgPosX = MainCanvas.CENTER_X - 35;
		m_bgPosY = MainCanvas.CENTER_Y + 8;
		m_closePosX = m_bgPosX + 792;
		m_closePosY = m_bgPosY + 106;
		m_pointerPosX = m_bgPosX + 369;
		m_pointerPosY = m_bgPosY + 253;
		m_refreshPosX = m_bgPosX + 540;
		m_refreshPosY = m_bgPosY + 338;
		m_listPosX = m_bgPosX + 270;
		m_listPosY = m_bgPosY + 26;

		m_curWheelState = new int[8];
		m_curRollRes = -1;
	}

	/**
	 * The first byte picks the message: 1 is full state, 2 is a spin result, 3 is a refresh
	 * outcome; any other value is ignored.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_curChargedAmt = rs.decodeInt();
			m_scoreRate = rs.decodeByte();
			m_leftScore = rs.decodeInt();
			m_curLevel = rs.decodeByte();
			// Indexed as (level-1)*8+slot, so a level outside 1..9 would index out of range in op
			// 2 and in draw.
			m_items = new PItem[72];
			m_itemNum = new int[72];
			int i;
			for (i = 0; i < 72; i++) {
				int itemId = rs.decodeShort();
				m_itemNum[i] = rs.decodeShort();
				m_items[i] = new PItem(itemId);
				m_items[i].m_level = rs.decodeByte();
				// The definition and image are fetched only if the constructor left them null.
				if (m_items[i].m_item == null) {
					m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
				}
				if (m_items[i].m_image == null) {
					m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
				}
			}
			for (i = 0; i < 8; i++) {
				m_curWheelState[i] = rs.decodeByte();
			}
			calculateData();
		} else if (op == 2) {
			m_curRollRes = rs.decodeByte();
			m_leftScore = rs.decodeInt();
			int randx = Tools.getRandom(2);
			m_curStep = 0;
			// Several full laps plus the result slot, so the pointer ends on the result; e.g.
			// randx 1 and result 3 gives 7*8+3=59 steps, and 59%8=3.
			m_totalStep = (randx + 6) * 8 + m_curRollRes;
			m_isRolling = true;
			m_isStartWaiting = false;
			m_waitingCnt = 0;
			// The message is built now but shown only when the spin ends, through calculateData.
			int idx = (m_curLevel - 1) * 8 + m_curRollRes;
			PItem pi = m_items[idx];
			if (pi.m_level > 0) {
				m_curRollMsg = "恭喜您获得：" + (int) pi.m_level + "级" + pi.m_item.m_name + "*" + m_itemNum[idx] + "！";
			} else {
				m_curRollMsg = "恭喜您获得：" + pi.m_item.m_name + "*" + m_itemNum[idx] + "！";
			}
		} else if (op == 3) {
			int res = rs.decodeByte();
			if (res == 1) {
				// On success the new level and states replace the old ones, and calculateData
				// recomputes cost and the refresh flag.
				m_curLevel = rs.decodeByte();
				for (int i = 0; i < 8; i++) {
					m_curWheelState[i] = rs.decodeByte();
				}
				calculateData();
				m_ge.addScrollTip("刷新成功，转盘等级提升！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);
		// Uses the top 38px row of the sprite when refresh is allowed and the lower row otherwise.
		Tools.drawImage(g, m_imgRefresh, 0, m_canRefresh ? 0 : 38, 112, 38, m_refreshPosX, m_refreshPosY);
		int dx = m_bgPosX + 612;
		int dy = m_bgPosY + 158;
		Tools.drawDigit(g, m_imgDigit2, 12, 18, dx, dy, m_curChargedAmt, 2, 0);
		dx = m_bgPosX + 621;
		dy = m_bgPosY + 212;
		Tools.drawDigit(g, m_imgDigit2, 12, 18, dx, dy, m_scoreRate, 2, 0);
		dx = m_bgPosX + 638;
		dy = m_bgPosY + 286;
		if (m_curLevel > 0) {
			// The level picks a 32px-high row of the level sprite; it is skipped while the level
			// is still 0, before state arrives.
			Tools.drawImage(g, m_imgWheelLv, 0, (m_curLevel - 1) * 32, 72, 32, dx, dy);
		}
		dx = m_bgPosX + 724;
		dy = m_bgPosY + 336;
		Tools.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, m_leftScore, 0, 0);
		dx = m_bgPosX + 746;
		dy = m_bgPosY + 356;
		// Once refresh is allowed the displayed cost is 0.
		if (!m_canRefresh) {
			Tools.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, m_curCost, 0, 0);
		} else {
			Tools.drawDigit(g, m_imgDigit1, 10, 15, dx, dy, 0, 0, 0);
		}

		// Tooltip colour by wheel slot; the list view indexes it by column instead.
		int[] FloatColor = new int[8];
		FloatColor[0] = 0xff0012;
		FloatColor[1] = 0xff8a00;
		FloatColor[2] = 0xff8a00;
		FloatColor[3] = 0xcc00ff;
		FloatColor[4] = 0xcc00ff;
		FloatColor[5] = 0xcc00ff;
		FloatColor[6] = 0xcc00ff;
		FloatColor[7] = 0xcc00ff;

		if (m_items != null) {
			int i;
			for (i = 0; i < 8; i++) {
				int curIdx = (m_curLevel - 1) * 8 + i;
				dx = m_bgPosX + itemPos[i][0];
				dy = m_bgPosY + itemPos[i][1];
				if (m_items[curIdx] != null) {
					if (m_items[curIdx].m_image == null) {
						m_items[curIdx].m_image = ImageManager.getIns().getItemImage(m_items[curIdx].m_item.m_pic);
					}
					if (m_items[curIdx].m_image != null) {
						ItemsGridNew.drawItemImg(g, m_items[curIdx].m_image,
								dx + 10, dy + 10, 20);
					}
					if (m_itemNum[curIdx] > 0) {
						GameEngine.drawPItemNum(g, dx - 16, dy + 28, m_itemNum[curIdx]);
					}
				}
			}//end for
			for (i = 0; i < 8; i++) {
				int curIdx = (m_curLevel - 1) * 8 + i;
				dx = m_bgPosX + itemPos[i][0];
				dy = m_bgPosY + itemPos[i][1];
				if (m_curWheelState[i] == -1) {
					Tools.drawImage(g, m_imgGeted, dx, dy);
				}
				// The wheel tooltip is hidden while the list is open; slots 4..7 sit on the left
				// half and get the left-aligned flag plus 14px more offset.
				if (m_curSel == i && m_showFloat && !m_showList) {
					GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[curIdx]);
					boolean left;
					if (i > 3) {
						left = true;
					} else {
						left = false;
					}
					int offX = 0;
					if (left)
						offX = 14;
					Tools.drawItemAttrSimple(g, sinfo.info, FloatColor[i], dx + 42 + offX, dy, i>3);
				}
			}//end for
		}

		if (m_pointer != null) {
			int curPointerIdx = m_curStep % 8;
			m_pointer.DrawFrame(g, 0, curPointerIdx, m_pointerPosX, m_pointerPosY, 0);
		}
		// Uses the start button sprite column at x 0 while rolling and at x 86 otherwise.
		Tools.drawImage(g, m_imgStartRoll, m_isRolling ? 0 : 86, 0, 86, 86, m_pointerPosX - 43, m_pointerPosY - 43);
		if (m_showList) {
			NoticeBoard.drawAlpha(g);
			Tools.drawImage(g, m_imgTotalBg, m_listPosX, m_listPosY);
			dx = m_listPosX + 64;
			dy = m_listPosY + 34;
			int i;
			// A grid of 9 rows by 8 columns covers all 72 prizes in 42x44 cells.
			for (i = 0; i < 9; i++) {
				for(int j = 0; j < 8; j++) {
					int idx = i * 8 + j;
					if (idx == m_curSel) {
						Tools.drawImage(g, m_imgSelected, dx - 5 + j * 42, dy - 5 + i * 44);
					}
					if (m_items != null && m_items[idx] != null) {
						if (m_items[idx].m_image == null) {
							m_items[idx].m_image = ImageManager.getIns().getItemImage(m_items[idx].m_item.m_pic);
						}
						if (m_items[idx].m_image != null) {
							ItemsGridNew.drawItemImg(g, m_items[idx].m_image,
									dx + 8 + j * 42, dy + 8 + i * 44, 20);
						}
						if (m_itemNum[idx] > 0) {
							GameEngine.drawPItemNum(g, dx - 16 + j * 42, dy + 28 + i * 44, m_itemNum[idx]);
						}
					}
				}//end for j
			}//end for i

			// Tooltips are drawn in a second pass so they lie over every icon.
			for (i = 0; i < 9; i++) {
				for (int j = 0; j < 8; j++) {
					int idx = i * 8 + j;
					if (idx == m_curSel && m_showFloat && m_items != null) {
						GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[idx]);
						Tools.drawItemAttrSimple(g, sinfo.info, FloatColor[j], dx + 52 + j * 42, dy + i * 44, true);
					}
				}
			}
		}
	}

	/**
	 * Example: at level 2 with 3 slots taken the cost is (2+3)*10=50, and refresh needs all 8
	 * taken. Clearing m_curRollRes stops a later op 1 or op 3 from marking the same slot again.
	 */
	private void calculateData() {
		if (m_curRollRes >= 0 && m_curRollRes < 8) {
			m_curWheelState[m_curRollRes] = -1;
		}
		int cnt = 0;
		for (int i = 0; i < 8; i++) {
			if (m_curWheelState[i] == -1) {
				cnt++;
			}
		}
		m_canRefresh = (cnt >= 8);
		m_curRollRes = -1;
		m_curCost = (m_curLevel + cnt) * 10;
		if (m_curRollMsg != null) {
			m_ge.addScrollTip(m_curRollMsg);
			m_curRollMsg = null;
		}
	}

	/**
	 * Returns true only when the close area is hit outside the list view; otherwise it returns
	 * false after running the spin or the input logic.
	 */
	public boolean handle() {
		boolean bBlock = true;
		if (!m_showList && GameEngine.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false)) {
			return bBlock;
		}
		// While rolling, only the close check above still reacts to input.
		if (m_isRolling) {
			m_rollCounter++;
			int left = m_totalStep - m_curStep;
			// The spin decelerates: with fewer than 3 steps left it moves every 10th call, under 6
			// every 4th, under 13 every 2nd, and otherwise every call.
			if (left < 3) {
				if (m_rollCounter % 10 == 0) {
					m_curStep++;
					if (m_curStep >= m_totalStep) {
						m_isRolling = false;
						m_rollCounter = 0;
						calculateData();
					}
				}
			} else if(left < 6) {
				if (m_rollCounter % 4 == 0) {
					m_curStep++;
				}
			} else if (left < 13) {
				if (m_rollCounter % 2 == 0) {
					m_curStep++;
				}
			} else {
				m_curStep++;
			}
		} else {
			if (!m_showList) {
				// m_isStartWaiting blocks repeat requests; it clears after nine calls even without
				// a reply, so a later tap can send again.
				if (GameEngine.SetPointKeyPos(m_pointerPosX - 43, m_pointerPosY - 43, 86, 86, false) && !m_isStartWaiting) {
					m_ge.reqRotaryTableStart(m_curLevel);
					m_showFloat = false;
					m_isStartWaiting = true;
				}
				if (m_isStartWaiting) {
					m_waitingCnt++;
					if (m_waitingCnt > 8) {
						m_isStartWaiting = false;
						m_waitingCnt = 0;
					}
				}
				for (int i = 0; i < 8; i++) {
					int dx = m_bgPosX + itemPos[i][0];
					int dy = m_bgPosY + itemPos[i][1];
					if (GameEngine.SetPointKeyPos(dx, dy, 44, 44, false)) {
						if (m_curSel != i) {
							m_curSel = i;
						}
						m_showFloat = true;
					}
				}
				// This area opens the mall.
				if (GameEngine.SetPointKeyPos(m_bgPosX + 668, m_bgPosY + 150, 112, 38, false)) {
					m_ge.goNewMall();
				}
				// Refresh is requested only when every slot is taken; otherwise a tip explains
				// why.
				if (GameEngine.SetPointKeyPos(m_refreshPosX, m_refreshPosY, 112, 38, false)) {
					if (m_canRefresh) {
						m_ge.reqRotaryTableRefresh();
					} else {
						m_ge.addScrollTip("转盘奖励抽取完毕后方能刷新！");
					}
				}
				// Opens the list view with the first prize selected and no tooltip.
				if (GameEngine.SetPointKeyPos(m_bgPosX + 725, m_bgPosY + 290, 34, 34, false)) {
					m_showList = true;
					m_curSel = 0;
					m_showFloat = false;
				}
			} else {
				// Closes the list view.
				if (GameEngine.SetPointKeyPos(m_listPosX + 376, m_listPosY, 34, 34, false)) {
					m_showList = false;
					m_showFloat = false;
				}
				int dx = m_listPosX + 64;
				int dy = m_listPosY + 34;
				for (int i = 0; i < 9; i++) {
					for (int j = 0; j < 8; j++) {
						// Hit cells match the drawn 42x44 grid, so the selection equals
						// row*8+column.
						if (GameEngine.SetPointKeyPos(j * 42 + dx, i * 44 + dy, 42, 44, false)) {
							m_showFloat = true;
							if (m_curSel != i * 8 + j) {
								m_curSel = i * 8 + j;
							}
						}
					}
				}
			}
			if (m_ge.detectAnyPoint()) {
				m_showFloat = false;
			}
		}
		bBlock = false;
		return bBlock;
	}
}
