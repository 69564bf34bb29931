/*
 * Draws the rows of list boxes for a multi-tab screen and prepares the data those rows read.
 * drawCommonLineFront draws the primary SuperListBox: tab 0 in shop state shows two priced items
 * per row, tab 1 shows a grid of yibao three per row, and otherwise an open lingyu picker shows
 * pack items. draw2ndCommonLineFront draws the secondary SuperListBox2nd: suit bonus rows on tab
 * 1, and shentong level or star requirement rows on tab 2. goSTDetail and goListLingyu build a
 * list box, register this object as its line renderer and hand it to MainCanvas. Tab 1 rows depend
 * on m_suitYibao and m_suitDetailsIdx, and tab 2 rows depend on m_zhenling, m_curZhenling and
 * m_curShentongSel.
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class YiBao implements ListLineImpl , InputBoardImpl , ListLineImpl2nd {
	
	/**
	 * Star thresholds ascend, so getShenTongLv can scan downward. The detail rows read all eight
	 * entries, but getShenTongLv reads only the even indices: 6, 12, 20 and 28.
	 */
	private static final int[] SHENTONG_STARS = new int[]{6,2+8,4+2+6,6+2+6,8+4+8,8+4+12,8+4+16,8+4+20};

	/**
	 * Group sizes total 49 names. getYibaoNameIdx places group 4 first (0..15), then group 3
	 * (16..28), group 2 (29..40) and group 1 (41..48).
	 */
	private static final int YIBAO_COUNT[] = new int[]{16,13,12,8};
	private static final String[] ZHENLING_NAME = new String[]{"青龙","白虎","朱雀","玄武"};//0->青龙...
	private int m_curtab;

	PItem[] m_allItems;
	YibaoData[] m_allYibaos;
	
	SuperListBox m_list4Lingyu;
	
	private GameEngine m_ge;
	private int m_kanyuState;
	/**
	 * m_kanyuState must equal this value before tab 0 rows are drawn as shop cells.
	 */
	private int ST_SHOP = 1;
	/**
	 * Pixel width of one shop cell; the right-hand cell of a row starts this width plus 6 further
	 * right, at 174.
	 */
	int SHOP_UNITWITH = 168;
	/**
	 * Selects which of the two cells in row m_curShopSelIdx gets the highlight and the scrolling
	 * name.
	 */
	boolean m_shopSelRight;
	int m_curShopSelIdx;
	SuperListBox2nd m_listSuitDetail;
	private int m_suitDetailBgSx;
	private int m_suitDetailBgSy;
	private Image m_imgSuitDescTag;
	private Image m_imgXingDetailTag;
	boolean m_showShentongDetail;
	boolean m_showXingsDetail;

	int m_curZhenling;
	ZhenlingData[] m_zhenling;
	YibaoData[] m_suitYibao;
	int m_suitAchieveLv;
	/**
	 * -1 means nothing is selected; execZhenlingChg resets it to -1.
	 */
	int m_curXingmaiSel = -1;
	int m_curShentongSel ;
	int m_suitDetailsIdx;
	int m_detailBgSx;
	int m_detailBgSy;
	private Image m_imgStName;
	int[] m_listLingyus;
	boolean m_showListLingyu;
	/**
	 * Holds m_curListCnt indices into the yibao data, which tab 1 lays out three per row.
	 */
	int[] m_curListYibaoIdx;
	int m_curListCnt;
	int m_curListSel;
	private Image m_imgItemGrid;
	private Image m_imgListSel;
	int[] m_itemPrice;
	private Image m_imgItemTag;
	private Image m_imgSelBar;
	/**
	 * -1 means no lingyu is picked yet; goListLingyu and execZhenlingChg both reset it.
	 */
	int m_tobeShuolingIdx = -1;

	/**
	 * Row height and row count depend on the selected shentong and, for selections 0 and 1, on
	 * zhenling.type. For example, selection 0 with type 2 gives 100 px rows and 3 rows. m_zhenling
	 * must be loaded, because type is read directly.
	 */
	private void goSTDetail(){
		m_showShentongDetail = true;

		int dx = m_suitDetailBgSx + 12;
		int dy = m_suitDetailBgSy + 32;
		int boxW = 264;
		int linew = 60;
		int  cnt = 5;
		ZhenlingData zhenling = getCurZhenling();
		
		if(m_curShentongSel == 0){
			linew = 75;
			cnt = 4;
			if(zhenling.type == 2){
				linew = 100;
				cnt = 3;
			}
		}else if(m_curShentongSel == 1){
			linew = 100;
			cnt = 3;
			if(zhenling.type == 4){
				linew = 75;
				cnt = 4;
			}
		}else if(m_curShentongSel == 2){
			linew = 100;
			cnt = 3;
		}
		m_listSuitDetail = new SuperListBox2nd(dx, dy, boxW, linew, cnt, 5, 20);
		m_listSuitDetail.setIListline(this);
		// Routes input to the new list so its rows are drawn through draw2ndCommonLineFront.
		MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);
	}
	/**
	 * Asks the Role for pack indices of lingyu matching the current zhenling. On a null or empty
	 * result it only shows a tip, and the picker stays closed.
	 */
	private void goListLingyu() {
		Role r = GameEngine.getChar();
		m_listLingyus = r.make4Lingyu(m_curZhenling);
		if(m_listLingyus == null || m_listLingyus.length <= 0){
			m_ge.addScrollTip("您的背包内没有可用的"+ZHENLING_NAME[m_curZhenling]+"灵玉！");
			return ;
		}
		
		// Makes drawCommonLineFront take the lingyu branch. That branch is reached only when
		// m_curtab is neither 1 nor 0 in shop state.
		m_showListLingyu = true;

		int total = m_listLingyus.length;
		int dx = m_detailBgSx + 2;
		int dy = m_detailBgSy + 26;
		m_list4Lingyu = new SuperListBox(dx , dy , 206 , 46 , 5, total, 20);
		m_list4Lingyu.setWithoutSBar();
		m_list4Lingyu.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_list4Lingyu);
		
		// A fresh picker starts on its first row with nothing pending.
		m_tobeShuolingIdx = -1;	
		m_curListSel = 0;
	}
	/**
	 * Background files are numbered 1..4 while m_curZhenling runs 0..3. Selections are reset so an
	 * index from the previous zhenling is never applied to the new one.
	 */
	private void execZhenlingChg() {
		m_imgShuolingBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zlBg" + (m_curZhenling+1) + ".png");
		m_tobeShuolingIdx = -1;
		m_curShentongSel = 0;
		m_curXingmaiSel = -1;
	}
	
	/**
	 * Returns null before m_zhenling is loaded; every caller here dereferences the result without
	 * checking.
	 */
	private ZhenlingData getCurZhenling(){
		return m_zhenling!=null?m_zhenling[m_curZhenling]:null;
	}
	/**
	 * type is 1-based, so it is converted to the 0-based row of the description tables.
	 */
	private String getCurShentongDesc(){
		ZhenlingData zhenling = getCurZhenling();
		int idx = zhenling.type - 1;
		int lv = zhenling.shentongLv[m_curShentongSel];
		return getShentongDescByLv(idx,lv);
	}
	/**
	 * Any lv of 0 or below is treated as level 1, so st runs from 0 to 4. Each SHENTONG_RATE row
	 * holds blocks of five values: block 0 serves shentong 0, blocks 1 and 2 serve shentong 1, and
	 * blocks 3 and 4 serve shentong 2. For example, selection 1 at lv 3 gives st 2 and reads rates
	 * 7 and 12. The branch follows m_curShentongSel, not a parameter.
	 */
	private String getShentongDescByLv(int idx, int lv) {
		String desc ;
		int st = (lv<=0?1:lv) - 1;
		if(m_curShentongSel == 0){
			desc = SHENTONG_DESC[idx][0] 
					+ SHENTONG_RATE[idx][st] 
							+ SHENTONG_DESC[idx][1];	
		}else if(m_curShentongSel == 1){
			desc = SHENTONG_DESC[idx][2] 
					+ SHENTONG_RATE[idx][st+5] 
							+ SHENTONG_DESC[idx][3]
									+ SHENTONG_RATE[idx][st+5*2] 
											+ SHENTONG_DESC[idx][4];
		}else{
			desc = SHENTONG_DESC[idx][5] 
					+ SHENTONG_RATE[idx][st+5*3] 
							+ SHENTONG_DESC[idx][6]
									+ SHENTONG_RATE[idx][st+5*4] 
											+ SHENTONG_DESC[idx][7];
		}
		return desc;
	}
	
	/**
	 * Returns 2..5 for the highest even threshold reached, else 1. For example, gs 15 fails 28 and
	 * 20, then meets 12 at i=1, so it returns 3.
	 */
	private int getShenTongLv(int gs) {
		for(int i=3;i>=0;--i){
			if(gs >= SHENTONG_STARS[i*2])
				return i + 2;
		}
		return 1;
	}
	
	/**
	 * idx must be 0..7, so a star detail list may show at most eight rows.
	 */
	private int getShentongStars(int idx){
		return SHENTONG_STARS[idx];
	}
	
	public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox list) {	}

	/**
	 * Shop row i shows items 2i and 2i+1. Tab 1 row i shows yibao 3i..3i+2. The lingyu row i shows
	 * pack slot m_listLingyus[i].
	 */
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox obj) {
		PItem pi;
		int size = 16;
		if(m_curtab == 0 && m_kanyuState == ST_SHOP){
			int idx = i * 2;
			pi = m_allItems[idx];
			
			Tools.drawImage(g, m_imgSelBar , 0 , 0 , 168, 71, posx , posy);
			// The highlight is the second 71-pixel strip of m_imgSelBar, drawn over the normal
			// strip.
			if(m_curShopSelIdx == i && m_shopSelRight == false)
				Tools.drawImage(g, m_imgSelBar , 0 , 71, 168, 71, posx , posy);
			
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx + 11, posy + 11);
			int color = COLOR_TXT;
			
			if(pi!=null){
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg(g, pi.m_image, posx + 11 + ItemsGridNew.itemOffX, posy + 11+ ItemsGridNew.itemOffY,20);
				}
				
				if(pi.m_item.m_name!=null){
					// The name width is scaled to font size 16. A name wider than the 96 px clip
					// scrolls only in the selected cell; elsewhere it is drawn statically and cut
					// off.
					int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
					g.setClip(posx + 66 , posy + 16 , 96, 20);
					if(w > 96 && m_curShopSelIdx == i  && m_shopSelRight == false){
						Tools.DrawRunTextSized(g, pi.m_item.m_name , size, posx + 66, posy + 14 , 96, 3 , color);
					}else{
						g.setColor(color);
						g.drawSizedString(pi.m_item.m_name, size, posx + 66, posy + 14 , 0);
					}
					// Restores the full clip so later drawing is not confined to the name box.
					Tools.clipGame(g);
				}
			}
			Tools.drawImage(g, m_imgItemTag, posx + 62 , posy + 36 );
			g.setColor(0xffffff);
			// m_itemPrice is indexed in parallel with m_allItems.
			g.drawSizedString("" + m_itemPrice[idx], size,posx + 110 , posy + 44 , 0);
			
			int unitGapW = SHOP_UNITWITH + 6;
			idx = i * 2 + 1;
			// With an odd item count, the last row leaves its right cell empty.
			if(idx < m_allItems.length){
				Tools.drawImage(g, m_imgSelBar , 0 , 0 , 168, 71, posx + unitGapW , posy);
				if(m_curShopSelIdx == i && m_shopSelRight == true)
					Tools.drawImage(g, m_imgSelBar , 0 , 71, 168, 71, posx + unitGapW , posy);
				
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posx + 11 + unitGapW, posy + 11);
				pi = m_allItems[idx];
				if(pi!=null){
					if(pi.m_image!=null){
						ItemsGridNew.drawItemImg(g, pi.m_image, posx + unitGapW + 11 + ItemsGridNew.itemOffX, posy + 11+ ItemsGridNew.itemOffY,20);
					}
					
					if(pi.m_item.m_name!=null){
						int w = (int)(Tools.getW(pi.m_item.m_name) * Tools.getCurFontSizeRate(size));
						g.setClip(posx + 66 + unitGapW, posy + 16 , 96, 20);
						if(w > 96 && m_curShopSelIdx == i  && m_shopSelRight == true)
							Tools.DrawRunTextSized(g, pi.m_item.m_name , size, posx + 66 + unitGapW, posy + 14 , 96, 3 , color);
						else{
							g.setColor(color);
							g.drawSizedString(pi.m_item.m_name, size, posx + 66 + unitGapW, posy + 14 , 0);
						}
						Tools.clipGame(g);
					}
				}
				
				Tools.drawImage(g, m_imgItemTag, posx + 62 + unitGapW, posy + 36 );
				g.setColor(0xffffff);
				g.drawSizedString("" + m_itemPrice[idx], size,posx + 110 + unitGapW, posy + 44 , 0 );
				
			}
		}else if(m_curtab == 1){		
			int xoff = 130;
			int anc = Graphics.HCENTER | Graphics.VCENTER;
			for(int k=0;k<3;++k){
				// Cells are 130 px apart, and the bound check leaves the trailing cells of the
				// last row blank.
				if(i * 3 + k < m_curListCnt ){
					YibaoData yibao = getCurYibao(m_curListYibaoIdx[i*3+k]);
					if(yibao.aniEff!=null)
						yibao.aniEff.DrawAni(g, posx + 20 + k * xoff + 28, posy + 52,0);
					Tools.drawImage(g, yibao.img, posx + 20 + k * xoff, posy);
					if(yibao.aniCanBe!=null)
						yibao.aniCanBe.DrawAni(g, posx + 20 + k * xoff + 28, posy + 26,0);
					
					int starMidx = posx + 48 + k * xoff;
					int starDy = posy + 64;
					int starHw = 9;
					// An active yibao with state 2 or more shows stars, and anything else shows
					// piece progress. The star row is centred by shifting left 9 px per star,
					// capped at 5 stars. For example, star 3 starts 27 px left of centre.
					if(yibao.state >= 2 && yibao.star >= 0){
						int cnt = yibao.star >= 5?5:yibao.star;
						int starDx = starMidx - starHw * cnt;
						drawStars(g, yibao.star,starDx,starDy);
					}else{
						int barX = starMidx - 40;
						int barY = starDy ;
						drawPieceProgess(g, yibao.pieces,yibao.curActiveMax,barX,barY);
					}
					g.setColor(0xffffff);
					g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(yibao.pid)],14, posx + 48 + k * xoff, posy + 84 ,anc);
				}
			}
		}else if(m_showListLingyu){
			Role r = GameEngine.getChar();
			pi = r.getPack(m_listLingyus[i]);
			{
				int px = posx + 5;
				Tools.drawImage(g, m_imgListSel,0,0, 206, 46,px,posy);
				if(pi!=null){
					Tools.drawImage(g, m_imgItemGrid, px + 6, posy+2);
					if(m_curListSel == i)
						Tools.drawImage(g, m_imgListSel,0,46, 206, 46,px,posy);
					// Resolves the item and its image on first draw and caches them in the PItem.
					// If isOK fails, the image stays null and the lookup repeats on every frame.
					if(pi.m_image == null){
						pi.m_item = m_ge.getItem(pi.getID());
						if(pi.m_item.isOK())
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if(pi.m_image!=null)
						ItemsGridNew.drawItemImg(g, pi.m_image, px + 16, posy + 12,20);
					g.setColor(0xffffff);
					g.drawSizedString(pi.m_item.m_name, 18, px + 129, posy + 12 ,3);
				}
			}
		}
	}

	public KeyResult screenTouched() {
		return null;
	}
	
	/**
	 * A state below 2 loads the dark image and shows piece progress; a state of 2 or more loads
	 * the normal image and shows stars.
	 */
	class YibaoData{
		Animation aniEff;
		Animation aniCanBe;
		Image img;
		int pid;
		int qual;
		int star;
		int pieces;
		int curActiveMax;
		int state;
		String[] basicAttrVal;
		String[] basicAttrMax;
		boolean attrGot;
		int[] basicAttrType;
		int addAttrMax;
		int addAttrVal;
		int addAttrType;
		int damoLv;
	}
	
	public void drawInputDesc(Graphics g, int dx, int dy) {
		
	}
	
	/**
	 * type is 1-based (1..4). shentongLv and singleStXings are indexed by m_curShentongSel.
	 */
	class ZhenlingData{
		int type;
		int[] shentongSt;
		int[] shentongLv;
		int[] singleStXings;
		Image[] shentongImg;
		YibaoData[] curYibao;
		int[] xingmaiVal;
		int[] xingmaiType;
		int[] xinggeQua;
		boolean isActived;
		boolean isEquiped;
	}
	
	/**
	 * pid encodes group times 1000 plus a 1-based serial. For example, pid 3005 maps to 16 + 5 - 1
	 * = 20. Any group outside 1..4 returns 0.
	 */
	public static int getYibaoNameIdx(int pid) {
		int i = 0;
		int pin = pid / 1000;
		int sid = pid % 1000;
		if(pin == 1){
			i = YIBAO_COUNT[0] + YIBAO_COUNT[1] + YIBAO_COUNT[2] + sid - 1;
		}else if(pin == 2){
			i = YIBAO_COUNT[0] + YIBAO_COUNT[1]  + sid - 1;
		}else if(pin == 3){
			i = YIBAO_COUNT[0] + sid - 1;
		}else if(pin == 4){
			i =  sid - 1;
		}
		return i;
	}

	/**
	 * Builds a new record instead of sharing the m_allYibaos entry; the image is chosen by state
	 * as in the grid.
	 */
	private YibaoData initSuitYibao(int pid, int state, int star, int piece, int max) {
		YibaoData yibao = new YibaoData();
		yibao.pid = pid;
		yibao.state = state;
		yibao.pieces = piece;
		yibao.curActiveMax = max;
		yibao.star = star;
		if(yibao.state < 2){
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/" + yibao.pid + ".png");
		}else{
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + yibao.pid + ".png");
		}
		return yibao;
	}
	/**
	 * Returns the members of the suit containing pid and sets m_suitDetailsIdx, which is 0..3 for
	 * group 4 and 4..7 for group 3. Group 3 members are not consecutive; for example, 3002 belongs
	 * with 3001 and 3004. sid must fall in one of the listed ranges. Other groups return four null
	 * slots.
	 */
	private YibaoData[] getCurYibaoSuit(int pid) {
		int pin = pid/1000;
		int sid = pid % 1000;
		int max = 4;
		if(pin == 3)
			max = 3;
		YibaoData[] suits = new YibaoData[max];
		int[] suitId = null;
		if(pin == 4){
			if(sid >= 1 && sid <=4 ){
				suitId = new int[]{4001,4002,4003,4004};
				m_suitDetailsIdx = 0;
			}
			else if(sid >= 5 && sid <=8 ){
				suitId = new int[]{4005,4006,4007,4008};
				m_suitDetailsIdx = 1;
			}
			else if(sid >= 9 && sid <=12 ){
				suitId = new int[]{4009,4010,4011,4012};
				m_suitDetailsIdx = 2;
			}
			else if(sid >= 13 && sid <=16 ){
				suitId = new int[]{4013,4014,4015,4016};
				m_suitDetailsIdx = 3;
			}
			for(int i=0;i<4;++i){
				YibaoData ybTmp = m_allYibaos[getYibaoIdxById(suitId[i])];
				suits[i] = initSuitYibao(suitId[i],ybTmp.state,ybTmp.star,ybTmp.pieces,ybTmp.curActiveMax);
			}
			return suits;
		}
		else if(pin == 3){
			if(sid == 1 || sid == 4 || sid == 2){
				suitId = new int[]{3001,3004,3002};
				m_suitDetailsIdx = 4;
			}
			else if(sid == 3 || sid == 5 || sid == 6 ){
				suitId = new int[]{3003,3005,3006};
				m_suitDetailsIdx = 5;
			}
			else if(sid >= 7 && sid <=9 ){
				suitId = new int[]{3007,3008,3009};
				m_suitDetailsIdx = 6;
			}
			else if(sid >= 10 && sid <=12){
				suitId = new int[]{3010,3011,3012};
				m_suitDetailsIdx = 7;
			}
			for(int i=0;i<3;++i){
				YibaoData ybTmp = m_allYibaos[getYibaoIdxById(suitId[i])];
				suits[i] = initSuitYibao(suitId[i],ybTmp.state, ybTmp.star,ybTmp.pieces,ybTmp.curActiveMax);
			}
		}
		return suits;
		
	}

	public void draw2ndSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void draw2ndUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align) {}

	public void draw2ndCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd list) {	}

	/**
	 * On tab 1, a four-piece suit's row i needs i+2 pieces at 1 star. A three-piece suit needs all
	 * 3 pieces at 1, 3, 5, 7 and then 10 stars. Rows up to m_suitAchieveLv are green.
	 */
	public void draw2ndCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox2nd line) {
		int anc = Graphics.HCENTER | Graphics.VCENTER;
		if(m_curtab == 1){
			int limitCnt;
			int reachStars;
			// four-piece suits step by piece count, three-piece suits by star count
			if(m_suitYibao.length == 4){
				limitCnt = i + 2;
				reachStars = 1;
			}else{
				limitCnt = 3;
				if(i == 4)
					reachStars = 10;
				else
					reachStars = i * 2 + 1;
			}
			g.setColor(0x32cd32);
			g.drawSizedString("" + limitCnt, 16, posx, posy, 0);
			Tools.drawImage(g, m_imgSuitDescTag, posx + 12, posy);
			g.drawSizedString("" + reachStars, 16, posx + 107, posy, anc);
			int reachColor = 0xffffff;
			if(i <= m_suitAchieveLv)
				reachColor = 0x32cd32;
			Tools.DrawTextWarpSizedFont(g, SUIT_DETAIL_NAME[m_suitDetailsIdx][i], 16, posx, posy + 20, width, reachColor);
		}else if(m_curtab == 2){
			ZhenlingData zhenling = getCurZhenling();
			if(m_showShentongDetail){
				// m_imgStName stacks 20 px names, three per zhenling type. For example, type 3
				// with selection 1 gives row 7 at y 140.
				int nameIdx = (zhenling.type - 1) * 3 + m_curShentongSel;
				Tools.drawImage(g, m_imgStName, 0, nameIdx * 20, 70, 20, posx + 2, posy);
				g.setColor(0xfffc00);
				g.drawSizedString((i + 1) + "阶", 14, posx + (m_curShentongSel == 2 ? 74 : 42), posy + 2, 0);
				int idx = zhenling.type - 1;
				String shentongDesc = getShentongDescByLv(idx, i + 1);
				g.setColor(0xffffff);
				Tools.DrawTextWarpSizedFont(g, shentongDesc, 14, posx + 2, posy + 20, width, 0xffffff);
			}
			if(m_showXingsDetail){
				Tools.drawImage(g, m_imgXingDetailTag, posx, posy);
				// Row i's threshold comes from SHENTONG_STARS, and the text turns green once the
				// current shentong's star count reaches it.
				int xings = getShentongStars(i);
				g.setColor(0x32cd32);
				g.drawSizedString("" + xings, 16, posx + 76, posy, anc);
				if(zhenling.singleStXings[m_curShentongSel] >= xings)
					g.setColor(0x32cd32);
				else
					g.setColor(0xffffff);
				String sufix = "";
				// Only the last of the eight rows is prefixed with the zhenling name.
				if(i == 7)
					sufix = ZHENLING_NAME[zhenling.type - 1];
				String desc;
				if(m_curShentongSel == 0){
					desc = sufix + SHENTONG1_DETAIL[i];
				}else if(m_curShentongSel == 1){
					desc = sufix + SHENTONG2_DETAIL[i];
				}else{
					desc = sufix + SHENTONG3_DETAIL[i];
				}
				g.drawSizedString(desc, 14, posx, posy + 22, 0);
			}
		}
	}

	public KeyResult screen2ndTouched() {
		return null;
	}

	private Image m_imgShuolingBg; 	
	
	private int COLOR_TXT = 0x34220f;

}
