package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the backpack's modal panels: bottle and rune refilling, the combine preview and the
 * soul-infusion panel. Each panel draws on top of a dimmed screen from NoticeBoard.drawAlpha.
 */
class Backpack
implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl{

    private AnimationByFrame m_aniBtn;
    private Image m_imgSel, m_imgFullfil, m_imgHpBar;
    private Animation[] m_hunLight;
    private int[] m_fullfilItems;
    private int m_fullfilSelect;
    private int m_fullfilSx, m_fullfilSy;
    int m_fullfilTotalAdded;
    private GameEngine ge;
    
    /**
     * The three images load together on the first call, because the guard tests only m_imgFullfil.
     */
    private void drawBottleFullFill(Graphics g){
        NoticeBoard.drawAlpha(g);
        if(m_imgFullfil == null){
            m_imgFullfil = Tools.loadImageCommon("/res/pic/newUI/packUI/fillBg.png");
            m_imgHpBar = Tools.loadImageCommon("/res/pic/newUI/packUI/hpmpBar.png");
            m_imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
        }
        int dx = MainCanvas.CENTER_X + 78, dy = MainCanvas.CENTER_Y + 51;
        Tools.drawImage(g, m_imgFullfil, dx, dy);

        dx += 162;
        dy += 60;
        // Row 0 of hpmpBar is the empty 320-wide bar. The coloured fill is drawn over it from row
        // 1 or 2, starting 17 px in.
        Tools.drawImage(g, m_imgHpBar, 0, 0, 320, 24, dx, dy);

        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
        // The grid origin is recomputed every frame from the screen centre and kept in fields.
        m_fullfilSx = MainCanvas.CENTER_X + 78 + 72; m_fullfilSy = MainCanvas.CENTER_Y + 51 + 112;
        final int itemsGapX = 64, itemsGapY = 64;

        int type = 1;
        if(pi != null){
            //单位是整百
            int tofill = (pi.m_duration+m_fullfilTotalAdded)/100;
            // The bar is 316 px wide when full, and full means duration plus the added amount
            // equals m_level*10000. Example: level 2 with a sum of 15000 gives tofill 150 and len
            // 150*316/200 = 237.
            int len = (int)(tofill*316/(pi.m_level*100.0));
            // IDs 2821–2826 use row 1 and IDs 2831–2836 use row 2. Any other ID keeps row 1.
            if(pi.m_id>=2821 && pi.m_id<= 2826) type = 1;
            else if(pi.m_id>=2831 && pi.m_id<= 2836) type = 2;
            Tools.drawImage(g, m_imgHpBar, 17, type*24, len, 24, dx+17, dy);
            //耐久度SCALE10000
            int m_duration = pi.m_duration;
            // Shows the filled value against the maximum m_level*10000, the same scale as the bar.
            GameEngine.drawDigit3TwoNumHCenter(g, dx+160, dy+8, 
                    (m_fullfilTotalAdded+m_duration), pi.m_level*10000);
        }

        // 24 slots in 8 columns by 3 rows at a 64 px pitch. Example: i = 13 is column 5, row 1, at
        // (sx+320, sy+64).
        for(int i = 0; i < 24; i++){
            int dx2 = m_fullfilSx + (i % 8)*itemsGapX;
            int dy2 = m_fullfilSy + (i / 8)*itemsGapY;

            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx2, dy2);

            // m_fullfilItems holds pack indices and must have at least 24 entries.
            pi = r.getPack(m_fullfilItems[i]);

            if(pi != null){
                // The item and image are cached on the PItem. If the item is not OK, m_image stays
                // null and the lookup runs again every frame.
                if(pi.m_image == null){
                    pi.m_item = ge.getItem(pi.getID());
                    if(pi.m_item.isOK()){
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if(pi.m_image != null){
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx2 + 13, dy2 + 13, 20);
                    if(pi.m_num > 1) GameEngine.drawPItemNum(g, dx2 - 7, dy2 + 2, pi.m_num);
                }
            }

            // m_fullfilSelect is a bitmask where bit i marks slot i. All 24 slots fit in the int's
            // 32 bits.
            if((m_fullfilSelect&(1<<i)) != 0)
                Tools.drawImage(g, m_imgSel, 144, 0, 48, 48, dx2, dy2);
        }//end of for
    }

