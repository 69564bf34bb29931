/*
 * Drives touch input for two panels. One is a treasure gallery filtered by tabs, with suit and
 * attribute popups and an activate/polish button. The other is a spirit panel with shentong slots,
 * xingmai rows, a lingyu picker and an equip toggle. Grid selection is kept as a row plus a
 * column, and that pair indexes m_curListYibaoIdx. Popups are checked in a fixed priority, so only
 * the topmost layer gets input each frame. Every action that changes game state is sent as a
 * request through m_ge.
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;
import javax.microedition.lcdui.Image;

public class YiBao implements ListLineImpl, InputBoardImpl, ListLineImpl2nd
{
	/**
	 * Flat x,y pairs measured from the panel origin: entry i*2 is an x offset and entry i*2+1 is a
	 * y offset. handleShuoling reads three pairs, one per shentong hit box.
	 */
	private static final int[] SHENTONG_OFFSET = new int[] { 72, 212, 264, 212, 164, 138 };

	private GameEngine m_ge;
	/**
	 * m_curSel is the grid column (0 to 2) and m_curLine is the list row. The selected entry is
	 * m_curListYibaoIdx[m_curLine*3+m_curSel].
	 */
	int m_curSel, m_curLine, m_curListSel;
	SuperListBox m_listYibao, m_list4Lingyu;
	SuperListBox2nd m_listSuitDetail;
	int m_eqpBtnPosX, m_eqpBtnPosY;

	/**
	 * qual values 1 to 4 and state values 1 and 3 drive tab filtering, and star drives suit
	 * achievement. While attrGot is false, selecting the item requests its attributes.
	 */
	class YibaoData
	{
		int pid;
		int qual;
		int damoLv;
		int curActiveMax;
		int star;

		int state;
		int pieces;
		int[] basicAttrType;
		String[] basicAttrVal;
		String[] basicAttrMax;
		int addAttrType;
		int addAttrVal;
		int addAttrMax;
		boolean attrGot;

		Image img;
		Animation aniEff;
		Animation aniCanBe;
	}

	YibaoData[] m_allYibaos, m_suitYibao;

	/**
	 * Each shentong owns four consecutive xingmai entries, read as xingmaiType[shentong*4+row].
	 */
	class ZhenlingData
	{
		int type;
		boolean isActived;
		boolean isEquiped;
		int[] shentongLv;
		int[] shentongSt;
		int[] xingmaiVal;
		int[] xingmaiType;// none -1
		int[] xinggeQua;
		int[] singleStXings;
		YibaoData[] curYibao;
		Image[] shentongImg;
	}

	ZhenlingData[] m_zhenling;
	Animation m_curShowEff;
	Image m_curShowIcon;
	private int m_baogeCurTab;
	int m_curListCnt;
	/**
	 * Maps each visible grid position to an index into m_allYibaos. Only the first m_curListCnt
	 * entries are valid.
	 */
	int[] m_curListYibaoIdx;
	int m_curShentongSel, m_curZhenling;
	int m_arrowX1, m_arrowX2, m_arrowY;
	/**
	 * A value of -1 means no xingmai row is chosen, and the yanhua request is refused in that
	 * state.
	 */
	int m_curXingmaiSel = -1;
	boolean m_showSuitDetail;
	boolean m_showAttrDetail;
	boolean m_showShentongDetail;
	boolean m_showXingsDetail;
	boolean m_showListLingyu;
	int[] m_listLingyus;
	private int m_baogeBgSx, m_baogeBgSy, m_suitDetailBgSx, m_suitDetailBgSy;
	int m_detailBgSx, m_detailBgSy;
	int m_suitDetailsIdx;
	int m_suitAchieveLv;
	private Image m_imgXingDetailTag;
	private int m_showColor;
	private String m_showStr;
	private boolean m_showResDetail;
	int m_eqpedCnt;
	/**
	 * Stays -1 until a lingyu is confirmed in the picker, then holds that entry of m_listLingyus.
	 */
	int m_tobeShuolingIdx = -1;

	/**
	 * Input goes to the suit popup first, then the attribute popup, and otherwise to the tabs,
	 * grid and buttons. The method always returns false.
	 */
	private boolean handleBaoge()
	{
		int dx = m_baogeBgSx + 4;
		int dy = m_baogeBgSy + 4;

		if (m_showSuitDetail)
		{
			if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 260, m_suitDetailBgSy, 28, 28, false))
			{
				m_showSuitDetail = false;
			}
			// The popup list still receives keys so it can scroll, but its result is not acted on.
			KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4)
			{

			}
		} else
		{
			if (m_showAttrDetail)
			{
				if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 36 + 190, m_suitDetailBgSy + 21, 28, 28, false))
				{
					m_showAttrDetail = false;
				}
			} else
			{
				// Tab 0 is 68 px wide, and tabs 1 to 6 are 56 px each, starting at dx+68. For
				// example, tab 3 starts at dx+180. The list is rebuilt only when the tab actually
				// changes.
				if (m_ge.SetPointKeyPos(dx, dy, 68, 29, false))
				{
					if (m_baogeCurTab != 0)
					{
						m_baogeCurTab = 0;
						execYibaoTabChg();
					}
				}
				for (int i = 0; i < 6; i++)
				{
					if (m_ge.SetPointKeyPos(dx + 68 + 56 * i, dy, 56, 29, false))
					{
						if (m_baogeCurTab != i + 1)
						{
							m_baogeCurTab = i + 1;
							execYibaoTabChg();
						}
					}
				}

				if (m_listYibao != null)
				{
					KeyResult kr = m_listYibao.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
					if (kr.key == 2 || kr.key == 4 || kr.key == 5)
					{
						int startX = m_listYibao.getStartX();
						int startY = m_listYibao.getStartY();
						int[] pos = m_listYibao.getDownPos();
						// The column comes from i and the row from the list's down index. An index
						// at or past m_curListCnt is ignored, so empty cells in the last row do
						// nothing. For example, with 7 items, row 2 column 1 gives 7, which is
						// rejected.
						for (int i = 0; i < 3; i++)
						{
							for (int j = 0; j < 3; j++)
							{
								if (m_ge.isPointInBox(pos[0], pos[1], startX + i * 130, startY + j * 112, 100, 86))
								{
									if (m_curSel != i)
									{
										int idx = m_listYibao.getDownIndex() * 3 + i;
										if (idx < m_curListCnt)
										{
											m_curSel = i;
										}
									}
									if (m_curLine != m_listYibao.getDownIndex())
									{
										int idx = m_listYibao.getDownIndex() * 3 + i;
										if (idx < m_curListCnt)
										{
											m_curLine = m_listYibao.getDownIndex();
										}
									}
									// Runs on every hit, even when the selection is unchanged, so
									// the effect and icon are reloaded.
									execYibaoSelChange();
								}
							}
						}
					}

					YibaoData yibao = getCurSelYibao();
					if (yibao != null)
					{
						if (m_ge.SetPointKeyPos(m_baogeBgSx + 420, m_baogeBgSy + 6, 30, 30, false))
						{
							// Only qual above 2 opens a suit. pid 3013 shows a tip instead.
							if (yibao.qual > 2)
							{
								if (yibao.pid != 3013)
								{
									m_showSuitDetail = true;
									m_suitYibao = getCurYibaoSuit(yibao.pid);
									int len = m_suitYibao.length;
									int listN = SUIT_DETAIL_NAME[m_suitDetailsIdx].length;
									// For a three-piece suit, the tiers are the goalStar
									// thresholds, and the level is 4 minus the first tier all
									// three items meet. For example, stars 8, 7 and 9 fail 10 but
									// pass 7, giving level 3. If no tier is met, the level is -1.
									if (len == 3)
									{
										int dx1 = m_suitDetailBgSx + 12;
										int dy1 = m_suitDetailBgSy + 158;
										m_listSuitDetail = new SuperListBox2nd(dx1, dy1, 260, 42, 4, listN, 20);
										m_listSuitDetail.setIListline(this);
										MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

										int reachLv = -1;
										final int[] goalStar = new int[] { 10, 7, 5, 3, 1 };
										for (int i = 0; i < 5; i++)
										{
											if (m_suitYibao[0].star >= goalStar[i]
													&& m_suitYibao[1].star >= goalStar[i]
													&& m_suitYibao[2].star >= goalStar[i])
											{
												reachLv = i;
												break;
											}
										}
										if (reachLv >= 0)
										{
											m_suitAchieveLv = 5 - reachLv - 1;
										} else
										{
											m_suitAchieveLv = -1;
										}
									} else
									{
										// A four-piece suit uses a list placed 90 px lower with 2
										// rows per page. Its level is the number of items with at
										// least one star, minus 2. For example, 4 starred items
										// give 2, and 1 gives -1.
										int dx1 = m_suitDetailBgSx + 12;
										int dy1 = m_suitDetailBgSy + 158 + 90;
										m_listSuitDetail = new SuperListBox2nd(dx1, dy1, 260, 42, 2, listN, 20);
										m_listSuitDetail.setIListline(this);
										MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

										int reachCnt = 0;
										for (int i = 0; i < 4; i++)
										{
											if (m_suitYibao[i].star >= 1)
											{
												reachCnt++;
											}
										}
										m_suitAchieveLv = reachCnt - 2;
									}
								} else
								{
									m_ge.addScrollTip("暂未开放，敬请期待！");
								}
							}
						}
						if (m_ge.SetPointKeyPos(m_baogeBgSx + 416 + 76 + 160, m_baogeBgSy + 179 - 4, 30, 30, false))
						{
							m_showAttrDetail = true;
						}

						int dx1 = m_baogeBgSx + 410 + 14 + 98;
						int dy1 = m_baogeBgSy + 280 + 52;
						// Odd states are actionable and map 1, 3 and 5 to request codes 11, 12 and
						// 13. Even states only explain a refusal: 0 means too few fragments, and 2
						// means polishing is blocked.
						int btnState = figureActiveOrLvupBtnSt();
						if (m_ge.SetPointKeyPos(dx1, dy1, 84, 30, false))
						{
							if ((btnState % 2) > 0)
							{
								int ybIdx = getYibaoIdxById(yibao.pid);
								if (btnState == 1)
								{
									m_ge.reqYibaoExec(11, ybIdx);
								} else if (btnState == 3)
								{
									m_ge.reqYibaoExec(12, ybIdx);
								} else if (btnState == 5)
								{
									m_ge.reqYibaoExec(13, ybIdx);
								}
							} else
							{
								if (btnState == 0)
								{
									m_ge.addScrollTip("异宝碎片不足，无法激活！");
								} else if (btnState == 2)
								{
									if (yibao.damoLv >= 60)
									{
										m_ge.addScrollTip("该异宝已打磨至最高等级！");
										return false;
									}
									// The cost item moves up every 20 levels. For example, damoLv
									// 45 gives 45/20+3164 = 3166.
									int costId = yibao.damoLv / 20 + 3164;
									if (yibao.damoLv >= 60)
									{
										costId = 3166;
									}
									// The item is looked up only to put its name into the tip.
									PItem pi = new PItem(costId);
									pi.m_item = ItemManager.getInstance().getItem(pi.getID());
									m_ge.addScrollTip(pi.m_item.m_name + "或金币不足！无法进行打磨！");
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private void clearShowDetail()
	{
		m_showResDetail = false;
		m_showStr = "";
		// 16777215 is 0xFFFFFF.
		m_showColor = 16777215;
	}

	private String getNameFromResId(int pid)
	{
		// A leading 1 in the ten-thousands place marks a fragment, and the low four digits pick
		// the name. For example, 13012 names the fragment of 3012.
		final int sp = pid / 10000;
		int idx = getYibaoNameIdx(pid % 10000);
		return sp == 1 ? (YIBAO_NAME[idx] + "碎片") : YIBAO_NAME[idx];
	}

	private int getColorFromResId(int pid)
	{
		// The thousands digit of the low four digits picks the colour. For example, 13012 gives
		// 3012, digit 3, which is 16747008. Any digit outside 1 to 4 gives 16777215.
		final int pin = (pid % 10000) / 1000;
		return pin == 1 ? 43263 : pin == 2 ? 13369599 : pin == 3 ? 16747008
				: pin == 4 ? 16711698 : 16777215;
	}

	private void execYibaoSelChange()
	{
		YibaoData yibao = getCurSelYibao();
		if (yibao != null)
		{
			if (!yibao.attrGot)
			{
				// Attributes are requested only while attrGot is false.
				m_ge.reqYibaoAttrs(getYibaoIdxById(yibao.pid));
			}
			m_curShowEff = yibao.aniEff.clone3();
			m_curShowIcon = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + yibao.pid + ".png");
		}
	}

	private YibaoData getCurSelYibao()
	{
		YibaoData yibao = null;
		int idx = m_curLine * 3 + m_curSel;
		if (idx < m_curListCnt)
		{
			// Returns null when the position lies past the list count, such as an empty grid cell.
			yibao = getCurYibao(m_curListYibaoIdx[idx]);
		}
		return yibao;
	}

	/**
	 * Rebuilds the visible index list. Tab 0 shows everything, tabs 1 to 4 show qual 4 down to 1,
	 * tab 5 shows state 1 and tab 6 shows state 3. figureMaxCnt uses the same tests, so cnt never
	 * exceeds the array size.
	 */
	private void execYibaoTabChg()
	{
		final int tot = m_allYibaos.length;
		int max = figureMaxCnt(m_baogeCurTab);
		int cnt = 0;

		if (m_baogeCurTab == 0)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				m_curListYibaoIdx[i] = i;
			}
		} else if (m_baogeCurTab == 1)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 4)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 2)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 3)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 3)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 2)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 4)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].qual == 1)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 5)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].state == 1)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		} else if (m_baogeCurTab == 6)
		{
			m_curListCnt = max;
			m_curListYibaoIdx = new int[max];
			for (int i = 0; i < tot; i++)
			{
				if (m_allYibaos[i].state == 3)
				{
					m_curListYibaoIdx[cnt++] = i;
				}
			}
		}
		// Row count is the ceiling of count/3 plus one extra row. For example, 7 items give 3+1 =
		// 4.
		int listN = m_curListCnt / 3 + (m_curListCnt % 3 > 0 ? 1
				: 0) + 1;
		initListYibao(listN);
	}

	/**
	 * Counts matches with the same tests execYibaoTabChg uses. Any other type, including 0,
	 * returns the full length.
	 */
	private int figureMaxCnt(int type)
	{
		int count = 0;
		int len = m_allYibaos.length;

		if (type == 1)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 4)
				{
					count++;
				}
			}
			return count;
		} else if (type == 2)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 3)
				{
					count++;
				}
			}
			return count;
		} else if (type == 3)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 2)
				{
					count++;
				}
			}
			return count;
		} else if (type == 4)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].qual == 1)
				{
					count++;
				}
			}
			return count;
		} else if (type == 5)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].state == 1)
				{
					count++;
				}
			}
			return count;
		} else if (type == 6)
		{
			for (int i = 0; i < len; i++)
			{
				if (m_allYibaos[i].state == 3)
				{
					count++;
				}
			}
			return count;
		}
		return len;
	}

	/**
	 * Input goes to the shentong detail first, then the xing detail, then the lingyu picker, and
	 * otherwise to the main spirit panel. The method always returns false.
	 */
	private boolean handleShuoling()
	{
		if (m_showShentongDetail)
		{
			if (m_ge.SetPointKeyPos(m_suitDetailBgSx + 260, m_suitDetailBgSy, 30, 30, false))
			{
				m_showShentongDetail = false;
			}
			KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 4)
			{

			}
		} else
		{
			if (m_showXingsDetail)
			{
				if (m_ge.SetPointKeyPos(m_detailBgSx + 192, m_detailBgSy, 30, 30, false))
				{
					m_showXingsDetail = false;
				}
				KeyResult kr = m_listSuitDetail.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if (kr.key == 2 || kr.key == 4)
				{
				}

			} else
			{
				if (m_showListLingyu)
				{
					if (m_ge.SetPointKeyPos(m_detailBgSx + 192, m_detailBgSy, 30, 30, false))
					{
						m_showListLingyu = false;
					}
					KeyResult kr = m_list4Lingyu.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
					// The first tap selects a row. A second tap on the same row confirms it,
					// closes the picker and stores the chosen lingyu.
					if (kr.key == 2 || kr.key == 4 || kr.key == 5)
					{
						if (m_curListSel != m_list4Lingyu.getDownIndex())
						{
							m_curListSel = m_list4Lingyu.getDownIndex();
						} else
						{
							m_showListLingyu = false;
							m_tobeShuolingIdx = m_listLingyus[m_curListSel];
						}
					}
				} else
				{
					int dx = m_baogeBgSx;
					int dy = m_baogeBgSy;

					// Each shentong has a 78 px square hit box. Switching shentong clears the
					// xingmai choice, because rows belong to a specific shentong.
					for (int i = 0; i < 3; i++)
					{
						if (m_ge.SetPointKeyPos(dx + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2 + 1],
								78, 78, false))
						{
							m_curShentongSel = i;
							m_curXingmaiSel = -1;
						}
					}
					// The arrows clamp m_curZhenling to the range 0 to length-1. execZhenlingChg
					// still runs when the index is already at the edge.
					if (m_ge.SetPointKeyPos(m_arrowX1, m_arrowY - 12, 32, 48, false))
					{
						if (m_curZhenling > 0)
						{
							m_curZhenling--;
						}
						execZhenlingChg();
					}

					if (m_ge.SetPointKeyPos(m_arrowX2, m_arrowY - 12, 32, 48, false))
					{
						if (m_curZhenling < m_zhenling.length - 1)
						{
							m_curZhenling++;
						}
						execZhenlingChg();
					}

					if (m_ge.SetPointKeyPos(m_baogeBgSx + 416 + 236, m_baogeBgSy + 75, 30, 30,
							false))
					{
						goSTDetail();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 420,
							m_baogeBgSy + 6, 30, 30, false))
					{
						goXingDetail();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 452, m_baogeBgSy + 314, 48, 48, false))
					{
						goListLingyu();
					}
					if (m_ge.SetPointKeyPos(m_baogeBgSx + 522, m_baogeBgSy + 332, 84, 30,
							false))
					{
						// The lingyu is checked before the xingmai, so a missing lingyu produces
						// its tip first.
						boolean canExecState = true;
						if (m_tobeShuolingIdx < 0)
						{
							canExecState = false;
						}

						if (canExecState)
						{
							if (m_curXingmaiSel >= 0)
							{
								m_ge.reqSLYanhua(m_curZhenling, m_curShentongSel, m_curXingmaiSel, m_tobeShuolingIdx);
							} else
							{
								m_ge.addScrollTip("勾选需要衍化的星脉后方可进行操作！");
							}
						} else
						{
							m_ge.addScrollTip("请先添加灵玉 ！");
						}
					}
					dx = m_baogeBgSx + 410;
					dy = m_baogeBgSy + 200;

					final ZhenlingData zhenling = getCurZhenling();
					// There are four rows, each 26 px tall, starting at dy. Only rows with a
					// non-negative type can be chosen. For example, shentong 2 row 1 reads xmIdx
					// 9.
					for (int i = 0; i < 4; i++)
					{
						if (m_ge.SetPointKeyPos(dx, dy + i * 26, 60, 26, false))
						{
							int xmIdx = m_curShentongSel * 4 + i;
							if (zhenling.xingmaiType[xmIdx] >= 0)
							{
								m_curXingmaiSel = i;
							}
						}
					}
					if (m_ge.SetPointKeyPos(m_eqpBtnPosX, m_eqpBtnPosY, 166, 50, false))
					{
						// Unequipping is always allowed. Equipping needs an active spirit and
						// fewer than two already equipped.
						if (zhenling.isEquiped)
						{
							// cancel equip
							m_ge.reqZhenlingEqp(m_curZhenling, !zhenling.isEquiped);
						} else
						{
							if (zhenling.isActived)
							{
								if (m_eqpedCnt >= 2)
								{
									m_ge.addScrollTip("最多可同时上阵两个真灵！");
								} else
								{
									m_ge.reqZhenlingEqp(m_curZhenling, !zhenling.isEquiped);
								}
							} else
							{
								m_ge.addScrollTip("至少激活一个真灵神通后方可上阵！");
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Opens the xing detail with a new list of 8 rows, 6 per page, and makes it the target second
	 * list. The tag image is loaded once and then cached.
	 */
	private void goXingDetail()
	{
		m_showXingsDetail = true;
		int dx = m_detailBgSx + 12;
		int dy = m_detailBgSy + 36;
		final int N_PERPAGE = 6;
		m_listSuitDetail = new SuperListBox2nd(dx, dy, 198, 42, N_PERPAGE, 8, 20);
		m_listSuitDetail.setIListline(this);
		MainCanvas.getIns().setTarget2ndSuperListBox(m_listSuitDetail);

		if (m_imgXingDetailTag == null)
		{
			m_imgXingDetailTag = Tools.loadImageCommon("/res/pic/newUI/yibao/xingDescTag.png");
		}
	}
}
