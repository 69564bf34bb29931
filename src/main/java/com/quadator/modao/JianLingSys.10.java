package com.quadator.modao;
import com.quadator.widget.KeyResult;

public class JianLingSys {
	/**
	 * These are static, so the currency and auto-summon choice are shared by every instance.
	 */
	public static boolean useTB = false;
	public static boolean terminalSum = false;
	public int m_state;
	/** UI背景位置 */
	public int m_UIBG_posY;
	
	boolean isDzAnimStarted;
	
	int m_refreshLock;
	private int m_showResultAniType;
	boolean showChenghaoDesc;
	
	private int m_dzMode;
	private int[] m_dzNewAttr;
	private int m_subTab;
	public int[] destroyType = new int[3];
	public int[] destroySelected = new int[4];
	
	public int m_jianlingIsNew[];
	
	private boolean m_useDzBaohu;

	public int m_attrShowfrom;
		
	private int m_myTiangongshi;
	private int m_myYuehenshi;

	public boolean m_startSumAni;
	
	private GameEngine m_ge;	
	private JianLingItemsGrid jianlingItems;
	public boolean m_dzInited;
	public boolean m_dzQueryed;	
	boolean m_contineRefresh;
	boolean m_jianlingPackGot;
	private int m_dzJlCursel;
	public int m_attrCursel;
	private int[] m_dzJLIdxs;
	int m_dzSubStage;
	private boolean m_showtip;

	private int m_useDzItem;

	private int m_curTiangongshiId;
	private int m_curLunhuishiId;

	private int dzAttrArrowPosX;
	private int dzAttrBgPosX1;
	private int dzAttrBgPosX2;
	private int dzAttrBgPosY;
	private int dzAttrDownArrowPosY;
	private int dzAttrUpArrowPosY;
	private int dzBtnPosX;
	private int dzBtnPosX1;
	private int dzBtnPosX2;
	private int dzBtnPosY;
	private int dzCostItemPosX1;

	public int m_UIBG_posX;
	public int subTabStatX, subTabStatY;
	public int sumBtnStatX, sumBtnStatY;
	public int sumTypeStartX, sumTypeStartY;
	public int sumSwitchStartX, sumSwitchStartY;
	public int itemQualityStartX, itemQualityStartY;

	private AnimationByFrame aniSummon;
	private AnimationByFrame aniSummonT;

	private boolean handleJianZhong() {
		if (m_state == 0) {
			if (!showChenghaoDesc) {
				for (int j = 0; j < 2; ++j) {
					if (GameEngine.SetPointKeyPos(subTabStatX + j * 149, subTabStatY, 149, 33, false)) {
						m_subTab = j;
						jianlingItems.itemTab = 0;
						jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
						if (m_subTab == 0) {
							resetDestory();
						} else {
							terminalSumStarted = false;
						}
					}
				}

				if (GameEngine.SetPointKeyPos(m_UIBG_posX + 188 + 178, m_UIBG_posY + 116, 28, 28, false)) {
					m_ge.reqJianLingChenghaoDetail();
					showChenghaoDesc = true;
				}
			} else {
				if (GameEngine.SetPointKeyPos(m_UIBG_posX + 188 + 178 + 28 + 182 - 24, m_UIBG_posY + 116, 24, 24,
							false)) {
					showChenghaoDesc = false;
				}
			}
		}

		// Any sub tab other than 0 is the destroy view. It returns before the summon and state 1
		// handling, so those are never reached while this tab is open.
		if (m_subTab != 0) {
			for (int i = 0; i < 3; i++) {
				if (GameEngine.SetPointKeyPos(itemQualityStartX + i * 62, itemQualityStartY, 62, 62, false)) {
					// XOR flips the flag between 0 and 1. The quality passed on is 1-based, so i =
					// 0..2 becomes 1..3.
					destroyType[i] = destroyType[i] ^ 1;
					execQuaLitySelected(i + 1, destroyType[i] == 1);
				}
			}

			if (GameEngine.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62, 62, false)) {
				// All four entries at zero means nothing is selected, so no destroy request is
				// sent.
				if (destroySelected[0] == 0 &&
						destroySelected[1] == 0 &&
						destroySelected[2] == 0 &&
						destroySelected[3] == 0) {
					m_ge.addScrollTip("请选择想要销毁的剑灵！");
				} else if (GameEngine.getChar().isPackFull()) {
					m_ge.addScrollTip("道具背包空间不足！");
				} else {
					m_ge.reqJianLingDestory(destroySelected);
				}
			}
			jianlingItems.keyPressed(1);
			return false;
		}

