/*
 * Runs the pet detail screen: touch handlers for fitting pet armour, the reset/growth panel, the
 * qiling effect panel and the skill tab, plus the drawing of that skill tab. Every handler finds
 * its pet with GameEngine.getChar().getPet(m_petseq[curpet]), sends any change as m_ge.reqPet with
 * a numeric request code, and returns to the main view by setting state back to 0. Hit tests all
 * go through GameEngine.SetPointKeyPos, checked in a fixed order, and an early return stops the
 * later checks in the same call. Drawing the skill tab reads curtab, learnSkills, skillLock and
 * skillLearnInput.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl
{

	/**
	 * Maps the display position curpet to the pet index used by Role.getPet and reqPet, so curpet
	 * must be 0..7 before any handler runs.
	 */
	private byte[] m_petseq			= new byte[8];
	
	private boolean m_showChgtip;

	/**
	 * Scroll paging for handleGrowup: the scrollbar gets keys only when m_total exceeds
	 * m_capacity, and m_showfrom keeps the first visible row it reports.
	 */
	private int 	m_total, m_capacity, m_showfrom;
	
	/**
	 * Exactly five entries are read, by getTotalSubA.
	 */
	public int[] subA=new int[5];
	ScrollBar m_attrSBar;
	
	private GameEngine 		m_ge;
	
	private Backpack m_pack;

	private AnimationByFrame m_aniBtn;
	
	/**
	 * Selects the sub-panel; handlers set it to 0 on close and after sending most requests.
	 */
	private int state;
	
	private int 	curtab;//精灵属性界面选项卡
	private int curpet;

	private AnimationByFrame m_charEffBg;
	private AnimationByFrame m_charEffMid;
	private AnimationByFrame m_charEffTop;
	private Image m_noramlBg;
	/**
	 * m_yqEqpSel is the armour slot being filled; handleADDPetEquip rejects item 2879 for slot 1
	 * and item 2878 for slot 2.
	 */
	private int	m_btnQLposX, m_btnQLposY, m_btnTHposX, m_yqEqpSel;
	
	/**
	 * m_startCharEff is true while the qiling effect plays and blocks the close and action
	 * buttons; m_skipEff is the skip checkbox; resetQiLing clears m_secondStage.
	 */
	private boolean m_startCharEff, m_skipEff, m_secondStage;
	private int		m_charBackUp;
	public int  	m_petSavedState;	// 请求前保存的精灵状态
	
	
   public int m_subState;
	//Pet attr=============================
	private Image m_imgSelBar, m_imgTitle, m_imgDescTitle;
	private Image m_imgTab,m_imgBtn;
	SuperListBox linePets;
