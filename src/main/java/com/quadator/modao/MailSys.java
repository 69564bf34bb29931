/*
 * Keeps the player's short messages and runs the letter-with-attachment flow through one state
 * byte, m_st, which picks what draw, handle and the list callbacks show. Short messages come in
 * through addRecvMail and addSendMail, newest first, at most 50 per box, and the write and reply
 * buttons hand off to GameEngine.goSendMail. A letter goes target, then compose; the pick and
 * money states lay over the form and return to it, and the send button leaves the screen. One
 * SuperListBox, m_list, is rebuilt by makeList or openPackList whenever the state or row count
 * changes, and drawCommonLineFront reads whichever array m_st selects, so the list size and its
 * data must change together.
 */
package com.quadator.modao;

import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Player mail (state 13, GameEngine.m_mail, made at login and kept). It holds two kinds of post:
 * <ul>
 * <li>short messages (信件, cmds 46 to 48), kept here as received and sent lists. They are
 *     written in the canvas mail form (GameEngine.goSendMail), which sends them itself;</li>
 * <li>letters with attachments (邮件, cmd 128), handed in at the postman NPC: the recipient is
 *     picked from the near players (goNearPlayer(1), reply 35) or the friends (reqQueryHot,
 *     reply 42), then one pack item and money may be attached and the letter goes out with
 *     reqSetPostEmail_Id / reqSetPostEmail_Name; reqListEmail asks for the letters waiting
 *     (goListEmail) and reqReceivedEmail takes one.</li>
 * </ul>
 * Every payload is read by GameEngine except the recipient lists, which keep the layouts of
 * NearPlayerD.gotNearPlayer (35) and Hotlist.gotFriendlist (42). A letter goes out with an
 * empty text (no form exists for the letter text) and without a bank item (index -1, count 0).
 */
public class MailSys implements ListLineImpl {
	private GameEngine m_ge;
	/**
	 * Set to 1 by goSendEmail only when it is 0; goBox, closing the panel and send put it back to
	 * 0.
	 */
	public byte m_mailType;
	public int[] m_mId = new int[0];
	public String[] m_ListName = new String[0];

	/**
	 * Both vectors hold the newest message at index 0; add drops the oldest once there are more
	 * than MAX_KEEP.
	 */
	private Vector m_recv = new Vector();
	private Vector m_sent = new Vector();
	private static final int MAX_KEEP = 50;

	/** One short message. */
	class Mail {
		int id;
		String nick;
		String text;
		String time;
		boolean readed;
	}

	// letters waiting (goListEmail)
	private PItem[][] m_pi;
	private int[][] m_cnt;
	private int[] m_money;
	private String[] m_msg;
	private int[] m_leftTime;

	// recipient picker and letter being written
	private int[] m_tid = new int[0];
	private String[] m_tname = new String[0];
	/**
	 * 0 makes send address the letter by m_toName instead of by id.
	 */
	private int m_toId;
	private String m_toName;
	/**
	 * Pack slot of the attached item, -1 for none.
	 */
	private int m_packInd = -1;
	private int m_gold;
	/**
	 * Maps a pack-picker row to its pack index.
	 */
	private int[] m_packList;

	static final byte ST_BOX = 0;
	static final byte ST_TARGET = 1;
	static final byte ST_COMPOSE = 2;
	static final byte ST_LETTERS = 3;
	static final byte ST_PICK = 4;
	static final byte ST_MONEY = 5;
	private byte m_st;
	private int m_tab;           // box: 0 received, 1 sent
	/**
	 * Row chosen in the current list, -1 for none; it must be reset whenever m_list is rebuilt for
	 * other data.
	 */
	private int m_cursel = -1;
	private SuperListBox m_list;

	private int m_x, m_y;
	private static final int W = 740, H = 440;
	private static final String[] TABS = { "收件箱", "发件箱" };

	public MailSys(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
		// Both boxes are empty at this point, so the received tab starts with zero rows.
		makeList(0);
	}

	public boolean isNewMail() {
		for (int i = 0; i < m_recv.size(); i++) {
			if (!((Mail) m_recv.elementAt(i)).readed) {
				return true;
			}
		}
		return false;
	}

