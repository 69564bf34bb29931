package com.quadator.modao;
import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {

	private int DZ_BUTTON_DUANZAO;
	private int DZ_BUTTON_NIZHUAN;
	private int DZ_BUTTON_CUILIAN;
	private int DZ_BUTTON_GUIYUAN;

	private GameEngine m_ge;

	/**
	 * 背景动画
	 */
	private Animation m_selectedJLEffBg = null;
	public Animation m_listJLEffBgAnim[] = null;
	private AnimationByFrame aniDzResultSucess;
	private AnimationByFrame aniDzResultFail;
	private AnimationByFrame aniDzHammor;
	private Image imgDzBtn;

	private int m_showResultAniType; // 0 -> no animation
	private AnimationByFrame aniDzBtn;
	private Image imgRefreshHook;

	private int m_myLunhuishi;
	private int m_myTiangongshi;
	private int m_myYuehenshi;

	public int m_UIBG_posX;
	public int m_UIBG_posY;

	private Image imgDzDigit;
	private Image imgDzRate;
	private Image imgDzFrame;
	private Image imgDzShadow;
	private Image imgDzDigit2;

	private Image imgDzTips;
	private Image imgDzCostBg;
	private Image imgCoinIco;
	private Image imgDzBg;
	private Image imgAttrArrow;
	private Image imgAttrTitle;
	private Image imgDzAttrBg;
	private Image imgDzTitle;
	private Image imgDzRateDigit;
	private Image imgDzCostTitle;
	private int m_dzAttrTxtSize;

	private Image m_costItemImg[] = null;
	
	private Image imgJLState;

	private int m_dzMode;

	int m_dzSubStage; // 0 -> duanzao; 1 -> shalou;

	/**
	 * Every lookup indexes this array with m_dzJlCursel, so the cursor must stay within its
	 * length.
	 */
	private int[] m_dzJLIdxs; // 进入到锻造，炼化阶段的 剑灵/剑魂 pack index

	public boolean m_dzInited;
	private int dzBgPosX;
	private int dzBgPosY;
	private int dzAttrBgPosX1;
	private int dzAttrBgPosX2;
	private int dzAttrBgPosY;
	private int dzBtnPosX;
	private int dzBtnPosY;
	private int dzCostItemPosX1;
	private int dzCostItemPosX2;
	private int m_dzJlCursel;

	public boolean m_dzQueryed; // costs are only drawn once they have been queried
	private int m_dzCostJianhun;
	private int m_dzCostMoney;

	private int m_dzRate;

	private int m_useDzItem; // 0-> dianan; 1->shalou; 2->ciliang;
	private int[] m_dzNewAttrVal;
	private int[] m_dzShaLouAttrVal;
	private int m_curLunhuishiId;

	private boolean m_showtip;
	private boolean m_useDzBaohu;
	
	boolean isDzAnimStarted;

	private int dzCostItemPosY;

	/**
	 * Draws the duanzao panel: the cost slots for the active sub-stage, the jianling list, the
	 * current jianling with its attributes and preview, the action button, any result animation,
	 * and the tip. Nothing is drawn until m_dzInited is set.
	 */
	private void drawDuanzao(Graphics g) {
		if (m_dzInited) {
			Tools.drawImage(g, imgDzBg, dzBgPosX, dzBgPosY);

			Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX1, dzAttrBgPosY);
			Tools.drawImage(g, imgDzAttrBg, dzAttrBgPosX2, dzAttrBgPosY);
			Tools.drawImage(g, imgAttrArrow, 0, 0, 28, 31, m_UIBG_posX + 600,
					m_UIBG_posY + 245);
			Tools.drawImage(g, imgAttrTitle, 0, 0, 210, 28, m_UIBG_posX + 512,
					m_UIBG_posY + 114);

			boolean forbidShalou = false;
			// In sub-stage 1, a jianling at enforce level 20 or higher cannot use the shalou
			// option. Only the first and third cost items are offered, the preview level shows 0,
			// and the shalou choice falls through to the guiyuan button.
			if (m_dzSubStage == 1 && m_dzJLIdxs != null) {
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if (jl != null && jl.enforceLv >= 20)
					forbidShalou = true;
			}

			// Rows 0 and 72 of the cost title image label the sub-stage 0 and sub-stage 1 costs.
			if (m_dzSubStage == 0)
				Tools.drawImage(g, imgDzCostTitle, 0, 0, 208, 18,
						m_UIBG_posX + 510, m_UIBG_posY + 360);
			else
				Tools.drawImage(g, imgDzCostTitle, 0, 72, 208, 18,
						m_UIBG_posX + 510, m_UIBG_posY + 360);

			int dx;
			if (m_dzSubStage == 0) {
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX1
						+ 10 + 4, dzCostItemPosY, 64, 18);
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX2
						+ 10 + 4 - 58, dzCostItemPosY, 64, 18);
				MainCanvas.drawFixedWidthBg(g, imgDzCostBg, dzCostItemPosX1
						+ 10 + 180, dzCostItemPosY, 50, 18);

				// draw hook for raise baohu
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
						dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386);
				if (m_useDzBaohu)
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
							dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386);

				// These items are rebuilt every frame, and their definition and image are looked
				// up only when missing. Creating them needs the item to exist in ItemManager,
				// since m_pic is read without a null check.
				PItem lunhuiItem = new PItem(m_curLunhuishiId);
				if (lunhuiItem.m_item == null)
					lunhuiItem.m_item = ItemManager.getInstance().getItem(
							lunhuiItem.getID());
				if (lunhuiItem.m_image == null)
					lunhuiItem.m_image = ImageManager.getIns().getItemImage(
							lunhuiItem.m_item.m_pic);
				if (lunhuiItem != null && lunhuiItem.m_image != null) {
					ItemsGridNew.drawItemImg(g, lunhuiItem.m_image,
							dzCostItemPosX1, dzCostItemPosY - 2, 20);
				}

				if (m_dzJLIdxs != null) {
					Tools.drawImage(g, imgCoinIco, 74, 0, 37, 37,
							dzAttrBgPosX2 - 58, dzCostItemPosY - 6);
				}

				// Item 3023 goes in the third cost slot, next to the baohu hook. Its count reads 1
				// when baohu is toggled on and 0 otherwise.
				PItem protectItem = new PItem(3023);
				if (protectItem.m_item == null)
					protectItem.m_item = ItemManager.getInstance().getItem(
							protectItem.getID());
				if (protectItem.m_image == null)
					protectItem.m_image = ImageManager.getIns().getItemImage(
							protectItem.m_item.m_pic);
				if (protectItem != null && protectItem.m_image != null) {
					ItemsGridNew.drawItemImg(g, protectItem.m_image,
							dzCostItemPosX1 + 8 + 180, dzCostItemPosY - 2, 20);
				}

				if (m_dzQueryed) {
					drawSingleCostDigit(g, dzCostItemPosX1 + 32, dzCostItemPosY
							+ 6, m_dzCostJianhun);
					drawSingleCostDigit(g, dzCostItemPosX2 + 32 - 58,
							dzCostItemPosY + 6, m_dzCostMoney);

					drawSingleCostDigit(g, dzCostItemPosX1 + 180 + 42,
							dzCostItemPosY + 6, m_useDzBaohu ? 1 : 0);
				}
			} else {

				if (forbidShalou) {
					Tools.drawImage(g, imgDzCostBg, dzCostItemPosX1 + 10 + 4,
							dzCostItemPosY);
					Tools.drawImage(g, imgDzCostBg, dzCostItemPosX2 + 10 + 4,
							dzCostItemPosY);

					ItemsGridNew.drawItemImg(g, m_costItemImg[0],
							dzCostItemPosX1, dzCostItemPosY - 2, 20);
					drawCostDigit(g, dzCostItemPosX1 + 34, dzCostItemPosY + 6,
							m_myLunhuishi, 1);
					ItemsGridNew.drawItemImg(g, m_costItemImg[2],
							dzCostItemPosX2, dzCostItemPosY - 2, 20);
					drawCostDigit(g, dzCostItemPosX2 + 34, dzCostItemPosY + 6,
							m_myYuehenshi, 1);

					Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22,
							dzAttrBgPosX2 - 16, m_UIBG_posY + 386);
					if (m_useDzItem == 2)
						Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22,
								dzAttrBgPosX2 - 16, m_UIBG_posY + 386);

				} else {
					int n = 3;
					dx = dzCostItemPosX1 - 6;
					// The three cost slots are 90 px apart starting at dzCostItemPosX1 - 6. Slot
					// 1's background sits at dzCostItemPosX1 + 100. Slot 0 has no hook. The hooks
					// on slots 1 and 2 mark which one m_useDzItem selects, and the checked sprite
					// is drawn over the unchecked one.
					for (int i = 0; i < n; i++) {
						MainCanvas.drawFixedWidthBg(g, imgDzCostBg, i * 90
								+ (dx + 16), dzCostItemPosY, 50, 18);
						if (i > 0) {
							Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, i
									* 90 + dx - 16, m_UIBG_posY + 386);
							if (m_useDzItem == i)
								Tools.drawImage(g, imgRefreshHook, 19, 0, 19,
										22, i * 90 + dx - 16,
										m_UIBG_posY + 386);
						}
						if (m_costItemImg[i] != null) {
							ItemsGridNew.drawItemImg(g, m_costItemImg[i], i
									* 90 + dx, dzCostItemPosY - 2, 20);
						}

						if (i == 0) {
							drawCostDigit(g, dx + 26, dzCostItemPosY + 6,
									m_myLunhuishi, 1);
						} else if (i == 1) {
							drawCostDigit(g, dx + 26 + 90, dzCostItemPosY + 6,
									m_myTiangongshi, 1);
						} else {
							drawCostDigit(g, dx + 26 + 180, dzCostItemPosY + 6,
									m_myYuehenshi, 1);
						}
					}
				}
			}

			drawJianLingList(g);

			// Mode 0 shows the frame with the selected jianling inside it. Other modes show the
			// shadow, and hide the frame while the hammer animation plays.
			if (m_dzMode == 0) {
				Tools.drawImage(g, imgDzFrame, dzBgPosX + 5, dzBgPosY + 73);
				drawCurselJianling(g);
			} else {
				Tools.drawImage(g, imgDzShadow, dzBgPosX, dzBgPosY + 250);
				if (m_showResultAniType != 1)
					Tools.drawImage(g, imgDzFrame, dzBgPosX - 155,
							dzBgPosY - 72);
			}

			if (m_dzJLIdxs != null) {
				JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if (jl != null) {
					int lv = jl.enforceLv;

					if (m_dzMode == 0) {
						Tools.drawPlus(g, imgDzDigit, 17, 22, m_UIBG_posX
								+ 342, m_UIBG_posY + 236, 0, 0);
						Tools.drawDigit(g, imgDzDigit, 17, 22, m_UIBG_posX
								+ 342 + 17, m_UIBG_posY + 236, lv, 0, 0);
					}

					Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20, dzAttrBgPosX1,
							dzAttrBgPosY - 20);
					Tools.drawDigit(g, imgDzDigit2, 8, 13, dzAttrBgPosX1 + 76,
							dzAttrBgPosY - 14, lv, 0, 0);

					if (m_dzSubStage == 0) {
						if (lv < 30) {
							Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
									dzAttrBgPosX2, dzAttrBgPosY - 20);
							Tools.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14,
									lv + 1, 0, 0);
						}
					} else {
						Tools.drawImage(g, imgDzTitle, 0, 0, 74, 20,
								dzAttrBgPosX2, dzAttrBgPosY - 20);
						if (forbidShalou)
							Tools.drawDigit(g, imgDzDigit2, 8, 13,
									dzAttrBgPosX2 + 76, dzAttrBgPosY - 14, 0,
									0, 0);
						else {
							// The preview level in sub-stage 1 is lv + 1 for shalou, the current
							// lv for cuilian, and 0 for guiyuan.
							if (m_useDzItem == 1) {
								if (lv < 30)
									Tools.drawDigit(g, imgDzDigit2, 8, 13,
											dzAttrBgPosX2 + 76, dzAttrBgPosY
													- 14, lv + 1, 0, 0);
							} else if (m_useDzItem == 2) {
								if (lv < 30)
									Tools.drawDigit(g, imgDzDigit2, 8, 13,
											dzAttrBgPosX2 + 76, dzAttrBgPosY
													- 14, lv, 0, 0);
							} else {
								Tools.drawDigit(g, imgDzDigit2, 8, 13,
										dzAttrBgPosX2 + 76, dzAttrBgPosY - 14,
										0, 0, 0);
							}
						}
					}

					dx = m_UIBG_posX + 290;
					int dy = m_UIBG_posY + 400;
					if (m_dzSubStage == 1) {
						// Sub-stage 1 tips are taken from rows 85 for shalou, 136 for cuilian, and
						// 68 for guiyuan.
						if (m_useDzItem == 1)
							Tools.drawImage(g, imgDzTips, 0, 85, 199, 17, dx, dy);
						else if (m_useDzItem == 2) {
							Tools.drawImage(g, imgDzTips, 0, 136, 199, 17, dx,
									dy);
						} else
							Tools.drawImage(g, imgDzTips, 0, 68, 199, 17, dx,
									dy);
					} else {
						// Tip rows are 17 px tall and chosen by level: below 7, 7 to 10, exactly
						// 11, and 12 to 29. No tip is drawn at level 30.
						if (lv < 7)
							Tools.drawImage(g, imgDzTips, 0, 0, 199, 17, dx, dy);
						else if (lv >= 7 && lv < 11)
							Tools.drawImage(g, imgDzTips, 0, 17, 199, 17, dx,
									dy);
						else if (lv == 11) {
							Tools.drawImage(g, imgDzTips, 0, 34, 199, 17, dx,
									dy);
						} else if (lv > 11 && lv < 30) {
							Tools.drawImage(g, imgDzTips, 0, 51, 199, 17, dx,
									dy);
						}
					}

					// The panel shows one row per basic attribute plus a final row for the equip
					// level, each 28 px apart. With 3 attributes, the level row is at dzAttrBgPosY
					// + 6 + 84.
					int n = jl.basicAttrNum + 1;
					g.setColor(0xffffff);
					for (int i = 0; i < n; i++) {
						if (i == n - 1) {
							g.drawSizedString("装备等级： " + jl.takeLv,
									m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i * 28
											+ (dzAttrBgPosY + 6),
									0);
						} else {
							if (jl.basicAttr != null) {
								g.drawSizedString(
										Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
												+ " +" + jl.basicAttrVal[i],
										m_dzAttrTxtSize, dzAttrBgPosX1 + 6, i
												* 28 + (dzAttrBgPosY + 6),
										0);
							}
						}
					}

					// The preview and success rate appear only after the costs have been queried.
					// They are also hidden at level 30, which is treated as the cap; the
					// next-level title is likewise skipped there.
					if (m_dzQueryed && lv < 30) {
						g.setColor(0x00ff00);
						if (m_useDzItem == 1 && !forbidShalou) {
							// show shalou
							if (m_dzShaLouAttrVal != null) {
								// The server preview arrays carry the equip level in their last
								// element. Attribute rows are drawn only where the jianling also
								// has that attribute, so a longer array does not read past
								// basicAttr.
								n = m_dzShaLouAttrVal.length;
								for (int i = 0; i < n; i++) {
									if (i == n - 1) {
										g
												.drawSizedString(
														"装备等级： "
																+ m_dzShaLouAttrVal[i],
														m_dzAttrTxtSize,
														dzAttrBgPosX2 + 6,
														i * 28
																+ (dzAttrBgPosY + 6),
														0);
									} else {
										if (i < jl.basicAttrNum
												&& jl.basicAttr[i] > 0) {
											g
													.drawSizedString(
															Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
																	+ " +"
																	+ m_dzShaLouAttrVal[i],
															m_dzAttrTxtSize,
															dzAttrBgPosX2 + 6,
															i
																	* 28
																	+ (dzAttrBgPosY + 6),
															0);
										}
									}
								}
							}
						} else if (m_useDzItem == 2) {
							// 次良
							n = jl.basicAttrNum + 1;
							for (int i = 0; i < n; i++) {
								if (i == n - 1) {
									g
											.drawSizedString("装备等级： "
													+ jl.takeLv,
													m_dzAttrTxtSize,
													dzAttrBgPosX2 + 6, i * 28
															+ (dzAttrBgPosY + 6),
													0);
								} else {
									if (jl.basicAttr != null) {
										g.drawSizedString(
												Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
														+ " +"
														+ jl.basicAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									}
								}
							}
						} else {
							// dian an
							if (m_dzNewAttrVal != null) {
								n = m_dzNewAttrVal.length;
								for (int i = 0; i < n; i++) {
									if (i == n - 1) {
										g.drawSizedString("装备等级： "
												+ m_dzNewAttrVal[i],
												m_dzAttrTxtSize,
												dzAttrBgPosX2 + 6, i * 28
														+ (dzAttrBgPosY + 6),
												0);
									} else {
										if (i < jl.basicAttrNum
												&& jl.basicAttr[i] > 0) {
											g.drawSizedString(
													Const.JianLingBasicAttrName[jl.basicAttr[i] - 7]
															+ " +"
															+ m_dzNewAttrVal[i],
													m_dzAttrTxtSize,
													dzAttrBgPosX2 + 6, i * 28
															+ (dzAttrBgPosY + 6),
													0);
										}
									}
								}
							}
						}

						int dzRateOff = 0;
						if (m_dzMode == 0)
							dzRateOff = 0;
						else
							dzRateOff = 32;
						Tools.drawImage(g, imgDzRate, m_UIBG_posX + 340,
								m_UIBG_posY + 310 + dzRateOff);
						// Sub-stage 0 shows the queried rate. Sub-stage 1 always shows 100.
						if (m_dzSubStage == 0)
							Tools.drawDigit(g, imgDzRateDigit, 8, 13,
									m_UIBG_posX + 410,
									m_UIBG_posY + 314 + dzRateOff, m_dzRate, 2,
									0);
						else
							Tools.drawDigit(g, imgDzRateDigit, 8, 13,
									m_UIBG_posX + 410,
									m_UIBG_posY + 314 + dzRateOff, 100, 2, 0);
					}
				}
			}

			if (m_dzSubStage == 0) {
				int res = canEnforce(true);
				drawDzButton(g, DZ_BUTTON_DUANZAO, dzBtnPosX, dzBtnPosY,
						res == 0);
			} else {
				int res = canEnforce(false);
				// Nizhuan and cuilian are enabled only by owning at least one of their stone. The
				// other buttons are enabled when canEnforce returns 0.
				if (m_useDzItem == 1 && !forbidShalou) {
					drawDzButton(g, DZ_BUTTON_NIZHUAN, dzBtnPosX, dzBtnPosY,
							m_myTiangongshi > 0);
				} else if (m_useDzItem == 2)
					drawDzButton(g, DZ_BUTTON_CUILIAN, dzBtnPosX, dzBtnPosY,
							m_myYuehenshi > 0);
				else
					drawDzButton(g, DZ_BUTTON_GUIYUAN, dzBtnPosX, dzBtnPosY,
							res == 0);
			}

			// Result animation codes depend on the mode. In mode 0, 2 plays success and any other
			// positive value plays fail. In other modes, 1 is the hammer, 2 is fail and 3 is
			// success. Reaching the end resets the code to 0 and rewinds the animation for the
			// next run.
			if (m_showResultAniType > 0) {
				if (m_dzMode == 0) {
					if (m_showResultAniType == 2) {
						if (aniDzResultSucess != null)
							aniDzResultSucess.drawAnchorAniByFrame(g);
						if (aniDzResultSucess.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultSucess.reSet();
						}
					} else {
						if (aniDzResultFail != null)
							aniDzResultFail.drawAnchorAniByFrame(g);
						if (aniDzResultFail.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultFail.reSet();
						}
					}
				} else {
					if (m_showResultAniType == 1) {
						if (aniDzHammor != null)
							aniDzHammor.drawAnchorAniByFrame(g);
						// The enforce request is sent from inside the draw loop, timed to frame 19
						// of the hammer animation so the server result lines up with the strike.
						// Renumbering the animation's frames moves or drops this request.
						if (aniDzHammor.getCurFrame() == 19)
							m_ge.reqJianLingEnforce(
									m_dzJLIdxs[m_dzJlCursel], false,
									true, m_useDzBaohu);
						if (aniDzHammor.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzHammor.reSet();
						}
					} else if (m_showResultAniType == 2) {
						if (aniDzResultFail != null)
							aniDzResultFail.drawAnchorAniByFrame(g);
						if (aniDzResultFail.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultFail.reSet();
						}
					} else if (m_showResultAniType == 3) {
						if (aniDzResultSucess != null)
							aniDzResultSucess.drawAnchorAniByFrame(g);
						if (aniDzResultSucess.isEnd()) {
							m_showResultAniType = 0;
							isDzAnimStarted = false;
							aniDzResultSucess.reSet();
						}
					}
				}
			}

			if (m_showtip)
				drawTip(g);
		}
	}

	/**
	 * Draws the selected jianling's icon, with the glow when it can be enforced and a state badge
	 * when it cannot.
	 */
	private void drawCurselJianling(Graphics g) {
		if (m_dzJLIdxs != null) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);

			int dx = m_UIBG_posX + 380;
			int dy = m_UIBG_posY + 261;

			if (jl != null) {
				if (jl.canEnfore) {
					// The selected glow is cloned from the list entry only while it is null. A new
					// cursor position keeps the old glow until the field is cleared.
					if (m_selectedJLEffBg == null && m_listJLEffBgAnim != null
							&& m_listJLEffBgAnim[m_dzJlCursel] != null) {
						m_selectedJLEffBg = new Animation();
						m_selectedJLEffBg = m_listJLEffBgAnim[m_dzJlCursel]
								.clone3();
					}

					if (jl.canEnfore && m_selectedJLEffBg != null)
						m_selectedJLEffBg.DrawAni(g, dx + 12, dy + 12, 0);
				}

				if (jl.m_image == null)
					jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
				if (jl.m_image != null) {
					ItemsGridNew.drawItemImg(g, jl.m_image, dx, dy, 20);
				}
				
				if(!jl.canEnfore){
					Tools.drawImage(g, imgJLState, 0, 45, 29, 12, dx - 12, dy - 10);
				}
				

				// Details are requested with type 31 on every draw until the jianling is marked as
				// queried.
				if (!jl.isQueryed) {
					m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
				}
			}
		}
	}

	private void drawDzButton(Graphics g, int idx, int dx, int dy,
			boolean canExec) {
		// The button sheet has its enabled column at x 0 and its disabled column at x 84, with one
		// 30 px row per button index. Index 2 is read from y 60.
		Tools.drawImage(g, imgDzBtn, canExec ? 0 : 84, idx * 30, 84, 30, dx, dy);

		if (canExec && aniDzBtn != null)
			aniDzBtn.drawAni(g, dx + 42, dy + 15);
	}
}
