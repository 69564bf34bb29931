package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl,  ListLineImpl {

    public static int[] guideItems; // 需要高亮的引导副本的装备，
    private boolean m_constantOpening = false; // 连续开包
    private boolean m_constantStarted = false; // 是否已经开包
    private int     m_cnstantCnt = 0; // 连续开包，剩余的次数
    private int[]   m_fullfilItems = null; // 灌注的装备
    private int[]   m_fullfilBitVal = null; // 灌注时，使用的材料
    private int     m_fullfilSelect = 0; // 灌注的装备在m_fullfilItems 中的idx，
    private int     m_snum      = 0;    // 使用物品的数量
    private boolean m_showtip   = false;
    private int     m_tiptype   = 0;
    private boolean m_eqpEffInited = false;

    private byte              m_eqpLoadStep;
    private int               state;

    private JianLingItemsGrid 	m_jianlingItems;
    private GameEngine 			ge;

    private void setFullfilItems(int type) {
        // The 24-slot array is replaced by the search result. Only the five material values start
        // zeroed, and the selection resets to the first entry.
        this.m_fullfilItems = new int[24];
        this.m_fullfilBitVal = new int[5];
        m_fullfilSelect = 0;
        Role r = GameEngine.getChar();
        if (type == 0)
            m_fullfilItems = r.findItemsForBottle(24,0);
        else
            m_fullfilItems = r.findItemsForBottle(24,1);
    }

    private void setFWFullfilItem(int id) {
        this.m_fullfilItems = new int[24];
        this.m_fullfilBitVal = new int[5];

        m_fullfilSelect = 0;
        Role r = GameEngine.getChar();
        m_fullfilItems = r.findItemsForFWFill(24,id);
    }

    public boolean isQueryInfo(PItem pi){
        // True only for an item that exists and has not been queried yet.
        if(pi == null) return false;
        if(pi.isQuery()) return false;
        return true;
    }

    /**
     * Handles the confirm dialog. It returns true only for tip types 5 to 9. Those go to the mall
     * and record the grid tab and cell to return to. Closing only hides the tip.
     */
    private boolean handleTip() {
        int res = ConfirmBoard.getIns().handle();
        boolean enterEquiped = false;
        if (res == ConfirmBoard.RES_CONFIRM) {
            // While the guide flag for state 0, 1 or 2 is set, confirming only clears and saves
            // that flag. The pending m_tiptype action is not run on that press.
            if(state == 0){
                if(GameEngine.getChar().m_guideTipFlag[4]){
                    m_showtip = false;
                    GameEngine.getChar().m_guideTipFlag[4] = false;
                    ge.reqSaveVal((byte)11, 1);
                    return enterEquiped;
                }
            }else if(state == 1){
                if(GameEngine.getChar().m_guideTipFlag[5]){
                    m_showtip = false;
                    GameEngine.getChar().m_guideTipFlag[5] = false;
                    ge.reqSaveVal((byte)12, 1);
                    return enterEquiped;
                }
            }else if(state == 2 && GameEngine.getChar().m_guideTipFlag[11]){
                GameEngine.getChar().m_guideTipFlag[11] = false;
                ge.reqSaveVal((byte)18, 1);
                m_showtip = false;
                return enterEquiped;
            }

            m_showtip = false;
            Role r = GameEngine.getChar();
            ItemsGridNew itemsGrid = ItemsGridNew.getIns();
            int selIdx = itemsGrid.getSelect();
            if (m_tiptype == 1) {
                // Type 1 drops the chosen count, type 2 the whole stack.
                ge.reqDropItem(selIdx, this.getCurNum());
            } else if (m_tiptype == 2) {
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    ge.reqDropItem(selIdx, pi.m_num);
                }
            } else if (m_tiptype == 4) {
                ge.cancelAutoPath();
                ge.reqUseItem(selIdx, 0, 0, 1);
            } else if(m_tiptype == 5){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(1);
                enterEquiped = true;
            }
            else if(m_tiptype == 6){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(4);
                enterEquiped = true;
            }
            else if(m_tiptype == 7){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(2);
                enterEquiped = true;
            }
            else if(m_tiptype == 8){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(3);
                enterEquiped = true;
            }
            else if(m_tiptype == 9){
                ge.goNewMallAfterClose(1);
                ge.setBack2Eqd_EqpIdx(itemsGrid.curtab , itemsGrid.cursel);
                ge.setBack2Eqd_Type(5);
                enterEquiped = true;
            }
            else if(m_tiptype == 10){
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    ge.cancelAutoPath();
                    ge.reqUseItem(selIdx,0,0,pi.m_num);
                }
            }
            else if(m_tiptype == 11){
                ge.reqJianLingPackDestroy(m_jianlingItems.getSelect());
            }else if(m_tiptype == 12){ // 宝石套装合成
                ge.reqItemCombine(6, selIdx, 1);
            }else if(m_tiptype == 13){// 灵瓶进阶
                PItem pi =r.getPack(selIdx);
                int need = this.getBottleUpgradeNeed(pi.m_class);
                // The upgrade is requested only when the pack holds at least as many of item 2830
                // as the bottle class needs. Otherwise only a scroll tip is shown.
                if(r.findPackNum(2830) < need)
                    ge.addScrollTip("\u80cc\u5305\u5185\u4ed9\u7cb9\u6570\u91cf\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8fdb\u884c\u5347\u7ea7\uff01");
                else{
                    ge.reqItemCombine(7, selIdx, 1);
                }
            }else if(m_tiptype == 14){
                ge.reqFullfilBottle(selIdx, m_fullfilBitVal);
                state = 0;
            }else if(m_tiptype == 15){// 打开装备锻造界面，材料全部添加上
                // An EquipD that is already open is kept as it is, and state still switches to 3.
                if(ge.m_equipd == null){
                    ge.m_equipd = new EquipD(ge,3);
                    ge.m_equipd.setEquip(selIdx);
                    ge.m_equipd.setInput(1, GameEngine.getChar().findPack(622), 1);
                }
                state = 3;
            }else if(m_tiptype == 16){// 打开装备附魔界面，材料全部添加上
                if(ge.m_equipd == null){
                    ge.m_equipd = new EquipD(ge,5);
                    ge.m_equipd.setEquip(selIdx);
                    ge.m_equipd.setInput(1, GameEngine.getChar().findPack(630), 1);
                }
                state = 3;
            }else if(m_tiptype == 17){// 剑意石分解
                ge.reqJianYiStoneDrop(m_jianlingItems.getSelect());
                state = 23;
            }
            else if(m_tiptype == 18){// 剑灵熔炼
                ge.reqJianLingRonglian(m_jianlingItems.getSelect());
                state = 20;
            }
            else if(m_tiptype == 19){// 魔石、妖石合成
                ge.reqItemCombine(16,selIdx,m_snum);
            }
            else if(m_tiptype == 20){// 连续开包
                PItem pi = r.getPack(selIdx);
                if (pi != null) {
                    // The whole stack size becomes the remaining count that dealAfterSysMsg uses
                    // up.
                    this.m_cnstantCnt = pi.m_num;
                    this.m_constantOpening = true;
                    state = 0;
                }
            }else if(m_tiptype == 21){// 符石分解
                ge.reqItemCombine(13,selIdx,m_snum);
            }else if(m_tiptype == 22){// 妖核组合
                ge.reqItemCombine(14,selIdx,1);
            }else if(m_tiptype == 23){// 元神分解
                ge.reqYuanshenDrop(selIdx);
            }else if(m_tiptype == 24){
                ge.reqFullfilFw(selIdx, m_fullfilBitVal);
                state = 0;
            }else if(m_tiptype == 25){// 刻印分解
                ge.reqItemCombine(21,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 26){// 祭炼石分解
                ge.reqItemCombine(27,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 27){// 洗髓丹分解
                ge.reqItemCombine(29,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 28){// 法宝分解
                ge.reqItemCombine(32,selIdx,m_snum);
                state = 0;
            }else if(m_tiptype == 29){// 护符分解（组合鬼将碎片）
                ge.reqItemCombine(39,selIdx,1);
                state = 0;
            }
        }else if(res == ConfirmBoard.RES_CLOSE){
            m_showtip = false;
        }
        return enterEquiped;
    }


    /**
     * Drives continuous opening. Each call sends one use request for whatever slot is selected at
     * that moment and counts down. A count of 3 sends three requests, and the fourth call clears
     * the mode.
     */
    public void dealAfterSysMsg() {
        if(m_constantOpening){
            ItemsGridNew itemsGrid = ItemsGridNew.getIns();
            int idx = itemsGrid.getSelect();
            if(m_cnstantCnt > 0){
                m_cnstantCnt--;
                ge.reqUseItem(idx,0,0,1);
            }
            else{
                this.m_constantStarted = false;
                this.m_constantOpening = false;
                this.m_cnstantCnt = 0;
            }
            // This check runs after the request, so a full pack ends the run even with uses left.
            // The request just sent still goes out.
            if(!GameEngine.getChar().hasEmptyPack(1)){
                this.m_constantStarted = false;
                this.m_constantOpening = false;
                this.m_cnstantCnt = 0;
            }
        }
    }

    public boolean isInGuide(PItem pi){
        if(guideItems != null){
            for(int i = 0; i < guideItems.length; ++i){
                // pi must be non-null whenever guideItems is set.
                if(pi.m_id == guideItems[i]){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes id by copying the other entries into an array one shorter, so guideItems must be
     * non-null and hold id exactly once; with two copies the last slot is left 0. Example: {5,7,9}
     * minus 7 gives {5,9}.
     */
    private void popGuideEquipId(int id){
        int [] tmp = new int[guideItems.length];
        System.arraycopy(guideItems,0,tmp,0,guideItems.length);
        guideItems = new int[guideItems.length - 1];
        int len = 0;
        for(int i = 0; i < tmp.length; ++i){
            if(tmp[i] != id){
                guideItems[len++] = tmp[i];
            }
        }
    }

    // 分步加载身上装备图片，最后一步初始化装备特效
    private void loadEqpAndEff(){
        // Loads one equipment slot per call: steps 0 to 8 index Const.EQUIP_IDX, so the work is
        // spread over nine calls. Step 9 initialises the effects once, and from step 10 on the
        // call does nothing.
        switch (this.m_eqpLoadStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            {
                PItem pi = GameEngine.getChar().getEquip(Const.EQUIP_IDX[this.m_eqpLoadStep]);
                if (pi != null) {
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    if(pi.m_item != null)
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                }
                ++this.m_eqpLoadStep;
            }
                break;
            case 9:
                if (!this.m_eqpEffInited) {
                    ge.initEqpEff(null);
                    ge.initJLEffAnim(GameEngine.getChar().getJianLing());
                    ge.initZhenlingEffAnim();
                    this.m_eqpEffInited = true;
                }
                this.m_eqpLoadStep++;
                break;
            default :
                break;
        }
    }
}
