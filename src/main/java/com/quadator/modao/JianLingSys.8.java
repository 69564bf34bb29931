package com.quadator.modao;
import com.quadator.widget.ItemsGridNew;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys
{
    private Animation m_cbAttrArrow;
    private Animation m_cbSeledJLEffBg[]; // combine sel gz light bg
    
    public boolean m_dzInited=false;
    boolean m_useBaohu=false; // 使用保护符
    public int m_attrShowfrom=0;
    private int m_dzJlCursel=0;
    public int m_attrCursel=0; // combine attr cursel
    private boolean m_showtip;
    private boolean m_showJyDesc;
    private int m_maxJianyiStone;
    private int[] m_packJysIdxs;

    private int m_jyKongCur; // 剑意槽当前选中
    private int m_jyKongSel; // 剑意槽激活选中
    private int m_jyZhenSel; // 法阵选中

    private int m_dzAttrTxtSize;

    public int m_UIBG_posX;
    public int m_UIBG_posY;
    
    private void drawCombine(Graphics g)
    {
        // Both screens draw nothing until m_dzInited is set.
        if(!m_dzInited) return;
        
        Tools.drawImage(g,imgDzBg,dzBgPosX,dzBgPosY);
        
        drawJianLingList(g);
        int dx=m_UIBG_posX;
        int dy=m_UIBG_posY;
        JianLingItem jl;
        for(int i=0;i<4;i++){
            if(m_comInput[i]>=0){
                jl=getCurJianLing(m_comInput[i]);
                if(jl!=null){
                    if(m_cbSeledJLEffBg[i]!=null)
                        m_cbSeledJLEffBg[i].DrawAni(g,m_inputPos[i][0]+dx+24,m_inputPos[i][1]+dy+14,0);
                    // draw jianling image
                    if(jl.m_image==null){
                        jl.m_image=ImageManager.getIns().getItemImage(jl.pic);
                    }
                    if(jl.m_image!=null){
                        ItemsGridNew.drawItemImg(g,jl.m_image,m_inputPos[i][0]+dx+12,m_inputPos[i][1]+dy+2, 20);
                    }
                    // draw line
                    Tools.drawImage(g,imgCombineLine,0,50,20,20,m_inputPos[i][0]+dx+34,m_inputPos[i][1]+dy-18);
                }
            }
        }
        
        // draw connect line if combine 
        if(m_comInput[0]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,0,      7,10,m_inputPos[0][0]+dx+50,m_inputPos[0][1]+dy+7);
        if(m_comInput[1]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,10,10,40,m_inputPos[1][0]+dx+18,m_inputPos[1][1]+dy+40);
        // The line for input 3 is placed from input 2's position.
        if(m_comInput[3]>=0 && m_comInput[2]>=0)
            Tools.drawImage(g,imgCombineLine,0,10,10,40,m_inputPos[2][0]+dx+18,m_inputPos[2][1]+dy+40);
        
        // draw attr bg
        Tools.drawImage(g,imgDzAttrBg,dzAttrBgPosX1,dzAttrBgPosY);
        Tools.drawImage(g,imgDzAttrBg,dzAttrBgPosX2,dzAttrBgPosY);
        // draw attr arrow and attrOutLine
        Tools.drawImage(g,imgAttrArrow,0,0,28,31,m_UIBG_posX+600,m_UIBG_posY+245);
        Tools.drawImage(g,imgAttrTitle,0,0,210,28,m_UIBG_posX+512,m_UIBG_posY+114);

        // draw cost item title
        Tools.drawImage(g,imgDzCostTitle,0,54,208,18,m_UIBG_posX+510,m_UIBG_posY+360);
        // draw cost item bg.
        Tools.drawImage(g,imgDzCostBg,dzAttrBgPosX1+18,m_UIBG_posY+386);
        Tools.drawImage(g,imgDzCostBg,dzAttrBgPosX2+18,m_UIBG_posY+386);
        Tools.drawImage(g,imgDzTitle,0,80,74,20,dzAttrBgPosX1+14,dzAttrBgPosY-20);
        Tools.drawImage(g,imgDzTitle,0,100,74,20,dzAttrBgPosX2+14,dzAttrBgPosY-20);
        
        
        // draw jianling attr desc.
        jl=getCurJianLing(m_comInput[0]);
        int dw=90;
        int dh=28;
        int color;
        int dx1=dzAttrBgPosX1+2;
        int dy1=dzAttrBgPosY+6;
        int attrN;
        String str;
        if(jl!=null){
            attrN=jl.basicAttrNum+3;
            // At most six rows are drawn, from m_attrShowfrom to m_attrShowfrom+5. Rows 0-2 are
            // fixed level rows, and row i>=3 shows basic attr i-3, so attrN is basicAttrNum+3. For
            // example, basicAttrNum 4 gives 7 rows.
            for(int i=m_attrShowfrom;i<attrN&&i<=m_attrShowfrom+5;i++){
                if(i==0)
                {
                    // qcVal is a 1-based index into jlColorByQVal, so it must be at least 1.
                    color=jlColorByQVal[jl.qcVal-1];
                    str="剑灵等级:"+jl.jianlingLv;
                }
                else if(i==1)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    str="锻造等级:"+jl.enforceLv;
                }
                else if(i==2)
                {
                    color=0xffffff; // old takelv color.
                    str="装备等级:"+jl.takeLv;
                }
                else
                {
                    color=0xff0012;
                    // Attr names are looked up at basicAttr-7, so a basic attr id of 7 maps to
                    // name index 0. The bracketed percent is the sum of the left and right grow-up
                    // values.
                    str="["+(jl.basicGrowUpL[i-3]+jl.basicGrowUpR[i-3])+"%]"+Const.JianLingBasicAttrName[jl.basicAttr[i-3]-7]+" +"+jl.basicAttrVal[i-3];
                }
                
                if(m_attrCursel==i){
                    // Only the selected row scrolls. Its width is scaled by the font size rate,
                    // and text wider than dw (90) runs as moving text inside the cell.
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than dw.
                    if(sw>dw)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx1,dy1,dw,3,color);
                    else{
                        // The clip keeps text inside its dw x dh cell. Tools.clipGame resets the
                        // clip so later drawing is not cut.
                        g.setClip(dx1,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx1,dy1,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                    Tools.clipGame(g);
                }
                dy1+=dh;
            }
        }
        drawAttrUpDownArrow(g);
        
        // draw new jianling attr desc.
        if(m_cbNewJl==null){
            // Until m_cbNewJl exists the right column is not drawn; figureCombine is called
            // instead, so the preview shows on a later frame.
            figureCombine();
        }
        else{
            dx1=dzAttrBgPosX2+2; // new attr
            dy1=dzAttrBgPosY+6;
            attrN=m_cbNewJl.basicAttrNum+3;
            for(int i=m_attrShowfrom;i<attrN&&i<=m_attrShowfrom+5;i++){
                // Row texts come from the first input's 剑灵 (jl), while the row count and attr
                // names come from m_cbNewJl.
                int qval=jl.qcVal;
                if(i==0)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    str="剑灵等级:"+jl.jianlingLv;
                }
                else if(i==1)
                {
                    color=jlColorByQVal[jl.qcVal-1];
                    int jlLv=jl.enforceLv;
                    if(jlLv==0) str="锻造等级:"+jlLv;
                    else if(qval==5) str="锻造等级:"+jlLv;
                    else str="锻造等级:"+(jlLv-1)+"~"+jlLv;
                }
                else if(i==2)
                {
                    color=0xffffff; // old takelv color.
                    int jlLv=jl.takeLv;
                    if(qval==5) str="装备等级:"+jlLv;
                    else {
                        // The take-level upper bound is takeLv+4+(qcVal-1)*2. For example, takeLv
                        // 30 at qcVal 3 shows "30~38". Quality 5 shows the exact level.
                        str="装备等级:"+jlLv+"~"+(jlLv+4+(qval-1)*2);
                    }
                }
                else
                {
                    color=0xff0012;
                    // The percent and value are not known before combining, so only "??" and the
                    // attr name are shown.
                    str="[??%]"+Const.JianLingBasicAttrName[m_cbNewJl.basicAttr[i-3]-7];
                }
                if(m_attrCursel==i){
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than dw.
                    if(sw>dw)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx1,dy1,dw,3,color);
                    else{
                        g.setClip(dx1,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx1,dy1,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx1,dy1,0);
                    Tools.clipGame(g);
                }
                
                //draw basic attr grow up state.
                if(i>=3){
                    // The grow-up state picks an 11-px-wide frame at newSt*11. With 保护符 selected,
                    // state 0 is drawn as frame 1 and state 2 as frame 3.
                    int newSt=m_cbNewJlGrowUpSt[i-3];
                    if(m_useBaohu){
                        if(newSt==0) newSt=1;
                        else if(newSt==2) newSt=3;
                    }
                    Tools.drawImage(g,imgdzNewState,newSt*11,0,11,15,dx1+dw-10,dy1);
                }
                dy1+=dh;
            }
        }
        
        
        // The cost items are drawn only once the 剑灵 index list exists.
        if(m_dzJLIdxs!=null)
        {
            // draw lunhuishi
            PItem pi=new PItem(m_curLunhuishiId);
            // 名字属性获取
            if(pi.m_item==null) {
            	// A new PItem is made every frame, so its item data and image are looked up again
            	// whenever the PItem leaves them null.
            	pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            }
            if(pi.m_image==null){
                pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi!=null&&pi.m_image!=null){
                ItemsGridNew.drawItemImg(g,pi.m_image,dzCostItemPosX1,dzCostItemPosY-2, 20);
            }
            // draw tiangongshi
            pi=new PItem(this.m_curTiangongshiId);
            // 名字属性获取
            if(pi.m_item==null) {
            	pi.m_item = ItemManager.getInstance().getItem(pi.getID());
            }
            if(pi.m_image==null){
                pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if(pi!=null&&pi.m_image!=null){
                ItemsGridNew.drawItemImg(g,pi.m_image,dzCostItemPosX2,dzCostItemPosY-2, 20);
            }
            
            // draw number.
            drawCostDigit(g,dzCostItemPosX1+34,dzCostItemPosY+6,m_myLunhuishi,1);
            // The hook background is always drawn; the checked frame at x 19 is drawn over it when
            // 保护符 is used.
            Tools.drawImage(g,imgRefreshHook,0,0,19,22,dzAttrBgPosX2-16,m_UIBG_posY+386); // hook bg
            if(m_useBaohu) Tools.drawImage(g,imgRefreshHook,19,0,19,22,dzAttrBgPosX2-16,m_UIBG_posY+386); // hook
            drawCostDigit(g,dzCostItemPosX2+34,dzCostItemPosY+6,m_myTiangongshi,1);
        }

        dx1=m_UIBG_posX+m_inputPos[2][0]+50;
        dy1=m_UIBG_posY+m_inputPos[2][1]+13;
        
        // The arrow animates only while showCbArrowAni() is true; otherwise frame 0 is drawn
        // still.
        if(showCbArrowAni()){
            m_cbAttrArrow.DrawAni(g,dx1,dy1,0);
        }
        else{
            m_cbAttrArrow.DrawFrame(g,0,0,dx1,dy1,0);
        }
        
        if(m_showAttrs)
            drawCombineAttrs(g,m_UIBG_posX,m_UIBG_posY);

        Tools.drawImage(g,imgDzTips,0,84,187,42,m_UIBG_posX+296,m_UIBG_posY+412);
        
        // The combine button is enabled only when canCombine() returns 0.
        drawDzButton(g,DZ_BUTTON_COMBINE,dzBtnPosX,dzBtnPosY,canCombine()==0);
        // The result animation is drawn last so it covers the screen. When it ends, the type goes
        // back to 0, isDzAnimStarted clears and the animation is reset for reuse.
        if(m_showResultAniType>0){ // show ani first
            if(m_showResultAniType==1){
                if(aniDzResultSucess!=null){
                    aniDzResultSucess.drawAnchorAniByFrame(g);
                }
                if(aniDzResultSucess.isEnd()){
                    m_showResultAniType=0;
                    isDzAnimStarted=false;
                    aniDzResultSucess.reSet();
                }
                return;
            }
            else{
                if(aniDzResultFail!=null){
                    aniDzResultFail.drawAnchorAniByFrame(g);
                }
                if(aniDzResultFail.isEnd()){
                    m_showResultAniType=0;
                    isDzAnimStarted=false;
                    aniDzResultFail.reSet();
                    return;
                }
            }
            return;
        }
        
    }// end of drawCombine
    
    private void drawJianyi(Graphics g)
    {
        if(!m_dzInited) return;
        
        Tools.drawImage(g,imgDzBg,dzBgPosX,dzBgPosY);
        
        Tools.drawImage(g,imgDzFrame,dzBgPosX+20,dzBgPosY+77);
        // m_jyZhenSel also indexes aniJyFz and jianyiZhenPos.
        if(aniJyFz!=null&&aniJyFz[m_jyZhenSel]!=null)
            aniJyFz[m_jyZhenSel].DrawAni(g,dzBgPosX+jianyiZhenPos[m_jyZhenSel][0]+27,dzBgPosY+jianyiZhenPos[m_jyZhenSel][1]+21,0);
        
        // Nothing below is drawn until the 剑灵 index list exists; m_dzJlCursel indexes into it.
        if(m_dzJLIdxs==null) return;
        JianLingItem jl;
        jl=getCurJianLing(m_dzJLIdxs[m_dzJlCursel]);
        drawJianLingList(g);
        
        // These locals shadow the fields, and later lines read this.m_UIBG_posX; both give the
        // same values.
        int m_UIBG_posX=this.m_UIBG_posX;
        int m_UIBG_posY=this.m_UIBG_posY;
        // draw attr bg
        Tools.drawImage(g,imgJyAttrBg,dzAttrBgPosX1-4,dzAttrBgPosY);
        Tools.drawImage(g,imgJyAttrBg,dzAttrBgPosX2-14,dzAttrBgPosY);
        
        Tools.drawImage(g,imgDzTitle,0,180,74,20,dzAttrBgPosX1+18,dzAttrBgPosY-24);
        Tools.drawImage(g,imgDzTitle,0,200,74,20,dzAttrBgPosX2+12,dzAttrBgPosY-24);

        // m_jyZhenSel picks title strip (m_jyZhenSel+1)*28; strip 0 is the one the combine screen
        // uses.
        Tools.drawImage(g,imgAttrTitle,0,(m_jyZhenSel+1)*28,210,28,this.m_UIBG_posX+512,this.m_UIBG_posY+114);
        
        int dw=120;
        int dh=25;
        int dx=dzAttrBgPosX1-2;
        int dy=dzAttrBgPosY+8;
        int color;
        String str;
        
        // Details are drawn only after the 剑灵 has been queried.
        if(jl!=null&&jl.isQueryed){
            // draw jyStars 剑意质量
            Tools.drawImage(g,imgJianyiLv,0,0,37,14,dzBgPosX+12,dzBgPosY+8);
            g.setColor(0xffffff);
            g.drawSizedString(""+(int)jl.jyStars,18,dzBgPosX+12+39+22,dzBgPosY+4,Graphics.HCENTER|Graphics.VCENTER);
            Tools.drawImage(g,imgRefreshHook,16,44,15,15,dzBgPosX+12+39+44,dzBgPosY+8);
            
            // draw jianyi stage
            if(jl.jyMaxStage>=1)
                Tools.drawImage(g,imgJianyiState,(jl.jyMaxStage-1)*68,0,68,78,dzBgPosX+67,dzBgPosY+142);
            if(aniJyStage!=null)
                aniJyStage.drawAni(g,dzBgPosX+67+34,dzBgPosY+142+31);
            
            // draw kong
            int totalN=0; // 剑意槽总数量.
            // The slot count depends on quality: 4 gives 6 slots, 5 gives 9, and other qualities
            // show none.
            if(jl.qcVal==4) totalN=6;
            else if(jl.qcVal==5) totalN=9;

            for(int i=0;i<totalN;i++){
                // draw kong active
                if(i<jl.activeNum){ // active. 
                    Tools.drawImage(g,imgRefreshHook,0,0,19,22,dx,dy-2);
                    if(i==m_jyKongSel){
                        Tools.drawImage(g,imgRefreshHook,19,0,19,22,dx,dy-2);
                    }
                }
                else{
                    Tools.drawImage(g,imgRefreshHook,0,44,16,20,dx,dy-2);
                }
                
                if(i<jl.activeNum){
                    // An attr id above 1 means the slot is inscribed; names are read at attr-1.
                    if(jl.fazhenAttr[m_jyZhenSel][i]>1){ // kong has an inscribed attr
                        color=getJianyiColor(jl.fazhenStars[m_jyZhenSel][i]);
                        str=jl.fazhenStars[m_jyZhenSel][i]+"星"+Const.AddAttrName[jl.fazhenAttr[m_jyZhenSel][i]-1]+"+"+jl.fazhenVal[m_jyZhenSel][i];
                    }
                    else{
                        color=0xffffff;
                        str="尚未铭刻剑意";
                    }
                }
                else{
                    color=0x7d6959;
                    str=jl.fazhenVal[m_jyZhenSel][i];
                }
                
                if(m_jyKongCur==i){
                    double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than 100.
                    // The scroll threshold here is 100 while the cell is 120 wide; text starts 20
                    // px in, after the hook.
                    if(sw>100)
                        Tools.DrawRunTextSized(g,str,m_dzAttrTxtSize,dx+20,dy,100,3,color);
                    else{
                        g.setClip(dx,dy,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy,0);
                        Tools.clipGame(g);
                    }
                }else{
                    g.setClip(dx,dy,dw,dh);
                    g.setColor(color);
                    g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy,0);
                    Tools.clipGame(g);
                }
                dy+=dh;
            }
        }
        
        if(m_showJyDesc){
            Tools.drawImage(g,imgJyStageDesc,dzBgPosX+20+126,dzBgPosY+77+30);
        }
        
        dx=dzAttrBgPosX2-12;
        int dy1=dzAttrBgPosY+8;
        Role r=GameEngine.getChar();
        if(m_packJysIdxs!=null){
            for(int i=m_attrShowfrom;i<m_maxJianyiStone&&i<=m_attrShowfrom+8;i++){ 
                Tools.drawImage(g,imgRefreshHook,0,0,19,22,dx,dy1-2); // hook bg
                // Here the selected row is m_attrCursel counted from m_attrShowfrom. On the
                // combine screen m_attrCursel is compared with the absolute row index instead.
                if(i==m_attrCursel+m_attrShowfrom)
                    Tools.drawImage(g,imgRefreshHook,19,0,19,22,dx,dy1-2); // hook
                JianYiStoneItem jys=r.getJianYiPack(m_packJysIdxs[i]);
                if(jys!=null){
                    str=jys.stars+"星"+Const.AddAttrName[jys.attrId-1]+"+"+jys.attrVal;
                    color=getJianyiColor(jys.stars);
                    if(i==m_attrCursel+m_attrShowfrom){
                        double sw=Tools.getW(str)*Tools.getCurFontSizeRate(m_dzAttrTxtSize); // roll str if string width is longer than 100.
                        if(sw>100)
                            Tools.DrawRunTextSized2(g,str,m_dzAttrTxtSize,dx+20,dy1,100,3,color);
                        else{
                            g.setClip(dx,dy1,dw,dh);
                            g.setColor(color);
                            g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy1,0);
                            Tools.clipGame(g);
                        }
                    }else{
                        g.setClip(dx,dy1,dw,dh);
                        g.setColor(color);
                        g.drawSizedString(str,m_dzAttrTxtSize,dx+20,dy1,0);
                        Tools.clipGame(g);
                    }
                } // end of if jianyi stone != null
                dy1+=dh;
            }
        }
        
        // draw arrow
        if(m_attrShowfrom>0){
            Tools.drawImage(g,imgAttrArrow,0,31,12,7,dzAttrArrowPosX,dzAttrUpArrowPosY);
        }
        // The down arrow shows while the page of m_attrShowfrom is below m_maxJianyiStone/9. For
        // example, with 20 stones n=2: from 9 (page 1) the arrow shows, from 18 (page 2) it does
        // not.
        int n=m_maxJianyiStone/9;
        if(m_attrShowfrom/9<n){
            Tools.drawImage(g,imgAttrArrow,0,38,12,7,dzAttrArrowPosX,dzAttrDownArrowPosY);
        }

        int res=canJianyiExec();
        
        Tools.drawImage(g,imgDzTips,0,102,199,17,m_UIBG_posX+290,m_UIBG_posY+412);
        Tools.drawImage(g,imgDzTips,0,119,199,17,m_UIBG_posX+290,m_UIBG_posY+432);
        // canJianyiExec result: 1 and 2 draw the replace button enabled or disabled, 3 and 4 the
        // inscribe button enabled or disabled; any other value draws no button.
        if(res==1)
            drawDzButton(g,DZ_BUTTON_TIHUAN,dzBtnPosX,dzBtnPosY,true);
        else if(res==2)
            drawDzButton(g,DZ_BUTTON_TIHUAN,dzBtnPosX,dzBtnPosY,false);
        else if(res==3){
            drawDzButton(g,DZ_BUTTON_MINGKE,dzBtnPosX,dzBtnPosY,true);
        }
        else if(res==4){
            drawDzButton(g,DZ_BUTTON_MINGKE,dzBtnPosX,dzBtnPosY,false);
        }
        
        if(m_showtip) drawTip(g);
    }// end of drawJianyi
    
    int[] m_cbNewJlGrowUpSt;
    JianLingItem m_cbNewJl;
    /**
     * A negative entry marks an empty input slot.
     */
    int[] m_comInput; // combine input jianling index of package.
    
    /**
     * Each row is an {x, y} offset from m_UIBG_posX/Y for one of the four inputs.
     */
    int[][] m_inputPos; // combine input pos.
        
        private int dzAttrBgPosY;
        private int dzAttrBgPosX1;
        private int dzAttrBgPosX2;
        private int dzAttrArrowPosX;
        private int dzAttrUpArrowPosY;
        private int dzAttrDownArrowPosY;
        private int dzBgPosX;
        private int dzBgPosY;
        private int dzBtnPosX;
        private int dzBtnPosY;
        private int dzCostItemPosX1; // left cost item.
        private int dzCostItemPosX2; // right cost item.
        private int dzCostItemPosY;
        
        private int[] jlColorByQVal;
        private int m_curLunhuishiId;
        private int m_curTiangongshiId;
        private int m_myLunhuishi;
        private int m_myTiangongshi;
        
        private int DZ_BUTTON_COMBINE;
        private int DZ_BUTTON_MINGKE;
        private int DZ_BUTTON_TIHUAN;
        private int m_dzJLIdxs[]; // jianling indexes of jianling pack.
        
        private int[][] jianyiZhenPos;
        
        private Image imgDzBg;
        private Image imgDzFrame;
        private Image imgJyAttrBg;
        private Image imgAttrTitle;
        private Image imgJyStageDesc;
        private Image imgAttrArrow;
        private Image imgDzAttrBg;
        private Image imgCombineLine;
        private Image imgdzNewState;
        private Image imgJianyiLv;
        private Animation aniJyFz[]; // jian yi fa zhen animation.
        private Image imgRefreshHook;  // check hook
        private Image imgJianyiState; // jianyi stage
        private AnimationByFrame aniJyStage;
        private Image imgDzCostBg;

        private Image imgDzTitle;
        private Image imgDzCostTitle;
        
        private Image imgDzTips;
        private AnimationByFrame aniDzResultSucess;
        private AnimationByFrame aniDzResultFail;
        
    boolean m_showAttrs; // 是否显示属性
    private int m_showResultAniType; // 0: not start
                                    // 1: sucess
                                    // 2: fail
    
    boolean isDzAnimStarted;
    
}
