package com.quadator.modao;

import javax.microedition.lcdui.Image;

/*
 * This file is one part of a larger class that manages the jianling
 * forging screens (upgrade, refresh and combine). It holds the cost
 * calculation, the enter-screen setup routines, and the checks that decide
 * whether an action can proceed.
 *
 * Members from other parts of the class that this part uses:
 *   void initBasicDz()
 *   private void initListJianLingEffBg()
 *   public JianLingItem getCurJianLing(int idx)
 *   private boolean isRefreshLock(int idx)
 */
public class JianLingSys {
    public boolean m_dzInited;
    int m_dzSubStage;
    private int m_dzMode;
    private int m_dzJlCursel;
    private boolean m_useDzBaohu;
    private int m_myLunhuishi;
    private int m_myYuehenshi;
    private int m_myTiangongshi;
    private int m_curTiangongshiId;
    private int m_curYuehenshiId;
    private int m_curLunhuishiId;
    private int m_useDzItem;
    private int m_dzJianlingNum;
    private int[] m_dzJLIdxs;
    private int m_dzCostLunhuishi;
    private int m_dzCostTiangongshi;
    private int m_dzCostMoney;
    private int m_dzCostBumiehuo;
    private int m_dzCostJianhun;
    private int m_showResultAniType;
    private Image imgCoinIco;
    private Image[] m_costItemImg;
    private Image imgDzDigit;
    private Image imgRefreshHook;
    private Image imgDzFrame;
    private Image imgDzBg;
    private Image imgDzTips;
    private Image imgCombineLine;
    private Image imgdzNewState;
    private Image imgCbAttrBg;
    private int dzBgPosX;
    private int dzAttrArrowPosX;
    private int dzAttrUpArrowPosY;
    private int dzAttrDownArrowPosY;
    private int dzBtnPosY;
    private int dzBtnPosX;
    private int dzBtnPosX1;
    private int dzBtnPosX2;
    public int m_attrCursel;
    public int m_attrShowfrom;
    int m_inputCurSel;
    int[] m_comInput;
    int[] m_combineSelected;
    JianLingItem m_cbNewJl;
    int[] m_cbNewJlGrowUpSt;
    private Animation m_cbAttrArrow;
    private Animation m_particles;
    private Animation m_tdSucess;
    boolean m_hasUnsavedData = false;
    boolean m_jianlingPackGot;
    boolean m_contineRefresh;
    public boolean m_dzQueryed;
    boolean isDzAnimStarted;
    private AnimationByFrame aniDzResultFail;
    private AnimationByFrame aniDzResultSucess;
    private int[] m_dzNewAttrVal;
    int m_refreshLock;
    int m_refreshLockCnt;
    /**
     * Row 0 holds item ids and row 1 counts. The column is the number of locked attributes, 0 to
     * 6.
     */
    private int[][] lunhuishiCost = new int[][]{{2786, 2786, 2786, 2786, 2787, 2787, 2788}, {1, 1, 1, 1, 1, 1, 1}};
    private int[][] tiangongshiCost;
    private boolean m_basicInited;
    public int m_waitDataToInit;
    private GameEngine m_ge;
    public int m_UIBG_posX;
    public int m_UIBG_posY;

