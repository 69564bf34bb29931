/*
 * Draws the panels of the yibao screens and prepares the per-item data they read. One path draws
 * the suit view, with three or four item icons, stars or piece progress, names and a detail list.
 * The other path draws the zhenling panel: four worn items, three shentong, the four xingmai rows
 * of the selected shentong, the lock slot and optional popups. Both paths share helpers for stars,
 * progress bars, star grids and costs. caculateYibao must run on a YibaoData before it is drawn,
 * because drawing reads its img and curActiveMax. m_curShentongSel chooses which block of four
 * xingmai entries every row loop reads.
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class YiBao implements ListLineImpl, InputBoardImpl, ListLineImpl2nd {

    /**
     * Three x,y pairs relative to m_baogeBgSx/m_baogeBgSy, read at i*2 and i*2+1 for shentong i;
     * for example shentong 1 is drawn at (+264, +212).
     */
    private static final int[] SHENTONG_OFFSET = { 72, 212, 264, 212, 164, 138 };

    // 异宝的信息
    YibaoData[] m_allYibaos;
    // 详细属性列表
    SuperListBox2nd m_listSuitDetail;
    // 各个套装的图标以及异宝图标
    YibaoData[] m_suitYibao;

    // 当前选中的神通
    int m_curShentongSel;
    // 星盘面板中本次选中的行
    int m_curXingmaiSel = -1;
    // 即将锁灵的异宝（容器中的背包格子位置）
    int m_tobeShuolingIdx = -1;
    // 灵玉列表
    SuperListBox m_list4Lingyu;
    // 装备按钮的位置
    int m_eqpBtnPosX;
    int m_eqpBtnPosY;

    // 左右箭头的位置
    int m_arrowX1;
    int m_arrowX2;
    int m_arrowY;

    boolean m_showListLingyu;
    boolean m_showShentongDetail;
    boolean m_showXingsDetail;

    private Image m_imgBtns, m_imgSuitTag, m_imgUnActTag,
            m_imgXinggeDetailBg, m_imgStName,
            m_imgStDetailBg;
    // 列表背景图
    private Image m_imgListBg, m_imgListSel, m_imgItemGrid;

    private Image m_imgShuolingBg, m_imgZhenlingTitle, m_imgSubTitle, m_imgIcons,
            m_imgZhenlingItemBg,
            m_imgAttBg;

    private Image m_imgTitleFrame, m_imgSuitDetailBg, m_imgEqpBtn,
            m_imgArrow, m_imgCostItemBg, m_imgCoin, m_imgStar,
            m_imgSlItemBg,
            // 选择框
            m_imgShentongSel,
            // 星格
            m_imgStarGrid,
            m_imgProgress, m_imgSkip;

    // 神通详细属性列表的背景
    private int m_suitDetailBgSx, m_suitDetailBgSy, m_baogeBgSx, m_baogeBgSy,
            // 星格详细属性列表的背景
            m_detailBgSx, m_detailBgSy;

    private AnimationByFrame m_aniBtn;
    private Animation m_aniStarGridLight;

    private GameEngine m_ge;


    class YibaoData {
        int pid; // 装备模板id
        int addAttrType; // 激活属性类型
        int addAttrVal; // 激活属性数值
        int addAttrMax; // 激活属性数值上限
        /**
         * Piece count needed for the next step, filled by caculateYibao; drawPieceProgess uses it
         * as the denominator.
         */
        int curActiveMax;

        String[] basicAttrVal; // 基础随机属性
        String[] basicAttrMax; // 基础随机属性
        int[] basicAttrType; // 基础随机属性

        /**
         * Values below 2 get the dark image, the unactivated tag and a piece bar; 2 and above get
         * stars and the name; only 1 and 3 get an aniCanBe animation.
         */
        int state; // 是否在背包内，是否已激活
        int damoLv; // 打磨等级
        int qual; // 品质
        int pieces; // 元屑或者精魄
        boolean attrGot;
        int star; // 星星数，用于升阶

        Image img;
        Animation aniEff; // 各种异宝的活动特效图标

        Animation aniCanBe; // 可以激活和可以升阶的特效
    }

    // 真灵数据
    class ZhenlingData {
        /**
         * Starts at 1; title and shentong name strips are picked with type - 1.
         */
        int type; // 真灵类型
        /**
         * Drawing reads four entries and needs all four non-null.
         */
        YibaoData[] curYibao; // 四件穿戴的异宝
        boolean isActived; // 是否最低激活
        boolean isEquiped; // 是否有装备（用于显示）

        // 神通部分
        int[] shentongSt;
        /**
         * Together with shentongImg, indexed 0..2 by m_curShentongSel.
         */
        int[] shentongLv; // 阶级
        Image[] shentongImg; // 图片
        int[] singleStXings; // 单独的星格
        // 神通的星格配置
        int[] xinggeQua; // 星格品质
        /**
         * Indexed shentong*4 + row, so xinggeQua, xingmaiType and xingmaiVal need at least 12
         * entries; below 0 is locked, 0 is unlocked with no attribute, above 0 picks
         * XINGMAI_ATTRNAME[type - 1].
         */
        int[] xingmaiType; // 星脉类型
        int[] xingmaiVal; // 星脉数值
    }

    // 绘制套装异宝详情
    private void drawSuitsYibao(Graphics g) {
        // When the count is exactly 3, icons sit in one row 88 apart; any other count draws
        // exactly four in a 2x2 grid, so m_suitYibao then needs at least four entries.
        Tools.drawImage(g, m_imgSuitDetailBg, m_suitDetailBgSx,
            m_suitDetailBgSy);

        int n = m_suitYibao.length;
        int anc = Graphics.HCENTER | Graphics.VCENTER;
        int space = 88;
        int stars, starDx;

        if (n == 3) {
            // 套装数量 3 的情况
            int dx = m_suitDetailBgSx + 28;
            int dy = m_suitDetailBgSy + 38;

            for (int i = 0; i < n; i++) {
                Tools.drawImage(g, m_imgSuitTag, 0, 0, 56, 56, dx + i * space, dy);
                Tools.drawImage(g, m_suitYibao[i].img, i * space + dx, dy);

                // 星星居中的长度补偿
                stars = m_suitYibao[i].star;
                // Centres the stars under the 56-wide icon, whose middle is dx + 28: stars are 18
                // apart, so half a star per count is 9, capped at 5 because the extra stars
                // overlay the first five; 3 stars give starDx 27.
                starDx = 9 * (stars > 5 ? 5 : stars);
                // Activated items (state 2 and above) with a non-negative star count show stars;
                // all others show their piece progress.
                if (m_suitYibao[i].state >= 2 && stars >= 0) {
                    drawStars(g, stars, dx + 28 + i * space - starDx, dy + 58);
                } else {
                    drawPieceProgess(g, m_suitYibao[i].pieces,
                        m_suitYibao[i].curActiveMax, dx - 12 + i * space, dy + 60);
                }

                Tools.drawImage(g, m_imgSuitTag, 0, 56, 81, 28,
                    dx - 12 + i * space, dy + 80);

                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(m_suitYibao[i].pid)],
                    16, i * space + (dx + 28), dy + 84, anc);
            }
        } else {
            int dx = m_suitDetailBgSx + 62;
            int dy = m_suitDetailBgSy + 30;

            // 套装数量 4 的情况
            space = 108;
            int spH = 108;
            for (int i = 0; i < 4; i++) {
                // Column i % 2 and row i / 2 with 108 spacing; i = 3 lands at dx + 108, dy + 108.
                // The tag frame here is taken from x 56 instead of 0.
                Tools.drawImage(g, m_imgSuitTag, 56, 0, 56, 56, dx + i % 2
                        * space, dy + i / 2 * spH);
                Tools.drawImage(g, m_suitYibao[i].img, i % 2 * space + dx, i
                        / 2 * spH + dy);

                stars = m_suitYibao[i].star;
                starDx = 9 * (stars > 5 ? 5 : stars);
                if (m_suitYibao[i].state >= 2 && stars >= 0) {
                    drawStars(g, stars, dx + 28 + i % 2 * space - starDx, dy
                            + 56 + i / 2 * spH);
                } else {
                    drawPieceProgess(g, m_suitYibao[i].pieces,
                        m_suitYibao[i].curActiveMax, dx - 12 + i % 2 * space,
                        dy + 58 + i / 2 * spH);
                }
                
                Tools.drawImage(g, m_imgSuitTag, 0, 84, 81, 28,
                    dx - 12 + i % 2 * space, dy + 78 + i / 2 * spH);

                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(m_suitYibao[i].pid)],
                    16, i % 2 * space + (dx + 28), i / 2 * spH + (dy + 82), anc);
            }
        }

        // Drawn after all icons, so the list sits on top of them.
        if (m_listSuitDetail != null) {
            m_listSuitDetail.drawWithoutSBar(g);
        }
    }

    // 绘制真灵界面
    private void drawShuoling(Graphics g) {
        // The background is drawn even when no zhenling is current; the rest of the panel needs
        // one.
        Tools.drawImage(g, m_imgShuolingBg, m_baogeBgSx, m_baogeBgSy);
        ZhenlingData zhenling = getCurZhenling();
        if (zhenling == null) {
            return;
        }
        // Titles are 24-pixel strips stacked by type; type 2 reads from y 24.
        Tools.drawImage(g, m_imgZhenlingTitle, 0, (zhenling.type - 1) * 24, 88, 24,
            m_baogeBgSx + 161, m_baogeBgSy + 12);

        // 四个异宝的绘制
        int dx = m_baogeBgSx + 50;
        int dy = m_baogeBgSy + 50;
        int anc = Graphics.HCENTER | Graphics.VCENTER;
        // Four slots 86 pixels apart; the item image sits 4 pixels up and left inside its slot
        // frame.
        for (int i = 0; i < 4; i++) {
            Tools.drawImage(g, m_imgZhenlingItemBg, i * 86 + dx, dy);
            Tools.drawImage(g, zhenling.curYibao[i].img, i * 86 + dx - 4, dy - 4);

            // 未激活标记
            if (zhenling.curYibao[i].state < 2) {
                Tools.drawImage(g, m_imgUnActTag, i * 86 + dx - 4, dy - 4);
            }

            if (zhenling.curYibao[i].state >= 2) {
                Tools.drawImage(g, m_imgSuitTag, 0, 84, 81, 28, i * 86 + dx - 16, dy
                        - 4 + 56);
                g.setColor(0x00ffffff);
                g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(zhenling.curYibao[i].pid)],
                    16, dx + 24 + i * 86, dy - 4 + 60, anc);
            } else {
                drawPieceProgess(g, zhenling.curYibao[i].pieces,
                    zhenling.curYibao[i].curActiveMax, dx - 16 + i * 86, dy - 4 + 60);
            }
        }

        // 三个神通的绘制
        dx = m_baogeBgSx;
        dy = m_baogeBgSy;
        // The first two shentong use a 66-pixel frame inset by 6; the third uses a 78-pixel frame
        // at its own origin.
        for (int i = 0; i < 3; i++) {
            Tools.drawImage(g, zhenling.shentongImg[i], dx
                    + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2 + 1]);
            if (m_curShentongSel == i) {
                if (i < 2) {
                    Tools.drawImage(g, m_imgShentongSel, 0, 0, 66, 66, dx
                            + SHENTONG_OFFSET[i * 2] + 6, dy
                            + SHENTONG_OFFSET[i * 2 + 1] + 6);
                } else {
                    Tools.drawImage(g, m_imgShentongSel, 66, 0, 78, 78, dx
                            + SHENTONG_OFFSET[i * 2], dy + SHENTONG_OFFSET[i * 2
                            + 1]);
                }
            }
        }

        // 箭头的绘制
        Tools.drawImage(g, m_imgArrow, 0, 0, 24, 24, m_arrowX1, m_arrowY);
        Tools.drawImage(g, m_imgArrow, 24, 0, 24, 24, m_arrowX2, m_arrowY);

        // Picks the equip button strip: 100 when not activated, 50 when activated and equipped, 0
        // otherwise; not activated wins over equipped.
        int starty = 0;
        if (!zhenling.isActived) {
            starty = 100;
        } else if (zhenling.isEquiped) {
            starty = 50;
        }
        Tools.drawImage(g, m_imgEqpBtn, 0, starty, 166, 50, m_eqpBtnPosX,
            m_eqpBtnPosY);

        // 神通既有等级图片，又有文字描述
        Tools.drawImage(g, m_imgTitleFrame, 0, 0, 308, 198, m_baogeBgSx + 410,
            m_baogeBgSy);

        Tools.drawImage(g, m_imgAttBg, m_baogeBgSx + 407, m_baogeBgSy + 198);

        Tools.drawImage(g, m_imgIcons, 0, 30, 30, 30, m_suitDetailBgSx,
            m_suitDetailBgSy);

        // Enlarged view of the selected shentong; m_curShentongSel must be 0..2 for this and the
        // name and level lookups.
        dx = m_baogeBgSx + 526;
        dy = m_baogeBgSy - 2;
        Tools.drawImage(g, zhenling.shentongImg[m_curShentongSel], dx, dy);

        // 绘制名字
        int nameIdx = (zhenling.type - 1) * 3 + m_curShentongSel;
        Tools.drawImage(g, m_imgStName, 0, nameIdx * 20, 70, 20,
            dx + 4 + (m_curShentongSel < 2 ? 16 : 0), dy + 58);

        // 绘制等级
        g.setColor(0x00fffc00);
        g.drawSizedString(zhenling.shentongLv[m_curShentongSel] + "阶", 14, dx
                + (m_curShentongSel == 2 ? 74 : 58), dy + 60, 0);

        // 神通描述
        String shentongDesc = getCurShentongDesc();
        Tools.DrawTextWarpSizedFont(g, shentongDesc, 14, m_baogeBgSx + 418,
            m_baogeBgSy + 104, 290, 0, 26);
        Tools.drawImage(g, m_imgSubTitle, 0, 2 * 20, 70, 20, m_baogeBgSx + 416,
            m_baogeBgSy + 78);

        Tools.drawImage(g, m_imgSubTitle, 0, 3 * 20, 70, 20, m_baogeBgSx + 416,
            m_baogeBgSy + 178);

        Tools.drawImage(g, m_imgIcons, 1 * 30, 0, 26, 26,
            m_baogeBgSx + 416 + 236, m_baogeBgSy + 75);

        // 星脉详情
        dx = m_baogeBgSx + 410;
        dy = m_baogeBgSy + 200;
        // Star levels that unlock rows 0..3, appended to lockTip; selection 1, row 2 reads
        // "同系真灵任意3件异宝达到7星时解锁".
        int[] limitLv = new int[4];
        limitLv[0] = 1;
        limitLv[1] = 4;
        limitLv[2] = 7;
        limitLv[3] = 10;

        String lockTip;
        if (m_curShentongSel == 0) {
            lockTip = "同系真灵任意2件异宝达到";
        } else if (m_curShentongSel == 1) {
            lockTip = "同系真灵任意3件异宝达到";
        } else {
            lockTip = "同系真灵4件异宝达到";
        }

        // 四行星脉：未解锁的显示解锁条件，已解锁的显示星格和属性
        for (int i = 0; i < 4; i++) {
            // Selection 2, row 3 gives index 11.
            int xmIdx = m_curShentongSel * 4 + i; // 所在星脉列表的索引
            int xmType = zhenling.xingmaiType[xmIdx];
            int curXmQua = zhenling.xinggeQua[xmIdx];
            if (xmType < 0) // 未解锁的
            {
                // Locked rows show the lock icon and condition text instead of grids.
                Tools.drawImage(g, m_imgSkip, 0, 22, 22, 22, dx, dy + 2 + i
                        * 26);
                g.setColor(0x00ff90ee);
                g.drawSizedString(lockTip + limitLv[i] + "星时解锁", 14,
                        dx + 24, dy + 3 + i * 26, 0);
            } else // 已解锁的星脉
            {
                Tools.drawImage(g, m_imgSkip, 1 * 22, 0, 22, 22, dx, dy + 2
                        + i * 26);
                // The quality value is used as the number of filled grids for this row.
                drawStarGrids(g, curXmQua, dx + 24, dy + 2 + i * 26);
                if (xmType > 0) {
                    g.setColor(0x00ff9600);
                    g.drawSizedString(XINGMAI_ATTRNAME[xmType - 1] + "+"
                            + zhenling.xingmaiVal[xmIdx], 14, dx + 124, dy + 4
                            + i * 26, 0);
                }
            }

            // 选中的一行星脉
            if (m_curXingmaiSel == i) {
                // Drawn after the row so the selection marker covers that row's icon.
                Tools.drawImage(g, m_imgSkip, 0, 0, 22, 22, dx, dy + 2 + i
                        * 26);
            }
        }

        // Drawn after all rows, so the animated lights sit over the grids drawn by drawStarGrids;
        // the offset aligns them with those grids.
        drawStarGridLight(g, dx + 28, dy + 11);

        boolean canExecState = (m_tobeShuolingIdx >= 0 && m_curXingmaiSel >= 0);
        dx = m_baogeBgSx + 424;
        dy = m_baogeBgSy + 280;

        // The animated highlight plays only over the active button image, and only once m_aniBtn
        // exists.
        if (canExecState) {
            Tools.drawImage(g, m_imgBtns, 0, 120, 84, 30, dx + 98, dy + 52);
            if (m_aniBtn != null) {
                m_aniBtn.drawAni(g, dx + 98 + 42, dy + 52 + 15);
            }
        } else {
            Tools.drawImage(g, m_imgBtns, 1 * 84, 120, 84, 30, dx + 98, dy
                    + 52);
        }

        // 待锁灵道具的格子
        Tools.drawImage(g, m_imgSlItemBg, 0, 1 * 56, 48, 48, dx + 28, dy + 34);
        // With no pending item, an empty placeholder frame is drawn over the slot.
        if (m_tobeShuolingIdx < 0) {
            Tools.drawImage(g, m_imgSlItemBg, 1 * 56, 0 * 48, 48, 48, dx + 24, dy + 30);
        } else {
            PItem pi = GameEngine.getChar().getPack(m_tobeShuolingIdx);
            if (pi != null) {
                // Loads the item and image once and stores them in the PItem, so later frames skip
                // the lookup; the image is kept only when the item reports isOK.
                if (pi.m_image == null) {
                    pi.m_item = m_ge.getItem(pi.getID());
                    if (pi.m_item.isOK()) {
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if (pi.m_image != null) {
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx + 41, dy + 47, 20);
                }
            }
        }

        // The shentong detail and xingge detail popups draw the same m_listSuitDetail over
        // different backgrounds and positions.
        if (m_showShentongDetail) {
            Tools.drawImage(g, m_imgStDetailBg, m_suitDetailBgSx,
                m_suitDetailBgSy);
            if (m_listSuitDetail != null) {
                m_listSuitDetail.drawWithoutSBar(g);
            }
        }
        if (m_showXingsDetail) {
            Tools.drawImage(g, m_imgXinggeDetailBg, m_detailBgSx, m_detailBgSy);
            if (m_listSuitDetail != null) {
                m_listSuitDetail.drawWithoutSBar(g);
            }
        }

        // 可以安装灵玉，绘制一个弹窗
        if (m_showListLingyu) {
            // Built on first display only: background and title strip are combined into one
            // mutable image. The selection and grid images load in the same step, so they are
            // non-null whenever m_imgListBg is.
            if (m_imgListBg == null) {
                Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
                Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");

                m_imgListBg = Image.createImage(bg.getWidth(), bg.getHeight());
                Graphics bufg = m_imgListBg.getGraphics();

                Tools.drawImage(bufg, bg, 0, 0);
                Tools.drawImage(bufg, title, 0, 1 * 40, 100, 20, 58, 5);

                m_imgListSel = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
                m_imgItemGrid = Tools.loadImageCommon("/res/pic/newUI/petDujie/transIbg.png");
            }
            Tools.drawImage(g, m_imgListBg, m_detailBgSx, m_detailBgSy);
            if (m_list4Lingyu != null) {
                m_list4Lingyu.drawWithoutSBar(g);
            }
        }

    }

    /**
     * 绘制星星图形，图片尺寸20*20，没有星星时画一个空星
     *
     * @param star
     *            需要绘制的星星数量
     */
    private void drawStars(Graphics g, int star, int dx, int dy) {
        // Up to five stars come from column 1. Counts above 5 overdraw the first count - 5
        // positions with column-2 stars, so 7 gives five stars with the first two replaced. Zero
        // draws one empty star shifted left by 10; a negative count draws nothing.
        int starNum;
        if (star >= 5) {
            starNum = 5;
        } else {
            starNum = star;
        }

        int starW = 18;
        if (star != 0) {
            for (int p = 0; p < starNum; ++p) {
                Tools.drawImage(g, m_imgStar, 1 * 20, 0, 20, 20, dx + p * starW,
                    dy);
            }

            if (star > 5) {
                starNum = star - 5;
                for (int p = 0; p < starNum; ++p) {
                    Tools.drawImage(g, m_imgStar, 2 * 20, 0, 20, 20, dx + p
                            * starW, dy);
                }
            }
        } else {
            Tools.drawImage(g, m_imgStar, 0, 0, 20, 20, dx - 10, dy);
        }
    }

    // 绘制上限70的进度条目
    private void drawPieceProgess(Graphics g, int cur, int max, int dx, int dy) {
        Tools.drawImage(g, m_imgProgress, 0, 0 * 16, 70, 16, dx + 10, dy);
        // Width scales with cur / max in floating point, e.g. 30 of 60 gives 35. A zero max gives
        // infinity, cast to Integer.MAX_VALUE and clamped to 70, or NaN when cur is also 0, cast
        // to 0.
        int len = (int) (70.0 * cur / max);
        if (len > 70) {
            len = 70;
        }
        Tools.drawImage(g, m_imgProgress, 0, 1 * 16, len, 16, dx + 10, dy);
        // The end icon is drawn 3 pixels higher and at dx, to the left of the bar, which starts at
        // dx + 10.
        Tools.drawImage(g, m_imgProgress, 0, 2 * 16, 20, 20, dx, dy - 3);

        GameEngine
                .drawDigit3TwoNumHCenter(g, dx + 40, dy + 4, cur, max);
    }

    private void drawCostItems(Graphics g, int state, int dx, int dy) {
        // States 0 and 2 show the piece count against curActiveMax; every other state shows the
        // polish cost item and money.
        YibaoData yibao = getCurSelYibao();
        // The cost icon file name is pid plus 10000; pid 3021 loads 13021.png.
        int ppic = yibao.pid + 10000;
        Image pic = Tools.loadImageCommon("/res/pic/newUI/yibao/items/" + ppic + ".png");

        // 打磨消耗：道具图标和数量，以及金钱
        if (state != 0 && state != 2) {
            // The cost item id steps up every 20 polish levels and is fixed at 3166 from level 60;
            // level 45 gives 3164 + 2 = 3166.
            int costId = 3164 + yibao.damoLv / 20;
            if (yibao.damoLv >= 60) {
                costId = 3166;
            }
            int costCnt = getDamoItemCost(yibao);
            int costMoney = getDamoMoneyCost(yibao);

            PItem pi = new PItem(costId);
            pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            Image pic1 = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

            // The two cost frames start at dx - 51 and sit 102 pixels apart: item count first,
            // money second.
            int sx = (dx + 37 - 4 * 22);
            for (int i = 0; i < 2; i++) {
                Tools.drawImage(g, m_imgCostItemBg, i * 102 + sx, dy);

                if (i == 0) {
                    Tools.drawImage(g, pic1, sx - 16, dy - 8);
                    GameEngine.drawDigit3(g, 2, sx + 37, dy + 5,costCnt);
                } else {
                    Tools.drawImage(g, m_imgCoin, sx - 16 + 102, dy - 8);
                    GameEngine.drawDigit3(g, 2, sx + 102 + 37, dy + 5,costMoney);
                }
            }
        } else {
            Tools.drawImage(g, m_imgCostItemBg, dx, dy);
            Tools.drawImage(g, pic, dx - 16, dy - 8);
            GameEngine.drawDigit3TwoNumHCenter(g,
                dx + 37, dy + 5, yibao.pieces, yibao.curActiveMax);
        }
    }

    // 绘制星格
    private void drawStarGrids(Graphics g, int nGrid, int dx, int dy) {
        // Empty grids fill positions nGrid..7 first; filled grids then use colour column q, which
        // rises every two grids. nGrid 5 gives q 3 and five filled grids from x 0 to 48. Values
        // above 10 keep q at 0, and 0 leaves all eight empty.
        int space = 12;
        for (int i = 0; i < 8; i++) {
            if (i >= nGrid) {
                Tools.drawImage(g, m_imgStarGrid, 0, 0, 10, 20, dx + i * space, dy);
            }
        }

        int q = 0;
        if (nGrid >= 1 && nGrid <= 2) {
            q = 1;
        } else if (nGrid >= 3 && nGrid <= 4) {
            q = 2;
        } else if (nGrid >= 5 && nGrid <= 6) {
            q = 3;
        } else if (nGrid >= 7 && nGrid <= 8) {
            q = 4;
        } else if (nGrid >= 9 && nGrid <= 10) {
            q = 5;
        }

        for (int i = 0; i < nGrid; i++) {
            Tools.drawImage(g, m_imgStarGrid, q * 10, 0, 10, 20, dx + i * space,
                dy);
        }
    }

    // 绘制 星格光芒
    private void drawStarGridLight(Graphics g, int dx, int dy) {
        // Flags the last grid of the row whose next row has no grids. iMax is updated inside the
        // loop and read while that row is drawn. Counts 3,2,0,0 highlight row 1's second grid,
        // while row 0 still sees the initial 3. For row 3, nextN keeps row 3's own count from the
        // previous step.
        ZhenlingData zhenling = getCurZhenling();
        if (zhenling == null) {
            return;
        }
        int space = 12;

        // 闪动星格所在的行
        int iMax = 3;
        int nextN = 0;

        for (int i = 0; i < 4; i++) {
            int xmIdx = m_curShentongSel * 4 + i; // 所在星脉列表的索引
            int nGrid = zhenling.xinggeQua[xmIdx];
            // 读取下一行的星格数
            if (i < 3) {
                nextN = zhenling.xinggeQua[xmIdx + 1];
            }
            // 判断闪动星格的索引
            if (nextN <= 0) {
                iMax = i;
            }

            for (int j = 0; j < nGrid; j++) {
                m_aniStarGridLight.DrawAniTicker(g, dx + j * space, dy + i * 26,
                    0, i == iMax && j == nGrid - 1);
            }
        }
    }

    /**
     * Returns null for an index outside m_allYibaos, so callers must check the result.
     */
    private YibaoData getCurYibao(int idx) {
        int total = m_allYibaos.length;
        if (idx >= 0 && idx < total) {
            return m_allYibaos[idx];
        }
        return null;
    }

    /**
     * Returns the first entry with this pid, or -1 when none matches.
     */
    private int getYibaoIdxById(int pid) {
        int len = m_allYibaos.length;
        for (int i = 0; i < len; ++i) {
            if (m_allYibaos[i].pid == pid) {
                return i;
            }
        }

        return -1;
    }

    // 根据异宝基础数据，补全图片、特效等界面数据
    private void caculateYibao(YibaoData yibao) {
        // Quality is the thousands part of pid; pid 3021 gives 3 and loads the yibaoEff3 effect.
        yibao.qual = yibao.pid / 1000;
        int ybPic = yibao.pid;
        // Items below state 2 use the dark image; the image is reloaded on each call, so calling
        // again after a state change swaps it.
        if (yibao.state < 2) {
            yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/darkItem/"
                    + ybPic + ".png");
        } else {
            yibao.img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"
                    + ybPic + ".png");
        }
        yibao.aniEff = new Animation();
        yibao.aniEff.init("itemEffs/yibaoEff" + yibao.qual, "itemEffs/yibaoEff");

        // Only state 1 and state 3 get a hint animation, each from its own source; other states
        // set it to null, which drops any animation left from an earlier state.
        if (yibao.state == 1) {
            yibao.aniCanBe = new Animation();
            yibao.aniCanBe.init("itemEffs/active", "itemEffs/active");
        } else if (yibao.state == 3) {
            yibao.aniCanBe = new Animation();
            yibao.aniCanBe.init("itemEffs/starup", "itemEffs/active");
        } else {
            yibao.aniCanBe = null;
        }

        // Must be set here before any progress bar or cost draw, since both read it as the
        // maximum.
        yibao.curActiveMax = getCurStarLvupPieces(yibao);

        // 基础属性
        yibao.basicAttrType = new int[2];
        yibao.basicAttrVal = new String[2];
        yibao.basicAttrMax = new String[2];
    }

}
