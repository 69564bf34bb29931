package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

/**
 * Combat slots use one index space: 0 to 5 are m_friend entries and 6 to 11 are m_enemy entries at
 * index minus 6. For example, index 8 is m_enemy[2].
 */
public class Battle implements ListLineImpl {

	// buffer action
	private BTAction[] m_bufact;/* buffered actions */
	private byte m_bufnum;/* the number of buffer action */
	private BattleUnit[] m_friend; /* friend unit */

	private BattleUnit[] m_enemy; /* enemy unit */

	private byte m_curp;/* current act unit */

	// move
	private BattleMove[] m_move;/* move buffer */

	private byte m_nmove;/* current number of move action */
	
	/**
	 * These are plain statics, not constants. Move records carry whatever values are stored here
	 * before the moves are built, and each one starts at 0.
	 */
	public static byte MOVE_TYPE_NONE;
	public static byte MOVE_TYPE_ATTACK;
	public static byte MOVE_TYPE_HPMOVE;
	public static byte MOVE_TYPE_FANJI;
	public static byte MOVE_TYPE_FLASH;
	public static byte MOVE_TYPE_DEFANCE;
	public static byte MOVE_TYPE_HITED;
	public static byte MOVE_TYPE_BAOJI;
	public static byte MOVE_TYPE_RUNAWAY;
	public static byte MOVE_TYPE_CALL;
	public static byte MOVE_TYPE_CATCH;
	public static byte MOVE_TYPE_SKILL;
	public static byte MOVE_TYPE_HPADD;
	public static byte MOVE_TYPE_EFFECT;
	public static byte MOVE_TYPE_USE;
	public static byte MOVE_TYPE_DIE;
	public static byte MOVE_TYPE_MPMOVE;
	public static byte MOVE_TYPE_DODGE;
	public static byte MOVE_TYPE_MPADD;
	public static byte MOVE_TYPE_PROTECT;

	public static byte MOVE_TYPE_STAB;
	public static byte MOVE_TYPE_CAST;
	public static byte MOVE_TYPE_SELFMURDER;
	public static byte MOVE_TYPE_ESCAPE;
	public static byte MOVE_TYPE_DISAPPEAR;
	public static byte MOVE_TYPE_JIFENG;
	public static byte MOVE_TYPE_CLEAR_MOVE;
	public static byte MOVE_TYPE_HPEFF;
	public static byte MOVE_TYPE_HPMOVE_SM;
	public static byte MOVE_TYPE_PROHPMOVE;
	public static byte MOVE_TYPE_PRODAM_HPMOVE;

	public static byte MOVE_TYPE_ST_ALIVE;

	/**
	 * One entry on the move timeline. Most kinds store a slot index (0 to 11) in actor. Frame,
	 * actor and target are narrowed to byte when stored.
	 */
	class BattleMove {

		byte type;
		byte frame;
		byte actor;
		byte target;
		int value;
	}

	/**
	 * Expects ind from 0 to 11 and a filled slot. An empty slot throws NullPointerException
	 * instead of returning a marker.
	 */
	public int findBattleUnitBid(int ind) {
		if (ind < 6) {
			return m_friend[ind].m_bid;
		} else {
			return m_enemy[ind - 6].m_bid;
		}
	}

