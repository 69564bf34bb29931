package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing of the jianling summon and sum panels, the title and description overlay,
// and the added-jianhun digit animation.
public class JianLingSys {
    public static boolean useTB = false;
    public static boolean terminalSum = false;
    private int addedCnt;
    private int addedJianhun;
    String[] chenghaoDetail;
    private Image imgChenghaoBg;
    private Image imgDescTitle;
    int jianlingChenghao;
    public boolean m_startSumAni;
    public int m_state;
    private int m_subTab;
    boolean showAddAni;
    boolean showChenghaoDesc;
    public boolean terminalSumStarted = false;
    public int[] destroyType = new int[3];
    private JianLingItemsGrid jianlingItems;
    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;
    private Image imgDzDigit;
    private Image imgChenghao;
    public int m_UIBG_posX;
    public int m_UIBG_posY;
    public int subTabStatX;
    public int subTabStatY;
    public int sumBtnStatX;
    public int sumBtnStatY;
    public int sumTypeStartX;
    public int sumTypeStartY;
    public int sumSwitchStartX;
    public int sumSwitchStartY;
    public int itemQualityStartX;
    public int itemQualityStartY;
    private int flowStartY;
    private AnimationByFrame aniSummon;
    private AnimationByFrame aniSummonT;

    private void drawJianzhong (Graphics g) {
        // The summon animation is drawn before the items so that they appear over it. The terminal
        // one waits until terminalSumStarted is set.
        if (this.m_startSumAni) {
            if (JianLingSys.terminalSum) {
                if (this.terminalSumStarted) {

                    this.aniSummonT.drawAnchorAniByFrame(g);
                }
            }
            if (!JianLingSys.terminalSum) {

                this.aniSummon.drawAnchorAniByFrame(g);
            }
        }
        this.jianlingItems.draw(g, (this.m_subTab == 0));

        // Both tabs are first drawn unselected. The active one is then drawn over them in its
        // selected look, here or in the other branch.
        Tools.drawImage(g, this.imgsubTab, 149, 0, 149, 33, this.subTabStatX, this.subTabStatY);

        Tools.drawImage(g, this.imgsubTab, 149, 33, 149, 33, this.subTabStatX + 149, this.subTabStatY);
        if (this.m_subTab == 0) {

            Tools.drawImage(g, this.imgsubTab, 0, 0, 149, 33, this.subTabStatX, this.subTabStatY);
            if (this.terminalSumStarted) {

                Tools.drawImage(g, this.imgsumBtn, 0, 62, 62, 62, this.sumBtnStatX, this.sumBtnStatY);
            }
            else {

                Tools.drawImage(g, this.imgsumBtn, 0, 0, 62, 62, this.sumBtnStatX, this.sumBtnStatY);
            }

            Tools.drawImage(g, this.imgSumTypeTxt, 0, 0, 30, 14, this.sumTypeStartX, this.sumTypeStartY);

            Tools.drawImage(g, this.imgSumTypeTxt, 0, 14, 30, 14, this.sumTypeStartX, this.sumTypeStartY + 25);

            // Both option boxes are drawn empty first. Then useTB picks which one gets the filled
            // mark: the upper row if true, the lower if false.
            Tools.drawImage(g, this.imgSumType, 0, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY - 4);

            Tools.drawImage(g, this.imgSumType, 0, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY + 24);
            if (JianLingSys.useTB) {

                Tools.drawImage(g, this.imgSumType, 20, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY - 4);
            }
            else {

                Tools.drawImage(g, this.imgSumType, 20, 0, 20, 20, this.sumTypeStartX + 40, this.sumTypeStartY + 24);
            }

            Tools.drawImage(g, this.imgSumSwitchTxt, this.sumSwitchStartX - 2, this.sumSwitchStartY - 28);

            Tools.drawImage(g, this.imgSumSwitch, 0, 0, 68, 21, this.sumSwitchStartX, this.sumSwitchStartY);
            // The switch's highlighted half shows the mode: the left half for terminalSum, the
            // right half (34 pixels over) otherwise.
            if (JianLingSys.terminalSum) {

                Tools.drawImage(g, this.imgSumSwitch, 0, 21, 34, 21, this.sumSwitchStartX, this.sumSwitchStartY);
            }
            else {

                Tools.drawImage(g, this.imgSumSwitch, 34, 21, 34, 21, this.sumSwitchStartX + 34, this.sumSwitchStartY);
            }
            int dx = this.m_UIBG_posX + 188;
            int dy = this.m_UIBG_posY + 116;
            if (this.jianlingChenghao > 0) {

                Tools.drawImage(g, this.imgChenghao, 0, 0, 170, 26, dx, dy);

                // Each title has a 19-pixel-high row in the strip, starting at y 26. Title 1 uses
                // y 26 and title 3 uses y 26 + 2 * 19 = 64, so values from 1 up are assumed to
                // have a row.
                Tools.drawImage(g, this.imgChenghao, 90, 26 + (this.jianlingChenghao - 1) * 19, 68, 19, dx + 90, dy + 4);

                Tools.drawImage(g, this.imgChenghao, 0, 26, 26, 26, dx + 178, dy);
                if (this.showChenghaoDesc) {
                    // The overlay images are loaded only the first time the description is shown
                    // and kept afterwards.
                    if (this.imgChenghaoBg == null) {

                        this.imgChenghaoBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descBg.png");
                    }
                    if (this.imgDescTitle == null) {

                        this.imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/descTitle.png");
                    }

                    Tools.drawImage(g, this.imgChenghaoBg, dx + 178 + 28, dy);

                    Tools.drawImage(g, this.imgDescTitle, 0, 40, 100, 20, dx + 178 + 28 + 41, dy + 4);

                    g.setColor(16777215);
                    int h = 20;
                    if (this.chenghaoDetail != null) {
                        int n = this.chenghaoDetail.length;
                        int i = 0;
                        while (i < n) {

                            // The lines sit 20 pixels apart, starting 30 pixels below the overlay
                            // top. A null detail array shows only the background and title.
                            g.drawSizedString(this.chenghaoDetail[i], 18, dx + 178 + 28 + 12, dy + 30 + i * h, 0);
                            ++i;
                        }
                    }
                }
            }
        }
        else {

            Tools.drawImage(g, this.imgsubTab, 0, 33, 149, 33, this.subTabStatX + 149, this.subTabStatY);

            Tools.drawImage(g, this.imgsumBtn, 62, 0, 62, 62, this.sumBtnStatX, this.sumBtnStatY);

            Tools.drawImage(g, this.imgItemTag, this.itemQualityStartX - 34, this.itemQualityStartY - 5);
            int i = 0;
            while (i < 3) {

                Tools.drawImage(g, this.imgItemQuality, i * 62 + 0, 0, 62, 62, this.itemQualityStartX + i * 62, this.itemQualityStartY);
                // A value of 1 draws the marked frame over that quality box. The other values
                // leave it plain.
                if (this.destroyType[i] == 1) {

                    Tools.drawImage(g, this.imgItemQuality, i * 62 + 0, 62, 62, 62, this.itemQualityStartX + i * 62, this.itemQualityStartY);
                }
                ++i;
            }
        }
        this.drawAddedJianhunAni(g);
        // The info panel is drawn last so that it covers everything else.
        if (this.m_state == 1) {

            this.jianlingItems.drawJianLingInfo(g);
        }
    }

