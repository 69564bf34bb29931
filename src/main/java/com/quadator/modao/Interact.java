package com.quadator.modao;

import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * The NPC dialogue (state 3). The server opens it (cmd 12), sends each page (cmd 13, recv) and
 * closes it (cmd 14). The player answers with reqInteract on cmd 13: cont 1 goes on (with the
 * chosen option or the form values as arguments), cont 0 ends the talk. The auto modes of
 * GameEngine answer pages themselves (option 1 on a menu, acttype 2).
 *
 * Page kinds (acttype):
 * <ul>
 * <li>0 talk: "继续" sends reqInteract(1).</li>
 * <li>1 last page: "确定" sends reqInteract(1); the server then closes.</li>
 * <li>2 menu: each option carries the id sent back with reqInteract(1, id).</li>
 * <li>3 form: fields of type 0 number (number board), 1 pack item (picked from the pack, or set by
 *     setInput(1, packIndex, count) when coming back from the backpack), 2 text (the canvas form
 *     FORM_INTERACT, answered through setInput(n, text)) and 3 friend (the friend list: Hotlist
 *     fills nopt and dname / dname2). The values go out as ints (number, pack index and count,
 *     friend id) and strings: no string gives reqInteract(1, int[], n); one string gives
 *     reqInteract(1, text) or reqInteract(1, int, text, int, int); two strings give
 *     reqInteract(1, text1, text2, int, int) (missing ints are 0).</li>
 * <li>4 artifact forging: a worn equipment piece is chosen, reqQueryRate(1, equip, material pack
 *     index) asks the rate (reply 183 → setShenqiZhuzaoVal), reqDoArtifact(1, equip) forges
 *     (reply 170 → getArtifactRes).</li>
 * <li>5 NPC bank: the bank items are listed; tapping one takes it out with reqInteract(4, index,
 *     count), the pack button stores a pack item with reqInteract(3, index, count), and sorting
 *     sends reqSortPack(2) (reply 226 op 2 → recvBankSort).</li>
 * <li>6 NPC shop: the goods show through Shop type 1 (the NPC grid shop); buying sends
 *     reqInteract(1, choice, count), leaving the shop ends the talk (reqInteract(0)).</li>
 * </ul>
 *
 * Replies read here (payloads defined by this screen):
 * <ul>
 * <li>13 (recv): byte acttype, string NPC name, string text, then by kind: 2: byte n, n times
 *     (int id, string label); 3: byte n, n times (byte type, string label); 4: short material
 *     item id; 5: the bank block; 6: byte shop kind (Shop.setNPCShop: 1 weapons, 2 armour,
 *     3 medicine, other goods), byte n, n times (short item id, int price).</li>
 * <li>bank block (also 226 op 2, recvBankSort): unsigned byte n, n times (unsigned byte index,
 *     short item id, short count).</li>
 * <li>170 (getArtifactRes): byte success, string message. 183 op 1: int rate, byte type (read by
 *     GameEngine).</li>
 * </ul>
 * The static box geometry is shared with Chest, which lays out its 3×3 item grid the same way.
 */
public class Interact implements ListLineImpl {
	public static int boxStartX1;
	public static int boxGapX3;
	public static int boxTxtWarpWidth;
	public static int boxStartY;
	public static int boxGapy;

	private GameEngine m_ge;
	public int acttype;
	public int m_fromScene;
	/** 0 the page is active; otherwise the player is busy elsewhere (friend list, a form...). */
	public int m_state;
	/** Friend chosen in the friend list (id), which friend field it is for, and the names. */
	public int nopt;
	public int cursel;
	public String dname;
	public String dname2;

	private String m_npc = "";
	private String m_text = "";
	private int[] m_optId = new int[0];
	private String[] m_labels = new String[0];
	private byte[] m_ftype = new byte[0];
	private int[] m_fint;
	private int[] m_fnum;
	private String[] m_fstr;
	private int m_field = -1;       // field being filled
	private int m_matId;
	private int m_eqp = -1;
	private int m_rate = -1;
	private int[] m_bankInd = new int[0];
	private PItem[] m_bank = new PItem[0];
	private int[] m_packInd;
	private SuperListBox m_list;
	private Shop m_shop;

