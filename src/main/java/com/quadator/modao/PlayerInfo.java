/*
 * Shows another player's profile. A server reply read by gotInfo fills the singleton from getIns
 * with name, rank values, nine equipment slots, yuanshen, jianling, zhenling and pet data, then
 * builds the widget whose anchors drawAnchor paints. handle runs once per frame: it spreads image
 * loading over calls through loadState, then handles taps on the two equipment tabs, the twelve
 * slots and the detail popup, while draw renders the same twelve slots with the geometry handle
 * tests. Later replies through getEquipInfo and getPetInfo fill in single items and the pet and
 * refresh their effects. Per-slot equipment effects and quality levels live in arrays on the
 * GameEngine rather than here.
 */
package com.quadator.modao;

import com.quadator.widget.Anchor;
import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements AnchorImpl so the widget calls drawAnchor for each anchor id; getImage is the
 * override that draw also calls for the slot frame sheet.
 */
public class PlayerInfo implements AnchorImpl,IContainer
{
	/**
	 * Step counter for staged loading in handle: 0 to 8 load one equipment icon each, 9 the pet
	 * head, and it stays at 10, where effects are built once; gotInfo resets it to 0.
	 */
	public int loadState=0;
	/**
	 * Single instance created lazily by getIns; gotInfo refills it for each viewed player.
	 */
	static PlayerInfo m_ins;
	/**
	 * Layout widget built in gotInfo; draw and the slot hit test in handle skip the panel until it
	 * exists.
	 */
	static Widget w_player_info;

	private int m_id;
	private boolean m_isCompany;
	private String m_name;
	private byte m_state;
	private short m_level;
	private byte m_menpai;
	private int m_bangpai;
	private String m_bpname;
	/**
	 * False while gotInfo is reading, so draw shows only the offline message until a full reply
	 * has been parsed.
	 */
	private boolean m_bgotinfo=false;
	private int m_daohang;
	private int m_pkv;
	private Pet m_pet;

	private GameEngine m_ge;
	/**
	 * Nine equipped items indexed by slot location code (the values of Const.EQUIP_IDX), not by
	 * display position; null means an empty slot.
	 */
	private PItem [] m_equip;
	private boolean m_isZhuansheng;
	
	public byte	m_pinTop;
	public byte m_pinMid;
	public byte m_pinLow;
	public int	m_jingjie;
	public int  m_shengwang;
	/**
	 * Selected display slot 0 to 11: 0 to 8 equipment, 9 and 11 the two zhenling, 10 the jianling.
	 */
	private int cursel;
	
	private Image m_imgHeroBg;
	private int m_heroBgX;
	private int m_heroBgY;
	private Image m_imgPetBg;
	private Image m_imgPetQual;
	private Image m_imgPetSex;
	private Image m_imgGrowUpTitle;
	private Image m_imgEqpTabs;	//装备切换标签
	/**
	 * 0 is the equipment tab, 1 the yuanshen tab; only touchEqpTab changes it.
	 */
	private int m_eqpTab;		//当前装备选项
	private YuanshenItem[] m_eqpYuanshen;	//装备的元神
	
	public Animation[] m_eqpJLEffAnim;	//装备的剑灵特效
	public Animation[] m_zhenlingEffAnim;	//装备的真灵特效
	
	/**
	 * Set once reloadEqpEffAnim has built the equipment, jianling and zhenling effects; gotInfo
	 * clears it so the next reply rebuilds them.
	 */
	private boolean m_effInited;
	NPlayer player;

	private int m_eqpInfoPosx;
	private int m_eqpInfoPosy;
	/**
	 * True while the detail popup for cursel is open; handle then sends input only to the popup.
	 */
	private boolean m_showEquipInfo;
	public short etitle;
	JianLingItem playerJL;
	/**
	 * Two zhenling slots, or null when the reply had none; entries are null for empty slots.
	 */
	ZhenlingEqp[] m_zhenling;

	/**
	 * Three looping background and foreground layers for the pet panel, built by loadPet.
	 */
	public AnimationByFrame[] ani_BallBg;
	public AnimationByFrame[] ani_BallFr;
	private Animation petAnim;	
	private Animation m_apetShadow;		
	
	/**
	 * Loads the panel images once; the singleton keeps them for every later player shown.
	 */
	PlayerInfo(GameEngine ge)
	{
		m_ge=ge;
		// Nine slots, matching the nine equipment entries gotInfo reads.
		m_equip = new PItem[9];
		BasicNewUI.reSetTitle(25);		//重置标题
		
		m_imgHeroBg = Tools.loadImageCommon("/res/pic/newUI/packUI/heroBg.png");
		m_imgPetBg = Tools.loadImageCommon("/res/pic/newUI/petTujian/petBg.png");
		m_imgPetQual = Tools.loadImageCommon("/res/pic/newUI/petUI/petClass.png");
		m_imgPetSex =  Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
		m_imgGrowUpTitle = Tools.loadImageCommon("/res/pic/newUI/petDujie/growTitle.png");
		m_imgEqpTabs = Tools.loadImageCommon("/res/pic/newUI/packUI/equipTab.png");
	}
	
	public int getID()
	{
		return m_id;
	}
	
	/**
	 * The engine passed on later calls is ignored once the instance exists.
	 */
	static PlayerInfo getIns(GameEngine ge)
	{
		if(m_ins == null)
			m_ins = new PlayerInfo(ge);
		return m_ins;
	}
	