	/**
	 * Matches only units whose m_type is 1. Returns the combined slot index, or -1 when none
	 * match.
	 */
	private int findPlayer(int id) {
		for (int i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_type == 1
					&& m_friend[i].m_id == id)
				return i;
		}
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_type == 1
					&& m_enemy[i].m_id == id)
				return i + 6;
		}
		return -1;
	}

	/**
	 * Friend slots are searched before enemy slots, so a bid present on both sides resolves to the
	 * friend. Returns -1 when the bid is absent.
	 */
	public int findActor(int bid) {
		int i;
		for (i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_bid == bid)
				return i;
		}
		for (i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_bid == bid)
				return i + 6;
		}
		return -1;
	}

	/**
	 * Hands the oldest buffered action to its actor and removes it, preserving first-in order. If
	 * the actor is not found, the action stays at the head, m_curp is left at -1 and false is
	 * returned.
	 */
	private boolean popBattle() {
		if (m_bufnum == 0)
			return false;
		m_curp = (byte) findActor(m_bufact[0].actor);
		if (m_curp == -1) {
			return false;
		}
		if (m_curp < 6) {
			m_friend[m_curp].m_action = m_bufact[0];
		} else {
			m_enemy[m_curp - 6].m_action = m_bufact[0];
		}
		m_bufact[0] = null;
		// Shifts the queue left, and the old last slot is cleared so no stale reference remains
		// past m_bufnum.
		for (int i = 0; i < m_bufnum - 1; i++) {
			m_bufact[i] = m_bufact[i + 1];
		}
		m_bufact[m_bufnum - 1] = null;
		m_bufnum--;
		return true;
	}

	private void checkDef() {
		for (int i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_defence)
				m_friend[i].Defence();
		}
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_defence)
				m_enemy[i].Defence();
		}
	}

	/**
	 * Every add method writes at m_nmove without a bounds check, so callers must leave room in
	 * m_move. Records are reused rather than reallocated, so any field a method does not write
	 * keeps the value from the previous move stored in that slot.
	 */
	private void addAttackMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ATTACK;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * Damage goes to dp before HP. If dp is 30 and the reduced damage is 50, then dp becomes 0 and
	 * m_leftKillHpVal becomes 20. The move still records the full 50.
	 */
	private void addHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			Tools.printS("HPmove cal before Dp=" + m_friend[t].m_dp);
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
				if (m_friend[t].m_dp >= value) {
					m_friend[t].m_dp -= value;
					m_friend[t].m_leftKillHpVal = 0;
				} else {
					m_friend[t].m_leftKillHpVal = value - m_friend[t].m_dp;
					m_friend[t].m_dp = 0;
				}
				Tools.printS("addHPmove kill Dp first dp=" + m_friend[t].m_dp + ",dam=" + value + ",left="
						+ m_friend[t].m_leftKillHpVal);
				m_friend[t].m_alreadyKilledDp = true;
			} else {
				value = d;
			}
		} else {
			Tools.printS("HPmove cal before Dp=" + m_enemy[t - 6].m_dp);
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
				if (m_enemy[t - 6].m_dp >= value) {
					m_enemy[t - 6].m_dp -= value;
					m_enemy[t - 6].m_leftKillHpVal = 0;
				} else {
					m_enemy[t - 6].m_leftKillHpVal = value - m_enemy[t - 6].m_dp;
					m_enemy[t - 6].m_dp = 0;
				}
				Tools.printS("addHPmove kill Dp first dp=" + m_enemy[t - 6].m_dp + ",dam=" + value + ",left="
						+ m_enemy[t - 6].m_leftKillHpVal);
				m_enemy[t - 6].m_alreadyKilledDp = true;
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addHPSMMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPMOVE_SM;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addClearMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CLEAR_MOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	/**
	 * Uses the same dp reduction as addHPMove but never consumes dp or sets the left-over fields.
	 * addProDamHPMove and addHPEffMove behave the same way.
	 */
	private void addProHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_PROHPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addProDamHPMove(int f, int t, int d) {

		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_PRODAM_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addFanjiMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_FANJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addFlashMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Records two moves, the cast at frame f and a flash of the same actor at f + 2, so two free
	 * slots are needed.
	 */
	private void addCastMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CAST;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = 0;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Same as addCastMove, but the skill id goes into value instead of 0.
	 */
	private void addCastMoveSid(int f, int a, int sid) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CAST;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = sid;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addAliveMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ST_ALIVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Escape is also followed by a flash at f + 2 and takes two slots.
	 */
	private void addEscapeMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ESCAPE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addDefenceMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DEFANCE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addHitedMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HITED;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addBaojiMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_BAOJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addRunMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_RUNAWAY;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCallMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CALL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCatchMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CATCH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addSkillMove(int f, int a, int s) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_SKILL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = s;
		m_nmove++;
	}

	private void addHPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addHPEffMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPEFF;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addEffectMove(int f, int t, int effType) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_EFFECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = effType;
		m_nmove++;
	}

	private void addUseMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_USE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addDieMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DIE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_MPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addDodgeMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DODGE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_MPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addProtectMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_PROTECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * All three moves share frame f. The protector is the one shown as hit and charged the damage,
	 * and the covered unit is only named as target.
	 */
	private void addProtectMoves(int f, int actor, int target, int damage) {
		addProtectMove(f, actor, target);
		addHitedMove(f, actor);
		addProHPMove(f, actor, damage);
	}

	private void addStabMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_STAB;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addselfmurderMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_SELFMURDER;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	private void addDisappearMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DISAPPEAR;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * This kind fills target, not actor, so actor keeps whatever the reused record held.
	 */
	private void addJifengLZMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_JIFENG;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * Ends the timeline with type MOVE_TYPE_NONE and only sets the frame.
	 */
	private void addEndMove(int f) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_NONE;
		m_move[m_nmove].frame = (byte) f;
		m_nmove++;
	}

	/**
	 * A summoned unit sits in the slot right after its summoner: friend curp + 1, or enemy (curp -
	 * 6) + 1. The slot is cleared only when actres is 1, and the summoner must not be in the last
	 * slot of its side.
	 */
	private void callbackPet(int curp) {
		if (curp < 6) {
			if (m_friend != null && m_friend[curp] != null && m_friend[curp].m_action != null
					&& m_friend[curp].m_action.actres == 1) {
				m_friend[curp + 1] = null;
			}
		} else if (curp <= 11) {
			if (m_enemy != null && m_enemy[curp - 6] != null && m_enemy[curp - 6].m_action != null
					&& m_enemy[curp - 6].m_action.actres == 1) {
				m_enemy[curp - 5] = null;
			}
		}
	}

	/**
	 * Places the first unit from newbu into the partner slot and loads it. This requires actres 1
	 * and a non-null newbu[0].
	 */
	private void callPet(int curp) {
		if (curp < 6) {
			if (m_friend[curp] != null && m_friend[curp].m_action != null && m_friend[curp].m_action.actres == 1) {
				m_friend[curp + 1] = m_friend[curp].m_action.newbu[0];
				m_friend[curp + 1].load();
			}
		} else {
			if (m_enemy[curp - 6] != null && m_enemy[curp - 6].m_action != null
					&& m_enemy[curp - 6].m_action.actres == 1) {
				m_enemy[curp - 5] = m_enemy[curp - 6].m_action.newbu[0];
				m_enemy[curp - 5].load();
			}
		}
	}

	/**
	 * Only enemy-side slots (index 6 and up) are cleared. A friend match or a miss (-1) changes
	 * nothing.
	 */
	private void catchPet(int t) {
		int ind = findActor(t);
		if (ind - 6 >= 0)
			m_enemy[ind - 6] = null;
	}

	/**
	 * Uses the unit at m_curp, so it must run after popBattle has set a valid actor with an
	 * action.
	 */
	private void doEffect() {
		BattleUnit me;
		if (m_curp < 6)
			me = m_friend[m_curp];
		else
			me = m_enemy[m_curp - 6];
		BTAction act = me.m_action;
		if (act.action == 2) {
			// Each listed actionv sets a different m_meffect on the first target, but only when
			// hit[0] is 1. The turn count comes from damage[0] narrowed to byte, except that 160
			// always lasts 3 turns and 158 applies nothing.
			switch (act.actionv) {
			case 155:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 1;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 156:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 2;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 157:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 3;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 158:
				break;
			case 159:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 5;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 160:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 6;
					pbu.m_mturn = 3;
				}
				break;
			default:
				break;
			}
		} else if (act.action == 23) {
			// Applies effect 4 for 10 turns to every listed ztarget that is found. Targets that
			// cannot be found are skipped.
			if (act.sId == 180) {
				for (int j = 0; j < act.znum; j++) {
					BattleUnit pbu = findBattleUnit(act.ztarget[j]);
					if (pbu != null) {
						pbu.m_meffect = 4;
						pbu.m_mturn = 10;
					}
				}
			}
		}
	}

	/**
	 * A unit with m_type 1 pairs with the next slot and any other unit pairs with the previous
	 * one, which matches where callPet places a summon.
	 */
	private int getPartner(int ind) {
		if (ind < 6) {
			if (m_friend[ind].m_type == 1)
				return ind + 1;
			else
				return ind - 1;
		} else {
			if (m_enemy[ind - 6].m_type == 1)
				return ind + 1;
			else
				return ind - 1;
		}
	}
}
