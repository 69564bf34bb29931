/*
 * Runs a three-tab panel (0 kanyu, 1 baoge, 2 shuoling) that is driven by calling handle() once
 * per frame. Each frame it checks the close button, scrolls the clouds, switches tabs, and then
 * passes control to the handler for the current tab. The kanyu tab is a small state machine over
 * m_kanyuState: 0 is the main view, and the others are shop, help and draw result. The yibao
 * helpers take quality from the pid, and then work out piece targets and damo costs, scaled per
 * quality by YIBAO_COSTRATE.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Image;

public class YiBao implements ListLineImpl,InputBoardImpl,ListLineImpl2nd{
	
	/**
	 * Sends the server requests (exchange, single and multi kanyu) and shows scroll tips.
	 */
	private GameEngine m_ge;
	
	private int m_btnSx1, m_btnSx2, m_btnSy;
	private int m_btnYinGeSx, m_btnYinGeSy;
	private int m_helpSx, m_helpSy;
	
	SuperListBox m_listItems;
	int m_myYangyu;
	/**
	 * Both arrays use the flattened shop index row*2+column, because each list row shows two
	 * items; a limit state of 1 blocks buying.
	 */
	int m_itemPrice[];
	int m_itemLimitSt[];
	int m_curShopSelIdx;
	/**
	 * The plus and minus buttons keep this between 0 and 99, and a purchase needs it to be above
	 * 0.
	 */
	int m_exchangeNum;
	PItem m_allItems[];
	
	private int ST_SHOP = 1;
	private int ST_HELP = 2;
	private int ST_RESULT = 3;
	
	/**
	 * 0 means the kanyu main view, which has no named constant; the other values are ST_SHOP,
	 * ST_HELP and ST_RESULT.
	 */
	private int m_kanyuState;
	
	private boolean m_showInput;
	private boolean m_showConfirm;
	Hint m_hint;
	
	int m_bgStartX, m_bgStartY;
	private int m_curtab;
	int m_rolltype;
	/**
	 * Set when a draw request is sent and cleared only when the result view is left, so repeated
	 * taps cannot send duplicate requests.
	 */
	boolean m_lockReq;
	
	int m_resSItemId;
	/**
	 * Ten slots for a multi-draw result; ids above 10000 are treated as resources, reduced with
	 * %100000.
	 */
	int m_resultItemId[];
	private boolean m_showResDetail;
	private String m_showStr;
	private int m_showColor;
	private int m_showSx, m_showSy;
	private int m_resultBgSx, m_resultBgSy;
	
	/**
	 * Static, so the skip-animation toggle is shared by every instance.
	 */
	private static boolean m_skipKanyuAni;
	
	private boolean m_debugContinualKY;
	
	class YibaoData{
		int qual;
		int pid;
		int star;
		int addAttrType;
		int addAttrVal;
		boolean attrGot;
		int pieces;//碎片
		Image img;
		Animation aniCanBe;//could active
		Animation aniEff;
		int state;//0 dark 1-canactive 2-full 3-canstarlvup
		int[] basicAttrType;
		String[] basicAttrVal;
		String[] basicAttrMax;
		int addAttrMax;
		int damoLv;
		int curActiveMax;
	}
	private int m_cloud1Sx,  m_cloud2Sx , m_cloud3Sx;
	private int m_cloud1Spd,  m_cloud2Spd ;
	boolean m_showShentongDetail;
	boolean m_showXingsDetail;
	boolean m_showSuitDetail;
	boolean m_showAttrDetail;
	boolean m_showListLingyu;
	private int m_btnBuySx, m_btnBuySy;
	private int m_yinGeBgSy;
	private int m_yinGeBgSx;
	
	/**
	 * Indexed by qual-1, so qual must be 1..4, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	double[] YIBAO_COSTRATE = {1.0, 1.2, 1.5, 1.8};

	/**
	 * Quality is pid/1000, so pid 2005 gives qual 2; call this again after state or star changes,
	 * because the image, animation and curActiveMax all depend on them.
	 */
	private void reloadYibao(YibaoData yibao) {
		yibao.qual = yibao.pid / 1000;
		int ybPic = yibao.pid ;
		if(yibao.state<2)
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/"+ybPic+".png");
		else{
			yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
		}
		if(yibao.state == 1){
			yibao.aniCanBe = new Animation();
			yibao.aniCanBe.init("itemEffs/active", "itemEffs/active");
		}else if(yibao.state == 3){
			yibao.aniCanBe = new Animation();
			yibao.aniCanBe.init("itemEffs/starup", "itemEffs/active");
		}
		else yibao.aniCanBe = null;
		// Must run after qual is set above, because the piece table reads it.
		yibao.curActiveMax = getCurStarLvupPieces(yibao);
	}
	
	/**
	 * States below 2 always need 50; otherwise the need grows with star band and falls with
	 * quality, e.g. star 5 with qual 2 gives 300; star 0..1 with qual 3 or more, or star 10 and
	 * above, falls back to 50.
	 */
	private int getCurStarLvupPieces(YibaoData yibao) {
		int pieces = 50;
		int star = yibao.star;
		int qual = yibao.qual;
		if(yibao.state<2)
			return pieces;
		
		if(star < 2){
			if(qual<3){
				if(qual==2)
					pieces = 100;
				else if(qual==1)
					pieces = 200;
			}
		}else if(star>=2 && star<4){
			if(qual>=3)
				pieces = 100;
			else if(qual==2)
				pieces = 200;
			else if(qual==1)
				pieces = 400;
		}else if(star>=4 && star<7){
			if(qual>=3)
				pieces = 150;
			else if(qual==2)
				pieces = 300;
			else if(qual==1)
				pieces = 600;
		}else if(star>=7 && star<10){
			if(qual>=3)
				pieces = 200;
			else if(qual==2)
				pieces = 400;
			else if(qual==1)
				pieces = 800;
		}
		return pieces;
	}
	
	// button state for the selected yibao: 0 none, 1 activate, 2/3 damo (3 = affordable), 5 star up
	private int figureActiveOrLvupBtnSt() {
		YibaoData yibao = getCurSelYibao();
		if(yibao==null)
			return 0;
		int state = yibao.state;
		if(state==1)
			return 1;
		if(state==3)
			return 5;
		if(state==2){
			// Chooses the material for the current band of 20 levels: damoLv 25 gives 25/20=1, so
			// id 3165; at level 60 or above it is pinned to 3166.
			int costId = yibao.damoLv/20 + 3164;
			if(yibao.damoLv>=60)
				costId = 3166;
			int ownCnt = GameEngine.getChar().findPackNum(costId);
			int costCnt = getDamoItemCost(yibao);
			int ownMoney = GameEngine.getChar().getMoneyDB();
			int costMoney = getDamoMoneyCost(yibao);
			// At the level cap the button always shows state 2, whatever the player owns.
			if(yibao.damoLv>=60)
				return 2;
			if(ownCnt>=costCnt && ownMoney>=costMoney)
				return 3;
			return 2;
		}
		return 0;
	}
	
	/**
	 * Example: damoLv 25 at qual 2 gives lv=(25-20+2)/2=3, so the cost is (int)(3*10*1.2)=36; lv
	 * starts again in each band of 20.
	 */
	private int getDamoItemCost(YibaoData yibao) {
		if(yibao.damoLv>=60)
			return 0;
		// level within the current band of 20
		int lv = 1;
		if(yibao.damoLv>=0 && yibao.damoLv<=19)
			lv = (yibao.damoLv+2)/2;
		else if(yibao.damoLv>=20 && yibao.damoLv<=39)
			lv = (yibao.damoLv-20+2)/2;
		else if(yibao.damoLv>=40 && yibao.damoLv<=59)
			lv = (yibao.damoLv-40+2)/2;
		int qual = yibao.qual;
		return (int)(lv*10*YIBAO_COSTRATE[qual-1]);
	}
	
	/**
	 * Unlike the item cost, mod keeps growing across bands: damoLv 25 at qual 2 gives mod 12, so
	 * (12*200+1000)*1.2=4080.
	 */
	private int getDamoMoneyCost(YibaoData yibao) {
		if(yibao.damoLv>=60)
			return 0;
		int mod = yibao.damoLv/2;
		int qual = yibao.qual;
		return (int)((mod*200+1000)*YIBAO_COSTRATE[qual-1]);
	}

	/**
	 * Returns true only when the close button is hit; otherwise it returns the result of the
	 * current tab's handler.
	 */
	public boolean handle(){
		// close button and tabs are blocked while a sub view is open
		boolean needSkipCloseOrTab = false;
		if(m_curtab==0){
			if(m_kanyuState>0)
				needSkipCloseOrTab = true;
		}else if(m_curtab==1){
			if(m_showSuitDetail || m_showAttrDetail)
				needSkipCloseOrTab = true;
		}else if(m_showShentongDetail ||
				m_showXingsDetail ||
				m_showListLingyu
				){
			needSkipCloseOrTab = true;
		}
		
		// A close hit returns before clouds move or any tab input is handled that frame.
		if(!needSkipCloseOrTab && GameEngine.SetPointKeyPos(m_bgStartX+772,m_bgStartY+48, 50, 50,false)){
			return true;
		}
	
		//cloud
		m_cloud1Sx += m_cloud1Spd;
		m_cloud2Sx += m_cloud2Spd;
		m_cloud3Sx += m_cloud2Spd;
		// Each cloud is handed to resetCloud once it reaches background x+776.
		if(m_cloud1Sx>=(m_bgStartX+710+66))
			resetCloud(4);
		if(m_cloud2Sx>=(m_bgStartX+710+66))
			resetCloud(5);
		if(m_cloud3Sx>=(m_bgStartX+710+66))
			resetCloud(6);
		
		if(!needSkipCloseOrTab){
			
			int sx = m_bgStartX-1;
			int sy = m_bgStartY+126;
			// The three tab buttons are 66 px squares stacked 72 px apart; tabs 1 and 2 reload
			// their data only when the tab actually changes.
			for(int i=0; i<3; i++){
				if(GameEngine.SetPointKeyPos(sx, sy+i*72, 66, 66, false)){
					if(m_curtab!=i){
						m_curtab = i;
						if(m_curtab==1){
							initBaoGe();
						}else if(m_curtab==2){
							initShuoling();
						}
					}
				}
			}
		}
		
		boolean ret = false;
		if(m_curtab==0)
			ret = handleKanyu();
		else if(m_curtab==1)
			ret = handleBaoge();
		else
			ret = handleShuoling();
		
		return ret;
	}
	
	/**
	 * Pixel width of one shop column; it sets where the left and right hit ranges split.
	 */
	int SHOP_UNITWITH = 168;
	
	/**
	 * Returns 0 if affordable, 1 if the limit blocks it, 2 if yangyu is short; e.g. 3 units at 20
	 * each cost 60, so with 50 owned the result is 2.
	 */
	private int canCurExchange() {
		int idx = m_listItems.getDownIndex()*2+(m_shopSelRight?1:0);
		int state = 1;
		if(m_itemLimitSt[idx]==1){
			state = 1;
		}else{
			int totCost = m_exchangeNum * m_itemPrice[idx];
			if(totCost<=m_myYangyu){
				state = 0;
			}else{
				state = 2;
			}
		}
		return state;
	}

	boolean m_shopSelRight;
	/**
	 * Always returns false, so this tab never closes the panel.
	 */
	private boolean handleKanyu() {
		if(m_kanyuState==ST_SHOP){			
			// While the number input or the confirm dialog is open, the shop close button is
			// ignored.
			if(m_showInput || m_showConfirm){
				
			}else if(GameEngine.SetPointKeyPos(m_yinGeBgSx+600, m_yinGeBgSy, 40, 40, false)){
				m_kanyuState = 0;
				return false;
			}
			// The confirm dialog takes the whole frame; on confirm it sends m_buyIdx, which was
			// saved when the dialog opened, so a later change of selection does not change what is
			// bought.
			if(m_showConfirm){
				int res = ConfirmBoard.getIns().handle();
				if(res==ConfirmBoard.RES_CONFIRM){
					m_showConfirm = false;
					m_ge.reqYinGeExchange(m_buyIdx, m_exchangeNum);
					
				}
				else if(res==ConfirmBoard.RES_CLOSE)
					m_showConfirm = false;
				
				return false;
			}else if(m_showInput){
				KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				// Key 2 accepts the typed value, and key 1 cancels and resets the count to 1.
				if(kr.key==2){
					int inputExchangeNum = kr.value;
					m_exchangeNum = inputExchangeNum;
					m_showInput = false;
				}else if(kr.key==1){
					m_exchangeNum = 1;
					m_showInput = false;
				}
				
				return false;
			}
			
			if(m_listItems!=null){
				KeyResult kr = m_listItems.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key==2 
						|| kr.key==4 || kr.key==5){						
					if(m_curShopSelIdx!=m_listItems.getDownIndex()){
						m_curShopSelIdx = m_listItems.getDownIndex();
					}
					int[] arr = m_listItems.getDownPos();
					// Left column covers x from startX to startX+167; the right column covers
					// startX+168 to startX+341 and is taken only if that flattened index exists.
					if(arr[0]>=m_listItems.getStartX() && arr[0]<m_listItems.getStartX()+SHOP_UNITWITH){
						m_exchangeNum = 1;
						m_shopSelRight = false;
					}
					if(arr[0]>=m_listItems.getStartX()+SHOP_UNITWITH && arr[0]<m_listItems.getStartX()+SHOP_UNITWITH*2+6){
						if(m_listItems.getDownIndex()*2+1<m_allItems.length){
							m_exchangeNum = 1;
							m_shopSelRight = true;
						}
							
					}
				}
				int sx = m_yinGeBgSx+420;
				int sy = m_yinGeBgSy+180;
				if(GameEngine.SetPointKeyPos(sx+36, sy, 32, 32, false)){
					if(m_exchangeNum>0)
						m_exchangeNum --;
				}
				if(GameEngine.SetPointKeyPos(sx+134, sy, 32, 32, false)){
					if(m_exchangeNum<99)
						m_exchangeNum++;
				}
				if( GameEngine.SetPointKeyPos(sx+68, sy, 66, 32, false)){
					m_showInput = true;
					InputNumberBoard.getIns().initByTitle(99, 0, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_EXCHANGE);
				}
				int idx = m_listItems.getDownIndex()*2+(m_shopSelRight?1:0);
				// The idx bound stops a tap on an empty right slot in the last row of an
				// odd-length list.
				if(GameEngine.SetPointKeyPos(m_btnBuySx, m_btnBuySy, 84, 30, false) && idx<m_allItems.length && m_exchangeNum>0){
					String tip = "";
					String name ="";
					if(m_allItems[idx]!=null)
						name = m_allItems[idx].m_item.m_name;
					int res = canCurExchange();
					if(res==0){						
						m_buyIdx = idx;
						int itemNum = 1;
						// The prompt shows the total price, m_exchangeNum*price.
						tip = new StringBuilder().append("确定使用")
								.append(m_exchangeNum*m_itemPrice[idx]).append("个玄阳玉兑换：")
								.append(name).append("*").append(m_exchangeNum*itemNum).append("？")
								.toString();
						
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setComplexCont(tip, null);
						m_showConfirm = true;
						
					}else if(res==1){
						m_ge.addScrollTip("条件未达成，无法购买！");
					}else if(res==2){
						m_ge.addScrollTip("您的玄阳玉数量不足，无法购买！");
					}
				}
				
			}
		}else if(m_kanyuState==ST_HELP){
			// When the hint reports it is done, the view goes back to the kanyu main view.
			if( m_hint.handle() )	
				m_kanyuState = 0;
		}else if(m_kanyuState==ST_RESULT){
			// 连续抽卡
			if(Tools.DEBUG)
		       {
				// In debug builds, while this toggle is on, every result frame sends another multi
				// draw and resets the state, without the pack-space check.
				if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+400, 80, 22, false))
			    {
					
			    	m_debugContinualKY = !m_debugContinualKY;
			    	return false;
			    }
		       
			    if(m_debugContinualKY)
			    {
			    	m_ge.reqKanyuX();
			    	m_kanyuState = 0;
					m_rolltype = 0;
					m_lockReq = false;
			    	return false;
			    }
		       }
			
			// Closing the result clears m_rolltype and m_lockReq, which allows a new draw.
			if(GameEngine.SetPointKeyPos(m_resultBgSx+468, m_resultBgSy+38, 24, 24, false)){
				m_kanyuState = 0;
				m_rolltype = 0;
				m_lockReq = false;
			}else{
				int sx, sy;
				// Type 1 shows one icon; any other type shows a ten-icon grid, 5 per row, 76 px
				// apart, with the second row 84 px lower, so i=7 sits at startsx+152, startsy+84.
				if(m_rolltype==1){
					sx = m_resultBgSx+240;
					sy = m_resultBgSy+112;
					if(GameEngine.SetPointKeyPos(sx, sy, 56, 56, false)){
						m_showResDetail = true;
						// Resource ids get their name and colour from helpers; item ids take the
						// item name, with fixed colours for 3164, 3165 and everything else.
						if(m_resSItemId>10000){
							m_showStr = getNameFromResId(m_resSItemId%100000);
							m_showColor = getColorFromResId(m_resSItemId%100000);
						}else{
							PItem pi = new PItem(m_resSItemId);
							if(pi.m_item==null)
								pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							m_showStr = pi.m_item.m_name;
							if(m_resSItemId==3164) 
								m_showColor = 0xa8ff;
							else if(m_resSItemId==3165) 
								m_showColor = 0xcc00ff;
							else
								m_showColor = 0xff8a00;//橙色资源图标
						}
						// The detail popup is anchored just to the right of the tapped icon.
						m_showSx = sx+58;
						m_showSy = sy;
					}
				}else{
					int startsx = m_resultBgSx+88;
					int startsy = m_resultBgSy+80;
					int gap = 76;
					for(int i=0; i<10; i++){						
						sx = startsx + (i>4?(i-5)*gap:i*gap);
						sy = startsy + (i>4? 84 : 0);
						if(GameEngine.SetPointKeyPos(sx, sy, 56, 56, false)){
							m_showResDetail = true;
							if(m_resultItemId[i]>10000){
								m_showStr = getNameFromResId(m_resultItemId[i]%100000);
								m_showColor = getColorFromResId(m_resultItemId[i]%100000);
							}else{
								PItem pi = new PItem(m_resultItemId[i]);
								if(pi.m_item==null)
									pi.m_item = ItemManager.getInstance().getItem(pi.getID());
								m_showStr = pi.m_item.m_name;
								if(m_resultItemId[i]==3164) 
									m_showColor = 0xa8ff;
								else if(m_resultItemId[i]==3165) 
									m_showColor = 0xcc00ff;
								else
									m_showColor = 0xff8a00;//橙色资源图标
							}
							m_showSx = sx+58;
							m_showSy = sy;
						}
					}
				}
				
				// A tap inside the 544x246 result background clears the detail popup.
				if(GameEngine.SetPointKeyPos(m_resultBgSx, m_resultBgSy, 544, 246, false)){
					clearShowDetail();
				}
			}
			
		}else{
			// Main view: help, the shop entry, the skip-animation toggle and the two draw buttons.
			if(GameEngine.SetPointKeyPos(m_helpSx, m_helpSy, 40, 40, false)){
				m_hint = new Hint();
				m_hint.initForNew();
				m_kanyuState = ST_HELP;
				Hint.getIns();
				Hint.setHint(25);
			}
			if(GameEngine.SetPointKeyPos(m_btnYinGeSx, m_btnYinGeSy, 70, 70, false)){
				goYinGe();
			}
			// 连续抽卡
			if(Tools.DEBUG)
		       {
		        if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+400, 80, 22, false))
			    {
			    	m_debugContinualKY = !m_debugContinualKY;
			    }
		       }
			// 跳过动画开关
			if(GameEngine.SetPointKeyPos(m_bgStartX+680, m_bgStartY+436, 22, 22, false))
		    {
				m_skipKanyuAni = !m_skipKanyuAni;
		    }
			// A single draw needs 1 free pack slot and a multi draw needs 3; m_lockReq blocks
			// further draws until the result is closed.
			if(GameEngine.SetPointKeyPos(m_btnSx1, m_btnSy, 146, 40, false) && !m_lockReq){
				if(GameEngine.getChar().hasEmptyPack(1)){
					m_ge.reqKanyu();
					m_lockReq = true;
				}else{
					m_ge.addScrollTip("请空出1格背包再试！");
				}
			}
			if(GameEngine.SetPointKeyPos(m_btnSx2, m_btnSy, 146, 40, false) && !m_lockReq)
			{
				if(GameEngine.getChar().hasEmptyPack(3))
				{
					m_ge.reqKanyuX();
					m_lockReq = true;
				}else{
					m_ge.addScrollTip("请空出3格背包再试！");
				}
			}
		}
		return false;
	}
	
	/**
	 * Shop index captured when the confirm dialog opens, used when the exchange is confirmed.
	 */
	int m_buyIdx;
}
