/*
 * Shows lists of other players under four tabs, one per state_ constant, as rows in a SuperListBox
 * and handles touches and keys on them. Tapping a tab sets state, drops the list and sends a query
 * through GameEngine under a blocking wait. The matching got* method then decodes the reply into
 * tobject, rebuilds the list box and calls cancelWait. The list box calls back through
 * ListLineImpl to paint each row from tobject. handle and handleMaster run per input frame:
 * confirming a row either fills in GameEngine's interact screen or opens a PopupList of actions on
 * that player.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Hotlist implements ListLineImpl {

	/**
	 * These are tab indices. drawTab and handle use tab position i as the state value, so tabs 0
	 * to 3 from top to bottom match these in order, and drawCommonLineFront picks the row layout
	 * from them.
	 */
	static final byte state_friend = 0;
	static final byte state_fq = 1;
	static final byte state_master = 2;
	static final byte state_enemy = 3;

	/**
	 * Null while a reply is awaited or when the current list is empty; draw and handle check for
	 * null before using it.
	 */
	SuperListBox listFriends;
	/**
	 * Set to 0 after a non-empty load and to -1 when empty or when the screen is closed; callers
	 * read it through getCurSel. The popup actions use the list box focus instead.
	 */
	private int cursel;
	/**
	 * Holds nobject decoded rows in display order; the array is sized to the received count, so
	 * the insert helpers never need to grow it.
	 */
	private GObject[] tobject;
	private int nobject;
	/**
	 * True while the action popup is open; handle then sends keys to PopupList instead of the list
	 * box.
	 */
	private boolean bmenu;

	/**
	 * Current tab, 0 to 3, which also decides which GObject field holds the scene in each row.
	 */
	private int state;

	private GameEngine m_ge;

	/**
	 * Top-left of the list area, shared by the list box and the seven background bars drawn in
	 * draw.
	 */
	private int m_listStartX;
	private int m_listStartY;
	private Image m_imgTab;
	private Image m_subTitle;
	private Image m_imgListBar;

	/**
	 * Only loads images and fixes the list origin; tobject stays null until one of the got*
	 * methods decodes a reply.
	 */
	public Hotlist(GameEngine ge) {
		m_ge = ge;
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;

		BasicNewUI.reSetTitle(7);

		m_imgTab = Tools
				.loadImageCommon("/res/pic/newUI/others/hotlistTab.png");
		m_subTitle = Tools
				.loadImageCommon("/res/pic/newUI/others/hotSubtitles.png");
		m_imgListBar = Tools.loadImageCommon("/res/pic/newUI/listBar.png");

	}

	// Online entries (value2 != 0) are inserted before the first offline one.
	private void addObject(GObject obj) {
		if (obj.value2 != 0) {
			// pos stays 0 when no entry is offline. With [A online], a new online B goes to the
			// front, giving [B, A]; with [A online, C offline] it lands at 1, giving [A, B, C].
			int pos = 0;
			for (int i = 0; i < nobject; i++) {
				if (tobject[i].value2 == 0) {
					pos = i;
					break;
				}
			}
			// Shifting from the end upward moves each entry before it is overwritten; index
			// nobject is free because the array was sized to the full count.
			for (int i = nobject - 1; i >= pos; i--)
				tobject[i + 1] = tobject[i];
			tobject[pos] = obj;
			nobject++;
		} else
			tobject[nobject++] = obj;
	}

	// Master-layout entries keep the scene in value, so online ones (value != 0) go before the
	// first offline one.
	private void addMasterObject(GObject obj) {
		// Walking back over the trailing offline run puts an online entry after the last online
		// one, keeping arrival order: [A on, B off, C off] plus D on gives pos 1 and [A, D, B, C].
		// Offline entries keep pos = nobject and are appended.
		int pos = nobject;
		if (obj.value != 0)
			for (int i = nobject - 1; i >= 0 && tobject[i].value == 0; i--)
				pos = i;
		for (int i = nobject; i > pos; i--)
			tobject[i] = tobject[i - 1];
		tobject[pos] = obj;
		nobject++;
	}

	/**
	 * Decodes a count byte, then for each entry: id, name, an unsigned byte into value, value2
	 * (the scene id, 0 when offline) and state (shown as the third column). gotEnemy also calls
	 * this, so both tabs share the row format.
	 */
	public void gotFriendlist(ReadStream rs) {
		int num = rs.decodeByte();
		tobject = new GObject[num];

		nobject = 0;
		for (int i = 0; i < num; i++) {
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeUByte();
			obj.value2 = rs.decodeShort();
			obj.state = rs.decodeShort();
			addObject(obj);
		}
		// Resets to the first tab; gotEnemy overrides this afterwards.
		state = 0;
		cursel = -1;
		if (nobject > 0)
			cursel = 0;

		// The list box is sized to the received count rather than nobject; the two are equal
		// because every decoded entry is added.
		if (num != 0) {
			listFriends = new SuperListBox(m_listStartX, m_listStartY,
					BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY, num, 20);
			listFriends.setIListline(this);
		} else {
			listFriends = null;
		}
		// Closes the wait that handle opened when the tab was tapped.
		m_ge.cancelWait();
	}

	/**
	 * Same flow as gotFriendlist with a different field order: state first, then id, name, value
	 * as the scene and value2 as the number column. Rows go through addMasterObject because the
	 * scene is in value here.
	 */
	public void gotMaster(ReadStream rs) {
		int num = rs.decodeByte();
		tobject = new GObject[num];
		nobject = 0;
		for (int i = 0; i < num; i++) {
			GObject obj = new GObject();
			obj.state = rs.decodeUByte();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			Tools.print("hotlist name = " + obj.name);
			obj.value = rs.decodeShort();
			obj.value2 = rs.decodeShort();
			addMasterObject(obj);
		}

		state = 2;
		cursel = -1;
		if (nobject > 0)
			cursel = 0;
		if (num != 0) {
			listFriends = new SuperListBox(m_listStartX, m_listStartY,
					BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY, num, 20);
			listFriends.setIListline(this);
		} else {
			listFriends = null;
		}
		m_ge.cancelWait();
	}

	/**
	 * Decodes an option byte: 0 means no entry, otherwise exactly one entry follows in gotMaster's
	 * field order. cancelWait runs first so the wait closes on both branches.
	 */
	public void gotFUQI(ReadStream rs) {
		m_ge.cancelWait();
		state = state_fq;
		byte opt = rs.decodeByte();
		if (opt == 0) {
			// tobject keeps its old array here; nobject being 0 is what stops handle from reading
			// it.
			nobject = 0;
			state = state_fq;

			cursel = -1;
			listFriends = null;

		} else {
			nobject = 1;
			cursel = 0;
			listFriends = new SuperListBox(m_listStartX, m_listStartY,
					BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY, 1, 20);
			listFriends.setIListline(this);

			tobject = new GObject[1];
			GObject obj = new GObject();
			obj.state = rs.decodeUByte();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeShort();
			obj.value2 = rs.decodeShort();
			tobject[0] = obj;
		}
	}

	public void gotEnemy(ReadStream rs) {
		this.gotFriendlist(rs);
		// Must be set after gotFriendlist, since that call resets state to 0.
		state = state_enemy;
	}

	/**
	 * Each tab is a 98x42 cell, stacked 52 px apart. The sheet holds one row per tab: x 98 is the
	 * normal look and x 0 the selected one, which is drawn over the normal cell for the current
	 * state.
	 */
	private void drawTab(Graphics g) {
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		for (int i = 0; i < 4; i++) {
			Tools.drawImage(g, m_imgTab, 98, i * 42, 98, 42, dx, dy + i * 52);
			if (i == state) {
				Tools.drawImage(g, m_imgTab, 0, i * 42, 98, 42, dx, dy + i * 52);
			}
		}
	}

	public void draw(Graphics g) {
		// Paint order sets overlap: background, tabs, three column headers, seven empty row bars,
		// the list rows, then the popup last so it covers everything.
		BasicNewUI.draw(g);
		BasicNewUI.drawNormalTabDivid(g);
		drawTab(g);
		int sx = BasicNewUI.m_UIBG_posX + 168;
		int sy = BasicNewUI.m_UIBG_posY + 106;
		Tools.drawImage(g, m_subTitle, 0, 0, 74, 22, sx, sy);
		// Header cells come from sheet rows y 0, 44 and 66. They sit 240 and 450 px right of the
		// first, near the row columns drawn at +240 and +460 in drawCommonLineFront.
		Tools.drawImage(g, m_subTitle, 0, 44, 74, 22, sx + 240, sy);
		Tools.drawImage(g, m_subTitle, 0, 66, 74, 22, sx + 450, sy);

		// Seven bars are always drawn, whatever the entry count, using the lower half (y 40) of
		// the bar image; drawSelected uses the upper half for the focused row.
		for (int i = 0; i < 7; i++) {
			Tools.drawImage(g, m_imgListBar, 0, 40, 570, 40, m_listStartX,
					m_listStartY + BasicNewUI.LIST_GAP * i);
		}

		if (listFriends != null)
			listFriends.drawWithSbarLine(g);

		if (bmenu) {
			PopupList.getIns().draw(g);

		}
	}

	/**
	 * Entries after ind move down one place and the freed last slot is cleared. Once empty, cursel
	 * is -1 and the list is dropped; otherwise the list box gets the new count.
	 */
	private void removeHot(int ind) {
		for (int i = ind; i < nobject - 1; i++)
			tobject[i] = tobject[i + 1];
		tobject[nobject - 1] = null;
		nobject--;
		if (nobject == 0) {
			cursel = -1;
			listFriends = null;
		} else
			listFriends.setTotal(nobject);
		// cursel moves back one whenever it is above 0, whatever ind was: with cursel 2 and ind 0
		// it becomes 1. The caller must ensure nobject > 0 and listFriends is non-null on entry.
		if (cursel > 0) {
			cursel--;
		}
	}

	/**
	 * -1 tells the caller no player was chosen; handle sets it before returning true on a close or
	 * back.
	 */
	public int getCurSel() {
		return cursel;
	}

	public int getID(int ind) {
		return tobject[ind].id;
	}

	public String getNick(int ind) {
		return tobject[ind].name;
	}

	/**
	 * Returns true after handing off to the interact screen, after a close or back (with cursel
	 * -1), or after popup actions 0, 1 and 3; every other path returns false. The popup's fifth
	 * action depends on GameEngine.m_subst being 19 or 26.
	 */
	public boolean handle() {
		if (bmenu == false) {
			int dx = MainCanvas.CENTER_X + 60;
			int dy = MainCanvas.CENTER_Y + 94;
			for (int i = 0; i < 4; i++) {
				// A tap on a different tab switches state, drops the list so nothing stale is
				// drawn, sends the matching query and shows a blocking wait; the got* reply
				// rebuilds the list. Tapping the current tab does nothing.
				if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false)) {
					if (i != state) {
						state = i;
						if (state == 0) {
							listFriends = null;
							m_ge.reqQueryHot();
						} else if (state == 1) {
							listFriends = null;
							m_ge.reqQueryFUQI();
						} else if (state == 2) {
							listFriends = null;
							m_ge.reqQueryMaster();
						} else if (state == 3) {
							listFriends = null;
							m_ge.reqQueryBlack();
						}
						m_ge.setWait("请稍候..", true);
					}
				}
			}

			// With entries and a positive mail type, the close button sets m_subst to 0 and
			// returns false. Otherwise, if an interact screen exists, it returns to it (m_subst
			// 3). Failing both, it clears cursel and returns true.
			if (BasicNewUI.touchButton(m_ge) == 1) {
				if (nobject != 0) {
					if (m_ge.m_mail.m_mailType > 0) {
						GameEngine.m_subst = 0;
						return false;
					} else if (m_ge.m_interact != null) {
						GameEngine.m_subst = 3;

						m_ge.m_interact.m_state = 0;
						return true;
					}

				} else if (m_ge.m_interact != null) {
					GameEngine.m_subst = 3;

					m_ge.m_interact.m_state = 0;
					return true;
				}

				cursel = -1;
				return true;
			}

			if (nobject != 0) {
				if (listFriends == null)
					return false;
				// Key 2 from the list box acts on row kr.value; key 1 is handled like the close
				// button.
				KeyResult kr = listFriends.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					if (m_ge.m_interact != null) {
						// The chosen id goes to nopt, and the name goes to dname or dname2
						// depending on the interact screen's own cursel.
						m_ge.m_interact.nopt = tobject[kr.value].id;
						if (m_ge.m_interact.cursel == 0)
							m_ge.m_interact.dname = tobject[kr.value].name;
						else
							m_ge.m_interact.dname2 = tobject[kr.value].name;
						GameEngine.m_subst = 3;
						m_ge.m_interact.m_state = 0;
						return true;
					} else {
						bmenu = true;

						// The popup is placed beside the focused row: getCurDraw gives the row's
						// visible position, scaled by GAP_32 from y 170.
						int sx = 300;
						int sy = listFriends.getCurDraw() * Tools.GAP_32 + 170;
						String s = null;
						if (GameEngine.m_subst == 19)
							s = "删除好友";
						else if (GameEngine.m_subst == 26) {
							s = "删除黑名";
						}
						String[] strs = { "信息查询", "发送信件", "发送邮件", "查看店铺", s };
						PopupList.getIns().init(sx, sy, strs, true);
					}
				} else if (kr.key == 1) {
					if (m_ge.m_mail.m_mailType > 0) {
						GameEngine.m_subst = 0;
						Tools.print("hotlist line press s2!!");
						return false;
					} else if (m_ge.m_interact != null) {
						GameEngine.m_subst = 3;
						m_ge.m_interact.m_state = 0;
						return true;
					}

					cursel = -1;
					return true;
				}
			}
		} else {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// With the popup open, the row comes from the list box focus; this local cursel hides
			// the field, which stays unchanged.
			int cursel = listFriends.getFocus();
			if (kr.key == 2) {
				if (kr.value == 0) {
					m_ge.reqPlayerDetail(3, tobject[cursel].id);
					return true;
				} else if (kr.value == 1) {
					m_ge.goSendMail(tobject[cursel].id, tobject[cursel].name);
					return true;
				} else if (kr.value == 2) {
					m_ge.goSendEmail(tobject[cursel].id, tobject[cursel].name);
				} else if (kr.value == 3) {
					m_ge.reqPShopList(tobject[cursel].id);
					return true;
				} else if (kr.value == 4) {
					// Deletion updates the local list right after sending the request, without
					// waiting for a reply. bmenu is cleared first because removing the last entry
					// nulls listFriends, which the popup branch reads.
					if (GameEngine.m_subst == 19) {
						bmenu = false;
						m_ge.reqDelHot(tobject[cursel].id);
						removeHot(cursel);
					} else if (GameEngine.m_subst == 26) {
						bmenu = false;
						m_ge.reqDelBlack(tobject[cursel].id);
						removeHot(cursel);
					}
				}
			} else if (kr.key == 1) {
				bmenu = false;
			}
		}
		return false;
	}

	/**
	 * Same tab switching and list keys as handle, but the popup has no delete action. The close
	 * button and back only clear cursel and return true, with no interact or mail handling, and
	 * confirm always opens the popup.
	 */
	public boolean handleMaster() {
		if (bmenu == false) {
			int dx = MainCanvas.CENTER_X + 60;
			int dy = MainCanvas.CENTER_Y + 94;
			for (int i = 0; i < 4; i++) {
				if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false)) {
					if (i != state) {
						state = i;
						if (state == 0) {
							listFriends = null;
							m_ge.reqQueryHot();
						} else if (state == 1) {
							listFriends = null;
							m_ge.reqQueryFUQI();
						} else if (state == 2) {
							listFriends = null;
							m_ge.reqQueryMaster();
						} else if (state == 3) {
							listFriends = null;
							m_ge.reqQueryBlack();
						}
						m_ge.setWait("请稍候..", true);
					}
				}
			}

			if (BasicNewUI.touchButton(m_ge) == 1) {
				cursel = -1;
				return true;
			}

			if (nobject != 0) {
				if (listFriends == null)
					return false;
				KeyResult kr = listFriends.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					bmenu = true;

					int sx = 300;
					int sy = listFriends.getCurDraw() * Tools.GAP_32 + 170;
					String[] strs = { "信息查询", "发送信件", "发送邮件", "查看店铺" };
					PopupList.getIns().init(sx, sy, strs, true);

					return false;
				} else if (kr.key == 1) {
					cursel = -1;
					return true;
				}
			}
		} else {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			int cursel = listFriends.getFocus();
			if (kr.key == 2) {
				if (kr.value == 0) {
					m_ge.reqPlayerDetail(3, tobject[cursel].id);
					return true;
				} else if (kr.value == 1) {
					m_ge.goSendMail(tobject[cursel].id, tobject[cursel].name);
					return true;
				} else if (kr.value == 2) {
					m_ge.goSendEmail(tobject[cursel].id, tobject[cursel].name);
				} else if (kr.value == 3) {
					m_ge.reqPShopList(tobject[cursel].id);
					return true;
				}
			} else if (kr.key == 1) {
				bmenu = false;
			}
		}
		return false;
	}

	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width,
			int height, int align, SuperListBox list) {

	}

	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width,
			int height, int align, SuperListBox list) {
		String s;
		// For states 0 and 3 the scene is in value2 and the third column shows state. For the
		// other two tabs the name gets a prefix chosen by whether state is 0, the scene is in
		// value and the third column shows value2.
		if (state == 0 || state == 3) {
			int dx = posx + 10;
			int dy = posy + 6;
			g.setColor(0x34220f);
			if (tobject[i] != null) {
				s = tobject[i].name;
				// Anchor 20 is Graphics.TOP | Graphics.LEFT.
				g.drawString(s, dx, dy, 20);

				// A scene of 0 shows the offline label; an id that findScene can't resolve leaves
				// the column blank.
				if (tobject[i].value2 == 0) {
					g.drawString("离线", dx + 240, dy, 20);
				} else {
					String sname = m_ge.findScene(tobject[i].value2);
					if (sname != null)
						g.drawString(sname, dx + 240, dy, 20);

				}
				g.drawString(Integer.toString(tobject[i].state), dx + 460, dy,
						20);

			}
		} else if (state == state_master || state == state_fq) {
			int dx = posx + 10;
			int dy = posy + 6;
			g.setColor(0x34220f);
			if (tobject[i] != null) {
				if (state == state_master) {
					if (tobject[i].state == 0)
						s = "[师]" + tobject[i].name;
					else
						s = "[徒]" + tobject[i].name;
				} else {
					if (tobject[i].state == 0)
						s = "[夫]" + tobject[i].name;
					else
						s = "[妻]" + tobject[i].name;
				}
				g.drawString(s, dx, dy, 20);

				if (tobject[i].value == 0) {
					g.drawString("离线", dx + 240, dy, 20);
				} else {
					String sname = m_ge.findScene(tobject[i].value);
					if (sname != null)
						g.drawString(sname, dx + 240, dy, 20);
				}
				g.drawString(Integer.toString(tobject[i].value2), dx + 460, dy,
						20);

			}
		}

	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width,
			int height, int align) {
	}

	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height,
			int align) {
		// Draws the highlight for the focused row from the upper half (y 0) of the bar image, over
		// the background bars drawn by draw.
		Tools.drawImage(g, m_imgListBar, 0, 0, 570, 40, posx, posy);

	}

}
