package com.quadator.modao;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class GameEngine {

	public static MainCanvas m_parent;
	public static Role m_role;
	
	public Animation animGuideArrow;
	public Animation animGuideArrow2;
	private Image imgGuidePanel;
	public FubenAffair m_fbAff;
	public boolean m_isInKuafu;
	
	public boolean PointPressing(int x, int y, int w, int h) 
	{
		return m_parent.isPointerPressingInBox(x, y, w, h);
	}
	
	public boolean detectAnyPoint() 
	{
		return m_parent.detectAnyPoint();
	}
	
	public boolean isPointInBox(int mx, int my, int x, int y, int w, int h) {
		// Both edges are inclusive, so the box covers w+1 by h+1 pixels.
		return mx >= x && mx <= x + w && my >= y && my <= y + h;
	}
	
	public void DrawArrowUp(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowUp(g, x, y);
	}
	
	public void DrawArrowDown(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowDown(g, x, y);
	}
	
	public void DrawArrowLeft(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowLeft(g, x, y);
	}
	
	public void DrawArrowRight(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowRight(g, x, y);
	}
	
	public void SetKey(int key)
	{
		m_parent.m_key_push = key;
	}
	
	public int GetPosReleaseX()
	{
		return m_parent.GetPosReleaseX();
	}
	
	public int GetPosReleaseY()
	{
		return m_parent.GetPosReleaseY();
	}
	
	public void DrawArrow(Graphics g, int from, boolean over) {
		
		// The up arrow shows only past the first position (from > 0). The down arrow shows only
		// until the end is reached.
		if(from > 0)
			DrawArrowUp(g, 78, 306);
		
		if(!over)
			DrawArrowDown(g, 146, 306);
	}
	
	public void DrawArrow(Graphics g) {
		
		DrawArrowUp(g, 78, 306);
		DrawArrowDown(g, 146, 306);
	}
	
	public void drawGuideArrowHor(Graphics g, int px, int py, String guideTip) {
		// animGuideArrow is shared with drawGuideArrowHorRight, which draws it with the last
		// argument 2 instead of 0.
		if (animGuideArrow == null) {
			animGuideArrow = new Animation();
			animGuideArrow.initByScreen("guideArrow", "guideArrow");
			animGuideArrow.SetCurAni(0);
			animGuideArrow.SetLoop(true);
		}
		// imgGuidePanel is loaded once and shared by all three guide-arrow methods.
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
			int arrowX = px - 10;
			int arrowY = py + 16;
			animGuideArrow.DrawAni(g, arrowX, arrowY, 0);
			// The panel sits left of the arrow, with its right edge 30 px short of arrowX. Its top
			// is 26 px above the arrow.
			int dx = arrowX - 30 - imgGuidePanel.getWidth();
			int dy = arrowY - 26;
			Tools.drawImage(g, imgGuidePanel, dx, dy);
			Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}
	
	public void drawGuideArrowHorRight(Graphics g, int px, int py, String guideTip) {
		if (animGuideArrow == null) {
			animGuideArrow = new Animation();
			animGuideArrow.initByScreen("guideArrow", "guideArrow");
			animGuideArrow.SetCurAni(0);
			animGuideArrow.SetLoop(true);
		}
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
			int arrowX = px + 20;
			int arrowY = py + 16;
			animGuideArrow.DrawAni(g, arrowX, arrowY, 2);
			// Here the panel starts 35 px to the right of the arrow.
			int dx = arrowX + 35;
			int dy = arrowY - 26;
			Tools.drawImage(g, imgGuidePanel, dx, dy);
			Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}

	public void drawGuideArrowVer(Graphics g, int px, int py, String guideTip) {
		if (animGuideArrow2 == null) {
			animGuideArrow2 = new Animation();
			animGuideArrow2.initByScreen("guideArrow2", "guideArrow2");
			animGuideArrow2.SetCurAni(0);
			animGuideArrow2.SetLoop(true);
		}
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
		int arrowX = px + 25;
		int arrowY = py - 45;
		int dx = 0;
		int dy = 0;
		animGuideArrow2.DrawAni(g, arrowX, arrowY, 0);
		
		// The panel is centred on arrowX, with its bottom edge 30 px above the arrow.
		dx = arrowX - (imgGuidePanel.getWidth()>>1);
		dy = arrowY - 30 - imgGuidePanel.getHeight();
		Tools.drawImage(g, imgGuidePanel, dx, dy);
		Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}
	short[] map_town;
	short[] map_fuben;
	short[] map_menpai;
	private Image m_imgTxtTitle1;
	private Image m_imgTxtTitle2;
	private Image m_imgSex;
	private Image m_imgJieDigit;
	private Image m_imgJieCnt;
	/**
	 * A linear scan. An empty list gives false; a null list throws.
	 */
	public static boolean isInArray(int mid, short[] list){
		boolean bIn = false;
		int listLen = list.length;
		for(int i = 0 ; i < listLen ; i++){
			if(mid == list[i]){
				bIn = true;
				break;
			}
		}
		return bIn;
	}
	
	public int getMapBGMusic(int mid){
		// The order of checks decides ties: a map listed in both map_town and map_fuben gets 2.
		// All three arrays must be set before this is called.
		return isInArray(mid, map_town)? 2 : isInArray(mid, map_fuben) ? 5 : isInArray(mid, map_menpai) ? 4 : 3;
	}
	
	public static void setChannelUploadData(String addInfo){
		m_parent.getCurServerId();
		int sid = m_parent.getCurServerId();
		String sname = m_parent.m_sv_name;
		String rid = getChar().getID()+"";
		String rname = getChar().name;
		int zhiye = getChar().getWuxing();
		// The wuxing value is 1-based; a value of 0 would index -1 and throw.
		String zhiyeName = Const.XiangName[zhiye - 1];
		String sex = getChar().sex ? "女" : "男";
		int rLv = getChar().getLevel();
		int bangId = getChar().getBPId();
		String bangName = getChar().getBPName();
		int bangRank = getChar().getBPRank();
		long ctime = getChar().m_createTime;
		// Only the first set flag in this chain uploads. If none is set, the values gathered above
		// go nowhere.
		if(MainCanvas.QIHU360_VERSION){
			MainMidlet.setChannelUploadData(addInfo, sid, sname, rid, rname, zhiye, zhiyeName, sex, rLv, bangId, bangName, bangRank);
		}else if(MainCanvas.UC_VERSION){
			MainMidlet.setChannelUploadData(sid, sname, rid, rname, rLv, ctime);
		}else if(MainCanvas.ANZHI_VERSION){
			MainMidlet.setChannelUploadData(sname, rid, rname, rLv);
		}else if(MainCanvas.SHUOWAN_VERSION){
			MainMidlet.setChannelUploadData(sid, sname, rid, rname, rLv, ctime);
		}
	}
	
	public static void set360PayParams(){
		String sid = "" + m_parent.getCurServerId();
		String sname = m_parent.m_sv_name;
		String rid = "" + getChar().getID();
		String rname = getChar().name;
		int rLv = getChar().getLevel();
		int Qbao = getChar().getMobao();
		String bangName = getChar().getBPName();
		MainMidlet.set360PayParams(sid, sname, rid, rname, rLv, Qbao, bangName);
	}
	
	public boolean isPetFitEquip(int id,int eid){
		// Packed ids are reduced to their base id, so 2070 matches the same equipment as 70. An id
		// of exactly 1000 is left unchanged.
		if(id > 1000){
			id %= 1000;
		}
		return (
				id == 8 && eid == 2621
				|| id == 14 && eid == 2622
				|| id == 23 && eid == 2623
				|| id == 25 && eid == 2629
				|| id == 26 && eid == 2624
				|| id == 30 && eid == 2630
				|| id == 31 && eid == 2631
				|| id == 33 && eid == 2625
				|| id == 35 && eid == 2632
				|| id == 36 && eid == 2633
				|| id == 37 && eid == 2634
				|| id == 38 && eid == 2635
				|| id == 39 && eid == 2626
				|| id == 40 && eid == 2636
				|| id == 50 && eid == 2637
				|| id == 104 && (eid == 2627 || eid == 2628)
				|| (id >= 65 && id <= 70) && (eid == 2878 || eid == 2879 || eid == 2638));
	}
	
	/**
	 * 宠物是否是炫彩变异
	 */
	public boolean isPetLuminous(int petId){
		return ((petId>=65&&petId<=70)||isLimitedPet(petId));
	}
	
	public boolean isLimitedPet(int id) {
		return id >= 201 && id <= 206;
	}
	
	public boolean isRealYQ(int petId) {
		return petId >= 65 && petId <= 70 || isJXYQ(petId);
	}
	
	public boolean isJXYQ(int petId){
		// Pet ids pack two fields: id%1000 is the base id and (id%10000)/1000 is the jie. For
		// example, 2070 gives base 70 and jie 2, so it passes; a plain 70 has jie 0 and fails.
		int jie = (petId%10000)/1000;
		return jie > 0 && petId%1000 == 70;
	}
	
	public String chgPetSkillNameIfNeed(int skillId, int petId) {
		SkillDef sd = findSkill(skillId);
		String msName = "";
		if (sd != null) {
			msName = sd.name;
		}
		if (isJXYQ(petId)) {
			// The name is overridden only for skills 211/212 on a packed pet of jie 1 or 2.
			// Otherwise the skill's own name is used, or "" when findSkill finds nothing.
			if (skillId == 211 || skillId == 212) {
				int jie = getPetJie(petId);
				if (jie == 1) {
					msName = "圣剑裁决";
				} else if (jie == 2) {
					msName = "暗狱影斩";
				}
			}
		}
		return msName;
	}
	
	public static int getPetRealId(int id){
		return id%1000;
	}
	
	public static int getPetJie(int id){
		return (id%10000)/1000;
	}
	
	public boolean canNotUseGuiyuan(int pid){
		// Any id above 1000 is a packed id and is refused whatever its base id.
		return pid > 1000 || pid == 62 || pid == 104 || (pid >= 65 && pid <= 70) || pid == 84;
	}
	
	public static boolean isPetSpecEqp(int eid){
		return (eid >= 2621 && eid <= 2637) || eid == 2638 || eid == 2878 || eid == 2879;
	}
	
	public boolean canUseTransfer(){
		return !getChar().m_isInKunLun && !m_isInKuafu;
	}
	
	public boolean isInTown(){
		return m_role.atmap == 1 
				|| m_role.atmap == 1001 
				|| (m_role.atmap >= 11 && m_role.atmap <= 29)
				|| (m_role.atmap >= 31 && m_role.atmap <= 39)
				|| (m_role.atmap >= 200 && m_role.atmap <= 260)
				|| (m_role.atmap >= 350 && m_role.atmap <= 358);
	}
	
	public boolean isInFuben(){
		return (m_role.atmap == 302 || m_role.atmap == 306 || m_role.atmap == 347 || m_role.atmap == 344  || m_role.atmap == 346
				|| (m_role.atmap >= 324 && m_role.atmap <= 328) 
				|| (m_role.atmap >= 329 && m_role.atmap <= 331)
				|| (m_role.atmap >= 333 && m_role.atmap <= 338)
				|| (m_role.atmap >= 339 && m_role.atmap <= 343)
				|| m_role.atmap == 1002);
	}
	
	public boolean needHideLeftIcons(){
		return m_role.atmap == 364 || isInFuben() || isInDXSL();
	}
	
	public boolean isExpFbBattle(){
		// With no m_fbAff this is always false.
		return m_fbAff != null && m_fbAff.m_curStage == 20;
	}
	
	public boolean isInDXSL(){
		return m_role.atmap >= 1003 && m_role.atmap <= 1009; 
	}
	
	/**
	 * 以"分 :秒"格式绘制时间，返回绘制结束后的x坐标
	 */
	public static int drawSeconds(Graphics g, int x, int y, int seconds, int anchor){
		// Each field advances two widths of "9", and the separator one. For example, 125 seconds
		// draws "02 :05" and returns x + 5*imgW.
		int m = seconds/60;
		int s = seconds%60;
		int imgW = 0;
		int winW = x;
		imgW = Tools.getW("9", anchor);
		if(m < 10){
			g.drawSizedString("0" + m, anchor, winW, y, 0);
			winW += imgW * 2;
		}else{
			g.drawSizedString(m + "", anchor, winW, y, 0);
			winW += imgW * 2;
		}
		g.drawSizedString(" :", anchor, winW, y, 0);
		winW += imgW;
		if(s < 10){
			g.drawSizedString("0" + s, anchor, winW, y, 0);
			winW += imgW * 2;
		}else{
			g.drawSizedString(s + "", anchor, winW, y, 0);
			winW += imgW * 2;
		}
		return winW;
	}
	
	/**
	 * 宠物详情
	 */
	public void drawPetDetailFromWidget(Graphics g, Pet pet, int id, short i,
			short j, int anchor) {
		// All five images are loaded together, with only the first one as the guard. They must
		// stay in one block.
		if(m_imgTxtTitle1 == null){
			m_imgTxtTitle1 = Tools.loadImageCommon("/res/pic/newUI/shop/title1.png");
			m_imgTxtTitle2 = Tools.loadImageCommon("/res/pic/newUI/shop/title2.png");
			m_imgSex = Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
			m_imgJieCnt = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieCnted.png");
			m_imgJieDigit = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieDigit.png");
		}
		int anchor2 = Graphics.LEFT | Graphics.TOP;
		int size = 18;
		g.setColor(0xFFFFFF);
		int x1 = i + 40;
		int y1 = j + 2;
		// In every case except 146, the title and bar are drawn even when pet is null; only the
		// value is skipped.
		switch(id){
		case 121:
			Tools.drawImage(g, m_imgTxtTitle1, 76, 0, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
			if(pet == null){
				break;
			}
			int x = pet.m_xiang;
			// m_xiang is 1-based, and 0 draws "无".
			if(x == 0){
				g.drawSizedString("无", size, x1 + 12, j, 20);
			}else
				g.drawSizedString(Const.XiangName[x-1], size, x1 + 12, j, 20);
			break;
		case 122: // 宠物等级
			Tools.drawImage(g, m_imgTxtTitle1, 114, 0, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_level + "", size, x1+4, j, 20);
			break;
		case 123: // 宠物寿命
			Tools.drawImage(g, m_imgTxtTitle1, 0, 18, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1 + 8, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_life + "", size, x1 + 12, j, 20);
			break;
		case 124:
			Tools.drawImage(g, m_imgTxtTitle1, 38, 18, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			int c = pet.getPClass();
			// getPClass() is 1-based into Const.GrowLevel.
			g.drawSizedString(Const.GrowLevel[c - 1], size, x1+4, j, 20);
			break;
		case 125: // 灵性点
			Tools.drawImage(g, m_imgTxtTitle2, 0, 90, 70, 18, i - 18, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+12, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_apoint + "", size,  x1+22, j, 20);
			break;
		case 126:
			Tools.drawImage(g, m_imgTxtTitle1, 76, 18, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewHp(g, x1+4, j, anchor, pet.m_hp, pet.getMaxHP());
			break;
		case 127:
			Tools.drawImage(g, m_imgTxtTitle1, 114, 18, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewMp(g, x1+4, j, anchor, pet.m_mp, pet.getMaxMP());
			break;
		case 128:
			Tools.drawImage(g, m_imgTxtTitle1, 0, 36, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewExp(g, x1+4, j, anchor, pet.getExp(), (int)pet.getNextExp());
			break;
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
			// Maps rows 129..133 to growup indices in the order 1,2,4,5,3. The title strip row is
			// (id-129)*18, so 131 reads y=36.
			int[] tarId = new int[]{1, 2, 4, 5, 3};
			Tools.drawImage(g, m_imgTxtTitle2, 0, (id - 129)*18, 70, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+30, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.getGrowup(tarId[id - 129]) + "", size, x1+34, j, 20);
			break;
		case 134:
		case 135:
			case 136:
			case 137:
			case 138:
			{
				int id2 = id - 134;
				// Ids 134/135 take x 76/114 at y 54. Ids 136..138 wrap to x 0/38/76 at y 72; for
				// example, id2=3 gives 76+38*(-1)=38.
				Tools.drawImage(g, m_imgTxtTitle1, 76 + 38*(id2 > 1 ? id2 - 4 : id2), id2 > 1 ? 72 : 54, 38, 18, i, y1);
				MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
				if(pet ==null){
					break;
				}
				g.drawSizedString(pet.m_attr[id - 134] + "", size, x1 + 14, j, 20);
			}
			break;
		case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			{
				int id2 = id - 139;
				// Ids 139..141 take x 38/76/114 at y 36. Ids 142/143 wrap to x 0/38 at y 54.
				Tools.drawImage(g, m_imgTxtTitle1, 38 + 38*(id2 > 2 ? id2 - 4 : id2), id2 > 2 ? 54 : 36, 38, 18, i, y1);
				MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
				int attack = 0;
				if(pet ==null){
					break;
				}
				if(id2 == 0)
				{
					attack = pet.getAttack();
				}else if(id2 == 1){
					attack = pet.getMAttack();
				}else if(id2 == 2){
					attack = pet.getDefence();
				}else if(id2 == 3){
					attack = pet.getSpeed();
				}else if(id2 == 4){
					attack = pet.getWuxue();
				}
				g.drawSizedString(attack + "", size, x1 + 14, j, 20);
			}
			break;
		case 144:
			Tools.drawImage(g, m_imgTxtTitle1, 114, 72, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1 + 4, j, anchor, 0);
			StringBuffer sb = new StringBuffer();
			if(pet ==null){
				break;
			}
			for (int i1 = 0; i1 < pet.getSkillNum(); i1++) {
				int sid = pet.getSkill(i1);
				SkillDef sd = findSkill(sid);
				if (sd != null) {
					sb.append(sd.name);
					sb.append("(");
					sb.append(pet.getSkillLv(i1));
					sb.append(")");
					if (i1 != pet.getSkillNum() - 1)
						sb.append(",");
				}
			}
			String s = sb.toString();
			// anchor is used here as the available width. Longer text scrolls inside anchor-6 px.
			if (Tools.getW(s, size) > anchor) { // 需要滚屏的字符串
				Tools.DrawRunTextSized(g, s, size, x1+6, j, anchor-6, 3, 0xFFFFFF);
			} else {	// 静止的技能
				g.drawSizedString(s, size, x1 + 6, j, anchor2);
			}
			break;
		case 145:
			Tools.drawImage(g, m_imgTxtTitle1, 0, 90, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			// m_character is 1-based, and 0 draws nothing.
			if(pet.m_character >= 1){
				g.drawSizedString(Const.PET_CHARACTERS[pet.m_character - 1], size, x1+4, j, anchor2);
			}
			break;
		case 146:
			if(pet ==null){
				break;
			}
			// The sex image holds two 36 px cells, chosen by m_sex.
			Tools.drawImage(g, m_imgSex, pet.m_sex ? 36 : 0, 0, 36, 36, i, j);
			Tools.drawImage(g, m_imgJieCnt, 0, 0, 195, 17, i+42, j+12);
			// The digit strip is 18 px per digit and indexed directly by m_jieCnt.
			Tools.drawImage(g, m_imgJieDigit, pet.m_jieCnt*18, 0, 18, 20, i + 42+102, j+10);
			break;
		}
	}
	
	public ComplexText makeComplexTxt(String txtMsg, int txtW){
		// A null message gives null rather than an empty ComplexText.
		ComplexText msg = null;
		if (txtMsg != null) {
			msg = new ComplexText();
			msg.MakeText(txtMsg, txtW);
		}
		return msg;
	}
	
	public class SimpleItemInfo{
		public int color;
		public String info;
	}
}
