/*
 * Handles touch input for a pet panel with three screens: skill upgrade and learning, the talent
 * tree, and the awakening nodes. Each handler checks the close button first, then hit-tests
 * rectangles placed at offsets from MainCanvas.CENTER_X and CENTER_Y. Tabs, selection and sub-mode
 * are kept in shared fields such as curtab, cursel, m_subState, skillLock and skillLearnInput.
 * Actions never change pet data here: they check counts and currency on the Role, then send a
 * GameEngine request or open a numbered confirmation through setTip. The pet being edited is
 * always r.getPet(m_petseq[curpet]).
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
    /**
     * Copy of pet.m_state, taken just before a skill upgrade, talent upgrade or talent activation
     * request is sent.
     */
    public int m_petSavedState;

    /**
     * Pet indices passed to Role.getPet, with curpet choosing the entry; the array holds at most
     * 8.
     */
    private byte[] m_petseq = new byte[8];
    /**
     * Set to 0 whenever a screen's close button is touched.
     */
    private int state;
    /**
     * 0 means the skill list takes input; 1 means the backpack picker is open and owns input, so
     * handleSkill ignores the close button while it is 1.
     */
    public int m_subState;

    /**
     * curtab is the active tab; cursel is a 0-based position among the pet's skills of the current
     * tab type; showfrom is the first visible row, so touched row i becomes cursel = showfrom + i.
     */
    private int curtab, showfrom, cursel, curpet;
    /**
     * Backpack picker, created on first use and then reused; setLimit and setInput are applied
     * again every time it opens.
     */
    private Backpack m_pack;

    /**
     * Cached images, released together by clearSrc when a screen closes.
     */
    private Image m_imgTitle;
    private Image m_imgDescTitle;
    private Image m_imgBtn;
    // 坐标天赋icon
    private int[][] ICON_POS = { { 4, 26 }, { 22, 127 }, { 85, 203 },
            { 116, 97 }, { 162, 4 }, { 216, 94 }, { 186, 190 }, { 273, 239 },
            { 306, 142 }, { 310, 38 } };
    /**
     * Talent-screen images, also released by clearSrc.
     */
    private Image m_imgIconBg, m_imgIcons, m_imgTalentSel;
    private Image m_imgTab, m_imgBoxBg;
    // 天赋数据
    private int m_curSelTalent, m_dayExTime;
    /**
     * Level of each of the 10 talent slots; an upgrade is only requested below 10, and a reset
     * needs at least one slot at 1 or more.
     */
    private int[] m_talentLv;
    /**
     * Activating the other branch is only requested while this is true.
     */
    private boolean m_isPointReseted;
    boolean m_isCurCanUpgrade;
    /**
     * 1-based active talent branch, compared with the 0-based tab as curtab == m_myTalent - 1.
     */
    private int m_myTalent;
    /**
     * Set by findSkillBook and passed unchanged to reqPetSkillup.
     */
    private boolean m_useBaojuan;// 是否使用宝卷

    /**
     * Top-left corner of the 52x52 skill-book slot that opens the backpack picker.
     */
    private int skillBookPosX, skillBookPosY;

    private GameEngine m_ge;

    /**
     * One row per listed skill: [0] is the skill's index within the pet, passed to getSkillLv, and
     * [1] is the skill id, passed to findSkill. Row i is hit-tested at dy + i * lineGap.
     */
    private int[][] learnSkills;
    /**
     * Backpack slot chosen as the skill book, or -1 when none is chosen; cleared when the
     * replacement target is deselected.
     */
    private int skillLearnInput = -1;

    /**
     * Used in two ways. On tab 2 it is a bit mask of locked rows, counted over 7 bits. On tab 3 it
     * is the row index of the skill to replace, with -1 meaning none.
     */
    private int skillLock;
    /**
     * Hit rectangles {x, y, w, h}, relative to the centre offsets, 6 per tab, indexed as curtab *
     * 6 + i.
     */
    private static final int[][] JD_POS;
    /**
     * Top-left of the node detail panel; its close hotspot sits 262 px to the right.
     */
    private int m_descBgPosX, m_descBgPosY;
    /**
     * Node detail list, filled by initListJiedian when the detail panel opens.
     */
    SuperListBox m_listJiedian;
    /**
     * While true, the detail panel takes all awakening input and the node screen is skipped.
     */
    private boolean m_showJdDetail;
    /**
     * Backpack slot of the book found by findSkillBook, or -1 when none was found.
     */
    private int m_skillbook;
    /**
     * Selected node from 0 to 5 within the current tab, sent with reqYQJXActive.
     */
    private int m_curJDSel;

    /**
     * Only works on tab 1. Returns 0 when a usable book is in the pack and -2 when the skill is at
     * level 100 or above. Returns -3 when no Const.itemSkills entry maps to the skill, -4 when no
     * matching book is held, and -5 on any other tab. Returns -1 when the pet has no type-1
     * skills.
     */
    private int findSkillBook() {
        int res = -1;
        Role r = GameEngine.getChar();
        if (curtab == 1) {
            // count starts at -1 so that the first type-1 skill brings it to 0, matching the
            // 0-based cursel; for example, cursel 1 stops at the second type-1 skill.
            int count = -1;
            int ind = -1;
            Pet pet = r.getPet(m_petseq[curpet]);
            int i;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) != 1)
                    continue;
                count++;
                if (cursel == count) {
                    ind = id;
                    break;
                }
            }
            // count stays -1 only when no skill has type 1, and then the method falls through and
            // returns -1.
            if (count != -1) {
                // 找到技能
                if (pet.getSkillLv(i) >= 100)
                    return -2;
                // 找技能书
                for (i = 0; i < Const.itemSkills.length; i += 2)
                    if (ind == Const.itemSkills[i + 1])
                        break;
                // Const.itemSkills is a flat list of {itemId, skillId} pairs, so the loop steps by
                // 2 and compares the odd entry; i running past the end means no pair exists.
                if (i >= Const.itemSkills.length)
                    return -3; // 没有可学技能
                int tianshu;
                // Skills for which Const.isXianSkill is true accept only their own book. Other
                // skills look for item 2609 first and set m_useBaojuan, falling back to the
                // skill's own book.
                if (Const.isXianSkill(Const.itemSkills[i + 1])) {
                    tianshu = r.findPack(Const.itemSkills[i]);
                    m_useBaojuan = false;
                } else {
                    tianshu = r.findPack(2609);
                    if (tianshu == -1) {
                        tianshu = r.findPack(Const.itemSkills[i]);
                        m_useBaojuan = false;
                    } else
                        m_useBaojuan = true;
                }
                // m_skillbook takes -1 on failure as well, so a slot from an earlier selection is
                // not kept.
                if (tianshu == -1) {
                    m_skillbook = tianshu;
                    return -4;
                } else {
                    m_skillbook = tianshu;
                    return 0;
                }
            }
        } else
            return -5;
        return res;
    }

    /**
     * Tabs 0 and 1 select a skill and request an upgrade, tab 2 locks skills and learns from a
     * book, and tab 3 replaces a chosen skill with a book.
     */
    private void handleSkill() {
        int ind = -1;
        // While the picker is open the close button is ignored, so only the picker reacts to the
        // touch.
        if (m_subState <= 0 && BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            clearSrc();
        } else {
            // Tab buttons are 98x42 and stacked every 48 px; for example, tab 2 is tested at dy +
            // 96.
            int dx = MainCanvas.CENTER_X + 12 + 50;
            int dy = MainCanvas.CENTER_Y - 13 + 111;
            int i;
            for (i = 0; i < 4; i++) {
                if (GameEngine.SetPointKeyPos(dx, dy + i * 48, 98, 42, false))
                    if (curtab != i) {
                        curtab = i;
                        changeTab();
                    }
            }

            // 列表
            dx = MainCanvas.CENTER_X + 12 + 168;
            dy = MainCanvas.CENTER_Y - 13 + 139;
            // Rows are 44 px apart with 40 px hit boxes, which leaves a 4 px dead gap between
            // them.
            int lineGap = 44;

            Role r = GameEngine.getChar();
            Pet pet = r.getPet(m_petseq[curpet]);
            // Number of pet skills of the current tab type, used later to limit row hit-tests to
            // at most 7.
            int count = 0;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) == curtab)
                    ++count;
            }
            if (curtab == 2) {
                // Locked rows counted over bits 0 to 6 before this touch is applied.
                int lockSkillcnt = Tools.getBitValActivedCnts(skillLock, 7);
                // 总技能处理
                if (learnSkills != null && m_subState == 0) {
                    int total = learnSkills.length;
                    for (i = 0; i < total; i++) {
                        if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap,
                                390, 40, false)) {
                            // A row toggles its lock; a new lock is refused once 6 are set, which
                            // keeps the elixir cost at no more than 36.
                            if (!isSelected(i)) {
                                if (lockSkillcnt < 6)
                                    setSelected(i);
                                else
                                    m_ge.addScrollTip("最多只能锁定6个宠物技能！");
                            } else {
                                cancelSelected(i);
                            }
                        }
                    }
                }

                // Opening the picker sets m_subState to 1 with limit (21, 19) and switches the
                // title to 1; closing it restores title 21.
                if (m_subState == 0) {
                    if (GameEngine.SetPointKeyPos(skillBookPosX, skillBookPosY,
                            52, 52, false)) {
                        m_subState = 1;
                        if (m_pack == null)
                            m_pack = new Backpack(m_ge, 1);
                        m_pack.setLimit(21, 19);
                        m_pack.setInput(0);
                        BasicNewUI.reSetTitle(1);
                    }
                } else {
                    // handle() returns true when the picker finishes; the method returns at once
                    // so the same touch cannot also reach the confirm button.
                    if (m_pack.handle()) {
                        int sel = m_pack.getCursel();
                        m_subState = 0;
                        if (sel >= 0) {
                            // A locked pet, or one reported by isLimitedPet, refuses the book and
                            // leaves skillLearnInput unchanged.
                            if (pet.m_locked) {
                                m_ge.addScrollTip("宠物已加锁！不能使用！");
                            } else if (m_ge.isLimitedPet(pet.m_id)) {
                                m_ge.addScrollTip("该宠物无法使用！");
                            } else
                                skillLearnInput = sel;
                        }
                        BasicNewUI.reSetTitle(21);
                        return;
                    }
                }
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                        MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                    // The cost is the square of the lock count, paid in item 2957: 3 locks need 9,
                    // and 0 locks need none.
                    int itemN = r.findPackNum(2957);// 2957灵丹
                    int lockedN = Tools.getBitValActivedCnts(skillLock, 7);
                    int need = lockedN * lockedN;
                    // The missing-book message is checked before the quantity, so it shows even
                    // when elixirs are short.
                    if (skillLearnInput < 0) {
                        m_ge.addScrollTip("请添加宠物技能书！");
                        return;
                    }

                    if (itemN >= need) {
                        if (skillLearnInput >= 0) {
                            // Ids of the locked rows are gathered in learnSkills order and sent
                            // with the lock count and the chosen book slot.
                            int[] skillId = new int[lockSkillcnt];
                            int cnt = 0;
                            if (learnSkills != null) {
                                for (i = 0; i < learnSkills.length; i++)
                                    if (isSelected(i)) {
                                        skillId[cnt++] = learnSkills[i][1]; // 存处理技能ID
                                    }
                            }
                            m_ge.reqPetSkillLearn(m_petseq[curpet],
                                    skillLearnInput, lockSkillcnt, skillId);
                        }
                    } else {
                        m_ge.addScrollTip("灵丹数量不足！");
                        return;
                    }
                }
                // Tab 2 always returns here and never reaches the upgrade logic below.
                return;
            } else if (curtab == 3) {
                if (learnSkills != null) {
                    if (m_subState == 0) {
                        int total = learnSkills.length;
                        for (i = 0; i < total; i++) {
                            if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap,
                                    390, 40, false)) {
                                int skId = learnSkills[i][1];
                                int skillLv = pet
                                        .getSkillLv(learnSkills[i][0]);
                                boolean canSelectCur = false;
                                // Skill ids 260 to 272 and 300 to 322 can be targeted at any
                                // level; any other skill must be at level 100 or above, otherwise
                                // a low-level message is shown.
                                if (skId >= 260
                                        && skId <= 272)
                                    canSelectCur = true;
                                else if (skId >= 300
                                        && skId <= 322)
                                    canSelectCur = true;
                                else if (skillLv >= 100)
                                    canSelectCur = true;
                                else
                                    m_ge.addScrollTip("该宠物技能等级过低！");
                                // Touching the targeted row again clears both the target and the
                                // chosen book.
                                if (skillLock != i) {
                                    if (canSelectCur) {
                                        skillLock = i;
                                    }
                                } else {
                                    skillLock = -1; // 取消锁定替换
                                    skillLearnInput = -1;
                                }
                            }

                        }
                        if (GameEngine.SetPointKeyPos(skillBookPosX,
                                skillBookPosY, 52, 52, false)) {
                            // The picker only opens once a target row exists, and it uses limit
                            // (21, 20).
                            if (skillLock >= 0) {
                                m_subState = 1;
                                if (m_pack == null)
                                    m_pack = new Backpack(m_ge, 1);
                                m_pack.setLimit(21, 20);
                                m_pack.setInput(0);
                                BasicNewUI.reSetTitle(1);
                            } else
                                m_ge.addScrollTip("请先选择想要被替换的宠物技能！");
                        }
                    } else {
                        if (m_pack.handle()) {
                            int sel = m_pack.getCursel();
                            m_subState = 0;
                            if (sel >= 0) {
                                if (pet.m_locked) {
                                    m_ge.addScrollTip("宠物已加锁！不能使用！");
                                } else if (m_ge.isLimitedPet(pet.m_id)) {
                                    m_ge.addScrollTip("该宠物无法使用！");
                                } else
                                    skillLearnInput = sel;
                            }
                            BasicNewUI.reSetTitle(21);
                            return;
                        }
                    }
                    if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12
                            + 610, MainCanvas.CENTER_Y - 13 + 419, 84, 30,
                            false)) {
                        // Nothing is sent here: confirmation 7 names the old skill from findSkill
                        // and the new book item, and is raised only after a book has been chosen.
                        if (skillLearnInput >= 0) {
                            SkillDef sd = m_ge
                                    .findSkill(learnSkills[skillLock][1]);
                            PItem pi = r.getPack(skillLearnInput);
                            String msg = "是否将【" + sd.name + "】替换成【"
                                    + pi.m_item.m_name + "】？";
                            setTip(7, msg);
                            return;
                        }
                    }
                }
                return;
            }
            // Changing the selection runs findSkillBook again, which refreshes m_skillbook and
            // m_useBaojuan for the new skill.
            for (i = 0; i < (count > 7 ? 7 : count); i++)
                if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap, 390, 40,
                        false)) {
                    if (cursel != showfrom + i) {
                        cursel = showfrom + i;
                        findSkillBook();
                    }
                }
            int cnt = 0;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) != curtab)
                    continue;
                if ((cursel + 1) == cnt)
                    ind = i;
                cnt++;
            }
            if (ind >= 0) {
                int id = pet.getSkill(ind);
                SkillDef sd = m_ge.findSkill(id);
                // The description is requested only while the SkillDef has none, so repeated
                // touches do not resend the request.
                if (sd.desc == null)
                    m_ge.reqQuerySkillDesc(id);
            }
            // findSkillBook returns -5 on any tab other than 1, so the upgrade request below can
            // only go out from tab 1.
            int res = findSkillBook();
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                    MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                if (res >= 0) {
                    // Counts again from 0 to turn cursel into the skill id that reqPetSkillup
                    // expects.
                    count = 0;
                    for (i = 0; i < pet.getSkillNum(); i++) {
                        int id = pet.getSkill(i);
                        if (getSkillType(id) != curtab)
                            continue;
                        if (cursel == count) {
                            ind = id;
                            break;
                        }
                        ++count;
                    }
                    m_petSavedState = pet.m_state;
                    m_ge.reqPetSkillup(10, m_petseq[curpet], ind, m_useBaojuan);
                    return;
                }
            }
        }
    }

    /**
     * The two tabs are talent branches. Switching resets the selection to slot 0 and requests that
     * branch with the 1-based id curtab + 1.
     */
    private void handleTalent() { // 天赋界面处理
        if (BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            clearSrc();
            BasicNewUI.reSetTitle(21);
        } else {
            Role r = GameEngine.getChar();
            Pet pet = r.getPet(m_petseq[curpet]);
            int dx = MainCanvas.CENTER_X + 12 + 50;
            int dy = MainCanvas.CENTER_Y - 13 + 111;
            int i;
            for (i = 0; i < 2; i++) {
                if (GameEngine.SetPointKeyPos(dx, dy + i * 48, 98, 42, false))
                    if (curtab != i) {
                        curtab = i;
                        m_curSelTalent = 0;
                        m_ge.reqPetTalent(m_petseq[curpet], curtab + 1);
                    }
            }

            dx = MainCanvas.CENTER_X + 12 + 320;
            dy = MainCanvas.CENTER_Y - 13 + 105;
            // Buying 100 points needs pet level 40 or above and enough tongbao for the current
            // tier, and it goes through confirmation 5.
            if (GameEngine.SetPointKeyPos(dx, dy, 32, 32, false)) {
                if (pet.m_level >= 40) {
                    int myTb = r.getTongbao();
                    int tbCount = getTalentExchange();
                    if (myTb >= tbCount) {
                        String msg = "确定消耗" + tbCount + "通宝兑换100点天赋吗？";
                        setTip(5, msg);
                    } else
                        m_ge.addScrollTip("通宝数量不足！");
                } else
                    m_ge.addScrollTip("鸦青等级≥40级时方能购买天赋点数！");
            }
            // 天赋按钮
            dx = MainCanvas.CENTER_X + 12 + 174;
            dy = MainCanvas.CENTER_Y - 13 + 137;
            // Ten 56x56 icons are placed at ICON_POS offsets; a newly touched slot requests its
            // upgrade conditions from the server.
            for (i = 0; i < 10; i++) {
                int sx = dx + ICON_POS[i][0];
                int sy = dy + ICON_POS[i][1];
                if (GameEngine.SetPointKeyPos(sx, sy, 56, 56, false))
                    if (m_curSelTalent != i) {
                        m_curSelTalent = i;
                        m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1,
                                m_curSelTalent);
                    }
            }
            // 最右边的按钮
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                    MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                // When the slot is already at 10 nothing happens. Otherwise the message tells an
                // inactive branch apart from unmet conditions.
                if (m_talentLv[m_curSelTalent] < 10)
                    if (m_isCurCanUpgrade) {
                        m_petSavedState = pet.m_state;
                        m_ge.reqUpgradePetTalent(m_petseq[curpet],
                                curtab + 1, m_curSelTalent);
                    } else if (curtab != (m_myTalent - 1))
                        m_ge.addScrollTip("请先激活该天赋后再来！");
                    else
                        m_ge.addScrollTip("条件不足，无法升级！");
            }

            // 激活
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 172,
                    MainCanvas.CENTER_Y - 13 + 397, 50, 55, false)) {
                // Activation applies only to the branch that is not active, requires a prior point
                // reset, and is sent as reqPetTalentDeal(6, ...).
                if (curtab != (m_myTalent - 1))
                    if (!m_isPointReseted)
                        m_ge.addScrollTip("重置天赋点数之后方能激活！");
                    else {
                        m_petSavedState = pet.m_state;
                        m_ge.reqPetTalentDeal(6, m_petseq[curpet]);
                    }
            }

            // 重置
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 506,
                    MainCanvas.CENTER_Y - 13 + 103, 50, 55, false)) {
                // Reset works only on the active branch and needs a slot above level 0 plus 10000
                // tongbao; it goes through confirmation 6.
                if (curtab == (m_myTalent - 1)) {
                    boolean isLvUped = false;
                    for (i = 0; i < 10; i++)
                        if (m_talentLv[i] >= 1) {
                            isLvUped = true;
                            break;
                        }
                    if (isLvUped) {
                        if (r.getTongbao() >= 10000) {
                            String msg = "确定消耗10000通宝重置天赋吗？";
                            setTip(6, msg);
                        } else {
                            m_ge.addScrollTip("通宝数量不足！");
                            return;
                        }
                    } else {
                        m_ge.addScrollTip("当前天赋技能等级均为0级，无须重置天赋点数！");
                        return;
                    }
                }

            }

        }
    }

    /**
     * The price rises every 5 exchanges: m_dayExTime 12 gives 3500, 100 or more gives 150000, and
     * a negative count matches no branch and gives 0.
     */
    private int getTalentExchange() {
        int res = 0;
        if (m_dayExTime >= 0 && m_dayExTime < 5)
            res = 1000;
        else if(m_dayExTime >= 5 && m_dayExTime < 10)
            res = 2000;
        else if(m_dayExTime >= 10 && m_dayExTime < 15)
            res = 3500;
        else if(m_dayExTime >= 15 && m_dayExTime < 20)
            res = 5500;
        else if(m_dayExTime >= 20 && m_dayExTime < 25)
            res = 8000;
        else if(m_dayExTime >= 25 && m_dayExTime < 30)
            res = 11000;
        else if(m_dayExTime >= 30 && m_dayExTime < 35)
            res = 14500;
        else if(m_dayExTime >= 35 && m_dayExTime < 40)
            res = 18500;
        else if(m_dayExTime >= 40 && m_dayExTime < 45)
            res = 23000;
        else if(m_dayExTime >= 45 && m_dayExTime < 50)
            res = 28000;
        else if(m_dayExTime >= 50 && m_dayExTime < 55)
            res = 33500;
        else if(m_dayExTime >= 55 && m_dayExTime < 60)
            res = 39500;
        else if(m_dayExTime >= 60 && m_dayExTime < 65)
            res = 46000;
        else if(m_dayExTime >= 65 && m_dayExTime < 70)
            res = 53000;
        else if(m_dayExTime >= 70 && m_dayExTime < 75)
            res = 60500;
        else if(m_dayExTime >= 75 && m_dayExTime < 80 )
            res = 68500;
        else if(m_dayExTime >= 80 && m_dayExTime < 85 )
            res = 77000;
        else if(m_dayExTime >= 85 && m_dayExTime < 90)
            res = 86000;
        else if(m_dayExTime >= 90 && m_dayExTime < 95)
            res = 95500;
        else if(m_dayExTime >= 95 && m_dayExTime < 100)
            res = 105500;
        else if(m_dayExTime >= 100 )
            res = 150000;
        return res;
    }

    /**
     * Nulls every cached image reference so the screen's graphics can be garbage-collected after
     * it closes.
     */
    private void clearSrc() {
        m_imgTitle = null;
        m_imgDescTitle = null;
        m_imgTab = null;
        m_imgBtn = null;
        m_imgIconBg = null;
        m_imgIcons = null;
        m_imgTalentSel = null;
        m_imgBoxBg = null;
    }

    /**
     * 觉醒界面处理
     */
    private void handleYQJuexing() {
        // Unlike the other screens, closing this one does not call clearSrc, so its images stay
        // referenced.
        if (BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            BasicNewUI.reSetTitle(21);
        } else {
            if (!m_showJdDetail) {
                Role r = GameEngine.getChar();
                Pet pet = r.getPet(m_petseq[curpet]);
                int dx = MainCanvas.CENTER_X + 12 + 40;
                int dy = MainCanvas.CENTER_Y - 13 + 116;
                int i;
                // Two vertical tabs, each 27x160, stacked 160 px apart.
                for (i = 0; i < 2; i++) {
                    if (GameEngine.SetPointKeyPos(dx, dy + i * 160, 27, 160,
                            false))
                        if (curtab != i) {
                            curtab = i;
                            execYQJXTabChange();
                        }
                }

                // 60*60
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 76,
                        MainCanvas.CENTER_Y - 13 + 396, 60, 60, false)) {
                    // 转化光明黑暗
                    int jxType = pet.m_yqjxType;
                    String[] typeStr = { "光明", "黑暗" };
                    // XOR with 1 turns 0 into 1 and 1 into 0, naming the opposite branch;
                    // m_yqjxType must be 0 or 1 to index typeStr. The request waits for
                    // confirmation 9.
                    int idx = jxType ^ 1;
                    String tip = "是否转换至" + typeStr[idx] + "觉醒分支？";
                    setTip(9, tip, "转换消耗混沌石*1");
                }

                // 节点
                dx = MainCanvas.CENTER_X + 12;
                dy = MainCanvas.CENTER_Y - 13;
                for (i = 0; i < 6; i++) {
                    // Tab 1 uses JD_POS rows 6 to 11; for example, node 2 on tab 1 reads row 8.
                    int idx = curtab * 6 + i;
                    if (GameEngine.SetPointKeyPos(JD_POS[idx][0] + dx,
                            JD_POS[idx][1] + dy, JD_POS[idx][2],
                            JD_POS[idx][3], false))
                        if (m_curJDSel != i) { // 选中状态和激活状态不是一回事。。。
                            m_curJDSel = i;
                        }
                }

                // 详情
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 624,
                        MainCanvas.CENTER_Y - 13 + 162, 32, 32, false)) {
                    // The list is filled again each time the panel opens, so it reflects the
                    // current node.
                    m_showJdDetail = true;
                    initListJiedian();
                }

                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 544,
                        MainCanvas.CENTER_Y + 406, 84, 32, false)) {
                    // canCurJDActive codes: 0 sends the activation, 1 to 3 explain why the node is
                    // blocked, and 4 to 7 index iName as res - 4 for a missing material; for
                    // example, 6 reports gold.
                    int res = canCurJDActive();
                    if (res == 0) {
                        m_ge.reqYQJXActive(8, m_petseq[curpet], m_curJDSel);
                        return;
                    } else if (res == 1)
                        m_ge.addScrollTip("觉醒分支转换后方可激活！");
                    else if (res == 2)
                        m_ge.addScrollTip("当前节点已满级！");
                    else if (res == 3)
                        m_ge.addScrollTip("前置节点满级后方可继续激活！");
                    else {
                        String[] iName = new String[] { "觉醒精华", "觉醒结晶",
                                "金币", "鸦青真灵" };
                        m_ge.addScrollTip(iName[res - 4] + "数量不足！");
                    }
                }
            } else {
                if (GameEngine.SetPointKeyPos(m_descBgPosX + 262, m_descBgPosY,
                        32, 32, false)) {
                    m_showJdDetail = false;
                }
                // While the panel is open, the list receives the key pressed during this frame.
                KeyResult kr = m_listJiedian.keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key != 2) {
                    byte key = kr.key;
                }
            }

        }
    }
}
