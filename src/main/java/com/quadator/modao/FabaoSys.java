package com.quadator.modao;

import com.quadator.modao.gem.GemItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * The magic treasures (法宝, state 43), opened by goFabao with reqQueryFabao (cmd 274 op 1).
 * The treasures are listed on the left; the chosen one's description (op 2, reqFabaoInfo) and its
 * gem holes are shown on the right. Buttons: activate / deactivate, upgrade (升阶), refine (洗炼),
 * ascend (升仙), lock / unlock, delete. Opening also sets up and asks the gem pack
 * (Role.initGemPack, cmd 271). The gem pack shows through GemItemsGrid, opened by "宝石" or by
 * tapping an empty hole; its buttons refine (reqGemExecXilian with the slot and the gem's id),
 * remove (reqGemExecDel) and sort (reqGemExecSort) the chosen gem, and when it was opened from a
 * hole a second tap on a gem inlays it (reqFabaoExecXiangqian with the gem pack index). Tapping a
 * filled hole takes the gem out.
 * Unlocking asks for the safe password through the input form FORM_PUT_SAFE_PASSWORD_FABAO, with
 * the treasure's index kept in GameEngine.m_savedUnlockIdx for reqFabaoExecUnLock.
 * The two static helpers frame an attribute block and draw the arrow between two such blocks
 * (Backpack uses them for its compare view).
 *
 * Replies (payloads defined by this screen):
 * <ul>
 * <li>274 (recvFabaoData), byte op: op 1 list: byte n, n times (byte index, short item id,
 *     string name, byte level, byte active, byte locked); op 2 info: byte index, string text,
 *     byte holes, per hole short gem item id (0 = empty); any other op: byte success, string
 *     message, after which the list and the chosen treasure are asked again.</li>
 * <li>273 (recvUpdateGem), byte op, byte success, string message; a removed gem leaves the pack
 *     (Role.delGemPack) and the gem pack is asked again (reqGemPack).</li>
 * </ul>
 */
public class FabaoSys implements ListLineImpl {
	private GameEngine m_ge;
	public boolean m_listQuerying;
	private int m_curInd = -1;

	private int[] m_ind = new int[0];
	private String[] m_names = new String[0];
	private int[] m_level = new int[0];
	private boolean[] m_active = new boolean[0];
	private boolean[] m_locked = new boolean[0];
	private int m_sel = -1;
	private String m_text = "";
	private int[] m_holes = new int[0];

	private SuperListBox m_list;
	private GemItemsGrid m_gems;
	private int m_hole;
	private int m_delInd;

	private static final String[] BTN = { "激活", "升阶", "洗炼", "升仙", "锁定", "删除" };
	private static final String[] GEM_BTN = { "宝石", "洗炼", "删除", "整理", "返回" };

	public FabaoSys(GameEngine ge) {
		m_ge = ge;
		BasicNewUI.reSetTitle(BasicNewUI.TITLE_FABAO);
		GameEngine.getChar().initGemPack();
	}

	public void recvFabaoData(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			m_listQuerying = false;
			int n = rs.decodeByte() & 0xff;
			m_ind = new int[n];
			m_names = new String[n];
			m_level = new int[n];
			m_active = new boolean[n];
			m_locked = new boolean[n];
			for (int i = 0; i < n; i++) {
				m_ind[i] = rs.decodeByte();
				rs.decodeShort();
				m_names[i] = rs.decodeString();
				m_level[i] = rs.decodeByte();
				m_active[i] = rs.decodeByte() == 1;
				m_locked[i] = rs.decodeByte() == 1;
			}
			m_sel = -1;
			for (int i = 0; i < n; i++) {
				if (m_ind[i] == m_curInd) {
					m_sel = i;
				}
			}
			if (m_sel < 0) {
				m_curInd = -1;
				m_text = "";
				m_holes = new int[0];
			}
			m_list = new SuperListBox(BasicNewUI.m_UIBG_posX + 42, BasicNewUI.m_UIBG_posY + 110, 300, BasicNewUI.LIST_GAP, 7, n, 20);
			m_list.setIListline(this);
			if (m_sel >= 0) {
				m_list.setIndex(m_sel);
				m_list.setDownIndex(m_sel);
			}
		} else if (op == 2) {
			int ind = rs.decodeByte();
			String text = rs.decodeString();
			int n = rs.decodeByte() & 0xff;
			int[] holes = new int[n];
			for (int i = 0; i < n; i++) {
				holes[i] = rs.decodeShort();
			}
			if (ind == m_curInd) {
				m_text = text;
				m_holes = holes;
			}
		} else {
			int ok = rs.decodeByte();
			m_ge.addScrollTip(rs.decodeString());
			if (ok == 1) {
				m_ge.reqQueryFabao();
				if (m_curInd >= 0 && op != 99) {
					m_ge.reqFabaoInfo(m_curInd);
				}
			}
		}
	}

	public void recvUpdateGem(ReadStream rs) {
		int op = rs.decodeByte();
		if (rs.decodeByte() == 1 && op == 2) {
			GameEngine.getChar().delGemPack(m_delInd);
		}
		m_ge.addScrollTip(rs.decodeString());
		m_ge.reqGemPack();
	}

	/** A framed block for attribute text, 272 px wide and h high, top-left at x, y. */
	public static void drawAttrRectW(Graphics g, int x, int y, int h) {
		g.setColor(0xF4EAD4);
		g.fillRect(x, y, 272, h);
		g.setColor(0x8C6A3C);
		g.drawRect(x, y, 271, h - 1);
		g.drawRect(x + 2, y + 2, 267, h - 5);
	}

	/** A right-pointing arrow centred on x, y. */
	public static void drawArrow(Graphics g, int x, int y) {
		g.setColor(0xD08020);
		g.fillRect(x - 14, y - 5, 16, 10);
		g.fillTriangle(x + 2, y - 12, x + 2, y + 12, x + 16, y);
	}

	private int rx() {
		return BasicNewUI.m_UIBG_posX + 380;
	}

	private int ry() {
		return BasicNewUI.m_UIBG_posY + 110;
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		if (m_gems != null) {
			m_gems.draw(g);
			m_gems.drawSimpleAttr(g);
			drawGemButtons(g, 1, GEM_BTN.length);
			BasicNewUI.drawCloseBtn(g);
			return;
		}
		if (m_list != null) {
			m_list.drawWithSbarLine(g);
		}
		if (m_listQuerying) {
			g.setColor(BasicNewUI.COLOR_DEFAULT_TXT);
			g.drawString("读取数据中...", BasicNewUI.m_UIBG_posX + 60, ry(), Graphics.LEFT | Graphics.TOP);
		}
		if (m_sel >= 0) {
			drawAttrRectW(g, rx(), ry(), 200);
			Tools.DrawTextWarp(g, m_text, rx() + 10, ry() + 8, 252, BasicNewUI.COLOR_DEFAULT_TXT, 0);
			for (int i = 0; i < m_holes.length; i++) {
				g.setColor(m_holes[i] != 0 ? 0x60A0E0 : 0xD0C0A0);
				g.fillRect(rx() + i * 56, ry() + 210, 48, 48);
				if (m_holes[i] != 0) {
					CItem ci = ItemManager.getInstance().getItem(m_holes[i]);
					if (ci != null) {
						g.setColor(0x000000);
						g.drawString(ci.m_name.substring(0, 1), rx() + i * 56 + 24, ry() + 222, Graphics.HCENTER | Graphics.TOP);
					}
				} else {
					g.setColor(0x000000);
					g.drawString("+", rx() + i * 56 + 24, ry() + 222, Graphics.HCENTER | Graphics.TOP);
				}
			}
			for (int i = 0; i < BTN.length; i++) {
				String s = BTN[i];
				if (i == 0 && m_active[m_sel]) {
					s = "取消激活";
				} else if (i == 4 && m_locked[m_sel]) {
					s = "解锁";
				}
				g.setColor(0xC09050);
				g.fillRect(btnX(i), btnY(i), 104, 40);
				g.setColor(0xFFFFFF);
				g.drawString(s, btnX(i) + 52, btnY(i) + 8, Graphics.HCENTER | Graphics.TOP);
			}
		}
		drawGemButtons(g, 0, 1);
	}

	private void drawGemButtons(Graphics g, int from, int to) {
		for (int i = from; i < to; i++) {
			g.setColor(0x6080C0);
			g.fillRect(gemBtnX(i), 418, 104, 40);
			g.setColor(0xFFFFFF);
			g.drawString(GEM_BTN[i], gemBtnX(i) + 52, 426, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private int gemBtnX(int i) {
		return i == 0 ? BasicNewUI.m_UIBG_posX + 42 : GemItemsGrid.itemStartX + (i - 1) * 112;
	}

	private int btnX(int i) {
		return rx() + (i % 3) * 112;
	}

	private int btnY(int i) {
		return ry() + 270 + (i / 3) * 48;
	}

	/** True closes the screen. */
	public boolean handle() {
		if (BasicNewUI.touchButton(m_ge) == BasicNewUI.BASIC_CLOSE_BTN) {
			return true;
		}
		if (m_gems != null) {
			handleGems();
			return false;
		}
		if (GameEngine.SetPointKeyPos(gemBtnX(0), 418, 104, 40, false)) {
			openGems(-1);
		}
		if (m_list != null) {
			KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 && kr.value < m_ind.length) {
				m_sel = kr.value;
				m_curInd = m_ind[m_sel];
				m_text = "";
				m_holes = new int[0];
				m_ge.reqFabaoInfo(m_curInd);
			}
		}
		if (m_sel < 0) {
			return false;
		}
		for (int i = 0; i < m_holes.length; i++) {
			if (GameEngine.SetPointKeyPos(rx() + i * 56, ry() + 210, 48, 48, false)) {
				if (m_holes[i] != 0) {
					m_ge.reqFabaoExecZhaichu(m_curInd, i);
				} else {
					openGems(i);
				}
			}
		}
		for (int i = 0; i < BTN.length; i++) {
			if (!GameEngine.SetPointKeyPos(btnX(i), btnY(i), 104, 40, false)) {
				continue;
			}
			switch (i) {
			case 0: m_ge.reqFabaoExecActive(m_curInd, !m_active[m_sel]); break;
			case 1: m_ge.reqFabaoExecShengjie(m_curInd); break;
			case 2: m_ge.reqFabaoExecXilian(m_curInd, 0); break;
			case 3: m_ge.reqFabaoShengXianExec(m_curInd); break;
			case 4:
				if (m_locked[m_sel]) {
					m_ge.m_savedUnlockIdx = m_curInd;
					m_ge.goInput(Const.FORM_PUT_SAFE_PASSWORD_FABAO, "请输入安全锁密码");
				} else {
					m_ge.reqFabaoExecLock(m_curInd);
				}
				break;
			default:
				if (m_locked[m_sel]) {
					m_ge.addScrollTip("法宝已锁定，请先解锁！");
				} else {
					m_ge.reqFabaoExecDel(m_curInd);
				}
				break;
			}
		}
		return false;
	}

	/** The gem pack; hole is the empty hole a second tap on a gem fills, -1 for none. */
	private void openGems(int hole) {
		m_hole = hole;
		m_gems = GemItemsGrid.getIns();
		m_gems.setGe(m_ge);
		m_gems.initFocus();
	}

	private void handleGems() {
		KeyResult kr = m_gems.keyPressed(MainCanvas.getIns().m_key_push);
		int sel = m_gems.getSelect();
		PItem pi = GameEngine.getChar().getGemPack(sel);
		if (kr.key == 2 && m_hole >= 0 && pi != null) {
			m_ge.reqFabaoExecXiangqian(m_curInd, m_hole, sel);
			m_gems = null;
		} else if (kr.key == 1 || GameEngine.SetPointKeyPos(gemBtnX(4), 418, 104, 40, false)) {
			m_gems = null;
		} else if (GameEngine.SetPointKeyPos(gemBtnX(3), 418, 104, 40, false)) {
			m_ge.reqGemExecSort();
		} else if (pi == null) {
			return;
		} else if (GameEngine.SetPointKeyPos(gemBtnX(1), 418, 104, 40, false)) {
			m_ge.reqGemExecXilian(sel, pi.m_id);
		} else if (GameEngine.SetPointKeyPos(gemBtnX(2), 418, 104, 40, false)) {
			m_delInd = sel;
			m_ge.reqGemExecDel(sel);
		}
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		if (lineIndex == m_sel) {
			MainCanvas.drawSelectedRow(g, posx, posy, width, height);
		}
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		g.setColor(m_active[i] ? BasicNewUI.COLOR_GREEN : BasicNewUI.COLOR_DEFAULT_TXT);
		g.drawString(m_names[i] + "  " + m_level[i] + "阶" + (m_locked[i] ? " (锁)" : ""), posx + 10, posy + 6, Graphics.LEFT | Graphics.TOP);
	}

	public KeyResult screenTouched() {
		return null;
	}
}
