/*
 * Draws the shared frame of the full-screen menus and hit-tests its two buttons, keeping all of
 * its state in static fields. init fixes the background origin from MainCanvas's centre and loads
 * the background, divider and help images. reSetTitle loads the title picture on its own, so draw
 * and drawTitle show a title only after it has been called. draw, drawCloseBtn, drawHelpIcon and
 * touchButton all place things relative to m_UIBG_posX and m_UIBG_posY, so the close box and help
 * icon are drawn and tested over the same rectangles.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BasicNewUI {

	private static Image m_imgBg;
	private static Image m_imgTitle;
	private static Image m_imgDividBg;
	private static Image m_imgHelp;
	
	/**
	 * Return codes of touchButton, which returns 0 when neither button is hit.
	 */
	public static final int BASIC_CLOSE_BTN = 1;
	public static final int BASIC_HELP = 2;
	
	/**
	 * Each TITLE_ value is distinct, but the values do not follow declaration order:
	 * TITLE_PETYUANYING is 10 and TITLE_STTOWER is 39.
	 */
	public static final int TITLE_BACKPACK		  = 1;
	public static final int TITLE_JIANLING_SYS	  = 2;
	public static final int TITLE_MALL			  = 3;
	public static final int TITLE_TASK			  = 4;
	public static final int TITLE_BANGPAI         = 5;
	public static final int TITLE_CHAT            = 6;
	public static final int TITLE_HOTLIST         = 7;
	public static final int TITLE_FABAO           = 8;//法宝
	public static final int TITLE_TIANDUAN        = 9;//天锻
	public static final int TITLE_ROLE_INFO		  = 20;//角色信息
	public static final int TITLE_PETLIST		  = 21;//宠物列表
	public static final int TITLE_PATHS			  = 23;//游戏指南
	public static final int TITLE_PLAYER_INFO	  = 25;//好友信息
	public static final int TITLE_PET_TALENT	  = 26;//宠物天赋
	public static final int TITLE_PET_TUJIAN	  = 27;//宠物图鉴
	public static final int TITLE_XIANGCANG		  = 28;//仙藏
	public static final int TITLE_PERSONAL_SHOP	  = 30;
	public static final int TITLE_OUTLOOK		  = 31;//角色－外观
	public static final int TITLE_PETBANK		  = 32;
	public static final int TITLE_ARENA		  	  = 33;//竞技
	public static final int TITLE_DAILYREWARD	  = 34;//每日奖励
	public static final int TITLE_TEAM	  		  = 35;//队伍
	public static final int TITLE_HONOUR	  	  = 36;//荣誉
	public static final int TITLE_ROLESKILL	  	  = 37;//角色技能
	public static final int TITLE_YQ_JUEXING	  = 38;//阴曲绝性
	public static final int TITLE_PETYUANYING	  = 10;//宠物元婴	
	public static final int TITLE_NEAR_PLAYER	  = 17;//附近玩家
	public static final int TITLE_YIBAO	          = 40;//异宝
	public static final int TITLE_XIUXING         = 41;//角色修行
	public static final int TITLE_STTOWER         = 39;
	public static int NEWUI_DETAIL_TEXT_WIDTH = 240;
	/**
	 * Top-left of the background image, zero until init runs; every frame-relative position in
	 * this class is an offset from it.
	 */
	public static int m_UIBG_posX;
	public static int m_UIBG_posY;
	
	public static int LIST_WIDTH = 570;
	public static int LIST_GAP   = 44;
	public static int LIST_CAPCITY = 7;
	
    public static final  int COLOR_GREEN            = 41239; //装备的字体颜色
    public static final  int COLOR_DEFAULT_TXT      = 3416591;//黑色
    public static final  int COLOR_BLUE             = 21986; // 蓝色
    public static final  int COLOR_PINK             = 11010271; //粉色 
	
	BasicNewUI(){		
	}
	
	public static void init(){
		// For example, with a canvas centre of (400, 240) the background sits at (412, 227), and
		// draw puts the title at (750, 279).
		m_UIBG_posX = MainCanvas.CENTER_X + 12;
		m_UIBG_posY = MainCanvas.CENTER_Y - 13;
			
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/basicUIBg.png");
		m_imgDividBg = Tools.loadImageCommon("/res/pic/newUI/packUI/packDividBg.png");
		m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/help.png");
		
	}
	/**
	 * One-digit numbers are zero-padded and larger ones are used as they are, so 23 gives T23.png;
	 * the loaded image replaces the title used by draw and drawTitle.
	 */
	public static void reSetTitle( int title){
		// title images are named with two digits, e.g. T05.png
		if( title < 10){
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/titles/T0"+title+".png");
			
		}else 
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/titles/T"+title+".png");
	}
	public static void draw(Graphics g){
		Tools.clipGame(g);
		Tools.drawImage(g,   	m_imgBg,      m_UIBG_posX,       m_UIBG_posY );	
		Tools.drawImage(g,     	m_imgTitle,   m_UIBG_posX + 338, m_UIBG_posY + 52);
	}
	
	public static void drawMiddleDivid(Graphics g){
		Tools.drawImage(g,m_imgDividBg,MainCanvas.CENTER_X + 400,MainCanvas.CENTER_Y + 84);
	}
	public static void drawDivid(Graphics g,int x,int y){
		Tools.drawImage(g,m_imgDividBg,x,y);
	}
	public static void drawNormalTabDivid(Graphics g){
		// Draws a 76 by 360 region taken from the top-left of the divider image; drawTabDivid and
		// drawHoriDivid use the same region and differ only in position and in the last argument.
		Tools.drawImage(g,MainCanvas.CENTER_X + 94,MainCanvas.CENTER_Y + 86,m_imgDividBg, 0, 0, 76, 360, 2);
	}
	public static void drawTabDivid(Graphics g,int dx){
		Tools.drawImage(g,dx,MainCanvas.CENTER_Y + 86,m_imgDividBg, 0, 0, 76, 360, 2);
	}
	public static void drawHoriDivid(Graphics g,int dx,int dy){
		Tools.drawImage(g,dx,dy,m_imgDividBg, 0, 0, 76, 360, 7);
	}
	public static void drawTitle(Graphics g,int dx,int dy){
		Tools.drawImage(g, m_imgTitle,   dx, dy);
	}
	/** The close box of the background again, over a layer drawn on top of it (touchButton's area). */
	public static void drawCloseBtn(Graphics g){
		Tools.drawImage(g, m_UIBG_posX + 724, m_UIBG_posY + 46, m_imgBg, 724, 46, 50, 50, 0);
	}
	public static void drawHelpIcon(Graphics g){
		// The icon's top-left matches the 40 by 40 rectangle that touchButton tests for
		// BASIC_HELP.
		Tools.drawImage(g,m_imgHelp, m_UIBG_posX + 730, m_UIBG_posY + 430);
	}
	
	public static int touchButton(GameEngine ge)
	{
		int ret = 0;
		// The close box (50 by 50 at offset 724, 46) and the help area (40 by 40 at offset 730,
		// 430) do not overlap, so at most one code is returned.
		if(GameEngine.SetPointKeyPos(m_UIBG_posX + 724, m_UIBG_posY + 46, 50,50, false))
		{
			ret = BASIC_CLOSE_BTN;
		}
		else if(GameEngine.SetPointKeyPos(m_UIBG_posX + 730, m_UIBG_posY + 430, 40, 40, false))
		{
			ret = BASIC_HELP;
		}
		return ret;
	}
}
