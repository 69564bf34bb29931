/*
 * Runs the in-game shop and top-up screen. gotMallItems reads server packets, chosen by an op
 * byte, into item tables, charge-tier states and per-tier reward lists. draw renders a currency
 * bar, six side tabs and then either the item grid with its detail and quantity panel (tabs 0-4)
 * or a charge panel (tab 5). handle takes one touch at a time and routes it to an open confirm
 * board or number input first, then to tabs, subtags, item cells, quantity controls and buttons,
 * and sends requests through GameEngine. m_curTab, m_curSubTag, m_curPage and m_curItemSel
 * together pick the current item, and m_state is the modal sub-state of the charge tab. initCharge
 * must run before any charge drawing, because it loads that tab's images.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

/**
 * Implements InputBoardImpl so it can pass itself as the owner to
 * InputNumberBoard.initDefaultTitle for both the quantity input and the charge amount input.
 */
public class Mall implements InputBoardImpl{
	
	/**
	 * Engine used for server requests (reqEnterMall, reqBuyMallItem, reqItemDesc,
	 * reqGetLimitReward, reqPayInfo), scroll tips and the cross-server scene flag.
	 */
	public GameEngine m_ge;

	Image m_imgBg;
	Image m_imgTab;
	Image m_imgSubTag;
	Image m_imgTitle;
	Image m_imgDivid;
	Image m_imgBack;
	Image m_imgItemBg; 
	Image m_imgCoin; 
	Image m_imgDigit;
	Image m_imgArrow;
	Image m_imgCoinBar;
	Image m_imgDescBg;
	Image m_imgBanner;
	Image m_imgNumBanner;
	Image m_imgBtn;
	Image m_imgBindIcon;
	Image m_imgLimitFlag;
	/**
	 * The images from here through m_imgChargeTips, plus m_aniTreasure, stay null until initCharge
	 * first runs; only the tab-5 drawing paths use them.
	 */
	Image m_imgChargeFrame;
	Image m_imgChargeType;
	Image m_imgChargeTypeTxt;
	Image m_imgCharges;
	Image m_imgCtag1;
	Image m_imgCtag2;
	Image m_imgChrageSel;
	Image m_imgUnitBg;
	Image m_imgBoxes;
	/**
	 * One animation per limited-offer tier, drawn over a tier's box only while that tier's
	 * m_chargeLimitSt is 1.
	 */
	Animation[] m_aniTreasure;
	Image m_imgDetailBg;
	Image m_imgChargeTips;
	
	/**
	 * Looping frame animation drawn centred on the buy button each frame.
	 */
	AnimationByFrame m_aniBtn;
	
	/**
	 * Modal state used by the charge tab: 0 idle, CHARGE_INPUT_NUM, SELECT_CHARGE_TYPE or
	 * BOXES_DETAIL. While on tab 5 and non-zero, tab and subtag taps are ignored.
	 */
	private int m_state; //0正常
	/**
	 * 0-4 are item tabs, 5 is charge. The value also picks the title row, the coin icon column and
	 * the PayStyle entry.
	 */
	private int m_curTab;
	private int m_curSubTag;
	/**
	 * Number of subtags; comes from the item-list packet, or is forced to 3 by initCharge.
	 */
	private int m_nTags;
	/**
	 * Cell 0..7 within the current page; the absolute item index is m_curPage*8+m_curItemSel.
	 */
	private int m_curItemSel;
	private int m_curPage;
	/**
	 * Page count, rounded up: 17 items give 17/8=2 plus 1 for the remainder, so 3 pages.
	 */
	private int m_pageMax;
	
	/**
	 * Quantity to buy. The minus/plus buttons keep it in 0..MAX_NUM, and it goes back to 1
	 * whenever another cell is selected.
	 */
	private int m_buyNum=1;
	private int MAX_NUM = 99;
	
	/**
	 * Every screen position below is an offset from m_bgStartX/Y, set in the constructor; handle
	 * hit-tests with the same offsets as the draw code, so both must change together.
	 */
	private int m_tabStartX;
	private int m_tabStartY;
	private int m_bgStartX;
	private int m_bgStartY;
	private int m_subTabgStartX;
	private int m_subTabgStartY;
	private int m_itemsStartX;
	private int m_itemsStartY;
	private int m_plusSignLx;
	private int m_plusSignRx;
	private int m_plusSignY;
	private int m_btnMaxX;
	private int m_btnBuyX;
	private int m_btnY;
	private int m_chargeSelX;
	private int m_chargeSelY;
	
	/**
	 * Items indexed [subtag][position], rebuilt by each item-list packet; m_shopItemLimit is a
	 * parallel array of the VIP level needed to buy each item.
	 */
	private ShopItem[][] m_shopItems;
	/**
	 * Shown in the fourth currency slot; refreshed by the list packet and by a successful purchase
	 * on tab 3.
	 */
	private int m_xinmoScore;
	/**
	 * While true, handle sends keys only to InputNumberBoard, and the result sets m_buyNum.
	 */
	private boolean m_showInput;
	
	/**
	 * First visible description line, set from the scroll bar and reset to 0 by queryDesc.
	 */
	private int m_descShowfrom;
	private int m_descTxtGap;
	
	private int COLOR_TXT = 0x1D1308;
	/**
	 * When true, charge option 0 only shows a toast and opens no amount input.
	 */
	private boolean m_isGongcun = false;
	
	private String m_tip;
	/**
	 * While true, draw shows the ConfirmBoard on top and handle routes all input to handleTip.
	 */
	private boolean m_showTip;
	/**
	 * State codes stored in m_state; 0 is the idle state.
	 */
	private int CHARGE_INPUT_NUM=1;
	private int SELECT_CHARGE_TYPE = 2;
	private int BOXES_DETAIL=3;
	
	/**
	 * Per-tier states for the eight charge tiers. In m_chargeGradeSt, 0 means the double bonus is
	 * still available. In m_chargeLimitSt, 0 means buyable, 1 means reward claimable and any other
	 * value means already used. Filled by op 6; m_chargeLimitSt is refreshed by op 10.
	 */
	private int[] m_chargeGradeSt;
	private int[] m_chargeLimitSt;  
	/**
	 * m_chargeSel is the chosen payment option (0..2) on subtag 0; m_chargeIdx is the selected
	 * tier (0..7) on subtags 1 and 2.
	 */
	private int m_chargeSel;
	private int m_chargeIdx;
	
	/**
	 * Reward item ids and counts per tier, plus one title per tier, all from op 7.
	 */
	private int[][] m_limitItemId;
	private int[][] m_limitItemNum;
	/**
	 * Set when a claim request is sent and cleared by the op 10 reply, so repeated taps on a
	 * claimable box send one request.
	 */
	private boolean m_isGetting;
	
	private String[] m_limitTitle;

	/**
	 * Tooltip in the reward detail panel: which reward slot was tapped, whether to draw it, and
	 * the item name to show.
	 */
	private int m_showIdx; 
	private boolean m_showName; 
	private String m_showStr;
	
	/**
	 * Eighteen titles indexed by an item's required VIP level, shown in the detail panel as the
	 * unlock requirement.
	 */
	private static String[] PURCHASE_LIMIT_TITLE = {"至尊0","至尊1","至尊2","至尊3",
		"至尊4","至尊5","至尊6","至尊7","至尊8","至尊9","至尊10","至尊11","至尊12","王爵1","王爵2","王爵3","王爵4","王爵5"};
	