		if (m_state == 0) {
			if (!showChenghaoDesc) {
				if (GameEngine.SetPointKeyPos(sumBtnStatX, sumBtnStatY, 62, 62, false)) {
					m_startSumAni = true;
					if (terminalSum) {
						aniSummonT.reSet();
					} else {
						aniSummon.reSet();
					}
					if (terminalSum) {
						terminalSumStarted = !terminalSumStarted;
					}
					if (checkCanSummon()) {
						m_ge.reqJianLingZhaohuan(useTB);
					}
				}
				// While auto-summon is on, a summon request goes out on every call of this handler
				// until checkCanSummon fails, which turns it off. On the press that turns it on,
				// the request above and this one are both sent in the same call.
				if (terminalSum && terminalSumStarted) {
					if (checkCanSummon()) {
						m_ge.reqJianLingZhaohuan(useTB);
					} else {
						terminalSumStarted = false;
					}
				}
				for (int j = 0; j < 2; j++) {
					if (GameEngine.SetPointKeyPos(sumTypeStartX, sumTypeStartY - 6 + j * 28, 76, 28, false)) {
						// Row 0 selects tongbao and row 1 selects mobao. Changing the currency or
						// the mode stops auto-summon so it never carries on with the other
						// setting.
						useTB = j == 0;
						terminalSumStarted = false;
					}
				}

				if (GameEngine.SetPointKeyPos(sumSwitchStartX, sumSwitchStartY, 68, 21, false)) {
					terminalSum = !terminalSum;
					terminalSumStarted = false;
				}

				KeyResult kr = jianlingItems.keyPressed(0);
				if (kr.key == 2 || kr.key == 5) {
					int idx = jianlingItems.getSelect();

					JianLingItem pi = getJianLingZhPack(idx);
					if (pi != null) {
						if (m_jianlingIsNew[idx] == 1) {
							m_jianlingIsNew[idx] = 0;
						}
						m_state = 1;
					}
				} else if (kr.key == 1) {
					// This is the only path in the handler that returns true.
					return true;
				}
				return false;
			}
		} else if (m_state == 1) {
			int res = jianlingItems.pressInfoBgZHPack();
			if (res == 1) {
				m_state = 0;
			} else if (res == 5) {
				if (GameEngine.getChar().isPackFull()) {
					m_ge.addScrollTip("道具背包空间不足！");
				} else {
					int idx = jianlingItems.getSelect();
					m_state = 0;
					m_ge.reqJianLingDestorySingle(idx);
				}
			} else if (res == 4) {
				int idx = jianlingItems.getSelect();
				m_state = 0;					
				m_ge.reqJianLingPickOut(idx);
				// Marks the pack data as not received after a pick-out request.
				m_jianlingPackGot = false;
			}
		}