    private void drawFuwenFullFill(Graphics g){
        NoticeBoard.drawAlpha(g);
        if(m_imgFullfil == null){
            m_imgFullfil = Tools.loadImageCommon("/res/pic/newUI/packUI/fillBg.png");
            m_imgSel = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
        }
        int dx = MainCanvas.CENTER_X + 78, dy = MainCanvas.CENTER_Y + 51;
        Tools.drawImage(g, m_imgFullfil, dx, dy);

        dx += 162;
        dy += 60;

        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
        m_fullfilSx = MainCanvas.CENTER_X + 78 + 72; m_fullfilSy = MainCanvas.CENTER_Y + 51 + 112;
        final int itemsGapX = 64, itemsGapY = 64;

        // The target item's slot sits 60 px above the grid, 228 px right of its origin.
        ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, m_fullfilSx+256-28, m_fullfilSy-60);
        if(pi != null){
            if(pi.m_image == null){
                pi.m_item = ge.getItem(pi.getID());
                if(pi.m_item.isOK()){
                    pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
            }
            if(pi.m_image != null)
                ItemsGridNew.drawItemImg(g, pi.m_image, m_fullfilSx+256-28+13, m_fullfilSy-60+13
                        , 20);
            g.setColor(0x34220f);
            g.drawSizedString("可使用次数："+pi.m_duration, 16, m_fullfilSx+256-28+58, m_fullfilSy-60+8, 0);
            
            g.setColor(0xcc00ff);
            // The preview is capped at 1000, but the current count on the line above is shown
            // uncapped.
            int tot = pi.m_duration + m_fullfilTotalAdded;
            if(tot > 1000) tot=1000;
            g.drawSizedString("填充后次数："+tot, 16, m_fullfilSx+256-28+58, m_fullfilSy-60+28, 0);
            
        }

        for(int i = 0; i < 24; i++){
            int dx2 = m_fullfilSx + (i % 8)*itemsGapX;
            int dy2 = m_fullfilSy + (i / 8)*itemsGapY;

            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx2, dy2);

            pi = r.getPack(m_fullfilItems[i]);

            if(pi != null){
                if(pi.m_image == null){
                    pi.m_item = ge.getItem(pi.getID());
                    if(pi.m_item.isOK()){
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                }
                if(pi.m_image != null){
                    ItemsGridNew.drawItemImg(g, pi.m_image, dx2 + 13, dy2 + 13, 20);
                }
            }

            if((m_fullfilSelect&(1<<i)) != 0)
                Tools.drawImage(g, m_imgSel, 144, 0, 48, 48, dx2, dy2);
        }//end of for
    }

    private Image m_imgshoulingComBg, m_imgHook, m_imgItemBg;
    /**
     * The selected pack slot must hold an item. pi.m_item is read below even when m_image was
     * already cached, so it must be set whenever m_image is.
     */
    private void drawShoulingyuCombine(Graphics g){
        NoticeBoard.drawAlpha(g);

        if(m_imgshoulingComBg == null){
            m_imgshoulingComBg = Tools.loadImageCommon("/res/pic/newUI/packUI/shouComBg.png");
            m_imgHook = Image.createImage(Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png"),
                19,0,19,22,0);
            m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/packUI/yulanBg.png");
            m_aniBtn = new AnimationByFrame();
            m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",30);
            m_aniBtn.setLoop(true);
        }

        Tools.drawImage(g, m_imgshoulingComBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);

        int dx = MainCanvas.CENTER_X+118+68, dy = MainCanvas.CENTER_Y+79+90;
        Role r = GameEngine.getChar();
        PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());

        int chenNum = pi.m_num;
        if(pi.m_image == null){
           pi.m_item = ge.getItem(pi.getID());
           pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
        }
        if(pi.m_image != null)
            ItemsGridNew.drawItemImg(g, pi.m_image, dx+16, dy+16, 20);
        g.setColor(0xff00ff);
        g.drawSizedString(pi.m_item.m_name, 16, dx+58, dy+38, 0);
        // The animated button shows only when at least 10 of the selected item are held.
        if(chenNum>=10 && m_aniBtn != null) m_aniBtn.drawAni(g, MainCanvas.CENTER_X+118+201, MainCanvas.CENTER_Y+79+285);
        // The number is shifted left 7 px per character. Example: m_num = 25 has 2 digits, so the
        // shift is (3+2)*7 = 35 and x = dx+19.
        GameEngine.drawDigit3TwoNum(g, dx+54-(3+Tools.getNumWei(pi.m_num))*7, dy+42,
                10, pi.m_num);

