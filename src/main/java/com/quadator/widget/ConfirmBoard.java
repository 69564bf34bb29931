/*
 * Shows a singleton dialog on a background image holding one of three content kinds, plain wrapped
 * text, a ComplexText or a NoticeBoardImpl, plus an optional parenthesised tip below it. An init
 * overload must run before draw or handle, since it sets the box size and the close, button and
 * content positions derived from the top-left corner. handle turns the latest pointer activity
 * into one of the RES_ codes.
 */
package com.quadator.widget;

import com.quadator.modao.ComplexText;
import com.quadator.modao.GameEngine;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConfirmBoard {
	public static Image imgBg;
	static ConfirmBoard m_ins;

	String m_content;
	String m_tip;
	int m_tipColor=-1;
	ComplexText m_comlexTxt;
	private int m_startX,m_startY;
	private int m_closeX,m_closeY;
	private int m_btnPosX,m_btnPosY;
	private int m_contSx,m_contSy;
	private int m_boxWidth,m_boxHeight;

	public static int CONTENT_SIZE =20;
	public static int TXT_WIDTH = 324;
	protected NoticeBoardImpl iNoticeBoard;
	public ConfirmBoard(){
		// imgBg is static, so the image loads once and every instance shares it.
		if(imgBg==null)imgBg=Tools.loadImageCommon("/res/pic/newUI/ConfirmBg.png");
	}
	public static ConfirmBoard getIns(){
		if(null==m_ins){
			m_ins=new ConfirmBoard();
		}
		return m_ins;
	}
	
	public void init(int sx,int sy){
		m_boxWidth=imgBg.getWidth();
		m_boxHeight=imgBg.getHeight();
		m_startX=sx;
		m_startY=sy;
		
		setPublicPos();
	}
	
	public int getStartX(){
		return m_startX;
	}
	public int getStartY(){
		return m_startY;
	}
	
	public int getSBarX(){
		return m_startX+TXT_WIDTH+20;
	}
	
	public int getSBarY(){
		return m_startY+32;
	}
	
	public int getSBarH(){
		int height=imgBg.getHeight();
		return height-44;
	}

	/**
	 * Centres the box, e.g. an 800-wide screen and 360-wide image gives m_startX 220.
	 */
	public void init(){
		m_boxWidth=imgBg.getWidth();
		m_boxHeight=imgBg.getHeight();
		m_startX=(MainCanvas.SCREEN_WIDTH-m_boxWidth)>>1;
		m_startY=(MainCanvas.SCREEN_HEIGHT-m_boxHeight)>>1;
		
		setPublicPos();
	}
	
	private void setPublicPos(){
		m_closeX=m_startX+328;
		m_closeY=m_startY;
		
		m_btnPosX=m_startX+48;
		m_btnPosY=m_startY+210;
		
		m_contSx=m_startX+14;
		m_contSy=m_startY+32;
	}
	public void SetTipColor(int color){
		m_tipColor=color;
	}
	/**
	 * Each content setter clears the other two kinds so draw shows only one; a non-null tip is
	 * wrapped in parentheses.
	 */
	public void setContent(String content,String tip){
		m_content=content;
		m_comlexTxt=null;
		iNoticeBoard=null;
		if(tip!=null){
			m_tip="("+tip+")";
		}else{
			m_tip=null;
		}
	}
	public void setComplexCont(String content,String tip){
		// Scales the wrap width by 22/CONTENT_SIZE: 324 at size 20 gives 356.4, truncated to 356.
		double dw = TXT_WIDTH*22.0/CONTENT_SIZE;
		m_comlexTxt= new ComplexText(content,(int)dw);
		m_content=null;
		iNoticeBoard=null;
		if(tip!=null){
			m_tip="("+tip+")";
		}else{
			m_tip=null;
		}
	}
	
	public void setIContent(NoticeBoardImpl inb,String tip){
		iNoticeBoard=inb;
		m_comlexTxt=null;
		m_content=null;
		if(tip!=null){
			m_tip="("+tip+")";
		}else{
			m_tip=null;
		}
	}
	
	public void draw(Graphics g){
		Tools.drawImage(g, imgBg, m_startX, m_startY);
		
		g.setColor(0xffffff);
		double fh = Tools.fh()*Tools.getCurFontSizeRate(CONTENT_SIZE);	
		int line = 0;
		int y=m_contSy;
		if(iNoticeBoard!=null){
			y=m_contSy+iNoticeBoard.drawNoticeContenct(g, m_contSx+10, m_contSy);
		}else if(m_content!=null){
			line = Tools.DrawTextWarpSizedFont(g, m_content,CONTENT_SIZE, m_contSx, m_contSy, TXT_WIDTH,0xffffff);
		}else if(m_comlexTxt!=null){		
			m_comlexTxt.drawSizedInAlpha(g,m_comlexTxt,m_contSx, m_contSy-(int)fh,CONTENT_SIZE,-1);
			line = m_comlexTxt.getLine();
		}
		// The tip goes fh*line+8 below the content top after line-based text, otherwise 8 below
		// the y returned by the notice board, or below m_contSy when nothing drew.
		if(m_tip!=null){			
			int size=16;
			int color=0xC98E63;
			// m_tipColor replaces the default only when positive; the initial -1 keeps 0xC98E63.
			if(m_tipColor>0)
				color = m_tipColor;
			int tipSy=0;
			if(line>0){
				tipSy = m_contSy+(int) fh * line+8;
			}else if(y>0){//没有按行画的内容时，按y的坐标放置提示
				tipSy = y+8;
			}
			Tools.DrawTextWarpSizedFont(g, m_tip, size, m_contSx, tipSy, TXT_WIDTH, color);
		}
		
	}
	
	public static int RES_NONE=-1;
	public static int RES_CLOSE=0;
	public static int RES_CONFIRM=1;
	public static int RES_BLANK = 2;

	/**
	 * Checks run in order: the 28x28 close box, the 84x30 confirm button, a second button 172
	 * pixels right that also returns RES_CLOSE, then a press anywhere outside the box, which sets
	 * Canvas.downY to -1000 and returns RES_BLANK.
	 */
	public int handle(){
		if(MainCanvas.getIns().isPointerReleasedInBox(m_closeX, m_closeY, 28, 28, false))
			return RES_CLOSE;
		else if(MainCanvas.getIns().isPointerReleasedInBox(m_btnPosX, m_btnPosY, 84, 30, false))
			return RES_CONFIRM;
		else if(MainCanvas.getIns().isPointerReleasedInBox(m_btnPosX+172, m_btnPosY, 84, 30, false))
			return RES_CLOSE;
		else if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
				MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(m_startX, m_startY, m_boxWidth,
						m_boxHeight, true)) {
			Canvas.downY = -1000;
			return RES_BLANK;
		}else
			return RES_NONE;			
	}
}
