package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The help text panel that screens open from their "?" icon. The hint shown is chosen with the
 * static setHint, so the shared instance (old screens, draw) and the instances that new-style
 * screens keep (initForNew, drawNewUI) show the same text. Long texts are shown a page at a time;
 * a tap or OK turns the page, and on the last page closes it, as do the back key and a tap
 * outside the panel.
 *
 * Texts come from /res/dat/hint.dat (common folder), little-endian: a short count, then per
 * hint a short id, a short text length in bytes and the text in UTF-16LE. A backslash in a text
 * starts a new line, as in Tools.DrawTextWarp.
 */
public class Hint {
	private static Hint m_ins;

	/** Where screens put the hint icon, a 55x55 touch area. */
	public static int m_icoInMainUIposX;
	public static int m_icoInMainUIposY;

	private static short[] m_ids;
	private static String[] m_texts;
	private static String m_text;
	private static int m_page;

	private static Image m_imgDim;

	private static final int KEY_FIRE = 0x10000;
	private static final int KEY_BACK = 0x40000;

	public Image imgIcon;

	/**
	 * Created by GameEngine.init, after the screen layout is known, which places the icon next to
	 * the screens' mall button.
	 */
	public static Hint getIns() {
		if (m_ins == null) {
			m_ins = new Hint();
			m_ins.imgIcon = Tools.loadImageCommon("/res/pic/hintIcon.png");
			m_icoInMainUIposX = Tools.goEShopBtnX + 70;
			m_icoInMainUIposY = Tools.goEShopBtnY;
		}
		return m_ins;
	}

	public Hint() {
	}

	/**
	 * Selects the text to show and starts at its first page. An id with no text shows an empty
	 * panel that still closes normally.
	 */
	public static void setHint(int id) {
		if (m_ids == null) {
			loadTexts();
		}
		m_text = "";
		for (int i = 0; i < m_ids.length; i++) {
			if (m_ids[i] == id) {
				m_text = m_texts[i];
				break;
			}
		}
		m_page = 0;
	}

	private static void loadTexts() {
		m_ids = new short[0];
		m_texts = new String[0];
		InputStream is = Tools.loadCommon("/res/dat/hint.dat");
		if (is == null) {
			Tools.print("Hint: no /res/dat/hint.dat");
			return;
		}
		try {
			byte[] d = Tools.readAll(is);
			int pos = 0;
			int count = Tools.readShort(d, pos);
			pos += 2;
			short[] ids = new short[count];
			String[] texts = new String[count];
			for (int i = 0; i < count; i++) {
				ids[i] = Tools.readShort(d, pos);
				pos += 2;
				int len = Tools.readShort(d, pos);
				pos += 2;
				texts[i] = Tools.readString(d, pos, len);
				pos += len;
			}
			m_ids = ids;
			m_texts = texts;
		} catch (IOException e) {
			Tools.print("Hint: bad /res/dat/hint.dat");
		} catch (RuntimeException e) {
			Tools.print("Hint: bad /res/dat/hint.dat " + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Called when a new-style screen creates its panel; it starts at the first page.
	 */
	public void initForNew() {
		m_page = 0;
	}

	// panel geometry in the 800x480 layout, moved by the centring offsets
	private static int panelX() {
		return MainCanvas.CENTER_X + 120;
	}

	private static int panelY() {
		return MainCanvas.CENTER_Y + 70;
	}

	private static final int PANEL_W = 560;
	private static final int PANEL_H = 340;
	private static final int PAD = 20;

	private static int lineGap() {
		return Tools.fh() + 6;
	}

	private static int linesPerPage() {
		int rows = (PANEL_H - PAD * 2 - lineGap() * 2) / lineGap();
		return rows < 1 ? 1 : rows;
	}

	private static int pageCount() {
		if (m_text == null || m_text.length() == 0) {
			return 1;
		}
		int lines = Tools.getTextWarpLine(m_text, PANEL_W - PAD * 2);
		int per = linesPerPage();
		return lines <= per ? 1 : (lines + per - 1) / per;
	}

	/**
	 * Old-style panel: dark blue with white text.
	 */
	public void draw(Graphics g) {
		drawPanel(g, 0x10284a, 0x8fb4e0, 0xffffff, 0xffd200);
	}

	/**
	 * New-style panel: parchment with the new UI's dark text.
	 */
	public void drawNewUI(Graphics g) {
		drawPanel(g, 0xf3e4c4, 0x8b5a2b, BasicNewUI.COLOR_DEFAULT_TXT, 0x8b5a2b);
	}

	private void drawPanel(Graphics g, int bg, int frame, int textColor, int titleColor) {
		Tools.clipGame(g);
		if (m_imgDim == null) {
			m_imgDim = Tools.createAlphaFrame(MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, 0);
		}
		Tools.drawImage(g, m_imgDim, 0, 0);
		int x = panelX();
		int y = panelY();
		Tools.DrawRect(g, x, y, PANEL_W, PANEL_H, bg, frame);
		g.setColor(frame);
		g.drawRect(x + 3, y + 3, PANEL_W - 7, PANEL_H - 7);
		int gap = lineGap();
		g.setColor(titleColor);
		g.drawString("说明", x + PANEL_W / 2, y + PAD - 4, Graphics.HCENTER | Graphics.TOP);
		if (m_text != null && m_text.length() > 0) {
			int per = linesPerPage();
			Tools.DrawTextWarp(g, m_text, x + PAD, y + PAD + gap, PANEL_W - PAD * 2, textColor, gap, m_page * per, per);
			Tools.clipGame(g);
		}
		int pages = pageCount();
		String foot = (m_page + 1 < pages ? "点击翻页" : "点击关闭") + (pages > 1 ? "  " + (m_page + 1) + "/" + pages : "");
		g.setColor(titleColor);
		g.drawString(foot, x + PANEL_W / 2, y + PANEL_H - PAD - gap + 4, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Returns true when the panel is to be closed.
	 */
	public boolean handle() {
		int key = MainCanvas.getIns().m_key_push;
		if ((key & KEY_BACK) != 0) {
			return true;
		}
		boolean next = (key & KEY_FIRE) != 0;
		if (!next && GameEngine.SetPointKeyPos(panelX(), panelY(), PANEL_W, PANEL_H, false)) {
			next = true;
		} else if (!next && GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)) {
			return true;
		}
		if (next) {
			if (m_page + 1 < pageCount()) {
				m_page++;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The help icon of the new-style panel frame (see BasicNewUI) was tapped.
	 */
	public boolean touchNewUIHintIco(GameEngine ge) {
		return BasicNewUI.touchButton(ge) == BasicNewUI.BASIC_HELP;
	}
}
