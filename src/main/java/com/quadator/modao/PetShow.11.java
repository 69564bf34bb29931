/*
 * Renders the pet screens. As a list-line callback it draws each pet row (head icon, status
 * badges, a name coloured by class, the level and the row position) while state is below 10, and
 * the numbered description lines of the selected entry when state is 12. drawPetGrowUpNew lays out
 * the growth panel for the pet at m_petseq[curpet], loading its images on the first call. The
 * static drawPetGrowUp variants draw five growth bars and a skill line for any pet, then return
 * where drawing ended so callers can stack more content below. List rows reach pets only through
 * m_petseq, which holds the role's pet slot for each row.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {
    /**
     * Description lines read in state 12 through the flat index curtab * 60 + m_curJDSel * 10 +
     * line number.
     */
    private static final String[] JD_DESC;
    public static final String[] charForAttr;
    /**
     * Each row, picked by pet.m_character - 1, holds two 1-based indices into charForAttr; 0 means
     * that slot has no attribute.
     */
    public static final int[][] charAttrChange;
    /**
     * Index into m_petseq of the pet shown by the growth panel.
     */
    private int curpet;
    private int curtab;
    private Image imgAttrState;
    private Image imgInfo;
    private Image imgListSel;
    private Image imgPetCharacter;
    private Image imgQuality;
    ComplexText m_attrCt;
    ScrollBar m_attrSBar;
    /**
     * Number of attribute text lines shown at once, passed to drawSmallSized.
     */
    private int m_capacity;
    private int m_curJDSel;
    private Image m_imgBoxBg;
    private Image m_imgBtn;
    private Image m_imgHelp;
    private Image m_imgJxJdName;
    private boolean m_showJdDetail;
    private int m_showfrom;
    /**
     * Line count of m_attrCt, refreshed on every panel draw and pushed to the scroll bar when
     * nonzero.
     */
    private int m_total;
    /**
     * Maps a list row or curpet to the pet slot passed to Role.getPet, so up to eight rows can be
     * addressed.
     */
    private byte[] m_petseq = new byte[8];
    private GameEngine m_ge;
    /**
     * Below 10 the list draws pet rows; at 12 it draws description lines instead; other values
     * draw no row content.
     */
    private int state;
    
    private  AnimationByFrame m_aniBtn;

    public void drawUnSelected(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel) {
        // The unselected background is the 180x56 region at source y 56 of imgListSel, and it is
        // drawn only in the pet-list states.
        if (this.state < 10) {
            Tools.drawImage(g, this.imgListSel, 0, 56, 180, 56, posx, posy);
        }
    }

    public void drawCommonLineBack(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel, final SuperListBox list) {
    }

    public void drawCommonLineFront(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel, final SuperListBox list) {
        // The clip is set before either branch, so both row kinds draw inside the same game clip.
        Tools.clipGame(g);
        if (this.state < 10) {
            final Role r = GameEngine.getChar();
            // The row number is turned into a pet slot through m_petseq; a missing pet or monster
            // leaves the row blank.
            final Pet pet = r.getPet(this.m_petseq[abslineno]);
            if (pet != null) {
                final Monster pmon = this.m_ge.findMonster(pet.m_id);
                if (pmon != null) {
                    final StringBuilder s = new StringBuilder();
                    final Image imgIco = Tools.loadImage(s.append("/res/head/mhead").append(pmon.getPic()).append(".png").toString());
                    g.drawImage(imgIco, posx + 8, posy + 12, 20);
                    final int nameX = posx + 34;
                    final int nameY = posy + 28;
                    // add counts the badges drawn so far and places them on a two-row grid filled
                    // column by column, 13 px apart: add 0 is at (6,3), 1 at (6,16), 2 at (19,3),
                    // 3 at (19,16) relative to the row.
                    int add = 0;
                    // The first badge can only be at grid slot 0, so its offsets are written as
                    // constants.
                    if ((pet.m_state & 0x1) == 0x1) {
                        final int dx = posx + 6 + 0;
                        final int dy = posy + 3 + 0;
                        // Each state bit picks a 12x12 cell of imgInfo by source y: bit 0x1 uses y
                        // 12, bit 0x2 uses y 0 and bit 0x8 uses y 24.
                        Tools.drawImage(g, this.imgInfo, 0, 12, 12, 12, dx, dy);
                        ++add;
                    }
                    if ((pet.m_state & 0x2) == 0x2) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, this.imgInfo, 0, 0, 12, 12, dx, dy);
                        ++add;
                    }
                    if ((pet.m_state & 0x8) == 0x8) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, this.imgInfo, 0, 24, 12, 12, dx, dy);
                        ++add;
                    }
                    if (pet.m_locked) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, ItemsGrid.imgLock, dx, dy);
                        ++add;
                    }
                    String s2 = pet.m_name;
                    if (pet.isBinding()) {
                        s2 = new StringBuilder(String.valueOf(s2)).append("[绑]").toString();
                    }
                    // The name is black for class 0; classes 1 and up use the equipment-level
                    // colour at index class - 1.
                    g.setColor(0);
                    if (pet.getPClass() >= 1) {
                        g.setColor(Const.COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
                    }
                    final int stateX = posx + 6 + (add + 1) / 2 * 13;
                    final int cy = posy + 4;
                    g.drawSizedString(s2, 16, posx + 46, cy, 0);
                    g.setColor(4206623);
                    g.drawSizedString(new StringBuilder("等级:").append((int) pet.m_level).toString(), 18, posx + 48, cy + 26, 0);
                    // Shows the 1-based row position over the role's total pet count, e.g. row 2
                    // of 5 reads 2/5.
                    g.drawSizedString(new StringBuilder().append(abslineno + 1).append("/").append(GameEngine.getChar().getPetNum()).toString(), 12, posx + 156, cy + 36, 0);
                }
            }
        }
        else if (this.state == 12) {
            final int dx = posx + 2;
            final int dy = posy + 2;
            if (this.m_showJdDetail) {
                // The name sprite row is (curtab * 6 + m_curJDSel) * 20; for curtab 1 and
                // selection 2 that is 8 * 20 = 160. The same layout assumes at most six selections
                // per tab.
                Tools.drawImage(g, this.m_imgJxJdName, 0, (this.curtab * 6 + this.m_curJDSel) * 20, 36, 20, dx, dy);
                g.setColor(16776960);
                g.drawSizedString(new StringBuilder().append(abslineno + 1).append("级").toString(), 12, dx + 42, dy + 4, 0);
                final int descIdx = this.curtab * 60 + this.m_curJDSel * 10 + abslineno;
                final String skillDesc = PetShow.JD_DESC[descIdx];
                Tools.DrawTextWarpSizedFont(g, skillDesc, 14, dx + 2, dy + 22, 268, 16777215);
            }
        }
    }

    public KeyResult screenTouched() {
        // Touches are not handled here; null tells the caller no key result was produced.
        return null;
    }

    private void drawPetGrowUpNew(final Graphics g) {
        // The three images load together on the first draw. If the background fails to load, the
        // load is tried again on every frame and nothing is drawn.
        if (this.m_imgBoxBg == null) {
            this.m_imgBoxBg = Tools.loadImageCommon("/res/pic/newUI/petUI/growupBg.png");
            this.m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
            this.m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/petUI/newHelp.png");
        }
        if (this.m_imgBoxBg != null) {
            int sx = MainCanvas.CENTER_X + 118;
            int sy = MainCanvas.CENTER_Y + 80;
            Tools.drawImage(g, this.m_imgBoxBg, sx, sy);
            final Pet pet = GameEngine.getChar().getPet(this.m_petseq[this.curpet]);
            g.setColor(16777215);
            int pClass = pet.getPClass();
            int stepW = 30;
            int dx = sx + 212;
            int dy = sy + 50;
            
            if (this.imgQuality != null){
            	//品质
            	for (int i = 0; i < 5; ++i) {
	                if (i < pClass) {
	                    Tools.drawImage(g, this.imgQuality, i * stepW + dx, dy + 2);
	                }
            	}
            }
            
            //品质 等级
            g.setColor(0);
            if (pClass >= 1) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[pClass - 1]);
            }
            // The level label comes from Const.GrowLevel at index pClass - 1 and uses the same
            // colour as the quality.
            String s = "(" + Const.GrowLevel[pClass-1] + ")";
            g.drawString(s, dx + 150 + 6, dy-2, 20);
            if (Tools.DEBUG) {
                // In debug builds this shows how far the growth total is above its minimum,
                // against the maximum total.
                int all = pet.getGrowupTotal() - pet.getMinGuTotal();
                int tot = pet.getMaxGuTotal();
                g.drawSizedString(new StringBuilder().append(all).append("/").append(tot).toString(), 20, dx - 120, dy-2, 0);
            }
            dx = sx + 122;
            dy = sy + 81;
            int ch = pet.m_character - 1;
            // The character image is a sheet four cells wide of 92x28 cells; ch 5 maps to column
            // 1, row 1, so the source is (92, 28).
            Tools.drawImage(g, this.imgPetCharacter, ch % 4 * 92, ch / 4 * 28, 92, 28, dx, dy);
            g.setColor(0);
            for (int i = 0; i < 2; ++i) {
                // Each positive entry names an attribute and gets an arrow taken from imgAttrState
                // at x 33 for the first slot or x 0 for the second. If the first slot is empty,
                // the no-change text is shown; an empty second slot draws nothing.
                if (PetShow.charAttrChange[ch][i] > 0) {
                    g.drawSizedString(PetShow.charForAttr[PetShow.charAttrChange[ch][i] - 1], 14, i * 46 + (dx + 94), dy + 12, 0);
                    Tools.drawImage(g, this.imgAttrState, (i == 0) ? 33 : 0, 0, 11, 15, dx + 122 + i * 46, dy + 12);
                } else if (i == 0) {
                    g.drawSizedString("无变化", 14, dx + 94, dy + 12, 0);
                }
            }
            
            dx = sx + 126;
            dy = sy + 112;
            // The five growth attributes are numbered 1 to 5 in Pet, and their rows are drawn 25
            // px apart.
            for (int i = 0; i < 5; ++i) {
                drawGrowUpBar(g, dx, dy + i * 25, pet.getGrowup(i + 1), pet.getMaxGu(i + 1));
                if (Tools.DEBUG) {
                    // Each factor is truncated on its own: with min 100 and max 200 this gives 20
                    // + 160 = 180.
                    int curNeed = (int) (0.2 * pet.getMinGu(i + 1)) + (int) (0.8 * pet.getMaxGu(i + 1));
                    g.setColor(16711680);
                    g.drawSizedString(new StringBuilder().append(curNeed).toString(), 18, dx + 180, dy + i * 25, 0);
                }
            }
            dx = sx+306;
            dy =  sy+106;
            if (this.m_attrCt != null) {
                this.m_total = this.m_attrCt.getLine();
                // The scroll bar total is left unchanged while the text reports no lines.
                if (this.m_total != 0) {
                    this.m_attrSBar.setTotal(this.m_total);
                }
                // The text is drawn from line m_showfrom + 1, showing m_capacity lines at a time.
                this.m_attrCt.drawSmallSized(g, this.m_attrCt, dx, dy, this.m_showfrom + 1, this.m_capacity, 20);
            }
            
            dx = sx + 56;
            dy = sy + 246;
            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,dx+8, dy);
            
            // findPack returns -1 when the role holds no item 631; then only the empty slot and
            // its label are drawn.
            int packIndex = GameEngine.getChar().findPack(631);
            if(packIndex != -1 ){
            	PItem packItem = GameEngine.getChar().getPack(packIndex);
            	if(packItem != null){
	            	// The item definition is resolved lazily and cached on the pack entry. The
	            	// icon is fetched only once the definition reports isOK, so it can appear a
	            	// few frames late.
	            	if (packItem.m_item == null) {
						packItem.m_item = MainCanvas.getIns().getEngine().getItem(packItem.getID());
					}
					if (packItem.m_item.isOK()) {
						packItem.m_image =ImageManager.getIns().getItemImage( packItem.m_item.m_pic);
					}
					if (packItem.m_image != null) {
					    ItemsGridNew.drawItemImg(g, packItem.m_image, dx + 3+ItemsGrid.itemOffX, dy - 4+ItemsGrid.itemOffY, 20);
					}
            	}
            }
            g.setColor(0);
            s = "归元露";
            // The label is placed to the right of the slot using the item background width and
            // height.
            g.drawString(s, dx+12 + ItemsGridNew.itembackW, ItemsGridNew.itembackH+dy-26, 20);
            
            this.m_ge.drawHotKeySingle(g, 28, Tools.goNbEShopBtnX-4, Tools.goNbEShopBtnY+18);
            
            //小提示帮助按钮
            Tools.drawImage(g, this.m_imgHelp, Tools.goNbEShopBtnX+12, Tools.goNbEShopBtnY-30);
            
            dx = sx + 240;
            dy = sy + 264;
            // The button is the 84x30 region at the origin of the button sheet; the animation is
            // centred on it at (42, 15).
            Tools.drawImage(g, this.m_imgBtn, 0, 0, 84, 30, dx, dy);
            if (this.m_aniBtn != null) {
                this.m_aniBtn.drawAni(g, dx + 42, dy + 15); //绘制动画
            }
        }
    }



    /**
     * Draws the five growth bars and the skill list of a pet.
     * 
     * @return the y position below the drawn text.
     */
    public static int drawPetGrowUp(Graphics g, Pet pet, int startX, int startY) {
        int dx = startX;
        int dy = startY;
        // Rows are two pixels taller than the font.
        int lineHeight = Tools.fh()+2;
        g.setColor(0);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        // Every bar starts after the first label's width, so all five bars line up on the same x.
        int barX = dx + labelWidth+2;
        // This centres the 11-pixel-high bar and digits in the font height; a 15 px font gives an
        // offset of 2.
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLength = 350;
        // The fill scales the growth value to the fixed 350 px length: growth 150 of maximum 300
        // fills 175 px.
        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0);
        s = "宠物技能 ";
        // Skill names are joined after the label, each followed by a space, and wrapped at the
        // notice board text width.
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, NoticeBoard.textWidth, 0,
        		(Tools.DEFAULT_LINE_GAP));
        // dy advances by the number of wrapped lines times the row height, so the returned y lies
        // below the skill text.
        dy += lineCount * lineHeight;
        return dy;
    }

    /**
     * @return the y position below the drawn text, in units of lineHeight.
     */
    public static int drawPetGrowUpWidth(Graphics g, Pet pet, int startX, int startY, int barLength, int lineHeight) {
        // Works like drawPetGrowUp, but the caller supplies the bar length and the row height used
        // for both the bars and the wrapped skill text.
        int dx = startX;
        int dy = startY;
        g.setColor(0);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        int barX = dx + labelWidth+2;
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0);
        s = "宠物技能 ";
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        // The skill text wraps at the bar length plus the skill label width, so it stays about as
        // wide as the bar rows.
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, barLength + Tools.getW("宠物技能 "), 0, lineHeight);
        dy += lineCount * lineHeight;
        // Integer division drops any remainder: start 10 and row height 20 with six lines gives
        // 130 / 20 = 6.
        return  dy/lineHeight;
    }

    /**
     * @return the y position below the drawn text, in units of lineHeight.
     */
    public static int drawPetGrowUpWidthInAlpha(Graphics g, Pet pet, int startX, int startY, int barLength, int lineHeight) {
        // Same layout as drawPetGrowUpWidth, with every label and the wrapped skill text in white,
        // for darker or translucent backgrounds.
        int dx = startX;
        int dy = startY;
        g.setColor(0xffffff);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        int barX = dx + labelWidth+2;
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0xffffff);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0xffffff);
        s = "宠物技能 ";
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        // White is passed to DrawTextWarp as well, so the wrapped skill text matches the white
        // labels.
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, barLength + Tools.getW("宠物技能 "), 0xffffff, lineHeight);
        dy += lineCount * lineHeight;
        // The result is the end position in whole rows, truncated the same way as
        // drawPetGrowUpWidth.
        return  dy/lineHeight;
    }
}
