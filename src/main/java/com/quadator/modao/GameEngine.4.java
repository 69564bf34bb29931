package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import javax.microedition.lcdui.Image;

public class GameEngine {
	public static int btnx = 0;
	public static int btny = 0;

	public static long m_cdStart = 0;

    public static int leftPosX = 300;
    public static int mailPosX = 300;
    public static int mailPosY = 413;
    public static int arenaPosY = 130;
    public static int guajiPosY = 130;
    public static int packPosX = 0;
	public static int packPosY = 134;
    public static int mallPosX = 0;
			public static int mallPosY = 194;
    public static int chatPosX = 530;
    public static int chatPosY = 413;
    public static int menuPosX = 230;
    public static int menuPosY = 413;

    public static int chestPosY = 130;
    public static int activityPosX = 737;
    public static int activityPosY = 130;
    public static int btnw = 50;
    public static int btnh = 50;

    static short centerArrowX = 182;
static short centerArrowY = 284;
public static int[] m_pathPoint;
	public int botHeight;

	int m_remindPosX;
	int m_remindPosY;
	private Image imgFoot03;
	public Image imgFoot05;

    public static Role m_role;
	private Enemy[] enemys;
	private byte nenemy;
    public Interact m_interact;
	public Map m_map;
	public boolean m_inbat;
	private boolean m_autonav;
	public boolean m_isInKuafu;

    private int m_activityType;

	public int errorcode;

    private byte m_tipshow;

	public BuffInfo m_buffInfo;

    private int petJiePosX;
    public int vipPosX;
    public int vipPosY;

    public FloatChat m_flChat;
    private int m_state;

    public boolean m_bFiguredMissonPath = false;

    /**
     * Each call advances a per-map stage machine by m_role.atmap. Stage 1 paths to (28,15) on any
     * map before the map checks.
     */
    private void doAutoFubenElong() {
        if (m_autoFubenStage == 1) {
            autoPath(m_role.atmap, 28, 15);
        }
        if (m_role.atmap == 324) {
            if (m_autoFubenStage == 4) {
                autoPath(m_role.atmap, 2, 15);
            }
            if (m_autoFubenStage == 6) {
                doAutoFindFubenEnemy();
            }
            if (m_autoFubenStage == 7) {
                autoPath(m_role.atmap, 14, 4);
            }
        }
        if (m_role.atmap == 326) {
            if (m_autoFubenStage == 1) {
                autoPath(m_role.atmap, 18, 15);
                // Moving to stage 2 in the same call lets the arrival check below run immediately.
                this.m_autoFubenStage = 2;
            }
            if (m_autoFubenStage == 2) {
                if (m_role.posx == 18 && m_role.posy == 15) {
                    doPlayer();
                    this.m_autoFubenStage = 3;
                }
            } else if (m_autoFubenStage == 3) {
                doAutoFindFubenEnemy();
            } else if (m_autoFubenStage == 4) {
                autoPath(m_role.atmap, 2, 15);
            }
        }
        if (m_role.atmap == 325) {
            if (m_autoFubenStage == 4) {
                // The path is reissued on every call until the role stands at (11,15). Only then
                // does it interact and move to stage 5.
                autoPath(m_role.atmap, 11, 15);
                if (m_role.posx == 11 && m_role.posy == 15) {
                    doPlayer();
                    this.m_autoFubenStage = 5;
                }
            }
            // Waits for battle to end before heading on to (28,15).
            if (m_autoFubenStage == 5 && !m_inbat) {
                autoPath(m_role.atmap, 28, 15);
                this.m_autoFubenStage = 6;
            }
        }

        if (m_role.atmap == 327) {
            if (m_autoFubenStage == 7) {
                doAutoFindFubenEnemy();
            }
            if (m_autoFubenStage == 8) {
                autoPath(m_role.atmap, 16, 2);
            }
        }

        if (m_role.atmap == 328) {
            doAutoFindFubenEnemy();
        }
    }

