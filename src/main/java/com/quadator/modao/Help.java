package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game guide opened from the main menu (state 31). It needs no network: the topics are read
 * from the text file /res/dat/help.txt (UTF-8). A line starting with '#' opens a topic and names
 * it, the lines after it up to the next '#' are the topic's text. The topics are listed on the
 * left, the text of the chosen one is wrapped on the right. Without the file the list is empty.
 */
public class Help implements ListLineImpl {
	private GameEngine m_ge;
	private String[] m_titles;
	private String[] m_texts;
	private int m_cursel;
	private SuperListBox m_list;
	private int m_listX;
	private int m_listY;

	public Help(GameEngine ge) {
		m_ge = ge;
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_PATHS);
		load("/res/dat/help.txt");
		m_listX = BasicNewUI.m_UIBG_posX + 42;
		m_listY = BasicNewUI.m_UIBG_posY + 110;
		m_list = new SuperListBox(m_listX, m_listY, 200, BasicNewUI.LIST_GAP, 7, m_titles.length, 20);
		m_list.setIListline(this);
	}

	private void load(String path) {
		Vector titles = new Vector();
		Vector texts = new Vector();
		try {
			InputStream is = Tools.loadCommon(path);
			if (is != null) {
				byte[] buf = new byte[is.available() + 1];
				int n = 0, r;
				while ((r = is.read(buf, n, buf.length - n)) > 0) {
					n += r;
					if (n == buf.length) {
						byte[] nb = new byte[buf.length * 2];
						System.arraycopy(buf, 0, nb, 0, n);
						buf = nb;
					}
				}
				is.close();
				StringBuffer sb = null;
				String[] lines = new String(buf, 0, n, "UTF-8").split("\n");
				for (int i = 0; i < lines.length; i++) {
					String s = lines[i].trim();
					if (s.startsWith("#")) {
						if (sb != null) {
							texts.addElement(sb.toString());
						}
						titles.addElement(s.substring(1).trim());
						sb = new StringBuffer();
					} else if (sb != null && s.length() > 0) {
						sb.append(s);
					}
				}
				if (sb != null) {
					texts.addElement(sb.toString());
				}
			}
		} catch (Exception e) {
			Tools.print("Help: cannot read " + path);
		}
		m_titles = new String[titles.size()];
		titles.copyInto(m_titles);
		m_texts = new String[texts.size()];
		texts.copyInto(m_texts);
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		m_list.drawWithSbarLine(g);
		if (m_cursel < m_texts.length) {
			Tools.DrawTextWarp(g, m_texts[m_cursel], m_listX + 240, m_listY, 450, BasicNewUI.COLOR_DEFAULT_TXT, 0);
		}
	}

	/** Closes on the close button; a tap on a topic shows its text. */
	public boolean handle() {
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			m_cursel = kr.value;
		} else if (kr.key == 1) {
			return true;
		}
		return false;
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		MainCanvas.drawSelectedRow(g, posx, posy, width, height);
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		g.setColor(i == m_cursel ? 0xA02000 : BasicNewUI.COLOR_DEFAULT_TXT);
		g.drawString(m_titles[i], posx + 12, posy + 6, Graphics.LEFT | Graphics.TOP);
	}

	public KeyResult screenTouched() {
		return null;
	}
}
