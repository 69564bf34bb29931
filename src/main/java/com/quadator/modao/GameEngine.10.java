package com.quadator.modao;
import com.quadator.widget.ItemsGrid;

public class GameEngine {
	public static Role						m_role;								// 角色
	private Backpack						m_back;								// 角色背包
	public EquipD							m_equipd;								// 装备管理
	public Interact							m_interact;
	public PetShow							m_petshow;
	private boolean							m_back2EqdActive;						// 是否返回装备管理界面
	private int								m_back2Eqd_EqpIdx;						// 保存返回装备界面前装备的位置
	private int								m_back2Eqd_Type;						// 保存背包返回装备管理界面类型
	private int								m_back2Eqd_PackTab;
	private int								m_back2Eqd_PackCursel;
	private int								m_back2Eqd_AttIdx;						// 返回保存装备装备字段

	private int								m_back2Act_Type;						// 保存背包返回点击按钮类型
	private int								m_back2PetIdx;
	static final String[] EQUIP_EFFECT_RES;
	int[] m_eqpQuality;													// 装备颜色、品质等
	public Animation[] m_eqpEffAnim;											// 装备图标的特效动画
	public Animation[] m_eqpYSEffAnim;											// 装备图标的元神特效动画
	public Animation[] m_eqpYSZhEff;											// 装备图标的元神筑魂特效动画
	public Animation[] m_zhenlingEffAnim;										// 真灵装备图标的特效动画
	public Animation[] m_eqpJLEffAnim;	// 剑灵二象动画