        PItem pi1 = new PItem(2984);
         if(pi1.m_image == null){
           pi1.m_item = ge.getItem(pi1.getID());
           pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
        }
        if(pi1.m_image != null)
            ItemsGridNew.drawItemImg(g, pi1.m_image, dx+16, dy+81+16, 20);
        g.setColor(0xff00ff);
        g.drawSizedString(pi1.m_item.m_name, 16, dx+58, dy+38+81, 0);
        
        //持有个数
        int num = r.findPackNum(2984);
        // Same layout with a base of 2. Example: num = 7 gives (2+1)*7 = 21.
        GameEngine.drawDigit3TwoNum(g, dx+54-(2+Tools.getNumWei(num))*7, dy+42+81,
                1, num);
        
        int midX = MainCanvas.CENTER_X+118+350,yulanDy = MainCanvas.CENTER_Y+79+128;
        // When m_useHunyu is set, a hook mark is drawn and two results are previewed: 2986 with a
        // 2–5 range and 2987 by chance. Otherwise one 2986 ×1 is shown, centred at midX-29.
        if(m_useHunyu){
            Tools.drawImage(g, m_imgHook, dx+66, dy+92);
            Tools.drawImage(g, m_imgItemBg, midX-84, yulanDy);
            
            PItem pi2 = new PItem(2986);
            if(pi2.m_image == null){
                pi2.m_item = ge.getItem(pi2.getID());
               pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
            }
            if(pi2.m_image != null)
                ItemsGridNew.drawItemImg(g, pi2.m_image, midX-84+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            
            g.drawSizedString(pi2.m_item.m_name+"*2~5", 16, midX-55, yulanDy+62, 3);
            Tools.drawImage(g, m_imgItemBg, midX+26, yulanDy);
            PItem pi3 = new PItem(2987);
            if(pi3.m_image == null){
                pi3.m_item = ge.getItem(pi3.getID());
               pi3.m_image = ImageManager.getIns().getItemImage(pi3.m_item.m_pic);
            }
            if(pi3.m_image != null)
                ItemsGridNew.drawItemImg(g, pi3.m_image, midX+29+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            g.drawSizedString(pi3.m_item.m_name+"(概率)", 16, midX+55, yulanDy+62, 3);
        }
        else{
            Tools.drawImage(g, m_imgItemBg, midX-29, yulanDy);
            PItem pi2 = new PItem(2986);
            if(pi2.m_image == null){
                pi2.m_item = ge.getItem(pi2.getID());
               pi2.m_image = ImageManager.getIns().getItemImage(pi2.m_item.m_pic);
            }
            if(pi2.m_image != null)
                ItemsGridNew.drawItemImg(g, pi2.m_image, midX-29+18, yulanDy+18, 20);
            g.setColor(0xff00ff);
            g.drawSizedString(pi2.m_item.m_name+"*1", 16, midX, yulanDy+62, 3);
        }
    }
    
    //--------------元神注魂---------------------------------------
    private Image m_imgLongweiBg, m_imgZhuhunBg, m_imgzhBtn, m_imgLonghunIcon, m_imgZhuhunArrow, m_imgcryCoin;
    private int[][] KongPos;
    private Image m_imgListBg,m_imgListSel,m_imgItemGrid;
    
    SuperListBox m_listLonghun;
    private boolean m_showLonghunList, m_showLongweiDesc, m_useHunyu;
    private Image m_imgCostTitle;
    public String m_zhuhunPromot;
    private int m_tobeZhuhunSel, m_curSelKong;
    public boolean m_zhuhunQueryed;
    
    private static final String[] LONGWEI_EFF_DESC;
    
    private void drawYsZhuHun(Graphics g){
        NoticeBoard.drawAlpha(g);

        if(m_imgZhuhunBg == null){
            m_imgZhuhunBg = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunBg.png");
            m_imgzhBtn = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunMenu.png");
            m_imgCostTitle = Tools.loadImageCommon("/res/pic/newUI/packUI/costTitle.png");
            m_imgLonghunIcon = Tools.loadImageCommon("/res/pic/newUI/packUI/longhunIcon.png");
            m_imgZhuhunArrow = Tools.loadImageCommon("/res/pic/newUI/packUI/zhuhunArrow.png");
            Image coin = Tools.loadImageCommon("/res/pic/newUI/mall/icons.png");
            // Copies the first 32×32 cell of the mall icon sheet into its own image.
            m_imgcryCoin = Image.createImage(32,32);
            Tools.drawImage(m_imgcryCoin.getGraphics(), coin, 0, 0, 32, 32, 0, 0);
            // m_aniBtn is shared with the combine panel. Whichever panel loads first creates it.
            m_aniBtn = new AnimationByFrame();
            m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_",30);
            m_aniBtn.setLoop(true);
        }

        YuanshenItem ys = GameEngine.getChar().getYuanshenPack
                (ItemsGridNew.getIns().getSelect());

        Tools.drawImage(g, m_imgZhuhunBg, MainCanvas.CENTER_X+118, MainCanvas.CENTER_Y+79);

        int dx = MainCanvas.CENTER_X+118, dy = MainCanvas.CENTER_Y+79;
        // With no yuanshen selected, only the background is drawn.
        if(ys != null){
            int anc = 3;
            g.setColor(Const.COLOR_BY_YUANSHEN_LV[ys.getRealNspec()]);
            g.drawSizedString(ys.name+ys.fromPetInfo, 16, dx+435, dy+48, anc);

            // Slots 0–3 use 50×58 frames from y = 72 and slot 4 uses 62×72 frames from y = 0. In
            // both, the frame column is type-1, so type must be at least 1.
            for(int i = 0; i < 5;i++){
                int type = ys.hunKongType[i];
                if(type > 0){
                	if(i < 4)
                		Tools.drawImage(g, m_imgLonghunIcon, (type-1)*50, 72, 50, 58,
                			dx + KongPos[i][0], dy + KongPos[i][1]);
                	else
                		Tools.drawImage(g, m_imgLonghunIcon, (type-1)*62, 0, 62, 72,
                    			dx + KongPos[i][0], dy + KongPos[i][1]);
                }
                else{
                    // A negative state draws the 62×54 frame at y = 130, lowered 9 px.
                    if(ys.hunKongSt[i] < 0)
                    	Tools.drawImage(g, m_imgLonghunIcon, 0, 130, 62, 54,
                			dx + KongPos[i][0], dy + KongPos[i][1]+9);
                    if(m_curSelKong == i && m_tobeZhuhunSel >= 0){
                        PItem pi = GameEngine.getChar().getPack(m_tobeZhuhunSel);
                        if(pi != null){
                            // Item IDs map to slot types by subtracting 3115. Example: 3116 is
                            // type 1, frame x 0.
                            int toType = pi.m_id - 3115;
                            if(i < 4)
                            	Tools.drawImage(g, m_imgLonghunIcon, (toType-1)*50, 72, 50, 58,
                        			dx + KongPos[i][0], dy + KongPos[i][1]);
                            else
                            	Tools.drawImage(g, m_imgLonghunIcon, (toType-1)*62, 0, 62, 72,
                        			dx + KongPos[i][0], dy + KongPos[i][1]);
                        }
                    }
                }
                
                // The selection frame is larger than the slot and drawn up and left of it, so it
                // surrounds the slot.
                if(m_curSelKong == i){
                	if(i < 4)
                		Tools.drawImage(g, m_imgLonghunIcon, 62, 130, 70, 72, dx+KongPos[i][0]-10, dy+KongPos[i][1]-8);
                	else
                		Tools.drawImage(g, m_imgLonghunIcon, 134, 130, 90, 98, dx+KongPos[i][0]-12, dy+KongPos[i][1]-12);
                }
                
                if(m_hunLight != null && m_hunLight[i] != null){
                	if(i < 4)
                		m_hunLight[i].DrawAni(g, dx+KongPos[i][0]+26, dy+KongPos[i][1]+28, 0);
                	else
                		m_hunLight[i].DrawAni(g, dx+KongPos[i][0]+32, dy+KongPos[i][1]+35, 0);
                }
            }//end-for

            g.setColor(0x34220f);
            int idx = ys.specIdx;
            // specAttrId is 1-based, and ATTRS is indexed by it minus 1.
            String attr = YuanshenItem.ATTRS[ys.specAttrId[idx]-1]+ys.specAttrVal[idx];
            g.drawSizedString(attr, 16, dx+347+90, dy+112, anc);
            // 注魂前、注魂后属性

            Tools.drawImage(g, m_imgZhuhunArrow, dx+412, dy+128);
            
            if(m_zhuhunQueryed){
                g.setColor(0x32cd32);
                g.drawSizedString(YuanshenItem.ATTRS[ys.specAttrId[idx]-1]+m_zhuhunPromot,
                        16, dx+347+90, dy+178, anc);
            }
            //costTitle.png: 200x15
            boolean isToRemove = ys.hunKongSt[m_curSelKong]>0;
            Tools.drawImage(g, m_imgCostTitle, 0, isToRemove?15:0, 200, 15, dx+336, dy+212);
            // A filled slot costs crystal and shows the coin icon. An empty slot costs item 3120.
            int type = ys.hunKongType[m_curSelKong];
            if(type > 0){
            	Tools.drawImage(g, m_imgcryCoin, dx + 384, dy + 234);
            }
            else{
                PItem pi = new PItem(3120);
                if(pi.m_item == null)
                pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                if(pi.m_image == null)
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                if(pi != null && pi.m_image != null)
                   ItemsGridNew.drawItemImg(g, pi.m_image, dx+388, dy+236, 20);
            }
            int cost = getZhuhunCost();
            // setColor ignores the high byte, so this draws white.
            g.setColor(0x00ffffff);

            g.drawSizedString(""+cost, 16, dx+436, dy+240, anc);

            // Button row 1 is for a filled slot and row 0 for an empty one. The greyed column is
            // used when execution is not allowed.
            drawButton(g, type > 0 ? 1 : 0, dx + 394, dy + 270, canZhuhunExec());

            if(m_showLonghunList){
                // The list background is built once by drawing the title onto the list frame in an
                // offscreen image.
                if(m_imgListBg == null){
                    Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
                    Image title = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
                    m_imgListBg = Image.createImage(bg.getWidth(), bg.getHeight());
                    Graphics bufg = m_imgListBg.getGraphics();
                    Tools.drawImage(bufg, bg, 0,0);
                    Tools.drawImage(bufg, title, 0, 40, 100, 20, 58, 5);
                    m_imgListSel = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
                    m_imgItemGrid = Tools.loadImageCommon("/res/pic/newUI/petDujie/transIbg.png");
                }
                Tools.drawImage(g, m_imgListBg, dx + 174, dy + 13);
                if(m_listLonghun != null)
                    m_listLonghun.drawWithoutSBar(g);
            }

            if(m_showLongweiDesc){
                if(m_imgLongweiBg == null)
                    m_imgLongweiBg = Tools.loadImageCommon("/res/pic/newUI/packUI/longweiBg.png");
                Tools.drawImage(g, m_imgLongweiBg, dx+161, dy-8);
                int lv = ys.longweiLv;
                int size = 18;
                int sx = dx+161+14, sy = dy-8 + 58;
                g.setColor(0xff0012);

                g.drawSizedString("Lv: "+lv, size, sx, sy, 0);
                sy += 52;
                
                // Levels 5, 15 and 30 unlock the three effect lines. Reached lines are drawn in
                // 0xe251, the others in 0x7d6959.
                int[] limitLv = new int[3];
            	limitLv[0] = 5;
            	limitLv[1] = 15;
            	limitLv[2] = 30;
            	size = 16;
            	final double fh = Tools.fh() * Tools.getCurFontSizeRate(size);
      
                for(int i = 0;i < 3; i++){
                	int color;
                	if(lv >= limitLv[i]) color = 0xe251;
                	else color = 0x7d6959;
            	    int line = Tools.DrawTextWarpSizedFont(g, LONGWEI_EFF_DESC[i], size,
            	    		sx, sy, 212, color);
            	    // Advances by the wrapped line count times the font height scaled for size 16.
            	    sy += (int)(line * fh);
                }
            }
        }//end of if-ys非空
    }

    /**
     * The button sheet has 84×30 cells. Column x = 0 is enabled and x = 84 is disabled, and idx
     * picks the row.
     */
    private void drawButton(Graphics g, int idx, int dx, int dy, boolean canExec){
        Tools.drawImage(g, m_imgzhBtn, canExec?0:84, idx*30, 84, 30, dx, dy);
        if(canExec && m_aniBtn != null)
        m_aniBtn.drawAni(g, dx + 42, dy + 15);
    }

    /**
     * Assumes a yuanshen is selected; the draw code calls it only in that case. A filled slot
     * needs enough crystal. An empty slot needs enough 3120 items, a chosen pack item and a
     * completed query.
     */
    private boolean canZhuhunExec(){
        YuanshenItem ys = GameEngine.getChar().getYuanshenPack
                (ItemsGridNew.getIns().getSelect());
        int type = ys.hunKongType[m_curSelKong];
        
        int cost = getZhuhunCost();
        if(type > 0){
        	int myCoin = GameEngine.getChar().getCrystal();
        	if(myCoin >= cost) return true;
        }
        else{
            int itemCnt = GameEngine.getChar().findPackNum(3120);
            // Because of itemCnt > 0, at least one item is required even when the cost is 0.
            if(itemCnt > 0 && itemCnt >= cost && m_tobeZhuhunSel >= 0 && m_zhuhunQueryed) return true;
        }
        return false;
    }

}
