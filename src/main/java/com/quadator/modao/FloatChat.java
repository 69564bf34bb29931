/*
 * Scrolls short text messages right to left across the screen, up to 30 at once, in a fixed pool
 * of chatData slots. addMsg puts a message in a free slot and sets its row, color, speed and
 * background. draw paints every live slot and advances it, and a slot is freed by clearing msg
 * once the text has left the screen. The three-argument form also reserves one of ten rows in
 * total so such messages do not share a line, and releases the row when the message ends.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FloatChat {
	public int m_curMsgNum;
	public final int MAX_MSGS = 30;
	// row 0: position indexes, row 1: 1 where a position is taken
	private int[][] total = { {0,1,2,3,4,5,6,7,8,9}, new int[10] };
	/**
	 * Last row taken by a slot whose idx % 3 is 0, 1 or 2; -1 while none has.
	 */
	private int[] m_recordArry = {-1,-1,-1};
	public int[] StartY;
	public int[] COLORS;
	
	public FloatChat(GameEngine ge) {
		// Ten rows 38 pixels apart.
		StartY = new int[] {78, 116, 154, 192, 230, 268, 306, 344, 382, 420};
	    COLORS = new int[] {0x2f82f3, 0x32cd32, 0xff0000, 0xff00ff,
	    		            0xffff00, 0xffffff};
		m_ge = ge;
		m_data = new chatData[MAX_MSGS];
		for (int i = 0; i < MAX_MSGS; i++) {
			m_data[i] = new chatData();
		}
	}

	class chatData {
		String msg;
		/**
		 * Pixels scrolled so far; the text is drawn at SCREEN_WIDTH - pos.
		 */
		int pos;
		int posy;
		int spd;
		int color;
		int msgWidth;
		Image bg;
		/**
		 * Reserved row in total, or -1 when the message holds none.
		 */
		int row = -1;
	}

	public chatData[] m_data;
	public GameEngine m_ge;

	public void draw(Graphics g) {
		for (int i = 0; i < MAX_MSGS; i++) {
			if (m_data[i] == null || m_data[i].msg == null)
				continue;
			// pos grows by spd each frame, and the slot is freed once pos passes msgWidth +
			// SCREEN_WIDTH, when the text has fully left the left edge: a 100 pixel message on an
			// 800 pixel screen is freed when pos exceeds 900.
			int bgSx = MainCanvas.SCREEN_WIDTH - m_data[i].pos;
			int bgSy = m_data[i].posy;
			Tools.drawStrWithBg(g, m_data[i].bg, m_data[i].msg, m_data[i].color, bgSx, bgSy);
			m_data[i].pos += m_data[i].spd;
			if (m_data[i].pos > m_data[i].msgWidth + MainCanvas.SCREEN_WIDTH) {
				m_data[i].msg = null;
				m_data[i].pos = 0;
				// Only a reserved row is handed back to total.
				if (m_data[i].row >= 0) {
					total[1][m_data[i].row] = 0;
					m_data[i].row = -1;
				}
				m_curMsgNum--;
				if (m_curMsgNum < 0) {
					m_curMsgNum = 0;
				}
			}
		}
	}

	public void handle() {
		
	}


	public void addMsg(String msg) {

		if (msg != null && msg.length() > 0 && m_curMsgNum <= 30) {
			boolean added = false;
			// The search starts at slot m_curMsgNum and wraps to the slots before it, so every
			// slot is tried and a message is dropped only when all 30 are live.
			for (int i = m_curMsgNum; i < MAX_MSGS; i++) {
				if (m_data[i].msg == null) {
					initAddedMSg(i, msg);
					added = true;
					break;
				}
			}
			if (!added) {
				for (int i = 0; i < m_curMsgNum; i++) {
					if (m_data[i].msg == null) {
						initAddedMSg(i, msg);
						break;
					}
				}
			}
		}
	}

	public void addMsg(String s, int posx, int spd) {
		if (s != null && s.length() > 0 && m_curMsgNum <= 30) {
			boolean added = false;
			for (int i = m_curMsgNum; i < MAX_MSGS; i++) {
				if (m_data[i].msg == null) {
					initAddedMSg(i, s, posx, spd);
					added = true;
					break;
				}
			}
			if (!added) {
				for (int i = 0; i < m_curMsgNum; i++) {
					if (m_data[i].msg == null) {
						initAddedMSg(i, s, posx, spd);
						break;
					}
				}
			}
		}
	}

	public void initAddedMSg(int idx, String msg) {
		m_data[idx].msg = msg;
		m_data[idx].msgWidth = Tools.getW(msg);
		m_data[idx].bg = Tools.createAlphaFrame(m_data[idx].msgWidth, Tools.fh()+6, 0, 0, 0, 142);
		m_data[idx].color = COLORS[Tools.getRandom(6)];
		m_data[idx].spd = Tools.getRandom(4) + 5;
		// Messages added this way pick a row with getRandom(6) without reserving it in total, so
		// they can share a row with others.
		m_data[idx].posy = StartY[Tools.getRandom(6)];
		m_curMsgNum++;
	}

	public void initAddedMSg(int idx, String msg, int posx, int spd) {
		m_curMsgNum++;
		m_data[idx].msg = msg;
		m_data[idx].msgWidth = Tools.getW(msg);
		// The background is 20 pixels wider than the text. It has a 10 pixel left cap, the
		// one-pixel middle column repeated once per text pixel, and a 10 pixel right cap taken
		// from source x 22, drawn first for the dark alpha layer and then for the gem frame over
		// it.
		m_data[idx].bg = Image.createImage(Tools.getW(msg)+20, 32);
		Graphics bufg = m_data[idx].bg.getGraphics();
		Image img = Tools.loadImageCommon("/res/pic/fabao/gemAlphaC.png");
		Image imgAlpha = Tools.createAlphaFrame(32, 32, 0, 0, 0, 180);
		int h = 32;
		int marginW = 10;
		// 左
		int n = Tools.getW(msg);
		Tools.drawImage(bufg, imgAlpha, 0, 0, marginW, h, 0, 0);
		for (int j = 0; j < n; j++) {
			Tools.drawImage(bufg, imgAlpha, marginW, 0, 1, h, marginW + j * 1, 0);
		}
		Tools.drawImage(bufg, imgAlpha, 22, 0, marginW, h, marginW + n, 0);
		
		Tools.drawImage(bufg, img, 0, 0, marginW, h, 0, 0);
		for (int j = 0; j < n; j++) {
			Tools.drawImage(bufg, img, marginW, 0, 1,
					h, j * 1 + 10, 0);
		}
		Tools.drawImage(bufg, img, 22, 0, marginW, h, n + 10, 0);
		m_data[idx].color = COLORS[Tools.getRandom(6)];
		m_data[idx].spd = spd;
		m_data[idx].pos = posx;
		// getNotSameIdx draws random rows until it finds one whose flag in total[1] is 0, then
		// marks it taken.
		int posIdx = getNotSameIdx();
		m_data[idx].posy = StartY[posIdx];
		m_data[idx].row = posIdx;
		// A slot at idx 3 or above releases the row recorded by the earlier slot with the same
		// idx%3 when no message on screen still holds it, then records its own.
		if(idx>=3){
			if (m_recordArry[idx%3] >= 0 && !rowInUse(m_recordArry[idx%3])) {
				total[1][m_recordArry[idx%3]] = 0;
			}
			m_recordArry[idx%3] = posIdx;
		} else{
			m_recordArry[idx%3] = posIdx;
		}
	}
	
	/**
	 * True while any live message still holds row.
	 */
	private boolean rowInUse(int row){
		for (int i = 0; i < MAX_MSGS; i++) {
			if (m_data[i].msg != null && m_data[i].row == row) {
				return true;
			}
		}
		return false;
	}

	private int getNotSameIdx(){
		int i = Tools.getRandom(10);
		int index = 0;
		if(total[1][i] == 1){
			index = getNotSameIdx();
		} else {
			total[1][i] = 1;
			index = total[0][i];
		}
		return index;
	}

}
