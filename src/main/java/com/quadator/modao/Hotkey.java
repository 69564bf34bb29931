/*
 * Shows and edits two settings screens, picked by the type given to the constructor. For
 * TYPE_HOTKEY, draw and handle toggle between a grid of 18 hotkey slots and a grid of 24
 * functions; a chosen function is stored into the selected slot through the game engine. Any other
 * type draws and handles a scrolling list of 14 game options, which SuperListBox lays out through
 * the ListLineImpl callbacks at the end; activating a row flips a flag and asks the engine to save
 * it. Each handler uses positions that the draw pass records, so a frame must be drawn before
 * input is handled.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

class Hotkey implements ListLineImpl {
    static final short HK_STATE_LIST = 0;

    static final short HK_STATE_SET = 1;

    public static final short TYPE_HOTKEY = 0;

    public static final short TYPE_SETUP = 1;

    public int m_type;

    private GameEngine m_ge;

    /**
     * Sub-screen of the hotkey editor: HK_STATE_LIST shows the slot grid, HK_STATE_SET shows the
     * function picker for slot cursel.
     */
    private int state;

    final static short HK_TAB_MAIN = 0;

    final static short HK_TAB_SUB = 1;

    /**
     * Top-left of the slot grid, written by drawMain and read by handleHotKey for hit tests; both
     * stay 0 until the first draw.
     */
    public int m_selStartX, m_selStartY;

    /**
     * Selected slot in the 18-slot grid, 0 to 17.
     */
    private int cursel;

    /**
     * Selected function, an index into HotKeyName and HotKeyDesc; the engine stores it as cursel2
     * + 4.
     */
    private int cursel2;

    /**
     * Position of the reset tab, recorded by drawMain so that handleHotKey can hit-test the same
     * spot.
     */
    public int m_resetSx, m_resetSy;

    /**
     * One on/off entry per chat channel, bit i of the engine's channel mask kept at index i; it
     * exists only for TYPE_SETUP.
     */
    private boolean[] m_chnState;

    public Hotkey(final GameEngine ge, final int _type) {
        m_ge = ge;

        state = HK_STATE_LIST;

        m_type = _type;
        // Only the settings screen builds the channel states and the option list, and drawOption
        // and handleOption depend on both.
        if (_type == TYPE_SETUP) {
            makeChnInfo(ge.m_chnInfo);
        }

        m_imgUIbg = Tools.loadImage("/res/pic/uiBack.png");
        m_imgItem = Tools.loadImage("/res/pic/uiItem.png");
    }

    public Image m_imgUIbg;

    public Image m_imgItem;

    /**
     * Parallel to HotKeyDesc, 24 entries; a stored hotkey value v maps to index v - 4.
     */
    private static String[] HotKeyName = { "附近玩家", "屏蔽玩家", "一键回血", "一键回蓝", "人物界面", "宠物界面",
            "任务列表", "世界地图", "创建队伍", "离开队伍", "查看队伍", "个人店铺", "游戏帮助", "自动寻路", "好友列表",
            "一键挂机", "元婴列表", "法宝系统", "天劫系统", "剑灵系统", "宠物图鉴", "外观系统", "异宝系统", "修行系统", };

    private static String[] HotKeyDesc = { "打开后可查看当前场景中所有玩家及其信息！",
            "屏蔽或显示附近玩家！", "背包中有气血道具时可一键恢复气血！",
            "背包中有法力道具时可一键恢复法力！", "打开后可查看人物当前属性！",
            "打开后可查看随身携带宠物及其相关属性！", "打开后可查看所有已接任务、可接任务及已接任务详情！",
            "查看整个游戏世界的微缩地图！", "自己作为队长快速创建自己的队伍！",
            "使自己脱离组队状态，当自己为队长时解散队伍！", "打开队伍界面，查看队伍信息！",
            "打开后可查看角色店铺信息，即可进行相关功能操作！", "游戏操作规则及相关帮助说明！",
            "打开后可快捷前往当前地图内指定NPC处！", "打开后可查看好友位置及在线情况！",
            "开启或关闭自动寻怪挂机功能！", "打开元婴列表，即可进行相关功能操作！",
            "打开法宝系统，即可进行相关功能操作！",
            "打开天劫系统，即可进行相关功能操作！",
            "打开剑灵系统，即可进行相关功能操作！",
            "打开宠物图鉴，即可进行相关功能操作！",
            "打开外观系统，即可进行相关功能操作！",
            "打开异宝系统，即可进行相关功能操作！",
            "打开修行系统，即可进行相关功能操作！", };

    /**
     * Parallel to optionDesc, 14 entries; the list row index, and so kr.value in handleOption,
     * indexes both.
     */
    private static final String[] option = { "声音开关", "任务追踪", "任务自动交互",
            "任务指引箭头", "屏蔽附近玩家", "怀旧版聊天", "世界聊天频道", "附近聊天频道", "战斗聊天频道", "帮派聊天频道",
            "切磋模式", "屏蔽组队邀请", "屏蔽交易邀请", "屏蔽切磋邀请", };

    private static final String[] optionDesc = { "控制声音的开与关",
            "打开后可直接看到当前追踪任务状态", "打开后能在NPC附近自动与有任务的NPC进行交互",
            "系统指定任务可在地图显示指引箭头", "可选择屏蔽或显示周围玩家", "开启后可使用怀旧版聊天界面",
            "可关闭或打开世界聊天频道", "可关闭或打开附近聊天频道", "可关闭或打开战斗聊天频道",
            "可关闭或打开帮派聊天频道", "可自由切换当前切磋模式", "可选择屏蔽或接受其他玩家组队邀请",
            "可选择屏蔽或接受其他玩家交易邀请", "可选择屏蔽或接受其他玩家切磋邀请", };

    /**
     * Dispatches on type first and then on state, so the option screen ignores state entirely.
     */
    public void draw(final Graphics g) {
        if (m_type == TYPE_HOTKEY) {
            if (state == HK_STATE_LIST) {
                drawMain(g);
            } else if (state == HK_STATE_SET) {
                drawSet(g);
            }
        } else {
            drawOption(g);
        }
    }

    SuperListBox lineSetup;

    private void drawOption(final Graphics g) {
        MainCanvas.drawSTWindow_MidScr(g, "游戏设置", "确定", "返回");
        if (MainCanvas.MOBILE_SCREEN == 0) {
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10,
                MainCanvas.CENTER_Y + 61, 191, 353);
            MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 204,
                MainCanvas.CENTER_Y + 61, 587, 353);
            MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 211,
                MainCanvas.CENTER_Y + 70, 517, 341);

            MainCanvas.drawLines(g, 0xe3b869, 8, MainCanvas.CENTER_X + 16,
                Tools.startLineY, 140, Tools.GAP_32);
            // The description shown on the left always belongs to the row that has list focus.
            final int focusIdx = lineSetup.getFocus();

            Tools.DrawTextWarp(g, optionDesc[focusIdx], Tools.noteBarX1,
                Tools.startLineY - Tools.DEFAULT_LINE_GAP + Tools.GAP_32, 140,
                0, Tools.GAP_32);
        }

        m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "描述", 20);
        lineSetup.draw(g);
    }

    private void drawMain(final Graphics g) {
        MainCanvas.drawSTWindow_MidScr(g, "快捷设置", "确定", "返回");
        if (MainCanvas.MOBILE_SCREEN == 0) {
            final int dx = Tools.yellowStartX + 4 + MainCanvas.CENTER_X;
            final int dy = Tools.yellowStartY + MainCanvas.CENTER_Y + 4;

            MainCanvas.drawYellowBack(g, dx, dy, 772, 272);
            // The lower strip, starting 278 pixels down, holds the name and description of the
            // selected slot's function.
            MainCanvas.drawYellowBack(g, dx, dy + 278, 772, 66);
            MainCanvas.drawFilledBack(g, m_imgUIbg, dx + 6, dy + 6, 760, 260,
                16);

            g.setColor(0xffffff);
            final int gap = 82;
            m_ge.drawTabBar(g, dx + 30, dy + 30, "主栏", 20);
            m_ge.drawTabBar(g, dx + 30, dy + 30 + gap, "副栏1", 20);
            m_ge.drawTabBar(g, dx + 30, dy + 30 + gap * 2, "副栏2", 20);

            Tools.clipGame(g);
            m_selStartX = dx + 160;
            m_selStartY = dy + 26;
            final int space = 100;
            // Slot i sits at column i % 6 and row i / 6, 100 pixels apart across and 82 down; for
            // example i = 8 sits at column 2, row 1, so its frame is at m_selStartX - 6 + 200,
            // m_selStartY - 6 + 82.
            for (int i = 0, size = 18; i < size; i++) {
                Tools.drawImage(g, m_imgItem, 0, 0, 67, 67, m_selStartX - 6
                    + i % 6 * space, m_selStartY - 6 + i / 6 * gap);
                if (i == cursel) {
                    Tools
                        .drawImage(g, m_imgItem, 67, 0, 67, 67,
                            m_selStartX - 6 + i % 6 * space, m_selStartY - 6
                                + i / 6 * gap);
                }
                m_ge
                    .drawHotkeyDef(g, m_selStartX + 10 + i % 6 * space,
                        m_selStartY + 10 + i / 6 * gap, m_ge.getHotkey(i));

                if (i == cursel) {
                    g.setColor(0);
                    // Subtracting 4 turns the stored hotkey value back into a table index, the
                    // reverse of the + 4 applied in handleHotKey.
                    g.drawString(HotKeyName[m_ge.getHotkey(i) - 4], dx + 20,
                        dy + 282, 20);
                    Tools.DrawTextWarp(g, HotKeyDesc[m_ge.getHotkey(i) - 4], dx
                        + 20, dy + 282 + Tools.fh(), 600, 0,
                        Tools.GAP_32);
                }
            }

            // Computed fresh each frame, so the reset tab and its hit area follow changes in the
            // screen centre.
            m_resetSx = Tools.yellowStartX + 764 + MainCanvas.CENTER_X - 86;
            m_resetSy = Tools.yellowStartY + MainCanvas.CENTER_Y + 296;
            g.setColor(0xa8a8a8);
            m_ge.drawTabBar(g, m_resetSx, m_resetSy, "重置", 20);
        }
    }

    private void drawSet(final Graphics g) {
        MainCanvas.drawSTWindow_MidScr(g, "选择功能", "确定", "返回");
        MainCanvas.drawYellowBack(g, Tools.yellowStartX
            + MainCanvas.CENTER_X, Tools.yellowStartY + MainCanvas.CENTER_Y,
            560, Tools.yellowHeight);
        MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 574,
            Tools.yellowStartY + MainCanvas.CENTER_Y, 216, Tools.yellowHeight);

        int dx = MainCanvas.CENTER_X + 36;
        int dy = MainCanvas.CENTER_Y + 70;
        final int infoW = 235;

        g.setColor(0);
        g.drawString("名称", dx, dy, 20);
        MainCanvas.getIns().drawInfoBar(g, dx + 50, dy - 3, infoW, 20);
        g.drawString(HotKeyName[cursel2], dx + 56, dy, 20);

        MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 34,
            MainCanvas.CENTER_Y + 111, 501, 280);

        final int startX = MainCanvas.CENTER_X + 38;
        final int startY = MainCanvas.CENTER_Y + 115;

        final int space = 70;
        // The 24 functions sit in 7 columns 70 pixels apart, giving rows of 7, 7, 7 and 3; for
        // example i = 10 is column 3, row 1.
        for (int i = 0, size = Hotkey.HotKeyName.length; i < size; i++) {
            dx = startX + i % 7 * space;
            dy = startY + i / 7 * space;
            ItemsGrid.drawItemBack(g, dx, dy);
            if (i == cursel2) {
                ItemsGrid.drawItemBack2(g, dx, dy);
            }

            // Icons are drawn with the stored value i + 4, matching what setHotkey receives.
            m_ge.drawHotkeyDef(g, dx + 12, dy + 12, i + 4);
        }

        dx = Tools.noteBarX3;
        dy = Tools.noteBarY;
        m_ge.drawNoteBar(g, dx, dy, "功能介绍", 20);
        dy += Tools.GAP_32;
        MainCanvas.drawLines(g, 0xe3b869, 7, dx, dy, 192, Tools.GAP_32);
        Tools.DrawTextWarp(g, HotKeyDesc[cursel2], dx, dy
            + Tools.SUB_CHAR, 192, 0,
            Tools.GAP_32);
    }

    /**
     * Returns true when the screen should close.
     */
    public boolean handle() {
        return m_type == TYPE_HOTKEY ? handleHotKey() : handleOption();
    }

    public boolean handleHotKey() {
        if (state == HK_STATE_LIST) {
            // In the slot list either of these press codes closes the screen; the list state has
            // no other exit.
            if (m_ge.press(131072)
                || m_ge.press(262144)) {
                return true;
            }

            // Tapping reset marks the hotkeys as changed before the parent restores the defaults.
            if (GameEngine.SetPointKeyPos(m_resetSx, m_resetSy,
                Tools.tabWidth, Tools.tabHeight, false)) {
                m_ge.m_hotkeyChged = true;
                GameEngine.m_parent.resetHotkey();
            }

            final int space = 100;
            final int gap = 82;
            // Uses the same 100 by 82 layout as drawMain. The first tap on a slot selects it and a
            // second tap on the same slot opens the function picker; the loop does not break, so
            // each slot is tested.
            for (int i = 0, size = 18; i < size; i++) {
                if (GameEngine.SetPointKeyPos(m_selStartX - 6 + i % 6 * space,
                    m_selStartY - 6 + i / 6 * gap, 67, 67, false)) {
                    if (cursel != i) {
                        cursel = i;
                    } else {
                        state = HK_STATE_SET;
                    }
                }
            }
        } else if (state == HK_STATE_SET) {
            final int startX = MainCanvas.CENTER_X + 38;
            final int startY = MainCanvas.CENTER_Y + 115;

            final int space = 70;
            boolean gonext = false;
            // The hit box is the full 70-pixel cell. The loop stops at the first hit, and a tap on
            // the already selected function counts as confirmation.
            for (int i = 0, size = Hotkey.HotKeyName.length; i < size; i++) {
                if (GameEngine.SetPointKeyPos(i % 7 * space + startX, i / 7
                    * space + startY, space, space, false)) {
                    if (cursel2 != i) {
                        cursel2 = i;
                    } else {
                        gonext = true;
                    }
                    break;
                }
            }
            // Confirming, by a repeat tap or either press code, writes function cursel2 into slot
            // cursel as cursel2 + 4 and returns to the slot list.
            if (gonext || m_ge.press(131072)
                || m_ge.press(65536)) {
                m_ge.m_hotkeyChged = true;
                m_ge.setHotkey(cursel, cursel2 + 4);
                state = HK_STATE_LIST;
            } else if (m_ge.press(262144)) {
                state = HK_STATE_LIST;
            }
        }
        return false;
    }

    private boolean handleOption() {
        boolean isExit = false;
        // kr.key 1 closes the screen; kr.key 2 activates the row given by kr.value.
        final KeyResult kr = lineSetup.keyPressed(MainCanvas.getIns()
            .m_key_push);
        if (kr.key == 1) {
            isExit = true;
        } else if (kr.key == 2) {
            final Role r = GameEngine.getChar();
            switch (kr.value) {
            case 0:
                // The sound flag is recorded first; music is then restarted with the current map's
                // track or stopped, so what plays matches the new flag.
                MainCanvas.m_bSoundOn = !MainCanvas.m_bSoundOn;
                GameEngine.m_parent.setSndRecord();
                if (MainCanvas.m_bSoundOn) {
                    MainMidlet.playBackGroundMusic(m_ge
                        .getMapBGMusic(m_ge.m_map.mid));
                } else {
                    MainMidlet.stopMusic();
                }
                break;
            case 1:
                r.m_bMissonPursueOn = !r.m_bMissonPursueOn;
                // Saved as 1 when on and 0 when off.
                m_ge.reqSaveVal((byte) 0,
                    r.m_bMissonPursueOn ? 1 : 0);
                break;
            case 2:
                r.m_bAutoMissionInteract = !r.m_bAutoMissionInteract;
                // Unlike case 1, this saves 0 when the flag is on and 1 when it is off.
                m_ge.reqSaveVal((byte) 2,
                    r.m_bAutoMissionInteract ? 0 : 1);
                break;
            case 3:
                r.m_bShowMissionArrow = !r.m_bShowMissionArrow;
                m_ge.reqSaveVal((byte) 6,
                    r.m_bShowMissionArrow ? 0 : 1);
                // The path figure is created on first enable only and is kept when the arrow is
                // turned off.
                if (r.m_bShowMissionArrow
                    && m_ge.m_gpathFig == null) {
                    m_ge.m_gpathFig = new GPath();
                    m_ge.m_gpathFig.init();
                }
                break;
            case 4:
                // Does nothing while the character has m_isInKunLun set; otherwise the
                // nearby-player flag, channel 6, m_opti_nNp and saved value 82 are switched
                // together (3 when hidden, 0 when shown).
                if (!GameEngine.getChar().m_isInKunLun) {
                    m_ge.m_hidenp = !m_ge.m_hidenp;
                    if (m_ge.m_hidenp) {
                        m_ge.reqSwitchChannel(6, 0);
                        MainCanvas.m_opti_nNp = 3;
                        m_ge.reqSaveVal((byte) 82, 3);
                    } else {
                        m_ge.reqSwitchChannel(6, 1);
                        MainCanvas.m_opti_nNp = 0;
                        m_ge.reqSaveVal((byte) 82, 0);
                    }
                }
                break;
            case 5:
                GameEngine.m_useOldChat = !GameEngine.m_useOldChat;
                m_ge.reqSaveVal((byte) 89,
                    GameEngine.m_useOldChat ? 1 : 0);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Rows 6 to 9 map to channels 1 to 4 and to bits 0 to 3. The request carries 0
                // while the channel is currently on and 1 while it is off, computed before the
                // flip; the mask bit and the array entry are then flipped together so they stay in
                // step.
                m_ge.reqSwitchChannel(kr.value - 6 + 1,
                    m_chnState[kr.value - 6] ? 0 : 1);
                reMakeChnInfo(kr.value - 6);
                m_chnState[kr.value - 6] = !m_chnState[kr.value - 6];
                break;
            case 10:
                // Cycles 0, 1, 2 and back to 0; the row label in drawCommonLineFront follows this
                // value.
                GameEngine.m_matchType = GameEngine.m_matchType + 1;
                if (GameEngine.m_matchType >= 3) {
                    GameEngine.m_matchType = 0;
                }
                m_ge.reqSaveVal((byte) 90,
                    GameEngine.m_matchType);
                break;
            case 11:
                // Cases 11 to 13 each flip one request flag on the character and save it as 1 when
                // on and 0 when off, under keys 91, 92 and 93.
                r.m_bRecvTeamReq = !r.m_bRecvTeamReq;
                m_ge.reqSaveVal((byte) 91,
                    r.m_bRecvTeamReq ? 1 : 0);
                break;
            case 12:
                r.m_bRecvTradeReq = !r.m_bRecvTradeReq;
                m_ge.reqSaveVal((byte) 92,
                    r.m_bRecvTradeReq ? 1 : 0);
                break;
            case 13:
                r.m_bRecvQiecuoReq = !r.m_bRecvQiecuoReq;
                m_ge.reqSaveVal((byte) 93,
                    r.m_bRecvQiecuoReq ? 1 : 0);
                break;
            }
        }

        return isExit;
    }

    // 聊天屏蔽标签到对应状态的转换

    private void makeChnInfo(final int chn) {
        // Bit i of chn gives entry i; for example chn = 5 (binary 0101) gives on, off, on, off.
        m_chnState = new boolean[4];
        m_chnState[0] = (chn & 0x01) == 0x01;
        m_chnState[1] = (chn & 0x02) == 0x02;
        m_chnState[2] = (chn & 0x04) == 0x04;
        m_chnState[3] = (chn & 0x08) == 0x08;

        // The list holds option.length rows, which keeps kr.value and every callback index inside
        // the option tables.
        lineSetup = new SuperListBox(MainCanvas.CENTER_X + 542,
            MainCanvas.CENTER_Y + 74, 177, 67, 5, option.length, 20);
        lineSetup.setIListline(this);
        lineSetup.setGapScrollBar(28);
        lineSetup.getScrollBar().setCoverx(400);
    }

    /**
     * Flips bit idx of the engine's channel mask, the same bit makeChnInfo read into
     * m_chnState[idx]; any idx outside 0 to 3 changes nothing.
     */
    private void reMakeChnInfo(final int idx) {
        switch (idx) {
        case 0:
            m_ge.m_chnInfo ^= 0x01;
            break;
        case 1:
            m_ge.m_chnInfo ^= 0x02;
            break;
        case 2:
            m_ge.m_chnInfo ^= 0x04;
            break;
        case 3:
            m_ge.m_chnInfo ^= 0x08;
            break;
        default:
        }
    }

    @Override
    public void drawSelected(final Graphics g, final int i, final int posx,
        final int posy, final int width, final int height, final int align) {
        // The highlight is a 177 by 75 region of imgBtmenu4, matching the list's row size, and it
        // is drawn only for MOBILE_SCREEN 0.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            Tools.drawImage(g, m_ge.imgBtmenu4, 641, 0, 177, 75, posx,
                posy);
        }
    }

    @Override
    public void drawUnSelected(final Graphics g, final int i, final int posx,
        final int posy, final int width, final int height, final int align) {
    }

    @Override
    public void drawCommonLineBack(final Graphics g, final int i, final int posx,
        final int posy, final int width, final int height, final int align,
        final SuperListBox list) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            // The row background is 506 pixels wide and starts 329 pixels left of the list box, so
            // it spans the number and name columns drawn by drawCommonLineFront.
            Tools.drawImage(g, m_ge.imgBtmenu4, 135, 0, 506, 75,
                posx - 329, posy);
        }
    }

    @Override
    public void drawCommonLineFront(final Graphics g, final int i, final int posx, final int posy,
        final int width, final int height, final int align, final SuperListBox list) {
        String str = "";
        int ox = 0;
        int px = 0;
        int py = 0;

        if (MainCanvas.MOBILE_SCREEN == 0) {
            px = posx;
            py = posy + 20;
        }

        g.setColor(0x0);
        str = option[i];

        // Row 10 shows the current match mode in place of its fixed name, keyed by m_matchType 0,
        // 1 or 2.
        if (i == 10) {
            if (GameEngine.m_matchType == 0) {
                str = "普通切磋";
            } else if (GameEngine.m_matchType == 1) {
                str = "竞技切磋";
            } else if (GameEngine.m_matchType == 2) {
                str = "巅峰对决";
            }
        }

        // Rows 9 and up show two-digit numbers (10 to 14), which are shifted 6 pixels left.
        if (i >= 9) {
            ox = 6;
        } else {
            ox = 0;
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
            // The row number and name are drawn 300 and 225 pixels left of the list column, inside
            // the background strip.
            g.drawString(Integer.toString(i + 1), px - 300 - ox, py,
                align);
            g.drawString(str, px - 300 + 75, py, 0x14);
        }

        // The value column sits at half the row width. Row 0 uses the caller's align and the
        // others use TOP | LEFT (0x14), and rows 6 to 9 read m_chnState rather than the engine
        // mask.
        switch (i) {
        case 0:
            g.drawString(MainCanvas.m_bSoundOn ? "开" : "关", (width >> 1)
                + px, py, align);
            break;
        case 1:
            g.drawString(GameEngine.getChar().m_bMissonPursueOn ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        case 2:
            g.drawString(GameEngine.getChar().m_bAutoMissionInteract ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        case 3:
            g.drawString(GameEngine.getChar().m_bShowMissionArrow ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        case 4:
            g.drawString(m_ge.m_hidenp ? "开" : "关", (width >> 1) + px, py, 0x14);
            break;
        case 5:
            g.drawString(GameEngine.m_useOldChat ? "开" : "关", (width >> 1) + px,
                py, 0x14);
            break;
        case 6:
        case 7:
        case 8:
        case 9:
            g.drawString(m_chnState[i - 6] ? "开" : "关", (width >> 1) + px,
                py, 0x14);
            break;
        case 10:
            // Row 10 has no on/off state; it shows a fixed label, and activating it cycles the
            // mode.
            g.drawString("切换", (width - Tools.getW("换") >> 1) + px, py,
                0x14);
            break;
        case 11:
            g.drawString(GameEngine.getChar().m_bRecvTeamReq ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        case 12:
            g.drawString(GameEngine.getChar().m_bRecvTradeReq ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        case 13:
            g.drawString(GameEngine.getChar().m_bRecvQiecuoReq ? "开" : "关",
                (width >> 1) + px, py, 0x14);
            break;
        }
    }

    @Override
    public KeyResult screenTouched() {
        return null;
    }

}
