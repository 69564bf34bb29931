package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

/**
 * Builds the timed move queue for one battle action. Slots 0-5 index m_friend and slots 6 and up
 * index m_enemy at slot minus 6; every lookup below follows that split.
 */
public class Battle implements ListLineImpl {

    private byte m_nmove;
    private byte m_curp;
    private BattleUnit m_friend[];
    private BattleUnit m_enemy[];
    private BattleMove m_move[];
    private Animation acast;

    /**
     * Escape when actionv is 200, otherwise a plain cast, by the current unit; the action always
     * ends at frame 10.
     */
    private void doSimSkill(BTAction act) {
	// The shared "cast" animation is built once, non-looping, and reused; doSkill also reads its
	// frame count for timing.
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	if (act.actionv == 200) {
	    this.addEscapeMove(1, this.m_curp);
	} else {
	    this.addCastMove(1, this.m_curp);
	}
	this.addEndMove(10);
    }

    private void doCallon(BTAction act) {
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	BattleUnit bu = this.findBattleUnit(act.actor);
	// Only units whose id modulo 1000 is 80 (for example 80 or 1080) flash in place of casting.
	if (bu.m_id % 1000 != 80) {
	    this.addCastMove(1, this.m_curp);
	} else {
	    this.addFlashMove(1, this.m_curp);
	}
	for (int i = 0; i < act.nnewbu; i++) {
	    bu = this.addBattleUnit(act.newbu[i]);
	    bu.load();
	    // Chat is shown only for a non-null, non-empty message.
	    if (bu.m_chatmsg != null && bu.m_chatmsg.length() != 0) {
		bu.chat(bu.m_chatmsg);
	    }
	}
	this.addEndMove(10);
    }

