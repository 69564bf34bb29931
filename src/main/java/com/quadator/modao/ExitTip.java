/*
 * Shows the exit panel. The server fills it through readExitTip with either a scrolling list of
 * activities or a five-day daily reward strip, or answers with a one-line notice. readExitTip sets
 * state and loads what that view needs. handle turns touches into list selection, route-finding or
 * a reward claim, and draw paints whichever view state names, with the notice board on top while
 * showTip is set. ExitTip is also the row painter for its own list, so the SuperListBox calls back
 * into drawSelected and drawCommonLineFront with row indexes into ads.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExitTip implements ListLineImpl {
	/**
	 * Either STATE_ACTIVITYS or STATE_DAILYREWARD; it picks which branch handle and draw take.
	 */
	int state;
	/**
	 * 0 for a notice that either key closes, 1 for the route-finding notice with its two buttons.
	 */
	byte tipOpt;
	
	/**
	 * Filled only by a type-1 message; row indexes of lineAd index this array.
	 */
	ActivityDetail[] ads;
	String foreword;
	private GameEngine ge;
	int curIndex;
	ActivityDetail curDetail;
	int mode;
	static final byte STATE_ACTIVITYS = 0;
	static final byte STATE_DAILYREWARD = 1;
	/**
	 * Days run 1 to 5; days below it are drawn as claimed, days above it as locked.
	 */
	byte currentDay;
	/**
	 * 0 while today's reward is unclaimed, any other value once it is taken.
	 */
	byte currentstate;
	boolean showTip;
	SuperListBox lineAd;
	
	public ExitTip(GameEngine ge, int mode) {
		this.ge=ge;
		foreword = "正在载入..";
		this.mode = mode;
		imgDetail = Tools.loadImage("/res/pic/explore.png");
	}

	/**
	 * The leading byte picks the message kind: 1 carries the activity list, 2 the daily reward day
	 * and claim state, 3 a notice text; any other value is read and ignored.
	 */
	public void readExitTip(ReadStream rs) {
		byte opt = rs.decodeByte();
		if(opt == 1) {
			foreword = rs.decodeString();
			int num = rs.decodeByte();
			// With no activities lineAd is dropped, so handle and draw skip the list entirely.
			if(num > 0) {
				ads = new ActivityDetail[num];
				for(int i = 0; i < num; i++) {
					ActivityDetail ad = new ActivityDetail();
					ad.title = rs.decodeString();
					ad.desc = rs.decodeString();
					ad.time = rs.decodeString();
					ad.npc = rs.decodeString();
					ad.reward = rs.decodeString();
					// A sid of -1 marks an activity with no place to walk to; goDetail and handle
					// both check it.
					WorldPos wp = new WorldPos();
					wp.sid = rs.decodeShort();
					wp.posx = rs.decodeByte();
					wp.posy = rs.decodeByte();
					ad.pos = wp;
					ads[i] = ad;
				}
				lineAd = new SuperListBox(Tools.startLineX11,
						Tools.noteBarY + Tools.GAP_32, Tools.lineWidth11,
						Tools.GAP_32, Tools.scrollCap, num, 20);			
				lineAd.setIListline(this);
			} else {
				lineAd = null;
			}
			state = STATE_ACTIVITYS;
			ge.cancelWait();
		} else if(opt == 2) {
			currentDay = rs.decodeByte();
			currentstate = rs.decodeByte();
			state = STATE_DAILYREWARD;
			ge.cancelWait();
			// The images and frame origin must be set before m_recvInited lets draw paint the
			// strip and before handle hit-tests the claim button.
			initReward();
			m_recvInited = true;
		} else if(opt == 3 ) {
			String s = rs.decodeString();
			goTip(s);
		}
	}
	Image m_bags;
	Image m_button;
	Image m_days;
	Image m_frame;
	private int m_frameStartX;
	private int m_frameStartY;
	private boolean m_recvInited;
	Image m_tip;

	private void initReward() {
		BasicNewUI.reSetTitle(34);
		m_frame = Tools.loadImageCommon("/res/pic/newUI/dailyReward/frame.png");
		m_tip = Tools.loadImageCommon("/res/pic/newUI/dailyReward/tip.png");
		m_days = Tools.loadImageCommon("/res/pic/newUI/dailyReward/days.png");
		m_button = Tools
				.loadImageCommon("/res/pic/newUI/dailyReward/button.png");
		m_bags = Tools.loadImageCommon("/res/pic/newUI/dailyReward/bags.png");
		// Origin of the first of five day frames; each next frame sits 136 pixels to the right.
		m_frameStartX = BasicNewUI.m_UIBG_posX + 52;
		m_frameStartY = BasicNewUI.m_UIBG_posY + 120;
	}

	public boolean handle() {
		if(showTip) {
			// While a notice is open it takes every key, and the list and buttons below get
			// nothing until it closes.
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(tipOpt == 1) {
				// Key 2 starts route-finding to the activity's place, then returns true just as
				// the close button does.
				if(kr.key == 2) {
					Canvas.downY = -1000;
					showTip = false;
					WorldPos wp = curDetail.pos;
					if(wp.sid != -1) {
						ge.autoPath(wp.sid, wp.posx, wp.posy);
						ge.autoPathNpcx=wp.posx;
						ge.autoPathNpcy=wp.posy;
					}
					return true;
				} else if(kr.key == 1) {
					Canvas.downY = -1000;
					if (lineAd != null) {
						lineAd.setDownIndex(curIndex);
					}
					showTip = false;
				}
			} else if(tipOpt == 0) {
				if(kr.key == 2 || kr.key == 1) {
					Canvas.downY = -1000;
					if (lineAd != null) {
						lineAd.setDownIndex(curIndex);
					}
					showTip = false;
				}
			}
			return false;
		}
		int rtn = BasicNewUI.touchButton(ge);
		// 1 means the close button was touched
		if(rtn == 1) {
			return true;
		}
		if(state == STATE_ACTIVITYS && lineAd != null) {
			KeyResult kr = lineAd.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2) {
				goDetail(kr.value);
			}
		}
		if(state == STATE_DAILYREWARD) {
			// Only the current day's unclaimed button is live. For day 3 (i = 2) the button box is
			// 84 by 36 at m_frameStartX + 22 + 272 = m_frameStartX + 294, m_frameStartY + 204.
			for (int i = 0; i < 5; i++) {
				if (i + 1 != currentDay || currentstate != 0) {
					continue;
				}
				// 领取
				if (GameEngine.SetPointKeyPos(
						m_frameStartX + 22 + i * 136, m_frameStartY + 204, 84, 36, false)) {
					// Needs one free bag slot; currentstate is set to 1 at once, so draw shows the
					// claimed label before the server answers.
					if (GameEngine.getChar().hasEmptyPack(1)) {
						ge.reqExitTip(3);
						currentstate = 1;
					} else {
						goTip("背包空间不足，请清理后再来！");
					}
				}

			}
		}
		return false;
	}

	/**
	 * Joins description, time, NPC and reward with '|' separators into the notice body. An
	 * activity without a place (sid -1) gets a plain notice; one with a place gets its title plus
	 * route-finding and cancel buttons.
	 */
	private void goDetail(int i) {
		curIndex = i;
		curDetail = ads[i];
		StringBuffer sb = new StringBuffer();
		sb.append(curDetail.desc);
		sb.append("|");
		sb.append("活动时间:");
		sb.append(curDetail.time);
		sb.append("|");
		sb.append("活动npc:");
		sb.append(curDetail.npc);
		sb.append("|");
		sb.append("活动奖励:");
		sb.append(curDetail.reward);
		showTip = true;
		if(curDetail.pos.sid == -1) {
			NoticeBoard.getIns().init(sb.toString());
			tipOpt = 0;
		} else {
			NoticeBoard.getIns()
					.init(curDetail.title, null,
							new String[] { "寻路", "取消" }, sb.toString(), null);
			tipOpt = 1;
		}
	}

	private void goTip(String s) {
		NoticeBoard.getIns().init(s);
		showTip = true;
		tipOpt = 0;
	}

	public void draw(Graphics g) {
		if (state == STATE_DAILYREWARD) {
			BasicNewUI.draw(g);
			if (!m_recvInited)
				return;
			for (int i = 0; i < 5; i++) {
				Tools.drawImage(g, m_frame, m_frameStartX + 136 * i,
						m_frameStartY);
				// m_days holds one 64 by 26 label per day stacked down the sheet, and m_bags one
				// 48 by 48 bag per day side by side, so row or column i picks day i + 1.
				Tools.drawImage(g, m_days, 0, 26 * i, 64, 26,
						m_frameStartX + 136 * i + 32, m_frameStartY + 22);
				Tools.drawImage(g, m_bags, i * 48, 0, 48, 48,
						m_frameStartX + 136 * i + 41, m_frameStartY + 86);
				if (i + 1 < currentDay) {
					g.setColor(0xe251);
					g.drawSizedString("已领取", 20, m_frameStartX + 136 * i + 64,
							m_frameStartY + 204, Graphics.HCENTER
									| Graphics.VCENTER);
				} else if (i + 1 > currentDay) {
					// Later days show the button's right half (source x 84); the current unclaimed
					// day shows its left half (source x 0).
					Tools.drawImage(g, m_button, 84, 0, 84, 36, m_frameStartX
							+ 136 * i + 22, m_frameStartY + 204);
				} else if (i + 1 == currentDay) {
					if (currentstate == 0) {
						Tools.drawImage(g, m_button, 0, 0, 84, 36,
								m_frameStartX + 136 * i + 22,
								m_frameStartY + 204);
					} else {
						g.setColor(0xe251);
						g.drawSizedString("已领取", 20,
								m_frameStartX + 136 * i + 64,
								m_frameStartY + 204, Graphics.HCENTER
										| Graphics.VCENTER);
					}
				}
			}
			// Centers the tip across a 774 pixel background: a 500 pixel tip gets (774 - 500) >> 1
			// = 137.
			int gaw = (774 - m_tip.getWidth()) >> 1;
			Tools.drawImage(g, m_tip, BasicNewUI.m_UIBG_posX + gaw,
					m_frameStartY + 292);
		} else if (lineAd != null) {
			// The panel whose close box handle taps, and the activity rows on it.
			BasicNewUI.draw(g);
			lineAd.draw(g);
		}
		if(showTip) {
			NoticeBoard.getIns().draw(g);
		}
	}

	private Image imgDetail;

	public void drawSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {
		MainCanvas.drawSelectLineBar(g, posx, posy, width);

	}

	public void drawUnSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {

	}

	public void drawCommonLineBack(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox line) {

	}

	/**
	 * Paints one activity row: the title near the left edge, the reward text from a fixed column,
	 * and the explore icon three info-bar widths further in.
	 */
	public void drawCommonLineFront(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		Tools.clipGame(g);

		int dx = posx + 10;
		int dy = posy + Tools.SUB_CHAR;
		g.setColor(0);
		String s = ads[index].title;
		g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);

		dx = Tools.noteBarX2 - 40;
		s = ads[index].reward;
		g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);

		int len = 3;
		drawExplore(g, posx + 90 + ge.m_imgInfobar.getWidth() * len, dy);
	}

	private void drawExplore(Graphics g, int sx, int sy) {
		// Clip and draw both start half the icon's width right of sx, so the clip covers exactly
		// the icon.
		g.setClip(sx + imgDetail.getWidth() / 2, sy, imgDetail.getWidth(),
				imgDetail.getHeight());

		g.drawImage(imgDetail, sx + imgDetail.getWidth() / 2, sy,
				Graphics.TOP | Graphics.LEFT);
	}

	public KeyResult screenTouched() {
		
		return null;
	}
	class ActivityDetail {
		String title;
		String desc;
		String time;
		String npc;
		String reward;
		WorldPos pos;
	}
	
}