	/**
	 * Draws only an offline message until gotInfo has finished; otherwise the frame, the hero, two
	 * tab strips, the twelve slots of the current tab and, if open, the detail popup for cursel.
	 */
	public void draw(Graphics g)
	{
		int dx,dy,posx,posy;
		if(m_bgotinfo == false)
		{
			g.drawString("用户已离线", 50, 50, Graphics.TOP | Graphics.LEFT);
			return;
		}
		
		// Looks up the viewed player's map sprite lazily; when the id is the local character it
		// stays null and no hero figure is drawn.
		if (player == null && m_id != GameEngine.getChar().id)
			player = (NPlayer) PlayerManager.getIns(m_ge).findPlayer(m_id);
		Tools.clipGame(g);
		
		/*背景层*/
		BasicNewUI.draw(g);
		
		/*装饰层*/
		BasicNewUI.drawMiddleDivid(g);
		
		if(w_player_info != null)
		{
			w_player_info.draw(g);
			Tools.drawImage(g, m_imgHeroBg, m_heroBgX, m_heroBgY);
			if(player!=null)
				player.drawPlayer(g, m_heroBgX + 101, m_heroBgY + 190);
			
			//装备标签页
			dx = m_heroBgX - 27;
			dy = m_heroBgY+6;
			// Both tab strips share one 27 px wide image: the column at x 27 is the idle tab and
			// the column at x 0, drawn over it, marks the active one; each tab is 136 px tall.
			for(int i=0; i<2; i++)
			{
				Tools.drawImage(g, m_imgEqpTabs, 27, i * 136, 27, 136, dx, dy + i * 136);	
				if(m_eqpTab == i)
					Tools.drawImage(g, m_imgEqpTabs, 0, i * 136, 27, 136, dx, dy + i * 136);		
			}
			// getImage ignores its key and returns the shared flag sheet of 48 px frames used for
			// slot backgrounds and overlays.
			Image flag = getImage("");			
			int offset=28;
			if(m_eqpTab==0){
				// Picks each slot's frame from the sheet: slot 4 uses (48,48), slots 5 and 6 share
				// (96,48), slot 7 shifts back one to (0,96), slot 10 uses (96,96) and slots 9 and
				// 11 use (96,144).
				for(int i=0;i<12;i++){
					posx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[i][0];
					posy = m_heroBgY + 6+ Backpack.EQUIP_OFFSET[i][1];
					if(i < 5){		
						Tools.drawImage(g,flag, (i%3)*48, (i/3)* 48,48, 48, posx, posy);
					}else if(i==5 || i==6){
						Tools.drawImage(g,flag, 96, 48, 48, 48, posx, posy);
					}else if(i==7 || i==8)
						Tools.drawImage(g,flag, ((i-1)%3)*48, ((i-1)/3)*48, 48, 48, posx, posy);
					else if(i==10){
						Tools.drawImage(g,flag, 96, 96, 48, 48, posx, posy);
					}else
						Tools.drawImage(g,flag, 96, 144, 48, 48, posx, posy);
					// On this tab the selection frame at (144,96) is drawn under the item icon; on
					// the yuanshen tab it is drawn after it.
					if(cursel == i)
						Tools.drawImage(g, flag, 48*3, 48*2, 48, 48, posx, posy);
					if(i<9){
						PItem pi = m_equip[Const.EQUIP_IDX[i]];
						// A zero duration adds the (144,48) overlay, except for display slots 2,
						// 5, 6 and 7.
						if(pi != null){
							//绘制耐久
							if(pi.m_duration==0&&i!=2&&i!=5&&i!=6&&i!=7)
								Tools.drawImage(g, flag, 48*3, 48, 48, 48, posx, posy);														
							// Fills in the icon here if the staged loading in handle has not
							// reached this slot yet.
							if(pi.m_image == null){
								pi.m_item=ItemManager.getInstance().getItem(pi.getID());
								pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							}
							if(pi.m_image!=null)ItemsGridNew.drawItemImg(g, pi.m_image,posx - 1 + ItemsGridNew.itemOffX, posy + 1+ ItemsGridNew.itemOffY, 20);
							
							// Only items with a positive m_state get the quality effect, and only
							// after the effects exist.
							if(m_effInited && pi.m_state > 0){	//在有品质的装备下，画相应的背景特效
								if(m_ge.m_eqpEffAnim[i] != null)
									m_ge.m_eqpEffAnim[i].DrawAni(g, posx + offset - 4, posy + offset - 2 , 0);
							}	
						}						
					}			
					else {
						// Slot 10 is the jianling; 9 and 11 map to zhenling 0 and 1.
						if(i == 10)
							drawLeftJianling(g, posx, posy);
						else{
							int idx;
							if(i == 9) idx = 0;
							else idx = 1;
							drawZqpZhenling(g, idx, posx, posy);
						}
					}					
				}
			}else{
				// Yuanshen tab: slots 9 and 11 get two layered frames and no content, slot 10
				// still shows the jianling.
				for(int i=0; i< 12; i++){
					posx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[i][0];
					posy = m_heroBgY + 6 + Backpack.EQUIP_OFFSET[i][1];
					
					if(i==0||i==2||(i>=5&&i<=7))//武器，头盔等素材框
						Tools.drawImage(g, flag, 0, 144, 48, 48, posx, posy);
					else if(i < 9){
						Tools.drawImage(g, flag, 48, 144, 48, 48, posx, posy);
					}
					else{ 
						if(i == 10)
							Tools.drawImage(g, flag, 96, 96, 48, 48, posx, posy);
						else{
							Tools.drawImage(g, flag, 96, 144, 48, 48, posx, posy);
							Tools.drawImage(g, flag, 144, 144, 48, 48, posx, posy);
						}
					}					
					if(i<9){
						//元神
						YuanshenItem pi = m_eqpYuanshen[Const.EQUIP_IDX[i]];					
						if(pi != null){
							if(pi.image == null ){
								pi.image = ImageManager.getIns().getItemImage(pi.pic);
							}
							if(pi.image != null)
								ItemsGridNew.drawItemImg(g, pi.image, ItemsGridNew.itemOffX + posx, posy+ItemsGridNew.itemOffY +1, 20);					
							
							//绘制元神特效
							if(m_ge.m_eqpYSEffAnim != null && m_ge.m_eqpYSEffAnim[Const.EQUIP_IDX[i]] != null){
								m_ge.m_eqpYSEffAnim[Const.EQUIP_IDX[i]].DrawAni(g, posx + offset - 4, posy + offset - 3, 0);
							}
							//绘制元神洗炼特效
							if(m_ge.m_eqpYSZhEff != null && m_ge.m_eqpYSZhEff[Const.EQUIP_IDX[i]] != null){
								// The refine effect is drawn 14 px right of and 14 px above the
								// main effect.
								m_ge.m_eqpYSZhEff[Const.EQUIP_IDX[i]].DrawAni(g, posx + offset - 4 + 14, posy + offset - 3 - 14 , 0);
							}
						}
					}
					else if(i == 10){
						drawLeftJianling(g, posx, posy);
					}
					
					if(cursel == i)
						Tools.drawImage(g, flag, 48*3, 48*2, 48, 48, posx, posy);					
				}
			}
			
			//绘制装备信息
			if(m_showEquipInfo)
			{
				// The popup sits 48 px right of the selected slot and 148 px above the panel top;
				// the yuanshen popup is 55 px lower.
				if(m_eqpTab==0){
					m_eqpInfoPosx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[cursel][0] + 48;
					m_eqpInfoPosy = m_heroBgY + 6 - 148;
					if(cursel<9)
						Backpack.drawEquipedEqpInfo(g, m_equip[Const.EQUIP_IDX[cursel]], m_eqpYuanshen[Const.EQUIP_IDX[cursel]], false, false, m_eqpInfoPosx, m_eqpInfoPosy); 
					else if(cursel==10)
						Backpack.drawEquipedJianLingInfo(g, playerJL, false, m_eqpInfoPosx, m_eqpInfoPosy);
					else{
						int idx;
						if(cursel == 9) idx = 0;
						else idx = 1;
						Backpack.drawEquipedZhenLingInfo(g, m_zhenling[idx], false, m_eqpInfoPosx, m_eqpInfoPosy);
					}
				}else{
					if(cursel<9){
						m_eqpInfoPosx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[cursel][0] + 48;
						m_eqpInfoPosy = m_heroBgY + 6 - 148 + 55;
						Backpack.drawYuanshenInfo(g, false, m_eqpYuanshen[Const.EQUIP_IDX[cursel]], m_eqpInfoPosx, m_eqpInfoPosy);		
					}
					else if(cursel == 10){	
						m_eqpInfoPosx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[cursel][0] + 48;
						m_eqpInfoPosy = m_heroBgY + 6 - 148 ;
						Backpack.drawEquipedJianLingInfo(g, playerJL, false, m_eqpInfoPosx, m_eqpInfoPosy);
					}					
				}
			}			
		}
	}