    private void doSkill(BTAction act) {
	Animation anim = null;
	BattleUnit me;
	if (this.m_curp < 6) {
	    me = this.m_friend[this.m_curp];
	} else {
	    me = this.m_enemy[this.m_curp - 6];
	}
	int fm = 1;
	int skill = act.actionv;
	BattleUnit bu = this.findBattleUnit(act.actor);
	// Units 208 and 209 replace every skill except 152, 153 and 201 with their own: 208 gives 218
	// and 209 gives 219.
	if ((bu.m_id == 208 || bu.m_id == 209) && (skill != 153 && skill != 152 && skill != 201)) {
	    int jie = bu.m_id - 207;
	    if (jie > 0) {
		skill = 218 + jie - 1;
	    }
	}
	// Skills 159 and 160 are handled exactly as 155 from here on.
	if (skill == 159 || skill == 160) {
	    skill = 155;
	}
	if (skill == 21 || skill == 23) {
	    this.addStabMove(1, this.m_curp);
	} else if (skill != 201 && !Pet.isZhenlingSTSkill(skill)) {
	    this.addCastMoveSid(1, this.m_curp, skill);
	}
	// Mana is deducted from the caster only when the skill is not a Zhenling ST skill.
	if (!Pet.isZhenlingSTSkill(skill)) {
	    me.KillMp(act.mana);
	}
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	// fm is the frame at which effects land. It is 1 plus the unit's own skill frame if that is
	// positive; otherwise 1 plus a fixed delay for 213-219, or 1 plus the cast length.
	int fp = me.getSkillFrame();
	if (fp > 0) {
	    fm += fp;
	} else if (skill != 218 && skill != 219) {
	    if (skill == 213) {
		fm += 12;
	    } else if (skill == 214) {
		fm += 8;
	    } else if (skill == 215) {
		fm += 4;
	    } else if (skill == 216) {
		fm += 10;
	    } else if (skill == 217) {
		fm += 10;
	    } else {
		fm += this.acast.GetFrameNum(0);
	    }
	} else {
	    fm += 10;
	}
	// Skills 21, 23 and 201 load no animation, so their end frame falls to fm + 10 below.
	if (skill != 21 && skill != 23 && skill != 201) {
	    anim = this.loadSkillAnim(skill);
	}
	// Damage branch. Each target gets a skill move (or, for 21 and 23, a hit reaction on a hit)
	// and an HP change.
	if (skill < 50 || Pet.isSpecialPetSkill(skill) || Pet.isZhenlingAtkSkill(skill)) {
	    int addedMp = 0;
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    BattleUnit pt;
		    if (target < 6) {
			pt = this.m_friend[target];
		    } else {
			pt = this.m_enemy[target - 6];
		    }
		    int dam = act.damage[i];
		    if (skill == 21 || skill == 23) {
			if (act.hit[i] == 1) {
			    this.addHitedMove(fm, target);
			}
		    } else {
			this.addSkillMove(fm, target, skill);
		    }
		    if (act.hit[i] == 1) {
			this.addHPMove(fm, target, dam);
			if (dam > 0) {
			    this.checkSqSkillEffect(act.actor, act.target[i], dam);
			}
		    }
		    boolean addFm = false;
		    if (act.respond[i] == 1) {
			this.addHPMove(fm, this.m_curp, act.resv[i]);
			addFm = true;
		    }
		    // When a response HP move was already queued, the second effect is pushed 8 frames
		    // later. The shift stays in fm for every later target.
		    if (act.respondXW[i] == 2) {
			if (addFm) {
			    fm += 8;
			}
			this.addHPEffMove(fm, this.m_curp, act.resvXW[i]);
		    }
		    // A miss on any target ends the whole action at once, with the end move 8 frames
		    // later. Targets after it are not processed.
		    if (act.hit[i] == 0) {
			this.addEffectMove(fm, target, 1);
			this.addDodgeMove(fm, target);
			this.addEndMove(fm + 8);
			Tools.printD("Skill dodge====");
			return;
		    }
		    if (act.sbaoji[i] == 1) {
			this.addEffectMove(fm, this.m_curp, 2);
		    }
		    if (act.baohu[i] > 0) {
			this.addProtectMoves(fm, this.getPartner(target), pt.m_bid, act.baohu[i]);
		    }
		    // MP gains from all targets are summed into one MP move for the actor. Only hpadd[0]
		    // is used for HP.
		    if (act.mpadd[i] > 0) {
			addedMp += act.mpadd[i];
		    }
		}
	    }
	    if (act.hpadd[0] > 0) {
		this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[0]);
	    }
	    if (addedMp > 0) {
		this.addMPAddMove(fm, this.findActor(act.actor), addedMp);
		Tools.printD("addedMP " + addedMp);
	    }
	} else if (skill < 100) {
	    int i;
	    if (skill < 55) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 1;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else if (skill < 59) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    BattleUnit pbu = this.findBattleUnit(act.target[i]);
			    if (pbu != null) {
				// The poison range also stores the poison amount and layer count and shows resv[i]
				// as an HP change.
				pbu.m_negative = 2;
				pbu.m_negturn = (byte) act.damage[i];
				pbu.m_poison = act.resv[i];
				pbu.m_negCeng = act.respond[i];
				this.addHPMove(fm, target, act.resv[i]);
				if (act.resv[i] > 0) {
				    this.checkSqSkillEffect(act.actor, act.target[i], act.resv[i]);
				}
			    }
			}
		    }
		}
	    } else if (skill < 63) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 3;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else if (skill < 67) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 4;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 5;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    }
	    for (i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		}
	    }
	} else if (skill < 150) {
	    int i;
	    if (skill < 105) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 1;
			pbu.m_defturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 109) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 2;
			pbu.m_dodgeturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 113) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    // In 109-112 a zero turn count only heals. Otherwise max HP rises by resv[i], and the
		    // old value is kept in m_maxhpb.
		    if (act.damage[i] == 0) {
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			}
		    } else {
			if (pbu == null) {
			    return;
			}
			pbu.m_assist |= 4;
			pbu.m_hpturn = (byte) act.damage[i];
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			    pbu.m_maxhpb = pbu.m_maxhp;
			    pbu.m_maxhp += act.resv[i];
			}
		    }
		}
	    } else if (skill < 117) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 8;
			pbu.m_spdturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 121) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 0x10;
			pbu.m_atkturn = (byte) act.damage[i];
		    }
		}
	    } else {
		// Skill 121 heals the first target by damage[0] and costs the caster resv[0] HP.
		if (skill == 121) {
		    int target = this.findActor(act.target[0]);
		    if (target == -1) {
			return;
		    }
		    this.addHPAddMove(fm, target, act.damage[0]);
		    me.KillHp(act.resv[0]);
		}
	    }

	    for (i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target == -1) {
		    return;
		}
		this.addSkillMove(fm, target, skill);
	    }
	} else if (skill == 151) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    // In a world boss fight, skill 151 on targets up to 6 with damage 9999 sets layers
			    // from sbaoji as 10 plus the layer count, so 1 layer gives 11. Everywhere else a
			    // hit clears the assist flags.
			    if (this.isWorldBoss()) {
				if (act.target[i] <= 6) {
				    if (act.damage[i] == 9999) {
					int tmp = act.sbaoji[i];
					if (tmp >= 1) {
					    pbu.m_assist |= 8;
					    pbu.m_negative = (byte) (tmp - 1 + 11);
					} else {
					    pbu.m_negative = 0;
					    pbu.m_assist = 0;
					}
					// The assist flags are also cleared whenever the layer state ends up 0.
					if (pbu.m_negative == 0) {
					    pbu.m_assist = 0;
					}
				    }
				} else {
				    pbu.m_assist = 0;
				}
			    } else {
				pbu.m_assist = 0;
			    }
			}
		    }
		}
	    }
	} else if (skill == 152) {
	    int target = this.findActor(act.target[0]);
	    if (target == -1) {
		return;
	    }
	    this.addSkillMove(fm, target, skill);
	    this.addHPMove(fm, target, act.damage[0]);
	    if (act.damage[0] > 0) {
		this.checkSqSkillEffect(act.actor, act.target[0], act.damage[0]);
	    }
	    this.addHPAddMove(fm, this.m_curp, act.resv[0]);
	} else if (skill == 153) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    BattleUnit pt;
		    if (this.isWorldBoss()) {
			// For world boss target 3, resv[i] is the layer count, stored as 10 plus layers in the
			// same way as skill 151. Zero or less clears both states.
			if (act.target[i] == 3) {
			    this.addSkillMove(fm, target, skill);
			    BattleUnit pbu = this.findBattleUnit(act.target[i]);
			    if (this.m_curp < 6) {
				pt = this.m_friend[this.m_curp];
			    } else {
				pt = this.m_enemy[this.m_curp - 6];
			    }
			    this.addHPMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			    if (pbu != null) {
				int ceng = act.resv[i];
				if (ceng <= 0) {
				    pbu.m_assist = 0;
				    pbu.m_negative = 0;
				} else {
				    pbu.m_assist |= 0x10;
				    pbu.m_negative = (byte) (ceng - 1 + 11);
				}
			    }
			} else {
			    this.addSkillMove(fm, target, skill);
			    this.findBattleUnit(act.target[i]);
			    if (this.m_curp < 6) {
				pt = this.m_friend[this.m_curp];
			    } else {
				pt = this.m_enemy[this.m_curp - 6];
			    }
			    this.addHPMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			    this.addMPMove(fm, target, act.resv[i]);
			}
		    } else {
			this.addSkillMove(fm, target, skill);
			this.findBattleUnit(act.target[i]);
			if (this.m_curp < 6) {
			    pt = this.m_friend[this.m_curp];
			} else {
			    pt = this.m_enemy[this.m_curp - 6];
			}
			this.addHPSMMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			this.addMPMove(fm, target, act.resv[i]);
		    }
		}
	    }
	} else if (skill == 154) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (this.isWorldBoss()) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    if (act.damage[i] == 9999) {
				// Each 9999 hit removes one layer. Going below 11 means no layers remain, so the
				// state is reset: 12 becomes 11, and 11 becomes 0.
				pbu.m_negative--;
				if (pbu.m_negative < 11) {
				    pbu.m_negative = 0;
				    pbu.m_boss2Uneg = 0;
				}
			    }
			}
		    }
		}
	    }
	} else if (skill == 155) {
	    int target = this.findActor(act.target[0]);
	    if (target == -1) {
		return;
	    }
	    this.addSkillMove(fm, target, skill);
	} else if (skill == 156) {
	    int target = this.findActor(act.target[0]);
	    if (target == -1) {
		return;
	    }
	    this.addSkillMove(fm, target, skill);
	} else if (skill == 157) {
	    int target = this.findActor(act.target[0]);
	    if (target == -1) {
		return;
	    }
	    this.addSkillMove(fm, target, skill);
	} else if (skill == 158) {
	    int target = this.findActor(act.target[0]);
	    if (target == -1) {
		return;
	    }
	    this.addSkillMove(fm, target, skill);
	} else if (skill == 201) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    BattleUnit toUnit;
		    if (target < 6) {
			toUnit = this.m_friend[target];
		    } else {
			toUnit = this.m_enemy[target - 6];
		    }
		    int dam = act.damage[i];
		    // Self-destruct sequence: the destruct move at fm, the cast at fm+1, and the hit and
		    // HP change at fm+3.
		    this.addselfmurderMove(fm, this.m_curp, target);
		    this.addCastMove(fm + 1, this.m_curp);
		    if (act.hit[i] == 1) {
			this.addHitedMove(fm + 3, target);
			this.addHPMove(fm + 3, target, dam);
		    }
		}
	    }
	} else if (skill == 223) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (act.damage[i] == 0) {
			target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			}
		    }
		}
	    }
	} else if (skill == 222) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    int dam = act.damage[i];
		    if (act.hit[i] == 1) {
			this.addHitedMove(fm, target);
			this.addHPEffMove(fm, target, dam);
		    }
		}
	    }
	}
	// End-frame offsets past fm are fixed per skill. Other animated skills end after the
	// animation's total frames, and skills without an animation end at fm + 10.
	if (anim != null) {
	    if (skill == 211) {
		this.addEndMove(fm + 17);
	    } else if (skill == 211) {
		this.addEndMove(fm + 18);
	    } else if (skill == 218) {
		this.addEndMove(fm + 20);
	    } else if (skill == 219) {
		this.addEndMove(fm + 21);
	    } else if (skill == 215) {
		this.addEndMove(fm + 8);
	    } else if (skill == 216) {
		this.addEndMove(fm + 16);
	    } else if (skill == 217) {
		this.addEndMove(fm + 12);
	    } else if (skill == 220) {
		this.addEndMove(fm + 24);
	    } else if (skill == 221) {
		this.addEndMove(fm + 36);
	    } else if (skill == 222) {
		this.addEndMove(fm + 30);
	    } else if (skill == 223) {
		this.addEndMove(fm + 30);
	    } else {
		this.addEndMove(anim.GetFrameTotal(0) + fm);
	    }
	} else {
	    this.addEndMove(fm + 10);
	}
    }

    /**
     * Armor-break attack: the strike lands at frame 4, and each extra strike from pound adds 11
     * frames. With pound 3, hits land at 4, 15 and 26.
     */
    private void doPojia(BTAction act) {
	BattleUnit me;
	if (this.m_curp < 6) {
	    me = this.m_friend[this.m_curp];
	} else {
	    me = this.m_enemy[this.m_curp - 6];
	}
	BattleUnit pt;
	int target = this.findActor(act.target[0]);
	if (target != -1) {
	    if (target < 6) {
		pt = this.m_friend[target];
	    } else {
		pt = this.m_enemy[target - 6];
	    }
	    int fm = 1;
	    this.addAttackMove(1, this.m_curp, target);
	    this.addFlashMove(1, this.m_curp);
	    BattleUnit bu;
	    // This reads the most recently queued move, so it must stay after the two add calls above.
	    // m_nmove is at least 1 here.
	    if (this.m_move[this.m_nmove - 1].actor < 6) {
		bu = this.findBattleUnit(this.m_friend[this.m_move[this.m_nmove - 1].actor].m_action.target[0]);
	    } else {
		bu = this.findBattleUnit(this.m_enemy[this.m_move[this.m_nmove - 1].actor - 6].m_action.target[0]);
	    }
	    if (bu != null) {
		int x = bu.posx;
		int y = bu.posy;
		this.addExtraAnim(x, y, 2);
	    }
	    if (this.acast == null) {
		this.acast = new Animation();
		this.acast.init("cast", "cast");
		this.acast.SetCurAni(0);
		this.acast.SetLoop(false);
	    }
	    me.KillMp(act.mana);
	    int dam;
	    if (act.hit[0] == 1) {
		fm += 3;
		dam = act.damage[0];
		// baoji 1 shows a critical on the target, and baoji 2 shows effect 3 on the attacker.
		if (act.baoji == 1) {
		    this.addBaojiMove(fm, target);
		    this.addEffectMove(fm, this.m_curp, 2);
		} else if (act.baoji == 2) {
		    this.addEffectMove(fm, this.m_curp, 3);
		    this.addHitedMove(fm, target);
		} else {
		    this.addHitedMove(fm, target);
		}
		if (act.baohu[0] > 0) {
		    this.addProtectMoves(fm, this.getPartner(target), pt.m_bid, act.baohu[0]);
		}
		// An active effect on the target loses one turn per hit and is cleared when it reaches 0.
		if (pt.m_meffect == 1) {
		    pt.m_mturn--;
		    if (pt.m_mturn == 0) {
			pt.clearEffect();
		    }
		}
		this.addHPMove(fm, target, dam);
		if (act.hpadd[0] > 0) {
		    this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[0]);
		}
		if (act.mpadd[0] > 0) {
		    this.addMPAddMove(fm, this.findActor(act.actor), act.mpadd[0]);
		}
		if (dam > 0) {
		    this.checkSqSkillEffect(act.actor, act.target[0], dam);
		}
		// Response 3 hurts the attacker at the first hit frame, before any extra strikes.
		if (act.respond[0] == 3) {
		    dam = act.resv[0];
		    this.addHPMove(fm, this.m_curp, dam);
		}
		// damage, hpadd and mpadd must hold at least pound entries; index i matches the i-th
		// strike.
		for (int i = 1; i < act.pound; i++) {
		    fm += 8;
		    this.addAttackMove(fm, this.m_curp, target);
		    fm += 3;
		    this.addHitedMove(fm, target);

		    this.addHPMove(fm, target, act.damage[i]);
		    if (act.hpadd[i] > 0) {
			this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[i]);
		    }
		    if (act.mpadd[i] > 0) {
			this.addMPAddMove(fm, this.findActor(act.actor), act.mpadd[i]);
		    }
		    if (act.damage[i] > 0) {
			this.checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
		    }
		    if (pt.m_meffect == 1) {
			pt.m_mturn--;
			if (pt.m_mturn == 0) {
			    pt.clearEffect();
			}
		    }
		}
		boolean addFm = false;
		// A counterattack (response 1) starts 8 frames after the last strike, and its damage lands
		// 3 frames later. Response 2 lands at once.
		if (act.respond[0] == 1) {
		    fm += 8;
		    dam = act.resv[0];
		    this.addFanjiMove(fm, target);
		    fm += 3;
		    this.addHPMove(fm, this.m_curp, dam);
		    addFm = true;
		} else if (act.respond[0] == 2) {
		    dam = act.resv[0];
		    this.addHPMove(fm, this.m_curp, dam);
		    addFm = true;
		}
		if (act.respondXW[0] == 2) {
		    if (addFm) {
			fm += 8;
		    }
		    this.addHPEffMove(fm, this.m_curp, act.resvXW[0]);
		}
		this.addEndMove(fm + 8);
	    } else {
		fm += 3;
		this.addEffectMove(fm, target, 1);
		this.addDodgeMove(fm, target);
		// A miss ends at frame 14, which is the dodge frame 4 plus 10.
		this.addEndMove(14);
	    }
	}
    }

}
