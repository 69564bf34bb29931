package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {
	private int[][] KongPos;
	private GameEngine ge;
	private boolean m_showLonghunList;
	private boolean m_showLongweiDesc;
	private int m_curSelKong;// 当前选中的魂孔位
    private Animation[] m_hunLight;
    public boolean m_zhuhunQueryed;
    public String m_zhuhunPromot;
    private int[] m_transBookInput;//聚神精华输入栏
	private Image m_imgbookTransBg;
	private AnimationByFrame m_aniBtn;
	private Image m_imgbookListBg;
	private int m_tobeZhuhunSel;
	SuperListBox m_listLonghun;
    private int m_curListSel;
    private int[] m_longhunList;// 神魂列表
	private int m_bookListSel;
	private boolean m_showBookList;
	private int m_bookCurSel;
	private int[] m_transListBook;
	private int randomId;
	private int state;
	boolean m_showSelInput;
	int[] m_choiceNum;// 每种物品的数量选择状态存储
	int m_maxSelecItem;// 可选择道具种类数量
	int m_selectedNum;// 已选择数量之和
	int[] m_selOItemNum;// 原始道具数量数组
	int m_selBoxType;// 1为道具放入，2为道具不放入
	int m_totalNum;// 可选择的总件数
	int m_showSelInputIdx;
	private int m_selshowfrom;
	
	public void clearZhuhunCurData() {
		// -1 means no hun is chosen for the current hole.
		m_tobeZhuhunSel = -1;
		m_zhuhunQueryed = false;
		m_zhuhunPromot = "";
	}
	
	/**
	 * With no hun pending, the cost depends on the hole type (the cost of removing). With a hun
	 * pending, it depends on that item's id.
	 */
	private int getZhuhunCost() {
		int cost = 0;
		YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
		if (m_tobeZhuhunSel < 0) {
			int type = ys.hunKongType[m_curSelKong];
			if (type <= 0) {
				cost = 0;		
			}
			else if (type == 1) {
				cost = 1000;
			}
			else if (type == 2) {
				cost = 2000;
			}
			else if (type == 3) {
				cost = 3000;
			}
			else if (type == 4) {
				cost = 5000;
			}
		}
		else {
			PItem pi = GameEngine.getChar().getPack(m_tobeZhuhunSel);
			if (pi != null) {
				if (pi.m_id == 3116) {
					cost = 2;
				}
				else if (pi.m_id == 3117) {
					cost = 4;
				}
				else if (pi.m_id == 3118) {
					cost = 10;
				}
				else if (pi.m_id == 3119) {
					cost = 20;
				}
			}
		}
		return cost;
	}
	
	private boolean handleYsZhuhun() {
		int i;
		int sx = MainCanvas.CENTER_X+118, sy = MainCanvas.CENTER_Y+79;
		if (m_showLonghunList) {
			if (GameEngine.SetPointKeyPos(sx+174+192, sy+13, 28, 28, false)) {
				m_showLonghunList = false;
			}
			KeyResult kr = m_listLonghun.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4 || kr.key == 5) {
				// The first press moves the selection, and a second press on the same row picks
				// that hun.
				if (m_curListSel != m_listLonghun.getDownIndex()) {
					m_curListSel = m_listLonghun.getDownIndex();
				}
				else {
					m_showLonghunList = false;
					// The list holds pack indices, and getZhuhunCost reads this value through
					// getPack.
					m_tobeZhuhunSel = m_longhunList[m_curListSel];
					ge.reqYsQueryZhuhun(ItemsGridNew.getIns().getSelect(), m_curSelKong, m_tobeZhuhunSel);
				}
			}
		}
		else if (m_showLongweiDesc) {
			if (GameEngine.SetPointKeyPos(sx+161+214, sy-8, 28, 28, false)) {
				m_showLongweiDesc = false;
			}
		}
		else {
			// Closing this view goes to state 27, while the book transfer view returns to state 0.
			if (GameEngine.SetPointKeyPos(sx+522, sy, 38, 38, false)) {
				state = 27;
				return false;
			}
			if (GameEngine.SetPointKeyPos(sx+32, sy+32, 32, 32, false)) {
				m_showLongweiDesc = true;
				return false;
			}
			YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
			for (i = 0; i < 5; i++) {
				int w, h;
				if (i < 4) {
					w = 54;
					h = 64;
				}
				else {
					w = 66;
					h = 78;
				}
				if (GameEngine.SetPointKeyPos(KongPos[i][0]+sx, KongPos[i][1]+sy, w, h, false)) {
					// Choosing another hole drops the pending hun and its query result.
					if (m_curSelKong != i) {
						m_curSelKong = i;
						clearZhuhunCurData();
					}
					else if (ys != null) {
						if (ys.hunKongSt[i] == 0) {
							goZhuhunList();
						}
						else if (ys.hunKongSt[i] < 0) {
							ge.addScrollTip("前4个孔位均镶嵌紫色以上品质神魂方可解锁！");
						}
					}
				}
			}
			int type = ys.hunKongType[m_curSelKong];
			boolean canExec = canZhuhunExec();
			if (GameEngine.SetPointKeyPos(sx+394, sy+270, 84, 30, false)) {
				// A hole type of 0 or less is empty, so the button inserts. Any other type means
				// the button removes.
				if (type <= 0) {
					if (canExec) {
						ge.reqYsExecZhuhun(ItemsGridNew.getIns().getSelect(), m_curSelKong, m_tobeZhuhunSel);
					}
					else if (m_tobeZhuhunSel >= 0) {
						ge.addScrollTip("注魂所需魂尘不足！");
					}
					else {
						ge.addScrollTip("请添加神魂后再操作！");
					}
				}
				else {
					if (canExec) {
						// A removed hun goes back to the pack, so one free cell is required first.
						if (GameEngine.getChar().hasEmptyPack(1)) {
							ge.reqYsRemoveHun(ItemsGridNew.getIns().getSelect(), m_curSelKong);
						}
						else {
							ge.addScrollTip("背包剩余空间不足，无法移除！");
						}
					}
					else {
						ge.addScrollTip("移除神魂所需钻石不足！");
					}
				}
			}
		}
		return false;
	}
	
	private void goZhuhunList() {
		Role r = GameEngine.getChar();
		// Hole 4 is the large fifth hole and asks for its own list of huns.
		m_longhunList = r.makeZhuhunItems(m_curSelKong == 4);
		if (m_longhunList != null && m_longhunList.length > 0) {
			m_showLonghunList = true;
			int total = m_longhunList.length;
			int dx = MainCanvas.CENTER_X+118+174;
			int dy = MainCanvas.CENTER_Y+79+13+26;
			m_listLonghun = new SuperListBox(dx, dy, 206, 46, 5, total, 20);
			m_listLonghun.setWithoutSBar();
			m_listLonghun.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox(m_listLonghun);
			// The list opens with no hun chosen, until a second press confirms one.
			m_tobeZhuhunSel = -1;
			m_curListSel = 0;
		}
		else {
			ge.addScrollTip("您的背包内没有可用的神魂！");
		}
	}
	
	public void loadHunLight() {
		int i;
		YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
		m_hunLight = new Animation[5];
		for (i = 0; i < 5; i++) {
			// Only holes of type 1 or more get a looping light. Hole 4 uses the larger "B"
			// animation set.
			if (ys.hunKongType[i] > 0) {
                m_hunLight[i] = new Animation();
                if (i == 4) {
                	m_hunLight[i] = AniManager.getInstance().getAni("itemEffs/hunLightB"+ys.hunKongType[i], "itemEffs/hunLightB");
    				m_hunLight[i].SetLoop(true);
                }
                else {
                	m_hunLight[i] = AniManager.getInstance().getAni("itemEffs/hunLight"+ys.hunKongType[i], "itemEffs/hunLight");
    				m_hunLight[i].SetLoop(true);
                }
			}
			else {
				m_hunLight[i] = null;
			}
		}
	}
	
	// 聚神精华转换
	private void goBookTransfer() {
		m_transBookInput = new int[3];
		// -1 marks an empty input slot.
		m_transBookInput[0] = -1;
		m_transBookInput[1] = -1;
		m_transBookInput[2] = -1;
	}
	
	private void drawBookTransfer(Graphics g) {
		NoticeBoard.drawAlpha(g);
		int i,j,dx,dy;
		// All list and button resources load together the first time, keyed on the background
		// being null.
		if (m_imgbookTransBg==null) {
			m_imgbookTransBg = Tools.loadImageCommon("/res/pic/newUI/packUI/transferBg.png");
			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
			// The list background and title are drawn once into an off-screen image, which is then
			// reused each frame.
			m_imgbookListBg = Image.createImage(bg.getWidth(), bg.getHeight());
			Graphics bufg = m_imgbookListBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			Tools.drawImage(bufg, title, 0, 40, 100, 20, 58, 5);
			
			m_aniBtn = new AnimationByFrame();
			m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
			m_aniBtn.setLoop(true);
		}
		Tools.drawImage(g, m_imgbookTransBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);
		dx = MainCanvas.CENTER_X+118+125;
		dy = MainCanvas.CENTER_Y+79+66;
		Role r = GameEngine.getChar();
		PItem pi;
		for (i = 0; i < 3; i++) {
			if (m_transBookInput[i] >= 0) {
				pi = r.getPack(m_transBookInput[i]);
				if (pi != null) {
					if (pi.m_image == null) {
						pi.m_item = ge.getItem(pi.getID());
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, dx+14+i*132, dy+14, 20);
					}
				}
			}
		}
		if (m_transBookInput[0] >= 0 && m_transBookInput[1] >= 0 && m_transBookInput[2] >= 0) {
			// randomId is rolled again on every draw call, so the preview item can change from
			// frame to frame.
			randomId = Tools.getRandom(5)+3050;//获取随机一种灵髓
			pi = new PItem(randomId);
			if (pi.m_item == null) {
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
			}
			if (pi.m_image == null) {
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if (pi != null) {
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dx+14+132, dy+14+108, 20);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(3416591);
					g.drawSizedString("可能获得 "+pi.m_item.m_name, 18, dx+132+60, dy+108+38, 20);
				}
			}
		}
		if (m_showBookList) {
			int row,col,maxBook;
			int sx = MainCanvas.CENTER_X+118+174;
			int sy = MainCanvas.CENTER_Y+79+12;
			Tools.drawImage(g, m_imgbookListBg, sx, sy);
			dx = sx+4;
			dy = sy+30;
			int gapw = 52, gaph = 52;
			maxBook = m_transListBook.length;
			for (i = 0; i < 20; i++) {
				col = i%4;
				row = i/4;
				int pdx = dx + col*gapw, pdy = dy + row*gaph;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if (i == m_bookListSel) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				if (i < maxBook) {
					pi = r.getPack(m_transListBook[i]);
					if (pi != null) {
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
						}
						if (pi.m_image == null) {
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						}
						if (pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, pdx+13, pdy+13, 20);
						}
						// The shown count leaves out copies of this pack entry already placed in
						// the input slots.
						int num = pi.m_num;
						for (j = 0; j < 3; j++) {
							if (m_transBookInput[j] >= 0 && m_transListBook[i] == m_transBookInput[j]) {
								num--;
							}
						}
						if (num > 1) {
							GameEngine.drawPItemNum(g, pdx-7, pdy+2, num);
						}
					}
				}
			}
		}
	}
	
	private boolean handleBookTransfer() {
		int i,dx,dy;
		int sx = MainCanvas.CENTER_X+118, sy = MainCanvas.CENTER_Y+79;
		Role r = GameEngine.getChar();
		if (m_showBookList) {
			dx = sx+174;
			dy = sy;
			if (GameEngine.SetPointKeyPos(dx+190, dy, 26, 26, false)) {
				m_showBookList = false;
			}
			dx = sx+178;
			dy = sy+12+30;
			int gapw = 52, gaph = 52;
			// The 4×5 grid must match drawBookTransfer. There sx+174+4 equals sx+178 here. For
			// example, i=6 is column 2, row 1, at dx+104, dy+52.
			for (i = 0; i < 20; i++) {
				int pdx = dx + i%4 * gapw;
				int pdy = dy + i/4 * gaph;
				if (GameEngine.SetPointKeyPos(pdx, pdy, 48, 48, false)) {
					if (i < m_transListBook.length) {
						// The first tap on a cell selects it, and a second tap on the same cell
						// puts it in the slot.
						if (m_bookListSel != i) {
							m_bookListSel = i;
						}
						else {
							m_transBookInput[m_bookCurSel] = m_transListBook[i];
							m_showBookList = false;
						}
					}
				}
			}
			return false;
		}
		if (GameEngine.SetPointKeyPos(sx+522, sy, 38, 38, false)) {
			state = 0;
			return false;
		}
		dx = sx+125;
		dy = sy+66;
		for (i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(i*132+dx, dy, 48, 48, false)) {
				// Tapping a filled slot empties it. Tapping an empty slot opens the book list,
				// built with the current inputs passed in.
				if (m_transBookInput[i] >= 0) {
					m_transBookInput[i] = -1;
				}
				else {
					m_showBookList = true;
					m_bookCurSel = i;
					m_transListBook = r.makeListBook(m_transBookInput);
				}
			}
		}
		dx = sx+166;
		dy = sy+259;
		if (GameEngine.SetPointKeyPos(dx, dy, 84, 30, false)) {
			// Auto-fill runs only while some slot is empty, and it replaces all three slots.
			if (m_transBookInput[0] < 0 || m_transBookInput[1] < 0 || m_transBookInput[2] < 0) {
				if (!addBookAuto()) {
					ge.addScrollTip("添加失败！");
				}
			}
		}
		dx = sx+312;
		dy = sy+259;
		if (GameEngine.SetPointKeyPos(dx, dy, 84, 30, false)) {
			// The transfer is requested only when all three slots are filled.
			if (m_transBookInput[0] >= 0 && m_transBookInput[1] >= 0 && m_transBookInput[2] >= 0) {
				ge.reqBookTransfer(m_transBookInput);
			}
		}
		return false;
	}
	
	private boolean addBookAuto() {
		boolean bOK = true;
		Role r = GameEngine.getChar();
		int curZYBook = r.m_wuxing+3049;
		int[] targetId = new int[4];
		// Skips the book id tied to the character's m_wuxing (id = m_wuxing + 3049). For example,
		// m_wuxing 2 drops 3051 and leaves 3050, 3052, 3053 and 3054.
		for (int i = 0, idx = 0; i < 5; i++) {
			if (i+3050 != curZYBook) {
				targetId[idx++] = i+3050;
			}
		}
		// Slots are cleared before searching, so a failed search leaves all three empty rather
		// than partly filled.
		for (int i = 0; i < 3; i++) {
			m_transBookInput[i] = -1;
		}
		if ((targetId = r.findPackForBook(targetId, 3)) != null) {
			m_transBookInput[0] = targetId[0];
			m_transBookInput[1] = targetId[1];
			m_transBookInput[2] = targetId[2];
		}
		else {
			bOK = false;
		}
		return bOK;
	}
	
	public void resetBooks() {
		m_transBookInput[0] = -1;
		m_transBookInput[1] = -1;
		m_transBookInput[2] = -1;
		m_transListBook = null;
		m_bookCurSel = 0;
		m_bookListSel = 0;
	}
	
	private boolean handleSelectBoxItems() {
		if (m_showSelInput) {
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				int num = kr.value;
				if (num > 0) {
					m_choiceNum[m_showSelInputIdx] = num;
					m_selectedNum += m_choiceNum[m_showSelInputIdx];
				}
				else{
					m_selectedNum += m_choiceNum[m_showSelInputIdx];
				}
				m_showSelInput = false;
			}
			else if (kr.key == 1) {
				m_showSelInput = false;
				m_selectedNum += m_choiceNum[m_showSelInputIdx];
			}
		}
		else {
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+600, MainCanvas.CENTER_Y+51, 38, 38, false)) {
				state = 0;
				return false;
			}
			int gap, unitW;
			int midx = MainCanvas.CENTER_X+78+322;
			int dy = MainCanvas.CENTER_Y+51+82;
			int dx;
			unitW = 114;
			int capcity;// 当前页面最大显示数量
			// Three or more item kinds show three columns with a 36 px gap. Fewer show two columns
			// with an 80 px gap.
			if (m_maxSelecItem >= 3) {
				gap = 36;
				dx = midx-3*unitW/2-gap;
				capcity = 3;
			}
			else {
				gap = 80;
				dx = midx-unitW-40;
				capcity = 2;
			}
			int i,idx;
			for (i = m_selshowfrom; i < m_selshowfrom+capcity; i++) {
				idx = i-m_selshowfrom;
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+1, dy+168, 32, 32, false)) {
					// The minus button never takes a count below zero.
					if (m_choiceNum[i] > 0) {
						m_choiceNum[i]--;
						m_selectedNum--;
					}
					else {
						m_choiceNum[i] = 0;
					}
				}
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+81, dy+168, 32, 32, false)) {
					// The plus button stops once the selected total reaches m_totalNum.
					if (m_selectedNum < m_totalNum) {
						m_choiceNum[i]++;
						m_selectedNum++;
					}
				}
				if (GameEngine.SetPointKeyPos((gap+unitW)*idx+dx+33, dy+168, 48, 32, false)) {
					m_showSelInput = true;
					m_showSelInputIdx = i;
					int selected = m_selectedNum;
					int curChoice = m_choiceNum[i];
					// The input maximum is what stays free plus this item's own count. For
					// example, with total 10, selected 7 and this item 3, the maximum is 6.
					InputNumberBoard.getIns().initDefaultTitle(m_totalNum-selected+curChoice, this);
					InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
					m_selectedNum -= m_choiceNum[i];
				}
			}
			if (m_maxSelecItem > 3) {
				if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+36, MainCanvas.CENTER_Y+51+146, 50, 82, false)) {
					m_selshowfrom--;
					if (m_selshowfrom < 0) {
						m_selshowfrom = 0;
					}
				}
				if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+560, MainCanvas.CENTER_Y+51+146, 50, 82, false)) {
					m_selshowfrom++;
					// Clamps paging so the last page still shows three items. With 5 item kinds,
					// m_selshowfrom stops at 2.
					if (m_selshowfrom+3 >= m_maxSelecItem) {
						m_selshowfrom = m_maxSelecItem-3;
					}
				}
			}
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+187, MainCanvas.CENTER_Y+51+318, 84, 30, false)) {
				if (m_selectedNum > 0) {
					// Type 1 puts items into the pack, so free cells are checked first. Type 2
					// sends the request without that check.
					if (m_selBoxType == 1) {
						int nums, maxOccupy = 0;
						for (i = 0; i < m_maxSelecItem; i++) {
							nums = m_choiceNum[i]*m_selOItemNum[i];
							if (nums > 0) {
								// Items stack 99 per pack cell, so this rounds up. For example, a
								// choice of 3 × 50 = 150 needs 2 cells.
								maxOccupy += nums/99 + (nums%99>0?1:0);
							}
						}
						if (GameEngine.getChar().hasEmptyPack(maxOccupy)) {
							ge.reqItemBoxSel(m_choiceNum);
							state = 0;
						}
						else {
							ge.addScrollTip("背包空间不足"+maxOccupy+"格，清理后再试！");
						}
					}
					else if (m_selBoxType == 2) {
						ge.reqItemBoxSel(m_choiceNum);
						state = 0;
					}
				}
				else {
					ge.addScrollTip("请至少选择一种道具！");
				}
				return false;
			}
			if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X+78+374, MainCanvas.CENTER_Y+51+318, 84, 30, false)) {
				// Reset gives a new all-zero array and a zero sum.
				m_choiceNum = new int[m_maxSelecItem];
				m_selectedNum = 0;
			}
		}
		return false;
	}
}
