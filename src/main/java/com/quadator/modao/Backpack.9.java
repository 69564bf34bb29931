package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl,
		ListLineImpl {

	private static Image m_imgInfoBg;
	private static Image m_imgZhenlingInfoBg;

	private int state;
	private int m_subTab;
	private int m_eqpTab;
	
	public static int	m_showfrom;
	int infoRectW;
	int infoRectH;
	public static int m_total;
	public static int[][]	EQUIP_OFFSET;
	public static int[]	guideItems;
	
	private int	cursel;
	private GameEngine ge;
	private JianLingItemsGrid 	m_jianlingItems;
	String[] JianyiStoneMenuName;
	int menuW;
	
	private int m_showDetail;
	int infoBgSx;
	int infoBgSy;
	private int	m_heroBgStartX;
	
	public static int m_capacity;
	private static int		m_nitem;
	private static int[]	m_menu	= new int[10];
	static ScrollBar m_attrInfoSBar;
	static boolean sbarInited = false;
	
	static ComplexText m_zlAttrCt;
	private int[] m_fullfilItems;
	private int m_fullfilSelect;
	int m_fullfilTotalAdded;
	
	private boolean m_showtip;
	

	
	/**
	 * Returns true only when the pack should close: back key, close button or key mask 262144.
	 */
	private boolean handleYuanshenPack() {
		boolean rt = false;
		if (m_showtip){
			rt = handleTip();
		}else if (m_showDetail == 2){
			rt = handleEqpedEquipDetail();
		}else if (m_showDetail == 5){
			int res = pressedYuanshenInfo(infoBgSx,infoBgSy);
			if (res == 1) {
				m_showDetail = 0;
			} else dealItemLockTodo(res);
			for (int i = 0; i < m_nitem; i++) {
				if (GameEngine.SetPointKeyPos(infoBgSx + 230, infoBgSy
						+ 30 + i * 60, 33, 58, false)) {
					doMenu(i);
				}
			}
		}else if (m_showDetail == 6){
			rt = handleEqpedYuanshen();
		}else if (state == 27){
			if (BasicNewUI.touchButton(ge) == 1) rt = true;
			else{
				touchIcons();
				touchLeftEquip();
				if (!ItemsGridNew.getIns().isFocused()
						&& ItemsGridNew.getIns().isTouched()) {
					ItemsGridNew.getIns().setFocused(true);
					cursel = -1;
				}
				KeyResult kr = ItemsGridNew.getIns().keyPressedYuanshen();
				if (kr.key == 5 || kr.key == 2) {//使用/装备
					int ind = ItemsGridNew.getIns().getSelect();
					YuanshenItem yuanshen = GameEngine.getChar().getYuanshenPack(ind);
					if (yuanshen != null)
					{
						makeYuanshenMenu();
						infoBgSx = ind % 6 * ItemsGridNew.itemsGapX + 168 + MainCanvas.CENTER_X;
						infoBgSy = MainCanvas.CENTER_Y + 35;
					
						// Cleared whenever a panel opens, so a background image from the previous
						// panel is not reused.
						m_imgInfoBg = null;
						m_showDetail = 5;
					}
				} else if (kr.key == 1) {
				 	rt = true;
				} else if (ge.press(262144)) {
					rt = true;
				} 
			}
						
		}
		
		return rt;
	}
	
	private void caculateFullfilsTotal()
	{
		Role r = GameEngine.getChar();
		m_fullfilTotalAdded = 0;
		PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
		
		// The selected pack item's m_ulevel, minus one, selects which added value findDrugAddedVal
		// reports.
		int type = pi.m_ulevel - 1;
		
		// sum only the pack items whose bit is set in the selection mask
		for(int i = 0; i < 24; i++)
		{
			pi = r.getPack(m_fullfilItems[i]);
			if((m_fullfilSelect & (1<<i)) != 0){
				m_fullfilTotalAdded += r.findDrugAddedVal(pi.m_id, 
				type) * pi.m_num;
			}
		}
	}
	
	private void caculateFWfillTotal()
	{
		Role r = GameEngine.getChar();
		m_fullfilTotalAdded = 0;
		
		PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());

		// Same mask rule as caculateFullfilsTotal, but this sums the selected items' m_duration.
		for(int i = 0; i < 24; i++)
		{
			pi = r.getPack(m_fullfilItems[i]);
			if((m_fullfilSelect & (1<<i)) != 0){
				m_fullfilTotalAdded += pi.m_duration;
			}
		}
	}
	
	private boolean handleJianLingPack(){
		boolean rt = false;
		Role r = GameEngine.getChar();
		if (m_showtip){
			rt = handleTip();
		}else if (m_showDetail == 2){
			rt = handleEqpedEquipDetail();
		}else if (m_showDetail == 3){
			int idx = m_jianlingItems.getSelect();
			JianLingItem pi = r.getJianLingPack(idx);
			int res = m_jianlingItems.pressInfoBgJLPack();
			if (res == 1) {
				m_showDetail = 0;
			}
			else if (res == 3){
				m_showDetail = 0;
				ge.reqJianLingPackSuitOn(idx);
			}
			else if (res == 7){//销毁
				if(pi != null)
				{
					if (pi.qcVal >= 3)
					{
						// Quality values 3, 4 and 5 map to these three names, so qcVal is expected
						// to be at most 5 here. Lower qualities are destroyed without
						// confirmation.
						String[] pin = {"紫色", "橙色", "红色"};	
						setTip(11,"是否要销毁该" + pin[(pi.qcVal - 3)] + "品质剑灵？",null);
						m_showDetail = 0;
					}
					else
					{
						m_showDetail = 0;
						ge.reqJianLingPackDestroy(idx);
					}
				}
			}
			else if (res == 9){//熔炼
				int need;
				// Smelting cost grows with quality: qcVal 3 needs 1 stone, qcVal 5 needs 3.
				need = pi.qcVal - 2;
				if( r.findPackNum(2950) >= need)
				{
					if(pi != null)
					{
						if (pi.qcVal >= 3)
						{
							String[] pin = {"紫色", "橙色", "红色"};	
							
							setTip(18,"是否使用" + need + "个剑意石熔炼该" + pin[(pi.qcVal - 3)] + "品质剑灵？","熔炼后剑灵消失，请谨慎操作！");
							ConfirmBoard.getIns().SetTipColor(0x00FF0012);
							
							m_showDetail = 0;
						}
					}
				}
				else {
					ge.addScrollTip("剑意石数量不足" + need + "个!");
				}
					
			}
			
		}else if (m_showDetail == 6){//元神装备
			
			rt = handleEqpedYuanshen();
		}
		else if (state == 20){//剑灵栏
			if (BasicNewUI.touchButton(ge) == 1) rt = true;
			else{
				touchIcons();
				touchLeftEquip();
				KeyResult kr = m_jianlingItems.keyPressed(0);
				if (kr.key == 5 || kr.key == 2) {//使用/装备
					int idx = m_jianlingItems.getSelect();
					JianLingItem pi = r.getJianLingPack(idx);
					if(pi != null)
					{
						// The first open asks the server for attributes. Later opens build the
						// attribute scroll bar from cached data. Detail state 3 is entered either
						// way.
						if(!pi.isQueryed){
							ge.reqInfoJianLingPack(idx, 31);
						}else{
							m_jianlingItems.initJianLingAttrSbar(pi);
						}
						m_showDetail = 3;
						
					}
				} else if (kr.key == 1) {
				 rt = true;
			 	} 
			}
		}
		
		return rt;
	}
	
	/**
	 * State 23 is the stone grid and 24 is its popup menu. Returns true only to close the pack.
	 */
	private boolean handleJianyiPack(){
		if (m_showtip){
			return handleTip();
		}else if (m_showDetail == 2){
			return handleEqpedEquipDetail();
		}else if (m_showDetail == 6){
			return handleEqpedYuanshen();
		}
		
		
		
		Role r = GameEngine.getChar();
		
		if (state == 23){//剑意石
			if (BasicNewUI.touchButton(ge) == 1) return true;
			touchIcons();
			touchLeftEquip();
			KeyResult kr = m_jianlingItems.keyPressed(0);
			if (kr.key == 2) {
				int idx = m_jianlingItems.getSelect();
				JianYiStoneItem pi = r.getJianYiPack(idx);
				if(pi == null)
					return false;
				state = 24;//popuplist
				int nmenus = 2;
				// Menu id 0 is lock and 1 is unlock, so a locked stone offers unlock. Both ids
				// index JianyiStoneMenuName and the switch below.
				m_menu[0] = pi.lock?1:0;
				m_menu[1] = 2;//丢弃			
				String[] strs = new String[nmenus];
				for (int i = 0; i < nmenus; i++){
					strs[i] = JianyiStoneMenuName[m_menu[i]];
						}
				
				// Grid pages hold 30 cells in rows of 6. For example, value 43 gives cell 13,
				// which is column 1, row 2.
				int ind = kr.value % 30;				
				int uw = ind % 6; 
				int uh = ind / 6;
				int sx = JianLingItemsGrid.itemStartX + JianLingItemsGrid.itemsGapX * uw + ItemsGridNew.itembackW;
				int sy = JianLingItemsGrid.itemStartY + JianLingItemsGrid.itemsGapY * uh;
				// For columns 3 to 5 the popup is anchored two columns further left, without the
				// item-width offset.
				if (uw > 2)
					sx = JianLingItemsGrid.itemStartX -20 + JianLingItemsGrid.itemsGapX * (uw-2);
				PopupList.getIns().init(sx, sy, strs, 1);
			} else if (kr.key == 1) {
				return true;
			}
		}else if (state == 24){
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int curJianyiStone = m_jianlingItems.getSelect();
				JianYiStoneItem pi = r.getJianYiPack(curJianyiStone);
				if(pi == null){
					state = 23;
					return false;}
	
				switch (m_menu[kr.value]) {
				case 0://锁定
					// Locking is refused until a safe-lock password is set. A null or empty code
					// both count as unset.
					if (r.getSafeCode() == null
							|| r.getSafeCode().length() < 1) {
						ge.addScrollTip("您还未设置安全锁密码!钱庄老板处可以设置!");
						state = 23;
					} else {
						state = 23;
						// The request carries the lock flag from before the change (always false
						// here, since id 0 is offered only when unlocked). The local flag is then
						// set without waiting for a reply.
						ge.reqJianYiLock(curJianyiStone, pi.lock, "");
						pi.lock = true;
					}
					break;
				case 2:// 丢弃剑意石
					// A locked stone cannot be discarded.
					if (pi.lock) {
						setTip("请解锁后再进行此操作");						
						
					} else {
						setTip(17,"确定要丢弃该剑意吗？",null);
					}
					break;
				case 1:// 解锁
					ge.goInput(46, "请输入安全锁密码");
					// The index is kept so the password-input result can be applied to this stone.
					ge.m_savedUnlockIdx = curJianyiStone;
					state = 23;
					break;
				}
			} else if (kr.key == 1) {
				state = 23;
			}
		}
		return false;
	}
	
	private boolean	handleNormalPack() {
		if (m_showDetail == 1){
			return handlePackItemInfo();
		}else if (m_showDetail == 2){
			return handleEqpedEquipDetail();
		}else if (m_showDetail == 6){
			return handleEqpedYuanshen();
		}
		
		if (!ItemsGridNew.getIns().isFocused()
				&& ItemsGridNew.getIns().isTouched()) {
			ItemsGridNew.getIns().setFocused(true);
			cursel = -1;
		}
		KeyResult kr = ItemsGridNew.getIns().keyPressed();
		if (kr.key == 5 || kr.key == 2) {//使用/装备
			int index = ItemsGridNew.getIns().getSelect();
			PItem pi = GameEngine.getChar().getPack(index);
			
			makeItemMenu();
			
			if (pi == null || pi.m_item == null)
				return false;

			// The panel opens at once even when details or the description still have to be
			// requested.
			if (!pi.isQuery()) {
				ge.reqInfoPack(index);
			}
			if (pi.m_item.m_desc==null)
				ge.reqItemDesc(pi.m_id);
			int type; 
			int offX;
			int offY = 0;
			// Types 13 and above, except 22, use the item layout (type 2), lowered by 55. All
			// others use the equipment layout (type 1), shifted 20 left. handlePackItemInfo
			// applies the same test, so its hit areas match.
			if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22){
				offX = index % 6 * ItemsGridNew.itemsGapX;
				offY = 55;
				type = 2;
			}else{				
				offX = index % 6 * ItemsGridNew.itemsGapX - 20;
				type = 1;
			}		

			// The panel x follows the grid column. Index 8 is column 2, so x = 2 * itemsGapX + 168
			// + CENTER_X.
			initItemDetailSbar(pi, type, offX + 168 + MainCanvas.CENTER_X, offY - 20 + MainCanvas.CENTER_Y);
			
			m_showDetail = 1;
		} else if (kr.key == 1) {
			guideItems = null;
			return true;
		} else if (ge.press(262144)) {
			return true;
		}
		touchLeftEquip();
		
		// A touch on the grid after the key handling is fed to the grid once more, with focus
		// taken.
		if (ItemsGridNew.getIns().isTouched()){
			ItemsGridNew.getIns().setFocused(true);
			ItemsGridNew.getIns().keyPressed();
		}

		return false;
	}
	
	private void touchLeftEquip(){
		int cur = LeftEquipTouched();
		boolean gonext = false;
		
		if (m_eqpTab == 0){
			if (cur != -1) // touch who
			{
				ItemsGridNew.getIns().setFocused(false);
				cursel = cur;
				gonext = true;
			}
			
			if (gonext) {
				Role r = GameEngine.getChar();
				// Slot 10 is the jl slot, and slots 9 and 11 are zhenling 0 and 1. Slots below 9
				// map to equipment through Const.EQUIP_IDX. Other slots open nothing.
				if (cursel == 10) {//jl
					JianLingItem pi = r.getJianLing();
					if (pi != null){
						// The detail panel opens 56 pixels right of the touched slot's offset.
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgInfoBg = null;	
				}
				}
				else if (cursel == 9 || cursel == 11) {
					ZhenlingEqp pi = r.getZhenling(cursel == 9 ? 0 : 1);//zhenling
					if (pi != null) {
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgZhenlingInfoBg = null;
					}
				} else {
						if (cursel < 9){
							PItem pi = r.getEquip(Const.EQUIP_IDX[cursel]);
							if (pi != null) {							
								m_nitem = 0;
								addMenu(3);
								int sx = m_heroBgStartX + 8	+ EQUIP_OFFSET[cursel][0] + 48;
								initItemDetailSbar(pi, 1, sx, MainCanvas.CENTER_Y - 20);
								m_showDetail = 2;
							}
						}
				}
			}
		}else{//元神
			if (cur != -1) // touch who
			{
				ItemsGridNew.getIns().setFocused(false);
				cursel = cur;
				gonext = true;
			}
			
			if (gonext) {
				Role r = GameEngine.getChar();
				if (cursel == 10) {//jl
					JianLingItem pi = r.getJianLing();
					if (pi != null){
						infoBgSx = m_heroBgStartX + 8
								+ EQUIP_OFFSET[cursel][0] + 48;
						infoBgSy = MainCanvas.CENTER_Y - 20;
						m_showfrom = 0;
						m_showDetail = 2;
						m_imgInfoBg = null;	
				}
				}
				else {
						if (cursel < 9){
							if (r.getEqpYuanshen(Const.EQUIP_IDX[cursel]) != null) {							
								m_nitem = 0;
								addMenu(18);
								int sx = m_heroBgStartX + 8	+ EQUIP_OFFSET[cursel][0] + 48;
								infoBgSx = sx;
								infoBgSy = MainCanvas.CENTER_Y + 35;
								
								// These sizes drive both the menu column at infoBgSx + infoRectW
								// and the close-on-outside-tap area in handleEqpedYuanshen.
								infoRectW = 230;
								infoRectH = 400;
								
								m_showfrom = 0;
								m_imgInfoBg = null;
								m_showDetail = 6;
							}
						}
				}
			}
		}
		
	}
	
	public static void initEquipSbar(int sx, int sy){
		// Same geometry as the type 1 panel: 19 lines, 510 high, scroll bar at x + 240.
		m_capacity = 19;
		ScrollBar.getIns().init(sx + 240, sy, 510, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx + 240);
		ScrollBar.getIns().setCoverx(240);
		m_showfrom = 0;
	}
	
	private void initItemDetailSbar(PItem pi,int type, int sx, int sy) {
		int dw;
		if (type == 1) {
			m_capacity = 19;
			dw = 220;
			infoRectW = 240;
			infoRectH = 510;
		} else {
			m_capacity = 15;
			dw = 200;
			infoRectW = 220;
			infoRectH = 400;
		}

		// dw * 22 / 16 is integer arithmetic done before the widening to double, so the fraction
		// is lost: 220 gives 302 (not 302.5), 200 gives 275.
		double fixedWidth = dw * 22 / 16;
		makeItemCT(pi, true, (int) fixedWidth);

		infoBgSx = sx;
		infoBgSy = sy;

		ScrollBar.getIns().init(infoBgSx + infoRectW,
				infoBgSy, infoRectH, 10, m_capacity);
		ScrollBar.getIns().setStartX(infoBgSx + infoRectW);
		ScrollBar.getIns().setCoverx(infoRectW);
		m_showfrom = 0;		
		m_imgInfoBg = null;
		
	}
	
	/**
	 * Rebuilds the text with the same width rule as initItemDetailSbar but leaves the panel
	 * position and scroll bar untouched.
	 */
	public static void reMakeItemCt(PItem pi,int type, boolean self) {
		int dw;
		if (type == 1) {
			m_capacity = 19;
			dw = 220;
		} else {
			m_capacity = 15;
			dw = 200;
		}

		double fixedWidth = dw * 22 / 16;
		makeItemCT(pi, self, (int) fixedWidth);
	}
	
	public boolean handlePackItemInfo() {
		boolean rt = false;
		PItem pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());
		if (pi != null) {
			int mode;
			if (pi.m_item.m_type >= 13 && pi.m_item.m_type != 22) {
				mode = 3;
			} else {
				mode = 2;
			}
			// Equipment (mode 2) panels are 240 wide with the close button at +220. Item panels
			// are 220 wide with it at +200. Menu buttons sit 10 pixels right of each panel's edge.
			if (mode < 3) {
				int res = pressEquipInfoBg(mode, infoBgSx, infoBgSy);
				if (res > 0) {
					return dealItemLockTodo(res);
				} 				
				if (GameEngine.SetPointKeyPos(infoBgSx + 220, infoBgSy, 32, 32,false)) {
					m_showDetail = 0;
					return rt;
				}
				for (int i = 0; i < m_nitem; i++) {
					if (GameEngine.SetPointKeyPos(infoBgSx + 250, infoBgSy
							+ 30 + i * 60, 33, 58, false)) {
						doMenu(i);
					}
				}
			} else {
				int res = pressItemInfoBg(infoBgSx, infoBgSy);
				if (res > 0) {
					return dealItemLockTodo(res);
				} 				
				if (GameEngine.SetPointKeyPos(infoBgSx + 200, infoBgSy, 32, 32,false)) {
					m_showDetail = 0;
					return rt;
				}
				for (int i = 0; i < m_nitem; i++) {
					if (GameEngine.SetPointKeyPos(infoBgSx + 230, infoBgSy
							+ 30 + i * 60, 33, 58, false)) {
						doMenu(i);
					}
				}
			}
				
			
			// a tap outside the info panel and its menu closes it
			if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)
					&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
							infoRectW + menuW, infoRectH, true)) {
				m_showDetail = 0;
				// Moves the stored touch-down y far off screen, so no on-screen hit area matches
				// it afterwards.
				Canvas.downY = -1000;
			}

		}
		return rt;
	}
	
	public boolean handleEqpedEquipDetail() {
		boolean rt = false;
		if (cursel == 10) {
			 int res = pressEqpedJLInfoBg(GameEngine.getChar().getJianLing(), infoBgSx,
					 infoBgSy);
			 if (res == 1) {
					m_showDetail = 0;
			 } else if (res == 3) {
					ge.reqJianLingSuitOff();	
					m_showDetail = 0;
			 }
		} else if (cursel == 9 || cursel == 11) {
			ZhenlingEqp zhenling = GameEngine.getChar().getZhenling(
					cursel == 9 ? 0 : 1);
			 int res = pressEqpedZLInfoBg(zhenling, infoBgSx,
					 infoBgSy);
			 if (res == 1) {
					// Closing the zhenling panel drops its text and scroll state, so the next open
					// starts from the top and rebuilds them.
					m_zlAttrCt = null;
					sbarInited = false;
					m_attrInfoSBar = null;
					m_total = 0;
					m_capacity = 0;
					m_total = 0;
					m_showfrom = 0;
					m_showDetail = 0;
			 }
		} else {
			// Scrolling is handled only when the text is longer than the panel. A scroll event
			// uses up this input and skips the buttons.
			if (m_total > m_capacity) {
	
				KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
				if (kr.key == 3) {
					m_showfrom = kr.value;
					return rt;
				}
				if (kr.key == 4) {
					m_showfrom = kr.value;
					return rt;
				}
				if (kr.key == 11) {
					m_showfrom = kr.value;
					return rt;
				}
			}
	
			int mode = 1;
			int res = pressEquipInfoBg(mode, infoBgSx, infoBgSy);
			if (res > 0) {
				return dealItemLockTodo(res); 
			} 
			
			if (GameEngine.SetPointKeyPos(infoBgSx + 220, infoBgSy, 32, 32,
				false)) {
				m_showDetail = 0;
				return rt;
			}
			for (int i = 0; i < m_nitem; i++) {
				if (GameEngine.SetPointKeyPos(infoBgSx + 250, infoBgSy
						+ 30 + i * 60, 33, 58, false)) {
					doMenu(i);
				}
			}
			if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
					MainCanvas.SCREEN_HEIGHT, true)
					&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
							infoRectW + menuW, infoRectH, true)) {
				m_showDetail = 0;
				Canvas.downY = -1000;
			}
		}
		return rt;
	}
	
	private boolean handleEqpedYuanshen(){
		int res = pressedYuanshenInfo(infoBgSx, infoBgSy);
		if (res == 1) {
			m_showDetail = 0;
		}
				
		for (int i = 0; i < m_nitem; i++) {
			if (GameEngine.SetPointKeyPos(infoBgSx + infoRectW, infoBgSy
					+ 30 + i * 60, 33, 58, false)) {
				doMenu(i);
			}
		}
			
		if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
				MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(infoBgSx, infoBgSy,
						infoRectW + menuW, infoRectH, true)) {
			m_showDetail = 0;
			Canvas.downY = -1000;
		}
		
		return false;
		
	}
	
	/**
	 * Maps each sub-tab back to its grid state: 0 to 0, 1 to 20, 2 to 23, 3 to 27.
	 */
	private void resetAfterCloseEquipInfo(){
		if (m_subTab == 0) state = 0;
		else if (m_subTab == 1) state = 20;
		else if (m_subTab == 2) state = 23;
		else if (m_subTab == 3) state = 27;
	}
}
