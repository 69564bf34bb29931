package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {

	private Image m_imgItemGrid;
	private static Image m_imgItemMenu;
	private static Image m_imgItemLock;
	private Image m_imgAttrTitle;
	private Image m_imgCoin;
	private static Image m_imgYushenDesc;
	private static Image m_imgHunIcon;
	private static Image m_imgInfoBg;
	
	private Image m_imgListSel;

	private static boolean m_showExt = false;

	private AnimationByFrame m_aniBtn;
	private static Animation[] m_hunEff;
	
	static boolean m_showJianyi;

	private static int m_nitem;

	private static int m_menu[] = new int[10];

	public static int m_showfrom;
	private int m_curListSel;
	private int m_selshowfrom;
	
	// selbox attrs
	int m_selBoxType;
	
	int m_selectedNum;
	int m_totalNum;
	PItem[] m_selItems;
	Image[] m_selItemImg;
	int[] m_unItemId;
	int[] m_choiceNum;
	int m_maxSelecItem; // 选择队列最大选择数量,
	public static int m_capacity;
	int[] m_selOItemNum;	// 到时候选中物品减少数量,

	private int state;
	
	private int m_longhunList[];

	private GameEngine ge;

		
	/**
	 * Returns 1 when the close box at dx+258 is hit or a touch lands outside the 290x510 panel
	 * (both clear the description flags), 3 for the button at dx+104,dy+470, and 0 for a touch
	 * inside the panel or no touch.
	 */
	public static int pressEqpedJLInfoBg(JianLingItem jl, int dx, int dy) {
		int key = 1;

		if (GameEngine.SetPointKeyPos(dx + 258, dy, 28, 30, false)) {
			m_showDesc = false;
			m_showJianyi = false;
		} else {
			if (GameEngine.SetPointKeyPos(dx + 208, dy + 32, 26, 26, false)) {
				m_showDesc = true;
				m_showJianyi = false;
			}
			if (GameEngine.SetPointKeyPos(dx + 290 + 162, dy, 26, 26, false)) {
				if (m_showDesc) {
					m_showDesc = false;
				}
				if (m_showJianyi) {
					m_showJianyi = false;
				}
			}

			if (GameEngine.SetPointKeyPos(dx + 208 + 28, dy + 32, 26, 26, false)) {
				// The jianyi view opens only when qcVal is at least 4; below that this button does
				// nothing.
				if (jl.qcVal >= 4) {
					m_showDesc = false;
					m_showJianyi = true;
				}
			}
			
			if(GameEngine.SetPointKeyPos(dx+92, dy+162, 40, 12, false)){
				m_showExt = !m_showExt;
			}

			if (GameEngine.SetPointKeyPos(dx + 104, dy + 470, 84, 30, false)) {
				m_showDesc = false;
				m_showJianyi = false;
				key = 3;
			} else {
				int push = MainCanvas.getIns().m_key_push;
				// The scroll bar exists only after initJianLingAttrSbar; results 3, 4 and 11 all
				// copy the scroll position into m_showfrom.
				if(m_attrInfoSBar!=null){
					KeyResult r = m_attrInfoSBar.keyPressed(push);
					if (r.key == 3)
						m_showfrom = r.value;
					else if(r.key==4)
						m_showfrom = r.value;
					else if(r.key==11)	{				
						m_showfrom = r.value;
					}
				}
				
				// 如果触屏在背景外部,则关闭详情面板
				if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT, true)) {
					if (!GameEngine.SetPointKeyPos(dx, dy, 290,
							510, true)) {
						m_showDesc = false;
						m_showJianyi = false;
						// Moves the press Y to -1000, above every on-screen box, so no hit test
						// that reads it can match.
						Canvas.downY = -1000;
					} else {
						key = 0;
					}
				} else {
					key = 0;
				}
			}
		}
		return key;
	}

	/**
	 * The close box returns 1 at once without clearing m_showDesc or m_showJianyi; other paths
	 * match pressEqpedJLInfoBg with a 230-wide panel.
	 */
	public static int pressEqpedZLInfoBg(ZhenlingEqp zhenling, int dx, int dy) {
		int key = 1;
		if (GameEngine.SetPointKeyPos(dx + 204, dy, 30, 30, false)) {
			return 1;
		}
		int push = MainCanvas.getIns().m_key_push;
		if(m_attrInfoSBar!=null){
			KeyResult r = m_attrInfoSBar.keyPressed(push);
			if (r.key == 3)
				m_showfrom = r.value;
			else if(r.key==4)
				m_showfrom = r.value;
			else if(r.key==11)	{				
				m_showfrom = r.value;
			}
		}
		//如果触屏在背景外部,则关闭详情面板
		if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
				MainCanvas.SCREEN_HEIGHT, true)) {
			if (!GameEngine.SetPointKeyPos(dx, dy, 230, 510, true)) {
				m_showDesc = false;
				m_showJianyi = false;
				Canvas.downY = -1000;
			} else {
				key = 0;
			}
		} else {
			key = 0;
		}
		return key;
	}

	/**
	 * Only selType 2 has a lock toggle: 5 when the selected pack item is locked, 4 when not,
	 * otherwise 0.
	 */
	public static int pressEquipInfoBg(int selType, int dx, int dy) {
		PItem pi;
		int key = 0;
		if (selType == 2) {
			pi = GameEngine.getChar().getPack(
					ItemsGridNew.getIns().getSelect());
			if (GameEngine.SetPointKeyPos(dx + 186, dy + 20, 20, 20, false)) {
				if (pi.m_locked)
					key = 5;
				else
					key = 4;
			}
		}

		return key;
	}

	private int pressItemInfoBg(int dx, int dy) {
		PItem pi;
		int key = 0;

		pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());

		if (GameEngine.SetPointKeyPos(dx + 168, dy + 24, 20, 20, false)) {
			if (pi.m_locked)
				key = 5;
			else
				key = 4;
		}

		return key;
	}

	private static boolean m_showDesc;

	public static void drawYuanshenInfo(Graphics g, boolean isPack,
			YuanshenItem pi, int dx, int dy) {
		// Images and m_hunEff are static and load only on the first call, so the effect slots come
		// from the hunKongType of whichever item is shown first.
		if (m_imgInfoBg == null) {
			m_imgInfoBg = Tools
					.loadImageCommon("/res/pic/newUI/packUI/yuanshenBg.png");
			m_imgItemMenu = Tools
					.loadImageCommon("/res/pic/newUI/packUI/menus.png");
			m_imgYushenDesc = Tools
					.loadImageCommon("/res/pic/newUI/packUI/ysTypeInfo.png");
			m_imgItemLock = Tools
					.loadImageCommon("/res/pic/newUI/packUI/lockIcon.png");
			m_imgHunIcon = Tools
					.loadImageCommon("/res/pic/newUI/packUI/longhunIcon_s.png");
			m_hunEff = new Animation[5];
			for (int i = 0; i < 5; i++) {
				if (pi.hunKongType[i] > 0) {
					m_hunEff[i] = new Animation();
					m_hunEff[i] = AniManager.getInstance().getAni("longhunEff",
							"longhunEff");
				}
			}

		}

		int sy = dy;
		Tools.drawImage(g, m_imgInfoBg, dx, dy);

		if (pi != null) {
			// type is 1-based and picks a 39-px row of the strip, e.g. type 3 starts at y 78.
			Tools.drawImage(g, m_imgYushenDesc, 0, (pi.type - 1) * 39, 182,
					39, dx + 24, dy + 402);
			if (isPack)
				Tools.drawImage(g, m_imgItemLock, pi.locked ? 0 : 14, 0, 14,
						18, dx + 202, dy + 28);
			for (int i = 0; i < 5; i++) {
				// A slot value of 0 means empty; value t uses the 42-px frame at (t-1)*42, and
				// slot i sits at dx+6+i*44, with its effect centred at +21,+25.
				int hunType = pi.hunKongType[i]
						- 1;
				if (hunType >= 0)
					Tools.drawImage(g, m_imgHunIcon, hunType * 42, 0, 42, 50,
							dx + 6 + i * 44, dy + 346);
				if (m_hunEff[i] != null)
					m_hunEff[i].DrawAni(g, dx + 6 + i * 44 + 21, dy + 346 + 25, 0);
			}
			int i;

			int startY = 4 + dy;
			g.setColor(Const.COLOR_BY_YUANSHEN_LV[pi.getRealNspec()]);
			g.drawSizedString(pi.name,
					20, // 项目名称
					dx + 115, startY, 3);
			startY += 22;

			// 元身等信息
			int dsy = startY;
			int fsize= 17;
			int dsy1 = 19;
			int dxs = 26;
			int dxsOff = 98;
			g.setColor(0xffffff);
			g.drawSizedString("元身:" + pi.fromPetInfo, fsize, dx + 115, dsy,
					3);
			dsy += dsy1;
			// quality and character are 1-based indexes into their name tables.
			g.drawSizedString("品质:" + Const.GrowLevel[pi.quality - 1],
					fsize, dx + dxs, dsy, 0);
			g.drawSizedString("性格:" + Const.PET_CHARACTERS[pi.character - 1],
					fsize, dx + dxs + dxsOff, dsy, 0);
			dsy += dsy1;
			g.drawSizedString("等级:" + pi.lv + "/" + pi.maxLv, fsize,
					dx + dxs, dsy, 0);
			g.drawSizedString("经验:" + pi.exp, fsize, dx + dxs + dxsOff, dsy,
					0);

			dsy += dsy1;
			// 攻击等信息
			g.setColor(0xff66);
			String s = "物理积分:" + pi.atkScore;
			g.drawSizedString(s, fsize, dx + 115, dsy,
					3);
			dsy += dsy1;
			s = "法术积分:" + pi.magicAtkScore;
			g.drawSizedString(s, fsize, dx + 115, dsy, 3);			
			dsy += dsy1;
			g.setColor(0xffffff);
			s = "装备等级:" + pi.equipLv;
			g.drawSizedString(s, fsize, dx + 115, dsy, 3);
			dsy += dsy1;

			if (pi.nBasicAtrr > 0) {
				g.setColor(0xff66);
				for (i = 0; i < pi.nBasicAtrr; i++) {
					s = YuanshenItem.ATTRS[pi.basicAttrId[i] - 1]
							+ pi.basicAttrVal[i];
					g.drawSizedString(s, fsize, dx + 115, dsy, 3);
					dsy += dsy1;
				}
			}
			int specN = pi.nSpecAttr;
			int realN = pi.getRealNspec();
			
			// With no special attributes, five placeholder lines are drawn, the fifth in the
			// second colour.
			if (specN == 0) {
				for (i = 0; i < 5; i++) {
					if (i < 4)
						g.setColor(16710401);
					else
						g.setColor(16711935);
					g.drawSizedString("属性未领悟", fsize, dx + 115, dsy,
							3);
					dsy += dsy1;
				}

			} else if (specN > 0) {
				for (i = 0; i < specN; i++) {
					if (pi.specAttrType[i] == 1)
						g.setColor(16710401);
					else
						g.setColor(16711935);
					
					// The last attribute is drawn without a value in a 12-pt font when its index
					// equals getRealNspec().
					if(i==specN-1 && realN==i){
						s = YuanshenItem.ATTRS[pi.specAttrId[i] - 1];
						g.drawSizedString(s, fsize - 5, dx + 115, dsy, 3);
					} else {
						s = YuanshenItem.ATTRS[pi.specAttrId[i] - 1]
								+ pi.specAttrVal[i];
						g.drawSizedString(s, fsize, dx + 115, dsy,
								3);
					}
					
					dsy += dsy1;
				}
			}

			// 操作菜单
			int mw = 33;
			int mh = 58;
			// Menu ids index a 5-column sheet of 33x58 cells, e.g. id 7 gives column 1, row 1,
			// source (33,58); icons stack 60 px apart.
			for (i = 0; i < m_nitem; i++) {
				int mx = (m_menu[i] - 1) % 5 * mw;
				int my = (m_menu[i] - 1) / 5 * mh;
				Tools.drawImage(g, m_imgItemMenu, mx, my, mw, mh, dx + 230, sy
						+ 30 + i * 60);
			}

		}

	}

	/**
	 * Returns 1 for the close box or an outside touch, 5/4 for the lock toggle on a
	 * locked/unlocked item, and 0 for other touches inside the 263x400 panel or no touch.
	 */
	private int pressedYuanshenInfo(int dx, int dy) {
		YuanshenItem pi;
		int key = 1;

		if (!GameEngine.SetPointKeyPos(dx + 204, dy, 26, 26, false)) {
			pi = GameEngine.getChar()
					.getYuanshenPack(ItemsGridNew.getIns().getSelect());
			if (GameEngine.SetPointKeyPos(dx + 202, dy + 28, 20, 20, false)) {
				if (pi.locked)
					key = 5;
				else
					key = 4;
			} else {
				// 如果触屏在背景外部,则关闭详情面板
				if (GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT, true)) {
					if (!GameEngine.SetPointKeyPos(dx, dy, 263, 400, true)) {
						m_showDesc = false;
						m_showJianyi = false;
						Canvas.downY = -1000;
					} else {
						key = 0;
					}
				} else {
					key = 0;
				}

			}

		}

		return key;
	}

	/**
	 * Replaces the shared scroll bar and makes it the canvas target before the text is built.
	 */
	public static void initJianLingAttrSbar(JianLingItem pi ) {

		m_attrInfoSBar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar);

		m_capacity = 6;
		makeJianLingAttrCt(500, pi);
	}

	private static void makeJianLingAttrCt(int width, JianLingItem pi){
		String s = JianLingItemsGrid.makeJianLingAttrText(pi);

		// A null text leaves m_attrCt null, so nothing is drawn.
		if (s == null) {
			m_attrCt = null;
		} else {
			m_attrCt = null;
			m_attrCt = new ComplexText();
			m_attrCt.MakeText(s, width);
		}
	}

	public static void makeItemCT(PItem pi, boolean self, int textWidth) {
		// Pet special equipment takes priority over the tianduan flag.
		if (GameEngine.isPetSpecEqp(pi.m_id)) {
			pi.makePetEquipCTnewUI(textWidth, null);
		} else if (pi.m_tianduan) {
			pi.makeTdSuitCTNewUI(textWidth, self, 0, 0, 0);
		} else {
			pi.makeItemCTNewUI(textWidth);
		}
	}

	// 判断物品可否放入
		public boolean canBePut(PItem pc) {
			// A null item is never accepted; every range below is inclusive.
			boolean b = false;
			if (pc != null) {
				if (pc.m_id >= 651 && pc.m_id <= 682)
					b = true;
				else if (pc.m_id >= 701 && pc.m_id <= 730)
					b = true;
				else if (pc.m_id == 750 || pc.m_id == 780)
					b = true;
				else if (pc.m_id == 1801 || pc.m_id == 1802)
					b = true;
				else if (pc.m_id >= 1809 && pc.m_id <= 1821)
					b = true;
				else if (pc.m_id == 2261) {
					b = true;
				} else if (pc.m_id >= 2282 && pc.m_id <= 2284) {
					b = true;
				} else if (pc.m_id == 2321 || pc.m_id == 2322) {
					b = true;
				} else if (pc.m_id >= 2477 && pc.m_id <= 2479) {
					b = true;
				} else if (pc.m_id >= 2481 && pc.m_id <= 2490) {
					b = true;
				} else if (pc.m_id >= 2531 && pc.m_id <= 2539) {
					b = true;
				} else if (pc.m_id >= 2562 && pc.m_id <= 2565) {
					b = true;
				} else if (pc.m_id >= 2571 && pc.m_id <= 2605) {
					b = true;
				} else if (pc.m_id == 2610 || pc.m_id == 2612 || pc.m_id == 2613) {
					b = true;
				}
			}
			return b;
		}
		

		/**
		 * Reads a type byte, total byte and count byte, then per entry a short id and a byte
		 * count; other types consume only the type byte and leave state unchanged.
		 */
		public void recvSelectBox(ReadStream rs) {
			m_selBoxType = rs.decodeByte();
			if (m_selBoxType == 1) {
				state = 25;

				m_totalNum = rs.decodeByte();
				int num = rs.decodeByte();
				m_selItems = new PItem[num];
				m_choiceNum = new int[num];
				m_selOItemNum = new int[num];
				m_selectedNum = 0;
				m_maxSelecItem = num;
				m_selshowfrom = 0;
				for (int i = 0; i < num; i++) {
					int id = rs.decodeShort();
					m_selOItemNum[i] = rs.decodeByte();
					m_selItems[i] = new PItem(id);
				}

				m_aniBtn = new AnimationByFrame();
				m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",
						30);
				m_aniBtn.setLoop(true);
			} else if (m_selBoxType == 2) {
				state = 25;

				m_totalNum = rs.decodeByte();
				int num = rs.decodeByte();
				m_selItemImg = new Image[num];
				m_unItemId = new int[num];
				m_choiceNum = new int[num];
				m_selOItemNum = new int[num];
				m_selectedNum = 0;
				m_maxSelecItem = num;
				m_selshowfrom = 0;
				for (int i = 0; i < num; i++) {
					m_unItemId[i] = rs.decodeShort();
					m_selOItemNum[i] = rs.decodeByte();
					m_selItemImg[i] = Tools
						.loadImageCommon("/res/pic/newUI/yibao/items/"+(m_unItemId[i]+10000)+".png");
				}
				m_aniBtn = new AnimationByFrame();
				m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",
						30);
				m_aniBtn.setLoop(true);
			}

		}

		static ComplexText m_attrCt;
		static ScrollBar m_attrInfoSBar;

		/**
		 * Each value is the running sum of getBottleUpgradeNeed below it: 1, 1+5=6, 6+10=16,
		 * 16+25=41, 41+50=91, 91+100=191; levels outside 1..6 give 0.
		 */
		private int getBottleDividNum(int lv) {
			int num = 0;
			if (lv == 1)
				num = 1;
			else if (lv == 2)
				num = 6;
			else if (lv == 3)
				num = 16;
			else if (lv == 4)
				num = 41;
			else if (lv == 5)
				num = 91;
			else if (lv == 6)
				num = 191;
			else
				num = 0;

			return num;
		}

		/**
		 * Returns -1 for level 6 and above or below 1.
		 */
		private int getBottleUpgradeNeed(int lv) {

			if (lv == 1)
				return 5;
			else if (lv == 2)
				return 10;
			else if (lv == 3)
				return 25;
			else if (lv == 4)
				return 50;
			else if (lv == 5)
				return 100;
			else
				return -1;

		}

	@Override
	public Image getImage(String imageKey) {
		// The key is ignored; every request gets the same flag image.
		return ItemsGridNew.imgFlagNew;
	}

	@Override
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		Role r = GameEngine.getChar();
		String s;
		// Only anchors 101 to 110 are drawn; 107 and 108 skip the info bar because their HP and MP
		// bars replace it.
		if(id<101 || id>110) return;
		if(id==109||id==110){
			MainCanvas.getIns().drawNewInfoBar(g, posX+38,	posY-2, align, 20);
		} else if(id!=107&&id!=108){
			MainCanvas.getIns().drawNewInfoBar(g, posX+38, posY-2, align, 20);
		}
		g.setColor(0xffffff);
		switch (id) {
		case 101:
			Tools.drawImage(g, m_imgAttrTitle, 0, 0, 36, 18, posX,
					posY);
			s = r.getDamage() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 102:
			// Title rows are 18 px and follow the id, so 103 is speed and 104 defence despite the
			// case order.
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getMDamage() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 104:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getDefence() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 103:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getSpeed() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 105:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getHit() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 106:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36, 18,
					posX, posY);
			s = r.getDodge() + "";
			g.drawSizedString(s, 16, posX + 42, posY, 20);
			break;
		case 107:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36,
					18, posX, posY);
			ge.drawNewHp(g, posX + 34, posY - 1, align,
					r.getHP(), r.getMaxHP());
			break;
		case 108:
			Tools.drawImage(g, m_imgAttrTitle, 0, (id - 101) * 18, 36,
					18, posX, posY);
			ge.drawNewMp(g, posX + 34, posY - 1, align, r.getMP(),
					r.getMaxMP());
			break;
		case 109:
			// Coin frames are 37 px: 109 uses the fourth frame at x 111, 110 the third at x 74.
			Tools.drawImage(g, m_imgCoin, 111, 0, 37, 37, posX + 6, posY - 9);
			s = r.getMoneyDB() + "";
			g.drawSizedString(s, 16, posX + 46, posY, 20);
			break;
			
		case 110:
			Tools.drawImage(g, m_imgCoin, 74, 0, 37, 37, posX + 4, posY - 9);
			s = r.getMoney() + "";
			g.drawSizedString(s, 16, posX + 46, posY, 20);
			break;
		}

	}
	
	@Override
	public void drawSelected(Graphics g, int rid, int posx, int y, int width, int scharl, int htsize){
		
	}
	@Override
	public void drawUnSelected(Graphics g, int rid, int posx, int midY, int width, int scharl, int htsize){
		
	}
	@Override
	public void drawCommonLineBack(Graphics g, int rid, int posx, int y, int width, int scharl, int htsize, SuperListBox myselft){
		
	}
	/**
	 * rid indexes m_longhunList, which holds pack slots; the 206x46 row sheet has the plain back
	 * in row 0 and the selection overlay in row 1.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int rid, int posx, int posy, int width, int scharl, int htsize, SuperListBox myselft){		
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(m_longhunList[rid]);
		posx+=5;
		Tools.drawImage(g, m_imgListSel, 0, 0, 206, 46, posx, posy);
		if (pi != null) {
			Tools.drawImage(g, m_imgItemGrid, posx+6, posy+2);
			if(m_curListSel==rid){
				Tools.drawImage(g, m_imgListSel, 0, 46, 206, 46, posx, posy);
			}
			
			// The image is cached on the item; while the item data is not OK the lookup repeats on
			// each draw.
			if (pi.m_image == null) {
				pi.m_item = ge.getItem(pi
						.getID());
				if (pi.m_item.isOK()) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
			}

			if (pi.m_image != null) {
				ItemsGridNew.drawItemImg(g,	pi.m_image, posx+16, posy+12, 20);
				// A stack count is drawn only above 1.
				if (pi.m_num > 1) {
					GameEngine.drawPItemNum(g, posx-6, posy+4, pi.m_num);
				}
			}
			g.setColor(0xffffff);
			g.drawSizedString(pi.m_item.m_name, 18,	posx + 129, posy + 12, 3);
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