	private void add(Vector v, int id, String nick, String text, int month, int day, int hour, int minute, boolean readed) {
		Mail m = new Mail();
		m.id = id;
		m.nick = nick;
		m.text = text;
		// Only the minute is zero-padded: month 3, day 5, hour 9, minute 7 gives "3月5日 9:07".
		m.time = month + "月" + day + "日 " + hour + ":" + (minute < 10 ? "0" : "") + minute;
		m.readed = readed;
		v.insertElementAt(m, 0);
		if (v.size() > MAX_KEEP) {
			v.removeElementAt(v.size() - 1);
		}
		// The list is rebuilt only when the box shows the vector just changed. The selection moves
		// down one because the new message sits above it; with 50 kept and row 49 chosen, the
		// shift gives 50, and makeList(50) clears it since that message was dropped.
		if (m_st == ST_BOX && v == (m_tab == 0 ? m_recv : m_sent)) {
			if (m_cursel >= 0) {
				m_cursel++;
			}
			makeList(v.size());
		}
	}

	public void addRecvMail(int id, String nick, String text, int month, int day, int hour, int minute, boolean readed) {
		add(m_recv, id, nick, text, month, day, hour, minute, readed);
	}

	public void addSendMail(int id, String nick, String text, int month, int day, int hour, int minute, boolean readed) {
		add(m_sent, id, nick, text, month, day, hour, minute, readed);
	}

	/**
	 * Makes a fresh list of n rows, six visible, and clears a selection that no longer fits.
	 */
	private void makeList(int n) {
		m_list = new SuperListBox(m_x + 20, m_y + 100, 320, BasicNewUI.LIST_GAP, 6, n, 20);
		m_list.setIListline(this);
		if (m_cursel >= n) {
			m_cursel = -1;
		}
	}

	public void goBox() {
		m_st = ST_BOX;
		m_mailType = 0;
		m_cursel = -1;
		makeList((m_tab == 0 ? m_recv : m_sent).size());
	}

	public void goTarget() {
		m_st = ST_TARGET;
		// The recipient list stays empty until a near-player or friend reply fills it.
		m_tid = new int[0];
		m_tname = new String[0];
		makeList(0);
	}

	public void goSendEmail(int id, String name) {
		if (m_mailType == 0) {
			m_mailType = 1;
		}
		m_toId = id;
		m_toName = name;
		// Each new letter starts with no item and no money.
		m_packInd = -1;
		m_gold = 0;
		m_st = ST_COMPOSE;
	}

	public void goListEmail(int[] mid, int[] cid, String[] name, PItem[][] pi, int[][] cnt, int[] money, String[] msg, int[] leftTime) {
		m_mId = mid;
		m_ListName = name;
		m_pi = pi;
		m_cnt = cnt;
		m_money = money;
		m_msg = msg;
		m_leftTime = leftTime;
		m_cursel = -1;
		m_st = ST_LETTERS;
		// Entering the letters list clears the selection and sizes the list to the letter count.
		makeList(mid.length);
	}

	public void gotNearPlayer(ReadStream rs) {
		readTargets(rs, 0);
	}

	public void gotHotlist(ReadStream rs) {
		readTargets(rs, 2);
	}

	/** Rows of int id, string name, a byte and extraShorts shorts; shows them as the recipients. */
	private void readTargets(ReadStream rs, int extraShorts) {
		// The count is a signed byte, so a negative value gives an empty list and at most 127 rows
		// are read.
		int n = rs.decodeByte();
		m_tid = new int[n < 0 ? 0 : n];
		m_tname = new String[m_tid.length];
		for (int i = 0; i < m_tid.length; i++) {
			m_tid[i] = rs.decodeInt();
			m_tname[i] = rs.decodeString();
			// The byte and extra shorts are read only to stay in step with the row layout: 0
			// shorts for near players, 2 for friends.
			rs.decodeUByte();
			for (int k = 0; k < extraShorts; k++) {
				rs.decodeShort();
			}
		}
		showTargets();
	}

	private void showTargets() {
		m_st = ST_TARGET;
		m_cursel = -1;
		makeList(m_tid.length);
		if (m_tid.length == 0) {
			m_ge.addScrollTip("没有可选的收件人");
		}
	}

