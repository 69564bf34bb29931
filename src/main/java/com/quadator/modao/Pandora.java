/*
 * Runs a three-tab panel: tab 0 is a box-opening screen, tab 1 is a shop that trades crystals for
 * items, and tab 2 is a paged storage grid with a take-out action. Each frame, handle reads
 * touches and keys. It sends requests through GameEngine and sets m_isRequesting. recv later
 * decodes the server reply by its leading opcode byte into parallel arrays, builds list boxes, and
 * clears the flag. draw renders only the current tab, plus any overlay that is up. The list boxes
 * call back into drawCommonLineFront and draw2ndCommonLineFront for each row, and every row packs
 * two items or five rewards into fixed column offsets.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements the list-row callbacks for m_listItems and m_listShop, the second-list callbacks for
 * m_listReward, and the input-board callback passed to InputNumberBoard.
 */
public class Pandora implements ListLineImpl, ListLineImpl2nd, InputBoardImpl
{
	/**
	 * Every screen coordinate below is absolute and is computed once in init from
	 * m_bgPosX/m_bgPosY, so moving the background moves the whole panel.
	 */
	private int 			m_bgPosX;
	private int 			m_bgPosY;
	private int 			m_closePosX;
	private int 			m_closePosY;
	private int				m_topPosX;
	private int				m_topPosY;
	private int				m_btnPosLx;
	private int				m_btnPosRx;
	private int				m_btnPosY;
	private int				m_resultBgPosX;
	private int				m_resultBgPosY;
	private int				m_helpPosX;
	private int				m_helpPosY;
	private int				m_refreshX;
	private int				m_refreshY;
	private int				m_shopBtnX;
	private int				m_shopBtnY;
	private int 			m_touchAllX;
	private int 			m_touchAllY;
	
	/**
	 * Width of one shop cell. A shop row is 2 * 230 + 16 = 476 px wide, the right cell starts 236
	 * px in, and handle's hit tests use the same figures.
	 */
	int	SHOP_UNITWITH = 230;
	
	private Image			m_imgBg;
	private Image			m_imgTitle;
	private Image			m_imgButton;
	private Image			m_imgResulgBg;			//结果背景
	
	private Image			m_imgHelp;
	
	private Image			m_imgItemsBg;
	private Image			m_imgTab;
	private Image			m_imgDivid;
	private Image			m_imgSumTypeTxt;
	private Image			m_imgSumType;
	private Image			m_imgBox;
	private Image			m_imgBoxTitle;
	private Image			m_imgTag;
	private Image			m_imgCrystal;
	private Image 			m_imgRefresh;
	private Image 			m_imgShopIBg;
	private Image 			m_imgShopISel;
	private Image 			m_imgShopITag;
	private Image 			m_imgShopItemBg;
	private Image 			m_imgBuyBtn;
	private Image 			m_imgShopMark;
	
	
	/**
	 * One effect per top cell. drawMain draws an effect only for cells whose m_showItemSt entry is
	 * 1.
	 */
	private Animation 		m_aniEff[];
	private Animation 		m_aniBoxEff;
	private Animation 		m_aniTip;
	
	/**
	 * Index of the shop entry shown in the buy confirmation. recv op 7 refreshes that entry's info
	 * only when the server echoes the same index, and then sets this to -1.
	 */
	int						m_buyIdx;
	/**
	 * Recomputed on every drawMain from m_curLeftTime and the time elapsed since
	 * GameEngine.m_cdStart.
	 */
	int						m_leftSecond;
	/**
	 * Which cell of the selected m_listItems row was last touched: 1 for the left cell, 2 for the
	 * right, 0 before any touch. A second touch on the same side shows the tooltip.
	 */
	int 					m_selLeft;
	
	/**
	 * Current tab, 0 to 2. It picks the branch in draw, handle, refreshCurrent and
	 * drawCommonLineFront.
	 */
	private	int				m_curTab;
	private GameEngine		m_ge;
	/**
	 * True from sending a request until recv handles the reply. While true, the shop and bank hide
	 * their contents and the open buttons ignore touches.
	 */
	private	boolean			m_isRequesting;
	/**
	 * Tooltip text shared by the top cells and the item list. It is rebuilt on each new selection.
	 */
	private String			m_itemStr;
	/**
	 * Created fresh each time the help icon is touched, and drawn only while m_showHelp is set.
	 */
	Hint					m_hint;
	
	/**
	 * Four parallel arrays of length 10 filled by op 1. An id of 0 or less leaves the PItem null,
	 * and drawMain then shows the crystal image in that cell.
	 */
	int[]					m_showItemId;
	PItem[]					m_showItem;
	int[]					m_showItemSt;
	int[]					m_showItemNum;
	
	/**
	 * Shared by tab 0 (filled by op 1) and tab 1 (filled by op 2), so the arrays always hold
	 * whichever reply arrived last. In the shop, ids -1 and -2 mark attribute gems.
	 */
	int[]					m_allItemId;
	int[]					m_allItemNum;
	PItem[]					m_allItems;
	String[]				m_shopItemsInfo;
	/**
	 * Quantity to buy. The stepper keeps it between 0 and 99, and each shop selection or cancelled
	 * input resets it to 1.
	 */
	int						m_exchangeNum;
	
	int						m_curItemTotal;
	/**
	 * Seconds left at the moment op 1 arrived. drawMain counts it down against
	 * GameEngine.m_cdStart.
	 */
	int						m_curLeftTime;
	
	/**
	 * True while the bank's take-out popup is open. While it is open, the selected cell's tooltip
	 * is hidden.
	 */
	boolean					m_showItemMenu;
	int[]					m_shopItemPrice;
	int						m_myCrystal;
	
	/**
	 * Filled only for shop entries with a negative id. The attribute code is 1-based: code 1 reads
	 * Const.AddAttrName[0].
	 */
	int[] 					m_shopItemAttr;
	int[] 					m_shopItemAttrVal;
	
	/**
	 * Overlay flags. Any of these in tab 0 makes handle treat input as modal.
	 */
	private	boolean			m_showReward;
	private	boolean			m_showLDetail;
	private	boolean			m_showRDetail;
	private	boolean			m_showMultiReward;
	
	/**
	 * Box-opening state: 0 idle, 1 while m_aniBoxEff plays, 2 while drawMain waits five frames
	 * before showing the multi-reward list.
	 */
	private int	m_startOpenBoxSt;
	private int	m_showCnt;
	/**
	 * Starts at -1 so the first touch on any top cell, including cell 0, counts as a new selection
	 * rather than a second touch.
	 */
	int m_LeftSel = -1;
	int m_rewardListSel;
	private int	sumTypeStartX;
	private int	sumTypeStartY;
	/**
	 * Choice between the two sum-type rows. Every open request passes its negation.
	 */
	boolean		m_useMoB;
	
	/**
	 * Row index of the selected m_listItems row. The cell index is this times 2, plus 1 for the
	 * right cell.
	 */
	int m_curSelIdx;
	int m_curShopSelIdx;
	/**
	 * Whether the right cell of the selected shop row is chosen. Together with the row index it
	 * gives shop index row * 2 + (right ? 1 : 0).
	 */
	boolean m_shopSelRight;
	private	boolean			m_showHelp;
	
	SuperListBox			m_listItems;
	SuperListBox			m_listShop;
	SuperListBox2nd			m_listReward;
	private	boolean			m_showConfirm;
	boolean					m_showInput;
	/**
	 * Bank grid spacing. Eight columns by five rows gives PAGE_MAX = 40 cells per page.
	 */
	int bankCellGapX;
	int bankCellGapY;
	int pageGap;
	int PAGE_MAX;
	
	/**
	 * Holds m_nBankItems slots. Cell i on page p reads slot p * 40 + i, and empty slots stay null.
	 */
	PItem[] m_bankItem;
	int m_nBankItems;
	int m_bankTabSel;
	int m_bankPage;
	private Image m_imgGemA;
	private Image m_imgGemB;
	private Image m_imgBankTab;
	private Image m_imgBankItem;
	private Image m_imgPageTab;
	int m_bankSel;

	// x/y offsets of the ten top item cells, relative to m_topPosX/m_topPosY
	private int[]	itemOff	= {0, 0, 76, 28, 120, 90, 120, 168, 76, 230,
			0, 252, -74, 230, -120, 168, -120, 90, -76, 28};
	
	
	/**
	 * Grid constants are set before init, because init ends in refreshCurrent, which sends the
	 * first tab-0 request (m_curTab defaults to 0).
	 */
	public Pandora(GameEngine ge)
	{
		bankCellGapX = 70;
		bankCellGapY = 65;
		pageGap = 70;
		PAGE_MAX = 40;
		m_ge = ge;
		init();
	}
	
