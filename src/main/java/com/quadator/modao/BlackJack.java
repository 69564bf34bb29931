package com.quadator.modao;

import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * The 21-point mini game (state 51), opened from the activity icon with reqBlackJackEnter.
 * The server deals a shuffled deck; the round is played here (the player draws until standing or
 * going over 21, then the computer draws while under 17) and the hands with the list of moves are
 * sent back with reqBlackJackResult, for the server to check and pay out.
 *
 * A card is a number 0..51: suit = card / 13, rank = card % 13 (0 = A, 10..12 = J, Q, K).
 * Moves in the process list: 1 draw, 2 stand, 3 bet on.
 *
 * Reply 237, byte op, then:
 * <ul>
 * <li>op 1 (enter): byte rounds left today, int stake, string rule text.</li>
 * <li>op 2 (deal): byte success (0 = string reason follows); on 1: byte n, n shorts (the deck, in
 *     dealing order: player, computer, player, computer, then the draws), int stake.</li>
 * <li>op 3 (bet on): byte success, int new stake, string message.</li>
 * <li>op 4 (result): byte outcome (0 lost, 1 won, 2 draw), byte rounds left, string message.</li>
 * </ul>
 */
public class BlackJack {
	private GameEngine m_ge;
	private int m_left;
	private int m_stake;
	private String m_rule = "";
	private String m_msg = "";

	private int[] m_deck;
	private int m_next;
	private int[] m_player = new int[12];
	private int m_np;
	private int[] m_computer = new int[12];
	private int m_nc;
	private int[] m_process = new int[24];
	private int m_nproc;
	private boolean m_betOn;

	static final byte ST_IDLE = 0;    // waiting for a deal
	static final byte ST_PLAY = 1;    // player's turn
	static final byte ST_WAIT = 2;    // result sent, waiting for the reply
	private byte m_st;

