/*
 * A vertically scrolling list widget. It keeps the list's screen position, row width, row height
 * (gapY) and number of visible rows (capacity), plus the total row count and the first visible row
 * (showfrom). Painting of each row is handed to the ListLineImpl set through setIListline, and a
 * ScrollBar beside the rows tracks showfrom. A press is recorded by downAt as a visible slot
 * (downLine). keyPressed then turns that slot, scrollbar results and key bits into KeyResult
 * codes, moving the cursor (index), the highlighted row (downIndex) and showfrom together.
 * setIListline must be called before any draw method, and downAt before keyPressed, for touch
 * input to register.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SuperListBox {
    int total; // 总数
    int capacity; // 最多显示条目数
    int width; // 条目宽度
    int align; // 条目内容对齐方式
    int startX;
    int startY;
    /**
     * Height of one row in pixels. The visible area and the scrollbar are gapY * capacity high, so
     * 5 rows of 30 px give 150 px.
     */
    int gapY;
    /**
     * Index of the first visible row. Row j sits in slot j - showfrom and is drawn at startY +
     * gapY * (j - showfrom).
     */
    int showfrom;

    boolean needBar; // 是否需要滚动条
    boolean sb_type = false;  //scrollbar 是否在提示框中
    ScrollBar sbSuperListBox;

    private int index; // 当前被选中的条目索引
    /**
     * This is the row the draw methods paint as selected. Holding, key moves and scrolling change
     * it, and confirming copies it into index.
     */
    private int downIndex = 0; // 当前被按住的条目索引
    /**
     * Position of the last press inside the list area, recorded by downAt and returned by
     * getDownPos.
     */
    private int downPosX;
    private int downPosY;
    private ListLineImpl iListline;

    /**
     * Geometry stays zero and sbSuperListBox stays null here. The scrollbar appears only through
     * init, or through setCapacity/setTotal when capacity < total, and draw and keyPressed use it.
     */
    protected SuperListBox() {
        // 保护构造
        showfrom = 0;
        setIndex(0);
    }

    public SuperListBox(int sx, int sy, int w, int gy, int cap, int tot, int align) {
        init(sx, sy, w, gy, cap, tot, align);
    }
    public SuperListBox(int sx, int sy, int w,int arrowHight, int gy, int cap, int tot, int align) {
        init(sx, sy, w,arrowHight, gy, cap, tot, align);
    }

    /**
     * Places the scrollbar just right of the rows and as tall as the visible area, then registers
     * it with the canvas. For example, sx=10, w=200, gy=30, cap=5 puts it at x=210 with height
     * 150. showfrom and index are reset to 0, but downIndex is not.
     */
    public void init(int sx, int sy, int w, int gy, int cap, int tot, int align) {
        this.startX = sx;
        this.startY = sy;
        this.capacity = cap;
        this.width = w;
        this.gapY = gy;
        this.align = align;
        this.total = tot;
        showfrom = 0;
        setIndex(0);
        sbSuperListBox = new ScrollBar();
        sbSuperListBox.init(sx + w, sy, gy * cap, tot, cap);
        MainCanvas.getIns().setTargetScrollbar(sbSuperListBox);
        sbSuperListBox.setCoverx(w);
    }

    public void init(int sx, int sy, int w,int arrowHeight, int gy, int cap, int tot, int align) {
        this.startX = sx;
        this.startY = sy;
        this.capacity = cap;
        this.width = w;
        this.gapY = gy;
        this.align = align;
        this.total = tot;
        showfrom = 0;
        setIndex(0);
        sbSuperListBox = new ScrollBar();
        // arrowHeight is a static field of ScrollBar, so this value is seen by every ScrollBar
        // that reads it, not just this list's. It is set before init so the bar's setup can see
        // it.
        ScrollBar.arrowHeight = arrowHeight;
        sbSuperListBox.init(sx + w, sy, gy * cap, tot, cap);

        MainCanvas.getIns().setTargetScrollbar(sbSuperListBox);
        sbSuperListBox.setCoverx(w);
    }

    public void initSrollBar(Image upDown, Image scrollBar) {
        this.sbSuperListBox.initScrollBar(upDown, scrollBar);
    }

    public void setWithoutSBar() {
        sbSuperListBox.setCoverx(width);
    }

    public void setSBarArrowHight(int h) {
        sbSuperListBox.setArrowHeight(h);
    }

    public void setScrollBarType(boolean b) {
        sb_type = b;
        if (sbSuperListBox != null) {
            sbSuperListBox.setInNoticeBar(sb_type);
        }
    }

    /**
     * Moves the scrollbar to dis pixels right of the rows' right edge. It has no effect before a
     * scrollbar exists.
     */
    public void setGapScrollBar(int dis) {
        if (sbSuperListBox != null) {
            sbSuperListBox.setStartX(startX + width + dis);
        }
    }

    public boolean isBeenTouched() {   // 判断是否点击在该控件区域（不包括ScrollBar）
        // The hit area covers only rows actually shown. With capacity 5, total 7 and showfrom 4,
        // it is 3 rows, or 3 * gapY high.
        return MainCanvas.touched(startX, startY, width, gapY * Math.min(capacity, total - showfrom));
    }

    public void setIListline(ListLineImpl listline) {
        iListline = listline;
    }

    public int getFocus() {
        return this.downIndex;
    }

    public int getCurDraw() {
        // Cursor position within the visible window; with index 6 and showfrom 4 it is slot 2. It
        // falls outside 0..capacity-1 when the cursor is scrolled off screen.
        return this.index - this.showfrom;
    }

    public int getReverseFocus() {
        // Cursor counted from the end of the list; total 10 and index 2 give 7.
        return total - 1 - index;
    }

    public int getShowfrom() {
        return showfrom;
    }

    /**
     * The first pass looks for a held visible row and makes it downIndex, so the second pass
     * highlights the row under the finger in the same frame. Both loops stop at the last row when
     * the window is only partly filled. The selected row is drawn one pixel narrower. The
     * scrollbar is drawn as usable only when there are more rows than visible slots.
     */
    public void draw(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            if (MainCanvas.holded(startX, startY + gapY * i, width, gapY)) {
                downIndex = j;
            }
        }
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.drawCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if(j == downIndex ){
                iListline.drawSelected(g, j, startX, tempStartY, width-1, gapY, align);
            }else{
                iListline.drawUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.drawCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
        if (capacity < total) {
            sbSuperListBox.drawAviable(g);
        } else {
            sbSuperListBox.drawUnaviable(g);
        }
    }
    /**
     * There is no hold scan here, so the highlight changes only through keyPressed or
     * setDownIndex. No scrollbar is drawn.
     */
    public void drawWithoutSBar(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.drawCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if(j == downIndex ){
                iListline.drawSelected(g, j, startX, tempStartY, width-1, gapY, align);
            }else{
                iListline.drawUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.drawCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
    }

    /**
     * Like drawWithoutSBar, this does no hold scan. The scrollbar's line form is drawn only when
     * rows overflow; otherwise nothing is drawn for it.
     */
    public void drawWithSbarLine(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.drawCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if(j == downIndex ){
                iListline.drawSelected(g, j, startX, tempStartY, width-1, gapY, align);
            }else{
                iListline.drawUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.drawCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
        if (capacity < total) {
            sbSuperListBox.drawAviableLine(g);
        }
    }
    /**
     * Same sequence as draw, but uses the scrollbar's 4Wb drawing variants.
     */
    public void draw4Wb(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            if (MainCanvas.holded(startX, startY + gapY * i, width, gapY)) {
                downIndex = j;
            }
        }
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.drawCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if(j == downIndex ){
                iListline.drawSelected(g, j, startX, tempStartY, width-1, gapY, align);
            }else{
                iListline.drawUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.drawCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
        if (capacity < total) {
            sbSuperListBox.drawAviable4Wb(g);
        } else {
            sbSuperListBox.drawUnaviable4Wb(g);
        }
    }

    /**
     * Same hold scan and row drawing as draw. The scrollbar's special variant is drawn only when
     * rows overflow, with nothing otherwise.
     */
    public void draw4SpecBar(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            if (MainCanvas.holded(startX, startY + gapY * i, width, gapY)) {
                downIndex = j;
            }
        }
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.drawCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if(j == downIndex ){
                iListline.drawSelected(g, j, startX, tempStartY, width-1, gapY, align);
            }else{
                iListline.drawUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.drawCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
        if (capacity < total) {
            sbSuperListBox.drawAviable4SpecBar(g);
        }
    }

    /**
     * Checks in a fixed order: a touch on the slot recorded by downAt, then scrollbar input, then
     * key bits. A valid touch returns at once with code 2, so the scrollbar and keys are not
     * looked at in that call.
     */
    public KeyResult keyPressed(int key) {
        MainCanvas.getIns().setTargetSuperListBox(this);
        // 列表区域的按键事件处理
        if (MainCanvas.touched(startX, startY + downLine * gapY, width, gapY)) {
            // Rejects slots past the window or past the last row. With showfrom 4, total 6 and
            // downLine 2, 4 + 2 + 1 = 7 > 6, so it returns KR_NONE. A valid slot sets both index
            // and downIndex to that row and clears the canvas target before returning.
            if (downLine >= capacity) {
                return KeyResult.KR_NONE;
            } else if (downLine + showfrom + 1 > total) {
                return KeyResult.KR_NONE;
            }
            setIndex(downLine + showfrom);
            setDownIndex(downLine + showfrom);
            if (index < total) {
                Tools.print("Superlistbox return ok, index = " + index);
                MainCanvas.getIns().setTargetSuperListBox(null);
                return new KeyResult(2, index);
            }
        }
        // scorllbar区域的按键事件处理
        if (capacity < total) {
            KeyResult kr = sbSuperListBox.keyPressed(key);
            if (kr.key == 3) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
            } else if (kr.key == 4) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
            } else if (kr.key == 11) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
                if (showfrom == total - capacity) {
                    return new KeyResult(10, total);
                }

            }else if(kr.key == 10){
                return new KeyResult(10, total);
            }
        }

        // Key 0 means no key input, once touch and scrollbar handling found nothing to return.
        if (key == 0) {
            return KeyResult.KR_NONE;
        }
        // Moving past the last row clamps index to total - 1 and falls through to KR_NONE instead
        // of code 4. The window follows the cursor: with capacity 5, showfrom 0 and index 5,
        // showfrom becomes 5 - 5 + 1 = 1.
        if ((key & 0x8000) != 0) { // 下移一项
            index++;
            boolean reach = false; // 是否到达最后一个条目
            if (index >= total) {
                setIndex(total - 1);
                reach = true;
            }

            setDownIndex(index);
            if (index >= showfrom + capacity) {
                showfrom = (index - capacity + 1);
            }
            if (capacity < total) {
                sbSuperListBox.updateWidthIndex(showfrom);
            }// 滚动条的位置更新

            if (!reach) {
                return new KeyResult(4, index);
            }
        } else if ((key & 0x1000) != 0) { // 上移一项
            index--;
            boolean reach = false; // 是否到达第一个条目
            if (index < 0) {
                setIndex(0);
                reach = true;
            }
            setDownIndex(index);
            if (index < showfrom && showfrom > 0) {
                showfrom--;
            }
            if (capacity < total) {
                sbSuperListBox.updateWidthIndex(showfrom);
            }

            if (!reach) {
                return new KeyResult(3, index);
            }
        } else if ((key & 0x20000) != 0 || (key & 0x10000) != 0) { // 确认
            Tools.print("Superlistbox return ok, index = " + index);
            setIndex(downIndex);
            return new KeyResult(2, index);
        } else if ((key & 0x40000) != 0) { // 返回
            return new KeyResult(1, index);
        }
        return KeyResult.KR_NONE;
    }
    /**
     * Same flow as keyPressed, except that scrollbar input comes from keyPressedCover.
     */
    public KeyResult keyPressedNoSBar(int key) {
        MainCanvas.getIns().setTargetSuperListBox(this);
        // 列表区域的按键事件处理
        if (MainCanvas.touched(startX, startY + downLine * gapY, width, gapY)) {
            if (downLine >= capacity) {
                return KeyResult.KR_NONE;
            } else if (downLine + showfrom + 1 > total) {
                return KeyResult.KR_NONE;
            }
            setIndex(downLine + showfrom);
            setDownIndex(downLine + showfrom);
            if (index < total) {
                Tools.print("Superlistbox return ok, index = " + index);
                MainCanvas.getIns().setTargetSuperListBox(null);
                return new KeyResult(2, index);
            }
        }
        // scorllbar区域的按键事件处理
        if (capacity < total) {
            // Result codes from the scrollbar are handled exactly as in keyPressed.
            KeyResult kr = sbSuperListBox.keyPressedCover(key);
            if (kr.key == 3) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
            } else if (kr.key == 4) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
            } else if (kr.key == 11) {
                showfrom = (kr.value);
                setDownIndex(showfrom);
                if (showfrom == total - capacity) {
                    return new KeyResult(10, total);
                }

            } else if (kr.key == 10) {
                return new KeyResult(10, total);
            }
        }

        if (key == 0) {
            return KeyResult.KR_NONE;
        }
        if ((key & 0x8000) != 0) { // 下移一项
            index++;
            boolean reach = false; // 是否到达最后一个条目
            if (index >= total) {
                setIndex(total - 1);
                reach = true;
            }

            setDownIndex(index);
            if (index >= showfrom + capacity) {
                showfrom = (index - capacity + 1);
            }
            if (capacity < total) {
                sbSuperListBox.updateWidthIndex(showfrom);
            }// 滚动条的位置更新

            if (!reach) {
                return new KeyResult(4, index);
            }
        } else if ((key & 0x1000) != 0) { // 上移一项
            index--;
            boolean reach = false; // 是否到达第一个条目
            if (index < 0) {
                setIndex(0);
                reach = true;
            }
            setDownIndex(index);
            if (index < showfrom && showfrom > 0) {
                showfrom--;
            }
            if (capacity < total) {
                sbSuperListBox.updateWidthIndex(showfrom);
            }

            if (!reach) {
                return new KeyResult(3, index);
            }
        } else if ((key & 0x20000) != 0 || (key & 0x10000) != 0) { // 确认
            Tools.print("Superlistbox return ok, index = " + index);
            setIndex(downIndex);
            return new KeyResult(2, index);
        } else if ((key & 0x40000) != 0) { // 返回
            return new KeyResult(1, index);
        }
        return KeyResult.KR_NONE;
    }

    /**
     * No range check is made; callers clamp, as the key handlers do. Every change is logged
     * through Tools.print.
     */
    public void setIndex(int index) { // 设置当前选中项
        Tools.print("super list set index = " + index);
        this.index = index;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public ScrollBar getScrollBar() {
        return sbSuperListBox;
    }

    /**
     * An existing scrollbar is only told the new capacity. If there is none, one is made only when
     * rows overflow, placed and sized as in init. It is not registered with the canvas and
     * setCoverx is not called.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        if (this.sbSuperListBox != null) {
            this.sbSuperListBox.setCapacity(capacity);
        } else {
            if (capacity < total) {
                this.sbSuperListBox = new ScrollBar();
                sbSuperListBox.setInNoticeBar(sb_type);
                sbSuperListBox.init(startX + width, startY, gapY * capacity, total, capacity);
                this.sbSuperListBox.setHeight(gapY * capacity);
                this.sbSuperListBox.setCapacity(capacity);
            }
        }
    }

    /**
     * 获取条目总数
     */
    public int getTotal() {
        return total;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * An existing scrollbar is updated. If there is none, one is built as in setCapacity when rows
     * overflow. showfrom, index and downIndex are not adjusted here when the total changes.
     */
    public void setTotal(int t) {
        this.total = t;
        if (sbSuperListBox != null) {
            this.sbSuperListBox.setTotal(t);
        } else {
            if (capacity < total) {
                this.sbSuperListBox = new ScrollBar();
                sbSuperListBox.setInNoticeBar(sb_type);
                sbSuperListBox.init(startX + width, startY, capacity * gapY, total, capacity);
                this.sbSuperListBox.setHeight(capacity * gapY);
                this.sbSuperListBox.setCapacity(capacity);
            }
        }
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getGapY() {
        return gapY;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets the first visible row directly, with no range check and no scrollbar update.
     */
    public void setShowfrom(int bias) {
        showfrom = bias;
    }

    public boolean needHighLight(int i) {
        return false;
    }
    public void setDownIndex(int downIndex){
    	this.downIndex = downIndex;
    }

    public int getDownIndex(){
    	return downIndex;
    }

    /**
     * Returns a new two-element array {x, y} holding the last press recorded inside the list area.
     */
    public int[] getDownPos(){
         return new int[]{downPosX,downPosY};
    }

    /**
     * Visible slot of the last press inside the list. Presses outside leave it unchanged, so
     * keyPressed can act on an earlier slot.
     */
    int downLine;
    /**
     * The bounds are strict, so presses exactly on an edge are ignored, and the height covers all
     * capacity slots even if fewer rows are shown. With startY 100 and gapY 30, y=165 gives (165 -
     * 100) / 30 = 2, the third visible slot.
     */
    public void downAt(int x, int y){
        if(y > startY && y < startY+getCapacity()*gapY && x > startX && x < startX+width){
            downLine = (y - startY)/gapY;
            downPosX = x;
            downPosY = y;
        }
    }
}
