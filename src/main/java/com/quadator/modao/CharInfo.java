/*
 * Runs the hero information screen. A widget layout calls drawAnchor for each numbered anchor to
 * draw names, bars, stats and A/X points. handle turns touches into a selection among twelve grid
 * cells, and through the plus buttons into a number prompt. Entered points are only staged in subA
 * and subX, which drawAnchor adds to the shown values. A confirm popup then either sends them with
 * reqAssignOnce or discards them. init must run before draw or handle, since it fetches the hero
 * and loads the images.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CharInfo implements AnchorImpl, InputBoardImpl {

	public static final byte ATRR_TIZHI = 1;
	public static final byte ATRR_LILIANG = 2;
	public static final byte ATRR_MINJIE =3;
	public static final byte ATRR_LINGLI = 4;
	public static final byte ATRR_NAILI = 5;

	/**
	 * Set by init from GameEngine.getChar; draw and handle dereference it, so they need init
	 * first.
	 */
	Role hero;
	boolean showTip;
	int m_tipType;
	private Image m_imgPlusSign;
	private Image m_imgSelBar;
	private Image m_imgTitle1;
	private Image m_imgTitle2;
	private Image m_imgBg;
	private Image m_imgRect;
	/**
	 * 0 while browsing the grid, 1 while the number prompt is open; draw shows the prompt only in
	 * 1.
	 */
	private int m_state ;

	/**
	 * Grid origin, fixed in init relative to BasicNewUI's background; the selection bar in draw
	 * and the touch boxes in handle are both laid out from it.
	 */
	private int m_bgStartX;
	private int m_bgStartY;
	
	private Image m_imgArrow;

	/* 属性面板，点击该属性后的加号，将弹出输入数字界面。 */
	Widget wPlayerInfo = null;

	private GameEngine ge = null;

	/**
	 * Cycles 0, 1, 2 per draw and is added to the arrow's y in drawAnchor, shifting arrows by up
	 * to two pixels.
	 */
	int cinfoTicker;

	CharInfo(GameEngine ge) {
		this.ge = ge;
		this.m_curAddPointSel = 0;

		if (wPlayerInfo == null) {
			wPlayerInfo = new Widget(this, null,
					"/res/ui/widget_hero_info.xma");
		}

	}

	/**
	 * k tells handle how to treat the result: 1 for the guide hint, 2 for confirming a staged
	 * allocation.
	 */
	public void setTip(String tip, int k) {
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setComplexCont(tip, null);
		showTip = true;
		m_tipType = k;
	}

	/**
	 * Staged X points; callers subtract this from getXPoint to get the points still free, e.g. 6
	 * free with 2 staged leaves 4.
	 */
	public int getTotalSubX() {
		int result = 0;
		for (int i = 0; i < 5; i++)
			result += subX[i];
		return result;
	}

	public int getTotalSubA() {
		int result = 0;
		for (int i = 0; i < 5; i++)
			result += subA[i];
		return result;
	}

	/**
	 * Leaves subA, subX, the selection and m_state untouched; init reloads what is cleared here.
	 */
	public void destroy() {
		hero = null;
		m_imgArrow = null;
		m_imgPlusSign = null;
		m_imgSelBar = null;
		m_imgTitle1 = null;
		m_imgTitle2 = null;
		m_imgBg = null;
		m_imgRect = null;
	}

	public void init() {
		hero = GameEngine.getChar();

		BasicNewUI.reSetTitle(20);
		m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/others/roleInfoArrow.png");
		m_imgPlusSign = Tools.loadImageCommon("/res/pic/newUI/petUI/plusSign.png");
		m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/others/roleInfoSelBar.png");
		m_imgTitle1 = Tools.loadImageCommon("/res/pic/newUI/others/roleInfoTitle1.png");
		m_imgTitle2 = Tools.loadImageCommon("/res/pic/newUI/others/roleInfoTitle2.png");
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/others/roleInfoBg.png");
		m_imgRect = Tools.loadImageCommon("/res/pic/newUI/frameRect2.png");
		
		m_bgStartX = BasicNewUI.m_UIBG_posX+46;
		m_bgStartY = BasicNewUI.m_UIBG_posY+332;

		// The hint shows while m_guideTipFlag[8] is set and points are unspent; handle clears the
		// flag when the hint closes.
		if (hero.m_guideTipFlag[8]
				&& (hero.getAPoint() > 0 || hero.getXPoint() > 0)) {
			StringBuffer sb = new StringBuffer();
			sb.append(GUIDE_TIPS);
			if (hero.getAPoint() > 0) {
				// Four fifths, rounded down, go to the first suggested attribute and the rest to
				// the second: 7 points give 4 and 3; below 5 the quotient is 0, so 3 points give 3
				// and 0.
				int cnt1 = hero.getAPoint() / 5 * 4;
				if (cnt1 == 0)
					cnt1 = hero.getAPoint();
				int cnt2 = hero.getAPoint() - cnt1;
				if (cnt1 != 0) {
					// Suggestions come from PointAssign tables indexed by m_wuxing - 1, so
					// m_wuxing starts at 1.
					sb.append(new StringBuilder().append(cnt1).append("点")
							.append(PointAssign.ASSIGN[hero.m_wuxing - 1][0])
							.toString());
					sb.append("[c0]");
				}
				if (cnt2 != 0) {
					sb.append(",");
					sb.append("[c1]");
					sb.append(new StringBuilder().append(cnt2).append("点")
							.append(PointAssign.ASSIGN[hero.m_wuxing - 1][1])
							.toString());
					sb.append("[c0]");
				}
			}
			if (hero.getXPoint() > 0) {
				sb.append(",");
				sb.append("[c1]");
				sb.append(new StringBuilder().append(hero.getXPoint()).append(
						"点").append(PointAssign.MENPAI[hero.m_wuxing - 1])
						.append("相。").toString());
				sb.append("[c0]");
			}
			this.setTip(sb.toString(), 1);
		}
	}

	static final String GUIDE_TIPS = "[c1]点击[c0]属性/相性后面的[c1]加号按钮[c0]进行加点，根据您的职业，建议您[c1]加";
	/**
	 * Staged A points, indexed by selection - 1 for cells 1 to 5; zeroed when the confirm popup
	 * closes either way.
	 */
	public int[] subA = new int[5];
	public int[] subX = new int[5];
	/**
	 * Cell 0 to 11 as column * 3 + row; cells 1 to 5 stage A points, 7 to 11 stage X points, and 0
	 * and 6 stage nothing.
	 */
	private int m_curAddPointSel;

	public void draw(Graphics g) {
		BasicNewUI.draw(g);

		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		
		// sx is the row and sy the column; selection 7 gives row 1, column 2, so the bar sits 340
		// pixels right and 36 down.
		int sx = m_curAddPointSel%3 ;
		int sy = m_curAddPointSel/3 ;
		MainCanvas.drawFixedWidthBg(g, m_imgSelBar, m_bgStartX + 2 + sy*170 , m_bgStartY+2 + sx*36, 160, 30);
		
		if (wPlayerInfo != null) {
			wPlayerInfo.draw(g);
			cinfoTicker++;
			if(cinfoTicker>2)
				cinfoTicker=0;
		}
		/* 输入数字加点 */
		if (m_state == 1) {
			InputNumberBoard.getIns().draw(g);
		}

		// Drawn last so the popup covers the grid and the prompt.
		if (showTip) {
			ConfirmBoard.getIns().draw(g);
		}

	}

	/**
	 * Returns true only when BasicNewUI.touchButton reports 1 in browse state; all other paths
	 * return false.
	 */
	public boolean handle() {

		// An open popup takes all input, so the grid and the prompt are skipped.
		if (showTip) {
			int res = ConfirmBoard.getIns().handle();
			if (m_tipType == 1) {
				if (res == ConfirmBoard.RES_CLOSE
						|| res == ConfirmBoard.RES_CONFIRM) {
					showTip = false;
					// Closing the hint clears flag 8 and saves it with reqSaveVal(15, 1). If flag
					// 8 was already clear, flag 7 is cleared and saved only once no A or X points
					// remain free after staging.
					if (hero.m_guideTipFlag[8]) {
						hero.m_guideTipFlag[8] = false;
						ge.reqSaveVal((byte) 15, 1);
					} else if (hero.m_guideTipFlag[7]) {
						if (hero.getAPoint() - this.getTotalSubA() == 0
								&& hero.getXPoint() - this.getTotalSubX() == 0) {
							hero.m_guideTipFlag[7] = false;
							ge.reqSaveVal((byte) 14, 1);
						}
					}
				}
			} else {
				// Close discards the staged points and confirm sends them; both zero subA and
				// subX.
				if (res == ConfirmBoard.RES_CLOSE) {
					this.subA = new int[5];
					this.subX = new int[5];
					showTip = false;
					MainCanvas.getIns().pointerReleased(-1, -1);
				} else if (res == ConfirmBoard.RES_CONFIRM) {
					ge.reqAssignOnce(subA, subX);
					this.subA = new int[5];
					this.subX = new int[5];
					showTip = false;
					MainCanvas.getIns().pointerReleased(-1, -1);
				}
			}
			return false;
		}

		if (m_state == 0) {

			if (BasicNewUI.touchButton(ge) == 1)
				return true;

			boolean ispoint = false;

			// Label boxes are 130 by 36, with columns 168 apart and rows 36 apart. Each 32-wide
			// plus box starts 128 into its column, overlapping the label by 2 pixels.
			int startx = m_bgStartX+2;
			int starty = m_bgStartY;
			int gapx = 168;
			int gapy = 36;
			int w = 130;
			int h = 36;
			int startx2 = startx + 128;
			int w2 = 32;

			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 3; j++) {
					if (MainCanvas.getIns().isPointerReleasedInBox(
							startx + i * gapx, starty + j * gapy, w, h, true)
							|| MainCanvas.getIns()
									.isPointerPressingInBox(startx + i * gapx,
											starty + j * gapy, w, h)) {
						// Either a release or an ongoing press in the box counts; e.g. column 1,
						// row 2 gives cell 5, and a new cell refreshes the arrows through
						// makeAdded.
						int res = i * 3 + j;

						if (m_curAddPointSel != res) {
							m_curAddPointSel = res;
							makeAdded();
						}
					}

					if (MainCanvas.getIns().isPointerReleasedInBox(
							startx2 + i * gapx, starty + j * gapy, w2, h, true)
							|| MainCanvas.getIns().isPointerPressingInBox(
									startx2 + i * gapx, starty + j * gapy, w2,
									h)) {
						int res = i * 3 + j;
						// A plus tap on an unselected cell only selects it; a tap on the selected
						// cell opens the prompt, except for cells 0 and 6.
						if (m_curAddPointSel != res) {
							m_curAddPointSel = res;
							makeAdded();
						} else
						// 加号按钮可以点击，否则不能。
						if (!((j == 0) && ((i == 0) || (i == 2))))
							ispoint = true;
					}
				}
			}

			// The ge.press check opens the prompt for any selection.
			if (ispoint || ge.press(65536)) {// 点击了加号按钮

				Role r = GameEngine.getChar();

				m_state = 1;

				// The prompt's limit is the group's free points after staging; it stays 0 for
				// cells 0 and 6.
				int max = 0;
				if (m_curAddPointSel != 0 && m_curAddPointSel < 6)
					max = r.getAPoint() - getTotalSubA();
				else if (m_curAddPointSel != 6 && m_curAddPointSel != 0)
					max = r.getXPoint() - getTotalSubX();
				// 输入加点
				InputNumberBoard.getIns().initByTitle(max, 2, this);

				String[] Attr = new String[] { "", "力量", "体质", "敏捷", "灵力",
						"耐力", "", "金相", "木相", "水相", "火相", "土相" };
				InputNumberBoard.getIns().setOneItem(Attr[m_curAddPointSel] + " + ");
			}

		} else {
			// 处理开始

			KeyResult kr = InputNumberBoard.getIns().keyPressed(
					MainCanvas.getIns().m_key_push);

			// Key 2 accepts the entered value and key 1 cancels; both return to browse state.
			if (kr.key == 2) {
				Role r = GameEngine.getChar();

				m_state = 0;
				int num = kr.value;

				// The value is staged only while the group still has free points, then confirm
				// popup type 2 asks about it.
				if (num > 0) {
					String tip = "";
					if (m_curAddPointSel != 0 && m_curAddPointSel < 6) {
						if (r.getAPoint() - this.getTotalSubA() > 0) {
							subA[m_curAddPointSel - 1] += num;

							// Cells 1 and 2 take Const.BaseAttrName entries 1 and 0, swapped
							// against subA's order; drawAnchor swaps anchors 127 and 128 the same
							// way.
							int idx = m_curAddPointSel - 1;
							if(idx==0)
								idx = 1;
							else if(idx==1)
							{
								idx=0;
							}
							tip = "确定要提交[c1]"
									+ Const.BaseAttrName[idx] + "+" + num
									+ "[c0]的加点方案吗？";
						}
					} else if (m_curAddPointSel != 6 && m_curAddPointSel != 0
							&& r.getXPoint() - this.getTotalSubX() > 0) {
						subX[m_curAddPointSel - 7] += num;

						tip = "确定要提交[c1]"
								+ Const.XiangName[m_curAddPointSel - 7]
								+ "相+" + num + "[c0]的加点方案吗？";
					}
					setTip(tip, 2);
				}

				MainCanvas.getIns().pointerReleased(-1, -1);
			} else if (kr.key == 1) {
				m_state = 0;
				MainCanvas.getIns().pointerReleased(-1, -1);
			}

		}

		return false;

	}

	/**
	 * Rebuilds added, the anchor ids that get an arrow for the current cell; some lists depend on
	 * m_wuxing. Cells 0 and 6, or a group with no points, get a single 0 entry, which matches no
	 * drawn id.
	 */
	public void makeAdded() {
		Role r = hero;
		switch (m_curAddPointSel) {
		case 1: // 力量
			if (r.m_wuxing == 2)
				added = new short[] { 114, 118, 121 };
			else
				added = new short[] { 114, 118, 120 };
			break;
		case 2: // 体质
			added = new short[] { 103, 118, 122 };
			break;
		case 3: // 敏捷
			added = new short[] { 117, 119, 123 };
			break;
		case 4: // 灵力
			added = new short[] { 104, 115, 125 };
			break;
		case 5: // 耐力
			if (r.m_wuxing == 2)
				added = new short[] { 116, 119, 120 };
			else
				added = new short[] { 116, 119, 121 };
			break;
		case 7: // 金相
			added = new short[] { 115, 118, 125 };
			break;
		case 8: // 木相
			if (r.m_wuxing == 2)
				added = new short[] { 104, 119, 121, 114 };
			else
				added = new short[] { 104, 119, 121 };
			break;
		case 9: // 水相
			if (r.m_wuxing == 3)
				added = new short[] { 103, 118, 122, 115 };
			else
				added = new short[] { 103, 118, 122 };
			break;
		case 10: // 火相
			if (r.m_wuxing == 4)
				added = new short[] { 117, 119, 123, 115 };
			else
				added = new short[] { 117, 119, 123 };
			break;
		case 11: // 土相
			added = new short[] { 114, 120 };
			break;
		default:
			added = new short[1];
			break;
		}

		if (m_curAddPointSel >= 1 && m_curAddPointSel <= 5
				&& this.hero.getAPoint() == 0)
			added = new short[1];
		if (m_curAddPointSel >= 7 && m_curAddPointSel <= 11
				&& this.hero.getXPoint() == 0)
			added = new short[1];

	}

	/**
	 * Starts as zeros, so no arrows show until the first selection change.
	 */
	short[] added = new short[4];

	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		short x1 = (short) (posX + 6),  y1 = posY,  width=18, halign = align;

		int src_x = 0 ;
		int src_y = 0 ;
		int dx = x1 - 40 ;
		int dy = y1 + 2;
		
		int tx =  x1 + 6;

		g.setColor(16777215);

		int tw = 38;
		int th = 18;
		// Title cell in the sprite sheets. Ids 101 to 107 use column 0, rows 0 to 6. Ids 108 to
		// 125 fill six-row columns from column 1: 115 gives row 1, column 2, source (76, 18). Ids
		// from 126 use the second sheet with 54-wide cells: 133 gives row 1, column 1.
		int Yof = id - 101 ;
		int Xof = 0 ;
		if(id>=108&&id<126){
			Yof= (id-108) % 6 ;
			Xof= (id-108) / 6 +1 ;
		}else if(id>=126){
			Yof= (id-126) % 6 ;
			Xof= (id-126) / 6  ;
			tw = 54 ;
		}
		// 绘制信息栏背景和标题
		if (id >= 101 && id <= 137) {
			Tools.clipGame(g);
			// Ids 103 to 105 get no info bar because ge draws their own bars; ids above 125 use
			// the m_imgRect frame.
			if(id!=103 && id!=104 && id!=105)
			if (id <= 125) {
				MainCanvas.getIns().drawNewInfoBar(g, x1, y1, halign,  0);
			} else {
				MainCanvas.getIns().drawNewInfoBar(g, m_imgRect, x1, y1, halign, 0);
			}
			
			if(id>=101&&id<=125){
				Tools.drawImage(g,m_imgTitle1, src_x+Xof*tw, src_y+Yof*th, tw, th, dx, dy);
			}else{
				if(id==126||id==132){
					dx-=14;
				}
				Tools.drawImage(g,m_imgTitle2, src_x+Xof*tw, src_y+Yof*th, tw, th, dx, dy);
			}
				
		}
		
		
		// Ids with no case here, such as 120 to 125 and 127 to 137, are drawn by the blocks below.
		switch (id) {
		case 101:
			g.drawSizedString(hero.name, width, tx, y1, Graphics.LEFT
					| Graphics.TOP);
			break;
		case 102:
			g.drawSizedString(Const.XiangName[hero.m_wuxing-1], width, tx, y1, Graphics.LEFT
					| Graphics.TOP);
			break;
		case 103:
			ge.drawNewHp(g, tx+2, y1, align, hero.getHP(), hero.getMaxHP());
			break;
		case 104:
			ge.drawNewMp(g, tx+2, y1, align, hero.getMP(), hero.getMaxMP());
			break;
		case 105:
			ge.drawNewExp(g, tx+2, y1, align, hero.getExp(), hero.getNextExp());
			break;
		case 106:
			g.drawSizedString(String.valueOf(hero.getPK()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 107:
			g.drawSizedString(String.valueOf(hero.getLevel()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;
		case 108: {
			String bpname = hero.getBPName();
			if (bpname != null) {
				// Names over five characters are cut to four plus "..".
				if (bpname.length() > 5) {
					g.drawSizedString((String) bpname.subSequence(0, 4) + "..",
							width, tx, y1, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawSizedString(bpname, width, tx, y1, Graphics.LEFT
							| Graphics.TOP);

				}
			}
		}
			break;
		case 109:
			if (hero.nick != null) {
				g.drawSizedString("『" + hero.nick + "』", width,
						tx, y1, Graphics.LEFT | Graphics.TOP);
			}
			break;

		case 110:
			g.drawSizedString(String.valueOf(hero.getQianneng()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 111:
			g.drawSizedString(String.valueOf(hero.getDaohang()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 112:
			g.drawSizedString(String.valueOf(hero.getShengwang()), width, tx,
					y1, Graphics.LEFT | Graphics.TOP);
			break;

		case 113:
			g.drawSizedString(String.valueOf(hero.getTili()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 114:// 物伤
			g.drawSizedString(String.valueOf(hero.getDamage()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 115: // 法伤
			g.drawSizedString(String.valueOf(hero.getMDamage()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 116:// 防御
			g.drawSizedString(String.valueOf(hero.getDefence()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;
		case 117:
			g.drawSizedString(String.valueOf(hero.getSpeed()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;
		case 118:
			g.drawSizedString(String.valueOf(hero.getHit()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;
		case 119:
			g.drawSizedString(String.valueOf(hero.getDodge()), width, tx, y1,
					Graphics.LEFT | Graphics.TOP);
			break;

		case 126:
			g.drawSizedString(String.valueOf(hero.getAPoint()
					- this.getTotalSubA()), width, tx, y1, Graphics.LEFT
					| Graphics.TOP);
			break;

		case 132:
			g.drawSizedString(String.valueOf(hero.getXPoint()
					- this.getTotalSubX()), width, tx, y1, Graphics.LEFT
					| Graphics.TOP);
			break;
		}

		// 绿色
		if (id >= 120 && id <= 125)
			g.drawSizedString(String.valueOf(hero.getGreenAttr(id - 120)),
					width, tx, y1, Graphics.LEFT | Graphics.TOP);
		
		// Arrows go only on ids 101 to 125 that are listed in added.
		if( isAdded(id) && id>=101 && id<=125 )
			g.drawImage(m_imgArrow, x1+halign - 6, cinfoTicker+y1, Graphics.RIGHT
					| Graphics.TOP);

		
		// 属性点
		if (id >= 127 && id <= 131) {
			// 127 shows getAttr(2) + subA[1] and 128 shows getAttr(1) + subA[0]; 129 to 131 pair
			// getAttr(3..5) with subA[2..4].
			if (id == 127)
				g.drawSizedString(String.valueOf(hero.getAttr(id - 125)
						+ subA[id - 126]), width, tx, y1, Graphics.LEFT
						| Graphics.TOP);
			else if (id == 128)
				g.drawSizedString(String.valueOf(hero.getAttr(id - 127)
						+ subA[id - 128]), width, tx, y1, Graphics.LEFT
						| Graphics.TOP);
			else
				g.drawSizedString(String.valueOf(hero.getAttr(id - 126)
						+ subA[id - 127]), width, tx, y1, Graphics.LEFT
						| Graphics.TOP);

			// The left 32-pixel plus frame shows while free points remain, the right one once all
			// are staged.
			if (hero.getAPoint() - this.getTotalSubA() > 0)
				Tools.drawImage(g,m_imgPlusSign, 0, 0, 32, 32, x1+halign + 2, y1 - 4);
			else
				Tools.drawImage(g,m_imgPlusSign, 32, 0, 32, 32, x1+halign + 2, y1 - 4);
		}

		// 相性点
		if (id >= 133 && id <= 137) {
			// Ids 133 to 137 pair getXiang(1..5) with subX[0..4].
			g.drawSizedString(String.valueOf(hero.getXiang(id - 132)
					+ subX[id - 133]), width, tx, y1, Graphics.LEFT
					| Graphics.TOP);
			if (hero.getXPoint() - this.getTotalSubX() > 0)
				Tools.drawImage(g,m_imgPlusSign, 0, 0, 32, 32, x1+halign + 2, y1 - 4);
			else
				Tools.drawImage(g,m_imgPlusSign, 32, 0, 32, 32, x1+halign + 2, y1 - 4);
		}
	}

	private boolean isAdded(int id) {
		for (int i = 0; i < added.length; i++) {
			if (added[i] == id)
				return true;
		}
		return false;
	}

	@Override
	public void drawInputDesc(Graphics g, int x, int y) {
	}

}