    public int m_autoFubenStage;
    public int lingmuCurTarget;
    /**
     * A target of -1 makes the next seek pick a fresh random spot.
     */
    private void clearLingmuCheat() {
        lingmuCurTarget = -1;
        lingmuLeftTarget = null;
        lingmuBoxPos = null;
    }
    int lingmuLeftTarget[];
    int lingmuBoxPos[];
    public boolean m_goLingmuNextSeek;
    int[][] LingMupos;
/*****************************************
     * 灵母
 ***************************************/

    private void doAutoFuBenLingMu() {
        // Stage 1 visits the three enemy spots in LingMupos, indexed 0..2. lingmuCurTarget holds
        // the spot being approached and lingmuLeftTarget the remaining indices.
        if (m_autoFubenStage == 1) {//杀三个怪，开门
            if (m_goLingmuNextSeek) {
                if (nenemy == 3) {
                    // A target of -1 means no spot has been picked yet, so a random one is chosen
                    // and the other two go into lingmuLeftTarget.
                    if (lingmuCurTarget == -1) {
                        //new enemy
                        lingmuCurTarget = Tools.getRandom(3);
                        lingmuLeftTarget = new int[2];
                        int num = 0;
                        for (int i = 0; i < 3; ++i) {
                            if (i != lingmuCurTarget) {
                                lingmuLeftTarget[num++] = i;
                            }
                        }
                        lingmuBoxPos = new int[2];
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        // Clearing the flag stops a new path from being issued every tick. Nothing
                        // here sets it again.
                        m_goLingmuNextSeek = false;
                    } else {
                        // Rotates through all three spots: the current one moves to the back. For
                        // example, cur 1 with left [0,2] becomes cur 0 with left [2,1].
                        int backup = lingmuCurTarget;
                        lingmuCurTarget = lingmuLeftTarget[0];
                        lingmuLeftTarget[0] = lingmuLeftTarget[1];
                        lingmuLeftTarget[1] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    }
                } else if (nenemy == 2) {
                    // Relies on lingmuLeftTarget and lingmuBoxPos having been filled by the
                    // three-enemy branch. If they are null, this throws.
                    if (lingmuLeftTarget.length == 2) {
                        lingmuCurTarget = lingmuLeftTarget[0];
                        int backup = lingmuLeftTarget[1];
                        // With one enemy gone the list shrinks to a single index. Later two-enemy
                        // passes then swap cur and that index.
                        lingmuLeftTarget = new int[1];
                        lingmuLeftTarget[0] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    } else {
                        int backup = lingmuCurTarget;
                        lingmuCurTarget = lingmuLeftTarget[0];
                        lingmuLeftTarget[0] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    }
                } else if (nenemy == 1) {
                    lingmuCurTarget = lingmuLeftTarget[0];
                    lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                    lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                    autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                    m_goLingmuNextSeek = false;
                } else if (nenemy == 0) {
                    // With no enemies left, stage 2 takes over and the box position is forgotten.
                    m_autoFubenStage = 2;
                    lingmuBoxPos = null;
                }
            } else {
                // Standing on the box tile, the role steps one tile left so it no longer occupies
                // it.
                if (lingmuBoxPos != null && lingmuBoxPos[0] == m_role.posx && m_role.posy == lingmuBoxPos[1]) {
                    autoPath(m_role.atmap, m_role.posx - 1, lingmuBoxPos[1]);
                }
            }
        } else if (m_autoFubenStage == 2) {//无怪，开门，去小怪，在下一次判断怪的数量
            checkLingmuBox();
        }
    }

