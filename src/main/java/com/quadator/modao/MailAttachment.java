package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;

/**
 * System mail with attachments (state 44, GameEngine.m_newSysMail, kept between visits). The
 * list is fetched in pieces: GameEngine.goNewSysMail asks for the mails after the last one held
 * (reqNewSysMailGetList), up to 50 in all. Choosing a mail asks for its text and attachments
 * (reqNewMailQueryDetail); the fetch button takes the attachments (reqNewMailFetch).
 *
 * Replies on cmd 225 after the op byte (read by GameEngine):
 * <ul>
 * <li>op 1 (recvList): short n, n times (int mail id, string sender, string title, byte flags:
 *     bit 0 read, bit 1 has attachments, bit 2 attachments taken). Appended to the held list.</li>
 * <li>op 2 (recvDetail): int mail id, string text, int money, byte n, n times (short item id,
 *     short count).</li>
 * <li>op 3 (recvFetch): int mail id, byte success, string message.</li>
 * </ul>
 */
public class MailAttachment implements ListLineImpl {
	private GameEngine m_ge;
	public int m_nMails;
	public SysMail[] m_mail;
	private int m_cursel = -1;
	private SuperListBox m_list;

	private int m_x, m_y;
	private static final int W = 740, H = 440, MAX = 50;

	/** One held mail. */
	class SysMail {
		int mailId;
		String sender;
		String title;
		int flags;
		String text;
		int money;
		PItem[] items;
	}

	public MailAttachment(GameEngine ge) {
		m_ge = ge;
		m_x = (MainCanvas.SCREEN_WIDTH - W) >> 1;
		m_y = (MainCanvas.SCREEN_HEIGHT - H) >> 1;
	}

	public void recvList(ReadStream rs) {
		int n = rs.decodeShort();
		for (int i = 0; i < n; i++) {
			SysMail m = new SysMail();
			m.mailId = rs.decodeInt();
			m.sender = rs.decodeString();
			m.title = rs.decodeString();
			m.flags = rs.decodeByte();
			if (m_nMails >= MAX) {
				continue;
			}
			if (m_mail == null) {
				m_mail = new SysMail[MAX];
			}
			m_mail[m_nMails++] = m;
		}
		if (m_nMails > 0) {
			m_list = new SuperListBox(m_x + 20, m_y + 60, 300, BasicNewUI.LIST_GAP, 8, m_nMails, 20);
			m_list.setIListline(this);
			if (m_cursel >= 0) {
				m_list.setIndex(m_cursel);
				m_list.setDownIndex(m_cursel);
			}
		}
	}

	private SysMail find(int id) {
		for (int i = 0; i < m_nMails; i++) {
			if (m_mail[i].mailId == id) {
				return m_mail[i];
			}
		}
		return null;
	}

	public void recvDetail(ReadStream rs) {
		SysMail m = find(rs.decodeInt());
		String text = rs.decodeString();
		int money = rs.decodeInt();
		int n = rs.decodeByte() & 0xff;
		PItem[] items = new PItem[n];
		for (int i = 0; i < n; i++) {
			items[i] = new PItem(rs.decodeShort());
			items[i].m_num = rs.decodeShort();
		}
		if (m != null) {
			m.text = text;
			m.money = money;
			m.items = items;
			m.flags |= 1;
		}
	}

	public void recvFetch(ReadStream rs) {
		SysMail m = find(rs.decodeInt());
		int ok = rs.decodeByte();
		m_ge.addScrollTip(rs.decodeString());
		if (ok == 1 && m != null) {
			m.flags |= 4;
		}
	}

	public void draw(Graphics g) {
		MainCanvas.drawTitledPanel(g, m_x, m_y, W, H, "系统邮件");
		if (m_list == null) {
			g.setColor(0x000000);
			g.drawString("没有系统邮件", m_x + W / 2, m_y + H / 2, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		m_list.drawWithSbarLine(g);
		if (m_cursel < 0 || m_cursel >= m_nMails) {
			return;
		}
		SysMail m = m_mail[m_cursel];
		int x = m_x + 360, y = m_y + 60;
		g.setColor(0x000000);
		g.drawString(m.title, x, y, Graphics.LEFT | Graphics.TOP);
		g.drawString("发件人：" + m.sender, x, y + 34, Graphics.LEFT | Graphics.TOP);
		if ((m.flags & 2) != 0) {
			PopupList.drawBack(g, m_x + W - 180, m_y + H - 64, 160, 44);
			g.setColor((m.flags & 4) != 0 ? 0x909090 : 0x000000);
			g.drawString((m.flags & 4) != 0 ? "已领取" : "领取附件", m_x + W - 100, m_y + H - 54, Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(0x000000);
		if (m.text == null) {
			return;
		}
		int lines = Tools.DrawTextWarp(g, m.text, x, y + 70, W - 380, 0x000000, 0);
		y += 80 + lines * Tools.fh();
		if (m.money > 0) {
			g.drawString("金钱：" + m.money, x, y, Graphics.LEFT | Graphics.TOP);
			y += 34;
		}
		for (int i = 0; i < m.items.length; i++) {
			String name = m.items[i].getItem() != null ? m.items[i].m_item.m_name : "";
			g.drawString(name + " ×" + m.items[i].m_num, x, y, Graphics.LEFT | Graphics.TOP);
			y += 34;
		}
	}

	/** True goes back to the map; the mails stay held for the next visit. */
	public boolean handle() {
		if (MainCanvas.touchedPanelClose(m_x, m_y, W)) {
			return true;
		}
		if (m_list == null) {
			return false;
		}
		KeyResult kr = m_list.keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2 && kr.value < m_nMails) {
			m_cursel = kr.value;
			if (m_mail[m_cursel].text == null) {
				m_ge.reqNewMailQueryDetail(m_mail[m_cursel].mailId);
			}
		}
		if (m_cursel >= 0 && GameEngine.SetPointKeyPos(m_x + W - 180, m_y + H - 64, 160, 44, false)) {
			SysMail m = m_mail[m_cursel];
			if ((m.flags & 2) != 0 && (m.flags & 4) == 0) {
				m_ge.reqNewMailFetch(m.mailId);
			}
		}
		return false;
	}

	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		if (lineIndex == m_cursel) {
			MainCanvas.drawSelectedRow(g, posx, posy, width, height);
		}
	}

	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
	}

	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox line) {
	}

	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		SysMail m = m_mail[i];
		g.setColor((m.flags & 1) != 0 ? 0x707070 : 0x000000);
		g.drawString(m.title, posx + 10, posy + 6, Graphics.LEFT | Graphics.TOP);
		if ((m.flags & 6) == 2) {
			g.setColor(0xC06000);
			g.drawString("附", posx + width - 10, posy + 6, Graphics.RIGHT | Graphics.TOP);
		}
	}

	public KeyResult screenTouched() {
		return null;
	}
}