	/**
	 * Layers the jianling: background effect (only after effects are built), icon, then foreground
	 * effect, both effects drawn about 24 px into the 48 px slot.
	 */
	private void drawLeftJianling(Graphics g, int posx, int posy) {
		if(playerJL != null){
			if(m_effInited && m_eqpJLEffAnim != null && m_eqpJLEffAnim[0] != null)
				m_eqpJLEffAnim[0].DrawAni(g, posx + 24,posy + 26, 0);		//剑灵底纹是在装备下面
			if(playerJL.m_image == null){
				playerJL.m_image = ImageManager.getIns().getItemImage(playerJL.pic);
			}
			if(playerJL.m_image != null)
				ItemsGridNew.drawItemImg(g, playerJL.m_image, ItemsGridNew.itemOffX + posx, ItemsGridNew.itemOffY + posy , 20);
			if(m_eqpJLEffAnim != null && m_eqpJLEffAnim[1] != null)
				m_eqpJLEffAnim[1].DrawAni(g, posx + 24, posy + 26, 0); //前景效果，在剑灵之上
		}
	}
	
	/**
	 * Draws zhenling idx with an item image whose id steps by 6 per type (type 1 gives 2581, type
	 * 2 gives 2587) and, once effects exist, its quality effect.
	 */
	private void drawZqpZhenling(Graphics g, int idx,int dx, int dy){
		ZhenlingEqp zhenling = m_zhenling != null ? m_zhenling[idx] : null;
		if(zhenling != null){
			Image img= ImageManager.getIns().getItemImage((zhenling.type-1)*6+2581);
			Tools.drawImage(g, img, dx + 8 , dy + 8);
			
			if(m_effInited && m_zhenlingEffAnim != null && m_zhenlingEffAnim[idx] != null)
				m_zhenlingEffAnim[idx].DrawAni(g, dx+24,dy+24, 0);
		}
	}
	
	/**
	 * Uses the same strip geometry as draw; a tap on a tab only switches m_eqpTab and leaves
	 * cursel as it is.
	 */
	private void touchEqpTab(){
		int dx = m_heroBgX - 27;
		int	dy = m_heroBgY+6;
		for(int i=0; i<2; i++){
			if (GameEngine.SetPointKeyPos(dx, dy + i * 136, 27,	136, false))
			{	
				if(m_eqpTab != i){
					m_eqpTab = i;
				}
			}
		}
	}
	