    /**
     * Once no enemies remain, heads to the transfer point toward map 346 and advances to stage 3.
     * If findTrans returns null, the stage stays 2 and the check repeats next call.
     */
    private void checkLingmuBox() {
        if (nenemy <= 0) {
            Trans t = m_map.findTrans(346,
                    m_role.posx, m_role.posy);
            if (t != null) {
                autoPath(m_role.atmap, t.srcx, t.srcy);
                this.m_autoFubenStage = 3;
            }
        } else {
            // New paths are issued only while not already auto-navigating.
            if (!m_autonav) {
                if (lingmuBoxPos != null && lingmuBoxPos[0] == m_role.posx && m_role.posy == lingmuBoxPos[1]) {
                    autoPath(m_role.atmap, m_role.posx - 1, lingmuBoxPos[1]);
                } else {
                    // The loop always breaks on its first pass, so only enemys[0] is targeted.
                    for (int i = 0; i < nenemy; ++i) {
                        lingmuBoxPos = new int[2];
                        lingmuBoxPos[0] = enemys[i].posx;
                        lingmuBoxPos[1] = enemys[i].posy;
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        break;
                    }
                }
            }
        }
    }
    /*****************************************
     * 蓝若
 ***************************************/

    private void doAutoFubenLanruo() {
        if (m_autoFubenStage == 1) {
            doAutoFindFubenEnemy();
        } else if (m_autoFubenStage == 2) {
            autoPath(m_role.atmap, 14, 14);
            this.m_autoFubenStage = 3;
        }
        // These are plain ifs, so a stage set earlier in this call is checked again in the same
        // call. For example, stage 2 reaches the stage 3 check at once.
        if (m_autoFubenStage == 3) {
            if (!m_autonav) {
                doPlayer();
                this.m_autoFubenStage = 4;
            }
        }
        if (m_autoFubenStage == 4) {
            if (!m_inbat) {
                autoPath(m_role.atmap, 15, 3);
                this.m_autoFubenStage = 5;
            }
        }
        if (m_role.atmap == 304) {
            if (m_autoFubenStage == 5) {
                if (!m_inbat) {
                    autoPath(m_role.atmap, 15, 10);
                }
                if (!m_autonav) {
                    this.m_autoFubenStage = 6;
                }
            }
            if (m_autoFubenStage == 6) {
                doPlayer();
            }
            if (m_autoFubenStage == 7) {
                if (!m_inbat) {
                    doPlayer();
                }
            }
        }
    }

    private void execLanruoInterCheat() {
        // Interact type 2 needs the two-argument request.
        if (this.m_interact.acttype == 2) {
            reqInteract(1, 1);
        } else {
            reqInteract(1);
        }
        // Moving to stage 7 after interacting means map 304 only interacts again once out of
        // battle.
        if (m_autoFubenStage == 6) {
            this.m_autoFubenStage = 7;
        }
    }

    /**
     * m_pathPoint holds start x, start y, target x, target y. The target is redrawn until it is
     * passable and not a transfer tile.
     */
    public void cheatResetSeekPath() {
        if (m_pathPoint == null) {
            m_pathPoint = new int[4];
        }
        m_pathPoint[0] = m_role.posx;
        m_pathPoint[1] = m_role.posy;
        while (true) {
            m_pathPoint[2] = m_role.posx + Tools.getRandom(6);
            m_pathPoint[3] = m_role.posy + Tools.getRandom(6);
            if (!m_map.isTrans(m_pathPoint[2], m_pathPoint[3]) && m_map.isPass(m_pathPoint[2], m_pathPoint[3])) {
                break;
            }
        }
        // A target equal to the start is shifted 3 tiles diagonally. One shift already makes it
        // differ, so this runs at most once.
        while (m_pathPoint[0] == m_pathPoint[2] && m_pathPoint[1] == m_pathPoint[3]) {
            m_pathPoint[2] += 3;
            m_pathPoint[3] += 3;
        }
    }

    private boolean isXJMinner() {
        return m_role.m_isXJMinerTaken;
    }

    /**
     * The path is computed only once until m_bFiguredMissonPath is cleared, and only while the
     * mission arrow is shown.
     */
    private void figureMinerPath()
    {
        if (m_bFiguredMissonPath)
        {
            return;
        }
        if(getChar().m_bShowMissionArrow) {
            FigureMissionPath(m_role.atmap, m_remindPosX, m_remindPosY);
            m_bFiguredMissonPath = true;
        }
    }

