/*
 * Runs the pet screen: it builds the animation for a pet, and each frame turns input into actions,
 * chosen by the integer `state`. A tip or change-tip, while shown, takes all input first. State 0
 * is the main list, with touch buttons checked against widget anchors. The other states each hand
 * off to their own handler until that handler sets `state` back to 0. List rows are mapped to the
 * character's pet slots through `m_petseq`, and `curpet` holds the chosen row. Before most pet
 * requests go to the engine, the pet's current `m_state` is saved in `m_petSavedState`.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Image;

/**
 * Acts as the callback for the widgets it drives; for example it passes itself to
 * `InputNumberBoard.initByTitle` when points are added.
 */
class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
    /**
     * Scroll state for the equipment detail panel: `m_showfrom` is the first visible line, and
     * scrolling only happens when `m_total` is larger than `m_capacity`.
     */
    private int m_showfrom, m_total;
    public int m_petSavedState;
    
    /**
     * Only type 0 turns on the action buttons; types 1 to 3 only change the selection.
     */
    private byte m_type;
    
    private boolean m_showtip;
    private boolean m_showChgtip;
    
    // UI
    private Widget      wPetShow;
    private GameEngine  m_ge;
    /**
     * Values used here: 0 main list, 2 growup, 3 item use from backpack, 5 qiling, 6 equipment
     * detail, 7 add equipment, 8 attribute point input, 10 skill, 11 talent, 12 juexing.
     */
    private int         state;
    /**
     * List row index into `m_petseq`; -1 means no pet is selected.
     */
    private int         curpet;
    private int         curtab;
    private int         showfrom;
    int focusAddPoint;
    /**
     * Maps a list row to the character's pet slot, so only eight rows can be addressed.
     */
    private byte[] m_petseq = new byte[8];
    private int m_skillbook;
    
    private Backpack m_pack;
    
    /**
     * Which equipment cell was tapped: 0 is the main cell, and 1 and 2 are the extra cells of a
     * real YQ pet, each one cell further left. It moves the detail panel and chooses the unequip
     * code.
     */
    private int m_yqEqpSel;
    
    SuperListBox linePets;
    
    private Image m_imgEqpInfoBg, m_btnUneqp;
    ComplexText m_attrCt;

    /**
     * Returns null for a null pet. Fixed ids pick a named resource and clip, and every other id
     * builds a "btm<id>" name. The first argument carries the stage suffix, but the second never
     * does. For example, id 82 at stage 2 gives "btm82_j2_2" and "btm82_3". The 80–84 and default
     * branches leave the current clip unchanged.
     */
    public static Animation loadPet( Pet pet )
    {
        if ( pet == null )
            return null;

        Animation apet;
        int petId = GameEngine.getPetRealId(pet.m_id);
        int petJie = GameEngine.getPetJie(pet.m_id);
        if ( petId == 100 )
        {
            apet = AniManager.getInstance().getAni("r_calabash", "r_calabash");
            apet.SetCurAni(3);
        }
        else if ( petId == 101 )
        {
            apet = AniManager.getInstance().getAni("r_wolf", "r_wolf");
            apet.SetCurAni(3);
        }
        else if ( petId == 102 )
        {
            apet = AniManager.getInstance().getAni("r_kylin", "r_kylin");
            apet.SetCurAni(3);
        }
        else if ( petId == 103 )
        {
            apet = AniManager.getInstance().getAni("r_phnx", "r_phnx");
            apet.SetCurAni(3);
        }
        else if ( petId == 104 )
        {
            apet = AniManager.getInstance().getAni("r_hellhound", "r_hellhound");
            apet.SetCurAni(3);
        }
        else if ( petId == 105 )
        {
            apet = AniManager.getInstance().getAni("r_unicorn", "r_unicorn");
            apet.SetCurAni(3);
        }
        else if ( petId == 106 )
        {
            apet = AniManager.getInstance().getAni("r_unicornB", "r_unicorn");
            apet.SetCurAni(3);
        }
        else if ( petId == 62 )
        {
            apet = AniManager.getInstance().getAni("btm62", "btm62");
            apet.SetCurAni(3);
        }
        else if ( petId == 63 || petId == 64 )
        {
            apet = AniManager.getInstance().getAni("btm" + petId, "btm" + petId);
            apet.SetCurAni(3);
        }
        else if ( isYaQing(petId) || (petId >= 201 && petId <= 206) )
        {
            // Ids 201–206 keep plain "btm65" at any stage, because the stage and equipment checks
            // run only for YaQing ids.
            String s = "btm65";
            String ani = s;
            if ( isYaQing(petId) )
            {
                // The stage variant comes before the equipment-class-10 variant, so a staged pet
                // never gets "btm65_s".
                if ( petJie > 0 )
                {
                    s = "btm65_jj" + petJie;
                    ani = "btm65_jj";
                }
                else if ( pet.m_Equip != null && pet.m_Equip.m_class == 10 )
                {
                    s = "btm65_s";
                    ani = s;
                }
            }
            apet = AniManager.getInstance().getAni(s, ani);
            apet.SetCurAni(1);
        }
        // a pet with a stage (jie) above 0 uses the "_j<stage>" variant of its animation
        else if ( petId == 80 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_2", "btm" + petId + "_2");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_2", "btm" + petId + "_2");
        }
        else if ( petId == 81 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_1", "btm" + petId + "_1");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_1", "btm" + petId + "_1");
        }
        else if ( petId >= 82 && petId <= 84 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_2", "btm" + petId + "_3");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_2", "btm" + petId + "_3");
        }
        else if ( petJie > 0 )
        {
            apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie, "btm" + petId);
        }
        else
        {
            apet = AniManager.getInstance().getAni("btm" + petId, "btm" + petId);
        }
        return apet;
    }
    
    /**
     * Turns the selected row into a pet slot, and gives -1 when nothing is selected.
     */
    public int getCurPet()
    {
        return curpet!=-1 ? (int)m_petseq[curpet] : -1;
    }

    /**
     * Sorts again, then clamps the selection to the new last row. For example, with row 2 chosen
     * and three pets becoming two, the row clamps to 1. When no pets are left it clamps to -1, so
     * no animation is loaded, and the list down-index gets -1.
     */
    public void removePet( int ind )
    {
        sortPet();
        if ( getCurpet() >= GameEngine.getChar().getPetNum() )
            setCurpet(GameEngine.getChar().getPetNum()-1);
        
        if ( getCurpet() >= 0 )
        {
            loadPet( getCurpet() );
            linePets.setIndex( getCurpet() );
        }
        linePets.setDownIndex(getCurpet());
    }
    
    /**
     * Returns true only when the screen should close. The tips are modal, so while one shows,
     * nothing else is handled.
     */
    public boolean handle()
    {
        if ( m_showtip )
        {
            handleTip();            
            return false;
        }
        
        if ( m_showChgtip )
        {
        	handleChgTip();            
            return false;
        }
        
        if ( state == 0 )
        {
            if ( linePets != null )
            {
            	// This pet comes from the old row, before this frame's key changes the selection.
            	Pet pet = curpet != -1 ? GameEngine.getChar().getPet(m_petseq[curpet]) : null;
                // Keys 3/4/5 move the selection, key 1 closes, and key 2 is a tap on a row.
                KeyResult kr = linePets.keyPressedNoSBar(0);
                if ( kr.key==3 ||
                        kr.key==4 ||
                        kr.key==5 )
                {
                    setCurpet(kr.value);
                    loadPet(kr.value);
                } else if ( kr.key == 1 ) {
                    setCurpet(-1);
					return true;
                }
				else if ( kr.key == 2 )
				{
					if ( m_type==0 ) {
                        // With an empty list, a tap closes the screen.
                        if (GameEngine.getChar().getPetNum() == 0) {
                            setCurpet(-1);
                            return true;
                        }
						setCurpet(kr.value);
						loadPet(kr.value);

						// Read again, since `curpet` has just changed.
						pet = GameEngine.getChar().getPet(m_petseq[curpet]);
						// For a real YQ pet whose equipment is not yet read, it sends request 50
						// once.
						if (m_ge.isRealYQ(pet.m_id) && !pet.m_yqEqpReaded) {
							m_petSavedState = pet.m_state;
							m_ge.reqPetTalentDeal(50, m_petseq[curpet]);
						}
					}
					else if (m_type==1||m_type==2||m_type==3)
					{
						// ignore
						if ( curpet == kr.value )
							return true;
						setCurpet(kr.value);
						loadPet(kr.value);
					}
				}

				if (m_type==0)
				{
					if ( curpet == -1 ) //list has no pet
						return false;

					if( pet==null )
						return false;
					int dx = wPetShow.findAnchor(124).getX();
					int dy = wPetShow.findAnchor(124).getY();

					// A column of 40×40 buttons at anchor 124, 53 px apart; for example i=2 is
					// tested at dy+106. A real YQ pet gets a fourth button, for talents.
					int n = 3;
					if (m_ge.isRealYQ(pet.m_id))
						n = 4;

					for ( int i=0; i<n; ++i )
					{
						if ( GameEngine.SetPointKeyPos(dx, dy+53*i, 40,40, false) )
						{
							if ( i==0 ) //物品
							{
                                // Item use is blocked while `m_isInKunLun` is set, and the screen
                                // stays in state 0.
                                if (GameEngine.getChar().m_isInKunLun) {
                                    setTip("本场景不能使用!");
                                    state = 0;
                                    return false;
                                }
								state = 3;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);
								m_pack.setLimit(0, 21);
								m_pack.setInput(0);
								BasicNewUI.reSetTitle(1);
							}
							else if (i==1)//技能
							{
								state = 10;
								curtab = 0;
								showfrom = 0;
								m_skillbook = -1;
								changeTab();
							}
							else if (i==2)//提升
							{
								state = 2;
								initPetGrowUp();
							}
							else
							{
								state = 11;
								curtab = 0;
								BasicNewUI.reSetTitle(26);
								m_ge.reqPetTalent(m_petseq[curpet], 1);
								m_curSelTalent = 0;
							}
						} // if pos
					}

					dx = wPetShow.findAnchor(128).getX();
					dy = wPetShow.findAnchor(128).getY();
					// Only for real id 70, and only outside `m_isInKuafu`. Level 100 or more opens
					// state 12; a lower level only shows a scroll tip.
					if (pet != null && GameEngine.getPetRealId(pet.m_id)==70 && GameEngine.SetPointKeyPos(dx, dy, 40,40, false))
					{//觉醒
						if ( m_ge.m_isInKuafu == false )
						{
						if (pet.m_level >= 100) {
							state = 12;
							curtab = 0;
							BasicNewUI.reSetTitle(38);
							m_ge.reqYQJX_Exec(7, m_petseq[curpet]);
							initYQJX();
						} else {
							m_ge.addScrollTip("鸦青等级达到100级开启觉醒功能！");
						}
						}
					}

					dx = wPetShow.findAnchor(125).getX();
					dy = wPetShow.findAnchor(125).getY();
					// The button 42 px left of anchor 125 asks for VIP level 5 and 10000 tongbao
					// before it shows confirm tip 8.
					if (GameEngine.SetPointKeyPos(dx - 42, dy, 40,40, false))
					{//更换宠物性别
						Role r = GameEngine.getChar();
						if (r.m_vipLv < 5) {
							m_ge.addScrollTip("至尊5解锁宠物性别更换功能！");
						} else if (r.getTongbao() < 10000) {
							m_ge.addScrollTip("通宝数量不足10000！");
						} else {
							setTip(8, "是否花费10000通宝更换当前宠物性别？");
						}
					}

					// The second column at anchor 125 reuses `n`. An id above 1000 gets three
					// buttons, unless id%1000 is 84 or it is JX YQ; for example 1084 gets four. An
					// id of 1000 or less always gets four, and the fourth opens qiling.
					if (pet.m_id>1000) 
					{
						n = 3;
						if ( pet.m_id%1000==84 || m_ge.isJXYQ(pet.m_id) )
							n = 4;
					} else {
						n = 4;
					}

					for ( int i=0; i<n; ++i )
					{
						if ( GameEngine.SetPointKeyPos(dx, dy+53*i, 40,40, false) )
						{
							if ( i==0 )
							{
								m_petSavedState = pet.m_state;
								// An unbound pet needs confirm tip 3 before it fights; a bound pet
								// fights at once.
								if ( pet.isBinding() == false )
									setTip(3,"宠物出战即绑定,是否真的要出战？");
								else
									m_ge.fightPet(m_petseq[curpet]);
							}
							else if ( i==1 )
							{
								m_petSavedState = pet.m_state;
								m_ge.followPet(m_petseq[curpet]);
							}
							else if ( i==2 )
							{
								m_petSavedState = pet.m_state;
								m_ge.restPet(m_petseq[curpet]);
							}
							else
							{
								state = 5;
								initQiLing(pet);
							}
						}
					}

					dx = wPetShow.findAnchor(126).getX();
					dy = wPetShow.findAnchor(126).getY();
					// Three 26×26 buttons at anchor 126, 46 px apart: release, rename, lock.
					for( int i=0 ; i<3; i++)
					{
						if ( GameEngine.SetPointKeyPos(dx+i*46, dy, 26,26, false) )
						{
							if (i==0)
							{
								if (pet.m_locked) {
									setTip("请解锁后再进行此操作！");
								}
								else if(pet.m_equipid > 0) {
									setTip("请卸下宠物铠甲后再进行此操作!");
								} else {
									setTip(2, "是否真的要遗弃？");
								}
							}
							else if(i==1)
							{
								if (m_ge.isLimitedPet(pet.m_id)) {
									m_ge.addScrollTip("该宠物无法改名！");
									return false;
								}
								// Renaming needs level 35 or more and intimacy of 10000 or more;
								// otherwise a change-tip tells which one is short.
								if (pet.m_level>=35 && pet.m_intimacy>=10000) {
									setTip(4, "确定要消耗1000宠物亲密进行改名吗？");
		                            
									m_petSavedState = pet.m_state;
								} else {
									state=0;
									if (pet.m_level<35) {
										setChgTip("只有35级以上的宠物才能改名");
									} else {
										setChgTip("只有亲密度达到10000以上的宠物才能改名");
									}
								}
							}
							else
							{
								// A locked pet asks for the password through input 40, and its
								// slot is kept in `m_savedUnlockIdx` for the reply. Locking sets
								// `m_locked` on the local pet before the request goes out, and it
								// needs a safe code that is not empty.
								if (pet.m_locked) {
									m_petSavedState = pet.m_state;
									m_ge.goInput(40, "请输入安全锁密码");
									m_ge.m_savedUnlockIdx = m_petseq[curpet];
								} else {
									if(GameEngine.getChar().getSafeCode() == null || GameEngine.getChar().getSafeCode().length()<1) {
										setTip("您还未设置安全锁密码，在钱庄老板处可以设置。");
									} else {
										m_petSavedState = pet.m_state;
										pet.m_locked = true;
										m_ge.reqLockPet(m_petseq[curpet]);
									}
								}
							}
						}
					}

					// The main equipment cell is the third cell from anchor 116, at an offset of
					// two cells of `itembackW`+4.
					dx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*2;
					dy = wPetShow.findAnchor(116).getY();

					if ( GameEngine.SetPointKeyPos(dx, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
					{
						if ( pet.m_Equip != null )
						{
							// Asks for the item description if it has none, before it opens the
							// detail panel.
							if ( pet.m_Equip.m_item != null && pet.m_Equip.m_item.m_desc==null )
								m_ge.reqItemDesc(pet.m_Equip.m_id);
							
							goPetEqpInfoInit();
						}
						else
						{
							state = 7;
							if ( m_pack == null )
								m_pack = new Backpack(m_ge,1);

							m_pack.setInput(0);
						}
						
						m_yqEqpSel = 0;
					}
					
					if ( m_ge.isRealYQ(pet.m_id) )
					{					
						// The extra YQ cells are one and two cells left of the main cell, and each
						// is read from `m_yqEquipId[0]` or `[1]`.
						if ( GameEngine.SetPointKeyPos(dx - ItemsGridNew.itembackW - 4, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
						{
							if ( pet.m_yqEquipId != null && pet.m_yqEquipId[0] > 0 )
							{
								goPetEqpInfoInit();
							}
							else
							{
								state = 7;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);

								m_pack.setInput(0);
							}
								
							m_yqEqpSel = 1;
						}
				
						if ( GameEngine.SetPointKeyPos(dx - (ItemsGridNew.itembackW+4)*2, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
						{
							if ( pet.m_yqEquipId != null && pet.m_yqEquipId[1] > 0 )
							{
								goPetEqpInfoInit();
							}
							else
							{
								state = 7;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);

								m_pack.setInput(0);
							}
							
							m_yqEqpSel = 2;
						}
					}	

					// Five attribute rows at anchors 119–123, each hit at x+108, y-4 in a 32 px
					// square. It allows at most `m_apoint` minus the points already pending from
					// `getTotalSubA()`.
					for ( int i=0; i<5; ++i )
					{
						dx = wPetShow.findAnchor(i+119).getX() + 108;
						dy = wPetShow.findAnchor(i+119).getY()-4;
						if (GameEngine.SetPointKeyPos(dx, dy, 32, 32, false)) {
							if (pet.m_locked) {
								setTip("请解锁后再进行此操作！");
							} else {
								if ( pet.m_apoint > 0 ) // can add attr
								{
									state = 8;
									focusAddPoint = i;
									int max = pet.m_apoint - getTotalSubA();
									InputNumberBoard.getIns().initByTitle(max, 2, this);
									String[] Attr = {"体质","力量","敏捷","灵力","耐力"};
									InputNumberBoard.getIns().setOneItem(Attr[focusAddPoint]+" + ");
								}
							}
						}
					}
					
				} // if m_type
            }

			// Tested for every state-0 frame, even when `linePets` is null.
			if ( BasicNewUI.touchButton(m_ge)==1 )
			{
				setCurpet(-1);
				return true;
			}
		}
		else if ( state == 2 )
		{
			handleGrowup();
		}
		else if ( state == 5 )
		{
			handleQiLing();
		}
		else if ( state == 3 )
		{
			// Once the backpack finishes, the screen goes back to state 0; a selection below 0
			// means it was cancelled. A locked item can still be used only if it is type 21. Item
			// 631 or any type-21 item is refused for a locked or limited pet.
			if ( m_pack.handle() )
			{
				int sel = m_pack.getCursel();

				state = 0;

				Role r = GameEngine.getChar();
				if ( sel >= 0 )
				{
					Pet pet = r.getPet(m_petseq[curpet]);
					PItem pi = r.getPack(sel);
					if ( r.getPack(sel).m_locked && pi.m_type!=21 ) 
					{
						setTip("该物品已加锁！");
					}
					else if ( pet.m_locked && (pi.m_id==631||pi.m_type==21) )
					{
						setTip("宠物已加锁！不能使用！");
					}
					else if ( m_ge.isLimitedPet(pet.m_id) && (pi.m_id==631||pi.m_type==21) )
					{
						m_ge.addScrollTip("该宠物无法使用！");
					}
					else
					{
						m_petSavedState = pet.m_state;
						m_ge.reqPet(6, m_petseq[curpet], sel);
					}
				}
				BasicNewUI.reSetTitle(21);
			}
		}
		else if ( state == 10 )
		{
			handleSkill();
		}
		else if ( state == 11 )
		{
			handleTalent();
		}
		else if ( state == 12 )
		{
			handleYQJuexing();
		}
		else if ( state == 6 )
		{
			handleEquipDetail();
		}
		else if ( state == 7 )
		{
			handleADDPetEquip();
		}
		else if ( state == 8 )
		{
			// Key 2 confirms and key 1 cancels. A confirmed number of 0 sends nothing. Otherwise
			// the request is sent, and the points are applied to the local pet once for each
			// point.
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				state = 0;
				int num = kr.value;
                if (num > 0) {
                    Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);

                    m_ge.reqPet(20, m_petseq[curpet], focusAddPoint+1, num);
                    
                    for (int i=0; i<num; i++) {
                    	pet.assignAttr(focusAddPoint+1);
                    }
                }
			}
			else if ( kr.key == 1)
			{
				state = 0;
			}
		}
		
		return false;
	}
	
	/**
	 * Places the panel so that it ends at the left edge of the tapped cell, which is why it uses
	 * `m_yqEqpSel` and the image width. It clears `m_attrCt`, sets 13 visible lines, and puts a
	 * 320 px scroll bar 298 px right of the panel.
	 */
	private void goPetEqpInfoInit()
	{
		state = 6;
		m_showfrom = 0;
		m_attrCt = null;
		m_imgEqpInfoBg = Tools.loadImageCommon("/res/pic/newUI/petUI/equipInfoBg.png");
		m_btnUneqp = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		int dw = m_imgEqpInfoBg.getWidth();
		
		int sx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*(2-m_yqEqpSel)-dw;
		int sy = wPetShow.findAnchor(116).getY();
		
		m_capacity = 13;
		ScrollBar.getIns().init(sx+18+280, sy+80, 320, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx+18+280);
		ScrollBar.getIns().setCoverx(280);
	}
	
	/**
	 * After a sort the selection goes back to row 0, and the saved state is cleared.
	 */
	public void updatePetSort()
	{
		sortPet();
		setCurpet(0);
		linePets.setDownIndex(0);
		loadPet( getCurpet() );
		m_petSavedState = 0;
	}
	
	/**
	 * `m_capacity` is the number of visible detail lines; `m_curSelTalent` is reset each time
	 * talents open.
	 */
	private int m_capacity, m_curSelTalent;
	/**
	 * Always returns false. The 28×28 close hit sits just left of the tapped cell. The 84×30
	 * unequip button is 182 px further left and 356 px down. It sends request 11 with slot code
	 * -1, 201 or 202, but only when the backpack has room.
	 */
	private boolean handleEquipDetail()
	{
		int sx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*(2-m_yqEqpSel)-28;
		int sy = wPetShow.findAnchor(116).getY();
		if ( GameEngine.SetPointKeyPos(sx, sy, 28,28, false) )
		{
			state = 0;
		}
		Role r = GameEngine.getChar();
		if (GameEngine.SetPointKeyPos(sx-140 - 42, sy+356, 84,30, false))
		{
			state = 0;

			Pet pet = r.getPet(m_petseq[curpet]);
			if ( pet == null )
				return false;
			
			if ( m_yqEqpSel == 0 )
			{
				if ( pet.m_Equip != null )
				{
					if ( r.isPackFull() )
					{
						m_ge.addScrollTip("背包空间不足，请清理后再来！");
					}
					else
					{
						m_petSavedState = pet.m_state;
						m_ge.reqPet(11, m_petseq[curpet], -1);
					}
				}
			}
			else if ( m_yqEqpSel == 1 )
			{
				if ( r.isPackFull() )
				{
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}
				else
				{
					m_petSavedState = pet.m_state;
					m_ge.reqPet(11, m_petseq[curpet], 201);
				}
			}
			else if ( m_yqEqpSel == 2 )
			{
				if ( r.isPackFull() )
				{
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}
				else
				{
					m_petSavedState = pet.m_state;
					m_ge.reqPet(11, m_petseq[curpet], 202);
				}
			}
		}
		
		// Scroll keys 3, 4 and 11 all move `m_showfrom` to the value the bar reports.
		if ( m_total > m_capacity )
		{
			KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
		
			if ( kr.key == 3 )
			{
				m_showfrom = kr.value;
			}
			else if ( kr.key == 4 )
			{
				m_showfrom = kr.value;
			}
			else if ( kr.key==11 )
			{
				m_showfrom = kr.value;
			}
		}
		
		return false;
	}
	
}
