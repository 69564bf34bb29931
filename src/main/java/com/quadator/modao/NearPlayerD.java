/*
 * Shows the list of nearby players received from the server and turns a choice into a request on
 * GameEngine. gotNearPlayer parses the reply into tobject and builds the list box, which calls
 * back into this class to draw each row. After that, draw and handle run each frame, and handle
 * switches between the list and a popup action menu. m_type decides what a chosen row does: 1
 * sends reqBangInvite, 2 only records the selection, and any other value opens the menu. handle
 * returns true when the dialog is done, and cursel -1 means it closed without a choice.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NearPlayerD implements ListLineImpl {
	private GameEngine m_ge;

	private GObject tobject[];
	private int nobject;
	/**
	 * Index into tobject of the chosen player, or -1 when nothing is chosen or the dialog was
	 * closed.
	 */
	private int cursel;
	public SuperListBox m_nearPlayers;
	int m_listStartX;
	int m_listStartY;
	
	static final byte state_main = 0;
	static final byte state_menu = 1;
	private byte state;
	
	private int m_type;
	
	private Image m_imgListBar;
	private Image m_imgListBarSel;
	private Image m_imgTitle;
	private Image m_imgTitle2;

	public NearPlayerD(GameEngine ge) {
		m_ge = ge;
		
		state = state_main;
		
		m_type = 0;
		
		BasicNewUI.reSetTitle(17);
		
		// The sheet holds two 40-pixel rows: the lower row becomes the normal bar and the upper
		// row the highlighted bar, each copied into its own half-height image.
		Image img = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
		m_imgListBar = Image.createImage(img.getWidth(), img.getHeight()>>1);
		Graphics bufg = m_imgListBar.getGraphics();
		Tools.drawImage(bufg, img, 0, 40, 570, 40, 0, 0);
		
		m_imgListBarSel = Image.createImage(img.getWidth(), img.getHeight()>>1);
		bufg = m_imgListBarSel.getGraphics();
		Tools.drawImage(bufg, img, 0, 0, 570, 40, 0, 0);
		
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/others/bangSubtitles.png");
		m_imgTitle2 = Tools.loadImageCommon("/res/pic/newUI/others/hotSubtitles.png");
	}

	public void setType(int t) {
		m_type = t;
	}

	public void draw(Graphics g) {
		BasicNewUI.draw(g);
		
		// Seven bars are drawn so that empty rows still show a background; drawSelected adds the
		// highlight on top.
		for (int i = 0; i < 7; i++) {
			MainCanvas.drawFixedWidthBg(g, m_imgListBar, m_listStartX, m_listStartY + i * BasicNewUI.LIST_GAP, 692, 180);
		}
		
		int sx = BasicNewUI.m_UIBG_posX + 68;
		int sy = BasicNewUI.m_UIBG_posY + 106;
		// Each title is a 74x22 cell of a sheet: the first row of hotSubtitles on the left, and
		// the second row of bangSubtitles 540 pixels to the right.
		Tools.drawImage(g, m_imgTitle2, 0, 0, 74, 22, sx, sy);
		Tools.drawImage(g, m_imgTitle, 0, 22, 74, 22, sx + 540, sy);
		
		if(m_nearPlayers != null)
		{
			m_nearPlayers.drawWithSbarLine(g);
		}
		if (state == state_menu) {
			PopupList.getIns().draw(g);
		}
	}

	public int getCurSel() {
		return cursel;
	}

	/**
	 * Reads the entry at cursel and ignores the argument, so the result is always the current
	 * selection.
	 */
	public int getID(int ind) {
		return tobject[cursel].id;
	}

	public String getNick(int ind) {
		return tobject[cursel].name;
	}

	public boolean handle() {
		if (state == state_main) {
			int t = BasicNewUI.touchButton(m_ge);
			// Result 1 from the title buttons closes the dialog without a choice.
			if(t == 1)
			{
				cursel = -1;
				return true;
			}
			
			if(m_nearPlayers != null)
			{
				KeyResult kr = m_nearPlayers.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					if (m_type == 1) {
						m_ge.reqBangInvite(tobject[kr.value].id);
						return true;
					} else if (m_type == 2) {
						cursel = kr.value;
						return true;
					}
					
					cursel = kr.value;
					
					state = state_menu;
					// Places the menu beside the highlighted row, but rows past index 3 anchor it
					// at row 3.
					int dx = m_nearPlayers.getStartX() + 140;
					int dy = m_nearPlayers.getStartY() + m_nearPlayers.getCurDraw() * BasicNewUI.LIST_GAP;
					
					if (m_nearPlayers.getCurDraw() >= 3) {
						dy = m_nearPlayers.getStartY() + 3 * BasicNewUI.LIST_GAP;
					}
					
					String[] strs;
					// The two menus differ in length and order, so the same menusel means
					// different actions, and the branches below must match these arrays.
					if (m_ge.m_isInKuafu) {
						strs = new String[] { 
							"切磋武功", "邀请组队", "请求加入", "信息查询"
						};
					} else {
						strs = new String[] { 
							"切磋武功", "战斗PK", "安全交易", "邀请组队", "请求加入", "加为好友", "发送信件", "信息查询"
						};
						
					}
					
					PopupList.getIns().init(dx, dy, strs, false);
				} else if (kr.key == 1) {
					cursel = -1;
					return true;
				}
			}
		} else if (state == state_menu) {
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int menusel = kr.value;

				// In the cross-server menu, indices 0 to 3 map to sparring, team invite, team
				// apply and details.
				if (m_ge.m_isInKuafu) {
					if (menusel == 0) {
						m_ge.reqMatch(1, tobject[cursel].id);
						return true;
					}

					if (menusel == 1) {
						m_ge.reqTeamInvite(tobject[cursel].id);
						return true;
					}
					if (menusel == 2) {
						m_ge.reqTeamApply(tobject[cursel].id);
						return true;
					}
					if (menusel == 3) {
						m_ge.reqPlayerDetail(4, tobject[cursel].id);
					}
					return true;
				}

				if (menusel == 0) {
					m_ge.reqMatch(1, tobject[cursel].id);
					return true;
				} else if (menusel == 1) {
					m_ge.reqPK(tobject[cursel].id);
					return true;
				}  else if (menusel == 2) { 
					m_ge.reqAskTrade(tobject[cursel].id);
					return true;
				} else if (menusel == 3) {
					m_ge.reqTeamInvite(tobject[cursel].id);
					return true;
				} else if (menusel == 4) {
					m_ge.reqTeamApply(tobject[cursel].id);
					return true;
				} else if (menusel == 5) {
					m_ge.reqAddhot(tobject[cursel].id);
					return true;
				} else if (menusel == 6) {
					m_ge.goSendMail(tobject[cursel].id, tobject[cursel].name);
					return true;
				}else if (menusel == 7) {
					m_ge.reqPlayerDetail(4, tobject[cursel].id);
				}
				return true;
			} else if (kr.key == 1) {
				// Cancelling the menu returns to the list without closing the dialog.
				state = state_main;
			}
		}
		return false;
	}

	public void gotNearPlayer(ReadStream rs) {
		tobject = null;

		// The layout is a count byte, then for each player an int id, a string name and an
		// unsigned byte shown in the right column.
		nobject = rs.decodeByte();

		tobject = new GObject[nobject];
		for (int i = 0; i < nobject; i++) {
			int id = rs.decodeInt();
			String name = rs.decodeString();
			tobject[i] = new GObject(id, name);

			tobject[i].value = rs.decodeUByte();
		}
		
		cursel = -1;
		
		m_listStartX = BasicNewUI.m_UIBG_posX + 42;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;
		// With no players the list box is not rebuilt and cursel stays -1.
		if(nobject > 0)
		{
			cursel = 0;
			m_nearPlayers = new SuperListBox(m_listStartX, m_listStartY, 
				694, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, tobject.length, 20);
			m_nearPlayers.setIListline(this);
		}
	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		MainCanvas.drawFixedWidthBg(g, m_imgListBarSel, posx, posy, 692, 200);
	}

	/**
	 * Draws nothing, because draw already painted the normal bar for every row.
	 */
	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox line) {
		
	}

	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		g.setColor(0x34220F);
		posx += 18;
		posy += 6;
		// The name goes at the left and the value 570 pixels to the right, both inset 18 by 6 from
		// the row origin.
		g.drawString(tobject[i].name, posx, posy, Graphics.LEFT | Graphics.TOP);
		g.drawString(Integer.toString(tobject[i].value), posx + 570, posy, Graphics.LEFT | Graphics.TOP);
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

}
