package com.quadator.modao;

import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the battle menu panel and hit-tests its 12 buttons. Loading can run in one call or spread
 * over ticks.
 */
public class Battle implements ListLineImpl {
    private GameEngine m_ge;
    private boolean m_curplayer;
    private int m_tick;
    private Image m_imgAlpha;

    public byte m_st;
    /**
     * 0: battle, 1: spectate, 2: replay.
     */
    public byte m_mode;// 0:战斗 1:观看 2:回放

    private byte m_st2;

    private Image imgMenuTitle;
    private Image imgBtmenu1;
    private Image imgBtmenu2;
    private Image imgBtmenu3;
    public Image imgState;
    private Image imgNumber;
    public Image m_imgSdigit;

    public Image m_imgBtXiang;

    private int tabWidth;
    private int m_skillUnitW;
    private int m_skillUnitH;

    private int m_skillSx;
    private int m_skillSy;

    private Animation a_hit;
    private Animation a_heal;
    private Animation a_baoji;
    private Animation acall;
    private Animation adie;
    private Animation acatch;
    private byte actsel;// 当前选中的按钮

    public int loadState;

    boolean startGuide;
    int guideAction;
    int guideAction2;

    static final short[] pos_ui_480 = { 594, 60, 101, 69, 34, 16 };

    class LoadPet {
        int num;
        int mid;

        int[] bids;

        LoadPet(int mid) {
            this.mid = mid;
            bids = new int[12];
        }

        /**
         * Precondition: fewer than 12 bids added so far; num is also the next free slot.
         */
        void add(int bid) {
            bids[num] = bid;
            num++;
        }

        void desc() {
            Tools.print("LoadPet desc, mid = " + mid + ", add bids_num = " + num);
        }

        void destroy() {
            bids = null;
        }

    }

    /**
     * Groups units by m_id, keeping first-seen order, and collects every m_bid under its group.
     * Returns null when len is 0. Both the group table and each group's bid list hold at most 12
     * entries, so input beyond that throws ArrayIndexOutOfBoundsException.
     */
    public LoadPet[] getArray(BattleUnit[] bus, int len) {
        if (len == 0) {
            return null;
        }

        int[] bids = new int[12];
        int bid_len = 0;
        LoadPet[] res = new LoadPet[12];

        for (int i = 0; i < len; i++) {
            BattleUnit bu = bus[i];
            if (!isInArray(bids, bid_len, bu.m_id)) {
                bids[bid_len] = bu.m_id;

                res[bid_len] = new LoadPet(bu.m_id);
                ++bid_len;
            }
        }

        Tools.print("getArray bid_len = " + bid_len);

        // The first pass added every m_id, so each lookup here finds its group. The array is then
        // trimmed to exactly bid_len entries.
        if (bid_len > 0) {
            for (int i = 0; i < len; i++) {
                BattleUnit bu = bus[i];
                int inIndex = getInArrayIndex(bids, bid_len, bu.m_id);

                res[inIndex].add(bu.m_bid);
            }
            LoadPet[] res_new = new LoadPet[bid_len];

            System.arraycopy(res, 0, res_new, 0, bid_len);

            res = res_new;
        }
        return res;
    }

    Thread loadStep;

