package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl{
	private static int m_curPskillType;  
	private static int m_curRskillType;  

    private BattleUnit[] m_enemy;
    private BattleUnit[] m_friend;

    private byte m_st2;
    private long m_start;
    private long m_tinterval;
    private byte m_nactopt;
    private byte[] m_actopt;
    private byte actsel;
    private byte targetsel;
    private int[] m_skillSel;

    public byte m_mode;
    public byte m_st;
    public byte m_ptarget;
    private byte m_action;
    private int m_actionv;
    
    private byte m_mind;
    private boolean m_curplayer;
    private byte m_curp;
    private boolean m_delay;

    private int m_tick;
	private GameEngine m_ge;
    
    private int m_skillSx, m_skillSy, m_skillUnitW, m_skillUnitH, tabWidth; 

    private byte m_tiptime;
    private String m_tipmsg;
    
    public ReadStream recvedBattleDat;    

    /**
     * Outside DEBUG this waits at least two ticks. A finished battle goes straight to state 7.
     * Otherwise a new turn opens only 3000 ms after m_tinterval.
     */
    private void preBattle() {
        boolean gogo = true;
        if (!Tools.DEBUG && m_tick < 2) {
            gogo = false;
        }
        if (gogo) {
            if (isBattleOver()) {
                m_st = 7;
                m_tick = 0;
            } else if (System.currentTimeMillis() - m_tinterval >= 3000) {
                m_start = System.currentTimeMillis();
                if (m_mode == 0) {
                    preAction();
                }
                m_st = 3;
                m_st2 = 1;
                targetsel = (byte) getPrevTarget();
                m_curp = m_mind;
                m_delay = false;
                // For a manual player the turn is requested here, and m_delay stops runAction from
                // requesting it a second time.
                if (!GameEngine.getChar().autobt) {
                    m_ge.reqBattleTurn();
                    m_delay = true;
                }
            }
        }
    }

    /**
     * The message lasts for 5 counts of m_tiptime.
     */
    public void showBattleMsg(String msg) {
        m_tipmsg = msg;
        m_tiptime = 5;
    }

    private void runAction() {
        // An auto battle acts once per turn, 1000 ms after the turn opened. m_delay keeps later
        // ticks from repeating it.
        if (!m_delay && GameEngine.getChar().autobt && System.currentTimeMillis() - m_start > 1000) {
            if (m_mode == 0 && GameEngine.m_canUseSavedAct) {
                doAutoAction();
            } else {
                m_ge.reqBattleTurn();
            }
            m_delay = true;
        }
    }

    /**
     * This is a state machine advanced once per tick. m_tick counts the ticks since the last reset
     * and gates each wait.
     */
    public void runBattle() {
        m_tick++;
        switch (m_st) {
            case 0:
                // State 0 holds for eight ticks before loading.
                if (m_tick == 8) {
                    m_st = 1;
                    m_tick = 0;
                }
                break;
            case 1:
                loadBattle();
                break;
            case 2:
                preBattle();
                break;
            case 3:
                runAction();
                break;
            case 4:
                boolean gogo = true;
                // States 4 and 7 wait two ticks, except for a DEBUG exp-fb battle, which goes at
                // once.
                if (m_tick < 2) {
                    gogo = false;
                }
                if (Tools.DEBUG && m_ge.isExpFbBattle()) {
                    gogo = true;
                }
                if (gogo) {
                    checkMove();
                }
                break;
            case 6:
                doBattle();
                break;
            case 7:
                gogo = true;
                if (m_tick < 2) {
                    gogo = false;
                }
                if (Tools.DEBUG && m_ge.isExpFbBattle()) {
                    gogo = true;
                }
                if (gogo) {
                    // The current battle is ended before a buffered enter-battle packet is
                    // replayed. The buffer is cleared so the packet is used only once.
                    m_ge.endBattle();                    
                    if(recvedBattleDat!=null){
                    	Tools.print("battle just go a battle !!!");
                    	m_ge.recvEnterBattle(recvedBattleDat);
                    	recvedBattleDat=null;
                    }                    
                    if (isWorldBoss()) {
                        m_ge.reqWorldBoss();
                    }
                }
                break;
        }
    }

    // -2: no enemy alive, -1: more than one alive, otherwise the bid of the only one
    private int getTarget() {
        int c = 0;
        int t = 0;
        for (int i = 0; i < 6; ++i) {
            if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                t = i;
                ++c;
            }
        }
        return (c == 0 ? -2 : (c > 1 ? -1 : m_enemy[t].m_bid));
    }

    /**
     * m_ptarget is one-based, and 0 means no earlier target. Otherwise this falls back to the
     * first living enemy, or to slot 0 when none is alive.
     */
    private int getPrevTarget() {
        if (m_ptarget > 0 && !m_enemy[m_ptarget - 1].m_dead) {
            return m_ptarget - 1;
        }
        int t = 0;
        for (int i = 0; i < 6; ++i) {
            if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                t = i;
                break;
            }
        }
        return t;
    }

    /**
     * Auto mode shrinks the menu to the single option 10. When saved actions are enabled, it acts
     * at once if a turn is open (state 3). Otherwise the switch is sent as action 10 with 1 for on
     * and 0 for off.
     */
    private void doAuto(boolean yes) {
        Role char1 = GameEngine.getChar();
        if (yes) {
            char1.autobt = true;
            char1.autoturn = m_ge.getAutoTurn();
            m_actopt[0] = 10;
            m_nactopt = 1;
            actsel = 0;
            if (GameEngine.m_canUseSavedAct) {
                if (m_st == 3) {
                    doAutoAction();
                }
            } else {
                m_ge.reqBattleAction(10, 1);
            }
        } else {
            cancelAuto();
            if (GameEngine.m_canUseSavedAct) {
                // When auto is cancelled outside an open turn, manual control only starts next
                // turn.
                if (m_st != 3) {
                    m_ge.addScrollTip("下回合转为手动战斗!");
                }
            } else {
                m_ge.reqBattleAction(10, 0);
            }
        }
        guideAction = -1;
        guideAction2 = -1;
    }

    /**
     * m_btActionVal holds two saved choices: [0..2] are action, value and target for the player,
     * and [3..5] are the same for the second actor. Action 0 counts as a plain attack (1).
     */
    private void doAutoAction() {
        boolean isDone = false;
        int action = GameEngine.m_btActionVal[0];
        int actionV = GameEngine.m_btActionVal[1];
        Role char1 = GameEngine.getChar();
        int btind = char1.getBattlePet();
        char1.getPet(btind);
        // The player's choice is used only on the player's own turn. If it is not done, the second
        // set is tried.
        if (m_curplayer) {
            if (action == 0) {
                action = 1;
            }
            if (action == 1) {
                // getTarget may return -1 or -2, and that value is passed on as the target.
                int tar = getTarget();
                isDone = doAction(1, 0, tar);
            } else if (action == 2) {
                isDone = doAction(2, actionV, GameEngine.m_btActionVal[2]);
            } else if (action == 3) {
                isDone = doAction(3, actionV, GameEngine.m_btActionVal[2]);
            } else if (action == 4) {
                isDone = doAction(4, 0, 0);
            } else if (action == 5) {
                isDone = doAction(5, actionV, 0);
            } else if (action == 6) {
                isDone = doAction(6, 0, 0);
            } else if (action == 7) {
                // Action 7 aims at the friend slot after m_mind in the first set, but at m_mind
                // itself in the second set. An empty slot turns it into an attack.
                if (m_friend[m_mind + 1] != null) {
                    isDone = doAction(7, 0, m_friend[m_mind + 1].m_bid);
                } else {
                    int tar = getTarget();
                    isDone = doAction(1, 0, tar);
                }
            } else if (action == 8) {
                isDone = doAction(8, 0, GameEngine.m_btActionVal[2]);
            } else if (action == 9) {
                isDone = doAction(9, 0, 0);
            }
        }

        if (!isDone) {
            action = GameEngine.m_btActionVal[3];
            actionV = GameEngine.m_btActionVal[4];
            if (action == 0) {
                action = 1;
            }
            if (action == 1) {
                int tar = getTarget();
                doAction(1, 0, tar);
            } else if (action == 2) {
                doAction(2, actionV, GameEngine.m_btActionVal[5]);
            } else if (action == 3) {
                doAction(3, actionV, GameEngine.m_btActionVal[5]);
            } else if (action == 4) {
                doAction(4, 0, 0);
            } else if (action == 7) {
                if (m_friend[m_mind] != null) {
                    doAction(7, 0, m_friend[m_mind].m_bid);
                } else {
                    int tar = getTarget();
                    doAction(1, 0, tar);
                }
            } else if (action == 9) {
                doAction(9, 0, 0);
            }
        }
    }

    /**
     * If the action is not in the menu, actsel is left as it was.
     */
    private void moveSelector(int action) {
        for (int i = 0; i < m_nactopt; ++i) {
            if (m_actopt[i] == action) {
                actsel = (byte) i;
                break;
            }
        }
    }

    /**
     * A touch box 100 wide and 150 high sits above each enemy. The first tap selects the enemy and
     * a second tap on the same one confirms. A tap that misses every enemy does nothing.
     */
    private void handleActionSelE() {
        int w = 100;
        int h = 150;
        int gonext = -1;
        if (m_ge.detectAnyPoint()) {
            gonext = 0;
            for (int i = 0; i < m_enemy.length; ++i) {
                if (m_enemy[i] != null && (GameEngine.SetPointKeyPos(m_enemy[i].posx - 50, m_enemy[i].posy - h + 5, w, h, false))) {
                    if (targetsel != i) {
                        targetsel = (byte) i;
                        gonext = -1;
                    } else {
                        gonext = 1;
                    }
                    break;
                }
            }
        }
        // Back returns to the action menu with no option selected.
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
            actsel = -1;
        } else if (gonext == 1 || m_ge.press(131072) || m_ge.press(65536)) {
            doAction(m_action, m_actionv, m_enemy[targetsel].m_bid);
        }
    }

    private void handleActionSelM() {
        int w = 70;
        int h = 100;
        boolean gonext = false;
        // There is no break, so when boxes overlap the last matching friend wins.
        for (int i = 0; i < m_friend.length; ++i) {
            if (m_friend[i] != null && (GameEngine.SetPointKeyPos(m_friend[i].posx - 35, m_friend[i].posy - h + 10, w, h, false))) {
                if (targetsel != i) {
                    targetsel = (byte) i;
                } else {
                    gonext = true;
                }
            }
        }
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
        } else if (m_ge.press(4096) || m_ge.press(16384)) {
            // Cycling wraps over slots 0..5 and skips empty or m_off slots. At least one usable
            // friend must exist, or this loop never ends.
            do {
                if (targetsel > 0) {
                    targetsel--;
                } else {
                    targetsel = 5;
                }
            } while (m_friend[targetsel] == null || m_friend[targetsel].m_off);
        } else if (m_ge.press(32768) || m_ge.press(8192)) {
            do {
                if (targetsel < 5) {
                    targetsel++;
                } else {
                    targetsel = 0;
                }
            } while (m_friend[targetsel] == null || m_friend[targetsel].m_off);
        } else if (gonext || m_ge.press(131072) || m_ge.press(65536)) {
            doAction(m_action, m_actionv, m_friend[targetsel].m_bid);
        }
    }

    private void handleSelRoleSkill() {
        handleSkillTabs(0);
        Role char1 = GameEngine.getChar();
        int num = char1.getSkillNum();
        int count = 0;
        int line, dx, dy, cursel;
        dx = m_skillSx - 3;
        dy = m_skillSy + Tools.tabHeight;
        for (int i = 0; i < num; ++i) {
            int id = char1.getSkill(i);
            cursel = m_ge.findSkillType(id);
            if (cursel == m_curRskillType) {
                m_skillSel[count++] = i;
            }
        }
        // Skills are laid out in two columns. For example, 5 skills of the current tab give
        // (5+1)/2 = 3 rows.
        line = (count + 1) / 2;
        for (int j = 0; j < line; ++j) {
            for (int k = 0; k < 2; ++k) {
                if (GameEngine.SetPointKeyPos(dx + k * m_skillUnitW, dy + j * m_skillUnitH, m_skillUnitW, m_skillUnitH, false)) {
                    cursel = m_skillSel[j * 2 + k];
                    m_action = 2;
                    m_actionv = char1.getSkill(cursel);
                    if (m_actionv != -1) {
                        if (char1.getMP() < char1.getSkillMana(cursel)) {
                            setPrompt("法力不够不能使用");
                            return;
                        }
                        if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
                            showBattleMsg("挑战世界BOSS时无法使用该技能！");
                            return;
                        }
                        // Skill 121 needs HP of at least 60% of max: with a max of 1000, HP must
                        // be 600 or more.
                        if (m_actionv == 121) {
                            if (char1.getHP() < (char1.getMaxHP() * 60 / 100)) {
                                setPrompt("气血或法力不够，无法使用技能");
                                return;
                            }
                        }
                        
                        // Skill ids below 100 target an enemy (m_st2 2). All others target your
                        // own side (m_st2 4), starting at m_mind.
                        if (m_actionv < 100) {
                            m_st2 = 2;
                            targetsel = (byte) getPrevTarget();
                        } else {
                            m_st2 = 4;
                            targetsel = m_mind;
                        }
                        return;
                    }
                }
            }
        }
        // A tap that hits no skill cell goes back to the menu, with option 2 selected.
        if (m_ge.detectAnyPoint()) {
            m_st2 = 1;
            actsel = 2;
        }
    }


    /**
     * There are three tabs, each tabWidth wide, along the top of the skill panel. Type 0 sets the
     * role tab and any other value sets the pet tab. The fields are static, so the chosen tab
     * carries over between battles.
     */
    private void handleSkillTabs(int type) {
        int curSkillType;
        if (type == 0) {
            curSkillType = m_curRskillType;
        } else {
            curSkillType = m_curPskillType;
        }
        int dx = m_skillSx;
        int dy = m_skillSy;
        for (int tm = 0; tm < 3; tm++) {
            if (GameEngine.SetPointKeyPos(dx + tm * tabWidth, dy, tabWidth, Tools.tabHeight, false)) {
                if (tm != curSkillType) {
                    if (type == 0) {
                        m_curRskillType = tm;
                    } else {
                        m_curPskillType = tm;
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when no battle pet is set.
     */
    private void handleSelPetSkill() {
        handleSkillTabs(1);
        Role char1 = GameEngine.getChar();
        int btind = char1.getBattlePet();
        Pet pet = char1.getPet(btind);
        if (pet != null) {
            int num = pet.getActiveSkillNmu();
            int count = 0;
            int line, dx, dy, cursel;
            dx = m_skillSx - 3;
            dy = m_skillSy + Tools.tabHeight;
            for (int i = 0; i < num; ++i) {
                int id = pet.getActiveSkill(i);
                cursel = m_ge.findSkillType4Pet(id);
                if (cursel == m_curPskillType) {
                    m_skillSel[count++] = i;
                }
            }
            line = (count + 1) / 2;
            for (int j = 0; j < line; ++j) {
                for (int k = 0; k < 2; ++k) {
                    if (GameEngine.SetPointKeyPos(dx + k * m_skillUnitW, dy + j * m_skillUnitH, m_skillUnitW, m_skillUnitH, false)) {
                        cursel = m_skillSel[j * 2 + k];
                        m_action = 2;
                        m_actionv = pet.getActiveSkill(cursel);
                        if (m_actionv != -1) {
                            // The pet's MP is read from the friend slot right after m_mind.
                            if (m_friend[m_mind + 1].m_mp < pet.getActiveSkillMana(cursel)) {
                                setPrompt("法力不够不能使用");
                                return;
                            }
                            if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
                                showBattleMsg("挑战世界BOSS时无法使用该技能！");
                                return;
                            }
                            // For pets, ids below 100 hit enemies and 100 to 149 hit your own
                            // side. 151, 152, 153, 158 and special pet skills also hit enemies,
                            // and every other id hits your own side.
                            if (m_actionv < 100) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else if (m_actionv < 150) {
                                m_st2 = 4;
                                targetsel = m_mind;
                            } else if (m_actionv == 151 || m_actionv == 152 || m_actionv == 153 || m_actionv == 158) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else if (Pet.isSpecialPetSkill(m_actionv)) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else {
                                m_st2 = 4;
                                targetsel = m_mind;
                            }
                            return;
                        }
                    }
                }
            }
            if (m_ge.detectAnyPoint()) {
                m_st2 = 1;
                actsel = 2;
            }
        }
    }

    int guideAction;
    int guideAction2;

}
