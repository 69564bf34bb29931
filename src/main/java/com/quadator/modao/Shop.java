/*
 * Runs an in-game shop in two modes chosen by the constructor's type: type 1 is a scrolling
 * 8-column item grid with a quantity prompt (drawShop/handleShop), and type 3 is a six-slot player
 * shop built from widgets whose anchors are painted by drawAnchor (drawPShop/handlePShop). Both
 * modes expect draw and handle to be called each frame, and m_state decides which overlay (popup
 * list, backpack, number input, pet list, confirm board) receives keys and is painted on top. When
 * handle returns true, the caller reads cursel and curnum through the getters. Slot contents come
 * from addItem, addPItem or gotMallItems; for the local player's own shop, the list is read from
 * the Role's getShop instead of m_items.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This shop is passed as the callback object to both Widget instances and to the input boards,
 * which gives them access to drawAnchor and drawInputDesc.
 */
class Shop implements AnchorImpl,InputBoardImpl {
	/**
	 * Values of m_state. handleShop only moves between main and menu, while handlePShop also uses
	 * item_sale, input_money, pet_sale and buy_query.
	 */
	public static final byte state_main=0;
	public static final byte state_menu=1;
	public static final byte state_item_sale=2;
	public static final byte state_input_money=3;
	public static final byte state_pet_sale=4;
	public static final byte state_buy_query=5;
	public static final byte state_paystyle=6;
	public static final byte state_tip=7;
	public static final byte state_alipay=8;
	
	static String []strTShopTabs={"充值","升级","装备","宠物","特色","珍稀"};
	public static boolean m_ybWxOpen = false;
	private int m_state;
	private GameEngine ge;
	boolean isGm;
	Widget wPshop,wPshopPet;
	/**
	 * Maps a popup row to a menu code, which is also the index into MenuItemName. handlePShop
	 * fills only the first one or two entries before opening the popup, and the row the popup
	 * returns is looked up here.
	 */
	private int m_menu[]=new int[5];
	private int m_menusel;
	
	private String m_name;
	
	/**
	 * m_stype is 0 when an item is being listed and 1 when a pet is. m_sind is the backpack slot
	 * or pet index, and m_snum is the item count; all three are sent together by reqPutPShop.
	 */
	private byte m_stype;
	private int m_sind;
	private int m_snum;
	private Backpack m_pack;
	private PetShow m_petshow;
	/**
	 * Role ID of the shop's owner. Both 0 and the local role's ID mean the player's own shop.
	 */
	private int m_owner;
	private int m_type;
	private String m_tip;
	/**
	 * While this is true, handlePShop passes keys only to the NoticeBoard, and drawPShop paints
	 * the notice last.
	 */
	private boolean m_showtip;
	/**
	 * Number of filled entries in m_items. It limits the type-1 grid and addItem, and addPItem
	 * forces it to 6.
	 */
	private int m_nitem;
	private int m_max;
	/**
	 * First item index shown in the 32-cell (4 x 8) grid. It always moves in steps of one row of
	 * 8.
	 */
	private int m_showfrom;
	private int m_curtab;
	/**
	 * First description line shown by anchor 114. It resets to 0 whenever a new slot is selected
	 * and follows the ScrollBar after that.
	 */
	private int d_showfrom;
	private int d_capacity;
	private int d_total;
	private ShopItem[] m_items;
	public byte m_inputType;
	
	byte optTip=0;

	private int cardtype;
	private int chargetype;
	private int subcard; 
	
	private int payStyle;
	
	private Image m_imgOwner;
	private Image m_imgTxtTitle1;
	private Image m_imgSubTitle;
	private Image m_imgNameBg;
	private Image m_imgDescBg;
	private Image m_imgItemBg;
	private Image m_imgItemSel;
	private Image m_imgCoin;
	/**
	 * Set through setPShop. When true, tapping a slot or the close button returns true to the
	 * caller instead of opening the sale menus.
	 */
	private boolean m_normal;
	static int scrollX,scrollY,scrollHeight;
	static int descWidth;
	
	private int m_xinmoScore;
	
	private byte m_ntype; //npc shop type
	
	private int inCurPageIdx ;
	/**
	 * cursel is the selected index, and -1 tells the type-1 caller that the player backed out.
	 * curnum is the quantity chosen for a purchase.
	 */
	private int cmoney,cursel,curnum;
	
	private static String[] MenuItemName={"物品","宠物","下架","购买","取消"};
	
