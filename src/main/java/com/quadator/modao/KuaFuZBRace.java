package com.quadator.modao;

import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * The cross-server championship (state 47, GameEngine.m_zbRace, kept while the player leaves for
 * a race battle and comes back). Two pages: the overview (stage, sign-up, auto-battle, reward
 * boxes) and the bracket. Choosing a match shows its detail (bets on either side, the bet reward,
 * the replay of a finished match through reqWatchReplay). All requests are cmd 228 with the op
 * first; the screen uses these ops:
 * 1 overview (reqKuaFuZbRace), 2 sign up (reqKuaFuZbRace), 3 bracket (reqKuaFuZbRace),
 * 4 match detail (reqZbRaceGetVsDetail), 5 bet (reqZbRaceTou), 6 take the bet reward
 * (reqZbRaceTakeTouzhuReward), 7 take a box (reqZbRaceTakeBox), 8 auto battle on/off
 * (reqZbRaceTuoguan), 9 own current match (reqZbRaceVsDetail, the server knows which).
 *
 * Reply 228, byte op, then (payloads defined by this screen):
 * <ul>
 * <li>op 1: byte stage (0 sign-up, 1 group, 2 knockout, 3 over), string stage text, byte signed
 *     up, byte auto battle, int score, byte n boxes, n bytes box state (0 closed, 1 can take,
 *     2 taken).</li>
 * <li>op 3: byte n, n times (byte round, int id1, string name1, int id2, string name2, byte
 *     winner 0 none / 1 / 2).</li>
 * <li>ops 4 and 9: byte round, int id1, int id2, int battle id (0 = not fought), int rounds,
 *     int pool1, int pool2, byte own bet side (0 none), int own bet, byte reward (0 none, 1 can
 *     take, 2 taken), string text.</li>
 * <li>ops 2, 5, 6, 7, 8: byte success, string message; on success the page asks again.</li>
 * </ul>
 */
public class KuaFuZBRace {
	private GameEngine m_ge;
	private int m_page;            // 0 overview, 1 bracket, 2 match detail
	private int m_stage;
	private String m_stageText = "";
	private boolean m_signed;
	private boolean m_tuoguan;
	private int m_score;
	private byte[] m_boxes = new byte[0];

	private int[] m_lun = new int[0];
	private int[] m_id1 = new int[0], m_id2 = new int[0];
	private String[] m_name1 = new String[0], m_name2 = new String[0];
	private int[] m_winner = new int[0];
	private int m_from;

	// the match shown on the detail page
	private int m_dLun, m_dId1, m_dId2, m_dBattle, m_dRounds, m_dPool1, m_dPool2, m_dBetSide, m_dBet, m_dReward;
	private String m_dText = "";
	private String m_dName1 = "", m_dName2 = "";
	private int m_betSide;
	private boolean m_inputBet;

	private int m_x, m_y;
	private static final int W = 740, H = 440, ROWS = 6;

