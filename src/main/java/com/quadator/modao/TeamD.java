/*
 * Shows one of three lists received from the server on the shared new-UI background, with a column
 * of tabs beside it and a popup menu of actions for the focused row. Each got* method decodes
 * entries from a ReadStream into tobject, sets state and rebuilds m_lineList, which calls back
 * into this class through ListLineImpl to draw each row. Every frame, handle reads the pushed key
 * and gives it first to the confirmation board, then to the shared UI buttons and the tab column,
 * then to the open popup or the list. Selecting a row fills smenu with indexes into TeamMenu,
 * chosen by state, the cross-server flag and, for members, who is in row 0. Choosing a popup entry
 * sends that index and the focused GObject to GameEngine.handleTeam.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TeamD implements ListLineImpl
{
	/**
	 * The three list kinds: state records which decoder last filled tobject, and so which headers,
	 * row layout and popup entries apply.
	 */
	static final byte	STATE_TEAMS		= 1;
	static final byte	STATE_IDLE		= 2;
	static final byte	STATE_MEMBERS	= 3;

	private int			state;

	/**
	 * Command codes for the tab column, set outside this class; its length is the tab count, and
	 * each code also selects a 42-pixel-high row of the tab image.
	 */
	static int[]		m_curTabComnds;
	/**
	 * True while the confirmation board is showing; handle then sends input only to it, and draw
	 * paints it on top.
	 */
	boolean				isTip;
	int					m_curTab;
	/**
	 * Tab restored when the confirmation board is closed without confirming.
	 */
	int					lastTab;
	SuperListBox		m_lineList;
	private GObject[]	tobject;
	private GameEngine	m_ge;
	/**
	 * Indexes into TeamMenu for the current popup; six slots fit the longest set built in handle,
	 * a leader acting on another member outside cross-server mode.
	 */
	private int[]		smenu			= new int[6]; //数组
	private int nsmenu; //长度
	/**
	 * True while the popup is open; it blocks tab switching and sends keys to PopupList instead of
	 * the list.
	 */
	private boolean		bmenu;

	private Image		m_imgTab, m_imgListBar, m_imgSubTitle;

	private int			m_listStartX;
	private int			m_listStartY;

	/**
	 *  创建一个新的TeamD对象
	 */
	public TeamD(GameEngine ge)
	{

		m_ge = ge;
		BasicNewUI.reSetTitle(35);
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/others/teamTab.png");
		m_imgListBar = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
		m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/others/hotSubtitles.png");

		// The list origin is fixed relative to the UI background, and every got* method reuses it
		// when it rebuilds the list.
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;

	}

	/**
	 * Opens the confirmation board with str; in handle, confirming it sends the team-quit request.
	 */
	void setTip(String str)
	{
		this.isTip = true;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(str, null);
	}

	/**
	 * Reads one ignored byte and a count byte, then for each entry an int id, a string name and
	 * three bytes into value, value2 and state, in that order. A count of 0 sets the list to null,
	 * so drawing and key handling skip it.
	 */
	public void gotNearTeam(ReadStream rs)
	{
		rs.decodeByte();
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < nobject; ++i)
		{
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			obj.state = rs.decodeByte();
			tobject[i] = obj;
		}
		state = STATE_TEAMS;
		if (nobject > 0)
		{
			m_lineList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY,
					nobject, 20);
			m_lineList.setIListline(this);
		}
		else
		//没队伍
		{
			m_lineList = null;
		}
		m_ge.cancelWait();
	}

	/**
	 * Same layout as gotNearTeam, except that entries carry no state byte.
	 */
	public void gotIdle(ReadStream rs)
	{
		rs.decodeByte();
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < nobject; ++i)
		{
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			tobject[i] = obj;
		}
		state = STATE_IDLE; //空闲
		if (nobject > 0)
		{
			m_lineList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY,
					nobject, 20);
			m_lineList.setIListline(this);
		}
		else
		{
			m_lineList = null;
		}
		m_ge.cancelWait();
	}

	/**
	 * Unlike the other decoders there is no leading ignored byte; handle treats row 0 of this list
	 * as the team leader.
	 */
	public void gotMember(ReadStream rs)
	{
		int nobject = rs.decodeByte();
		tobject = new GObject[nobject];
		for (int i = 0; i < nobject; ++i)
		{
			GObject obj = new GObject();
			obj.id = rs.decodeInt();
			obj.name = rs.decodeString();
			obj.value = rs.decodeByte();
			obj.value2 = rs.decodeByte();
			obj.state = rs.decodeByte();
			tobject[i] = obj;
		}
		state = STATE_MEMBERS; //队
		if (nobject > 0)
		{
			m_lineList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY,
					nobject, 20);
			m_lineList.setIListline(this);
		}
		else
		{
			m_lineList = null;
		}
		m_ge.cancelWait();
	}

	/**
	 * Paint order: background, tab divider, tabs, the list for the current state, then the
	 * confirmation board over everything.
	 */
	public void draw(Graphics g)
	{

		BasicNewUI.draw(g);
		BasicNewUI.drawNormalTabDivid(g);

		drawTab(g);

		if (state == STATE_TEAMS)
		{
			drawTeam(g);
		}
		else if (state == STATE_IDLE)
		{
			drawIdle(g);
		}
		else if (state == STATE_MEMBERS)
		{
			drawMember(g);
		}

		if (this.isTip)
		{
			ConfirmBoard.getIns().draw(g);
		}
	}

	/**
	 * Draws three column headers from the subtitle image (source y 0, 154 and 22), seven empty row
	 * bars one LIST_GAP apart, the rows, and finally the popup.
	 */
	private void drawTeam(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168;
		int sy = BasicNewUI.m_UIBG_posY + 106;

		Tools.drawImage(g, m_imgSubTitle, 0, 0, 74, 22, sx + 26, sy);
		Tools.drawImage(g, m_imgSubTitle, 0, 154, 74, 22, sx + 240, sy);
		Tools.drawImage(g, m_imgSubTitle, 0, 22, 74, 22, sx + 470, sy);
		sx = BasicNewUI.m_UIBG_posX + 164;
		sy = BasicNewUI.m_UIBG_posY + 134;
		for (int i = 0; i < 7; i++)
		{
			Tools.drawImage(g, m_imgListBar, 0, 40, 570, 40, sx, sy + BasicNewUI.LIST_GAP * i);
		}

		if (m_lineList != null)
		{
			m_lineList.drawWithoutSBar(g);
		}

		if (bmenu)
			PopupList.getIns().draw(g);
	}

	/**
	 * Same as drawTeam without the middle header.
	 */
	private void drawIdle(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168;
		int sy = BasicNewUI.m_UIBG_posY + 106;

		Tools.drawImage(g, m_imgSubTitle, 0, 0, 74, 22, sx + 26, sy);
		Tools.drawImage(g, m_imgSubTitle, 0, 22, 74, 22, sx + 470, sy);
		sx = BasicNewUI.m_UIBG_posX + 164;
		sy = BasicNewUI.m_UIBG_posY + 134;
		for (int i = 0; i < 7; i++)
		{
			Tools.drawImage(g, m_imgListBar, 0, 40, 570, 40, sx, sy + BasicNewUI.LIST_GAP * i);
		}

		if (m_lineList != null)
		{
			m_lineList.drawWithoutSBar(g);
		}

		if (bmenu)
			PopupList.getIns().draw(g);
	}

	private void drawMember(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168;
		int sy = BasicNewUI.m_UIBG_posY + 106;

		Tools.drawImage(g, m_imgSubTitle, 0, 0, 74, 22, sx + 26, sy);
		Tools.drawImage(g, m_imgSubTitle, 0, 22, 74, 22, sx + 470, sy);

		sx = BasicNewUI.m_UIBG_posX + 164;
		sy = BasicNewUI.m_UIBG_posY + 134;
		for (int i = 0; i < 7; i++)
		{
			Tools.drawImage(g, m_imgListBar, 0, 40, 570, 40, sx, sy + BasicNewUI.LIST_GAP * i);
		}

		if (m_lineList != null)
		{
			m_lineList.drawWithoutSBar(g);
		}

		if (bmenu)
			PopupList.getIns().draw(g);
	}

	/**
	 * Tabs are 98x42 touch areas spaced 52 pixels apart vertically, so tab 2 starts at CENTER_Y +
	 * 198. Touching a tab other than the current one stores the old tab in lastTab and returns the
	 * engine's result for its command. Returns false while the popup is open or when no other tab
	 * is hit.
	 */
	public boolean handleTab()
	{

		boolean result = false;

		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;

		int total = m_curTabComnds.length;
		if (!bmenu)
		{
			for (int i = 0; i < total; i++)
			{
				// 是否触住按钮
				if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false) && i != m_curTab)
				{
					lastTab = m_curTab;
					m_curTab = i;
					return handleTeam(m_curTabComnds[m_curTab]);
				}
			}
		}
		return result;
	}

	public boolean handleTeam(int n)
	{
		return m_ge.handleTeam(n, null);
	}

	/**
	 * Each tab draws the x 98 column of its command's image row, and the current tab draws the x 0
	 * column over it.
	 */
	public void drawTab(Graphics g)
	{

		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		int total = m_curTabComnds.length;
		for (int i = 0; i < total; i++)
		{
			Tools.drawImage(g, m_imgTab, 98, m_curTabComnds[i] * 42, 98, 42, dx, dy + i * 52);
			if (i == m_curTab)
			{
				Tools.drawImage(g, m_imgTab, 0, m_curTabComnds[i] * 42, 98, 42, dx, dy + i * 52);
			}
		}
	}

	/**
	 * Labels looked up by the values in smenu; those same values go to GameEngine.handleTeam, so
	 * reordering this array changes which label goes with which action.
	 */
	public static String[]	TeamMenu	= { "邀请加入", "附近队伍", "创建队伍", "队员信息", "退出队伍", "暂离队伍", "归队", "信息查询", "加为好友", "发送信件",
			"加黑名单", "加入队伍", "踢出队伍", "升为队长" };

	/**
	 * Uses the first nsmenu entries of smenu, so callers fill both before calling.
	 */
	public void goMenu()
	{ //新菜单
		bmenu = true;

		String[] strs = new String[nsmenu];
		for (int i = 0; i < nsmenu; i++)
			strs[i] = TeamMenu[smenu[i]];
		PopupList.getIns().init(0, 0, strs, true);
	}

	/**
	 * Returns true when a shared button, a tab, a popup choice, a list back key or the confirm
	 * button acted; otherwise false.
	 */
	public boolean handle()
	{

		int key = MainCanvas.getIns().m_key_push;
		boolean result = true;

		// Closing the board puts back the tab that was current before the action that opened it.
		if (isTip)
		{
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM)
			{
				m_ge.reqTeamQuit();
				isTip = false;
			}
			else if (res == ConfirmBoard.RES_CLOSE)
			{
				isTip = false;
				m_curTab = lastTab;
				result = false;
			}
			else
			{
				result = false;
			}
		}
		else if (BasicNewUI.touchButton(m_ge) != 1 && !handleTab())
		{

			// In each state, list result 2 opens the popup for the focused row and 1 returns true;
			// popup result 2 runs the chosen entry on the focused object and 1 closes the popup.
			if (state == STATE_TEAMS)
			{ //队伍

				if (bmenu)
				{

					KeyResult kr = PopupList.getIns().keyPressed(key);
					if (kr.key == 2)
					{
						m_ge.handleTeam(smenu[kr.value], tobject[m_lineList.getFocus()]);
						return result;
					}
					else if (kr.key == 1)
					{
						bmenu = false;
					}
				}
				else if (m_lineList != null)
				{

					KeyResult kr = m_lineList.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2)
					{
						int cnt = 0;
						// Entries 8, 9 and 10 are left out in cross-server mode, so nsmenu is
						// either 2 or 5.
						smenu[cnt++] = 11; // 加入队伍
						smenu[cnt++] = 7; // 信息查询
						if (!m_ge.m_isInKuafu)
						{ // 跨服不可用
							smenu[cnt++] = 8; // 加为好友
							smenu[cnt++] = 9; // 发送信件
							smenu[cnt++] = 10; // 加黑名单
						}
						nsmenu = cnt;
						goMenu();
					}
					else if (kr.key == 1)
					{
						return result;
					}
				}
			}
			else if (state == STATE_IDLE)
			{

				if (bmenu)
				{

					KeyResult kr = PopupList.getIns().keyPressed(key);
					// Only a focus inside tobject sends the action; otherwise the popup just
					// closes.
					int cur = m_lineList.getFocus();
					if (kr.key == 2)
					{
						// Choosing any entry here also ends the team guide by resetting its step
						// to -1.
						if (m_ge.m_guideTeam)
						{
							m_ge.m_guideTeam = false;
							m_ge.m_guideTeamStep = -1;
						}
						if (cur < tobject.length)
						{
							m_ge.handleTeam(smenu[kr.value], tobject[cur]);
							return result;
						}
						else
						{
							bmenu = false;
						}
					}
					else if (kr.key == 1)
					{
						bmenu = false;
					}
				}
				else if (m_lineList != null)
				{

					KeyResult kr = m_lineList.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2)
					{
						int cnt = 0;
						smenu[cnt++] = 0; //邀请加入
						smenu[cnt++] = 7;
						if (!m_ge.m_isInKuafu)
						{ // 跨服不可用
							smenu[cnt++] = 8;
							smenu[cnt++] = 9;
							smenu[cnt++] = 10;
						}
						nsmenu = cnt;
						goMenu();
					}
					else if (kr.key == 1)
					{
						return result;
					}
				}

			}
			else if (state == STATE_MEMBERS)
			{

				if (bmenu)
				{

					KeyResult kr = PopupList.getIns().keyPressed(key);
					if (kr.key == 2)
					{
						// Stored so that closing a confirmation opened by this choice restores the
						// current tab.
						lastTab = m_curTab;
						m_ge.handleTeam(smenu[kr.value], tobject[m_lineList.getFocus()]);
						// 退出队伍 only opens the confirmation (isTip), so the screen stays for it.
						return !isTip;
					}
					else if (kr.key == 1)
					{
						bmenu = false;
					}
				}
				else if (m_lineList != null)
				{

					KeyResult kr = m_lineList.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2)
					{
						int cnt = 0;
						// The id in row 0 decides which of four menus appears. Example: a leader
						// on row 0 gets only quit, while a leader on row 2 gets kick, promote,
						// info and, outside cross-server mode, the three social entries.
						if (kr.value == 0 && tobject[0].id == GameEngine.getChar().id)
						{
							smenu[0] = 4;//退出队伍
							nsmenu = 1;
						}
						else if (kr.value != 0 && tobject[0].id == GameEngine.getChar().id)
						{
							smenu[cnt++] = 12;//踢出队伍
							smenu[cnt++] = 13;//升为队长
							smenu[cnt++] = 7; // 信息查询
							if (!m_ge.m_isInKuafu)
							{ // 跨服不可用
								smenu[cnt++] = 8; // 加为好友
								smenu[cnt++] = 9; // 发送信件
								smenu[cnt++] = 10; // 加黑名单
							}
							nsmenu = cnt;
						}
						else if (tobject[0].id != GameEngine.getChar().id
								&& tobject[kr.value].id == GameEngine.getChar().id)
						{
							// A non-leader on their own row gets away, quit and return.
							smenu[0] = 5; //暂离队伍
							smenu[1] = 4;//退出队伍
							smenu[2] = 6; //归队
							nsmenu = 3;
						}
						else if (tobject[0].id != GameEngine.getChar().id
								&& tobject[kr.value].id != GameEngine.getChar().id)
						{
							// A non-leader on another member's row gets info, plus the social
							// entries when not in cross-server mode.
							smenu[cnt++] = 7; // 信息查询
							if (!m_ge.m_isInKuafu)
							{ // 跨服不可用
								smenu[cnt++] = 8; //加为好友
								smenu[cnt++] = 9; //发送信件
								smenu[cnt++] = 10; //加黑名单
							}
							nsmenu = cnt;
						}
						goMenu();
					}
					else if (kr.key == 1)
					{
						return result;
					}
				}
			}
			// Reached when the input matched no action.
			result = false;
		}
		return result;
	}

	/**
	 * The selected row gets the highlight bar from source y 0, drawn over the plain y 40 bars that
	 * the draw methods lay down.
	 */
	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align)
	{
		Tools.drawImage(g, m_imgListBar, 0, 0, 570, 40, posx, posy);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align)
	{
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox list)
	{
	}

	/**
	 * value is a 1-based index into Const.XiangName, so a value of 0 or one past its length
	 * throws. Member rows draw value2 left-anchored at offset 492, while idle and team rows center
	 * it at 510.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align,
			SuperListBox list)
	{
		int hvAnc = Graphics.HCENTER | Graphics.VCENTER;
		int xiangColor = 0x00a800df;
		if (state == STATE_MEMBERS)
		{
			int dx = posx + 4;
			int dy = posy + 6;

			g.setColor(xiangColor);
			String s = "[" + Const.XiangName[tobject[lineIndex].value - 1] + "]";
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0034220f);
			// A state of 1 adds the away suffix after the member's name.
			String name = tobject[lineIndex].name + (tobject[lineIndex].state == 1 ? "(暂离)" : "");
			g.drawString(name, dx + Tools.getW(s) + 2, dy, Graphics.TOP | Graphics.LEFT);
			g.drawString(Integer.toString(tobject[lineIndex].value2), dx + 492, dy, Graphics.TOP | Graphics.LEFT);
		}
		else if (state == STATE_IDLE)
		{
			int dx = posx + 4;
			int dy = posy + 6;

			g.setColor(xiangColor);
			String s = "[" + Const.XiangName[tobject[lineIndex].value - 1] + "]";
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0034220f);
			g.drawString(tobject[lineIndex].name, dx + Tools.getW(s) + 2, dy, Graphics.TOP | Graphics.LEFT);
			g.drawString(tobject[lineIndex].value2 + "", dx + 510, dy, hvAnc);
		}
		else if (state == STATE_TEAMS)
		{
			int dx = posx + 4;
			int dy = posy + 6;

			g.setColor(xiangColor);
			String s = "[" + Const.XiangName[tobject[lineIndex].value - 1] + "]";
			g.drawString(s, dx, dy, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0034220f);
			g.drawString(tobject[lineIndex].name, dx + Tools.getW(s) + 1, dy, Graphics.TOP | Graphics.LEFT);
			// The count is drawn as n/3, in green below 3 and in red at 3 or more; for example,
			// state 2 shows a green 2/3.
			if ((tobject[lineIndex].state) < 3)
				g.setColor(0x0000A117);
			else
				g.setColor(0x00FF0012);
			g.drawString("" + tobject[lineIndex].state + "/3", dx + 266, dy, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0034220f);

			g.drawString(tobject[lineIndex].value2 + "", dx + 510, dy, hvAnc);
		}
	}

	/**
	 * No touch result comes from this callback.
	 */
	@Override
	public KeyResult screenTouched()
	{
		return null;
	}
}