	/**
	 * Lays out positions, loads fixed images and animations, then requests tab-0 data.
	 * Result-background and bank images are loaded later, on first use.
	 */
	private void init() 
	{
		// Anchor of the whole panel, offset from the canvas centre. Every position below is
		// relative to it.
		m_bgPosX = MainCanvas.CENTER_X - 35;
		m_bgPosY = MainCanvas.CENTER_Y - 18;
		
		m_closePosX = m_bgPosX + 780;
		m_closePosY = m_bgPosY + 46;
		
		m_topPosX = m_bgPosX + 322;
		m_topPosY = m_bgPosY + 122;
		
		m_btnPosLx = m_bgPosX + 182;
		m_btnPosRx = m_bgPosX + 382;
		m_btnPosY = m_bgPosY + 428;
		
		m_resultBgPosX = m_bgPosX + 168;
		m_resultBgPosY = m_bgPosY + 124;
		
		m_helpPosX = m_bgPosX + 600;
		m_helpPosY = m_bgPosY + 126;
		
		sumTypeStartX = m_bgPosX + 76;
		sumTypeStartY = m_bgPosY + 428;
		
		m_refreshX = m_bgPosX + 712;
		m_refreshY = m_bgPosY + 78;
		
		m_shopBtnX = m_bgPosX + 634;
		m_shopBtnY = m_bgPosY + 414;
		
		m_resultBgPosX = m_bgPosX + 168;
		m_resultBgPosY = m_bgPosY + 124;
		
		m_touchAllX = m_bgPosX + 280;
		m_touchAllY = m_bgPosY + 216;
		
		
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/pandora/bg.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/pandora/pTitle.png");
		m_imgButton = Tools.loadImageCommon("/res/pic/newUI/pandora/button.png");
		m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/blackJack/help.png");
		m_imgItemsBg = Tools.loadImageCommon("/res/pic/newUI/pagoda/itemsBg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/pandora/tab.png");
		m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/pandora/dividLine.png");
		
		m_imgSumTypeTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumTypeTxt.png");
		m_imgSumType = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumType.png");
		m_imgBoxTitle = Tools.loadImageCommon("/res/pic/newUI/pandora/boxTitle.png");
		m_imgTag = Tools.loadImageCommon("/res/pic/newUI/pandora/curTag.png");
		
		m_imgRefresh = Tools.loadImageCommon("/res/pic/newUI/pandora/refresh.png");
		m_imgCrystal = Tools.loadImageCommon("/res/pic/newUI/pandora/crystal.png");
		
		m_imgShopIBg = Tools.loadImageCommon("/res/pic/newUI/pandora/shopBg.png");
		m_imgShopISel = Tools.loadImageCommon("/res/pic/newUI/pandora/shopSel.png");
		m_imgShopITag = Tools.loadImageCommon("/res/pic/newUI/pandora/sitemTag.png");
		m_imgShopItemBg = Tools.loadImageCommon("/res/pic/newUI/pandora/itemBg.png");
		m_imgBuyBtn = Tools.loadImageCommon("/res/pic/newUI/pandora/buyBtn.png");
		m_imgShopMark = Tools.loadImageCommon("/res/pic/newUI/pandora/shopMark.png");
		
		// The gem sheet is cut into two 32x32 icons: the left one is drawn for shop id -1, the
		// right one for id -2.
		Image imgGem = Tools.loadImageCommon("/res/pic/newUI/pandora/gems.png");
		m_imgGemA = Tools.getClipImage(imgGem,0,0,32 , 32);
		m_imgGemB = Tools.getClipImage(imgGem,32,0,32 , 32);
		
		m_imgBox = Tools.loadImageCommon("/res/pic/newUI/pandora/box.png");
		
		// Non-looping. It is Reset in recv op 6 before each play and again by drawMain when it
		// ends.
		m_aniBoxEff = new Animation();
		m_aniBoxEff.init("pandoraEff", "pandoraEff");
		m_aniBoxEff.SetLoop(false);	
		
		m_aniTip = new Animation();
		m_aniTip.init("diaTip", "diaTip");
		m_aniTip.SetLoop(false);
		
		// Ten cell effects, one per top cell, indexed like m_showItem.
		m_aniEff = new Animation[10];
		for (int i = 0; i < 10; i++)
		{
			m_aniEff[i]  = new Animation();
			m_aniEff[i].init("topEff", "topEff");
		}
		
		// Only requests anything while m_curTab is 0, which it always is at construction.
		refreshCurrent();
	}
	
	/**
	 * The first byte selects the reply: 1 main data, 2 shop, 3 bank, 4 single open, 5 and 6 multi
	 * open, 7 purchase, 8 take-out. Each branch must read fields in exactly the server's order.
	 */
	public void recv(ReadStream rs) 
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			// Each of the ten entries is a short id, then a level byte only when the id is
			// positive, then a state byte and a count byte.
			m_showItemId 	= new int[10];
			m_showItem		= new PItem[10];
			m_showItemSt  	= new int[10];
			m_showItemNum 	= new int[10];
			for (int i = 0; i < 10; i++)
			{
				m_showItemId[i] = rs.decodeShort();
				if (m_showItemId[i] > 0)
				{
					m_showItem[i] = new PItem(m_showItemId[i]);
					m_showItem[i].m_level = rs.decodeByte();
				}
				m_showItemSt[i] = rs.decodeByte();
				m_showItemNum[i] = rs.decodeByte();
			}
			
			// Next comes a byte count N. Each of the N entries has a short id, a level byte for
			// positive ids, and a short count.
			int num = rs.decodeByte();
			m_allItemId		= new int[num];
			m_allItemNum	= new int[num];
			m_allItems      = new PItem[num];
			for (int i = 0;i < num;i++)
			{
				m_allItemId[i] = rs.decodeShort();
				if (m_allItemId[i] > 0)
				{
					m_allItems[i] = new PItem(m_allItemId[i]) ;
					m_allItems[i].m_level = rs.decodeByte();
				}
				m_allItemNum[i] = rs.decodeShort();
			}
			// Stamping m_cdStart when the reply arrives lets drawMain derive the remaining seconds
			// without another request.
			m_curItemTotal = rs.decodeInt();
			m_curLeftTime = rs.decodeShort();
			GameEngine.m_cdStart = System.currentTimeMillis();
			