	public void setNPCShop(int t){
		m_ntype=(byte)t;
	}
	
	
	/**
	 * Only type 3 loads the widget layouts and images. m_max stays 0 until setCapacity is called,
	 * so addItem ignores every call made before that.
	 */
	public Shop(GameEngine ge,int type){
		this.ge=ge;
		m_type=type;
		if(type==3){
			wPshop= new Widget(this,null,"/res/ui/widget_personal_shop.xma");
			wPshopPet= new Widget(this,null,"/res/ui/widget_personal_shop_pet.xma");		
			BasicNewUI.reSetTitle(30);
			
			m_imgOwner =Tools.loadImageCommon("/res/pic/newUI/shop/owner.png");
			m_imgTxtTitle1 =Tools.loadImageCommon("/res/pic/newUI/shop/title1.png");
			m_imgSubTitle =Tools.loadImageCommon("/res/pic/newUI/shop/subTitle.png");
			m_imgNameBg =Tools.loadImageCommon("/res/pic/newUI/shop/nameBg.png");
			m_imgItemBg =Tools.loadImageCommon("/res/pic/newUI/shop/itemsBg.png");
			m_imgItemSel =Tools.loadImageCommon("/res/pic/newUI/itemBg.png");
			m_imgCoin =Tools.loadImageCommon("/res/pic/coinIcons.png");		
		}
	
		m_normal=false;
		
		// The scrollbar geometry is static, so each new Shop overwrites the values for every
		// instance.
		scrollX=MainCanvas.CENTER_X+740;
		scrollY=MainCanvas.CENTER_Y+74;
		scrollHeight=337;
		descWidth=130;
		if(type==3){
			// Type 3 moves the bar down to CENTER_Y+118, which is 44 pixels below the default
			// CENTER_Y+74.
			scrollY=MainCanvas.CENTER_Y+64+54;
			m_items=new ShopItem[6];
			// One fewer than LIST_CAPCITY because anchor 114 uses the first list row for the item
			// name and draws the description from the next row down.
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight, BasicNewUI.LIST_CAPCITY-1, BasicNewUI.LIST_CAPCITY-1);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
			
		}else if (type == 2){
			ScrollBar.getIns().init(scrollX, scrollY, scrollHeight, Tools.scrollCap, Tools.scrollCap);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
		}
		// Defaults to 1, which selects the first title in drawShop; setNPCShop can override it
		// after construction.
		m_ntype=1;
		cursel=0;
	}
	/**
	 * Replaces the slot array, dropping any items already stored, and sets the bound that addItem
	 * checks.
	 */
	public void setCapacity(int cap){
		m_items=new ShopItem[cap];
		m_max=cap;
	}
	public void setCurTab(int tab){
		m_curtab=tab;
	}
	public void setOwner(int owner,String name){
		m_owner=owner;
		m_name=name;
	}
	public int getOwner(){
		return m_owner;
	}
	
	/**
	 * Type 2 has no drawing here; for that type, only drawInputDesc paints anything.
	 */
	public void draw(Graphics g){
		if(m_type==1){
			drawShop(g);
		}
		else if(m_type==3){
			drawPShop(g);
		}
	}
	
	/**
	 * Expects cursel >= 0, which drawShop checks before calling. Equipment types below 6 show
	 * level and attack. Types 6-9 show level and defence plus one more stat: HP for 6-7, MP for 8,
	 * speed for 9. Otherwise, PItem types 14 and 16 choose lines from mode bits, for example mode
	 * 5 gives percentage HP and percentage MP. Mode 3 gives only percentage HP, because bit 1 wins
	 * over bit 2.
	 */
	private void drawInfo(Graphics g){
		g.setColor(0);
		PItem pi=m_items[cursel].m_pitem;
		String s=pi.m_item.m_name;
		int dx,dy;
		dx=Tools.noteBarX3;
		dy=Tools.noteBarY+Tools.GAP_32+Tools.SUB_CHAR;
		int h=Tools.GAP_32;
		g.drawString(s, dx, dy,20);
		dy+=h;

		if(pi.m_item.m_type < 6)
		{
			s = "\u88c5\u5907\u7b49\u7ea7:"+pi.m_item.m_level;
			g.drawString(s, dx, dy,20);
			dy += h;
			s = "\u653b\u51fb+" + (int)pi.m_attack;
			g.drawString(s, dx, dy,20);
			dy += h;
		}
		else if(pi.m_item.m_type < 10)
		{
			s = "\u88c5\u5907\u7b49\u7ea7:"+pi.m_item.m_level;
			g.drawString(s, dx, dy,20);
			dy += h;
			s = "\u9632\u5fa1+"+(int)pi.m_defence;
			g.drawString(s, dx, dy,20);
			dy += h;
			if(pi.m_item.m_type < 8)
				s = "\u6c14\u8840+"+(int)pi.m_addhp;
			else if(pi.m_item.m_type == 8)
				s = "\u6cd5\u529b+"+(int)pi.m_addmp;
			else s = "\u901f\u5ea6+"+(int)pi.m_speed;
			g.drawString(s, dx, dy,20);
			dy += h;
		}
		else if(pi.m_type == 14 || pi.m_type == 16)
		{
			if((pi.m_mode & 1) == 1)
			{
				s = "\u6c14\u8840+"+(int)pi.m_addhp+"%";
				g.drawString(s, dx, dy,20);
				dy += h;
			}
			else if((pi.m_mode & 2) == 2)
			{
				s = "\u6c14\u8840+"+(int)pi.m_addhp;
				g.drawString(s, dx, dy,20);
				dy += h;
			}
			if((pi.m_mode & 4) == 4)
			{
				s = "\u6cd5\u529b+"+(int)pi.m_addmp+"%";
				g.drawString(s, dx, dy,20);
				dy += h;
			}
			else if((pi.m_mode & 8) == 8)
			{
				s = "\u6cd5\u529b+"+(int)pi.m_addmp;
				g.drawString(s, dx, dy,20);
				dy += h;
			}
		}
	}
	
	private void drawShop(Graphics g){
		// The window title depends on m_ntype: values 1, 2 and 3 have their own titles, and any
		// other value uses the last one.
		if (m_ntype==1) {
			MainCanvas.drawSTWindow_MidScr(g, "\u6b66\u5668\u5546\u5e97", "\u786e\u5b9a", "\u8fd4\u56de");
		}
		else if (m_ntype==2) {
			MainCanvas.drawSTWindow_MidScr(g, "\u9632\u5177\u5546\u5e97", "\u786e\u5b9a", "\u8fd4\u56de");
		}
		else if (m_ntype==3) {
			MainCanvas.drawSTWindow_MidScr(g, "\u836f\u54c1\u5546\u5e97", "\u786e\u5b9a", "\u8fd4\u56de");
		}
		else{
			MainCanvas.drawSTWindow_MidScr(g, "\u9053\u5177\u5546\u5e97", "\u786e\u5b9a", "\u8fd4\u56de");
		}
		
		if( MainCanvas.MOBILE_SCREEN == 0 )
		{
			MainCanvas.drawYellowBack(g, Tools.yellowStartX  + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y, 566, Tools.yellowHeight );
			MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 580, Tools.yellowStartY + MainCanvas.CENTER_Y, 211, Tools.yellowHeight );
			MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 33, MainCanvas.CENTER_Y + 78, 517, 280);
		}
		
		Tools.clipGame(g);
		// Default coordinates. When MOBILE_SCREEN is 0 they are offset to the screen centre (if
		// MOBILE_CENTER is set), and the info bars are widened from 85 to 161.
		int x = 38, y = 83,cx=384,cx1=88,cy = 365;
		int w=85;
		if( MainCanvas.MOBILE_SCREEN == 0)
		{
			int offx = MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0;
			int offy = MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0;
			x = offx + 38;
			y = offy + 83;
			cx=offx + 384;
			cx1=offx + 120;
			cy=offy + 368;
			w=161;
		}
		
		// Draws all 32 empty cells with a 64 px column pitch and a 71 px row pitch. For example,
		// cell 10 sits in column 2, row 1, at (x+128, y+71).
		for(int i=0;i<32;i++){
			ItemsGrid.drawItemBack(g,x+i%8*64,y+i/8*71);
		}
		int dx,dy;
		// Only entries from m_showfrom up to 32 later are painted, and never past m_nitem. Each
		// position is taken relative to m_showfrom, so the window scrolls by whole rows.
		for(int i=m_showfrom;i<m_showfrom+32&&i<m_nitem;i++){
			dx=x+(i-m_showfrom)%8*64;
			dy=y+(i-m_showfrom)/8*71;
			if(i==cursel){
				ItemsGrid.drawItemBack2(g,dx,dy);
			}
			PItem pi=m_items[i].m_pitem;
			// Resolves the item definition and icon the first time the item is drawn and caches
			// both on the PItem, so later frames skip the lookup.
			if(pi.m_image==null){				
				pi.m_item=ItemManager.getInstance().getItem(pi.m_id);
				pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if(pi.m_image!=null)
			{
				ItemsGridNew.drawItemImg(g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY, 20);
			}
		}
		g.setColor(0);
		g.drawString("\u6211\u7684\u91d1\u94b1", cx1-10, cy+3,24);
		dx=cx1;
		dy=cy;
		MainCanvas.getIns().drawInfoBar(g,dx,dy,w,20);
		dx+=6;dy+=3;
		g.drawString(Integer.toString(GameEngine.getChar().getMoney()),dx, dy,20);
		
		
		g.drawString("\u4ef7\u683c",cx-10, cy+3,24);
		dx=cx;
		dy=cy;
		MainCanvas.getIns().drawInfoBar(g,dx,dy,w,20);
		dx+=6;dy+=3;
		// The price and stats are skipped once cursel is -1, the value left after the player backs
		// out.
		if(cursel>=0){
			drawInfo(g);
			g.drawString(Integer.toString(m_items[cursel].m_money),dx, dy,20);
		}
		ge.drawNoteBar(g, Tools.noteBarX3,Tools.noteBarY,"\u7269\u54c1\u4ecb\u7ecd",20);
		MainCanvas.drawLines(g,0xE3B869,Tools.scrollCap,Tools.noteBarX3,Tools.noteBarY+Tools.GAP_32,descWidth,Tools.GAP_32);
		// The quantity board is drawn over the grid only while it owns input.
		if(m_state==state_menu){
			InputBoard.getIns().draw(g);
		}
	}
	
	
	private void drawTip(Graphics g){
		NoticeBoard.getIns().draw(g);
	}
	
	private void drawPShop(Graphics g){
		ShopItem[] items;
		Role r = GameEngine.getChar();
		// The local player's own shop (owner 0 or own ID) is read live from the Role; any other
		// owner's shop is read from m_items.
		if (m_owner == r.getID() || m_owner == 0) {
			items = r.getShop();
		}
		else
		{
			items =m_items;
		}
		
		// The pet selection screen replaces the whole shop view instead of overlaying it.
		if (m_state ==state_pet_sale) {
			m_petshow.draw(g);
		}
		else{
			BasicNewUI.draw(g);
			BasicNewUI.drawDivid(g,MainCanvas.CENTER_X + 276, MainCanvas.CENTER_Y + 84);
			// Builds a half-height buffer from listBar.png once. Anchor 114 reuses it as the
			// background for each description row.
			if(m_imgDescBg==null){
				Image img=Tools.loadImageCommon("/res/pic/newUI/listBar.png");
				m_imgDescBg=Image.createImage(img.getWidth(), img.getHeight()>>1);
				Graphics bufg = m_imgDescBg.getGraphics();
				Tools.drawImage(bufg, img, 0, 40, 570, 40, 0, 0);
			}
			wPshop.draw(g);
			// The pet detail widget is drawn only when the selected slot holds a pet, meaning its
			// m_type is not 0.
			if (items[cursel] != null && items[cursel].m_type != 0) {
				wPshopPet.draw(g);
			}
			if(m_state==state_menu){
				Tools.clipGame(g);
				PopupList.getIns().draw(g);
			}
			else if(m_state==state_item_sale){
				m_pack.draw(g);
			}
			else if(m_state==state_input_money){
				InputNumberBoard.getIns().draw(g);
			}			
			else if(m_state==state_buy_query){
				Tools.clipGame(g);		
				ConfirmBoard.getIns().draw(g);				
			}
			// Painted after every overlay so the notice stays on top.
			if( m_showtip ){
				drawTip(g);	
			}
		}
	}
	
	/**
	 * Returns true when the caller should act: for type 1 this is a chosen purchase or a back-out,
	 * and for type 3 it is the close button. Type 2 always returns false.
	 */
	public boolean handle(){
		if(m_type==1){
			return handleShop();
		}
		else if(m_type==3){
			return handlePShop();
		}
		else{
			return false;
		}
	}
	
	private boolean handleShop(){
		if(m_state==state_main){
			ge.SetMenuSKPos();
			
			// Must match the grid origin in drawShop, or touches will hit the wrong cells.
			int x = 38, y = 83;
			if( MainCanvas.MOBILE_SCREEN == 0)
			{
				x = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0) + 38;
				y =(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0)  + 83;
			}
			
			boolean gonext=false;
			// The first touch on a cell selects it, and touching the already selected cell again
			// sets gonext. The loop does not break, so the last matching cell wins.
			for(int i=0;i<m_nitem;i++){
				if(GameEngine.SetPointKeyPos(x+i%8*64,y+i/8*71, ItemsGrid.itembackW, ItemsGrid.itembackH, false)){
					if(cursel!=i){
						cursel=i;
					}
					else{
						gonext=true;
					}
				}
			}
			
			
			// Item types 13, 14, 16 and 20 first ask for a quantity. Any other type is bought one
			// at a time and returns true immediately.
			if(gonext||ge.press(131072)||ge.press(65536)){
				if(cursel>=0&&cursel<m_items.length){
					PItem pi=m_items[cursel].m_pitem;
					CItem item=ItemManager.getInstance().getItem(pi.m_id);
					if(item.m_type==13||item.m_type==14||item.m_type==16||item.m_type==20){
						InputBoard.getIns().init(20, "\u8f93\u5165\u6570\u91cf", this);
						InputBoard.getIns().setOneItem("\u6570\u91cf");
						m_state=state_menu;
					}
					else{
						curnum=1;
						return true;
					}
				}
				
			}
			else if(ge.press(262144)){
				cursel=-1;
				return true;
			}
			else if(ge.press(8192)){
				if(cursel>0){
					cursel--;
					if(m_showfrom>cursel)
						m_showfrom-=8;
				}				
			}
			else if(ge.press(16384)){
				if(cursel<m_nitem-1){
					cursel++;
					if(cursel>=m_showfrom+32)
						m_showfrom+=8;
				}
			}
			else if(ge.press(4096)){
				if(cursel>7){
					cursel-=8;
					if(m_showfrom>cursel)
						m_showfrom-=8;					
				}
			}
			else if(ge.press(32768)){
				if(cursel+8<m_nitem){
					cursel+=8;
					if(cursel>=m_showfrom+32)
						m_showfrom+=8;					
				}
			}
		}
		else if(m_state==state_menu){
			// Key 2 confirms the entered value. A positive quantity returns true so the caller can
			// read getCurNum, while 0 or less returns to the grid. Key 1 cancels.
			KeyResult kr=InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				curnum=kr.value;
				if(curnum>0){
					return true;
				}
				else{
					m_state=state_main;
				}
			}
			else if(kr.key==1){
				m_state=state_main;
			}
		}
		return false;
	}
	
	public int getCurSel(){
		return cursel;
	}
	
	/**
	 * True when the owner is 0 or equals the local role's ID.
	 */
	private boolean isMe()
	{
		boolean bisMe = true;
		if (m_owner != 0) {
			Role r = GameEngine.getChar();
			if (m_owner != r.getID()) {
				bisMe = false;
			}
		}
		return bisMe;
	}
	
	private boolean handlePShop(){
		boolean back=false;
		// A visible tip absorbs all input until it is dismissed with either key result 1 or 2.
		if( m_showtip ){
			KeyResult kr=NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2||kr.key==1){
				m_showtip=false;
			}
			return false;
		}
		
		if(m_state==state_main){
			boolean gonext=false;
			// The six slots are laid out 3 per row with a 66 px pitch, starting at anchor 103. For
			// example, slot 4 is at (sx+66, sy+66). The loop stops at the first slot hit, and a
			// newly selected slot triggers a detail query.
			int sx = wPshop.findAnchor(103).getX();
			int sy = wPshop.findAnchor(103).getY();
			int gap = 66;
			for (int i = 0; i < 6; i++) {
				if (GameEngine.SetPointKeyPos(sx + i % 3 * gap, sy + i / 3 * gap,
						ItemsGridNew.itembackW, ItemsGridNew.itembackH, false)) {
					if(cursel != i){
						cursel = i;
						qureyItem();
					}
					else
					{
						gonext = true;						
					}
					break;
				}
			}	
			// The close button ends the shop; in m_normal mode it also clears the selection.
			if(BasicNewUI.touchButton(ge) == 1 ){
				if(m_normal)
				{
					cursel = -1;
				}
				return true;
			}
			else if(gonext||ge.press(131072)||ge.press(65536)){
				// A visitor gets a single buy entry (code 3), and only for a filled slot. The
				// popup opens 58 px to the right of that slot's anchor.
				if(!isMe()){
					if(m_items[cursel]!=null)
					{
						m_menu[0]=3;
						m_state=state_menu;
						String []items=new String[1];
						for (int i = 0; i < items.length; i++) {
							items[i]=MenuItemName[m_menu[i]];
						}
						int sx1=wPshop.findAnchor(cursel+103).getX()+58;
						int sy1=wPshop.findAnchor(cursel+103).getY();
						PopupList.getIns().init(sx1, sy1, items, false);
					}
				}
				else
				{
					Role r1 = GameEngine.getChar();
					ShopItem[] items0 = r1.getShop();
					String []items;					
					// In the owner's own shop, an empty slot offers codes 0 and 1 (list an item or
					// a pet), while a filled slot offers code 2 (withdraw). In m_normal mode the
					// method returns true instead, and an empty slot also clears cursel.
					if(items0[cursel]==null)
					{
						if(m_normal)
						{
							cursel = -1;
							return true;
						}
						m_menu[0] = 0;
						m_menu[1] = 1;
						items=new String[2];
						for (int i = 0; i < items.length; i++) {
							items[i]=MenuItemName[m_menu[i]];
						}
					}
					else
					{
						if(m_normal)
							return true;
						m_menu[0] = 2;
						items=new String[1];
						for (int i = 0; i < items.length; i++) {
							items[i]=MenuItemName[m_menu[i]];
						}
					}
					int sx1=wPshop.findAnchor(cursel+103).getX()+58;
					int sy1=wPshop.findAnchor(cursel+103).getY();
					PopupList.getIns().init(sx1, sy1, items, false);						
					m_state=state_menu;
				}
			}
			else
			{
				// ScrollBar results 3, 4 and 11 all move the description window to the bar's
				// reported line.
				KeyResult kr=ScrollBar.getIns().keyPressed(0);
		        if(kr.key==3){
		        	d_showfrom=kr.value;
		        }
		        else if(kr.key==4){
		        	d_showfrom=kr.value;
		        }
		        else if(kr.key==11){
		        	d_showfrom=kr.value;
		        }
			}
			
		}
		else if(m_state==state_menu){
			KeyResult kr=PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				// The popup reports a row, which m_menu converts into the action code.
				switch (m_menu[kr.value]) {
				case 0:// 物品
					// The backpack is created once and then reused each time an item is listed.
					if (m_pack==null) {
						m_pack=new Backpack(ge,1);						
					}					
					m_pack.setInput(1);
					m_state=state_item_sale;
					break;
				case 1://宠物
					// A fresh PetShow is created for every listing and released again when the pet
					// step finishes.
					m_petshow=new PetShow(ge);
					m_petshow.setType(1);
					m_state=state_pet_sale;
					break;
				case 2://下架
					ge.reqUnputPShop(cursel);
					m_state=state_main;
					break;
				case 3://购买
				{
					Role r=GameEngine.getChar();
					ShopItem[] items;
					// The confirm text shows the item's name and count, or the pet's name and
					// level, with the price as the tip line. If the slot is empty, both strings
					// stay empty but the board still opens.
					if(m_owner==r.getID()||m_owner==0){
						items=r.getShop();						
					}
					else{
						items=m_items;
					}
					String cont="",tip="";
					String name;
					if(items[cursel]!=null){
						if(items[cursel].m_type==0){
							PItem pi=items[cursel].m_pitem;
							name = pi.m_item.m_name;
							cont="\u786e\u5b9a\u8981\u8d2d\u4e70"+name+"*"+pi.m_num+"?"; 
						}
						else{
							Pet pet=items[cursel].m_pet;
							name = pet.m_name;
							cont="\u786e\u5b9a\u8981\u8d2d\u4e70"+name+" lv."+pet.m_level+"?";
						}
						tip="\u4ef7\u683c"+items[cursel].m_money;
					}
				
					m_state=state_buy_query;
					ConfirmBoard.getIns().init();
					ConfirmBoard.getIns().setContent(cont,tip);
					ConfirmBoard.getIns().SetTipColor(0xff0012);
				}
					break;
				case 4://取消
					m_state=state_main;
					break;
				}
			}
			else if(kr.key==1){
				m_state=state_main;
			}
		}
		else if(m_state==state_item_sale){
			// Once the backpack closes with a slot chosen, the item is rejected with a scroll tip
			// if it is not tradable, if it is locked, or if its slot index is at or beyond
			// getCurPackMaxIdx. Otherwise the slot and count are recorded and the price input
			// opens.
			if(m_pack.handle()){
				m_state=state_main;
				int sel=m_pack.getCursel();
				if(sel>=0){
					if (GameEngine.getChar().getPack(sel)!=null) {
						Role r=GameEngine.getChar();
						PItem pi = r.getPack(sel);
						if(!pi.canTrade())
							ge.addScrollTip("\u7ed1\u5b9a\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613!");
						else if(pi.m_locked){
							ge.addScrollTip("\u52a0\u9501\u7269\u54c1\u65e0\u6cd5\u4ea4\u6613!");
						}
						else if(sel>=r.getCurPackMaxIdx()){
							ge.addScrollTip("\u8be5\u884c\u56ca\u683c\u65e0\u6cd5\u4f7f\u7528!");							
						}
						else {
							m_sind=sel;
							m_snum=m_pack.getCurNum();
							m_stype=0;
							m_state=state_input_money;
							InputNumberBoard.getIns().initByTitle(1000000000, 1, this);
							InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);							
						}
					}					
				}
			}
		}
		else if(m_state==state_input_money){
			KeyResult kr=InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// Confirming sends the type, index, count and entered price together; either key
			// result then returns to the slot view.
			if(kr.key==2){
				ge.reqPutPShop(m_stype,m_sind,m_snum,InputNumberBoard.getIns().getInput());
				m_state=state_main;
			}
			else if(kr.key==1){
				m_state=state_main;
			}
			// Runs on every frame spent in this state and restores the title set in the
			// constructor.
			BasicNewUI.reSetTitle(30);
		}
		else if(m_state==state_pet_sale){			
			// When the pet list finishes with a pet chosen, an untradable pet only produces a tip;
			// any other pet goes on to the price input. m_petshow is cleared in every case.
			if(m_petshow.handle()){
				m_state=state_main;
				m_sind=m_petshow.getCurPet();
				m_stype=1;
				if(m_sind>=0){
					Pet pet = GameEngine.getChar().getPet(m_sind);
					if (!pet.canTrade())
					{
						ge.addScrollTip("\u8be5\u5ba0\u7269\u5df2\u7ed1\u5b9a\uff0c\u65e0\u6cd5\u4ea4\u6613\u3002");
					}
					else {
						m_state = state_input_money;
						InputNumberBoard.getIns().initByTitle(1000000000, 1, this);
						InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
					}
					
				}
				m_petshow=null;
			}
		}
		else if(m_state==state_buy_query){
			
			int res=ConfirmBoard.getIns().handle();
			// A purchase sends the owner, the slot and that slot's m_sid, and it reads from
			// m_items, the list used for a shop owned by someone else.
			if (res==ConfirmBoard.RES_CONFIRM) {
				if(m_items[cursel]!=null){
					ge.reqPShopBuy(m_owner, cursel,m_items[cursel].m_sid);	
				}
				m_state=state_main;
			}
			else if (res==ConfirmBoard.RES_CLOSE) {
				m_state=state_main;
			}
		}
		return back;
	}
	
	/**
	 * Resets the description scroll and then requests details for the selected slot only if that
	 * item or pet has not already been queried, using a text width of 400.
	 */
	private void qureyItem()
	{
		d_showfrom=0;
		Role r = GameEngine.getChar();
		ShopItem si = r.getShop(cursel);
		if (!isMe()) {
			si = m_items[cursel];
		}
		if (si != null) {
			if(si.m_type==0){
				if (!si.m_pitem.isQuery()) {
					Tools.print("shop will query---");
					queryPShop(cursel, 400);
				}
			}
			else if(!si.m_pet.isQuery()){
				Tools.print("shop will query pet ---");
				queryPShop(cursel, 400);
			}
		}
	}
	
	public int getCursel(){
		return cursel;
	}
	
	public int getCurNum(){
		return curnum;
	}
	
	/**
	 * Ignored once m_nitem reaches m_max. For example, after setCapacity(10) the eleventh call
	 * adds nothing. A new PItem is created from the ID.
	 */
	public void addItem(int nid,int price){
		if(m_nitem<m_max){
			m_items[m_nitem]=new ShopItem(nid);
			m_items[m_nitem].m_money=price;
			m_items[m_nitem].m_pitem=new PItem(nid);
			m_nitem++;
		}
	}
	
	/**
	 * Stores the given PItem object itself in the slot, so later changes to it show up in the
	 * shop.
	 */
	public void addItem(PItem pi,int price){
		if(m_nitem<m_max){
			m_items[m_nitem]=new ShopItem(pi.m_id);
			m_items[m_nitem].m_money=price;
			m_items[m_nitem].m_pitem=pi;
			m_nitem++;
		}
	}
	
	public void setTip(String str){
		m_tip=str;
		m_showtip=true;
		NoticeBoard.getIns().init(m_tip);
	}
	
	/**
	 * Result 1 empties the sold slot; any other result shows the supplied tip.
	 */
	public void soldItem(int res,int ind,String tip)
	{	
		if (res == 1) {
			m_items[ind] = null;			
		}
		else {
			m_tip =tip;
			m_showtip = true;
			NoticeBoard.getIns().init(m_tip);
		}
	}
	
	public void unputPShop(int ind)
	{
		m_items[ind] = null;
	}
	
	/**
	 * Creates a six-slot array on first use. The count is stored as a byte, so a count of 300
	 * becomes 44. A pet slot is linked to the Monster that findMonster returns for the same ID.
	 */
	public void addPItem(int ind,int id,int type,int num,int money,int sid){
		if(m_items==null){
			m_items=new ShopItem[6];
			m_nitem=6;
		}
		ShopItem pitem=new ShopItem(id);
		pitem.m_type=(byte)type;
		pitem.m_money=money;
		pitem.m_sid=sid;
		m_items[ind]=pitem;
		if(type==0){
			m_items[ind].m_pitem=new PItem(id);
			m_items[ind].m_pitem.m_num=(byte)num;
		}
		else{
			m_items[ind].m_pet=new Pet(id);
			Monster pm=ge.findMonster(id);
			m_items[ind].m_pet.setMonster(pm);
		}
	}
	
	/**
	 * Sends a detail request for a filled slot. For an item it also resolves the definition,
	 * requests the description if it is missing, and rebuilds the text at width maxw; a pet gets
	 * only the detail request.
	 */
	public void queryPShop(int ind,int maxw){
		if(isMe()){
			Role r=GameEngine.getChar();
			ShopItem psi=r.getShop(ind);
			if (psi!=null) {
				ge.reqPShopDetail(0,m_owner,ind);
				if (psi.m_type==0) {
					if(psi.m_pitem.m_item==null){
						psi.m_pitem.m_item=ItemManager.getInstance().getItem(psi.m_pitem.m_id);
					}
					if (psi.m_pitem.m_item.m_desc==null) {
						ge.reqItemDesc(psi.m_pitem.m_id);
					}
					psi.m_pitem.makeItemCT(maxw);
				}
			}			
		}
		else
		{
			if (m_items[ind] != null) {
				ge.reqPShopDetail(0,m_owner, ind);
				if (m_items[ind].m_type == 0) {
					if (m_items[ind].m_pitem.m_item==null) {
						m_items[ind].m_pitem.m_item=ItemManager.getInstance().getItem(m_items[ind].m_pitem.m_id);
					}
					if (m_items[ind].m_pitem.m_item.m_desc == null) {
						ge.reqItemDesc(m_items[ind].m_pitem.m_id);
					}
					m_items[ind].m_pitem.makeItemCT(maxw);
				}
			}
		}
		
	}
	
	public PItem getPShop(int ind){
		return m_items[ind]==null?null:m_items[ind].m_pitem;
	}
	
	public Pet getPShopPet(int ind){
		return m_items[ind]==null?null:m_items[ind].m_pet;
	}
	
	/**
	 * Reads from the start of the stream in a fixed order: a count byte, then for each entry an
	 * index byte, an ID short, the PItem body, the hbType byte, the price int and the type byte,
	 * and finally a trailing int. Each ShopItem is built from the entry's index, and the array is
	 * sized exactly to the count.
	 */
	public void gotMallItems(ReadStream rs){
		rs.setCursor(0);
		m_nitem=rs.decodeByte();
		m_items=new ShopItem[m_nitem];
		for(int i=0;i<m_nitem;i++){
			int ind=rs.decodeByte();
			int id=rs.decodeShort();
			ShopItem psi=new ShopItem(ind);
			PItem pi=new PItem(id);
			psi.m_pitem=pi;
			ge.readPItem(pi, rs);
			psi.m_hbType=rs.decodeByte();
			psi.m_money=rs.decodeInt();
			psi.m_type=rs.decodeByte();
			m_items[i]=psi;
		}
		m_xinmoScore=rs.decodeInt();
	}
	

	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align) {
		if (m_type==3) {
			Role r=GameEngine.getChar();
			PItem pi=null;
			Pet pet = null;
			ShopItem[] items;
			if (m_owner == r.getID() || m_owner == 0) {
				items=r.getShop();
			}
			else
			{
				items = m_items;
			}
			byte type = -1;
			if (items[cursel] != null) {
				if (items[cursel].m_type == 0) {
					pi = items[cursel].m_pitem;
					if (pi.m_item != null && pi.m_item.isOK()) {
						type = 1;
					}
					else {
						type = -1;
					}
				}
				else
				{
					pet = items[cursel].m_pet;
					if (pet != null && pet.isQuery()) {
						type = 2;
					}
					else {
						type = -1;
					}
				}
			}
			int size=18;
			if (id == 100) {
				// The badge image stacks two 98x27 frames; the frame at y 27 is shown when the
				// viewer owns the shop.
				Tools.drawImage(g, m_imgOwner, 0, m_owner == r.getID()?27:0,
						98, 27, posX, posY);
			}
			else if (id == 101) {
				// Drawn only for another player's shop. The name is shifted left by half the width
				// of the tag string at size 18, so the name and the tag after it sit around
				// posX+90, with the tag's colour chosen by isGm.
				int off;
				if (m_owner != r.getID()) {
					Tools.drawImage(g, m_imgNameBg, posX, posY);
					off = Tools.getW("\u3010\u5b98\u65b9\u3011", size)>>1;
					int anchor = 3;
					g.setColor(0xffffff);
					g.drawSizedString(m_name, size, posX+90-off, posY, anchor);
					int nw=Tools.getW(m_name, size)>>1;
					if(isGm){
						g.setColor(0xff0012);
						g.drawSizedString("\u3010\u5b98\u65b9\u3011", size, posX+90+nw, posY,17);
					}
					else{
						g.setColor(0x00E251);
						g.drawSizedString("\u3010\u73a9\u5bb6\u3011", size, posX+90+nw, posY,17);
					}
				}
			}
			else if (id == 102) {
				Tools.drawImage(g, m_imgItemBg, posX, posY);
			}
			else if (id >= 103 && id <= 108) {
				int dx=posX,dy=posY;
				// The slot image holds two 56x56 frames: x 0 is the empty frame and x 56 is the
				// selection highlight, drawn over it for the selected slot.
				Tools.drawImage(g, m_imgItemSel, 0,0, 56, 56, dx, dy);
				if (cursel==id-103) {
					Tools.drawImage(g, m_imgItemSel, 56,0, 56, 56, dx, dy);
				}
				int i= id-103;
				if (items[i] != null) {
					if (items[i].m_type == 0) {
						pi = items[i].m_pitem;
						if (pi.m_item == null) {
							pi.m_item = ge.getItem(pi.m_id);
						}
						if (pi.m_item.isOK()) {
							if (pi.m_image == null) {
								pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							}
							if(pi.m_image!=null)
							{
								ItemsGridNew.drawItemImg(g, pi.m_image, dx+4+ItemsGridNew.itemOffX, dy+4+ItemsGridNew.itemOffY, 20);
							}
							// Counts are drawn only when a slot holds more than one unit.
							if (pi.m_num > 1) {
								GameEngine.drawPItemNum(g, dx - 4, dy+6, pi.m_num);
							}
						}						
					}
					else
					{
						pet=items[i].m_pet;
						if (pet.imgHead==null) {
							pet.imgHead=Tools.loadImage("/res/head/mhead"+pet.getMonster().getPic()+".png");
						}
						g.drawImage(pet.imgHead, dx + 4+ItemsGridNew.petOffX, dy + 4+ItemsGridNew.petOffY, 20);
					}
				}
			}
			else if (id==109||id==110) {
				// IDs 109 and 110 choose 38 px frames; for example, 110 reads from source x 38.
				Tools.drawImage(g, m_imgTxtTitle1, (id-109)*38,0, 38, 18, posX, posY);
			}
			else if (id==111) {
				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,0);
				
				if (type == 1) {
					if (pi.m_item.m_name != null) {
						g.setColor(0xffffff);
						g.drawSizedString(pi.m_item.m_name, size, posX+4, posY,20);
					}
				}
				else if (type == 2) {
					if(pet.m_name!=null){
						// Pet classes from 1 upward index the colour table at class-1 (class 3
						// uses entry 2). Class 0 keeps whatever colour was set before.
						if (pet.getPClass() >= 1) {
							g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[pet.getPClass()-1]);
						}
						g.drawSizedString(pet.m_name, size, posX+4, posY,20);
					}
				}
			}
			else if (id==112)
			{
				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,0);
				// Copies the 37x37 coin frame at source x 111, drawn 30 px in from the bar's right
				// edge. The price is shown only when the selected slot classified as something
				// other than -1.
				Tools.drawImage(g, m_imgCoin, 111,0, 37,37, posX + align-30, posY-7);
				if (type != -1) {					
					InputNumberBoard.drawIntWithColor(g, posX+4, posY+2, items[cursel].m_money);
				}
			}
			else if (id==113) {
				if (m_state==state_item_sale) {
					ge.drawNoteBar(g, posX, posY,"\u9009\u62e9\u7269\u54c1",20);
				}
				else if (m_state==state_main||m_state==state_menu)
				{
					if (type == 1||type==-1) {
						Tools.drawImage(g, m_imgSubTitle, 0, 0, 120, 28, posX, posY);
					}
					else if (type == 2) {
						Tools.drawImage(g, m_imgSubTitle, 0, 28, 120, 28, posX, posY);
					}
				}
			}
			else if(id==114) {
				// Draws 7 background rows and the name on the first row. The description text is
				// rebuilt when it is missing, when the item has not been queried (a detail request
				// is also sent then), or when the definition is flagged needRemake. The line count
				// becomes the scroll total, and the bar is drawn only when the text has more lines
				// than LIST_CAPCITY.
				if(type==1){
					size=20;
					for (int i = 0;i<7; i++) {
						MainCanvas.drawFixedWidthBg(g, m_imgDescBg, posX-8, posY-6+BasicNewUI.LIST_GAP*i, align+20, 180);
					}
					g.setColor(0);
					g.drawSizedString(pi.m_item.m_name, size, posX, posY,20);
					if (pi.ct==null||!pi.isQuery()) {
						if(!pi.isQuery()){
							queryPShop(cursel, align);
						}
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					if(pi.m_item.needRemake){
						ScrollBar.getIns().updateWidthIndex(0);
						pi.makeItemCT(align);
					}
					
					if (pi.ct != null) {
						pi.ct.drawSmallWithGap(g, pi.ct, posX, posY +BasicNewUI.LIST_GAP,d_showfrom+1, BasicNewUI.LIST_CAPCITY-1, size, BasicNewUI.LIST_GAP);
						int line=pi.ct.getLine();
						ScrollBar.getIns().setTotal(line);
						ScrollBar.getIns().setCoverx(align);
						if (line > BasicNewUI.LIST_CAPCITY) {	
							ScrollBar.getIns().drawAviableLine(g);	
						}
					}
				}
				
			}
			else if(id>=121&&id<=146){
				// Pet detail anchors 121-146 are painted only when the selected slot holds a
				// queried pet.
				if (type==2) {
					ge.drawPetDetailFromWidget(g, pet, id, posX, posY, align);
				}
			}
		}
	}
	
	@Override
	public void drawInputDesc(Graphics g, int startX, int startY) {
		if (m_type==3) {
			if(m_state==state_input_money){
				int dx,dy;
				PItem pi;
				Role r = GameEngine.getChar();
				if (m_stype==0) {
					pi = r.getPack(m_sind);
					if (pi != null) {
						dx=startX;
						dy=startY;
						if(pi.m_image==null){
							if(pi.m_item==null){
								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
							}
							pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						}
						if(pi.m_image!=null)
						{
							ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
						}
						if(pi.m_item!=null){
							if(pi.m_item.m_name!=null){
								g.setColor(0xFFFFFF);
								g.drawSizedString(pi.m_item.m_name, 20, dx+30, dy,20);
							}
						}
					}
				}
				else{
					Pet pet=r.getPet(m_sind);
					if(pet!=null){
						if(pet.imgHead==null){
							pet.imgHead=Tools.loadImage("/res/head/mhead"+pet.getMonster().getPic()+".png");
						}
						g.drawImage(pet.imgHead, startX, startY,20);
						g.setColor(0xFFFFFF);
						g.drawSizedString(pet.m_name, 20, startX+30, startY,20);
					}					
				}
			}
		}
		else if (m_type==2) {
			if (m_state == state_menu) {
				PItem pi = m_items[m_sind].m_pitem;
				int dx,dy;
				dx=startX;
				dy=startY;
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						}
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, dx, dy, 20);
					}
					if (pi.m_item != null && pi.m_item.m_name != null) {
						g.drawString(pi.m_item.m_name, dx + 30, dy, 20);
					}
					
				}
			}
		}
	}
	/**
	 * Controls the m_normal mode checked by handlePShop.
	 */
	public void setPShop(boolean b) {
		m_normal=b;
		
	}
	
	
	
}
