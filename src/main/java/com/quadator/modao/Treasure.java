/*
 * Runs a lottery and shop panel with two tabs: a 16-cell prize wheel, where single or ten-draw
 * rolls are bought with m_myPadges, and a limited shop where items are bought with m_myJade. recv
 * decodes server packets by opcode and fills the prize, shop and result arrays. draw renders
 * whichever tab m_curTab selects. handle turns touches into requests through GameEngine and also
 * steps the roll animation once per call. The boolean m_show* flags act as modal layers: while one
 * is set, handle routes input only to that layer and draw paints it on top. Rolls advance
 * m_curGeted toward m_rollTotalStep, and the result panel opens when the animation finishes.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements InputBoardImpl so InputNumberBoard can call back drawInputDesc. Implements
 * ListLineImpl so the shop SuperListBox calls back drawCommonLineFront to paint each row.
 */
public class Treasure implements InputBoardImpl,ListLineImpl{
	
	GameEngine m_ge;
	static public int TREASURE_OPEN = 1;
	/**
	 * Request code sent through reqTreasure each time the shop tab is entered.
	 */
	static public int TREASURE_JADE_SHOP = 2;
	/**
	 * Request codes for single and ten-fold rolls; the server answers them in recv as op 10 and op
	 * 11.
	 */
	static public int TREASURE_SINGLE = 10;
	static public  int TREASURE_TENFOLD = 11;
	
	int bgStartX;
	int bgStartY;
	Image m_imgBg;
	Image m_imgItemBg;		//奖品背景
	Image m_imgPool;		//奖池背景
	Image m_imgTab;			//标签页
	Image m_imgButton;		//按钮
	Image m_imgHook;			//选择框
	Image m_imgInfo;		//信息条
	Image m_imgResultBg;	//抽奖结果背景
	Image m_imgDigit;		//数字图片
	Image m_imgMobao;		//魔宝
	Image m_imgTongbao;	//通宝
	Image m_imgHelp;		//帮助
	Image m_imgRate;		//奖品倍率
	
	//今日限量兑换用
	Image m_imgJade;		//神玉
	Image m_imgSelBar;		//兑换条
	Image m_imgShopMark;	//兑换框
	Image m_imgBtnBuy;		//兑换按钮
	
	/**
	 * Parallel arrays indexed by wheel cell and sized by the count in op 1. draw and handle loop
	 * over 16 cells, so fewer entries than that would overrun.
	 */
	int [] m_itemId;		//奖品ID(小于10的是钱)
	int [] m_itemNum;		//奖品数量
	PItem [] m_items;		//奖品实体,若ID>10
	/**
	 * Holds the server byte minus one. Used both as the 56-pixel column in m_imgItemBg and as the
	 * index into the four-entry tooltip colour table, so the server byte is expected to be 1 to 4.
	 */
	int [] m_itemBgColor;	//奖品背景索引
	int m_poolNumber;		//奖池通宝总量
	int m_myPadges;			//魔界令数量
	int m_padgePrice;		//魔界令兑换价格
	/**
	 * During a roll, the number of steps taken so far; the highlighted cell is this value modulo
	 * 16. After a skipped single roll it is set directly to the winning cell.
	 */
	int m_curGeted = 0;		//用于抽中提示
	/**
	 * Total steps of the current roll. Zero means no roll is pending, which disables the post-roll
	 * wait in handle.
	 */
	int m_rollTotalStep=0;	//滚动总步数
	int m_rollCounter = 0;	//滚动计数
	int m_roolMidLoop; 		//中间多转几圈
	boolean m_isRolling = false;
	int m_rolltype = 0;		//1 单抽 2 10连抽
	/**
	 * Static, so the skip checkbox setting carries over to any new Treasure instance.
	 */
	static public boolean m_skipRoll;	//跳过抽奖
	
	
	Hint m_hint;			//帮助面板
	
	boolean m_showConfirm;	//显示兑换确认面板
	boolean m_showInput;	//显示输入面板
	boolean m_showResult;	//显示抽取结果
	boolean m_showHelp;		//显示帮助
	/**
	 * 0 selects the prize wheel tab and 1 the limited shop tab.
	 */
	int m_curTab;
	
	/**
	 * Shop list row whose slot is highlighted; m_selLeft picks the left or right slot of that row.
	 */
	int m_curSelIdx;
	String m_strItem;		//道具属性
	/**
	 * 0 hides the item tooltip. 1 or 2 shows it, and value 2, used for cells 5 to 8, is passed as
	 * true to drawItemAttrSimple.
	 */
	int m_showSimpleName=0;	//属性tip
	int m_showIdx;		//属性悬浮于哪个item
	int showNameX;
	int showNameY;

	//今日限量兑换
	int m_myJade;						//我的神玉数量
	int [] m_shopItemPrice;				//服务端发过来的价格
	String [] m_shopItemInfo;			//服务端发过来的信息
	PItem [] m_shopItem;				//道具信息
	/**
	 * Shop index, row*2 plus column, of the purchase awaiting a reply. op 4 updates that item's
	 * info text only when its index matches, then sets this to -1.
	 */
	int m_buyIdx;						//购买的那一行
	SuperListBox m_listShop;
	int m_exchangeNum;					//要兑换的数量
	boolean m_selLeft;
	
