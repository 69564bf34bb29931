package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {
    /**
     * The -1 defaults mean no limit is applied.
     */
    private int m_limitItemAttr = -1;
    private int m_limtStrIdx = -1;
    private int m_sind;
    private boolean m_checkLock;
    private int m_showDetail;
    private int state;
    private byte m_intype;
    private int m_snum;
    private int m_tipTime;
    private int m_eqpTab;
    private int m_subTab;
    private int randomId = 0;
    private JianLingItemsGrid m_jianlingItems;
    private int m_mode;
    private Image m_imgIcons;
    private Image m_imgTabs;
    private boolean m_showtip;
    private int m_iconStatX;
    private int m_iconStatY;
    private boolean m_useHunyu;
    private int m_subTabStatX;
    private int m_subTabStatY;
    private GameEngine ge;
    int infoBgSx;
    int infoBgSy;

    /**
     * Always returns false. It only changes state, and state 0 closes the panel.
     */
    private boolean handleShoulingCombine() {
        int sx = MainCanvas.CENTER_X + 118;
        int sy = MainCanvas.CENTER_Y + 79;
        if (GameEngine.SetPointKeyPos(522 + sx, sy, 38, 38, false) || GameEngine.SetPointKeyPos(323 + sx, sy + 270, 86, 34, false)) {
            this.state = 0;
            return false;
        }
        if (GameEngine.SetPointKeyPos(136 + sx, sy + 182, 38, 38, false)) {
            int num = GameEngine.getChar().findPackNum(2984);
            this.m_useHunyu = !this.m_useHunyu;
            if (this.m_useHunyu && num <= 0) {
                this.m_useHunyu = false;
                this.ge.addScrollTip("魂玉数量不足！");
            }
        }
        // Re-checked on every call, so the flag drops once combines have used up the last item
        // 2984.
        if (this.m_useHunyu) {
            int num = GameEngine.getChar().findPackNum(2984);
            if (num <= 0) {
                this.m_useHunyu = false;
            }
        }
        if (GameEngine.SetPointKeyPos(159 + sx, sy + 270, 86, 34, false)) {
            PItem pi = GameEngine.getChar().getPack(ItemsGridNew.getIns().getSelect());
            int chenNum = pi.m_num;
            // Each combine needs at least 10 in the selected stack. The stack size read here is
            // the local one from before the request, so 10 closes the panel and 13 keeps it open
            // with 3 left.
            if (chenNum >= 10) {
                this.ge.reqItemCombine(12, ItemsGridNew.getIns().getSelect(), this.m_useHunyu ? 1 : 0);
                if (chenNum - 10 <= 0) {
                    this.state = 0;
                    return false;
                }
                return false;
            } else this.ge.addScrollTip("兽灵尘数量不足！");
        }
        return false;
    }

    /**
     * State 3 hands the whole screen to the equipment detail view. Otherwise the layers are drawn
     * back to front, so tips and detail panels land on top.
     */
    private void drawNormal(Graphics g) {
        if (this.state == 3) {
            this.ge.m_equipd.draw(g);
            return;
        }

        drawBasicBack(g);

        drawLeftHeroAndAttrs(g);

        drawPackTabAndIcons(g);

        if (this.m_subTab != 0) {
            if (this.m_subTab == 1) {
                this.m_jianlingItems.draw(g, true);
                if (this.m_showDetail == 3) {
                    this.m_jianlingItems.drawJianLingInfo(g);
                }
            } else if (this.m_subTab == 2) {
                this.m_jianlingItems.drawJianyi(g, this.state == 23);
                if (this.state == 24) {
                    PopupList.getIns().draw(g);
                }
            } else if (this.m_subTab == 3) {
                ItemsGridNew.getIns().drawYuanshen(g);
                if (this.state == 31) {
                    drawYsZhuHun(g);
                }
            }
        } else {
            drawPackItems(g);
        }
        // Only detail modes 1, 2, 5, 6 and 7 use the shared detail panel. Mode 3 is drawn by
        // m_jianlingItems on sub tab 1 only.
        if (this.m_showDetail == 1 || this.m_showDetail == 2 || this.m_showDetail == 5 || this.m_showDetail == 6 || this.m_showDetail == 7) {
            drawAllDetails(g, this.infoBgSx, this.infoBgSy);
        }
        if (this.m_showtip) {
            drawTip(g);
        }
    }

    /**
     * The per-state overlay is drawn after the grid so it covers it. States 11, 15, 18, 19 and 28
     * share the number board.
     */
    private void drawPackItems(Graphics g) {
        drawPack(g);
        if (this.state == 7) {
            drawTarget(g);
        } else if (this.state == 8 || this.state == 9) {
            drawFlys(g);
        } else if (this.state == 10) {
            NoticeBoard.getIns().draw(g);
        } else if (this.state == 11 || this.state == 15 || this.state == 18 || this.state == 19 || this.state == 28) {
            InputNumberBoard.getIns().draw(g);
        } else if (this.state == 22) {
            drawBottleFullFill(g);
        } else if (this.state == 25) {
            drawSelectBoxItems(g);
        } else if (this.state == 29) {
            drawFuwenFullFill(g);
        } else if (this.state == 26) {
            drawShoulingyuCombine(g);
        } else if (this.state == 30) {
            drawBookTransfer(g);
        }
        // While state 19 is active, randomId is redrawn on every frame, so any reader of it gets
        // whatever the most recent draw produced.
        if (this.state == 19) {
            this.randomId = Tools.getRandom(17) + 2681;
        }
    }

    /**
     * The four tabs are 82x40 cells placed 84 px apart, so tab 2 starts at m_subTabStatX + 168.
     * Source column 82 holds the normal image, and column 0 holds the selected image drawn over
     * it.
     */
    private void drawPackTabAndIcons(Graphics g) {
        int i = 0;
        while (i < 4) {
            Tools.drawImage(g, this.m_imgTabs, 82, i * 40, 82, 40, this.m_subTabStatX + (i * 84), this.m_subTabStatY);
            if (this.m_subTab == i) {
                Tools.drawImage(g, this.m_imgTabs, 0, i * 40, 82, 40, this.m_subTabStatX + (i * 84), this.m_subTabStatY);
            }
            i++;
        }
        i = 0;
        // There are three 40x43 icon frames spaced 98 px apart.
        while (i < 3) {
            Tools.drawImage(g, this.m_imgIcons, i * 40, 0, 40, 43, this.m_iconStatX + (i * 98), this.m_iconStatY);
            i++;
        }
    }

    /**
     * Mode 1 runs the item picker, and mode 2 runs the browsing screen. Any other mode ignores
     * input.
     */
    public boolean handle() {
        if (this.m_mode == 1) {
            return handleWithInterAct();
        }
        if (this.m_mode == 2) {
            // Tab touches are handled first, so a switch is dispatched to the new sub tab in the
            // same call.
            touchHVTabs();
            GameEngine.getChar();
            if (this.m_subTab == 0) {
                return handleNormal();
            }
            if (this.m_subTab == 1) {
                return handleJianLingPack();
            }
            if (this.m_subTab == 2) {
                return handleJianyiPack();
            }
            // Sub tab 3 goes to the zhuhun handler only in state 31.
            return this.state == 31 ? handleYsZhuhun() : handleYuanshenPack();
        }
        return false;
    }

    /**
     * Tabs switch only with no tip or detail showing and in one of the idle states 0, 20, 23 or
     * 27. Touching the current tab does nothing, so its data is not requested again.
     */
    private void touchHVTabs() {
        boolean canChangeTab;
        if (!this.m_showtip && this.m_showDetail == 0 && (this.state == 0 || this.state == 20 || this.state == 23 || this.state == 27)) {
            canChangeTab = true;
        } else {
            canChangeTab = false;
        }
        if (canChangeTab) {
            for (int j = 0; j < 4; j++) {
                if (GameEngine.SetPointKeyPos(this.m_subTabStatX + (j * 84), this.m_subTabStatY, 82, 40, false) && this.m_subTab != j) {
                    this.m_subTab = j;
                    if (this.m_subTab == 0) {
                        this.state = 0;
                        this.m_eqpTab = 0;
                    } else if (this.m_subTab == 1) {
                        this.state = 20;
                        this.ge.reqJianLingPack(30);
                        this.ge.m_needLoadJlEff = true;
                    } else if (this.m_subTab == 2) {
                        this.state = 23;
                        this.ge.reqJianLingPack(41);
                    } else {
                        // Entering sub tab 3 also resets the tab through setTab(0) and sets
                        // m_eqpTab to 1, then asks for the yuanshen data and effects.
                        this.state = 27;
                        this.ge.reqYuanshenPack();
                        setTab(0);
                        this.m_eqpTab = 1;
                        this.ge.queryEqpYsOrReloadEff();
                    }
                }
            }
            // The equipment tab is polled only when tab changes are allowed.
            touchEqpTab();
            return;
        }
    }

    /**
     * Details are requested only for a slot never queried, and a description only when the
     * template is present but m_desc is still null. An empty slot requests nothing.
     */
    public void queryInfo() {
        int ind = ItemsGridNew.getIns().getSelect();
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ind);
        if (pi != null) {
            if (!pi.isQuery()) {
                this.ge.reqInfoPack(ind);
            }
            if (pi.m_item != null && pi.m_item.m_desc == null) {
                this.ge.reqItemDesc(pi.m_id);
            }
        }
    }

    /**
     * Returns true once a pick is finished, with the slot in m_sind and the count in m_snum.
     * Returning false keeps the picker open.
     */
    private boolean handleWithInterAct() {
        boolean cancel = false;
        boolean z = false;
        KeyResult kr;
        // The touch cancel is read once per call and applies to whichever branch is active.
        if (BasicNewUI.touchButton(this.ge) == 1) {
            cancel = true;
        }

        // While a tip is up, the notice board takes all keys. Confirm or cancel clears it by
        // setting m_tipTime to -1.
        if (this.m_tipTime > 0) {
            kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2 || kr.key == 1) {
                this.m_tipTime = -1;
            }
        } else if (this.state == 0) {
            kr = ItemsGridNew.getIns().keyPressed();
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                int idx = ItemsGridNew.getIns().getSelect();
                PItem pi = r.getPack(idx);
                if (pi != null) {
                    // With m_intype 0 the lock check comes before the limit check, and the pick is
                    // always one item. An m_limtStrIdx matching none of the branches, including
                    // the default -1, accepts any unlocked item.
                    if (this.m_intype == 0) {
                        if (!(this.m_checkLock && pi.m_locked)) {
                            if (this.m_limtStrIdx == 8) {
                                // Limit 8 accepts only an item whose id is m_limitItemAttr and
                                // whose m_nattr is 0.
                                if (pi.m_id != this.m_limitItemAttr || pi.m_nattr > 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx != 9) {
                                if (this.m_limtStrIdx == 10) {
                                    // Limit 10 accepts only an item whose type is below
                                    // m_limitItemAttr and whose m_class is non-zero.
                                    if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                        setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                        return z;
                                    }
                                } else if (this.m_limtStrIdx != 13) {
                                    if (this.m_limtStrIdx != 14) {
                                        if (this.m_limtStrIdx != 15) {
                                            if (this.m_limtStrIdx == 16) {
                                                // Limit 16 needs type 10 to 12, m_tianduan set, not
                                                // m_isShenqi, and level below 90. The checks run in
                                                // that order, and the first one that fails picks the
                                                // tip.
                                                if (pi.m_item.m_type < 10 || pi.m_item.m_type > 12) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if (!pi.m_tianduan) {
                                                    setActTip("只有天锻过的饰品才能继承！");
                                                    return z;
                                                } else if (pi.m_isShenqi) {
                                                    setActTip("神器饰品无法继承！");
                                                    return z;
                                                } else if (pi.m_item.m_level >= 90) {
                                                    setActTip("90级及以上的饰品无法继承！");
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 18) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else {
                                                    // The tip names the item m_limitItemAttr. Its
                                                    // template is fetched from ItemManager when the
                                                    // PItem constructor leaves m_item null.
                                                    PItem nP = new PItem(this.m_limitItemAttr);
                                                    if (nP.m_item == null) {
                                                        nP.m_item = ItemManager.getInstance().getItem(this.m_limitItemAttr);
                                                    } if (pi.m_item.m_type < 10 || pi.m_item.m_type > 12) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    } else if (pi.m_nattr >= 1) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    } else if (pi.m_id != this.m_limitItemAttr) {
                                                        setActTip("请添加白色的" + nP.m_item.m_name + "！");
                                                        return z;
                                                    }
                                                }
                                            } else if (this.m_limtStrIdx == 17) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type > 9) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if (pi.m_isShenqi) {
                                                    setActTip("神器装备无法升阶！");
                                                    return z;
                                                } else if (pi.m_item.m_level >= 90) {
                                                    setActTip("90级及以上的装备无法升阶！");
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 19) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type != this.m_limitItemAttr) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                } else if ((pi.m_id >= 2841 && pi.m_id <= 2864) || (pi.m_id >= 2961 && pi.m_id <= 2972)) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 20) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if ((pi.m_id < 2841 || pi.m_id > 2864) && (pi.m_id < 2961 || pi.m_id > 2972)) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            } else if (this.m_limtStrIdx == 21) {
                                                if (pi.m_locked) {
                                                    setActTip("请解锁后再进行此操作！");
                                                    return z;
                                                } else if (pi.m_item.m_type == 21) {
                                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                                    return z;
                                                }
                                            }
                                        } else if (pi.m_id != this.m_limitItemAttr) {
                                            setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                            return z;
                                        }
                                    } else if (pi.m_id != this.m_limitItemAttr) {
                                        setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                        return z;
                                    }
                                } else if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (pi.m_id != this.m_limitItemAttr) {
                                setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                return z;
                            }
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        } else setActTip("该物品已加锁，请解锁后再操作！");
                    } else if (idx >= r.getCurPackMaxIdx()) {
                        setActTip("该行囊格未开启，不能操作！");
                    } else if (!(this.m_checkLock && pi.m_locked)) {
                        if (this.m_limtStrIdx >= 0) {
                            if (this.m_limtStrIdx == 0) {
                                // Limit 0 rejects types at or above m_limitItemAttr, except type
                                // 22, which always passes.
                                if (pi.m_item.m_type >= this.m_limitItemAttr && pi.m_item.m_type != 22) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 1) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 2) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 3) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 4) {
                                if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 5) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 6) {
                                if (pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 7) {
                                // Limits 7 and 12 accept only types from 10 up to, but not
                                // including, m_limitItemAttr, with a non-zero m_class. Limits 4
                                // and 6 drop the lower bound.
                                if (pi.m_item.m_type < 10 || pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 11) {
                                if (pi.m_id != this.m_limitItemAttr) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            } else if (this.m_limtStrIdx == 12) {
                                if (pi.m_item.m_type < 10 || pi.m_item.m_type >= this.m_limitItemAttr || pi.m_class == 0) {
                                    setActTip(LIMIT_DESC[this.m_limtStrIdx]);
                                    return z;
                                }
                            }
                        }
                        if (this.m_intype == 0) {
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        } else if (pi.m_num > 1) {
                            InputNumberBoard.getIns().initDefaultForMaxInput(pi.m_num, this);
                            InputNumberBoard.getIns().setOneItemByRes(InputNumberBoard.SUB_AMOUNT);
                            this.state = 1;
                        } else {
                            this.m_sind = idx;
                            this.m_snum = 1;
                            z = true;
                        }
                    } else setActTip("该物品已加锁，请解锁后再操作！");
                }
            } else if (kr.key == 1 || cancel) {
                // Cancelling at the grid still returns true, ending the pick with m_sind -1 for
                // "nothing chosen".
                this.m_sind = -1;
                z = true;
            }
        } else if (this.state == 1) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                this.state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi != null) {
                    int num = kr.value;
                    // The entered count is accepted only from 1 to the current stack size.
                    // Otherwise the flow drops back to the grid without a selection, so the player
                    // picks again.
                    if (num > 0 && num <= pi.m_num) {
                        this.m_sind = ItemsGridNew.getIns().getSelect();
                        this.m_snum = num;
                        z = true;
                    }
                }
            } else if (kr.key == 1 || cancel) {
                this.state = 0;
            }
        }
        return z;
    }

    private void initPopFly(int len) {
        String[] strs = new String[len];
        String s = "---------";
        for (int i = 0; i < len; i++) {
            strs[i] = s;
        }
        // This centres a 150 px wide list, so a 480 px screen gives x = 165.
        PopupList.getIns().init((Const.SCREEN_WIDTH - 150) >> 1, 50, strs, true);
    }

}
