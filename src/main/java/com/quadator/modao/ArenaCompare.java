package com.quadator.modao;

import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * The contest (切磋 / 竞技) screen, state 39, in two modes.
 * m_mod 0 is the lookup panel: tab 0 lists single contestants, tab 1 teams (reqEnterContest with
 * the kind 1 or 2 and the rank to list from; reply 251), tab 2 the player's own record
 * (reqContestPermissionMine(3), reply 252 op 4). A row's challenge button sends
 * reqContestPermission(kind, player id).
 * m_mod 1 is the preparation overlay drawn over the map once a challenge is accepted (reply 252
 * op 2, through goContestPrepare): both sides are shown, the player confirms or cancels with
 * reqConfirmContest, and the opponent's confirmation arrives as setOPready (252 op 3). The fight
 * itself is started by the server.
 *
 * Replies read here (payloads defined by this screen):
 * <ul>
 * <li>251 (recvInfo): byte kind, int own rank, byte n, n times (int rank, int id, string name,
 *     byte level, int score).</li>
 * <li>252 op 2, after the two names GameEngine reads (recvPrepareData): int contest step,
 *     byte n, n strings (own side), byte m, m strings (other side), short seconds to confirm.</li>
 * <li>252 op 4 (recvMineData): int wins, int losses, int score, byte n, n times (string
 *     opponent, byte result 1 won / 0 lost, string time).</li>
 * </ul>
 */
public class ArenaCompare {
	private GameEngine m_ge;
	public int m_mod;
	private int m_tab;
	private int m_type;
	private String m_title = "";

	private int m_myRank;
	private int[] m_rank = new int[0], m_id = new int[0], m_level = new int[0], m_score = new int[0];
	private String[] m_name = new String[0];

	private int m_wins, m_losses, m_myScore;
	private String[] m_recOp = new String[0], m_recTime = new String[0];
	private int[] m_recRes = new int[0];

	private int m_step;
	private String[] m_sideA = new String[0], m_sideB = new String[0];
	private long m_endTime;
	private boolean m_myReady, m_opReady;

	private int m_x, m_y, m_w, m_h;
	private static final int ROWS = 7;
	private static final String[] TABS = { "单人", "团队", "我的" };

