package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * The pets' Yuanying (元婴) cards (state 38), opened by goYuanying with reqQueryYuanying (cmd 242).
 * Cards sit in two places: the Yuanying slots (module 1), whose cards are in effect, and the card
 * bag (module 2). Tapping a bag card moves it into the first free slot, tapping a slot card moves it
 * back into the bag; both go out as reqQueryDoYuanying(fromMod, fromPos, toMod, toPos, autoToCard)
 * on cmd 243, with toPos -1 and autoToCard 1 (the server picks the place) when moving to the bag.
 *
 * Replies (payloads defined by this screen):
 * <ul>
 * <li>242 (recv): the card block: byte open slots, byte slot count, per slot a card; short bag
 *     size, short bag count, per bag card a card. A card is byte position, string card id,
 *     string name, byte level, string effect text.</li>
 * <li>243 (recvMsgUpdate): byte success, string message; on success the card block follows.</li>
 * </ul>
 */
public class PetYuanying {
	private GameEngine m_ge;
	public boolean m_queryedYuan;
	private int m_open;
	private Card[][] m_cards = new Card[2][0];
	private int m_bagSize;
	private int m_sel = -1;      // selected card: module*1000 + index
	private int m_bagFrom;       // first bag row shown

	class Card {
		int pos;
		String name;
		int level;
		String desc;
	}

	private static final int ROWS = 7;

	public PetYuanying(GameEngine ge) {
		m_ge = ge;
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_PETYUANYING);
	}

	public void recv(ReadStream rs) {
		m_queryedYuan = false;
		m_open = rs.decodeByte();
		m_cards[0] = readCards(rs, rs.decodeByte() & 0xff);
		m_bagSize = rs.decodeShort();
		m_cards[1] = readCards(rs, rs.decodeShort());
		m_sel = -1;
		if (m_bagFrom > m_cards[1].length) {
			m_bagFrom = 0;
		}
	}

	private Card[] readCards(ReadStream rs, int n) {
		Card[] cs = new Card[n < 0 ? 0 : n];
		for (int i = 0; i < cs.length; i++) {
			cs[i] = new Card();
			cs[i].pos = rs.decodeByte();
			rs.decodeString(); // card id
			cs[i].name = rs.decodeString();
			cs[i].level = rs.decodeByte();
			cs[i].desc = rs.decodeString();
		}
		return cs;
	}

	public void recvMsgUpdate(ReadStream rs) {
		int ok = rs.decodeByte();
		m_ge.addScrollTip(rs.decodeString());
		if (ok == 1) {
			recv(rs);
		}
	}

	private int rowX(int mod) {
		return BasicNewUI.m_UIBG_posX + 50 + mod * 360;
	}

	private int rowY(int row) {
		return BasicNewUI.m_UIBG_posY + 130 + row * BasicNewUI.LIST_GAP;
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
		g.drawString("元婴（" + m_cards[0].length + "/" + m_open + "）", rowX(0), rowY(0) - 34, Graphics.LEFT | Graphics.TOP);
		g.drawString("元婴卡包（" + m_cards[1].length + "/" + m_bagSize + "）", rowX(1), rowY(0) - 34, Graphics.LEFT | Graphics.TOP);
		for (int mod = 0; mod < 2; mod++) {
			int from = mod == 0 ? 0 : m_bagFrom;
			for (int r = 0; r < ROWS && from + r < m_cards[mod].length; r++) {
				Card c = m_cards[mod][from + r];
				boolean sel = m_sel == mod * 1000 + from + r;
				g.setColor(sel ? 0xE8C890 : 0xF4EAD4);
				g.fillRect(rowX(mod), rowY(r), 330, BasicNewUI.LIST_GAP - 4);
				g.setColor(BasicNewUI.COLOR_BLUE);
				g.drawString(c.name + "  " + c.level + "级", rowX(mod) + 10, rowY(r) + 6, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (m_sel >= 0) {
			Card c = m_cards[m_sel / 1000][m_sel % 1000];
			Tools.DrawTextWarp(g, c.desc, rowX(0), rowY(ROWS) + 4, 690, BasicNewUI.COLOR_DEFAULT_TXT, 0);
		}
		if (m_queryedYuan) {
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString("读取数据中...", rowX(0), rowY(3), Graphics.LEFT | Graphics.TOP);
		}
	}

	/** A first tap on a card selects it and shows its effect, a second one moves it. True closes. */
	public boolean handle() {
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		for (int mod = 0; mod < 2; mod++) {
			int from = mod == 0 ? 0 : m_bagFrom;
			for (int r = 0; r < ROWS && from + r < m_cards[mod].length; r++) {
				if (!GameEngine.SetPointKeyPos(rowX(mod), rowY(r), 330, BasicNewUI.LIST_GAP - 4, false)) {
					continue;
				}
				int key = mod * 1000 + from + r;
				if (m_sel != key) {
					m_sel = key;
				} else {
					move(mod, m_cards[mod][from + r]);
				}
			}
		}
		// the bag pages by taps above and below its rows
		if (GameEngine.SetPointKeyPos(rowX(1), rowY(ROWS), 330, 40, false) && m_bagFrom + ROWS < m_cards[1].length) {
			m_bagFrom += ROWS;
		} else if (GameEngine.SetPointKeyPos(rowX(1), rowY(0) - 40, 330, 36, false) && m_bagFrom > 0) {
			m_bagFrom -= ROWS;
		}
		return false;
	}

	private void move(int mod, Card c) {
		if (mod == 1) {
			int free = freeSlot();
			if (free < 0) {
				m_ge.addScrollTip("元婴位置已满！");
				return;
			}
			m_ge.reqQueryDoYuanying(2, c.pos, 1, free, 0);
		} else {
			if (m_cards[1].length >= m_bagSize) {
				m_ge.addScrollTip("元婴卡包已满！");
				return;
			}
			m_ge.reqQueryDoYuanying(1, c.pos, 2, -1, 1);
		}
		m_sel = -1;
	}

	/** The lowest open slot position that holds no card, or -1. */
	private int freeSlot() {
		for (int p = 0; p < m_open; p++) {
			boolean used = false;
			for (int i = 0; i < m_cards[0].length; i++) {
				if (m_cards[0][i].pos == p) {
					used = true;
				}
			}
			if (!used) {
				return p;
			}
		}
		return -1;
	}
}
