/*
 * Shows the player's buffs as a row of small icons and as a scrollable, touch-driven detail list.
 * m_nBuff must be set before init and initList, which size m_buffs and m_buffsList to it. This
 * class only reads the entries and m_recvTime and never fills them. Both draw methods map a buff
 * id to a cell of a five-column icon sheet through getBuffIdx. drawBuffList shows six rows from
 * m_showfrom, and handleList scrolls that window with the arrow areas or closes the list through
 * m_ge.m_showBuffList.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuffInfo{

	class BuffSt{
		String desc;
		String name;
		int    id;
		/**
		 * Remaining seconds as of m_recvTime; drawBuffList subtracts the seconds elapsed since
		 * then.
		 */
		int    time;
	}
	
	public GameEngine 		m_ge;
	public int        		m_nBuff;
	public BuffSt[]   		m_buffs;
	public BuffSt[]   		m_buffsList;
	public long       		m_recvTime;
	public Image     		imgbuffs;    //图标
	public Image     		imgBigbuffs; //列表中图标
	public Image     		imgBg;
	public Image     		imgArrow;
	
	/**
	 * Index of the first list row drawn; initList sets it to 0, and handleList moves it only
	 * within 0 to m_nBuff - 6.
	 */
	private int     		m_showfrom;
	
	/**
	 * A buff's icon index is its position in this array; the range checks in getBuffIdx return the
	 * positions of 201, 181, 160 and 170.
	 */
	private static int[]    BuffId = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 151, 152, 153, 154, 155, 201, 181, 160, 170};
	private static int      BUFF_TOT    = 18;
	
	public BuffInfo(GameEngine ge)
	{
		m_ge = ge;
	}
	
	public void init()
	{
		m_buffs = new BuffSt[m_nBuff];
		for(int i = 0; i< m_nBuff; i++)
		{
			m_buffs[i] = new BuffSt();
		}
		imgbuffs		= Tools.loadImageCommon("/res/pic/buff/buffs.png");
		imgBigbuffs     = Tools.loadImageCommon("/res/pic/buff/bigbuffs.png");
		imgBg           = Tools.loadImageCommon("/res/pic/buff/backGround.png");
		imgArrow        = Tools.loadImageCommon("/res/pic/buff/arrow.png");
	}
	
	public void initList()
	{
		m_buffsList = new BuffSt[m_nBuff];
		for(int i = 0; i< m_nBuff ; i++)
		{
			m_buffsList[i] = new BuffSt();
		}
		m_showfrom = 0;
	}
	
	
	public void drawBuffs(Graphics g)
	{
		Tools.clipGame(g);
		int sx = 56; //排列起始位置
		int sy = 54;
		for(int i = 0; i< m_nBuff; i++)
		{
		    if(m_buffs[i].id > 0)
		    {
                int idx = getBuffIdx(m_buffs[i].id);
                // Icons are 16 pixels square with five per sheet row, so index 7 is taken from
                // (32, 16). The i-th entry is drawn at sx + i * 16, so an entry with an id of 0 or
                // less leaves a gap in the row.
                Tools.drawImage(g,imgbuffs,idx % 5 * 16, idx / 5 * 16, 16, 16,sx + i * 16, sy);
		    }
		}
	}	
	
	public void drawBuffList(Graphics g)
	{
		int posx = 120;
		int posy = 46;
		for(int i = m_showfrom; i< m_showfrom + 6 && i < m_buffsList.length; i++)
		{
			int sx = posx + 8;   //排列起始位置
			int sy = 54 + (i - m_showfrom) * 68;
			Tools.drawImage(g, imgBg, posx, posy + (i - m_showfrom) * 68);
			
			int idx = getBuffIdx(m_buffsList[i].id);
			
			Tools.drawImage(g, imgBigbuffs, (idx % 5) * 48, (idx / 5) * 48, 48, 48, sx, sy);
			
			
			g.setColor(0x2F82F3);
			if(m_buffsList[i].name != null)
				g.drawSizedString(m_buffsList[i].name, 14, 178, sy - 2, 0);
			
			double ra = 0.65;
			// Whole seconds elapsed since m_recvTime are subtracted: with time 300 and 45,500 ms
			// elapsed, left is 255.
			int left = m_buffsList[i].time - (int)(System.currentTimeMillis() - m_recvTime) / 1000;
			String showtime = Arena.getTime(left);
			if(isVIPBuff(m_buffsList[i].id))
				showtime = "永久";
			// Strings longer than 7 characters start further left, at 386 instead of 428.
			if(showtime.length() > 7)
				g.drawSizedString(showtime, 14, 386, sy - 2, 0 );
			else
				g.drawSizedString(showtime, 14, 428, sy - 2, 0 );
			
			
			g.setColor(0x111111);
			if(m_buffsList[i].desc != null)
			{
				int wid = (int)(Tools.getW(m_buffsList[i].desc) * ra);
				int txtMaxW = 316;
				    if( wid > txtMaxW ) {
				    Tools.DrawTextWarpSizedFont( g,m_buffsList[i].desc , 14, 178, sy+16, txtMaxW, 0xffffff );
				    } else {     												  	  
					g.setColor(0xffffff); 
					g.drawSizedString(m_buffsList[i].desc, 14, 178, sy+16+8, 0);
				    } 
			}
				
		}
		if(m_nBuff > 6)
		{
			if(m_showfrom > 0)
				Tools.drawImage(g, imgArrow, 0, 0, 22, 22, 300, 52);
			// The down arrow shows only while rows remain below the window.
			if(m_showfrom + 6 < m_nBuff)
				Tools.drawImage(g, imgArrow, 0, 22, 22, 22, 300, 428);
		}
	}
	
	public boolean handleList()
	{
		int sx = 120;
		int sy = 46;
		int width = 384;
		int gap = 68;
		int n;
		if(m_nBuff > 6)
			n = 6;
		else
			n = m_nBuff;	
		
		// Acts only on a touch within the screen: a touch inside the area of the n visible rows is
		// handled and the pointer release cleared, and any other touch closes the list.
		if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true))
		{
			if(GameEngine.SetPointKeyPos(sx, sy, width, gap * n, true))
			{
				if(m_nBuff > 6)
				{
				
					// Both arrow rectangles lie inside the list area, so scrolling happens only in
					// this branch, and each touch moves the window one row.
					if(m_showfrom > 0)
						if(GameEngine.SetPointKeyPos(300, 52,  22, 22, false))
							m_showfrom --;
					if(m_showfrom + 6 < m_nBuff)
						if(GameEngine.SetPointKeyPos(300, 428, 22, 22, false))
							m_showfrom ++;
				}
				GameEngine.m_parent.ClearpointerReleased();
			}else
			{
				// touched outside the list: close it
				m_ge.m_showBuffList = false;
			}
		}
		return false;
	}
	
	private boolean isVIPBuff(int id)
	{
		return id >= 181 && id <= 197;
	}
	private boolean isBangpaiDebuff(int id)
	{
		return id >= 160 && id <= 162;
	}
	
	private int getBuffIdx(int id)
	{
		// Ranges share one icon: 201 to 209, 181 to 197 and 160 to 162 map to the positions of
		// 201, 181 and 160 in BuffId. For example, id 185 gives 15, the cell at column 0, row 3 of
		// the sheet. Unmatched ids return -1.
		if(id >= 201 && id <= 209)
			return BUFF_TOT - 4;
		if(isVIPBuff(id))
			return BUFF_TOT - 3;
		if(isBangpaiDebuff(id))
			return BUFF_TOT - 2;
		if(id == 170)
			return BUFF_TOT - 1;
		for(int i = 0; i< BUFF_TOT; i++)
		{
			if(id == BuffId[i])
				return i;
		}
		return -1;
		
	}
}
