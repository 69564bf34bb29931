package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl
{
	private static Image m_imgInfoBg;
	private static Image imgBind;
	private static Image imgInfoJLLv;
	private static Image imgInfoName;
	private static Image imgGsTitle;
	private static Image imgInfoAttrTitle;
	private static Image imgAttrExt; 
	private static Image m_imgDigit; 
	private static Image m_imgBtn;
	private static Image m_imgDescBg;
	private static Image m_descTitle;
	private static Image m_imgJyDescBg;
	private static Animation m_eqpJlEffBg4Info;
	
	private static Image m_imgItemMenu;

	private static Image m_imgItemLock;
    private static int[] m_menu = new int[10];
    private static int m_nitem;
	
	private static int attrTxtSize;
	
	static ScrollBar m_attrInfoSBar;
	static boolean sbarInited = false;
	static ComplexText m_attrCt;
	static ComplexText m_zlAttrCt;
	public static int m_total;
	public static int m_capacity;
	public static int m_showfrom;
	private static boolean m_showExt;	
	static boolean m_showJianyi;	
	private static boolean m_showDesc;	
	private Image m_imgPetCharacter;

	public static void drawEquipedJianLingInfo(Graphics g, JianLingItem the_pi, boolean is_self, int x, int y)
	{
		final int cellw = 124;
		// All images here load once, keyed on m_imgInfoBg. The three draw methods share that
		// field, so clearStaticEquipInfo must run before switching panels, or the background
		// loaded by the previous panel is reused.
		if (m_imgInfoBg == null)
		{
			
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoBgB.png");
			
			
			
			imgBind= Tools.loadImageCommon("/res/pic/newUI/jianlingUI/bind.png");
		
			imgInfoJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv.png");
			
			imgInfoName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name.png");
			imgGsTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsTitle.png");
			imgInfoAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoAttrTitle.png");
			imgAttrExt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrExt.png");
			m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit.png");
			
			
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
			
		}
		
		m_capacity = 6;
		
		
			Tools.drawImage(g, m_imgInfoBg, x, y);
		
		if (the_pi != null)
		{
			if (the_pi.qcVal>=4)
			{
				Tools.drawImage(g, imgAttrExt, 42, 12, 26, 26, x+42+192, y+22+8);
			}
			
			if (the_pi.canEnfore && m_eqpJlEffBg4Info==null){

		        m_eqpJlEffBg4Info = new Animation();
		        m_eqpJlEffBg4Info = AniManager.getInstance().getAni("jlItemEffBg"+ the_pi.qcVal, "jlItemEffBg");                
		       
			}
			
			if (m_eqpJlEffBg4Info != null)
				m_eqpJlEffBg4Info.DrawAni(g, x+42, y+64, 0);
						
			if (the_pi.m_image == null)
				the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.pic);
			ItemsGridNew.drawItemImg(g, the_pi.m_image, x+18+12, y+41+12, 20);
			
			if (!the_pi.canEnfore)
				Tools.drawImage(g, imgBind, 19, 34, 29, 12, x+20, y+28+12);
			
			
			// The lock sprite sits at source x 0 when the item is locked and at x 17 when it is
			// not.
			Tools.drawImage(g, imgAttrExt, the_pi.itemLock ? 0 : 17, 12, 16, 25, x+196+48, y+66);
		}
		int sx = x, sy = y;
		// Each sprite row is 22 px tall and qcVal is 1-based. For example, qcVal 3 reads the row
		// at y 44. qcVal must be at least 1.
		Tools.drawImage(g, imgInfoJLLv, 0, (the_pi.qcVal - 1) * 22, 120, 22, sx+20-3, sy + 12+1);
		Tools.drawDigit(g, m_imgDigit, 10, 22, sx+20-1+120, sy + 12+2, the_pi.jianlingLv, 0, the_pi.qcVal - 1);
		sx = sx + cellw -20 -20;sy = sy + 34;
		Tools.drawImage(g, imgInfoName, 0, (the_pi.qcVal - 1) * 22, 60, 22, sx, sy);
		Tools.drawPlus(g, m_imgDigit, 10, 22, sx + 8 + 60, sy, 0, the_pi.qcVal - 1);
		Tools.drawDigit(g, m_imgDigit, 10, 22, sx + 8 + 60 + 12, sy, the_pi.enforceLv, 0, the_pi.qcVal - 1);
		sy = sy + 21;
		Tools.drawImage(g, imgGsTitle, 0, 0, 40, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 40, sy + 3, the_pi.gsVal, 0);
		sy += 16;
		Tools.drawImage(g, imgGsTitle, 0, 14, 69, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 69, sy + 3, the_pi.takeLv, 0);
		sx = x + 196; sy = y + 70;
		
		int bindY = 0;
		// Row 0 of the bind sprite is the bound state and row 17 is the unbound state.
		if (!the_pi.isBind) bindY = 17;
		Tools.drawImage(g, imgBind, 0, bindY, 48, 17, sx, sy);
		sx = x + 145; sy = y+96;
		g.setColor(0xF1EF09);
		g.drawSizedString(the_pi.bornName , 14,  sx, sy, 3);
		sx = x + 12; sy = y + 140;
		Tools.drawImage(g, imgGsTitle, 0, 28, 36, 14, sx, sy);
		JianLingItemsGrid.drawGsDigit(g, sx+36+2, sy + 3, the_pi.gsVal1, 0);
		sx+=92;
		Tools.drawImage(g, imgGsTitle, 0, 42, 36, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 36 + 2, sy + 3, the_pi.gsVal2, 0);
		sx+=88;
		Tools.drawImage(g, imgGsTitle, 0, 56, 36, 14, sx , sy);
		JianLingItemsGrid.drawGsDigit(g, sx + 36 + 2, sy + 3, the_pi.gsVal3, 0);
		
		sx = x+ 92; sy = y + 162;
		if (m_showExt)
			Tools.drawImage(g, imgAttrExt, 32, 0, 40, 12, sx, sy);
		else Tools.drawImage(g, imgAttrExt, 0, 0, 32, 12, sx, sy);
		sx = x + 24;
		sy = y + 148 +30;
		
		g.setColor(Const.COLOR_BY_JIANLING_LVL[the_pi.qcVal-1]);
		for (int i = 0; i < the_pi.basicAttrNum; i++)
		{
			if (m_showExt)
				g.drawSizedString("[" + (int)(the_pi.basicGrowUpL[i]) + "% + " + (int)(the_pi.basicGrowUpR[i]) + "%]", 
					attrTxtSize, sx, sy, 0);
			else g.drawSizedString("[" + (the_pi.basicGrowUpL[i] + the_pi.basicGrowUpR[i]) + "%]", 
					attrTxtSize, sx, sy, 0);
			// Basic attribute ids start at 7, so id 7 maps to name index 0.
			g.drawSizedString(Const.JianLingBasicAttrName[the_pi.basicAttr[i] - 7], 
					attrTxtSize, sx + 84, sy,
					0);
			
			g.drawSizedString(" + " + the_pi.basicAttrVal[i], 
					attrTxtSize, sx + 84 + 36, sy,
					 0);
			// Line spacing is font height scaled by the size rate. With a height of 20 and a rate
			// of 0.7, rows step 14 px.
			double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			sy += (int) fixedGap;
		}
		sx = x + 8; sy+=2;
		Tools.drawImage(g, imgInfoAttrTitle, 0, 44, 78, 22, sx+0, sy);
		
		sx = x + 24; sy+=22;
		if (m_attrCt == null){
			initJianLingAttrSbar(the_pi);
		}
		
		if (m_attrCt != null){
			if (sbarInited == false && m_attrInfoSBar != null){
				// The scroll bar height is capacity times 20, which is 120 px for capacity 6.
				m_attrInfoSBar.init(sx + 290, sy, m_capacity * 20, the_pi.secAttrNum, m_capacity);
			}
			
			m_total = m_attrCt.getLine();
			// The total is pushed only when non-zero, so an empty text leaves the bar's previous
			// total in place.
			if (m_total > 0 && m_attrInfoSBar != null)
			{
				m_attrInfoSBar.setTotal(m_total);
			}
			m_attrCt.drawSmallSized(g, m_attrCt, sx, sy, m_showfrom + 1,
					m_capacity, attrTxtSize);
		}
		
		
		
		sx = x + 8; 
		double fixedGap = Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
		// This reserves 6 rows of space when there are more than 3 secondary attributes, otherwise
		// 3. With a gap of 14 that is 86 or 44 px including the extra 2.
		sy += (the_pi.secAttrNum > 3 ? 6 : 3) * (int) fixedGap + 2;
		Tools.drawImage(g, imgInfoAttrTitle, 
				0, 66,78, 22, sx+0, sy);
		
		// redAttr 0 means there is no red attribute. Otherwise it is a 1-based index into
		// AddAttrName.
		if (the_pi.redAttr>0){
			sx = x + 24; sy+=22;
			g.setColor(0xFF0012);
			g.drawSizedString(Const.AddAttrName[the_pi.redAttr - 1] + " " + "+" + " " + the_pi.redAttrVal ,
					16, sx +2, sy, 0);
		}
		
		if (is_self){
			Tools.drawImage(g, m_imgBtn, 0, 60, 84, 30, x+104, y+470);
		}

		
		// The story panel takes priority over the jianyi panel. Both occupy the same spot at x +
		// 292.
		if (m_showDesc){
			if (m_imgDescBg == null)
				m_imgDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
			
			if (m_descTitle == null)
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			
			sx = x + 292; sy = y;
			Tools.drawImage(g, m_imgDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 0, 100, 20, sx+41, sy+4);
			Tools.DrawTextWarpSizedFont(g, JianLingItemsGrid.jlStory, 14, sx + 14, sy+32, 160,0xffffff);
		}else if (m_showJianyi){
			if (m_imgJyDescBg == null)
				m_imgJyDescBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyDescBg.png");
			
			if (m_descTitle == null)
				m_descTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
			
			sx = x + 292; sy = y;
			Tools.drawImage(g, m_imgJyDescBg, sx, sy);
			Tools.drawImage(g, m_descTitle, 0, 60, 100, 20, sx+41, sy+4);
			
			int jsx = sx+10, jsy= sy+16;
			int sizeTxt = 10;
			int jsd = 14;
			String txt ;
			int attrCt = 0;
						
			Tools.drawImage(g, imgInfoAttrTitle, 0, 88, 78, 22, jsx, jsy+8);
			
			// Rows per group are 9 at qcVal 5 and above, 6 at qcVal 4, and 0 below that. At 0,
			// only the three group headers are drawn.
			if (the_pi.qcVal>=4){
				if (the_pi.qcVal >= 5)
					attrCt = 9;
				else attrCt = 6;
			}
			
			for (int i=0; i<attrCt; i++){
				// Rows past activeNum are greyed and show the fazhenVal text itself. Active rows
				// with an attribute id of 1 or less show the not-yet-engraved placeholder.
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[0][i] > 1)
					{
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[0][i]));
						txt = (the_pi.fazhenStars[0][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[0][i]-1]+"+"+ the_pi.fazhenVal[0][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[0][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					// Each row steps 14 px, and each group adds 16 px before the next header. The
					// three groups use fazhen index 0, 1 and 2 under headers at source y 88, 110
					// and 132.
					jsy += jsd;
			}
			
			jsy+=16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 110, 78, 22, jsx, jsy+8);
		
			for (int i=0; i<attrCt; i++){
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[1][i] > 1){
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[1][i]));
						txt = (the_pi.fazhenStars[1][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[1][i]-1]+"+"+ the_pi.fazhenVal[1][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[1][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					jsy += jsd;
			}
			
			jsy+=16;
			Tools.drawImage(g, imgInfoAttrTitle, 0, 132, 78, 22, jsx, jsy+8);
			
			for (int i=0; i<attrCt; i++){
				if (i < the_pi.activeNum){
					if (the_pi.fazhenAttr[2][i] > 1){
						g.setColor(JianLingSys.getJianyiColor(the_pi.fazhenStars[2][i]));
						txt = (the_pi.fazhenStars[2][i]) + "星" + Const.AddAttrName[the_pi.fazhenAttr[2][i]-1]+"+"+ the_pi.fazhenVal[2][i];
					}
					else {
						g.setColor(0xffffff);
						txt = "尚未铭刻剑意";
					}
				}else{
					g.setColor(0x7d6959);
					txt = the_pi.fazhenVal[2][i];
				}
				
				g.drawSizedString(txt, sizeTxt, jsx+16, jsy+28, 0);
				
					jsy += jsd;
			}
			
		}
	}

	
	public static void drawEquipedEqpInfo(Graphics g, PItem the_pi,
			YuanshenItem yspi, boolean is_self, boolean has_other,
			int x, int y) {

		if (m_imgInfoBg == null){
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/equipBg.png");
			m_imgItemMenu = Tools.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgItemLock = Tools.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
		}

			Tools.drawImage(g, m_imgInfoBg, x, y);
		int sx = x, sy = y;
		// m_item is resolved only when m_image is still null. Any PItem that arrives with an image
		// must therefore already carry m_item, because m_item is read unconditionally below.
		if (the_pi.m_image == null)
		{
			if (the_pi.m_item == null)
			{
				the_pi.m_item = ItemManager.getInstance().getItem(the_pi.getID());
			}
			the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.m_item.m_pic); 

		}
		if (the_pi.m_image != null)
			ItemsGridNew.drawItemImg(g, the_pi.m_image, sx + 16+ItemsGridNew.itemOffX, sy+16+ItemsGridNew.itemOffY, 20);
		
		int size = 16;

		if (yspi != null){
			if (yspi.image == null)
				yspi.image = ImageManager.getIns().getItemImage(yspi.pic);
			if (yspi.image != null)
				ItemsGridNew.drawItemImg(g, yspi.image, sx + 29, sy + 76, 20);
			g.setColor(Const.COLOR_BY_YUANSHEN_LV[yspi.getRealNspec()]);
			g.drawSizedString(yspi.name + " " + yspi.fromPetInfo ,
					size, sx + 64, sy + 78, 0);
		}
		
		g.setColor(0xffffff);
		String txtName = "";
		String txtTopTitle = "";
		
		// The thresholds are strict above 500 and 300 and inclusive at 100. So 500 shows 地, 300
		// shows 人, and 99 shows no prefix.
		int tpVal = GameEngine.getEquipTianPinVal(the_pi);
				
			if (tpVal > 500){
			    txtTopTitle += "[天]";
			}else if (tpVal > 300){
				txtTopTitle += "[地]";
			}else if (tpVal >= 100){
				txtTopTitle += "[人]";
			}
			
			
			// Types below 10 get a +level prefix and class colour. Types 10 to 12 get class colour
			// only. Types 13 and up are drawn plain in white.
			if (the_pi.m_item.m_type < 10){
				if (the_pi.m_ulevel > 0)
					txtName += "+" + the_pi.m_ulevel;
				txtName += the_pi.setClassColorAlpha(g);
				txtName += the_pi.m_item.m_name;
			}
			else if (the_pi.m_item.m_type < 13){
				txtName += the_pi.setClassColorAlpha(g);
				txtName += the_pi.m_item.m_name;
			}
			else{
				txtName += the_pi.m_item.m_name;
			}

			// The 神 and 仙 marks apply only to types below 13, and 神 wins when both flags are set.
			if (the_pi.m_item.m_type < 13){
				if (the_pi.m_isShenqi)
					txtTopTitle += " (神)";
				else if (the_pi.m_isXianqi)
					txtTopTitle += " (仙)";
			}

			int wName = (int) (Tools.getW(txtName) * Tools.getCurFontSizeRate(16));

			g.drawSizedString(txtTopTitle, size, sx + 70, sy + 20, Graphics.TOP | Graphics.LEFT);
			g.drawSizedString(txtName, size, sx + 70, sy + 46,Graphics.TOP | Graphics.LEFT);
			
			if (the_pi.isBangding()){
				g.setColor(0x00E251);
				g.drawSizedString("已绑定", 12,sx + 202, sy + 22,Graphics.TOP | Graphics.LEFT);
			}
			
			// The lock icon appears only when has_other is set. Source x 0 is locked and 14 is
			// unlocked.
			if (has_other)
				Tools.drawImage(g, m_imgItemLock, the_pi.m_locked ? 0 : 14, 0, 14, 18, x + 186, y + 20);
		
			int txtSx = x + 18;
			
			// The equipped view rebuilds text in mode 1 when it is flagged or missing. The pack
			// view at the bottom rebuilds only when flagged, in mode 2.
			if (the_pi.m_item.needRemake || the_pi.ct == null){
				reMakeItemCt(the_pi, 1, is_self);
			}
				
	   if (the_pi.ct != null){
			    m_total = the_pi.ct.getLine();
			    if (m_total != 0){
			    	ScrollBar.getIns().setTotal(m_total);
			    }
			    
			    the_pi.ct.drawSmallSized(g, the_pi.ct,	txtSx, y + 112, m_showfrom + 1, m_capacity, size);
			}
	   		
			int player_item_menu_w = 33;
			int player_item_menu_h = 58;
			for (int i = 0; i < m_nitem; i++)
			{
				// The menu sheet is 5 columns of 33x58 cells and ids are 1-based. Id 7 gives
				// column 1, row 1, which is (33, 58). m_menu holds 10 entries, so m_nitem must not
				// exceed 10.
				int sx1 = (m_menu[i] - 1) % 5 * player_item_menu_w;
				int sy1 = (m_menu[i] - 1) / 5 * player_item_menu_h;
				// Buttons stack 60 px apart, which is 2 px more than their height.
				Tools.drawImage(g, m_imgItemMenu, sx1, sy1, player_item_menu_w, player_item_menu_h, x + 250, y + 30 + i * 60);
			}
	}
	
	/**
	 * attrTxtSize gets its 14 only here, and m_capacity is 0 until the jianling view sets it to 6.
	 * This should run before the first draw so the text size is not 0.
	 */
	public static void clearStaticEquipInfo(){
		m_nitem = 0;
		m_imgInfoBg = null;
		sbarInited = false;
		m_attrInfoSBar = null;
		m_attrCt = null;
		m_zlAttrCt = null;
		m_total = 0;
		m_capacity = 0;
		m_total = 0;
		m_showfrom = 0;
		m_showExt = false;
		m_showDesc = false;
		m_showJianyi = false;
		attrTxtSize = 14;
	}
	
	private void drawPackItemInfo(Graphics g, PItem the_pi, int x, int y){
		
		if (m_imgInfoBg == null){
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/itemBg.png");
			m_imgItemMenu = Tools.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgItemLock = Tools.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
		}
		
			Tools.drawImage(g, m_imgInfoBg, x, y);
		
		int sx = x, sy = y;
		if (the_pi.m_image == null)
		{
			if (the_pi.m_item == null)
			{
				the_pi.m_item = ItemManager.getInstance().getItem(the_pi.getID());
			}
			the_pi.m_image = ImageManager.getIns().getItemImage(the_pi.m_item.m_pic); 

		}
		if (the_pi.m_image != null)
			ItemsGridNew.drawItemImg(g, the_pi.m_image, sx + 16+ItemsGridNew.itemOffX, sy+16+ItemsGridNew.itemOffY, 20);
              
		int size = 16;
		
		drawItemName4Info(the_pi, g, x + 70, y+44, 146, size);
		
			if (the_pi.isBangding()){
				g.setColor(0x00E251);
				g.drawSizedString("已绑定", 12,x + 184, y + 26,Graphics.TOP | Graphics.LEFT);
			}
			
			Tools.drawImage(g, m_imgItemLock, the_pi.m_locked ? 0 : 14, 0, 14, 18, x + 168, y + 24);
		
			int txtSx = x + 16;
			
			if (the_pi.m_item.needRemake)
				reMakeItemCt(the_pi, 2, false);
		  
		    if (the_pi.ct != null){
			    m_total = the_pi.ct.getLine();
			    if (m_total != 0){
			    	ScrollBar.getIns().setTotal(m_total);
			    }
			    
			    the_pi.ct.drawSmallSized(g, the_pi.ct,	txtSx,  y+78, m_showfrom + 1, m_capacity, size);
		  	}
	   		// Type 34 shows quality and character. m_class is a 1-based index into the quality
	   		// colours and names.
	   		if (the_pi.m_item.m_type == 34){
	   			g.setColor(0xffffff);
	   			g.drawSizedString("品质：", size, txtSx, y+92-14 , 0);
	   			int quality = the_pi.m_class-1;
	   			g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[quality]);
	   			g.drawSizedString(Const.GrowLevel[quality], size, txtSx+60, y+92-14 , 0);
	   			g.setColor(0xffffff);
	   			g.drawSizedString("性格：", size, txtSx, y+92-10+28 , 0);
	   			// This image is an instance field, so it loads once per Backpack, unlike the
	   			// static images above.
	   			if (m_imgPetCharacter == null)
	   			  m_imgPetCharacter = Tools.loadImageCommon("/res/pic/newUI/petUI/character.png");
	   			int ch = the_pi.m_level-1;
	   			// The character sheet has 4 columns of 92x28. For example, m_level 6 gives ch 5,
	   			// which is source (92, 28).
	   			Tools.drawImage(g, m_imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, txtSx+56, y+92-12+28);
	   		}
		
	
		int player_item_menu_w = 33;
		int player_item_menu_h = 58;
		for (int i = 0; i < m_nitem; i++)
		{
			int sx1 = (m_menu[i] - 1) % 5 * player_item_menu_w;
			int sy1 = (m_menu[i] - 1) / 5 * player_item_menu_h;
			Tools.drawImage(g, m_imgItemMenu, sx1, sy1, player_item_menu_w, player_item_menu_h, x + 230, y + 30 + i * 60);
		}
	}
}