    public void goFlChat()
    {
        if(m_flChat == null) {
            m_flChat = new FloatChat(this);
        }
    }

    /**
     * Creates the floating chat on first use so messages are never dropped.
     */
    public void setFlChat(String str, int posx, int spd) {
        if(m_flChat == null)
        {
            m_flChat = new FloatChat(this);
        }
        m_flChat.addMsg(str, posx, spd);
    }

    /**
     * Lazily loads foot05.png; botHeight starts at its height. Each touch toggles botHeight
     * between that height and Tools.GAP_32. The method always returns false, so the touch is never
     * reported as handled.
     */
    private boolean touchBotmsgArrow() {
        if (imgFoot05 == null) {
            imgFoot05 = Tools.loadImage("/res/pic/foot05.png");
            botHeight = imgFoot05.getHeight();
        }
        if (botHeight == imgFoot05.getHeight()) {
            if (SetPointKeyPos(GameEngine.chatPosX + GameEngine.btnx + 52, GameEngine.chatPosY + btny, 50, 50, false)) {
                this.botHeight = Tools.GAP_32;
            }
        } else {
            if (SetPointKeyPos(GameEngine.chatPosX + GameEngine.btnx + 52, GameEngine.chatPosY + btny, 50, 50, false)) {
                this.botHeight = imgFoot05.getHeight();
            }
        }
        return false;
    }

    /**
     * Uses imgFoot05, which is only loaded by touchBotmsgArrow, so that must run first.
     */
    private boolean touchMinimap() {
        return SetPointKeyPos(MainCanvas.SCREEN_WIDTH - 66, 0,
                    imgFoot05.getWidth(), imgFoot05.getHeight() - 20, false);
    }

    private boolean touchPetPhoto() {
        return SetPointKeyPos(
                0, 70, 140, 70, false);
    }

    private boolean touchCharPhoto() {
        return SetPointKeyPos(0, 0, 140, 54,
                    false);
    }

    private boolean touchBuffs() {
        // The hit width grows 16 px per buff, so with zero buffs the area has zero width.
        return SetPointKeyPos(56, 54, m_buffInfo.m_nBuff * 16
                , 16, false);
    }

    private boolean touchChest() {
        return SetPointKeyPos(leftPosX + btnx, chestPosY + btny,
                btnw, btnh, false);
    }
    private Image[] m_activityIcon;
    public int m_totalIconsPosX;
    public int m_totalIconsPosY;

    private boolean touchArena()
    {
        boolean b = SetPointKeyPos(leftPosX + btnx, arenaPosY + btny, btnw, btnh, false);
        return b;
    }

    private boolean touchKuafuZB()
    {
        // Kuafu sits 67 px right and down from the arena button.
        boolean b = SetPointKeyPos(leftPosX + btnx + 67, arenaPosY + btny + 67, btnw, btnh, false);
        return b;
    }

    private boolean touchVIP() {
		return SetPointKeyPos(vipPosX, vipPosY,
				btnw, btnh, false);
	}

    private boolean touchTower() {
        // The tower button is active when there is no pet level, or when the bottom bar is
        // collapsed (botHeight differs from the image height).
        return (m_role.m_petJie<=0 || botHeight != imgFoot05.getHeight())? SetPointKeyPos(vipPosX + 66, vipPosY,
                btnw, btnh, false) : false;
    }

    private boolean touchGuaji()
    {
        boolean b = SetPointKeyPos(leftPosX + btnx, guajiPosY + btny, btnw, btnh, false);
        return b;
    }

