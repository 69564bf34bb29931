package com.quadator.modao;

public class JianLingSys {
	private GameEngine m_ge;
	int jianlingChenghao;
	/**
	 * For an idx in 0..31, XOR flips the bit, so this clears it only when it was set; check
	 * isSelected first, or an unselected slot becomes selected.
	 */
	String chenghaoDetail[];
	public boolean needInitJlEffBg;
	public boolean terminalSumStarted = false;
	private JianLingItemsGrid jianlingItems;

	/**
	 * Each op reads its fields in the exact order the server writes them; a skipped or extra
	 * decode shifts every later read in the stream, so branches that ignore a value still decode
	 * it.
	 */
	public void recvJianLingSys(int op, ReadStream rs) {
		JianLingItem jl;
		int res, ind, id, qal;
		switch (op) {

		case 1:
			res = rs.decodeByte();
			if (res == 1) {
				jianlingChenghao = rs.decodeByte();
				initJianlingZhPack();
				int n = rs.decodeByte();
				for (int i = 0; i < n; i++) {
					ind = rs.decodeByte();
					id = rs.decodeShort();
					qal = rs.decodeByte();
					// The picture index is the id's last two decimal digits plus 2380; e.g. id
					// 1234 gives roleId 34 and pic 2414.
					int roleId = id % 100;
					int pic;
					pic = roleId + 2380;
					jl = new JianLingItem(id, pic, qal);
					setJianLingZhPack(ind, jl);
				}
				// Details are requested only when slot 0 holds an item.
				jl = getJianLingZhPack(0);
				if (jl != null) {
					m_ge.reqInfoJianLingPack(0, 11);
				}

				// needInitJlEffBg is set by ops 3, 4 and 5; the effect animations are reloaded
				// once here and the flag cleared.
				if (needInitJlEffBg) {
					jianlingItems.loadJlEffAnim(jianlingItems.itemTab);
					needInitJlEffBg = false;
				}
			}
			break;

		case 17: {
			jianlingChenghao = rs.decodeByte();
			int n = rs.decodeByte();
			chenghaoDetail = new String[n];
			for (int i = 0; i < n; i++) {
				chenghaoDetail[i] = new String();
				chenghaoDetail[i] = rs.decodeString();
			}
		}
			break;

		case 2:
			res = rs.decodeByte();
			if (res == 1) {
				int jian = rs.decodeByte();
				if (jian == 1) {
					ind = rs.decodeByte();
					id = rs.decodeShort();
					qal = rs.decodeByte();

					int roleId = id % 100;
					int pic;
					pic = roleId + 2380;
					jl = new JianLingItem(id, pic, qal);
					setJianLingZhPack(ind, jl);
					setJianLingZhNew(ind);
					jianlingItems.loadNewJlEffAnim(ind);

				} else {
					byte jianhun = rs.decodeByte();
					addJianhunani(jianhun);
				}
			} else {
				// A failed summon clears terminalSumStarted.
				terminalSumStarted = false;
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 11:

			ind = rs.decodeByte();
			id = rs.decodeShort();

			if (id > 0) {
				jl = this.getJianLingZhPack(ind);
				if (jl != null) {
					m_ge.readJianLingItem(jl, rs);
				}
			}
			break;

		case 3:
		case 4:
			res = rs.decodeByte();
			if (res == 1) {
				// After a destroy, all destroy selections are cleared and the effect animations
				// are marked for reload on the next pack load.
				int jianhun = rs.decodeInt();
				addJianhunani(jianhun);
				resetDestory();
				needInitJlEffBg = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 5:
			res = rs.decodeByte();
			if (res != 1) {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			} else {
				needInitJlEffBg = true;
			}
			break;

		case 6:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzRate = rs.decodeByte();
				m_dzCostJianhun = rs.decodeInt();
				m_dzCostMoney = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = (int) rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
				m_dzQueryed = false;
			}
			break;

		case 7:

			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				// The server's result byte is shifted by mode before storing: with res 0, mode 0
				// gives 1 and any other mode gives 2.
				if (m_dzMode == 0) {
					resetDuanzaoResult(res + 1);
				} else {
					resetDuanzaoResult(res + 2);
				}
				// continuous forging: next round's data follows
				int cont = rs.decodeByte();
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostJianhun = rs.decodeInt();
					m_dzCostMoney = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = (int) rs.decodeInt();
					}
				    // The second array is on the wire only when the result byte was 0; reading it
				    // otherwise would consume the next message's bytes.
				    if (res == 0) {
						n = rs.decodeByte();
						m_dzShaLouAttrVal = new int[n];
						for (int i = 0; i < n; i++) {
							m_dzShaLouAttrVal[i] = (int) rs.decodeInt();
						}
					}
					
					
				}

				m_dzQueryed = true;
				m_waitDataToInit = 9;

			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 16:
			res = rs.decodeByte();
			if (res == 1) {
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = rs.decodeInt();
				}
				n = rs.decodeByte();
				m_dzShaLouAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzShaLouAttrVal[i] = rs.decodeInt();
				}
				figureDuanzaoCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
				m_dzQueryed = false;
			}
			break;

		case 10:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				// The reply is applied to the item at the current forge selection, so that
				// selection must not change while waiting.
				jl = getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
				if (res == 1) {
					m_ge.addScrollTip("\u5f52\u5143\u6210\u529f\uff01");
					jl.canEnfore = true;
					jl.enforceLv = 0;
					m_waitDataToInit = 9;
				} else {
					m_ge.addScrollTip("\u5f52\u5143\u5931\u8d25\uff01");
				}
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 8:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzRate = rs.decodeByte();
				m_dzCostBumiehuo = rs.decodeInt();
				int n = rs.decodeByte();
				m_dzNewAttrVal = new int[n];
				for (int i = 0; i < n; i++) {
					m_dzNewAttrVal[i] = (int) rs.decodeInt();
				}
				figureUpgradeCost();

				m_dzQueryed = true;
			} else {
				// A failed query carries no message string here, so none is read and the flag is
				// still set.
				m_dzQueryed = true;
			}
			break;
		case 9:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				resetUpgradeResult(res + 1);

				// continuous upgrade: next round's data follows
				int cont = rs.decodeByte();
				if (cont == 1) {
					m_dzRate = rs.decodeByte();
					m_dzCostBumiehuo = rs.decodeInt();
					int n = rs.decodeByte();
					m_dzNewAttrVal = new int[n];
					for (int i = 0; i < n; i++) {
						m_dzNewAttrVal[i] = (int) rs.decodeInt();
					}
				} else {
					// With no following round, the value array becomes null before the cost is
					// recomputed.
					m_dzNewAttrVal = null;
				}
				figureUpgradeCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 12:
			res = rs.decodeByte();
			if (res == 1) {
				m_hasUnsavedData = rs.decodeByte() == 1;
				if (m_hasUnsavedData) {
					m_refreshLock = rs.decodeShort();
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n + 1];
					m_dzNewAttrVal = new int[n + 1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = (int) rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = (int) rs.decodeInt();
					m_contineRefresh = rs.decodeByte() == 1;
					m_newRefreshGs = (int) rs.decodeInt();
					reSetRefreshCount();
				}
				figureRefreshCost();
				m_dzQueryed = true;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 13:
			res = rs.decodeByte();
			if (res == 1) {
				m_hasUnsavedData = rs.decodeByte() == 1;
				if (m_hasUnsavedData) {
					resetRefreshResult();
					// The lock byte and short are read and dropped to keep the stream aligned;
					// m_refreshLock keeps its local value.
					rs.decodeByte();
					rs.decodeShort();
					// Arrays are sized n + 1 because one more attribute/value pair follows the
					// loop; e.g. n = 3 fills indices 0..2 in the loop and index 3 after it.
					int n = rs.decodeByte();
					m_dzNewAttr = new int[n + 1];
					m_dzNewAttrVal = new int[n + 1];
					for (int i = 0; i < n; i++) {
						m_dzNewAttr[i] = rs.decodeByte();
						m_dzNewAttrVal[i] = (int) rs.decodeInt();
					}
					m_dzNewAttr[n] = rs.decodeByte();
					m_dzNewAttrVal[n] = (int) rs.decodeInt();
					m_contineRefresh = rs.decodeByte() == 1;
					m_newRefreshGs = (int) rs.decodeInt();
					m_dzQueryed = true;
				} else {
					m_ge.addScrollTip("\u6d17\u7ec3\u5931\u8d25\uff01");
				}
				figureRefreshCost();
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 14:
			res = rs.decodeByte();
			if (res == 1) {
				m_dzNewAttr = null;
				m_dzNewAttrVal = null;
				m_contineRefresh = false;
				m_newRefreshGs = 0;
				m_hasUnsavedData = false;
				m_dzQueryed = true;
				m_attrShowfrom = 0;
				m_attrCursel = 0;
				m_waitDataToInit = 7;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;

		case 15:
			res = rs.decodeByte();
			if (res == 1) {
				res = rs.decodeByte();
				resetCombineResult(res);
				m_newPos = rs.decodeByte();
				m_dzJlshowfrom = 0;
				m_dzJlCursel = 0;
				m_cbNewJl = null;
				m_waitDataToInit = 6;
				// Only input slots 1..3 are reset to -1; slot 0 keeps its value.
				for (int i = 0; i < 3; i++)
					m_comInput[i + 1] = -1;
				figureCombineCost();
				m_combineStarted = false;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 19:

			res = rs.decodeByte();
			if (res == 1) {

				// Wire order: six counts, then per item an active flag followed by its reach flag
				// and condition string pairs, for each type in turn, then all in-use flags in the
				// same type order.
				int jianqiNum = rs.decodeByte();
				int jqconditionN = rs.decodeByte();
				int jianzhenNum = rs.decodeByte();
				int jzconditionN = rs.decodeByte();
				int youlongNum = rs.decodeByte();
				int ylconditionN = rs.decodeByte();

				m_jlOutlooks = new jlOutlookData[3];
				for (int i = 0; i < 3; i++)
					m_jlOutlooks[i] = new jlOutlookData();

				// JianQiOutLook subtype from 1 to jianqiNum
				m_jlOutlooks[0].type = 1;
				m_jlOutlooks[0].subType = new int[jianqiNum];
				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].subType[i] = i + 1;
				}

				// JianZhenOutLook subtype from 1 to jianzhenNum
				m_jlOutlooks[1].type = 2;
				m_jlOutlooks[1].subType = new int[jianzhenNum];
				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].subType[i] = i + 1;
				}

				// YouLongOutLook subtype from 1 to youlongNum
				m_jlOutlooks[2].type = 3;
				m_jlOutlooks[2].subType = new int[youlongNum];
				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].subType[i] = i + 1;
				}

				m_jlOutlooks[0].isActive = new boolean[jianqiNum];
				m_jlOutlooks[0].isReach = new boolean[jianqiNum][jqconditionN];
				m_jlOutlooks[0].conditionStr = new String[jianqiNum][jqconditionN];
				m_jlOutlooks[0].isInUse = new boolean[jianqiNum];

				m_jlOutlooks[1].isActive = new boolean[jianzhenNum];
				m_jlOutlooks[1].isReach = new boolean[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].conditionStr = new String[jianzhenNum][jzconditionN];
				m_jlOutlooks[1].isInUse = new boolean[jianzhenNum];

				m_jlOutlooks[2].isActive = new boolean[youlongNum];
				m_jlOutlooks[2].isReach = new boolean[youlongNum][ylconditionN];
				m_jlOutlooks[2].conditionStr = new String[youlongNum][ylconditionN];
				m_jlOutlooks[2].isInUse = new boolean[youlongNum];

				// isActive
				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < jqconditionN; j++) {
						m_jlOutlooks[0].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[0].conditionStr[i][j] = rs.decodeString();
					}
				}

				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < jzconditionN; j++) {
						m_jlOutlooks[1].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[1].conditionStr[i][j] = rs.decodeString();
					}
				}

				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].isActive[i] = (rs.decodeByte() == 1);

					for (int j = 0; j < ylconditionN; j++) {
						m_jlOutlooks[2].isReach[i][j] = (rs.decodeByte() == 1);
						m_jlOutlooks[2].conditionStr[i][j] = rs.decodeString();
					}
				}

				// isInUse

				for (int i = 0; i < jianqiNum; i++) {
					m_jlOutlooks[0].isInUse[i] = (rs.decodeByte() == 1);
				}

				for (int i = 0; i < jianzhenNum; i++) {
					m_jlOutlooks[1].isInUse[i] = (rs.decodeByte() == 1);
				}

				for (int i = 0; i < youlongNum; i++) {
					m_jlOutlooks[2].isInUse[i] = (rs.decodeByte() == 1);
				}
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);

			}
			break;

		case 20:
			int use = rs.decodeByte();
			// 1 activate 2 use 3 remove
			if (use == 1) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u6fc0\u6d3b\u6210\u529f!");
					// Type and subType arrive 1-based; subtracting 1 maps type 1..3 onto
					// m_jlOutlooks[0..2]. This relies on m_jlOutlooks having been built by op 19.
					int type = rs.decodeByte() - 1;
					int subType = rs.decodeByte() - 1;
					m_jlOutlooks[type].isActive[subType] = true;
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}

			} else if (use == 2) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u4f7f\u7528\u6210\u529f!");
					int type = (int) rs.decodeByte() - 1;
					int subType = (int) rs.decodeByte() - 1;

					// Every flag in all three types is cleared first, so only one outlook is in
					// use after this.
					for (int i = 0; i < 3; i++) {
						int len = m_jlOutlooks[i].isInUse.length;
						for (int j = 0; j < len; j++)
							m_jlOutlooks[i].isInUse[j] = false;
					}
					m_jlOutlooks[type].isInUse[subType] = true;
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}
			} else if (use == 3) {

				res = rs.decodeByte();
				if (res == 1) {
					m_ge.addScrollTip("\u5251\u7075\u5916\u89c2\u53d6\u6d88\u6210\u529f!");
					for (int i = 0; i < 3; i++) {
						int len = m_jlOutlooks[i].isInUse.length;
						for (int j = 0; j < len; j++)
							m_jlOutlooks[i].isInUse[j] = false;
					}
				} else {
					String s = rs.decodeString();
					m_ge.addScrollTip(s);
				}
			}

			break;
		case 21:
			res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("\u9006\u8f6c\u6210\u529f\uff01");
				m_waitDataToInit = 9;
				m_useDzItem = 0;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 23:
			res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("\u6dec\u70bc\u6210\u529f\uff01");
				m_waitDataToInit = 9;
				m_useDzItem = 0;
			} else {
				String s = rs.decodeString();
				m_ge.addScrollTip(s);
			}
			break;
		case 22: {
			res = rs.decodeByte();
			// The message string is read before res is checked, so both outcomes consume it and
			// show it.
			String s = rs.decodeString();
			if (res == 1) {
				m_waitDataToInit = 11;
				// When the cursor is on the first visible row and the list is scrolled, the view
				// moves back by 9 rows.
				if (m_attrCursel == 0 && m_attrShowfrom > 0) {
					m_attrShowfrom -= 9;
				}
				m_attrCursel = -1;
				m_jyKongSel = -1;
			}
			m_ge.addScrollTip(s);
		}
			break;

		}
	}

	// destroy

	public int[] destroyType = new int[3];
	public int[] destroySelected = new int[4];

	/**
	 * OR sets the bit whether or not it was already set.
	 */
	public void setSelected(int tab, int idx) {
		destroySelected[tab] |= (1 << idx);
	}

	public void cancelSelected(int tab, int idx) {
		destroySelected[tab] ^= (1 << idx);
	}

	public boolean isSelected(int tab, int idx) {
		return (destroySelected[tab] & (1 << idx)) != 0;
	}

	// destroy end
	boolean m_hasUnsavedData = false;
	int m_newRefreshGs;
	boolean m_contineRefresh;
	private int m_dzRate;
	private int m_dzCostJianhun;
	private int m_dzCostMoney;
	private int m_dzCostBumiehuo;

	private int[] m_dzJLIdxs;
	private int m_dzJlCursel;
	private int m_dzJlshowfrom;
	private int m_useDzItem;
	private int m_jyKongSel;
	private int m_newPos;
	int m_refreshLock;
	int m_refreshLockCnt;
	int m_comInput[];
	JianLingItem m_cbNewJl;
	boolean m_combineStarted;
	public int m_waitDataToInit;
	private int m_dzShaLouAttrVal[];

	/**
	 * At most 6 attributes can be locked; past that only a tip is shown and the mask is unchanged.
	 */
	private void setRefreshLock(int idx) {
		if (m_refreshLockCnt < 6) {
			m_refreshLockCnt++;
			m_refreshLock |= 1 << idx;
		} else {
			m_ge.addScrollTip("\u6700\u591a\u53ef\u4ee5\u9501\u5b9a6\u6761\u5c5e\u6027\uff01");
		}
	}

	/**
	 * XOR flips the bit and the count always drops, so this must be called only for a locked idx.
	 */
	private void cancelRefreshLock(int idx) {
		m_refreshLock = m_refreshLock ^ (1 << idx);
		m_refreshLockCnt--;
	}

	private boolean isRefreshLock(int idx) {
		return (m_refreshLock & (1 << idx)) != 0;
	}

	/**
	 * Pack slot j * ITEMS_PER_PAGE + i maps to bit i of tab j; only occupied slots whose qcVal
	 * equals qual are set or cleared.
	 */
	private void execQuaLitySelected(int qual, boolean set) {
		int itemPpage = JianLingItemsGrid.ITEMS_PER_PAGE;
		JianLingItem pi;
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < itemPpage; i++) {
				pi = getJianLingZhPack(j * itemPpage + i);
				if (pi != null && pi.qcVal == qual) {
					if (set) {
						destroySelected[j] |= 1 << i;
					} else {
						destroySelected[j] &= ~(1 << i);
					}
				}
			}

		}
	}

	/**
	 * Fresh arrays replace the old ones, so every type and tab starts at zero.
	 */
	public void resetDestory() {
		destroyType = new int[3];
		destroySelected = new int[4];
	}

	private int m_dzMode;
	private int m_dzNewAttr[];
	private int m_dzNewAttrVal[];
	private jlOutlookData m_jlOutlooks[];
	public boolean m_dzQueryed;
	
	public int m_attrCursel;
	public int m_attrShowfrom;
	
	/**
	 * subType entries run 1..count; the other arrays are indexed by subType - 1, and isReach and
	 * conditionStr are [item][condition].
	 */
	class jlOutlookData {
		int type; // 1 JianQiOutLook, 2 JianZhenOutLook, 3 YouLongOutLook
		int[] subType;
		boolean[] isActive;
		boolean[][] isReach;
		String[][] conditionStr;
		boolean[] isInUse;
	}

}
