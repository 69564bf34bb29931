package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements
		AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {

	private int[] XIANYUAN_ID;

	private int state, cursel, randomId;

	private ComplexText m_oldStudy, m_newStudy;

	// show details
	private int m_showDetail;

	Image[] m_selItemImg;
	PItem[] m_selItems;
	int m_selBoxType;
	int[] m_unItemId;
	int m_showSelInputIdx;

	public static String drawTdEquipName(PItem pi, Graphics g, int pos_x,
			int pos_y) {
		int color = 0x000000;
		g.setColor(color);
		String name = "";
		int tpVal = GameEngine.getEquipTianPinVal(pi);
		// Tier tag by value. Above 500 gives 天, 301 to 500 gives 地, 100 to 300 gives 人, and below
		// 100 gives no tag. So 500 gives 地 and 300 gives 人.
		if (tpVal > 500) {
			name += "[天]";
		} else if (tpVal > 300) {
			name += "[地]";
		} else if (tpVal >= 100) {
			name += "[人]";
		}

		if (pi.m_item.m_type < 10) {
			if (pi.m_ulevel > 0) {
				name += "+" + pi.m_ulevel;
			}

			// setClassColor replaces the black set above with the class colour and returns text
			// that goes before the name.
			name += pi.setClassColor(g);
			name += pi.m_item.m_name;
		} else if (pi.m_item.m_type < 13) {
			name += pi.setClassColor(g);
			name += pi.m_item.m_name;
		} else {
			name += pi.m_item.m_name;
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				name += "(神)";
			} else if (pi.m_isXianqi) {
				name += "(仙)";
			}
		}

		g.drawSizedString(name, 20, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
		// Always returns null; the name is only drawn, never handed back.
		return null;
	}

	public static void drawEquipName4Info(PItem pi, Graphics g, int pos_x,
			int pos_y, int dw, int size, boolean inAlpha) {
		int color = 0x000000;
		if (inAlpha) {
			color = 0xFFFFFF;
		}
		g.setColor(color);
		String name = "";
		int tpVal = GameEngine.getEquipTianPinVal(pi);
		if (tpVal > 500) {
			name += "[天]";
		} else if (tpVal > 300) {
			name += "[地]";
		} else if (tpVal >= 100) {
			name += "[人]";
		}

		if (pi.m_item.m_type < 10) {
			if (pi.m_ulevel > 0) {
				name += "+" + pi.m_ulevel;
			}

			if (inAlpha) {
				name += pi.setClassColorAlpha(g);
			} else {
				name += pi.setClassColor(g);
			}

			name += pi.m_item.m_name;
		} else if (pi.m_item.m_type < 13) {
			if (inAlpha) {
				name += pi.setClassColorAlpha(g);
			} else {
				name += pi.setClassColor(g);
			}
			name += pi.m_item.m_name;
		} else {
			if (pi.m_item.m_type == 22) {
				if (inAlpha) {
					name += pi.setClassColorAlpha(g);
				} else {
					name += pi.setClassColor(g);
				}
				if (pi.m_ulevel > 0) {
					// For type 22 the upgrade level goes in front of everything built so far, tier
					// tag included, so "+3" comes before "[地]" here. For types below 10 it comes
					// after the tier tag.
					name = "+" + (int) pi.m_ulevel + name + pi.m_item.m_name;
				} else {
					name += pi.m_item.m_name;
				}

			} else {
				name += pi.m_item.m_name;
			}
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				name += "(神)";
			} else if (pi.m_isXianqi) {
				name += "(仙)";
			}
		}

		if (pi.isBangding()) {
			name += "(绑)";
		}
		// Width is measured at the base font and then scaled to the requested size. Names wider
		// than dw scroll inside dw and skip the static draw.
		int nameTextWidth = (int) (Tools.getW(name) * Tools
				.getCurFontSizeRate(size));
		// scroll the name when it is wider than the available width
		if (nameTextWidth > dw) {
			Tools.DrawRunTextSized(g, name, size, pos_x, pos_y, dw, 3,
					g.getColor());
			return;
		}

		g.drawSizedString(name, size, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
	}

	public static String drawItemNameWithoutInfo(PItem pi, Graphics g,
			int pos_x, int pos_y, int fontSize, boolean anchor) {
		int color = 0x000000;
		g.setColor(color);
		String name = pi.m_item.m_name;
		// Order matters: below 10 and 22 go first, then 13, so the "< 13" branch only gets types
		// 10 to 12.
		if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
			pi.setClassColor(g);
			name = pi.m_item.m_name;
		} else if (pi.m_item.m_type == 13) {
			name = pi.setClassColor(g);
			// For these ids, a value with at least one attribute shows the first attribute as its
			// name. Attribute types count from 1, hence the -1 index.
			if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635
					|| pi.m_id == 615) {
				if (pi.m_nattr > 0) {
					name = Const.AddAttrName[pi.m_attr[0].type - 1] + "+"
							+ pi.m_attr[0].value;
					if (Const.isGreen(pi.m_attr[0].type)) {
						g.setColor(49170);
					} else {
						g.setColor(600819);
					}

				}
			} else if (pi.m_id == 2771) {
				g.setColor(9699539);
				name = pi.m_item.m_name;
			} else if (pi.m_id == 2772) {
				g.setColor(9699539);
				name = pi.m_level + "级" + pi.m_item.m_name;
			} else {
				name = pi.m_item.m_name;
			}

		} else if (pi.m_item.m_type < 13) {
			pi.setClassColor(g);
			name = pi.m_item.m_name;
		} else if (pi.m_item.m_type == 19) {
			if (pi.m_id == 2774) {
				name = pi.m_item.m_name;
			}
		} else {
			name = pi.m_item.m_name;
		}

		if (anchor) {
			g.drawSizedString(name, fontSize, pos_x, pos_y, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawSizedString(name, fontSize, pos_x, pos_y, Graphics.TOP | Graphics.LEFT);
		}
		return null;
	}

	// notice board
	public int drawNoticeContenct(Graphics g, int RectXPos, int RectYPos) {
		// Only state 10 draws anything, and the method always returns 0. The two detail blocks are
		// placed from the canvas centre, not from RectXPos, and sit d apart.
		if (state == 10) {
			// draw info
			final int OFFSET_X = 4; // 左偏移
			final int OFFSET_Y = 10; // 上偏移
			final int RectH = 224; // 矩形高度
			final int d = 276; // 矩形宽度
			final int titleWidth = 60; // 标题宽度
			final int arrowPosX = MainCanvas.CENTER_X + 368; // 箭头坐标X轴
			final int arrowPosY = MainCanvas.CENTER_Y + 220; // 箭头坐标Y轴
			final int detailPosX = MainCanvas.CENTER_X + 168;
			final int detailPosY = MainCanvas.CENTER_Y + 136;

			FabaoSys.drawAttrRectW(g, RectXPos + OFFSET_X, RectYPos + OFFSET_Y,
					RectH);
			FabaoSys.drawAttrRectW(g, RectXPos + OFFSET_X + d - 1, RectYPos
					+ OFFSET_Y, RectH);

			g.setColor(0x000000);
			RectXPos += OFFSET_X + 11;
			RectYPos += OFFSET_Y + 6;
			g.drawSizedString("学习结果", 16, RectXPos + titleWidth, RectYPos,
					Graphics.TOP | Graphics.LEFT);
			g.drawSizedString("当前技能", 16, RectXPos + d + titleWidth, RectYPos,
					Graphics.TOP | Graphics.LEFT);

			FabaoSys.drawArrow(g, arrowPosX, arrowPosY);

			if (m_oldStudy != null)
				m_oldStudy.drawSmall(g, m_oldStudy, detailPosX, detailPosY);

			if (m_newStudy != null)
				m_newStudy.drawSmall(g, m_newStudy, detailPosX + d, detailPosY);
		}
		return 0;
	}

	public int drawNoticeChoiceExtra(Graphics g, int buttonId, int RectXPos,
			int RectYPos) {
		return 0;
	}

	public static boolean isXYStone(int id) {
		if ((id >= 2751 && id <= 2754) || id == 3041 || id == 3042)
			return true;
		else
			return false;
	}

	/**
	 * 3042 counts as a stone in isXYStone but cannot be composed further.
	 */
	private boolean canXYStoneComp(int id) {
		return (id >= 2751 && id <= 2754) || id == 3041;
	}

	/**
	 * Returns the entry after id in XIANYUAN_ID, or -1 when id is not among the first five. A
	 * match at index 4 reads index 5, so the array needs at least six entries.
	 */
	private int nextXYStone(int id) {
		for (int k = 0; k < 5; k++) {
			if (id == XIANYUAN_ID[k]) {
				return XIANYUAN_ID[k + 1];
			}
		}
		return -1;
	}

	private boolean isSLCrystal(int id) {
		return id >= 3180 && id <= 3203;
	}

	public void drawInputDesc(Graphics g, int RectXPos, int RectYPos) {
		Role r = GameEngine.getChar();
		PItem pi = null;
		if (state == 15) {
			// The selected pack slot must hold an item in this state, because pi is dereferenced
			// without a check.
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
			boolean compRate = false;
			PItem nextSt = null;
			if (isXYStone(pi.m_id)) {
				int nextId = nextXYStone(pi.m_id);
				if (nextId > 0) {
					nextSt = new PItem(nextId);
				}
			} else if (pi.m_id == 2267) {
				nextSt = new PItem(611);
				compRate = true;
			}else if (pi.m_id == 2886 || pi.m_id == 2888 ||pi.m_id == 3156){
				nextSt = new PItem(pi.m_id);
			}else if ((pi.m_id >= 3091 && pi.m_id <= 3097) || (pi.m_id >= 3112 && pi.m_id <= 3115) ){
				int next = 1;
				if(pi.m_id >= 3112 && pi.m_id <= 3115){
					next = 4;
				}
				nextSt = new PItem(pi.m_id + next);
			}else if(pi.m_id >= 3164 && pi.m_id <= 3165){
				nextSt = new PItem(pi.m_id + 1);
			}else if(pi.m_id == 3179){
				nextSt = new PItem(3170);
			} else {
				// compRate previews the same item one level higher, for example level 3 shows "4级"
				// plus the name.
				compRate = true;
				nextSt = new PItem(pi.m_id);
			}
			// A stone at the end of its chain gets -1 from nextXYStone, leaves nextSt null and
			// draws nothing.
			if (nextSt != null) {
				// Item data and image are loaded once and cached on the PItem for later frames.
				if (nextSt.m_item == null) {
					nextSt.m_item = ItemManager.getInstance().getItem(
							nextSt.getID());
				}

				if (nextSt.m_image == null) {
					nextSt.m_image = ImageManager.getIns().getItemImage(
							nextSt.m_item.m_pic);
				}

				if (nextSt.m_image != null) {
					ItemsGridNew.drawItemImg(g, nextSt.m_image, RectXPos,
							RectYPos, Graphics.TOP | Graphics.LEFT);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(0xFFFFFF);
					if (compRate) {
						g.drawSizedString((pi.m_level + 1) + "级"
								+ nextSt.m_item.m_name, 20, RectXPos + 30,
								RectYPos, 20);
					} else {
						g.drawSizedString(nextSt.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}

				}
			}
		} else if (state == 19) {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());

			// These ids show no preview; the rest show randomId as a possible result.
			if (pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873
					|| pi.m_id == 2874||pi.m_id == 3048||pi.m_id == 3049) {
			} else {
				PItem nextSt = new PItem(randomId);

				if (nextSt.m_item == null) {
					nextSt.m_item = ItemManager.getInstance().getItem(
							nextSt.getID());
				}

				if (nextSt.m_image == null) {
					nextSt.m_image = ImageManager.getIns().getItemImage(
							nextSt.m_item.m_pic);
				}

				if (nextSt != null) {
					if (nextSt.m_image != null) {
						ItemsGridNew.drawItemImg(g, nextSt.m_image, RectXPos,
								RectYPos, Graphics.TOP | Graphics.LEFT);
					}
					if (nextSt.m_item != null && nextSt.m_item.m_name != null) {
						g.setColor(0xFFFFFF);
						g.drawSizedString("可能获得 " + nextSt.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}
				}
			}
		} else if (state == 25) {
			// m_showSelInputIdx indexes m_selItems for box type 1, and m_selItemImg and m_unItemId
			// for type 2.
			if (m_selBoxType == 1) {
				pi = m_selItems[m_showSelInputIdx];
				if (pi != null) {
					if (pi.m_image == null) {
						if (pi.m_item == null) {
							pi.m_item = ItemManager.getInstance().getItem(
									pi.getID());
						}
						pi.m_image = ImageManager.getIns().getItemImage(
								pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, RectXPos,
								RectYPos, Graphics.TOP | Graphics.LEFT);
					}
					if (pi.m_item != null && pi.m_item.m_name != null) {
						g.setColor(0xFFFFFF);
						g.drawSizedString(pi.m_item.m_name, 20,
								RectXPos + 30, RectYPos, 20);
					}
				}
			} else if (m_selBoxType == 2) {
				if (m_selItemImg[m_showSelInputIdx] != null) {
					ItemsGridNew.drawItemImg(g,
							m_selItemImg[m_showSelInputIdx], RectXPos,
							RectYPos, Graphics.TOP | Graphics.LEFT);
				}

				g.setColor(0xFFFFFF);
				int yibaoNameIdx = YiBao
						.getYibaoNameIdx(m_unItemId[m_showSelInputIdx]);
				g.drawSizedString(
						YiBao.YIBAO_NAME[yibaoNameIdx] + "碎片", 20,
						RectXPos + 30, RectYPos, 20);
			}
		} else {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());

			if (pi != null) {
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(
								pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, RectXPos, RectYPos,
							Graphics.TOP | Graphics.LEFT);
				}
				if (pi.m_item != null && pi.m_item.m_name != null) {
					g.setColor(0xFFFFFF);
					g.drawSizedString(pi.m_item.m_name, 20, RectXPos + 30,
							RectYPos, 20);
				}
			}
		}

	}

	public void drawAllDetails(Graphics g, int RectXPos, int RectYPos) {
		Role r = GameEngine.getChar();
		PItem pi = null;
		// m_showDetail values other than 1, 2, 5 and 6 draw nothing.
		if (m_showDetail == 1) {
			pi = r.getPack(ItemsGridNew.getIns().getSelect());
			if (pi != null) {
				// Types from 13 upward, except 22, use the pack-item panel. All others use the
				// equipment panel.
				if (pi.m_item.m_type >= 13
						&& pi.m_item.m_type != 22)
					drawPackItemInfo(g, pi, RectXPos, RectYPos);
				else {
					drawEquipedEqpInfo(g, pi, null, false, true, RectXPos,
							RectYPos);
				}
			}
		} else if (m_showDetail == 2) {
			// cursel 10 is the JianLing slot, and 9 and 11 are Zhenling slots 0 and 1. Any other
			// cursel maps to an equipment slot through EQUIP_IDX.
			if (cursel == 10) {
				JianLingItem jl = r.getJianLing();
				if (jl != null)
					drawEquipedJianLingInfo(g, jl, true, RectXPos, RectYPos);
			} else if (cursel == 9 || cursel == 11) {
				ZhenlingEqp zhenling = r
						.getZhenling(cursel == 9 ? 0 : 1);
				if (zhenling != null)
					drawEquipedZhenLingInfo(g, zhenling, true, RectXPos,
							RectYPos);
			} else {
				pi = r.getEquip(Const.EQUIP_IDX[cursel]);
				YuanshenItem yuanshen = r
						.getEqpYuanshen(Const.EQUIP_IDX[cursel]);
				drawEquipedEqpInfo(g, pi, yuanshen, true, false, RectXPos,
						RectYPos);
			}
		} else if (m_showDetail == 5) {
			YuanshenItem yuanshen = GameEngine.getChar().getYuanshenPack(
					ItemsGridNew.getIns().getSelect());
			drawYuanshenInfo(g, true, yuanshen, RectXPos, RectYPos);
		} else if (m_showDetail == 6) {
			YuanshenItem yuanshen = r
					.getEqpYuanshen(Const.EQUIP_IDX[cursel]);
			drawYuanshenInfo(g, false, yuanshen, RectXPos, RectYPos);
		}
	}
}