    /**
     * The loop runs only while loadStepRun is true, so set it before calling or run ends at once.
     * Each step is followed by a 100 ms sleep.
     */
    void createLoadStep() {
        if (loadStep == null) {
            loadStep = new Thread() {
                public void run() {
                    while (loadStepRun) {
                        loadBattleStep();
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        loadStep.start();
        loadState = 1;
    }

    boolean loadStepRun;

    /**
     * Loads everything loadBattle spreads over ticks in one call, and also sets the skill panel
     * layout.
     */
    private void loadBattleOnce() {
        NoticeBoard.createAlpha();
        imgNumber = Tools.loadImage("/res/pic/btnum.png");
        imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
        imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
        imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
        imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        imgState = Tools.loadImage("/res/pic/btstate.png");
        m_imgSdigit = Tools
                .loadImageCommon("/res/pic/newUI/lianbao/digit.png");
        m_imgBtXiang = Tools.loadImageCommon("/res/pic/btMenpai.png");
        m_imgAlpha = Tools.createAlphaFrame(240, 320, 0, 0, 0, 120);

        m_skillUnitH = 68;
        tabWidth = 80;
        m_skillUnitW = 120;

        // The skill panel starts 32 px left of the button column: x = 594 - 32 = 562 plus
        // CENTER_X, y = 60 plus CENTER_Y.
        m_skillSx = pos_ui_480[0] + MainCanvas.CENTER_X - 32;
        m_skillSy = pos_ui_480[1] + MainCanvas.CENTER_Y;
        loadBattleUnit();

        a_hit = new Animation();
        a_hit.init("hit", "hit");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);

        a_heal = new Animation();
        a_heal.init("heal", "heal");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);

        a_baoji = new Animation();
        a_baoji.init("hit", "hit");
        a_baoji.SetCurAni(1);
        a_baoji.SetLoop(false);

        acall = new Animation();
        acall.init("call", "call");
        acall.SetCurAni(0);
        acall.SetLoop(false);

        adie = new Animation();
        adie.init("die", "die");
        adie.SetCurAni(0);
        adie.SetLoop(false);

        acatch = new Animation();
        acatch.init("btcatch", "btcatch");
        acatch.SetCurAni(0);
        acatch.SetLoop(false);

        newTurn();
        if (popBattle()) {
            beginMove();
        }
    }

    /**
     * Runs one load step per m_tick value, from 1 to 9. Any other value, including 0, runs the
     * final turn setup, so the caller must step m_tick through 1..9 first.
     */
    private void loadBattle() {
        Tools.print("bt loadbt m_tick = " + m_tick);
        if (m_tick == 1) {
            NoticeBoard.createAlpha();
        } else if (m_tick == 2) {
            imgNumber = Tools.loadImage("/res/pic/btnum.png");
            imgState = Tools.loadImage("/res/pic/btstate.png");
            m_imgSdigit = Tools
                    .loadImageCommon("/res/pic/newUI/lianbao/digit.png");
            m_imgBtXiang = Tools.loadImageCommon("/res/pic/btMenpai.png");
        } else if (m_tick == 3) {
            imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
            imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
            imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
            imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        } else if (m_tick == 4) {
            loadImage2();
        } else if (m_tick == 5) {
            loadBattleUnit();
        } else if (m_tick == 6) {
            a_hit = new Animation();
            a_hit.init("hit", "hit");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);

            a_heal = new Animation();
            a_heal.init("heal", "heal");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);
        } else if (m_tick == 7) {
            a_baoji = new Animation();
            a_baoji.init("hit", "hit");
            a_baoji.SetCurAni(1);
            a_baoji.SetLoop(false);
        } else if (m_tick == 8) {
            acall = new Animation();
            acall.init("call", "call");
            acall.SetCurAni(0);
            acall.SetLoop(false);

            adie = new Animation();
            adie.init("die", "die");
            adie.SetCurAni(0);
            adie.SetLoop(false);
        } else if (m_tick == 9) {
            acatch = new Animation();
            acatch.init("btcatch", "btcatch");
            acatch.SetCurAni(0);
            acatch.SetLoop(false);
        } else {
            newTurn();
            if (popBattle()) {
                beginMove();
            }
        }

    }

    private void loadImage2() {
    }

