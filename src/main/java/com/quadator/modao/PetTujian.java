package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * The pet codex (state 55, opened by goPetTujian with initTujianBasic) and the pet tribulation
 * (渡劫) page (also state 55, opened by goPetDujieExec with initDujieBasic). All traffic is cmd 247,
 * whose first byte is the op (the GameEngine req* methods).
 * Codex tabs: 图鉴 (op 1 list; a collected pet can be kept in the codex or taken back, op 2;
 * total bonus, op 3), 强灵 (op 10 list, op 11 strengthen), 灵脉 (op 40 list, op 41 activate,
 * op 42 switch the level display). The tribulation page shows the pet, its stage and success rate
 * (op 20), the tasks that raise the rate (op 22; take 24, commit 25, finish 26, drop 23), the rate
 * boost (op 21) and the tribulation egg (op 27 info, op 28 take).
 *
 * Reply 247, byte op, then (payloads defined by this screen):
 * <ul>
 * <li>row block = byte n, n times (short id, string name, byte state, string text).</li>
 * <li>op 1: row block (state 0 not collected, 1 collected, 2 kept in the codex).</li>
 * <li>op 3: string text (total bonus). op 27: byte can take, string text.</li>
 * <li>op 10: row block (state = level). op 40: byte active index, byte show level, row block
 *     (state = level).</li>
 * <li>op 20: string pet name, byte stage, short rate in percent, then a row block of tasks.
 *     op 22: row block of tasks (state 0 open, 1 taken, 2 done).</li>
 * <li>ops 2, 11, 21, 23, 24, 25, 26, 28, 41, 42: byte success, string message; on success the
 *     page asks for its data again.</li>
 * </ul>
 */
public class PetTujian {
	private GameEngine m_ge;
	private boolean m_dujie;
	private int m_tab;
	private String[] m_tabs;

	private short[] m_ids = new short[0];
	private String[] m_names = new String[0];
	private byte[] m_states = new byte[0];
	private String[] m_texts = new String[0];
	private int m_sel = -1;
	private int m_from;
	private String m_info = "";

	private String m_petName = "";
	private int m_stage;
	private int m_rate;
	private int m_active;
	private boolean m_showLv;
	private boolean m_canTakeEgg;

	private static final int ROWS = 7;
	private String[] m_btns = new String[0];

	public PetTujian(GameEngine ge) {
		m_ge = ge;
	}

