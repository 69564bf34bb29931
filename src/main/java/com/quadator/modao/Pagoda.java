/*
 * Drives a tower-climbing lottery panel: a triangle of six rows holding 21 reward slots, where
 * floor r (1 at the top) is the row with r slots, plus eight top rewards to choose from. recv
 * takes server packets that load the panel, start a single or ten-roll climb, or change the top
 * choice. handle reads touches while idle, and while a roll runs it moves a highlight one slot
 * every m_spd calls. draw paints everything, and when the landing effect ends it calls
 * checkClimbEnd, which moves the floor and either starts the next roll or opens the reward
 * overlay. The slot arrays, current floor and roll counters are shared by all three, so recv must
 * start a climb before handle and draw animate it.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pagoda
{
    public Pagoda (GameEngine ge){
        m_ge = ge;
        init();
    }
    
    /**
     * Positions are offsets from a background placed at the MainCanvas centre minus (35, 18), and
     * every hit box in handle and draw call uses them. Images load here, except the result
     * background, which draw loads on first use.
     */
    public void init(){
        m_bgPosX = (MainCanvas.CENTER_X - 35);
        m_bgPosY = (MainCanvas.CENTER_Y - 18);
        m_closePosX = (m_bgPosX + 780);
        m_closePosY = (m_bgPosY + 46);
        m_topPosX = (m_bgPosX + 323);
        m_topPosY = (m_bgPosY + 78);
        m_btnPosLx = (m_bgPosX + 195);
        m_btnPosRx = (m_bgPosX + 373);
        m_btnPosY = (m_bgPosY + 428);
        m_upItemPosX = (m_bgPosX + 698);
        m_upItemPosY = (m_bgPosY + 120);
        m_rightItemsPosX = (m_bgPosX + 668);
        m_rightItemsPosY = (m_bgPosY + 238);
        m_resultBgPosX = (m_bgPosX + 168);
        m_resultBgPosY = (m_bgPosY + 124);
        m_helpPosX = (m_bgPosX + 598);
        m_helpPosY = (m_bgPosY + 74);
        m_imgBg = Tools.loadImageCommon("/res/pic/newUI/pagoda/bg.png");
        m_imgItemsBg = Tools.loadImageCommon("/res/pic/newUI/pagoda/itemsBg.png");
        m_imgSelFloor = Tools.loadImageCommon("/res/pic/newUI/pagoda/selBar.png");
        m_imgCurLocate = Tools.loadImageCommon("/res/pic/newUI/pagoda/curLocate.png");
        m_imgButton = Tools.loadImageCommon("/res/pic/newUI/pagoda/climbBtn.png");
        m_imgTag = Tools.loadImageCommon("/res/pic/newUI/pagoda/tag.png");
        m_imgTagArrow = Tools.loadImageCommon("/res/pic/newUI/pagoda/tagArrow.png");
        m_imgSel = Tools.loadImageCommon("/res/pic/newUI/pagoda/itemSel.png");
        m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/blackJack/help.png");
        
        m_aniEff = AniManager.getInstance().getAni("pagodaEff", "pagodaEff");
        // The landing effect plays once so draw can see IsEnd and finish the climb; m_aniTopEff
        // keeps its default loop setting.
        m_aniEff.SetLoop(false);
        
        m_aniTopEff = AniManager.getInstance().getAni("topEff", "topEff");
    }
    
    /**
     * The leading byte picks the packet: 1 loads the panel, 2 starts a single climb, 3 starts a
     * ten climb, 4 updates the top choice. For types 1 to 3 a result byte of 1 means success, and
     * any other value is followed by a string shown as a scroll tip. Each decode consumes the
     * stream, so the field order must match the sender.
     */
    public void recv(ReadStream rs){
        int type = rs.decodeByte();
        if (type == 1) {
            int result = rs.decodeByte();
            if (result == 1) {
                m_curChargeNum = rs.decodeInt();
                m_leftCnt = rs.decodeInt();
                m_curFloor = rs.decodeByte();
                // The 21 slots are stored row by row: index 0 is the top row's only slot, 1 to 2
                // the second row, 3 to 5 the third, and so on up to 15 to 20 for the sixth row.
                m_itemId = new int[21];
                m_itemNum = new int[21];
                m_itemLv = new int[21];
                for (int i = 0; i < 21; i++) {
                    m_itemId[i] = rs.decodeShort();
                    m_itemNum[i] = rs.decodeShort();
                    m_itemLv[i] = rs.decodeShort();
                }
                // Eight top-reward options; setTopItem copies the one at m_curTopSel into slot 0.
                m_topItemId = new int[8];
                m_topItemNum = new int[8];
                m_topItemLv = new int[8];
                for (int i = 0; i < 8; i++) {
                    m_topItemId[i] = rs.decodeShort();
                    m_topItemNum[i] = rs.decodeShort();
                    m_topItemLv[i] = rs.decodeShort();
                }
                m_canChooseSpec = rs.decodeByte() == 1;
                m_curTopSel = rs.decodeByte();
                // m_curTopSel must be 0 to 7 here, because setTopItem indexes the top arrays with
                // it.
                setTopItem();
            } else {
                String strError = rs.decodeString();
                m_ge.addScrollTip(strError);
            }
        } else if (type == 2){
            int result = rs.decodeByte();
            if (result == 1) {
                // climbResult is the 0-based landing slot within the current floor's row.
                int climbResult = rs.decodeByte();
                m_leftCnt = rs.decodeInt();
                m_singleGetTop = rs.decodeByte() == 1;

                m_showEffs = false;
                m_isRolling = true;
                m_showDetail = false;
                m_isSingleClimb = true;
                m_curResult = 0;
                m_rollCounter = 0;
                m_spd = 2;
                
                // The highlight runs full laps of the row and then stops on the landing slot. For
                // floor 3, SINGLE_LOOPS[3] is 4, so a result of 2 gives 3*4+2 = 14 steps, and 14 %
                // 3 lands on slot 2. Floor 1 has 0 laps, so the total is just the result.
                m_rollTotalStep = m_curFloor * SINGLE_LOOPS[6 - m_curFloor] + climbResult;
                // This is resolved against the floor before the climb; checkClimbEnd changes
                // m_curFloor only after the animation.
                int groupIdx = getItemIdxFromClimbResult(climbResult);
                
                // The reward id and count are captured now, so a later type-4 change to slot 0
                // does not alter the item the overlay shows.
                m_rewardPi = new PItem(m_itemId[groupIdx]);
                m_rewardNum = m_itemNum[groupIdx];
                if (m_rewardPi != null) {
                    if (m_rewardPi.m_item == null) {
                        m_rewardPi.m_item = ItemManager.getInstance().getItem(m_rewardPi.getID());
                    }
                    if (m_rewardPi.m_image == null) {
                        m_rewardPi.m_image = ImageManager.getIns().getItemImage(m_rewardPi.m_item.m_pic);
                    }
                }
                
                // Rewinds the one-shot landing effect so draw plays it again when this roll stops.
                m_aniEff.Reset();
            } else {
                String strError = rs.decodeString();
                m_ge.addScrollTip(strError);
            }
            // Clears the guard set by the climb buttons in handle, whether the request succeeded
            // or failed, so a new request can be sent.
            m_isRequsting = false;
        } else if (type == 3){
            int result = rs.decodeByte();
            if (result == 1) {
                m_showEffs = false;
                m_isRolling = true;
                m_showDetail = false;
                m_curTenThStep = 0;
                // Number of rolls in this batch. setCurTenThRoll reads each m_groupRes entry
                // against the floor reached after the previous roll.
                m_curTenthTime = rs.decodeByte();
                m_groupRes = new int[m_curTenthTime];
                m_groupItem = new PItem[m_curTenthTime];
                m_groupItemNum = new int[m_curTenthTime];
                for (int i = 0; i < m_curTenthTime; i++) {
                    m_groupRes[i] = rs.decodeByte();
                }
                // Only used to compare with the floor the client reaches after the last roll, in
                // checkClimbEnd.
                m_floorAfterTenth = rs.decodeByte();
                m_leftCnt = rs.decodeInt();
                m_isTenThClimb = true;
                // Starts the first roll; checkClimbEnd chains the later ones.
                setCurTenThRoll();
            } else {
                String strError = rs.decodeString();
                m_ge.addScrollTip(strError);
            }
            m_isRequsting = false;
        } else if (type == 4){
            m_canChooseSpec = rs.decodeByte() == 1;
            // During a ten climb the new choice waits in m_buffTopSel until the batch ends.
            // setTopItem rewrites slot 0, and setCurTenThRoll still reads that slot for the
            // rewards of the remaining rolls.
            if (m_isTenThClimb) {
                m_buffTopSel = rs.decodeByte();
            } else {
                m_curTopSel = rs.decodeByte();
                setTopItem();
            }
            // A flag of 1 only shows a tip; no arrays are reloaded here.
            int resetFlag = rs.decodeByte();
            if (resetFlag == 1) {
                m_ge.addScrollTip("顶层奖励已重置！");
            }
        }

    }
    
    /**
     * Paints in layers: background and counters, current-floor bar and marker, the slot triangle
     * with the roll highlight and landing effect, the detail popup, the top-reward panel, and
     * finally the result overlay and help. Drawing also drives flow, because the end of the
     * landing effect calls checkClimbEnd.
     */
    public void draw(Graphics g) {
        Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);
        
        int anchor = Graphics.HCENTER | Graphics.VCENTER;
        g.setColor(0xffffff);
        int fontSz = 18;
        // The charge count is shown against a fixed 500.
        g.drawSizedString(m_curChargeNum + "/500", fontSz, m_bgPosX + 192, m_bgPosY + 85, anchor);
        g.drawSizedString(m_leftCnt + "", fontSz, m_bgPosX + 208, m_bgPosY + 108, anchor);
        
        Tools.drawImage(g, m_imgHelp, m_helpPosX, m_helpPosY);
        
        int groupIdx = 0;
        int offsetX = 32;
        int offsetY = 2;
        int xMargin = offsetY;
        int yMargin = 57;
        int dX, dY;
        // Only the row whose length equals m_curFloor gets the floor bar. Its source strip is
        // picked by (6 - floor) * 56, so floor 6 uses the strip at 0 and floor 1 the strip at 280.
        for (int i = 0; i < 6; i++) {
            int groupLen = i + 1;
            dX = m_topPosX - 200;
            dY = m_topPosY + 4 + i * yMargin;
            if (groupLen == m_curFloor) {
                Tools.drawImage(g, m_imgSelFloor, 0, (6 - m_curFloor) * 56, 465, 56, dX, dY);
                // The marker sits left of the row's first slot, using the same row shift as the
                // slots: 32 pixels per row plus 2 for every second row, then 62 more. Row 3 is
                // shifted 98 before that.
                dX = m_topPosX - i * offsetX - (i / 2) * offsetY - 62;
                Tools.drawImage(g, m_imgCurLocate, dX, dY + 4);
            }
        }
        
        Tools.drawImage(g, m_imgButton, 0, 0, 142, 42, m_btnPosLx, m_btnPosY);
        Tools.drawImage(g, m_imgButton, 0, 42, 142, 42, m_btnPosRx, m_btnPosY);
        
        PItem pi;
        for (int i = 0; i < 6; i++) {
            int groupLen = i + 1;
            // Each row starts further left by this shift, so the rows form a centred triangle;
            // slots in a row are 66 pixels apart (64 plus a 2-pixel margin).
            dX = m_topPosX - i * offsetX - (i / 2) * offsetY;
            dY = m_topPosY + i * yMargin;
            for (int j = 0; j < groupLen; j++) {
                // The last slot of each row (j == i) uses the third background frame and a tag;
                // landing there moves the climb up a floor in checkClimbEnd.
                if (j == i) {
                    Tools.drawImage(g, m_imgItemsBg, 128, 0, 64, 64, dX + j * (xMargin + 64), dY);
                } else {
                    Tools.drawImage(g, m_imgItemsBg, 0, 0, 64, 64, dX + j * (xMargin + 64), dY);
                }
                if (groupLen == m_curFloor) {
                    // The highlight is m_curResult modulo the row length, so it cycles through the
                    // current row while rolling. When rolling stops it rests on the landing slot,
                    // and the one-shot effect plays there.
                    if (m_curResult % m_curFloor == j) {
                        if (m_isRolling) {
                            Tools.drawImage(g, m_imgItemsBg, 64, 0, 64, 64, dX + j * (xMargin + 64), dY);
                        }
                        if (!m_isRolling && m_showEffs && m_aniEff != null) {
                            m_aniEff.DrawAni(g, dX + j * (xMargin + 64) + 32, dY + 32, 0);
                            // The effect's end is where a climb finishes; m_showEffs is cleared so
                            // checkClimbEnd runs once per roll.
                            if (m_aniEff.IsEnd()) {
                                checkClimbEnd();
                                m_showEffs = false;
                            }
                        }
                    }
                }
                // Until the first type-1 packet arrives there are no slot arrays, so only the
                // empty frames are drawn.
                if (m_itemId == null) {
                    continue;
                }
                // A PItem is built for each slot on every frame, and its item data and image are
                // looked up again.
                pi = new PItem(m_itemId[groupIdx + j]);
                if (pi != null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    if (pi.m_image == null) {
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if (pi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, pi.m_image, dX + 21 + j * (xMargin + 64), dY + 20, 20);
                    }
                    if (m_itemNum[groupIdx + j] > 1) {
                        int wei = Tools.getNumWei(m_itemNum[groupIdx + j]);
                        // When Tools.getNumWei returns more than 1, the count moves right by
                        // 7*(wei-1)/2 pixels; a value of 3 gives 7.
                        int offset = (wei > 1) ? (7 * (wei - 1) / 2) : 0;
                        GameEngine.drawPItemNum(g, dX - 18 + offset + j * (xMargin + 64), dY + 46, m_itemNum[groupIdx + j]);
                    }
                }
                if (j == i) {
                    // Row 0's slot also gets the top effect. The tag arrow shows only on the
                    // current floor's tag slot and never on row 0.
                    if (i == 0 && m_aniTopEff != null) {
                        m_aniTopEff.DrawAni(g, dX + j * (xMargin + 64) + 32, dY + 32, 0);
                    }
                    Tools.drawImage(g, m_imgTag, dX + 38 + j * (xMargin + 64), dY);
                    if (groupLen == m_curFloor) {
                        if (j > 0) {
                            Tools.drawImage(g, m_imgTagArrow, dX + 12 + j * (xMargin + 64), dY - 2);
                        }
                    }
                }
            }
            groupIdx += groupLen;
        }
       
        // A second pass, so the detail popup draws over every slot. m_curSel is a flat slot index
        // matching groupIdx + j.
        groupIdx = 0;
        for (int i = 0; i < 6; i++) {
            int groupLen = i + 1;
            dX = m_topPosX - i * offsetX - (i / 2) * offsetY;
            dY = m_topPosY + i * yMargin;
            for (int j = 0; j < groupLen; j++) {
                if (m_showDetail) {
                    if (m_curSel == groupIdx + j) {
                        Tools.drawItemAttrSimple(g, m_itemStr, 0xff0012, dX + 58 + j * (xMargin + 64), dY + 12, true);
                    }
                }
            }
            groupIdx += groupLen;
        }
        
        int topItemOffset = 15;
        if (m_topItemId != null) {
            // The enlarged view shows the chosen top reward. It is skipped when the choice is
            // negative or its id is not positive.
            if (m_curTopSel >= 0 && m_topItemId[m_curTopSel] > 0) {
                pi = new PItem(m_topItemId[m_curTopSel]);
                if (pi != null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    if (pi.m_image == null) {
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if (pi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, pi.m_image, m_upItemPosX + topItemOffset, m_upItemPosY + topItemOffset, 20);
                    }
                    if (m_topItemNum[m_curTopSel] > 1) {
                        GameEngine.drawPItemNum(g, m_upItemPosX - 2, m_upItemPosY + 42, m_topItemNum[m_curTopSel]);
                    }
                    if (pi.m_item.m_name != null) {
                        g.setColor(0xff0012);
                        // Item id 3074 shows its level value and the character 元 before the name,
                        // like the detail text built in handle.
                        if (m_topItemId[m_curTopSel] == 3074) {
                            g.drawSizedString(m_topItemLv[m_curTopSel] + "元" + pi.m_item.m_name, 16, m_upItemPosX + 27, m_upItemPosY + 58, anchor);
                        } else {
                            g.drawSizedString(pi.m_item.m_name, 16, m_upItemPosX + 27, m_upItemPosY + 58, anchor);
                        }
                    }
                }
            }            
            
            int ditY = 60;
            // The eight options sit in a two-column grid with a 60-pixel pitch. Index i goes to
            // column i % 2 and row i / 2, so 5 is column 1, row 2.
            for (int i = 0; i < 8; i++) {
                pi = null;
                if (m_topItemId[i] > 0) {
                    pi = new PItem(m_topItemId[i]);
                }
                dX = m_rightItemsPosX + (i % 2) * ditY;
                dY = m_rightItemsPosY + (i / 2) * ditY;
                if (m_curTopSel == i) {
                    Tools.drawImage(g, m_imgSel, 56, 0, 56, 56, dX - 2, dY - 1);
                }
                if (pi != null) {
                    if (pi.m_item == null) {
                        pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                    }
                    if (pi.m_image == null) {
                        pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                    }
                    if (pi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, pi.m_image, dX + topItemOffset, dY + topItemOffset, 20);
                    }
                    if (m_topItemNum[i] > 1) {
                        GameEngine.drawPItemNum(g, dX - 2, dY + 42, m_topItemNum[i]);
                    }
                }
                // Indexes 6 and 7 get a locked frame until the server sets m_canChooseSpec; handle
                // refuses to select them until then.
                if (!m_canChooseSpec && i > 5) {
                    Tools.drawImage(g, m_imgSel, 112, 0, 56, 56, dX - 2, dY - 1);
                }
            }
        }
        
        if (m_showReward || m_showTenthReward) {
            NoticeBoard.drawAlpha(g);
            if (m_imgResulgBg == null) {
                m_imgResulgBg = Tools.loadImageCommon("/res/pic/newUI/pagoda/resultBg.png");
            }
            Tools.drawImage(g, m_imgResulgBg, m_resultBgPosX, m_resultBgPosY);
            if (m_showReward) {
                // With the top bonus, the single reward box moves 30 pixels left and a second box
                // 60 pixels to its right shows slot 0's current item.
                dX = m_resultBgPosX + 245 - (m_singleGetTop ? 30 : 0);
                dY = m_resultBgPosY + 118;
                Tools.drawImage(g, m_imgSel, 0, 0, 56, 56, dX, dY);
                if (m_rewardPi != null) {
                    if (m_rewardPi.m_image != null) {
                        ItemsGridNew.drawItemImg(g, m_rewardPi.m_image, dX + 17, dY + 17, 20);
                    }
                    if (m_rewardNum > 1) {
                        GameEngine.drawPItemNum(g, dX + 17, dY + 17 + 42, m_rewardNum);
                    }
                }
                if (m_singleGetTop) {
                    Tools.drawImage(g, m_imgSel, 0, 0, 56, 56, dX + 60, dY);
                    PItem pi1 = new PItem(m_itemId[0]);
                    if (pi1 != null && pi1.m_item == null) {
                        if (pi1.m_item == null) {
                            pi1.m_item = ItemManager.getInstance().getItem(pi1.getID());
                        }
                        if (pi1.m_image == null) {
                            pi1.m_image = ImageManager.getIns().getItemImage(pi1.m_item.m_pic);
                        }
                        if (pi1.m_image != null) {
                            ItemsGridNew.drawItemImg(g, pi1.m_image, dX + 60 + 17, dY + 17, 20);
                        }
                        if (m_itemNum[0] > 1) {
                            GameEngine.drawPItemNum(g, dX + 60 + 17, dY + 17 + 42, m_itemNum[0]);
                        }
                    }
                }
            }
            if (m_showTenthReward) {
                // Ten-climb rewards are laid out in two rows of cnt boxes, where cnt is half the
                // count rounded up. With 7 rolls the rows hold 4, so roll 5 goes to column 1, row
                // 1. More than five per row shifts the block 30 pixels left.
                int cnt = (m_curTenthTime + 1) / 2;
                dX = m_resultBgPosX + 122 - (cnt > 5 ? 30 : 0);
                dY = m_resultBgPosY + 90;
                int ditX = 60;
                int rli = 16;
                for (int i = 0; i < m_curTenthTime; i++) {
                    Tools.drawImage(g, m_imgSel, 0, 0, 56, 56, dX + (i % cnt) * ditX, dY + (i / cnt) * ditX);
                    if (m_groupItem != null && m_groupItem[i] != null) {
                        if (m_groupItem[i].m_image != null) {
                            ItemsGridNew.drawItemImg(g, m_groupItem[i].m_image, dX + (i % cnt) * ditX + rli, dY + (i / cnt) * ditX + rli, 20);
                        }
                        if (m_groupItemNum[i] > 1) {
                            GameEngine.drawPItemNum(g, dX + (i % cnt) * ditX, dY + (i / cnt) * ditX + 42, m_groupItemNum[i]);
                        }
                    }
                }
            }
        }
        
        // Help is drawn last so it covers the whole panel.
        if (m_showHelp) {
            m_hint.drawNewUI(g);
        }
    }
    
    /**
     * Returns true only when the close box is tapped with no overlay shown and no climb under way;
     * every other path returns false. While an overlay is up only its close box responds. While a
     * roll runs, touches are ignored and each call advances the roll instead.
     */
    public boolean handle(){
        if (!m_showReward && !m_showTenthReward) {
            if (!m_isTenThClimb && !m_isSingleClimb && GameEngine.SetPointKeyPos(
                m_closePosX, m_closePosY, 48, 48, false)) {
                return true;
            }
        } else {
            // Closing the overlay clears all climb flags, which re-enables the climb buttons and
            // the panel's close box.
            if (GameEngine.SetPointKeyPos(m_resultBgPosX + 468, m_resultBgPosY + 38, 32, 32, false)) {
                m_showReward = false;
                m_showTenthReward = false;
                m_isSingleClimb = false;
                m_isTenThClimb = false;
                m_showEffs = false;
                m_singleGetTop = false;
            }
            return false;
        }
        
        if (!m_isRolling) {
            // While help is shown it takes all input until m_hint.handle reports it closed.
            if (m_showHelp) {
                if (m_hint.handle()) {
                    m_showHelp = false;
                }
                return false;
            }
            
            int groupIdx = 0;
            int offsetX = 32;
            int offsetY = 2;
            int xMargin = offsetY;
            int yMargin = 57;
            for (int i = 0; i < 6; i++) {
                int groupLen = i + 1;
                int dX = m_topPosX - i * offsetX - (i / 2) * offsetY;
                int dY = m_topPosY + i * yMargin;
                for (int j = 0; j < groupLen; j++) {
                    if (GameEngine.SetPointKeyPos(dX + 4 + j * (xMargin + 64), dY + 4, 54, 54, false)) {
                        // Tapping the slot already selected, or any slot before data arrives, does
                        // nothing.
                        if (m_curSel == groupIdx + j || m_itemId == null) {
                            continue;
                        }
                        m_curSel = groupIdx + j;
                        m_showDetail = true;
                        PItem pi = new PItem(m_itemId[groupIdx + j]);
                        if (pi != null) {
                            if (pi.m_item == null) {
                                pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                            }
                            // A level above 1 is put before the name, with 元 for item 3074 and 级
                            // otherwise; level 0 or 1 shows the name alone.
                            if (m_itemLv[m_curSel]> 1) {
                                if (m_itemId[m_curSel] == 3074){
                                    m_itemStr =  m_itemLv[m_curSel] + "元" + pi.m_item.m_name;
                                } else {
                                    m_itemStr =  m_itemLv[m_curSel] + "级" + pi.m_item.m_name;
                                }
                            } else {
                                m_itemStr = pi.m_item.m_name;
                            }
                        }
                    }
                }
                groupIdx += groupLen;
            }
            // The buttons and top choices respond only when no climb or request is pending.
            // m_isRequsting stays set until recv handles the type 2 or 3 reply.
            if (!m_showHelp && !m_isSingleClimb && !m_isTenThClimb && !m_isRequsting) {
                if (GameEngine.SetPointKeyPos(m_btnPosLx, m_btnPosY, 142, 42, false)) {
                    // The left button requests a single climb and the right one a ten climb, each
                    // sent with the current floor and top choice.
                    m_ge.reqPagodaClimb(m_curFloor, m_curTopSel);
                    m_isRequsting = true;
                }      
                if (GameEngine.SetPointKeyPos(m_btnPosRx, m_btnPosY, 142, 42, false)) {
                    m_ge.reqPagodaTenthClimb(m_curFloor, m_curTopSel);
                    m_isRequsting = true;
                }      
                int ditY = 60;
                int dX, dY;
                for (int i = 0; i < 8; i++) {
                    dX = m_rightItemsPosX + (i % 2) * ditY;
                    dY = m_rightItemsPosY + (i / 2) * ditY;
                    if (GameEngine.SetPointKeyPos(dX, dY, 56, 56, false)) {
                        if (m_curTopSel == i || m_topItemId == null || m_itemId == null) {
                            continue;
                        }
                        // Options 0 to 5 can always be chosen, and 6 to 7 only when
                        // m_canChooseSpec; otherwise a tip is shown. Choosing one copies it into
                        // slot 0 at once.
                        if (i < 6 || m_canChooseSpec && i > 5) {
                            m_curTopSel = i;
                            setTopItem();
                        } else {
                            m_ge.addScrollTip("登顶两次后才可以选择该道具！");
                        }
                    }
                }                
                // A new Hint is built each time help opens, set to hint 21.
                if (GameEngine.SetPointKeyPos(m_helpPosX, m_helpPosY, 34, 34, false)) {
                    m_hint = new Hint();
                    m_hint.initForNew();
                    m_showHelp = true;
                    m_hint.getIns();
                    m_hint.setHint(21);
                }
            }

            if (m_ge.detectAnyPoint()) {
                m_curSel = -1;
                m_showDetail = false;
            }
        } else {
            // One call per frame. m_curResult advances on every m_spd-th call (2 for a single
            // climb, 1 for ten). Reaching m_rollTotalStep stops the roll and starts the landing
            // effect, so 14 steps at speed 2 take 28 calls.
            m_rollCounter++;
            if (m_rollCounter > 0 && m_rollCounter % m_spd == 0) {
                m_curResult++;
                if (m_curResult >= m_rollTotalStep) {
                    m_isRolling = false;
                    m_showEffs = true;
                    m_rollCounter = 0;
                }
            }
        }
        return false;
    }
    
    /**
     * Makes slot 0 mirror the chosen top option. It needs both slot and top arrays loaded and
     * m_curTopSel within 0 to 7.
     */
    private void setTopItem() {
        m_itemId[0] = m_topItemId[m_curTopSel];
        m_itemNum[0] = m_topItemNum[m_curTopSel];
        m_itemLv[0] = m_topItemLv[m_curTopSel];
    }

    /**
     * The landing slot is m_rollTotalStep % m_curFloor. The row's last slot (m_curFloor - 1) moves
     * one floor up, floor 1 wraps to 6, and a single climb that reaches floor 1 this way also
     * wraps to 6. Any other slot moves one floor down, stopping at 6. Example: floor 3 with 14
     * steps lands on slot 2, the tag, so the floor becomes 2.
     */
    private void checkClimbEnd() {
        if (m_rollTotalStep % m_curFloor == m_curFloor - 1) {
            if (m_curFloor == 1) {
                m_curFloor = 6;
            } else {
                m_curFloor--;
                if (m_isSingleClimb) {
                    if (m_curFloor == 1) {
                        m_curFloor = 6;
                    }
                }
            }
        } else {
            if (m_curFloor != 6) {
                m_curFloor++;
            }
        }
        // For a ten climb, either the next roll starts or, after the last one, the overlay opens
        // and any buffered top choice is applied.
        if (m_isTenThClimb) {
            if (m_curTenThStep < m_curTenthTime) {
                setCurTenThRoll();
            } else {
                m_showTenthReward = true;
                m_isRolling = false;
                clearTenThRoll();
                if (m_buffTopSel >= 0) {
                    m_curTopSel = m_buffTopSel;
                    setTopItem();
                    m_buffTopSel = -1;
                }
            }
            // When the batch ends, clearTenThRoll sets the step to 11, which takes the else branch
            // whenever the batch had fewer than 11 rolls. That branch compares the reached floor
            // with m_floorAfterTenth and shows an error tip if they differ.
            if (m_curTenThStep <= m_curTenthTime) {
                if (m_showTenthReward) {
                    m_isRolling = false;
                } else {
                    m_isRolling = true;
                }
            } else {
                m_isRolling = false;
                clearTenThRoll();
                if (m_curFloor != m_floorAfterTenth) {
                    m_ge.addScrollTip("Error:层数不符！");
                }
            }
        }
        // A single climb ends after its one roll by opening the reward overlay.
        if (m_isSingleClimb) {
            m_showReward = true;
            m_isRolling = false;
        }
    }
    
    private void fakeRoll(){
        m_showEffs = false;
        m_isRolling = true;
        m_curTenThStep = 0;
        int curFloor = m_curFloor;
        m_groupRes = new int[10];
        m_groupItem = new PItem[10];
        m_groupItemNum = new int[10];
        int cnt = 0;
        for (int i = 0; i < 10; i++) {
            int res = Tools.getRandom(curFloor);
            m_groupRes[cnt ++] = res;
            if (res == curFloor - 1) {
                curFloor--;
            }
        }
        m_isTenThClimb = true;
        setCurTenThRoll();
    }
    
    /**
     * Prepares roll m_curTenThStep using the ten-climb laps and speed 1, stores its reward item
     * and count for the overlay, then advances the step. It uses the floor that checkClimbEnd set
     * after the previous roll. Example: floor 5 with TENTH_LOOPS[1] = 1 and a result of 3 gives
     * 5*1+3 = 8 steps, landing on slot 3.
     */
    private void setCurTenThRoll(){
        m_rollTotalStep = m_curFloor * TENTH_LOOPS[6 - m_curFloor] + m_groupRes[m_curTenThStep];
        m_curResult = 0;
        m_rollCounter = 0;
        m_spd = 1;
        m_aniEff.Reset();
        m_isRolling = true;
        
        int groupIdx = getItemIdxFromClimbResult(m_groupRes[m_curTenThStep]);
        m_groupItemNum[m_curTenThStep] = m_itemNum[groupIdx];
        m_groupItem[m_curTenThStep] = new PItem(m_itemId[groupIdx]);
        if (m_groupItem[m_curTenThStep] != null) {
            if (m_groupItem[m_curTenThStep].m_item == null) {
                m_groupItem[m_curTenThStep].m_item = ItemManager.getInstance().getItem(m_groupItem[m_curTenThStep].getID());
            }
            if (m_groupItem[m_curTenThStep].m_image == null) {
                m_groupItem[m_curTenThStep].m_image = ImageManager.getIns().getItemImage(m_groupItem[m_curTenThStep].m_item.m_pic);
            }
        }
        
        m_curTenThStep++;
    }
    
    /**
     * Resets roll state and ends the ten climb. The step is left at 11, which checkClimbEnd then
     * compares with m_curTenthTime.
     */
    private void clearTenThRoll(){
        m_rollTotalStep = 0;
        m_curResult = 0;
        m_rollCounter = 0;
        m_isRolling = false;
        m_curTenThStep = 0;
        m_isTenThClimb = false;
        m_groupRes = null;
        m_curTenThStep = 11;
    }
    
    /**
     * Converts a landing slot in the current row to a flat slot index; the rows above hold
     * 1+2+...+(floor-1) slots. For floor 4 the row starts at 6, so result 2 maps to index 8.
     */
    private int getItemIdxFromClimbResult(int result){
        int groupIdx = 0;
        for (int i = 0; i < 6; i++) {
            if (m_curFloor == i + 1) {
                break;
            }
            groupIdx += i + 1;
        }
        groupIdx += result;
        return groupIdx;
    }
    
    private GameEngine m_ge;
    
    private Image m_imgBg;
    private Image m_imgItemsBg;
    private Image m_imgSelFloor;
    private Image m_imgCurLocate;
    private Image m_imgButton;
    private Image m_imgTag;
    private Image m_imgTagArrow;
    private Image m_imgSel;
    private Image m_imgResulgBg;
    private Image m_imgHelp;
    
    private int m_curChargeNum;
    private int m_leftCnt;
    /**
     * Current floor, 1 (top row, one slot) to 6 (bottom row, six slots); it is also the length of
     * the row being rolled.
     */
    private int m_curFloor;
    private int[] m_groupRes;
    private PItem[] m_groupItem;
    private int[] m_groupItemNum;
    private int m_curTenthTime; //十层的次数
    /**
     * Index 0 to 7 into the top arrays.
     */
    private int m_curTopSel;
    /**
     * -1 means no choice is waiting.
     */
    private int m_buffTopSel = -1;
    /**
     * When set, the single-climb overlay also shows slot 0's item.
     */
    boolean m_singleGetTop;
    private boolean m_canChooseSpec;
    PItem m_rewardPi;
    private int m_rewardNum;
    private boolean m_showDetail;
    private String m_itemStr;
    private int m_floorAfterTenth;   //十层过后的层数
    
    private int[] m_itemId;
    private int[] m_itemNum;
    private int[] m_itemLv;
    private int[] m_topItemId;
    private int[] m_topItemNum;
    private int[] m_topItemLv;
    
    /**
     * Steps the highlight has moved in this roll; the slot shown is m_curResult % m_curFloor.
     */
    private int m_curResult;
    private int m_rollCounter;
    /**
     * Step count at which the roll stops.
     */
    private int m_rollTotalStep;
    private int m_spd;
    /**
     * Index of the next ten-climb roll to prepare.
     */
    private int m_curTenThStep;
    private boolean m_isTenThClimb;
    private boolean m_isSingleClimb;
    
    private boolean m_showEffs;
    private boolean m_showReward;
    private boolean m_showTenthReward;
    private boolean m_isRolling;
    /**
     * Set when a climb request is sent and cleared by its reply, blocking duplicate requests.
     */
    private boolean m_isRequsting;
    private boolean m_showHelp;
    
    private Animation m_aniEff;
    
    private Animation m_aniTopEff;
    
    /**
     * Flat slot index of the detail popup, or -1 after clearing.
     */
    private int m_curSel;
    
    private int m_bgPosX, m_bgPosY;
    private int m_closePosX, m_closePosY;
    private int m_topPosX, m_topPosY;
    private int m_btnPosLx, m_btnPosRx, m_btnPosY;
    private int m_upItemPosX, m_upItemPosY;
    private int m_rightItemsPosX, m_rightItemsPosY;
    private int m_resultBgPosX, m_resultBgPosY;
    private int m_helpPosX, m_helpPosY;
    /**
     * Indexed by 6 - m_curFloor, so index 0 is floor 6 and index 5 (no laps) is floor 1.
     */
    private final int[] SINGLE_LOOPS = {2, 2, 3, 4, 4, 0}; //单次抽奖
    private final int[] TENTH_LOOPS = {1, 1, 1, 1, 2, 0}; //十次抽奖
    
    Hint m_hint;
}
