package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * The twin of SuperListBox for a second list on the same screen: it draws its rows through a
 * ListLineImpl2nd and registers as the canvas's second list target, so a screen that implements
 * both row interfaces can show a SuperListBox and a SuperListBox2nd at once.
 */
public class SuperListBox2nd {
    int total; // 总数
    int capacity; // 最多显示条目数
    int width; // 条目宽度
    int align; // 条目内容对齐方式
    int startX;
    int startY;
    int gapY;
    int showfrom;

    ScrollBar sbSuperListBox;

    private int index; // 当前被选中的条目索引
    private int downIndex = 0; // 当前被按住的条目索引
    private ListLineImpl2nd iListline;

    public SuperListBox2nd(int sx, int sy, int w, int gy, int cap, int tot, int align) {
        init(sx, sy, w, gy, cap, tot, align);
    }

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
        // The scrollbar sits just right of the rows at sx+w and is as tall as the visible rows.
        sbSuperListBox.init(sx + w, sy, gy * cap, tot, cap);
        MainCanvas.getIns().setTargetScrollbar(sbSuperListBox);
        sbSuperListBox.setCoverx(w);
    }

    public void setWithoutSBar() {
        sbSuperListBox.setCoverx(width);
    }

    public void setIListline(ListLineImpl2nd listline) {
        iListline = listline;
    }

    public int getFocus() {
        return this.downIndex;
    }

    /**
     * There is no hold scan here, so the highlight changes only through the key handler.
     */
    public void drawWithoutSBar(Graphics g) {
        int tempStartY = startY;
        for (int i = 0; i < capacity && i < total - showfrom; i++) {
            int j = i + showfrom;
            iListline.draw2ndCommonLineBack(g, j, startX, tempStartY, width, gapY, align, this);
            if (j == downIndex) {
                // The selected row is drawn one pixel narrower than the other rows.
                iListline.draw2ndSelected(g, j, startX, tempStartY, width - 1, gapY, align);
            } else {
                iListline.draw2ndUnSelected(g, j, startX, tempStartY, width, gapY, align);
            }
            iListline.draw2ndCommonLineFront(g, j, startX, tempStartY, width, gapY, align, this);
            tempStartY += gapY;
        }
    }

    /**
     * A touch on a visible row selects it and returns 2. Scrollbar input goes through
     * keyPressedCover; keys move the selection (3 up, 4 down), confirm (2) or go back (1).
     */
    public KeyResult keyPressedNoSBar(int key) {
        MainCanvas.getIns().setTarget2ndSuperListBox(this);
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
                Tools.print("SuperListBox2nd return ok, index = " + index);
                MainCanvas.getIns().setTarget2ndSuperListBox(null);
                return new KeyResult(2, index);
            }
        }
        // scorllbar区域的按键事件处理
        if (capacity < total) {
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
            Tools.print("SuperListBox2nd return ok, index = " + index);
            setIndex(downIndex);
            return new KeyResult(2, index);
        } else if ((key & 0x40000) != 0) { // 返回
            return new KeyResult(1, index);
        }
        return KeyResult.KR_NONE;
    }

    public void setIndex(int index) { // 设置当前选中项
        this.index = index;
    }

    public void setDownIndex(int downIndex) {
        this.downIndex = downIndex;
    }

    int downLine;

    /**
     * The canvas calls this on a press while the list is its second target. It records the
     * pressed row only when the point is strictly inside the visible rows.
     */
    public void downAt(int x, int y) {
        if (y > startY && y < startY + capacity * gapY && x > startX && x < startX + width) {
            downLine = (y - startY) / gapY;
        }
    }
}
