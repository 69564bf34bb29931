package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class Battle implements ListLineImpl {
	int loading_bid[];
	LoadPet lps[];
	Thread loadStep;
	boolean startGuide;
	boolean loadStepRun;
	int guideAction;
	int guideAction2;
	int guideMedical1;
	int guideMedical2;

	public void BattleQuit(int sid, int res) {
		// Results are kept as given for indices below 4. Otherwise they are mirrored: 0 and 2
		// swap, and 1 and 3 swap.
		if (findActor(sid) < 4) {
			m_result = (byte) res;
		} else {
			if (res == 0)
				m_result = 2;
			else if (res == 1)
				m_result = 3;
			else if (res == 2)
				m_result = 0;
			else
				m_result = 1;
		}
 
		m_over = true;
		m_st = 7;
		m_tick = 0;
	}

	public void actOver(int bid) {
		int t = findActor(bid);
		if (t == -1)
			return;
		if (t < 6) {
			m_friend[t].m_wait = false;
		} else
			m_enemy[t - 6].m_wait = false;
	}

	public void leaveBattle(int bid) {
		int t = findActor(bid);
		// In states 6 and 4 the unit keeps its slot and is only marked m_off. Outside them, the
		// found slot and the next one are cleared.
		if (m_st == 6 || m_st == 4)
		{
			findBattleUnit(bid).m_off = true;
			return;
		}
		if (t == -1)
			return;
		if (t < 6) {
			m_friend[t] = null;
			m_friend[t + 1] = null;
		} else {
			m_enemy[t - 6] = null;
			m_enemy[t - 5] = null;
		}
	}

	public void battleOver(ReadStream rs) {
		rs.decodeInt();
		int res = rs.decodeByte();
		m_result = (byte) res;
		// The reward fields follow only for result 1 in mode 0 with type 1 or 5, so they are read
		// only then. The tip joins its parts with '|'.
		if (m_result == 1 && m_mode == 0 && (m_type == 1 || m_type == 5)) {
			String s = null;
			int v = rs.decodeInt();
			s = "获得经验" + v;
			v = rs.decodeInt();
			s += "|获得金钱" + v;

			// Items
			int nprize = rs.decodeByte();
			int v1;
			CItem item;
			for (int i = 0; i < nprize; i++) {
				v1 = rs.decodeShort();
				item = ItemManager.getInstance().getItem(v1);
				s += "|获得" + item.m_name;
			}
			v = rs.decodeInt();
			// A negative pet experience value is left out of the tip.
			if (v >= 0)
				s += "|宠物经验" + v;
			m_ge.addRightTip(s);
		}
		if (m_result == 0) {
			m_ge.cancelAutoPath();
			GameEngine.getChar().resetSeeking();
		}

		if (Tools.DEBUG && m_ge.m_autoFuben_LingMu && m_ge.m_autoFubenStage == 1) {
			m_ge.m_goLingmuNextSeek = true;
		}
		m_over = true;
		// Only states 5 and 3 move to state 7 and restart the tick. In other states only m_over is
		// set.
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void EndWatchBattle() {
		m_over = true;
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void init() {
		loadBattleOnce();
	}

	public void setGuideAction(int action, int action2) {
		guideAction = mapGuideAction(action);
		guideAction2 = mapGuideAction(action2);
		// The guide starts only when the raw action was 3 and the character has autobt set.
		if (guideAction == 1 && GameEngine.getChar().autobt) {
			Tools.print("battle startGuide  true ");
			startGuide = true;
		}
	}

	public void setGuideMedical(int med1, int med2) {
		guideMedical1 = med1;
		guideMedical2 = med2;
	}

	private int mapGuideAction(int action) {
		// Maps 2 to 2, 3 to 1, 0 to 9 and other values to one less, e.g. 5 gives 4.
		// antimapGuideAction reverses this, 4 back to 5.
		return action == 2 ? 2 : action == 3 ? 1 : (action == 0 ? 9 : action - 1);
	}

	private int antimapGuideAction(int action) {
		return action == 2 ? 2 : action == 1 ? 3 : (action == 9 ? 0 : action + 1);
	}

	/**
	 * Two passes over the same unit list. The first only finds which bid belongs to this player,
	 * so the second pass can sort every unit into friend or enemy, including units listed before
	 * the player.
	 */
	public void beginBattle(ReadStream rs) {
		int mbid = 0;
		Role me = GameEngine.getChar();
		int num = rs.decodeByte(); // 单位数
		int _pos = rs.getCursor();// 记录位置
		int type, bid, id;
		int i;
		int nlen;
		// 首先读取自己在第几个位置
		for (i = 0; i < num; i++) {
			type = rs.decodeByte();
			if (type == 0) {
				rs.decodeByte();
				rs.decodeInt();
				nlen = rs.decodeShort();
				// The skip must equal the bytes the second pass reads after the name: level 1 +
				// two ints 8 + mtype 1 = 10.
				rs.skip(nlen + 10);
			} else if (type == 1) {
				bid = rs.decodeByte();
				id = rs.decodeInt();
				nlen = rs.decodeShort();
				// Level, xiang, sex and weapon 4 bytes plus five ints 20 = 24.
				rs.skip(nlen + 24);
				if (id == me.id) {
					// Bids 1-6 and 7-12 are the two sides; both map to slot 0-5, e.g. bid 8 gives
					// 1.
					if (bid < 7)
						m_mind = (byte) (bid - 1);
					else
						m_mind = (byte) (bid - 7);
					mbid = bid;
				}
			} else if (type == 2) {
				rs.decodeByte();
				rs.decodeInt();
				nlen = rs.decodeShort();
				// Level 1 + six ints 24 + blLv 1 = 26.
				rs.skip(nlen + 26);
			}
		}
		// 寻完
		// 现在重新赋值
		rs.setCursor(_pos);
		boolean fe;
		BattleUnit m;
		for (i = 0; i < num; i++) {
			type = rs.decodeByte();
			if (type == 0) {
				bid = rs.decodeByte();
				id = rs.decodeInt();

				String name = rs.decodeString();
				// Same side as this player when both bids are at most 6 or both at least 7. If the
				// player's id was not found, mbid stays 0 and counts as the low side.
				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				int lv = rs.decodeUByte();
				// A positive m_mode flips the friend flag.
				m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe : fe, type);
				m.m_level = (short) (lv);

				m.m_maxhp = rs.decodeInt();
				m.m_hp = rs.decodeInt();
				m.m_mtype = rs.decodeByte();
				if (m.m_mtype == 1) {
					m.chat("我是宝宝，快带我回家吧。");
					if (Tools.DEBUG && m_ge.m_catchBaby) {
						cancelAuto();
						GameEngine.m_canUseSavedAct = false;
					}
				} else if (m.m_mtype == 2) {
					m.chat("此山是我开，留下买路财。");
				}
			} else if (type == 1) {// 玩家

				bid = rs.decodeByte();
				id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int xiang = rs.decodeByte();
				int sex = rs.decodeByte();
				int wp = rs.decodeByte();
				int maxhp, curhp;
				maxhp = rs.decodeInt();
				curhp = rs.decodeInt();
				int maxmp, curmp;
				maxmp = rs.decodeInt();
				curmp = rs.decodeInt();
				int maxdp = rs.decodeInt();

				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				boolean isFr;
				if (m_mode > 0) {
					isFr = fe ? false : true;
				} else {
					isFr = fe;
				}
				m = addBattleUnit(id, bid, name, isFr, type);
				m.m_level = (short) (lv);
				m.m_xiang = (byte) xiang;
				if (sex == 0)
					m.m_sex = false;
				else
					m.m_sex = true;
				m.setHp(maxhp, curhp);
				m.m_mp = curmp;
				m.m_maxmp = maxmp;
				m.m_weapon = (byte) (wp);
				m.m_maxYqDp = m.m_yqDp = maxdp;
			} else if (type == 2) {
				bid = rs.decodeByte();
				id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int maxhp = rs.decodeInt();
				int curhp = rs.decodeInt();
				int maxmp = rs.decodeInt();
				int curmp = rs.decodeInt();
				int maxdp = rs.decodeInt();
				int curdp = rs.decodeInt();
				int blLv = rs.decodeByte();

				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe : fe, type);
				m.m_level = (short) (lv);

				m.m_hp = curhp;
				m.m_maxhp = maxhp;
				m.m_mp = curmp;
				m.m_maxmp = maxmp;
				m.m_dp = curdp;
				m.m_maxdp = maxdp;
				m.m_bxblLv = blLv;
			}
		}
		num = rs.decodeByte();
		int bid1;
		for (i = 0; i < num; i++) {
			if (rs.decodeByte() == 1) {
				bid1 = rs.decodeByte();
				BattleUnit m2 = findBattleUnit(bid1);
				if (m2 != null) {
					m2.m_sqBuffType = rs.decodeByte();

					m2.m_sqBuffLevel = rs.decodeByte();

					m2.m_sqBuffSheildTotal = rs.decodeInt();

					m2.m_sqBuffActive = (rs.decodeByte() == 1) ? true : false;
					// For buff type 2 the int field is a count, and the turn counter starts one
					// above it.
					if (m2.m_sqBuffType == 2)
						m2.m_sqBuffTurn = m2.m_sqBuffSheildTotal + 1;
				}
			}
		}

		num = rs.decodeByte();
		int suits;

		for (i = 0; i < num; i++) {
			if (rs.decodeByte() == 1) {
				bid1 = rs.decodeByte();
				BattleUnit m2 = findBattleUnit(bid1);
				if (m2 != null) {
					suits = rs.decodeByte();
					// Tens digit is the suit and units digit the shenbin, e.g. 37 gives suit 3 and
					// shenbin 7.
					m2.m_suit = (byte) (suits / 10);
					m2.m_shenbin = (byte) (suits % 10);
				}
			}
		}
	}

	private void setPrompt(String m) {
		NoticeBoard.getIns().init(m);
		// Marks a prompt as active; drawPrompt shows it through NoticeBoard.
		bprompt = true;
	}

	private void drawPrompt(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}

	private void PlaySound(int id, int loop) {

		// Ids 0 and 1 share effect 0. Ids outside 0-3 play nothing.
		if (id == 0)
			MainMidlet.playSoundEffect(0);
		else if (id == 1)
			MainMidlet.playSoundEffect(0);
		else if (id == 2)
			MainMidlet.playSoundEffect(1);
		else if (id == 3)
			MainMidlet.playSoundEffect(2);
	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		MainCanvas.drawSelectLineBar(g, posx, posy, width);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		g.setColor(0xFDDE8C);
		g.fillRect(posx, posy, width, height);
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox list) {

	}

	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		if (m_st2 == 5) {
		} else if (m_st2 == 7) {
		} else if (m_st2 == 6) {
			// State 6 lists this character's pets: line i shows pet i, with its name at posx+10
			// and its level in the noteBarX3 column.
			g.setColor(0x000000);
			int dx = posx + 10;
			int dy = posy + Tools.SUB_CHAR;
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(i);

			g.drawString(pet.m_name, dx, dy, Graphics.TOP | Graphics.LEFT);

			g.drawString(Integer.toString(pet.m_level), Tools.noteBarX3 + 10, dy, Graphics.TOP | Graphics.LEFT);
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	public void destroy() {
		imgMenuTitle = null;
		imgBtmenu1 = null;
		imgBtmenu2 = null;
		imgBtmenu3 = null;
		imgState = null;
		m_imgBtXiang = null;
		imgNumber = null;
		imgWin = null;
		imgLose = null;
		loadStepRun = false;
		loadStep = null;
		loading_bid = null;
		if (lps != null) {
			for (int i = 0; i < lps.length; i++) {
				lps[i].destroy();
				lps[i] = null;
			}
		}
		lps = null;
		// Each animation is freed before its reference is dropped.
		if (a_baoji != null) {
			a_baoji.free();
			a_baoji = null;
		}
		if (a_heal != null) {
			a_heal.free();
			a_heal = null;
		}
		if (acall != null) {
			acall.free();
			acall = null;
		}
		if (a_hit != null) {
			a_hit.free();
			a_hit = null;
		}
		if (acatch != null) {
			acatch.free();
			acatch = null;
		}
		if (acast != null) {
			acast.free();
			acast = null;
		}
		if (adie != null) {
			adie.free();
			adie = null;
		}
	}

	private GameEngine m_ge;

	private int m_tick;

	public byte m_st;

	public byte m_type;

	public byte m_mode;

	private byte m_result;

	private byte m_mind;

	private byte m_st2;

	private byte m_curp;

	private boolean m_over;

	private BattleUnit m_friend[];

	private BattleUnit m_enemy[];

	public Image m_imgBtXiang;

	public Image imgState;

	private Image imgNumber;

	private Image imgWin;

	private Image imgLose;

	private Image imgBtmenu1;

	private Image imgBtmenu2;

	private Image imgBtmenu3;

	private Image imgMenuTitle;

	private boolean bprompt;
	private Animation a_heal;

	private Animation a_baoji;

	private Animation acall;

	private Animation a_hit;

	private Animation acatch;

	private Animation acast;

	private Animation adie;

	private void doWB_Skill(BTAction act) {
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		// Frame timing: impact frames start at 1 plus the caster's own skill frame count, or the
		// shared cast animation length when that is 0.
		int fm = 1;

		skill = act.actionv;
		addCastMove(1, m_curp);// 释放
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		BattleUnit pbu;
		{
			Animation anim = loadSkillAnim(skill);

			// Skills below 50 are attacks or debuffs; other skills add no per-target moves here.
			if (skill < 50) {// 攻击或减益
				for (int i = 0; i < act.tnum; i++) {
					int target = findActor(act.target[i]);
					if (target == -1)
						continue;
					addSkillMove(fm, target, skill);
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_boss2Uneg = 2;
							pbu.m_negative = (byte) (tmp -= 1 - 11);
						}
					}
				}
			}
			// The end move waits for the whole skill animation after impact, or 10 frames when
			// there is no animation.
			if (anim != null)
				addEndMove(anim.GetFrameTotal(0) + fm);
			else
				addEndMove(fm + 10);
		}
		return;
	}

	private void doWB_Skill2(BTAction act) {
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;
		Animation anim = null;
		BattleUnit pt;
		int dam;
		skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		if (skill < 50) { // 攻击或减益
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					continue;
				if (target < 6)
					pt = m_friend[target];
				else
					pt = m_enemy[target - 6];

				dam = act.damage[i];

				if (act.hit[i] == 1) {
					addHitedMove(fm, target);
					addHPMove(fm, target, dam);// 伤血
				}
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doWB_Skill3(BTAction act) {
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;

		skill = act.actionv;
		addCastMove(1, m_curp);// 释放
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		BattleUnit pbu;
		Animation anim = loadSkillAnim(skill);

		if (skill < 150) {
			if (skill >= 105 && skill >= 109 && skill >= 113 && skill < 117) {// 增益
				for (int i = 0; i < act.tnum; i++) {
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {
						pbu.m_assist |= 0x08;
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_negative = (byte) (tmp - 1 + 11);
						}
					}
				}
			}
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					return;
				addSkillMove(fm, target, skill);
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doWB_Skill4(BTAction act) {
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;
		BattleUnit pt;
		Animation anim = null;
		skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);

		// Only skill 118 adds target moves.
		if (skill == 118) {
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					continue;

				if (target < 6) {
					pt = m_friend[target];
				} else {
					pt = m_enemy[target - 6];
				}

				addSkillMove(fm, target, skill);
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					pbu.m_assist |= 0x10;
					int tmp = act.sbaoji[i];
					// A positive sbaoji becomes negative state value tmp + 10, e.g. 1 gives 11.
					// Zero clears both assist and negative.
					if (tmp >= 1) {
						pbu.m_negative = (byte) (tmp - 1 + 11);
					} else {
						pbu.m_assist = 0;
						pbu.m_negative = 0;
					}
				}
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doHelldogAtk(BTAction act) {
		int dam;
		int target;
		int fm;
		for (int i = 0; i < act.tnum; i++) {
			// Each target is timed from frame 1, so all targets react together at frame 4.
			fm = 1;
			target = findActor(act.target[i]);
			if (target == -1)
				continue;
			addAttackMove(1, m_curp, target);
			int x = 0, y = 0;
			// The effect stays at 0,0 when the target's slot is empty.
			if (act.hit[i] == 1) {
				fm += 3;
				dam = act.damage[i];
				if (target < 6) {
					if (m_friend[target] != null) {
						x = m_friend[target].posx;
						y = m_friend[target].posy;
					}
				} else {
					if (m_enemy[target - 6] != null) {
						x = m_enemy[target - 6].posx;
						y = m_enemy[target - 6].posy;
					}
				}
				// 特效
				addSpecialAni(x, y);
				addHPMove(fm, target, dam);// 伤血
				// Only the last target adds the end move: 12 frames after a hit, 14 after a miss.
				if (i == act.tnum - 1) {
					addEndMove(12);
				}
			} else {
				fm += 3;
				addEffectMove(fm, target, 1);
				addDodgeMove(fm, target);
				if (i == act.tnum - 1) {
					addEndMove(14);
				}
			}
		}
	}

	private void doMuFinalSkill(BTAction act) {
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}
		int fm = 1;
		skill = act.actionv;
		// Mana is spent before any move is queued.
		me.KillMp(act.mana);
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		}
		addDisappearMove(fm, m_curp);
		Animation anim = loadSkillAnim(skill);
		// Only skill 29 is handled, and only against the first target.
		if (skill == 29) {
			int first = 2;
			int target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
			BattleUnit pt;
			if (target < 6) {
				pt = m_friend[target];
			} else {
				pt = m_enemy[target - 6];
			}
			if (act.hit[0] == 1) {
				int dam = act.damage[0];

				addHPMove(fm, target, dam);// 扣血
				if (act.hpadd[0] > 0) {
					// HP and MP gains are credited to the acting unit, not the target.
					addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
				}
				if (act.mpadd[0] > 0) {
					addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
				}
				if (dam > 0) {
					this.checkSqSkillEffect(act.actor, act.target[0], dam);
				}
				if (act.sbaoji[0] == 1) {
					addEffectMove(fm, m_curp, 2);
				}

				// Each later hit of the combo comes 6 frames after the one before (3 * first).
				// With pound 3, hits land at fm, fm+6 and fm+12.
				for (int i = 1; i < act.pound; i++) {
					fm += 3 * first;

					if (first == 2) {
						addHitedMove(fm, target);// 中招
					}
					addHPMove(fm, target, act.damage[i]);// 扣血
					if (act.damage[i] > 0) {
						this.checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
					}
				}
				boolean addFm = false;
				if (act.respond[0] == 1) {
					addFm = true;
					addHPMove(fm, m_curp, act.resv[0]);// 反弹
				}
				if (act.respondXW[0] == 2) {
					// When HP reflection is also shown, the second reflection effect is delayed 8
					// frames so the two do not overlap.
					if (addFm)
						fm += 4 * first;
					addHPEffMove(fm, m_curp, act.resvXW[0]);// 反弹
				}
				if (act.baohu[0] > 0) {
					addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				}
			} else {// miss
				addEffectMove(fm, target, 1);
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

}
