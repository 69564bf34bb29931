package com.quadator.modao;

import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * An overlay page of choices drawn over the map (state 0, held in GameEngine.m_complain). It lists
 * the given options under a title; picking option i hands i to GameEngine.goSendComplain(i), which
 * opens the matching complaint form, and closes the page. A tap outside the page closes it without
 * a choice.
 */
public class OptionalPage {
	private GameEngine m_ge;
	private String m_title;
	private String[] m_opts;
	private int m_x, m_y, m_w, m_h;
	private static final int GAP = 44;

	public OptionalPage(GameEngine ge, String title, String[] opts) {
		m_ge = ge;
		m_title = title;
		m_opts = opts;
		m_w = 360;
		m_h = GAP * (opts.length + 1) + 12;
		m_x = (MainCanvas.SCREEN_WIDTH - m_w) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - m_h) >> 1;
	}

	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		PopupList.drawBack(g, m_x, m_y, m_w, m_h);
		g.setColor(0x7A3A00);
		g.drawString(m_title, m_x + (m_w >> 1), m_y + 10, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < m_opts.length; i++) {
			int ry = m_y + GAP * (i + 1);
			PopupList.getIns().drawSelected(g, m_x + 20, ry + 2, m_w - 40);
			g.setColor(0x000000);
			g.drawString(m_opts[i], m_x + (m_w >> 1), ry + 8, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** True closes the page: after a choice or after a tap outside it. */
	public boolean handle() {
		for (int i = 0; i < m_opts.length; i++) {
			if (GameEngine.SetPointKeyPos(m_x + 20, m_y + GAP * (i + 1), m_w - 40, GAP, false)) {
				m_ge.goSendComplain(i);
				return true;
			}
		}
		if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)
				&& !GameEngine.SetPointKeyPos(m_x, m_y, m_w, m_h, false)) {
			return true;
		}
		return false;
	}
}