	public void draw(Graphics g) {
		String title = m_st == ST_BOX ? "信件" : m_st == ST_LETTERS ? "收取邮件" : "寄送邮件";
		MainCanvas.drawTitledPanel(g, m_x, m_y, W, H, title);
		g.setColor(0x000000);
		int rx = m_x + 370, ry = m_y + 100;
		if (m_st == ST_BOX) {
			for (int i = 0; i < 2; i++) {
				g.setColor(i == m_tab ? 0xE8C890 : 0xD0C0A0);
				g.fillRect(m_x + 20 + i * 130, m_y + 52, 120, 36);
				g.setColor(0x000000);
				g.drawString(TABS[i], m_x + 80 + i * 130, m_y + 58, Graphics.HCENTER | Graphics.TOP);
			}
			m_list.drawWithSbarLine(g);
			Vector v = m_tab == 0 ? m_recv : m_sent;
			if (m_cursel >= 0 && m_cursel < v.size()) {
				Mail m = (Mail) v.elementAt(m_cursel);
				g.drawString(m.nick + "  " + m.time, rx, ry, Graphics.LEFT | Graphics.TOP);
				Tools.DrawTextWarp(g, m.text, rx, ry + 40, W - 390, 0x000000, 0);
			}
			drawBtn(g, "写信", 0);
			drawBtn(g, "回复", 1);
		} else if (m_st == ST_TARGET) {
			g.drawString("选择收件人", m_x + 20, m_y + 58, Graphics.LEFT | Graphics.TOP);
			m_list.drawWithSbarLine(g);
			drawBtn(g, "附近玩家", 0);
			drawBtn(g, "好友", 1);
		} else if (m_st == ST_LETTERS) {
			m_list.drawWithSbarLine(g);
			if (m_cursel >= 0) {
				int i = m_cursel;
				g.drawString("寄件人：" + m_ListName[i], rx, ry, Graphics.LEFT | Graphics.TOP);
				int y = ry + 36;
				for (int k = 0; k < 2; k++) {
					if (m_pi[i][k] != null && m_pi[i][k].getItem() != null) {
						g.drawString(m_pi[i][k].m_item.m_name + " ×" + m_cnt[i][k], rx, y, Graphics.LEFT | Graphics.TOP);
						y += 34;
					}
				}
				// Whole hours from integer division by 3600: 9000 shows 2.
				g.drawString("金钱：" + m_money[i] + "  剩余：" + m_leftTime[i] / 3600 + "小时", rx, y, Graphics.LEFT | Graphics.TOP);
				Tools.DrawTextWarp(g, m_msg[i], rx, y + 40, W - 390, 0x000000, 0);
				drawBtn(g, "收取", 0);
			}
		} else {
			g.drawString("收件人：" + m_toName, m_x + 40, m_y + 70, Graphics.LEFT | Graphics.TOP);
			PItem pi = m_packInd >= 0 ? GameEngine.getChar().getPack(m_packInd) : null;
			g.drawString("附件：" + (pi != null && pi.getItem() != null ? pi.m_item.m_name + " ×" + pi.getOfferNum() : "无"), m_x + 40, m_y + 120, Graphics.LEFT | Graphics.TOP);
			g.drawString("金钱：" + m_gold, m_x + 40, m_y + 170, Graphics.LEFT | Graphics.TOP);
			drawBtn(g, "放入物品", 0);
			drawBtn(g, "放入金钱", 1);
			drawBtn(g, "寄出", 2);
			// ST_PICK and ST_MONEY share the compose drawing and add their overlay on top.
			if (m_st == ST_PICK) {
				PopupList.drawBack(g, m_x + 360, m_y + 50, 360, 320);
				m_list.drawWithSbarLine(g);
			} else if (m_st == ST_MONEY) {
				InputNumberBoard.getIns().draw(g);
			}
		}
	}

	private void drawBtn(Graphics g, String s, int i) {
		PopupList.drawBack(g, m_x + 20 + i * 180, m_y + H - 64, 160, 44);
		g.setColor(0x000000);
		g.drawString(s, m_x + 100 + i * 180, m_y + H - 54, Graphics.HCENTER | Graphics.TOP);
	}

	private boolean btn(int i) {
		return GameEngine.SetPointKeyPos(m_x + 20 + i * 180, m_y + H - 64, 160, 44, false);
	}