//工具函数,设置提示信息
	public void setChgTip(String tipStr)
	{
		// The flag and the shared NoticeBoard text are set together, so drawChgTip only draws what
		// this call prepared.
		m_showChgtip = true;
		NoticeBoard.getIns().init(tipStr);
	}
	
	private void drawChgTip(Graphics g)
	{
		NoticeBoard.getIns().draw(g);
	}
	boolean m_showHint;
	/**
	 * Sums a fixed five slots, for example {1,0,2,0,3} gives 6.
	 */
	public int getTotalSubA()
	{
		int total = 0;
		for (int i = 0; i < 5; i++)
			total += subA[i];
		return total;
	}
	private boolean handleADDPetEquip()
	{
		// Nothing happens until the backpack picker reports input; a cursor of -1 then closes the
		// panel. The method always returns false.
		if (m_pack.handle())
		{
			int sel = m_pack.getCursel();
			if (sel == -1)
			{
				state = 0;
			}
			else
			{
				PItem pi = GameEngine.getChar().getPack(sel);
				// A non-armour item (type other than 22) shows a tip and leaves the picker open so
				// the player can choose again.
				if (pi == null || pi.m_item.m_type != 22)
				{
					setTip("请选择宠物铠甲！");
				}
				else
				{
					if ((m_yqEqpSel == 1 && pi.m_id == 2879)
							|| (m_yqEqpSel == 2 && pi.m_id == 2878))
					{
						setTip("该部位不能穿戴此装备！");
					}
					else
					{
						if (sel >= 0)
						{
							Role role = GameEngine.getChar();
							Pet pet = role.getPet(m_petseq[curpet]);
							// If the pet's level is below the item's level, a scroll tip is shown
							// and no request is sent; state still drops to 0 either way.
							if(pet.m_level < pi.m_item.m_level)
							{
								m_ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
							}else
							{
								// 先保存状态
								m_petSavedState = pet.m_state;
								// Request code 11 carries the pet index and the backpack slot of
								// the chosen armour.
								m_ge.reqPet(11, m_petseq[curpet], sel);
							}
						}
						state = 0;
					}
				}
			}
		}
		return false;
	}
	public boolean		m_cheatGuiyuan;

	private void handleGrowup()
	{
		int dx = MainCanvas.CENTER_X + 118;
		int dy = MainCanvas.CENTER_Y + 80;
		// The close button is checked first, so a press there never consumes an item.
		if (GameEngine.SetPointKeyPos(dx + 522, dy, 36, 36, false))
		{
			state = 0;
		}else
		if(m_cheatGuiyuan){
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			int gyl = moke.findPack(631);
			if(gyl == -1){
				setTip("归元露已用完,请到商城购买！");
				m_cheatGuiyuan = false;
			}else{
				m_petSavedState = pet.m_state;
				m_ge.reqPet(6, m_petseq[curpet], gyl);
			}
		}else{
		// The consume button runs its checks in order: blocked pet types, item present, pet
		// unlocked, no armour fitted. A pet above level 1 gets a confirmation tip instead of a
		// request, so only a level-1 pet sends request 6 straight away.
		if (GameEngine.SetPointKeyPos(dx + 240, dy + 264, 84, 30, false))
		{
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			if(m_ge.isLimitedPet(pet.m_id) || m_ge.canNotUseGuiyuan(pet.m_id)){
				m_ge.addScrollTip("该宠物无法归元！");
				return;
			}
			int gyl = moke.findPack(631);
			if(gyl == -1){
				setTip("归元露已用完,请到商城购买！");
				return;
			}
			if(pet.m_locked){
				setTip("请解锁后再进行此操作！");
				return;
			}
			if(pet.m_equipid >0){
				setTip("请卸下宠物铠甲后再使用归元露!");
				return;
			}
			if(pet.m_level>1){
				setTip(1,"归元后宠物等级回到1级，并遗忘所有天生技能且会进行性格重塑，是否归元？");
				
				return;
			}else{
				m_petSavedState = pet.m_state;
				m_ge.reqPet(6, m_petseq[curpet], gyl);
			}
		}
		// Runs after the consume-button check unless that path returned; while the hint is shown
		// it takes all input until Hint.handle reports it closed.
		if(m_showHint){
			if(Hint.getIns().handle()){
				m_showHint = false;
			}
			return;
		}
		if(GameEngine.SetPointKeyPos(Tools.goNbEShopBtnX-4, Tools.goNbEShopBtnY+18, 50, 50, false)){
			// The return target (this pet position, type 9) is stored before the wait message so
			// the mall can come back to this panel.
			m_ge.goNewMallAfterClose(1);
			m_ge.setBack2PetIdx(curpet);
			m_ge.setBack2Eqd_Type(9);
			m_ge.setWait("进入商城，请稍后……");
		}
		if(GameEngine.SetPointKeyPos(Tools.goNbEShopBtnX+12, Tools.goNbEShopBtnY-30, 32, 32, false)){
			// Debug builds switch on the repeating consume mode; other builds show hint 15.
			if(Tools.DEBUG){
				m_cheatGuiyuan = true;
			}else{
				m_showHint = true;
				Hint.getIns();
				Hint.setHint(15);
				}
		}else
		if (m_total > m_capacity)
		{
			KeyResult kr;
			kr = m_attrSBar.keyPressed(MainCanvas.getIns().m_key_push);
			// Key results 3, 4 and 11 all copy kr.value into m_showfrom; any other result leaves
			// the scroll position unchanged.
			if (kr.key == 3)
			{
				m_showfrom = kr.value;
			}else if (kr.key == 4)
			{
				m_showfrom = kr.value;
			}else if (kr.key == 11)
			{
				m_showfrom = kr.value;
			}			
		}}
	}
