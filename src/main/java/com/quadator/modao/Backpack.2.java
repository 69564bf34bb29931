package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {
	public static int[][] EQUIP_OFFSET;
	private int state;
	private GameEngine ge;
	private int m_heroBgStartX;
	private int m_heroBgStartY;
	private byte m_oriFace;
	private int m_tipTime;
	private int m_eqpTab;
	private int m_mode;
	private int cursel;
	private boolean m_eqpEffInited;
	private JianLingItemsGrid m_jianlingItems;
	private Image m_imgHeroBg;
	private Image m_imgEqpTabs;
	private Image m_imgEqpFlag;
	private static Image m_imgZhenlingInfoBg;
	private static Image m_imgZhenlingIcon;
	private static Image m_imgZhenlingTitle;
	PItem[] m_selItems;
	Image[] m_selItemImg;
	int[] m_unItemId;
	int m_maxSelecItem;//选奖励框
	int m_totalNum;//总数
	int m_selectedNum;//己选数
	private int m_selshowfrom;
	int[] m_choiceNum;//应选
	int[] m_selOItemNum;//拥有的数量
	private Image m_imgSelectBg;
	private Image m_imgSelectItem;
	Widget wHeroInfo;
	private AnimationByFrame m_aniBtn;
	private Image m_imgArrow;
	private Image m_imgPlus;
	private boolean m_showAllfly;
	boolean m_showSelInput;
	private static int attrTxtSize;
	public static int m_capacity;
	public static int m_total;
	public static int m_showfrom = 0;
	static ComplexText m_zlAttrCt;
	static ScrollBar m_attrInfoSBar= null;
	static boolean sbarInited = false;
	int m_selBoxType;
	private String[] SELBOX_NAME1;
	private String[] SELBOX_NAME2;

	private void drawLeftHeroAndAttrs(Graphics g) {
		Tools.drawImage(g, m_imgHeroBg, m_heroBgStartX, m_heroBgStartY);
		int tabx = m_heroBgStartX - 27;
		int taby = m_heroBgStartY + 6;

		int i;
		for(i = 0; i < 2; ++i) {
			Tools.drawImage(g, m_imgEqpTabs, 27, i * 136, 27, 136, tabx, taby + i * 136);
			if(m_eqpTab == i) {
				Tools.drawImage(g, m_imgEqpTabs, 0, i * 136, 27, 136, tabx, taby + i * 136);
			}
		}

		// The hero is always drawn facing 8 and then reset from m_oriFace, not from the face it
		// had before this call, so m_oriFace must already hold the facing to restore.
		GameEngine.getChar().face = 8;
		GameEngine.getChar().drawPlayer(g, m_heroBgStartX + 101, m_heroBgStartY + 190);
		GameEngine.getChar().face = m_oriFace;
		int offset = 28;
		wHeroInfo.draw(g);
		Role r = GameEngine.getChar();
		int dx = m_heroBgStartX + 8;
		int dy = m_heroBgStartY + 8;
		if(m_eqpTab == 0) {
			// There are twelve slots. Slots 0-8 map through Const.EQUIP_IDX, 9 and 11 are zhenling
			// 0 and 1, and 10 is the jianling, so EQUIP_OFFSET needs at least 12 rows.
			for(i = 0; i < 12; ++i) {
				int posx = dx + EQUIP_OFFSET[i][0];
				int posy = dy + EQUIP_OFFSET[i][1];
				if(i < 5) {
					Tools.drawImage(g, m_imgEqpFlag, i % 3 * 48, i / 3 * 48, 48, 48, posx, posy);
				} else if(i != 5 && i != 6) {
					if(i != 7 && i != 8) {
						if(i == 10) {
							Tools.drawImage(g, m_imgEqpFlag, 96, 96, 48, 48, posx, posy);
						} else {
							Tools.drawImage(g, m_imgEqpFlag, 96, 144, 48, 48, posx, posy);
						}
					} else {
						// Slots 7 and 8 reuse the 48-pixel grid shifted back one cell. Slot 7 maps
						// to cell 6, which is (0,96), and slot 8 maps to cell 7, which is (48,96).
						Tools.drawImage(g, m_imgEqpFlag, (i - 1) % 3 * 48, (i - 1) / 3 * 48, 48, 48, posx, posy);
					}
				} else {
					Tools.drawImage(g, m_imgEqpFlag, 96, 48, 48, 48, posx, posy);
				}

				if(i < 9) {
					PItem pi = r.getEquip(Const.EQUIP_IDX[i]);
					if(pi != null) {
						// The zero-duration overlay is skipped for slots 2, 5, 6 and 7.
						if(pi.m_duration == 0 && i != 2 && i != 5 && i != 6 && i != 7) {
							Tools.drawImage(g, m_imgEqpFlag, 144, 48, 48, 48, posx, posy);
						}

						// The item and its image are resolved once and kept on the PItem, so later
						// frames skip the lookup.
						if(pi.m_image == null) {
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
						}

						if(pi.m_image != null) {
							ItemsGridNew.drawItemImg(g, pi.m_image, posx - 1 + ItemsGridNew.itemOffX, posy + 1 + ItemsGridNew.itemOffY, 20);
						}

						if(m_eqpEffInited && pi.m_state > 0 && ge.m_eqpEffAnim[i] != null) {
							ge.m_eqpEffAnim[i].DrawAni(g, posx + offset - 4, posy + offset - 3, 0);
						}

						if(pi.m_locked) {
							Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + posx - 10, ItemsGridNew.itembackH + posy - 10);
						}
					}
				} else if(i == 10) {
					this.drawLeftJianling(g, posx, posy);
				} else {
					this.drawEqpZhenling(g, i == 9 ? 0 : 1, posx, posy);
				}

				// The selection frame is drawn last in each slot so it sits over the item and its
				// effects.
				if(this.m_mode == 2 && this.cursel == i) {
					Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, posx, posy);
				}
			}
		} else {
			for(i = 0; i < 12; ++i) {
				int posx = dx + EQUIP_OFFSET[i][0];
				int posy = dy + EQUIP_OFFSET[i][1];
				// This tab only shows frames for slots 9 and 11, with two layered frames for those
				// slots; slot 10 still shows the jianling.
				if(i == 0 || i == 2 || i >= 5 && i <= 7) {
					Tools.drawImage(g, m_imgEqpFlag, 0, 144, 48, 48, posx, posy);
				} else if(i < 9) {
					Tools.drawImage(g, m_imgEqpFlag, 48, 144, 48, 48, posx, posy);
				} else if(i == 10) {
					Tools.drawImage(g, m_imgEqpFlag, 96, 96, 48, 48, posx, posy);
				} else {
					Tools.drawImage(g, m_imgEqpFlag, 96, 144, 48, 48, posx, posy);
					Tools.drawImage(g, m_imgEqpFlag, 144, 144, 48, 48, posx, posy);
				}

				if(i < 9) {
					YuanshenItem yuanshen = GameEngine.getChar().getEqpYuanshen(Const.EQUIP_IDX[i]);
					if(yuanshen != null) {
						if(yuanshen.image == null) {
							yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);
						}

						if(yuanshen.image != null) {
							ItemsGridNew.drawItemImg(g, yuanshen.image, ItemsGridNew.itemOffX + posx, posy + 1 + ItemsGridNew.itemOffY, 20);
						}

						if(ge.m_eqpYSEffAnim != null && ge.m_eqpYSEffAnim[i] != null) {
							ge.m_eqpYSEffAnim[i].DrawAni(g, posx + offset - 4, posy + offset - 3, 0);
						}

						if(ge.m_eqpYSZhEff != null && ge.m_eqpYSZhEff[i] != null) {
							// This effect is offset 14 pixels right and 14 pixels up from the slot
							// effect.
							ge.m_eqpYSZhEff[i].DrawAni(g, posx + offset - 4 + 14, posy + offset - 3 - 14, 0);
						}

						if(yuanshen.locked) {
							Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + posx - 10, ItemsGridNew.itembackH + posy - 10);
						}
					}
				} else if(i == 10) {
					this.drawLeftJianling(g, posx, posy);
				}

				if(this.m_mode == 2 && this.cursel == i) {
					Tools.drawImage(g, m_imgEqpFlag, 144, 96, 48, 48, posx, posy);
				}
			}
		}

	}

	private void drawLeftJianling(Graphics g, int dx, int dy) {
		JianLingItem jl = GameEngine.getChar().getJianLing();
		if(jl != null) {
			// Effect 0 is drawn behind the item image and effect 1 in front of it. Only effect 0
			// waits for m_eqpEffInited.
			if(this.m_eqpEffInited && ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[0] != null) {
				ge.m_eqpJLEffAnim[0].DrawAni(g, dx + 24, dy + 24, 0);
			}

			if(jl.m_image == null) {
				jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
			}

			if(jl.m_image != null) {
				ItemsGridNew.drawItemImg(g, jl.m_image, ItemsGridNew.itemOffX + dx, ItemsGridNew.itemOffY + dy, 20);
			}

			if(ge.m_eqpJLEffAnim != null && ge.m_eqpJLEffAnim[1] != null) {
				ge.m_eqpJLEffAnim[1].DrawAni(g, dx + 24, dy + 24, 0);
			}

			if(jl.itemLock) {
				Tools.drawImage(g, ItemsGridNew.imgLock, ItemsGridNew.itembackW + dx - 10, ItemsGridNew.itembackH + dy - 10);
			}
		}

	}

	private void drawEqpZhenling(Graphics g, int idx, int dx, int dy) {
		ZhenlingEqp zhenling = GameEngine.getChar().getZhenling(idx);
		if(zhenling != null) {
			// Each type takes a block of 6 image ids, so type 1 gives 2581 and type 2 gives 2587.
			// The type must be at least 1.
			Image img = ImageManager.getIns().getItemImage((zhenling.type - 1) * 6 + 2581);
			Tools.drawImage(g, img, dx + 8, dy + 8);
			if(this.m_eqpEffInited && ge.m_zhenlingEffAnim != null && ge.m_zhenlingEffAnim[idx] != null) {
				ge.m_zhenlingEffAnim[idx].DrawAni(g, dx + 24, dy + 24, 0);
			}
		}

	}

	public static void drawEquipedZhenLingInfo(Graphics g, ZhenlingEqp zhenling, boolean self, int dx, int dy) {
		// Only the background is checked, so all three images load together on first use and are
		// then shared by every caller.
		if(m_imgZhenlingInfoBg == null) {
			m_imgZhenlingInfoBg = Tools.loadImageCommon("/res/pic/newUI/packUI/zhenlingInfoBg.png");
			m_imgZhenlingIcon = Tools.loadImageCommon("/res/pic/newUI/packUI/zhenlingIcon.png");
			m_imgZhenlingTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingTitle.png");
		}

		Tools.drawImage(g, m_imgZhenlingInfoBg, dx, dy);
		if(zhenling != null) {
			Tools.drawImage(g, m_imgZhenlingIcon, (zhenling.type - 1) * 48, 0, 48, 48, dx + 10, dy + 10);
			Tools.drawImage(g, m_imgZhenlingTitle, 0, (zhenling.type - 1) * 24, 88, 24, dx + 71, dy + 10);
			g.setColor(16777215);
			g.drawSizedString("衍化星格: " + zhenling.stars, attrTxtSize, dx + 71, dy + 36, 0);
			int sy = dy + 76;
			// The line step is the font height scaled for attrTxtSize. It is truncated to an int
			// on each step.
			double  fixedGap = (double) Tools.fh() * Tools.getCurFontSizeRate(attrTxtSize);
			int i;
			int type;
			int[] showSeq;
			g.setColor(16711698);
			for(i = 0; i < 4; ++i) {
				// A type of 0 marks an empty attribute. Names are indexed by type - 1.
				type = zhenling.basicAttr[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.basicAttrVal[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			for(i = 0; i < 2; ++i) {
				type = zhenling.addedAttr2[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.addedAttr2Val[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			g.setColor(16710401);
			for(i = 0; i < 4; ++i) {
				type = zhenling.addedAttr[i];
				if(type > 0) {
					g.drawSizedString(new StringBuilder(String.valueOf(YiBao.YIBAO_ATTRNAME[type - 1])).append(" + ").append(zhenling.addedAttrVal[i]).toString(), attrTxtSize, dx + 10, sy, 0);
					sy += (int)fixedGap;
				}
			}
			// The star list starts at a fixed y, however many attribute lines were drawn above it.
			sy=dy + 276;
			// The text is static and only rebuilt once it is null, so a later call with another
			// zhenling keeps the earlier lines until m_zlAttrCt is cleared.
			if(m_zlAttrCt == null){
				initZhenLingAttrSbar(zhenling);
			}
			if(m_zlAttrCt != null) {
				// sbarInited is never set here, so init repeats on every draw while it stays
				// false.
				if(!sbarInited && m_attrInfoSBar != null){
					m_attrInfoSBar.init(dx + 290, sy, m_capacity * 20, 12, m_capacity);
				}
			
				m_total = m_zlAttrCt.getLine();
				if(m_total > 0 && m_attrInfoSBar != null){
					 m_attrInfoSBar.setTotal(m_total);
				}
				m_zlAttrCt.drawSmallSized(g, m_zlAttrCt, dx + 10, sy, m_showfrom + 1, m_capacity, attrTxtSize);
			}
			// Display positions 0, 1 and 2 show skills 0, 2 and 1. The middle icon's level badge
			// sits 6 pixels lower.
			showSeq = new int[]{0, 2, 1};
			Image imgTmp = Tools.loadImageCommon("/res/pic/newUI/petTujian/point.png");
			Image imgLvBg = Tools.getClipImage(imgTmp, 0, 16, 20, 20);
			sy = dy + 426;

			for(i = 0; i < 3; ++i) {
				// Skill indices are zero-based and the icon files start at sk1, so skill 0 loads
				// sk1.png.
				int skill = zhenling.stSkill[showSeq[i]] + 1;
				Image imgStIcon = Tools.loadImageCommon("/res/pic/newUI/yibao/shentong/sk" + skill + ".png");
				Tools.drawImage(g, imgStIcon, dx - 4 + i * 78, sy);
				int offY;
				if(i == 1) {
					offY = 60;
				} else {
					offY = 54;
				}

				Tools.drawImage(g, imgLvBg, dx + 25 + i * 78, sy + offY);
				GameEngine.drawDigit6(g, 2, dx + 35 + i * 78, sy + offY + 5, zhenling.stSkillLv[showSeq[i]]);
			}

		}
	}

	public static void initZhenLingAttrSbar(ZhenlingEqp zhenling){
		m_attrInfoSBar = new ScrollBar();
		MainCanvas.getIns().setTargetScrollbar(m_attrInfoSBar); 
		int textWith = 500;
		// Seven visible lines at 20 pixels each give a 140-pixel scroll bar.
		m_capacity = 7;
		makeZhenLingAttrCt(textWith, zhenling);
	}
	private static void makeZhenLingAttrCt(int width, ZhenlingEqp zhenling) {
		String s = makeZhenLingAttrText(zhenling);
		// A null text only comes from a null zhenling. m_zlAttrCt then stays null, the draw skips
		// the list, and the next draw tries again.
		if(s==null){
		m_zlAttrCt = null;
		}else{
			m_zlAttrCt = null;
			m_zlAttrCt = new ComplexText();
			m_zlAttrCt.MakeText(s, width);
		}
		
	}
	private static String makeZhenLingAttrText(ZhenlingEqp zhenling) {
		String s = null;
		int color;
		StringBuffer sb = new StringBuffer();
		if(zhenling == null){
			return s;
		}else{
			int num = zhenling.xingAttr.length;
			for (int i = 0; i < num; i++) {
				int type = zhenling.xingAttr[i];
				// Each xingAttr entry gives one line. A type of 0 or less shows the locked text in
				// colour 8, and other types show in colour 9.
				if(type > 0){
					s = new StringBuilder(String.valueOf(YiBao.XINGMAI_ATTRNAME[type - 1])).append(" + ").append(zhenling.xingAttrVal[i]).append("[")
					.append(zhenling.xingAttrGe[i]).append("星]").toString();
				}else{
					s ="星脉未解锁";
				}
				if(type > 0){
					color = 9;
				}else{
					color = 8;
				}
				Tools.appendAttr(sb, s, color);
			}

			s = sb.toString();
		
		}
		return s;
	}

	public void loadJlEffAnim() {
		this.m_jianlingItems.loadJlEffAnim(this.m_jianlingItems.itemTab);
		// The flag is cleared after loading so the engine does not request the load again.
		this.ge.m_needLoadJlEff = false;
	}

	private void drawWithInterAct(Graphics g) {
		// Order matters: each call paints over the previous ones, so the number board and tip end
		// up on top.
		this.drawBasicBack(g);
		this.drawLeftHeroAndAttrs(g);
		this.drawPackTabAndIcons(g);
		this.drawPack(g);
		ItemsGridNew.getIns().drawFlow(g);
		if(this.state == 1) {
			InputNumberBoard.getIns().draw(g);
		}

		if(this.m_tipTime > 0) {
			this.drawTip(g);
			// m_tipTime counts drawn frames, so the tip disappears after that many draws.
			--this.m_tipTime;
		}

	}

	private void drawTarget(Graphics g) {
		PopupList.getIns().draw(g);
	}

	private void drawFlys(Graphics g) {
		Role r = GameEngine.getChar();
		int len;
		if(this.m_showAllfly) {
			len = 20;
		} else {
			len = 10;
		}

		for(int i = 0; i < len; ++i) {
			WorldPos pos = r.getRLoc(i);
			if(pos != null) {
				// The scene name is looked up once and cached on the position.
				if(pos.name == null) {
					pos.name = this.ge.findScene(pos.sid);
				}

				String s = new StringBuilder(String.valueOf(pos.name)).append("(").append(Integer.toString(pos.posx)).append(",").append(Integer.toString(pos.posy)).append(")").toString();
				PopupList.getIns().setStrings(s, i);
				PopupList.getIns().setWidth(Tools.getW(s));
			}
		}

		PopupList.getIns().draw(g);
	}

	private void drawSelectBoxItems(Graphics g) {
		int i;
		int dx;
		int dy;
		int gap;
		int unitW;
		int capcity;
		int midx;
		int ind;
		NoticeBoard.drawAlpha(g);
		if(this.m_imgSelectBg == null) {
			this.m_imgSelectBg = Tools.loadImageCommon("/res/pic/newUI/packUI/selectBg.png");
			this.m_imgSelectItem = Tools.loadImageCommon("/res/pic/newUI/packUI/selectItem.png");
			this.m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/monthSign/arrows.png");
			this.m_imgPlus = Tools.loadImageCommon("/res/pic/newUI/plusToken.png");
		}

		Tools.drawImage(g, this.m_imgSelectBg, MainCanvas.CENTER_X + -178 + 256, MainCanvas.CENTER_Y + -133 + 184);
		midx = MainCanvas.CENTER_X + -178 + 256 + 322;
		ind = MainCanvas.CENTER_Y + -133 + 184 + 82;
		unitW = 114;
		// Both layouts are centred on midx. Three slots span 3*114 + 2*36 = 414, so they start 207
		// left of it. Two slots span 2*114 + 80 = 308, so they start 154 left of it.
		if(this.m_maxSelecItem >= 3) {
			gap = 36;
			dx = midx - 171 - gap;
			dy = ind;
			capcity = 3;
		} else {
			gap = 80;
			dx = midx - unitW - 40;
			dy = ind;
			capcity = 2;
		}

		byte anc = 3;

		// Exactly capcity slots are always drawn, so every selection array needs at least
		// m_selshowfrom + capcity entries, even when m_maxSelecItem is smaller.
		for(i = this.m_selshowfrom; i < this.m_selshowfrom + capcity; ++i) {
			int idx = i - this.m_selshowfrom;
			Tools.drawImage(g, this.m_imgSelectItem, (gap + unitW) * idx + dx, dy);
			String text;
			if(this.m_selBoxType == 1) {
				if(this.m_selItems[i] != null) {
					if(this.m_selItems[i].m_image == null) {
						this.m_selItems[i].m_item = this.ge.getItem(this.m_selItems[i].getID());
						this.m_selItems[i].m_image = ImageManager.getIns().getItemImage(this.m_selItems[i].m_item.m_pic);
					}

					if(this.m_selItems[i].m_image != null) {
						ItemsGridNew.drawItemImg(g, this.m_selItems[i].m_image, dx + 31 + (gap + unitW) * idx + 16, dy + 35 + 16, 20);
					}

					g.setColor(16777215);
					// ind is reused here for the selected pack index. The name source depends on
					// which pack item is selected.
					ind = ItemsGridNew.getIns().getSelect();
					PItem pi = GameEngine.getChar().getPack(ind);
					if(pi != null) {
						if(pi.m_id == 3026) {
							g.drawSizedString(this.SELBOX_NAME1[i], 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						} else if(pi.m_id == 3027) {
							g.drawSizedString(this.SELBOX_NAME2[i], 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						} else {
							g.drawSizedString(this.m_selItems[i].m_item.m_name, 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
						}
					}
				}
			} else if(this.m_selBoxType == 2) {
				if(this.m_selItemImg[i] != null) {
					ItemsGridNew.drawItemImg(g, this.m_selItemImg[i], dx + 31 + (gap + unitW) * idx + 16, dy + 35 + 16, 20);
				}

				g.setColor(16777215);
				ind = YiBao.getYibaoNameIdx(this.m_unItemId[i]);
				text = new StringBuilder(String.valueOf(YiBao.YIBAO_NAME[ind])).append("碎片").toString();
				g.drawSizedString(text, 12, (gap + unitW) * idx + (dx + 57), dy + 104, anc);
			}

			GameEngine.drawPItemNum(g, dx + 31 + (gap + unitW) * idx - 2, dy + 72, this.m_selOItemNum[i]);
			g.setColor(16777215);
			g.drawSizedString(this.m_choiceNum[i] + "", 20, (gap + unitW) * idx + (dx + 57), dy + 174, anc);
			// The left button uses its active frame only while this choice is above zero. The
			// right button stays active while fewer than m_totalNum are chosen.
			if(this.m_choiceNum[i] > 0) {
				Tools.drawImage(g, this.m_imgPlus, 0, 0, 32, 32, (gap + unitW) * idx + dx + 1, dy + 168);
			} else {
				Tools.drawImage(g, this.m_imgPlus, 32, 0, 32, 32, (gap + unitW) * idx + dx + 1, dy + 168);
			}

			if(this.m_selectedNum < this.m_totalNum) {
				Tools.drawImage(g, this.m_imgPlus, 0, 32, 32, 32, (gap + unitW) * idx + dx + 81, dy + 168);
			} else {
				Tools.drawImage(g, this.m_imgPlus, 32, 32, 32, 32, (gap + unitW) * idx + dx + 81, dy + 168);
			}
		}

		// Arrows appear only with more than three choices: the left one when scrolled, the right
		// one while more choices lie beyond the window.
		if(this.m_maxSelecItem > 3) {
			if(this.m_selshowfrom > 0) {
				Tools.drawImage(g, this.m_imgArrow, 0, 0, 30, 54, MainCanvas.CENTER_X + -178 + 256 + 44, MainCanvas.CENTER_Y + -133 + 184 + 160);
			}

			if(this.m_selshowfrom + capcity < this.m_maxSelecItem) {
				Tools.drawImage(g, this.m_imgArrow, 30, 0, 30, 54, MainCanvas.CENTER_X + -178 + 256 + 569, MainCanvas.CENTER_Y + -133 + 184 + 160);
			}
		}

		g.setColor(3416591);
		g.drawSizedString("已选定奖励" + this.m_selectedNum + "/" + this.m_totalNum + "个", 20, MainCanvas.CENTER_X + -178 + 256 + 322, MainCanvas.CENTER_Y + -133 + 184 + 292, 3);
		// The confirm animation shows only after at least one reward is chosen.
		if(this.m_selectedNum > 0 && this.m_aniBtn != null) {
			this.m_aniBtn.drawAni(g, MainCanvas.CENTER_X + -178 + 256 + 229, MainCanvas.CENTER_Y + -133 + 184 + 332);
		}

		if(this.m_showSelInput) {
			InputNumberBoard.getIns().draw(g);
		}

	}

}
