/*
 * Lays out, draws and handles pointer and key input for a singleton inventory grid: five pages of
 * 30 slots, each shown as 6 columns by 5 rows, plus a four-page variant for a second pack. Taps on
 * tabs, arrows and cells update curtab and cursel and return KeyResult codes. Selecting a slot
 * asks the engine for the item's info and description. goMoving copies the current slot into
 * movingTab and movingFocus, which then browse freely, and a confirm sends reqMoveItem with both
 * slot indices. setGe must be called before any method that touches ge.
 */
package com.quadator.widget;

import com.quadator.modao.GameEngine;
import com.quadator.modao.ImageManager;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;
import com.quadator.modao.YuanshenItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemsGridNew {

	public GameEngine ge;
	/**
	 * curtab is the page (0-4) and cursel the cell on it (0-29); the pack index is curtab *
	 * ITEMS_PER_PAGE + cursel.
	 */
	public int curtab, cursel;
	private boolean focused;
	/**
	 * While true, input and drawing follow movingTab and movingFocus instead of curtab and cursel.
	 */
	private boolean isMoving;

	static ItemsGridNew instance;

	public static Image imgFlagNew = Tools
			.loadImageCommon("/res/pic/newUI/packUI/equipFlag.png");
	public static Image imgLock = Tools.loadImage("/res/pic/lock.png");

	Image imgItemTab = Tools.loadImageCommon("/res/pic/newUI/itemTab.png");
	public static Image imgFlagPack = Tools
			.loadImageCommon("/res/pic/newUI/itemFlag.png");

	public static Image imgArrow = Tools
			.loadImageCommon("/res/pic/newUI/arrow.png");

	public static int ITEMS_PER_PAGE = 30;
	/**
	 * 30 * 5 = 150 pack slots, the range scanned by getItemPos.
	 */
	public static int ITEMS_ALL = ITEMS_PER_PAGE * 5;

	/**
	 * Background states for drawItemBg; each selects a 48x48 cell of imgFlagPack.
	 */
	public static int ITEM_BG_NORMAL = 0;
	public static int ITEM_BG_SELECT = 1;
	public static int ITEM_BG_LOCKED = 2;
	public static int ITEM_BG_SEL2 = 3;
	public static int ITEM_BG_SEL3 = 4;
	public static int ITEM_BG_LOCK2 = 5;

	public static short tabStartX;
	public static short tabStartY;
	public static short tabGapX;
	public static short itembackW, itembackH;
	public static short itemStartX;
	public static short itemStartY;
	public static short itemsGapX;
	public static short itemsGapY;
	public static int itemOffX;
	public static int itemOffY;

	public static int itemNumOffX;

	public static int petOffX;
	public static int petOffY;

	/**
	 * Page and cell browsed during move mode; the pre-move slot stays in curtab and cursel.
	 */
	public int movingFocus, movingTab;

	public int arrowLeftStartX;
	public int arrowRightStartX;
	public int arrowStartY;

	/**
	 * Positions are fixed offsets from the canvas centre and are written into static fields. The
	 * arrows sit at itemStartY + 49 * 2 + 12, about halfway down the 245-pixel grid. The right
	 * arrow starts at itemStartX + 297, just past the six 49-pixel columns.
	 */
	ItemsGridNew() {

		tabStartX = (short) (MainCanvas.CENTER_X + 170 + 306);
		tabStartY = (short) (MainCanvas.CENTER_Y + 428);
		tabGapX = 49;

		itembackW = 48;
		itembackH = 48;

		itemStartX = (short) (MainCanvas.CENTER_X + 176 + 256);
		itemStartY = (short) (MainCanvas.CENTER_Y + 176);
		itemsGapX = 49;
		itemsGapY = 49;

		itemOffX = 13;
		itemOffY = 13;

		itemNumOffX = 32;

		petOffX = 7;
		petOffY = 7;

		arrowLeftStartX = itemStartX - 4 - 24;
		arrowRightStartX = itemStartX + itemsGapX * 6 - 1 + 4;
		arrowStartY = itemStartY + itemsGapY * 2 + 24
				- 12;

	}
	
	/**
	 * SEL2 and SEL3 use 48 * state, giving source x 144 and 192. Any state outside 0-5 draws
	 * nothing.
	 */
	public static void drawItemBg(Graphics g, int state, int dx, int dy){
		if(state == ITEM_BG_NORMAL){
			Tools.drawImage(g, ItemsGridNew.imgFlagPack, 0, 0, 48, 48, dx, dy);
		} else if (state == ITEM_BG_SELECT){
			Tools.drawImage(g, ItemsGridNew.imgFlagPack, 96, 0, 48, 48, dx, dy);
		} else if (state == ITEM_BG_LOCKED){
			Tools.drawImage(g, ItemsGridNew.imgFlagPack, 48, 0, 48, 48, dx, dy);
		} else if (state == ITEM_BG_SEL2 || state == ITEM_BG_SEL3 ){
			Tools.drawImage(g, ItemsGridNew.imgFlagPack, 48 * state, 0, 48, 48, dx, dy);
		} else if (state == ITEM_BG_LOCK2 ){
			Tools.drawImage(g, ItemsGridNew.imgFlagPack, 240, 0, 48, 48, dx, dy);
		}
	}

	/**
	 * Created lazily on first use; construction also resets the shared static layout fields.
	 */
	public static ItemsGridNew getIns() {
		if (instance == null) {
			instance = new ItemsGridNew();
		}
		return instance;
	}

	public void setGe(GameEngine ge) {

		this.ge = ge;
	}
	
	/**
	 * Scans all 150 slots in order and returns the first slot holding item_id, or -1 if none does.
	 */
	public int getItemPos(int item_id){
		for(int i=0;i<ITEMS_ALL;i++){
			PItem pi = GameEngine.getChar().getPack(i);
			if(pi != null && pi.m_id == item_id){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Changing focus always leaves move mode.
	 */
	public void setFocused(boolean focus) {
		this.focused = focus;
		isMoving = false;
	}

	/**
	 * Resets to the first slot of page 0 and fetches its data.
	 */
	public void initFocus() {
		cursel = 0;
		curtab = 0;

		queryItem(0);
	}
	
	/**
	 * Example: an item in slot 47 gives tab 47 / 30 = 1 and cell 47 % 30 = 17. An unknown id
	 * leaves the selection unchanged.
	 */
	public void setFoucs(int id){
		int guideItem = ItemsGridNew.getIns().getItemPos(id);
		if (guideItem != -1) {
			int tab = guideItem / ItemsGridNew.ITEMS_PER_PAGE;
			int pos = guideItem % ItemsGridNew.ITEMS_PER_PAGE;
			cursel = pos;
			curtab = tab;
			queryItem(guideItem);
		}
		
	}

	/**
	 * An empty slot triggers nothing. Pack info is requested until the item reports it has been
	 * queried. A description is requested only when the item definition exists but has no text
	 * yet.
	 */
	void queryItem(int index) {
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(index);
		if (pi != null) {
			if (isQueryInfo(pi)) {
				ge.reqInfoPack(index);
			}
			if (pi.m_item != null && pi.m_item.m_desc == null) {
				ge.reqItemDesc(pi.m_id);
			}
		}
	}

	public boolean isQueryInfo(PItem pi) {
		return pi != null && !pi.isQuery();
	}

	/**
	 * Tab hit boxes are 49x20, starting at tabStartX - 19 + 49 * i. The tab loop does not return
	 * on a hit, so the arrow and cell checks still run in the same call.
	 */
	public KeyResult keyPressed() {

		int i = 0;

		for (i = 0; i < 5; i++) {
			if (GameEngine.SetPointKeyPos(tabStartX - (tabGapX - 10) / 2
					+ (tabGapX) * i, tabStartY, tabGapX, 20, false)) {
				// Pages 2-4 open only if r.isOpenPack(1) holds; otherwise a tip is shown and
				// nothing changes.
				if (i >= 2) {
					Role r = GameEngine.getChar();
					if (!r.isOpenPack(1)) {
						ge.addScrollTip("该行囊尚未开启！");
						return KeyResult.KR_NONE;
					}
				}

				if (!isMoving) {
					curtab = i;
					cursel = 0;
					queryItem(ITEMS_PER_PAGE * i);
				} else {
					// In move mode a tab switch moves only the browsing cursor, to cell 0 of that
					// page, and leaves curtab alone.
					movingFocus = 0;
					movingTab = i;
					queryItem(ITEMS_PER_PAGE * i);
				}
			}
		}

		if (GameEngine.SetPointKeyPos(arrowLeftStartX, arrowStartY, 24, 24,
				false)) {
			// Arrows wrap between 0 and 4. Unlike tab taps, they neither reset cursel nor request
			// item data.
			if (!isMoving) {
				--curtab;
				if (curtab < 0) {
					curtab = 4;
				}
			} else {
				movingFocus = 0;
				--movingTab;
				if (movingTab < 0) {
					movingTab = 4;
				}
			}
		}
		if (GameEngine.SetPointKeyPos(arrowRightStartX, arrowStartY, 24, 24,
				false)) {
			if (!isMoving) {
				++curtab;
				if (curtab > 4) {
					curtab = 0;
				}
			} else {
				movingFocus = 0;
				++movingTab;
				if (movingTab > 4) {
					movingTab = 0;
				}
			}
		}

		for (i = 0; i < ITEMS_PER_PAGE; i++) {

			// Cell i sits at column i % 6 and row i / 6. For example, i = 13 maps to column 1, row
			// 2, at itemStartX + 49, itemStartY + 98.
			if (GameEngine.SetPointKeyPos(itemStartX + i % 6 * itemsGapX,
					(itemStartY + i / 6 * itemsGapY), itembackW, itembackW,
					false)) {

				if (!isMoving) {
					// A first tap on a new cell returns code 5 with its pack index; a second tap
					// on the same cell returns code 2.
					if (cursel != i) {
						cursel = i;
						queryItem(curtab * ITEMS_PER_PAGE + cursel);
						return new KeyResult(5, curtab * ITEMS_PER_PAGE
								+ cursel);
					} else {
						return new KeyResult(2,
										curtab * ITEMS_PER_PAGE + cursel);
					}
				} else {
					if (movingFocus != i) {
						movingFocus = i;
						queryItem(movingTab * ITEMS_PER_PAGE + movingFocus);
					} else {
						// A second tap on the browsed cell sends the move. The selection then
						// jumps to that cell and page, and move mode ends.
						ge.reqMoveItem(movingTab * ITEMS_PER_PAGE
								+ movingFocus, curtab * ITEMS_PER_PAGE
								+ cursel);

						cursel = i;
						curtab = movingTab;
						isMoving = false;
					}
				}

			}
		}

		// Key 65536 confirms: it returns code 2, or sends the pending move. Key 262144 returns
		// code 1, or cancels move mode without a request.
		if (ge.press(65536)) {
			if (!isMoving) {
				return new KeyResult(2, curtab * ITEMS_PER_PAGE + cursel);
			} else {
				ge.reqMoveItem(movingTab * ITEMS_PER_PAGE + movingFocus,
						curtab * ITEMS_PER_PAGE + cursel);

				isMoving = false;
			}

		} else if (ge.press(262144)) {
			if (!isMoving) {
				return new KeyResult(1, curtab * ITEMS_PER_PAGE + cursel);
			} else {
				isMoving = false;
			}

		}

		return KeyResult.KR_NONE;
	}
	
	/**
	 * Handles the second pack: four tabs shifted 25 pixels right, wrapping 0-3, with no open-pack
	 * check, no data requests and no move mode. It shares curtab and cursel with the main grid.
	 */
	public KeyResult keyPressedYuanshen(){
		int startX = tabStartX + 25;
		int i = 0;

		for (i = 0; i < 4; i++) {
			if (GameEngine.SetPointKeyPos(startX - (tabGapX - 10) / 2
					+ (tabGapX) * i, tabStartY, tabGapX, 20, false)) {
				curtab = i;
			}
		}

		if (GameEngine.SetPointKeyPos(arrowLeftStartX, arrowStartY, 24, 24,
				false)) {
			--curtab;
			if (curtab < 0) {
				curtab = 3;
			}
		}
		if (GameEngine.SetPointKeyPos(arrowRightStartX, arrowStartY, 24, 24,
				false)) {
			++curtab;
			if (curtab > 3) {
				curtab = 0;
			}
		}

		for (i = 0; i < ITEMS_PER_PAGE; i++) {

			if (GameEngine.SetPointKeyPos(itemStartX + i % 6 * itemsGapX,
					(itemStartY + i / 6 * itemsGapY), itembackW, itembackW,
					false)) {
				if (cursel != i) {
					cursel = i;
					return new KeyResult(5, curtab * ITEMS_PER_PAGE + cursel);
				} else {
					return new KeyResult(2, curtab * ITEMS_PER_PAGE + cursel);
				}
				
			}
		}

		if (ge.press(65536)) {
			return new KeyResult(2, curtab * ITEMS_PER_PAGE + cursel);
		} else if (ge.press(262144)) {
			return new KeyResult(1, curtab * ITEMS_PER_PAGE + cursel);
		}
		
		return KeyResult.KR_NONE;
	}

	/**
	 * Pack index of whichever cursor is active, so callers get the browsed slot during a move.
	 */
	public int getSelect() {
		return isMoving ? movingTab * ITEMS_PER_PAGE + movingFocus : curtab
				* ITEMS_PER_PAGE + cursel;
	}

	public int getCurSel() {
		return cursel;
	}

	public int getTab() {
		return isMoving ? movingTab : curtab;
	}

	public void drawSelectback(Graphics g, int index) {

		int dx = (itemStartX + itemsGapX * (index % 6));
		int dy = (itemStartY + itemsGapY * (index / 6));
		
		ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, dx, dy);
	}

	/**
	 * Starts a move at the current slot; call it only when a slot is selected.
	 */
	public void goMoving() {
		isMoving = true;
		movingFocus = cursel;
		movingTab = curtab;
	}

	/**
	 * During a move both the original tab and the browsed tab get the highlighted overlay. Cells
	 * are drawn after clipping to the game area.
	 */
	public void draw(Graphics g) {

		int dx = tabStartX;
		int dy = tabStartY;
		for (int i = 0; i < 5; i++) {
			boolean selected = false;
			if (!isMoving && i == curtab || isMoving && i == movingTab) {
				selected = true;
			}
			Tools.drawImage(g, imgItemTab, 0, 0, 10, 10, dx + tabGapX * i, dy);
			if (i == curtab || selected) {
				Tools.drawImage(g, imgItemTab, 10, 0, 10, 10,
						dx + tabGapX * i, dy);
			}
		}
		Tools.drawImage(g, imgArrow, 0, 0, 24, 24, arrowLeftStartX, arrowStartY);
		Tools.drawImage(g, imgArrow, 24, 0, 24, 24, arrowRightStartX, arrowStartY);

		Tools.clipGame(g);
		Role r = GameEngine.getChar();

		for (int i = 0; i < ITEMS_PER_PAGE; i++) {

			dx = (itemStartX + itemsGapX * (i % 6));
			dy = (itemStartY + itemsGapY * (i / 6));
				
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);

			int curIdx = curtab * ITEMS_PER_PAGE + i;
			if (isMoving) {
				curIdx = (movingTab * ITEMS_PER_PAGE + i);
			}
			// Slots at or beyond the role's current capacity get the locked background only on
			// pages 3 and 4 (index above 2).
			if (curIdx >= r.getCurPackMaxIdx()) {
				boolean needUnavaible = false;
				if (isMoving) {
					if (movingTab > 2) {
						needUnavaible = true;
					}
				} else if (curtab > 2){
					needUnavaible = true;
				}
				if (needUnavaible) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_LOCKED, dx, dy);
				}
			}

			// The original selection is highlighted only outside move mode, or when the browsed
			// page is the same one.
			if (i == cursel && focused
					&& (!isMoving || movingTab == curtab)) {
				drawSelectback(g, i);
			}

			if (isMoving && i == movingFocus && focused) {
				drawSelectback(g, movingFocus);
			}

			PItem pi = r.getPack(isMoving ? movingTab * ITEMS_PER_PAGE + i
					: curtab * ITEMS_PER_PAGE + i);

			if (pi != null) {
				// Missing images are resolved lazily. The item definition is re-fetched on every
				// frame until it reports isOK, and only then is its image loaded.
				if(pi.m_image == null){
					pi.m_item = ge.getItem(pi.getID());					
					if(pi.m_item.isOK()){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
				}
				// Type 35 items play an animation centred in the 48-pixel cell before the icon is
				// drawn over it.
				if(pi.m_aniEff != null && pi.m_type == 35){
					pi.m_aniEff.DrawAni(g, dx + 24, dy + 24, 0);
				}
				if (pi.m_image != null) {
					drawItemImg(g, pi.m_image, itemOffX + dx,
							itemOffY + dy, 20);
					
					// Stack counts are drawn only for more than one item.
					if (pi.m_num > 1) {
						GameEngine.drawPItemNum(g, dx - 7, dy + 2, pi.m_num);
					}

					if (pi.m_locked) {
						
						Tools.drawImage(g, imgLock, dx + 30, dy + 30);
					}									
				}
			}
		}

	}
	
	/**
	 * Draws the second pack with the same cell geometry. Locks and the zhuhun effect are drawn
	 * even when no image is available yet.
	 */
	public void drawYuanshen(Graphics g){
		int dx = tabStartX + 25;
		int dy = tabStartY;
		for (int i = 0; i < 4; i++) {

			Tools.drawImage(g, imgItemTab, 0, 0, 10, 10, dx + tabGapX * i, dy);
			if (i == curtab ) {
				Tools.drawImage(g, imgItemTab, 10, 0, 10, 10,
						dx + tabGapX * i, dy);
			}
		}
		Tools.drawImage(g, imgArrow, 0, 0, 24, 24, arrowLeftStartX, arrowStartY);
		Tools.drawImage(g, imgArrow, 24, 0, 24, 24, arrowRightStartX, arrowStartY);

		Tools.clipGame(g);
		Role r = GameEngine.getChar();

		for (int i = 0; i < ITEMS_PER_PAGE; i++) {

			dx = (itemStartX + itemsGapX * (i % 6));
			dy = (itemStartY + itemsGapY * (i / 6));
				
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);

			if (i == cursel && focused) {
				drawSelectback(g, i);
			}

			int ind = curtab * ITEMS_PER_PAGE + i;
			YuanshenItem pi = r.getYuanshenPack(ind);

			if (pi != null) {
				if(pi.image == null){
					pi.image = ImageManager.getIns().getItemImage(pi.pic);
				}
				if (pi.image != null) {
					drawItemImg(g, pi.image, itemOffX + dx,
							itemOffY + dy, 20);
				}
				if (pi.locked) {
					Tools.drawImage(g, imgLock, dx + 30, dy + 30);						
				}									
				if(pi.zhuhunEff != null){
					pi.zhuhunEff.DrawAni(g, dx + 38, dy + 10, 0);
				}
			}

		}

	}

	/**
	 * Draws a short name tooltip for the focused cell only. Pack info is requested each frame
	 * until the item is queried. Cells in columns 3-5 place the tooltip with the flag set to true,
	 * and columns 0-2 with it set to false, at different x offsets.
	 */
	public void drawFlow(Graphics g) {
		Role r = GameEngine.getChar();

		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int curIdx = curtab * ITEMS_PER_PAGE + i;
			if (isMoving) {
				curIdx = (movingTab * ITEMS_PER_PAGE + i);
			}

			int dx = (itemStartX + itemsGapX * (i % 6));
			int dy = (itemStartY + itemsGapY * (i / 6));

			int ind = 0;
			if (isMoving) {
				ind = movingTab * ITEMS_PER_PAGE + i;
			} else {
				ind = curtab * ITEMS_PER_PAGE + i;
			}
			
			PItem pi = r.getPack(ind);
			if (pi != null && i == (isMoving ? movingFocus : cursel)) {
				if (!pi.isQuery()) {
					ge.reqInfoPack(curIdx);
				}
				GameEngine.SimpleItemInfo sinfo = ge.getItemSimpleName(pi);
				if (i % 6 > 2) {
					Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, itemOffX + dx+38, itemOffY + dy-14, true);
				} else {
					Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, itemOffX + dx+42, itemOffY + dy-14, false);
				}
			}
		}
	}

	static Image m_imgDefault;

	/**
	 * With anchor 20 (TOP | LEFT), icons wider than 22 pixels are shifted up and left by half the
	 * excess so they stay centred. For example, width 32 gives an offset of 5. Only the width is
	 * measured. A null image falls back to a default picture that is loaded once.
	 */
	public static void drawItemImg(Graphics g, Image img, int sx, int sy,
			int anchor) {
		if (img == null) {
			if (m_imgDefault == null) {
				m_imgDefault = Tools
						.loadImageCommon("/res/item/default.png");
			}
			
			int imgH = m_imgDefault.getWidth();
			int offset = 0;
			if (imgH > 22 && anchor == 20) {
				offset = ((imgH - 22) >> 1);
			}
			g.drawImage(m_imgDefault, sx - offset, sy - offset, anchor);
		} else {
			int imgH = img.getWidth();
			int offset = 0;
			if (imgH > 22 && anchor == 20) {
				offset = ((imgH - 22) >> 1);
			}
			g.drawImage(img, sx - offset, sy - offset, anchor);
		}
	}

	/**
	 * True when the pointer is released inside the 294x245 area covering all six columns and five
	 * rows.
	 */
	public boolean isTouched() {
		return MainCanvas.getIns().isPointerReleasedInBox(itemStartX, itemStartY,
				itemsGapX * 6, itemsGapY * 5, true);
	}

	public boolean isFocused() {
		return focused;
	}
}