	int resultNum;							//抽到的数量
	Image imgResItem;						//抽到的道具
	int[] m_resultItemId;					//10连抽道具ID
	int[] m_resultItemNum;					//10连抽道具数量
	int[] m_resultItemColor;				//10连抽道具颜色
	PItem [] m_resultItems;					//10连抽道具信息
	
	int tabStartX;
	int tabStartY;
	int btnSingleStartX;
	int btnXStartX;
	int btnStartY;
	
	int shopBtnStartX;
	int shopBtnStartY;
	int minusStartX;
	int plusStartX;
	int plusStartY;
	
	//16个奖品格子相对左上角的偏移,顺时针一圈
	int [][] itemPosOff = {
	{0,0},{72,0},{144,0},{216,0},{288,0},{360,0},
	{360,72},{360,144},{360,216},
	{288,216},{216,216},{144,216},{72,216},{0,216},
	{0,144},{0,72}};
	/**
	 * Loads the fixed panel images. Coin icons and the jade image are loaded later, in recv op 1.
	 */
	public Treasure(GameEngine ge){
		m_ge = ge;
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/treasure/treasureBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/treasure/itemBg.png");
		m_imgPool = Tools.loadImageCommon("/res/pic/newUI/treasure/poolBg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/treasure/tab.png");
		m_imgButton = Tools.loadImageCommon("/res/pic/newUI/treasure/button.png");
		m_imgHook = Tools.loadImageCommon("/res/pic/newUI/treasure/hook.png");
		m_imgInfo = Tools.loadImageCommon("/res/pic/newUI/treasure/info.png");
		m_imgResultBg = Tools.loadImageCommon("/res/pic/newUI/treasure/resultBg.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/treasure/digit.png");
		m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/blackJack/help.png");
		m_imgRate = Tools.loadImageCommon("/res/pic/newUI/treasure/rate.png");
		init();
	}
	
	/**
	 * Positions are offsets from the canvas center, so the layout follows MainCanvas.CENTER_X and
	 * CENTER_Y.
	 */
	void init(){
		bgStartX = MainCanvas.CENTER_X - 32;
		bgStartY = MainCanvas.CENTER_Y - 34;
		
		tabStartX = bgStartX + 308;
		tabStartY = bgStartY + 104;
		
		btnSingleStartX = bgStartX + 380;
		btnXStartX = bgStartX + 588;
		btnStartY = bgStartY + 457;

		m_hint = new Hint();
		m_hint.initForNew();
	}
	
