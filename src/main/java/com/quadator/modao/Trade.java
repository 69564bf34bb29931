package com.quadator.modao;

import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * Safe trade with another player (state 15), opened when the server starts the trade (cmd 53
 * op 4). The left half is the player's own offer (items from the pack and money), the right half
 * the partner's offer as the server reports it (op 5: setTrade / setMoney). Both sides lock their
 * offer (reqConfirmTrade; the partner's lock arrives as op 6, confirm()), then either side may
 * carry out the trade (reqDoTrade); cancelling (reqCancelTrade) ends it for both.
 * Tapping a partner's item asks for its details (reqOtherPack, reply 19 filled into getOItem);
 * a partner's pet is asked with reqOtherPet (reply 69 into getOPet).
 *
 * The replies are read by GameEngine.recvTrade (op 5: byte slot, byte type 0 item / 1 pet,
 * byte partner's pack or pet index, byte count, short item id or pet id).
 */
public class Trade implements ListLineImpl {
	private GameEngine m_ge;
	private int m_tid;
	private String m_tname = "";

	private static final int SLOTS = 4;
	// own offer: pack index per slot (-1 = empty), count, item
	private int[] m_myInd = new int[SLOTS];
	private int[] m_myNum = new int[SLOTS];
	private int m_myMoney;
	private boolean m_myLocked;
	// partner's offer
	private int[] m_oType = new int[SLOTS];
	private int[] m_oInd = new int[SLOTS];
	private int[] m_oNum = new int[SLOTS];
	private PItem[] m_oItem = new PItem[SLOTS];
	private Pet[] m_oPet = new Pet[SLOTS];
	private int m_oMoney;
	private boolean m_oLocked;

	static final byte ST_MAIN = 0;
	static final byte ST_PICK = 1;   // choosing an item of the pack
	static final byte ST_MONEY = 2;  // entering the money
	private byte m_st;
	private SuperListBox m_packList;
	private int[] m_packInd;

	private int m_x, m_y;
	private static final int W = 740, H = 440;
	private static final String[] BTN = { "放入物品", "放入金钱", "锁定", "交易", "取消" };

	public Trade(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
		for (int i = 0; i < SLOTS; i++) {
			m_myInd[i] = -1;
			m_oInd[i] = -1;
		}
	}

	public void setTarget(int tid, String tname) {
		m_tid = tid;
		m_tname = tname;
	}

	/** The partner put something in slot tind (count 0 empties it). */
	public void setTrade(int tind, int type, int ind, int tid, int count) {
		if (tind < 0 || tind >= SLOTS) {
			return;
		}
		m_oLocked = false;
		m_oItem[tind] = null;
		m_oPet[tind] = null;
		m_oInd[tind] = count > 0 ? ind : -1;
		m_oType[tind] = type;
		m_oNum[tind] = count;
		if (count <= 0) {
			return;
		}
		if (type == 0) {
			m_oItem[tind] = new PItem(tid);
			m_oItem[tind].m_num = (short) count;
		} else {
			m_oPet[tind] = new Pet(tid);
		}
	}

	public void setMoney(int money) {
		m_oLocked = false;
		m_oMoney = money;
	}

	public void confirm() {
		m_oLocked = true;
	}

	/** The partner's item at pack index ind, to be filled by the detail reply (never null). */
	public PItem getOItem(int ind) {
		for (int i = 0; i < SLOTS; i++) {
			if (m_oType[i] == 0 && m_oInd[i] == ind && m_oItem[i] != null) {
				return m_oItem[i];
			}
		}
		return new PItem(0);
	}

	/** The partner's pet at pet index ind, or null. */
	public Pet getOPet(int ind) {
		for (int i = 0; i < SLOTS; i++) {
			if (m_oType[i] == 1 && m_oInd[i] == ind) {
				return m_oPet[i];
			}
		}
		return null;
	}

	private String slotText(PItem pi, Pet pet, int num) {
		if (pi != null) {
			return (pi.getItem() != null ? pi.m_item.m_name : "") + " ×" + num;
		}
		if (pet == null) {
			return "";
		}
		return pet.m_name != null ? pet.m_name : "宠物";
	}

	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		PopupList.drawBack(g, m_x, m_y, W, H);
		g.setColor(0x7A3A00);
		g.drawString("与" + m_tname + "交易", m_x + W / 2, m_y + 10, Graphics.HCENTER | Graphics.TOP);
		int half = W / 2;
		for (int side = 0; side < 2; side++) {
			int sx = m_x + 20 + side * half;
			boolean locked = side == 0 ? m_myLocked : m_oLocked;
			g.setColor(locked ? 0x008000 : 0x000000);
			g.drawString((side == 0 ? "我的物品" : "对方物品") + (locked ? "（已锁定）" : ""), sx, m_y + 50, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < SLOTS; i++) {
				int sy = m_y + 90 + i * 50;
				g.setColor(0xF0E0C0);
				g.fillRect(sx, sy, half - 40, 44);
				g.setColor(0x000000);
				String s = "";
				if (side == 0 && m_myInd[i] >= 0) {
					s = slotText(GameEngine.getChar().getPack(m_myInd[i]), null, m_myNum[i]);
				} else if (side == 1 && m_oInd[i] >= 0) {
					s = slotText(m_oItem[i], m_oPet[i], m_oNum[i]);
				}
				g.drawString(s, sx + 10, sy + 10, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString("金钱：" + (side == 0 ? m_myMoney : m_oMoney), sx, m_y + 300, Graphics.LEFT | Graphics.TOP);
		}
		for (int i = 0; i < BTN.length; i++) {
			int bx = m_x + 20 + i * 142;
			PopupList.drawBack(g, bx, m_y + H - 64, 130, 44);
			g.setColor(0x000000);
			g.drawString(BTN[i], bx + 65, m_y + H - 54, Graphics.HCENTER | Graphics.TOP);
		}
		if (m_st == ST_PICK) {
			PopupList.drawBack(g, m_x + 100, m_y + 40, 420, 360);
			m_packList.drawWithSbarLine(g);
		} else if (m_st == ST_MONEY) {
			InputNumberBoard.getIns().draw(g);
		}
	}

	/** True closes the trade; cancelling also tells the server. */
	public boolean handle() {
		if (m_st == ST_PICK) {
			KeyResult kr = m_packList.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				addItem(m_packInd[kr.value]);
				m_st = ST_MAIN;
			} else if (kr.key == 1 || (MainCanvas.getIns().isPointerReleasedInBox(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)
					&& !MainCanvas.getIns().isPointerReleasedInBox(m_x + 100, m_y + 40, 420, 360, false))) {
				m_st = ST_MAIN;
			}
			return false;
		}
		if (m_st == ST_MONEY) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				m_myMoney = kr.value;
				m_myLocked = false;
				m_ge.reqSetTrade(kr.value);
				m_st = ST_MAIN;
			} else if (kr.key == 1) {
				m_st = ST_MAIN;
			}
			return false;
		}
		for (int i = 0; i < SLOTS; i++) {
			if (m_oInd[i] >= 0 && GameEngine.SetPointKeyPos(m_x + 20 + W / 2, m_y + 90 + i * 50, W / 2 - 40, 44, false)) {
				if (m_oType[i] == 0) {
					m_ge.reqOtherPack(m_tid, m_oInd[i]);
				} else {
					m_ge.reqOtherPet(m_tid, m_oInd[i]);
				}
			}
			if (m_myInd[i] >= 0 && !m_myLocked && GameEngine.SetPointKeyPos(m_x + 20, m_y + 90 + i * 50, W / 2 - 40, 44, false)) {
				// tapping an own slot takes the item back out
				m_ge.reqSetTrade(i, 0, m_myInd[i], 0);
				m_myInd[i] = -1;
			}
		}
		for (int i = 0; i < BTN.length; i++) {
			if (!GameEngine.SetPointKeyPos(m_x + 20 + i * 142, m_y + H - 64, 130, 44, false)) {
				continue;
			}
			if (i == 4) {
				m_ge.reqCancelTrade();
				return true;
			}
			if (i < 2 && m_myLocked) {
				m_ge.addScrollTip("已锁定，不能再修改！");
			} else if (i == 0) {
				openPackList();
			} else if (i == 1) {
				InputNumberBoard.getIns().initByTitle(GameEngine.getChar().getMoney(), InputNumberBoard.TITLE_MONEY_AMT, null);
				InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
				m_st = ST_MONEY;
			} else if (i == 2) {
				m_myLocked = true;
				m_ge.reqConfirmTrade();
			} else if (i == 3) {
				if (!m_myLocked || !m_oLocked) {
					m_ge.addScrollTip("双方都锁定后才能交易！");
				} else {
					m_ge.reqDoTrade();
				}
			}
		}
		return false;
	}

	private void addItem(int packInd) {
		int slot = -1;
		for (int i = 0; i < SLOTS; i++) {
			if (m_myInd[i] == packInd) {
				return;
			}
			if (slot < 0 && m_myInd[i] < 0) {
				slot = i;
			}
		}
		if (slot < 0) {
			m_ge.addScrollTip("交易栏已满！");
			return;
		}
		PItem pi = GameEngine.getChar().getPack(packInd);
		m_myInd[slot] = packInd;
		m_myNum[slot] = pi.getOfferNum();
		m_ge.reqSetTrade(slot, 0, packInd, m_myNum[slot]);
	}

	/** Lists the pack items that may be traded: present, not locked. */
	private void openPackList() {
		int[] ind = PItem.packIndexes(GameEngine.getChar(), true);
		if (ind.length == 0) {
			m_ge.addScrollTip("没有可交易的物品！");
			return;
		}
		m_packInd = ind;
		m_packList = new SuperListBox(m_x + 120, m_y + 60, 380, BasicNewUI.LIST_GAP, 7, ind.length, 20);
		m_packList.setIListline(this);
		m_st = ST_PICK;
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		MainCanvas.drawSelectedRow(g, posx, posy, width, height);
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		PItem pi = GameEngine.getChar().getPack(m_packInd[i]);
		g.setColor(0x000000);
		g.drawString(slotText(pi, null, pi.getOfferNum()), posx + 10, posy + 6, Graphics.LEFT | Graphics.TOP);
	}

	public KeyResult screenTouched() {
		return null;
	}
}
