/*
 * Shows and edits a two-tab settings window for unattended play. The first tab has refill and
 * multiplier toggles with editable thresholds shown with a % suffix, and the second has hook
 * toggles. handle processes input and draw renders, and both branch on curTab. handle and
 * drawRefresh share m_cursel and m_showInput, which switch the first tab between row editing and
 * number entry in the shared InputBoard. Toggle state lives in this class's static fields, in the
 * current Role's m_magicBoxFlag (index = save code minus 19) and in GameEngine.m_catchBaby, and
 * most changes go out at once through reqSaveVal with a byte code from 19 to 29.
 */
package com.quadator.modao;

import com.quadator.widget.InputBoard;
import com.quadator.widget.KeyResult;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MagicBox {
    /**
     * Hook tab row labels, in display order. The label at index 1 leaves a parenthesis open that
     * drawHook closes after the battle count.
     */
    private static final String[] HOOK_ITEM_NAME = { "自动接受组队/入队邀请",
            "自动寻怪(剩余战斗", "组队时跟随队长离开当前地图", "队长/单人遇到十妖时避开战斗",
            "宠物忠诚度低于70时自动使用口粮" };
    /**
     * Indices 0 to 5 are the refresh tab's row labels. Indices 6 and 7 are the suffixes drawn
     * after the HP and MP value boxes, not rows of their own.
     */
    private static final String[] REFRESH_ITEM = { "人物气血低于", "人物法力低于",
            "自动使用人物多倍修炼令(优先使用高倍)", "宠物气血低于", "宠物法力低于",
            "自动使用宠物多倍修炼符(优先使用高倍)", "%时,自动补满气血", "%时,自动补满法力" };
    static String[] strLabels = { "设置1", "设置2" };
    /**
     * Check mark, drawn over the m_imgHookBox frame when a row's flag is set.
     */
    private Image m_imgHook;

    private Image m_imgHookBox;
    private GameEngine m_ge;
    /**
     * Starts on the refresh tab with row 0 selected and loads the checkbox frame and check mark
     * images.
     */
    public MagicBox(GameEngine ge) {
        m_ge = ge;
        curTab = TAB_REFRESH;
        m_cursel = 0;
        m_imgHook = Tools.loadImage("/res/pic/hook.png");
        m_imgHookBox = Tools.loadImage("/res/pic/hookbox.png");
    }

    /**
     * Drops the references to both checkbox images so they can be collected.
     */
    public void destroy() {
        m_imgHook = null;
        m_imgHookBox = null;
    }

    public void draw(Graphics g) {
        // The window and tab backgrounds are drawn before the clip is set at clipGame, so only the
        // tab body is clipped.
        MainCanvas.getIns().drawSTWindow_MidScr(g, "挂机设置", "确定", "返回");
        MainCanvas.drawSTWindowAndTabBack(g, MainCanvas.MOBILE_SCREEN);
        drawTab(g);

        Tools.clipGame(g);
        if (curTab == TAB_REFRESH) {
            drawRefresh(g);
        } else if (curTab == TAB_HOOKSET) {
            drawHook(g);
        }
    }

    public void drawTab(Graphics g) {
        // Tabs stack down from tabStartY, tabSpace apart; handTab hit-tests the same rectangles.
        int dy = Tools.tabStartY;
        for (int i = 0; i < strLabels.length; i++) {
            if (i == curTab) {
                g.setColor(5242367); // 天蓝色
            } else
                g.setColor(11053224); // 灰色

            m_ge.drawTabBar(g, Tools.tabStartX, dy, strLabels[i],
                    Graphics.LEFT | Graphics.TOP);
            dy += Tools.tabSpace;
        }
    }

    private void drawRefresh(Graphics g) {
        int boxPosX = Tools.startLineX11;
        // The label column is offset by CENTER_X when MOBILE_SCREEN is 0. handle repeats this
        // formula, so the touch areas line up with what is drawn.
        int namePosX = MainCanvas.MOBILE_SCREEN == 0 ? MainCanvas.CENTER_X + 189 : 189;
        int coverW = 49;

        int dx = namePosX;
        int dy = Tools.startLineNOBarY + Tools.SUB_CHAR;
        // Row 6 (catch baby) is shown only in debug builds; handle uses the same 6 or 7 count.
        int size = 6;
        if (Tools.DEBUG) {
            size = 7;
        }
        for (int i = 0; i < size; i++) {
            dx = namePosX;
            g.drawImage(m_imgHookBox, boxPosX, dy - 3, 0);
            if (getRefresh(i))
                g.drawImage(m_imgHook, boxPosX, dy - 3, 0);
            g.setColor(0);
            // REFRESH_ITEM has labels only for rows 0 to 5, so the debug row 6 writes its own text
            // further down.
            if (i < 6) {
                g.drawString(REFRESH_ITEM[i], dx, dy, 0);
            }

            // Every value box starts at the label x plus the width of REFRESH_ITEM[0], so the
            // boxes form one column whatever the row's label length.
            dx += Tools.getW(REFRESH_ITEM[0]);

            if (i == 0 || i == 3) { // 气
                // The selected row (m_cursel) gets the highlighted bar. The Up/Down handling can
                // move the selection to rows 2, 5 or 7, which have no value box, and then no box
                // is highlighted.
                if (i == m_cursel) {
                    m_ge.drawInfoCoverBar(g, dx, dy - 3, coverW, 20);
                } else
                    MainCanvas.getIns().drawInfoBar(g, dx, dy - 3, coverW, 20);
                if (i == 0)
                    g.drawString(hp_pre + "", dx + 8, dy, 20);
                else if (i == 3)
                    g.drawString(pet_hp_pre + "", dx + 8, dy, 20);
                // After the 49-pixel box, the HP suffix follows at once.
                dx += coverW;
                g.drawString(REFRESH_ITEM[6], dx, dy, 0);
            }
            if (i == 1 || i == 4) { // 法
                if (i == m_cursel) {
                    m_ge.drawInfoCoverBar(g, dx, dy - 3, coverW, 20);
                } else
                    MainCanvas.getIns().drawInfoBar(g, dx, dy - 3, coverW, 20);
                if (i == 1)
                    g.drawString(mp_pre + "", dx + 8, dy, 20);
                else if (i == 4)
                    g.drawString(pet_mp_pre + "", dx + 8, dy, 20);
                dx += coverW;
                g.drawString(REFRESH_ITEM[7], dx, dy, 0);
            }
            if (i == 6) { // 抓baby
                g.drawString("开启抓Baby", dx, dy, 0);
            }
            // Rows are GAP_32 apart; handle steps its hit rectangles by the same amount.
            dy += Tools.GAP_32;
        }
        MainCanvas.drawLinesDeFault11(g);
        // While number entry is open, the input board is drawn last so it covers the rows.
        if (m_showInput)
            InputBoard.getIns().draw(g);
    }

    /**
     * Maps a refresh row to its state. Rows 0, 1, 3 and 4 come from the static booleans, rows 2
     * and 5 from Role flags 0 and 1 (codes 19 and 20), and row 6 from the engine. Any other index
     * gives false.
     */
    private boolean getRefresh(int i) {
        Role r = GameEngine.getChar();
        switch (i) {
        case 0:
            return b_hp;
        case 1:
            return b_mp;
        case 2:
            return r.m_magicBoxFlag[19 - 19];
        case 3:
            return b_pet_hp;
        case 4:
            return b_pet_mp;
        case 5:
            return r.m_magicBoxFlag[20 - 19];
        case 6:
            return m_ge.m_catchBaby;
        }
        return false;
    }

    /**
     * Draws each hook row as a checkbox plus label. Unlike drawRefresh it has no value boxes and
     * no selection highlight.
     */
    private void drawHook(Graphics g) {
        int namePosX = 189;
        int boxPosX = Tools.startLineX11;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            namePosX = MainCanvas.CENTER_X + 189;
        }
        int dx = namePosX;
        int dy = Tools.startLineNOBarY + Tools.SUB_CHAR;
        int size = HOOK_ITEM_NAME.length;
        for (int i = 0; i < size; i++) {
            g.drawImage(m_imgHookBox, boxPosX, dy - 3, 0);
            if (getHook(i))
                g.drawImage(m_imgHook, boxPosX, dy - 3, 0);
            g.setColor(0);
            g.drawString(HOOK_ITEM_NAME[i], dx, dy, 20);
            // Row 1 appends the remaining battle count and the closing parenthesis, e.g. 12 gives
            // "12次)" right after the label's width.
            if (i == 1)
                g.drawString(GameEngine.getChar().m_autoBtCnt + "次)",
                        dx + Tools.getW(HOOK_ITEM_NAME[i]), dy, 20);
            dy += Tools.GAP_32;
        }
        MainCanvas.drawLinesDeFault11(g);
    }

    /**
     * Hook rows are not in code order: rows 0 to 4 map to codes 21, 25, 22, 23 and 24, i.e. flag
     * indices 2, 6, 3, 4 and 5. handle's toggles must keep this same mapping.
     */
    private boolean getHook(int i) {
        Role r = GameEngine.getChar();
        switch (i) {
        case 0:
            return r.m_magicBoxFlag[21 - 19];
        case 1:
            return r.m_magicBoxFlag[25 - 19];
        case 2:
            return r.m_magicBoxFlag[22 - 19];
        case 3:
            return r.m_magicBoxFlag[23 - 19];
        case 4:
            return r.m_magicBoxFlag[24 - 19];
        }
        return false;
    }

    /**
     * These values equal the positions in strLabels and the loop index in handTab, which assigns
     * curTab directly.
     */
    private static final byte TAB_REFRESH = 0;
    private static final byte TAB_HOOKSET = 1;

    private int curTab;
    private int m_cursel;

    /**
     * The first tab whose rectangle was touched becomes current. The size of 2 must match
     * strLabels.length.
     */
    private void handTab() {
        int size = 2;
        for (int i = 0; i < size; i++) {
            if (!GameEngine.SetPointKeyPos(Tools.tabStartX, Tools.tabStartY
                    + Tools.tabSpace * i, Tools.tabWidth, Tools.tabHeight,
                    false))
                continue;
            if (i != curTab) {
                curTab = i;
            }
            break;
        }
    }

    /**
     * Thresholds are static, so they are shared by every MagicBox and survive destroy and
     * re-creation.
     */
    public static int mp_pre;
    public static int hp_pre;
    public static int pet_mp_pre;
    public static int pet_hp_pre;

    public static boolean b_hp = false;
    public static boolean b_mp = false;
    public static boolean b_pet_mp = false;
    public static boolean b_pet_hp = false;

    private int m_selset;
    /**
     * While true, handle sends keys to InputBoard instead of the rows, and drawRefresh draws the
     * board.
     */
    private boolean m_showInput;

    public boolean handle() {
        // The tab switch runs first, so the rest of this call already uses the new tab.
        handTab();
        Role r = GameEngine.getChar();
        if (curTab == TAB_REFRESH) {
            if (!m_showInput) {
                int namePosX = MainCanvas.MOBILE_SCREEN == 0 ? MainCanvas.CENTER_X + 189
                        : 189;
                int boxPosX = Tools.startLineX11;
                int coverW = 49;

                int dx = namePosX;
                // Hit rows start at startLineNOBarY, while drawing adds SUB_CHAR for the text
                // baseline, so each checkbox rectangle covers the whole row top.
                int dy = Tools.startLineNOBarY;
                int n = 6;
                if(Tools.DEBUG) {
                    n = 7;
                }
                for (int i = 0; i < n; i++) {
                    dx = namePosX;
                    if (GameEngine.SetPointKeyPos(boxPosX, dy,
							Tools.GAP_32, Tools.GAP_32, false)) {
                        switch (i) {
                        case 0:
                            // Enabling sends the current threshold and disabling sends 0. E.g.
                            // with hp_pre 50, one tap sends (26, 50) and a second tap sends (26,
                            // 0).
                            b_hp = !b_hp;
                            if (b_hp) {
                                m_ge.reqSaveVal((byte) 26, hp_pre);
                            } else {
                                m_ge.reqSaveVal((byte) 26, 0);
                            }
                            break;
                        case 1:
                            b_mp = !b_mp;
                            if (b_mp) {
                                m_ge.reqSaveVal((byte) 27, mp_pre);
                            } else {
                                m_ge.reqSaveVal((byte) 27, 0);
                            }
                            break;
                        case 2:
                            // Index 19 - 19 is flag 0, saved under code 19 as 1 or 0.
                            r.m_magicBoxFlag[19 - 19] = !r.m_magicBoxFlag[19 - 19];
                            m_ge.reqSaveVal((byte) 19, r.m_magicBoxFlag[19 - 19] ? 1 : 0);
                            break;
                        case 3:
                            b_pet_hp = !b_pet_hp;
                            if (b_pet_hp) {
                                m_ge.reqSaveVal((byte) 28, pet_hp_pre);
                            } else
                                m_ge.reqSaveVal((byte) 28, 0);
                            break;
                        case 4:
                            b_pet_mp = !b_pet_mp;
                            if (b_pet_mp) {
                                m_ge.reqSaveVal((byte) 29, pet_mp_pre);
                            } else
                                m_ge.reqSaveVal((byte) 29, 0);
                            break;
                        case 5:
                            r.m_magicBoxFlag[20 - 19] = !r.m_magicBoxFlag[20 - 19];
                            m_ge.reqSaveVal((byte) 20, r.m_magicBoxFlag[20 - 19] ? 1 : 0);
                            break;
                        case 6:
                            // The catch-baby toggle changes only the engine field and sends
                            // nothing.
                            m_ge.m_catchBaby = !m_ge.m_catchBaby;
                            break;
                        }
                    }
                    if (i == 0 || i == 3 || i == 1 || i == 4) { // 气 或 法
                        dx += Tools.getW(REFRESH_ITEM[0]);
                        if (GameEngine.SetPointKeyPos(dx, dy, coverW,
								Tools.GAP_32, false)) {
                            // The first tap on a value box selects it, and a second tap on the
                            // already selected box opens number entry.
                            if (m_cursel != i) {
                                m_cursel = i;
                            } else {
                                InputBoard.getIns().init(99, "请设置下限:",
										null);

                                // The label tells the user which of the four limits is being
                                // edited; m_cursel remembers which field gets the result.
                                String extra = "";
                                if (i == 0) {
                                    extra = "人物气血";
                                } else if (i == 1) {
                                    extra = "人物法力";
                                } else if (i == 3) {
                                    extra = "宠物气血";
                                } else if (i == 4) {
                                    extra = "宠物法力";
                                }
                                InputBoard.getIns().setOneItem(
										extra + "下限");
                                m_showInput = true;
                            }
                        }
                    }
                    dy += Tools.GAP_32;
                }

                // Keys only move the selection, over 0 to 7 with wrap: 7 + 1 gives 0 and 0 - 1
                // gives 7.
                if (m_ge.press(32768)) {
                    m_cursel++;
                    if (m_cursel > 7)
                        m_cursel = 0;
                } else if (m_ge.press(4096)) {
                    m_cursel--;
                    if (m_cursel < 0)
                        m_cursel = 7;
                }
                
            } else {
                // InputBoard reads the raw key state from MainCanvas; only results 2 and 1 close
                // the board.
                KeyResult kr = InputBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
                // On result 2 the entered value goes to the field chosen by m_cursel, and it is
                // sent only if that threshold is already enabled; otherwise it waits for the
                // toggle to send it.
                if (kr.key == 2) {
                    if (m_cursel == 0) {
                        hp_pre = kr.value;
                        if(b_hp) {
                            m_ge.reqSaveVal((byte) 26, hp_pre);
                        }
                    } else if (m_cursel == 1) {
                        mp_pre = kr.value;
                        if(b_mp) {
                            m_ge.reqSaveVal((byte) 27, mp_pre);
                        }
                    } else if(m_cursel == 3) {
                        pet_hp_pre = kr.value;
                        if(b_pet_hp) {
                            m_ge.reqSaveVal((byte) 28, pet_hp_pre);
                        }
                    } else if(m_cursel == 4) {
                        pet_mp_pre = kr.value;
                        if(b_pet_mp) {
                            m_ge.reqSaveVal((byte) 29, pet_mp_pre);
                        }
                    }
                    m_showInput = false;
                }else if(kr.key == 1) {
                    m_showInput = false;
                }
            }
        } else if (curTab == TAB_HOOKSET) {
            int boxPosX = Tools.startLineX11;
            int dy = Tools.startLineNOBarY;
            int size = HOOK_ITEM_NAME.length;
            for (int i = 0; i < size; i++) {
                // The hook tab computes each row's y as dy + GAP_32 * i rather than stepping dy;
                // both give the same rows as drawHook.
                if (GameEngine.SetPointKeyPos(boxPosX, dy + Tools.GAP_32 * i,
						Tools.GAP_32, Tools.GAP_32, false)) {
                    switch (i) {
                    case 0:
                        r.m_magicBoxFlag[21 - 19] = !r.m_magicBoxFlag[21 - 19];

                        m_ge.reqSaveVal((byte) 21, r.m_magicBoxFlag[21 - 19] ? 0 : 1);
                        break;
                    case 1:
                        // Auto-seek (flag 6) is only toggled here, without a save request. Its
                        // state is passed on when the box is left at reqStartAutoSeek.
                        r.m_magicBoxFlag[25 - 19] = !r.m_magicBoxFlag[25 - 19];
                        break;
                    case 2:
                        r.m_magicBoxFlag[22 - 19] = !r.m_magicBoxFlag[22 - 19];
                        m_ge.reqSaveVal((byte) 22, r.m_magicBoxFlag[22 - 19] ? 0 : 1);
                        break;
                    case 3:
                        r.m_magicBoxFlag[23 - 19] = !r.m_magicBoxFlag[23 - 19];
                        m_ge.reqSaveVal((byte) 23, r.m_magicBoxFlag[23 - 19] ? 0 : 1);
                        break;
                    case 4:
                        r.m_magicBoxFlag[24 - 19] = !r.m_magicBoxFlag[24 - 19];
                        m_ge.reqSaveVal((byte) 24, r.m_magicBoxFlag[24 - 19] ? 0 : 1);
                        break;
                    }
                }
            }
        }
        // Leaving the box is the only path that returns true. It first hands the auto-seek flag
        // (index 6, code 25) to the engine.
        if (m_ge.press(262144)
                || m_ge.press(131072)) {
            m_ge.reqStartAutoSeek(r.m_magicBoxFlag[6]);
            return true;
        }
        return false;
    }


}
