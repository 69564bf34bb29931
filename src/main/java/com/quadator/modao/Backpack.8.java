package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Image;

/**
 * Backpack screen. Input is routed by `state`: the number-input states (11, 15, 18, 19, 28) are
 * checked first, then the constant-opening run, then an open tip, then the pack grid and the
 * popup, fill and sub-panel states.
 */
class Backpack
        implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl {

    private GameEngine ge;

    /**
     * Running total of what the selected fill items add. It is compared with the bottle's capacity
     * (state 22) or with 1000 (state 29).
     */
    int m_fullfilTotalAdded;
    private int m_fullfilSx;
    private int m_fullfilSy;
    /**
     * One bit per fill-panel cell, with bit i for cell i. Only bits 0 to 23 are used.
     */
    private int m_fullfilSelect;
    /**
     * Maps each of the 24 fill-panel cells to the pack index passed to `getPack`.
     */
    private int[] m_fullfilItems;
    private Image m_imgFullfil;
    /**
     * Pack indices sent to the server as a bit set. Index n is bit n % 30 of word n / 30, so bits
     * 30 and 31 are never used.
     */
    private int[] m_fullfilBitVal;

    private int state;
    /**
     * Quantity last accepted from a number-input board.
     */
    private int m_snum;
    private boolean m_showtip;

    /**
     * Decremented once for each item-use request sent while `m_constantOpening` is set.
     */
    private int m_cnstantCnt;
    private boolean m_constantOpening;
    private boolean m_constantStarted;

    /**
     * Per-frame input handler. Every number-input state returns false. True comes only from the
     * button touch result 1 and from a confirmed popup choice in states 7, 8 and 9.
     */
    private boolean handleNormal() {
        // Runs before any state check, so it happens on every frame whatever the state.
        loadEqpAndEff();

        if (state == 3) {
            ge.SetMenuSKPos();
        }

        KeyResult kr;

        // In every number-input state, key 2 acts on the entered value and key 1 returns to state
        // 0.
        if (state == 11) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                // `state` is reset before the slot is read, so an emptied slot still closes the
                // input board.
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                // The quantity must be 1 to the stack size. Anything else closes the board
                // silently. This branch only stores the quantity and raises tip 1.
                if (num > 0 && num <= pi.m_num) {
                    m_snum = num;
                    setTip(1, "确定要丢弃吗？", null);
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        if (state == 15) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;

                    // The combine type is chosen by item id. The branches that check
                    // `hasEmptyPack(1)` send nothing and show a tip when the pack has no free
                    // slot.
                    if (canXYStoneComp(pi.m_id)) {
                        ge.reqItemCombine(1,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642) {
                        ge.reqItemCombine(2,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2267) {
                        ge.reqItemCombine(5,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2886 || pi.m_id == 2888) {
                        ge.reqItemCombine(11,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id == 2875) {
                        ge.reqItemCombine(34,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(23,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3105 && pi.m_id <= 3107) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(25,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3104) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(26,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3156) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(31,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3128 || pi.m_id == 3154) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(30,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3164 && pi.m_id <= 3165) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(35,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3179) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(36,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (isSLCrystal(pi.m_id)) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(37,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id >= 3112 && pi.m_id <= 3115) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(28,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else if (pi.m_id == 3221) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(40,ItemsGridNew.getIns().getSelect(),m_snum);
                        }else {
                            ge.addScrollTip("背包剩余空间不足，请清理1格后再来！");
                            state = 0;
                        }
                    }
                    else {
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }


        if (state == 18) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    if (pi.m_id == 2496) {
                        ge.reqItemCombine(22, ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id >= 2681 && pi.m_id <= 2697) {
                        ge.reqItemCombine(3,ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id == 2816 || pi.m_id == 2817) {
                        ge.reqItemCombine(9,ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if (pi.m_id == 2986 || pi.m_id == 2987) {
                        // Dust shown in the tip is 5 per item for 2986 and 50 for 2987. For
                        // example, 3 of 2987 gives 150. No request is sent here; tip 21 carries
                        // the confirmation.
                        int nn = (pi.m_id == 2986 ? 5 : 50) * num;
                        setTip(21, "分解可获得:兽灵尘*" + nn + "，是否确认分解？",
                                "分解后该物品将消失，请谨慎操作！");
                        ConfirmBoard.getIns().SetTipColor(0xff0012);
                    }
                    else if (pi.m_id >= 2523 && pi.m_id <= 2527) {
                        if(r.hasEmptyPack(1)){
                            ge.reqItemCombine(18,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包空间不足，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3056 && pi.m_id <= 3066) {
                        // Output is counted in stacks of 99, so slots needed = ceil(resNum / 99).
                        // For example, 5 items give 50, needing 1 slot; 10 items give 100, needing
                        // 2.
                        int dividToNum = 10;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0 );
                        if(r.hasEmptyPack(packNum)){
                            String tip = "";
                            if(pi.m_id >= 3064 && pi.m_id <= 3066){
                                tip = "分解可获得：造化灵玉(橙)*" + resNum + "，是否确认分解？" ;
                            }else if(pi.m_id >= 3061 && pi.m_id <= 3063){
                                tip = "分解可获得：造化灵玉(红)*" + resNum + "，是否确认分解？" ;
                            }else if(pi.m_id >= 3056 && pi.m_id <= 3060){
                                tip = "分解可获得：造化灵玉(金)*" + resNum + "，是否确认分解？" ;
                            }
                            setTip(25, tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足" + packNum + "格，清理后再来！");
                        }
                    }
                    else if (pi.m_id == 3080) {
                        int dividToNum = 30;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：造化灵玉(金)*"+resNum+"，是否确认分解？" ;
                            setTip(25,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3105 && pi.m_id <= 3107) {
                        int dividToNum = 2;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(26,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id >= 3116 && pi.m_id <= 3119) {
                        // The yield per item depends on the id: 3116→1, 3117→2, 3118→5, 3119→10.
                        int dividToNum = 1;
                        if(pi.m_id == 3117){
                            dividToNum = 2;
                        }else if(pi.m_id == 3118){
                            dividToNum = 5;
                        }else if(pi.m_id == 3119){
                            dividToNum = 10;
                        }
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：魂尘" + "*" + resNum + "，是否确认分解？" ;
                            setTip(27,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if(pi.m_id == 3140) {
                        // At 99 per item, the slots needed always equal the quantity entered.
                        int dividToNum = 99;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(28,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (pi.m_id == 3128 || pi.m_id == 3154) {
                        int dividToNum = 5;
                        int resNum = m_snum * dividToNum;
                        int left = resNum % 99;
                        int packNum = resNum / 99 + (left > 0 ? 1:0);
                        if(r.hasEmptyPack(packNum)){
                            String tip = "分解可获得：洪荒之息" + "*" + resNum + "，是否确认分解？" ;
                            setTip(26,tip,"分解后该物品将消失，请谨慎操作！");
                        }else{
                            ge.addScrollTip("背包空间不足"+packNum+"格，清理后再来！");
                        }
                    }
                    else if (isSLCrystal(pi.m_id)) {
                        // Each crystal needs one 3175 scroll, so the scroll count must cover the
                        // whole quantity.
                        int fuNum = r.findPackNum(3175);
                        if (fuNum >= m_snum) {
                            int needEmpty;
                            // Free slots required are min(quantity, 3). For example, 7 crystals
                            // need 3 slots and 2 crystals need 2.
                            if (m_snum >= 3) {
                                needEmpty = 3;
                            } else {
                                needEmpty = m_snum;
                            }
                            if(r.hasEmptyPack(needEmpty)){
                                ge.reqItemCombine(38,ItemsGridNew.getIns().getSelect(),m_snum);
                            }else {
                                ge.addScrollTip("背包剩余空间不足，请清理"+needEmpty+"格后再来！");
                                state = 0;
                            }
                        } else {
                            ge.addScrollTip("灵玉转换卷数量不足！");
                        }
                    }
                    else {
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        if (state == 19) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);

            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    if (pi.m_id == 2767) {
                        ge.reqItemCombine(4, ItemsGridNew.getIns().getSelect(), m_snum);
                    }
                    else if(pi.m_id == 2871 || pi.m_id == 2872 || pi.m_id == 2873) {
                        ge.reqItemCombine(8,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if(pi.m_id == 2874) {
                        ge.reqItemCombine(33,ItemsGridNew.getIns().getSelect(),m_snum);
                    }
                    else if(pi.m_id == 3048) {
                        int packNum;
                        // Free slots required are capped at 5. A quantity of 12 needs 5 slots and
                        // a quantity of 3 needs 3.
                        if(m_snum > 5){
                            packNum = 5;
                        }else {
                            packNum = m_snum;
                        }
                        if(r.hasEmptyPack(packNum)){
                            ge.reqItemCombine(17,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包剩余空间不足，请清理" + packNum + "格后再来！");
                            state = 0;
                        }
                    }
                    else if(pi.m_id == 3049) {
                        int packNum;
                        if(m_snum > 5){
                            packNum = 5;
                        }else {
                            packNum = m_snum;
                        }
                        if(r.hasEmptyPack(packNum)){
                            ge.reqItemCombine(19,ItemsGridNew.getIns().getSelect(), m_snum);
                        }else{
                            ge.addScrollTip("背包剩余空间不足，请清理" + packNum + "格后再来！");
                            state = 0;
                        }
                    }
                    else {
                        ge.addScrollTip("道具异常！");
                    }
                }
            } else if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        if (state == 28) {
            kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);

            if (kr.key == 2) {
                Role r = GameEngine.getChar();
                state = 0;
                PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
                if (pi == null) {
                    return false;
                }
                int num = kr.value;
                if (num > 0) {
                    m_snum = num;
                    // This state sends combine type 15 for any item without checking its id.
                    ge.reqItemCombine(15, ItemsGridNew.getIns().getSelect(), m_snum);
                }
            } else if (kr.key == 1) {
                state = 0;
            }

            return false;
        }

        if (state == 0) {
            // Result 1 ends the frame with true before any state handling below.
            int res = BasicNewUI.touchButton(ge);
            if (res == 1) {
                return true;
            }

            // While a constant-opening run is active, state 0 never reaches the tip or the pack
            // grid.
            if( m_constantOpening ) {
                // `m_constantStarted` limits the run to one use request until something else
                // clears the flag.
                if( !m_constantStarted ) {
                    int idx = ItemsGridNew.getIns().getSelect();

                    m_cnstantCnt--;

                    ge.reqUseItem(idx, 0, 0, 1);
                    m_constantStarted = true;
                }

                return false;
            }
        }

        // An open tip takes all input in every state not handled above.
        if (m_showtip) return handleTip();

        if (state == 0) {
            touchIcons();

            return handleNormalPack();
        }

        if (state == 7) {
            kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                state = 0;
                ge.cancelAutoPath();
                // The popup's chosen value goes as the third argument of the use request.
                ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, kr.value, 1);
                return true;
            }
            if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        if (state == 8 || state == 9) {
            kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                // State 8 cancels auto-pathing first. State 9 sends 1 in the third argument and
                // then asks for the current location. Both leave `state` unchanged on confirm.
                if( state==8 ) {
                    ge.cancelAutoPath();
                    ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 0, kr.value, 1);
                }else {
                    // state == 9
                    ge.reqUseItem(ItemsGridNew.getIns().getSelect(), 0, 1, kr.value, 1);
                    ge.reqQueryLoc();
                }
                return true;
            }
            if (kr.key == 1) {
                state = 0;
            }
            return false;
        }

        if (state == 22) {
            // Fill panel: 24 cells in 8 columns by 3 rows, 64 px apart, each with a 48×48 hit
            // area.
            int itemsGapX = 64;
            int itemsGapY = 64;

            Role r = GameEngine.getChar();
            int bitValIdx;
            int realIdx;
            int dx;
            int dy;
            PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
            boolean full = false;

            // Capacity is level × 10000; for example, level 3 holds 30000. `full` is computed once
            // before the loop, so cells touched in the same frame do not update it.
            if( pi != null && pi.m_duration + m_fullfilTotalAdded >= pi.m_level*10000 ) {
                full = true;
            }

            for (int i = 0; i < 24; i++) {
                dx = m_fullfilSx + i % 8 * itemsGapX;
                dy = m_fullfilSy + i / 8 * itemsGapY;
                // `pi` is reused here for the item under each cell.
                pi = r.getPack(m_fullfilItems[i]);

                if (GameEngine.SetPointKeyPos(dx, dy, 48, 48, false)) {
                    // A selected cell can always be deselected. A new cell is added only while the
                    // bottle is not full and the cell holds an item. Each toggle updates both bit
                    // sets and recomputes the total.
                    if ((m_fullfilSelect & (1 << i)) != 0) {
                        m_fullfilSelect ^= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx/30;

                        // XOR clears the bit, because the cell's select bit was just found set.
                        m_fullfilBitVal[bitValIdx] ^= (1 << (realIdx%30));

                        caculateFullfilsTotal();
                    } else if( full ) {

                        ge.addScrollTip("灵瓶已满，无须再添加！");
                    } else if (pi != null) {
                        m_fullfilSelect |= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx / 30;
                        m_fullfilBitVal[bitValIdx] |= (1 << (realIdx % 30));

                        caculateFullfilsTotal();
                    }
                }
            }

            // `pi` must be read again because the loop left it pointing at the last cell's item.
            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            // Close button at the panel's top right. It leaves without sending anything and
            // releases the panel image.
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 600, MainCanvas.CENTER_Y + 51,
                    38, 38, false)) {
                state = 0;
                m_imgFullfil = null;
                return false;
            }
            // Submit works only with something selected and a bottle that is not already full.
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 187, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)
                    && m_fullfilTotalAdded != 0 && pi.m_duration < pi.m_level*10000) {
                // If the submit would overflow the bottle, tip 14 is raised and nothing is sent
                // here.
                if( m_fullfilTotalAdded + pi.m_duration > pi.m_level*10000 ) {
                    setTip(14, "当前选择提交的药品已超过最大储存量，多余药品将消失，是否确认提交？", null);
                    state = 0;
                    m_imgFullfil = null;
                    return false;
                }
                // `state` and the image are cleared before the request, so the panel closes
                // whatever the server replies.
                state = 0;
                m_imgFullfil = null;
                ge.reqFullfilBottle( ItemsGridNew.getIns().getSelect(), m_fullfilBitVal);
            }
            // Cancel button beside submit.
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 374, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)) {
                state = 0;
                m_imgFullfil = null;
            }
        } else if( state == 29 ) {
            // Same panel and selection rules as state 22, but the limit is a fixed 1000, with its
            // own total, tip 24 and request.
            int itemsGapX = 64;
            int itemsGapY = 64;

            Role r = GameEngine.getChar();
            int bitValIdx;
            int realIdx;
            int dx;
            int dy;
            PItem pi = r.getPack(ItemsGridNew.getIns().getSelect());
            boolean full = false;

            if( pi != null && pi.m_duration + m_fullfilTotalAdded >= 1000 ) {
                full = true;
            }

            for (int i = 0; i < 24; i++) {
                dx = m_fullfilSx + i % 8 * itemsGapX;
                dy = m_fullfilSy + i / 8 * itemsGapY;
                pi = r.getPack(m_fullfilItems[i]);

                if (GameEngine.SetPointKeyPos(dx, dy, 48, 48, false)) {
                    if ((m_fullfilSelect & (1 << i)) != 0) {
                        m_fullfilSelect ^= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx/30;

                        m_fullfilBitVal[bitValIdx] ^= (1 << (realIdx%30));

                        caculateFWfillTotal();
                    } else if( full ) {

                        ge.addScrollTip("选择填充的次数已达上限，无须再添加！");
                    } else if (pi != null) {
                        m_fullfilSelect |= (1 << i);
                        realIdx = m_fullfilItems[i];
                        bitValIdx = realIdx / 30;
                        m_fullfilBitVal[bitValIdx] |= (1 << (realIdx % 30));

                        caculateFWfillTotal();
                    }
                }
            }

            pi = r.getPack(ItemsGridNew.getIns().getSelect());
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 600, MainCanvas.CENTER_Y + 51,
                    38, 38, false)) {
                state = 0;
                m_imgFullfil = null;
                return false;
            }
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 187, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)
                    && m_fullfilTotalAdded != 0 && pi.m_duration < 1000) {
                if( m_fullfilTotalAdded + pi.m_duration > 1000 ) {
                    setTip(24, "当前选择填充的次数已超上限，多余次数将消失，是否需要填充？", null);
                    state = 0;
                    m_imgFullfil = null;
                    return false;
                }
                state = 0;
                m_imgFullfil = null;
                ge.reqFullfilFw( ItemsGridNew.getIns().getSelect(), m_fullfilBitVal);
            }
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 78 + 374, MainCanvas.CENTER_Y + 51 + 318, 84, 30, false)) {
                state = 0;
                m_imgFullfil = null;
            }
        } else if (state == 25) {
            return handleSelectBoxItems();
        } else if (state == 26) {
            return handleShoulingCombine();
        } else if (state == 30) {
            return handleBookTransfer();
        } else if (state == 3) {
            // The equipment sub-panel stays open until its `handle` returns true. After that the
            // reference is dropped.
            if( ge.m_equipd.handle() ) {
                state = 0;
                ge.m_equipd=null;
            }
        } else if (state == 10) {
            kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            // The notice closes on either key.
            if (kr.key == 2 || kr.key == 1) {
                state = 0;
            }
        }

        return false;
    }

}
