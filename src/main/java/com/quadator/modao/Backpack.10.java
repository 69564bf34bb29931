package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import javax.microedition.lcdui.Graphics;

class Backpack implements IContainer, InputBoardImpl, NoticeBoardImpl, AnchorImpl, ListLineImpl {

    private static int m_nitem;

    private static int[] m_menu = new int[10];

    private int m_heroBgStartX;
    private int m_eqpTab;
    private int m_subTab;

    private int m_showDetail;

    private int m_sind;
    private int m_snum;

    private boolean m_showtip;
    private int m_tiptype;

    public static int[][] EQUIP_OFFSET;
    public int getCursel(){	return m_sind;		}
    public int getCurNum(){	return m_snum;		}

    private int m_iconStatX;
    private int m_iconStatY;
    private GameEngine ge;
    private int m_heroBgStartY;

    // res 5: ask for the safe-lock password to unlock; res 4: lock the selected item
    private boolean dealItemLockTodo(int res){
    	// pi is only fetched for the normal pack (m_showDetail 1), and only that branch below
    	// dereferences it.
    	int index = ItemsGridNew.getIns().getSelect();
    	Role r = GameEngine.getChar();
    	PItem pi =null;
    	if(m_showDetail == 1){
    		pi = r.getPack(index);
    	}else if(m_showDetail == 5){
    		r.getYuanshenPack(index);
    	}
        // Input ids 47 and 39 pick the yuanshen or normal pack unlock; m_savedUnlockIdx keeps the
        // slot for the password handler.
        if(res == 5){
        	if(m_showDetail == 5){
        		ge.goInput(47, "请输入安全锁密码");
        		ge.m_savedUnlockIdx = index;
        	}else if(m_showDetail == 1){
        		ge.goInput(39, "请输入安全锁密码");
        		ge.m_savedUnlockIdx = index;
        	}
            m_showDetail = 0;	// hide detail page
        }else if(res == 4){
        	// A null or empty safe code means no password is set, so nothing is locked.
        	if(r.getSafeCode() == null || r.getSafeCode().length() < 1){
        		setTip("您还未设置安全锁密码，在钱庄老板处可以设置！");
        	}else if(m_showDetail == 1){
        		pi.m_locked = true;
                ge.reqLockItem(index);
        	}else if(m_showDetail == 5){
        		ge.reqYuanshenLock(index);
        	}
        }
      // Always false, whatever the action.
      return false;
    }

    private void drawPack(Graphics g){
    	ItemsGridNew.getIns().draw(g);
    }

	public int LeftEquipTouched(){
		int cursel = -1;

		int dx = m_heroBgStartX + 8;
		int dy = m_heroBgStartY + 8;
        // All 12 slots are tested and the last hit wins; -1 means no slot was touched.
        // EQUIP_OFFSET needs at least 12 rows.
        for(int i = 0; i < 12; i++){
        	int posx = dx+EQUIP_OFFSET[i][0];
        	int posy = dy+EQUIP_OFFSET[i][1];
        	
    		if(GameEngine.SetPointKeyPos(posx, posy, 48, 48, false))
        	{
        		cursel = i;					
        	}
        }
        return cursel;
	}

    private void touchIcons(){
    	// Icons only react while no detail page is shown.
    	if(m_showDetail <= 0){
    		for (int i = 0; i < 3; i++){
    				// Three 40x43 icons spaced 98 px apart; icons 0 and 1 send recovery requests
    				// with their own index, icon 2 sorts the current sub tab.
    				if (GameEngine.SetPointKeyPos(m_iconStatX + i * 98, m_iconStatY, 40, 43 , false)){
    					
    					if(i != 2)
    					{
    						ge.reqEasyRecover(i);
    					}
    					else
    					{
            				if(m_subTab == 0){
            					ge.reqSortPack(1);
            				}else if(m_subTab == 1){
            					ge.reqJianLingPackSort();
            					ge.m_needLoadJlEff = true;
            				}else if(m_subTab == 2){
            					ge.reqJianYiPackSort();
            				}else{
            					ge.reqYuanshenSort();
            				}
    					}
        			}
    		}
    	}
    }
    
    

    private void touchEqpTab(){
    	// Two tabs, each 27 wide and 136 tall, stacked left of the hero background; tab 1 starts
    	// at taby + 136.
    	int tabx = m_heroBgStartX - 27;
    	int taby = m_heroBgStartY+6;
    	for (int i = 0; i < 2; i++){
    			if ((GameEngine.SetPointKeyPos(tabx, i * 136 + taby, 27, 136, false)) && m_eqpTab != i){
            		m_eqpTab = i;
        	}
    	}
    }

