package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl
{
	private Animation a_heal;
	private Animation acall;
	private Animation acast;
	private Animation acatch;
	private BTAction m_bufact[];
	private byte m_curp;		// 当前行动人物
	private byte m_mfrom;
	private byte m_nactopt;
	private byte m_nani;
	private byte m_nfani;
	private byte m_nmove;
	private byte m_st2;
	private byte targetsel;
	private BattleUnit m_enemy[];
	private BattleUnit m_friend[];
	private byte [] m_actopt;
	private int m_tick;
	public byte m_st;
	private byte m_bufnum;
	private BattleMove m_move[];

	private void doJifengLianzhan(BTAction act)
	{
		BattleUnit me;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		int target = findActor(act.target[0]);
		if (target != -1)
		{
			BattleUnit pt;
			if (target < 6)
			{
				pt = m_friend[target];
			}
			else
			{
				pt = m_enemy[target - 6];
			}
			int fm = 1;
			addAttackMove(1, m_curp, target);
			addFlashMove(1, m_curp);
			BattleUnit bu;
			// Reads the most recently queued move, so this must stay directly after the attack and
			// flash moves queued above. Its actor's own target decides where the extra animation
			// is drawn.
			if (m_move[m_nmove - 1].actor < 6)
			{
				bu = findBattleUnit(m_friend[m_move[m_nmove - 1].actor].m_action.target[0]);
			}
			else
			{
				bu = findBattleUnit(m_enemy[m_move[m_nmove - 1].actor - 6].m_action.target[0]);
			}
			if (bu != null)
			{
				int x = bu.posx;
				int y = bu.posy;
				addExtraAnim(x, y, 5);
			}
			if (acast == null)
			{
				acast = new Animation();
				acast.init("cast", "cast");
				acast.SetCurAni(0);
				acast.SetLoop(false);
			}
			me.KillMp(act.mana);
			if (act.hit[0] == 1)
			{
				fm += 3;
				int dam = act.damage[0];
				if (act.baoji == 1)
				{
					addBaojiMove(fm, target);
					addEffectMove(fm, m_curp, 2);
				}
				else if (act.baoji == 2)
				{
					addEffectMove(fm, m_curp, 3);
					addHitedMove(fm, target);
				}
				else
				{
					addHitedMove(fm, target);
				}
				if (act.baohu[0] > 0)
				{
					addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				}
				if (pt.m_meffect == 1)
				{
					pt.m_mturn--;
					if (pt.m_mturn == 0)
					{
						pt.clearEffect();
					}
				}
				addHPMove(fm, target, dam);
				if (act.hpadd[0] > 0)
				{
					addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
				}
				if (act.mpadd[0] > 0)
				{
					addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
				}
				if (dam > 0)
				{
					checkSqSkillEffect(act.actor, act.target[0], dam);
				}
				if (act.respond[0] == 3)
				{
					dam = act.resv[0];
					addHPMove(fm, m_curp, dam);
				}
				// 连斩的后续攻击
				for (int i = 1; i < act.pound; i++)
				{
					// Follow-up hits here are spaced 7 frames apart (6, then 1). With pound 3,
					// hits land at frames 4, 11 and 18, and the end is at 26 with no respond.
					// pound is not capped in this method.
					fm += 6;
					addAttackMove(fm, m_curp, target);
					fm++;
					addJifengLZMove(fm, target);
					addHitedMove(fm, target);
					addHPMove(fm, target, act.damage[i]);
					if (act.hpadd[i] > 0)
					{
						addHPAddMove(fm, findActor(act.actor), act.hpadd[i]);
					}
					if (act.mpadd[i] > 0)
					{
						addMPAddMove(fm, findActor(act.actor), act.mpadd[i]);
					}
					if (act.damage[i] > 0)
					{
						checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
					}
					if (pt.m_meffect == 1)
					{
						pt.m_mturn--;
						if (pt.m_mturn == 0)
						{
							pt.clearEffect();
						}
					}
				}
				boolean addFm = false;
				if (act.respond[0] == 1)
				{
					fm += 8;
					dam = act.resv[0];
					addFanjiMove(fm, target);
					fm += 3;
					addHPMove(fm, m_curp, dam);
					addFm = true;
				}
				else if (act.respond[0] == 2)
				{
					int dam1 = act.resv[0];
					addHPMove(fm, m_curp, dam1);
					addFm = true;
				}
				if (act.respondXW[0] == 2)
				{
					if (addFm)
					{
						fm += 8;
					}
					addHPEffMove(fm, m_curp, act.resvXW[0]);
				}
				addEndMove(fm + 8);
				return;
			}
			// 未命中
			fm += 3;
			addEffectMove(fm, target, 1);
			addDodgeMove(fm, target);
			addEndMove(14);
		}
	}

	private void doXuli(BTAction act)
	{
		BattleUnit me;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		// The cast animation is created once and reused by later casts.
		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		addCastMove(1, m_curp);
		me.KillMp(act.mana);
		// Charging spends mana and marks the unit, then ends at frame 10.
		me.m_xuli = true;
		addEndMove(10);
	}

	/** 根据当前行动人物的指令生成演示动作 */
	private void beginMove()
	{
		int i = 0;
		BTAction act = null;
		BattleUnit me = null;
		// Resets the move timeline and the move and animation counters before any move for this
		// actor is queued.
		m_tick = 0;
		m_mfrom = 0;
		m_nmove = 0;
		m_nani = 0;
		m_nfani = 0;
		// -1 means no acting unit. Only a log line is written, no move is queued, and the state is
		// left as it was.
		if (m_curp == -1)
		{
			if (i != 0)
			{
				Tools.printD("curp == -1 return " + (int) act.action);
			}
			else
			{
				Tools.printD("curp == -1 return null act");
			}
		}
		else
		{
			// Slots 0 to 5 are friends and slots 6 to 11 are enemies. Any other value leaves act
			// null and queues nothing.
			if (m_curp < 6 && m_curp >= 0)
			{
				me = m_friend[m_curp];
				act = me.m_action;
			}
			else if (m_curp >= 6 && m_curp < 12)
			{
				me = m_enemy[m_curp - 6];
				act = me.m_action;
			}
			else
			{
				act = null;
			}
			if (act != null)
			{
				if (act.action == 1)
				{
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						// These early returns skip the state reset at the end of the method, so
						// m_st and m_actopt keep their previous values.
						return;
					}
					BattleUnit pt;
					if (target < 6)
					{
						pt = m_friend[target];
					}
					else
					{
						pt = m_enemy[target - 6];
					}
					int fm = 1;
					addAttackMove(1, m_curp, target);
					int tdam = 0;
					if (act.hit[0] == 1)
					{
						BattleUnit atkerBu = findBattleUnit(act.actor);
						fm += 3;
						int dam = act.damage[0];
						tdam += dam;
						if (act.baoji == 1)
						{
							addBaojiMove(fm, target);
							addEffectMove(fm, m_curp, 2);
						}
						else if (act.baoji == 2)
						{
							addEffectMove(fm, m_curp, 3);
							addHitedMove(fm, target);
						}
						else
						{
							addHitedMove(fm, target);
						}
						if (act.baohu[0] > 0)
						{
							addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
						}
						if (pt.m_meffect == 1)
						{
							// A mode-1 effect on the target loses one turn per hit taken and is
							// cleared when it reaches zero.
							pt.m_mturn--;
							if (pt.m_mturn == 0)
							{
								pt.clearEffect();
							}
						}
						addHPMove(fm, target, dam);
						if (act.hpadd[0] > 0)
						{
							addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
						}
						if (act.mpadd[0] > 0)
						{
							addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
						}
						if (dam > 0)
						{
							checkSqSkillEffect(act.actor, act.target[0], dam);
						}
						if (atkerBu.m_id == 62)
						{
							if (target < 6)
							{
								if (m_friend[target] != null && m_friend[target].m_meffect == 6 && dam > 0)
								{
									addClearMove(fm, target, dam);
								}
							}
							else if (m_enemy[target - 6] != null && m_enemy[target - 6].m_meffect == 6 && dam > 0)
							{
								addClearMove(fm, target, dam);
							}
						}
						if (act.respond[0] == 3)
						{
							dam = act.resv[0];
							addHPMove(fm, m_curp, dam);
						}
						// Caps the follow-up loop at 14 extra hits. Each extra hit adds 8 frames:
						// the attack comes 5 frames after the previous hit and the hit lands 3
						// frames later. With pound 3, hits land at frames 4, 12 and 20, and the
						// end is at 28 when no respond move follows.
						if (act.pound > 15)
						{
							act.pound = 15;
						}
						Tools.printD("Atack pound=" + (int) act.pound);
						for (int i1 = 1; i1 < act.pound; i1++)
						{
							fm += 5;
							addAttackMove(fm, m_curp, target);
							fm += 3;
							addHitedMove(fm, target);
							tdam += act.damage[i1];
							addHPMove(fm, target, act.damage[i1]);
							if (act.hpadd[i1] > 0)
							{
								addHPAddMove(fm, findActor(act.actor), act.hpadd[i1]);
							}
							if (act.mpadd[i1] > 0)
							{
								addMPAddMove(fm, findActor(act.actor), act.mpadd[i1]);
							}
							if (act.damage[i1] > 0)
							{
								checkSqSkillEffect(act.actor, act.target[0], act.damage[i1]);
							}
							if (pt.m_meffect == 1)
							{
								pt.m_mturn--;
								if (pt.m_mturn == 0)
								{
									pt.clearEffect();
								}
							}
						}
						if (atkerBu != null && (atkerBu.m_id == 62 || atkerBu.m_id == 104))
						{
							int x = 0;
							int y = 0;
							if (target < 6)
							{
								if (m_friend[target] != null)
								{
									x = m_friend[target].posx;
									y = m_friend[target].posy;
								}
							}
							else if (m_enemy[target - 6] != null)
							{
								x = m_enemy[target - 6].posx;
								y = m_enemy[target - 6].posy;
							}
							addSpecialAni(x, y);
						}
						boolean addFm = false;
						// respond 1 plays a counter 8 frames after the last hit, and the attacker
						// loses HP 3 frames after that. respond 2 hurts the attacker on the last
						// hit frame. respond 3 was already applied on the first hit frame.
						if (act.respond[0] == 1)
						{
							fm += 8;
							dam = act.resv[0];
							addFanjiMove(fm, target);
							fm += 3;
							addHPMove(fm, m_curp, dam);
							addFm = true;
						}
						else if (act.respond[0] == 2)
						{
							dam = act.resv[0];
							addHPMove(fm, m_curp, dam);
							addFm = true;
						}
						if (act.respondXW[0] == 2)
						{
							// When a respond move was queued, the HP effect is pushed a further 8
							// frames so the two do not overlap.
							if (addFm)
							{
								fm += 8;
							}
							dam = act.resvXW[0];
							addHPEffMove(fm, m_curp, dam);
						}
						addEndMove(fm + 8);
					}
					else
					{
						// A miss always ends at frame 14, the dodge at frame 4 plus 10.
						fm += 3;
						addEffectMove(fm, target, 1);
						addDodgeMove(fm, target);
						addEndMove(14);
					}
				}
				else if (act.action == 2)
				{
					doSkill(act);
				}
				else if (act.action == 3)
				{
					me.Use();
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						return;
					}
					int fm = 1;
					addUseMove(fm, target);
					if (act.damage[0] >= 0)
					{
						addHPAddMove(fm, target, act.damage[0]);
					}
					if (act.damage[1] >= 0)
					{
						addMPAddMove(fm, target, act.damage[1]);
					}
					// Ends once the heal animation has played from frame 1. A value of zero in
					// damage still queues its HP or MP move.
					addEndMove(a_heal.GetFrameTotal(0) + fm);
				}
				else if (act.action == 4)
				{
					addDefenceMove(1, m_curp);
					addEndMove(5);
				}
				else if (act.action == 5)
				{
					addCallMove(1, m_curp);
					addEndMove(acall.GetFrameNum(0) + 1);
				}
				else if (act.action == 6)
				{
					addCallMove(1, m_curp);
					addEndMove(acall.GetFrameNum(0) + 1);
				}
				else if (act.action == 7)
				{
					addEndMove(1);
				}
				else if (act.action == 8)
				{
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						return;
					}
					addCatchMove(1, target);
					// Allows 10 extra frames after the catch animation.
					addEndMove(acatch.GetFrameNum(0) + 1 + 10);
				}
				else if (act.action == 9)
				{
					addRunMove(1, m_curp);
					addEndMove(5);
				}
				else if (act.action == 10)
				{
					doSkill(act);
				}
				else if (act.action == 11)
				{
					doPojia(act);
				}
				else if (act.action == 24)
				{
					doJifengLianzhan(act);
				}
				else if (act.action == 12)
				{
					doXuli(act);
				}
				else if (act.action == 13)
				{
					doSimSkill(act);
				}
				else if (act.action == 14)
				{
					doCallon(act);
				}
				else if (act.action == 15)
				{
					doWB_Skill(act);
				}
				else if (act.action == 16)
				{
					doWB_Skill2(act);
				}
				else if (act.action == 17)
				{
					doWB_Skill3(act);
				}
				else if (act.action == 18)
				{
					doWB_Skill4(act);
				}
				else if (act.action == 19)
				{
					doHelldogAtk(act);
				}
				else if (act.action == 20)
				{
					doMuFinalSkill(act);
				}
				else if (act.action == 21)
				{
					doHuoFinalSkill(act);
				}
				else if (act.action == 23)
				{
					doShuiFinalSkill(act);
				}
				else if (act.action == 96)
				{
					doJueXueBuffAdd(act);
					addEndMove(1);
				}
				else if (act.action == 97)
				{
					doHPChangeMove(act);
				}
				else if (act.action == 90)
				{
					doYQFireSkillEff(act);
					addEndMove(1);
				}
				else if (act.action == 91)
				{
					int fm = 1;
					// All HP moves share frame 1, so the end frame is fixed at 7.
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
						}
					}
					int i1 = fm + 5;
					addEndMove(7);
				}
				else if (act.action == 92)
				{
					int fm = 1;
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
						}
					}
					int i1 = fm + 5;
					addEndMove(7);
				}
				else if (act.action == 93)
				{
					// Unlike 91 and 92, each found target is staggered by 5 frames: with three
					// targets the moves land at 1, 6 and 11, and the end is at 17.
					int fm = 1;
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
							fm += 5;
						}
					}
					addEndMove(fm + 1);
				}
				else if (act.action == 94)
				{
					doYQIceSkillEff(act);
					addEndMove(1);
				}
				else if (act.action == 95)
				{
					doYQAlive(act);
				}
				// Every handled action leaves the battle in state 6, substate 1, with the previous
				// target reselected and one action option, 10.
				m_st = 6;
				m_st2 = 1;
				targetsel = (byte) getPrevTarget();
				m_actopt[0] = 10;
				m_nactopt = 1;
			}
		}
	}

	private void checkSqSkillEffect(int actor, int target, int dam)
	{
		BattleUnit atkerBu = findBattleUnit(actor);
		// Only flags the attacker for activation when its buff type is 5.
		if (atkerBu != null && atkerBu.m_sqBuffType == 5)
		{
			atkerBu.m_toBeAcitve = true;
		}
	}

	/** 不演示动画，直接结算技能效果 */
	private void doSkillOnce(BTAction act)
	{
		if (act != null)
		{
			int skill = act.actionv;
			if (skill < 50)
			{
				// Settles the skill without queuing moves. Target ids of 0 or less are skipped.
				// For status and buff skills, damage[i] carries the turn count, narrowed to a
				// byte.
				for (int i = 0; i < act.tnum; i++)
				{
					if (act.target[i] > 0)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							int dam = act.damage[i];
							pbu.KillHp(dam);
						}
					}
				}
			}
			else if (skill < 100)
			{
				// Skills 50 to 99 apply a negative state. Ranges 50 to 66 need a hit, and 67 to 99
				// apply without one.
				if (skill < 55)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 1;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 59)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 2;
								pbu.m_negturn = (byte) act.damage[i];
								// Skills 55 to 58 also store the poison amount and take it from HP
								// at once.
								pbu.m_poison = act.resv[i];
								pbu.KillHp(act.resv[i]);
							}
						}
					}
				}
				else if (skill < 63)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 5;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 67)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 4;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 3;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
			}
			else if (skill < 150)
			{
				if (skill < 105)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								// Buff flags are ORed in, so buffs of different kinds stay set
								// together. Each bit has its own turn counter.
								pbu.m_assist |= 0x10;
								pbu.m_atkturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 109)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 4;
								pbu.m_hpturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 113)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 1;
								pbu.m_defturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 117)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 8;
								pbu.m_spdturn = (byte) act.damage[i];
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 2;
								pbu.m_dodgeturn = (byte) act.damage[i];
							}
						}
					}
				}
			}
			else if (skill != 151 && skill == 152)
			{
				// Only skill 152 has an effect here: the target loses damage[0] and the caster
				// gains resv[0]. Values 150, 151 and 153 and above do nothing.
				BattleUnit pbu = findBattleUnit(act.target[0]);
				if (pbu != null)
				{
					pbu.KillHp(act.damage[0]);
					BattleUnit me = findBattleUnit(act.actor);
					if (me != null)
					{
						me.AddHp(act.resv[0]);
					}
				}
			}
		}
	}

	/** 不演示动画，直接结算缓存的全部指令 */
	private void doBattleOnce()
	{
		for (int i = 0; i < m_bufnum; i++)
		{
			BTAction act = m_bufact[i];
			// findActor's -1 survives the byte cast, so unknown actors are skipped. m_curp is left
			// at the last buffered actor.
			m_curp = (byte) findActor(act.actor);
			if (m_curp != -1)
			{
				if (m_curp < 6)
				{
					if (act.action == 1)
					{
						BattleUnit target = findBattleUnit(act.target[0]);
						if (act.hit[0] == 1 && target != null)
						{
							int dam = act.damage[0];
							target.KillHp(dam);
							for (int j = 1; j < act.pound; j++)
							{
								if (act.dbhit == 0)
								{
									// When dbhit is 0, each extra hit deals half the previous one,
									// using integer division: damage 100 with pound 3 removes 100,
									// 50 and 25, for 175 in total. With any other dbhit value,
									// every hit removes the full damage[0].
									dam /= 2;
								}
								target.KillHp(dam);
							}
							// Counter and respond 2 both cost the attacker resv[0] HP.
							if (act.respond[0] == 1)
							{
								dam = act.resv[0];
								m_friend[m_curp].KillHp(dam);
							}
							else if (act.respond[0] == 2)
							{
								dam = act.resv[0];
								m_friend[m_curp].KillHp(dam);
							}
						}
					}
					else if (act.action == 2)
					{
						doSkillOnce(act);
					}
					else if (act.action == 3)
					{
						BattleUnit target = findBattleUnit(act.target[0]);
						target.AddHp(act.damage[0]);
					}
					else if (act.action == 5)
					{
						callPet(m_curp);
					}
					else if (act.action == 6)
					{
						callbackPet(m_curp);
					}
					else if (act.action == 8)
					{
						catchPet(act.target[0]);
					}
					else if (act.action == 9)
					{
						addRunMove(1, m_curp);
					}
					else if (act.action == 10)
					{
						doSkillOnce(act);
					}
				}
				else if (act.action == 1)
				{
					BattleUnit target = findBattleUnit(act.target[0]);
					if (act.hit[0] == 1 && target != null)
					{
						int dam = act.damage[0];
						target.KillHp(dam);
						for (int j = 1; j < act.pound; j++)
						{
							if (act.dbhit == 0)
							{
								dam /= 2;
							}
							target.KillHp(dam);
						}
						if (act.respond[0] == 1)
						{
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						}
						else if (act.respond[0] == 2)
						{
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						}
					}
				}
				else if (act.action == 2)
				{
					doSkillOnce(act);
				}
				else
				{
					byte action = act.action;
				}
			}
		}
	}
}