	public KuaFuZBRace(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
		m_ge.reqKuaFuZbRace(1);
	}

	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_stage = rs.decodeByte();
			m_stageText = rs.decodeString();
			m_signed = rs.decodeByte() == 1;
			m_tuoguan = rs.decodeByte() == 1;
			m_score = rs.decodeInt();
			int n = rs.decodeByte() & 0xff;
			m_boxes = new byte[n];
			for (int i = 0; i < n; i++) {
				m_boxes[i] = rs.decodeByte();
			}
		} else if (op == 3) {
			int n = rs.decodeByte() & 0xff;
			m_lun = new int[n];
			m_id1 = new int[n];
			m_id2 = new int[n];
			m_name1 = new String[n];
			m_name2 = new String[n];
			m_winner = new int[n];
			for (int i = 0; i < n; i++) {
				m_lun[i] = rs.decodeByte();
				m_id1[i] = rs.decodeInt();
				m_name1[i] = rs.decodeString();
				m_id2[i] = rs.decodeInt();
				m_name2[i] = rs.decodeString();
				m_winner[i] = rs.decodeByte();
			}
			if (m_from >= n) {
				m_from = 0;
			}
		} else if (op == 4 || op == 9) {
			m_dLun = rs.decodeByte();
			m_dId1 = rs.decodeInt();
			m_dId2 = rs.decodeInt();
			m_dBattle = rs.decodeInt();
			m_dRounds = rs.decodeInt();
			m_dPool1 = rs.decodeInt();
			m_dPool2 = rs.decodeInt();
			m_dBetSide = rs.decodeByte();
			m_dBet = rs.decodeInt();
			m_dReward = rs.decodeByte();
			m_dText = rs.decodeString();
			m_dName1 = nameOf(m_dId1);
			m_dName2 = nameOf(m_dId2);
			m_page = 2;
		} else {
			int ok = rs.decodeByte();
			m_ge.addScrollTip(rs.decodeString());
			if (ok == 1) {
				if (m_page == 2) {
					m_ge.reqZbRaceGetVsDetail(4, m_dLun, m_dId1, m_dId2);
				} else {
					m_ge.reqKuaFuZbRace(m_page == 0 ? 1 : 3);
				}
			}
		}
	}

	private String nameOf(int id) {
		for (int i = 0; i < m_id1.length; i++) {
			if (m_id1[i] == id) {
				return m_name1[i];
			}
			if (m_id2[i] == id) {
				return m_name2[i];
			}
		}
		return "";
	}

	public void draw(Graphics g) {
		MainCanvas.drawTitledPanel(g, m_x, m_y, W, H, "跨服争霸赛");
		g.setColor(0x000000);
		if (m_page == 0) {
			g.drawString(m_stageText, m_x + 30, m_y + 60, Graphics.LEFT | Graphics.TOP);
			g.drawString((m_signed ? "已报名" : "未报名") + "    积分：" + m_score, m_x + 30, m_y + 100, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < m_boxes.length && i < 5; i++) {
				g.setColor(m_boxes[i] == 1 ? 0xE0A020 : m_boxes[i] == 2 ? 0x909090 : 0x806040);
				g.fillRect(m_x + 30 + i * 90, m_y + 150, 70, 60);
				g.setColor(0xFFFFFF);
				g.drawString(m_boxes[i] == 2 ? "已领" : "宝箱", m_x + 65 + i * 90, m_y + 168, Graphics.HCENTER | Graphics.TOP);
			}
			drawBtn(g, "报名", 0);
			drawBtn(g, m_tuoguan ? "取消托管" : "托管", 1);
			drawBtn(g, "对阵表", 2);
			drawBtn(g, "我的比赛", 3);
		} else if (m_page == 1) {
			for (int r = 0; r < ROWS && m_from + r < m_lun.length; r++) {
				int i = m_from + r;
				int ry = m_y + 60 + r * BasicNewUI.LIST_GAP;
				g.setColor(0xF4EAD4);
				g.fillRect(m_x + 30, ry, W - 60, BasicNewUI.LIST_GAP - 4);
				g.setColor(m_winner[i] == 1 ? 0xC00000 : 0x000000);
				g.drawString(m_name1[i], m_x + W / 2 - 40, ry + 6, Graphics.RIGHT | Graphics.TOP);
				g.setColor(m_winner[i] == 2 ? 0xC00000 : 0x000000);
				g.drawString(m_name2[i], m_x + W / 2 + 40, ry + 6, Graphics.LEFT | Graphics.TOP);
				g.setColor(0x000000);
				g.drawString("第" + m_lun[i] + "轮", m_x + 40, ry + 6, Graphics.LEFT | Graphics.TOP);
				g.drawString("VS", m_x + W / 2, ry + 6, Graphics.HCENTER | Graphics.TOP);
			}
			drawBtn(g, "返回", 0);
			drawBtn(g, "下一页", 3);
		} else {
			g.drawString("第" + m_dLun + "轮  " + m_dName1 + "  VS  " + m_dName2, m_x + 30, m_y + 60, Graphics.LEFT | Graphics.TOP);
			g.drawString("押注：" + m_dPool1 + " / " + m_dPool2, m_x + 30, m_y + 100, Graphics.LEFT | Graphics.TOP);
			if (m_dBetSide > 0) {
				g.drawString("我押了" + (m_dBetSide == 1 ? m_dName1 : m_dName2) + " " + m_dBet, m_x + 30, m_y + 140, Graphics.LEFT | Graphics.TOP);
			}
			Tools.DrawTextWarp(g, m_dText, m_x + 30, m_y + 180, W - 60, 0x000000, 0);
			drawBtn(g, "返回", 0);
			drawBtn(g, "押" + m_dName1, 1);
			drawBtn(g, "押" + m_dName2, 2);
			drawBtn(g, m_dReward == 1 ? "领取奖励" : "观看录像", 3);
			if (m_inputBet) {
				InputNumberBoard.getIns().draw(g);
			}
		}
	}

	private void drawBtn(Graphics g, String s, int i) {
		PopupList.drawBack(g, m_x + 30 + i * 175, m_y + H - 64, 160, 44);
		g.setColor(0x000000);
		g.drawString(s, m_x + 110 + i * 175, m_y + H - 54, Graphics.HCENTER | Graphics.TOP);
	}

	private boolean btn(int i) {
		return GameEngine.SetPointKeyPos(m_x + 30 + i * 175, m_y + H - 64, 160, 44, false);
	}

	/** True goes back to the map; the race object is kept by GameEngine. */
	public boolean handle() {
		if (m_inputBet) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 && kr.value > 0) {
				m_ge.reqZbRaceTou(5, m_dLun, m_dId1, m_dId2, m_betSide, kr.value);
			}
			if (kr.key == 1 || kr.key == 2) {
				m_inputBet = false;
			}
			return false;
		}
		if (MainCanvas.touchedPanelClose(m_x, m_y, W)) {
			return true;
		}
		if (m_page == 0) {
			for (int i = 0; i < m_boxes.length && i < 5; i++) {
				if (m_boxes[i] == 1 && GameEngine.SetPointKeyPos(m_x + 30 + i * 90, m_y + 150, 70, 60, false)) {
					m_ge.reqZbRaceTakeBox(7, i);
				}
			}
			if (btn(0)) {
				if (m_signed || m_stage != 0) {
					m_ge.addScrollTip(m_signed ? "您已经报名！" : "报名已结束！");
				} else {
					m_ge.reqKuaFuZbRace(2);
				}
			} else if (btn(1)) {
				m_ge.reqZbRaceTuoguan(8, !m_tuoguan);
			} else if (btn(2)) {
				m_page = 1;
				m_ge.reqKuaFuZbRace(3);
			} else if (btn(3)) {
				m_ge.reqZbRaceVsDetail(9, 0, 0, 0);
			}
		} else if (m_page == 1) {
			for (int r = 0; r < ROWS && m_from + r < m_lun.length; r++) {
				int i = m_from + r;
				if (GameEngine.SetPointKeyPos(m_x + 30, m_y + 60 + r * BasicNewUI.LIST_GAP, W - 60, BasicNewUI.LIST_GAP - 4, false)) {
					m_ge.reqZbRaceGetVsDetail(4, m_lun[i], m_id1[i], m_id2[i]);
				}
			}
			if (btn(0)) {
				m_page = 0;
				m_ge.reqKuaFuZbRace(1);
			} else if (btn(3)) {
				m_from = m_from + ROWS < m_lun.length ? m_from + ROWS : 0;
			}
		} else {
			if (btn(0)) {
				m_page = m_lun.length > 0 ? 1 : 0;
			} else if (btn(1) || btn(2)) {
				if (m_dBetSide != 0 || m_dBattle != 0) {
					m_ge.addScrollTip("不能再押注！");
				} else {
					m_betSide = btn(1) ? 1 : 2;
					InputNumberBoard.getIns().initByTitle(GameEngine.getChar().getMoney(), InputNumberBoard.TITLE_MONEY_AMT, null);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
					m_inputBet = true;
				}
			} else if (btn(3)) {
				if (m_dBattle != 0 && m_dReward != 1) {
					m_ge.reqWatchReplay(1, m_dBattle, 0, m_dRounds);
				} else if (m_dReward == 1) {
					m_ge.reqZbRaceTakeTouzhuReward(6, m_dLun, m_dId1, m_dId2, m_dBetSide);
				} else {
					m_ge.addScrollTip("没有可领取的奖励！");
				}
			}
		}
		return false;
	}
}