	/**
	 * Row itemCnt-1 holds the x offsets of the reward slots inside the detail panel, for 1, 2 or 3
	 * rewards; for example, two rewards sit at 42 and 144.
	 */
	int[][] DETAIL_ITEM_OFFX =new int[][]{{93,0,0},{42,144,0},{24,93,162}};
	
	/**
	 * Amount passed to the payment calls for tier i, in the same order as the eight tier cells.
	 */
	private int[] CHARGE_AMOUNT = new int[]{6,30,68,98,128,198,328,648};

	/**
	 * Indexed by m_curTab and passed as the pay-style argument of reqBuyMallItem.
	 */
	private int[] PayStyle = new int[]{4,0,1,3,2};
	
	private int[][] m_shopItemLimit;
	
	/**
	 * Loads the images shared by all tabs and lays out the screen from the canvas centre. It also
	 * sets up the singleton scroll bar for the description (6 visible lines of 22 px) and
	 * registers it with MainCanvas as the active scroll target. Charge images are left to
	 * initCharge.
	 */
	public Mall(GameEngine ge){
		m_ge = ge;

		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/mall/bg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/mall/tabs.png");
		m_imgSubTag = Tools.loadImageCommon("/res/pic/newUI/mall/subTag.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/mall/title.png");
		m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/mall/divid.png");
		m_imgBack = Tools.loadImageCommon("/res/pic/newUI/mall/itemBack.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/mall/itemBg.png");
		m_imgCoin = Tools.loadImageCommon("/res/pic/newUI/mall/icons.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/mall/digit0.png");
		m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/mall/arrow.png");
		m_imgCoinBar = Tools.loadImageCommon("/res/pic/newUI/mall/coinBar.png");
		m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/itemBg.png");
		m_imgBanner = Tools.loadImageCommon("/res/pic/newUI/mall/banner.png");
		m_imgNumBanner = Tools.loadImageCommon("/res/pic/newUI/mall/numBanner.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/mall/btnBuy.png");
		m_imgBindIcon = Tools.loadImageCommon("/res/pic/newUI/mall/bindIco.png");
		m_imgLimitFlag = Tools.loadImageCommon("/res/pic/newUI/mall/limitFlag.png");
		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);
		
		m_bgStartX = MainCanvas.CENTER_X-24;
		m_bgStartY = MainCanvas.CENTER_Y+7;
		m_tabStartX = m_bgStartX+38;
		m_tabStartY = m_bgStartY+48;
		m_subTabgStartX = m_bgStartX+146;
		m_subTabgStartY = m_bgStartY+44;
		m_itemsStartX = m_bgStartX+146;
		m_itemsStartY = m_bgStartY+84;
		m_plusSignLx = m_bgStartX+620;
		m_plusSignRx = m_bgStartX+740;
		m_plusSignY = m_bgStartY+306;
		m_btnMaxX = m_bgStartX+598;
		m_btnBuyX = m_bgStartX+696;
		m_btnY = m_bgStartY+404;
		m_chargeSelX = m_bgStartX+241;
		m_chargeSelY = m_bgStartY+113;
		
