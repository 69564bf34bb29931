/*
 * Runs the display-settings screen: the constructor loads a seven-byte working copy of the
 * MainCanvas display options, draw shows it as six rows of option boxes, pointer hits edit it, and
 * it is written back only on confirmation. draw and handle use the same box columns, and
 * getHook/setHook translate between a row's chosen column and the bytes of m_optiList. The two
 * preset tabs and every box hit set m_paramChged. An exit key with pending changes opens a yes/no
 * notice, and its yes answer calls saveOptiParam to update MainCanvas, the player-count cap and
 * the server-saved values.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowSetting 
{
	private static final byte TAB_REFRESH = 0;
	private static final byte TAB_HOOKSET = 1;
	
	private static final String[] HOOK_ITEM_NAME = {"显示人数：","玩家名称：","大型特效：","宠物显示：","装备简化：","技能特效："};
	/**
	 * Column labels per row; the column index j is what setHook receives, and the loops only reach
	 * the first HOOK_ITEM_NAME.length rows.
	 */
	private static final String[][] options = {{"全部","30人","10人","屏蔽玩家"},
		{ "默认","屏蔽名称","屏蔽称号"},
		{ "默认","屏蔽"},
		{ "默认","屏蔽"},
		{ "默认","简化"},
		{ "默认","无特效"},
		{ "默认","屏蔽"}
		};
	
	private Image m_imgHook;
	private Image m_imgHookBox;
	/**
	 * True while the save prompt is open; draw then paints the NoticeBoard and handle passes keys
	 * to it first.
	 */
	private boolean m_showtip;
	private boolean m_showInput;
	private int m_selset;
	/**
	 * Slot 0 holds the player-count mode 0 to 3; slots 1 to 6 each hold 0 when the matching
	 * MainCanvas m_opti_ flag is true and 1 otherwise.
	 */
	private byte[] m_optiList;
	/**
	 * Set by setHook and both presets, cleared only by saveOptiParam; handle opens the save prompt
	 * only while it is true.
	 */
	private boolean m_paramChged;
	private GameEngine m_ge;
	private int m_cursel;
	
	public static boolean b_hp;
	public static boolean b_pet_hp;
	public static boolean b_mp;
	public static boolean b_pet_mp;
	public static int hp_pre;
	public static int mp_pre;
	public static int pet_hp_pre;
	public static int pet_mp_pre;
	
	public ShowSetting(GameEngine ge)
	{
		m_ge = ge;
		m_cursel = 0;
		m_imgHook = Tools.loadImage("/res/pic/hook.png");
		m_imgHookBox= Tools.loadImage("/res/pic/hookbox.png");
		// get the previous parameters
		initOptiParam();
	}
	
	public void destroy()
	{
		m_imgHook = null;
		m_imgHookBox = null;
	}
	
	static String[] strLabels = new String[] {"推荐", "重置"};

	public void draw(Graphics g)
	{
		MainCanvas.getIns().drawSTWindow_MidScr(g, "显示设置", "确定", "返回");
		MainCanvas.getIns().drawSTWindowAndTabBack(g,MainCanvas.MOBILE_SCREEN);
		drawTab(g);
		Tools.clipGame(g);
		drawHook(g);
		if(m_showtip)
		{
			NoticeBoard.getIns().draw(g);
		}
	}
	
	public void drawTab(Graphics g) {
		int dy = Tools.tabStartY;
		for (int i = 0; i < strLabels.length; ++i) {
			g.setColor(0xa8a8a8);
			m_ge.drawTabBar(g, Tools.tabStartX, dy, strLabels[i],
					Graphics.LEFT | Graphics.TOP);
			dy += Tools.tabSpace;
		}
	}
	
	private void drawHook(Graphics g)
	{
		int namePosX = Tools.startLineX11;
		int[] boxPosX = new int[4];
		int gapx=0;
		if(MainCanvas.MOBILE_SCREEN==0)
		{
			// Columns sit 125 pixels apart from CENTER_X+275 (+275, +400, +525, +650); on other
			// screen modes all four stay 0, and gapx stays 0.
			boxPosX[0] = MainCanvas.CENTER_X+275;
			boxPosX[1] = (MainCanvas.CENTER_X+275)+125;
			boxPosX[2] = (MainCanvas.CENTER_X+275+125)+125;
			boxPosX[3] = (MainCanvas.CENTER_X+275+125+125)+125;
			gapx=37;
		}
		int dx = namePosX;
		int dy = Tools.startLineNOBarY+Tools.SUB_CHAR;
		
		int size = HOOK_ITEM_NAME.length;
		
		for(int i=0;i<size;i++)
		{
			g.setColor(0x000000);
			
			g.drawString(HOOK_ITEM_NAME[i], dx, dy, Graphics.LEFT|Graphics.TOP);
			
			for(int j=0;j<options[i].length;j++)
			{
				// Every option gets a box 3 pixels above the text line; the hook image is overlaid
				// only on the column getHook returns, and the label is drawn gapx to the right.
				g.drawImage(m_imgHookBox, boxPosX[j], dy-3, 0);
				if(j==getHook(i))
				{
					g.drawImage(m_imgHook, boxPosX[j], dy-3, 0);
				}
				g.drawString(options[i][j], boxPosX[j]+gapx, dy, Graphics.LEFT|Graphics.TOP);
			}
			dy += Tools.GAP_32;
		}
		MainCanvas.drawLinesDeFault11(g);
		
	}

	private void initOptiParam() {
		m_optiList = new byte[7];
		int idx = 0;
		byte[] list = m_optiList;
		// Flags are stored inverted, so a true flag becomes 0, which is the first column of its
		// row.
		list[idx++] = MainCanvas.m_opti_nNp;
		list[idx++] = (byte) (MainCanvas.m_opti_showName ? 0 : 1);
		list[idx++] = (byte) (MainCanvas.m_opti_showNick ? 0 : 1);
		list[idx++] = (byte) (MainCanvas.m_opti_showBigAnim ? 0 : 1);
		list[idx++] = (byte) (MainCanvas.m_opti_showPet ? 0 : 1);
		list[idx++] = (byte) (MainCanvas.m_opti_singleAromr ? 0 : 1);
		list[idx++] = (byte) (MainCanvas.m_opti_battleSkill ? 0 : 1);
	}

	/**
	 * 设置默认值
	 */
	private void setDefaultOptiParam() {
		m_optiList[0] = 0;
		m_optiList[1] = 0;
		m_optiList[2] = 0;
		m_optiList[3] = 0;
		m_optiList[4] = 0;
		// Slot 5 is 1, which row 4 shows as column 0 because getHook returns 1 minus that slot.
		m_optiList[5] = 1;
		m_optiList[6] = 0;
		m_paramChged  =true;
	}
	

	/**
	 * 设置推荐值
	 */
	private void setRecomandOptiParam() {
		m_optiList[0] = 0;
		m_optiList[1] = 0;
		m_optiList[2] = 0;
		// The only difference from setDefaultOptiParam: slot 3 is 1, so row 2 shows its second
		// column.
		m_optiList[3] = 1;
		m_optiList[4] = 0;
		m_optiList[5] = 1;
		m_optiList[6] = 0;
		m_paramChged  =true;
	}

	/**
	 * 保存
	 */
	private void saveOptiParam() {
		MainCanvas.m_opti_nNp = m_optiList[0];
		MainCanvas.m_opti_showName = m_optiList[1] == 0;
		MainCanvas.m_opti_showNick = m_optiList[2] == 0;
		MainCanvas.m_opti_showBigAnim = m_optiList[3] == 0;
		MainCanvas.m_opti_showPet = m_optiList[4] == 0;
		MainCanvas.m_opti_singleAromr = m_optiList[5] == 0;
		MainCanvas.m_opti_battleSkill = m_optiList[6] == 0;
		// Mode 1 caps at 30 and mode 2 at 10, each with a fresh id array; mode 3 sets -1 and hides
		// players; any other value caps at 50 with no id array. reqSwitchChannel with 6 is sent
		// only when m_hidenp actually changes: 1 when unhiding, 0 when hiding.
		if (MainCanvas.m_opti_nNp == 1) {
			GameEngine.m_showNpsMax = 30;
			PlayerManager.getIns(m_ge).m_showNpsId = new int[GameEngine.m_showNpsMax];
			if(m_ge.m_hidenp)
			{
				m_ge.m_hidenp=false;
				m_ge.reqSwitchChannel((byte)6,(byte) 1);
			}
		} else if(MainCanvas.m_opti_nNp == 2) {
			GameEngine.m_showNpsMax = 10;
			PlayerManager.getIns(m_ge).m_showNpsId = new int[GameEngine.m_showNpsMax];
			if(m_ge.m_hidenp)
			{
				m_ge.m_hidenp=false;
				m_ge.reqSwitchChannel((byte)6,(byte) 1);
			}
		}else if(MainCanvas.m_opti_nNp == 3) {
			GameEngine.m_showNpsMax = -1;
			if(!m_ge.m_hidenp)
			{
				m_ge.m_hidenp=true;
				m_ge.reqSwitchChannel((byte)6,(byte) 0);
			}
		}else{
			GameEngine.m_showNpsMax = 50;
			PlayerManager.getIns(m_ge).m_showNpsId = null;
			if(m_ge.m_hidenp)
			{
				m_ge.m_hidenp=false;
				m_ge.reqSwitchChannel((byte)6,(byte) 1);
			}
		}
		// save data
		for (int i = 0; i < m_optiList.length; ++i) {
			// Save keys run from 82 to 88. Slot 5 is toggled in place before it is sent, so the
			// value sent is the inverse of the byte held at call time, and m_optiList keeps the
			// toggled value afterwards.
			if (i == 5) {
				m_ge.reqSaveVal(( byte) (i + 82), (m_optiList[i] ^= 1));
			} else {
				m_ge.reqSaveVal((byte) (i + 82), m_optiList[i]);
			}
		}
		m_paramChged = false;
	}

	/**
	 * 返回i项int值
	 * @param i
	 * @return
	 */
	private int getHook(int i)
	{
		int hook = 1;		
		// Row 1 packs two slots: slot 1 equal to 1 gives column 1, slots 1 and 2 both 0 give
		// column 0, and slot 1 at 0 with slot 2 at 1 gives column 2. Rows 2, 3 and 5 read slot i+1
		// directly, and row 4 inverts slot 5.
		switch (i) {
		case 0:
			hook = m_optiList[0];
			break;
		case 1:
			if(m_optiList[1]==1)
			{
				hook=1;
			}
			else
			{
				hook = (m_optiList[1]==0 && m_optiList[2]==0)? 0: 2;
			}
			break;
		case 2:
		case 3:
			hook = m_optiList[i+1];
			break;
		case 4:
			hook = 1-m_optiList[i+1];
			break;
		case 5:
			hook=m_optiList[i+1];
			break;
		case 6:
			hook=m_optiList[i+1];
			break;
		default:
			hook = -1;
		}
		return hook;
	}
	
	/**
	 * 设置第i项值
	 * @param i
	 * @param val
	 */
	private void setHook(int i, byte val)
	{
		// Does the reverse of getHook; row 4 stores 1-val, and row 1 column 2 sets only slot 2. A
		// hit counts as a change even if the value is the same.
		switch (i) {
		case 0:
			m_optiList[0]=val;
			break;
		case 1:
			if(val == 0)
			{
				m_optiList[1]=0;
				m_optiList[2]=0;
			}
			else if(val==1)
			{
				m_optiList[1]=1;
				m_optiList[2]=1;
			}
			else if(val==2)
			{
				m_optiList[1]=0;
				m_optiList[2]=1;
			}
			break;
		case 2:
			m_optiList[3]=val;
			break;
		case 3:
			m_optiList[4]=val;
			break;
		case 4:
			m_optiList[5]=(byte) (1-val);
			break;
		case 5:
			m_optiList[6]=val;
			break;
		}
		m_paramChged = true;
	}
	
	private void handTab() {
		// Tab 0 applies the recommended values and tab 1 the defaults; only the first tab hit is
		// acted on.
		for (int i = TAB_REFRESH; i <= TAB_HOOKSET; ++i) {
			if (!GameEngine.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY
					+ Tools.tabSpace * i, Tools.tabWidth, Tools.tabHeight,
					false)) {
				continue;
			}
			if (i == TAB_HOOKSET) {
				setDefaultOptiParam();
			} else {
				setRecomandOptiParam();
			}
			break;
		}
	}

	public boolean handle()
	{
		boolean result = true;
		// With the prompt open, key 2 saves and key 1 discards; both close it and return true. Any
		// other key leaves it open and falls through to the hit tests below.
		if(m_showtip)
		{
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key == 2)
			{
				// 保存修改
				saveOptiParam();
				m_showtip = false;
				return result;
			}
			else if(kr.key == 1)
			{
				m_showtip = false;
				return result;
			}
		}
		handTab();
		int[] boxPosX = new int[4];
		if(MainCanvas.MOBILE_SCREEN==0)
		{
			boxPosX[0] = MainCanvas.CENTER_X+275;
			boxPosX[1] = (MainCanvas.CENTER_X+275)+125;
			boxPosX[2] = (MainCanvas.CENTER_X+275+125)+125;
			boxPosX[3] = (MainCanvas.CENTER_X+275+125+125)+125;
		}
		// Hit rows start at startLineNOBarY, while draw places text at startLineNOBarY+SUB_CHAR;
		// each box's hit area is a GAP_32 square, one GAP_32 per row.
		int dy = Tools.startLineNOBarY;
		
		int size = HOOK_ITEM_NAME.length;
		
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<options[i].length;j++)
			{
				if(GameEngine.SetPointKeyPos(boxPosX[j], dy+(Tools.GAP_32*i), Tools.GAP_32,Tools.GAP_32, false))
				{
					this.setHook(i, (byte)j);
				}
			}
		}
		
		// On either key code, pending changes open the prompt and return false, and no changes
		// return true; with neither key pressed the result is false.
		if(m_ge.press(131072) || m_ge.press(262144))
		{
			if(m_paramChged)
			{
				goOptiConfirm();
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * 显示窗口提示是否保存已做的修改
	 */
	private void goOptiConfirm() {
		m_showtip = true;
		NoticeBoard.getIns().init("提示",null,new String[]{"是", "否"},"是否保存当前更改？",null);
	}
	
}
