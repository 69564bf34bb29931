/*
 * Renders two screens from state held in the fields below: a draw screen with single and ten-draw
 * buttons, an exchange shop, help and a result panel, and a collection screen with tabs, a 3x3
 * item grid and a detail panel for the selected entry. Neither draw method loads data except the
 * result item pictures; they read lists, counts, images and flags set elsewhere. On the draw
 * screen, m_kanyuState picks which sub-panel is shown, and it moves to ST_RESULT on the frame a
 * draw animation ends. In the result panel, item pictures are swapped during drawing once their
 * effect has run enough times.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class YiBao implements ListLineImpl
, InputBoardImpl, ListLineImpl2nd
{
    /**
     * Per-entry record for the collection screen. Attribute type codes are 1-based (0 or less
     * means no attribute) and index YIBAO_ATTRNAME after subtracting 1. The two basicAttr arrays
     * are read at indexes 0 and 1, so they need at least two slots.
     */
    class YibaoData{
        int pid;
        int qual;
        int pieces;
        int star;
        int damoLv;
        int state;
        int[] basicAttrType;
        String[] basicAttrVal;
        String[] basicAttrMax;
        int addAttrType;
        int addAttrVal;
        int addAttrMax;
        boolean attrGot;
        int curActiveMax;
        
        Animation aniEff;
        Image img;
        Animation aniCanBe;
    }
    
    PItem[] m_allItems;
    String[] m_itemLimt;
    int[] m_itemPrice;
    /**
     * Quantity currently chosen in the shop; the drawn total cost is this times m_itemPrice of the
     * selected item.
     */
    int m_exchangeNum;
    int m_myYangyu;
    int m_myMijuanCnt;
    private int m_gotTianCnt;
    boolean m_shopSelRight; //商店当前选中 是 左物品还是右
    private AnimationByFrame m_aniBtn;

    private int m_suitDetailBgSx,m_suitDetailBgSy;
    private Image m_imgTitleFrame;
    private Image m_imgSubTitle;
    private Image m_imgCostTitle;
    private Image m_imgMaxAttrBg;
    private Animation[] m_aniKanyuEff;

    private GameEngine m_ge;
    private AnimationByFrame m_aniKanYu1;
    private AnimationByFrame m_aniKanYu2;
    Animation m_curShowEff;
    Image m_curShowIcon;
    int m_resSItemId;//单抽结果道具ID
    boolean m_singleNChg;
    boolean m_chgedImg;//单抽是否已经换了图片
    int m_singleQual;//单抽得到得道具品质
    int m_chgCnt;//特效次数，超过1次后换结果图片

    int [] m_resultItemId;//十连得到的道具ID
    int [] m_resultQual;//十连得到的道具品质
    boolean [] m_resNeedChg;//十连道具 是否需要更换图片
    boolean [] m_resChgedImg;//十连道具 是否已经更换图片
    int [] m_resChgCnt;//十连道具各自的特效次数
    
    Image m_imgResItem;//单抽显示图
    Image [] m_imgResItems;//结果图片
    
    
    /**
     * Static, so the skip-animation choice is shared by every instance and kept after this object
     * is replaced; the check mark is drawn only while it is true.
     */
    private static boolean m_skipKanyuAni=false;
    private boolean m_debugContinualKY=false;
    
    /**
     * Values for m_kanyuState that select the shop, help or result sub-panel in drawKanyu; any
     * other value draws none of them.
     */
    private int ST_SHOP=1;
    private int ST_HELP=2;
    private int ST_RESULT=3;

    /**
     * Count shown in the tip strip; its x offset is 120 when m_gotTianCnt is at least 2 and 96
     * otherwise, matching the two strip variants.
     */
    private int m_toGetCnt=0;
    private int m_btnSx1,m_btnSx2,m_btnSy;
    int m_bgStartX,m_bgStartY;
    private int m_showSx,m_showSy;
    private String m_showStr;
    private int m_showColor;
    private Image m_imgTab1,m_imgTab2;
    private Image m_imgBaogeBg;
    private Image m_imgIcons;
    private Image m_imgMijuan;
    private Image m_imgBtn;

    private Image m_imgItemBg,m_imgShopMark;
    
    private Image m_imgCloud1,m_imgCloud2;
    private Image m_imgPlatform;
    
    private int m_baogeBgSx,m_baogeBgSy;
    private int m_yinGeBgSx,m_yinGeBgSy;
    private int m_baogeCurTab;
    private Image m_imgYinGeBg;
    private Image m_imgCostItemBg;
    private Image m_imgBg;
    private Image m_imgBtns;
    private Image m_imgResultBg;
    private int m_cloud1Sx,m_cloud1Sy;
    private int m_cloud2Sx,m_cloud2Sy;
    private int m_cloud3Sx,m_cloud3Sy;
    /**
     * Current sub-panel of the draw screen, compared against ST_SHOP, ST_HELP and ST_RESULT.
     */
    private int m_kanyuState;
    private int m_resultBgSx,m_resultBgSy;
    private Image m_imgSkip;
    private Image m_imgTip;
    private int m_btnBuySx,m_btnBuySy;
    Hint m_hint;
    SuperListBox m_listYibao;
    SuperListBox m_listItems;
    boolean m_showSuitDetail;
    private boolean m_showKanyu1Ani;//单抽抽奖动画
    private boolean m_showKanyu2Ani;//10抽抽奖动画
    boolean m_showAttrDetail;//显示属性上限详情
    boolean m_gotBaogeList;
    private boolean m_showInput;
    private boolean m_showConfirm;
    private boolean m_showResDetail;
    int m_rolltype;//抽奖类型,1为单抽,其他为十连
    
    /**
     * Dark text colour used for the selected shop item's name.
     */
    private int COLOR_TXT=0x34220f;

    /**
     * Draws the common layer first and the state-specific panel on top, so shop, help and result
     * panels always cover the buttons and clouds.
     */
    private void drawKanyu(Graphics g) {
        Tools.drawImage(g, m_imgBg, m_bgStartX+60, m_bgStartY+96);
        // Clouds move by their coordinate fields, so the clip keeps them inside the 710x200 band
        // of the background; clipGame restores the full-game clip before anything else is drawn.
        g.setClip(m_bgStartX+66, m_bgStartY+260, 710, 200);
        Tools.drawImage(g, m_imgCloud2, m_cloud2Sx, m_cloud2Sy);
        Tools.drawImage(g, m_imgCloud2, m_cloud3Sx, m_cloud3Sy);
        Tools.drawImage(g, m_imgCloud1, m_cloud1Sx, m_cloud1Sy);
        Tools.clipGame(g);
        
        int dx=MainCanvas.CENTER_X+225,dy=MainCanvas.CENTER_Y+300;
        int anc=3;
        // m_imgTip is a strip of 22-pixel rows: row 44 is always drawn as a base, then row 22 or
        // row 0 is drawn over it depending on m_gotTianCnt.
        Tools.drawImage(g, m_imgTip, 0, 44, 350, 22, dx, dy);
        g.setColor(0x06ff00);
        if(m_gotTianCnt>=2){
            Tools.drawImage(g, m_imgTip, 0, 22, 350, 22, dx, dy);
            g.drawSizedString(""+m_toGetCnt, 16, dx+120, dy+2, anc);
        }else{
            Tools.drawImage(g, m_imgTip, 0, 0, 350, 22, dx, dy);
            g.drawSizedString(""+m_toGetCnt, 16, dx+96, dy+2, anc);
        }
        
        Tools.drawImage(g, m_imgCostItemBg, m_btnSx1+40, m_btnSy-40);
        Tools.drawImage(g, m_imgCostItemBg, m_btnSx2+40, m_btnSy-40);
        Tools.drawImage(g, m_imgMijuan, m_btnSx1+24, m_btnSy-46);
        Tools.drawImage(g, m_imgMijuan, m_btnSx2+24, m_btnSy-46);
        g.setColor(0xffffff);
        // The owned count is shown against the cost of each button, one for the single draw and
        // ten for the ten-draw.
        g.drawSizedString(""+m_myMijuanCnt+"/1", 16, m_btnSx1+82, m_btnSy-39, anc);
        g.drawSizedString(""+m_myMijuanCnt+"/10", 16, m_btnSx2+82, m_btnSy-39, anc);
        
        Tools.drawImage(g, m_imgBtn, 0, 0, 146, 40, m_btnSx1, m_btnSy);
        Tools.drawImage(g, m_imgBtn, 0, 40, 146, 40, m_btnSx2, m_btnSy);
        
        // The skip box is drawn from x 22 of m_imgSkip; the leftmost 22x22 cell is the tick
        // overlay.
        Tools.drawImage(g, m_imgSkip, 22, 0, 83, 22, m_bgStartX+680, m_bgStartY+436);
        if(m_skipKanyuAni){
            Tools.drawImage(g, m_imgSkip, 0, 0, 22, 22, m_bgStartX+680, m_bgStartY+436);
        }
        
        // A draw animation ends itself: on the frame isEnd reports true, it is reset for reuse,
        // the screen switches to the result panel and a scroll tip is queued, so this happens only
        // once per draw.
        if(m_showKanyu1Ani && m_aniKanYu1!=null){
            m_aniKanYu1.drawAnchorAniByFrame(g);
            if(m_aniKanYu1.isEnd()){
                m_showKanyu1Ani=false;
                m_aniKanYu1.reSet();
                m_kanyuState=ST_RESULT;
                m_ge.addScrollTip("恭喜获得玄阳玉*1");
            }
        }
        if(m_showKanyu2Ani && m_aniKanYu2!=null){
            m_aniKanYu2.drawAnchorAniByFrame(g);
            if(m_aniKanYu2.isEnd()){
                m_showKanyu2Ani=false;
                m_aniKanYu2.reSet();
                m_kanyuState=ST_RESULT;
                m_ge.addScrollTip("恭喜获得玄阳玉*10");
            }
        }
        
        if(m_kanyuState==this.ST_SHOP){
            Tools.drawImage(g, m_imgYinGeBg, m_yinGeBgSx, m_yinGeBgSy);
            BasicNewUI.drawDivid(g, m_yinGeBgSx+402, m_yinGeBgSy+9);

            if(m_listItems!=null){
                m_listItems.drawWithoutSBar(g);
                // The shop list shows two items per row, so the flat index is row*2 plus 1 for the
                // right column; row 3 right gives 7. If that passes the end of m_allItems, the
                // rest of drawKanyu is skipped, including the input and confirm boards and the
                // debug box.
                int idx=m_listItems.getDownIndex()*2+(this.m_shopSelRight?1:0);
                if(idx >=m_allItems.length){
                    return;
                }
                PItem pi=m_allItems[idx];
                dx=m_yinGeBgSx+479;
                dy=m_yinGeBgSy+52;
                Tools.drawImage(g, m_imgItemBg, dx, dy);
                if(pi!=null){
                    if(pi.m_image!=null){
                        ItemsGridNew.drawItemImg(g, pi.m_image, dx+18, dy+18, 20);
                    }
                    if(pi.m_item.m_name!=null){
                        g.setColor(COLOR_TXT);
                        g.drawSizedString(pi.m_item.m_name, 18, dx+28, dy+64, anc);
                    }
                    g.setColor(0xae2d00);
                    // m_itemLimt and m_itemPrice are indexed like m_allItems and must be at least
                    // as long.
                    g.drawSizedString(m_itemLimt[idx], 12, dx+28, dy+94, anc);
                }
                
                dx=m_yinGeBgSx+420;
                dy=m_yinGeBgSy+180;
                Tools.drawImage(g, m_imgShopMark, dx, dy);
                g.setColor(0xffffff);
                g.drawSizedString(""+m_exchangeNum, 16, dx+100, dy+4, anc);
                g.drawSizedString(""+m_exchangeNum*m_itemPrice[idx], 16, dx+100, dy+40, anc);
                g.drawSizedString(""+m_myYangyu, 16, dx+100, dy+76, anc);
                
                // canCurExchange returning 0 selects the active buy button at x 0 plus the button
                // animation; any other value selects the dimmed one at x 84.
                if(canCurExchange()==0){
                    Tools.drawImage(g, m_imgBtns, 0, 0, 84, 30, m_btnBuySx, m_btnBuySy);
                    if(m_aniBtn!=null){
                        m_aniBtn.drawAni(g, m_btnBuySx+42, m_btnBuySy+15);
                    }
                }else{
                    Tools.drawImage(g, m_imgBtns, 84, 0, 84, 30, m_btnBuySx, m_btnBuySy);
                }
            }
            
            if(m_showInput){
                InputNumberBoard.getIns().draw(g);
            }
            if(m_showConfirm){
                ConfirmBoard.getIns().draw(g);
            }
        }else if(m_kanyuState==this.ST_HELP){
            m_hint.drawNewUI(g);
        }else if(m_kanyuState==this.ST_RESULT){
            NoticeBoard.drawAlpha(g);
            Tools.drawImage(g, m_imgResultBg, m_resultBgSx, m_resultBgSy);
            
            // Type 1 means a single draw; every other value takes the ten-draw layout.
            if(m_rolltype==1){
                int cdx=m_resultBgSx+240,cdy=m_resultBgSy+112;
                Tools.drawImage(g, m_imgItemBg, cdx, cdy);
                if(m_imgResItem!=null){
                    ItemsGridNew.drawItemImg(g, m_imgResItem, cdx+18, cdy+18, 20);
                }
                // The quantity badge shows 50 only after a needed picture swap has happened;
                // before that, and for items that need no swap, it shows 1.
                GameEngine.drawPItemNum(g, cdx, cdy+44, this.m_singleNChg && m_chgedImg?50:1);
                // Quality 1 plays the shared effect slot 0. Each time it finishes it restarts, and
                // for an item that needs a swap the counter goes up, so the picture changes after
                // the second full play (m_chgCnt reaches 2).
                if(this.m_singleQual==1){
                    m_aniKanyuEff[0].DrawAni(g, cdx+28, cdy+28, 0);
                    if(m_aniKanyuEff[0].IsEnd()){
                        m_aniKanyuEff[0].Reset();
                        if(m_singleNChg && !m_chgedImg){//需要换图时累计特效次数
                            m_chgCnt++;
                        }
                        if(m_chgCnt>1){//更换图片
                            // Picture file number is (id+10000)%100000; for example, id 95001
                            // gives 105001, which gives 5001.png.
                            int ybPic=(m_resSItemId+10000)%100000;
                            m_imgResItem=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                            m_chgedImg=true;
                        }
                    }
                }else if(m_singleNChg && !m_chgedImg){//非高品质则直接更换图片
                    int ybPic=(m_resSItemId+10000)%100000;
                    m_imgResItem=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                    m_chgedImg=true;
                }
            }else{
                int sx=m_resultBgSx+88,sy=m_resultBgSy+80;
                int gap=76;
                int cdx,cdy;
                // Ten slots in two rows of five, 76 pixels apart, the second row 84 lower; slot 7
                // lands at sx+152, sy+84.
                for(int i=0;i<10;i++){
                    cdx=sx+(i>4?(i-5)*gap:i*gap);
                    cdy=sy+(i>4?84:0);
                    Tools.drawImage(g, m_imgItemBg, cdx, cdy);
                    if(m_imgResItems[i]!=null){
                        ItemsGridNew.drawItemImg(g, m_imgResItems[i], cdx+18, cdy+18, 20);
                        GameEngine.drawPItemNum(g, cdx, cdy+44, m_resNeedChg[i] && m_resChgedImg[i]?50:1);
                        // Same rules as the single draw, with a separate effect, counter and
                        // swapped flag per slot; slots without a loaded picture draw only their
                        // background.
                        if(m_resultQual[i]==1){
                            if(m_aniKanyuEff[i]!=null){
                                m_aniKanyuEff[i].DrawAni(g, cdx+28, cdy+28, 0);
                            }
                            if(m_aniKanyuEff[i].IsEnd()){
                                m_aniKanyuEff[i].Reset();
                                if(m_resNeedChg[i] && !m_resChgedImg[i]){//需要换图时累计特效次数
                                    m_resChgCnt[i]++;
                                }
                                if(m_resChgCnt[i]>1){//更换图片
                                    int ybPic=(m_resultItemId[i]+10000)%100000;
                                    m_imgResItems[i]=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                                    m_resChgedImg[i]=true;
                                }
                            }
                        }else if(m_resNeedChg[i] && !m_resChgedImg[i]){//非高品质则直接更换图片
                            int ybPic=(m_resultItemId[i]+10000)%100000;
                            m_imgResItems[i]=Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ybPic+".png");
                            m_resChgedImg[i]=true;
                        }
                    }
                }
            }
            
            // Item attribute popup, whose text, colour and position come from fields set outside
            // this method.
            if(m_showResDetail){
                Tools.drawItemAttrSimple(g, m_showStr, m_showColor, m_showSx, m_showSy, false);
            }
        }
        // Debug builds outline the area for continuous drawing, green when m_debugContinualKY is
        // on and red otherwise.
        if(Tools.DEBUG){
            g.setColor(this.m_debugContinualKY?0x12ff00:0xff0000);
            g.drawRect(m_bgStartX+680, m_bgStartY+400, 80, 22);
        }
    }
    
    /**
     * Draws the static frame, tabs, grid and headings first, then returns before the detail panel
     * until m_gotBaogeList is set.
     */
    private void drawBaoge(Graphics g){
        Tools.drawImage(g, m_imgBaogeBg, m_baogeBgSx, m_baogeBgSy);
        int dx=m_baogeBgSx+4,dy=m_baogeBgSy+4;
        // Tab 0 uses m_imgTab1, with the left 68 pixels when selected and the right half
        // otherwise. Tabs 1 to 6 follow in m_imgTab2, where row i*29 is tab i+1 and column 0 or 56
        // gives its selected or normal look.
        if(this.m_baogeCurTab==0){
            Tools.drawImage(g, m_imgTab1, 0, 0, 68, 29, dx, dy);
        }else{
            Tools.drawImage(g, m_imgTab1, 68, 0, 68, 29, dx, dy);
        }
        dx+=68;
        for(int i=0;i<6;i++){
            if(i+1==m_baogeCurTab){
                Tools.drawImage(g, m_imgTab2, 0,i*29, 56, 29, dx+i*56, dy);
            }else{
                Tools.drawImage(g, m_imgTab2, 56,i*29, 56, 29, dx+i*56, dy);
            }
        }
        
        dx=m_baogeBgSx+30;dy=m_baogeBgSy+82;
        g.setClip(m_baogeBgSx+12, m_baogeBgSy+34, 390, 332);
        // Nine platforms in a 3x3 grid of 130x112 cells, drawn under the list and inside the same
        // clip so list entries sit on them.
        for(int i=0;i<9;i++){
            int iw=i%3*130,ih=i/3*112;
            Tools.drawImage(g, m_imgPlatform, dx+iw, dy+ih);
        }
        if(m_listYibao!=null){
            m_listYibao.drawWithoutSBar(g);
        }
        Tools.clipGame(g);
        Tools.drawImage(g, m_imgTitleFrame, m_baogeBgSx+410, m_baogeBgSy);
        Tools.drawImage(g, m_imgSubTitle, 0, 0, 70, 20, m_baogeBgSx+416, m_baogeBgSy+178);
        Tools.drawImage(g, m_imgSubTitle, 0, 20, 70, 20, m_baogeBgSx+416, m_baogeBgSy+238);
        g.setColor(0xffcc66);
        g.drawSizedString("(可通过升星提升)", 14, m_baogeBgSx+416+76, m_baogeBgSy+179, 0);
        g.drawSizedString("(可通过升星/打磨提升)", 14, m_baogeBgSx+416+76, m_baogeBgSy+239, 0);
        
        if(!m_gotBaogeList){
            return;
        }
        Tools.drawImage(g, m_imgIcons, 30, 0, 26, 26, m_baogeBgSx+416+76+160, m_baogeBgSy+179-4);
        
        YibaoData yibao=getCurSelYibao();
        dx=m_baogeBgSx+410+154;dy=m_baogeBgSy+4;
        if(yibao!=null){
            if(m_curShowEff!=null){
                m_curShowEff.DrawAni(g, dx, dy+56, 0);
            }
            Tools.drawImage(g, m_curShowIcon, dx-28, dy+6);
            
            // Quality 3 and up shows the icon that marks the spot used as the origin of the suit
            // and attribute detail panels.
            if(yibao.qual>=3){
                Tools.drawImage(g, m_imgIcons, 0, 0, 30, 30, m_suitDetailBgSx, m_suitDetailBgSy);
            }
            g.setColor(0xf1e609);
            g.drawSizedString(YIBAO_NAME[getYibaoNameIdx(yibao.pid)]+" "+yibao.damoLv+"级"
                    , 16, dx, dy+74, 3);
            
            int starDx=m_baogeBgSx+412,starDy=m_baogeBgSy+56;
            // Piece progress toward the next activation is hidden once the star level reaches 10.
            if(yibao.star<10){
                drawPieceProgess(g, yibao.pieces, yibao.curActiveMax, starDx, starDy);
            }
            
            int color=0;
            Tools.DrawTextWarpSizedFont(g, YIBAO_DESC[getYibaoNameIdx(yibao.pid)], 14
                    , m_baogeBgSx+418, m_baogeBgSy+104, 290, color, 26);
            
            int attDy=0;
            // Basic attributes of type 0 are skipped and later ones move up, so lines only advance
            // 20 pixels for attributes that are shown; the added attribute always sits at a fixed
            // offset of 60.
            for(int i=0;i<2;i++){
                int idx=yibao.basicAttrType[i]-1;
                if(idx>=0){
                    g.setColor(color);
                    String str=YIBAO_ATTRNAME[idx]+"+"+yibao.basicAttrVal[i];
                    g.drawSizedString(str, 14, m_baogeBgSx+418, m_baogeBgSy+202+attDy, 0);
                    attDy+=20;
                }
            }
            int idx=yibao.addAttrType-1;
            if(idx>=0 ){
                String str=YIBAO_ATTRNAME[idx]+"+"+yibao.addAttrVal;
                g.drawSizedString(str, 14, m_baogeBgSx+418, m_baogeBgSy+202+60, 0);
            }
            
            // The state encodes two values: btnSt/2 selects the cost title row (15 pixels each)
            // and the button row ((btnIdx+1)*30), and an odd value means the action can run. For
            // example, 3 gives row 1, button row 60, and an active button.
            int btnSt=this.figureActiveOrLvupBtnSt();
            int btnIdx=btnSt/2;
            boolean canExecState;
            if((btnSt%2)>0){
                canExecState=true;
            }else{
                canExecState=false;
            }
            dx=m_baogeBgSx+410+14;dy=m_baogeBgSy+280;
            Tools.drawImage(g, m_imgCostTitle, 0, btnIdx*15, 280, 15, dx, dy);
            drawCostItems(g, btnIdx, dx+104, dy+24);
            if(canExecState){
                Tools.drawImage(g, m_imgBtns, 0, (btnIdx+1)*30, 84, 30, dx+98, dy+52);
                if(m_aniBtn!=null){
                    m_aniBtn.drawAni(g, dx+98+42, dy+52+15);
                }
            }else{
                Tools.drawImage(g, m_imgBtns, 84, (btnIdx+1)*30, 84, 30, dx+98, dy+52);
            }
        }
        
        if(m_showSuitDetail){
            drawSuitsYibao(g);
        }
        
        // Detail panel with attribute caps, arranged like the current values above: up to two
        // basic caps, then the added cap 60 pixels lower.
        if(m_showAttrDetail){
            Tools.drawImage(g, m_imgMaxAttrBg, m_suitDetailBgSx+36, m_suitDetailBgSy+21);
            dx=m_suitDetailBgSx+40;
            dy=m_suitDetailBgSy+48;
            Tools.drawImage(g, m_imgSubTitle, 0, 0, 70, 20, dx, dy);
            int attDy=0;
            g.setColor(0x32cd32);
            for(int i=0;i<2;i++){
                int idx=yibao.basicAttrType[i]-1;
                if(idx>=0){
                    g.drawSizedString(YIBAO_ATTRNAME[idx]+"+"+yibao.basicAttrMax[i], 14, dx+4, dy+24+attDy, 0);
                    attDy+=20;
                }
            }
            dy+=60;
            Tools.drawImage(g, m_imgSubTitle, 0, 20, 70, 20, dx, dy);
            int idx=yibao.addAttrType-1;
            if(idx>=0 ){
                g.drawSizedString(YIBAO_ATTRNAME[idx]+"+"+yibao.addAttrMax, 14, dx+4, dy+24, 0);
            }
        }
        
    }

}
