/*
 * Keeps and draws a vertical scroll bar over a list of total items, of which capacity fit on
 * screen at once, with cursor as the index of the first visible item. The geometry setters (init,
 * setTotal, setHeight, setCursor and others) recompute the thumb's absolute Y and height from
 * cursor, total, capacity and the track that lies between two arrow caps of arrowHeight. The draw
 * methods only paint that stored geometry. The keyPressed variants read pointer and key state from
 * MainCanvas and Canvas, move the cursor and return a KeyResult holding a numeric code and the new
 * cursor. Cover drags need downAt to be called at pen down. arrowHeight and arrowWidth are static,
 * so every instance, the two lazily created singletons included, shares them.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar {
	/**
	 * Selects the notice-bar look (imgNbar3 drawn whole) instead of the imgFrame4 caps in
	 * drawAviable and drawUnaviable, and makes init register this bar with MainCanvas.
	 */
	boolean isInNoticeBar = false;
	/**
	 * Thumb height in pixels: track height times capacity over total, minus 2. With height 200,
	 * arrowHeight 24 and 5 of 20 items visible, (200-48)*5/20-2 = 36.
	 */
	int drawBarHeight = 0;
	/**
	 * Absolute screen Y of the thumb top, not an offset from startY, so moving startY alone does
	 * not move it.
	 */
	int drawBarY = 0;
	/**
	 * Width of the drag area that lies to the left of startX, over the list itself; setCoverx
	 * changes it.
	 */
	int coverw = 300;

	int startX;
	int startY;
	int height;
	int total;
	int capacity;
	/**
	 * First visible item. The scrolling paths keep it within 0 to total - capacity, but
	 * updateWidthIndex stores its argument as given.
	 */
	int cursor;
	/**
	 * Cursor saved by downAt; cover drags add their offset to this value, not to the live cursor.
	 */
	private int downCursor;
	private Image imgFrameScroll;
	private Image imgScrollBar;
	private final static short startx_in_noticebar_320 = 374;
	private final static short starty_in_noticebar_320 = 76;
	private final static short height_in_noticebar_320 = 168;
	private final static short startx_in_noticebar_480 = 607;
	private final static short starty_in_noticebar_480 = 110;
	private final static short height_in_noticebar_480 = 251;

	/**
	 * Public notice-bar position, starting from the 480 constants; the constructor shifts x and y
	 * by MainCanvas.CENTER_X and CENTER_Y when MOBILE_SCREEN is 0.
	 */
	public static short startx_in_noticebar = startx_in_noticebar_480;
	public static short starty_in_noticebar = starty_in_noticebar_480;
	public static short height_in_noticebar = height_in_noticebar_480;
	public static int arrowHeight = 24;
	/**
	 * Extra hit-box width added to arrowWidth for the down arrow and the track; the up-arrow box
	 * uses a fixed width of 22 instead.
	 */
	private int arrowExWidth;
	/**
	 * Static: every constructor sets it from imgNbar3 and initScrollBar sets it from its frame
	 * image, so the last call wins for all instances.
	 */
	public static int arrowWidth;
	static ScrollBar ins;
	static ScrollBar ins2;

	public static Image imgFrameWb;
	public static Image imgWbSbar;
	public static Image imgNbar3;
	public static Image imgFrame4;
	/**
	 * Lazily creates the plain bar; it is not registered with MainCanvas.
	 */
	public static ScrollBar getIns() {
		if (ins == null) {
			ins = new ScrollBar();
			ins.setInNoticeBar(false);
		}
		return ins;
	}

	/**
	 * Lazily creates the notice-bar instance; its init makes it MainCanvas's target scroll bar.
	 */
	public static ScrollBar getIns2() {
		if (ins2 == null) {
			ins2 = new ScrollBar();
			ins2.setInNoticeBar(true);
		}
		return ins2;
	}

	/**
	 * The two images are loaded at most once and shared through static fields.
	 */
	public ScrollBar() {
		if(imgFrame4 == null){
			imgFrame4 = Tools.loadImage("/res/pic/frame4.png");  
		}
		if(imgNbar3 == null){
			imgNbar3 = Tools.loadImage("/res/pic/nbar3.png");
		}
		if (MainCanvas.MOBILE_SCREEN == 0) {
			height_in_noticebar = height_in_noticebar_480;

			startx_in_noticebar = (short) (MainCanvas.CENTER_X + startx_in_noticebar_480);
			starty_in_noticebar = (short) (MainCanvas.CENTER_Y + starty_in_noticebar_480);
			arrowHeight = 24;
		}
		arrowWidth = (short)imgNbar3.getWidth();
	}

	public void setExBarWidth(int w) {
		arrowExWidth = w;
	}

	public void setInNoticeBar(boolean isInNoticeBar) {
		this.isInNoticeBar = isInNoticeBar;
	}

	/**
	 * Sets the layout and resets cursor to 0. With startY 100, height 200, arrowHeight 24, total
	 * 20 and capacity 5, the thumb starts at 100+24+0+1 = 125 and is 36 pixels high.
	 */
	public void init(int startX, int startY, int height, int Total, int capacity) {
		this.startX = startX;
		this.startY = startY;
		this.height = height;
		this.total = Total;
		this.capacity = capacity;

		// Below two arrow heights the track height is negative; init only logs this and carries
		// on.
		if (height < arrowHeight * 2) {
			Tools.print("ScrollBar init , height is not enough !! " + height);
		}
		cursor = 0;
		// With zero total the thumb fields keep their earlier values, because both formulas divide
		// by total.
		if (Total == 0)
			;
		else {
			drawBarY = arrowHeight + startY + (cursor * (height - arrowHeight * 2)) / total + 1;
			drawBarHeight = ((height - arrowHeight * 2) * capacity) / total - 2;
		}

		// Only the notice-bar instance is handed to MainCanvas on each init.
		if (isInNoticeBar) {
			MainCanvas.getIns().setTargetScrollbar(this);
		}
	}
	
	/**
	 * 设置ScrollBar的一些基本参数，和初始化,也可以在外部调用initScrollBar后进行更新
	 * @param imgFrameScroll 滚动条的旁边部分
	 * @param imgScrollBar 	 中间可以拖动的部分
	 */
	public void initScrollBar(Image imgFrameScroll, Image imgScrollBar) {
		//init image and its'height
		this.imgFrameScroll = imgFrameScroll;
		this.imgScrollBar = imgScrollBar;
		arrowWidth = this.imgFrameScroll.getWidth();
		// The caps are what the frame image has beyond the thumb image, split evenly: a 100-pixel
		// frame and a 40-pixel thumb give arrowHeight (100-40)>>1 = 30, for every instance.
		arrowHeight = (this.imgFrameScroll.getHeight()
				-this.imgScrollBar.getHeight()) >> 1;
		//init drawbar pos
		drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
		drawBarHeight = (capacity * (height - arrowHeight * 2)) / total - 2;
	}
	
	public KeyResult keyPressed(int key) {
		// When everything fits, no input is handled at all, drags included.
		if (total <= capacity) {
			return KeyResult.KR_NONE;
		} else if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY, 22, arrowHeight, false) || (0x1000 & key)!=0){
			if(cursor>0){
				cursor--;
				drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight* 2)) / total + 1;
				return new KeyResult(3,cursor);
			}else{
				// At the top no result is returned here, so control falls through to the drag
				// checks below.
				cursor = 0;
			}
		}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY + height - arrowHeight, arrowWidth+arrowExWidth, arrowHeight, false) || (0x8000 & key)!=0){
			// Down arrow: moves down one item with code 4 while items remain below, else returns
			// code 10 with the cursor unchanged.
			if(cursor + capacity < total){
				cursor++;
				drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight* 2)) / total + 1; 
				
				return new KeyResult(4, cursor);
			}else{
				return new KeyResult(10, cursor);
			}
		}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY+arrowHeight, arrowWidth+arrowExWidth, height-arrowHeight*2, true)){
			if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY+arrowHeight, arrowWidth+arrowExWidth, drawBarY-startY-arrowHeight, true)){
				int posY = MainCanvas.getIns().GetPosReleaseY();
				int subCursor = ((posY - (startY + arrowHeight)) * total / (height - arrowHeight * 2));
				Tools.print("press up blank, " + subCursor);
				return new KeyResult(3, cursor);
			}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, drawBarY+drawBarHeight, arrowWidth+arrowExWidth, startY+height-arrowHeight-(drawBarY+drawBarHeight), true)){
				Tools.print("press down blank");
				return new KeyResult(4, cursor);
			}else{
				Tools.print("press bar");
			}
		}
		
		// Pen drags are handled only while Canvas.action is 0.
		if(Canvas.action == 0){
			if(Canvas.downAt(startX, startY+arrowHeight, arrowWidth+arrowExWidth, height-arrowHeight*2)){
				// pos is moveY passed through Tools.ceil with the track top and bottom as bounds.
				int pos = Tools.ceil(Canvas.moveY, startY + arrowHeight, startY + height - arrowHeight);

				if(pos<drawBarY) {
					// Maps the touch from the track top: 76 pixels into a 152-pixel track with 20
					// items gives cursor 76*20/152 = 10, so the thumb top jumps to the touch.
					int subCursor = ((pos - (startY + arrowHeight)) * total / (height - arrowHeight * 2));
					cursor = subCursor;
					if (cursor < 0) {
						cursor = 0;
					}
					if (cursor > total - capacity) {
						cursor = total - capacity;
					}

					drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2 )) / total + 1;
					return new KeyResult(11, cursor);
				}else if(pos>drawBarY+drawBarHeight){
					// Measures from the track bottom so the thumb's lower end meets the touch: 38
					// pixels above the bottom gives 38*20/152 = 5, and with capacity 5 the cursor
					// becomes 20-5-5 = 10.
					int subCursor = (((startY + height - arrowHeight - pos)) * total / (height - arrowHeight * 2));
					cursor = total - capacity -subCursor;

					if (cursor < 0) {
						cursor = 0;
					}
					if (cursor > total - capacity) {
						cursor = total - capacity;
					}
					drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2 )) / total + 1;
					return new KeyResult(11, cursor);
				}
			}
			
			// dragging inside the covered list area scrolls relative to the cursor at pen down
			if(Canvas.downAt(startX-coverw, startY, coverw, height+Tools.GAP_32*2)){
				// Each Tools.GAP_32 pixels of drag moves one item, and integer division drops
				// partial steps; dragging up by three steps and a bit raises the cursor by 3, and
				// dragging down lowers it.
				cursor = downCursor - (Canvas.moveY-Canvas.downY)/Tools.GAP_32;
				if(cursor<0){
					cursor = 0;
				}else if(cursor>total-capacity){
					cursor = total-capacity;
				}
				drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2 )) / total + 1;
				return new KeyResult(11, cursor);
			}
		}

		return KeyResult.KR_NONE;
	}
	
	private boolean enableCoversBar = false;
	
	/**
	 * Same as keyPressed, except arrow and track handling runs only when enableSbarFunc has turned
	 * it on; the cover drag always works while items overflow.
	 */
	public KeyResult keyPressedCover(int key) {
		if (total <= capacity) {
			return KeyResult.KR_NONE;
		} else {
			if(enableCoversBar){
				if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY, 22, arrowHeight, false) || (0x1000 & key)!=0){
					if(cursor>0){
						cursor--;
						drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight* 2)) / total + 1;
						return new KeyResult(3,cursor);
					}else{
						cursor = 0;
					}
				}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY + height - arrowHeight, arrowWidth+arrowExWidth, arrowHeight, false) || (0x8000 & key)!=0){
					if(cursor + capacity < total){
						cursor++;
						drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight* 2)) / total + 1; 
						
						return new KeyResult(4, cursor);
					}else{
						return new KeyResult(10, cursor);
					}
				}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY+arrowHeight, arrowWidth+arrowExWidth, height-arrowHeight*2, true)){
					if(MainCanvas.getIns().isPointerReleasedInBox(startX, startY+arrowHeight, arrowWidth+arrowExWidth, drawBarY-startY-arrowHeight, true)){
						int posY = MainCanvas.getIns().GetPosReleaseY();
						int subCursor = ((posY - (startY + arrowHeight)) * total / (height - arrowHeight * 2));
						Tools.print("press up blank, " + subCursor);
						return new KeyResult(3, cursor);
					}else if(MainCanvas.getIns().isPointerReleasedInBox(startX, drawBarY+drawBarHeight, arrowWidth+arrowExWidth, startY+height-arrowHeight-(drawBarY+drawBarHeight), true)){
						return new KeyResult(4, cursor);
					}else{
						Tools.print("press bar");
					}
				}
			}
			if(Canvas.action == 0){
				// The track drag also needs enableCoversBar, so with it off only the cover area
				// scrolls.
				if(enableCoversBar && Canvas.downAt(startX, startY+arrowHeight, arrowWidth+arrowExWidth, height-arrowHeight*2)){
					int pos = Tools.ceil(Canvas.moveY, startY + arrowHeight, startY + height - arrowHeight);
	
					if(pos<drawBarY) {
						int subCursor = ((pos - (startY + arrowHeight)) * total / (height - arrowHeight * 2));
						cursor = subCursor;
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor > total - capacity) {
							cursor = total - capacity;
						}
	
						drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
						return new KeyResult(11, cursor);
					}else if(pos>drawBarY+drawBarHeight){
						int subCursor = (((startY + height - arrowHeight - pos)) * total / (height - arrowHeight * 2));
						cursor = total - capacity -subCursor;
	
						if (cursor < 0) {
							cursor = 0;
						}
						if (cursor > total - capacity) {
							cursor = total - capacity;
						}
	
						drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
						return new KeyResult(11, cursor);
					}
				}
				
				if(Canvas.downAt(startX-coverw, startY, coverw, height+Tools.GAP_32*2)){
					int c_downy = Canvas.downY;
					int GAP_Y_ON_SCREEN = Tools.GAP_32;
					
					int c_movey = Canvas.moveY;
					// This subtracts the offset since pen down from the cursor saved by downAt.
					cursor = downCursor - (c_movey - c_downy) / GAP_Y_ON_SCREEN;
					if (cursor < 0) {
						cursor = 0;
					} else if (cursor > total - capacity) {
						cursor = total - capacity;
					}
					// Same thumb formula as elsewhere; ScrollBar.arrowHeight is the same static
					// field as arrowHeight.
					drawBarY = startY + ScrollBar.arrowHeight+ (cursor * (height - ScrollBar.arrowHeight * 2)) / total + 1;
					return new KeyResult(11, cursor);
				}
			}
		}
		return KeyResult.KR_NONE;
	}
	
	/**
	 * Has no total <= capacity early exit, so it also runs when everything fits.
	 */
	public KeyResult keyPressedCoverWithoutKRNone(int key) {	 
		KeyResult keyRes = KeyResult.KR_NONE;

		if (Canvas.action == 0) {
			if (Canvas.downAt(startX-coverw, startY, coverw, height+Tools.GAP_32*2)) {
				int c_downy = Canvas.downY;
				int GAP_Y_ON_SCREEN = Tools.GAP_32;
				
				int c_movey = Canvas.moveY;
				cursor = downCursor - (c_movey - c_downy) / GAP_Y_ON_SCREEN;
				// The upper clamp runs first and the lower one last, so when total is below
				// capacity the cursor ends at 0, not negative.
				if (cursor > total - capacity) {
					cursor = total - capacity;
				}
				if (cursor < 0) {
					cursor = 0;
				}
				// Avoids dividing by zero when the list is empty; drawBarY then keeps its old
				// value.
				if (total != 0) {
					drawBarY = startY + ScrollBar.arrowHeight+ (cursor * (height - ScrollBar.arrowHeight * 2)) / total + 1; 
				}
				keyRes = new KeyResult(11, cursor);
			}
		} else {
			// Runs when Canvas.action is not 0; any touch on screen is consumed by the
			// Canvas.clearUpAndDown call in both branches.
			if (MainCanvas.touchedNotclean(0, 0,
					MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT)) {
				// a touch outside the covered area closes it
				if (!MainCanvas.touchedNotclean(startX-coverw, startY, coverw, height)) {
					Canvas.clearUpAndDown();
					keyRes = new KeyResult(1,cursor);
				} else {
					Canvas.clearUpAndDown();
				}
			}
		}
		return keyRes;
	}
	
	/**
	 * Variant with no arrow caps: the track is the full height, and the hit box is shifted
	 * arrowWidth/2 left of startX.
	 */
	public KeyResult keyPressedHintLine() {
		if (total <= capacity) {
			return KeyResult.KR_NONE;
		} else {
			if(Canvas.action == 0 && Canvas.downAt(startX-arrowWidth/2, startY, arrowWidth+arrowExWidth, height)){
				int pos = Tools.ceil(Canvas.moveY, startY, startY + height);

				if(pos<drawBarY) {
					// With height 200 and 20 items, a touch 50 pixels down gives cursor 50*20/200
					// = 5.
					int subCursor = ((pos - startY) * total / height);
					cursor = subCursor;
					if (cursor < 0) {
						cursor = 0;
					}
					if (cursor > total - capacity) {
						cursor = total - capacity;
					}

					// No arrow offset here, unlike the other paths; drawBarHeight is not
					// recomputed, so it keeps its arrow-based value.
					drawBarY = startY  + (cursor * height) / total + 1;
					return new KeyResult(11, cursor);
				}else if(pos>drawBarY+drawBarHeight){
					int subCursor = ((startY + height - pos) * total / height);
					cursor = total - capacity -subCursor;

					if (cursor < 0) {
						cursor = 0;
					}
					if (cursor > total - capacity) {
						cursor = total - capacity;
					}
					drawBarY = startY  + (cursor * height) / total + 1;
					return new KeyResult(11, cursor);
				}
			}
		}
		return KeyResult.KR_NONE;
	}

	/**
	 * Sets the cursor without clamping and moves the thumb to match, skipping the move when total
	 * is 0.
	 */
	public void updateWidthIndex(int index) {
		cursor = index;
		if (total != 0) {
			drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
		}
	}

	/**
	 * The thumb is drawn only when items overflow; otherwise the bar is drawn full.
	 */
	public void draw(Graphics g) {
		if (capacity < total) {
			drawAviable(g);
		} else {
			drawUnaviable(g);
		}
		
		if(Tools.DEBUG){
			drawRect(g);
		}
	}

	/**
	 * Debug aid: a green 6x6 square at the bar origin and a blue outline of the cover area.
	 */
	public void drawRect(Graphics g){
		g.setColor(0x00ff00);
		g.fillRect(startX, startY, 6, 6);
		g.setColor(0x0000ff);
		g.drawRect(startX-coverw, startY, coverw, height);
	}
	
	/**
	 * Clips to the bar column and paints the background first, so caps and thumb land on top of
	 * it.
	 */
	public void drawAviable(Graphics g) {
		if (!isInNoticeBar) {
			g.setClip(startX, startY, arrowWidth, height);
			g.setColor(0xe6b765);
			g.fillRect(startX, startY, arrowWidth, height);
			
			// Takes the top arrowHeight rows and the bottom arrowHeight rows of imgFrame4 as the
			// up and down caps.
			g.drawRegion(imgFrame4, 0, 0, arrowWidth, arrowHeight, 0, startX, startY, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(imgFrame4, 0, imgFrame4.getHeight()-arrowHeight, arrowWidth, arrowHeight, 
					0, startX, startY+height-arrowHeight, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x7d4a2f);
			g.fillRect(startX, drawBarY, arrowWidth, drawBarHeight);
	
		} else {
			g.setClip(startX, startY, arrowWidth, height);
			g.drawImage(imgNbar3, startX, startY, 0);
			g.setColor(0x7d4a2f);
			g.fillRect(startX, drawBarY, arrowWidth, drawBarHeight);
		}

		Tools.clipGame(g);
	}
	
	/**
	 * Loads its images on first use, draws the top cap, stretches the track by repeating the
	 * one-pixel row at y = arrowHeight, then the bottom cap.
	 */
	public void drawUnaviable4Wb(Graphics g){
		if(imgFrameWb == null){
			imgFrameWb = Tools.loadImage("/res/pic/scrollWb.png");
		}
		if(imgWbSbar == null){
			imgWbSbar = Tools.loadImage("/res/pic/sbarWb.png");
		}
		g.setClip(startX, startY, arrowWidth, height);
		int sbHeight = height-arrowHeight*2;
		g.drawRegion(imgFrameWb, 0, 0, arrowWidth, arrowHeight, 0, startX, startY, Graphics.TOP | Graphics.LEFT);
	
		for(int i=0; i<sbHeight; i++)
		g.drawRegion(imgFrameWb, 0, arrowHeight, arrowWidth, 1, 0, startX, startY+arrowHeight+i, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(imgFrameWb, 0, imgFrameWb.getHeight()-arrowHeight, arrowWidth, arrowHeight, 
				0, startX, startY+height-arrowHeight, Graphics.TOP | Graphics.LEFT);
		// The whole track is filled as thumb, since every item is visible.
		MainCanvas.drawFilledLine(g, imgWbSbar, startX, startY+arrowHeight, sbHeight);
		Tools.clipGame(g);
	}
	
	public void drawAviable4Wb(Graphics g) {
		if(imgFrameWb == null){
			imgFrameWb = Tools.loadImage("/res/pic/scrollWb.png");
		}
		if(imgWbSbar == null){
			imgWbSbar = Tools.loadImage("/res/pic/sbarWb.png");
		}
		
		g.setClip(startX, startY, arrowWidth, height);
		int sbHeight = height-arrowHeight*2;
		g.drawRegion(imgFrameWb, 0, 0, arrowWidth, arrowHeight, 0, startX, startY, Graphics.TOP | Graphics.LEFT);
		for(int i=0; i<sbHeight; i++)
		g.drawRegion(imgFrameWb, 0, arrowHeight, arrowWidth, 1, 0, startX, startY+arrowHeight+i, Graphics.TOP | Graphics.LEFT);
		
		g.drawRegion(imgFrameWb, 0, imgFrameWb.getHeight()-arrowHeight, arrowWidth, arrowHeight, 
				0, startX, startY+height-arrowHeight, Graphics.TOP | Graphics.LEFT);
		MainCanvas.drawFilledLine(g, imgWbSbar, startX, drawBarY, drawBarHeight);
		Tools.clipGame(g);
	}
	/**
	 * Uses the images given to initScrollBar, which must have run before this is drawn.
	 */
	public void drawAviable4SpecBar(Graphics g) {
		g.setClip(startX, startY, arrowWidth, height);
		int sbHeight = height-arrowHeight*2;
		g.drawRegion(imgFrameScroll, 0, 0, arrowWidth, arrowHeight, 0, startX, startY, Graphics.TOP | Graphics.LEFT);
	
		for(int i=0; i<sbHeight; i++)
			g.drawRegion(imgFrameScroll, 0, arrowHeight, arrowWidth, 1, 0, startX, startY+arrowHeight+i, Graphics.TOP | Graphics.LEFT);
		
		g.drawRegion(imgFrameScroll, 0, imgFrameScroll.getHeight()-arrowHeight, arrowWidth, arrowHeight, 
				0, startX, startY+height-arrowHeight, Graphics.TOP | Graphics.LEFT);
		MainCanvas.drawFilledLine(g, imgScrollBar, startX, drawBarY, drawBarHeight);
		Tools.clipGame(g);
	}
	
	private Image m_imgFrameLine; 
	
	/**
	 * Fixed 60-pixel caps from a 2-pixel-wide image; with height below 120 the middle loop does
	 * not run and the bottom cap overlaps the top one.
	 */
	public void drawAviableLine(Graphics g) {
		if(m_imgFrameLine==null){
			m_imgFrameLine = Tools.loadImage("/res/pic/sBarLine.png");
		}
		
		// The clip begins 6 pixels left of startX so the 4-wide red thumb at startX-1 is not cut
		// off on its left.
		g.setClip(startX-6, startY, arrowWidth, height);
		int sbHeight = height-120;
		Tools.drawImage(g, m_imgFrameLine, 0, 0, 2, 60, startX,startY);
		for(int i=0; i<sbHeight; i++)
			g.drawRegion(m_imgFrameLine, 0, 60, 2, 1, 0, startX, startY+60+i, Graphics.TOP | Graphics.LEFT);
		Tools.drawImage(g, m_imgFrameLine, 0, m_imgFrameLine.getHeight()-60, 2, 60, startX, startY+60+sbHeight);
		
		g.setColor(0xdf3e23);
		g.fillRect(startX-1, drawBarY, 4, drawBarHeight);
		Tools.clipGame(g);
	}
	
	/**
	 * Non-notice bars are filled wholly in the thumb color under the caps.
	 */
	public void drawUnaviable(Graphics g) {
		if (!isInNoticeBar) {
			g.setClip(startX, startY, arrowWidth, height);
			g.setColor(0x7d4a2f);
			g.fillRect(startX, startY, arrowWidth, height);
			g.drawRegion(imgFrame4, 0, 0, arrowWidth, arrowHeight, 0, startX, startY, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(imgFrame4, 0, imgFrame4.getHeight()-arrowHeight, arrowWidth, arrowHeight, 
					0, startX, startY+height-arrowHeight, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setClip(startX, startY, arrowWidth, height);
			g.drawImage(imgNbar3, startX, startY, 0);

			g.setColor(0x7d4a2f);
			// Fills the track in the thumb color, inset 1 pixel from each cap.
			g.fillRect(startX, startY + arrowHeight+1, arrowWidth, height-arrowHeight*2-2);
		}
		
		Tools.clipGame(g);
	}

	public void setTotal(int i) {
		// Unchanged totals skip the recompute; a zero total keeps the old thumb fields to avoid
		// dividing by zero.
		if (total != i) {
			total = i;
			if (total == 0)
				;
			else {
				drawBarHeight = ((height - arrowHeight * 2) * capacity) / total - 2;
				drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
			}
		}
	}

	/**
	 * Only the thumb height depends on capacity, so drawBarY is left as is.
	 */
	public void setCapacity(int i) {
		capacity = i;
		if (total == 0)
			;
		else
			drawBarHeight = ((height - arrowHeight * 2) * capacity) / total - 2;
	}

	/**
	 * Nothing is recomputed; drawing reads startX directly, so the bar moves sideways at once.
	 */
	public void setStartX(int startX) {
		this.startX = startX;
	}
	
	public void setCoverx(int width){
		this.coverw = width;
	}
	
	public void enableSbarFunc(boolean able){
		this.enableCoversBar = able;
	}

	/**
	 * drawBarY is absolute, so the thumb keeps its old Y until setCursor, setHeight or another
	 * recompute runs.
	 */
	public void setStartY(int startY) {
		this.startY = startY;
	}

	/**
	 * Static, so this changes every instance, and no thumb geometry is recomputed.
	 */
	public void setArrowHeight(int arrowHeight) {
		ScrollBar.arrowHeight = arrowHeight;
	}

	public int getTotal() {
		return total;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int c) {
		// This clamps to the range 0 to total - capacity. With a zero total the cursor is left
		// unchanged.
		if (c > total - capacity) {
			c = total - capacity;
		}
		if (c < 0) {
			c = 0;
		}
		if (total == 0)
			;
		else {
			cursor = c;
			drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
		}
	}

	/**
	 * Recomputes both thumb height and Y from the new track height unless total is 0.
	 */
	public void setHeight(int height) {
		this.height = height;
		if (total == 0)
			;
		else {
			drawBarHeight = (capacity * (height - arrowHeight * 2)) / total - 2;
			drawBarY = startY + arrowHeight + (cursor * (height - arrowHeight * 2)) / total + 1;
		}
	}
	
	/**
	 * Must run at pen down so that later cover drags offset from the cursor at that moment.
	 */
	public void downAt(int downy){
		downCursor = cursor;
	}
	
	public int getDownCursor(){
		return downCursor;
	}
}
