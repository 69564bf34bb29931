/*
 * Runs a two-tab dialog driven by server messages. Tab 0 is a 6×6 prize grid with 13 extra reward
 * slots, plus buttons that request one draw or ten draws. Tab 1 lists 32 pack items that the
 * player can select, summing their table scores into a point total and a money cost. recv decodes
 * each reply by op code into the shared arrays and score, and can start a "twinkle" highlight run;
 * handle is polled for input and advances that run; draw renders the current tab. The grid arrays
 * come from op 1, and tab 1 needs makeLianbaoItems to have filled the slot list before it is drawn
 * or clicked.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LianBao
{
	/**
	 * Request codes passed to reqLianbao: GETSTATE is sent when a result box is dismissed, SINGLE
	 * and TENFOLD by the two draw buttons.
	 */
	public static int LIANBAO_OPEN = 1;
	public static int LIANBAO_GETSTATE = 2;
	public static int LIANBAO_LIANHUA = 3;
	public static int LLK_SINGLE = 10;
	public static int LLK_TENFOLD = 11;
	
	/////////炼宝/////////////////////////
	// item id, score pairs
	public static final int[] LB_ITEMS_SCORE = {
		2502,5,
		2505,1,
		2764,1,
		2772,5,
		2786,1,
		2787,2,
		2788,3,
		2789,1,
		2790,2,
		2791,3,
		2793,3,
		2794,1,
		2796,1,
		2797,2,
		2798,3,
		2799,2,
		2803,2,
		2804,2,
		2805,2,
		2806,2,

		2807, 2,
		2840, 3,
		2841, 2,
		2842, 2,
		2843, 2,
		2844, 2,
		2845,2,
		2846,2,
		2847,2,
		2848,2,
		2849,2,
		2850,2,
		2851,2,
		2852,2,
		2853,2,
		2854,2,
		2855,2,
		2856,2,
		2857,2,
		2858,2,
		2859,2,
		2860,2,
		2861,2,
		2862,2,
		2863,2,
		2864,2,
		2871,4,
		2872, 4,
		2873, 4,
		2938,4,
		2939,4,
		2942, 3,
		2943, 8,
		2950,1,
		2953, 4,
		2954, 5,
		2955, 5,
		2956, 5,
		2958, 8,
		2961, 2,
		2962, 2,
		2963, 2,
		2964, 2,
		2965, 2,
		2966, 2,
		2967, 2,
		2968, 2,
		2969, 2,
		2970, 2,
		2971, 2,
		2972, 2,
		2977, 4,
		2978, 3,
		2984, 3,
		2985, 1,
		2986, 2,
		2987, 3,

		3024, 4,
		3028, 4,
		3029,10,
		3030,10,
		3031,12,

		3040,1,
		3050,10,
		3051,10,
		3052,10,
		3053,10,
		3054,10,
		3070, 3,
		3071, 8,
		3072,12,
		3091, 1,
		3120, 2,
		3103,15,
		3104,30,
		3133,10,
		3134,30,
		3135,50,
	};
	
	/////////连连看/////////////////////////
	private boolean m_showResult;
	private Image m_imgBg;
	private Image m_imgItemGridBg;
	private Image m_imgRightBg;
	private Image m_imgDivid;
	private Image m_imgDivid2;
	private Image m_imgTitle;
	private Image m_imgButton;
	private Image m_imgButton2;
	private Image m_imgSel;
	private Image m_imgTag;
	private Image m_imgSelTag;
	private Image m_imgResultBg;
	private Image m_imgItemBg;
	private Image m_imgInfo;
	private Image m_imgLianbaoTitle;
	private Image m_imgHint;
	
	/**
	 * Image of the prize from a single draw, resolved in recv op 10 and drawn in the result box.
	 */
	Image m_imgResItem;
	
	private Animation m_aniFire;
	/**
	 * Parallel per-cell arrays of item id, count and status for the 36 grid cells, filled by recv
	 * op 1; status 1 draws the first tag frame over a cell.
	 */
	private int[] m_mainItems;
	private int[] m_mainItemNum;
	private int[] m_mianItemSt;
	/**
	 * Same layout for the 13 extra slots; status 1 lets a second click request the reward, status
	 * 2 draws the second tag frame, and once all 13 are 2 a reset is requested.
	 */
	private int[] m_extraItems;
	private int[] m_extraItemNum;
	private int[] m_extraItemSt;
	/**
	 * Cell indices still available as twinkle decoys; caculateOnce removes one entry per call.
	 */
	private int[] m_seq;
	/**
	 * Point total reported by the server in ops 1, 3, 10 and 11 and shown on both tabs.
	 */
	private int m_lianbaoScore;
	private boolean m_showSimpleName;
	private GameEngine.SimpleItemInfo m_showInfo;
	private boolean m_showLeft;
	private int m_showNameY;
	private int m_showNameX;
	/**
	 * -1 for none, 0–35 for a grid cell, 36–48 for extra slot i as i+36; the twinkle run also
	 * writes it.
	 */
	private int m_curSel;

	/**
	 * Panel origin offset from the screen centre; every other position in this class is measured
	 * from it.
	 */
	int m_bgStartX;
	int m_bgStartY;
	
	int m_btnStartX1;
	int m_btnStartX2;
	int m_btnStartY;
	
	int m_lbBtnX1;
	int m_lbBtnX2;
	int m_lbBtnY;
	
	int m_hintPosX;
	int m_hintPosY;
	
	Hint m_hint;
	private boolean m_showHelp;
	private boolean m_isWaiting;
	
	private int m_curtab;
	
	/**
	 * Per-slot ids, counts and items from a ten-draw (op 11); an id of 0 leaves its item null, so
	 * that box draws empty.
	 */
	int[] m_resultItemId;
	int[] m_resultItemNum;
	PItem[] m_resultItems;
	/**
	 * 1 after a single draw, 2 after ten draws, reset to 0 when the result box is dismissed.
	 */
	private int m_reslultType;
	int resultNum;
	
	
	/**
	 * Static, so the choice outlives this dialog; when set, results open at once with no twinkle
	 * run.
	 */
	private static boolean m_skipRunning;
	private boolean m_isRunning;
	/**
	 * Cells to highlight in turn; each entry lasts two handle ticks, so 13 entries take about 26
	 * ticks.
	 */
	private int[] m_twinkleSeqs;
	private int m_ticker;
	private int TWINKLE_TIMES = 13;
	
	////////炼宝/////////////////////////
	private int m_canGetScore;
	/**
	 * Pack indices behind the 32 tab-1 slots, as returned by Role.makeLianbaoItems.
	 */
	private int[] m_lianbaoItem;
	/**
	 * Five words of 30 bits each keyed by pack index p at word p/30, bit p%30; for example p=65
	 * goes to word 2, bit 5.
	 */
	private int[] m_lianbaoBitVal;	// 位数值
	/**
	 * Bit i is set while tab-1 slot i is selected; 32 slots fit exactly in one int.
	 */
	private int m_lianbaoSelSt;
	
	
	private GameEngine m_ge;
	
	public LianBao(GameEngine engine)
	{
		m_ge = engine;
		init();
	}
	
	/**
	 * Loads every image once, starts the fire animation on loop, and derives all button and hint
	 * positions from the panel origin; for example the ten-draw button sits 150 px right of the
	 * single-draw one.
	 */
	private void init()
	{
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/lianbaoBg.png");
		m_imgItemGridBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/itemGridBg.png");
		m_imgRightBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/rightBg.png");
		m_imgDivid = Tools.loadImageCommon("/res/pic/newUI/lianbao/divid.png");
		m_imgDivid2= Tools.loadImageCommon("/res/pic/newUI/lianbao/divid2.png");
		m_imgTag= Tools.loadImageCommon("/res/pic/newUI/lianbao/tag.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/lianbao/title.png");
		m_imgButton = Tools.loadImageCommon("/res/pic/newUI/lianbao/btn.png");
		m_imgButton2 = Tools.loadImageCommon("/res/pic/newUI/lianbao/btn2.png");
		m_imgSel = Tools.loadImageCommon("/res/pic/newUI/lianbao/select.png");
		m_imgResultBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/resultBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/lianbao/itemBg.png");
		m_imgInfo = Tools.loadImageCommon("/res/pic/newUI/lianbao/info.png");
		m_imgLianbaoTitle = Tools.loadImageCommon("/res/pic/newUI/lianbao/lianbaoTip.png");
		m_imgSelTag = Tools.loadImageCommon("/res/pic/newUI/lianbao/selTag.png");
		
		m_imgHint = Tools.loadImageCommon("/res/pic/newUI/lianbao/hint.png");
		
		m_aniFire = new Animation();
		m_aniFire.init("lianbaoFire", "lianbaoFire");
		m_aniFire.SetCurAni(0);
		m_aniFire.SetLoop(true);
		
		m_curSel = -1;
		
		m_bgStartX = MainCanvas.CENTER_X-40;
		m_bgStartY = MainCanvas.CENTER_Y - 8;
		
		m_btnStartX1 = m_bgStartX + 512;
		m_btnStartX2 = m_bgStartX + 512 + 150;
		m_btnStartY = m_bgStartY + 76 + 348;
		
		m_lbBtnX1 = m_bgStartX + 106 + 153;
		m_lbBtnX2 = m_bgStartX + 106 + 425;
		m_lbBtnY = m_bgStartY +146 + 284;
		
		m_hintPosX = m_bgStartX + 796;  
 		m_hintPosY = m_bgStartY + 458;
 		
 		m_hint = new Hint();
 		m_hint.initForNew();
	}

	
	/**
	 * The first byte selects the reply type, and for most ops a result byte of 1 marks success.
	 * Fields must be read in exactly the order the server wrote them.
	 */
	public void recv(ReadStream rs)
	{
		int op = rs.decodeByte();
		if(op == 1)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				// A full-state reply: 36 triples (short id, short count, byte status), then 13
				// more triples, then an int score.
				m_mainItems = new int[36];
				m_mainItemNum = new int[36];
				m_mianItemSt = new int[36];
				m_extraItems = new int[13];
				m_extraItemNum = new int[13];
				m_extraItemSt = new int[13];
				
				for(int i=0;i<36;i++)
				{
					m_mainItems[i] = rs.decodeShort();
					m_mainItemNum[i] = rs.decodeShort();
					m_mianItemSt[i] = rs.decodeByte();
				}
				for(int i=0;i<13;i++)
				{
					m_extraItems[i] = rs.decodeShort();
					m_extraItemNum[i] = rs.decodeShort();
					m_extraItemSt[i] = rs.decodeByte();
				}
				
				m_lianbaoScore = rs.decodeInt();
			}
		}
		else if(op == 2)
		{
			// Status-only refresh in the same cell order as op 1; it reuses the arrays allocated
			// there.
			for(int i=0;i<36;i++)
			{
				m_mianItemSt[i] = rs.decodeByte();
			}
			for(int i=0;i<13;i++)
			{
				m_extraItemSt[i] = rs.decodeByte();
			}
		}
		else if(op == 3)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				// After points are granted the slot list is rebuilt and the selection cleared,
				// because the pack contents have changed.
				m_lianbaoScore = rs.decodeInt();
				makeLianbaoItems();
			}
		}
		else if(op == 4)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				// Counts slots with status 2; when all 13 reach it, a grid reset is requested.
				int cnt = 0;
				for(int i=0;i<13;i++)
				{
					m_extraItemSt[i] = rs.decodeByte();
					if(m_extraItemSt[i] == 2) cnt++;
				}
				m_ge.addScrollTip("领取成功！");
				if(cnt>=13) m_ge.reqResetLLK();
			}
		}
		else if(op == 10)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				m_reslultType = 1;
				// The result byte is a grid index 0–35, so the prize count is read from the grid,
				// and the twinkle run ends on that cell.
				int result = rs.decodeByte();
				m_lianbaoScore = rs.decodeInt();
				resultNum = m_mainItemNum[result];
				m_twinkleSeqs = getTwinkleSeqs(result);
				
				if(m_skipRunning) m_showResult = true;
				else
				{
					m_isRunning = true;
					m_curSel = -1;
				}
				
				PItem pi = new PItem(m_mainItems[result]);
    			if(pi.m_item==null)
    			{
    				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
    			}
    			m_imgResItem = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			// Cleared on both success and failure so that the draw buttons accept clicks again.
			m_isWaiting = false;
		}
		else if(op == 11)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				m_reslultType = 2;
				// Here the result byte only chooses where the twinkle run stops; the ten prizes
				// follow as id/count pairs.
				int result = rs.decodeByte();
				m_lianbaoScore = rs.decodeInt();
				
				m_resultItemId = new int[10];
				m_resultItemNum = new int[10];
				m_resultItems = new PItem[10];
				for(int i=0;i<10;i++)
				{
					m_resultItemId[i] = rs.decodeShort();
					m_resultItemNum[i] = rs.decodeShort();
					if(m_resultItemId[i]>0)
					{
						m_resultItems[i] = new PItem(m_resultItemId[i]);
						if(m_resultItems[i].m_item==null)
							m_resultItems[i].m_item = ItemManager.getInstance().getItem(m_resultItems[i].getID());
						if(m_resultItems[i].m_image==null)
							m_resultItems[i].m_image = ImageManager.getIns().getItemImage(m_resultItems[i].m_item.m_pic);
					}
				}
				
				m_twinkleSeqs = getTwinkleSeqs(result);
				
				if(m_skipRunning) m_showResult = true;
				else
				{
					m_isRunning = true;
					m_curSel = -1;
				}
			}
			else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			m_isWaiting = false;
		}
	}

	public void draw(Graphics g)
	{
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		
		// Takes a 277×61 strip of the title image per tab: y 0 for tab 0 and y 61 for tab 1.
		Tools.drawImage(g, m_imgTitle, 0, m_curtab*61, 277, 61, m_bgStartX + 301, m_bgStartY);
		
		if(m_curtab == 0) drawLLK(g);
		else drawLianbao(g);
	}
	
	private void drawLLK(Graphics g)
	{
		Tools.drawImage(g, m_imgDivid, m_bgStartX + 506, m_bgStartY + 76);
		
		Tools.drawImage(g, m_imgRightBg, m_bgStartX + 512, m_bgStartY + 76);
		
		if(m_aniFire!=null)
			m_aniFire.DrawAni(g, m_bgStartX + 512 + 152, m_bgStartY + 76 + 199, 0);
		
		int dx = m_bgStartX + 512 + 22;
		int dy = m_bgStartY + 76 + 20;
		Tools.drawImage(g, m_imgInfo, 0, 32, 95, 26, dx, dy);
		// Tick overlay on the skip-animation checkbox while m_skipRunning is set.
		if(m_skipRunning) Tools.drawImage(g, m_imgInfo, 95, 32, 24, 24, dx, dy);
		Tools.drawImage(g, m_imgInfo, 0, 0, 119, 32, dx + 128, dy - 4);
		g.setColor(0xffffff);
		g.drawSizedString(m_lianbaoScore+"", 16, dx + 128 + 36, dy + 2, 0);
		
		dx = m_bgStartX + 97;
		dy = m_bgStartY + 75;
		Tools.drawImage(g, m_imgItemGridBg, dx, dy);
		
		int gdx = dx + 60;
		int gdy = dy + 10;
		// Cell i sits at column i%6 and row i/6 on a 56 px pitch; for example i=14 gives an offset
		// of (112,112).
		for(int i=0;i<36;i++)
		{
			if(m_curSel == i)
			{
				Tools.drawImage(g, m_imgSel, i%6*56 + gdx, i/6*56 + gdy);
			}
		}
		if(m_mainItems != null)
		{
			for(int i=0;i<36;i++)
			{
				if(m_mainItems[i]>0)
				{
					// A fresh PItem is built for every cell on every frame, with item data and
					// image looked up each time.
					PItem pi = new PItem(m_mainItems[i]);
					if(pi.m_item==null)
					{
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image==null)
					{
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image != null)ItemsGridNew.drawItemImg(g, pi.m_image, i%6*56 + gdx + 13, i/6*56 + gdy + 11, 20);
					if(m_mainItemNum[i]>0) GameEngine.drawPItemNum(g, i%6*56 + gdx - 8, i/6*56 + gdy + 34, m_mainItemNum[i]);
				}
				if(m_mianItemSt != null && m_mianItemSt[i] == 1)
				{
					Tools.drawImage(g, m_imgTag, 0, 0, 46, 46, gdx + i % 6 * 56, gdy + i / 6 * 56);
				}
			}
			
			gdx = dx;
			gdy = dy + 4;
			// Extra slots 0–6 run down the left column; slots 7–12 run along a bottom row at y
			// 336, starting 54 px in, so i=9 sits at offx 166.
			for(int i=0;i<13;i++)
			{
				int offx = 0;
				int offy = 0;
				if(i<7)
				{
					offx = 0;
					offy = i*56;
				}
				else
				{
					offx = (i - 7)*56 + 54;
					offy = 336;
				}
				if(m_curSel==i+36)
				{
					Tools.drawImage(g, m_imgSel, gdx + offx + 5, gdy + offy + 6);
				}
				if(m_extraItems[i]>0)
				{
					PItem pi = new PItem(m_extraItems[i]);
					if(pi.m_item==null)
					{
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					if(pi.m_image==null)
					{
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image!=null)ItemsGridNew.drawItemImg(g, pi.m_image, gdx + offx + 18, gdy + offy + 18, 20);
					if(m_extraItemNum[i]>0) GameEngine.drawPItemNum(g, gdx + offx - 4, gdy + offy + 40, m_extraItemNum[i]);
				}
				if(m_extraItemSt[i] == 2)
				{
					Tools.drawImage(g, m_imgTag, 46, 0, 46, 46, gdx + offx + 4, gdy + offy + 6);
				}
			}
		}
		
		if(m_showSimpleName)
		{
			Tools.drawItemAttrSimple(g, m_showInfo.info, m_showInfo.color, m_showNameX, m_showNameY, m_showLeft);
		}
		
		Tools.drawImage(g, m_imgInfo, 0, 0, 119, 32, m_btnStartX1, m_btnStartY - 40);
		Tools.drawImage(g, m_imgInfo, 0, 0, 119, 32, m_btnStartX2, m_btnStartY - 40);
		g.setColor(0xffffff);
		int anc = Graphics.HCENTER | Graphics.VCENTER;
		// The 100 and 1000 labels are fixed text drawn over the two draw buttons.
		g.drawSizedString(100+"", 14, m_btnStartX1 + 72, m_btnStartY - 32, anc);
		g.drawSizedString(1000+"", 14, m_btnStartX2 + 72, m_btnStartY - 32, anc);
		
		Tools.drawImage(g, m_imgButton, 0, 0, 142, 42, m_btnStartX1 , m_btnStartY);
		Tools.drawImage(g, m_imgButton, 0, 42, 142, 42, m_btnStartX2 , m_btnStartY);
		
		Tools.drawImage(g, m_imgHint, m_hintPosX, m_hintPosY);
		
		// The result box is drawn over the grid and is dismissed in handleLLK.
		if(m_showResult)
		{
			NoticeBoard.drawAlpha(g);
			Tools.drawImage(g, m_imgResultBg, m_bgStartX + 172, m_bgStartY + 140);
			if(m_reslultType == 1)
			{
				int cdx = m_bgStartX + 172 + 240;
				int cdy = m_bgStartY + 140 + 112;
				Tools.drawImage(g, m_imgItemBg, cdx, cdy);
				if(m_imgResItem != null) ItemsGridNew.drawItemImg(g, m_imgResItem, cdx + 18, cdy + 18, 20);
				if(resultNum>0) GameEngine.drawPItemNum(g, cdx, cdy + 44, resultNum);
			}
			else
			{
				int sx = m_bgStartX + 172 + 88;
				int sy = m_bgStartY + 140 + 80;
				int gap = 76;
				
				for(int i=0;i<10;i++)
				{
					// Ten results in two rows of five at a 76 px pitch; i=7 lands at sx+152,
					// sy+84.
					int cdx = sx + (i>4?(i-5)*gap:i*gap);
					int cdy = sy + (i>4?84:0);
					Tools.drawImage(g, m_imgItemBg, cdx, cdy);
					if(m_resultItems[i]!=null)
					{
						if(m_resultItems[i].m_image != null) ItemsGridNew.drawItemImg(g, m_resultItems[i].m_image, cdx + 18, cdy + 18, 20);
						if(m_resultItemNum[i]>0) GameEngine.drawPItemNum(g, cdx, cdy + 44, m_resultItemNum[i]);
					}
				}
			}
		}
		// Drawn last so the help panel covers everything else.
		if(m_showHelp) m_hint.drawNewUI(g);
	}
	
	private void drawLianbao(Graphics g)
	{
		Tools.drawImage(g, m_imgDivid2, m_bgStartX + 70, m_bgStartY + 130);
		
		Tools.drawImage(g, m_imgLianbaoTitle, 0, 0, 297, 20, m_bgStartX + 106, m_bgStartY+98);
		Tools.drawImage(g, m_imgLianbaoTitle, 0, 20, 204, 20, m_bgStartX + 106 + 314, m_bgStartY+98);
		
		g.setColor(0xffffff);
		g.drawSizedString(m_canGetScore+"", 16, m_bgStartX + 106 + 198, m_bgStartY+98, 0);
		// Money cost is 1000 per point, the same factor that handleLianBao checks against the
		// player's money.
		g.drawSizedString(1000*m_canGetScore+"", 16, m_bgStartX + 106 + 414, m_bgStartY+98, 0);
		
		Tools.drawImage(g, m_imgInfo, 0, 0, 119, 32, m_bgStartX + 106 + 556, m_bgStartY + 92);
		g.setColor(0xffffff);
		g.drawSizedString(m_lianbaoScore+"", 16, m_bgStartX + 106 + 592, m_bgStartY + 98, 0);
		
		int dx = m_bgStartX + 106;
		int dy = m_bgStartY +146;
		int cdx;
		int cdy;
		int gapw = 88;
		int gaph = 72;
		
		Role r = GameEngine.getChar();
		// Thirty-two slots in an 8×4 grid at an 88×72 pitch; each looks up its pack index in
		// m_lianbaoItem.
		for(int i=0;i<32;i++)
		{
			cdx = dx + i%8 * gapw;
			cdy = dy + i/8 * gaph;
			Tools.drawImage(g, m_imgItemBg, cdx, cdy);
			PItem pi = r.getPack(m_lianbaoItem[i]);
			if(pi!=null)
			{
				// The image is stored on the pack item itself, so later frames skip the lookup; it
				// is set only when the item reports isOK.
				if(pi.m_image==null)
				{
					pi.m_item = m_ge.getItem(pi.getID());
					if(pi.m_item.isOK())
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image!=null)
				{
					ItemsGridNew.drawItemImg(g, pi.m_image, cdx + 18, cdy + 18, 20);
					if(pi.m_num>1) GameEngine.drawPItemNum(g, cdx, cdy + 2, pi.m_num);
				}
				if(( m_lianbaoSelSt & (1<<i) )!=0)
				{
					Tools.drawImage(g, m_imgSelTag, cdx + 1, cdy);
				}
			}
		}
		
		Tools.drawImage(g, m_imgButton2, 0, 0, 90, 34, m_lbBtnX1, m_lbBtnY);
		Tools.drawImage(g, m_imgButton2, 0, 34, 90, 34, m_lbBtnX2, m_lbBtnY);
	}
	
	/**
	 * Builds the highlight order. m_seq gets the 35 indices other than last (for last=3 it is
	 * 0,1,2,4,…,35), then 12 distinct random picks are taken, and last goes at the end. No cell
	 * repeats, and the final cell never shows early.
	 */
	private int[] getTwinkleSeqs(int last)
	{
		int[] res = new int[TWINKLE_TIMES];
		m_seq = new int[35];
		int ioff = 0;
		for(int i=0;i<36;i++)
		{
			if(i>=last)ioff = -1;
			if(i==last) continue;
			m_seq[i + ioff] = i;
		}
		for(int i=0;i<TWINKLE_TIMES-1;i++)
		{
			res[i] = caculateOnce();
		}
		
		res[TWINKLE_TIMES-1] = last;
		
		return res;
	}
	
	/**
	 * Removes the entry at a random position, shifts later entries down one place, and copies the
	 * list into an array one shorter. With len 35 and position 10, entries 11–34 move to 10–33 and
	 * the new length is 34.
	 */
	private int caculateOnce()
	{
		int len = m_seq.length;
		int rand = Tools.getRandom(len);
		int curSeq = m_seq[rand];
		int[] tmp = new int[len-rand-1];
		for(int i=rand+1;i<len;i++)
		{
			tmp[i- rand - 1] = m_seq[i];
		}
		for(int i=rand;i<len-1;i++)
		{
			m_seq[i] = tmp[i-rand];
		}
		int[] newSeq = new int[len-1];
		for(int i=0;i<len-1;i++)
		{
			newSeq[i] = m_seq[i];
		}
		m_seq = newSeq;
		return curSeq;
	}
	
	/**
	 * Returns true only when the close area on tab 0 is hit; tab 1 always returns false.
	 */
	public boolean handle()
	{
		return m_curtab==0?handleLLK():handleLianBao();
	}
	
	private boolean handleLLK()
	{
		boolean handled = false;
		if(m_showResult)
		{
			// Closing the result box clears it and asks the server for fresh state.
			if(GameEngine.SetPointKeyPos(m_bgStartX + 640, m_bgStartY + 178, 24, 24, false))
			{
				m_showResult = false;
				m_reslultType = 0;
				m_ge.reqLianbao(LIANBAO_GETSTATE);
			}
		}
		else if(m_showHelp)
		{
			if(m_hint.handle())
			{
				m_showHelp = false;
			}
		}
		else
		{
			if(!m_showResult && !m_isRunning)
			{
				// The skip toggle and help button respond only while no twinkle run is active.
				if(GameEngine.SetPointKeyPos(m_bgStartX + 512 + 22, m_bgStartY + 76 + 20, 84, 30, false))
				{
					m_skipRunning = !m_skipRunning;
				}
				
				if(GameEngine.SetPointKeyPos(m_hintPosX, m_hintPosY, 34,34,false))
				{
					m_showHelp = true;
					Hint.getIns().setHint(24);
				}
			}
			
			// 关闭
			if(GameEngine.SetPointKeyPos(m_bgStartX + 780, m_bgStartY + 48, 50, 50, false))
			{
				handled = true;
			}
			else
			{
				// Clicking the right-hand panel switches to tab 1 and rebuilds its slot list.
				if(GameEngine.SetPointKeyPos(m_bgStartX + 512 + 36, m_bgStartY + 76 + 60, 242, 226, false))
				{
					m_curtab = 1;
					makeLianbaoItems();
				}
				
				// These offsets cancel the -36 and +8 below, so hit boxes start at origin +157,
				// +85, the same point where drawLLK draws the cells.
				int gdx = m_bgStartX + 97 + 60 + 46 - 10;
				int gdy = m_bgStartY + 75 + 10 - 8;
				for(int i=0;i<36;i++)
				{
					if(GameEngine.SetPointKeyPos(i%6*56 + gdx - 36, i/6*56 + gdy + 8, 46, 46, false)) 
					{
						if(m_curSel != i)
						{
							m_curSel = i;
							m_showSimpleName = true;
							PItem pi = new PItem(m_mainItems[i]);
			    			if(pi.m_item==null)
			    			{
			    				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			    			}
							m_showInfo = m_ge.getItemSimpleName(pi);
							// Columns 3–5 set the left flag, which selects the other layout for
							// the tooltip.
							m_showLeft = i%6>2;
							m_showNameX = i%6*56 + gdx - 36 + 46 + (m_showLeft?10:0);
							m_showNameY = i/6*56 + gdy + 8;
						}
					}
				}
				gdx = m_bgStartX + 97;
				gdy = m_bgStartY + 75 + 4;
				for(int i=0;i<13;i++)
				{
					int offx = 0;
					int offy = 0;
					if(i<7)
					{
						offx = 0;
						offy = i*56;
					}
					else
					{
						offx = (i - 7)*56 + 56;
						offy = 336;
					}
					if(GameEngine.SetPointKeyPos(gdx + offx, gdy + offy, 46, 46, false))
					{
						if(m_curSel != i+36)
						{
							m_curSel = i+36;
							m_showSimpleName = true;
							PItem pi = new PItem(m_extraItems[i]);
			    			if(pi.m_item==null)
			    			{
			    				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			    			}
							m_showInfo = m_ge.getItemSimpleName(pi);
							m_showLeft = i>9;
							m_showNameX = gdx + offx + 50 + (m_showLeft?10:0);
							m_showNameY = gdy + offy + 6;
						}
						else
						{
							// A second click on an already selected extra slot with status 1
							// requests that reward, using a 1-based slot number.
							if(m_extraItemSt[i] == 1)
							{
								m_ge.reqLlkGetExtra(i+1);
							}
						}
					}
				}
				// The run advances once per handle call and only while no result box or help panel
				// is open. Ticks 1 and 24–25 show entries 0 and 12, and at tick 26 the result box
				// opens.
				if(m_isRunning)
				{
					m_ticker++;
					if(m_ticker>TWINKLE_TIMES*2-1)
					{
						m_isRunning = false;
						m_ticker = 0;
						m_showResult = true;
					}
					else
					{
						m_curSel = m_twinkleSeqs[m_ticker/2];
					}
				}
				
				//闪烁点击
				
				if(GameEngine.SetPointKeyPos(m_btnStartX1, m_btnStartY, 142, 42, false))
				{
					// m_isWaiting blocks repeat requests until recv op 10 or 11 answers.
					if(!m_isWaiting)
					{
						m_ge.reqLianbao(LLK_SINGLE);
						m_isWaiting = true;
						m_showSimpleName = false;
					}
				}
				
				if(GameEngine.SetPointKeyPos(m_btnStartX2, m_btnStartY, 142, 42, false))
				{
					if(!m_isWaiting)
					{
						m_ge.reqLianbao(LLK_TENFOLD);
						m_isWaiting = true;
						m_showSimpleName = false;
					}
				}
			}
		}
		
		return handled;
	}
	
	private boolean handleLianBao()
	{
		// On this tab the close area returns to tab 0 instead of closing the dialog.
		if(GameEngine.SetPointKeyPos(m_bgStartX + 780, m_bgStartY + 48, 50, 50, false)) m_curtab = 0;
		
		int dx = m_bgStartX + 106;
		int dy = m_bgStartY +146;
		int gapw = 88;
		int gaph = 72;
		for(int i=0;i<32;i++)
		{
			if(GameEngine.SetPointKeyPos(i%8 * gapw + dx, i/8 * gaph + dy, 56, 56, false))
			{
				PItem pi = GameEngine.getChar().getPack(m_lianbaoItem[i]);
				// Deselecting clears both the slot bit and the pack-index bit; selecting also
				// needs the slot to hold an item. Either way the total is recomputed.
				if((m_lianbaoSelSt&(1<<i))!=0) 
				{
					m_lianbaoSelSt ^= 1<<i;
					
					int realIdx = m_lianbaoItem[i];
					int bitValIdx = realIdx / 30;
					m_lianbaoBitVal[bitValIdx] ^= 1<< realIdx%30;
					caculatecurTotal();
				}
				else if(pi!=null)
				{
					m_lianbaoSelSt |= 1<<i;
					
					int realIdx = m_lianbaoItem[i];
					int bitValIdx = realIdx / 30;
					m_lianbaoBitVal[bitValIdx] |= 1<< realIdx%30;
					caculatecurTotal();
				}
			}
		}
		if(GameEngine.SetPointKeyPos(m_bgStartX + 106 + 556, m_bgStartY + 94, 34, 34, false))
		{
			m_curtab = 0;
		}
		
		// Confirm acts only with a non-empty selection. If money is below the displayed cost, the
		// selection is dropped; otherwise the bit words are sent.
		if(GameEngine.SetPointKeyPos(m_lbBtnX1, m_lbBtnY, 90, 34, false) && m_lianbaoSelSt != 0)
		{
			Role r = GameEngine.getChar();
			if(r.getMoney()<1000*m_canGetScore)
			{
				m_ge.addScrollTip("炼宝所需金钱不足！");
				m_lianbaoSelSt = 0;
				m_lianbaoBitVal = new int[5];
				m_canGetScore = 0;
			}
			else
				m_ge.reqLianbao(m_lianbaoBitVal);
		}
		
		// Clears the selection, the bit words and the total together so they stay consistent.
		if(GameEngine.SetPointKeyPos(m_lbBtnX2, m_lbBtnY, 90, 34, false))
		{
			m_lianbaoSelSt = 0;
			m_lianbaoBitVal = new int[5];
			m_canGetScore = 0;
		}
		
		return false;
		
	}
    /**
     * Recomputes from zero as score × count over the selected slots; three of item 2772 (score 5)
     * give 15 points, displayed as a cost of 15000.
     */
    private void caculatecurTotal()
    {
    	Role r = GameEngine.getChar();
    	m_canGetScore = 0;
    	for(int i=0;i<32;i++)
    	{
    		if((m_lianbaoSelSt&(1<<i))!=0)
    		{
    			PItem pi = r.getPack(m_lianbaoItem[i]);
    			if(pi!=null)
    			{
    				m_canGetScore += getItemScore(pi.m_id)*pi.m_num;
    			}
    		}
    	}
    }
	
	/**
	 * Linear search over id/score pairs, so the first matching pair wins; an id not in the table
	 * scores 0.
	 */
	private int getItemScore(int pid)
	{
		int len = LB_ITEMS_SCORE.length>>1;
		for(int i=0;i<len;i++)
		{
			if(LB_ITEMS_SCORE[i*2] == pid)
				return LB_ITEMS_SCORE[i*2+1];
		}
		return 0;
	}
	
	/**
	 * Resets the selection along with the list, since old bits would point at the old slots.
	 */
	private void makeLianbaoItems()
	{
		m_lianbaoItem = GameEngine.getChar().makeLianbaoItems();
		m_lianbaoSelSt = 0;
		m_lianbaoBitVal = new int[5];
		m_canGetScore = 0;
	}


}
