package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {
    public static int[] guideItems;
    private static int[] m_menu = new int[10];
    int m_fullfilTotalAdded;
    private GameEngine ge;
    private int state;
    private int m_showDetail;
    private int cursel;
    private int m_snum;
    private int m_curSelKong;
    private boolean m_showAllfly;

    /**
     * Runs the action chosen in the item detail menu. m_menu maps the row index to an action code,
     * so the switch is on m_menu[menuIdx], not on menuIdx. When m_showDetail is 1, pi is taken
     * from the selected pack slot; when it is 5, yuanshen is taken from the selected yuanshen
     * slot. Every other branch leaves both of them null.
     */
    private void doMenu(int menuIdx) {
        Role role = GameEngine.getChar();
        PItem pi = null;
        YuanshenItem yuanshen = null;
        int index = 0;
        if (m_showDetail == 1) {
            index = ItemsGridNew.getIns().getSelect();
            pi = role.getPack(index);
            // If the selected slot has emptied since the menu opened, the detail view is closed
            // and nothing runs.
            if (pi == null) {
                m_showDetail = 0;
                return;
            }
        } else if (m_showDetail == 5) {
            index = ItemsGridNew.getIns().getSelect();
            yuanshen = role.getYuanshenPack(index);
            if (yuanshen == null) {
                m_showDetail = 0;
                return;
            }
        }
        // The m_showDetail = 0 at the end only runs after a break. Any early return leaves the
        // detail view open, which is why some guards use break instead of return.
        switch (m_menu[menuIdx]) {
            case 19: {
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请留出空间后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // These three ids are combined per stack, so the limit is pi.m_num rather than the
                // pack-wide total. A single item skips the number board and is requested directly
                // with count 1.
                if (pi.m_id == 2871 ||
                        pi.m_id == 2872 ||
                        pi.m_id == 2873) {
                    if (pi.m_num > 1) {
                        InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.reqItemCombine(8, ItemsGridNew.getIns().getSelect(), 1);
                    }
                } else if (pi.m_id == 2874) {
                    // From here on, the limit is the total of this id across the whole pack
                    // (findPackNum). The chosen count is the number of batches, capped at 99. For
                    // example, 150 items at 66 each gives max 2.
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 66) {
                        int max = num / 66;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足66个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 2886 || pi.m_id == 2888) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        // No number board here: one batch of 99 is requested directly as combine
                        // type 10.
                        ge.reqItemCombine(10, ItemsGridNew.getIns().getSelect(), 1);
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3048) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        int max = num / 99;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足99个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3049) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 5) {
                        int max = num / 5;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 19;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足5个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3003 && pi.m_id <= 3009) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 99) {
                        // Asks for confirmation of exactly one batch of 99 instead of opening the
                        // number board.
                        setTip(22, "是否使用" + pi.m_item.m_name + "*99进行合成？", null);
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 2) {
                        int max = num / 2;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        // Most combine branches enter state 15. Only 2767 and the per-stack ids
                        // above use state 19, so the number-board callback can tell the two paths
                        // apart.
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足2个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3112
                        && pi.m_id <= 3115) {
                    int num = role.findPackNum(pi.m_id);
                    // The batch size grows with the id: 3112 needs 20, 3113 needs 40, 3114 needs
                    // 60. 3115 would give 80, which is raised to 100.
                    int need = (pi.m_id - 3111) * 20;
                    if (need >= 80) {
                        need = 100;
                    }
                    if (num >= need) {
                        int max = num / need;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足" + need + "个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3164
                        && pi.m_id <= 3165) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 5) {
                        int max = num / 5;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足5个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3179) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 4) {
                        int max = num / 4;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足4个，不能合成！");
                        state = 0;
                    }
                } else if (isSLCrystal(pi.m_id)) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 3) {
                        int max = num / 3;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足3个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id >= 3105
                        && pi.m_id <= 3107) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 80) {
                        int max = num / 80;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足80个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3104) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 100) {
                        int max = num / 100;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足100个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3156) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 10) {
                        int max = num / 10;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足10个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3128
                        || pi.m_id == 3154) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 100) {
                        int max = num / 100;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足100个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 3221) {
                    int num = role.findPackNum(pi.m_id);
                    if (num >= 20) {
                        int max = num / 20;
                        InputNumberBoard.getIns().initDefaultTitle(max > 99 ? 99 : max, this);
                        InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                        state = 15;
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足20个，不能合成！");
                        state = 0;
                    }
                } else if (pi.m_id == 2985) {
                    state = 26;
                } else {
                    // The fallback counts only the selected stack, three per combine. 2767 is
                    // capped at 10 and goes to state 19. Every other id is uncapped and goes to
                    // state 15.
                    if (pi.m_num >= 3) {
                        int max = pi.m_num / 3;
                        if (pi.m_id == 2767) {
                            InputNumberBoard.getIns().initDefaultTitle(max > 10 ? 10 : max, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                            state = 19;
                        } else {
                            InputNumberBoard.getIns().initDefaultTitle(max, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_COMBINE);
                            state = 15;
                        }
                    } else {
                        ge.addScrollTip(pi.m_item.m_name + "数量不足，不能合成！");
                        state = 0;
                    }

                }
            }
            break;

            case 24: {
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 3046 || pi.m_id == 3047) {
                    // The running total is cleared before each fill screen opens, so amounts from
                    // an earlier fill do not carry over.
                    m_fullfilTotalAdded = 0;
                    state = 29;
                    int pid;
                    // The rechargeable items 3046 and 3047 are filled with 1809 and 1815
                    // respectively, the same pairing the use branch in case 4 treats as
                    // equivalent.
                    if (pi.m_id == 3046) {
                        pid = 1809;
                    } else {
                        pid = 1815;
                    }
                    setFWFullfilItem(pid);
                } else {
                    m_fullfilTotalAdded = 0;
                    state = 22;
                    // Items other than 3046 and 3047 pick their fill list by upgrade level,
                    // shifted by one to a zero-based index.
                    setFullfilItems(pi.m_ulevel - 1);
                }
            }
            break;

            case 20:
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_type == 33) {
                    // Splitting a class 6 bottle needs two free slots. Other classes only need the
                    // pack not to be full, which was checked above.
                    if (pi.m_class == 6 && !role.hasEmptyPack(2)) {
                        ge.addScrollTip("背包空间不足，请留出空间后再操作！");
                        return;
                    }
                    int num = getBottleDividNum(pi.m_class);
                    setTip(12, "分解当前灵瓶可获得仙粹*" + num + "，是否进行操作？", null);
                } else {
                    // For non-bottle items, any amount from the stack can be split via the number
                    // board, in state 18.
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_DIVID);
                    state = 18;
                }
                break;

            case 25: {
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                int need = getBottleUpgradeNeed(pi.m_class);
                String msg = "本次升级需要" + need + "个仙粹，升级后剩余储存量将重置，是否进行升级？";
                setTip(13, msg, null);
            }
            break;

            case 21:
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // The use request is only sent when at least three pack slots are free.
                if (role.hasEmptyPack(3)) {
                    ge.reqUseItem(index, 0, 0, 1);
                } else {
                    setTip("请空出至少3格背包！");
                }
                break;

            case 12: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 1815 || pi.m_id == 3047) {
                    // Same flight item flow as case 4 (initPopFly 10 for 1815, 20 for 3047), but
                    // it enters state 9 instead of 8. This path skips the team and remaining-uses
                    // checks that case 4 makes.
                    if (ge.canUseTransfer()) {
                        state = 9;
                        if (!role.isQueryRLoc()) {
                            ge.reqQueryLoc();
                        }
                        m_showAllfly = pi.m_id == 3047;
                        initPopFly(pi.m_id == 1815 ? 10 : 20);
                    } else {
                        setTip("本场景不可使用！");
                        return;
                    }
                }
            }
            break;

            case 22: {
                ge.reqUseItem(index, 0, 0, 1);
            }
            break;

            case 23:
                ge.reqUseItem(index, 0, 0, 1);
                break;

            case 13:
                ItemsGridNew.getIns().goMoving();
                break;

            case 14: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作");
                    return;
                } else {
                    ge.reqUseItem(index, 0, 0, 1);
                }
            }
            break;

            case 15: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 2741) {
                    if (role.hasEmptyPack(5)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少5格背包！");
                    }
                } else if (pi.m_id == 2509) {
                    // Free slots needed for using every 2509: the ceiling of m_num*5/99, times 4.
                    // For example, 40 items give 200/99 = 2 remainder 2, so 3, which means 12
                    // slots.
                    int num = pi.m_num * 5 / 99 + (pi.m_num * 5 % 99 == 0 ? 0 : 1);
                    int emptyNum = num * 4;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3130) {
                    // The required free space is the stack size, capped at a fixed number per id.
                    // Here, 2 items need 2 slots and 8 items need 5.
                    int emptyNum = (pi.m_num >= 5) ? 5 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3136) {
                    int emptyNum = (pi.m_num >= 3) ? 3 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3122) {
                    int emptyNum = (pi.m_num >= 4) ? 4 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id >= 3204
                        && pi.m_id <= 3207) {
                    int emptyNum = (pi.m_num >= 4) ? 4 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if (pi.m_id == 3208) {
                    int emptyNum = (pi.m_num >= 3) ? 3 : pi.m_num;
                    if (role.hasEmptyPack(emptyNum)) {
                        setTip(10, "确定要全部使用吗？", null);
                    } else {
                        setTip("请空出至少" + emptyNum + "格背包！");
                    }
                } else if ((pi.m_id >= 2612 && pi.m_id <= 2613)
                        || pi.m_id == 1817
                        || pi.m_id == 2840
                        || pi.m_id == 2451
                        || pi.m_id == 2452) {
                    // These ids use confirmation tip 20 instead of 10, and they need six free
                    // slots whatever the stack size.
                    if (role.hasEmptyPack(6)) {
                        setTip(20, "确定要全部使用吗？全部使用后，背包满了会自动终止开启！", null);
                    } else {
                        setTip("请空出足够的背包空间再试！");
                    }
                } else {
                    setTip(10, "确定要全部使用吗？", null);
                }
            }
            break;

            case 16:
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                // Quest items (item types 17 and 18) can never be dropped. This is checked before
                // the lock, so a locked quest item gets the quest message.
                if (pi.m_item.m_type == 17
                        || pi.m_item.m_type == 18) {
                    setTip("任务品无法丢弃");
                } else {
                    setTip(2, "确定要全部丢弃吗？", null);
                }
                break;

            case 17:
                ge.reqYuanshenDressUp(ItemsGridNew.getIns().getSelect());
                state = 27;
                break;

            case 18:
                ge.reqYuanshenDressDown(Const.EQUIP_IDX[cursel]);
                break;

            case 3: {// take off the selected equipment
                // cursel 10 is the suit slot, which has its own unequip request. Every other
                // cursel is mapped through Const.EQUIP_IDX.
                if (cursel == 10) {
                    ge.reqJianLingSuitOff();
                } else {
                    ge.reqUnequip(Const.EQUIP_IDX[cursel]);
                }
                m_showDetail = 0;
            }
            break;

            case 4: {
                // The detail view is closed up front so that every early return below still closes
                // it.
                m_showDetail = 0;
                if (pi.m_locked) {
                    setTip("请解锁后再使用！");
                    return;
                }
                if (pi.m_id == 1809
                        || pi.m_id == 3046) {
                    if (!ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    if (pi.m_id == 3046) {
                        // The rechargeable variants need at least one remaining use. 1809 and 1815
                        // have no such check.
                        if (pi.m_duration <= 0) {
                            ge.addScrollTip("剩余次数不足，请填充后再使用！");
                            return;
                        }
                    }
                    state = 7;
                    // Places the destination list next to the selected cell. For example, with
                    // select % ITEMS_PER_PAGE = 8, the column is 8 % 6 = 2, so the list starts two
                    // itemsGapX to the right of itemStartX, minus 114.
                    int value = ItemsGridNew.getIns().getSelect() % ItemsGridNew.ITEMS_PER_PAGE;
                    int sx = ItemsGridNew.itemStartX
                            + (value % 6) * ItemsGridNew.itemsGapX - 114;
                    int sy = MainCanvas.CENTER_Y
                            + 82;
                    PopupList.getIns().init(
                            sx,
                            sy,
                            new String[]{"星寿村", "越亭郡", "丹阳城",
                                    "云州城", "长留山"}, 2);
                } else if (pi.m_id == 1815
                        || pi.m_id == 3047) {
                    if (!ge.canUseTransfer()) {
                        setTip("本场景不可使用！");
                        return;
                    }
                    if (role.isTeam()) {
                        setTip("组队时不可使用飞行符");
                        return;
                    }
                    if (pi.m_id == 3047) {
                        if (pi.m_duration <= 0) {
                            ge.addScrollTip("剩余次数不足，请填充后再使用！");
                            return;
                        }
                    }
                    state = 8;
                    // The location query is only sent once. When isQueryRLoc is already true, the
                    // earlier result is reused.
                    if (!role.isQueryRLoc()) {
                        ge.reqQueryLoc();
                    }
                    m_showAllfly = pi.m_id == 3047;
                    initPopFly(pi.m_id == 1815 ? 10 : 20);
                } else if (pi.m_id == 1846) {
                    ge.backMain();
                    // Uses the main view, then auto-paths to a fixed map cell. The same cell is
                    // stored as the target for the auto interaction that follows.
                    int mapId = 18;
                    int posx = 20, posy = 17;
                    ge.autoPath(mapId, posx, posy);
                    ge.autoPathNpcx = posx;
                    ge.autoPathNpcy = posy;
                    ge.needAutoInter = true;
                } else if (pi.m_id == 1834) {
                    int pid = role.getBattlePet();
                    Pet pet = role.getPet(pid);
                    if (pet != null) {
                        if (ge.isLimitedPet(pet.m_id)) {
                            ge.addScrollTip("该宠物无法解绑！");
                        } else {
                            ge.addScrollTip("请找宠物仙子解绑宠物!");
                        }
                    }
                } else if (pi.m_id == 2285) {
                    if (role.m_openpack < 1) {
                        setTip("请先通过任务开启第三行囊再使用此道具！");
                    } else {
                        ge.reqUseItem(index, 0, 0, 1);
                    }
                } else if (pi.m_id == 2509) {
                    if (role.hasEmptyPack(4)) {
                        ge.reqUseItem(index, 0, 0, 1);
                    } else {
                        setTip("请空出至少4格背包！");
                    }
                } else if (pi.m_id == 3222) {
                    if (role.hasEmptyPack(30)) {
                        ge.reqUseItem(index, 0, 0, 1);
                    } else {
                        setTip("请空出至少30格背包！");
                    }
                } else if (isXYStone(pi.m_id)) {
                    ge.goCharMedal(2);
                } else {
                    if (pi.m_id == 1833) {
                        if (!ge.canUseTransfer()) {
                            setTip("本场景不可使用！");
                            return;
                        }
                    }
                    // Using a type 17 item that is in the guide list ends the guide by clearing
                    // guideItems.
                    if (isInGuide(pi)) {
                        if (pi.m_type == 17) {
                            guideItems = null;
                        }
                    }
                    // cancel automove
                    ge.cancelAutoPath();
                    ge.reqUseItem(index, 0, 0, 1);
                }
            }
            break;

            case 5: {
                // Type 22 items (pet armour) can be equipped even when locked. Every other pet
                // item must be unlocked first.
                if (pi.m_locked && pi.m_type != 22) {
                    setTip("请解锁后再使用！");
                    return;
                }
                int pind = role.getBattlePet();
                // A negative getBattlePet means there is no pet in battle, so it must not be
                // passed to getPet.
                if (pind < 0) {
                    ge.addScrollTip("当前并没有出战宠物！");
                    return;
                } else {
                    if (pi.m_type == 22) {
                        Pet pet = role.getPet(pind);
                        // Pet armour is only sent (reqPet 11) when the pet's level is at least the
                        // item's level. Other pet items use reqPet 6 with no level check.
                        if (pet.m_level >= pi.m_level) {
                            ge.reqPet(11, pind, index);
                        } else {
                            ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
                        }
                    } else {
                        ge.reqPet(6, pind, index);
                    }
                }
            }
            break;

            case 6: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 2638) {
                    // An EquipD that is already open is kept and not reinitialised. state still
                    // becomes 3, so the existing EquipD is shown again.
                    if (ge.m_equipd == null) {
                        ge.m_equipd = new EquipD(ge, 1);
                        ge.m_equipd.setEquip(index);
                        ge.m_equipd.setInput(1, role.findPack(2874), 1);
                        ge.m_equipd.queryEnforce();
                    }
                } else {
                    // findPack returns -1 when the material is absent, and then the shop prompt is
                    // shown instead of EquipD.
                    if (role.findPack(610) == -1) {
                        setTip(5, "您背包里没有强化宝石！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 1);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(610), 1);
                            ge.m_equipd.queryEnforce();
                        }
                    }
                }
                state = 3;
            }
            break;

            case 7: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_class == 0) {
                    setTip("只有蓝装才可以做绿装");
                    return;
                } else {
                    // Tianduan equipment stops here for confirmation (tip 15) before the material
                    // check.
                    if (pi.m_tianduan) {
                        setTip(15, "该装备是天锻装备，确定要继续吗？", null);
                        return;
                    }
                    if (role.findPack(622) == -1) {
                        setTip(6, "您背包里没有绿水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 3);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(622), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 8: {
                // The detail query is fired when info is missing, but the checks below run on the
                // current data without waiting for the reply.
                if (!pi.isQuery()) {
                    ge.reqInfoPack(index);
                }
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_nattr == 0) {
                    setTip("只有蓝装和绿装可以升华");
                    return;
                } else {
                    if (pi.m_type == 22) {
                        boolean canRefine = false;
                        for (int i = 0; i < pi.m_nattr; i++) {
                            // A type 22 item can only be refined if at least one attribute slot
                            // has a non-zero type.
                            if (pi.m_attr[i].type != 0) {
                                canRefine = true;
                                break;
                            }
                        }
                        if (!canRefine) {
                            setTip("没有可以升华的属性，请先进行镶嵌！");
                            return;
                        }
                    }
                    if (role.findPack(612) == -1) {
                        setTip(7, "您背包里没有圣水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 4);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(612), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 9:
                // The bind is applied to the local pack at the same moment as the request, so the
                // view changes before the reply.
                role.bindItem(index);
                ge.reqBindItem(index);
                break;

            case 10:
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_type == 22) {
                    // look for an empty slot
                    int i;
                    // A socket counts as empty only when both type and value are 0. If the loop
                    // runs to m_nattr, no socket is free.
                    for (i = 0; i < pi.m_nattr; i++) {
                        if (pi.m_attr[i].type != 0 || pi.m_attr[i].value != 0)
                            continue;
                        break;
                    }
                    if (i == pi.m_nattr) {
                        setTip("该装备没有多余的孔可以镶嵌！");
                        return;
                    }
                    if (ge.m_equipd == null) {
                        ge.m_equipd = new EquipD(ge, 7);
                        ge.m_equipd.setEquip(index);
                    }
                } else {
                    if (pi.m_class == 0) {
                        setTip("只有鉴定过的首饰才可能镶嵌");
                        return;
                    }
                    // Tianduan equipment stops here for confirmation (tip 16) before the material
                    // check.
                    if (pi.m_tianduan) {
                        setTip(16, "该装备是天锻装备，确定要继续吗？", null);
                        return;
                    }
                    if (role.findPack(630) == -1) {
                        setTip(9, "您背包里没有女娲石！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 5);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(630), 1);
                        }
                    }
                }
                state = 3;
                break;

            case 11: {
                if (pi.m_locked) {
                    setTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_class == 0) {
                    setTip("只有鉴定过的首饰才可能雕琢");
                    return;
                } else {
                    if (role.findPack(612) == -1) {
                        setTip(8, "您背包里没有圣水晶！立即去商城购买？", null);
                        return;
                    } else {
                        if (ge.m_equipd == null) {
                            ge.m_equipd = new EquipD(ge, 6);
                            ge.m_equipd.setEquip(index);
                            ge.m_equipd.setInput(1, role.findPack(612), 1);
                        }
                    }
                    state = 3;
                }
            }
            break;

            case 1: {
                ge.reqEquip(ItemsGridNew.getIns().getSelect());
            }
            break;

            case 2: // drop
            {
                if (m_showDetail == 5) {
                    // break instead of return, so the final reset still closes the detail view.
                    if (yuanshen.locked) {
                        setTip("请解锁后再进行此操作");
                        break;
                    }
                    setTip(23, "确定要丢弃吗？", null);
                    m_showDetail = 0;
                } else {
                    if (pi.m_item.m_type == 17
                            || pi.m_item.m_type == 18) {
                        setTip("任务品无法丢弃");
                    } else {
                        if (pi.m_locked) {
                            setTip("请解锁后再进行此操作");
                            break;
                        }
                        // Stacks go through the number board (state 11). A single item sets m_snum
                        // to 1 and goes straight to confirmation.
                        if (pi.m_num > 1) {
                            InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                            state = 11;
                        } else {
                            m_snum = 1;
                            setTip(1, "确定要丢弃吗？", null);
                        }

                        // Any drop attempt clears the pack-full guide flag and saves value 9 as 0.
                        // This happens before the player confirms.
                        ge.m_guidePackFull = false;
                        GameEngine.getChar().m_guideTipFlag[2] = false;
                        ge.reqSaveVal((byte) 9, 0);
                    }
                }
            }
            break;

            case 26:
                if (role.isPackFull()) {
                    ge.addScrollTip("背包空间不足，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (pi.m_id == 2886 || pi.m_id == 2888) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 15;
                } else if (pi.m_id >= 3050 && pi.m_id <= 3054) {
                    // The 3050 to 3054 range moves to its own transfer screen (state 30) instead
                    // of the number board.
                    goBookTransfer();
                    state = 30;
                } else if (pi.m_id == 2875) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 15;
                } else if (isSLCrystal(pi.m_id)) {
                    InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                    InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_TRANSFER);
                    state = 18;
                }
                break;

            case 27:
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // Recycling needs VIP level 2 or higher.
                if (GameEngine.getChar().m_vipLv < 2) {
                    ge.addScrollTip("至尊2解锁珍贵道具回收功能！");
                    return;
                }
                InputNumberBoard.getIns().initDefaultTitle(pi.m_num, this);
                InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                state = 28;
                break;

            case 28: {
                // Case 28 reads the yuanshen slot again itself instead of using yuanshen from the
                // top.
                YuanshenItem ys = GameEngine.getChar().getYuanshenPack(ItemsGridNew.getIns().getSelect());
                if (ys.locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                if (ys.hasSpecAttr) {
                    state = 31;
                    // Infusion opens on the first socket, with data from any earlier session
                    // cleared.
                    m_curSelKong = 0;
                    clearZhuhunCurData();
                    loadHunLight();
                } else {
                    ge.addScrollTip("不能注魂！");
                }
            }
            break;

            case 29: {
                if (role.isPackFull()) {
                    ge.addScrollTip("背包已满，请清理后再操作！");
                    return;
                }
                if (pi.m_locked) {
                    ge.addScrollTip("请解锁后再进行此操作！");
                    return;
                }
                // number of unbind charms needed for each of the six item tiers
                int pin = (pi.m_id - 3180) % 6;
                int[] unbindCnt = new int[6];
                unbindCnt[0] = 1;
                unbindCnt[1] = 5;
                unbindCnt[2] = 10;
                unbindCnt[3] = 20;
                unbindCnt[4] = 50;
                unbindCnt[5] = 100;
                setTip(29, "解绑需消耗灵玉解绑符*" + unbindCnt[pin] + "，是否进行操作？", null);
            }
            break;
        }
        // Reached only through break. It closes the detail view after every action that did not
        // return early.
        m_showDetail = 0;
    }

}
