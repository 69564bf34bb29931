/*
 * Draws two pet sub-screens for the pet at m_petseq[curpet]. The talent screen shows ten talent
 * icons per tab, remaining points, and the selected talent's level, description, cost and
 * precondition. The awakening screen shows six nodes per type with their connecting lines, the
 * selected node's level, rate and three-part cost, and whether it can be activated. Both screens
 * share curtab, and the awakening code keeps its selected node in m_curJDSel and its progress in
 * m_curMaxJdCnt and m_curActiveJdCnt. initYQJX must run before drawYQJuexing, and canCurJDActive
 * and the cost row both read costs through getJXCurCostNum and getJXOwnNum.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the line renderer for m_listJiedian, which initListJiedian registers through
 * setIListline(this).
 */
class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl{
	/**
	 * Index into m_petseq; when it is negative no pet is looked up and pet stays null.
	 */
	private int curpet;
	private int cursel;
	private int showfrom;
	private int skillLock;
	public int m_subState;
	private byte[] m_petseq = new byte[8];
	/**
	 * Reset to -1 by changeTab on every tab switch.
	 */
	private int skillLearnInput = -1;
	SuperListBox m_listJiedian;
	
	/***===天赋界面===***/
	private int[] m_talentLv;//天赋等级数组0-9对应10个天赋
	/**
	 * Selects the ICON_POS entry, the m_talentLv slot and the TALENT_COST row used by drawTalent.
	 */
	private int m_curSelTalent = 0;//当前选中的天赋 0-9
	private int curtab;//当前选中的标签
	private Image m_imgTab;//天赋切换标签
	/**
	 * One-based: tab curtab counts as the pet's own talent only when m_myTalent equals curtab + 1.
	 */
	private int m_myTalent;
	private int m_points;//剩余天赋点数
	private Image m_imgTitle;
	private Image m_imgDescTitle;
	private Image m_imgIconBg;
	private Image m_imgIcons;
	private Image m_imgSelBar;
	private Image m_imgBtn;
	private Image m_imgRestBtn;
	private Image m_imgTalentSel;
	private String m_curDesc;
	private String m_curPrecondition;//天赋升级前置条件
	boolean m_isCurCanUpgrade;//天赋是否可升级
	private boolean m_talentInited;
	private boolean m_showtip;
	private AnimationByFrame m_aniBtn;//天赋 元气按钮光效
	/**
	 * Each row holds a position in the pet's skill list and that skill's id; changeTab fills it
	 * only with type-1 skills.
	 */
	private int[][] learnSkills;//学习技能列表
	// 天赋图标相对图标背景的坐标
	private int[][] ICON_POS = new int[][] { { 4, 26 }, { 22, 127 }, { 85, 203 }, { 116, 97 }, { 162, 4 }, { 216, 94 },
			{ 186, 190 }, { 273, 239 }, { 306, 142 }, { 310, 38 } };
	