	/**
	 * Rebuilds the screen saved by setBack2Eqd_Type: 1 to 5 reopen the backpack with an EquipD in
	 * modes 1, 4, 6, 3 or 5; 6 to 8 go back to the act saved by setBack2Act_Type; 9 reopens the
	 * saved pet. Other values do nothing.
	 */
	public void goBackToEquipD() {
		if (m_back2Eqd_Type == 1) {
			// 返回到强化界面
			Tools.print("----- goback to enforce!");
			// The pack lookup runs before goBackpack, so the input item is found while the current
			// screen is still open.
			int _targ = m_role.findPack(610);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 1);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_equipd.queryEnforce();
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 2) {
			// 返回到追加界面
			Tools.print("----- goback to refine!");
			int _targ = m_role.findPack(612);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 4);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			// The saved field is used once and then reset to -1, so the next return starts in
			// state 0.
			if (m_back2Eqd_AttIdx >= 0) {
				m_equipd.setState(1);
				m_equipd.setRefineAttIdx(m_back2Eqd_AttIdx);
				m_back2Eqd_AttIdx = -1;
			} else
				m_equipd.setState(0);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 3) {
			// 返回到追加界面
			Tools.print("----- goback to refine!");
			int _targ = m_role.findPack(612);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 6);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			if (m_back2Eqd_AttIdx >= 0) {
				m_equipd.setState(1);
				m_equipd.setRefineAttIdx(m_back2Eqd_AttIdx);
				m_back2Eqd_AttIdx = -1;
			} else
				m_equipd.setState(0);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 4) {
			// 返回到鉴定界面
			Tools.print("----- goback to green!");
			int _targ = m_role.findPack(622);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 3);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 5) {
			// 返回到定制界面
			Tools.print("----- goback to SETTING!");
			int _targ = m_role.findPack(630);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 5);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 6) {
			reqBack2Act(m_back2Act_Type);
			int _targ= m_role.findPack(623);
			if (m_interact != null)
				m_interact.setInput(1, _targ, 1);
		} else if (m_back2Eqd_Type == 8) {
			reqBack2Act(m_back2Act_Type);
		} else if (m_back2Eqd_Type == 7) {
			reqBack2Act(m_back2Act_Type);
		}else if (m_back2Eqd_Type == 9) {
			goPet();
			m_petshow.setCurpet(m_back2PetIdx);
			m_petshow.backInit();
		}
	}

	/** 保存返回装备管理界面前装备的位置 */
	public void setBack2Eqd_EqpIdx(int tab, int cursel) {
		m_back2Eqd_PackTab = tab;
		m_back2Eqd_PackCursel = cursel;
		// Flat backpack index, e.g. tab 2, cell 3 gives 2 * ITEMS_PER_PAGE + 3.
		m_back2Eqd_EqpIdx = ItemsGrid.ITEMS_PER_PAGE * tab + cursel;
	}

	public int getBack2Eqd_EqpIdx() {
		return m_back2Eqd_EqpIdx;
	}

	/** 保存返回装备管理界面前装备字段的位置 */
	public void setBack2Eqd_AttIdx(int val) {
		m_back2Eqd_AttIdx = val;
	}

	public void setBack2PetIdx(int idx) {
		m_back2PetIdx = idx;
	}

	public int getBack2PetIdx() {
		return m_back2PetIdx;
	}

	/** 保存背包点击按钮类型 */
	public void setBack2Eqd_Type(int type) {
		m_back2Eqd_Type = type;
		// Marks that a return is pending; the type stays until it is set again.
		m_back2EqdActive = true;
	}

	public int getBack2Eqd_Type() {
		return m_back2Eqd_Type;
	}

	/** 保存返回 */
	public void setBack2Act_Type(int type) {
		m_back2Act_Type = type;
	}

	public int getBack2Act_Type() {
		return m_back2Act_Type;
	}

	/**
	 * Uses the given equipment array when one is passed, otherwise the character's worn items.
	 * Slots with no item or m_state 0 keep a null effect and quality 0.
	 */
	public void initEqpEff(PItem[] equip) {
		boolean needLoad = false;
		m_eqpEffAnim = new Animation[Const.EQUIP_IDX.length];
		m_eqpQuality = new int[Const.EQUIP_IDX.length];
		for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
			PItem pi;
			if (equip != null)
				pi = equip[Const.EQUIP_IDX[i]];
			else
				pi = getChar().getEquip(Const.EQUIP_IDX[i]);
			if (pi != null) {
				if (pi.m_state > 0) {
					if (pi.m_state < 100)
						m_eqpQuality[i] = (pi.m_state + 1) / 2;
					else
						// 精炼
						m_eqpQuality[i] = pi.m_state - 101 + 5;
					needLoad = true;
					// Tianduan value overrides the quality: 100 to 300 gives 5, 301 to 500 gives
					// 6, above 500 gives 7.
					if (pi.m_tianduan) {
						int tpval = getEquipTianPinVal(pi);
						if (tpval >= 100 && tpval <= 300)
							m_eqpQuality[i] = 5;
						else if (tpval > 300 && tpval <= 500)
							m_eqpQuality[i] = 6;
						else if (tpval > 500)
							m_eqpQuality[i] = 7;
					}
				}
				if (needLoad) {
					m_eqpEffAnim[i] = new Animation();
					initEqpEffAniByIdx(i);
					// Reset so the next slot loads only if its own state is above 0.
					needLoad = false;
				}
			}
		}
	}

	/*剑灵二象动画 1灵魂脉 0为背景*/
	public void initJLEffAnim(JianLingItem jl) {
		// A null item leaves the whole array null, so readers must check it.
		m_eqpJLEffAnim = new Animation[2];
		if(jl !=null){
			m_eqpJLEffAnim[0] = AniManager.getInstance().getAni("jlItemEffBg"+jl.qcVal, "jlItemEffBg");
			m_eqpJLEffAnim[1] = AniManager.getInstance().getAni("jlItemEff"+jl.qcVal, "jlItemEff");
		}else {
			m_eqpJLEffAnim[1] = null;
			m_eqpJLEffAnim[0] = null;
			m_eqpJLEffAnim = null;
		}
	
	}
	public void initZhenlingEffAnim() {
		m_zhenlingEffAnim = new Animation[2];
		for (int i = 0; i < 2; i++) {
			ZhenlingEqp zhenling = getChar().getZhenling(i);
			if (zhenling != null && zhenling.type > 0) {
				int qua = 1;
				// Below 48 stars the level is 1, e.g. 50 stars gives 2 and 72 gives 3.
				if(zhenling.stars / 24 > 1)
					qua = zhenling.stars / 24;
				m_zhenlingEffAnim[i] = AniManager.getInstance().getAni(
						"itemEffs/zhenlingEff" + qua, "itemEffs/zhenlingEff");
				m_zhenlingEffAnim[i].SetLoop(true);
			}
		}
	}

	public void initEqpEffAniByIdx(int idx) {
		// The resource index is quality minus 1, so quality must be at least 1.
		int qual = m_eqpQuality[idx] - 1;
		m_eqpEffAnim[idx] = AniManager.getInstance().getAni(
				EQUIP_EFFECT_RES[qual], "itemEffs/eqpIconEff");
		m_eqpEffAnim[idx].SetCurAni(0);
		m_eqpEffAnim[idx].SetLoop(true);
	}

	public void initYuanshenEffAni(int idx, YuanshenItem yuanshen) {
		int qual = yuanshen.getRealNspec() + 1;
		// Both arrays are created once with 9 slots and kept between calls.
		if (m_eqpYSEffAnim == null)
			m_eqpYSEffAnim = new Animation[9];
		m_eqpYSEffAnim[idx] = AniManager.getInstance().getAni(
				"itemEffs/yuanshenEff" + qual, "itemEffs/yuanshenEff");
		m_eqpYSEffAnim[idx].SetLoop(true);
		// 筑魂
		if (m_eqpYSZhEff == null)
			m_eqpYSZhEff = new Animation[9];
		int starLv = yuanshen.maxType;
		if (starLv > 0) {
			m_eqpYSZhEff[idx] = AniManager.getInstance().getAni(
					"itemEffs/zhuhunEff" + starLv, "itemEffs/zhuhunEff");
			m_eqpYSZhEff[idx].SetLoop(true);
		} else
			m_eqpYSZhEff[idx] = null;
	}

	public void queryEqpYsOrReloadEff() {
		// Sends the request and stops until the query flag is set.
		if (m_role.m_eqpYuanQueryed == false){
			reqEquipedYuanshen();
			return;
		}
		if(m_role.m_eqpYsEffReload){
			reloadYuanshenEqpAni();
			// Cleared after the reload so it runs once per flag.
			m_role.m_eqpYsEffReload = false;
		}
	}

	public void reloadYuanshenEqpAni() {
		for (int i = 0; i < 9; i++) {
			YuanshenItem yuanshen = m_role.getEqpYuanshen(Const.EQUIP_IDX[i]);
			if (yuanshen != null)
				initYuanshenEffAni(i, yuanshen);
		}
	}

	public void reloadEqpAnim(int ind, boolean unequip) {
		// Unequipping drops the slot's effect and sets quality to -1, so a later equip always
		// counts as changed.
		if (unequip) {
			for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
				if (Const.EQUIP_IDX[i] == ind) {
					if (getChar().getEquip(Const.EQUIP_IDX[i]) != null) {
						m_eqpEffAnim[i] = null;
						m_eqpQuality[i] = -1;
					}
				}
			}
		} else {
			Boolean needReload = false;
			for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
				if (Const.EQUIP_IDX[i] == ind) {
					PItem pi = getChar().getEquip(Const.EQUIP_IDX[i]);
					if (pi != null) {
						if (pi.m_state > 0) {
							if (m_eqpQuality[i] == 0
									|| m_eqpQuality[i] != (pi.m_state + 1) / 2) {
								m_eqpQuality[i] = (pi.m_state + 1) / 2;
								if (m_eqpQuality[i] > 0)
									needReload = true;
							}
						} else if (m_eqpQuality[i] != (pi.m_state + 1) / 2) {
							m_eqpQuality[i] = (pi.m_state + 1) / 2;
							if (m_eqpQuality[i] > 0)
								needReload = true;
						}
						if (pi.m_tianduan) {
							int tpval = getEquipTianPinVal(pi);
							if (tpval >= 100 && tpval <= 300) {
								if (m_eqpQuality[i] != 5) {
									m_eqpQuality[i] = 5;
									needReload = true;
								}
							} else if (tpval > 300 && tpval <= 500) {
								if (m_eqpQuality[i] != 6) {
									m_eqpQuality[i] = 6;
									needReload = true;
								}
							} else if (tpval > 500 && tpval <= 600) {
								if (m_eqpQuality[i] != 7) {
									m_eqpQuality[i] = 7;
									needReload = true;
								}
							}
						}
						if (needReload) {
							m_eqpEffAnim[i] = new Animation();
							initEqpEffAniByIdx(i);
						}
					}
				}
			}
		}
	}

	public void changePackEqpAnim(int ind, boolean unequip) {
		reloadEqpAnim(ind, unequip);
	}

}
