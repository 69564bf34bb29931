package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Graphics;

/**
 * The pick list of players standing next to the hero (state 8), opened by the reply to
 * reqClosePlayer (cmd 55). It pops up at the hero's screen position: first the players' names,
 * then, for the chosen one, the same actions as the near-player dialog (NearPlayerD), which go
 * out through the existing player requests.
 *
 * Reply 55 (CLOSE_PLAYER): byte flag (0 = nobody around, read by GameEngine), then, read by
 * gotPlayer: byte count, and per player int id, string name, unsigned byte level.
 */
public class ClosePlayer {
	private GameEngine m_ge;
	private GObject[] tobject;
	private int cursel;
	private boolean m_menu;
	private boolean m_placed;
	private int m_dx, m_dy;

	// Same entries, in the same order, as the near-player menu.
	private static final String[] MENU = { "切磋武功", "战斗PK", "安全交易", "邀请组队", "请求加入", "加为好友", "发送信件", "信息查询" };
	private static final String[] MENU_KUAFU = { "切磋武功", "邀请组队", "请求加入", "信息查询" };
	private static final int[] ACT_KUAFU = { 0, 3, 4, 7 };

	public ClosePlayer(GameEngine ge) {
		m_ge = ge;
		cursel = -1;
	}

	public void gotPlayer(ReadStream rs) {
		int n = rs.decodeByte();
		if (n < 0) {
			n = 0;
		}
		tobject = new GObject[n];
		for (int i = 0; i < n; i++) {
			tobject[i] = new GObject(rs.decodeInt(), rs.decodeString());
			tobject[i].value = rs.decodeUByte();
		}
		m_placed = false;
		m_menu = false;
	}

	/** dx, dy: the hero's position on screen; the list opens just right of it. */
	public void draw(Graphics g, int dx, int dy) {
		if (!m_placed || dx + 40 != m_dx || dy != m_dy) {
			m_dx = dx + 40;
			m_dy = dy;
			place();
		}
		PopupList.getIns().draw(g);
	}

	private void place() {
		String[] strs;
		if (m_menu) {
			strs = m_ge.m_isInKuafu ? MENU_KUAFU : MENU;
		} else {
			strs = new String[tobject.length];
			for (int i = 0; i < tobject.length; i++) {
				strs[i] = tobject[i].name + " " + tobject[i].value + "级";
			}
		}
		int h = PopupList.gapY * strs.length;
		int y = m_dy - (h >> 1);
		if (y + h > MainCanvas.SCREEN_HEIGHT) {
			y = MainCanvas.SCREEN_HEIGHT - h;
		}
		if (y < 0) {
			y = 0;
		}
		PopupList.getIns().init(m_dx, y, strs, false);
		m_placed = true;
	}

	/** True closes: after an action was sent, or on a tap outside the first list. */
	public boolean handle() {
		if (!m_placed) {
			return tobject == null || tobject.length == 0;
		}
		KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			if (!m_menu) {
				cursel = kr.value;
				m_menu = true;
				m_placed = false;
				return false;
			}
			int act = m_ge.m_isInKuafu ? ACT_KUAFU[kr.value] : kr.value;
			doAction(act, tobject[cursel]);
			return true;
		} else if (kr.key == 1) {
			if (m_menu) {
				m_menu = false;
				m_placed = false;
				return false;
			}
			return true;
		}
		return false;
	}

	private void doAction(int act, GObject o) {
		switch (act) {
		case 0: m_ge.reqMatch(1, o.id); break;
		case 1: m_ge.reqPK(o.id); break;
		case 2: m_ge.reqAskTrade(o.id); break;
		case 3: m_ge.reqTeamInvite(o.id); break;
		case 4: m_ge.reqTeamApply(o.id); break;
		case 5: m_ge.reqAddhot(o.id); break;
		case 6: m_ge.goSendMail(o.id, o.name); break;
		default: m_ge.reqPlayerDetail(4, o.id); break;
		}
	}
}