    /**
     * WB, welfare and skill are stacked 66 px apart at -132, -66 and 0 from activityPosY. All
     * three move down 66 while an activity is active. For example, with activityPosY 130 and btny
     * 0 they sit at -2, 64 and 130, or 64, 130 and 196.
     */
    private boolean touchWB() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
	    return SetPointKeyPos(activityPosX + btnx, activityPosY + btny - 132 + h,
                btnw, btnh, false);
    }

    private boolean touchFuli() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(activityPosX + btnx, activityPosY + btny - 66 + h,
                btnw, btnh, false);
    }

    private boolean touchSkill()
    {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(activityPosX + btnx, activityPosY + btny + h,
                btnw, btnh, false);
    }

    private boolean touchActivity() {
        return false;
    }

    private boolean touchPack() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(packPosX + btnx, packPosY + btny + h,
                btnw, btnh, false);
    }

    private boolean touchMall() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(mallPosX + btnx, mallPosY + btny + h,
                btnw, btnh, false);
    }

    private int m_iconsState;
    private boolean touchSysMail() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        // System mail only responds in icon state 0.
        return (m_iconsState == 0) ? SetPointKeyPos(activityPosX + btnx - 66, activityPosY + btny + h, btnw, btnh, false) : false;
    }

    private boolean touchPetJie()
    {
        return (m_role.m_petJie>0) ? SetPointKeyPos(petJiePosX, this.botHeight + 12, 60, 60, false) : false;
    }

    private int m_totalIcons;
    private int ACTIVITY_IDX_FIRSTCHARGE;
    private int ACTIVITY_IDX_WELFARE;
    private int ACTIVITY_IDX_BLACKJACK;
    private int ACTIVITY_IDX_TREASURE;
    private int ACTIVITY_IDX_WHEEL;
    private int ACTIVITY_IDX_PAGODA;
    private int ACTIVITY_IDX_MONTHSIGN;
    private int ACTIVITY_IDX_PANDORA;
    private int ACTIVITY_IDX_LIANBAO;

    private void touchTotalIcons() {
        if(m_totalIcons <= 0)
        {
            return;
        }
        if(m_iconsState == 3)//expand
        {
            int emptyCnt = 0;
            for(int i =0; i< m_totalIcons; ++i)
            {
                if(m_activityIcon[i] != null)
                {
                    int idx = i - emptyCnt;
                    // Icons fill a grid of four rows and move one column left every four icons, 66
                    // px apart. Null slots are skipped through emptyCnt so the shown icons stay
                    // packed. For example, idx 5 lands at x - 66, y + 66.
                    if(SetPointKeyPos(m_totalIconsPosX-idx/4*66, m_totalIconsPosY+idx%4*66, btnw, btnh, false))
                    {
                        // Every activity icon is refused with a tip while in the cross-server
                        // scene. continue moves on to the remaining slots.
                        if(m_isInKuafu)
                        {
                            addScrollTip("该场景不支持此功能！");
                            continue;
                        }
                        if(i == ACTIVITY_IDX_FIRSTCHARGE)
                        {
                            goFirstCharge();
                        }
                        else if(i == ACTIVITY_IDX_WELFARE)
                        {
                            goWeekCharge();
                        }
                        else if(i == ACTIVITY_IDX_BLACKJACK)
                        {
                            goBlackJack();
                        }
                        else if(i == ACTIVITY_IDX_TREASURE)
                        {
                            goTreasure();
                        }
                        else if(i == ACTIVITY_IDX_WHEEL)
                        {
                            goRotaryTable();
                        }
                        else if(i == ACTIVITY_IDX_PAGODA)
                        {
                            goPagoda();
                        }
                        else if(i == ACTIVITY_IDX_MONTHSIGN)
                        {
                            long cur = System.currentTimeMillis();
                            // Enforces a 30-second wait measured from m_cdStart. Seconds are
                            // truncated, so 29.9 s still counts as 29.
                            if((cur - m_cdStart)/1000 >= 30)
                            {
                                // Derives the clock from the elapsed minutes since m_begintime,
                                // added onto m_hour and m_min. For example, 125 minutes adds 2
                                // hours and 5 minutes.
                                long timedis = (System.currentTimeMillis()-MainCanvas.getIns().m_begintime) / 60000;
                                int min = MainCanvas.getIns().m_min + (int)(timedis%60);
                                int hour = MainCanvas.getIns().m_hour + (int)(timedis/60);
                                if(hour == 0 && min == 0)
                                {
                                    addScrollTip("目标任务重置中，请耐心等待60秒！");
                                }
                                else
                                {
                                    goMonthSign();
                                }
                            }
                            else
                            {
                                addScrollTip("30秒安全时间，请耐心等待！");
                            }
                        }
                        else if(i == ACTIVITY_IDX_PANDORA)
                        {
                            goPandora();
                        }
                        else if(i == ACTIVITY_IDX_LIANBAO)
                        {
                            goLianbao();
                        }
                    }
                }
                else
                {
                    ++emptyCnt;
                }
            }
        }
    }

    private int m_repairType;//0 无 ， 1 消耗磨刀石 ， 2 无足够磨刀石，补充 ，  3 没石头，全消耗金钱 , 4 金币不足
    private int m_repairNeedMoney;
    private void touchRepairEqp() {
        // Type 0 means nothing is pending. Every button path ends in clearRepairEqp so the panel
        // closes.
        if(m_repairType > 0)
        {
            if (SetPointKeyPos(menuPosX - 60 + 138, menuPosY - 200, 26, 26, false))
            {
                clearRepairEqp();
            }

            // Types 2 and 3 ask for confirmation before spending m_repairNeedMoney gold. Type 1
            // sends the repair request directly.
            if (SetPointKeyPos(menuPosX - 60 + 38, menuPosY - 52, 84, 32, false))
            {
                if(m_repairType == 1)
                {
                    reqRepairEqp();
                    clearRepairEqp();
                }
                else if(m_repairType == 2 || m_repairType == 3) //money
                {
                    String content;
                    String tip;
                    int myMoney = m_role.getMoney();
                    if(m_repairType == 2)
                    {
                        content = "磨刀石耐久度不足，还差" + m_repairNeedMoney + "点，是否使用" + m_repairNeedMoney + "金币代替？";
                        tip = "当前拥有" + myMoney + "金币";
                    }
                    else
                    {
                        content = "没有磨刀石，是否使用" + m_repairNeedMoney + "金币代替？";
                        tip = "当前拥有" + myMoney + "金币";
                    }
                    goRepairConfirm(content, tip);
                    clearRepairEqp();
                }
                else if(m_repairType == 4)
                {
                    addScrollTip("您的金币不足，可先去游戏中赚取金币，或者前往商城购买祝福宝石出售哦！");
                    clearRepairEqp();
                }
            }
        }
    }

    public void goRepairConfirm(String content, String tip)
    {
        this.m_tipshow = 11;
        ConfirmBoard.getIns().init();
        ConfirmBoard.getIns().setContent(content, tip);
    }

    private boolean touchMail() {
		return SetPointKeyPos(mailPosX + GameEngine.btnx,
				mailPosY + GameEngine.btny, btnw, btnh, false);
	}

    private boolean touchChat() {
		return SetPointKeyPos(chatPosX + GameEngine.btnx,
				chatPosY + GameEngine.btny, 50, 50, false);
	}

	private boolean touchOk() {
		// A square hit area whose side is imgFoot03's height.
		return SetPointKeyPos(centerArrowX, centerArrowY,imgFoot03.getHeight(), imgFoot03.getHeight(), false);
	}

    /**
     * Sets m_state to 24 and encodes len into errorcode with the same sign as len. For example,
     * len 5 gives 20005, len -5 gives -20005, and len 0 gives -20000.
     */
    public void setError(int len)
    {
        m_state = 24;
        if(len > 0)
        {
            errorcode = 20000+len;
        }
        else
        {
            errorcode = -(20000-len);
        }
    }
}
