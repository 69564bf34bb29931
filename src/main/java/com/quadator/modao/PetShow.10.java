/*
 * Builds the pet screen: it draws one pet's stats and equipment into layout slots, runs
 * confirmation boxes that send pet requests to the GameEngine, and reads result packets for skill
 * upgrades and equipment. The pet shown is m_petseq[curpet], and that same sequence is passed to
 * every request. setTip opens a ConfirmBoard and records an action code in m_tiptype. handleTip
 * then polls the board each frame while m_showtip is set, and on confirm it runs the recorded
 * action. execYQJXTabChange swaps the image and animation set whenever curtab changes.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//宠物相关系统界面
class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
	/**
	 * Screen mode. drawSelected draws the list highlight only while it is below 10, and closing a
	 * type 4 tip resets it to 0.
	 */
	private int state;
	/**
	 * Copied from the selected pet's m_state just before the requests for tip types 1, 3, 5 and 6
	 * are sent.
	 */
	public int m_petSavedState;
	/**
	 * Pending additions for the five attributes, shown on top of pet.m_attr in anchors 119 to 123
	 * and subtracted as a total from m_apoint in anchor 118; for example, 10 free points with
	 * additions summing to 3 shows 7.
	 */
	public int[] subA = new int[5];
	/**
	 * Maps a list position to the pet sequence given to Role.getPet and to the reqPet-style calls;
	 * it holds up to 8 entries.
	 */
	private byte[] m_petseq = new byte[8];
	/**
	 * Index into m_petseq. drawAnchor looks up a pet only when this is zero or more.
	 */
	private int curpet;

	/**
	 * Tab selector. 0 loads the first YQJX asset set and any other value loads the second.
	 */
	private int curtab;


	/**
	 * Rows are chosen by skillLock, and column 1 of the chosen row is the last argument of
	 * reqPetSkillLearnXian when a type 7 tip is confirmed.
	 */
	private int[][] learnSkills;
	private int skillLock;

	private GameEngine m_ge;
	/**
	 * Action code read by handleTip on confirm. Code 0, set by the public setTip, has no branch
	 * and only closes the box.
	 */
	private int m_tiptype;
	private boolean m_showtip;
	/**
	 * Cleared by handleChgTip when NoticeBoard reports key 1 or 2.
	 */
	private boolean m_showChgtip;
	private Image imgAttrTitle;
	private Image imgTxtBg;
	private Image imgFrame;
	private Image imgListSel;
	private Image imgIcons;
	private Image imgPetSex;
	/**
	 * Reset to -1 whenever an equipment result arrives.
	 */
	private int m_skillbook;
	private Image m_imgJXBg;
	private Image m_imgJXIcon;
	private Image[] m_imgJXLine;
	private Animation[] m_aniJdEff;
	/**
	 * Created on first need by initPetEqpEff from anchor 116 and indexed by effect level minus
	 * one.
	 */
	private Animation[] m_eqpEffAnim = null;
	private int m_curJDSel = 0;
	private int skillLearnInput = -1;

	/**
	 * Resets the selection, then replaces the background, icon, five line images and six effect
	 * animations with the set for curtab. Even slots get the first effect and odd slots the
	 * second, so the two alternate. The earlier arrays are simply reassigned.
	 */
	private void execYQJXTabChange() {
		m_curJDSel = 0;
		int i;
		if (curtab == 0) {
			m_imgJXBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxBg1.png");
			m_imgJXIcon = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxIcon1.png");
			m_imgJXLine = new Image[5];
			for (i = 0; i < 5; i++) {
				m_imgJXLine[i] = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxLine1_" + (i + 1) + ".png");
			}
			m_aniJdEff = new Animation[6];
			for (i = 0; i < 6; i++) {
				m_aniJdEff[i] = new Animation();
				if (i % 2 == 0) {
					m_aniJdEff[i].init("itemEffs/yqjxEff1", "itemEffs/yqjxEff1");
				} else {
					m_aniJdEff[i].init("itemEffs/yqjxEff2", "itemEffs/yqjxEff2");
				}
			}
		} else {
			m_imgJXBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxBg2.png");
			m_imgJXIcon = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxIcon2.png");
			m_imgJXLine = new Image[5];
			for (i = 0; i < 5; i++) {
				m_imgJXLine[i] = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxLine2_" + (i + 1) + ".png");
			}
			m_aniJdEff = new Animation[6];
			for (i = 0; i < 6; i++) {
				m_aniJdEff[i] = new Animation();
				if (i % 2 == 0) {
					m_aniJdEff[i].init("itemEffs/yqjxEff3", "itemEffs/yqjxEff3");
				} else {
					m_aniJdEff[i].init("itemEffs/yqjxEff4", "itemEffs/yqjxEff4");
				}
			}
		}
	}

	/**
	 * Refreshes the skill-book state first, then reads a status byte. A 0 byte is followed by a
	 * message string that is shown as a scroll tip; any other value shows a fixed success tip.
	 */
	public void getPetSkillupResult(ReadStream rs) {
		this.findSkillBook();
		if (rs.decodeByte() == 0) {
			String tip = rs.decodeString();
			this.m_ge.addScrollTip(tip);
		} else {
			this.m_ge.addScrollTip("升级成功！");
		}
	}


	/**
	 * A message string is read and shown in a confirm box only when the first byte is 11 and the
	 * second is 0. Otherwise no further bytes are consumed here.
	 */
	public void getPetEquipResult(ReadStream rs) {
		this.m_skillbook = -1;
		if (rs.decodeByte() == 11) {
			if (rs.decodeByte() == 0) {
				String tip = rs.decodeString();
				setTip(tip);
			}
		}
	}


	/**
	 * Because && binds tighter than ||, this returns 0 for ids below 21 whose remainder mod 4 is
	 * not 3, or for any special pet skill, and 1 otherwise. For example, 5 gives 0, 7 gives 1, and
	 * 25 gives 1 unless Pet.isSpecialPetSkill(25) is true.
	 */
	public static int getSkillType(int id) {
		return id < 21 && id % 4 != 3 || Pet.isSpecialPetSkill(id) ? 0
				: 1;
	}

	public void setTip(String tip) {
		this.m_showtip = true;
		this.m_tiptype = 0;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}

	private void setTip(int t, String tip) {
		this.m_showtip = true;
		this.m_tiptype = t;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}

	private void setTip(int t, String tip, String tip2) {
		this.m_showtip = true;
		this.m_tiptype = t;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, tip2);
	}

	/**
	 * Polls the confirm box once. On confirm it runs the action for m_tiptype with the selected
	 * pet's sequence and hides the box. On close it only hides the box, and for type 4 it also
	 * returns state to 0.
	 */
	private void handleTip() {
		int res = ConfirmBoard.getIns().handle();
		if (res == ConfirmBoard.RES_CONFIRM) {
			Role r = GameEngine.getChar();
			// Looked up for every confirm, though only types 1, 3, 5 and 6 read it.
			Pet pet = r.getPet(this.m_petseq[this.curpet]);
			if (this.m_tiptype == 1) {
				// A negative slot means item 631 is not carried. No request is sent, yet the box
				// still closes without a message.
				int gyl = r.findPack(631);
				if (gyl >= 0) {
					this.m_petSavedState = pet.m_state;
					this.m_ge.reqPet(6, this.m_petseq[this.curpet], gyl);
				}
			} else if (this.m_tiptype == 2) {
				this.m_ge.reqPet(8, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 3) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.fightPet(this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 4) {
				this.m_ge.ChgPetCurIdx(this.m_petseq[this.curpet]);
				this.m_ge.goInput(37);
			} else if (this.m_tiptype == 5) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.reqPetTalentDeal(4, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 6) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.reqPetTalentDeal(5, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 7) {
				this.m_ge.reqPetSkillLearnXian(this.m_petseq[this.curpet],
						skillLearnInput,
						this.learnSkills[this.skillLock][1]);
			} else if (this.m_tiptype == 8) {
				this.m_ge.reqPet(23, this.m_petseq[this.curpet]);
			} else if (m_tiptype == 9) {
				// This counts items rather than finding a slot, so at least one item 3045 must be
				// held or only a scroll tip is shown.
				int gyl = r.findPackNum(3045);
				if (gyl >= 1) {
					this.m_ge.reqYQJX_Exec(9, this.m_petseq[this.curpet]);
				} else
					m_ge.addScrollTip("您没有转换所需道具混沌石！");
			}
			this.m_showtip = false;
		} else if (res == ConfirmBoard.RES_CLOSE) {
			this.m_showtip = false;
			if (this.m_tiptype == 4) {
				this.state = 0;
			}
		}
	}

	private void handleChgTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);
		if ((kr.key == 2) || (kr.key == 1)) {
			this.m_showChgtip = false;
		}
	}

	/**
	 * Called by the layout for each anchor id. Most cases cut a label tile from imgAttrTitle,
	 * using a grid of 36 by 18 cells, draw an info bar, and write the pet's value in white beside
	 * it.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		Role r = GameEngine.getChar();
		Pet pet = null;
		// A negative curpet leaves pet null, and the value text of most cases is then skipped.
		if (this.curpet >= 0) {
			pet = r.getPet(this.m_petseq[this.curpet]);
		}
		final int uw = 36;
		final int uh = 18;
		final int txtSize = 18;
		int txtY = posY - 2;
		switch (id) {
			case 113: {
				Tools.drawImage(g, this.imgAttrTitle, uw, uh, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_intimacy + "", txtSize, posX
							+ 42, txtY, 20);
				}
				break;
			}
			case 101: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 72, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_loyalty + "", txtSize, posX
							+ 48, txtY, 20);
				}
				break;
			}
			case 102: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 90, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_life + "", txtSize, posX
							+ 48, txtY, 20);
				}
				break;
			}
			case 103: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 108, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					int xiang = pet.m_xiang;
					g.setColor(0xffffff);
					// An m_xiang of 0 prints a fixed string. Values from 1 up index
					// Const.XiangName one-based.
					if (xiang == 0) {
						g.drawSizedString("无", txtSize, posX + 48, txtY, 20);
					} else {
						g.drawSizedString(Const.XiangName[xiang - 1], txtSize, posX + 48, txtY, 20);
					}
				}
				break;
			}
			case 104: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 180, 72, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 74, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString((int) pet.m_takeLv + "", txtSize, posX
							+ 78, txtY, 20);
				}
				break;
			}
			case 105: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 234, uw, uh, posX, posY);

				if (pet != null) {
					this.drawNewHpMp(g, 1, posX + 40,
							posY - 4, uw * 5 + 12, pet.m_hp,
							pet.getMaxHP());
				}
				break;
			}
			case 106: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 234, uw, uh, posX, posY);
				if (pet != null) {
					this.drawNewHpMp(g, 2, posX + 40,
							posY - 4, uw * 5 + 12, pet.m_mp,
							pet.getMaxMP());
				}
				break;
			}
			case 107: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 252, uw, uh, posX, posY);
				if (pet != null) {
					// Limited pets show an empty experience bar, because anchor 126 treats their
					// m_exp as an end time in seconds.
					if (this.m_ge.isLimitedPet(pet.m_id)) {
						this.drawNewHpMp(g, 3, posX + 40,
								posY - 4, uw * 5 + 12, 0,
								pet.getNextExp());
					} else {
						this.drawNewHpMp(g, 3, posX + 40,
								posY - 4, uw * 5 + 12, pet.m_exp,
								pet.getNextExp());
					}
				}
				break;
			}
			case 108: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 0, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getAttack() + "", txtSize, posX
							+ 42, posY - 2, 20);
				}
				break;
			}
			case 109: {
				Tools.drawImage(g, this.imgAttrTitle, 0, uh, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getMAttack() + "", txtSize,
							posX + 42, posY - 2, 20);
				}
				break;
			}
			case 110: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 2 * uh + 18, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getDefence() + "", txtSize,
							posX + 42, txtY, 20);
				}
				break;
			}
			case 111: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 0, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					int wei = Tools.getNumWei(pet.m_xiuwei);
					// getNumWei counts digits. At 8 digits or more the value is shown in units of
					// 10000 with a W suffix, so 12345678 prints as 1234W.
					if (wei >= 8) {
						g.drawSizedString(pet.m_xiuwei / 10000 + "W", txtSize,
								posX + 42, txtY, 20);
					} else {
						g.drawSizedString(pet.m_xiuwei + "", txtSize, posX
								+ 42, txtY, 20);
					}
				}
				break;
			}
			case 112: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 36, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getSpeed() + "", txtSize,
							posX + 42, posY - 2, 20);
				}
				break;
			}
			case 114: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 36, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					int wei = Tools.getNumWei(pet.getWuxue());
					if (wei >= 8) {
						g.drawSizedString(pet.getWuxue() / 10000 + "W",
								txtSize, posX + 42, txtY, 20);
					} else {
						g.drawSizedString(pet.getWuxue() + "", txtSize, posX
								+ 42, txtY, 20);
					}
				}
				break;
			}
			case 124: {
				// Three icons are drawn, or four for pets that isRealYQ accepts, stacked 53 pixels
				// apart.
				int m = 3;
				if (pet != null && this.m_ge.isRealYQ(pet.m_id)) {
					m = 4;
				}
				for (int i = 0; i < m; ++i) {
					Tools.drawImage(g, this.imgIcons, i * 40, 40, 40, 40, posX,
							posY + i * 53);
				}
				break;
			}
			case 125: {
				Tools.drawImage(g, this.imgPetSex, pet.m_sex ? 36 : 0, 0, 36,
						36, posX - 42, posY);
				// Ids up to 1000 get four icons. Larger ids get three, unless id % 1000 is 84 or
				// isJXYQ accepts the id.
				int n = 4;
				if (pet.m_id > 1000) {
					n = 3;
					if (pet.m_id % 1000 == 84 || this.m_ge.isJXYQ(pet.m_id)) {
						n = 4;
					}
				}
				for (int i = 0; i < n; ++i) {
					Tools.drawImage(g, this.imgIcons, i * 40, 0, 40, 40, posX,
							posY + i * 53);
				}
				break;
			}
			case 126: {
				for (int i = 0; i < 3; ++i) {
					// Only the third icon varies. It uses the frame at offset 0 when the pet is
					// locked and offset 26 when it is not.
					int sx = 0;
					if (pet != null && i == 2) {
						if (pet.m_locked) {
							sx = 0;
						} else {
							sx = 26;
						}
					}
					Tools.drawImage(g, this.imgIcons, i * 26 + sx, 80, 26, 26,
							posX + i * 46, posY);
				}
				if (this.m_ge.isLimitedPet(pet.m_id)) {
					int curTime = (int) (System.currentTimeMillis() / 1000L);
					// Seconds left are m_exp minus the current epoch second, and Arena.getTime
					// formats them.
					int seed = pet.m_exp - curTime;
					String time = Arena.getTime(seed);
					g.setColor(0x32cd32);
					g.drawSizedString(time, 16, posX + 46 + 14, posY - 20, 3);
				}
				break;
			}
			case 117: {
				MainCanvas.drawFilledBack(g, this.imgFrame, posX, posY, align,
						220, 8);
				break;
			}
			case 115: {
				MainCanvas.drawFilledBack(g, this.imgTxtBg, posX, posY, align,
						32, 6);
				if (pet == null) {
					break;
				}
				// Builds "name(level) " for each skill that findSkill knows. Unknown skills are
				// left out rather than shown as blanks.
				String s = "";
				if (pet != null) {
					for (int i = 0; i < pet.getSkillNum(); ++i) {
						int skill = pet.getSkill(i);
						SkillDef sd = this.m_ge.findSkill(skill);
						if (sd != null) {
							s = String.valueOf(s)
									+ sd.name
									+ "("
									+ pet.getSkillLv(i)
									+ ")"
									+ " ";
						}
					}
					// The text width is scaled to the 18 size font. If it exceeds align minus 12,
					// the text scrolls inside that width instead of being drawn once.
					int w = (int) (Tools.getW(s) * Tools.getCurFontSizeRate(txtSize));
					if (w > align - 12) {
						Tools.DrawRunTextSized2(g, s, txtSize, posX + 2 * 2,
								posY + 3 * 2, align - 12, 3, 0xffffff);
					} else {
						g.drawSizedString(s, txtSize, posX + 2 * 2, posY + 3
								* 2, 20);
					}
				}
				break;
			}
			case 116: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 198, 72, uh, posX, posY);
				// The main equipment cell is the third cell from posX. isRealYQ pets also get the
				// two cells to its left, for m_yqEquipId[0] and m_yqEquipId[1].
				int dx = posX + (ItemsGridNew.itembackW + 4) * 2;
				int dy = posY + 18;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);
				if (this.m_ge.isRealYQ(pet.m_id)) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx - ItemsGridNew.itembackW - 4, dy);
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posX, dy);
				}
				if (pet != null && pet.m_equipid != 0) {
					// The item definition is cached on m_Equip after the first lookup. The image
					// is fetched again only once isOK reports the definition ready.
					if (pet.m_Equip.m_item == null) {
						pet.m_Equip.m_item = this.m_ge.getItem(pet.m_Equip.getID());
					}
					if (pet.m_Equip.m_item.isOK()) {
						pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
					}
					if (pet.m_Equip.m_image != null) {
						ItemsGridNew.drawItemImg(g, pet.m_Equip.m_image, ItemsGridNew.itemOffX + dx,
								ItemsGridNew.itemOffY + dy, 20);
					}
					// The name with its +level prefix is written only for pets that do not use the
					// extra cells.
					if (!this.m_ge.isRealYQ(pet.m_id)) {
						pet.m_Equip.setClassColor(g);
						g.drawSizedString("+" + (int) pet.m_Equip.m_ulevel + " " + pet.m_Equip.m_item.m_name,
								txtSize, posX, posY + uh, 20);
					}
					if (this.m_ge.isPetFitEquip(pet.m_id, pet.m_Equip.m_id)) {
						//按装备状态取特效等级
						int cs = 0;
						// The effect level is (state + 1) / 2. States 1 and 2 give level 1, states
						// 3 and 4 give level 2, and state 0 gives no effect.
						if (pet.m_Equip.m_state >= 1) {
							cs = (pet.m_Equip.m_state + 1) / 2;
						}
						if (cs >= 1) {
							if (this.m_eqpEffAnim == null) {
								initPetEqpEff();
							}
							if (this.m_eqpEffAnim != null && this.m_eqpEffAnim[cs - 1] != null) {
								this.m_eqpEffAnim[cs - 1].DrawAni(g, dx + 10 + ItemsGridNew.itemOffX,
										dy + 10 + ItemsGridNew.itemOffY, 0);
							}
						}
					}
				}
				if (pet.m_yqEquipId != null && pet.m_yqEquipId[0] > 0) {
					PItem pi = new PItem(pet.m_yqEquipId[0]);
					if (pi.m_item == null) {
						pi.m_item = this.m_ge.getItem(pi.getID());
					}
					if (pi.m_item.isOK()) {
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image,
								dx - ItemsGridNew.itembackW - 4 + ItemsGridNew.itemOffX,
								ItemsGridNew.itemOffY + dy, 20);
					}
				}
				if (pet.m_yqEquipId != null && pet.m_yqEquipId[1] > 0) {
					PItem pi = new PItem(pet.m_yqEquipId[1]);
					if (pi.m_item == null) {
						pi.m_item = this.m_ge.getItem(pi.getID());
					}
					if (pi.m_item.isOK()) {
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + posX,
								ItemsGridNew.itemOffY + dy, 20);
					}
				}
				break;
			}
			case 118: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 216, 72, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 64, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_apoint - this.getTotalSubA() + "",
							txtSize, posX + 66, txtY, 20);
				}
				break;
			}
			case 119:
			case 120:
			case 121:
			case 122:
			case 123: {
				// idx runs from 1 to 5. The label tile sits at column idx % 2 and row 7 + idx / 2,
				// so id 119 reads x 36, y 126 and id 120 reads x 0, y 144. The value index is id
				// minus 119, from 0 to 4.
				int idx = id - 118;
				Tools.drawImage(g, this.imgAttrTitle, idx % 2 * uw + 0, uh * (7 + idx / 2), uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 40, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString((pet.m_attr[id - 119] + this.subA[id - 119])
							+ "", txtSize, posX + 42, txtY, 20);
					// The plus sign is drawn active only while the pet has unspent attribute
					// points.
					if (pet.m_apoint > 0) drawPlusSign(g, posX + 112,
							posY - 6, true);
					else
						drawPlusSign(g, posX + 112,
								posY - 6, false);
				}
				break;
			}
			case 127: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 252, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					// Only values 1 to 31 are used, as a one-based index into
					// Const.PET_CHARACTERS. Any other value leaves the slot without text.
					if (pet.m_character < 1 || pet.m_character > 31) break;
					g.drawSizedString(Const.PET_CHARACTERS[pet.m_character - 1],
							txtSize, posX + 42, txtY, 20);
				}
				break;
			}
			case 128: {
				if (pet != null) {
					// This icon appears only for pets whose real id is 70, and only while
					// m_isInKuafu is false.
					if (pet != null && GameEngine.getPetRealId(pet.m_id) == 70
							&& !this.m_ge.m_isInKuafu)
						Tools.drawImage(g, this.imgIcons, 0, 40 * 2 + 26, 40, 40, posX, posY);
				}
				break;
			}
		}
	}

	/**
	 * Draws the fixed 180 by 56 highlight for the selected line. The line index, size and
	 * alignment do not affect it.
	 */
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		if (this.state < 10) Tools.drawImage(g, this.imgListSel, 0, 0, 180, 56, posx, posy);
	}


}
