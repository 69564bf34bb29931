package com.quadator.modao;
import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//锻造
public class JianLingSys{
	public int m_UIBG_posX;					//UI背景left_x
	public int m_UIBG_posY;					//UI背景top_y
	public int m_attrCursel;		//剑灵属性的选择光标

	private int dzBgPosX; 						//剑灵UI背景 和分割条 开始左
	private int dzBgPosY;				  		//剑灵UI背景 和分割条 顶部
	private int dzAttrBgPosX1; 						//剑灵属性UI背景属性框
	private int dzAttrBgPosX2; 						//剑灵属性UI背景属性框
	private int dzAttrBgPosY;				  		//剑灵属性UI背景
	private int dzCostItemPosX;	//剑灵成本道具显示
	private int dzCostItemPosX1;	//剑灵成本道具显示
	private int dzCostItemPosX2;	//剑灵成本道具显示
	private int dzCostItemPosY;	//剑灵成本道具显示
	private int dzBtnPosX;	//剑灵强化按钮显示位置
	private int dzBtnPosX1;	//剑灵刷炼按钮显示位置
	private int dzBtnPosX2;	//剑灵保存按钮显示位置
	private int dzBtnPosY;	//剑灵按钮显示位置
	private int dzAttrArrowPosX;	//显示箭头的位置
	private int dzAttrUpArrowPosY;	//显示箭头的位置
	private int dzAttrDownArrowPosY;	//显示箭头的位置

	private Image imgDzBg;		//剑灵主背景
	private Image imgDzCostBg;		//剑灵成本背景
	private Image imgDzAttrBg;		//剑灵属性背景
	private Image imgDzRate;		//锻造概率图片
	private Image imgDzTitle;		//剑灵属性框标题
	private Image imgDzRateDigit; // 概率数字

	private Image imgDzDigit;
	private Image imgDzDigit2;
	private Image imgDzCostTitle;		//剑灵成本标题

	private Image imgdzNewState;
	private Image imgAttrTitle;		//背景标题

	private Image imgAttrArrow;		//属性指示箭头
	private Image imgDzTips;		//提示图片

	/**
	 * Each entry is an index passed to getCurJianLing.
	 */
	private int[] m_dzJLIdxs;				//所有持有的剑灵的位置-----after filtered
	private int m_dzJlCursel;				//剑灵的选择索引
	public int m_attrShowfrom;			//显示属性起点

	/**
	 * Parallel arrays indexed by attribute row; they are used only when m_dzQueryed is set.
	 */
	private int[] m_dzNewAttr = null;//		新属性
	private int[] m_dzNewAttrVal = null;	//		新属性值

	private int m_myLunhuishi;//				我轮回石的数量
	private int m_myTiangongshi;//			我天工石的数量
	private int m_dzCostLunhuishi;//			剑灵成本轮回石
	private int m_dzCostTiangongshi;//		剑灵天工石
	private int m_dzCostBumiehuo;//			所需不灭火
	private int m_dzRate;//					剑灵锻造概率显示
	private int m_curLunhuishiId;
	private int m_curTiangongshiId;
	private int m_dzAttrTxtSize;//属性文字大小
	public boolean m_dzQueryed;//是否已查询
	public boolean m_dzInited;//　初始化
	/**
	 * 0 means no result animation is pending.
	 */
	private int m_showResultAniType;	//最前显示效果 0:没有效果
										//1:替换精炼属性
										//2:锻造成功
										//3:锻造失败
	private int DZ_BUTTON_UPGRADE;	//强化
	private int DZ_BUTTON_REFRESH; 	//刷炼

	private Image imgRefreshHook;

	boolean m_contineRefresh;
	private int DZ_BUTTON_CONTINUE;
	private int DZ_BUTTON_SAVE;
	/**
	 * 0 means no refreshed gs value to show.
	 */
	int m_newRefreshGs;

	private AnimationByFrame aniDzResultSucess;//剑灵获得成功和失败
	private AnimationByFrame aniDzResultFail;
	boolean isDzAnimStarted = false;