	private void drawTalent(Graphics g) {
		// Loading is keyed on m_imgTitle alone, so all nine images load together on the first
		// draw.
		if (m_imgTitle == null) {
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/talentTitle.png");
			m_imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabTalent.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
			m_imgIconBg = Tools.loadImageCommon("/res/pic/newUI/petUI/iconsBg.png");
			m_imgIcons = Tools.loadImageCommon("/res/pic/newUI/petUI/talentIcons.png");
			m_imgTalentSel = Tools.loadImageCommon("/res/pic/newUI/petUI/talentSel.png");
			m_imgRestBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/resetIco.png");
		}
		
		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;
		
		BasicNewUI.drawNormalTabDivid(g);
		BasicNewUI.drawDivid(g, dx, dy);
		
		Tools.drawImage(g, m_imgDescTitle, 0, 28, 120, 28, dx + 30, dy + 12);
		
		
		dx = MainCanvas.CENTER_X + 62;
		dy = MainCanvas.CENTER_Y + 98;
		// Two tabs stacked 48 px apart; row i*42 of the sheet is used, with column 0 for the
		// active tab and column 98 for the inactive one.
		for (int i = 0; i < 2; i++) {
			if (i == curtab) {
				Tools.drawImage(g, m_imgTab, 0, 0 + i * 42, 98, 42, dx, dy + i * 48);
			} else {
				Tools.drawImage(g, m_imgTab, 98, 0 + i * 42, 98, 42, dx, dy + i * 48);
			}
		}
		
		Role r = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		
		// Until the talent data arrives, only the frame and the tabs are drawn.
		if (m_talentInited) {
			// 剩余天赋点
			dx = MainCanvas.CENTER_X + 180;
			dy = MainCanvas.CENTER_Y + 98;
			Tools.drawImage(g, m_imgTitle, 0, 90, 74, 18, dx, dy);
			MainCanvas.getIns().drawNewInfoBar(g, dx + 70, dy - 2, 80, 20);
			g.setColor(0xffffff);
			g.drawSizedString(m_points + "", 16, dx + 72, dy, 0);
			
			// The plus sign is drawn enabled only from pet level 40.
			if(pet.m_level>=40){
				drawPlusSign(g, dx+152, dy-6, true);
			}else
				drawPlusSign(g, dx+152, dy-6, false);
			
			// 天赋图标图背景
			boolean isCurTalent = false;
			if (curtab == m_myTalent - 1)
				isCurTalent = true;
			dx = MainCanvas.CENTER_X + 186;
			dy = MainCanvas.CENTER_Y + 124;
			
			Tools.drawImage(g, m_imgIconBg, dx, dy);
			if (isCurTalent) {
				Tools.drawImage(g, m_imgRestBtn, 50, 0, 50, 55, dx + 332, dy - 34);
			}
			if (!isCurTalent) {
				Tools.drawImage(g, m_imgRestBtn, 0, 0, 50, 55, dx - 2, MainCanvas.CENTER_Y + 384);
			}
			// 天赋图标
			for (int i = 0; i < 10; i++) {
				// Positions are offsets from the icon background, e.g. icon 3 lands at dx+116,
				// dy+97.
				int sx = dx + ICON_POS[i][0];
				int sy = dy + ICON_POS[i][1];
				if (isCurTalent) {
					// Sheet column is i*55; row curtab is used for the pet's own talent and row
					// curtab+2 for the other tab, e.g. i=4 on tab 1 not owned reads (220, 165).
					Tools.drawImage(g, m_imgIcons, 0 + i * 55, curtab * 55, 55, 55, sx, sy);
				} else {
					Tools.drawImage(g, m_imgIcons, 0 + i * 55, (curtab + 2) * 55, 55, 55, sx, sy);
				}
				if (m_talentInited) {
					g.setColor(0x34220f);
					g.drawSizedString(m_talentLv[i] + "/10", 16, sx + 28, sy + 58, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (i == m_curSelTalent) {
					// The 91-px frame is shifted 18 px up and left, centering it on the 55-px icon
					// since (91-55)/2 = 18.
					Tools.drawImage(g, m_imgTalentSel, 0 + curtab * 91, 0, 91, 91, sx - 18, sy - 18);
				}
			}
			
			// 天赋描述/前置条件
			dx = MainCanvas.CENTER_X + 575;
			dy = MainCanvas.CENTER_Y + 132;
			g.setColor(0x34220f);
			Tools.drawImage(g, m_imgTitle, 0, 0, 74, 18, dx + 4, dy);
			g.drawSizedString(TALENT_NAME[curtab][m_curSelTalent], 16, dx + 78, dy, 0);
			
			Tools.drawImage(g, m_imgTitle, 0, 18, 74, 18, dx + 4, dy + 24);
			g.drawSizedString(m_talentLv[m_curSelTalent] + "级", 16, dx + 78, dy + 24, 0);
				
			Tools.drawImage(g, m_imgTitle, 0, 18 + 18, 74, 18, dx + 4, dy + 24 + 24);
			if (m_curDesc != null)
				Tools.DrawTextWarpSmallFont(g, m_curDesc, dx + 6, dy + 72, 162, 0x34220f, 26);
			
			// 升级消耗与前置条件
			dy = MainCanvas.CENTER_Y + 308;
			// Level 10 is the cap; at 10 no cost, precondition or button is shown, so TALENT_COST
			// is never read at index 10.
			if (m_talentLv[m_curSelTalent] < 10) {
				Tools.drawImage(g, m_imgTitle, 0, 18 + 18 + 18 + 18, 74, 18, dx + 2, dy);
				// Indexing by the current level gives the cost of the next level.
				g.drawSizedString("天赋点数" + TALENT_COST[m_curSelTalent][m_talentLv[m_curSelTalent]], 16, dx + 4, dy + 24,
						0);
				
				Tools.drawImage(g, m_imgTitle, 0, 18 + 18 + 18, 74, 18, dx + 2, dy + 24 + 24);
				g.setColor(0x34220f);
				g.drawSizedString(m_curPrecondition, 16, dx + 4, dy + 70, 0);
				if (m_isCurCanUpgrade) {
					Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30,
							MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
					if (m_aniBtn != null)
						m_aniBtn.drawAni(g, MainCanvas.CENTER_X + 664, MainCanvas.CENTER_Y + 421);
				} else {
					Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30,
							MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
				}
			}
			
			// Drawn last so the confirm board sits over the talent panel.
			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
		}
	}
	
	private Image m_imgJXTab;//元气标签
	private Image m_imgJXBg;
	private Image m_imgJXAttrTitle;
	private Image m_imgJXAttrBg;
	private Image m_imgJXIcon;
	private Image m_imgJXRateTitle;
	private Image m_imgJXSubTitle;
	private Image m_imgRDigit;
	private Image m_imgTrans;
	private Image m_imgCoin;
	private Image m_imgExplore;
	private int m_curJDSel = 0;//当前选中元气
	private static final int[][] JD_ICON_IDXS;//元气icons
	private static final int[][] JD_POS;//元气icons坐标
	private static final int[][] JD_LINE_POS;//元气连线位置
	private static final String[] JD_NAME;//元气名字
	/**
	 * Index is type*60 + node*10 + (level-1), because each node has ten levels and each type has
	 * six nodes.
	 */
	private static final String[] JD_DESC;//元气节点描述 每个节点10级，每个类型6个节点共60条
	/**
	 * Laid out as node*30 + level*3 + item, giving three cost items per level and ten levels per
	 * node.
	 */
	public static final int[] JX_COST_NUM;//每个节点每级3项消耗数量
	/**
	 * On even-numbered nodes the third slot is paid with money rather than item m_jxCostId[2].
	 */
	private int[] m_jxCostId;
	private GameEngine m_ge;
	private int m_curMaxJdCnt;//当前最大元气关卡数
	private int m_curActiveJdCnt;//当前已激活元气关卡数
	private int m_curRate;//当前元气提升率
	private Image m_imgJdDetailBg;
	private Image m_imgJxJdName;
	private Image[] m_imgJXLine;
	private Animation[] m_aniJdEff;
	private int m_descBgPosX = 0;
	private int m_descBgPosY = 0;
	private boolean m_showJdDetail;
	SuperListBox linePets;

	
	/**
	 * Needs curpet >= 0; curtab is set to the pet's own awakening type before execYQJXTabChange
	 * runs.
	 */
	private void initYQJX() {
		m_imgJXTab = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxTab.png");
		m_imgJXAttrTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxAttrTitBg.png");
		m_imgJXAttrBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxAttrBg.png");
		m_imgJXRateTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxRateTitle.png");
		m_imgJXSubTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxSubTitle.png");
		m_imgTrans = Tools.loadImageCommon("/res/pic/newUI/petUI/trans.png");
		m_imgRDigit = Tools.loadImageCommon("/res/pic/newUI/petTujian/digit1.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
		m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");
		Image explore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");
		// Copies the 26x26 region at (0,20) of the star sheet into a standalone image.
		m_imgExplore = Image.createImage(26, 26);
		Graphics bufg = m_imgExplore.getGraphics();
		Tools.drawImage(bufg, explore, 0, 20, 26, 26, 0, 0);
		
		Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		curtab = pet.m_yqjxType;
		
		execYQJXTabChange();
		
		m_jxCostId = new int[3];// 绝学消耗道具id
		m_jxCostId[0] = 3043;
		m_jxCostId[1] = 3044;
		m_jxCostId[2] = 3158;
	}

	/**
	 * Nodes 3 and 5 get three rows 100 px high, and the other nodes get four rows 76 px high; the
	 * list becomes the canvas's target list box.
	 */
	private void initListJiedian() {
		m_imgJdDetailBg = Tools.getDescImage(1);
		m_imgJxJdName = Tools.loadImageCommon("/res/pic/newUI/petUI/jxjdName.png");
		m_descBgPosX = MainCanvas.CENTER_X + 12 + 444;
		m_descBgPosY = MainCanvas.CENTER_Y - 13 + 116;
		int capcity= 4, gap = 76;
		if(m_curJDSel==3 || m_curJDSel==5){
			capcity= 3; gap=100;
		}
		m_listJiedian = new SuperListBox(m_descBgPosX + 4, m_descBgPosY + 28, 276, gap, capcity, 10, 20);
		m_listJiedian.setWithoutSBar();
		m_listJiedian.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listJiedian);
	}
	
	private void drawYQJuexing(Graphics g) {
		int dx = MainCanvas.CENTER_X + 12 + 40;
		int dy = MainCanvas.CENTER_Y - 13 + 116;
		
		// Every tab is drawn with the inactive clip at x 27, and the active one is then overdrawn
		// with the clip at x 0.
		for (int i = 0; i < 2; i++) {
			Tools.drawImage(g, m_imgJXTab, 27, i * 160, 27, 160, dx, dy + i * 160);
			if (curtab == i) {
				Tools.drawImage(g, m_imgJXTab, 0, i * 160, 27, 160, dx, dy + i * 160);
			}
		}

		dx = MainCanvas.CENTER_X + 12 + 68;
		dy = MainCanvas.CENTER_Y - 13 + 98;
		Tools.drawImage(g, m_imgJXBg, dx, dy);
		Tools.drawImage(g, m_imgTrans, dx + 8, dy + 298);
		
		Role r = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		dx = MainCanvas.CENTER_X + 12;
		dy = MainCanvas.CENTER_Y - 13;
		boolean isCurType = false;
		// Only the pet's own type shows real levels; on the other tab jdLv stays 0, so no icons or
		// effects appear.
		if(curtab == pet.m_yqjxType)
			isCurType = true;
		int jdLv = 0;
		for (int i = 0; i < 6; i++) {
			// Per-type position table, e.g. tab 1 node 2 uses JD_POS[8].
			int posIdx = curtab * 6 + i;
			if (isCurType && pet.m_yqJdLv != null && pet.m_yqJdLv != null) 
				jdLv = pet.m_yqJdLv[i];
			if (jdLv >= 1) {
				Tools.drawImage(g, m_imgJXIcon, JD_ICON_IDXS[i][0], JD_ICON_IDXS[i][1], JD_ICON_IDXS[i][2], JD_ICON_IDXS[i][3], dx + JD_POS[posIdx][0], dy + JD_POS[posIdx][1]);
			}
			// At level 10 the effect is centered on the icon using half its clip width and height.
			if (jdLv >= 10) {
				if (m_aniJdEff[i] != null)
					m_aniJdEff[i].DrawAni( g, JD_POS[posIdx][0] + dx + JD_ICON_IDXS[i][2]/2, JD_POS[posIdx][1] + dy + JD_ICON_IDXS[i][3]/2, 0);
			}
		}
		for (int i = 0; i < 5; i++) {
			int lineIdx = curtab * 5 + i;
			if(isCurType && m_curActiveJdCnt>=2 && (i <= m_curActiveJdCnt-2)){
				Tools.drawImage(g, m_imgJXLine[i], JD_LINE_POS[lineIdx][0] + dx, JD_LINE_POS[lineIdx][1] + dy);
			}
		}
		
		dx = MainCanvas.CENTER_X + 12 + 72 + 360;
		dy = MainCanvas.CENTER_Y - 13 + 98;
		Tools.drawImage(g, m_imgJXAttrTitle, dx, dy);
		int midx = dx + 154;
		int midy = dy + 30;
		int hvAnc = Graphics.HCENTER | Graphics.VCENTER;
		int[] jdClip = JD_ICON_IDXS[m_curJDSel];
		Tools.drawImage(g, m_imgJXIcon, jdClip[0], jdClip[1], jdClip[2], jdClip[3], midx - ((jdClip[2]) >> 1), midy - ((jdClip[3]) >> 1));
		
		// jdLv is re-read here because the loop left it holding node 5's level.
		if(isCurType){
			if(pet.m_yqJdLv!=null)
				jdLv = pet.m_yqJdLv[m_curJDSel];
		}else
			jdLv=0;
		g.setColor(0xfefb01);
		g.drawSizedString(JD_NAME[curtab * 6 + m_curJDSel] + " Lv" + jdLv, 16, midx, midy + 38, hvAnc);
		Tools.drawImage(g, m_imgExplore, midx + 38, midy + 33);
		
		// Example: tab 1, node 2, level 4 gives 60+20+3 = 83. The index is only used when jdLv >=
		// 1, since level 0 would make it negative.
		int descIdx = curtab * 60 + m_curJDSel * 10 + (jdLv - 1);
		int size = 16;
		int color = 0x34220f;
		int dWidth = 282;
		String desc = null;
		if(jdLv<=0)
			desc="该觉醒节点尚未激活";
		else
			desc=JD_DESC[descIdx];
		
		// Text that fits within 282 px is centered on one line; longer text is wrapped with a
		// 21-px line height.
		int w = Tools.getW(desc, size);
		if (w < dWidth) {
			g.setColor(color);
			g.drawSizedString(desc, size, midx, dy + 90, hvAnc);
		} else {
			Tools.DrawTextWarpSizedFont(g, desc, size, dx + 12, dy + 90, dWidth, color, 21);
		}
		
		
		dy = MainCanvas.CENTER_Y - 13 + 98 + 88;
		Tools.drawImage(g, m_imgJXAttrBg, dx - 3, dy);
		Tools.drawImage(g, m_imgJXRateTitle, dx + 52, dy + 152);
		int showRate ;
		// Nodes before the next one show 100, the next node shows m_curRate, and all others,
		// including every node on the other tab, show 1.
		if(m_curJDSel<m_curMaxJdCnt && pet.m_yqjxType==curtab ){//已激活的节点显示100
			showRate = 100;
		}else if(m_curJDSel == m_curMaxJdCnt && pet.m_yqjxType==curtab ){//当前待提升节点显示当前提升率
			showRate = m_curRate;
		}else
			showRate = 1;
		
		// Each digit is 12 px wide and centered in a 36-px box, e.g. 100 fills it at offset 0 and
		// 5 sits at offset 12; the clip at x 120 follows the box.
		int letterNum = Tools.getNumWei(showRate);
		int rateWidth = letterNum * 12;
		Tools.drawDigit(g, m_imgRDigit, 12, 17, dx + 52 + 92 + ((36 - rateWidth) >> 1), dy + 152, showRate, 0, 0);
		Tools.drawImage(g, m_imgRDigit, 120, 0, 18, 17, dx + 52 + 92 + 36, dy + 152);
		Tools.drawImage(g, m_imgJXSubTitle, dx + 14, dy + 176);
		
		int sx = dx + 6;
		int sy = dy + 200;
		for (int i = 0; i < 3; i++) {
			MainCanvas.getIns().drawNewInfoBar(g, sx + 22 + i * 100, sy, 68, 20);

			// Matches getJXOwnNum, which counts money for slot 2 on even nodes.
			if (i == 2 && m_curJDSel % 2 == 0) {
				Tools.drawImage(g, m_imgCoin, 111, 0, 37, 37, sx + i * 100, sy - 8);
			} else {
				PItem pi = new PItem(m_jxCostId[i]);
				if (pi.m_item == null)
					pi.m_item = m_ge.getItem(pi.getID());
				if (pi.m_item.isOK()) {
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, i * 100 + sx, sy, 20);
				}
			}
			int costNum = getJXCurCostNum(pet, i);
			int own = getJXOwnNum(i);
			// A zero owned count is always red, even when the cost is 0.
			if(own > 0 && own >= costNum){
				g.setColor(0xffffff);
			}else{
				g.setColor(0xff0000);
			}
			g.drawSizedString(new StringBuilder().append(costNum).toString(), 16, sx + 22 + 34 + i * 100, sy + 2, hvAnc);

		}
		
		// The active button and its glow appear only for result 0; every nonzero code draws the
		// greyed clip.
		if(canCurJDActive()==0){//可激活
			Tools.drawImage(g, m_imgBtn, 0, 180, 84, 30, midx - 42, MainCanvas.CENTER_Y + 406);
			if (m_aniBtn != null)
				m_aniBtn.drawAni(g, midx, MainCanvas.CENTER_Y + 421);
		}else{//不可激活
			Tools.drawImage(g, m_imgBtn, 84, 180, 84, 30, midx - 42, MainCanvas.CENTER_Y + 406);
		}
		
		// Drawn last so the node detail list overlays the attribute panel.
		if(m_showJdDetail){
			Tools.drawImage(g, m_imgJdDetailBg, m_descBgPosX, m_descBgPosY);
			if (m_listJiedian != null){
				m_listJiedian.drawWithoutSBar(g);
			}
		}
	}
		
	/**
	 * Returns 0 at level 10 or above. Example: node 2, level 3, item 1 reads JX_COST_NUM[60+9+1] =
	 * JX_COST_NUM[70].
	 */
	public int getJXCurCostNum(Pet pet, int idx) {
		int curJdLv = pet.m_yqJdLv[m_curJDSel];
		int i = 0;
		if (curJdLv >= 10) {
			i = 0;
		} else {
			int costIdx = m_curJDSel * 30 + curJdLv * 3 + idx;
			i = JX_COST_NUM[costIdx];
		}
		return i;
	}
	
	public int getJXOwnNum(int idx) {
		int id = m_jxCostId[idx];
		int num = GameEngine.getChar().findPackNum(id);
		// Slot 2 on even nodes counts money instead of the pack count of item 3158.
		if (idx == 2 && m_curJDSel % 2 == 0) {
			num = GameEngine.getChar().getMoneyDB();
		}
		return num;
	}
	/**
	 * Returns 1 for the other type's tab, 2 for a node already passed, 3 for a node beyond the
	 * next one, and 4 or 5 for the first short item slot. Slot 2 returns 6 on even nodes and 7 on
	 * odd ones; 0 means the node can be raised.
	 */
	private int canCurJDActive() {// 0 可提升 1 不可提升 
		Pet pet = null;
		Role r = GameEngine.getChar();
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		
		if(curtab == pet.m_yqjxType){
			if(m_curJDSel < m_curMaxJdCnt){
				return 2;
			}else if(m_curJDSel > m_curMaxJdCnt){
				return 3;
			}
		}else{
			return 1;
		}
		// Reached only when the selected node is exactly the next node of the pet's own type.
		for(int i=0; i<3; ++i){
			int costNum = getJXCurCostNum(pet, i);
			int ownNum = getJXOwnNum(i);
			// Items whose cost is 0 never block activation.
			if (costNum>0 && ownNum < costNum){
				if(m_curJDSel%2==1 && i==2){
					return i+4+1;
				}else
					return i+4;
			}
		}
		return 0;
	}
	
	public void changeTab() {
		Role r = GameEngine.getChar();
		Pet pet = null;
		// Nothing changes until the pet list exists.
		if (linePets == null)
			return;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		int count = 0;
		int ind = -1;
		for (int i = 0; i < pet.getSkillNum(); i++) {
			int id = pet.getSkill(i);
			// Tabs 0 and 1 stop at the first skill whose type equals the tab; tabs 2 and above
			// count type-1 skills instead.
			if (curtab < 2) {
				if (getSkillType(id) == curtab) {
					cursel = 0;
					ind = i;
					break;
				}
			} else {
				if (getSkillType(id) == 1) {
					count++;
				}
			}
		}
		skillLearnInput = -1;
		learnSkills = null;
		if (curtab >= 2) {
			m_subState = 0;
			// Tab 2 starts with skillLock 0, while higher tabs start unlocked at -1.
			skillLock = curtab == 2 ? 0 : -1;
			if (count > 0) {
				// Rows start at -1; the second pass uses the same type-1 filter, so idx ends
				// exactly at count.
				learnSkills = new int[count][2];
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < 2; j++) {
						learnSkills[i][j] = -1;
					}
				}
				int idx = 0;
				for (int i = 0; i < pet.getSkillNum(); i++) {
					int id = pet.getSkill(i);
					if (getSkillType(id) == 1) {
						learnSkills[idx][0] = i;
						learnSkills[idx][1] = id;
						idx++;
					}
				}
			}
		}else {
			if (ind >= 0) {
				int id = pet.getSkill(ind);
				SkillDef sd = m_ge.findSkill(id);
				// The skill description is requested only if it has not been loaded yet.
				if (sd.desc == null) {
					m_ge.reqQuerySkillDesc(id);
				}
			}
			// The selection and scroll are reset before findSkillBook runs, even when no matching
			// skill was found.
			cursel = 0;
			showfrom = 0;
			findSkillBook();
		}
	}
}
