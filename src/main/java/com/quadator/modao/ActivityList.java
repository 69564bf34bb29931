/*
 * Shows a tabbed window of activity entries received from the server and lets the player start
 * auto-pathing to one of them. Each frame, handle checks tab touches and list keys; switching tabs
 * discards the list, sends a query and shows a wait message. recvLists later rebuilds the entries
 * and the list box from a ReadStream and clears the wait. draw paints the window, tabs, column
 * headings and list, while the ListLineImpl callbacks draw each row from m_objs.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

public class ActivityList implements ListLineImpl {

	/**
	 * One row holds the display name and time text, a target scene position, and a server-supplied
	 * highLight byte. A highLight of 1 draws the row text red, and 5 sends an arena request
	 * instead of starting a path.
	 */
	class ListObject {
		String name;
		String time;
		WorldPos path;
		byte highLight;
	};

	private GameEngine ge;
	private int state;
	private ListObject[] m_objs;
	SuperListBox listActs;
	static final byte state_today = 0;
	static final byte state_festival = 1;
	static final byte state_tomorrow = 2;
	static final String[] labels = { "今日活动", "明日活动", "节日活动" };

	public ActivityList(GameEngine gameEngine) {
		ge = gameEngine;
	}

	public boolean handle() {
		// Hit-tests the three tabs stacked vertically; only the first hit counts, and touching the
		// tab already shown does nothing.
		for (int i = 0; i < 3; ++i) {
			if (GameEngine.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY + i * Tools.tabSpace, Tools.tabWidth, Tools.tabHeight, false)) {

				if (i != state) {
					state = i;
					ge.reqQueryActivity(i);
					// Clearing the list prevents stale rows from being drawn or selected until
					// recvLists delivers the new data.
					listActs = null;
					ge.setWait("请稍候..", true);
				}
				break;
			}
		}

		ge.SetMenuSKPos();
		// go to path
		if (listActs != null) {
			KeyResult kr = listActs.keyPressed(MainCanvas.getIns().m_key_push);
			int m_curSel = kr.value;
			// Key result 2 acts on the selected row, and key result 1 makes handle return true at
			// once.
			if (kr.key == 2) {
				// Rows not marked 5 start auto-pathing to the target, set needAutoInter, and store
				// the target tile. When the character has a main mission, its target is reset to
				// the same place.
				if(m_objs[m_curSel].highLight != 5){
					ge.autoPath(m_objs[m_curSel].path.sid, m_objs[m_curSel].path.posx, m_objs[m_curSel].path.posy);
					ge.needAutoInter = true;
					ge.autoPathNpcx = m_objs[m_curSel].path.posx;
					ge.autoPathNpcy = m_objs[m_curSel].path.posy;
					if(GameEngine.getChar().hasMainMission() != null)
						ge.reSetMMissonTarget(m_objs[m_curSel].path.sid, m_objs[m_curSel].path.posx, m_objs[m_curSel].path.posy);
					
					return true;
				}
				else{
					// When m_isInKunLun is set, a tip is shown instead of sending the arena
					// request.
					if(GameEngine.getChar().m_isInKunLun){
						ge.setTip("当前场景不能进入!");
						return true;
					}
					ge.reqArenaPersonal(1);
					return true;	
				}	
			} else if (kr.key == 1) {
				return true;
			}
		} else {
			// With no list loaded, either of two key codes still makes handle return true.
			if (ge.press(131072) || ge
					.press(262144))
				return true;
		}
		return false;
	}

	public void draw(Graphics g) {
		MainCanvas.getIns().drawSTWindow_MidScr(g, "活动列表", "确定", "返回");
		MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);

		// draw tab
		drawTab(g);
		// draw normal part.
		ge.drawTitleBar(g, Tools.noteBarX11 - 4, Tools.noteBarY,
				Tools.noteTitleBarW);

		g.setColor(0xffffff);
		// Centres the heading text vertically in the title bar. Inside the parentheses, - binds
		// tighter than >>, so a bar height of 24 and a font height of 16 give an offset of 4.
		int y = Tools.noteBarY
				+ (ge.m_imgTitleBar.getHeight() - Tools.fh() >> 1);
		g.drawString("活动名称", Tools.noteBarX11, y, 0);
		g.drawString("活动时间", Tools.noteBarX2, y, 0);
		g.drawString("活动位置", Tools.noteBarX3, y, 0);
		if (listActs != null)
			listActs.draw(g);

		MainCanvas.drawLinesDeFault11(g);
	}

	private void drawTab(Graphics g) {
		int y = Tools.tabStartY;
		int tx = Tools.tabStartX;
		for (int i = 0; i < labels.length; ++i) {
			if (state == i) {
				g.setColor(0x4FFDFF);
			} else {
				g.setColor(0xA8A8A8);
			}
			ge.drawTabBar(g, tx, y, labels[i], Graphics.LEFT | Graphics.TOP);
			y += Tools.tabSpace;
		}
	}

	/**
	 * Reads the tab byte and an entry count byte, then for each entry: name, time, position name,
	 * scene id short, x byte, y byte and highLight byte. This order must match what the sender
	 * writes. The tab byte read here overwrites the locally selected state.
	 */
	public void recvLists(ReadStream rs) {
		state = rs.decodeByte();
		int m_nObjs = rs.decodeByte();
		m_objs = new ListObject[m_nObjs];

		for (int i = 0; i < m_nObjs; ++i) {
			String name = rs.decodeString();
			Tools.print("acti, recv name = " + name);
			String time = rs.decodeString();
			WorldPos wp = new WorldPos();
			wp.name = rs.decodeString();
			wp.sid = rs.decodeShort();
			wp.posx = rs.decodeByte();
			wp.posy = rs.decodeByte();
			m_objs[i] = new ListObject();
			m_objs[i].name = name;
			m_objs[i].time = time;
			m_objs[i].path = wp;
			m_objs[i].highLight = rs.decodeByte();
		}
		// A count of 0 leaves listActs null, so draw shows no rows and handle falls through to the
		// key-code check.
		if (m_nObjs != 0) {
			// Sizes the list box to the entry count, and setIListline makes this object draw each
			// row through the callbacks below.
			listActs = new SuperListBox(Tools.startLineX11, Tools.startLineY, Tools.lineWidth11, Tools.GAP_32, Tools.scrollCap, m_nObjs, 20);
			listActs.setIListline(this);
		} else
			listActs = null;

		ge.cancelWait();
	}

	public KeyResult screenTouched() {
		return null;
	}

	public void drawCommonLineBack(Graphics g, int lineNo, int startX,
			int startY, int width, int rowHeight, int lineCount,
			SuperListBox line) {
	}

	@Override
	public void drawSelected(Graphics g, int lineNo, int startX, int startY,
			int width, int rowHeight, int lineCount) {
		MainCanvas.getIns().drawSelectLineBar(g, startX, startY, width);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineNo, int startX, int startY,
			int width, int rowHeight, int lineCount) {
		g.setColor(0xFDDE8C);
		g.fillRect(startX, startY, width, rowHeight);
		
	}

	@Override
	public void drawCommonLineFront(Graphics g, int lineNo, int startX,
			int startY, int width, int rowHeight, int lineCount,
			SuperListBox line) {
		Tools.clipGame(g);
		int dx = startX + 10;
		int dy = startY + Tools.SUB_CHAR;
		
		// Text is red for highLight 1 or for a line the list box highlights, and black otherwise.
		if(m_objs[lineNo].highLight == 1)
			g.setColor(0xff0000);
		else 
			g.setColor(0);
		
		if (line.needHighLight(lineNo)) {
			g.setColor(0xff0000);
		}
		
		String s = m_objs[lineNo].name;
		int anchor = Graphics.LEFT | Graphics.TOP;
		g.drawString(s, dx, dy, anchor);

		dx = Tools.noteBarX2;
		g.drawString(m_objs[lineNo].time, dx, dy, anchor);
		dx = Tools.noteBarX3;
		g.drawString(m_objs[lineNo].path.name, dx, dy, anchor);
	}
}
