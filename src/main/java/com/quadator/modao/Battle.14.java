package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

/**
 * Battle slots are numbered 0 to 11: slots below 6 index m_friend directly, and slots 6 to 11
 * index m_enemy at slot minus 6.
 */
public class Battle implements ListLineImpl {
	private Animation acast;
	private byte m_curp;
	private BattleUnit[] m_enemy;
	private BattleUnit[] m_friend;
	public byte m_type;

	/**
	 * Queues a multi-hit skill. Each target may be struck in six rounds, three frames apart, and
	 * hited[i][k] picks the outcome: 2 deals damage, 1 is a dodge.
	 */
	private void doHuoFinalSkill(BTAction act) {
		final BattleUnit me;
		if (this.m_curp < (byte) 6) {
			me = this.m_friend[this.m_curp];
		} else {
			me = this.m_enemy[this.m_curp - 6];
		}
		// Timeline starts at frame 1 and then waits out the caster's own skill frames, or the
		// shared cast animation when the caster has none. For example, 0 skill frames and a
		// 10-frame cast give fm = 11, the last round at 26, and the end move at 31.
		int fm = 1;
		int skill = act.actionv;
		addCastMove(1, this.m_curp);
		me.KillMp(act.mana);
		// The cast animation is built once and shared with doShuiFinalSkill and doYQAlive.
		if (this.acast == null) {
			this.acast = new Animation();
			this.acast.init("cast", "cast");
			this.acast.SetCurAni(0);
			this.acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else {
			fm += this.acast.GetFrameNum(0);
		}
		loadSkillAnim(skill);
		if (skill < 50) {
			int k = 0;
			int addedMp = 0;
			while (k < 6) {
				for (int i = 0; i < act.tnum; i++) {
					int target = findActor(act.target[i]);
					if (target != -1) {
						int dam;
						BattleUnit pt;
						if (target < 6) {
							pt = this.m_friend[target];
						} else {
							pt = this.m_enemy[target - 6];
						}
						if (k == 0) {
							addSkillMove(fm, target, skill);
						}
						if (act.hited[i][k] == 2) {
							dam = act.damges[i][k];
							if (dam > 0) {
								if (act.resv[i] == (byte) 1) {
									addProDamHPMove(fm, target, dam);
								} else {
									addHPMove(fm, target, dam);
								}
								checkSqSkillEffect(act.actor, act.target[i], dam);
							}
						} else if (act.hited[i][k] == (byte) 1) {
							addEffectMove(fm, target, 1);
							addDodgeMove(fm, target);
						}
						// Reflected damage, protection, HP and MP gains and the crit flag are
						// posted in the first round only, so six rounds don't repeat them.
						if (k == 0) {
							if (i == 0) {
								if (act.fanshang > 0) {
									addHPMove(fm, this.m_curp, act.fanshang);
								}
								if (act.respondXW[0] == (byte) 2) {
									// When reflected damage was also shown, the HP effect starts 8
									// frames later.
									if (act.fanshang > 0) {
										fm += 8;
									}
									addHPEffMove(fm, this.m_curp, act.resvXW[0]);
								}
							}
							if (act.baohu[i] > 0) {
								addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[i]);
							}
							if (act.hpadd[0] > 0) {
								addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
							}
							if (act.mpadd[i] > 0) {
								addedMp += act.mpadd[i];
							}
							// MP gained from all targets is summed and posted once, at the last
							// target. It is posted only if that last target resolves to a slot.
							if (i == act.tnum - 1 && addedMp > 0) {
								addMPAddMove(fm, findActor(act.actor), addedMp);
							}
						}
						if (k == 0 && act.sbaoji[i] == (byte) 1) {
							addEffectMove(fm, this.m_curp, 2);
						}
					}
				}
				k++;
				fm += 3;
			}
		}
		addEndMove(fm + 2);
	}