    /**
     * Picks the material ids from the enforce level of the selected jianling. Example: level 12
     * uses lunhuishi 2796 and tiangongshi 2942, and level 16 uses 2798 and 2944. Levels 20 to 28
     * use 2798 with no tiangongshi, so image slot 1 is null.
     */
    public void figureDuanzaoCost() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl == null) {
                return;
            }

            // With canEnfore set, the jianling is in sub stage 0 and only the lunhuishi id is
            // changed here. The other ids and counts keep their earlier values.
            if (jl.canEnfore) {
                this.m_dzSubStage = 0;
                this.m_curLunhuishiId = 2795;
            } else {
                this.m_dzSubStage = 1;
                this.m_curLunhuishiId = -1;
                if (jl.enforceLv >= 11 && jl.enforceLv <= 12) {
                    this.m_curLunhuishiId = 2796;
                } else if (jl.enforceLv >= 13 && jl.enforceLv <= 14) {
                    this.m_curLunhuishiId = 2797;
                } else if (jl.enforceLv >= 15 && jl.enforceLv <= 28) {
                    this.m_curLunhuishiId = 2798;
                }

                // Pack counts are refreshed only for a matched id. Otherwise the earlier count
                // stays in the field.
                if (this.m_curLunhuishiId > 0) {
                    this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
                }

                this.m_curTiangongshiId = -1;
                if (jl.enforceLv == 11) {
                    this.m_curTiangongshiId = 2941;
                } else if (jl.enforceLv >= 12 && jl.enforceLv <= 13) {
                    this.m_curTiangongshiId = 2942;
                } else if (jl.enforceLv >= 14 && jl.enforceLv <= 15) {
                    this.m_curTiangongshiId = 2943;
                } else if (jl.enforceLv >= 16 && jl.enforceLv <= 17) {
                    this.m_curTiangongshiId = 2944;
                } else if (jl.enforceLv >= 18 && jl.enforceLv <= 19) {
                    this.m_curTiangongshiId = 2945;
                }

                if (this.m_curTiangongshiId > 0) {
                    this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
                }

                this.m_curYuehenshiId = 2977;
                this.m_myYuehenshi = role.findPackNum(this.m_curYuehenshiId);
            }

            this.m_costItemImg = new Image[3];
            CItem item = ItemManager.getInstance().getItem(this.m_curLunhuishiId);
            this.m_costItemImg[0] = ImageManager.getIns().getItemImage(item.m_pic);
            if (this.m_curTiangongshiId > 0) {
                item = ItemManager.getInstance().getItem(this.m_curTiangongshiId);
                this.m_costItemImg[1] = ImageManager.getIns().getItemImage(item.m_pic);
            } else {
                this.m_costItemImg[1] = null;
            }

            if (this.m_curYuehenshiId > 0) {
                item = ItemManager.getInstance().getItem(this.m_curYuehenshiId);
                this.m_costItemImg[2] = ImageManager.getIns().getItemImage(item.m_pic);
            } else {
                this.m_costItemImg[2] = null;
            }

            this.m_waitDataToInit = 0;
        }

    }
    /**
     * Returns 0 when the action may go ahead, -1 when there is no list or no rule applies,
     * otherwise an error code. The check order decides which code wins: item lock 14 first. On
     * confirm, the order is item count 1, money 2, level 30 or above 8, the mode 1 rules 9 and 10,
     * then a missing item 3023 16.
     */
    int canEnforce(boolean bSure) {
        int errorCode = -1;
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs == null) {
            return errorCode;
        }
        boolean forbidShalou = false;
        JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
        // In the non-confirm path, item mode 1 is refused for a jianling in sub stage 1 at enforce
        // level 20 or above.
        if (this.m_dzSubStage == 1 && !jl.canEnfore && jl.enforceLv>= 20) {
            forbidShalou = true;
        }
        if (jl.itemLock) {
            errorCode = 14;
        } else if (bSure) {
            
            int jianhunNum = role.findPackNum(this.m_curLunhuishiId);
            int money = role.getMoney();
            if (jianhunNum < this.m_dzCostJianhun) {
                errorCode = 1;
            } else if (money < this.m_dzCostMoney) {
                errorCode = 2;
            } else if (jl.enforceLv >= 30) {
                errorCode = 8;
            } else {
                if (this.m_dzMode == 1) {
                    if (this.m_showResultAniType == 1) {
                        return 9;
                    }

                    if (jl.enforceLv <= 0) {
                        return 10;
                    }
                }

                if (this.m_useDzBaohu) {
                    int idx = GameEngine.getChar().findPack(3023);
                    if (idx < 0) {
                        return 16;
                    }
                }

                errorCode = 0;
            }
        } else if (this.m_useDzItem == 1) {
            if (!forbidShalou) {
                errorCode = 0;
            }
        } else if (this.m_useDzItem == 2) {
            errorCode = 0;
        } else if (this.m_curLunhuishiId > 0) {
            int itemNum;
            if (this.m_dzMode == 1) {
                if (jl.enforceLv <= 11) {
                    errorCode = 11;
                } else {
                    itemNum = role.findPackNum(this.m_curLunhuishiId);
                    errorCode = itemNum < 1 ? 3 : 0;
                }
            } else {
                itemNum = role.findPackNum(this.m_curLunhuishiId);
                errorCode = itemNum < 1 ? 3 : 0;
            }
        }

        return errorCode;
    }

    void initForUpgrade() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/upgradeBg.png");
        this.imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeBasicJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        }

        // initBasicDz runs only while m_basicInited is false.
        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 610;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 350;
        // m_dzJlCursel is not reset, so it must already be a valid index into the list just built.
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            // Index 1000 selects role.getJianLing(). Any other value is passed to getJianLingPack.
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            // canUpgrade treats level 120 as the cap. No query is sent for it, and the screen is
            // marked as queried with no new attribute values.
            if (jl.jianlingLv < 120) {
                this.m_ge.reqJianLingUpgradeQuery(this.m_dzJLIdxs[this.m_dzJlCursel]);
                this.m_dzQueryed = false;
            } else {
                this.m_dzNewAttrVal = null;
                this.m_dzQueryed = true;
            }
        }

        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeSuc/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 388, this.m_UIBG_posY + 269);
        this.aniDzResultSucess.setLoop(false);
        this.aniDzResultFail = new AnimationByFrame();
        this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_upGradeFail/f_", 30);
        this.aniDzResultFail.setPos(this.m_UIBG_posX + 388, this.m_UIBG_posY + 269);
        this.aniDzResultFail.setLoop(false);
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    void resetUpgradeResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        // Both animations are reset whatever the type. Each is null-checked, so this may run
        // before initForUpgrade.
        if (this.aniDzResultSucess != null) {
            this.aniDzResultSucess.reSet();
        }

        if (this.aniDzResultFail != null) {
            this.aniDzResultFail.reSet();
        }
    }

    void figureUpgradeCost() {
        this.m_curLunhuishiId = 2794;
        this.m_myLunhuishi = GameEngine.getChar().findPackNum(this.m_curLunhuishiId);
    }

    /**
     * Returns -1 when there is no list and until the upgrade query has answered (m_dzQueryed).
     */
    int canUpgrade() {
        int ret = -1;
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl.itemLock) {
                ret = 14;
            } else {
                // Uses the id set by figureUpgradeCost, so that must run first.
                int itemNum = role.findPackNum(this.m_curLunhuishiId);
                if (this.m_dzQueryed) {
                    if (itemNum >= this.m_dzCostBumiehuo) {
                        int roleLv = role.getZhuanLv();
                        // The role level check comes first, so a jianling at or above getZhuanLv()
                        // reports 12 even when it is also at 120.
                        ret = jl.jianlingLv >= roleLv ? 12 : (jl.jianlingLv >= 120 ? 13 : 0);
                    } else {
                        ret = 4;
                    }
                }

            }
        }

        return ret;
    }

    void initForRefresh() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshBg.png");
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        this.m_particles = AniManager.getInstance().getAni("tianduan/particles", "tianduan/particles");
        this.m_particles.SetLoop(true);
        this.m_tdSucess = AniManager.getInstance().getAni("tianduan/tdSucess", "tianduan/tdResult");
        this.m_tdSucess.SetLoop(true);
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeBasicJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            this.initListJianLingEffBg();
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit3.png");
        this.imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        this.m_refreshLock = 0;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 608;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 346;
        this.dzBtnPosX1 = this.m_UIBG_posX + 504;
        this.dzBtnPosX2 = this.m_UIBG_posX + 640;
        if (this.m_dzJLIdxs != null) {
            this.m_ge.reqJianLingRefreshQuery(this.m_dzJLIdxs[this.m_dzJlCursel]);
        }

        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_Refresh/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 390, this.m_UIBG_posY + 263);
        this.aniDzResultSucess.setLoop(false);
        this.m_dzQueryed = false;
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    void resetRefreshResult() {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = 1;
        // Unlike resetUpgradeResult there is no null check, so initForRefresh must have built the
        // animation first.
        this.aniDzResultSucess.reSet();
    }

    /**
     * Counts locks over all 11 slots, whatever the jianling's attribute count.
     */
    private void reSetRefreshCount() {
        this.m_refreshLockCnt = 0;

        for (int i = 0; i < 11; ++i) {
            if (this.isRefreshLock(i)) {
                ++this.m_refreshLockCnt;
            }
        }

    }
    public void figureRefreshCost() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            if (jl == null) {
                return;
            } else {
                if (jl.isQueryed) {
                    boolean hasRedAttr = jl.redAttr > 0;
                    int attrN = jl.secAttrNum + (hasRedAttr ? 1 : 0);
                    int lockCnt = 0;

                    // Only the slots this jianling actually has are counted here, unlike
                    // reSetRefreshCount, which checks all 11.
                    for (int i = 0; i < attrN; ++i) {
                        if (this.isRefreshLock(i)) {
                            ++lockCnt;
                        }
                    }

                    // lockCnt selects a column of lunhuishiCost, which has seven columns, so it
                    // must stay between 0 and 6. Example: secAttrNum 4 with a red attribute gives
                    // 5 slots. 2 locked picks item 2786 at cost 1, and 4 locked picks 2787.
                    this.m_curLunhuishiId = this.lunhuishiCost[0][lockCnt];
                    this.m_dzCostLunhuishi = this.lunhuishiCost[1][lockCnt];
                    this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
                    // tiangongshiCost is read with the same layout as lunhuishiCost, row 0 item id
                    // and row 1 count, and must be assigned before this runs.
                    this.m_curTiangongshiId = this.tiangongshiCost[0][lockCnt];
                    this.m_dzCostTiangongshi = this.tiangongshiCost[1][lockCnt];
                    this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
                    this.m_waitDataToInit = 0;
                } else {
                    // Without queried data the costs are left as they were and initialization is
                    // marked as still waiting.
                    this.m_waitDataToInit = 8;
                }

            }
        }
    }
    public void dealRefreshSave() {
        Role role = GameEngine.getChar();
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl;
            if (this.m_dzJLIdxs[this.m_dzJlCursel] == 1000) {
                jl = role.getJianLing();
            } else {
                jl = role.getJianLingPack(this.m_dzJLIdxs[this.m_dzJlCursel]);
            }

            if (jl != null) {
                this.m_refreshLock = jl.refreshLock;
            }
        }

        // Cleared even when there is no list to read the lock state from.
        this.m_waitDataToInit = 0;
    }

    /**
     * Returns -1 when there is no list and until the refresh query has answered.
     */
    int canRefresh() {
        int errorCode = 0;
        GameEngine.getChar();
        if (this.m_dzJLIdxs == null) {
            return -1;
        } else {
            if (this.m_dzQueryed) {
                JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
                if (jl.itemLock) {
                    return 14;
                }

                boolean itemEnough;
                if (this.m_dzCostTiangongshi > 0) {
                    itemEnough = this.m_myTiangongshi >= this.m_dzCostTiangongshi && this.m_myLunhuishi >= this.m_dzCostLunhuishi;
                } else {
                    itemEnough = this.m_myLunhuishi >= this.m_dzCostLunhuishi;
                }

                // Continuous refresh skips the material check.
                if (this.m_contineRefresh || itemEnough) {
                    return errorCode;
                }

                // Reached only when items are short and continuous refresh is off, so 5 is always
                // returned here. Tiangongshi is required only when its cost is above 0.
                if (this.m_dzCostTiangongshi > 0) {
                    if (this.m_myTiangongshi < this.m_dzCostTiangongshi || this.m_myLunhuishi < this.m_dzCostLunhuishi) {
                        return 5;
                    }
                } else if (this.m_myLunhuishi < this.m_dzCostLunhuishi) {
                    return 5;
                }
            }

            return -1;
        }
    }
    /**
     * Returns 0 only when there are unsaved results and the jianling is not locked, and 14 for a
     * locked one.
     */
    int canSave() {
        int errcode = -1;
        if (this.m_dzJLIdxs != null) {
            JianLingItem jl = this.getCurJianLing(this.m_dzJLIdxs[this.m_dzJlCursel]);
            if (jl.itemLock) {
                errcode = 14;
            } else if (this.m_hasUnsavedData) {
                errcode = 0;
            }
        }

        return errcode;
    }
    void initForCombine() {
        this.imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineBg.png");
        this.imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips2.png");
        Role role = GameEngine.getChar();
        this.m_dzJLIdxs = role.makeCombineJLListIdx();
        if (this.m_dzJLIdxs != null) {
            this.m_dzJianlingNum = this.m_dzJLIdxs.length;
            // One selection entry per listed jianling, sized to the new list.
            this.m_combineSelected = new int[this.m_dzJianlingNum];
            this.initListJianLingEffBg();
        }

        if (!this.m_basicInited) {
            this.initBasicDz();
        }

        this.m_inputCurSel = 0;
        this.dzBgPosX = this.m_UIBG_posX + 290;
        this.imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
        this.imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineFrame.png");
        this.imgCombineLine = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/combineLine.png");
        this.imgdzNewState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
        this.imgCbAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbAttrBg.png");
        this.m_attrCursel = 0;
        this.m_attrShowfrom = 0;
        // Four input slots, with -1 marking an empty one. findInputEmpty and figureCombine rely on
        // that.
        this.m_comInput = new int[4];

        for (int i = 0; i < 4; ++i) {
            this.m_comInput[i] = -1;
        }

        this.m_cbNewJl = null;
        this.dzAttrArrowPosX = this.m_UIBG_posX + 608;
        this.dzAttrUpArrowPosY = this.m_UIBG_posY + 170;
        this.dzAttrDownArrowPosY = this.m_UIBG_posY + 346;
        this.dzBtnPosX = this.m_UIBG_posX + 576;
        this.dzBtnPosY = this.m_UIBG_posY + 422;
        // Both ids must be set before figureCombineCost, which reads them.
        this.m_curLunhuishiId = 2792;
        this.m_curTiangongshiId = 2793;
        this.figureCombineCost();
        this.aniDzResultSucess = new AnimationByFrame();
        this.aniDzResultSucess.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineSuc/f_", 30);
        this.aniDzResultSucess.setPos(this.m_UIBG_posX + 404, this.m_UIBG_posY + 258);
        this.aniDzResultSucess.setLoop(false);
        this.aniDzResultFail = new AnimationByFrame();
        this.aniDzResultFail.initByFrame("/res/pic/newUI/jianlingUI/Ani_CombineUp/f_", 30);
        this.aniDzResultFail.setPos(this.m_UIBG_posX + 404, this.m_UIBG_posY + 258);
        this.aniDzResultFail.setLoop(false);
        this.m_cbAttrArrow = AniManager.getInstance().getAni("cbArrow", "cbArrow");
        this.m_cbAttrArrow.SetLoop(true);
        this.m_dzQueryed = false;
        this.m_dzInited = true;
        this.m_jianlingPackGot = true;
        this.m_waitDataToInit = 0;
    }

    private void figureCombineCost() {
        Role role = GameEngine.getChar();
        this.m_myLunhuishi = role.findPackNum(this.m_curLunhuishiId);
        this.m_myTiangongshi = role.findPackNum(this.m_curTiangongshiId);
    }

    /**
     * Returns the first empty input slot, or -1 when all four are filled.
     */
    private int findInputEmpty() {
        for (int i = 0; i < 4; ++i) {
            if (this.m_comInput[i] < 0) {
                return i;
            }
        }

        return -1;
    }

    private void figureCombine() {
        // Does nothing until all four input slots hold an index. The preview keeps the basic
        // attributes of slot 0.
        int i;
        for (i = 0; i < 4; ++i) {
            if (this.m_comInput[i] < 0) {
                return;
            }
        }

        this.m_cbNewJl = new JianLingItem();
        JianLingItem zhujl = this.getCurJianLing(this.m_comInput[0]);
        int nAttr = zhujl.basicAttrNum;
        this.m_cbNewJl.basicAttrNum = nAttr;
        this.m_cbNewJl.basicAttr = new int[nAttr];
        this.m_cbNewJlGrowUpSt = new int[nAttr];
        int hasSameAttrCnt = 0;

        // For each basic attribute of the main jianling (input slot 0), its growth is basicGrowUpL
        // + basicGrowUpR, compared with the average growth of that attribute across the inputs
        // that have it. Status 3 means the average is higher, 1 equal, 2 lower while another input
        // has a higher growth, 0 lower with the main one the highest.
        for (i = 0; i < nAttr; ++i) {
            int attr = zhujl.basicAttr[i];
            this.m_cbNewJl.basicAttr[i] = attr;
            int attrGrowUp = zhujl.basicGrowUpL[i] + zhujl.basicGrowUpR[i];
            int maxGrowUp = attrGrowUp;
            int totalGrowUp = attrGrowUp;
            ++hasSameAttrCnt;

            for (int j = 0; j < 3; ++j) {
                JianLingItem jl = this.getCurJianLing(this.m_comInput[j + 1]);
                int n = jl.basicAttrNum;

                for (int k = 0; k < n; ++k) {
                    // Every matching entry counts, so an input that lists the same attribute twice
                    // adds to the count and the total twice.
                    if (jl.basicAttr[k] == attr) {
                        ++hasSameAttrCnt;
                        int tmpGrowUp = jl.basicGrowUpL[k] + jl.basicGrowUpR[k];
                        if (tmpGrowUp > maxGrowUp) {
                            maxGrowUp = tmpGrowUp;
                        }

                        totalGrowUp += tmpGrowUp;
                    }
                }

                if (j == 2) {
                    // With no match in slots 1 to 3 the divisor is forced to 2, so a lone
                    // attribute averages to half its own growth. Example: growth 10 alone gives
                    // 10/2 = 5, below 10, and since the max is still 10 the status is 0. Growth 0
                    // alone gives status 1.
                    if (hasSameAttrCnt == 1) {
                        hasSameAttrCnt = 2;
                    }

                    // Example: main growth 10 with one match of 16 gives count 2, total 26,
                    // average 13, status 3. Main 10 with matches 14 and 6 gives count 3, total 30,
                    // average 10, status 1.
                    double avgGrowUp = (double)totalGrowUp / (double)hasSameAttrCnt;
                    if (avgGrowUp > (double)attrGrowUp) {
                        this.m_cbNewJlGrowUpSt[i] = 3;
                    } else if (avgGrowUp < (double)attrGrowUp) {
                        this.m_cbNewJlGrowUpSt[i] = maxGrowUp != attrGrowUp ? 2 : 0;
                    } else {
                        this.m_cbNewJlGrowUpSt[i] = 1;
                    }

                    totalGrowUp = 0;
                    maxGrowUp = 0;
                    // hasSameAttrCnt is declared outside the attribute loop, so zeroing it here is
                    // what lets the next attribute start counting from the main jianling alone.
                    hasSameAttrCnt = 0;
                }
            }
        }

    }

    private void resetCombineResult(int type) {
        this.isDzAnimStarted = true;
        this.m_showResultAniType = type;
        // Both animations are reset without null checks, so initForCombine must run first.
        this.aniDzResultSucess.reSet();
        this.aniDzResultFail.reSet();
    }

}
