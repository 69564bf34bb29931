/*
 * Runs a singleton two-tab grid over the character's gem pack, with 40 cells per tab, where a tab
 * and cell map to pack index tab*40+cell. The constructor places tabs and cells against Tools'
 * yellow panel when MOBILE_SCREEN is 0, overwriting the static layout fields that keyPressed,
 * draw, drawSimpleAttr and isTouched all read. Selection lives in curtab and cursel. Moving it
 * through initFocus, setFoucs or keyPressed calls queryItem, which asks the engine for whatever
 * the slot still lacks. keyPressed, draw and queryItem use ge, so setGe must run first.
 */
package com.quadator.modao.gem;

import com.quadator.modao.Const;
import com.quadator.modao.GameEngine;
import com.quadator.modao.ImageManager;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GemItemsGrid {
	private boolean focused;
	
	static GemItemsGrid instance;
	static public GemItemsGrid getIns(){
		if(instance==null)
			instance=new GemItemsGrid();
		return instance;
	}

	public static Image imgFlag = Tools.loadImage("/res/pic/flag.png");
	public static Image imgLock = Tools.loadImage("/res/pic/lock.png");
	public static short itemStartX = 407, itemStartY = 120, itemsGapX = 64, itemsGapY = 71;
	public static short tabStartX = 408, tabStartY = 72, tabGapX = 95;
	public static short itembackW = 58, itembackH = 58;
	static String[] tabs = { "背包", "背包", "行囊", "行囊" };
	// 物品和数字的坐标偏移
	public static int itemOffX = 18, itemOffY = 18;
	public static int petOffX = 12, petOffY = 12;
	public static int itemNumOffX = 41;
	/**
	 * The layout fields are static, so building the instance rewrites values shared by every
	 * caller; on other screen modes the initializer values stay.
	 */
	GemItemsGrid() {
		if(MainCanvas.MOBILE_SCREEN==0){
			tabStartX = (short) (Tools.yellowStartX+125+MainCanvas.CENTER_X);
			tabStartY = (short) (Tools.yellowStartY+6+MainCanvas.CENTER_Y);
			tabGapX = 95;
			itembackW = 58;
			itembackH = 58;
			itemStartX = (short) (Tools.yellowStartX + 128 + MainCanvas.CENTER_X);
			itemStartY = (short) (Tools.yellowStartY + Tools.tabHeight+8 + MainCanvas.CENTER_Y);
			itemsGapX = 64;
			itemsGapY = 71;
			// 物品和数字的坐标偏移
			itemOffX = 18;
			itemOffY = 18;
			petOffX = 12;
			petOffY = 12;
			itemNumOffX = 41;
		}
		
	}
	/**
	 * Each of these cell and plus-sign drawers draws nothing unless MOBILE_SCREEN is 0.
	 */
	public static void drawItemBack(Graphics g, int dx, int dy) {
		if(MainCanvas.MOBILE_SCREEN==0)
			Tools.drawImage(g, imgFlag, 174, 0, itembackW, itembackH, dx, dy);
	}
	public static void drawItemBack2(Graphics g, int dx, int dy) {
		if(MainCanvas.MOBILE_SCREEN==0)
			Tools.drawImage(g, imgFlag, 116, 116, itembackW, itembackH, dx, dy);
	}
	public static void drawItemBack3(Graphics g, int dx, int dy) {
		if(MainCanvas.MOBILE_SCREEN==0)
			Tools.drawImage(g, imgFlag, 174, 58, itembackW, itembackH, dx, dy);
	}
	public static void drawPlusSign(Graphics g, int dx, int dy) {
		if(MainCanvas.MOBILE_SCREEN==0)
			Tools.drawImage(g, imgFlag, 174, 116, 52, 37, dx, dy);
	}
	public static void drawPlusSign2(Graphics g, int dx, int dy) {
		if(MainCanvas.MOBILE_SCREEN==0)
			Tools.drawImage(g, imgFlag, 174, 153, 52, 37, dx, dy);
	}
	
	public GameEngine ge;
	public void setGe(GameEngine ge){this.ge=ge;}
	/**
	 * Scans pack slots 0..79 through getGemPack and returns the first slot whose m_id matches, or -1
	 * when none does.
	 */
	public int getItemPos(int item_id) {
		// Covers both tabs: 2 tabs of 40 cells give indices 0..79.
		for (int i = 0; i < 80; i++) {
			PItem pi = GameEngine.getChar().getGemPack(i);
			if (pi != null && pi.m_id == item_id)
				return i;
		}
		return -1;
	}
	
	public void setFocused(boolean focus){this.focused=focus;}
	
	public void initFocus(){
		cursel=0;
		curtab=0;
		queryItem(0);
	}
	/**
	 * Splits the pack index into tab and cell, e.g. index 53 gives tab 1, cell 13; an id not found
	 * (-1) leaves the selection unchanged.
	 */
	public void setFoucs(int id){
		int guideItem = getIns().getItemPos(id);
		if (guideItem != -1) {
			int tab = guideItem / 40;
			int pos = guideItem % 40;

			cursel = pos;
			curtab = tab;
			queryItem(guideItem);
		}
	}
	/**
	 * An empty slot triggers nothing; otherwise pack info is requested while the item has not been
	 * queried, and the description separately when the item definition exists but has none yet.
	 */
	void queryItem(int index) {
		Role r=GameEngine.getChar();
		PItem pi=r.getGemPack(index);
		if(pi!=null){
			if(isQueryInfo(pi)){
				ge.reqInfoGemPack(index);
			}

			if (pi.m_item != null && pi.m_item.m_desc == null) {
				ge.reqItemDesc(pi.m_id);
			}
		}
	}
	public boolean isQueryInfo(PItem pi){
		return (pi!=null&&!pi.isQuery());
	}
	
	
	public int curtab = 0;
	public int cursel = 0;
	public KeyResult keyPressed(int key) {
		int tabh = 0,tabw = 0;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			tabw = Tools.tabWidth;
			tabh = Tools.tabHeight;
		}
		
		// Tab hit boxes are zero-sized unless MOBILE_SCREEN is 0; a tab hit resets the cell to 0
		// and returns code 5 with value 0.
		for (int i = 0; i < 2; i++)
			if (GameEngine.SetPointKeyPos(tabStartX + tabGapX * i, tabStartY,
					tabw,tabh, false)) {
				curtab = i;
				cursel = 0;
				queryItem(i * 40 + cursel);
				return new KeyResult(5, 0);
			}
		// Cell i sits at column i%10, row i/10, so cell 23 is column 3, row 2; the first tap on a
		// cell returns 5 with the pack index, a tap on the cell already selected returns 2.
		for (int i = 0; i < 40; i++)
			if (GameEngine.SetPointKeyPos(itemStartX + i % 10 * itemsGapX,
					itemStartY + i / 10 * itemsGapY, itembackW, itembackH, false)) {
				if (cursel != i) {
					cursel = i;
					queryItem(curtab * 40 + cursel);
					return new KeyResult(5, curtab * 40
							+ cursel);
				} else
					return new KeyResult(2, curtab * 40
							+ cursel);
			}
		// Without a touch hit, these key masks map to result codes 8, 2 and 1, each carrying the
		// current pack index.
		if (ge.press(131072))
			return new KeyResult(8, curtab * 40 + cursel);
		else if (ge.press(65536))
			return new KeyResult(2, getSelect());
		else if (ge.press(262144))
			return new KeyResult(1, curtab * 40 + cursel);
		else {
			return KeyResult.KR_NONE;
		
		}
	}
	
	public int getSelect(){return curtab*40+cursel;}
	public int getCurSel(){return cursel;}
	public int getTab(){return curtab;}
	
	public void drawSelectback(Graphics g, int index) {
		int dx = itemStartX + itemsGapX * (index % 10), dy = itemStartY
				+ itemsGapY * (index / 10);
		drawItemBack2(g, dx, dy);
	}

	
	public void goMoving(){

		
	}
	public void draw(Graphics g){
		MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 130, 
				Tools.yellowStartY + 4 + MainCanvas.CENTER_Y, 650,
				Tools.yellowHeight - 8);
		int dx = tabStartX, dy = tabStartY;
		// Only the first two entries of tabs are drawn; the selected one gets the highlight
		// colour.
		for (int i = 0; i < 2; i++) {
			g.setColor(i == curtab ? 0x4FFDFF : 0xA8A8A8);
			ge.drawTabBar2(g, dx, dy, tabs[i], 20);
			dx += tabGapX;
		}
	
		Tools.clipGame(g);

		Role r = GameEngine.getChar();
		for (int i = 0; i < 40; i++) {
			dx = itemStartX + itemsGapX * (i % 10);
			dy = itemStartY + itemsGapY * (i / 10);
			// 计算当前index
			int ind = curtab * 40 + i;
			// 画空物品框
			if (ind >= r.m_visableGempack) {
				drawItemBack3(g, dx, dy);
			} else {
				drawItemBack(g, dx, dy);
			}
			if (i == cursel)
				drawSelectback(g, i);
			PItem pi = r.getGemPack(ind);
			if (pi != null) {
				// 加载图片
				if (pi.m_image == null) {
					pi.m_item = ge.getItem(pi.getID());
					if (pi.m_item.isOK())
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
				}
				// 真正画
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, itemOffX + dx, itemOffY+ dy,20);
					// Counts show only above 1; the lock icon sits 12 pixels in from the cell's
					// bottom-right corner.
					if (pi.m_num > 1)
						GameEngine.drawDigit3(g, 0, dx + itemNumOffX, dy + 1,
								pi.m_num);
					if (pi.m_locked)
						Tools.drawImage(g, imgLock, itembackW + dx - 12,
								itembackH + dy - 12);
				}
			}
		}

	}
	
	/**
	 * Labels only the selected cell, 60 pixels to its right, and only for m_type 30; m_ulevel 1 or
	 * more picks Const.AddAttrName[m_ulevel-1] plus the attack, e.g. level 2 and attack 15 gives
	 * the second name with "+15", coloured by Const.isGreen, while lower levels keep the default
	 * text in white. Columns 5 to 9 pass true as the last argument.
	 */
	public void drawSimpleAttr(Graphics g) {
		int color = 0;
		int dx = 0, dy = 0;

		Role r = GameEngine.getChar();
		String s = "未洗炼";
		for (int i = 0; i < 40; i++) {
			dx = itemStartX + itemsGapX * (i % 10) + 60;
			dy = itemStartY + itemsGapY * (i / 10);

			if (i == cursel) {
				int ind = curtab * 40 + i;
				PItem pi = r.getGemPack(ind);
				if (pi == null) {
					continue;
				}
				if (pi.m_type != 30) {
					continue;
				}
				if (pi.m_ulevel >= 1) {
					if (Const.isGreen(pi.m_ulevel)) {
						color = 0xC012;
					} else {
						color = 0x2F82F3;
					}
					s = Const.AddAttrName[pi.m_ulevel - 1] + "+"
							+ (int) pi.m_attack;
				} else {
					color = 0xFFFFFF;
				}
				Tools.drawItemAttrSimple(g, s, color, dx, dy, i % 10 >= 5);
			}
		}
	}
	
	public boolean isTouched(){
		// The hit box spans 12 columns by 5 rows of cell spacing, larger than the 10 by 4 grid
		// drawn.
		if(MainCanvas.getIns().isPointerReleasedInBox(itemStartX, itemStartY,
				itemsGapX*12, itemsGapY*5, true))
			return true;
		else{
			int tabh=0, tabw=0;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				tabw = Tools.tabWidth;
				tabh = Tools.tabHeight;
			}
			for(int i=0;i<2;i++){
				if (GameEngine.SetPointKeyPos(tabStartX + tabGapX*i, tabStartY,
				tabw, tabh, false)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isFocused() {
		return focused;
	}
}
