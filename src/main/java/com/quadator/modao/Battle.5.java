package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

/**
 * Plays back a battle as a list of timed moves over up to six friendly and six enemy units.
 */
public class Battle implements ListLineImpl {

    /**
     * Screen coordinates of fixed spots: two enemy columns, one friendly column and three rows.
     */
    public static int pos_enemyx1 = 86;
    public static int pos_enemyx2 = 185;
    public static int pos_friendx2 = 405;
    public static int posy1 = 148;
    public static int posy2 = 297;
    public static int posy3 = 445;
    
    /**
     * doBattle tells move types apart by value only, tested in the order of its else-if chain.
     */
    public  static byte MOVE_TYPE_NONE;				
    public  static byte MOVE_TYPE_ATTACK;            //攻击
    public  static byte MOVE_TYPE_HPMOVE;        		//移动血
    public  static byte MOVE_TYPE_FANJI;           //反击
    public  static byte MOVE_TYPE_FLASH;           //闪现
    public  static byte MOVE_TYPE_DEFANCE;         //防御
    public  static byte MOVE_TYPE_HITED;           //击中
    public  static byte MOVE_TYPE_BAOJI;           //暴击
    public  static byte MOVE_TYPE_RUNAWAY;         //逃跑
    public  static byte MOVE_TYPE_CALL;            //召唤
    public  static byte MOVE_TYPE_CATCH;          //捕捉
    public  static byte MOVE_TYPE_SKILL;
    public  static byte MOVE_TYPE_HPADD;          //增加
    public  static byte MOVE_TYPE_EFFECT;         //特效
    public  static byte MOVE_TYPE_USE;
    public  static byte MOVE_TYPE_DIE;            //死亡
    public  static byte MOVE_TYPE_MPMOVE;      //扣魔法
    public  static byte MOVE_TYPE_DODGE;           //躲闪
    public  static byte MOVE_TYPE_MPADD;      		//增加蓝量
    public  static byte MOVE_TYPE_PROTECT;         //保镖
    public  static byte MOVE_TYPE_STAB;            //戳刺
    public  static byte MOVE_TYPE_CAST;            //施法
    public  static byte MOVE_TYPE_SELFMURDER;     //自杀
    public  static byte MOVE_TYPE_ESCAPE;        //逃离
    public  static byte MOVE_TYPE_DISAPPEAR;     //消失
    public  static byte MOVE_TYPE_WSHIELD;
    public  static byte MOVE_TYPE_JIFENG;
    public  static byte MOVE_TYPE_CLEAR_MOVE;
    public  static byte MOVE_TYPE_HPEFF;
    public  static byte MOVE_TYPE_HPMOVE_SM;
    public  static byte MOVE_TYPE_PROHPMOVE;
    public  static byte MOVE_TYPE_PRODAM_HPMOVE;
    public  static byte MOVE_TYPE_ST_ALIVE;	//复活
    
    /**
     * Moves are kept in frame order; m_tick is the frame being played.
     */
    private BattleMove[] m_move;
    private BattleUnit[] m_friend;
    private BattleUnit[] m_enemy;
    private int m_tick;

    /**
     * m_mfrom is the first move not yet played, m_nmove counts the used entries, and m_curp is the
     * unit acting now, numbered like move actors.
     */
    private byte m_mfrom;
    private byte m_nmove;
    private byte m_curp;

    
	/**
	 * Plays every move whose frame equals m_tick, starting from m_mfrom. Moves must be sorted by
	 * frame: the first move with a later frame is stored in m_mfrom and ends the call, so the next
	 * tick resumes there without rescanning. Moves with an earlier frame are passed over.
	 */
	private void doBattle() {
		// x and y carry over between moves in one call. When a branch finds an empty slot, its
		// animation uses the last position set, or -1 if none was set.
		int x = -1;
		int y = -1;
		String tip = "";
		
		for (int i = m_mfrom; i < m_nmove; i++) {
			if (m_move[i] == null)
				continue; 

			if (m_move[i].frame == m_tick) {
				
				if (m_move[i].type == MOVE_TYPE_NONE) {
					
					// Returns at once, so later moves in the same frame are not played in this
					// call.
					nextMove();
					return;

				} else if (m_move[i].type == MOVE_TYPE_ATTACK) {
					
					// Actors 0 to 5 index m_friend; 6 and up index m_enemy at actor - 6, so actor
					// 8 is m_enemy[2].
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Attack();
							// Sound 0 plays only for m_type 1 units with a weapon animation; every
							// other attacker uses sound 2.
							if(m_friend[m_move[i].actor].m_type == 1){
								if(m_friend[m_move[i].actor].m_aniWeapon != null){
									PlaySound(0,1);
								} else {
									PlaySound(2,1);
								}
							} else{
								PlaySound(2,1);
							}
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Attack();
							if(m_enemy[m_move[i].actor - 6].m_type == 1){
								if(m_enemy[m_move[i].actor - 6].m_aniWeapon != null){
									PlaySound(0,1);
								} else {
									PlaySound(2,1);
								}
							} else{
								PlaySound(2,1);
							}
						}
					}

				} else if (m_move[i].type == MOVE_TYPE_STAB){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Stab();
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							PlaySound(0,1);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Stab();
							
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							PlaySound(0,1);
						}
					}
					addCastAni(x,y);
					