	private int m_x, m_y;
	private static final int W = 700, H = 420;
	private static final String[] BTN = { "开始", "要牌", "停牌", "加注" };
	private static final String[] SUITS = { "黑桃", "红心", "梅花", "方块" };
	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };

	public BlackJack(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
	}

	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_left = rs.decodeByte();
			m_stake = rs.decodeInt();
			m_rule = rs.decodeString();
		} else if (op == 2) {
			if (rs.decodeByte() == 0) {
				m_ge.addScrollTip(rs.decodeString());
				m_st = ST_IDLE;
				return;
			}
			int n = rs.decodeByte() & 0xff;
			m_deck = new int[n];
			for (int i = 0; i < n; i++) {
				m_deck[i] = rs.decodeShort();
			}
			m_stake = rs.decodeInt();
			deal();
		} else if (op == 3) {
			int ok = rs.decodeByte();
			int stake = rs.decodeInt();
			String msg = rs.decodeString();
			if (ok == 1) {
				m_stake = stake;
				m_betOn = true;
				m_process[m_nproc++] = 3;
			}
			m_ge.addScrollTip(msg);
		} else if (op == 4) {
			int res = rs.decodeByte();
			m_left = rs.decodeByte();
			m_msg = rs.decodeString();
			m_ge.addScrollTip(m_msg);
			if (res < 0 || res > 2) {
				m_msg = "";
			}
			m_st = ST_IDLE;
		}
	}

	private void deal() {
		m_next = 0;
		m_np = 0;
		m_nc = 0;
		m_nproc = 0;
		m_betOn = false;
		m_msg = "";
		if (m_deck.length < 4) {
			m_st = ST_IDLE;
			return;
		}
		m_player[m_np++] = m_deck[m_next++];
		m_computer[m_nc++] = m_deck[m_next++];
		m_player[m_np++] = m_deck[m_next++];
		m_computer[m_nc++] = m_deck[m_next++];
		m_st = ST_PLAY;
		if (points(m_player, m_np) == 21) {
			stand();
		}
	}

	/** Best total of a hand: aces count 11 while that stays at or under 21. */
	static int points(int[] cards, int n) {
		int sum = 0, aces = 0;
		for (int i = 0; i < n; i++) {
			int r = cards[i] % 13;
			if (r == 0) {
				aces++;
				sum += 1;
			} else {
				sum += r >= 10 ? 10 : r + 1;
			}
		}
		while (aces > 0 && sum + 10 <= 21) {
			sum += 10;
			aces--;
		}
		return sum;
	}

	private void hit() {
		if (m_next >= m_deck.length || m_np >= m_player.length) {
			stand();
			return;
		}
		m_player[m_np++] = m_deck[m_next++];
		m_process[m_nproc++] = 1;
		int p = points(m_player, m_np);
		if (p >= 21) {
			finish();
		}
	}

	private void stand() {
		m_process[m_nproc++] = 2;
		finish();
	}

	/** The computer draws while under 17 (not when the player is already bust), then the hands go to the server. */
	private void finish() {
		if (points(m_player, m_np) <= 21) {
			while (points(m_computer, m_nc) < 17 && m_next < m_deck.length && m_nc < m_computer.length) {
				m_computer[m_nc++] = m_deck[m_next++];
			}
		}
		int[] c = new int[m_nc];
		System.arraycopy(m_computer, 0, c, 0, m_nc);
		int[] p = new int[m_np];
		System.arraycopy(m_player, 0, p, 0, m_np);
		int[] proc = new int[m_nproc];
		System.arraycopy(m_process, 0, proc, 0, m_nproc);
		m_st = ST_WAIT;
		m_ge.reqBlackJackResult(c, p, proc);
	}

	public void draw(Graphics g) {
		MainCanvas.drawTitledPanel(g, m_x, m_y, W, H, "二十一点");
		g.setColor(0x000000);
		g.drawString("剩余次数：" + m_left + "    押注：" + m_stake, m_x + 20, m_y + 50, Graphics.LEFT | Graphics.TOP);
		boolean hide = m_st == ST_PLAY;
		drawHand(g, "电脑", m_computer, m_nc, m_y + 90, hide);
		drawHand(g, "玩家", m_player, m_np, m_y + 200, false);
		g.setColor(0x000000);
		if (m_st == ST_IDLE && m_np == 0) {
			Tools.DrawTextWarp(g, m_rule, m_x + 20, m_y + 300, W - 40, 0x000000, 0);
		} else if (m_msg.length() > 0) {
			g.drawString(m_msg, m_x + W / 2, m_y + 310, Graphics.HCENTER | Graphics.TOP);
		}
		for (int i = 0; i < BTN.length; i++) {
			boolean on = (i == 0) ? m_st == ST_IDLE : (m_st == ST_PLAY && (i != 3 || !m_betOn));
			int bx = m_x + 60 + i * 150;
			PopupList.drawBack(g, bx, m_y + H - 60, 120, 44);
			g.setColor(on ? 0x000000 : 0x909090);
			g.drawString(BTN[i], bx + 60, m_y + H - 50, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawHand(Graphics g, String who, int[] cards, int n, int y, boolean hideSecond) {
		g.setColor(0x000000);
		g.drawString(who + (hideSecond ? "" : "  " + points(cards, n) + "点"), m_x + 20, y, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < n; i++) {
			int cx = m_x + 120 + i * 70;
			g.setColor(0xFFFFFF);
			g.fillRect(cx, y, 60, 90);
			g.setColor(0x000000);
			g.drawRect(cx, y, 60, 90);
			if (hideSecond && i == 1) {
				g.setColor(0x3050A0);
				g.fillRect(cx + 4, y + 4, 53, 83);
				continue;
			}
			int suit = (cards[i] / 13) & 3;
			g.setColor(suit == 1 || suit == 3 ? 0xC00000 : 0x000000);
			g.drawString(RANKS[cards[i] % 13], cx + 30, y + 10, Graphics.HCENTER | Graphics.TOP);
			g.drawString(SUITS[suit], cx + 30, y + 50, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** True closes; closing is refused while a dealt round is still open. */
	public boolean handle() {
		if (MainCanvas.touchedPanelClose(m_x, m_y, W)) {
			if (m_st == ST_PLAY) {
				m_ge.addScrollTip("请先完成本局！");
				return false;
			}
			return true;
		}
		for (int i = 0; i < BTN.length; i++) {
			if (!GameEngine.SetPointKeyPos(m_x + 60 + i * 150, m_y + H - 60, 120, 44, false)) {
				continue;
			}
			if (i == 0 && m_st == ST_IDLE) {
				if (m_left <= 0) {
					m_ge.addScrollTip("今天的次数已经用完！");
				} else {
					m_ge.reqBlackJackStart(m_np > 0);
				}
			} else if (m_st == ST_PLAY) {
				if (i == 1) {
					hit();
				} else if (i == 2) {
					stand();
				} else if (i == 3 && !m_betOn) {
					m_ge.reqBlackJackBetOn();
				}
			}
		}
		return false;
	}
}