    public void getPetbookResult(ReadStream rs){
    	byte opt = rs.decodeByte();
    	// Nonzero opt is success and is followed by the learned and forgotten skill ids, in that
    	// order.
    	if(opt != 0){
    		m_learnskill = rs.decodeInt();
    		m_forgetskill = rs.decodeInt();
    		StringBuffer sb = new StringBuffer();
    		SkillDef sdef = ge.findSkill(m_learnskill);
    		String s = "习得了:" + (sdef == null?"":sdef.name);
    		Tools.appendAttr(sb, s, 2);
    		sdef = ge.findSkill(m_forgetskill);
    		s = "遗忘了:" + (sdef == null?"":sdef.name);
    		Tools.appendAttr(sb, s, 1);
    		m_oldStudy = new ComplexText();
    		m_oldStudy.MakeText(sb.toString(), 210);
    		sb = new StringBuffer();
    		Role r = GameEngine.getChar();
    		Pet pet = r.getPet(r.getBattlePet());
    		// Without a battle pet this returns before the result notice and before state is set.
    		if(pet == null){
    			return;
    		}
    		for(int i = 0; i < pet.getSkillNum(); i++){
    			int id = pet.getSkill(i);
    			// Skills of type 0 are left out of the list; the new skill is shown in colour 2.
    			if(PetShow.getSkillType(id) == 0)
    				continue;
    			SkillDef sd = ge.findSkill(id);
    			s = sd.name + "   LV"+pet.getSkillLv(i);
    			int color = 0;
    			if(id == m_learnskill)
    				color = 2;
    			Tools.appendAttr(sb, s, color);
    		}
    		m_newStudy = new ComplexText();
    		m_newStudy.MakeText(sb.toString(), 210);
    		NoticeBoard.getIns().init("学习结果", null, null,null,this,true);
    	}else{
    		m_learnskill = 0;
    		m_forgetskill = 0;
    		StringBuffer sb = new StringBuffer();
    		sb.append("学习失败！");
    		sb.append('|');
    		sb.append("你已经学会了该技能！");
    		NoticeBoard.getIns().init(sb.toString());
    	}
    	// Reached on failure and on success with a battle pet.
    	state = 10;
    }

    private void drawTip(Graphics g){
    	ConfirmBoard.getIns().draw(g);
    }

    public void setTip(String tip){
    	m_showtip = true;
    	m_tiptype = 0;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(tip, null);
    }

    private void setTip(int t,String cont,String tip){
    	m_showtip = true;
    	m_tiptype = t;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(cont, tip);
    }

    public void setRecycleTip(int amt){
    	m_showtip = true;
    	m_tiptype = 19;
    	String cont = "当前可回收获得"+amt+"钻，是否进行操作？";
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(cont, null);
    }
    
    public void setActTip(String msg){
    	// Sets a countdown of 12 and leaves m_showtip unchanged.
    	m_tipTime = 12;
    	ConfirmBoard.getIns().init();
    	ConfirmBoard.getIns().setContent(msg, null);
    }

    private int m_forgetskill;
    private int m_learnskill;
    private ComplexText m_oldStudy;
    private ComplexText m_newStudy;
    private int state;
    private int m_tipTime;

    public void getPetSetting(ReadStream rs){
    	String m_tip;
    	if(rs.decodeByte() == 1){
    		m_tip = "镶嵌成功！属性值已附加！";
    	}else{
    		m_tip = rs.decodeString();
    	}
    	setTip(m_tip);
    }

    public void gotOutfitAck(ReadStream rs){
    	int op = rs.decodeByte();
    	// Layout: op byte, one skipped byte, result byte; the tip string is read only when op is 1
    	// and res is 0.
    	rs.skip(1);
    	int res = rs.decodeByte();
    	if(op == 1 && res == 0){
        	String tip = rs.decodeString();
        	setTip(tip);
    	}
    }

    private void addMenu(int menu) {
    	// m_menu holds 10 entries and m_nitem is static, shared by all instances.
    	m_menu[m_nitem++] = menu;
	}

	private void makeBasicMenus(PItem pi)
    {
		// Resets the static menu count before adding the three basic entries.
		m_nitem = 0;
		addMenu(4);
		addMenu(13);
		addMenu(2);
	}
	
	private void addBangdingMenu(PItem pi)
    {
		if(!pi.isBangding())
			addMenu(9);
	}

	// item ids of type 13 that can be recycled
	private boolean canType13BeRecycle(int id) {
		return (
				id == 2508 || 
				id == 2944 || 
				id == 2945 ||
				id == 3023
				);
	}

	// item ids of type 19 that can be recycled
	private boolean canType19BeRecycle(int id) {
		return (
				(id >= 3034 && id <= 3038)|| 
				(id == 2981) || 
				(id == 2959) ||
				(id == 3016) || 
				(id == 3017) || 
				(id == 3021) || 
				(id == 2816) ||
				(id == 2817) || 
				(id == 2875) || 
				(id == 2885) || 
				(id == 2887) || 
				(id == 2889) || 
				(id == 3019) || 
				(id == 3020)
				);		
	}

}