		m_descTxtGap = 22;
		// Track height is 22*6 = 132 px, the same height as the description clip in
		// drawSelectItemDesc.
		ScrollBar.getIns().init(m_itemsStartX+640, m_itemsStartY+60, m_descTxtGap*6, 6, 6); //滚动条
		MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns());
		
	}
	
	/**
	 * Loads the charge art once, guarded by m_imgChargeFrame being null. On every call it forces
	 * three subtags and selects the first, so tab 5 always draws and hit-tests three charge
	 * subtags whatever the last item packet said.
	 */
	private void initCharge() {
		if(m_imgChargeFrame==null){
			m_imgChargeFrame = Tools.loadImageCommon("/res/pic/newUI/mall/chargeFrame.png");
			m_imgChargeType = Tools.loadImageCommon("/res/pic/newUI/mall/chargeType.png");
			m_imgChargeTypeTxt = Tools.loadImageCommon("/res/pic/newUI/mall/chargeTypeTxt.png");
			m_imgChargeTips = Tools.loadImageCommon("/res/pic/newUI/mall/chargeTips.png");
			m_imgCharges = Tools.loadImageCommon("/res/pic/newUI/mall/charges.png");
			m_imgCtag1 = Tools.loadImageCommon("/res/pic/newUI/mall/ctag1.png");
			m_imgCtag2 = Tools.loadImageCommon("/res/pic/newUI/mall/ctag2.png");
			m_imgChrageSel = Tools.loadImageCommon("/res/pic/newUI/mall/chargeSel.png");
			m_imgUnitBg = Tools.loadImageCommon("/res/pic/newUI/mall/unitBg.png");
			m_imgBoxes = Tools.loadImageCommon("/res/pic/newUI/mall/boxes.png");
			m_imgDetailBg = Tools.loadImageCommon("/res/pic/newUI/mall/detailBg.png");
			m_aniTreasure = new Animation[8];
			for(int i=0;i<8;i++){
				m_aniTreasure[i] = AniManager.getInstance().getAni("treasureLight", "treasureLight");
			}
		}
		m_nTags = 3;
		m_curSubTag = 0;
	}
	
	/**
	 * Reads one shop packet; the op byte picks its layout. The stream is read in order, so every
	 * decode here must match the server's field order exactly.
	 */
	public void gotMallItems(ReadStream rs){
		int op = rs.decodeByte();
		if(op<6){	//商城商品列表
			// Ops 1..5 map to item tabs 0..4.
			m_curTab = op-1;
			m_nTags=rs.decodeByte();
			m_shopItems = new ShopItem[m_nTags][];
			m_shopItemLimit = new int[m_nTags][];
			for(int i=0; i<m_nTags; i++){
				int nitems = rs.decodeByte();
				m_shopItems[i] = new ShopItem[nitems];
				m_shopItemLimit[i] = new int[nitems];
				for(int j=0; j<nitems; j++){
					int ind = rs.decodeByte();
					int id = rs.decodeShort();
					ShopItem shopi = new ShopItem(ind);
					PItem pi = new PItem(id);
					shopi.m_pitem = pi;
					// readPItem reads the item's extra fields from the same stream, so it must
					// stay between the id and the price fields.
					m_ge.readPItem(pi, rs);
					
					shopi.m_hbType = rs.decodeByte();
					shopi.m_money = rs.decodeInt();
					shopi.m_type = rs.decodeByte();
					m_shopItems[i][j] = shopi;
					
					// Required VIP level for this item; drawing compares it with the player's
					// m_vipLv.
					m_shopItemLimit[i][j] = rs.decodeByte();
				}
			}
			m_xinmoScore = rs.decodeInt();
			
			// Requests the description of the first item of the current subtag if it is not cached
			// yet.
			queryDesc(0);
			// Page count for subtag 0: 8 items give 1 page, 9 give 2.
			m_pageMax=m_shopItems[0].length/8+((m_shopItems[0].length%8)>0?1:0);
			
		}else if(op==6){ //充值 档位状态/限购状态
			// Op 6 carries eight double-bonus bytes, then eight limited-offer state bytes.
			m_chargeGradeSt = new int[8];
			m_chargeLimitSt = new int[8];
			int i = 0;
			for(i=0;i<8;i++){
				m_chargeGradeSt[i] = rs.decodeByte();
			}
			for(i=0;i<8;i++){
				m_chargeLimitSt[i] = rs.decodeByte();
			}
			
		}else if(op==7){	//0-7 档位道具数量/标题/道具列表
			// Op 7 carries, per tier: a count byte, a title string, then count pairs of (item id
			// short, amount short).
			m_limitItemId = new int[8][];
			m_limitItemNum = new int[8][];
			m_limitTitle = new String[8];
			for(int i=0;i<8;i++){
				int itemCnt = rs.decodeByte();
				m_limitItemId[i] = new int[itemCnt];
				m_limitItemNum[i] = new int[itemCnt];
				m_limitTitle[i] = rs.decodeString();
				for(int j=0;j<itemCnt;j++){
					m_limitItemId[i][j] = rs.decodeShort();
					m_limitItemNum[i][j] = rs.decodeShort();
				}
			}
		}else if(op==10){ //领取充值回调 成功 状态数组   失败 提示
			// Op 10 answers a claim request. The flag is cleared on either outcome; success
			// replaces all eight limit states, and failure shows the server's message.
			m_isGetting = false;
			if(rs.decodeByte()==1){
				for(int i=0;i<8;i++){
					m_chargeLimitSt[i] = rs.decodeByte();
				}
			}else{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}
		
	/**
	 * Used on tab switch. It resets subtag, page and selection, but leaves m_buyNum unchanged.
	 */
	private void clearPages(){
		m_curSubTag=0;
		m_curPage=0;
		m_curItemSel=0;
	}

	/**
	 * Reply to a purchase: first byte 1 means success. On tab 3 the new score follows. On failure
	 * a server string follows, and a default text replaces it when it is null or empty.
	 */
	public void buyEItem(ReadStream rs){
		byte opt = rs.decodeByte();	
		if(opt==1){
			if(m_curTab == 3){	//相性点
				m_xinmoScore = rs.decodeInt();
			}
			m_tip = "购买成功！";
			m_ge.addScrollTip(m_tip);
		}else{
			m_tip = rs.decodeString();
			if(m_tip==null||m_tip.length()<1){
				m_tip = "购买失败！";
			}
			m_ge.addScrollTip(m_tip);
		}
	}
	
	/**
	 * Shows the ConfirmBoard with the given texts; from then on handle sends input only to
	 * handleTip until the board is confirmed or closed.
	 */
	private void setTip(String cont,String tip){
		m_showTip = true;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(cont, tip);
	}

	/**
	 * The currency bar is drawn before the background, and the ConfirmBoard last so it covers
	 * everything. The title is read from 28-px rows indexed by m_curTab.
	 */
	public void draw(Graphics g){
		drawMyCoins(g);
		
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		Tools.drawImage(g, m_imgTitle, 0,28*m_curTab, 110, 28, m_bgStartX+374,m_bgStartY+12);
		
		drawTab(g);
		
		if (m_curTab < 5) {
			drawMallItems(g);
			if(m_shopItems!=null){
				drawSelectItemDesc(g);
			}
			if(m_showInput){
				InputNumberBoard.getIns().draw(g);
			}
		} else if (m_curTab == 5) {
			if(MainCanvas.UC_VERSION){
				drawChargeUC(g);
			}else if(MainCanvas.QIHU360_VERSION){
				drawCharge360(g);
			}else if(MainCanvas.SHUOWAN_VERSION){
				drawChargeShuoWan(g);
			}else if(MainCanvas.ANZHI_VERSION){
				drawChargeAnzhi(g);
			}else{
				this.drawCharge(g);
			}
			
		}
		
		if(m_showTip){
			ConfirmBoard.getIns().draw(g);
		}
		
	}
	

	/**
	 * Each tab comes from column 0 of the strip image, and the selected one gets column 98 drawn
	 * over it. Source rows are 63 px but screen spacing is 68 px, the same spacing handle
	 * hit-tests.
	 */
	private void drawTab(Graphics g) {
		for (int i = 0; i < 6; i++) {
			Tools.drawImage(g, m_imgTab, 0, i * 63, 98, 63, m_tabStartX,
					i * 68 + m_tabStartY);
			if (i == m_curTab) {
				Tools.drawImage(g, m_imgTab, 98, i * 63, 98, 63, m_tabStartX,
						m_tabStartY + i * 68);
			}
		}

	}
	/**
	 * Five slots spread evenly across the screen: five 168-px slots take 840 px, leaving six equal
	 * gaps. At width 1280 the gap is 73, dx is 85, and slot i starts at 241*i+85. Nothing is drawn
	 * on tab 5.
	 */
	private void drawMyCoins(Graphics g) {
		if (m_curTab < 5) {
			int unitW = 168;
			int gap = (MainCanvas.SCREEN_WIDTH - 840) / 6;
			int dx = gap + 12;
			int dy = 6;

			g.setColor(0xffffff);
			int size = 18;
			Role r = GameEngine.getChar();
			int tongbao = r.getTongbao();
			int mobao = r.getMobao();
			int xunzhang = r.findPackNum(2766);
			
			for (int i = 0; i < 5; i++) {
				
				Tools.drawImage(g, m_imgCoinBar, (unitW + gap) * i + dx, dy);
				Tools.drawImage(g, m_imgCoin, i * 32, 0, 32, 32, (unitW + gap)
						* i + (dx - 12), dy);
				if (i == 0) {
					g.drawSizedString("" + GameEngine.getChar().getCrystal(),
							size, (unitW + gap) * i + dx + 30, 12, 0);
				}else if(i ==1){
					g.drawSizedString(""+tongbao, size, (unitW + gap) * i + dx + 30, 12, 0);
				}else if(i == 2){
					g.drawSizedString(""+mobao, size, (unitW + gap) * i + dx + 30, 12, 0);
				}else if (i==3){
					g.drawSizedString(""+m_xinmoScore, size, (unitW + gap) * i + dx + 30, 12, 0);
				}else if (i==4){
					g.drawSizedString(""+xunzhang, size, (unitW + gap) * i + dx + 30, 12, 0);
				}
			}
		}

	}

	/**
	 * Draws the subtag strip, then an 8-cell page (2 columns by 4 rows, steps of 216x83). All cell
	 * backgrounds are drawn first, then the contents. Missing item data and icons are looked up on
	 * first draw and cached in the PItem.
	 */
	private void drawMallItems(Graphics g){
		Tools.drawImage(g, m_imgDivid, m_bgStartX+590, m_bgStartY+26);

		int start=0;  
		
		// Tabs 3 and 4 take their subtag labels from rows starting at y 114 of the subtag image.
		if(m_curTab==3||m_curTab==4){
			start=114;
		}
		for(int i=0; i<m_nTags; i++){
			Tools.drawImage(g, m_imgSubTag, 0, start+i*38, 86, 38, 
					m_subTabgStartX+i*88, m_subTabgStartY);
			if(m_curSubTag==i){
				Tools.drawImage(g, m_imgSubTag, 86, start+i*38, 86, 38, 
						m_subTabgStartX+i*88, m_subTabgStartY);
			}
		}
		Tools.drawImage(g, m_imgBack, m_itemsStartX, m_itemsStartY);
		
		int sx = m_itemsStartX+4, sy = m_itemsStartY+4;
		int uw = 212;
		int uh = 81;
		if(m_shopItems!=null){
			for(int i=0; i<8; i++){
				// Example: cell 5 is column 1, row 2, so it sits at sx+216, sy+166.
				int unitx = sx+i%2*216, unity = sy+i/2*83;
				int itemIdx = m_curPage*8+i;
				// Stops early on a last, partial page.
				if(itemIdx>=m_shopItems[m_curSubTag].length){
					break;
				}
				Tools.drawImage(g, m_imgItemBg, 0, 0, uw, uh, unitx, unity);
				if(i==m_curItemSel){
					Tools.drawImage(g, m_imgItemBg, 0, uh, uw, uh, unitx, unity);
				}
			}
		}
		int size = 16;
		int myVip = GameEngine.getChar().m_vipLv;
		
		if(m_shopItems!=null){
		for(int i=0; i<8; i++){
			int unitx = sx+i%2*216, unity = sy+i/2*83;
			int itemIdx = m_curPage*8+i;
			if(itemIdx>=m_shopItems[m_curSubTag].length){
				break;
			}
			if(m_shopItems[m_curSubTag][itemIdx]!=null){
				PItem pi = m_shopItems[m_curSubTag][itemIdx].m_pitem;
				if(pi != null){
					if(pi.m_item == null){
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image == null){
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image!=null) ItemsGridNew.drawItemImg(g, pi.m_image, unitx+16+ItemsGridNew.itemOffX, unity+16+ItemsGridNew.itemOffY, 20);
					if(pi.isBangding()){
						Tools.drawImage(g, m_imgBindIcon, unitx+54, unity+52);
					}
					// The coin icon column is m_curTab, so a price shows the same currency icon as
					// that tab's slot in the top bar.
					Tools.drawImage(g, m_imgCoin, m_curTab*32, 0, 32, 32, unitx+76, unity+40);
					g.setColor(0xffffff);
					g.drawSizedString(m_shopItems[m_curSubTag][itemIdx].m_money+"", size, unitx+76+34
							, unity+48, 0);
					
					if(pi.m_item.m_name!=null){
						String name = pi.m_item.m_name;
						// Items of type 13 with a level above 0 get the level and the 级 suffix put
						// before the name.
						if(pi.m_type==13&&pi.m_level>0){
							name = pi.m_level+"级"+ pi.m_item.m_name;
						}
						int w = Tools.getW(name, size);
						g.setClip(unitx+74, unity+16, 128, 20);
						// Names wider than 126 px scroll only in the selected cell; other cells
						// are clipped to 128x20.
						if(w>126&&i==m_curItemSel){
							Tools.DrawRunTextSized2(g, name, size, unitx+74, unity+16, 128, 3, COLOR_TXT);
						}else{
							g.setColor(COLOR_TXT);
							g.drawSizedString(name, size, unitx+74, unity+16, 0);
						}
						Tools.clipGame(g);
					}
				}
			}
			
			// Flags items the player's VIP level cannot buy yet.
			if(myVip<m_shopItemLimit[m_curSubTag][itemIdx]){
				Tools.drawImage(g, m_imgLimitFlag, unitx+12, unity+11);
			}
		}
		}
		
		// Pager arrows sit 40 px either side of a 1-based, two-digit page number.
		sx = m_itemsStartX+218; sy=m_itemsStartY+338;
		Tools.drawImage(g, m_imgArrow, 0, 0, 18, 31, sx-40-18, sy);
		Tools.drawImage(g, m_imgArrow, 18, 0, 18, 31, sx+40, sy);
		Tools.drawDigit(g, m_imgDigit, 10, 16, sx, sy+8, 1+m_curPage, 2, 0);
	}
	/**
	 * Right-hand panel: icon, name, unlock requirement, a description clipped to six lines and
	 * scrolled by m_descShowfrom, the quantity field, the total cost, and the max and buy buttons.
	 */
	private void drawSelectItemDesc(Graphics g){
		int dx = m_itemsStartX+450;
		int dy = m_itemsStartY;
		Tools.drawImage(g, m_imgDescBg, 0, 0, 56, 56, dx, dy);
		
		
		int itemIdx = m_curPage*8+m_curItemSel;
		if(itemIdx<m_shopItems[m_curSubTag].length&&m_shopItems[m_curSubTag][itemIdx]!=null){
			PItem pi = m_shopItems[m_curSubTag][itemIdx].m_pitem;
			if(pi != null){
				if(pi.m_item == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if(pi.m_image == null){
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image!=null) ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX+dx+4, ItemsGridNew.itemOffY+dy+4, 20);
				
				if(pi.m_item.m_name!=null){
					int size = 18;
					int color = 0xff00ff; 
					String name = pi.m_item.m_name;
					if(pi.m_type==13&&pi.m_level>0){
						name = pi.m_level+"级"+ pi.m_item.m_name;
					}
					int sx = dx+60, sy = dy+16;
					int w = Tools.getW(name, size);
					g.setClip(sx, sy, 140, 20);
					if(w>134){
						Tools.DrawRunTextSized(g, name, size, sx, sy, 134, 3, color);
					}else{
						g.setColor(color);
						g.drawSizedString(name, size, dx+60, dy+16, 0);
					}
					Tools.clipGame(g);
				}
				if(m_shopItemLimit[m_curSubTag][itemIdx]>0){
					int lv = m_shopItemLimit[m_curSubTag][itemIdx];
					g.setColor(0x761108);
					g.drawSizedString(PURCHASE_LIMIT_TITLE[lv]+"解锁购买权限", 12, dx+60, dy+42, 0);
				}
				
				//描述
				int descY = dy+60;
				int width = 190;
				int line;
				g.setClip(dx, descY, 196, m_descTxtGap*6);
				// Shifts the text up by the scrolled lines: with m_descShowfrom 2 it moves up 44
				// px, and the clip hides the lines above.
				descY = descY - m_descShowfrom*m_descTxtGap;
				if(pi.m_item.m_desc!=null){
					int color = COLOR_TXT;
					// The wrapped line count feeds the scroll bar so its range matches the text.
					line = Tools.DrawTextWarpSizedFont(g, pi.m_item.m_desc, 14, dx, descY, width, color, m_descTxtGap);
					ScrollBar.getIns().setCoverx(width);
					ScrollBar.getIns().setTotal(line);
				}
				Tools.clipGame(g);
			}
		}
		
		Tools.drawImage(g, m_imgBanner, 0, 0, 157, 14, m_plusSignLx-4, m_itemsStartY+192);
		Tools.drawImage(g, m_imgNumBanner, m_plusSignLx, m_plusSignY);
		int bannerHlafW = 75;
		g.setColor(0xffffff);
		g.drawSizedString(""+m_buyNum, 18, m_plusSignLx+bannerHlafW, m_plusSignY+6, 3);
		g.setColor(COLOR_TXT);
		if(itemIdx<m_shopItems[m_curSubTag].length&&m_shopItems[m_curSubTag][itemIdx]!=null){
			// Total cost is quantity times unit price: 5 x 30 = 150.
			int cost = m_buyNum*m_shopItems[m_curSubTag][itemIdx].m_money;
			g.drawSizedString("需要", 18, m_plusSignLx+bannerHlafW-16-40, m_plusSignY+50, 0);
			g.drawSizedString(""+cost, 18, m_plusSignLx+bannerHlafW+18, m_plusSignY+50, 0);
			Tools.drawImage(g, m_imgCoin, m_curTab*32, 0, 32, 32, m_plusSignLx+bannerHlafW-16, m_plusSignY+46);
		}
		Tools.drawImage(g, m_imgBtn, 0, 0, 90, 34, m_btnMaxX, m_btnY);
		Tools.drawImage(g, m_imgBtn, 0, 34, 90, 34, m_btnBuyX, m_btnY);
		if(m_aniBtn!=null) m_aniBtn.drawAni(g, m_btnBuyX+45, m_btnY+17);
	}
	
	/**
	 * Default charge drawer. Subtag 0 shows three payment options. Subtag 1 shows eight tier
	 * cards, tagged where the double bonus is still open. Subtag 2 shows eight limited-offer boxes
	 * with titles, open or closed art, and a glow when claimable. Popups for SELECT_CHARGE_TYPE or
	 * BOXES_DETAIL are drawn last.
	 */
	private void drawCharge(Graphics g) {
		for(int i=0; i<m_nTags; i++){
			// Charge subtag labels start at row y 190 of the subtag image.
			Tools.drawImage(g, m_imgSubTag, 0, 190+i*38, 86, 38, 
					m_subTabgStartX+i*88, m_subTabgStartY);
			if(m_curSubTag==i){
				Tools.drawImage(g, m_imgSubTag, 86, 190+i*38, 86, 38, 
						m_subTabgStartX+i*88, m_subTabgStartY);
			}
		}
		
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		
		if(m_curSubTag==0){
			int gap = 216;
			for(int i=0;i<3;i++){
				Tools.drawImage(g, m_imgChargeFrame, sx+i*gap, sy);
				Tools.drawImage(g, m_imgChargeType, i*120, 0, 120, 124, sx+46+i*gap, sy+54);
				Tools.drawImage(g, m_imgChargeTypeTxt, 0, i*26, 176, 26, sx+18+i*gap, sy+230);
			}
			Tools.drawImage(g, m_imgChargeTips, 0, 0, 626, 15, sx+4, sy+352);
			if (m_state == CHARGE_INPUT_NUM) {
				InputNumberBoard.getIns().draw(g);
			}
		}else if(m_curSubTag==1){
			int gap = 161;
			int gapy = 174;
			
			for(int i=0;i<8;i++){
				// Four columns 161 apart and two rows 174 apart: tier 6 is column 2, row 1.
				int unitx = sx+4+i%4*gap;
				int unity = sy+4+i/4*gapy;
				Tools.drawImage(g, m_imgCharges, i%4*146, i/4*167, 146, 167, unitx, unity);
			}
			for(int i=0;i<8;i++){
				int unitx = sx+4+i%4*gap;
				int unity = sy+4+i/4*gapy;
				
				if(m_chargeGradeSt[i] == 0){	//可双倍
					Tools.drawImage(g, m_imgCtag1, unitx+88, unity+66);	
					Tools.drawImage(g, m_imgCtag2, unitx+132, unity+2);
				}
			}
			Tools.drawImage(g, m_imgChargeTips, 0, 30, 626, 15, sx+4, sy+352);
			if(m_state == SELECT_CHARGE_TYPE){
				Tools.drawImage(g, m_imgChrageSel, m_chargeSelX, m_chargeSelY);
			}
			
		}else{
			int gap = 161;
			int gapy = 174;
			
			g.setColor(0xFFED9E);
			int anc = 3; 
			for(int i=0;i<8;i++){
				int unitx = sx+4+i%4*gap;
				int unity = sy+4+i/4*gapy;
				Tools.drawImage(g, m_imgUnitBg, unitx, unity);
				if(m_limitTitle!=null)
					Tools.drawFrameStringWithC(g, m_limitTitle[i], 14, unitx+73, unity+2, 0x6B4D4C, 0xFFED9E,  anc);
				Tools.drawImage(g, m_imgCharges, i%4*146, 134+i/4*167, 146, 33, unitx, unity+136);
				
				// Column 1 of the box art is used once the state is non-zero (claimable or used),
				// column 0 while still buyable; each tier has its own 110-px row.
				int box = (m_chargeLimitSt[i]>0)?1:0;
				Tools.drawImage(g, m_imgBoxes, box*130, i*110, 130, 110, unitx+10, unity+26);
				if(m_chargeLimitSt[i] == 1){ //可领取
					m_aniTreasure[i].DrawAni(g, unitx+72, unity+58, 0);
				}
			}
			
			for(int i=0;i<8;i++){
				int unitx = sx+4+i%4*gap;
				int unity = sy+4+i/4*gapy;
				if(m_chargeLimitSt[i] == 0){	//可购买
					Tools.drawImage(g, m_imgCtag2, unitx+132, unity+2);
				}
			}
			Tools.drawImage(g, m_imgChargeTips, 0, 45, 626, 15, sx+4, sy+352);
			if(m_state == SELECT_CHARGE_TYPE){
				Tools.drawImage(g, m_imgChrageSel, m_chargeSelX, m_chargeSelY);
			}else if(m_state == BOXES_DETAIL){
				for(int i=0;i<8;i++){
					// The loop covers all eight tiers but draws only m_chargeIdx's panel, placed
					// 48 px left of and 12 px below its cell.
					int dx = sx+4+i%4*gap-48;
					int dy = sy+4+i/4*gapy+12;
					int itemCnt = m_limitItemId[i].length;
					if(i==m_chargeIdx){
						Tools.drawImage(g, m_imgDetailBg, dx, dy);
						for(int j=0;j<itemCnt;j++){
							// A new PItem is built from the id on each frame just to resolve name
							// and icon.
							PItem pi = new PItem(m_limitItemId[i][j]);
							
							Tools.drawImage(g, m_imgDescBg, 0, 0, 56, 56, dx+DETAIL_ITEM_OFFX[itemCnt-1][j], dy+46);
							if(pi != null){
								if(pi.m_item == null){
									pi.m_item = ItemManager.getInstance().getItem(pi.getID());
								}
								if(pi.m_image == null){
									pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
								}
								if(pi.m_image!=null) ItemsGridNew.drawItemImg(g, pi.m_image, DETAIL_ITEM_OFFX[itemCnt-1][j]+dx+16, dy+46+16, 20);
								
								GameEngine.drawPItemNum(g, DETAIL_ITEM_OFFX[itemCnt-1][j]+dx, dy+46+44, m_limitItemNum[i][j]);
							}
						}
						
					}
				}
				if(m_showName){
					int itemCnt = m_limitItemId[m_chargeIdx].length;
					// The tooltip's right flag is set for the two right-hand columns (tier index
					// mod 4 of 2 or 3).
					boolean right = (m_chargeIdx%4) > 1;
					for(int i=0;i<itemCnt;i++){
						int dx = m_itemsStartX+4+m_chargeIdx%4*gap+DETAIL_ITEM_OFFX[itemCnt-1][i]+8;
						int dy = m_itemsStartY+4+m_chargeIdx/4*gapy+58;
						if(i==m_showIdx){
							Tools.drawItemAttrSimple(g, m_showStr, 16711698, dx, dy, right);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Single-option charge layout for one build flag: the subtag label is always drawn
	 * highlighted, the option uses column 3 of the type art, and the tips strip uses row 15.
	 */
	private void drawChargeUC(Graphics g){
		Tools.drawImage(g, m_imgSubTag, 86, 190, 86, 38, m_subTabgStartX, m_subTabgStartY);
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		
		Tools.drawImage(g, m_imgChargeFrame, sx, sy);
		Tools.drawImage(g, m_imgChargeType, 120*3, 0, 120, 124, sx+46, sy+54);
		Tools.drawImage(g, m_imgChargeTypeTxt, 0, 3*26, 176, 26, sx+18, sy+230);
		Tools.drawImage(g, m_imgChargeTips, 0, 15, 626, 15, sx+4, sy+352);
		if (m_state == CHARGE_INPUT_NUM) {
			InputNumberBoard.getIns().draw(g);
		}
	}
	
	/**
	 * Same single-option layout as drawChargeUC, for another build flag.
	 */
	private void drawCharge360(Graphics g){
		Tools.drawImage(g, m_imgSubTag, 86, 190, 86, 38, m_subTabgStartX, m_subTabgStartY);
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		
		Tools.drawImage(g, m_imgChargeFrame, sx, sy);
		Tools.drawImage(g, m_imgChargeType, 120*3, 0, 120, 124, sx+46, sy+54);
		Tools.drawImage(g, m_imgChargeTypeTxt, 0, 3*26, 176, 26, sx+18, sy+230);
		Tools.drawImage(g, m_imgChargeTips, 0, 15, 626, 15, sx+4, sy+352);
		if (m_state == CHARGE_INPUT_NUM) {
			InputNumberBoard.getIns().draw(g);
		}
	}
	
	/**
	 * Same single-option layout as drawChargeUC, for another build flag.
	 */
	private void drawChargeShuoWan(Graphics g){
		Tools.drawImage(g, m_imgSubTag, 86, 190, 86, 38, m_subTabgStartX, m_subTabgStartY);
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		
		Tools.drawImage(g, m_imgChargeFrame, sx, sy);
		Tools.drawImage(g, m_imgChargeType, 120*3, 0, 120, 124, sx+46, sy+54);
		Tools.drawImage(g, m_imgChargeTypeTxt, 0, 26*3, 176, 26, sx+18, sy+230);
		Tools.drawImage(g, m_imgChargeTips, 0, 15, 626, 15, sx+4, sy+352);
		if (m_state == CHARGE_INPUT_NUM) {
			InputNumberBoard.getIns().draw(g);
		}
	}
	/**
	 * Same single-option layout as drawChargeUC, for another build flag.
	 */
	private void drawChargeAnzhi(Graphics g){
		Tools.drawImage(g, m_imgSubTag, 86, 190, 86, 38, m_subTabgStartX, m_subTabgStartY);
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		
		Tools.drawImage(g, m_imgChargeFrame, sx, sy);
		Tools.drawImage(g, m_imgChargeType, 120*3, 0, 120, 124, sx+46, sy+54);
		Tools.drawImage(g, m_imgChargeTypeTxt, 0, 26*3, 176, 26, sx+18, sy+230);
		Tools.drawImage(g, m_imgChargeTips, 0, 15, 626, 15, sx+4, sy+352);
		if (m_state == CHARGE_INPUT_NUM) {
			InputNumberBoard.getIns().draw(g);
		}
	}
	
	/**
	 * Runs after a subtag change. On item tabs it recomputes the page count for the new subtag,
	 * returns to page 0, cell 0, and queries that item's description. On charge subtag 2 it
	 * requests the reward data (op 7) again each time.
	 */
	private void changeTag(){
		if(m_curTab<5){
			m_curPage=0;
			m_pageMax=m_shopItems[m_curSubTag].length/8
				+(((m_shopItems[m_curSubTag].length%8)>0)?1:0);
			m_curItemSel=0;
			queryDesc(m_curPage*8+m_curItemSel); 
		}
		if(m_curTab==5){
			if(m_curSubTag==2){ 
				m_ge.reqEnterMall(7);
			} 
		}
	}
	
	/**
	 * Resets the description scroll, then makes sure the item at the given index has its data
	 * loaded and asks the server for its description when none is cached. An index past the list
	 * or an empty slot does nothing beyond the reset.
	 */
	private void queryDesc(int ind){
		m_descShowfrom=0;
		if(ind<m_shopItems[m_curSubTag].length){
			ShopItem shopi = m_shopItems[m_curSubTag][ind];
			if(shopi!=null){
				if(shopi.m_pitem.m_item==null){
					shopi.m_pitem.m_item = ItemManager.getInstance().getItem(shopi.m_pitem.m_id);
				}
				if(shopi.m_pitem.m_item.m_desc==null){
					m_ge.reqItemDesc(shopi.m_pitem.m_id);
				}
			}
		}
	}
	
	/**
	 * Handles one input pass. The order is: confirm board, number input, close button, currency
	 * buttons, side tabs, subtags, then tab content. Several hit tests can fire in one call
	 * because most do not return. The close area is the only path that returns true.
	 */
	public boolean handle(){
		if(m_showTip){
			return handleTip();
		}
		if(m_showInput){
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			// Key 2 applies the entered value, clamped to MAX_NUM (150 becomes 99); a value of 0
			// or less keeps the old quantity. Key 1 just closes the input.
			if(kr.key==2){
				m_showInput=false;
				int num = kr.value;
				if(num>0){
					if(num>MAX_NUM){
						num = MAX_NUM;
					}
					m_buyNum=num;
					return false;
				}
			}else if(kr.key==1){
				m_showInput=false;
			}
			return false;
		}
		// 48x48 area at the panel's top-right corner.
		if(GameEngine.SetPointKeyPos(m_bgStartX+758, m_bgStartY, 48, 48, false)){
			return true;
		}
		int unitW = 168;
		int gap = (MainCanvas.SCREEN_WIDTH - 840) / 6;
		int dx = gap + 12;
		int dy = 6;
		// The first three currency slots jump to the charge tab: they request op 6 and load the
		// charge art. Slots 3 and 4 only show a hint.
		for (int i = 0; i < 5; i++) {
			if(GameEngine.SetPointKeyPos(dx+120+(unitW + gap) * i, dy, 32, 32, false)){
				if(i<3&&(m_curTab<5||m_state==0)){
					m_curTab = 5;
					m_ge.reqEnterMall(6);
					initCharge();
				}else if(i==3){
					m_ge.addScrollTip("附加属性点/相性点满值后使用蕴灵丹/升灵丹类道具获得！");
				}else if(i==4){
					m_ge.addScrollTip("参加跨服争霸赛可获得跨服勋章！");
				}
			}
		}
		boolean canChgTagTab;
		// Tabs and subtags can change on item tabs, or on tab 5 only while m_state is idle.
		if(m_curTab<5||(m_curTab==5&&m_state==0)){
			canChgTagTab=true;
		}else{
			canChgTagTab=false;
		}
		for(int i=0; i<6; i++){	
			if(GameEngine.SetPointKeyPos(m_tabStartX, m_tabStartY+i*68, 96, 63, false)){
				if(canChgTagTab){
					if(i!=m_curTab){
						m_curTab=i;
						
						// Both branches request op m_curTab+1, so tab 5 asks for the charge states
						// (op 6); tab 5 also loads its art.
						if(i<5){
							m_ge.reqEnterMall(m_curTab+1); 
						}else{
							m_ge.reqEnterMall(m_curTab+1);
							initCharge(); 
						}
						clearPages();
					}
				}
			}
		}		
		// Uses m_nTags, which is 3 on the charge tab after initCharge.
		for(int i=0; i<m_nTags; i++){
			if(GameEngine.SetPointKeyPos(m_subTabgStartX+i*88, m_subTabgStartY, 86, 38, false)){
				if(canChgTagTab){
					if(i!=m_curSubTag){
						m_curSubTag=i;
						changeTag();
						return false;
					}
				}
			}
		}
		if(m_curTab<5){
			int sx = m_itemsStartX+4, sy = m_itemsStartY+4;
			int uw = 212;
			int uh = 81;
			if(m_shopItems!=null){
				for(int i=0; i<8; i++){
					int unitx = sx+i%2*216, unity = sy+i/2*83;
					int idx = m_curPage*8+i;
					if(idx>=m_shopItems[m_curSubTag].length){
						break;
					}
					// Picking a different cell refreshes its description and resets the quantity
					// to 1; tapping the selected cell changes nothing.
					if(GameEngine.SetPointKeyPos(unitx, unity, uw, uh, false)){
						if(m_curItemSel!=i){
							m_curItemSel=i;
							
							queryDesc(m_curPage*8+m_curItemSel);
							m_buyNum=1;		
						}
					}
				}
			}
			// Minus and plus buttons are 31x32; the 82-px field between them opens the number
			// input capped at MAX_NUM.
			if(GameEngine.SetPointKeyPos(m_plusSignLx, m_plusSignY, 31, 32, false)){
				m_buyNum--;
				if(m_buyNum<0) 
					m_buyNum=0;
			}
			if(GameEngine.SetPointKeyPos(m_plusSignRx, m_plusSignY, 31, 32, false)){
				m_buyNum++;
				if(m_buyNum>MAX_NUM) 
					m_buyNum=MAX_NUM;
			}
			if(GameEngine.SetPointKeyPos(m_plusSignLx+34, m_plusSignY, 82, 32, false)){
				m_showInput = true;
				InputNumberBoard.getIns().initDefaultTitle(MAX_NUM, this);
				InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
			}
			if(GameEngine.SetPointKeyPos(m_btnMaxX, m_btnY, 84, 30, false)){
				m_buyNum=MAX_NUM;
			}
			// Sends the selected item's m_id, the current subtag, the tab's PayStyle entry and the
			// quantity.
			if(GameEngine.SetPointKeyPos(m_btnBuyX, m_btnY, 84, 30, false)){
				int idx = m_curPage*8+m_curItemSel;
				int ind = m_shopItems[m_curSubTag][idx].m_id;
				m_ge.reqBuyMallItem(ind, m_curSubTag, PayStyle[m_curTab], m_buyNum);
			}
			sx = m_itemsStartX+218; sy=m_itemsStartY+338;
			// Hit boxes start 6 px left of each arrow; paging always selects the first cell of the
			// new page.
			if(GameEngine.SetPointKeyPos(sx-40-18-6, sy, 30, 31, false)){
				m_curPage--;
				if(m_curPage<0) 
					m_curPage=0;
				m_curItemSel=0;
				queryDesc(m_curPage*8+m_curItemSel);
			}
			if(GameEngine.SetPointKeyPos(sx+40-6, sy, 30, 31, false)){
				m_curPage++;
				if(m_curPage>=m_pageMax) 
					m_curPage=Math.max(m_pageMax-1, 0);
				m_curItemSel=0;
				queryDesc(m_curPage*8+m_curItemSel);
			}
			// Scroll bar results 3, 4 and 11 all carry the new first visible description line.
			KeyResult kr = ScrollBar.getIns().keyPressed(0);
			if(kr.key==3){
				m_descShowfrom = kr.value;
			}else if(kr.key==4){
				m_descShowfrom = kr.value;
			}else if(kr.key==11){
				m_descShowfrom = kr.value;
			}
				
		}else if(m_curTab==5){
			if(MainCanvas.UC_VERSION){
				return handleChargeUC();
			}else if(MainCanvas.QIHU360_VERSION){
				return handleCharge360();
			}else if(MainCanvas.SHUOWAN_VERSION){
				return handleChargeShuowan();
			}else if(MainCanvas.ANZHI_VERSION){
				return handleChargeAnzhi();
			}else{
				return handleCharge();
			}
		}
		return false;
	}
	
	/**
	 * Default charge input, by subtag. Subtag 0: options 0 and 1 open an amount input up to 9999,
	 * and option 2 copies the player id to the clipboard. A confirmed amount above 0 launches the
	 * payment call matching m_chargeSel. Subtags 1 and 2 work through the tier popups. Always
	 * returns false.
	 */
	private boolean handleCharge(){
		boolean res = false;
		if(m_curSubTag==0){
			int sx = m_itemsStartX;
			int sy = m_itemsStartY;
			int gap = 216;
			if(m_state==0){
				for(int i=0;i<3;i++){
					if(GameEngine.SetPointKeyPos(sx+i*gap, sy, 212, 351, false)){
						// While m_ge.m_isInKuafu is set, a tap on a charge option only shows a
						// toast.
						if(m_ge.m_isInKuafu){
							MainMidlet.setToast("该场景不支持充值功能！");
							return res;
						}
						if(m_chargeSel!=i){
							m_chargeSel=i;
						}
						int chargeMax = 9999;
						if(m_chargeSel == 0){
							if(m_isGongcun){
								MainMidlet.setToast("该版本不支持微信充值！");
							}else{
								m_state = CHARGE_INPUT_NUM;
								InputNumberBoard.getIns().initDefaultTitle(chargeMax, this);
								InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
							}
						}else if(m_chargeSel == 1){
							m_state = CHARGE_INPUT_NUM;
							InputNumberBoard.getIns().initDefaultTitle(chargeMax, this);
							InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
						}else{
							Tools.setClipBoardString(""+GameEngine.getChar().id);
							MainMidlet.setToast("您的id "+GameEngine.getChar().id+"已复制到剪贴板！请切换到微信公众号充值直接粘贴即可输入id！");
						}
					}
				}
			}else if(m_state == CHARGE_INPUT_NUM){
				KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if(kr.key==2){
					m_state = 0;
					int num = kr.value;
					if(num>0){
						if(m_chargeSel==0){
							MainMidlet.aliPay(num);
							
						}else if(m_chargeSel==1){
							MainMidlet.goWeixinPay(num);
						}
					}
				}else if(kr.key==1){
					m_state = 0;
				}
			}
		}else if(m_curSubTag==1){
			
			// Payment-choice popup: the 40x40 box at +326 closes it. The two rows, 68 px apart,
			// call the two payment methods with CHARGE_AMOUNT[m_chargeIdx]; for tier 2 that amount
			// is 68.
			if(m_state == SELECT_CHARGE_TYPE){
				if(GameEngine.SetPointKeyPos(m_chargeSelX+326, m_chargeSelY, 40, 40, false)){
					m_state = 0;
					return res;
				}
				for(int i=0;i<2;i++){
					if(GameEngine.SetPointKeyPos(m_chargeSelX+60, m_chargeSelY+80+i*68, 244, 48, false)){
						if(i==0){
							MainMidlet.goWeixinPay(CHARGE_AMOUNT[m_chargeIdx]);
						}else if(i==1){
							MainMidlet.aliPay(CHARGE_AMOUNT[m_chargeIdx]);
						}
					}
				}
				
			}else{
				int gap = 161;
				int gapy = 174;
				for(int i=0;i<8;i++){
					int unitx = m_itemsStartX+4+i%4*gap;
					int unity = m_itemsStartY+4+i/4*gapy;
					if(GameEngine.SetPointKeyPos(unitx, unity, 146, 167, false)){
						if(m_ge.m_isInKuafu){
							MainMidlet.setToast("该场景不支持充值功能！");
							return res;
						}
						// Only tiers whose double bonus is still open (grade state 0) open the
						// popup.
						if(m_chargeGradeSt[i] == 0){ //可双倍
							m_state = SELECT_CHARGE_TYPE;
							m_chargeIdx = i;
						}else{
							m_ge.addScrollTip("您已享受该档位的双倍充值福利！");
						}
					}
				}
			}
		}else{
			int gap = 161;
			int gapy = 174;
			if(m_state == SELECT_CHARGE_TYPE){
				if(GameEngine.SetPointKeyPos(m_chargeSelX+326, m_chargeSelY, 40, 40, false)){
					m_state = 0;
					return res;
				}
				for(int i=0;i<2;i++){
					if(GameEngine.SetPointKeyPos(m_chargeSelX+60, m_chargeSelY+80+i*68, 244, 48, false)){
						if(i==0){
							MainMidlet.goWeixinPay(CHARGE_AMOUNT[m_chargeIdx]);
						}else if(i==1){
							MainMidlet.aliPay(CHARGE_AMOUNT[m_chargeIdx]);
						}
					}
				}
				
			}else if(m_state == BOXES_DETAIL){
				// While the detail panel is open, a press inside its 242x146 area may select a
				// reward slot and show that item's name; a press outside closes the panel and its
				// tooltip.
				if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)){
					// Same panel origin as in drawCharge: 48 px left of and 12 px below the tier
					// cell.
					int dx = m_itemsStartX+4+m_chargeIdx%4*gap-48;
					int dy = m_itemsStartY+4+m_chargeIdx/4*gapy+12;
					if(GameEngine.SetPointKeyPos(dx, dy, 242, 146, true)){
						int itemCnt = m_limitItemId[m_chargeIdx].length;
						for(int i=0;i<itemCnt;i++){
							if(GameEngine.SetPointKeyPos(DETAIL_ITEM_OFFX[itemCnt-1][i]+dx, dy+46, 56, 56, false)){
								PItem pi = new PItem(m_limitItemId[m_chargeIdx][i]);
								m_showStr = ItemManager.getInstance().getItem(pi.getID()).m_name;
								m_showName = true;
								m_showIdx = i;
							}
						}
						
					}else{
						m_state = 0;
						m_showName = false;
						Canvas.downY = -1000;
					}
				}
			}else{
				
				for(int i=0;i<8;i++){
					int unitx = m_itemsStartX+4+i%4*gap;
					int unity = m_itemsStartY+4+i/4*gapy;
					// The upper 110 px of a tier cell is the box. A box that is not claimable
					// opens the detail panel. A claimable box sends one claim request, but only
					// when no claim is pending and the pack has as many empty slots as the tier
					// has rewards.
					if(GameEngine.SetPointKeyPos(unitx, unity, 146, 110, false)){
						if(m_chargeLimitSt[i] != 1){
							m_state = BOXES_DETAIL;
							m_chargeIdx = i;
						}else if(!m_isGetting){
							int cnt = m_limitItemId[i].length;
							if(GameEngine.getChar().hasEmptyPack(cnt)){
								m_ge.reqGetLimitReward(i);
								m_isGetting = true;
							}else{
								m_ge.addScrollTip("请空出"+cnt+"格背包空间再来！");
							}
						}
					}
					// The lower 58-px price strip opens the payment popup only for buyable tiers
					// (state 0); other states show a hint.
					if(GameEngine.SetPointKeyPos(unitx, unity+110, 146, 58, false)){
						if(m_ge.m_isInKuafu){
							MainMidlet.setToast("该场景不支持充值功能！");
							return res;
						}
						if(m_chargeLimitSt[i] == 0){ //可购买
							m_state = SELECT_CHARGE_TYPE;
							m_chargeIdx = i;
						}else if(m_chargeLimitSt[i] == 1){ //可领取
							m_ge.addScrollTip("请点击上方的箱子领取奖励哦！");
						}else{
							m_ge.addScrollTip("您已享受该档位的限时充值福利！");
						}
						
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Build-flag variant: it opens the same amount input, then builds an order string from a fixed
	 * prefix, the server id, role id, MainCanvas.AD_CODE and System.currentTimeMillis joined by
	 * underscores, and sends it with the amount through reqPayInfo.
	 */
	private boolean handleChargeUC(){
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		if(m_state==0){
			if(GameEngine.SetPointKeyPos(sx, sy, 212, 351, false)){
				if(m_ge.m_isInKuafu){
					MainMidlet.setToast("该场景不支持充值功能！");
				}else{
					int chargeMax = 9999;
					InputNumberBoard.getIns().initDefaultTitle(chargeMax, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
					m_state = CHARGE_INPUT_NUM;
				}
			}
		}else if(m_state == CHARGE_INPUT_NUM){
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				m_state = 0;
				int num = kr.value;
				if(num>0){
					int sid = GameEngine.m_parent.getCurServerId();
					int rid = GameEngine.getChar().id;
					String cpOrder = "Uc_"+sid+"_"+rid+"_"+MainCanvas.AD_CODE+"_"+System.currentTimeMillis();
					m_ge.reqPayInfo(cpOrder,num);
					
				}
			}else if(kr.key==1){
				m_state = 0;
			}
		}
		return false;
	}
	
	/**
	 * Build-flag variant: after amount input, it calls GameEngine.set360PayParams first, then the
	 * payment call with the amount, role name and role id.
	 */
	private boolean handleCharge360(){
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		if(m_state==0){
			if(GameEngine.SetPointKeyPos(sx, sy, 212, 351, false)){
				if(m_ge.m_isInKuafu){
					MainMidlet.setToast("该场景不支持充值功能！");
				}else{
					int chargeMax = 9999;
					InputNumberBoard.getIns().initDefaultTitle(chargeMax, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
					m_state = CHARGE_INPUT_NUM;
				}
			}
		}else if(m_state == CHARGE_INPUT_NUM){
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				m_state = 0;
				int num = kr.value;
				if(num>0){
					GameEngine.set360PayParams();
					MainMidlet.goto360Pay(num,GameEngine.getChar().name,GameEngine.getChar().id);
					
				}
			}else if(kr.key==1){
				m_state = 0;
			}
		}
		return false;
		
	}
	
	/**
	 * Build-flag variant: after amount input, it passes the amount, current server id and role id
	 * to the payment call.
	 */
	private boolean handleChargeShuowan(){
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		if(m_state==0){
			if(GameEngine.SetPointKeyPos(sx, sy, 212, 351, false)){
				if(m_ge.m_isInKuafu){
					MainMidlet.setToast("该场景不支持充值功能！");
				}else{
					int chargeMax = 9999;
					InputNumberBoard.getIns().initDefaultTitle(chargeMax, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_MONEY_AMT);
					m_state = CHARGE_INPUT_NUM;
				}
			}
		}else if(m_state == CHARGE_INPUT_NUM){
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				m_state = 0;
				int num = kr.value;
				if(num>0){
					MainMidlet.goShuoWanPay(kr.value,GameEngine.m_parent.getCurServerId(),GameEngine.getChar().id);
				}
			}else if(kr.key==1){
				m_state = 0;
			}
		}
		return false;
		
	}
	/**
	 * Build-flag variant: the option tap only shows the cross-server toast when that flag is set;
	 * it opens no input and m_state stays 0.
	 */
	private boolean handleChargeAnzhi(){
		int sx = m_itemsStartX;
		int sy = m_itemsStartY;
		if(m_state==0){
			if(GameEngine.SetPointKeyPos(sx, sy, 212, 351, false)){
				if(m_ge.m_isInKuafu){
					MainMidlet.setToast("该场景不支持充值功能！");
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Both confirm and close hide the board; any other result keeps it open. Always returns false.
	 */
	private boolean handleTip(){
		boolean res = false;
		int r = ConfirmBoard.getIns().handle();
		if(r==ConfirmBoard.RES_CONFIRM){
			m_showTip = false;
		}else if(r==ConfirmBoard.RES_CLOSE){
			m_showTip = false;
		}
		return res;
	}

	/**
	 * Required by InputBoardImpl; draws nothing.
	 */
	@Override
	public void drawInputDesc(Graphics g, int dx, int dy) {
		
	}
}
