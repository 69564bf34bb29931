package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;

public class JianLingSys {

	private GameEngine m_ge;
	public int m_waitDataToInit;
	public boolean m_dzInited = false;										// 剑灵操作界面数据是否已初始化
	private int m_dzJianlingNum;											// 当前剑灵总数
	private int[] m_dzJLIdxs;												// 角色数据里面剑灵索引：1000为激活剑灵，其他为背包剑灵
	private int[] m_packJysIdxs;											// 背包中剑意石索引
	public int m_curTab;													// 1: 洗练, 2: 升级, 3: 刷新, 4: 合成, 5: 剑意
	public boolean m_dzQueryed;												// 是否查询了剑灵当前操作的返回属性
	public int m_UIBG_posX;													// 洗练面板大框坐标
	public int m_UIBG_posY;													// 洗练面板大框坐标
	private boolean m_useDzBaohu;											// 洗练保护开关：true-开启保护，默认false
	private int m_useDzItem;
	int m_newRefreshGs;														// 刷新时的特殊功效
	private int[] m_dzNewAttr;												// 刷新时新获得的属性类型
	private int[] m_dzNewAttrVal;											// 刷新时新获得的属性值
	public int m_attrCursel;												// 属性栏的当前选择
	public int m_attrShowfrom;												// 剑灵对应属性栏的显示起点
	private int m_dzJlCursel;												// 剑灵列表当前选择
	private int m_dzJlshowfrom;												// 剑灵列表中显示起点
	boolean m_contineRefresh;												// 是否连续刷新
	int m_refreshLock;														// 连续刷新时锁定属性的位数
	int m_refreshLockCnt;													// 连续刷新时锁定属性的次数
	private int m_dzMode;													// 洗练模式
	boolean m_hasUnsavedData = false;										// 刷新结果是否未保存
	private boolean m_showtip;												// 显示操作确认提示框
	private int m_tiptype;													// 提示类型（1-剑意、2-洗练）

	private int m_jyKongSel;												// 选中的当前剑意孔
	private int m_jyKongCur;												// 当前焦点的剑意孔，用来显示唯一箭头
	private int m_jyZhenSel;												// 选中的剑意阵法
	private boolean m_showJyDesc;

	int[] m_comInput;														// 合成时选择的剑灵索引，0为主剑灵
	private int m_myTiangongshi;											// 玩家当前拥有的天宫石数量
	boolean m_useBaohu;														// 剑灵合成时保护开关
	private int m_showSub;													// 展开的子目录（0为不展开）
	private int m_subSel;													// 子目录中当前选择项
	boolean m_combineStarted;												// 合成协议已发送
	private int m_showResultAniType;										// 结果动画类型
	int[] m_combineSelected;												// 各剑灵被选入的合成栏位（0为未选）
	boolean isDzAnimStarted;

	private int m_maxJianyiStone;
	
	private Animation m_selectedJLEffBg;									// 洗练的时候当前选中剑灵的过渡动效
	private Animation m_cbSeledJLEffBg[];									// 合成的时候被选中剑灵的过渡动效
	public Animation[] m_listJLEffBgAnim;									// 列表背景动效
	
	JianLingItem m_cbNewJl;
	int [][] m_inputPos;
	boolean m_showAttrs;

	private int[][] jianyiZhenPos;
	private jlOutlookData[] m_jlOutlooks;									// 外观数据
	private int jianlingUnitWidth;		// 各个列表的单元高度和宽度
	private int jianlingUnitHeight;

	private int dzJianLingStartX = 0;		// 各个列表的起点坐标
	private int dzJianLingStartY = 0;
	private int dzBgPosX = 0;
	private int dzBgPosY = 0;
	private int dzBtnPosX = 0;
	private int dzBtnPosY = 0;
	private int dzAttrBgPosX1 = 0;
	private int dzAttrBgPosX2 = 0;
	private int dzAttrBgPosY = 0;
	private int dzAttrUpArrowPosY = 0;
	private int dzAttrDownArrowPosY = 0;
	private int dzAttrArrowPosX = 0;		