					BattleUnit target;
					BattleUnit bu;
					if(m_move[i].actor < 6){
						// The target is the first entry of the actor's own action.
						target = findBattleUnit(m_friend[m_move[i].actor].m_action.target[0]);
						bu = m_friend[m_move[i].actor];
					}else{
						target = findBattleUnit(m_enemy[m_move[i].actor - 6].m_action.target[0]);
						bu = m_enemy[m_move[i].actor - 6];
					}
					if(target != null){
						x = target.posx;
						y = target.posy;
						// m_xuli selects extra animation 3 at the target instead of 1.
						if(bu.m_xuli){
							addExtraAnim(x, y, 3);
						}else{
							addExtraAnim(x, y, 1);
						}
					}
					
				}else if (m_move[i].type == MOVE_TYPE_HPMOVE){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							// Taking damage ends a negative state of 4.
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
						}
					}
					addNumberAni(x, y, m_move[i].value);		
					
					int dam = m_move[i].value;
						BattleUnit bu;
						if(m_move[i].actor < 6){
							bu = m_friend[m_move[i].actor];
						}else{
							bu = m_enemy[m_move[i].actor - 6];
						}
						if(bu != null){
							// Effect 4 ends only on damage above 1, effect 5 on damage of 1 or
							// more, so a 1-point hit clears 5 but keeps 4.
							if(bu.m_meffect == 4){
								if(dam > 1){
									bu.clearEffect();
								}
							}else if(bu.m_meffect == 5){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}
					
				} else if (m_move[i].type == MOVE_TYPE_HPMOVE_SM) {
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							m_friend[m_move[i].actor].KillHpSM(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							m_enemy[m_move[i].actor - 6].KillHpSM(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
						}
					}
					addNumberAni(x, y, m_move[i].value);		
										
				} else if (m_move[i].type == MOVE_TYPE_CLEAR_MOVE) {
					
					BattleUnit bu;
					if(m_move[i].actor < 6){
						bu = m_friend[m_move[i].actor];
					}else{
						bu = m_enemy[m_move[i].actor - 6];
					}
					int dam = m_move[i].value;
						if(bu != null){
							// Only effect 6 reacts to this move, and only when value is 1 or more;
							// nothing is drawn.
							if(bu.m_meffect == 6){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}					
										
				} else if (m_move[i].type == MOVE_TYPE_PROHPMOVE) {
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
							// The number is moved 100 sideways by m_bid parity and drawn 20 lower.
							// An even-m_bid friend at x 405 shows it at 305; an even-m_bid enemy
							// at 86 shows it at 186.
							if(m_friend[m_move[i].actor].m_bid % 2 == 0){
								x = m_friend[m_move[i].actor].posx - 100;
							}else{
								x = m_friend[m_move[i].actor].posx + 100;
							}
							y = m_friend[m_move[i].actor].posy + 20;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							short posx = m_enemy[m_move[i].actor - 6].posx;
							short posy = m_enemy[m_move[i].actor - 6].posy;
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
							if(m_enemy[m_move[i].actor - 6].m_bid % 2 == 0){
								x = m_enemy[m_move[i].actor - 6].posx + 100;
							}else{
								x = m_enemy[m_move[i].actor - 6].posx - 100;
							}
							y = m_enemy[m_move[i].actor - 6].posy + 20;
						}
					}
					addNumberAni(x, y, m_move[i].value);	
										
				} else if (m_move[i].type == MOVE_TYPE_PRODAM_HPMOVE) {
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
							// Same sideways shift as PROHPMOVE, but at the unit's own height.
							if(m_friend[m_move[i].actor].m_bid % 2 == 0){
								x = m_friend[m_move[i].actor].posx - 100;
							}else{
								x = m_friend[m_move[i].actor].posx + 100;
							}
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
							if(m_enemy[m_move[i].actor - 6].m_bid % 2 == 0){
								x = m_enemy[m_move[i].actor - 6].posx + 100;
							}else{
								x = m_enemy[m_move[i].actor - 6].posx - 100;
							}
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addNumberAni(x, y, m_move[i].value);	
										
				} else if(m_move[i].type == MOVE_TYPE_FANJI){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Fanji();
							PlaySound(0,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Fanji();
							PlaySound(0,1);
						}
					}

				}else if (m_move[i].type == MOVE_TYPE_FLASH){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							PlaySound(3,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							PlaySound(3,1);
						}
					}
					addCastAni(x, y);
					
				} else if(m_move[i].type == MOVE_TYPE_CAST){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Skill(m_move[i].value);
							PlaySound(3,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Skill(m_move[i].value);
							PlaySound(3,1);
						}
					}

				} else if(m_move[i].type == MOVE_TYPE_DEFANCE){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Defence();
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Defence();
						}
					}
					
				} else if(m_move[i].type == MOVE_TYPE_ST_ALIVE){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Alive();
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Alive();
						}
					}
					
				} else if(m_move[i].type == MOVE_TYPE_HITED){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							// Subtracting half the height lifts the hit mark halfway up the unit.
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight()/2;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight()/2;
						}
					}
					addHitAni(x, y);
					
				} else if(m_move[i].type == MOVE_TYPE_BAOJI){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight()/2;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight()/2;
						}
					}
					addBaojiAni(x,y);
					
				} else if(m_move[i].type == MOVE_TYPE_RUNAWAY){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							if(m_friend[m_move[i].actor].m_action.actres == 1){
								tip = m_friend[m_move[i].actor].m_name + "逃跑";
								m_friend[m_move[i].actor] = null;
								// An even slot also empties the slot after it, so actor 2 leaving
								// also clears m_friend[3]. The largest even slot is 4, so actor +
								// 1 stays within the six slots.
								if(m_move[i].actor % 2 == 0){
									m_friend[m_move[i].actor + 1] = null;
								}
							}else{
								tip = "逃跑失败";
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							if(m_enemy[m_move[i].actor - 6].m_action.actres == 1){
								tip = m_enemy[m_move[i].actor - 6].m_name + "逃跑";
								m_enemy[m_move[i].actor - 6] = null;
								// Same pairing for enemies: actor 10 clears m_enemy[4] and
								// m_enemy[5].
								if((m_move[i].actor - 6) % 2 == 0){
									m_enemy[m_move[i].actor - 6 + 1] = null;
								}
							}else{
								tip = "逃跑失败";
							}
						}
					}
					addTipAni(tip);
					
				} else if(m_move[i].type == MOVE_TYPE_CALL){		     
					// The row follows the actor: friends 0 and 2 take posy1 and posy2 and any
					// other takes posy3, in column pos_friendx2. Enemies 6 and 8 map the same way
					// in column pos_enemyx2.
					if(m_move[i].actor < 6){
						x = pos_friendx2;
						if(m_move[i].actor == 0){
							y = posy1;
						}else if(m_move[i].actor == 2){
							y = posy2;
						}else{
							y = posy3;
						}
					}else{
						x = pos_enemyx2;
						if(m_move[i].actor == 6){
							y = posy1;
						}else if(m_move[i].actor == 8){
							y = posy2;
						}else{
							y = posy3;
						}
					}
					// The summon result comes from the unit whose turn it is (m_curp), not from
					// the actor. Only action 5 with actres 1 places newbu[0]; otherwise a failure
					// tip is shown. The call animation plays either way.
					if (m_curp < 6){
						if(m_friend[m_curp].m_action.action == 5){
							if(m_friend[m_curp].m_action.actres == 1){
								m_friend[m_curp].m_action.newbu[0].setPos(x,y);
							} else {
								addTipAni("召唤失败");
							}
						}
					}else{
						if(m_enemy[m_curp - 6].m_action.action == 5){
							if(m_enemy[m_curp - 6].m_action.actres == 1){
								m_enemy[m_curp - 6].m_action.newbu[0].setPos(x,y);
							} else {
								addTipAni("召唤失败");
							}
						}
					}
					addCallAni(x,y);
				
				} else if(m_move[i].type == MOVE_TYPE_CATCH){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					if (m_curp < 6){
						if(m_friend[m_curp] != null){
							// Only actres 0 or 1 shows the catch message; addCatchAni runs
							// regardless.
							if(m_friend[m_curp].m_action.actres == 0 || m_friend[m_curp].m_action.actres == 1){
								addTipAni(m_friend[m_curp].m_action.actmsg);
							}
						}
					}else{
						if(m_enemy[m_curp - 6] != null){
							if(m_enemy[m_curp - 6].m_action.actres == 0 || m_enemy[m_curp - 6].m_action.actres == 1){
								addTipAni(m_enemy[m_curp - 6].m_action.actmsg);
							}
						}
					}
					addCatchAni(x,y);
					
				} else if(m_move[i].type == MOVE_TYPE_SKILL){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					   
					// Here value is the skill id. Ids 155 and 156 play at the actor. The listed
					// ids use fixed spots picked by the caster's side, and any other id plays at
					// the actor with the flag false.
					if(m_move[i].value == 156 || m_move[i].value == 155){
						   addBackAni(x,y,m_move[i].value);

					} else if(m_move[i].value == 31){
						   
						// A friend casting 31 draws at (405 + 50, 297 - 160) = (455, 137); an
						// enemy caster draws at (136, 137).
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 215){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 - 140;
							addSkillAni(x,posy1 - 66,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 240;
							addSkillAni(x,posy1 - 66,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 216){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 + 60,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 + 60,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 217){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 110;
							addSkillAni(x,posy2 + 10,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 110;
							addSkillAni(x,posy2 + 10,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 211){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 218){
						   
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2,m_move[i].value,false);
						}
					} else if(m_move[i].value == 219){
						   
						if (m_move[i].actor < 6){
							x = pos_friendx2;
							addSkillAni(x,posy2 - 80,m_move[i].value,false);
						} else {
							x = pos_enemyx2;
							addSkillAni(x,posy2 - 80,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 220){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 100;
							addSkillAni(x,posy2,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 221){
						
						if (m_move[i].actor < 6){
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 222){
						
						if (m_move[i].actor < 6){
							// Sets a second point on the caster's side, then plays the animation
							// over the opposite side.
							x = pos_enemyx1 + 100;
							addSkillBF2Pos(pos_friendx2 + 100, posy2);
							addSkillAni(x,posy2,m_move[i].value,false);
						} else {
							x = pos_friendx2 + 100;
							addSkillBF2Pos(pos_enemyx1 + 100, posy2);
							addSkillAni(x,posy2,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 223){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 160;
							addSkillAni(x,posy2 + 60,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2 + 60,m_move[i].value,true);
						}
						
					} else {
						   addSkillAni(x,y,m_move[i].value,false);
					}
					
				} else if (m_move[i].type == MOVE_TYPE_WSHIELD){
						
						if (m_move[i].actor < 6){
							if(m_friend[m_move[i].actor] != null){
								x = m_friend[m_move[i].actor].posx;
								y = m_friend[m_move[i].actor].posy;
							}
						}else{
							if(m_enemy[m_move[i].actor - 6] != null){
								x = m_enemy[m_move[i].actor - 6].posx;
								y = m_enemy[m_move[i].actor - 6].posy;
							}
						}
						// Only skill 180 has a shield animation.
						if(m_move[i].value == 180){
							addSkillAni(x, y, m_move[i].value,false);
						}
						
				} else if (m_move[i].type == MOVE_TYPE_HPADD){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].AddHp(m_move[i].value);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].AddHp(m_move[i].value);
						}
					}
					addGreenNumberAni(x, y, m_move[i].value);
					
				} else if(m_move[i].type == MOVE_TYPE_HPEFF){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
						}
					}
					addGrayNumberAni(x, y, m_move[i].value);		
					Tools.printD("HPEFF " + m_move[i].value);
					
					int dam = m_move[i].value;
						BattleUnit bu;
						if(m_move[i].actor < 6){
							bu = m_friend[m_move[i].actor];
						}else{
							bu = m_enemy[m_move[i].actor - 6];
						}
						if(bu != null){
							if(bu.m_meffect == 4){
								if(dam > 1){
									bu.clearEffect();
								}
							}else if(bu.m_meffect == 5){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}
					
				} else if (m_move[i].type == MOVE_TYPE_EFFECT){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							// The effect icon sits 16 left of the unit and 20 above its top.
							x = m_friend[m_move[i].actor].posx - 16;
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight() - 20;
							// The sound for effect 3 plays for friendly units only.
							if(m_move[i].value == 3){
								PlaySound(1,1);
							}
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx - 16;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight() - 20;
						}
					}
					addEffectAni(x, y, m_move[i].value);
					
				} else if (m_move[i].type == MOVE_TYPE_USE) {
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addUseAni(x, y);
					
				} else if (m_move[i].type == MOVE_TYPE_DIE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addDieAni(x, y);
					
				} else if (m_move[i].type == MOVE_TYPE_MPMOVE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].KillMp(m_move[i].value);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].KillMp(m_move[i].value);
						}
					}
					Tools.printD("MPmove " + m_move[i].value + ",actor="+m_move[i].actor);
						addMPNumberAni(x, y, m_move[i].value);
				} else if (m_move[i].type == MOVE_TYPE_DODGE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Dodge();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Dodge();
						}
					}
					
				} else if (m_move[i].type == MOVE_TYPE_MPADD) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							// The mana number is drawn 20 right and 22 below the unit's position.
							x = m_friend[m_move[i].actor].posx + 20;
							y = m_friend[m_move[i].actor].posy + 22;
							m_friend[m_move[i].actor].AddMp(m_move[i].value);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx + 20;
							y = m_enemy[m_move[i].actor - 6].posy + 22;
							m_enemy[m_move[i].actor - 6].AddMp(m_move[i].value);
						}
					}
					addMPNumberAni(x, y, m_move[i].value);
					
				} else if(m_move[i].type == MOVE_TYPE_PROTECT){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							// Passes the move's target index along.
							m_friend[m_move[i].actor].Protect(m_move[i].target);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Protect(m_move[i].target);
						}
					}

				} else if(m_move[i].type == MOVE_TYPE_SELFMURDER){
					
					// Self-destruct reuses the attack animation and adds a tip.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Attack();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Attack();
						}
					}
					addTipAni("发动血爆");
					
				} else if(m_move[i].type == MOVE_TYPE_ESCAPE){
					
					// This branch reads only m_enemy, so the actor must be 6 or more. hit[0] == 1
					// means success and removes the unit.
					if(m_enemy[m_move[i].actor - 6] != null && m_enemy[m_move[i].actor - 6].m_action.hit[0] == 1){
						addTipAni("逃跑成功");
						m_enemy[m_move[i].actor - 6] = null;
					}else{
						addTipAni("逃跑失败");
					}
					
				} else if (m_move[i].type == MOVE_TYPE_DISAPPEAR) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Disappear();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Disappear();
						}
					}
				} else if (m_move[i].type == MOVE_TYPE_JIFENG){
					// Placed by target rather than actor.
					if (m_move[i].target < 6) {
						if(m_friend[m_move[i].target] != null){
							x = m_friend[m_move[i].target].posx;
							y = m_friend[m_move[i].target].posy;
						}
					} else {
						if(m_enemy[m_move[i].target - 6] != null){
							x = m_enemy[m_move[i].target - 6].posx;
							y = m_enemy[m_move[i].target - 6].posy;
						}
					}
					addExtraAnim(x, y, 5);
				}
				
			} else if (m_move[i].frame > m_tick) {
				
				m_mfrom = (byte) i;
				return;
			}
		}		
	}
}