//开始宠物亲灵动画
	public void startQiling(int backUp){
		// When skipping, the backup value goes straight onto the pet with no animation; otherwise
		// the effect restarts, which needs initQiLing to have created the three animations.
		if(m_skipEff){
			m_charBackUp = backUp;
			m_startCharEff = false;
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			pet.m_charBackup = m_charBackUp;
		}else{
			m_charBackUp = backUp;
			m_startCharEff = true;
			resetQiLing();
		}
	}
	private void handleQiLing(){
		int dx = MainCanvas.CENTER_X + 231;
		int dy = MainCanvas.CENTER_Y - 2;
		// Closing is refused while the effect is still playing.
		if (GameEngine.SetPointKeyPos(dx + 350, dy, 36, 36, false) && !m_startCharEff)
		{
			state = 0;
			
		}else{
		// The skip checkbox toggles even during the effect, so it affects the next startQiling.
		if (GameEngine.SetPointKeyPos(dx + 280, dy + 32, 22, 22, false))
		{
			m_skipEff = !m_skipEff;
			
		}
		
		Role moke = GameEngine.getChar();
		Pet pet = moke.getPet(m_petseq[curpet]);
		if(!m_startCharEff){
			if(GameEngine.SetPointKeyPos( m_btnQLposX,  m_btnQLposY, 84, 30, false)){
				int qiling = moke.findPack(2978);
				if(qiling == -1){
					m_ge.addScrollTip("灵引数量不足！");
					return;
				}
				if(pet.m_locked){
					setTip("请解锁后再进行此操作！");
					return;
				}	
				// Request 21 sends the pet index and the slot of item 2978; a missing item or a
				// locked pet returns early with a tip.
				m_ge.reqPet(21, m_petseq[curpet], qiling);
			}
			
			// The second button only sends request 22 when the pet holds a positive m_charBackup.
			if(GameEngine.SetPointKeyPos( m_btnTHposX, m_btnQLposY, 84, 30, false) && pet.m_charBackup >0){
				m_ge.reqPet(22, m_petseq[curpet]);
			}
		}
		}
	}
	private void initQiLing(Pet pet){
		// Loads the frame sets once; later calls see m_charEffBg already set and reuse them. The
		// middle layer is anchored at (102, 70), that is 126-24 and 92-22.
		if(m_charEffBg == null){
			String url1 = "/res/pic/AnimBf/charEffect/1_";	//起始目录
			String url2 = "/res/pic/AnimBf/charEffect/2_";
			String url3 = "/res/pic/AnimBf/charEffect/3_";

			m_charEffBg = new AnimationByFrame();	// 底部的泡泡
			m_charEffBg.initByFrame(url1, 24);
			m_charEffBg.setLoop(false);
			m_charEffMid = new AnimationByFrame();	//中部的爆炸
			m_charEffMid.initByFrame(url3, 17);
			m_charEffMid.setAnchor(126 - 24, 92 - 22);
			m_charEffMid.setLoop(false);
			m_charEffTop = new AnimationByFrame();	//顶部的光
			m_charEffTop.initByFrame(url2, 24);
			m_charEffTop.setLoop(false);
			
			m_noramlBg = Tools.loadImageCommon("/res/pic/AnimBf/charEffect/1_23.png");
		}
		
		
		
	}
	private void resetQiLing(){
		m_charEffBg.reSet();
		m_charEffMid.reSet();
		m_charEffTop.reSet();
		m_secondStage = false;
	}
	private void drawSkillList(Graphics g){
		// All six images load together on first draw, keyed on m_imgTitle alone.
		if(m_imgTitle == null){
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/titles.png");
			m_imgDescTitle = Tools.loadImageCommon( "/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon( "/res/pic/newUI/petUI/tabSkill.png");
			m_imgSelBar = Tools.loadImageCommon( "/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon( "/res/pic/newUI/petUI/buttons.png");
			imgRefreshHook = Tools.loadImageCommon( "/res/pic/newUI/jianlingUI/refreshHook.png");

		}
		
		//main divide
		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;
		BasicNewUI.drawNormalTabDivid(g);
		BasicNewUI.drawDivid(g, dx, dy);
		if(curtab < 2){//进阶技能
			Tools.drawImage(g, m_imgDescTitle, 0, 0, 120, 28, dx+30, dy+12);
		}else{
			Tools.drawImage(g, m_imgDescTitle, 0, 56, 120, 28, dx+30, dy+12);
		
		}
		//tab
		dx = MainCanvas.CENTER_X + 62;
		dy = MainCanvas.CENTER_Y + 98;
		// Tab i takes image row i*42 and is drawn 48 px below the previous one; the selected tab
		// uses source column 0 and the others column 98.
		for (int i = 0; i < 4; i++) {
			if(i == curtab){
				Tools.drawImage(g, m_imgTab, 0, 0+i*42, 98, 42, dx, dy+48*i);
			}else{
				Tools.drawImage(g, m_imgTab, 98, 0+i*42, 98, 42, dx, dy+48*i);
				
			}
		}
		//main area
		dx = MainCanvas.CENTER_X + 170;
		dy = MainCanvas.CENTER_Y + 100;
		int dw = 35;
		int dh = 22;
		int subx1 = 70;//名称
		int subx2 = 182;//等级
		int subx3 = 254;//进阶前
		int subx4 = 326;//进阶后
		int halfw = 18;
		Tools.drawImage(g, m_imgTitle, 0, 0, dw, dh, dx+subx1, dy);
		Tools.drawImage(g, m_imgTitle, 0, dh, dw, dh, dx+subx2, dy);
		// Tabs 0 and 1 show before/after column headers; tabs 2 and 3 show a single header in the
		// last column.
		if(curtab < 2){//进阶技能
			Tools.drawImage(g, m_imgTitle, 0, 44, dw, dh, dx+subx3, dy);
			Tools.drawImage(g, m_imgTitle, 0, 66, dw, dh, dx+subx4, dy);
		}else if(curtab == 2){
			Tools.drawImage(g, m_imgTitle, 0, 88, dw, dh, dx+subx4, dy);
		}else if(curtab == 3){
			Tools.drawImage(g, m_imgTitle, 0, 110, dw, dh, dx+subx4, dy);
		}
		Role m_me = GameEngine.getChar();
		Pet pet = null;
		
		dx = MainCanvas.CENTER_X + 170+0;
		dy = MainCanvas.CENTER_Y + 134;
		int lineGap = 44;
		
		if(linePets == null){
			return;
		}
		if(curpet >= 0){
			pet = m_me.getPet(m_petseq[curpet]);
		}
		// 选择条的起始纵坐标
		int sy = dy - 8;
		if(curtab < 2){//进阶技能
			drawSkills(g, dx, dy);
		}else
		if(curtab == 2){
			String info = "锁定的技能不会被遗忘，锁定的技能数量越多消耗的灵丹数量就越多！";
			Tools.DrawTextWarpSmallFont(g, info, dx+420, MainCanvas.CENTER_Y + 140, 152, 0x34220f, 26);
			// Each learnSkills row passes element 1 to findSkill for the name and element 0 to
			// getSkillLv for the level.
			if(learnSkills != null)
			for (int i = 0,total = learnSkills.length; i < total; i++)
			{
				int sid = learnSkills[i][1];
				SkillDef skd = m_ge.findSkill(sid);
				String skillName = skd.name;
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx+10, sy+lineGap*i);
				if(isSelected(i)){
					Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx+10, sy+lineGap*i);
				}
				g.setColor(0x34220f);
				int anchor = Graphics.HCENTER|Graphics.VCENTER;
				g.drawSizedString(skillName, 18, dx+subx1+halfw, dy, anchor);//技能名称
				g.drawSizedString(Integer.toString(pet.getSkillLv(learnSkills[i][0])), 18, dx+subx2+halfw,dy, anchor);//技能等级
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx+subx4+halfw-10, dy);
				if(isSelected(i)){
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx+subx4+halfw-10, dy);
				}
				dy += lineGap;
				
			}
			skillBookPosX = MainCanvas.CENTER_X + 170+412;
			skillBookPosY = MainCanvas.CENTER_Y + 296+56;
			PItem pi = null;
			ItemsGridNew.drawItemBg( g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY-58);
			pi = new PItem(2957);
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}			
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY-58+ItemsGridNew.itemOffY,20);
				}

				// 名称
				g.setColor(0x9400D3);
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY-58+28, 0);
			}
			int itemN = m_me.findPackNum(2957);
			int lockedN = Tools.getBitValActivedCnts(skillLock,7);
			// The item cost grows with the square of lockedN, the count Tools.getBitValActivedCnts
			// takes from skillLock: 3 locks need 9. Nothing is drawn while need is 0.
			int need = lockedN*lockedN;
			if(need > 0){
				String ss = ""+itemN+"/"+need;
				// Right-aligns the text by 7 px per character: "4/9" has 3 characters and shifts
				// 21 px left.
				GameEngine.drawDigit3TwoNum(g, skillBookPosX+47-ss.length()*7, skillBookPosY-58+37, itemN, need);
			}
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
			pi = null;
			// A skillLearnInput of -1 means no book is chosen, so the placeholder text is drawn.
			if(skillLearnInput >=0){
				pi = m_me.getPack(skillLearnInput);
			}
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY+ItemsGridNew.itemOffY,20);
				}
				if(pi.m_num >0){
					String ss = ""+pi.m_num;
					GameEngine.drawDigit3(g, 0, skillBookPosX+46-ss.length()*7, skillBookPosY+36, pi.m_num);
				}
				// 名称
				g.setColor(0x34220f);
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
			}else{
				g.setColor(0x34220f);
				g.drawSizedString("添加技能书", 16, skillBookPosX+52, skillBookPosY+28, 0);
			}

			// btnTr
			Tools.drawImage(g, m_imgBtn, 0,90,84,30,MainCanvas.CENTER_X +622 , MainCanvas.CENTER_Y +406);
			if(m_aniBtn!=null)
				m_aniBtn.drawAni(g, MainCanvas.CENTER_X +664 , MainCanvas.CENTER_Y +421);
			// The backpack picker is drawn last so it covers the panel while m_subState is 1.
			if(m_subState == 1){
				m_pack.draw(g);
			}
		}else{
			String info = "100级普通宠物技能或者任意等级仙级宠物技能即可替换成指定的1级仙级宠物技能！";
			Tools.DrawTextWarpSmallFont(g, info, dx+420, MainCanvas.CENTER_Y + 140, 152, 0x34220f, 26);
			if(learnSkills != null){
			for (int i = 0,total = learnSkills.length; i < total; i++)
			{
				int sid = learnSkills[i][1];
				SkillDef skd = m_ge.findSkill(sid);
				String skillName = skd.name;
			
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx+10, sy+lineGap*i);
				// On this tab skillLock is compared directly with the row index, so exactly one
				// row can be highlighted.
				if(skillLock == i){
					Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx+10, sy+lineGap*skillLock);
				}
				g.setColor(0x34220f);
				int anchor = Graphics.HCENTER|Graphics.VCENTER;
				g.drawSizedString(skillName, 18, dx+subx1+halfw, dy, anchor);//技能名称
				g.drawSizedString(Integer.toString(pet.getSkillLv(learnSkills[i][0])), 18, dx+subx2+halfw,dy, anchor);//技能等级
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx+subx4+halfw-10, dy);
				if(skillLock == i){
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx+subx4+halfw-10, dy);
				}
				dy += lineGap;
				
			}
			skillBookPosX = MainCanvas.CENTER_X + 170+412;
			skillBookPosY = MainCanvas.CENTER_Y + 296+56;
			PItem pi = null;
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
			if(skillLearnInput >=0){
				pi = m_me.getPack(skillLearnInput);
			}
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY+ItemsGridNew.itemOffY,20);
				}
				// 名称
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
			}else{
				g.drawSizedString("添加技能书", 16, skillBookPosX+52, skillBookPosY+28, 0);
			}

			// btnTr
			Tools.drawImage(g, m_imgBtn, 0,90,84,30,MainCanvas.CENTER_X +622 , MainCanvas.CENTER_Y +406);
			if(m_aniBtn!=null)
				m_aniBtn.drawAni(g, MainCanvas.CENTER_X +664 , MainCanvas.CENTER_Y +421);
			if(m_subState == 1){
				m_pack.draw(g);
			}
			}
		}
		}

	private int skillBookPosX;
	private int skillBookPosY;
	private int 	skillLock;
	/**
	 * Starts at -1, meaning no backpack slot has been put in as a skill book.
	 */
	private int		skillLearnInput = -1;
	private int[][] learnSkills;
	private Image imgRefreshHook;

}