	/**
	 * Draws the upgrade screen: current level on the left, next level and new values on the right,
	 * cost, button and result animation. Draws nothing until m_dzInited is set.
	 */
	private void drawUpgrade(Graphics g) {
		if(!m_dzInited)
			return;
		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31,
				m_UIBG_posX+600, m_UIBG_posY+245);

		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX+512, m_UIBG_posY+114);
		Tools.drawImage(g, imgDzCostTitle, 0, 18, 208, 18, m_UIBG_posX+510, m_UIBG_posY+360);

		// Cost box is centered between the two attribute boxes; e.g. X1=100, X2=300 gives
		// 100+18+100=218.
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1+18+(dzAttrBgPosX2-dzAttrBgPosX1)/2, m_UIBG_posY+386);



		// The cost item is rebuilt from its id on every frame, and its item data and image are
		// loaded when absent.
		PItem curItem = new PItem(m_curLunhuishiId);
		if(curItem.m_item == null){
			curItem.m_item = ItemManager.getInstance().getItem(curItem.getID());
		}
		if(curItem.m_image == null){
			curItem.m_image = ImageManager.getIns().getItemImage(curItem.m_item.m_pic);
		}
		if(curItem != null && curItem.m_image != null)
			ItemsGridNew.drawItemImg(g,curItem.m_image, dzCostItemPosX, dzCostItemPosY-2,20);
		
		if(m_dzQueryed){
			// Owned count and cost are drawn only after the query result has arrived.
			drawCostDigit(g, dzCostItemPosX+34, dzCostItemPosY+6,m_myLunhuishi,m_dzCostBumiehuo);
		}

		drawJianLingList(g);
		drawCurselJianling(g);
		
		if (m_dzJLIdxs != null){
			// m_dzJlCursel has to be a valid index into the filtered m_dzJLIdxs.
			JianLingItem jianLing = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);//返回当前选择的剑灵
			if (jianLing != null){
				
				Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX1, dzAttrBgPosY-20);
				Tools.drawDigit(g, imgDzDigit2, 8,13, dzAttrBgPosX1+76, dzAttrBgPosY-14, jianLing.jianlingLv, 0, 0);
				// The next-level box only shows below level 120 and displays jianlingLv+1.
				if(jianLing.jianlingLv <120){
					Tools.drawImage(g, imgDzTitle, 0, 20, 74, 20, dzAttrBgPosX2, dzAttrBgPosY-20);
					Tools.drawDigit(g, imgDzDigit2, 8,13, dzAttrBgPosX2+76, dzAttrBgPosY-14, jianLing.jianlingLv+1, 0, 0);
				}

				boolean drawRed = false;// 是否有红属性
				if(jianLing.redAttr > 0){
					drawRed = true;
				}
				// Row count is the secondary attributes plus one slot for the red attribute, which
				// is always drawn last.
				int end = jianLing.secAttrNum + (drawRed?1:0);

				int x = dzAttrBgPosX1+2;
				int y = dzAttrBgPosY+6;
				int attW = 90;//显示属性字符串的宽度
				int attH = 28;//显示属性字符串的高度

				String attrStr;
				// At most six rows are shown, from m_attrShowfrom to m_attrShowfrom+5; e.g.
				// showfrom=2, end=10 draws rows 2..7.
				for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
					int color;
					if(i== end-1 && drawRed){
						color = Tools.getJianLingAttrColor(jianLing.redAttr);
						// AddAttrName is indexed by attribute id minus 1, so ids start at 1.
						attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + jianLing.redAttrVal;
					}else{
						color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
						attrStr = Const.AddAttrName[jianLing.secAttr[i]-1] + " " + "+" + jianLing.secAttrVal[i];
					}

					// Only the selected row scrolls, and only when its scaled width is over the
					// box width.
					if(m_attrCursel == i){// 当前选择的属性过长时滚动显示
						double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						if(w > attW){
							Tools.DrawRunTextSized(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
						}else{
							// Each row is clipped to its box, and the game clip is restored right
							// after.
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
					}else{
						g.setClip(x, y, attW, attH);
						g.setColor(color);
						g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
						Tools.clipGame(g);
					}
					y += attH;
				}


				//右边的新属性值
				if(m_dzQueryed && m_dzNewAttrVal !=null){
					x = dzAttrBgPosX2+2;
					y = dzAttrBgPosY+6;

					for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
						int color;
						if(i== end-1 && drawRed){
							color = Tools.getJianLingAttrColor(jianLing.redAttr);
							// The red row sits at index secAttrNum here, so m_dzNewAttrVal needs
							// secAttrNum+1 entries when a red attribute exists.
							attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + m_dzNewAttrVal[i];
						}else{
							// Stops before secAttr is read past secAttrNum.
							if(i>=jianLing.secAttrNum)
								break;
							color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
							attrStr = Const.AddAttrName[jianLing.secAttr[i] - 1] + " " + "+" + m_dzNewAttrVal[i];
						}

						if(m_attrCursel == i){
							double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
							if(w > attW){
								Tools.DrawRunTextSized2(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
							}else{
								g.setClip(x, y, attW, attH);
								g.setColor(color);
								g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
						}else{
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
							Tools.clipGame(g);
						}
						y += attH;
					}

					Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340, m_UIBG_posY+316);//锻造概率
					Tools.drawDigit(g, imgDzRateDigit,8, 13,m_UIBG_posX + 410, m_UIBG_posY+320, m_dzRate, 2, 0);
				}

				drawAttrUpDownArrow(g);

			}
		}

		// The button is enabled only when canUpgrade returns 0.
		int res = canUpgrade();//强化按钮是否可用
		drawDzButton(g,DZ_BUTTON_UPGRADE, dzBtnPosX, dzBtnPosY, res == 0);

		Tools.drawImage(g, imgDzTips, 0, 0, 187, 42, m_UIBG_posX+296, m_UIBG_posY+400);

		// Type 2 plays the success animation, and every other nonzero type plays the fail one.
		if(m_showResultAniType > 0){
			if(m_showResultAniType == 2){//成功
				if(aniDzResultSucess != null)
					aniDzResultSucess.drawAnchorAniByFrame(g);

				if(aniDzResultSucess.isEnd()){
					// Type and start flag are cleared when the animation ends so it plays only
					// once.
					m_showResultAniType = 0;
					this.isDzAnimStarted = false;
					aniDzResultSucess.reSet();
				}
			}else{
				if(aniDzResultFail != null)
					aniDzResultFail.drawAnchorAniByFrame(g);

				if(aniDzResultFail.isEnd()){
					m_showResultAniType = 0;
					this.isDzAnimStarted = false;
					aniDzResultFail.reSet();
				}
			}
		}


	}
	/**
	 * Draws the scroll arrow for the attribute list.
	 */
	private void drawAttrUpDownArrow(Graphics g) {
		// The cursor test picks exactly one arrow: up above 5, down at 5 or below.
		if(m_attrCursel > 5){//向上的箭头
			Tools.drawImage(g, imgAttrArrow, 0, 31, 12, 7, dzAttrArrowPosX,dzAttrUpArrowPosY);
		}

		if(m_attrCursel < 6){//向下的箭头
			Tools.drawImage(g, imgAttrArrow, 0, 38, 12, 7, dzAttrArrowPosX,dzAttrDownArrowPosY);
		}
	}


	/**
	 * Draws the refresh screen: current attributes with lock checkboxes, refreshed attributes, gs
	 * change, two costs and the refresh or continue and save buttons.
	 */
	private void drawRefresh(Graphics g) {
		if(!m_dzInited)
			return;

		Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
		Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);

		Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31,
				m_UIBG_posX+600, m_UIBG_posY+245);

		Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX+512, m_UIBG_posY+114);
		Tools.drawImage(g, imgDzCostTitle, 0, 36, 208, 18, m_UIBG_posX+510,m_UIBG_posY+ 360);

		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX1+18, m_UIBG_posY+386);
		Tools.drawImage(g, imgDzCostBg, dzAttrBgPosX2+18,m_UIBG_posY+ 386);


		drawJianLingList(g);
		drawCurselJianling(g);

		if(m_dzJLIdxs != null){
			JianLingItem jianLing = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			if(jianLing != null){

				Tools.drawImage(g, imgDzTitle, 0, 40, 74, 20, dzAttrBgPosX1+14, dzAttrBgPosY-20);
				Tools.drawImage(g, imgDzTitle, 0, 60, 74, 20, dzAttrBgPosX2+14, dzAttrBgPosY-20);

				Tools.drawImage(g, imgDzDigit, 60, 0, 31, 13, m_UIBG_posX+306, m_UIBG_posY+318);
				Tools.drawDigit(g, imgDzDigit, 6, 13,
						m_UIBG_posX+364, m_UIBG_posY+320, jianLing.gsVal, 2, 0);

				Tools.drawImage(g, imgAttrArrow, 13, 30, 15, 15, m_UIBG_posX+389, m_UIBG_posY+318);

				// A new gs value of 0 means no refresh result, so nothing is drawn.
				if(m_dzQueryed && m_newRefreshGs> 0){//新的gs值及升降状态
					Tools.drawDigit(g, imgDzDigit, 6, 13, m_UIBG_posX+431, m_UIBG_posY+320, m_newRefreshGs, 2, 0);

					// Frame index is 0 when lower, 1 when equal, 3 when higher; at 11px per frame
					// that is x=0, 11 or 33.
					int numstate = 1;
					if(m_newRefreshGs > 0){
						if(m_newRefreshGs < jianLing.gsVal){
							numstate = 0;
						}else if(m_newRefreshGs > jianLing.gsVal)
							numstate = 3;
					}
						Tools.drawImage(g, imgdzNewState,numstate*11, 0, 11, 15, m_UIBG_posX+457, m_UIBG_posY+318);
				}


				boolean drawRed = false;
				if(jianLing.redAttr > 0){
					drawRed = true;
				}
				int end = jianLing.secAttrNum + (drawRed?1:0);

				int x = dzAttrBgPosX1+2;
				int y = dzAttrBgPosY+6;
				int attW = 90;
				int attH = 28;

				int color;
				String attrStr;

				for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
					if(i== end-1 && drawRed){
						color = Tools.getJianLingAttrColor(jianLing.redAttr);
						attrStr = Const.AddAttrName[jianLing.redAttr-1] + " " + "+" + jianLing.redAttrVal;
					}else{
						color = Tools.getJianLingAttrColor(jianLing.secAttr[i]);
						attrStr = Const.AddAttrName[jianLing.secAttr[i]-1] + " " + "+" + jianLing.secAttrVal[i];
					}

					int checkStart = 0;
					// Continuous refresh uses the checkbox frames 22px lower in the image.
					if(m_contineRefresh){
						checkStart = 22;
					}
					Tools.drawImage(g, imgRefreshHook, 0, checkStart, 19, 22, x, y-2);
					// The locked mark is drawn over the empty box from the column 19px to the
					// right.
					if(isRefreshLock(i)){
						Tools.drawImage(g, imgRefreshHook, 19, checkStart, 19, 22, x, y-2);
					}


					if(m_attrCursel == i){
						double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
						// Text starts 20px right of the checkbox, so the scroll threshold is
						// 90-20=70.
						if(w > 70){
							Tools.DrawRunTextSized(g, attrStr, m_dzAttrTxtSize, x+20, y, 70 , 3,color);
						}else{
							g.setClip(x, y, attW, attH);
							g.setColor(color);
							g.drawSizedString(attrStr, m_dzAttrTxtSize, x+20, y, 0);
							Tools.clipGame(g);
						}
					}else{
						g.setClip(x, y, attW, attH);
						g.setColor(color);
						g.drawSizedString(attrStr, m_dzAttrTxtSize, x+20, y, 0);
						Tools.clipGame(g);
					}
					y += attH;
				}

				drawAttrUpDownArrow(g);

				PItem curItem = new PItem(m_curLunhuishiId);
				if(curItem.m_item == null){
					curItem.m_item = ItemManager.getInstance().getItem(curItem.getID());
				}
				if(curItem.m_image == null){
					curItem.m_image = ImageManager.getIns().getItemImage(curItem.m_item.m_pic);
				}
				if(curItem != null && curItem.m_image != null)
					ItemsGridNew.drawItemImg(g,curItem.m_image, dzCostItemPosX1, dzCostItemPosY-2,20);

				PItem tiangongItem = new PItem(m_curTiangongshiId);
				if(tiangongItem.m_item == null){
					tiangongItem.m_item = ItemManager.getInstance().getItem(tiangongItem.getID());
				}
				if(tiangongItem.m_image == null){
					tiangongItem.m_image = ImageManager.getIns().getItemImage(tiangongItem.m_item.m_pic);
				}
				if(tiangongItem != null && tiangongItem.m_image != null)
					ItemsGridNew.drawItemImg(g,tiangongItem.m_image, dzCostItemPosX2, dzCostItemPosY-2,20);


				drawCostDigit(g, dzCostItemPosX1+34, dzCostItemPosY+6,m_myLunhuishi,m_dzCostLunhuishi);
				drawCostDigit(g, dzCostItemPosX2+34, dzCostItemPosY+6,m_myTiangongshi,m_dzCostTiangongshi);


				if(m_dzQueryed  && m_dzNewAttr !=null && m_dzNewAttrVal != null){
					x = dzAttrBgPosX2+2;
					y = dzAttrBgPosY+6;

					// Refresh results are laid out by m_dzNewAttr, not by the current item's
					// attribute count.
					end = m_dzNewAttr.length;
					// 根据新属性，更改属性的颜色

					for(int i=m_attrShowfrom; i<end && i<=m_attrShowfrom+5; i++){
						// Zero entries are skipped without advancing y, so later rows move up to
						// fill the gap.
						if(m_dzNewAttr[i] > 0){
							color = Tools.getJianLingAttrColor(m_dzNewAttr[i]);
							attrStr = Const.AddAttrName[m_dzNewAttr[i]-1] + " " + "+" + m_dzNewAttrVal[i];

							if(m_attrCursel == i){
								double w = Tools.getW(attrStr) * Tools.getCurFontSizeRate(m_dzAttrTxtSize);
								if(w > attW){
									Tools.DrawRunTextSized2(g, attrStr, m_dzAttrTxtSize, x, y, attW , 3,color);
								}else{
									g.setClip(x, y, attW, attH);
									g.setColor(color);
									g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
									Tools.clipGame(g);
								}
							}else{
								g.setClip(x, y, attW, attH);
								g.setColor(color);
								g.drawSizedString(attrStr, m_dzAttrTxtSize, x, y, 0);
								Tools.clipGame(g);
							}
							y += attH;
						}
					}
				}
			}
		}


		// In continuous mode the continue button stays enabled no matter what canRefresh says.
		if(m_contineRefresh){
			drawDzButton(g,DZ_BUTTON_CONTINUE, dzBtnPosX1, dzBtnPosY, true);

		}else{
			drawDzButton(g,DZ_BUTTON_REFRESH, dzBtnPosX1, dzBtnPosY, canRefresh() == 0);

		}
		// Save is enabled only when canSave returns 0.
		drawDzButton(g,DZ_BUTTON_SAVE, dzBtnPosX2, dzBtnPosY, canSave() == 0);


		Tools.drawImage(g, imgDzTips, 0, 42, 187, 42, m_UIBG_posX+ 296, m_UIBG_posY+400);

		// On this screen any result type plays the success animation.
		if(m_showResultAniType >=1){//结果动画
			if(aniDzResultSucess != null)
				aniDzResultSucess.drawAnchorAniByFrame(g);

			if(aniDzResultSucess.isEnd()){
				m_showResultAniType = 0;
				this.isDzAnimStarted = false;
				aniDzResultSucess.reSet();
			}


		}

	}

}
