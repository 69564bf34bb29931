/*
 * Tracks the selected slot in the character's pack, which is laid out as five tabs of 30 slots in
 * a 6-column grid, and turns pointer hits and key presses into KeyResult codes. getIns hands out
 * one shared instance, and setGe must be called before any path reaches queryItem or the move and
 * tip requests, because those go through ge. The selection is held as curtab plus cursel. While a
 * move is in progress (after goMoving), a second pair, movingTab plus movingFocus, tracks the
 * other slot. Confirming the move sends ge.reqMoveItem with both absolute slot indexes.
 */
package com.quadator.widget;

import com.quadator.modao.GameEngine;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.PItem;
import com.quadator.modao.Role;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemsGrid {
	
	static ItemsGrid instance;
	
	
	
	/**
	 * Creates the instance lazily on first call, with no synchronization.
	 */
	public static ItemsGrid getIns(){
		if ( instance == null )
			instance = new ItemsGrid();
		return instance;
	}
	public GameEngine ge;
	public void setGe(GameEngine ge){
		this.ge = ge;
	}
	
	public int getItemPos( int item_id ){
		// Checks all 150 slots, which is 5 pages of 30, in order. Returns the first slot that
		// matches, or -1.
		for ( int i = 0,len=ITEMS_ALL;i<len;++i ){
			// A null slot means the slot is empty and is skipped.
			PItem pi = GameEngine.getChar().getPack(i);
			if ( pi != null && pi.m_id == item_id )
				return i;
		}
		return -1;	
	}
	
	private boolean focused;
	private boolean isMoving;
	public int movingTab;
	public int movingFocus;
	public int cursel;
	public int curtab;
    

	    /**
	     * Only the MOBILE_SCREEN 0 layout is set here, offset from the canvas centre. For any
	     * other value the static defaults stay, and the itemsO* and itemOback* fields keep their
	     * zero defaults.
	     */
	    ItemsGrid() {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            ItemsGrid.tabStartX = (short) (MainCanvas.CENTER_X + 426);
            ItemsGrid.tabStartY = (short) (MainCanvas.CENTER_Y + 73);
            ItemsGrid.tabGapX = 68;
            ItemsGrid.itembackW = 58;
            ItemsGrid.itembackH = 58;
            ItemsGrid.itemStartX = (short) (MainCanvas.CENTER_X + 422);
            ItemsGrid.itemStartY = (short) (MainCanvas.CENTER_Y + 116);
            ItemsGrid.itemsGapX = 64;
            ItemsGrid.itemsGapY = 71;
            ItemsGrid.itemOffX = 18;
            ItemsGrid.itemOffY = 18;
            ItemsGrid.petOffX = 12;
            ItemsGrid.petOffY = 12;
            ItemsGrid.itemNumOffX = 41;
            
            ItemsGrid.itemsOGapX = 58;
            ItemsGrid.itemsOGapY = 58;
            ItemsGrid.itemOOffX = 16;
            ItemsGrid.itemOOffY = 16;
            ItemsGrid.itemONumOffX = 34;
            
            ItemsGrid.itemObackH = 54;
            ItemsGrid.itemObackW = 54;
        }
    }
	
	static Image m_imgDefault;
	public void drawTab(Graphics g,int pos,int dx,int dy,boolean light ){
	}
	public static short itemStartX = 407;
    public static short itemStartY = 120;
    /**
     * Loaded once at class initialisation and shared by every draw helper.
     */
    public static Image imgFlag = Tools.loadImage("/res/pic/flag.png");
    public static Image imgLock = Tools.loadImage("/res/pic/lock.png");
    public static Image imgFlagPack = Tools.loadImage("/res/pic/itemFlag2.png");
    public static short itemsGapX = 64;
    public static short itemsGapY = 71;
    public static short tabStartX = 408;
    public static short tabStartY = 72;
    public static short tabGapX = 95;
    public static short itembackW = 58;
    public static short itembackH  = 58;
    public static int itemOffX  = 18;
    public static int itemOffY = 18;
    public static int petOffX = 12;
    public static int petOffY = 12;
    public static int itemNumOffX = 41; 
    /**
     * Each page is 5 rows of 6 columns. An absolute slot index is tab*30+cell, so ITEMS_ALL is
     * 150.
     */
    public static int ITEMS_PER_PAGE = 5*6;
    public static int ITEMS_ALL = ITEMS_PER_PAGE * 5;
	/**
	 * Cell pitch, offsets and background size used for the hit rectangles in keyPressed and for
	 * drawSelectback.
	 */
	public static short itemsOGapX;
    public static short itemsOGapY;
    public static short itemOOffX;
    public static short itemOOffY;
    public static short itemONumOffX;
    public static int itemObackH;
    public static int itemObackW;
    public static int ITEM_BG_NORMAL = 0;
    public static int ITEM_BG_SELECT = 1;
    public static int ITEM_BG_LOCKED = 2;
	/**
	 * Each back variant copies a 58x58 region of imgFlag from a fixed source offset. The second
	 * and third variants draw nothing unless MOBILE_SCREEN is 0.
	 */
	public static void drawItemBack(Graphics g,int sx,int sy ){
        Tools.drawImage( g,imgFlag,174,0,itembackW, itembackH, sx, sy );
    }
    public static void drawItemBack2( Graphics g,int sx,int sy ){
    	if ( MainCanvas.MOBILE_SCREEN==0){
	        Tools.drawImage( g,imgFlag,116,116, itembackW, itembackH, sx, sy );
    	}
    }
    public static void drawItemBack3( Graphics g,int sx,int sy ){
    	if ( MainCanvas.MOBILE_SCREEN==0){
	        Tools.drawImage( g,imgFlag,174, 58, itembackW, itembackH, sx, sy );
    	}
    }
    
    /**
     * Source x is 0 for normal and 108 for selected. Any other flag, not only ITEM_BG_LOCKED,
     * draws the cell at 54.
     */
    public static void drawNItemBg( Graphics g,int flag,int sx,int sy){
    	if ( flag == ITEM_BG_NORMAL )
    		Tools.drawImage( g,imgFlagPack,0,0, 54, 54, sx, sy);
    	else if ( flag == ITEM_BG_SELECT )
    		Tools.drawImage( g,imgFlagPack,108,0, 54, 54, sx, sy);
    	else
    		Tools.drawImage( g,imgFlagPack,54,0, 54, 54, sx, sy);
    }
	public static void drawItemImg(Graphics g,Image img,int sx,int sy,int anchor ){
	}
    
    public void draw( Graphics g){
    	
    }
    
    public boolean isTouched(){
     	return false;
    }
    
    public boolean isFocused(){
    	return focused;
    }
    /**
     * Changing focus also abandons any move in progress.
     */
    public void setFocused( boolean b ){
    	focused = b;
    	isMoving = false;
    }
    public void initFocus(){
    	cursel = 0;
		curtab = 0;
		queryItem( 0 );
    }
   /**
    * For an item found in slot 67, this selects tab 2 (67/30) and cell 7 (67%30).
    */
   public void setFoucs( int id ){
    	int guideItem = getIns().getItemPos(id);
    	if ( guideItem != -1 ){
    		int tab = guideItem / ITEMS_PER_PAGE;
    		int pos = guideItem % ITEMS_PER_PAGE;
    		cursel = pos;
    		curtab = tab;
    		queryItem( guideItem );
    	}
   }
    /**
     * index is an absolute slot. Pack info is requested only while the item reports it has not
     * been queried, and the description only when the item's template has none yet.
     */
    void queryItem( int index ){
    	Role r = GameEngine.getChar();
    	PItem pi = r.getPack( index );
    	if ( pi != null ){
    		if ( isQueryInfo( pi ) )
    			ge.reqInfoPack( index );
    		if ( pi.m_item != null && pi.m_item.m_desc == null )
    			ge.reqItemDesc( pi.m_id );
    	}
    }
    public boolean isQueryInfo(PItem pi) {
		return pi != null && !pi.isQuery();
	}
    /**
     * Checks the tab hits first, then the cell hits, then the three key codes.
     */
    public KeyResult keyPressed(int key){
    	int tabw = 0;
    	int tabh = 0;
    	if ( MainCanvas.MOBILE_SCREEN==0){
    		tabw = 68;
    		tabh =  34;
    	}
    	
     	for ( int i = 0,len=5; i < len;++i ){
    		
    		if ( GameEngine.SetPointKeyPos( tabStartX+ i * tabGapX,tabStartY,tabw, tabh,false) ){
    			// Tabs 2 to 4 are all gated on the same isOpenPack(1) check; a closed pack shows a
    			// scroll tip and consumes the event.
    			if ( i >=2 )
		        	if( !GameEngine.getChar().isOpenPack( 1 ) )
		        	{
		        		ge.addScrollTip("该行囊尚未开启！");
		        		return KeyResult.KR_NONE;
		        	}
    			// Outside move mode the selection jumps to cell 0 of the tab. During a move only
    			// the moving pair changes, so the source slot is kept.
    			if ( !isMoving ){
    				curtab = i;
    				cursel = 0;
    				queryItem( i*ITEMS_PER_PAGE );
    			} else {
    				movingFocus = 0;
    				movingTab = i;
    				queryItem( i*ITEMS_PER_PAGE );
    			}
    		}
    	}
     
     	for ( int i = 0,len=ITEMS_PER_PAGE; i < len;++i ){
    		// Cell 13 lands in column 1 and row 2, so x = itemStartX+itemsOGapX and y =
    		// itemStartY+2*itemsOGapY.
    		int posx = itemStartX+itemsOGapX*(i%6);
    		int posy = itemStartY+itemsOGapY*(i/6);

     		if ( GameEngine.SetPointKeyPos( posx, posy, itemObackW, itemObackW, false) ){
    			if ( !isMoving ){
    				// The first tap on a cell selects it and returns code 5. A second tap on the
    				// same cell returns code 2.
    				if ( cursel != i){
    					cursel = i;
    					queryItem( curtab*ITEMS_PER_PAGE+cursel );
    					return new KeyResult( 5,curtab*ITEMS_PER_PAGE+cursel);
    				}
    				else
    					return new KeyResult( 2,curtab*ITEMS_PER_PAGE+cursel);
    			} else {
    				// During a move, the first tap retargets movingFocus. A repeat tap commits the
    				// move, and the selection then follows to cell i on movingTab. The loop does
    				// not return after this, so the key checks still run.
    				if ( movingFocus != i ){
    					movingFocus = i;
        				queryItem( movingTab*ITEMS_PER_PAGE+movingFocus );
    				} else {
    					ge.reqMoveItem( movingTab*ITEMS_PER_PAGE+movingFocus, curtab*ITEMS_PER_PAGE+cursel );
    					cursel = i;
        				curtab = movingTab;
        				isMoving = false;
    				}
    			}
    		}
    	}
     	// Outside move mode each of the three keys returns its own code: 8, 2 or 1. In move mode
     	// the first two commit the move and the third cancels it without a request.
     	if ( ge.press( 131072 ) ){
    		if ( !isMoving )
    			return new KeyResult( 8,curtab*ITEMS_PER_PAGE+cursel);
    		ge.reqMoveItem( movingTab*ITEMS_PER_PAGE+movingFocus, curtab*ITEMS_PER_PAGE+cursel );
    		isMoving = false;
    	}
    	else if ( ge.press( 65536 ) ){
    		if ( !isMoving )
    			return new KeyResult( 2,curtab*ITEMS_PER_PAGE+cursel);
    		else {
    			ge.reqMoveItem( movingTab*ITEMS_PER_PAGE+movingFocus, curtab*ITEMS_PER_PAGE+cursel );
	    		isMoving = false;
    		}
    	}
    	else if ( ge.press( 262144 ) ){
    		if ( !isMoving )
    			return new KeyResult( 1,curtab*ITEMS_PER_PAGE+cursel);
    		else
    	   		isMoving = false;
    	}
        return KeyResult.KR_NONE;
    }
    public int getSelect(){
    	// Returns an absolute index. For example, tab 2 with cell 7 gives 67, using the moving
    	// pair while a move is active.
    	return isMoving?movingTab*ITEMS_PER_PAGE+movingFocus:curtab*ITEMS_PER_PAGE+cursel;
    }
    public int getCurSel(){
    	return cursel;
    }
    public int getTab(){
    	return isMoving?movingTab:curtab;
    }
    /**
     * index is a cell within the page (0 to 29), not an absolute slot.
     */
    public void drawSelectback( Graphics g,int index ){
    	int dx = itemStartX+itemsOGapX*(index%6);
		int dy = itemStartY+itemsOGapY*(index/6);
		drawNItemBg(g, ITEM_BG_SELECT, dx, dy);
    }
    /**
     * Both ends start on the current selection, so confirming right away sends a move of a slot
     * onto itself.
     */
    public void goMoving(){
    	isMoving = true;
	    movingFocus = cursel;
	    movingTab = curtab;
    }
}
