package com.quadator.modao;

import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * The world boss panel (state 41), opened by the reply to reqWorldBoss (cmd 254). It shows the
 * boss's health, the time left, the player's damage and the damage ranking, the encouragement
 * (attack bonus) options, and lets the player enter the fight (reqWB_EnterBattle, cmd 256; the
 * second button pays tongbao to skip the wait).
 *
 * Replies (payloads defined by this screen):
 * <ul>
 * <li>254 (recvInfo): int boss id, string boss name, then the update block below.</li>
 * <li>257 (recvUpdateInfo): the update block: int hp, int max hp, byte state (0 not open yet,
 *     1 fighting, 2 killed), int seconds left, int own damage, byte n, n times (string name,
 *     int damage) ranking.</li>
 * <li>255 (recvEncourage): byte op; op 1 (state, asked by reqWB_EncourageST): byte times,
 *     short bonus percent, byte n, n strings (option labels, sent back as their index by
 *     reqWB_Encourage); op 2 (result): byte success, byte times, short bonus percent, string
 *     message.</li>
 * </ul>
 */
public class WorldBoss {
	private GameEngine m_ge;
	private int m_bossId;
	private String m_bossName = "";
	private int m_hp, m_maxHp;
	private int m_state;
	private int m_leftSec;
	private long m_recvTime;
	private int m_myDamage;
	private String[] m_rankName = new String[0];
	private int[] m_rankDmg = new int[0];
	private int m_encTimes;
	private int m_encPercent;
	private String[] m_encOpts = new String[0];

	private int m_x, m_y;
	private static final int W = 720, H = 430;
	private static final String[] STATE = { "未开启", "挑战中", "已被击杀" };

	public WorldBoss(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
	}

	public void recvInfo(ReadStream rs) {
		m_bossId = rs.decodeInt();
		m_bossName = rs.decodeString();
		recvUpdateInfo(rs);
	}

	public void recvUpdateInfo(ReadStream rs) {
		m_hp = rs.decodeInt();
		m_maxHp = rs.decodeInt();
		m_state = rs.decodeByte();
		m_leftSec = rs.decodeInt();
		m_recvTime = System.currentTimeMillis();
		m_myDamage = rs.decodeInt();
		int n = rs.decodeByte() & 0xff;
		m_rankName = new String[n];
		m_rankDmg = new int[n];
		for (int i = 0; i < n; i++) {
			m_rankName[i] = rs.decodeString();
			m_rankDmg[i] = rs.decodeInt();
		}
	}

	public void recvEncourage(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_encTimes = rs.decodeByte();
			m_encPercent = rs.decodeShort();
			int n = rs.decodeByte() & 0xff;
			m_encOpts = new String[n];
			for (int i = 0; i < n; i++) {
				m_encOpts[i] = rs.decodeString();
			}
		} else if (op == 2) {
			rs.decodeByte();
			m_encTimes = rs.decodeByte();
			m_encPercent = rs.decodeShort();
			m_ge.addScrollTip(rs.decodeString());
		}
	}

	private int leftSeconds() {
		int left = m_leftSec - (int) ((System.currentTimeMillis() - m_recvTime) / 1000);
		return left < 0 ? 0 : left;
	}

	public void draw(Graphics g) {
		MainCanvas.drawTitledPanel(g, m_x, m_y, W, H, m_bossName);
		m_ge.drawBossHp(g, (short) (m_x + 20), (short) (m_y + 50), m_hp, m_maxHp);
		g.setColor(0x000000);
		int left = leftSeconds();
		String st = m_state >= 0 && m_state < STATE.length ? STATE[m_state] : "";
		g.drawString(st + "  剩余时间：" + left / 60 + "分" + left % 60 + "秒", m_x + 20, m_y + 90, Graphics.LEFT | Graphics.TOP);
		g.drawString("我的伤害：" + m_myDamage, m_x + 20, m_y + 125, Graphics.LEFT | Graphics.TOP);
		g.drawString("鼓舞：" + m_encTimes + "次  攻击+" + m_encPercent + "%", m_x + 20, m_y + 160, Graphics.LEFT | Graphics.TOP);
		g.drawString("伤害排行", m_x + 420, m_y + 90, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < m_rankName.length && i < 6; i++) {
			g.drawString((i + 1) + ". " + m_rankName[i], m_x + 420, m_y + 125 + i * 34, Graphics.LEFT | Graphics.TOP);
			g.drawString(Integer.toString(m_rankDmg[i]), m_x + W - 30, m_y + 125 + i * 34, Graphics.RIGHT | Graphics.TOP);
		}
		for (int i = 0; i < m_encOpts.length && i < 2; i++) {
			drawBtn(g, m_encOpts[i], m_x + 20 + i * 180, m_y + 210);
		}
		drawBtn(g, "挑战", m_x + 20, m_y + H - 64);
		drawBtn(g, "立即挑战", m_x + 200, m_y + H - 64);
	}

	private void drawBtn(Graphics g, String s, int x, int y) {
		PopupList.drawBack(g, x, y, 160, 44);
		g.setColor(0x000000);
		g.drawString(s, x + 80, y + 10, Graphics.HCENTER | Graphics.TOP);
	}

	/** True closes the panel. Entering the fight also closes it. */
	public boolean handle() {
		if (MainCanvas.touchedPanelClose(m_x, m_y, W)) {
			return true;
		}
		for (int i = 0; i < m_encOpts.length && i < 2; i++) {
			if (GameEngine.SetPointKeyPos(m_x + 20 + i * 180, m_y + 210, 160, 44, false)) {
				m_ge.reqWB_Encourage(i);
			}
		}
		for (int i = 0; i < 2; i++) {
			if (GameEngine.SetPointKeyPos(m_x + 20 + i * 180, m_y + H - 64, 160, 44, false)) {
				if (m_state != 1) {
					m_ge.addScrollTip("现在不能挑战！");
				} else {
					m_ge.reqWB_EnterBattle(m_bossId, i);
					return true;
				}
			}
		}
		return false;
	}
}