	static final int ST_PAGE = 0;
	static final int ST_FRIEND = 1;
	static final int ST_NUMBER = 2;
	static final int ST_ITEM = 3;
	static final int ST_TEXT = 4;

	private static int m_x, m_y, m_w, m_h;
	private static final int GAP = 44;

	public Interact(GameEngine ge) {
		m_ge = ge;
		m_state = ST_PAGE;
	}

	public static void init() {
		boxGapX3 = 100;
		boxStartX1 = MainCanvas.CENTER_X + 250;
		boxStartY = 190;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			boxStartY += MainCanvas.CENTER_Y;
		}
		boxTxtWarpWidth = 360;
		boxGapy = Tools.GAP_32;
		m_w = 760;
		m_h = 300;
		m_x = MainCanvas.CENTER_X + 20;
		m_y = MainCanvas.CENTER_Y + 470 - m_h;
	}

	public void recv(ReadStream rs) {
		if (m_w == 0) {
			init();
		}
		acttype = rs.decodeByte();
		m_npc = rs.decodeString();
		m_text = rs.decodeString();
		m_labels = new String[0];
		m_ftype = new byte[0];
		m_rate = -1;
		m_eqp = -1;
		m_list = null;
		m_shop = null;
		m_state = ST_PAGE;
		if (acttype == 2) {
			int n = rs.decodeByte() & 0xff;
			m_optId = new int[n];
			m_labels = new String[n];
			for (int i = 0; i < n; i++) {
				m_optId[i] = rs.decodeInt();
				m_labels[i] = rs.decodeString();
			}
		} else if (acttype == 3) {
			int n = rs.decodeByte() & 0xff;
			m_ftype = new byte[n];
			m_labels = new String[n];
			m_fint = new int[n];
			m_fnum = new int[n];
			m_fstr = new String[n];
			for (int i = 0; i < n; i++) {
				m_ftype[i] = rs.decodeByte();
				m_labels[i] = rs.decodeString();
				m_fint[i] = m_ftype[i] == 1 ? -1 : 0;
				m_fstr[i] = "";
			}
		} else if (acttype == 4) {
			m_matId = rs.decodeShort();
		} else if (acttype == 5) {
			recvBankSort(rs);
		} else if (acttype == 6) {
			m_shop = new Shop(m_ge, 1);
			m_shop.setNPCShop(rs.decodeByte());
			int n = rs.decodeByte() & 0xff;
			m_shop.setCapacity(n);
			for (int i = 0; i < n; i++) {
				m_shop.addItem(rs.decodeShort(), rs.decodeInt());
			}
		}
	}

	public void recvBankSort(ReadStream rs) {
		int n = rs.decodeUByte();
		m_bankInd = new int[n];
		m_bank = new PItem[n];
		for (int i = 0; i < n; i++) {
			m_bankInd[i] = rs.decodeUByte();
			m_bank[i] = new PItem(rs.decodeShort());
			m_bank[i].m_num = rs.decodeShort();
			m_bank[i].m_item = ItemManager.getInstance().getItem(m_bank[i].getID());
		}
		if (acttype == 5) {
			showBankList();
		}
	}

	/** The NPC bank's list of stored items (acttype 5). */
	private void showBankList() {
		m_list = new SuperListBox(m_x + 20, m_y + 90, 360, GAP, 4, m_bank.length, 20);
		m_list.setIListline(this);
	}

	public void getArtifactRes(ReadStream rs) {
		int ok = rs.decodeByte();
		m_ge.addScrollTip(rs.decodeString());
		if (ok == 1 && m_eqp >= 0) {
			queryRate();
		}
	}

	public void setShenqiZhuzaoVal(int rate, byte type) {
		m_rate = rate;
		if (type != 1) {
			m_rate = -1;
			m_ge.addScrollTip("该装备不能铸造");
		}
	}

	private void queryRate() {
		int mat = m_matId > 0 ? GameEngine.getChar().findPack(m_matId) : -1;
		m_ge.reqQueryRate(1, m_eqp, mat);
	}

	/** A pack item for an item field: type 1 with its pack index and count. */
	public void setInput(int type, int ind, int num) {
		for (int i = 0; i < m_ftype.length; i++) {
			if (m_ftype[i] == type && (m_field < 0 || m_field == i)) {
				m_fint[i] = ind;
				m_fnum[i] = num;
				break;
			}
		}
		m_state = ST_PAGE;
		m_field = -1;
	}

	/** The text typed in the canvas form for the text field being filled (or field n). */
	public void setInput(int n, String v) {
		int f = m_field >= 0 ? m_field : n;
		if (f >= 0 && f < m_ftype.length) {
			m_fstr[f] = v;
		}
		m_state = ST_PAGE;
		m_field = -1;
	}

	private String fieldValue(int i) {
		switch (m_ftype[i]) {
		case 0: return Integer.toString(m_fint[i]);
		case 1:
			PItem pi = m_fint[i] >= 0 ? GameEngine.getChar().getPack(m_fint[i]) : null;
			return pi != null && pi.getItem() != null ? pi.m_item.m_name + " ×" + m_fnum[i] : "点击选择物品";
		case 3: return m_fstr[i].length() > 0 ? m_fstr[i] : "点击选择好友";
		default: return m_fstr[i].length() > 0 ? m_fstr[i] : "点击输入";
		}
	}

	public void draw(Graphics g) {
		if (m_w == 0) {
			init();
		}
		if (m_shop != null) {
			m_shop.draw(g);
			return;
		}
		NoticeBoard.drawAlpha(g);
		PopupList.drawBack(g, m_x, m_y, m_w, m_h);
		g.setColor(0x7A3A00);
		g.drawString(m_npc, m_x + 20, m_y + 12, Graphics.LEFT | Graphics.TOP);
		g.drawString("X", m_x + m_w - 30, m_y + 12, Graphics.HCENTER | Graphics.TOP);
		int tx = acttype >= 2 ? m_x + 400 : m_x + 20;
		int tw = acttype >= 2 ? m_w - 420 : m_w - 40;
		Tools.DrawTextWarp(g, m_text, tx, m_y + 50, tw, 0x000000, 0);
		if (acttype == 2 || acttype == 3) {
			for (int i = 0; i < m_labels.length && i < 5; i++) {
				int ry = m_y + 50 + i * GAP;
				PopupList.getIns().drawSelected(g, m_x + 20, ry, 360);
				g.setColor(0x000000);
				String s = acttype == 2 ? m_labels[i] : m_labels[i] + "：" + fieldValue(i);
				g.drawString(s, m_x + 30, ry + 8, Graphics.LEFT | Graphics.TOP);
			}
		} else if (acttype == 4) {
			for (int i = 0; i < 9; i++) {
				PItem pi = GameEngine.getChar().getEquip(i);
				g.setColor(i == m_eqp ? 0xE8C890 : 0xF4EAD4);
				g.fillRect(m_x + 20 + (i % 3) * 124, m_y + 50 + (i / 3) * 50, 118, 44);
				g.setColor(0x000000);
				g.drawString(pi != null && pi.m_item != null ? pi.m_item.m_name : "", m_x + 24 + (i % 3) * 124, m_y + 60 + (i / 3) * 50, Graphics.LEFT | Graphics.TOP);
			}
			if (m_rate >= 0) {
				g.drawString("成功率：" + m_rate + "%", m_x + 400, m_y + m_h - 100, Graphics.LEFT | Graphics.TOP);
			}
		} else if (acttype == 5 && m_list != null) {
			m_list.drawWithSbarLine(g);
		}
		String[] btns = buttons();
		for (int i = 0; i < btns.length; i++) {
			PopupList.drawBack(g, btnX(i), m_y + m_h - 56, 150, 44);
			g.setColor(0x000000);
			g.drawString(btns[i], btnX(i) + 75, m_y + m_h - 46, Graphics.HCENTER | Graphics.TOP);
		}
		if (m_state == ST_NUMBER) {
			InputNumberBoard.getIns().draw(g);
		} else if (m_state == ST_ITEM) {
			PopupList.drawBack(g, m_x + 380, m_y - 60, 370, 320);
			m_list.drawWithSbarLine(g);
		}
	}

	private String[] buttons() {
		switch (acttype) {
		case 0: return new String[] { "继续" };
		case 1: return new String[] { "确定" };
		case 3: return new String[] { "提交" };
		case 4: return new String[] { "铸造" };
		case 5: return new String[] { "存入", "整理" };
		default: return new String[0];
		}
	}

	private int btnX(int i) {
		return m_x + m_w - 170 - i * 160;
	}

	/** True closes the dialogue; closing also tells the server (reqInteract(0)). */
	public boolean handle() {
		if (m_w == 0) {
			init();
		}
		if (m_state == ST_FRIEND || m_state == ST_TEXT) {
			// Waiting for the friend list (Hotlist sets m_state back to 0 and, after a pick, fills
			// nopt and dname or dname2) or for the text form (setInput). A tap gives up waiting.
			if (GameEngine.SetPointKeyPos(m_x + m_w - 60, m_y, 60, 44, false)) {
				m_ge.reqInteract(0);
				return true;
			}
			if (GameEngine.SetPointKeyPos(m_x, m_y, m_w, m_h, false)) {
				m_state = ST_PAGE;
				m_field = -1;
			}
			return false;
		}
		if (m_state == ST_NUMBER) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				m_fint[m_field] = kr.value;
			}
			if (kr.key == 1 || kr.key == 2) {
				m_state = ST_PAGE;
				m_field = -1;
			}
			return false;
		}
		if (m_state == ST_ITEM) {
			KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int ind = m_packInd[kr.value];
				int num = GameEngine.getChar().getPack(ind).getOfferNum();
				if (acttype == 5) {
					m_ge.reqInteract(3, ind, num);
					m_state = ST_PAGE;
					showBankList();
				} else {
					setInput(1, ind, num);
				}
			} else if (kr.key == 1) {
				m_state = ST_PAGE;
				m_field = -1;
				if (acttype == 5) {
					showBankList();
				}
			}
			return false;
		}
		if (m_shop != null) {
			if (m_shop.handle()) {
				if (m_shop.getCursel() < 0) {
					m_ge.reqInteract(0);
					return true;
				}
				m_ge.reqInteract(1, m_shop.getCursel(), m_shop.getCurNum());
				m_shop = null;
			}
			return false;
		}
		if (m_field >= 0 && m_ftype[m_field] == 3) {
			// back from the friend list
			if (nopt != 0) {
				m_fint[m_field] = nopt;
				m_fstr[m_field] = cursel == 0 ? dname : dname2;
			}
			m_field = -1;
		}
		if (GameEngine.SetPointKeyPos(m_x + m_w - 60, m_y, 60, 44, false)) {
			m_ge.reqInteract(0);
			return true;
		}
		if (acttype == 2 || acttype == 3) {
			for (int i = 0; i < m_labels.length && i < 5; i++) {
				if (GameEngine.SetPointKeyPos(m_x + 20, m_y + 50 + i * GAP, 360, GAP, false)) {
					if (acttype == 2) {
						m_ge.reqInteract(1, m_optId[i]);
					} else {
						editField(i);
					}
					return false;
				}
			}
		} else if (acttype == 4) {
			for (int i = 0; i < 9; i++) {
				if (GameEngine.SetPointKeyPos(m_x + 20 + (i % 3) * 124, m_y + 50 + (i / 3) * 50, 118, 44, false)
						&& GameEngine.getChar().getEquip(i) != null) {
					m_eqp = i;
					m_rate = -1;
					queryRate();
				}
			}
		} else if (acttype == 5 && m_list != null) {
			KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				m_ge.reqInteract(4, m_bankInd[kr.value], m_bank[kr.value].m_num);
			}
		}
		String[] btns = buttons();
		for (int i = 0; i < btns.length; i++) {
			if (GameEngine.SetPointKeyPos(btnX(i), m_y + m_h - 56, 150, 44, false)) {
				press(i);
			}
		}
		return false;
	}

	private void press(int b) {
		if (acttype == 0 || acttype == 1) {
			m_ge.reqInteract(1);
		} else if (acttype == 3) {
			submit();
		} else if (acttype == 4) {
			if (m_eqp < 0 || m_rate < 0) {
				m_ge.addScrollTip("请先选择装备");
			} else {
				m_ge.reqDoArtifact(1, m_eqp);
			}
		} else if (acttype == 5) {
			if (b == 0) {
				openPackList();
			} else {
				m_ge.reqSortPack(2);
			}
		}
	}

	private void editField(int i) {
		m_field = i;
		switch (m_ftype[i]) {
		case 0:
			InputNumberBoard.getIns().initDefaultTitle(m_fint[i], 999999999, null);
			InputNumberBoard.getIns().setOneItem(m_labels[i]);
			m_state = ST_NUMBER;
			break;
		case 1:
			openPackList();
			break;
		case 3:
			int friends = 0;
			for (int k = 0; k < i; k++) {
				if (m_ftype[k] == 3) {
					friends++;
				}
			}
			cursel = friends;
			nopt = 0;
			m_state = ST_FRIEND;
			m_ge.reqQueryHot();
			break;
		default:
			m_state = ST_TEXT;
			m_ge.goInput(Const.FORM_INTERACT);
			break;
		}
	}

	private void submit() {
		int[] ints = new int[m_ftype.length * 2];
		int ni = 0;
		String[] strs = new String[2];
		int ns = 0;
		for (int i = 0; i < m_ftype.length; i++) {
			if (m_ftype[i] == 1) {
				if (m_fint[i] < 0) {
					m_ge.addScrollTip("请选择" + m_labels[i]);
					return;
				}
				ints[ni++] = m_fint[i];
				ints[ni++] = m_fnum[i];
			} else if (m_ftype[i] == 2) {
				if (ns < 2) {
					strs[ns++] = m_fstr[i];
				}
			} else {
				ints[ni++] = m_fint[i];
			}
		}
		if (ns == 0) {
			m_ge.reqInteract(1, ints, ni);
		} else if (ns == 1 && ni == 0) {
			m_ge.reqInteract(1, strs[0]);
		} else if (ns == 1) {
			m_ge.reqInteract(1, ints[0], strs[0], ni > 1 ? ints[1] : 0, ni > 2 ? ints[2] : 0);
		} else {
			m_ge.reqInteract(1, strs[0], strs[1], ni > 0 ? ints[0] : 0, ni > 1 ? ints[1] : 0);
		}
	}

	private void openPackList() {
		int[] ind = PItem.packIndexes(GameEngine.getChar(), false);
		if (ind.length == 0) {
			m_ge.addScrollTip("背包里没有物品");
			m_field = -1;
			return;
		}
		m_packInd = ind;
		m_list = new SuperListBox(m_x + 390, m_y - 50, 340, GAP, 6, ind.length, 20);
		m_list.setIListline(this);
		m_state = ST_ITEM;
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		MainCanvas.drawSelectedRow(g, posx, posy, width, height);
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		PItem pi = m_state == ST_ITEM ? GameEngine.getChar().getPack(m_packInd[i]) : m_bank[i];
		g.setColor(0x000000);
		g.drawString((pi.getItem() != null ? pi.m_item.m_name : "") + " ×" + pi.getOfferNum(), posx + 10, posy + 6, Graphics.LEFT | Graphics.TOP);
	}

	public KeyResult screenTouched() {
		return null;
	}
}
