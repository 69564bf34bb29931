/*
 * Holds one combatant's battle state (health, mana, shields, buffs and debuffs, position and
 * status) and draws it each frame with body, weapon, shadow, effect overlays, icons and bars.
 * After construction, setBattle and load must run before draw, since drawing reads m_battle, m_ge
 * and m_ani. Action methods such as Attack, Skill, Dodge and Death set m_status and pick an
 * animation index, and draw() then plays it, returning most states to STAT_WAIT when the animation
 * ends. KillHp, AddHp and calculateDeDamage change HP and keep shield and buff flags in step,
 * which the drawing code reads.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

class BattleUnit {
	/**
	 * Values for m_status. ATTACK, SKILL, SHANBI and STAB return to STAT_WAIT from draw() once
	 * their animation ends; the other states stay until another method changes m_status.
	 */
	private static final byte STAT_WAIT = 0;
	private static final byte STAT_ATTACK = 1;
	private static final byte STAT_FANJI = 2;
	private static final byte STAT_SKILL = 3;
	private static final byte STAT_DEFENCE = 4;
	private static final byte STAT_SHANBI = 5;
	private static final byte STAT_DEATH = 6;
	private static final byte STAT_MOVE = 7;
	private static final byte STAT_STAB = 8;
	private static final byte STAT_DISAPPEAR = 9;

	/**
	 * Debuff codes stored in the m_negtiveYQ slots; drawInfo takes icon column (code - 1) * 12
	 * from them, and drawEffect draws a looping overlay for BINGFENG and HUOYINJI.
	 */
	public static int YQ_DEBUF_ZHUOSHAO = 1, YQ_DEBUF_MENGDU = 2,
			YQ_DEBUF_ZUZHOU = 3, YQ_DEBUF_BINGFENG = 4, YQ_DEBUF_XURUO = 5,
			YQ_DEBUF_ZHISHANG = 6, YQ_DEBUF_HUOYINJI = 7, YQ_DEBUF_BINGYINJI = 8;

	public BTAction m_action;
	public byte acttype;
	private GameEngine m_ge;
	private Battle m_battle;
	private Animation m_await;
	public int m_starget;
	public byte m_sact;
	public int m_sactv;

	private AniManager m_aniMgr;
	public AnimationByFrame[] m_aniBfBuff;

	public int m_id;
	public byte m_type;
	public int m_realId;
	public int m_jie;
	public byte m_bid;
	public byte m_xiang;
	public boolean m_sex;
	public byte m_weapon;
	public byte m_suit;
	public byte m_shenbin;
	public String m_name;

	public boolean m_toBeAcitve;

	public short m_level;
	public int m_maxhp;
	public int m_hp;
	public int m_maxhpb;
	public int m_maxmp;
	public int m_mp;
	public int m_maxdp;
	public int m_dp;
	public int m_bxblLv;
	public int m_yqDp;
	public boolean m_isYQShieldActived;
	public boolean m_isYQShield2Dis;
	public int m_maxYqDp;
	public int m_poison;
	public int m_unfullHp;
	public boolean m_ignoreDpKillHP;
	public boolean m_alreadyKilledDp;
	public int m_leftKillHpVal;

	public boolean m_isYQDebuff;
	/**
	 * Eight parallel slots: m_negtiveYQ holds a debuff code per slot and m_ngeYQturn its remaining
	 * turns; icons and overlays are drawn only while both are above zero.
	 */
	public byte[] m_negtiveYQ = new byte[8];
	public byte[] m_ngeYQturn = new byte[8];
	public byte m_negtiveYQHuoyanYjCeng;
	public byte m_negtiveYQHangbingYjCeng;

	public boolean m_sqBuffActive;
	public int m_sqBuffType;
	public int m_sqBuffLevel;
	public int m_sqBuffTurn;
	public int m_sqBuffSheildTotal;
	
	public boolean m_isChiyanDebuff;

	public boolean m_protect;

	public byte m_atkturn;
	public byte m_hpturn;
	public byte m_dodgeturn;
	public byte m_defturn;
	public byte m_negturn;
	public byte m_mturn;
	public byte m_mtype;
	public byte m_spdturn;

	public boolean m_hasJuexueBuff;
	public byte[] m_jxBuff;
	public byte[] m_jxBuffturn;

	public boolean m_hasShengshouBuff;
	public byte[] m_shengshouBuff = new byte[9];
	public byte[] m_shengshouBuffTurn = new byte[9];
	/**
	 * Loop bound for the shengshou arrays, so it must not exceed their length of 9.
	 */
	public int MAX_ST_BUFFS = 9;

	public boolean m_hasYqjxBuff;
	public byte[] m_yqjxBuff = new byte[2];
	public byte[] m_yqjxBuffTurn = new byte[2];
	public byte[] m_yqjxBuffCnt = new byte[2];

	public byte m_negative;
	public byte m_negCeng;
	public boolean m_isBingfengDebuff;
	public byte m_negativeNew;
	public byte m_negNewturn;
	public byte m_boss2Uneg;
	public boolean m_defence;
	public byte m_assist;
	public byte m_meffect;

	public short posx;
	public short posy;
	/**
	 * Home position saved by setPos; Move only acts while posx still equals m_prevx, and Return
	 * puts the unit back here.
	 */
	private short m_prevx;
	private short m_prevy;

	public byte m_status;
	public boolean m_dead;
	public boolean m_wait;
	public boolean m_xuli;
	public boolean m_fe;
	public boolean m_off;

	private Animation m_ani;
	public Animation m_aniWeapon;
	public Animation m_shadow;
	private Animation m_amagic;
	private AnimationByFrame m_aniBfEff;

	private Animation m_aniEff;

	public Animation m_aniSqBuff_Bg;
	public Animation m_aniSqBuff_Fr;

	private Animation m_aniLingyouD_Bg;
	private Animation m_aniLingyouD_Fr;

	public String m_chatmsg;
	/**
	 * Number of drawChat calls the current bubble has been shown; the message is dropped at 40.
	 */
	private int m_chatani;

	public int m_Unitheight;

	/**
	 * Players (type 1) keep m_realId and m_jie at zero; any other type looks both up from the id,
	 * and load() and Skill() build animation names from them.
	 */
	public BattleUnit(int id, int type, int bid, String name, boolean fe) {
		m_id = id;
		m_type = (byte) type;
		m_bid = (byte) bid;
		m_name = name;
		m_fe = fe;

		m_aniMgr = AniManager.getInstance();

		if (m_type != 1) {
			m_realId = GameEngine.getPetRealId(m_id);
			m_jie = GameEngine.getPetJie(m_id);
		}
	}

	/**
	 * Must be called before draw and the action methods, which read m_battle and m_ge.
	 */
	public void setBattle(GameEngine ge, Battle battle) {
		m_ge = ge;
		m_battle = battle;
	}

	/**
	 * Picks body and weapon animations from the unit's fields, so for players m_sex, m_xiang,
	 * m_suit, m_weapon and m_shenbin must be set first. For example a male player with suit 3,
	 * m_shenbin above zero and m_xiang 2 loads image "btmb_s3_2" with animation set "btmb_s_2".
	 * Pets with a nonzero m_jie add "_j" plus the jie to the image name but keep the base set.
	 * m_Unitheight is cached at the end, so m_ani must have been assigned by then.
	 */
	public void load() {
		String anis, s, s1;
		if (m_type == 0 || m_type == 2) {
			s1 = "btm" + m_realId;
			if (m_realId == 100) {
				m_ani = m_aniMgr.getAni("r_calabash", s1);
			} else if (m_realId == 101) {
				m_ani = m_aniMgr.getAni("r_wolf", s1);
			} else if (m_realId == 102) {
				m_ani = m_aniMgr.getAni("r_kylin", s1);
			} else if (m_realId == 103) {
				m_ani = m_aniMgr.getAni("btm48", "btm48");
			} else if (m_realId == 104) {
				m_ani = m_aniMgr.getAni("r_hellhound", s1);
			} else if (m_realId == 105) {
				m_ani = m_aniMgr.getAni("r_unicorn", "unicornft");
			} else if (m_realId == 106) {
				m_ani = m_aniMgr.getAni("r_unicornB", "unicornft");
			} else if (m_realId == 62 || m_realId == 63 || m_realId == 64) {
				m_ani = m_aniMgr.getAni(s1, s1 + "ft");
			} else if (isYaQingOnlyForBattle()) {
				if (m_realId == 207) {
					m_ani = m_aniMgr.getAni("btm65ft_s", "btm65ft_s");
				} else if (m_realId == 208) {
					m_ani = m_aniMgr.getAni("btm65ft_jj1", "btm65ft_jj");
				} else if (m_realId == 209) {
					m_ani = m_aniMgr.getAni("btm65ft_jj2", "btm65ft_jj");
				} else {
					m_ani = m_aniMgr.getAni("btm65ft", "btm65ft");
				}
			} else if (m_realId >= 80 && m_realId <= 84) {
				if (m_jie > 0) {
					m_ani = m_aniMgr.getAni("btm" + m_realId + "_j" + m_jie
							+ "_ft", "btm" + m_realId + "_ft");
				} else {
					m_ani = m_aniMgr.getAni("btm" + m_realId + "_ft", "btm"
							+ m_realId + "_ft");
				}

			} else {
				if (m_jie > 0) {
					m_ani = m_aniMgr.getAni(s1 + "_j" + m_jie, s1);
				} else {
					m_ani = m_aniMgr.getAni(s1, s1);
				}
			}
		} else if (m_type == 1) {
			if (m_suit > 0)
			{
				if (m_shenbin > 0) {
					s1 = "bt" + (m_sex ? "f" : "m") + "b_s";
					m_ani = m_aniMgr.getAni(s1 + m_suit + "_" + m_xiang,
							s1 + "_" + m_xiang);
				} else {
					s1 = "bt" + (m_sex ? "f" : "m") + "b_s";
					m_ani = m_aniMgr.getAni(s1 + m_suit + "_4", s1 + "_4");
				}
			} else {
				s1 = "bt" + (m_sex ? "f" : "m") + "b" + m_xiang;
				m_ani = m_aniMgr.getAni(s1, s1);
			}

			// Shenbin takes precedence over suit, and suit over weapon ids above 10. For example a
			// female with m_xiang 1 and weapon 12 and no suit or shenbin gets image "btfw1_s" on
			// set "btfw1".
			if (m_weapon > 0) {
				if (!m_sex) {
					s1 = "btmw" + m_xiang;
				} else {
					s1 = "btfw" + m_xiang;
				}
				if (m_shenbin > 0) {
					s = "bt" + (m_sex ? "f" : "m") + "w" + m_xiang + "_sb";
					anis = "bt" + (m_sex ? "f" : "m") + "w" + m_xiang;
				} else if (m_suit > 0) {
					s = "bt" + (m_sex ? "f" : "m") + "w_s" + m_suit;
					anis = s;
				} else if (m_weapon > 10) {
					s = "bt" + (m_sex ? "f" : "m") + "w" + m_xiang + "_s";
					anis = "bt" + (m_sex ? "f" : "m") + "w" + m_xiang;
				} else {
					s = "bt" + (m_sex ? "f" : "m") + "w" + m_xiang;
					anis = s;
				}
				m_aniWeapon = m_aniMgr.getAni(s, anis);
			}

			// Marker that drawState shows beside a player's name while m_wait is set.
			m_await = m_aniMgr.getAni("btwait", "btwait");
		}
		m_Unitheight = m_ani.getHeight();
	}

	/**
	 * Loads overlays for the current buff state, so it belongs after m_sqBuffType, m_dp and m_yqDp
	 * are set. Only buff types 1 to 5 have art. When m_dp and m_yqDp are both positive, the second
	 * block overwrites the shield overlays with the yqjx images.
	 */
	public void loadSqAnim() {
		if (m_sqBuffType >= 1 && m_sqBuffType <= 5) {
			m_aniSqBuff_Bg = m_aniMgr.getAni("btBuff/sqBuffBg_0" + m_sqBuffType,
					"btBuff/sqBuffBg_0" + m_sqBuffType);
			m_aniSqBuff_Fr = m_aniMgr.getAni("btBuff/sqBuffFr_0" + m_sqBuffType,
					"btBuff/sqBuffFr_0" + m_sqBuffType);
		}
		if (m_dp > 0) {
			m_aniLingyouD_Bg = m_aniMgr.getAni("btBuff/lyShield_Bg",
					"btBuff/lyShield_Bg");
			m_aniLingyouD_Fr = m_aniMgr.getAni("btBuff/lyShield_Fr",
					"btBuff/lyShield_Fr");
		}
		if (m_yqDp > 0) {
			m_aniLingyouD_Bg = m_aniMgr.getAni("btBuff/yqjxHD_Bg",
					"btBuff/lyShield_Bg");
			m_aniLingyouD_Fr = m_aniMgr.getAni("btBuff/yqjxHD_Fr",
					"btBuff/lyShield_Fr");
		}
	}

	/**
	 * Traced by case: a male player gets 14 for m_xiang 1, 11 for 2 to 4 and 4 otherwise; a female
	 * player gets 9 for 1, 11 for 2 and 3 and 9 otherwise; every non-player gets 0.
	 */
	public int getSkillFrame() {
		int i = 11;
		if (m_type == 1) {
			if (!m_sex) {
				if (m_xiang == 1) {
					i = 14;
				} else if (m_xiang != 2 && m_xiang != 3 && m_xiang != 4) {
					i = 4;
				}
			} else {
				if (m_xiang == 1) {
					i = 9;
				} else if (m_xiang != 2 && m_xiang != 3) {
					i = 9;
				}
			}
		} else {
			i = 0;
		}
		return i;
	}

	public int getHeight() {
		return m_Unitheight;
	}

	/**
	 * Sets both the current and the home position; later Move and Return calls are measured
	 * against this home.
	 */
	public void setPos(int x, int y) {
		posx = (short) x;
		posy = (short) y;
		m_prevx = posx;
		m_prevy = posy;
	}

	public void reset() {
		m_defence = false;
		Wait();
	}

	/**
	 * Restarts the 40-call display counter so a new message gets its full time.
	 */
	public void chat(String msg) {
		m_chatani = 0;
		m_chatmsg = msg;
	}

	/**
	 * Called before the body in draw(), so the m_meffect 2 animation sits behind the unit; it is
	 * loaded once and kept in m_amagic.
	 */
	private void drawFEffect(Graphics g) {
		if (m_meffect == 2)
		{
			if (m_amagic == null)
				m_amagic = m_aniMgr.getAni("skill156", "skill156");
			m_amagic.SetLoop(true);
			m_amagic.DrawAni(g, posx, posy, 0);
		}
	}

	/**
	 * m_amagic is reused once loaded, so switching m_meffect to another effect needs clearEffect
	 * first, or the old animation keeps playing.
	 */
	private void drawEffect(Graphics g) {
		if (m_meffect == 1 || m_meffect == 5 || m_meffect == 6)
		{
			if (m_amagic == null)
				m_amagic = m_aniMgr.getAniT("skill155", "skill155");
			m_amagic.SetLoop(true);
			m_amagic.DrawAni(g, posx, posy, 0);
		} else if (m_meffect == 3)
		{
			if (m_amagic == null)
				m_amagic = m_aniMgr.getAniT("skill157", "skill157");
			m_amagic.SetLoop(true);
			m_amagic.DrawAni(g, posx, posy, 0);
		} else if (m_meffect == 4)
		{
			if (m_amagic == null)
				m_amagic = m_aniMgr.getAni("skill180", "skill180");
			m_amagic.SetLoop(true);
			m_amagic.DrawAni(g, posx, posy, 0);
		}
		if (m_isYQDebuff) {
			// Both frame animations are built on first use and kept; each active slot draws its
			// overlay at mid-body height.
			if (m_aniBfBuff == null) {
				m_aniBfBuff = new AnimationByFrame[2];
				m_aniBfBuff[0] = new AnimationByFrame();
				m_aniBfBuff[1] = new AnimationByFrame();
				m_aniBfBuff[0].initByFrame(
						"/res/pic/AnimBf/yqDeBuff_01/f_", 8);
				m_aniBfBuff[1].initByFrame(
						"/res/pic/AnimBf/yqDeBuff_02/f_", 8);
				m_aniBfBuff[0].setLoop(true);
				m_aniBfBuff[1].setLoop(true);
			}
			for (int i = 0; i < 8; i++) {
				if (m_negtiveYQ[i] == YQ_DEBUF_HUOYINJI) {
					if (m_ngeYQturn[i] > 0 
							&& !m_dead 
							&& m_aniBfBuff != null 
							&& m_aniBfBuff[1] != null) {
						m_aniBfBuff[1].drawAni(g, posx, posy
								- (getHeight() >> 1));
					}
				}
				if (m_negtiveYQ[i] == YQ_DEBUF_BINGFENG) {
					if (m_ngeYQturn[i] > 0 
							&& !m_dead 
							&& m_aniBfBuff != null 
							&& m_aniBfBuff[0] != null) {
						m_aniBfBuff[0].drawAni(g, posx, posy
								- (getHeight() >> 1));
					}
				}
			}
		}
	}

	public void clearEffect() {
		m_meffect = 0;
		m_amagic = null;
	}

	/**
	 * Draws, back to front: the m_meffect 2 layer, the shadow, the body for the current status
	 * with buff layers under and over it, then the other effects.
	 */
	public void draw(Graphics g) {
		int attr = 0;
		// attr is the flip flag passed to every DrawAni. Players use 2 when not on the m_fe side,
		// pets with m_realId 100 to 102 follow the same rule, and all other pets use the opposite,
		// so an enemy pet 50 draws with 0.
		if (!m_fe)
			attr = 2;
		if (m_type == 0 || m_type == 2) {
			if (m_realId == 100 || m_realId == 101 || m_realId == 102) {
				if (!m_fe)
					attr = 2;
				else
					attr = 0;
			} else {
				if (!m_fe)
					attr = 0;
				else
					attr = 2;
			}
		}
		drawFEffect(g);

		// The shadow is fetched on the first draw and only painted from the next one; a dead unit
		// gets none.
		if (!m_dead) {
			if (m_shadow != null) {
				if (m_status != STAT_DISAPPEAR) {
					m_shadow.DrawAni(g, 0, posx, posy, true, 0);
				}
			} else {
				m_shadow = AniManager.getInstance().getAni(
						Tools.makeImageSrc("shadow"),
						Tools.makeAnimSrc("shadow"));
			}
		}

		switch (m_status) {
		case STAT_WAIT:
			// Dead players freeze on the last frame of animation 6 and keep their bars; dead pets
			// draw nothing in this state.
			if (m_dead) {
				if (m_type == 1) {
					m_ani.DrawFrame(g, 6, m_ani.GetFrameNum(6) - 1, posx, posy, attr);
					drawInfo(g);
				}
				break;
			}
			// m_toBeAcitve holds buff type 5 back until the unit is next drawn waiting.
			if (m_toBeAcitve) {
				if (m_sqBuffType == 5) {
					m_toBeAcitve = false;
					m_sqBuffActive = true;
				}
			}
			drawBodyEffectBg(g, attr);
			m_ani.SetCurAni(0);
			m_ani.DrawAni(g, posx, posy, attr);
			if (m_type == 1 && m_aniWeapon != null) {
				m_aniWeapon.SetCurAni(0);
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			}
			drawInfo(g);
			drawState(g);
			drawBodyEffectFr(g, attr);
			break;

		case STAT_ATTACK:
			drawBodyEffectBg(g, attr);
			m_ani.DrawAni(g, posx, posy, attr);
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			if (m_ani.IsEnd())
				Normal();
			drawBodyEffectFr(g, attr);
			break;

		case STAT_FANJI:
			drawBodyEffectBg(g, attr);
			m_ani.DrawAni(g, posx + 5, posy, attr);
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx + 5, posy, attr);
			drawBodyEffectFr(g, attr);
			break;

		case STAT_SKILL:
			drawBodyEffectBg(g, attr);
			// Pet 80 plays its skill at a fixed battle-side point instead of its own position.
			if ((m_type != 0 && m_type != 2) || (m_realId != 80)) {
				m_ani.DrawAni(g, posx, posy, attr);
			}else{
				if (m_fe)
					m_ani.DrawAni(g, Battle.pos_friendx2, Battle.posy1, attr);
				else
					m_ani.DrawAni(g, Battle.pos_enemyx2, Battle.posy1, attr);
			}
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			// Effects for 81 and 82 start at frames 5 and 4 of the body animation, and 81's effect
			// is flipped against the body by attr ^ 2. For 208 and 209 the frame effect shows only
			// when Skill stored the matching sid, and it rewinds when it ends so it can replay
			// while the skill runs.
			if (m_type == 2) {
				if (m_realId == 81) {
					if (m_ani.GetFrameNo() >= 5)
						m_aniEff.DrawAni(g, posx, posy, attr ^ 2);
				} else if (m_realId == 82) {
					if (m_ani.GetFrameNo() >= 4)
						m_aniEff.DrawAni(g, posx, posy, attr);
				} else if (m_realId == 208) {
					if (m_aniBfEff != null) {
						if (m_ani.GetFrameNo() >= 2
								&& m_aniBfEff.sid == 218) {
							m_aniBfEff.drawAni(g, posx, posy);
						}
						if (m_aniBfEff.isEnd()) {
							m_aniBfEff.reSet();
						}
					}
				}else if (m_realId == 209) {
					if (m_aniBfEff != null) {
						if (m_ani.GetFrameNo() >= 2 && m_aniBfEff.sid == 219) {
							if (!m_fe) {
								m_aniBfEff.drawAni(g, Battle.pos_friendx2, Battle.posy2 - 80);
							} else {
								m_aniBfEff.drawAni(g, Battle.pos_enemyx2, Battle.posy2 - 80, 2);
							}
						}
						if (m_aniBfEff.isEnd()) {
							m_aniBfEff.reSet();
						}
					}
				}
			}
			if (m_ani.IsEnd())
				Normal();
			drawBodyEffectFr(g, attr);
			break;

		case STAT_DEFENCE:
			drawBodyEffectBg(g, attr);
			m_ani.DrawAni(g, posx, posy, attr);
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			drawBodyEffectFr(g, attr);
			break;

		case STAT_SHANBI:
			drawBodyEffectBg(g, attr);
			m_ani.SetCurAni(4);
			m_ani.DrawAni(g, posx, posy, attr);
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			if (m_ani.IsEnd())
				Normal();
			drawBodyEffectFr(g, attr);
			break;

		case STAT_DEATH:
			m_ani.SetCurAni(6);
			m_ani.DrawAni(g, posx, posy, attr);
			break;

		case STAT_MOVE:
			break;

		case STAT_STAB:
			// Stab flips opposite to the default player rule, and when finished walks home through
			// Return before going back to waiting.
			attr = 0;
			if (m_fe)
				attr = 2;
			drawBodyEffectBg(g, attr);
			m_ani.DrawAni(g, posx, posy, attr);
			if (m_type == 1 && m_aniWeapon != null)
				m_aniWeapon.DrawAni(g, posx, posy, attr);
			if (m_ani.IsEnd()) {
				Return();
				Normal();
			}
			drawBodyEffectFr(g, attr);
			break;

		case STAT_DISAPPEAR:
			break;
		}

		// Effect animations and debuff overlays go last, over the body.
		drawEffect(g);
	}
	

	/**
	 * Layers drawn under the body; drawBodyEffectFr draws the matching layers over it with the
	 * same conditions, so both halves appear and vanish together.
	 */
	private void drawBodyEffectBg(Graphics g, int attr) {
		if (m_aniSqBuff_Bg != null) {
			if (m_sqBuffActive)
				m_aniSqBuff_Bg.DrawAni(g, posx, posy, attr);
		}
		if (m_aniLingyouD_Bg != null) {
			if (m_dp > 0)
				m_aniLingyouD_Bg.DrawAni(g, posx, posy, attr);
		}
		if (m_aniLingyouD_Bg != null) {
			if (m_yqDp > 0 && m_isYQShieldActived)
				m_aniLingyouD_Bg.DrawAni(g, posx, posy, attr);
		}
	}

	private void drawBodyEffectFr(Graphics g, int attr) {
		if (m_aniLingyouD_Fr != null) {
			if (m_dp > 0)
				m_aniLingyouD_Fr.DrawAni(g, posx, posy, attr);
		}
		if (m_aniLingyouD_Fr != null) {
			if (m_yqDp > 0 && m_isYQShieldActived)
				m_aniLingyouD_Fr.DrawAni(g, posx, posy, attr);
		}

		if (m_aniSqBuff_Fr != null) {
			if (m_sqBuffActive)
				m_aniSqBuff_Fr.DrawAni(g, posx, posy, attr);
		}
	}

	/**
	 * Meant to follow draw each frame. The bubble is at most 180 px wide, centred on posx and kept
	 * inside the screen, and sits above the body by the line count times DEFAULT_LINE_GAP; it is
	 * cleared after 40 calls.
	 */
	public void drawChat(Graphics g) {
		int w, h, x, y, line;
		if (m_chatmsg != null) {
			w = Tools.getW(m_chatmsg) + 2;
			line = Tools.getTextWarpLine(m_chatmsg, 180);
			if (w > 180)
				w = 180;
			x = posx - w / 2;
			if (x < 0)
				x = 0;
			if (x + w > Const.SCREEN_WIDTH)
				x = Const.SCREEN_WIDTH - w;
			h = Tools.DEFAULT_LINE_GAP * line;
			y = posy - Tools.DEFAULT_LINE_GAP * line - m_ani.getHeight() - 2;
			g.setColor(0);
			g.drawRect(x, y, w, h);
			g.setColor(0xffffff);
			g.fillRect(x + 1, y + 1, w - 1, h - 1);
			Tools.drawImage(g, GameEngine.m_imgDigit, 79, 22, 5, 4, posx - 2, y
					+ Tools.DEFAULT_LINE_GAP * line);
			g.setColor(0);
			Tools.DrawTextWarp(g, m_chatmsg, x + 2, y + 1, 180, 0, 0);
			m_chatani++;
			if (m_chatani == 40)
				m_chatmsg = null;
		}
	}

	/**
	 * Writes the name above the body and the icon row, where an h of 12 leaves room for the icons
	 * drawInfo draws. The own character or own battle pet is cyan, others yellow. Waiting players
	 * get the wait marker left of the name, which shifts the name 14 px right.
	 */
	private void drawState(Graphics g) {
		if (m_type == 1) {
			int w, dx, dy, h = 0;
			if (m_negative > 0 || m_assist > 0 || m_boss2Uneg > 0
					|| m_negativeNew > 0 || m_isYQDebuff || m_isChiyanDebuff
					|| m_hasJuexueBuff || m_hasShengshouBuff || m_hasYqjxBuff) {
				h = 12;
			}
			dx = posx;
			dy = posy - getHeight() - h;

			w = Tools.getW(m_name);
			if (m_wait) {
				dx -= (w + 14) / 2;
				m_await.DrawAni(g, dx + 5, dy - (Tools.fh() >> 1), 0);
				dx += 14;
			} else {
				dx -= w / 2;
			}
			if (GameEngine.getChar().getID() == m_id) {
				g.setColor(0, 255, 255);
			} else {
				g.setColor(255, 235, 71);
			}
			// No name is written while m_isInKunLun or isInDXSL() is true.
			if (GameEngine.getChar().m_isInKunLun || m_ge.isInDXSL()){
				
			}else{
				g.drawString(m_name, dx, posy - getHeight() - h - Tools.fh() - 2,
					20);
			}
		} else if (m_type == 2) {
			int w, dx, h = 0;
			if (m_negative > 0 || m_assist > 0 || m_boss2Uneg > 0
					|| m_negativeNew > 0 || m_isYQDebuff || m_isChiyanDebuff
					|| m_hasShengshouBuff) {
				h = 12;
			}
			dx = posx;

			w = Tools.getW(m_name);
			dx -= w / 2;
			Pet p = GameEngine.getChar().getPet(GameEngine.getChar().getBattlePet());
			if (p != null && p.m_id == m_id) {
				g.setColor(0, 255, 255);
			} else {
				g.setColor(255, 235, 71);
			}
			if (GameEngine.getChar().m_isInKunLun || m_ge.isInDXSL()){
				
			}else{
				g.drawString(m_name, dx, posy - getHeight() - h - Tools.fh(), 20);
			}
			
		}
	}

	/**
	 * Draws the status-icon row, then the level with its digits, the shield bars, the HP bar and,
	 * for m_fe units, the MP bar, stacked downwards 6 px apart.
	 */
	private void drawInfo(Graphics g) {
		int dx, dy, h, v, len = 32;
		boolean isYQdeBuffEffected = false;
		{
			h = 0;
			for (int i = 0; i < 8; i++) {
				if (m_negtiveYQ[i] > 0) {
					isYQdeBuffEffected = true;
					break;
				}
			}
			// count tallies every icon to centre the row as posx - count * 9 / 2; for three icons
			// the row starts 13 px left of posx.
			if (m_negative > 0 || m_assist > 0 || m_hasJuexueBuff
					|| m_hasShengshouBuff || m_boss2Uneg > 0
					|| m_negativeNew > 0 || isYQdeBuffEffected
					|| m_hasYqjxBuff) {
				h = 12;
				int count = 0;
				if (m_boss2Uneg > 0)
					count++;
				if (m_negative > 0)
					count++;
				if (m_negativeNew > 0)
					count++;
				if (m_jxBuff != null) {
					for (int i = 0; i < 3; i++) {
						if (m_jxBuff[i] > 0)
							count++;
					}
				}
				if (m_shengshouBuff != null) {
					for (int i = 0; i < MAX_ST_BUFFS; i++) {
						if (m_shengshouBuff[i] > 0)
							count++;
					}
				}
				for (int i = 0; i < 8; i++) {
					if (m_negtiveYQ[i] > 0)
						count++;
				}
				for (int i = 0; i < 2; i++) {
					if (m_yqjxBuff[i] > 0)
						count++;
				}
				if ((m_assist & 1) == 1)
					count++;
				if ((m_assist & 2) == 2)
					count++;
				if ((m_assist & 4) == 4)
					count++;
				if ((m_assist & 8) == 8)
					count++;
				if ((m_assist & 16) == 16)
					count++;
				dx = posx - count * 9 / 2;
				dy = posy - getHeight() + 1;

				// World-boss battles show only the boss2, assist and m_negative icons, in that
				// order.
				if (m_battle.isWorldBoss()) {
					if (m_boss2Uneg > 0) {
						Tools.drawImage(g, m_battle.imgState,
								(m_boss2Uneg - 1) * 12, 0, 12, 12, dx, dy);
						dx += 12;
					}
					
					int as1;
					as1 = 1;
					for (int i = 0; i < 5; i++) {
						if ((m_assist & as1) == as1) {
							Tools.drawImage(g, m_battle.imgState,
									i * 12 + 60, 0, 12, 12, dx, dy);
							dx += 12;
						}
						as1 = as1 << 1;
					}
					if (m_negative > 0) {
						Tools.drawImage(g, m_battle.imgState,
								(m_negative - 1) * 12, 0, 12, 12, dx, dy);
						dx += 12;
					}
				} else {
					if (m_negative > 0) {
						Tools.drawImage(g, m_battle.imgState,
								(m_negative - 1) * 12, 0, 12, 12, dx, dy);
						dx += 12;
						// m_negative 2 adds a badge showing the m_negCeng count.
						if(m_negative == 2){
							Tools.drawImage(g, m_battle.imgState, 96, 24, 16,
									12, dx, dy);
							Tools.drawDigit(g, m_battle.m_imgSdigit, 6, 7,
									dx + 6, dy + 3, m_negCeng, 0, 0);
						dx += 16;
						}
					}
					if (m_negativeNew > 0)
					{
						Tools.drawImage(g, m_battle.imgState,
								(m_negativeNew - 1) * 12, 12, 12, 12, dx, dy);
						dx += 12;
					}
					if (m_hasJuexueBuff) {
						for (int i = 0; i < 3; i++) {
							if (m_jxBuff[i] > 0 && m_jxBuffturn[i] > 0) {
								Tools.drawImage(g, m_battle.imgState,
										(m_jxBuff[i] - 1) * 12, 36, 12, 12, dx,
										dy);
								dx += 12;
							}
						}
					}

					if (m_hasShengshouBuff) {
						for (int i = 0; i < MAX_ST_BUFFS; i++) {
							if (m_shengshouBuff[i] > 0
									&& m_shengshouBuffTurn[i] > 0) {
								Tools.drawImage(g, m_battle.imgState,
										(m_shengshouBuff[i] - 1) * 12, 48, 12,
										12, dx, dy);
								dx += 12;
							}
						}
					}
					if (isYQdeBuffEffected) {
						for (int i = 0; i < 8; i++) {
							if (m_negtiveYQ[i] > 0 && m_ngeYQturn[i] > 0) {
								Tools.drawImage(g, m_battle.imgState,
										(m_negtiveYQ[i] - 1) * 12, 24, 12, 12,
										dx, dy);
								dx += 12;
								
								// Codes up to YQ_DEBUF_MENGDU show their remaining turns while
								// m_isChiyanDebuff is set; the two yinji codes add a stack icon
								// taken from column 120.
								if(m_negtiveYQ[i] <= YQ_DEBUF_MENGDU){
									if(this.m_isChiyanDebuff){
										Tools.drawImage(g, m_battle.imgState, 96, 24, 16,
												12, dx, dy);
										Tools.drawDigit(g, m_battle.m_imgSdigit, 6, 7,
												dx + 6, dy + 3, m_ngeYQturn[i], 0, 0);
										dx += 16;
									}
								}
								
								if (m_negtiveYQ[i] == YQ_DEBUF_HUOYINJI  && this.m_negtiveYQHuoyanYjCeng > 0){
									Tools.drawImage(g,
											m_battle.imgState,
											(m_negtiveYQHuoyanYjCeng - 1) * 12 + 120, 0, 12, 12,
											dx, dy);
									dx += 12;
								}
								
								if (m_negtiveYQ[i] == YQ_DEBUF_BINGYINJI  && this.m_negtiveYQHangbingYjCeng > 0){
									Tools.drawImage(g,
											m_battle.imgState,
											(m_negtiveYQHangbingYjCeng - 1) * 12 + 120, 0, 12, 12,
											dx, dy);
									dx += 12;
								}
							}
						}
					}
					
					// Each yqjx buff takes two icons, its type and its m_yqjxBuffCnt count.
					if (m_hasYqjxBuff) {
						for (int i = 0; i < 2; i++) {
							if (m_yqjxBuff[i] > 0 && m_yqjxBuffTurn[i] > 0) {
								Tools.drawImage(g,
										m_battle.imgState,
										(m_yqjxBuff[i] - 1) * 12 + 112, 24,
										12, 12, dx, dy);
								dx += 12;
								Tools.drawImage(g,
										m_battle.imgState,
										(m_yqjxBuffCnt[i] - 1) * 12 + 120, 0,
										12, 12, dx, dy);
								dx += 12;
							}
						}
					}

					// Assist bits 1, 2, 4, 8 and 16 map to icon columns 60, 72, 84, 96 and 108.
					int as;
					as = 1;
					for (int i = 0; i < 5; i++) {
						if ((m_assist & as) == as) {
							Tools.drawImage(g, m_battle.imgState, i * 12 + 60, 0, 12,
									12, dx, dy);
							dx += 12;
						}
						as <<= 1;
					}
				}
			}

			m_ani.getWidth();
			// Level and bars start 25 px left of posx, and sit above the icon row when h is 12.
			dx = posx - 25;
			dy = posy - getHeight() - 3 - h;

			Tools.drawImage(g, GameEngine.m_imgDigit, 70, 38, 15, 10, dx, dy);
			// 等级前面的头像 begin
			if (m_type == 1) {
				Tools.drawImage(g, m_battle.m_imgBtXiang, (m_xiang - 1) * 16,
					0, 16, 16, dx - 16, dy - 4);
			}
			// 等级前面的头像 end
			dx += 16;
			GameEngine.drawDigit3(g, 0, dx, dy, m_level);
			dx += 10;
			// Steps past the level digits: 10 px for one digit, 20 for two, 30 for three.
			if (m_level > 99)
				dx += 20;
			else if (m_level > 9)
				dx += 10;
			// Each bar fills at most 32 px; for example m_dp 300000 of m_maxdp 600000 fills 16 px.
			// Shield bars stack above the HP bar, each pushing dy down by 6.
			if (m_dp > 0) {
				Tools.drawImage(g, GameEngine.m_imgDigit, 0, 48, 34, 5, dx, dy);
				if (m_dp >= m_maxdp)
					v = len;
				else
					v = (int) ((double) m_dp * len / m_maxdp);
				Tools.drawImage(g, GameEngine.m_imgDigit, 35, 49, v, 3, dx + 1,
						dy + 1);
				dy += 6;
			}
			if (m_yqDp > 0 && m_isYQShieldActived) {
				Tools.drawImage(g, GameEngine.m_imgDigit, 0, 48, 34, 5, dx, dy);
				if (m_yqDp >= m_maxYqDp)
					v = len;
				else
					v = (int) ((double) m_yqDp * len / m_maxYqDp);
				Tools.drawImage(g, GameEngine.m_imgDigit, 35, 49, v, 3, dx + 1,
						dy + 1);
				dy += 6;
			}
			Tools.drawImage(g, GameEngine.m_imgDigit, 0, 28, 34, 5, dx, dy);
			// hp
			double tmpV = (double) m_hp * len / m_maxhp;
			if (m_hp >= m_maxhp) {
				v = len;
			} else {
				v = (int) tmpV;
			}
			Tools.drawImage(g, GameEngine.m_imgDigit, 35, 29, v, 3, dx + 1, dy + 1);

			// unfullHP
			tmpV = (double) m_unfullHp * len / m_maxhp;
			if (m_unfullHp > m_maxhp) {
				tmpV = len;
			}
			if (tmpV > 0){
				v = (int) tmpV;
				g.setColor(0x00f2fcfe);
				g.fillRect(dx + 1 + (len - v), dy + 1, v, 3);
			}
			dy += 6;

			// Only m_fe units show an MP bar.
			if (m_fe) {
				Tools.drawImage(g, GameEngine.m_imgDigit, 0, 33, 34, 5, dx, dy);
				if (m_mp >= m_maxmp)
					v = len;
				else
					v = (int) ((double) m_mp * len / m_maxmp);
				Tools.drawImage(g, GameEngine.m_imgDigit, 35, 34, v, 3, dx + 1,
						dy + 1);
				dy += 6;
			}
		}
	}

	/**
	 * Clamps to m_maxhp, and any call revives a dead unit by clearing m_dead and returning it to
	 * waiting.
	 */
	public void AddHp(int v) {
		Tools.printD("#############AddHp: " + m_bid + "," + m_name + " m_hp:"
				+ m_hp + ",add " + v);
		m_hp += v;
		if (m_hp > m_maxhp)
			m_hp = m_maxhp;

		// Buff type 3 is active while HP is under (level + 5) tenths of max. With level 0 and max
		// 1000 the bound is 50000, so HP 400 (40000) turns it on.
		if (m_sqBuffType == 3) {
			int percent = m_sqBuffLevel + 5;
			double cur = m_hp * 100;
			double maxXPer = m_maxhp * percent * 10;
			if (cur < maxXPer)
				m_sqBuffActive = true;
			else
				m_sqBuffActive = false;
		}

		if (m_dead) {
			m_dead = false;
			Normal();
		}
	}

	public void AddMp(int v) {
		m_mp += v;
		if (m_mp > m_maxmp)
			m_mp = m_maxmp;
	}

	/**
	 * Applies a hit to a player through the buff and yqjx shields, then subtracts it from HP and
	 * re-checks the type 3 buff.
	 */
	public void KillHp(int v) {
		Tools.printD("=============killHp " + m_bid + "," + m_name + ",cur="
				+ m_hp + ",v=" + v);

		// Any hit above 1 ends the m_meffect 4 effect and its turns.
		if (m_meffect == 4) {
			if (v > 1) {
				m_mturn = 0;
				clearEffect();
			}
		}
		if (m_type == 1) {
			if (m_ignoreDpKillHP) {

			} else {
				// Shields absorb first. Type 4 with 300 left takes 300 of a 500 hit and switches
				// off, and an active yqDp of 150 then leaves 50 for HP.
				if (m_sqBuffType == 4) {
					if (m_sqBuffSheildTotal >= v) {
						m_sqBuffSheildTotal -= v;
						v = 0;
					} else {
						v -= m_sqBuffSheildTotal;
						m_sqBuffSheildTotal = 0;
						m_sqBuffActive = false;
					}
				}
				if (m_yqDp > 0 && m_isYQShieldActived) {
					if (m_yqDp >= v) {
						m_yqDp -= v;
						v = 0;
					} else {
						v -= m_yqDp;
						m_yqDp = 0;
						m_isYQShieldActived = false;
					}
				}
			}
		}
		// m_alreadyKilledDp replaces this hit's amount with the stored m_leftKillHpVal, used once
		// and then cleared.
		if (m_alreadyKilledDp) {
			m_hp -= m_leftKillHpVal;
			Tools.printS("killedDp now kill left=" + m_leftKillHpVal);
			m_alreadyKilledDp = false;
			m_leftKillHpVal = 0;
		} else {
			m_hp -= v;
		}

		// m_ignoreDpKillHP only skips the shields for a single hit.
		if (m_ignoreDpKillHP) {
			m_ignoreDpKillHP = false;
		}

		if (m_sqBuffType == 3) {
			int percent = m_sqBuffLevel + 5;
			double cur = m_hp * 100;
			double maxXPer = m_maxhp * percent * 10;
			if (cur < maxXPer)
				m_sqBuffActive = true;
			else
				m_sqBuffActive = false;
		}
		// HP is clamped at 0 and Death starts the animation; m_dead itself is only set by Check or
		// setHp when HP is exactly 0.
		if (m_hp < 0) {
			m_hp = 0;
			Death();
		}
	}

	/**
	 * Subtracts HP directly, without the effects, shields and buff updates of KillHp.
	 */
	public void KillHpSM(int v) {
		Tools.printD("=============KillHpSM " + m_bid + "," + m_name + ",cur="
				+ m_hp + ",v=" + v);
		m_hp -= v;
		if (m_hp < 0) {
			m_hp = 0;
			Death();
		}
	}

	/**
	 * Reduces damage only while m_dp is positive. Zero stays 0 and values up to 1 become 1.
	 * Otherwise the base rate comes from the m_maxdp band (20% below 600000) and is raised by the
	 * m_bxblLv table. For example m_maxdp 700000 gives 25%, level 3 adds 9% to make 27.25%, and
	 * 1000 becomes 727.
	 */
	public int calculateDeDamage(int damage) {
		if (m_dp > 0) {
			if (damage == 0) {
				damage = 0;
			} else if (damage <= 1) {
				damage = 1;
			} else {
				int dRate[] = { 20, 25, 30, 35, 40, 50 };
				int dx = 0;
				if (m_maxdp >= 400000 && m_maxdp < 600000) {
					dx = 0;
				} else if (m_maxdp >= 600000 && m_maxdp < 800000) {
					dx = 1;
				} else if (m_maxdp >= 800000 && m_maxdp < 1000000) {
					dx = 2;
				} else if (m_maxdp >= 1000000 && m_maxdp < 1200000) {
					dx = 3;
				} else if (m_maxdp >= 1200000 && m_maxdp < 1500000) {
					dx = 4;
				} else if (m_maxdp >= 1500000) {
					dx = 5;
				}

				double rate2 = dRate[dx] / 100.0;
				double bileiRate = 0.0;
				int bilieRates[] = { 5, 7, 9, 11, 13, 17, 21, 25, 29, 34, 40, 46,
						52, 65, 80 };
				if (m_bxblLv > 0 && m_bxblLv <= 15) {
					bileiRate = bilieRates[m_bxblLv - 1] / 100.0;
				}
				rate2 = rate2 * (1 + bileiRate);

				damage = (int) (damage * (1 - rate2));
			}
		}
		return damage;
	}

	public void KillMp(int v) {
		m_mp -= v;
		if (m_mp < 0)
			m_mp = 0;
	}

	/**
	 * True when a hit of dam would bring HP to zero or below.
	 */
	public boolean isDying(int dam) {
		return m_hp <= dam;
	}

	public boolean isDying() {
		return m_hp == 0;
	}

	public void Check() {
		if (m_hp == 0)
			m_dead = true;
	}

	public boolean IsDeath() {
		return m_dead;
	}

	public void setHp(int maxhp, int curhp) {
		m_maxhp = maxhp;
		m_hp = curhp;

		if (m_hp == 0)
			m_dead = true;
	}

	public void setWeapon(int wp) {
		m_weapon = (byte) wp;
	}

	/**
	 * Moves only from home (checked on x only), so a second Move before Return or Wait does
	 * nothing.
	 */
	public void Move(int x, int y) {
		if (m_prevx == posx) {
			posx = (short) x;
			posy = (short) y;
		}
	}

	private void Return() {
		posx = m_prevx;
		posy = m_prevy;
	}

	public void Hited() {

	}

	/**
	 * Stands beside the first target: with the target on the m_fe side, an ally gets +20 and an
	 * enemy -40; on the other side an ally gets -20 and an enemy +40. m_action.target[0] must name
	 * a unit findBattleUnit can find. The unit stays there until Wait sends it home.
	 */
	public void Attack() {
		int x, y, id;

		id = m_action.target[0];
		BattleUnit bu = m_battle.findBattleUnit(id);
		x = bu.posx;
		y = bu.posy;

		if (bu.m_fe) {
			if (bu.m_fe == m_fe) {
				x += 20;
			} else {
				x -= 40;
			}
		} else {
			if (bu.m_fe == m_fe) {
				x -= 20;
			} else {
				x += 40;
			}
		}
		Move(x, y);
		m_status = STAT_ATTACK;
		m_ani.SetCurAni(1);
		m_ani.Reset(1);
		m_ani.SetLoop(false);
		if (m_type == 1 && m_aniWeapon != null) {
			m_aniWeapon.SetCurAni(1);
			m_aniWeapon.Reset(1);
			m_aniWeapon.SetLoop(false);
		}
	}

	public void Stab() // 突刺
	{
		int x, y, id;

		// Unlike Attack, a missing target leaves the unit unchanged, and the 20 px offset depends
		// only on the target's side.
		id = m_action.target[0];
		BattleUnit bu = m_battle.findBattleUnit(id);
		if (bu != null) {
			x = bu.posx;
			y = bu.posy;
			if (bu.m_fe) {
				x -= 20;
			} else {
				x += 20;
			}
			Move(x, y);
			m_status = STAT_STAB;
			m_ani.SetCurAni(1);
			m_ani.Reset(1);
			m_ani.SetLoop(false);
			if (m_type == 1 && m_aniWeapon != null) {
				m_aniWeapon.SetCurAni(1);
				m_aniWeapon.Reset(1);
				m_aniWeapon.SetLoop(false);
			}
		}
	}

	public void Disappear() {
		m_status = STAT_DISAPPEAR;
	}

	/**
	 * Moves to within 10 px of the unit being protected, on the side chosen by that unit's m_fe.
	 */
	public void Protect(int id) {
		int x, y;
		BattleUnit bu = m_battle.findBattleUnit(id);
		x = bu.posx;
		y = bu.posy;

		if (bu.m_fe)
			x -= 10;
		else
			x += 10;
		Move(x, y);
	}

	/**
	 * Uses animation 1 without a reset and is drawn 5 px right; draw() never ends this state, so
	 * another action must follow.
	 */
	public void Fanji() {
		m_status = STAT_FANJI;
		m_ani.SetCurAni(1);
		if (m_type == 1 && m_aniWeapon != null) {
			m_aniWeapon.SetCurAni(1);
		}
	}

	/**
	 * Players and battle-only pets play animation 2 once. Pets 208 and 209 also build a frame
	 * effect that draw() overlays.
	 */
	public void Skill(int sid)
	{
		if (m_type == 1) {
			m_status = STAT_SKILL;
			if (m_ani != null) {
				m_ani.SetCurAni(2);
				m_ani.Reset(2);
				m_ani.SetLoop(false);
			}
			if (m_aniWeapon != null) {
				m_aniWeapon.SetCurAni(2);
				m_aniWeapon.Reset(2);
				m_aniWeapon.SetLoop(false);
			}
		} else {
			if (isYaQingOnlyForBattle()) {
				m_status = STAT_SKILL;
				m_ani.SetCurAni(2);
				m_ani.Reset(2);
				m_ani.SetLoop(false);
				if (m_realId == 208) {
					m_aniBfEff = new AnimationByFrame();
					m_aniBfEff.initByFrame(
							"/res/pic/AnimBf/YQskill_Eff1/f_", 13);
					m_aniBfEff.setAnchor(132, 530);
					m_aniBfEff.setLoop(false);
				}else if (m_realId == 209) {
					m_aniBfEff = new AnimationByFrame();
					m_aniBfEff.initByFrame(
							"/res/pic/AnimBf/YQskill_Eff2/f_", 10);
					m_aniBfEff.setLoop(false);
				}
				// sid 0 drops the frame effect; otherwise sid is stored so draw shows it only for
				// 218 or 219.
				if (sid == 0) {
					m_aniBfEff = null;
				}
				if (m_aniBfEff != null) {
					m_aniBfEff.sid = sid;
				}
			} else {
				m_status = STAT_SKILL;
				// Pets 80 to 84 swap to a separate "_atk" set played from index 0, and Normal
				// swaps back to the "_ft" set; other pets only change status.
				if (m_realId >= 80 && m_realId <= 84) {
					if (m_jie > 0) {
						m_ani = m_aniMgr.getAni("btm" + m_realId + "_j" + m_jie
								+ "_atk", "btm" + m_realId + "_atk");
					} else {
						m_ani = m_aniMgr.getAni("btm" + m_realId + "_atk",
								"btm" + m_realId + "_atk");
					}
					if (m_realId == 81) {
						m_aniEff = m_aniMgr.getAni("castBtm81", "castBtm81");
						m_aniEff.SetCurAni(0);
						m_aniEff.SetLoop(false);
					} else if (m_realId == 82) {
						m_aniEff = m_aniMgr.getAni("castBtm82", "castBtm82");
						m_aniEff.SetCurAni(0);
						m_aniEff.SetLoop(false);
					}
					m_ani.SetCurAni(0);
					m_ani.SetLoop(false);
				}
			}
		}
	}
	
	/**
	 * True for m_id 65 to 70, 207 to 209, or any id isLimitedPet accepts; needs m_ge, so setBattle
	 * must have run.
	 */
	private boolean isYaQingOnlyForBattle(){
		if(m_id >= 65 && m_id <= 70 || (m_ge.isLimitedPet(m_id) || m_id >= 207 && m_id <= 209)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Sets m_defence, which reset and Death clear again.
	 */
	public void Defence() {
		m_defence = true;
		m_status = STAT_DEFENCE;
		m_ani.SetCurAni(3);
		m_ani.SetLoop(false);
		if (m_type == 1 && m_aniWeapon != null) {
			m_aniWeapon.SetCurAni(3);
			m_aniWeapon.Reset(3);
			m_aniWeapon.SetLoop(false);
		}
	}

	public void Alive() {
		m_status = STAT_WAIT;
		m_ani.SetCurAni(0);
		m_ani.SetLoop(true);
		m_ani.Reset();
	}

	/**
	 * Plays animation 5 once while keeping m_status at STAT_WAIT.
	 */
	public void Use() {
		m_status = STAT_WAIT;
		m_ani.SetCurAni(5);
		m_ani.Reset(5);
		m_ani.SetLoop(false);
		if (m_type == 1 && m_aniWeapon != null) {
			m_aniWeapon.SetCurAni(5);
			m_aniWeapon.Reset(5);
			m_aniWeapon.SetLoop(false);
		}
	}

	/**
	 * Goes home first, then loops animation 0 from the start; reset() calls this after clearing
	 * m_defence.
	 */
	public void Wait() {
		Return();
		m_status = STAT_WAIT;
		m_ani.SetCurAni(0);
		m_ani.SetLoop(true);
		m_ani.Reset();
		if (m_type == 1 && m_aniWeapon != null)
			m_aniWeapon.Reset();
	}

	/**
	 * Reached from draw when attack, skill, dodge or stab animations end, and from AddHp on
	 * revival. It does not move the unit home; only Stab's end and Wait do.
	 */
	private void Normal() {
		m_status = STAT_WAIT;
		if ((m_type == 0 || m_type == 2) && m_realId >= 80 && m_realId <= 84) {
			if (m_jie > 0) {
				m_ani = m_aniMgr.getAni("btm" + m_realId + "_j" + m_jie
						+ "_ft", "btm" + m_realId + "_ft");
			} else {
				m_ani = m_aniMgr.getAni("btm" + m_realId + "_ft", "btm"
						+ m_realId + "_ft");
			}
			m_ani.SetCurAni(0);
			m_ani.SetLoop(true);
		} else {
			m_ani.SetCurAni(0);
			m_ani.SetLoop(true);
		}
	}

	public void Dodge() {
		m_status = STAT_SHANBI;
		m_ani.SetCurAni(4);
		m_ani.Reset(4);
		m_ani.SetLoop(false);
		if (m_type == 1 && m_aniWeapon != null) {
			m_aniWeapon.SetCurAni(4);
			m_aniWeapon.Reset(4);
			m_aniWeapon.SetLoop(false);
		}
	}

	/**
	 * Only sets status and animation 6; m_dead is left for Check or setHp.
	 */
	public void Death() {
		m_defence = false;
		m_status = STAT_DEATH;
		m_ani.SetCurAni(6);
	}
}