    private void addJianhunani (int addedJianhun) {
        // Calling this while the number is still rising restarts it from flowStartY with the new
        // value.
        this.showAddAni = true;
        this.addedJianhun = addedJianhun;
        this.addedCnt = 0;
    }

    private void drawAddedJianhunAni (Graphics g) {
        if (this.showAddAni) {
            // The number rises 4 pixels per frame. Over the 8 frames (counts 0 to 7) it climbs
            // from flowStartY up to 28 pixels higher.
            int dy = this.flowStartY - this.addedCnt * 4;

            Tools.drawImage(g, this.imgDzDigit, 204, 0, 22, 22, Const.SCREEN_WIDTH / 2 + 46, dy);

            Tools.drawImage(g, this.imgDzDigit, 187, 0, 17, 22, Const.SCREEN_WIDTH / 2 + 46 + 26, dy);

            Tools.drawDigit(g, this.imgDzDigit, 17, 22, Const.SCREEN_WIDTH / 2 + 46 + 22 + 26, dy, this.addedJianhun, 0, 0);
            ++this.addedCnt;
            // After the eighth frame the animation stops and the counter is reset, so nothing is
            // drawn until addJianhunani is called again.
            if (this.addedCnt > 7) {

                this.addedCnt = 0;
                this.showAddAni = false;
            }
        }
    }

}