	/**
	 * Unlike doHuoFinalSkill, there is a single hit per target, and the end frame waits for the
	 * whole skill animation when one loads.
	 */
	public void doShuiFinalSkill(BTAction act) {
		final BattleUnit me;
		if (this.m_curp < (byte) 6) {
			me = this.m_friend[this.m_curp];
		} else {
			me = this.m_enemy[this.m_curp - 6];
		}
		int fm = 1;
		int skill = act.actionv;
		addCastMove(1, this.m_curp);
		me.KillMp(act.mana);
		if (this.acast == null) {
			this.acast = new Animation();
			this.acast.init("cast", "cast");
			this.acast.SetCurAni(0);
			this.acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else {
			fm += this.acast.GetFrameNum(0);
		}
		Animation anim = loadSkillAnim(skill);
		if (skill < 50) {
			int i = 0;
			int addedMp = 0;
			while (i < act.tnum) {
				int target = findActor(act.target[i]);
				if (target == -1) {
					i++;
				} else {
					BattleUnit pt;
					if (target < 6) {
						pt = this.m_friend[target];
					} else {
						pt = this.m_enemy[target - 6];
					}
					int dam = act.damage[i];
					// Skills 21 and 23 show a hit reaction, and only on a hit, instead of the
					// skill animation.
					if (skill == 21 || skill == 23) {
						if (act.hit[i] == (byte) 1) {
							addHitedMove(fm, target);
						}
					} else {
						addSkillMove(fm, target, skill);
					}
					// One miss ends the whole action at once, so targets after it are not
					// processed and no caster HP or MP gain is posted.
					if (act.hit[i] != (byte) 1) {
						addEffectMove(fm, target, 1);
						addDodgeMove(fm, target);
						addEndMove(fm + 10);
						Tools.printD("Skill SHUI FINAL dodge====");
						return;
					}
					addHPMove(fm, target, dam);
					if (dam > 0) {
						checkSqSkillEffect(act.actor, act.target[i], dam);
					}
					boolean addFm = false;
					if (act.respond[i] == (byte) 1) {
						addHPMove(fm, this.m_curp, act.resv[i]);
						addFm = true;
					}
					if (act.respondXW[i] == (byte) 2) {
						if (addFm) {
							fm += 8;
						}
						addHPEffMove(fm, this.m_curp, act.resvXW[i]);
					}
					if (act.sbaoji[i] == (byte) 1) {
						addEffectMove(fm, this.m_curp, 2);
					}
					if (act.baohu[i] > 0) {
						addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[i]);
					}
					if (act.mpadd[i] > 0) {
						addedMp += act.mpadd[i];
						addMPMove(fm, target, act.mpadd[i]);
					}
					i++;
				}
			}
			if (act.hpadd[0] > 0) {
				addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
			}
			if (addedMp > 0) {
				addMPAddMove(fm, findActor(act.actor), addedMp);
			}
		}
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);
		} else {
			addEndMove(fm + 10);
		}
	}

	/**
	 * hit codes: 1 hit and HP loss, 2 HP gain, 3 MP gain, 6 MP move, 4 hit and HP effect, 5 like 1
	 * but sets m_ignoreDpKillHP first, and 7 only stores m_unfullHp. Codes 2 and 7 do not advance
	 * the frame.
	 */
	public void doHPChangeMove(BTAction act) {
		int fm = 1;
		boolean hpMove = false;
		boolean mpMove = false;
		for (int i = 0; i < act.tnum; i++) {
			int target = findActor(act.target[i]);
			if (target != -1) {
				int dam = act.damage[i];
				if (act.hit[i] == (byte) 1) {
					addHitedMove(fm, target);
					fm += 3;
					addHPMove(fm, target, dam);
					fm += 3;
					hpMove = true;
				} else if (act.hit[i] == (byte) 2) {
					addHPAddMove(fm, target, dam);
					hpMove = true;
				} else if (act.hit[i] == (byte) 3) {
					addMPAddMove(fm, target, dam);
					mpMove = true;
					fm += 4;
				} else if (act.hit[i] == (byte) 6) {
					addMPMove(fm, target, dam);
					mpMove = true;
					fm += 4;
				} else if (act.hit[i] == (byte) 4) {
					hpMove = true;
					addHitedMove(fm, target);
					fm += 3;
					addHPEffMove(fm, target, dam);
					fm += 3;
				} else if (act.hit[i] == (byte) 5) {
					BattleUnit pt = findBattleUnit(act.target[i]);
					pt.m_ignoreDpKillHP = true;
					addHitedMove(fm, target);
					fm += 3;
					addHPMove(fm, target, dam);
					fm += 3;
				} else if (act.hit[i] == (byte) 7) {
					BattleUnit pt2 = findBattleUnit(act.target[i]);
					pt2.m_unfullHp = dam;
				}
				// respond 1 removes the target: a friend is killed and kept in its slot, while an
				// enemy slot is cleared to null.
				if (act.respond[i] == (byte) 1) {
					if (target <= 6) {
						if (this.m_friend != null) {
							this.m_friend[target].m_hp = 0;
							this.m_friend[target].Death();
							fm++;
						}
					} else {
						if (target > 11) {
							return;
						}
						if (this.m_enemy != null) {
							this.m_enemy[target - 6] = null;
							fm++;
						}
					}
				}
			}
		}
		// Extra tail so the last HP or MP number finishes: 9 frames when both kinds were shown, 5
		// when only HP was.
		if (hpMove) {
			if (mpMove) {
				fm += 9;
			} else {
				fm += 5;
			}
		}
		addEndMove(fm + 1);
	}

	/**
	 * sbaoji carries the debuff id, counted from 1, and damage carries its turn count, truncated
	 * to a byte. For types 2 to 4, an id of 0 or one past the array length throws.
	 */
	public void doDebuffAdded(BTAction act, int type) {
		for (int i = 0; i < act.tnum; i++) {
			if (act.hit[i] == (byte) 1) {
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					byte negative = act.sbaoji[i];
					if (type == 0) {
						pbu.m_negative = negative;
						pbu.m_negturn = (byte) act.damage[i];
					} else if (type == 1) {
						pbu.m_negativeNew = negative;
						pbu.m_negNewturn = (byte) act.damage[i];
					} else if (type == 2) {
						pbu.m_negtiveYQ[negative - 1] = negative;
						pbu.m_ngeYQturn[negative - 1] = (byte) act.damage[i];
						pbu.m_isChiyanDebuff = true;
					} else if (type == 3) {
						pbu.m_negtiveYQ[negative - 1] = negative;
						pbu.m_ngeYQturn[negative - 1] = (byte) act.damage[i];
						pbu.m_isBingfengDebuff = true;
					} else if (type == 4) {
						pbu.m_shengshouBuff[negative - 1] = negative;
						pbu.m_shengshouBuffTurn[negative - 1] = (byte) act.damage[i];
						pbu.m_hasShengshouBuff = true;
					} else if (type == 6) {
						boolean active;
						// A value of 1 activates the shield; any other value marks it disabled.
						if (negative == (byte) 1) {
							active = true;
						} else {
							active = false;
						}
						if (active) {
							pbu.m_isYQShieldActived = true;
						} else {
							pbu.m_isYQShield2Dis = true;
						}
					}
				}
			}
		}
		addEndMove(1);
	}

	/**
	 * Type 5 only. No end move is queued here.
	 */
	public void doDebuffAdded2(BTAction act, int type) {
		for (int i = 0; i < act.tnum; i++) {
			if (act.hit[i] == (byte) 1) {
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					byte negative = act.sbaoji[i];
					if (type == 5) {
						pbu.m_yqjxBuff[negative - 1] = negative;
						pbu.m_yqjxBuffTurn[negative - 1] = (byte) act.damage[i];
						pbu.m_yqjxBuffCnt[negative - 1] = act.respond[i];
						pbu.m_hasYqjxBuff = true;
					}
				}
			}
		}
	}

	public void doJueXueBuffAdd(BTAction act) {
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				// Each call replaces the three buff slots: 0 mizong, 1 xuanyun, 2 zhuohun.
				pbu.m_jxBuff = new byte[3];
				pbu.m_jxBuffturn = new byte[3];
				pbu.m_jxBuff[0] = act.mizong[i];
				pbu.m_jxBuff[1] = act.xuanyun[i];
				pbu.m_jxBuff[2] = act.zhuohun[i];
				pbu.m_jxBuffturn[0] = act.mizongTurn[i];
				pbu.m_jxBuffturn[1] = act.xuanyunTurn[i];
				pbu.m_jxBuffturn[2] = act.zhuohunTurn[i];
				pbu.m_hasJuexueBuff = true;
			}
		}
	}

	public void doYQFireSkillEff(BTAction act) {
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = act.zhuoshao[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = act.zhuoshaoLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_HUOYINJI - 1] = act.yinji[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_HUOYINJI - 1] = act.yinjiLunci[i];
				pbu.m_negtiveYQHuoyanYjCeng = act.yinjiCeng[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_MENGDU - 1] = act.mengdu[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_MENGDU - 1] = act.mengduLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZUZHOU - 1] = act.zuzhou[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZUZHOU - 1] = act.zuzhouLunci[i];
				pbu.m_isYQDebuff = true;
			}
		}
	}

	public void doYQIceSkillEff(BTAction act) {
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				// Reuses the fire-skill fields of BTAction, mapped onto the ice debuff slots.
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_BINGFENG - 1] = act.zhuoshao[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_BINGFENG - 1] = act.zhuoshaoLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_BINGYINJI - 1] = act.yinji[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_BINGYINJI - 1] = act.yinjiLunci[i];
				pbu.m_negtiveYQHangbingYjCeng = act.yinjiCeng[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_XURUO - 1] = act.mengdu[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_XURUO - 1] = act.mengduLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZHISHANG - 1] = act.zuzhou[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZHISHANG - 1] = act.zuzhouLunci[i];
				pbu.m_isYQDebuff = true;
			}
		}
	}

	public void doYQAlive(BTAction act) {
		int fm = 1;
		for (int i = 0; i < act.tnum; i++) {
			int target = findActor(act.target[i]);
			BattleUnit pbu = findBattleUnit(act.target[i]);
			int dam = act.damage[i];
			if (pbu != null) {
				// hit 1 plays a cast before the heal, and hit 2 plays a revive.
				if (act.hit[i] == (byte) 1) {
					if (this.acast == null) {
						this.acast = new Animation();
						this.acast.init("cast", "cast");
						this.acast.SetCurAni(0);
						this.acast.SetLoop(false);
					}
					addCastMove(fm, target);
					fm += 7;
					addHPAddMove(fm, target, dam);
					fm += 6;
				} else if (act.hit[i] == (byte) 2) {
					addAliveMove(fm, target);
					fm += 4;
					addHPAddMove(fm, target, dam);
					fm += 6;
				}
			}
		}
		addEndMove(fm + 1);
	}

	public boolean isWorldBoss() {
		// m_type values 74 to 76 inclusive.
		return this.m_type >= 74 && this.m_type <= 76;
	}

	private boolean isWbforbiddenSkill(int id) {
		return (id >= 51 && id <= 70) || ((id >= 101 && id <= 121) || (id >= 155 && id <= 158));
	}

	class BTAni {
		byte ani;
		int aniBFSid;
		Animation anim;
		AnimationByFrame animBF;
		AnimationByFrame animBF2;
		Animation animBg;
		boolean isMirror;
		short posx;
		short posx2;
		short posy;
		short posy2;
		boolean startedBF2;
		String tip;
		byte type;
		int value;
	}

	class BattleMove {
		byte actor;
		byte frame;
		byte target;
		byte type;
		int value;
	}

	class LoadPet {
		int num;
		int mid;
		int[] bids;

		/**
		 * Holds at most 12 bids. A thirteenth add throws, and any add after destroy throws.
		 */
		LoadPet(int mid) {
			this.mid = mid;
			this.bids = new int[12];
		}

		void add(int bid) {
			this.bids[this.num] = bid;
			this.num++;
		}

		void desc() {
			Tools.print("LoadPet desc, mid = " + this.mid + ", add bids_num = " + this.num);
		}

		void destroy() {
			this.bids = null;
		}
	}
}
