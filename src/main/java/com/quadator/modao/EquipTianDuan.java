package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * Equipment forging (天锻, state 46), opened from the hotkey by goTianDuan. The worn equipment is
 * listed on the left. Choosing a piece asks what forging it needs (reqQueryTianduanE, cmd 190
 * op 1); the answer names the attributes that can be forged and the material item ids, which are
 * looked up in the pack so that forging (reqExecTianduanE) and repairing (reqExecRepairE) send
 * the pack indices. The inherit mode moves the forging of one worn piece to another (cmd 191:
 * reqTdInheritQRate asks the rate, reqTdInherit carries it out, with the count of helper items).
 * Pack indices not found are sent as -1.
 *
 * Replies (payloads defined by this screen):
 * <ul>
 * <li>190 (recv), byte op: op 1: byte equip index, byte n, n strings (attribute names), short
 *     material A id, short material B id, short material C id, byte C count needed, short
 *     protection item id (0 none), short success rate in percent, int money, string text;
 *     ops 2, 3, 11: byte success, string message (the piece is asked again).</li>
 * <li>191 (recvInherit), byte op: op 3: short rate in percent, int money, string text; ops 1, 2:
 *     byte success, string message.</li>
 * </ul>
 */
public class EquipTianDuan {
	private GameEngine m_ge;
	private int m_eIdx = -1;
	private int m_attr;
	private String[] m_attrs = new String[0];
	private int[] m_matId = new int[4];    // A, B, C, protection
	private int m_cNeed;
	private int m_rate;
	private int m_money;
	private String m_text = "";
	private boolean m_inherit;
	private int m_target = -1;
	private int m_helpNum;

	private static final int NEQUIP = 9;
	private static final String[] BTN = { "天锻", "修复", "继承" };
	private static final String[] BTN_INH = { "查成功率", "继承", "返回" };