    private void drawEff(Graphics g) {
        g.setColor(0xffffff);
        int x = Const.SCREEN_WIDTH / 2;
        int y = Const.SCREEN_HEIGHT / 2;
        // The radius grows 20 px per tick: tick 5 gives 100 and tick 7 gives 140. From tick 8 a
        // full-screen rectangle is drawn instead.
        int r = m_tick * 20;
        if (m_tick < 8) {
            g.setColor(0x000000);
            Tools.FillArc(g, x, y, r);
        } else {
            Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0,
                    0);
        }
        g.setColor(0xffffff);
        String s = "进入战斗";
        g.drawString(s, (x - Tools.getW(s) / 2), y, 20);
    }

    private void drawLoading(Graphics g) {
        int x = Const.SCREEN_WIDTH / 2;
        int y = Const.SCREEN_HEIGHT / 2;
        Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        g.setColor(0xffffff);
        String s = "读取数据...";
        g.drawString(s, (x - Tools.getW(s) / 2), y, 20);
    }

    /**
     * Static, so the selected skill type is shared by every Battle instance.
     */
    private static int m_curRskillType;

    private void drawTime(Graphics g, int tm, int x, int y) {
        GameEngine.drawBattleTime(g, x, y, tm);
    }

    public void drawSingle(Graphics g, int index, byte state) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            // Buttons form a 2-column grid of 101x69 cells from (594, 60). For example, index 9 is
            // column 1, row 4: dx = 594 + 101 = 695, dy = 60 + 4*69 = 336, before the centre
            // offset.
            int dx = pos_ui_480[0] + (index % 2) * pos_ui_480[2]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            int dy = pos_ui_480[1] + (index / 2) * pos_ui_480[3]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);

            // State 1 draws the right half of imgBtmenu3 (source x 101); any other state draws the
            // left half.
            if (state == 1) {
                g.drawRegion(imgBtmenu3, pos_ui_480[2], 0, pos_ui_480[2],
                        pos_ui_480[3], Sprite.TRANS_NONE, dx, dy, Graphics.TOP
                                | Graphics.LEFT);
            } else {
                g.drawRegion(imgBtmenu3, 0, 0, pos_ui_480[2], pos_ui_480[3],
                        Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
            }

            // 字的图片
            if (state == 2) {
                int w = imgBtmenu1.getWidth() >> 1;
                // The glyph sheet is a 2-column grid of square cells, each half the image width.
                // Index 9 reads cell (w, 4w), so the sheet must be at least 6 cells tall for
                // indexes up to 11.
                g.drawRegion(imgBtmenu1, (index % 2) * w, (index / 2) * w, w, w, 0,
                        dx + pos_ui_480[4], dy + pos_ui_480[5], 20);
            } else {
                int w = imgBtmenu2.getWidth() >> 1;
                g.drawRegion(imgBtmenu2, (index % 2) * w, (index / 2) * w, w, w, 0,
                        dx + pos_ui_480[4], dy + pos_ui_480[5], 20);
            }
            if (index == 9 && startGuide && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                if (GameEngine.getChar().autobt) {
                    m_ge.drawGuideArrowHor(g, dx, dy, "点击'自'取消自动");
                } else {
                    m_ge.drawGuideArrowHor(g, dx, dy, "点击'自'自动进行之前的操作");
                }
            } else if (!startGuide && index == guideAction && m_curplayer
                    && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                String tip = "点击这里";
                if (guideAction == 0) {
                    tip = "点这里进行攻击";
                } else if (guideAction == 1) {
                    tip = "点这里打开背包";
                } else if (guideAction == 2) {
                    tip = "点这里打开技能列表";
                } else if (guideAction == 3) {
                    tip = "点这里选择防御";
                } else if (guideAction == 7) {
                    tip = "点这里捕捉宠物";
                } else if (guideAction == 9) {
                    if (GameEngine.getChar().autobt) {
                        tip = null;
                    } else {
                        tip = "点击'自'重复上一次";
                    }
                }
                if (tip != null) {
                    m_ge.drawGuideArrowHor(g, dx, dy, tip);
                }
            } else if (!startGuide && index == guideAction2 && !m_curplayer
                    && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                String tip = "点击这里";
                if (guideAction2 == 0) {
                    tip = "点这里宠物进行攻击";
                } else if (guideAction2 == 1) {
                    tip = "点这里打开背包";
                } else if (guideAction2 == 2) {
                    tip = "点这里打开宠物技能列表";
                } else if (guideAction2 == 3) {
                    tip = "点这里选择宠物防御";
                } else if (guideAction2 == 9) {
                    tip = "点击'自'重复上一次";
                    // Clearing guideAction2 while drawing means the pet's hint on button 9 is
                    // shown for one frame only; on later frames index 9 no longer matches.
                    guideAction2 = -1;
                }
                m_ge.drawGuideArrowHor(g, dx, dy, tip);
            }
        }
    }

    public boolean touched(int index) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            int dx = pos_ui_480[0] + (index % 2) * pos_ui_480[2]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            int dy = pos_ui_480[1] + (index / 2) * pos_ui_480[3]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            boolean tch = GameEngine.SetPointKeyPos(dx, dy, pos_ui_480[2],
                    pos_ui_480[3], false);
            // A hit parks Canvas.downY at -1000, far above every button row.
            if (tch) {
                Canvas.downY = -1000;
            }
            return tch;
        }
        return false;
    }

    public void drawUI(Graphics g) {
        if (m_mode == 1) // viewr
        {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                g.setColor(0xffffff);
                String s = "点击面板右下角箭头取消观看";
                int width = Tools.getW(s);
                g.drawString(s, (Const.SCREEN_WIDTH - width) / 2,
                        Const.SCREEN_HEIGHT - 20, 20);
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                // The panel is 208 px wide, so the title anchor (17, top and horizontal centre) at
                // titlex + 104 centres it.
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "观 战";
                g.setColor(0xffff00);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }
            // In spectator mode only buttons 8, 10 and 11 are drawn selectable; the rest use state
            // 2.
            for (int i = 0; i < 12; i++) {
                if (i >= 8 && i != 9) {
                    if (i == actsel) { // 选中
                        drawSingle(g, i, (byte) 1);
                    } else { // 取消选中
                        drawSingle(g, i, (byte) 0);
                    }
                } else {
                    drawSingle(g, i, (byte) 2);
                }

            }
        } else if (m_mode == 2) {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                g.setColor(0xffffff);
                String s = "点击面板右下角箭头取消观看回放";
                int width = Tools.getW(s);
                g.drawString(s, (Const.SCREEN_WIDTH - width) / 2,
                        Const.SCREEN_HEIGHT - 20, 20);
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "战斗回放";
                g.setColor(0xffff00);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }
            // In replay mode only button 11 is drawn selectable.
            for (int i = 0; i < 12; i++) {
                if (i != 11) {
                    drawSingle(g, i, (byte) 2);
                } else {
                    if (i == actsel) { // 选中
                        drawSingle(g, i, (byte) 1);
                    } else { // 取消选中
                        drawSingle(g, i, (byte) 0);
                    }
                }
            }
        } else {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "";
                if (m_curplayer) {
                    title = "主角";
                } else {
                    title = "宠物";
                }
                g.setColor(0xffffff);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }

            // Button 10 is always drawn in state 0. Button 11 is in state 0 only while m_st2 is 2,
            // and in state 2 otherwise.
            for (int i = 0; i < 12; i++) {
                if (i == 10) {
                    drawSingle(g, i, (byte) 0);
                } else if (i == 11) {

                    if (m_st2 == 2) {
                        drawSingle(g, i, (byte) 0);
                    } else {
                        drawSingle(g, i, (byte) 2);
                    }

                } else if (GameEngine.getChar().autobt) {
                    if (i > 8) {
                        if (i == actsel) { // 选中
                            drawSingle(g, i, (byte) 1);
                        } else { // 取消选中
                            drawSingle(g, i, (byte) 0);
                        }
                    } else {
                        drawSingle(g, i, (byte) 2);
                    }

                } else {
                    if (m_curplayer) {
                        if (needDrawUI()) {
                            drawSingle(g, i, (byte) 2);

                        } else {
                            if (i == actsel) { // 选中
                                drawSingle(g, i, (byte) 1);
                            } else { // 取消选中
                                drawSingle(g, i, (byte) 0);
                            }
                        }
                    } else {
                        // On the pet's turn, buttons 4, 5 and 7 are always drawn in state 2.
                        if (i == 4 || i == 5 || i == 7) {
                            drawSingle(g, i, (byte) 2);
                        } else {
                            if (needDrawUI()) {
                                drawSingle(g, i, (byte) 2);

                            } else {
                                if (i == actsel) { // 选中
                                    drawSingle(g, i, (byte) 1);
                                } else { // 取消选中
                                    drawSingle(g, i, (byte) 0);
                                }
                            }
                        }

                    }

                }
            }
            if (GameEngine.getChar().autobt) {

                if (MainCanvas.MOBILE_SCREEN == 0) {
                    // These are button 9's cell coordinates; the remaining-turn count is drawn one
                    // cell width (101 px) to its right.
                    int dx = pos_ui_480[0] + pos_ui_480[2] * 1
                            + MainCanvas.CENTER_X;
                    int dy = pos_ui_480[1] + pos_ui_480[3] * 4
                            + MainCanvas.CENTER_Y;
                    if (GameEngine.getChar().autobt && m_mode == 0) {
                        GameEngine.drawDigit3(g, 1, dx + pos_ui_480[2], dy,
                                GameEngine.getChar().autoturn);
                    }
                } else {
                    g.setColor(0xffffff);
                    g.drawString("自动战斗还剩余" + GameEngine.getChar().autoturn
                            + "回合", 163, 257, 20);
                }
            }

        }

    }

    /**
     * When true, the player buttons are drawn in state 2 instead of selectable: m_st 4, 5 or 6, or
     * m_st 3 with m_st2 2 or 4.
     */
    private boolean needDrawUI() {
        return m_st == 6
                || m_st == 4
                || m_st == 5
                || (m_st == 3 && (m_st2 == 2 || m_st2 == 4));
    }

    private void drawBattleSkill(Graphics g) {
    }

    public void drawRoleSkillNew(Graphics g) {
        int dx = m_skillSx;
        int dy = m_skillSy;
        Tools.drawImage(g, m_imgAlpha, dx, dy);
        drawSkillTabs(g, 0);
        dx -= 3;
        dy += Tools.tabHeight;
        Role r = GameEngine.getChar();
        int skillNum = r.getSkillNum();
        int count = 0;
        for (int i = 0; i < skillNum; i++) {
            int id = r.getSkill(i);
            SkillDef sd = m_ge.findSkill(id);
            Image img = Tools.loadImageCommon("/res/skill/sk" + id + ".png");
            if (m_ge.findSkillType(id) != m_curRskillType)
                continue;
            // count only advances for skills of the current type, so shown skills pack two per row
            // into 120x68 cells. For example, count 3 gives offx 120, offy 68.
            int offx = (count % 2) * m_skillUnitW;
            int offy = (count / 2) * m_skillUnitH;
            Tools.drawImage(g, img, dx + offx, dy + offy);
            g.setColor(0xffffff);
            g.drawSizedString(sd.name, 14, dx + 60 + offx, dy + 4 + offy, 0);
            g.setColor(0xaaaaaa);
            // Mana and target are read by i, the role's skill index, not by the packed position
            // count.
            g.drawSizedString("消耗" + r.getSkillMana(i), 14, dx + 60 + offx, dy
                    + 4 + 18 + offy, 0);
            g.drawSizedString("目标" + r.getSkillTarget(i), 14, dx + 60 + offx, dy
                    + 4 + 36 + offy, 0);
            count++;
        }
    }

}