			// Rows needed at two items per row, rounded up. For example, num = 7 gives 3 + 1 = 4
			// rows.
			int listN =  num / 2 + (num % 2 > 0 ? 1  : 0);
			// Width 120 fits the two 60 px cells that handle hit-tests. Making it the canvas
			// target routes scrolling to this list.
			m_listItems = new SuperListBox(m_bgPosX + 670, m_bgPosY + 172 , 120 , 60, 5, listN, 20);
			m_listItems.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listItems);
			
			m_isRequesting = false;
		}
		else if (op == 2)
		{
			// Each shop entry is a short id, a byte bundle count, a short price, and an info
			// string, plus two shorts of attribute data when the id is negative.
			int num = rs.decodeByte();
			m_allItemId	= new int[num];
			m_allItems = new PItem[num];
			m_allItemNum = new int[num];
			m_shopItemsInfo = new String[num];
			m_shopItemPrice = new int[num];
			m_shopItemAttr = new int[num];
			m_shopItemAttrVal = new int[num];
			for (int i = 0; i < num; i++)
			{
				m_allItemId[i]	= rs.decodeShort();
				if (m_allItemId[i] > 0)
				{
					m_allItems[i] = new PItem(m_allItemId[i]) ;
					// Item definitions and images are resolved here, so the shop drawing code
					// reads m_image and m_item directly instead of resolving them lazily.
					m_allItems[i].m_item = ItemManager.getInstance().getItem(m_allItems[i].getID());
					m_allItems[i].m_image = ImageManager.getIns().getItemImage(m_allItems[i].m_item.m_pic);
				}
				m_allItemNum[i] = rs.decodeByte();
				m_shopItemPrice[i] = rs.decodeShort();
				m_shopItemsInfo[i] = rs.decodeString();
				if (m_allItemId[i] < 0)
				{
					m_shopItemAttr[i] = rs.decodeShort();
					m_shopItemAttrVal[i] = rs.decodeShort();
				}
			}
			// Crystal balance follows the list. The quantity restarts at 1 for the new list.
			m_myCrystal = rs.decodeShort();
			m_exchangeNum = 1;


			
			int listN =  num / 2 + (num % 2 > 0 ? 1  : 0);
			// Four visible rows of 85 px, each 476 px wide, holding two shop cells.
			m_listShop = new SuperListBox(m_bgPosX + 96, m_bgPosY + 132 , SHOP_UNITWITH * 2 + 16 , 85 ,  4, listN, 20);
			m_listShop.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listShop);

			m_isRequesting = false;
		}
		else if (op == 3)
		{
			// Unsigned count, 0 to 255. With a count of 0 the previous array is kept, but
			// m_nBankItems = 0 makes every cell draw empty.
			m_nBankItems = rs.decodeUByte();
			if ( m_nBankItems > 0)
			{
				m_bankItem = new PItem[m_nBankItems];
				for (int i = 0; i < m_nBankItems; i++)
				{
					int id	= rs.decodeShort();
					// Slots with an id of 0 or less carry no level or count bytes and stay null.
					if (id > 0)
					{
						m_bankItem[i] = new PItem(id);
						m_bankItem[i].m_level = rs.decodeByte();
						m_bankItem[i].m_num   = rs.decodeShort();
					}
				}
			}
			// A fresh bank list always shows page 0 with cell 0 selected.
			m_bankPage = 0;
			m_bankSel  = 0;
			m_isRequesting = false;
		}
		else if(op == 4)
		{
			// On result 1 the reply carries exactly one reward (short id, short count). Otherwise
			// it carries a message string shown as a scroll tip.
			int res = rs.decodeByte();
			if (res == 1)
			{
				m_rewardNum = new int[1];
				m_rewardItem= new PItem[1];
				
				int id = rs.decodeShort();
				if (id > 0)
				{
					m_rewardItem[0] = new PItem(id);
				}
				m_rewardNum[0] = rs.decodeShort(); 
				m_showReward = true;
			}
			else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			// Re-requests tab-0 data so the top cells, list counts and total reflect the open.
			refreshCurrent();
			
			m_isRequesting = false;
		}
		else if(op == 5 || op == 6)
		{
			// Same layout as op 4 but with a byte count of rewards. Op 6 adds the box animation
			// before the list appears.
			int res = rs.decodeByte();
			if (res == 1)
			{
				int num = rs.decodeByte();
				m_rewardNum  = new int[num];
				m_rewardItem = new PItem[num];
				for (int i = 0;i < num;i++)
				{
					int id = rs.decodeShort();
					if (id > 0)
					{
						m_rewardItem[i] = new PItem(id);
					}
					m_rewardNum[i] = rs.decodeShort();
				}
				// Rows at five rewards per row. num = 10 gives 2 rows, offset 0 and 2 visible
				// rows. num = 11 gives 3 rows, so the list is raised 30 px and shows 3 rows.
				int listN =  num / 5 + (num % 5 > 0 ? 1  : 0);
				int off;
				if (listN > 2)
				{
					off = -30;
				}
				else
				{
					off = 0;
				}
				m_listReward = new SuperListBox2nd(m_resultBgPosX + 122, m_resultBgPosY + 90  + off, 280, 60, ( listN > 2 ? 3 : 2 ), listN, 20);
				m_listReward.setWithoutSBar();
				m_listReward.setIListline(this);
				MainCanvas.getIns().setTarget2ndSuperListBox(m_listReward);
				// Op 6 starts state 1 and keeps the list hidden until drawMain finishes the
				// animation and hold. Op 5 shows the list at once.
				if (op == 6)
				{
					m_startOpenBoxSt = 1;
					m_showCnt = 0;
					m_showMultiReward = false;
					m_aniBoxEff.Reset();
				}
				else
				{
					m_showMultiReward = true;
				}
			}
			else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			refreshCurrent();
			
			m_isRequesting = false;
			
		}
		else if(op == 7)
		{
			// On success the reply gives the new balance and the bought index. A refreshed info
			// string follows only when that index matches m_buyIdx.
			String msg;
			int res = rs.decodeByte();
			if (res == 1)
			{
				m_myCrystal = rs.decodeShort();
				int idx = rs.decodeByte();
				//更新物品信息
				if (m_buyIdx == idx)
				{
					m_shopItemsInfo[idx] = rs.decodeString();
					m_buyIdx = -1;
				}
				msg = "购买成功!";
			}
			else
			{
				msg = rs.decodeString();
			}
			// The scroll tip is shown in both cases: a fixed success text or the server's message.
			m_ge.addScrollTip(msg);
		}
		else if(op == 8)
		{
			// On success the server returns the slot index (page * 40 + cell, as sent by handle),
			// and that slot is cleared so the cell draws empty.
			String msg;
			int res = rs.decodeByte();
			if (res == 1)
			{
				int idx = rs.decodeShort();
				m_bankItem[idx] = null;
				msg = "取出成功!";
			}
			else
			{
				msg = rs.decodeString();
			}
			m_ge.addScrollTip(msg);
		}
	}
	
	/**
	 * Reward data set by ops 4, 5 and 6 and read by drawMain and draw2ndCommonLineFront.
	 */
	private int[] m_rewardNum;
	private PItem[] m_rewardItem;
	
	/**
	 * The tab sheet has one 40 px row per tab. Column x = 108 is drawn for every tab, and column x
	 * = 0 is overlaid on the current one.
	 */
	public void draw(Graphics g) 
	{
		Tools.drawImage(g, m_imgBg,m_bgPosX,m_bgPosY);
		Tools.drawImage(g, m_imgTitle,m_bgPosX + 286,m_bgPosY + 9);
		
		int dx = m_bgPosX + 102;
		int dy = m_bgPosY + 78;
		for (int i = 0; i < 3; i++)
		{
			Tools.drawImage(g, m_imgTab,108,i * 40,108,40, dx + i * 108, dy);
			if (m_curTab == i)
			{
				Tools.drawImage(g, m_imgTab,0,i * 40,108,40, dx + i * 108, dy);
			}
		}
		if (m_curTab == 0)
		{
			drawMain(g);
		}
		else if (m_curTab == 1)
		{
			drawShop(g);
		}
		else
		{
			drawBank(g);
		}
		
		// Help is drawn after the tab content so it covers it.
		if (m_showHelp)
		{
			m_hint.drawNewUI(g);
		}
	
	}
	
	/**
	 * Besides drawing, this advances the box-opening state machine, so that animation's timing
	 * depends on how often draw runs.
	 */
	private void drawMain(Graphics g)
	{
		Tools.drawImage(g, m_imgDivid,m_bgPosX + 642,m_bgPosY + 128);
		Tools.drawImage(g, m_imgTag,m_bgPosX + 556,m_bgPosY + 80);
		Tools.drawImage(g, m_imgRefresh,m_bgPosX + 712,m_bgPosY + 78);
		Tools.drawImage(g, m_imgBoxTitle,m_bgPosX + 674,m_bgPosY + 138);

		
		// Box sheet frames are 166x127: the left frame until state 2, the right frame from then
		// on.
		if (m_startOpenBoxSt < 2)
		{
			Tools.drawImage(g, m_imgBox,0,0,166,127 , this.m_bgPosX + 276, this.m_bgPosY + 232);
		}
		else
		{
			Tools.drawImage(g, m_imgBox,166,0,166,127 , this.m_bgPosX + 276, this.m_bgPosY + 232);
		}
		

		// The tip animation plays once and is then dropped. The open buttons and the box touch
		// also drop it early.
		if (m_aniTip != null)
		{
			m_aniTip.DrawAni(g, this.m_bgPosX + 276 + 83, this.m_bgPosY + 232  -20  , 0);
			if (m_aniTip.IsEnd())
			{
				m_aniTip = null;
			}
		}
		
		if (m_startOpenBoxSt == 1)
		{
			if (m_aniBoxEff != null)
			{
				m_aniBoxEff.DrawAni(g, this.m_bgPosX + 276 + 70, this.m_bgPosY + 232 + 32  , 0);
				if (m_aniBoxEff.IsEnd())
				{
					m_startOpenBoxSt ++;
					m_aniBoxEff.Reset();
				}
			}
		}
		else if (m_startOpenBoxSt == 2)
		{
			// A hold of five drawn frames after the animation, then the multi-reward list is shown
			// and the state returns to idle.
			m_showCnt++;
			if (m_showCnt >= 5)
			{
				m_showMultiReward = true;
				m_startOpenBoxSt = 0;
				m_showCnt = 0;
			}
		}	
		
		// Before op 1 arrives, only the static parts above are drawn.
		if (m_showItem == null)
		{
			return;
		}
		
		
		g.setColor(0xffffff);
		g.drawSizedString(m_curItemTotal + "", 18, m_bgPosX + 556 + 78, m_bgPosY + 80, 0);
		g.setColor(0x32CD32);
		// Remaining time is the start value minus whole elapsed seconds. For example, 120 s with
		// 30 500 ms elapsed gives 120 - 30 = 90. Negative results are clamped to 0.
		long curTime = System.currentTimeMillis();
		m_leftSecond = (int)(m_curLeftTime - (curTime - GameEngine.m_cdStart)/1000);
		if(m_leftSecond <= 0)
		{
			m_leftSecond = 0;
		}
		GameEngine.drawSeconds(g,(m_bgPosX + 556 + 102), m_bgPosY + 104, m_leftSecond,16);
		
		// Cell i sits at itemOff[2i], itemOff[2i+1] from the top anchor; cell 2 is at (120, 90).
		// The background frame at x = 128 marks state 1, the frame at x = 0 marks anything else.
		for (int i = 0; i < 10; i++)
		{
			Tools.drawImage(g,m_imgItemsBg,(m_showItemSt[i] == 1 ? 128 : 0),0,64,64, m_topPosX + itemOff[i<<1], m_topPosY + itemOff[(i<<1) + 1]);
			if (m_showItem[i] != null)
			{
				// Definition and image are resolved on first draw and cached in the PItem.
				if (m_showItem[i].m_item == null)
				{
					m_showItem[i].m_item = ItemManager.getInstance().getItem( m_showItem[i].getID());
				}
				if (m_showItem[i].m_image == null)
				{
					m_showItem[i].m_image = ImageManager.getIns().getItemImage(m_showItem[i].m_item.m_pic);
				}
				if (m_showItem[i].m_image != null)
				{
					ItemsGridNew.drawItemImg(g, m_showItem[i].m_image, m_topPosX + itemOff[i<<1] + 21, m_topPosY + itemOff[(i<<1) + 1] + 20, 20);
				}
			}
			else
			{
				ItemsGridNew.drawItemImg(g, m_imgCrystal, m_topPosX + itemOff[i<<1] + 21, m_topPosY + itemOff[(i<<1) + 1] + 20, 20);
			}
			// Counts of 1 or less are not drawn.
			if (m_showItemNum[i] > 1)
			{
				GameEngine.drawPItemNum(g, m_topPosX + itemOff[i<<1] - 16, m_topPosY + itemOff[(i<<1) + 1] + 50, m_showItemNum[i]);
			}
			if (m_showItemSt[i] == 1)
			{
				Animation ani =m_aniEff[i] ;
				if (ani == null)
				{
					continue;
				}
				ani.DrawAni(g, m_topPosX + itemOff[i<<1] + 32, m_topPosY + itemOff[(i<<1) + 1] + 32, 0);
			}
		}
		// The tooltip is drawn in a second pass so it lies over every cell, not just the ones
		// before it.
		for (int i = 0; i < 10; i++)
		{
			if (m_showLDetail && m_LeftSel == i)
			{
				Tools.drawItemAttrSimple(g, m_itemStr, 0xff0012, m_topPosX + 26 + 32 + itemOff[i<<1], m_topPosY  + 12 + itemOff[(i<<1) + 1], true);
			}
		}
		
		
		if(m_listItems != null)
		m_listItems.drawWithSbarLine(g);
		
		// Two labels and two empty boxes are drawn first. The mark then goes on the lower row (y +
		// 24) when m_useMoB is set, or the upper row (y - 4) when it is not.
		Tools.drawImage(g, m_imgSumTypeTxt,0,0,30,14,sumTypeStartX,sumTypeStartY);
		Tools.drawImage(g, m_imgSumTypeTxt,0,14,30,14,sumTypeStartX,sumTypeStartY + 25);
		Tools.drawImage(g, m_imgSumType,0,0,20,20,sumTypeStartX + 40,sumTypeStartY - 4);
		Tools.drawImage(g, m_imgSumType,0,0,20,20,sumTypeStartX + 40,sumTypeStartY + 24);
		Tools.drawImage(g, m_imgSumType,20,0,20,20,sumTypeStartX + 40,sumTypeStartY + (m_useMoB ? 24 : -4));
		
		
		Tools.drawImage(g, m_imgHelp, m_helpPosX, m_helpPosY);
		
		// Left button is open once, right button is open ten. The same rectangles are hit-tested
		// in handle.
		Tools.drawImage(g, m_imgButton,0,0,142,42, m_btnPosLx, m_btnPosY);
		Tools.drawImage(g, m_imgButton,0,42,142,42, m_btnPosRx, m_btnPosY);

		
		
		// The result overlay darkens the screen. The single reward draws one fixed cell, and
		// multiple rewards draw through m_listReward.
		if (m_showReward || m_showMultiReward)
		{
			NoticeBoard.drawAlpha(g);
			if(m_imgResulgBg == null)
			{
				m_imgResulgBg = Tools.loadImageCommon("/res/pic/newUI/pagoda/resultBg.png");
			}
			Tools.drawImage(g, m_imgResulgBg, m_resultBgPosX, m_resultBgPosY);
			if (m_showReward)
			{
				int dx = m_resultBgPosX + 245;
				int dy = m_resultBgPosY + 118;
				Tools.drawImage(g, m_imgShopItemBg, dx, dy);
				
				if(m_rewardItem != null)
				{
					if (m_rewardItem[0] != null)
					{
						if (m_rewardItem[0].m_item == null)
						{
							m_rewardItem[0].m_item = ItemManager.getInstance().getItem(m_rewardItem[0].getID());
						}
						if (m_rewardItem[0].m_image == null)
						{
							m_rewardItem[0].m_image = ImageManager.getIns().getItemImage(m_rewardItem[0].m_item.m_pic);
						}
						if (m_rewardItem[0].m_image != null)
						{
							ItemsGridNew.drawItemImg(g, m_rewardItem[0].m_image, dx + 17, dy + 17, 20);
						}
					}
					else
					{
						ItemsGridNew.drawItemImg(g, m_imgCrystal, dx + 17, dy + 17, 20);
					}
					// Reward counts are drawn only when positive.
					if (m_rewardNum[0] > 0)
					{
						GameEngine.drawPItemNum(g, dx, dy + 44, m_rewardNum[0]);
					}
						
				}
			}
			else
			{
				if (m_listReward != null)
				{
					m_listReward.drawWithoutSBar(g);
				}
			}
		}
	
		// Confirmation is drawn last so it sits over the reward overlay.
		if (m_showConfirm)
		{
			ConfirmBoard.getIns().draw(g);
		}
	}
	
	/**
	 * The list draws its rows through drawCommonLineFront. This method adds the detail panel for
	 * the selected entry, the quantity/cost panel, and the buy button.
	 */
	private void drawShop(Graphics g) 
	{
		Tools.drawImage(g, m_imgDivid,m_bgPosX + 586,m_bgPosY + 128);
		
		// Returning here hides the list and detail until op 2 clears the flag.
		if (m_isRequesting)
		{
			return;
		}
		
		if (m_listShop != null)
		{
			m_listShop.drawWithSbarLine(g);
			// Selected index is row * 2 + side; row 3 on the right gives 7. The bound check
			// catches the empty right side of an odd-length list.
			int idx = m_listShop.getDownIndex() * 2 + (m_shopSelRight ? 1 : 0);
			
			if (idx >= m_allItems.length)
			{
				return;
			}
			PItem pi = m_allItems[idx];
			int dx = m_bgPosX + 668	;
			int dy = m_bgPosY + 176;
			int anc = 3;
			Tools.drawImage(g, m_imgShopItemBg, dx, dy);
			
			g.setColor(0xD37E65);
			g.drawSizedString(m_shopItemsInfo[idx], 12, dx+28, dy + 94, anc);
			
			if (pi != null)
			{
				if (pi.m_image != null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, dx + 18, dy + 18, 20);
				}
				if (pi.m_item.m_name != null)
				{
					g.setColor(0xECD90A);
					if (pi.m_id == 2795)
					{
						g.drawSizedString(pi.m_item.m_name, 18, dx+28, dy + 64, anc);
					}
					else
					{
						g.drawSizedString(pi.m_item.m_name, 18, dx+28, dy + 64, anc);
					}
				}
				// Bundle counts above 1 are drawn. Item id 2795 is drawn with 9999 instead.
				if (m_allItemNum[idx] > 1)
				{
					GameEngine.drawPItemNum(g, dx + 1, dy+44, m_allItemNum[idx]);
				}
				else if (pi.m_id == 2795)
				{
					GameEngine.drawPItemNum(g, dx + 1, dy+44, 9999);
				}
			}
			else if (m_allItemId[idx] == -1 || m_allItemId[idx] == -2)
			{
				if (m_allItemId[idx] == -1)
				{
					ItemsGridNew.drawItemImg(g, m_imgGemA, dx + 18, dy + 18, 20);
				}
				else
				{
					ItemsGridNew.drawItemImg(g, m_imgGemB, dx + 18, dy + 18, 20);
				}
				
				String name = Const.AddAttrName[m_shopItemAttr[idx] - 1] + "+" + m_shopItemAttrVal[idx];
				g.setColor(0xECD90A);
				g.drawSizedString(name, 18, dx + 28, dy + 64, anc);
				
				
			}
			
			// Shows the quantity, the total cost (quantity times unit price, so 3 × 25 = 75), and
			// the current balance.
			dx = m_bgPosX + 612;
			dy = m_bgPosY + 290;
			Tools.drawImage(g, m_imgShopMark, dx, dy);
			
			g.setColor(0xffffff);
			g.drawSizedString(m_exchangeNum + "", 16, dx + 100, dy + 4, anc);
			g.drawSizedString((m_exchangeNum * m_shopItemPrice[idx]) + "", 16, dx + 100, dy + 40, anc);
			g.drawSizedString(m_myCrystal + "", 16, dx + 100, dy + 76, anc);
			
			
			Tools.drawImage(g, m_imgBuyBtn, m_shopBtnX, m_shopBtnY);
			
	
		}
		
		
		// Input and confirm overlays are drawn even while the request is pending? No: they are
		// drawn only when the early return above was not taken, on top of the shop content.
		if (m_showInput)
		{
			InputNumberBoard.getIns().draw(g);
		}
		
		if (m_showConfirm)
		{
			ConfirmBoard.getIns().draw(g);
		}
	}
	
	/**
	 * Draws the two storage sub-tabs, the current 40-cell page, the selected cell's tooltip, the
	 * popup menu, and three page markers.
	 */
	private void drawBank(Graphics g) 
	{
		Tools.drawImage(g, m_imgDivid,m_bgPosX + 200,m_bgPosY + 128);
		// Bank images are loaded on the first bank draw and reused after that.
		if(m_imgBankTab == null)
		{
			m_imgBankTab = Tools.loadImageCommon("/res/pic/newUI/pandora/bankTab.png");
			m_imgBankItem = Tools.loadImageCommon("/res/pic/newUI/pagoda/itemSel.png");
			m_imgPageTab = Tools.loadImageCommon("/res/pic/newUI/pandora/pageTab.png");
		}
		
		int sx = m_bgPosX + 82;
		int sy = m_bgPosY + 136;
		// Two 106x38 sub-tabs stacked 40 px apart, using the same normal-plus-selected-overlay
		// sheet layout as the main tabs.
		for (int i = 0; i < 2; i++)
		{
			Tools.drawImage(g, m_imgBankTab,106,i * 38,106,38, sx, sy + i * 40);
			if (m_bankTabSel == i)
			{
				Tools.drawImage(g, m_imgBankTab,0,i * 38,106,38, sx, sy + i * 40);
			}
		}
		
		if (m_isRequesting)
		{
			return;
		}
		
		// pi starts null and is only reassigned when m_bankItem exists, so with no bank data every
		// cell draws empty.
		PItem pi = null;
		
		sx = m_bgPosX + 230;
	
		// Cell i is in column i % 8 and row i / 8. For i = 19 that is column 3, row 2, drawn at sx
		// + 210, sy + 130.
		for (int i = 0; i < PAGE_MAX; i++)
		{
			int dx = sx + bankCellGapX * ( i % 8);
			int dy = sy + bankCellGapY * ( i / 8);
			Tools.drawImage(g, m_imgBankItem,0,0,56,56, dx, dy);
			// Global slot for this cell. Any slot at or beyond m_nBankItems is treated as empty.
			int curIdx = m_bankPage * 40 + i;
			if (m_bankSel == i)
			{
				Tools.drawImage(g, m_imgBankItem,56,0,56,56, dx, dy);
				
			}

			if (m_bankItem != null)
			{
				if (curIdx < m_nBankItems)
				{
					pi = m_bankItem[curIdx] ;
				}
				else
				{
					pi = null;
				}
			}
			
			if (pi != null)
			{
				if (pi.m_item == null)
				{
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null)
				{
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, dx  + 18, dy + 18, 20);
				}
				
				if (pi.m_num > 1)
				{
					GameEngine.drawPItemNum(g, dx - 4, dy + 2, pi.m_num);
				}
			}
			
			
		}
		// Second pass, so the selected cell's tooltip covers neighbouring cells. Columns 6 and 7
		// pass true so the tooltip flips to stay on screen.
		int color = 0xE251;
		for (int i = 0; i < PAGE_MAX; i++)
		{
			int dx = sx + bankCellGapX * ( i % 8);
			int dy = sy + bankCellGapY * ( i / 8);
			
			int curIdx = m_bankPage * 40 + i;
			if (i == m_bankSel)
			{
				if (m_bankItem != null)
				{	
					if (curIdx < m_nBankItems)
					{
						pi = m_bankItem[curIdx] ;
					}
					else
					{
						pi = null;
					}
				}
				if (pi != null && !m_showItemMenu)
				{
					String name;
					if (pi.m_level > 0)
					{
						// A positive level is prefixed to the name.
						name = pi.m_level + "级" + pi.m_item.m_name;
					}
					else
					{
						name = pi.m_item.m_name;
					}
					Tools.drawItemAttrSimple(g, name, color, dx + 56, dy, ( ( i % 8) > 5) );
				}
			}
			
		}
		
		if (m_showItemMenu)
		{
			PopupList.getIns().draw(g);
		}
		
		// Markers start at bg + 230 + 280 - 16 - 70 = bg + 424 and sit 70 px apart. The current
		// page's marker uses the right half of the sheet.
		sx =  m_bgPosX + 230 + bankCellGapX * 4 - 16 - pageGap;
		sy = m_bgPosY + 456;
		for (int i = 0; i < 3; i++)
		{
			Tools.drawImage(g, m_imgPageTab, 0 , 0, 16, 16, sx + pageGap * i, sy);
			if ( i == m_bankPage)
			{
				Tools.drawImage(g, m_imgPageTab, 16 , 0, 16, 16, sx + pageGap * i, sy);
			}
			
		}
	}
	
	/**
	 * Re-requests main data (argument 1) only on tab 0. Other tabs ignore the call.
	 */
	private void refreshCurrent()
	{
		if (m_curTab == 0)
		{
			m_ge.reqPandoraEnter(1);
		}
	}
	
	
	/**
	 * Returns true only when the close button is touched with no overlay up. Every other path
	 * returns false.
	 */
	public boolean handle() 
	{
		if (m_curTab == 0)
		{
			// While any overlay or the box animation is active, input goes only to that overlay,
			// and the method returns before tab switching or cell handling.
			if (m_showReward || m_showMultiReward || m_showConfirm || m_startOpenBoxSt != 0 || m_showHelp)
			{	
				if (m_showMultiReward)
				{
					if (m_listReward != null)
					{
						// Only scrolling and focus tracking are handled for the reward list.
						KeyResult kr = m_listReward.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
						if(kr.key == 2)
						{
							if(m_rewardListSel != m_listReward.getFocus())
							{
								m_rewardListSel = m_listReward.getFocus();
							}
						}
					}
				}
				
				if (m_showConfirm)
				{
					int res = ConfirmBoard.getIns().handle();
					if (res == ConfirmBoard.RES_CONFIRM)
					{
						m_showConfirm = false;
						// Open-all is sent only after the confirmation, and it blocks further open
						// requests until the reply.
						m_ge.reqPandoraOpenAll(!m_useMoB);
						m_isRequesting = true;
					}
					else if (res == ConfirmBoard.RES_CLOSE)
					{
						m_showConfirm = false;
					}
					
				}
				
				// Touching the close corner of the result panel dismisses both single and multi
				// results.
				if(GameEngine.SetPointKeyPos(m_resultBgPosX + 468, m_resultBgPosY + 38,32,32,false))
				{
					m_showReward = false;
					m_showMultiReward = false;
				}
				
				if (m_showHelp && m_hint.handle())
				{
					m_showHelp = false;
				}
				
				return false;
			}
			else
			{
				if (GameEngine.SetPointKeyPos(m_closePosX,m_closePosY,48,48,false))
				{
					return true;
				}
			}
		}
		else if (m_curTab == 1)
		{
			// In the shop, the confirm dialog and the number input are modal.
			if (m_showInput || m_showConfirm)
			{
				if (m_showConfirm)
				{
					int res = ConfirmBoard.getIns().handle();
					if (res == ConfirmBoard.RES_CONFIRM)
					{
						m_showConfirm = false;
						// Sends the index saved when the dialog opened, so scrolling meanwhile
						// does not change what is bought.
						m_ge.reqPandoraExchange(m_buyIdx, m_exchangeNum);
					}
					else if (res == ConfirmBoard.RES_CLOSE)
					{
						m_showConfirm = false;
					}
				}
				
				KeyResult kr;
				// The number board is polled even when only the confirm dialog is up. Key 2 takes
				// its value and key 1 cancels back to 1.
				kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if(kr.key == 2)
				{
					m_exchangeNum = kr.value;
					m_showInput = false;
				}
				else if(kr.key == 1)
				{
					m_exchangeNum = 1;
					m_showInput = false;
				}
				
				return false;
			}
			else
			{
				if (GameEngine.SetPointKeyPos(m_closePosX,m_closePosY,48,48,false))
				{
					return true;
				}
			}
		}
		else
		{
			if (GameEngine.SetPointKeyPos(m_closePosX,m_closePosY,48,48,false))
			{
				return true;
			}
		}
		
		
		
		// Switching tabs requests that tab's data: tab 0 sends 1, tab 1 sends 2, and tab 2
		// requests the current bank sub-tab. Touching the current tab does nothing.
		int dx = m_bgPosX + 102;
		int dy = m_bgPosY + 78;
		for (int i = 0; i < 3; i++)
		{	
			if(GameEngine.SetPointKeyPos(dx +  i * 108,dy, 108,40, false))
			{
				if (m_curTab != i)
				{
					m_curTab = i;
					if (m_curTab != 2 )
					{
						m_ge.reqPandoraEnter(m_curTab + 1);
					}
					else
					{
						m_ge.reqPandoraBank(m_bankTabSel);
					}
					m_isRequesting = true;
				}
			}
		}
		
		PItem pi;
		if (m_curTab == 0)
		{
			// The first touch on a top cell selects it and builds the tooltip text. A second touch
			// on the same cell shows the tooltip.
			for (int i = 0;m_showItemId != null && i < 10;i++ )
			{
				if(GameEngine.SetPointKeyPos(m_topPosX + itemOff[i<<1], m_topPosY + itemOff[ (i<<1) + 1],64,64, false))
				{
					if (m_LeftSel != i)
					{
						m_LeftSel = i;
						// Cells with no item use a fixed crystal label.
						if (m_showItemId[i] <=0)
						{
							m_itemStr = "水晶残片";
						}
						else
						{
							pi = m_showItem[i];
							// Here the level prefix appears only for levels above 1. The list
							// below uses 1 or more.
							if (pi.m_level > 1)
							{
								m_itemStr = pi.m_level + "级" + pi.m_item.m_name ;
							}
							else
							{
								m_itemStr = pi.m_item.m_name ;
							}
						}
					}
					else
					{
						m_showLDetail = true;
					}
					m_showRDetail = false;
				}
			}
			if (m_listItems != null && !m_isRequesting)
			{
				KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5)
				{
					if(m_curSelIdx != m_listItems.getDownIndex() )
					{	
						m_curSelIdx = m_listItems.getDownIndex();
					}
					
					int[] pos = m_listItems.getDownPos();
					// The left 60 px column is cell row * 2. The tooltip is shown only if the left
					// cell was already the last touched. m_selLeft is updated after the check, so
					// a first touch only selects.
					if(pos[0] >= m_listItems.getStartX() && pos[0] < m_listItems.getStartX() + 60 )
					{
						
						if (m_selLeft == 1)
						{
							m_showRDetail = true;	
							m_showLDetail = false;
							pi = m_allItems[ (m_curSelIdx << 1) ];
							if (pi == null)
							{
								m_itemStr = "水晶残片";
							}
							else
							{
								if (pi.m_level >=1)
								{
									m_itemStr = pi.m_level + "级" + pi.m_item.m_name ;
								}
								else
								{
									m_itemStr = pi.m_item.m_name;
								}
							}
						}
						m_selLeft = 1;
					}
					// The right column covers 60 to 110 px, with a bound check for a missing right
					// cell in the last row.
					if(pos[0] >= m_listItems.getStartX() + 60 && pos[0] < m_listItems.getStartX() + 60 + 50)
					{
						if (m_selLeft == 2 && (m_curSelIdx << 1 ) + 1 < m_allItems.length)
						{
							pi = m_allItems[ (m_curSelIdx << 1) + 1];
							m_showRDetail = true;	
							m_showLDetail = false;
							
							if (pi == null)
							{
								m_itemStr = "水晶残片";
							}
							else
							{
								if (pi.m_level >=1)
								{
									m_itemStr = pi.m_level + "级" + pi.m_item.m_name ;
								}
								else
								{
									m_itemStr = pi.m_item.m_name;
								}
							}
						}
						m_selLeft = 2;
					}
				}
			}
			
			// Two 28 px rows: the lower one sets m_useMoB, the upper one clears it.
			for (int i = 0; i < 2; i++)
			{
				if (GameEngine.SetPointKeyPos(sumTypeStartX,sumTypeStartY - 6 + i * 28,76,28, false))
				{
					m_useMoB = (i == 1);
				}
			}
			
			// Each open button sends its request, blocks repeats until the reply, and drops the
			// tip animation.
			if (!m_isRequesting)
			{
				if (GameEngine.SetPointKeyPos(m_btnPosLx,m_btnPosY,142,42, false))
				{
					m_ge.reqPandoraOpenOnce(!m_useMoB);
					m_isRequesting = true;
					m_aniTip = null;
				}
			}
			if (!m_isRequesting)
			{
				if (GameEngine.SetPointKeyPos(m_btnPosRx, m_btnPosY, 142, 42, false))
				{
					m_ge.reqPandoraOpenTenth(!m_useMoB);
					m_aniTip = null;
					m_isRequesting = true;
				}
			}
			
			// Touching the box area only opens a confirmation. The actual request is sent from the
			// modal branch when the user confirms.
			if (!m_isRequesting)
			{
				if (GameEngine.SetPointKeyPos(m_touchAllX,m_touchAllY,150,134, false))
				{
					String tip = "确定要打开全部潘多拉魔盒吗？";
					ConfirmBoard.getIns().init();
					ConfirmBoard.getIns().setComplexCont(tip,null);
					m_aniTip = null;
					m_showConfirm = true;
				}
			}
			if (GameEngine.SetPointKeyPos(m_refreshX, m_refreshY, 42, 42, false))
			{
				refreshCurrent();
			}
			
			if (GameEngine.SetPointKeyPos(m_helpPosX, m_helpPosY, 34, 34, false))
			{
				m_hint = new Hint();
				m_hint.initForNew();
				m_showHelp = true;
				Hint.getIns();
				Hint.setHint(22);
			}
			
			// When detectAnyPoint reports a touch, both tooltip flags are cleared at the end of
			// this pass.
			if (m_ge.detectAnyPoint())
			{
				m_showLDetail = false;
				m_showRDetail = false;
			}
		}
		else if (m_curTab == 1)
		{
			// Shop selection: the left cell is 0 to 230 px and the right cell is 230 to 466 px.
			// Choosing either resets the quantity to 1.
			if (m_listShop != null)
			{
				KeyResult kr = m_listShop.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5)
				{
					if(m_curShopSelIdx != m_listShop.getDownIndex() )
					{	
						m_curShopSelIdx = m_listShop.getDownIndex();
					}
					
					int[] pos = m_listShop.getDownPos();
					if(pos[0] >= m_listShop.getStartX() && pos[0] < m_listShop.getStartX() + SHOP_UNITWITH )
					{
						m_exchangeNum = 1;
						m_shopSelRight  = false;
					}
					if(pos[0] >= m_listShop.getStartX() + SHOP_UNITWITH && pos[0] < m_listShop.getStartX() + SHOP_UNITWITH * 2 + 6)
					{
						if ( ( m_listShop.getDownIndex() << 1 ) + 1 < m_allItems.length)
						{
							m_exchangeNum = 1;
							m_shopSelRight  = true;
						}
						
					}
				}
				// Stepper at the quantity panel: minus at +36, number field at +68 (66 px wide),
				// plus at +134. The count stays within 0 to 99.
				dx = m_bgPosX + 612;
				dy = m_bgPosY + 290;
				if (GameEngine.SetPointKeyPos(dx + 36, dy, 32, 32, false) && m_exchangeNum > 0)
				{
					m_exchangeNum--;
				}
				if (GameEngine.SetPointKeyPos(dx + 134, dy, 32, 32, false) && m_exchangeNum < 99)
				{
					m_exchangeNum++;
				}
				
				// Opens the number board with a maximum of 99. Its result is read in the modal
				// branch above.
				if (GameEngine.SetPointKeyPos(dx + 68, dy, 66, 32, false))
				{
					m_showInput = true;
					InputNumberBoard.getIns().initByTitle(99,0,this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_EXCHANGE);
				}
				
				// Buy needs a valid index and a quantity of at least 1.
				int idx = m_listShop.getDownIndex() * 2 + (m_shopSelRight ? 1 : 0);
				if (GameEngine.SetPointKeyPos(m_shopBtnX, m_shopBtnY, 124, 38, false) && idx < m_allItems.length && m_exchangeNum > 0 )
				{
					String name = "";
					if (m_allItems[idx] != null)
					{
						if (m_allItems[idx].m_id == 2795)
						{
							name = m_allItems[idx].m_item.m_name + "9999"; 
						}
						else
						{
							name = m_allItems[idx].m_item.m_name;
						}
					}
					else if (m_allItemId[idx] == -1)
					{
						name = "海魂水晶【" + Const.AddAttrName[m_shopItemAttr[idx] - 1] + "+" + m_shopItemAttrVal[idx] + "】";
					}
					else if (m_allItemId[idx] == -2)
					{
						name = "离火神石【" + Const.AddAttrName[m_shopItemAttr[idx] - 1] + "+" + m_shopItemAttrVal[idx] + "】";
					}
					
					// Affordability check: price 25 with quantity 3 needs 75 crystals. Otherwise
					// only a scroll tip is shown.
					if (m_myCrystal >= m_exchangeNum * m_shopItemPrice[idx])
					{
						 
						m_buyIdx = idx;
						int itemNum = ( m_allItemNum[idx] ) ;
						// The tip shows the total crystals and the total items, where total items
						// is quantity times the per-entry bundle count.
						String tip = "确定使用" +  (m_exchangeNum * m_shopItemPrice[idx]) + "个水晶残片兑换：" + name + "*" + (m_exchangeNum * itemNum) + "？";
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setComplexCont(tip,null);
						m_showConfirm = true;
					}
					else
					{
						m_ge.addScrollTip("您的水晶数量不足，无法购买！");
					}
				}
			}
		}
		else if (m_curTab == 2)	
		{
			// Switching the storage sub-tab re-requests its contents and blocks the grid until op
			// 3.
			dx = m_bgPosX + 82;
			dy = m_bgPosY + 136;
			for (int i = 0; i < 2; i++)
			{
				if (GameEngine.SetPointKeyPos(dx, i * 40 + dy, 106,38, false))
				{
					if (m_bankTabSel != i)
					{
						m_bankTabSel = i;
						m_ge.reqPandoraBank(m_bankTabSel);
						m_isRequesting = true;
					}
				}
			}
			
			
			// Popup entry 0 takes out the selected slot (page * PAGE_MAX + cell), but only when
			// the pack has a free slot. Either way the popup closes.
			if(m_showItemMenu)
			{
				KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if(kr.key == 2)
				{
					if (kr.value == 0)
					{
						int idx = m_bankPage  * PAGE_MAX + m_bankSel;
						if (GameEngine.getChar().hasEmptyPack(1))
						{
							m_ge.reqPandoraTakeOut(idx, m_bankTabSel);
						}
						else
						{
							m_ge.addScrollTip("背包空间不足，请空出一格再试！");
						}
						m_showItemMenu = false;
					}
				}
				else if(kr.key == 1)
				{
					m_showItemMenu = false;
				}
			}

			// The first touch selects a cell. A second touch on an occupied cell opens the popup,
			// shifted 156 px left for columns 6 and 7.
			dx = m_bgPosX + 230;
			for (int i = 0; i < PAGE_MAX; i++)
			{
				
				if (GameEngine.SetPointKeyPos(dx + (i % 8) * bankCellGapX, dy + (i / 8) * bankCellGapY, 56, 56, false))
				{
					
					if (m_bankSel != i)
					{
						m_bankSel = i;
						m_showItemMenu = false;
					}
					else
					{
						int curIdx = m_bankPage * 40 + i;
						if (curIdx < m_nBankItems)
						{
							pi = m_bankItem[curIdx] ;
						}
						else
						{
							pi = null;
						}
						if (pi != null)
						{
							m_showItemMenu = true;
							
							int sx = dx + (i % 8) * bankCellGapX + 56 - ( (i%8 > 5) ? 156 : 0);
							int sy = dy + (i / 8) * bankCellGapY;
							PopupList.getIns().init(sx, sy ,new String[]{"取出"}, false);
						}
					}
					
				}
			}
			
			// Page hit boxes are pageGap wide and centred on each 16 px marker: the left edge is
			// marker x - 27.
			dx =  m_bgPosX + 230 + bankCellGapX * 4 - 16 - pageGap;
			dy = m_bgPosY + 456;
			for (int i = 0; i < 3; i++)
			{
				if (GameEngine.SetPointKeyPos(dx - ((pageGap - 16) /2) + pageGap * i, dy, pageGap, 20, false))
				{
					if (i != m_bankPage)
					{
						m_bankPage = i;
					}
				}
				
			}
			
		}
		
		
		return false;
	}

	/**
	 * Empty: rows are drawn entirely in drawCommonLineFront.
	 */
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int width,
			int height, int align) 
	{
		
	}
	
	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy,
			int width, int height, int align) 
	{
		
	}
	
	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox line) 
	{
		
	}
	
	/**
	 * Row i holds entries 2i and 2i + 1 of m_allItems. Tab 0 draws small item cells and tab 1
	 * draws wide shop cells.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align,
			SuperListBox line)
	{
		// Skipped while a request is pending, because the arrays may belong to the other tab.
		if (m_isRequesting)
		{
			return;
		}
		PItem pi;
		if (m_curTab == 0)
		{
			pi = m_allItems[(i << 1)];

			// A count of 0 draws the locked background.
			if (m_allItemNum[i << 1] > 0)
			{
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx, posy);
			}
			else
			{
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_LOCKED, posx, posy);
			}

			if (m_curSelIdx == i && m_selLeft == 1)
			{
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, posx, posy);
			}

			if (pi != null)
			{
				if (pi.m_item == null)
				{
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null)
				{
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + posx, ItemsGridNew.itemOffY + posy, 20);
				}
			}
			else
			{
				ItemsGridNew.drawItemImg(g, m_imgCrystal, ItemsGridNew.itemOffX + posx, ItemsGridNew.itemOffY + posy, 20);
			}

			if (m_allItemNum[i << 1] > 0)
			{
				GameEngine.drawPItemNum(g, ItemsGridNew.itemOffX + posx - 20, ItemsGridNew.itemOffY + posy - 10, m_allItemNum[i << 1]);
			}

			if (m_showRDetail && m_curSelIdx == i && m_selLeft == 1)
			{
				Tools.drawItemAttrSimple(g, m_itemStr, 0xff0012, posx + 56, posy, true);
			}
			// The right cell is drawn 60 px to the right, and only when the entry exists.
			int unitGapW = 60;
			if (( i << 1 ) + 1 < m_allItems.length)
			{
				if (m_allItemNum[(i << 1) + 1] > 0)
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx + unitGapW, posy);
				}
				else
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_LOCKED, posx + unitGapW, posy);
				}
		
				if (m_curSelIdx == i && m_selLeft == 2)
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, posx + unitGapW, posy);
				}
		
				pi = m_allItems[( i << 1 ) + 1 ];
				if (pi != null)
				{
					if (pi.m_item == null)
					{
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if (pi.m_image == null)
					{
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null)
					{
						ItemsGridNew.drawItemImg(g, pi.m_image, posx + unitGapW + ItemsGridNew.itemOffX, ItemsGridNew.itemOffY + posy, 20);
					}
				}
				else
				{
					ItemsGridNew.drawItemImg(g, m_imgCrystal, posx + unitGapW + ItemsGridNew.itemOffX, ItemsGridNew.itemOffY + posy, 20);
				}
		
				if (m_allItemNum[(i << 1) + 1] > 0)
				{
					GameEngine.drawPItemNum(g, posx + unitGapW + ItemsGridNew.itemOffX - 20, ItemsGridNew.itemOffY + posy - 10, m_allItemNum[(i << 1) + 1]);
				}
				if (m_showRDetail && m_curSelIdx == i && m_selLeft == 2)
				{
					Tools.drawItemAttrSimple(g, m_itemStr, 0xff0012, posx + 56 + unitGapW, posy, true);
				}
			}
		}
		else if (m_curTab == 1)
		{
			// Shop row: the left cell at posx, the right cell 236 px over, each with icon, name,
			// bundle count and price.
			int size = 16;
			int idx = i << 1;
			int color = 0xECD90A;
			
			pi = m_allItems[idx];
			MainCanvas.drawFixedWidthBg(g, m_imgShopIBg, posx, posy, 230, 70);
			if (m_curShopSelIdx == i && !m_shopSelRight)
			{
				MainCanvas.drawFixedWidthBg(g, m_imgShopISel, posx, posy, 230, 70);
			}
			
			Tools.drawImage(g, m_imgShopItemBg, posx + 16, posy + 12);
			
			if (pi != null)
			{
				
				if (pi.m_image != null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, posx + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
				}
				
				if (pi.m_item.m_name != null)
				{
					// Name width is scaled by the font-size rate. A name wider than 126 px scrolls
					// only in the selected cell. The clip limits text to 126x20 and is restored
					// afterwards.
					int w = (int) ( Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
					g.setClip(posx + 90,posy + 16 ,126,20);
					if (w > 126 && m_curShopSelIdx == i && !m_shopSelRight)
					{
						Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 90,posy + 16,  126, 3, color);
					}
					else
					{
						g.setColor(color);
						g.drawSizedString(pi.m_item.m_name, size, posx + 90,posy + 16 , 0);
					}
					Tools.clipGame(g);
				}
				
				if (pi.m_id == 2795)
				{
					GameEngine.drawPItemNum(g, posx + 4 + ItemsGridNew.itemOffX , posy + 16 + ItemsGridNew.itemOffY + 26, 9999);
				}
				else if (m_allItemNum[idx] > 1)
				{
					GameEngine.drawPItemNum(g, posx + 4 + ItemsGridNew.itemOffX , posy + 16 + ItemsGridNew.itemOffY + 26, m_allItemNum[idx]);
				}
				
				
			}
			else if (m_allItemId[idx] == -1 || m_allItemId[idx] == -2)
			{
				
				if (m_allItemId[idx] == -1)
				{
					ItemsGridNew.drawItemImg(g, m_imgGemA, posx + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
				}
				else
				{
					ItemsGridNew.drawItemImg(g, m_imgGemB, posx + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
				}
				
				String name = Const.AddAttrName[m_shopItemAttr[idx] - 1] + "+" + m_shopItemAttrVal[idx];
				int w = (int) ( Tools.getW(name) * Tools.getCurFontSizeRate(size));
				g.setClip(posx + 90,posy + 16 ,126,20);
				if (w > 126 && m_curShopSelIdx == i && !m_shopSelRight)
				{
					Tools.DrawRunTextSized(g, name, size, posx + 90,posy + 16,  126, 3, color);
				}
				else
				{
					g.setColor(color);
					g.drawSizedString(name, size, posx + 90,posy + 16 , 0);
				}
				Tools.clipGame(g);
				
			}

			// Price tag and unit price under the name.
			Tools.drawImage(g, m_imgShopITag, posx + 90, posy + 40);
			g.setColor(0xffffff);
			g.drawSizedString(m_shopItemPrice[idx] + "" , size, posx + 118, posy + 48, 0);
			
			// Right cell offset: 230 + 6 = 236 px.
			int unitGapW = SHOP_UNITWITH + 6;
			idx = ( i << 1 ) + 1;
			if (idx < m_allItems.length)
			{
				MainCanvas.drawFixedWidthBg(g, m_imgShopIBg, posx + unitGapW, posy, 230, 70);
				if (m_curShopSelIdx == i && m_shopSelRight)
				{
					MainCanvas.drawFixedWidthBg(g, m_imgShopISel,posx + unitGapW,posy,230,70);
				}
				
				pi = m_allItems[idx];
				Tools.drawImage(g, m_imgShopItemBg, posx + 16 + unitGapW, posy + 12);
				if (pi != null)
				{
					if (pi.m_image != null)
					{
						ItemsGridNew.drawItemImg(g, pi.m_image ,posx + unitGapW + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
					}
					
					if (pi.m_item.m_name != null)
					{
						int w = (int) ( Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
						g.setClip(posx + 90 + unitGapW, posy + 16 ,126,20);
						if (w > 126 && m_curShopSelIdx == i && m_shopSelRight)
						{
							Tools.DrawRunTextSized(g, pi.m_item.m_name, size, posx + 90 + unitGapW,posy + 16,  126, 3, color);
						}
						else
						{
							g.setColor(color);
							g.drawSizedString(pi.m_item.m_name, size, posx + 90 + unitGapW,posy + 16 , 0);
						}
						Tools.clipGame(g);
					}
					if (pi.m_id == 2795)
					{
						GameEngine.drawPItemNum(g, posx + unitGapW + ItemsGridNew.itemOffX + 4  , ItemsGridNew.itemOffY + posy + 42, 9999);
					}
					else if (m_allItemNum[idx] > 1)
					{
						GameEngine.drawPItemNum(g, posx + unitGapW + ItemsGridNew.itemOffX + 4  , ItemsGridNew.itemOffY + posy + 42, m_allItemNum[idx]);
					}	
				}
				else if (m_allItemId[idx] == -1 || m_allItemId[idx] == -2)
				{
					if (m_allItemId[idx] == -1)
					{
						ItemsGridNew.drawItemImg(g, m_imgGemA, posx + unitGapW + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
					}
					else
					{
						ItemsGridNew.drawItemImg(g, m_imgGemB, posx + unitGapW + 20 + ItemsGridNew.itemOffX, posy + 16 + ItemsGridNew.itemOffY, 20);
					}
					
					String name = Const.AddAttrName[m_shopItemAttr[idx] - 1] + "+" + m_shopItemAttrVal[idx];
					int w = (int) ( Tools.getW(name) * Tools.getCurFontSizeRate(size));
					g.setClip(posx + 90 + unitGapW, posy + 16 ,126,20);
					if (w > 126 && m_curShopSelIdx == i && m_shopSelRight)
					{
						Tools.DrawRunTextSized(g, name, size, posx + 90 + unitGapW,posy + 16,  126, 3, color);
					}
					else
					{
						g.setColor(color);
						g.drawSizedString(name, size, posx + 90 + unitGapW,posy + 16 , 0);
					}
					Tools.clipGame(g);
				}
				
				Tools.drawImage(g, m_imgShopITag, posx + unitGapW + 90, posy + 40);
				g.setColor(0xffffff);
				g.drawSizedString(m_shopItemPrice[idx] + "" , size, posx + 118 + unitGapW, posy + 48, 0);
			}
		}
	}

	/**
	 * Touch handling goes through handle, so nothing is returned here.
	 */
	@Override
	public KeyResult screenTouched()
	{
		return null;
	}
	
	
	//2nd
	@Override
	public void draw2ndSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) 
	{
		
	}
	
	@Override
	public void draw2ndUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align)
	{
		
	}
	
	@Override
	public void draw2ndCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd line)
	{
		
	}


	/**
	 * Reward row i shows entries 5i to 5i + 4, each 58 px apart; row 2 covers 10 to 14. It stops
	 * at the end of the array.
	 */
	@Override
	public void draw2ndCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd line) 
	{
		// Hidden during the op-6 box animation until m_showMultiReward is set.
		if (!m_showMultiReward)
		{
			return;
		}
		
		for (int j = 0; j < 5; j++ )
		{
			int idx = i * 5 + j;
			if (idx >= m_rewardItem.length)
			{
				break;
			}
			
			PItem pi = m_rewardItem[idx] ;
			Tools.drawImage(g, m_imgShopItemBg, posx + j * 58, posy);
			
			if (pi != null)
			{
				if (pi.m_item == null)
				{
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null)
				{
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, posx + 4 + ItemsGridNew.itemOffX + 58 * j, posy + 4 + ItemsGridNew.itemOffY, 20);
				}
			}
			else
			{
				ItemsGridNew.drawItemImg(g, m_imgCrystal, posx + 4 + ItemsGridNew.itemOffX + 58 * j, posy + 4 +  + ItemsGridNew.itemOffY, 20);
			}
			
			if (m_rewardNum[idx] > 0)
			{
				GameEngine.drawPItemNum(g, ItemsGridNew.itemOffX + posx - 14 + 58 * j, ItemsGridNew.itemOffY + posy - 10, m_rewardNum[idx]);
			}
		}
	
	}

	/**
	 * No second-list touch result is produced here.
	 */
	@Override
	public KeyResult screen2ndTouched()
	{
		return null;
	}
	
	/**
	 * Nothing extra is drawn on the number board.
	 */
	@Override
	public void drawInputDesc(Graphics g, int posx, int posy)
	{

	}
	
	

}