	public EquipTianDuan(GameEngine ge) {
		m_ge = ge;
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_TIANDUAN);
	}

	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_eIdx = rs.decodeByte();
			int n = rs.decodeByte() & 0xff;
			m_attrs = new String[n];
			for (int i = 0; i < n; i++) {
				m_attrs[i] = rs.decodeString();
			}
			if (m_attr >= n) {
				m_attr = 0;
			}
			m_matId[0] = rs.decodeShort();
			m_matId[1] = rs.decodeShort();
			m_matId[2] = rs.decodeShort();
			m_cNeed = rs.decodeByte();
			m_matId[3] = rs.decodeShort();
			m_rate = rs.decodeShort();
			m_money = rs.decodeInt();
			m_text = rs.decodeString();
		} else {
			int ok = rs.decodeByte();
			m_ge.addScrollTip(rs.decodeString());
			if (ok == 1 && m_eIdx >= 0) {
				query();
			}
		}
	}

	public void recvInherit(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 3) {
			m_rate = rs.decodeShort();
			m_money = rs.decodeInt();
			m_text = rs.decodeString();
		} else {
			int ok = rs.decodeByte();
			m_ge.addScrollTip(rs.decodeString());
			if (ok == 1) {
				m_inherit = false;
				m_target = -1;
				query();
			}
		}
	}

	/** Pack index of material k, or -1 when it is not needed or not in the pack. */
	private int mat(int k) {
		return m_matId[k] > 0 ? GameEngine.getChar().findPack(m_matId[k]) : -1;
	}

	private void query() {
		m_ge.reqQueryTianduanE(m_eIdx, m_attr, mat(0), mat(1), mat(2), m_cNeed);
	}

	private int x0() {
		return BasicNewUI.m_UIBG_posX + 42;
	}

	private int y0() {
		return BasicNewUI.m_UIBG_posY + 110;
	}

	private String equipName(int i) {
		PItem pi = GameEngine.getChar().getEquip(i);
		if (pi == null || pi.getItem() == null) {
			return null;
		}
		return pi.m_item.m_name + (pi.m_tianduan ? "（天锻）" : "");
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		for (int i = 0; i < NEQUIP; i++) {
			String s = equipName(i);
			int y = y0() + i * 36;
			g.setColor(i == m_eIdx ? 0xE8C890 : (m_inherit && i == m_target ? 0xC8E0B0 : 0xF4EAD4));
			g.fillRect(x0(), y, 300, 32);
			g.setColor(s == null ? 0x909090 : BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString(s == null ? "（空）" : s, x0() + 10, y + 4, Graphics.LEFT | Graphics.TOP);
		}
		int x = x0() + 340;
		int y = y0();
		g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
		if (m_inherit) {
			g.drawString("选择继承目标装备", x, y, Graphics.LEFT | Graphics.TOP);
			g.drawString("辅助材料：" + m_helpNum + "（点击增加）", x, y + 36, Graphics.LEFT | Graphics.TOP);
		} else if (m_attrs.length > 0) {
			g.drawString("属性：" + m_attrs[m_attr] + "（点击切换）", x, y, Graphics.LEFT | Graphics.TOP);
			String[] names = { "材料A", "材料B", "材料C", "保护" };
			for (int k = 0; k < 4; k++) {
				if (m_matId[k] <= 0) {
					continue;
				}
				CItem ci = ItemManager.getInstance().getItem(m_matId[k]);
				int have = GameEngine.getChar().findPackNum(m_matId[k]);
				g.drawString(names[k] + "：" + (ci != null ? ci.m_name : "") + " " + have + (k == 2 ? "/" + m_cNeed : ""), x, y + 36 + k * 32, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (m_eIdx >= 0) {
			g.drawString("成功率：" + m_rate + "%  金钱：" + m_money, x, y + 170, Graphics.LEFT | Graphics.TOP);
			Tools.DrawTextWarp(g, m_text, x, y + 204, 340, BasicNewUI.COLOR_DEFAULT_TXT, 0);
		}
		String[] btns = m_inherit ? BTN_INH : BTN;
		for (int i = 0; i < btns.length; i++) {
			g.setColor(0xC09050);
			g.fillRect(x + i * 116, BasicNewUI.m_UIBG_posY + 400, 108, 40);
			g.setColor(0xFFFFFF);
			g.drawString(btns[i], x + i * 116 + 54, BasicNewUI.m_UIBG_posY + 408, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** True closes the screen. */
	public boolean handle() {
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		for (int i = 0; i < NEQUIP; i++) {
			if (equipName(i) == null || !GameEngine.SetPointKeyPos(x0(), y0() + i * 36, 300, 32, false)) {
				continue;
			}
			if (m_inherit) {
				if (i != m_eIdx) {
					m_target = i;
				}
			} else {
				m_eIdx = i;
				m_attr = 0;
				m_text = "";
				query();
			}
		}
		int x = x0() + 340;
		if (m_inherit && GameEngine.SetPointKeyPos(x, y0() + 36, 340, 32, false)) {
			m_helpNum = (m_helpNum + 1) % 10;
		} else if (!m_inherit && m_attrs.length > 1 && GameEngine.SetPointKeyPos(x, y0(), 340, 32, false)) {
			m_attr = (m_attr + 1) % m_attrs.length;
			query();
		}
		for (int b = 0; b < 3; b++) {
			if (!GameEngine.SetPointKeyPos(x + b * 116, BasicNewUI.m_UIBG_posY + 400, 108, 40, false)) {
				continue;
			}
			if (m_eIdx < 0) {
				m_ge.addScrollTip("请先选择装备！");
			} else if (m_inherit) {
				if (b == 2) {
					m_inherit = false;
					m_rate = m_money = 0;
					m_text = "";
					query();
				} else if (m_target < 0) {
					m_ge.addScrollTip("请选择继承目标！");
				} else if (b == 0) {
					m_ge.reqTdInheritQRate(m_eIdx, m_target, m_helpNum);
				} else if (m_helpNum > 0) {
					m_ge.reqTdInherit(m_eIdx, m_target, m_helpNum);
				} else {
					m_ge.reqTdInherit(m_eIdx, m_target);
				}
			} else if (b == 0) {
				if (mat(0) < 0 && m_matId[0] > 0) {
					m_ge.addScrollTip("材料不足！");
				} else {
					m_ge.reqExecTianduanE(m_eIdx, m_attr, mat(3), mat(0), mat(1), mat(2), m_cNeed);
				}
			} else if (b == 1) {
				m_ge.reqExecRepairE(m_eIdx, mat(3));
			} else {
				PItem pi = GameEngine.getChar().getEquip(m_eIdx);
				if (!pi.m_tianduan) {
					m_ge.addScrollTip("该装备没有天锻属性！");
				} else {
					m_inherit = true;
					m_target = -1;
					m_helpNum = 0;
					m_rate = m_money = 0;
					m_text = "";
				}
			}
		}
		return false;
	}
}
