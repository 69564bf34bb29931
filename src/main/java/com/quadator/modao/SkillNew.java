/*
 * Draws a skill screen with four tabs and handles its touches. Tabs 0 to 2 hold ordinary skills,
 * and tab 3 holds ids 28 to 47. The screen shows a tree with lit connector lines, a detail panel
 * for the chosen skill, its costs, and a learn/upgrade button. m_skillData is set from outside. On
 * each pass, draw turns the chosen slot m_cursel into the array index m_curSelIdx, which canLearn
 * and handle then read, so draw must run before the button is used. A button press sends
 * reqLearnSkill and locks icon selection until setLearnResult is called.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillNew 
{
	/**
	 * Pixel offsets of the three icon slots on tabs 0 to 2, measured from the tree origin and
	 * indexed by slot number; draw uses them to place icons and handle uses them for hit boxes.
	 */
	private int[][] SKILL_ICON_OFF={{111,6},{7, 117},{141, 220}};
	/**
	 * Offsets of the four slots on tab 3; slot 0 is capped at level 100 and the other slots at
	 * level 10.
	 */
	private int[][] SKILL_ICON_OFF2={{121, 12},{8, 131},{122, 179},{236, 131}};
	/**
	 * One row per lit line on tab 3, given as source x, y, width and height in the bright-line
	 * image followed by the destination offset from the tree origin; row i lights when the tab-3
	 * skill in slot i+1 has been learned.
	 */
	private int[][] JUEXUE_BLINE_POS={{0, 0,82, 82, 53, 65},
                                      {82,0,16, 104,143,79},
                                      {98,0,82, 82, 172,65}};
	
	/**
	 * Result codes from canLearn, checked in the order that method runs; handle turns every code
	 * except LEARN_CAN into a scrolling tip.
	 */
	private static final int LEARN_CAN=0;
	private static final int LEARN_LEVEL=1;
	private static final int LEARN_NOT_ENOUGH=2;
	private static final int LEARN_MONEY=3;
	private static final int LEARN_QIANNENG=4;
	private static final int LEARN_JX_BOOK=5;
	private static final int LEARN_MAX_LV = 6;
	private static final int LEARN_JX_FORMER_NOT=7;	//技能等级不足
	/**
	 * Row in the button image: row 0 is drawn for upgrade and row 1 for study.
	 */
	private static int BTN_UPGRADE=0;
	private static int BTN_STUDY=1;
	
	/**
	 * Codes returned by handle; handle returns -1 when nothing happened.
	 */
	public static int SKILL_RES_CLOSE=0;
	public static int SKILL_RES_BUTTON=1;

	
	private GameEngine m_ge;
	private int m_curtab=0;	//当前页
	/**
	 * While this is null, draw stops after the tree, and canLearn must not be reached, because it
	 * reads from the array without a check.
	 */
	public PlayerSkill[] m_skillData;
	/**
	 * Slot index within the current tab, from 0 to 2, or to 3 on tab 3; draw turns it into
	 * m_curSelIdx.
	 */
	private int m_cursel;
	private int m_curSelIdx;
	private int m_type;
	private int m_btnPosX,m_btnPosY;
	/**
	 * Set to true after a learn request so that icon taps cannot change the skill whose result is
	 * still pending.
	 */
	private boolean m_forbidSel;
	
	private Image m_imgTab;
	private Image m_imgSkillBg;
	private Image m_imgSkillTree;
	private Image m_imgSkillLine;
	private Image m_imgSkillBrightLine;
	private Image m_imgSkillSelFrame;
	private Image m_imgSkillIcon;
	
	private Image m_imgDescBg;
	private Image m_imgDescFrame;
	private Image m_imgNameFrame;
	private Image m_imgDescTitle;
	private Image m_imgDescTxt;
	private Image m_imgDigit;
	private Image m_imgCoin;
	private Image m_imgBtn;
	
	AnimationByFrame m_aniBtn;
	
	/**
	 * The background image is picked by the character's m_wuxing, so a value of 2 loads bg2.png;
	 * the tree images start with set 1 to match tab 0.
	 */
	SkillNew(GameEngine ge)
	{
		m_ge=ge;
		m_curtab=0;
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/skill/tabs.png");
		
		int xiang=GameEngine.getChar().m_wuxing;
		m_imgSkillBg=Tools.loadImageCommon("/res/pic/newUI/skill/bg"+xiang+".png");
		m_imgSkillTree=Tools.loadImageCommon("/res/pic/newUI/skill/skillTree1.png");
		m_imgSkillLine = Tools.loadImageCommon("/res/pic/newUI/skill/skillLine1.png");
		
		m_imgSkillBrightLine=Tools.loadImageCommon("/res/pic/newUI/skill/skillBLine1.png");
		m_imgSkillSelFrame=Tools.loadImageCommon("/res/pic/newUI/skill/skillFrame.png");
		
		m_imgDescBg=Tools.loadImageCommon("/res/pic/newUI/skill/descBg.png");
		m_imgDescFrame=Tools.loadImageCommon("/res/pic/newUI/skill/descFrame.png");
		m_imgNameFrame=Tools.loadImageCommon("/res/pic/newUI/skill/nameFrame.png");
		m_imgDescTitle=Tools.loadImageCommon("/res/pic/newUI/skill/titles.png");
		m_imgDescTxt=Tools.loadImageCommon("/res/pic/newUI/skill/desctxt.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/rotaryTable/digit1.png");
		m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/skill/button.png");
		
		m_aniBtn = new AnimationByFrame();
		// Thirty looping frames, drawn over the button only while learning is allowed.
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30); 
		m_aniBtn.setLoop(true);
		
		BasicNewUI.reSetTitle(37);
	}
	public void setType(int type)	//0技能升级,1技能查看
	{
		m_type=type;
	}
	/**
	 * Painting order matters: the lines are drawn before the tree so the tree covers them, and the
	 * icon loop must set m_curSelIdx before the detail panel reads it.
	 */
	public void draw(Graphics g) 
	{
		BasicNewUI.draw(g);
		int sx=MainCanvas.CENTER_X+52;
		int sy=MainCanvas.CENTER_Y+84;
		int dx,dy;
		
		dx=sx;dy=sy;
		int tabNum=4;
		// Each tab is a 27x90 cell taken from row i of the strip; column 0 is used for the active
		// tab and column 27 for the others.
		for(int i=0;i<tabNum;i++)
		{
			if(i==m_curtab)
			{
				Tools.drawImage(g, m_imgTab, 0, i*90+0, 27, 90, dx, dy+i*90);
			}else 
			{
				Tools.drawImage(g, m_imgTab, 27, i*90+0, 27, 90, dx, dy+i*90);
			}
		}
		
		dx=sx+28;
		Tools.drawImage(g, m_imgSkillBg, dx, dy);
		dx=sx+101;dy+=35;
		// Tab 3 uses a wider tree, so its origin moves from (sx+101, sy+35) to (sx+54, sy+57).
		if(m_curtab==3)
		{
			dx=sx+54;dy=sy+57;
		}
		Tools.drawImage(g, m_imgSkillLine, dx, dy);
		
		int maxN=3;
		int[][] posOff=SKILL_ICON_OFF;
		if(m_curtab==3)	//绝学
		{
			maxN=4;posOff=SKILL_ICON_OFF2;
		}
		if(m_curtab<3)	//普通技能
		{
			int activeCnt=curTabSkillActiveCnt();
			// Counts learned skills, not which ones are learned. Three learned skills light the
			// whole image, two light only its left 211x131 part, and fewer light none.
			if(activeCnt>=3)	//都亮了
			{
				Tools.drawImage(g, m_imgSkillBrightLine, dx, dy);
			}else if(activeCnt>=2)	//亮两条线
			{
				Tools.drawImage(g, m_imgSkillBrightLine, 0, 0, 211, 131, dx, dy);
			}
		}else	//绝学页
		{
			int[][] jxPos=JUEXUE_BLINE_POS;
		    // isJueXueCurActive(i+1) looks at the (i+2)-th tab-3 skill in array order, so rows 0
		    // to 2 follow slots 1 to 3.
		    for(int i=0;i<3;i++)
			{
				if(isJueXueCurActive(i+1))
				{
					Tools.drawImage(g, m_imgSkillBrightLine, 
							jxPos[i][0], jxPos[i][1], jxPos[i][2], jxPos[i][3], 
							dx+jxPos[i][4], dy+jxPos[i][5]);
				}
			}
		}
		Tools.drawImage(g, m_imgSkillTree, dx, dy);
		
		if(m_skillData==null) return;
		
		// The frame box is 91x91 and sits 14 px up and left of the slot's icon position; handle
		// tests touches against the same box.
		for(int i=0;i<maxN;i++)	//画选中框
		{
			if(m_cursel==i)
			{
				Tools.drawImage(g, m_imgSkillSelFrame, 0, 0, 91, 91, dx-14+posOff[i][0], dy-14+posOff[i][1]);
				
			}
		}
		int skillNum=m_skillData.length;
		int count=0;
		// Skills are placed in array order: the n-th skill found in the current tab goes into slot
		// n-1, and the one whose position equals m_cursel becomes m_curSelIdx.
		for(int i=0;i<skillNum;i++)	//画技能图标
		{
			int id=m_skillData[i].id;
			if(getSkillTab(id)!=m_curtab) continue;
			if(count==m_cursel)
			{
				m_curSelIdx=i;
			}
			++count;
			int lv=m_skillData[i].level;
			Image skillImg = null;
			// Skills at level 0 or below take their icon from the darkened skill_dk folder.
			if (lv <= 0) {
				skillImg=Tools.loadImageCommon("/res/skill_dk/sk"+id+".png");	//未学习
			} else {
				skillImg=Tools.loadImageCommon("/res/skill/sk"+id+".png");
			}
			Tools.drawImage(g, skillImg, dx+posOff[count-1][0], dy+posOff[count-1][1]);
			if(i==skillNum-1)
			{
				count=0;
			}
		}
		
		dx=sx+28+364;
		dy=sy+2;
		Tools.drawImage(g, m_imgDescBg, dx, dy);
		Tools.drawImage(g, m_imgSkillSelFrame, 91, 0, 63, 63, dx+124, dy+2);
		// If no skill in the current tab matches m_cursel, m_curSelIdx keeps its value from an
		// earlier pass.
		int id=m_skillData[m_curSelIdx].id;
		int lv=m_skillData[m_curSelIdx].level;
		Image skillImg=Tools.loadImageCommon("/res/skill/sk"+id+".png");
		Tools.drawImage(g, skillImg, dx+156-32, dy+3);
		
		Tools.drawImage(g, m_imgNameFrame, dx+81, dy+64);
		g.setColor(0x34220f);
		g.drawSizedString(m_ge.findSkill(id).name, 16, dx+81+11, dy+66, 0);
		g.setColor(0x21922b);
		// The level cap is 120 on tabs 0 to 2; on tab 3, slot 0 is capped at 100 and the other
		// slots at 10. canLearn repeats this rule, so the two must change together.
		int maxLv=120;
		if(m_curtab==3)
		{
			if(m_cursel==0)
			{
				maxLv=100;
			}else
			{
				maxLv=10;
			}	
		}
		g.drawSizedString(""+m_skillData[m_curSelIdx].level+"/"+maxLv,14,dx+164, dy+68, 0);
		
		Tools.drawImage(g, m_imgDescTxt, 0, 0, 74, 19, dx+8, dy+90);
		Tools.drawImage(g, m_imgDescTxt, 0, 19, 74, 19, dx+154, dy+90);
		
		// Both values come from the skill's id and its current level, as the two methods below
		// work them out.
		int mp=getSkillMana(id);
		int num=getSkillTaget(id);
		Tools.drawDigit(g, m_imgDigit, 10, 15, dx+82+8, dy+93, num, 0, 0);
		Tools.drawDigit(g, m_imgDigit, 10, 15, dx+82+154, dy+93, mp, 0, 0);

		dx=sx+408;dy=sy+116;int ds=80;
		// Three title rows sit 80 px apart, and only the first two get a text frame. For an
		// unlearned skill, row 0 shows the learn requirements and not desc[0].
		for(int i=0;i<3;i++)	//3个标题块
		{
			if(i==0 && lv<=0){
				//未学习，显示学习条件字样
				Tools.drawImage(g, m_imgDescTitle, 0, 0, 280, 15, dx, dy+i*ds);
			}else{
				Tools.drawImage(g, m_imgDescTitle, 0, 15+i*15, 280, 15, dx, dy+i*ds);
			}
			
			if(i<2)	//说明块
			{
				Tools.drawImage(g, m_imgDescFrame, dx-14, dy+16+i*ds);
				String t = null;
				if(i==0 && lv<=0){
					//未学习，显示学习条件
					t =getSkillLimit();
				}else{
					t = m_skillData[m_curSelIdx].desc[i];
				}
				int col = 0xf0e6d4;
				
				Tools.DrawTextWarpSmallFont(g, t, dx-14+2, dy-0+18+i*ds, 302, col, 21);
			}
		}
		
		dx=sx+408+18;dy=sy+116+180;
		MainCanvas.getIns().drawNewInfoBar(g, dx, dy, 108, 20);
		// The left bar shows the qianneng amount. On tab 3 slots 1 to 3 its icon is the item that
		// canLearn counts in place of qianneng.
		if(m_curtab<3)
	    {
	    	Tools.drawImage(g, m_imgCoin, 148, 0, 37, 37, dx-30, dy-6);
	    }else
	    {
	    	if(m_cursel==0)
	    	{
	    		Tools.drawImage(g, m_imgCoin, 148, 0, 37, 37, dx-30, dy-6);
	    	}else
	    	{
	    		// Uses the same item id, m_wuxing + 3049, that canLearn passes to findPackNum. A
	    		// new PItem is built on every frame, and its item data and image are looked up
	    		// when they are missing.
	    		int bookId = GameEngine.getChar().m_wuxing+3049;
	    		PItem pi = new PItem(bookId);
		    	if( pi.m_item == null ){
		    		pi.m_item = ItemManager.getInstance().getItem(pi.getID());
		    	}
		    	if( pi.m_image == null ){
		    		pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
		    	}
		    	if(pi.m_image!=null)
		    	{
		    		ItemsGridNew.drawItemImg(g, pi.m_image, dx-20, dy+2, 20);
		    	}
	    	}
	    }
	    //绘制金钱信息
	    MainCanvas.getIns().drawNewInfoBar(g, dx+148, dy, 108, 20);
	    // The right bar shows the money cost, with a different icon on tab 3 slots 1 to 3.
	    if(m_curtab==3 &&  m_cursel!=0)
	    {
	    	Tools.drawImage(g, m_imgCoin, 185, 0, 37, 37, dx+148-30, dy-6);
	    }else{
	    	Tools.drawImage(g, m_imgCoin, 74, 0, 37, 37, dx+148-30, dy-6);
	    }
	    
	    //绘制文字信息
	    if(m_skillData[m_curSelIdx].level<maxLv){
	    	g.setColor(0xffffff);
		    g.drawSizedString(""+m_skillData[m_curSelIdx].qianneng,18,dx+4, dy, 0);
		    g.drawSizedString(""+m_skillData[m_curSelIdx].money,18,dx+148+4, dy, 0);
	    }
	    
	    // The button position is saved for handle's hit test; it stays at 0,0 until the first
	    // draw.
	    m_btnPosX=sx+502;m_btnPosY=sy+326;
	    int btnState;
	    if(lv<=0){
	    	btnState = BTN_STUDY;
	    }else{
	    	btnState = BTN_UPGRADE;
	    }
		drawButton(g, btnState, m_btnPosX, m_btnPosY, canLearn()==LEARN_CAN);
	}
	/**
	 * The source column is 0 when learning is allowed and 84 (2*42) when it is not, and the row is
	 * idx*30; the animation is centred on the 84x30 button.
	 */
	private void drawButton(Graphics g, int idx, int dx, int dy, boolean canExec)
	{
		Tools.drawImage(g, m_imgBtn, (canExec?0:2)*42, idx*30, 84, 30, dx, dy);
		if(canExec&&m_aniBtn!=null)m_aniBtn.drawAni(g, dx+42, dy+15);
	}
	/**
	 * Switches the tree, line and bright-line images to set 2 for tab 3 and to set 1 for other
	 * tabs, then resets the slot to 0; m_curSelIdx follows on the next draw.
	 */
	private void execTabChange()
	{
		if(m_curtab==3)
		{
			m_imgSkillTree=Tools.loadImageCommon("/res/pic/newUI/skill/skillTree2.png");
			m_imgSkillLine = Tools.loadImageCommon("/res/pic/newUI/skill/skillLine2.png");
			m_imgSkillBrightLine=Tools.loadImageCommon("/res/pic/newUI/skill/skillBLine2.png");
		}else
		{
			m_imgSkillTree=Tools.loadImageCommon("/res/pic/newUI/skill/skillTree1.png");
			m_imgSkillLine = Tools.loadImageCommon("/res/pic/newUI/skill/skillLine1.png");
			m_imgSkillBrightLine=Tools.loadImageCommon("/res/pic/newUI/skill/skillBLine1.png");
		}
		m_cursel = 0;
	}
	/**
	 * Ids 28 to 47 are tested first, so they land on tab 3 although they are not above 50. For
	 * example, 30 gives 3, 48 gives 0, 60 gives 1, 100 gives 2, and 130 gives 4, which no tab
	 * shows.
	 */
	public int getSkillTab(int id)
	{
		if(id>=28&&id<=47) return 3;
		if(id<=50) return 0;
		if(id<=70) return 1;
		if(id<=121) return 2;
		return 4;
	}
	/**
	 * A linear search that returns -1 when the id is missing; every caller in canLearn checks for
	 * -1 except the ids 33 to 47 branch.
	 */
	private int getSkillIdx(int id)
	{
		int num=m_skillData.length;
		for(int i=0;i<num;i++)
		{
			if(m_skillData[i].id==id)
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Ids below 21 come in groups of four, and jia is a skill's place in its group; for example,
	 * id 6 has jia 2, so its cost is 14*lv+26, which is 166 at level 10. Ids 28 to 32 cost a fixed
	 * 1000 and ids 33 to 47 cost nothing. Ids 51 to 70 and 101 to 120 share one table, so id 103
	 * at level 5 has jia 3 and costs 65*5+90=415. A skill not in the list costs 0.
	 */
	public int getSkillMana(int id)
	{
		int ind = getSkillIdx(id);
		if(ind<0) return 0;
		int lv = m_skillData[ind].level;
		if(id<21)
		{
			int jia=(id-1)%4+1;
			if(jia==1)
			{
				return 6*lv + 25;
			}else if(jia==2)
			{
				return 14*lv + 26;
			}else if(jia==3)
			{
				return 20*lv+76;          
			}else
			{
				return 20*lv+120;
			}
		}else if((id == 21) || (id==22))
		{
			return lv * 5 + 25;
		}else if(id == 23)
		{
			return lv*15 + 30;
		}else if(id == 24)
		{
			return lv*18 + 22;
		}
		else if ((id>=28) && (id<=32))
		{
			return 1000;
		}else if (id>=33 && id<=47)
		{
			return 0;
		}
		if(id<71)
		{
			int jia=(id-51)%4+1;
			if(jia==1)
			{
				return lv * 15 + 100;
			}else if(jia==2)
			{
				return lv * 35 + 90;
			}else if(jia==3)
			{
				return lv * 65 + 90;          
			}else
			{
				return lv * 40 + 240;
			}
		}
		if(id<121)
		{
			int jia=(id-101)%4+1;
			if(jia==1)
			{
				return lv * 15 + 100;
			}else if(jia==2)
			{
				return lv * 35 + 90;
			}else if(jia==3)
			{
				return lv * 65 + 90;          
			}else
			{
				return lv * 40 + 240;
			}
		}
		if(id==121)
		{
			return lv * 80 + 120;
		}
		// Ids above 121 end here; level 10 gives 1+100/5=21.
		return 1+ lv*lv/5;
	}

	/**
	 * The second skill of each group of four (2, 6, 52, 102 and so on) hits 2 targets from level
	 * 30. The third (3, 7, 53, 103 and so on) hits 2, 3 or 4 from levels 30, 60 and 90, so id 7 at
	 * level 65 gives 3. Other skills hit 1, and missing skills or ids 33 to 47 give 0.
	 */
	private int getSkillTaget(int id)
	{
		int ind = getSkillIdx(id);
		if(ind<0) return 0;
		if(id>=33&&id<=47) return 0;
		int lv =m_skillData[ind]. level;
		int num=1;
		switch(id)
		{
			case 2:case 6:case 10:case 14:case 18:
			case 52:case 56:case 60:case 64:case 68:
			case 102:case 106:case 110:case 114:case 118:
				if(lv>=30)
				{
					num=2;
				}
				break;
			case 3:case 7:case 11:case 15:case 19:
			case 53:case 57:case 61:case 65:case 69:
			case 103:case 107:case 111:case 115:case 119:
				if(lv>=90)
				{
					num=4;
				}else if(lv>=60)
				{
					num=3;
				}else if(lv>=30)
				{
					num=2;
				}
				break;
		}
		return num;
	}
	//当前tab中已学习技能个数
	private int curTabSkillActiveCnt()
	{
		// Only skills at level 1 or higher count; draw uses the total to decide how much of the
		// bright line to show.
		if(m_skillData==null) return 0;
		int count=0;
		int num=m_skillData.length;
		for(int j=0;j<num;j++)
		{
			int id=m_skillData[j].id;
			if(getSkillTab(id)!=m_curtab) continue;
			if(m_skillData[j].level>=1) ++count;
		}
		return count;
	}
	//当前绝学是否学习中
	private boolean isJueXueCurActive(int idx)
	{
		// Returns true only if the (idx+1)-th tab-3 skill in array order has level 1 or higher; it
		// returns false if tab 3 has fewer skills than that.
		if(m_skillData==null) return false;
		boolean ret=false;
		int count=0;
		int num=m_skillData.length;
		for(int j=0;j<num;j++)
		{
			int id=m_skillData[j].id;
			if(getSkillTab(id)!=3) continue;
			++count;
			if(count==idx+1)
			{
				if(m_skillData[j].level>=1) ret=true;
				break;
			}
		}
		return ret;
	}
	//获取技能学习限制条件
		private String getSkillLimit() {		
			// Builds the prerequisite text for the chosen unlearned skill, using the same jia
			// grouping as canLearn. The parts are joined with a single backslash; for example, id
			// 3 has jia 3 and gives name(2)+"40", a backslash, then name(1)+"40".
			StringBuffer limits = new StringBuffer(); 
			
			
			PlayerSkill curskill = m_skillData[m_curSelIdx];
			int sid = curskill.id;
			int jia;

			if(sid<50)
			{
				if (sid==21 || sid==22)
				{
					jia = 1;
				}
				else if (sid==23 || sid==24)
				{
					jia = 3;
				}
				else if (sid>=28 && sid<=32)
				{
					// Ids 28 to 32 each need one of five books, indexed by sid-28.
					String[] book = new String[]{"(金)","(木)","(水)","(火)","(土)"};
					return "使用终极技能书"+book[sid-28];
				}else if (sid>=33 && sid<=47)
				{
					// Ids 33 to 47 come in groups of three, and each group needs its base skill at
					// level 10; id 40 maps to 28+(7/3)=30.
					int exVal = (sid-33)/3;
					return m_ge.findSkill(28+exVal).name+"Lv10";
				}				
				else
				{
					jia=(sid-1)%4+1;
				}
			}else if(sid<71)
			{
				jia=(sid-51)%4+1;
			}else if(sid==121)
			{
				jia=1;
			}else
			{
				jia=(sid-101)%4+1;
			}
			
			
			String limit;

			//人物等级限制
			if(jia == 1){
				// jia 1 returns a fixed text picked by id range, with no separator; id 121 takes
				// the last choice because it is not below 71.
				limit = sid<50? "无":(sid<71? "人物等级40":"人物等级20");				
				return limit;
			}else if(jia == 2){
				// Skills 6, 18 and 110 list skill 21, 22 or 121 in place of sid-1.
				if (sid==6)
				{
					limit = m_ge.findSkill(21).name + "20";
				}
				else if (sid==18)
				{
					limit = m_ge.findSkill(22).name + "20";
				}
				else if (sid==110)
				{
					limit = m_ge.findSkill(121).name + "20";
				}
				else
				{
					limit = m_ge.findSkill(sid-1).name + "20";
				} 
				limits.append(limit);
			}else if(jia ==3)
			{
				if(sid==23)
				{
					limit = m_ge.findSkill(21).name + "40";
				}else if(sid==24)
				{
					limit = m_ge.findSkill(22).name + "40";
				}else
				{
					limit = m_ge.findSkill(sid-1).name + "40";
				}
				limits.append(limit).append("\\");
				
				if(sid==7)
				{
					limit = m_ge.findSkill(21).name + "40";
				}
				else if (sid==19)
				{
					limit = m_ge.findSkill(22).name + "40";
				}
				else if (sid==111)
				{
					limit = m_ge.findSkill(121).name + "40";
				}
				else if(sid==23)
				{
					limit = m_ge.findSkill(6).name + "40";
				}else if(sid==24)
				{
					limit = m_ge.findSkill(18).name + "40";
				}
				else
				{
					limit = m_ge.findSkill(sid-2).name + "40";
				} 
				limits.append(limit);
			}else{
				// For jia 4, ids 8 and 20 list two prerequisites, sid-2 and then 21 or 22. The
				// other ids list sid-1, sid-2 and sid-3, with 121 used in place of sid-3 for id
				// 112.
				int curSkillId = sid;
				
				if(curSkillId ==8||curSkillId ==20)
				{
					limit = m_ge.findSkill(curSkillId-2).name + "60";
					limits.append(limit).append("\\");
					if(curSkillId ==8)
					{
						limit = m_ge.findSkill(21).name + "60";
					}
					else if(curSkillId ==20)
					{
						limit = m_ge.findSkill(22).name + "60";
					}
					else
					{
						limit = m_ge.findSkill(curSkillId-3).name + "60";
					}
					limits.append(limit);
				}else{
					limit = m_ge.findSkill(curSkillId-1).name + "60";
					limits.append(limit).append("\\");
					limit = m_ge.findSkill(curSkillId-2).name + "60";
					limits.append(limit).append("\\");
					if(curSkillId ==8)
					{
						limit = m_ge.findSkill(21).name + "60";
					}
					else if(curSkillId ==20)
					{
						limit = m_ge.findSkill(22).name + "60";
					}
					else if (curSkillId==112)
					{
						limit = m_ge.findSkill(121).name + "60";
					}
					else
					{
						limit = m_ge.findSkill(curSkillId-3).name + "60";
					}
					limits.append(limit);
				}
			}
			return limits.toString();
		}
	public void setLearnResult() {
		m_forbidSel=false;
	}
	/**
	 * Runs the checks in a fixed order and returns the code of the first one that fails. The order
	 * is: the character's level, the level cap, the prerequisites by id range, and last the cost.
	 * A prerequisite skill missing from m_skillData counts as LEARN_NOT_ENOUGH.
	 */
	private int canLearn()
	{
		Role r=GameEngine.getChar();
		
		PlayerSkill skill = m_skillData[m_curSelIdx];
		int lv = skill.level;
		// A skill cannot pass the character's level; a character at level 30 with the skill at 30
		// gets LEARN_LEVEL.
		if(lv>=r.level)
		{
			return LEARN_LEVEL;
		}
		int maxLv = 120;
		lv = skill.level;
		if(m_curtab==3)
		{
			if(m_cursel==0)
			{
				maxLv=100;
			}else
			{
				maxLv=10;
			}	
		}
		if(lv>=maxLv)
		{
			return LEARN_MAX_LV;
		}
		int jia;
		// Ids below 50 need character level 10. Ranks 2, 3 and 4 also need character levels 20, 40
		// and 60, and the earlier skills in the chain at the same levels.
		if (skill.id<50)
		{
			if(r.level < 10)
			{
				return LEARN_NOT_ENOUGH;
			}
			if (skill.id==21)
			{
				jia = 1;
			}
			else if (skill.id==22)
			{
				jia = 1;
			}
			else if (skill.id==23 | skill.id==24)
			{
				jia = 3;
			}
			else if (skill.id>=28 && skill.id<=32)
			{
				jia = 1;
			}
			else if (skill.id>=33 && skill.id<=47)
			{
				// The base skill's level divided by 10 must be greater than the current level.
				// With the base skill at 35 the limit is 3, so a skill already at level 3 returns
				// LEARN_JX_FORMER_NOT.
				int formerSid = 28+(skill.id-33)/3;
				int idx = getSkillIdx(formerSid);
				int formerSLv = m_skillData[idx].level;
				if((formerSLv/10)<=lv)
				{
					return LEARN_JX_FORMER_NOT;
				}
				jia = 1;				
			}			
			else
			{
				jia=(skill.id-1)%4+1;
			}
			if(jia ==1)
			{
				if(r.level < 10)
				{
					return LEARN_NOT_ENOUGH;
				}
			}else if(jia ==2)
			{
				if(r.level < 20)
				{
					return LEARN_NOT_ENOUGH;
				}
				int sIdx;
				if((skill.id==6))
				{
					sIdx = getSkillIdx(21);
				}else if(skill.id==18)
				{
					sIdx = getSkillIdx(22);
				}else
				{
					sIdx = getSkillIdx(skill.id-1);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<20)
				{
					return LEARN_NOT_ENOUGH;
				}	
				
			}else if(jia ==3)
			{
				if(r.level < 40)
				{
					return LEARN_NOT_ENOUGH;
				}
				int sIdx;
				
				if((skill.id==23))
				{
					sIdx = getSkillIdx(21);
				}else if(skill.id==24)
				{
					sIdx = getSkillIdx(22);
				}else
				{
					sIdx = getSkillIdx(skill.id-1);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
				if (skill.id==23)
				{
					sIdx = getSkillIdx(6);
				}
				else if (skill.id==24)
				{
					sIdx = getSkillIdx(18);
				}
				else
				{
					sIdx = getSkillIdx(skill.id-2);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
			}else if(jia ==4)
			{
				if(r.level < 60)
				{
					return LEARN_NOT_ENOUGH;
				}				
				int sIdx  = getSkillIdx(skill.id-1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id-2);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				if (skill.id==8)
				{
					sIdx  = getSkillIdx(21);
				}
				else
				{
					sIdx  = getSkillIdx(skill.id-3);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60) 
				{
					return LEARN_NOT_ENOUGH;
				}
			}
		}
		// Ids 51 to 70 all need character level 40. Rank 1 has no further check; ranks 2 to 4 need
		// the previous one, two or three ids at levels 20, 40 and 60.
		if(skill.id>50 && skill.id<71)
		{
			if(r.level < 40)
			{
				return LEARN_NOT_ENOUGH;
			}
			int sIdx;
			jia=(skill.id-51)%4+1;
			if(jia ==2)
			{
				sIdx  = getSkillIdx(skill.id - 1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<20)
				{
					return LEARN_NOT_ENOUGH;
				}	
			}else if(jia ==3)
			{
				sIdx  = getSkillIdx(skill.id - 1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id - 2);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
			}else if(jia ==4)
			{
				sIdx  = getSkillIdx(skill.id - 1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id - 2);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id - 3);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
			}
		}
		// Ids 101 to 121 need character level 20, and id 121 counts as rank 1. Ids 110, 111 and
		// 112 use skill 121 in place of id-1, id-2 and id-3.
		if(skill.id>100 && skill.id<122)
		{
			if(r.level < 20)
			{
				return LEARN_NOT_ENOUGH;
			}
			int sIdx;
			
			if (skill.id==121)
			{
				jia = 1;
			}
			else
			{
				jia=(skill.id-101)%4+1;
			}
			if(jia ==2)
			{
				if(skill.id==110)
				{
					sIdx=getSkillIdx(121);
				}else
				{
					sIdx  = getSkillIdx(skill.id - 1);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<20)
				{
					return LEARN_NOT_ENOUGH;
				}	
			}else if(jia ==3)
			{
				if(r.level < 40)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id - 1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
				if(skill.id==111)
				{
					sIdx=getSkillIdx(121);
				}else
				{
					sIdx  = getSkillIdx(skill.id - 2);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<40)
				{
					return LEARN_NOT_ENOUGH;
				}
			}else if(jia ==4)
			{
				if(r.level < 60)
				{
					return LEARN_NOT_ENOUGH;
				}				
				sIdx  = getSkillIdx(skill.id - 1);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				sIdx  = getSkillIdx(skill.id - 2);
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60)
				{
					return LEARN_NOT_ENOUGH;
				}
				if(skill.id==112)
				{
					sIdx=getSkillIdx(121);
				}else
				{
					sIdx  = getSkillIdx(skill.id - 3);
				}
				if(sIdx==-1) return LEARN_NOT_ENOUGH;
				if(m_skillData[sIdx].level<60) 
				{
					return LEARN_NOT_ENOUGH;
				}
			}
		}
		//绝学判断
		if(skill.id >= 33 && skill.id<= 47){
			int bookId = r.m_wuxing+3049;
			int num = r.findPackNum(bookId);
			if(num<skill.qianneng){
				return LEARN_JX_BOOK;
			}
		}else
		{
			if (r.getMoney()<skill.money) // 金钱不足
			{
				return LEARN_MONEY;
			}
			if(r.getQianneng()<skill.qianneng) // 潜能不足
			{
				return LEARN_QIANNENG;
			}
		}
		
		return LEARN_CAN;
	}
	/**
	 * Returns SKILL_RES_CLOSE for the close button, SKILL_RES_BUTTON whenever the learn button is
	 * touched whether or not learning goes ahead, and -1 otherwise. With m_type 1, tab and icon
	 * selection are off but the button still works.
	 */
	public int handle() 
	{
		GameEngine.getChar();
		int dx,dy;
		if (BasicNewUI.touchButton(m_ge)==1)
		{
			return SKILL_RES_CLOSE;
		}
		dx=MainCanvas.CENTER_X+60;
		dy=MainCanvas.CENTER_Y+90;
		int tabNum=4;
		
		if(m_type==1)	//只看不点
		{
			
		}else
		{
			for(int i=0;i<tabNum;i++)
			{
				// Touching the tab that is already active does nothing; any other tab resets the
				// slot through execTabChange.
				if(GameEngine.SetPointKeyPos(dx, dy+i*90, 27, 90, false)&&m_curtab!=i)
				{
					m_curtab=i;
					execTabChange();
				}
			}
			
			int maxN=3;
			int[][] posOff=SKILL_ICON_OFF;
			// This origin is the tree origin minus 14, which matches the 91x91 selection box that
			// draw places, so taps land on the same area that is highlighted.
			dx=MainCanvas.CENTER_X+52+87;dy=MainCanvas.CENTER_Y+84+21;
			
			if(m_curtab==3)	//绝学
			{
				maxN=4;
				posOff=SKILL_ICON_OFF2;
				dx=MainCanvas.CENTER_X+52+40;dy=MainCanvas.CENTER_Y+84+43;
			}
			
			// Keeping the slot fixed means m_curSelIdx still names the requested skill until
			// setLearnResult clears the lock.
			if(!m_forbidSel)
			{
				for(int i=0;i<maxN;i++)
				{
					if(GameEngine.SetPointKeyPos(dx+posOff[i][0], dy+posOff[i][1], 91, 91, false)&&m_cursel!=i)
					{
						m_cursel=i;
					}
				}
			}
		}
		
		
		
		if(GameEngine.SetPointKeyPos(m_btnPosX, m_btnPosY, 84, 30, false)) 
		{
			
			// canLearn runs again at touch time, so the outcome matches the current state and not
			// the button look from the last draw.
			int ret=canLearn();
			if(ret==LEARN_CAN)
			{	//学习升级技能
				m_ge.reqLearnSkill(m_skillData[m_curSelIdx].id);
				//锁定焦点
				m_forbidSel = true;
			}else
			{
				//提示
				String m_tip = "";
				if(ret==LEARN_LEVEL)
				{
					m_tip = ("等级不够，请升级后再来学！");
				}else if(ret==LEARN_NOT_ENOUGH)
				{
					m_tip = ("根基未牢，不能学习此技能！");
				}else if(ret==LEARN_MONEY)
				{
					m_tip = ("金钱不足，不能学习！");
				}else if(ret==LEARN_QIANNENG)
				{
					m_tip = ("潜能不足，不能学习！");
				}else if(ret==LEARN_JX_BOOK)
				{
					m_tip = ("无字天书数量不足，无法升级！");
				}else if(ret==LEARN_JX_FORMER_NOT)
				{
					// Uses the same base-skill formula as canLearn; id 35 gives (2/3)+28=28.
					int sid = (m_skillData[m_curSelIdx].id - 33)/3 + 28;
					m_tip = ("["+m_ge.findSkill(sid).name+"]技能等级不足！");
				}else if(ret==LEARN_MAX_LV){
					m_tip = ("当前技能已满级！");
				}
				m_ge.addScrollTip(m_tip);
			}
			
			return SKILL_RES_BUTTON;
		}
		
		return -1;
	}
	
}