	/**
	 * Returns true only when BasicNewUI.touchButton reports 1; every other path returns false.
	 */
	public boolean handle()
	{
		PItem pi;
		// Advances one step per call, so a full load takes eleven calls; state 10 never advances,
		// so its check repeats on every later call but builds effects only while m_effInited is
		// false.
		switch(loadState)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			
			// loadState is the display slot; the item is found through its location code, as in
			// draw.
			pi = m_equip[Const.EQUIP_IDX[loadState]];
			if(pi!=null&&pi.m_image == null){
				pi.m_item=ItemManager.getInstance().getItem(pi.getID());
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			loadState++;
			break;
		case 9:
			//载入宠物头像
			if(m_pet!=null && m_pet.imgHead == null)
				m_pet.imgHead = ImageManager.getIns().getImage("/res/head/mhead" + m_pet.getMonster().getPic()+".png");
			loadState++;
			break;
			
		case 10:
			//初始化装备特效
			if(m_effInited ==false && m_equip != null){
				// -1 matches no slot, so this only builds the equipment, jianling and zhenling effects.
				reloadEqpEffAnim(-1, true);
			}
			break;
		default:
			break;
		}
		
		// While the popup is open, input goes to it and the method returns before tabs, buttons or
		// slots are checked.
		if(m_showEquipInfo)
		{
			int tmpx,tmpy;	
			// The close button is 32 px square, 220 px into the equipment popup; on the yuanshen
			// tab it is 26 px square, 204 px in.
			if(m_eqpTab == 0){
				tmpx = m_eqpInfoPosx + 220;
				tmpy = m_eqpInfoPosy;
				if (GameEngine.SetPointKeyPos(tmpx, tmpy,32,32,false)){
					m_showEquipInfo = false;
					return false;
				}
			}else{
				tmpx = m_eqpInfoPosx + 204;
				tmpy = m_eqpInfoPosy;
				if (GameEngine.SetPointKeyPos(tmpx, tmpy,26,26,false)){
					m_showEquipInfo = false;
					return false;
				}
			}			
			
			if(cursel==10){
				if(Backpack.pressEqpedJLInfoBg(playerJL, m_eqpInfoPosx, m_eqpInfoPosy) == 1){
					m_showEquipInfo = false;
				}						
			}else{
				if(cursel<9){
					if(m_eqpTab==0){
						// Keys 3, 4 and 11 from the scroll bar store kr.value in
						// Backpack.m_showfrom and end this call.
						KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
						if(kr.key == 3) 
						{
							Backpack.m_showfrom = kr.value;
							return false;
						}
						if (kr.key == 4) 
						{
							Backpack.m_showfrom = kr.value;
							return false;
						}
						if(kr.key == 11){
							Backpack.m_showfrom = kr.value;
							return false;
						}												
						// A press outside the popup rectangle (290 by 510 here, 230 by 400 on the
						// yuanshen tab) closes it after setting the recorded press y to -1000, off
						// the screen.
						if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)) { //点空白表单关闭
							if(!GameEngine.SetPointKeyPos(m_eqpInfoPosx, m_eqpInfoPosy, 290, 510, true))	{//非点表单
								Canvas.downY=-1000;			
								m_showEquipInfo = false;
								return false;
							}
						}
					}else{
						if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)) { //点空白表单关闭
							if(!GameEngine.SetPointKeyPos(m_eqpInfoPosx, m_eqpInfoPosy, 230, 400, true))	{//非点表单
								Canvas.downY=-1000;			
								m_showEquipInfo = false;
								return false;
							}
						}					
					}
				}else{
					int idx;
					if(cursel == 9) idx = 0; 
					else idx = 1;
					// Zhenling popups close when pressEqpedZLInfoBg returns 1; jianling popups
					// above close the same way.
					if(Backpack.pressEqpedZLInfoBg(m_zhenling[idx], m_eqpInfoPosx, m_eqpInfoPosy) == 1)
						m_showEquipInfo = false;
				}				
			}
			return false;
		}	
		
		if(!m_showEquipInfo)
		{
			touchEqpTab();	//点装备目录
		}
		
		int ret = BasicNewUI.touchButton(m_ge);
		if(ret == 1)
			return true;
		
		int dx,dy;
		
		if(w_player_info != null)
		{
			Anchor anc = w_player_info.findAnchor(101);
			
			dx = anc.getX() -54+18+6;
			dy = anc.getY() + 36+6;
			
			//角色装备
			for(int i = 0; i < 12; i++){
					int posx = dx + Backpack.EQUIP_OFFSET[i][0];
					int posy = dy + Backpack.EQUIP_OFFSET[i][1];
					// A hit selects the slot; the popup opens only for a filled slot, zhenling
					// details only on the equipment tab and the jianling on either tab.
					if (GameEngine.SetPointKeyPos(posx, posy, 48, 48, false)){
						cursel = i;
						m_showEquipInfo = false;
						if(cursel<9){
							if(m_eqpTab==0){
								if(m_equip[Const.EQUIP_IDX[cursel]] == null){
									return false;					
								}
								m_showEquipInfo = true;
								Backpack.clearStaticEquipInfo();
								// Backpack's shared popup state is cleared and rebuilt for the
								// chosen item before its scroll bar is placed at the position draw
								// uses.
								Backpack.reMakeItemCt(m_equip[Const.EQUIP_IDX[cursel]],1,false);
								m_eqpInfoPosx = m_heroBgX + 6 + Backpack.EQUIP_OFFSET[cursel][0] + 48;
								m_eqpInfoPosy = m_heroBgY + 6 - 148;
								Backpack.initEquipSbar(m_eqpInfoPosx, m_eqpInfoPosy);
							}else{//元神
								if(m_eqpYuanshen[Const.EQUIP_IDX[cursel]] == null)
									return false;
								m_showEquipInfo = true;
								Backpack.clearStaticEquipInfo();
							}							
						}else if(cursel==10){
							if(playerJL!=null){
								m_showEquipInfo = true;
								Backpack.clearStaticEquipInfo();
								Backpack.initJianLingAttrSbar(playerJL);								
							}
						}else{	//真灵
							int idx;
							if(cursel == 9) idx = 0; 
							else idx = 1;							
							if(m_eqpTab==0 && m_zhenling != null && m_zhenling[idx] != null){
								m_showEquipInfo = true;
								Backpack.clearStaticEquipInfo();
								Backpack.initZhenLingAttrSbar(m_zhenling[idx]);
							}
						}
					}
			}	
		}
		return false;
	}
	
	
	/**
	 * Fields are read strictly in the sender's order: id, two bytes, name, level, menpai, pet id,
	 * bangpai (name only if positive), nine pairs of item id and state, daohang, pk value, two
	 * flags, three pin bytes, a dropped byte, jingjie, shengwang, then the jianling, nine yuanshen
	 * and zhenling blocks, each behind a flag byte.
	 */
	public void gotInfo(ReadStream rs)
	{
		// Marks the screen unloaded first, so draw shows the offline message until parsing ends.
		loadState = 0;
		m_bgotinfo = false;
		player = null;
		m_id = rs.decodeInt();
		rs.decodeByte();
		if (rs.decodeByte()==1){
		}
		m_name = rs.decodeString();
		m_level = rs.decodeByte();
		m_menpai = rs.decodeByte();
		m_pet = null;
		// A positive pet id creates the pet and asks the server for its details; getPetInfo fills
		// them in later.
		int petid=rs.decodeShort();
		if(petid>0)
		{
			m_pet = new Pet(petid);
			Monster pm=m_ge.findMonster(petid);
			m_pet.setMonster(pm);
			m_ge.reqOtherPet(m_id,-1);
		}
		
		m_bangpai = rs.decodeInt();
		if (m_bangpai > 0){
			m_bpname= rs.decodeString();
		}
		// Equipment arrives in location order, so m_equip[i] here is indexed by location code.
		for (int i = 0; i < 9; i++){
			int id=rs.decodeShort();
			byte state = rs.decodeByte();
			m_equip[i] = null;
			// Non-positive ids leave the slot empty; the state byte is still consumed.
			if (id > 0){
				m_equip[i] = new PItem(id);
				m_equip[i].m_state = state;
			}
		}
		m_daohang = rs.decodeInt();
		m_pkv = rs.decodeShort();
		m_isCompany = rs.decodeByte() == 1;
		m_isZhuansheng = rs.decodeByte() == 1; 
		m_pinTop =  rs.decodeByte();
		m_pinMid = rs.decodeByte();
		m_pinLow = rs.decodeByte();
		rs.decodeByte();
		m_jingjie = rs.decodeByte();
		m_shengwang = rs.decodeInt();
		
		//再读剑灵
		playerJL = null;
		int hasJL = rs.decodeByte(); 
		if(hasJL == 1){
			playerJL = new JianLingItem();
			m_ge.readJianLingItemPack(playerJL, rs);
			// The effect array is allocated only when there is a jianling; reloadEqpEffAnim fills
			// it or sets it to null.
			m_eqpJLEffAnim = new Animation[2];
		}
		
		//读元神
		m_eqpYuanshen = new YuanshenItem[9];
		for (int i = 0; i < 9; i++){
			if(rs.decodeByte()>0){
				m_eqpYuanshen[i] = new YuanshenItem();
				m_ge.readYuanshenItem(m_eqpYuanshen[i] , rs);
			}	
		}
		
		/*初始化元神特效*/
		for(int i=0;i<9;i++){
			if(m_eqpYuanshen[i] != null){
				m_ge.initYuanshenEffAni(i, m_eqpYuanshen[i]);
			}
		}
		
		//读真灵
		m_zhenling = null;
		// Without the flag m_zhenling stays null; with it both slots are read, each behind its own
		// type byte.
		int zhenling = rs.decodeByte();
		if(zhenling == 1){
			m_zhenling = new ZhenlingEqp[2];
			for (int i = 0 ; i < 2; i++){
				int type = rs.decodeByte();
				if(type>0){
					m_zhenling[i] = new ZhenlingEqp();
					m_zhenling[i].type = type;
					m_ge.readZhenlingData(m_zhenling[i], rs);
				}
			}
		}
		
		m_bgotinfo = true;
		
		// Effects are rebuilt by handle once loadState reaches 10.
		m_effInited = false;
		m_state = 0;
		// A new widget is built for each reply.
		w_player_info = new Widget(this, this,
				"/res/ui/widget_player_info.xma");
		cursel = 0;
		GameEngine.getChar().m_eqpYsEffReload = true;
		// Asks for full data on each equipped item not yet queried; replies arrive through
		// getEquipInfo.
		for(int i = 0; i < 9; i++){
			int loc = Const.EQUIP_IDX[i];
			if(m_equip[loc]!=null&&!m_equip[loc].isQuery()){
				m_ge.reqOtherEquip(m_id, loc);
			}
		}
		
		// Anchor 101 fixes the hero panel origin. The slot hit test in handle recomputes the same
		// origin and adds 6 to x and y, which matches the +6 used in draw, so these offsets must change
		// together.
		Anchor anc = w_player_info.findAnchor(101);	
		m_heroBgX = anc.getX() -54+18;
		m_heroBgY = anc.getY() + 36;
	}
	
	/**
	 * Ignored when the last profile had no pet; otherwise fills the pet, marks it queried and
	 * builds its animations.
	 */
	public void getPetInfo(ReadStream rs)
	{
		if(m_pet != null)
		{
			m_ge.readPet(m_pet,rs);
			m_pet.m_queryed = true;
			loadPet();
		}
	}

	/**
	 * The location must be one of Const.EQUIP_IDX, and its display slot, not the location, picks
	 * the effect to refresh. Id 0 empties the slot; otherwise the reply is read into the item
	 * already held there.
	 */
	public void getEquipInfo(ReadStream rs)
	{
		int loc = rs.decodeByte();
		int id = rs.decodeShort();
		if(loc < 0)
			return;
		
		int idx = -1; 
		//判开是否有装备这件道具
		for(int i = 0; i < 9; i++){
			if(Const.EQUIP_IDX[i] == loc){
				idx = i;
				break;
			}
		}
		if(idx < 0)
			return;
		
		if(id == 0){
			m_equip[loc] = null;
			reloadEqpEffAnim(idx,true);
		}else {
			PItem pi = m_equip[loc];
			m_ge.readPItem(pi, rs);
			reloadEqpEffAnim(idx,false);
		}
	}

	/**
	 * Loads the shadow, the pet animation and three looping pairs of background and foreground
	 * frame animations; drawAnchor 120 chooses pairs by pet level.
	 */
	private void loadPet()
	{
	      m_apetShadow=AniManager.getInstance().getAni("shadow", "shadow");
	      petAnim = PetShow.loadPet(m_pet);
	      ani_BallBg = new AnimationByFrame[3];
	      ani_BallFr = new AnimationByFrame[3];
	      for (int i = 0; i < 3; i++)
		  {
			  ani_BallBg[i] = new AnimationByFrame();
			  ani_BallBg[i].initByFrame("/res/pic/AnimBf/jieBallBg/"+(i+1)+"_",24);
			  ani_BallBg[i].setLoop(true);
			  ani_BallFr[i] = new AnimationByFrame();
			  ani_BallFr[i].initByFrame("/res/pic/AnimBf/jieBallFr/"+(i+1)+"_",24);
			  ani_BallFr[i].setLoop(true);
		  }	
	}
	
	/**
	 * The first call after gotInfo builds all effects: equipment through the engine, the jianling
	 * pair from its qcVal and the zhenling effects. Then it updates display slot ind: unequip
	 * clears its effect, otherwise a quality is derived and the animation rebuilt when that
	 * quality changed.
	 */
	public void reloadEqpEffAnim(int ind, boolean unequip){
		int i;
		if(m_effInited==false && m_equip != null){
			m_ge.initEqpEff(m_equip);
			//初始化剑灵背纹 前纹
			if(playerJL != null){
				m_eqpJLEffAnim[0] = AniManager.getInstance().getAni("jlItemEffBg" + playerJL.qcVal, "jlItemEffBg");
				m_eqpJLEffAnim[1] = AniManager.getInstance().getAni("jlItemEff" + playerJL.qcVal, "jlItemEff");
			}else
				m_eqpJLEffAnim = null;	
			
			//初始化真灵特效
			if(m_zhenling != null){
				m_zhenlingEffAnim = new Animation[2];
				for(i =0 ; i < 2; i++){
					ZhenlingEqp zhenling = m_zhenling[i];
					if(zhenling != null && zhenling.type > 0){
						int qua = 1;
						// Quality is stars / 24 but at least 1: 30 stars gives 1, 50 gives 2, 72
						// gives 3.
						if(zhenling.stars / 24  > 1)
							qua  = zhenling.stars /24 ;
						m_zhenlingEffAnim[i] = new Animation();
						m_zhenlingEffAnim[i] = AniManager.getInstance().getAni("itemEffs/zhenlingEff"+qua,"itemEffs/zhenlingEff");
						m_zhenlingEffAnim[i].SetLoop(true);
					}
				}
			}			
			
			m_effInited = true;
		}

		boolean needLoad=false;
		if(unequip){
			for(i=0;i<Const.EQUIP_IDX.length;i++){
				if(i == ind){
					m_ge.m_eqpEffAnim[i]=null;
				}
			}
		}else{		//穿着道具才画特效
			PItem pi = m_equip[Const.EQUIP_IDX[ind]];
			if(pi != null ){
				//区分特效品质
				if(pi.m_state > 0){
					//普通阶装备
					if(pi.m_state < 100){
						if(m_ge.m_eqpQuality[ind]==0 || m_ge.m_eqpQuality[ind] != (pi.m_state+1)/2){
							m_ge.m_eqpQuality[ind] = (pi.m_state+1)/2;
							needLoad = true;
						}
					}else{//特殊阶装备
						// States from 100 map as state - 96, so 101 gives 5 and 103 gives 7; these
						// always reload.
						m_ge.m_eqpQuality[ind] = pi.m_state-101+5;
						needLoad = true;
					}

				}else{
					// State 0 gives quality 0 and reloads only if the stored quality differs.
					if(m_ge.m_eqpQuality[ind] != (pi.m_state+1)/2){
						m_ge.m_eqpQuality[ind] = (pi.m_state+1)/2;
						needLoad = true;
					}
				}					
				
				//天品装备 重新确定品质id号
				if(pi.m_tianduan){
					// A tianduan item replaces the quality by its value band: 100 to 300 gives 5,
					// 301 to 500 gives 6, 501 to 600 gives 7; other values keep the quality set
					// above.
					int tpVal =GameEngine.getEquipTianPinVal(pi);
					if(tpVal >= 100 && tpVal <= 300){
						if(m_ge.m_eqpQuality[ind] != 5){
							m_ge.m_eqpQuality[ind] = 5;
							needLoad = true;
						}						
					}else if(tpVal > 300 && tpVal <= 500){
						if(m_ge.m_eqpQuality[ind] != 6){
							m_ge.m_eqpQuality[ind] = 6;
							needLoad = true;
						}						
					}else if(tpVal > 500 && tpVal <= 600){
						if(m_ge.m_eqpQuality[ind] != 7){
							m_ge.m_eqpQuality[ind] = 7;
							needLoad = true;
						}
					}
				}			
				if(needLoad){
					// The engine's array is created on demand with nine entries, one per display
					// slot.
					if(m_ge.m_eqpEffAnim == null){
						m_ge.m_eqpEffAnim = new Animation[9];
					}
					m_ge.m_eqpEffAnim[ind] = new Animation();
					m_ge.initEqpEffAniByIdx(ind);
				}			
			}
		}	
	}
	
	
	/**
	 * Ids 101 to 109 draw labelled player rows inside a clip, 120 to 128 draw the pet panel; other
	 * ids draw nothing.
	 */
	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY, short align)
	{
		int wx;
		int txtSize=18;
		if (id >= 101 && id <= 109){
			// align is used as the row width here, both for the clip and for the info bar; the clip
			// also takes in the label drawn left of the bar (posX - 52 after the 6 px step below).
			g.setClip(posX - 52, posY, align + 52, 26);
			MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
			posX +=6;
			switch (id){
			case 101:
				wx = posX;
				
				g.setColor(0);
				g.drawSizedString("名称", txtSize, posX - 58, posY, Graphics.LEFT|Graphics.TOP);		
				g.drawSizedString(m_name, txtSize, wx, posY, Graphics.LEFT|Graphics.TOP);
				String s1;
				if (m_isZhuansheng){
					s1 = m_name + "(转)";
					g.setColor(0xff00ff);
					g.drawSizedString("(转)", txtSize, wx + Tools.getW(m_name), posY, Graphics.LEFT|Graphics.TOP);
				}else
				{
					s1 = m_name;
				}
				// The tag starts after the name plus suffix, measured on the combined string.
				int sx = wx + Tools.getW(s1);
				
				if (m_isCompany)
				{
					g.setColor(0xff0000);
					s1 = "【官方】";
				}else
				{
					g.setColor(0x2C8C2E);
					s1 = "【玩家】";
				}
				g.drawSizedString(s1, txtSize, sx, posY, Graphics.LEFT|Graphics.TOP);
				sx+=Tools.getW(s1);
				
				// With Tools.DEBUG the player id is drawn 20 px above the row.
				if (Tools.DEBUG){
					g.setColor(0xff0000);
					g.drawSizedString(m_id + "", txtSize, sx + 2, posY - 20, Graphics.LEFT|Graphics.TOP);
				}
				g.setColor(0);
				break;
			case 102:
				g.drawSizedString("等级", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				g.drawSizedString(Integer.toString(m_level), txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				break;
			case 103:
				g.drawSizedString("门派", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				// menpai is 1-based; 0 draws no value.
				if (m_menpai > 0)
					g.drawSizedString(Const.MenPai[m_menpai - 1], txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				break;
				
			case 104:
				g.drawSizedString("帮派", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				if (m_bangpai > 0){	
					// Names wider than 86 px after font scaling scroll inside an 86 px box.
					if(Tools.getW(m_bpname)*Tools.getCurFontSizeRate(txtSize)>86)
						Tools.DrawRunTextSized(g, m_bpname, txtSize,
								posX, posY, 86, 3, 0);
					else
						g.drawSizedString(m_bpname, txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				}
				
				break;
			case 105:
				s1 = "称号";
				g.drawSizedString(s1, txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				break;

			case 106:
				g.drawSizedString("境界", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				// Only realms 1 to 10 have a name; other values leave the value blank.
				if(m_jingjie>=1&&m_jingjie<=10)
					g.drawSizedString(OutlookSys.JINGJIE_NAME[m_jingjie-1], txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				break;
			
			case 107:
				g.drawSizedString("魔障", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				g.drawSizedString(Integer.toString(m_pkv), txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				
				break;

			case 108:
				g.drawSizedString("声望", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				g.drawSizedString(m_shengwang+"", txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				break;
			case 109://道行
				g.drawSizedString("道行", txtSize, posX - 44, posY, Graphics.LEFT|Graphics.TOP);
				// Values of 10,000,000 or more are shown in units of 10,000 with a W: 12,345,678
				// draws 1234W.
				if(m_daohang/10000000>0)
					g.drawSizedString(m_daohang/10000+"W", txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				else
					g.drawSizedString(m_daohang+"", txtSize, posX, posY, Graphics.LEFT|Graphics.TOP);
				break;
			}
		}else
		if ((id >= 120)&&(id<=128)){	
			// Pet rows are not clipped; rows 122 to 126 and 128 draw their own info bar.
			g.setColor(0);
			int titleOff = 50;
		    switch(id){
		    case 120:
		      Tools.drawImage(g, m_imgPetBg, posX, posY);
		      if(m_pet!=null){
		    	  // The pet and its shadow stand at 70,70 inside the background drawn above.
		    	  int w=70, h=70;
		    	  if(m_apetShadow!= null)
		    		  m_apetShadow.DrawAni(g,0,posX+w,posY+h,true,0);
			      int dh =0;
			      // dh lifts the orbs by half the pet height; the shift rounds down, so a height
			      // of 101 gives -51.
			      if(petAnim!=null)
			    	  dh = - (petAnim.getHeight()) >>1;
			      
				  // Each orb shows once the pet reaches level 60, 80 or 100 while m_jieCnt is at
				  // most 0, 1 or 2; orb backgrounds go under the pet, fronts over it.
				  if(m_pet.canPetDujie()){
					  if(m_pet.m_level>=60&&m_pet.m_jieCnt<=0&&ani_BallBg[0]!=null)
						  ani_BallBg[0].drawAni(g,posX+w,posY+h+dh,0);
					  if(m_pet.m_level>=80&&m_pet.m_jieCnt<=1&&ani_BallBg[1]!=null)
						  ani_BallBg[1].drawAni(g,posX+w,posY+h+dh,0);
					  if(m_pet.m_level>=100&&m_pet.m_jieCnt<=2&&ani_BallBg[2]!=null)
						  ani_BallBg[2].drawAni(g,posX+w,posY+h+dh,0);
				  }
			      if(petAnim!=null)
			    	 petAnim.DrawAni(g,posX+w,posY+h,0); 
			      if(m_pet.canPetDujie()){
					  if(m_pet.m_level>=60&&m_pet.m_jieCnt<=0&&ani_BallFr[0]!=null)
						  ani_BallFr[0].drawAni(g,posX+w,posY+h+dh,0);
					  if(m_pet.m_level>=80&&m_pet.m_jieCnt<=1&&ani_BallFr[1]!=null)
						  ani_BallFr[1].drawAni(g,posX+w,posY+h+dh,0);
					  if(m_pet.m_level>=100&&m_pet.m_jieCnt<=2&&ani_BallFr[2]!=null)
						  ani_BallFr[2].drawAni(g,posX+w,posY+h+dh,0);
				  }
		      }
		      break;
		      
		    case 121:
		      if(m_pet!=null){
		    	  // Class c picks the c-th 48 px frame and 0 draws none; the sex frame is at x 36
		    	  // when m_sex is true.
		    	  int c=m_pet.getPClass();
		    	  if(c>0)
		    		  Tools.drawImage(g, m_imgPetQual, (c-1)*48, 0, 48, 42, posX, posY);
		    	  Tools.drawImage(g, m_imgPetSex, m_pet.m_sex?36:0, 0, 36, 36, posX + 152, posY + 2);
		      }    	    	
		      break;
		    case 122:
  				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
		      g.drawSizedString("名称",txtSize, posX - titleOff , posY, 20);
			  if(m_pet!=null)
				  g.drawSizedString(m_pet.m_name,txtSize, posX +4, posY, 20);
			  break;
		      
		    case 123:
  				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
		      g.drawSizedString("等级",txtSize, posX - titleOff , posY, 20);
			  if(m_pet!=null)
				 g.drawSizedString(m_pet.m_level+"",txtSize, posX +4, posY, 20);
			  break;
			  
		    case 124:
  				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
		      g.drawSizedString("属相",txtSize, posX -titleOff , posY, 20);
			  if(m_pet != null){
					// Xiang 0 draws a fixed text; other values index XiangName from 1.
					int xiang = m_pet.m_xiang;
					if(xiang == 0)
						g.drawSizedString("无",txtSize, posX +4 , posY, 20);
					else
						g.drawSizedString(Const.XiangName[xiang-1],txtSize, posX +4, posY, 20);
			  }
			  break;
			  
		    case 125:
  				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
		      g.drawSizedString("性格",txtSize, posX -titleOff , posY, 20);
			  // Only characters 1 to 31 have a name; others leave the row blank.
			  if(m_pet!=null&&m_pet.m_character>=1&&m_pet.m_character<=31)
				 g.drawSizedString(Const.PET_CHARACTERS[m_pet.m_character-1],txtSize, posX +4, posY, 20);
			  break;
		    case 126:
 				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
		      g.drawSizedString("寿命",txtSize, posX - titleOff , posY, 20);
			  if(m_pet!=null)
				 g.drawSizedString(m_pet.m_life+"",txtSize, posX +4, posY, 20);
			  break;
			  
		    case 127://成长
		       Tools.drawImage(g, m_imgGrowUpTitle, posX, posY);
			  // Five growth bars, types 1 to 5, 25 px apart, each against its maximum.
			  if(m_pet!=null)
			    	  for(int i=0;i<5;i++)
			    		  PetShow.drawGrowUpBar(g, posX + 82, posY + 4 + i*25, m_pet.getGrowup(i+1), m_pet.getMaxGu(i+1)); 
			  break;
		    case 128:
  				MainCanvas.getIns().drawNewInfoBar(g, posX, posY, align,20);
  				if(m_pet!=null){	 
					SkillDef sd;
					String s="";
					// Joins each known skill as name(level) with a trailing space; skills
					// findSkill does not know are skipped.
					for(int i=0;i<m_pet.getSkillNum();i++)
					{
					     int skill=m_pet.getSkill(i);
					     sd=m_ge.findSkill(skill);
					     if(sd!=null)
			 			  s=s+sd.name+"("+m_pet.getSkillLv(i)+") ";
					}
					int dw=(int) (Tools.getW(s)*Tools.getCurFontSizeRate(txtSize));
					// If the scaled width exceeds align - 4, the list scrolls in a box align - 12
					// wide.
					if(dw>align-4)
			 			  Tools.DrawRunTextSized2(g,s,txtSize, posX+2, posY, align-12, 3, 0);
					else
			  		  g.drawSizedString(s,txtSize, posX+2 ,posY, 20);
	  			}
		      break;
		    }
	    }
	}
	
	@Override
	public Image getImage(String imageKey)
	{
		// Returns the same sheet for every key.
		return ItemsGridNew.imgFlagNew;
	}
}