	/** True goes back (to the map or the battle); the mail object stays. */
	public boolean handle() {
		// The overlays are handled before the close button, so while one is open no other button
		// reacts.
		if (m_st == ST_MONEY) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// Key 2 takes the entered amount; key 1 returns to the form with the old amount.
			if (kr.key == 2) {
				m_gold = kr.value;
			}
			if (kr.key == 1 || kr.key == 2) {
				m_st = ST_COMPOSE;
			}
			return false;
		}
		if (m_st == ST_PICK) {
			KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				// Rows go through m_packList because the picker lists only the indexes packIndexes
				// returned.
				m_packInd = m_packList[kr.value];
				m_st = ST_COMPOSE;
			} else if (kr.key == 1) {
				m_st = ST_COMPOSE;
			}
			return false;
		}
		if (MainCanvas.touchedPanelClose(m_x, m_y, W)) {
			m_mailType = 0;
			return true;
		}
		// Compose has no list; every other state sends keys to m_list first.
		if (m_st != ST_COMPOSE) {
			KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
			// the confirm key on an empty list answers row 0 too
			if (kr.key == 2 && kr.value < m_list.getTotal()) {
				m_cursel = kr.value;
				// Only the received box marks a message read; choosing a recipient goes straight
				// to compose.
				if (m_st == ST_BOX && m_tab == 0) {
					((Mail) m_recv.elementAt(m_cursel)).readed = true;
				} else if (m_st == ST_TARGET) {
					goSendEmail(m_tid[m_cursel], m_tname[m_cursel]);
				}
			}
		}
		if (m_st == ST_BOX) {
			for (int i = 0; i < 2; i++) {
				if (i != m_tab && GameEngine.SetPointKeyPos(m_x + 20 + i * 130, m_y + 52, 120, 36, false)) {
					m_tab = i;
					m_cursel = -1;
					// A tab switch clears the selection and resizes the list to the other box.
					makeList((i == 0 ? m_recv : m_sent).size());
				}
			}
			if (btn(0)) {
				m_ge.goSendMail();
			} else if (btn(1)) {
				// Replying needs a received message; its id and sender name go to the form.
				if (m_tab == 0 && m_cursel >= 0) {
					Mail m = (Mail) m_recv.elementAt(m_cursel);
					m_ge.goSendMail(m.id, m.nick);
				} else {
					m_ge.addScrollTip("请先选择一封收到的信件");
				}
			}
		} else if (m_st == ST_TARGET) {
			if (btn(0)) {
				m_ge.goNearPlayer(1);
			} else if (btn(1)) {
				m_ge.reqQueryHot();
			}
		} else if (m_st == ST_LETTERS) {
			if (m_cursel >= 0 && btn(0)) {
				m_ge.reqReceivedEmail(m_mId[m_cursel]);
			}
		} else if (m_st == ST_COMPOSE) {
			if (btn(0)) {
				openPackList();
			} else if (btn(1)) {
				InputNumberBoard.getIns().initByTitle(GameEngine.getChar().getMoney(), InputNumberBoard.TITLE_MONEY_AMT, null);
				InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
				m_st = ST_MONEY;
			} else if (btn(2)) {
				send();
				// The request is already sent, so handle leaves the screen at once.
				return true;
			}
		}
		return false;
	}

	private void send() {
		// If the chosen slot is now empty, the letter goes without an item (index -1, count 0).
		PItem pi = m_packInd >= 0 ? GameEngine.getChar().getPack(m_packInd) : null;
		int num = pi != null ? pi.getOfferNum() : 0;
		int ind = pi != null ? m_packInd : -1;
		// A recipient picked from either list carries its id; a 0 id falls back to the name.
		if (m_toId != 0) {
			m_ge.reqSetPostEmail_Id(m_toId, ind, num, -1, 0, m_gold, "");
		} else {
			m_ge.reqSetPostEmail_Name(m_toName, ind, num, -1, 0, m_gold, "");
		}
		m_mailType = 0;
	}

	private void openPackList() {
		int[] ind = PItem.packIndexes(GameEngine.getChar(), true);
		// With nothing to send, the state stays compose and only a tip is shown.
		if (ind.length == 0) {
			m_ge.addScrollTip("背包里没有可寄送的物品");
			return;
		}
		m_packList = ind;
		// The picker list replaces m_list and sits at the right over the form.
		m_list = new SuperListBox(m_x + 380, m_y + 60, 320, BasicNewUI.LIST_GAP, 6, ind.length, 20);
		m_list.setIListline(this);
		m_st = ST_PICK;
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		// The picker draws no highlight; the other lists mark the chosen row.
		if (m_st != ST_PICK && lineIndex == m_cursel) {
			MainCanvas.drawSelectedRow(g, posx, posy, width, height);
		}
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		String s;
		g.setColor(0x000000);
		if (m_st == ST_BOX) {
			Mail m = (Mail) (m_tab == 0 ? m_recv : m_sent).elementAt(i);
			if (!m.readed && m_tab == 0) {
				g.setColor(0xC00000);
			}
			s = m.nick + "  " + m.time;
		} else if (m_st == ST_TARGET) {
			s = m_tname[i];
		} else if (m_st == ST_LETTERS) {
			s = m_ListName[i];
		} else {
			// Only ST_PICK reaches here, so i is a picker row mapped through m_packList.
			PItem pi = GameEngine.getChar().getPack(m_packList[i]);
			s = pi.getItem().m_name + " ×" + pi.getOfferNum();
		}
		g.drawString(s, posx + 10, posy + 6, Graphics.LEFT | Graphics.TOP);
	}

	public KeyResult screenTouched() {
		return null;
	}
}
