package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {
	
	/**
	 * One color per attribute line: line i of the five drawn in drawOutlook uses entry i.
	 */
	private static final int[] outlookAttrColor ={0xFF8A00, 0xFF8A00, 0xFF0012, 0xFF0012, 0xCC00FF};
	
	private int m_dzMode;
	
	private int m_showSub;
	
	public int m_UIBG_posX;
	public int m_UIBG_posY;
	public int m_curTab;
	
	private int m_tabStartPosX;
	private int m_tabStartPosY;
	
	public int m_close_posX;
	public int m_close_posY;
	
	private GameEngine m_ge;
	
	private JianLingItemsGrid jianlingItems;
	
	private Image imgDzBg;
	
	private Image imgOutlookName;
	private Image imgOutlookIcon;
	private Image imgOutlookSelBg;
	private int DZ_BUTTON_OLACITVE;
	private int DZ_BUTTON_OLUSE;
	private int DZ_BUTTON_OLCANCEL;
	private Image imgOutlookAttrBg;
	private Image imgOutlookSubType[];
	
	private Image imgAttrArrow;
	
	private int dzBgPosX; 
	private int dzBgPosY;
	
	private int dzJianLingStartX; 
	private int dzJianLingStartY;
	private int jianlingUnitHeight;
	private int dzBtnPosX; 
	private int dzBtnPosY;
	
	private int[] m_dzJLIdxs;
	private int m_dzJlshowfrom;
	
	private int m_dzJlCursel;
	private int m_dzJianlingNum;
	public int m_attrCursel;
	
	private int m_jyZhenSel;
	
	private int m_jyKongSel;
	
	private jlOutlookData[] m_jlOutlooks;
	private int m_subSel;
	
	public AnimationByFrame ani_JianlingBg; 
	public AnimationByFrame ani_JianlingBk;
	public AnimationByFrame ani_JianlingFr;
  
	public  Animation ani_luminousBg;
	public  Animation ani_luminousFr;
    
	private Image imgJLState;
	
	private Image imgdzJLName;
	private Image imgdzJLLv;
	private Image imgdzNameDigit;
	
	public Animation[] m_listJLEffBgAnim;
	
	private Animation wolf_ride;
	private Animation wolf_armor;
	private Animation aweapon;
	private Animation abody;
	private Animation aweffect;
	private Animation m_phenixLight;
	private Animation aweapon_eff;
	private Animation m_phenixEff;
	
	private int m_stage;
	public int m_waitDataToInit;
	public boolean m_dzInited;
	
	boolean m_jianlingPackGot;
	public boolean terminalSumStarted = false;
	
	int[][] m_inputPos;
	int[] m_comInput;
	int[] m_combineSelected;
	
	private Image imgDzCostTitle;
	private Image imgDzCostDigit;
	private Image imgDzSelBar;
	private Image imgDzSelArrow;
	
	private Image imgCbAttrBg;
	
	private void drawOutlook(Graphics g) {
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);
		
		// draw jianling list
		drawOutlookList(g);
		
		// draw attr
		Tools.drawImage(g, imgDzCostTitle,0, 90, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 108);
		Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 130);
		
		if (m_jlOutlooks != null) {
			// attr
			int outlook = m_dzJlCursel * 5 + m_subSel;
			for (int i = 0; i < 5; i++) {
				g.setColor(outlookAttrColor[i]);
				g.drawSizedString(outlookAttrs[outlook][i], 16, m_UIBG_posX + 518, m_UIBG_posY + 136 + i * 24, 0);
			}
		}
		
		
		// condition
		Tools.drawImage(g, imgDzCostTitle,0, 108, 208, 18, m_UIBG_posX + 510, m_UIBG_posY + 264);
		Tools.drawImage(g, imgOutlookAttrBg, m_UIBG_posX + 496, m_UIBG_posY + 286);
		int num = 0;
		if (m_jlOutlooks != null) {
			num = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;
						
			for (int i = 0; i < num; i++) {
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
					g.setColor(0xffffff);
				} else {
					g.setColor(0x929493);
				}
				
				g.drawSizedString(m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i], 14, m_UIBG_posX + 512, m_UIBG_posY + 294 + i * 24, 0);
			
				// The hook is drawn only for a reached condition whose text is longer than one
				// character.
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i] && 
						m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel][i].length() > 1) {
					Tools.drawImage(g, imghook, 24, 0, 24, 24, m_UIBG_posX + 710,m_UIBG_posY + 286 + i * 24);
				}
			}
		}
		
		Role r = GameEngine.getChar();
		int bkGX = r.getJianLingXOffSet()[0];
		int bkX = r.getJianLingXOffSet()[1];
		int bkGY = r.getJianLingYOffSet()[0]; 
		int bkY = r.getJianLingYOffSet()[1];
		int luminousGx=r.getLuminousOffSet()[0];
		int luminousGy=r.getLuminousOffSet()[1];
	
		int frame = 1;

		int	mapx = m_UIBG_posX + 392;
		int mapy = m_UIBG_posY + 330;
		
		//剑灵背景动画
		if (ani_JianlingBg != null) {
			ani_JianlingBg.drawAni(g, mapx + bkGX, mapy + bkGY);
		}
		if (ani_luminousBg != null) {
			ani_luminousBg.DrawAni(g, 0, mapx + luminousGx, mapy + luminousGy, true,0);
		}
		
		
		//剑灵背面动画
		if (ani_JianlingBk != null) {
			ani_JianlingBk.drawAni(g, mapx + bkX, mapy + bkY);
		}

		//飞行坐骑、球球动画
		if (r.isdriver()
				|| r.getShape() > 0
				|| r.isPandaRider()
				|| r.isHellhoundRider()
				|| r.isUnicornRider()) {

			if (m_phenixLight != null) {
				m_phenixLight.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (wolf_ride != null) {
				wolf_ride.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if(wolf_armor != null){
				wolf_armor.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (m_phenixEff != null) {
				m_phenixEff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
		}

		// Draw order is layering. When isWeaponTop(5) is true, the body goes first so the weapon
		// covers it; otherwise the body is drawn last and covers the weapon.
		if(r.isWeaponTop(5)){
			if (abody != null)	abody.DrawAni(g, frame, mapx, mapy, true, 0);

			if (aweapon != null)	{
				aweapon.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (aweapon_eff != null)	{
				aweapon_eff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
		}else{
			if (aweapon != null)	{
				aweapon.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (aweapon_eff != null)	{
				aweapon_eff.DrawAni(g, frame, mapx, mapy, true, 0);
			}
			if (abody != null)	abody.DrawAni(g, frame, mapx, mapy, true, 0);
		}

		if (ani_luminousFr != null) {
			ani_luminousFr.DrawAni(g, frame, mapx + luminousGx, mapy + luminousGy, true, 0);
		}
		//特效动画
		if (aweffect != null) {
			aweffect.DrawAni(g, frame, mapx, mapy, true, 0);
		}

		//剑灵前面动画
		if (ani_JianlingFr != null) {
			ani_JianlingFr.drawAni(g, mapx + bkX, mapy + bkY);
		}
		
		if (m_jlOutlooks != null && m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) { // 已激活，
			if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) {
				drawDzButton(g, DZ_BUTTON_OLCANCEL, dzBtnPosX, dzBtnPosY, true);
			} else {
				drawDzButton(g, DZ_BUTTON_OLUSE, dzBtnPosX, dzBtnPosY, true);
			}
		} else {
			boolean canActive = false;
			int num1 = 0;
			for (int i = 0; i < num; i++) {
				if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][i]) {
					num1++;
				}
			}
			// Activation needs at least one condition and every condition reached, so an entry
			// with an empty condition list shows a disabled button.
			if (num1 > 0 && num1 >= num) {
				canActive = true;
			}
			drawDzButton(g, DZ_BUTTON_OLACITVE, dzBtnPosX, dzBtnPosY, canActive);

		}
	}

	
	private void drawTip(Graphics g) {
		ConfirmBoard.getIns().draw(g);
	}
	
	private boolean m_showtip;
	private int m_tiptype;
	
	private void setTip(int type, String tip) {
		m_showtip = true;
		m_tiptype = type;
		
		// init runs before setContent so the board starts from a reset state for each tip.
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}
	
	/**
	 * Inside the slot check canExec reduces to m_attrCursel >= 0. Returns 1 for a filled slot with
	 * an attribute chosen, 2 for a filled slot without one, 3 for an empty slot with one, and 4
	 * for anything else, including no slot chosen or no item.
	 */
	private int canJianyiExec() {
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl != null) {
			boolean canExec = m_attrCursel >= 0 && m_jyKongSel >= 0;
			
			if (m_jyKongSel >= 0) {
				if (jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] > 0) {
					return canExec ? 1 : 2;
				} else {
					return canExec ? 3 : 4;
				}
			}
		}
		
		return 4;
	}

	
	/**
	 * Stars map to colors in pairs from 1 to 10; any value outside 1..10 gives 0, which is black.
	 */
	public static int getJianyiColor(int stars) {
		int color = 0;
		
		if (stars >= 1 && stars <= 2) {
			color = 0xffffff;
		} else if (stars >= 3 && stars <= 4) {
			color = 0x00A8FF;
		} else if (stars >= 5 && stars <= 6) {
			color = 0xCC00FF;
		} else if (stars >= 7 && stars <= 8) {
			color = 0xFF8A00;
		} else if (stars >= 9 && stars <= 10) {
			color = 0xFF0012;
		}
		
		return color;
	}
	
	/**
	 * Only input slots 1..3 are checked; a negative value marks an empty slot.
	 */
	private boolean showCbArrowAni() {
		if (m_comInput != null) {
			for (int i = 0; i < 3; i++) {
				if (m_comInput[i + 1] >= 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	private Image imghook;
	private void drawCombineAttrs(Graphics g, int dx, int dy) {
		int attrTSize = 12;
		
		for (int i = 0; i < 3; i++) {
			if (m_comInput[i + 1] >= 0) { // 有原材料
				// 背景
				int atx = dx + m_inputPos[i + 1][0] + 33 * 2;
				int aty = dy + m_inputPos[i + 1][1] - 15 * 2;

				Tools.drawImage(g, imgCbAttrBg, atx, aty);
				// 属性
				JianLingItem jl = getCurJianLing(m_comInput[i + 1]);

				if (jl != null) {
					int nBasicAttr = jl.basicAttrNum;

					g.setColor(0x16F521);
					for (int j = 0; j < nBasicAttr; j++) {						
						g.drawSizedString("["
								+ (jl.basicGrowUpL[j] + jl.basicGrowUpR[j])
								+ "%]"
								+ Const.JianLingBasicAttrName[jl.basicAttr[j] - 7]
								+ " +" + jl.basicAttrVal[j], attrTSize, atx + 2,
								aty + 2 + j * 16, 0);
					}
				}
			}
		}
	}
	
	/**
	 * count is the digit width of num, capped at 5. With 7-pixel glyphs and num = 250, count is 3,
	 * the plus sign sits at dx + 21 and num1 starts at dx + 28.
	 */
	private void drawCostDigit(Graphics g, int dx, int dy, int num,
			int num1) {
		int count = 1;
		if (num / 10000 > 0) {
			count = 5;
		} else if (num / 1000 > 0) {
			count = 4;
		} else if (num / 100 > 0) {
			count = 3;
		} else if (num / 10 > 0) {
			count = 2;
		}
		
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx, dy, num, 0, 0);
		Tools.drawPlus(g, imgDzCostDigit, 7, 9, dx + count * 7, dy, 0, 0);
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx
				+ (count + 1) * 7, dy, num1, 0, 0);
	}
	
	private void drawSingleCostDigit(Graphics g, int dx, int dy,
			int num1) {
		Tools.drawDigit(g, imgDzCostDigit, 7, 9, dx, dy, num1, 0, 0);
	}
	
	private void drawJianLingList(Graphics g) {
		Role role = GameEngine.getChar();
		JianLingItem jl;
		int dy = dzJianLingStartY;
		int dx = dzJianLingStartX;
		
		int idx;
		if (m_dzJLIdxs != null) {
			for (int i = m_dzJlshowfrom; i < m_dzJianlingNum; i++) {
				
				// At most six rows are drawn, from m_dzJlshowfrom to m_dzJlshowfrom + 5.
				if (i > m_dzJlshowfrom + 5) {
					break;
				}
				idx = m_dzJLIdxs[i];

				// Index 1000 stands for the equipped item; any other index is a pack slot.
				if (idx == 1000) {
					jl = role.getJianLing();
				} else {
					jl = role.getJianLingPack(idx);
				}

				Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);

				if (m_dzJlCursel == i) {
					Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
				}
				
				if (jl != null) {
					jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);		
					
					// The effect animations are indexed by list position, not by pack index.
					if (m_listJLEffBgAnim != null && m_listJLEffBgAnim[i] != null && jl.canEnfore) { // 可强化
						m_listJLEffBgAnim[i].DrawAni(g, dx + 27, dy + 27, 0);
					}
					
					// The image is loaded once and cached on the item.
					if (jl.m_image == null) {
						jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
					}				
					
					if(jl.m_image != null) {
						ItemsGridNew.drawItemImg(g, jl.m_image, dx +16, dy + 16, 20);
					}
										
					if (m_dzJLIdxs[i] == 1000) {
						Tools.drawImage(g, imgJLState, 0, 0, 42, 15,  dx + 2, dy + 36);
					}
					
					if (!jl.canEnfore) {
						Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx + 6, dy + 6);
					}	
					
					if (jl.itemLock) { // 锁定
						Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + dx - 10, ItemsGridNew.itembackH + dy - 10);
					}
					
					if (m_curTab == 4) {
						// A value of 1 and a value above 1 select different badge rows of
						// imgJLState.
						if (m_combineSelected[i] == 1) {
							Tools.drawImage(g, imgJLState, 0, 15, 42, 15,  dx + 2, dy + 36);						
						} else if (m_combineSelected[i] > 1) {
							Tools.drawImage(g, imgJLState, 0, 30, 42, 15,  dx + 2, dy + 36);
						}
					}
					
					
					// name 第一组数字
					int letter = (jl.qcVal - 1) * 18;
					Tools.drawImage(g, imgdzJLName, 0, letter, 49, 18, dx + 52, dy + 4);
					Tools.drawPlus(g, imgdzNameDigit, 8, 13, dx + 52 + 50, dy + 7, 0, jl.qcVal - 1);
					Tools.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 50 + 9, dy + 7, jl.enforceLv, 0, jl.qcVal - 1);
					// 第二组数字
					Tools.drawImage(g, imgdzJLLv, 0, (jl.qcVal - 1) * 15, 56, 15, dx + 52, dy + 38);
					Tools.drawDigit(g, imgdzNameDigit, 8, 13, dx + 52 + 55 + 12, dy + 40, jl.jianlingLv, 2, jl.qcVal - 1);
					
					dy += jianlingUnitHeight;
				}
			}
		}
		
		// The bottom arrow sits six row heights below the start, where each row height is half the
		// two-state bar image plus 2.
		int height = imgDzSelBar.getHeight() / 2 + 2;
		Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
		Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
	}
	
	private void drawOutlookList(Graphics g) {
		GameEngine.getChar();
		int dy = dzJianLingStartY;
		int dx = dzJianLingStartX;
		int heightAdjust = 0;
		if (m_jlOutlooks != null) {
			for (int i = 0; i < 3; i++) {
				Tools.drawImage(g, imgDzSelBar, 0, 0, 134, 56, dx, dy);

				if (m_dzJlCursel == i) {
					Tools.drawImage(g, imgDzSelBar, 0, 56, 134, 56, dx, dy);
				}

				// m_showSub holds the expanded entry plus one, so 0 means nothing is expanded.
				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
					Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dx + 112, dy + 42);
				} else {
					Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dx + 112, dy + 42);
				}

				jianlingItems.drawNItemBg(g, JianLingItemsGrid.ITEM_BG_LIST, dx + 4, dy + 4);

				// outlook name
				
				Tools.drawImage(g, imgOutlookIcon, i * 32, 0, 32, 32, dx + 12, dy + 14);
				Tools.drawImage(g, imgOutlookName, 0, i * 20, 66, 20, dx + 56, dy + 20);
				

				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {

					// drawsubline
					int sx = dx;
					int sy = dy + jianlingUnitHeight;
					int num = m_jlOutlooks[m_dzJlCursel].subType.length;
					
					for (int j = 0; j < num; j++) {
						Tools.drawImage(g, imgOutlookSelBg, 0, 0, 134, 28, sx, sy);
						if (m_subSel == j) {
							Tools.drawImage(g, imgOutlookSelBg, 0, 28, 134, 28, sx, sy);
						}
						
						Tools.drawImage(g, imgOutlookSubType[m_dzJlCursel], 0, j * 20, 96, 20, sx + 4, sy + 4);
						sy += 30;
					}
					// 150 is five sub rows at 30 pixels each. It is added only to the advance
					// after the selected entry, which pushes the entries below it down.
					heightAdjust = 150;
				}
			
				dy += jianlingUnitHeight + (m_dzJlCursel == i ? heightAdjust : 0);
			}
		}
		int height = imgDzSelBar.getHeight() / 2 + 2;		
		Tools.drawImage(g, imgDzSelArrow, 0, 0, 110, 14, dx + 12, dzJianLingStartY - 16);
		Tools.drawImage(g, imgDzSelArrow, 0, 14, 110, 14, dx + 12, dzJianLingStartY + height * 6);
	}
	
	boolean m_showHint = false;
	
	Hint m_hint;
	/**
	 * Input priority: an open hint takes all input, then the 48x48 close button, then the hint
	 * icon, then tabs and the current tab's handler.
	 */
	public boolean handle() {
		boolean close = false;
		if(m_showHint){
			if(m_hint.handle()){
				m_showHint = false;
			}
		}else if (GameEngine.SetPointKeyPos(m_close_posX, m_close_posY, 48,
				48, false)) {
			close = true;
		}else if(m_hint.touchNewUIHintIco(m_ge)){
			m_showHint = true;
			m_stage = 1;
			Hint.setHint(18);
		} else {
			// Tabs stay inert while a tip is shown.
			if (!m_showtip) {
				handleTabs();
			}
			
			// Stage 0 waits for any touch before tab handlers receive input.
			if (m_stage == 0) {
				if (m_ge.detectAnyPoint()) {
					m_stage = 1;
				}
			} else {
				if (m_curTab == 0) {
					close = handleJianZhong();
				} else if (m_curTab == 1) {
					close = handleDuanzao();
				} else if (m_curTab == 2) {
					close = handleUpgrade();
				} else if (m_curTab == 3) {
					close = handleRefresh();
				} else if (m_curTab == 4) {
					close = handleCombine();
				} else if (m_curTab == 5) {
					close = handleJianyi();
				} else if (m_curTab == 6) {
					close = handleOutlook();
				}
			}
		}
		
		return close;
	}
		
	private void handleTabs() {
		// Mode 1 locks the current tab.
		if (m_dzMode != 1) {
			for (int i = 0; i < 7; i++) {
				// Seven tabs, stacked 45 pixels apart, each with a 99x41 hit area.
				if (GameEngine.SetPointKeyPos(m_tabStartPosX, m_tabStartPosY + i  * 45, 99,
						41, false)) {
					// Shared state is cleared before m_curTab changes, so the new tab starts from
					// a clean state.
					clearPubData();
					m_curTab = i;
					m_stage = 1; // selection
					if (m_curTab == 0) {
						m_ge.reqJianLingPack(1);
						initJianzhong();
					} else if (m_curTab == 1) {
						// Tabs 1 to 5 need the pack. If it has not arrived yet, it is requested
						// and the init is deferred through m_waitDataToInit. Tab 5 uses code 12
						// for this, not 5.
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 1;
						} else {
							initForDuanzao(0);
						}
					} else if (m_curTab == 2) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 2;
						} else {
							initForUpgrade();
						}
					}  else if (m_curTab == 3) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 3;
						} else {
							initForRefresh();
						}
					} else if (m_curTab == 4) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 4;
						} else {
							initForCombine();
						}
					} else if (m_curTab == 5) {
						if (!m_jianlingPackGot) {
							m_ge.reqJianLingPack(30);
							m_dzInited = false;
							m_waitDataToInit = 12;
						} else {
							initForJianyi();
						}
					} else if (m_curTab == 6) {
						// The outlook view is initialized right away, without waiting for the
						// requested data.
						m_ge.reqJianLingOutlookData();
						initOutlook();
					}
					// Leaving tab 0 resets terminalSumStarted.
					if (m_curTab != 0) {
						terminalSumStarted = false;
					}
				}
			}
		}
	}
	
}