	/**
	 * Reads one opcode byte, then decodes that opcode's fields in a fixed order. Each read must
	 * match the server's write order, or every later field shifts.
	 */
	public void recv(ReadStream rs){
		int op = rs.decodeByte();
		if(op == 1){			//界面数据
			m_myPadges = rs.decodeInt();		//我的魔界令
			m_padgePrice = rs.decodeShort();	//魔界令兑换价格
			m_poolNumber = rs.decodeInt();		//奖池通宝总量
			int num = rs.decodeByte();			//奖品数量
			// Each op 1 packet replaces the prize arrays.
			m_itemId = new int[num];
			m_itemNum = new int[num];
			m_items = new PItem[num];
			m_itemBgColor = new int[num];
			for(int i=0; i<num; i++){
				m_itemId[i] = rs.decodeShort();		//奖品ID
				m_itemNum[i] = rs.decodeShort();	//获取数量
				m_itemBgColor[i] = rs.decodeByte()-1;
				// IDs below 10 are currencies drawn from icons, and only IDs above 10 get a PItem.
				if(m_itemId[i] > 10){
					m_items[i] = new PItem(m_itemId[i]);
					// Fills in the item definition, then its image, only when the PItem
					// constructor left them null.
					if (m_items[i].m_item == null) {
						m_items[i].m_item = ItemManager.getInstance()
								.getItem(m_items[i].getID());
					}
					if (m_items[i].m_image == null) {
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					}
				}
			}
			//魔宝通宝图片
			Image img = Tools.loadImageCommon("/res/pic/coinIcons.png");
			m_imgMobao = Image.createImage(img, 37, 0, 37, 37, 0);
			m_imgTongbao = Image.createImage(img, 0, 0, 37, 37, 0);
			m_imgJade = Tools.loadImageCommon("/res/pic/newUI/treasure/jade.png");
		} else if(op == 2){		//神玉兑换信息
			m_myJade = rs.decodeInt();
			int num = rs.decodeByte();
			m_shopItemPrice = new int[num];
			m_shopItemInfo = new String[num];
			m_shopItem = new PItem[num];
			for(int i=0; i<num; i++){
				int itemId = rs.decodeShort();
				m_shopItemPrice[i] = rs.decodeInt();
				m_shopItemInfo[i] = rs.decodeString();
				m_shopItem[i] = new PItem(itemId);
				if (m_shopItem[i].m_item == null) {
					m_shopItem[i].m_item = ItemManager.getInstance()
							.getItem(m_shopItem[i].getID());
				}
				if (m_shopItem[i].m_image == null) {
					m_shopItem[i].m_image = ImageManager.getIns().getItemImage(m_shopItem[i].m_item.m_pic);
				}
			}
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/treasure/itemSel.png");
			m_imgShopMark = Tools.loadImageCommon("/res/pic/newUI/treasure/shopMark.png");
			m_imgBtnBuy = Tools.loadImageCommon("/res/pic/newUI/treasure/btnBuy.png");
			int dx = bgStartX + 310;
			int dy = bgStartY + 158;
			// Two items per list row, so the row count is num divided by two, rounded up; for
			// example, 5 items give 2 + 1 = 3 rows.
			int total = num/2 + (num%2>0?1:0);
			int width = 324;
			int gap = 80;
			m_listShop = new SuperListBox(dx,dy,width,gap,4,total,20);
			m_listShop.setWithoutSBar();
			m_listShop.setIListline(this);
			// Registers the list with the canvas as its target list box.
			MainCanvas.getIns().setTargetSuperListBox( m_listShop );
			shopBtnStartX = bgStartX + 648+8;
			shopBtnStartY = bgStartY + 428;
			minusStartX = bgStartX + 638 + 34;
			plusStartX = bgStartX + 638 + 130;
			plusStartY = bgStartY + 316;
			// Each time shop data arrives, the exchange quantity starts again at 1.
			m_exchangeNum = 1;
		} else if(op == 3){		//魔界令购买
			// A result of 1 means success and carries the new count; any other value carries an
			// error text shown as a tip.
			int res = rs.decodeByte();
			String msg;
			if(res == 1){
				m_myPadges = rs.decodeInt();
				msg = "购买成功!";
			} else {
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		} else if(op == 4){	//神玉兑换
			int res = rs.decodeByte();
			String msg;
			if(res == 1){
				m_myJade = rs.decodeInt();
				int idx = rs.decodeByte();
				// Updates the info text only if the reply is for the pending purchase.
				if(m_buyIdx == idx){
					m_shopItemInfo[idx] = rs.decodeString();
					m_buyIdx = -1;
				}
				msg = "购买成功!";
			} else {
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		} else if(op == 10){	//单抽
			m_myPadges = rs.decodeInt();		//魔界令
			m_poolNumber = rs.decodeInt();		//奖池通宝总量
			int result = rs.decodeByte();	//中奖位置
			m_rolltype = 1;
			m_roolMidLoop = Tools.getRandom(2);
			// Adding whole laps of 16 keeps the landing cell equal to result. For example, 1 extra
			// lap and result 5 give (1+2)*16+5 = 53 steps, and 53 % 16 = 5.
			m_rollTotalStep = (m_roolMidLoop+2)*16 + result;
			m_rollCounter = 0;
			// Skipping jumps the highlight straight to the winning cell and opens the result panel
			// without animating.
			if(m_skipRoll){
				m_showResult = true;
				m_curGeted = result;
			} else {
				m_curGeted = 0;
				m_isRolling = true;
			}
			resultNum = rs.decodeInt();			//获取数量
			// Picks the result icon: ID 1 gives m_imgMobao, ID 2 gives m_imgJade, other IDs below
			// 10 give m_imgTongbao, and larger IDs give the item picture.
			if(m_itemId[result] < 10){
				if(m_itemId[result] == 1){
					imgResItem = m_imgMobao;
				} else if(m_itemId[result] == 2){
					imgResItem = m_imgJade;
				} else {
					imgResItem = m_imgTongbao;
				}
			} else {
				PItem pi = new PItem(m_itemId[result]);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance()
							.getItem(pi.getID());
				}
				imgResItem = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
		} else if(op == 11){	//十连抽
			m_myPadges = rs.decodeInt();				//魔界令
			m_poolNumber = rs.decodeInt();				//奖池通宝总量
			int result = rs.decodeByte();				//终点中奖位置
			m_rolltype = 2;
			m_roolMidLoop = Tools.getRandom(2);
			m_rollTotalStep = (m_roolMidLoop+2)*16 + result;
			m_rollCounter = 0;
			if(m_skipRoll){
				m_showResult = true;
			} else {
				m_isRolling = true;
			}
			// Reset here even when skipping, so a skipped ten-draw leaves the highlight on cell 0.
			m_curGeted = 0;
			m_resultItemId = new int[10];
			m_resultItemNum = new int[10];
			m_resultItemColor = new int[10];
			m_resultItems = new PItem[10];
			for(int i=0; i<10; i++){
				m_resultItemId[i] = rs.decodeShort();
				m_resultItemNum[i] = rs.decodeInt();
				m_resultItemColor[i] = rs.decodeByte()-1;
				if(m_resultItemId[i] > 10){
					m_resultItems[i] = new PItem(m_resultItemId[i]);
					if (m_resultItems[i].m_item == null) {
						m_resultItems[i].m_item = ItemManager.getInstance()
								.getItem(m_resultItems[i].getID());
					}
					if (m_resultItems[i].m_image == null) {
						m_resultItems[i].m_image = ImageManager.getIns().getItemImage(m_resultItems[i].m_item.m_pic);
					}
				}
			}
		}
	}
	
	/**
	 * Paints back to front: dim overlay, background, tabs, the active tab's content, then any
	 * modal panel.
	 */
	public void draw(Graphics g){
		NoticeBoard.drawAlpha(g);											//透明底
		Tools.drawImage(g, m_imgBg, bgStartX, bgStartY);
		for(int i=0; i<2; i++){												//标签页
			// Each tab has a 44-pixel row in m_imgTab. The unselected look comes from x 114, and
			// the selected look from x 0 is painted over it.
			Tools.drawImage(g, m_imgTab, 114, i*44, 114, 44, tabStartX+i*120, tabStartY);
			if(m_curTab == i){
				Tools.drawImage(g, m_imgTab, 0, i*44, 114, 44, tabStartX+i*120, tabStartY);
			}
		}
		if(m_curTab == 0){		//魔界令
			int dx = bgStartX+344;				//奖品的左上角坐标
			int dy = bgStartY+178;
			// The wheel tab draws nothing until op 1 has filled m_itemId.
			if(m_itemId != null){
				int i = m_rollTotalStep%16;
				for(i=0; i<16; i++){									//奖品
					Tools.drawImage(g, m_imgItemBg, m_itemBgColor[i]*56, 56, 56, 56, dx+itemPosOff[i][0], dy+itemPosOff[i][1]);
					// Overlays the highlight frame on the cell the roll currently points at.
					if(m_curGeted%16 == i){
						Tools.drawImage(g, m_imgItemBg, 56, 0, 56, 56, dx+itemPosOff[i][0], dy+itemPosOff[i][1]);
					}
					if(m_itemId[i] < 10){
						if(m_itemId[i] == 1){//魔宝
							ItemsGridNew.drawItemImg(g, m_imgMobao, itemPosOff[i][0]+dx+16, itemPosOff[i][1]+dy+16, 20);
							if(m_itemNum[i] > 0){
								GameEngine.drawPItemNum(g, itemPosOff[i][0]+dx, itemPosOff[i][1]+dy+40, m_itemNum[i]);
							}
						} else if(m_itemId[i] == 2){//神玉
							ItemsGridNew.drawItemImg(g, m_imgJade, itemPosOff[i][0]+dx+16, itemPosOff[i][1]+dy+16, 20);
							if(m_itemNum[i] > 0){
								GameEngine.drawPItemNum(g, itemPosOff[i][0]+dx, itemPosOff[i][1]+dy+40, m_itemNum[i]);
							}
						} else if(m_itemId[i] >= 3 && m_itemId[i] <= 6){//通宝
							int cnt = m_itemId[i]-3;
							ItemsGridNew.drawItemImg(g, m_imgTongbao, itemPosOff[i][0]+dx+16, itemPosOff[i][1]+dy+16, 20);
							Tools.drawImage(g, m_imgRate, 0, cnt*18, 40, 18, itemPosOff[i][0]+dx+12, itemPosOff[i][1]+dy+34);
						}
					} else {
						if(m_items[i]!=null){
							// Item images may still be loading, so each frame retries the lookup
							// and draws only once the image exists.
							if (m_items[i].m_image == null) {
								m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
							}
							if (m_items[i].m_image != null) {
								ItemsGridNew.drawItemImg(g, m_items[i].m_image, itemPosOff[i][0]+dx+18, itemPosOff[i][1]+dy+18, 20);
								}
							if(m_itemNum[i]>0){
								GameEngine.drawPItemNum(g, itemPosOff[i][0]+dx, itemPosOff[i][1]+dy+40, m_itemNum[i]);
							}
						}
					}
				}
				Tools.drawImage(g, m_imgInfo, bgStartX+612, bgStartY+114);			//右上角我的数量
				g.setColor(0xffffff);
				g.drawSizedString(""+m_myPadges, 16, bgStartX+612+105, bgStartY+121, 3);
				Tools.drawImage(g, m_imgPool, bgStartX+410, bgStartY+244);			//奖池信息
				Tools.drawImage(g, m_imgHook, 0, 0, 18, 18, bgStartX+598, bgStartY+250);	//跳过按钮
				if(m_skipRoll){			//勾
					Tools.drawImage(g, m_imgHook, 18, 0, 18, 18, bgStartX+598, bgStartY+250);
				}
				{	//奖池
					int centerX = bgStartX+410+138;
					int centerY = bgStartY+244+104;
					// Splits the pool into a whole part in units of 10000 and the thousands digit.
					// Example: 123456 gives 12 and 3. If Tools.getNumWei(12) is 2, totalW is
					// 28+24+24 = 76 and drawing starts 38 pixels left of center. The digits 12 sit
					// at x+0, the 10-pixel glyph at x+28, the digit 3 at x+38, and the 24-pixel
					// glyph at x+52. Pools under 10000 draw nothing.
					int poolNumber1 = m_poolNumber/10000;
					int poolNumber2 = m_poolNumber%10000/1000;
					int wei = Tools.getNumWei(poolNumber1);
					// Width is 14 pixels per digit plus the 24-pixel closing glyph, plus 10 for
					// the separator and 14 for the digit when a thousands digit follows. Half of
					// it is subtracted to center the number.
					int totalW = (wei*14+24)  +  (poolNumber2>0?24:0);
					centerX -= totalW/2;
					if(poolNumber1>0){
						Tools.drawDigit(g, m_imgDigit, 14, 24, centerX, centerY, poolNumber1, 0, 0);
						if(poolNumber2 >0){
							Tools.drawImage(g, m_imgDigit, 164, 0, 10, 24, centerX+wei*14, centerY);
							Tools.drawDigit(g, m_imgDigit, 14, 24, wei*14+centerX+10, centerY, poolNumber2, 0, 0);
							Tools.drawImage(g, m_imgDigit, 140, 0, 24, 24, (wei+1)*14+centerX+10, centerY);
						} else {
							Tools.drawImage(g, m_imgDigit, 140, 0, 24, 24, centerX+wei*14, centerY);
						}
					}
				}
				if(m_showSimpleName > 0){
					// Tooltip text colour follows the background colour index of the hovered cell,
					// 0 to 3.
					int[] color = new int[4];
					color[0] = 0x00a8ff;
					color[1] = 0xcc00ff;
					color[2] = 0xff8a00;
					color[3] = 0xff0012;
					Tools.drawItemAttrSimple(g, m_strItem, color[m_itemBgColor[m_showIdx]], showNameX, showNameY, m_showSimpleName==2);
				}
				Tools.drawImage(g, m_imgButton, 0, 0, 142, 42, btnSingleStartX, btnStartY);	//单抽
				Tools.drawImage(g, m_imgButton, 0, 42, 142, 42, btnXStartX, btnStartY);		//10连抽
				Tools.drawImage(g, m_imgHelp, MainCanvas.CENTER_X + 742,MainCanvas.CENTER_Y + 418);	//帮助
				if(m_showResult){	//抽奖结果
					NoticeBoard.drawAlpha(g);
					Tools.drawImage(g, m_imgResultBg, bgStartX+172, bgStartY+140);
					if(m_rolltype == 1){	//单抽结果
						// After an animated roll m_curGeted equals m_rollTotalStep, whose value
						// modulo 16 is the winning cell.
						int color = m_itemBgColor[m_curGeted%16];
						int cdx = bgStartX+172+240;
						int cdy = bgStartY+140+112;
						Tools.drawImage(g, m_imgItemBg, color*56, 56, 56, 56, cdx, cdy);//奖品
						if(imgResItem != null)	
							ItemsGridNew.drawItemImg(g, imgResItem, cdx+18, cdy+18, 20);
						if (resultNum > 0) {
							GameEngine.drawPItemNum(g, cdx, cdy+44, resultNum);
						}
					} else {			//10抽结果
						int sx = bgStartX+172+88;
						int sy = bgStartY+140+80;
						int gap = 76;
						for(i=0; i<10; i++){
							// Lays out two rows of five, 76 pixels apart and 84 pixels between
							// rows. For example, i = 7 lands in column 2 of row 1, at sx+152,
							// sy+84.
							int cdx = sx+(i>4?(i-5)*gap:i*gap);
							int cdy = sy+(i>4?84:0);
							Tools.drawImage(g, m_imgItemBg, m_resultItemColor[i]*56, 56, 56, 56, cdx, cdy);//奖品
							if(m_resultItemId[i] < 10){
								if(m_resultItemId[i] == 1){//魔宝
									ItemsGridNew.drawItemImg(g, m_imgMobao, cdx+10, cdy+10, 0);
									if(m_resultItemNum[i] > 0){
										GameEngine.drawPItemNum(g, cdx, cdy+44, m_resultItemNum[i]);
									}
								} else if(m_resultItemId[i] == 2){//神玉
									ItemsGridNew.drawItemImg(g, m_imgJade, cdx+13, cdy+13, 0);
									if(m_resultItemNum[i] > 0){
										GameEngine.drawPItemNum(g, cdx, cdy+44, m_resultItemNum[i]);
									}
								} else if(m_resultItemId[i] >= 3 && m_resultItemId[i] <= 6){//通宝
									ItemsGridNew.drawItemImg(g, m_imgTongbao, cdx+10, cdy+10, 0);
									if(m_resultItemNum[i] > 0){
										GameEngine.drawPItemNum(g, cdx, cdy+44, m_resultItemNum[i]);
									}
								}
							} else {
								if(m_resultItems[i]!=null){
									if (m_resultItems[i].m_image != null) {
										ItemsGridNew.drawItemImg(g, m_resultItems[i].m_image, cdx+18, cdy+18, 20);
										}
									if(m_resultItemNum[i]>0){
										GameEngine.drawPItemNum(g, cdx, cdy+44, m_resultItemNum[i]);
									}
								}
							}
						}
					}
				}
				if (m_showInput) {
					InputNumberBoard.getIns().draw(g);
				}
				if(m_showHelp){
					m_hint.drawNewUI(g);
				}
				// Returns after the wheel tab so the shop branch below is not reached.
				return;
			}
		} else {				//今日限量
			if(m_listShop!=null){
				m_listShop.drawWithSbarLine(g);
				// Turns the selected row and column into a flat shop index, for example row 2,
				// right slot, gives 5.
				int idx = m_listShop.getDownIndex()*2 + (m_selLeft?0:1);
				// Guards the empty right slot of the last row when the item count is odd.
				PItem pi = idx < m_shopItem.length ? m_shopItem[idx] : null;
				int dx = bgStartX + 684;
				int dy = bgStartY + 176;
				if(pi!=null){		//右侧选中物品详情
					Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, dx, dy);
					if(pi.m_image != null){
						ItemsGridNew.drawItemImg(g, pi.m_image, dx+18, dy+18, 20);
					}
					if(pi.m_item.m_name != null){
						g.setColor(0xecd90a);
						g.drawSizedString(pi.m_item.m_name, 18, dx+28, dy+64, 3);
					}
					g.setColor(0xd37e65);
					g.drawSizedString(m_shopItemInfo[idx], 12, dx+28, dy+94, 3);
					dx = bgStartX + 310 + 328;	//隐形列表的右侧坐标
					dy = bgStartY + 158 + 158;	
					Tools.drawImage(g, m_imgShopMark, 0, 20, 154, 24, dx, dy);
					g.setColor(0xffffff);
					g.drawSizedString(""+m_exchangeNum, 16,  dx+94, dy+4, 3);	//兑换数量
					Tools.drawImage(g, m_imgShopMark, 0, 44, 154, 20, dx, dy+44);
					// The total cost shown is quantity times unit price, for example 3 × 30 = 90.
					g.drawSizedString(""+(m_exchangeNum*m_shopItemPrice[idx]), 16,  dx+100, dy+45, 3);	//兑换需要神玉
					Tools.drawImage(g, m_imgShopMark, 0, 64, 154, 20, dx, dy+76);
					g.drawSizedString(""+m_myJade, 16,  dx+100, dy+77, 3);	//我的神玉
					Tools.drawImage(g, m_imgBtnBuy, shopBtnStartX, shopBtnStartY);
				}
			}
			if (m_showInput) {
				InputNumberBoard.getIns().draw(g);
			}
			if(m_showConfirm){
				ConfirmBoard.getIns().draw(g);
			}
		}
	}
	
	/**
	 * Sets m_rolltype before the reply; recv op 10 or 11 sets it again on arrival.
	 */
	private void reqSingleRoll(){
		m_rolltype = 1;
		m_ge.reqTreasure(TREASURE_SINGLE);
	}
	private void reqTenFoldRoll(){
		m_rolltype = 2;
		m_ge.reqTreasure(TREASURE_TENFOLD);
	}
	
	/**
	 * Returns true only when the close spot at CENTER_X+734, CENTER_Y+22 is hit while no input,
	 * result or help layer is open. Otherwise it handles the active tab and returns false.
	 */
	public boolean handle(){
		if (m_showInput || m_showResult || m_showHelp
				|| !GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 734, MainCanvas.CENTER_Y + 22, 48, 48, false))
		{
			// Tabs switch only when no modal layer is open. Entering the shop tab sends a fresh
			// request every time.
			if(!m_showInput && !m_showResult && !m_showConfirm && !m_showHelp) {
				for (int i = 0; i < 2; i++) {
					if (GameEngine.SetPointKeyPos(tabStartX + i * 120, tabStartY, 114, 44, false)) {
						if (m_curTab != i) {
							m_curTab = i;
							if(m_curTab == 1){		//今日限量
								m_ge.reqTreasure(TREASURE_JADE_SHOP);
							}
						}
					}
				}
			}
			Role r = GameEngine.getChar();
			if(m_curTab == 0){
				// Help and the number input each take all input while open and end the call early.
				if (m_showHelp) {
					if (m_hint.handle()) {
						m_showHelp = false;
					}
					return false;
				}
				if (m_showInput) {
					KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
					// Key 2 confirms with the typed value and key 1 cancels; a purchase is
					// requested only for a value above zero.
					if (kr.key == 2) {
						int num = kr.value;
						if (num > 0) {
							m_ge.reqTreasureBuyPadge(num);
						}
						m_showInput = false;
					} else if (kr.key == 1) {
						m_showInput = false;
					}
					return false;
				}
				// Any touch clears the tooltip first, so a touch on another cell later in this
				// call reopens it for that cell.
				if(m_showSimpleName>0){
					if(m_ge.detectAnyPoint()){
						m_showSimpleName = 0;
						m_showIdx = -1;
					}
				}
				// Roll and exchange buttons work only when no roll is animating and no result or
				// help is showing.
				if(!m_showResult && !m_isRolling && !m_showHelp){
					if(GameEngine.SetPointKeyPos(btnSingleStartX, btnStartY, 142, 42, false)){	//单抽
						reqSingleRoll();
					}
					if(GameEngine.SetPointKeyPos(btnXStartX, btnStartY, 142, 42, false)){	//多抽
						reqTenFoldRoll();
					}
					if(GameEngine.SetPointKeyPos(bgStartX + 764, bgStartY + 114, 34, 34, false)){	//兑换魔界令
						// The exchange request is refused with a tip when the character's pack is
						// full.
						if (r.isPackFull()) {
							m_ge.addScrollTip("背包空间不足！");
						} else {							//显示输入数量面板
							InputNumberBoard.getIns().initDefaultTitle(99, this);
							InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
							m_showInput = true;
						}
					}
				}
				int dx = bgStartX+344;				//奖品的左上角坐标
				int dy = bgStartY+178;
				if(!m_showInput && !m_showResult && !m_showHelp){
					for(int i=0; i<16; i++){
						if(GameEngine.SetPointKeyPos(itemPosOff[i][0]+dx, itemPosOff[i][1]+dy, 56, 56, false)){
							// Cells 5 to 8 form the right column, where the tooltip is drawn with
							// the second layout.
							if(i>=5 && i<=8){
								m_showSimpleName = 2;
							} else{
								m_showSimpleName = 1;
							}
							m_showIdx = i;
							showNameX = itemPosOff[i][0]+dx+56;
							showNameY = itemPosOff[i][1]+dy;
							if(m_items!=null && m_items[i]!=null){
								m_strItem = m_items[i].m_item.m_name;
							} else if(m_itemId[i]==1){
								m_strItem = "魔宝*" + m_itemNum[i];
							} else if(m_itemId[i]==2){
								m_strItem = "神玉*" + m_itemNum[i];
							} else {
								int unit = m_poolNumber/100;	//一个单位是1%的总数量
								int [] rate = {1,3,9,20};
								int idx = m_itemId[i]-3;
								int num = unit * rate[idx];
								m_strItem = "通宝*" + num;
							}
						}
					}
					if(GameEngine.SetPointKeyPos(bgStartX+598, bgStartY+250, 18, 18, false)){	//跳过转动
						m_skipRoll = !m_skipRoll;
					}
					if (GameEngine.SetPointKeyPos(bgStartX + 460, bgStartY + 274, 200, 102, false)){
						m_ge.addScrollTip("当前奖池通宝总量为："+m_poolNumber+"！");
					}
				}
				// Advances one roll step per handle call, slowing near the end: every call while
				// 24 or more steps remain, every 2nd call from 12, every 4th from 3, and every
				// 10th for the last two. Reaching the total stops the roll and clears the counter.
				if(m_isRolling){
					m_rollCounter++;
					int left = m_rollTotalStep - m_curGeted;
					if(left < 3){
						if(m_rollCounter%10 == 0){
							m_curGeted++;
							if(m_curGeted >= m_rollTotalStep){
								m_isRolling = false;
								m_rollCounter = 0;
							}
						}
					} else if(left < 12){
						if(m_rollCounter%4 == 0){
							m_curGeted++;
						}
					} else if(left < 24){
						if(m_rollCounter%2 == 0){
							m_curGeted++;
						}
					} else {
						m_curGeted++;
					}
				} else if(m_curGeted >= m_rollTotalStep && m_rollTotalStep>0){
					if(!m_showResult){
						m_rollCounter++;
						if(m_rollCounter >= 9){
							m_showResult = true;
						}
					}
				}
				// Closing the result clears the roll state. Setting m_rollTotalStep to 0 stops the
				// post-roll branch from reopening the panel.
				if(m_showResult){//抽奖结果可以关闭
					if(GameEngine.SetPointKeyPos(bgStartX+172+468, bgStartY+140+38, 24, 24, false)){
						m_showResult = false;
						m_rolltype = 0;
						m_curGeted = 0;
						m_rollTotalStep = 0;
					}
				}
				if (!m_isRolling && !m_showResult && !m_showInput && GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+746, MainCanvas.CENTER_Y + 418, 34, 34, false)){
					m_showHelp = true;
					Hint.getIns();
					Hint.setHint(20);
				}
			} else {			//今日限量
				if(m_listShop!=null){
					// In the shop, a confirmed value becomes the exchange quantity and a cancel
					// puts it back to 1.
					if (m_showInput) {	 //数量输入面板
						KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
						if (kr.key == 2) {	//确定
							m_exchangeNum = kr.value;
							m_showInput = false;
						} else if (kr.key == 1) {
							m_exchangeNum = 1;
							m_showInput = false;
						}
						return false;
					}
					if(m_showConfirm){//兑换确认对话框
						int res = ConfirmBoard.getIns().handle();
						// On confirm, sends the stored m_buyIdx and quantity; the reply arrives as
						// op 4.
						if(res == ConfirmBoard.RES_CONFIRM){
							m_showConfirm = false;
							m_ge.reqTreasureExchange(m_buyIdx, m_exchangeNum);
						} else if(res == ConfirmBoard.RES_CLOSE){
							m_showConfirm = false;
						}
						return false;
					}
					KeyResult kr = m_listShop.keyPressedNoSBar( MainCanvas.getIns().m_key_push );
					// For list result keys 2, 4 or 5, the touch x picks the slot: the left slot
					// covers startX to startX+157 and the right covers startX+160 to startX+317.
					// Picking a slot resets the quantity to 1.
					if ( kr.key == 2 || kr.key == 4 || kr.key == 5) {
						if(m_curSelIdx!=m_listShop.getDownIndex()){
							m_curSelIdx=m_listShop.getDownIndex();
						}
						int[] pos = m_listShop.getDownPos();
						if(pos[0] >= m_listShop.getStartX() && pos[0]<m_listShop.getStartX()+158){
							m_selLeft = true;
							m_exchangeNum = 1;
						} 
						if(pos[0] >= m_listShop.getStartX()+160 && pos[0]<m_listShop.getStartX()+158+160){
							m_selLeft = false;
							m_exchangeNum = 1;
						}
					}
					int idx = m_listShop.getDownIndex()*2 + (m_selLeft?0:1);
					// Touching the number field between the minus and plus buttons opens the
					// number input board.
					if(GameEngine.SetPointKeyPos(minusStartX+24, plusStartY, 74, 30, false)){	//点的输入数量
						m_showInput = true;
						InputNumberBoard.getIns().initByTitle(99, 0, this);
						InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_EXCHANGE);
					}
					// The buttons keep the quantity between 0 and 99.
					if(GameEngine.SetPointKeyPos(minusStartX, plusStartY, 24, 24, false)){	//减少数量
						if(m_exchangeNum > 0) m_exchangeNum--;
					}
					if(GameEngine.SetPointKeyPos(plusStartX, plusStartY, 24, 24, false)){	//增加数量
						if(m_exchangeNum < 99) m_exchangeNum++;
					}
					// Buys only with a valid slot, a quantity above zero and enough jade, then
					// asks for confirmation; the request itself is sent from the confirm branch.
					if(GameEngine.SetPointKeyPos(shopBtnStartX, shopBtnStartY, 124, 38, false)){	//点的确定按钮
						if(idx >= m_shopItem.length) return false;
						if(m_exchangeNum>0){
							if(m_myJade >= m_exchangeNum*m_shopItemPrice[idx]){
								m_buyIdx = idx;
								String tip = "确定要购买"+m_shopItem[idx].m_item.m_name+"(*"+m_exchangeNum+")"+"吗？";
								ConfirmBoard.getIns().init();
								ConfirmBoard.getIns().setComplexCont(tip, null);
								m_showConfirm = true;
							} else {
								m_ge.addScrollTip("您的神玉数量不足，无法购买！");
							}
						}
					}
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Shows the m_padgePrice line in the number input board only on the wheel tab.
	 */
	@Override
	public void drawInputDesc(Graphics g, int dx, int dy) {
		if(m_curTab == 0){
			g.setColor(0);
			g.drawSizedString(""+"价格："+m_padgePrice+"通宝/魔宝", 20,  dx, dy, 0);
		}
	}

	/**
	 * Selection and back-layer row drawing need nothing here; drawCommonLineFront paints the whole
	 * row.
	 */
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy,
			int width, int height, int align) {
		
	}

	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy,
			int width, int height, int align) {
		
	}

	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox list) {
		
	}

	/**
	 * Paints shop row i as two slots 164 pixels apart, holding items 2i and 2i+1. The left slot
	 * exists for every row because the row count is rounded up. Names wider than 78 pixels scroll
	 * only in the selected slot, and Tools.clipGame restores the clip after each name.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		int color = 0xecd90a;
		g.setColor(color);
		int size = 16;
		PItem pi = m_shopItem[i*2];
		Tools.drawImage(g, m_imgSelBar, 0, 0, 158, 78, posx, posy);			//左
		if(m_curSelIdx == i && m_selLeft==true){
			Tools.drawImage(g, m_imgSelBar, 0, 78, 158, 78, posx, posy);	//红
		}

		if(pi!=null){
			Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, posx+10, posy+10);
			if(pi.m_image != null){
				ItemsGridNew.drawItemImg(g, pi.m_image, posx+28, posy+28, 20);
			}
			if(pi.m_item.m_name != null){
				int w = (int)(Tools.getW(pi.m_item.m_name)*Tools
						.getCurFontSizeRate(size));
				g.setClip(posx+72, posy+16, 78, 20);
				if(w>78 && m_curSelIdx == i && m_selLeft==true){
					Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx+72, posy+16, 78, 3, color);
				} else {
					g.setColor(color);
					g.drawSizedString(pi.m_item.m_name, size, posx+72, posy+16, 0);
				}
				Tools.clipGame(g);
			}
			Tools.drawImage(g, m_imgShopMark, 0, 0, 83, 20, posx+68, posy+42);
			g.setColor(0xffffff);
			g.drawSizedString(""+m_shopItemPrice[i*2], 16,  posx+94, posy+43, 0);
		}
		
		int unitGapW = 164;
		Tools.drawImage(g, m_imgSelBar, 0, 0, 158, 78, posx+unitGapW,posy);
		if(m_curSelIdx == i && m_selLeft==false){
			Tools.drawImage(g, m_imgSelBar, 0, 78, 158, 78, posx+unitGapW,posy);
		}
		if(i*2+1 < m_shopItem.length){
			pi = m_shopItem[i*2+1];
			if(pi!=null){
				Tools.drawImage(g, m_imgItemBg, 0, 0, 56, 56, posx+10+unitGapW, posy+10);
				if(pi.m_image != null){
					ItemsGridNew.drawItemImg(g, pi.m_image, posx+unitGapW+28, posy+28, 20);
				}
				if(pi.m_item.m_name != null){
					int w = (int)(Tools.getW(pi.m_item.m_name)*Tools
					.getCurFontSizeRate(size));
					g.setClip(posx+unitGapW+72, posy+16, 78, 20);
					if(w>78 && m_curSelIdx == i && m_selLeft==false){
						Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx+unitGapW+72, posy+16, 78, 3, color);
					} else {
						g.setColor(color);
						g.drawSizedString(pi.m_item.m_name, size, posx+unitGapW+72, posy+16, 0);
					}
					Tools.clipGame(g);
				}
				Tools.drawImage(g, m_imgShopMark, 0, 0, 83, 20, posx+unitGapW+68, posy+42);
				g.setColor(0xffffff);
				g.drawSizedString(""+m_shopItemPrice[i*2+1], 16, posx+unitGapW+94, posy+43, 0);
			}
		}
	}

	/**
	 * Returns null, so this callback gives the list no key result.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}

}