	public void initTujianBasic() {
		m_dujie = false;
		m_tabs = new String[] { "图鉴", "强灵", "灵脉" };
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_PET_TUJIAN);
		setTab(0, false);
	}

	public void initDujieBasic() {
		m_dujie = true;
		m_tabs = new String[] { "渡劫" };
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_PET_TUJIAN);
		setTab(0, false);
	}

	/** Selects a tab, sets its buttons, and asks for its data when query is true. */
	private void setTab(int tab, boolean query) {
		m_tab = tab;
		m_sel = -1;
		m_from = 0;
		if (m_dujie) {
			m_btns = new String[] { "接取", "提交", "完成", "放弃", "提升成功率", "渡劫蛋" };
		} else if (tab == 0) {
			m_btns = new String[] { "存入图鉴", "取出宠物", "总属性" };
		} else if (tab == 1) {
			m_btns = new String[] { "强灵" };
		} else {
			m_btns = new String[] { "激活", "显示等级" };
		}
		if (query) {
			query();
		}
	}

	private void query() {
		if (m_dujie) {
			m_ge.reqPetDujieData();
		} else if (m_tab == 0) {
			m_ge.reqPetTujianList();
		} else if (m_tab == 1) {
			m_ge.reqPetQiangLingData();
		} else {
			m_ge.reqLingmaiData();
		}
	}

	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		switch (op) {
		case 1:
		case 10:
		case 22:
			readRows(rs);
			break;
		case 40:
			m_active = rs.decodeByte();
			m_showLv = rs.decodeByte() == 1;
			readRows(rs);
			break;
		case 20:
			m_petName = rs.decodeString();
			m_stage = rs.decodeByte();
			m_rate = rs.decodeShort();
			readRows(rs);
			break;
		case 3:
			m_info = rs.decodeString();
			break;
		case 27:
			m_canTakeEgg = rs.decodeByte() == 1;
			m_info = rs.decodeString();
			break;
		default:
			int ok = rs.decodeByte();
			m_ge.addScrollTip(rs.decodeString());
			if (ok == 1) {
				query();
			}
			break;
		}
	}

	private void readRows(ReadStream rs) {
		int n = rs.decodeByte() & 0xff;
		m_ids = new short[n];
		m_names = new String[n];
		m_states = new byte[n];
		m_texts = new String[n];
		for (int i = 0; i < n; i++) {
			m_ids[i] = rs.decodeShort();
			m_names[i] = rs.decodeString();
			m_states[i] = rs.decodeByte();
			m_texts[i] = rs.decodeString();
		}
		if (m_sel >= n) {
			m_sel = -1;
		}
		if (m_from >= n) {
			m_from = 0;
		}
	}

	private String stateText(int st) {
		if (m_dujie) {
			return st == 0 ? "可接取" : st == 1 ? "进行中" : "已完成";
		} else if (m_tab == 0) {
			return st == 0 ? "未收集" : st == 1 ? "已收集" : "已存入";
		} else if (m_tab == 2 && !m_showLv) {
			return "";
		}
		return st + "级";
	}

	private int x0() {
		return BasicNewUI.m_UIBG_posX + 50;
	}

	private int y0() {
		return BasicNewUI.m_UIBG_posY + 110;
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		for (int i = 0; i < m_tabs.length; i++) {
			g.setColor(i == m_tab ? 0xE8C890 : 0xD0C0A0);
			g.fillRect(x0() + i * 96, y0() - 44, 90, 36);
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString(m_tabs[i], x0() + i * 96 + 45, y0() - 38, Graphics.HCENTER | Graphics.TOP);
		}
		int y = y0();
		g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
		if (m_dujie) {
			g.drawString(m_petName + "  第" + m_stage + "劫  成功率：" + m_rate + "%", x0(), y, Graphics.LEFT | Graphics.TOP);
			y += 40;
		}
		for (int r = 0; r < ROWS && m_from + r < m_names.length; r++) {
			int i = m_from + r;
			g.setColor(i == m_sel ? 0xE8C890 : (m_tab == 2 && i == m_active && !m_dujie ? 0xC8E0B0 : 0xF4EAD4));
			g.fillRect(x0(), y + r * BasicNewUI.LIST_GAP, 330, BasicNewUI.LIST_GAP - 4);
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString(m_names[i], x0() + 10, y + r * BasicNewUI.LIST_GAP + 6, Graphics.LEFT | Graphics.TOP);
			g.drawString(stateText(m_states[i]), x0() + 320, y + r * BasicNewUI.LIST_GAP + 6, Graphics.RIGHT | Graphics.TOP);
		}
		String text = m_sel >= 0 ? m_texts[m_sel] : m_info;
		Tools.DrawTextWarp(g, text, x0() + 360, y0(), 330, BasicNewUI.COLOR_DEFAULT_TXT, 0);
		for (int i = 0; i < m_btns.length; i++) {
			drawBtn(g, m_btns[i], btnX(i), btnY(i));
		}
	}

	private int btnX(int i) {
		return x0() + 360 + (i % 3) * 112;
	}

	private int btnY(int i) {
		return BasicNewUI.m_UIBG_posY + 340 + (i / 3) * 50;
	}

	private void drawBtn(Graphics g, String s, int x, int y) {
		g.setColor(0xC09050);
		g.fillRect(x, y, 104, 42);
		g.setColor(0xFFFFFF);
		g.drawString(s, x + 52, y + 10, Graphics.HCENTER | Graphics.TOP);
	}

	/** True closes the page. */
	public boolean handle() {
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		for (int i = 0; i < m_tabs.length; i++) {
			if (i != m_tab && GameEngine.SetPointKeyPos(x0() + i * 96, y0() - 44, 90, 36, false)) {
				setTab(i, true);
				return false;
			}
		}
		int y = y0() + (m_dujie ? 40 : 0);
		for (int r = 0; r < ROWS && m_from + r < m_names.length; r++) {
			if (GameEngine.SetPointKeyPos(x0(), y + r * BasicNewUI.LIST_GAP, 330, BasicNewUI.LIST_GAP - 4, false)) {
				m_sel = m_from + r;
			}
		}
		if (GameEngine.SetPointKeyPos(x0(), y + ROWS * BasicNewUI.LIST_GAP, 330, 40, false)) {
			m_from = m_from + ROWS < m_names.length ? m_from + ROWS : 0;
		}
		for (int i = 0; i < m_btns.length; i++) {
			if (GameEngine.SetPointKeyPos(btnX(i), btnY(i), 104, 42, false)) {
				press(i);
			}
		}
		return false;
	}

	private void press(int b) {
		if (m_dujie) {
			if (b == 4) {
				m_ge.reqDujieRate(1);
			} else if (b == 5) {
				if (m_canTakeEgg) {
					m_ge.reqDujieTakeEgg();
				} else {
					m_sel = -1;
					m_ge.reqDujieEggInfo(1);
				}
			} else if (m_sel < 0) {
				m_ge.addScrollTip("请先选择一个任务！");
			} else if (b == 0) {
				m_ge.reqDujieTakeEvent(m_sel);
			} else if (b == 1) {
				m_ge.reqDujieCommitEvent(m_sel, m_states[m_sel], 0);
			} else if (b == 2) {
				m_ge.reqDujieFinishEvent(m_sel);
			} else {
				m_ge.reqDujieDelEvent(m_sel);
			}
			return;
		}
		if (m_tab == 0 && b == 2) {
			m_sel = -1;
			m_ge.reqPetTujianTotAttrs();
			return;
		}
		if (m_tab == 2 && b == 1) {
			m_ge.reqLingmaiSwitch(!m_showLv);
			return;
		}
		if (m_sel < 0) {
			m_ge.addScrollTip("请先选择！");
			return;
		}
		int mid = m_ids[m_sel];
		if (m_tab == 0) {
			if (b == 0) {
				int pet = findPet(mid);
				if (pet < 0) {
					m_ge.addScrollTip("没有可存入的该宠物！");
				} else {
					m_ge.reqPetTujianPetSaveOrTake(mid, pet, 0);
				}
			} else if (m_states[m_sel] != 2) {
				m_ge.addScrollTip("图鉴中没有该宠物！");
			} else {
				m_ge.reqPetTujianPetSaveOrTake(mid, 0, 1);
			}
		} else if (m_tab == 1) {
			m_ge.reqQianglingExec(mid);
		} else {
			m_ge.reqLingmaiActive(m_sel, false);
		}
	}

	/** Index in the role's pet list of a pet of kind mid, or -1. */
	private int findPet(int mid) {
		Role r = GameEngine.getChar();
		for (int i = 0; i < r.getPetNum(); i++) {
			Pet p = r.getPet(i);
			if (p != null && p.m_id == mid) {
				return i;
			}
		}
		return -1;
	}
}