		return false;
	}	
	
	private boolean checkCanSummon() {
		Role role = GameEngine.getChar();
		if (useTB) {
			// Both currencies need at least 100. The check uses the currency chosen by useTB.
			if (role.getTongbao() < 100) {
				m_ge.addScrollTip("通宝数量不足100！");
				return false;
			}
		} else {
			if (role.getMobao() < 100) {
				m_ge.addScrollTip("魔宝数量不足100！");
				return false;
			}
		}

		// The sword-tomb pack must be completely empty, not just have one free slot. Only the
		// first failing check shows a tip. The currency check comes first.
		if (!isZHPackEmpty()) {
			m_ge.addScrollTip("剑冢背包空间不足！");
		} else if (role.isPackFull()) {
			m_ge.addScrollTip("道具背包空间不足！");
		} else {
			return true;
		}

		return false;
	}
	
	public 	boolean terminalSumStarted = false;
	
	private boolean handleDuanzao() {
		if (null == m_dzJLIdxs)
			return false;

		if (m_showtip) {
			return handleTip();
		}

		if (m_dzInited)
			handleJianLingList();

		boolean forbidShalou = false;
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (m_dzSubStage == 1) {
				// In sub stage 1, a spirit at forge level 20 or above that cannot be forged only
				// offers the moon-trace stone toggle.
				if (!jl.canEnfore && jl.enforceLv >= 20) {
					forbidShalou = true;
				}
			}
			if (!jl.canEnfore) {
				if (m_dzSubStage == 0)
					figureDuanzaoCost();
				else if (!forbidShalou) {
					int dx = dzCostItemPosX1 - 6;

					for (int i = 0; i < 3; i++) {
						if (GameEngine.SetPointKeyPos(dx - 22 + i * 90, m_UIBG_posY + 386, 34, 22, false)) {
							// Clicking the option that is already chosen turns it off, back to 0.
							// Choosing an option whose stone count is zero shows a tip and falls
							// back to 0.
							if (m_useDzItem != i) {
								m_useDzItem = i;
								
								if (m_useDzItem == 1 && m_myTiangongshi <= 0) {
									PItem pi = new PItem(m_curTiangongshiId);
									if (pi.m_item == null)
										pi.m_item = ItemManager.getInstance().getItem(pi.getID());
									m_ge.addScrollTip(pi.m_item.m_name + "数量不足！");
									m_useDzItem = 0;
								}
								if (m_useDzItem == 2 && m_myYuehenshi <= 0) { 
									m_ge.addScrollTip("月痕石数量不足！");
									m_useDzItem = 0;
								}
							} else if (m_useDzItem > 0) {
								m_useDzItem = 0;
							}
						}
					}
				} else {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 16, m_UIBG_posY + 386, 22, 22, false)) {
						if (m_useDzItem != 2)
							m_useDzItem = 2;
						else
							m_useDzItem = 0;
						
						if (m_useDzItem == 2 && m_myYuehenshi <= 0) {
							m_ge.addScrollTip("月痕石数量不足！");
							m_useDzItem = 0;
						}
					}
				}
			} else {
				if (GameEngine.SetPointKeyPos(dzCostItemPosX1 - 14 + 180, m_UIBG_posY + 386, 34, 22, false)) {
					if (!m_useDzBaohu) {
						int idx = GameEngine.getChar().findPack(3023);
						if (idx >= 0)
							m_useDzBaohu = true;
						else
							m_ge.addScrollTip("锻造保护符数量不足！");
					} else
						m_useDzBaohu = false;
				}
			}
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
				if (!jl.canEnfore) {
					int res = canEnforce(false);
					if (res == 0) {
						// Option 1 sends nizhuan unless forbidShalou is set. Option 2 sends
						// cuilian. Otherwise a confirmation tip, type 2, is raised instead of a
						// request.
						if (m_useDzItem == 1 && !forbidShalou)
							m_ge.reqJianLingNizhuan(m_dzJLIdxs[m_dzJlCursel]);
						else if (m_useDzItem == 2)
							m_ge.reqJianlingCuilian(m_dzJLIdxs[m_dzJlCursel]);
						else
							setTip(2, "归元后剑灵锻造等级归零，是否继续？");
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法归元！");
					} else if (res == 11) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此归元！");
					} else {
						// Any other failure code shows a shortage tip only when a lunhuishi id is
						// set.
						if (m_curLunhuishiId > 0) {
							PItem pi = new PItem(m_curLunhuishiId);
							if (pi.m_item == null)
								pi.m_item = ItemManager.getInstance().getItem(pi.getID());
							
							m_ge.addScrollTip(pi.m_item.m_name + "数量不足！");
						}
					}
				} else {
					int res = canEnforce(true);					
					if (res == 0) {
						if (m_dzMode == 0) {
							// In mode 0, forging stops at level 12 and the player is sent
							// elsewhere.
							if (jl.enforceLv >= 12)
								m_ge.addScrollTip("请前往剑冢叛徒处继续锻造！");
							else {
								m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], false, false, m_useDzBaohu);
							}
						} else {
							// In the other mode, no request is sent here. Only the result
							// animation starts.
							m_showResultAniType = 1;
							isDzAnimStarted = true;
						}
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法锻造！");
					} else if (res == 1) {
						m_ge.addScrollTip("剑魂数量不足！");
					} else if (res == 2) {
						m_ge.addScrollTip("金钱数量不足！");
					} else if (res == 8) {
						m_ge.addScrollTip("剑灵锻造等级已达上限！");
					} else if (res == 10) {
						m_ge.addScrollTip("锻造等级过低的剑灵无法在此锻造！");
					} else if (res == 16) {
						m_ge.addScrollTip("锻造保护符数量不足！");
					}
				}
			}
		}

		return false;
	}
	
	private boolean handleUpgrade() {
		if (null == m_dzJLIdxs)
			return false;
		if (m_dzInited)
			handleJianLingList();
		
		if (m_dzQueryed) {
			JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
			if (jl != null) {
				// At most 6 attribute rows are clickable. The selected row maps to m_attrShowfrom
				// + i.
				int n = 6;
				int num = jl.secAttrNum;
				if (num <= 6)
					n = num;
				
				for (int i = 0; i < n; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 100, 28, false)
							|| GameEngine.SetPointKeyPos(dzAttrBgPosX2, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
				
				handleAttrUpDownArrow();
								
				if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
					int res = canUpgrade();
					if (res == 0) {
						m_ge.reqJianLingUpgrade(m_dzJLIdxs[m_dzJlCursel]);
					} else if(res == 14) {
						m_ge.addScrollTip("加锁的剑灵无法升级！");
					} else if (res == 4) {
						m_ge.addScrollTip("不灭火数量不足！");
					} else if (res == 12) {
						m_ge.addScrollTip("剑灵等级不可超过人物等级！");
					} else if (res == 13) {
						m_ge.addScrollTip("剑灵等级已达上限！");
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Attributes show in two pages of 6, starting at index 0 and index 6. Each arrow only acts
	 * when the cursor is on the other page.
	 */
	private void handleAttrUpDownArrow() {
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel > 5) {
				m_attrCursel = 0;
				m_attrShowfrom = 0;
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			if (m_attrCursel < 6) {
				m_attrCursel = 6;
				
				m_attrShowfrom = 6;
			}
		}
	}
	
	private boolean handleRefresh() {
		if (null == m_dzJLIdxs)
			return false;
		if (m_dzInited)
			handleJianLingList();
		
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (jl != null) {
			int n = 6;
			// A red attribute adds one row. For example, 8 rows with m_attrShowfrom at 6 leave 2
			// rows on page two, while page one shows 6.
			int num = jl.secAttrNum + (jl.redAttr > 0 ? 1 : 0);
			
			if (num > 6) {
				if (m_attrShowfrom > 0)
					n = num - 6;
			} else 
				n = num;				
			
			for (int i = 0; i < n; i++) {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 20, 28, false)) {
					// Locks cannot change during a continuous refresh. After each toggle, the cost
					// is recomputed.
					if (!m_contineRefresh) {
						if (isRefreshLock(m_attrShowfrom + i))
							cancelRefreshLock(m_attrShowfrom + i);
						else
							setRefreshLock(m_attrShowfrom + i);
						figureRefreshCost();
					}
				}
				
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1 + 20, dzAttrBgPosY + i * 28, 100, 28, false)) {
					m_attrCursel = m_attrShowfrom + i;
				}
			}				
			
			if (m_dzQueryed && m_dzNewAttr != null) {
				num = m_dzNewAttr.length;
				if (num > 6) {
					if (m_attrShowfrom > 0)
						n = num - 6;
					else
						n = 6;
				} else 
					n = num;
				
				for (int i = 0; i < n; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 + 20, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}
			
			handleAttrUpDownArrow();
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX1, dzBtnPosY, 86, 30, false)) {
				int res = canRefresh();
				if (res == 0) {
					m_ge.reqJianLingRefresh(m_dzJLIdxs[m_dzJlCursel], m_refreshLock);
				} else if(res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else if (res == 5) {
					m_ge.addScrollTip("洗炼道具数量不足！");
				}
			}
			
			if (GameEngine.SetPointKeyPos(dzBtnPosX2, dzBtnPosY, 86, 30, false)) {
				int res = canSave();
				if (res == 0) {
					m_ge.reqJianLingRefreshSave(m_dzJLIdxs[m_dzJlCursel]);
				} else if(res == 14) {
					m_ge.addScrollTip("加锁的剑灵无法洗炼！");
				} else {
					m_ge.addScrollTip("没有未保存的洗炼属性！");
				}
			}
		}
		
		return false;
	}
}