	/**
	 * Handles taps on the combine tab. Slot 0 of m_comInput is the main sword spirit and slots 1
	 * to 3 are materials; -1 marks an empty slot.
	 */
	private boolean handleCombine() {
		if (m_dzInited)
			handleJianLingList();
		if (null == m_dzJLIdxs)
			return false;
		int posX = m_UIBG_posX; 
		int posY = m_UIBG_posY;
		JianLingItem jl;	
		int cnt;
		for (int i = 0; i < 4; i++) {
			if (GameEngine.SetPointKeyPos(m_inputPos[i][0] + posX+34, m_inputPos[i][1] + posY-18, 20, 20, false)) {
				jl = getCurJianLing(m_comInput[i]);
				if (null != jl) {
					cnt = m_dzJLIdxs.length;
					if (0 == i) {
						//一旦重置主剑灵，立即清空已选
						m_combineSelected = new int[cnt];
						for (int j = 0; j < 4; j++)
							m_comInput[j] = -1;
					} else {
						// m_combineSelected holds slot number + 1, so the entry marked i + 1 is
						// the one in slot i.
						for (int j = 0; j < cnt; j++) {
							if (m_combineSelected[j] == i + 1) {
								m_combineSelected[j] = 0;
								m_comInput[i] = -1;
								break;
							}							
						}
					}
					// Any change to the inputs drops the previewed result.
					m_cbNewJl = null;
				}
			}
		}
		
		 if (showCbArrowAni()) {
			if (GameEngine.SetPointKeyPos(m_inputPos[2][0] + posX+50, m_inputPos[2][1] + posY, 18, 30, false)) {
				m_showAttrs = !m_showAttrs;
			}
		}
		
		
		handleAttrUpDownArrow();
		
		if (null!= m_comInput && m_comInput[0] >= 0) {
			jl = getCurJianLing(m_comInput[0]);
			if (null != jl) {
				// The attribute rows are the basic attributes plus three more, with at most six
				// visible at 28 px each. For example, basicAttrNum 2 gives 5 rows and basicAttrNum
				// 5 gives 8, shown as 6.
				cnt = jl.basicAttrNum + 3;				
				int num = cnt > 6 ? 6 : cnt;
				for (int i = 0; i < num; i++) {
					if (GameEngine.SetPointKeyPos(dzAttrBgPosX1, dzAttrBgPosY + i * 28, 100, 28, false)
							|| GameEngine.SetPointKeyPos(dzAttrBgPosX2, dzAttrBgPosY + i * 28, 100, 28, false)) {
						m_attrCursel = m_attrShowfrom + i;
					}
				}
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 16, m_UIBG_posY+386, 22, 22, false)) {
			m_useBaohu= !m_useBaohu;
			// Protection can only stay on while at least one 天宫石 is owned; otherwise it is
			// switched back off.
			if (true == m_useBaohu && m_myTiangongshi <= 0) {
				m_ge.addScrollTip("合成保护咒数量不足！");
				m_useBaohu = false;
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canCombine();
			// Only result 0 sends the request. Codes 6 and 7 show a tip, and any other code is
			// ignored silently.
			switch(res) {
			case 0:
				m_combineStarted = true;
				m_ge.reqJianLingCombine(m_comInput, m_useBaohu);
				break;
			case 6:
				m_ge.addScrollTip("合成所需剑灵数量不足！");
				break;
			case 7:
				m_ge.addScrollTip("赦魂水数量不足！");
				break;
			default:
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * While the confirm board is open it takes all input. Both confirm and close hide it, and only
	 * confirm sends the request that matches m_tiptype.
	 */
	private boolean handleTip() {
		int res = ConfirmBoard.getIns().handle();
		if (ConfirmBoard.RES_CONFIRM == res) {
			m_showtip = false;
			// The formation and hole indices are 0-based here and are sent 1-based.
			if (1 == m_tiptype) 
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel+1, m_jyKongSel+1, m_packJysIdxs[m_attrCursel + m_attrShowfrom]);	// 确定进行剑意镶嵌
			else if (2 == m_tiptype)  {
				m_ge.reqJianLingEnforce(m_dzJLIdxs[m_dzJlCursel], true, false, m_useDzBaohu);
			}
		} else if (ConfirmBoard.RES_CLOSE == res)  {
			m_showtip = false;
		}
		return false;
	}
	
	private boolean handleJianyi() {
		if (m_showtip)
			return handleTip();

		if (m_dzInited)
			handleJianLingList();
		if (null == m_dzJLIdxs)
			return false;
		JianLingItem jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
		if (null == jl)
			return false;
		int cnt;
		if (m_showJyDesc) {
			boolean ext = m_ge.detectAnyPoint();
			if (ext)
				m_showJyDesc = false;
		}
		for (int i = 0; i < 3; i++) {
			if (GameEngine.SetPointKeyPos(dzBgPosX + jianyiZhenPos[i][0],
					dzBgPosY + jianyiZhenPos[i][1], 54, 54, false)) {
				// Tapping the formation that is already selected changes nothing. A new formation
				// clears the hole and stone selection, because both refer to the old formation.
				if(m_jyZhenSel != i) {
					m_jyZhenSel = i;
					m_jyKongSel = -1;
					m_jyKongCur = -1;
					m_attrShowfrom = 0;
					m_attrCursel = -1;
					figureJianyiStone();
				}
			}
			
		}
		
		if (!m_showJyDesc) {
			if (GameEngine.SetPointKeyPos(dzBgPosX + jianyiZhenPos[0][0],
					dzBgPosY + jianyiZhenPos[0][1] + 68, 68, 60, false))
				m_showJyDesc = true;
		}
		
		// The number of holes depends on quality: qcVal 4 gives 6 holes, qcVal 5 gives 9, and any
		// other value gives none.
		cnt = 0;
		if (jl.qcVal == 4)
			cnt = 6;
		else if (jl.qcVal == 5)
			cnt = 9;
		for (int i = 0; i < cnt; i++) {
			// Only holes below activeNum can be selected for inlay. Inactive holes only take the
			// focus arrow.
			if (i < jl.activeNum) {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1-2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					m_jyKongSel = i;
					m_jyKongCur = i;
				}
			} else {
				if (GameEngine.SetPointKeyPos(dzAttrBgPosX1 - 2, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
					// 未激活的剑意孔只移动焦点，不作为选中孔
					m_jyKongCur = i;
				}
			}
		}
		
		for (int i = 0; i < 9; i++) {
			if (GameEngine.SetPointKeyPos(dzAttrBgPosX2 - 10, dzAttrBgPosY + 4 + i * 25, 120, 25, false)) {
				// The stone list shows 9 rows per page, and a row only takes the tap when a stone
				// exists at that index.
				if (m_attrShowfrom + i < m_maxJianyiStone)
					m_attrCursel = i;		
			}
		}

		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrUpArrowPosY - 10, 30, 30, false)) {
			if (m_attrShowfrom + m_attrCursel >= 9) {
				m_attrCursel-= 9;
				m_attrShowfrom -= 9;
			}
		}
		if (GameEngine.SetPointKeyPos(dzAttrArrowPosX - 9, dzAttrDownArrowPosY - 10, 30, 30, false)) {
			// Paging down moves by a full page of 9, and only while stones remain beyond the
			// current page.
			if (m_attrShowfrom + 9 < m_maxJianyiStone) {
				m_attrCursel+=9;
				m_attrShowfrom+=9;
			}
		}
		
		if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
			int res = canJianyiExec();
			// Result 1 means the hole already holds a stone, so a replace confirmation is shown
			// first. Result 3 means the hole is empty, so the inlay is sent at once. Other results
			// do nothing.
			if (res == 1) {
				String kong = new StringBuilder().append(jl.fazhenStars[m_jyZhenSel][m_jyKongSel]).append("星").append(Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][m_jyKongSel] - 1]).append("+").append(jl.fazhenVal[m_jyZhenSel][m_jyKongSel]).toString();
				JianYiStoneItem jys = GameEngine.getChar().getJianYiPack(m_packJysIdxs[m_attrCursel + m_attrShowfrom]);
				String pack = new StringBuilder().append(jys.stars).append("星").append(Const.AddAttrName[jys.attrId - 1]).append("+").append(jys.attrVal).toString();
				
				// 剑意孔已有剑意，替换前需确认
				String msg = "是否将【"+kong+"】替换成【"+pack+"】？";
				setTip(1, msg);
			} else if (res == 3) {
				// 空剑意孔，直接镶嵌
				m_ge.reqJianyiMingke(m_dzJLIdxs[m_dzJlCursel], m_jyZhenSel+1, m_jyKongSel+1, m_packJysIdxs[m_attrCursel + m_attrShowfrom]);	// 确定进行剑意镶嵌
			}
		}
		return false;
	}
	
	private void handleJianLingList() {
		// 选择列表
		if (m_showResultAniType > 0) {
			if (isDzAnimStarted)
				return;
		}
		
		int cnt = m_dzJianlingNum > 6 ? 6 :m_dzJianlingNum;
		for (int i = 0; i < cnt; i++) {
			if (GameEngine.SetPointKeyPos(dzJianLingStartX, dzJianLingStartY + jianlingUnitHeight * i, 
					jianlingUnitWidth, jianlingUnitHeight - 2, false)) {
				m_dzJlCursel = m_dzJlshowfrom + i;
				execJianLingSelChange(true);
			}
		}
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY -24, 138, 26, false)) {
			// The up arrow wraps from the first entry to the last and shows the last six. For
			// example, 10 spirits give cursel 9 and showfrom 4. Otherwise the window scrolls only
			// when the cursor leaves it.
			if (m_dzJlCursel > 0) {
				m_dzJlCursel--;
			} else {
				m_dzJlCursel = m_dzJianlingNum - 1;
				m_dzJlshowfrom = m_dzJianlingNum > 6 ? m_dzJianlingNum - 6 : 0;
			}
			
			if (m_dzJlshowfrom > m_dzJlCursel)
				m_dzJlshowfrom--;
			
			// Arrow moves pass false, so on the combine tab they never fill a slot; only a direct
			// tap does.
			execJianLingSelChange(false);
		}
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY + jianlingUnitHeight*(6), 138, 26, false)) {
			if (m_dzJlCursel < m_dzJianlingNum - 1) {
				m_dzJlCursel++;
			} else {
				m_dzJlCursel= 0;
				m_dzJlshowfrom = 0;
			}
			if (m_dzJlCursel > m_dzJlshowfrom + 5)
				m_dzJlshowfrom++;
			
			execJianLingSelChange(false);
		}
	}
	
	
	private void handleOutlookList() {
		int tstart;
		int temp1;
		// m_showSub is the expanded category + 1, with 0 meaning none expanded. Rows below the
		// expanded one are pushed down by 150 px.
		int temp2 = 0;		// 展开子目录后，其下方各项的下移量
		int temp3 = 0;		// 子目录相对所在项的偏移
		for (int i = 0; i < 3; i++) {
			tstart = dzJianLingStartX;
			temp1 = dzJianLingStartY + jianlingUnitHeight*(i);
			
			if (m_showSub > 0) {
				if (i + 1 > m_showSub) 
					temp2 = 150;
				temp3 = jianlingUnitHeight;
			}
			
			if (GameEngine.SetPointKeyPos(tstart, temp1
					+ temp2, jianlingUnitWidth, jianlingUnitHeight-2, false)) {
				// 切换选项
				if (m_dzJlCursel != m_dzJlshowfrom + i ) {
					m_dzJlCursel = m_dzJlshowfrom + i;
					m_showSub = m_dzJlCursel + 1;
					m_subSel = 0;
					execOutlookSelChange();
				} else {
					if (m_showSub > 0) {
						m_showSub = 0;
						m_subSel = 0;
					} else {
						m_showSub = m_dzJlCursel + 1;
					}
					execOutlookSelChange();
				}
				
			}
			
			if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
				int uh = 30;
				// Sub items are 30 px high and start one unit below their category row.
				int cnt = m_jlOutlooks[m_dzJlCursel].subType.length;
				for (int j = 0; j < cnt; j++) {
					if (GameEngine.SetPointKeyPos(tstart, 
							temp1 + temp3 + uh*(j), jianlingUnitWidth, uh, false)) {
						if (m_subSel != j) {
							m_subSel = j;
							execOutlookSelChange();
						}
					}
				}
			}
			
		}
		// The arrows cycle through the three categories, wrapping at both ends, and reset the sub
		// selection.
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY - 24, 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel  > 0) {
				m_dzJlCursel--;
			} else {
				m_dzJlCursel = 2;				
			}
			execOutlookSelChange();
		}
		if (GameEngine.SetPointKeyPos(dzJianLingStartX-2, dzJianLingStartY + jianlingUnitHeight*(6), 138, 26, false)) {
			m_subSel = 0;
			if (m_dzJlCursel < 2) {
				m_dzJlCursel++;				
			} else {
				m_dzJlCursel = 0;
			}
			execOutlookSelChange();
		}
	}
	
	
	private boolean handleOutlook() {
		handleOutlookList();
		int cnt = 0;
		if (m_jlOutlooks != null) {
			cnt = m_jlOutlooks[m_dzJlCursel].conditionStr[m_subSel].length;
			for (int i = 0; i < 3; i++) {
				// The button only acts when the expanded category is the current one.
				if (m_showSub == m_dzJlCursel + 1 && m_dzJlCursel == i) {
					if (GameEngine.SetPointKeyPos(dzBtnPosX, dzBtnPosY, 86, 30, false)) {
						// 点击按钮后，可能有三种不同意图：
						// 未激活->激活，未启用->启用，已启用->取消启用
						if (!m_jlOutlooks[m_dzJlCursel].isActive[m_subSel]) {
							boolean canActive = false;
							int cnt2 = 0;
							for (int j = 0; j < cnt; j++) {
								if (m_jlOutlooks[m_dzJlCursel].isReach[m_subSel][j])
									cnt2++;
							}
							// Activation needs every condition reached. With no conditions, cnt2
							// >= 0 holds, so the request is sent at once.
							if (cnt2 >= cnt) {
								canActive = true;
							}
							if (canActive) {
								// 可以激活剑灵外观，发送激活协议
								m_ge.reqJianLingOutlookUse(1, m_dzJlCursel + 1, m_subSel + 1);
							}
						} else {
							if (m_jlOutlooks[m_dzJlCursel].isInUse[m_subSel]) {
								// 已启用，取消启用
								m_ge.reqJianLingOutlookUse(3, m_dzJlCursel + 1, m_subSel + 1);
							} else {
								// 未启用，启用
								m_ge.reqJianLingOutlookUse(2, m_dzJlCursel + 1, m_subSel + 1);
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	private void execJianLingSelChange(boolean touch) {
		m_selectedJLEffBg = null;
		Role r = GameEngine.getChar();
		JianLingItem jl = null;
		if (null != m_dzJLIdxs) {
			// Index 1000 is the active spirit; every other index is a pack slot.
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) {
				jl = r.getJianLing();
			} else
				jl = r.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			// Details not yet loaded are requested, and the panel waits on state 14.
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[m_dzJlCursel], 31);
			}
			if (m_curTab == 1) {
				// The enforce query is only sent below level 30.
				if (jl.enforceLv < 30) {
					m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !jl.canEnfore, m_dzMode ==1);
				}
				m_dzQueryed = false;
				m_dzNewAttrVal = null;
				m_useDzItem = 0;
				if (m_dzMode == 1) {
					initHammor(jl.qcVal);
				}
			} else if (m_curTab == 2) {			
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				// Below level 120 the upgrade is queried. At 120 no query is sent and the panel
				// counts as already queried.
				if (jl.jianlingLv < 120) {
					m_ge.reqJianLingUpgradeQuery(m_dzJLIdxs[m_dzJlCursel]);
					m_dzQueryed  = false;
				} else {
					m_dzNewAttrVal = null;
					m_dzQueryed = true;
				}
			} else if (m_curTab == 3) {
				m_dzQueryed  = false;
				m_refreshLock = 0;
				m_refreshLockCnt = 0;
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_newRefreshGs = 0;
				m_contineRefresh = false;
				m_hasUnsavedData = false;
				m_attrCursel = 0;
				m_attrShowfrom = 0;
				m_ge.reqJianLingRefreshQuery(m_dzJLIdxs[m_dzJlCursel]);
				
				figureRefreshCost();
			} else if (m_curTab == 4) {
				int empty = findInputEmpty();
				// Spirits are only added on a direct tap and only when a slot is free. The first
				// free slot 0 sets the main spirit, and later slots must match its quality.
				if (empty >= 0 && touch) {
					int qVal;
					if (m_combineSelected[m_dzJlCursel] > 0) {
						m_ge.addScrollTip("不能重复选择同一剑灵进行合成！");						
					} else {
						if (jl.itemLock) {
							m_ge.addScrollTip("加锁的剑灵无法参与合成！");
						} else {							
							if (empty > 0) {
								qVal = getCurJianLing(m_comInput[0]).qcVal;																
								JianLingItem cbJl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
								if (cbJl.qcVal == qVal) {
									m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
									m_combineSelected[m_dzJlCursel] = empty + 1;
									m_showAttrs = true;
								} else {
									m_ge.addScrollTip("请选择与主剑灵品质相同的剑灵！");
								}
							} else {
								m_comInput[empty] = m_dzJLIdxs[m_dzJlCursel];
								m_combineSelected[m_dzJlCursel] = empty + 1;
								m_cbSeledJLEffBg = new Animation[4];
								for (int i = 0; i < 4; i++) {
									m_cbSeledJLEffBg[i] = new Animation();
									m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[m_dzJlCursel].clone3();
								}
							}
						}
					}
				}
				
				
			} else if (m_curTab == 5){
				execJianyiSelChange();
				reloadJyStageAni(); 
			}
		}
	}
	
	private void execOutlookSelChange() {
		// Each category has five animation types. For example, category 1 with sub item 2 gives
		// type 8.
		int type = m_dzJlCursel * 5 + m_subSel + 1;
		loadJianLingAnim(type);
	}
	
}
