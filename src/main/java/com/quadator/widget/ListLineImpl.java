package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Row renderer of a SuperListBox. For every visible row the list calls drawCommonLineBack, then
 * drawSelected (one pixel narrower) for the held row or drawUnSelected for the others, then
 * drawCommonLineFront.
 */
public interface ListLineImpl {
    void drawCommonLineBack(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox list);

    void drawSelected(Graphics g, int index, int x, int y, int w, int h, int align);

    void drawUnSelected(Graphics g, int index, int x, int y, int w, int h, int align);

    void drawCommonLineFront(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox list);

    /** Touch handling of the owner's list screen. */
    KeyResult screenTouched();
}