	public ArenaCompare(GameEngine ge, int rid) {
		m_ge = ge;
		m_mod = 0;
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_ARENA);
		m_type = 1;
		if (rid > 0) {
			m_ge.reqEnterContest(1, rid);
		}
	}

	public ArenaCompare(GameEngine ge, int type, String title) {
		m_ge = ge;
		m_mod = 1;
		m_type = type;
		m_title = title;
		m_w = 520;
		m_h = 300;
		m_x = (MainCanvas.SCREEN_WIDTH - m_w) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - m_h) >> 1;
	}

	public void setTab(int tab) {
		m_tab = tab;
		if (tab < 2) {
			m_type = tab + 1;
		}
	}

	public void setOPready() {
		m_opReady = true;
	}

	public void recvInfo(ReadStream rs) {
		m_type = rs.decodeByte();
		m_myRank = rs.decodeInt();
		int n = rs.decodeByte() & 0xff;
		m_rank = new int[n];
		m_id = new int[n];
		m_name = new String[n];
		m_level = new int[n];
		m_score = new int[n];
		for (int i = 0; i < n; i++) {
			m_rank[i] = rs.decodeInt();
			m_id[i] = rs.decodeInt();
			m_name[i] = rs.decodeString();
			m_level[i] = rs.decodeByte();
			m_score[i] = rs.decodeInt();
		}
		if (m_mod == 0) {
			m_tab = m_type == 2 ? 1 : 0;
		}
	}

	public void recvPrepareData(ReadStream rs) {
		m_step = rs.decodeInt();
		m_sideA = readNames(rs);
		m_sideB = readNames(rs);
		m_endTime = System.currentTimeMillis() + rs.decodeShort() * 1000L;
		m_myReady = false;
		m_opReady = false;
	}

	private String[] readNames(ReadStream rs) {
		String[] s = new String[rs.decodeByte() & 0xff];
		for (int i = 0; i < s.length; i++) {
			s[i] = rs.decodeString();
		}
		return s;
	}

	public void recvMineData(ReadStream rs) {
		m_wins = rs.decodeInt();
		m_losses = rs.decodeInt();
		m_myScore = rs.decodeInt();
		int n = rs.decodeByte() & 0xff;
		m_recOp = new String[n];
		m_recRes = new int[n];
		m_recTime = new String[n];
		for (int i = 0; i < n; i++) {
			m_recOp[i] = rs.decodeString();
			m_recRes[i] = rs.decodeByte();
			m_recTime[i] = rs.decodeString();
		}
	}

	private int x0() {
		return BasicNewUI.m_UIBG_posX + 50;
	}

	private int y0() {
		return BasicNewUI.m_UIBG_posY + 110;
	}

	public void draw(Graphics g) {
		if (m_mod == 1) {
			drawPrepare(g);
			return;
		}
		BasicNewUI.draw(g);
		for (int i = 0; i < TABS.length; i++) {
			g.setColor(i == m_tab ? 0xE8C890 : 0xD0C0A0);
			g.fillRect(x0() + i * 96, y0() - 44, 90, 36);
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString(TABS[i], x0() + i * 96 + 45, y0() - 38, Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
		if (m_tab == 2) {
			g.drawString("胜：" + m_wins + "  负：" + m_losses + "  积分：" + m_myScore, x0(), y0(), Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < m_recOp.length && i < ROWS; i++) {
				int y = y0() + (i + 1) * BasicNewUI.LIST_GAP;
				g.setColor(m_recRes[i] == 1 ? BasicNewUI.COLOR_GREEN : 0xC00000);
				g.drawString(m_recTime[i] + "  " + m_recOp[i] + "  " + (m_recRes[i] == 1 ? "胜" : "负"), x0(), y, Graphics.LEFT | Graphics.TOP);
			}
			return;
		}
		g.drawString("我的排名：" + (m_myRank > 0 ? Integer.toString(m_myRank) : "未上榜"), x0(), y0(), Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < m_name.length && i < ROWS; i++) {
			int y = y0() + (i + 1) * BasicNewUI.LIST_GAP;
			g.setColor(0xF4EAD4);
			g.fillRect(x0(), y, 560, BasicNewUI.LIST_GAP - 4);
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString(m_rank[i] + "  " + m_name[i] + "  " + m_level[i] + "级  " + m_score[i], x0() + 10, y + 6, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xC09050);
			g.fillRect(x0() + 580, y, 100, BasicNewUI.LIST_GAP - 4);
			g.setColor(0xFFFFFF);
			g.drawString("切磋", x0() + 630, y + 6, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawPrepare(Graphics g) {
		NoticeBoard.drawAlpha(g);
		PopupList.drawBack(g, m_x, m_y, m_w, m_h);
		g.setColor(0x7A3A00);
		g.drawString(m_title, m_x + m_w / 2, m_y + 12, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x000000);
		for (int i = 0; i < m_sideA.length; i++) {
			g.drawString(m_sideA[i], m_x + 30, m_y + 60 + i * 32, Graphics.LEFT | Graphics.TOP);
		}
		for (int i = 0; i < m_sideB.length; i++) {
			g.drawString(m_sideB[i], m_x + m_w - 30, m_y + 60 + i * 32, Graphics.RIGHT | Graphics.TOP);
		}
		int left = (int) ((m_endTime - System.currentTimeMillis()) / 1000);
		g.drawString((m_opReady ? "对方已准备  " : "等待对方准备  ") + (left > 0 ? left + "秒" : ""), m_x + m_w / 2, m_y + m_h - 110, Graphics.HCENTER | Graphics.TOP);
		PopupList.drawBack(g, m_x + 60, m_y + m_h - 64, 160, 44);
		PopupList.drawBack(g, m_x + m_w - 220, m_y + m_h - 64, 160, 44);
		g.setColor(m_myReady ? 0x909090 : 0x000000);
		g.drawString(m_myReady ? "已准备" : "准备", m_x + 140, m_y + m_h - 54, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x000000);
		g.drawString("取消", m_x + m_w - 140, m_y + m_h - 54, Graphics.HCENTER | Graphics.TOP);
	}

	/** True closes the screen; cancelling the preparation also tells the server. */
	public boolean handle() {
		if (m_mod == 1) {
			if (!m_myReady && GameEngine.SetPointKeyPos(m_x + 60, m_y + m_h - 64, 160, 44, false)) {
				m_myReady = true;
				m_ge.reqConfirmContest(1, m_type, m_step);
			} else if (GameEngine.SetPointKeyPos(m_x + m_w - 220, m_y + m_h - 64, 160, 44, false)) {
				m_ge.reqConfirmContest(0, m_type, m_step);
				return true;
			}
			return false;
		}
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		for (int i = 0; i < TABS.length; i++) {
			if (i != m_tab && GameEngine.SetPointKeyPos(x0() + i * 96, y0() - 44, 90, 36, false)) {
				setTab(i);
				if (i == 2) {
					m_ge.reqContestPermissionMine(3);
				} else {
					m_ge.reqEnterContest(m_type, 0);
				}
				return false;
			}
		}
		if (m_tab < 2) {
			for (int i = 0; i < m_name.length && i < ROWS; i++) {
				if (GameEngine.SetPointKeyPos(x0() + 580, y0() + (i + 1) * BasicNewUI.LIST_GAP, 100, BasicNewUI.LIST_GAP - 4, false)) {
					if (m_id[i] == GameEngine.getChar().id) {
						m_ge.addScrollTip("不能和自己切磋！");
					} else {
						m_ge.reqContestPermission(m_type, m_id[i]);
						m_ge.addScrollTip("已向" + m_name[i] + "发出邀请");
					}
				}
			}
		}
		return false;
	}
}
