/*
 * Shows the pet panel and keeps a display order of the role's pets in m_petseq. In that order the
 * first pet whose m_state has bit 2 set comes first, followed by every pet without that bit.
 * curpet indexes m_petseq, not the role's pet list, so each lookup goes through
 * getPet(m_petseq[curpet]). The constructor runs init, which sorts the pets, loads the first pet's
 * sprite and loads the shared images; it then builds the widget and the looping frame animations.
 * draw dispatches on state: states 10, 11 and 12 replace the panel, and the other states draw
 * overlays on top of the pet list, portrait and widget.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {

	/**
	 * Picks what draw renders: 10, 11 and 12 are full views, while 2, 3, 5, 6, 7 and 8 add an
	 * overlay above the main panel.
	 */
	private int state;
	private Animation aPet;

	private boolean m_showtip;
	private boolean m_showChgtip;
	boolean m_showHint;

	private Image imgPetSex;

	private Image imgInfo;

	private AnimationByFrame m_aniBtn;
	private AnimationByFrame m_aniBtn2;

	private Image imgListSel;
	private Image imgPetBg;
	private Image imgFrame;
	private Image imgTxtBg;
	private Image imgPet;

	private Image m_imgEqpInfoBg;

	private Image imgIcons;
	private Image imgAttrTitle;
	private Image imgAttrState;
	private Image imgPetQual;
	private Image imgQuality;
	private Image imgPetCharacter;

	private int curpet;
	private Widget wPetShow;
	private Animation aPetFalme;
	private Backpack m_pack;
	ComplexText m_attrCt;
	private int m_total;
	private int m_showfrom;
	private int m_capacity;
	ScrollBar m_attrSBar;
	SuperListBox linePets;
	private Animation m_apetShadow;
	private byte m_type;
	private GameEngine m_ge;

	/**
	 * Index 0, 1 and 2 match the level thresholds 60, 80 and 100 in draw; the Bg layers are drawn
	 * behind the pet sprite and the Fr layers in front of it.
	 */
	public AnimationByFrame[] ani_BallBg;
	public AnimationByFrame[] ani_BallFr;

	private Image m_imgEffSwitch;
	private Image m_btnUneqp;
	private Animation[] m_eqpEffAnim;
	private int m_yqEqpSel;

	/**
	 * Holds up to eight role pet indices in display order, and sortPet writes one byte per pet, so
	 * the role's pet count must stay within eight.
	 */
	private byte[] m_petseq = new byte[8];

	PetShow(GameEngine ge) {
		m_ge = ge;
		state = 0;
		// init fills m_petseq and curpet before the widget and animations exist; wPetShow is still
		// null here, because init never assigns it.
		init();
		if (wPetShow == null) {
			wPetShow = new Widget(this, null, "/res/ui/widget_Npetshow.xma");
		}

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);
		m_aniBtn2 = new AnimationByFrame();
		m_aniBtn2.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn2.setLoop(true);

		ani_BallBg = new AnimationByFrame[3];
		ani_BallFr = new AnimationByFrame[3];

		// Each of the three levels loads frames with prefix "1_", "2_" or "3_", 24 frames each,
		// looping.
		for (int i = 0; i < 3; i++) {
			ani_BallBg[i] = new AnimationByFrame();
			ani_BallBg[i].initByFrame("/res/pic/AnimBf/jieBallBg/" + (i + 1)
					+ "_", 24);
			ani_BallBg[i].setLoop(true);

			ani_BallFr[i] = new AnimationByFrame();
			ani_BallFr[i].initByFrame("/res/pic/AnimBf/jieBallFr/" + (i + 1)
					+ "_", 24);
			ani_BallFr[i].setLoop(true);
		}
	}

	private void init() {
		imgInfo = Tools.loadImage("/res/pic/pinfo.png");
		// Sorting must come before loadPet(0), since loadPet and the talent request below read
		// m_petseq[0].
		sortPet();
		if (GameEngine.getChar().getPetNum() > 0) {
			this.loadPet(0);
			this.setCurpet(0);
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			// Only a pet that m_ge.isRealYQ accepts triggers the talent request, sent with code 50
			// and the role index of the pet.
			if (m_ge.isRealYQ(pet.m_id)) {
				m_ge.reqPetTalentDeal(50,
						m_petseq[curpet]);
			}
		} else {
			// A curpet of -1 marks "no pet"; loadPet skips negative indices.
			this.setCurpet(-1);
		}

		BasicNewUI.reSetTitle(21);

		imgListSel = Tools
				.loadImageCommon("/res/pic/newUI/petUI/listBar.png");
		imgPetBg = Tools.loadImageCommon("/res/pic/newUI/petUI/petBg.png");
		imgAttrTitle = Tools
				.loadImageCommon("/res/pic/newUI/petUI/txtTilte.png");
		imgFrame = Tools.loadImageCommon("/res/pic/newUI/petUI/rectBg.png");
		imgTxtBg = Tools.loadImageCommon("/res/pic/newUI/petUI/TxtBg.png");
		imgIcons = Tools.loadImageCommon("/res/pic/newUI/petUI/menuIcons.png");
		imgPetQual = Tools.loadImageCommon("/res/pic/newUI/petUI/petClass.png");
		imgPetSex = Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
		imgQuality = Tools.loadImageCommon("/res/pic/newUI/petUI/star.png");
		imgPetCharacter = Tools
				.loadImageCommon("/res/pic/newUI/petUI/character.png");
		imgAttrState = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		m_imgEffSwitch = Tools
				.loadImageCommon("/res/pic/newUI/outlook/skipEff.png");
	}

	private void initPetEqpEff() {
		m_eqpEffAnim = new Animation[4];
		for (int i = 0; i < 4; i++) {
			m_eqpEffAnim[i] = new Animation();
			m_eqpEffAnim[i] = AniManager.getInstance().getAni(
					GameEngine.EQUIP_EFFECT_RES[i], "itemEffs/eqpIconEff");
			m_eqpEffAnim[i].SetCurAni(0);
			m_eqpEffAnim[i].SetLoop(true);
		}
	}

	/**
	 * Collects the names of the current pet's skills whose getSkillType is 1 and joins them with
	 * '|', leaving a trailing '|', into text 212 wide. Skills with no definition are neither
	 * listed nor counted. The scroll bar shows 5 lines over cnt entries, so 7 matching skills give
	 * a total of 7 with 5 visible.
	 */
	private void initPetGrowUp() {
		final Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		StringBuffer sb = new StringBuffer();
		int cnt = 0;
		for (int k = 0; k < pet.getSkillNum(); k++) {
			final int id = pet.getSkill(k);
			if (getSkillType(id) == 1) {
				final SkillDef sd = MainCanvas.getIns().getGameEngine()
						.findSkill(id);
				if (sd != null) {
					cnt++;
					sb.append(sd.name).append('|');
				}
			}
		}

		m_attrCt = m_ge.makeComplexTxt(sb.toString(), 212);
		m_capacity = 5;
		m_attrSBar = new ScrollBar();
		// The bar is registered as the canvas target before init sets its position and totals.
		MainCanvas.getIns().setTargetScrollbar(m_attrSBar);
		m_attrSBar.init(MainCanvas.CENTER_X + 630, MainCanvas.CENTER_Y + 186,
				128, cnt, m_capacity);

	}

	public void setType(int t) {
		m_type = (byte) t;
	}

	public void changeState() {
		this.sortPet();
	}

	/**
	 * Rebuilds m_petseq. The first loop stops at the first pet with bit 2, so only that pet is
	 * placed at the head. Example: with three pets where pet 2 has the bit, the order is {2, 0,
	 * 1}.
	 */
	private void sortPet() {
		int ind = 0;
		Role r = GameEngine.getChar();
		for (int i = 0; i < r.getPetNum(); i++) {
			final Pet pet = r.getPet(i);
			if ((pet.m_state & 2) == 2) {
				m_petseq[ind++] = (byte) i;
				break;
			}
		}

		for (int i = 0; i < r.getPetNum(); i++) {
			final Pet pet = r.getPet(i);
			if ((pet.m_state & 2) == 0)// not in use
				m_petseq[ind++] = (byte) i;
		}

		int x = MainCanvas.CENTER_X + 52;
		int y = MainCanvas.CENTER_Y + 88;
		int unitW = 180;
		int unitH = 60;
		int scrollCap = 6;
		// The list box is created on first use, re-initialised on later calls and dropped when no
		// pets remain; draw checks it for null.
		if (linePets == null) {
			if (GameEngine.getChar().getPetNum() != 0) {
				linePets = new SuperListBox(x, y, unitW, unitH, scrollCap,
						GameEngine.getChar().getPetNum(), 20);
				linePets.getScrollBar().setCoverx(unitW);
				linePets.setIListline(this);
				MainCanvas.getIns().setTargetSuperListBox(linePets);
			}
		} else {
			if (GameEngine.getChar().getPetNum() != 0) {
				linePets.init(x, y, unitW, unitH, scrollCap,
						GameEngine.getChar().getPetNum(), 20);
				linePets.getScrollBar().setCoverx(unitW);
				linePets.setIListline(this);
				MainCanvas.getIns().setTargetSuperListBox(linePets);
			} else {
				linePets = null;
			}
		}
	}

	/**
	 * A res of 0 shows the reason that was passed in, and any other value shows the fixed success
	 * text. Both branches set m_showChgtip, so draw adds drawChgTip on top.
	 */
	public void setPetChgNameResult(final int res, String reason) {
		if (res == 0) {
			m_showChgtip = true;
			NoticeBoard.getIns().init(reason);
		} else {
			m_showChgtip = true;
			NoticeBoard.getIns().init("改名成功！");
		}
	}

	public void draw(Graphics g) {
		// States 10 and 11 dim the screen before BasicNewUI draws over it.
		if (state == 10 || state == 11) {
			NoticeBoard.drawAlpha(g);
		}
		BasicNewUI.draw(g);
		if (state == 10) {
			drawSkillList(g);

			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			return;
		} else if (state == 11) {
			drawTalent(g);

			return;
		} else if (state == 12) {
			drawYQJuexing(g);
			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			return;
		}

		int dx = MainCanvas.CENTER_X + 234;
		int dy = MainCanvas.CENTER_Y + 85;
		if (linePets != null)
			linePets.drawWithoutSBar(g);
		Tools.drawImage(g, imgPetBg, dx, dy);

		Role r = GameEngine.getChar();
		// The portrait, widget and state overlays are drawn only when the role has at least one
		// pet.
		if (r.getPetNum() > 0) {
			Pet pet = r.getPet(m_petseq[curpet]);
			if (pet != null) {
				// 品质
				int c = pet.getPClass();
				// The class picks a 48x42 cell from the quality strip at x = (c-1)*48, so class 3
				// reads x 96; class 0 or below draws nothing.
				if (c > 0) {
					Tools.drawImage(g, imgPetQual, (c - 1) * 48, 0, 48, 42,
							dx + 58, dy + 28);
				}
				// 精灵像
				int w = 126, h = 166;
				m_apetShadow.DrawAni(g, 0, dx + w, dy + h, true, 0);
				// Unary minus binds before the shift, so dh is minus half the sprite height
				// rounded down: a height of 120 gives -60, and 121 gives -61. This places the ball
				// layers that far above the sprite's centre point.
				int dh = 0;
				if (imgPet != null) {
					dh = -imgPet.getHeight() >> 1;
				} else if (aPet != null) {
					dh = -aPet.getHeight() >> 1;
				}
				// Each ball needs its level reached and few enough m_jieCnt. For example, level 85
				// with m_jieCnt 1 shows only ball 1, while level 85 with m_jieCnt 0 shows balls 0
				// and 1.
				if (pet.canPetDujie()) {
					if (pet.m_level >= 60 && pet.m_jieCnt <= 0) {
						if (ani_BallBg[0] != null)
							ani_BallBg[0]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
					if (pet.m_level >= 80 && pet.m_jieCnt <= 1) {
						if (ani_BallBg[1] != null)
							ani_BallBg[1]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
					if (pet.m_level >= 100 && pet.m_jieCnt <= 2) {
						if (ani_BallBg[2] != null)
							ani_BallBg[2]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
				}

				// loadPet clears imgPet and then sets either imgPet or aPet, so a static image
				// takes priority; otherwise the animation from the last load is drawn.
				if (imgPet != null) {
					g.drawImage(imgPet, dx + w, dy + h, Graphics.HCENTER
							| Graphics.VCENTER);
				} else {
					int petId = GameEngine.getPetRealId(pet.m_id);
					aPet.DrawAni(g, dx + w, dy + h, 0);
					if (aPetFalme != null) {
						// The flame overlay uses frame argument 0 for real ids 104 to 106 and 2
						// for id 80; any other id skips it, even if aPetFalme is set.
						if (petId >= 104 && petId <= 106) {
							aPetFalme.DrawAni(g, dx + w, dy + h, 0);
						} else if (petId == 80) {
							aPetFalme.DrawAni(g, dx + w, dy + h, 2);
						}
					}
				}

				// The front ball layers are drawn after the sprite, which places the sprite
				// between the two layers.
				if (pet.canPetDujie()) {
					if (pet.m_level >= 60 && pet.m_jieCnt <= 0) {
						if (ani_BallFr[0] != null)
							ani_BallFr[0]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
					if (pet.m_level >= 80 && pet.m_jieCnt <= 1) {
						if (ani_BallFr[1] != null)
							ani_BallFr[1]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
					if (pet.m_level >= 100 && pet.m_jieCnt <= 2) {
						if (ani_BallFr[2] != null)
							ani_BallFr[2]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
				}

			}
			wPetShow.draw(g);
			if (state == 3 || state == 7) {
				NoticeBoard.drawAlpha(g);
				m_pack.draw(g);
			} else if (state == 2) {
				NoticeBoard.drawAlpha(g);
				drawPetGrowUpNew(g);
				if (m_showHint) {
					Hint.getIns().draw(g);
				}
			} else if (state == 6) {
				drawEquipInfo(g);
			} else if (state == 8) {
				InputNumberBoard.getIns().draw(g);
			} else if (state == 5) {
				NoticeBoard.drawAlpha(g);
				drawPetQiLing(g);
			}

			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			if (m_showChgtip) {
				drawChgTip(g);
			}
		}
	}

	/**
	 * Places the detail panel so its right edge is (itembackW+4)*(2-m_yqEqpSel) right of anchor
	 * 116. Slot 2 ends exactly at the anchor x, and slot 0 ends two cells further right. The same
	 * anchor gives the top edge.
	 */
	private void drawEquipInfo(final Graphics g) {
		if (m_imgEqpInfoBg != null) {

			final int dw = m_imgEqpInfoBg.getWidth();
			final int sx = wPetShow.findAnchor(116)
					.getX()
					+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel)
					- dw;
			final int sy = wPetShow.findAnchor(116)
					.getY();
			Tools.drawImage(g, m_imgEqpInfoBg, sx, sy);

			PItem pi = null;
			final Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);

			// Slot 0 shows the pet's own equipment. Slots 1 and 2 build an item from m_yqEquipId
			// and m_yqEqpDuration, with type 22, fixed description texts and m_queryed set, so no
			// query is needed.
			if (m_yqEqpSel == 0) {
				pi = pet.m_Equip;
			} else if (m_yqEqpSel == 1) {
				pi = new PItem(pet.m_yqEquipId[0]);
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				pi.m_type = 22;
				pi.m_duration = pet.m_yqEqpDuration[0];
				pi.m_item.m_desc = "据说其中封印着一条黑龙，法力深不可测！";
				pi.m_item.m_use = "用途:宠物铠甲";
				pi.m_item.m_from = "来源:商城、活动";
				pi.m_queryed = true;
			} else if (m_yqEqpSel == 2) {
				pi = new PItem(pet.m_yqEquipId[1]);
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				pi.m_type = 22;
				pi.m_duration = pet.m_yqEqpDuration[1];
				pi.m_item.m_desc = "据说此物主宰着六道轮回，堪破阴阳生死！";
				pi.m_item.m_use = "用途:宠物铠甲";
				pi.m_item.m_from = "来源:商城、活动";
				pi.m_queryed = true;
			}
			if (pi != null) {
				final int dx = sx + 18;
				final int dy = sy + 18;
				// The item image is resolved once and cached on the item, fetching the item
				// definition first if it is missing.
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance()
								.getItem(pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dx
							+ ItemsGridNew.itemOffX - 2, dy
							+ ItemsGridNew.itemOffY - 2, Graphics.LEFT
							| Graphics.TOP);
				}

				Backpack.drawEquipName4Info(pi, g, dx + 54
				, dy + 12, dw - 80, 20, true);

				// m_attrCt is built only when null and then reused on later frames. The width is
				// the detail text width divided by the font rate for size 16, and special pet
				// equipment gets the pet passed in only when it fits that pet.
				if (m_attrCt == null) {
					int realWith = (int) (BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH / Tools
							.getCurFontSizeRate(16));
					if (GameEngine.isPetSpecEqp(pi.m_id)) {
						if (m_ge.isPetFitEquip(pet.m_id, pi.m_id)) {
							pi.makePetEquipCTnewUI(realWith, pet);
						} else {
							pi.makePetEquipCTnewUI(realWith, null);
						}
					} else {
						pi.makeItemCTNewUI(realWith);
					}
					m_attrCt = pi.ct;
				}
				if (m_attrCt != null) {
					m_total = m_attrCt.getLine();

					// A zero line count leaves the shared scroll bar's total unchanged.
					if (m_total != 0) {
						ScrollBar.getIns().setTotal(m_total);
					}

					// Drawing starts at line m_showfrom + 1 and shows m_capacity lines at font
					// size 16.
					m_attrCt.drawSmallSized(g, m_attrCt, sx + 18, sy + 80,
							m_showfrom + 1, m_capacity, 16);
				}
				// Draws the 84x30 cell at y 60 of the button strip near the bottom of the panel.
				Tools.drawImage(g, m_btnUneqp, 0, 60, 84, 30, sx + 98,
						sy + 356);
			}
		}
	}

	/**
	 * Draws an outline Total+2 wide and 12 high, fills a track Total wide inside it, then fills
	 * nlen of it from the left. With Total 100 and nlen 40, the bar is 40% filled.
	 */
	public static void drawBar(Graphics g, int dx, int dy, int nlen, int Total) {
		g.setColor(84, 59, 63);
		g.drawRect(dx, dy, Total + 1, 11);
		g.setColor(82, 105, 89);
		g.fillRect(dx + 1, dy + 1, Total, 10);
		g.setColor(230, 84, 29);
		g.fillRect(dx + 1, dy + 1, nlen, 10);
	}

	public void reloadPet() {
		this.loadPet(this.getCurpet());
	}

	/**
	 * Resets imgPet and the flame overlay, then picks the sprite from the real id and the jie
	 * value. If the monster entry allows animation, a named animation is chosen; otherwise a
	 * static png named after the monster's picture is loaded.
	 */
	private void loadPet(int curpet) {
		if (curpet >= 0) {
			imgPet = null;
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			if (pet != null) {
				aPetFalme = null;
				Monster pm = m_ge.findMonster(pet.m_id);
				m_apetShadow = AniManager.getInstance().getAni("shadow",
						"shadow");
				int petId = GameEngine.getPetRealId(pet.m_id);
				int petJie = GameEngine.getPetJie(pet.m_id);
				if (pm != null && pm.isAnimationshow()) {
					// The dedicated animations for ids 100 to 106, 62, 63 and 64 start at
					// animation index 3.
					if (petId == 100) {
						aPet = AniManager.getInstance().getAni("r_calabash",
								"r_calabash");
						aPet.SetCurAni(3);
					} else if (petId == 101) {
						aPet = AniManager.getInstance().getAni("r_wolf",
								"r_wolf");
						aPet.SetCurAni(3);
					} else if (petId == 102) {
						aPet = AniManager.getInstance().getAni("r_kylin",
								"r_kylin");
						aPet.SetCurAni(3);
					} else if (petId == 103) {
						aPet = AniManager.getInstance().getAni("r_phnx",
								"r_phnx");
						aPet.SetCurAni(3);
					} else if (petId == 104) {
						aPet = AniManager.getInstance().getAni("r_hellhound",
								"r_hellhound");
						aPetFalme = AniManager.getInstance().getAni(
								"hellhoundFlame_L", "hellhoundFlame_R");
						aPet.SetCurAni(3);
					} else if (petId == 105) {
						aPet = AniManager.getInstance().getAni("r_unicorn",
								"r_unicorn");
						aPetFalme = AniManager.getInstance().getAni(
								"unicornFlame", "unicornFlame");
						aPet.SetCurAni(3);
					} else if (petId == 106) {
						aPet = AniManager.getInstance().getAni("r_unicornB",
								"r_unicorn");
						aPetFalme = AniManager.getInstance().getAni(
								"unicornFlame", "unicornFlame");
						aPet.SetCurAni(3);
					} else if (petId == 62) {
						aPet = AniManager.getInstance().getAni("btm62",
								"btm62");
						aPet.SetCurAni(3);
					} else if (petId == 63 || petId == 64) {

						aPet = AniManager.getInstance().getAni(
								"btm" + pm.getPic(), "btm" + pm.getPic());
						aPet.SetCurAni(3);

					} else if (isYaQing(petId) || m_ge.isLimitedPet(petId)) {

						// YaQing pets with jie above 0 use "btm65_jj" plus the jie, such as
						// "btm65_jj2"; those with class-10 equipment use "btm65_s"; limited pets
						// and the rest use "btm65". These sprites start at animation index 1.
						String s = "btm65";
						String ani = s;
						if (isYaQing(petId)) {
							if (petJie > 0) {
								s = "btm65_jj" + petJie;
								ani = "btm65_jj";
							} else if (pet.m_Equip != null
									&& pet.m_Equip.m_class == 10) {
								s = "btm65_s";
								ani = s;
							}
						}
						aPet = AniManager.getInstance().getAni(s, ani);
						aPet.SetCurAni(1);
					} else if (petId == 80) {
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_2",
									"btm" + petId + "_3");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_2", "btm" + petId + "_3");
						}
						aPetFalme = AniManager.getInstance().getAni(
								"dragonSflame", "dragonSflame");
					} else if (petId == 81) {
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_1",
									"btm" + petId + "_1");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_1", "btm" + petId + "_1");
						}
						aPetFalme = null;
					} else if (petId >= 82 && petId <= 84) {

						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_2",
									"btm" + petId + "_3");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_2", "btm" + petId + "_3");
						}
						aPetFalme = null;
					} else {
						// Other animated pets are named from the monster picture; picture 7 with
						// jie 1 loads "btm7_j1" using the "btm7" data.
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + pm.getPic() + "_j" + petJie,
									"btm" + pm.getPic());
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + pm.getPic(), "btm" + pm.getPic());
						}
					}
				} else {
					// The non-animated fallback reads "/res/pic/btm" plus the picture number and
					// ".png".
					imgPet = Tools.loadImageCommon("/res/pic/btm" + pm.getPic()
							+ ".png");
				}
			}
		}
	}
}
