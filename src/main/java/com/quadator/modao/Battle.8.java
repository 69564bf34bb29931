package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;

public class Battle implements ListLineImpl {
	public static int pos_friendx2 = 405;
	public static int pos_friendx1 = 504;
	public static int pos_enemyx1 = 86;
	public static int pos_enemyx2 = 185;
	public static int posy1 = 148;
	public static int posy2 = 297;
	public static int posy3 = 445;
	private byte m_actopt[];
	private BattleUnit m_enemy[];
	private BattleUnit m_friend[];
	private GameEngine m_ge;
	private Backpack m_pack;
	private byte m_st2;
	private byte m_action;
	private int m_actionv;
	private byte m_mind;
	private byte m_nactopt;
	SuperListBox lineBt;
	private byte targetsel;
	private byte actsel;
	private boolean m_curplayer;
	private boolean m_over;
	private boolean m_autoLocked;
	private boolean bprompt;
	private int m_tick;
	public byte m_st;
	public byte m_type;
	public byte m_mode;// 0:fight, 1: watch, 2:replay
	int guideAction, guideAction2, guideMedical1, guideMedical2;
	boolean startGuide;

	private void handleAction() {
		if (bprompt) {
			// Any tap or confirm key closes the prompt. downY is parked off screen so the same
			// touch is not read again as a menu tap.
			if (m_ge.detectAnyPoint() || m_ge.press(131072) || m_ge.press(65536)) {
				Canvas.downY = -1000;
				bprompt = false;
			} else if (m_ge.press(262144)) {
				Canvas.downY = -1000;
				bprompt = false;
			}
			return;
		}

		int tar = getTarget();
		// -2 from getTarget() stops all input handling this frame.
		if (tar == -2)
			return;
		// Sub-states of the command phase: 1 action menu, 2 enemy pick, 3 backpack, 4 item target,
		// 5 role skills, 6 pet list, 7 pet skills.
		if (m_st2 == 1) {
			boolean aoutupdate = false;
			Role r = GameEngine.getChar();
			int i = 0;
			// Touch indices 8..11 are escape, auto, chat and back. Under auto-battle only indices
			// above 8 act at once. On the pet's turn 4, 5 and 7 are ignored.
			for (; i < 12; i++) {
				if (touched(i)) {
					actsel = (byte) i;
					if (GameEngine.getChar().autobt) {
						if (i > 8)
							aoutupdate = true;
					} else if (m_curplayer)
						aoutupdate = true;
					else if (i != 4 && i != 5 && i != 7)
						aoutupdate = true; // not pet
				}
			}

			// Steps the selection back and wraps from 0 to the last option.
			if (m_ge.press(8192)) {
				if (actsel > 0)
					actsel--;
				else
					actsel = (byte) (m_nactopt - 1);
			} else if (aoutupdate || m_ge.press(131072) || m_ge.press(65536)) {
				if (m_curplayer) {
					if (actsel == 0 || actsel == 7) {
						if (actsel == 0)
							m_action = 1;
						else
							m_action = 8;
						m_actionv = 0;
						int t = getTarget();
						if (t >= 0)
							doAction(m_action, 0, t);
						else {
							m_st2 = 2;
							targetsel = (byte) getPrevTarget();
						}
					} else if (actsel == 1) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("本场景不可使用药物！");
							return;
						}
						if (isWorldBoss()) {
							showBattleMsg("挑战世界BOSS时无法使用任何道具！");
							return;
						}
						if (m_pack == null)
							m_pack = new Backpack(m_ge, 1);
						m_pack.setInput(0);
						m_st2 = 3;

						Backpack.guideItems = new int[1];
						Backpack.guideItems[0] = guideMedical1;
						ItemsGridNew.getIns().setFoucs(guideMedical1);
					} else if (actsel == 2) {
						if (m_friend[m_mind].m_negative == 1) {
							showBattleMsg("封印期间无法施法");
							return;
						}
						m_st2 = 5; // skill
						r = GameEngine.getChar();
						if (r.getSkillNum() > 0) {
							lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
									Tools.GAP_32, Tools.scrollCap, r.getSkillNum(), 20);
							lineBt.setIListline(this);
						} else
							lineBt = null;
					} else if (actsel == 3)
						doAction(4, 0, 0);
					else if (actsel == 4) {
						m_st2 = 6;
						r = GameEngine.getChar();
						if (r.getPetNum() > 0) {
							lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
									Tools.GAP_32, Tools.scrollCap, r.getPetNum(), 20);
							lineBt.setIListline(this);
						} else
							lineBt = null;
					} else if (actsel == 5) {
						// Slot m_mind+1 is the pet. Recalling it needs one to be present.
						if (m_friend[m_mind + 1] == null) {
							setPrompt("没有宠物无法收回");
							return;
						}
						doAction(6, 0, 0);
					} else if (actsel == 6) {
						if (m_friend[m_mind + 1] != null)
							doAction(7, 0, m_friend[m_mind + 1].m_bid);
					} else if (actsel == 8) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("不能逃跑");
							return;
						}
						doAction(9, 0, 0);
					} else if (actsel == 9)
						doAuto(!r.autobt);
					else if (actsel == 10)
						goBattleChat();
				} else {
					if (actsel == 0) {
						m_action = 1;
						m_actionv = 0;
						int t = getTarget();
						if (t >= 0)
							doAction(m_action, 0, t);
						else {
							m_st2 = 2;
							targetsel = (byte) getPrevTarget();
						}
					} else if (actsel == 1) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("本场景不可使用药物！");
							return;
						}
						if (isWorldBoss()) {
							showBattleMsg("挑战世界BOSS时无法使用任何道具！");
							return;
						}
						if (m_pack == null)
							m_pack = new Backpack(m_ge, 1);
						m_pack.setInput(0);
						m_st2 = 3;

						Backpack.guideItems = new int[1];
						Backpack.guideItems[0] = guideMedical2;
					} else if (actsel == 2) {
						// On the pet's turn the seal check reads the pet slot, not the player's.
						if (m_friend[m_mind + 1].m_negative == 1) {
							showBattleMsg("封印期间无法施法");
							return;
						}
						m_st2 = 7;
						r = GameEngine.getChar();
						Pet p = r.getPet(r.getBattlePet());
						if (p != null) {
							p.mapToActiveSkill();
							if (p.getActiveSkillNum() > 0) {
								lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
										Tools.GAP_32, Tools.scrollCap, p.getActiveSkillNum(), 20);
								lineBt.setIListline(this);
							} else
								lineBt = null;
						}
					} else if (actsel == 3) {
						doAction(4, 0, 0);
					} else if (actsel == 6) {
						if (m_friend[m_mind] != null)
							doAction(7, 0, m_friend[m_mind].m_bid);
					} else if (actsel == 8) {
						doAction(9, 0, 0);
					} else if (actsel == 9)
						doAuto(true);
					else if (actsel == 10)
						goBattleChat();
				}
			}

			final int h = 100;
			final int w = 100;

			// tapping an enemy selects it; tapping the selected one again attacks it
			int gonext = -1;
			// A tap that hits no enemy leaves gonext at 0, so nothing is attacked.
			if (m_ge.detectAnyPoint()) {
				gonext = 0;
				for (i = 0; i < m_enemy.length; i++) {

					if (m_enemy[i] != null) {
						// The hit box is 100x100 and ends 5 pixels below the unit's anchor, from
						// posx-50 to posx+50. The first unit that matches wins.
						if (GameEngine.SetPointKeyPos(m_enemy[i].posx - 50, m_enemy[i].posy - h + 5, w, h, false)) {
							if (targetsel != i) {
								targetsel = (byte) i;
								gonext = -1;
								break;
							} else {
								gonext = 1;
								break;
							}
						}
					}
				}
			}
			if (gonext == 1)
				doAction(1, 0, m_enemy[targetsel].m_bid);
		} else if (m_st2 == 2) {
			handleActionSelE();
		} else if (m_st2 == 5) { // role skill menu
			m_ge.SetIngameMenuSKpos();

			handleSelRoleSkill();
			if (m_ge.press(131072) || m_ge.press(262144)) {
				m_st2 = 1;
				actsel = 2;
			}
		} else if (m_st2 == 7) {
			m_ge.SetIngameMenuSKpos();
			handleSelPetSkill();
			if (m_ge.press(131072) || m_ge.press(262144)) {
				m_st2 = 1;
				actsel = 2;
			}
		} else if (m_st2 == 6) { // pet list menu
			boolean next = false;
			m_ge.SetIngameMenuSKpos();

			if (lineBt != null) {
				KeyResult kr = lineBt.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int cursel = kr.value;
					if (cursel >= 0)
						doAction(5, cursel, 0);
				} else if (kr.key == 1) {
					m_st2 = 1;
				}

			} else {
				if (m_ge.press(131072)) {
					next = true;
				} else if (m_ge.press(262144)) {
					next = true;
				}
				if (next)
					m_st2 = 1;
			}
		} else if (m_st2 == 3) { // select item
			handleBattleItem();
		} else if (m_st2 == 4) {
			handleActionSelM();
		}
	}

	/**
	 * An empty slot is never usable.
	 */
	private boolean canUseItem(int sel) {
		boolean bret = false;
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(sel);
		if (pi != null) {
			if (pi.m_item.m_type == 16)
				bret = true;
			else if (pi.m_item.m_type == 14)
				bret = true;
			else if (pi.m_item.m_type == 33)
				bret = true;
			else if (pi.isBloodBattle())
				bret = true;
			else if (pi.m_id == 1805)
				bret = true;
		}
		return bret;
	}

	private boolean availableItem(int sel) {
		Role r = GameEngine.getChar();
		// Slots at or past the current pack size are disabled even when they hold an item.
		if (sel >= r.getCurPackMaxIdx())
			return false;
		return true;
	}

	private boolean canUseInPK(int sel) {
		boolean bret = false;
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(sel);
		// pi is not null-checked here. Callers reach this only after canUseItem(sel), which
		// already rejected a null item. Type 14 is never allowed in PK, type 33 always is, and
		// other types are allowed unless they are blood-battle items.
		if (pi.m_item.m_type != 14) {
			if (pi.m_item.m_type == 33)
				bret = true;
			else {
				if (!pi.isBloodBattle())
					bret = true;
			}
		}
		return bret;
	}

	// handles the item chosen from the backpack during battle
	private void handleBattleItem() {
		boolean bpacknext = m_pack.handle();

		if (bpacknext) {
			int sel = m_pack.getCursel();
			// -1 means the backpack was closed, so control returns to the action menu.
			if (sel == -1) {
				m_st2 = 1;
				actsel = 1;
				actsel = -1;
			} else {
				// The checks run in this order: scene ban, item type, slot enabled, PK
				// restriction. The first failure shows its message and keeps the backpack open.
				if (m_type == 24 || m_type == 87) {
					showBattleMsg("本场景不能使用!");
					return;
				}

				if (canUseItem(sel)) {
					if (availableItem(sel)) {
						if ((m_type == 3 || m_type == 2) && !canUseInPK(sel)) {
							showBattleMsg("PK,切磋中无法使用");
							return;
						}

						Backpack.guideItems = null;

						m_st2 = 4;
						m_action = 3;
						m_actionv = sel;
						// The item target defaults to the player's own slot. State 4 then lets it
						// be changed.
						targetsel = m_mind;
					} else
						showBattleMsg("该行囊格已失效，不能使用!");
				} else
					showBattleMsg("战斗中无法使用!");
			}
		}
	}

	/**
	 * The turn is complete only when the player slot m_mind and the pet slot m_mind+1 both need no
	 * more input. A slot needs none if it is dead, has negative state 5 or 3, already holds an
	 * action (m_sact != 0), or, for the player only, is charging (m_xuli). A missing pet counts as
	 * done.
	 */
	private boolean actionReady() {
		return (m_friend[m_mind].m_dead || m_friend[m_mind].m_negative == 5 || m_friend[m_mind].m_negative == 3 || m_friend[m_mind].m_xuli || (m_friend[m_mind].m_sact != 0))
				&& (m_friend[m_mind + 1] == null || 
				m_friend[m_mind + 1].m_dead || m_friend[m_mind + 1].m_negative == 5 || m_friend[m_mind + 1].m_negative == 3
						|| (m_friend[m_mind + 1].m_sact != 0));
	}

	/**
	 * Stores the action in the slot being commanded: the player first, then the pet if one exists.
	 * When the server path is on, indices 0..2 of m_btActionVal hold the player's action and 3..5
	 * the pet's. The request goes out only once actionReady() holds, and then the state moves to
	 * 5. Otherwise the menu is rebuilt for the next slot. Returns whether the request was sent.
	 */
	private boolean doAction(int action, int actionv, int target) {
		if (m_curplayer) {
			m_friend[m_mind].m_sact = (byte) action;
			m_friend[m_mind].m_starget = (byte) target;
			m_friend[m_mind].m_sactv = actionv;
			if (GameEngine.m_canUseSavedAct) {
				GameEngine.m_btActionVal[0] = action;
				GameEngine.m_btActionVal[1] = actionv;
				GameEngine.m_btActionVal[2] = target;
			}
			if (m_friend[m_mind + 1] != null)
				m_curplayer = false;
			// An action that differs from the guided one also cancels the pet's guide step. The
			// player's guide step is cleared either way.
			if (action == antimapGuideAction(guideAction))
				Tools.print("battle action equils guide---");
			else {
				Tools.print("battle action NOT equils guide---");
				guideAction2 = -1;
			}
			guideAction = -1;
			targetsel = (byte) getPrevTarget();
		} else {
			m_friend[m_mind + 1].m_sact = (byte) action;
			m_friend[m_mind + 1].m_starget = (byte) target;
			m_friend[m_mind + 1].m_sactv = actionv;
			if (GameEngine.m_canUseSavedAct) {
				GameEngine.m_btActionVal[3] = action;
				GameEngine.m_btActionVal[4] = actionv;
				GameEngine.m_btActionVal[5] = target;
			}
			guideAction2 = -1;
			targetsel = (byte) getPrevTarget();
		}
		boolean bret = true;

		if (actionReady()) {
			if (GameEngine.m_canUseSavedAct) {
				if (m_friend[m_mind + 1] != null)
					m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2],
							GameEngine.m_btActionVal[3], GameEngine.m_btActionVal[4], GameEngine.m_btActionVal[5]);
				else
					m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2], 0, 0, 0);
			} else {
				if (m_friend[m_mind + 1] != null)
					m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget,
							m_friend[m_mind + 1].m_sact, m_friend[m_mind + 1].m_sactv, m_friend[m_mind + 1].m_starget);
				else
					m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget,
							0, 0, 0);
			}
			m_st = 5;
			m_actopt[0] = 10;
			m_nactopt = 1;
			actsel = 0;
			actsel = -1;
		} else {
			m_actopt[0] = 0;
			m_actopt[1] = 1;
			m_actopt[2] = 2;
			m_actopt[3] = 3;
			m_actopt[4] = 6;
			m_actopt[5] = 9;
			m_actopt[6] = 10;

			m_nactopt = 7;
			m_st2 = 1;
			actsel = 0;
			actsel = -1;
			bret = false;
		}
		return bret;
	}

	private void goBattleChat() {
		m_ge.goBattleChat();
	}

	private void goBattleMail() {
		m_ge.goBattleMail();
	}

	public void cancelAuto() {
		Role r = GameEngine.getChar();
		r.autobt = false;
		if (startGuide)
			startGuide = false;

		// Outside the command phase the menu collapses to the single option 10.
		if (m_st == 3) {
			preAction();
		} else {
			m_actopt[0] = 10;
			m_nactopt = 1;
			actsel = 0;
			actsel = -1;
		}
	}

	private void handleForce() {
		Role r = GameEngine.getChar();
		if (touchBack())
			if (m_st2 == 2) {
				m_st2 = 1;
				actsel = -1;
			}
		// Escaping here only ends a watched battle. Fighters use the escape action in the menu.
		if (touchEcape() && m_mode == 1) {
			actsel = 8;
			m_over = true;
			m_st = 7;// finished
			m_tick = 0;
			m_ge.reqEndWatch();
		} else if (touchAuto() && m_mode == 0) {
			actsel = 9;
			// Auto can be toggled once. Further taps only show the tip until m_autoLocked is
			// cleared.
			if (m_autoLocked)
				m_ge.addScrollTip("下一回合可重新操作！");
			else {
				doAuto(!r.autobt);
				m_autoLocked = true;
			}
		} else if (touchChat() && m_mode <= 1) {
			actsel = 10;
			goBattleChat();
		}
	}

	public void Handle() {
		runBattle();
		if ((m_ge.m_fbAff != null) && (m_ge.m_fbAff.m_curStage == 20)) {
			m_ge.m_fbAff.handle();
		}

		// Only state 3 takes commands. In states 2, 4, 5 and 6 only the escape, auto and chat
		// shortcuts respond.
		switch (m_st) {
		case 2:
		case 4:
		case 5:
		case 6:
			if (m_st2 == 1 || m_st2 == 2 || m_st2 == 4 || m_st2 == 3 || m_st2 == 6)
				handleForce();
			break;
		case 3:
			if (m_mode == 0) {
				handleAction();
			} else {
				GameEngine.getChar();
				if (touchBack()) {
					actsel = 8;
					m_over = true;
					m_st = 7;// finished
					m_tick = 0;
					if (m_mode == 1)
						m_ge.reqEndWatch();
					else
						m_ge.reqExitReplay();
					return;
				} else if (touchChat() && m_mode == 1) {
					actsel = 10;
					goBattleChat();
					return;
				}
			}
			break;
		}
		// The bottom-left 50x50 mail hotspot is checked every frame, in every state.
		if (GameEngine.SetPointKeyPos(0, MainCanvas.SCREEN_HEIGHT - 50, 50, 50, false)) {
			goBattleMail();
		}
	}

	private boolean touchChat() {
		return touched(10);
	}

	private boolean touchEcape() {
		return touched(8);
	}

	private boolean touchAuto() {
		return touched(9);
	}

	private boolean touchBack() {
		return touched(11);
	}

	// -------------------------------------------------
	private void removeBattleUnit(boolean side, int pos) {
		if (side)
			m_friend[pos] = null;
		else
			m_enemy[pos] = null;
	}

	/**
	 * The server id is 1-based and both halves of the range share slots: bid 1..6 gives id 0..5,
	 * and bid 7..12 folds onto the same slot, so bid 8 gives id 7, slot 1, and is drawn at
	 * pos_friendx2/posy1 (or pos_enemyx2/posy1). A later unit with the partner id replaces the
	 * earlier one, and both arrays need at least 6 entries.
	 */
	private BattleUnit addBattleUnit(BattleUnit bu) {
		int id = bu.m_bid;
		id--;
		int pos = id;
		if (id >= 6)
			pos -= 6;

		if (bu.m_fe) {
			m_friend[pos] = bu;
			if (id == 0 || id == 6) {
				m_friend[pos].setPos(pos_friendx1, posy1);
			} else if (id == 1 || id == 7) {
				m_friend[pos].setPos(pos_friendx2, posy1);
			} else if (id == 2 || id == 8) {
				m_friend[pos].setPos(pos_friendx1, posy2);
			} else if (id == 3 || id == 9) {
				m_friend[pos].setPos(pos_friendx2, posy2);
			} else if (id == 4 || id == 10) {
				m_friend[pos].setPos(pos_friendx1, posy3);
			} else if (id == 5 || id == 11) {
				m_friend[pos].setPos(pos_friendx2, posy3);
			} else {
				m_friend[pos].setPos(pos_friendx2, posy3);
			}
			return m_friend[pos];
		} else {
			m_enemy[pos] = bu;
			if (id == 0 || id == 6) {
				m_enemy[pos].setPos(pos_enemyx1, posy1);
			} else if (id == 1 || id == 7) {
				m_enemy[pos].setPos(pos_enemyx2, posy1);
			} else if (id == 2 || id == 8) {
				m_enemy[pos].setPos(pos_enemyx1, posy2);
			} else if (id == 3 || id == 9) {
				m_enemy[pos].setPos(pos_enemyx2, posy2);
			} else if (id == 4 || id == 10) {
				m_enemy[pos].setPos(pos_enemyx1, posy3);
			} else if (id == 5 || id == 11) {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			} else {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			}
			return m_enemy[pos];

		}
	}

	/**
	 * Same slot folding and layout as the other overload, but the unit is built and bound to this
	 * battle here. For ids outside 0..11 the final else puts the unit at the bottom-back spot.
	 */
	private BattleUnit addBattleUnit(int _id, int bid, String name, boolean fe, int attr) {
		BattleUnit bu = new BattleUnit(_id, attr, bid, name, fe);
		bu.setBattle(m_ge, this);
		int id = bid;
		id--;
		int pos = id;
		if (id >= 6)
			pos -= 6;
		if (fe) {
			m_friend[pos] = bu;
			if (id == 0 || id == 6) {
				m_friend[pos].setPos(pos_friendx1, posy1);
			} else if (id == 1 || id == 7) {
				m_friend[pos].setPos(pos_friendx2, posy1);
			} else if (id == 2 || id == 8) {
				m_friend[pos].setPos(pos_friendx1, posy2);
			} else if (id == 3 || id == 9) {
				m_friend[pos].setPos(pos_friendx2, posy2);
			} else if (id == 4 || id == 10) {
				m_friend[pos].setPos(pos_friendx1, posy3);
			} else if (id == 5 || id == 11) {
				m_friend[pos].setPos(pos_friendx2, posy3);
			} else {
				m_friend[pos].setPos(pos_friendx2, posy3);
			}
		} else {
			m_enemy[pos] = bu;
			if (id == 0 || id == 6) {
				m_enemy[pos].setPos(pos_enemyx1, posy1);
			} else if (id == 1 || id == 7) {
				m_enemy[pos].setPos(pos_enemyx2, posy1);
			} else if (id == 2 || id == 8) {
				m_enemy[pos].setPos(pos_enemyx1, posy2);
			} else if (id == 3 || id == 9) {
				m_enemy[pos].setPos(pos_enemyx2, posy2);
			} else if (id == 4 || id == 10) {
				m_enemy[pos].setPos(pos_enemyx1, posy3);
			} else if (id == 5 || id == 11) {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			} else {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			}
		}
		return bu;
	}

	/**
	 * Only slots 0..5 are searched, which matches the folding in addBattleUnit. Returns null when
	 * no unit carries the id.
	 */
	public BattleUnit findBattleUnit(int id) {
		for (int i = 0; i < 6; i++)
			if (m_friend[i] != null && m_friend[i].m_bid == id)
				return m_friend[i];
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_bid == id)
				return m_enemy[i];
		}
		return null;
	}
}
